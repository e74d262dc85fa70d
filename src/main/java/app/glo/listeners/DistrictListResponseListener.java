/*
 * Parses the district list reply and either fills the district list view or shows an alert. It
 * dismisses the progress dialog and replaces the activity's districtList with a fresh list, then
 * branches on Response_Code. For 200 it reads GLO_District_details into two-element rows. For 201
 * it shows Status and closes the screen on tap. For any other code it shows Status and only
 * dismisses the alert. The response object must be a String, as a StringRequest delivers.
 */
package app.glo.listeners;

import android.app.Dialog;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.Response;
import com.tcs.stms.R;
import com.tcs.stms.StockMonitoring.GLO.GLODistrictList;
import com.tcs.stms.helper.CustomAlert;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DistrictListResponseListener implements Response.Listener {
    public final GLODistrictList districtList;
    public DistrictListResponseListener(GLODistrictList district_list) {
        this.districtList = district_list;
    }

    @Override
    public void onResponse(Object response) {
        // The cast throws ClassCastException unless the request hands over a String.
        String responseText = (String) response;
        districtList.progressDialog.dismiss();
        // Reset before parsing so rows from an earlier reply are dropped. If parsing fails, the
        // list stays empty or holds only the rows read before the error.
        districtList.districtList = new ArrayList<>();

        try {
            JSONObject jsonObject = new JSONObject(responseText);
            // An empty object {} matches no branch, so no alert appears and the list view is left
            // as it was.
            if (jsonObject.length() > 0) {
                String status = jsonObject.optString("Status");
                String responseCode = jsonObject.optString("Response_Code");
                // optString also turns a numeric 200 into the text "200", so the code may arrive
                // as a JSON string or number.
                if (responseCode.equalsIgnoreCase("200")) {
                    // getJSONArray throws if the key is missing or not an array. The catch below
                    // only prints the trace and shows no alert.
                    JSONArray jsonArray = jsonObject.getJSONArray("GLO_District_details");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject c = jsonArray.getJSONObject(i);
                        // Each row is [DistrictID, DistrictName]. For
                        // {"DistrictID":"5","DistrictName":"X"} the row is ["5", "X"], and a
                        // missing key gives an empty string.
                        ArrayList<String> row = new ArrayList<>();
                        String districtId = c.optString("DistrictID");
                        String districtName = c.optString("DistrictName");
                        row.add(districtId);
                        row.add(districtName);
                        districtList.districtList.add(row);
                    }
                    // The adapter is built before the size check but attached to the list view
                    // only when at least one row was parsed.
                    districtList.adapter = districtList.new DistrictAdapter(districtList, 0);
                    if (districtList.districtList.size() > 0) {
                        districtList.districtListView.setAdapter(districtList.adapter);
                    } else {
                        Typeface fontStyle = Typeface.createFromAsset(districtList.getAssets(), "fonts/times.ttf");
                        final Dialog dialog = new CustomAlert().showAlertDialog(districtList, fontStyle, "No data available");
                        ImageView alert_ok = (ImageView) dialog.findViewById(R.id.yes);
                        ImageView alert_cancel = (ImageView) dialog.findViewById(R.id.no);
                        alert_ok.setVisibility(View.GONE);
                        // With zero rows, the alert's no button closes the district screen as well
                        // as the alert.
                        alert_cancel.setOnClickListener(new FinishAndDismissDistrictClickListener(districtList, dialog));
                    }
                } else if (responseCode.equalsIgnoreCase("201")) {
                    Typeface fontStyle = Typeface.createFromAsset(districtList.getAssets(), "fonts/times.ttf");
                    final Dialog dialog = new CustomAlert().showAlertDialog(districtList, fontStyle, status);
                    ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
                    ImageView no = (ImageView) dialog.findViewById(R.id.no);
                    yes.setVisibility(View.GONE);
                    no.setOnClickListener(new FinishAndDismissDistrictClickListener(districtList, dialog));
                }
                else{
                    Typeface fontStyle = Typeface.createFromAsset(districtList.getAssets(), "fonts/times.ttf");
                    final Dialog dialog = new CustomAlert().showAlertDialog(districtList, fontStyle, status);
                    ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
                    ImageView no = (ImageView) dialog.findViewById(R.id.no);
                    yes.setVisibility(View.GONE);
                    no.setOnClickListener(new DismissDistrictAlertClickListener(districtList,dialog));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();

        }

    }
}
