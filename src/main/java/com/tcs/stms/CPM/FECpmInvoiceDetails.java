/*
 * Shows one invoice and its indent materials for verification. On start it posts to the
 * ValidateFEDetails service, fills the header fields and a non-scrolling list of materials from
 * the reply, and in the rejection flow pre-fills the earlier answers. Each material row is a list
 * of strings in dataList: the row editors write into it by index, and validate, the submit handler
 * and hitService read it back. The user answers the specification and quality questions, enters
 * quantities, and when both answers are yes also gives MBook details and a check-measurement date.
 * Submitting either hands the material list to the photo capture screen through Common or posts a
 * rejection or resubmission to the same service, with the "flow" extra choosing the Module name
 * for each call.
 */
package com.tcs.stms.CPM;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TableLayout;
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
import com.tcs.stms.helper.NonScrollListView;
import com.tcs.stms.helper.RequestSingleton;
import com.tcs.stms.ixtevo.IxtevoListActivity;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import app.support.ContextHelper;

/**
 * Reads the extras flow (regularFlow, rejectFlow or resubmissionFlow), CategoryID, InvoiceNumber,
 * IndentNumber, SchoolId, IndentQuantity and InvoiceDate from its intent. flow and CategoryID must
 * be present, because several methods call equalsIgnoreCase on them directly. Category "05"
 * switches the rows to live amount recalculation and adds extra warnings before a rejection is
 * sent.
 */
public class FECpmInvoiceDetails extends AppCompatActivity {

    /**
     * Non-scrolling list so that every material row is laid out at once inside the page.
     */
    private NonScrollListView listView;
    private TextView invoiceDate, indentNumber, indentQuantity, invoiceNumber, invoiceAmount, workDoneDate;
    private ImageView image, backBtn;
    /**
     * One entry per material row, indexed as: 0 SubCategoryName, 1 ReceivedQty, 2 RatePerPiece, 3
     * Amount, 4 InvoiceQty, 5 SubCategoryCode, 6 quantity typed by the user (starts ""), 7
     * Pre_FE_Invoice_QTY, 8 balance computed in resubmission (starts ""). It is rebuilt on each
     * details reply, and all numeric entries are parsed with Double.parseDouble where they are
     * used.
     */
    private ArrayList<ArrayList<String>> dataList;
    private LinearLayout note, indentLayout;
    private Button submitBtn;
    public DataAdapter dataAdapter;
    private String resultMsg;
    public ProgressDialog progressDialog;
    private RadioGroup specGroup, qltyGroup;
    private RadioButton specYes, specNo, qltyYes, qltyNo;
    /**
     * Header values copied from the details reply. imageStr is Base64 text that parseJson decodes
     * into the image view when it is non-empty.
     */
    private String invoiceAmountValue, workDoneDateValue, imageStr;
    private TableLayout radio_tl;
    private EditText mbookNoEt, pageFromEt, pageToEt, remarksEt;
    private TextView chkMeasureDate;
    /**
     * Sent as Remarks by hitService when either answer is not yes. It stays "NA" unless validate
     * reads remarksEt on the quality-no path, so resubmissions always send "NA".
     */
    private String remarks = "NA";
    private LinearLayout yesLayout;
    /**
     * Holds the last date picked for check measurement, or the current time if none has been
     * picked. The date picker opens on it.
     */
    public Calendar cal;
    private SimpleDateFormat dateFormatter;
    /**
     * roundOffamount keeps the most recent rounded row amount computed for category "05", and
     * tempsum keeps the amount captured just before an edit.
     */
    private Double roundOffamount;
    private Double tempsum;


    /**
     * "" means unanswered. The radio listeners write "YES" or "NO", and setData may first store
     * the server's own strings, so every comparison with these values is case-insensitive.
     */
    private String radioSpecValue = "", radioQltyValue = "";
    /**
     * Becomes true only in the date picker callback. validate refuses the both-yes path until it
     * is true, even if the date text was pre-filled.
     */
    public Boolean clicked = false;
    private LinearLayout mainLayout, supplierAgreedLL, supplierQtyRectifiedLL, supplierRemarksLL;
    private TextView supplierAgreedQtyTV, supplierQtyRectifiedTV, supplierRemarksTV;
    /**
     * Filled only in rejectFlow, indexed as: 0 Pre_HM_Quality_Status, 1 Pre_Work_Satisfied, 2
     * Received_Date, 3 SCHOOL_ID, 4 Supplier_Aggred_QTY, 5 Supplier_Quality_Rectified, 6
     * Supplier_Remarks, 7 FE_SPECIFICATION_STATUS.
     */
    private ArrayList<String> rejectionList = new ArrayList<>();
    /**
     * Set by the row watcher to the last position whose amount was recalculated.
     */
    private int previousPos = -1;
    /**
     * Number of rows whose typed quantity is below the invoice quantity. validate recounts it from
     * zero on every call, and the submit handler asks for confirmation when it is above zero.
     */
    private int count = 0;


    /**
     * Requests the invoice details for the intent's invoice, indent, category and school. Only the
     * callbacks dismiss the progress dialog, and a successful reply goes to parseJson.
     */
    private void downloadData() {
        // The same endpoint also takes submissions in hitService. The Module value in the body
        // tells the two calls apart.
        String url = ApiHelper.buildUrl(new StringBuilder(), "ValidateFEDetails");

        JSONObject jsonObject = ApiHelper.showProgressAndNewJson(progressDialog);
        try {
            jsonObject.put("User_Name", Common.getUserName());
            jsonObject.put("Version", Common.getVersion());
            jsonObject.put("SCH_Phase", Common.getPhase());
            // Maps the flow to the details Module: regularFlow, rejectFlow and resubmissionFlow
            // each get their own name. Any other flow value leaves Module out of the body.
            if (getIntent().getStringExtra("flow").equalsIgnoreCase("regularFlow")) {
                jsonObject.put("Module", "CPM FE MATERIALS");
            } else if (getIntent().getStringExtra("flow").equalsIgnoreCase("rejectFlow")) {
                jsonObject.put("Module", "CPM FE MATERIALS NEW");
            } else if (getIntent().getStringExtra("flow").equalsIgnoreCase("resubmissionFlow")){
                jsonObject.put("Module", "CPM FE MATERIALS REGETTING");
            }
            jsonObject.put("InvoiceNumber", getIntent().getStringExtra("InvoiceNumber"));
            jsonObject.put("IndentNumber", getIntent().getStringExtra("IndentNumber"));
            jsonObject.put("CategoryID", getIntent().getStringExtra("CategoryID"));
            jsonObject.put("UDISE_Code", getIntent().getStringExtra("SchoolId"));

            // Serialised once here. The final string is captured by getBody, so later changes to
            // jsonObject would not reach the request.
            final String mRequestBody = jsonObject.toString();
            ContextHelper.prepare(FECpmInvoiceDetails.this);
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // Dismissed before parsing, so the dialogs that parseJson may open are not
                    // hidden behind it.
                    progressDialog.dismiss();
                    parseJson(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network or server failure: shows the server_error text with only the yes
                    // button, which just closes the dialog and leaves the screen empty.
                    progressDialog.dismiss();
                    Typeface mTypeFace = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    CustomAlert alert = new CustomAlert();
                    final Dialog dialog = alert.showAlertDialog(FECpmInvoiceDetails.this, mTypeFace, getResources().getString(R.string.server_error));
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
                        // Sends the JSON text as UTF-8 bytes, matching the charset declared in the
                        // headers and in getBodyContentType.
                        return mRequestBody == null ? null : mRequestBody.getBytes("utf-8");
                    } catch (UnsupportedEncodingException uee) {
                        VolleyLog.e("Unsupported Encoding while trying to get the bytes of %s using %s", mRequestBody, "utf-8");
                        return null;
                    }
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> params = ApiHelper.headerMap("Content-Type", "application/json; charset=utf-8");
                    return params;
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };
            // 20000 ms initial timeout, with Volley's default retry count and backoff multiplier.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Queued on the app-wide request queue returned by the singleton, so the response
            // arrives on the main thread after onCreate has returned.
            RequestSingleton.getInstance(FECpmInvoiceDetails.this).
                    addToRequestQueue(stringRequest);

        } catch (JSONException e) {
            // Reached only if building the JSON fails. No request is sent, and the
            // server_exception text is shown instead.
            e.printStackTrace();
            progressDialog.dismiss();
            Typeface mTypeFace = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
            CustomAlert alert = new CustomAlert();
            final Dialog dialog = alert.showAlertDialog(FECpmInvoiceDetails.this, mTypeFace, getResources().getString(R.string.server_exception));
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
     * Binds every view and fills the header from the intent. It has to run before downloadData,
     * because parseJson writes into these views.
     */
    private void initialisingViews() {

        // The progress dialog cannot be dismissed by the user. It closes only when a request
        // callback or an error path dismisses it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait....");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        listView = (NonScrollListView) findViewById(R.id.listview);
        submitBtn = (Button) findViewById(R.id.submit);
        invoiceDate = (TextView) findViewById(R.id.tv_invoiceDate);
        indentNumber = (TextView) findViewById(R.id.tv_indentNo);
        indentQuantity = (TextView) findViewById(R.id.tv_indentQuant);
        invoiceNumber = (TextView) findViewById(R.id.tv_invoiceNo);
        invoiceDate = (TextView) findViewById(R.id.tv_invoiceDate);
        invoiceAmount = (TextView) findViewById(R.id.tv_invoiceAmt);
        workDoneDate = (TextView) findViewById(R.id.tv_recDate);
        image = (ImageView) findViewById(R.id.imageview);
        note = (LinearLayout) findViewById(R.id.tv_note);
        radio_tl = (TableLayout) findViewById(R.id.radio_ll);
        specGroup = (RadioGroup) findViewById(R.id.radio_spec);
        specYes = (RadioButton) findViewById(R.id.yes_spec);
        specNo = (RadioButton) findViewById(R.id.no_spec);
        qltyGroup = (RadioGroup) findViewById(R.id.radio_quality);
        qltyYes = (RadioButton) findViewById(R.id.yes_qlty);
        qltyNo = (RadioButton) findViewById(R.id.no_qlty);
        mbookNoEt = (EditText) findViewById(R.id.mbook_no_et);
        pageFromEt = (EditText) findViewById(R.id.page_from_et);
        pageToEt = (EditText) findViewById(R.id.page_to_et);
        chkMeasureDate =  (TextView) findViewById(R.id.chk_date_tv);
        remarksEt = (EditText) findViewById(R.id.remarks_et);
        yesLayout = (LinearLayout) findViewById(R.id.yes_ll);
        mainLayout = (LinearLayout) findViewById(R.id.main_layout);
        supplierAgreedQtyTV = (TextView) findViewById(R.id.supplierAgreedQtyTV);
        supplierQtyRectifiedTV = (TextView) findViewById(R.id.supplierQtyRectifiedTV);
        supplierRemarksTV = (TextView) findViewById(R.id.supplierRemarksTV);
        supplierAgreedLL = (LinearLayout) findViewById(R.id.supplierAgreedLL);
        supplierQtyRectifiedLL = (LinearLayout) findViewById(R.id.supplierQtyRectifiedLL);
        supplierRemarksLL = (LinearLayout) findViewById(R.id.supplierRemarksLL);

        // Indent and invoice header values come from the intent. Amount and received date are
        // filled later from the server reply.
        indentNumber.setText(getIntent().getStringExtra("IndentNumber"));
        indentQuantity.setText(getIntent().getStringExtra("IndentQuantity"));
        invoiceNumber.setText(getIntent().getStringExtra("InvoiceNumber"));
        invoiceDate.setText(getIntent().getStringExtra("InvoiceDate"));
        // Category "05" shows the note. The resubmission check below runs afterwards and hides it
        // again for that flow.
        if (getIntent().getStringExtra("CategoryID").equalsIgnoreCase("05"))
            note.setVisibility(View.VISIBLE);
        // Resubmission hides the specification and quality questions and the MBook section,
        // leaving only the quantities, so the radio values stay "".
        if (ApiHelper.isExtraEqual(this, "flow", "resubmissionFlow")){
            note.setVisibility(View.GONE);
            radio_tl.setVisibility(View.GONE);
            mainLayout.setVisibility(View.GONE);
            submitBtn.setText("Submit");
        }
        backBtn = (ImageView)findViewById(R.id.captureBack);
        // The back image just closes this screen without sending anything.
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Turns the details reply into header text, the material rows and, in rejectFlow, the earlier
     * answers. A reply that is not JSON, or that lacks a required array, is only printed and
     * leaves the screen unfilled.
     */
    private void parseJson(String response) {

        JSONArray jsonObjmain;

        try {
            // Reset before parsing so that a second reply never adds rows to the first.
            dataList = new ArrayList<ArrayList<String>>();
            JSONObject jsonObject = new JSONObject(response);
            // An empty reply object ends here with no dialog at all.
            if (jsonObject.length() > 0) {
                String status = jsonObject.optString("Status");


                // Response_Code is compared as text. Any value other than "200" shows Status as
                // the message.
                if (jsonObject.optString("Response_Code").equalsIgnoreCase("200")) {
                    invoiceAmountValue = jsonObject.optString("InvoiceAmount");
                    workDoneDateValue = jsonObject.optString("ReceivedDate");
                    imageStr = jsonObject.optString("Image");
                    invoiceAmount.setText(invoiceAmountValue);
                    workDoneDate.setText(workDoneDateValue);
                    jsonObjmain = jsonObject.getJSONArray("CPM_Indent_Details");
                    // Each element becomes one row in the index order documented on dataList. For
                    // example, an element with SubCategoryName "Bench", ReceivedQty "10",
                    // RatePerPiece "250", Amount "2500", InvoiceQty "10" gives the row [Bench, 10,
                    // 250, 2500, 10, code, "", previous qty, ""].
                    for (int i = 0; i < jsonObjmain.length(); i++) {
                        JSONObject jsonObjsub = jsonObjmain.getJSONObject(i);
                        ArrayList<String> subdataList = new ArrayList<String>();
                        subdataList.add(jsonObjsub.optString("SubCategoryName"));
                        subdataList.add(jsonObjsub.optString("ReceivedQty"));
                        subdataList.add(jsonObjsub.optString("RatePerPiece"));
                        subdataList.add(jsonObjsub.optString("Amount"));
                        subdataList.add(jsonObjsub.optString("InvoiceQty"));
                        subdataList.add(jsonObjsub.optString("SubCategoryCode"));
                        // Empty slot for the user's quantity (index 6), written by the row's text
                        // watcher.
                        subdataList.add("");
                        subdataList.add(jsonObjsub.optString("Pre_FE_Invoice_QTY"));
                        // Empty slot for the resubmission balance (index 8), written by the row's
                        // text watcher.
                        subdataList.add("");
                        dataList.add(subdataList);
                    }
                    workDoneDate.setText(workDoneDateValue);
                    // In rejectFlow the reply must carry CPM_HM_Rejection. Only its first element
                    // is read, into the order documented on rejectionList.
                    if (getIntent().getStringExtra("flow").equalsIgnoreCase("rejectFlow")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("CPM_HM_Rejection");
                        JSONObject rejection = jsonArray.optJSONObject(0);
                        rejectionList = new ArrayList<String>();
                        rejectionList.add(rejection.optString("Pre_HM_Quality_Status"));
                        rejectionList.add(rejection.optString("Pre_Work_Satisfied"));
                        rejectionList.add(rejection.optString("Received_Date"));
                        rejectionList.add(rejection.optString("SCHOOL_ID"));
                        rejectionList.add(rejection.optString("Supplier_Aggred_QTY"));
                        rejectionList.add(rejection.optString("Supplier_Quality_Rectified"));
                        rejectionList.add(rejection.optString("Supplier_Remarks"));
                        rejectionList.add(rejection.optString("FE_SPECIFICATION_STATUS"));//7
                    }
                    // Only a non-empty image string is decoded. StringToBitMap returns null if
                    // decoding fails.
                    if (imageStr != null && imageStr.length() > 0) {
                        Bitmap bitmap = StringToBitMap(imageStr);
                        image.setImageDrawable(new BitmapDrawable(getResources(), bitmap));
                    }
                    // The adapter reads dataList directly, so it is built after the rows exist.
                    dataAdapter = new DataAdapter(FECpmInvoiceDetails.this, 0);
                    if (dataList.size() > 0) {
                        listView.setAdapter(dataAdapter);
                        // setData runs only after the list has its adapter and only in rejectFlow,
                        // because it needs rejectionList filled above.
                        if (getIntent().getStringExtra("flow").equalsIgnoreCase("rejectFlow")) {
                            setData();
                        }
                    } else {
                        Typeface mTypeFace = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                        CustomAlert alert = new CustomAlert();
                        final Dialog dialog = alert.showAlertDialog(FECpmInvoiceDetails.this, mTypeFace, "No data available");
                        ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
                        ImageView no = (ImageView) dialog.findViewById(R.id.no);
                        yes.setVisibility(View.GONE);
                        no.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        });
                    }

                } else {
                    // Failure code: shows the server's Status text, and the no button only closes
                    // the dialog.
                    Typeface mTypeFace = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    CustomAlert alert = new CustomAlert();
                    final Dialog dialog = alert.showAlertDialog(FECpmInvoiceDetails.this, mTypeFace, status);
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
     * Handles the submission reply. On "200" the OK button returns to IxtevoListActivity with
     * CLEAR_TOP, which closes the screens above it if it is already in the task. Any other code
     * just shows Status.
     */
    private void parseJsonData(String response) {

        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.length() > 0) {
                // Status is kept in resultMsg and shown in both branches. An empty reply object
                // shows nothing.
                resultMsg = jsonObject.optString("Status");


                if (jsonObject.optString("Response_Code").equalsIgnoreCase("200")) {
                    Typeface mTypeFace = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    CustomAlert alert = new CustomAlert();
                    final Dialog dialog = alert.showAlertDialog(FECpmInvoiceDetails.this, mTypeFace, resultMsg);
                    ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
                    ImageView no = (ImageView) dialog.findViewById(R.id.no);
                    no.setVisibility(View.GONE);
                    yes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            startActivity(new Intent(FECpmInvoiceDetails.this, IxtevoListActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                        }
                    });
                } else {
                    Typeface mTypeFace = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    CustomAlert alert = new CustomAlert();
                    final Dialog dialog = alert.showAlertDialog(FECpmInvoiceDetails.this, mTypeFace, resultMsg);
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
     * Pre-fills the rejection flow from rejectionList: the supplier fields become visible, the
     * earlier answers are re-selected, and each question answered "Yes" before is locked.
     */
    private void setData() {

        supplierAgreedLL.setVisibility(View.VISIBLE);
        supplierQtyRectifiedLL.setVisibility(View.VISIBLE);
        supplierRemarksLL.setVisibility(View.VISIBLE);

        // The earlier received date fills the check-measurement text, but clicked stays false, so
        // validate still asks for a picked date on the both-yes path.
        chkMeasureDate.setText(rejectionList.get(2));
        supplierAgreedQtyTV.setText(rejectionList.get(4));
        supplierQtyRectifiedTV.setText(rejectionList.get(5));
        supplierRemarksTV.setText(rejectionList.get(6));
        // Server strings are stored first. setChecked below fires the radio listeners registered
        // in onCreate, which overwrite these with "YES" or "NO" and update the layouts.
        radioQltyValue = rejectionList.get(0);
        radioSpecValue = rejectionList.get(7);
        // Anything other than "Yes", ignoring case, including an empty value, checks No. For
        // example "yes" checks Yes and "" checks No.
        if (rejectionList.get(0).equalsIgnoreCase("Yes")) {
            qltyYes.setChecked(true);
        } else {
            qltyNo.setChecked(true);
        }

        if (rejectionList.get(7).equalsIgnoreCase("Yes")) {
            specYes.setChecked(true);
        } else {
            specNo.setChecked(true);
        }

        // Both earlier answers were yes: all four buttons stop responding to taps.
        if (rejectionList.get(0).equalsIgnoreCase("Yes") && rejectionList.get(7).equalsIgnoreCase("Yes")) {
            qltyYes.setClickable(false);
            qltyNo.setClickable(false);
            specYes.setClickable(false);
            specNo.setClickable(false);
        }

        // Always true here, since setData is only called in rejectFlow. Each group is decided on
        // its own: a yes answer locks that group and a no answer leaves it open for change.
        if (ApiHelper.isExtraEqual(this, "flow", "rejectFlow")) {
            if (radioSpecValue.equalsIgnoreCase("yes")){
                specYes.setClickable(false);
                specNo.setClickable(false);
            }
            else {
                specYes.setClickable(true);
                specNo.setClickable(true);
            }
            if (radioQltyValue.equalsIgnoreCase("yes")){
                qltyYes.setClickable(false);
                qltyNo.setClickable(false);
            }
            else {
                qltyYes.setClickable(true);
                qltyNo.setClickable(true);
            }
        }


    }

    /**
     * Shows message with only the no button visible, which closes the dialog and nothing else.
     */
    public void AlertUser(String message) {
        Typeface mTypeFace = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
        CustomAlert alert = new CustomAlert();
        final Dialog dialog = alert.showAlertDialog(FECpmInvoiceDetails.this, mTypeFace, message);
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
     * Decodes Base64 text into a bitmap. Any exception returns null, and BitmapFactory itself
     * returns null for bytes it cannot decode.
     */
    public Bitmap StringToBitMap(String encodedString) {
        try {
            byte[] encodeByte = Base64.decode(encodedString, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
            return bitmap;
        } catch (Exception e) {
            e.getMessage();
            return null;
        }
    }

    /**
     * Row adapter over dataList. Its own ArrayAdapter item list stays empty, and getCount and
     * getView index dataList instead.
     */
    public class DataAdapter extends ArrayAdapter<ArrayList<ArrayList<String>>> {
        public LayoutInflater layoutInflater = LayoutInflater.from(FECpmInvoiceDetails.this);

        /**
         * Resource 0 is never used, because getView inflates its own layout.
         */
        public DataAdapter(Context context, int resource) {
            super(context, resource);
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row view is inflated on every call, so each row gets exactly one text watcher
            // bound to its position, and values survive redraws only through dataList.
            View view = layoutInflater.inflate(R.layout.cpm_fe_invoice_list, null);

            ViewHolder viewHolder = new ViewHolder();

            viewHolder.matName = (TextView) view.findViewById(R.id.tv_matName);
            viewHolder.rate = (TextView) view.findViewById(R.id.tv_rate);
            viewHolder.amount = (TextView) view.findViewById(R.id.tv_amt);
            viewHolder.receivedQuantity = (TextView) view.findViewById(R.id.tv_recQuan);
            viewHolder.receivedQuantitytv = (TextView) view.findViewById(R.id.recQuan);
            viewHolder.receivedQuantityNew = (EditText) view.findViewById(R.id.et_recQuanNew);
            viewHolder.hmText = (TextView) view.findViewById(R.id.hm_text);
            viewHolder.invoiceQuant = (TextView) view.findViewById(R.id.tv_iQuant);
            viewHolder.invoiceQuantLayout = (LinearLayout) view.findViewById(R.id.iq_ll);
            viewHolder.amountLL = (LinearLayout) view.findViewById(R.id.amountLL);
            viewHolder.statusLL = (LinearLayout) view.findViewById(R.id.statusLL);
            viewHolder.prevInvoiceQtyLL = (LinearLayout) view.findViewById(R.id.prevInvoiceQtyLL);
            viewHolder.prevInvoiceQtyTV = (TextView) view.findViewById(R.id.prevInvoiceQtyTV);
            viewHolder.balQtyLL = (LinearLayout) view.findViewById(R.id.balQtyLL);
            viewHolder.balQtyTV = (TextView) view.findViewById(R.id.balQtyTV);
            // Numeric keyboard with decimals, matching the Double.parseDouble calls that read
            // index 6.
            viewHolder.receivedQuantityNew.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            // Category "05" relabels the status heading to Completion Status.
            if (ApiHelper.isExtraEqual(FECpmInvoiceDetails.this, "CategoryID", "05"))
                viewHolder.hmText.setText("Completion Status");
            // rejectFlow shows the previously entered quantity (index 7) next to the new entry.
            if (ApiHelper.isExtraEqual(FECpmInvoiceDetails.this, "flow", "rejectFlow")) {
                viewHolder.prevInvoiceQtyLL.setVisibility(View.VISIBLE);
                viewHolder.prevInvoiceQtyTV.setText(dataList.get(position).get(7));
            }
            else if (ApiHelper.isExtraEqual(FECpmInvoiceDetails.this, "flow", "resubmissionFlow")) {
                viewHolder.receivedQuantitytv.setText("Total Quantity as per MBook");
                viewHolder.prevInvoiceQtyLL.setVisibility(View.VISIBLE);
                viewHolder.prevInvoiceQtyTV.setText(dataList.get(position).get(7));
                viewHolder.balQtyLL.setVisibility(View.VISIBLE);
                viewHolder.balQtyTV.setText(dataList.get(position).get(7));
                viewHolder.statusLL.setVisibility(View.GONE);
                viewHolder.amountLL.setVisibility(View.GONE);
            }

            // Columns as documented on dataList: 0 name, 2 rate, 1 received, 3 amount, 4 invoice
            // quantity.
            viewHolder.matName.setText(dataList.get(position).get(0)); // material name
            viewHolder.rate.setText(dataList.get(position).get(2)); // rate
            viewHolder.receivedQuantity.setText(dataList.get(position).get(1)); //received qty
            viewHolder.amount.setText(dataList.get(position).get(3)); //amt
            viewHolder.invoiceQuant.setText(dataList.get(position).get(4)); //inoicequant
            // Restores the typed quantity before the watcher is attached, so refilling a freshly
            // inflated row does not rerun the calculations.
            viewHolder.receivedQuantityNew.setText(dataList.get(position).get(6));
            viewHolder.receivedQuantityNew.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    if (!ApiHelper.isExtraEqual(FECpmInvoiceDetails.this, "flow", "resubmissionFlow")) {
                        if (ApiHelper.isExtraEqual(FECpmInvoiceDetails.this, "CategoryID", "05")) {
                            if (dataList.get(position).get(3).length() > 0) {
                                tempsum = Double.parseDouble(dataList.get(position).get(3));
                            } else {
                                tempsum = 0.0;
                            }
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (ApiHelper.isExtraEqual(FECpmInvoiceDetails.this, "flow", "resubmissionFlow")) {
                        viewHolder.balQtyTV.setText(dataList.get(position).get(8));
                    }
                    else if (ApiHelper.isExtraEqual(FECpmInvoiceDetails.this, "CategoryID", "05")) {
                        viewHolder.amount.setText(dataList.get(position).get(3));
                    }
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (ApiHelper.isExtraEqual(FECpmInvoiceDetails.this, "flow", "resubmissionFlow")) {
                        if (s.length() > 0) {
                            dataList.get(position).set(6, s.toString());
                            if (dataList.get(position).get(6).length() > 0) {
                                // Balance is the typed total minus the previous quantity, rounded
                                // to a whole number and stored as text. For example 12.4 - 10 =
                                // 2.4, which rounds to 2 and is stored as "2.0".
                                Double receivedQty = Double.parseDouble(dataList.get(position).get(6));
                                Double prevSubmittedQty = Double.parseDouble(dataList.get(position).get(7));
                                double temp = Math.round(receivedQty - prevSubmittedQty);
                                dataList.get(position).set(8, String.valueOf(temp));
                            }
                        } else {
                            dataList.get(position).set(6, "");
                            dataList.get(position).set(8, "");
                        }
                    }
                    else {
                        if (s.length() > 0) {
                            dataList.get(position).set(6, s.toString());
                            if (ApiHelper.isExtraEqual(FECpmInvoiceDetails.this, "CategoryID", "05")) {
                                if (dataList.get(position).get(6).length() > 0) {
                                    // Category "05" amount is rate times typed quantity, rounded
                                    // to a whole number and stored back in index 3 and shown. For
                                    // example rate 12.5 and quantity 3 give 37.5, which becomes
                                    // "38.0".
                                    Double receivedQty = Double.parseDouble(dataList.get(position).get(6));
                                    Double tempRatePerPeice = Double.parseDouble(dataList.get(position).get(2));
                                    Double amount = tempRatePerPeice * receivedQty;
                                    roundOffamount = (double) Math.round(amount);
                                    dataList.get(position).set(3, String.valueOf(roundOffamount));
                                    viewHolder.amount.setText(String.valueOf(roundOffamount));
                                    previousPos = position;
                                }
                            }

                        } else {
                            // Other categories only store the text. Their amount column keeps the
                            // server value.
                            dataList.get(position).set(6, "");
                            if (ApiHelper.isExtraEqual(FECpmInvoiceDetails.this, "CategoryID", "05")) {
                                dataList.get(position).set(3, "");
                                roundOffamount = 0.0;
                            }
                        }
                    }
                }
            });

            return view;
        }

        /**
         * Holds the row's views for the current getView call only. It is not stored on the view.
         */
        public class ViewHolder {
            public TextView matName, rate, amount, receivedQuantity, receivedQuantitytv, invoiceQuant, hmText;
            public EditText receivedQuantityNew;
            public LinearLayout invoiceQuantLayout, amountLL, statusLL, prevInvoiceQtyLL, balQtyLL;
            public TextView prevInvoiceQtyTV, balQtyTV;
        }
    }

    /**
     * Posts the submission: rejections and resubmissions come here, while the both-yes path goes
     * to the photo capture screen instead. On success parseJsonData shows the result.
     */
    public void hitService() {
        progressDialog.setMessage("Please wait...");
        // Same endpoint as downloadData. The URL is built with the builder returned for the
        // progress dialog.
        String url = ApiHelper.buildUrl(ApiHelper.showProgressAndNewBuilder(progressDialog), "ValidateFEDetails");

        JSONObject object = new JSONObject();
        try {
            object.put("User_Name", Common.getUserName());
            object.put("Version", Common.getVersion());
            object.put("SCH_Phase", Common.getPhase());
            // Submission Module per flow, parallel to the names used when fetching details. Any
            // other flow leaves Module out.
            if (getIntent().getStringExtra("flow").equalsIgnoreCase("regularFlow")) {
                object.put("Module", "CPM FE SUBMISSION");
            } else if (getIntent().getStringExtra("flow").equalsIgnoreCase("rejectFlow")) {
                object.put("Module", "CPM FE SUBMISSION NEW");
            } else if (getIntent().getStringExtra("flow").equalsIgnoreCase("resubmissionFlow")){
                object.put("Module", "CPM FE RESUBMISSION");
            }
            object.put("UDISE_Code", getIntent().getStringExtra("SchoolId"));
            // CPMFESubmission is an array holding one header object for this invoice and indent.
            JSONArray jsonArray = new JSONArray();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("INVOICE_ID", getIntent().getStringExtra("InvoiceNumber"));
            jsonObject.put("INDENT_ID", getIntent().getStringExtra("IndentNumber"));
            jsonObject.put("SpecificationStatus", radioSpecValue);
            jsonObject.put("QualityStatus", radioQltyValue);
            jsonObject.put("Image", "");
            jsonObject.put("Latitude", "NA");
            jsonObject.put("Longitude", "NA");
            jsonObject.put("Accuracy", "NA");
            jsonObject.put("Status", "");
            jsonObject.put("ImagePath", "");
            // Both yes: the MBook fields and check date are sent as typed. In every other case,
            // including resubmission where both answers stay "", they are "NA" and the date is "",
            // and Remarks carries the remarks field.
            if (radioSpecValue.equalsIgnoreCase("yes") && radioQltyValue.equalsIgnoreCase("yes")) {
                jsonObject.put("MBookNo", mbookNoEt.getText().toString());
                jsonObject.put("PageFrom", pageFromEt.getText().toString());
                jsonObject.put("PageTo", pageToEt.getText().toString());
                jsonObject.put("ChkMeasurementDate", chkMeasureDate.getText().toString());
                jsonObject.put("Remarks", "NA");
            } else {
                jsonObject.put("MBookNo", "NA");
                jsonObject.put("PageFrom", "NA");
                jsonObject.put("PageTo", "NA");
                jsonObject.put("ChkMeasurementDate", "");
                jsonObject.put("Remarks", remarks);
            }
            jsonArray.put(jsonObject);
            object.put("CPMFESubmission", jsonArray);

            JSONArray jsonArray1 = new JSONArray();

            // One material object per dataList row, in list order.
            for (int i = 0; i < dataList.size(); i++) {
                JSONObject jsonObject1 = new JSONObject();
                jsonObject1.put("CategoryID", getIntent().getStringExtra("CategoryID"));
                // Resubmission reports the previous quantity (index 7) as HMIndentQty. The other
                // flows report the received quantity (index 1).
                if (getIntent().getStringExtra("flow").equalsIgnoreCase("resubmissionFlow"))
                    jsonObject1.put("HMIndentQty",dataList.get(i).get(7) );
                else
                    jsonObject1.put("HMIndentQty", dataList.get(i).get(1));
                // The user's typed quantity, which validate has already checked is present and
                // within range.
                jsonObject1.put("FEIndentQty", dataList.get(i).get(6));
                jsonObject1.put("IndentID", getIntent().getStringExtra("IndentNumber"));
                jsonObject1.put("InvoiceID", getIntent().getStringExtra("InvoiceNumber"));
                jsonObject1.put("SubCategoryID", dataList.get(i).get(0));
                jsonObject1.put("SubCategoryName", dataList.get(i).get(0));
                jsonArray1.put(jsonObject1);
            }
            object.put("CPMFEMaterialDetails", jsonArray1);

            final String mRequestBody = object.toString();
            ContextHelper.prepare(FECpmInvoiceDetails.this);
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // The dialog is dismissed before the reply dialog opens.
                    progressDialog.dismiss();

                    parseJsonData(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    //This code is executed if there is an error.
                    progressDialog.dismiss();
                    // Network or server failure shows a fixed message through AlertUser. Nothing
                    // is retried beyond the request's retry policy.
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
                    Map<String, String> params = ApiHelper.headerMap("Content-Type", "application/json; charset=utf-8");
                    return params;
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RequestSingleton.getInstance(FECpmInvoiceDetails.this).
                    addToRequestQueue(stringRequest);

        } catch (JSONException e) {
            // Reached only if building the JSON fails. No request is sent.
            progressDialog.dismiss();
            Typeface mTypeFace = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
            CustomAlert alert = new CustomAlert();
            final Dialog dialog = alert.showAlertDialog(FECpmInvoiceDetails.this, mTypeFace, "Something went wrong while establishing connection with serverd");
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
     * Hands the rows to Common first, so the next screen can read the material list. Then it
     * either opens photo capture, when both answers are yes, or asks to confirm the rejection.
     */
    public void moveToPhotoCaptureScreen() {
        Common.setCpmFeMaterialList(dataList);
        if (radioSpecValue.equalsIgnoreCase("yes") && radioQltyValue.equalsIgnoreCase("yes")) {
            // CLEAR_TOP plus the intent extras carry everything the capture screen needs,
            // including the MBook details and the flow.
            Intent intent = new Intent(getApplicationContext(), FECpmPhotoCaptureScreen.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("SchoolId", getIntent().getStringExtra("SchoolId"));
            intent.putExtra("CategoryID", getIntent().getStringExtra("CategoryID"));
            intent.putExtra("IndentNumber", getIntent().getStringExtra("IndentNumber"));
            intent.putExtra("InvoiceNumber", getIntent().getStringExtra("InvoiceNumber"));
            intent.putExtra("SpecificationStatus", radioSpecValue);
            intent.putExtra("QualityStatus", radioQltyValue);
            intent.putExtra("MBookNo", mbookNoEt.getText().toString());
            intent.putExtra("PageFrom",pageFromEt.getText().toString());
            intent.putExtra("PageTo",pageToEt.getText().toString());
            intent.putExtra("ChkMeasurementDate", chkMeasureDate.getText().toString());
            intent.putExtra("flow", getIntent().getStringExtra("flow"));
            startActivity(intent);
        } else {
            // Any no answer: confirming posts the rejection through hitService, and declining only
            // closes the dialog.
            Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
            final CustomAlert c = new CustomAlert();
            final Dialog dialog = c.showAlertDialog(FECpmInvoiceDetails.this, typeface, "Selected, not satisfied with " +
                    "spectification or quality. Are you sure that you want to reject this invoice?");
            ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
            ImageView no = (ImageView) dialog.findViewById(R.id.no);
            yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    hitService();
                }
            });
            no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Sets up the layout and status bar, binds the views, starts the details request, then wires
     * the date picker, the two question groups and the submit button.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cpm_invoice_details);
        // using this code we are able to load the status bar in different color
        Window window = this.getWindow();
        //add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
        window.addFlags(android.view.WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // finally change the color
        window.setStatusBarColor(FECpmInvoiceDetails.this.getResources().getColor(R.color.statusbar));

        // Views must exist before downloadData, since the request uses progressDialog and the
        // reply fills the views.
        initialisingViews();

        // Runs asynchronously. The listeners registered below are in place before any reply is
        // delivered, because the reply comes back on the main thread after onCreate returns.
        downloadData();

        //-----------------------------------------Datefield coding starts here-----------------------------------
        cal = Calendar.getInstance();
        // Date text is written as year-month-day with US locale digits, and is sent in that form
        // as ChkMeasurementDate.
        dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        DatePickerDialog.OnDateSetListener datePickerDataSet1 = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // Stores the picked date in cal so the picker reopens on it, writes the text and
                // sets clicked, which validate requires.
                cal.set(year, monthOfYear, dayOfMonth);
                chkMeasureDate.setText(dateFormatter.format(cal.getTime()));

                clicked = true;
            }
        }; // end DatePickerDialog.OnDateSetListener

        chkMeasureDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // earliest selectable date: first day of the month, shifted by month and back one year
                Calendar calendar = Calendar.getInstance();
                // Moves back to the 1st of the current month. Each month branch then shifts to
                // month index 3 (April): for example on the 15th of July, the 15th minus 14 days
                // gives the 1st of July (index 6), adding -3 months gives the 1st of April, and
                // the year step gives the 1st of April one year earlier.
                int today = calendar.get(Calendar.DAY_OF_MONTH);
                calendar.add(Calendar.DATE, -(today - 1));
                int month = calendar.get(Calendar.MONTH);
                if (month == 0) {
                    calendar.add(Calendar.MONTH, 3);
                } else if (month == 1) {
                    calendar.add(Calendar.MONTH, 2);
                } else if (month == 2) {
                    calendar.add(Calendar.MONTH, 1);
                } else if (month == 3) {
                    calendar.add(Calendar.MONTH, 0);
                } else if (month == 4) {
                    calendar.add(Calendar.MONTH, -1);
                } else if (month == 5) {
                    calendar.add(Calendar.MONTH, -2);
                } else if (month == 6) {
                    calendar.add(Calendar.MONTH, -3);
                } else if (month == 7) {
                    calendar.add(Calendar.MONTH, -4);
                } else if (month == 8) {
                    calendar.add(Calendar.MONTH, -5);
                } else if (month == 9) {
                    calendar.add(Calendar.MONTH, -6);
                } else if (month == 10) {
                    calendar.add(Calendar.MONTH, -7);
                } else if (month == 11) {
                    calendar.add(Calendar.MONTH, -8);
                } else if (month == 12) {
                    calendar.add(Calendar.MONTH, -9);
                }
                calendar.add(Calendar.YEAR, -1);
                // The picker opens on the last picked date, or today if none, while the minimum
                // computed above stops earlier dates from being chosen.
                DatePickerDialog d = new DatePickerDialog(FECpmInvoiceDetails.this, datePickerDataSet1,
                        cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
                d.setTitle("Date");
                d.getDatePicker().setMinDate(calendar.getTimeInMillis());
                ApiHelper.showDatePicker(d.getDatePicker(), d);
            }
        });

        // Specification answer: stores "YES" or "NO", shows the main section once quality is also
        // answered, and switches between the MBook section and remarks.
        specGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // here we are getting the on click id of radiobutton

                if (checkedId == R.id.yes_spec) {
                    radioSpecValue = "YES";
                    // True once the other question has any answer, so the main section appears
                    // only after both groups are answered.
                    if (!radioQltyValue.equals("") || radioQltyValue.length() > 0) {
                        mainLayout.setVisibility(View.VISIBLE);
                    }
                    // The MBook section shows only when both answers are yes, and remarks are
                    // hidden then.
                    if (radioSpecValue.equalsIgnoreCase("yes") && radioQltyValue.equalsIgnoreCase("yes")) {
                        yesLayout.setVisibility(View.VISIBLE);
                        remarksEt.setVisibility(View.GONE);
                    }
                } else if (checkedId == R.id.no_spec) {
                    radioSpecValue = "NO";
                    if (!radioQltyValue.equals("") || radioQltyValue.length() > 0) {
                        mainLayout.setVisibility(View.VISIBLE);
                    }
                    // Any no hides the MBook section and asks for remarks instead.
                    yesLayout.setVisibility(View.GONE);
                    remarksEt.setVisibility(View.VISIBLE);
                }
            }
        });

        // Quality answer: mirrors the specification listener with the roles of the two values
        // swapped.
        qltyGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // here we are getting the on click id of radiobutton

                if (checkedId == R.id.yes_qlty) {
                    radioQltyValue = "YES";
                    if (!radioSpecValue.equals("") || radioSpecValue.length() > 0) {
                        mainLayout.setVisibility(View.VISIBLE);
                    }
                    if (radioSpecValue.equalsIgnoreCase("yes") && radioQltyValue.equalsIgnoreCase("yes")) {
                        yesLayout.setVisibility(View.VISIBLE);
                        remarksEt.setVisibility(View.GONE);
                    }
                } else if (checkedId == R.id.no_qlty) {
                    radioQltyValue = "NO";
                    if (!radioSpecValue.equals("") || radioSpecValue.length() > 0) {
                        mainLayout.setVisibility(View.VISIBLE);
                    }
                    yesLayout.setVisibility(View.GONE);
                    remarksEt.setVisibility(View.VISIBLE);
                }
            }
        });

        // Submit: validate first, then a zero-quantity check, then one of three routes:
        // resubmission posts directly, short quantities ask for confirmation, and otherwise the
        // photo or rejection route runs.
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validate()) {
                    // Counts rows invoiced as non-zero but entered as zero. For example an invoice
                    // quantity "10" with an entered "0" blocks submission. validate has already
                    // made sure every index 6 is non-empty.
                    int temp = 0;
                    if (dataList != null && dataList.size() > 0) {
                        for (int i = 0; i < dataList.size(); i++) {
                            if (Double.parseDouble(dataList.get(i).get(4)) != 0.0 && Double.parseDouble(dataList.get(i).get(6)) == 0.0) {
                                temp++;
                            }
                        }
                    }
                    if (temp > 0) {
                        AlertUser("The entered quantity should not be 0 for any material");
                    } else {
                        // Resubmission has no questions, so it posts straight away.
                        if (ApiHelper.isExtraEqual(FECpmInvoiceDetails.this, "flow", "resubmissionFlow")){
                            hitService();
                        }
                        else {
                            // count comes from the validate call just made. One row entered below
                            // its invoice quantity, such as 8 against 10, brings up this
                            // confirmation.
                            if (count > 0) {
                                Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                                final CustomAlert c = new CustomAlert();
                                final Dialog dialog = c.showAlertDialog(FECpmInvoiceDetails.this, typeface, "Please recheck the received quantity entered" +
                                        " as it is less than the invoice quantity. Do you want to proceed as it is?");
                                ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
                                ImageView no = (ImageView) dialog.findViewById(R.id.no);

                                yes.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                        // Proceeding repeats moveToPhotoCaptureScreen's both-yes
                                        // route, with extra category "05" warnings on the
                                        // rejection routes below.
                                        Common.setCpmFeMaterialList(dataList);
                                        if (radioSpecValue.equalsIgnoreCase("yes") && radioQltyValue.equalsIgnoreCase("yes")) {
                                            Intent intent = new Intent(getApplicationContext(), FECpmPhotoCaptureScreen.class);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            intent.putExtra("SchoolId", getIntent().getStringExtra("SchoolId"));
                                            intent.putExtra("CategoryID", getIntent().getStringExtra("CategoryID"));
                                            intent.putExtra("IndentNumber", getIntent().getStringExtra("IndentNumber"));
                                            intent.putExtra("InvoiceNumber", getIntent().getStringExtra("InvoiceNumber"));
                                            intent.putExtra("SpecificationStatus", radioSpecValue);
                                            intent.putExtra("QualityStatus", radioQltyValue);
                                            intent.putExtra("MBookNo", mbookNoEt.getText().toString());
                                            intent.putExtra("PageFrom", pageFromEt.getText().toString());
                                            intent.putExtra("PageTo", pageToEt.getText().toString());
                                            intent.putExtra("ChkMeasurementDate", chkMeasureDate.getText().toString());
                                            intent.putExtra("flow", getIntent().getStringExtra("flow"));
                                            startActivity(intent);
                                        } else if (radioSpecValue.equalsIgnoreCase("no") && radioQltyValue.equalsIgnoreCase("no")) {
                                            Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                                            final CustomAlert c = new CustomAlert();
                                            final Dialog dialog = c.showAlertDialog(FECpmInvoiceDetails.this, typeface, "Selected, not satisfied with" +
                                                    " specification or quality. Are you sure that you want to reject this invoice?");
                                            ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
                                            ImageView no = (ImageView) dialog.findViewById(R.id.no);
                                            yes.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    dialog.dismiss();
                                                    // radioSpecValue is "no" here, so category "05"
                                                    // always gets the extra warning, and other
                                                    // categories post at once.
                                                    if (ApiHelper.isExtraEqual(FECpmInvoiceDetails.this, "CategoryID", "05") && radioSpecValue.equalsIgnoreCase("no")) {
                                                        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                                                        final CustomAlert c = new CustomAlert();
                                                        final Dialog dialog = c.showAlertDialog(FECpmInvoiceDetails.this, typeface, "Make sure before confirming that specification/quality of paint done for school is not satisfactory, once you confirms this invoice will be closed and there won\u2019t have any modification as the invoice will be closed and no payment will be made further to supplier for this invoice");
                                                        ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
                                                        ImageView no = (ImageView) dialog.findViewById(R.id.no);
                                                        TextView textView = (TextView) dialog.findViewById(R.id.content_alert);
                                                        // The alert text view is given WRAP_CONTENT width
                                                        // and height so the long warning is sized to its
                                                        // text.
                                                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                                        textView.setLayoutParams(layoutParams);
                                                        yes.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View view) {
                                                                dialog.dismiss();
                                                                hitService();
                                                            }
                                                        });
                                                        no.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View view) {
                                                                dialog.dismiss();
                                                            }
                                                        });
                                                    } else {
                                                        hitService();
                                                    }
                                                }
                                            });
                                            no.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    dialog.dismiss();
                                                }
                                            });
                                        } else if (ApiHelper.isExtraEqual(FECpmInvoiceDetails.this, "CategoryID", "05") && radioQltyValue.equalsIgnoreCase("no")) {
                                            Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                                            final CustomAlert c = new CustomAlert();
                                            final Dialog dialog = c.showAlertDialog(FECpmInvoiceDetails.this, typeface, "Make sure before confirming that quality of paint done for school is not satisfactory, once you confirms this invoice will be closed and there won\u2019t have any modification as the invoice will be closed and no payment will be made further to supplier for this invoice");
                                            ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
                                            ImageView no = (ImageView) dialog.findViewById(R.id.no);
                                            TextView textView = (TextView) dialog.findViewById(R.id.content_alert);

                                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                            textView.setLayoutParams(layoutParams);
                                            yes.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    dialog.dismiss();
                                                    hitService();
                                                }
                                            });
                                            no.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    dialog.dismiss();
                                                }
                                            });
                                        } else {
                                            // Remaining mixes, specification no with quality yes,
                                            // or any non-"05" mix: rejection confirmation, then
                                            // the specification warning for category "05" when
                                            // specification is no.
                                            Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                                            final CustomAlert c = new CustomAlert();
                                            final Dialog dialog = c.showAlertDialog(FECpmInvoiceDetails.this, typeface, "Selected, not satisfied with " +
                                                    "specification or quality. Are you sure that you want to reject this invoice?");
                                            ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
                                            ImageView no = (ImageView) dialog.findViewById(R.id.no);
                                            yes.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    dialog.dismiss();
                                                    if (ApiHelper.isExtraEqual(FECpmInvoiceDetails.this, "CategoryID", "05") && radioSpecValue.equalsIgnoreCase("no")) {
                                                        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                                                        final CustomAlert c = new CustomAlert();
                                                        final Dialog dialog = c.showAlertDialog(FECpmInvoiceDetails.this, typeface, "Make sure before confirming that specification of paint done for school is not satisfactory, once you confirms this invoice will be closed and there won\u2019t have any modification as the invoice will be closed and no payment will be made further to supplier for this invoice");
                                                        ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
                                                        ImageView no = (ImageView) dialog.findViewById(R.id.no);
                                                        TextView textView = (TextView) dialog.findViewById(R.id.content_alert);

                                                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                                        textView.setLayoutParams(layoutParams);
                                                        yes.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View view) {
                                                                dialog.dismiss();
                                                                hitService();
                                                            }
                                                        });
                                                        no.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View view) {
                                                                dialog.dismiss();
                                                            }
                                                        });
                                                    } else {
                                                        hitService();
                                                    }
                                                }
                                            });
                                            no.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    dialog.dismiss();
                                                }
                                            });
                                        }
                                    }
                                });
                                no.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });
                            } else {
                                // No short quantities: any no answer first shows this prompt, and
                                // OK continues through moveToPhotoCaptureScreen, which still asks
                                // to confirm the rejection.
                                if (radioQltyValue.equalsIgnoreCase("No") || radioSpecValue.equalsIgnoreCase("No")) {
                                    AlertDialog.Builder alertDialog = ApiHelper.setupBuilder(new AlertDialog.Builder(FECpmInvoiceDetails.this), false, R.string.app_name, "Supplier has already rectified. Do you want to proceed submitting the data?");
                                    alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            moveToPhotoCaptureScreen();
                                        }
                                    }).setNegativeButton("Cancel",
                                            new DialogInterface.OnClickListener() {

                                                public void onClick(
                                                        DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            }).show();
                                }
                                else
                                    moveToPhotoCaptureScreen();

                            }
                        }
                    }
                }
            }

        });
    }


    /**
     * Checks every row, then the question answers and their follow-up fields, showing the first
     * problem found and returning false. It also recounts the short rows into count and may store
     * remarks as a side effect.
     */
    public boolean validate() {
        // Recounted on each call, so an earlier submit attempt never inflates the number of short
        // rows.
        count = 0;
        if (dataList != null && dataList.size() > 0) {
            for (int i = 0; i < dataList.size(); i++) {
                // An empty typed quantity stops validation. The message wording depends on whether
                // the flow is resubmission.
                if (dataList.get(i).get(6).length() <= 0) {
                    if (ApiHelper.isExtraEqual(FECpmInvoiceDetails.this, "flow", "resubmissionFlow")){
                        AlertUser(dataList.get(i).get(0) + " total quantity as per MBook cannot be empty");
                        return false;
                    }
                    AlertUser(dataList.get(i).get(0) + " received quantity cannot be empty");
                    return false;
                }
                // Typed quantity above the invoice quantity is refused, for example 12 against 10.
                // Equal is accepted.
                if (Double.parseDouble(dataList.get(i).get(6)) > Double.parseDouble(dataList.get(i).get(4))) {
                    AlertUser(dataList.get(i).get(0) + "quantity cannot be more than invoice quantity");
                    return false;
                } else {
                    // Below the invoice quantity is allowed but counted, for example 8 against 10
                    // adds one.
                    if (Double.parseDouble(dataList.get(i).get(6)) < Double.parseDouble(dataList.get(i).get(4)))
                        count++;

                    // rejectFlow: the new quantity may not drop below the quantity entered before
                    // (index 7), for example 4 against a previous 5 is refused.
                    if (ApiHelper.isExtraEqual(FECpmInvoiceDetails.this, "flow", "rejectFlow")) {
                        if (Double.parseDouble(dataList.get(i).get(6)) < Double.parseDouble(dataList.get(i).get(7))) {
                            AlertUser(dataList.get(i).get(0) + " received quantity cannot be less than previous entered quantity");
                            return false;
                        }
                    }
                    else if (ApiHelper.isExtraEqual(FECpmInvoiceDetails.this, "flow", "resubmissionFlow")) {
                        if (Double.parseDouble(dataList.get(i).get(6)) < Double.parseDouble(dataList.get(i).get(7))){
                            AlertUser(dataList.get(i).get(0) + " total quantity as per MBook cannot be less than previous submitted quantity");
                            return false;
                        }
                    }
                }
            }

        }


        // The question checks apply only outside resubmission, where the questions are hidden.
        // Resubmission falls through to return true.
        if (!ApiHelper.isExtraEqual(FECpmInvoiceDetails.this, "flow", "resubmissionFlow")) {
            // An empty value means the group has not been answered yet. Specification is checked
            // before quality.
            if (radioSpecValue.equals("") || radioSpecValue.length() < 0) {
                AlertUser("Please select whether specification is satisfied or not");
                return false;
            } else if (radioQltyValue.equals("") || radioQltyValue.length() < 0) {
                AlertUser("Please select whether quality is satisfied or not");
                return false;
            } else {
                // Both yes needs MBook number, both page numbers, a picked date and a non-empty
                // date text, checked in that order.
                if (radioSpecValue.equalsIgnoreCase("yes") && radioQltyValue.equalsIgnoreCase("yes")) {
                    if (ApiHelper.textLength(mbookNoEt) < 0 || mbookNoEt.getText().toString() == null || ApiHelper.textEquals(mbookNoEt, "")) {
                        AlertUser("Please enter the MBook Number");
                        return false;
                    } else if (ApiHelper.textLength(pageFromEt) < 0 || pageFromEt.getText().toString() == null || ApiHelper.textEquals(pageFromEt, "")) {
                        AlertUser("Please enter the page from");
                        return false;
                    } else if (ApiHelper.textLength(pageToEt) < 0 || pageToEt.getText().toString() == null || ApiHelper.textEquals(pageToEt, "")) {
                        AlertUser("Please enter the page to");
                        return false;
                    } else if (Integer.parseInt(pageToEt.getText().toString()) < Integer.parseInt(pageFromEt.getText().toString())) {
                        AlertUser("Entered Page To should not be less than Page From");
                        return false;
                    } else if (!clicked) {
                        AlertUser("Please enter check measurement date");
                        return false;
                    } else if (chkMeasureDate.getText() == null || chkMeasureDate.getText().toString().length() == 0) {
                        AlertUser("Check measurement Date should not be empty");
                        return false;
                    } else
                        return true;
                } else {
                    // Quality yes with specification no: every row with a positive base quantity
                    // needs a non-zero entry. The base is the received quantity (index 1), or the
                    // invoice quantity (index 4) for category "05".
                    if (radioQltyValue.equalsIgnoreCase("yes")) {
                        for (int i = 0; i < dataList.size(); i++) {
                            if (!ApiHelper.isExtraEqual(FECpmInvoiceDetails.this, "CategoryID", "05")) {
                                if (Double.parseDouble(dataList.get(i).get(1)) > 0 && Double.parseDouble(dataList.get(i).get(6)) == 0.0) {
                                    AlertUser(dataList.get(i).get(0) + " received quantity cannot be Zero");
                                    return false;
                                }
                            } else {
                                if (Double.parseDouble(dataList.get(i).get(4)) > 0 && Double.parseDouble(dataList.get(i).get(6)) == 0.0) {
                                    AlertUser(dataList.get(i).get(0) + " received quantity cannot be Zero");
                                    return false;
                                }
                            }
                        }
                        return true;
                    } else {
                        // Quality no: the remarks text is stored into remarks for hitService and
                        // must not be empty.
                        remarks = remarksEt.getText().toString();
                        if (remarks.length() < 0 || remarks == null || remarks.equals("")) {
                            AlertUser("Please enter the remarks");
                            return false;
                        } else
                            return true;
                    }

                }
            }
        }
        // Reached only in resubmission, after every row has passed.
        return true;
    }

}
