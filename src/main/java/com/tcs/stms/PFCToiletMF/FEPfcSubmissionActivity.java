/*
 * Loads one school's PFC estimation from the server, shows it for review, and posts an approve or
 * reject decision back to the same "ValidateFEDetails" endpoint. onCreate reads schoolId and
 * estimationId from the launching intent and calls initViews. If a network is available it then
 * calls downloadData, whose reply goes to parseJson; parseJson fills the header texts, the
 * DataAdapter list, the total amount and two issued-image thumbnails. The Approve and Reject
 * buttons call handleSubmitButton with a different Module value, and parseJson1 handles that
 * reply, returning to FEPfcSchoolsActivity on code "200". progressDialog and moduleDetails are
 * shared by all of these, and both are created in initViews, so it must run first.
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.ApiHelper;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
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

/**
 * Review screen for one school's estimation; the state lives in the fields below and is filled by
 * the two network round trips.
 */
public class FEPfcSubmissionActivity extends AppCompatActivity {
    private LinearLayout linearLayout2;
    private TextView numOfToilets, remarksHM;
    private TextView header, schoolName, schoolType;
    private RadioGroup actionType;
    private TextView amount;
    private RecyclerView listView;
    private EditText remarks;
    private Button approve, reject;
    private ImageView signed_copy;
    private ImageView issuedImage1, issuedImage2;
    /**
     * Filled from each "ImagePath" in Get_FE_ImageDetails; only the entries at index 0 and 1 are
     * displayed.
     */
    private ArrayList<String> issuedImageUrls = new ArrayList<>();
    private LinearLayout signedFileCopy;
    /**
     * Text of the checked button in actionType, set by its listener in onCreate and compared with
     * "Reject" to toggle the remarks field.
     */
    private String selectedAction;
    private ProgressDialog progressDialog;
    /**
     * Created empty in initViews, filled by parseJson and cleared by handleSubmitButton; the same
     * list instance is handed to DataAdapter, so changes here show in the RecyclerView after a
     * notify.
     */
    private List<PFCModuleDetail> moduleDetails;
    /**
     * Both ids come from intent extras and are sent as SCHOOL_ID and Estimation_ID in both
     * requests.
     */
    private String schoolId;
    private String estimationId;
    /**
     * Running sums of every row's Amount, added to in parseJson; totAmount is the one shown on
     * screen.
     */
    private int amt = 0, totAmount = 0;
    /**
     * Taken from the first detail row's SignedImagePath and opened as a PDF when the signed-copy
     * image is tapped.
     */
    private String signed_path_url;

    /**
     * Fetches the school details with Module "GET FE PFC SCHOOLS DETAILS". The JSON body comes
     * from ApiHelper.showProgressAndCreateJson with progressDialog and is sent as a Volley POST
     * through the RequestSingleton queue. A successful reply goes to parseJson; a network error
     * dismisses the progress dialog and shows server_error in an alert with only the OK button.
     */
    private void downloadData() {

        String url = ApiHelper.buildUrl(new StringBuilder(), "ValidateFEDetails");
        JSONObject jsonObject = ApiHelper.showProgressAndCreateJson(progressDialog);

        try {


            jsonObject.put("User_Name", Common.getUserName());
            jsonObject.put("Version", Common.getVersion());
            jsonObject.put("SCHOOL_ID", schoolId);
            jsonObject.put("Estimation_ID", estimationId);
            jsonObject.put("Module", "GET FE PFC SCHOOLS DETAILS");

            // Captured as a final String so the anonymous request's getBody can read it after this
            // method returns.
            final String mRequestBody = jsonObject.toString();

            ContextHelper.prepare(this);
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    parseJson(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    progressDialog.dismiss();
                    // Error alert: the cancel button is hidden, so OK is the only way to dismiss
                    // it.
                    Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    CustomAlert customAlert = new CustomAlert();
                    Dialog dialog = customAlert.showAlertDialog(FEPfcSubmissionActivity.this, typeface, getResources().getString(R.string.server_error));
                    ImageView ok = (ImageView) dialog.findViewById(R.id.yes);
                    ImageView cancel = (ImageView) dialog.findViewById(R.id.no);
                    cancel.setVisibility(View.GONE);
                    ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                }
            }) {
                // Must agree with the Content-Type header below so the server reads the body as
                // UTF-8 JSON.
                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }

                @Override
                public byte[] getBody() throws AuthFailureError {
                    try {
                        // Encodes the body as UTF-8; if the encoding were unsupported, the error
                        // is logged and the request goes out with no body.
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
            };

            // First attempt times out after 20000 ms, and one retry is allowed. Volley grows the
            // timeout by timeout × 1.0, so the retry waits 40000 ms before failing to the error
            // listener.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                    20000,
                    1,
                    1.0f));

            RequestSingleton.getInstance(this).addToRequestQueue(stringRequest);
        } catch (JSONException e) {
            e.printStackTrace();
            progressDialog.dismiss();
            Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
            CustomAlert customAlert = new CustomAlert();
            Dialog dialog = customAlert.showAlertDialog(FEPfcSubmissionActivity.this, typeface, getResources().getString(R.string.server_exception));
            ImageView ok = (ImageView) dialog.findViewById(R.id.yes);
            ImageView cancel = (ImageView) dialog.findViewById(R.id.no);
            cancel.setVisibility(View.GONE);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Sends the reviewer's decision with Module "SAVE PFC APPROVAL FE", the Status passed in, and
     * Remarks. Callers pass "approved" with empty remarks, or "Rejected" with the text typed in
     * the remarks dialog; both strings are sent exactly as given. The reply goes to parseJson1,
     * and a network error shows server_error.
     */
    private void handleSubmitButton(String result, String remarks1) {
        String url = ApiHelper.buildUrl(new StringBuilder(), "ValidateFEDetails");
        progressDialog.show();
        // Empties the shared list so the component rows disappear while the decision is in flight.
        moduleDetails.clear();
        // The adapter exists only after parseJson found rows, so the notify is skipped before
        // then.
        if (listView.getAdapter() != null) {
            listView.getAdapter().notifyDataSetChanged();
        }
        // Unlike downloadData, the body is built directly here and the progress dialog was shown
        // just above.
        JSONObject jsonObject = new JSONObject();

        try {


            jsonObject.put("User_Name", Common.getUserName());
            jsonObject.put("Version", Common.getVersion());
            jsonObject.put("SCHOOL_ID", schoolId);
            jsonObject.put("Status", result);
            jsonObject.put("Remarks", remarks1);
            jsonObject.put("Estimation_ID", estimationId);
            jsonObject.put("Module", "SAVE PFC APPROVAL FE");

            final String mRequestBody = jsonObject.toString();

            ContextHelper.prepare(this);
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // parseJson1 dismisses the progress dialog itself before reading the reply.
                    parseJson1(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    progressDialog.dismiss();
                    Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    CustomAlert customAlert = new CustomAlert();
                    Dialog dialog = customAlert.showAlertDialog(FEPfcSubmissionActivity.this, typeface, getResources().getString(R.string.server_error));
                    ImageView ok = (ImageView) dialog.findViewById(R.id.yes);
                    ImageView cancel = (ImageView) dialog.findViewById(R.id.no);
                    cancel.setVisibility(View.GONE);
                    ok.setOnClickListener(new View.OnClickListener() {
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
                    return ApiHelper.headerMap("Content-Type", "application/json; charset=utf-8");
                }
            };

            stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                    20000,
                    1,
                    1.0f));

            RequestSingleton.getInstance(this).addToRequestQueue(stringRequest);
        } catch (JSONException e) {
            e.printStackTrace();
            progressDialog.dismiss();
            Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
            CustomAlert customAlert = new CustomAlert();
            Dialog dialog = customAlert.showAlertDialog(FEPfcSubmissionActivity.this, typeface, getResources().getString(R.string.server_exception));
            ImageView ok = (ImageView) dialog.findViewById(R.id.yes);
            ImageView cancel = (ImageView) dialog.findViewById(R.id.no);
            cancel.setVisibility(View.GONE);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Handles the details reply in two stages. The first try checks the envelope: an empty object
     * returns with the progress dialog still showing. A Response_Code other than "200" shows the
     * Status text and returns, and unparsable text shows server_exception. The second try fills
     * the views from Get_FE_School_Details and Get_FE_ImageDetails. Any exception in that stage is
     * only printed, so whatever was set before it stays on screen.
     */
    private void parseJson(String response) {
        JSONObject jsonObj = null;
        Typeface typeface;
        Dialog dialog;
        ImageView ok, cancel;
        try {
            jsonObj = new JSONObject(response);
            if (jsonObj.length() <= 0) {
                return;
            }
            String msg1 = jsonObj.optString("Status");
            String role = jsonObj.optString("Role");
            String responseCode = jsonObj.optString("Response_Code");
            // For example, Response_Code "201" with Status "Already submitted" dismisses the
            // progress dialog and shows that text with only the cancel button. Any other non-"200"
            // code takes the else branch, which does the same.
            if (responseCode == null || !responseCode.equalsIgnoreCase("200")) {
                if (responseCode.equalsIgnoreCase("201")) {
                    progressDialog.dismiss();
                    typeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    CustomAlert customAlert = new CustomAlert();
                    dialog = customAlert.showAlertDialog(this, typeface, msg1);
                    ok = (ImageView) dialog.findViewById(R.id.yes);
                    cancel = (ImageView) dialog.findViewById(R.id.no);
                    ok.setVisibility(View.GONE);
                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();

                        }
                    });
                } else {
                    progressDialog.dismiss();
                    typeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    CustomAlert customAlert = new CustomAlert();
                    dialog = customAlert.showAlertDialog(this, typeface, msg1);
                    ok = (ImageView) dialog.findViewById(R.id.yes);
                    cancel = (ImageView) dialog.findViewById(R.id.no);
                    ok.setVisibility(View.GONE);
                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();

                        }
                    });
                }
                return;
            }
            // A "200" reply dismisses the progress dialog before the views are filled.
            progressDialog.dismiss();

        } catch (JSONException e) {
            // Response text that is not a JSON object ends here; the user sees server_exception.
            e.printStackTrace();
            progressDialog.dismiss();
            AlertUser(getResources().getString(R.string.server_exception));
            return;
        }
        try {

            // The school-level texts and the signed-copy path are read from the first row only;
            // each row in the array is one component with its own Amount.
            JSONArray series = jsonObj.optJSONArray("Get_FE_School_Details");


            if (series != null && series.length() != 0) {

                    // getString throws if No_ofToilets is missing, which ends the second stage
                    // through the catch below before anything else is set.
                    numOfToilets.setText("Number of Toilets : "+series.optJSONObject(0).getString("No_ofToilets"));

                    remarksHM.setText(series.getJSONObject(0).getString("HM_Remarks"));

                    schoolName.setText(series.optJSONObject(0).getString("School_Name"));
                    schoolType.setText(series.optJSONObject(0).getString("Sch_Category"));
                    schoolName.setVisibility(View.VISIBLE);
                // An empty SignedImagePath hides the signed-copy row. A non-empty one shows it and
                // replaces the click listener set in onCreate with one that calls previewFile.
                signed_path_url = series.optJSONObject(0).getString("SignedImagePath");

                if(!signed_path_url.equals("")){

                    signedFileCopy.setVisibility(View.VISIBLE);
                    signed_copy.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            previewFile(signed_path_url);
                        }
                    });
                }else{
                    signedFileCopy.setVisibility(View.GONE);
                }
                // The detail section is made visible only when at least one row arrived.
                linearLayout2.setVisibility(View.VISIBLE);
                // Each row's Amount is parsed as an int and added to both sums. For example, rows
                // with "1500" and "2500" raise totAmount from 0 to 4000 and show "Total Amount :
                // 4000". An empty or non-numeric Amount throws NumberFormatException, which ends
                // this stage, so neither the list nor the total is shown.
                for (int j = 0; j < series.length(); j++) {

                    JSONObject c = series.optJSONObject(j);

                    String amountDB = c.optString("Amount");
                    totAmount = totAmount + Integer.parseInt(amountDB);
                    amt = amt + Integer.parseInt(amountDB);
                    String componentId = c.optString("ComponentId");
                    String ComponentName = c.optString("ComponentName");
                    String estimateId = c.optString("Estimate_Id");
                    String hMRemarks = c.optString("HM_Remarks");
                    String isActive = c.optString("Is_Active");
                    String schCategory = c.optString("Sch_Category");
                    // These locals shadow the fields of the same names, so the activity's schoolId
                    // and the schoolName TextView are not changed by the loop.
                    String schoolId = c.optString("School_Id");
                    String schoolName = c.optString("School_Name");
                    String signedImagePath = c.optString("SignedImagePath");
                    String seqId = c.optString("Seq_ID");

                    PFCModuleDetail pfcModuleDetail = new PFCModuleDetail();
                    pfcModuleDetail.setAmount(amountDB);
                    pfcModuleDetail.setComponentId(componentId);
                    pfcModuleDetail.setComponentName(ComponentName);
                    pfcModuleDetail.setEstimateId(estimateId);
                    pfcModuleDetail.setSchCategory(schCategory);
                    pfcModuleDetail.setSchoolName(schoolName);
                    pfcModuleDetail.setSchoolId(schoolId);
                    pfcModuleDetail.setSignedImagePath(signedImagePath);
                    pfcModuleDetail.setSeqId(seqId);

                    // Rows are appended to the list created in initViews, in the same order as the
                    // server array.
                    moduleDetails.add(pfcModuleDetail);
                }
                amount.setText("Total Amount : " + String.valueOf(totAmount));



                // The adapter gets the same list instance, so the clear in handleSubmitButton
                // later empties the displayed rows too.
                if (moduleDetails != null && moduleDetails.size() > 0) {
                    DataAdapter ca = new DataAdapter(this, moduleDetails);
                    LinearLayoutManager llm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
                    listView.setLayoutManager(llm);
                    listView.setAdapter(ca);
                }
            }

            // Image details are read even when the detail array was empty; getString throws if a
            // row lacks ImagePath.
            JSONArray imageDetails = jsonObj.optJSONArray("Get_FE_ImageDetails");
            if (imageDetails != null && imageDetails.length() != 0) {
                for (int j = 0; j < imageDetails.length(); j++) {
                    JSONObject c = imageDetails.getJSONObject(j);

                    String issuedUrl = c.getString("ImagePath");

                    issuedImageUrls.add(issuedUrl);

                }

                if (issuedImageUrls != null && issuedImageUrls.size() != 0) {


                    // A non-empty first URL is loaded by Picasso at 150×150, centre-cropped, with
                    // the caution drawable on load failure. An empty URL shows the caution
                    // drawable directly.
                    if(issuedImageUrls.get(0) != null && !issuedImageUrls.get(0).equalsIgnoreCase("")) {

                        RequestCreator creator = Picasso.with(this).load(issuedImageUrls.get(0));
                        creator.resize(150, 150);
                        creator.centerCrop();
                        creator.error(R.drawable.caution);
                        creator.into(issuedImage1, null);
                    }else{
                        RequestCreator creator = Picasso.with(this).load(R.drawable.caution);
                        creator.resize(150, 150);
                        creator.centerCrop();
                        creator.into(issuedImage1, null);
                    }

                    // Reads index 1, so this step needs at least two ImagePath entries. With only
                    // one, get(1) throws and the catch below ends the method, leaving issuedImage2
                    // as the layout set it.
                    if(issuedImageUrls.get(1) != null && !issuedImageUrls.get(1).equalsIgnoreCase("")) {

                        RequestCreator creator = Picasso.with(this).load(issuedImageUrls.get(1));
                        creator.resize(150, 150);
                        creator.centerCrop();
                        creator.error(R.drawable.caution);
                        creator.into(issuedImage2, null);
                    }else{
                        RequestCreator creator = Picasso.with(this).load(R.drawable.caution);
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

    /**
     * Handles the reply to a submitted decision and dismisses the progress dialog first. Code
     * "200" shows Status with an OK button that returns to FEPfcSchoolsActivity with
     * FLAG_ACTIVITY_CLEAR_TOP. Any other code shows Status, or a composed message when Status is
     * empty, with only the cancel button.
     */
    private void parseJson1(String response) {
        JSONObject jsonObj = null;
        Typeface typeface;
        Dialog dialog;
        try {
            progressDialog.dismiss();
            jsonObj = new JSONObject(response);
            // An empty object returns without any alert; the progress dialog is already gone at
            // this point.
            if (jsonObj.length() <= 0) {
                return;
            }
            String msg1 = jsonObj.optString("Status");
            String role = jsonObj.optString("Role");
            String responseCode = jsonObj.optString("Response_Code");

            if (responseCode != null && responseCode.equalsIgnoreCase("200")) {

                typeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                CustomAlert customAlert = new CustomAlert();
                dialog = customAlert.showAlertDialog(this, typeface, msg1);
                ImageView ok = (ImageView) dialog.findViewById(R.id.yes);
                ImageView cancel = (ImageView) dialog.findViewById(R.id.no);
                cancel.setVisibility(View.GONE);
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        Intent i = new Intent(FEPfcSubmissionActivity.this, FEPfcSchoolsActivity.class);
                        // CLEAR_TOP drops activities above an existing FEPfcSchoolsActivity in the
                        // task instead of stacking a new copy over this screen.
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                    }
                });
            } else {
                typeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                if (msg1 != null && !msg1.equalsIgnoreCase("")) {
                    CustomAlert customAlert = new CustomAlert();
                    dialog = customAlert.showAlertDialog(this, typeface, msg1);
                    ImageView ok = (ImageView) dialog.findViewById(R.id.yes);
                    ImageView cancel = (ImageView) dialog.findViewById(R.id.no);
                    ok.setVisibility(View.GONE);
                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                } else {
                    // For example, Response_Code "500" with an empty Status gives "Unable to
                    // receive proper response from server. Response code:500,Response message:".
                    msg1 = "Unable to receive proper response from server. Response code:" + responseCode + ",Response message:" + msg1;
                    CustomAlert customAlert = new CustomAlert();
                    dialog = customAlert.showAlertDialog(this, typeface, msg1);
                    ImageView ok = (ImageView) dialog.findViewById(R.id.yes);
                    ImageView cancel = (ImageView) dialog.findViewById(R.id.no);
                    ok.setVisibility(View.GONE);
                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Response text that is not JSON shows server_exception; the progress dialog was
            // dismissed before parsing.
            AlertUser(getResources().getString(R.string.server_exception));
        }

    }

    /**
     * Asks the system to show the URL as "application/pdf" with ACTION_VIEW. If no installed app
     * handles that type, the ActivityNotFoundException is only printed and nothing is shown to the
     * user.
     */
    private void previewFile(String path) {

        Intent intent;

            intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setDataAndType(Uri.parse(path), "application/pdf");
            try
            {
                this.startActivity(intent);
            }
            catch (ActivityNotFoundException e)
            {
                e.printStackTrace();
            }
        }

    /**
     * Shows each PFCModuleDetail as one row, with the component name as the label and the amount
     * in a disabled EditText. The row layout holds many other sections that the holder binds, but
     * onBindViewHolder uses only editLayout, label and value.
     */
    public class DataAdapter extends RecyclerView.Adapter<DataAdapter.MyViewHolder> {

        /**
         * Looks up every view of dynamic_list_item once per holder, so binding needs no further
         * findViewById calls.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {

            public TextView subCategory, component;
            public TextView label;
            public TextView textLabel, text;
            public EditText value, value2, othersvalue2;
            public RadioGroup radioGroup;
            public RadioButton yesRadio, noRadio;
            public LinearLayout imageLayout,textLayout,dateLayout, radioLayout2;
            public TextView labelImage;
            public ImageView image;
            public TextView labelDate;
            public TextView dateValue;

            public TextView labelRadio;
            public LinearLayout radioLayout;
            public LinearLayout radioLayout3;
            public RadioGroup radioGroup3;
            public TextView labelRadio3;
            public RadioButton radio1,radio2,radio3,radio4;

            public CheckBox otherscheck;
            public TextView otherslabel;
            public EditText othersvalue;
            public LinearLayout checkboxLayout, othersLayout, linearLayout, editLayout, buttonLayout;

            public TextView label_radioSoil;
            public RadioGroup radioGroupSoil;
            public RadioButton hardRadioSoil,sedimentaryRadioSoil,aluvialRadioSoil;

            public TextView labelSpinner;
            public Spinner spinner;
            public Button button;
            public LinearLayout spinnerLayout;


            public TextView editColumn,textColumn,dateColumn,radioColumn;

            public CardView card;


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
                spinner = (Spinner)view.findViewById(R.id.spinner);
                button = (Button) view.findViewById(R.id.button);
                spinnerLayout = (LinearLayout) view.findViewById(R.id.spinnerLayout);

                buttonLayout = (LinearLayout) view.findViewById(R.id.button_layout);

                editColumn = (TextView) view.findViewById(R.id.editColumn);
                textColumn = (TextView) view.findViewById(R.id.textColumn);
                dateColumn = (TextView) view.findViewById(R.id.dateColumn);
                radioColumn = (TextView) view.findViewById(R.id.radioColumn);



            }
        }

        /**
         * This is the activity's moduleDetails instance, so clearing it there and calling
         * notifyDataSetChanged empties this list.
         */
        public List<PFCModuleDetail> moduleDetails;
        public Context context;

        public DataAdapter(Context context, List<PFCModuleDetail> moduleDetails) {
            this.context = context;
            this.moduleDetails = moduleDetails;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = ApiHelper.inflate(parent, R.layout.dynamic_list_item, parent, false);
            return new MyViewHolder(itemView);
        }

        /**
         * Returning the position gives every row its own view type, so RecyclerView never reuses a
         * holder from one position for another; one holder is created per row.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {

            // Only the edit section is turned on; every other section keeps the visibility set in
            // the layout.
            holder.editLayout.setVisibility(View.VISIBLE);
            holder.label.setText(moduleDetails.get(position).getComponentName());


            // A null or empty amount leaves the EditText as inflated instead of writing an empty
            // string.
            if (moduleDetails.get(position).getAmount() != null && !moduleDetails.get(position).getAmount().equalsIgnoreCase("")) {
                holder.value.setText(moduleDetails.get(position).getAmount());
            }

            // Disabled so the reviewer can read the amount but not change it.
            holder.value.setEnabled(false);


            final Calendar myCalendar = Calendar.getInstance();
            // Created but never attached to a date picker
            DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

                // monthOfYear is zero-based, as Calendar.MONTH expects. The formatted "dd/MM/yyyy"
                // text would go both into dateValue and into the row's amount field.
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear,
                                      int dayOfMonth) {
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

        @Override
        public int getItemCount() {
            // Counts the shared list, so it drops to 0 after handleSubmitButton clears it.
            return moduleDetails.size();
        }
    }
    /**
     * Shows a message in the app's CustomAlert with only the OK button, which dismisses it.
     */
    public void AlertUser(String message) {
        Typeface typeface = Typeface.createFromAsset(FEPfcSubmissionActivity.this.getAssets(), "fonts/times.ttf");


        CustomAlert customAlert = new CustomAlert();
        final Dialog dialog = customAlert.showAlertDialog(FEPfcSubmissionActivity.this, typeface, message);
        ImageView ok = (ImageView) dialog.findViewById(R.id.yes);
        ImageView cancel = (ImageView) dialog.findViewById(R.id.no);
        cancel.setVisibility(View.GONE);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });
    }
    /**
     * Binds the layout views and creates the shared progressDialog and moduleDetails. Both network
     * methods use these, so this must run before any of them. The progress dialog cannot be
     * cancelled by back or by an outside touch, so only the code can close it.
     */
    public void initViews(){
        numOfToilets = (TextView) findViewById(R.id.numOfToilets);
        signed_copy = (ImageView) findViewById(R.id.smf_signed_view_img);
        header = (TextView) findViewById(R.id.header);
        schoolName = (TextView) findViewById(R.id.schoolName);
        schoolType = (TextView)findViewById(R.id.schoolType);
        actionType = (RadioGroup) findViewById(R.id.actionType);
        amount = (TextView) findViewById(R.id.amount);
        listView = (RecyclerView) findViewById(R.id.listview);
        remarks = (EditText) findViewById(R.id.remarks);
        approve = (Button) findViewById(R.id.approved);
        reject = (Button) findViewById(R.id.rejected);
        signedFileCopy = (LinearLayout) findViewById(R.id.smfSignedCopy);
        linearLayout2 = (LinearLayout) findViewById(R.id.linear3);
        issuedImage1 = (ImageView) findViewById(R.id.issuedImage1);
        issuedImage2 = (ImageView) findViewById(R.id.issuedImage2);
        remarksHM = (TextView)findViewById(R.id.remarksHM);
        progressDialog = new ProgressDialog(FEPfcSubmissionActivity.this);
        progressDialog.setMessage("Please wait....");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        moduleDetails = new ArrayList<>();
    }

    /**
     * Returns false when there is no active network; "connecting" counts as connected, so a
     * request may still fail and reach the error listener.
     */
    public boolean isConnectedToInternet(){
        ConnectivityManager connectivity = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivity.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }
    /**
     * super.onBackPressed finishes this screen, then FEPfcSchoolsActivity is started with
     * CLEAR_TOP so the schools list is shown on top.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        Intent i = new Intent(FEPfcSubmissionActivity.this, FEPfcSchoolsActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }

    /**
     * Order matters: the layout must be set before initViews looks up views, and the ids must be
     * read before downloadData puts them in the body.
     */
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fepfc_submission);
        initViews();
        try{
            // A missing extra gives null. In Android's org.json, put with a null value removes the
            // key, so the request would go out without SCHOOL_ID or Estimation_ID.
            schoolId = getIntent().getStringExtra("schoolId");
            estimationId = getIntent().getStringExtra("estimationId");
        }catch (Exception e){
            e.printStackTrace();
        }
        // Without a network the download is skipped and the alert is the only thing shown; the
        // detail section stays as the layout defines it.
        if(!isConnectedToInternet())
            AlertUser("No internet connection...Please turn on the internet");
        else {
            downloadData();
        }
        // The remarks field is shown only when the checked button's text is exactly "Reject".
        actionType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                RadioButton rb = (RadioButton) group.findViewById(group.getCheckedRadioButtonId());
                selectedAction = (String) rb.getText();

                if (selectedAction.equals("Reject"))
                    remarks.setVisibility(View.VISIBLE);
                else
                    remarks.setVisibility(View.GONE);
            }
        });
        // Opens the signed-copy URL as a PDF; when parseJson finds a non-empty path it replaces
        // this listener with one that calls previewFile.
        signed_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = ApiHelper.newIntent("android.intent.action.VIEW");
                intent.setDataAndType(Uri.parse(signed_path_url), "application/pdf");
                startActivity(intent);
            }
        });

        // Approval sends Status "approved" with empty remarks, after the same connectivity check
        // used in onCreate.
        approve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!isConnectedToInternet())
                    AlertUser("No internet connection...Please turn on the internet");
                else {
                    handleSubmitButton("approved", "");
                }
            }
        });

        // Rejection first asks for remarks in a separate dialog; the request is sent only after
        // non-empty text is entered.
        reject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!isConnectedToInternet())
                    AlertUser("No internet connection...Please turn on the internet");
                else {
                    final Dialog dialog = new Dialog(FEPfcSubmissionActivity.this);
                    dialog.setContentView(R.layout.alert_remarks);
                    dialog.setCancelable(true);
                    // This local shadows the activity's remarks field; the text sent comes from
                    // this dialog's et_remark, not from the on-screen remarks view.
                    final EditText remarks = (EditText) dialog.findViewById(R.id.et_remark);
                    Button login = (Button) dialog.findViewById(R.id.proceed_btn);
                    login.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // When ApiHelper.textLength reports 0, the user is told to enter
                            // remarks and the dialog stays open for another try.
                            if (ApiHelper.textLength(remarks) == 0) {
                                AlertUser("Please enter remarks");

                            } else {
                                dialog.dismiss();
                                // The remarks dialog is dismissed before the request starts, and
                                // the progress dialog from handleSubmitButton takes its place.
                                handleSubmitButton("Rejected", remarks.getText().toString());
                            }
                        }
                    });
                    dialog.show();
                }
            }
        });
    }


}
