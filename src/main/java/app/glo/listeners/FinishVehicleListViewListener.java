/*
 * Finishes the vehicle list activity on tap. The vehicle response handler attaches it when saving
 * the parsed rows to the database reports failure.
 */
package app.glo.listeners;

import android.view.View;

import com.tcs.stms.StockMonitoring.GLO.GLOVehicleList;

public class FinishVehicleListViewListener implements View.OnClickListener
{
    public final GLOVehicleList vehicleList;
    public FinishVehicleListViewListener(GLOVehicleList vehicleList) {
        this.vehicleList = vehicleList;
    }

    @Override
    public void onClick(View v) {
        vehicleList.finish();
    }

}
