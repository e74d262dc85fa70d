package app.slo.handlers;

import android.app.Dialog;
import android.view.View;

import com.tcs.stms.StockMonitoring.SLO.SLOGodownPreviewActivity;

/**
 * Closes the dialog and deletes the stored SLO godown data. Unlike SLOGodownDeleteListener, it
 * stays on the current screen.
 */
public class SLOGodownDeleteDismissListener implements View.OnClickListener {
    public final SLOGodownPreviewActivity activity;
    public final Dialog dialog;

    public SLOGodownDeleteDismissListener(SLOGodownPreviewActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        activity.db.deleteSLOGodown();
    }
}
