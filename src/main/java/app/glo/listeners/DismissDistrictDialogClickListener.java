/*
 * Click listener that dismisses the dialog given at construction. The district list activity keeps
 * running, so the user stays on its screen.
 */
package app.glo.listeners;

import android.app.Dialog;
import android.view.View;

import com.tcs.stms.StockMonitoring.GLO.GLODistrictList;

public class DismissDistrictDialogClickListener implements View.OnClickListener
{
    public final Dialog dialog;

    public DismissDistrictDialogClickListener(GLODistrictList districtList,Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
