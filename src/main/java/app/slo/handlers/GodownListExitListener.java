/*
 * Click handler that finishes the godown list activity it holds, closing that screen.
 */
package app.slo.handlers;

import android.view.View;

import com.tcs.stms.StockMonitoring.SLO.GodownListActivity;

public class GodownListExitListener implements View.OnClickListener {
    public final GodownListActivity activity;

    public GodownListExitListener(GodownListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // No dialog is involved; this only ends the activity.
        activity.finish();
    }
}
