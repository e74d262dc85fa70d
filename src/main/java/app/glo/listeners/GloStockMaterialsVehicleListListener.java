/*
 * Click handler that closes its dialog and then opens the GLOVehicleList screen from
 * GLOStockMaterialsActivity.
 */
package app.glo.listeners;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.tcs.stms.StockMonitoring.GLO.GLOStockMaterialsActivity;
import com.tcs.stms.StockMonitoring.GLO.GLOVehicleList;

public class GloStockMaterialsVehicleListListener implements View.OnClickListener {
    public final GLOStockMaterialsActivity activity;
    public final Dialog dialog;

    public GloStockMaterialsVehicleListListener(GLOStockMaterialsActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // The dialog is dismissed before the new screen starts, so it does not stay attached to
        // this activity's window.
        dialog.dismiss();
        Intent vListIntent = new Intent(activity, GLOVehicleList.class);
        // With FLAG_ACTIVITY_CLEAR_TOP, if a GLOVehicleList is already in the task, the activities
        // above it, including this one, are finished rather than a second copy being stacked on
        // top.
        vListIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(vListIntent);
    }
}
