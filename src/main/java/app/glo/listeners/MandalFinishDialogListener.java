/*
 * Click handler for a dialog shown over the mandal list: it finishes the list activity and then
 * dismisses the dialog, so one tap closes both.
 */
package app.glo.listeners;

import android.app.Dialog;
import android.view.View;

import com.tcs.stms.StockMonitoring.GLO.GLOMandalList;

public class MandalFinishDialogListener implements View.OnClickListener {

    private final Dialog alert;
    private final GLOMandalList mandalList;

    public MandalFinishDialogListener(GLOMandalList mandalList, Dialog alert) {
        this.mandalList = mandalList;
        this.alert = alert;
    }

    @Override
    public void onClick(View view) {
        mandalList.finish();
        alert.dismiss();
    }
}
