/*
 * Loads and submits a school's two yes/no answers, whether an aganwadi center exists and whether a
 * smart TV is required, through the ValidateFEDetails endpoint. onCreate binds the views, starts
 * downloadData, and then attaches the radio and submit listeners. The fetch reply goes to
 * parseJson, which checks the radio buttons and fills radioAganwadiCenterValue, radioSmartTVValue
 * and schoolId. Those fields are the shared state that the radio listeners update, validate checks
 * and handleSubmitButton sends, and parseJsonData1 handles the submit reply. The smart TV row is
 * shown only while the center answer is YES, and a NO clears the smart TV answer.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TableRow;

import androidx.appcompat.app.AppCompatActivity;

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
import com.tcs.stms.stms.SCHPhaseHMDasboard;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import app.support.ContextHelper;

/**
 * Both requests post to the same endpoint and are told apart only by the Module value in the JSON
 * body.
 */
public class SmartTvForAWC extends AppCompatActivity {
    private ProgressDialog progressDialog;
    private Button submit;
    private RadioGroup aganwadiCenterGroup, smartTVGroup;
    private RadioButton aganwadiCenterYes, aganwadiCenterNo, smartTVYes, smartTVNo;
    /**
     * The answers to be submitted, each held as "YES", "NO" or "" for unanswered; validate treats
     * "" as not chosen.
     */
    private String radioAganwadiCenterValue = "", radioSmartTVValue = "";
    /**
     * Raw values from the server's last AWCSmartTVDetails entry, kept apart from the submitted
     * answers so parseJson can map them onto the radio state.
     */
    private String aganwadiCenter = "", smartTV = "";
    private TableRow smartTVRow;
    private ImageView backBtn;
    private String resultMsg;
    /**
     * schoolId comes from the fetched UDISE_Code and is sent back on submit; it stays null until a
     * fetch reply with code 200 is parsed.
     */
    private String schoolName,schoolId;

    /**
     * Posts the fetch request, built from the session values in Common with Module GET AWC SMART
     * TV DETAILS; success goes to parseJson and failure to a one-button server_error dialog.
     */
    private void downloadData() {
        String url = ApiHelper.buildUrl(new StringBuilder(), "ValidateFEDetails");
        // The JSON body comes from ApiHelper, which also receives the progress dialog; each
        // callback below dismisses that dialog before reacting.
        JSONObject obj = ApiHelper.newRequestJson(progressDialog);
        try {
            obj.put("User_Name", Common.getUserName());
            obj.put("Version", Common.getVersion());
            obj.put("SCH_Phase", Common.getPhase());
            obj.put("Module", "GET AWC SMART TV DETAILS");
            // Captured as a final string so that the anonymous request subclass can return it from
            // getBody.
            final String mRequestBody = obj.toString();

            ContextHelper.prepare(this);
            StringRequest request = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            progressDialog.dismiss();
                            parseJson(response);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                            progressDialog.dismiss();
                            Typeface font = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                            CustomAlert alert = new CustomAlert();
                            final Dialog dialog = alert.showAlertDialog(SmartTvForAWC.this, font, getResources().getString(R.string.server_error));
                            ImageView yesBtn = (ImageView) dialog.findViewById(R.id.yes);
                            ImageView noBtn = (ImageView) dialog.findViewById(R.id.no);
                            // Only the yes image stays on this error dialog, and tapping it just
                            // dismisses, leaving the form unfilled.
                            noBtn.setVisibility(View.GONE);
                            yesBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                }
                            });

                        }
                    }
            ) {
                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }

                @Override
                public byte[] getBody() throws AuthFailureError {
                    try {
                        // The body is sent as UTF-8 bytes; an encoding failure logs and returns
                        // null, so no payload is sent.
                        return mRequestBody == null ? null : mRequestBody.getBytes("utf-8");
                    } catch (UnsupportedEncodingException uee) {
                        VolleyLog.e("Unsupported Encoding while trying to get the bytes of %s using %s", mRequestBody, "utf-8");
                        return null;
                    }
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    return ApiHelper.headers("Content-Type", "application/json; charset=utf-8");
                }

            };
            // 20 second first timeout, one retry, backoff multiplier 1.0: Volley grows the timeout
            // by timeout times multiplier, so the retry waits 20000 + 20000 = 40000 ms before the
            // error listener runs.
            request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0F));
            RequestSingleton.getInstance(this).addToRequestQueue(request);

        } catch (JSONException e) {
            e.printStackTrace();

            // Reached only if a put fails; the request is never queued, so the wait dialog is
            // dismissed here rather than in a callback.
            progressDialog.dismiss();
            Typeface font = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
            CustomAlert alert = new CustomAlert();
            Dialog dialog = alert.showAlertDialog(this, font, getResources().getString(R.string.server_exception));
            ImageView yesBtn = (ImageView) dialog.findViewById(R.id.yes);
            ImageView noBtn = (ImageView) dialog.findViewById(R.id.no);
            noBtn.setVisibility(View.GONE);
            yesBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
        }

    }
    /**
     * Must run before downloadData and the listener setup in onCreate, since both use these fields
     * and the progress dialog.
     */
    private void initialisingViews(){
        submit = (Button) findViewById(R.id.button);
        backBtn = findViewById(R.id.backImg);

        aganwadiCenterGroup = (RadioGroup) findViewById(R.id.radio_aganwadiCenter);
        aganwadiCenterYes = (RadioButton) findViewById(R.id.yes_aganwadiCenter);
        aganwadiCenterNo = (RadioButton) findViewById(R.id.no_aganwadiCenter);

        smartTVGroup = (RadioGroup) findViewById(R.id.radio_smartTv);
        smartTVYes = (RadioButton) findViewById(R.id.yes_smartTv);
        smartTVNo = (RadioButton) findViewById(R.id.no_smartTv);

        smartTVRow = (TableRow) findViewById(R.id.smartTv_row);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait....");
        // Neither back nor an outside tap can close the wait dialog, so only the explicit dismiss
        // calls remove it.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // finish leaves the screen without submitting anything.
                finish();
            }
        });
    }
    /**
     * Applies the fetch reply: Response_Code 200 fills the form, 201 shows Status with a button
     * that leaves this screen, and any other code shows Status with a button that only closes the
     * dialog. An empty object does nothing at all.
     */
    private void parseJson(String jsonObject) {
        try {
            JSONObject obj = new JSONObject(jsonObject);
            if (obj.length() > 0) {
                String result = obj.optString("Status");
                String statusCode = obj.optString("Response_Code");
                if (statusCode.equalsIgnoreCase("200")) {
                    // getJSONArray throws when the key is missing, which lands in the catch below
                    // and shows server_exception.
                    JSONArray array = obj.getJSONArray("AWCSmartTVDetails");

                    // Each entry overwrites the four fields, so with several entries the last one
                    // wins; with none, the fields keep their earlier values, which start as empty
                    // strings and fall into the unanswered branches below.
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jsonObject1 = array.getJSONObject(i);
                        aganwadiCenter  =jsonObject1.optString("AWC_Exists");
                        smartTV = jsonObject1.optString("Smart_TV_Required");
                        schoolName = jsonObject1.optString("School_Name");
                        schoolId = jsonObject1.optString("UDISE_Code");

                    }
                    // The match ignores case, so yes, Yes and YES all check the yes button and
                    // show the smart TV row.
                    if(aganwadiCenter.equalsIgnoreCase("YES")){
                        radioAganwadiCenterValue = "YES";
                        smartTVRow.setVisibility(View.VISIBLE);
                        aganwadiCenterYes.setChecked(true);
                        aganwadiCenterNo.setChecked(false);

                    }else if(aganwadiCenter.equalsIgnoreCase("NO")){
                        radioAganwadiCenterValue = "NO";
                        radioSmartTVValue = "";
                        smartTVRow.setVisibility(View.GONE);
                        aganwadiCenterYes.setChecked(false);
                        aganwadiCenterNo.setChecked(true);
                    }
                    else {
                        radioAganwadiCenterValue = "";
                        smartTVRow.setVisibility(View.GONE);
                        aganwadiCenterYes.setChecked(false);
                        aganwadiCenterNo.setChecked(false);
                    }

                    // This block runs after the center block and sets the smart TV value from the
                    // server's answer, unless the center answer is NO.
                    if(smartTV.equalsIgnoreCase("YES") && !radioAganwadiCenterValue.equals("NO")){
                        radioSmartTVValue = "YES";
                        smartTVYes.setChecked(true);
                        smartTVNo.setChecked(false);
                    }else if(smartTV.equalsIgnoreCase("NO") && !radioAganwadiCenterValue.equals("NO")){
                        radioSmartTVValue = "NO";
                        smartTVYes.setChecked(false);
                        smartTVNo.setChecked(true);
                    }else {
                        radioSmartTVValue = "";
                        smartTVYes.setChecked(false);
                        smartTVNo.setChecked(false);
                    }

                } else if (statusCode.equalsIgnoreCase("201")) {
                    Typeface font = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    CustomAlert alert = new CustomAlert();
                    final Dialog dialog = alert.showAlertDialog(this, font, result);
                    ImageView yesBtn = (ImageView) dialog.findViewById(R.id.yes);
                    ImageView noBtn = (ImageView) dialog.findViewById(R.id.no);
                    yesBtn.setVisibility(View.GONE);
                    noBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // "NA" opens SCHPhaseHMDasboard with FLAG_ACTIVITY_CLEAR_TOP; any
                            // other phase opens IxtevoListActivity without that flag.
                            String h = Common.getSchPhase();
                            if (h.equalsIgnoreCase("NA")) {
                                Intent next = new Intent(SmartTvForAWC.this, SCHPhaseHMDasboard.class);
                                next.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                dialog.dismiss();
                                startActivity(next);
                            } else {

                                Intent intent = new Intent(SmartTvForAWC.this, IxtevoListActivity.class);
                                startActivity(intent);
                                dialog.dismiss();
                            }
                        }
                    });
                } else {
                    Typeface font = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    CustomAlert alert = new CustomAlert();
                    final Dialog dialog = alert.showAlertDialog(this, font, result);
                    ImageView yesBtn = (ImageView) dialog.findViewById(R.id.yes);
                    ImageView noBtn = (ImageView) dialog.findViewById(R.id.no);
                    yesBtn.setVisibility(View.GONE);
                    noBtn.setOnClickListener(new View.OnClickListener() {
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
     * Handles the submit reply: 200 shows Status with a yes image that closes the dialog and moves
     * on, and any other code shows Status with a no image that only closes it, leaving the answers
     * on screen for another try.
     */
    private void parseJsonData1(String response) {
        try {
            JSONObject obj = new JSONObject(response);
            if (obj.length() > 0) {
                // resultMsg keeps the latest Status text, which becomes the dialog message in both
                // branches.
                resultMsg = obj.optString("Status");
                String statusCode = obj.optString("Response_Code");
                if (statusCode.equalsIgnoreCase("200")) {

                    Typeface font = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    CustomAlert alert = new CustomAlert();
                    Dialog dialog = alert.showAlertDialog(this, font, resultMsg);
                    ImageView yesBtn = (ImageView) dialog.findViewById(R.id.yes);
                    ImageView noBtn = (ImageView) dialog.findViewById(R.id.no);
                    noBtn.setVisibility(View.GONE);
                    yesBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            // Same phase rule as the 201 case in parseJson, except that both
                            // targets here are started with FLAG_ACTIVITY_CLEAR_TOP.
                            String h = Common.getSchPhase();
                            if (h.equalsIgnoreCase("NA")) {
                                Intent next = new Intent(SmartTvForAWC.this, SCHPhaseHMDasboard.class);
                                next.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(next);
                            } else {
                                Intent next = new Intent(SmartTvForAWC.this, IxtevoListActivity.class);
                                next.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(next);
                            }

                        }
                    });


                } else {
                    Typeface font = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    CustomAlert alert = new CustomAlert();
                    Dialog dialog = alert.showAlertDialog(this, font, resultMsg);
                    ImageView yesBtn = (ImageView) dialog.findViewById(R.id.yes);
                    ImageView noBtn = (ImageView) dialog.findViewById(R.id.no);
                    yesBtn.setVisibility(View.GONE);
                    noBtn.setOnClickListener(new View.OnClickListener() {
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
     * One-button message dialog used for validation, parse and connection errors; the no image is
     * the one kept, and it only dismisses.
     */
    public void AlertUser(String message) {
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
        CustomAlert alert = new CustomAlert();
        Dialog dialog = alert.showAlertDialog(this, font, message);
        ImageView yesBtn = (ImageView) dialog.findViewById(R.id.yes);
        ImageView noBtn = (ImageView) dialog.findViewById(R.id.no);
        yesBtn.setVisibility(View.GONE);
        noBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Called from the submit listener only after validate passes; posts the current answers with
     * Module AWC SMART TV SUBMISSION and the school's UDISE_Code.
     */
    public void handleSubmitButton() {
        progressDialog.setMessage("Please wait...");
        String url;
        String tag = "ValidateFEDetails";
        // As in the fetch, the progress dialog is handed to ApiHelper, here when the URL builder
        // is made.
        url = ApiHelper.buildUrl(ApiHelper.newUrlBuilder(progressDialog), tag);

        JSONObject obj = new JSONObject();

        try {
            obj.put("User_Name", Common.getUserName());
            obj.put("Version", Common.getVersion());
            obj.put("SCH_Phase", Common.getPhase());
            obj.put("Module", "AWC SMART TV SUBMISSION");
            // If no fetch reply set schoolId it is null, and org.json's put with a null value
            // removes the key instead of sending it.
            obj.put("UDISE_Code", schoolId);

            JSONArray array = new JSONArray();
            JSONObject awcObj = new JSONObject();

            // A center NO submits Smart_TV_Required as "", since both the NO listener and
            // parseJson clear that value.
            awcObj.put("AWC_Exists",radioAganwadiCenterValue);
            awcObj.put("Smart_TV_Required",radioSmartTVValue);

            array.put(awcObj);
            // The answers go as a one-element array under the same key the fetch reply uses.
            obj.put("AWCSmartTVDetails", array);

            String requestBody = obj.toString();
            // org.json escapes slashes as backslash-slash, and the first replace undoes that; the
            // second strips the two-character sequence backslash-n, so a value with a newline,
            // serialized as a, backslash, n, b, is sent as ab.
            final String mRequestBody = requestBody.replace("\\/", "/").replace("\\n", "");

            ContextHelper.prepare(this);
            StringRequest request = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            progressDialog.dismiss();
                            parseJsonData1(response);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                            progressDialog.dismiss();
                            // Runs on network failure or after the timeout and single retry
                            // described in downloadData; the answers stay on screen so the user
                            // can submit again.
                            AlertUser("Something went wrong while establishing connection with server");
                        }
                    }
            ) {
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
                    return ApiHelper.headers("Content-Type", "application/json; charset=utf-8");
                }

            };
            request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0F));
            RequestSingleton.getInstance(this).addToRequestQueue(request);

        } catch (JSONException e) {
            // Reached only if building the JSON fails; nothing is queued, so the wait dialog is
            // dismissed here.
            progressDialog.dismiss();
            Typeface font = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
            CustomAlert alert = new CustomAlert();
            Dialog dialog = alert.showAlertDialog(this, font, "Something went wrong while establishing connection with serverd");
            ImageView yesBtn = (ImageView) dialog.findViewById(R.id.yes);
            ImageView noBtn = (ImageView) dialog.findViewById(R.id.no);
            yesBtn.setVisibility(View.GONE);
            noBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            e.printStackTrace();
        }


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smart_tv_for_awc);

        Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(this.getResources().getColor(R.color.statusbar));

        initialisingViews();

        // The fetch starts before the listeners below are attached; Volley posts its reply to the
        // main thread, so it is handled only after onCreate has returned.
        downloadData();

        aganwadiCenterGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int isChecked) {
                        // The parameter holds the checked button's id, not a boolean; any other
                        // id, such as -1 from clearCheck, changes nothing.
                        if(isChecked == R.id.yes_aganwadiCenter ){
                            radioAganwadiCenterValue = "YES";
                            smartTVRow.setVisibility(View.VISIBLE);
                        }else if(isChecked == R.id.no_aganwadiCenter){
                            radioAganwadiCenterValue = "NO";
                            radioSmartTVValue = "";
                            // Clearing the smart TV group fires its listener with -1, which leaves
                            // radioSmartTVValue as the "" set just above.
                            smartTVGroup.clearCheck();
                            // Hiding the row means a center NO never shows a smart TV choice,
                            // matching validate, which skips that check for NO.
                            smartTVRow.setVisibility(View.GONE);
                        }
            }
        });

        smartTVGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int isChecked) {
                if(isChecked == R.id.yes_smartTv ){
                    // Only this listener and parseJson set the smart TV answer; the row is visible
                    // only under a center YES, so the user sets it only then.
                    radioSmartTVValue = "YES";
                }else if(isChecked == R.id.no_smartTv){
                    radioSmartTVValue = "NO";
                }
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing is sent unless validate passes, and validate has already shown its own
                // alert when it fails.
                boolean result = validate();
                if (result) {
                    handleSubmitButton();
                }
            }
        });
    }

    /**
     * Returns false after showing the matching alert when the center answer is missing, or when it
     * is YES and the smart TV answer is missing; a NO center answer passes with no smart TV
     * answer.
     */
    public boolean validate(){
            if(radioAganwadiCenterValue.equals("") || radioAganwadiCenterValue.length() < 0 ){
                AlertUser("Please select whether aganwadi center is present in school premises or not");
                return false;
            }
            else if(radioAganwadiCenterValue.equalsIgnoreCase("YES")){
                if(radioSmartTVValue.equals("") || radioSmartTVValue.length() < 0){
                    AlertUser("Please select whether the smart tv is required or not");
                    return false;
                }else{
                    return true;
                }
            }
            return true;
    }
}
