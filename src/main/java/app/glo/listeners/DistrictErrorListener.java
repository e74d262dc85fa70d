/*
 * Handles a failed district request by closing the progress dialog and showing the server-error
 * text from resources in a custom alert. The VolleyError itself is not read. Only the alert's yes
 * button stays visible, and tapping it just dismisses the alert, so the district screen stays
 * open.
 */
package app.glo.listeners;

import android.app.Dialog;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tcs.stms.R;
import com.tcs.stms.StockMonitoring.GLO.GLODistrictList;
import com.tcs.stms.helper.CustomAlert;

public class DistrictErrorListener implements Response.ErrorListener {
    public final GLODistrictList districtList;
    public DistrictErrorListener(GLODistrictList district_list) {
        this.districtList = district_list;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Dismissed first so the spinner does not stay on screen behind the error alert.
        districtList.progressDialog.dismiss();
        Typeface fontStyle = Typeface.createFromAsset(districtList.getAssets(), "fonts/times.ttf");
        final Dialog dialog = new CustomAlert().showAlertDialog(districtList, fontStyle, districtList.getResources().getString(R.string.server_error));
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
