/*
 * Collects the invoice details for one cement indent and passes them to the next screen. On
 * create, the screen shows the indent values passed in the launching Intent. If a network is
 * available, it posts to the ValidateFEDetails service and fills the invoice spinner from the
 * "CementInvoices" array in the reply. The user enters a vehicle number and a bag quantity, and
 * the amount is recalculated as rate times quantity on each edit. The user also picks an invoice
 * date and a received date from pickers that share one Calendar. When Next is pressed, validate()
 * runs its checks in a fixed order, and only a full pass forwards the indent extras plus the
 * captured values to ReceivedSchoolListActivity.
 */
package com.tcs.stms.ixtevo;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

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

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import app.support.ContextHelper;

/**
 * All state lives in fields shared between the lifecycle callbacks, the Volley callbacks and the
 * picker listeners, which all run on the main thread.
 */
public class CaptureInvoiceActivity extends AppCompatActivity {

    /**
     * Display-only views: most are filled from Intent extras, while invoiceAmount and the two date
     * views are filled by listeners set up in onCreate.
     */
    private TextView indentNumber, indentQuantity, invoiceDate, receivedDate, rate, amount, receivedQ, balanceQ, invoiceAmount;
    private EditText invoiceNumber, vehicleNumber;
    private ImageView captureInvoiceBack;
    public ProgressDialog progressDialog;
    /**
     * Last rate × quantity product as a plain number string; it is forwarded as "invoiceAmount"
     * instead of the invoiceAmount view text, which carries a label prefix.
     */
    private String amt;
    /**
     * Backing list for the invoice spinner; index 0 is always the "Please select invoice"
     * placeholder that validate() tests for.
     */
    public ArrayList<String> invoicelist = new ArrayList<String>();
    /**
     * Set true by the invoice and received date listeners respectively; validate() refuses to
     * continue until both are true.
     */
    public Boolean clicked, clicked1;
    private Button captureInvoiceNext;
    /**
     * Shared by both date pickers, so each picker opens on whichever date was picked last, invoice
     * or received.
     */
    private Calendar cal;
    private SimpleDateFormat dateFormatter;
    private String invoiceDateStr, receivedDateStr;
    private Spinner invoiceNumberSp;
    private EditText opcQuan;

    /**
     * The flags are boxed Booleans, so they must start as false here; a null would throw when
     * validate() unboxes them in its negation tests.
     */
    public CaptureInvoiceActivity() {
        clicked = clicked1 = false;

    }

    /**
     * Returns true when the received date is the same day as or later than the invoice date. For
     * example, invoice 2-Mar and received 5-Mar returns true, while the reverse returns false.
     * Both strings come from the same yyyy-MM-dd formatter used by the pickers, so they parse back
     * to midnight dates.
     */
    private boolean compareDates() {

        Date strDate = new Date();
        Date endDate = new Date();

        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

            // If a parse throws, the matching variable keeps the current time it was created with,
            // and the comparison below runs on those values.
            strDate = sdf.parse(receivedDateStr);
            endDate = sdf.parse(invoiceDateStr);


        } catch (Exception e) {
            e.printStackTrace();
        }

        if (strDate.before(endDate)) {
            return false;
        } else {
            return true;
        }

    }

    /**
     * Requests the invoice numbers recorded for the current indent. The body is a JSON object with
     * user, module, version, phase and the indent number taken from the launch Intent. The reply
     * is handed to parseJson on success; on a network or server error, a one-button server_error
     * alert is shown instead.
     */
    private void getCementInvoices() {
        String url = ApiHelper.buildUrl(new StringBuilder(), "ValidateFEDetails");


        // progressDialog is created in initializeViews, so that method must run before this one,
        // as onCreate arranges.
        JSONObject mainObj = ApiHelper.newRequestJson(progressDialog);
        try {

            mainObj.put("User_Name", Common.getUserName());
            mainObj.put("Module", "CEMENT INVOICES");
            mainObj.put("Version", Common.getVersion());
            mainObj.put("SCH_Phase", Common.getPhase());
            mainObj.put("IndentNumber", getIntent().getStringExtra("indentNumber"));

            final String mRequestBody = mainObj.toString();
            ContextHelper.prepare(this);
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // The dialog is dismissed on both the success and the error path, so
                            // the non-cancellable wait screen never stays up.
                            progressDialog.dismiss();
                            parseJson(response);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            progressDialog.dismiss();
                            Typeface mFace = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                            CustomAlert alert = new CustomAlert();
                            final Dialog dialog = alert.showAlertDialog(CaptureInvoiceActivity.this, mFace, getResources().getString(R.string.server_error));
                            ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
                            ImageView no = (ImageView) dialog.findViewById(R.id.no);
                            // Only the "yes" button is kept, and it just closes the alert; the
                            // user stays on the screen with the placeholder-only spinner.
                            no.setVisibility(View.GONE);
                            yes.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();

                                }
                            });

                        }
                    }
            ) {
                @Override
                public byte[] getBody() throws AuthFailureError {
                    try {
                        // Sends the prepared JSON text as UTF-8 bytes, matching the charset
                        // declared in getBodyContentType.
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
            // 20 000 ms socket timeout, one retry and a backoff multiplier of 1.0, so the retry
            // also waits up to 20 seconds.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                    20000,
                    1,
                    1.0f));
            RequestSingleton.getInstance(CaptureInvoiceActivity.this).addToRequestQueue(stringRequest);
        } catch (JSONException e) {
            e.printStackTrace();

            progressDialog.dismiss();
            Typeface mFace = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
            CustomAlert alert = new CustomAlert();
            final Dialog dialog = alert.showAlertDialog(CaptureInvoiceActivity.this, mFace, getResources().getString(R.string.server_exception));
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
     * Binds the views, copies the indent values from the launching Intent, and installs the
     * placeholder-only spinner adapter. It also creates the wait dialog, which the user cannot
     * dismiss by back press or outside touch.
     */
    private void initializeViews() {
        indentNumber = (TextView) findViewById(R.id.indentNumber);
        indentQuantity = (TextView) findViewById(R.id.indentQuantity);
        invoiceNumber = (EditText) findViewById(R.id.invoiceNumber);
        invoiceNumberSp = (Spinner) findViewById(R.id.invoicesSp);
        invoiceDate = (TextView) findViewById(R.id.invoiceDate);
        opcQuan = (EditText) findViewById(R.id.opcQuan);
        rate = (TextView) findViewById(R.id.rate);
        amount = (TextView) findViewById(R.id.amount);
        receivedQ = (TextView) findViewById(R.id.receivedQ);
        balanceQ = (TextView) findViewById(R.id.balanceQ);
        invoiceAmount = (TextView) findViewById(R.id.invoiceAmount);
        captureInvoiceNext = (Button) findViewById(R.id.captureInvoiceNext);
        captureInvoiceBack = (ImageView) findViewById(R.id.captureInvoiceBack);
        vehicleNumber = (EditText) findViewById(R.id.vehicleNumber);
        receivedDate = (TextView) findViewById(R.id.receivedDate);

        //set values to textview and editview

        indentNumber.setText(getIntent().getStringExtra("indentNumber"));
        indentQuantity.setText(getIntent().getStringExtra("indentQuan"));
        rate.setText(getIntent().getStringExtra("Rate"));
        amount.setText(getIntent().getStringExtra("Amount"));
        receivedQ.setText(getIntent().getStringExtra("receivedQ"));
        balanceQ.setText(getIntent().getStringExtra("balanceQ"));

        // The placeholder text must match the string compared in validate() and the one re-added
        // in parseJson exactly, or the "nothing selected" check stops working.
        invoicelist.add("Please select invoice");
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
                this, android.R.layout.simple_spinner_item, invoicelist);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        invoiceNumberSp.setAdapter(dataAdapter);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait....");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);


    }

    /**
     * Handles the service reply. A "Response_Code" of "200" (compared case-insensitively as text)
     * rebuilds the spinner list. Any other code shows the "Status" text in an alert whose only
     * button closes this screen. An empty JSON object or unparsable text changes nothing and only
     * prints the stack trace.
     */
    private void parseJson(String response) {

        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.length() > 0) {
                String status = jsonObject.optString("Status");
                String responseCode = jsonObject.optString("Response_Code");
                if (responseCode.equalsIgnoreCase("200")) {
                    // A fresh list replaces the field, so a new adapter must be set below; the old
                    // adapter still points at the old list.
                    invoicelist = new ArrayList<String>();
                    invoicelist.add("Please select invoice");
                    JSONArray jarray = jsonObject.optJSONArray("CementInvoices");
                    // A missing "CementInvoices" array leaves only the placeholder. A missing
                    // "InvoiceNo" key adds an empty string entry.
                    for (int i = 0; jarray != null && i < jarray.length(); i++) {
                        JSONObject jsonobject = jarray.optJSONObject(i);
                        String invoiceNo = jsonobject.optString("InvoiceNo");
                        invoicelist.add(invoiceNo);
                    }
                    ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, invoicelist);
                    dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    invoiceNumberSp.setAdapter(dataAdapter);
                } else {
                    Typeface mFace = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    CustomAlert alert = new CustomAlert();
                    final Dialog dialog = alert.showAlertDialog(CaptureInvoiceActivity.this, mFace, status);
                    ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
                    ImageView no = (ImageView) dialog.findViewById(R.id.no);
                    // Here only the "no" button is shown, and pressing it also finishes the
                    // activity, because there are no invoices to capture.
                    yes.setVisibility(View.GONE);
                    no.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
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
     * Runs the checks in order and stops at the first failure, either by setting an error on the
     * field or by showing an alert. The order is: invoice chosen, vehicle number present and well
     * formed, quantity present, amount present, quantity within balance, both dates picked, and
     * date order.
     */
    private boolean validate() {


        if (invoiceNumberSp.getSelectedItem().toString().equalsIgnoreCase("Please select invoice")) {
            AlertUser("Please Select Invoice Number");
            return false;
        } else if (vehicleNumber.getText() == null || vehicleNumber.getText().toString().equalsIgnoreCase("")) {
            vehicleNumber.setError("Vehicle Number cannot be left blank");
            return false;
        } else if (!Pattern.matches("^[A-Za-z]{2}[0-9]{2}[A-Za-z]{1,2}[0-9]{4}$", vehicleNumber.getText().toString().trim())) {
            vehicleNumber.setError("Enter a valid vehicle number");
            return false;
        } else if (opcQuan.getText() == null || opcQuan.getText().toString().equalsIgnoreCase("")) {
            opcQuan.setError("OPC/PPC Invoice Quantity (In Bags) cannot be left blank");
            return false;
        } else if (invoiceAmount.getText() == null || invoiceAmount.getText().toString().equalsIgnoreCase("")) {
            invoiceAmount.setError("Invoice Amount cannot be left blank");
            return false;
        } else if (Integer.parseInt(opcQuan.getText().toString()) > Integer.parseInt(getIntent().getStringExtra("balanceQ"))) {
            Typeface mFace = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
            CustomAlert alert = new CustomAlert();
            final Dialog dialog = alert.showAlertDialog(CaptureInvoiceActivity.this, mFace, "Please make sure that the entered OPC Invoice Quantity should not be more than the Balance Quantity (" + getIntent().getStringExtra("balanceQ") + ")");
            ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
            ImageView no = (ImageView) dialog.findViewById(R.id.no);
            no.setVisibility(View.GONE);
            yes.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    dialog.dismiss();
                }
            });
            return false;
        } else if (!clicked) {
            Typeface mFace = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
            CustomAlert alert = new CustomAlert();
            final Dialog dialog = alert.showAlertDialog(CaptureInvoiceActivity.this, mFace, "Please select Invoice Date");
            ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
            ImageView no = (ImageView) dialog.findViewById(R.id.no);
            no.setVisibility(View.GONE);
            yes.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    dialog.dismiss();
                }
            });
            return false;
        } else if (!clicked1) {
            Typeface mFace = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
            CustomAlert alert = new CustomAlert();
            final Dialog dialog = alert.showAlertDialog(CaptureInvoiceActivity.this, mFace, "Please select Received Date");
            ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
            ImageView no = (ImageView) dialog.findViewById(R.id.no);
            no.setVisibility(View.GONE);
            yes.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    dialog.dismiss();
                }
            });
            return false;
        } else {
            if (!compareDates()) {
                Typeface mFace = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                CustomAlert alert = new CustomAlert();
                final Dialog dialog = alert.showAlertDialog(CaptureInvoiceActivity.this, mFace, "The Invoice date should be before Received date");
                ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
                ImageView no = (ImageView) dialog.findViewById(R.id.no);
                no.setVisibility(View.GONE);
                yes.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        dialog.dismiss();
                    }
                });
                return false;
            } else {

                return true;

            }


        }
    }

    /**
     * Shows a message in the shared alert layout with only the "no" button visible; pressing it
     * just dismisses the alert.
     */
    public void AlertUser(String message) {
        Typeface mFace = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
        CustomAlert alert = new CustomAlert();
        final Dialog dialog = alert.showAlertDialog(CaptureInvoiceActivity.this, mFace, message);
        ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
        ImageView no = (ImageView) dialog.findViewById(R.id.no);
        yes.setVisibility(View.GONE);
        no.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Replaces any existing input filters on the field with one that keeps each inserted chunk
     * only if the whole chunk matches regex, and drops it otherwise. An empty source is passed
     * through unchanged, so deletions are never blocked.
     */
    public void allowAlphaNumeric(EditText edittext, final String regex) {
        edittext.setFilters(new InputFilter[]{new InputFilter() {

            @Override
            public CharSequence filter(CharSequence src, int start,
                                       int end, Spanned dst, int dstart, int dend) {
                if (src.equals("")) { // for backspace
                    return src;
                }
                if (src.toString().matches(regex)) {
                    return src;
                }
                return "";
            }
        }
        });
    }

    /**
     * Reports true when the active network is connected or still connecting; no active network
     * yields false.
     */
    public boolean isConnectingToInternet() {
        ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivity.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture_invoice);
        initializeViews();

        // With no network, the invoice request is never sent, so the spinner keeps only the
        // placeholder and validate() cannot pass.
        if (!isConnectingToInternet()) {
            AlertUser("Please connect to internet");
        } else {
            getCementInvoices();
        }

        opcQuan.addTextChangedListener(new TextWatcher() {


            @Override
            public void afterTextChanged(Editable arg0) {
            }

            @Override
            public void beforeTextChanged(CharSequence charseqeunce, int start,
                                          int before, int count) {
            }

            @Override
            public void onTextChanged(CharSequence arg0, int start,
                                      int count, int size) {
                // Recomputed only when both the rate and quantity texts are non-empty. If the
                // quantity is cleared, amt and the shown amount keep the previous value.
                if (rate.getText() != null && !rate.getText().toString().equalsIgnoreCase("") && opcQuan.getText() != null && !opcQuan.getText().toString().equalsIgnoreCase("")) {
                    int rat = Integer.parseInt(rate.getText().toString());
                    int quan = Integer.parseInt(opcQuan.getText().toString());

                    // For example, a rate of "350" and a quantity of "20" give amt "7000", shown
                    // as "Invoice Amount : 7000".
                    amt = String.valueOf(rat * quan);

                    if (amt != null) {
                        invoiceAmount.setText("Invoice Amount : " + amt);
                    }
                }
            }

        });

        cal = Calendar.getInstance();

        dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        final DatePickerDialog.OnDateSetListener datePickerDataSet = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Writes the picked date into the shared Calendar while keeping its time of day,
                // then stores the yyyy-MM-dd form used by compareDates and the next screen.
                cal.set(year, monthOfYear, dayOfMonth);

                invoiceDateStr = dateFormatter.format(cal.getTime());

                invoiceDate.setText(dateFormatter.format(cal.getTime()) + " (Invoice Date)");
                clicked = true;

            }

        };


        invoiceDate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Earliest selectable date is the first day of an April
                Calendar monthBefore = Calendar.getInstance();
                // Moves back to the first day of the current month, for example from the 15th to
                // the 1st, keeping the time of day.
                monthBefore.add(Calendar.DAY_OF_MONTH, -(monthBefore.get(Calendar.DAY_OF_MONTH) - 1));
                // Each branch shifts by (3 - month) months, which always lands on April of the
                // current year. For example, January (0) moves +3 and October (9) moves -6.
                int currentMonth = monthBefore.get(Calendar.MONTH);
                if (currentMonth == 0) {
                    monthBefore.add(Calendar.MONTH, +3);
                } else if (currentMonth == 1) {
                    monthBefore.add(Calendar.MONTH, +2);
                } else if (currentMonth == 2) {
                    monthBefore.add(Calendar.MONTH, +1);
                } else if (currentMonth == 3) {
                    monthBefore.add(Calendar.MONTH, +0);
                } else if (currentMonth == 4) {
                    monthBefore.add(Calendar.MONTH, -1);
                } else if (currentMonth == 5) {
                    monthBefore.add(Calendar.MONTH, -2);
                } else if (currentMonth == 6) {
                    monthBefore.add(Calendar.MONTH, -3);
                } else if (currentMonth == 7) {
                    monthBefore.add(Calendar.MONTH, -4);
                } else if (currentMonth == 8) {
                    monthBefore.add(Calendar.MONTH, -5);
                } else if (currentMonth == 9) {
                    monthBefore.add(Calendar.MONTH, -6);
                } else if (currentMonth == 10) {
                    monthBefore.add(Calendar.MONTH, -7);
                } else if (currentMonth == 11) {
                    monthBefore.add(Calendar.MONTH, -8);
                } else if (currentMonth == 12) {
                    monthBefore.add(Calendar.MONTH, -9);
                }


                // Stepping back one year makes the earliest selectable date 1 April of the
                // previous calendar year, whatever today's month is.
                monthBefore.add(Calendar.YEAR, -1);
                // The picker opens on the shared Calendar's date, which starts at today and
                // afterwards holds the last date picked on either picker.
                DatePickerDialog datePickerDialog = new DatePickerDialog(CaptureInvoiceActivity.this, datePickerDataSet, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.setTitle("Date");
                DatePicker datePicker = datePickerDialog.getDatePicker();

                datePicker.setMinDate(monthBefore.getTimeInMillis());
                ApiHelper.showDatePicker(datePickerDialog.getDatePicker(), datePickerDialog);

            }
        });



        final DatePickerDialog.OnDateSetListener datePickerDataSet1 = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Same handling as the invoice picker, but it fills receivedDateStr and clicked1.
                // Because cal is shared, picking here also moves the start date of the invoice
                // picker.
                cal.set(year, monthOfYear, dayOfMonth);

                receivedDateStr = dateFormatter.format(cal.getTime());

                receivedDate.setText(dateFormatter.format(cal.getTime()) + " (Received Date)");
                clicked1 = true;

            }

        };


        receivedDate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Earliest selectable date is the first day of an April
                Calendar monthBefore = Calendar.getInstance();
                // Uses the same minimum as the invoice picker: back to the first of this month,
                // shifted to April, then one year back.
                monthBefore.add(Calendar.DAY_OF_MONTH, -(monthBefore.get(Calendar.DAY_OF_MONTH) - 1));
                int currentMonth = monthBefore.get(Calendar.MONTH);
                if (currentMonth == 0) {
                    monthBefore.add(Calendar.MONTH, +3);
                } else if (currentMonth == 1) {
                    monthBefore.add(Calendar.MONTH, +2);
                } else if (currentMonth == 2) {
                    monthBefore.add(Calendar.MONTH, +1);
                } else if (currentMonth == 3) {
                    monthBefore.add(Calendar.MONTH, +0);
                } else if (currentMonth == 4) {
                    monthBefore.add(Calendar.MONTH, -1);
                } else if (currentMonth == 5) {
                    monthBefore.add(Calendar.MONTH, -2);
                } else if (currentMonth == 6) {
                    monthBefore.add(Calendar.MONTH, -3);
                } else if (currentMonth == 7) {
                    monthBefore.add(Calendar.MONTH, -4);
                } else if (currentMonth == 8) {
                    monthBefore.add(Calendar.MONTH, -5);
                } else if (currentMonth == 9) {
                    monthBefore.add(Calendar.MONTH, -6);
                } else if (currentMonth == 10) {
                    monthBefore.add(Calendar.MONTH, -7);
                } else if (currentMonth == 11) {
                    monthBefore.add(Calendar.MONTH, -8);
                } else if (currentMonth == 12) {
                    monthBefore.add(Calendar.MONTH, -9);
                }


                monthBefore.add(Calendar.YEAR, -1);
                DatePickerDialog datePickerDialog = new DatePickerDialog(CaptureInvoiceActivity.this, datePickerDataSet1, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.setTitle("Date");
                DatePicker datePicker = datePickerDialog.getDatePicker();

                datePicker.setMinDate(monthBefore.getTimeInMillis());
                ApiHelper.showDatePicker(datePickerDialog.getDatePicker(), datePickerDialog);

            }
        });


        captureInvoiceBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes this screen without sending anything; all entered values are lost.
                finish();
            }
        });


        //Click on next button to validate data
        captureInvoiceNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Intent is built only after every check in validate() has passed, so each
                // forwarded value is non-empty and both date strings are set.
                boolean b = validate();
                if (b == true) {

                    final Intent intent = new Intent(CaptureInvoiceActivity.this, ReceivedSchoolListActivity.class);
                    intent.putExtra("deliveryUdiseCode", getIntent().getStringExtra("deliveryUdiseCode"));
                    intent.putExtra("indentNumber", getIntent().getStringExtra("indentNumber"));
                    intent.putExtra("indentQuan", getIntent().getStringExtra("indentQuan"));
                    intent.putExtra("Rate", getIntent().getStringExtra("Rate"));
                    intent.putExtra("Amount", getIntent().getStringExtra("Amount"));
                    // Turns each backslash-slash pair into a plain slash, so an invoice number
                    // delivered as "12\/A" is forwarded as "12/A".
                    intent.putExtra("invoiceNumber", invoiceNumberSp.getSelectedItem().toString().replace("\\/", "/"));
                    intent.putExtra("opcQuan", opcQuan.getText().toString());
                    // Forwards the raw product held in amt rather than the labelled text shown in
                    // invoiceAmount.
                    intent.putExtra("invoiceAmount", amt);
                    intent.putExtra("invoiceDate", invoiceDateStr);
                    intent.putExtra("receivedDate", receivedDateStr);
                    intent.putExtra("vehicleNumber", vehicleNumber.getText().toString());
                    intent.putExtra("receivedQ", getIntent().getStringExtra("receivedQ"));
                    intent.putExtra("balanceQ", getIntent().getStringExtra("balanceQ"));
                    // With CLEAR_TOP, if ReceivedSchoolListActivity is already in the task, the
                    // activities above it, this one included, are removed instead of a new copy
                    // being stacked on top.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    CaptureInvoiceActivity.this.startActivity(intent);

                }

            }
        });


    }
}
