package app.slo.handlers;

import android.view.View;

import com.tcs.stms.StockMonitoring.SLO.SchoolsListActivity;

/**
 * Click handler that finishes the schools list activity, ending that screen.
 */
public class SchoolsListFinishListener implements View.OnClickListener {
    public final SchoolsListActivity activity;

    public SchoolsListFinishListener(SchoolsListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
