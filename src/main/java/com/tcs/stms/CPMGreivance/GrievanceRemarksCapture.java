/*
 * Shows the picked material and agency, offers only that material's remarks, takes a camera photo
 * and posts the grievance as JSON, then reports the server's Status. onCreate calls showScreen()
 * first, which must assign backImg, captureImage and submit before the listeners are attached. The
 * submit tap calls missing(), then checks imageStr and the network, then hitSubmitService(), which
 * calls putFields(). On response code "200" the success dialog opens doneScreen(). A subclass
 * changes the screen by overriding those four hooks and keeps the permission check, the photo
 * capture, the request and the alerts.
 */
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
import android.widget.ImageView;
import android.widget.Spinner;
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
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.tcs.stms.Adapters.Spinner1Adapter;
import com.tcs.stms.R;
import com.tcs.stms.helper.Common;
import com.tcs.stms.helper.CustomAlert;
import com.tcs.stms.helper.RequestSingleton;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.permission.grievance.GrievanceRemarksErrorListener;
import app.util.ApiHelper;

/**
 * Raises a CPM grievance for the material picked in GreivanceMaterialsActivity (stored in Common
 * by MaterialListMEOHMAdpater): one of the material's remarks from GET CPM MAINTENANCE and a photo,
 * saved with Module "SAVE CPM MAINTENANCE". SLORemarksCaptureActivity answers a grievance with the
 * same photo, submit and alerts on its own screen (showScreen, missing, putFields, doneScreen).
 */
public class GrievanceRemarksCapture extends AppCompatActivity {
    /**
     * Spinner position of the "Select Remarks" placeholder row; missing() treats any position at
     * or below it as no choice made.
     */
    public static final int DEFAULT_VALUE = 0;
    protected ProgressDialog progressDialog;
    protected ImageView backImg, captureImage;
    protected Button submit;
    /**
     * Read inside the capture click, so a subclass that reassigns it in showScreen() has its own
     * listener used on every permission check.
     */
    protected PermissionRequestErrorListener errorListener = GrievanceRemarksErrorListener.instance;
    /**
     * Stays empty until a photo decodes; the submit handler blocks on an empty string, so a failed
     * capture cannot be sent.
     */
    protected String imageStr = "";
    private TextView materialName, agencyName;
    private Spinner remarksSpinner;
    /**
     * Set by capturePhoto() and read back in onActivityResult(); it is null until the first
     * capture, and that case is guarded there.
     */
    private File file;
    /**
     * Index 0 holds the placeholder, so a spinner position is also the row index that putFields()
     * reads.
     */
    private ArrayList<ArrayList<String>> remarks = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showScreen();

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait....");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        captureImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The permission is checked on every tap. A permanent denial opens the app
                // settings, and a full grant opens the camera. A denial that is not permanent does
                // nothing, so the user must tap again.
                Dexter.withActivity(GrievanceRemarksCapture.this)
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
                                // Continues straight to the system prompt without showing any
                                // rationale of its own.
                                token.continuePermissionRequest();
                            }
                        }).withErrorListener(errorListener).onSameThread().check();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the first failing check is shown: the field first, then the photo, then the
                // network.
                String missing = missing();
                if (missing != null) {
                    AlertUser(missing);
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

    /**
     * The picked material and its remarks. Rows of Get_CPM_REMARKS_List: 0 remark id, 1 remark
     * name, 2 sub category code, 3 support number; only the picked material's remarks are offered.
     */
    protected void showScreen() {
        setContentView(R.layout.activity_grievance_remarks_capture);
        backImg = findViewById(R.id.backImg);
        materialName = findViewById(R.id.grievanceMaterialNameTv);
        agencyName = findViewById(R.id.grievanceAgencyNameTv);
        remarksSpinner = findViewById(R.id.grievanceRemarksSpinner);
        captureImage = findViewById(R.id.grievanceCaptureImage);
        submit = findViewById(R.id.grievanceSubmit);

        materialName.setText(Common.getGrievanceMaterialName());
        agencyName.setText(Common.getGrievanceAgencyName());
        // Placeholder row whose id "-1" and label sit in the same columns (0 and 1) as real remark
        // rows.
        ArrayList<String> select = new ArrayList<>();
        select.add("-1");
        select.add("Select Remarks");
        remarks.add(select);
        // With no remarks list only the placeholder is offered, so missing() blocks every submit.
        if (Common.getMaterialRemarksList() != null) {
            for (ArrayList<String> row : Common.getMaterialRemarksList()) {
                // Column 2 is matched case-insensitively to the picked material id; for id "12", a
                // row with "12" in column 2 is kept and a row with "15" is skipped.
                if (row.get(2).equalsIgnoreCase(Common.getGrievanceMaterialID())) {
                    remarks.add(row);
                }
            }
        }
        remarksSpinner.setAdapter(new Spinner1Adapter(this, remarks));
    }

    /** The alert for a field left empty (the photo is checked after it), or null. */
    protected String missing() {
        // Position 0 (placeholder) and -1 (nothing selected) both give the alert text.
        return remarksSpinner.getSelectedItemPosition() <= DEFAULT_VALUE ? "Please select remarks" : null;
    }

    private void capturePhoto() {
        // The name uses only the time of day; a capture at 14:05:09 writes
        // JPEG_140509_Grievance.jpg in DCIM.
        String imageFileName = "JPEG_" + new SimpleDateFormat("HHmmss").format(new Date()) + "_Grievance.jpg";
        file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), imageFileName);
        // Creates the DCIM folder if it is absent, so the camera app has somewhere to write.
        file.getParentFile().mkdirs();
        // The content URI's authority has to match a FileProvider declared in the manifest, or
        // getUriForFile throws.
        Uri outputFileUri = FileProvider.getUriForFile(this, "com.tcs.stms.provider", file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
        // Lets the camera app write the full-size image into the file behind the URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // Request code 50 is the only one onActivityResult() acts on.
        startActivityForResult(intent, 50);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture, another request code or a file the camera never wrote is ignored,
        // and any earlier photo stays in place.
        if (requestCode == 50 && resultCode == RESULT_OK && file != null && file.exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            if (bitmap != null) {
                // Every photo is stretched to exactly 600x840 whatever its shape, stored as JPEG
                // at quality 70, and then Base64-encoded with the DEFAULT flag, which breaks
                // lines.
                bitmap = Bitmap.createScaledBitmap(bitmap, 600, 840, false);
                captureImage.setImageBitmap(bitmap);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 70, stream);
                imageStr = Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);
            } else {
                // Decoding failed; the previous preview and imageStr are kept.
                AlertUser("Please try again...");
            }
        }
    }

    private void openSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // Opens the details page of this app's package, where the denied camera permission can be
        // granted by hand.
        intent.setData(Uri.fromParts("package", "com.tcs.stms", null));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * The grievance: school and phase by role as GreivanceMaterialsActivity chose them for GET CPM
     * MAINTENANCE, the picked material and remark, and the photo.
     */
    protected void putFields(JSONObject jsonObject) throws JSONException {
        // Safe to index because submit only gets here after missing() confirmed a position above
        // 0.
        ArrayList<String> remark = remarks.get(remarksSpinner.getSelectedItemPosition());
        // HM sends its own school; MEO sends the grievance school with the common phase; any other
        // role sends the grievance school with the MEO phase.
        if (Common.getRole().equalsIgnoreCase("HM")) {
            jsonObject.put("SCH_Phase", Common.getPhase());
            jsonObject.put("SCHOOL_ID", Common.getSchoolID());
        } else if (Common.getRole().equalsIgnoreCase("MEO")) {
            jsonObject.put("SCH_Phase", Common.getPhase());
            jsonObject.put("SCHOOL_ID", Common.getMEOGrievanceSchoolID());
        } else {
            jsonObject.put("SCH_Phase", Common.getMEOPhase());
            jsonObject.put("SCHOOL_ID", Common.getMEOGrievanceSchoolID());
        }
        jsonObject.put("Module", "SAVE CPM MAINTENANCE");
        jsonObject.put("AGENCY_NAME", Common.getGrievanceAgencyName());
        jsonObject.put("LOGIN_ID", Common.getGrievanceLoginID());
        jsonObject.put("SUB_CATEGORY_CODE", Common.getGrievanceMaterialID());
        jsonObject.put("SUB_CATEGORY_NAME", Common.getGrievanceMaterialName());
        jsonObject.put("HM_REMARK_ID", remark.get(0));
        jsonObject.put("HM_REMARK_NAME", remark.get(1));
        jsonObject.put("SUPPORT_NUMBER", remark.get(3));
        jsonObject.put("HM_SUBMITTED_PHOTO", imageStr);
    }

    /** The screen a saved submission goes back to: the material list, which reloads. */
    protected Class<?> doneScreen() {
        return GreivanceMaterialsActivity.class;
    }

    private void hitSubmitService() {
        // All grievance modules post to this endpoint, and the Module field set in putFields()
        // tells the server which action is meant.
        String url = ApiHelper.buildUrl(new StringBuilder(), "ValidateFEDetails");
        JSONObject jsonObject = ApiHelper.createJsonObject(progressDialog);
        try {
            jsonObject.put("User_Name", Common.getUserName());
            jsonObject.put("Version", Common.getVersion());
            // Called after the user and version fields, so a subclass's putFields() could
            // overwrite them but fills in Module and its own fields.
            putFields(jsonObject);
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
                        // Sent as UTF-8 bytes; if that encoding is unsupported the body is null
                        // and the failure is logged.
                        return mRequestBody == null ? null : mRequestBody.getBytes("utf-8");
                    } catch (UnsupportedEncodingException uee) {
                        VolleyLog.e("Unsupported Encoding while trying to get the bytes of %s using %s", mRequestBody, "utf-8");
                        return null;
                    }
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    return ApiHelper.headerMap("Content-Type", "application/json; charset=utf-8");
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };
            // 20 s timeout with one retry. Volley's backoff adds timeout × multiplier, so the
            // retry waits 20000 + 20000 × 1 = 40000 ms.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1f));
            RequestSingleton.getInstance(this).addToRequestQueue(stringRequest);
        } catch (JSONException e) {
            e.printStackTrace();
            progressDialog.dismiss();
            AlertUser(getResources().getString(R.string.server_exception));
        }
    }

    /**
     * "200" shows Status and opens doneScreen(); any other code shows Status and keeps the screen
     * for another attempt.
     */
    private void parseJson(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.length() > 0) {
                String status = jsonObject.optString("Status");
                // The code is compared as a string, so a numeric 200 in the JSON also reads as
                // "200" through optString.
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
                            Intent intent = new Intent(GrievanceRemarksCapture.this, doneScreen());
                            // If doneScreen() is already in the back stack, this activity and any
                            // others above it are closed, which returns the user to that screen.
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
            AlertUser(getResources().getString(R.string.server_exception));
        }
    }

    /**
     * One-button dialog that only closes itself; callers keep the current screen and its entered
     * data.
     */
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
        // A connecting network counts as connected; no request is made to test that the server can
        // be reached.
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }
}
