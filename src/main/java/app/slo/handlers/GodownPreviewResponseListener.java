/*
 * Handles the godown preview reply. It hides the progress dialog, stores the reply's Status text
 * in the activity's message field and shows it in an alert. Code 200 leaves only the yes button,
 * wired to SLOGodownDeleteListener. Any other code leaves only the no button, wired to
 * SLOGodownDismissListener.
 */
package app.slo.handlers;

import android.app.Dialog;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.Response;
import com.tcs.stms.R;
import com.tcs.stms.StockMonitoring.SLO.SLOGodownPreviewActivity;
import com.tcs.stms.helper.CustomAlert;

import org.json.JSONException;
import org.json.JSONObject;

public class GodownPreviewResponseListener implements Response.Listener<String> {
    public final SLOGodownPreviewActivity activity;

    public GodownPreviewResponseListener(SLOGodownPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        // Dismissed before parsing, so the spinner closes even when the reply cannot be parsed.
        activity.progressDialog.dismiss();
        try {
            JSONObject object = new JSONObject(response);
            // An empty reply object matches no branch and shows no alert.
            if (object.length() > 0) {
                // message is set before the code check, so both branches show the same Status
                // text.
                activity.message = object.optString("Status");
                // The code is compared as a string, ignoring case. A missing Response_Code gives
                // an empty string and takes the else branch.
                if (object.optString("Response_Code").equalsIgnoreCase("200")) {
                    Typeface font = Typeface.createFromAsset(activity.getAssets(), "fonts/times.ttf");
                    Dialog dialog = new CustomAlert().showAlertDialog(activity, font, activity.message);
                    ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
                    ((ImageView) dialog.findViewById(R.id.no)).setVisibility(View.GONE);
                    yes.setOnClickListener(new SLOGodownDeleteListener(activity, dialog));
                } else {
                    Typeface font = Typeface.createFromAsset(activity.getAssets(), "fonts/times.ttf");
                    Dialog dialog = new CustomAlert().showAlertDialog(activity, font, activity.message);
                    ((ImageView) dialog.findViewById(R.id.yes)).setVisibility(View.GONE);
                    ((ImageView) dialog.findViewById(R.id.no)).setOnClickListener(new SLOGodownDismissListener(activity, dialog));
                }
            }
        } catch (JSONException e) {
            // Parse failures are only logged. No alert is shown, so the user sees the spinner
            // vanish with no message.
            e.printStackTrace();
        }
    }
}
