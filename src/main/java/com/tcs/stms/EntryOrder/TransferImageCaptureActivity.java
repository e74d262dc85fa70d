/*
 * Walks the user from a location fix to a geotagged photo and then to one JSON submission. The
 * capture button runs a permission check (startLocationButtonClick), then a location-settings
 * check (startLocationUpdates), then a stream of high-accuracy fixes. Each fix is stored in
 * mCurrentLocation and judged by updateLocationUI. A good enough fix opens showDialog, whose
 * Capture button copies latitude, longitude and accuracy into Common and launches the camera.
 * onActivityResult rotates, scales and Base64-encodes the photo into imageStringFormat and reveals
 * submit. handleSubmitButton combines that image, the Common geotag and the "S" rows from MasterDB
 * into one POST, and parseJsonData reads the reply.
 */
package com.tcs.stms.EntryOrder;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.location.Location;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import app.permission.entryorder.TransferImageErrorListener;
import app.util.ApiHelper;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.tcs.stms.DB.MasterDB;
import com.tcs.stms.R;
import com.tcs.stms.helper.Common;
import com.tcs.stms.helper.CustomAlert;
import com.tcs.stms.helper.RequestSingleton;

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

/**
 * Last step of a TEO transfer: a geotagged photo of the transfer order is taken once the location
 * fix is accurate enough, and submitted with the added materials (the "S" rows of TEO_Details) for
 * the school, TEO number and TEO date passed by TransferDetailsActivity.
 */
public class TransferImageCaptureActivity extends AppCompatActivity {
    public static final int ZERO_VALUE = 0;
    /**
     * Preferred gap between fixes: 10000 ms.
     */
    private static final long UPDATE_INTERVAL_IN_MILLISECONDS = 10000;
    /**
     * Fixes may arrive as often as every 5000 ms, half the preferred interval.
     */
    private static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS = UPDATE_INTERVAL_IN_MILLISECONDS / 2;
    /**
     * Request code for the system dialog that can turn location on. It is separate from the camera
     * request code 50.
     */
    private static final int REQUEST_CHECK_SETTINGS = 100;
    public AlertDialog alertDialog;
    /**
     * Set by handlePhotoButton before the camera opens and read back in onActivityResult, so it
     * must survive between the two calls.
     */
    public File file1;
    private ImageView captureImage;
    private Button capture, submit;
    private ProgressDialog progressDialog;
    /**
     * imageStringFormat stays null until a photo has been decoded and encoded.
     */
    private String schoolId, imageFileName, imageStringFormat;
    private MasterDB masterDB;
    private FusedLocationProviderClient mFusedLocationClient;
    private SettingsClient mSettingsClient;
    private LocationRequest mLocationRequest;
    private LocationSettingsRequest mLocationSettingsRequest;
    private LocationCallback mLocationCallback;
    /**
     * Latest fix from the callback. It is reset to null after either dialog choice, so a new round
     * starts with no stale fix.
     */
    private Location mCurrentLocation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_image_capture);
        // The same id is sent as UDISE_Code and used to select this school's rows from MasterDB.
        schoolId = getIntent().getStringExtra("SchoolId");
        masterDB = new MasterDB(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        // One dialog instance is reused for every accuracy prompt; showDialog reconfigures its
        // buttons each time.
        alertDialog = new AlertDialog.Builder(this).create();

        ((TextView) findViewById(R.id.tv_teoNo)).setText(getIntent().getStringExtra("TEONo"));
        ((TextView) findViewById(R.id.tv_teoDate)).setText(getIntent().getStringExtra("TEODate"));
        captureImage = (ImageView) findViewById(R.id.image);
        capture = (Button) findViewById(R.id.capture_btn);
        submit = (Button) findViewById(R.id.submit);
        // Submit shows only once a photo has been encoded.
        submit.setVisibility(View.GONE);

        // Must run before any click or onDestroy, since they use the location client, request and
        // callback built there.
        init();
        capture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This progress dialog stays up through the permission, settings and fix steps. It
                // is dismissed on denial, on a settings failure, or by a dialog button.
                progressDialog.setMessage("Please wait while capturing accuracy...");
                progressDialog.show();
                startLocationButtonClick();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleSubmitButton();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Stops fixes so the callback no longer fires once the activity is gone.
        mFusedLocationClient.removeLocationUpdates(mLocationCallback);
        super.onDestroy();
    }

    private void init() {
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        mSettingsClient = LocationServices.getSettingsClient(this);
        mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                // getLastLocation gives the newest fix of the delivered batch.
                mCurrentLocation = locationResult.getLastLocation();
                updateLocationUI();
            }
        };
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);
        mLocationRequest.setFastestInterval(FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // The settings check is built from the same request later passed to
        // requestLocationUpdates, so the check matches what is actually requested.
        ArrayList<LocationRequest> requestList = new ArrayList<>();
        requestList.add(mLocationRequest);
        mLocationSettingsRequest = new LocationSettingsRequest.Builder().addAllLocationRequests(requestList).build();
    }

    /**
     * Location updates start only when both fine location and camera are granted.
     */
    public void startLocationButtonClick() {
        Dexter.withActivity(TransferImageCaptureActivity.this)
                .withPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        // A permanent denial opens the app's settings page. Since not all
                        // permissions are granted, the else branch below also dismisses the
                        // progress dialog.
                        if (report.isAnyPermissionPermanentlyDenied()) {
                            openSettings();
                        }
                        if (report.areAllPermissionsGranted()) {
                            startLocationUpdates();
                        } else {
                            progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // Continues straight to the system prompt without showing a rationale of
                        // its own.
                        token.continuePermissionRequest();
                    }
                }).withErrorListener(TransferImageErrorListener.instance).onSameThread().check();
    }

    private void openSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The settings page opened is the one for the hard-coded package name "com.tcs.stms".
        intent.setData(Uri.fromParts("package", "com.tcs.stms", null));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void startLocationUpdates() {
        Task<LocationSettingsResponse> task = mSettingsClient.checkLocationSettings(mLocationSettingsRequest);
        task.addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
            @SuppressLint("MissingPermission")
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                // The success listener runs on the main thread, so Looper.myLooper() delivers
                // fixes to the callback there.
                mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback, Looper.myLooper());
                // Does nothing while mCurrentLocation is null, which is the case after each dialog
                // choice.
                updateLocationUI();
            }
        });
        task.addOnFailureListener(this, new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                progressDialog.dismiss();
                // RESOLUTION_REQUIRED means the system can show its own dialog to change location
                // settings. Any other status only gets the alert.
                if (((ApiException) e).getStatusCode() == CommonStatusCodes.RESOLUTION_REQUIRED) {
                    try {
                        ((ResolvableApiException) e).startResolutionForResult(TransferImageCaptureActivity.this, REQUEST_CHECK_SETTINGS);
                    } catch (IntentSender.SendIntentException sie) {
                    }
                } else {
                    AlertUser("Location settings are inadequate, and cannot be fixed here. Fix in Settings.");
                }
            }
        });
    }

    /**
     * Each fix shows its accuracy; once it is below the permitted accuracy the updates stop and the
     * capture dialog opens.
     */
    private void updateLocationUI() {
        if (mCurrentLocation != null) {
            progressDialog.setMessage("Please wait...accuracy is " + mCurrentLocation.getAccuracy() + " meters");
            progressDialog.show();
            // Strict less-than: if the permitted accuracy were 20, a 25.0 m fix only refreshes the
            // message, 12.5 m stops updates, and exactly 20 keeps waiting.
            if (mCurrentLocation.getAccuracy() < Common.getPermissibleAccuracyForPhoto()) {
                // Updates are removed before the dialog opens, so no further fix can replace the
                // one the user is asked about.
                mFusedLocationClient.removeLocationUpdates(mLocationCallback);
                showDialog();
            }
        }
    }

    public void showDialog() {
        // The shared instance may still be up from an earlier round; it is closed before being
        // reconfigured.
        if (alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        alertDialog.setCancelable(false);
        alertDialog.setTitle(R.string.app_name);
        alertDialog.setMessage("Accuracy has reached" + mCurrentLocation.getAccuracy() + "meters, do you want to capture?");
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Capture", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                progressDialog.dismiss();
                // The geotag is copied into Common before mCurrentLocation is cleared;
                // handleSubmitButton reads it from Common, not from the location.
                Common.setLatitude(String.valueOf(mCurrentLocation.getLatitude()));
                Common.setLongitude(String.valueOf(mCurrentLocation.getLongitude()));
                Common.setAcc(String.valueOf(mCurrentLocation.getAccuracy()));
                mCurrentLocation = null;
                handlePhotoButton();
            }
        });
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Try for more accuracy", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                progressDialog.dismiss();
                mCurrentLocation = null;
                // Runs the permission and settings checks again and requests fresh updates,
                // because updates were removed when the dialog opened.
                startLocationButtonClick();
            }
        });
        alertDialog.show();
    }

    /**
     * The camera writes the full-size photo into a DCIM file handed over through the FileProvider.
     */
    private void handlePhotoButton() {
        // The name comes from hour, minute and second only; a photo taken at 14:05:09 gets a name
        // starting "JPEG_140509".
        imageFileName = "JPEG_" + new SimpleDateFormat("HHmmss").format(new Date()) + "_Ixtevo.jpg";
        file1 = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), imageFileName);
        try {
            file1.getParentFile().mkdirs();
            // Creates an empty file so the FileProvider URI points at an existing file. An
            // IOException is only printed and the camera still launches.
            file1.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The authority string has to match a provider declared in the app manifest, or
        // getUriForFile throws.
        Uri photoURI = FileProvider.getUriForFile(this, "com.tcs.stms.provider", file1);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
        // Lets the camera app write the photo through the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, 50);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed capture changes nothing: submit keeps its previous visibility and
        // earlier photo data stays.
        if (requestCode == 50 && resultCode == RESULT_OK) {
            try {
                Bitmap myBitmap = BitmapFactory.decodeFile(file1.getAbsolutePath());
                // A missing tag reads as 0, and any value other than the three rotations (a
                // mirrored one, say) leaves the matrix as identity.
                int orientation = new ExifInterface(file1.getAbsolutePath()).getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
                Matrix matrix = new Matrix();
                if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                    matrix.postRotate(90);
                } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                    matrix.postRotate(180);
                } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                    matrix.postRotate(270);
                }
                // Applies the rotation; for 90 degrees a 4000x3000 bitmap becomes 3000x4000 before
                // scaling.
                myBitmap = Bitmap.createBitmap(myBitmap, 0, 0, myBitmap.getWidth(), myBitmap.getHeight(), matrix, true);
                // Stretched to 600x840 as in the other EntryOrder photo screen.
                Bitmap scaledBitmap = Bitmap.createScaledBitmap(myBitmap, 600, 840, false);
                captureImage.setImageBitmap(scaledBitmap);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // JPEG at quality 100. Base64.DEFAULT wraps lines every 76 characters, which JSON
                // escapes as "\n" and the submit step strips.
                scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                imageStringFormat = Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);
                submit.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
                AlertUser("Please try again...");
            }
        }
    }

    /**
     * Sends the TEO with the materials added for the school and the photo with its geotag, under the
     * Module of the school look-up in TransferDetailsActivity (the code names no other for the TEO).
     */
    public void handleSubmitButton() {
        // The same endpoint serves several operations; the Module field selects this one.
        String url = ApiHelper.buildUrl(new StringBuilder(), "ValidateFEDetails");
        // ApiHelper receives the progress dialog here, and its message is set right after.
        JSONObject jsonObject = ApiHelper.createJsonObject(progressDialog);
        progressDialog.setMessage("Please wait....");
        try {
            jsonObject.put("User_Name", Common.getUserName());
            jsonObject.put("Version", Common.getVersion());
            jsonObject.put("SCH_Phase", Common.getPhase());
            jsonObject.put("Module", "TRANSFER ENTRY DETAILS");
            jsonObject.put("UDISE_Code", schoolId);
            // TEO number, date and Phase are read again from the launching intent rather than from
            // fields.
            jsonObject.put("TEO_NUMBER", getIntent().getStringExtra("TEONo"));
            jsonObject.put("TEO_DATE", getIntent().getStringExtra("TEODate"));
            jsonObject.put("Phase", getIntent().getStringExtra("Phase"));

            // Rows of getTEODetails: 1 name, 3 rate, 4 type, 6 units, 7 supplier, 9 sub category
            // code, 10 entered quantity, 11 entered amount, 13 name given for "Others".
            JSONArray materials = new JSONArray();
            // Only rows flagged "S" are sent. With none, an empty materials array still goes out.
            ArrayList<ArrayList<String>> rows = masterDB.getTEODetails(schoolId, "S");
            // Each row must hold at least 14 columns, since index 13 is read.
            for (int i = 0; i < rows.size(); i++) {
                JSONObject material = new JSONObject();
                material.put("MATERIAL_NAME", rows.get(i).get(1));
                material.put("PURCHASED_TYPE", rows.get(i).get(4));
                material.put("QUANTITY", rows.get(i).get(10));
                material.put("RATE", rows.get(i).get(3));
                material.put("UNITS", rows.get(i).get(6));
                material.put("AMOUNT", rows.get(i).get(11));
                material.put("SUPPLIER_NAME", rows.get(i).get(7));
                material.put("SUB_CATEGORY_CODE", rows.get(i).get(9));
                material.put("OTHERS_NAME", rows.get(i).get(13));
                materials.put(material);
            }
            jsonObject.put("TEO_Submission_School_Material_Details", materials);

            // The image array always holds exactly one entry. Submit is visible only after
            // encoding, so imageStringFormat is set by then.
            JSONArray images = new JSONArray();
            JSONObject image = new JSONObject();
            image.put("Image", imageStringFormat);
            image.put("ImagePath", imageFileName);
            image.put("Latitude", Common.getLatitude());
            image.put("Longitude", Common.getLongitude());
            image.put("Accuracy", Common.getAcc());
            images.put(image);
            jsonObject.put("TEO_Submission_School_Image_Details", images);

            // Same clean-up as the fund receipt: plain slashes and one unbroken Base64 string.
            final String requestBody = jsonObject.toString().replace("\\/", "/").replace("\\n", "");
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    progressDialog.dismiss();
                    parseJsonData(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialog.dismiss();
                    AlertUser(getResources().getString(R.string.server_error));
                }
            }) {
                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }

                @Override
                public byte[] getBody() throws AuthFailureError {
                    try {
                        return requestBody.getBytes("utf-8");
                    } catch (UnsupportedEncodingException uee) {
                        VolleyLog.e("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
                        return null;
                    }
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    return ApiHelper.headerMap("Content-Type", "application/json; charset=utf-8");
                }
            };
            // First attempt waits 20000 ms. The single retry grows that timeout by the 1.0
            // multiplier to 40000 ms.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
            RequestSingleton.getInstance(this).addToRequestQueue(stringRequest);
        } catch (JSONException e) {
            e.printStackTrace();
            progressDialog.dismiss();
            AlertUser(getResources().getString(R.string.server_exception));
        }
    }

    /**
     * "200" returns to EntryOrderDashboard; any other code only shows Status.
     */
    private void parseJsonData(String response) {
        try {
            JSONObject json = new JSONObject(response);
            // An empty object shows nothing; the progress dialog was already dismissed in
            // onResponse.
            if (json.length() > 0) {
                String status = json.optString("Status");
                // The code is compared as text and ignoring case, so a numeric 200 read through
                // optString also matches.
                if (json.optString("Response_Code").equalsIgnoreCase("200")) {
                    Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    final Dialog dialog = new CustomAlert().showAlertDialog(TransferImageCaptureActivity.this, typeface, status);
                    ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
                    ImageView no = (ImageView) dialog.findViewById(R.id.no);
                    no.setVisibility(View.GONE);
                    yes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            Intent intent = new Intent(TransferImageCaptureActivity.this, EntryOrderDashboard.class);
                            // If the dashboard is already in the back stack, the activities above
                            // it, this one included, are cleared.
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

    public void AlertUser(String message) {
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
        final Dialog dialog = new CustomAlert().showAlertDialog(TransferImageCaptureActivity.this, typeface, message);
        ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
        ImageView no = (ImageView) dialog.findViewById(R.id.no);
        // Error alerts show only the "no" image as a close button, mirroring the success dialog
        // that shows only "yes".
        yes.setVisibility(View.GONE);
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
}
