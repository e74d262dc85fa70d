package app.slo.handlers;

import android.app.Dialog;
import android.view.View;

import com.tcs.stms.StockMonitoring.SLO.SchoolsListActivity;

/**
 * Closes both the screen and the alert. The activity is finished first, then the dialog is
 * dismissed.
 */
public class SchoolsListFinishDismissListener implements View.OnClickListener {
    public final SchoolsListActivity activity;
    public final Dialog dialog;

    public SchoolsListFinishDismissListener(SchoolsListActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
        dialog.dismiss();
    }
}
