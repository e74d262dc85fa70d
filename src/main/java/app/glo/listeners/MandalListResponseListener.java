/*
 * Volley success callback that turns the mandal list reply into rows for the list screen. It hides
 * the progress dialog, resets the activity's mandalList and parses the JSON, then branches on
 * Response_Code. On 200 it stores one id/name pair per entry and attaches the adapter, or warns
 * when there are none. For any other code it shows the server's Status text. The no-data and 201
 * alerts finish the activity when dismissed, while the alert for other codes only closes itself.
 */
package app.glo.listeners;

import android.app.Dialog;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.Response;
import com.tcs.stms.R;
import com.tcs.stms.StockMonitoring.GLO.GLOMandalList;
import com.tcs.stms.helper.CustomAlert;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MandalListResponseListener implements Response.Listener<String> {

    private final GLOMandalList mandalList;

    public MandalListResponseListener(GLOMandalList mandalList) {
        this.mandalList = mandalList;
    }

    @Override
    public void onResponse(String response) {
        mandalList.progressDialog.dismiss();
        try {
            // The list is replaced before parsing, so a failed parse or a non-200 code leaves it
            // empty rather than holding rows from an earlier reply.
            mandalList.mandalList = new ArrayList<>();
            JSONObject obj = new JSONObject(response);
            // An empty object such as {} skips every branch, so no alert appears.
            if (obj.length() > 0) {
                String status = obj.optString("Status");
                // optString yields an empty string for a missing key, so a reply without
                // Response_Code falls to the final else branch.
                String responseCode = obj.optString("Response_Code");
                if(responseCode.equalsIgnoreCase("200")) {
                    // getJSONArray throws if the key is missing, which lands in the catch below.
                    JSONArray resultsArray = obj.getJSONArray("GLO_Mandal_details");
                    ArrayList<String> m;
                    for (int i = 0; i < resultsArray.length(); i++) {
                        JSONObject c = resultsArray.getJSONObject(i);
                        m = new ArrayList<>();
                        // Each row keeps the id at index 0 and the name at index 1, e.g.
                        // {"MandalID":"12","MandalName":"A"} becomes ["12","A"].
                        m.add(c.optString("MandalID"));
                        m.add(c.optString("MandalName"));
                        mandalList.mandalList.add(m);
                    }
                    // The adapter is built even for an empty list but is attached only when there
                    // are rows.
                    mandalList.adapter = mandalList.new MandalAdapter(mandalList, 0);
                    if(mandalList.mandalList.size()>0)
                        mandalList.mandalListView.setAdapter(mandalList.adapter);
                    else {
                        Typeface customFont = Typeface.createFromAsset(mandalList.getAssets(), "fonts/times.ttf");
                        CustomAlert customAlert = new CustomAlert();
                        Dialog alert = customAlert.showAlertDialog(mandalList, customFont, "No data available");
                        ImageView yes = (ImageView) alert.findViewById(R.id.yes);
                        ImageView no =  alert.findViewById(R.id.no);
                        // With yes hidden, no is the only way out, and it ends the activity
                        // because there is nothing to list.
                        yes.setVisibility(View.GONE);
                        no.setOnClickListener(new MandalFinishDialogListener(mandalList, alert));
                    }
                } else if (responseCode.equalsIgnoreCase("201")) {
                    Typeface customFont = Typeface.createFromAsset(mandalList.getAssets(), "fonts/times.ttf");
                    CustomAlert customAlert = new CustomAlert();
                    Dialog alert = customAlert.showAlertDialog(mandalList, customFont, status);
                    ImageView yes = (ImageView) alert.findViewById(R.id.yes);
                    ImageView no =  alert.findViewById(R.id.no);
                    yes.setVisibility(View.GONE);
                    no.setOnClickListener(new MandalFinishDialogListener(mandalList, alert));
                }
                else {
                    Typeface customFont = Typeface.createFromAsset(mandalList.getAssets(), "fonts/times.ttf");
                    CustomAlert customAlert = new CustomAlert();
                    Dialog alert = customAlert.showAlertDialog(mandalList, customFont, status);
                    ImageView yes = (ImageView) alert.findViewById(R.id.yes);
                    ImageView no =  alert.findViewById(R.id.no);
                    yes.setVisibility(View.GONE);
                    // Unlike the 201 branch, closing this alert keeps the list activity open.
                    no.setOnClickListener(new MandalDialogCancelListener(mandalList, alert));
                }
            }

        } catch (JSONException e) {
            // Malformed JSON is only logged; the progress dialog is already gone and no alert is
            // shown.
            e.printStackTrace();
        }
    }
}
