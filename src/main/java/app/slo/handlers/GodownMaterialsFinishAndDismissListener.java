/*
 * Click handler that closes an alert and also leaves the godown materials screen.
 */
package app.slo.handlers;

import android.app.Dialog;
import android.view.View;

import com.tcs.stms.StockMonitoring.SLO.SLOGodownMaterialsActivity;

public class GodownMaterialsFinishAndDismissListener implements View.OnClickListener {
    public final SLOGodownMaterialsActivity activity;
    public final Dialog dialog;

    public GodownMaterialsFinishAndDismissListener(SLOGodownMaterialsActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The activity is finished before the dialog is dismissed, both in one click, so the alert
        // does not remain over a closing screen.
        activity.finish();
        dialog.dismiss();
    }
}
