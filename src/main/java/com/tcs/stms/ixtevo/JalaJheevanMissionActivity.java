/*
 * Shows a yes/no survey of a school's drinking-water facilities, filled in from the server and
 * sent back on submit. downloadData posts a GET JALA JEEVAN DETAILS request, and parseJson copies
 * the returned answers into both the radio buttons and the radio* string fields; the radio group
 * listeners then keep those fields in step with the user's taps. Two questions depend on a parent
 * answer: sufficiency is shown only when a tap connection exists, and RO working condition only
 * when an RO system exists. Answering NO to a parent blanks its child. Submit runs validate first
 * and, only if it passes, handleSubmitButton posts the radio* fields, whose reply parseJsonData1
 * handles. Errors and server status messages are shown in CustomAlert dialogs.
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
import app.util.ApiHelper;
import app.support.ContextHelper;

public class JalaJheevanMissionActivity extends AppCompatActivity {

    /**
     * One group per survey question; each group's listener in onCreate turns the checked button
     * into a YES or NO string in the matching radio* field.
     */
    private RadioGroup tapConnectionGroup, waterSuffGroup, ROAvailableGroup, ROWorkingGroup,
            committeFormedGroup, trainingDoneGroup;
    private RadioButton tapConnectionYes, tapConnectionNo, waterSuffYes, waterSuffNo,
            ROAvailableYes, ROAvailableNo, ROWorkingYes, ROWorkingNo, committeFormedYes,
            committeFormedNo, trainingDoneYes, trainingDoneNo;
    /**
     * Rows holding the two dependent questions; their visibility follows the tap-connection and
     * RO-availability answers.
     */
    private TableRow waterSuffRow, ROWorkRow;
    /**
     * Current answers as sent on submit: "YES", "NO", or "" for unanswered, which validate treats
     * as missing for the required questions.
     */
    private String radioTapExistValue = "", radioWaterSuffValue="", radioROAvailValue = "",
            radioROWorkValue = "", radioCommitteFormValue = "", radioTrainDoneValue = "";
    /**
     * Dismissed in every network callback and in each JSON-building failure path before the alert
     * is raised.
     */
    private ProgressDialog progressDialog;
    private Button submit;
    private ImageView backBtn;
    /**
     * Raw answer strings from the last server record; parseJson compares them case-insensitively,
     * so "yes" and "Yes" both check the YES button, and any other text leaves the question
     * unanswered.
     */
    private String tapConn = "", waterSuff = "", ROAvail = "", ROWork = "", committeForm = "", trainingDone = "";
    /**
     * schoolId holds the record's UDISE_Code and is sent back with the submission; resultMsg keeps
     * the Status text of the last submit reply.
     */
    private String schoolName, schoolId, resultMsg;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jala_jheevan_mission);
        Window window = this.getWindow();
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is required for the setStatusBarColor call on the next
        // line to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.statusbar));

        // Views must be bound before downloadData and the listeners below, since both use these
        // fields.
        initialisingViews();

        // Starts the prefill request; the reply is handled asynchronously in parseJson.
        downloadData();

        // The tap-connection answer controls the sufficiency row: NO blanks the sufficiency answer
        // and clears its group, so the hidden question is submitted as "" and validate does not
        // ask for it.
        tapConnectionGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.yes_tapConn) {
                    radioTapExistValue = "YES";
                    waterSuffRow.setVisibility(View.VISIBLE);
                } else if (checkedId == R.id.no_tapConn) {
                    radioTapExistValue = "NO";
                    radioWaterSuffValue = "";
                    // clearCheck reports id -1 to the sufficiency listener, which matches neither
                    // branch, so the blank value set just above survives.
                    waterSuffGroup.clearCheck();
                    waterSuffRow.setVisibility(View.GONE);
                }
            }
        });

        waterSuffGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.yes_waterSuff) {
                    radioWaterSuffValue = "YES";
                } else if (checkedId == R.id.no_waterSuff) {
                    radioWaterSuffValue = "NO";
                }
            }
        });

        // RO availability gates the RO working row the same way tap connection gates sufficiency,
        // including the clearCheck that leaves the working answer blank.
        ROAvailableGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.yes_ROAvail) {
                    radioROAvailValue = "YES";
                    ROWorkRow.setVisibility(View.VISIBLE);
                } else if (checkedId == R.id.no_ROAvail) {
                    radioROAvailValue = "NO";
                    radioROWorkValue = "";
                    ROWorkingGroup.clearCheck();
                    ROWorkRow.setVisibility(View.GONE);
                }
            }
        });

        ROWorkingGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.yes_ROWorking) {
                    radioROWorkValue = "YES";
                } else if (checkedId == R.id.no_ROWorking) {
                    radioROWorkValue = "NO";
                }
            }
        });

        // The committee and training answers have no dependent questions, so their listeners only
        // record the choice.
        committeFormedGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.yes_committeForm) {
                    radioCommitteFormValue = "YES";
                } else if (checkedId == R.id.no_committeForm) {
                    radioCommitteFormValue = "NO";
                }
            }
        });

        trainingDoneGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.yes_trainingDone) {
                    radioTrainDoneValue = "YES";
                } else if (checkedId == R.id.no_trainingDone) {
                    radioTrainDoneValue = "NO";
                }
            }
        });

        // The request is sent only when validate returns true; a failing check has already shown
        // its own alert.
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validate()) {
                    handleSubmitButton();
                }
            }
        });
    }

    /**
     * Binds every view from activity_jala_jheevan_mission and sets up the shared progress dialog
     * so that neither the back key nor a tap outside it can cancel it.
     */
    private void initialisingViews() {
        submit = (Button) findViewById(R.id.button);
        backBtn = (ImageView) findViewById(R.id.backImg);
        tapConnectionGroup = (RadioGroup) findViewById(R.id.radio_tapConn);
        tapConnectionYes = (RadioButton) findViewById(R.id.yes_tapConn);
        tapConnectionNo = (RadioButton) findViewById(R.id.no_tapConn);
        waterSuffGroup = (RadioGroup) findViewById(R.id.radio_waterSuff);
        waterSuffYes = (RadioButton) findViewById(R.id.yes_waterSuff);
        waterSuffNo = (RadioButton) findViewById(R.id.no_waterSuff);
        ROAvailableGroup = (RadioGroup) findViewById(R.id.radio_ROAvail);
        ROAvailableYes = (RadioButton) findViewById(R.id.yes_ROAvail);
        ROAvailableNo = (RadioButton) findViewById(R.id.no_ROAvail);
        ROWorkingGroup = (RadioGroup) findViewById(R.id.radio_ROWorking);
        ROWorkingYes = (RadioButton) findViewById(R.id.yes_ROWorking);
        ROWorkingNo = (RadioButton) findViewById(R.id.no_ROWorking);
        committeFormedGroup = (RadioGroup) findViewById(R.id.radio_committeForm);
        committeFormedYes = (RadioButton) findViewById(R.id.yes_committeForm);
        committeFormedNo = (RadioButton) findViewById(R.id.no_committeForm);
        trainingDoneGroup = (RadioGroup) findViewById(R.id.radio_trainingDone);
        trainingDoneYes = (RadioButton) findViewById(R.id.yes_trainingDone);
        trainingDoneNo = (RadioButton) findViewById(R.id.no_trainingDone);
        waterSuffRow = (TableRow) findViewById(R.id.sufficient_row);
        ROWorkRow = (TableRow) findViewById(R.id.roWork_row);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait....");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        // The back image finishes this screen without submitting anything.
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Fetches the saved survey by posting User_Name, Version, SCH_Phase and the GET JALA JEEVAN
     * DETAILS module as a JSON body to ValidateFEDetails, the same endpoint the submission uses
     * with a different Module value. A reply goes to parseJson, a network error shows the
     * server_error alert, and a JSONException while building the body shows server_exception
     * instead.
     */
    private void downloadData() {
        String url = ApiHelper.buildUrl(new StringBuilder(), "ValidateFEDetails");
        JSONObject jsonBody = ApiHelper.createJsonObject(progressDialog);
        try {
            jsonBody.put("User_Name", Common.getUserName());
            jsonBody.put("Version", Common.getVersion());
            jsonBody.put("SCH_Phase", Common.getPhase());
            jsonBody.put("Module", "GET JALA JEEVAN DETAILS");

            // The body is fixed as a string here so that getBody returns the same bytes on every
            // attempt, including the retry.
            final String mRequestBody = jsonBody.toString();
            ContextHelper.prepare(this);
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    progressDialog.dismiss();
                    parseJson(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialog.dismiss();
                    Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    CustomAlert alert = new CustomAlert();
                    final Dialog dialog = alert.showAlertDialog(JalaJheevanMissionActivity.this, tf, getResources().getString(R.string.server_error));
                    ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
                    ImageView no = (ImageView) dialog.findViewById(R.id.no);
                    // Only the yes image is kept; tapping it just closes the alert, and the form
                    // stays unfilled.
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
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }

                @Override
                public byte[] getBody() throws AuthFailureError {
                    try {
                        // Converts the JSON text to UTF-8 bytes; if the charset is unsupported,
                        // the error is logged and the request goes out with no body.
                        return mRequestBody == null ? null : mRequestBody.getBytes("utf-8");
                    } catch (UnsupportedEncodingException uee) {
                        VolleyLog.e("Unsupported Encoding while trying to get the bytes of %s using %s", mRequestBody, "utf-8");
                        return null;
                    }
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = ApiHelper.headerMap("Content-Type", "application/json; charset=utf-8");
                    return headers;
                }
            };
            // 20000 ms initial timeout, one retry and a backoff multiplier of 1.0. Volley adds
            // timeout times multiplier on a retry, so the second attempt waits 40000 ms, and there
            // are at most two attempts.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                    20000,
                    1,
                    1.0f));
            // Queued through RequestSingleton; the listeners above run when the request completes
            // or fails.
            RequestSingleton.getInstance(this).addToRequestQueue(stringRequest);
        } catch (JSONException ex) {
            ex.printStackTrace();
            progressDialog.dismiss();
            Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
            CustomAlert alert = new CustomAlert();
            final Dialog dialog = alert.showAlertDialog(JalaJheevanMissionActivity.this, tf, getResources().getString(R.string.server_exception));
            ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
            ImageView no = (ImageView) dialog.findViewById(R.id.no);
            no.setVisibility(View.GONE);
            yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Fills the form from the load reply. Response_Code 200 reads the JalaJeevanMissionDetails
     * array, 201 shows the Status text with a button that leaves this screen, and any other code
     * shows the Status text in a dismissible alert. An empty JSON object does nothing, while
     * unparseable text or a missing array ends in the server_exception alert.
     */
    private void parseJson(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.length() > 0) {
                String resultMsg = jsonObject.optString("Status");
                String respCode = jsonObject.optString("Response_Code");
                if (respCode.equalsIgnoreCase("200")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("JalaJeevanMissionDetails");
                    // Each element overwrites the same fields, so with several records the last
                    // one wins; with an empty array every answer field stays "" and all questions
                    // end up unanswered.
                    for (int i=0;i<jsonArray.length();i++) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        tapConn = jsonObject1.optString("TAP_Connection_Exists");
                        waterSuff = jsonObject1.optString("Sufficient_Water_Coming");
                        ROAvail = jsonObject1.optString("DWS_RO_System_Exists");
                        ROWork = jsonObject1.optString("RO_Working_Condition");
                        committeForm = jsonObject1.optString("WS_Committee_Formed");
                        trainingDone = jsonObject1.optString("Trainng_Done_WS_Committee");
                        schoolName = jsonObject1.optString("School_Name");
                        schoolId = jsonObject1.optString("UDISE_Code");
                    }
                    // Each question is mapped the same way: YES or NO in any case checks that
                    // button and sets the radio* field, and anything else clears both buttons and
                    // the field. Parent questions also set the visibility of their dependent row.
                    if (tapConn.equalsIgnoreCase("YES")) {
                        radioTapExistValue = "YES";
                        waterSuffRow.setVisibility(View.VISIBLE);
                        tapConnectionYes.setChecked(true);
                        tapConnectionNo.setChecked(false);
                    } else if (tapConn.equalsIgnoreCase("NO")) {
                        radioTapExistValue = "NO";
                        radioWaterSuffValue = "";
                        waterSuffRow.setVisibility(View.GONE);
                        tapConnectionYes.setChecked(false);
                        tapConnectionNo.setChecked(true);
                    } else {
                        radioTapExistValue = "";
                        waterSuffRow.setVisibility(View.GONE);
                        tapConnectionYes.setChecked(false);
                        tapConnectionNo.setChecked(false);
                    }

                    // The tap block runs first; the server's sufficiency value is taken unless the
                    // tap answer is NO.
                    if (waterSuff.equalsIgnoreCase("YES") && !radioTapExistValue.equals("NO")) {
                        radioWaterSuffValue = "YES";
                        waterSuffYes.setChecked(true);
                        waterSuffNo.setChecked(false);
                    } else if (waterSuff.equalsIgnoreCase("NO") && !radioTapExistValue.equals("NO")) {
                        radioWaterSuffValue = "NO";
                        waterSuffYes.setChecked(false);
                        waterSuffNo.setChecked(true);
                    } else {
                        radioWaterSuffValue = "";
                        waterSuffYes.setChecked(false);
                        waterSuffNo.setChecked(false);
                    }

                    if (ROAvail.equalsIgnoreCase("YES")) {
                        radioROAvailValue = "YES";
                        ROWorkRow.setVisibility(View.VISIBLE);
                        ROAvailableYes.setChecked(true);
                        ROAvailableNo.setChecked(false);
                    } else if (ROAvail.equalsIgnoreCase("NO")) {
                        radioROAvailValue = "NO";
                        radioROWorkValue = "";
                        ROWorkRow.setVisibility(View.GONE);
                        ROAvailableYes.setChecked(false);
                        ROAvailableNo.setChecked(true);
                    } else {
                        radioROAvailValue = "";
                        ROWorkRow.setVisibility(View.GONE);
                        ROAvailableYes.setChecked(false);
                        ROAvailableNo.setChecked(false);
                    }

                    // Same guard as for sufficiency. With ROAvail "No" and ROWork "YES",
                    // radioROAvailValue is "NO" here, so the else branch blanks the working answer
                    // despite the server value.
                    if (ROWork.equalsIgnoreCase("YES") && !radioROAvailValue.equals("NO")) {
                        radioROWorkValue = "YES";
                        ROWorkingYes.setChecked(true);
                        ROWorkingNo.setChecked(false);
                    } else if (ROWork.equalsIgnoreCase("NO") && !radioROAvailValue.equals("NO")) {
                        radioROWorkValue = "NO";
                        ROWorkingYes.setChecked(false);
                        ROWorkingNo.setChecked(true);
                    } else {
                        radioROWorkValue = "";
                        ROWorkingYes.setChecked(false);
                        ROWorkingNo.setChecked(false);
                    }

                    if (committeForm.equalsIgnoreCase("YES")) {
                        radioCommitteFormValue = "YES";
                        committeFormedYes.setChecked(true);
                        committeFormedNo.setChecked(false);
                    } else if (committeForm.equalsIgnoreCase("NO")) {
                        radioCommitteFormValue = "NO";
                        committeFormedYes.setChecked(false);
                        committeFormedNo.setChecked(true);
                    } else {
                        radioCommitteFormValue = "";
                        committeFormedYes.setChecked(false);
                        committeFormedNo.setChecked(false);
                    }

                    if (trainingDone.equalsIgnoreCase("YES")) {
                        radioTrainDoneValue = "YES";
                        trainingDoneYes.setChecked(true);
                        trainingDoneNo.setChecked(false);
                    } else if (trainingDone.equalsIgnoreCase("NO")) {
                        radioTrainDoneValue = "NO";
                        trainingDoneYes.setChecked(false);
                        trainingDoneNo.setChecked(true);
                    } else {
                        radioTrainDoneValue = "";
                        trainingDoneYes.setChecked(false);
                        trainingDoneNo.setChecked(false);
                    }
                } else if (respCode.equalsIgnoreCase("201")) {
                    Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    // resultMsg here is the local Status string read above, not the field.
                    Dialog dialog = new CustomAlert().showAlertDialog(JalaJheevanMissionActivity.this, tf, resultMsg);
                    ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
                    ImageView no = (ImageView) dialog.findViewById(R.id.no);
                    yes.setVisibility(View.GONE);
                    no.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (Common.getSchPhase().equalsIgnoreCase("NA")) {
                                Intent intent = new Intent(JalaJheevanMissionActivity.this,SCHPhaseHMDasboard.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                dialog.dismiss();
                                finish();
                            } else {
                                Intent intent = new Intent(JalaJheevanMissionActivity.this, IxtevoListActivity.class);
                                startActivity(intent);
                                dialog.dismiss();
                                finish();
                            }
                        }
                    });
                } else {
                    // Any other response code only shows the Status text and keeps the user on
                    // this screen.
                    Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    Dialog dialog = new CustomAlert().showAlertDialog(JalaJheevanMissionActivity.this, tf, resultMsg);
                    ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
                    ImageView no = (ImageView) dialog.findViewById(R.id.no);
                    yes.setVisibility(View.GONE);
                    no.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                }
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
            // A JSONException from the reply text or from getJSONArray lands here.
            AlertUser(getResources().getString(R.string.server_exception));
        }
    }

    /**
     * Handles the submission reply by storing Status in resultMsg. On Response_Code 200 it shows
     * that text with a yes button that routes by SCH phase as in the 201 load case, but with
     * FLAG_ACTIVITY_CLEAR_TOP on both targets. Other codes show the text in a dismissible alert
     * and leave the user on the form, where the answers can be changed and submitted again.
     */
    private void parseJsonData1(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.length() > 0) {
                resultMsg = jsonObject.optString("Status");
                String resCode = jsonObject.optString("Response_Code");
                if (resCode.equalsIgnoreCase("200")) {
                    Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    final Dialog dialog = new CustomAlert().showAlertDialog(JalaJheevanMissionActivity.this, tf, resultMsg);
                    ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
                    ImageView no = (ImageView) dialog.findViewById(R.id.no);
                    no.setVisibility(View.GONE);
                    yes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            if (Common.getSchPhase().equalsIgnoreCase("NA")) {
                                Intent intent = new Intent(JalaJheevanMissionActivity.this,SCHPhaseHMDasboard.class);
                                // FLAG_ACTIVITY_CLEAR_TOP closes the activities above the target
                                // when it is already in the task, and that includes this screen.
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(JalaJheevanMissionActivity.this, IxtevoListActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            }
                        }
                    });
                } else {
                    Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    Dialog dialog = new CustomAlert().showAlertDialog(JalaJheevanMissionActivity.this, tf, resultMsg);
                    ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
                    ImageView no = (ImageView) dialog.findViewById(R.id.no);
                    yes.setVisibility(View.GONE);
                    no.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                }

            }
        } catch (JSONException ex) {
            ex.printStackTrace();
            AlertUser(getResources().getString(R.string.server_exception));
        }
    }

    /**
     * Shared one-button alert: the yes image is hidden and the no image only dismisses, so it
     * reports a message without navigating.
     */
    public void AlertUser(String message) {
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
        CustomAlert alert = new CustomAlert();
        final Dialog dialog = alert.showAlertDialog(JalaJheevanMissionActivity.this, tf, message);
        ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
        ImageView no = (ImageView) dialog.findViewById(R.id.no);
        yes.setVisibility(View.GONE);
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Posts the current answers for the school in schoolId. The six radio* strings go into a
     * single JalaJeevanMissionDetails object inside an array, under the same keys the load reply
     * uses, so hidden dependent questions travel as "". The reply goes to parseJsonData1, and a
     * network error shows a fixed connection message.
     */
    public void handleSubmitButton() {
        progressDialog.setMessage("Please wait...");
        // Same endpoint as downloadData, with the URL prefix taken from ApiHelper.startUrl.
        final String URL = ApiHelper.buildUrl(ApiHelper.startUrl(progressDialog), "ValidateFEDetails");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("User_Name", Common.getUserName());
            jsonObject.put("Version", Common.getVersion());
            jsonObject.put("SCH_Phase", Common.getPhase());
            jsonObject.put("Module", "JALA JEEVAN DETAILS SUBMISSION");
            jsonObject.put("UDISE_Code", schoolId);
            JSONArray jsonArray = new JSONArray();
            JSONObject dataObj = new JSONObject();
            dataObj.put("DWS_RO_System_Exists", radioROAvailValue);
            dataObj.put("RO_Working_Condition", radioROWorkValue);
            dataObj.put("Sufficient_Water_Coming", radioWaterSuffValue);
            dataObj.put("TAP_Connection_Exists", radioTapExistValue);
            dataObj.put("Trainng_Done_WS_Committee", radioTrainDoneValue);
            dataObj.put("WS_Committee_Formed", radioCommitteFormValue);
            jsonArray.put(dataObj);
            jsonObject.put("JalaJeevanMissionDetails", jsonArray);

            // org.json escapes slashes, so each "\/" is turned back into "/", and any literal "\n"
            // escape is dropped; for example, a value written as "a\/b" is sent as "a/b".
            final String mRequestBody = jsonObject.toString().replace("\\/","/").replace("\\n","");
            ContextHelper.prepare(this);
            StringRequest stringRequest = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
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
                    Map<String, String> headers = ApiHelper.headerMap("Content-Type", "application/json; charset=utf-8");
                    return headers;
                }
            };
            // Same timeout and retry settings as the load request.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                    20000,
                    1,
                    1.0f));
            RequestSingleton.getInstance(this).addToRequestQueue(stringRequest);
        } catch (JSONException e) {
            progressDialog.dismiss();
            Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
            CustomAlert alert = new CustomAlert();
            final Dialog dialog = alert.showAlertDialog(this, tf, "Something went wrong while establishing connection with server" +
                    "d");
            ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
            ImageView no = (ImageView) dialog.findViewById(R.id.no);
            yes.setVisibility(View.GONE);
            no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            e.printStackTrace();
        }
    }

    /**
     * Checks in a fixed order and stops at the first gap, alerting and returning false: tap
     * connection, RO availability, then sufficiency when tap is YES and RO working when RO is YES.
     * Example: tap YES, RO NO and no sufficiency choice fails on the third check with the
     * sufficiency message. Tap NO skips that check, because its answer was blanked.
     */
    public boolean validate() {
        if (radioTapExistValue.equals("") || radioTapExistValue.length() < 0) {
            AlertUser("Please select tap connection exists or not");
            return false;
        } else if (radioROAvailValue.equals("") || radioROAvailValue.length() < 0) {
            AlertUser("Please select whether water RO is available or not");
            return false;
        } else if (radioTapExistValue.equalsIgnoreCase("YES") && radioWaterSuffValue.equals("") || radioWaterSuffValue.length() < 0) {
            AlertUser("Please select whether the water is sufficient or not");
            return false;
        } else if (radioROAvailValue.equalsIgnoreCase("YES") && radioROWorkValue.equals("") || radioROWorkValue.length() < 0) {
            AlertUser("Please select whether the water RO is working or not");
            return false;
        } else {
            return true;
        }
    }
}
