/*
 * Parses the GLO stock-list reply into GLODisplayActivity and decides what the screen shows.
 * Response_Code picks the path: 200 turns each GLO_Stock_Material_details entry into a five-string
 * row, passes the rows to Common and binds the list view; 201 and other codes show the Status text
 * in an alert. The listener writes the activity's shared progressDialog, stockList and adapter
 * fields, so progressDialog must be set before the reply arrives.
 */
package app.glo.listeners;

import android.app.Dialog;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.Response;
import com.tcs.stms.R;
import com.tcs.stms.StockMonitoring.GLO.GLODisplayActivity;
import com.tcs.stms.helper.Common;
import com.tcs.stms.helper.CustomAlert;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Volley callback for the stock list. It fills stockList, passes the rows to Common and binds the
 * list view.
 */
public class GloDisplayResponseListener implements Response.Listener {
    public final GLODisplayActivity activity;

    public GloDisplayResponseListener(GLODisplayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object result) {
        String response = (String) result;
        // Closed before parsing so the spinner goes away on every reply, including one that fails
        // to parse.
        activity.progressDialog.dismiss();
        try {
            // stockList is replaced on each reply, so rows from an earlier reply never mix with
            // new ones, and it stays empty if parsing fails.
            activity.stockList = new ArrayList<>();
            JSONObject jsonObject = new JSONObject(response);
            // An empty JSON object passes none of the branches, so the screen shows neither a list
            // nor an alert.
            if (jsonObject.length() > 0) {
                String status = jsonObject.optString("Status");
                String responseCode = jsonObject.optString("Response_Code");
                // The code is compared as text, ignoring case, so a numeric 200 in the JSON also
                // matches because optString turns it into "200".
                if (responseCode.equalsIgnoreCase("200")) {
                    // getJSONArray throws when the key is missing, and the catch below then only
                    // prints the stack trace.
                    JSONArray jsonArray = jsonObject.getJSONArray("GLO_Stock_Material_details");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject item = jsonArray.getJSONObject(i);
                        // Row order is fixed: 0 DispatchedQuantity, 1 MaterialID, 2 MaterialName,
                        // 3 StockAvailable, 4 ReceivedQuantity; code reading stockList must use
                        // these positions.
                        ArrayList<String> row = new ArrayList<>();
                        row.add(item.optString("DispatchedQuantity"));
                        row.add(item.optString("MaterialID"));
                        row.add(item.optString("MaterialName"));
                        row.add(item.optString("StockAvailable"));
                        row.add(item.optString("ReceivedQuantity"));
                        activity.stockList.add(row);
                    }
                    // The adapter is built even for an empty list but attached only when at least
                    // one row exists.
                    activity.adapter = activity.new StockAdapter(activity, 0);
                    if (activity.stockList.size() > 0) {
                        // Common receives the same list object before the list view is bound.
                        Common.setGloStockAvailablity(activity.stockList);
                        activity.stockListView.setAdapter(activity.adapter);
                    } else {
                        // A 200 reply with an empty array shows "No data available" with yes
                        // hidden; no finishes the screen through GloDisplayFinishListener.
                        Typeface font = Typeface.createFromAsset(activity.getAssets(), "fonts/times.ttf");
                        Dialog dialog = new CustomAlert().showAlertDialog(activity, font, "No data available");
                        ImageView imgYes = (ImageView) dialog.findViewById(R.id.yes);
                        ImageView imgNo = (ImageView) dialog.findViewById(R.id.no);
                        imgYes.setVisibility(View.GONE);
                        imgNo.setOnClickListener(new GloDisplayFinishListener(activity));
                    }
                } else if (responseCode.equalsIgnoreCase("201")) {
                    // Code 201 shows the server's Status text, and its no button closes both the
                    // screen and the alert.
                    Typeface font = Typeface.createFromAsset(activity.getAssets(), "fonts/times.ttf");
                    Dialog dialog = new CustomAlert().showAlertDialog(activity, font, status);
                    ((ImageView) dialog.findViewById(R.id.yes)).setVisibility(View.GONE);
                    ((ImageView) dialog.findViewById(R.id.no)).setOnClickListener(new GloDisplayCloseDismissListener(activity, dialog));
                } else {
                    // Other codes also show the Status text, and the button is handled by
                    // DismissDialogClickListener.
                    Typeface font = Typeface.createFromAsset(activity.getAssets(), "fonts/times.ttf");
                    Dialog dialog = new CustomAlert().showAlertDialog(activity, font, status);
                    ((ImageView) dialog.findViewById(R.id.yes)).setVisibility(View.GONE);
                    ((ImageView) dialog.findViewById(R.id.no)).setOnClickListener(new DismissDialogClickListener(activity, dialog));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
