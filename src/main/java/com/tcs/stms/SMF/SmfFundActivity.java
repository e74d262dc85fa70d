/*
 * Loads the SMF fund rows for one estimation id from the server, shows them as an editable list
 * with a running total, and passes the edited rows on to the submission screen. onCreate reads the
 * Estimation_Id extra and builds the views. When a network is available, downloadData posts a GET
 * SMF FUND DETAILS request, and parseJson turns the reply into SMFModuleDetail rows and a
 * DataAdapter. The adapter and the activity share the moduleDetails list and the amt total, so
 * every text watcher writes straight into the rows that Proceed hands to Common and that
 * handleSubmitButton serialises. handleSubmitButton posts SAVE SMF FUND DETAILS; on code 200,
 * parseJson1 calls hitFile on the returned link and then opens SMFDashboard.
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

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import app.support.ContextHelper;

import app.util.ApiHelper;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;

import com.android.volley.AuthFailureError;
import com.android.volley.VolleyError;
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

@SuppressWarnings("deprecation")
public class SmfFundActivity extends AppCompatActivity {

    private static final String TAG = SmfFundActivity.class.getSimpleName();
    /**
     * estimationId comes from the launching Intent and is sent with the fetch. pdf_url is set by
     * parseJson and read later by the download click handler.
     */
    private String estimationId, pdf_url;
    private TextView header, schoolName, schoolType, amount;
    /**
     * Recreated on every successful parse. Until data arrives it is null and the RecyclerView has
     * no adapter.
     */
    public DataAdapter adapter;
    private Button proceed;
    /**
     * This one list backs the RecyclerView, is edited in place by the adapter's watchers, and is
     * read by validate, by Proceed and by handleSubmitButton. Replacing the instance instead of
     * clearing it would detach those readers from the rows on screen.
     */
    private List<SMFModuleDetail> moduleDetails;
    /**
     * Rebuilt from moduleDetails on each handleSubmitButton call. Amounts and quantities are
     * normalised there before serialising.
     */
    private List<SMFFundDetail> submissionDetails;
    private RecyclerView listView;
    /**
     * Created non-cancelable in initialisingViews. Only the request callbacks and the exception
     * handlers dismiss it.
     */
    private ProgressDialog progressDialog;
    private SharedPreferences prefs;
    private LinearLayout smfDownload, smfSignedDownload;
    private ImageView signed_download_img, download_img;
    /**
     * Running total shown in the amount TextView. The watchers adjust it on each edit, and each
     * bind rebuilds it from the whole list, so its value is always the one set by the most recent
     * of those.
     */
    private int amt = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Sets the layout and status bar colour before any view lookup, so the findViewById calls
        // in initialisingViews find the inflated views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smf_fund);

        moduleDetails = new ArrayList<>();
        submissionDetails = new ArrayList<>();
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.statusbar));

        // Expects the launching Intent to carry extras with Estimation_Id. The value is sent as
        // Estimation_ID in the fetch and forwarded unchanged to SmfFundSubmissionActivity.
        estimationId = this.getIntent().getExtras().getString("Estimation_Id");
        // Must run before downloadData, because downloadData shows progressDialog and parseJson
        // writes into the views, all of which are created here.
        initialisingViews();

        // Offline, no request is made: the list stays empty and only the alert is shown. validate
        // then returns true for the empty list, so Proceed still opens the submission screen.
        if (!isConnectedToInternet()) {
            AlertUser("No internet connection...Please turn on the internet");
        } else {
            downloadData();
        }

        proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Proceed moves on only when validate finds at least one Edit row with a value, or
                // when the list is empty.
                if (validate()) {
                    Intent intent = new Intent(SmfFundActivity.this, SmfFundSubmissionActivity.class);
                    intent.putExtra("Estimation_Id", estimationId);
                    if (moduleDetails != null && moduleDetails.size() > 0) {
                        // Clears the image field on each row object before handing the list over.
                        // These are the same objects the adapter displays, so the change also
                        // shows in this screen's data.
                        for (int i = 0; i < moduleDetails.size(); i++) {
                            moduleDetails.get(i).setImage("");
                        }
                        // Passes this list instance to Common; no copy is made here. Later edits
                        // on this screen therefore reach the same row objects if the user comes
                        // back.
                        Common.setModuleDetails(moduleDetails);
                    }
                    startActivity(intent);
                }
            }
        });
    }

    private void downloadData() {
        // Builds the ValidateFEDetails endpoint URL. The same endpoint serves both the fetch and
        // the save, and the Module field tells them apart.
        String url = ApiHelper.buildUrl(new StringBuilder(), "ValidateFEDetails");
        // Shown before the request is queued and dismissed by parseJson, by the error listener or
        // by the JSONException handler, whichever runs.
        progressDialog.show();
        // Empties the shared list so that a repeated fetch does not append a second copy of every
        // row after the old ones.
        moduleDetails.clear();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("User_Name", Common.getUserName());
            jsonObject.put("Version", Common.getVersion());
            jsonObject.put("SCH_Phase", Common.getSchPhase());
            jsonObject.put("Estimation_ID", estimationId);
            // Module selects the fetch operation on the server. handleSubmitButton sends SAVE SMF
            // FUND DETAILS to the same URL.
            jsonObject.put("Module", "GET SMF FUND DETAILS");

            final String mRequestBody = jsonObject.toString();
            ContextHelper.prepare(this);
            // Method code 1 is Volley's Request.Method.POST. The JSON body comes from getBody
            // below, not from form params.
            Request<String> stringRequest = new StringRequest(1, url, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    // parseJson runs on the main thread, as Volley delivers listener callbacks
                    // there, so it may touch views directly.
                    parseJson(response);
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a network or HTTP error the spinner is closed and a single-button
                    // server_error alert is shown. The list stays empty.
                    progressDialog.dismiss();
                    Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    CustomAlert customAlert = new CustomAlert();
                    final Dialog dialog = customAlert.showAlertDialog(SmfFundActivity.this, typeface, (getResources().getString(R.string.server_error)));
                    ImageView yesButton = dialog.findViewById(R.id.yes);
                    ImageView noButton = dialog.findViewById(R.id.no);
                    noButton.setVisibility(View.GONE);
                    yesButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });

                }
            }) {
                @Override
                public byte[] getBody() throws AuthFailureError {
                    try {
                        // Sends the JSON text as UTF-8 bytes. If the charset were missing, the
                        // body would be null and the request would go out empty.
                        return mRequestBody == null ? null : mRequestBody.getBytes("utf-8");
                    } catch (UnsupportedEncodingException uee) {
                        VolleyLog.e("Unsupported Encoding while trying to get the bytes of %s using %s", mRequestBody, "utf-8");
                        return null;
                    }
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {

                    // Sets Content-Type in the headers as well as through getBodyContentType, so
                    // both report the same JSON type.
                    return ApiHelper.singletonHeader("Content-Type", "application/json; charset=utf-8");
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };
            // A 20 s timeout with one retry. With a backoff multiplier of 1.0, Volley grows the
            // timeout by its own size, so the retry waits up to 40 s, and the failure callback can
            // come after about a minute.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                    20000,
                    1,
                    1.0f));
            // Adding String request to request queue
            RequestSingleton.getInstance(SmfFundActivity.this).addToRequestQueue(stringRequest);
        } catch (JSONException e) {
            // Only reached if a put above throws. Nothing has been queued in that case, so the
            // spinner shown earlier must be closed here.
            e.printStackTrace();
            progressDialog.dismiss();
            Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
            CustomAlert customAlert = new CustomAlert();
            final Dialog dialog = customAlert.showAlertDialog(SmfFundActivity.this, typeface, (getResources().getString(R.string.server_exception)));
            ImageView yesButton = dialog.findViewById(R.id.yes);
            ImageView noButton = dialog.findViewById(R.id.no);
            noButton.setVisibility(View.GONE);
            yesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();

                }
            });
        }
    }

    /**
     * Posts to the acknowledgement link returned by the save. The reply body is ignored: success
     * only closes the spinner, and failure shows a retry message.
     */
    private void hitFile(String url) {
        // The request body comes from ApiHelper and is given the progress dialog. This method
        // never calls show on it itself.
        JSONObject jsonObject = ApiHelper.createRequestJson(progressDialog);
        try {
            final String mRequestBody = jsonObject.toString();
            ContextHelper.prepare(this);
            Request<String> stringRequest = new StringRequest(1, url, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    // parseJson1 starts SMFDashboard with CLEAR_TOP straight after calling
                    // hitFile. If the dashboard is already lower in the task, this activity is
                    // finishing when the reply arrives, so the dismiss is skipped.
                    if (progressDialog != null && !isFinishing()) {
                        if (progressDialog.isShowing())
                            progressDialog.dismiss();
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    if (progressDialog != null && !isFinishing()) {
                        if (progressDialog.isShowing())
                            progressDialog.dismiss();
                    }
                    Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    CustomAlert customAlert = new CustomAlert();
                    final Dialog dialog = customAlert.showAlertDialog(SmfFundActivity.this, typeface, "Submitting failed!Please try again");
                    ImageView yesButton = dialog.findViewById(R.id.yes);
                    ImageView noButton = dialog.findViewById(R.id.no);
                    noButton.setVisibility(View.GONE);
                    yesButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();

                        }
                    });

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

                    return ApiHelper.singletonHeader("Content-Type", "application/json; charset=utf-8");
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                    20000,
                    1,
                    1.0f));
            // Adding String request to request queue
            RequestSingleton.getInstance(SmfFundActivity.this).addToRequestQueue(stringRequest);
        } catch (Exception e) {
            // Catches any exception, not only JSONException, because the body is built by an
            // outside helper before the request is queued.
            e.printStackTrace();
            progressDialog.dismiss();
            Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
            CustomAlert customAlert = new CustomAlert();
            final Dialog dialog = customAlert.showAlertDialog(SmfFundActivity.this, typeface, (getResources().getString(R.string.server_exception)));
            ImageView yesButton = dialog.findViewById(R.id.yes);
            ImageView noButton = dialog.findViewById(R.id.no);
            noButton.setVisibility(View.GONE);
            yesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();

                }
            });
        }
    }

    private void initialisingViews() {
        header = findViewById(R.id.header);
        schoolName = findViewById(R.id.schoolName);
        schoolType = findViewById(R.id.schoolType);
        amount = findViewById(R.id.amount);
        proceed = findViewById(R.id.proceed);
        listView = findViewById(R.id.listview);
        smfDownload = findViewById(R.id.smfDownload);
        smfSignedDownload = findViewById(R.id.smfSignedDownload);
        download_img = findViewById(R.id.smf_download_img);
        signed_download_img = findViewById(R.id.smf_signed_download_img);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Non-cancelable and not closed by an outside touch, so the user cannot reach the list
        // while a request is pending. It must be dismissed by code.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait....");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    private void parseJson(String jsonData) {
        // Dismissed before parsing, so every branch below, including the exception alerts, leaves
        // no spinner behind.
        progressDialog.dismiss();
        try {
            JSONObject jsonObjectOuter = new JSONObject(jsonData);
            // An empty object {} falls to the server_exception alert. optString returns an empty
            // string for a missing key, so status and code are never null below.
            if (jsonObjectOuter.length() > 0) {
                String status = jsonObjectOuter.optString("Status");
                String role = jsonObjectOuter.optString("Role");
                String code = jsonObjectOuter.optString("Response_Code");

                // Both Status must equal success and Response_Code must equal 200, ignoring case.
                // A success status with any other code goes to one of the branches below.
                if (status.equalsIgnoreCase("success") && code.equalsIgnoreCase("200")) {
                    try {
                        // The first element supplies the school header and both PDF links. Any
                        // exception in this block, including a missing or empty array, shows an
                        // alert.
                        JSONArray jsonArray = jsonObjectOuter.optJSONArray("Get_SMF_Fund_Details");
                        schoolName.setText(jsonArray.optJSONObject(0).getString("School_Name"));
                        schoolType.setText(jsonArray.optJSONObject(0).getString("Sch_Category"));

                        schoolName.setVisibility(View.VISIBLE);

                        // getString throws JSONException if the key is missing. The inner catch
                        // turns that into the server_exception alert and no rows are added.
                        pdf_url = jsonArray.optJSONObject(0).getString("ImagePath");
                        final String signedDownloadUrl = jsonArray.optJSONObject(0).getString("SignedImagePath");

                        // An empty ImagePath hides the download row, so the click handler is only
                        // attached when there is a URL to fetch.
                        if (!pdf_url.equals("")) {
                            smfDownload.setVisibility(View.VISIBLE);
                            download_img.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Reads the pdf_url field at click time, so a later successful
                                    // parse that replaces it changes what this button downloads.
                                    // The signed link below is captured once as a final local.
                                    downloadFile(pdf_url, "SmfFundDetails.pdf");
                                }
                            });
                        } else {
                            smfDownload.setVisibility(View.GONE);
                        }
                        if (!signedDownloadUrl.equals("")) {
                            smfSignedDownload.setVisibility(View.VISIBLE);
                            signed_download_img.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    downloadFile(signedDownloadUrl, "SmfFundSignedCopy.pdf");
                                }
                            });
                        } else {
                            smfSignedDownload.setVisibility(View.GONE);
                        }
                        // Every element, including the first one that supplied the header, becomes
                        // a list row. optString returns an empty string for any absent field, so
                        // each setter receives a non-null value. An element that is not an object
                        // makes optJSONObject return null, which throws here and is caught below.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.optJSONObject(i);
                            String amount = jsonObject.optString("Amount");
                            String componentId = jsonObject.optString("ComponentId");
                            String componentName = jsonObject.optString("ComponentName");
                            String quantity = jsonObject.optString("Quantity");
                            String estimateId = jsonObject.optString("Estimate_Id");
                            String fontSize = jsonObject.optString("Font_size");
                            String hint = jsonObject.optString("Hint");
                            String imagePath = jsonObject.optString("ImagePath");
                            String subComponentId = jsonObject.optString("SubComponentId");
                            String subCategoryName = jsonObject.optString("SubCategoryName");
                            String subComponentName = jsonObject.optString("SubComponentName");
                            String subCategoryId = jsonObject.optString("SubCategoryId");
                            String inputAllowedValues = jsonObject.optString("Input_Allowed_Values");
                            String inputType = jsonObject.optString("Input_Type");
                            String maximumLength = jsonObject.optString("Maximum_Length");
                            String maximumValue = jsonObject.optString("Maximum_Value");
                            String minimumValue = jsonObject.optString("Minimum_Value");
                            String otherRemarks = jsonObject.optString("Other_Remarks");
                            String schCategory = jsonObject.optString("Sch_Category");
                            String SchoolId = jsonObject.optString("School_Id");
                            String SchoolName = jsonObject.optString("School_Name");
                            String status1 = jsonObject.optString("Status");
                            String signedImagePath = jsonObject.optString("SignedImagePath");
                            String seq = jsonObject.optString("Seq_ID");

                            SMFModuleDetail moduleDetail = new SMFModuleDetail();
                            moduleDetail.setAmount(amount);
                            moduleDetail.setQuantity(quantity);
                            moduleDetail.setComponentId(componentId);
                            moduleDetail.setEstimateId(estimateId);
                            moduleDetail.setComponentName(componentName);
                            moduleDetail.setSubComponentId(subComponentId);
                            moduleDetail.setSubComponentName(subComponentName);
                            moduleDetail.setSubCategoryId(subCategoryId);
                            moduleDetail.setSubCategoryName(subCategoryName);
                            moduleDetail.setInputAllowedValues(inputAllowedValues);
                            moduleDetail.setInputType(inputType);
                            moduleDetail.setMaximumLength(maximumLength);
                            moduleDetail.setMaximumValue(maximumValue);
                            moduleDetail.setMinimumValue(minimumValue);
                            moduleDetail.setOtherRemarks(otherRemarks);
                            moduleDetail.setHint(hint);
                            moduleDetail.setSchCategory(schCategory);
                            moduleDetail.setSchoolName(SchoolName);
                            moduleDetail.setSchoolId(SchoolId);
                            moduleDetail.setFontSize(fontSize);
                            moduleDetail.setStatus(status1);
                            moduleDetail.setSignedImagePath(signedImagePath);
                            moduleDetail.setImagePath(imagePath);
                            moduleDetail.setSeqID(seq);
                            moduleDetails.add(moduleDetail);
                        }
                        // The adapter is only created when the reply gave at least one row. A new
                        // adapter wraps the same list each time, so the old adapter's watchers
                        // keep writing to those rows.
                        if (moduleDetails != null && moduleDetails.size() > 0) {
                            adapter = new DataAdapter(SmfFundActivity.this, moduleDetails);

                            listView.setLayoutManager(new LinearLayoutManager(SmfFundActivity.this, RecyclerView.VERTICAL, false));
                            listView.setAdapter(adapter);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        AlertUser(getResources().getString(R.string.server_exception));
                    }
                } else if (code.equalsIgnoreCase("201")) {
                    Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    CustomAlert customAlert = new CustomAlert();
                    final Dialog dialog = customAlert.showAlertDialog(SmfFundActivity.this, typeface, status);
                    ImageView yesButton = dialog.findViewById(R.id.yes);
                    ImageView noButton = dialog.findViewById(R.id.no);
                    yesButton.setVisibility(View.GONE);
                    noButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            dialog.dismiss();
                            finish();
                        }
                    });
                } else {
                    Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");

                    CustomAlert customAlert = new CustomAlert();
                    final Dialog dialog = customAlert.showAlertDialog(SmfFundActivity.this, typeface, status);
                    ImageView yesButton = dialog.findViewById(R.id.yes);
                    ImageView noButton = dialog.findViewById(R.id.no);
                    yesButton.setVisibility(View.GONE);
                    noButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            finish();
                        }
                    });
                }
            } else {
                AlertUser(getResources().getString(R.string.server_exception));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            AlertUser(getResources().getString(R.string.server_exception));
        }

    }

    private void parseJson1(String jsonData) {
        try {

            // Dismissed first so the dialog is gone on every path, including a reply that is not
            // JSON. In that case the JSONException is only logged and the user sees nothing
            // further.
            progressDialog.dismiss();
            JSONObject jsonObjectOuter = new JSONObject(jsonData);
            if (jsonObjectOuter.length() > 0) {
                String status = jsonObjectOuter.optString("Status");
                String role = jsonObjectOuter.optString("Role");
                String code = jsonObjectOuter.optString("Response_Code");
                // Read for every reply but used only on code 200, as the target of hitFile.
                final String url = jsonObjectOuter.optString("AcknowledgeLink");

                // Only Response_Code decides here; Status is just the message text shown to the
                // user.
                if (code.equalsIgnoreCase("200")) {
                    Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    CustomAlert customAlert = new CustomAlert();
                    final Dialog dialog = customAlert.showAlertDialog(SmfFundActivity.this, typeface, status);
                    ImageView yesButton = dialog.findViewById(R.id.yes);
                    ImageView noButton = dialog.findViewById(R.id.no);
                    noButton.setVisibility(View.GONE);
                    yesButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            // Removes every space from the link before posting. For example, "a
                            // b/c d" becomes "ab/cd". Spaces are dropped, not encoded as %20.
                            String x = url.replace(" ", "");
                            //hitting file
                            hitFile(x);


                            Intent intent = new Intent(SmfFundActivity.this, SMFDashboard.class);
                            // CLEAR_TOP brings an existing SMFDashboard to the front and finishes
                            // the activities above it, this one included, instead of stacking a
                            // new dashboard on top.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                    });
                } else {

                    Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    CustomAlert customAlert = new CustomAlert();
                    final Dialog dialog = customAlert.showAlertDialog(SmfFundActivity.this, typeface, status);
                    ImageView yesButton = dialog.findViewById(R.id.yes);
                    ImageView noButton = dialog.findViewById(R.id.no);
                    yesButton.setVisibility(View.GONE);
                    // On a non-200 save reply only the cross button is shown, and it just closes
                    // the dialog, so the user stays on the list and can send again.
                    noButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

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
     * Non-static inner class, so its watchers read and write the activity's amt field and its
     * amount TextView. Its moduleDetails field holds the activity's own list instance, not a copy.
     */
    public class DataAdapter extends RecyclerView.Adapter<DataAdapter.MyViewHolder> {
        public List<SMFModuleDetail> moduleDetails;
        public Context context;

        public DataAdapter(Context context, List<SMFModuleDetail> moduleDetails) {
            this.context = context;
            this.moduleDetails = moduleDetails;
        }

        @Override
        public int getItemCount() {
            return moduleDetails.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Returning the position makes every row its own view type. RecyclerView only reuses a
            // holder for the same view type, so a holder is only ever rebound to its own position.
            // The visibility changes made in onBindViewHolder therefore never carry over to a
            // different row.
            return position;
        }

        @Override
        public DataAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The viewType, which equals the position, is not used. Every row inflates the same
            // layout, and onBindViewHolder shows or hides its sections by Input_Type.
            View view = ApiHelper.inflate(parent, R.layout.dynamic_list_item3, parent, false);
            return new DataAdapter.MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final DataAdapter.MyViewHolder holder, final int position) {

            // The component header is shown on the first row of each run of equal ComponentId
            // values. For ids A, A, B, the header appears on rows 0 and 2 and is hidden on row 1.
            // The rows must therefore arrive grouped by component.
            if (position == 0) {
                holder.component.setText(moduleDetails.get(position).getComponentName());
                holder.component.setVisibility(View.VISIBLE);
            } else if (moduleDetails.get(position).getComponentId().equalsIgnoreCase(moduleDetails.get(position - 1).getComponentId())) {
                holder.component.setVisibility(View.GONE);
            } else {
                holder.component.setText(moduleDetails.get(position).getComponentName());
                holder.component.setVisibility(View.VISIBLE);
            }

            // Input_Type picks one layout section per row: Edit, Text, Button or Date. Any other
            // value shows none of these sections, but the watchers and totals below are still
            // attached.
            if (moduleDetails.get(position).getInputType().equalsIgnoreCase("Edit")) {
                // Edit rows whose SubComponentName contains Others show the checkbox section,
                // where a remark and an amount are entered, instead of the plain edit section.
                if (moduleDetails.get(position).getSubComponentName().contains("Others")) {
                    holder.checkboxLayout.setVisibility(View.VISIBLE);
                    holder.editLayout.setVisibility(View.GONE);
                } else {
                    holder.checkboxLayout.setVisibility(View.GONE);
                    holder.editLayout.setVisibility(View.VISIBLE);
                }
                // A SubComponentName of NA hides the label and its column. If ComponentName is
                // also NA, the header is hidden too, which leaves only the input field.
                if (moduleDetails.get(position).getSubComponentName().equalsIgnoreCase("NA")) {
                    holder.label.setVisibility(View.GONE);
                    holder.editColumn.setVisibility(View.GONE);
                    if (moduleDetails.get(position).getComponentName().equalsIgnoreCase("NA")) {
                        holder.component.setVisibility(View.GONE);
                    }
                } else {
                    holder.label.setText(moduleDetails.get(position).getSubComponentName());
                }
                // The subcategory title is hidden when the subcomponent name already contains it.
                // Because every string contains the empty string, an empty SubCategoryName always
                // hides it. Otherwise the title is shown only when it differs from the previous
                // row. At position 0 that branch sets nothing, so the layout's own visibility
                // applies.
                if (moduleDetails.get(position).getSubComponentName().contains(moduleDetails.get(position).getSubCategoryName())) {
                    holder.subCategory.setVisibility(View.GONE);
                } else {
                    if (position != 0) {
                        if (moduleDetails.get(position).getSubCategoryName().equalsIgnoreCase(moduleDetails.get(position - 1).getSubCategoryName())) {
                            holder.subCategory.setVisibility(View.GONE);
                        } else {

                            holder.subCategory.setVisibility(View.VISIBLE);
                            holder.subCategory.setText(moduleDetails.get(position).getSubCategoryName());
                        }
                    }
                }
                // The Others box starts checked exactly when an Others row already has a remark
                // stored, so reopening the list shows saved remarks.
                if (moduleDetails.get(position).getSubComponentName().contains("Others")) {
                    if (moduleDetails.get(position).getOtherRemarks().equals("")) {
                        holder.otherscheck.setChecked(false);
                    } else {
                        holder.otherscheck.setChecked(true);
                    }
                } else {
                    holder.otherscheck.setChecked(false);
                }

                // Font_size must parse as a float and Maximum_Length as an int. An empty value
                // from a missing field throws NumberFormatException here, and nothing in
                // onBindViewHolder catches it.
                holder.label.setTextSize(Float.parseFloat(moduleDetails.get(position).getFontSize()));
                holder.otherslabel.setText(moduleDetails.get(position).getOtherRemarks());

                // The same Amount value feeds both the Others amount field and the plain amount
                // field. Only one of the two sections is visible, and the watchers on both fields
                // write back into the same row.
                holder.othersvalue.setText(moduleDetails.get(position).getAmount());
                holder.othersvalue.setFilters(new InputFilter[]{new InputFilter.LengthFilter(Integer.parseInt(moduleDetails.get(position).getMaximumLength()))});

                holder.value2.setText(moduleDetails.get(position).getQuantity());
                holder.othersvalue2.setText(moduleDetails.get(position).getQuantity());
                holder.value.setText(moduleDetails.get(position).getAmount());
                holder.value.setHint(moduleDetails.get(position).getHint());
                holder.value.setFilters(new InputFilter[]{new InputFilter.LengthFilter(Integer.parseInt(moduleDetails.get(position).getMaximumLength()))});
                holder.value.setTextSize(Float.parseFloat(moduleDetails.get(position).getFontSize()));
                // Input_Allowed_Values holds the constant's name as text, compared literally.
                // value2 is the quantity field: it takes integers, takes decimals limited to 2
                // digits by the filter, or is disabled for any other value.
                if (moduleDetails.get(position).getInputAllowedValues().equalsIgnoreCase("InputType.TYPE_CLASS_NUMBER")) {

                    holder.value2.setInputType(InputType.TYPE_CLASS_NUMBER);
                } else if (moduleDetails.get(position).getInputAllowedValues().equalsIgnoreCase("InputType.TYPE_NUMBER_FLAG_DECIMAL")) {
                    holder.value2.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    holder.value2.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(2)});
                } else {
                    holder.value2.setEnabled(false);
                }
                // Only rows with Status P stay editable. For any other status, all inputs and the
                // Others box are disabled, and the checked state is derived again from whether a
                // remark is stored.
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
                    } else {
                        holder.otherscheck.setChecked(false);
                    }
                }
                // The row's Others flag mirrors the checkbox. handleSubmitButton sends
                // OtherRemarks only for rows where this flag is true.
                if (holder.otherscheck.isChecked()) {
                    holder.othersLayout.setVisibility(View.VISIBLE);
                    moduleDetails.get(position).setOthers(true);
                } else {
                    holder.othersLayout.setVisibility(View.GONE);
                    moduleDetails.get(position).setOthers(false);
                }

            } else if (moduleDetails.get(position).getInputType().equalsIgnoreCase("Text")) {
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
                holder.buttonLayout.setVisibility(View.VISIBLE);
                if (moduleDetails.get(position).getSubComponentName().equalsIgnoreCase("NA")) {
                    holder.button.setVisibility(View.GONE);
                } else {
                    holder.button.setText(moduleDetails.get(position).getSubComponentName());
                }

                holder.button.setTextSize(Float.parseFloat(moduleDetails.get(position).getFontSize()));
            } else if (moduleDetails.get(position).getInputType().equalsIgnoreCase("Date")) {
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

            holder.otherslabel.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Writes the remark into the row on every keystroke, so the list always holds
                    // what is on screen without a separate save step.
                    if (s.length() > 0) {
                        moduleDetails.get(position).setOtherRemarks(s.toString());
                    } else {
                        moduleDetails.get(position).setOtherRemarks("");
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            // Removes the watcher from the previous bind first, so each rebind does not add
            // another one that would change amt again on the same edit. The setText calls above
            // run while that old watcher is still attached, and the reset of amt at the end of
            // this method overwrites whatever they did.
            if (holder.othersValueWatcher != null) {
                holder.othersvalue.removeTextChangedListener(holder.othersValueWatcher);
            }
            holder.othersValueWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    if (s != null) {
                        if (!s.equals("")) {
                            if (s.length() > 0) {

                                // Before the text changes, the row's stored amount is taken out of
                                // amt. The stored amount must be a whole number, because
                                // Integer.parseInt is not caught here.
                                amt = amt - Integer.parseInt(moduleDetails.get(position).getAmount());
                            }
                        }
                    }
                    amount.setText("Total Amount : " + amt);
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    if (s.length() > 0) {
                        // The new text replaces the row's amount, which afterTextChanged then adds
                        // back. For example, with amt 500 and the row changing from 200 to 250:
                        // 500 - 200 = 300, then 300 + 250 = 550.
                        moduleDetails.get(position).setAmount(s.toString());
                    } else {
                        moduleDetails.get(position).setAmount("");
                    }

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (s != null) {
                        if (!s.equals("")) {
                            if (s.length() > 0) {
                                amt = amt + Integer.parseInt(moduleDetails.get(position).getAmount());
                            }
                        }
                    }
                    // Sums the amounts of every row sharing this row's ComponentId. A non-numeric
                    // amount ends the loop at that row, so the sum keeps only the rows before it.
                    int componentAmount = 0;
                    try {
                        for (int i = 0; i < moduleDetails.size(); i++) {
                            if (moduleDetails.get(position).getComponentId().equalsIgnoreCase(moduleDetails.get(i).getComponentId())) {
                                if (!moduleDetails.get(i).getAmount().equals("")) {
                                    componentAmount = componentAmount + Integer.parseInt(moduleDetails.get(i).getAmount());
                                } else {
                                    componentAmount = componentAmount + 0;
                                }

                            }
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }

                    // Stores the component sum on every row of the component, so each row carries
                    // its group's total and not just its own amount.
                    for (int i = 0; i < moduleDetails.size(); i++) {
                        if (moduleDetails.get(position).getComponentId().equalsIgnoreCase(moduleDetails.get(i).getComponentId())) {
                            moduleDetails.get(i).setComponentAmount((componentAmount + ""));
                        }
                    }
                    amount.setText("Total Amount : " + amt);
                }
            };
            holder.othersvalue.addTextChangedListener(holder.othersValueWatcher);
            if (holder.valueWatcher != null) {
                holder.value.removeTextChangedListener(holder.valueWatcher);
            }
            // Same bookkeeping as the Others amount watcher, for the plain amount field. It is
            // kept in a holder field so the next bind can detach it.
            holder.valueWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    if (s != null) {
                        if (!s.equals("")) {
                            if (s.length() > 0) {

                                // Subtracts the old value before the edit; afterTextChanged adds
                                // the new one. An empty old or new text contributes nothing to
                                // either step.
                                amt = amt - Integer.parseInt(moduleDetails.get(position).getAmount());
                            }
                        }
                    }
                    amount.setText("Total Amount : " + amt);
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    // Clearing the field stores an empty amount, not zero. handleSubmitButton
                    // sends an empty amount as 0, and validate does not count it as entered.
                    if (s.length() > 0) {
                        moduleDetails.get(position).setAmount(s.toString());
                    } else {
                        moduleDetails.get(position).setAmount("");
                    }

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (s != null) {
                        if (!s.equals("")) {
                            if (s.length() > 0) {
                                amt = amt + Integer.parseInt(moduleDetails.get(position).getAmount());
                            }
                        }
                    }
                    int componentAmount = 0;
                    try {
                        for (int i = 0; i < moduleDetails.size(); i++) {
                            if (moduleDetails.get(position).getComponentId().equalsIgnoreCase(moduleDetails.get(i).getComponentId())) {
                                if (!moduleDetails.get(i).getAmount().equals("")) {
                                    componentAmount = componentAmount + Integer.parseInt(moduleDetails.get(i).getAmount());
                                } else {
                                    componentAmount = componentAmount + 0;
                                }

                            }
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }

                    for (int i = 0; i < moduleDetails.size(); i++) {
                        if (moduleDetails.get(position).getComponentId().equalsIgnoreCase(moduleDetails.get(i).getComponentId())) {
                            moduleDetails.get(i).setComponentAmount((componentAmount + ""));
                        }
                    }
                    amount.setText("Total Amount : " + amt);
                }
            };
            holder.value.addTextChangedListener(holder.valueWatcher);
            // Both quantity fields write the row's Quantity. Only one of them is in the visible
            // section for a given row.
            holder.value2.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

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
                public void afterTextChanged(Editable s) {

                }
            });
            holder.othersvalue2.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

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
                public void afterTextChanged(Editable s) {

                }
            });
            holder.otherscheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Toggling the box shows or hides the remark and amount inputs and updates the
                    // Others flag. Hiding them does not clear a remark or amount already stored.
                    if (holder.otherscheck.isChecked()) {
                        holder.othersLayout.setVisibility(View.VISIBLE);
                        moduleDetails.get(position).setOthers(true);
                    } else {
                        holder.othersLayout.setVisibility(View.GONE);
                        moduleDetails.get(position).setOthers(false);
                    }
                }
            });

            // One calendar per bind, starting at the current date. It keeps the last picked date
            // for this binding, so reopening the picker starts from that date.
            final Calendar myCalendar = Calendar.getInstance();
            final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear,
                                      int dayOfMonth) {
                    myCalendar.set(Calendar.YEAR, year);
                    // DatePicker months start at 0, as Calendar.MONTH does, so the value is set
                    // without any adjustment.
                    myCalendar.set(Calendar.MONTH, monthOfYear);
                    myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    String myFormat = "dd/MM/yyyy";
                    SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
                    holder.dateValue.setText(sdf.format(myCalendar.getTime()));
                    // The formatted dd/MM/yyyy text goes into Amount. It is not an integer, so the
                    // total and component loops skip it or stop at it.
                    moduleDetails.get(position).setAmount(sdf.format(myCalendar.getTime()));
                }
            };
            holder.dateValue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new DatePickerDialog(SmfFundActivity.this, date, myCalendar
                            .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                            myCalendar.get(Calendar.DAY_OF_MONTH)).show();
                }
            });
            // amt is rebuilt from the whole list on every bind. This resets the running total kept
            // by the watchers to the plain sum of all non-empty amounts. A non-numeric amount
            // is left out of the sum.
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
            amount.setText("Total Amount : " + amt);
            // Recomputes only the bound row's component sum. The other rows of the component
            // receive it only when a watcher in that component runs.
            int componentAmount = 0;
            try {
                for (int i = 0; i < moduleDetails.size(); i++) {
                    if (moduleDetails.get(position).getComponentId().equalsIgnoreCase(moduleDetails.get(i).getComponentId())) {
                        if (!moduleDetails.get(i).getAmount().equals("")) {
                            componentAmount = componentAmount + Integer.parseInt(moduleDetails.get(i).getAmount());
                        } else {
                            componentAmount = componentAmount + 0;
                        }

                    }
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            // Only this row is updated here, unlike in the watchers, which write the sum to every
            // row in the component.
            moduleDetails.get(position).setComponentAmount((componentAmount + ""));
        }


        /**
         * Holds every view of the shared row layout, including sections this adapter never shows,
         * and the two amount watchers that must be removable on rebind.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView subCategory;
            public TextView component;
            public TextView label, labelImage, labelRadio, labelRadio3, labelSpinner, labelDate;
            public EditText value, value2, othersvalue, othersvalue2;
            public TextView textLabel;
            public TextView text;
            public LinearLayout editLayout;
            public LinearLayout textLayout;
            public RadioGroup radioGroup;
            public RadioGroup radioGroup3;
            public RadioButton yesRadio;
            public RadioButton noRadio;
            public RadioButton radio1, radio2, radio3, radio4;
            public LinearLayout dateLayout, radioLayout, radioLayout2, radioLayout3, imageLayout;
            public ImageView image;
            public CardView card;
            public LinearLayout linearLayout, spinnerLayout, buttonLayout, checkboxLayout, othersLayout;
            public RadioGroup radioGroupSoil;
            public TextView label_radioSoil;
            public RadioButton hardRadioSoil, sedimentaryRadioSoil, aluvialRadioSoil;
            public Spinner spinner;
            public Button button;
            public TextView dateValue;
            public CheckBox otherscheck;
            public TextView otherslabel;
            public TextView editColumn, textColumn, dateColumn, radioColumn;
            /**
             * Kept on the holder so onBindViewHolder can detach the previous watcher before adding
             * a new one. Watchers added to the other fields are not kept and so cannot be removed.
             */
            public TextWatcher valueWatcher, othersValueWatcher;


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
                linearLayout = view.findViewById(R.id.linear);
                editLayout = view.findViewById(R.id.edit_layout);
                textLabel = view.findViewById(R.id.textLabel);
                text = view.findViewById(R.id.text);
                radioLayout2 = (LinearLayout) view.findViewById(R.id.radio_layout2);
                label_radioSoil = (TextView) view.findViewById(R.id.label_radioSoil);
                radioGroupSoil = (RadioGroup) view.findViewById(R.id.radioGroupSoil);
                hardRadioSoil = view.findViewById(R.id.hardRadioSoil);
                sedimentaryRadioSoil = view.findViewById(R.id.sedimentaryRadioSoil);
                aluvialRadioSoil = view.findViewById(R.id.aluvialRadioSoil);
                labelSpinner = view.findViewById(R.id.labelSpinner);
                spinner = view.findViewById(R.id.spinner);
                button = view.findViewById(R.id.button);
                spinnerLayout = view.findViewById(R.id.spinnerLayout);
                buttonLayout = view.findViewById(R.id.button_layout);
                editColumn = (TextView) view.findViewById(R.id.editColumn);
                textColumn = (TextView) view.findViewById(R.id.textColumn);
                dateColumn = (TextView) view.findViewById(R.id.dateColumn);
                radioColumn = (TextView) view.findViewById(R.id.radioColumn);

            }
        }
    }

    /**
     * Alerting user with Custom Alert Box
     */
    public void AlertUser(String message) {
        // Only the tick button is shown, and it just closes the dialog, so the user stays on this
        // screen.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
        CustomAlert customAlert = new CustomAlert();
        final Dialog dialog = customAlert.showAlertDialog(SmfFundActivity.this, typeface, message);
        ImageView yesButton = dialog.findViewById(R.id.yes);
        ImageView noButton = dialog.findViewById(R.id.no);
        noButton.setVisibility(View.GONE);
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

            }
        });
    }

    /**
     * Downloading  the file from the given url
     */
    public void downloadFile(String url, String title) {
        // Hands the URL to the system DownloadManager. The file is saved under the public
        // Downloads folder with the title as its name, over Wi-Fi or mobile data.
        Toast.makeText(this, "SmfFund download started", Toast.LENGTH_LONG).show();
        Uri uri = Uri.parse(url);
        DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        request.setTitle(title);
        request.setDescription("downloading file");
        request.allowScanningByMediaScanner();
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        // This call replaces the one above, so the notification stays visible during the download
        // and after it completes.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, title);
        // The type is set to PDF whatever the server actually returns, so viewers opened from the
        // notification treat the file as a PDF.
        request.setMimeType("application/pdf");
        downloadManager.enqueue(request);
    }

    /**
     * Builds the save request from the rows as they are on screen. parseJson1 reads the reply.
     */
    public void handleSubmitButton() {
        String url = ApiHelper.buildUrl(ApiHelper.newUrlBuilder(progressDialog), "ValidateFEDetails");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("User_Name", Common.getUserName());
            jsonObject.put("Version", Common.getVersion());
            jsonObject.put("SCH_Phase", Common.getSchPhase());
            jsonObject.put("Module", "SAVE SMF FUND DETAILS");
            // Cleared first, so a second save sends each row once and not twice.
            submissionDetails.clear();

            for (int i = 0; i < moduleDetails.size(); i++) {
                SMFFundDetail smfModuleDetails = new SMFFundDetail();
                smfModuleDetails.setSchoolID(moduleDetails.get(i).getSchoolId());
                smfModuleDetails.setSchCategory(moduleDetails.get(i).getSchCategory());
                smfModuleDetails.setComponentId(moduleDetails.get(i).getComponentId());
                smfModuleDetails.setSubComponentId(moduleDetails.get(i).getSubComponentId());
                smfModuleDetails.setSubCategoryId(moduleDetails.get(i).getSubCategoryId());
                // An empty amount or quantity is sent as the text 0, so every row in
                // SMF_Fund_Details carries both fields.
                if (moduleDetails.get(i).getAmount() != null && !moduleDetails.get(i).getAmount().equals("")) {
                    smfModuleDetails.setAmount(moduleDetails.get(i).getAmount());
                } else {
                    smfModuleDetails.setAmount("0");
                }
                if (moduleDetails.get(i).getQuantity() != null && !moduleDetails.get(i).getQuantity().equals("")) {
                    smfModuleDetails.setQuantity(moduleDetails.get(i).getQuantity());
                } else {
                    smfModuleDetails.setQuantity("0");
                }
                // Remarks are copied only when the Others box is checked. A remark typed and then
                // unchecked stays in the row but is not sent.
                if (moduleDetails.get(i).getOthers()) {
                    smfModuleDetails.setOtherRemarks(moduleDetails.get(i).getOtherRemarks());
                    smfModuleDetails.setOthers(true);
                }
                smfModuleDetails.setImagePath(moduleDetails.get(i).getImagePath());

                submissionDetails.add(smfModuleDetails);
            }
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < submissionDetails.size(); i++) {

                JSONObject jsonObject2 = new JSONObject();
                jsonObject2.put("School_ID", submissionDetails.get(i).getSchoolID());
                jsonObject2.put("Sch_Category", submissionDetails.get(i).getSchCategory());
                jsonObject2.put("ComponentId", submissionDetails.get(i).getComponentId());
                jsonObject2.put("SubComponentId", submissionDetails.get(i).getSubComponentId());
                jsonObject2.put("SubCategoryId", submissionDetails.get(i).getSubCategoryId());
                jsonObject2.put("Amount", submissionDetails.get(i).getAmount());
                jsonObject2.put("Quantity", submissionDetails.get(i).getQuantity());
                jsonObject2.put("ImagePath", submissionDetails.get(i).getImagePath());
                if (submissionDetails.get(i).getOthers()) {
                    jsonObject2.put("OtherRemarks", submissionDetails.get(i).getOtherRemarks());
                }
                jsonArray.put(jsonObject2);
            }

            jsonObject.put("SMF_Fund_Details", jsonArray);

            // Android's JSONObject writes slashes as \/, so the first replace restores plain
            // slashes in paths and links. The second removes the two-character escape \n, so a
            // remark written as a line over a line break is sent as one line with the break
            // dropped.
            final String mRequestBody = jsonObject.toString().replace("\\/", "/").replace("\\n", "");
            ContextHelper.prepare(this);
            // No getHeaders override here, unlike the other requests; the JSON content type comes
            // only from getBodyContentType.
            Request<String> stringRequest = new StringRequest(1, url, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    parseJson1(response);
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialog.dismiss();
                    Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");

                    CustomAlert customAlert = new CustomAlert();
                    final Dialog dialog = customAlert.showAlertDialog(SmfFundActivity.this, typeface, "Server Error");
                    ImageView yesButton = dialog.findViewById(R.id.yes);
                    ImageView noButton = dialog.findViewById(R.id.no);
                    noButton.setVisibility(View.GONE);
                    yesButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();

                        }
                    });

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
            };
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                    20000,
                    1,
                    1.0f));
            // Adding String request to request queue
            RequestSingleton.getInstance(SmfFundActivity.this).addToRequestQueue(stringRequest);
        } catch (JSONException e) {
            // Nothing was queued when this runs. Only the cross button is shown, and it closes the
            // dialog without leaving the screen.
            progressDialog.dismiss();
            Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");

            CustomAlert customAlert = new CustomAlert();
            final Dialog dialog = customAlert.showAlertDialog(SmfFundActivity.this, typeface, "Something went wrong while establishing connection with serverd");
            ImageView yesButton = dialog.findViewById(R.id.yes);
            ImageView noButton = dialog.findViewById(R.id.no);
            yesButton.setVisibility(View.GONE);
            noButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();

                }
            });
            e.printStackTrace();
        }
    }

    /**
     * Checking whether the app is connected to internet or not
     */
    public boolean isConnectedToInternet() {
        NetworkInfo activeNetwork = ((ConnectivityManager) this
                .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // A network that is still connecting counts as online, so the fetch can be queued before
        // the link is fully up.
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }

    /**
     * Validate mandatory fields
     *
     * @return true if at least one editable field has a value
     */
    private boolean validate() {
        // An empty list skips the check and returns true, which lets Proceed go on after a failed
        // or empty fetch.
        if (moduleDetails.size() > 0) {
            int x = 0;
            for (int i = 0; i < moduleDetails.size(); i++) {
                // Counts Edit rows with any non-empty amount, whatever their status. For example,
                // three Edit rows holding "", "0" and "" give a count of 1, so validation passes
                // because "0" counts as entered. Text, Button and Date rows are never counted.
                if (moduleDetails.get(i).getInputType().equalsIgnoreCase("Edit")) {
                    if (!(moduleDetails.get(i).getAmount().equalsIgnoreCase(""))) {
                        x += 1;
                    }
                }
            }
            if (x == 0) {
                AlertUser("Please enter atleast one value");
                return false;
            }
        }

        return true;
    }



}
