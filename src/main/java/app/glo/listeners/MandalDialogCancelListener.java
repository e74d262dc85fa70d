/*
 * Click handler that closes the dialog handed to its constructor and leaves the mandal list screen
 * open behind that dialog.
 */
package app.glo.listeners;

import android.app.Dialog;
import android.view.View;

import com.tcs.stms.StockMonitoring.GLO.GLOMandalList;

public class MandalDialogCancelListener implements View.OnClickListener {

    private final Dialog alert;

    public MandalDialogCancelListener(GLOMandalList mandalList, Dialog alert) {
        this.alert = alert;
    }

    @Override
    public void onClick(View view) {
        alert.dismiss();
    }
}
