/*
 * Shows one school's record fetched from the server as a read-only list of rows with a running
 * total, and lets the user approve or reject it. onCreate reads schoolId and estimationId from the
 * launching intent, checks connectivity and calls downloadData. That posts to the
 * ValidateFEDetails endpoint, and parseJson fills the school header and moduleDetails, then
 * attaches a DataAdapter. The approve and reject buttons call handleSubmitButton on the same
 * endpoint, and parseJson1 reports the outcome. The adapter shares the moduleDetails list and
 * writes the amt total. progressDialog is opened before each request and closed on each response,
 * error or build-failure path.
 */
package com.tcs.stms.SMF;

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
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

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
import com.tcs.stms.helper.RequestSingleton;
import com.tcs.stms.model.SMFModuleDetail;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import app.support.ContextHelper;

public class EASmfSubmissionActivity extends AppCompatActivity {

    /**
     * Taken from the launching intent's extras in onCreate and sent in both request bodies; they
     * stay null if the extras are missing.
     */
    private String schoolId, estimationId;
    private TextView schoolName, schoolType, amount;
    private RadioGroup actionType;
    private String selectedAction;
    /**
     * Running total shown in the amount view, shared by the adapter's bind pass and its text
     * watchers.
     */
    private int amt = 0;
    private RecyclerView listView;
    /**
     * One entry per row of the server's array; the adapter is given this same list object, so
     * clearing or filling it here changes what the list shows once it is notified.
     */
    private List<SMFModuleDetail> moduleDetails;
    private ProgressDialog progressDialog;
    private EditText remarks;
    private Button approve, reject;
    private TextView header;
    private LinearLayout signedFileCopy, linearLayout2;
    private ImageView signed_copy;
    /**
     * Set by parseJson from the first array element and read by the signed-copy click listeners
     * when they fire, not when they are attached.
     */
    private String signed_path_url;

    /**
     * Posts a JSON body with module "GET FE SMF SCHOOLS DETAILS" to ValidateFEDetails. Volley
     * delivers the reply to parseJson on the main thread, and a network failure shows the
     * server_error dialog instead.
     */
    private void downloadData() {

        String url = Common.getUrl() + "ValidateFEDetails";
        progressDialog.show();

        // Emptied before the request so that parseJson appends to an empty list; without this a
        // second load would duplicate every row.
        moduleDetails.clear();

        JSONObject jsonObject = new JSONObject();
        final String mRequestBody;

        try {
            jsonObject.put("User_Name", Common.getUserName());
            jsonObject.put("Version", Common.getVersion());
            jsonObject.put("SCH_Phase", Common.getPhase());
            // If the intent had no schoolId, org.json's put with a null value removes the key, so
            // the body is sent without SCHOOL_ID.
            jsonObject.put("SCHOOL_ID", schoolId);
            jsonObject.put("Estimation_ID", estimationId);
            jsonObject.put("Module", "GET FE SMF SCHOOLS DETAILS");

            mRequestBody = jsonObject.toString();
            ContextHelper.prepare(this);

            StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    parseJson(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // The progress dialog must be closed here because parseJson, which also closes
                    // it, is not reached on a network error.
                    progressDialog.dismiss();
                    Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    CustomAlert alert = new CustomAlert();

                    final Dialog dialog = alert.showAlertDialog(EASmfSubmissionActivity.this, tf, getResources().getString(R.string.server_error));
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
                        // Encoded as UTF-8 to match the charset declared in getHeaders and
                        // getBodyContentType.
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

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }


            };
            // With Volley's DefaultRetryPolicy this is a 20 s first timeout and one retry; a
            // multiplier of 1.0 grows the retry's timeout to 40 s.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000,
                    1,
                    1.0f));
            // Only enqueues the request, so downloadData returns at once and the screen keeps the
            // progress dialog until a listener runs.
            RequestSingleton.getInstance(this).addToRequestQueue(stringRequest);
        } catch (JSONException e) {
            e.printStackTrace();
            progressDialog.dismiss();
            Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
            CustomAlert alert = new CustomAlert();

            final Dialog dialog = alert.showAlertDialog(this, tf, getResources().getString(R.string.server_exception));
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
     * Sends the approve or reject decision with module "SAVE_SMF_APPROVAL_FE" to the same
     * endpoint. status and remarks arrive from the button handlers, and the reply is handled by
     * parseJson1, not parseJson.
     */
    private void handleSubmitButton(String status, String remarks) {

        String url = Common.getUrl() + "ValidateFEDetails";
        progressDialog.show();

        // Clears the list that the adapter also holds and notifies it, so the rows disappear from
        // the screen while the save runs and stay gone afterwards.
        moduleDetails.clear();
        if (listView.getAdapter() != null) {
            listView.getAdapter().notifyDataSetChanged();
        }

        JSONObject jsonObject = new JSONObject();
        final String mRequestBody;

        try {
            jsonObject.put("User_Name", Common.getUserName());
            jsonObject.put("Version", Common.getVersion());
            jsonObject.put("SCH_Phase", Common.getPhase());
            jsonObject.put("SCHOOL_ID", schoolId);
            // The buttons pass "approved" with an empty remark or "Rejected" with the user's text;
            // the case of each value is sent as written.
            jsonObject.put("Status", status);
            jsonObject.put("Remarks", remarks);
            jsonObject.put("Estimation_ID", estimationId);
            jsonObject.put("Module", "SAVE_SMF_APPROVAL_FE");


            mRequestBody = jsonObject.toString();
            ContextHelper.prepare(this);

            StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    parseJson1(response);

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialog.dismiss();
                    Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    CustomAlert alert = new CustomAlert();

                    final Dialog dialog = alert.showAlertDialog(EASmfSubmissionActivity.this, tf, getResources().getString(R.string.server_error));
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

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }


            };
            // Same policy as the fetch: a 20 s first attempt, then one retry with a 40 s timeout.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000,
                    1,
                    1.0f));
            RequestSingleton.getInstance(this).addToRequestQueue(stringRequest);
        } catch (JSONException e) {
            e.printStackTrace();
            progressDialog.dismiss();
            Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
            CustomAlert alert = new CustomAlert();

            final Dialog dialog = alert.showAlertDialog(this, tf, getResources().getString(R.string.server_exception));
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
     * Checks the reply's Status and Response_Code before reading any rows. An empty JSON object
     * does nothing beyond closing the progress dialog.
     */
    private void parseJson(String response) {

        try {
            // Closed before any branch, so the dialog is gone even when the reply is malformed and
            // only logged below.
            progressDialog.dismiss();
            JSONObject jsonObject;
            jsonObject = new JSONObject(response);
            if (jsonObject.length() > 0) {
                String status = jsonObject.optString("Status");
                String role = jsonObject.optString("Role");
                String responseCode = jsonObject.optString("Response_Code");
                // Both checks must hold to fall through to the row parsing. Status "Success" with
                // code "200" proceeds, while code "200" with any other Status goes to the final
                // else branch.
                if (status.equalsIgnoreCase("success") && responseCode.equalsIgnoreCase("200")) {
                    progressDialog.dismiss();
                } else if (responseCode.equalsIgnoreCase("201")) {
                    progressDialog.dismiss();
                    Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    CustomAlert alert = new CustomAlert();
                    final Dialog dialog = alert.showAlertDialog(EASmfSubmissionActivity.this, tf, status);
                    ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
                    ImageView no = (ImageView) dialog.findViewById(R.id.no);
                    // Only the "no" image stays visible in this dialog, so it serves as the close
                    // control.
                    yes.setVisibility(View.GONE);

                    no.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            finish();
                        }
                    });

                    return;
                } else {
                    progressDialog.dismiss();
                    Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    CustomAlert alert = new CustomAlert();

                    final Dialog dialog = alert.showAlertDialog(EASmfSubmissionActivity.this, tf, status);
                    ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
                    ImageView no = (ImageView) dialog.findViewById(R.id.no);
                    yes.setVisibility(View.GONE);

                    no.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();

                        }
                    });

                    return;
                }
                try {

                    // School name, category and signed copy path come from the first array element
                    // only. A missing or empty array, or a missing key, throws here, and the catch
                    // below leaves the list empty and shows an error.
                    JSONArray jsonArray = jsonObject.optJSONArray("Get_SMF_Approval_FE");
                    schoolName.setText(jsonArray.optJSONObject(0).getString("School_Name"));
                    schoolType.setText(jsonArray.optJSONObject(0).getString("Sch_Category"));
                    schoolName.setVisibility(View.VISIBLE);

                    signed_path_url = jsonArray.optJSONObject(0).getString("SignedImagePath");
                    // A path that is present but empty hides the signed-copy section. A non-empty
                    // one shows it and replaces the click listener set in onCreate with one that
                    // goes through previewFile.
                    if (!signed_path_url.equals("")) {
                        signedFileCopy.setVisibility(View.VISIBLE);
                        signed_copy.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                previewFile(signed_path_url);
                            }
                        });
                    } else {
                        signedFileCopy.setVisibility(View.GONE);
                    }

                    linearLayout2.setVisibility(View.VISIBLE);

                    linearLayout2.setVisibility(View.VISIBLE);

                    // Each array element becomes one row in server order; the adapter's component
                    // and sub-category headings rely on that order, because they compare each row
                    // with the one before it.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject1 = jsonArray.optJSONObject(i);
                        // optString returns "" for an absent key, so a row with missing fields is
                        // still built, with empty values.
                        String amount = jsonObject1.optString("Amount");
                        String quantity = jsonObject1.optString("Quantity");
                        String componentId = jsonObject1.optString("ComponentId");
                        String componentName = jsonObject1.optString("ComponentName");
                        String etimateId = jsonObject1.optString("Estimate_Id");
                        String fontsize = jsonObject1.optString("Font_size");
                        String hint = jsonObject1.optString("Hint");
                        String imagePath = jsonObject1.optString("ImagePath");
                        String subComponentId = jsonObject1.optString("SubComponentId");
                        String subComponentName = jsonObject1.optString("SubComponentName");
                        String subCategoryId = jsonObject1.optString("SubCategoryId");
                        String subCategoryName = jsonObject1.optString("SubCategoryName");
                        String input_allowed_values = jsonObject1.optString("Input_Allowed_Values");
                        String input_type = jsonObject1.optString("Input_Type");
                        String maximum_length = jsonObject1.optString("Maximum_Length");
                        String maximum_value = jsonObject1.optString("Maximum_Value");
                        String minimum_value = jsonObject1.optString("Minimum_Value");
                        String other_remarks = jsonObject1.optString("Other_Remarks");
                        String sch_category = jsonObject1.optString("Sch_Category");
                        String school_id = jsonObject1.optString("School_Id");
                        String school_name = jsonObject1.optString("School_Name");
                        String status1 = jsonObject1.optString("Status");
                        String signedImagePath = jsonObject1.optString("SignedImagePath");
                        String seqId = jsonObject1.optString("Seq_ID");

                        SMFModuleDetail moduleDetail = new SMFModuleDetail();
                        moduleDetail.setAmount(amount);
                        moduleDetail.setQuantity(quantity);
                        moduleDetail.setComponentId(componentId);
                        moduleDetail.setEstimateId(etimateId);
                        moduleDetail.setComponentName(componentName);
                        moduleDetail.setSubComponentId(subComponentId);
                        moduleDetail.setSubComponentName(subComponentName);
                        moduleDetail.setSubCategoryId(subCategoryId);
                        moduleDetail.setSubCategoryName(subCategoryName);
                        moduleDetail.setInputAllowedValues(input_allowed_values);
                        moduleDetail.setInputType(input_type);
                        moduleDetail.setMaximumLength(maximum_length);
                        moduleDetail.setMaximumValue(maximum_value);
                        moduleDetail.setMinimumValue(minimum_value);
                        moduleDetail.setOtherRemarks(other_remarks);
                        moduleDetail.setHint(hint);
                        moduleDetail.setSchCategory(sch_category);
                        moduleDetail.setSchoolName(school_name);
                        moduleDetail.setSchoolId(school_id);
                        moduleDetail.setFontSize(fontsize);
                        moduleDetail.setStatus(status1);
                        moduleDetail.setSignedImagePath(signedImagePath);
                        moduleDetail.setImagePath(imagePath);
                        moduleDetail.setSeqID(seqId);

                        moduleDetails.add(moduleDetail);
                    }

                    if (moduleDetails != null && moduleDetails.size() > 0) {

                        // The adapter and a vertical layout manager are created anew on each
                        // successful parse, and the adapter receives the field's own list object.
                        DataAdapter dataAdapter = new DataAdapter(EASmfSubmissionActivity.this, moduleDetails);
                        listView.setLayoutManager(new LinearLayoutManager(EASmfSubmissionActivity.this, LinearLayoutManager.VERTICAL, false));

                        listView.setAdapter(dataAdapter);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    AlertUser(getResources().getString(R.string.server_exception));
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Only Response_Code decides the branch, and the server's Status text is shown as the message
     * in both cases.
     */
    private void parseJson1(String response) {

        try {
            progressDialog.dismiss();
            JSONObject jsonObject;
            jsonObject = new JSONObject(response);
            if (jsonObject.length() > 0) {
                String status = jsonObject.optString("Status");
                String role = jsonObject.optString("Role");
                String responseCode = jsonObject.optString("Response_Code");
                // On "200" the user can only confirm, and that returns to EASmfSchoolsActivity.
                if (responseCode.equalsIgnoreCase("200")) {

                    Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    CustomAlert alert = new CustomAlert();
                    final Dialog dialog1 = alert.showAlertDialog(EASmfSubmissionActivity.this, tf, status);
                    ImageView yes = (ImageView) dialog1.findViewById(R.id.yes);
                    ImageView no = (ImageView) dialog1.findViewById(R.id.no);
                    no.setVisibility(View.GONE);

                    yes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog1.dismiss();
                            Intent i = new Intent(EASmfSubmissionActivity.this, EASmfSchoolsActivity.class);
                            // With CLEAR_TOP, an EASmfSchoolsActivity already in the task is
                            // brought forward and the activities above it, including this one, are
                            // closed.
                            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);

                        }
                    });
                } else {
                    // Any other code shows the message with only the "no" control, which closes
                    // the dialog and leaves this screen open.
                    Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    CustomAlert alert = new CustomAlert();

                    final Dialog dialog1 = alert.showAlertDialog(EASmfSubmissionActivity.this, tf, status);
                    ImageView yes = (ImageView) dialog1.findViewById(R.id.yes);
                    ImageView no = (ImageView) dialog1.findViewById(R.id.no);
                    yes.setVisibility(View.GONE);

                    no.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog1.dismiss();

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
     * Binds the views, prepares the progress dialog and the click handlers, and starts the first
     * fetch when a network is available.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ea_smf_submission);
        signed_copy = (ImageView) findViewById(R.id.smf_signed_view_img);
        header = (TextView) findViewById(R.id.header);
        schoolName = (TextView) findViewById(R.id.schoolName);
        schoolType = (TextView) findViewById(R.id.schoolType);
        actionType = (RadioGroup) findViewById(R.id.actionType);
        amount = (TextView) findViewById(R.id.amount);
        listView = (RecyclerView) findViewById(R.id.listview);
        remarks = (EditText) findViewById(R.id.remarks);
        approve = (Button) findViewById(R.id.approved);
        reject = (Button) findViewById(R.id.rejected);
        signedFileCopy = (LinearLayout) findViewById(R.id.smfSignedCopy);
        linearLayout2 = (LinearLayout) findViewById(R.id.linear3);

        // Non-cancelable, both by back and by outside taps, so the user cannot dismiss it while a
        // request is in flight; each request path closes it itself.
        progressDialog = new ProgressDialog(EASmfSubmissionActivity.this);
        progressDialog.setMessage("Please wait....");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        actionType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The selected button's label text drives the remarks field: it is shown only when
                // the label is exactly "Reject" and hidden for any other label.
                int selectedId = group.getCheckedRadioButtonId(); // get selected id
                RadioButton radioButton = (RadioButton) group.findViewById(selectedId);
                selectedAction = (String) radioButton.getText();
                if (selectedAction.equals("Reject")) {
                    remarks.setVisibility(View.VISIBLE);
                } else {
                    remarks.setVisibility(View.GONE);
                }
            }
        });

        moduleDetails = new ArrayList<>();

        // If the intent has no extras, getExtras returns null and the exception is caught, leaving
        // both ids null for the requests.
        try {
            schoolId = getIntent().getExtras().getString("schoolId");
            estimationId = getIntent().getExtras().getString("estimationId");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Without a network only an alert is shown, and no fetch is retried later.
        if (!isConnectedToInternet()) {
            AlertUser("No internet connection...Please turn on the internet");
        } else {
            downloadData();
        }

        // Listener for taps that occur before parseJson runs; parseJson replaces it once a
        // non-empty signed path arrives.
        signed_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent1 = new Intent(Intent.ACTION_VIEW);
                intent1.setDataAndType(Uri.parse(signed_path_url), "application/pdf");
                startActivity(intent1);
            }
        });

        approve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isConnectedToInternet()) {
                    AlertUser("No internet connection...Please turn on the internet");
                } else {
                    // Approving sends an empty remark.
                    handleSubmitButton("approved", "");
                }

            }
        });

        reject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isConnectedToInternet()) {
                    AlertUser("No internet connection...Please turn on the internet");
                } else {
                    // Rejecting first asks for a remark in a separate dialog; the request is sent
                    // only from that dialog's proceed button.
                    Dialog dialog = new Dialog(EASmfSubmissionActivity.this);
                    dialog.setContentView(R.layout.alert_remarks);
                    dialog.setCancelable(true);

                    EditText et = (EditText) dialog.findViewById(R.id.et_remark);
                    Button button = dialog.findViewById(R.id.proceed_btn);
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The trimmed length is checked, so a whitespace-only remark is
                            // refused, but the untrimmed text is sent: "  late " goes to the
                            // server with its spaces.
                            if (et.getText().toString().trim().length() == 0) {
                                AlertUser("Please enter remarks");

                            } else {
                                // The remark dialog is closed before the request starts, so the
                                // progress dialog is the one left on screen.
                                dialog.dismiss();
                                handleSubmitButton("Rejected", et.getText().toString());
                            }
                        }
                    });
                    dialog.show();
                }
            }
        });

    }

    /**
     * Shows each SMFModuleDetail as one row with every input disabled. It groups rows under
     * component and sub-category headings, and its text watchers keep the activity's amt total and
     * the model's amounts in step.
     */
    public class DataAdapter extends RecyclerView.Adapter<DataAdapter.MyViewHolder> {
        public List<SMFModuleDetail> moduleDetails;
        public Context context;

        public DataAdapter(Context context, List<SMFModuleDetail> moduleDetails) {
            this.context = context;
            this.moduleDetails = moduleDetails;
        }

        /**
         * Each position gets its own view type, and RecyclerView pools holders by view type, so a
         * holder made for one position is only rebound to that same position.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public int getItemCount() {
            return moduleDetails.size();
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {

            // The component heading appears on row 0 and on each row whose ComponentId differs,
            // ignoring case, from the previous row's. With ids A, A, B the heading shows on rows 0
            // and 2.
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

            // A case-sensitive "Others" anywhere in the sub-component name switches the row to the
            // checkbox layout instead of the plain edit layout.
            if (moduleDetails.get(position).getSubComponentName().contains("Others")) {
                holder.checkboxLayout.setVisibility(View.VISIBLE);
                holder.editLayout.setVisibility(View.GONE);
            } else {
                holder.checkboxLayout.setVisibility(View.GONE);
                holder.editLayout.setVisibility(View.VISIBLE);
            }

            // An "NA" sub-component hides the label and edit column, and a row whose component is
            // also "NA" hides its heading too, overriding the choice made above.
            if (moduleDetails.get(position).getSubComponentName().equalsIgnoreCase("NA")) {
                holder.label.setVisibility(View.GONE);
                holder.editColumn.setVisibility(View.GONE);
                if (moduleDetails.get(position).getComponentName().equalsIgnoreCase("NA")) {
                    holder.component.setVisibility(View.GONE);
                }
            } else {
                holder.label.setText(moduleDetails.get(position).getSubComponentName());
            }

            // The sub-category heading is hidden when it would repeat the sub-component name
            // exactly. Otherwise it shows only when it differs, ignoring case, from the previous
            // row's sub-category.
            if (moduleDetails.get(position).getSubComponentName().equals(moduleDetails.get(position).getSubCategoryName())) {
                holder.subCategory.setVisibility(View.GONE);
            } else {
                // Row 0 keeps whatever visibility the inflated layout gives sub_category.
                if (position == 0) {

                } else {
                    if (moduleDetails.get(position).getSubCategoryName().equalsIgnoreCase(moduleDetails.get(position - 1).getSubCategoryName())) {
                        holder.subCategory.setVisibility(View.GONE);
                    } else {
                        holder.subCategory.setVisibility(View.VISIBLE);
                        holder.subCategory.setText(moduleDetails.get(position).getSubCategoryName());
                    }
                }
            }

            // Both the "Others" fields and the plain fields receive the same amount and quantity;
            // the layout visibility chosen above decides which pair the user sees.
            holder.othersvalue.setText(moduleDetails.get(position).getAmount());
            holder.otherslabel.setText(moduleDetails.get(position).getOtherRemarks());
            holder.value.setText(moduleDetails.get(position).getAmount());
            holder.value2.setText(moduleDetails.get(position).getQuantity());
            holder.othersvalue2.setText(moduleDetails.get(position).getQuantity());

            // Only these two Input_Allowed_Values strings change the input type; any other value
            // keeps the type from the layout.
            if (moduleDetails.get(position).getInputAllowedValues().equalsIgnoreCase("InputType.TYPE_CLASS_NUMBER")) {
                holder.value.setInputType(InputType.TYPE_CLASS_NUMBER);
            } else if (moduleDetails.get(position).getInputAllowedValues().equalsIgnoreCase("InputType.TYPE_NUMBER_FLAG_DECIMAL")) {
                holder.value.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            }

            // Every editable control is disabled, so the screen is read-only.
            holder.value.setEnabled(false);
            holder.value2.setEnabled(false);
            holder.othersvalue2.setEnabled(false);
            holder.otherslabel.setEnabled(false);
            holder.othersvalue.setEnabled(false);
            holder.otherscheck.setEnabled(false);


            // The box is ticked for an "Others" row unless its amount is exactly "0". An amount of
            // "250" ticks it and "0" leaves it clear; "" or "0.0" also tick it, because only the
            // string "0" is tested.
            if (moduleDetails.get(position).getSubComponentName().contains("Others") && !moduleDetails.get(position).getAmount().equals("0")) {
                holder.otherscheck.setChecked(true);
            } else {
                holder.otherscheck.setChecked(false);
            }

            // Copies the tick state into the model's others flag and shows or hides the others
            // section to match.
            if (holder.otherscheck.isChecked()) {
                holder.othersLayout.setVisibility(View.VISIBLE);
                moduleDetails.get(position).setOthers(true);
            } else {
                holder.othersLayout.setVisibility(View.GONE);
                moduleDetails.get(position).setOthers(false);
            }

            // Mirrors the other-remarks text into the model's othersComponent, storing "" when the
            // field is cleared.
            holder.otherslabel.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence str, int start, int before, int count) {
                    if (str.length() > 0) {
                        moduleDetails.get(position).setOthersComponent(str.toString());
                    } else {
                        moduleDetails.get(position).setOthersComponent("");
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            // Moves the total by the change in this row's amount. beforeTextChanged subtracts the
            // model's old amount, onTextChanged stores the new text, and afterTextChanged adds it
            // back. With amt 150 and a row going from "100" to "120": 150 - 100 = 50, then 50 +
            // 120 = 170.
            holder.othersvalue.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    if (s != null) {
                        if (s.equals("") || s.length() <= 0) {
                            // Do nothing
                        } else {
                            // The model still holds the previous text here, because onTextChanged
                            // has not yet stored the new one.
                            amt = amt - parseAmount(moduleDetails.get(position).getAmount());
                        }
                    }
                    amount.setText("Total Amount : " + amt);
                }

                @Override
                public void onTextChanged(CharSequence str, int start, int before, int count) {
                    if (str.length() > 0) {
                        moduleDetails.get(position).setAmount(str.toString());
                    } else {
                        moduleDetails.get(position).setAmount("");
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (s != null) {
                        if (s.equals("") || s.length() <= 0) {
                            // Do nothing
                        } else {
                            // onTextChanged has already stored the new text, so this adds the new
                            // amount; a non-integer adds 0 through parseAmount.
                            amt = amt + parseAmount(moduleDetails.get(position).getAmount());
                        }

                    }
                    amount.setText("Total Amount : " + amt);
                }
            });

            // Same arithmetic as the others-amount watcher, applied to the plain amount field.
            holder.value.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    if (s != null) {
                        if (s.equals("") || s.length() <= 0) {
                            // Do nothing
                        } else {
                            amt = amt - parseAmount(moduleDetails.get(position).getAmount());
                        }
                    }
                    amount.setText("Total Amount : " + amt);
                }

                @Override
                public void onTextChanged(CharSequence str, int start, int before, int count) {
                    if (str.length() > 0) {
                        moduleDetails.get(position).setAmount(str.toString());
                    } else {
                        moduleDetails.get(position).setAmount("");
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (s != null) {
                        if (s.equals("") || s.length() <= 0) {
                            // Do nothing
                        } else {
                            amt = amt + parseAmount(moduleDetails.get(position).getAmount());
                        }

                    }
                    amount.setText("Total Amount : " + amt);
                }
            });

            // Attached after setChecked above, so the initial tick on a first bind does not call
            // it; later changes repeat the visibility and model update.
            holder.otherscheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (holder.otherscheck.isChecked()) {
                        holder.othersLayout.setVisibility(View.VISIBLE);
                        moduleDetails.get(position).setOthers(true);
                    } else {
                        holder.othersLayout.setVisibility(View.GONE);
                        moduleDetails.get(position).setOthers(false);
                    }
                }
            });

            final Calendar myCalendar = Calendar.getInstance();

            final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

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

            // The total is rebuilt from every row on each bind, replacing whatever the watchers
            // accumulated. An amount that is not a whole number, an empty string included, adds
            // nothing and the later rows are still summed. With amounts "100", "" and "50" the
            // total shows 150.
            amt = 0;
            for (int i = 0; i < moduleDetails.size(); i++) {
                amt = amt + parseAmount(moduleDetails.get(i).getAmount());
            }
            amount.setText("Total Amount : " + amt);
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // All view types use the same row layout; the per-position view type only stops
            // holders from being shared between positions.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.dynamic_list_item3, parent, false);
            return new MyViewHolder(itemView);
        }

        /**
         * Looks up every view in the row layout once by id, so onBindViewHolder can use the fields
         * without repeated findViewById calls.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {

            public EditText value, value2, othersvalue, othersvalue2;
            public TextView label, subCategory, component;
            public RadioGroup radioGroup, radioGroupSoil, radioGroup3;
            public RadioButton yesRadio, noRadio, radio1, radio2, radio3, radio4, sedimentaryRadioSoil, hardRadioSoil,
                    aluvialRadioSoil;
            public CardView card;
            public LinearLayout dateLayout, textLayout, imageLayout, radioLayout, checkboxLayout, othersLayout, linearLayout, editLayout,
                    radioLayout2, radioLayout3, spinnerLayout, buttonLayout;
            public CheckBox otherscheck;
            public TextView labelRadio, labelImage, labelDate, textLabel, text, label_radioSoil, labelRadio3, labelSpinner,
                    editColumn, textColumn, dateColumn, radioColumn;
            public Spinner spinner;
            public Button button;
            public TextView otherslabel, dateValue;
            public ImageView image;

            public MyViewHolder(View view) {
                super(view);

                subCategory = view.findViewById(R.id.sub_category);
                component = view.findViewById(R.id.component);
                label = view.findViewById(R.id.label);
                value = view.findViewById(R.id.edit);
                value2 = view.findViewById(R.id.edit0);
                othersvalue2 = view.findViewById(R.id.othersvalue0);
                radioGroup = view.findViewById(R.id.radioGroup);
                yesRadio = view.findViewById(R.id.yesRadio);
                noRadio = view.findViewById(R.id.noRadio);

                textLayout = view.findViewById(R.id.text_layout);
                dateLayout = view.findViewById(R.id.dateLayout);
                imageLayout = view.findViewById(R.id.imageLayout);
                labelImage = view.findViewById(R.id.labelImage);
                image = view.findViewById(R.id.image);
                labelDate = view.findViewById(R.id.datelabel);
                dateValue = view.findViewById(R.id.datevalue);

                otherscheck = view.findViewById(R.id.others);
                otherslabel = view.findViewById(R.id.otherslabel);
                othersvalue = view.findViewById(R.id.othersvalue);
                checkboxLayout = view.findViewById(R.id.checbox_layout);
                othersLayout = view.findViewById(R.id.others_layout);

                radioLayout = view.findViewById(R.id.radio_layout);
                labelRadio = view.findViewById(R.id.label_radio);
                radioLayout3 = view.findViewById(R.id.radio_layout3);
                radioGroup3 = view.findViewById(R.id.radioGroup1);
                labelRadio3 = view.findViewById(R.id.label_radio3);
                radio1 = view.findViewById(R.id.radio1);
                radio2 = view.findViewById(R.id.radio2);
                radio3 = view.findViewById(R.id.radio3);
                radio4 = view.findViewById(R.id.radio4);

                linearLayout = view.findViewById(R.id.linear);
                editLayout = view.findViewById(R.id.edit_layout);
                textLabel = view.findViewById(R.id.textLabel);
                text = view.findViewById(R.id.text);

                radioLayout2 = view.findViewById(R.id.radio_layout2);
                label_radioSoil = view.findViewById(R.id.label_radioSoil);
                radioGroupSoil = view.findViewById(R.id.radioGroupSoil);
                hardRadioSoil = view.findViewById(R.id.hardRadioSoil);
                sedimentaryRadioSoil = view.findViewById(R.id.sedimentaryRadioSoil);
                aluvialRadioSoil = view.findViewById(R.id.aluvialRadioSoil);

                labelSpinner = view.findViewById(R.id.labelSpinner);
                spinner = view.findViewById(R.id.spinner);
                button = view.findViewById(R.id.button);
                spinnerLayout = view.findViewById(R.id.spinnerLayout);
                buttonLayout = view.findViewById(R.id.button_layout);

                editColumn = view.findViewById(R.id.editColumn);
                textColumn = view.findViewById(R.id.textColumn);
                dateColumn = view.findViewById(R.id.dateColumn);
                radioColumn = view.findViewById(R.id.radioColumn);

            }
        }
    }

    /**
     * Asks the system to open the URL as a PDF. If no installed app handles it, the
     * ActivityNotFoundException is caught and only logged, so the user sees nothing happen.
     */
    private void previewFile(String signed_path_url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setDataAndType(Uri.parse(signed_path_url), "application/pdf");
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Integer.parseInt yields 0 for any input it rejects: "", null, "12.5" or a value beyond int
     * range. So "100" adds 100 to a total and "abc" adds nothing.
     */
    private int parseAmount(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Shows the message in a one-button dialog whose visible "yes" control only closes it.
     */
    public void AlertUser(String message) {

        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
        CustomAlert alert = new CustomAlert();
        Dialog dialog = alert.showAlertDialog(this, tf, message);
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

    /**
     * Returns true when the active network is connected or still connecting, and false when there
     * is no active network at all.
     */
    public boolean isConnectedToInternet() {
        ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivity.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }
}
