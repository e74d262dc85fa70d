package app.slo.handlers;

import android.app.Dialog;
import android.view.View;

import com.tcs.stms.StockMonitoring.SLO.SLOGodownPreviewActivity;

/**
 * Click handler that only closes the given dialog. The activity argument is not stored.
 */
public class SLOGodownDismissListener implements View.OnClickListener {
    public final Dialog dialog;

    public SLOGodownDismissListener(SLOGodownPreviewActivity activity, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
