/*
 * Volley error callback for the district list request that clears the activity's progress dialog
 * and then raises an alert with the server_error string, whatever the error was. The alert keeps
 * only the yes button, which closes it and leaves the screen open.
 */
package app.slo.handlers;

import android.app.Dialog;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tcs.stms.R;
import com.tcs.stms.StockMonitoring.SLO.DistrictListActivity;
import com.tcs.stms.helper.CustomAlert;

public class DistrictListErrorListener implements Response.ErrorListener {
    private final DistrictListActivity activity;

    public DistrictListErrorListener(DistrictListActivity activity) {
        this.activity = activity;

    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Dismissed first so the progress dialog does not stay over the alert.
        this.activity.progressDialog.dismiss();
        Typeface font = Typeface.createFromAsset(this.activity.getAssets(), "fonts/times.ttf");
        CustomAlert customAlert = new CustomAlert();
        final Dialog dialog = customAlert.showAlertDialog(this.activity, font, this.activity.getResources().getString(R.string.server_error));
        ImageView okButton = dialog.findViewById(R.id.yes);
        ImageView cancelButton = dialog.findViewById(R.id.no);
        // With no hidden, yes is the only button on this alert.
        cancelButton.setVisibility(View.GONE);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
}
