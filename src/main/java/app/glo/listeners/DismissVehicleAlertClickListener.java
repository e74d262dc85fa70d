/*
 * Click listener that dismisses the vehicle alert it holds. VehicleListResponseListener attaches
 * it for reply codes other than 200 and 201, so the screen stays open.
 */
package app.glo.listeners;

import android.app.Dialog;
import android.view.View;

import com.tcs.stms.StockMonitoring.GLO.GLOVehicleList;

public class DismissVehicleAlertClickListener implements View.OnClickListener {
    public final Dialog dialog;
    public  DismissVehicleAlertClickListener(GLOVehicleList vehicleList, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
