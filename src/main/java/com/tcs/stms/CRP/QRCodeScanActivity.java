/*
 * Scans a QR code as soon as the screen opens and uses it to fetch sand dispatch details for one
 * indent. onActivityResult reads INDENT_ID and SCHOOL_ID from the scanned JSON into fields, checks
 * connectivity, then calls hitService. hitService posts those IDs with session values from Common
 * to the ValidateFEDetails endpoint through the shared RequestSingleton queue. The reply goes to
 * parseJson, which either opens SandLoadDispatchActivity with the first dispatch record as extras
 * or shows an alert. A cancelled scan or a back press opens the dashboard that matches the user's
 * role.
 */
package com.tcs.stms.CRP;

import android.app.Activity;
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

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;

import com.android.volley.AuthFailureError;
import com.android.volley.VolleyError;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.tcs.stms.R;
import com.tcs.stms.SandSupplier.SandSupplierDashboard;
import com.tcs.stms.helper.Common;
import com.tcs.stms.helper.CustomAlert;
import com.tcs.stms.helper.RequestSingleton;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import app.util.ApiHelper;
import app.support.ContextHelper;

public class QRCodeScanActivity extends AppCompatActivity {


    /**
     * Created as non-cancelable in onCreate and dismissed when a reply, an error or a
     * body-building failure comes back.
     */
    private ProgressDialog progressDialog;
    /**
     * school_Id and indent_Id come from the scanned code and go into the request; the other fields
     * are filled from the server reply in parseJson and forwarded as extras.
     */
    public String school_Id, indent_Id, schoolName, districtName, mandalName, indentId, dispatchQty, wayBillNo, vehicleNo, personName, personMobile;
    public String personDesignation, reachName, indentQty;

    /**
     * No layout action starts the scan; the scanner opens at once and its outcome comes back
     * through onActivityResult.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_q_r_code_scan);
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        IntentIntegrator integrator = new IntentIntegrator(this);
        integrator.setPrompt("Scan QR Code");
        integrator.setOrientationLocked(false);
        // A custom capture activity is used with orientation unlocked, so the scanner follows the
        // device rotation instead of forcing landscape.
        integrator.setCaptureActivity(CaptureActivityPortrait.class);
        integrator.initiateScan();
    }

    /**
     * Needs indent_Id and school_Id to be set first; onActivityResult only calls this after
     * reading both from the scan.
     */
    private void hitService() {
        String QRCode_URL = ApiHelper.buildUrl(new StringBuilder(), "ValidateFEDetails");
        progressDialog.setMessage("Please wait..");
        progressDialog.setCancelable(false);
        JSONObject jsonObject = ApiHelper.createJsonObject(progressDialog);

        // Final so the anonymous request below can read it in getBody.
        final String mRequestBody;
        try {
            jsonObject.put("User_Name", Common.getUserName());
            jsonObject.put("Version", Common.getVersion());
            jsonObject.put("SCH_Phase", Common.getPhase());
            jsonObject.put("Module", "Sand Dispatch Data");
            jsonObject.put("Role", Common.getRole());
            jsonObject.put("IndentID", indent_Id);
            jsonObject.put("SCHOOL_ID", school_Id);
            mRequestBody = jsonObject.toString();

        int socketTimeout = 20000; // 20 seconds
        // One retry is allowed. Volley grows the timeout by the multiplier on each retry, so with
        // 1.0 the retry waits 40 s after the first 20 s attempt.
        DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);

        ContextHelper.prepare(this);
            // method 1 is POST
            Request<String> stringRequest = new StringRequest(1, QRCode_URL, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    // The dialog is only touched while the activity is alive, but parseJson still
                    // runs either way.
                    if (!isFinishing()) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }

                    }

                    parseJson(response);

                }
            },
                    new Response.ErrorListener() {


                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Reached for network failures, HTTP errors and timeouts once the
                            // retry is used up; the user stays on this screen.
                            progressDialog.dismiss();

                            AlertUser("Server error");
                        }
                    }

            ) {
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
            stringRequest.setRetryPolicy(policy);
            RequestSingleton.getInstance(this).addToRequestQueue(stringRequest);
        } catch (JSONException e) {
            e.printStackTrace();
            progressDialog.dismiss();
            Typeface myCustomfont = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
            AlertUser(getResources().getString(R.string.server_exception));
        }
    }

    /**
     * Has three outcomes: a 200 code opens the dispatch screen, a non-200 reply with a Status text
     * shows that text, and anything else shows a download error.
     */
    private void parseJson(String response) {

        try {
            JSONObject jsonObject = new JSONObject(response.toString());
            // A reply of an empty object matches no branch, so neither a screen nor an alert
            // appears.
            if (jsonObject.length() > 0) {
                String message = jsonObject.optString("Status");

                String responseCode = jsonObject.optString("Response_Code");
                // The code is compared as text; optString gives "" when the key is missing, so a
                // reply without it falls to the Status branches.
                if (responseCode != null && responseCode.equalsIgnoreCase("200")) {

                    JSONArray jsonArray = jsonObject.optJSONArray("Get_Sand_Dispatch_Data");
                    // Only the first dispatch record is used. If the array is missing or empty,
                    // jsonobj is null and the resulting NullPointerException is caught at the end,
                    // where a download error is shown and no screen opens.
                    JSONObject jsonobj = jsonArray.optJSONObject(0);
                    districtName = jsonobj.optString("DistrictName");
                    mandalName = jsonobj.optString("MandalName");
                    schoolName = jsonobj.optString("School_Name");
                    indentId = jsonobj.optString("Indent_Id");
                    dispatchQty = jsonobj.optString("Qty");
                    wayBillNo = jsonobj.optString("WayBill_No");
                    vehicleNo = jsonobj.optString("Truck_No");
                    personName = jsonobj.optString("ReceivingPerson");
                    personMobile = jsonobj.optString("ReceivingPersonMobile");
                    personDesignation = jsonobj.optString("ReceivingPersonDesignation");
                    reachName = jsonobj.optString("ReachName");

                    // School_Id is taken from the scanned value, not from the reply, while every
                    // other extra comes from the dispatch record.
                    Intent j = new Intent(this, SandLoadDispatchActivity.class);
                    j.putExtra("District_Name", districtName);
                    j.putExtra("Mandal_Name", mandalName);
                    j.putExtra("School_Name", schoolName);
                    j.putExtra("School_Id", school_Id);
                    j.putExtra("Indent_Id", indentId);
                    j.putExtra("Qty", dispatchQty);
                    j.putExtra("WayBill_No", wayBillNo);
                    j.putExtra("Truck_No", vehicleNo);
                    j.putExtra("ReceivingPerson", personName);
                    j.putExtra("ReceivingPersonMobile", personMobile);
                    j.putExtra("ReceivingPersonDesignation", personDesignation);
                    j.putExtra("ReachName", reachName);
                    // If SandLoadDispatchActivity is already in the task, the activities above it
                    // are cleared. This screen is not finished here.
                    j.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(j);


                } else if (message != null && !message.isEmpty()) {

                    Typeface myCustomfont = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    final Dialog dialog1 = new CustomAlert().showAlertDialog(QRCodeScanActivity.this, myCustomfont, message);
                    ImageView img_yes = dialog1.findViewById(R.id.yes);
                    img_yes.setVisibility(View.GONE);
                    ImageView img_no = dialog1.findViewById(R.id.no);
                    img_no.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog1.dismiss();
                            if (Common.getRole() != null && Common.getRole().equalsIgnoreCase("CRP")) {
                                Intent crp = new Intent(QRCodeScanActivity.this, CRPDashboard.class);
                                startActivity(crp);
                            } else if (Common.getRole() != null && Common.getRole().equalsIgnoreCase("Agency-Sand")) {
                                Intent sandSupplier = new Intent(QRCodeScanActivity.this, SandSupplierDashboard.class);
                                startActivity(sandSupplier);
                            }
                        }
                    });
                } else {
                    AlertUser(this.getString(R.string.downloadError));
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            AlertUser(this.getString(R.string.downloadError));
        }
    }

    /**
     * Builds a CustomAlert with the yes button hidden, leaving the no button as the only way to
     * close it. Dismissing it keeps the user on this screen, with no new scan started.
     */
    public void AlertUser(String s) {
        Typeface myCustomfont = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
        final Dialog dialog = new CustomAlert().showAlertDialog(QRCodeScanActivity.this, myCustomfont, s);
        ImageView img_yes = dialog.findViewById(R.id.yes);
        img_yes.setVisibility(View.GONE);
        ImageView img_no = dialog.findViewById(R.id.no);
        img_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    public boolean isConnectingToInternet() {

        ConnectivityManager connectivity =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivity.getActiveNetworkInfo();
        // Returns true while a connection is still being set up, not only once it is connected;
        // false when there is no active network.
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Returns null when the result does not belong to the scanner's request, which is handled
        // in the else branch.
        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (scanResult != null) {
            //QR code scan failed.
            if (scanResult.getContents() == null) {
                // Only the CRP and Agency-Sand roles get a dashboard; for any other role nothing
                // opens and this screen stays.
                if (Common.getRole() != null && Common.getRole().equalsIgnoreCase("CRP")) {
                    Intent crp = new Intent(this, CRPDashboard.class);
                    startActivity(crp);
                } else if (Common.getRole() != null && Common.getRole().equalsIgnoreCase("Agency-Sand")) {
                    Intent sandSupplier = new Intent(this, SandSupplierDashboard.class);
                    startActivity(sandSupplier);
                }
                return;
            }

            try {
                // The scanned text must be a JSON array; only its first object's INDENT_ID and
                // SCHOOL_ID are read. If parsing fails, the array is empty or a key is missing,
                // the user is alerted and no request is sent.
                JSONArray arrycat = new JSONArray(scanResult.getContents());
                if (arrycat.length() > 0) {

                    JSONObject objCat = null;
                    objCat = arrycat.optJSONObject(0);
                    // getString throws if the key is missing, unlike optString, so a code without
                    // either ID is reported as invalid.
                    indent_Id = objCat.getString("INDENT_ID");
                    school_Id = objCat.getString("SCHOOL_ID");

                } else {
                    throw new JSONException("Empty QR Code");
                }
            } catch (Exception e) {
                e.printStackTrace();
                AlertUser("Invalid QR Code");
                return;
            }
            // Connectivity is checked only after the scan is parsed, so a bad code is reported
            // even when offline.
            if (isConnectingToInternet())
                hitService();
            else
                AlertUser("No Internet Connection. Please try connecting to internet");

        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }

    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never closes this screen by itself; it opens the role's
        // dashboard, and for other roles it does nothing.
        if (Common.getRole() != null && Common.getRole().equalsIgnoreCase("CRP")) {
            Intent crp = new Intent(this, CRPDashboard.class);

            startActivity(crp);
        } else if (Common.getRole() != null && Common.getRole().equalsIgnoreCase("Agency-Sand")) {
            Intent sandSupplier = new Intent(this, SandSupplierDashboard.class);

            startActivity(sandSupplier);
        }
    }
}
