/*
 * Loads the grievance records awaiting confirmation for the current school and shows them as a
 * list. onCreate sets up a vertical list and a progress dialog the user cannot dismiss, then calls
 * hitService. hitService posts a "GET GRIEVANCE CONFIRMATION" request to the ValidateFEDetails
 * endpoint through the shared Volley queue. On success the reply goes to parseJson, which turns
 * each returned record into a fixed-order list of 15 strings and binds the rows to
 * GreivanceConfirmationMaterialsAdapter. A network failure, a failure while building the request,
 * or a reply whose code is not 200 each ends in a one-button alert.
 */
package com.tcs.stms.CPMGreivance;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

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
import com.tcs.stms.Adapters.GreivanceConfirmationMaterialsAdapter;
import com.tcs.stms.R;
import com.tcs.stms.helper.Common;
import com.tcs.stms.helper.CustomAlert;
import com.tcs.stms.helper.RequestSingleton;

import app.util.ApiHelper;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GreivanceConfirmationMaterialsActivity extends AppCompatActivity {
    public RecyclerView recyclerView;
    public ProgressDialog progressDialog;
    /**
     * Each inner list is one record, holding 15 strings in the order parseJson adds them. Index 0
     * is the agency name, 2 the category name, 5 the sub-category name, 13 the grievance id and 14
     * who raised it. A successful load replaces the list instead of appending to it.
     */
    public ArrayList<ArrayList<String>> materialList;
    /**
     * A new adapter is built for each successful load, not updated in place.
     */
    private GreivanceConfirmationMaterialsAdapter adapter;
    @Override
    @SuppressLint("MissingInflatedId")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_greivance_confirmation_materials);

        recyclerView = findViewById(R.id.cpmGreivanceRcv);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);

        materialList = new ArrayList<>();
        // The user cannot cancel this dialog, so the screen stays blocked until a response
        // callback or the request-building failure path dismisses it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait..");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        // Loading starts in onCreate, so each new instance of this screen fetches the list again.
        // The views and the dialog must already exist at this point because the callbacks use
        // them.
        hitService();
    }

    /**
     * Builds the body from the user name, version, phase and school id held in Common, plus the
     * module name. The body is then queued as a JSON POST, and the outcome goes to parseJson or to
     * an error alert.
     */
    private void hitService() {
        // Both screens in this package post to this same endpoint; only the Module value tells the
        // server which operation to run.
        String url = ApiHelper.buildUrl(new StringBuilder(), "ValidateFEDetails");

        JSONObject jsonBody = ApiHelper.createJsonObject(progressDialog);

        try {
            jsonBody.put("User_Name", Common.getUserName());
            jsonBody.put("Version", Common.getVersion());
            jsonBody.put("SCH_Phase", Common.getPhase());
            jsonBody.put("SCHOOL_ID", Common.getSchoolID());
            jsonBody.put("Module", "GET GRIEVANCE CONFIRMATION");

            // The body is serialised once into a final string so the anonymous request subclass
            // below can return it from getBody.
            final String mRequestBody = jsonBody.toString();

            ContextHelper.initVolley(this);

            StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // The dialog is dismissed before parsing, so it closes even when
                            // parseJson finds nothing to show.
                            progressDialog.dismiss();
                            parseJson(response);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            progressDialog.dismiss();
                            // Request error path: a one-button alert shows the server_error
                            // string, and its OK image only closes the alert.
                            final Typeface face = Typeface.createFromAsset(getAssets(),
                                    "fonts/times.ttf");
                            CustomAlert alert = new CustomAlert();
                            final Dialog dialog = alert.showAlertDialog(GreivanceConfirmationMaterialsActivity.this,
                                    face, getResources().getString(R.string.server_error));

                            ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
                            ImageView no = (ImageView) dialog.findViewById(R.id.no);
                            no.setVisibility(View.GONE);
                            yes.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View arg0) {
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
                        // Encodes the body as UTF-8. A null return, which happens only if that
                        // encoding is unsupported, makes Volley send the request with no body.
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

            // The timeout is 20000 ms with one retry and a backoff multiplier of 1.0. Volley
            // raises the timeout by timeout × multiplier before retrying, so the retry waits up to
            // 40000 ms, and about 60 s can pass before the error listener runs.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                    20000,
                    1,
                    1.0f));

            // Access the RequestQueue through your singleton class.
            RequestSingleton.getInstance(this).addToRequestQueue(stringRequest);
        } catch (JSONException e) {
            // Reached only when a put into the body fails. Nothing has been queued, so the dialog
            // is dismissed here and the server_exception text is shown.
            e.printStackTrace();
            progressDialog.dismiss();
            final Typeface face = Typeface.createFromAsset(getAssets(),
                    "fonts/times.ttf");
            CustomAlert alert = new CustomAlert();
            final Dialog dialog = alert.showAlertDialog(this,
                    face, getResources().getString(R.string.server_exception));
            ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
            ImageView no = (ImageView) dialog.findViewById(R.id.no);
            no.setVisibility(View.GONE);
            yes.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Fills the list only when Response_Code is "200". Any other code shows the server's Status
     * text, and pressing OK on that alert also closes this screen.
     */
    private void parseJson(String response)  {
        try {

            JSONObject mainObject = new JSONObject(response);
            // An empty JSON object shows nothing and leaves the list as it was.
            if (mainObject.length() > 0) {
                String status = mainObject.optString("Status");
                String code = mainObject.optString("Response_Code");
                // A missing Response_Code reads as "" through optString, so it falls into the
                // error branch.
                if (code.equalsIgnoreCase("200")) {
                    materialList = new ArrayList<>();
                    JSONArray cpmJSONArray = mainObject.optJSONArray("Get_Cpm_Details_List");
                    // The null check in the loop condition means a missing Get_Cpm_Details_List
                    // gives zero rows and an empty adapter, not an exception.
                    for (int i=0; cpmJSONArray != null && i<cpmJSONArray.length(); i++) {
                        JSONObject cpmObject = cpmJSONArray.optJSONObject(i);
                        ArrayList<String> cpmLists = new ArrayList<>();
                        // optString returns "" for missing keys, so each row always has 15 entries
                        // and the fixed indices used by readers of materialList stay valid.
                        cpmLists.add(cpmObject.optString("AGENCY_NAME"));
                        cpmLists.add(cpmObject.optString("CATEGORY_CODE"));
                        cpmLists.add(cpmObject.optString("CATEGORY_NAME"));
                        cpmLists.add(cpmObject.optString("LOGIN_ID"));
                        cpmLists.add(cpmObject.optString("SUB_CATEGORY_CODE"));
                        cpmLists.add(cpmObject.optString("SUB_CATEGORY_NAME"));
                        cpmLists.add(cpmObject.optString("HM_REMARK_ID"));
                        cpmLists.add(cpmObject.optString("HM_REMARK_NAME"));
                        cpmLists.add(cpmObject.optString("SUPPORT_NUMBER"));
                        cpmLists.add(cpmObject.optString("HM_SUBMITTED_PHOTO"));
                        cpmLists.add(cpmObject.optString("SUUPLIER_DATE"));
                        cpmLists.add(cpmObject.optString("SUPPLIER_REMARK_NAME"));
                        cpmLists.add(cpmObject.optString("SUPPLIER_SUBMITTED_PHOTO"));
                        cpmLists.add(cpmObject.optString("GREIVANCEID"));
                        cpmLists.add(cpmObject.optString("ISSUE_RAISED_BY"));
                        materialList.add(cpmLists);
                    }
                    adapter = new GreivanceConfirmationMaterialsAdapter(this, materialList);
                    recyclerView.setAdapter(adapter);
                }else {
                    final Typeface face = Typeface.createFromAsset(getAssets(),
                            "fonts/times.ttf");
                    CustomAlert alert = new CustomAlert();
                    final Dialog dialog = alert.showAlertDialog(this,
                            face, status);
                    ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
                    ImageView no = (ImageView) dialog.findViewById(R.id.no);
                    no.setVisibility(View.GONE);
                    yes.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            dialog.dismiss();
                            // Finishing the activity here sends the user back to the screen that
                            // opened this list.
                            finish();
                        }
                    });
                }
            }
        }catch (JSONException e) {
            // Parse failures are only logged; no alert is shown and the list stays as it was.
            e.printStackTrace();
        }
    }

    /**
     * Shows a one-button alert. In this version the yes image is hidden and the no image closes
     * the dialog.
     */
    public void AlertUser(String content) {
        final Typeface face = Typeface.createFromAsset(getAssets(),
                "fonts/times.ttf");
        CustomAlert alertNew = new CustomAlert();
        final Dialog dialog = alertNew.showAlertDialog(this, face,
                content);
        ImageView yesBtn = (ImageView) dialog.findViewById(R.id.yes);
        ImageView noBtn = (ImageView) dialog.findViewById(R.id.no);
        yesBtn.setVisibility(View.GONE);
        noBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Returns true when an active network is connected or still connecting, so a true result does
     * not mean a request will get through.
     */
    public boolean isConnectedToInternet(){
        ConnectivityManager cm =
                (ConnectivityManager)this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();

        return (netInfo != null && netInfo.isConnectedOrConnecting());
    }
}
