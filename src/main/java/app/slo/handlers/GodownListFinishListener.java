/*
 * Click handler that finishes the godown list activity it holds.
 */
package app.slo.handlers;

import android.view.View;

import com.tcs.stms.StockMonitoring.SLO.GodownListActivity;

public class GodownListFinishListener implements View.OnClickListener {
    public final GodownListActivity activity;

    public GodownListFinishListener(GodownListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Only the activity is ended; no dialog is touched.
        activity.finish();
    }
}
