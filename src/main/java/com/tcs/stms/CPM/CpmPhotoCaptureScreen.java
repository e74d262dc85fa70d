/*
 * Gates a geotagged photo on location accuracy, then uploads it. Tapping the image runs
 * startLocationButtonClick, which asks Dexter for fine location and camera. If both are granted,
 * startLocationUpdates checks the device settings and requests high-accuracy fused updates. Each
 * fix goes to updateLocationUI. Once the fix is accurate enough, updates stop and showDialog
 * offers "Capture" or a retry. "Capture" saves the coordinates and opens the camera.
 * onActivityResult scales the photo, stamps the date on it and stores it as Base64 in imageStr.
 * Submit refuses while imageStr is empty and otherwise calls hitService, whose reply parseJson
 * turns into navigation. putSubmission is protected, so a subclass can supply another Module and
 * body.
 */
package com.tcs.stms.CPM;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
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
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.tcs.stms.R;
import com.tcs.stms.helper.Common;
import com.tcs.stms.helper.CustomAlert;
import com.tcs.stms.helper.RequestSingleton;
import com.tcs.stms.ixtevo.IxtevoListActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.permission.cpmphoto.CpmPhotoCaptureErrorListener;
import app.util.ApiHelper;

/**
 * Photo step of the HM CPM invoice (CpmCaptureDetails, "Flow" Regular; RejectCpmCaptureDetails,
 * "Flow" Reject) and, through FECpmPhotoCaptureScreen, of the FE check. The photo is taken once the
 * location fix beats the permissible accuracy, stamped with the date and sent Base64 with the form
 * values of the extras and the rows in Common.getCpmMaterialList() (putSubmission).
 */
public class CpmPhotoCaptureScreen extends AppCompatActivity {
    /**
     * This constant is used only as the zero x/y origin of Bitmap.createBitmap in
     * onActivityResult, meaning the whole photo is used.
     */
    public static final int NO_REQUEST_CODE = 0;
    private static final long UPDATE_INTERVAL_IN_MILLISECONDS = 10000;
    /**
     * Updates arrive about every 10 s, or as often as every 5000 ms when fixes are available
     * sooner.
     */
    private static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS = UPDATE_INTERVAL_IN_MILLISECONDS / 2;
    /**
     * This code is passed to startResolutionForResult. onActivityResult reacts only to request 50,
     * so after the user accepts the settings dialog, capture starts again only on a new tap on the
     * image.
     */
    private static final int REQUEST_CHECK_SETTINGS = 100;
    private ImageView backImg, captureImage;
    private TextView header;
    private Button submit;
    private ProgressDialog progressDialog;
    private AlertDialog alertDialog;
    /**
     * The camera writes the photo into this file. It is created in handlePhotoButton and read back
     * in onActivityResult.
     */
    private File file1;
    /**
     * imageStr stays empty until a photo decodes, and submit checks its length. latitude,
     * longitude and accuracy are filled only when "Capture" is pressed, so they describe the fix
     * accepted for the latest photo.
     */
    private String imageStr = "", latitude = "", longitude = "", accuracy = "";
    private FusedLocationProviderClient mFusedLocationClient;
    private SettingsClient mSettingsClient;
    private LocationRequest mLocationRequest;
    private LocationSettingsRequest mLocationSettingsRequest;
    private LocationCallback mLocationCallback;
    /**
     * Holds the newest fix from the callback. It is set to null after either dialog button, so an
     * old fix is never re-evaluated when updates restart.
     */
    private Location mCurrentLocation;
    protected PermissionRequestErrorListener errorListener = CpmPhotoCaptureErrorListener.instance;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cpm_photo_capture);
        backImg = findViewById(R.id.backImg);
        header = findViewById(R.id.header_text);
        captureImage = findViewById(R.id.cpmCaptureImage);
        submit = findViewById(R.id.cpmPhotoSubmit);
        // The invoice number extra doubles as the screen title.
        header.setText(getIntent().getStringExtra("InvoiceNumber"));

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        // One dialog instance is reused by every showDialog call. Its title, message and buttons
        // are reset each time.
        alertDialog = new AlertDialog.Builder(this).create();
        // The location client, callback and requests must exist before any tap can reach
        // startLocationUpdates.
        init();

        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        captureImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressDialog.setMessage("Please wait while capturing accuracy...");
                progressDialog.show();
                startLocationButtonClick();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submit never sends a request without a photo, but it does not check that the
                // coordinates were set.
                if (imageStr.length() == 0) {
                    Alert("Please capture the photo");
                } else {
                    hitService();
                }
            }
        });
    }

    private void init() {
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        mSettingsClient = LocationServices.getSettingsClient(this);
        // Only the last location of each batch is kept, and it is judged immediately by
        // updateLocationUI.
        mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                mCurrentLocation = locationResult.getLastLocation();
                updateLocationUI();
            }
        };
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);
        mLocationRequest.setFastestInterval(FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        ArrayList<LocationRequest> request = new ArrayList<>();
        request.add(mLocationRequest);
        // The settings check is built from the same high-accuracy request, so
        // checkLocationSettings asks for what requestLocationUpdates will later need.
        mLocationSettingsRequest = new LocationSettingsRequest.Builder().addAllLocationRequests(request).build();
    }

    public void startLocationButtonClick() {
        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.CAMERA
                ).withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {
                // There are three outcomes. A permanent denial dismisses the progress dialog and
                // opens the app's settings page. Full grant starts updates. A plain denial only
                // dismisses the progress dialog.
                if (report.isAnyPermissionPermanentlyDenied()) {
                    progressDialog.dismiss();
                    openSettings();
                } else if (report.areAllPermissionsGranted()) {
                    startLocationUpdates();
                } else {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                // The request continues without showing any rationale to the user.
                token.continuePermissionRequest();
            }
        }).withErrorListener(errorListener)
                .onSameThread()
                .check();
    }

    private void startLocationUpdates() {
        Task<LocationSettingsResponse> task = mSettingsClient.checkLocationSettings(mLocationSettingsRequest);
        task.addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
            @SuppressLint("MissingPermission")
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                // Updates are delivered on the looper of this success callback. The following
                // updateLocationUI call does nothing on a first attempt, because mCurrentLocation
                // is still null then.
                mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback, Looper.myLooper());
                updateLocationUI();
            }
        });
        task.addOnFailureListener(this, new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                int statusCode = ((ApiException) e).getStatusCode();
                progressDialog.dismiss();
                // Only these two status codes are handled. Any other failure just dismisses the
                // progress dialog with no message.
                switch (statusCode) {
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        try {
                            ResolvableApiException rae = (ResolvableApiException) e;
                            rae.startResolutionForResult(CpmPhotoCaptureScreen.this, REQUEST_CHECK_SETTINGS);
                        } catch (IntentSender.SendIntentException sie) {
                        }
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        Alert("Location settings are inadequate, and cannot be fixed here. Fix in Settings.");
                }
            }
        });
    }

    public void stopLocationUpdates() {
        // Updates also stop on the accuracy threshold and before the capture dialog, so location
        // requests do not keep running behind the camera.
        mFusedLocationClient.removeLocationUpdates(mLocationCallback);
    }

    /**
     * Each fix refreshes the progress text with its accuracy. The test is strictly less than the
     * limit. For example, with a limit of 20 a fix of 25 m keeps waiting, while a fix of 12 m
     * stops updates and opens the capture dialog.
     */
    private void updateLocationUI() {
        if (mCurrentLocation != null) {
            progressDialog.dismiss();
            progressDialog.setMessage("Please wait...accuracy is " + mCurrentLocation.getAccuracy() + " meters");
            progressDialog.show();
            if (mCurrentLocation.getAccuracy() < Common.getPermissibleAccuracyForPhoto()) {
                progressDialog.dismiss();
                stopLocationUpdates();
                showDialog();
            }
        }
    }

    public void showDialog() {
        // Any earlier dialog is closed before the shared instance is reconfigured, so two prompts
        // never stack.
        if (alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        alertDialog.setCancelable(false);
        alertDialog.setTitle(R.string.app_name);
        alertDialog.setMessage("Accuracy has reached" + mCurrentLocation.getAccuracy() + "meters, do you want to capture?");
        alertDialog.setButton2("Capture", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The coordinates are copied before mCurrentLocation is set to null, because the
                // upload body reads only these string fields.
                latitude = String.valueOf(mCurrentLocation.getLatitude());
                longitude = String.valueOf(mCurrentLocation.getLongitude());
                accuracy = String.valueOf(mCurrentLocation.getAccuracy());
                mCurrentLocation = null;
                handlePhotoButton();
            }
        });
        alertDialog.setButton("Try for more accuracy", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Retrying repeats the whole permission, settings and updates sequence from the
                // start.
                mCurrentLocation = null;
                progressDialog.setMessage("Please wait while capturing accuracy...");
                progressDialog.show();
                startLocationButtonClick();
            }
        });
        alertDialog.show();
    }

    private void handlePhotoButton() {
        // The name holds only HHmmss. Two photos taken within the same second share one file, and
        // createNewFile leaves an existing file in place.
        String imageFileName = "JPEG_" + new SimpleDateFormat("HHmmss").format(new Date()) + "_Cpm.jpg";
        file1 = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), imageFileName);
        try {
            // mkdirs makes sure DCIM exists. A failure here is only printed, and the camera is
            // still launched with this file.
            file1.getParentFile().mkdirs();
            file1.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Uri outputFileUri = FileProvider.getUriForFile(this, "com.tcs.stms.provider", file1);
        Intent iView = new Intent("android.media.action.IMAGE_CAPTURE");
        // "output" is the MediaStore.EXTRA_OUTPUT key, so the camera writes the full-size image to
        // the file. The grant flags let the camera app write through the content URI.
        iView.putExtra("output", outputFileUri);
        iView.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // Request code 50 is the only code onActivityResult handles.
        startActivityForResult(iView, 50);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A cancelled capture or a missing file leaves imageStr and the shown image as they were,
        // so an earlier photo still counts.
        if (requestCode == 50 && resultCode == Activity.RESULT_OK && file1 != null && file1.exists()) {
            Bitmap photo = BitmapFactory.decodeFile(file1.getAbsolutePath());
            if (photo == null) {
                Alert("Please try again...");
                return;
            }
            Matrix matrix = new Matrix();
            // Both axes are scaled separately to exactly 600 × 840, so the aspect ratio is not
            // kept. For example, 3000 × 4000 scales by 0.2 and 0.21.
            matrix.postScale(600 / (float) photo.getWidth(), 840 / (float) photo.getHeight());
            Bitmap newBitmap = Bitmap.createBitmap(photo, NO_REQUEST_CODE, NO_REQUEST_CODE, photo.getWidth(), photo.getHeight(), matrix, false)
                    .copy(Bitmap.Config.ARGB_8888, true);
            String date = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date());
            Canvas canvas = new Canvas(newBitmap);
            Paint textPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
            textPaint.setARGB(255, 255, 0, 0);
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setTextSize(15);
            // The red 15 px timestamp is centred at width − 90 (about 510 on a 600-wide bitmap)
            // and 8 px above the bottom edge, which puts it in the lower-right corner.
            canvas.drawText(date, newBitmap.getWidth() - 90, newBitmap.getHeight() - 8, textPaint);
            captureImage.setImageBitmap(newBitmap);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            newBitmap.compress(Bitmap.CompressFormat.JPEG, 70, stream);
            // JPEG quality 70. Base64.DEFAULT wraps the output with newlines, which hitService
            // strips from the serialised body.
            imageStr = Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);
        }
    }

    /**
     * Sends the photo with its position under the Module and body that putSubmission adds.
     */
    public void hitService() {
        progressDialog.setMessage("Please wait...");
        String url = ApiHelper.buildUrl(ApiHelper.startUrl(progressDialog), "ValidateFEDetails");
        JSONObject jsonRequest = new JSONObject();
        try {
            jsonRequest.put("User_Name", Common.getUserName());
            jsonRequest.put("Version", Common.getVersion());
            jsonRequest.put("SCH_Phase", Common.getPhase());
            // The school id extra is sent under the key UDISE_Code.
            jsonRequest.put("UDISE_Code", getIntent().getStringExtra("SchoolId"));
            JSONObject summaryObj = new JSONObject();
            summaryObj.put("Image", imageStr);
            summaryObj.put("Latitude", latitude);
            summaryObj.put("Longitude", longitude);
            summaryObj.put("Accuracy", accuracy);
            // org.json's put removes a key whose value is null, so any extra missing from the
            // intent is simply left out of the body.
            summaryObj.put("QualityStatus", getIntent().getStringExtra("QualityStatus"));
            // putSubmission adds the Module, wraps summaryObj in an array and appends the material
            // rows, so summaryObj must be complete before this call.
            putSubmission(jsonRequest, summaryObj);

            // The first replace turns escaped "\/" sequences back into "/". The second drops
            // escaped newlines, removing the Base64 line breaks but also any newline typed into
            // text fields such as Remarks.
            final String mRequestBody = jsonRequest.toString().replace("\\/", "/").replace("\\n", "");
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
                    Alert("Something went wrong while establishing connection with server");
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
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    return ApiHelper.headerMap("Content-Type", "application/json; charset=utf-8");
                }
            };
            // Volley waits 20 s and retries once, and the retry's timeout doubles to 40 s.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
            RequestSingleton.getInstance(this).addToRequestQueue(stringRequest);
        } catch (JSONException e) {
            progressDialog.dismiss();
            e.printStackTrace();
            Alert("Something went wrong while establishing connection with server");
        }
    }

    /**
     * Module "CPM HM SUBMISSION" for the Regular flow and "CPM HM SUBMISSION NEW" for the Reject
     * flow, with the body the two capture screens send for Paintings.
     */
    protected void putSubmission(JSONObject jsonRequest, JSONObject summaryObj) throws JSONException {
        // The flow test ignores case. A missing "Flow" extra counts as the regular flow.
        jsonRequest.put("Module", "Reject".equalsIgnoreCase(getIntent().getStringExtra("Flow")) ? "CPM HM SUBMISSION NEW" : "CPM HM SUBMISSION");
        summaryObj.put("IndentNumber", getIntent().getStringExtra("IndentNumber"));
        summaryObj.put("CategoryID", getIntent().getStringExtra("CategoryID"));
        summaryObj.put("CategoryName", getIntent().getStringExtra("CategoryName"));
        summaryObj.put("InvoiceNumber", getIntent().getStringExtra("InvoiceNumber"));
        summaryObj.put("InvoiceDate", getIntent().getStringExtra("InvoiceDate"));
        summaryObj.put("ReceivedDate", getIntent().getStringExtra("ReceivedDate"));
        // Status is always sent as "OK"; this screen has no other outcome.
        summaryObj.put("Status", "OK");
        summaryObj.put("Remarks", getIntent().getStringExtra("Remarks"));
        summaryObj.put("WorkCompletionStatus", getIntent().getStringExtra("WorkCompletionStatus"));
        summaryObj.put("JetwashMachineStatus", getIntent().getStringExtra("JetwashMachineStatus"));
        summaryObj.put("RollingMachineStatus", getIntent().getStringExtra("RollingMachineStatus"));
        summaryObj.put("SandingMachineStatus", getIntent().getStringExtra("SandingMachineStatus"));
        // The summary goes as a one-element array.
        jsonRequest.put("CPMHMSubmission", new JSONArray().put(summaryObj));

        // Rows from Common need at least eight entries. Their mapping is 0 id, 1 name, 2 rate, 3
        // amount, 4 invoice qty, 5 received qty, 6 indents column and 7 indent qty. A shorter row
        // throws IndexOutOfBoundsException, which the JSONException handlers do not catch. An
        // empty list sends an empty array.
        ArrayList<ArrayList<String>> dataList = Common.getCpmMaterialList();
        JSONArray detailArray = new JSONArray();
        for (int i = 0; i < dataList.size(); i++) {
            JSONObject detailObj = new JSONObject();
            detailObj.put("SubCategoryID", dataList.get(i).get(0));
            detailObj.put("SubCategoryName", dataList.get(i).get(1));
            detailObj.put("IndentsColumnName", dataList.get(i).get(6));
            detailObj.put("Rate", dataList.get(i).get(2));
            detailObj.put("InvoiceQty", dataList.get(i).get(4));
            detailObj.put("Amount", dataList.get(i).get(3));
            detailObj.put("ReceivedQty", dataList.get(i).get(5));
            detailObj.put("IndentQty", dataList.get(i).get(7));
            detailArray.put(detailObj);
        }
        jsonRequest.put("CPMMaterialDetails", detailArray);
    }

    /**
     * "200": the Reject flow returns to CPMDashboard, the others (HM Regular, FE) to
     * IxtevoListActivity, as the capture screens do. Any other code shows Status.
     */
    private void parseJson(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            // An empty JSON object is ignored without any message.
            if (jsonObject.length() > 0) {
                String status = jsonObject.optString("Status");
                if (jsonObject.optString("Response_Code").equalsIgnoreCase("200")) {
                    Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    // On success the server's Status text is shown. Only the "yes" button is kept,
                    // and it both closes the dialog and navigates.
                    final Dialog dialog = new CustomAlert().showAlertDialog(this, typeface, status);
                    ImageView yes = dialog.findViewById(R.id.yes);
                    ImageView no = dialog.findViewById(R.id.no);
                    no.setVisibility(View.GONE);
                    yes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            Intent intent;
                            if ("Reject".equalsIgnoreCase(getIntent().getStringExtra("Flow"))) {
                                intent = new Intent(CpmPhotoCaptureScreen.this, CPMDashboard.class);
                            } else {
                                intent = new Intent(CpmPhotoCaptureScreen.this, IxtevoListActivity.class);
                            }
                            // CLEAR_TOP finishes the activities above the target when it is
                            // already in the task, so the capture screens do not stay on the back
                            // stack.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                    });
                } else {
                    Alert(status);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Alert(getResources().getString(R.string.server_exception));
        }
    }

    private void openSettings() {
        // Opens this app's system details page, where permanently denied permissions can be
        // granted by hand.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", "com.tcs.stms", null));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Shows a one-button message with "no" hidden. "yes" only dismisses the dialog and never
     * navigates.
     */
    public void Alert(String msg) {
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
        final Dialog dialog = new CustomAlert().showAlertDialog(this, typeface, msg);
        ImageView yes = dialog.findViewById(R.id.yes);
        ImageView no = dialog.findViewById(R.id.no);
        no.setVisibility(View.GONE);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
}
