/*
 * Shows a received-material screen for one invoice. onCreate fills the header from Intent extras
 * and posts a request for the indent lines, and parseJson turns the reply into rows of dataList
 * that DataAdapter displays. For most categories each row takes a received quantity, and its
 * amount and the running invoice total update as the user types. When CategoryID is "05" and
 * CategoryName is "Paintings", each row instead takes a work-completion status from a spinner. The
 * Next button runs validate and then validate1, which either posts everything at once through
 * hitService (Paintings) or hands dataList to Common and opens CpmPhotoCaptureScreen. The Intent
 * extras, dataList and the radio-answer fields are the state these steps share.
 */
package com.tcs.stms.CPM;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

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
import com.tcs.stms.helper.NonScrollListView;
import com.tcs.stms.helper.RequestSingleton;
import com.tcs.stms.ixtevo.IxtevoListActivity;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import app.util.ApiHelper;
import app.support.ContextHelper;

/**
 * Several places call equalsIgnoreCase on the CategoryID extra, and most also on CategoryName, so
 * both extras must be present in the starting Intent or those calls throw.
 */
public class CpmCaptureDetails extends AppCompatActivity {
    /**
     * Created in parseJson once the indent lines arrive; it is null until then.
     */
    public DataAdapter dataAdapter;
    /**
     * Only the date picker callback sets this; validate refuses to continue while it is false, so
     * a received date must be picked through the dialog.
     */
    public Boolean clicked = false;
    /**
     * Each inner list of dataList is one material row with fixed slots: 0 sub-category code, 1
     * name, 2 rate, 3 amount, 4 invoice quantity, 5 received quantity (or the chosen work status
     * for Paintings), 6 indent column name (overwritten by the chosen status for Paintings), 7
     * indent value, 8 serial number. The two spinner lists hold [ID, status text] pairs, and each
     * starts with the placeholder pair.
     */
    private ArrayList<ArrayList<String>> dataList, spinnerListDeleted, spinnerListNew;
    private NonScrollListView listView;
    private Button nextButton;
    private TextView indentQuant, invoiceNo, invoiceDate, invoiceAmt, receivedDate, indentNo, invoiceQuantity;
    private CardView indentLayout;
    private ImageView captureBack;
    /**
     * iAmount is the running invoice total as text, kept in step with the row amounts by the
     * TextWatcher in DataAdapter. Each radio value stays empty until its group is checked, which
     * is how validate detects an unanswered question.
     */
    private String iAmount = "0",radioQltyValue = "",radioWorkValue = "",selectedSource = "Select Status",radioJetValue = "",radioRollingValue = "",radioSandingValue = "";
    private RadioGroup qltyGroup, workGroup ,jetMachineGroup,rollingGroup, sandingGroup;
    private EditText remarksEt;
    private LinearLayout workLay,jetMachineLayout,rollingLayout,sandingLayout;
    private ProgressDialog progressDialog;
    /**
     * Shared by the three TextWatcher callbacks of the row being edited: tempsum is that row's
     * amount before the edit, and roundOffamount is its amount after.
     */
    private Double roundOffamount, tempsum;
    private Calendar cal;
    private SimpleDateFormat dateFormatter;
    /**
     * The invoice date in epoch milliseconds, used as the date picker's minimum.
     */
    private Long iDate;
    private Boolean flag = false;
    /**
     * Reassigned for each row in getView to whichever status list fits that row.
     */
    private ArrayList<ArrayList<String>> spinnerList = new ArrayList<ArrayList<String>>();
    private int mYear = 0, mMonth = 0, mDay = 0;
    private String fromdate = "NA";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cpm_capture_details);
        Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(CpmCaptureDetails.this.getResources().getColor(R.color.statusbar));

        // The views, progressDialog and dataList must exist before downloadData runs, because its
        // request and its response handler use them.
        intializingViews();

        // The request runs asynchronously; its response arrives later on the main thread, after
        // the rest of onCreate has run.
        downloadData();

        cal = Calendar.getInstance();
        dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        // Only the first ten characters are parsed, which matches the dd-MM-yyyy pattern; the
        // extra must hold at least ten characters or substring throws.
        String strInvoiceDate = invoiceDate.getText().toString().substring(0, 10);
        try {
            Date date = dateFormatter.parse(strInvoiceDate);
            iDate = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Stores the picked day in cal, so the next opening of the picker starts on it, and
        // records that a date has been chosen.
        DatePickerDialog.OnDateSetListener datePickerDataSet1 = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                cal.set(year, monthOfYear, dayOfMonth);
                receivedDate.setText(dateFormatter.format(cal.getTime()));
                clicked = true;

            }

        };
        receivedDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.DATE, -(calendar.get(Calendar.DATE) - 1));
                int t = calendar.get(Calendar.MONTH);
                if (t == 0) {
                    calendar.add(Calendar.MONTH, 3);
                } else if (t == 1) {
                    calendar.add(Calendar.MONTH, 2);
                } else if (t == 2) {
                    calendar.add(Calendar.MONTH, 1);
                } else if (t == 3) {
                    calendar.add(Calendar.MONTH, 0);
                } else if (t == 4) {
                    calendar.add(Calendar.MONTH, -1);
                } else if (t == 5) {
                    calendar.add(Calendar.MONTH, -2);
                } else if (t == 6) {
                    calendar.add(Calendar.MONTH, -3);
                } else if (t == 7) {
                    calendar.add(Calendar.MONTH, -4);
                } else if (t == 8) {
                    calendar.add(Calendar.MONTH, -5);
                } else if (t == 9) {
                    calendar.add(Calendar.MONTH, -6);
                } else if (t == 10) {
                    calendar.add(Calendar.MONTH, -7);
                } else if (t == 11) {
                    calendar.add(Calendar.MONTH, -8);
                } else if (t == 12) {
                    calendar.add(Calendar.MONTH, -9);
                }

                calendar.add(Calendar.YEAR, -1);

                // The dialog opens on cal, which holds the current day until a date is picked and
                // the last picked day after that.
                DatePickerDialog mDatePickerDialog = new DatePickerDialog(CpmCaptureDetails.this,
                        datePickerDataSet1, cal.get(Calendar.YEAR),
                        cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
                mDatePickerDialog.setTitle("Date");
                // Days before the invoice date cannot be chosen, so the received date is never
                // earlier than the invoice.
                mDatePickerDialog.getDatePicker().setMinDate(iDate);
                ApiHelper.showDatePicker(mDatePickerDialog.getDatePicker(),mDatePickerDialog);
            }
        });
        // For Paintings the work question, the indent card and the invoice amount are hidden;
        // validate then asks the three machine questions instead of the work question.
        if (getIntent().getStringExtra("CategoryID").equalsIgnoreCase("05") && getIntent().getStringExtra("CategoryName").equalsIgnoreCase("Paintings"))
        {
            workLay.setVisibility(View.GONE);
            indentLayout.setVisibility(View.GONE);
            invoiceAmt.setVisibility(View.GONE);
        }
        // Each of these five listeners maps its group's yes/no buttons to "YES" or "NO"; these
        // strings are what validate checks and what is sent onward.
        qltyGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.yes_qlty) {
                    radioQltyValue = "YES";
                } else if (checkedId == R.id.no_qlty) {
                    radioQltyValue = "NO";
                }
            }
        });

        workGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.yes_work) {
                    radioWorkValue = "YES";
                } else if (checkedId == R.id.no_work) {
                    radioWorkValue = "NO";
                }
            }
        });
        jetMachineGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.yes_jetMac) {
                    radioJetValue = "YES";
                } else if (checkedId == R.id.no_jetMac) {
                    radioJetValue = "NO";
                }
            }
        });

        rollingGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.yes_rollMac) {
                    radioRollingValue = "YES";
                } else if (checkedId == R.id.no_rollMac) {
                    radioRollingValue = "NO";
                }
            }
        });

        sandingGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.yes_sandMac) {
                    radioSandingValue = "YES";
                } else if (checkedId == R.id.no_sandMac) {
                    radioSandingValue = "NO";
                }
            }
        });
        // Shows the starting total of "0"; after this only the row TextWatcher changes it.
        invoiceAmt.setText(iAmount);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // validate shows the first problem it finds and returns false, so validate1 runs
                // only when every check passes.
                if (validate()) {
                    validate1();
                }
            }
        });
    }

    /**
     * Binds the views, copies the header values from the Intent extras and prepares the shared
     * progress dialog.
     */
    private void intializingViews() {

        indentNo = findViewById(R.id.tv_indentNo);
        indentQuant = findViewById(R.id.tv_indentQuant);
        invoiceNo = findViewById(R.id.tv_invoiceNo);
        invoiceDate = findViewById(R.id.tv_invoiceDate);
        invoiceAmt = findViewById(R.id.invoice_amt_et);
        receivedDate = findViewById(R.id.received_date_tv);
        listView = findViewById(R.id.listview);
        nextButton = findViewById(R.id.next_btn);
        captureBack = findViewById(R.id.captureBack);
        qltyGroup = findViewById(R.id.radio_quality);
        workGroup = findViewById(R.id.radio_work);
        remarksEt = findViewById(R.id.remarks_et);
        workLay = findViewById(R.id.work_layout);
        indentLayout = findViewById(R.id.indentdetails);

        jetMachineLayout = findViewById(R.id.ll_paint1);
        rollingLayout =  findViewById(R.id.ll_paint2);
        sandingLayout =  findViewById(R.id.ll_paint3);

        jetMachineGroup =  findViewById(R.id.radio_jetMac);
        rollingGroup =  findViewById(R.id.radio_rollMac);
        sandingGroup =  findViewById(R.id.radio_sandMac);

        indentNo.setText(getIntent().getStringExtra("IndentNumber"));
        indentQuant.setText(getIntent().getStringExtra("IndentQuantity"));
        invoiceNo.setText(getIntent().getStringExtra("InvoiceNumber"));
        invoiceDate.setText(getIntent().getStringExtra("InvoiceDate"));
        // Paintings rows are submitted directly from this screen, so the button reads Submit and
        // the three machine questions are shown.
        if (getIntent().getStringExtra("CategoryID").equalsIgnoreCase("05") && getIntent().getStringExtra("CategoryName").equalsIgnoreCase("Paintings")) {
            nextButton.setText("Submit");
            jetMachineLayout.setVisibility(View.VISIBLE);
            rollingLayout.setVisibility(View.VISIBLE);
            sandingLayout.setVisibility(View.VISIBLE);

        }
        // Shared by both requests. The user cannot dismiss it, so each response, error and
        // JSON-failure path dismisses it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait....");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        // Must be created here, before downloadData, because parseJson appends rows to it.
        dataList = new ArrayList<ArrayList<String>>();
        captureBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Posts the invoice, indent and category to ValidateFEDetails with module "CPM Materials". A
     * reply goes to parseJson; a network or server error shows a one-button alert.
     */
    private void downloadData() {
        String url = ApiHelper.buildUrl(new StringBuilder(), "ValidateFEDetails");
        JSONObject obj = ApiHelper.createJsonObject(progressDialog);
        try {
            obj.put("User_Name", Common.getUserName());
            obj.put("Version", Common.getVersion());
            obj.put("Module", "CPM Materials");
            obj.put("SCH_Phase",Common.getPhase());

            obj.put("InvoiceNumber", getIntent().getStringExtra("InvoiceNumber"));
            obj.put("IndentNumber", getIntent().getStringExtra("IndentNumber"));
            obj.put("CategoryID", getIntent().getStringExtra("CategoryID"));

            // Declared final so the anonymous request's getBody can read it.
            final String mRequestBody = obj.toString();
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
                    Typeface fontface = Typeface.createFromAsset(getAssets(),
                            "fonts/times.ttf");
                    CustomAlert alert1 = new CustomAlert();
                    final Dialog dialog = alert1.showAlertDialog(CpmCaptureDetails.this,fontface, getResources().getString(R.string.server_error));
                    ImageView yesButton = dialog.findViewById(R.id.yes);
                    ImageView noButton = dialog.findViewById(R.id.no);
                    noButton.setVisibility(View.GONE);
                    yesButton.setOnClickListener(new View.OnClickListener() {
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
                        // The JSON text is sent as UTF-8 bytes; if that encoding were unsupported,
                        // the body would be null and the request would go out empty.
                        return mRequestBody == null ? null : mRequestBody.getBytes("utf-8");
                    } catch (UnsupportedEncodingException uee) {
                        VolleyLog.e("Unsupported Encoding while trying to get the bytes of %s using %s", mRequestBody, "utf-8");
                        return null;
                    }
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    return ApiHelper.headerMap("Content-Type", "application/json; charset=utf-8");
                }

            };
            // 20-second timeout, one retry and a backoff multiplier of 1.0, so Volley gives the
            // retry 20 + 20 × 1.0 = 40 seconds.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(20 * 1000,
                    1,
                    1.0f));
            RequestSingleton.getInstance(this).addToRequestQueue(stringRequest);
        } catch (JSONException e) {
            e.printStackTrace();
            progressDialog.dismiss();
            Typeface fontface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
            CustomAlert alert = new CustomAlert();
            final Dialog dialog = alert.showAlertDialog(this, fontface, getResources().getString(R.string.server_exception));
            ImageView yes_button = dialog.findViewById(R.id.yes);
            ImageView no_button = dialog.findViewById(R.id.no);
            no_button.setVisibility(View.GONE);
            yes_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Fills dataList and the two status lists from the ValidateFEDetails reply. A Response_Code of
     * "200" either fills the list or, when there are no rows, shows "No data available" and closes
     * the screen. Any other code shows the server's Status text. An empty JSON object does
     * nothing, and malformed JSON is only printed.
     */
    private void parseJson(String response) {
        JSONObject temp;

        try {
            // Both lists begin with the same placeholder pair ["-1", "Select Status"], so position
            // 0 of every spinner is the unselected state.
            spinnerListDeleted = new ArrayList<ArrayList<String>>();
            spinnerListNew = new ArrayList<ArrayList<String>>();
            ArrayList<String> spinnerItems = new ArrayList<String>();
            spinnerItems.add("-1");
            spinnerItems.add("Select Status");
            spinnerListNew.add(spinnerItems);
            spinnerListDeleted.add(spinnerItems);
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.length() > 0) {
                String strStatus = jsonObject.optString("Status");
                String strResponse = jsonObject.optString("Response_Code");
                // Success is decided only by the Response_Code text "200", compared without regard
                // to case.
                if (strResponse.equalsIgnoreCase("200")) {
                    JSONArray array = jsonObject.getJSONArray("CPM_Indent_Details");
                    // Slots 3 (amount) and 5 (received quantity) start empty and are filled by the
                    // row's input.
                    for (int i = 0; i < array.length(); i++) {
                        temp = array.getJSONObject(i);
                        ArrayList<String> helper = new ArrayList<String>();
                        helper.add(temp.optString("SubCategoryCode"));
                        helper.add(temp.optString("SubCategoryName"));
                        helper.add(temp.optString("RatePerPiece"));
                        helper.add("");
                        helper.add(temp.optString("InvoiceQty"));
                        helper.add("");
                        helper.add(temp.optString("INDENTS_COLUMN_NAME"));
                        helper.add(temp.optString("IndentValue"));
                        helper.add(temp.optString("TV_Serial_Number"));
                        dataList.add(helper);

                    }
                    // The status choices for the Paintings spinners come from the same reply as
                    // the rows.
                    JSONArray work_array = jsonObject.getJSONArray("CPMHM_WorkCompletion");
                    for (int i = 0; i < work_array.length(); i++) {
                        ArrayList<String> helper = new ArrayList<String>();
                        temp = work_array.getJSONObject(i);
                        helper.add(temp.optString("ID"));
                        helper.add(temp.optString("WorkCompletionStatus"));

                        // ID "4" goes only into spinnerListNew, and every other status goes into
                        // both lists. Example: IDs 1, 4 and 5 give spinnerListNew = placeholder,
                        // 1, 4, 5 and spinnerListDeleted = placeholder, 1, 5.
                        if (helper.get(0).equalsIgnoreCase("4")) {
                            spinnerListNew.add(helper);
                        } else {
                            spinnerListNew.add(helper);
                            spinnerListDeleted.add(helper);
                        }
                    }
                    // The adapter is created even when dataList is empty, but it is attached only
                    // when there is at least one row.
                    dataAdapter = new DataAdapter(CpmCaptureDetails.this, 0);
                    if (dataList.size()>0){
                        listView.setAdapter(dataAdapter);}
                    else {
                        Typeface fontface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                        CustomAlert alert1 = new CustomAlert();
                        final Dialog dialog1 = alert1.showAlertDialog(CpmCaptureDetails.this, fontface, "No data available");
                        ImageView yesButton = dialog1.findViewById(R.id.yes);
                        ImageView noBtn = dialog1.findViewById(R.id.no);
                        yesButton.setVisibility(View.GONE);
                        noBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                CpmCaptureDetails.this.finish();
                            }
                        });
                    }
                } else {
                    Typeface fontface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    CustomAlert alert = new CustomAlert();
                    final Dialog dialog = alert.showAlertDialog(CpmCaptureDetails.this, fontface, strStatus);
                    ImageView yesButton = dialog.findViewById(R.id.yes);
                    ImageView noBtn = dialog.findViewById(R.id.no);
                    yesButton.setVisibility(View.GONE);
                    noBtn.setOnClickListener(new View.OnClickListener() {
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
 * Handles the reply to hitService. Both branches show the server's Status text; only the "200"
 * branch leaves this screen.
 */
private void parseJsonData(String response) {

    try {
        JSONObject jsonObject = new JSONObject(response);
        if (jsonObject.length() > 0) {
            String strStatus = jsonObject.optString("Status");
            String strResponse = jsonObject.optString("Response_Code");
            // On success, the alert's button returns to IxtevoListActivity.
            // FLAG_ACTIVITY_CLEAR_TOP clears the screens above it if it is already in the back
            // stack.
            if (strResponse.equalsIgnoreCase("200")) {

                Typeface fontface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                CustomAlert alert = new CustomAlert();
                final Dialog dialog = alert.showAlertDialog(CpmCaptureDetails.this,fontface, strStatus);
                ImageView yesButton = dialog.findViewById(R.id.yes);
                ImageView noBtn = dialog.findViewById(R.id.no);
                noBtn.setVisibility(View.GONE);

                yesButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        Intent intent=new Intent(CpmCaptureDetails.this, IxtevoListActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                });
            } else {
                Typeface fontface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                CustomAlert alert = new CustomAlert();
                final Dialog dialog = alert.showAlertDialog(CpmCaptureDetails.this,fontface, strStatus);
                ImageView yesButton = dialog.findViewById(R.id.yes);
                ImageView noBtn = dialog.findViewById(R.id.no);
                yesButton.setVisibility(View.GONE);
                noBtn.setOnClickListener(new View.OnClickListener() {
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
     * Runs its checks in a fixed order, stops at the first failure and shows its message through
     * AlertUser. Paintings rows need a chosen work status plus the three machine answers; other
     * rows need a received quantity no higher than the invoice quantity plus the work answer. Both
     * then need a picked, non-empty received date, the quality answer and non-blank remarks.
     */
    private boolean validate() {
        if (getIntent().getStringExtra("CategoryID").equalsIgnoreCase("05") && getIntent().getStringExtra("CategoryName").equalsIgnoreCase("Paintings")) {
            // In Paintings mode slot 5 holds the chosen status text; it is empty, or contains
            // "Select", while the placeholder is showing.
            for (int i =0 ; i<dataList.size();i++) {
                if (dataList.get(i).get(5).length() > 0) {
                    if (dataList.get(i).get(5).contains("Select")) {
                        AlertUser(dataList.get(i).get(1) + " work status cannot be empty");
                        return false;
                    }
                } else if (dataList.get(i).get(5).length() <= 0) {
                    AlertUser(dataList.get(i).get(1) + " work status cannot be empty");
                    return false;

                }
            }
            if (radioJetValue.equals("") || radioJetValue.length() < 0) {
                AlertUser("Please select whether painting team used jet wash machines");
                return false;
            }
            if (radioRollingValue.equals("") || radioRollingValue.length() < 0) {
                AlertUser("Please select whether painting team used rolling machines");
                return false;
            }
            if (radioSandingValue.equals("") || radioSandingValue.length() < 0) {
                AlertUser("Please select whether painting team used sanding machines");
                return false;
            }
        }else {
            for (int i =0 ; i<dataList.size();i++) {
                if (dataList.get(i).get(5).length() > 0) {
                    // The values are compared as numbers, not text: received "10" against invoice
                    // "9.5" fails, while received "9" passes.
                    if (Double.valueOf(dataList.get(i).get(5)) > Double.valueOf(dataList.get(i).get(4))) {
                        AlertUser(dataList.get(i).get(1) + " received quantity cannot be more than Invoice quantity");
                        return false;
                    }
                } else if (dataList.get(i).get(5).length() <= 0) {
                    AlertUser(dataList.get(i).get(1) + " received quantity cannot be empty");
                    return false;

                }
            }
            if (radioWorkValue.equals("") || radioWorkValue.length() < 0) {
                AlertUser("Please select whether work is satisfied or not");
                return false;
            }
        }
        // clicked is set only by the picker callback, so this check and the empty-text check below
        // both require a date picked in the dialog.
        if (!clicked) {
            AlertUser("Please enter received date");
            return false;
        }

         if (receivedDate.getText() == null || receivedDate.getText().toString().length() == 0) {
            AlertUser("Received Date should not be empty");
            return false;
        }
        if (radioQltyValue.equals("") || radioQltyValue.length() < 0) {
            AlertUser("Please select whether quality is satisfied or not");
            return false;
        }

        // Remarks made only of spaces count as empty because of the trim.
        if (((ApiHelper.trimmedLength(remarksEt)) < 0) || remarksEt.getText().toString() == null||remarksEt.getText().toString().trim().equals("")) {
            AlertUser("Please enter the remarks");
            return false;
        }
        return true;
    }

    /**
     * Runs only after validate succeeds. Paintings data is saved to Common and posted at once.
     * Other categories go to CpmPhotoCaptureScreen, asking for confirmation first if any material
     * was received short.
     */
    private void validate1() {
        if (getIntent().getStringExtra("CategoryID").equalsIgnoreCase("05") && getIntent().getStringExtra("CategoryName").equalsIgnoreCase("Paintings")){
            Common.setCpmMaterialList(this.dataList);
            hitService();
        }
        else {
        // Collects the names of rows whose received quantity is below the invoice quantity, joined
        // by ", ". Rows Chair (5 of 6) and Desk (2 of 4) give "Chair, Desk"; a row at 6 of 6 is
        // left out.
        String changedReceivedQty = "";
        for (int i = 0; i < dataList.size(); i++) {
            if (Double.valueOf(dataList.get(i).get(5)) < Double.valueOf(dataList.get(i).get(4))) {
                if (changedReceivedQty.length() == 0)

                {
                    changedReceivedQty = dataList.get(i).get(1);
                } else {
                    changedReceivedQty = ApiHelper.newBuilder(changedReceivedQty, ", ").append(dataList.get(i).get(1)).toString();
                }
            }
        }
        // A non-cancelable dialog lists the short materials; "no" only closes it, leaving the user
        // on this screen to correct the quantities.
        if (changedReceivedQty.length() > 0) {
            String x = ApiHelper.concat(" Received Qty is less than Invoice Qty for these materials. ",
                    changedReceivedQty, ".  Do you want to proceed");
            final AlertDialog alertDialog = new AlertDialog.Builder(CpmCaptureDetails.this).create();
            alertDialog.setCancelable(false);
            alertDialog.setTitle(R.string.app_name);
            alertDialog.setMessage(x);
            // On "yes", dataList is handed over through Common, and the header, date, radio
            // answers and remarks go as extras; this path passes no machine-status extras.
            alertDialog.setButton2("yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    Common.setCpmMaterialList(dataList);
                    Intent intent = new Intent(getApplicationContext(), CpmPhotoCaptureScreen.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("SchoolId", getIntent().getStringExtra("SchoolId"));
                    intent.putExtra("CategoryID", getIntent().getStringExtra("CategoryID"));
                    intent.putExtra("CategoryName", getIntent().getStringExtra("CategoryName"));
                    intent.putExtra("IndentNumber", getIntent().getStringExtra("IndentNumber"));
                    intent.putExtra("InvoiceNumber", getIntent().getStringExtra("InvoiceNumber"));
                    intent.putExtra("InvoiceDate", getIntent().getStringExtra("InvoiceDate"));

                    intent.putExtra("InvoiceAmt", invoiceAmt.getText().toString());
                    intent.putExtra("ReceivedDate", receivedDate.getText().toString());
                    intent.putExtra("QualityStatus", radioQltyValue);
                    intent.putExtra("WorkCompletionStatus", radioWorkValue);
                    intent.putExtra("Remarks", remarksEt.getText().toString());
                    intent.putExtra("Flow", "Regular");
                    startActivity(intent);
                }
            });
            alertDialog.setButton("no", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            alertDialog.show();

        } else {
            // Nothing was short, so the photo screen opens without asking; these extras also carry
            // the three machine answers as they currently stand.
            Common.setCpmMaterialList(dataList);
            Intent intent = new Intent(getApplicationContext(), CpmPhotoCaptureScreen.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("SchoolId", getIntent().getStringExtra("SchoolId"));
            intent.putExtra("CategoryID", getIntent().getStringExtra("CategoryID"));
            intent.putExtra("CategoryName", getIntent().getStringExtra("CategoryName"));
            intent.putExtra("IndentNumber", getIntent().getStringExtra("IndentNumber"));
            intent.putExtra("InvoiceNumber", getIntent().getStringExtra("InvoiceNumber"));
            intent.putExtra("InvoiceDate", getIntent().getStringExtra("InvoiceDate"));

                intent.putExtra("InvoiceAmt", invoiceAmt.getText().toString());
            intent.putExtra("ReceivedDate", receivedDate.getText().toString());
            intent.putExtra("QualityStatus", radioQltyValue);
            intent.putExtra("WorkCompletionStatus", radioWorkValue);
            intent.putExtra("JetwashMachineStatus", radioJetValue);
            intent.putExtra("RollingMachineStatus", radioRollingValue);
            intent.putExtra("SandingMachineStatus", radioSandingValue);
            intent.putExtra("Remarks", remarksEt.getText().toString());
            intent.putExtra("Flow", "Regular");
            startActivity(intent);
        }
    }}
    /**
     * Shows msg in the app's custom alert with only the "no" button visible, and that button
     * closes the dialog; validate and hitService's error path use it.
     */
    public void AlertUser(String msg) {
        Typeface fontface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
        CustomAlert alert = new CustomAlert();
        Dialog dialog = alert.showAlertDialog(CpmCaptureDetails.this
                , fontface, msg);
        ImageView yes_button = dialog.findViewById(R.id.yes);
        ImageView no_button = dialog.findViewById(R.id.no);
        yes_button.setVisibility(View.GONE);
        no_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    /**
     * Posts the whole Paintings capture to ValidateFEDetails with module "CPM HM SUBMISSION": one
     * summary object for the invoice and one detail object per dataList row. Image and location
     * fields are sent empty, and Status is sent as "OK". The reply goes to parseJsonData.
     */
    public void hitService(){
        progressDialog.setMessage("Please wait...");
        String url = ApiHelper.buildUrl(ApiHelper.startUrl(progressDialog), "ValidateFEDetails");
        JSONObject jsonRequest = new JSONObject();
        try {
            jsonRequest.put("User_Name", Common.getUserName());
            jsonRequest.put("Version", Common.getVersion());
            jsonRequest.put("SCH_Phase", Common.getPhase());
            jsonRequest.put("Module", "CPM HM SUBMISSION");
            jsonRequest.put("UDISE_Code", getIntent().getStringExtra("SchoolId"));

            // The summary is wrapped in a one-element array under CPMHMSubmission.
            JSONArray Summary_array=new JSONArray();
            JSONObject Summary_obj=new JSONObject();
            Summary_obj.put("IndentNumber", getIntent().getStringExtra("IndentNumber"));
            Summary_obj.put("CategoryID", getIntent().getStringExtra("CategoryID"));
            Summary_obj.put("CategoryName", getIntent().getStringExtra("CategoryName"));
            Summary_obj.put("InvoiceNumber", getIntent().getStringExtra("InvoiceNumber"));
            Summary_obj.put("InvoiceDate", getIntent().getStringExtra("InvoiceDate"));
            Summary_obj.put("ReceivedDate",receivedDate.getText().toString());
            Summary_obj.put("Image","");
            Summary_obj.put("Latitude","");
            Summary_obj.put("Longitude","");
            Summary_obj.put("Accuracy","");
            Summary_obj.put("Status","OK");
            Summary_obj.put("Remarks",remarksEt.getText().toString());
            Summary_obj.put("QualityStatus",radioQltyValue);
            Summary_obj.put("WorkCompletionStatus",radioWorkValue);
            Summary_obj.put("JetwashMachineStatus",radioJetValue);
            Summary_obj.put("RollingMachineStatus",radioRollingValue);
            Summary_obj.put("SandingMachineStatus",radioSandingValue);
            Summary_array.put(Summary_obj);
            jsonRequest.put("CPMHMSubmission",Summary_array);

            // Each detail object takes fixed slots of its row: 0 code, 1 name, 6 column name, 2
            // rate, 4 invoice quantity, 3 amount, 5 received value and 7 indent quantity.
            JSONArray Detail_array=new JSONArray();
            for(int i=0;i<dataList.size();i++){
                JSONObject Detail_obj=new JSONObject();
                Detail_obj.put("SubCategoryID", dataList.get(i).get(0));
                Detail_obj.put("SubCategoryName", dataList.get(i).get(1));
                Detail_obj.put("IndentsColumnName", dataList.get(i).get(6));
                Detail_obj.put("Rate", dataList.get(i).get(2));
                Detail_obj.put("InvoiceQty", dataList.get(i).get(4));
                Detail_obj.put("Amount", dataList.get(i).get(3));
                Detail_obj.put("ReceivedQty", dataList.get(i).get(5));
                Detail_obj.put("IndentQty",dataList.get(i).get(7));
                Detail_array.put(Detail_obj);
            }
            jsonRequest.put("CPMMaterialDetails", Detail_array);

            // org.json on Android writes "/" as "\/", and the first replace undoes that. The
            // second replace removes escaped newlines, so a line break in the remarks is dropped
            // from the body.
            final String mRequestBody = jsonRequest.toString().replace("\\/","/").replace("\\n","");
            ContextHelper.prepare(this);
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    progressDialog.dismiss();
                    parseJsonData(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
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
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    return ApiHelper.headerMap("Content-Type", "application/json; charset=utf-8");
                }

            };
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(20 * 1000,
                    1,
                    1.0f));
            RequestSingleton.getInstance(this).addToRequestQueue(stringRequest);
        } catch (JSONException e) {
            // Only a failing put lands here, and nothing is sent.
            progressDialog.dismiss();
            Typeface fontface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
            CustomAlert alert = new CustomAlert();
            final Dialog dialog = alert.showAlertDialog(CpmCaptureDetails.this, fontface, "Something went wrong while establishing connection with serverd");
            ImageView yes_button = dialog.findViewById(R.id.yes);
            ImageView no_button = dialog.findViewById(R.id.no);
            yes_button.setVisibility(View.GONE);
            no_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            e.printStackTrace();
        }
    }

    /**
     * Row adapter over the activity's dataList. The ArrayAdapter's own item storage stays empty,
     * so getCount and getView read dataList directly.
     */
    public class DataAdapter extends ArrayAdapter<ArrayList<ArrayList<String>>> {
        public LayoutInflater layoutInflater;
        private ViewHolder holder;

        /**
         * The resource id 0 is never used, because getView inflates cpm_indent_list itself.
         */
        public DataAdapter(Context context, int i) {
            super(context, i);
            layoutInflater = LayoutInflater.from(CpmCaptureDetails.this);
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        /**
         * Inflates a fresh row on every call and ignores the recycled view, so each row gets its
         * own listeners bound to its position. The row shows the name, rate and invoice quantity,
         * then either the status spinner (Paintings) or the received-quantity input and amount.
         */
        @Override
        public View getView(final int position, View v, ViewGroup parent) {
            View row = layoutInflater.inflate(R.layout.cpm_indent_list, null);
            ViewHolder holder = new ViewHolder();
            holder.entryLayout = row.findViewById(R.id.ll_quant);
            holder.invoiceLayout = row.findViewById(R.id.ll_invoice);
            holder.spinnerLayout = row.findViewById(R.id.ll_spinner);
            holder.serialTVLayout = row.findViewById(R.id.ll_serialTV);

            holder.matName = row.findViewById(R.id.tv_matName);
            holder.rate = row.findViewById(R.id.tv_rate);
            holder.amount = row.findViewById(R.id.tv_amt);
            holder.invoiceQuantity = row.findViewById(R.id.tv_invoiceQuan);
            holder.receivedQuantity = row.findViewById(R.id.tv_recQuan);
            holder.workSpinner = row.findViewById(R.id.spinner_work);
            holder.serialNo = row.findViewById(R.id.tv_serialNo);

            holder.receivedQuantity.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            holder.matName.setText(dataList.get(position).get(1));
            holder.rate.setText(dataList.get(position).get(2));
            holder.invoiceQuantity.setText(dataList.get(position).get(4));
            // Paintings rows hide entryLayout and invoiceLayout, leaving the status spinner as the
            // row's input.
            if (getIntent().getStringExtra("CategoryID").equalsIgnoreCase("05") && getIntent().getStringExtra("CategoryName").equalsIgnoreCase("Paintings")) {
                holder.entryLayout.setVisibility(View.GONE);
                holder.invoiceLayout.setVisibility(View.GONE);
                holder.receivedQuantity.setText(dataList.get(position).get(6));

                // Rows with an invoice quantity above zero get spinnerListDeleted, which lacks
                // status ID "4"; rows with zero or an empty quantity get spinnerListNew. Example:
                // InvoiceQty "3" hides ID 4, while "0" shows it.
                if (dataList.get(position).get(4).length() > 0) {
                    if (Double.parseDouble(dataList.get(position).get(4)) > 0) {
                        spinnerList = spinnerListDeleted;
                    } else {
                        spinnerList = spinnerListNew;
                    }
                } else {
                    spinnerList = spinnerListNew;
                }

                Spinner1Adapter spinnerAdapter = new Spinner1Adapter(CpmCaptureDetails.this, spinnerList);
                holder.workSpinner.setAdapter(spinnerAdapter);
                // Slot 6 stores the last chosen status text, so a rebuilt row finds that status by
                // name, reselects it and copies it back into slot 5 for validate.
                if (dataList.get(position).get(6).length() > 0 ) {
                    for (int j = 0; j < spinnerList.size(); j++) {
                        if (spinnerList.get(j).get(1).equalsIgnoreCase(dataList.get(position).get(6))) {
                            holder.workSpinner.setSelection(j);
                            dataList.get(position).set(5, dataList.get(position).get(6));
                            break;
                        }
                    }
                }
            }
            else {
                // Category "06" also shows the row's serial number from slot 8.
                if (getIntent().getStringExtra("CategoryID").equalsIgnoreCase("06"))
                {
                    holder.serialTVLayout.setVisibility(View.VISIBLE);
                    holder.serialNo.setText(dataList.get(position).get(8));
                }
                holder.spinnerLayout.setVisibility(View.GONE);
                // The input is filled before the TextWatcher is attached, so restoring the saved
                // value does not change the total.
                holder.receivedQuantity.setText(dataList.get(position).get(5));
                holder.amount.setText(dataList.get(position).get(3));
            }
            // Keeps slot 3 and the invoice total in step with the typed quantity.
            // beforeTextChanged records the old amount, onTextChanged computes the new one, and
            // afterTextChanged moves the total by the difference.
            holder.receivedQuantity.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    if (dataList.get(position).get(3).length() > 0) {
                        tempsum = Double.valueOf(dataList.get(position).get(3));
                    } else tempsum = 0.0;

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Stores the typed text in slot 5. A lone "." becomes "0.0", and an empty or
                    // "." rate becomes "0.0", so the parsing below succeeds.
                    if (!s.equals("") && s.length() > 0) {
                        dataList.get(position).set(5, s.toString());
                        Double rate, subAmount;
                        if ((dataList.get(position).get(5)).length() > 0) {
                            if (!(dataList.get(position).get(5)).equals("") && !(dataList.get(position).get(5)).equals(".")) {
                                if (dataList.get(position).get(2).equals("") || dataList.get(position).get(2).equals(".")) {
                                    dataList.get(position).set(2, "0.0");
                                }
                            } else {
                                dataList.get(position).set(5, "0.0");
                            }

                            // The amount is quantity times rate rounded to a whole number: 3 ×
                            // 12.5 = 37.5 gives "38.0".
                            Double d = Double.parseDouble(dataList.get(position).get(5));
                            rate = Double.parseDouble(dataList.get(position).get(2));
                            subAmount = d * rate;
                            roundOffamount = (double) Math.round(subAmount);
                            dataList.get(position).set(3, String.valueOf(roundOffamount));
                            holder.amount.setText(String.valueOf(roundOffamount));
                        }

                    } else {
                        // Clearing the field empties slots 5 and 3 and sets the new amount to
                        // zero, so afterTextChanged subtracts the old amount from the total.
                        dataList.get(position).set(5, "");
                        dataList.get(position).set(3, "");
                        roundOffamount = 0.0;
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                    // New total = old total − old row amount + new row amount. With iAmount
                    // "100.0", an old amount of 38.0 and a new amount of 50.0, the total becomes
                    // 112.0.
                    holder.amount.setText(dataList.get(position).get(3));
                    Double subtract = Double.valueOf(iAmount) - tempsum;
                    Double added = roundOffamount + subtract;
                    iAmount = String.valueOf(added);
                    invoiceAmt.setText(iAmount);
                }
            });

            // spinnerList is reassigned for each row, so the listener keeps this row's own list to
            // map the selected position back to a status.
            final ArrayList<ArrayList<String>> rowSpinnerList = spinnerList;
            holder.workSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // Position 0 is the placeholder, so choosing it clears slots 5 and 6, and
                    // validate then reports the row as empty.
                    if (i != 0) {

                        selectedSource = rowSpinnerList.get(i).get(1);
                        dataList.get(position).set(5, selectedSource);
                        dataList.get(position).set(6, selectedSource);
                    } else {

                        selectedSource = "";
                        dataList.get(position).set(5, "");
                        dataList.get(position).set(6, "");
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }

            });


            return row;
        }

        /**
         * Holds one row's views; getView creates a new one for each row rather than reusing it.
         */
        public class ViewHolder {
            public LinearLayout entryLayout, invoiceLayout, spinnerLayout, serialTVLayout;
            public TextView matName, rate, amount, invoiceQuantity, serialNo;
            public EditText receivedQuantity;
            public Spinner workSpinner;

        }
    }
}
