/*
 * Parses the school-materials reply and writes GLOSchoolMaterialsActivity's shared materialRows,
 * materialAdapter and pendingMessage fields. Response_Code 200 binds the list view; 201 shows
 * Status and closes the screen once the alert is confirmed; other codes and any JSON failure show
 * an alert that only closes itself. progressDialog must already be set on the activity, since it
 * is dismissed before anything else.
 */
package app.glo.listeners;

import android.app.Dialog;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.Response;
import com.tcs.stms.R;
import com.tcs.stms.StockMonitoring.GLO.GLOSchoolMaterialsActivity;
import com.tcs.stms.helper.CustomAlert;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Volley callback for the school materials request. It fills the activity's materialRows and list
 * view, or shows an alert carrying the server's Status text.
 */
public class GloSchoolMaterialsResponseListener implements Response.Listener {
    public final GLOSchoolMaterialsActivity activity;

    public GloSchoolMaterialsResponseListener(GLOSchoolMaterialsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object result) {
        String response = (String) result;
        // Dismissed before parsing so the spinner closes even when the JSON is malformed and the
        // catch shows an alert.
        activity.progressDialog.dismiss();
        try {
            // materialRows is reset on each reply, so a failed parse leaves it empty rather than
            // holding stale rows.
            activity.materialRows = new ArrayList<>();
            JSONObject jsonObject = new JSONObject(response);
            // An empty JSON object skips every branch, so neither a list nor an alert appears.
            if (jsonObject.length() > 0) {
                // Status is stored on the activity in pendingMessage, which the 201 and fallback
                // alerts below then display.
                activity.pendingMessage = jsonObject.optString("Status");
                String responseCode = jsonObject.optString("Response_Code");
                // Compared as text ignoring case; a numeric 200 in the JSON still matches because
                // optString converts it to "200".
                if (responseCode.equalsIgnoreCase("200")) {
                    // getJSONArray throws when the key is absent, which ends in the catch with an
                    // alert shown.
                    JSONArray jsonArray = jsonObject.getJSONArray("GLO_School_Material_details");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject item = jsonArray.getJSONObject(i);
                        // Row positions: 0 MaterialID, 1 MaterialName, 2 StockAvailable, 3
                        // IndentQuantity, 4 ReceivedQuantity, 5 BalanceIndentQuantity, 6 the extra
                        // column; code reading materialRows must follow this order.
                        ArrayList<String> row = new ArrayList<>();
                        row.add(item.optString("MaterialID"));
                        row.add(item.optString("MaterialName"));
                        row.add(item.optString("StockAvailable"));
                        row.add(item.optString("IndentQuantity"));
                        row.add(item.optString("ReceivedQuantity"));
                        row.add(item.optString("BalanceIndentQuantity"));
                        // extra column, starts at "0"
                        row.add("0");
                        activity.materialRows.add(row);
                    }
                    // The adapter is created even when no rows came back, but it is attached only
                    // when there is at least one row.
                    activity.materialAdapter = activity.new SchoolMaterialAdapter(activity, 0);
                    if (activity.materialRows.size() > 0) {
                        activity.listView.setAdapter(activity.materialAdapter);
                    } else {
                        // A 200 reply with an empty array shows "No data available"; with yes
                        // hidden, no closes both the screen and the alert.
                        Typeface font = Typeface.createFromAsset(activity.getAssets(), "fonts/times.ttf");
                        Dialog dialog = new CustomAlert().showAlertDialog(activity, font, "No data available");
                        ImageView imgYes = (ImageView) dialog.findViewById(R.id.yes);
                        ImageView imgNo = (ImageView) dialog.findViewById(R.id.no);
                        imgYes.setVisibility(View.GONE);
                        imgNo.setOnClickListener(new GloSchoolMaterialsCloseDismissListener(activity, dialog));
                    }
                } else if (responseCode.equalsIgnoreCase("201")) {
                    // For 201 the Status text is shown, and confirming also finishes the activity.
                    Typeface font = Typeface.createFromAsset(activity.getAssets(), "fonts/times.ttf");
                    Dialog dialog = new CustomAlert().showAlertDialog(activity, font, activity.pendingMessage);
                    ((ImageView) dialog.findViewById(R.id.yes)).setVisibility(View.GONE);
                    ((ImageView) dialog.findViewById(R.id.no)).setOnClickListener(new GloSchoolMaterialsCloseDismissListener(activity, dialog));
                } else {
                    // Any other code shows Status too, but confirming only closes the alert and
                    // leaves the screen open.
                    Typeface font = Typeface.createFromAsset(activity.getAssets(), "fonts/times.ttf");
                    Dialog dialog = new CustomAlert().showAlertDialog(activity, font, activity.pendingMessage);
                    ((ImageView) dialog.findViewById(R.id.yes)).setVisibility(View.GONE);
                    ((ImageView) dialog.findViewById(R.id.no)).setOnClickListener(new GloSchoolMaterialsDialogDismissListener(activity, dialog));
                }
            }
        } catch (JSONException e) {
            // Malformed JSON, a missing details array or an array entry that is not an object all
            // end here and show the server_exception alert.
            e.printStackTrace();
            Typeface font = Typeface.createFromAsset(activity.getAssets(), "fonts/times.ttf");
            Dialog dialog = new CustomAlert().showAlertDialog(activity, font, activity.getResources().getString(R.string.server_exception));
            ((ImageView) dialog.findViewById(R.id.yes)).setVisibility(View.GONE);
            ((ImageView) dialog.findViewById(R.id.no)).setOnClickListener(new GloSchoolMaterialsDialogDismissListener(activity, dialog));
        }
    }
}
