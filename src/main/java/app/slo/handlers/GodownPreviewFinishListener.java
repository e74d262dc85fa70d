/*
 * Click handler that finishes the godown preview activity it holds.
 */
package app.slo.handlers;

import android.view.View;

import com.tcs.stms.StockMonitoring.SLO.SLOGodownPreviewActivity;

public class GodownPreviewFinishListener implements View.OnClickListener {
    public final SLOGodownPreviewActivity activity;

    public GodownPreviewFinishListener(SLOGodownPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Ends only the activity; no dialog is dismissed here.
        activity.finish();
    }
}
