/*
 * Lists the distinct mandal names of the indents raised for the current depot and keeps the full
 * indent rows for the next screen. onCreate checks connectivity and either shows an alert or calls
 * getIndentsList, whose Volley success callback passes the reply to parseJson. parseJson turns
 * each array element into a nine-string row for indentsList and a one-name list for the mandal
 * list. It then removes repeated names and hands the rows to Common.setIndentsList, where
 * SSPIndentActivity reads them and filters them by mandal.
 */
package com.tcs.stms.SandSupplier;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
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
import com.tcs.stms.Adapters.MandalsAdapter;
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
import app.support.ContextHelper;

public class SSPMandalsActivity extends AppCompatActivity {

    public ProgressDialog progressDialog;
    private RecyclerView mandals_rv;
    public MandalsAdapter mandalsAdapter;
    /**
     * Rows in the order DepotID, DepotName, IndentID, IndentQty, InitialCost, InputType,
     * MaxAllowedIndentQty, CRPMobileNo, MandalName; the list is created empty in onCreate and
     * filled only by parseJson.
     */
    public ArrayList<ArrayList<String>> indentsList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sspmandals);

        indentsList = new ArrayList<>();

        mandals_rv =  findViewById(R.id.mandals_list);

        progressDialog =  new ProgressDialog(SSPMandalsActivity.this);
        progressDialog.setMessage("Please wait....");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        // With no network the request is not sent; the alert only dismisses, so the screen stays
        // open with no list.
        if(!isConnectedToInternet()){
            AlertUser("Please connect to internet");
        }else{
            getIndentsList();
        }
    }

    /**
     * Builds a POST to ValidateFEDetails with module GET_RAISED_INDENT_SSP and the user name,
     * version, phase, depot id and depot name from Common.
     */
    private void getIndentsList(){
        String URL = ApiHelper.buildUrl(new StringBuilder(),"ValidateFEDetails");
        JSONObject jsonBody = ApiHelper.createRequestObject(progressDialog);
        try {
            jsonBody.put("User_Name", Common.getUserName());
            jsonBody.put("Module", "GET_RAISED_INDENT_SSP");
            jsonBody.put("Version",Common.getVersion());
            jsonBody.put("SCH_Phase",Common.getPhase());
            jsonBody.put("DepotID",Common.getDepotId());
            jsonBody.put("DepotName",Common.getDepot());

            // The body is serialised once and captured as final, so getBody returns the same bytes
            // on the first attempt and on the retry.
            final String mRequestBody = jsonBody.toString();


            ContextHelper.prepare(SSPMandalsActivity.this);
            StringRequest stringRequest = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response2) {
                    progressDialog.dismiss();
                    SSPMandalsActivity.this.parseJson(response2);
                }
            },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            progressDialog.dismiss();
                            Typeface type = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                            CustomAlert alert = new CustomAlert();
                            final Dialog dialogue = alert.showAlertDialog(SSPMandalsActivity.this, type, getResources().getString(R.string.server_error));
                            final ImageView imageView = dialogue.findViewById(R.id.yes);
                            final ImageView cancelIc = dialogue.findViewById(R.id.no);
                            cancelIc.setVisibility(View.GONE);
                            imageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialogue.dismiss();
                                }
                            });
                        }
                    }) {
                @Override
                public byte[] getBody() throws AuthFailureError {
                    try {
                        // The body is encoded as UTF-8, the charset declared in getBodyContentType
                        // and in the Content-Type header.
                        return mRequestBody == null ? null : mRequestBody.getBytes("utf-8");
                    } catch (UnsupportedEncodingException uee) {
                        VolleyLog.e("Unsupported Encoding while trying to get the bytes of %s using %s", mRequestBody, "utf-8");
                        return null;
                    }
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    return ApiHelper.createHeaders("Content-Type","application/json; charset=utf-8");
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };


            // The first attempt waits 20000 ms; the single retry waits 20000 + 20000 × 1.0 = 40000
            // ms under Volley's backoff rule.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000,1,1.0f));
            RequestSingleton.getInstance(SSPMandalsActivity.this).addToRequestQueue(stringRequest);

        }catch (JSONException exception){
            exception.printStackTrace();
            progressDialog.dismiss();
            Typeface type = Typeface.createFromAsset(getAssets(),"fonts/times.ttf");
            CustomAlert alert =  new CustomAlert();
            final Dialog dialogue = alert.showAlertDialog(SSPMandalsActivity.this,type,getResources().getString(R.string.server_exception));
            final ImageView imageView = dialogue.findViewById(R.id.yes);
            final ImageView cancelIc = dialogue.findViewById(R.id.no);
            cancelIc.setVisibility(View.GONE);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogue.dismiss();
                }
            });
        }
    }

    private void parseJson(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            String res="";
            // An empty object shows nothing. A body that is not JSON is logged and reported to the
            // user in the catch below, and the list stays empty.
            if(jsonObject.length()>0){
                res =  jsonObject.optString("Status");
                String responsecode = jsonObject.optString("Response_Code");

                if(responsecode.equalsIgnoreCase("200")){
                    // Each entry is a one-element list holding only a mandal name, so the adapter
                    // gets name rows and repeats can be compared as whole lists.
                    ArrayList<ArrayList<String>> data = new ArrayList<>();
                    JSONArray ary = jsonObject.optJSONArray("GetRaised_Indent_SSp");

                    if(ary!=null && ary.length()>0){
                        for(int i=0;i<ary.length();i++){
                            JSONObject obj = ary.optJSONObject(i);

                            ArrayList<String> list = new ArrayList<>();
                            list.add(obj.optString("DepotID"));
                            list.add(obj.optString("DepotName"));
                            list.add(obj.optString("IndentID"));
                            list.add(obj.optString("IndentQty"));
                            list.add(obj.optString("InitialCost"));
                            list.add(obj.optString("InputType"));
                            list.add(obj.optString("MaxAllowedIndentQty"));
                            list.add(obj.optString("CRPMobileNo"));
                            // SSPIndentActivity compares this entry, index 8, with its
                            // "mandalName" extra.
                            list.add(obj.optString("MandalName"));

                            ArrayList<String> list1 = new ArrayList<>();
                            list1.add(obj.optString("MandalName"));
                            data.add(list1);

                            indentsList.add(list);
                        }

                    }

                    // keep each mandal name only once
                    Set<ArrayList<String>> withoutDuplicates = new HashSet<>(data);
                    // HashSet compares ArrayLists by content, so ["A"], ["B"], ["A"] collapse to
                    // two entries; the set has no defined order, so the names come back in no set
                    // order.
                    data.clear();
                    data.addAll(withoutDuplicates);

                    // Common keeps its earlier rows when this reply has none, since it is only
                    // updated for a non-empty list.
                    if(indentsList!=null && indentsList.size()>0){
                        Common.setIndentsList(indentsList);
                    }

                    // The adapter is bound even when data is empty, in which case no mandals are
                    // listed.
                    mandalsAdapter = new MandalsAdapter(SSPMandalsActivity.this,data);
                    mandals_rv.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
                    mandals_rv.setAdapter(mandalsAdapter);

                }else{
                    Typeface type = Typeface.createFromAsset(getAssets(),"fonts/times.ttf");
                    CustomAlert alert =  new CustomAlert();
                    final Dialog dialogue = alert.showAlertDialog(SSPMandalsActivity.this,type,res);
                    final ImageView imageView = dialogue.findViewById(R.id.yes);
                    final ImageView cancelIc = dialogue.findViewById(R.id.no);
                    // For a non-200 code the Status text is shown with only the "no" icon, which
                    // dismisses the dialog and finishes the activity.
                    imageView.setVisibility(View.GONE);
                    cancelIc.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogue.dismiss();
                            finish();
                        }
                    });
                }
            }
        }catch(JSONException exception){
            exception.printStackTrace();
            AlertUser(getResources().getString(R.string.server_exception));
        }
    }

    /**
     * Shows msg with the "yes" icon hidden; the "no" icon only dismisses, so the activity stays
     * open.
     */
    public void AlertUser(String msg){
        Typeface type = Typeface.createFromAsset(getAssets(),"fonts/times.ttf");
        CustomAlert alert  =  new CustomAlert();
        final Dialog dialog = alert.showAlertDialog(SSPMandalsActivity.this,type,msg);
        final ImageView imageView = dialog.findViewById(R.id.yes);
        final ImageView cancel = dialog.findViewById(R.id.no);
        imageView.setVisibility(View.GONE);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Returns false when there is no active network; a network that is still connecting counts as
     * connected.
     */
    public boolean isConnectedToInternet() {
        ConnectivityManager manager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }

    @Override
    public void onBackPressed() {
        // super is not called; this activity is finished here. Back always starts
        // SSPDepotsActivity, clearing any copy above it.
        Intent intent = new Intent(SSPMandalsActivity.this,SSPDepotsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
