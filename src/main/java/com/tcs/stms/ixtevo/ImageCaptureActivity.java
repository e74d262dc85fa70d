/*
 * Gets a location fix that is accurate enough, then takes a photo of a delivery document and
 * uploads it with indent data for either a sand or a cement delivery. The flow runs as follows.
 * Capture opens a progress dialog and asks for permissions in startLocationButtonClick.
 * startLocationUpdates then checks the location settings, and each fix goes through the callback
 * to updateLocationUI. Once the accuracy is below the permissible limit, showDialog offers
 * Capture, which calls handlePhotoButton to start the camera under request code 50.
 * onActivityResult rotates, scales, shows and Base64-encodes the photo into imageStringFormat.
 * Submit calls hitService, whose response is handled by parseJson, which updates MasterDB and
 * returns to IndentListActivity.
 */
package com.tcs.stms.ixtevo;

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
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.Task;

import com.android.volley.AuthFailureError;
import com.android.volley.VolleyError;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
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
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import app.ixtevo.listener.ImageCaptureErrorListener;
import app.util.ApiHelper;
import app.support.ContextHelper;

/**
 * Holds the location state (fix, callback, request) and the image state (file, bitmap, Base64
 * string) that the callbacks below share.
 */
public class ImageCaptureActivity extends AppCompatActivity {
    public static final int SOMETHING = 0;
    /**
     * The fused provider may deliver fixes as often as every 5 seconds, while it is asked for one
     * every 10 seconds.
     */
    private static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS = 5000;
    private static final String TAG = CaptureVouchersActivity.class.getSimpleName();
    private static final long UPDATE_INTERVAL_IN_MILLISECONDS = 10000;
    private ProgressDialog Asyncdialog;
    private String accuracy;
    private FusedLocationProviderClient mFusedLocationClient;
    private Bitmap bp;
    private Button captureCP;
    /**
     * Each row is a list of strings read by position: column 1 is the school UDISE code, 3 the
     * quantity raised, 4 the quantity received, 5 the balance and 6 the quantity received earlier.
     * Column 2 is passed to updateReceivedSchools. onCreate replaces this list with rows loaded
     * from MasterDB.
     */
    private ArrayList<ArrayList<String>> cementSchoolDetails =
            new ArrayList<ArrayList<String>>();
    private ImageView capturedImage;
    private Dialog dialog;
    private ImageView imageCapture;
    private String imageFileName;
    /**
     * Base64 text of the processed JPEG. Submit refuses to call hitService while this is null or
     * empty, and hitService sends it as the Image field.
     */
    private String imageStringFormat;
    private String latitude;
    private String longitude;
    /**
     * Latest fix from the location callback. It is set back to null after each choice in the
     * accuracy dialog, so updateLocationUI waits for a fresh fix.
     */
    private Location mCurrentLocation;
    private String mLastUpdateTime;
    private Boolean mRequestingLocationUpdates = Boolean.FALSE;
    private LocationRequest mLocationRequest;
    private LocationSettingsRequest mLocationSettingsRequest;
    private LocationCallback mLocationCallback;
    private SettingsClient mSettingsClient;
    private int MAX_IMAGE_SIZE = 20000;
    private ProgressDialog progressDialog;
    private ImageView receivedSchoolsBack;
    private Button submitCP;
    private String url;
    /**
     * Request code for the location-settings resolution prompt. onActivityResult starts the
     * updates when this code comes back with RESULT_OK.
     */
    private static final int REQUEST_CHECK_SETTINGS = 100;
    public Uri outputFileUri;
    /**
     * A single dialog instance that showDialog reconfigures and shows again for every accuracy
     * prompt.
     */
    public AlertDialog alertDialog;
    /**
     * The DCIM file that the camera writes into. onActivityResult decodes it after a capture under
     * code 50.
     */
    public File file1;
    public MasterDB masterDB;


    /**
     * Returns the free space on external storage in whole megabytes, or 0 when the directory or
     * its path is null.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static long getFreeSpace() {
        long total = 0;
        if (Environment.getExternalStorageDirectory() != null
                && Environment.getExternalStorageDirectory().getPath() != null) {
            StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
            // Block size times available blocks gives bytes, and dividing by 1,048,576 truncates
            // to MB. For example, 4096 × 2,560,000 = 10,485,760,000 bytes, which gives 10000.
            total = statFs.getBlockSizeLong() * statFs.getAvailableBlocksLong() / (1024 * 1024);
        }
        return total;
    }

    /**
     * Prepares a new file in the public DCIM folder and starts the camera app so that it writes
     * the full-size photo there. It first checks that storage is mounted and that more than 5 MB
     * is free.
     */
    private void handlePhotoButton() {
        imageFileName = "";
        capturedImage.setImageBitmap(null);
        // The name uses only the time of day. A capture at 14:05:09 gives JPEG_140509_Ixtevo.jpg,
        // so the same name comes back at that time on any day.
        SimpleDateFormat format = new SimpleDateFormat("HHmmss");
        String date = format.format(new Date());
        imageFileName = "JPEG_" + date + "_Ixtevo.jpg";
        String storageState = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(storageState)) {
            // 5 MB or less counts as full. The dialog's OK opens the storage settings under
            // request code 0, which onActivityResult ignores.
            if (5 >= getFreeSpace()) {
                new AlertDialog.Builder(this).setCancelable(false).setMessage("Not enough space,delete some items and try again..")
                        .setNegativeButton("OK", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {

                                Intent intent = new Intent(Settings.ACTION_MEMORY_CARD_SETTINGS);
                                startActivityForResult(intent, 0);

                            }
                        }).show();
            } else {
                file1 = new File(Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DCIM), imageFileName);
                // An existing file with this name is kept rather than created again. A
                // createNewFile failure is only printed, and the URI is still built from the path.
                if (!file1.exists()) {
                    try {
                        file1.createNewFile();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
                // FileProvider turns the file path into a content URI under this authority, so the
                // camera app receives a content URI rather than a file path.
                outputFileUri = FileProvider.getUriForFile(this, "com.tcs.stms.provider", file1);
                Intent cameraIntent;
                cameraIntent = new Intent(
                        MediaStore.ACTION_IMAGE_CAPTURE);
                // With EXTRA_OUTPUT set, the camera saves its image into file1 instead of
                // returning it in the result intent.
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
                cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // Code 50 is matched in onActivityResult, which reads the photo back from file1.
                startActivityForResult(cameraIntent, 50);
            }

        } else {

            // Storage is not mounted. The same message is shown, and OK only closes the dialog.
            new AlertDialog.Builder(this).setCancelable(false).setMessage("Not enough space,delete some items and try again..")
                    .setNegativeButton("OK", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                        }
                    }).show();

        }
    }

    /**
     * Builds the location client, the settings client, the callback and the single high-accuracy
     * request. These must all exist before startLocationUpdates or onDestroy use them.
     */
    private void init() {
        mFusedLocationClient = new FusedLocationProviderClient(this);
        mSettingsClient = new SettingsClient(this);
        mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                // Only the newest fix in the batch is kept. It also records the wall-clock time of
                // the update before refreshing the accuracy UI.
                mCurrentLocation = locationResult.getLastLocation();
                mLastUpdateTime = DateFormat.getTimeInstance().format(new Date());
                updateLocationUI();
            }
        };
        mRequestingLocationUpdates = false;
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);
        mLocationRequest.setFastestInterval(FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        ArrayList<LocationRequest> requests = new ArrayList<LocationRequest>();
        // mLocationRequest was just assigned, so the request is always added and the settings
        // request covers exactly one location request.
        if (mLocationRequest != null) {
            requests.add(mLocationRequest);
        }
        // checkLocationSettings compares the device's location settings against this request, for
        // example whether high-accuracy location is turned on.
        mLocationSettingsRequest = new LocationSettingsRequest.Builder().addAllLocationRequests(requests).build();
    }

    /**
     * Must run after setContentView, because it looks up views from the inflated layout. It ends
     * by calling init so the location objects are ready before any click.
     */
    private void initializingViews() {
        imageCapture = (ImageView) findViewById(R.id.imageCapture);
        capturedImage = (ImageView) findViewById(R.id.capturedImage);
        captureCP = (Button) findViewById(R.id.captureCP);
        submitCP = (Button) findViewById(R.id.submitCP);
        receivedSchoolsBack = (ImageView) findViewById(R.id.receivedSchoolsBack);

        // Reused for the accuracy-progress messages. updateLocationUI, the settings failure and
        // the permission denial all dismiss it.
        progressDialog = new ProgressDialog(this);
        // Busy dialog for the upload. hitService passes it to ApiHelper.createJsonObject and
        // dismisses it on a response, on an error or when offline.
        Asyncdialog = new ProgressDialog(this);
        Asyncdialog.setMessage("Please wait...");
        Asyncdialog.setCancelable(false);
        Asyncdialog.setCanceledOnTouchOutside(false);
        masterDB = new MasterDB(this);
        alertDialog = new AlertDialog.Builder(this).create();
        init();
    }

    /**
     * Opens this app's system details page, where the user can grant permissions that were
     * permanently denied.
     */
    private void openSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", "com.tcs.stms", null);
        intent.setData(uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Only a Status containing "success" (any case) updates the local DB and returns to the indent
     * list. Any other Status only shows the text. Malformed JSON shows a server error message.
     */
    private void parseJson(String response) {

        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(response);
            // optString returns an empty string when Status is missing. Then the dialog shows
            // empty text, and pressing yes changes nothing in the database.
            final String status = jsonObject.optString("Status");
            Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
            dialog = new CustomAlert().showAlertDialog(this, typeface, status);
            // Keeps the status dialog in its own final variable, because the nested error dialogs
            // below assign a new dialog to the dialog field before this one is dismissed.
            final Dialog statusDialog = dialog;
            ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
            ImageView no = (ImageView) dialog.findViewById(R.id.no);
            no.setVisibility(View.GONE);
            yes.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The check is a lowercase substring match. For example, "Data Saved
                    // Successfully" becomes "data saved successfully", which contains "success".
                    if (status.toLowerCase().contains("success")) {
                        // The CementSand extra must be set on the launching intent. Its value
                        // chooses between the cement updates and the sand transit-flag update.
                        if (getIntent().getStringExtra("CementSand")
                                .equalsIgnoreCase("Cement")) {
                            // Marks the fully received schools first. updateIndentQuantity then
                            // runs whatever the flag is, and each of them may show its own error
                            // dialog.
                            boolean flag = uppdateReceivedSchools();
                            updateIndentQuantity();
                            if (flag) {

                                Intent intent = new Intent(
                                        ImageCaptureActivity.this,
                                        IndentListActivity.class);
                                intent.putExtra("CementSand", "Cement");
                                // CLEAR_TOP removes the activities above IndentListActivity,
                                // including this one, when it is already in the back stack.
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            } else {
                                Typeface typeface1 = Typeface.createFromAsset(
                                        getAssets(), "fonts/times.ttf");
                                dialog = new CustomAlert().showAlertDialog(
                                        ImageCaptureActivity.this, typeface1,
                                        "Error while updating the data");
                                ImageView yes = (ImageView) dialog
                                        .findViewById(R.id.yes);
                                ImageView no = (ImageView) dialog
                                        .findViewById(R.id.no);
                                no.setVisibility(View.GONE);
                                yes.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });
                            }
                        } else {
                            // here the else part deals with sand
                            boolean flag = masterDB
                                    .updateFlagTransit(getIntent().getStringExtra(
                                            "indentNumber"), getIntent()
                                            .getStringExtra("transitNumber"));
                            // Navigation happens only when MasterDB reports that the transit flag
                            // for this indent and transit number was updated.
                            if (flag) {
                                Intent intent = new Intent(
                                        ImageCaptureActivity.this,
                                        IndentListActivity.class);
                                intent.putExtra("CementSand", "Sand");
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            } else {
                                new AlertDialog.Builder(ImageCaptureActivity.this).setCancelable(false)
                                        .setTitle(R.string.app_name).setMessage("Error while updating the data")
                                        .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface arg0, int arg1) {
                                                arg0.dismiss();
                                            }
                                        }).show();
                            }
                        }
                    }
                    // The status dialog is closed in every case, after any navigation or error
                    // dialog has been started.
                    statusDialog.dismiss();
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
            e.getMessage();
            // A response that is not valid JSON ends here, and the server-exception text is shown
            // instead of a status.
            Alert(getResources().getString(R.string.server_exception));
        }

    }

    /**
     * Returns a new bitmap rotated by the given degrees. createBitmap moves the result so it fits,
     * so 90 or 270 swap the sides, turning 3000×4000 into 4000×3000.
     */
    public static Bitmap rotateImage(final Bitmap bitmap, final float degree) {
        final Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix,
                true);
    }

    /**
     * Stretches each axis on its own to the exact target size, so the aspect ratio is not kept.
     * For example, 3000×4000 scaled to 600×840 uses factors 0.2 and 0.21.
     */
    public static Bitmap scaleBitmap(final Bitmap bitmapToScale, final int newWidth,
                                     final int newHeight) {

        final int width = bitmapToScale.getWidth();
        final int height = bitmapToScale.getHeight();
        // CALCULATE THE SCALE
        final float scaleWidth = ((float) newWidth) / width;
        final float scaleHeight = ((float) newHeight) / height;
        // CREATE A MATRIX FOR THE MANIPULATION
        final Matrix matrix = new Matrix();
        // RESIZE THE BIT MAP
        matrix.postScale(scaleWidth, scaleHeight);
        // Filtering is off here, while rotateImage turns it on.
        final Bitmap scaledBitmap = Bitmap.createBitmap(bitmapToScale, 0, 0, width, height, matrix,
                false);
        return scaledBitmap;
    }

    /**
     * Starts fused location updates only after the location settings check succeeds. If the check
     * fails, it either shows the system prompt to turn location on or shows an alert.
     */
    private void startLocationUpdates() {
        Task<LocationSettingsResponse> task = mSettingsClient.checkLocationSettings(mLocationSettingsRequest);
        task.addOnSuccessListener(this,
                new com.google.android.gms.tasks.OnSuccessListener<LocationSettingsResponse>() {
                    // The permission check happens earlier, in startLocationButtonClick, which
                    // calls this method only after Dexter reports that all permissions were
                    // granted.
                    @SuppressLint("MissingPermission")
                    @Override
                    public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                        // Looper.myLooper() is the main looper here, so the callback and the
                        // dialogs it updates run on the UI thread.
                        mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback, Looper.myLooper());
                        updateLocationUI();
                    }
                });
        task.addOnFailureListener(this, new com.google.android.gms.tasks.OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // The failure is expected to be an ApiException that carries a settings status
                // code.
                int statusCode = ((ApiException) e).getStatusCode();
                // The progress dialog closes before either the resolution prompt or the alert
                // appears.
                progressDialog.dismiss();
                switch (statusCode) {
                    case CommonStatusCodes.RESOLUTION_REQUIRED:
                        try {
                            ResolvableApiException rae = (ResolvableApiException) e;
                            // Shows the system prompt to change location settings. The answer
                            // comes back to onActivityResult under request code 100, which starts
                            // the updates when the user turned location on.
                            rae.startResolutionForResult(ImageCaptureActivity.this, REQUEST_CHECK_SETTINGS);
                        } catch (IntentSender.SendIntentException e2) {
                        }
                        break;
                    // Settings cannot be changed from a prompt, so the user is pointed to the
                    // system settings instead.
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        Alert("Location settings are inadequate, and cannot be fixed here. Fix in Settings.");
                }
            }
        });
    }

    /**
     * Adds the received quantities to the indent totals and then to each school's totals in
     * MasterDB. It shows one error dialog if any of these updates fails.
     */
    private void updateIndentQuantity() {
        int totReceived = 0;
        for (int i = 0; i < cementSchoolDetails.size(); i++) {
            // Sums column 4 over all rows. For example, rows with 10, 0 and 5 give totReceived 15.
            // Integer.parseInt throws on any blank or non-numeric value, and nothing here catches
            // it.
            totReceived = totReceived
                    + Integer.parseInt(cementSchoolDetails.get(i).get(4));
        }
        // The indentQuan, receivedQ and balanceQ extras must be numeric strings. For example,
        // receivedQ 20 and balanceQ 50 with 15 received give 35 and 35.
        int indQuan = Integer.parseInt(getIntent().getStringExtra("indentQuan"));
        int receivedQ = Integer.parseInt(getIntent().getStringExtra(
                "receivedQ"))
                + totReceived;
        int balanceQ = Integer.parseInt(getIntent().getStringExtra("balanceQ"))
                - totReceived;
        boolean updateIndentQuan = masterDB.updateIndentQuan(
                String.valueOf(indQuan),
                getIntent().getStringExtra("indentNumber"),
                String.valueOf(receivedQ), String.valueOf(balanceQ));

        int count = 0;
        for (int j = 0; j < cementSchoolDetails.size(); j++) {
            // Rows whose received text is exactly "0" are skipped, because they change nothing.
            if (!cementSchoolDetails.get(j).get(4).equalsIgnoreCase("0")) {
                // For each school, the new received total is column 6 plus column 4, and the
                // balance is column 5 minus column 4. For example, 5 + 10 gives 15 and 10 − 10
                // gives 0.
                receivedQ = Integer
                        .parseInt(cementSchoolDetails.get(j).get(6))
                        + Integer
                        .parseInt(cementSchoolDetails.get(j).get(4));
                balanceQ = Integer
                        .parseInt(cementSchoolDetails.get(j).get(5))
                        - Integer
                        .parseInt(cementSchoolDetails.get(j).get(4));
                boolean result = masterDB
                        .updateQuansIndividualSchools(
                                getIntent().getStringExtra(
                                        "indentNumber"),
                                cementSchoolDetails.get(j).get(1),
                                String.valueOf(receivedQ),
                                String.valueOf(balanceQ));
                if (!result) {
                    ++count;
                }
            }
        }
        // One dialog covers both the indent update and any school updates that failed, with no
        // count shown.
        if (!updateIndentQuan || count > 0) {
            Typeface typeface = Typeface.createFromAsset(getAssets(),
                    "fonts/times.ttf");
            dialog = new CustomAlert().showAlertDialog(ImageCaptureActivity.this,
                    typeface, "Error while updating the data");
            ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
            ImageView no = (ImageView) dialog.findViewById(R.id.no);
            no.setVisibility(View.GONE);
            yes.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                }
            });
        }
    }

    /**
     * To update accuracy in location popup
     */
    private void updateLocationUI() {
        // mCurrentLocation is null before the first fix and again right after Capture or "Try for
        // more accuracy" is pressed. In these cases the UI is left unchanged.
        if (mCurrentLocation != null) {
            double accuracy = mCurrentLocation.getAccuracy();
            String accuracy1 = Double.toString(accuracy);
            // The dialog is dismissed and shown again so the new message appears. For example, it
            // reads "Please wait...accuracy is 12.5 meters".
            progressDialog.dismiss();
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Please wait...accuracy is " + accuracy1 + " meters");
            progressDialog.show();
            // The test is strictly less than. With a permissible accuracy of 20, a fix of 12.5
            // opens the capture prompt, while 20 or 25 keeps waiting.
            if (mCurrentLocation.getAccuracy() < Common
                    .getPermissibleAccuracyForPhoto()) {
                progressDialog.dismiss();
                showDialog();
                // Updates stop once the prompt is up, so no new fix changes the location shown in
                // the prompt.
                stopLocationButtonClick();
            }
        }
    }

    /**
     * Marks each school whose received quantity equals its balance as fully received in MasterDB.
     * It returns false after the first failed update and true otherwise, which includes an empty
     * list.
     */
    private boolean uppdateReceivedSchools() {
        boolean flag = false;
        int count1 = 0;
        for (int i = 0; i < cementSchoolDetails.size(); i++) {
            // Blank quantity columns are set to "0" in the shared list itself, so
            // updateIndentQuantity then reads "0" for those rows instead of a blank.
            if (cementSchoolDetails.get(i).get(4).equals("")) {
                cementSchoolDetails.get(i).set(4, "0");
            }
            if (cementSchoolDetails.get(i).get(5).equals("")) {
                cementSchoolDetails.get(i).set(5, "0");
            }
            // For example, received "10" with balance "10" marks the school, while 8 against 10
            // leaves it as it is.
            if (Integer.parseInt(cementSchoolDetails.get(i).get(4)) == Integer
                    .parseInt(cementSchoolDetails.get(i).get(5))) {
                boolean status = masterDB.updateReceivedSchools(
                        cementSchoolDetails.get(i).get(2), cementSchoolDetails
                                .get(i).get(1));

                if (!status) {
                    count1++;
                    Typeface typeface = Typeface.createFromAsset(
                            getAssets(), "fonts/times.ttf");
                    dialog = new CustomAlert().showAlertDialog(
                            ImageCaptureActivity.this, typeface,
                            "Error while updating the data");
                    ImageView yes = (ImageView) dialog
                            .findViewById(R.id.yes);
                    ImageView no = (ImageView) dialog
                            .findViewById(R.id.no);
                    no.setVisibility(View.GONE);
                    yes.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();

                        }
                    });
                    // stop at the first school that fails to update
                    break;
                }
            }
        }

        // count1 can only be 0 or 1, because the loop breaks at the first failure.
        if (count1 > 0) {
            flag = false;
        } else {
            flag = true;
        }
        return flag;
    }

    /**
     * Shows the message in the custom dialog with only the no button visible, and that button
     * closes it. Most other dialogs here show only the yes button instead.
     */
    public void Alert(String msg) {
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
        Dialog dialog = new CustomAlert().showAlertDialog(ImageCaptureActivity.this,
                typeface, msg);
        ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
        ImageView no = (ImageView) dialog.findViewById(R.id.no);
        yes.setVisibility(View.GONE);
        no.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    public String encodeImage(byte[] imageByteArray) {
        // Base64.DEFAULT inserts a line break every 76 output characters, so the uploaded string
        // contains newlines.
        return Base64.encodeToString(imageByteArray, Base64.DEFAULT);
    }

    /**
     * Posts the delivery details and the image to the ValidateFEDetails service when a network is
     * available. The reply goes to parseJson. When offline, it shows a prompt to turn on the
     * internet.
     */
    public void hitService() {
        if (isConnectedToInternet()) {
            url = ApiHelper.buildUrl(new StringBuilder(), "ValidateFEDetails");

            JSONObject jsonBody = null;
            JSONArray quantityArray;
            JSONObject quantityJson;
            jsonBody = ApiHelper.createJsonObject(Asyncdialog);
            try {
                // Any CementSand value other than "Cement", ignoring case, builds the sand body.
                // The sand body takes the school ID from Common and sends an empty Quantity array.
                if (!getIntent().getStringExtra("CementSand").equalsIgnoreCase(
                        "Cement")) {
                    jsonBody.put("Version", Common.getVersion());
                    jsonBody.put("User_Name", Common.getUserName());
                    jsonBody.put("SCH_Phase", Common.getPhase());
                    jsonBody.put("DeliveryUDISECode", Common.getSchoolID());
                    jsonBody.put("IndentNumber", getIntent().getStringExtra("indentNumber"));
                    jsonBody.put("IndentQuantity", getIntent().getStringExtra("indentQuan"));
                    jsonBody.put("Amount", getIntent().getStringExtra("tripAmount"));
                    jsonBody.put("TransitNumber", getIntent().getStringExtra("transitNumber"));
                    jsonBody.put("Deliveredqty", getIntent().getStringExtra("deliveredQuan"));
                    jsonBody.put("VehicleNumber", getIntent().getStringExtra("vehicleNumber"));
                    jsonBody.put("TransportationAmount", getIntent().getStringExtra("transportationAmt"));
                    jsonBody.put("SandRate", getIntent().getStringExtra("sandRate"));
                    jsonBody.put("SandAmount", getIntent().getStringExtra("sandAmt"));
                    jsonBody.put("TotalAmount", getIntent().getStringExtra("totalAmount"));
                    jsonBody.put("ReceivedQuantity", getIntent().getStringExtra("receivedQuan"));
                    jsonBody.put("ReceivedDate", getIntent().getStringExtra("receivedDate"));
                    jsonBody.put("Image", imageStringFormat);
                    jsonBody.put("Latitude", Common.getLatitude());
                    jsonBody.put("Longitude", Common.getLongitude());
                    jsonBody.put("Accuracy", Common.getAcc());
                    jsonBody.put("Module", "Capture Invoice cum Delivery Challan");
                    jsonBody.put("SubModule", "Sand");
                    jsonBody.put("Is_Received", getIntent().getStringExtra("isReceived"));
                    jsonBody.put("Remarks", "");
                    jsonBody.put("Quantity", new JSONArray());
                } else {
                    // The cement body takes the delivery UDISE code from the extras and adds one
                    // Quantity entry per school row, using columns 1, 3 and 4.
                    quantityArray = new JSONArray();
                    jsonBody.put("Version", Common.getVersion());
                    jsonBody.put("User_Name", Common.getUserName());
                    jsonBody.put("SCH_Phase", Common.getPhase());
                    jsonBody.put("DeliveryUDISECode", getIntent().getStringExtra("deliveryUdiseCode"));
                    jsonBody.put("IndentNumber", getIntent().getStringExtra("indentNumber"));
                    jsonBody.put("IndentQuantity", getIntent().getStringExtra("indentQuan"));
                    jsonBody.put("Rate", getIntent().getStringExtra("Rate"));
                    jsonBody.put("Amount", getIntent().getStringExtra("Amount"));
                    jsonBody.put("InvoiceNumber", getIntent().getStringExtra("invoiceNumber"));
                    jsonBody.put("InvoiceDate", getIntent().getStringExtra("invoiceDate"));
                    jsonBody.put("OPCQuan", getIntent().getStringExtra("opcQuan"));
                    jsonBody.put("InvoiceAmount", getIntent().getStringExtra("invoiceAmount"));
                    jsonBody.put("VehicleNumber", getIntent().getStringExtra("vehicleNumber"));
                    jsonBody.put("ReceivedDate", getIntent().getStringExtra("receivedDate"));
                    jsonBody.put("Image", imageStringFormat);
                    jsonBody.put("Latitude", Common.getLatitude());
                    jsonBody.put("Longitude", Common.getLongitude());
                    jsonBody.put("Accuracy", Common.getAcc());
                    jsonBody.put("Module", "Capture Invoice cum Delivery Challan");
                    jsonBody.put("SubModule", "Cement");
                    for (int i = 0; i < cementSchoolDetails.size(); i++) {
                        quantityJson = new JSONObject();
                        quantityJson.put("UDISECode", cementSchoolDetails.get(i).get(1));
                        quantityJson.put("QuatityRaised", cementSchoolDetails.get(i).get(3));
                        quantityJson.put("QuantityReceived", cementSchoolDetails.get(i).get(4));
                        quantityArray.put(quantityJson);
                    }

                    jsonBody.put("Quantity", quantityArray);
                }
            } catch (JSONException ex) {
                // If building the JSON fails, the method returns without sending anything.
                ex.printStackTrace();
                return;
            }

            // The body is serialized once here and captured by getBody below, so later changes to
            // jsonBody are not sent.
            final String mRequestBody = jsonBody.toString();

            ContextHelper.prepare(ImageCaptureActivity.this);
            // method 1 is POST
            com.android.volley.Request<String> stringRequest = new com.android.volley.toolbox.StringRequest(
                    1, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // The busy dialog is closed before parsing, so any status or error
                            // dialog appears on its own.
                            Asyncdialog.dismiss();
                            parseJson(response);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Every Volley error ends here, including a timeout, a network failure or an
                    // error HTTP status, and all of them show the same "Server Error" text.
                    Asyncdialog.dismiss();
                    Typeface typeface = Typeface.createFromAsset(getAssets(),
                            "fonts/times.ttf");
                    dialog = new CustomAlert().showAlertDialog(
                            ImageCaptureActivity.this, typeface, "Server Error");
                    ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
                    ImageView no = (ImageView) dialog.findViewById(R.id.no);
                    no.setVisibility(View.GONE);
                    yes.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                }
            }) {

                @Override
                public String getBodyContentType() {
                    // Tells the server the body is JSON encoded in UTF-8, which matches the bytes
                    // getBody returns.
                    return "application/json; charset=utf-8";
                }

                @Override
                public byte[] getBody() throws AuthFailureError {
                    try {
                        return mRequestBody == null ? null : mRequestBody
                                .getBytes("utf-8");
                    } catch (UnsupportedEncodingException uee) {
                        VolleyLog.e(
                                "Unsupported Encoding while trying to get the bytes of %s using %s",
                                mRequestBody, "utf-8");
                        return null;
                    }
                }
            };
            // The timeout is 20 seconds with one retry and a backoff multiplier of 1.0. Volley's
            // DefaultRetryPolicy raises the timeout by itself times the multiplier, so the retry
            // waits 40 seconds.
            stringRequest.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(
                    20 * 1000, 1, 1.0F));
            // The shared request queue sends the request off the main thread and delivers the
            // listener callbacks on the main thread.
            RequestSingleton.getInstance(this).addToRequestQueue(stringRequest);
        } else {
            Asyncdialog.dismiss();
            new AlertDialog.Builder(this).setCancelable(false).setTitle(R.string.app_name)
                    .setMessage("Please Turn On Internet and try again")
                    .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface arg0, int arg1) {
                            arg0.dismiss();
                        }
                    }).show();
        }
    }

    /**
     * A network that is still connecting also counts as online, so the request may then fail and
     * show "Server Error".
     */
    public boolean isConnectedToInternet() {
        ConnectivityManager connectivity = (ConnectivityManager) this
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivity.getActiveNetworkInfo();
        // With no active network, getActiveNetworkInfo returns null and this returns false.
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // If the user declines the location prompt, nothing restarts, and the progress dialog was
        // already dismissed in the failure listener.
        if (requestCode == REQUEST_CHECK_SETTINGS && resultCode == RESULT_OK) {
            startLocationUpdates();
        }
        try {
            // 50 is the request code used by both handlePhotoButton and openCamera. A cancelled
            // capture leaves the previous image and upload string in place.
            if (requestCode == 50) {
                if (resultCode == RESULT_OK) {
                    if (file1.exists()) {
                        // Decodes the full-size photo the camera wrote to file1. The EXIF
                        // orientation tag then tells how far the pixels must turn to stand
                        // upright.
                        bp = BitmapFactory.decodeFile(file1.getAbsolutePath());
                        ExifInterface ei = new ExifInterface(file1.getAbsolutePath());
                        int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                                ExifInterface.ORIENTATION_UNDEFINED);
                        switch (orientation) {
                            case ExifInterface.ORIENTATION_ROTATE_90:
                                bp = rotateImage(bp, 90);
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_180:
                                bp = rotateImage(bp, 180);
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_270:
                                bp = rotateImage(bp, 270);
                                break;
                            default:
                                break;
                        }

                        // Every photo is scaled to exactly 600×840 after rotation, which stretches
                        // a landscape shot to portrait size.
                        Bitmap icon1 = scaleBitmap(bp, 600, 840);
                        Calendar c = Calendar.getInstance();
                        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyy");
                        // Only a bitmap taller than it is wide is shown and encoded. Otherwise,
                        // the preview and the upload string stay as they were.
                        if (icon1.getWidth() < icon1.getHeight()) {
                            Canvas canvas1 = new Canvas(icon1);
                            // draw the original bitmap on Canvas
                            canvas1.drawBitmap(icon1, 0, 0, null);
                            Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
                            paint.getTypeface();
                            Typeface tf = Typeface.create("Arial", Typeface.NORMAL);
                            paint.setTypeface(tf);
                            paint.setARGB(255, 255, 255, 255);
                            Paint.FontMetrics fm = new Paint.FontMetrics();
                            Paint paint_new = new Paint(Paint.FILTER_BITMAP_FLAG);
                            paint_new.setARGB(255, 255, 0, 0);
                            paint_new.setTextAlign(Paint.Align.CENTER);
                            paint_new.setTextSize(15);
                            paint_new.setTextSize(15);
                            canvas1.translate(icon1.getHeight() / 100.5f - 2, icon1.getHeight());
                            canvas1.rotate(-90);
                            // Hides the placeholder and shows the new photo. The capture button
                            // changes to "Recapture", and Submit becomes visible.
                            capturedImage.setVisibility(View.VISIBLE);
                            imageCapture.setVisibility(View.GONE);
                            captureCP.setText("Recapture");
                            capturedImage.setImageDrawable(new BitmapDrawable(getResources(),
                                    icon1));
                            submitCP.setVisibility(View.VISIBLE);
                            submitCP.setVisibility(View.VISIBLE);
                            // Base64 encoded Image
                            Bitmap bmp = new BitmapDrawable(getResources(), icon1).getBitmap();
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            // JPEG at quality 100. The Base64 text of these bytes becomes the
                            // string that Submit checks and hitService uploads.
                            bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                            byte[] imageBytes = baos.toByteArray();
                            String imageString = encodeImage(imageBytes);
                            imageStringFormat = imageString;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            new AlertDialog.Builder(this).setCancelable(false).setMessage("Please try again...")
                    .setNegativeButton("OK", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {

                            arg0.dismiss();
                        }
                    }).show();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initializingViews looks up the views.
        setContentView(R.layout.activity_image_capture);

        initializingViews();
        receivedSchoolsBack.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ImageCaptureActivity.this.finish();

            }
        });
        // Loads the cement school rows for this delivery UDISE code and indent number. hitService
        // and the database updates after a successful upload read these rows.
        cementSchoolDetails = masterDB.getCementSchoolDetails(getIntent().getStringExtra("deliveryUdiseCode"), getIntent().getStringExtra("indentNumber"));
        submitCP.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                if (imageStringFormat != null
                        && imageStringFormat.length() != 0) {
                    hitService();
                } else {
                    new AlertDialog.Builder(ImageCaptureActivity.this).setCancelable(false)
                            .setTitle(R.string.app_name).setMessage("Please capture the image before you proceed")
                            .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface arg0, int arg1) {
                                    arg0.dismiss();
                                }
                            }).show();
                }
            }
        });
        captureCP.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Shows the progress dialog before the permission and location steps, which
                // dismiss it or update its message.
                progressDialog.show();
                progressDialog.setMessage("Please wait .. ");
                progressDialog.setCancelable(false);
                progressDialog
                        .setMessage("Please wait while capturing accuracy...");
                progressDialog.show();
                startLocationButtonClick();

            }
        });
    }

    /**
     * Starts the camera under request code 50 only when some app can handle the capture intent.
     */
    public void openCamera() {
        imageFileName = "picture.jpg";
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (cameraIntent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(cameraIntent, 50);
        }
    }

    public void showDialog() {

        // The dialog is reused, so an open copy is closed before its text and buttons are set
        // again.
        if (alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        alertDialog.setCancelable(false);
        alertDialog.setTitle(R.string.app_name);
        // The message has no spaces around the number. For example, it reads "Accuracy has
        // reached12.5meters, do you want to capture?"
        alertDialog.setMessage("Accuracy has reached" + mCurrentLocation.getAccuracy()
                + "meters, do you want to capture?");
        alertDialog.setButton2("Capture", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                arg0.dismiss();
                // Stores the fix in Common, where hitService reads Latitude, Longitude and
                // Accuracy for the upload.
                Common.setLatitude(String.valueOf(mCurrentLocation
                        .getLatitude()));
                Common.setLongitude(String.valueOf(mCurrentLocation
                        .getLongitude()));
                Common.setAcc(String.valueOf(mCurrentLocation
                        .getAccuracy()));
                if (Common.getLatitude() != null
                        && Common.getLongitude() != null
                        && String.valueOf(Common
                        .getPermissibleAccuracyForPhoto()) != null) {
                    progressDialog.dismiss();
                    // Updates stop before the camera opens, so the stored coordinates are the ones
                    // sent with this photo.
                    stopLocationButtonClick();
                    latitude = Common.getLatitude();
                    longitude = Common.getLongitude();
                    accuracy = Common.getAcc();
                    handlePhotoButton();
                } else {
                    new AlertDialog.Builder(ImageCaptureActivity.this)
                            .setCancelable(false)
                            .setTitle(R.string.app_name)
                            .setMessage("Geo Coordinates are not captured")
                            .setNegativeButton("OK",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(
                                                DialogInterface arg0,
                                                int arg1) {
                                            arg0.dismiss();
                                        }
                                    }).show();
                }
                // Clearing the fix makes updateLocationUI ignore the UI until a new fix arrives.
                mCurrentLocation = null;
            }
        });
        alertDialog.setButton(
                "Try for more accuracy",
                new DialogInterface.OnClickListener() {
                    // Drops the current fix and starts the permission check and location updates
                    // again, waiting for a better accuracy.
                    public void onClick(DialogInterface arg0, int arg1) {
                        progressDialog.dismiss();
                        arg0.dismiss();
                        alertDialog.dismiss();
                        mCurrentLocation = null;
                        startLocationButtonClick();
                    }
                });
        alertDialog.show();
    }

    /**
     * Asks for fine location and camera permissions together. Location updates start only when
     * both are granted.
     */
    public void startLocationButtonClick() {
        // Requesting ACCESS_FINE_LOCATION and CAMERA using Dexter library
        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        // A permanent denial opens the app settings page. Because that grant is
                        // still missing, the else branch below also closes the progress dialog.
                        if (report.isAnyPermissionPermanentlyDenied()) {
                            openSettings();
                        }

                        if (report.areAllPermissionsGranted()) {
                            //Calling startLocationupdates locations
                            mRequestingLocationUpdates = true;
                            startLocationUpdates();
                        } else {
                            progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // Continues the request without a custom explanation, so the system
                        // permission dialog appears again.
                        token.continuePermissionRequest();
                    }
                }).withErrorListener(ImageCaptureErrorListener.INSTANCE)
                .onSameThread()
                .check();
    }

    public void stopLocationButtonClick() {
        mRequestingLocationUpdates = false;
        stopLocationUpdates();
    }

    @Override
    protected void onDestroy() {
        // Removes the callback so no later fix updates dialogs of an activity that has been
        // destroyed.
        mFusedLocationClient.removeLocationUpdates(mLocationCallback);
        super.onDestroy();
    }

    /**
     * Stops the fused updates for this callback. The completion listener does nothing with the
     * result.
     */
    public void stopLocationUpdates() {
        // Removing location updates
        mFusedLocationClient
                .removeLocationUpdates(mLocationCallback)
                .addOnCompleteListener(this, new com.google.android.gms.tasks.OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                    }
                });
    }
}
