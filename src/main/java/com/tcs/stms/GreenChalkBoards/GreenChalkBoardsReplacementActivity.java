/*
 * Fetches sanctioned IFP and smart TV counts and a list of classes from the server and shows them
 * on a form. onCreate finds the views and builds the progress dialog and lists; downloadData then
 * checks connectivity and posts a JSON request through the shared Volley queue. The success
 * callback dismisses the progress dialog and passes the text to parseJson. parseJson sets the two
 * count TextViews, appends full class rows to classesList and fills classesSp with one entry per
 * distinct class. With no network, a failed request or a non-200 code, the user gets a CustomAlert
 * dialog instead.
 */
package com.tcs.stms.GreenChalkBoards;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.util.ApiHelper;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.tcs.stms.Adapters.Spinner1Adapter;
import com.tcs.stms.R;
import com.tcs.stms.helper.Common;
import com.tcs.stms.helper.CustomAlert;
import com.tcs.stms.helper.RequestSingleton;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import app.support.ContextHelper;

public class GreenChalkBoardsReplacementActivity extends AppCompatActivity {
    public TextView ifpsTv,smartTv,questionHeaderTv;
    public Spinner classesSp,sectionsSp;
    public RadioGroup existingRg,powerRg,socketRg,lanRg,storageRg;
    public Button submitBtn;
    private ProgressDialog progressDialog;
    public ImageView backIv;
    /**
     * Created in initializingViews before any request is made. Each classesList row holds Class,
     * Section, Enable_IFP and Enable_SmartTV at indices 0 to 3, and parseJson appends to it
     * without clearing.
     */
    private ArrayList<ArrayList<String>> classesList,sectionList;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_green_chalk_boards_replacement);
        // Must run before downloadData. The request needs progressDialog and classesList, and its
        // callbacks write to the count views and the spinner.
        initializingViews();
        downloadData();
    }

    private void downloadData() {

        // The request is built only when a network is active or connecting. Otherwise an alert
        // offers the Wi-Fi settings and no request is sent.
        if (isConnectingToInternet()) {

            String url = ApiHelper.buildUrl(new StringBuilder(), "ValidateFEDetails");
            // The returned object is filled with the fields below and serialized once. Each
            // callback and the JSONException handler dismiss the progress dialog passed in here.
            JSONObject jsonObject = ApiHelper.showProgressAndCreateJson(progressDialog);
                /*    {
    "User_Name": "string",
            "Module": "string",
            "Version": "string",
            "SCH_Phase": "string"
}*/
            try {
                jsonObject.put("User_Name", Common.getUserName());
                jsonObject.put("Version", Common.getVersion());
                // The Module field tells this post apart from other posts to ValidateFEDetails,
                // such as the one in ReceiveSchoolActivity.
                jsonObject.put("Module", "GET_IFP_SMARTTV_DETAILS");
                jsonObject.put("SCH_Phase", Common.getPhase());
                // Serialized before the request is built, so getBody sends the same snapshot on
                // both attempts.
                final String mRequestBody = jsonObject.toString();
                ContextHelper.prepare(this);

                Request<String> stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        parseJson(response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network errors, HTTP error statuses and the final timeout all arrive
                        // here. The alert's only button closes it, and the form stays empty with
                        // no retry.
                        progressDialog.dismiss();
                        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                        CustomAlert customAlert = new CustomAlert();
                        final Dialog dialog = customAlert.showAlertDialog(GreenChalkBoardsReplacementActivity.this, font,
                                getResources().getString(R.string.server_error));
                        ImageView yesBtn = (ImageView) dialog.findViewById(R.id.yes);
                        ImageView noBtn = (ImageView) dialog.findViewById(R.id.no);
                        noBtn.setVisibility(View.GONE);

                        yesBtn.setOnClickListener(new View.OnClickListener() {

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
                            // The JSON text goes out as UTF-8 bytes. If encoding fails, the
                            // failure is logged and the request carries no body.
                            return mRequestBody == null ? null : mRequestBody.getBytes("utf-8");
                        } catch (UnsupportedEncodingException uee) {
                            VolleyLog.e("Unsupported Encoding while trying to get the bytes of %s using %s", mRequestBody, "utf-8");
                            return null;
                        }
                    }

                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        // The header map comes from ApiHelper, seeded with the same JSON content
                        // type that getBodyContentType returns.
                        Map<String, String> params = ApiHelper.headerMap("Content-Type", "application/json; charset=utf-8");
                        return params;
                    }
                };
                // Volley adds timeout × multiplier before a retry. The first attempt waits 20000
                // ms, and the single retry waits 20000 + 20000 × 1.0 = 40000 ms.
                stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
                RequestSingleton.getInstance(GreenChalkBoardsReplacementActivity.this).addToRequestQueue(stringRequest);
            } catch (JSONException e) {
                // Reached only if a put fails. No request was queued, so the progress dialog is
                // dismissed here instead of in a callback.
                e.printStackTrace();
                progressDialog.dismiss();
                Typeface font = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                CustomAlert customAlert = new CustomAlert();
                final Dialog dialog = customAlert.showAlertDialog(GreenChalkBoardsReplacementActivity.this, font,
                        getResources().getString(R.string.server_exception));
                ImageView yesBtn = (ImageView) dialog.findViewById(R.id.yes);
                ImageView noBtn = (ImageView) dialog.findViewById(R.id.no);
                noBtn.setVisibility(View.GONE);

                yesBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();

                    }
                });
            }
        }else {

            Typeface font = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
            CustomAlert customAlert = new CustomAlert();
            final Dialog dialog = customAlert.showAlertDialog(GreenChalkBoardsReplacementActivity.this, font,
                    "No internet connection...Please turn on the internet");
            ImageView yesBtn = (ImageView) dialog.findViewById(R.id.yes);
            ImageView noBtn = (ImageView) dialog.findViewById(R.id.no);
            yesBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Opens the Wi-Fi settings screen, then System.exit(0) ends this process.
                    android.content.Intent intent = new android.content.Intent(Settings.ACTION_WIFI_SETTINGS);
                    startActivity(intent);
                    System.exit(0);
                }
            });
            noBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // No only closes the alert. downloadData runs only from onCreate, so the form
                    // stays without data until the screen is opened again.
                    dialog.dismiss();

                }
            });

        }

    }

    /**
     * Fills the counts and the class spinner on 200, and shows Status and closes the screen
     * otherwise. An empty JSON object does nothing. A JSONException is logged and shown as an alert.
     */
    private void parseJson(String response) {
        try {
            JSONObject jsonResponse = new JSONObject(response);
            if (jsonResponse.length() > 0) {
                String status = jsonResponse.optString("Status");
                String statusCode = jsonResponse.optString("Response_Code");
                // Only the exact string 200 fills the form. A missing Response_Code matches
                // neither test and reaches the final else branch.
                if (statusCode.equals("200")) {

                    // Counts are shown exactly as sent, not parsed as numbers, and a missing key
                    // leaves its view blank.
                    String ifps = jsonResponse.optString("IFPs_sanctioned");
                    String smartTvs=jsonResponse.optString("Smart_TVs_sanctioned");
                    ifpsTv.setText(ifps);
                    smartTv.setText(smartTvs);

                    ArrayList<ArrayList<String>> spinner1List=new ArrayList<>();
                    // getJSONArray throws when Classes is absent. A 200 reply without it has
                    // already set the count views, but the spinner is never filled and the
                    // server_exception alert appears.
                    JSONArray classArray = jsonResponse.getJSONArray("Classes");
                    for (int i = 0; i < classArray.length(); i++) {
                        // Each element adds a four-field row to classesList and a one-field row,
                        // holding only Class, to spinner1List.
                        JSONObject classObject = classArray.optJSONObject(i);
                        ArrayList<String> arr3 = new ArrayList<>();
                        arr3.add(classObject.optString("Class"));
                        arr3.add(classObject.optString("Section"));
                        arr3.add(classObject.optString("Enable_IFP"));
                        arr3.add(classObject.optString("Enable_SmartTV"));
                        ArrayList<String> arr4 = new ArrayList<>();
                        arr4.add(classObject.optString("Class"));
                        spinner1List.add(arr4);
                        classesList.add(arr3);
                    }
                    // Remove duplicate class entries before filling the spinner
                   Set<ArrayList<String>> hSet = new LinkedHashSet<ArrayList<String>>(spinner1List);

                    spinner1List.clear();
                    spinner1List.addAll(hSet);

                    // With no classes, the spinner gets no adapter and stays empty.
                    if(spinner1List.size()>0){
                    Spinner1Adapter adapter = new Spinner1Adapter(GreenChalkBoardsReplacementActivity.this, spinner1List);
                    classesSp.setAdapter(adapter);
                   }


                }else if(statusCode.equalsIgnoreCase("201")){
                    // For 201 the server's Status text is shown, and the no button closes the
                    // alert and this screen.
                    Typeface font = Typeface.createFromAsset(getAssets(),"fonts/times.ttf");
                    CustomAlert customAlert  = new CustomAlert();
                    final Dialog dialog = customAlert.showAlertDialog(GreenChalkBoardsReplacementActivity.this,font,
                            status);
                    ImageView yesBtn  = (ImageView)dialog.findViewById(R.id.yes);
                    ImageView noBtn = (ImageView) dialog.findViewById(R.id.no);
                    yesBtn.setVisibility(View.GONE);

                    noBtn.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            finish();

                        }
                    });

                }else {
                    // Any other code, including a missing one, behaves the same as 201.
                    Typeface font = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    CustomAlert customAlert = new CustomAlert();
                    final Dialog dialog = customAlert.showAlertDialog(GreenChalkBoardsReplacementActivity.this,
                            font, status);
                    ImageView yesBtn = (ImageView) dialog.findViewById(R.id.yes);
                    ImageView noBtn = (ImageView) dialog.findViewById(R.id.no);
                    yesBtn.setVisibility(View.GONE);

                    noBtn.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            finish();
                        }
                    });

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Typeface font = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
            CustomAlert customAlert = new CustomAlert();
            final Dialog dialog = customAlert.showAlertDialog(GreenChalkBoardsReplacementActivity.this, font,
                    getResources().getString(R.string.server_exception));
            ImageView yesBtn = (ImageView) dialog.findViewById(R.id.yes);
            ImageView noBtn = (ImageView) dialog.findViewById(R.id.no);
            noBtn.setVisibility(View.GONE);

            yesBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
    }

    public void initializingViews(){
        ifpsTv=(TextView)findViewById(R.id.ifps_value);
        smartTv=(TextView)findViewById(R.id.smartTvs_value);
        questionHeaderTv=(TextView)findViewById(R.id.ques_header_tv);
        classesSp=(Spinner)findViewById(R.id.classes);
        sectionsSp=(Spinner)findViewById(R.id.sections);
        existingRg=(RadioGroup)findViewById(R.id.existingGCB_req);
        powerRg=(RadioGroup)findViewById(R.id.power_req);
        socketRg=(RadioGroup)findViewById(R.id.socket_req);
        lanRg=(RadioGroup)findViewById(R.id.lan_req);
        storageRg=(RadioGroup)findViewById(R.id.storage_req);
        submitBtn=(Button)findViewById(R.id.submit);
        backIv=(ImageView) findViewById(R.id.back);
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes straight to the inherited back handling, which finishes this activity.
                GreenChalkBoardsReplacementActivity.super.onBackPressed();
            }
        });

        // Not cancelable by back or by an outside touch, so it stays up until a callback or the
        // JSONException handler dismisses it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait..");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        // Created here, before downloadData runs, because parseJson appends to classesList without
        // checking for null.
        classesList = new ArrayList<>();
        sectionList = new ArrayList<>();


    }

    /**
     * Returns true only when an active network exists and is connected or connecting.
     * getActiveNetworkInfo returns null when there is no network, which counts as offline.
     */
    public  boolean isConnectingToInternet() {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

}
