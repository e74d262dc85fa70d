/*
 * Click handler that finishes GLODisplayActivity and then dismisses the alert it was built with;
 * the stock-list response listener attaches it to the no button of the 201 alert, so confirming
 * also leaves the screen.
 */
package app.glo.listeners;

import android.app.Dialog;
import android.view.View;

import com.tcs.stms.StockMonitoring.GLO.GLODisplayActivity;

public class GloDisplayCloseDismissListener implements View.OnClickListener {
    public final GLODisplayActivity activity;
    public final Dialog dialog;

    public GloDisplayCloseDismissListener(GLODisplayActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
        dialog.dismiss();
    }
}
