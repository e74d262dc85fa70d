/*
 * Screen for raising a sand indent for a school. On creation, if a network is available, it posts
 * a load request; the response fills the quantity labels, sets the quantity field's input rules
 * and fills the depot spinner. Picking a depot stores its name, district id and mandal id in
 * fields. The submit button runs validate, then posts those fields with the entered quantity, so a
 * submission depends on an earlier successful load. Every outcome is reported through CustomAlert
 * dialogs, and an accepted submission returns to CRPDashboard.
 */
package com.tcs.stms.CRP;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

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
import com.tcs.stms.helper.DecimalDigitsInputFilter;
import com.tcs.stms.helper.InputFilterMinMax;
import com.tcs.stms.helper.RequestSingleton;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JpRaiseIndentActivity extends AppCompatActivity {

    public TextView allotedQtyTv, prevoiusIndentTv, balanceQtyTv;
    public Spinner depotSelectionSp;
    public EditText indentToBeRaiseEt;
    public TextView remarksTv;
    public Button submit;
    /**
     * Balance quantity from the load response's Balance_Qty, shown only in balanceQtyTv; it starts
     * as the empty string.
     */
    public String str_balQty = "";
    /**
     * Filled from School_Id and School_Name when the load returns code 200; school_Id is sent with
     * the submission and stays null until then.
     */
    public String school_Id, school_Name;
    /**
     * Upper bound text from MaxIndentValue, used by the INTEGER input filter and by validate; it
     * is null until a 200 load response arrives.
     */
    public String maxValue;
    /**
     * Each inner list is one depot holding five strings in a fixed order: name, district id,
     * district name, mandal id, mandal name. The spinner listener reads slots 0, 1 and 3 by
     * position, so this order must be kept.
     */
    public ArrayList<ArrayList<String>> depotList = new ArrayList<ArrayList<String>>();
    /**
     * selectDepotName starts empty so validate rejects a submission before any spinner selection;
     * districtId and mandalId are always set together with it from the same selected row.
     */
    private String selectDepotName = "",districtId,mandalId;
    /**
     * One dialog created in onCreate and shared by both requests, each of which sets its own
     * message before use.
     */
    private ProgressDialog progressDialog;

    /**
     * Posts the load request to ValidateFEDetails with user name, version, phase and Module "SAND
     * INDENT"; the submit request uses the same endpoint with another Module value. On success the
     * dialog is dismissed and the body goes to parseIndentDataJson.
     */
    private void getIndentData() {

        String postURL = ApiHelper.buildUrl(new StringBuilder(), "ValidateFEDetails");
        progressDialog.setMessage("Downloading data..");
        JSONObject postJson = ApiHelper.showAndCreateJson(progressDialog);
        try {
            postJson.put("User_Name", Common.getUserName());
            postJson.put("Version", Common.getVersion());
            postJson.put("Module", "SAND INDENT");
            postJson.put("SCH_Phase",Common.getPhase());
            final String requestBody = postJson.toString();
            ContextHelper.prepare(JpRaiseIndentActivity.this);
            StringRequest stringRequest = new StringRequest(Request.Method.POST, postURL,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            progressDialog.dismiss();
                            parseIndentDataJson(response);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // The progress dialog is dismissed only while the activity is not finishing
                    // and the dialog is showing; the server-error alert is shown in every case.
                    boolean pStatus = isFinishing();
                    if (!pStatus) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                    Typeface my_typeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    CustomAlert alert = new CustomAlert();
                    Dialog dialog1 = alert.showAlertDialog(JpRaiseIndentActivity.this, my_typeface, getResources().getString(R.string.server_error));
                    // Only the yes image stays visible and it just closes the alert; nothing
                    // reloads, so the screen keeps its empty labels and spinner.
                    final ImageView ok3 = (ImageView) dialog1.findViewById(R.id.yes);
                    ImageView no3 = (ImageView) dialog1.findViewById(R.id.no);
                    no3.setVisibility(View.GONE);
                    ok3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog1.dismiss();
                        }
                    });
                }
            }) {
                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }

                @Override
                public byte[] getBody() throws AuthFailureError {
                    try {
                        // The prebuilt JSON string is encoded as UTF-8 to match the declared
                        // content type; on an encoding failure the error is logged and a null body
                        // is returned.
                        return requestBody == null ? null : requestBody.getBytes("utf-8");
                    } catch (UnsupportedEncodingException e) {
                        VolleyLog.e("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
                        return null;
                    }
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    return ApiHelper.singleEntryMap("Content-Type","application/json; charset=utf-8");
                }
            };
            // 20-second timeout, one retry and a backoff multiplier of 1.0, so the retry waits the
            // same 20 seconds; unlike the submission, this read may be sent twice.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy( 20000,
                    1,
                    1.0f));
            RequestSingleton.getInstance(JpRaiseIndentActivity.this).addToRequestQueue(stringRequest);
        } catch (JSONException e) {
            e.printStackTrace();
            progressDialog.dismiss();
            Typeface my_typeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
            Dialog dialog = new CustomAlert().showAlertDialog(JpRaiseIndentActivity.this, my_typeface, getResources().getString(R.string.server_exception));
            final ImageView yes1 = (ImageView) dialog.findViewById(R.id.yes);
            final ImageView no1 = (ImageView) dialog.findViewById(R.id.no);
            no1.setVisibility(View.GONE);
            yes1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Sends the indent with the school from the load response, the district, mandal and depot from
     * the spinner, and the quantity field's text. It expects validate to have passed first; the
     * response goes to parseJson.
     */
    private void hitSubmitService() {

        String postURL = ApiHelper.buildUrl(new StringBuilder(), "ValidateFEDetails");
        progressDialog.setMessage("Submitting data..");
        JSONObject postJson = ApiHelper.showAndCreateJson(progressDialog);
        try {
            postJson.put("User_Name", Common.getUserName());
            postJson.put("Version", Common.getVersion());
            postJson.put("Module", "Submit_Raised_Indent");
            postJson.put("SCH_Phase",Common.getPhase());
            postJson.put("School_ID",school_Id);
            postJson.put("DistrictID",districtId);
            postJson.put("MandalID",mandalId);
            postJson.put("Depot",selectDepotName);
            // The quantity is sent as the raw field text, not a parsed number; for example "12.50"
            // is sent as "12.50".
            postJson.put("IndentQuantity",indentToBeRaiseEt.getText().toString());
            final String requestBody = postJson.toString();
            ContextHelper.prepare(JpRaiseIndentActivity.this);
            StringRequest stringRequest = new StringRequest(Request.Method.POST, postURL,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            progressDialog.dismiss();
                            parseJson(response);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    boolean pStatus = isFinishing();
                    if (!pStatus) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                    Typeface my_typeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    CustomAlert alert = new CustomAlert();
                    Dialog dialog1 = alert.showAlertDialog(JpRaiseIndentActivity.this, my_typeface, getResources().getString(R.string.server_error));
                    final ImageView ok3 = (ImageView) dialog1.findViewById(R.id.yes);
                    ImageView no3 = (ImageView) dialog1.findViewById(R.id.no);
                    no3.setVisibility(View.GONE);
                    ok3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog1.dismiss();
                        }
                    });
                }
            }) {
                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }

                @Override
                public byte[] getBody() throws AuthFailureError {
                    try {
                        return requestBody == null ? null : requestBody.getBytes("utf-8");
                    } catch (UnsupportedEncodingException e) {
                        VolleyLog.e("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
                        return null;
                    }
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    return ApiHelper.singleEntryMap("Content-Type","application/json; charset=utf-8");
                }
            };
            // No retry here, so a timed-out submission is not posted again with the same body.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy( 20000,
                    0,
                    1.0f));
            RequestSingleton.getInstance(JpRaiseIndentActivity.this).addToRequestQueue(stringRequest);
        } catch (JSONException e) {
            e.printStackTrace();
            progressDialog.dismiss();
            Typeface my_typeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
            Dialog dialog = new CustomAlert().showAlertDialog(JpRaiseIndentActivity.this, my_typeface, getResources().getString(R.string.server_exception));
            final ImageView yes1 = (ImageView) dialog.findViewById(R.id.yes);
            final ImageView no1 = (ImageView) dialog.findViewById(R.id.no);
            no1.setVisibility(View.GONE);
            yes1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Fills the screen from the load response. The progress dialog is already dismissed by the
     * caller, so a JSONException here logs and shows an alert.
     */
    private void parseIndentDataJson(String response){
        try {
            JSONObject jsonObject=new JSONObject(response);
            // An empty JSON object produces neither screen data nor an alert.
            if(jsonObject.length()>0){
                String Response_Code=jsonObject.optString("Response_Code");
                String Status=jsonObject.optString("Status");
                // The code is compared as a string; a missing key gives "" from optString and
                // falls to the else branch, which shows the Status text.
                if(Response_Code.equals("200")){
                    String alloted_Quantity = jsonObject.optString("Alloted_Quantity");
                    String previous_Indent_Quantity  = jsonObject.optString("Previous_Indent_Quantity");
                    str_balQty  = jsonObject.optString("Balance_Qty");
                    String inputType = jsonObject.optString("InputType");
                    maxValue = jsonObject.optString("MaxIndentValue");
                    String Remarks  = jsonObject.optString("Remarks");
                    school_Id  = jsonObject.optString("School_Id");
                    school_Name  = jsonObject.optString("School_Name");

                    // The server chooses the input mode; any value other than INTEGER or FLOAT
                    // leaves the field's input type and filters unchanged.
                    if(inputType.equalsIgnoreCase("INTEGER")){
                        indentToBeRaiseEt.setInputType(InputType.TYPE_CLASS_NUMBER );
                        // Numeric keyboard with an InputFilterMinMax built from "1" and maxValue.
                        indentToBeRaiseEt.setFilters(new InputFilter[]{ new InputFilterMinMax("1", maxValue)});
                    }else if(inputType.equalsIgnoreCase("FLOAT")){
                        indentToBeRaiseEt.setInputType(InputType.TYPE_CLASS_NUMBER |InputType.TYPE_NUMBER_FLAG_DECIMAL);
                        // Decimal keyboard with a DecimalDigitsInputFilter(2) and a 10-character
                        // length limit; there is no max filter here, so for FLOAT the upper bound
                        // is checked only in validate.
                        indentToBeRaiseEt.setFilters(new InputFilter[]{ new DecimalDigitsInputFilter(2),new InputFilter.LengthFilter(10)});
                    }

                    allotedQtyTv.setText(alloted_Quantity);
                    prevoiusIndentTv.setText(previous_Indent_Quantity);
                    balanceQtyTv.setText(str_balQty);
                    remarksTv.setText(Remarks);

                    JSONArray DepotsArray = jsonObject.optJSONArray("Depots_list");
                    // optJSONArray gives null when the key is missing or not an array; the spinner
                    // then holds only the placeholder.
                    if (DepotsArray != null) {

                        for (int s = 0; s < DepotsArray.length(); s++) {
                            ArrayList<String>secondLevelList=new ArrayList<String>();
                            // getJSONObject throws JSONException for an element that is not an
                            // object; the catch below then shows an alert after the labels have
                            // already been set.
                            JSONObject DepotsObject = DepotsArray.getJSONObject(s);

                            String Depot_Name=DepotsObject.optString("Depot_Name");
                            String DistrictId=DepotsObject.optString("DistrictId");
                            String DistrictName=DepotsObject.optString("DistrictName");
                            String MandalId=DepotsObject.optString("MandalId");
                            String MandalName=DepotsObject.optString("MandalName");

                            secondLevelList.add(Depot_Name);
                            secondLevelList.add(DistrictId);
                            secondLevelList.add(DistrictName);
                            secondLevelList.add(MandalId);
                            secondLevelList.add(MandalName);

                            depotList.add(secondLevelList);
                        }
                    }

                    final ArrayList<ArrayList<String>> depots=new ArrayList<ArrayList<String>>();
                    ArrayList<String> depotNames=new ArrayList<String>();

                    // The placeholder row has the same five slots as a depot row, so the listener
                    // can read slots 1 and 3 at position 0 too. Selecting it sets selectDepotName
                    // to "Select Depot", which validate rejects.
                    ArrayList<String> zeroPosition=new ArrayList<String>();
                    zeroPosition.add("Select Depot");
                    zeroPosition.add("");
                    zeroPosition.add("");
                    zeroPosition.add("");
                    zeroPosition.add("");
                    depots.add(zeroPosition);

                    depots.addAll(depotList);
                    // Names are taken from depots in the same order, so spinner position i maps to
                    // depots.get(i). Example: depots A and B give the items "Select Depot", "A",
                    // "B", and choosing position 2 reads B's row.
                    for(int i=0;i<depots.size();i++){
                        ArrayList<String> list = depots.get(i);
                        String depotName=list.get(0);
                        depotNames.add(depotName);
                    }

                    // adapter for spinner
                    ArrayAdapter<String> depot_spinner_adapter = new ArrayAdapter<String> (this,android.R.layout.simple_spinner_item,depotNames);
                    depot_spinner_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    depotSelectionSp.setAdapter(depot_spinner_adapter);
                    depotSelectionSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int i, long l) {
                            // Reads from the final local list captured here, not from depotList,
                            // so position 0 is the placeholder row.
                            ArrayList<String> list = depots.get(i);
                            selectDepotName=list.get(0);
                            districtId=list.get(1);
                            mandalId=list.get(3);
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });
                }else{
                    // Non-200 load: the server's Status text is shown with only the no image,
                    // which closes the alert.
                    Typeface my_typeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    CustomAlert alert = new CustomAlert();
                    Dialog dialog = alert.showAlertDialog(JpRaiseIndentActivity.this, my_typeface, Status);
                    final ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
                    final ImageView no = (ImageView) dialog.findViewById(R.id.no);
                    yes.setVisibility(View.GONE);
                    no.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            AlertUser(getResources().getString(R.string.server_exception));
        }
    }
    /**
     * Handles the submission response. Code 200 shows Status with a yes image that leaves for the
     * dashboard; any other code shows Status with only the no image, keeping the screen so the
     * user can change the input and submit again.
     */
    private void parseJson(String response){
        try {
            JSONObject jsonObject=new JSONObject(response);
            if(jsonObject.length()>0){
                String Response_Code=jsonObject.optString("Response_Code");
                String Status=jsonObject.optString("Status");
                if(Response_Code.equals("200")){
                    Typeface my_typeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    CustomAlert alert = new CustomAlert();
                    Dialog dialog = alert.showAlertDialog(JpRaiseIndentActivity.this, my_typeface, Status);
                    final ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
                    final ImageView no = (ImageView) dialog.findViewById(R.id.no);
                    no.setVisibility(View.GONE);
                    yes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            Intent intent=new Intent(JpRaiseIndentActivity.this,CRPDashboard.class);
                            // With FLAG_ACTIVITY_CLEAR_TOP, if a CRPDashboard is already in the
                            // task, the activities above it, including this one, are finished.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                    });
                }else{
                    Typeface my_typeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    CustomAlert alert = new CustomAlert();
                    Dialog dialog = alert.showAlertDialog(JpRaiseIndentActivity.this, my_typeface, Status);
                    final ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
                    final ImageView no = (ImageView) dialog.findViewById(R.id.no);
                    yes.setVisibility(View.GONE);
                    no.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            AlertUser(getResources().getString(R.string.server_exception));
        }
    }

    /**
     * Checks run in order, and the first failure shows an alert and returns false, so only one
     * message appears per tap.
     */
    private boolean validate() {

        // "" means no selection event has happened yet; "Select Depot" is the placeholder row.
        if(selectDepotName.equals("")||selectDepotName.equals("Select Depot")){
            AlertUser("Please select depot");
            return false;
        }

        if (ApiHelper.textLength(indentToBeRaiseEt) == 0) {
            AlertUser("Please enter quantity of Indent to be raised");
            return false;
        }
        double enteredQty;
        try {
            // Parsed as a double in both INTEGER and FLOAT modes; for example "." passes the
            // length check but fails here.
            enteredQty = Double.parseDouble(indentToBeRaiseEt.getText().toString());
        } catch (NumberFormatException e) {
            AlertUser("Please enter a valid quantity of Indent to be raised");
            return false;
        }
        double maxQty;
        try {
            // maxValue comes from the server, so a bad value is reported as a server exception
            // rather than an input error.
            maxQty = Double.parseDouble(maxValue);
        } catch (NumberFormatException e) {
            AlertUser(getResources().getString(R.string.server_exception));
            return false;
        }
        // Only the upper bound is checked here, and it is inclusive: with a max of "50", "50"
        // passes and "50.01" is rejected.
        if (enteredQty > maxQty) {
            AlertUser(ApiHelper.builderOf("Entered quantity should be less than or equal to ").append(maxValue).toString());
            return false;
        }

        return true;
    }

    /**
     * Shows alertText with the yes image hidden and the no image closing the dialog; the success
     * alert in parseJson uses the opposite button.
     */
    public void AlertUser(String alertText) {
        Typeface my_typeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
        CustomAlert alert = new CustomAlert();
        Dialog dialog = alert.showAlertDialog(JpRaiseIndentActivity.this, my_typeface, alertText);
        final ImageView ok = (ImageView) dialog.findViewById(R.id.yes);
        final ImageView nook = (ImageView) dialog.findViewById(R.id.no);
        ok.setVisibility(View.GONE);
        nook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    // a method checking internet connection
    public boolean isConnectedToInternet() {
        ConnectivityManager connectivity = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network.
        // isConnectedOrConnecting is also true while a connection is still being set up, so a
        // request can still fail and reach an error listener.
        NetworkInfo activeNetworkInfo = connectivity.getActiveNetworkInfo();

        return activeNetworkInfo != null
                && activeNetworkInfo.isConnectedOrConnecting();
    }

    @Override
    public void onBackPressed() {
        Intent backIntent = new Intent(this, CRPDashboard.class);
        startActivity(backIntent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jp_raise_indent);
        allotedQtyTv=(TextView)findViewById(R.id.allotedQtyTv);
        prevoiusIndentTv=(TextView)findViewById(R.id.prevoiusIndentTv);
        balanceQtyTv=(TextView)findViewById(R.id.balanceQtyTv);
        depotSelectionSp=(Spinner)findViewById(R.id.depotSelectionSp);
        indentToBeRaiseEt=(EditText)findViewById(R.id.indentToBeRaiseEt);
        remarksTv=(TextView)findViewById(R.id.remarks);
        submit=(Button)findViewById(R.id.submit);

        // Created before any request because both requests use it;
        // setCanceledOnTouchOutside(false) keeps it open when the user touches outside it.
        progressDialog=new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        // When offline at start, only an alert is shown and no load runs, so maxValue stays null
        // and the spinner stays empty.
        if (!isConnectedToInternet()) {
            AlertUser("Please connect to internet");
        }else {
            getIndentData();
        }


        // validate runs before the connectivity check, so input errors are reported even while
        // offline.
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(validate()){
                    if (!isConnectedToInternet()) {
                        AlertUser("Please connect to internet");
                    }else {
                        hitSubmitService();
                    }
                }
            }
        });
    }
}
