/*
 * Lets a user capture two geotagged wall art photos for a school closure and submit them to a
 * server, together with two photo lists read from Common. Tapping the add button checks location
 * and camera permissions, then the location settings, then streams high-accuracy fixes. Once a fix
 * is accurate enough, a dialog offers to capture; confirming stores the coordinates and opens the
 * camera, which writes into a DCIM file. onActivityResult rotates, scales and Base64-encodes that
 * photo, appends a five-entry row to imageWallArtData and refreshes the grid. Submit needs exactly
 * two rows, a network connection and a confirmation; hitService then posts every row as JSON, and
 * parseJson1 shows the server's status.
 */
package com.tcs.stms.ixtevo;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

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
import com.google.android.gms.common.api.CommonStatusCodes;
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
import com.google.android.gms.tasks.OnCompleteListener;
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
import com.tcs.stms.socialAudit.ImagesCaptureActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import app.support.ContextHelper;

public class SchoolClosureWallArtActivity extends AppCompatActivity {
    /**
     * Updates are requested every 10 s, but fixes may arrive as often as every 5 s, the fastest
     * interval.
     */
    private static final long UPDATE_INTERVAL_IN_MILLISECONDS = 10000;
    private static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS = 5000;
    /**
     * Request code for the location settings resolution dialog; onActivityResult restarts updates
     * when it returns RESULT_OK.
     */
    private static final int REQUEST_CHECK_SETTINGS = 100;

    private ImageView addWallArtImage, captureImageBack;
    private GridView imageWallArtGrid;
    private Button submitSC;
    /**
     * imageFileName is rebuilt for each capture: handlePhotoButton uses a time-based name and
     * openCamera a fixed one.
     */
    private String imageFileName, url, imageStr = "";
    public static final int DEFAULT_COUNT = 0;
    public File file1;
    public Uri outputFileUri;
    private String imageStringFormat;
    public AlertDialog alertDialog;
    private ProgressDialog progressDialog, Asyncdialog;
    private Dialog dialog;
    private static final String TAG = ImagesCaptureActivity.class.getSimpleName();
    /**
     * images is reset with the wall art list on the first capture.
     */
    private ArrayList<String> images = new ArrayList<>();
    /**
     * Number of wall art photos captured so far. It is only incremented and always equals
     * imageWallArtData.size() before a new row is added, which the index-based writes in
     * onActivityResult depend on.
     */
    private int imageCount = 0;
    /**
     * Each inner list holds, by index, 0 image type, 1 Base64 JPEG, 2 latitude, 3 longitude and 4
     * accuracy; hitService reads all three lists with that layout.
     */
    private ArrayList<ArrayList<String>> imageNeduData = new ArrayList<>(), imageNaduData = new ArrayList<>(), imageWallArtData = new ArrayList<>();

    /**
     * Filled from Common when the user confirms capture, then copied into the next photo row, so
     * each row carries the fix shown in the capture prompt.
     */
    private String latitude, longitude, accuracy;

    private Location mCurrentLocation;       //Represents a geographical location.
    private FusedLocationProviderClient mFusedLocationClient;                  //The main entry point for interacting with the Fused Location Provider
    private SettingsClient mSettingsClient;                  //Checks whether the current location-settings are satisfied.
    private LocationRequest mLocationRequest; //Requirements for the location updates, i.e., how often you should receive updates, the priority, etc.
    private LocationSettingsRequest mLocationSettingsRequest;    //Location settings request
    private LocationCallback mLocationCallback;            //Callback for Location events.
    /**
     * Set true when updates are requested and false when they are stopped.
     */
    private Boolean mRequestingLocationUpdates; //Tracks the status of the location updates request.
    /**
     * Local time of the most recent fix, formatted by the default time format.
     */
    private String mLastUpdateTime;
    private MasterDB masterDb;

    /**
     * Free space on primary external storage in whole megabytes, truncated: 4096-byte blocks ×
     * 2,560 available = 10,485,760 bytes, which gives 10. Returns 0 when there is no directory or
     * path.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static long getFreeSpace() {
        if (Environment.getExternalStorageDirectory() != null && Environment.getExternalStorageDirectory().getPath() != null) {
            StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
            long bytesAvailable = stat.getBlockSizeLong() * stat.getAvailableBlocksLong();
            return bytesAvailable / (1024 * 1024);
        } else return 0;
    }

    /**
     * Creates the photo file and starts the camera with it as output; only reached after the user
     * confirms a fix in showDialog.
     */
    private void handlePhotoButton() {
        imageFileName = "";
        // The name carries the time of day, so a capture at 14:05:09 gives
        // "JPEG_140509_Ixtevo.jpg".
        imageFileName = "JPEG_" + new SimpleDateFormat("HHmmss").format(new Date()) + "_Ixtevo.jpg";
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            long requiredSpace = 5;
            // Free space must exceed 5 MB; exactly 5 MB or less shows the alert and no camera is
            // started.
            if (requiredSpace >= getFreeSpace()) {
                new AlertDialog.Builder(this).setCancelable(false).setMessage("Not enough space,delete some items and try again.."
                ).setNegativeButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Opens the storage settings with request code 0, which onActivityResult
                        // passes straight to super.
                        startActivityForResult(new Intent(android.provider.Settings.ACTION_MEMORY_CARD_SETTINGS), 0);
                    }
                }).show();
            } else {
                // file1 is kept in a field because onActivityResult decodes the photo from this
                // path after the camera returns.
                file1 = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), imageFileName);
                if (!file1.exists()) try { file1.createNewFile(); } catch (IOException e) { e.printStackTrace(); }
                // The content URI is passed as EXTRA_OUTPUT, so the camera writes the full-size
                // photo into file1 instead of returning it in the result Intent.
                outputFileUri = FileProvider.getUriForFile(this, "com.tcs.stms.provider", file1);
                Intent getPictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                getPictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
                getPictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // onActivityResult handles the photo under request code 50.
                startActivityForResult(getPictureIntent, 50);
            }
        } else new AlertDialog.Builder(this).setCancelable(false).setMessage(
                "Not enough space,delete some items and try again.."
        ).setNegativeButton("OK", new DialogInterface.OnClickListener() {
            // Reached when external storage is not mounted; OK only closes the alert.
            public void onClick(DialogInterface dialog, int id) { }
        }).show();
    }

    /**
     * Builds the location client, settings client, callback and request. It must run before
     * startLocationUpdates, which uses all four. Each fix stored by the callback goes to
     * updateLocationUI, which decides whether it is accurate enough.
     */
    private void init() {
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        mSettingsClient = LocationServices.getSettingsClient(this);
        mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                // Keeps only the newest fix of the batch.
                mCurrentLocation = locationResult.getLastLocation();
                mLastUpdateTime = DateFormat.getTimeInstance().format(new Date());
                updateLocationUI();
            }
        };
        mRequestingLocationUpdates = false;
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);
        mLocationRequest.setFastestInterval(FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS);
        // High accuracy asks for the most precise fix, which the accuracy gate in updateLocationUI
        // needs.
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // Wrapping the request lets checkLocationSettings test whether device settings can meet
        // high-accuracy updates.
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(mLocationRequest);
        mLocationSettingsRequest = builder.build();
    }

    /**
     * Must run after setContentView because it looks up views. It also loads the two photo lists
     * that hitService sends ahead of the wall art rows, then calls init.
     */
    private void initializeViews() {
        masterDb = new MasterDB(this);
        imageWallArtGrid = findViewById(R.id.imageGridWallArtSC);
        addWallArtImage = findViewById(R.id.addImageWallArtSC);
        submitSC = findViewById(R.id.submitSC);
        captureImageBack = findViewById(R.id.captureImageBackWC);
        captureImageBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { finish(); }
        });
        // progressDialog covers the wait for location accuracy; Asyncdialog covers the network
        // submission.
        progressDialog = new ProgressDialog(SchoolClosureWallArtActivity.this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        Asyncdialog = new ProgressDialog(SchoolClosureWallArtActivity.this);
        Asyncdialog.setMessage("Please wait...");
        Asyncdialog.setCancelable(false);
        Asyncdialog.setCanceledOnTouchOutside(false);
        // One AlertDialog is reused for every capture prompt; showDialog dismisses it if it is
        // still showing and sets it up again.
        alertDialog = new AlertDialog.Builder(this).create();
        imageNeduData = Common.getSchoolClosureNeduImages();
        imageNaduData = Common.getSchoolClosureNaduImages();
        init();
    }

    /**
     * Opens the app details screen so the user can grant a permanently denied permission there.
     */
    private void openSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", "com.tcs.stms", null);
        intent.setData(uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Reads Status and Response_Code from the reply. For {"Status":"Saved","Response_Code":"200"},
     * "Saved" is shown with only the yes button, which goes back to the list screen. Any other
     * code, including a missing one, which optString turns into "", shows Status with only the no
     * button and keeps this screen. An empty object shows nothing, and unparsable text is only
     * logged.
     */
    private void parseJson1(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.length() > 0) {
                String Status = jsonObject.optString("Status");
                String ResponseCode = jsonObject.optString("Response_Code");
                // The code is compared as text, so a numeric 200 also matches through optString.
                if (ResponseCode.equalsIgnoreCase("200")) {
                    String alertMessage = Status;
                    Typeface alertTypeFace = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    final Dialog dialog = (new CustomAlert()).showAlertDialog(SchoolClosureWallArtActivity.this, alertTypeFace, alertMessage);
                    ImageView yesTV = dialog.findViewById(R.id.yes);
                    ImageView noTV = dialog.findViewById(R.id.no);
                    noTV.setVisibility(View.GONE);
                    yesTV.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            Intent intent = new Intent(SchoolClosureWallArtActivity.this, IxtevoListActivity.class);
                            // CLEAR_TOP returns to an existing IxtevoListActivity and finishes
                            // the screens above it, this one included.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                    });
                } else {
                    String alertMessage = Status;
                    Typeface alertTypeFace = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    final Dialog dialog = (new CustomAlert()).showAlertDialog(SchoolClosureWallArtActivity.this, alertTypeFace, alertMessage);
                    ImageView yesTV = dialog.findViewById(R.id.yes);
                    ImageView noTV = dialog.findViewById(R.id.no);
                    yesTV.setVisibility(View.GONE);
                    noTV.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) { dialog.dismiss(); }
                    });
                }
            }
        } catch (JSONException e) { e.printStackTrace(); }
    }

    /**
     * Rotates about the origin; createBitmap sizes the result to the rotated bounds, so 3000×4000
     * turned by 90 becomes 4000×3000.
     */
    public static Bitmap rotateImage(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * Stretches to the exact target size without keeping the aspect ratio: 3000×4000 to 600×840
     * scales width by 0.2 and height by 0.21. Filtering is off.
     */
    public static Bitmap scaleBitmap(Bitmap bm, int newWidth, int newHeight) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(
                bm, 0, 0, width, height, matrix, false);
    }

    /**
     * Checks the device location settings first and registers the callback only when they pass. On
     * failure the waiting dialog is closed. Resolution-required opens the system dialog, an
     * unfixable setting shows an alert, and any other status ends with no message.
     */
    private void startLocationUpdates() {
        Task<LocationSettingsResponse> task = mSettingsClient.checkLocationSettings(mLocationSettingsRequest);
        task.addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
            @SuppressLint("MissingPermission")
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                // Success listeners registered with an activity run on the main thread, so
                // callbacks are delivered on the main looper.
                mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback, Looper.myLooper());
                // mCurrentLocation may still be null here, in which case updateLocationUI does
                // nothing until the first fix arrives.
                updateLocationUI();
            }
        });
        task.addOnFailureListener(this, new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // The failure is read as an ApiException to get the settings status code.
                int statusCode = ((ApiException) e).getStatusCode();
                progressDialog.dismiss();
                switch (statusCode) {
                    case CommonStatusCodes.RESOLUTION_REQUIRED:
                        try {
                            ResolvableApiException rae = (ResolvableApiException) e;
                            // The settings result comes back with code 100. When the user turns
                            // location on, onActivityResult starts the location updates again.
                            rae.startResolutionForResult(SchoolClosureWallArtActivity.this, REQUEST_CHECK_SETTINGS);
                        } catch (IntentSender.SendIntentException sie) { }
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        final String errorMessage2 = "Location settings are inadequate, and cannot be fixed here. Fix in Settings.";
                        Alert(errorMessage2);
                }
            }
        });
    }

    /**
     * Each fix re-shows the waiting dialog with its accuracy; getAccuracy is a float widened to
     * double, so 12.3 can show as 12.300000190734863. Only accuracy strictly below
     * Common.getPermissibleAccuracyForPhoto() ends the wait: with a limit of 10, 8.0 opens the
     * capture prompt and stops updates, while 10.0 keeps waiting.
     */
    private void updateLocationUI() {
        if (mCurrentLocation != null) {
            progressDialog.dismiss();
            String acc = Double.toString(mCurrentLocation.getAccuracy());
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Please wait...accuracy is " + acc + " meters");
            progressDialog.show();
            if (mCurrentLocation.getAccuracy() < Common.getPermissibleAccuracyForPhoto()) {
                progressDialog.dismiss();
                showDialog();
                stopLocationButtonClick();
            }
        }
    }

    /**
     * Shows a message with a single OK button that only dismisses it.
     */
    public void Alert(String alertMessage) {
        Typeface alertTypeFace = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
        final Dialog dialog = (new CustomAlert()).showAlertDialog(SchoolClosureWallArtActivity.this, alertTypeFace, alertMessage);
        ImageView yesTV = dialog.findViewById(R.id.yes);
        ImageView noTV = dialog.findViewById(R.id.no);
        noTV.setVisibility(View.GONE);
        yesTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { dialog.dismiss(); }
        });
    }

    /**
     * Same single-button alert as Alert, used for the no-connection message.
     */
    public void AlertUser(String alertMessage) {
        Typeface alertTypeFace = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
        final Dialog dialog = (new CustomAlert()).showAlertDialog(SchoolClosureWallArtActivity.this, alertTypeFace, alertMessage);
        ImageView yesTV = dialog.findViewById(R.id.yes);
        ImageView noTV = dialog.findViewById(R.id.no);
        noTV.setVisibility(View.GONE);
        yesTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { dialog.dismiss(); }
        });
    }

    /**
     * Sets up the layout, status bar and views, then wires the add-photo and submit buttons.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_closure_wall_art);
        Window window = this.getWindow();
        // setStatusBarColor takes effect only while the window draws system bar backgrounds.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(this.getResources().getColor(R.color.statusbar));
        initializeViews();
        addWallArtImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // imageCount only grows, so the lists are reset only before the first photo of
                // this screen.
                if (imageCount == 0) {
                    images = new ArrayList<String>();
                    imageWallArtData = new ArrayList<>();
                }
                // Counts 0 and 1 start another capture, so at most two photos are taken.
                if (imageCount < 2) {
                    progressDialog.show();
                    progressDialog.setMessage("Please wait .. ");
                    progressDialog.setCancelable(false);
                    progressDialog.setMessage("Please wait while capturing accuracy...");
                    progressDialog.show();
                    // The dialog is shown before permissions are checked; any denial or settings
                    // failure dismisses it later.
                    startLocationButtonClick();
                } else Alert("Maximum of 2 photos can be captured");
            }
        });
        submitSC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No rows or one row gives the same prompt, exactly two rows lead to the network
                // check and confirmation, and more than two shows the maximum message.
                if (imageWallArtData.size() == 0) {
                    String alertMessage = "Please capture 2 Wall Art images before you submit";
                    final Dialog dialog = new CustomAlert().showAlertDialog(SchoolClosureWallArtActivity.this,
                            Typeface.createFromAsset(getAssets(), "fonts/times.ttf"), alertMessage);
                    ImageView yesTV = dialog.findViewById(R.id.yes);
                    ImageView noTV = dialog.findViewById(R.id.no);
                    noTV.setVisibility(View.GONE);
                    yesTV.setOnClickListener(new View.OnClickListener() { @Override
                    public void onClick(View v) { dialog.dismiss(); } });
                } else if (imageWallArtData.size() < 2) {
                    String alertMessage = "Please capture 2 Wall Art images before you submit";
                    final Dialog dialog = new CustomAlert().showAlertDialog(SchoolClosureWallArtActivity.this,
                            Typeface.createFromAsset(getAssets(), "fonts/times.ttf"), alertMessage);
                    ImageView yesTV = dialog.findViewById(R.id.yes);
                    ImageView noTV = dialog.findViewById(R.id.no);
                    noTV.setVisibility(View.GONE);
                    yesTV.setOnClickListener(new View.OnClickListener() { @Override
                    public void onClick(View v) { dialog.dismiss(); } });
                } else if (imageWallArtData.size() == 2) {
                    // Yes on the confirmation runs hitService; no only closes the dialog.
                    if (!isConnectedToInternet()) AlertUser("No internet connection...Please turn on the internet");
                    else {
                        String alertMessage = "Do you want to submit?";
                        final Dialog dialog = new CustomAlert().showAlertDialog(SchoolClosureWallArtActivity.this,
                                Typeface.createFromAsset(getAssets(), "fonts/times.ttf"), alertMessage);
                        ImageView yesTV = dialog.findViewById(R.id.yes);
                        ImageView noTV = dialog.findViewById(R.id.no);
                        yesTV.setOnClickListener(new View.OnClickListener() { @Override
                        public void onClick(View v) { dialog.dismiss(); hitService(); } });
                        noTV.setOnClickListener(new View.OnClickListener() { @Override
                        public void onClick(View v) { dialog.dismiss(); } });
                    }
                } else {
                    String alertMessage = "Maximum of 2 photos can be captured";
                    final Dialog dialog = new CustomAlert().showAlertDialog(SchoolClosureWallArtActivity.this,
                            Typeface.createFromAsset(getAssets(), "fonts/times.ttf"), alertMessage);
                    ImageView yesTV = dialog.findViewById(R.id.yes);
                    ImageView noTV = dialog.findViewById(R.id.no);
                    noTV.setVisibility(View.GONE);
                    yesTV.setOnClickListener(new View.OnClickListener() { @Override
                    public void onClick(View v) { dialog.dismiss(); } });
                }
            }
        });
    }

    /**
     * Starts the camera under request code 50 only when some app can handle the capture intent; no
     * output URI is attached.
     */
    public void openCamera() {
        imageFileName = "picture.jpg";
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) startActivityForResult(takePictureIntent, 50);
    }

    /**
     * Called only from updateLocationUI after a non-null check, so mCurrentLocation is set when
     * the prompt is built. Capture copies the fix into Common and the fields, stops updates and
     * starts the camera. The other button clears the fix and restarts the whole permission and
     * location flow.
     */
    public void showDialog() {
        if (alertDialog.isShowing()) alertDialog.dismiss();
        alertDialog.setCancelable(false);
        alertDialog.setTitle(R.string.app_name);
        alertDialog.setMessage("Accuracy has reached" + mCurrentLocation.getAccuracy() + "meters, do you want to capture?");
        // setButton2 fills the negative button slot and setButton the positive one.
        alertDialog.setButton2("Capture", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                Common.setLatitude(String.valueOf(mCurrentLocation.getLatitude()));
                Common.setLongitude( String.valueOf(mCurrentLocation.getLongitude()));
                Common.setAcc(String.valueOf(mCurrentLocation.getAccuracy()));
                // The camera starts only when Common returns both coordinates; otherwise an alert
                // reports that no coordinates were captured.
                if (Common.getLatitude() != null && Common.getLongitude() != null &&
                        String.valueOf(Common.getPermissibleAccuracyForPhoto()) != null) {
                    progressDialog.dismiss();
                    stopLocationButtonClick();
                    latitude = Common.getLatitude();
                    longitude = Common.getLongitude();
                    accuracy = Common.getAcc();
                    handlePhotoButton();
                } else {
                    new AlertDialog.Builder(SchoolClosureWallArtActivity.this).setCancelable(false).setTitle(R.string.app_name)
                            .setMessage("Geo Coordinates are not captured").setNegativeButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) { dialog.dismiss(); }
                    }).show();
                }
                // Clearing the fix after capture makes the next photo wait for a new one.
                mCurrentLocation = null;
            }
        });
        alertDialog.setButton("Try for more accuracy", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                progressDialog.dismiss();
                dialog.dismiss();
                alertDialog.dismiss();
                // Dropping the fix before restarting keeps the previous reading from being reused.
                mCurrentLocation = null;
                startLocationButtonClick();
            }
        });
        alertDialog.show();
    }

    public void startLocationButtonClick() {
        // Both location and camera must be granted before updates start. If either is permanently
        // denied, the app details settings open. Any denial closes the waiting dialog.
        Dexter.withActivity(this).withPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA).withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {
                // A permanent denial opens settings; because not all are granted, the else branch
                // also hides the waiting dialog.
                if (report.isAnyPermissionPermanentlyDenied()) openSettings();
                if (report.areAllPermissionsGranted()) {
                    mRequestingLocationUpdates = true;
                    startLocationUpdates();
                } else progressDialog.dismiss();
            }
            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, final PermissionToken token) {
                // The request continues without showing an explanation.
                token.continuePermissionRequest();
            }
        }).withErrorListener(error -> { }).onSameThread().check();
    }

    /**
     * Marks updates as stopped and removes the callback.
     */
    public void stopLocationButtonClick() {
        mRequestingLocationUpdates = false;
        stopLocationUpdates();
    }

    /**
     * Removal runs asynchronously; its completion is not acted on.
     */
    public void stopLocationUpdates() {
        mFusedLocationClient.removeLocationUpdates(mLocationCallback).addOnCompleteListener(this, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) { }
        });
    }

    @Override
    protected void onDestroy() {
        // Removes the callback so the fused provider stops delivering fixes to a destroyed
        // activity.
        mFusedLocationClient.removeLocationUpdates(mLocationCallback);
        super.onDestroy();
    }

    /**
     * DEFAULT Base64 inserts a line break every 76 characters; hitService removes them from the
     * JSON text.
     */
    public String encodeImage(byte[] imageByteArray) {
        return android.util.Base64.encodeToString(imageByteArray, android.util.Base64.DEFAULT);
    }

    /**
     * Grid adapter that shows each wall art row's decoded photo. A new adapter is set after every
     * capture, and each cell is inflated fresh instead of reusing convertView.
     */
    @SuppressLint("ViewHolder")
    public class ImageAdapterWC extends BaseAdapter {
        private LayoutInflater inflater = null;
        public Context context;
        public ImageAdapterWC(SchoolClosureWallArtActivity imagesCaptureActivity) {
            context = imagesCaptureActivity;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Returns null when the text is not valid Base64; decodeByteArray also gives null for
         * bytes that are not an image.
         */
        public Bitmap StringToBitMap(String encodedString){
            try{
                byte[] encodeByte=Base64.decode(encodedString,Base64.DEFAULT);
                Bitmap bitmap= BitmapFactory.decodeByteArray(encodeByte, 0,encodeByte.length);
                return bitmap;
            }
            catch(Exception e){
                e.getMessage();
                return null;
            }
        }

        /**
         * The grid size follows the row count, 0 to 2.
         */
        public int getCount() { return imageWallArtData.size(); }
        public Object getItem(int position) { return imageWallArtData.get(position); }
        public long getItemId(int position) { return position; }

        public class Holder {
            public ImageView img;
            public ImageView delete;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            Holder holder = new Holder();
            View view = inflater.inflate(R.layout.menu_layout2, null);
            holder.img = view.findViewById(R.id.imageView1);
            holder.delete = view.findViewById(R.id.delete);
          // Index 1 holds the Base64 JPEG set in onActivityResult.
          if(imageWallArtData.get(position).get(1) != ""){
                  holder.img.setImageBitmap(StringToBitMap(imageWallArtData.get(position).get(1)));
              }
            return view;
        }
    }

    /**
     * Posts to Common.getUrl() + "ValidateFEDetails" with the user, version, phase, the "SchoolId"
     * extra as UDISE_Code and a fixed module name. ProjectClosure_HM_Submission lists the Nedu
     * rows, then the Nadu rows, then the wall art rows, each row mapped by index. Asyncdialog
     * stays up until Volley answers; a JSONException is only logged.
     */
    public void hitService() {
        url = Common.getUrl() + "ValidateFEDetails";
        Asyncdialog.show();
        JSONObject jsonObject = new JSONObject();
            try {
                JSONArray imageArray = new JSONArray();
                jsonObject.put("User_Name", Common.getUserName());
                jsonObject.put("Version", Common.getVersion());
                jsonObject.put("SCH_Phase", Common.getPhase());
                jsonObject.put("UDISE_Code", getIntent().getStringExtra("SchoolId"));
                jsonObject.put("Module", "SAVE PROJECT CLOSURE DETAILS");
            // Each list is skipped when null or empty, so missing Nedu or Nadu photos still let
            // the wall art rows go out.
            if (null != imageNeduData && imageNeduData.size() > 0) {
                for (int i = 0; i < imageNeduData.size(); i++) {
                    JSONObject jsonObject2 = new JSONObject();
                    jsonObject2.put("ImageType", imageNeduData.get(i).get(0));
                    jsonObject2.put("Latitude", imageNeduData.get(i).get(2));
                    jsonObject2.put("Longitude", imageNeduData.get(i).get(3));
                    jsonObject2.put("Accuracy", imageNeduData.get(i).get(4));
                    jsonObject2.put("Image", imageNeduData.get(i).get(1));
                    imageArray.put(jsonObject2);
                }
            }
            if (null != imageNaduData && imageNaduData.size() > 0) {
                for (int i = 0; i < imageNaduData.size(); i++) {
                    JSONObject jsonObject2 = new JSONObject();
                    jsonObject2.put("ImageType", imageNaduData.get(i).get(0));
                    jsonObject2.put("Latitude", imageNaduData.get(i).get(2));
                    jsonObject2.put("Longitude", imageNaduData.get(i).get(3));
                    jsonObject2.put("Accuracy", imageNaduData.get(i).get(4));
                    jsonObject2.put("Image", imageNaduData.get(i).get(1));
                    imageArray.put(jsonObject2);
                }
            }
            if (null != imageWallArtData && imageWallArtData.size() > 0) {
                for (int i = 0; i < imageWallArtData.size(); i++) {
                    JSONObject jsonObject2 = new JSONObject();
                    jsonObject2.put("ImageType", imageWallArtData.get(i).get(0));
                    jsonObject2.put("Latitude", imageWallArtData.get(i).get(2));
                    jsonObject2.put("Longitude", imageWallArtData.get(i).get(3));
                    jsonObject2.put("Accuracy", imageWallArtData.get(i).get(4));
                    jsonObject2.put("Image", imageWallArtData.get(i).get(1));
                    imageArray.put(jsonObject2);
                }
            }
            jsonObject.put("ProjectClosure_HM_Submission", imageArray);
            // org.json writes "/" as "\/", and Base64 is full of "/", so undoing the escape
            // shortens the body. Removing the escaped "\n" sequences deletes the Base64 line
            // breaks and any newline in other values.
            final String mRequestBody = jsonObject.toString().replace("\\/", "/").replace("\\n", "");
            ContextHelper.prepare(this);

            StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // Responses arrive on the main thread, so the dialog and alerts can be touched
                    // directly.
                    Asyncdialog.dismiss();
                    parseJson1(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Asyncdialog.dismiss();
                    Typeface alertTypeFace = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    // The error dialog goes into the dialog field so the click listener can
                    // dismiss it.
                    dialog = (new CustomAlert()).showAlertDialog(SchoolClosureWallArtActivity.this, alertTypeFace, "Server Error");
                    ImageView yesTV = dialog.findViewById(R.id.yes);
                    ImageView noTV = dialog.findViewById(R.id.no);
                    noTV.setVisibility(View.GONE);
                    yesTV.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) { dialog.dismiss(); }
                    });
                }
            }) {
                @Override
                public byte[] getBody() throws AuthFailureError {
                    try {
                        // The body is the prepared JSON text as UTF-8; an encoding failure sends
                        // no body.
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
            // 20 s timeout with one retry; with multiplier 1.0 the retry's timeout doubles to 40
            // s, so the worst case waits about 60 s before the error alert.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
            RequestSingleton.getInstance(this).addToRequestQueue(stringRequest);
        } catch (JSONException e) { e.printStackTrace(); }
    }

    public boolean isConnectedToInternet() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // A network that is still connecting counts as connected.
        return (networkInfo != null && networkInfo.isConnectedOrConnecting());
    }

    /**
     * Handles request code 100 from the settings dialog and 50 from the camera; other codes, such
     * as 0 from storage settings, only reach super. A cancelled capture adds nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CHECK_SETTINGS && resultCode == Activity.RESULT_OK) {
            startLocationUpdates();
        }
        try {
            if (requestCode == 50 && resultCode == Activity.RESULT_OK) {
                // file1 is the output file prepared by handlePhotoButton.
                if (file1.exists()) {
                    Bitmap myBitmap = BitmapFactory.decodeFile(file1.getAbsolutePath());
                    ExifInterface exif = new ExifInterface(file1.getAbsolutePath());
                    // Only the three pure rotations are corrected; flips and undefined orientation
                    // leave the bitmap as decoded.
                    int rotation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
                    switch (rotation) {
                        case ExifInterface.ORIENTATION_ROTATE_90:myBitmap = rotateImage(myBitmap, 90);break;
                        case ExifInterface.ORIENTATION_ROTATE_180:myBitmap = rotateImage(myBitmap, 180);break;
                        case ExifInterface.ORIENTATION_ROTATE_270:myBitmap = rotateImage(myBitmap, 270);break;
                    }
                    // scaleBitmap always returns 600×840, so every decoded photo reaches the
                    // width-less-than-height branch below.
                    int width = 600,height = 840;
                    Bitmap bitmap = scaleBitmap(myBitmap, width, height);
                    Bitmap newBitmap = null;
                    Calendar calendar = Calendar.getInstance();
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyy");
                    // Only portrait photos are stored
                    if (bitmap.getWidth() < bitmap.getHeight()) {
                        Canvas cs = new Canvas(bitmap);
                        cs.drawBitmap(bitmap, 0f, 0f, null);
                        newBitmap = bitmap;
                        Paint textPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
                        textPaint.getTypeface();
                        Typeface tt = Typeface.create("Arial", Typeface.NORMAL);
                        textPaint.setTypeface(tt);
                        textPaint.setARGB(255, 255, 255, 255);
                        Paint.FontMetrics fm = new Paint.FontMetrics();
                        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
                        paint.setARGB(255, 255, 0, 0);
                        paint.setTextAlign(Paint.Align.CENTER);
                        paint.setTextSize(15);
                        paint.setTextSize(15);
                        cs.translate((bitmap.getHeight() / 100.5f) - 2, bitmap.getHeight());
                        cs.rotate(-90);
                        BitmapDrawable resultDrawable = new BitmapDrawable(getResources(), newBitmap);
                        bitmap = resultDrawable.getBitmap();
                        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                        // Quality 100 JPEG of the 600×840 bitmap, then Base64 text for the row and
                        // the request.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
                        byte[] byteArray = byteArrayOutputStream.toByteArray();
                        imageStringFormat = encodeImage(byteArray);
                        // Type and image start as placeholders and are filled by index imageCount,
                        // which equals the new row's position.
                        ArrayList<String> tempDataList = new ArrayList<String>();
                        tempDataList.add("");
                        tempDataList.add("");
                        tempDataList.add(latitude);
                        tempDataList.add(longitude);
                        tempDataList.add(accuracy);
                        imageWallArtData.add(tempDataList);
                        // Every branch stores the same label.
                        if (imageCount == 0) imageWallArtData.get(imageCount).set(0, "Wall Art Photo");
                        else if (imageCount == 1) imageWallArtData.get(imageCount).set(0, "Wall Art Photo");
                        else if (imageCount == 2) imageWallArtData.get(imageCount).set(0, "Wall Art Photo");

                        // Incrementing after the write keeps imageCount equal to the row count for
                        // the next capture.
                        imageWallArtData.get(imageCount).set(1, imageStringFormat);
                        imageCount++;
                        // A new adapter makes the grid show the added photo.
                        imageWallArtGrid.setAdapter(new ImageAdapterWC(this));
                    }
                }
            }
        } catch (Exception | OutOfMemoryError e) {
            e.printStackTrace();
            new AlertDialog.Builder(this).setCancelable(false).setMessage("Please try again...").setNegativeButton("OK",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) { dialog.dismiss(); }
                    }).show();
        }
        // super runs for every request code.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
