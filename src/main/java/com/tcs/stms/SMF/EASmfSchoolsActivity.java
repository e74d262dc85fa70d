/*
 * Shows the schools returned by the server for the current user and opens the estimations screen
 * for the school the user taps. onCreate builds the views and a progress dialog, then either
 * alerts that there is no network or calls downloadData. downloadData posts a JSON request through
 * the shared request queue, and the reply goes to parseJson. On code "200", parseJson keeps every
 * returned row in dataList, passes that list to Common, and gives a de-duplicated name/id list to
 * DataAdapter. Any other code shows the server's Status, and dismissing that dialog closes the
 * screen.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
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
import com.tcs.stms.helper.RequestSingleton;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EASmfSchoolsActivity extends AppCompatActivity {
    private ProgressDialog progressDialog;
    private RecyclerView schoolview;
    private ImageView backBtn;
    /**
     * One four-item row per entry received, in the order name, school id, estimate id, signed
     * image path. It keeps repeated schools because each estimate has its own row, and parseJson
     * only appends to it.
     */
    private ArrayList<ArrayList<String>> dataList = new ArrayList<>();

    /**
     * Requests the school list for the logged-in user; SCHOOL_ID and Estimation_ID are sent empty
     * because no school has been chosen yet. The call returns at once, and the reply is handled
     * later in parseJson on the callback.
     */
    private void downloadData() {
        String URL = ApiHelper.buildUrl(new StringBuilder(), "ValidateFEDetails");
        JSONObject jsonBody = null;
        final String requestBody;
        // The keys below are added to the object that createParams returns, which is built with
        // this screen's progress dialog.
        jsonBody = ApiHelper.createParams(progressDialog);
        try {
            jsonBody.put("User_Name", Common.getUserName());
            jsonBody.put("Version", Common.getVersion());
            jsonBody.put("SCH_Phase", Common.getPhase());
            jsonBody.put("SCHOOL_ID", "");
            jsonBody.put("Estimation_ID", "");
            jsonBody.put("Module", "GET FE SMF SCHOOLS");
            // Serialised once into a final local so the anonymous request's getBody can read it.
            requestBody = jsonBody.toString();
            ContextHelper.prepare(this);

            StringRequest stringRequest = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    parseJson(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network or server failure dismisses the progress dialog and shows
                    // server_error with only the OK button; OK closes the dialog and leaves the
                    // screen open.
                    progressDialog.dismiss();
                    Typeface font = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    CustomAlert customAlert = new CustomAlert();
                    final Dialog dialog = customAlert.showAlertDialog(EASmfSchoolsActivity.this, font, getResources().getString(R.string.server_error));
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
            }
            ) {
                @Override
                public byte[] getBody() throws AuthFailureError {
                    try {
                        // Sends the JSON text as UTF-8 bytes; a null body sends no payload.
                        return requestBody == null ? null : requestBody.getBytes("utf-8");
                    } catch (UnsupportedEncodingException uee) {
                        // If UTF-8 were unsupported, the failure is only logged and the request
                        // goes out without a body.
                        VolleyLog.e("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
                        return null;
                    }
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // The headers map carries the same content type that getBodyContentType
                    // reports below, so both describe the payload as UTF-8 JSON.
                    Map<String, String> headers = ApiHelper.headerMap("Content-Type", "application/json; charset=utf-8");
                    return headers;
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };
            // Each attempt waits up to 20000 ms, and Volley's default retry count and backoff
            // multiplier apply on timeout.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                    20000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RequestSingleton.getInstance(this).addToRequestQueue(stringRequest);
        } catch (JSONException e) {
            // Reached only if building the JSON body fails, in which case no request is queued and
            // server_exception is shown instead.
            e.printStackTrace();
            progressDialog.dismiss();
            Typeface font = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
            CustomAlert customAlert = new CustomAlert();
            final Dialog dialog = customAlert.showAlertDialog(EASmfSchoolsActivity.this, font, getResources().getString(R.string.server_exception));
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
    }

    /**
     * Response_Code "200" fills the list. Any other code shows Status in a dialog whose only
     * button closes this screen. An empty object leaves the progress dialog showing, and
     * unparsable text dismisses it and shows an error.
     */
    private void parseJson(String response) {
        JSONObject object;
        try {
            object = new JSONObject(response);
            String RespCode = "", Status="";
            String schName, schId, siId,SignedImagePath;
            // Response_Code is compared as text and case is ignored, so "200" matches but the
            // number 200 sent without quotes also reads as "200" through optString.
            if (object.length() > 0) {
                Status = object.optString("Status");
                String role = object.optString("Role");
                RespCode=object.optString("Response_Code");

                if(RespCode.equalsIgnoreCase("200")){
                    ArrayList<ArrayList<String>> lists = new ArrayList<ArrayList<String>>();
                    progressDialog.dismiss();

                    try {
                        // If the key is missing or is not an array, optJSONArray gives null and
                        // length() throws; the catch below only prints it, so the list stays empty
                        // with no message.
                        JSONArray schoolList = object.optJSONArray("GET_FE_SMF_SCHOOLS");
                        for (int i = 0; i < schoolList.length(); i++) {
                            JSONObject obj = schoolList.optJSONObject(i);
                            siId = obj.optString("Estimate_Id");
                            schId = obj.optString("School_Id");
                            schName = obj.optString("School_Name");
                            SignedImagePath = obj.optString("SignedImagePath");
                            ArrayList<String> details = new ArrayList<String>();
                            ArrayList<String> schools = new ArrayList<String>();
                            details.add(schName);
                            details.add(schId);
                            details.add(siId);
                            details.add(SignedImagePath);
                            // Duplication removal for dup schools
                            schools.add(schName);
                            schools.add(schId);
                            lists.add(schools);

                            dataList.add(details);
                        }
                        // HashSet compares ArrayLists by content. For example, [A,1], [A,1], [B,2]
                        // become two rows. The rows are re-added in the set's iteration order, not
                        // in the server's order.
                        Set<ArrayList<String>> noDuplicates = new HashSet<ArrayList<String>>(lists);
                        lists.clear();
                        lists.addAll(noDuplicates);

                        // Common receives the full rows, including estimate ids and image paths,
                        // only when at least one entry arrived.
                        if (dataList != null && dataList.size() > 0) {
                            Common.setEASmfSchools(dataList);
                        }
                        // With no schools the adapter is never set and the list stays blank.
                        if (lists.size() > 0) {
                            DataAdapter schoolsAdapter = new DataAdapter(this, lists);
                            // Orientation 1 is vertical, and false keeps the normal top-to-bottom
                            // order.
                            schoolview.setLayoutManager(new LinearLayoutManager(this, 1, false));
                            schoolview.setAdapter(schoolsAdapter);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else if(RespCode.equalsIgnoreCase("201")){
                    progressDialog.dismiss();
                    Typeface font = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    CustomAlert customAlert = new CustomAlert();
                    final Dialog dialog = customAlert.showAlertDialog(EASmfSchoolsActivity.this, font, Status);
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
                }else{
                    progressDialog.dismiss();
                    Typeface font = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    CustomAlert customAlert = new CustomAlert();
                    final Dialog dialog = customAlert.showAlertDialog(EASmfSchoolsActivity.this, font, Status);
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
            // Text that is not a JSON object ends here; the progress dialog is closed and
            // server_exception is shown.
            e.printStackTrace();
            progressDialog.dismiss();
            AlertUser(getResources().getString(R.string.server_exception));
        }
    }
    /**
     * Shows a message with only the OK button; OK closes the dialog and the activity stays open.
     */
    public void AlertUser(String message) {
        // custom dialog
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
        CustomAlert customAlert = new CustomAlert();
        final Dialog dialog = customAlert.showAlertDialog(EASmfSchoolsActivity.this, font, message);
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

    public boolean isConnectedToInternet(){
        ConnectivityManager connectivity = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo is null when no network is active, which counts as offline.
        NetworkInfo activeNetworkInfo = connectivity.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ea_smf_schools);

        schoolview = (RecyclerView) findViewById(R.id.schoolslist);
        backBtn=findViewById(R.id.backImg);

        progressDialog = new ProgressDialog(EASmfSchoolsActivity.this);
        progressDialog.setMessage("Please wait....");
        // Back presses and outside taps cannot dismiss the dialog, so only the response handlers
        // close it.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // When offline no request is sent at all, and the list stays empty until the screen is
        // opened again.
        if (!isConnectedToInternet()){
            AlertUser("No internet connection...Please turn on the internet");
        }
        else {
            downloadData();
        }
    }

    //RecyclerView School Adapter view class...
    public class DataAdapter extends RecyclerView.Adapter<DataAdapter.MyViewHolder> {
        public Context context;
        /**
         * Each row is [school name, school id], taken from parseJson's de-duplicated list.
         */
        public ArrayList<ArrayList<String>> datalist;

        public DataAdapter(Context ct, ArrayList<ArrayList<String>> lst) {
            context = ct;
            datalist = lst;
        }

        @Override
        public int getItemCount() {
            return datalist.size();
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            holder.schoolName.setText(datalist.get(position).get(0));
            holder.schoolID.setText(datalist.get(position).get(1));
            // Copied into a final local so the click listener opens the school of this row.
            final String schoolId = datalist.get(position).get(1);

            holder.schoolRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(context, EASmfEstimationsActivity.class);
                    // CLEAR_TOP removes activities above an existing instance of the estimations
                    // screen in the task, so repeated taps do not stack copies.
                    i.setFlags(i.FLAG_ACTIVITY_CLEAR_TOP);
                    // The receiving screen reads the chosen school from the "schoolId" extra.
                    i.putExtra("schoolId", schoolId);
                    context.startActivity(i);
                }
            });
        }

        @Override
        public DataAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View rowItem = ApiHelper.inflate(parent, R.layout.slo_school_row, parent, false);
            return new MyViewHolder(rowItem);
        }

        @Override
        public int getItemViewType(int position) {
            // Returning the position makes every row its own view type, so RecyclerView never
            // reuses a holder from one position for another.
            return position;
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public RelativeLayout schoolRow;
            public TextView schoolName, schoolID;

            public MyViewHolder(View itemView) {
                super(itemView);

                // The row layout's views are looked up once per holder and reused in every bind.
                schoolRow = (RelativeLayout) itemView.findViewById(R.id.supplierSchoolListlRow);
                schoolName = (TextView) itemView.findViewById(R.id.supplierSchoolName);
                schoolID = (TextView) itemView.findViewById(R.id.SLOSchoolID);
            }
        }
    }
}
