package app.slo.handlers;

import android.app.Dialog;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.Response;
import com.tcs.stms.R;
import com.tcs.stms.StockMonitoring.SLO.MandalListActivity;
import com.tcs.stms.helper.CustomAlert;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MandalListResponseListener implements Response.Listener<String> {
    public final MandalListActivity activity;

    public MandalListResponseListener(MandalListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        // Dismissed before parsing, so the spinner is gone whichever branch runs, including a
        // parse failure.
        activity.progressDialog.dismiss();

        try {
            // Replaced before parsing so rows from an earlier reply never mix with this one; a
            // failure mid-loop leaves it empty or partly filled.
            activity.mandals = new ArrayList<ArrayList<String>>();

            JSONObject jResult = new JSONObject(response);

            // An empty object {} takes no branch, so nothing is shown.
            if(jResult.length() > 0) {
                String Status = jResult.optString("Status");
                String RespCode = jResult.optString("Response_Code");

                // Codes are compared as text; a missing Response_Code reads as "" and falls
                // through to the last branch.
                if (RespCode.equalsIgnoreCase("200")) {

                    JSONArray mandalArray = jResult.getJSONArray("SLO_Mandal_details");
                    for(int i=0;i<mandalArray.length();i++) {
                        JSONObject mandalObject = mandalArray.getJSONObject(i);
                        ArrayList<String> mandalArrayList = new ArrayList<String>();
                        // Each row holds the id at index 0 and the name at index 1; a missing
                        // field becomes an empty string.
                        mandalArrayList.add(mandalObject.optString("MandalID"));
                        mandalArrayList.add(mandalObject.optString("MandalName"));
                        activity.mandals.add(mandalArrayList);
                    }

                    // The adapter is built even for zero rows but attached only when at least one
                    // row exists.
                    activity.mandalAdapter = activity.new MandalAdapter(activity, 0);
                    if(activity.mandals.size() > 0) {
                        activity.mandalListView.setAdapter(activity.mandalAdapter);
                    } else {
                        Typeface face = Typeface.createFromAsset(activity.getAssets(), "fonts/times.ttf");
                        CustomAlert alert = new CustomAlert();
                        final Dialog dialog = alert.showAlertDialog(activity, face, "No data available");
                        ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
                        ImageView no = (ImageView) dialog.findViewById(R.id.no);
                        yes.setVisibility(View.GONE);
                        // Only the no button stays visible; tapping it finishes the activity and
                        // closes the dialog.
                        no.setOnClickListener(new MandalListFinishDismissListener(activity, dialog));
                    }

                } else if(RespCode.equalsIgnoreCase("201")) {
                    Typeface face = Typeface.createFromAsset(activity.getAssets(), "fonts/times.ttf");
                    CustomAlert alert = new CustomAlert();
                    final Dialog dialog = alert.showAlertDialog(activity, face, Status);
                    ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
                    ImageView no = (ImageView) dialog.findViewById(R.id.no);
                    yes.setVisibility(View.GONE);
                    no.setOnClickListener(new MandalListFinishDismissListener(activity, dialog));
                } else {
                    Typeface face = Typeface.createFromAsset(activity.getAssets(), "fonts/times.ttf");
                    CustomAlert alert = new CustomAlert();
                    final Dialog dialog = alert.showAlertDialog(activity, face, Status);
                    ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
                    ImageView no = (ImageView) dialog.findViewById(R.id.no);
                    yes.setVisibility(View.GONE);
                    // Here the dialog is only dismissed, so the user stays on the mandal list.
                    no.setOnClickListener(new MandalListAlertDismissListener(activity, dialog));
                }
            }
        } catch (JSONException e) {
            // A JSONException, such as a missing SLO_Mandal_details array under code 200, is
            // printed and no alert is shown.
            e.printStackTrace();
        }
    }
}
