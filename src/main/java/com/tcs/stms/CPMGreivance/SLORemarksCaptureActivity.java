package com.tcs.stms.CPMGreivance;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.squareup.picasso.Picasso;
import com.tcs.stms.R;
import com.tcs.stms.StockMonitoring.SLO.SupplierCPMGrievanceDashboard;
import com.tcs.stms.helper.Common;
import com.tcs.stms.helper.CustomAlert;
import com.tcs.stms.helper.RequestSingleton;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.permission.grievance.SloRemarksErrorListener;
import app.util.ApiHelper;

/**
 * Supplier's answer to one CPM grievance picked in SLOGrievanceMaterialList: shows the issue
 * (extras Remarks, Issued, IssuedBy, mobile), takes the supplier's remarks and a photo, and sends
 * them with the grievance and material ids the adapter stored in Common.
 */
public class SLORemarksCaptureActivity extends AppCompatActivity {
    public static final int DEFAULT_VALUE = 0;
    private ProgressDialog progressDialog;
    private ImageView backImg, issueImage, captureImage;
    private TextView issueRemarksTv, issueRaisedByTv, mobileTv;
    private EditText remarks;
    private Button submit;
    private File file;
    private String imageStr = "";
    private String flag = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slo_remarks_capture);
        backImg = findViewById(R.id.backImg);
        issueImage = findViewById(R.id.issueImage);
        captureImage = findViewById(R.id.addImage_supplier);
        issueRemarksTv = findViewById(R.id.issueRemarks_tv);
        issueRaisedByTv = findViewById(R.id.issueRaisedBy_tv);
        mobileTv = findViewById(R.id.mobile_tv);
        remarks = findViewById(R.id.et_remark);
        submit = findViewById(R.id.submit_btn);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait....");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        flag = "" + getIntent().getStringExtra("Flag");
        issueRemarksTv.setText(getIntent().getStringExtra("Remarks"));
        issueRaisedByTv.setText(getIntent().getStringExtra("IssuedBy"));
        mobileTv.setText(getIntent().getStringExtra("mobile"));
        String issued = getIntent().getStringExtra("Issued");
        if (issued != null && issued.length() > 0) {
            Picasso.with(this).load(issued).placeholder(R.drawable.camera_icon1).into(issueImage);
        }

        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        captureImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Dexter.withActivity(SLORemarksCaptureActivity.this)
                        .withPermissions(Manifest.permission.CAMERA)
                        .withListener(new MultiplePermissionsListener() {
                            @Override
                            public void onPermissionsChecked(MultiplePermissionsReport report) {
                                if (report.isAnyPermissionPermanentlyDenied()) {
                                    openSettings();
                                } else if (report.areAllPermissionsGranted()) {
                                    capturePhoto();
                                }
                            }

                            @Override
                            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                                token.continuePermissionRequest();
                            }
                        }).withErrorListener(SloRemarksErrorListener.instance).onSameThread().check();
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ApiHelper.textLength(remarks) == 0) {
                    AlertUser("Please enter remarks");
                } else if (imageStr.length() == 0) {
                    AlertUser("Please capture photo");
                } else if (isConnectedToInternet()) {
                    hitSubmitService();
                } else {
                    AlertUser("Please connect to internet");
                }
            }
        });
    }

    private void capturePhoto() {
        String imageFileName = "JPEG_" + new SimpleDateFormat("HHmmss").format(new Date()) + "_Grievance.jpg";
        file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), imageFileName);
        file.getParentFile().mkdirs();
        Uri outputFileUri = FileProvider.getUriForFile(this, "com.tcs.stms.provider", file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, 50);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 50 && resultCode == RESULT_OK && file != null && file.exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            if (bitmap != null) {
                bitmap = Bitmap.createScaledBitmap(bitmap, 600, 840, false);
                captureImage.setImageBitmap(bitmap);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                imageStr = Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);
            } else {
                AlertUser("Please try again...");
            }
        }
    }

    private void openSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", "com.tcs.stms", null));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Sends the supplier's remarks and photo for the grievance. "N" from the dashboard's approved
     * tile is a NEW grievance, any other flag a REJECT one, as in the grievance lists.
     */
    private void hitSubmitService() {
        String url = ApiHelper.l(new StringBuilder(), "ValidateFEDetails");
        JSONObject jsonObject = ApiHelper.y(progressDialog);
        try {
            jsonObject.put("User_Name", Common.getUserName());
            jsonObject.put("Version", Common.getVersion());
            jsonObject.put("SCH_Phase", Common.getPhase());
            jsonObject.put("DistrictID", Common.getSLODistrictID());
            jsonObject.put("MandalID", Common.getSLOMandalID());
            jsonObject.put("SCHOOL_ID", Common.getSLOSchoolID());
            jsonObject.put("GRIEVANCE_ID", Common.getSLOGrievanceID());
            jsonObject.put("SUB_CATEGORY_CODE", Common.getSLOMaterialID());
            jsonObject.put("Module", "SUPPLIER CPM GRIEVANCE SUBMISSION");
            jsonObject.put("SubModule", flag.equalsIgnoreCase("N") ? "NEW" : "REJECT");
            jsonObject.put("Flag", flag);
            jsonObject.put("SUPPLIER_REMARK_NAME", remarks.getText().toString().trim());
            jsonObject.put("SUPPLIER_SUBMITTED_PHOTO", imageStr);
            final String mRequestBody = jsonObject.toString();

            StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    progressDialog.dismiss();
                    parseJson(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialog.dismiss();
                    AlertUser(getResources().getString(R.string.server_error));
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
                    return ApiHelper.x("Content-Type", "application/json; charset=utf-8");
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1f));
            RequestSingleton.getInstance(this).addToRequestQueue(stringRequest);
        } catch (JSONException e) {
            e.printStackTrace();
            progressDialog.dismiss();
            AlertUser(getResources().getString(R.string.server_exception));
        }
    }

    /**
     * "200" shows Status and goes back to the supplier grievance dashboard; any other code shows
     * Status and keeps the screen for another attempt.
     */
    private void parseJson(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.length() > 0) {
                String status = jsonObject.optString("Status");
                if (jsonObject.optString("Response_Code").equalsIgnoreCase("200")) {
                    Typeface face = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    final Dialog dialog = new CustomAlert().showAlertDialog(this, face, status);
                    ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
                    ImageView no = (ImageView) dialog.findViewById(R.id.no);
                    no.setVisibility(View.GONE);
                    yes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            Intent intent = new Intent(SLORemarksCaptureActivity.this, SupplierCPMGrievanceDashboard.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                    });
                } else {
                    AlertUser(status);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void AlertUser(String msg) {
        Typeface face = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
        final Dialog dialog = new CustomAlert().showAlertDialog(this, face, msg);
        ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
        ImageView no = (ImageView) dialog.findViewById(R.id.no);
        no.setVisibility(View.GONE);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    public boolean isConnectedToInternet() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }
}
