/*
 * Re-captures a CPM indent and invoice that already has a rejection record, then either submits it
 * or passes it on to the photo step. On create, the screen fills its header from intent extras and
 * posts a "CPM Materials NEW" request. parseJson turns the reply into material rows in dataList,
 * two work-status lists and the earlier answers, and setData writes those answers into the form.
 * DataAdapter draws each row and writes every edit straight back into dataList, which validation,
 * submission and the next screen all read. The Next button runs validate and then validate1:
 * painting indents are posted through hitService, and other indents continue to
 * CpmPhotoCaptureScreen.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import androidx.appcompat.app.AppCompatActivity;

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

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import app.util.ApiHelper;
import app.support.ContextHelper;

/**
 * An indent is in painting mode when the CategoryID extra equals "05" and the CategoryName extra
 * equals "Paintings", both ignoring case. The same test is repeated in several methods, and it
 * picks work-status spinners and machine questions instead of received quantities. Both extras
 * must be present, since a null one throws when it is compared.
 */
public class RejectCpmCaptureDetails extends AppCompatActivity {

    /**
     * Created once the material list is parsed. It reads rows straight from dataList, so its own
     * ArrayAdapter item storage stays empty.
     */
    public DataAdapter dataAdapter;
    private TextView indentNo, indentQuant, invoiceNo, invoiceDate, receivedDate,supplierAgreedQtyTV,supplierQtyRectifiedTV,supplierRemarksTV;
    private TextView invoiceAmt, invoiceQuantity;
    private NonScrollListView listView;
    private Button nextButton;
    private ImageView captureBack;
    private RadioGroup qltyGroup, workGroup,jetMachineGroup,rollingGroup,sandingGroup;
    private LinearLayout receivedDateLL,supplierAgreedQtyLL,jetMachineLayout,rollingLayout,sandingLayout;
    private ProgressDialog progressDialog;
    private CardView indentLayout;
    private LinearLayout workLay;


    /**
     * Work-status choices for the row spinners. Both lists start with the same placeholder row (ID
     * "-1", text "Select Status"). spinnerListNew holds every status from the server, and
     * spinnerListDeleted holds all of them except the one with ID "4".
     */
    private ArrayList<ArrayList<String>> spinnerListDeleted,spinnerListNew;
    private RadioButton yesQlty, noQlty, yesWork, noWork;
    private EditText remarksEt;
    private TextView remarksTv;
    private Calendar cal;
    private SimpleDateFormat dateFormatter;
    /**
     * tempsum holds a row's amount just before its quantity text changes, and roundOffamount holds
     * the rounded amount just after. The text watcher uses the pair to adjust the invoice total.
     */
    private Double roundOffamount, tempsum;
    /**
     * Invoice date in epoch milliseconds, used as the earliest date the received-date picker
     * allows. It stays null when the invoice date text does not parse.
     */
    private Long iDate;
    public Boolean clicked = false;
    /**
     * Running invoice total, kept as text. It starts at "0" and changes only by the difference
     * that a received-quantity edit makes to its row's amount.
     */
    private String iAmount = "0";
    /**
     * One row per material, each a list of nine strings: 0 sub-category code, 1 sub-category name,
     * 2 rate per piece, 3 amount, 4 invoice quantity, 5 current entry (the received quantity, or
     * the chosen work status in painting mode), 6 indents column name (the saved work status), 7
     * indent value, 8 previously received quantity. Slots 3 and 5 start empty and are filled by
     * edits.
     */
    private ArrayList<ArrayList<String>> dataList;
    /**
     * Answers sent on submit. They begin as the server's saved text in setData, and checking a
     * radio button in the matching group replaces them with "YES" or "NO".
     */
    private String radioQltyValue = "", radioWorkValue = "";
    /**
     * Text of the most recently chosen work status across all rows. Picking the placeholder stores
     * an empty string.
     */
    private String selectedSource = "Select Status";
    private String radioJetValue = "", radioRollingValue = "",radioSandingValue="";
    /**
     * Earlier rejection record in a fixed order: 0 quality status, 1 work satisfied, 2 received
     * date, 3 school id, 4 supplier agreed quantity, 5 supplier quality rectified, 6 supplier
     * remarks.
     */
    private ArrayList<String> rejectionList;

    /**
     * Reassigned by every painting row as it is drawn, so it holds whichever list the most
     * recently drawn row used. Each row keeps its own reference through a local copy.
     */
    private ArrayList<ArrayList<String>> spinnerList = new ArrayList<ArrayList<String>>();


    /**
     * Set while parsing when any Internal Walls or External Walls row was already saved as "Fully
     * Completed". validate1 then asks for confirmation before that wall type's status is moved
     * away from that value.
     */
    private boolean internalFlag=false,externalFlag=false;

//    ###############Hit download data Service#######################################
    private void downloadData() {
        // The request carries the user, version and phase, plus the indent, invoice and category
        // from the intent. parseJson handles the reply.
        String baseUrl = ApiHelper.buildUrl(new StringBuilder(), "ValidateFEDetails");
        JSONObject jsonObject = ApiHelper.createJsonObject(progressDialog);

        try {
            jsonObject.put("User_Name",Common.getUserName());
            jsonObject.put("Version", Common.getVersion());
            jsonObject.put("SCH_Phase", Common.getPhase());
            jsonObject.put("Module", "CPM Materials NEW");
            jsonObject.put("InvoiceNumber",getIntent().getStringExtra("InvoiceNumber"));
            jsonObject.put("IndentNumber",getIntent().getStringExtra("IndentNumber"));
            jsonObject.put("CategoryID",getIntent().getStringExtra("CategoryID"));


            // Serialized once, so getBody sends the same bytes on every attempt, including the
            // retry.
            final String mRequestBody = jsonObject.toString();
            ContextHelper.prepare(this);
            // On success the progress dialog closes before parsing, so it is already gone if
            // parseJson shows an alert.
            StringRequest stringRequest = new StringRequest(Request.Method.POST, baseUrl, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    progressDialog.dismiss();
                    parseJson(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network failure or timeout leaves the screen open with only the
                    // acknowledging button, which just closes the alert. dataList stays empty.
                    progressDialog.dismiss();
                    Typeface myfont = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    CustomAlert customAlert = new CustomAlert();
                    final Dialog dialog = customAlert.showAlertDialog(RejectCpmCaptureDetails.this, myfont, getResources().getString(R.string.server_error));

                    ImageView yesBtn = dialog.findViewById(R.id.yes);
                    ImageView noBtn = dialog.findViewById(R.id.no);

                    // CustomAlert dialogs carry two image buttons. Each caller hides one and gives
                    // the other a handler; here the "yes" image only dismisses.
                    noBtn.setVisibility(View.GONE);

                    yesBtn.setOnClickListener(new View.OnClickListener() {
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
                        // The body is the JSON text as UTF-8. If that charset were unavailable,
                        // the error is logged and the request goes out with no body.
                        return mRequestBody == null ? null : mRequestBody.getBytes("utf-8");
                    } catch (UnsupportedEncodingException uee) {
                        VolleyLog.e("Unsupported Encoding while trying to get the bytes of %s using %s", mRequestBody, "utf-8");
                        return null;
                    }
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {

                    // The content type is declared both as a header and through
                    // getBodyContentType, with the same value.
                    return ApiHelper.headerMap("Content-Type", "application/json; charset=utf-8");
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }

            };
            // Volley waits 20 seconds and then retries once. With a backoff multiplier of 1.0 the
            // retry's timeout doubles to 40 seconds, and only after that does the error listener
            // run.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                    20000,
                    1,
                    1.0f));


            // The request runs asynchronously through the shared queue, so downloadData returns
            // before any response arrives.
            RequestSingleton.getInstance(this).addToRequestQueue(stringRequest);

        } catch (JSONException e) {
            // Reached only when building the request body fails. The alert reports a server
            // exception and the screen stays open.
            e.printStackTrace();
            progressDialog.dismiss();

            Typeface myfont = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
            CustomAlert customAlert = new CustomAlert();
            final Dialog dialog = customAlert.showAlertDialog(RejectCpmCaptureDetails.this, myfont, getResources().getString(R.string.server_exception));

            ImageView yesBtn = dialog.findViewById(R.id.yes);
            ImageView noBtn = dialog.findViewById(R.id.no);

            noBtn.setVisibility(View.GONE);

            yesBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

        }

    }


//    ############Initializing views#######################################
    private void intializingViews() {
        // Must run before downloadData, because it creates progressDialog and the empty dataList
        // that the request and its parser use.
        indentNo = (TextView) findViewById(R.id.tv_indentNo);
        indentQuant = (TextView) findViewById(R.id.tv_indentQuant);
        invoiceNo = (TextView) findViewById(R.id.tv_invoiceNo);
        invoiceDate = (TextView) findViewById(R.id.tv_invoiceDate);
        invoiceAmt = (TextView) findViewById(R.id.invoice_amt_et);
        receivedDate = (TextView) findViewById(R.id.received_date_tv);
        listView = (NonScrollListView) findViewById(R.id.listview);
        nextButton = (Button) findViewById(R.id.next_btn);
        captureBack = (ImageView) findViewById(R.id.captureBack);
        qltyGroup = (RadioGroup) findViewById(R.id.radio_quality);
        workGroup = (RadioGroup) findViewById(R.id.radio_work);
        remarksEt = (EditText) findViewById(R.id.remarks_et);
        workLay = (LinearLayout) findViewById(R.id.work_layout);
        indentLayout= findViewById(R.id.indentdetails);

        jetMachineLayout=(LinearLayout) findViewById(R.id.ll_paint1);
        rollingLayout=(LinearLayout) findViewById(R.id.ll_paint2);
        sandingLayout=(LinearLayout) findViewById(R.id.ll_paint3);

        jetMachineGroup=(RadioGroup) findViewById(R.id.radio_jetMac);
        rollingGroup=(RadioGroup) findViewById(R.id.radio_rollMac);
        sandingGroup=(RadioGroup) findViewById(R.id.radio_sandMac);


        yesQlty = (RadioButton) findViewById(R.id.yes_qlty);
        noQlty = (RadioButton) findViewById(R.id.no_qlty);
        yesWork = (RadioButton) findViewById(R.id.yes_work);
        noWork = (RadioButton) findViewById(R.id.no_work);
        supplierAgreedQtyTV=(TextView) findViewById(R.id.supplierAgreedQtyTV);
        supplierQtyRectifiedTV=(TextView) findViewById(R.id.supplierQtyRectifiedTV);
        supplierRemarksTV=(TextView) findViewById(R.id.supplierRemarksTV);
        receivedDateLL =(LinearLayout) findViewById(R.id.receivedDateLL);
        supplierAgreedQtyLL =(LinearLayout) findViewById(R.id.supplierAgreedQtyLL);


        // Header fields come straight from the intent extras.
        indentNo.setText(getIntent().getStringExtra("IndentNumber"));
        indentQuant.setText(getIntent().getStringExtra("IndentQuantity"));
        invoiceNo.setText(getIntent().getStringExtra("InvoiceNumber"));
        invoiceDate.setText(getIntent().getStringExtra("InvoiceDate"));

        // Painting indents are submitted from this screen, so the button reads "Submit" and the
        // three machine-usage questions are shown.
        if(getIntent().getStringExtra("CategoryID").equalsIgnoreCase("05") && getIntent().getStringExtra("CategoryName").equalsIgnoreCase("Paintings")){
            nextButton.setText("Submit");

            jetMachineLayout.setVisibility(View.VISIBLE);
            rollingLayout.setVisibility(View.VISIBLE);
            sandingLayout.setVisibility(View.VISIBLE);
        }


        // Not cancelable, so neither back nor a touch outside can dismiss it while a request is
        // pending.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait....");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        // Created empty here. parseJson only appends to it, so rows from a second parse would
        // follow the first set instead of replacing it.
        dataList = new ArrayList<ArrayList<String>>();

        // Back closes this screen without saving anything.
        captureBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();

            }
        });
    }




//    ####################Parsing Json Data#########################

    private void parseJson(String response) {
        try {
            // Both lists are rebuilt on each parse. The placeholder row at index 0 is one shared
            // object, so spinner position 0 always means no status was chosen.
            spinnerListDeleted= new ArrayList<>();
            spinnerListNew= new ArrayList<>();
            //set the select source
            ArrayList<String> temp = new ArrayList();
            temp.add("-1");
            temp.add("Select Status");
            spinnerListNew.add(temp);
            spinnerListDeleted.add(temp);


            JSONObject jsonObject = new JSONObject(response);
            // An empty reply object falls through with no alert and no rows.
            if (jsonObject.length() > 0) {
                String type = jsonObject.optString("Status");
                // Response_Code is compared as text. Any value other than "200" shows the Status
                // text and leaves the screen open with no rows.
                if (jsonObject.optString("Response_Code").equalsIgnoreCase("200")) {
                    // getJSONArray throws when the key is absent. That sends control to the catch
                    // below, which closes the screen.
                    JSONArray cpm_indent_details = jsonObject.getJSONArray("CPM_Indent_Details");

                    for (int i = 0; i < cpm_indent_details.length(); i++) {
                        JSONObject object = cpm_indent_details.getJSONObject(i);

                        // The order of adds here sets the nine-slot row layout that the adapter,
                        // validation and submission rely on. Slots 3 and 5 start empty.
                        ArrayList<String> tempList = new ArrayList<>();
                        tempList.add(object.optString("SubCategoryCode"));
                        tempList.add(object.optString("SubCategoryName"));
                        tempList.add(object.optString("RatePerPiece"));
                        tempList.add("");
                        tempList.add(object.optString("InvoiceQty"));
                        tempList.add("");
                        tempList.add(object.optString("INDENTS_COLUMN_NAME"));
                        tempList.add(object.optString("IndentValue"));
                        tempList.add(object.optString("ReceivedQty"));
                        dataList.add(tempList);

                        // A wall row sets its flag only when its saved status is "Fully
                        // Completed"; any other saved status leaves the flag false.
                        if(object.optString("SubCategoryName").contains("Internal Walls")){

                            if(object.optString("INDENTS_COLUMN_NAME").equalsIgnoreCase("Fully Completed")){
                                internalFlag=true;
                            }


                        }
                        else if(object.optString("SubCategoryName").contains("External Walls")){
                            if(object.optString("INDENTS_COLUMN_NAME").equalsIgnoreCase("Fully Completed")){
                                externalFlag=true;
                            }

                        }

                    }



                    JSONArray cpmhm_workCompletion = jsonObject.getJSONArray("CPMHM_WorkCompletion");

                    for (int i = 0; i < cpmhm_workCompletion.length(); i++) {
                        JSONObject object = cpmhm_workCompletion.getJSONObject(i);

                        ArrayList<String> tempList = new ArrayList<>();
                        tempList.add(object.optString("ID"));
                        tempList.add(object.optString("WorkCompletionStatus"));

                        // Status ID "4" is offered only to rows without a positive invoice
                        // quantity, because spinnerListDeleted omits it. Every other status goes
                        // into both lists.
                        if(tempList.get(0).equalsIgnoreCase("4")){
                            spinnerListNew.add(tempList);
                        }
                        else {
                            spinnerListNew.add(tempList);
                            spinnerListDeleted.add(tempList);
                        }
                    }

                    JSONArray rejectArray = jsonObject.getJSONArray("CPM_HM_Rejection");
                    if (rejectArray != null) {

                        // Only the first element is read, and the array must have at least one. If
                        // it is empty, getJSONObject throws and the catch below shows an alert that
                        // closes the screen, so rejectionList and the adapter are never set.
                        JSONObject object = rejectArray.getJSONObject(0);

                        // Seven values in the order documented on the field; setData reads them by
                        // index.
                        rejectionList = new ArrayList();
                        rejectionList.add(object.optString("Pre_HM_Quality_Status"));
                        rejectionList.add(object.optString("Pre_Work_Satisfied"));
                        rejectionList.add(object.optString("Received_Date"));
                        rejectionList.add(object.optString("SCHOOL_ID"));
                        rejectionList.add(object.optString("Supplier_Aggred_QTY"));
                        rejectionList.add(object.optString("Supplier_Quality_Rectified"));
                        rejectionList.add(object.optString("Supplier_Remarks"));
                    }


                    // The adapter is always created, but it is attached and the form prefilled
                    // only when at least one row arrived. Otherwise the alert closes the screen.
                    dataAdapter = new DataAdapter(this, 0);
                    if(dataList.size()>0) {
                        listView.setAdapter(dataAdapter);
                        setData();
                    }else{
                        Typeface myfont = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                        CustomAlert customAlert = new CustomAlert();
                        String msg="No data available";

                        final Dialog dialog = customAlert.showAlertDialog(RejectCpmCaptureDetails.this, myfont, msg);

                        ImageView yesBtn = dialog.findViewById(R.id.yes);
                        ImageView noBtn = dialog.findViewById(R.id.no);

                        yesBtn.setVisibility(View.GONE);
                        noBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                              dialog.dismiss();
                              finish();
                            }
                        });
                    }

                } else {
                    Typeface myfont = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    CustomAlert customAlert = new CustomAlert();
                    // A reply other than "200" shows the server's Status text; acknowledging it
                    // only closes the alert.
                    final Dialog dialog = customAlert.showAlertDialog(RejectCpmCaptureDetails.this, myfont, type);

                    ImageView yesBtn = dialog.findViewById(R.id.yes);
                    ImageView noBtn = dialog.findViewById(R.id.no);

                    yesBtn.setVisibility(View.GONE);
                    noBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                }
            }
        } catch (JSONException e) {
            // Malformed JSON or a missing array ends up here, and closing the alert also closes
            // the screen.
            e.printStackTrace();
            Typeface myfont = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
            CustomAlert customAlert = new CustomAlert();
            final Dialog dialog = customAlert.showAlertDialog(RejectCpmCaptureDetails.this, myfont, getResources().getString(R.string.server_exception));

            ImageView yesBtn = dialog.findViewById(R.id.yes);
            ImageView noBtn = dialog.findViewById(R.id.no);

            yesBtn.setVisibility(View.GONE);
            noBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    finish();
                }
            });
        }
    }

//    ################JSON data from the web service URL############################################

    private void parseJsonData(String response) {

        try {
            // Handles the submission reply from hitService.
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.length() > 0) {
                String type = jsonObject.optString("Status");
                // On success the server's Status text is shown, and acknowledging it opens
                // CPMDashboard. FLAG_ACTIVITY_CLEAR_TOP removes the activities above an existing
                // dashboard instance in the task.
                if (jsonObject.optString("Response_Code").equalsIgnoreCase("200")) {

                    Typeface myfont = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    CustomAlert customAlert = new CustomAlert();
                    final Dialog dialog = customAlert.showAlertDialog(RejectCpmCaptureDetails.this, myfont, type);

                    ImageView yesBtn = dialog.findViewById(R.id.yes);
                    ImageView noBtn = dialog.findViewById(R.id.no);

                    noBtn.setVisibility(View.GONE);

                    yesBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();


                            Intent intent3 = new Intent(RejectCpmCaptureDetails.this, CPMDashboard.class);
                            intent3.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent3);
                        }
                    });
                } else {
                    // A failed submission shows the Status text and keeps the entered data on
                    // screen, so it can be sent again.
                    Typeface myfont = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    CustomAlert customAlert = new CustomAlert();
                    final Dialog dialog = customAlert.showAlertDialog(RejectCpmCaptureDetails.this, myfont, type);

                    ImageView yesBtn = dialog.findViewById(R.id.yes);
                    ImageView noBtn = dialog.findViewById(R.id.no);

                    yesBtn.setVisibility(View.GONE);
                    noBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                }
            }
        } catch (JSONException e) {
            // A reply that is not valid JSON is only logged. The caller has already closed the
            // progress dialog, so the user sees no message.
            e.printStackTrace();
        }
    }


    private void setData() {

        // In painting mode the supplier agreed quantity row is hidden; other categories show it.
        if(getIntent().getStringExtra("CategoryID").equalsIgnoreCase("05") && getIntent().getStringExtra("CategoryName").equalsIgnoreCase("Paintings")){
            supplierAgreedQtyLL.setVisibility(View.GONE);
        }
        else {
            supplierAgreedQtyLL.setVisibility(View.VISIBLE);
        }

        // Requires rejectionList to hold seven entries. parseJson fills it before calling this
        // method.
        receivedDate.setText(rejectionList.get(2));
        supplierAgreedQtyTV.setText(rejectionList.get(4));
        supplierQtyRectifiedTV.setText(rejectionList.get(5));
        supplierRemarksTV.setText(rejectionList.get(6));



        // Seeds the answers with the server's saved text. Checking a button below fires the group
        // listeners registered in onCreate, which replace that text with "YES" or "NO".
        radioQltyValue = rejectionList.get(0);
        radioWorkValue = rejectionList.get(1);

        // Any value other than "Yes" (ignoring case), including an empty one, checks the No
        // button.
        if (rejectionList.get(0).equalsIgnoreCase("Yes")){
            yesQlty.setChecked(true);
        }else {
            noQlty.setChecked(true);
        }

        if (rejectionList.get(1).equalsIgnoreCase("Yes")){
            yesWork.setChecked(true);
        }else {
            noWork.setChecked(true);
        }

        // When both earlier answers were Yes, the four buttons stop responding to taps, which
        // locks those answers.
        if(rejectionList.get(0).equalsIgnoreCase("Yes") && rejectionList.get(1).equalsIgnoreCase("Yes")){
            yesQlty.setClickable(false);
            noQlty.setClickable(false);
            yesWork.setClickable(false);
            noWork.setClickable(false);
        }

    }



    /**
     * Backed by the outer dataList instead of the ArrayAdapter's own items. getCount supplies the
     * row count, and getView reads rows by position.
     */
    public class DataAdapter extends ArrayAdapter<ArrayList<ArrayList<String>>> {
        public LayoutInflater layoutInflater;
        private ViewHolder holder;

        /**
         * Resource 0 is never used for inflation, because getView inflates cpm_indent_list itself.
         */
        public DataAdapter(Context context, int resource) {
            super(context, resource);
            layoutInflater = LayoutInflater.from(RejectCpmCaptureDetails.this);

        }

        @Override
        public int getCount() {
            return dataList.size();
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // A new row view is inflated on every call and convertView is not reused. Each call
            // therefore attaches fresh listeners to fresh widgets, and everything a row shows must
            // be rebuilt from dataList.
            convertView = layoutInflater.inflate(R.layout.cpm_indent_list, null);
            final ViewHolder holder = new ViewHolder();
            holder.entryLayout = (LinearLayout) convertView.findViewById(R.id.ll_quant);
            holder.invoiceLayout = (LinearLayout) convertView.findViewById(R.id.ll_invoice);
            holder.spinnerLayout = (LinearLayout) convertView.findViewById(R.id.ll_spinner);
            holder.matName = (TextView) convertView.findViewById(R.id.tv_matName);
            holder.rate = (TextView) convertView.findViewById(R.id.tv_rate);
            holder.amount = (TextView) convertView.findViewById(R.id.tv_amt);
            holder.invoiceQuantity = (TextView) convertView.findViewById(R.id.tv_invoiceQuan);
            holder.receivedQuantity = (EditText) convertView.findViewById(R.id.tv_recQuan);
            holder.workSpinner = (Spinner) convertView.findViewById(R.id.spinner_work);
            holder.prevInvoiceQtyLL = (LinearLayout) convertView.findViewById(R.id.prevInvoiceQtyLL);
            holder.prevInvoiceQtyTV = (TextView) convertView.findViewById(R.id.prevInvoiceQtyTV);

            // Accepts digits and a decimal point, matching the Double parsing in the watcher and
            // in validation.
            holder.receivedQuantity.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

            //set previous invoice qty
            if (getIntent().getStringExtra("CategoryID").equalsIgnoreCase("05") && getIntent().getStringExtra("CategoryName").equalsIgnoreCase("Paintings")) {
                holder.prevInvoiceQtyLL.setVisibility(View.GONE);
            }else {
                holder.prevInvoiceQtyLL.setVisibility(View.VISIBLE);
            }

            holder.matName.setText(dataList.get(position).get(1));
            holder.rate.setText(dataList.get(position).get(2));
            holder.invoiceQuantity.setText(dataList.get(position).get(4));

            // The previous-quantity label shows slot 8, the quantity already received, which
            // validation uses as a lower bound.
            holder.prevInvoiceQtyTV.setText(dataList.get(position).get(8));


            // Painting rows hide quantity entry and invoice details, and put the saved work status
            // from slot 6 into the hidden quantity field.
            if(getIntent().getStringExtra("CategoryID").equalsIgnoreCase("05") && getIntent().getStringExtra("CategoryName").equalsIgnoreCase("Paintings")){
                holder.entryLayout.setVisibility(View.GONE);
                holder.invoiceLayout.setVisibility(View.GONE);
                holder.receivedQuantity.setText(dataList.get(position).get(6));


                // Rows with a non-empty, positive invoice quantity get the list without status
                // "4". An invoice quantity of "0" or "" picks spinnerListNew instead.
                if(dataList.get(position).get(4).length()>0 && Double.parseDouble(dataList.get(position).get(4))>0){
                    spinnerList= spinnerListDeleted;
                }
                else {
                    spinnerList= spinnerListNew;

                }

                Spinner1Adapter adapter = new Spinner1Adapter(RejectCpmCaptureDetails.this, spinnerList);
                holder.workSpinner.setAdapter(adapter);

                // Preselects the saved status by matching its text, ignoring case, against each
                // entry's name. It also copies the status into slot 5, so validation sees it
                // before the user touches the spinner. If nothing matches, slot 5 is left as it
                // was.
                if(dataList.get(position).get(6).length()>0) {
                    for (int i = 0; i < spinnerList.size(); i++) {
                        if (spinnerList.get(i).get(1).equalsIgnoreCase(dataList.get(position).get(6))) {
                            holder.workSpinner.setSelection(i);
                            dataList.get(position).set(5, dataList.get(position).get(6));
                            break;
                        }
                    }
                }
            }
            else {
                // Other categories hide the spinner and show the entered quantity and its amount
                // from slots 5 and 3.
                holder.spinnerLayout.setVisibility(View.GONE);
                holder.receivedQuantity.setText(dataList.get(position).get(5));
                holder.amount.setText(dataList.get(position).get(3));
            }


            // Attached after the fields are filled, so prefilling neither recalculates an amount
            // nor changes the invoice total.
            holder.receivedQuantity.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    // Captures the row's amount before the edit, so afterTextChanged can take it
                    // out of the total. An empty amount counts as 0.
                    if (dataList.get(position).get(3).length() > 0) {
                        tempsum = Double.valueOf(dataList.get(position).get(3));
                    } else {
                        tempsum = 0.0;
                    }
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Empty text and a lone "." clear the row's quantity and amount instead of
                    // being parsed.
                    if (s.length() > 0 && !s.toString().equals(".")) {
                        dataList.get(position).set(5, s.toString());

                        if (dataList.get(position).get(5).length() > 0) {
                            // The amount is rate times quantity, rounded to a whole number. For
                            // example, a rate of 12.5 and a quantity of 3 give 37.5, which
                            // Math.round turns into 38.0.
                            Double receivedQnty = Double.parseDouble(dataList.get(position).get(5));
                            Double rate = Double.parseDouble(dataList.get(position).get(2));
                            Double amount = rate * receivedQnty;
                            roundOffamount = (double) Math.round(amount);
                            dataList.get(position).set(3, String.valueOf(roundOffamount));
                            holder.amount.setText(String.valueOf(roundOffamount));
                        }
                    } else {
                        dataList.get(position).set(5, "");
                        dataList.get(position).set(3, "");
                        roundOffamount = 0.0;
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Swaps the old row amount in the total for the new one. With a total of
                    // "50.0", an old amount of 50 and a new amount of 38, the total becomes 50 -
                    // 50 + 38 = 38.0. Clearing the text sets roundOffamount to 0, so the row drops
                    // out of the total.
                    holder.amount.setText(dataList.get(position).get(3));
                    Double restAmt = (Double.valueOf(iAmount) - tempsum);
                    Double amtSum = roundOffamount + restAmt;
                    iAmount = String.valueOf(amtSum);
                    invoiceAmt.setText(iAmount);
                }
            });


            // Copied to a final local because the spinnerList field is reassigned as other rows
            // are drawn. The listener must index the same list its spinner was given.
            final ArrayList<ArrayList<String>> rowSpinnerList = spinnerList;
            holder.workSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int pos, long id) {
                    // Position 0 is the shared "Select Status" placeholder and clears slots 5 and
                    // 6. Any other pick writes the status name into both slots, so the submitted
                    // entry and the saved column name match.
                    if (pos != 0) {
                        selectedSource = rowSpinnerList.get(pos).get(1);
                        dataList.get(position).set(5, selectedSource);
                        dataList.get(position).set(6, selectedSource);
                    } else {
                        selectedSource = "";
                        dataList.get(position).set(5, "");
                        dataList.get(position).set(6, "");
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parentView) {

                }
            });

            return convertView;
        }

        /**
         * Plain holder for one row's widgets. A new one is made on every getView call, and it is
         * not stored on the view.
         */
        public class ViewHolder {
            public TextView matName;
            public EditText receivedQuantity;
            public TextView rate;
            public TextView invoiceQuantity;
            public TextView amount;
            public Spinner workSpinner;
            public LinearLayout entryLayout;
            public LinearLayout spinnerLayout;
            public LinearLayout invoiceLayout;
            public TextView prevInvoiceQtyTV;
            public LinearLayout prevInvoiceQtyLL;

        }
    }


//    #############Validation Methods#############################
    //Validate the entered data

    private boolean validate() {

        // The first failing check shows an alert and returns false, so problems are reported one
        // at a time. Painting mode requires a real status in every row (an empty slot 5, or text
        // containing "Select", fails) and answers to all three machine questions.
        if(getIntent().getStringExtra("CategoryID").equalsIgnoreCase("05") && getIntent().getStringExtra("CategoryName").equalsIgnoreCase("Paintings")) {

            for(int i=0;i<dataList.size();i++){
                if (dataList.get(i).get(5).length() <= 0) {
                    AlertUser(dataList.get(i).get(1) + " " + "work status cannot be empty");
                    return false;
                }
                else if(dataList.get(i).get(5).contains("Select")){
                    AlertUser(dataList.get(i).get(1)+" "+"work status cannot be empty");
                    return false;
                }
            }

            if(radioJetValue.equals("") || radioJetValue.length()<0){
                AlertUser("Please select whether painting team used jet wash machines");
                return false;
            }
            else if(radioRollingValue.equals("") || radioRollingValue.length()<0){
                AlertUser("Please select whether painting team used rolling machines");
                return false;
            }
            else if(radioSandingValue.equals("") || radioSandingValue.length()<0){
                AlertUser("Please select whether painting team used sanding machines");
                return false;
            }

        }
       else {
            // Other categories require each received quantity to lie between the previously
            // received quantity and the invoice quantity, both inclusive. With an invoice quantity
            // of 10 and a previous quantity of 6, entering 4 or 12 fails, while 6 to 10 passes.
            for (int i = 0; i < dataList.size(); i++) {
                if (dataList.get(i).get(5).length() <= 0) {
                    AlertUser(dataList.get(i).get(1) + " " + "received quantity cannot be empty");
                    return false;
                } else if (Double.valueOf(dataList.get(i).get(5)) > Double.valueOf(dataList.get(i).get(4))) {
                    AlertUser(dataList.get(i).get(1) + " " + "received quantity cannot be more than Invoice quantity");
                    return false;
                }
                else if (Double.valueOf(dataList.get(i).get(5)) < Double.valueOf(dataList.get(i).get(8))) {
                    AlertUser(dataList.get(i).get(1) + " " + "received quantity cannot be less than previous entered quantity");
                    return false;
                }
            }


            // The work question is checked only in this branch, because painting mode hides its
            // layout.
            if (radioWorkValue.equals("") || radioWorkValue.length() < 0) {
                AlertUser("Please select whether work is satisfied or not");
                return false;
            }
        }


        // These checks apply to both modes: a received date, a quality answer and non-blank
        // remarks.
        if(receivedDate.getText() ==null || receivedDate.getText().toString().length()==0){
            AlertUser("Received Date should not be empty");
            return false;
        }

        else if(radioQltyValue.equals("") || radioQltyValue.length()<0){
            AlertUser("Please select whether quality is satisfied or not");
            return false;
        }

        else if(ApiHelper.trimmedLength(remarksEt)<0 || remarksEt.getText().toString()==null || remarksEt.getText().toString().trim().equals("")){
            AlertUser("Please enter the remarks");
            return false;
        }

        return true;
    }

    //method to check for changed received qty and moving the screens
    private void validate1(){
        // Runs only after validate has passed. In painting mode the rows are stored in Common and
        // submitted from this screen, after a confirmation if a wall status is being moved off
        // "Fully Completed".
        if(getIntent().getStringExtra("CategoryID").equalsIgnoreCase("05") && getIntent().getStringExtra("CategoryName").equalsIgnoreCase("Paintings")) {


            Common.setCpmMaterialList(dataList);

            int countFlag=0;
            // Counts wall rows whose type had a "Fully Completed" row on the server and whose
            // chosen status in slot 5 is something else. For example, with internalFlag set, an
            // Internal Walls row changed to any other status raises the count to 1 and brings up
            // the confirmation.
            for(int i=0;i<dataList.size();i++){
                if(dataList.get(i).get(1).contains("Internal Walls")){

                    if(internalFlag) {

                        if (!dataList.get(i).get(5).equalsIgnoreCase("Fully Completed")) {
                            countFlag++;
                        }
                    }
                }
                else if(dataList.get(i).get(1).contains("External Walls")){

                    if(externalFlag){
                        if (!dataList.get(i).get(5).equalsIgnoreCase("Fully Completed")) {
                            countFlag++;
                        }
                    }

                }
            }
            if(countFlag>0){
                AlertDialog alertDialog = new AlertDialog.Builder(RejectCpmCaptureDetails.this).create();
                alertDialog.setCancelable(false);
                alertDialog.setTitle(R.string.app_name);
                alertDialog.setMessage("Internal and External walls status cannot be changed. Do you want to proceed");
                // "yes" submits anyway; "no" only closes the dialog and leaves the choices
                // unchanged.
                alertDialog.setButton2("yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        hitService();
                    }
                });
                alertDialog.setButton("no", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                // Showing Alert Message
                alertDialog.show();
            }
            else {
                hitService();
            }

        }

        else {


            // Each string collects material names, separated by commas, for one warning.
            String receivedQtyZero = "";
            String changedReceivedQty = "";

            for (int i = 0; i < dataList.size(); i++) {
                // A row received below its invoice quantity is listed for a confirmation. A row
                // with a non-zero invoice quantity and zero received is listed as an error. For
                // example, invoice 10 and received 0 lands in both lists, and the zero check then
                // wins.
                if (Double.valueOf(dataList.get(i).get(5)) < Double.valueOf(dataList.get(i).get(4))) {
                    if (changedReceivedQty.length() == 0) {
                        changedReceivedQty = dataList.get(i).get(1);
                    } else {
                        changedReceivedQty = changedReceivedQty + ", " + dataList.get(i).get(1);
                    }
                }

                if (Double.valueOf(dataList.get(i).get(4)) != 0 && Double.valueOf(dataList.get(i).get(5)) == 0) {
                    if (receivedQtyZero.length() == 0) {
                        receivedQtyZero = dataList.get(i).get(1);
                    } else {
                        receivedQtyZero = receivedQtyZero + ", " + dataList.get(i).get(1);
                    }
                }
            }


            // A zero quantity blocks progress outright and takes priority over the shortfall
            // confirmation.
            if (receivedQtyZero.length() > 0) {
                AlertUser("The received quantity should not be 0 for any material");
            } else if (changedReceivedQty.length() > 0) {
                String msg = " Received Qty is less than Invoice Qty for these materials. " + changedReceivedQty + ".  Do you want to proceed";
                android.app.AlertDialog alertDialog = new android.app.AlertDialog.Builder(RejectCpmCaptureDetails.this).create();
                alertDialog.setCancelable(false);
                alertDialog.setTitle(R.string.app_name);
                alertDialog.setMessage(msg);
                // Confirming the shortfall opens the photo screen with the same extras as
                // moveToPhotoCaptureScreen, except the three machine statuses.
                alertDialog.setButton2("yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Common.setCpmMaterialList(dataList);
                        Intent intent3 = new Intent(getApplicationContext(), CpmPhotoCaptureScreen.class);
                        intent3.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent3.putExtra("SchoolId", getIntent().getStringExtra("SchoolId"));
                        intent3.putExtra("CategoryID", getIntent().getStringExtra("CategoryID"));
                        intent3.putExtra("CategoryName", getIntent().getStringExtra("CategoryName"));
                        intent3.putExtra("IndentNumber", getIntent().getStringExtra("IndentNumber"));
                        intent3.putExtra("InvoiceNumber", getIntent().getStringExtra("InvoiceNumber"));
                        intent3.putExtra("InvoiceDate", getIntent().getStringExtra("InvoiceDate"));
                        intent3.putExtra("InvoiceAmt", invoiceAmt.getText().toString());
                        intent3.putExtra("ReceivedDate", receivedDate.getText().toString());
                        intent3.putExtra("QualityStatus", radioQltyValue);
                        intent3.putExtra("WorkCompletionStatus", radioWorkValue);
                        intent3.putExtra("Remarks", remarksEt.getText().toString());
                        intent3.putExtra("Flow", "Reject");
                        startActivity(intent3);
                    }
                });
                alertDialog.setButton("no", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                // Showing Alert Message
                alertDialog.show();
            } else if (radioQltyValue.equalsIgnoreCase("No") || radioWorkValue.equalsIgnoreCase("No") || radioJetValue.equalsIgnoreCase("No") || radioRollingValue.equalsIgnoreCase("No") || radioSandingValue.equalsIgnoreCase("No")) {
                // With no shortfall, any "No" answer (ignoring case) asks for confirmation first.
                // The machine answers stay empty unless their groups were checked.
                new android.app.AlertDialog.Builder(this)
                        .setCancelable(false)
                        .setTitle(R.string.app_name)
                        .setMessage("Supplier has already rectified. Do you want to proceed submitting the data?")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                moveToPhotoCaptureScreen();
                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        })
                        .show();
            } else {
                moveToPhotoCaptureScreen();
            }
        }
    }

    //method to alert the user when data is not filled in all the mandatory fields
    public void AlertUser(String alert) {

        // Shows the message in a CustomAlert whose only visible button is the "no" image. That
        // button closes the alert but not the screen.
        Typeface myfont = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
        CustomAlert customAlert = new CustomAlert();
        final Dialog dialog = customAlert.showAlertDialog(this, myfont, alert);

        ImageView yesBtn = dialog.findViewById(R.id.yes);
        ImageView noBtn = dialog.findViewById(R.id.no);

        yesBtn.setVisibility(View.GONE);
        noBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

//   #################Hit submission service#########################################################

    public void hitService() {

        progressDialog.setMessage("Please wait...");
        // Posts to the same endpoint as downloadData, but with a different Module value.
        String baseUrl = ApiHelper.buildUrl(ApiHelper.startUrl(progressDialog), "ValidateFEDetails");
        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.put("User_Name", Common.getUserName());
            jsonObject.put("Version", Common.getVersion());
            jsonObject.put("SCH_Phase", Common.getPhase());
            jsonObject.put("Module", "CPM HM SUBMISSION NEW");
            jsonObject.put("UDISE_Code", getIntent().getStringExtra("SchoolId"));

            // The header part is a one-element array holding the indent, invoice, dates, remarks
            // and the five yes/no answers. Image and location fields are sent as empty strings.
            JSONArray jsonArray = new JSONArray();
            JSONObject object = new JSONObject();
            object.put("IndentNumber", getIntent().getStringExtra("IndentNumber"));
            object.put("CategoryID", getIntent().getStringExtra("CategoryID"));
            object.put("CategoryName", getIntent().getStringExtra("CategoryName"));
            object.put("InvoiceNumber", getIntent().getStringExtra("InvoiceNumber"));
            object.put("InvoiceDate", getIntent().getStringExtra("InvoiceDate"));
            object.put("ReceivedDate", receivedDate.getText().toString());
            object.put("Image", "");
            object.put("Latitude", "");
            object.put("Longitude", "");
            object.put("Accuracy", "");
            object.put("Status", "OK");
            object.put("Remarks", remarksEt.getText().toString());
            object.put("QualityStatus", radioQltyValue);
            object.put("WorkCompletionStatus", radioWorkValue);

            object.put("JetwashMachineStatus", radioJetValue);
            object.put("RollingMachineStatus", radioRollingValue);
            object.put("SandingMachineStatus", radioSandingValue);

            jsonArray.put(object);

            jsonObject.put("CPMHMSubmission", jsonArray);


            JSONArray jsonArrayAm= new JSONArray();
            // One material entry per row, taken from the row slots: ID 0, name 1, indents column
            // 6, rate 2, invoice quantity 4, amount 3, received 5, indent quantity 7.
            for(int j=0;j< dataList.size();j++){
                JSONObject objectAm= new JSONObject();
                objectAm.put("SubCategoryID",dataList.get(j).get(0));
                objectAm.put("SubCategoryName",dataList.get(j).get(1));
                objectAm.put("IndentsColumnName",dataList.get(j).get(6));
                objectAm.put("Rate", dataList.get(j).get(2));
                objectAm.put("InvoiceQty", dataList.get(j).get(4));
                objectAm.put("Amount", dataList.get(j).get(3));
                objectAm.put("ReceivedQty", dataList.get(j).get(5));
                objectAm.put("IndentQty", dataList.get(j).get(7));
                jsonArrayAm.put(objectAm);
            }

            jsonObject.put("CPMMaterialDetails",jsonArrayAm);


            // org.json writes "/" as "\/", and the first replace undoes that. The second removes
            // escaped newline pairs, so remarks typed as two lines "a" and "b" are sent as "ab".
            final String mRequestBody = jsonObject.toString().replace("\\/", "/").replace("\\n", "");
                ContextHelper.prepare(this);
                // Success goes to parseJsonData and failure to a generic alert; both close the
                // progress dialog first.
                StringRequest stringRequest = new StringRequest(Request.Method.POST, baseUrl, new Response.Listener<String>() {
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
                    public Map<String, String> getHeaders() throws AuthFailureError {

                        return ApiHelper.headerMap("Content-Type", "application/json; charset=utf-8");
                    }

                    @Override
                    public String getBodyContentType() {
                        return "application/json; charset=utf-8";
                    }

                };
            // Same timing as the download: 20 seconds, then one retry at 40 seconds.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                    20000,
                    1,
                    1.0f));


            RequestSingleton.getInstance(this).addToRequestQueue(stringRequest);

        } catch (JSONException e) {
            // No request is queued when building the body fails; the alert only closes itself.
            progressDialog.dismiss();
            Typeface myfont = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
            CustomAlert customAlert = new CustomAlert();
            final Dialog dialog = customAlert.showAlertDialog(this, myfont, "Something went wrong while establishing connection with serverd");

            ImageView yesBtn = dialog.findViewById(R.id.yes);
            ImageView noBtn = dialog.findViewById(R.id.no);

            yesBtn.setVisibility(View.GONE);
            noBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            e.printStackTrace();
        }
    }

    //Method to move to Photo Capture Screen
    public void moveToPhotoCaptureScreen(){

        // Stores the rows in Common for the photo screen and passes the form values as extras,
        // with Flow set to "Reject". This screen is not finished, so back returns here with its
        // entries intact.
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
        intent.putExtra("Flow", "Reject");
        startActivity(intent);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout must be set before intializingViews looks up the widgets.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reject_cpm_capture_details);

        Window window = RejectCpmCaptureDetails.this.getWindow();

        // setStatusBarColor only takes effect when FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        window.setStatusBarColor(RejectCpmCaptureDetails.this.getResources().getColor(R.color.statusbar));
        intializingViews();

        // Starts the asynchronous download. Volley posts the response to the main thread later, so
        // the listeners registered below are already in place when setData checks the radio
        // buttons.
        downloadData();

        cal = Calendar.getInstance();

        dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

        // The InvoiceDate extra must start with a 10-character dd-MM-yyyy date. Shorter text
        // throws here, and text that does not parse leaves iDate null.
        String curDate = invoiceDate.getText().toString().substring(0, 10);
        try {
            iDate = dateFormatter.parse(curDate).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        final DatePickerDialog.OnDateSetListener datePickerDataSet = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // The chosen date is stored in cal, so the picker reopens on it. It is shown as
                // dd-MM-yyyy, the same text later sent as ReceivedDate.
                cal.set(year, monthOfYear, dayOfMonth);
                receivedDate.setText(dateFormatter.format(cal.getTime()));
                clicked = true;
            }

        };


        receivedDateLL.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Calendar calendar1 = Calendar.getInstance();
                int mDay = calendar1.get(Calendar.DAY_OF_MONTH);
                int num = -(mDay - 1);
                calendar1.add(Calendar.DAY_OF_MONTH, num);
                int nMonth = calendar1.get(Calendar.MONTH);
                if (nMonth == 0) {
                    calendar1.add(Calendar.MONTH, 3);
                } else if (nMonth == 1) {
                    calendar1.add(Calendar.MONTH, 2);
                } else if (nMonth == 2) {
                    calendar1.add(Calendar.MONTH, 1);
                } else if (nMonth == 3) {
                    calendar1.add(Calendar.MONTH, 0);
                } else if (nMonth == 4) {
                    calendar1.add(Calendar.MONTH, -1);
                } else if (nMonth == 5) {
                    calendar1.add(Calendar.MONTH, -2);
                } else if (nMonth == 6) {

                    calendar1.add(Calendar.MONTH, -3);
                } else if (nMonth == 7) {

                    calendar1.add(Calendar.MONTH, -4);
                } else if (nMonth == 8) {

                    calendar1.add(Calendar.MONTH, -5);
                } else if (nMonth == 9) {

                    calendar1.add(Calendar.MONTH, -6);
                } else if (nMonth == 10) {

                    calendar1.add(Calendar.MONTH, -7);
                } else if (nMonth == 11) {

                    calendar1.add(Calendar.MONTH, -8);
                } else if (nMonth == 12) {

                    calendar1.add(Calendar.MONTH, -9);
                }
                calendar1.add(Calendar.YEAR, -1);
                // The picker opens on cal: today at first, then the last chosen date.
                int Year = cal.get(Calendar.YEAR);
                int Month = cal.get(Calendar.MONTH);
                int Day = cal.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog datePicker = new DatePickerDialog(
                        RejectCpmCaptureDetails.this, datePickerDataSet, Year, Month, Day);

                datePicker.setTitle("Date");

                // received date cannot be earlier than the invoice date
                datePicker.getDatePicker().setMinDate(iDate);

                ApiHelper.showDatePicker(datePicker.getDatePicker(), datePicker);

            }
        });

        // Painting mode hides the work-satisfaction question, the indent details card and the
        // invoice amount.
        if(getIntent().getStringExtra("CategoryID").equalsIgnoreCase("05") && getIntent().getStringExtra("CategoryName").equalsIgnoreCase("Paintings")) {
            workLay.setVisibility(View.GONE);
            indentLayout.setVisibility(View.GONE);
            invoiceAmt.setVisibility(View.GONE);
        }

//       ##########RadioGroup on Checked Change Listener######################
        qltyGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Stores upper-case "YES" or "NO". Other checks compare these values ignoring
                // case.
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


        // Machine answers start empty and are set only by these listeners. validate requires all
        // three in painting mode.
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

        // Shows the starting total "0" until a quantity edit changes it.
        invoiceAmt.setText(iAmount);

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // validate1 runs only when every check passes, and it decides between submitting
                // and moving to the photo screen.
                if (validate()) {
                    validate1();
                }
            }
        });
    }


}
