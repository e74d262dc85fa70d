/*
 * Click listener that finishes the vehicle list activity and then dismisses the alert. The vehicle
 * response handler attaches it when the reply code is 201.
 */
package app.glo.listeners;

import android.app.Dialog;
import android.view.View;

import com.tcs.stms.StockMonitoring.GLO.GLOVehicleList;

public class FinishAndDismissVehicleClickListener implements View.OnClickListener
{
    public final GLOVehicleList vehicleList;
    public final Dialog dialog;
    public FinishAndDismissVehicleClickListener(GLOVehicleList vehicleList, Dialog dialog) {
        this.vehicleList = vehicleList;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        vehicleList.finish();
        dialog.dismiss();
    }

}
