/*
 * Parses the GLO schools reply into GLOSchoolsList's shared schools and schoolAdapter fields. A
 * 200 Response_Code turns each GLO_School_details entry into a three-string row and binds the list
 * view; 201 and other codes show the Status text in an alert, and each case gives the no button
 * its own handler. The list's progressDialog is dismissed first, so it must be set before the
 * reply arrives.
 */
package app.glo.listeners;

import android.app.Dialog;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.Response;
import com.tcs.stms.R;
import com.tcs.stms.StockMonitoring.GLO.GLOSchoolsList;
import com.tcs.stms.helper.CustomAlert;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Volley callback for the schools list. It fills schools with SchoolID, SchoolName and IndentID
 * rows, or shows the server's Status text.
 */
public class GloSchoolsResponseListener implements Response.Listener {
    public final GLOSchoolsList list;

    public GloSchoolsResponseListener(GLOSchoolsList list) {
        this.list = list;
    }

    @Override
    public void onResponse(Object result) {
        String response = (String) result;
        list.progressDialog.dismiss();
        try {
            // schools is replaced on every reply, so a failed reply leaves it empty instead of
            // holding the previous rows.
            list.schools = new ArrayList<>();
            JSONObject jsonObject = new JSONObject(response);
            // An empty JSON object matches none of the branches and shows nothing.
            if (jsonObject.length() > 0) {
                String status = jsonObject.optString("Status");
                String responseCode = jsonObject.optString("Response_Code");
                // Text comparison ignoring case; a numeric 200 also matches, since optString
                // renders it as "200".
                if (responseCode.equalsIgnoreCase("200")) {
                    // A missing GLO_School_details key throws here and lands in the catch, which
                    // only prints the trace.
                    JSONArray jsonArray = jsonObject.getJSONArray("GLO_School_details");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject item = jsonArray.getJSONObject(i);
                        // Row positions: 0 SchoolID, 1 SchoolName, 2 IndentID.
                        ArrayList<String> row = new ArrayList<>();
                        row.add(item.optString("SchoolID"));
                        row.add(item.optString("SchoolName"));
                        row.add(item.optString("IndentID"));
                        list.schools.add(row);
                    }
                    // Built even for an empty array; set on the list view only when rows exist.
                    list.schoolAdapter = list.new SchoolListAdapter(list, 0);
                    if (list.schools.size() > 0) {
                        list.listView.setAdapter(list.schoolAdapter);
                    } else {
                        // For an empty 200 result, the alert's only button is handled by
                        // FinishSchoolsClickListener.
                        Typeface font = Typeface.createFromAsset(list.getAssets(), "fonts/times.ttf");
                        Dialog dialog = new CustomAlert().showAlertDialog(list, font, "No data available");
                        ImageView imgYes = (ImageView) dialog.findViewById(R.id.yes);
                        ImageView imgNo = (ImageView) dialog.findViewById(R.id.no);
                        imgYes.setVisibility(View.GONE);
                        imgNo.setOnClickListener(new FinishSchoolsClickListener(list));
                    }
                } else if (responseCode.equalsIgnoreCase("201")) {
                    // For 201 the alert shows Status with only the no button visible.
                    Typeface font = Typeface.createFromAsset(list.getAssets(), "fonts/times.ttf");
                    Dialog dialog = new CustomAlert().showAlertDialog(list, font, status);
                    ((ImageView) dialog.findViewById(R.id.yes)).setVisibility(View.GONE);
                    ((ImageView) dialog.findViewById(R.id.no)).setOnClickListener(new FinishSchoolsAndDismissClickListener(list, dialog));
                } else {
                    // Any other code also shows Status, and a separate listener handles the no
                    // button.
                    Typeface font = Typeface.createFromAsset(list.getAssets(), "fonts/times.ttf");
                    Dialog dialog = new CustomAlert().showAlertDialog(list, font, status);
                    ((ImageView) dialog.findViewById(R.id.yes)).setVisibility(View.GONE);
                    ((ImageView) dialog.findViewById(R.id.no)).setOnClickListener(new DismissSchoolsAlertClickListener(list, dialog));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
