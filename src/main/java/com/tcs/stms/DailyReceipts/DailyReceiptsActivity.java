/*
 * Lets the user record one cement delivery (supplier, invoice or waybill number, date, bag count,
 * truck and driver) and post it to the server. onCreate wires three things: a date picker that
 * allows dates from 1 April of the previous calendar year onward, a supplier spinner filled from
 * the list the dashboard saved in Common, and a submit button. The spinner listener writes
 * supplierId and supplier_Name, and the picker writes the shared calendar and the date text. On
 * submit the flow is validate, then the connectivity check, then hitCementReceiptDetails, which
 * queues a Volley POST. Its reply goes to parseJson, which shows the server's Status in a dialog.
 */
package com.tcs.stms.DailyReceipts;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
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
import com.tcs.stms.Adapters.Spinner1Adapter;
import com.tcs.stms.R;
import com.tcs.stms.helper.Common;
import com.tcs.stms.helper.CustomAlert;
import com.tcs.stms.helper.RequestSingleton;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DailyReceiptsActivity extends AppCompatActivity {

    private EditText invoicenumberEt, truckNumberEt, driverNameEt, quantityEt;
    private SimpleDateFormat dateFormatter;
    /**
     * Holds the last date picked; the picker opens on it each time, and its formatted value is
     * what appears in dateofReceipt.
     */
    private Calendar calendar;
    /**
     * Rows are [SUPPLIER_ID, SUPPLIER_NAME, TYPE], and row 0 is the "Select" placeholder the
     * dashboard prepends, so spinner position 0 means no supplier chosen.
     */
    private ArrayList<ArrayList<String>> supplierData = new ArrayList<ArrayList<String>>();
    private Spinner supplierSpinner;
    private TextView invoiceNumberTv, dateofReceipt, supplierName, quantityBags, truckNumber, driverName;
    private Boolean clicked = false;
    /**
     * The sentinel "-1" means no supplier is chosen; validate refuses to submit while it holds,
     * and the spinner listener sets it back when position 0 is picked.
     */
    private String supplierId = "-1";
    /**
     * Paired with supplierId and sent as SUPPLIER_NAME; it is only written when a real supplier
     * row is selected.
     */
    private String supplier_Name = "";
    private Button SubmitBtn;
    /**
     * Built non-cancelable in initViews; the response, error and JSON-failure paths each dismiss
     * it.
     */
    private ProgressDialog progressDialog;


    /**
     * Sends the form as one JSON POST with Module SAVE_CEMENT_RECEIPTS_DETAILS to the
     * ValidateFEDetails endpoint. Values are read raw from the views at call time, so validate has
     * to pass first; the date is sent as the dd-MM-yyyy text shown on screen.
     */
    private void hitCementReceiptDetails() {

        final String url = ApiHelper.buildUrl(new StringBuilder(), "ValidateFEDetails");

        JSONObject request = ApiHelper.createRequestJson(progressDialog);
        try {

            request.put("User_Name", Common.getUserName());//getUserName
            request.put("Version", Common.getVersion());//getVersion
            request.put("SCH_Phase", Common.getPhase());
            request.put("Module", "SAVE_CEMENT_RECEIPTS_DETAILS");
            request.put("SCHOOL_ID", Common.getSchoolID());
            request.put("SUPPLIER_ID", supplierId);
            request.put("SUPPLIER_NAME", supplier_Name);
            request.put("INVOICE_WAYBILL_NO", invoicenumberEt.getText().toString());
            request.put("DATE_OF_RECIEPT", dateofReceipt.getText().toString());
            request.put("QUANTITY", quantityEt.getText().toString());
            request.put("TRUCK_NO", truckNumberEt.getText().toString());
            request.put("DRIVER_NAME", driverNameEt.getText().toString());

            // Serialized once here; getBody below encodes this same string as UTF-8 bytes for each
            // attempt, the retry included.
            final String mRequestBody = request.toString();


            ContextHelper.prepareContext(this);

            StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    progressDialog.dismiss();
                    // The dialog is dismissed before parsing, so parseJson never has to close it
                    // on any of its branches.
                    parseJson(response);

                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {

                    // Any Volley failure ends here, such as a timeout, no connection or a non-2xx
                    // status. It shows a generic server_error alert whose single button only
                    // closes it, so the form stays filled for another try.
                    progressDialog.dismiss();
                    Typeface type = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    CustomAlert customAlert = new CustomAlert();
                    final Dialog builder = customAlert.showAlertDialog(DailyReceiptsActivity.this, type, getResources().getString(R.string.server_error));
                    ImageView ok = builder.findViewById(R.id.yes);
                    ImageView no = builder.findViewById(R.id.no);
                    no.setVisibility(View.GONE);
                    ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            builder.dismiss();
                        }
                    });
                }
            }) {

                @Override
                public byte[] getBody() throws AuthFailureError {
                    try {
                        // UTF-8 is a charset every Java platform must support, so the catch that
                        // returns null is not reached in practice.
                        return mRequestBody == null ? null : mRequestBody.getBytes("utf-8");
                    } catch (UnsupportedEncodingException uee) {
                        VolleyLog.e("Unsupported Encoding while trying to get the bytes of %s using %s", mRequestBody, "utf-8");
                        return null;
                    }
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // Content-Type is given both as a header here and by getBodyContentType below;
                    // both declare JSON in UTF-8.
                    return ApiHelper.headerMap("Content-Type", "application/json; charset=utf-8");
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";

                }
            };


            // The first attempt times out after 20000 ms. DefaultRetryPolicy then adds 20000 × 1.0
            // for the single retry, so that attempt waits 40 s and an unreachable server is
            // reported after about 60 s.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
            // The shared Volley queue runs the request off the UI thread, and Volley delivers both
            // listeners on the main thread, so they may touch views directly.
            RequestSingleton.getInstance(DailyReceiptsActivity.this).addToRequestQueue(stringRequest);
        } catch (JSONException e) {
            e.printStackTrace();
            // Reached only if a put fails; the request is never queued, so this branch has to
            // close the progress dialog itself before alerting.
            progressDialog.dismiss();
            Typeface type = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
            CustomAlert customAlert = new CustomAlert();
            final Dialog builder = customAlert.showAlertDialog(DailyReceiptsActivity.this, type, getResources().getString(R.string.server_exception));
            ImageView ok = (ImageView) builder.findViewById(R.id.yes);
            ImageView no = (ImageView) builder.findViewById(R.id.no);
            no.setVisibility(View.GONE);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    builder.dismiss();
                }
            });
        }
    }

    /**
     * Must run after setContentView, because findViewById searches the inflated layout; it also
     * builds the progress dialog the request paths dismiss.
     */
    private void initViews() {
        dateofReceipt = findViewById(R.id.date_tv);
        quantityBags = (TextView) findViewById(R.id.quantity_tv);
        invoicenumberEt = findViewById(R.id.invoiceEt);
        truckNumberEt = findViewById(R.id.truckno_Et);
        driverNameEt = findViewById(R.id.driver_nameEt);
        quantityEt = findViewById(R.id.quantity_Et);
        supplierSpinner = findViewById(R.id.supplierSpinner);
        SubmitBtn = findViewById(R.id.cementSubmit);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait....");
        // Neither back nor an outside tap closes the dialog; only the request callbacks and the
        // JSON-failure branch dismiss it.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Only Response_Code decides the outcome, and Status is shown as the message. An empty JSON
     * object shows nothing. Unparsable text logs a stack trace and alerts the user; the caller has
     * already closed progressDialog.
     */
    private void parseJson(String response) {

        try {

            JSONObject jsonResponse = new JSONObject(response);

            if (jsonResponse.length() > 0) {

                String statusMsg = jsonResponse.optString("Status");
                String code = jsonResponse.optString("Response_Code");

                // On 200 only the OK icon is visible, and tapping it closes this screen as well as
                // the dialog.
                if (code.equalsIgnoreCase("200")) {
                    Typeface type = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    CustomAlert customAlert = new CustomAlert();
                    final Dialog builder = customAlert.showAlertDialog(this, type, statusMsg);
                    ImageView ok = builder.findViewById(R.id.yes);
                    ImageView no = builder.findViewById(R.id.no);
                    no.setVisibility(View.GONE);
                    ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                            builder.dismiss();
                        }
                    });
                } else if (code.equalsIgnoreCase("201")) {
                    Typeface type = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    CustomAlert customAlert = new CustomAlert();
                    final Dialog builder = customAlert.showAlertDialog(this, type, statusMsg);
                    ImageView ok = builder.findViewById(R.id.yes);
                    ImageView no = builder.findViewById(R.id.no);
                    ok.setVisibility(View.GONE);
                    no.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                            builder.dismiss();
                        }
                    });
                } else {
                    Typeface type = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    CustomAlert customAlert = new CustomAlert();
                    final Dialog builder = customAlert.showAlertDialog(this, type, statusMsg);
                    ImageView ok = builder.findViewById(R.id.yes);
                    ImageView no = builder.findViewById(R.id.no);
                    ok.setVisibility(View.GONE);
                    no.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            builder.dismiss();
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
     * Checks fields in form order and stops at the first failure, showing one alert for it. The
     * EditTexts go through ApiHelper.getTextLength, while the date field is a TextView filled only
     * by the picker, so its trimmed text is checked directly.
     */
    private boolean validate() {
        if (supplierId.equalsIgnoreCase("-1")) {
            AlertUser("Please select supplier name");
            return false;
        } else if (ApiHelper.getTextLength(invoicenumberEt) <= 0) {
            AlertUser("Please enter invoice/waybill number");
            return false;
        } else if (dateofReceipt.getText().toString().trim().length() <= 0) {
            AlertUser("Please select date of receipt");
            return false;
        } else if (ApiHelper.getTextLength(quantityEt) <= 0) {
            AlertUser("Please enter quantity of bags");
            return false;
        } else if (!truckNumberEt.getText().toString().toUpperCase().matches("^[A-Z]{2}[0-9]{2}[A-Z]{1,2}[0-9]{4}$")) {
            AlertUser("Please enter the valid truck/vehicle number");
            return false;
        }

        return true;
    }

    /**
     * Shows msg with only the No icon, which just dismisses the dialog; this screen uses it for
     * validation and connectivity messages.
     */
    public void AlertUser(String msg) {

        Typeface type = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
        CustomAlert customAlert = new CustomAlert();
        final Dialog builder = customAlert.showAlertDialog(this, type, msg);
        ImageView ok = builder.findViewById(R.id.yes);
        ImageView no = builder.findViewById(R.id.no);
        ok.setVisibility(View.GONE);
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
            }
        });
    }


    /**
     * With no active network the info is null and the result is false; otherwise it is true while
     * the network is connected or still connecting.
     */
    public boolean isConnectingToInternet() {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_receipts);
        initViews();
        // The shared calendar starts at the current moment, so the first picker opens on today.
        calendar = Calendar.getInstance();
        // Locale.US keeps the digits ASCII whatever the device locale; the formatted text is what
        // gets sent as DATE_OF_RECIEPT.
        dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.US);


        DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // Keeps the pick in calendar so that reopening the picker starts on it.
                calendar.set(year, monthOfYear, dayOfMonth);

                dateofReceipt.setText(dateFormatter.format(calendar.getTime()));
                clicked = true;
            }
        };

        dateofReceipt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Earliest selectable date: the 1st of April, moved back one year
                Calendar c = Calendar.getInstance();
                // Subtracting day-1 days moves c to the 1st of the current month; on the 17th, for
                // example, it subtracts 16.
                c.add(Calendar.DAY_OF_MONTH, -(c.get(Calendar.DAY_OF_MONTH) - 1));

                int currentMonthId = c.get(Calendar.MONTH);
                // Moves c from the 1st of the current month to 1 April of the same year. January
                // to March step forward and May onward step back; in February +2 reaches April,
                // and in August -4 reaches April.
                switch (currentMonthId) {
                    case 0:
                        c.add(Calendar.MONTH, +3);
                        break;
                    case 1:
                        c.add(Calendar.MONTH, +2);
                        break;
                    case 2:
                        c.add(Calendar.MONTH, +1);
                        break;
                    case 3:
                        c.add(Calendar.MONTH, +0);
                        break;
                    case 4:
                        c.add(Calendar.MONTH, -1);
                        break;
                    case 5:
                        c.add(Calendar.MONTH, -2);
                        break;
                    case 6:
                        c.add(Calendar.MONTH, -3);
                        break;
                    case 7:
                        c.add(Calendar.MONTH, -4);
                        break;
                    case 8:
                        c.add(Calendar.MONTH, -5);
                        break;
                    case 9:
                        c.add(Calendar.MONTH, -6);
                        break;
                    case 10:
                        c.add(Calendar.MONTH, -7);
                        break;
                    case 11:
                        c.add(Calendar.MONTH, -8);
                        break;
                    case 12:
                        c.add(Calendar.MONTH, -9);
                        break;
                }

                // One year back, so the minimum is always 1 April of the previous calendar year;
                // both February and August end up there.
                c.add(Calendar.YEAR, -1);
                // Opens on the last chosen date held in calendar, not on c; this method sets a
                // minimum date only.
                DatePickerDialog mDatePicker = new DatePickerDialog(DailyReceiptsActivity.this, date, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                mDatePicker.setTitle("Date");

                mDatePicker.getDatePicker().setMinDate(c.getTimeInMillis());
                ApiHelper.setupDatePicker(mDatePicker.getDatePicker(), mDatePicker);
            }
        });


        // Reads the supplier rows the dashboard stored with Common.setSupplierNames. When that is
        // null no adapter is set and the spinner never fires a selection, so supplierId stays "-1"
        // and validate blocks submission.
        supplierData = Common.getSupplierNames();

        if (supplierData != null) {
            Spinner1Adapter adapter = new Spinner1Adapter(this, supplierData);
            supplierSpinner.setAdapter(adapter);
        }


        SubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Validation runs before the network check, so form errors are reported even
                // offline; the request starts only when both pass.
                if (validate()) {
                    if (isConnectingToInternet()) {
                        hitCementReceiptDetails();
                    } else {
                        AlertUser("No internet connection...Please turn on the internet");
                    }

                }


            }
        });


        supplierSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the placeholder row. Any other position indexes supplierData
                // directly, taking column 0 as the id and column 1 as the name.
                if (position != 0) {
                    supplierId = supplierData.get(position).get(0);
                    supplier_Name = supplierData.get(position).get(1);
                } else
                    supplierId = "-1";
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year,
                                  int monthOfYear, int dayOfMonth) {
                calendar.set(year, monthOfYear, dayOfMonth);

            }
        };
    }
}
