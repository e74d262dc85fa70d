/*
 * Click handler that only dismisses the dialog passed to its constructor, leaving the godown
 * materials activity open.
 */
package app.slo.handlers;

import android.app.Dialog;
import android.view.View;

import com.tcs.stms.StockMonitoring.SLO.SLOGodownMaterialsActivity;

public class GodownMaterialsDismissListener implements View.OnClickListener {
    public final Dialog dialog;

    public GodownMaterialsDismissListener(SLOGodownMaterialsActivity activity, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The activity is not finished, so the user returns to the materials screen.
        dialog.dismiss();
    }
}
