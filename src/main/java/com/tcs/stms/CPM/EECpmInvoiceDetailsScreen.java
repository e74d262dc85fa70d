/*
 * Shows one material invoice for review and records the reviewer's verdict on it. On start, the
 * header fields are filled from the launching intent's extras. The screen then posts a details
 * lookup whose reply is parsed into dataList, the amount and date fields, an optional Base64 image
 * and the rejection fields. The user then picks YES or NO for specification and for quality and
 * types remarks. validate checks those inputs and copies the remarks into a field before
 * hitService posts them. Both requests go to the same endpoint name and differ by their Module
 * value.
 */
package com.tcs.stms.CPM;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.util.ApiHelper;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;

import com.android.volley.AuthFailureError;
import com.android.volley.VolleyError;
import com.tcs.stms.R;
import com.tcs.stms.helper.Common;
import com.tcs.stms.helper.CustomAlert;
import com.tcs.stms.helper.NonScrollListView;
import com.tcs.stms.helper.RequestSingleton;
import com.tcs.stms.ixtevo.IxtevoListActivity;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import app.support.ContextHelper;

public class EECpmInvoiceDetailsScreen extends AppCompatActivity
{
    private NonScrollListView listView;
    public ProgressDialog progressDialog;
    /**
     * Rows of the invoice table, one list of eight strings per item of CPM_Indent_Details, in the
     * order SubCategoryName, ReceivedQty, RatePerPiece, Amount, InvoiceQty, SubCategoryCode,
     * RejectedBy, RejectedRemarks; DataAdapter and the rejection fields read them by index, so
     * that order must stay in step with parseJson.
     */
    private ArrayList<ArrayList<String>> dataList;
    /**
     * Built in parseJson only after a "200" reply; its getCount reads dataList, so it is created
     * after dataList holds the parsed rows.
     */
    public DataAdapter dataAdapter;
    private Button submitBtn;
    private TextView invoiceDate, indentNumber, indentQuantity, invoiceNumber, invoiceAmount, workDoneDate, rejectedBy, rejectedRemarks;
    private ImageView image, backBtn;
    private String invoiceAmountValue, workDoneDateValue;
    private String imageStr, rejByValue, rejREmarkValue;
    private String resultMsg;
    /**
     * Holds "NA" until validate overwrites it with the trimmed EditText text; since submission
     * calls hitService only after validate returns true, the value sent is the user's text.
     */
    private String remarks = "NA";
    /**
     * Empty until a radio button is checked, then "YES" or "NO"; validate treats the empty string
     * as no choice made.
     */
    private String radioSpecValue = "";
    private String radioQltyValue = "";
    private RadioGroup specGroup, qltyGroup;
    private EditText remarksEt;


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout must be set before initialisingViews, because every findViewById there
        // searches this layout.
        setContentView(R.layout.activity_cpmee_invoice_details);
        Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.statusbar));
        // Created before downloadData, which hands it to ApiHelper and dismisses it in both
        // request callbacks.
        progressDialog = new ProgressDialog(this);
        initialisingViews();
        // Only queues the request; Volley delivers the reply later on the main thread, so the
        // listeners attached below are already in place when parseJson runs.
        downloadData();

        specGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id)
            {
                // A checked id matching neither button leaves the previous value unchanged.
                if (id == R.id.yes_spec) {
                    radioSpecValue = "YES";
                } else if (id == R.id.no_spec) {
                    radioSpecValue = "NO";
                }
            }
        });

        qltyGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id)
            {
                if (id == R.id.yes_qlty) {
                    radioQltyValue = "YES";
                } else if (id == R.id.no_qlty) {
                    radioQltyValue = "NO";
                }
            }
        });

        submitBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // validate also copies the remarks text into the remarks field, which hitService
                // then sends, so this order matters.
                if (validate()) {
                    hitService();
                }
            }
        });
    }

    /**
     * Posts the invoice lookup with Module "CPM EE MATERIALS"; a reply goes to parseJson, and a
     * network or server failure shows the server_error alert while the header fields from the
     * intent stay visible.
     */
    private void downloadData()
    {
        String url = ApiHelper.buildUrl(new StringBuilder(), "ValidateFEDetails");
        final JSONObject jsonObject = ApiHelper.newRequestObject(progressDialog);
        try
        {
            jsonObject.put("User_Name", Common.getUserName());
            jsonObject.put("Version", Common.getVersion());
            jsonObject.put("Module", "CPM EE MATERIALS");
            jsonObject.put("SCH_Phase", Common.getPhase());
            // These three extras identify the invoice; hitService sends the same invoice and
            // indent extras back when submitting.
            jsonObject.put("InvoiceNumber", getIntent().getStringExtra("InvoiceNumber"));
            jsonObject.put("IndentNumber", getIntent().getStringExtra("IndentNumber"));
            jsonObject.put("CategoryID", getIntent().getStringExtra("CategoryID"));

            final String requestBody = jsonObject.toString();
            ContextHelper.prepare(this);

            // Method 1 is Volley's POST, so the JSON built above travels as the request body.
            StringRequest stringRequest = new StringRequest(1, url, new Response.Listener<String>()
            {
                @Override
                public void onResponse(String response)
                {
                    // The dialog is dismissed in both callbacks, so neither a reply nor a failure
                    // leaves the spinner on screen.
                    progressDialog.dismiss();
                    parseJson(response);

                }
            }, new Response.ErrorListener()
            {
                @Override
                public void onErrorResponse(VolleyError error)
                {
                    progressDialog.dismiss();
                    Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    CustomAlert alert = new CustomAlert();
                    // One-button alert: the no button is hidden and yes only closes the dialog,
                    // leaving the user on this screen.
                    final Dialog dialog = alert.showAlertDialog(EECpmInvoiceDetailsScreen.this, typeface, getResources().getString(R.string.server_error));

                    ImageView yes_btn = (ImageView) dialog.findViewById(R.id.yes);
                    ImageView no_btn = (ImageView) dialog.findViewById(R.id.no);
                    no_btn.setVisibility(View.GONE);
                    yes_btn.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            dialog.dismiss();

                        }
                    });
                }
            })
            {

                @Override
                public byte[] getBody() throws AuthFailureError
                {
                    try
                    {
                        // Sends the JSON as UTF-8 bytes; on an encoding exception the body is
                        // logged and null is returned, so the request carries no body.
                        return requestBody == null ? null : requestBody.getBytes("utf-8");
                    }
                    catch (UnsupportedEncodingException uee)
                    {
                        VolleyLog.e("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
                        return null;

                    }
                }


                @Override
                public Map<String, String> getHeaders() throws AuthFailureError
                {

                    // The Content-Type header here matches getBodyContentType below.
                    return ApiHelper.headersOf("Content-Type", "application/json; charset=utf-8");
                }

                @Override
                public String getBodyContentType()
                {
                    return "application/json; charset=utf-8";

                }
            };
            // Volley waits 20000 ms for the first attempt and allows one retry; the multiplier 1.0
            // adds 20000 × 1.0 to the timeout, so the retry waits 40000 ms before onErrorResponse
            // runs.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                    20000,
                    1,
                    1.0f));
            RequestSingleton.getInstance(EECpmInvoiceDetailsScreen.this).
                    addToRequestQueue(stringRequest);
        }
        catch (JSONException e)
        {
            // A failed put means the request is never queued, so the dialog is dismissed here
            // instead of in a callback.
            e.printStackTrace();
            progressDialog.dismiss();
            Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
            final CustomAlert alert = new CustomAlert();
            final Dialog dialog = alert.showAlertDialog(EECpmInvoiceDetailsScreen.this, typeface, getResources().getString(R.string.server_exception));
            ImageView yes_btn = (ImageView) dialog.findViewById(R.id.yes);
            ImageView no_btn = (ImageView) dialog.findViewById(R.id.no);
            no_btn.setVisibility(View.GONE);
            yes_btn.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {

                    dialog.dismiss();

                }
            });
        }
    }

    private void initialisingViews()
    {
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
        rejectedBy = (TextView) findViewById(R.id.tv_rejectedby);
        rejectedRemarks = (TextView) findViewById(R.id.tv_rejectedremark);
        specGroup = (RadioGroup) findViewById(R.id.radio_spec);
        qltyGroup = (RadioGroup) findViewById(R.id.radio_quality);
        remarksEt = (EditText) findViewById(R.id.remarks_et);

        // These come straight from the intent and show before any reply; the invoice amount and
        // work done date are filled only by parseJson.
        indentNumber.setText(getIntent().getStringExtra("IndentNumber"));
        indentQuantity.setText(getIntent().getStringExtra("IndentQuantity"));
        invoiceNumber.setText(getIntent().getStringExtra("InvoiceNumber"));
        invoiceDate.setText(getIntent().getStringExtra("InvoiceDate"));

        backBtn = (ImageView) findViewById(R.id.captureBack);
        backBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Closes this screen without submitting anything.
                finish();
            }
        });

    }

    /**
     * Handles the details response. An empty JSON object shows nothing. Success is the string
     * "200" in Response_Code, compared ignoring case. On any other code, the "Status" text is
     * shown. A missing "CPM_Indent_Details" array throws and lands in the catch, which shows an
     * alert and disables submission.
     * Any fields already written, such as the invoice amount, stay on screen.
     */
    private void parseJson(String response)
    {
        String message = "";

        try
        {
            // A fresh list on each call, so parsing a second reply replaces the rows instead of
            // appending to them.
            dataList = new ArrayList<>();
            JSONObject mainObject = new JSONObject(response);
            // An empty object {} skips every branch: no fields change and no alert appears.
            if (mainObject.length() > 0)
            {
                // Read before the code check so the failure branch can show the server's Status
                // text.
                message = mainObject.optString("Status");
                if (mainObject.optString("Response_Code").equalsIgnoreCase("200"))
                {
                    invoiceAmountValue = mainObject.optString("InvoiceAmount");
                    workDoneDateValue = mainObject.optString("ReceivedDate");
                    imageStr = mainObject.optString("Image");
                    invoiceAmount.setText(invoiceAmountValue);
                    // getJSONArray throws when the key is missing or not an array, which sends
                    // control to the catch below.
                    JSONArray jsonArray = mainObject.getJSONArray("CPM_Indent_Details");
                    for (int i = 0; i < jsonArray.length(); i++)
                    {
                        // optString returns an empty string for a missing key, so every row still
                        // holds exactly eight entries and the index reads below stay in range.
                        JSONObject c = jsonArray.getJSONObject(i);

                        ArrayList<String> arrayList = new ArrayList<String>();
                        arrayList.add(c.optString("SubCategoryName"));
                        arrayList.add(c.optString("ReceivedQty"));
                        arrayList.add(c.optString("RatePerPiece"));
                        arrayList.add(c.optString("Amount"));
                        arrayList.add(c.optString("InvoiceQty"));
                        arrayList.add(c.optString("SubCategoryCode"));
                        arrayList.add(c.optString("RejectedBy"));
                        arrayList.add(c.optString("RejectedRemarks"));

                        dataList.add(arrayList);
                    }
                    workDoneDate.setText(workDoneDateValue);
                    if (dataList.size() > 0)
                    {
                        // Rejection details come from the first row only; with two rows, the
                        // second row's RejectedBy is not displayed.
                        rejectedBy.setText(dataList.get(0).get(6));
                        rejectedRemarks.setText(dataList.get(0).get(7));
                    }
                    // optString returns an empty string rather than null when Image is absent, and
                    // in that case the image view keeps whatever the layout gave it.
                    if (imageStr != null && imageStr.length() > 0)
                    {
                        // StringToBitMap returns null when the text is not valid Base64.
                        Bitmap bitmap = StringToBitMap(imageStr);
                        image.setImageDrawable(new BitmapDrawable(getResources(), bitmap));
                    }
                    dataAdapter = new DataAdapter(EECpmInvoiceDetailsScreen.this, 0);
                    // With zero rows, the list is not attached and the alert's only button closes
                    // the activity.
                    if (dataList.size() > 0)
                    {
                        listView.setAdapter(dataAdapter);
                    }
                    else
                    {
                        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                        CustomAlert alert = new CustomAlert();
                        final Dialog dialog = alert.showAlertDialog(EECpmInvoiceDetailsScreen.this, typeface, "No data available");
                        ImageView yes_btn = (ImageView) dialog.findViewById(R.id.yes);
                        ImageView no_btn = (ImageView) dialog.findViewById(R.id.no);
                        yes_btn.setVisibility(View.GONE);
                        no_btn.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View view)
                            {
                                finish();
                            }
                        });
                    }
                }
                else
                {

                    Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    CustomAlert alert = new CustomAlert();
                    final Dialog dialog = alert.showAlertDialog(EECpmInvoiceDetailsScreen.this, typeface, message);
                    ImageView yes_btn = (ImageView) dialog.findViewById(R.id.yes);
                    ImageView no_btn = (ImageView) dialog.findViewById(R.id.no);

                    yes_btn.setVisibility(View.GONE);
                    no_btn.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            dialog.dismiss();
                        }
                    });
                }
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            // A malformed reply disables submission, so no verdict can be sent for details that
            // failed to load.
            submitBtn.setEnabled(false);
            AlertUser(getResources().getString(R.string.server_exception));
        }
    }


    /**
     * Handles the submission response. On "200", the confirmation button opens
     * IxtevoListActivity with FLAG_ACTIVITY_CLEAR_TOP. If that activity is already in the task,
     * the activities above it, including this one, are cleared. Otherwise the "Status" text is
     * shown and the user stays on this screen.
     */
    private void parseJsonData(String response)
    {
        try
        {

            JSONObject mainObject = new JSONObject(response);
            if (mainObject.length() > 0)
            {
                // Kept in a field and shown in the dialog whether the code is "200" or not.
                resultMsg = mainObject.optString("Status");
                if (mainObject.optString("Response_Code").equalsIgnoreCase("200"))
                {
                    Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    CustomAlert alert = new CustomAlert();
                    final Dialog dialog = alert.showAlertDialog(EECpmInvoiceDetailsScreen.this, typeface, resultMsg);
                    ImageView yes_btn = (ImageView) dialog.findViewById(R.id.yes);
                    ImageView no_btn = (ImageView) dialog.findViewById(R.id.no);
                    no_btn.setVisibility(View.GONE);
                    yes_btn.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            dialog.dismiss();
                            Intent intent = new Intent(EECpmInvoiceDetailsScreen.this, IxtevoListActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                    });

                }
                else
                {

                    Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    CustomAlert alert = new CustomAlert();
                    final Dialog dialog = alert.showAlertDialog(EECpmInvoiceDetailsScreen.this, typeface, resultMsg);
                    ImageView yes_btn = (ImageView) dialog.findViewById(R.id.yes);
                    ImageView no_btn = (ImageView) dialog.findViewById(R.id.no);

                    yes_btn.setVisibility(View.GONE);
                    no_btn.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            dialog.dismiss();
                        }
                    });
                }
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            // Unlike parseJson, submission stays enabled here, so the user can press submit again.
            AlertUser(getResources().getString(R.string.server_exception));
        }
    }


    /**
     * Rows come from the outer dataList rather than from ArrayAdapter's own storage, which stays
     * empty because no list is passed to super; the getCount override supplies the row count.
     */
    public class DataAdapter extends ArrayAdapter<ArrayList<ArrayList<String>>>
    {
        private ViewHolder holder;
        public LayoutInflater layoutInflater;

        public DataAdapter(Context context, int i)
        {
            // Resource 0 is passed because getView inflates cpm_invoice_list itself rather than
            // relying on ArrayAdapter's default view.
            super(context, i);
            layoutInflater = LayoutInflater.from(EECpmInvoiceDetailsScreen.this);
        }

        @Override
        public int getCount()
        {
            // Equals the number of items parsed from CPM_Indent_Details.
            return dataList.size();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            // Inflates a new row on each call and fills it from dataList at the given position.
            View v = layoutInflater.inflate(R.layout.cpm_invoice_list, null);
            holder = new ViewHolder();
            holder.matName = (TextView) v.findViewById(R.id.tv_matName);
            holder.rate = (TextView) v.findViewById(R.id.tv_rate);
            holder.amount = (TextView) v.findViewById(R.id.tv_amt);
            holder.receivedQuantity = (TextView) v.findViewById(R.id.tv_recQuan);

            v.setTag(holder);

            // Columns map to indices 0 name, 2 rate, 1 received quantity, 3 amount; a row
            // ["Chair","10","250","2500",…] shows Chair, rate 250, quantity 10, amount 2500.
            holder.matName.setText(dataList.get(position).get(0));
            holder.rate.setText(dataList.get(position).get(2));
            holder.receivedQuantity.setText(dataList.get(position).get(1));
            holder.amount.setText(dataList.get(position).get(3));
            return v;
        }


        /**
         * Groups the four text views of a single row; getView stores it as the row's tag.
         */
        public class ViewHolder
        {
            public TextView matName;
            public TextView rate;
            public TextView receivedQuantity;
            public TextView amount;
        }

    }



    /**
     * Shared one-button alert used by validation failures, submission errors and parse errors: yes
     * is hidden and no only closes the dialog.
     */
    public void AlertUser(String message)
    {
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
        CustomAlert alert = new CustomAlert();
        final Dialog dialog = alert.showAlertDialog(EECpmInvoiceDetailsScreen.this, typeface, message);
        ImageView yes_btn = (ImageView) dialog.findViewById(R.id.yes);
        ImageView no_btn = (ImageView) dialog.findViewById(R.id.no);

        yes_btn.setVisibility(View.GONE);
        no_btn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                dialog.dismiss();
            }
        });
    }

    /**
     * Turns the Base64 Image text from the details reply into a bitmap, or returns null on any
     * exception.
     */
    public Bitmap StringToBitMap(String encodedString)
    {
        try
        {
            // Base64.decode throws IllegalArgumentException on bad input, which the catch turns
            // into a null result.
            byte[] encodeByte = Base64.decode(encodedString, Base64.DEFAULT);
            // BitmapFactory returns null when the decoded bytes are not an image it can read.
            Bitmap bmp = BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
            return bmp;
        }
        catch (Exception e)
        {
            e.getMessage();
            return null;
        }
    }

    /**
     * Posts the reviewer's verdict with Module "CPM EE SUBMISSION" and hands the reply to
     * parseJsonData; it expects validate to have run first so remarks and both radio values are
     * filled.
     */
    public void hitService()
    {
        progressDialog.setMessage("Please wait...");
        // The endpoint name matches downloadData's; the Module value tells the two calls apart.
        String url = ApiHelper.buildUrl(ApiHelper.newUrlBuilder(progressDialog), "ValidateFEDetails");
        JSONObject reqObject = new JSONObject();
        try
        {
            reqObject.put("User_Name", Common.getUserName());
            reqObject.put("Version", Common.getVersion());
            reqObject.put("Module", "CPM EE SUBMISSION");
            reqObject.put("SCH_Phase", Common.getPhase());
            // The school code is sent under UDISE_Code but read from the "SchoolId" extra.
            reqObject.put("UDISE_Code", getIntent().getStringExtra("SchoolId"));
            // CPMEESubmission is an array that holds exactly one entry, for this invoice and
            // indent.
            JSONArray jsonArray = new JSONArray();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("INVOICE_ID", getIntent().getStringExtra("InvoiceNumber"));
            jsonObject.put("INDENT_ID", getIntent().getStringExtra("IndentNumber"));
            jsonObject.put("SpecificationStatus", radioSpecValue);
            jsonObject.put("QualityStatus", radioQltyValue);
            // Sends the trimmed remarks that validate stored.
            jsonObject.put("Remarks", remarks);
            // Status is sent as an empty string.
            jsonObject.put("Status", "");
            jsonArray.put(jsonObject);
            reqObject.put("CPMEESubmission", jsonArray);
            final String requestBody = reqObject.toString();
            ContextHelper.prepare(this);

            StringRequest stringRequest = new StringRequest(1, url,
                    new Response.Listener<String>()
                    {
                        @Override
                        public void onResponse(String response)
                        {
                            progressDialog.dismiss();
                            parseJsonData(response);
                        }
                    },
                    new Response.ErrorListener()
                    {
                        @Override
                        public void onErrorResponse(VolleyError error)
                        {
                            progressDialog.dismiss();
                            // A failed submission shows a fixed message and keeps the user here
                            // with their inputs intact.
                            AlertUser("Something went wrong while establishing connection with server");
                        }
                    })
            {

                @Override
                public byte[] getBody() throws AuthFailureError
                {
                    try
                    {
                        return requestBody == null ? null : requestBody.getBytes("utf-8");
                    }
                    catch (UnsupportedEncodingException uee)
                    {
                        VolleyLog.e("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
                        return null;

                    }
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError
                {
                    return ApiHelper.headersOf("Content-Type", "application/json; charset=utf-8");
                }

                @Override
                public String getBodyContentType()
                {
                    return "application/json; charset=utf-8";
                }
            };
            // Same 20000 ms first attempt and single 40000 ms retry as the details lookup.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                    20000,
                    1,
                    1.0f));

            RequestSingleton.getInstance(EECpmInvoiceDetailsScreen.this).
                    addToRequestQueue(stringRequest);
        }
        catch (JSONException e)
        {
            // A failed put means nothing is sent; the dialog is dismissed and the user stays on
            // the screen.
            progressDialog.dismiss();
            Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
            CustomAlert alert = new CustomAlert();
            final Dialog dialog = alert.showAlertDialog(EECpmInvoiceDetailsScreen.this, typeface, "Something went wrong while establishing connection with serverd");

            ImageView yes_btn = (ImageView) dialog.findViewById(R.id.yes);
            ImageView no_btn = (ImageView) dialog.findViewById(R.id.no);

            yes_btn.setVisibility(View.GONE);
            no_btn.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    dialog.dismiss();
                }
            });
            e.printStackTrace();
        }
    }

    /**
     * Checks specification, then quality, then remarks, and stops at the first problem with its
     * own alert; with specification YES and quality unchosen it shows the quality alert and
     * returns false.
     */
    public boolean validate()
    {
        // Trimming makes a remarks box holding only spaces count as empty, so it fails the remarks
        // check.
        remarks = remarksEt.getText().toString().trim();
        if (radioSpecValue.equals("") || radioSpecValue.length() < 0)
        {
            AlertUser("Please select whether specification is satisfied or not");
            return false;
        }
        if (radioQltyValue.equals("") || radioQltyValue.length() < 0)
        {
            AlertUser("Please select whether quality is satisfied or not");
            return false;
        }
        if (remarks.length() < 0 || remarks == null || remarks.equals(""))
        {
            AlertUser("Please enter the remarks");
            return false;
        }
        return true;
    }
}
