/*
 * Click handler that only dismisses the given dialog; unlike the finish variant, it does not end
 * the mandal list activity.
 */
package app.glo.listeners;

import android.app.Dialog;
import android.view.View;

import com.tcs.stms.StockMonitoring.GLO.GLOMandalList;

public class MandalDialogDismissListener implements View.OnClickListener {

    private final Dialog alert;

    public MandalDialogDismissListener(GLOMandalList mandalList, Dialog alert) {
        this.alert = alert;
    }

    @Override
    public void onClick(View view) {
        alert.dismiss();
    }
}
