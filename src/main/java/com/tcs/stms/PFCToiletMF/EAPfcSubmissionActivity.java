/*
 * Loads one school's estimate from the ValidateFEDetails endpoint and lets the user approve or
 * reject it. onCreate reads schoolId and estimationId from the launching intent, looks up views
 * through initViews and, when a network is present, calls downloadData. parseJson turns that reply
 * into header text, a running total, a signed-copy link, up to two images and a list of component
 * rows held in moduleDetails and shown through DataAdapter. The approve and reject buttons call
 * handleSubmitButton with a status (reject first collects remarks in a dialog), and parseJson1
 * reads that reply, clearing the rows on success and returning to EAPfcSchoolsActivity. Both
 * requests share one progressDialog, created non-cancelable in initViews.
 */
package com.tcs.stms.PFCToiletMF;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import app.util.ApiHelper;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import com.android.volley.AuthFailureError;
import com.android.volley.VolleyError;
import com.tcs.stms.R;
import com.tcs.stms.helper.Common;
import com.tcs.stms.helper.CustomAlert;
import com.tcs.stms.helper.RequestSingleton;
import com.tcs.stms.model.PFCModuleDetail;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import app.support.ContextHelper;

public class EAPfcSubmissionActivity extends AppCompatActivity {
    private TextView header,schoolName, schoolType, amount,remarksHM;
    private ImageView issuedImage1, issuedImage2,signed_copy;
    /**
     * Filled from Get_EA_ImageDetails in reply order; only the first two entries are drawn, into
     * issuedImage1 and issuedImage2.
     */
    private ArrayList<String> issuedImageUrls = new ArrayList<String>();
    private RecyclerView listView;
    /**
     * Rows of the estimate: created empty in initViews, appended to by parseJson, shown by
     * DataAdapter (which holds this same list object) and cleared by parseJson1 after an accepted
     * decision.
     */
    private List<PFCModuleDetail> moduleDetails;
    private ProgressDialog progressDialog;
    private Button approve, reject;
    private LinearLayout signedFileCopy,linearLayout2;
    /**
     * Text of the checked actionType button; the listener in onCreate compares it with "Reject" to
     * show or hide the remarks field.
     */
    private String selectedAction;
    /**
     * Layout remarks field, toggled by actionType; the reject flow reads its text from a separate
     * field in its own dialog instead.
     */
    private EditText remarks;
    private RadioGroup actionType;
    /**
     * Both are read from the launching intent in onCreate and sent with each request; a missing
     * extra leaves the field null.
     */
    private String schoolId, estimationId;
    /**
     * Each Amount in a 200 load reply is added to both totals, and totAmount is what the Total
     * Amount label shows. Neither is reset, so they hold sums over every parseJson call made by
     * this instance.
     */
    private int amt = 0, totAmount=0;
    /**
     * Path of the signed copy, taken from the first detail row; null until a load reply sets it,
     * which the default tap listener in onCreate checks.
     */
    private String signed_path_url;
    private  TextView numOfToilets;

    /**
     * Binds each PFCModuleDetail as one read-only row: the component name as label and its amount
     * in a disabled edit field. It keeps a reference to the list passed in, not a copy, so when
     * parseJson1 clears the activity's list and notifies, the rows disappear.
     */
    public class DataAdapter extends RecyclerView.Adapter<DataAdapter.MyViewHolder> {

        public List<PFCModuleDetail> moduleDetails;
        public Context context;

        /**
         * Holds every view of dynamic_list_item looked up by id; this adapter touches only
         * editLayout, label, value and dateValue, and the rest stay as the layout defines them.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {

            public CardView card;
            public TextView subCategory, component, label, text,textLabel;
            public EditText value, value2, othersvalue, othersvalue2;
            public RadioGroup radioGroup, radioGroup3;
            public RadioButton yesRadio, noRadio,radio1, radio2, radio3, radio4;
            public CheckBox otherscheck;
            public ImageView image;
            public TextView labelImage, labelDate, dateValue, otherslabel,labelRadio,labelRadio3,labelSpinner;
            public LinearLayout textLayout, dateLayout, imageLayout, checkboxLayout, othersLayout,radioLayout,radioLayout3,linearLayout,
            editLayout,radioLayout2,spinnerLayout,buttonLayout;
            public Spinner spinner;
            public Button button;

            public TextView textColumn, dateColumn, radioColumn, editColumn;
            public RadioGroup radioGroupSoil;
            public RadioButton hardRadioSoil, sedimentaryRadioSoil, aluvialRadioSoil;
            public TextView label_radioSoil;

            public MyViewHolder(View view) {
                super(view);
                subCategory = (TextView) view.findViewById(R.id.sub_category);
                component = (TextView) view.findViewById(R.id.component);
                label = (TextView) view.findViewById(R.id.label);
                value = (EditText) view.findViewById(R.id.edit);
                value2 = (EditText) view.findViewById(R.id.edit0);
                othersvalue2 = (EditText) view.findViewById(R.id.othersvalue0);
                radioGroup = (RadioGroup) view.findViewById(R.id.radioGroup);
                yesRadio = (RadioButton) view.findViewById(R.id.yesRadio);
                noRadio = (RadioButton) view.findViewById(R.id.noRadio);
                textLayout = (LinearLayout) view.findViewById(R.id.text_layout);
                dateLayout = (LinearLayout) view.findViewById(R.id.dateLayout);
                imageLayout = (LinearLayout) view.findViewById(R.id.imageLayout);
                labelImage = (TextView) view.findViewById(R.id.labelImage);
                image = (ImageView) view.findViewById(R.id.image);
                labelDate = (TextView) view.findViewById(R.id.datelabel);
                dateValue = (TextView) view.findViewById(R.id.datevalue);
                otherscheck = (CheckBox) view.findViewById(R.id.others);
                otherslabel = (TextView) view.findViewById(R.id.otherslabel);
                othersvalue = (EditText) view.findViewById(R.id.othersvalue);
                checkboxLayout = (LinearLayout) view.findViewById(R.id.checbox_layout);
                othersLayout = (LinearLayout) view.findViewById(R.id.others_layout);
                radioLayout = (LinearLayout) view.findViewById(R.id.radio_layout);
                labelRadio = (TextView) view.findViewById(R.id.label_radio);
                radioLayout3 = (LinearLayout) view.findViewById(R.id.radio_layout3);
                radioGroup3 = (RadioGroup) view.findViewById(R.id.radioGroup1);
                labelRadio3 = (TextView) view.findViewById(R.id.label_radio3);
                radio1 = (RadioButton) view.findViewById(R.id.radio1);
                radio2 = (RadioButton) view.findViewById(R.id.radio2);
                radio3 = (RadioButton) view.findViewById(R.id.radio3);
                radio4 = (RadioButton) view.findViewById(R.id.radio4);
                linearLayout = (LinearLayout) view.findViewById(R.id.linear);
                editLayout = (LinearLayout) view.findViewById(R.id.edit_layout);
                textLabel = (TextView) view.findViewById(R.id.textLabel);
                text = (TextView) view.findViewById(R.id.text);
                radioLayout2 = (LinearLayout) view.findViewById(R.id.radio_layout2);
                label_radioSoil = (TextView) view.findViewById(R.id.label_radioSoil);
                radioGroupSoil = (RadioGroup) view.findViewById(R.id.radioGroupSoil);
                hardRadioSoil = (RadioButton) view.findViewById(R.id.hardRadioSoil);
                sedimentaryRadioSoil = (RadioButton) view.findViewById(R.id.sedimentaryRadioSoil);
                aluvialRadioSoil = (RadioButton) view.findViewById(R.id.aluvialRadioSoil);
                labelSpinner = (TextView) view.findViewById(R.id.labelSpinner);
                spinner = (Spinner) view.findViewById(R.id.spinner);
                button = (Button) view.findViewById(R.id.button);
                spinnerLayout = (LinearLayout) view.findViewById(R.id.spinnerLayout);
                buttonLayout = (LinearLayout) view.findViewById(R.id.button_layout);
                editColumn = (TextView) view.findViewById(R.id.editColumn);
                textColumn = (TextView) view.findViewById(R.id.textColumn);
                dateColumn = (TextView) view.findViewById(R.id.dateColumn);
                radioColumn = (TextView) view.findViewById(R.id.radioColumn);
            }
        }


        public DataAdapter(Context context,List<PFCModuleDetail> moduleDetails) {
            this.moduleDetails = moduleDetails;
            this.context = context;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View itemView = ApiHelper.inflateView(parent,R.layout.dynamic_list_item, parent, false);


            return new MyViewHolder(itemView);
        }


        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {

            // editLayout is made visible on every bind; as each position has its own view type, a
            // holder is only ever rebound to the same position, so no other section needs
            // resetting.
            holder.editLayout.setVisibility(View.VISIBLE);
            holder.label.setText(moduleDetails.get(position).getComponentName());
            // A null or empty amount leaves the field's text unchanged, so the row shows the
            // layout's default.
            if(moduleDetails.get(position).getAmount()!=null && !moduleDetails.get(position).getAmount().equalsIgnoreCase(""))
            holder.value.setText(moduleDetails.get(position).getAmount());

            // Disabled so the amount cannot be typed over; the field is display only on this
            // screen.
            holder.value.setEnabled(false);




             final Calendar myCalendar;
             myCalendar = Calendar.getInstance();

            DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    myCalendar.set(Calendar.YEAR, year);
                    myCalendar.set(Calendar.MONTH, monthOfYear);
                    myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                    String myFormat = "dd/MM/yyyy";
                    SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
                    holder.dateValue.setText(sdf.format(myCalendar.getTime()));
                    moduleDetails.get(position).setAmount(sdf.format(myCalendar.getTime()));

                }

            };

               }



        /**
         * Returning the position makes each row its own view type, so RecyclerView never reuses a
         * holder bound for one row to show another.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public int getItemCount() {
            return moduleDetails.size();
        }


    }

    /**
     * Posts a GET EA PFC SCHOOLS DETAILS module request for schoolId and estimationId to
     * ValidateFEDetails and hands the raw reply text to parseJson. The request goes through
     * RequestSingleton's queue and Volley delivers the reply on the main thread, so it can only
     * arrive after onCreate has returned.
     */
    private void downloadData()
    {
        String url=ApiHelper.buildUrl(new StringBuilder(),"ValidateFEDetails");

        JSONObject jsonData=ApiHelper.createJsonObject(progressDialog);

        try
        {
            // Android's JSONObject drops a key whose value is null, so a missing intent extra
            // means that key is absent from the body rather than sent as null.
            jsonData.put("User_Name", Common.getUserName());
            jsonData.put("Version", Common.getVersion());
            jsonData.put("SCHOOL_ID", schoolId);
            jsonData.put("Estimation_ID",estimationId);
            jsonData.put("Module","GET EA PFC SCHOOLS DETAILS");

        }catch (JSONException e)
        {
            e.printStackTrace();
            // On a build failure the request is not sent: the progress dialog is dismissed and a
            // one-button server_exception alert is shown.
            progressDialog.dismiss();

            Typeface bengaliFont = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
            CustomAlert customAlert = new CustomAlert();
            final Dialog alertDialog = customAlert.showAlertDialog(EAPfcSubmissionActivity.this, bengaliFont, getResources().getString(R.string.server_exception));
            ImageView yes = (ImageView) alertDialog.findViewById(R.id.yes);
            ImageView no = (ImageView) alertDialog.findViewById(R.id.no);
            no.setVisibility(View.GONE);

            yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.dismiss();
                }
            });

            return;
        }

        // Serialized once here; getBody sends these bytes, so later changes to jsonData would not
        // reach the server.
        final String requestBody = jsonData.toString();

        ContextHelper.prepare(EAPfcSubmissionActivity.this);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // Every delivered reply, success or server-reported error, is sorted out
                        // in parseJson.
                        parseJson(  response);


                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network failures, timeouts after the retry and non-2xx HTTP statuses
                        // land here; the dialog is dismissed and a generic server_error alert is
                        // shown without any reply text.
                        progressDialog.dismiss();

                        Typeface bengaliFont = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                        CustomAlert customAlert = new CustomAlert();
                        final Dialog alertDialog = customAlert.showAlertDialog(EAPfcSubmissionActivity.this, bengaliFont, getResources().getString(R.string.server_error));
                        ImageView yes = (ImageView) alertDialog.findViewById(R.id.yes);
                        ImageView no = (ImageView) alertDialog.findViewById(R.id.no);
                        no.setVisibility(View.GONE);

                        yes.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                alertDialog.dismiss();
                            }
                        });

                    }
                }) {

            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    // The body is the JSON text as UTF-8 bytes; Java guarantees UTF-8 support, so
                    // the catch branch returning null is not expected to run.
                    return requestBody == null ? null : requestBody.getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    VolleyLog.e("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
                    return null;
                }
            }


            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                // The header Content-Type matches getBodyContentType below, so the server sees the
                // body declared as UTF-8 JSON either way.
                Map<String, String> headers = ApiHelper.createHeader("Content-Type","application/json; charset=utf-8");


                return headers;
            }

            @Override
            public String getBodyContentType()
            {
                return "application/json; charset=utf-8";
            }


        };
        // Volley waits 20 s for the first try and allows one retry; with the default multiplier of
        // 1 the retry's timeout grows to 20000 + 20000 × 1 = 40000 ms, so a silent server is given
        // about 60 s before the error listener runs.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                20 * 1000,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding to the queue starts the request asynchronously, and this method returns at once.
        RequestSingleton.getInstance(EAPfcSubmissionActivity.this).addToRequestQueue(stringRequest);
    }

    /**
     * Sends the decision for this school: status and remarks with SAVE PFC APPROVAL EA to the same
     * ValidateFEDetails endpoint, and hands the reply to parseJson1. Approve passes "approved"
     * with empty remarks; reject passes "Rejected" with the dialog's text. The progress dialog is
     * shown before the request and cannot be cancelled, which keeps the buttons from being tapped
     * again while the request is pending.
     */
    private void handleSubmitButton(String status, String remarks)
    {
        String url=ApiHelper.buildUrl(new StringBuilder(),"ValidateFEDetails");
        progressDialog.show();
        // The list is emptied only after the server accepts the decision, and the adapter is told
        // of it then.

        JSONObject jsonData=new JSONObject();

        try
        {
            jsonData.put("User_Name", Common.getUserName());
            jsonData.put("Version", Common.getVersion());
            jsonData.put("SCHOOL_ID", schoolId);
            jsonData.put("Status", status);
            jsonData.put("Remarks", remarks);
            jsonData.put("Estimation_ID",estimationId);
            jsonData.put("Module","SAVE PFC APPROVAL EA");

        }catch (JSONException e)
        {
            e.printStackTrace();
            // If the body cannot be built, nothing is sent: the dialog just shown is dismissed and
            // a one-button server_exception alert replaces it.
            progressDialog.dismiss();

            Typeface bengaliFont = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
            CustomAlert customAlert = new CustomAlert();
            final Dialog alertDialog = customAlert.showAlertDialog(EAPfcSubmissionActivity.this, bengaliFont, getResources().getString(R.string.server_exception));
            ImageView yes = (ImageView) alertDialog.findViewById(R.id.yes);
            ImageView no = (ImageView) alertDialog.findViewById(R.id.no);
            no.setVisibility(View.GONE);

            yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.dismiss();
                }
            });

            return;
        }

        final String requestBody = jsonData.toString();

        ContextHelper.prepare(EAPfcSubmissionActivity.this);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // The submit reply goes to parseJson1, not parseJson; it is read only for
                        // a code and a message, not for detail arrays.
                        parseJson1(  response);


                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Any transport or HTTP error of the submit request dismisses the dialog
                        // and shows the generic server_error alert; the rows stay as they were.
                        progressDialog.dismiss();

                        Typeface bengaliFont = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                        CustomAlert customAlert = new CustomAlert();
                        final Dialog alertDialog = customAlert.showAlertDialog(EAPfcSubmissionActivity.this, bengaliFont, getResources().getString(R.string.server_error));
                        ImageView yes = (ImageView) alertDialog.findViewById(R.id.yes);
                        ImageView no = (ImageView) alertDialog.findViewById(R.id.no);
                        no.setVisibility(View.GONE);

                        yes.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                alertDialog.dismiss();
                            }
                        });

                    }
                }) {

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

                Map<String, String> headers = ApiHelper.createHeader("Content-Type","application/json; charset=utf-8");


                return headers;
            }

            @Override
            public String getBodyContentType()
            {
                return "application/json; charset=utf-8";
            }


        };
        // Same timing as the load request: 20 s for the first try and one retry at 40 s.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                20 * 1000,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestSingleton.getInstance(EAPfcSubmissionActivity.this).addToRequestQueue(stringRequest);
    }

    /**
     * Reads the load reply: Response_Code picks the branch and Status holds the text shown to the
     * user. A body that is not JSON is only printed by the outer catch, and an empty object ends
     * the method with no message shown.
     */
    private void parseJson(String data)
    {
        try {

            JSONObject root=new JSONObject(data);

            if(root.length()>0)
            {

                // optString returns an empty string for a missing key, never null, so a reply
                // without Response_Code reaches the non-200 branch below.
                String responseMessage=root.optString("Status");
                root.optString("Role");
                String responseCode=root.optString("Response_Code");

                if(responseCode==null||!responseCode.equalsIgnoreCase("200"))
                {
                    // 201 shows Status in an alert whose only visible button is no; when Status is
                    // empty a fallback text names the code instead.
                    if (responseCode != null && responseCode.equalsIgnoreCase("201"))
                    {
                        progressDialog.dismiss();

                        if(responseMessage!=null &&!responseMessage.equalsIgnoreCase("")) {
                            Typeface bengaliFont = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                            CustomAlert customAlert = new CustomAlert();
                            final Dialog alertDialog = customAlert.showAlertDialog(EAPfcSubmissionActivity.this, bengaliFont, responseMessage);
                            ImageView yes = (ImageView) alertDialog.findViewById(R.id.yes);
                            yes.setVisibility(View.GONE);

                            ImageView no = (ImageView) alertDialog.findViewById(R.id.no);
                            no.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    alertDialog.dismiss();
                                }
                            });
                        }
                        else
                        {
                            Typeface bengaliFont = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                            CustomAlert customAlert = new CustomAlert();
                            final Dialog alertDialog = customAlert.showAlertDialog(EAPfcSubmissionActivity.this, bengaliFont, "Unable to receive proper response from server. Response code:"+responseCode);
                            ImageView yes = (ImageView) alertDialog.findViewById(R.id.yes);
                            yes.setVisibility(View.GONE);

                            ImageView no = (ImageView) alertDialog.findViewById(R.id.no);
                            no.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    alertDialog.dismiss();
                                }
                            });
                        }

                    } else {

                      // Any other code is handled like 201, but the fallback also names the
                      // message. Example: code 500 with an empty Status shows "Unable to receive
                      // proper response from server. Response code:500,Response message:".
                      progressDialog.dismiss();
                        if(responseMessage!=null &&!responseMessage.equalsIgnoreCase(""))
                        {
                            Typeface bengaliFont = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                            CustomAlert customAlert = new CustomAlert();
                            final Dialog alertDialog = customAlert.showAlertDialog(EAPfcSubmissionActivity.this, bengaliFont, responseMessage);
                            ImageView yes = (ImageView) alertDialog.findViewById(R.id.yes);
                            yes.setVisibility(View.GONE);

                            ImageView no = (ImageView) alertDialog.findViewById(R.id.no);
                            no.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    alertDialog.dismiss();
                                }
                            });
                        }
                        else
                        {
                            Typeface bengaliFont = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                            CustomAlert customAlert = new CustomAlert();
                            final Dialog alertDialog = customAlert.showAlertDialog(EAPfcSubmissionActivity.this, bengaliFont, "Unable to receive proper response from server. Response code:"+responseCode+",Response message:"+responseMessage);
                            ImageView yes = (ImageView) alertDialog.findViewById(R.id.yes);
                            yes.setVisibility(View.GONE);

                            ImageView no = (ImageView) alertDialog.findViewById(R.id.no);
                            no.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    alertDialog.dismiss();
                                }
                            });
                        }

                    }

                }

                else
                {
                    // On success the dialog is dismissed before the arrays are read, so a failure
                    // inside the try below leaves the screen without a message but no longer
                    // blocked.
                    progressDialog.dismiss();

                    try {
                        // The first element alone supplies the header fields; getString throws
                        // when No_ofToilets, HM_Remarks, School_Name, Sch_Category or
                        // SignedImagePath is missing, and the catch below then prints it and skips
                        // the rows and images.
                        JSONArray morningArray = root.optJSONArray("Get_EA_School_Details");
                        if(morningArray!=null&&morningArray.length()!=0)
                        {
                            numOfToilets.setText("Number of Toilets : " +morningArray.optJSONObject(0).getString("No_ofToilets"));
                            remarksHM.setText(morningArray.getJSONObject(0).getString("HM_Remarks"));
                            schoolName.setText(morningArray.optJSONObject(0).getString("School_Name"));
                            schoolType.setText(morningArray.optJSONObject(0).getString("Sch_Category"));

                            schoolName.setVisibility(View.VISIBLE);

                            signed_path_url=morningArray.optJSONObject(0).getString("SignedImagePath");
                            // A non-empty path shows the signed-copy row and rebinds the tap to
                            // open that path as a PDF; an empty path hides the row.
                            if(!signed_path_url.equals(""))
                            {
                                signedFileCopy.setVisibility(View.VISIBLE);
                                signed_copy.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        previewFile(signed_path_url);
                                    }
                                });

                            }
                            else
                            {
                                signedFileCopy.setVisibility(View.GONE);
                            }
                            linearLayout2.setVisibility(View.VISIBLE);





                            // Each element becomes one row. Amount must parse as an int: "1200"
                            // and "800" give Total Amount : 2000, while an empty or non-numeric
                            // amount throws NumberFormatException, caught below, which leaves the
                            // rows parsed so far in moduleDetails but no adapter set and no total
                            // shown.
                            for (int i = 0; i < morningArray.length(); i++) {
                                JSONObject morningItem = morningArray.optJSONObject(i);
                                PFCModuleDetail moduleDetail=new PFCModuleDetail();

                                totAmount=totAmount+Integer.parseInt(morningItem.optString("Amount"));

                                amt=amt+Integer.parseInt(morningItem.optString("Amount"));
                                moduleDetail.setAmount(morningItem.optString("Amount"));
                                String componentId = morningItem.optString("ComponentId");
                                moduleDetail.setComponentId(componentId);

                                String componentName = morningItem.optString("ComponentName");
                                moduleDetail.setComponentName(componentName);

                                String estimateId = morningItem.optString("Estimate_Id");
                                moduleDetail.setEstimateId(estimateId);

                                morningItem.optString("HM_Remarks");
                                morningItem.optString("Is_Active");

                                String schCategory = morningItem.optString("Sch_Category");
                                moduleDetail.setSchCategory(schCategory);

                                // This local shadows the schoolId field, so the id sent with later
                                // requests stays the one from the intent.
                                String schoolId = morningItem.optString("School_Id");
                                moduleDetail.setSchoolId(schoolId);

                                // This local shadows the schoolName TextView field; the view set
                                // above keeps the first element's name.
                                String schoolName = morningItem.optString("School_Name");
                                moduleDetail.setSchoolName(schoolName);

                                String signedImagePath = morningItem.optString("SignedImagePath");
                                moduleDetail.setSignedImagePath(signedImagePath);

                                String seqId = morningItem.optString("Seq_ID");
                                moduleDetail.setSeqId(seqId);



                                moduleDetails.add( moduleDetail);
                            }

                            amount.setText("Total Amount : "+totAmount);



                            // A fresh adapter and layout manager are attached only when rows
                            // exist; with none the RecyclerView keeps the adapter it already had,
                            // if any.
                            if (moduleDetails != null && moduleDetails.size() > 0) {
                                DataAdapter recyclerAdapter = new DataAdapter(EAPfcSubmissionActivity.this,moduleDetails);
                                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(EAPfcSubmissionActivity.this, LinearLayoutManager.VERTICAL, false);
                                listView.setLayoutManager(mLayoutManager);
                                listView.setAdapter(recyclerAdapter);
                            }
                        }

                        // Image paths are read apart from the detail rows, but only when nothing
                        // above has thrown.
                        JSONArray fanArray = root.optJSONArray("Get_EA_ImageDetails");
                        if(fanArray!=null&&fanArray.length()!=0) {
                            for (int i = 0; i < fanArray.length(); i++) {
                                    // getString throws on an entry without ImagePath, which ends
                                    // image loading before either view is filled.
                                    String imgPath = fanArray.getJSONObject(i).getString("ImagePath");
                                    issuedImageUrls.add(imgPath);

                            }
                            if(issuedImageUrls!=null&&issuedImageUrls.size()!=0)
                            {
                                // An empty first path draws the caution drawable instead of a
                                // download; a failed download also falls back to it through
                                // error().
                                if(issuedImageUrls.get(0) != null && !issuedImageUrls.get(0).equalsIgnoreCase(""))
                                {
                                    RequestCreator creator = Picasso.with(EAPfcSubmissionActivity.this)
                                            .load(issuedImageUrls.get(0));
                                    // Both images are decoded at 150 by 150 pixels and
                                    // center-cropped to fill their views.
                                    creator.resize(150, 150);
                                    creator.centerCrop();
                                    creator.error(R.drawable.caution);
                                    creator.into(issuedImage1, null);
                                }
                                else
                                {
                                    RequestCreator creator = Picasso.with(EAPfcSubmissionActivity.this)
                                            .load(R.drawable.caution);
                                    creator.resize(150, 150);
                                    creator.centerCrop();
                                    creator.into(issuedImage1, null);
                                }

                                    // The second view falls back to caution when there is only one
                                    // path or the second path is empty.
                                    if(issuedImageUrls.size() > 1 && issuedImageUrls.get(1)!= null && !issuedImageUrls.get(1).equalsIgnoreCase(""))
                                    {
                                        RequestCreator creator = Picasso.with(EAPfcSubmissionActivity.this)
                                                .load(issuedImageUrls.get(1));
                                        creator.resize(150, 150);
                                        creator.centerCrop();
                                        creator.error(R.drawable.caution);
                                        creator.into(issuedImage2, null);
                                    }
                                    else
                                    {
                                        RequestCreator creator = Picasso.with(EAPfcSubmissionActivity.this)
                                                .load(R.drawable.caution);
                                        creator.resize(150, 150);
                                        creator.centerCrop();
                                        creator.into(issuedImage2, null);
                                    }



                            }
                        }

                    } catch (Exception e) {

                        e.printStackTrace();
                    }

                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the submit reply. The progress dialog is dismissed first, so it closes even if the
     * body is not JSON; codes other than 200 show Status, or a fallback, in a one-button alert and
     * leave the screen as it is.
     */
    private void parseJson1(String data)
    {
        try {
            progressDialog.dismiss();

            JSONObject root=new JSONObject(data);

            if(root.length()>0)
            {

                String responseMessage=root.optString("Status");
                root.optString("Role");
                String responseCode=root.optString("Response_Code");

                if(responseCode==null||!responseCode.equalsIgnoreCase("200"))
                {
                  // optString never yields null, so this test comes down to whether Status has any
                  // text.
                  if(responseMessage!=null &&!responseMessage.equalsIgnoreCase(""))
                    {
                        Typeface bengaliFont = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                        CustomAlert customAlert = new CustomAlert();
                        final Dialog alertDialog = customAlert.showAlertDialog(EAPfcSubmissionActivity.this, bengaliFont, responseMessage);
                        ImageView yes = (ImageView) alertDialog.findViewById(R.id.yes);
                        yes.setVisibility(View.GONE);

                        ImageView no = (ImageView) alertDialog.findViewById(R.id.no);
                        no.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                alertDialog.dismiss();
                            }
                        });
                    }

                    else
                    {
                        Typeface bengaliFont = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                        CustomAlert customAlert = new CustomAlert();
                        final Dialog alertDialog = customAlert.showAlertDialog(EAPfcSubmissionActivity.this, bengaliFont, "Unable to receive proper response from server. Response Message"+responseMessage);
                        ImageView yes = (ImageView) alertDialog.findViewById(R.id.yes);
                        yes.setVisibility(View.GONE);

                        ImageView no = (ImageView) alertDialog.findViewById(R.id.no);
                        no.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                alertDialog.dismiss();
                            }
                        });
                    }


                }

                else
                {


                    // Rows are gone before the alert appears, and only tapping yes leaves the
                    // screen.
                    moduleDetails.clear();
                    if (listView.getAdapter() != null) listView.getAdapter().notifyDataSetChanged();

                    Typeface bengaliFont = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    CustomAlert customAlert = new CustomAlert();
                    // The success alert shows Status as sent by the server, with yes as the only
                    // visible button.
                    final Dialog alertDialog = customAlert.showAlertDialog(EAPfcSubmissionActivity.this, bengaliFont, responseMessage);
                    ImageView yes = (ImageView) alertDialog.findViewById(R.id.yes);
                    ImageView no = (ImageView) alertDialog.findViewById(R.id.no);
                    no.setVisibility(View.GONE);

                    yes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            alertDialog.dismiss();

                            // With CLEAR_TOP, if EAPfcSchoolsActivity is already in the task,
                            // every activity above it, this one included, is closed and the user
                            // lands on the school list; otherwise a new one is started.
                            Intent intent=new Intent(EAPfcSubmissionActivity.this, EAPfcSchoolsActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                    });


                    }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the system to open the path as a PDF; when no app can view it,
     * ActivityNotFoundException is caught and only printed, so the tap shows nothing to the user.
     */
    private void previewFile(String path1) {

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        intent.setDataAndType(Uri.parse(path1), "application/pdf");
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }


    }

    /**
     * Counts a network that is still connecting as connected; with no active network it returns
     * false.
     */
    public boolean isConnectedToInternet(){
        ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivity.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    /**
     * Shows body in a CustomAlert dialog with only the yes button visible, which closes it.
     */
    public void AlertUser(String body) {

        Typeface bengaliFont = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
        CustomAlert customAlert = new CustomAlert();
        final Dialog alertDialog = customAlert.showAlertDialog(EAPfcSubmissionActivity.this, bengaliFont, body);
        ImageView yes = (ImageView) alertDialog.findViewById(R.id.yes);
        ImageView no = (ImageView) alertDialog.findViewById(R.id.no);
        no.setVisibility(View.GONE);

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Must run after setContentView, as each lookup searches the content view. It also creates the
     * progress dialog and the empty moduleDetails list that parseJson appends to, so it has to
     * come before downloadData.
     */
    public void initViews()
    {

        numOfToilets=findViewById(R.id.numOfToilets);
        signed_copy=findViewById(R.id.smf_signed_view_img);
        header=findViewById(R.id.header);
        schoolName = findViewById(R.id.schoolName);
        schoolType = findViewById(R.id.schoolType);
        actionType = findViewById(R.id.actionType);
        amount = findViewById(R.id.amount);
        listView = findViewById(R.id.listview);
        remarks = (EditText)findViewById(R.id.remarks);
        approve=(Button)findViewById(R.id.approved);
        reject=(Button)findViewById(R.id.rejected);

        signedFileCopy=findViewById(R.id.smfSignedCopy);
        linearLayout2=findViewById(R.id.linear3);

        issuedImage1=findViewById(R.id.issuedImage1);
        issuedImage2=findViewById(R.id.issuedImage2);

        remarksHM=findViewById(R.id.remarksHM);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait....");
        // Neither back nor an outside touch closes the progress dialog; only the reply handlers
        // dismiss it.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        moduleDetails=new ArrayList<>();
    }

    /**
     * super finishes this activity, then the school list is started with CLEAR_TOP, so back lands
     * on that list even when another screen was beneath this one.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(EAPfcSubmissionActivity.this,EAPfcSchoolsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eapfc_submission);
        initViews();

        try
        {
            // getStringExtra returns null for a missing extra rather than throwing; the ids then
            // stay null and are left out of the request bodies.
            schoolId=getIntent().getStringExtra("schoolId");
            estimationId=getIntent().getStringExtra("estimationId");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // Without a network the load is not attempted and the screen stays empty; nothing here
        // retries it later.
        if (!isConnectedToInternet())
        {
            AlertUser("No internet connection...Please turn on the internet");
        }
        else
        {
            downloadData();
        }


        // The text of the checked button decides the remarks field: "Reject" shows it and any
        // other text hides it.
        actionType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                int selectedId = radioGroup.getCheckedRadioButtonId();
                RadioButton radioButton = (RadioButton) radioGroup.findViewById(selectedId);
                selectedAction = (String) radioButton.getText();
                if (selectedAction.equals("Reject")) {
                    remarks.setVisibility(View.VISIBLE);
                } else {
                    remarks.setVisibility(View.GONE);

                }
            }
        });

        // Serves taps on the signed copy before the load reply arrives: a tap before any path is
        // known does nothing. parseJson replaces this listener when the reply has a signed path.
        signed_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (signed_path_url != null) previewFile(signed_path_url);

            }
        });

        approve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons recheck the network at tap time, as it may have dropped after
                // onCreate.
                if (!isConnectedToInternet())
                {
                    AlertUser("No internet connection...Please turn on the internet");
                }
                else
                {
                   // Approval is sent at once with empty remarks and no confirmation step.
                   handleSubmitButton("approved","");
                }
            }
        });

        reject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isConnectedToInternet())
                {
                    AlertUser("No internet connection...Please turn on the internet");
                }
                else
                {
                    // Remarks for a rejection come from this dialog, whose et_remark field shadows
                    // the activity's remarks field inside this listener.
                    final Dialog dialog = new Dialog(EAPfcSubmissionActivity.this);
                    dialog.setContentView(R.layout.alert_remarks);

                    // The dialog can be cancelled with back, which drops the rejection without
                    // sending anything.
                    dialog.setCancelable(true);

                    final EditText remarks = (EditText) dialog.findViewById(R.id.et_remark);

                    Button btn = (Button) dialog.findViewById(R.id.proceed_btn);
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // An empty entry shows an alert over the dialog and keeps it open;
                            // otherwise the dialog closes before the request starts.
                            if (ApiHelper.getTextLength(remarks) == 0) {
                                AlertUser("Please enter remarks");
                            }
                            else
                            {
                                dialog.dismiss();

                                // The remarks text is sent as typed, with "Rejected" as the
                                // status.
                                handleSubmitButton("Rejected",remarks.getText().toString());
                            }
                        }
                    });
                    dialog.show();
                }
            }
        });

    }
}
