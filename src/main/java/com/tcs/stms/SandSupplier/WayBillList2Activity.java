/*
 * Shows a list for a sand supplier's way bills, either schools or indents, chosen by the "Type"
 * intent extra. It posts a JSON request to the ValidateFEDetails endpoint and fills a RecyclerView
 * from the reply. onCreate creates the list, views and progress dialog before calling
 * getWayBillSchools or getWayBillIndents, because the Volley callbacks rely on all of them
 * existing. The two request methods differ only in the Module value and, for indents, the extra
 * SchoolId. parseSchoolsJson or parseIndnentsJson turns each item in the reply into one row and
 * hands the whole list, together with type, to SandSupplierSchoolAdapter. Back moves up one level
 * by starting a fresh activity and finishing this one.
 */
package com.tcs.stms.SandSupplier;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.ApiHelper;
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
import app.support.ContextHelper;

public class WayBillList2Activity extends AppCompatActivity {

    private RecyclerView supplierSchoolRV;
    /**
     * Each row is a list of strings in a fixed position order. School rows are [name, id] and
     * indent rows are [number, id, quantity, date], so the order of the add calls sets what the
     * adapter receives at each index.
     */
    public ArrayList<ArrayList<String>> supplierSchoolList;
    public SandSupplierSchoolAdapter supplierSchoolAdapter;
    private ImageView backImg;
    private TextView headerText;
    /**
     * The "Type" extra. "School" (any case) selects the school list, and any other value selects
     * the indent list. It is also passed to the adapter and checked again on Back.
     */
    public String type;

    /**
     * Created in onCreate and given to ApiHelper.createJsonObject. It is dismissed in each
     * response, error and JSON-exception path of the two request methods.
     */
    public ProgressDialog progressDialog;


    // Reads the indent list from a JSON string resource bundled with the app
    private void getSupplierIndentList(){
        // Parses a bundled resource shaped like a server reply, but its array key is
        // SUPPLIER_INDENT_DETAILS rather than the server's GET_SUPPLIERWAYBILL_INDENT_DETAILS.
        String data = getResources().getString(R.string.SupplierIndent);

        try {

            JSONObject jsonObject = new JSONObject(data);

            // An empty object ({}) skips all parsing, and no alert is shown.
            if(jsonObject.length() > 0){

                String status = jsonObject.optString("Status");
                String responseCode = jsonObject.optString("Response_Code");

                // Response_Code is compared as text. Any value other than "200" leaves the list as
                // it was, and no alert is shown.
                if(responseCode.equalsIgnoreCase("200")){

                    JSONArray jsonArray = jsonObject.optJSONArray("SUPPLIER_INDENT_DETAILS");

                    for(int i = 0; i < jsonArray.length(); i++){

                        JSONObject jobj = jsonArray.optJSONObject(i);
                        ArrayList<String> array = new ArrayList<>();

                        array.add(jobj.optString("IndentNumber"));
                        array.add(jobj.optString("IndentId"));
                        array.add(jobj.optString("IndentQuantity"));
                        array.add(jobj.optString("IndentDate"));

                        // Rows are added to whatever supplierSchoolList already holds, because
                        // this method does not clear it.
                        supplierSchoolList.add(array);
                    }
                    supplierSchoolAdapter = new SandSupplierSchoolAdapter(WayBillList2Activity.this,supplierSchoolList,type);
                    // Orientation 1 is LinearLayoutManager.VERTICAL, and false means the items are
                    // not laid out in reverse.
                    supplierSchoolRV.setLayoutManager(new LinearLayoutManager(getApplicationContext(), 1, false));
                    supplierSchoolRV.setAdapter(supplierSchoolAdapter);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    // Reads the school list from a JSON string resource bundled with the app
    private void getSuppplierSchoolList(){

        // Uses the same parsing path as getSupplierIndentList, but reads two-column school rows
        // from the SUPPLIER_Schools array.
        String data = getResources().getString(R.string.SupplierSchoolList);

        try {
            JSONObject jsonObject = new JSONObject(data);

            if(jsonObject.length() > 0){

                String status = jsonObject.optString("Status");
                String responseCode = jsonObject.optString("Response_Code");

                // As in the indent variant, a non-"200" code silently leaves the list unchanged.
                if(responseCode.equalsIgnoreCase("200")){

                    JSONArray jsonArray = jsonObject.optJSONArray("SUPPLIER_Schools");

                    for(int i = 0; i < jsonArray.length(); i++){

                        JSONObject jobj = jsonArray.optJSONObject(i);
                        ArrayList<String> array = new ArrayList<>();

                        array.add(jobj.optString("SchoolName"));
                        array.add(jobj.optString("SchoolId"));

                        supplierSchoolList.add(array);
                    }
                    supplierSchoolAdapter = new SandSupplierSchoolAdapter(WayBillList2Activity.this,supplierSchoolList,type);
                    supplierSchoolRV.setLayoutManager(new LinearLayoutManager(getApplicationContext(), 1, false));
                    supplierSchoolRV.setAdapter(supplierSchoolAdapter);
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the indents for one school. The body carries the user, version, phase and the
     * supplier's district, mandal and school ids from Common, and the reply goes to
     * parseIndnentsJson.
     */
    private void getWayBillIndents(){
        String url = ApiHelper.buildUrl(new StringBuilder(), "ValidateFEDetails");

        JSONObject jsonObject = ApiHelper.createJsonObject(progressDialog);

        try {
            jsonObject.put("User_Name", Common.getUserName());
            jsonObject.put("Version", Common.getVersion());
            jsonObject.put("SCH_Phase",Common.getPhase());
            jsonObject.put("DistrictId",Common.getSupplierDistrictID());
            jsonObject.put("MandalId",Common.getSupplierMandalID());
            // SchoolId comes from Common, so it must already be set when this screen is opened
            // with an indent Type.
            jsonObject.put("SchoolId",Common.getSupplierSchoolID());
            jsonObject.put("Module","SUPPLIER WAY BILL INDENT");

            // The body is serialised once and captured as a final string so that getBody in the
            // anonymous subclass can read it.
            final String mRequestBody = jsonObject.toString();
            ContextHelper.prepare(this);

            StringRequest postRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // The progress dialog is dismissed before parsing, so it is closed even when
                    // the parser then shows an alert.
                    progressDialog.dismiss();
                    parseIndnentsJson(response);
                }
            },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Any Volley failure, such as a timeout, no connection or an error
                            // status, shows the server_error text with only the yes button. The
                            // screen stays open with an empty list.
                            progressDialog.dismiss();
                            Typeface myTypeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                            final Dialog dialog = new CustomAlert().showAlertDialog(WayBillList2Activity.this, myTypeface, getResources().getString(R.string.server_error));
                            ImageView yesImg = (ImageView) dialog.findViewById(R.id.yes);
                            ImageView noImg = (ImageView) dialog.findViewById(R.id.no);
                            noImg.setVisibility(View.GONE);

                            yesImg.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                        }
                    }
            )
            {

                @Override
                public byte[] getBody() throws AuthFailureError {
                    try {
                        // The body is encoded as UTF-8 to match the charset declared in
                        // getBodyContentType and the Content-Type header.
                        return mRequestBody == null ? null : mRequestBody.getBytes("utf-8");
                    } catch (UnsupportedEncodingException uee) {
                        VolleyLog.e("Unsupported Encoding while trying to get the bytes of %s using %s", mRequestBody, "utf-8");
                        return null;
                    }
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // The Content-Type header is also set explicitly through ApiHelper.headerMap,
                    // in addition to getBodyContentType.
                    return ApiHelper.headerMap("Content-Type", "application/json; charset=utf-8");
                }
            };

            // Sets a 20000 ms first timeout with Volley's default single retry and backoff
            // multiplier of 1. The retry's timeout grows to 20000 + 20000 × 1 = 40000 ms, so a
            // silent server leaves the spinner up for about 60 s before the error alert.
            postRequest.setRetryPolicy(new DefaultRetryPolicy(20000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            // Queued on the app-wide RequestSingleton queue. This method returns immediately, and
            // the result arrives through the listeners above.
            RequestSingleton.getInstance(WayBillList2Activity.this).addToRequestQueue(postRequest);

        } catch (JSONException e) {
            // Reached only if building the request body throws. The progress dialog is dismissed
            // and a server_exception alert is shown instead of sending anything.
            e.printStackTrace();
            progressDialog.dismiss();
            Typeface myTypeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
            final Dialog dialog = new CustomAlert().showAlertDialog(WayBillList2Activity.this, myTypeface, getResources().getString(R.string.server_exception));
            ImageView yesImg = (ImageView) dialog.findViewById(R.id.yes);
            ImageView noImg = (ImageView) dialog.findViewById(R.id.no);
            noImg.setVisibility(View.GONE);

            yesImg.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Requests the schools in the supplier's district and mandal. It has the same body as the
     * indent request but no SchoolId and a different Module, and the reply goes to
     * parseSchoolsJson.
     */
    private void getWayBillSchools(){

        String url = ApiHelper.buildUrl(new StringBuilder(), "ValidateFEDetails");

        JSONObject jsonObject = ApiHelper.createJsonObject(progressDialog);

        try {
            jsonObject.put("User_Name", Common.getUserName());
            jsonObject.put("Version", Common.getVersion());
            jsonObject.put("SCH_Phase",Common.getPhase());
            jsonObject.put("DistrictId",Common.getSupplierDistrictID());
            jsonObject.put("MandalId",Common.getSupplierMandalID());
            jsonObject.put("Module","SUPPLIER WAY BILL SCHOOLS");

            final String mRequestBody = jsonObject.toString();
            ContextHelper.prepare(this);

            StringRequest postRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    progressDialog.dismiss();
                    // Parsing happens after the dismiss, so a slow parse does not keep the spinner
                    // on screen.
                    parseSchoolsJson(response);
                }
            },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            progressDialog.dismiss();
                            Typeface myTypeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                            final Dialog dialog = new CustomAlert().showAlertDialog(WayBillList2Activity.this, myTypeface, getResources().getString(R.string.server_error));
                            ImageView yesImg = (ImageView) dialog.findViewById(R.id.yes);
                            ImageView noImg = (ImageView) dialog.findViewById(R.id.no);
                            noImg.setVisibility(View.GONE);

                            yesImg.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                        }
                    }
            )
            {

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
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    return ApiHelper.headerMap("Content-Type", "application/json; charset=utf-8");
                }
            };

            postRequest.setRetryPolicy(new DefaultRetryPolicy(20000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            RequestSingleton.getInstance(WayBillList2Activity.this).addToRequestQueue(postRequest);

        } catch (JSONException e) {
            e.printStackTrace();
            progressDialog.dismiss();
            Typeface myTypeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
            final Dialog dialog = new CustomAlert().showAlertDialog(WayBillList2Activity.this, myTypeface, getResources().getString(R.string.server_exception));
            ImageView yesImg = (ImageView) dialog.findViewById(R.id.yes);
            ImageView noImg = (ImageView) dialog.findViewById(R.id.no);
            noImg.setVisibility(View.GONE);

            yesImg.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }

    }

    /**
     * Expects an object with Status, Response_Code and a GET_SUPPLIERWAYBILL_INDENT_DETAILS array.
     * A reply that is not JSON falls through to the server_exception alert.
     */
    private void parseIndnentsJson(String response){
        try {
            JSONObject jsonObject = new JSONObject(response);

            if(jsonObject.length() > 0){

                String status = jsonObject.optString("Status");
                String responseCode = jsonObject.optString("Response_Code");

                // For example, "200" with one item
                // {"IndentNumber":"N1","IndentId":"7","IndentQuantity":"10"} adds the row
                // ["N1","7","10",""], because optString returns "" for the missing IndentDate.
                if(responseCode.equalsIgnoreCase("200")){

                    JSONArray jsonArray = jsonObject.optJSONArray("GET_SUPPLIERWAYBILL_INDENT_DETAILS");

                    for(int i = 0; i < jsonArray.length(); i++){

                        JSONObject jobj = jsonArray.optJSONObject(i);
                        ArrayList<String> array = new ArrayList<>();

                        array.add(jobj.optString("IndentNumber"));
                        array.add(jobj.optString("IndentId"));
                        array.add(jobj.optString("IndentQuantity"));
                        array.add(jobj.optString("IndentDate"));

                        supplierSchoolList.add(array);
                    }
                    supplierSchoolAdapter = new SandSupplierSchoolAdapter(WayBillList2Activity.this,supplierSchoolList,type);
                    supplierSchoolRV.setLayoutManager(new LinearLayoutManager(getApplicationContext(), 1, false));
                    supplierSchoolRV.setAdapter(supplierSchoolAdapter);

                }else {
                    // For a non-"200" code, the server's Status text is shown as the message.
                    Typeface myTypeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    final Dialog dialog = new CustomAlert().showAlertDialog(WayBillList2Activity.this, myTypeface, status);

                    ImageView yesImg = (ImageView) dialog.findViewById(R.id.yes);
                    ImageView noImg = (ImageView) dialog.findViewById(R.id.no);
                    noImg.setVisibility(View.GONE);

                    yesImg.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // Confirming a server-reported failure closes this screen with finish,
                            // which does not go through onBackPressed. The user returns to
                            // whatever activity is below it on the stack.
                            finish();
                        }
                    });
                }

            }

        } catch (JSONException e) {
            // Reached when the reply cannot be parsed as a JSON object. Unlike the status alert,
            // confirming this one only dismisses it, and the list stays empty.
            e.printStackTrace();
            Typeface myTypeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
            final Dialog dialog = new CustomAlert().showAlertDialog(WayBillList2Activity.this, myTypeface, getResources().getString(R.string.server_exception));
            ImageView yesImg = (ImageView) dialog.findViewById(R.id.yes);
            ImageView noImg = (ImageView) dialog.findViewById(R.id.no);
            noImg.setVisibility(View.GONE);

            yesImg.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Expects Status, Response_Code and a GET_SUPPLIERWAYBILL_SCHOOLS array, each item carrying
     * SchoolName and SchoolId.
     */
    private void parseSchoolsJson(String response){
        try {
            JSONObject jsonObject = new JSONObject(response);

            if(jsonObject.length() > 0){

                String status = jsonObject.optString("Status");
                String responseCode = jsonObject.optString("Response_Code");

                if(responseCode.equalsIgnoreCase("200")){

                    JSONArray jsonArray = jsonObject.optJSONArray("GET_SUPPLIERWAYBILL_SCHOOLS");

                    // For example, the item {"SchoolName":"A","SchoolId":"12"} adds the row
                    // ["A","12"]. A missing key becomes "".
                    for(int i = 0; i < jsonArray.length(); i++){

                        JSONObject jobj = jsonArray.optJSONObject(i);
                        ArrayList<String> array = new ArrayList<>();

                        array.add(jobj.optString("SchoolName"));
                        array.add(jobj.optString("SchoolId"));

                        supplierSchoolList.add(array);
                    }
                    // A new adapter is built over the filled list rather than notifying an
                    // existing one, and type tells it which kind of row it holds.
                    supplierSchoolAdapter = new SandSupplierSchoolAdapter(WayBillList2Activity.this,supplierSchoolList,type);
                    supplierSchoolRV.setLayoutManager(new LinearLayoutManager(getApplicationContext(), 1, false));
                    supplierSchoolRV.setAdapter(supplierSchoolAdapter);

                }else {
                    Typeface myTypeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    final Dialog dialog = new CustomAlert().showAlertDialog(WayBillList2Activity.this, myTypeface, status);

                    ImageView yesImg = (ImageView) dialog.findViewById(R.id.yes);
                    ImageView noImg = (ImageView) dialog.findViewById(R.id.no);
                    noImg.setVisibility(View.GONE);

                    yesImg.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // Confirming a failure Status closes the schools screen as well,
                            // without starting WayBillListActivity.
                            finish();
                        }
                    });
                }

            }

        } catch (JSONException e) {
            // A malformed reply leaves the screen open, and its alert only dismisses.
            e.printStackTrace();
            Typeface myTypeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
            final Dialog dialog = new CustomAlert().showAlertDialog(WayBillList2Activity.this, myTypeface, getResources().getString(R.string.server_exception));
            ImageView yesImg = (ImageView) dialog.findViewById(R.id.yes);
            ImageView noImg = (ImageView) dialog.findViewById(R.id.no);
            noImg.setVisibility(View.GONE);

            yesImg.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Back walks up one level, opening the parent list and closing this screen. Indents return to the school list, and schools
     * return to WayBillListActivity at mandal level.
     */
    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called. The match is case-insensitive, so "indent" also
        // returns to the school list, and every other Type, including "School", goes to the
        // mandal-level list.
        if(type.equalsIgnoreCase("Indent")){
            // A new instance of this same activity is started with "School", so it requests the
            // school list from the server again.
            Intent i = new Intent(WayBillList2Activity.this,WayBillList2Activity.class);
            i.putExtra("Type","School");
            startActivity(i);
            // The parent is started before this screen finishes, so the user always has a
            // destination and this instance is removed from the stack.
            finish();
        }
        else {
            Intent i = new Intent(WayBillList2Activity.this,WayBillListActivity.class);
            i.putExtra("Type","Mandal");
            startActivity(i);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_way_bill_list2);

        // Callers must put a "Type" string in the intent extras. This screen reads it before
        // anything else and keeps it for the adapter and for Back.
        type = getIntent().getExtras().getString("Type");

        // The list is created before any request is sent, because the parse callbacks append to
        // it.
        supplierSchoolList = new ArrayList<>();
        supplierSchoolRV = (RecyclerView) findViewById(R.id.supplierSchoolRecyclerView);
        backImg = (ImageView) findViewById(R.id.backImg);
        headerText = (TextView) findViewById(R.id.header_text);

        // The progress dialog cannot be cancelled by Back or by touching outside it, so it closes
        // only when a request callback or the exception path dismisses it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait....");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        // Only "School" (any case) loads schools. Any other value sets the indent header and loads
        // indents for the school id held in Common.
        if(type.equalsIgnoreCase("School")){
            headerText.setText("Schools List");
            getWayBillSchools();
        }else {
            headerText.setText("Indent List");
            getWayBillIndents();
        }

        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back image goes through the same onBackPressed logic, so the header button
                // and the system Back key navigate identically.
                onBackPressed();
            }
        });


    }
}
