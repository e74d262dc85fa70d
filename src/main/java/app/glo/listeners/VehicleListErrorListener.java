/*
 * Handles a failed vehicle list request by closing the progress dialog and showing the
 * server-error text from resources in a custom alert. The VolleyError is not read. Only the yes
 * button stays visible, and tapping it just dismisses the alert, so the vehicle list screen
 * remains open.
 */
package app.glo.listeners;

import android.app.Dialog;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tcs.stms.R;
import com.tcs.stms.StockMonitoring.GLO.GLOVehicleList;
import com.tcs.stms.helper.CustomAlert;

public class VehicleListErrorListener implements Response.ErrorListener
{
    public final GLOVehicleList vehicleList;
    public VehicleListErrorListener(GLOVehicleList vehicle_list) {
        this.vehicleList = vehicle_list;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Dismissed first so the spinner does not stay on screen behind the error alert.
        vehicleList.progressDialog.dismiss();
        Typeface fontStyle = Typeface.createFromAsset(vehicleList.getAssets(), "fonts/times.ttf");
        final Dialog dialog = new CustomAlert().showAlertDialog(vehicleList, fontStyle, vehicleList.getResources().getString(R.string.server_error));
        ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
        ImageView no = (ImageView) dialog.findViewById(R.id.no);
        no.setVisibility(View.GONE);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
}
