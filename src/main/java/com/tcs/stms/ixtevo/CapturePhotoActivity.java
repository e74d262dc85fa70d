/*
 * Guides the user through a high-accuracy location fix, checks it against a stored school position
 * and radius, and posts the coordinates to a server. The capture button requests location and
 * camera permissions, verifies the location settings and starts fused location updates. Each fix
 * refreshes a wait dialog until its accuracy beats the permissible value from Common, when a
 * prompt lets the user keep the fix or keep waiting. Keeping it writes the coordinates into Common
 * and into the latitude and longitude fields, stops updates, and shows submit only inside the
 * radius; submit repeats the distance check, sends a JSON request and shows the response in a
 * custom alert. A separate camera path writes a photo to a DCIM file, reads it back in
 * onActivityResult, rotates and scales it for preview and keeps it as Base64.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.Task;

import com.android.volley.AuthFailureError;
import com.android.volley.VolleyError;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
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
import app.support.ContextHelper;

public class CapturePhotoActivity extends AppCompatActivity {

    private Button submitCP, captureCP;
    private ImageView imageViewCP, capturedImageCP, backImg;
    /**
     * file1 and outputFileUri are set by handlePhotoButton before the camera starts and read back
     * in onActivityResult for request 50, so the file has to be prepared before the capture result
     * arrives.
     */
    public File file1;
    public Uri outputFileUri;
    /**
     * latitude, longitude and accuracy stay null until the Capture button of the accuracy prompt
     * fills them. The submit listener parses latitude and longitude, so it needs them set.
     */
    private String imageFileName, formattedDate, url, imageStringFormat, latitude, longitude, accuracy;
    private Bitmap previewBitmap;
    /**
     * Holds the stored school row from MasterDB. Index 0 is passed as the school latitude, index 1
     * as its longitude, and index 2 is parsed as the allowed radius in meters.
     */
    public ArrayList<String> data = new ArrayList<String>();
    /**
     * Last distance in meters between the kept fix and the school, rounded to two decimals by
     * distance.
     */
    private double dist;
    public static final int ZERO = 0;
    private TextView lat, longi, acc;
    private LinearLayout latlongLL;
    private MasterDB masterDB;
    /**
     * Result dialog from parseJson, kept in a field so its click listener can dismiss it.
     */
    private Dialog dialog;
    /**
     * progressDialog covers the wait for permissions and location fixes. Asyncdialog covers the
     * network request and cannot be cancelled by the user.
     */
    private ProgressDialog progressDialog, Asyncdialog;
    /**
     * A single dialog instance that showDialog reuses for every accuracy prompt.
     */
    public AlertDialog alertDialog;
    private com.google.android.gms.location.FusedLocationProviderClient mFusedLocationClient;

    private SettingsClient mSettingsClient;

    /**
     * Latest fix from the callback. Both buttons of the accuracy prompt reset it to null, so a
     * stale fix is not reused when updates restart.
     */
    private Location mCurrentLocation;
    private LocationRequest mLocationRequest;
    private LocationSettingsRequest mLocationSettingsRequest;
    private com.google.android.gms.location.LocationCallback mLocationCallback;
    // interval between two location requests
    private static final long UPDATE_INTERVAL_IN_MILLISECONDS = 10000;
    // fastest update interval between location requests
    private static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS = 5000;

    private Boolean mRequestingLocationUpdates = false;
    private String mLastUpdateTime;
    /**
     * Request code for the location settings resolution. onActivityResult restarts updates when
     * this code comes back with RESULT_OK.
     */
    private static final int REQUEST_CHECK_SETTINGS = 100;
    private int MAX_IMAGE_SIZE = 20 * 1000;

    private static final String TAG = CaptureVouchersActivity.class.getSimpleName();

    /**
     * Works out free external storage in whole megabytes, and the integer division drops the
     * remainder. For example, 3,000,000 available blocks of 4096 bytes give 12,288,000,000 bytes,
     * which is 11718 MB. The result is 0 when there is no external storage directory.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static long getFreeSpace() {
        long freeSpace = 0l;
        if (Environment.getExternalStorageDirectory() != null &&
                Environment.getExternalStorageDirectory().getPath() != null) {
            StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
            // free space in megabytes
            freeSpace = statFs.getAvailableBlocksLong() * statFs.getBlockSizeLong() / (1024 * 1024);
        }
        return freeSpace;
    }

    /**
     * Prepares a DCIM file and starts the camera with request code 50, so the picture is written
     * there and onActivityResult decodes that same file. With 5 MB or less free, or with storage
     * not mounted, the user gets an alert instead and the camera is not started.
     */
    private void handlePhotoButton() {
        imageFileName = "";
        capturedImageCP.setImageBitmap(null);
        // The name has only the time of day, e.g. JPEG_142530_Ixtevo.jpg, so it repeats at the
        // same second on any day. An existing file is reused, not recreated.
        String timeStamp = new SimpleDateFormat("HHmmss").format(new Date());
        imageFileName = "JPEG_" + timeStamp + "_Ixtevo.jpg";
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // The test is min >= space, so exactly 5 MB free also counts as too little.
            final long min = 5L;
            final long space = getFreeSpace();
            if (min >= space) {
                AlertDialog.Builder alertDailogBuilder = new AlertDialog.Builder(CapturePhotoActivity.this);
                alertDailogBuilder
                        .setCancelable(false)
                        .setMessage("Not enough space,delete some items and try again..")
                        .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Opens storage settings. Request code ZERO has no branch in
                                // onActivityResult, so returning from there changes nothing in
                                // this activity.
                                Intent intent = new Intent(Settings.ACTION_MEMORY_CARD_SETTINGS);
                                startActivityForResult(intent, ZERO);
                            }
                        });
                alertDailogBuilder.show();
            } else {
                file1 = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), imageFileName);
                // If creating the file fails, the error is only printed; the URI is still built
                // and the camera is still started.
                if (!file1.exists()) {
                    try {
                        file1.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // The authority has to match the FileProvider the app declares, and the file must
                // lie under one of that provider's configured paths.
                outputFileUri = FileProvider.getUriForFile(
                        CapturePhotoActivity.this, "com.tcs.stms.provider", file1);

                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // With EXTRA_OUTPUT set, the camera saves the full image at this URI instead of
                // returning a thumbnail in the result Intent.
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
                cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivityForResult(cameraIntent, 50);
            }
        } else {
            AlertDialog.Builder alertDailogBuilder = new AlertDialog.Builder(CapturePhotoActivity.this);
            alertDailogBuilder
                    .setCancelable(false)
                    .setMessage("Not enough space,delete some items and try again..")
                    .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });
            alertDailogBuilder.show();
        }
    }

    /**
     * Builds the location objects once: a fused client, a settings client, and a callback that
     * records the newest fix and refreshes the UI. It also builds a high-accuracy request that
     * asks for fixes every 10 s and accepts them as often as every 5 s. That same request is
     * wrapped in the LocationSettingsRequest that startLocationUpdates checks before asking for
     * updates.
     */
    private void init() {
        mFusedLocationClient = new com.google.android.gms.location.FusedLocationProviderClient(this);

        mSettingsClient = new SettingsClient(this);

        mLocationCallback = new com.google.android.gms.location.LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                // location is received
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

        ArrayList<LocationRequest> locationRequests = new ArrayList();

        if (mLocationRequest != null) {
            locationRequests.add(mLocationRequest);
        }

        mLocationSettingsRequest = new LocationSettingsRequest.Builder().addAllLocationRequests(locationRequests).build();
    }

    /**
     * Binds the views and creates the database, the dialogs and the location objects. onCreate
     * calls it before attaching listeners, because every listener reads these fields.
     */
    private void initializeViews() {
        imageViewCP = (ImageView) findViewById(R.id.imageViewCP);
        capturedImageCP = (ImageView) findViewById(R.id.capturedImageCP);
        captureCP = (Button) findViewById(R.id.captureCP);
        submitCP = (Button) findViewById(R.id.submitCP);
        backImg = findViewById(R.id.backImg);
        lat = findViewById(R.id.lat);
        longi = findViewById(R.id.longi);
        acc = findViewById(R.id.acc);
        latlongLL = findViewById(R.id.latlongLL);
        masterDB = new MasterDB(CapturePhotoActivity.this);
        progressDialog = new ProgressDialog(CapturePhotoActivity.this);
        alertDialog = new AlertDialog.Builder(CapturePhotoActivity.this).create();

        Asyncdialog = new ProgressDialog(CapturePhotoActivity.this);
        Asyncdialog.setMessage("Please wait...");
        Asyncdialog.setCancelable(false);
        Asyncdialog.setCanceledOnTouchOutside(false);

        init();
    }

    /**
     * Opens this app's details page in system settings so the user can grant a permanently denied
     * permission. NEW_TASK starts that page as its own task.
     */
    private void openSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", "com.tcs.stms", null);
        intent.setData(uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * The server's Status text is shown as-is. Only a status containing "success", in any case,
     * returns to IxtevoListActivity, clearing the activities above it. A missing Status gives an
     * empty message and no navigation. A non-JSON response is logged and shows the server exception message.
     */
    private void parseJson(String s) {
        try {
            JSONObject jObj = new JSONObject(s);
            final String status = jObj.optString("Status");
            final Typeface Face = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
            CustomAlert customAlert = new CustomAlert();
            dialog = customAlert.showAlertDialog(CapturePhotoActivity.this, Face, status);
            ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
            ImageView no = (ImageView) dialog.findViewById(R.id.no);
            // Only the yes image stays visible, so the dialog closes only through it.
            no.setVisibility(View.GONE);
            yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // For example, a Status of "Data Saved Successfully" lowercases to text
                    // containing "success" and navigates. A Status of "Failed" only closes the
                    // dialog.
                    if (status.toLowerCase().contains("success")) {
                        Intent intent = new Intent(CapturePhotoActivity.this, IxtevoListActivity.class);
                        // If an IxtevoListActivity is already in the task, CLEAR_TOP removes the
                        // activities above it, this one included.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                    dialog.dismiss();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            e.getMessage();
            AlertUser(getResources().getString(R.string.server_exception));
        }

    }

    /**
     * Returns a new bitmap turned clockwise by degree, with filtering on for smoother edges. A 90
     * or 270 turn swaps the sides, so a 4000×3000 source becomes 3000×4000.
     */
    public static Bitmap rotateImage(Bitmap src, float degree) {
        // create new matrix object
        Matrix matrix = new Matrix();
        // setup rotation degree
        matrix.postRotate(degree);
        // return new bitmap rotated using matrix
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }

    /**
     * Stretches the bitmap to exactly newWidth by newHeight, using separate x and y factors, so
     * the aspect ratio is not kept. For example, a 3000×4000 photo scaled to 600×840 uses factors
     * of 0.2 and 0.21. Filtering is off, so pixels are sampled without smoothing.
     */
    public static Bitmap scaleBitmap(Bitmap bitmapToScale, int newWidth, int newHeight) {
//get the original width and height
        int width = bitmapToScale.getWidth();
        int height = bitmapToScale.getHeight();
// create a matrix for the manipulation
        Matrix matrix = new Matrix();
// resize the bit map
        matrix.postScale((float) newWidth / width, (float) newHeight / height);
// recreate the new Bitmap and set it back
        return Bitmap.createBitmap(bitmapToScale, 0, 0, bitmapToScale.getWidth(), bitmapToScale.getHeight(), matrix, false);
    }

    /**
     * Checks the device's location settings against the request before asking for updates. On
     * success, updates are requested on the calling thread's looper and the UI is refreshed. On
     * failure, the wait dialog closes. Status 6 starts the system resolution dialog, whose result
     * returns to onActivityResult as REQUEST_CHECK_SETTINGS. Status 8502 alerts the user, and any
     * other status ends without a message.
     */
    private void startLocationUpdates() {
        Task<LocationSettingsResponse> task = mSettingsClient.checkLocationSettings(mLocationSettingsRequest);
        task.addOnSuccessListener(this, new com.google.android.gms.tasks.OnSuccessListener<LocationSettingsResponse>() {
            // This path is reached after startLocationButtonClick has had the permissions granted,
            // which is why the lint warning is suppressed.
            @SuppressLint("MissingPermission")
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                mFusedLocationClient.requestLocationUpdates(mLocationRequest,
                        mLocationCallback, Looper.myLooper());
                updateLocationUI();
            }
        });
        task.addOnFailureListener(this, new com.google.android.gms.tasks.OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                int statusCode = ((ApiException) e).getStatusCode();
                progressDialog.dismiss();
                switch (statusCode) {
                    // location settings can be resolved by the user
                    case 6:
                        // startResolutionForResult shows the system dialog. A SendIntentException
                        // is swallowed, leaving the wait dialog closed and no updates running.
                        try {
                            ResolvableApiException rae = (ResolvableApiException) e;
                            rae.startResolutionForResult(CapturePhotoActivity.this, REQUEST_CHECK_SETTINGS);
                        } catch (IntentSender.SendIntentException sie) {

                        }
                        break;
                    // location settings cannot be changed from here
                    case 8502:
                        String errorMessage = "Location settings are inadequate, and cannot be fixed here. Fix in Settings.";
                        AlertUser(errorMessage);
                }

            }
        });
    }

    /**
     * Runs for each fix and once right after updates start; it does nothing while there is no fix.
     * Each fix replaces the wait message with the current accuracy. Accuracy strictly below
     * Common's permissible value, for example 12.5 against 20, closes the wait dialog, opens the
     * accuracy prompt and stops updates.
     */
    private void updateLocationUI() {
        if (mCurrentLocation != null) {
            progressDialog.dismiss();
            String accuracy = Double.toString(mCurrentLocation.getAccuracy());

            progressDialog.setCancelable(false);
            progressDialog.setMessage("Please wait...accuracy is " + accuracy + " meters");
            progressDialog.show();
            if (mCurrentLocation.getAccuracy() < Common.getPermissibleAccuracyForPhoto()) {
                progressDialog.dismiss();
                showDialog();
                stopLocationButtonClick();
            }
        }
    }

    /**
     * Shows the given text in the custom alert with only the no image visible, which closes it. It
     * is used for settings failures, server errors and unparseable responses.
     */
    public void AlertUser(String text) {
        final Typeface Face = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
        CustomAlert customAlert = new CustomAlert();
        final Dialog dialog = customAlert.showAlertDialog(CapturePhotoActivity.this, Face, text);
        ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
        ImageView no = (ImageView) dialog.findViewById(R.id.no);
        yes.setVisibility(View.GONE);
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * The parameters are both latitudes first, then both longitudes. Each string goes through
     * Double.parseDouble, so null throws NullPointerException and non-numeric text throws
     * NumberFormatException. Location.distanceTo gives meters, which are rounded to two decimals:
     * 123.456 becomes round(12345.6) = 12346, then 123.46.
     */
    public double distance(String lat1, String lat2, String lon1,
                           String lon2) {

        // The provider name does not affect distanceTo, so an empty one is enough.
        Location locationA = new Location("");
        locationA.setLatitude(Double.parseDouble(lat1));
        locationA.setLongitude(Double.parseDouble(lon1));

        Location locationB = new Location("");
        locationB.setLatitude(Double.parseDouble(lat2));
        locationB.setLongitude(Double.parseDouble(lon2));

        float distance = locationA.distanceTo(locationB);

        double dist = Math.round(distance * 100.0) / 100.0;  //round to 2 decimals

        return dist;
    }

    /**
     * Base64.DEFAULT breaks the encoded text into lines of 76 characters separated by newline
     * characters.
     */
    public String encodeImage(byte[] imageByteArray) {
        return Base64.encodeToString(imageByteArray, Base64.DEFAULT);
    }

    /**
     * Posts the kept coordinates and a timestamp to the ValidateFEDetails endpoint. Offline, the
     * user gets an alert and nothing is sent. Online, the wait dialog stays up until Volley calls
     * one of the listeners, and both of them close it. The response goes to parseJson, and an
     * error shows the server error string.
     */
    public void hitService() {
        if (isConnectedToInternet()) {
            url = Common.getFEurl() + "ValidateFEDetails";
            Asyncdialog.show();
            final JSONObject jsonObject = new JSONObject();
            Calendar cal = Calendar.getInstance();
            // The pattern yyy prints the year as a full number, so it matches yyyy for four-digit
            // years. The time is taken in the device's default time zone.
            SimpleDateFormat sdf = new SimpleDateFormat("yyy-MM-dd HH:mm:ss");
            formattedDate = sdf.format(cal.getTime());

            try {
                jsonObject.put("Version", Common.getVersion());
                jsonObject.put("User_Name", Common.getUserName());
                jsonObject.put("SCH_Phase", Common.getPhase());
                jsonObject.put("DeliveryUDISECode", Common.getSchoolID());
                // The fields from here to Image carry the literal NA, and Quantity is an empty
                // array. Only version, user, phase, school, coordinates, accuracy, date and module
                // carry captured data.
                jsonObject.put("IndentNumber", "NA");
                jsonObject.put("IndentQuantity", "NA");
                jsonObject.put("Rate", "NA");
                jsonObject.put("Amount", "NA");
                jsonObject.put("InvoiceNumber", "NA");
                jsonObject.put("InvoiceDate", "NA");
                jsonObject.put("OPCQuan", "NA");
                jsonObject.put("InvoiceAmount", "NA");
                jsonObject.put("VehicleNumber", "NA");
                jsonObject.put("ReceivedDate", "NA");
                jsonObject.put("Image", "NA");
                // These values come from Common, which the Capture button of the accuracy prompt
                // fills.
                jsonObject.put("Latitude", Common.getLatitude());
                jsonObject.put("Longitude", Common.getLongitude());
                jsonObject.put("Accuracy", Common.getAcc());
                jsonObject.put("CapturedDate", formattedDate);
                jsonObject.put("Module", "Capture Photo");
                jsonObject.put("SubModule", "NA");
                jsonObject.put("Quantity", new JSONArray());
                final String requestBody = jsonObject.toString();

                ContextHelper.prepare(CapturePhotoActivity.this);
                // 1 = POST
                com.android.volley.Request<String> stringRequest = new com.android.volley.toolbox.StringRequest(1, url, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The wait dialog closes on both response and error. An error also shows
                        // the server error message.
                        Asyncdialog.dismiss();
                        parseJson(response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Asyncdialog.dismiss();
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
                            return requestBody == null ? null : requestBody.getBytes("utf-8");
                        } catch (UnsupportedEncodingException uee) {
                            VolleyLog.e("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
                            return null;
                        }
                    }
                };
                // Sets a 20 s initial timeout and one retry. Volley adds timeout × multiplier
                // before retrying, so the retry waits 40 s, and the error listener can take about
                // a minute to run.
                stringRequest.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(20000, 1, 1.0f));

                // The request joins the shared queue from RequestSingleton. Volley later calls the
                // listeners on the main thread.
                RequestSingleton.getInstance(CapturePhotoActivity.this).addToRequestQueue(stringRequest);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Asyncdialog.dismiss();
            AlertDialog.Builder alertDailogBuilder = new AlertDialog.Builder(CapturePhotoActivity.this);
            alertDailogBuilder
                    .setCancelable(false)
                    .setTitle("Mana Badi | Nadu Nedu")
                    .setMessage("Please Turn On Internet and try again")
                    .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
            alertDailogBuilder.show();
        }
    }

    /**
     * getActiveNetworkInfo returns null when there is no default network. A network that is still
     * connecting also counts as connected here.
     */
    public boolean isConnectedToInternet() {
        ConnectivityManager connectivity = (ConnectivityManager) this
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = connectivity.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    /**
     * A successful result for request 50 is processed, and an accepted location settings
     * resolution starts location updates. Any exception, including a null bitmap
     * from an empty or unreadable file, shows the retry dialog. super is called in every case.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Coming back from the settings resolution with RESULT_OK runs the settings check and the
        // update request again. A refusal leaves the wait dialog closed, so the user has to press
        // capture again.
        if (requestCode == REQUEST_CHECK_SETTINGS && resultCode == RESULT_OK) {
            startLocationUpdates();
        }
        try {
            if (requestCode == 50 && resultCode == RESULT_OK) {
                // file1 is the file that handlePhotoButton created and passed to the camera. The
                // photo is read only if that file still exists.
                if (file1.exists()) {
                    Bitmap bitmap = BitmapFactory.decodeFile(file1.getAbsolutePath());
                    // The camera can record the turn in EXIF instead of rotating the pixels, so
                    // the bitmap is turned to match. Undefined or mirrored orientation values
                    // leave it as decoded.
                    ExifInterface ei = new ExifInterface(file1.getAbsolutePath());
                    int orientation =
                            ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
                    switch (orientation) {
                        case ExifInterface.ORIENTATION_NORMAL:
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_90:
                            bitmap = rotateImage(bitmap, 90);
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_180:
                            bitmap = rotateImage(bitmap, 180);
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_270:
                            bitmap = rotateImage(bitmap, 270);
                            break;
                    }
                    // Every photo is stretched to 600×840 after rotation. A portrait source keeps
                    // close to its proportions, while a landscape one is squeezed.
                    bitmap = scaleBitmap(bitmap, 600, 840);

                    Calendar cal = Calendar.getInstance();
                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyy");

                    // 600 is less than 840, so a bitmap scaled to that size passes this test and
                    // the preview is updated.
                    if (bitmap.getWidth() < bitmap.getHeight()) {

                        Canvas canvasTemp = new Canvas(bitmap);
                        canvasTemp.drawBitmap(bitmap, 0, 0, null);
                        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
                        paint.getTypeface();
                        paint.setTypeface(Typeface.create("Arial", Typeface.NORMAL));

                        paint.setARGB(255, 255, 255, 255);
                        Paint.FontMetrics fm = new Paint.FontMetrics();
                        Paint paint1 = new Paint(Paint.FILTER_BITMAP_FLAG);
                        paint1.setARGB(255, 255, 0, 0);
                        canvasTemp.translate(bitmap.getHeight() / 100.5f - 2, bitmap.getHeight());
                        canvasTemp.rotate(-90);
                        paint1.setTextAlign(Paint.Align.CENTER);
                        paint1.setTextSize(15);
                        paint1.setTextSize(15);
                        // The preview replaces the placeholder image, submit becomes visible, and
                        // the capture button is relabelled Recapture.
                        capturedImageCP.setVisibility(View.VISIBLE);
                        imageViewCP.setVisibility(View.GONE);

                        captureCP.setText("Recapture");

                        capturedImageCP.setImageDrawable(new BitmapDrawable(getResources(), bitmap));
                        submitCP.setVisibility(View.VISIBLE);
                        Bitmap previewBitmap = new BitmapDrawable(getResources(), bitmap).getBitmap();
                        ByteArrayOutputStream bao = new ByteArrayOutputStream();
                        // The JPEG is compressed at quality 100, and its bytes are Base64-encoded
                        // into imageStringFormat.
                        previewBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bao);
                        byte[] ba = bao.toByteArray();
                        imageStringFormat = encodeImage(ba);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            AlertDialog.Builder alertDailogBuilder = new AlertDialog.Builder(CapturePhotoActivity.this);
            alertDailogBuilder
                    .setCancelable(false)
                    .setMessage("Please try again...")
                    .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
            alertDailogBuilder.show();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Attaches three listeners: back finishes the activity, capture starts the permission and
     * location flow, and submit checks the distance again before sending.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture_photo2);
        initializeViews();
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        submitCP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloads the school row and recomputes the distance from the latitude and
                // longitude fields that the Capture prompt fills. The row needs at least three
                // entries.
                data = masterDB.getLatLongDetails(Common.getSchoolID());
                dist = distance(data.get(0), latitude, data.get(1), longitude);
                // For example, with 100 in data.get(2), a distance of 85.37 m sends the request,
                // while 120.5 m shows the distance alert with 100 in its text.
                if (dist <= (Double.parseDouble(data.get(2)))) {
                    hitService();
                } else {
                    AlertDialog.Builder alertDailogBuilder2 = new AlertDialog.Builder(CapturePhotoActivity.this);
                    alertDailogBuilder2
                            .setCancelable(false)
                            .setTitle("Mana Badi | Nadu Nedu")
                            .setMessage("Please capture the Geo Location within a distance of " + data.get(2) + " meters from the school")
                            .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            });
                    alertDailogBuilder2.show();
                }
            }
        });
        captureCP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The progress dialog stays up until a fix arrives, settings fail or a permission is denied.
                progressDialog.show();
                progressDialog.setMessage("Please wait .. ");
                progressDialog.setCancelable(false);
                progressDialog.setMessage("Please wait while capturing accuracy...");
                progressDialog.show();
                startLocationButtonClick();
            }
        });
    }

    /**
     * Starts the camera with request code 50 and no output URI, but only when some activity can
     * handle the capture intent.
     */
    public void openCamera() {
        imageFileName = "picture.jpg";
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (cameraIntent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(cameraIntent, 50);
        }
    }

    /**
     * Reuses the single alertDialog and dismisses it first if it is already showing. setButton2
     * puts Capture in the negative slot, and setButton puts Try for more accuracy in the positive
     * slot. The message includes the current accuracy in meters.
     */
    @SuppressLint("NewApi")
    public void showDialog() {
        if (alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        alertDialog.setCancelable(false);
        alertDialog.setTitle(R.string.app_name);
        alertDialog.setMessage("Accuracy has reached" + mCurrentLocation.getAccuracy() + "meters, " + "do you want to capture?");
        alertDialog.setButton2("Capture", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Capture copies the fix into Common as strings. hitService reads Common, while
                // the distance checks below use the fields copied from it.
                Common.setLatitude(String.valueOf(mCurrentLocation.getLatitude()));
                Common.setLongitude(String.valueOf(mCurrentLocation.getLongitude()));
                Common.setAcc(String.valueOf(mCurrentLocation.getAccuracy()));
                if(Common.getLatitude()!=null && Common.getLongitude()!=null && String.valueOf(Common.getPermissibleAccuracyForPhoto())!=null) {
                    progressDialog.dismiss();
                    stopLocationButtonClick();

                    latitude = Common.getLatitude();
                    longitude = Common.getLongitude();
                    accuracy = Common.getAcc();

                    captureCP.setText("Recapture Geo Coordinates");
                    data = masterDB.getLatLongDetails(Common.getSchoolID());
                    // This is the same radius check that the submit button repeats. Inside the
                    // radius the coordinates are shown and submit appears; outside it submit is
                    // hidden and an alert explains the limit.
                    dist = distance(data.get(0), latitude, data.get(1), longitude);
                    if (dist <= (Double.parseDouble(data.get(2)))) {
                        latlongLL.setVisibility(View.VISIBLE);
                        lat.setText(Common.getLatitude());
                        longi.setText(Common.getLongitude());
                        acc.setText(Common.getAcc());
                        submitCP.setVisibility(View.VISIBLE);
                    } else {
                        submitCP.setVisibility(View.GONE);
                        AlertDialog.Builder alertDailogBuilder2 = new AlertDialog.Builder(CapturePhotoActivity.this);
                        alertDailogBuilder2
                                .setCancelable(false)
                                .setTitle("Mana Badi | Nadu Nedu")
                                .setMessage("Please capture the Geo Location within a distance of " + data.get(2) + " meters from the school")
                                .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                    }
                                });
                        alertDailogBuilder2.show();
                    }
                } else {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(CapturePhotoActivity.this);
                    alertDialog
                            .setCancelable(false)
                            .setTitle(R.string.app_name)
                            .setMessage("Geo Coordinates are not captured")
                            .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            });
                    alertDialog.show();
                }
                // Cleared so that a restarted location flow waits for a fresh fix before prompting
                // again.
                mCurrentLocation = null;
            }
        });
        alertDialog.setButton("Try for more accuracy", new DialogInterface.OnClickListener() {

            // Closes the prompt, discards the fix and runs the permission and location flow again,
            // which restarts updates.
            public void onClick(DialogInterface dialog, int which) {
                progressDialog.dismiss();
                dialog.dismiss();
                alertDialog.dismiss();
                mCurrentLocation = null;
                startLocationButtonClick();
            }
        });
        alertDialog.show();
    }

    /**
     * Both location and camera are requested together. A permanent denial of either opens app
     * settings. A denial closes the wait dialog, and the user must press capture again. Rationale
     * requests continue without explanation, and errors are ignored.
     */
    public void startLocationButtonClick() {
        // onSameThread delivers the listener callbacks on the thread that calls check, which is
        // the UI thread for both button callers, so the callbacks can touch the dialogs directly.
        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.CAMERA)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (!report.areAllPermissionsGranted()) progressDialog.dismiss();
                        if (report.isAnyPermissionPermanentlyDenied()) {
                            openSettings();
                        } else if (report.areAllPermissionsGranted()) {
                            // The flag records that updates were requested;
                            // stopLocationButtonClick clears it.
                            mRequestingLocationUpdates = true;
                            startLocationUpdates();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        token.continuePermissionRequest();
                    }
                }).withErrorListener(error -> {
                })
                .onSameThread()
                .check();
    }

    /**
     * Clears the flag and removes the location callback. It runs when the accuracy prompt opens
     * and again when the user keeps a fix.
     */
    public void stopLocationButtonClick() {
        mRequestingLocationUpdates = false;
        stopLocationUpdates();
    }

    @Override
    protected void onDestroy() {
        // Removing the callback here stops fixes from reaching the views and dialogs of a
        // destroyed activity.
        mFusedLocationClient.removeLocationUpdates(mLocationCallback);
        super.onDestroy();
    }

    /**
     * removeLocationUpdates runs asynchronously, and the completion listener is empty, so no step
     * waits for the removal to finish.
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
