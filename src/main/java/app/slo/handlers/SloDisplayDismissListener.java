/*
 * Click handler that closes the dialog passed to its constructor and does nothing else, leaving
 * the display activity running.
 */
package app.slo.handlers;

import android.app.Dialog;
import android.view.View;

import com.tcs.stms.StockMonitoring.SLO.SLODisplayActivity;

public class SloDisplayDismissListener implements View.OnClickListener {
    private final Dialog dialog;
    public SloDisplayDismissListener(SLODisplayActivity slodisplay, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
