package app.slo.handlers;

import android.view.View;

import com.tcs.stms.StockMonitoring.SLO.MandalListActivity;

/**
 * Click handler that finishes the mandal list activity, ending that screen.
 */
public class MandalListFinishListener implements View.OnClickListener {
    public final MandalListActivity activity;

    public MandalListFinishListener(MandalListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
