/*
 * Refreshes a MaterialListActivity.DataAdapter when a watched view loses focus: onFocusChange
 * calls notifyDataSetChanged only on focus loss, so the list redraws once an edit ends.
 */
package app.ixtevo.listener;

import android.view.View;

import com.tcs.stms.ixtevo.MaterialListActivity;

public final class MaterialAdapterFocusListener implements View.OnFocusChangeListener {
    public final MaterialListActivity.DataAdapter adapter;

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        if (!hasFocus) {
            this.adapter.notifyDataSetChanged();
        }

    }

    public MaterialAdapterFocusListener(MaterialListActivity.DataAdapter dataAdapter) {
        super();
        this.adapter = dataAdapter;
    }
}
