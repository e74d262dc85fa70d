/*
 * Records a sand or steel delivery received at the school. It takes a depot chosen from a spinner,
 * a waybill number, a date picked from a dialog and a quantity. It checks these fields in order
 * and then posts them as a JSON body to a web service. The reply's code decides which alert
 * appears and whether the screen closes. Common supplies the sand/steel mode and the depot list in
 * onCreate, and the user name, version, phase and school id when the request is built. The spinner
 * listener keeps depotId and depot_Name current, and hitSandReceiptDetails reads them when Submit
 * is pressed.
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
import android.text.InputFilter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.util.ApiHelper;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;

import com.android.volley.AuthFailureError;
import com.android.volley.VolleyError;
import com.tcs.stms.Adapters.Spinner1Adapter;
import com.tcs.stms.R;
import com.tcs.stms.helper.Common;
import com.tcs.stms.helper.CustomAlert;
import com.tcs.stms.helper.DecimalDigitsInputFilter;
import com.tcs.stms.helper.RequestSingleton;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import app.support.ContextHelper;

public class DailyReceiptSandActivity extends AppCompatActivity {
    private LinearLayout moduleName, vendorLinear, sandLinear;
    private EditText quantityEt, vendornameEt, wayBillEt, dateEt;
    private TextView dateofReceipt, quantity, vendorName, nameofPlace, wayBill, moduleHeader;
    private Spinner sandSpinner;
    private Button submitButton;
    private ProgressDialog  progressDialog;
    private Calendar calendar;
    /**
     * Formats the picked date as dd-MM-yyyy, for example 5 March 2024 becomes "05-03-2024".
     * Locale.US keeps the digits ASCII, and this is the exact text later sent as DATE_OF_RECIEPT.
     */
    private SimpleDateFormat dateFormatter;
    private Boolean clicked=false;
    /**
     * Starts empty so that a null value from Common falls into the steel branch in onCreate,
     * because only "Sand" (in any case) selects the sand layout.
     */
    private String sandSteel="";
    /**
     * Each row is a list where index 0 is the depot id and index 1 is its name, and row 0 matches
     * the spinner's placeholder entry.
     */
    private ArrayList<ArrayList<String>> dataList = new ArrayList<>();
    /**
     * "-1" means no depot is chosen, and Validate refuses to submit while it holds.
     */
    private String depotId = "-1",depot_Name="";

    //Validations
    private boolean Validate() {
        // Checks run in this order and stop at the first failure, so the user sees one alert at a
        // time. A value of length zero or less counts as missing.
        if (depotId.equalsIgnoreCase("-1")) {
            AlertUser("Please select name of the place/depot");
            return false;
        }else if (ApiHelper.trimmedLength(wayBillEt)<=0) {
            AlertUser("Please enter waybill/bill number");
            return false;
        }else if (dateofReceipt.getText().toString().trim().length()<=0) {
            AlertUser("Please select date of receipt");
            return false;
        }else if (ApiHelper.trimmedLength(quantityEt)<=0) {
            AlertUser("Please enter quantity in tons");
            return false;
        }
        return true;
    }

    //HitService
    private void hitSandReceiptDetails() {
        String serviceName = "ValidateFEDetails";
        String url_Checkversion = ApiHelper.buildUrl(new StringBuilder(), serviceName);
        JSONObject jsonObject =  ApiHelper.createJsonObject(progressDialog);
        try {
            jsonObject.put("User_Name", Common.getUserName());
            jsonObject.put("Version", Common.getVersion());
            jsonObject.put("SCH_Phase", Common.getPhase());
            // The same module value is sent whether the screen is in sand or steel mode.
            jsonObject.put("Module", "SAVE_SAND_RECIPTS_DETAILS");
            jsonObject.put("SCHOOL_ID", Common.getSchoolID());
            jsonObject.put("SUPPLIER_ID", depotId);
            jsonObject.put("SUPPLIER_NAME", depot_Name);
            jsonObject.put("INVOICE_WAYBILL_NO", wayBillEt.getText().toString());
            // Sends the picker's dd-MM-yyyy text as is, and the quantity below is also sent as raw
            // text, not as a number.
            jsonObject.put("DATE_OF_RECIEPT", dateofReceipt.getText().toString());
            jsonObject.put("QUANTITY", quantityEt.getText().toString());
            final String requestBody = jsonObject.toString();
            ContextHelper.prepare(this);
            // Method 1 is Volley's POST. The body is the JSON string, encoded as UTF-8 by getBody.
            StringRequest request = new StringRequest(1, url_Checkversion,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // Both callbacks dismiss the progress dialog first, so it never stays
                            // on screen after a reply or a network failure.
                            progressDialog.dismiss();
                            parseJson(response);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network errors, timeouts and HTTP error statuses all end here and show the
                    // generic server_error message, with only the "yes" icon, which just closes
                    // the alert.
                    progressDialog.dismiss();
                    Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    CustomAlert customAlert = new CustomAlert();
                    final Dialog dialog = customAlert.showAlertDialog(DailyReceiptSandActivity.this, tf, getResources().getString(R.string.server_error));
                    ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
                    ImageView no = (ImageView) dialog.findViewById(R.id.no);
                    no.setVisibility(View.GONE);
                    yes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                }
            }) {
                // If UTF-8 is unavailable, the failure is logged and null is returned, so the
                // request goes out with no body.
                @Override
                public byte[] getBody() throws AuthFailureError {
                    try {
                        return requestBody == null ? null : requestBody.getBytes("utf-8");
                    } catch (UnsupportedEncodingException uee) {
                        VolleyLog.e("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
                        return null;
                    }
                }
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    return  ApiHelper.headerMap("Content-Type", "application/json; charset=utf-8");
                }
                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };
            // Uses a 20-second timeout, one retry and a backoff multiplier of 1. A server that
            // never answers keeps the user waiting about 40 seconds before the error alert
            // appears.
            request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1));
            RequestSingleton.getInstance(this).addToRequestQueue(request);
        } catch (JSONException je) {
            // Reached only if building the JSON body fails, in which case no request is queued and
            // the server_exception alert is shown instead.
            je.printStackTrace();
            progressDialog.dismiss();
            Typeface tf = Typeface.createFromAsset(getAssets(),"fonts/times.ttf");
            CustomAlert customAlert = new CustomAlert();
            final Dialog dialog = customAlert.showAlertDialog(this, tf, getResources().getString(R.string.server_exception));
            ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
            ImageView no = (ImageView) dialog.findViewById(R.id.no);
            no.setVisibility(View.GONE);
            yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
        }
    }

    //Initialising views
    private void initViews() {
        dateofReceipt = (TextView)findViewById(R.id.Date_tv);
        vendornameEt = (EditText)findViewById(R.id.vendor_Et);
        vendorName = (TextView)findViewById(R.id.vendor_tv);
        sandSpinner = (Spinner)findViewById(R.id.sandSpinner);
        wayBillEt = (EditText)findViewById(R.id.waybill_Et);
        quantityEt = (EditText)findViewById(R.id.quantity_Et);
        submitButton = (Button)findViewById(R.id.sandSubmit);
        vendorLinear = (LinearLayout) findViewById(R.id.vendor_linear);
        sandLinear = (LinearLayout) findViewById(R.id.sand_linear);
        moduleName = (LinearLayout)findViewById(R.id.module_name);
        moduleHeader = (TextView)findViewById(R.id.modules_header);
        // The progress dialog cannot be cancelled by back or by an outside touch, so the user
        // cannot leave the screen while a request is in flight.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait....");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    //ParseResponse
    private void parseJson(String response) {
        try {
            // Text that is not valid JSON throws here and ends in the server_exception alert
            // below.
            JSONObject object = new JSONObject(response);
            // An empty JSON object shows no dialog at all, so the screen just stays as it is.
            if (object.length() > 0) {
                final String status = object.optString("Status");
                String Response_Code = object.optString("Response_Code");
                // The alert text always comes from the "Status" field of the reply. Only the
                // response code chooses which icon is shown and whether the screen closes.
                if (Response_Code.equalsIgnoreCase("200")) {
                    Typeface tf = Typeface.createFromAsset(getAssets(),"fonts/times.ttf");
                    CustomAlert customAlert = new CustomAlert();
                    final Dialog dialog = customAlert.showAlertDialog(this, tf, status);
                    ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
                    ImageView no = (ImageView) dialog.findViewById(R.id.no);
                    no.setVisibility(View.GONE);
                    yes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // On a 200 reply, tapping "yes" closes this screen, so a saved receipt
                            // cannot be submitted twice from the same form.
                            finish();
                            dialog.dismiss();
                        }
                    });
                } else if (Response_Code.equalsIgnoreCase("201")) {
                    Typeface tf = Typeface.createFromAsset(getAssets(),"fonts/times.ttf");
                    CustomAlert customAlert = new CustomAlert();
                    final Dialog dialog = customAlert.showAlertDialog(this, tf, status);
                    ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
                    ImageView no = (ImageView) dialog.findViewById(R.id.no);
                    yes.setVisibility(View.GONE);
                    no.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            finish();
                            dialog.dismiss();
                        }
                    });
                } else {
                    // Any other code leaves the screen open after the alert is dismissed, so the
                    // user can correct the form and submit again.
                    Typeface tf = Typeface.createFromAsset(getAssets(),"fonts/times.ttf");
                    CustomAlert customAlert = new CustomAlert();
                    final Dialog dialog = customAlert.showAlertDialog(this, tf, status);
                    ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
                    ImageView no = (ImageView) dialog.findViewById(R.id.no);
                    yes.setVisibility(View.GONE);
                    no.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                }
            }
        } catch (JSONException je) {
            je.printStackTrace();
            AlertUser(getResources().getString(R.string.server_exception));
        }
    }

    //AlertUser
    public void AlertUser(String message) {
        Typeface tf = Typeface.createFromAsset(getAssets(),"fonts/times.ttf");
        CustomAlert customAlert = new CustomAlert();
        final Dialog dialog = customAlert.showAlertDialog(this, tf, message);
        ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
        ImageView no = (ImageView) dialog.findViewById(R.id.no);
        // Message alerts show only the "no" icon, and tapping it only dismisses the alert.
        yes.setVisibility(View.GONE);
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    //CheckConnection
    public  boolean isConnectingToInternet() {
        ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the method returns false, and a network that is still connecting
        // counts as available.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null) {
            return  activeNetwork.isConnectedOrConnecting();
        }
        return  false;
    }

    //oncreate()
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_receipt_sand);
        initViews();

        // Quantity input goes through a DecimalDigitsInputFilter built with 2 and is capped at 10
        // characters.
        quantityEt.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(2) ,new InputFilter.LengthFilter(10)
        });

        calendar = Calendar.getInstance();
        dateFormatter = new SimpleDateFormat("dd-MM-yyyy",Locale.US);
        // The picker passes year, zero-based month and day, and these are stored in the shared
        // calendar field. When the picker reopens, it therefore starts at the last chosen date, or
        // at today before any choice.
        DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {
                calendar.set(i, i1, i2);
                dateofReceipt.setText(dateFormatter.format(calendar.getTime()));
                clicked = true;
            }
        };

        dateofReceipt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Earliest selectable date is 1 April of the previous calendar year
                Calendar calendar2 = Calendar.getInstance();
                // Subtracting (day of month minus 1) moves to the first of the current month. For
                // example, 15 August becomes 1 August, and the time of day stays unchanged.
                calendar2.add(Calendar.DATE, -(calendar2.get(Calendar.DATE)-1));
                int getmonth = calendar2.get(Calendar.MONTH);
                // Each branch adds (3 - month) months, landing on April of the current year. From
                // August (month 7) it adds -4, so 1 August becomes 1 April.
                if(getmonth==0){
                    calendar2.add(Calendar.MONTH, 3);
                }else if(getmonth ==1){
                    calendar2.add(Calendar.MONTH, 2);
                }else if(getmonth ==2){
                    calendar2.add(Calendar.MONTH, 1);
                }else if(getmonth ==3){
                    calendar2.add(Calendar.MONTH, 0);
                }else if(getmonth ==4){
                    calendar2.add(Calendar.MONTH, -1);
                }else if(getmonth ==5){
                    calendar2.add(Calendar.MONTH, -2);
                }else if(getmonth ==6){
                    calendar2.add(Calendar.MONTH, -3);
                }else if(getmonth ==7){
                    calendar2.add(Calendar.MONTH, -4);
                }else if(getmonth ==8){
                    calendar2.add(Calendar.MONTH, -5);
                }else if(getmonth ==9){
                    calendar2.add(Calendar.MONTH, -6);
                }else if(getmonth ==10){
                    calendar2.add(Calendar.MONTH, -7);
                }else if(getmonth ==11){
                    calendar2.add(Calendar.MONTH, -8);
                }else if(getmonth ==12){
                    calendar2.add(Calendar.MONTH, -9);
                }
                // Moving back one year turns 1 April of this year into 1 April of last year, so
                // every month from January to December gives the same lower bound.
                calendar2.add(Calendar.YEAR, -1);
                DatePickerDialog datePickerDialog = new DatePickerDialog(DailyReceiptSandActivity.this, date, calendar
                        .get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.setTitle("Date");
                // Only a minimum date is set here, so dates after today are not blocked by this
                // code.
                datePickerDialog.getDatePicker().setMinDate(calendar2.getTimeInMillis());
                ApiHelper.showDatePicker(datePickerDialog.getDatePicker(), datePickerDialog);
            }
        });
        if(Common.getSandSteel()!=null) {
            sandSteel = Common.getSandSteel();
        }
        // Sand mode hides the vendor section and steel mode hides the sand section, and the same
        // activity serves both.
        if (sandSteel.equalsIgnoreCase("Sand")) {
            vendorLinear.setVisibility(View.GONE);
            moduleHeader.setText("Sand");
        } else {
            sandLinear.setVisibility(View.GONE);
            moduleHeader.setText("Steel");
        }

        // Assigns and tests in one step. If Common has no depot list, dataList becomes null and
        // the spinner gets no adapter.
        if ((dataList=Common.getDepotNames()) != null) {
            Spinner1Adapter adapter = new Spinner1Adapter(this, dataList);
            sandSpinner.setAdapter(adapter);
        }

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Validation runs before the connectivity check, so missing fields are reported
                // even when the device is offline.
                if (Validate()) {
                    if (isConnectingToInternet()) {
                        hitSandReceiptDetails();
                    } else {
                        AlertUser("No internet connection...Please turn on the internet");
                    }
                }
            }
        });

        sandSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // Position 0 is the placeholder. For example, picking position 2 takes the id and
                // name from dataList row 2.
                if(position != 0) {
                    depotId = dataList.get(position).get(0);
                    depot_Name = dataList.get(position).get(1);
                } else{
                    // Only the id is reset here and depot_Name keeps its last value, but the "-1"
                    // id alone makes Validate block submission.
                    depotId = "-1";
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }


}
