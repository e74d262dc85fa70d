package app.slo.handlers;

import android.app.Dialog;
import android.view.View;

import com.tcs.stms.StockMonitoring.SLO.SchoolsListActivity;

/**
 * Click handler that only dismisses the alert and keeps the schools list screen open.
 */
public class SchoolsListAlertDismissListener implements View.OnClickListener {
    public final Dialog dialog;

    public SchoolsListAlertDismissListener(SchoolsListActivity activity, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
