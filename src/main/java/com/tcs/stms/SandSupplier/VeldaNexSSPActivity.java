/*
 * Records a sand dispatch against an indent and posts it as JSON to the "ValidateFEDetails"
 * endpoint. Intent extras fill the header fields. The operator enters waybill, quantity, date,
 * vehicle and driver details. getSchoolData and hitSubmitService build requests of the same shape
 * on the shared Volley queue; their replies go to parseSchoolJson (which fills schoolName) and
 * parseJson (which reports the submission result). initializeViews must run first because it binds
 * the views, reads the extras and creates the progress dialog both requests use. The submit button
 * runs validate, then a connectivity check, and only then sends.
 */
package com.tcs.stms.SandSupplier;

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
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.tcs.stms.R;
import com.tcs.stms.helper.Common;
import com.tcs.stms.helper.CustomAlert;
import com.tcs.stms.helper.DecimalDigitsInputFilter;
import com.tcs.stms.helper.InputFilterMinMax;
import com.tcs.stms.helper.RequestSingleton;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VeldaNexSSPActivity extends AppCompatActivity {
    /**
     * Copied from intent extras in initializeViews. indent_id and initialCost go into the
     * submitted record, inputType picks the quantity filter, and maxValue is the upper bound
     * validate enforces.
     */
    public String indent_id;
    public String indent_Qty;
    public String initialCost;
    public String inputType;
    public String maxValue;
    public String depotName;
    public String depotId;
    public String ssp_mobileNumber;
    private Button submit;
    /**
     * Operator-entered dispatch fields; their text is read at submit time, and most values are
     * trimmed before sending.
     */
    private EditText wayBillNo, Qty, dispatchedDate, truckNo, driverName, driverNo;
    /**
     * schoolId and schoolName are the depot id and its looked-up name; the rest only display
     * extras.
     */
    private TextView schoolId,schoolName, indentId, indentQty, initialCostTv,ssp_mobileNumberTv;
    /**
     * Holds the last picked dispatch date, so the picker reopens on that date (today on first
     * open).
     */
    public final Calendar myCalendar = Calendar.getInstance();
    /**
     * Created at the end of initializeViews and shared by both requests for their loading message.
     */
    private ProgressDialog progressDialog;
    /**
     * Posts a SCHOOLNAME lookup for the id currently in schoolId and hands the reply to
     * parseSchoolJson. Only the schoolId watcher calls it, when the text reaches 11 characters and
     * a network is available.
     */
    private void getSchoolData() {
        String uri = ApiHelper.buildUrl(new StringBuilder(), "ValidateFEDetails");
        progressDialog.setMessage("Downloading data..");
        JSONObject jsonBody = ApiHelper.createRequestJson(progressDialog);
        try {
            jsonBody.put("User_Name", Common.getUserName());
            jsonBody.put("Version", Common.getVersion());
            jsonBody.put("SCH_Phase", Common.getPhase());
            jsonBody.put("Module", "SCHOOLNAME");
            jsonBody.put("SCHOOL_ID",schoolId.getText().toString());
            // Serialised once here and captured by getBody, so edits to the fields after this
            // point do not change the request being sent.
            final String mRequestBody = jsonBody.toString();
            ContextHelper.initialize( this);
            StringRequest stringRequest = new StringRequest(Request.Method.POST, uri, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    progressDialog.dismiss();
                    parseSchoolJson(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Clearing the name on failure makes validate reject submission until a later
                    // lookup succeeds.
                    schoolName.setText("");
                    // Only the dismiss is guarded by the if; the alert below is shown whenever the
                    // request fails while the activity is not finishing.
                    if (VeldaNexSSPActivity.this.isFinishing())
                        return;
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                        // Server-error alert with only the confirm icon visible; tapping it just
                        // closes the alert and leaves the form as it is.
                        Typeface schoolTypeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                        CustomAlert dailog = new CustomAlert();
                        final Dialog dialog = dailog.showAlertDialog(VeldaNexSSPActivity.this, schoolTypeface, getResources().getString(R.string.server_error));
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
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }

                @Override
                public byte[] getBody() throws AuthFailureError {
                    try {
                        // Encoded as UTF-8 to match the charset declared in getBodyContentType and
                        // in the header map.
                        return mRequestBody == null ? null : mRequestBody.getBytes("utf-8");
                    } catch (UnsupportedEncodingException uee) {
                        // On an encoding failure the error is logged and a null body is returned
                        // instead of throwing.
                        VolleyLog.e("Unsupported Encoding while trying to get the bytes of %s using %s", mRequestBody, "utf-8");
                        return null;
                    }
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    return ApiHelper.createHeaderMap("Content-Type", "application/json; charset=utf-8");
                }
            };
            // 20-second timeout and one retry. With a backoff multiplier of 1.0, Volley doubles
            // the timeout for the retry (20000 + 20000 × 1 = 40000 ms), so a dead server can take
            // about a minute to reach the error listener.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000,
                    1,
                    1.0f));
            // Queued on the app-wide request queue; Volley delivers both listeners on the main
            // thread, so they can touch views directly.
            RequestSingleton.getInstance(this).addToRequestQueue(stringRequest);
        }catch (JSONException e) {
            e.printStackTrace();
            progressDialog.dismiss();
            Typeface tfhf = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
            CustomAlert dailog = new CustomAlert();
            final Dialog dialog = dailog.showAlertDialog(this, tfhf, getResources().getString(R.string.server_exception));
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
     * Sends the validated dispatch as a one-element array under SSPDepotSubmissionDetails and
     * passes the reply to parseJson. Call it only after validate has returned true, since the
     * quantity and driver fields are sent as typed text without further checks.
     */
    private void hitSubmitService() {
        String uri = ApiHelper.buildUrl(new StringBuilder(), "ValidateFEDetails");
        progressDialog.setMessage("Submitting data..");
        JSONObject jsonBody = ApiHelper.createRequestJson(progressDialog);
        try {
            jsonBody.put("User_Name", Common.getUserName());
            jsonBody.put("Version", Common.getVersion());
            jsonBody.put("SCH_Phase", Common.getPhase());
            jsonBody.put("Module", "SAND DISPATCH SSP SUBMISSION");
            JSONArray jsonArray = new JSONArray();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("IndentID", indent_id);
            // The mandal and depot name come from Common, not from the DepotID/DepotName extras,
            // while SspSchoolId is whatever schoolId currently shows.
            jsonObject.put("MandalId", Common.getDepotId());
            jsonObject.put("WayBillNo", wayBillNo.getText().toString().trim());
            // Sent as the trimmed text, not the parsed double, so "12.50" reaches the server as
            // "12.50".
            jsonObject.put("WayBillQty", Qty.getText().toString().trim());
            // Not trimmed; the field is filled only by the picker, in dd/MM/yyyy form.
            jsonObject.put("DispatchDate", dispatchedDate.getText().toString());
            jsonObject.put("VechileNo", truckNo.getText().toString().trim());
            jsonObject.put("driver_number", driverNo.getText().toString().trim());
            jsonObject.put("driver_name", driverName.getText().toString().trim());
            jsonObject.put("SspSchoolId", schoolId.getText().toString().trim());
            jsonObject.put("SspSchoolname", schoolName.getText().toString());
            jsonObject.put("InitialCost",initialCost);
            jsonObject.put("DepotName",Common.getDepot());
            // The server-side key expects an array even for a single dispatch.
            jsonArray.put(jsonObject);
            jsonBody.put("SSPDepotSubmissionDetails", jsonArray);
            final String mRequestBody = jsonBody.toString();
            ContextHelper.initialize( this);
            StringRequest stringRequest = new StringRequest(Request.Method.POST, uri, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    progressDialog.dismiss();
                    // A response arriving means the transport succeeded; parseJson decides success
                    // from Response_Code.
                    parseJson(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Only the dismiss is guarded by the if; the alert below is shown whenever the
                    // request fails while the activity is not finishing.
                    if (VeldaNexSSPActivity.this.isFinishing())
                        return;
                    // Same recovery as the lookup error path, except schoolName is kept so the
                    // operator can resubmit without a new lookup.
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                        Typeface schoolTypeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                        CustomAlert dailog = new CustomAlert();
                        final Dialog dialog = dailog.showAlertDialog(VeldaNexSSPActivity.this, schoolTypeface, getResources().getString(R.string.server_error));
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
                    return ApiHelper.createHeaderMap("Content-Type", "application/json; charset=utf-8");
                }
            };
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000,
                    1,
                    1.0f));
            // Nothing here blocks a second tap on submit while this request is in flight.
            RequestSingleton.getInstance(this).addToRequestQueue(stringRequest);
        }catch (JSONException e) {
            e.printStackTrace();
            progressDialog.dismiss();
            Typeface tfhf = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
            CustomAlert dailog = new CustomAlert();
            final Dialog dialog = dailog.showAlertDialog(this, tfhf, getResources().getString(R.string.server_exception));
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
     * Binds views, copies the extras into fields and onto the screen, configures the quantity
     * input, and wires the date picker. Every extra used is effectively required: getExtras() is
     * dereferenced directly and inputType is compared without a null check.
     */
    private void initializeViews() {
        wayBillNo = (EditText) findViewById(R.id.wayBillNum);
        Qty = (EditText) findViewById(R.id.qty);
        dispatchedDate = (EditText) findViewById(R.id.date);
        truckNo = (EditText) findViewById(R.id.vehicleNum);
        driverName = (EditText) findViewById(R.id.driverName);
        driverNo = (EditText) findViewById(R.id.driverNum);
        schoolId = (TextView) findViewById(R.id.schoolId);
        schoolName = (TextView)findViewById(R.id.schoolName);
        indentId = (TextView) findViewById(R.id.indentId);
        indentQty = (TextView) findViewById(R.id.indentQty);
        initialCostTv = (TextView)findViewById(R.id.initialCostTv);
        submit = (Button) findViewById(R.id.submit);
        ssp_mobileNumberTv = (TextView)findViewById(R.id.ssp_mobileNumberTv);
        depotId = getIntent().getExtras().getString("DepotID");
        depotName = getIntent().getExtras().getString("DepotName");
        indent_id = getIntent().getExtras().getString("IndentID");
        indent_Qty = getIntent().getExtras().getString("IndentQty");
        initialCost = getIntent().getExtras().getString("InitialCost");
        inputType = getIntent().getExtras().getString("InputType");
        maxValue = getIntent().getExtras().getString("MaxAllowedIndentQty");
        ssp_mobileNumber = getIntent().getExtras().getString("MobileNumber");
        indentId.setText(indent_id);
        indentQty.setText(indent_Qty);
        initialCostTv.setText(initialCost);
        // Set before onCreate attaches the schoolId watcher, so this initial id does not trigger a
        // lookup, and the depotName extra stands as the name that validate checks.
        schoolId.setText(depotId);
        schoolName.setText(depotName);
        ssp_mobileNumberTv.setText(ssp_mobileNumber);

        // Comparison ignores case. INTEGER allows digits only, filtered by InputFilterMinMax with
        // bounds "1" and maxValue. Any value other than INTEGER or FLOAT keeps the layout's input
        // type with no filter, and validate still enforces the numeric and maximum checks.
        if(inputType.equalsIgnoreCase("INTEGER")){
            Qty.setInputType(InputType.TYPE_CLASS_NUMBER);
            Qty.setFilters(new InputFilter[]{new InputFilterMinMax("1", maxValue)});
        } else if(inputType.equalsIgnoreCase("FLOAT")) {
            // FLOAT allows a decimal point. DecimalDigitsInputFilter(2) and a 10-character length
            // cap apply, but maxValue is enforced only later in validate.
            Qty.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            Qty.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(2), new InputFilter.LengthFilter(10)});
        }

        // Stores the picked day in myCalendar and writes it as dd/MM/yyyy. The picker's month is
        // zero-based like Calendar.MONTH, so month 2, day 5 is shown as 05/03/ followed by the
        // year.
        final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int mon, int day) {
                view.setMaxDate(System.currentTimeMillis());
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, mon);
                myCalendar.set(Calendar.DAY_OF_MONTH, day);
                String myFormat = "dd/MM/yyyy";
                // Locale.US keeps ASCII digits whatever the device locale, so the server always
                // receives the same format.
                SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
                dispatchedDate.setText(sdf.format(myCalendar.getTime()));
            }

        };

        dispatchedDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens on myCalendar's date, so after a first pick the dialog reopens on that
                // date.
                DatePickerDialog dialog = new DatePickerDialog(VeldaNexSSPActivity.this, date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH));
                ApiHelper.showDatePicker(dialog.getDatePicker(),dialog);
            }
        });
        // Created here, so neither request path can run before initializeViews has finished.
        progressDialog = new ProgressDialog(this);
        // Touches outside the progress dialog do not close it while a request is pending.
        progressDialog.setCanceledOnTouchOutside(false);
    }


    /**
     * A Response_Code of "200" shows the Status text with only the confirm icon, then returns to
     * the dashboard. Any other code shows the Status text with only the cancel icon, so the
     * operator stays on the form to correct and resubmit. An empty object shows nothing, and
     * unparsable text shows the server-exception alert.
     */
    private void parseJson(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.length() > 0) {
                String accountMessage = "", accountResponse = "";

                // optString yields "" for missing keys, so a reply without Response_Code takes the
                // failure branch, with a blank message.
                accountMessage = jsonObject.optString("Status");
                accountResponse = jsonObject.optString("Response_Code");

                if (accountResponse.equalsIgnoreCase("200")) {
                    Typeface accountTypeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    CustomAlert logindailog = new CustomAlert();
                    final Dialog dialog = logindailog.showAlertDialog(this, accountTypeface, accountMessage);
                    ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
                    ImageView no = (ImageView) dialog.findViewById(R.id.no);
                    no.setVisibility(View.GONE);

                    yes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            Intent intent = new Intent(VeldaNexSSPActivity.this, SandSupplierDashboard.class);
                            // CLEAR_TOP finishes this activity and anything above an existing
                            // dashboard in the back stack, so Back cannot return to the submitted
                            // form.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                    });

                } else {
                    Typeface accountTypeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    CustomAlert logindailog = new CustomAlert();
                    final Dialog dialog = logindailog.showAlertDialog(this, accountTypeface, accountMessage);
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
     * Fills schoolName from a lookup reply. A "200" code takes the name from the first array
     * element. Any other code clears the name and shows the Status text. Unparsable text is only
     * logged, so schoolName keeps whatever it held before, with no alert.
     */
    private void parseSchoolJson(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.length() > 0) {
                String accountMessage = "", accountResponse = "";

                accountMessage = jsonObject.optString("Status");
                accountResponse = jsonObject.optString("Response_Code");

                if (accountResponse.equalsIgnoreCase("200")) {

                    // Only the first array entry is read. A missing or empty array clears the name,
                    // which keeps validate from passing.
                    JSONArray GetJsonArrayData = jsonObject.optJSONArray("GetSand_School_Name_Data");
                    JSONObject GetJsonObjectData = GetJsonArrayData == null ? null : GetJsonArrayData.optJSONObject(0);
                    if (GetJsonObjectData != null){
                        GetJsonObjectData.optString("SchoolId");

                        String schoolNameGet =  GetJsonObjectData.optString("SchoolName");
                        schoolName.setText(schoolNameGet);
                    } else
                        schoolName.setText("");
                } else {
                    // Cleared before the alert so an unknown id cannot pass validate's name check.
                    schoolName.setText("");
                    Typeface accountTypeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    CustomAlert logindailog = new CustomAlert();
                    final Dialog dialog = logindailog.showAlertDialog(this, accountTypeface, accountMessage);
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
        }
    }


    /**
     * Checks the fields in on-screen order. The first failure shows its message and returns false,
     * so the operator sees one problem at a time. maxValue must parse as a number, because
     * Double.parseDouble is called on it without a catch.
     */
    private boolean validate() {

        if ((ApiHelper.trimmedLength(wayBillNo)) == 0) {
            AlertUser("Please enter waybill number");
            return false;
        }

        if ((ApiHelper.trimmedLength(Qty)) == 0) {
            AlertUser("Please enter waybill quantity");
            return false;
        }

        double qtyValue;
        try {
            // Parsed from the untrimmed text; a lone "." or other non-number is caught and
            // reported instead of crashing.
            qtyValue = Double.parseDouble(Qty.getText().toString());
        } catch (NumberFormatException e) {
            AlertUser("Please enter valid waybill quantity");
            return false;
        }
        // Only strictly greater values fail: with maxValue "25", an entry of "25" passes and
        // "25.5" is rejected.
        if (qtyValue > Double.parseDouble(maxValue)) {
            AlertUser(ApiHelper.newBuilder("Please enter waybill quantity less than ").append(maxValue).toString());
            return false;
        }

        // Uses the untrimmed length because the picker is the only writer of this field.
        if ((ApiHelper.textLength(dispatchedDate)) == 0) {
            AlertUser("Please enter dispatch date");
            return false;
        }

        if ((ApiHelper.trimmedLength(truckNo)) == 0) {
            AlertUser("Please enter vehicle number");
            return false;
        }

        // Uppercased, untrimmed text must be two letters, two digits, one or two letters, then
        // four digits, with no spaces. For example "ab12cd3456" becomes "AB12CD3456" and matches,
        // while "AB 12 CD 3456" fails.
        if (!(truckNo.getText().toString()).toUpperCase().matches("^[A-Z]{2}[0-9]{2}[A-Z]{1,2}[0-9]{4}$")) {
            AlertUser("Please enter the valid vehicle number");
            return false;
        }

        if ((ApiHelper.trimmedLength(driverName)) == 0) {
            AlertUser("Please enter driver name");
            return false;
        }

        if ((ApiHelper.trimmedLength(driverNo)) == 0) {
            AlertUser("Please enter driver number");
            return false;
        }

        // At least 10 characters after trimming; this check sets no upper bound.
        if (!(ApiHelper.trimmedLength(driverNo) >= 10)) {
            AlertUser("Please enter valid driver number");
            return false;
        }

        // Rejects the four ten-digit numbers made of a single repeated digit from 6 to 9.
        // Long.parseLong reads the untrimmed text.
        if ((Long.parseLong(driverNo.getText().toString()) == 6666666666L)||(Long.parseLong(driverNo.getText().toString()) == 7777777777L)||(Long.parseLong(driverNo.getText().toString()) == 8888888888L)||(Long.parseLong(driverNo.getText().toString()) == 9999999999L)) {
            AlertUser("All numbers can not be same in mobile number");
            return false;
        }

        // Rejects a value of 0 to 5 from ApiHelper.parseDigits over index 0 to 1 of the driver
        // number, so with the check above only numbers led by 6 to 9 pass.
        if ((ApiHelper.parseDigits(driverNo, 0, 1) == 0) || (ApiHelper.parseDigits(driverNo, 0, 1) == 1) || (ApiHelper.parseDigits(driverNo, 0, 1) == 2) || (ApiHelper.parseDigits(driverNo, 0, 1) == 3)
                || (ApiHelper.parseDigits(driverNo, 0, 1) == 4) || (ApiHelper.parseDigits(driverNo, 0, 1) == 5)) {
            AlertUser("Mobile number must start with 9 or 8 or 7 or 6");
            return false;
        }

        // The id shows the DepotID extra, or whatever text has since been set into the schoolId
        // view.
        if ((schoolId.getText().toString().trim()).length() == 0) {
            AlertUser("Please enter ssp depot id");
            return false;
        }

        // A blank name means the id's lookup failed or the id is not 11 characters, because the
        // watcher clears the name for every other length.
        if ((schoolName.getText().toString().trim()).length() == 0) {
            AlertUser("Please enter valid ssp depot id");
            return false;
        }


        return true;
    }


    /**
     * Shows a message with only the cancel icon visible; tapping it just closes the alert. Used
     * for validation and connectivity messages and for unparsable submit replies.
     */
    public void AlertUser(String message) {
        Typeface accountTypeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
        CustomAlert dailog = new CustomAlert();
        final Dialog dialog = dailog.showAlertDialog(VeldaNexSSPActivity.this, accountTypeface, message);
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
     * A network that is still connecting also counts, so a request sent right after this check may
     * still fail and reach the error listener.
     */
    public boolean isConnectedToInternet() {
        ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivity.getActiveNetworkInfo();
        if (activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    /**
     * setContentView must precede initializeViews, which calls findViewById. initializeViews must
     * precede the watcher, so that its setText calls do not fire lookups.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sand_dispatch_s_s_p);
        initializeViews();
        // Runs on every edit to schoolId, including edits that programmatic setText calls cause.
        schoolId.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A complete depot id has 11 characters; look up its name then
                if (s.length() == 11) {
                    if (!isConnectedToInternet()) {
                        AlertUser("Please connect to internet");
                    } else {
                        getSchoolData();
                    }
                } else {
                    // Any length other than 11, including a twelfth character, blanks the name, so
                    // validate blocks submission until the id is back to 11 characters and looked
                    // up.
                    schoolName.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Validation comes before the connectivity check, so field errors are reported
                // even when offline.
                if (!validate()) {
                    return;
                }
                if (!isConnectedToInternet()) {
                    AlertUser("Please connect to internet");
                } else {
                    // Only reached when every field passed and a network is active or connecting.
                    hitSubmitService();
                }
            }
        });


    }


}
