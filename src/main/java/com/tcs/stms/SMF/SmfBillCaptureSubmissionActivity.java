/*
 * Lets the user photograph each bill component that has an amount, tag each photo with a GPS fix,
 * and post the bill with all components as JSON. onCreate keeps the rows of the "component" extra
 * whose Amount slot is filled and shows them through ComponentAdapter. Tapping a row's image
 * stores selectedPosition and starts a chain: permissions, location settings check, fused location
 * updates, and updateLocationUI, which launches the camera once accuracy is good enough.
 * onActivityResult then encodes the photo and its coordinates into that row. Submit checks every
 * row has a photo and a network exists, then sends the request, and parseJson shows the server's
 * verdict.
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
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.IntentSender;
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
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.StatFs;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import app.permission.smf.SmfBillSubmissionErrorListener;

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
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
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
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import app.util.ApiHelper;
import app.support.ContextHelper;

public class SmfBillCaptureSubmissionActivity extends AppCompatActivity {
    public static final int DEFAULT_INDEX;
    /**
     * Fused updates are asked for every 10 s and accepted no faster than every 5 s; init applies
     * both to mLocationRequest.
     */
    private static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS = 5000L;
    /**
     * Request code for the system location-settings resolution dialog, whose result
     * onActivityResult handles by restarting or abandoning location updates.
     */
    private static final int REQUEST_CHECK_SETTINGS = 100;
    private static final long UPDATE_INTERVAL_IN_MILLISECONDS = 10000L;

    static {
        DEFAULT_INDEX = 0;
    }

    /**
     * Rows shown in the list and sent on submit, each a list of strings read by index: 1
     * ComponentId, 2 display name, 4 Amount, 5 Base64 photo, 6 latitude, 7 longitude, 8 accuracy.
     * Every row needs at least nine entries, since onActivityResult sets slots 5 to 8.
     */
    private ArrayList<ArrayList<String>> componentData = new ArrayList<>();
    /**
     * Full component list from the intent; only rows with a non-empty slot 4 are copied by
     * reference into componentData.
     */
    private ArrayList<ArrayList<String>> componentData1 = new ArrayList<>();
    private ComponentAdapter adapter;
    private RecyclerView componentsPhotoRV;
    private Button submit;
    /**
     * Bill-level values read from the intent in onCreate and passed unchanged into the top-level
     * JSON fields; latitude_, longitude_ and accuracy_ are separate from the per-photo latitude,
     * longitude and accuracy.
     */
    private String billAmountV = "";
    private String billDate = "";
    private String imageStr_ = "";
    private String latitude_ = "";
    private String longitude_ = "";
    private String accuracy_ = "";
    private String estimationId = "";
    private String billNumberV = "";
    private String isImageAvailable = "";
    public AlertDialog alertDialog;
    private ConnectivityManager connectivity;
    /**
     * Camera output file, created in handlePhotoButton before the camera starts and read back in
     * onActivityResult for request code 50.
     */
    public File file1;
    public File folder;

    public String imageFileName;


    private Dialog dialog;
    public Uri outputFileUri;
    private ProgressDialog progressDialog;
    public String image = "";
    public String imageStr = "";
    private int MAX_IMAGE_SIZE = 20000;
    private FusedLocationProviderClient mFusedLocationClient;
    private SettingsClient mSettingsClient;
    private Location mCurrentLocation;
    private LocationRequest mLocationRequest;
    private LocationSettingsRequest mLocationSettingsRequest;
    /**
     * When true, onResume restarts and onPause stops location updates, so a fix still being waited
     * for survives the app going to the background.
     */
    private Boolean mRequestingLocationUpdates = false;
    private LocationCallback mLocationCallback;
    /**
     * Copied from Common once a fix is accurate enough, then written into slots 6 to 8 of the row
     * that gets the next photo.
     */
    public  String latitude, longitude, accuracy;
    /**
     * Row whose image was last tapped; it stays -1 until the first tap, and onActivityResult
     * writes the photo into this row.
     */
    private int selectedPosition = -1;
    public ArrayList<ArrayList<String>> componentList;

    /**
     * Builds a StatFs on the external storage path and passes it, the block size and 1048576
     * (bytes in a MiB) to ApiHelper.availableSpace. It returns 0 when the directory or its path is
     * null, which makes the 5 >= res test in handlePhotoButton report too little space.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static long getFreeSpace() {
        if (Environment.getExternalStorageDirectory() != null
                && Environment.getExternalStorageDirectory().getPath() != null) {
            StatFs stat = new StatFs(Environment
                    .getExternalStorageDirectory().getPath());
            return ApiHelper.availableSpace(stat, stat.getBlockSizeLong(), 1048576L);
        }
        return 0;
    }

    /**
     * Shows a one-button CustomAlert with the message: the yes icon is hidden and the no icon
     * dismisses. The Times font is loaded from assets on each call.
     */
    public void AlertUser(String message) {
        Typeface custom_font = Typeface.createFromAsset(SmfBillCaptureSubmissionActivity.this.getAssets(), "fonts/times.ttf");
        Dialog alertDialog = new CustomAlert().showAlertDialog(SmfBillCaptureSubmissionActivity.this, custom_font, message);

        ImageView yes = (ImageView) alertDialog.findViewById(R.id.yes);
        ImageView no = (ImageView) alertDialog.findViewById(R.id.no);
        yes.setVisibility(View.GONE);
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Decodes a Base64 photo string back into a Bitmap for the list thumbnails. Bad Base64 throws
     * and yields null, and BitmapFactory also returns null for bytes it cannot decode.
     */
    public Bitmap StringToBitMap(String encodedString) {
        try {
            byte[] encodeByte = Base64.decode(encodedString, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
        } catch (Exception e) {
            e.getMessage();
            return null;
        }
    }

    public String encodeImage(byte[] image) {
        // Base64.DEFAULT wraps the output with line breaks; StringToBitMap decodes with the same
        // flag, and the wrapped text is what goes into the JSON Image field.
        String encodedImage = Base64.encodeToString(image, Base64.DEFAULT);
        return encodedImage;
    }

    /**
     * Counts a network as online while it is still connecting, so a request can pass this check
     * and then fail in the Volley error listener.
     */
    public boolean isConnectingToInternet() {
        connectivity = (ConnectivityManager) this.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();
        if (networkInfo != null) {
            if (networkInfo.isConnectedOrConnecting()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode,
                data);
        if (requestCode == REQUEST_CHECK_SETTINGS) {
            if (resultCode == RESULT_OK) {
                startLocationUpdates();
            } else {
                // Clearing the flag stops onResume from retrying updates the user refused to
                // enable.
                mRequestingLocationUpdates = false;
            }
        }
        if (requestCode == 50) {

            // A cancelled capture gives a non-OK result and leaves the row unchanged.
            if ((resultCode == RESULT_OK)) {
                try {
                    // The file exists even if the camera wrote nothing, because handlePhotoButton
                    // creates it first; then decodeFile returns null, the rotate or scale call
                    // throws, and the catch below shows the retry dialog.
                    if ((file1.exists())) {
                        Bitmap temp = BitmapFactory.decodeFile(file1
                                .getAbsolutePath());

                        int rotate = 0;
                        ExifInterface exif = new ExifInterface(file1.getAbsolutePath());

                        int orientation = exif.getAttributeInt(
                                ExifInterface.TAG_ORIENTATION,
                                ExifInterface.ORIENTATION_UNDEFINED);


                        // Only the three plain rotations are undone; normal, flipped, transposed
                        // and undefined orientations leave the bitmap as decoded.
                        switch (orientation) {
                            case ExifInterface.ORIENTATION_ROTATE_270:
                                rotate = 270;
                                temp = rotateImage(temp, rotate);
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_180:
                                rotate = 180;
                                temp = rotateImage(temp, rotate);
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_90:
                                rotate = 90;
                                temp = rotateImage(temp, rotate);
                                break;
                        }

                        // Target is 600 by 840 (600 * 1.4). scaleBitmap scales each axis
                        // separately, so a 3000 x 4000 photo uses factors 0.2 and 0.21 and is
                        // stretched slightly to fit.
                        Bitmap d = scaleBitmap(temp, 600, (int) (600 * 1.4));
                        Calendar c = Calendar.getInstance();

                        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyy");

                        // Because scaling aims at 600 by 840, d is normally taller than wide and
                        // this branch runs; a landscape result would leave the row without a
                        // photo.
                        if (d.getWidth() < d.getHeight()) {

                            Canvas canvas1 = new Canvas(d);
                            canvas1.drawBitmap(d, 0, 0, null);
                            Paint paint11 = new Paint(Paint.FILTER_BITMAP_FLAG);
                            Typeface tf = paint11.getTypeface();
                            paint11.setTypeface(Typeface.create("Arial",
                                    Typeface.NORMAL));
                            paint11.setARGB(255, 255, 255, 255);// text color
                            Paint.FontMetrics fm = new Paint.FontMetrics();

                            Paint rect = new Paint(Paint.FILTER_BITMAP_FLAG);
                            rect.setARGB(255, 255, 0, 0);
                            rect.setTextAlign(Paint.Align.CENTER);
                            rect.setTextSize(15);
                            rect.setTextSize(15);


                            canvas1.translate(d.getHeight() / 100.50f - 2, (float) (d.getHeight()));
                            canvas1.rotate(-90);


                            Drawable dr = new BitmapDrawable(getResources(), d);
                            Bitmap bitmap = ((BitmapDrawable) dr).getBitmap();
                            ByteArrayOutputStream productImageStream = new ByteArrayOutputStream();

                            //to compress
                            int quality = 100;

                            //convert your bitmap to string
                            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, productImageStream);
                            byte[] imageInByte = productImageStream.toByteArray();
                            imageStr = encodeImage(imageInByte);

                            if (imageStr != null) {
                                isImageAvailable = "yes";
                                // Slots 5 to 8 take the photo and the fix saved by
                                // updateLocationUI just before the camera opened. The row object
                                // is shared with componentData1, so that list sees the change too.
                                componentData.get(selectedPosition).set(5, imageStr);
                                componentData.get(selectedPosition).set(6, latitude);
                                componentData.get(selectedPosition).set(7, longitude);
                                componentData.get(selectedPosition).set(8, accuracy);
                                // A fresh adapter rebinds every row, so the new thumbnail appears
                                // and each row's click handler is set up again.
                                adapter = new ComponentAdapter(SmfBillCaptureSubmissionActivity.this, componentData);
                                componentsPhotoRV.setAdapter(adapter);
                            }

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();


                    new AlertDialog.Builder(SmfBillCaptureSubmissionActivity.this)
                            .setCancelable(false).setMessage("Please try again... " + e)
                            .setNegativeButton("OK", new OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();

                                }
                            }).show();

                }
            }

        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init only builds location objects and touches no views, so calling it before
        // setContentView is fine.
        init();
        setContentView(R.layout.activity_smf_bill_capture_submission);
        // Requires the "component" extra; without it the list is null and the loop below throws.
        componentData1 = (ArrayList<ArrayList<String>>) getIntent().getSerializableExtra("component");
        for (int i = 0; i < componentData1.size(); i++) {
            // Rows with an empty Amount are dropped. With amounts "500", "" and "200", two rows
            // are shown and only those need photos.
            if (!componentData1.get(i).get(4).equals("")) {
                componentData.add(componentData1.get(i));
            }
        }

        // Extras that are absent come back null, and JSONObject.put with a null value removes that
        // key, so such a field is left out of the request body.
        estimationId = getIntent().getStringExtra("Estimation_Id");
        billAmountV = getIntent().getStringExtra("BillAmount");
        billNumberV = getIntent().getStringExtra("BillId");
        billDate = getIntent().getStringExtra("BillDate");
        latitude_ = getIntent().getStringExtra("Latitude");
        longitude_ = getIntent().getStringExtra("Longitude");
        accuracy_ = getIntent().getStringExtra("Accuracy");
        submit = findViewById(R.id.submit_button);
        componentsPhotoRV = findViewById(R.id.componentList);
        progressDialog = new ProgressDialog(SmfBillCaptureSubmissionActivity.this);
        progressDialog.setCancelable(false);
        adapter = new ComponentAdapter(SmfBillCaptureSubmissionActivity.this, componentData);
        // Orientation 1 is LinearLayoutManager.VERTICAL, not reversed.
        componentsPhotoRV.setLayoutManager(new LinearLayoutManager(SmfBillCaptureSubmissionActivity.this, 1, false));
        componentsPhotoRV.setAdapter(adapter);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Order matters: missing photos are reported before connectivity, and nothing is
                // sent unless both checks pass.
                if (validate()) {
                    if (!isConnectingToInternet()) {
                        AlertUser("No internet connection...Please turn on the internet");
                    } else {
                        submitBillDetails();
                    }
                }
            }
        });
    }

    private void init() {
        // Creates the location client, the callback, the 10 s / 5 s high-accuracy request, and the
        // settings request that startLocationUpdates checks before asking for updates.
        mFusedLocationClient = new FusedLocationProviderClient(this);
        mSettingsClient = new SettingsClient(this);

        // Each batch of results keeps only the latest location and hands it to updateLocationUI,
        // which decides whether the fix is good enough.
        mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);

                // location is received
                mCurrentLocation = locationResult.getLastLocation();

                updateLocationUI();
            }
        };

        mRequestingLocationUpdates = false;

        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);
        mLocationRequest.setFastestInterval(FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        ArrayList<LocationRequest> mArrayList = new ArrayList<LocationRequest>();
        if (mLocationRequest != null) {
            mArrayList.add(mLocationRequest);
        }

        // The settings check asks whether the device can meet this high-accuracy request, so a
        // failure here shows up in startLocationUpdates' failure listener.
        mLocationSettingsRequest = new LocationSettingsRequest.Builder().addAllLocationRequests(mArrayList).build();
    }


    /**
     * Asks for location and camera together, since the chain started by the tap ends in the
     * camera. If any permission is permanently denied, the app settings screen opens. If any is
     * not granted, the progress dialog from the tap is dismissed and the chain stops.
     */
    public void startLocationButtonClick() {
        // Requesting location and camera permissions using Dexter library
        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.CAMERA)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (report.isAnyPermissionPermanentlyDenied()) {
                            openSettings();
                        }
                        if (report.areAllPermissionsGranted()) {
                            mRequestingLocationUpdates = true;
                            startLocationUpdates();
                        } else {
                            progressDialog.dismiss();
                        }

                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions,
                                                                   PermissionToken token) {
                        // Continues the request without showing a rationale of its own.
                        token.continuePermissionRequest();
                    }
                }).withErrorListener(SmfBillSubmissionErrorListener.instance)
                .onSameThread()
                .check();
    }

    public void stopLocationButtonClick() {
        // Clearing the flag first stops onResume from restarting updates when the activity comes
        // back from the camera.
        mRequestingLocationUpdates = false;

        stopLocationUpdates();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Updates run only while a fix is still being waited for; after a photo is taken the flag
        // is false, so returning from the camera starts nothing.
        if (mRequestingLocationUpdates) {
            startLocationUpdates();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mRequestingLocationUpdates) {
            stopLocationUpdates();
        }
    }

    // Starting location updates
    // Check whether location settings are satisfied and then location updates will be requested
    private void startLocationUpdates() {
        // Updates are requested only after the settings check succeeds, on the calling thread's
        // looper, so callbacks come back on the main thread.
        Task<LocationSettingsResponse> task = mSettingsClient.checkLocationSettings(mLocationSettingsRequest);
        task.addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
            @SuppressLint("MissingPermission")
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback,
                        Looper.myLooper());

                // mCurrentLocation keeps the previous fix between taps, so on a later tap a fix
                // that already met the accuracy limit is reused at once and the camera opens with
                // those coordinates.
                updateLocationUI();
            }
        });

        task.addOnFailureListener(this, new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {

                // Settings-check failures arrive as ApiException, whose status code picks the
                // branch below; the progress dialog is dismissed first in every case.
                int statusCode = ((ApiException) e).getStatusCode();
                progressDialog.dismiss();
                switch (statusCode) {
                    // The system dialog offers to turn on location, and its answer comes back to
                    // onActivityResult as REQUEST_CHECK_SETTINGS. If it cannot be sent, nothing
                    // more happens.
                    case CommonStatusCodes.RESOLUTION_REQUIRED:
                        try {
                            // Show the dialog by calling startResolutionForResult().
                            ResolvableApiException rae = (ResolvableApiException) e;
                            rae.startResolutionForResult(SmfBillCaptureSubmissionActivity.this, REQUEST_CHECK_SETTINGS);
                        } catch (IntentSender.SendIntentException sie) {
                        }
                        break;
                    // Settings that cannot be fixed from a dialog produce an alert; any other
                    // status code only dismisses the progress dialog.
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        String errorMessage = "Location settings are inadequate, and cannot be fixed here. Fix in Settings.";
                        AlertUser(errorMessage);
                }
            }
        });
    }

    /**
     * Runs on every fix and shows the current accuracy in the progress dialog. A fix below
     * Common.permissibleAccuracyForPhoto is saved to Common and the fields, updates stop, and the
     * camera opens. A worse fix leaves the dialog up until a better one arrives.
     */
    private void updateLocationUI() {
        if (mCurrentLocation != null) {
            // Holds the accuracy in metres as text, for example "12.5", for the progress message.
            String mLatitudeLabel = Double.toString(
                    mCurrentLocation.getAccuracy());
            progressDialog.setCancelable(false);
            ApiHelper.setProgressMessage("Please wait...accuracy is ", mLatitudeLabel, " meters", progressDialog);
            progressDialog.show();
            if (mCurrentLocation.getAccuracy() < Common.permissibleAccuracyForPhoto) {
                Common.setLatitude(String.valueOf(mCurrentLocation.getLatitude()));

                Common.setLongitude(String.valueOf(mCurrentLocation.getLongitude()));

                Common.setAcc(String.valueOf(mCurrentLocation.getAccuracy()));

                // Passes when Common returns non-null latitude and longitude. Only then are the
                // values copied and the camera launched.
                if (Common.getLatitude() != null && Common.getLongitude() != null && String.valueOf(Common.getPermissibleAccuracyForPhoto()) != null) {
                    if (progressDialog != null && progressDialog.isShowing() && !isFinishing())
                        progressDialog.dismiss();
                    stopLocationButtonClick();
                    latitude = Common.getLatitude();
                    longitude = Common.getLongitude();
                    accuracy = Common.getAcc();

                    handlePhotoButton();
                }
                stopLocationButtonClick();
            }
        }

    }

    /**
     * Removes the callback from the fused client; the completion listener does nothing, so success
     * and failure are handled alike.
     */
    public void stopLocationUpdates() {
        // Removing location updates
        mFusedLocationClient.removeLocationUpdates(mLocationCallback)
                .addOnCompleteListener(this, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {


                    }
                });
    }

    // Opening App settings screen
    private void openSettings() {
        // Opens the app details screen for the package named by the literal, in a new task, so the
        // user can grant a permission that was permanently denied.
        Intent intent = ApiHelper.newIntent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", "com.tcs.stms", null);
        intent.setData(uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void handlePhotoButton() {

        imageFileName = "";
        imageFileName = ApiHelper.concat("JPEG_", ApiHelper.formatNow(new SimpleDateFormat("HHmmss")), "_Ixtevo_Bill_Capture.jpg");
        if (ApiHelper.isStorageState(Environment.MEDIA_MOUNTED)) {
            long res = getFreeSpace();
            double min = 5;
            // Five or less from getFreeSpace counts as too little room, including the 0 it returns
            // when storage has no path.
            if (min >= res) {
                new AlertDialog.Builder(SmfBillCaptureSubmissionActivity.this)
                        .setCancelable(false).setMessage("Not enough space,delete some items and try again..")
                        .setNegativeButton("OK", new OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // Opens storage settings with request code 0, which
                                // onActivityResult does not handle, so returning does not resume
                                // the capture.
                                SmfBillCaptureSubmissionActivity.this.startActivityForResult(new Intent(
                                        android.provider.Settings.ACTION_MEMORY_CARD_SETTINGS), 0);

                            }
                        }).show();
            } else {

                //determine Uri of camera image to save
                file1 = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), imageFileName);
                // The empty file is created before capture. An IOException is only logged, and the
                // URI is still built for the camera to write to.
                if (!file1.exists()) {
                    try {
                        file1.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // The authority must match a FileProvider declared for the app, or getUriForFile
                // throws.
                outputFileUri = FileProvider.getUriForFile(SmfBillCaptureSubmissionActivity.this, "com.tcs.stms.provider", file1);

                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // Request code 50 is the code onActivityResult handles for the photo. Change both together.
                startActivityForResult(intent, 50);
            }

        } else {
            // Shown when external storage is not mounted; the OK handler is empty because the
            // dialog button dismisses on its own.
            new AlertDialog.Builder(SmfBillCaptureSubmissionActivity.this)
                    .setCancelable(false)
                    .setMessage("Not enough space,delete some items and try again..")
                    .setNegativeButton("OK", new OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                        }
                    }).show();
        }
    }

    /**
     * Redraws the whole bitmap through the matrix ApiHelper builds for the angle, with filtering
     * on.
     */
    public static Bitmap rotateImage(Bitmap img, float degree) {
        Matrix matrix = ApiHelper.rotationMatrix(degree);
        Bitmap rotatedImg = Bitmap.createBitmap(img, 0, 0,
                img.getWidth(),
                img.getHeight(), matrix,
                true);
        return rotatedImg;
    }

    /**
     * The float casts keep the factors from being cut to zero by integer division: 600 / 3000 is 0
     * as int but 0.2 as float. Each axis gets its own factor, so the aspect ratio is not kept.
     */
    public static Bitmap scaleBitmap(Bitmap bm, int maxWidth, int maxHeight) {
        int width = bm.getWidth();
        int height = bm.getHeight();

        Matrix m = ApiHelper.scaleMatrix((float) maxWidth / width, (float) maxHeight / height);
        Bitmap cropped = Bitmap.createBitmap(bm, 0, 0, width, height, m, false);
        return cropped;
    }

    /**
     * Stops at the first row with no photo in slot 5 and names it from slot 2. An empty list
     * passes, and the request then carries an empty component array.
     */
    private boolean validate() {
        if (componentData.size() > 0) {
            for (int i = 0; i < componentData.size(); i++) {
                if (componentData.get(i).get(5).equals("")) {
                    AlertUser(ApiHelper.newBuilder("Please capture image for ").append(componentData.get(i).get(2)).toString());
                    return false;
                }
            }
        }
        return true;
    }

    private void submitBillDetails() {
        // Posts to the "ValidateFEDetails" endpoint that ApiHelper builds; the "Module" field
        // below names the operation.
        String url = ApiHelper.buildUrl(new StringBuilder(), "ValidateFEDetails");
        progressDialog.setMessage("Submitting data..");
        progressDialog.setCancelable(false);
        JSONObject jsonBody = ApiHelper.createJsonObject(progressDialog);
        try {
            jsonBody.put("User_Name", Common.getUserName());
            jsonBody.put("Version", Common.getVersion());
            jsonBody.put("SCH_Phase", Common.getSchPhase());
            jsonBody.put("School_Id", Common.getSchoolID());
            jsonBody.put("Estimation_Id", estimationId);
            jsonBody.put("Bill_Number", billNumberV);
            jsonBody.put("BillAmount", billAmountV);
            jsonBody.put("BillDate", billDate);
            // The bill image comes from Common, not from this activity, so it must have been
            // stored before this screen opens.
            jsonBody.put("Bill_Image", Common.getImage_bill());
            jsonBody.put("Latitude", latitude_);
            jsonBody.put("Longitude", longitude_);
            jsonBody.put("Accuracy", accuracy_);
            jsonBody.put("Module", "SAVE SMF BILL DETAILS");

            // iterate componentData and prepare the component details
            JSONArray pList = new JSONArray();
            // One object per photographed row, built from slots 1 and 4 to 8 in list order.
            for (int i = 0; i < componentData.size(); i++) {
                JSONObject m = new JSONObject();

                m.put("ComponentId", componentData.get(i).get(1));
                m.put("Amount", componentData.get(i).get(4));
                m.put("Image", componentData.get(i).get(5));
                m.put("Latitude", componentData.get(i).get(6));
                m.put("Longitude", componentData.get(i).get(7));
                m.put("Accuracy", componentData.get(i).get(8));
                pList.put(m);
            }
            jsonBody.put("SMF_Component_Details", pList);

            // A final copy is needed so the anonymous request subclass can return it from getBody.
            final String mRequestBody = jsonBody.toString();

            ContextHelper.prepare(this);
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // Dismissing only while showing and before finishing avoids touching a dialog
                    // whose window is already gone.
                    if (progressDialog != null && progressDialog.isShowing() && !isFinishing())
                        progressDialog.dismiss();
                    parseJson(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Any network, timeout or HTTP error shows one generic "Server Error" dialog;
                    // the response body is not read here.
                    if (progressDialog != null && progressDialog.isShowing() && !isFinishing())
                        progressDialog.dismiss();
                    Typeface custom_font = Typeface.createFromAsset(SmfBillCaptureSubmissionActivity.this.getAssets(), "fonts/times.ttf");
                    dialog = new CustomAlert().showAlertDialog(SmfBillCaptureSubmissionActivity.this, custom_font, "Server Error");
                    ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
                    ImageView no = (ImageView) dialog.findViewById(R.id.no);
                    no.setVisibility(View.GONE);
                    yes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (dialog != null && dialog.isShowing() && !isFinishing()) {
                                dialog.dismiss();
                            }
                        }
                    });
                }
            }) {
                @Override
                public byte[] getBody() throws AuthFailureError {
                    try {
                        // Sent as UTF-8 bytes to match the content type below. If the encoding is
                        // missing, the error is logged and the body is null.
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
            // 20-second timeout with no retries, so the bill is sent at most once, and Volley's
            // default backoff multiplier.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                    20000,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            // Queued on the app-wide Volley queue, so the listeners run on the main thread after
            // this method returns.
            RequestSingleton.getInstance(this).addToRequestQueue(stringRequest);
        } catch (JSONException e) {
            e.printStackTrace();
            progressDialog.dismiss();
            Typeface custom_font1 = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
            dialog = new CustomAlert().showAlertDialog(this, custom_font1, getResources().getString(R.string.server_exception));
            ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
            ImageView no = (ImageView) dialog.findViewById(R.id.no);
            no.setVisibility(View.GONE);
            yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dialog.dismiss();
                }
            });
        }

    }

    /**
     * Only a Response_Code equal to "200", ignoring case, counts as success, and the server's
     * Status text is shown in either case. An empty object or a body that is not JSON shows the
     * downloadError text.
     */
    private void parseJson(String strJson) {
        String Status;
        String responseCode;
        try {
            JSONObject json = new JSONObject(strJson);
            if (json.length() > 0) {
                Status = json.optString("Status");
                responseCode = json.optString("Response_Code");
                if (responseCode != null && responseCode.equalsIgnoreCase("200")) {
                    Typeface custom_font = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    dialog = new CustomAlert().showAlertDialog(SmfBillCaptureSubmissionActivity.this, custom_font, Status);
                    ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
                    ImageView no = (ImageView) dialog.findViewById(R.id.no);
                    no.setVisibility(View.GONE);
                    yes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // CLEAR_TOP goes back to an SMFDashboard already in the task and
                            // closes the activities above it, this one included.
                            Intent intent = new Intent(SmfBillCaptureSubmissionActivity.this, SMFDashboard.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                    });

                } else {
                    if (Status != null) {
                        Typeface custom_font = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");

                        Dialog dialog = new CustomAlert().showAlertDialog(SmfBillCaptureSubmissionActivity.this, custom_font, Status);
                        ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
                        ImageView no = (ImageView) dialog.findViewById(R.id.no);
                        yes.setVisibility(View.GONE);
                        no.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                    } else {
                        AlertUser(getString(R.string.downloadError));
                    }
                }
            } else {
                AlertUser(getString(R.string.downloadError));
            }

        } catch (Exception e) {
            e.printStackTrace();
            AlertUser(getString(R.string.downloadError));
        }
    }

    /**
     * Binds each row's name (slot 2) and its photo from slot 5, or a camera icon while slot 5 is
     * empty, and turns each image into the button that starts a capture for that row.
     */
    public class ComponentAdapter extends RecyclerView.Adapter<ComponentAdapter.ViewHolder> {
        public Context context;
        public ArrayList<ArrayList<String>> componentList;

        public ComponentAdapter(Context context, ArrayList<ArrayList<String>> componentList) {
            this.context = context;
            this.componentList = componentList;
        }

        @Override
        public int getItemCount() {
            return componentList.size();
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
            holder.componentName.setText(componentList.get(position).get(2));
            if (!componentList.get(position).get(5).equals("")) {
                holder.image.setImageBitmap(StringToBitMap(componentList.get(position).get(5)));
            } else {
                holder.image.setImageDrawable(context.getResources().getDrawable(R.drawable.camera_icon1));
            }
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position stored when the row was bound marks the row that receives the
                    // photo; the progress dialog stays up until permission, settings or the
                    // accurate fix ends the wait.
                    selectedPosition = position;
                    progressDialog.setMessage("Please wait...");
                    progressDialog.show();
                    startLocationButtonClick();


                }
            });

        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates the item layout with the RecyclerView as parent but not attached, as
            // RecyclerView needs.
            View itemView = ApiHelper.inflate(parent, R.layout.dynamic_list_item_billcapture, parent, false);
            return new ViewHolder(itemView);
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            private ImageView image;
            private TextView componentName;

            public ViewHolder(View itemView) {
                super(itemView);
                image = itemView.findViewById(R.id.imagecomponent);
                componentName = itemView.findViewById(R.id.comp_sub_category);
            }
        }
    }


}
