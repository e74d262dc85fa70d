/*
 * Click handler that finishes the godown materials activity it holds.
 */
package app.slo.handlers;

import android.view.View;

import com.tcs.stms.StockMonitoring.SLO.SLOGodownMaterialsActivity;

public class GodownMaterialsFinishListener2 implements View.OnClickListener {
    public final SLOGodownMaterialsActivity activity;

    public GodownMaterialsFinishListener2(SLOGodownMaterialsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Only the activity ends; no dialog is involved, unlike the finish-and-dismiss listener.
        activity.finish();
    }
}
