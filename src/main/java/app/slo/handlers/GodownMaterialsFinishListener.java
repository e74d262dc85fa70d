/*
 * Click handler that closes the godown materials screen by calling finish on the activity and has
 * no other effect.
 */
package app.slo.handlers;

import android.view.View;

import com.tcs.stms.StockMonitoring.SLO.SLOGodownMaterialsActivity;

public class GodownMaterialsFinishListener implements View.OnClickListener {
    private final SLOGodownMaterialsActivity activity;
    public GodownMaterialsFinishListener(SLOGodownMaterialsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
