/*
 * Volley error callback for the school materials request that dismisses the activity's progress
 * dialog and then shows an alert with the server_error string, whatever the error was. Only the
 * yes button remains, and pressing it closes the alert while the screen stays open.
 */
package app.slo.handlers;

import android.app.Dialog;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tcs.stms.R;
import com.tcs.stms.StockMonitoring.SLO.SLOSchoolMaterialsActivity;
import com.tcs.stms.helper.CustomAlert;

public class SchoolMaterialsErrorListener implements Response.ErrorListener {
    private final SLOSchoolMaterialsActivity activity;

    public SchoolMaterialsErrorListener(SLOSchoolMaterialsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Dismissed first so the progress dialog does not remain over the alert.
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
