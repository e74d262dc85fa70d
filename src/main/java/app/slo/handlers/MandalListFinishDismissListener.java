package app.slo.handlers;

import android.app.Dialog;
import android.view.View;

import com.tcs.stms.StockMonitoring.SLO.MandalListActivity;

/**
 * Closes both the screen and the alert: finishes the activity, then dismisses the dialog.
 */
public class MandalListFinishDismissListener implements View.OnClickListener {
    public final MandalListActivity activity;
    public final Dialog dialog;

    public MandalListFinishDismissListener(MandalListActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
        dialog.dismiss();
    }
}
