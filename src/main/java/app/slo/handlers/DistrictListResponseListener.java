/*
 * Parses the district list reply and either fills the activity's list view or shows an alert. It
 * first dismisses the progress dialog and resets activity.districts, then reads Status and
 * Response_Code from the JSON object. Code 200 turns each element of SLO_District_details into a
 * two-item row of DistrictID and DistrictName and binds a new DistrictAdapter when any row exists;
 * an empty list, code 201 and any other code each show an alert instead. Alerts for an empty list
 * or 201 end the screen when closed, while other codes and unreadable JSON only close the alert.
 */
package app.slo.handlers;

import android.app.Dialog;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.Response;
import com.tcs.stms.R;
import com.tcs.stms.StockMonitoring.SLO.DistrictListActivity;
import com.tcs.stms.helper.CustomAlert;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DistrictListResponseListener implements Response.Listener<String> {
    private final DistrictListActivity activity;

    public DistrictListResponseListener(DistrictListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        activity.progressDialog.dismiss();
        try {
            // Replaced before parsing, so a failed or non-200 reply leaves an empty list rather
            // than rows from an earlier reply.
            activity.districts = new ArrayList<>();
            JSONObject jsonResponse = new JSONObject(response);
            // An empty object such as {} skips every branch, so no alert appears and the list
            // stays empty.
            if (jsonResponse.length() > 0) {
                String status = jsonResponse.optString("Status");
                String responseCode = jsonResponse.optString("Response_Code");
                // Compared as text ignoring case; optString turns a numeric 200 into "200", so the
                // code matches whether sent as a string or a number.
                if (responseCode.equalsIgnoreCase("200")) {
                    // This array is read only for code 200. If it is missing, the call throws and
                    // an error alert is shown.
                    JSONArray districts = jsonResponse.getJSONArray("SLO_District_details");
                    for (int i = 0; i < districts.length(); i++) {
                        JSONObject district = districts.getJSONObject(i);
                        // Row layout: index 0 holds the id and index 1 the name; optString means a
                        // missing key does not fail the row.
                        ArrayList<String> row = new ArrayList<>();
                        row.add(district.optString("DistrictID"));
                        row.add(district.optString("DistrictName"));
                        activity.districts.add(row);
                    }
                    // The adapter is built even when there are no rows, but it is attached to the
                    // list view only when at least one row exists.
                    activity.districtAdapter = activity.new DistrictAdapter(activity, 0);
                    if (activity.districts.size() > 0) {
                        activity.districtListView.setAdapter(activity.districtAdapter);
                    } else {
                        Typeface font = Typeface.createFromAsset(activity.getAssets(), "fonts/times.ttf");
                        Dialog dialog = new CustomAlert().showAlertDialog(activity, font, "No data available");
                        ImageView yesButton = dialog.findViewById(R.id.yes);
                        ImageView noButton = dialog.findViewById(R.id.no);
                        // Only the no button stays visible; it finishes the activity and closes
                        // the alert.
                        yesButton.setVisibility(View.GONE);
                        noButton.setOnClickListener(new DistrictListFinishDismissListener(activity, dialog));
                    }
                } else if (responseCode.equalsIgnoreCase("201")) {
                    // 201 shows the server's Status text and, like the empty case, ends the screen
                    // when no is pressed.
                    Typeface font = Typeface.createFromAsset(activity.getAssets(), "fonts/times.ttf");
                    Dialog dialog = new CustomAlert().showAlertDialog(activity, font, status);
                    ((ImageView) dialog.findViewById(R.id.yes)).setVisibility(View.GONE);
                    ((ImageView) dialog.findViewById(R.id.no)).setOnClickListener(new DistrictListFinishDismissListener(activity, dialog));
                } else {
                    // Any other code, including a missing one, shows Status but keeps the screen
                    // open once the alert closes.
                    Typeface font = Typeface.createFromAsset(activity.getAssets(), "fonts/times.ttf");
                    Dialog dialog = new CustomAlert().showAlertDialog(activity, font, status);
                    ((ImageView) dialog.findViewById(R.id.yes)).setVisibility(View.GONE);
                    ((ImageView) dialog.findViewById(R.id.no)).setOnClickListener(new DistrictListDialogDismissListener(activity, dialog));
                }
            }
        } catch (JSONException e) {
            // Covers text that is not a JSON object and array elements that are not objects; the
            // alert closes without leaving the screen.
            e.printStackTrace();
            Typeface font = Typeface.createFromAsset(activity.getAssets(), "fonts/times.ttf");
            Dialog dialog = new CustomAlert().showAlertDialog(activity, font, activity.getResources().getString(R.string.server_exception));
            ((ImageView) dialog.findViewById(R.id.yes)).setVisibility(View.GONE);
            ((ImageView) dialog.findViewById(R.id.no)).setOnClickListener(new DistrictListDialogDismissListener(activity, dialog));
        }
    }
}
