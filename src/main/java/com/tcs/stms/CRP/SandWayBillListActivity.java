/*
 * Loads the way bills for the CRP role as soon as the screen is created. It sends one Volley POST
 * whose Module is "SAND WAYBILL DATA", with user, version and phase only, and no role or way bill
 * number. parseJson turns each element of Get_Sand_Waybill_Data into a three-string row and hands
 * the list to SandWayBillAdapter. An empty list, a non-200 code, a Volley error and a JSON failure
 * each end in AlertUser. Its close flag decides whether dismissing the alert also leaves for
 * CRPDashboard through the overridden onBackPressed.
 */
package com.tcs.stms.CRP;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.ApiHelper;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.tcs.stms.Adapters.SandWayBillAdapter;
import com.tcs.stms.R;
import com.tcs.stms.helper.Common;
import com.tcs.stms.helper.CustomAlert;
import com.tcs.stms.helper.RequestSingleton;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * CRP list of the sand way bills to receive ("SAND WAYBILL DATA" without a way bill number). A row
 * opens SandReceivingSubmissionActivity through SandWayBillAdapter.
 */
public class SandWayBillListActivity extends AppCompatActivity {

    /**
     * The list gets its layout manager and adapter only after a non-empty reply; until then, and
     * after any failure, it stays empty.
     */
    private RecyclerView waybillRV;
    private ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sand_way_bill_list);
        waybillRV = findViewById(R.id.sandWayBillRV);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait....");
        // Not cancelable, so the list cannot be used while the request is in flight.
        progressDialog.setCancelable(false);
        // The list is fetched once per creation of this activity; nothing here reloads it later.
        getWayBills();
    }

    private void getWayBills() {
        String url = ApiHelper.buildUrl(new StringBuilder(), "ValidateFEDetails");
        progressDialog.show();
        try {
            JSONObject obj = new JSONObject();
            obj.put("User_Name", Common.getUserName());
            obj.put("Version", Common.getVersion());
            obj.put("SCH_Phase", Common.getPhase());
            // The same endpoint serves the dispatch submission; this Module value selects the way
            // bill listing.
            obj.put("Module", "SAND WAYBILL DATA");
            final String mRequestBody = obj.toString();
            StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    progressDialog.dismiss();
                    parseJson(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialog.dismiss();
                    // Passes close false, so dismissing leaves the empty list on screen and only
                    // the back key leaves.
                    AlertUser(getResources().getString(R.string.server_error), false);
                }
            }) {
                @Override
                public byte[] getBody() throws AuthFailureError {
                    return mRequestBody.getBytes(StandardCharsets.UTF_8);
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };
            // The timeout is 20000 ms with one retry; multiplier 1.0 doubles it to 40000 ms for
            // that retry.
            request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
            RequestSingleton.getInstance(this).addToRequestQueue(request);
        } catch (JSONException e) {
            e.printStackTrace();
            progressDialog.dismiss();
            AlertUser(getResources().getString(R.string.server_exception), false);
        }
    }

    private void parseJson(String response) {
        try {
            JSONObject object = new JSONObject(response);
            // optString gives "" when the code is absent, which falls to the Status branch below.
            if (object.optString("Response_Code").equalsIgnoreCase("200")) {
                ArrayList<ArrayList<String>> waybillList = new ArrayList<>();
                JSONArray array = object.optJSONArray("Get_Sand_Waybill_Data");
                // A missing Get_Sand_Waybill_Data array gives a null array, which counts as zero
                // rows and leads to "No data available".
                for (int i = 0; array != null && i < array.length(); i++) {
                    JSONObject row = array.optJSONObject(i);
                    ArrayList<String> list = new ArrayList<>();
                    // Row order is the contract with SandWayBillAdapter: 0 vehicle, 1 way bill
                    // number, 2 school id. Missing fields become "". Example:
                    // {"VechileNo":"V1","WayBillNo":"W7","sspschoolId":"S3"} becomes
                    // ["V1","W7","S3"].
                    list.add(row.optString("VechileNo"));
                    list.add(row.optString("WayBillNo"));
                    list.add(row.optString("sspschoolId"));
                    waybillList.add(list);
                }
                if (waybillList.size() > 0) {
                    // The list is vertical and not reversed, so rows appear in the server's order.
                    waybillRV.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
                    waybillRV.setAdapter(new SandWayBillAdapter(this, waybillList));
                } else {
                    // With nothing to show, close is true, so dismissing returns to the dashboard.
                    AlertUser("No data available", true);
                }
            } else {
                // Any code other than 200 shows the server's Status text and also closes the
                // screen on dismiss.
                AlertUser(object.optString("Status"), true);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A reply that is not valid JSON shows server_exception and keeps the screen open.
            AlertUser(getResources().getString(R.string.server_exception), false);
        }
    }

    /**
     * One-button alert; with close set the screen goes back to the dashboard.
     */
    public void AlertUser(String message, final boolean close) {
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
        final Dialog dialog = new CustomAlert().showAlertDialog(SandWayBillListActivity.this, typeface, message);
        ImageView yes = dialog.findViewById(R.id.yes);
        ImageView no = dialog.findViewById(R.id.no);
        // Here the no image is the only button left, and it both dismisses and, when close is set,
        // navigates.
        yes.setVisibility(View.GONE);
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (close) {
                    // This calls the override below, so it starts CRPDashboard instead of just
                    // finishing this activity.
                    onBackPressed();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, CRPDashboard.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
