/*
 * Parses the godown material reply into rows for the activity's list, or shows an alert. After
 * dismissing the progress dialog and resetting activity.materialRows, it stores Status in
 * activity.pendingStatus and branches on Response_Code. Code 200 maps each
 * SLO_Godown_Material_details element to a six-item row and attaches a new StockListAdapter when
 * rows exist. An empty list or code 201 shows an alert wired to
 * GodownMaterialsFinishAndDismissListener, and any other code one wired to
 * GodownMaterialsCloseListener.
 */
package app.slo.handlers;

import android.app.Dialog;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.Response;
import com.tcs.stms.R;
import com.tcs.stms.StockMonitoring.SLO.SLOGodownMaterialsActivity;
import com.tcs.stms.helper.CustomAlert;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GodownMaterialsResponseListener implements Response.Listener<String> {
    private final SLOGodownMaterialsActivity activity;

    public GodownMaterialsResponseListener(SLOGodownMaterialsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        activity.progressDialog.dismiss();
        try {
            activity.materialRows = new ArrayList<>();
            JSONObject jsonResponse = new JSONObject(response);
            // An empty object skips all branches: no rows, no alert, and pendingStatus keeps its
            // previous value.
            if (jsonResponse.length() > 0) {
                // Status is kept on the activity and is overwritten on every non-empty reply,
                // including a 200.
                activity.pendingStatus = jsonResponse.optString("Status");
                String responseCode = jsonResponse.optString("Response_Code");
                if (responseCode.equalsIgnoreCase("200")) {
                    // getJSONArray throws if the key is missing or not an array, which lands in
                    // the catch below.
                    JSONArray materials = jsonResponse.getJSONArray("SLO_Godown_Material_details");
                    for (int i = 0; i < materials.length(); i++) {
                        JSONObject material = materials.getJSONObject(i);
                        // Row layout by index: 0 id, 1 name, 2 stock available, 3 dispatched
                        // quantity, 4 received quantity, 5 a starting value.
                        ArrayList<String> row = new ArrayList<>();
                        row.add(material.optString("MaterialID"));
                        row.add(material.optString("MaterialName"));
                        row.add(material.optString("StockAvailable"));
                        row.add(material.optString("DispatchedQuantity"));
                        row.add(material.optString("ReceivedQuantity"));
                        // Index 5 starts as the text "0" for every row; this listener never sets
                        // it to anything else.
                        row.add("0");
                        activity.materialRows.add(row);
                    }
                    // The adapter is built even with no rows, but it is attached to the list view
                    // only when at least one row exists.
                    activity.adapter = activity.new StockListAdapter(activity, 0);
                    if (activity.materialRows.size() > 0) {
                        activity.materialListView.setAdapter(activity.adapter);
                    } else {
                        Typeface font = Typeface.createFromAsset(activity.getAssets(), "fonts/times.ttf");
                        Dialog dialog = new CustomAlert().showAlertDialog(activity, font, "No data available");
                        ImageView yesButton = dialog.findViewById(R.id.yes);
                        ImageView noButton = dialog.findViewById(R.id.no);
                        // The no button is left as the only way to close this alert.
                        yesButton.setVisibility(View.GONE);
                        noButton.setOnClickListener(new GodownMaterialsFinishAndDismissListener(activity, dialog));
                    }
                } else if (responseCode.equalsIgnoreCase("201")) {
                    // 201 shows pendingStatus and closes with the same listener as the empty-list
                    // case.
                    Typeface font = Typeface.createFromAsset(activity.getAssets(), "fonts/times.ttf");
                    Dialog dialog = new CustomAlert().showAlertDialog(activity, font, activity.pendingStatus);
                    ((ImageView) dialog.findViewById(R.id.yes)).setVisibility(View.GONE);
                    ((ImageView) dialog.findViewById(R.id.no)).setOnClickListener(new GodownMaterialsFinishAndDismissListener(activity, dialog));
                } else {
                    // Any other code, including a missing one, uses a different close listener
                    // from the 200 and 201 cases.
                    Typeface font = Typeface.createFromAsset(activity.getAssets(), "fonts/times.ttf");
                    Dialog dialog = new CustomAlert().showAlertDialog(activity, font, activity.pendingStatus);
                    ((ImageView) dialog.findViewById(R.id.yes)).setVisibility(View.GONE);
                    ((ImageView) dialog.findViewById(R.id.no)).setOnClickListener(new GodownMaterialsCloseListener(activity, dialog));
                }
            }
        } catch (JSONException e) {
            // A parse failure is only logged: no alert is shown, and materialRows keeps any rows
            // added before the failure, with no adapter attached.
            e.printStackTrace();
        }
    }
}
