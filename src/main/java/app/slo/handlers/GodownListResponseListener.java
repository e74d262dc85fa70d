/*
 * Parses the godown list reply into the activity's godowns list as [GodownID, GodownName] pairs,
 * then either binds the adapter to the list view or shows an alert. The Response_Code picks the
 * branch. 200 loads rows. 201 shows Status, and closing that alert finishes the screen. Any other
 * code shows Status, and closing only dismisses the alert. A JSON parse failure shows a
 * server-exception alert. Every path first dismisses the progress dialog.
 */
package app.slo.handlers;

import android.app.Dialog;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.Response;
import com.tcs.stms.R;
import com.tcs.stms.StockMonitoring.SLO.GodownListActivity;
import com.tcs.stms.helper.CustomAlert;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GodownListResponseListener implements Response.Listener<String> {
    public final GodownListActivity activity;

    public GodownListResponseListener(GodownListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        activity.progressDialog.dismiss();
        try {
            // The list is reset before parsing, so a failed or non-200 reply leaves an empty
            // godowns list rather than old rows.
            activity.godowns = new ArrayList<>();
            JSONObject object = new JSONObject(response);
            // An empty JSON object matches no branch: no alert appears and the list stays empty.
            if (object.length() > 0) {
                String status = object.optString("Status");
                String responseCode = object.optString("Response_Code");
                // Codes are compared as strings, ignoring case. A missing Response_Code becomes an
                // empty string and falls to the final else.
                if (responseCode.equalsIgnoreCase("200")) {
                    // getJSONArray throws if the key is absent. The catch below then shows an alert.
                    JSONArray jsonArray = object.getJSONArray("SLO_Godown_details");
                    for (int index = 0; index < jsonArray.length(); index++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(index);
                        // Each row holds two strings: index 0 is the godown ID and index 1 its
                        // name. Missing fields become empty strings.
                        ArrayList<String> list = new ArrayList<>();
                        list.add(jsonObject.optString("GodownID"));
                        list.add(jsonObject.optString("GodownName"));
                        activity.godowns.add(list);
                    }
                    // The adapter is an inner class of the activity, hence activity.new. It is
                    // built even when no rows were parsed.
                    activity.godownAdapter = activity.new GodownAdapter(activity, 0);
                    // Example: a reply with three godowns binds the adapter. An empty
                    // SLO_Godown_details array shows "No data available" instead.
                    if (activity.godowns.size() > 0) {
                        activity.godownListView.setAdapter(activity.godownAdapter);
                    } else {
                        Typeface font = Typeface.createFromAsset(activity.getAssets(), "fonts/times.ttf");
                        Dialog dialog = new CustomAlert().showAlertDialog(activity, font, "No data available");
                        ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
                        ImageView no = (ImageView) dialog.findViewById(R.id.no);
                        // Only the no button stays visible, and pressing it finishes the activity
                        // and dismisses the alert.
                        yes.setVisibility(View.GONE);
                        no.setOnClickListener(new GodownListFinishAndDismissListener(activity, dialog));
                    }
                } else if (responseCode.equalsIgnoreCase("201")) {
                    // Code 201: the server's Status text is shown, and closing the alert also
                    // finishes the screen.
                    Typeface font = Typeface.createFromAsset(activity.getAssets(), "fonts/times.ttf");
                    Dialog dialog = new CustomAlert().showAlertDialog(activity, font, status);
                    ((ImageView) dialog.findViewById(R.id.yes)).setVisibility(View.GONE);
                    ((ImageView) dialog.findViewById(R.id.no)).setOnClickListener(new GodownListFinishAndDismissListener(activity, dialog));
                } else {
                    // Other codes also show Status, but closing only dismisses the alert and the
                    // screen stays open.
                    Typeface font = Typeface.createFromAsset(activity.getAssets(), "fonts/times.ttf");
                    Dialog dialog = new CustomAlert().showAlertDialog(activity, font, status);
                    ((ImageView) dialog.findViewById(R.id.yes)).setVisibility(View.GONE);
                    ((ImageView) dialog.findViewById(R.id.no)).setOnClickListener(new GodownListCloseListener(activity, dialog));
                }
            }
        } catch (JSONException e) {
            // Parse errors are logged and shown in an alert that only dismisses itself.
            e.printStackTrace();
            Typeface font = Typeface.createFromAsset(activity.getAssets(), "fonts/times.ttf");
            Dialog dialog = new CustomAlert().showAlertDialog(activity, font, activity.getResources().getString(R.string.server_exception));
            ((ImageView) dialog.findViewById(R.id.yes)).setVisibility(View.GONE);
            ((ImageView) dialog.findViewById(R.id.no)).setOnClickListener(new GodownListCloseListener(activity, dialog));
        }
    }
}
