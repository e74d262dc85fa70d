/*
 * Loads the fund-request rows for a school and its chosen components from the ValidateFEDetails
 * endpoint. It shows them in a RecyclerView where amounts, quantities, remarks and dates can be
 * entered, and keeps a running total on screen. onCreate wires the views, then downloadData posts
 * the request, and parseJson turns the reply into SMFModuleDetail rows held in moduleDetails. The
 * inner DataAdapter edits those rows in place through text watchers. The proceed button runs
 * validate, which groups rows by component into moduleDetailList and checks each component's sum,
 * then hands both lists to Common and opens SmfRhythmSubmissionActivity. handleSubmitButton,
 * parseJson1 and hitFile form a separate save-and-acknowledge path over the same rows.
 */
package com.tcs.stms.SMF;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.tcs.stms.helper.RequestSingleton;
import com.tcs.stms.model.SMFFundDetail;
import com.tcs.stms.model.SMFModuleDetail;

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

/**
 * State is shared between the network callbacks, the adapter and validate. moduleDetails is the
 * single list of row objects they all read and write, and amt and the amount TextView hold the
 * running total.
 */
public class SmfRhythmRequestActivity extends AppCompatActivity {
    private static final String TAG = SmfRhythmRequestActivity.class.getSimpleName();
    private Button proceed;
    /**
     * Rebuilt from moduleDetails on each handleSubmitButton call. It is cleared first, so repeated
     * submissions don't pile up rows.
     */
    private List<SMFFundDetail> submissionDetails;
    public DataAdapter adapter;
    /**
     * Replaced in onCreate by the RequestId extra and forwarded unchanged to the submission
     * screen. The initial empty list only matters before that assignment.
     */
    public ArrayList<String> requestIdList = new ArrayList<>();
    private TextView schoolName,schoolType,amount;
    /**
     * pdf_url is a field because the download click listener reads it after parseJson has
     * returned. componentIds is sent as ComponentID in the load request.
     */
    private String requestId = "", pdf_url, componentIds = "";
    private RecyclerView listView;
    private TextView header;
    private LinearLayout smfDownload, smfSignedDownload;
    /**
     * Created in initialisingViews, so any method that shows or dismisses it must run after that
     * call. It is non-cancelable, so each request path has to dismiss it itself.
     */
    private ProgressDialog progressDialog;
    private SharedPreferences prefs;
    /**
     * moduleDetails holds every row from the server in response order; it is the list the adapter
     * binds and edits. moduleDetailList holds one representative row per run of equal ComponentId
     * and is built by validate.
     */
    private List<SMFModuleDetail> moduleDetails, moduleDetailList;
    private ImageView download_img, signed_download_img;
    /**
     * Running sum of all row amounts, shown as Total Amount. The adapter resets and recomputes it
     * on every bind, and the amount watchers adjust it between binds.
     */
    private int amt = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smf_rhythm_request);


        // The lists are created before any request, so parseJson, validate and handleSubmitButton
        // never see null, even when the load is skipped or fails.
        moduleDetails = new ArrayList<>();
        moduleDetailList = new ArrayList<>();
        submissionDetails = new ArrayList<>();

        Window window = this.getWindow();
        // setStatusBarColor only takes effect when the window draws the system bar backgrounds, so
        // the flag is added first.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        window.setStatusBarColor(this.getResources().getColor(R.color.statusbar));

        // The unchecked cast expects the caller to have put an ArrayList<String> under RequestId.
        // Any other Serializable type throws ClassCastException here.
        requestIdList = (ArrayList<String>) getIntent().getSerializableExtra("RequestId");
        // Prefixing with an empty string turns a missing ComponentIds extra into the text null
        // rather than a null reference, so the JSON body always gets a string.
        componentIds = "" + getIntent().getExtras().getString("ComponentIds");

        // Views and the progress dialog must exist before downloadData, which calls
        // progressDialog.show() straight away.
        initialisingViews();

        // Without a connection the load is skipped, only the alert appears, and moduleDetails
        // stays empty.
        if(!isConnectedToInternet()){
            AlertUser("No internet connection...Please turn on the internet");
        }else{
            downloadData();
        }

        proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // validate also rebuilds moduleDetailList and fills in each component's total. It
                // must therefore run before the lists are handed to Common.
                if(validate()) {
                    Intent intent = new Intent(SmfRhythmRequestActivity.this, SmfRhythmSubmissionActivity.class);
                    intent.putExtra("RequestId", requestIdList);
                    // Both lists travel through Common rather than the Intent. This code passes
                    // the same row objects the adapter edits and makes no copy of them.
                    Common.setRequestmoduleDetails(moduleDetails);
                    Common.setRhythmmoduleDetails(moduleDetailList);
                    startActivity(intent);
                }

            }
        });
    }

    /**
     * Posts a GetCrRequestsComponents request for the current user, phase, school and
     * componentIds. On success the reply goes to parseJson. On a network or server error the
     * progress dialog closes and a server_error alert with only an OK button appears.
     */
    private void downloadData() {
        String url = ApiHelper.buildUrl(new StringBuilder(), "ValidateFEDetails");

        progressDialog.show();

        // Cleared before the request because parseJson only appends, so a reload replaces the rows
        // instead of adding to them.
        moduleDetails.clear();

        JSONObject jsonBody = new JSONObject();

        try {
            jsonBody.put("User_Name", Common.getUserName());
            jsonBody.put("Version", Common.getVersion());
            jsonBody.put("SCH_Phase", Common.getSchPhase());
            jsonBody.put("ComponentID", componentIds);
            jsonBody.put("SCHOOL_ID", Common.getSchoolID());
            jsonBody.put("Module", "GetCrRequestsComponents");
            final String mRequestBody = jsonBody.toString();

            ContextHelper.prepareContext(this);

            Request<String> stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    parseJson(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialog.dismiss();
                    Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    CustomAlert alert1 = new CustomAlert();
                    final Dialog dialog1 = alert1.showAlertDialog(SmfRhythmRequestActivity.this, typeface, getResources().getString(R.string.server_error));
                    ImageView ok1 = (ImageView) dialog1.findViewById(R.id.yes);
                    ImageView cancel1 = (ImageView) dialog1.findViewById(R.id.no);
                    cancel1.setVisibility(View.GONE);
                    ok1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog1.dismiss();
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
                        // The body is the JSON text encoded as UTF-8, matching the charset
                        // declared in getBodyContentType and in the header.
                        return mRequestBody == null ? null : mRequestBody.getBytes("utf-8");
                    } catch (UnsupportedEncodingException uee) {
                        VolleyLog.e("Unsupported Encoding while trying to get the bytes of %s using %s", mRequestBody, "utf-8");
                        return null;
                    }
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    return ApiHelper.singleHeader("Content-Type", "application/json; charset=utf-8");
                }
            };
            // Uses a 20-second initial timeout with Volley's default retry count and backoff
            // multiplier, so a slow server is retried before the error listener runs.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                    20000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
            ));
            RequestSingleton.getInstance(SmfRhythmRequestActivity.this).addToRequestQueue(stringRequest);
        } catch (JSONException e) {
            // Only the put calls above can throw JSONException. The progress dialog opened at the
            // start is closed before the server_exception alert appears.
            e.printStackTrace();
            progressDialog.dismiss();
            Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
            CustomAlert alert1 = new CustomAlert();
            final Dialog dialog1 = alert1.showAlertDialog(SmfRhythmRequestActivity.this, typeface, getResources().getString(R.string.server_exception));
            ImageView ok1 = (ImageView) dialog1.findViewById(R.id.yes);
            ImageView cancel1 = (ImageView) dialog1.findViewById(R.id.no);
            cancel1.setVisibility(View.GONE);
            ok1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog1.dismiss();
                }
            });
        }
    }

    /**
     * Posts the body from ApiHelper.createRequestObject to the given URL; a success reply only
     * closes the progress dialog, and its text is not read. parseJson1 calls this with the
     * AcknowledgeLink value, stripped of spaces, just before opening the dashboard.
     */
    private void hitFile(String url) {
        JSONObject jsonBody = ApiHelper.createRequestObject(progressDialog);
        try {
            final String mRequestBody = jsonBody.toString();

            ContextHelper.prepareContext(this);

            Request<String> stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // The checks skip dismissing a dialog that is no longer showing or that
                    // belongs to a finishing activity. The dashboard is started right after this
                    // request is queued.
                    if (progressDialog != null && !isFinishing() && progressDialog.isShowing())
                        progressDialog.dismiss();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (progressDialog != null && !isFinishing() && progressDialog.isShowing())
                        progressDialog.dismiss();
                    Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    CustomAlert alert1 = new CustomAlert();
                    // Failure here is reported with a fixed message rather than a string resource,
                    // and the alert has only the OK image.
                    final Dialog dialog1 = alert1.showAlertDialog(SmfRhythmRequestActivity.this, typeface, "Submitting failed!Please try again");
                    ImageView ok1 = (ImageView) dialog1.findViewById(R.id.yes);
                    ImageView cancel1 = (ImageView) dialog1.findViewById(R.id.no);
                    cancel1.setVisibility(View.GONE);
                    ok1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog1.dismiss();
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
                    return ApiHelper.singleHeader("Content-Type", "application/json; charset=utf-8");
                }
            };
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                    20000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
            ));
            RequestSingleton.getInstance(SmfRhythmRequestActivity.this).addToRequestQueue(stringRequest);
        } catch (Exception e) {
            // Catches any exception raised while the request is built or queued and reports it
            // with the server_exception text after closing the progress dialog.
            e.printStackTrace();
            progressDialog.dismiss();
            Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
            CustomAlert alert1 = new CustomAlert();
            final Dialog dialog1 = alert1.showAlertDialog(SmfRhythmRequestActivity.this, typeface, getResources().getString(R.string.server_exception));
            ImageView ok1 = (ImageView) dialog1.findViewById(R.id.yes);
            ImageView cancel1 = (ImageView) dialog1.findViewById(R.id.no);
            cancel1.setVisibility(View.GONE);
            ok1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog1.dismiss();
                }
            });
        }
    }

    /**
     * Looks up the activity's views and builds the shared progress dialog. It runs once, before
     * downloadData, parseJson or the adapter use these fields.
     */
    private void initialisingViews(){
        header = (TextView)findViewById(R.id.header);
        schoolName = (TextView) findViewById(R.id.schoolName);
        schoolType = (TextView) findViewById(R.id.schoolType);
        amount = (TextView) findViewById(R.id.amount);
        proceed = (Button) findViewById(R.id.proceed);

        listView = (RecyclerView) findViewById(R.id.listview);
        smfDownload = (LinearLayout) findViewById(R.id.smfDownload);
        smfSignedDownload = (LinearLayout) findViewById(R.id.smfSignedDownload);
        download_img = (ImageView) findViewById(R.id.smf_download_img);
        signed_download_img = (ImageView) findViewById(R.id.smf_signed_download_img);

        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // One dialog instance is reused by every request in this activity. Back and outside taps
        // cannot close it, so only the response and error paths dismiss it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait....");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Decodes the load reply. A Status of success with Response_Code 200 fills the header and the
     * rows. Code 201, or any other code, shows Status in a dialog whose only button closes both
     * the dialog and the activity. A reply that is not a JSON object closes the progress dialog
     * and shows the server_exception alert.
     */
    private void parseJson(String jsonString) {

        try {
            JSONObject jsonObject = new JSONObject(jsonString);

            if (jsonObject.length() > 0) {

                String status = jsonObject.optString("Status");
                String roles = jsonObject.optString("Role");
                String response_code = jsonObject.optString("Response_Code");

                // Both checks ignore case. A 200 code with any other Status falls through to the
                // last branch, not the 201 branch.
                if (status.equalsIgnoreCase("success") && response_code.equalsIgnoreCase("200")) {

                    try {

                        // If the array is missing, optJSONArray returns null and the next line
                        // throws. An empty array makes optJSONObject(0) return null. Both cases
                        // end in the catch below, as does getString on a missing key.
                        JSONArray jsonArray = jsonObject.optJSONArray("Get_SMF_Fund_Details");

                        // The header comes from the first element only, so every element is
                        // expected to carry the same school name and category.
                        schoolName.setText(jsonArray.optJSONObject(0).getString("School_Name"));
                        schoolType.setText(jsonArray.optJSONObject(0).getString("Sch_Category"));
                        schoolName.setVisibility(View.VISIBLE);

                        // The first element's ImagePath and SignedImagePath drive the two download
                        // links. An empty path hides the matching link and attaches no listener.
                        pdf_url = jsonArray.optJSONObject(0).getString("ImagePath");
                        final String signed_download_url = jsonArray.optJSONObject(0).getString("SignedImagePath");

                        if(!pdf_url.equals("")){
                            smfDownload.setVisibility(View.VISIBLE);
                            download_img.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The file name is fixed, so each download of this document
                                    // saves under the same name in Downloads.
                                    downloadFile(pdf_url,"SmfFundDetails.pdf");
                                }
                            });
                        }else {
                            smfDownload.setVisibility(View.GONE);
                        }

                        if (!signed_download_url.equals("")) {
                            smfSignedDownload.setVisibility(View.VISIBLE);
                            signed_download_img.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    downloadFile(signed_download_url,"SmfFundSignedCopy.pdf");
                                }
                            });
                        }else {
                            smfSignedDownload.setVisibility(View.GONE);
                        }

                        // Each element becomes one row, in response order. The adapter's header
                        // logic and validate's grouping depend on that order keeping the rows of
                        // one component together. Inside the loop, the local amt String shadows
                        // the int total field, which is left untouched here.
                        for (int j = 0; j < jsonArray.length(); j++) {
                            JSONObject jsonObj = jsonArray.optJSONObject(j);

                            String amt = jsonObj.optString("Amount");
                            String compId = jsonObj.optString("ComponentId");
                            String compName = jsonObj.optString("ComponentName");
                            String quan = jsonObj.optString("Quantity");
                            String estId = jsonObj.optString("Estimate_Id");
                            String fontSize = jsonObj.optString("Font_size");
                            String hint = jsonObj.optString("Hint");
                            String imagePath = jsonObj.optString("ImagePath");
                            String subCompId = jsonObj.optString("SubComponentId");
                            String subCompName = jsonObj.optString("SubComponentName");
                            String subCatId = jsonObj.optString("SubCategoryId");
                            String subCatName = jsonObj.optString("SubCategoryName");
                            String allowedValues = jsonObj.optString("Input_Allowed_Values");
                            String inpType = jsonObj.optString("Input_Type");
                            String maxLen = jsonObj.optString("Maximum_Length");
                            String maxValue = jsonObj.optString("Maximum_Value");
                            String minValue = jsonObj.optString("Minimum_Value");
                            String otherRemarks = jsonObj.optString("Other_Remarks");
                            String schCat = jsonObj.optString("Sch_Category");
                            String schId = jsonObj.optString("School_Id");
                            String schName = jsonObj.optString("School_Name");
                            String status2 = jsonObj.optString("Status");
                            String signedImagePath = jsonObj.optString("SignedImagePath");
                            String seqId = jsonObj.optString("Seq_ID");

                            SMFModuleDetail moduleDetail = new SMFModuleDetail();

                            moduleDetail.setAmount(amt);
                            moduleDetail.setQuantity(quan);
                            moduleDetail.setComponentId(compId);
                            moduleDetail.setEstimateId(estId);
                            moduleDetail.setComponentName(compName);
                            moduleDetail.setSubComponentId(subCompId);
                            moduleDetail.setSubComponentName(subCompName);
                            moduleDetail.setSubCategoryId(subCatId);
                            moduleDetail.setSubCategoryName(subCatName);
                            moduleDetail.setInputAllowedValues(allowedValues);
                            moduleDetail.setInputType(inpType);
                            moduleDetail.setMaximumLength(maxLen);
                            moduleDetail.setMaximumValue(maxValue);
                            moduleDetail.setMinimumValue(minValue);
                            moduleDetail.setOtherRemarks(otherRemarks);
                            moduleDetail.setHint(hint);
                            moduleDetail.setSchCategory(schCat);
                            moduleDetail.setSchoolName(schName);
                            moduleDetail.setSchoolId(schId);
                            moduleDetail.setFontSize(fontSize);
                            moduleDetail.setStatus(status2);
                            moduleDetail.setSignedImagePath(signedImagePath);
                            moduleDetail.setImagePath(imagePath);
                            moduleDetail.setSeqID(seqId);

                            // Rows are only appended. Repeated elements from the server stay as
                            // separate rows.
                            moduleDetails.add(moduleDetail);
                        }
                        // With no rows the adapter is never created and stays null, so notifyData
                        // may only be called after a load that produced rows.
                        if (moduleDetails != null && moduleDetails.size() > 0) {
                            // The adapter gets the activity's own list, so edits made in the rows
                            // are visible to validate and handleSubmitButton without any copying
                            // back.
                            adapter = new DataAdapter(this, moduleDetails);
                            listView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
                            listView.setAdapter(adapter);
                        }
                        if (!isFinishing() && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }

                    } catch (Exception e) {
                        // Catches anything thrown in the block above. That includes the null cases
                        // and a missing School_Name, Sch_Category, ImagePath or SignedImagePath
                        // key on the first element.
                        e.printStackTrace();
                        progressDialog.dismiss();
                        AlertUser(getResources().getString(R.string.server_exception));
                    }
                }else if (response_code.equalsIgnoreCase("201")) {

                    // Code 201 reaches this branch whatever Status says, and Status is still used
                    // as the dialog text.
                    if (!isFinishing() && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    CustomAlert alert = new CustomAlert();
                    final Dialog dialog = alert.showAlertDialog(SmfRhythmRequestActivity.this, typeface, status);
                    ImageView ok = (ImageView) dialog.findViewById(R.id.yes);
                    ImageView cancel = (ImageView) dialog.findViewById(R.id.no);
                    // Only the cancel image is shown, and it closes the dialog and finishes the
                    // activity, so the user is not left on an empty list.
                    ok.setVisibility(View.GONE);
                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            finish();
                            }
                    });
                } else {

                    progressDialog.dismiss();
                    Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    CustomAlert alert = new CustomAlert();
                    final Dialog dialog = alert.showAlertDialog(SmfRhythmRequestActivity.this, typeface, status);
                    ImageView ok = (ImageView) dialog.findViewById(R.id.yes);
                    ImageView cancel = (ImageView) dialog.findViewById(R.id.no);
                    ok.setVisibility(View.GONE);
                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            finish();
                        }
                    });
                }
            }
        } catch (JSONException e) {
            // Reached when the reply text is not a JSON object at all.
            e.printStackTrace();
            progressDialog.dismiss();
            AlertUser(getResources().getString(R.string.server_exception));
        }
    }

    /**
     * Binds each SMFModuleDetail to one dynamic_list_item3 row and chooses the visible section
     * from InputType. User edits are written straight back into the shared row objects, and the
     * activity's total is updated as they happen.
     */
    public class DataAdapter extends RecyclerView.Adapter<DataAdapter.MyViewHolder> {
        public Context context;
        /**
         * The same list object as the activity's moduleDetails, not a copy.
         */
        public List<SMFModuleDetail> moduleDetails;

        public DataAdapter(final Context context, final List<SMFModuleDetail> moduleDetails) {
            this.context = context;
            this.moduleDetails = moduleDetails;
        }

        @Override
        public int getItemCount() {
            return moduleDetails.size();
        }

        /**
         * Using the position as the view type gives every row its own type, so RecyclerView reuses
         * a holder only for the position it was created for. The one-time watcher setup in
         * onBindViewHolder relies on this. As a result, no holder is ever shared between rows.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = ApiHelper.inflate(parent, R.layout.dynamic_list_item3, parent, false);
            return new MyViewHolder(view);
        }

        /**
         * Sets the header, labels, values and enabled state for one row, attaches the edit
         * watchers on the first bind, then recomputes the grand total and this row's component
         * sum. The Text, Button and Date sections are only ever made visible here, so rows of
         * other types rely on the layout's default visibility for them.
         */
        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            // The component header shows on the first row and wherever ComponentId changes from
            // the previous row, ignoring case. For ids A, A, B it shows on rows 0 and 2 only.
            if (position == 0) {
                holder.component.setText(moduleDetails.get(position).getComponentName());
                holder.component.setVisibility(View.VISIBLE);
            } else {
                if (moduleDetails.get(position).getComponentId().equalsIgnoreCase(moduleDetails.get(position - 1).getComponentId())) {
                    holder.component.setVisibility(View.GONE);
                } else {
                    holder.component.setText(moduleDetails.get(position).getComponentName());
                    holder.component.setVisibility(View.VISIBLE);
                }
            }

            // Edit rows show either the plain amount field or, when the sub-component name
            // contains Others, the checkbox section with remarks, quantity and amount fields.
            if (moduleDetails.get(position).getInputType().equalsIgnoreCase("Edit")) {

                if (moduleDetails.get(position).getSubComponentName().contains("Others")) {
                    holder.checkboxLayout.setVisibility(View.VISIBLE);
                    holder.editLayout.setVisibility(View.GONE);
                } else {
                    holder.checkboxLayout.setVisibility(View.GONE);
                    holder.editLayout.setVisibility(View.VISIBLE);
                }
                // A sub-component named NA hides the label and the column. If the component name
                // is also NA, the header is hidden too, overriding the choice made above.
                if (moduleDetails.get(position).getSubComponentName().equalsIgnoreCase("NA")) {
                    holder.label.setVisibility(View.GONE);
                    holder.editColumn.setVisibility(View.GONE);
                    if (moduleDetails.get(position).getComponentName().equalsIgnoreCase("NA")) {
                        holder.component.setVisibility(View.GONE);
                    }
                } else {
                    holder.label.setText(moduleDetails.get(position).getSubComponentName());
                }
                // The sub-category header is hidden when the sub-component name already contains
                // the sub-category name. That includes an empty sub-category name, since every
                // string contains the empty string. Otherwise the header shows only when the name
                // differs from the previous row's; on row 0 its visibility is left as the layout
                // sets it.
                if (!moduleDetails.get(position).getSubComponentName().contains(moduleDetails.get(position).getSubCategoryName())) {
                    if (position != 0) {
                        if (moduleDetails.get(position).getSubCategoryName().equalsIgnoreCase(moduleDetails.get(position - 1).getSubCategoryName())) {
                            holder.subCategory.setVisibility(View.GONE);
                        } else {
                            holder.subCategory.setVisibility(View.VISIBLE);
                            holder.subCategory.setText(moduleDetails.get(position).getSubCategoryName());
                        }
                    }
                } else {
                    holder.subCategory.setVisibility(View.GONE);
                }

                // The checkbox starts checked exactly when saved other-remarks exist, so rows that
                // already have remarks reopen with their section expanded.
                if (moduleDetails.get(position).getSubComponentName().contains("Others")) {
                    if (moduleDetails.get(position).getOtherRemarks().equals("")) {
                        holder.otherscheck.setChecked(false);
                    } else {
                        holder.otherscheck.setChecked(true);
                    }
                }else {
                    holder.otherscheck.setChecked(false);
                }


                // Font_size and Maximum_Length are parsed with no guard, so a non-numeric value
                // throws NumberFormatException out of the bind.
                holder.label.setTextSize(Float.parseFloat(moduleDetails.get(position).getFontSize()));
                holder.otherslabel.setText(moduleDetails.get(position).getOtherRemarks());
                holder.othersvalue.setText(moduleDetails.get(position).getAmount());
                InputFilter[] filterArray2 = new InputFilter[1];
                // LengthFilter caps the number of characters, not the value. With Maximum_Length 6
                // the user can type up to 999999.
                filterArray2[0] = new InputFilter.LengthFilter(Integer.parseInt(moduleDetails.get(position).getMaximumLength()));
                holder.othersvalue.setFilters(filterArray2);
                // value2 and othersvalue2 both mirror Quantity, and value and othersvalue both
                // mirror Amount, so whichever section is visible shows the stored value.
                holder.value2.setText(moduleDetails.get(position).getQuantity());
                holder.othersvalue2.setText(moduleDetails.get(position).getQuantity());
                holder.value.setText(moduleDetails.get(position).getAmount());
                holder.value.setHint(moduleDetails.get(position).getHint());
                InputFilter[] filterArray = new InputFilter[1];
                filterArray[0] = new InputFilter.LengthFilter(Integer.parseInt(moduleDetails.get(position).getMaximumLength()));
                holder.value.setFilters(filterArray);
                holder.value.setTextSize(Float.parseFloat(moduleDetails.get(position).getFontSize()));

                // Input_Allowed_Values is matched against these literal strings. Any other value
                // disables the quantity field.
                if (moduleDetails.get(position).getInputAllowedValues().equalsIgnoreCase("InputType.TYPE_CLASS_NUMBER")) {

                    holder.value2.setInputType(InputType.TYPE_CLASS_NUMBER);

                } else if (moduleDetails.get(position).getInputAllowedValues().equalsIgnoreCase("InputType.TYPE_NUMBER_FLAG_DECIMAL")) {

                    holder.value2.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    // setFilters replaces the whole filter array, so this decimal filter, allowing
                    // 2 digits after the point, becomes the only filter on value2.
                    holder.value2.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(2)});
                } else {

                    holder.value2.setEnabled(false);
                }
                // Any status other than P makes the row read-only. The checkbox state is worked
                // out again, so a locked row still shows whether it has remarks.
                if (!moduleDetails.get(position).getStatus().equals("P")) {
                    holder.value.setEnabled(false);
                    holder.value2.setEnabled(false);
                    holder.othersvalue2.setEnabled(false);
                    holder.otherslabel.setEnabled(false);
                    holder.othersvalue.setEnabled(false);
                    holder.otherscheck.setEnabled(false);

                    if (moduleDetails.get(position).getSubComponentName().contains("Others")) {
                        if (moduleDetails.get(position).getOtherRemarks().equals("")) {
                            holder.otherscheck.setChecked(false);
                        } else {
                            holder.otherscheck.setChecked(true);
                        }
                    }else {
                        holder.otherscheck.setChecked(false);
                    }
                }

                // The row's Others flag follows the checkbox. handleSubmitButton reads this flag
                // to decide whether to send OtherRemarks.
                if (holder.otherscheck.isChecked()) {
                    holder.othersLayout.setVisibility(View.VISIBLE);
                    moduleDetails.get(position).setOthers(true);
                } else {
                    holder.othersLayout.setVisibility(View.GONE);
                    moduleDetails.get(position).setOthers(false);
                }


            } else if (moduleDetails.get(position).getInputType().equalsIgnoreCase("Text")) {

                // Text rows show the stored Amount as plain text, with no field to edit.
                holder.textLayout.setVisibility(View.VISIBLE);
                if (moduleDetails.get(position).getSubComponentName().equalsIgnoreCase("NA")) {
                    holder.textLabel.setVisibility(View.GONE);
                    holder.textColumn.setVisibility(View.GONE);
                } else {
                    holder.textLabel.setText(moduleDetails.get(position).getSubComponentName());
                }
                holder.textLabel.setTextSize(Float.parseFloat(moduleDetails.get(position).getFontSize()));
                holder.text.setText(moduleDetails.get(position).getAmount());
                holder.text.setTextSize(Float.parseFloat(moduleDetails.get(position).getFontSize()));
            } else if (moduleDetails.get(position).getInputType().equalsIgnoreCase("Button")) {

                // Button rows use the sub-component name as the button label. No click listener is
                // attached to the button here.
                holder.buttonLayout.setVisibility(View.VISIBLE);
                if (moduleDetails.get(position).getSubComponentName().equalsIgnoreCase("NA")) {
                    holder.button.setVisibility(View.GONE);
                } else {
                    holder.button.setText(moduleDetails.get(position).getSubComponentName());
                }
                holder.button.setTextSize(Float.parseFloat(moduleDetails.get(position).getFontSize()));
            } else if (moduleDetails.get(position).getInputType().equalsIgnoreCase("Date")) {

                // Date rows show the hint in the date field. A chosen date is written back through
                // the picker listener set up further down.
                holder.dateLayout.setVisibility(View.VISIBLE);
                if (moduleDetails.get(position).getSubComponentName().equalsIgnoreCase("NA")) {
                    holder.labelDate.setVisibility(View.GONE);
                    holder.dateColumn.setVisibility(View.GONE);
                    if (moduleDetails.get(position).getComponentName().equalsIgnoreCase("NA")) {
                        holder.component.setVisibility(View.GONE);
                    }
                } else {
                    holder.labelDate.setText(moduleDetails.get(position).getSubComponentName());
                }
                holder.labelDate.setTextSize(Float.parseFloat(moduleDetails.get(position).getFontSize()));
                holder.dateValue.setHint(moduleDetails.get(position).getHint());
                holder.dateValue.setTextSize(Float.parseFloat(moduleDetails.get(position).getFontSize()));
            }


            // The watchers write straight into the row captured at bind time. They are added only
            // on a holder's first bind, since a holder is only bound again for the same position.
            if (!holder.watchersAdded) {
            holder.watchersAdded = true;
            // Remarks go straight into the row. Clearing the field stores an empty string, which
            // the checkbox logic later reads as no remarks.
            holder.otherslabel.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    if (s.length() > 0) {

                        moduleDetails.get(position).setOtherRemarks(s.toString());
                    } else {
                        moduleDetails.get(position).setOtherRemarks("");
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {
                }
            });
            // The three callbacks keep amt in step. beforeTextChanged subtracts the row's stored
            // amount if the old text was non-empty, onTextChanged stores the new text, and
            // afterTextChanged adds it back and refreshes the component total. Editing 200 to 250
            // with amt at 500 gives 300, then 550; clearing the field instead leaves 300.
            holder.othersvalue.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    if (s != null && !s.equals("") && s.length() > 0) {
                        // The stored amount is read as a whole number here and in afterTextChanged
                        // with no surrounding try, so text such as 12.5 throws
                        // NumberFormatException.
                        amt = amt - Integer.parseInt(moduleDetails.get(position).getAmount());
                    }
                    amount.setText("Total Amount : "+amt);
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    if (s.length() > 0) {

                        moduleDetails.get(position).setAmount(s.toString());
                    } else {
                        moduleDetails.get(position).setAmount("");
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    if (editable != null && !editable.equals("") && editable.length() > 0) {
                        // After the total is updated, every row sharing this row's ComponentId is
                        // summed, and the result is stored on all of them, so each row of a
                        // component carries the same ComponentAmount. The try wraps the whole
                        // loop, so one non-numeric amount stops the sum at the rows already
                        // counted.
                        amt = amt + Integer.parseInt(moduleDetails.get(position).getAmount());

                        int sum = 0;

                        try {
                            for (int i = 0; i < moduleDetails.size(); i++) {
                                if (moduleDetails.get(position).getComponentId().equalsIgnoreCase(moduleDetails.get(i).getComponentId())) {

                                    if (!moduleDetails.get(i).getAmount().equals("")) {
                                        sum = sum + Integer.parseInt(moduleDetails.get(i).getAmount());
                                    } else {
                                        sum = sum + 0;
                                    }
                                }
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }

                        for (int i = 0; i < moduleDetails.size(); i++) {
                            if (moduleDetails.get(position).getComponentId().equalsIgnoreCase(moduleDetails.get(i).getComponentId())) {
                                moduleDetails.get(i).setComponentAmount("" + sum);
                            }
                        }

                    }
                    amount.setText("Total Amount : "+amt);
                }
            });

            // Same bookkeeping as the othersvalue watcher. Both fields write Amount, and only one
            // of the two is visible on a given row.
            holder.value.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    if (s != null && !s.equals("") && s.length() > 0) {
                        amt = amt - Integer.parseInt(moduleDetails.get(position).getAmount());
                    }
                    amount.setText("Total Amount : "+amt);
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    if (s.length() > 0) {

                        moduleDetails.get(position).setAmount(s.toString());
                    } else {
                        moduleDetails.get(position).setAmount("");
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    if (editable != null && !editable.equals("") && editable.length() > 0) {
                        amt = amt + Integer.parseInt(moduleDetails.get(position).getAmount());

                        int sum = 0;

                        try {
                            for (int i = 0; i < moduleDetails.size(); i++) {
                                if (moduleDetails.get(position).getComponentId().equalsIgnoreCase(moduleDetails.get(i).getComponentId())) {

                                    if (!moduleDetails.get(i).getAmount().equals("")) {
                                        sum = sum + Integer.parseInt(moduleDetails.get(i).getAmount());
                                    } else {
                                        sum = sum + 0;
                                    }
                                }
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }

                        for (int i = 0; i < moduleDetails.size(); i++) {
                            if (moduleDetails.get(position).getComponentId().equalsIgnoreCase(moduleDetails.get(i).getComponentId())) {
                                moduleDetails.get(i).setComponentAmount("" + sum);
                            }
                        }

                    }
                    amount.setText("Total Amount : "+amt);
                }
            });
            // Quantity has no effect on the total and is only mirrored into the row. The
            // othersvalue2 watcher below does the same for the Others section.
            holder.value2.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    if (s.length() > 0) {

                        moduleDetails.get(position).setQuantity(s.toString());
                    } else {
                        moduleDetails.get(position).setQuantity("");
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
            holder.othersvalue2.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    if (s.length() > 0) {

                        moduleDetails.get(position).setQuantity(s.toString());
                    } else {
                        moduleDetails.get(position).setQuantity("");
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
            }
            // Set on every bind. setOnCheckedChangeListener replaces the previous listener, so a
            // holder only ever has one attached.
            holder.otherscheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                    if (holder.otherscheck.isChecked()) {
                        holder.othersLayout.setVisibility(View.VISIBLE);
                        moduleDetails.get(position).setOthers(true);
                    } else {
                        holder.othersLayout.setVisibility(View.GONE);
                        moduleDetails.get(position).setOthers(false);
                    }
                }
            });


            // A new Calendar on each bind starts the picker at the current date. Once a date is
            // picked, this bind's picker reopens on that date.
            final Calendar myCalendar = Calendar.getInstance();

            final DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear,
                                      int dayOfMonth) {
                    myCalendar.set(Calendar.YEAR, year);
                    myCalendar.set(Calendar.MONTH, monthOfYear);
                    myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    String myFormat = "dd/MM/yyyy";
                    SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

                    holder.dateValue.setText(sdf.format(myCalendar.getTime()));
                    // monthOfYear is zero-based, as Calendar.MONTH expects, so month index 2
                    // formats as 03. The dd/MM/yyyy text is stored in Amount, and the total loop
                    // below skips it because it does not parse as an integer.
                    moduleDetails.get(position).setAmount(sdf.format(myCalendar.getTime()));
                }

            };
            holder.dateValue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new DatePickerDialog(SmfRhythmRequestActivity.this, dateListener, myCalendar
                            .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                            myCalendar.get(Calendar.DAY_OF_MONTH)).show();
                }
            });

            // The total is rebuilt from scratch on every bind, so any drift left by the watchers
            // is corrected whenever a row is bound. Here the try sits inside the loop, so a
            // non-numeric amount such as a date skips only its own row.
            amt = 0;

            for (int i = 0; i < moduleDetails.size(); i++) {
                try {
                    if (!moduleDetails.get(i).getAmount().equals("")) {
                        amt = amt + Integer.parseInt(moduleDetails.get(i).getAmount());
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            amount.setText("Total Amount : "+amt);


            // This row's ComponentAmount is the sum of Amount over all rows with its ComponentId.
            // For rows A:100, A:empty, B:50, a bind of either A row stores 100. Only the bound row
            // is updated here, unlike the watchers.
            int sum = 0;

            try {
                for (int i = 0; i < moduleDetails.size(); i++) {
                    if (moduleDetails.get(position).getComponentId().equalsIgnoreCase(moduleDetails.get(i).getComponentId())) {

                        if (!moduleDetails.get(i).getAmount().equals("")) {
                            sum = sum + Integer.parseInt(moduleDetails.get(i).getAmount());
                        } else {
                            sum = sum + 0;

                        }
                    }
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            moduleDetails.get(position).setComponentAmount("" + sum);
        }

        /**
         * Looks up each view of the row layout once, when the holder is created, so binds never
         * repeat findViewById.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {

            public TextView subCategory, component, label, textLabel, text, labelSpinner, labelImage, labelRadio, labelRadio3, label_radioSoil, radioColumn, labelDate, dateValue, otherslabel ,editColumn, textColumn, dateColumn;
            public EditText value, value2, othersvalue ,othersvalue2;
            public Button button;
            public RadioGroup radioGroup, radioGroup3, radioGroupSoil;
            public RadioButton yesRadio, noRadio, radio1, radio2, radio3, radio4, hardRadioSoil, sedimentaryRadioSoil, aluvialRadioSoil;
            public Spinner spinner;
            public LinearLayout radioLayout, radioLayout3, radioLayout2, linearLayout, editLayout, textLayout, dateLayout, spinnerLayout, imageLayout, buttonLayout, othersLayout, checkboxLayout;
            public ImageView image;
            public CardView card;
            public CheckBox otherscheck;
            /**
             * False for a new holder and set on its first bind, so the text watchers are attached
             * only once.
             */
            public boolean watchersAdded;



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
    }

    /**
     * Handles the reply to handleSubmitButton. Code 200 shows Status with an OK button that queues
     * hitFile on the acknowledgement link and opens the dashboard. Any other code shows Status
     * with a button that only closes the dialog, leaving the user on this screen.
     */
    private void parseJson1(String jsonString) {

        try {

            // The progress dialog is closed before parsing, so the JSONException path below needs
            // no dismiss of its own.
            progressDialog.dismiss();

            JSONObject jsonObject = new JSONObject(jsonString);

            if (jsonObject.length() > 0) {

                String status = jsonObject.optString("Status");
                String roles = jsonObject.optString("Role");
                String response_code = jsonObject.optString("Response_Code");
                final String url = jsonObject.optString("AcknowledgeLink");


                if(response_code.equalsIgnoreCase("200")) {

                    Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    CustomAlert alert = new CustomAlert();
                    final Dialog dialog = alert.showAlertDialog(SmfRhythmRequestActivity.this, typeface, status);
                    ImageView ok = (ImageView) dialog.findViewById(R.id.yes);
                    ImageView cancel = (ImageView) dialog.findViewById(R.id.no);
                    cancel.setVisibility(View.GONE);
                    ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            // Spaces are removed from the link, not encoded, before it is used as
                            // a URL.
                            String s = url.replace(" ", "");
                            hitFile(s);
                            Intent intent = new Intent(SmfRhythmRequestActivity.this, SMFDashboard.class);
                            // If a dashboard is already in the task, CLEAR_TOP brings it forward
                            // and closes the activities above it, this one included.
                            intent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
                            startActivity(intent);
                        }
                    });
                }else{
                    Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    CustomAlert alert = new CustomAlert();
                    final Dialog dialog = alert.showAlertDialog(SmfRhythmRequestActivity.this, typeface, status);
                    ImageView ok = (ImageView) dialog.findViewById(R.id.yes);
                    ImageView cancel = (ImageView) dialog.findViewById(R.id.no);
                    ok.setVisibility(View.GONE);
                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                }

            }

        } catch (JSONException e) {
            // A reply that is not JSON is only logged, and no dialog is shown.
            e.printStackTrace();
        }
    }

    /**
     * Returns true when no rows were loaded. Otherwise it needs at least one Edit row with a
     * non-empty amount and a non-zero sum for every component. At the first failure it shows an
     * alert and returns false.
     */
    private boolean validate() {

        if (moduleDetails.size() > 0) {

            int count = 0;

            for (int i = 0; i < moduleDetails.size(); i++) {

                // Only Edit rows count here, so a date stored in a Date row's Amount does not
                // satisfy this check.
                if (moduleDetails.get(i).getInputType().equalsIgnoreCase("Edit")) {
                    if (!moduleDetails.get(i).getAmount().equalsIgnoreCase("")) {
                        count += 1;
                    }
                }

            }

            // moduleDetailList keeps the first row of each run of equal ComponentId, compared
            // case-sensitively. Ids A, A, B, A give three entries: A, B, A. The list is rebuilt
            // before the count check, so it reflects the current rows even when validation fails.
            moduleDetailList.clear();
            for (int i = 0; i < moduleDetails.size(); i++) {
                if (i == 0) {
                    moduleDetailList.add(moduleDetails.get(i));
                } else {
                    String name1 = moduleDetails.get(i).getComponentId();
                    String name2 = moduleDetails.get(i - 1).getComponentId();

                    if (!name1.equals(name2)) {
                        moduleDetailList.add(moduleDetails.get(i));
                    }
                }
            }

            if (count == 0) {
                AlertUser("Please enter atleast one value");
                return false;
            }

            // Each representative row gets the sum of Amount over all rows with its ComponentId,
            // ignoring case. Amounts 100 and empty give 100; all-empty amounts give 0, which
            // fails. The entries are the same objects held in moduleDetails, so this also updates
            // those rows.
            for (int i = 0; i < moduleDetailList.size(); i++) {
                int sum = 0;
                for (int j = 0; j < moduleDetails.size(); j++) {
                    if (moduleDetailList.get(i).getComponentId().equalsIgnoreCase(moduleDetails.get(j).getComponentId())) {
                        // The try covers one row at a time, so a non-numeric amount such as a date
                        // is left out of the sum.
                        try {
                            if (!moduleDetails.get(j).getAmount().equals("")) {
                                sum = sum + Integer.parseInt(moduleDetails.get(j).getAmount());
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                }
                moduleDetailList.get(i).setComponentAmount("" + sum);

                if(moduleDetailList.get(i).getComponentAmount().equals("") || moduleDetailList.get(i).getComponentAmount().equals("0")){
                    AlertUser("Please enter amount for "+moduleDetailList.get(i).getComponentName());
                    return false;
                }
            }
        }

        return true;
    }


    /**
     * Shows msg in the CustomAlert dialog with only the OK image visible, and OK just closes it.
     */
    public void AlertUser(String msg) {
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
        CustomAlert alert1 = new CustomAlert();
        final Dialog dialog1 = alert1.showAlertDialog(SmfRhythmRequestActivity.this, typeface, msg);
        ImageView ok = (ImageView) dialog1.findViewById(R.id.yes);
        ImageView cancel = (ImageView) dialog1.findViewById(R.id.no);
        cancel.setVisibility(View.GONE);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog1.dismiss();
            }
        });
    }

    /**
     * Queues link with the system DownloadManager and saves it as fileName in the public Downloads
     * directory with a PDF MIME type. DownloadManager.Request accepts only http and https URIs and
     * throws IllegalArgumentException for any other scheme.
     */
    public void  downloadFile(String link,String fileName){
        //initialize a toast with message
        Toast.makeText(SmfRhythmRequestActivity.this,"SmfFund download started",Toast.LENGTH_LONG).show();
        //specify URL of file
        Uri uri = Uri.parse(link);
        //get download service
        DownloadManager downloadManager = (DownloadManager)getSystemService(DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        //allow downloads over wifi and mobile networks
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI|DownloadManager.Request.NETWORK_MOBILE);
        //sets the title of download
        request.setTitle(fileName);
        //sets the description
        request.setDescription("downloading file");
        request.allowScanningByMediaScanner();
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        //save the file in the public downloads directory
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,fileName);
        //from mime type have to download application format
        request.setMimeType("application/pdf");
        // This second call replaces the VISIBLE setting above, so the notification also stays
        // after the download completes.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        //enqueue file
        downloadManager.enqueue(request);
    }

    /**
     * Posts every row as SMF_Fund_Details with the module SAVE SMF FUND DETAILS, and the reply
     * goes to parseJson1. Empty or null amounts and quantities are sent as 0. OtherRemarks is sent
     * only for rows whose Others flag is set.
     */
    public void handleSubmitButton() {
        StringBuilder baseUrl = ApiHelper.startUrl(progressDialog);
        String url = ApiHelper.buildUrl(baseUrl, "ValidateFEDetails");
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("User_Name", Common.getUserName());
            jsonBody.put("Version", Common.getVersion());
            jsonBody.put("SCH_Phase", Common.getSchPhase());
            jsonBody.put("Module", "SAVE SMF FUND DETAILS");

            // Rows are first copied into SMFFundDetail objects, then serialized in a second loop
            // in the same order.
            submissionDetails.clear();
            int index;
            for (index = 0; index < moduleDetails.size(); index++) {

                SMFFundDetail fundDetail = new SMFFundDetail();
                fundDetail.setSchoolID(moduleDetails.get(index).getSchoolId());
                fundDetail.setSchCategory(moduleDetails.get(index).getSchCategory());
                fundDetail.setComponentId(moduleDetails.get(index).getComponentId());
                fundDetail.setSubComponentId(moduleDetails.get(index).getSubComponentId());
                fundDetail.setSubCategoryId(moduleDetails.get(index).getSubCategoryId());

                // A Date row's dd/MM/yyyy text in Amount is sent as it stands; only an empty or
                // null value becomes 0.
                if (moduleDetails.get(index).getAmount() == null || moduleDetails.get(index).getAmount().equals("")) {
                    fundDetail.setAmount("0");
                } else {
                    fundDetail.setAmount(moduleDetails.get(index).getAmount());
                }

                if (moduleDetails.get(index).getQuantity() == null || moduleDetails.get(index).getQuantity().equals("")) {
                    fundDetail.setQuantity("0");
                } else {
                    fundDetail.setQuantity(moduleDetails.get(index).getQuantity());
                }
                if (moduleDetails.get(index).getOthers()) {
                    fundDetail.setOtherRemarks(moduleDetails.get(index).getOtherRemarks());
                    fundDetail.setOthers(true);
                }
                fundDetail.setImagePath(moduleDetails.get(index).getImagePath());

                submissionDetails.add(fundDetail);
            }
            JSONArray mJsonArray = new JSONArray();


            for(index = 0; index < submissionDetails.size(); index++) {
                JSONObject mJsonLogin = new JSONObject();
                mJsonLogin.put("School_ID",submissionDetails.get(index).getSchoolID());
                mJsonLogin.put("Sch_Category", submissionDetails.get(index).getSchCategory());
                mJsonLogin.put("ComponentId", submissionDetails.get(index).getComponentId());
                mJsonLogin.put("SubComponentId", submissionDetails.get(index).getSubComponentId());
                mJsonLogin.put("SubCategoryId", submissionDetails.get(index).getSubCategoryId());
                mJsonLogin.put("Amount", submissionDetails.get(index).getAmount());
                mJsonLogin.put("Quantity", submissionDetails.get(index).getQuantity());
                mJsonLogin.put("ImagePath", submissionDetails.get(index).getImagePath());

                if(submissionDetails.get(index).getOthers()) {
                    mJsonLogin.put("OtherRemarks", submissionDetails.get(index).getOtherRemarks());
                }
                mJsonArray.put(mJsonLogin);


            }
            jsonBody.put("SMF_Fund_Details", mJsonArray);
            // org.json writes a forward slash as backslash-slash, so the first replace turns a\/b
            // back into a/b in paths. The second replace removes every two-character backslash-n
            // escape, which drops newlines from remarks.
            final String mRequestBody = jsonBody.toString().replace("\\/", "/").replace("\\n","");
            ContextHelper.prepareContext(SmfRhythmRequestActivity.this);
            // Unlike the load request, this one has no getHeaders override, so the content type
            // comes from getBodyContentType alone.
            Request<String> stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    parseJson1(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialog.dismiss();
                    Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    CustomAlert alert = new CustomAlert();
                    final Dialog dialog = alert.showAlertDialog(SmfRhythmRequestActivity.this, typeface, "Server Error");
                    ImageView ok = (ImageView) dialog.findViewById(R.id.yes);
                    ImageView cancel = (ImageView) dialog.findViewById(R.id.no);
                    cancel.setVisibility(View.GONE);
                    ok.setOnClickListener(new View.OnClickListener() {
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
                        return mRequestBody == null ? null : mRequestBody.getBytes("utf-8");
                    } catch (UnsupportedEncodingException uee) {
                        VolleyLog.e("Unsupported Encoding while trying to get the bytes of %s using %s", mRequestBody, "utf-8");
                        return null;
                    }
                }
            };
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                    20000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
            ));
            RequestSingleton.getInstance(SmfRhythmRequestActivity.this). addToRequestQueue(stringRequest);
        } catch (JSONException e) {
            // Only the put calls above can throw here. The alert shows only the cancel image,
            // which just closes it.
            progressDialog.dismiss();
            Typeface typeface = Typeface.createFromAsset(getAssets(),"fonts/times.ttf");
            CustomAlert alert = new CustomAlert();
            final Dialog dialog = alert.showAlertDialog(SmfRhythmRequestActivity.this, typeface,"Something went wrong while establishing connection with serverd");
            ImageView ok = (ImageView) dialog.findViewById(R.id.yes);
            ImageView cancel = (ImageView) dialog.findViewById(R.id.no);
            ok.setVisibility(View.GONE);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            e.printStackTrace();
        }


    }

    /**
     * True when an active network exists and is connected or still connecting. The server itself
     * is not contacted.
     */
    public boolean isConnectedToInternet(){
        ConnectivityManager connectivity = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivity.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }
    /**
     * Posts the refresh to the RecyclerView's message queue, so it runs after any layout pass in
     * progress. adapter must already exist, and parseJson creates it only when rows were loaded.
     */
    public void notifyData(){
        listView.post(
                new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                });

    }
}
