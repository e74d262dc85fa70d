/*
 * Loads a school's kitchen shed answers from the server, shows them as three yes/no radio groups
 * plus an in-use status spinner, and posts the edited answers back. onCreate builds the views,
 * starts the download and then wires the listeners; the download reply goes to parseJson, which
 * fills the fields and checks the radios, and the submit reply goes to parseJsonData1. The
 * radio*Value strings and selectedSpinner are shared state, written by parseJson and by the
 * listeners and read by validate and handleSubmitButton. schoolId and schoolName are set only by
 * parseJson, so they stay null until a "200" download reply has been parsed.
 */
package com.tcs.stms.ixtevo;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TableRow;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;

import com.android.volley.AuthFailureError;
import com.android.volley.VolleyError;
import com.tcs.stms.R;
import com.tcs.stms.helper.Common;
import com.tcs.stms.helper.CustomAlert;
import com.tcs.stms.helper.RequestSingleton;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import app.util.ApiHelper;
import app.support.ContextHelper;

public class KitchenShedDetailsActivity extends AppCompatActivity {
    private ProgressDialog progressDialog;
    private ImageView backBtn;
    private Button submit;
    private Spinner shedUseSpinner;
    private RadioGroup newShedGroup,shedExistGroup,repairShedGroup;
    private RadioButton shedExistYes,shedExistNo,newShedYes,newShedNo,repairShedYes,repairShedNo;
    /**
     * Each holds "YES", "NO" or "" (unanswered). These strings, not the radio buttons' checked
     * states, are what validate checks and what gets submitted.
     */
    private String radioShedExistValue="",radioNewShedValue="",radioRepairShedValue="";
    private TableRow shedUseRow,shedRepairRow;
    /**
     * Filled from the download reply. When the array has several entries, only the last entry's
     * values survive.
     */
    private String schoolName,schoolId,shedExists,shedInUse,shedRequired,repairRequired;
    private String resultMsg;
    /**
     * Starts as the placeholder. validate rejects any value containing "Select", and the value
     * becomes "" while the shed is marked as not existing.
     */
    private String selectedSpinner="Select Status";
    /**
     * The adapter is built from this array in this order, so a spinner position is a direct index
     * here: position 3 is "Dilapidated". Index 0 is the placeholder.
     */
    public String[] spinnerList = {"Select Status","Yes","No","Dilapidated"};

    /**
     * Posts a "GET KITCHEN SHED DETAILS" request and hands the reply text to parseJson. A network
     * failure or a failure to build the body shows a one-button server alert instead.
     */
    private void downloadData() {
        final String url = ApiHelper.buildUrl(new StringBuilder(), "ValidateFEDetails");
        final JSONObject jsonObject = ApiHelper.createJsonObject(progressDialog);
        try {
            jsonObject.put("User_Name", Common.getUserName());
            jsonObject.put("Version", Common.getVersion());
            jsonObject.put("SCH_Phase", Common.getPhase());
            jsonObject.put("Module", "GET KITCHEN SHED DETAILS");
            // The body is serialised once here and captured by getBody below, so later changes to
            // jsonObject are not sent.
            final String mRequestBody = jsonObject.toString();
            ContextHelper.prepare(this);
            // 1 = POST
            StringRequest stringRequest = new StringRequest(1, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // The progress dialog is dismissed before parsing, so any alert raised by
                    // parseJson is not left behind it.
                    progressDialog.dismiss();
                    parseJson(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialog.dismiss();
                    final Typeface typeface1 = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    final CustomAlert customAlert = new CustomAlert();
                    final Dialog dialog1 = customAlert.showAlertDialog(KitchenShedDetailsActivity.this, typeface1, getResources().getString(R.string.server_error));
                    final ImageView yesButton = dialog1.findViewById(R.id.yes);
                    final ImageView no = dialog1.findViewById(R.id.no);
                    no.setVisibility(View.GONE);
                    yesButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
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
                        // The body is sent as UTF-8. If that encoding is unsupported, the error is
                        // logged and a null body is returned, so Volley sends the request without
                        // one.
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
            };
            // Volley's DefaultRetryPolicy with a 20000 ms timeout, one retry and multiplier 1.0:
            // the first try waits 20 s, and the timeout then grows by 20000 × 1.0, so the retry
            // waits 40 s.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000,
                    1,
                    1.0f));
            // Volley delivers the listener callbacks on the main thread, so they may touch the
            // views directly.
            RequestSingleton.getInstance(KitchenShedDetailsActivity.this).addToRequestQueue(stringRequest);

        } catch (JSONException e) {
            // Reached only if building the request JSON fails. The user sees the server-exception
            // message with a single dismiss button.
            e.printStackTrace();
            progressDialog.dismiss();
            final Typeface typeface1 = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
            final CustomAlert customAlert = new CustomAlert();
            final Dialog dialog1 = customAlert.showAlertDialog(KitchenShedDetailsActivity.this, typeface1, getResources().getString(R.string.server_exception));
            final ImageView yesButton = dialog1.findViewById(R.id.yes);
            final ImageView no = dialog1.findViewById(R.id.no);
            no.setVisibility(View.GONE);
            yesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog1.dismiss();
                }
            });
        }
    }

    /**
     * Looks up every view and sets up the spinner and progress dialog. Everything that follows in
     * onCreate, and every reply handler, uses these fields, so this must run first.
     */
    private void initialisingViews() {
        submit = findViewById(R.id.button);
        backBtn=findViewById(R.id.backImg);
        shedUseSpinner=findViewById(R.id.shed_use_sp);

        shedExistGroup=findViewById(R.id.radio_shedExist);
        shedExistYes=findViewById(R.id.yes_shedExist);
        shedExistNo=findViewById(R.id.no_shedExist);

        newShedGroup=findViewById(R.id.radio_newShed);
        newShedYes=findViewById(R.id.yes_newShed);
        newShedNo=findViewById(R.id.no_newShed);

        repairShedGroup=findViewById(R.id.radio_repairShed);
        repairShedYes=findViewById(R.id.yes_repairShed);
        repairShedNo=findViewById(R.id.no_repairShed);

        shedUseRow=findViewById(R.id.use_row);
        shedRepairRow=findViewById(R.id.repair_row);

        // Initializing an ArrayAdapter
        final ArrayAdapter spinnerArrayAdapter = new ArrayAdapter(this,android.R.layout.simple_spinner_item, spinnerList);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        shedUseSpinner.setAdapter(spinnerArrayAdapter);

        shedUseSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Both branches store the shown item. Returning to position 0 therefore puts the
                // placeholder back, and validate will reject it again.
                if (position != 0) {
                    selectedSpinner = spinnerList[position];
                }else{
                    selectedSpinner = spinnerList[position];
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Not cancellable by back or by an outside touch, so once shown it stays until one of the
        // reply or error handlers dismisses it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait....");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the screen without submitting; any unsaved answers are lost.
                finish();
            }
        });
    }

    /**
     * "200" fills the form. "201" shows the server message, and its only button opens the list
     * screen. Any other code just shows the message. An empty object is ignored, and malformed
     * JSON is logged, reported to the user and disables submission.
     */
    private void parseJson(String response) {

        JSONObject jRoot = null;
        try {
            jRoot = new JSONObject(response);

            // An empty reply object skips every branch below, so nothing is shown and the form
            // stays blank.
            if(jRoot.length()>0){
                String msg=jRoot.optString("Status");
                String statusCode=jRoot.optString("Response_Code");

                if(statusCode.equalsIgnoreCase("200")){
                    // getJSONArray throws when a "200" reply has no such array, which lands in the
                    // catch below and disables submit.
                    JSONArray arr = jRoot.getJSONArray("KitchenShedDetails");
                    // These are reset first so that an empty array leaves all four as "". Each
                    // pair of radios then ends up unchecked with its value "", exactly as for an
                    // unknown answer. School name and id are not reset.
                    shedExists=shedInUse=shedRequired=repairRequired="";
                    // Every entry overwrites the same fields, so with two entries only the second
                    // one's answers are applied.
                    for(int i=0;i<arr.length();i++){
                        JSONObject jsonObject = arr.getJSONObject(i);
                        shedExists=jsonObject.optString("IS_Shed_Exists");
                        shedInUse=jsonObject.optString("IS_Shed_in_Use");
                        shedRequired=jsonObject.optString("IS_Shed_Required");
                        repairRequired=jsonObject.optString("IS_Shed_Repairs_Required");
                        schoolName=jsonObject.optString("School_Name");
                        schoolId=jsonObject.optString("UDISE_Code");
                    }

                    // Each answer maps case-insensitively: "yes" checks the YES button, "no"
                    // checks NO, and any other text clears both buttons and leaves the value "".
                    if(shedExists.equalsIgnoreCase("YES")){
                        radioShedExistValue="YES";
                        shedExistYes.setChecked(true);
                        shedExistNo.setChecked(false);
                    }else if(shedExists.equalsIgnoreCase("NO")){
                        radioShedExistValue="NO";
                        shedExistYes.setChecked(false);
                        shedExistNo.setChecked(true);
                    }else{
                        radioShedExistValue="";
                        shedExistYes.setChecked(false);
                        shedExistNo.setChecked(false);
                    }

                    if(shedRequired.equalsIgnoreCase("YES")){
                        radioNewShedValue="YES";
                        newShedYes.setChecked(true);
                        newShedNo.setChecked(false);
                    }else if(shedRequired.equalsIgnoreCase("NO")){
                        radioNewShedValue="NO";
                        newShedYes.setChecked(false);
                        newShedNo.setChecked(true);
                    }else{
                        radioNewShedValue="";
                        newShedYes.setChecked(false);
                        newShedNo.setChecked(false);
                    }

                    if(repairRequired.equalsIgnoreCase("YES")){
                        radioRepairShedValue="YES";
                        repairShedYes.setChecked(true);
                        repairShedNo.setChecked(false);
                    }else if(repairRequired.equalsIgnoreCase("NO")){
                        radioRepairShedValue="NO";
                        repairShedYes.setChecked(false);
                        repairShedNo.setChecked(true);
                    }else{
                        radioRepairShedValue="";
                        repairShedYes.setChecked(false);
                        repairShedNo.setChecked(false);
                    }

                    // Picks the spinner item whose text equals the server's in-use value, ignoring
                    // case; "dilapidated" selects index 3. If nothing matches, the spinner stays
                    // where it was, and selectedSpinner updates through the spinner's own
                    // listener.
                    if(radioShedExistValue.equalsIgnoreCase("YES")){
                        for(int i=0;i<spinnerList.length;i++){
                            if(spinnerList[i].equalsIgnoreCase(shedInUse)){
                                shedUseSpinner.setSelection(i);
                                break;
                            }
                        }
                    }else if(radioShedExistValue.equalsIgnoreCase("NO")){
                        // This mirrors the NO path of the existence listener: the in-use and
                        // repair values are cleared, overriding the repair answer read above, and
                        // their controls are locked. When the existence answer is unknown, neither
                        // branch runs and the controls stay enabled.
                        selectedSpinner="";
                        radioRepairShedValue="";
                        shedUseSpinner.setEnabled(false);
                        shedUseSpinner.setClickable(false);

                        repairShedYes.setClickable(false);
                        repairShedYes.setEnabled(false);
                        repairShedNo.setClickable(false);
                        repairShedNo.setEnabled(false);
                    }

                }else if(statusCode.equalsIgnoreCase("201")){
                    final Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    final CustomAlert customAlert = new CustomAlert();
                    final Dialog dialog = customAlert.showAlertDialog(KitchenShedDetailsActivity.this, typeface, msg);

                    final ImageView yesButton = dialog.findViewById(R.id.yes);
                    yesButton.setVisibility(View.GONE);
                    final ImageView no = dialog.findViewById(R.id.no);
                    no.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent i=new Intent(KitchenShedDetailsActivity.this,IxtevoListActivity.class);
                            startActivity(i);
                            dialog.dismiss();
                            finish();
                        }
                    });

                }else{
                    final Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    final CustomAlert customAlert = new CustomAlert();
                    final Dialog dialog = customAlert.showAlertDialog(KitchenShedDetailsActivity.this, typeface, msg);
                    final ImageView yesButton = dialog.findViewById(R.id.yes);
                    yesButton.setVisibility(View.GONE);
                    final ImageView no = dialog.findViewById(R.id.no);
                    no.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Disabling submit stops a form that may be only partly filled from being posted.
            submit.setEnabled(false);
            AlertUser(getResources().getString(R.string.server_exception));
        }
    }

    /**
     * Handles the submission reply. On "200", the server message is shown and its single button
     * opens the list screen. Any other code shows the message with a plain dismiss, and an empty
     * object shows nothing.
     */
    private void parseJsonData1(String response) {
        JSONObject jRoot = null;

        try {
            jRoot = new JSONObject(response);
            if(jRoot.length()>0){
                resultMsg=jRoot.optString("Status");
                String status=jRoot.optString("Response_Code");

                // With CLEAR_TOP, if a list screen already sits below this one in the stack, this
                // screen is closed along with everything else above it. This activity does not
                // call finish itself.
                if(status.equalsIgnoreCase("200")){
                    final Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    final CustomAlert customAlert = new CustomAlert();
                    final Dialog dialog = customAlert.showAlertDialog(KitchenShedDetailsActivity.this, typeface, resultMsg);

                    final ImageView yesButton = dialog.findViewById(R.id.yes);
                    final ImageView no = dialog.findViewById(R.id.no);
                    no.setVisibility(View.GONE);
                    yesButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            Intent intent= new Intent(KitchenShedDetailsActivity.this, IxtevoListActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                    });

                }else{
                    final Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    final CustomAlert customAlert = new CustomAlert();
                    final Dialog dialog = customAlert.showAlertDialog(KitchenShedDetailsActivity.this, typeface, resultMsg);
                    final ImageView yesButton = dialog.findViewById(R.id.yes);
                    yesButton.setVisibility(View.GONE);
                    final ImageView no = dialog.findViewById(R.id.no);
                    no.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                }
            }
        } catch (JSONException e) {
            // A malformed reply is only logged. The caller has already dismissed the progress
            // dialog, so the user gets no message.
            e.printStackTrace();
        }
    }

    /**
     * Shows msg in the shared custom dialog with its "yes" image hidden, so the "no" image is the
     * only button and it just dismisses. It is used for validation messages, submit network errors
     * and parse failures.
     */
    public void AlertUser(String msg){
        final Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
        final CustomAlert customAlert = new CustomAlert();
        final Dialog dialog = customAlert.showAlertDialog(KitchenShedDetailsActivity.this, typeface, msg);

        final ImageView yesButton = dialog.findViewById(R.id.yes);
        yesButton.setVisibility(View.GONE);
        final ImageView no = dialog.findViewById(R.id.no);
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Builds the "KITCHEN SHED DETAILS SUBMISSION" request from the shared answer fields and posts
     * it. The reply goes to parseJsonData1, and a network error shows a generic connection
     * message.
     */
    public void handleSubmitButton() {
        progressDialog.setMessage("Please wait...");
        final String url = ApiHelper.buildUrl(ApiHelper.startUrl(progressDialog), "ValidateFEDetails");
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("User_Name", Common.getUserName());
            jsonBody.put("Version", Common.getVersion());
            jsonBody.put("SCH_Phase", Common.getPhase());
            jsonBody.put("Module", "KITCHEN SHED DETAILS SUBMISSION");
            // schoolId is taken from the download reply and is sent both at the top level and
            // inside the details entry.
            jsonBody.put("UDISE_Code", schoolId);

            // A one-element array with the same keys that parseJson reads, so the download and
            // submit bodies have the same shape.
            JSONArray shedDetailsJSON = new JSONArray();
            JSONObject child1 = new JSONObject();
            child1.put("IS_Shed_Exists", radioShedExistValue);
            child1.put("IS_Shed_Required", radioNewShedValue);
            child1.put("IS_Shed_Repairs_Required", radioRepairShedValue);
            // After validate, this is "Yes", "No" or "Dilapidated" when the shed exists, and ""
            // when it does not.
            child1.put("IS_Shed_in_Use", selectedSpinner);
            child1.put("School_Name", schoolName);
            child1.put("UDISE_Code", schoolId);
            shedDetailsJSON.put(child1);

            jsonBody.put("KitchenShedDetails", shedDetailsJSON);
            // toString escapes slashes, so "A/B" is written as "A\/B"; the first replace turns it
            // back into "A/B". The second replace removes any escaped newline sequence from the
            // string values.
            final String mRequestBody = jsonBody.toString().replace("\\/", "/").replace("\\n", "");

            ContextHelper.prepare(this);
            // 1 = POST
            StringRequest stringRequest = new StringRequest(1, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    progressDialog.dismiss();
                    parseJsonData1(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialog.dismiss();
                    AlertUser("Something went wrong while establishing connection with server");
                }
            }) {
                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }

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
            };

            // Same timeouts as the download: 20 s for the first try and 40 s for the single retry.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000,
                    1,
                    1.0f));
            RequestSingleton.getInstance(KitchenShedDetailsActivity.this).addToRequestQueue(stringRequest);
        }catch (JSONException ex){
            // This path shows the connection message with "d" appended, which sets it apart from
            // the network-error message in the error listener.
            progressDialog.dismiss();
            final Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
            final CustomAlert customAlert = new CustomAlert();
            final Dialog dialog = customAlert.showAlertDialog(KitchenShedDetailsActivity.this, typeface, "Something went wrong while establishing connection with server" + "d");
            final ImageView yesButton = dialog.findViewById(R.id.yes);
            yesButton.setVisibility(View.GONE);
            final ImageView no = dialog.findViewById(R.id.no);
            no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            ex.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kitchen_shed_details);

        Window window = KitchenShedDetailsActivity.this.getWindow();
        // setStatusBarColor takes effect only when the window is flagged to draw the system bar
        // backgrounds, so this flag has to be set first.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(KitchenShedDetailsActivity.this.getResources().getColor(R.color.statusbar));
        // The views must exist before downloadData, because its reply handler writes into them.
        initialisingViews();
        // The request is asynchronous and Volley posts its reply to the main thread, so the
        // listeners below are always attached before parseJson runs.
        downloadData();

        // NO clears the in-use and repair answers and disables those controls, so validate() skips
        // them and they are sent empty. YES re-enables the controls and takes the status from the
        // spinner again, but does not restore the repair answer.
        shedExistGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.yes_shedExist) {
                    radioShedExistValue ="YES";
                    // NO does not move the spinner, so YES restores its item: pick "Dilapidated",
                    // tap NO (value ""), tap YES, and the value is "Dilapidated" again.
                    selectedSpinner = spinnerList[shedUseSpinner.getSelectedItemPosition()];
                    shedUseSpinner.setEnabled(true);
                    shedUseSpinner.setClickable(true);
                    repairShedYes.setClickable(true);
                    repairShedYes.setEnabled(true);
                    repairShedNo.setClickable(true);
                    repairShedNo.setEnabled(true);

                }  else if (checkedId == R.id.no_shedExist) {
                    radioShedExistValue="NO";
                    selectedSpinner="";
                    radioRepairShedValue="";
                    shedUseSpinner.setEnabled(false);
                    shedUseSpinner.setClickable(false);
                    repairShedYes.setClickable(false);
                    repairShedYes.setEnabled(false);
                    repairShedNo.setClickable(false);
                    repairShedNo.setEnabled(false);
                }
            }
        });

        // The new-shed answer does not depend on the existence answer; validate requires it in
        // every case.
        newShedGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.yes_newShed) {
                    radioNewShedValue="YES";

                } else if (checkedId == R.id.no_newShed) {
                    radioNewShedValue="NO";
                }
            }
        });

        // While the shed is marked NO, these buttons are disabled, so this listener can only set a
        // value when the shed exists.
        repairShedGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.yes_repairShed) {
                    radioRepairShedValue="YES";
                } else if (checkedId == R.id.no_repairShed) {
                    radioRepairShedValue="NO";
                }
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The request is posted only when every required answer is present; otherwise
                // validate has already shown the reason.
                if (validate()) {
                    handleSubmitButton();
                }
            }
        });
    }

    /**
     * Checks answers in screen order and stops at the first one missing, showing one message and
     * returning false. The existence and new-shed answers are always required.
     */
    public boolean validate() {
        if (radioShedExistValue.equals("") || (radioShedExistValue.length() < 0)){
            AlertUser("Please select whether shed exists or not");
            return false;
        }
        if (radioNewShedValue.equals("") || (radioNewShedValue.length() < 0)){
            AlertUser("Please select whether new shed is required or not");
            return false;
        }

        // The in-use status and repair answer are checked only when the shed exists. This matches
        // the NO paths, which clear both values and lock their controls.
        if(radioShedExistValue.equalsIgnoreCase("YES")) {
            // Matches the "Select Status" placeholder, whether it is left in place or picked again
            // at position 0.
            if (selectedSpinner.contains("Select")) {
                AlertUser("Please select the status of the shed");
                return false;
            }

            if (radioRepairShedValue.equals("") || (radioRepairShedValue.length() < 0)){
                AlertUser("Please select whether shed repair is required or not");
                return false;
            }
        }
        return true;
    }
}
