package app.ixtevo.listener;

import android.view.View;

import com.tcs.stms.ixtevo.MaterialListActivity;

/**
 * A click handler that calls finish on the MaterialListActivity passed in at construction, closing
 * that screen; it holds the activity and does nothing else.
 */
public final class MaterialListCloseListener implements View.OnClickListener {
    public final MaterialListActivity activity;

    @Override
    public final void onClick(View view) {
        this.activity.finish();

    }

    public MaterialListCloseListener(MaterialListActivity materialListActivity) {
        super();
        this.activity = materialListActivity;
    }
}
