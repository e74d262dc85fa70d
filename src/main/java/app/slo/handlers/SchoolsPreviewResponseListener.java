/*
 * Handles the server reply for the schools preview screen by showing its Status text in an alert.
 * After dismissing the progress dialog, it stores Status in activity.vehicleNo and checks
 * Response_Code. For 200 the alert keeps only the yes button, wired to
 * SchoolsPreviewDeleteListener; for any other code it keeps only the no button, wired to
 * SchoolsPreviewDismissListener. An empty object shows nothing.
 */
package app.slo.handlers;

import android.app.Dialog;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.Response;
import com.tcs.stms.R;
import com.tcs.stms.StockMonitoring.SLO.SLOSchoolsPreviewActivity;
import com.tcs.stms.helper.CustomAlert;

import org.json.JSONException;
import org.json.JSONObject;

	public class SchoolsPreviewResponseListener implements Response.Listener<String> {

    private final SLOSchoolsPreviewActivity activity;
    public SchoolsPreviewResponseListener(SLOSchoolsPreviewActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onResponse(String response) {
        activity.progressDialog.dismiss();
        JSONObject jsonResponse;
        try {
            jsonResponse = new JSONObject(response);
            if (jsonResponse.length() > 0) {
                // The Status text is stored in vehicleNo and reused as the alert message in both
                // branches below.
                activity.vehicleNo = jsonResponse.optString("Status");
                String Response_Code = jsonResponse.optString("Response_Code");
                // Compared as text ignoring case; a missing code does not match and takes the else
                // branch.
                if (Response_Code.equalsIgnoreCase("200")) {
                    Typeface font = Typeface.createFromAsset(activity.getAssets(), "fonts/times.ttf");
                    CustomAlert customAlert = new CustomAlert();
                    final Dialog dialog = customAlert.showAlertDialog(activity, font, activity.vehicleNo);
                    ImageView yesButton = dialog.findViewById(R.id.yes);
                    ImageView noButton = dialog.findViewById(R.id.no);
                    // Here the no button is hidden, the reverse of the other branches, so yes is
                    // the only button.
                    noButton.setVisibility(View.GONE);
                    yesButton.setOnClickListener(new SchoolsPreviewDeleteListener(activity, dialog));
                } else {
                    Typeface font = Typeface.createFromAsset(activity.getAssets(), "fonts/times.ttf");
                    CustomAlert customAlert = new CustomAlert();
                    final Dialog dialog = customAlert.showAlertDialog(activity, font, activity.vehicleNo);
                    ImageView yesButton = dialog.findViewById(R.id.yes);
                    ImageView noButton = dialog.findViewById(R.id.no);
                    yesButton.setVisibility(View.GONE);
                    noButton.setOnClickListener(new SchoolsPreviewDismissListener(activity, dialog));
                }

            }
        } catch (JSONException ne) {
            // A malformed reply is logged and shown as an alert with the no button only.
            ne.printStackTrace();
            Typeface font = Typeface.createFromAsset(activity.getAssets(), "fonts/times.ttf");
            CustomAlert customAlert = new CustomAlert();
            // The message comes from the server_exception string, since no Status could be read.
            final Dialog dialog = customAlert.showAlertDialog(activity, font, activity.getResources().getString(R.string.server_exception));
            ImageView yesButton = dialog.findViewById(R.id.yes);
            ImageView noButton = dialog.findViewById(R.id.no);
            yesButton.setVisibility(View.GONE);
            noButton.setOnClickListener(new SchoolsPreviewDismissListener(activity, dialog));
        }
    }
}
