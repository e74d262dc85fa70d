/*
 * Shows one grievance record so it can be approved or rejected, then posts the decision. onCreate
 * reads a list of records, a category name and a sub-category name from the Intent, and copies the
 * matching row into instance fields. It then fills the text and image views and wires the two
 * buttons. Approve and reject both call hitSubmitService, which sends those stored fields with the
 * "SAVE GRIEVANCE CONFIRMATION" module to ValidateFEDetails and hands the reply to parseJson. The
 * request body is built from the fields when a button is tapped, so the copy step in onCreate must
 * run before any submission.
 */
package com.tcs.stms.CPMGreivance;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.support.ContextHelper;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.squareup.picasso.Picasso;
import com.tcs.stms.R;
import com.tcs.stms.helper.Common;
import com.tcs.stms.helper.CustomAlert;
import com.tcs.stms.helper.RequestSingleton;

import app.util.ApiHelper;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GreivanceHMConfirmationActivity extends AppCompatActivity {
    private ProgressDialog progressDialog;
    /**
     * onCreate overwrites this initial value with the Intent extra. If the extra is null or empty,
     * every record field below stays null.
     */
    private ArrayList<ArrayList<String>> materialList= new ArrayList<>();
    /**
     * These fields hold one row's values, copied in onCreate and later sent back by
     * hitSubmitService. All of them stay null until a row matches.
     */
    private String categoryName, materialName, hm_remarks, supplier_remarks, support_number, agencyName, categoryCode,
            loginId, materialCode, hmRemarkId, hm_photo, supplierDate, supplier_photo, greivanceId, issueBy;
    private Button approve, reject;
    private ImageView hm_image, supplier_image;
    private TextView hm_Remarks_tv, supplier_RemarksTv, support_number_tv, issueRaisedBy_tv, supplierNameTv;

    @Override
    @SuppressLint("MissingInflatedId")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_greivance_hmconfirmation);
        approve = findViewById(R.id.approve_btn);
        reject = findViewById(R.id.reject_btn);
        hm_image = findViewById(R.id.addImage_hm);
        supplier_image = findViewById(R.id.addImage_supplier);
        issueRaisedBy_tv = findViewById(R.id.issueRaisedBy_tv);
        supplierNameTv = findViewById(R.id.supplierName_tv);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait....");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        // The cast is unchecked. The extra must be a serializable list of string lists in the same
        // 15-column order that the confirmation list's parseJson builds.
        materialList = (ArrayList<ArrayList<String>>) getIntent().getSerializableExtra("CPMList");
        categoryName = getIntent().getStringExtra("CategoryName");
        materialName = getIntent().getStringExtra("MaterialName");

        hm_Remarks_tv = findViewById(R.id.issueRemarks_tv);
        supplier_RemarksTv = findViewById(R.id.supplierRemarks_tv);
        support_number_tv = findViewById(R.id.supportNumber_);


        // The loop does not stop at the first match, so when several rows share both names the
        // last one wins. For example, if rows 0 and 3 both match, the fields end up holding row
        // 3's values.
        if (materialList != null && materialList.size() > 0) {
            for (int i=0; i<materialList.size();i++){
                String material_category = materialList.get(i).get(2);
                String material_name = materialList.get(i).get(5);
                // The match is case-insensitive: CategoryName is compared with column 2 and
                // MaterialName with column 5.
                if (categoryName.equalsIgnoreCase(material_category) && materialName.equalsIgnoreCase(material_name)) {
                    hm_remarks = materialList.get(i).get(7);
                    supplier_remarks = materialList.get(i).get(11);
                    support_number = materialList.get(i).get(8);
                    agencyName = materialList.get(i).get(0);
                    categoryCode = materialList.get(i).get(1);
                    loginId = materialList.get(i).get(3);
                    materialCode = materialList.get(i).get(4);
                    hmRemarkId = materialList.get(i).get(6);
                    hm_photo = materialList.get(i).get(9);
                    supplierDate = materialList.get(i).get(10);
                    supplier_photo = materialList.get(i).get(12);
                    greivanceId = materialList.get(i).get(13);
                    issueBy = materialList.get(i).get(14);
                }
            }
        }
        // If no row matched, these calls get null, and a TextView shows null as empty text.
        hm_Remarks_tv.setText(hm_remarks);
        supplier_RemarksTv.setText(supplier_remarks);
        // The view with the support-number id actually shows the supplier date, cut to its first
        // ten characters. The guard skips a null or empty date.
        if (supplierDate != null && supplierDate.length() > 0) {
            support_number_tv.setText(supplierDate.substring(0,10));
        }
        supplierNameTv.setText(agencyName);
        issueRaisedBy_tv.setText(issueBy);

        // Picasso loads the photo URLs and keeps the camera placeholder in place until each image
        // arrives. A null path makes no request and shows only the placeholder.
        Picasso.with(this).load(hm_photo).placeholder(R.drawable.camera_icon1).into(hm_image);
        Picasso.with(this).load(supplier_photo).placeholder(R.drawable.camera_icon1).into(supplier_image);

        approve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Approval checks connectivity first, then sends "Y" for both FLAG and FLAG1 with
                // empty reject remarks.
                if (isConnectedToInternet()) {
                    hitSubmitService("Y", "Y", "");
                }else {
                    AlertUser("Please connect to internet");
                }
            }
        });

        reject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rejection first asks for remarks in a separate dialog. The dialog can be
                // cancelled, so pressing back leaves without submitting anything.
                final Dialog dialog = new Dialog(GreivanceHMConfirmationActivity.this);
                dialog.setContentView(R.layout.alert_remarks);
                dialog.setCancelable(true);
                final EditText remarks = dialog.findViewById(R.id.et_remark);
                final Button proceed = dialog.findViewById(R.id.proceed_btn);

                proceed.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // With empty remarks the alert opens over the remarks dialog, which stays
                        // open so the text can be entered.
                        if (ApiHelper.textLength(remarks) == 0) {
                            AlertUser("Please enter remarks");
                        }else {
                            // The remarks dialog closes before the connectivity check, so an
                            // attempt while offline needs the reject button pressed again.
                            dialog.dismiss();
                            if (isConnectedToInternet()) {
                                // A rejection sends "R" for both flags, along with the typed
                                // remarks.
                                hitSubmitService("R", "R", remarks.getText().toString());
                            }else {
                                AlertUser("Please connect to internet");
                            }
                        }

                    }
                });
                dialog.show();
            }
        });
    }

    /**
     * The progress dialog is dismissed first so that every parsed outcome clears it. Code "200"
     * shows Status and returns to the list on OK. Otherwise Status is shown, or, if it is empty, a
     * message built from the code and status. Unparsable text is logged and reported in an alert.
     */
    private void parseJson(String response) {
        try {
            progressDialog.dismiss();
            JSONObject mainObject = new JSONObject(response);
            if (mainObject.length() > 0) {

                String status = mainObject.optString("Status");
                String role = mainObject.optString("Role");
                String code = mainObject.optString("Response_Code");
                if (code != null && code.equalsIgnoreCase("200")) {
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
                            Intent cpmgreivanceList = new Intent(GreivanceHMConfirmationActivity.this, GreivanceConfirmationMaterialsActivity.class);
                            // With CLEAR_TOP, if the list screen is already in the task, the
                            // activities above it are cleared, including this one.
                            cpmgreivanceList.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(cpmgreivanceList);
                        }
                    });
                } else {
                    final Typeface face = Typeface.createFromAsset(getAssets(),
                            "fonts/times.ttf");
                    if (status != null && !status.equalsIgnoreCase("")) {
                        CustomAlert alert = new CustomAlert();
                        final Dialog dialog = alert.showAlertDialog(
                                GreivanceHMConfirmationActivity.this, face, status);
                        // In these failure alerts the yes image is hidden and the no image closes
                        // the alert, the reverse of the success alert above.
                        dialog.findViewById(R.id.yes).setVisibility(View.GONE);
                        // Click action
                        ((ImageView) dialog.findViewById(R.id.no))
                                .setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View arg0) {
                                        dialog.dismiss();
                                    }
                                });
                    } else {
                        CustomAlert alert = new CustomAlert();
                        final Dialog dialog = alert.showAlertDialog(
                                GreivanceHMConfirmationActivity.this,
                                face,
                                "Unable to receive proper response from server. Response code:"
                                        + code + ",Response message:" + status);
                        dialog.findViewById(R.id.yes).setVisibility(View.GONE);
                        // Click action
                        ((ImageView) dialog.findViewById(R.id.no))
                                .setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View arg0) {
                                        dialog.dismiss();
                                    }
                                });
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            AlertUser(getResources().getString(R.string.server_exception));
        }
    }

    /**
     * Shows a one-button alert whose yes image closes it. This version hides the no image, unlike
     * the method of the same name in the list screen.
     */
    public void AlertUser(String content) {
        final Typeface face = Typeface.createFromAsset(getAssets(),
                "fonts/times.ttf");
        CustomAlert alertNew = new CustomAlert();
        final Dialog dialog = alertNew.showAlertDialog(this, face,
                content);
        ImageView yesBtn = (ImageView) dialog.findViewById(R.id.yes);
        ImageView noBtn = (ImageView) dialog.findViewById(R.id.no);
        noBtn.setVisibility(View.GONE);
        yesBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Builds the request from the fields copied in onCreate. flag1 goes to FLAG1 and flag goes to
     * FLAG, and rejectRemarks is empty for approvals. The reply is handled by parseJson, and
     * failures end in an alert.
     */
    public void hitSubmitService(String flag1, String flag, String rejectRemarks) {
        String url = ApiHelper.buildUrl(new StringBuilder(), "ValidateFEDetails");
        JSONObject jsonBody = ApiHelper.createJsonObject(progressDialog);

        try {
            jsonBody.put("User_Name", Common.getUserName());
            jsonBody.put("Version", Common.getVersion());
            jsonBody.put("SCH_Phase", Common.getPhase());
            jsonBody.put("SCHOOL_ID", Common.getSchoolID());
            jsonBody.put("Module", "SAVE GRIEVANCE CONFIRMATION");
            // A field still null because no row matched is dropped from the body, since org.json's
            // put with a null value removes the key.
            jsonBody.put("GRIEVANCE_ID", greivanceId);
            jsonBody.put("AGENCY_NAME", agencyName);
            jsonBody.put("CATEGORY_CODE", categoryCode);
            jsonBody.put("LOGIN_ID", loginId);
            jsonBody.put("SUB_CATEGORY_CODE", materialCode);
            jsonBody.put("HM_SUBMITTED_PHOTO", hm_photo);
            jsonBody.put("SUUPLIER_DATE", supplierDate);
            jsonBody.put("SUPPLIER_SUBMITTED_PHOTO", supplier_photo);
            jsonBody.put("FLAG", flag);
            jsonBody.put("FLAG1", flag1);
            jsonBody.put("REJECT_REMARKS", rejectRemarks);
            final String mRequestBody = jsonBody.toString();

            ContextHelper.initVolley(this);

            StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // Unlike the list load, the progress dialog is dismissed inside
                            // parseJson rather than here.
                            parseJson(response);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Request error path: the dialog is closed and the server_error string
                            // is shown with a single OK image.
                            progressDialog.dismiss();
                            final Typeface face = Typeface.createFromAsset(getAssets(),
                                    "fonts/times.ttf");
                            CustomAlert alert = new CustomAlert();
                            final Dialog dialog = alert.showAlertDialog(GreivanceHMConfirmationActivity.this,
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
                        // encoding is unsupported, sends the request with no body.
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

            // Same policy as the list load: a 20000 ms timeout with one retry at 40000 ms, so up
            // to about 60 s can pass before the error listener runs.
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
     * Returns true when an active network is connected or still connecting. Both buttons check
     * this before submitting.
     */
    public boolean isConnectedToInternet(){
        ConnectivityManager cm =
                (ConnectivityManager)this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();

        return (netInfo != null && netInfo.isConnectedOrConnecting());
    }
}
