/*
 * Click handler that finishes the GLOVehicleList screen it holds, touching no dialog or other
 * state.
 */
package app.glo.listeners;

import android.view.View;

import com.tcs.stms.StockMonitoring.GLO.GLOVehicleList;

public class GloVehicleListCloseListener implements View.OnClickListener {
    public final GLOVehicleList list;

    public GloVehicleListCloseListener(GLOVehicleList list) {
        this.list = list;
    }

    @Override
    public void onClick(View view) {
        list.finish();
    }
}
