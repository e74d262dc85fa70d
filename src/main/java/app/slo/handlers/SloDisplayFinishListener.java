/*
 * Click handler that ends the SLO display activity by calling finish on it, with no dialog or
 * other state involved.
 */
package app.slo.handlers;

import android.view.View;

import com.tcs.stms.StockMonitoring.SLO.SLODisplayActivity;

public class SloDisplayFinishListener implements View.OnClickListener {
    private final SLODisplayActivity activity;
    public SloDisplayFinishListener(SLODisplayActivity activity) {
        this.activity = activity;

    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
