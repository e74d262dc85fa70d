/*
 * Loads a school's incinerator and vending machine details from the server, shows them as six
 * yes/no radio questions, and posts the edited answers back. onCreate binds the views, starts the
 * download at once and gives each group a listener that copies the chosen option into a matching
 * radio* string field. parseJson writes the server's answers into those same fields and checks the
 * buttons. It also records the UDISE code that handleSubmitButton later sends, so a submission
 * depends on an earlier successful download. The Submit button runs validate and, only when all
 * six answers are set, handleSubmitButton, whose reply parseJsonData1 turns into an alert and, on
 * success, a move to another screen.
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
 * Both requests go to the same ValidateFEDetails endpoint; the Module value in the JSON body is
 * what tells the fetch apart from the submission.
 */
public class IncineratorVendingMachineCaptureDetails extends AppCompatActivity {

    private ImageView backBtn;
    /**
     * One group per question: the first three cover the incinerator and the last three the vending
     * machine, each with the yes and no buttons declared on the next line.
     */
    private RadioGroup inciReceivedGroup, eleConnGroup, inciWorkingGroup, VMReceivedGroup, VMEleConnGroup, VMWorkingGroup;
    private RadioButton inciReceivedYes, inciReceivedNo, eleConnYes, eleConnNo, inciWorkingYes, inciWorkingNo, VMReceivedYes, VMReceivedNo, VMEleConnYes, VMEleConnNo, VMWorkingYes, VMWorkingNo;
    private ProgressDialog progressDialog;
    /**
     * The plain fields (inciRec, eleConn, inciWork and the VM ones below) keep the raw strings
     * from the last download, while the radio* fields hold the current answers that validate
     * checks and handleSubmitButton sends; an unanswered question is an empty string.
     */
    private String eleConn= "",radioInciRecValue= "",inciRec= "",radioEleConnValue= "",inciWork= "",radioInciWorkValue= "";
    //Vending Machine
    private String VMRec= "",radioVMRecValue= "",VMEleConn= "",radioVMEleConnValue= "",VMWork= "",radioVMWorkValue= "";
    private Button submit;
    /**
     * resultMsg is set by parseJsonData1 from the Status field; schoolId is the UDISE code read
     * during the download and is the only school identifier sent with the submission.
     */
    private String resultMsg, schoolName, schoolId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_incinerator_vending_machine_capture_details);
        //For Changing StatusBar color
        Window window = getWindow();

        // setStatusBarColor below only has an effect when the window draws the system bar
        // backgrounds itself, which this flag turns on.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        // finally change the color
        window.setStatusBarColor(getResources().getColor(R.color.statusbar));
        // Views must be bound before downloadData and the listeners below run, because both
        // dereference these fields.
        initialisingViews();

        // This only queues the request; the form is filled later when parseJson runs. A tap on
        // Submit before then meets empty answers and stops in validate.
        downloadData();

        inciReceivedGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Stores the same YES/NO text that parseJson compares against and
                // handleSubmitButton sends, so the strings must stay in step across all three
                // places.
                if (checkedId == R.id.yes_inciRec) {
                    radioInciRecValue = "YES";

                } else if (checkedId == R.id.no_inciRec) {
                    radioInciRecValue = "NO";

                }
            }
        });

        eleConnGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.yes_eleConn) {
                    radioEleConnValue = "YES";

                } else if (checkedId == R.id.no_eleConn) {
                    radioEleConnValue = "NO";

                }
            }
        });

        inciWorkingGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.yes_inciWork) {
                    // The working questions use Working / Not Working instead of YES/NO, matching
                    // what parseJson expects for these fields.
                    radioInciWorkValue = "Working";

                } else if (checkedId == R.id.no_inciWork) {
                    radioInciWorkValue = "Not Working";

                }
            }
        });

        //Vending Machine
        VMReceivedGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The vending machine listeners mirror the incinerator ones, with YES/NO for
                // received and electricity and Working / Not Working for the working question.
                if (checkedId == R.id.yes_VMRec) {
                    radioVMRecValue = "YES";

                } else if (checkedId == R.id.no_VMRec) {
                    radioVMRecValue = "NO";

                }
            }
        });

        VMEleConnGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.yes_VMEleConn) {
                    radioVMEleConnValue = "YES";

                } else if (checkedId == R.id.no_VMEleConn) {
                    radioVMEleConnValue = "NO";

                }
            }
        });

        VMWorkingGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.yes_VMWork) {
                    radioVMWorkValue = "Working";

                } else if (checkedId == R.id.no_VMWork) {
                    radioVMWorkValue = "Not Working";

                }
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // validate shows its own alert when it fails, so nothing else is needed here on a
                // false result.
                if (validate()) {
                    handleSubmitButton();
                }
            }
        });
    }

    /**
     * Checks the six answers in screen order and stops at the first empty one, showing an alert
     * that names that question. For example, with all incinerator answers set but radioVMRecValue
     * still empty, the user sees the VM received message and false is returned. It returns true
     * only when all six fields hold a value.
     */
    public boolean validate() {
        if (radioInciRecValue.equals("") || radioInciRecValue.length() < 0) {
            AlertUser("Please select whether incinerator is received or not");
            return false;
        } else {
            if (radioEleConnValue.equals("") || radioEleConnValue.length() < 0) {
                AlertUser("Please select whether electricity connection is available or not");
                return false;
            } else {
                if (radioInciWorkValue.equals("") || radioInciWorkValue.length() < 0) {
                    AlertUser("Please select whether incinerator is working or not");
                    return false;
                } else {
                    if (radioVMRecValue.equals("") || radioVMRecValue.length() < 0) {
                        AlertUser("Please select whether VM is received or not");
                        return false;
                    } else {
                        if (radioVMEleConnValue.equals("") || radioVMEleConnValue.length() < 0) {
                            AlertUser("Please select whether VM electricity connection is available or not");
                            return false;
                        }else {
                            if (radioVMWorkValue.equals("") || radioVMWorkValue.length() < 0) {
                                AlertUser("Please select whether VM is working or not");
                                return false;
                            } else {
                                // Reached only after every one of the six checks above has passed.
                                return true;
                            }
                        }

                    }

                }
            }
        }
    }


    /**
     * Finds every widget by id and builds the shared progress dialog. The dialog can't be
     * cancelled by back or by an outside touch, so it stays up until a response, error or
     * exception path dismisses it.
     */
    private void initialisingViews() {
        submit = findViewById(R.id.button);
        backBtn = findViewById(R.id.backImg);
        inciReceivedGroup = findViewById(R.id.radio_inciRec);
        inciReceivedYes = findViewById(R.id.yes_inciRec);
        inciReceivedNo = findViewById(R.id.no_inciRec);
        eleConnGroup = findViewById(R.id.radio_eleConn);
        eleConnYes = findViewById(R.id.yes_eleConn);
        eleConnNo = findViewById(R.id.no_eleConn);
        inciWorkingGroup = findViewById(R.id.radio_inciWork);
        inciWorkingYes = findViewById(R.id.yes_inciWork);
        inciWorkingNo = findViewById(R.id.no_inciWork);

//Vending Machine
        VMReceivedGroup = findViewById(R.id.radio_VMRec);
        VMReceivedYes = findViewById(R.id.yes_VMRec);
        VMReceivedNo = findViewById(R.id.no_VMRec);
        VMEleConnGroup = findViewById(R.id.radio_VMEleConn);
        VMEleConnYes = findViewById(R.id.yes_VMEleConn);
        VMEleConnNo = findViewById(R.id.no_VMEleConn);
        VMWorkingGroup = findViewById(R.id.radio_VMWork);
        VMWorkingYes = findViewById(R.id.yes_VMWork);
        VMWorkingNo = findViewById(R.id.no_VMWork);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait....");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back icon just closes this screen without sending anything.
                finish();
            }
        });
    }

    //Get Incinerator Vending Machine data
    private void downloadData() {

        // Starts from a fresh builder, whereas handleSubmitButton starts from
        // ApiHelper.prepareUrlBuilder; both end at ValidateFEDetails.
        String url = ApiHelper.appendAndBuild(new StringBuilder(), "ValidateFEDetails");
        JSONObject jsonObject = ApiHelper.prepareRequestJson(progressDialog);
        try {
            jsonObject.put("User_Name", Common.getUserName());
            jsonObject.put("Version", Common.getVersion());
            jsonObject.put("SCH_Phase", Common.getPhase());
            // This Module value selects the read operation; handleSubmitButton sends a different
            // Module value to save the answers.
            jsonObject.put("Module", "GET INCINERATORS VENDING MACHINE DETAILS");

        // Captured as a final string so the anonymous request below can return it from getBody.
        final String mRequestBody = jsonObject.toString();

        ContextHelper.prepare(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The progress dialog is dismissed first so it is gone whatever parseJson then
                // does, including when parseJson only logs a JSONException.
                progressDialog.dismiss();
                parseJson(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or server failure, the server_error text is shown with only the yes
                // icon, and the form stays unfilled.
                progressDialog.dismiss();
                final Typeface font = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                CustomAlert custmob = new CustomAlert();
                final Dialog dialog = custmob.showAlertDialog(IncineratorVendingMachineCaptureDetails.this,font, getResources().getString(R.string.server_error));
                final ImageView yes= (ImageView)dialog.findViewById(R.id.yes);
                final ImageView no= (ImageView)dialog.findViewById(R.id.no);
                no.setVisibility(View.GONE);
                yes.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();

                    }
                });
            }
        }) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    // The body is the JSON text encoded as UTF-8, matching the charset declared in
                    // getHeaders and getBodyContentType.
                    return mRequestBody == null ? null : mRequestBody.getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    VolleyLog.e("Unsupported Encoding while trying to get the bytes of %s using %s", mRequestBody, "utf-8");
                    return null;
                }
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return ApiHelper.singleEntryMap("Content-Type", "application/json; charset=utf-8");
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };

        // 20000 ms timeout with one retry. With Volley's default multiplier of 1, the retry's
        // timeout grows to 20000 + 20000 × 1 = 40000 ms, so an unresponsive server takes about a
        // minute to reach onErrorResponse.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));

        // The request goes on the shared queue, and Volley delivers both listeners on the main
        // thread, which is why they can touch views directly.
        RequestSingleton.getInstance(this).addToRequestQueue(stringRequest);
        } catch (JSONException e) {
            // Only the put calls above can throw here. In that case no request is queued and the
            // user sees the server_exception text.
            e.printStackTrace();
            progressDialog.dismiss();
            final Typeface font = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
            CustomAlert custmob = new CustomAlert();
            final Dialog dialog = custmob.showAlertDialog(this, font, getResources().getString(R.string.server_exception));
            final ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
            final ImageView no = (ImageView) dialog.findViewById(R.id.no);
            no.setVisibility(View.GONE);
            yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                }
            });
        }
    }

    //Parse Incinerator Vending Machine data
    private void parseJson(String response) {
        try {
            // A reply that parses to an empty object is ignored, leaving the form as it was.
            JSONObject object = new JSONObject(response);
            if(object.length() > 0){
                // This local shadows the resultMsg field; it holds the Status text shown in the
                // 201 and fallback dialogs below.
                String resultMsg = object.optString("Status");
                String statusCode = object.optString("Response_Code");
                if (statusCode.equalsIgnoreCase("200")) {
                    // getJSONArray throws if the array is missing. The exception lands in the
                    // catch at the end, and the form stays unfilled.
                    JSONArray array = object.getJSONArray("IncineratorsVendingMachineDetails");
                    // Each entry overwrites the same fields, so with several entries only the last
                    // one is shown. With an empty array the fields keep their earlier values, all
                    // empty on the first load, so every question ends up unanswered.
                    for (int i = 0; i < array.length(); i++){
                        JSONObject inn = array.getJSONObject(i);
                        inciRec = inn.optString("Incinerators_Received");
                        eleConn = inn.optString("Incinerators_Elec_Conn");
                        inciWork = inn.optString("Incinerators_Working");
                        VMRec = inn.optString("Vending_Machine_Received");
                        VMEleConn = inn.optString("Vending_Machine_Elec_Conn");
                        VMWork = inn.optString("Vending_Machine_Working");
                        // schoolId set here is required by handleSubmitButton, so this line is
                        // what lets a later submission name the school.
                        schoolName = inn.optString("School_Name");
                        schoolId = inn.optString("UDISE_Code");
                    }

                    // Each block maps one raw value, ignoring case, to a button and to the radio*
                    // field. For example, "yes" stores YES and checks only the yes button. Any
                    // other text clears both buttons and the field, so validate will ask for that
                    // answer.
                    if (inciRec.equalsIgnoreCase("YES")){
                        radioInciRecValue ="YES";
                        inciReceivedYes.setChecked(true);
                        inciReceivedNo.setChecked(false);
                    }else if (inciRec.equalsIgnoreCase("NO")){
                        radioInciRecValue ="NO";
                        inciReceivedYes.setChecked(false);
                        inciReceivedNo.setChecked(true);
                    }else {
                        // The explicit assignment keeps validate in step with the cleared buttons,
                        // whatever the group listener does.
                        radioInciRecValue ="";
                        inciReceivedYes.setChecked(false);
                        inciReceivedNo.setChecked(false);
                    }

                    if (eleConn.equalsIgnoreCase("YES")){
                        radioEleConnValue ="YES";
                        eleConnYes.setChecked(true);
                        eleConnNo.setChecked(false);
                    }else if (eleConn.equalsIgnoreCase("NO")){
                        radioEleConnValue ="NO";
                        eleConnYes.setChecked(false);
                        eleConnNo.setChecked(true);
                    }else {
                        radioEleConnValue ="";
                        eleConnYes.setChecked(false);
                        eleConnNo.setChecked(false);
                    }

                    // For the working questions, the accepted values are Working and Not Working,
                    // the same strings the working listeners write.
                    if (inciWork.equalsIgnoreCase("Working")) {
                        radioInciWorkValue ="Working";
                        inciWorkingYes.setChecked(true);
                        inciWorkingNo.setChecked(false);
                    } else if (inciWork.equalsIgnoreCase("Not Working")) {
                        radioInciWorkValue ="Not Working";
                        inciWorkingYes.setChecked(false);
                        inciWorkingNo.setChecked(true);
                    } else {
                        radioInciWorkValue ="";
                        inciWorkingYes.setChecked(false);
                        inciWorkingNo.setChecked(false);
                    }

                    if (VMRec.equalsIgnoreCase("YES")) {
                        radioVMRecValue ="YES";
                        VMReceivedYes.setChecked(true);
                        VMReceivedNo.setChecked(false);
                    }
                    else if (VMRec.equalsIgnoreCase("NO")) {
                        radioVMRecValue ="NO";
                        VMReceivedYes.setChecked(false);
                        VMReceivedNo.setChecked(true);
                    } else {
                        radioVMRecValue ="";
                        VMReceivedYes.setChecked(false);
                        VMReceivedNo.setChecked(false);
                    }

                    // Same three-way mapping for the vending machine electricity answer.
                    if (VMEleConn.equalsIgnoreCase("YES")) {
                        radioVMEleConnValue ="YES";
                        VMEleConnYes.setChecked(true);
                        VMEleConnNo.setChecked(false);
                    } else if (VMEleConn.equalsIgnoreCase("NO")) {
                        radioVMEleConnValue ="NO";
                        VMEleConnYes.setChecked(false);
                        VMEleConnNo.setChecked(true);
                    } else {
                        radioVMEleConnValue ="";
                        VMEleConnYes.setChecked(false);
                        VMEleConnNo.setChecked(false);
                    }

                    if (VMWork.equalsIgnoreCase("Working")) {
                        radioVMWorkValue ="Working";
                        VMWorkingYes.setChecked(true);
                        VMWorkingNo.setChecked(false);
                    } else if (VMWork.equalsIgnoreCase("Not Working")) {
                        radioVMWorkValue ="Not Working";
                        VMWorkingYes.setChecked(false);
                        VMWorkingNo.setChecked(true);
                    } else {
                        radioVMWorkValue ="";
                        VMWorkingYes.setChecked(false);
                        VMWorkingNo.setChecked(false);
                    }

                } else if (statusCode.equalsIgnoreCase("201")){
                    // For status 201, the Status text is shown with only the no icon, and tapping
                    // the icon leaves this screen; which screen depends on Common.getSchPhase().
                    final Typeface font = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    CustomAlert custmob = new CustomAlert();
                    final Dialog dialog = custmob.showAlertDialog(IncineratorVendingMachineCaptureDetails.this,font, resultMsg);
                    final ImageView yes= (ImageView)dialog.findViewById(R.id.yes);
                    final ImageView no= (ImageView)dialog.findViewById(R.id.no);
                    yes.setVisibility(View.GONE);
                    no.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // An NA phase returns to SCHPhaseHMDasboard with CLEAR_TOP, which
                            // drops activities above it when it is already in the back stack; any
                            // other phase opens IxtevoListActivity without flags.
                            if (Common.getSchPhase().equalsIgnoreCase("NA")){
                                dialog.dismiss();
                                Intent gotoHMDashBoard = new Intent(IncineratorVendingMachineCaptureDetails.this, SCHPhaseHMDasboard.class);
                                gotoHMDashBoard.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(gotoHMDashBoard);
                            }else {
                                Intent gotoIxtevo = new Intent(IncineratorVendingMachineCaptureDetails.this, IxtevoListActivity.class);
                                startActivity(gotoIxtevo);
                                dialog.dismiss();

                            }

                        }
                    });

                }else {
                    // Any other code only shows the Status text; the user stays on the form, which
                    // remains unfilled.
                    final Typeface font = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    CustomAlert custmob = new CustomAlert();
                    final Dialog dialog = custmob.showAlertDialog(IncineratorVendingMachineCaptureDetails.this,font, resultMsg);
                    final ImageView yes= (ImageView)dialog.findViewById(R.id.yes);
                    final ImageView no= (ImageView)dialog.findViewById(R.id.no);
                    yes.setVisibility(View.GONE);
                    no.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();

                        }
                    });
                }
            }

        } catch (JSONException e) {
            // Malformed JSON or a missing array is only logged here; the progress dialog was
            // already dismissed in onResponse.
            e.printStackTrace();
        }
    }

    //Handle the response of the details submission
    private void parseJsonData1(String response) {
        // Handles the submission reply. Code 200 shows Status with the yes icon and navigates when
        // the icon is tapped; any other code shows Status with the no icon and leaves the answers
        // in place for another try.
        try {
            JSONObject object = new JSONObject(response);
            // An empty reply object shows nothing, so the user gets no feedback after the progress
            // dialog closes.
            if (object.length() > 0) {
                resultMsg = object.optString("Status");
                String statusCode = object.optString("Response_Code");
                if (statusCode.equalsIgnoreCase("200")) {
                    final Typeface font = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    CustomAlert custmob = new CustomAlert();
                    final Dialog dialog = custmob.showAlertDialog(this, font, resultMsg);
                    final ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
                    final ImageView no = (ImageView) dialog.findViewById(R.id.no);
                    no.setVisibility(View.GONE);
                    yes.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Here both targets are started with CLEAR_TOP, unlike the 201 path in
                            // parseJson, where IxtevoListActivity gets no flags.
                            dialog.dismiss();
                            if (Common.getSchPhase().equalsIgnoreCase("NA")){
                                Intent gotoHMDashBoard = new Intent(IncineratorVendingMachineCaptureDetails.this, SCHPhaseHMDasboard.class);
                                gotoHMDashBoard.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(gotoHMDashBoard);
                            }else {
                                Intent gotoIxtevo = new Intent(IncineratorVendingMachineCaptureDetails.this, IxtevoListActivity.class);
                                gotoIxtevo.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(gotoIxtevo);

                            }
                        }
                    });
                } else {
                    final Typeface font = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    CustomAlert custmob = new CustomAlert();
                    // The server's Status text explains the rejection, and closing the dialog
                    // keeps every selected answer.
                    final Dialog dialog = custmob.showAlertDialog(this, font, resultMsg);
                    final ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
                    final ImageView no = (ImageView) dialog.findViewById(R.id.no);
                    yes.setVisibility(View.GONE);
                    no.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                }
            }

        } catch (JSONException e) {
            // Parse failures are only logged; the progress dialog was already dismissed by the
            // caller.
            e.printStackTrace();
        }
    }

    /**
     * Shared alert used by validate and the submission error path. It shows the message with only
     * the no icon, and tapping the icon just closes the dialog.
     */
    public void AlertUser(String message){
        final Typeface font = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
        CustomAlert custmob = new CustomAlert();
        final Dialog dialog = custmob.showAlertDialog(this, font, message);
        final ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
        final ImageView no = (ImageView) dialog.findViewById(R.id.no);
        yes.setVisibility(View.GONE);
        no.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
    }

    /**
     * Builds and posts the submission from the six radio* fields. Call it only after validate
     * returned true, since empty answers would be sent as they are, and only after a successful
     * download, since schoolId is set only there.
     */
    public void handleSubmitButton() {
        progressDialog.setMessage("Please wait...");
        // Unlike downloadData, the URL starts from ApiHelper.prepareUrlBuilder, which also
        // receives the progress dialog.
        StringBuilder url = ApiHelper.prepareUrlBuilder(progressDialog);
        String url1 = ApiHelper.appendAndBuild(url, "ValidateFEDetails");

        final JSONObject jRequest = new JSONObject();
        try {
            jRequest.put("User_Name", Common.getUserName());
            jRequest.put("Version", Common.getVersion());
            jRequest.put("SCH_Phase", Common.getPhase());
            jRequest.put("Module", "INCINERATORS VENDING MACHINE DETAILS SUBMISSION");
            // schoolId comes from parseJson's 200 branch; this is the one value the submission
            // takes from the download rather than from the form.
            jRequest.put("UDISE_Code", schoolId);
            // The answers go as a one-element array, the same shape and key that parseJson reads
            // back, so a saved record loads straight into the form.
            JSONArray jsonArray = new JSONArray();
            JSONObject jobj = new JSONObject();
            jobj.put("Incinerators_Elec_Conn", radioEleConnValue);
            jobj.put("Incinerators_Received", radioInciRecValue);
            jobj.put("Incinerators_Working", radioInciWorkValue);
            jobj.put("Vending_Machine_Elec_Conn", radioVMEleConnValue);
            jobj.put("Vending_Machine_Received", radioVMRecValue);
            jobj.put("Vending_Machine_Working", radioVMWorkValue);

            jsonArray.put(jobj);
            jRequest.put("IncineratorsVendingMachineDetails", jsonArray);

            String mReq = jRequest.toString();
            // Turns every backslash-slash pair in the serialised text back into a plain slash,
            // then drops every backslash-n pair, so a value that contained a newline loses it
            // before sending.
            mReq = mReq.replace("\\/", "/");
            mReq = mReq.replace("\\n", "");
            // A final copy is needed because the anonymous request reads it in getBody.
            final String mRequestBody = mReq;


            ContextHelper.prepare(this);
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url1, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // Dismissed before parsing so the dialog can't stay up if parseJsonData1
                    // fails.
                    progressDialog.dismiss();
                    parseJsonData1(response);

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialog.dismiss();
                    // Volley routes timeouts, connection failures and non-2xx replies here; the
                    // form keeps its answers, so the user can tap Submit again.
                    AlertUser("Something went wrong while establishing connection with server");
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
                    return ApiHelper.singleEntryMap("Content-Type", "application/json; charset=utf-8");
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };

            // Same policy as in downloadData: a 20000 ms timeout and one retry at 40000 ms.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                    20000,
                    1,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
            ));

            // Queued on the shared queue; parseJsonData1 or the error listener finishes the flow
            // on the main thread.
            RequestSingleton.getInstance(this).addToRequestQueue(stringRequest);
        } catch (JSONException e) {
            // Only a failing put lands here, so no request was queued and the user sees a generic
            // message instead.
            progressDialog.dismiss();
            final Typeface font = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
            CustomAlert custmob = new CustomAlert();
            final Dialog dialog = custmob.showAlertDialog(this, font, "Something went wrong while establishing connection with serverd");
            final ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
            final ImageView no = (ImageView) dialog.findViewById(R.id.no);
            yes.setVisibility(View.GONE);
            no.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                }
            });
            // The stack trace is logged after the alert is set up, so the user sees the message
            // even if logging fails.
            e.printStackTrace();
        }

    }

}
