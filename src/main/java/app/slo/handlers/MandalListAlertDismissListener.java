/*
 * Click handler that only dismisses the dialog it was built with; the mandal list response
 * listener gives it to alerts for unexpected response codes, so the screen stays open.
 */
package app.slo.handlers;

import android.app.Dialog;
import android.view.View;

import com.tcs.stms.StockMonitoring.SLO.MandalListActivity;

public class MandalListAlertDismissListener implements View.OnClickListener {
    public final Dialog dialog;

    public MandalListAlertDismissListener(MandalListActivity activity, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
