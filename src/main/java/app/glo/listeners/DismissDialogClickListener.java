/*
 * Click listener that dismisses the dialog it was built with and leaves the display activity open.
 * A tap does nothing else.
 */
package app.glo.listeners;

import android.app.Dialog;
import android.view.View;

import com.tcs.stms.StockMonitoring.GLO.GLODisplayActivity;

public class DismissDialogClickListener implements View.OnClickListener
{
    public final Dialog dialog;
    public DismissDialogClickListener(GLODisplayActivity displayActivity,Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
