/*
 * Parses the schools list reply into the activity's schoolList as [SchoolID, SchoolName, IndentID]
 * rows, then binds the adapter to the list view or shows an alert chosen by Response_Code. Unlike
 * the godown list handler, a JSON parse failure is only logged and shows no alert. Every path
 * first dismisses the progress dialog.
 */
package app.slo.handlers;

import android.app.Dialog;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.Response;
import com.tcs.stms.R;
import com.tcs.stms.StockMonitoring.SLO.SchoolsListActivity;
import com.tcs.stms.helper.CustomAlert;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SchoolsListResponseListener implements Response.Listener<String> {
    public final SchoolsListActivity activity;

    public SchoolsListResponseListener(SchoolsListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        // Dismissed first so the spinner closes on every outcome, including a parse failure.
        activity.progressDialog.dismiss();
        try {
            // The list is reset before parsing, so any failed or non-200 reply leaves it empty
            // rather than holding old rows.
            activity.schoolList = new ArrayList<>();
            JSONObject object = new JSONObject(response);
            // An empty JSON object matches no branch: no alert appears and the list stays empty.
            if (object.length() > 0) {
                String status = object.optString("Status");
                String responseCode = object.optString("Response_Code");
                // Compared as strings, ignoring case. A missing Response_Code becomes an empty
                // string and lands in the final else.
                if (responseCode.equalsIgnoreCase("200")) {
                    // getJSONArray throws if SLO_School_details is absent. The catch then only
                    // logs, leaving an empty list and no alert.
                    JSONArray jsonArray = object.getJSONArray("SLO_School_details");
                    for (int index = 0; index < jsonArray.length(); index++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(index);
                        // Each row has three strings: index 0 the school ID, 1 the name, 2 the
                        // indent ID. Missing fields become empty strings.
                        ArrayList<String> list = new ArrayList<>();
                        list.add(jsonObject.optString("SchoolID"));
                        list.add(jsonObject.optString("SchoolName"));
                        list.add(jsonObject.optString("IndentID"));
                        activity.schoolList.add(list);
                    }
                    // The adapter is an inner class of the activity, hence activity.new. It is
                    // created even when no rows were parsed.
                    activity.schoolAdapter = activity.new SchoolsListAdapter(activity, 0);
                    // Example: two schools in the array bind the adapter. An empty array shows "No
                    // data available".
                    if (activity.schoolList.size() > 0) {
                        activity.listView.setAdapter(activity.schoolAdapter);
                    } else {
                        Typeface font = Typeface.createFromAsset(activity.getAssets(), "fonts/times.ttf");
                        Dialog dialog = new CustomAlert().showAlertDialog(activity, font, "No data available");
                        ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
                        ImageView no = (ImageView) dialog.findViewById(R.id.no);
                        yes.setVisibility(View.GONE);
                        // Only the "no" button is shown, and it is wired to
                        // SchoolsListFinishDismissListener.
                        no.setOnClickListener(new SchoolsListFinishDismissListener(activity, dialog));
                    }
                } else if (responseCode.equalsIgnoreCase("201")) {
                    // Code 201 shows Status, and the "no" button goes to
                    // SchoolsListFinishDismissListener.
                    Typeface font = Typeface.createFromAsset(activity.getAssets(), "fonts/times.ttf");
                    Dialog dialog = new CustomAlert().showAlertDialog(activity, font, status);
                    ((ImageView) dialog.findViewById(R.id.yes)).setVisibility(View.GONE);
                    ((ImageView) dialog.findViewById(R.id.no)).setOnClickListener(new SchoolsListFinishDismissListener(activity, dialog));
                } else {
                    // Any other code shows Status, and the "no" button goes to
                    // SchoolsListAlertDismissListener.
                    Typeface font = Typeface.createFromAsset(activity.getAssets(), "fonts/times.ttf");
                    Dialog dialog = new CustomAlert().showAlertDialog(activity, font, status);
                    ((ImageView) dialog.findViewById(R.id.yes)).setVisibility(View.GONE);
                    ((ImageView) dialog.findViewById(R.id.no)).setOnClickListener(new SchoolsListAlertDismissListener(activity, dialog));
                }
            }
        } catch (JSONException e) {
            // Parse errors are logged only; the user gets no alert from this path.
            e.printStackTrace();
        }
    }
}
