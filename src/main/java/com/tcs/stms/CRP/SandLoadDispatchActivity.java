/*
 * Shows a sand indent's details, passed in through intent extras, and records a dispatch against
 * it, with the form shaped by the role that Common.getRole() returns. initializeViews must run
 * right after setContentView: it binds the views, copies the extras into fields and labels, and
 * switches between read-only rows for CRP and editable rows for Agency-Sand. For CRP, the proceed
 * button checks quantity and date and then forwards everything to QRWaybillListActivity. For
 * Agency-Sand, the submit button checks every entered field and the connection, then posts a JSON
 * body with Volley, and parseJson turns the reply into a dialog. The date picker, the request and
 * its callbacks share myCalendar and progressDialog.
 */
package com.tcs.stms.CRP;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.tcs.stms.SandSupplier.SandSupplierDashboard;
import com.tcs.stms.helper.Common;
import com.tcs.stms.helper.CustomAlert;
import com.tcs.stms.helper.DecimalDigitsInputFilter;
import com.tcs.stms.helper.RequestSingleton;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import app.support.ContextHelper;

/**
 * Each role branch in initializeViews sets the visibility of every row, separator and button. A
 * role that matches neither branch keeps whatever visibility the layout itself declares.
 */
public class SandLoadDispatchActivity extends AppCompatActivity {

    private TextView district, mandal, school, indent, dispatchedQty, wayBillnoTv, vehiclenoTv, personNameTv, personMobileTv, designationTv, reach;
    private EditText designation, qty, wayBillNo, vehicleNo, driverName, driverMobileNo;
    /**
     * Rows come in pairs. The ...TvLL rows show values from the extras as read-only text, and
     * their counterparts without "Tv" hold EditTexts for the same data. designationLL sits beside
     * designationTvLL, and personNameLL and personMobileLL sit beside driverNameLL and
     * driverMobileLL.
     */
    private LinearLayout wayBillLL, vehicleNoLL, driverNameLL, driverMobileLL, wayBillTvLL, vehicleNoTvLL, personNameLL, personMobileLL, designationTvLL, designationLL;
    /**
     * line1 to line5 are shown together with the read-only rows (CRP), and line6 to line10 with
     * the editable rows (Agency-Sand).
     */
    private View line1, line2, line3, line4, line5, line6, line7, line8, line9, line10;
    private Button proceed, submit;
    /**
     * Filled once from the intent extras in initializeViews. schoolId and indentId also go into
     * both the proceed intent and the submission payload.
     */
    public String districtName, mandalName, schoolName, indentId, schoolId, indentQty, wayBillno, vehicleno, personName, personMobile, personDesignation, reachName;
    private TextView dispatchDate;
    /**
     * Starts at the current time and then keeps the last picked day, so the picker reopens on that
     * day instead of today.
     */
    public final Calendar myCalendar = Calendar.getInstance();
    /**
     * Created at the end of initializeViews. hitSubmitService shows it, and whichever exit path
     * runs dismisses it: the response, the error or the JSON catch.
     */
    private ProgressDialog progressDialog;
    public String dispatchQty;

    private void initializeViews() {
        wayBillTvLL = findViewById(R.id.wayBillNoTvLL);
        vehicleNoTvLL = findViewById(R.id.vehicleNoTvLL);
        personNameLL = findViewById(R.id.personNameLL);
        personMobileLL = findViewById(R.id.personMobileLL);
        designationTvLL = findViewById(R.id.designationTvLL);
        designationLL = findViewById(R.id.designationLL);
        wayBillLL = findViewById(R.id.wayBillNoLL);
        vehicleNoLL = findViewById(R.id.vehicleNoLL);
        driverNameLL = findViewById(R.id.driverNameLL);
        driverMobileLL = findViewById(R.id.driverMobileLL);
        district = findViewById(R.id.districtName);
        mandal = findViewById(R.id.mandalName);
        school = findViewById(R.id.schoolName);
        indent = findViewById(R.id.indentId);
        dispatchedQty = findViewById(R.id.dispatchedQty);
        wayBillnoTv = findViewById(R.id.wayBillNoTv);
        vehiclenoTv = findViewById(R.id.vehicleNoTv);
        personNameTv = findViewById(R.id.personName);
        personMobileTv = findViewById(R.id.personMobile);
        designationTv = findViewById(R.id.designationTv);
        designation = findViewById(R.id.designation);
        reach = findViewById(R.id.reachName);
        dispatchDate = findViewById(R.id.dispatchDate);
        wayBillNo = findViewById(R.id.wayBillNum);
        vehicleNo = findViewById(R.id.vehicleNum);
        driverName = findViewById(R.id.driverName);
        driverMobileNo = findViewById(R.id.driverMobile);
        qty = findViewById(R.id.quan);
        line1 = findViewById(R.id.line1);
        line2 = findViewById(R.id.line2);
        line3 = findViewById(R.id.line3);
        line4 = findViewById(R.id.line4);
        line5 = findViewById(R.id.line5);
        line6 = findViewById(R.id.line6);
        line7 = findViewById(R.id.line7);
        line8 = findViewById(R.id.line8);
        line9 = findViewById(R.id.line9);
        line10 = findViewById(R.id.line10);
        proceed = findViewById(R.id.sandLoadProceed);
        submit = findViewById(R.id.sandLoadsubmit);
        // LengthFilter caps the quantity text at 10 characters. The helper filter is given 2 and
        // is applied first.
        qty.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(2), new InputFilter.LengthFilter(10)});

        // getIntent().getExtras() is dereferenced directly, so this activity must be started with
        // an extras bundle. A missing key gives a null string, which is then passed to setText.
        districtName = getIntent().getExtras().getString("District_Name");
        mandalName = getIntent().getExtras().getString("Mandal_Name");
        schoolName = getIntent().getExtras().getString("School_Name");
        indentId = getIntent().getExtras().getString("Indent_Id");
        schoolId = getIntent().getExtras().getString("School_Id");
        indentQty = getIntent().getExtras().getString("Qty");
        wayBillno = getIntent().getExtras().getString("WayBill_No");
        vehicleno = getIntent().getExtras().getString("Truck_No");
        personName = getIntent().getExtras().getString("ReceivingPerson");
        personMobile = getIntent().getExtras().getString("ReceivingPersonMobile");
        personDesignation = getIntent().getExtras().getString("ReceivingPersonDesignation");
        reachName = getIntent().getExtras().getString("ReachName");

        district.setText(districtName);
        mandal.setText(mandalName);
        school.setText(schoolName);
        indent.setText(indentId);
        dispatchedQty.setText(indentQty);
        wayBillnoTv.setText(wayBillno);
        vehiclenoTv.setText(vehicleno);
        personNameTv.setText(personName);
        personMobileTv.setText(personMobile);
        designationTv.setText(personDesignation);
        reach.setText(reachName);

        // The role check is case-insensitive and guards against null. CRP sees the values from the
        // extras read-only and moves on with the proceed button.
        if(Common.getRole()!=null && Common.getRole().equalsIgnoreCase("CRP")){
            wayBillTvLL.setVisibility(View.VISIBLE);
            vehicleNoTvLL.setVisibility(View.VISIBLE);
            personNameLL.setVisibility(View.VISIBLE);
            personMobileLL.setVisibility(View.VISIBLE);
            designationTvLL.setVisibility(View.VISIBLE);
            wayBillLL.setVisibility(View.GONE);
            vehicleNoLL.setVisibility(View.GONE);
            driverNameLL.setVisibility(View.GONE);
            driverMobileLL.setVisibility(View.GONE);
            designationLL.setVisibility(View.GONE);
            line1.setVisibility(View.VISIBLE);
            line2.setVisibility(View.VISIBLE);
            line3.setVisibility(View.VISIBLE);
            line4.setVisibility(View.VISIBLE);
            line5.setVisibility(View.VISIBLE);
            line6.setVisibility(View.GONE);
            line7.setVisibility(View.GONE);
            line8.setVisibility(View.GONE);
            line9.setVisibility(View.GONE);
            line10.setVisibility(View.GONE);
            proceed.setVisibility(View.VISIBLE);
            submit.setVisibility(View.GONE);
        } else if(Common.getRole()!=null && Common.getRole().equalsIgnoreCase("Agency-Sand")){
            wayBillTvLL.setVisibility(View.GONE);
            vehicleNoTvLL.setVisibility(View.GONE);
            personNameLL.setVisibility(View.GONE);
            personMobileLL.setVisibility(View.GONE);
            designationTvLL.setVisibility(View.GONE);
            wayBillLL.setVisibility(View.VISIBLE);
            vehicleNoLL.setVisibility(View.VISIBLE);
            driverNameLL.setVisibility(View.VISIBLE);
            driverMobileLL.setVisibility(View.VISIBLE);
            designationLL.setVisibility(View.VISIBLE);
            line1.setVisibility(View.GONE);
            line2.setVisibility(View.GONE);
            line3.setVisibility(View.GONE);
            line4.setVisibility(View.GONE);
            line5.setVisibility(View.GONE);
            line6.setVisibility(View.VISIBLE);
            line7.setVisibility(View.VISIBLE);
            line8.setVisibility(View.VISIBLE);
            line9.setVisibility(View.VISIBLE);
            line10.setVisibility(View.VISIBLE);
            proceed.setVisibility(View.GONE);
            submit.setVisibility(View.VISIBLE);
        }

        // Copies the chosen year, month and day into myCalendar and shows the result as
        // dd/MM/yyyy. DatePicker's monthOfYear and Calendar.MONTH are both zero-based, so the
        // month passes through unchanged. Locale.US keeps the digits and layout the same whatever
        // the device locale is.
        final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year,
                                  int monthOfYear, int dayOfMonth) {
                view.setMaxDate(System.currentTimeMillis());
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                String myFormat = "dd/MM/yyyy";
                SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
                dispatchDate.setText(sdf.format(myCalendar.getTime()));
            }

        };

        dispatchDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog opens on the day stored in myCalendar, which is the last pick or the
                // current time.
                DatePickerDialog dd = new DatePickerDialog(SandLoadDispatchActivity.this, date, myCalendar.get(Calendar.YEAR),
                        myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH));
                DatePicker datePicker = dd.getDatePicker();
                // No future dispatch dates
                datePicker.setMaxDate(System.currentTimeMillis());
                dd.show();
            }
        });

        // setCanceledOnTouchOutside(false) keeps a stray tap from hiding the spinner while a
        // request is in flight.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Submitting data..");
        progressDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * super is not called, so this activity is not finished. QRCodeScanActivity is started on top
     * of it instead.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(SandLoadDispatchActivity.this, QRCodeScanActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sand_load_dispatch);
        // Must run before the listeners below, because proceed and submit stay null until
        // findViewById binds them.
        initializeViews();

        proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forwards the read-only label texts together with the entered quantity and date,
                // using the same key names as the submission payload in hitSubmitService.
                if (validate()) {
                    Intent intent = new Intent(SandLoadDispatchActivity.this, QRWaybillListActivity.class);
                    intent.putExtra("SchoolId", schoolId);
                    intent.putExtra("IndentId", indentId);
                    intent.putExtra("WayBillNo", wayBillnoTv.getText().toString());
                    intent.putExtra("DispatchDate", dispatchDate.getText().toString());
                    intent.putExtra("DispatchQty", qty.getText().toString());
                    intent.putExtra("VechileNo", vehiclenoTv.getText().toString());
                    intent.putExtra("PersonName", personNameTv.getText().toString());
                    intent.putExtra("PersonMobileNumber", personMobileTv.getText().toString());
                    intent.putExtra("PersonDesignation", designationTv.getText().toString());
                    startActivity(intent);
                }
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation runs before the connectivity check, so an offline user still sees
                // field errors first. The network is only contacted once both pass.
                if (validate()) {
                    if (!isConnectedToInternet()) {
                        AlertUser("Please connect to internet");
                    } else {
                        hitSubmitService();
                    }
                }
            }
        });
    }

    /**
     * Handles the submit reply. An empty JSON object shows nothing, and unparseable text is logged
     * and reported to the user in an alert. "Status" is shown as the message in both
     * the success and failure dialogs.
     */
    private void parseJson(String response) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(response);
            // The progress dialog has already been dismissed by onResponse, so an empty object
            // leaves the screen as it was.
            if (jsonObject.length() > 0) {
                final String description = jsonObject.optString("Status");
                // optString returns an empty string when a key is absent. A reply without
                // Response_Code therefore takes the failure branch, and one without Status shows
                // an empty message.
                if (jsonObject.optString("Response_Code").equalsIgnoreCase("200")) {
                    Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    CustomAlert alert = new CustomAlert();
                    final Dialog dialog = alert.showAlertDialog(SandLoadDispatchActivity.this, typeface, description);
                    ImageView yes = dialog.findViewById(R.id.yes);
                    ImageView no = dialog.findViewById(R.id.no);
                    no.setVisibility(View.GONE);
                    yes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            // After a successful submission, the single button sends the user to
                            // the dashboard for their role. For any other role the dialog only
                            // closes.
                            if(Common.getRole()!=null && Common.getRole().equalsIgnoreCase("CRP")){
                                startActivity(new Intent(SandLoadDispatchActivity.this, CRPDashboard.class));
                            } else if(Common.getRole()!=null && Common.getRole().equalsIgnoreCase("Agency-Sand")){
                                startActivity(new Intent(SandLoadDispatchActivity.this, SandSupplierDashboard.class));
                            }
                        }
                    });
                } else {
                    Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    CustomAlert alert = new CustomAlert();
                    final Dialog dialog = alert.showAlertDialog(SandLoadDispatchActivity.this, typeface, description);
                    ImageView yes = dialog.findViewById(R.id.yes);
                    ImageView no = dialog.findViewById(R.id.no);
                    // A failure shows only the "no" button, which just closes the dialog so the
                    // user can correct the form and submit again.
                    yes.setVisibility(View.GONE);
                    no.setOnClickListener(new View.OnClickListener() {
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
     * Builds an envelope with user name, version, phase, a fixed module tag and role. One detail
     * object is wrapped in the SandSubmissionDetails array. The spinner is shown before building,
     * and each of the three exit paths dismisses it.
     */
    private void hitSubmitService() {
        String url = Common.getFEurl() + "ValidateFEDetails";
        progressDialog.show();
        JSONObject obj = new JSONObject();
        try {
            obj.put("User_Name", Common.getUserName());
            obj.put("Version", Common.getVersion());
            obj.put("SCH_Phase", Common.getPhase());
            obj.put("Module", "SAND DISPATCH SUBMISSION");
            obj.put("Role", Common.getRole());
            JSONArray array = new JSONArray();
            JSONObject object = new JSONObject();
            object.put("IndentId", indentId);
            object.put("SchoolId", schoolId);
            // The CRP branch sends the label texts untrimmed. The Agency-Sand branch trims each
            // entered field except driverName before sending.
            if(Common.getRole()!=null && Common.getRole().equalsIgnoreCase("CRP")){
                object.put("WayBillNo", wayBillnoTv.getText().toString());
                object.put("DispatchDate", dispatchDate.getText().toString());
                object.put("DispatchQty", qty.getText().toString());
                object.put("VechileNo", vehiclenoTv.getText().toString());
                object.put("PersonName", personNameTv.getText().toString());
                object.put("PersonMobileNumber", personMobileTv.getText().toString());
                object.put("PersonDesignation", designationTv.getText().toString());
            } else if(Common.getRole()!=null && Common.getRole().equalsIgnoreCase("Agency-Sand")){
                object.put("WayBillNo", wayBillNo.getText().toString().trim());
                object.put("DispatchDate", dispatchDate.getText().toString());
                object.put("DispatchQty", qty.getText().toString().trim());
                object.put("VechileNo", vehicleNo.getText().toString().trim());
                object.put("PersonName", driverName.getText().toString());
                object.put("PersonMobileNumber", driverMobileNo.getText().toString().trim());
                object.put("PersonDesignation", designation.getText().toString().trim());
            }
            // For a role that matches neither branch, the detail object holds only IndentId and
            // SchoolId.
            array.put(object);
            obj.put("SandSubmissionDetails", array);
            // The body is turned into a string once, before the request is queued, so edits made
            // later in the form do not change what is sent or retried.
            final String mRequestBody = obj.toString();
            ContextHelper.prepare(SandLoadDispatchActivity.this);
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response2) {
                    progressDialog.dismiss();
                    // The spinner is dismissed before parsing, so the result dialog never appears
                    // underneath it.
                    parseJson(response2);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // The isFinishing check stops dismiss from touching the window of an activity
                    // that is already closing by the time the error arrives.
                    if (!isFinishing() && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // Network failures, timeouts and HTTP error codes all end here with the
                    // generic server_error text. Only the "yes" button is left, and it simply
                    // closes the dialog.
                    Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    CustomAlert alert = new CustomAlert();
                    final Dialog dialog = alert.showAlertDialog(SandLoadDispatchActivity.this, typeface, getResources().getString(R.string.server_error));
                    ImageView yes = dialog.findViewById(R.id.yes);
                    ImageView no = dialog.findViewById(R.id.no);
                    no.setVisibility(View.GONE);
                    yes.setOnClickListener(new View.OnClickListener() {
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
                public byte[] getBody() throws AuthFailureError {
                    try {
                        // Sends the UTF-8 bytes of the JSON string. That matches the charset
                        // declared in getBodyContentType and in the header below.
                        return mRequestBody == null ? null : mRequestBody.getBytes("utf-8");
                    } catch (UnsupportedEncodingException uee) {
                        VolleyLog.e("Unsupported Encoding while trying to get the bytes of %s using %s", mRequestBody, "utf-8");
                        return null;
                    }
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Content-Type", "application/json; charset=utf-8");
                    return headers;
                }
            };
            // Each attempt waits up to 20000 ms. The retry count and backoff multiplier are
            // Volley's defaults, and every retry posts the same body again.
            stringRequest.setRetryPolicy(
                    new DefaultRetryPolicy(
                            20000,
                            DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
                    )
            );
            // The request goes onto the app-wide queue held by RequestSingleton. Its callbacks
            // later come back to this activity.
            RequestSingleton.getInstance(SandLoadDispatchActivity.this).addToRequestQueue(stringRequest);
        } catch (JSONException e) {
            e.printStackTrace();
            progressDialog.dismiss();
            Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
            CustomAlert alert = new CustomAlert();
            final Dialog dialog = alert.showAlertDialog(SandLoadDispatchActivity.this, typeface, getResources().getString(R.string.server_exception));
            ImageView yes = dialog.findViewById(R.id.yes);
            ImageView no = dialog.findViewById(R.id.no);
            no.setVisibility(View.GONE);
            yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Checks stop at the first failure, show a single alert and return false. A role that matches
     * neither branch skips every check and returns true.
     */
    private boolean validate() {
        // CRP checks only quantity and date, because the other values come read-only from the
        // extras.
        if(Common.getRole()!=null && Common.getRole().equalsIgnoreCase("CRP")){
            if (qty.getText().toString().trim().length() == 0) {
                AlertUser("Please enter dispatch quantity");
                return false;
            }
            else if (dispatchDate.getText().toString().trim().length() == 0) {
                AlertUser("Please enter dispatch date");
                return false;
            }
        } else if(Common.getRole()!=null && Common.getRole().equalsIgnoreCase("Agency-Sand")){
            if(wayBillNo.getText().toString().trim().length() == 0){
                AlertUser("Please enter waybill number");
                return false;
            }
            else if(vehicleNo.getText().toString().trim().length() == 0){
                AlertUser("Please enter vehicle number");
                return false;
        }
        else if(!vehicleNo.getText().toString().toUpperCase().matches("^[A-Z]{2}[0-9]{2}[A-Z]{1,2}[0-9]{4}$")){
            AlertUser("Please enter valid vehicle number");
            return false;
        }
        else if (driverName.getText().toString().trim().length() == 0) {
                AlertUser("Please enter person name");
                return false;
            }
            else if (driverMobileNo.getText().toString().trim().length() == 0) {
                AlertUser("Please enter person mobile number");
                return false;
            }
                else if(Long.parseLong(driverMobileNo.getText().toString())==6666666666L || Long.parseLong(driverMobileNo.getText().toString())==7777777777L || Long.parseLong(driverMobileNo.getText().toString())==8888888888L || Long.parseLong(driverMobileNo.getText().toString())==9999999999L){
                    AlertUser("All numbers can not be same in mobile number");
                    return false;
                }
                else if (Integer.parseInt(driverMobileNo.getText().toString().substring(0, 1)) == 0 || Integer.parseInt(driverMobileNo.getText().toString().substring(0, 1)) == 1 || Integer.parseInt(driverMobileNo.getText().toString().substring(0, 1)) == 2 || Integer.parseInt(driverMobileNo.getText().toString().substring(0, 1)) == 3 || Integer.parseInt(driverMobileNo.getText().toString().substring(0, 1)) == 4 || Integer.parseInt(driverMobileNo.getText().toString().substring(0, 1)) == 5) {
                    AlertUser("Mobile number must start with 9 or 8 or 7 or 6");
                    return false;
                }
                else if(driverMobileNo.getText().toString().trim().length() < 10){
                    AlertUser("Please enter valid person mobile number");
                    return false;
            }
            else if (designation.getText().toString().trim().length() == 0) {
                AlertUser("Please enter designation");
                return false;
            }
            else if (qty.getText().toString().trim().length() == 0) {
                    AlertUser("Please enter dispatch quantity");
                    return false;
                }
                else if (dispatchDate.getText().toString().trim().length() == 0) {
                    AlertUser("Please enter dispatch date");
                    return false;
                }
        }
    return true;
}

    /**
     * A single-button alert: "yes" is hidden and "no" closes the dialog. It is used for
     * validation, connectivity and parse-error messages, and it does not touch the progress
     * dialog.
     */
    public void AlertUser(String message) {
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
        CustomAlert alert = new CustomAlert();
        final Dialog dialog = alert.showAlertDialog(SandLoadDispatchActivity.this, typeface, message);
        ImageView yes = dialog.findViewById(R.id.yes);
        ImageView no = dialog.findViewById(R.id.no);
        yes.setVisibility(View.GONE);
        no.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * isConnectedOrConnecting returns true while a link is still being set up as well. No active
     * network at all, a null result, counts as offline.
     */
    public boolean isConnectedToInternet() {
        NetworkInfo activeNetwork = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }

}
