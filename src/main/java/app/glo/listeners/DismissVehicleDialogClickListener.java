/*
 * Click listener that dismisses the dialog passed in with the vehicle list. It leaves the vehicle
 * list activity running, so only the dialog goes away.
 */
package app.glo.listeners;

import android.app.Dialog;
import android.view.View;

import com.tcs.stms.StockMonitoring.GLO.GLOVehicleList;

public class DismissVehicleDialogClickListener implements View.OnClickListener
{
    public final Dialog dialog;
    public DismissVehicleDialogClickListener(GLOVehicleList vehicleList,Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
