/*
 * Fetches a list of schools from the ValidateFEDetails service under the module name GET FE PFC
 * SCHOOLS and opens FEPfcSubmissionActivity for the school the user taps. onCreate sets up the
 * progress dialog and, only when a network is active, calls downloadData, which posts a JSON body
 * through Volley. The reply arrives in parseJson, which either shows the server's message and
 * closes the screen, or fills dataList and attaches a DataAdapter to the RecyclerView. Each row in
 * dataList is a four-string list, and the adapter reads the first three entries. System back
 * returns to IxtevoListActivity.
 */
package com.tcs.stms.PFCToiletMF;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.support.ContextHelper;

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
import com.tcs.stms.ixtevo.IxtevoListActivity;

import app.util.ApiHelper;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FEPfcSchoolsActivity extends AppCompatActivity {

    public EAPfcSchoolsActivity.DataAdapter dataAdapter;
    private RecyclerView schoolview;
    /**
     * Rows for the list, one inner list per school in the order name, school id, estimation id,
     * signed image path. parseJson only appends to it, and the adapter keeps this same reference.
     */
    private ArrayList<ArrayList<String>> dataList = new ArrayList<>();
    /**
     * Configured in onCreate and dismissed by each outcome of the request: success, error listener
     * or JSONException. It is non-cancelable, so back and outside touches cannot close it while
     * the request runs.
     */
    private ProgressDialog progressDialog;
    private ImageView backBtn;
    private SharedPreferences prefs;
    /**
     * Loaded in onCreate from the default preferences key EstimateId_PFC, and empty when that key
     * is absent.
     */
    private String estimationId = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fepfc_schools);
        schoolview = findViewById(R.id.schoolslistEAPfc);
        backBtn = findViewById(R.id.backImg);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait....");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        estimationId = prefs.getString("EstimateId_PFC", "");
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The on-screen back image only finishes this screen. Unlike system back, it does
                // not start IxtevoListActivity.
                FEPfcSchoolsActivity.this.finish();
            }
        });
        // With no active network no request is sent. The alert's yes button only closes the
        // dialog, so the list stays empty until the screen is opened again.
        if(isConnectedToInternet() == false){
            AlertUser("No internet connection...Please turn on the internet");
        }
        else{
            downloadData();
        }
        
    }

    /**
     * Queues the request and returns at once. Volley later hands the result to parseJson or to the
     * error listener on the main thread.
     */
    private void downloadData(){
         String url = ApiHelper.buildUrl(new StringBuilder(), "ValidateFEDetails");
        JSONObject jsonBody = ApiHelper.jsonWithProgress(progressDialog);
        try {
            jsonBody.put("User_Name", Common.getUserName());
            jsonBody.put("Version", Common.getVersion());
            // Both ids are sent as empty strings; only User_Name, Version and Module carry values.
            jsonBody.put("SCHOOL_ID", "");
            jsonBody.put("Estimation_ID", "");
            jsonBody.put("Module", "GET FE PFC SCHOOLS");
            // Held as a final string so the anonymous request's getBody can encode it when Volley
            // sends it.
            final String mRequestBody = jsonBody.toString();
            ContextHelper.prepare(FEPfcSchoolsActivity.this);
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    parseJson(response);

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Transport and HTTP errors end here. The alert shows only the yes button,
                    // which closes it and leaves this screen open with no rows.
                    progressDialog.dismiss();
                    Typeface type = Typeface.createFromAsset(getAssets(),"fonts/times.ttf");
                    CustomAlert customAlert = new CustomAlert();
                    final Dialog dialog = customAlert.showAlertDialog(FEPfcSchoolsActivity.this, type, getResources().getString(R.string.server_error));

                    ImageView yesImgv= (ImageView) dialog.findViewById(R.id.yes);
                    ImageView noImgv = (ImageView) dialog.findViewById(R.id.no);
                    noImgv.setVisibility(View.GONE);
                    yesImgv.setOnClickListener(new View.OnClickListener() {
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
                        // Encodes the JSON as UTF-8 to match the charset declared in
                        // getBodyContentType. If the encoding fails, the body is logged and null
                        // is sent instead.
                        return mRequestBody == null ? null : mRequestBody.getBytes("utf-8");
                    } catch (UnsupportedEncodingException uee) {
                        VolleyLog.e("Unsupported Encoding while trying to get the bytes of %s using %s", mRequestBody, "utf-8");
                        return null;
                    }
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = ApiHelper.headerMap("Content-Type", "application/json; charset=utf-8");
                    return headers;
                }
            };
            // 20000 ms timeout with one retry and backoff multiplier 1.0. Volley grows the timeout
            // by timeout × 1.0 for the retry, to 40000 ms, so a silent server can keep the dialog
            // up for about a minute.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000,1,1.0f));
            RequestSingleton.getInstance(this).addToRequestQueue(stringRequest);

        } catch (JSONException e) {
            e.printStackTrace();
            progressDialog.dismiss();
            Typeface type = Typeface.createFromAsset(getAssets(),"fonts/times.ttf");
            CustomAlert customAlert = new CustomAlert();
            final Dialog dialog = customAlert.showAlertDialog(FEPfcSchoolsActivity.this, type, getResources().getString(R.string.server_exception));

            ImageView yesImgv= (ImageView) dialog.findViewById(R.id.yes);
            ImageView noImgv = (ImageView) dialog.findViewById(R.id.no);
            noImgv.setVisibility(View.GONE);
            yesImgv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Dismisses the progress dialog before any parsing, so every branch below leaves it closed,
     * including an unparsable reply. An empty JSON object returns without showing anything.
     */
    private void parseJson(String response) {
        progressDialog.dismiss();
        try {
            JSONObject result = new JSONObject(response);
            if(result.length() <= 0){
                return;
            } else{
                String status = result.optString("Status");
                String role = result.optString("Role");
                String ResponseCode = result.optString("Response_Code");

                // optString gives an empty string for a missing Response_Code, so a missing code
                // also takes this path. Any code other than 200 shows the server's Status text
                // with only the no button, and that button closes both the dialog and this screen.
                if(ResponseCode == null || !ResponseCode.equalsIgnoreCase("200")){
                    if(ResponseCode != null && ResponseCode.equalsIgnoreCase("201")){
                        if (status != null) {
                            Typeface type = Typeface.createFromAsset(getAssets(),"fonts/times.ttf");
                            CustomAlert customAlert = new CustomAlert();
                            final Dialog dialog = customAlert.showAlertDialog(FEPfcSchoolsActivity.this, type, status);
                            ImageView yesImgv = (ImageView) dialog.findViewById(R.id.yes);
                            yesImgv.setVisibility(View.GONE);
                            ImageView noImgv = (ImageView) dialog.findViewById(R.id.no);
                            noImgv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                    FEPfcSchoolsActivity.this.finish();
                                }
                            });
                        }
                        else{
                            Typeface type = Typeface.createFromAsset(getAssets(),"fonts/times.ttf");
                            CustomAlert customAlert = new CustomAlert();
                            final Dialog dialog = customAlert.showAlertDialog(FEPfcSchoolsActivity.this, type, "Unable to receive proper response from server. Response code:" + ResponseCode);
                            ImageView yesImgv= (ImageView) dialog.findViewById(R.id.yes);

                            yesImgv.setVisibility(View.GONE);
                            ImageView noImgv = (ImageView) dialog.findViewById(R.id.no);
                            noImgv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                    FEPfcSchoolsActivity.this.finish();
                                }
                            });
                        }
                        return;
                    }
                    else{
                        if (status != null) {
                            Typeface type = Typeface.createFromAsset(getAssets(),"fonts/times.ttf");
                            CustomAlert customAlert = new CustomAlert();
                            final Dialog dialog = customAlert.showAlertDialog(FEPfcSchoolsActivity.this, type, status);
                            ImageView yesImgv = (ImageView) dialog.findViewById(R.id.yes);
                            yesImgv.setVisibility(View.GONE);
                            ImageView noImgv = (ImageView) dialog.findViewById(R.id.no);
                            noImgv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                    FEPfcSchoolsActivity.this.finish();
                                }
                            });
                        }
                        else{
                            Typeface type = Typeface.createFromAsset(getAssets(),"fonts/times.ttf");
                            CustomAlert customAlert = new CustomAlert();
                            final Dialog dialog = customAlert.showAlertDialog(FEPfcSchoolsActivity.this, type, "Unable to receive proper response from server. Response code" + ResponseCode+",Response message:" + status);
                            ImageView yesImgv= (ImageView) dialog.findViewById(R.id.yes);
                            yesImgv.setVisibility(View.GONE);
                            ImageView noImgv = (ImageView) dialog.findViewById(R.id.no);
                            noImgv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                    FEPfcSchoolsActivity.this.finish();
                                }
                            });
                        }
                        return;
                    }
                }

                try{
                    // If Get_FE_Schools is missing or not an array, this yields null and length()
                    // throws. The broad catch below only logs it, so no message appears and no
                    // adapter is attached; rows appended before the failure remain in dataList.
                    JSONArray jsonArray = result.optJSONArray("Get_FE_Schools");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.optJSONObject(i);
                        // optString returns an empty string for absent keys, so a school with
                        // missing fields is still added, with blanks.
                        String estimatedId = object.optString("Estd_Id");
                        String schoolId = object.optString("School_ID");
                        String schoolName = object.optString("School_Name");
                        String spdfPath = object.optString("Signed_ImagePath");

                        ArrayList<String> temp = new ArrayList<>();
                        temp.add(schoolName);
                        temp.add(schoolId);
                        temp.add(estimatedId);
                        temp.add(spdfPath);
                        dataList.add(temp);
                    }

                    // An empty array attaches no adapter, so the RecyclerView stays blank and the
                    // user is not told why.
                    if (dataList != null && dataList.size() > 0) {
                        DataAdapter adapter = new FEPfcSchoolsActivity.DataAdapter(FEPfcSchoolsActivity.this, dataList);
                        // Orientation 1 is LinearLayoutManager.VERTICAL, and the list is not
                        // reversed.
                        schoolview.setLayoutManager(new LinearLayoutManager(FEPfcSchoolsActivity.this, 1, false));
                        schoolview.setAdapter(adapter);
                    }
                }catch (Exception e)
                {e.printStackTrace();}
            }
        }catch (JSONException e)
        {e.printStackTrace();}
    }

    /**
     * Shows the message with only the yes button, which closes the dialog and leaves the screen
     * open. onCreate uses it for the no-network case.
     */
    public void AlertUser(String message){
        Typeface type = Typeface.createFromAsset(getAssets(),"fonts/times.ttf");
        CustomAlert customAlert = new CustomAlert();
        final Dialog dialog = customAlert.showAlertDialog(FEPfcSchoolsActivity.this,type,message);
        ImageView yesImgv= (ImageView) dialog.findViewById(R.id.yes);

        ImageView noImgv = (ImageView) dialog.findViewById(R.id.no);
        noImgv.setVisibility(View.GONE);
        yesImgv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * A network that is still connecting counts as connected. getActiveNetworkInfo returns null
     * when there is no default network, and that gives false.
     */
    public boolean isConnectedToInternet() {
        NetworkInfo activeNetwork = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }


    /**
     * Shows dataList in rows of slo_school_row with the school name and id. Tapping a row starts
     * FEPfcSubmissionActivity.
     */
    public class DataAdapter extends RecyclerView.Adapter<FEPfcSchoolsActivity.DataAdapter.MyViewHolder> {
        public Context context;

        public int getItemViewType(int viewType) {
            return viewType;
        }

        @Override
        public int getItemCount() {
            return datalist.size();
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {

            public TextView schoolName,schoolID;
            public RelativeLayout schoolRow;


            public MyViewHolder(View view) {
                super(view);
                schoolRow = (RelativeLayout) view.findViewById(R.id.supplierSchoolListlRow);
                schoolName = (TextView) view.findViewById(R.id.supplierSchoolName);
                schoolID = (TextView) view.findViewById(R.id.SLOSchoolID);
            }
        }

        /**
         * The same list object the activity passed in, not a copy, so appends to dataList change
         * what getItemCount reports.
         */
        public ArrayList<ArrayList<String>> datalist;

        public DataAdapter(Context context, ArrayList<ArrayList<String>> list) {
            this.context =context;
            this.datalist = list;
        }

        @Override
        public MyViewHolder onCreateViewHolder(final ViewGroup parent, int i) {
            View itemView = ApiHelper.inflateView(parent, R.layout.slo_school_row, parent, false);
            return new MyViewHolder(itemView);

        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            holder.schoolName.setText(datalist.get(position).get(0));
            holder.schoolID.setText(datalist.get(position).get(1));
            
            String schoolId = datalist.get(position).get(1);

            holder.schoolRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(DataAdapter.this.context, FEPfcSubmissionActivity.class);
                    // If a FEPfcSubmissionActivity is already in the task, everything above it is
                    // cleared, so repeated taps do not stack one copy on another.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("schoolId", datalist.get(position).get(1));
                    intent.putExtra("estimationId",datalist.get(position).get(2));
                    DataAdapter.this.context.startActivity(intent);
                }
            });

        }
    }

    /**
     * super finishes this screen first. CLEAR_TOP then brings an existing IxtevoListActivity
     * forward and clears anything above it, rather than stacking a new one.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(FEPfcSchoolsActivity.this, IxtevoListActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

    }
}
