/*
 * Volley success callback for the stock materials submission. It hides the progress dialog, parses
 * the reply and stores its Status text in the activity's supplyDate field, which also serves as
 * the alert message. Response_Code 200 shows a yes-only alert wired to
 * GloStockMaterialsVehicleListListener. Other codes, and replies that fail to parse, show a
 * no-only alert wired to GloStockMaterialsDismissListenerAlt.
 */
package app.glo.listeners;

import android.app.Dialog;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.Response;
import com.tcs.stms.R;
import com.tcs.stms.StockMonitoring.GLO.GLOStockMaterialsActivity;
import com.tcs.stms.helper.CustomAlert;

import org.json.JSONException;
import org.json.JSONObject;

public class StockMaterialsResponseListener implements Response.Listener<String> {

    private final GLOStockMaterialsActivity activity;

    public StockMaterialsResponseListener(GLOStockMaterialsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        activity.progressDialog.dismiss();
        try {

            JSONObject obj = new JSONObject(response);

            // An empty object such as {} shows no alert at all.
            if (obj.length() > 0) {
                // supplyDate is overwritten on every non-empty reply before the code is checked,
                // so a failure message also lands there.
                activity.supplyDate = obj.optString("Status");
                String responseCode = obj.optString("Response_Code");

                Typeface customFont = Typeface.createFromAsset(activity.getAssets(), "fonts/times.ttf");
                CustomAlert customAlert = new CustomAlert();
                Dialog alert;
                // optString turns a missing code into an empty string, which takes the else
                // branch.
                if(responseCode.equalsIgnoreCase("200")) {
                    alert = customAlert.showAlertDialog(activity, customFont, activity.supplyDate);
                    ImageView yes = (ImageView) alert.findViewById(R.id.yes);
                    ImageView no =  alert.findViewById(R.id.no);
                    no.setVisibility(View.GONE);
                    yes.setOnClickListener(new GloStockMaterialsVehicleListListener(activity, alert));
                }
                else {
                    alert = customAlert.showAlertDialog(activity, customFont, activity.supplyDate);
                    ImageView yes = (ImageView) alert.findViewById(R.id.yes);
                    ImageView no =  alert.findViewById(R.id.no);
                    yes.setVisibility(View.GONE);
                    no.setOnClickListener(new GloStockMaterialsDismissListenerAlt(activity, alert));
                }
            }

        } catch (JSONException e) {
            // Unparseable text lands here; the alert shows the server exception string instead of
            // any Status value.
            e.printStackTrace();
            Typeface customFont = Typeface.createFromAsset(activity.getAssets(), "fonts/times.ttf");
            Dialog alert = new CustomAlert().showAlertDialog(activity, customFont, activity.getResources().getString(R.string.server_exception));
            ImageView yes = (ImageView) alert.findViewById(R.id.yes);
            ImageView no =  alert.findViewById(R.id.no);
            yes.setVisibility(View.GONE);
            no.setOnClickListener(new GloStockMaterialsDismissListenerAlt(activity, alert));
        }
    }
}
