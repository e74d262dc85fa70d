package app.slo.handlers;

import android.app.Dialog;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;

import com.tcs.stms.R;
import com.tcs.stms.StockMonitoring.SLO.SLODisplayActivity;
import com.tcs.stms.helper.Common;
import com.tcs.stms.helper.CustomAlert;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.Response;

public class SLODisplayResponseListener implements Response.Listener<String> {
    public final SLODisplayActivity activity;

    public SLODisplayResponseListener(SLODisplayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        // Dismissed before parsing, so the spinner is gone in every branch, including the
        // exception path.
        activity.progressDialog.dismiss();

        try {
            // Replaced before parsing so an earlier reply's rows never mix with this one; a
            // failure mid-loop leaves it empty or partly filled.
            activity.displayRows = new ArrayList<ArrayList<String>>();

            JSONObject jResult = new JSONObject(response);

            // An empty object {} takes no branch and shows nothing.
            if(jResult.length() > 0) {
                String Status = jResult.optString("Status");
                String RespCode = jResult.optString("Response_Code");

                // Codes are compared as text; a missing Response_Code reads as "" and lands in the
                // final else branch.
                if (RespCode.equalsIgnoreCase("200")) {

                    JSONArray displayArray = jResult.getJSONArray("SLO_Godown_Material_details");
                    for(int i=0;i<displayArray.length();i++) {
                        JSONObject displayObject = displayArray.getJSONObject(i);
                        ArrayList<String> displayArrayList = new ArrayList<String>();
                        // Row layout: 0 DispatchedQuantity, 1 MaterialID, 2 MaterialName, 3
                        // StockAvailable, 4 StockProcured, all as strings; a missing field becomes
                        // "". For example, an entry with only MaterialName gives ["", "", name,
                        // "", ""].
                        displayArrayList.add(displayObject.optString("DispatchedQuantity"));
                        displayArrayList.add(displayObject.optString("MaterialID"));
                        displayArrayList.add(displayObject.optString("MaterialName"));
                        displayArrayList.add(displayObject.optString("StockAvailable"));
                        displayArrayList.add(displayObject.optString("StockProcured"));
                        activity.displayRows.add(displayArrayList);
                    }

                    // Built even when no rows came back, but attached only when at least one row
                    // exists.
                    activity.displayAdapter = activity.new SLODisplayAdapter(activity, 0);
                    if(activity.displayRows.size() > 0) {
                        // Common receives the parsed rows only when there is at least one, so an
                        // empty reply never reaches it.
                        Common.setSloStockAvailablity(activity.displayRows);
                        activity.displayListView.setAdapter(activity.displayAdapter);
                    } else {
                        Typeface face = Typeface.createFromAsset(activity.getAssets(), "fonts/times.ttf");
                        CustomAlert alert = new CustomAlert();
                        final Dialog dialog = alert.showAlertDialog(activity, face, "No data available");
                        ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
                        ImageView no = (ImageView) dialog.findViewById(R.id.no);
                        yes.setVisibility(View.GONE);
                        // The empty-list and "201" alerts give the no button a
                        // SloDisplayFinishDismissListener.
                        no.setOnClickListener(new SloDisplayFinishDismissListener(activity, dialog));
                    }

                } else if(RespCode.equalsIgnoreCase("201")) {
                    Typeface face = Typeface.createFromAsset(activity.getAssets(), "fonts/times.ttf");
                    CustomAlert alert = new CustomAlert();
                    final Dialog dialog = alert.showAlertDialog(activity, face, Status);
                    ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
                    ImageView no = (ImageView) dialog.findViewById(R.id.no);
                    yes.setVisibility(View.GONE);
                    no.setOnClickListener(new SloDisplayFinishDismissListener(activity, dialog));
                } else {
                    Typeface face = Typeface.createFromAsset(activity.getAssets(), "fonts/times.ttf");
                    CustomAlert alert = new CustomAlert();
                    final Dialog dialog = alert.showAlertDialog(activity, face, Status);
                    ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
                    ImageView no = (ImageView) dialog.findViewById(R.id.no);
                    yes.setVisibility(View.GONE);
                    // Other codes, and the parse failure below, use
                    // SloDisplayDialogDismissListener instead.
                    no.setOnClickListener(new SloDisplayDialogDismissListener(activity, dialog));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // On a parse failure the stack trace is printed and the server_exception message is
            // shown with only the no button.
            Typeface face = Typeface.createFromAsset(activity.getAssets(), "fonts/times.ttf");
            CustomAlert alert = new CustomAlert();
            final Dialog dialog = alert.showAlertDialog(activity, face, activity.getResources().getString(R.string.server_exception));
            ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
            ImageView no = (ImageView) dialog.findViewById(R.id.no);
            yes.setVisibility(View.GONE);
            no.setOnClickListener(new SloDisplayDialogDismissListener(activity, dialog));
        }
    }
}
