/*
 * Click handler for alerts that should end the SLO display screen: it finishes the activity and
 * then dismisses the dialog it holds.
 */
package app.slo.handlers;

import android.app.Dialog;
import android.view.View;

import com.tcs.stms.StockMonitoring.SLO.SLODisplayActivity;

public class SloDisplayFinishDismissListener implements View.OnClickListener {
    private final SLODisplayActivity activity;
    private final Dialog dialog;

    public SloDisplayFinishDismissListener(SLODisplayActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
        // The dialog is closed on the same click, right after finish is requested.
        dialog.dismiss();

    }
}
