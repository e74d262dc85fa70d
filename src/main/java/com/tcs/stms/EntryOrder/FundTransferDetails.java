/*
 * Shows one school's fund-transfer record for a purchase order and annexure, and lets the user
 * record how that amount was paid. onCreate wires the views, then downloadData posts a request;
 * parseJson uses the response to fill the read-only bank and amount fields and to keep the amount,
 * annexure number and annexure link. The user picks one of three payment modes: DD, cheque or
 * online. The flag field and the clicked1, clicked2 and clicked3 date flags carry that choice to
 * validate, which must pass before hitService posts the save request. parseJsonData then routes to
 * a dashboard, and the annexure icon hands the PDF link to the system DownloadManager.
 */
package com.tcs.stms.EntryOrder;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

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
import com.tcs.stms.helper.fileCreate2;
import com.tcs.stms.stms.SCHPhaseHMDasboard;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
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
 * All screen state lives in instance fields shared by the click handlers, the date-picker
 * callbacks and the Volley listeners. Volley delivers responses on the main thread, so these
 * fields and views are read and written from that one thread.
 */
public class FundTransferDetails extends AppCompatActivity {
    private TextView schoolNameTv, annexureNoTv, amountTv, bankNameTv, accountHolderNameTv, accountNumberTv, ifscCodeTv, infavourOfTv, ddDateEt, chequeDateEt, onlineDateEt;
    private ImageView annexureDownload, captureBack;
    private EditText ddNoEt, chequeNoEt, onlineNoEt;
    private Button ddBtn, chequeBtn, onlineBtn, submit;
    /**
     * flag holds the current payment mode as "dd", "cheque" or "online". intializingViews sets it
     * to "dd" and only the three mode buttons change it; validate and hitService both branch on
     * it. amount, annexureNo and annexureUrlImage stay null until parseJson handles a 200
     * response.
     */
    private String annexureUrlImage, annexureUrlName, annexureNo, flag, amount, bankName, accountNumber, accountHolderName, ifscCode, inFavourOf;
    private ProgressDialog progressDialog;
    /**
     * cal is shared by all three date pickers. Each picker opens on its date and each pick
     * overwrites it, so after choosing a cheque date the online or DD picker opens on that same
     * day.
     */
    private Calendar cal;
    /**
     * Locale.US keeps ASCII digits whatever the device locale, so the date text that hitService
     * sends has a fixed shape. For example, month index 2 and day 5 is written as yyyy-03-05.
     */
    private SimpleDateFormat dateFormatter;
    /**
     * Holds the Status text of the last save response, which parseJsonData shows in its alert for
     * both success and failure.
     */
    private String resultMsg;
    /**
     * Assigned inside DownloadFileFromURL.doInBackground and read in onPostExecute to build the
     * content URI, so onPostExecute depends on doInBackground having reached that assignment.
     */
    public fileCreate2 cp;
    /**
     * Horizontal 0–100 progress dialog for DownloadFileFromURL: created and shown in onPreExecute,
     * updated in onProgressUpdate and dismissed in onPostExecute.
     */
    private ProgressDialog Asyncdialog1;
    /**
     * clicked1 records that a cheque date was picked, clicked2 an online date and clicked3 a DD
     * date. Only the matching picker callback sets each one to true, and the mode buttons reset
     * the flags of the other two modes.
     */
    public Boolean clicked = false, clicked1 = false, clicked2 = false,clicked3 = false;


    /**
     * Loads the annexure and bank details for the school. It posts a JSON body naming the module,
     * annexure number and PO number, then passes the reply to parseJson. A network error or a
     * failure while building the body shows an alert with only the yes button, and the screen
     * stays with empty fields.
     */
    private void downloadData() {
        String urlJsonObj = ApiHelper.buildUrl(new StringBuilder(), "ValidateFEDetails");
        final JSONObject jsonObject = ApiHelper.createJsonObject(progressDialog);
        try {
            jsonObject.put("User_Name", Common.getUserName());
            jsonObject.put("Version", Common.getVersion());
            jsonObject.put("SCH_Phase", Common.getPhase());
            jsonObject.put("Module", "FUND TRANSFER DETAILS");
            // AnnexureNumber and POId come from the launching Intent. A missing extra gives null,
            // and org.json's put with a null value leaves that key out of the body.
            jsonObject.put("Annexure_Number", getIntent().getStringExtra("AnnexureNumber"));
            jsonObject.put("PO_Number", getIntent().getStringExtra("POId"));
            // The body is serialized once here and captured by getBody, so the request sends
            // exactly this text.
            final String mRequestBody = jsonObject.toString();
            ContextHelper.prepare(this);
            // Method 1 is Volley's POST.
            StringRequest stringRequest = new StringRequest(1, urlJsonObj, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // Each exit path (success, error and the JSONException catch) dismisses
                    // progressDialog, because intializingViews made it non-cancelable.
                    progressDialog.dismiss();
                    parseJson(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialog.dismiss();
                    final Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    CustomAlert alert = new CustomAlert();
                    final Dialog dialog = alert.showAlertDialog(FundTransferDetails.this, typeface, getResources().getString(R.string.server_error));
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
            }) {
                @Override
                public byte[] getBody() throws AuthFailureError {
                    try {
                        // The body is sent as UTF-8 bytes, and returning null means no body. UTF-8
                        // is a charset every Java runtime must support.
                        return mRequestBody == null ? null : mRequestBody.getBytes("utf-8");
                    } catch (UnsupportedEncodingException uee) {
                        VolleyLog.e("Unsupported Encoding while trying to get the bytes of %s using %s", mRequestBody, "utf-8");
                        return null;
                    }
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // Both this header map and getBodyContentType declare the same JSON content
                    // type.
                    return ApiHelper.headerMap("Content-Type", "application/json; charset=utf-8");
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };
            // 20000 ms timeout, one retry and backoff multiplier 1.0. The retry also waits 20 s,
            // so the error listener can fire after about 40 s.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0F));
            RequestSingleton.getInstance(this).addToRequestQueue(stringRequest);
        } catch (JSONException e) {
            e.printStackTrace();
            progressDialog.dismiss();
            final Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
            CustomAlert alert = new CustomAlert();
            final Dialog dialog = alert.showAlertDialog(FundTransferDetails.this, typeface, getResources().getString(R.string.server_exception));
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
     * Binds the views, builds the shared progressDialog and sets the default DD mode. It must run
     * before downloadData, because downloadData and its listeners dismiss progressDialog, which is
     * created here.
     */
    private void intializingViews() {
        schoolNameTv = findViewById(R.id.tv_schoolName);
        annexureNoTv = findViewById(R.id.tv_annxNo);
        amountTv = findViewById(R.id.tv_amt);
        bankNameTv = findViewById(R.id.tv_bankName);
        accountHolderNameTv = findViewById(R.id.tv_accHolderName);
        accountNumberTv = findViewById(R.id.tv_accNo);
        ifscCodeTv = findViewById(R.id.tv_ifscCode);
        infavourOfTv = findViewById(R.id.tv_inFavourOf);
        annexureDownload = findViewById(R.id.img_ann);
        ddBtn = findViewById(R.id.ddBtn);
        ddNoEt = findViewById(R.id.ddNumEt);
        ddDateEt = findViewById(R.id.ddDateEt);
        chequeBtn = findViewById(R.id.chequeBtn);
        chequeNoEt = findViewById(R.id.chequeNoEt);
        chequeDateEt = findViewById(R.id.chequeDateEt);
        onlineBtn = findViewById(R.id.onlineBtn);
        onlineNoEt = findViewById(R.id.onlineNoEt);
        onlineDateEt = findViewById(R.id.onlineDateEt);
        submit = findViewById(R.id.submit);
        captureBack = findViewById(R.id.captureImageBack);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait....");
        // Back presses and outside touches cannot close the dialog, so it closes only when a
        // request path dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        // The back icon closes this screen and returns to whatever launched it.
        captureBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The selected mode button gets the solid btn_bg colour and the other two get their
        // drawables. The three mode-button handlers in onCreate repeat this pattern.
        ddBtn.setBackgroundColor(getResources().getColor(R.color.btn_bg));
        chequeBtn.setBackground(getResources().getDrawable(R.drawable.btn_bg1));
        onlineBtn.setBackground(getResources().getDrawable(R.drawable.btn_bg2));

        // Default mode is DD, so only the DD number and DD date fields start visible. This matches
        // the initial value of flag that validate and hitService check.
        flag = "dd";
        ddNoEt.setVisibility(View.VISIBLE);
        ddDateEt.setVisibility(View.VISIBLE);
        chequeDateEt.setVisibility(View.GONE);
        chequeNoEt.setVisibility(View.GONE);
        onlineDateEt.setVisibility(View.GONE);
        onlineNoEt.setVisibility(View.GONE);

    }

    /**
     * Handles the details response, comparing Response_Code as text, case-insensitively. An empty
     * object shows nothing. A JSONException is logged and shown in an alert, leaving the fields empty.
     */
    private void parseJson(String json) {
        try {
            // Text that is not a JSON object throws here and lands in the catch below, which shows
            // server_exception.
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.length() > 0) {
                String status = jsonObject.optString("Status");
                String responseCode = jsonObject.optString("Response_Code");
                // optString gives "" for a missing Response_Code, which matches neither "200" nor
                // "201", so that case shows the Status text (also "" if absent) in the else
                // branch.
                if (responseCode.equalsIgnoreCase("200")) {
                    // A missing array, or an empty one at getJSONObject(0), throws JSONException
                    // and ends in the server_exception alert. Only the first element is read.
                    JSONArray jsonArray = jsonObject.getJSONArray("FundTransfer_PO_School_Annexure_Details");
                    JSONObject enrolmentObject = jsonArray.getJSONObject(0);
                    amount = enrolmentObject.optString("Amount");
                    annexureNo = enrolmentObject.optString("Annexure_Number");
                    annexureUrlImage = enrolmentObject.optString("Annexure_Number_Image");
                    inFavourOf = enrolmentObject.optString("IN_Favour_OF");
                    bankName = enrolmentObject.optString("Receiving_Bank_Name");
                    accountNumber = enrolmentObject.optString("Receiving_School_Account");
                    accountHolderName = enrolmentObject.optString("Receiving_School_Account_Holder_Name");
                    ifscCode = enrolmentObject.optString("Receiving_School_IFSC");

                    // The school name comes from the SchoolName Intent extra, not from this
                    // response. The other labels come from the response.
                    schoolNameTv.setText(getIntent().getStringExtra("SchoolName"));
                    amountTv.setText(amount);
                    annexureNoTv.setText(annexureNo);
                    accountHolderNameTv.setText(accountHolderName);
                    accountNumberTv.setText(accountNumber);
                    bankNameTv.setText(bankName);
                    ifscCodeTv.setText(ifscCode);
                    infavourOfTv.setText(inFavourOf);


                } else if (responseCode.equalsIgnoreCase("201")) {
                    final Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    final Dialog dialog = new CustomAlert().showAlertDialog(FundTransferDetails.this, typeface, status);
                    ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
                    ImageView no = (ImageView) dialog.findViewById(R.id.no);
                    yes.setVisibility(View.GONE);
                    no.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(FundTransferDetails.this, FundTransferSchoolDetails.class);
                            startActivity(intent);
                            dialog.dismiss();
                        }
                    });
                } else {
                    final Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    final Dialog dialog = new CustomAlert().showAlertDialog(FundTransferDetails.this, typeface, status);
                    ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
                    ImageView no = (ImageView) dialog.findViewById(R.id.no);
                    yes.setVisibility(View.GONE);
                    no.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            Intent intent = new Intent(FundTransferDetails.this, FundTransferSchoolDetails.class);
                            // FLAG_ACTIVITY_CLEAR_TOP finishes the activities above
                            // FundTransferSchoolDetails when an instance of it is already in the
                            // task, which removes this screen.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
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
     * Handles the save response from hitService. On 200 the yes button leads to a dashboard. On
     * any other code the dialog only closes, leaving the form filled so the user can correct it
     * and submit again.
     */
    private void parseJsonData(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.length() > 0) {
                // Stored in the field so the dialog built below shows the server's own Status
                // text.
                resultMsg = jsonObject.optString("Status");
                String responseCode = jsonObject.optString("Response_Code");
                if (responseCode.equalsIgnoreCase("200")) {
                    final Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    final Dialog dialog = new CustomAlert().showAlertDialog(FundTransferDetails.this, typeface, resultMsg);
                    ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
                    ImageView no = (ImageView) dialog.findViewById(R.id.no);
                    no.setVisibility(View.GONE);
                    yes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // When Common.getSchPhase() is "NA" (compared case-insensitively) the
                            // user returns to SCHPhaseHMDasboard, otherwise to
                            // EntryOrderDashboard. Both use CLEAR_TOP so the screens above the
                            // dashboard are closed.
                            if (Common.getSchPhase().equalsIgnoreCase("NA")) {
                                Intent intent = new Intent(FundTransferDetails.this, SCHPhaseHMDasboard.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);

                            } else {
                                Intent intent = new Intent(FundTransferDetails.this, EntryOrderDashboard.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);

                            }
                        }
                    });
                } else {
                    final Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    final Dialog dialog = new CustomAlert().showAlertDialog(FundTransferDetails.this, typeface, resultMsg);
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
        } catch (JSONException e) {
            e.printStackTrace();
            AlertUser(getResources().getString(R.string.server_exception));
        }
    }

    /**
     * Checks only the fields of the current mode, in this order: number present, number length,
     * then date picked. It returns false at the first failure and shows that failure's alert.
     * ApiHelper.textLength(...) must be at least 6 for DD and cheque numbers and at least 8 for the URN.
     */
    private boolean validate() {
        // flag only ever holds one of the three tested values, so exactly one group of checks
        // applies on each call.
        if (flag.equalsIgnoreCase("dd")) {
            if (ddNoEt.getText() == null || ApiHelper.textLength(ddNoEt) == 0) {
                AlertUser("Please enter dd number");
                return false;
            }
        }
        if (flag.equalsIgnoreCase("dd")) {
            if (ApiHelper.textLength(ddNoEt) < 6) {
                AlertUser("Please enter valid dd number");
                return false;
            }
        }
        if (flag.equalsIgnoreCase("cheque")) {
            if (chequeNoEt.getText() == null || ApiHelper.textLength(chequeNoEt) == 0) {
                AlertUser("Please enter cheque number");
                return false;
            }
        }
        if (flag.equalsIgnoreCase("cheque")) {
            if (ApiHelper.textLength(chequeNoEt) < 6) {
                AlertUser("Please enter valid cheque number");
                return false;
            }
        }
        if (flag.equalsIgnoreCase("online")) {
            if (onlineNoEt.getText() == null || ApiHelper.textLength(onlineNoEt) == 0) {
                AlertUser("Please enter URN number");
                return false;
            }
        }
        if (flag.equalsIgnoreCase("online")) {
            if (ApiHelper.textLength(onlineNoEt) < 8) {
                AlertUser("URN number must be have at least 8 characters");
                return false;
            }
        }

        if (flag.equalsIgnoreCase("cheque")) {
            if (!clicked1) {
                AlertUser("Please enter cheque date");
                return false;
            }
        }

        if (flag.equalsIgnoreCase("online")) {
            if (!clicked2) {
                AlertUser("Please enter online date");
                return false;
            }
        }

        // ddBtn does not reset clicked3. Tapping DD while already in DD mode keeps a picked date,
        // but switching to cheque or online and back clears it and requires a new pick.
        if (flag.equalsIgnoreCase("dd")) {
            if (!clicked3) {
                AlertUser("Please enter dd date");
                return false;
            }
        }
        return true;
    }

    /**
     * Shows msg with only the no button, which just dismisses. validate, downloadFile,
     * hitService's error listener and both parse catches use it, and the screen stays as it was.
     */
    public void AlertUser(String msg) {
        final Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
        final Dialog dialog = new CustomAlert().showAlertDialog(FundTransferDetails.this, typeface, msg);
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
     * Sets up the screen, starts the details request and attaches the date-picker, mode, download
     * and submit handlers. cal and dateFormatter are created after downloadData is queued, but
     * they are only read inside click and picker callbacks, which run later.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fund_transfer_details);

        Window window = getWindow();
        // setStatusBarColor only takes effect when the window draws the system bar backgrounds,
        // which this flag turns on.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.statusbar));

        intializingViews();
        downloadData();

        cal = Calendar.getInstance();
        dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        DatePickerDialog.OnDateSetListener datePickerDataSet1 = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // monthOfYear is zero-based like Calendar.MONTH, so it is passed straight through.
                // The hour and minute already in cal are kept.
                cal.set(year, monthOfYear, dayOfMonth);

                chequeDateEt.setText(dateFormatter.format(cal.getTime()));
                // Marks the cheque date as chosen. The text view itself holds placeholder text, so
                // validate checks this flag instead of the text.
                clicked1 = true;

            }
        };
        chequeDateEt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // earliest selectable date: 1 April of the previous year
                Calendar previousDate = Calendar.getInstance();

                int calDay = previousDate.get(Calendar.DAY_OF_MONTH);
                // Moves to the 1st of the current month; for example, on day 17 it subtracts 16
                // days. From day 1, the month additions below cannot land on a day that a shorter
                // month lacks.
                previousDate.add(Calendar.DATE, -(calDay - 1));
                int month = previousDate.get(Calendar.MONTH);

                // Each branch adds 3 minus month months, which lands on 1 April (month index 3) of
                // the current year. June (5) adds −2, January (0) adds +3 and April adds 0.
                if (month == 0) {

                    previousDate.add(Calendar.MONTH, 3);
                } else if (month == 1) {

                    previousDate.add(Calendar.MONTH, 2);

                } else if (month == 2) {

                    previousDate.add(Calendar.MONTH, 1);

                } else if (month == 3) {

                    previousDate.add(Calendar.MONTH, 0);

                } else if (month == 4) {

                    previousDate.add(Calendar.MONTH, -1);

                } else if (month == 5) {

                    previousDate.add(Calendar.MONTH, -2);

                } else if (month == 6) {

                    previousDate.add(Calendar.MONTH, -3);

                } else if (month == 7) {

                    previousDate.add(Calendar.MONTH, -4);

                } else if (month == 8) {

                    previousDate.add(Calendar.MONTH, -5);

                } else if (month == 9) {

                    previousDate.add(Calendar.MONTH, -6);

                } else if (month == 10) {

                    previousDate.add(Calendar.MONTH, -7);

                } else if (month == 11) {

                    previousDate.add(Calendar.MONTH, -8);

                } else if (month == 12) {

                    previousDate.add(Calendar.MONTH, -9);

                }


                // Worked through: from any day in June, step to 1 June, back 2 months to 1 April,
                // then back one year. So the earliest pickable date is 1 April of the year before
                // today's year.
                previousDate.add(Calendar.YEAR, -1);


                // The picker opens on cal's current date, which is today until any picker on this
                // screen has been used.
                DatePickerDialog dialog = new DatePickerDialog(FundTransferDetails.this, datePickerDataSet1, cal
                        .get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
                dialog.setTitle("Date");

                // previousDate still carries the current time of day from Calendar.getInstance(),
                // so the minimum is that time on 1 April, not midnight.
                dialog.getDatePicker().setMinDate(previousDate.getTimeInMillis());
                ApiHelper.showDatePicker(dialog.getDatePicker(), dialog);

            }
        });
        // Online counterpart of the cheque callback: it writes the formatted date into
        // onlineDateEt and sets clicked2.
        DatePickerDialog.OnDateSetListener datePickerDataSet2 = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                cal.set(year, monthOfYear, dayOfMonth);

                onlineDateEt.setText(dateFormatter.format(cal.getTime()));
                clicked2 = true;

            }
        };
        // Uses the same minimum-date steps as the cheque picker, so the earliest online date is
        // also 1 April of the previous year.
        onlineDateEt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Calendar previousDate = Calendar.getInstance();

                int calDay = previousDate.get(Calendar.DAY_OF_MONTH);
                previousDate.add(Calendar.DATE, -(calDay - 1));
                int month = previousDate.get(Calendar.MONTH);

                if (month == 0) {

                    previousDate.add(Calendar.MONTH, 3);
                } else if (month == 1) {

                    previousDate.add(Calendar.MONTH, 2);

                } else if (month == 2) {

                    previousDate.add(Calendar.MONTH, 1);

                } else if (month == 3) {

                    previousDate.add(Calendar.MONTH, 0);

                } else if (month == 4) {

                    previousDate.add(Calendar.MONTH, -1);

                } else if (month == 5) {

                    previousDate.add(Calendar.MONTH, -2);

                } else if (month == 6) {

                    previousDate.add(Calendar.MONTH, -3);

                } else if (month == 7) {

                    previousDate.add(Calendar.MONTH, -4);

                } else if (month == 8) {

                    previousDate.add(Calendar.MONTH, -5);

                } else if (month == 9) {

                    previousDate.add(Calendar.MONTH, -6);

                } else if (month == 10) {

                    previousDate.add(Calendar.MONTH, -7);

                } else if (month == 11) {

                    previousDate.add(Calendar.MONTH, -8);

                } else if (month == 12) {

                    previousDate.add(Calendar.MONTH, -9);

                }


                previousDate.add(Calendar.YEAR, -1);


                DatePickerDialog dialog = new DatePickerDialog(FundTransferDetails.this, datePickerDataSet2, cal
                        .get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
                dialog.setTitle("Date");

                dialog.getDatePicker().setMinDate(previousDate.getTimeInMillis());
                ApiHelper.showDatePicker(dialog.getDatePicker(), dialog);

            }
        });
        // DD counterpart: it writes the formatted date into ddDateEt and sets clicked3.
        DatePickerDialog.OnDateSetListener datePickerDataSet3 = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                cal.set(year, monthOfYear, dayOfMonth);

                ddDateEt.setText(dateFormatter.format(cal.getTime()));
                clicked3 = true;

            }
        };
        // Same minimum-date computation and the same shared cal as the other two pickers.
        ddDateEt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Calendar previousDate = Calendar.getInstance();

                int calDay = previousDate.get(Calendar.DAY_OF_MONTH);
                previousDate.add(Calendar.DATE, -(calDay - 1));
                int month = previousDate.get(Calendar.MONTH);

                if (month == 0) {

                    previousDate.add(Calendar.MONTH, 3);
                } else if (month == 1) {

                    previousDate.add(Calendar.MONTH, 2);

                } else if (month == 2) {

                    previousDate.add(Calendar.MONTH, 1);

                } else if (month == 3) {

                    previousDate.add(Calendar.MONTH, 0);

                } else if (month == 4) {

                    previousDate.add(Calendar.MONTH, -1);

                } else if (month == 5) {

                    previousDate.add(Calendar.MONTH, -2);

                } else if (month == 6) {

                    previousDate.add(Calendar.MONTH, -3);

                } else if (month == 7) {

                    previousDate.add(Calendar.MONTH, -4);

                } else if (month == 8) {

                    previousDate.add(Calendar.MONTH, -5);

                } else if (month == 9) {

                    previousDate.add(Calendar.MONTH, -6);

                } else if (month == 10) {

                    previousDate.add(Calendar.MONTH, -7);

                } else if (month == 11) {

                    previousDate.add(Calendar.MONTH, -8);

                } else if (month == 12) {

                    previousDate.add(Calendar.MONTH, -9);

                }


                previousDate.add(Calendar.YEAR, -1);


                DatePickerDialog dialog = new DatePickerDialog(FundTransferDetails.this, datePickerDataSet3, cal
                        .get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
                dialog.setTitle("Date");

                dialog.getDatePicker().setMinDate(previousDate.getTimeInMillis());
                ApiHelper.showDatePicker(dialog.getDatePicker(), dialog);

            }
        });


        // Switches to DD mode. It hides the cheque and online fields, empties their numbers,
        // restores their placeholder date text and resets clicked1 and clicked2 so a stale date
        // cannot pass validate later. DD's own entries and clicked3 are left as they are.
        ddBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flag = "dd";
                ddBtn.setBackgroundColor(getResources().getColor(R.color.btn_bg));
                chequeBtn.setBackground(getResources().getDrawable(R.drawable.btn_bg1));
                onlineBtn.setBackground(getResources().getDrawable(R.drawable.btn_bg2));

                ddNoEt.setVisibility(View.VISIBLE);
                ddDateEt.setVisibility(View.VISIBLE);
                chequeNoEt.setVisibility(View.GONE);
                chequeDateEt.setVisibility(View.GONE);
                chequeNoEt.setText("");
                chequeDateEt.setText("Cheque Date");
                onlineNoEt.setVisibility(View.GONE);
                onlineDateEt.setVisibility(View.GONE);
                onlineNoEt.setText("");
                onlineDateEt.setText("Online Date");
                clicked1=false;
                clicked2=false;
            }
        });

        // Switches to cheque mode. It clears the DD and online entries and their flags but keeps
        // any cheque number and date already entered.
        chequeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flag = "cheque";
                chequeBtn.setBackgroundColor(getResources().getColor(R.color.btn_bg));
                ddBtn.setBackground(getResources().getDrawable(R.drawable.btn_bg));
                onlineBtn.setBackground(getResources().getDrawable(R.drawable.btn_bg2));
                chequeNoEt.setVisibility(View.VISIBLE);
                chequeDateEt.setVisibility(View.VISIBLE);
                ddNoEt.setVisibility(View.GONE);
                ddDateEt.setVisibility(View.GONE);
                ddNoEt.setText("");
                ddDateEt.setText("DD Date");
                onlineNoEt.setVisibility(View.GONE);
                onlineDateEt.setVisibility(View.GONE);
                onlineNoEt.setText("");
                onlineDateEt.setText("Online Date");
                clicked2=false;
                clicked3=false;
            }
        });

        // Switches to online mode. It clears the DD and cheque entries, restores their placeholder
        // text and resets clicked1 and clicked3.
        onlineBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flag = "online";
                onlineBtn.setBackgroundColor(getResources().getColor(R.color.btn_bg));
                ddBtn.setBackground(getResources().getDrawable(R.drawable.btn_bg));
                chequeBtn.setBackground(getResources().getDrawable(R.drawable.btn_bg1));
                onlineNoEt.setVisibility(View.VISIBLE);
                onlineDateEt.setVisibility(View.VISIBLE);
                ddNoEt.setVisibility(View.GONE);
                ddDateEt.setVisibility(View.GONE);
                ddNoEt.setText("");
                ddDateEt.setText("DD Date");
                chequeNoEt.setVisibility(View.GONE);
                chequeDateEt.setVisibility(View.GONE);
                chequeNoEt.setText("");
                chequeDateEt.setText("Cheque Date");
                clicked1=false;
                clicked3=false;
            }
        });

        annexureDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The file name must be set before downloadFile, which uses it as the destination
                // name. An annexure number X gives X.pdf in the public Downloads folder.
                annexureUrlName = annexureNo + ".pdf";
                // Before a 200 details response annexureUrlImage is null, and optString gives ""
                // for a missing key. Both make downloadFile show its "No url found" alert.
                downloadFile(annexureUrlImage);
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // hitService is reached only when validate returns true; validate itself shows the
                // alert for the first failed check.
                if (validate()) {
                    hitService();
                }
            }
        });
    }

    /**
     * Hands the PDF link to the system DownloadManager, which downloads in the background and
     * shows its own notification. A null or empty link shows an alert instead and starts nothing.
     */
    public void downloadFile(String downUrl) {
        if (downUrl != null && downUrl.length() > 0) {
            Toast.makeText(this, "Annexure download started", Toast.LENGTH_LONG).show();

            Uri downloadUri = Uri.parse(downUrl);
            DownloadManager manager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
            DownloadManager.Request request = new DownloadManager.Request(downloadUri);

            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                    .setTitle("Ixtevo")
                    .setDescription("Pdf downloaded");
            request.allowScanningByMediaScanner();
            // The second setNotificationVisibility call replaces the first, so the notification
            // stays visible during the download and after it completes.
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE)
                    .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                    .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, annexureUrlName)
                    .setMimeType("application/pdf");

            // enqueue returns at once. The file lands at Downloads/annexureUrlName, so that field
            // must be set before this call.
            manager.enqueue(request);
        } else {
            AlertUser("No url found! Please try again..");
        }
    }

    /**
     * Saves the payment details. It builds one record from the values parseJson kept, the Intent
     * extras and the fields of the current mode, then posts it and passes the reply to
     * parseJsonData. The body failing to build, or a network error, only shows an alert, and the
     * form stays as it was.
     */
    public void hitService() {
        progressDialog.setMessage("Please wait...");
        // This uses the same endpoint name as downloadData; the Module value "SAVE FUND TRANSFER
        // DETAILS" is what marks this request as a save.
        final String urlJsonObj = ApiHelper.buildUrl(ApiHelper.startUrl(progressDialog), "ValidateFEDetails");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("User_Name", Common.getUserName());
            jsonObject.put("Version", Common.getVersion());
            jsonObject.put("SCH_Phase", Common.getPhase());
            jsonObject.put("Module", "SAVE FUND TRANSFER DETAILS");
            // The Save_FundTransfer_PO_School_Details array always carries exactly one record.
            JSONArray enrolmentJsonArray = new JSONArray();
            JSONObject jsonObject1 = new JSONObject();
            // amount and annexureNo are the values parseJson stored. If no 200 response has
            // arrived they are null, and put leaves those keys out.
            jsonObject1.put("Amount", amount);
            jsonObject1.put("Annexure_Number", annexureNo);
            jsonObject1.put("Proceeding_Number", getIntent().getStringExtra("POId"));
            jsonObject1.put("Receiving_School_ID", getIntent().getStringExtra("SchoolId"));
            jsonObject1.put("TEO_Number", getIntent().getStringExtra("TeoNumber"));
            // Payment_Mode is sent as the lowercase mode text, for example "cheque".
            jsonObject1.put("Payment_Mode", flag);

            // DD and cheque both fill the Cheque_Date and Cheque_NO keys, and online fills
            // Online_Date and UTR_NO. The unused pair is sent as empty strings, so all four keys
            // are always present. The date text is in yyyy-MM-dd form because validate has checked
            // that a picker set it.
            if (flag.equalsIgnoreCase("dd")) {
                jsonObject1.put("Cheque_Date", ddDateEt.getText().toString());
                jsonObject1.put("Cheque_NO", ddNoEt.getText().toString());
                jsonObject1.put("Online_Date", "");
                jsonObject1.put("UTR_NO", "");
            } else if (flag.equalsIgnoreCase("cheque")) {
                jsonObject1.put("Cheque_Date", chequeDateEt.getText().toString());
                jsonObject1.put("Cheque_NO", chequeNoEt.getText().toString());
                jsonObject1.put("Online_Date", "");
                jsonObject1.put("UTR_NO", "");
            } else if (flag.equalsIgnoreCase("online")) {
                jsonObject1.put("Cheque_Date", "");
                jsonObject1.put("Cheque_NO", "");
                jsonObject1.put("Online_Date", onlineDateEt.getText().toString());
                jsonObject1.put("UTR_NO", onlineNoEt.getText().toString());
            }
            enrolmentJsonArray.put(jsonObject1);
            jsonObject.put("Save_FundTransfer_PO_School_Details", enrolmentJsonArray);

            // org.json escapes "/" as "\/", and the first replace turns that back into a plain
            // slash. The second removes escaped newlines, so a value typed as "12\n34" is sent as
            // "1234".
            final String mRequestBody = jsonObject.toString().replace("\\/", "/").replace("\\n","");
            ContextHelper.prepare(this);
            StringRequest stringRequest = new StringRequest(1, urlJsonObj, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    progressDialog.dismiss();
                    parseJsonData(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Any network or HTTP error shows the same fixed message; the server's reply
                    // text is not shown.
                    progressDialog.dismiss();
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
                    return ApiHelper.headerMap("Content-Type", "application/json; charset=utf-8");
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };
            // Same timeout and retry policy as downloadData: 20 s per try and one retry.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0F));
            RequestSingleton.getInstance(this).addToRequestQueue(stringRequest);
        } catch (JSONException e) {
            // Reached only if building the body fails. The request is not queued, so the dialog is
            // dismissed here.
            progressDialog.dismiss();
            final Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
            final Dialog dialog = new CustomAlert().showAlertDialog(FundTransferDetails.this, typeface, "Something went wrong while establishing connection with serverd");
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
     * Copies the file at a URL into the public Downloads folder under annexureUrlName while
     * showing percentage progress, then opens the saved file in a PDF viewer. The URL is passed as
     * the first execute argument.
     */
    @SuppressLint("StaticFieldLeak")
    public class DownloadFileFromURL extends AsyncTask<String, Integer, String> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The dialog is created on the main thread before doInBackground starts, and it cannot
            // be cancelled by the user.
            Asyncdialog1 = new ProgressDialog(FundTransferDetails.this);
            Asyncdialog1.setMessage("Downloading file. Please wait...");
            Asyncdialog1.setIndeterminate(false);
            Asyncdialog1.setMax(100);
            Asyncdialog1.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            Asyncdialog1.setCancelable(false);
            Asyncdialog1.show();
        }

        @Override
        public String doInBackground(String... f_url) {
            int count;
            try {
                URL url = new URL(f_url[0]);
                URLConnection conection = url.openConnection();
                conection.connect();
                // Content length comes from the first connection, and it is the divisor for the
                // progress percentage below.
                int lenghtOfFile = conection.getContentLength();
                // The bytes are read from a new stream opened by url.openStream(), through an
                // 8192-byte buffer.
                InputStream input = new BufferedInputStream(url.openStream(), 8192);
                String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString()
                        + "/" + annexureUrlName;
                cp = new fileCreate2();
                cp.capture(FundTransferDetails.this, annexureUrlName);
                File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString()
                        + "/" + annexureUrlName);
                // Writes to the same Downloads path that the path variable above holds.
                OutputStream output = new FileOutputStream(file.getAbsolutePath());
                byte data[] = new byte[40960];
                double total = 0;
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // The cast applies to total before the multiplication, so the arithmetic is
                    // integer. For example, 20480 bytes read of 81920 gives 20480 * 100 / 81920 =
                    // 25.
                    publishProgress((int) total * 100 / lenghtOfFile);
                    output.write(data, 0, count);
                }
                // Flush and close happen only when the loop ends normally. Any exception skips
                // them and falls into the empty catch, and doInBackground still returns null.
                output.flush();
                output.close();
                input.close();
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        public void onPostExecute(String file_url) {
            // Runs on the main thread after doInBackground returns, whether or not the copy
            // finished.
            Asyncdialog1.dismiss();
            Intent openFileIntent = new Intent(Intent.ACTION_VIEW);
            File dislay = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), annexureUrlName);
            // The authority string must match a FileProvider declared in the app manifest, and the
            // file must lie in one of that provider's configured paths, or getUriForFile throws.
            Uri uri = FileProvider.getUriForFile(FundTransferDetails.this, "com.tcs.stms.fileprovider", cp.file(annexureUrlName));
            openFileIntent.setDataAndType(uri, "application/pdf");
            // This grants the viewer app read access to the content URI; without it the viewer
            // could not open the file.
            openFileIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(openFileIntent);
        }

        @Override
        public void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            // progress[0] is the percentage that doInBackground published, and the dialog's
            // maximum is 100.
            Asyncdialog1.setProgress(progress[0]);
        }
    }
}
