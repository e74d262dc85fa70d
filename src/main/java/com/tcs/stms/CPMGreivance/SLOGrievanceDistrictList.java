/*
 * Shows the districts for the supplier CPM grievance workflow by posting one JSON request to the
 * ValidateFEDetails endpoint as soon as the activity is created. onCreate reads the "Flag" intent
 * extra first, because hitService builds the body from it. The Volley response listener hands the
 * raw text to parseJson, which fills supplierDistrictList and binds it to a vertical RecyclerView
 * through SupplierDistrictAdapter along with the same flag. Network failures, JSON build failures
 * and non-200 codes each end in a single-button CustomAlert, and only the non-200 case also closes
 * the screen.
 */
package com.tcs.stms.CPMGreivance;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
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
import com.tcs.stms.Adapters.SupplierDistrictAdapter;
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

public class SLOGrievanceDistrictList extends AppCompatActivity {

    private RecyclerView supplierDistrcitRV;
    private ImageView backImg;
    public SupplierDistrictAdapter supplierDistrictAdapter;
    /**
     * Each inner list is one district row, and the adapter relies on the position order. After
     * parseJson the order is name, code and pending-request count. Rows are only appended, never
     * cleared, so the list holds one server result only while hitService runs once per activity
     * instance.
     */
    public ArrayList<ArrayList<String>> supplierDistrictList = null;
    public ArrayList<ArrayList<String>> reportList = null;
    public ProgressDialog progressDialog;
    private Button report;
    /**
     * Holds the "Flag" intent extra, which is sent to the server unchanged and passed to the
     * adapter. "N" in any case selects the NEW sub-module, and any other value selects REJECT.
     */
    private String flag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slo_greivance_district_list);

        supplierDistrictList = new ArrayList<ArrayList<String>>();
        reportList=new ArrayList<ArrayList<String>>();

        supplierDistrcitRV = findViewById(R.id.supplierDistrictRecyclerView);
        backImg = findViewById(R.id.backImg);

        progressDialog =new ProgressDialog(this);
        progressDialog.setMessage("Please wait....");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        // This must be read before hitService, which calls equalsIgnoreCase on it while building
        // the request body.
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
     * Builds two-element rows [DistrictName, DistrictId] from the "SUPPLIER_Districts" array in
     * the bundled SupplierDistrctList string resource instead of the network. It binds them the
     * same way parseJson does, but its rows lack the pending count that parseJson adds as a third
     * element.
     */
    private void getSupplierDistrictList() {

        try {
            String response = getResources().getString(R.string.SupplierDistrctList);

            JSONObject mJsonResponse = new JSONObject(response);
            if (mJsonResponse.length() > 0) {
                String status = mJsonResponse.optString("Status");
                String response_code = mJsonResponse.optString("Response_Code");

                // Only a "200" code, compared without case, fills the list. Any other or absent
                // code leaves it empty, and this method shows no message.
                if (response_code.equalsIgnoreCase("200")) {

                    JSONArray jArray = mJsonResponse.optJSONArray("SUPPLIER_Districts");

                    for (int i = 0; i < jArray.length(); i++) {

                        JSONObject feDetails = jArray.optJSONObject(i);
                        ArrayList<String> table = new ArrayList<String>();
                        table.add(feDetails.optString("DistrictName"));
                        table.add(feDetails.optString("DistrictId"));
                        supplierDistrictList.add(table);
                    }

                    supplierDistrictAdapter = new SupplierDistrictAdapter(this, supplierDistrictList,flag);
                    supplierDistrcitRV.setLayoutManager(new LinearLayoutManager(SLOGrievanceDistrictList.this, RecyclerView.VERTICAL, false));
                    supplierDistrcitRV.setAdapter(supplierDistrictAdapter);



                }
            }
        }catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds the body from session values in Common plus the module name and flag, then queues an
     * asynchronous POST on the shared RequestSingleton queue. The result arrives later on the
     * listeners, so nothing run right after this call can rely on the list being filled.
     */
    private void hitService(){

        String mUrl = ApiHelper.buildUrl(new StringBuilder(), "ValidateFEDetails");

        JSONObject paramObject = ApiHelper.createJsonObject(progressDialog);
        try {
            paramObject.put("User_Name", Common.getUserName());
            paramObject.put("Version", Common.getVersion());
            paramObject.put("SCH_Phase", Common.getPhase());
            paramObject.put("Module", "SUPPLIER CPM GRIEVANCE DISTRICTS");
           // For example, Flag "n" gives SubModule NEW and Flag "R" gives REJECT. Flag is also
           // sent as-is, so the server receives both values.
           if (flag.equalsIgnoreCase("N")){
               paramObject.put("SubModule", "NEW");
           }else {
               paramObject.put("SubModule", "REJECT");
           }
            paramObject.put("Flag", flag);

        final String mRequestBody = paramObject.toString();
        ContextHelper.prepare(SLOGrievanceDistrictList.this);
        Request<String> stringRequest = new StringRequest(Request.Method.POST, mUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                parseJson(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Reached when the request fails after Volley's retries. The user sees
                // server_error and stays on the empty list, and unlike the non-200 path, the
                // activity is not finished.
                progressDialog.dismiss();
                Typeface mFontFace = Typeface.createFromAsset(SLOGrievanceDistrictList.this.getAssets(), "fonts/times.ttf");
                CustomAlert customAlert = new CustomAlert();
                final Dialog alertDialog = customAlert.showAlertDialog(SLOGrievanceDistrictList.this, mFontFace, getResources().getString(R.string.server_error));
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
            // Encodes the prepared JSON as UTF-8. Java requires every platform to support that
            // charset, so the catch branch that returns a null body is not expected to run.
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
        // Each attempt starts with a 20000 ms timeout. Volley's default retry count decides how
        // many attempts follow, and its backoff multiplier grows the timeout on each retry.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestSingleton.getInstance(SLOGrievanceDistrictList.this).addToRequestQueue(stringRequest);
    } catch (
    JSONException e) {
        // Reached only if a put above throws. No request was queued, so this branch dismisses the
        // progress dialog itself and shows server_exception.
        e.printStackTrace();
        progressDialog.dismiss();
        Typeface mFontFace = Typeface.createFromAsset(SLOGrievanceDistrictList.this.getAssets(), "fonts/times.ttf");
        CustomAlert customAlert = new CustomAlert();
        final Dialog alertDialog = customAlert.showAlertDialog(SLOGrievanceDistrictList.this, mFontFace, getResources().getString(R.string.server_exception));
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
     * Turns the server reply into district rows. On success the reply must hold the
     * GET_SUPPLIERCPMGRIEVANCE_DISTRICTS array, whose elements carry DISTRICT_NAME, DISTRICT_CODE
     * and PENDING_REQUESTS. An empty object produces neither rows nor an alert.
     */
    private void parseJson(String response) {
        try {
            JSONObject mJsonResponse = new JSONObject(response);

        if (mJsonResponse.length() > 0) {
            String status = mJsonResponse.optString("Status");
            String response_code = mJsonResponse.optString("Response_Code");

            if (response_code.equalsIgnoreCase("200")) {

                JSONArray jArray = mJsonResponse.optJSONArray("GET_SUPPLIERCPMGRIEVANCE_DISTRICTS");

                // For example, {"DISTRICT_NAME":"X","DISTRICT_CODE":"5","PENDING_REQUESTS":"2"}
                // becomes the row ["X","5","2"]. optString returns an empty string for absent
                // fields instead of throwing.
                for (int i = 0; i < jArray.length(); i++) {

                    JSONObject feDetails = jArray.optJSONObject(i);
                    ArrayList<String> table = new ArrayList<String>();
                    table.add(feDetails.optString("DISTRICT_NAME"));
                    table.add(feDetails.optString("DISTRICT_CODE"));
                    table.add(feDetails.optString("PENDING_REQUESTS"));
                    supplierDistrictList.add(table);
                }

                supplierDistrictAdapter = new SupplierDistrictAdapter(this, supplierDistrictList,flag);
                supplierDistrcitRV.setLayoutManager(new LinearLayoutManager(SLOGrievanceDistrictList.this, RecyclerView.VERTICAL, false));
                supplierDistrcitRV.setAdapter(supplierDistrictAdapter);



            } else {

                Typeface mFontFace = Typeface.createFromAsset(SLOGrievanceDistrictList.this.getAssets(), "fonts/times.ttf");
                CustomAlert customAlert = new CustomAlert();
                // For a non-200 code, the server's Status text is shown. Pressing yes closes both
                // the dialog and this activity, returning to the previous screen.
                final Dialog alertDialog = customAlert.showAlertDialog(SLOGrievanceDistrictList.this, mFontFace, status);
                ImageView yes = (ImageView) alertDialog.findViewById(R.id.yes);
                ImageView no = (ImageView) alertDialog.findViewById(R.id.no);
                no.setVisibility(View.GONE);
                yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                        finish();
                    }
                });
            }
        }

    }catch (
    JSONException e)

    {
        // Malformed reply text only logs the stack trace. The progress dialog is already
        // dismissed, and the screen stays empty with no alert.
        e.printStackTrace();
    }
}  }
