/*
 * Click handler that dismisses the dialog it was given and leaves the GLODisplayActivity screen
 * open, so the user stays on the current page.
 */
package app.glo.listeners;

import android.app.Dialog;
import android.view.View;

import com.tcs.stms.StockMonitoring.GLO.GLODisplayActivity;

public class GloDisplayDismissListener implements View.OnClickListener {
    public final Dialog dialog;

    public GloDisplayDismissListener(GLODisplayActivity activity, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
