/*
 * Lets a user look up a school by id and fill in an inspection form for it. The search button
 * checks the typed id locally, then downloadData posts it to the ValidateFEDetails service.
 * parseJson reveals the hidden form only when the reply reports success with code 200. The proceed
 * button runs validate, which requires a visible form and every question answered.
 * handleProceedButton then packs the answers and the id held in validatedSchoolId into JSON and
 * hands that to PhotoCaptureActivity. Each search first hides the form and clears its answers, so
 * answers never carry over between schools.
 */
package com.tcs.stms.Inspection;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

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

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import app.util.ApiHelper;
import app.support.ContextHelper;

public class InspectionActivity extends AppCompatActivity {

    private Button proceed;
    private ImageView searchBtn;
    private EditText searchSchool;
    private TextView schoolName;
    /**
     * Scroll view holding the whole form. Its visibility doubles as the record of whether the last
     * search succeeded, since validate refuses to proceed unless it is VISIBLE.
     */
    private ScrollView allDetails;
    public AlertDialog alertDialog;
    /**
     * Created non-cancelable in initialisingViews. The response, error and JSON-failure paths of
     * downloadData each dismiss it.
     */
    private ProgressDialog progressDialog;
    /**
     * One group per rated question, checked in this order by validate. handleProceedButton reads
     * the label of each group's selected button as the answer.
     */
    private RadioGroup oneRadio,twoRadio,threeRadio,fourARadio,fourBRadio,fiveRadio;
    /**
     * Book-keeping records, each sent as Yes or No. validate requires at least one of them to be
     * ticked.
     */
    private CheckBox checkBox1,checkBox2,checkBox3,checkBox4,checkBox5;
    /**
     * Id of the school the server last replied for, captured when that request was sent. It is set
     * on any reply, before parseJson looks at the status, and it is what gets submitted, so
     * editing the search box after a search does not change the submitted id.
     */
    private String validatedSchoolId = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inspection);

        // Draws the status bar background in the app's status bar colour. initialisingViews must
        // run before the listeners below because they use the fields it fills.
        Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(this.getResources().getColor(R.color.statusbar));
        initialisingViews();

        searchBtn.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {

                // Hides the form and clears the answers before any check runs, so a rejected or
                // failed search leaves no stale form that validate would accept.
                allDetails.setVisibility(View.GONE);
                clearData();

                // Empty input gets its own message, so the user is asked to enter an id rather
                // than told it is improper.
                if (searchSchool.getText().toString().equals("") || searchSchool.getText().toString().length() < 0
                        || searchSchool.getText().toString() ==null) {
                    final Typeface tf1 = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    CustomAlert alert = new CustomAlert();
                    final Dialog dialog = alert.showAlertDialog(InspectionActivity.this,tf1,"Please enter the School Id");
                    ImageView img_yes = (ImageView) dialog.findViewById(R.id.yes);
                    ImageView img_no = (ImageView) dialog.findViewById(R.id.no);

                    img_yes.setVisibility(View.GONE);
                    img_no.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                }
                else if (searchSchool.getText().toString().length()< 11)
                {
                    // Ids shorter than 11 characters are rejected without any request. For
                    // example, a 10-character id gives the "proper School Id" message, while 11 or
                    // more characters passes on to the next check.
                    final Typeface tf1 = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    CustomAlert alert = new CustomAlert();
                    final Dialog dialog = alert.showAlertDialog(InspectionActivity.this,tf1,"Please enter the proper School Id");
                    ImageView img_yes = (ImageView) dialog.findViewById(R.id.yes);
                    ImageView img_no = (ImageView) dialog.findViewById(R.id.no);

                    img_yes.setVisibility(View.GONE);
                    img_no.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                }
                else if (searchSchool.getText().toString().equalsIgnoreCase(Common.getSchoolID())){
                    // Rejects an id equal, ignoring case, to Common.getSchoolID(), and asks for a
                    // different one.
                    final Typeface tf1 = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    CustomAlert alert = new CustomAlert();
                    final Dialog dialog = alert.showAlertDialog(InspectionActivity.this,tf1,"Please enter the different School Id");
                    ImageView img_yes = (ImageView) dialog.findViewById(R.id.yes);
                    ImageView img_no = (ImageView) dialog.findViewById(R.id.no);

                    img_yes.setVisibility(View.GONE);
                    img_no.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                }
                else
                {
                    // Only an id that passed all three checks above reaches the server.
                    downloadData();
                }
            }
        });

        proceed.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // validate shows its own alert on failure, so nothing else happens here when it
                // returns false.
                if (validate()){
                    handleProceedButton();
                }
            }
        });
    }

    /**
     * Unchecks every radio group and all five checkboxes. clearCheck leaves each group with no
     * selection, which validate then reports as unanswered.
     */
    private void clearData() {
        oneRadio.clearCheck();
        twoRadio.clearCheck();
        threeRadio.clearCheck();
        fourARadio.clearCheck();
        fourBRadio.clearCheck();
        fiveRadio.clearCheck();
        checkBox1.setChecked(false);
        checkBox2.setChecked(false);
        checkBox3.setChecked(false);
        checkBox4.setChecked(false);
        checkBox5.setChecked(false);

    }

    /**
     * Posts the typed id to ValidateFEDetails with module GET INSPECTION DETAILS, plus user,
     * version and phase taken from Common. Volley runs the listeners below on the main thread, so
     * they can touch views directly.
     */
    private void downloadData() {


        String URL = ApiHelper.buildUrl(new StringBuilder(), "ValidateFEDetails");
        // The progress dialog is handed to ApiHelper together with the body. The reply, error and
        // JSON-failure paths below each dismiss it.
        JSONObject jsonBody = ApiHelper.createJsonObject(progressDialog);

        try {
            jsonBody.put("User_Name", Common.getUserName());
            jsonBody.put("Version", Common.getVersion());
            jsonBody.put("SCH_Phase", Common.getPhase());
            // Captured in a final local so the listener records the id this request was sent for,
            // even if the box is edited while the request is in flight.
            final String requestedId = searchSchool.getText().toString();
            jsonBody.put("UDISE_Code", requestedId);
            jsonBody.put("Module", "GET INSPECTION DETAILS");

            final String mRequestBody = jsonBody.toString();

            ContextHelper.prepare(this);

            StringRequest stringRequest = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    progressDialog.dismiss();
                    // Set before parsing, so it holds this id whatever status the reply carries.
                    // Proceeding still needs parseJson to have shown the form.
                    validatedSchoolId = requestedId;
                    parseJson (response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network failures and error HTTP statuses end here, after the retry below,
                    // showing the generic server error text.
                    progressDialog.dismiss();
                    Typeface tf  =Typeface.createFromAsset(getAssets(),"fonts/times.ttf");
                    CustomAlert alert = new CustomAlert();
                    final Dialog dialog = alert.showAlertDialog(InspectionActivity.this,tf,getResources().getString(R.string.server_error));
                    ImageView img_yes = (ImageView) dialog.findViewById(R.id.yes);
                    ImageView img_no = (ImageView) dialog.findViewById(R.id.no);
                    img_no.setVisibility(View.GONE);
                    img_yes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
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
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String,String> headers=ApiHelper.headerMap("Content-Type", "application/json; charset=utf-8");
                    return headers;
                }
                // Sends the JSON as UTF-8 bytes. On an encoding failure it logs the body and
                // returns null.
                @Override
                public byte[] getBody() throws AuthFailureError {
                    try {
                        return mRequestBody == null ? null : mRequestBody.getBytes("utf-8");
                    } catch (UnsupportedEncodingException uee) {
                        VolleyLog.e("Unsupported Encoding while trying to get the bytes of %s using %s", mRequestBody, "utf-8");
                        return null;
                    }
                }

            };
            // 20000 ms initial timeout with one retry. Volley grows the timeout by 20000 × 1.0
            // before the retry, so the second attempt waits up to 40000 ms before the error
            // listener runs.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000,
                    1,
                    1.0f));
            // Queued on the shared RequestSingleton queue, so the method returns at once and the
            // result arrives later through the listeners.
            RequestSingleton.getInstance(this).addToRequestQueue(stringRequest);

        }catch (JSONException e){
            // Only a failing put reaches here. The request is then never queued; the dialog is
            // dismissed and a server exception alert is shown instead.
            e.printStackTrace();
            progressDialog.dismiss();
            final Typeface tf1 = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
            CustomAlert alert = new CustomAlert();
            final Dialog dialog = alert.showAlertDialog(InspectionActivity.this,tf1,getResources().getString(R.string.server_exception));

            ImageView img_yes = (ImageView) dialog.findViewById(R.id.yes);
            ImageView img_no = (ImageView) dialog.findViewById(R.id.no);
            img_no.setVisibility(View.GONE);
            img_yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }

    }


    /**
     * Looks up every view the listeners, validate and handleProceedButton use. checkBox1 to
     * checkBox5 follow the same order as the MinitsBookValue to VouchersValue keys written in
     * handleProceedButton.
     */
    private void initialisingViews() {
        proceed = findViewById(R.id.proceed);
        searchBtn = findViewById(R.id.searchBtn);
        searchSchool = findViewById(R.id.searchSchool);
        schoolName = findViewById(R.id.schoolName);
        allDetails = findViewById(R.id.scroll_details);

        oneRadio = (RadioGroup) findViewById(R.id.oneRadio);
        twoRadio  = (RadioGroup) findViewById(R.id.twoRadio);
        threeRadio  = (RadioGroup) findViewById(R.id.threeRadio);
        fourARadio  = (RadioGroup) findViewById(R.id.fourARadio);
        fourBRadio  = (RadioGroup) findViewById(R.id.fourBRadio);
        fiveRadio  = (RadioGroup) findViewById(R.id.fiveRadio);

        checkBox1 = (CheckBox) findViewById(R.id.minitsCB);
        checkBox2 = (CheckBox) findViewById(R.id.cashCB);
        checkBox3 = (CheckBox) findViewById(R.id.ledgerCB);
        checkBox4 = (CheckBox) findViewById(R.id.stockCB);
        checkBox5 = (CheckBox) findViewById(R.id.voucherCB);

        // Non-cancelable and unaffected by outside touches, so the user can't dismiss it while a
        // request runs.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait....");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

    }


    /**
     * Reads Status and Response_Code from the reply. An empty object or unparsable text does
     * nothing visible, leaving the form hidden from the search click.
     */
    private void parseJson(String response){
        JSONObject jsonObject = null;
        JSONObject jsonObjectTemp = null;
        JSONArray jsonArrayTemp = null;
        String Status="";
        String Responsecode ="",Role="",Message = "";
        String District_Name="",Mandal_Name="", School_ID="",School_Name="";
        try {
            jsonObject = new JSONObject(response);
            int jsonLenght = jsonObject.length();
            if (jsonLenght > 0){

                Status = jsonObject.optString("Status");
                Role = jsonObject.optString("Role");
                Responsecode = jsonObject.optString("Response_Code");
                // Inner try so that a missing or empty school array does not stop the status
                // handling below. In that case the name view keeps its previous text.
                try{
                    jsonArrayTemp = jsonObject.optJSONArray("Inspection_Deatils_School");
                    jsonObjectTemp = jsonArrayTemp.optJSONObject(0);
                    District_Name = jsonObjectTemp.optString("District_Name");
                    Mandal_Name = jsonObjectTemp.optString("Mandal_Name");
                    School_ID = jsonObjectTemp.optString("School_ID");
                    School_Name = jsonObjectTemp.optString("School_Name");

                    schoolName.setText(School_Name);
                }catch (Exception e){
                    e.printStackTrace();
                }


                // Both values must match. For example, Status "Success" with Response_Code "200"
                // shows the form, but Status "success" with "201" shows the word success in an
                // alert instead.
                if (Status.equalsIgnoreCase("success") && Responsecode.equalsIgnoreCase("200")){
                    allDetails.setVisibility(View.VISIBLE);
                }
                else if (Responsecode.equalsIgnoreCase("201")) {
                    // A 201 reply and any other code both display the server's Status text in a
                    // dismiss-only dialog, and the form stays hidden.
                    final Typeface tf1 = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    CustomAlert alert = new CustomAlert();
                    final Dialog dialog = alert.showAlertDialog(InspectionActivity.this, tf1, Status);

                    ImageView img_yes = (ImageView) dialog.findViewById(R.id.yes);
                    ImageView img_no = (ImageView) dialog.findViewById(R.id.no);

                    img_yes.setVisibility(View.GONE);
                    img_no.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                } else {
                    final Typeface tf1 = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    CustomAlert alert = new CustomAlert();
                    final Dialog dialog = alert.showAlertDialog(InspectionActivity.this, tf1, Status);

                    ImageView img_yes = (ImageView) dialog.findViewById(R.id.yes);
                    ImageView img_no = (ImageView) dialog.findViewById(R.id.no);

                    img_yes.setVisibility(View.GONE);
                    img_no.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false with one alert when the form is hidden, when any question is unanswered, or
     * when no book-keeping box is ticked. Every group is checked first, but only the first
     * unanswered one in question order is reported. For example, with questions two and 4A both
     * empty, the user sees only the progress-of-work prompt.
     */
    private boolean validate(){

        boolean check = true,radioOCheck=true,radioTWOCheck = true, radioThreeCheck = true,
                radioFourACheck=true, radioFourBCheck=true,radioFiveCheck=true;

        // A hidden form means no search has succeeded since the last search started.
        if (allDetails.getVisibility() != View.VISIBLE){
            AlertUser("Please Enter Valid School Id to Open Inspection Form");
            check = false;
        }
        else {
            if (oneRadio.getCheckedRadioButtonId() == -1) {
                // no radio buttons are checked
                check = radioOCheck = false;
            }

            if (twoRadio.getCheckedRadioButtonId() == -1) {
                // no radio buttons are checked
                check = radioTWOCheck = false;
            }

            if (threeRadio.getCheckedRadioButtonId() == -1) {
                // no radio buttons are checked
                check = radioThreeCheck = false;
            }

            if (fourARadio.getCheckedRadioButtonId() == -1) {
                // no radio buttons are checked
                check = radioFourACheck = false;
            }

            if (fourBRadio.getCheckedRadioButtonId() == -1) {
                // no radio buttons are checked
                check = radioFourBCheck = false;
            }

            if (fiveRadio.getCheckedRadioButtonId() == -1) {
                // no radio buttons are checked
                check = radioFiveCheck = false;
            }

            if (!radioOCheck) {
                AlertUser("What about the Involvement of Parent/Development Committee ?");
            } else if (!radioTWOCheck) {
                AlertUser("How is the Progress of work ?");
            } else if (!radioThreeCheck) {
                AlertUser("How is the Quality of workmanship ?");
            } else if (!radioFourACheck) {
                AlertUser("How is the Material of CPM ?");
            } else if (!radioFourBCheck) {
                AlertUser("How is the Quality of CPM ?");
            } else if (!radioFiveCheck) {
                AlertUser("How is the Quality of local procurement ?");
            } else {
                // Checkboxes are tested only once all six questions are answered, so at most one
                // alert appears per tap.
                if (!checkBox1.isChecked() && !checkBox2.isChecked() && !checkBox3.isChecked()
                        && !checkBox4.isChecked() && !checkBox5.isChecked()) {
                    check = false;
                    AlertUser("How are you maintaining Book Keeping ?");
                }
            }
        }

        return check;
    }

    /**
     * Shows the message in a dialog whose only visible button dismisses it.
     */
    public void AlertUser(String message){
        Typeface tf1 = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
        CustomAlert alert = new CustomAlert();
        final Dialog dialog = alert.showAlertDialog(InspectionActivity.this,tf1,message);
        ImageView img_yes = (ImageView) dialog.findViewById(R.id.yes);
        ImageView img_no = (ImageView) dialog.findViewById(R.id.no);

        img_yes.setVisibility(View.GONE);
        img_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Builds the inspection record and passes it as a JSON string to PhotoCaptureActivity; nothing
     * is sent to the server here. It must run only after validate returns true, since each group
     * needs a checked button for findViewById to return a view.
     */
    public void  handleProceedButton(){

        String oneValueSelected,twoValueSelected,threeValueSelected,fourAValueSelected,
                fourBValueSelected,fiveValueSelected,minitsBook,cashBook,generalLedger,
                stockRegister,vouchers;

        JSONObject jsonObject = new JSONObject();

        try {

            jsonObject.put("User_Name", Common.getUserName());
            jsonObject.put("Version",Common.getVersion());
            jsonObject.put("Module","SAVE INSPECTION DETAILS");
            jsonObject.put("UDISE_Code",validatedSchoolId);

            // getCheckedRadioButtonId returns -1 for an empty group, and the lookup would then
            // yield no view; validate rules that case out.
            RadioButton oneValue = (RadioButton)findViewById(oneRadio.getCheckedRadioButtonId());
            RadioButton twoValue = (RadioButton)findViewById(twoRadio.getCheckedRadioButtonId());
            RadioButton threeValue = (RadioButton)findViewById(threeRadio.getCheckedRadioButtonId());
            RadioButton fourAValue = (RadioButton)findViewById(fourARadio.getCheckedRadioButtonId());
            RadioButton fourBValue = (RadioButton)findViewById(fourBRadio.getCheckedRadioButtonId());
            RadioButton fiveValue = (RadioButton)findViewById(fiveRadio.getCheckedRadioButtonId());


            // The button's visible label is the value sent, so changing a label in the layout
            // changes the submitted answer.
            oneValueSelected = oneValue.getText().toString();
            twoValueSelected = twoValue.getText().toString();
            threeValueSelected = threeValue.getText().toString();
            fourAValueSelected = fourAValue.getText().toString();
            fourBValueSelected = fourBValue.getText().toString();
            fiveValueSelected = fiveValue.getText().toString();
            JSONObject jsonObject1 = null;

            // The answers go in as a one-element array under Inspection_Details.
            JSONArray jsonArray = new JSONArray();

            jsonObject1 = new JSONObject();
            jsonObject1.put("CommiteeInvolvementValue",oneValueSelected);
            jsonObject1.put("WorkProgressValue",twoValueSelected);
            jsonObject1.put("WorkmanShipQualityValue",threeValueSelected);
            jsonObject1.put("CPMMaterialValue",fourAValueSelected);
            jsonObject1.put("CPMQualityValue",fourBValueSelected);
            jsonObject1.put("LocalProcQualityValue",fiveValueSelected);
            if (checkBox1.isChecked()){
                jsonObject1.put("MinitsBookValue","Yes");
            }
            else {
                jsonObject1.put("MinitsBookValue","No");
            }

            if (checkBox2.isChecked()){
                jsonObject1.put("CashBookValue","Yes");
            }
            else {
                jsonObject1.put("CashBookValue","No");
            }

            if (checkBox3.isChecked()){
                jsonObject1.put("GeneralLedgerValue","Yes");
            }
            else {
                jsonObject1.put("GeneralLedgerValue","No");
            }

            if (checkBox4.isChecked()){
                jsonObject1.put("StockRegisterValue","Yes");
            }
            else {
                jsonObject1.put("StockRegisterValue","No");
            }

            if (checkBox5.isChecked()){
                jsonObject1.put("VouchersValue","Yes");
            }
            else {
                jsonObject1.put("VouchersValue","No");
            }
            // populating json array
            jsonArray.put(jsonObject1);

            jsonObject.put("Inspection_Details",jsonArray);

            Intent intent = new Intent(this,PhotoCaptureActivity.class);
            // The receiving activity must read this exact extra key.
            intent.putExtra("InpectionObject",jsonObject.toString());
            startActivity(intent);

        } catch (JSONException e) {

            // Only a failing put lands here. It shows a dismiss-only alert and does not start the
            // next screen.
            progressDialog.dismiss();

            Typeface tf1 = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
            CustomAlert alert = new CustomAlert();
            final Dialog dialog = alert.showAlertDialog(InspectionActivity.this,tf1,"Something went wrong while establishing connection with serverd");
            ImageView img_yes = (ImageView) dialog.findViewById(R.id.yes);
            ImageView img_no = (ImageView) dialog.findViewById(R.id.no);

            img_yes.setVisibility(View.GONE);
            img_no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            e.printStackTrace();
        }
    }

    /**
     * Replaces the default back behaviour by opening InspectionDashboard with
     * FLAG_ACTIVITY_CLEAR_TOP. If a dashboard is already in the task, that flag finishes the
     * activities above it, this one included.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this,InspectionDashboard.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
