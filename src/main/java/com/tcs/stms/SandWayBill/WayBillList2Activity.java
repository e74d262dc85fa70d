/*
 * Second-level list screen of the supplier way bill flow, showing either schools or indents in one
 * RecyclerView according to the "Type" extra. onCreate binds the views, creates the shared row
 * list and a progress dialog, then fills the list from a JSON string resource. Each getWayBill*
 * method posts a JSON body built from Common values to the ValidateFEDetails endpoint through
 * Volley. Its response listener dismisses the progress dialog and passes the text to the matching
 * parse method, which fills the same list and rebuilds the adapter.
 */
package com.tcs.stms.SandWayBill;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.tcs.stms.Adapters.SandSupplierSchoolAdapter;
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

public class WayBillList2Activity extends AppCompatActivity {

    private RecyclerView supplierSchoolRV;
    private ImageView backImg;
    private TextView headerText;
    /**
     * School rows hold [name, id] and indent rows hold [number, id, quantity, date]. Every loader
     * and parser appends to this one list, which onCreate creates empty.
     */
    public ArrayList<ArrayList<String>> supplierSchoolList;
    /**
     * Rebuilt by whichever loader or parser reaches a "200" code; the same adapter class receives
     * both row shapes together with type.
     */
    public SandSupplierSchoolAdapter supplierSchoolAdapter;
    public String type;
    /**
     * Passed to ApiHelper.createJsonObject when a request body is built. Each success path, each
     * error path and a JSONException while filling the body all dismiss it.
     */
    public ProgressDialog progressDialog;

    /**
     * Reads the bundled school JSON. Rows are added only when the object is non-empty and
     * Response_Code is "200"; otherwise the list stays empty and no message is shown. Each
     * SUPPLIER_Schools entry becomes [SchoolName, SchoolId].
     */
    private void getSuppplierSchoolList(){
        try {
            String response = this.getResources().getString(R.string.SupplierSchoolList);
            JSONObject jsonObject = new JSONObject(response);
            if(jsonObject.length()>0){
                jsonObject.optString("Status");
                if(jsonObject.optString("Response_Code").equalsIgnoreCase("200")){
                    JSONArray schoolsArray = jsonObject.optJSONArray("SUPPLIER_Schools");
                    for(int i=0;i<schoolsArray.length();i++){
                        JSONObject obj = schoolsArray.optJSONObject(i);
                        ArrayList<String> list = new ArrayList<>();
                        list.add(obj.optString("SchoolName"));
                        list.add(obj.optString("SchoolId"));
                        supplierSchoolList.add(list);
                    }
                    supplierSchoolAdapter = new SandSupplierSchoolAdapter(this,supplierSchoolList,type);
                    // Orientation 1 is vertical, and false keeps the items in normal order.
                    supplierSchoolRV.setLayoutManager(new LinearLayoutManager(this, 1, false));
                    supplierSchoolRV.setAdapter(supplierSchoolAdapter);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Like the school loader, but it reads SUPPLIER_INDENT_DETAILS and keeps four values per row.
     * Their positions are fixed: index 2 is always the quantity and index 3 the date.
     */
    private void getSupplierIndentList(){
        try {
            String response = this.getResources().getString(R.string.SupplierIndent);
            JSONObject jsonObject = new JSONObject(response);
            if(jsonObject.length()>0){
                jsonObject.optString("Status");
                if(jsonObject.optString("Response_Code").equalsIgnoreCase("200")){
                    JSONArray indentsArray = jsonObject.optJSONArray("SUPPLIER_INDENT_DETAILS");
                    // An entry
                    // {"IndentNumber":"N1","IndentId":"5","IndentQuantity":10,"IndentDate":"d"}
                    // gives ["N1","5","10","d"]. optString turns the number 10 into "10" and a
                    // missing key into "".
                    for(int i=0;i<indentsArray.length();i++){
                        JSONObject obj = indentsArray.optJSONObject(i);
                        ArrayList<String> list = new ArrayList<>();
                        list.add(obj.optString("IndentNumber"));
                        list.add(obj.optString("IndentId"));
                        list.add(obj.optString("IndentQuantity"));
                        list.add(obj.optString("IndentDate"));
                        supplierSchoolList.add(list);
                    }
                    supplierSchoolAdapter = new SandSupplierSchoolAdapter(this,supplierSchoolList,type);
                    supplierSchoolRV.setLayoutManager(new LinearLayoutManager(this, 1, false));
                    supplierSchoolRV.setAdapter(supplierSchoolAdapter);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the school list for the district and mandal ids held in Common. The call is
     * asynchronous: the method returns once the request is queued, and rows appear only when
     * parseSchoolsJson runs from the response listener.
     */
    private void getWayBillSchools(){
        String url = ApiHelper.buildUrl(new StringBuilder(), "ValidateFEDetails");
        JSONObject requestObj = ApiHelper.createJsonObject(progressDialog);
        try {
            requestObj.put("User_Name", Common.getUserName());
            requestObj.put("Version", Common.getVersion());
            requestObj.put("SCH_Phase", Common.getPhase());
            requestObj.put("DistrictId", Common.getSupplierDistrictID());
            requestObj.put("MandalId", Common.getSupplierMandalID());
            // The Module value tells the shared ValidateFEDetails endpoint which lookup is wanted.
            // The indent request uses the same URL with a different module and an extra SchoolId.
            requestObj.put("Module", "SUPPLIER WAY BILL SCHOOLS");

            // The body is serialised once here and held in a final local so the anonymous request
            // class can read it in getBody.
            final String mRequestBody = requestObj.toString();
            ContextHelper.prepare(this);
            Request<String> jsonObjReq = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // Dismissed before parsing, so the dialog closes even when parsing
                            // fails or finds a code other than "200".
                            progressDialog.dismiss();
                            parseSchoolsJson(response);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Any Volley failure, such as a timeout after the retry or an HTTP error
                    // status, shows the server_error text with only the Yes button. The screen
                    // stays open with the list it already had.
                    progressDialog.dismiss();
                    Typeface font = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    CustomAlert customAlert = new CustomAlert();
                    final Dialog alertDialog = customAlert.showAlertDialog(WayBillList2Activity.this, font, getResources().getString(R.string.server_error));
                    ImageView yesButton = (ImageView) alertDialog.findViewById(R.id.yes);
                    ImageView noButton = (ImageView) alertDialog.findViewById(R.id.no);
                    noButton.setVisibility(View.GONE);
                    yesButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialog.dismiss();
                        }
                    });
                }
            }) {
                // Volley calls this for the POST body. The JSON is sent as UTF-8 bytes; if that
                // charset were unsupported, the error is logged and no body is sent.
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

                // Without this override, StringRequest would label the body as form-encoded;
                // Volley uses this value as the Content-Type of the POST.
                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };

            // A 20000 ms first timeout, one retry and a backoff multiplier of 1. Volley adds
            // timeout times multiplier before the retry, so the retry waits 20000 + 20000 × 1 =
            // 40000 ms before the error listener runs.
            jsonObjReq.setRetryPolicy(new
                    DefaultRetryPolicy(20000, 1, 1f));

            // Nothing is sent before this call, so a JSONException while filling the body means no
            // request is made.
            RequestSingleton.getInstance(WayBillList2Activity.this).addToRequestQueue(jsonObjReq);

        } catch (JSONException e) {
            // Reached only while the body is being filled. No request was queued, so the dialog is
            // dismissed here and server_exception is shown instead of server_error.
            e.printStackTrace();
            progressDialog.dismiss();
            Typeface font = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
            CustomAlert customAlert = new CustomAlert();
            final Dialog alertDialog = customAlert.showAlertDialog(this, font, getResources().getString(R.string.server_exception));
            ImageView yesButton = (ImageView) alertDialog.findViewById(R.id.yes);
            ImageView noButton = (ImageView) alertDialog.findViewById(R.id.no);
            noButton.setVisibility(View.GONE);
            yesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                }
            });
        }
    }

    /**
     * Same flow as getWayBillSchools, with SchoolId from Common and the indent module added. Its
     * response goes to parseIndnentsJson, so the rows it adds have four values.
     */
    private void getWayBillIndents() {
        String url = ApiHelper.buildUrl(new StringBuilder(), "ValidateFEDetails");
        JSONObject requestObj = ApiHelper.createJsonObject(progressDialog);
        try {
            requestObj.put("User_Name", Common.getUserName());
            requestObj.put("Version", Common.getVersion());
            requestObj.put("SCH_Phase", Common.getPhase());
            requestObj.put("DistrictId", Common.getSupplierDistrictID());
            requestObj.put("MandalId", Common.getSupplierMandalID());
            requestObj.put("SchoolId", Common.getSupplierSchoolID());
            requestObj.put("Module", "SUPPLIER WAY BILL INDENT");

            final String mRequestBody = requestObj.toString();
            ContextHelper.prepare(this);
            Request<String> jsonObjReq = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            progressDialog.dismiss();
                            parseIndnentsJson(response);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialog.dismiss();
                    Typeface font = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    CustomAlert customAlert = new CustomAlert();
                    final Dialog alertDialog = customAlert.showAlertDialog(WayBillList2Activity.this, font, getResources().getString(R.string.server_error));
                    ImageView yesButton = (ImageView) alertDialog.findViewById(R.id.yes);
                    ImageView noButton = (ImageView) alertDialog.findViewById(R.id.no);
                    noButton.setVisibility(View.GONE);
                    yesButton.setOnClickListener(new View.OnClickListener() {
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

            // The same 20 s first timeout and single retry as the school request.
            jsonObjReq.setRetryPolicy(new
                    DefaultRetryPolicy(20000, 1, 1f));

            RequestSingleton.getInstance(WayBillList2Activity.this).addToRequestQueue(jsonObjReq);

        } catch (JSONException e) {
            e.printStackTrace();
            progressDialog.dismiss();
            Typeface font = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
            CustomAlert customAlert = new CustomAlert();
            final Dialog alertDialog = customAlert.showAlertDialog(this, font, getResources().getString(R.string.server_exception));
            ImageView yesButton = (ImageView) alertDialog.findViewById(R.id.yes);
            ImageView noButton = (ImageView) alertDialog.findViewById(R.id.no);
            noButton.setVisibility(View.GONE);
            yesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                }
            });
        }
    }

    /**
     * Parses a school response from the server. An empty object does nothing. A "200" code appends
     * [SchoolName, SchoolId] rows from GET_SUPPLIERWAYBILL_SCHOOLS and rebuilds the adapter; any
     * other code shows the server's Status text.
     */
    private void parseSchoolsJson(String json){
        try {
            JSONObject jsonObject = new JSONObject(json);

            if(jsonObject.length()>0){
                // Read before the code check because the failure branch uses it as the dialog
                // message.
                String status = jsonObject.optString("Status");

                if (jsonObject.optString("Response_Code").equalsIgnoreCase("200")) {
                    JSONArray schoolsArray = jsonObject.optJSONArray("GET_SUPPLIERWAYBILL_SCHOOLS");
                    // For
                    // {"Response_Code":"200","GET_SUPPLIERWAYBILL_SCHOOLS":[{"SchoolName":"S","SchoolId":"12"}]},
                    // one row ["S","12"] is appended after any rows already in the list.
                    for(int i=0;i<schoolsArray.length();i++){
                        JSONObject obj = schoolsArray.optJSONObject(i);
                        ArrayList<String> list = new ArrayList<>();
                        list.add(obj.optString("SchoolName"));
                        list.add(obj.optString("SchoolId"));
                        supplierSchoolList.add(list);
                    }
                    supplierSchoolAdapter = new SandSupplierSchoolAdapter(this,supplierSchoolList,type);
                    supplierSchoolRV.setLayoutManager(new LinearLayoutManager(this, 1, false));
                    supplierSchoolRV.setAdapter(supplierSchoolAdapter);

                } else {
                    Typeface font = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    CustomAlert customAlert = new CustomAlert();
                    final Dialog alertDialog = customAlert.showAlertDialog(WayBillList2Activity.this, font,status);
                    ImageView yesButton = (ImageView) alertDialog.findViewById(R.id.yes);
                    ImageView noButton = (ImageView) alertDialog.findViewById(R.id.no);
                    noButton.setVisibility(View.GONE);
                    yesButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Acknowledging a failure message also finishes this screen, returning
                            // to the activity below it.
                            alertDialog.dismiss();
                            finish();
                        }
                    });
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Indent counterpart of parseSchoolsJson. It reads GET_SUPPLIERWAYBILL_INDENT_DETAILS and
     * appends four-value rows in the order number, id, quantity, date.
     */
    private void parseIndnentsJson(String json){
        try {
            JSONObject jsonObject = new JSONObject(json);

            if(jsonObject.length()>0){
                String status = jsonObject.optString("Status");

                if (jsonObject.optString("Response_Code").equalsIgnoreCase("200")) {
                    JSONArray indentsArray = jsonObject.optJSONArray("GET_SUPPLIERWAYBILL_INDENT_DETAILS");
                    for(int i=0;i<indentsArray.length();i++){
                        JSONObject obj = indentsArray.optJSONObject(i);
                        ArrayList<String> list = new ArrayList<>();
                        list.add(obj.optString("IndentNumber"));
                        list.add(obj.optString("IndentId"));
                        list.add(obj.optString("IndentQuantity"));
                        list.add(obj.optString("IndentDate"));
                        supplierSchoolList.add(list);
                    }
                    supplierSchoolAdapter = new SandSupplierSchoolAdapter(this,supplierSchoolList,type);
                    supplierSchoolRV.setLayoutManager(new LinearLayoutManager(this, 1, false));
                    supplierSchoolRV.setAdapter(supplierSchoolAdapter);

                } else {
                    Typeface font = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    CustomAlert customAlert = new CustomAlert();
                    final Dialog alertDialog = customAlert.showAlertDialog(WayBillList2Activity.this, font,status);
                    ImageView yesButton = (ImageView) alertDialog.findViewById(R.id.yes);
                    ImageView noButton = (ImageView) alertDialog.findViewById(R.id.no);
                    noButton.setVisibility(View.GONE);
                    yesButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // As with schools, a response whose code is not "200" closes the
                            // screen once the message is acknowledged.
                            alertDialog.dismiss();
                            finish();
                        }
                    });
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Indent mode goes back to a fresh School list. Any other type goes to the mandal list. Super
     * is not called; this screen is finished after the next one is started.
     */
    @Override
    public void onBackPressed() {
        // Matched without regard to case, so "indent" also returns to the school list.
        if(type.equalsIgnoreCase("Indent")){
            Intent intent = new Intent(WayBillList2Activity.this, WayBillList2Activity.class);
            intent.putExtra("Type","School");
            startActivity(intent);
        }else {
            Intent intent = new Intent(WayBillList2Activity.this, WayBillListActivity.class);
            intent.putExtra("Type", "Mandal");
            startActivity(intent);
        }
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_way_bill_list2);

        // The launch intent must carry extras with "Type". "School" selects the school loader and
        // any other value selects the indent loader.
        Bundle bundle = getIntent().getExtras();
        type = bundle.getString("Type");

        // Created before the loaders run because they append to it; the RecyclerView is bound
        // before them because they set its adapter.
        supplierSchoolList = new ArrayList<>();
        supplierSchoolRV = findViewById(R.id.supplierSchoolRecyclerView);
        backImg = findViewById(R.id.backImg);
        headerText = findViewById(R.id.header_text);

        // Built here so the network methods can pass it on and dismiss it. Neither the back key
        // nor a touch outside cancels it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait....");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        if(type.equalsIgnoreCase("School")) {
            headerText.setText("Schools List");
            getSuppplierSchoolList();
        }else{
            headerText.setText("Indent List");
            getSupplierIndentList();
        }

        // The header back icon follows the same route as the system back key.
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
