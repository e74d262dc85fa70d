/*
 * Fetches the school's pending CR requests, lists them, and lets the user either send the flagged
 * rows on to SmfRhythmRequestActivity or reject one row with remarks. Both server calls go to the
 * ValidateFEDetails endpoint. onCreate checks connectivity and calls downloadData, whose Volley
 * POST (Module GetCrRequests) hands the reply to parseJson. parseJson fills smgRhythmList and
 * smgCrReqList, and only then attaches the adapter, passing onClick as the row callback. onClick
 * opens a remarks dialog that calls handleRejection, which posts SaveCRRequestRemarks and routes
 * the reply to parseJson1. The proceed button reads flag index 7 of each row, so it only finds
 * rows once parseJson has filled the list.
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
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.tcs.stms.Adapters.SmfRhythmRequestAdapter;
import com.tcs.stms.R;
import com.tcs.stms.helper.Common;
import com.tcs.stms.helper.CustomAlert;
import com.tcs.stms.helper.OnItemClickId;
import com.tcs.stms.helper.RequestSingleton;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import app.util.ApiHelper;
import app.support.ContextHelper;

/**
 * Implements OnItemClickId so the adapter can report a row's id and request id back through
 * onClick(String, String).
 */
public class SmfRhythmRequestListActivity extends AppCompatActivity implements OnItemClickId {


    private RecyclerView recyclerView;
    /**
     * Each smgRhythmList row is an eight-string list built by parseJson: 0 COMPONENT_ID, 1
     * COMPONENT_NAME, 2 IS_REJECT_ENABLED, 3 REMARKS, 4 REQUEST_DATE, 5 REQUEST_ID, 6 SCHOOL_ID, 7
     * a selection flag that starts as "false". smgCrReqList rows hold only COMPONENT_ID and
     * COMPONENT_NAME, and this class uses them only as adapter input.
     */
    private ArrayList<ArrayList<String>> smgRhythmList,smgCrReqList;
    private SmfRhythmRequestAdapter adapter;
    private boolean isChecked = false;
    /**
     * Both requests share this dialog. It is passed to ApiHelper.createJsonObject before each
     * request and dismissed in every response, error and JSON-failure path of both calls.
     */
    private ProgressDialog progressDialog;
    private Button proceedButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smf_rhythm_request_list);

        recyclerView = findViewById(R.id.listview);
        proceedButton = findViewById(R.id.proceed);
        // Both lists are created empty before any download. If proceed is tapped before a reply
        // arrives, validate then loops over an empty list and shows its alert instead of failing
        // on null.
        smgRhythmList = new ArrayList<>();
        smgCrReqList = new ArrayList<>();

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait....");
        // Not cancelable, so the user cannot remove the wait dialog by back press or outside touch
        // while a request is in flight.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        // When offline, the list is not fetched and downloadData is not called again from this
        // class, so the screen stays empty apart from the alert.
        if (!isConnectedToInternet()) {
            AlertUser("No internet connection...Please turn on the internet");
        } else {
            downloadData();
        }

        proceedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // validate only blocks when every row's flag is "false". The loop below then keeps
                // just the rows whose flag equals "true", ignoring case.
                if (validate()) {
                    ArrayList<String> components = new ArrayList<>();
                    ArrayList<String> requestIds = new ArrayList<>();

                    for (int i = 0; i < smgRhythmList.size(); i++) {
                        if (smgRhythmList.get(i).get(7).equalsIgnoreCase("true")) {
                            components.add(smgRhythmList.get(i).get(0));
                            requestIds.add(smgRhythmList.get(i).get(5));
                        }
                    }

                    // Example: if the rows with COMPONENT_ID 3 and 9 are flagged, component_ids
                    // becomes "3,9", while requestIds holds their two REQUEST_ID values in the
                    // same order.
                    String component_ids = TextUtils.join(",", components);

                    Intent intent = new Intent(SmfRhythmRequestListActivity.this, SmfRhythmRequestActivity.class);
                    // An ArrayList<String> extra is stored as Serializable, so the receiver reads
                    // RequestId as a list, while ComponentIds arrives as one comma-joined string.
                    intent.putExtra("RequestId", requestIds);
                    intent.putExtra("ComponentIds", component_ids);
                    startActivity(intent);

                }

            }
        });


    }

    /**
     * Posts the GetCrRequests module and hands the reply to parseJson on the main thread. A
     * network or server failure only shows the server_error alert with a single dismiss button and
     * leaves the list empty.
     */
    private void downloadData() {

        String url = ApiHelper.buildUrl(new StringBuilder(), "ValidateFEDetails");

        JSONObject object = ApiHelper.createJsonObject(progressDialog);
        try {
            // Apart from Module, this envelope matches the one in handleRejection. That call adds
            // RequestID and Remarks to the same fields.
            object.put("User_Name", Common.getUserName());
            object.put("Version", Common.getVersion());
            object.put("SCH_Phase", Common.getSchPhase());
            object.put("SCHOOL_ID", Common.getSchoolID());
            object.put("Module", "GetCrRequests");

            final String mRequestBody = object.toString();
            ContextHelper.prepare(SmfRhythmRequestListActivity.this);

            StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    parseJson(response);

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    progressDialog.dismiss();
                    Typeface typeface = Typeface.createFromAsset(SmfRhythmRequestListActivity.this.getAssets(), "fonts/times.ttf");
                    final Dialog no_school_alert = new CustomAlert().showAlertDialog(SmfRhythmRequestListActivity.this, typeface, getResources().getString(R.string.server_error));
                    ImageView yes = (ImageView) no_school_alert.findViewById(R.id.yes);
                    ImageView no = (ImageView) no_school_alert.findViewById(R.id.no);
                    no.setVisibility(View.GONE);
                    yes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            no_school_alert.dismiss();

                        }
                    });

                }
            }) {
                // Volley sends whatever getBody returns, so the JSON text built above is encoded
                // as UTF-8 here. getBodyContentType and the Content-Type header both declare the
                // same JSON type.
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
                    Map<String, String> headers = ApiHelper.headerMap("Content-Type", "application/json; charset=utf-8");
                    return headers;
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }

            };
            // Sets a 20000 ms initial timeout, with Volley's default retry count and backoff
            // multiplier.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RequestSingleton.getInstance(SmfRhythmRequestListActivity.this).addToRequestQueue(stringRequest);

        } catch(JSONException e) {
            e.printStackTrace();
            progressDialog.dismiss();
            Typeface typeface = Typeface.createFromAsset(SmfRhythmRequestListActivity.this.getAssets(), "fonts/times.ttf");

            final Dialog assignAlert = new CustomAlert().showAlertDialog(SmfRhythmRequestListActivity.this, typeface, getResources().getString(R.string.server_exception));
            ImageView yes = (ImageView) assignAlert.findViewById(R.id.yes);
            ImageView no = (ImageView) assignAlert.findViewById(R.id.no);
            no.setVisibility(View.GONE);

            yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    assignAlert.dismiss();

                }
            });

        }
    }


    /**
     * Dismisses the wait dialog first so it closes on every outcome, then checks the response
     * envelope before reading any arrays.
     */
    private void parseJson(String result) {

        progressDialog.dismiss();
        JSONObject response = null;

        try {
            response = new JSONObject(result);

            // An empty JSON object returns here silently, with no message and no adapter attached.
            if (response.length() > 0) {
                String status = response.optString("Status");
                String Response_Code = response.optString("Response_Code");

                // On "200" control falls through to the list-building block below. Every other
                // code shows the server's Status text and returns before any row is built.
                if (Response_Code.equalsIgnoreCase("201")) {
                    // On 201 only the no button is shown, and tapping it also finishes this
                    // activity, so a refused request closes the screen instead of leaving an empty
                    // list.
                    Typeface typeface = Typeface.createFromAsset(SmfRhythmRequestListActivity.this.getAssets(), "fonts/times.ttf");
                    final Dialog negative_alert = new CustomAlert().showAlertDialog(SmfRhythmRequestListActivity.this, typeface, status);
                    ImageView yes = (ImageView) negative_alert.findViewById(R.id.yes);
                    ImageView no = (ImageView) negative_alert.findViewById(R.id.no);

                    yes.setVisibility(View.GONE);

                    no.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            negative_alert.dismiss();
                            finish();
                        }
                    });
                    return;

                    } else if (!Response_Code.equalsIgnoreCase("200")) {
                    Typeface typeface = Typeface.createFromAsset(SmfRhythmRequestListActivity.this.getAssets(), "fonts/times.ttf");
                    final Dialog negative_alert = new CustomAlert().showAlertDialog(SmfRhythmRequestListActivity.this, typeface, status);
                    ImageView yes = (ImageView) negative_alert.findViewById(R.id.yes);
                    ImageView no = (ImageView) negative_alert.findViewById(R.id.no);

                    yes.setVisibility(View.GONE);

                    no.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            negative_alert.dismiss();
                            finish();
                        }
                    });
                    return;
                }
            } else {
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A reply that is not valid JSON shows server_exception but, unlike a non-200 code,
            // leaves the screen open.
            AlertUser(getResources().getString(R.string.server_exception));
            return;
        }

        try {
            // optJSONArray returns null when the key is missing or not an array, so either array
            // may be absent without an exception. Rows are appended to the existing lists rather
            // than replacing them.
            JSONArray array = response.optJSONArray("GetCRRequests");
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.optJSONObject(i);
                    ArrayList<String> obj = new ArrayList<>();
                    // optString yields an empty string for a missing key, so every row built here
                    // has exactly eight entries, which keeps the get(5) and get(7) calls elsewhere
                    // in range.
                    obj.add(object.optString("COMPONENT_ID"));
                    obj.add(object.optString("COMPONENT_NAME"));
                    obj.add(object.optString("IS_REJECT_ENABLED"));
                    obj.add(object.optString("REMARKS"));
                    obj.add(object.optString("REQUEST_DATE"));
                    obj.add(object.optString("REQUEST_ID"));
                    obj.add(object.optString("SCHOOL_ID"));
                    // Every row starts unselected. validate and the proceed handler read this
                    // index to decide what was picked.
                    obj.add("false");

                    smgRhythmList.add(obj);

                }

            }
            JSONArray array1 = response.optJSONArray("GetCRRequestsComp");
            if (array1 != null && array1.length() > 0) {
                for (int i = 0; i < array1.length(); i++) {
                    JSONObject object = array1.optJSONObject(i);

                    ArrayList<String> obj = new ArrayList<>();
                    obj.add(object.optString("COMPONENT_ID"));
                    obj.add(object.optString("COMPONENT_NAME"));

                    smgCrReqList.add(obj);
                }
            }

            // The adapter is attached even when no rows arrived, so the list simply shows empty.
            // this::onClick is how a row opens the remarks dialog below.
            if (smgRhythmList != null) {
                LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
                recyclerView.setLayoutManager(layoutManager);
                adapter = new SmfRhythmRequestAdapter(smgRhythmList, smgCrReqList, SmfRhythmRequestListActivity.this, this::onClick);
                recyclerView.setAdapter(adapter);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Posts SaveCRRequestRemarks with the row's REQUEST_ID and the typed remarks, using the same
     * endpoint, headers and timeout as downloadData. The reply goes to parseJson1, and failures
     * show the same alerts as the download.
     */
    private void handleRejection(String id_val, String reqId, String s) {

        String url = ApiHelper.buildUrl(new StringBuilder(), "ValidateFEDetails");

        JSONObject object = ApiHelper.createJsonObject(progressDialog);
        try {
            object.put("User_Name", Common.getUserName());
            object.put("Version", Common.getVersion());
            object.put("SCH_Phase", Common.getSchPhase());
            object.put("SCHOOL_ID", Common.getSchoolID());
            object.put("Module", "SaveCRRequestRemarks");
            object.put("RequestID", reqId);
            object.put("Remarks", s);

            final String mRequestBody = object.toString();
            ContextHelper.prepare(SmfRhythmRequestListActivity.this);

            StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    parseJson1(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    progressDialog.dismiss();
                    Typeface typeface = Typeface.createFromAsset(SmfRhythmRequestListActivity.this.getAssets(), "fonts/times.ttf");
                    final Dialog no_school_alert = new CustomAlert().showAlertDialog(SmfRhythmRequestListActivity.this, typeface, getResources().getString(R.string.server_error));
                    ImageView yes = (ImageView) no_school_alert.findViewById(R.id.yes);
                    ImageView no = (ImageView) no_school_alert.findViewById(R.id.no);
                    no.setVisibility(View.GONE);
                    yes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            no_school_alert.dismiss();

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
                    Map<String, String> headers = ApiHelper.headerMap("Content-Type", "application/json; charset=utf-8");
                    return headers;
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }

            };
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RequestSingleton.getInstance(SmfRhythmRequestListActivity.this).addToRequestQueue(stringRequest);

        } catch(JSONException e) {
            e.printStackTrace();
            progressDialog.dismiss();
            Typeface typeface = Typeface.createFromAsset(SmfRhythmRequestListActivity.this.getAssets(), "fonts/times.ttf");

            final Dialog assignAlert = new CustomAlert().showAlertDialog(SmfRhythmRequestListActivity.this, typeface, getResources().getString(R.string.server_exception));
            ImageView yes = (ImageView) assignAlert.findViewById(R.id.yes);
            ImageView no = (ImageView) assignAlert.findViewById(R.id.no);
            no.setVisibility(View.GONE);

            yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    assignAlert.dismiss();

                }
            });

        }
    }



    /**
     * Handles the rejection reply. On 200, the server's Status text is shown with only the yes
     * button.
     */
    private void parseJson1(String result) {

        progressDialog.dismiss();
        JSONObject response = null;

        try {
            response = new JSONObject(result);

            if (response.length() > 0) {
                String status = response.optString("Status");
                String Response_Code = response.optString("Response_Code");

                if (Response_Code.equalsIgnoreCase("200")) {

                    Typeface typeface = Typeface.createFromAsset(SmfRhythmRequestListActivity.this.getAssets(), "fonts/times.ttf");
                    final Dialog positive_alert = new CustomAlert().showAlertDialog(SmfRhythmRequestListActivity.this, typeface, status);
                    ImageView yes = (ImageView) positive_alert.findViewById(R.id.yes);
                    ImageView no = (ImageView) positive_alert.findViewById(R.id.no);

                    no.setVisibility(View.GONE);

                    yes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            positive_alert.dismiss();

                            // FLAG_ACTIVITY_CLEAR_TOP means that if SMFDashboard is already in the
                            // task, the activities above it, including this one, are removed.
                            Intent getFEHome = new Intent(SmfRhythmRequestListActivity.this, SMFDashboard.class);
                            getFEHome.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(getFEHome);
                        }
                    });


                } else {
                    Typeface typeface = Typeface.createFromAsset(SmfRhythmRequestListActivity.this.getAssets(), "fonts/times.ttf");
                    final Dialog negative_alert = new CustomAlert().showAlertDialog(SmfRhythmRequestListActivity.this, typeface, status);
                    ImageView yes = (ImageView) negative_alert.findViewById(R.id.yes);
                    ImageView no = (ImageView) negative_alert.findViewById(R.id.no);

                    yes.setVisibility(View.GONE);

                    no.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            negative_alert.dismiss();

                        }
                    });
                }
            }
        } catch (JSONException e) {
            // An empty object or malformed JSON shows no message at all, though the wait dialog
            // has already been closed above.
            e.printStackTrace();
        }

    }



   /**
    * A row counts as chosen when its flag is anything other than "false", ignoring case. If no row
    * qualifies, including when the list is empty, it alerts and returns false.
    */
   private boolean validate(){
       boolean is_valid = true;

       boolean selected = false;

       for (int i=0;i<smgRhythmList.size();i++){
           if (!smgRhythmList.get(i).get(7).equalsIgnoreCase("false")){
               selected = true;
               break;
           }
       }

       if (!selected){
           AlertUser("Please select atleast one request");
           is_valid = false;
       }



   return is_valid;
   }



    /**
     * Shows the message in a CustomAlert dialog with only the yes button, which just dismisses it
     * and never closes the screen.
     */
    public void AlertUser(String message) {
        Typeface typeface = Typeface.createFromAsset(SmfRhythmRequestListActivity.this.getAssets(), "fonts/times.ttf");

        final Dialog alert = new CustomAlert().showAlertDialog(SmfRhythmRequestListActivity.this, typeface, message);
        ImageView yes = (ImageView) alert.findViewById(R.id.yes);
        ImageView no = (ImageView) alert.findViewById(R.id.no);
        no.setVisibility(View.GONE);

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();

            }
        });
    }


    /**
     * getActiveNetworkInfo returns null when there is no active network, which gives false. A
     * network that is still connecting counts as connected, so a request may still fail and reach
     * the error listener.
     */
    public boolean isConnectedToInternet() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnectedOrConnecting());
    }


    /**
     * The adapter calls this with a row's component id and request id. Each call builds a fresh,
     * cancelable remarks dialog.
     */
    @Override
    public void onClick(String id, String reqId) {
        final Dialog dialog = new Dialog(SmfRhythmRequestListActivity.this);
        dialog.setContentView(R.layout.alert_remarks);
        dialog.setCancelable(true);

        EditText remark = dialog.findViewById(R.id.et_remark);
        Button proceed_btn = dialog.findViewById(R.id.proceed_btn);
        proceed_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Empty remarks keep this dialog open and show an alert on top of it. Only
                // non-empty text dismisses the dialog and starts handleRejection with the row's
                // ids.
                if (ApiHelper.textLength(remark) == 0) {
                    AlertUser("Please enter remarks");
                } else {
                    dialog.dismiss();
                    handleRejection(id, reqId, remark.getText().toString());
                }
            }
        });

        dialog.show();
    }
}
