/*
 * Shows three receipt tiles (cement, sand, steel) and, on start, fetches depot and supplier lists
 * into Common for the screens those tiles open. onCreate builds a blocking progress dialog, then
 * either calls DailyReceiptsNames or, when offline, shows an alert whose dismissal closes the
 * dashboard. DailyReceiptsNames posts a GET_DAILY_RECEIPTS_NAMES request. On a 200 reply,
 * parseJson turns the two arrays into rows of [id, name, type], each list headed by a "Select"
 * placeholder, and stores them with Common.setDepotNames and Common.setSupplierNames. The cement
 * form reads the supplier list in its own onCreate, so a cement screen opened before the reply is
 * parsed does not see this reply's rows.
 */
package com.tcs.stms.DailyReceipts;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import app.support.ContextHelper;

import app.util.ApiHelper;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.tcs.stms.R;
import com.tcs.stms.helper.Common;
import com.tcs.stms.helper.CustomAlert;
import com.tcs.stms.helper.RequestSingleton;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DailyReceiptsDashboardActivity extends AppCompatActivity {

    /**
     * dataList starts null and is replaced on each parse, while supplierNames is created once with
     * the activity and parseJson appends rows to it, header row included.
     */
    private ArrayList<ArrayList<String>> dataList, supplierNames = new ArrayList<ArrayList<String>>();
    private ProgressDialog progressDialog;
    private LinearLayout cement, sand, steel;

    /**
     * Posts only User_Name, Version, SCH_Phase and the Module name to the same ValidateFEDetails
     * endpoint the cement form uses; no school or supplier fields are sent.
     */
    private void DailyReceiptsNames() {

        final String url = ApiHelper.buildUrl(new StringBuilder(), "ValidateFEDetails");

        JSONObject request = ApiHelper.createRequestJson(progressDialog);
        try {

            request.put("User_Name", Common.getUserName());//getUserName
            request.put("Version", Common.getVersion());//getVersion
            request.put("SCH_Phase", Common.getPhase());
            request.put("Module", "GET_DAILY_RECEIPTS_NAMES");

            final String mRequestBody = request.toString();


            ContextHelper.prepareContext(this);

            StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    progressDialog.dismiss();
                    parseJson(response);

                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {

                    // A Volley failure only dismisses and alerts; nothing is stored in Common, and
                    // the dashboard stays open with its tiles usable.
                    progressDialog.dismiss();
                    Typeface type = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    CustomAlert customAlert = new CustomAlert();
                    final Dialog builder = customAlert.showAlertDialog(DailyReceiptsDashboardActivity.this, type, getResources().getString(R.string.server_error));
                    ImageView ok = builder.findViewById(R.id.yes);
                    ImageView no = builder.findViewById(R.id.no);
                    no.setVisibility(View.GONE);
                    ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            builder.dismiss();
                        }
                    });
                }
            }) {

                @Override
                public byte[] getBody() throws AuthFailureError {
                    try {
                        return mRequestBody == null ? null : mRequestBody.getBytes("utf-8");
                    } catch (UnsupportedEncodingException uee) {
                        VolleyLog.e("Unsupported Encoding while trying to get the bytes of %s using %s", mRequestBody, "utf-8");
                        return null;
                    }
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    return ApiHelper.headerMap("Content-Type", "application/json; charset=utf-8");
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";

                }
            };


            // Same timing as the cement form: 20 s for the first attempt, then one retry allowed
            // 40 s.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
            RequestSingleton.getInstance(DailyReceiptsDashboardActivity.this).addToRequestQueue(stringRequest);
        } catch (JSONException e) {
            e.printStackTrace();
            progressDialog.dismiss();
            Typeface type = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
            CustomAlert customAlert = new CustomAlert();
            final Dialog builder = customAlert.showAlertDialog(DailyReceiptsDashboardActivity.this, type, getResources().getString(R.string.server_exception));
            ImageView ok = (ImageView) builder.findViewById(R.id.yes);
            ImageView no = (ImageView) builder.findViewById(R.id.no);
            no.setVisibility(View.GONE);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    builder.dismiss();
                }
            });
        }
    }


    /**
     * Response_Code picks the branch: 200 rebuilds the depot list and extends the supplier list,
     * while 201 and every other code only show Status. A JSON parse error prints a stack trace
     * without any alert, and nothing reaches Common.
     */
    private void parseJson(String response) {

        try {
            dataList = new ArrayList<ArrayList<String>>();
            JSONObject jsonResponse = new JSONObject(response);

            if (jsonResponse.length() > 0) {

                String statusMsg = jsonResponse.optString("Status");
                String code = jsonResponse.optString("Response_Code");

                if (code.equalsIgnoreCase("200")) {

                    JSONArray depotNames = jsonResponse.optJSONArray("Get_Depot_Names");
                    ArrayList<String> mValue = new ArrayList<String>();
                    // This placeholder row goes first in the depot list, ahead of the server rows.
                    mValue.add("00");
                    mValue.add("Select");
                    mValue.add("Sand");
                    dataList.add(mValue);

                    // optJSONArray gives null for a missing or non-array key, and the null check
                    // in the loop condition then leaves just the header row. A reply with two
                    // depot objects yields three rows, and any absent field becomes "" through
                    // optString.
                    for (int i = 0; depotNames != null && i < depotNames.length(); i++) {
                        JSONObject branchName = depotNames.optJSONObject(i);
                        ArrayList<String> data = new ArrayList<String>();
                        data.add(branchName.optString("SUPPLIER_ID"));
                        data.add(branchName.optString("SUPPLIER_NAME"));
                        data.add(branchName.optString("TYPE"));
                        dataList.add(data);
                    }

                    JSONArray supplierNamesObj = jsonResponse.optJSONArray("Get_Supplier_Names");
                    ArrayList<String> mValues = new ArrayList<String>();
                    mValues.add("00");
                    mValues.add("Select");
                    // This header sits at position 0, which the cement form's spinner treats as no
                    // supplier chosen.
                    mValues.add("Cement");
                    supplierNames.add(mValues);

                    // Same handling as the depot loop: a missing array adds nothing, and each
                    // object adds one [SUPPLIER_ID, SUPPLIER_NAME, TYPE] row.
                    for (int i = 0; supplierNamesObj != null && i < supplierNamesObj.length(); i++) {
                        JSONObject branchName = supplierNamesObj.optJSONObject(i);
                        ArrayList<String> data = new ArrayList<String>();
                        data.add(branchName.optString("SUPPLIER_ID"));
                        data.add(branchName.optString("SUPPLIER_NAME"));
                        data.add(branchName.optString("TYPE"));
                        supplierNames.add(data);
                    }


                    if (dataList != null) {
                        Common.setDepotNames(dataList);
                    }
                    if (supplierNames != null) {
                        Common.setSupplierNames(supplierNames);
                    }

                } else if (code.equalsIgnoreCase("201")) {
                    Typeface type = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    CustomAlert customAlert = new CustomAlert();
                    final Dialog builder = customAlert.showAlertDialog(this, type, statusMsg);
                    ImageView ok = builder.findViewById(R.id.yes);
                    ImageView no = builder.findViewById(R.id.no);
                    ok.setVisibility(View.GONE);
                    no.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                            builder.dismiss();
                        }
                    });
                } else {
                    Typeface type = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    CustomAlert customAlert = new CustomAlert();
                    final Dialog builder = customAlert.showAlertDialog(this, type, statusMsg);
                    ImageView ok = builder.findViewById(R.id.yes);
                    ImageView no = builder.findViewById(R.id.no);
                    ok.setVisibility(View.GONE);
                    no.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            builder.dismiss();
                        }
                    });
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Unlike the cement form's AlertUser, dismissing here also finishes this activity, so the
     * offline alert in onCreate closes the dashboard.
     */
    public void AlertUser(String msg) {

        Typeface type = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
        CustomAlert customAlert = new CustomAlert();
        final Dialog builder = customAlert.showAlertDialog(this, type, msg);
        ImageView ok = builder.findViewById(R.id.yes);
        ImageView no = builder.findViewById(R.id.no);
        ok.setVisibility(View.GONE);
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
                finish();
            }
        });
    }

    /**
     * With no active network the info is null and the result is false; otherwise it is true while
     * the network is connected or still connecting.
     */
    public boolean isConnectingToInternet() {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_receipts_dashboard);

        cement = findViewById(R.id.Cement);
        sand = findViewById(R.id.Sand);
        steel = findViewById(R.id.Steel);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait....");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        // The fetch starts once per creation of this activity, and nothing in this class starts it
        // again later.
        if (isConnectingToInternet()) {
            DailyReceiptsNames();
        } else {
            AlertUser("No internet connection...Please turn on the internet");
        }

        // Opens the cement form without setting any material in Common; that screen reads the
        // supplier list instead.
        cement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent cement = new Intent(DailyReceiptsDashboardActivity.this, DailyReceiptsActivity.class);
                startActivity(cement);
            }
        });

        // Sand and steel both open DailyReceiptSandActivity; the string set with
        // Common.setSandSteel just before starting it is the only difference between the two taps.
        sand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Common.setSandSteel("Sand");
                Intent cement = new Intent(DailyReceiptsDashboardActivity.this, DailyReceiptSandActivity.class);
                startActivity(cement);
            }
        });

        steel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Common.setSandSteel("Steel");
                Intent cement = new Intent(DailyReceiptsDashboardActivity.this, DailyReceiptSandActivity.class);
                startActivity(cement);
            }
        });
    }
}
