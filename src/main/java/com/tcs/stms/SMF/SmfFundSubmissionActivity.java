/*
 * Collects one geotagged photo for each fund component of an estimation and submits the fund
 * details with those photos to a server. onCreate reduces Common's module details to a list of
 * components and shows it in a RecyclerView. Tapping a row's image records its position and starts
 * a chain: a permission request, a location settings check, location updates until a fix is
 * accurate enough, then a camera capture into a file under DCIM. onActivityResult rotates, scales
 * and Base64-encodes the photo and stores it, with the coordinates, on the tapped component. The
 * submit button needs a photo for every listed component and a network connection; it then POSTs
 * one JSON document and, on a 200 response code, posts to the returned acknowledge link and opens
 * the SMF dashboard.
 */
package com.tcs.stms.SMF;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.StatFs;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.tcs.stms.R;
import com.tcs.stms.helper.Common;
import com.tcs.stms.helper.CustomAlert;
import com.tcs.stms.helper.RequestSingleton;
import com.tcs.stms.model.SMFFundDetail;
import com.tcs.stms.model.SMFModuleDetail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import app.support.ContextHelper;

/**
 * Screen state is split between fields here and the static Common helper. Coordinates pass through
 * Common before they are copied into latitude, longitude and accuracy, and the module list is read
 * from Common when the activity is created.
 */
public class SmfFundSubmissionActivity extends AppCompatActivity {
    public static final int DEFAULT_ZERO = 0;
    private TextView header, schoolName, schoolType, amount;
    /**
     * Rebuilt from moduleDetails on every submit and cleared first, so repeated submits never
     * accumulate entries.
     */
    private List<SMFFundDetail> submissionDetails;
    private Button submit;
    public DataAdapter adapter;
    private String estimationId;
    /**
     * Full component list taken from Common. Every entry, not only the photographed ones, is sent
     * in SMF_Fund_Details.
     */
    private List<SMFModuleDetail> moduleDetails;
    private RecyclerView listView;
    public Uri outputFileUri;
    private ProgressDialog progressDialog;
    public File folder;
    /**
     * Target file of the current camera capture. onActivityResult reads the photo back from it,
     * and its path survives activity recreation through onSaveInstanceState.
     */
    public File file1;
    /**
     * Holds the first entry of each run of equal component ids with a positive amount. Each entry
     * receives the Base64 photo and the coordinates, and this list backs the RecyclerView rows and
     * SMF_Images.
     */
    private List<SMFModuleDetail> moduleDetailList;
    private int MAX_IMAGE_SIZE = 20000;
    private String imageFileName;
    /**
     * Base64 text of the last processed photo. It is reset to empty when the camera is cancelled.
     */
    private String imageStringFormat;

    /** Free space on the external storage, in megabytes. */
    @TargetApi(18)
    public static long getFreeSpace() {
        // Available blocks times block size gives bytes, and dividing by 1024*1024 gives whole
        // megabytes. For example, 2,000,000 free blocks of 4096 bytes make 8,192,000,000 bytes,
        // which is 7812 after integer division. A missing storage path yields 0, which
        // handlePhotoButton treats as full storage.
        StatFs stat;
        if (Environment.getExternalStorageDirectory() != null && Environment.getExternalStorageDirectory().getPath() != null) {
            stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
            return stat.getAvailableBlocksLong() * stat.getBlockSizeLong() / (1024 * 1024);
        }else
            return 0;

    }

    /**
     * Runs only after an accurate fix. It prepares a fresh file under DCIM/IxtevoImages and asks
     * a camera app to write the full-size photo there.
     */
    private void handlePhotoButton(){
        // The name uses an HHmmss stamp, so a capture at 14:03:07 writes JPEG_140307_Ixtevo.jpg.
        // The same time on another day gives the same name, but the folder is emptied before each
        // capture.
        imageFileName = "";
        SimpleDateFormat timeStampFormat = new SimpleDateFormat("HHmmss");
        String timeStamp = timeStampFormat.format(new Date());
        imageFileName = "JPEG_" + timeStamp + "_Ixtevo.jpg";
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // Free space is counted in megabytes, so 5 MB or less counts as full. This includes
            // the 0 returned when the storage path is missing.
            float stogeLeft=getFreeSpace();
            if (5>=stogeLeft){
                new AlertDialog.Builder(SmfFundSubmissionActivity.this).setCancelable(false)
                        .setMessage("Not enough space,delete some items and try again..")
                        .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Request code 0 has no case in onActivityResult, so returning
                                // from the storage settings does nothing more.
                                startActivityForResult(new Intent(Settings.ACTION_MEMORY_CARD_SETTINGS), 0);
                            }
                        }).show();

            }else {
                // Every file already in the folder is deleted, leaving only the photo being taken.
                // Older photos are not read again, because each processed photo is kept as Base64
                // text on its component.
                folder = new File(Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DCIM) + "/IxtevoImages");
                if (folder.isDirectory()) {
                    String[] children = folder.list();
                    for (int i = 0; i < children.length; i++) {
                        new File(folder, children[i]).delete();
                    }
                }
                if (!folder.exists()) {
                    folder.mkdirs();
                }
                file1 = new File(Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DCIM) + "/IxtevoImages",
                        imageFileName);
                // If the empty file cannot be created, the user is alerted and the camera is never
                // launched.
                if (!file1.exists()) {
                    try {
                        file1.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                        AlertUser("Unable to save the photo, please try again");
                        return;
                    }
                }
                // getUriForFile throws IllegalArgumentException when no FileProvider is declared
                // with this authority. The content URI lets the camera app write into file1
                // without direct file access.
                outputFileUri = FileProvider.getUriForFile(this,
                        "com.tcs.stms.provider", file1);
                // The camera opens only while CAMERA is granted. EXTRA_OUTPUT makes the camera
                // write the full-size image to file1, and request code 50 sends the result to the
                // photo branch of onActivityResult.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivityForResult(intent, 50);
                } else {
                    AlertUser("Please Enable the Camera Permission");
                }
            }
        }else {
            // When external storage is not mounted, the user sees the same low-space message, but
            // OK only closes the dialog.
            new AlertDialog.Builder(SmfFundSubmissionActivity.this).setCancelable(false)
                    .setMessage("Not enough space,delete some items and try again..")
                    .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).show();
        }
    }
    /**
     * Sends an empty JSON object ({}) as a POST to the acknowledge link that parseJson1 passes in.
     * The response body is ignored; only failures reach the user.
     */
    private void hitFile(final String url) {
        progressDialog.show();
        JSONObject object = new JSONObject();
        try {
            final String mRequestBody = object.toString();
            ContextHelper.prepare(SmfFundSubmissionActivity.this);
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // The isFinishing check avoids touching the dialog of an activity that
                            // is closing. parseJson1 starts the dashboard right after calling this
                            // method, so the response may arrive while this screen is going away.
                            if (progressDialog != null && !isFinishing() && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    if (progressDialog != null && !isFinishing() && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // A failed acknowledge post shows a single-button alert. The no image is
                    // hidden, and yes only closes it.
                    Typeface face = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    final Dialog dialog1 = new CustomAlert().showAlertDialog(SmfFundSubmissionActivity.this, face, "Submitting failed!Please try again");
                    ImageView yes = (ImageView) dialog1.findViewById(R.id.yes);
                    ImageView no = (ImageView) dialog1.findViewById(R.id.no);

                    no.setVisibility(View.GONE);
                    yes.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            dialog1.dismiss();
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
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Content-Type", "application/json; charset=utf-8");
                    return headers;
                }
                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }

            };
            // Uses a 20-second timeout with one retry. Volley grows the timeout by the backoff
            // multiplier (1), so the retry waits 40 seconds.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                    20000,
                    1,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RequestSingleton.getInstance(SmfFundSubmissionActivity.this).addToRequestQueue(stringRequest);

        } catch (Exception ex) {
            // Failures while building the request, before it is queued, close the progress dialog
            // and show the server exception text.
            ex.printStackTrace();
            progressDialog.dismiss();
            Typeface face = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
            final Dialog dialog1 = new CustomAlert().showAlertDialog(SmfFundSubmissionActivity.this, face, getResources().getString(R.string.server_exception));
            ImageView yes = (ImageView) dialog1.findViewById(R.id.yes);
            ImageView no = (ImageView) dialog1.findViewById(R.id.no);

            no.setVisibility(View.GONE);
            yes.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    dialog1.dismiss();
                }
            });
        }
    }
    /** Code for GPS*/
    private FusedLocationProviderClient mFusedLocationClient;

    // Request code for resolving the location settings.
    private static final int REQUEST_CHECK_SETTINGS = 100;

    /**
     * Tracks the status of the location updates request.
     */
    private Boolean mRequestingLocationUpdates = false;


    // Location update intervals in milliseconds
    private static final long UPDATE_INTERVAL_IN_MILLISECONDS = 10000;
    /**
     * Updates are requested every 10 s, but may arrive every 5 s when other clients drive the
     * provider faster.
     */
    private static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS = UPDATE_INTERVAL_IN_MILLISECONDS / 2;

    private SettingsClient mSettingsClient;
    private LocationRequest mLocationRequest;
    private LocationSettingsRequest mLocationSettingsRequest;
    private LocationCallback mLocationCallback;
    private Location mCurrentLocation;

    /**
     * Must run before any location call. It creates the clients, the callback and the settings
     * request that startLocationUpdates and stopLocationUpdates use; onCreate calls it before
     * restoring state and building the list.
     */
    private void init() {
        // Initialize the FusedLocationProviderClient.
        mFusedLocationClient = new FusedLocationProviderClient(SmfFundSubmissionActivity.this);
        mSettingsClient = new SettingsClient(this);
        // Each delivered batch keeps only its newest fix, and updateLocationUI then runs the
        // accuracy test on it.
        mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(@NonNull LocationResult locationResult) {
                super.onLocationResult(locationResult);

                    mCurrentLocation = locationResult.getLastLocation();
                    updateLocationUI();
                    }
        };

        mRequestingLocationUpdates = false;

        // High accuracy uses GPS where available, which the accuracy threshold in updateLocationUI
        // relies on to be reached at all.
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);
        mLocationRequest.setFastestInterval(FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        List<LocationRequest> locationRequests = new ArrayList<>();
        if (mLocationRequest != null) {
            locationRequests.add(mLocationRequest);
        }
        // Built once from the single request and reused for every settings check in
        // startLocationUpdates.
        mLocationSettingsRequest = new LocationSettingsRequest.Builder().addAllLocationRequests(locationRequests).build();
    }

    /**
     * Opens this app's system detail page so the user can grant permissions that were permanently
     * denied. Capture does not resume on return; the user taps the row image again.
     */
    private void openSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package",
                "com.tcs.stms", null);
        intent.setData(uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Handles the submit response. The progress dialog is closed first, so every outcome ends it.
     * An empty object shows nothing more, and unparsable text shows the server exception alert.
     */
    private void parseJson1(String response) {
        try {
            progressDialog.dismiss();
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.length() > 0) {
                final String status = jsonObject.optString("Status");
                final String Role = jsonObject.optString("Role");
                final String responseCode = jsonObject.optString("Response_Code");
                final String url=jsonObject.optString("AcknowledgeLink");
                // Response_Code is compared as text. optString turns a numeric 200 into "200", so
                // both forms match.
                if (responseCode.equalsIgnoreCase("200")) {
                    Typeface face = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    final Dialog dialog = new CustomAlert().showAlertDialog(SmfFundSubmissionActivity.this, face, status);
                    ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
                    ImageView no = (ImageView) dialog.findViewById(R.id.no);

                    no.setVisibility(View.GONE);
                    yes.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            // Spaces are stripped before posting, so a value such as "ack link 1"
                            // becomes "acklink1". The dashboard then starts without waiting for
                            // the acknowledge response.
                            String imgPath=url.replace(" ","");
                          hitFile(imgPath);
                            // If a dashboard is already in the back stack, CLEAR_TOP returns to it
                            // and closes the activities above it.
                            Intent intent = new Intent(SmfFundSubmissionActivity.this, SMFDashboard.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                    });
                } else {
                    Typeface face = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    final Dialog dialog = new CustomAlert().showAlertDialog(SmfFundSubmissionActivity.this, face, status);
                    ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
                    ImageView no = (ImageView) dialog.findViewById(R.id.no);
                    yes.setVisibility(View.GONE);
                    no.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();

                        }
                    });

                }
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
            AlertUser(getResources().getString(R.string.server_exception));
        }
    }

    /**
     * Rotates about the origin, and createBitmap shifts the result so the whole rotated image
     * fits. For example, a 3000x4000 bitmap rotated by 90 becomes 4000x3000. Filtering smooths the
     * resampled pixels.
     */
    public static Bitmap rotateImage(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * Scales each axis separately to the exact size wanted, so the aspect ratio is not kept. A
     * 3000x4000 photo scaled to 600x840 uses factors 0.2 and 0.21.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int wantedWidth, int wantedHeight) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix m = new Matrix();
        m.postScale((float) wantedWidth / width, (float) wantedHeight / height);
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, m, false);
    }

    @SuppressLint("MissingPermission")
    private void startLocationUpdates() {
        // Checks the device location settings against the high-accuracy request before any updates
        // are requested. The result arrives asynchronously on one of the two listeners, which are
        // bound to this activity's lifecycle.
        Task<LocationSettingsResponse> task = mSettingsClient.checkLocationSettings(mLocationSettingsRequest);
        task.addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            @SuppressLint("MissingPermission")
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                // These activity-bound listeners run on the main thread, so Looper.myLooper()
                // delivers fixes there, and the callback can update the progress dialog directly.
                mFusedLocationClient.requestLocationUpdates(mLocationRequest,
                        mLocationCallback, Looper.myLooper());
                // This call can act only on a fix kept from before. After each capture the fix is
                // cleared to null, so here it normally does nothing and the callback drives the
                // flow.
                updateLocationUI();
            }
        });
        task.addOnFailureListener(this, new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                // The waiting dialog closes on any failure, so the user can tap the image again
                // after fixing settings.
                final int statusCode = ((ApiException) e).getStatusCode();
                progressDialog.dismiss();
                switch (statusCode) {
                    // Resolvable settings show the system dialog. Acceptance returns through
                    // REQUEST_CHECK_SETTINGS and starts this method again.
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:

                        try {
                            // Show the dialog by calling startResolutionForResult(), and check the result
                            // in onActivityResult().
                            ResolvableApiException rae = (ResolvableApiException) e;
                            // The result comes back to onActivityResult as REQUEST_CHECK_SETTINGS,
                            // which calls this method again to recheck settings if it was accepted.
                            rae.startResolutionForResult(SmfFundSubmissionActivity.this, REQUEST_CHECK_SETTINGS);
                        } catch (IntentSender.SendIntentException sie) {
                        }
                        break;
                    // Settings that cannot be changed from the app end the chain with an alert,
                    // and no updates are requested.
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        String errorMessage = "Location settings are inadequate, and cannot be " +
                                "fixed here. Fix in Settings.";
                       AlertUser(errorMessage);
                }
            }
        });
    }

    /**
     * Shows the current accuracy and starts the photo capture once it is good enough.
     */
    private void updateLocationUI() {
        // The fix is null until the first location arrives, and again after each capture, so calls
        // without a fresh fix do nothing.
        if (mCurrentLocation != null) {
            String message = Double.toString(mCurrentLocation
                    .getAccuracy());
            progressDialog.setCancelable(false);
            // Each fix rewrites the waiting message, for example "Please wait...accuracy is 35.0
            // meters".
            progressDialog.setMessage("Please wait...accuracy is " + message + " meters");
            progressDialog.show();

            // The accuracy must be strictly below the permitted value. If that value were 20, a
            // fix of 12.5 m would proceed while 20.0 m would keep waiting.
            if (mCurrentLocation.getAccuracy() < Common.getPermissibleAccuracyForPhoto()) {
                // Coordinates go through Common first and are then copied into the fields that
                // onActivityResult attaches to the photo.
                Common.setLatitude(String.valueOf(mCurrentLocation.getLatitude()));
                Common.setLongitude(String.valueOf(mCurrentLocation.getLongitude()));
                Common.setAcc(String.valueOf(mCurrentLocation.getAccuracy()));


                if (Common.getLatitude() != null && Common.getLongitude() != null
                        && String.valueOf(Common.getPermissibleAccuracyForPhoto()) != null) {
                    if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
                        progressDialog.dismiss();
                    }
                    // Updates stop before the camera opens, so later fixes cannot start a second
                    // capture.
                    stopLocationButtonClick();
                    latitude=Common.getLatitude();
                    longitude=Common.getLongitude();
                    accuracy=Common.getAcc();
                    handlePhotoButton();
                } else {
                    new android.app.AlertDialog.Builder(SmfFundSubmissionActivity.this).setCancelable(false).setTitle(R.string.app_name)
                            .setMessage("Geo Coordinates are not captured")
                            .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).show();
                }
                // Clearing the fix stops the next successful settings check from reusing it. The
                // second stop call repeats the removal on the success path and also covers the
                // alert path.
                mCurrentLocation = null;
                stopLocationButtonClick();


            }

        }
    }

    /**
     * Blocks submit at the first listed component whose image is still empty and names that
     * component. An empty list passes.
     */
    private boolean validate() {
        if (moduleDetailList.size()!=0){
            for (int i = 0; i < moduleDetailList.size(); i++) {
                if (moduleDetailList.get(i).getImage().equals("")) {
                    AlertUser("Please capture image for "+moduleDetailList.get(i).getComponentName());
                    return false;
                }
            }
        }
        return true;
    }
    /**
     * Shows a single-button alert in the custom dialog layout. The no image is hidden, and yes
     * closes the dialog.
     */
    public void AlertUser(String message) {
        Typeface face = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
        final Dialog dialog = new CustomAlert().showAlertDialog(SmfFundSubmissionActivity.this, face, message);
        ImageView yes = dialog.findViewById(R.id.yes);
        ImageView no = dialog.findViewById(R.id.no);

        no.setVisibility(View.GONE);
        yes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Reverses encodeImage to draw row thumbnails. Invalid Base64 throws IllegalArgumentException,
     * which is caught here and gives null. decodeByteArray also returns null for bytes that are
     * not an image.
     */
    public Bitmap StringToBitMap(String encodedString) {
        try {
            byte[] encodeByte = Base64.decode(encodedString, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
            return bitmap;
        } catch (Exception e) {
            e.getMessage();
            return null;
        }
    }

    /**
     * DEFAULT flags insert a line break every 76 characters. handleSubmitButton later removes the
     * resulting \n escapes from the JSON text.
     */
    public String encodeImage(byte[] imageByteArray) {
        return Base64.encodeToString(imageByteArray, Base64.DEFAULT);
    }
    public void handleSubmitButton() {
        progressDialog.setMessage("Submitting data..");
        progressDialog.show();
        // The endpoint is appended to Common's base URL, so the base must end with a path
        // separator.
        String url = Common.getUrl() + "ValidateFEDetails";
        JSONObject object = new JSONObject();
        try {
            object.put("User_Name", Common.getUserName());
            object.put("Version", Common.getVersion());
            object.put("SCH_Phase", Common.getSchPhase());
            object.put("Est_ID", estimationId);
            object.put("Module", "SAVE SMF FUND DETAILS");
            // Clearing first keeps one fund entry per module detail, however often submit is
            // pressed.
            submissionDetails.clear();

            for (int i = 0; i < moduleDetails.size(); i++) {
                SMFFundDetail dataModel = new SMFFundDetail();
                    dataModel.setSchoolID(moduleDetails.get(i).getSchoolId());
                    dataModel.setSchCategory(moduleDetails.get(i).getSchCategory());
                    dataModel.setComponentId(moduleDetails.get(i).getComponentId());
                    dataModel.setSubComponentId(moduleDetails.get(i).getSubComponentId());
                    dataModel.setSubCategoryId(moduleDetails.get(i).getSubCategoryId());
                    // Null or empty amounts and quantities are sent as "0", so both keys always
                    // carry a value.
                    if (moduleDetails.get(i).getAmount() != null && !moduleDetails.get(i).getAmount().equals("")) {
                        dataModel.setAmount(moduleDetails.get(i).getAmount());
                    } else {
                        dataModel.setAmount("0");
                    }

                    if (moduleDetails.get(i).getQuantity() != null && !moduleDetails.get(i).getQuantity().equals("")) {
                        dataModel.setQuantity(moduleDetails.get(i).getQuantity());
                    } else {
                        dataModel.setQuantity("0");
                    }

                    // Remarks and the others flag are copied only for entries marked as others.
                    // Other entries keep the model's defaults.
                    if (moduleDetails.get(i).getOthers()) {
                        dataModel.setOtherRemarks(moduleDetails.get(i).getOtherRemarks());
                        dataModel.setOthers(true);
                    }

                dataModel.setImagePath(moduleDetails.get(i).getImagePath());
                submissionDetails.add(dataModel);
                }
            JSONArray array = new JSONArray();
            for (int i = 0; i < submissionDetails.size(); i++) {
                JSONObject innerObject = new JSONObject();
                innerObject.put("School_ID", submissionDetails.get(i).getSchoolID());
                innerObject.put("Sch_Category", submissionDetails.get(i).getSchCategory());
                innerObject.put("ComponentId", submissionDetails.get(i).getComponentId());
                innerObject.put("SubComponentId", submissionDetails.get(i).getSubComponentId());
                innerObject.put("SubCategoryId", submissionDetails.get(i).getSubCategoryId());
                innerObject.put("Amount", submissionDetails.get(i).getAmount());
                innerObject.put("Quantity", submissionDetails.get(i).getQuantity());
                innerObject.put("ImagePath", submissionDetails.get(i).getImagePath());
                // OtherRemarks appears only in entries whose others flag is set, so the server
                // must treat the key as optional.
                if (submissionDetails.get(i).getOthers()){
                    innerObject.put("OtherRemarks", submissionDetails.get(i).getOtherRemarks());
                }
                array.put(innerObject);
            }
            object.put("SMF_Fund_Details", array);

            // Built from moduleDetailList, one image object per listed component. Each object
            // carries its Base64 photo with the latitude, longitude and accuracy captured for it.
            JSONArray imageArray = new JSONArray();
            for (int i = 0; i < moduleDetailList.size(); i++) {
                JSONObject innerObject = new JSONObject();
                innerObject.put("School_ID", moduleDetailList.get(i).getSchoolId());
                innerObject.put("ComponentId", moduleDetailList.get(i).getComponentId());
                innerObject.put("ImagePath", moduleDetailList.get(i).getImage());
                innerObject.put("Lattitude", moduleDetailList.get(i).getLatitude());
                innerObject.put("Longitude", moduleDetailList.get(i).getLongitude());
                innerObject.put("Accuracy", moduleDetailList.get(i).getAccuracy());
                imageArray.put(innerObject);
            }
            object.put("SMF_Images", imageArray);
            // JSONObject.toString writes "/" as "\/" and writes line breaks inside the Base64 text
            // as "\n". Both replacements act on the finished JSON text, so images arrive as
            // unbroken Base64 and paths keep plain slashes. They also change any other value
            // containing those sequences.
            final String mRequestBody = object.toString().replace("\\/", "/").replace("\\n", "");
            ContextHelper.prepare(SmfFundSubmissionActivity.this);
            // Request a string response from the provided URL
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            parseJson1(response);

                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network or server failure leaves all photos and entries in place, so
                    // submit can simply be pressed again.
                    progressDialog.dismiss();
                    Typeface face = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    final Dialog dialog1 = new CustomAlert().showAlertDialog(SmfFundSubmissionActivity.this, face, "Server Error");
                    ImageView yes = (ImageView) dialog1.findViewById(R.id.yes);
                    ImageView no = (ImageView) dialog1.findViewById(R.id.no);
                    no.setVisibility(View.GONE);
                    yes.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            dialog1.dismiss();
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
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };
            // Same policy as hitFile: a 20 s timeout, one retry, and 40 s for the retry.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                    20000,
                    1,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RequestSingleton.getInstance(SmfFundSubmissionActivity.this).addToRequestQueue(stringRequest);
        } catch (JSONException ex) {
            // A JSON building failure shows the connection message with only the no button. No
            // request is sent.
            progressDialog.dismiss();
            Typeface face = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
            final Dialog dialog = new CustomAlert().showAlertDialog(SmfFundSubmissionActivity.this, face, "Something went wrong while establishing connection with serverd");
            ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
            ImageView no = (ImageView) dialog.findViewById(R.id.no);
            yes.setVisibility(View.GONE);
            no.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            ex.printStackTrace();
        }
    }
    private String latitude;
    private String longitude;
    private String accuracy;
    /**
     * Binds the component list to rows. Each row shows the component name and either its captured
     * photo or a camera icon.
     */
    public class DataAdapter extends RecyclerView.Adapter<DataAdapter.MyViewHolder> {
        public List<SMFModuleDetail> moduleDetails;
        public Context context;
        public DataAdapter(Context context, List<SMFModuleDetail> moduleDetails) {
            this.context = context;
            this.moduleDetails = moduleDetails;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.dynamic_list_item3, parent, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            // The name comes from the adapter's list and the image from moduleDetailList. Both are
            // the same list, because every construction of this adapter passes moduleDetailList.
            holder.component.setText(moduleDetails.get(position).getComponentName());
            holder.component.setVisibility(View.VISIBLE);
            holder.imageLayout.setVisibility(View.VISIBLE);
            // A non-empty image is Base64 text from onActivityResult and is decoded for display.
            // An empty one shows the camera icon, prompting a capture.
            if (!moduleDetailList.get(position).getImage().equals("")){
                holder.image.setImageBitmap(StringToBitMap(moduleDetailList.get(position).getImage()));
            }else {
                holder.image.setImageDrawable(context.getResources().getDrawable(R.drawable.camera_icon1));
            }
            // Tapping the image stores the row in selectedPosition, which onActivityResult later
            // uses to place the photo. It then starts the permission, location and camera chain.
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectedPosition=position;
                    progressDialog.setMessage("Please wait while capturing accuracy...");
                    progressDialog.show();
                    startLocationButtonClick();

                }
            });

        }

        @Override
        public int getItemCount() {
            return moduleDetails.size();
        }

        /**
         * Looks up every view in dynamic_list_item3, but onBindViewHolder sets only component,
         * imageLayout and image. The other views keep the state the layout gives them.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView subCategory, component, label, text, textLabel;
            public ImageView image;
            public CardView card;
            public LinearLayout linearLayout, editLayout;
            public LinearLayout radioLayout, radioLayout2, radioLayout3;
            public LinearLayout imageLayout, buttonLayout, textLayout, checkboxLayout, othersLayout,
                    dateLayout;
            public RadioGroup radioGroup,radioGroup3;
            public RadioButton yesRadio, noRadio, radio1, radio2, radio3, radio4;

            public RadioButton hardRadioSoil, sedimentaryRadioSoil, aluvialRadioSoil;
            public TextView labelRadio,labelSpinner, label_radioSoil;
            public RadioGroup radioGroupSoil;
            public EditText value, othersvalue, value2, othersvalue2;
            public TextView dateColumn, textColumn, editColumn, radioColumn;
            public TextView labelImage;
            public Button button;
            public LinearLayout spinnerLayout;
            public Spinner spinner;
            public TextView labelDate, dateValue;
            public CheckBox otherscheck;
            public TextView labelRadio3, otherslabel;

            public MyViewHolder(View itemView) {
                super(itemView);
                subCategory = (TextView) itemView.findViewById(R.id.sub_category);
                component = (TextView) itemView.findViewById(R.id.component);
                label = (TextView) itemView.findViewById(R.id.label);
                value = itemView.findViewById(R.id.edit);
                value2 = itemView.findViewById(R.id.edit0);
                othersvalue2 = itemView.findViewById(R.id.othersvalue0);
                radioGroup = itemView.findViewById(R.id.radioGroup);
                yesRadio = itemView.findViewById(R.id.yesRadio);
                noRadio = itemView.findViewById(R.id.noRadio);
                textLayout = (LinearLayout) itemView.findViewById(R.id.text_layout);
                dateLayout = (LinearLayout) itemView.findViewById(R.id.dateLayout);
                imageLayout = (LinearLayout) itemView.findViewById(R.id.imageLayout);
                labelImage = (TextView) itemView.findViewById(R.id.labelImage);
                image = (ImageView) itemView.findViewById(R.id.image);
                labelDate = (TextView) itemView.findViewById(R.id.datelabel);
                dateValue = itemView.findViewById(R.id.datevalue);

                otherscheck = itemView.findViewById(R.id.others);
                otherslabel = itemView.findViewById(R.id.otherslabel);
                othersvalue = itemView.findViewById(R.id.othersvalue);
                checkboxLayout = (LinearLayout) itemView.findViewById(R.id.checbox_layout);
                othersLayout = (LinearLayout) itemView.findViewById(R.id.others_layout);
                radioLayout = (LinearLayout) itemView.findViewById(R.id.radio_layout);
                labelRadio = itemView.findViewById(R.id.label_radio);
                radioLayout3 = (LinearLayout) itemView.findViewById(R.id.radio_layout3);
                radioGroup3 = itemView.findViewById(R.id.radioGroup1);
                labelRadio3 = itemView.findViewById(R.id.label_radio3);
                radio1 = itemView.findViewById(R.id.radio1);
                radio2 = itemView.findViewById(R.id.radio2);
                radio3 = itemView.findViewById(R.id.radio3);
                radio4 = itemView.findViewById(R.id.radio4);
                linearLayout = (LinearLayout) itemView.findViewById(R.id.linear);
                editLayout = (LinearLayout) itemView.findViewById(R.id.edit_layout);
                textLabel = itemView.findViewById(R.id.textLabel);
                text = itemView.findViewById(R.id.text);
                radioLayout2 = (LinearLayout) itemView.findViewById(R.id.radio_layout2);
                label_radioSoil = itemView.findViewById(R.id.label_radioSoil);
                radioGroupSoil = itemView.findViewById(R.id.radioGroupSoil);
                hardRadioSoil = itemView.findViewById(R.id.hardRadioSoil);
                sedimentaryRadioSoil = itemView.findViewById(R.id.sedimentaryRadioSoil);
                aluvialRadioSoil = itemView.findViewById(R.id.aluvialRadioSoil);
                labelSpinner=itemView.findViewById(R.id.labelSpinner);
                spinner = itemView.findViewById(R.id.spinner);
                button = itemView.findViewById(R.id.button);
                spinnerLayout = (LinearLayout) itemView.findViewById(R.id.spinnerLayout);
                buttonLayout = (LinearLayout) itemView.findViewById(R.id.button_layout);
                editColumn = itemView.findViewById(R.id.editColumn);
                textColumn = itemView.findViewById(R.id.textColumn);
                dateColumn = itemView.findViewById(R.id.dateColumn);
                radioColumn = itemView.findViewById(R.id.radioColumn);
            }
        }
    }

    /**
     * Connected or still connecting both count, so submit can start while a network is coming up.
     * No active network means offline.
     */
    public boolean isConnectedToInternet() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        try {
            // The request code selects the flow: 100 is the location settings dialog and 50 is the
            // camera. Other codes fall through to super only.
            switch (requestCode) {
                // The location settings check runs again only when the user accepted the settings
                // dialog.
                case REQUEST_CHECK_SETTINGS:
                    if (resultCode == RESULT_OK) {
                        startLocationUpdates();
                    }
                    break;
                // The camera wrote the full-size image into file1 through EXTRA_OUTPUT, so the
                // returned intent is not read.
                case 50: {
                    if (resultCode == RESULT_OK) {

                        if (file1.exists()) {
                                Bitmap bitmap = BitmapFactory.decodeFile(file1.getAbsolutePath());
                                // Camera apps often store pixels unrotated and record the turn in
                                // EXIF. The rotation below makes the stored pixels upright; an
                                // undefined or normal orientation keeps the bitmap as decoded.
                                ExifInterface ei = new ExifInterface(file1.getAbsolutePath());
                                int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
                                Bitmap rotatedBitmap = null;
                                switch (orientation) {

                                    case ExifInterface.ORIENTATION_ROTATE_90:
                                        rotatedBitmap = rotateImage(bitmap, 90);
                                        break;

                                    case ExifInterface.ORIENTATION_ROTATE_180:
                                        rotatedBitmap = rotateImage(bitmap, 180);
                                        break;

                                    case ExifInterface.ORIENTATION_ROTATE_270:
                                        rotatedBitmap = rotateImage(bitmap, 270);
                                        break;

                                    default:
                                        rotatedBitmap = bitmap;
                                }

                                // Every photo is forced to about 600x840, whatever its original
                                // shape. Because 600 is less than 840, the width-below-height test
                                // that follows always holds.
                                Bitmap scaledBitmap = scaleBitmap(rotatedBitmap, 600, 840);

                                Calendar c = Calendar.getInstance();
                                SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyy");

                                if (scaledBitmap.getWidth() < scaledBitmap.getHeight()) {

                                    Canvas canvas = new Canvas(scaledBitmap);
                                    canvas.drawBitmap(scaledBitmap, 0, 0, null);
                                    final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
                                    Typeface myTypefaceHeading = paint.getTypeface();
                                    myTypefaceHeading = Typeface.create("Arial", Typeface.NORMAL);
                                    paint.setTypeface(myTypefaceHeading);
                                    paint.setARGB(0xff, 0xff, 0xff, 0xff);

                                    Paint.FontMetrics fm = new Paint.FontMetrics();
                                    Paint paint2 = new Paint(Paint.FILTER_BITMAP_FLAG);

                                    paint2.setARGB(0xff, 0xff, 0x00, 0x00);
                                    paint2.setTextAlign(Paint.Align.CENTER);
                                    paint2.setTextSize(15f);
                                    paint2.setTextSize(15f);

                                    float width1 =(scaledBitmap.getHeight()/100.5f) -2 ;
                                    canvas.translate(width1,scaledBitmap.getHeight());
                                    canvas.rotate(-90);
                                    Drawable d = new BitmapDrawable(getResources(), scaledBitmap);
                                    Bitmap bitmap1 = ((BitmapDrawable) d).getBitmap();
                                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                    // Encoded as JPEG at quality 100 and then as Base64. This
                                    // string is what the row thumbnail decodes and what SMF_Images
                                    // sends.
                                    bitmap1.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                                    byte[] imageByteArray = stream.toByteArray();
                                    imageStringFormat = encodeImage(imageByteArray);
                                    // selectedPosition must still point at the tapped row, which
                                    // is why it is restored from saved state after recreation. An
                                    // out-of-range index throws and lands in the catch below.
                                    moduleDetailList.get(selectedPosition).setImage(imageStringFormat);
                                    moduleDetailList.get(selectedPosition).setLatitude(latitude);
                                    moduleDetailList.get(selectedPosition).setLongitude(longitude);
                                    moduleDetailList.get(selectedPosition).setAccuracy(accuracy);
                                    // A fresh adapter is set so the tapped row redraws with its
                                    // new thumbnail.
                                    adapter = new DataAdapter(SmfFundSubmissionActivity.this, moduleDetailList);
                                    listView.setAdapter(adapter);
                                }

                            }
                    } else {
                        // When the camera is cancelled, only imageStringFormat is cleared. The
                        // component keeps any photo it already had.
                        imageStringFormat = "";
                    }
                    break;
                }
            }
        } catch (
                    Exception e) {
                // Any failure while decoding, reading EXIF or storing the photo shows "Please try
                // again...". The user can tap the row again.
                e.printStackTrace();
                new AlertDialog.Builder(SmfFundSubmissionActivity.this).setCancelable(false).setMessage("Please try again...")
                        .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
            }
            // Runs for every request code, after the cases above and after any caught failure.
            super.onActivityResult(requestCode, resultCode, data);
        }

    public AlertDialog alertDialog;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The camera app may run while this activity is destroyed. Saving the photo path, tapped
        // row and coordinates lets onActivityResult finish the capture in the recreated activity.
        super.onSaveInstanceState(outState);
        if (file1 != null) {
            outState.putString("file1", file1.getAbsolutePath());
        }
        outState.putInt("selectedPosition", selectedPosition);
        outState.putString("latitude", latitude);
        outState.putString("longitude", longitude);
        outState.putString("accuracy", accuracy);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smf_fund_submission);
        alertDialog = new AlertDialog.Builder(this).create();
        moduleDetails = new ArrayList<>();
        moduleDetailList = new ArrayList<>();
        submissionDetails = new ArrayList<>();
        header = findViewById(R.id.header);
        schoolName = findViewById(R.id.schoolName);
        schoolType = findViewById(R.id.schoolType);
        amount = findViewById(R.id.amount);
        submit = findViewById(R.id.submit);
        listView = findViewById(R.id.listview);
        // The Estimation_Id extra is required; without an extras bundle, getExtras() returns null
        // and this line throws.
        estimationId=getIntent().getExtras().getString("Estimation_Id");
        // init runs before state is restored, because later callbacks such as stopLocationUpdates
        // need the clients it creates.
        init();
        if (savedInstanceState != null) {
            String savedPath = savedInstanceState.getString("file1");
            if (savedPath != null) {
                file1 = new File(savedPath);
            }
            // Restores -1 when no row was saved. The coordinates come back as they were when the
            // camera was launched.
            selectedPosition = savedInstanceState.getInt("selectedPosition", -1);
            latitude = savedInstanceState.getString("latitude");
            longitude = savedInstanceState.getString("longitude");
            accuracy = savedInstanceState.getString("accuracy");
        }
        // The list and adapter are built only when Common holds module details. Otherwise the
        // RecyclerView stays without an adapter, and validate passes on the empty list.
        if (Common.getModuleDetails() != null && Common.getModuleDetails().size() > 0) {
            moduleDetails = Common.getModuleDetails();
            for (int i = 0; i < moduleDetails.size(); i++) {
                // Keeps the first entry of each run of equal ComponentId values, if its
                // ComponentAmount is positive. For example, ids A, A, B, A give entries 0, 2 and
                // 3. A non-numeric amount makes parseInt throw NumberFormatException.
                if (i==0){
                    if(Integer.parseInt(moduleDetails.get(i).getComponentAmount())>0){
                        moduleDetailList.add(moduleDetails.get(i));
                    }
                }else{
                    if (!moduleDetails.get(i).getComponentId().equals(moduleDetails.get(i - 1).getComponentId())){
                        if(Integer.parseInt(moduleDetails.get(i).getComponentAmount())>0) {
                            moduleDetailList.add(moduleDetails.get(i));
                        }
                    }
                }
            }
            adapter = new DataAdapter(SmfFundSubmissionActivity.this, moduleDetailList);
            RecyclerView.LayoutManager layoutManager = new
                    LinearLayoutManager(SmfFundSubmissionActivity.this, RecyclerView.VERTICAL, false);
            listView.setLayoutManager(layoutManager);
           listView.setAdapter(adapter);
        }
        // Every location, photo and submit path shows or dismisses this dialog. It is not
        // cancelable, so the user waits until code closes it.
        progressDialog = new ProgressDialog(SmfFundSubmissionActivity.this);
        progressDialog.setMessage("Please wait....");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Photos are checked before the network, so a missing photo is reported even when
                // offline.
                if (validate()) {
                    if (!isConnectedToInternet()){
                        AlertUser("No internet connection...Please turn on the internet");
                    }else{
                        handleSubmitButton();
                    }

                }
            }
        });
    }
    /**
     * Stays -1 until a row image is tapped, and is saved and restored across recreation.
     */
    private int selectedPosition=-1;
    public void showDialog() {
        // Asks whether to capture at the current accuracy. It reads mCurrentLocation, so a fix
        // must be present when it is called. Capture follows the same path as the automatic branch
        // of updateLocationUI, and Try for more accuracy restarts the permission and location
        // chain.
        if (alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        alertDialog.setCancelable(false);
        alertDialog.setTitle(R.string.app_name);
        // The parts are appended without spaces, so a 12.5 m fix reads "Accuracy has
        // reached12.5meters, do you want to capture?".
        StringBuilder builder = new StringBuilder("Accuracy has reached");
        builder.append(mCurrentLocation.getAccuracy());
        builder.append("meters, do you want to capture?");
        alertDialog.setMessage(builder.toString());
        alertDialog.setButton2("Capture", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Common.setLatitude(String.valueOf(mCurrentLocation.getLatitude()));
                Common.setLongitude(String.valueOf(mCurrentLocation.getLongitude()));
                Common.setAcc(String.valueOf(mCurrentLocation.getAccuracy()));
                // Same steps as updateLocationUI: store the coordinates in Common, copy them to
                // the fields, stop updates, then open the camera.
                if (Common.getLatitude() != null && Common.getLongitude() != null
                        && String.valueOf(Common.getPermissibleAccuracyForPhoto()) != null) {
                    progressDialog.dismiss();
                    stopLocationButtonClick();
                    latitude=Common.getLatitude();
                    longitude=Common.getLongitude();
                    accuracy=Common.getAcc();
                    handlePhotoButton();
                } else {
                    new AlertDialog.Builder(SmfFundSubmissionActivity.this).setCancelable(false).setTitle(R.string.app_name)
                            .setMessage("Geo Coordinates are not captured")
                            .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).show();
                }
                // Clearing the fix stops a later settings success from using it. Unlike
                // updateLocationUI, updates are stopped here only on the success branch.
                mCurrentLocation = null;
            }
        });
        // Closes both dialogs and runs the whole permission and settings chain again. Updates were
        // not stopped, so fixes keep arriving.
        alertDialog.setButton("Try for more accuracy", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                progressDialog.dismiss();
                dialog.dismiss();
                alertDialog.dismiss();
                startLocationButtonClick();

            }
        });
       alertDialog.show();
    }

    /**
     * Asks for fine location and camera together through Dexter. The combined report decides
     * whether location updates start.
     */
    public void startLocationButtonClick() {
        // Requesting location and camera permissions using Dexter library
        Dexter.withActivity(this)
                .withPermissions(Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.CAMERA)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
                        // Continues straight to the system prompt without showing an explanation
                        // first.
                        permissionToken.continuePermissionRequest();
                    }

                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        // Permanent denial is checked first. If one permission is permanently
                        // denied and the other granted, the settings page opens instead of
                        // starting location.
                        if (report.isAnyPermissionPermanentlyDenied()) {
                            openSettings();
                        } else if (report.areAllPermissionsGranted()) {
                            mRequestingLocationUpdates = true;
                            startLocationUpdates();
                        } else {
                            // A plain denial closes the waiting dialog, so the user can tap the
                            // image and be asked again.
                            progressDialog.dismiss();
                        }
                    }
                }).withErrorListener(new PermissionRequestErrorListener() {
                    @Override
                    public void onError(DexterError error) {
                    }
                })
                .onSameThread()
                .check();
    }



    @Override
    protected void onDestroy() {
        // Removes the callback so no fix reaches updateLocationUI after the activity is gone.
        mFusedLocationClient.removeLocationUpdates(mLocationCallback);
        super.onDestroy();
    }

    public void stopLocationButtonClick() {
        // Clears the request flag and then removes the callback from the location client.
        mRequestingLocationUpdates = false;
        stopLocationUpdates();
    }

    public void stopLocationUpdates() {
        // Stopping location updates
        mFusedLocationClient.removeLocationUpdates(mLocationCallback) .addOnCompleteListener(this, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {

            }
        });
    }



}
