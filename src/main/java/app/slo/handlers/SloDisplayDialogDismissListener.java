/*
 * Click handler that dismisses only the dialog given at construction, so the alert closes while
 * the SLO display screen stays open.
 */
package app.slo.handlers;

import android.app.Dialog;
import android.view.View;

import com.tcs.stms.StockMonitoring.SLO.SLODisplayActivity;

public class SloDisplayDialogDismissListener implements View.OnClickListener{
    private final Dialog dialog;
    public SloDisplayDialogDismissListener(SLODisplayActivity activity, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
