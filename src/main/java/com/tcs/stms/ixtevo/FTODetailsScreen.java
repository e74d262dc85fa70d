/*
 * Shows one FTO's details, passed in as intent extras, and lets the user report whether its amount
 * was received, on which date, and that they accept a declaration, then posts that report to the
 * "ValidateFEDetails" service. onCreate builds the views and wires the listeners. The radio group,
 * date picker and checkbox listeners write the shared fields receivedStatusStr, receivedDateStr,
 * checkValue and clicked. The submit button reads them through validate() and then hitService().
 * hitService sends a Volley POST whose reply goes to parseJson, and parseJson either returns to
 * IxtevoListActivity or shows the server's message.
 */
package com.tcs.stms.ixtevo;

import android.app.DatePickerDialog;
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
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import app.util.ApiHelper;
import app.support.ContextHelper;

/**
 * Screen for viewing FTO Details.
 * Functionality to receive the amount (hidden if the FTO is rejected) is also available in this screen.
 */

public class FTODetailsScreen extends AppCompatActivity {
    /**
     * Read-only views filled from the intent in intializingViews; ftoNo's text is also read back
     * as the FTO number in the request body.
     */
    private TextView ftoNo, ftoDate, amt, utrNo, schoolId, paidDate, status, reason, receivedDate;
    private CheckBox declareCheck;
    private RadioGroup radioGroup;
    private RadioButton yesStatus, noStatus;
    private Button submit;
    private ProgressDialog progressDialog;
    private LinearLayout userdata;

    private SimpleDateFormat dateFormatter;
    private Calendar cal;

    /**
     * Form state shared by the listeners, validate() and hitService(): receivedStatusStr stays ""
     * until a radio button is chosen and then holds "yes" or "no"; receivedDateStr holds "NA"
     * unless "yes" is chosen; checkValue mirrors the declaration checkbox as "Y" or "N".
     */
    private String receivedDateStr = "NA", receivedStatusStr = "", checkValue = "N";
    /**
     * Becomes true once a date has been chosen in the picker and is never reset, so validate()
     * accepts "yes" after any earlier pick.
     */
    private boolean clicked = false;

    /**************** Hit the post method service ***************************/
    private void hitService() {
        // The endpoint name is appended by ApiHelper to its base address.
        String url = ApiHelper.buildUrl(new StringBuilder(), "ValidateFEDetails");


        // The ProgressDialog is handed to ApiHelper here, and every path below (success, network
        // error, JSON error) dismisses it.
        JSONObject jsonObject = ApiHelper.createJsonObject(progressDialog);
        try {
            jsonObject.put("User_Name", Common.getUserName());
            jsonObject.put("SCH_Phase", Common.getPhase());
            jsonObject.put("UDISE_Code", getIntent().getStringExtra("SchoolID"));
            // The remaining top-level keys identify the user, phase, school and module; the school
            // code comes from the same "SchoolID" extra that is shown on screen.
            jsonObject.put("Module", "RF AMT SUBMISSION");

            // FTODetails is an array but always holds exactly one entry, for the FTO shown on this
            // screen; IsReceived is "yes" or "no" and ReceivedDate is either a yyyy-MM-dd string
            // or "NA".
            JSONArray jsonArray = new JSONArray();
            JSONObject jsonObject1 = new JSONObject();
            jsonObject1.put("FTONumber", ftoNo.getText().toString());
            jsonObject1.put("IsReceived", receivedStatusStr);
            jsonObject1.put("ReceivedDate", receivedDateStr);
            jsonArray.put(jsonObject1);

            jsonObject.put("FTODetails", jsonArray);


            // Serialised once here, because the anonymous request class can capture only a final
            // local; getBody() encodes this string when Volley sends it.
            final String mRequestBody = jsonObject.toString();
            ContextHelper.prepare(FTODetailsScreen.this);
            // Both callbacks run on the main thread in Volley, so they may touch views and show
            // dialogs directly.
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    // The progress dialog is closed before parsing, so an alert from parseJson is
                    // never hidden behind it.
                    progressDialog.dismiss();
                    parseJson(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network failures, timeouts after the retry, and HTTP error statuses all land
                    // here and show the generic server error with only the OK image.
                    progressDialog.dismiss();
                    final Dialog dialog;
                    Typeface times = Typeface.createFromAsset(getAssets(),
                            "fonts/times.ttf");
                    dialog = new CustomAlert().showAlertDialog(FTODetailsScreen.this, times, getResources().getString(R.string.server_error));

                   /* show button */
                    ImageView ok = (ImageView) dialog.findViewById(R.id.yes);
                    //hide button
                    ImageView cancel = (ImageView) dialog.findViewById(R.id.no);
                    // CustomAlert's dialog carries both a yes and a no image; for a plain notice
                    // the no image is hidden and yes just dismisses.
                    cancel.setVisibility(View.GONE);

                    ok.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                }
            }) {

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // Headers come from ApiHelper with the JSON content type added.
                    Map<String, String> headers = ApiHelper.headerMap("Content-Type", "application/json; charset=utf-8");

                    return headers;

                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }

                @Override
                public byte[] getBody() throws AuthFailureError {
                    try {
                        // The body is sent as UTF-8 bytes to match the charset declared in
                        // getBodyContentType().
                        return mRequestBody == null ? null : mRequestBody.getBytes("utf-8");
                    } catch (UnsupportedEncodingException uee) {
                        VolleyLog.e("Unsupported Encoding while trying to get the bytes of %s using %s", mRequestBody, "utf-8");
                        return null;
                    }
                }


            };


            // 20000 ms timeout, one retry, backoff multiplier 1: Volley grows the timeout by
            // timeout times multiplier, so the retry waits 40000 ms before the error listener
            // fires.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1));

            // The request goes on the app-wide queue; nothing here cancels it if the activity
            // closes first.
            RequestSingleton.getInstance(FTODetailsScreen.this).addToRequestQueue(stringRequest);

        } catch (JSONException e) {
            e.printStackTrace();
            // A failure while building the body means no request was queued, so the dialog is
            // closed here instead of in a callback.
            progressDialog.dismiss();
            final Dialog dialog;
            Typeface times = Typeface.createFromAsset(getAssets(),
                    "fonts/times.ttf");
            dialog = new CustomAlert().showAlertDialog(FTODetailsScreen.this, times, getResources().getString(R.string.server_exception));

                   /* show button */
            ImageView ok = (ImageView) dialog.findViewById(R.id.yes);
            //hide button
            ImageView cancel = (ImageView) dialog.findViewById(R.id.no);
            cancel.setVisibility(View.GONE);

            ok.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }

    }

    /**************************intializing views*******************************/
    private void intializingViews() {
        ftoNo = (TextView) findViewById(R.id.fto_no_tv);
        ftoDate = (TextView) findViewById(R.id.fto_date_tv);
        amt = (TextView) findViewById(R.id.amt_tv);
        utrNo = (TextView) findViewById(R.id.utr_no_tv);
        schoolId = (TextView) findViewById(R.id.school_tv);
        paidDate = (TextView) findViewById(R.id.paid_date_tv);
        status = (TextView) findViewById(R.id.status_tv);
        reason = (TextView) findViewById(R.id.reason_tv);
        receivedDate = (TextView) findViewById(R.id.date_tv);
        declareCheck = (CheckBox) findViewById(R.id.chkbx_declaratn);
        radioGroup = (RadioGroup) findViewById(R.id.radio_amt);
        yesStatus = (RadioButton) findViewById(R.id.yes_amt);
        noStatus = (RadioButton) findViewById(R.id.no_amt);
        submit = (Button) findViewById(R.id.submit_btn);
        userdata = (LinearLayout) findViewById(R.id.userdata);

        // Both buttons start unchecked so that receivedStatusStr stays "" until the user picks
        // one, and validate() rejects that.
        yesStatus.setChecked(false);
        noStatus.setChecked(false);

        //initialize
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait....");//set message
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        // Each extra is shown as sent; a missing extra gives null, which shows as empty text.
        ftoNo.setText(getIntent().getStringExtra("FTONumber"));
        ftoDate.setText(getIntent().getStringExtra("FTODate"));
        amt.setText(getIntent().getStringExtra("Amount"));
        utrNo.setText(getIntent().getStringExtra("UTRNumber"));
        schoolId.setText(getIntent().getStringExtra("SchoolID"));
        paidDate.setText(getIntent().getStringExtra("PaidDate"));
        status.setText(getIntent().getStringExtra("Status"));
        reason.setText(getIntent().getStringExtra("Reason"));

        // A rejected FTO is view-only: the answer controls and the submit button are removed, so
        // validate() and hitService() cannot run.
        if (status.getText().toString().equalsIgnoreCase("Rejected")) {
            submit.setVisibility(View.GONE);
            userdata.setVisibility(View.GONE);
        }

        // The radio choice drives both the date field's visibility and the values that will be
        // posted.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.yes_amt) {
                    receivedStatusStr = "yes";
                    receivedDate.setVisibility(View.VISIBLE);
                    // Copies whatever the date view currently shows, so switching to "no" and back
                    // to "yes" restores an earlier picked date, which survives in the view's text.
                    receivedDateStr = receivedDate.getText().toString();
                } else if (checkedId == R.id.no_amt) {
                    receivedStatusStr = "no";
                    receivedDate.setVisibility(View.GONE);
                    // "NA" is the value sent as ReceivedDate when the amount was not received.
                    receivedDateStr = "NA";
                }
            }
        });
    }

    /**************** parse the json object from the response ***************************/
    private void parseJson(String response) {
        try {
            JSONObject object = new JSONObject(response);
            // An empty object shows no dialog. Malformed JSON shows the server exception alert,
            // and the progress dialog has already been closed by the caller.
            if (object.length() > 0) {
                // optString returns "" when Status is absent, so that case goes to the failure
                // branch and shows an empty message.
                String statusStr = object.optString("Status");
                // Matching is a lower-case substring test, so "Success", "Data Successfully Saved"
                // and similar all count as success.
                if (statusStr.toLowerCase().contains("success")) {
                    final Dialog dialog;
                    Typeface times = Typeface.createFromAsset(getAssets(),
                            "fonts/times.ttf");
                    dialog = new CustomAlert().showAlertDialog(FTODetailsScreen.this, times, statusStr);

                   /* show button */
                    ImageView ok = (ImageView) dialog.findViewById(R.id.yes);
                    //hide button
                    ImageView cancel = (ImageView) dialog.findViewById(R.id.no);
                    cancel.setVisibility(View.GONE);

                    // Only the success dialog navigates: OK returns to IxtevoListActivity.
                    ok.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            dialog.dismiss();
                            Intent intent = new Intent(FTODetailsScreen.this, IxtevoListActivity.class);
                            // FLAG_ACTIVITY_CLEAR_TOP finishes the activities above an existing
                            // IxtevoListActivity in the task, including this screen, instead of
                            // stacking a second list on top.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                    });
                } else {
                    final Dialog dialog;
                    Typeface times = Typeface.createFromAsset(getAssets(),
                            "fonts/times.ttf");
                    dialog = new CustomAlert().showAlertDialog(FTODetailsScreen.this, times, statusStr);

                   /* hide button */
                    ImageView ok = (ImageView) dialog.findViewById(R.id.yes);
                    // For a failure status the yes image is hidden and the no image closes the
                    // dialog, leaving the form as filled so the user can resubmit.
                    ok.setVisibility(View.GONE);
                    //show button
                    ImageView cancel = (ImageView) dialog.findViewById(R.id.no);

                    cancel.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                }
            }
        } catch (JSONException e) {
            // Reached when the reply is not valid JSON.
            e.printStackTrace();
            final Dialog dialog;
            Typeface times = Typeface.createFromAsset(getAssets(),
                    "fonts/times.ttf");
            dialog = new CustomAlert().showAlertDialog(FTODetailsScreen.this, times, getResources().getString(R.string.server_exception));

                   /* show button */
            ImageView ok = (ImageView) dialog.findViewById(R.id.yes);
            //hide button
            ImageView cancel = (ImageView) dialog.findViewById(R.id.no);
            cancel.setVisibility(View.GONE);

            ok.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ftodetails_screen);
        // let the window draw the system bar background:
        Window window = getWindow();
        // setStatusBarColor below only takes effect when the window draws the system bar
        // background, so this flag must be set first.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

// finally change the color
        window.setStatusBarColor(getResources().getColor(R.color.statusbar));

        intializingViews();

        // Each tap maps the checkbox's new state to "Y" or "N", which validate() checks last.
        declareCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (((CheckBox) v).isChecked()) {
                    checkValue = "Y";
                } else {
                    checkValue = "N";
                }
            }
        });

        // cal is the picker's initial date; onDateSet overwrites it, so reopening the picker
        // starts on the last chosen date rather than today.
        cal = Calendar.getInstance();
        // Locale.US keeps the digits ASCII regardless of the device language, since this string is
        // posted to the server.
        dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        // A picked date updates the posted value, the visible text and the clicked flag together.
        final DatePickerDialog.OnDateSetListener datePickerDataSet = new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // monthOfYear from the picker is zero-based, the same as Calendar's, so it is
                // passed through unchanged.
                cal.set(year, monthOfYear, dayOfMonth);
                receivedDateStr = dateFormatter.format(cal.getTime());
                receivedDate.setText(dateFormatter.format(cal.getTime()));
                clicked = true;
            }
        };

        receivedDate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // minimum selectable date: the 1st of April of the previous year
                Calendar cal1 = Calendar.getInstance();
                // Steps back to the 1st of the current month: on the 15th, i is -14, and 15 - 14 =
                // 1.
                int i = (-(cal1.get(Calendar.DAY_OF_MONTH) - 1));
                cal1.add(Calendar.DATE, i);

                // Each branch moves the calendar to April of the same year: February is 2 months
                // before April, so +2; October is 6 months after, so -6; April itself needs 0.
                int month = cal1.get(Calendar.MONTH);
                if (month == Calendar.JANUARY) { // january
                    cal1.add(Calendar.MONTH, 3);
                } else if (month == Calendar.FEBRUARY) { // feb
                    cal1.add(Calendar.MONTH, 2);
                } else if (month == Calendar.MARCH) { // march
                    cal1.add(Calendar.MONTH, 1);
                } else if (month == Calendar.APRIL) { // april
                    cal1.add(Calendar.MONTH, 0);
                } else if (month == Calendar.MAY) { // may
                    cal1.add(Calendar.MONTH, -1);
                } else if (month == Calendar.JUNE) { // june
                    cal1.add(Calendar.MONTH, -2);
                } else if (month == Calendar.JULY) { // july
                    cal1.add(Calendar.MONTH, -3);
                } else if (month == Calendar.AUGUST) { // august
                    cal1.add(Calendar.MONTH, -4);
                } else if (month == Calendar.SEPTEMBER) { // sept
                    cal1.add(Calendar.MONTH, -5);
                } else if (month == Calendar.OCTOBER) { // oct
                    cal1.add(Calendar.MONTH, -6);
                } else if (month == Calendar.NOVEMBER) { // nov
                    cal1.add(Calendar.MONTH, -7);
                } else if (month == Calendar.DECEMBER) { // dec
                    cal1.add(Calendar.MONTH, -8);
                } else if (month == Calendar.UNDECIMBER) {
                    cal1.add(Calendar.MONTH, -9);
                }
                // Moving one more year back makes the minimum April 1 of the previous year. The
                // time of day stays at the current hour.
                cal1.add(Calendar.YEAR, -1);

                /* Creating DatePicker dialog for the received date */
                final DatePickerDialog fromDatePickerDialog = new DatePickerDialog(FTODetailsScreen.this, datePickerDataSet, cal
                        .get(Calendar.YEAR), cal.get(Calendar.MONTH), cal
                        .get(Calendar.DAY_OF_MONTH));
                // The minimum date is set on the DatePicker before ApiHelper shows the dialog, so
                // earlier days cannot be picked.
                fromDatePickerDialog.setTitle("Date");
                // Only a lower bound is set here; the shown code sets no maximum.
                fromDatePickerDialog.getDatePicker().setMinDate(cal1.getTimeInMillis());
                ApiHelper.showDatePicker(fromDatePickerDialog.getDatePicker(), fromDatePickerDialog);
            }
        });

        // Nothing is sent unless validate() passes; validate() shows its own alert on failure.
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validate()) {
                    hitService();
                }
            }
        });
    }

    /******* Validate the following fields in the screen ********/
    public boolean validate() {
        // First check: a radio button must have been chosen, i.e. receivedStatusStr is still "".
        if (receivedStatusStr.equals("") || receivedStatusStr.length() < 0) {
            final Dialog dialog;
            Typeface times = Typeface.createFromAsset(getAssets(),
                    "fonts/times.ttf");
            dialog = new CustomAlert().showAlertDialog(FTODetailsScreen.this, times, "Please select amount received button before you proceed");

           /* show button */
            ImageView ok = (ImageView) dialog.findViewById(R.id.yes);
            //hide button
            ImageView cancel = (ImageView) dialog.findViewById(R.id.no);
            cancel.setVisibility(View.GONE);

            ok.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            return false;
        } else {
            // The date is required only for "yes"; a "no" answer skips this check and posts
            // ReceivedDate as "NA".
            if (!receivedStatusStr.equalsIgnoreCase("no")) {
                if (!clicked) {
                    final Dialog dialog;
                    Typeface times = Typeface.createFromAsset(getAssets(),
                            "fonts/times.ttf");
                    dialog = new CustomAlert().showAlertDialog(FTODetailsScreen.this, times, "Please select Received Date before you proceed");

                   /* show button */
                    ImageView ok = (ImageView) dialog.findViewById(R.id.yes);
                    //hide button
                    ImageView cancel = (ImageView) dialog.findViewById(R.id.no);
                    cancel.setVisibility(View.GONE);

                    ok.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    return false;
                }
            }

            // The declaration is checked last, so a user missing several fields sees one alert at
            // a time, in this order.
            if (checkValue.equalsIgnoreCase("N")) {
                final Dialog dialog;
                Typeface times = Typeface.createFromAsset(getAssets(),
                        "fonts/times.ttf");
                dialog = new CustomAlert().showAlertDialog(FTODetailsScreen.this, times, "Please accept the note before you proceed");

                   /* show button */
                ImageView ok = (ImageView) dialog.findViewById(R.id.yes);
                //hide button
                ImageView cancel = (ImageView) dialog.findViewById(R.id.no);
                cancel.setVisibility(View.GONE);

                ok.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                return false;
            }

            // Reached only when a status is chosen, a date is set if the status is "yes", and the
            // declaration is ticked.
            return true;
        }
    }
}
