/*
 * Lists the mandals for the district held in Common.getSLODistrictID() in the supplier CPM
 * grievance workflow. onCreate reads the "Flag" intent extra and then calls hitService, which
 * posts a JSON body naming module SUPPLIER CPM GRIEVANCE MANDALS to ValidateFEDetails. Volley
 * later passes the reply to parseJson, which fills supplierMandalList and binds it through
 * SupplierMandalAdapter together with the flag. Failures end in a single-button alert, and a
 * non-200 reply also closes the screen once the alert is confirmed.
 */
package com.tcs.stms.CPMGreivance;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.tcs.stms.Adapters.SupplierMandalAdapter;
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
import app.util.ApiHelper;
import app.support.ContextHelper;

public class SLOGrievanceMandalList extends AppCompatActivity {

    private RecyclerView supplierMandalRV;
    private ImageView backImg;
    public SupplierMandalAdapter supplierMandalAdapter;
    /**
     * Holds two-element rows [block name, block code] from parseJson, in the position order the
     * adapter reads. Rows are appended without clearing, so calling hitService again on the same
     * instance would add a second copy of every row.
     */
    public ArrayList<ArrayList<String>> supplierMandalList = null;
    public ProgressDialog progressDialog;
    /**
     * Decides the SubModule sent in the request and is passed to the adapter. It must be set
     * before hitService runs.
     */
    private String flag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slo_greivance_mandal_list);

        supplierMandalList = new ArrayList<ArrayList<String>>();

        supplierMandalRV = findViewById(R.id.supplierMandalRecyclerView);
        backImg = findViewById(R.id.backImg);

        progressDialog =new ProgressDialog(this);
        progressDialog.setMessage("Please wait....");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        // Read before hitService because that method builds the request body from it
        // synchronously.
        flag = getIntent().getStringExtra("Flag");

        hitService();
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Offline source that parses the bundled SupplierMandalList string resource. It reads
     * MandalName and MandalId from the "SUPPLIER_Mandals" array into rows of the same two-element
     * shape that parseJson produces.
     */
    private void getSupplierMandalList(){

        try {
            String response = getResources().getString(R.string.SupplierMandalList);

            JSONObject mJsonResponse = new JSONObject(response);
            if (mJsonResponse.length() > 0) {
                String status = mJsonResponse.optString("Status");
                String response_code = mJsonResponse.optString("Response_Code");

                // Only a "200" code builds rows. Otherwise this method stays silent, unlike
                // parseJson, which shows an alert.
                if (response_code.equalsIgnoreCase("200")) {

                    JSONArray jArray = mJsonResponse.optJSONArray("SUPPLIER_Mandals");

                    for (int i = 0; i < jArray.length(); i++) {

                        JSONObject feDetails = jArray.optJSONObject(i);
                        ArrayList<String> table = new ArrayList<String>();
                        table.add(feDetails.optString("MandalName"));
                        table.add(feDetails.optString("MandalId"));
                        supplierMandalList.add(table);
                    }
                    supplierMandalAdapter = new SupplierMandalAdapter(this, supplierMandalList,flag);
                    supplierMandalRV.setLayoutManager(new LinearLayoutManager(SLOGrievanceMandalList.this, RecyclerView.VERTICAL, false));
                    supplierMandalRV.setAdapter(supplierMandalAdapter);
                }
            }
        }catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the district screen, this method is public and adds DistrictID from Common. The
     * request therefore names whichever district the session holds at the moment it runs.
     */
    public void hitService(){
        String mUrl = ApiHelper.buildUrl(new StringBuilder(), "ValidateFEDetails");

        JSONObject paramObject = ApiHelper.createJsonObject(progressDialog);
        try {
            paramObject.put("User_Name", Common.getUserName());
            paramObject.put("Version", Common.getVersion());
            paramObject.put("SCH_Phase", Common.getPhase());
            paramObject.put("DistrictID", Common.getSLODistrictID());
            paramObject.put("Module", "SUPPLIER CPM GRIEVANCE MANDALS");
            // The check ignores case, so "N" or "n" yields NEW, and anything else, such as "R",
            // yields REJECT.
            if (flag.equalsIgnoreCase("N")){
                paramObject.put("SubModule", "NEW");
            }else {
                paramObject.put("SubModule", "REJECT");
            }
            paramObject.put("Flag", flag);



            // Fixed here and captured by the anonymous request, so every retry resends the same
            // bytes.
            final String mRequestBody = paramObject.toString();

            ContextHelper.prepare(SLOGrievanceMandalList.this);
            Request<String> stringRequest = new StringRequest(Request.Method.POST, mUrl, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // Dismissed before parsing so that a parse failure or an alert never leaves
                    // the spinner showing.
                    progressDialog.dismiss();
                    parseJson(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Volley has given up after its retries. Only server_error is shown, and the
                    // activity stays open with no rows.
                    progressDialog.dismiss();
                    Typeface mFontFace = Typeface.createFromAsset(SLOGrievanceMandalList.this.getAssets(), "fonts/times.ttf");
                    CustomAlert customAlert = new CustomAlert();
                    final Dialog alertDialog = customAlert.showAlertDialog(SLOGrievanceMandalList.this, mFontFace, getResources().getString(R.string.server_error));
                    ImageView yes = (ImageView) alertDialog.findViewById(R.id.yes);
                    ImageView no = (ImageView) alertDialog.findViewById(R.id.no);
                    no.setVisibility(View.GONE);
                    yes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialog.dismiss();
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
            // Each attempt starts with a 20000 ms timeout. Volley's default max retries and
            // backoff multiplier decide how many more attempts follow and how the timeout grows.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RequestSingleton.getInstance(SLOGrievanceMandalList.this).addToRequestQueue(stringRequest);
        } catch (
                JSONException e) {
            // Only a failing put lands here. No request was queued, so this branch dismisses the
            // spinner and reports server_exception itself.
            e.printStackTrace();
            progressDialog.dismiss();
            Typeface mFontFace = Typeface.createFromAsset(SLOGrievanceMandalList.this.getAssets(), "fonts/times.ttf");
            CustomAlert customAlert = new CustomAlert();
            final Dialog alertDialog = customAlert.showAlertDialog(SLOGrievanceMandalList.this, mFontFace, getResources().getString(R.string.server_exception));
            final ImageView yes = (ImageView) alertDialog.findViewById(R.id.yes);
            ImageView no = (ImageView) alertDialog.findViewById(R.id.no);
            no.setVisibility(View.GONE);
            yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.dismiss();

                }
            });
        }
    }

    /**
     * Parses the reply. Only Response_Code "200" reads GET_SUPPLIERCPMGRIEVANCE_MANDALS, and any
     * other code shows the server's Status text instead. An empty object produces neither.
     */
    private void parseJson(String response) {
        try {
            JSONObject mJsonResponse = new JSONObject(response);

        if (mJsonResponse.length() > 0) {
            String status = mJsonResponse.optString("Status");
            String response_code = mJsonResponse.optString("Response_Code");

            if (response_code.equalsIgnoreCase("200")) {

                JSONArray jArray = mJsonResponse.optJSONArray("GET_SUPPLIERCPMGRIEVANCE_MANDALS");

                // For example, {"BLOCK_NAME":"A","BLOCK_CODE":"7"} becomes the row ["A","7"].
                // Fields missing from an element become empty strings through optString.
                for (int i = 0; i < jArray.length(); i++) {

                    JSONObject feDetails = jArray.optJSONObject(i);
                    ArrayList<String> table = new ArrayList<String>();
                    table.add(feDetails.optString("BLOCK_NAME"));
                    table.add(feDetails.optString("BLOCK_CODE"));
                    supplierMandalList.add(table);
                }
                // The adapter is created only after the loop, so the RecyclerView is bound once
                // with the complete list.
                supplierMandalAdapter = new SupplierMandalAdapter(this, supplierMandalList,flag);
                supplierMandalRV.setLayoutManager(new LinearLayoutManager(SLOGrievanceMandalList.this, RecyclerView.VERTICAL, false));
                supplierMandalRV.setAdapter(supplierMandalAdapter);
            }
            else {
                Typeface mFontFace = Typeface.createFromAsset(SLOGrievanceMandalList.this.getAssets(), "fonts/times.ttf");
                CustomAlert customAlert = new CustomAlert();
                final Dialog alertDialog = customAlert.showAlertDialog(SLOGrievanceMandalList.this, mFontFace,status);
                ImageView yes = (ImageView) alertDialog.findViewById(R.id.yes);
                ImageView no = (ImageView) alertDialog.findViewById(R.id.no);
                no.setVisibility(View.GONE);
                yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                        // Closing the activity after the message returns the user to the previous
                        // screen rather than leaving an empty list.
                        finish();

                    }
                });
            }
        }
    }
        catch (JSONException e) {
            // Unparseable reply text is only logged, and no alert appears.
            e.printStackTrace();
        }}
}
