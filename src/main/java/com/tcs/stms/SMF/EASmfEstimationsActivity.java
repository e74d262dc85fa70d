/*
 * Lists the estimates for one school and opens a submission screen for the one the user taps.
 * onCreate reads the schoolId extra and copies the matching rows from the cached list in Common
 * into dataList. If any match, it shows them in a vertical RecyclerView through the inner
 * DataAdapter. Each row in dataList holds school name, school id, estimate id and signed image
 * path at indices 0 to 3. The adapter reads indices 1 and 2. downloadData posts a request whose
 * JSON reply goes to parseJson. parseJson appends rows of the same shape to the same dataList and
 * rebuilds the adapter. progressDialog is created in onCreate, and every network outcome dismisses
 * it.
 */
package com.tcs.stms.SMF;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.support.ContextHelper;

import app.util.ApiHelper;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.tcs.stms.R;
import com.tcs.stms.helper.Common;
import com.tcs.stms.helper.CustomAlert;
import com.tcs.stms.helper.RequestSingleton;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EASmfEstimationsActivity extends AppCompatActivity {

    /**
     * Created and configured in onCreate, so any method that dismisses it must run after onCreate.
     */
    private ProgressDialog progressDialog;
    /**
     * The schoolId extra as text; a missing extra becomes the string "null" through concatenation.
     */
    private String schoolId;
    /**
     * Shared by onCreate, parseJson and the adapter; the adapter holds this same list object, not
     * a copy.
     */
    private ArrayList<ArrayList<String>> dataList = new ArrayList<ArrayList<String>>();
    private RecyclerView schoolview;
    private ImageView backBtn;
    /**
     * Treats a connecting network as available; returns false when there is no active network.
     */
    public boolean isConnectedToInternet() {
        ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivity.getActiveNetworkInfo();
        if (activeNetwork == null) {
            return false;
        } else return activeNetwork.isConnectedOrConnecting();
    }

    /**
     * One-button alert: No is hidden, and Yes only dismisses, leaving the activity open.
     */
    public void AlertUser(String error){
        Typeface MontserratBold = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
        final Dialog simpleDialog = new CustomAlert().showAlertDialog(EASmfEstimationsActivity.this, MontserratBold, error);
        final ImageView yes = (ImageView) simpleDialog.findViewById(R.id.yes);
        final ImageView no = (ImageView) simpleDialog.findViewById(R.id.no);
        no.setVisibility(View.GONE);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                simpleDialog.dismiss();
            }
        });
    }
    /**
     * Dispatches on Response_Code: "200" fills the list from GET_FE_SMF_SCHOOLS, while "201" and
     * any other code show Status and close the screen when dismissed. An empty JSON object matches
     * no branch, so the progress dialog stays up.
     */
    private void parseJson(String jsonString) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(jsonString);
            if (jsonObject.length() > 0) {
                String status = jsonObject.optString("Status");
                String role = jsonObject.optString("Role");
                String responseCode = jsonObject.optString("Response_Code");

                // Codes are compared as text, so a numeric 200 in the JSON also matches, because
                // optString renders it as "200".
                if (responseCode.equalsIgnoreCase("200")) {
                    progressDialog.dismiss();

                    try {
                        // Any failure while reading the array, such as a null array when the key
                        // is absent, is caught and only printed; the progress dialog was already
                        // dismissed just above.
                        JSONArray getSmfSchools = jsonObject.optJSONArray("GET_FE_SMF_SCHOOLS");
                        for (int i = 0; i < getSmfSchools.length(); i++) {
                            JSONObject jsonObj = getSmfSchools.optJSONObject(i);
                            String est_id = jsonObj.optString("Estimate_Id");
                            String sch_id = jsonObj.optString("School_Id");
                            String sch_name = jsonObj.optString("School_Name");
                            String resolution_path = jsonObj.optString("SignedImagePath");
                            // Row order must match what onCreate copies from Common and what the
                            // adapter reads: index 1 is the school id and index 2 the estimate id.
                            ArrayList<String> singleItem = new ArrayList<>();
                            singleItem.add(sch_name);
                            singleItem.add(sch_id);
                            singleItem.add(est_id);
                            singleItem.add(resolution_path);

                            // Appends without clearing, so rows already placed in dataList by
                            // onCreate stay, and repeated downloads would add duplicates.
                            dataList.add(singleItem);

                        }

                        // With zero rows no adapter is attached, so the list stays blank without a
                        // message.
                        if (dataList != null && dataList.size() > 0) {
                            DataAdapter adapter = new DataAdapter(EASmfEstimationsActivity.this, dataList);
                            // Orientation 1 is LinearLayoutManager.VERTICAL; false keeps the
                            // normal top-to-bottom order.
                            schoolview.setLayoutManager(new LinearLayoutManager(EASmfEstimationsActivity.this, 1, false));
                            schoolview.setAdapter(adapter);
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                } else if (responseCode.equalsIgnoreCase("201")) {
                    // The 201 branch and the final else behave the same: only No is shown, and
                    // tapping it closes both the dialog and this activity.
                    progressDialog.dismiss();
                    Typeface MontserratBold = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    final Dialog simpleDialog = new CustomAlert().showAlertDialog(EASmfEstimationsActivity.this, MontserratBold, status);
                    final ImageView yes = (ImageView) simpleDialog.findViewById(R.id.yes);
                    final ImageView no = (ImageView) simpleDialog.findViewById(R.id.no);
                    yes.setVisibility(View.GONE);
                    no.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            simpleDialog.dismiss();
                            finish();
                        }
                    });
                } else {
                    progressDialog.dismiss();
                    Typeface MontserratBold = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    final Dialog simpleDialog = new CustomAlert().showAlertDialog(EASmfEstimationsActivity.this, MontserratBold, status);
                    final ImageView yes = (ImageView) simpleDialog.findViewById(R.id.yes);
                    final ImageView no = (ImageView) simpleDialog.findViewById(R.id.no);
                    yes.setVisibility(View.GONE);
                    no.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            simpleDialog.dismiss();
                            finish();
                        }
                    });
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Builds the JSON body, posts it with Volley and hands the raw reply to parseJson; a
     * JSONException while filling the body skips the request and shows the server_exception alert
     * instead.
     */
    private void downloadData() {
        final String url = ApiHelper.buildUrl(new StringBuilder(), "ValidateFEDetails");
        final JSONObject jsonBody = ApiHelper.createJsonBody(progressDialog);
        try {
            jsonBody.put("User_Name", Common.getUserName());
            jsonBody.put("Version", Common.getVersion());
            jsonBody.put("SCH_Phase", Common.getPhase());
            // Sent as empty strings, so the request is not narrowed to the current schoolId.
            jsonBody.put("SCHOOL_ID", "");
            jsonBody.put("Estimation_ID", "");
            jsonBody.put("Module", "GET FE SMF SCHOOLS");
            // Serialised once here; getBody below reuses this text on every attempt, including the
            // retry.
            final String mRequestBody = jsonBody.toString();
            ContextHelper.setup(this);
            StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.POST, url,
                    new com.android.volley.Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            parseJson(response);
                        }
                    }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network or HTTP failure: shows the server_error text in a one-button alert
                    // and leaves the activity open.
                    progressDialog.dismiss();
                    Typeface MontserratBold = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    final Dialog simpleDialog = new CustomAlert().showAlertDialog(EASmfEstimationsActivity.this, MontserratBold, getResources().getString(R.string.server_error));
                    final ImageView yes = (ImageView) simpleDialog.findViewById(R.id.yes);
                    final ImageView no = (ImageView) simpleDialog.findViewById(R.id.no);
                    no.setVisibility(View.GONE);
                    yes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            simpleDialog.dismiss();
                        }
                    });
                }
            }
            ) {
                // Declares the body as UTF-8 JSON, matching the bytes produced in getBody.
                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }

                // Returns the body encoded as UTF-8; if that encoding were unsupported, it logs
                // the error and sends no body.
                @Override
                public byte[] getBody() throws AuthFailureError {
                    try {
                        return mRequestBody == null ? null : mRequestBody.getBytes("utf-8");
                    } catch (UnsupportedEncodingException uee) {
                        VolleyLog.e("Unsupported Encoding while trying to get the bytes of %s using %s", mRequestBody, "utf-8");
                        return null;
                    }
                }

                // Header map built by ApiHelper with the same JSON content type.
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    return ApiHelper.createHeaders("Content-Type", "application/json; charset=utf-8");
                }
            };
            // Volley timeout of 20000 ms with one retry; with multiplier 1.0 the timeout grows by
            // itself once, so the retry waits up to 40000 ms.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                    20000,
                    1,
                    1.0f
            ));
            // Queued on the shared RequestSingleton queue; the reply arrives later through the
            // listeners above, on the main thread.
            RequestSingleton.getInstance(this).addToRequestQueue(stringRequest);
        } catch (JSONException e){
            // Reached only when building the body fails, before any request is queued.
            e.printStackTrace();
            progressDialog.dismiss();
            Typeface MontserratBold = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
            final Dialog simpleDialog = new CustomAlert().showAlertDialog(EASmfEstimationsActivity.this, MontserratBold, getResources().getString(R.string.server_exception));
            final ImageView yes = (ImageView) simpleDialog.findViewById(R.id.yes);
            final ImageView no = (ImageView) simpleDialog.findViewById(R.id.no);
            no.setVisibility(View.GONE);
            yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    simpleDialog.dismiss();
                }
            });
        }
    }
    /**
     * Loads the list only from the Common cache and does not call downloadData.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_e_a_smf_estimations);
        schoolview = (RecyclerView) findViewById(R.id.schoolslist);
        backBtn= (ImageView) findViewById(R.id.backImg);
        // Non-cancelable even by touching outside, so only code paths that call dismiss can close
        // it.
        progressDialog = new ProgressDialog(EASmfEstimationsActivity.this);
        progressDialog.setMessage("Please wait....");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EASmfEstimationsActivity.this.finish();
            }
        });

        // getExtras returns null when the intent carries no extras, and the next line dereferences
        // it.
        Bundle bundle = getIntent().getExtras();
        schoolId = "" + bundle.getString("schoolId");

        // Keeps only the cached rows whose index-1 value, the school id, equals schoolId. For
        // example, with schoolId "1234", only rows whose second entry is "1234" are copied; the
        // row lists are added by reference.
        if(Common.getEASmfSchools() != null){
            if(Common.getEASmfSchools().size() > 0){
                for(int i = 0; i < Common.getEASmfSchools().size(); i++){
                    if((Common.getEASmfSchools().get(i).get(1)).equals(schoolId)){
                        dataList.add(Common.getEASmfSchools().get(i));
                    }
                }
            }
        }

        // If nothing matched, the RecyclerView gets no adapter and shows nothing.
        if (dataList != null && dataList.size() > 0) {
            DataAdapter adapter = new DataAdapter(EASmfEstimationsActivity.this, dataList);
            schoolview.setLayoutManager(new LinearLayoutManager(EASmfEstimationsActivity.this, 1, false));
            schoolview.setAdapter(adapter);
        }

    }

    /**
     * Shows one row per dataList entry with its estimate id; tapping a row opens
     * EASmfSubmissionActivity for that school and estimate.
     */
    public class DataAdapter extends RecyclerView.Adapter<DataAdapter.MyViewHolder> {

        public ArrayList<ArrayList<String>> datalist;
        public Context context;

        public DataAdapter(Context context, ArrayList<ArrayList<String>> datalist) {
            this.context = context;
            this.datalist = datalist;
        }

        /**
         * Returns the position as the view type, so each position has its own type and recycled
         * holders are reused only at the same position.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public int getItemCount() {
            return datalist.size();
        }

        /**
         * Inflates the same depot_item layout for every view type; the viewType argument is not
         * used.
         */
        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = ApiHelper.inflate(parent, R.layout.depot_item, parent, false);
            return new MyViewHolder(view);
        }

        /**
         * The position captured in the listener is the one at bind time; the list is not changed
         * after the adapter is attached, so the two stay in step.
         */
        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            // Index 2 is the estimate id placed in each row by parseJson or copied from the Common
            // cache.
            holder.estimate_tv.setText(datalist.get(position).get(2));

            holder.est_row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // CLEAR_TOP reuses an existing EASmfSubmissionActivity in the task instead of
                    // stacking another one.
                    Intent next = new Intent(context, EASmfSubmissionActivity.class);
                    next.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // Passes the school id (index 1) and estimate id (index 2) under the keys
                    // schoolId and estimationId.
                    next.putExtra("schoolId", datalist.get(position).get(1));
                    next.putExtra("estimationId", datalist.get(position).get(2));
                    context.startActivity(next);
                }
            });
        }

        /**
         * Caches the text view and the clickable row container from depot_item, so binding does
         * not look them up again.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView estimate_tv;
            public LinearLayout est_row;

            public MyViewHolder(View itemView) {
                super(itemView);
                estimate_tv = (TextView) itemView.findViewById(R.id.textValue);
                est_row = (LinearLayout) itemView.findViewById(R.id.linearRow);
            }
        }
    }
}
