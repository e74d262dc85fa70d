/*
 * Fetches grievance material rows for one school from the ValidateFEDetails endpoint and shows
 * them in a vertical RecyclerView. onCreate prepares a non-cancellable progress dialog and reads
 * the Flag extra, then hitService posts a JSON body with the user, version, phase and the
 * district, mandal and school IDs from Common, plus Module and SubModule values chosen by flag.
 * Volley hands the raw reply to parseJson, which turns each array element into a seven-string row
 * in supplierMaterialList and binds a new SupplierMaterialAdapter. Network and build failures show
 * a one-button CustomAlert; a non-200 reply closes the activity once its alert is acknowledged.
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
import com.tcs.stms.Adapters.SupplierMaterialAdapter;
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

public class SLOGrievanceMaterialList extends AppCompatActivity {
    private RecyclerView supplierMaterialRV;
    private ImageView backImg;
    public SupplierMaterialAdapter supplierMaterialAdapter;
    /**
     * Rows for the adapter, one inner list per material with values at fixed positions set by
     * parseJson; the shown code only appends to it and never clears it.
     */
    public ArrayList<ArrayList<String>> supplierMaterialList;
    public ProgressDialog progressDialog;
    public String flag="";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slo_greivance_material_list);
        supplierMaterialList=new ArrayList<>();
        supplierMaterialRV =(RecyclerView)findViewById(R.id.supplierMaterialRecyclerView);
        backImg=(ImageView)findViewById(R.id.backImg);
        progressDialog=new ProgressDialog(this);
        progressDialog.setMessage("Please wait....");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        // Concatenating with an empty string means a missing extra is stored as the text "null"
        // rather than a null reference, so later calls on flag cannot hit null.
        flag=""+getIntent().getStringExtra("Flag");
        // The request is queued before the back listener exists; back only calls finish and does
        // not cancel a request already in the queue.
        hitService();
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
    private void getSupplierMaterialList()
    {
        try {
            String JsonResp=getResources().getString(R.string.SupplierMaterialList);
            JSONObject jsonObject = new JSONObject(JsonResp);
            JSONObject srnObject;
            if (jsonObject.length() > 0) {
                String Status = jsonObject.optString("Status");

                String Response_Code = jsonObject.optString("Response_Code");

                if (Response_Code.equalsIgnoreCase("200")) {
                    JSONArray jsonArray = jsonObject.optJSONArray("Supplier_CPM_Materials");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        srnObject = jsonArray.optJSONObject(i);

                        ArrayList<String> list = new ArrayList<>();
                        list.add(srnObject.optString("MaterialName"));
                        list.add(srnObject.optString("MaterialId"));
                        list.add(srnObject.optString("Remarks"));
                        supplierMaterialList.add(list);
                    }
                    supplierMaterialAdapter = new SupplierMaterialAdapter(SLOGrievanceMaterialList.this, supplierMaterialList,flag);
                    supplierMaterialRV.setLayoutManager(new LinearLayoutManager(SLOGrievanceMaterialList.this, 1, false));
                    supplierMaterialRV.setAdapter(supplierMaterialAdapter);

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
    /**
     * Builds the JSON body, wraps it in a POST StringRequest whose callbacks run parseJson or show
     * an alert, and adds it to the shared RequestSingleton queue; it returns at once and the list
     * fills only when the reply arrives.
     */
    private void hitService() {
        String Url = ApiHelper.buildUrl(new StringBuilder(), "ValidateFEDetails");
        final JSONObject jsonObject = ApiHelper.createJsonObject(progressDialog);
        try {
            jsonObject.put("User_Name", Common.getUserName());
            jsonObject.put("Version", Common.getVersion());
            jsonObject.put("SCH_Phase",Common.getPhase());
            jsonObject.put("DistrictID", Common.getSLODistrictID());
            jsonObject.put("MandalID", Common.getSLOMandalID());
            jsonObject.put("SCHOOL_ID",Common.getSLOSchoolID());
            // The school list posts to the same endpoint name; here the Module value and the extra
            // SCHOOL_ID field differ.
            jsonObject.put("Module","SUPPLIER CPM GRIEVANCE MATERIALS");
            if (flag!=null) {
                // Only "N" (any case) gives SubModule NEW; every other value, including "null"
                // from a missing extra, gives REJECT, and the raw flag is also sent as Flag.
                if (flag.equalsIgnoreCase("N"))
                    jsonObject.put("SubModule", "NEW");
                else
                    jsonObject.put("SubModule", "REJECT");

                jsonObject.put("Flag", "" + flag);
            }
            // The body is serialised once and captured by getBody, so a retry sends the same
            // bytes.
            final String mRequestBody = jsonObject.toString();


            ContextHelper.prepare(SLOGrievanceMaterialList.this);
            Request<String> stringRequest = new StringRequest(Request.Method.POST, Url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // Dismissal is skipped once the activity is finishing, since its window may
                    // already be gone; parseJson below still runs in that case.
                    if (!isFinishing()) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                    parseJson(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a timeout, HTTP error or no connection the list stays empty; the alert's
                    // only button just closes the alert.
                    progressDialog.dismiss();
                    Typeface type = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    final CustomAlert alert = new CustomAlert();
                    final Dialog dialog = alert.showAlertDialog(SLOGrievanceMaterialList.this, type, getResources().getString(R.string.server_error));
                    ImageView dialogButton = (ImageView) dialog.findViewById(R.id.yes);
                    ImageView no = (ImageView) dialog.findViewById(R.id.no);
                    no.setVisibility(View.GONE);
                    dialogButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });

                }
            }) {
                @Override
                public byte[] getBody() throws AuthFailureError {
                    try {
                        // Encodes the body as UTF-8 to match the charset declared in the headers
                        // and content type.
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
            // 20000 ms first timeout, one retry, multiplier 1: Volley adds timeout times
            // multiplier on retry, so the second attempt waits 40000 ms, up to two attempts in
            // all.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000,
                    1, 1f));
            RequestSingleton.getInstance(this).addToRequestQueue(stringRequest);
        } catch (JSONException e) {
            e.printStackTrace();
            // Reached only if building the body throws; no request is sent and a server_exception
            // alert is shown instead.
            progressDialog.dismiss();
            Typeface type = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
            final CustomAlert alert = new CustomAlert();
            final Dialog dialog = alert.showAlertDialog(this, type, getResources().getString(R.string.server_exception));
            ImageView dialogButton = (ImageView) dialog.findViewById(R.id.yes);
            ImageView no = (ImageView) dialog.findViewById(R.id.no);
            no.setVisibility(View.GONE);
            dialogButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
        }

    }
    /**
     * Parses the reply text; on code 200 it converts the material array into rows and rebinds the
     * list, and on any other code it shows the Status text and ends the activity after OK.
     */
    private void parseJson(String jsonResp)
    {
        try {

            JSONObject jsonObject = new JSONObject(jsonResp);
            // An empty JSON object matches neither branch, so nothing is shown and no alert
            // appears.
            if (jsonObject.length() > 0) {
                String Status = jsonObject.optString("Status");
                String Response_Code = jsonObject.optString("Response_Code");
                JSONArray jsonArray;
                JSONObject srnObject;
                // The code is compared as a string; a missing Response_Code yields "" and falls to
                // the alert branch.
                if (Response_Code.equalsIgnoreCase("200")) {
                    jsonArray = jsonObject.optJSONArray("GET_SUPPLIERCPMGRIEVANCE_MATERIALS");

                    // A missing or non-array field leaves jsonArray null, so the loop is skipped
                    // and an empty adapter is bound.
                    for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                        srnObject = jsonArray.optJSONObject(i);
                        ArrayList<String> list = new ArrayList<>();
                        // Row layout: 0 sub-category name, 1 code, 2 issue remarks, 3 grievance
                        // ID, 4 image name, 5 raised by, 6 mobile number; absent keys become "".
                        list.add(srnObject.optString("SUB_CATEGORY_NAME"));
                        list.add(srnObject.optString("SUB_CATEGORY_CODE"));
                        list.add(srnObject.optString("ISSUE_REMARKS"));
                        list.add(srnObject.optString("GRIEVANCE_ID"));
                        list.add(srnObject.optString("ISSUE_IMAGE_NAME"));
                        list.add(srnObject.optString("ISSUE_RAISED_BY"));
                        list.add(srnObject.optString("MOBILE_NO"));
                        supplierMaterialList.add(list);
                    }
                    // A fresh adapter and layout manager are created on each successful parse
                    // rather than notifying an existing adapter.
                    supplierMaterialAdapter = new SupplierMaterialAdapter(SLOGrievanceMaterialList.this,supplierMaterialList,flag);
                    // Orientation 1 is LinearLayoutManager.VERTICAL, and false keeps items in
                    // normal, unreversed order.
                    supplierMaterialRV.setLayoutManager(new LinearLayoutManager(SLOGrievanceMaterialList.this, 1, false));
                    supplierMaterialRV.setAdapter(supplierMaterialAdapter);

                }
                else {
                    Typeface type = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    final CustomAlert alert = new CustomAlert();
                    // The server's Status text is the alert message.
                    final Dialog dialog = alert.showAlertDialog(SLOGrievanceMaterialList.this, type, Status);
                    ImageView dialogButton = (ImageView) dialog.findViewById(R.id.yes);
                    ImageView no = (ImageView) dialog.findViewById(R.id.no);
                    no.setVisibility(View.GONE);
                    dialogButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            // Finishing here returns the user to the previous screen once they
                            // acknowledge the failure.
                            finish();
                        }
                    });
                }
            }


        } catch (JSONException e) {
            // Malformed JSON is only logged; the progress dialog was already dismissed and no
            // alert is shown.
            e.printStackTrace();
        }
    }
}
