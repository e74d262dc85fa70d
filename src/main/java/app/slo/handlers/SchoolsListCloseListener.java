package app.slo.handlers;

import android.view.View;

import com.tcs.stms.StockMonitoring.SLO.SchoolsListActivity;

/**
 * Click handler that finishes the schools list activity and closes that screen.
 */
public class SchoolsListCloseListener implements View.OnClickListener {
    public final SchoolsListActivity activity;

    public SchoolsListCloseListener(SchoolsListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
