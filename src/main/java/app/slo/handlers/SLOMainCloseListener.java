package app.slo.handlers;

import android.view.View;

import com.tcs.stms.StockMonitoring.SLO.SLOMainActivity;

/**
 * Click handler that finishes the SLO main activity and closes the screen.
 */
public class SLOMainCloseListener implements View.OnClickListener {
    public final SLOMainActivity activity;

    public SLOMainCloseListener(SLOMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
