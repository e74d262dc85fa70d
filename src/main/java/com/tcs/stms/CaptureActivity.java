/*
 * Lets a user capture up to two photos for one category and subcategory, stamp each with the
 * capture time, and save them as Base64 JPEG strings in the local MasterDB. When the school's mode
 * flag is "online", tapping a photo box first obtains fine-location permission and streams fused
 * location fixes until the reported accuracy reaches Common.getPermissibleAccuracyForPhoto(); a
 * confirm dialog then publishes the fix to Common and opens the camera. The camera app writes into
 * fixed DCIM files, and onActivityResult scales, stamps and encodes the image into the shared
 * photoDetails map under the first- or second-photo keys. The submit handler validates what was
 * captured, inserts photoDetails through db.insertPhotoCategoryDetails1, mirrors the row into
 * Common's data array and returns to DetailsActivity. Offline mode skips location entirely and
 * stores "NA" coordinates, and the second photo can only be taken once the first exists.
 */
package com.tcs.stms;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.StatFs;
import android.provider.MediaStore;
import android.provider.Settings;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.appcompat.app.AppCompatActivity;
import android.text.Layout;
import android.text.TextPaint;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.github.amlcurran.showcaseview.OnShowcaseEventListener;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.SimpleShowcaseEventListener;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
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
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.tcs.stms.helper.Common;
import com.tcs.stms.helper.CustomAlert;
import com.tcs.stms.helper.GPSTracker;
import com.tcs.stms.helper.Point;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class CaptureActivity extends AppCompatActivity {

    /**
     * Fused location tuning: updates are requested about every 10 s, and the provider may deliver
     * them no faster than every 5 s when other apps are already receiving fixes.
     */
    private static final long UPDATE_INTERVAL_IN_MILLISECONDS = 10000;
    private static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS = 5000;
    /**
     * Request code handed to startResolutionForResult when device location settings need changing;
     * onActivityResult matches it to stop waiting if the user cancels the system dialog.
     */
    private static final int REQUEST_CHECK_SETTINGS = 101;
    private static final String TAG = CaptureActivity.class.getSimpleName();
    private ProgressDialog progressDialog;
    TextView titleView, subtitleView, typeView;
    ImageView firstImageView, secondImageView;
    Button submitButton;
    /**
     * pos is the index of the row in Common's data array that this screen replaces, or "NA" for a
     * new row; it is parsed with Integer.parseInt on submit. lat1/long1 and lat2/long2 hold the
     * coordinates tied to the first and second photo, and image1/image2 hold their Base64 JPEG
     * text, "" when absent.
     */
    private String type, pos = "NA",
            lat1, long1, lat2, long2, image1 = "", image2 = "", datetime1,
            datetime2, latitude, longitude;
    private MasterDB db;
    /**
     * Defaults are replaced in onCreate by the "catid" and "subcatid" intent extras; their
     * concatenation is also the key looked up in db.getTypes.
     */
    private String catid = "00", subcatid = "00";
    private Dialog dialog;
    /**
     * Last Base64 string produced by encodeImage; copied into image1 or image2 depending on which
     * capture returned.
     */
    private String imageStr = null;
    public ArrayList<String> images = new ArrayList<>();
    public ArrayList<HashMap<String, String>> dataArray = new ArrayList<>();
    /**
     * The single record this screen builds: CAT_ID, SUB_CAT_ID and type are set in onCreate, while
     * IMAGE, DATETIME, LAT, LONG and ACCURACY keys with suffix 1 or 2 are added by captures or
     * filled on submit. The same map object is inserted into the database and then appended to
     * Common's data array.
     */
    HashMap<String, String> photoDetails = new HashMap<>();
    /**
     * Filled in onCreate from Common.list, each inner list supplying a latitude and longitude
     * string parsed as doubles.
     */
    ArrayList<Point> locationPoints = new ArrayList<>();
    /**
     * Photos already stored for this school, category and subcategory, read once in onCreate; the
     * IMAGE1 and IMAGE2 entries seed image1 and image2.
     */
    HashMap<String, String> savedPhotos = new HashMap<>();
    AlertDialog.Builder alertDialogBuilder;
    AlertDialog alertDialog;
    boolean accuracyDialogShown = false;
    private GPSTracker gps;
    /**
     * Checked in onActivityResult before a returned photo is recorded; its false branch shows the
     * school geo-fencing alert instead.
     */
    boolean insideBoundary = false;
    File firstImageFile;
    /**
     * Fixed names of the DCIM files the camera writes to, "picture.jpg" for the first photo and
     * "picture1.jpg" for the second; openCamera/openCamera2 set them and onActivityResult reads
     * them to find the output, so each new capture overwrites the previous file.
     */
    private String imageFileName, imageFileName1;
    File secondImageFile;

    private FusedLocationProviderClient mFusedLocationClient;
    private SettingsClient mSettingsClient;
    private LocationRequest mLocationRequest;
    private LocationSettingsRequest mLocationSettingsRequest;
    private LocationCallback mLocationCallback;
    /**
     * Latest fix from the fused provider, also restored from saved state; showDialog reads it and
     * its Capture button resets it to null.
     */
    private Location mCurrentLocation;
    private String mLastUpdateTime;
    /**
     * Boxed flag meaning the user asked for location updates; init sets it to false, which must
     * happen before onPause or onResume unbox it.
     */
    private Boolean mRequestingLocationUpdates;

    /**
     * Checks only ACCESS_FINE_LOCATION, the permission that Dexter requests in
     * startLocationButtonClick.
     */
    private boolean checkPermissions() {
        int permissionState = ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION);
        return permissionState == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns free space on primary external storage in whole megabytes, 0 when the storage path
     * is missing. Block size times available blocks gives bytes, then integer division by 1048576
     * (2^20) gives MB; for example 4096-byte blocks with 2560 available give 10485760 bytes, which
     * is 10 MB. Both camera methods refuse to start at 5 MB or less.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static long getFreeSpace() {
        long availableExtrenalMemory;
        if (Environment.getExternalStorageDirectory() != null && Environment.getExternalStorageDirectory().getPath() != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                StatFs objStatFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
                long longBlockCount = objStatFs.getBlockSizeLong();
                long longAvaliableCount = objStatFs.getAvailableBlocksLong();
                // Free Memory in Byte
                availableExtrenalMemory = longBlockCount * longAvaliableCount;
                // Free Memory in MByte
                availableExtrenalMemory = availableExtrenalMemory / 1048576L;

            } else {
                StatFs objStatFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
                long intBlockCount = objStatFs.getBlockSize();
                long intAvaliableCount = objStatFs.getAvailableBlocks();
                // Free Memory in Byte
                availableExtrenalMemory = intBlockCount * intAvaliableCount;
                // Free Memory in MByte
                availableExtrenalMemory = availableExtrenalMemory / 1048576;
            }
        } else {
            availableExtrenalMemory = 0;
        }
        // Free Memory in MByte
        return availableExtrenalMemory;
    }

    /**
     * Reads a one-off position through GPSTracker, stops it, and publishes the strings to Common.
     * Returns "lat ,\nlong" for display, or null when the tracker cannot locate or both values
     * read "0.0".
     */
    private String getLocation() {
        gps = new GPSTracker(this, 20);
        String coordinates = null;
        if (gps.canGetLocation()) {
            latitude = String.valueOf(gps.getLatitude());
            longitude = String.valueOf(gps.getLongitude());
            gps.stopUsingGPS();
            Common.setLatitude(latitude);
            Common.setLongitude(longitude);
            if (latitude != null && longitude != null) {
                // Because of the ||, a null result needs both strings to be exactly "0.0"; a fix
                // with only one zero coordinate is still returned.
                if (!latitude.equals("0.0") || !longitude.equals("0.0")) {
                    coordinates = latitude + " ,\n" + longitude;
                }
            }
        }
        return coordinates;
    }

    /**
     * Builds every location object the other methods dereference: the fused client, the settings
     * client, the per-fix callback, a high-accuracy request and the settings request that wraps
     * it. onCreate calls it before any click listener can reach startLocationUpdates or
     * stopLocationUpdates.
     */
    private void init() {
        // Initialise the FusedLocationProviderClient and the SettingsClient
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        mSettingsClient = LocationServices.getSettingsClient(this);

        // Each delivered batch keeps only its newest fix and its local time, then updateLocationUI
        // decides whether accuracy is good enough to offer the capture dialog.
        mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);

                // location is received
                mCurrentLocation = locationResult.getLastLocation();
                mLastUpdateTime = DateFormat.getTimeInstance().format(new Date());

                updateLocationUI();
            }
        };

        // Starting false keeps onResume and onPause from touching location updates until a photo
        // box is tapped in online mode.
        mRequestingLocationUpdates = false;

        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);
        mLocationRequest.setFastestInterval(FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        // The settings request lets checkLocationSettings verify that the device's location
        // switches can satisfy the high-accuracy request before updates are asked for.
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(mLocationRequest);
        mLocationSettingsRequest = builder.build();
    }

    /**
     * Returns true only on the first call for this activity's private preferences file. That call
     * writes RanBefore=true with a synchronous commit, so every later call (until app data is
     * cleared) returns false and the coach marks are not repeated.
     */
    private boolean isFirstTime() {
        SharedPreferences preferences = getPreferences(MODE_PRIVATE);
        boolean ranBefore = preferences.getBoolean("RanBefore", false);
        if (!ranBefore) {
            // first time
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("RanBefore", true);
            editor.commit();
        }
        return !ranBefore;
    }

    /**
     * Opens the system "App info" page for the hard-coded package name so the user can grant a
     * permanently denied location permission by hand; NEW_TASK starts it as a separate task.
     */
    private void openSettings() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", "com.tcs.stms",
                null);
        intent.setData(uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Reads back the three keys written by onSaveInstanceState; a missing key or a null bundle
     * leaves the field as it is. It then refreshes the UI, which may show the capture dialog
     * straight away if the restored fix is accurate enough.
     */
    private void restoreValuesFromBundle(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("is_requesting_updates")) {
                mRequestingLocationUpdates = savedInstanceState.getBoolean("is_requesting_updates");
            }

            if (savedInstanceState.containsKey("last_known_location")) {
                mCurrentLocation = savedInstanceState.getParcelable("last_known_location");
            }

            if (savedInstanceState.containsKey("last_updated_on")) {
                mLastUpdateTime = savedInstanceState.getString("last_updated_on");
            }
        }

        updateLocationUI();
    }

    /**
     * Scales the two axes independently to the exact requested size, ignoring aspect ratio. A
     * 3264x2448 photo gets factors 640/3264 and 480/2448, both about 0.196, and keeps its shape,
     * while a 2448x3264 portrait photo is squashed into 640x480 as well.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int wantedWidth,
                                     int wantedHeight) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix m = new Matrix();
        m.postScale((float) wantedWidth / width, (float) wantedHeight / height);
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, m, false);
    }

    /**
     * Asks Play services whether current device settings can serve mLocationRequest. On success it
     * registers mLocationCallback; on RESOLUTION_REQUIRED it launches the system dialog whose
     * answer arrives in onActivityResult under REQUEST_CHECK_SETTINGS; on
     * SETTINGS_CHANGE_UNAVAILABLE it gives up, clears the flag and hides the progress dialog. Any
     * other status code only refreshes the UI.
     */
    private void startLocationUpdates() {
        mSettingsClient.checkLocationSettings(mLocationSettingsRequest)
                .addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
                    @Override
                    @SuppressLint("MissingPermission")
                    public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                        Log.i(TAG, "All location settings are satisfied.");

                        Toast.makeText(getApplicationContext(), "Started location updates!", Toast.LENGTH_SHORT).show();

                        // Looper.myLooper() is the main looper here because the listener was
                        // registered with the activity, so fixes reach the callback on the UI
                        // thread where dialogs can be touched.
                        mFusedLocationClient.requestLocationUpdates(mLocationRequest,
                                mLocationCallback, Looper.myLooper());

                        updateLocationUI();
                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        // The cast expects the failure to be an ApiException from the settings
                        // client; any other exception type would throw ClassCastException here.
                        int statusCode = ((ApiException) e).getStatusCode();
                        switch (statusCode) {
                            case CommonStatusCodes.RESOLUTION_REQUIRED:
                                Log.i(TAG, "Location settings are not satisfied. Attempting to upgrade " +
                                        "location settings ");
                                try {
                                    // Show the dialog by calling startResolutionForResult().
                                    ResolvableApiException rae = (ResolvableApiException) e;
                                    rae.startResolutionForResult(CaptureActivity.this, REQUEST_CHECK_SETTINGS);
                                } catch (IntentSender.SendIntentException sie) {
                                    Log.i(TAG, "PendingIntent unable to execute request.");
                                }
                                break;
                            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                                String errorMessage = "Location settings are inadequate, and cannot be " +
                                        "fixed here. Fix in Settings.";
                                Log.e(TAG, errorMessage);

                                Toast.makeText(CaptureActivity.this, errorMessage, Toast.LENGTH_LONG).show();
                                mRequestingLocationUpdates = false;
                                progressDialog.dismiss();
                        }

                        updateLocationUI();
                    }
                });
    }

    /**
     * Does nothing until a fix exists. Otherwise it shows the current accuracy and coordinates in
     * the progress dialog, and once accuracy in metres is within
     * Common.getPermissibleAccuracyForPhoto() it swaps the progress dialog for the capture prompt.
     * With a limit of 10, a fix of 8.5 m opens the prompt, while 25 m keeps waiting. Because this
     * runs on every fix, showDialog can be called again while it is already up.
     */
    private void updateLocationUI() {
        if (mCurrentLocation != null) {
            float accuracy = mCurrentLocation.getAccuracy();
            progressDialog.setMessage("Please wait while we are fetching the best accuracy...\nCurrent accuracy is:" + mCurrentLocation.getAccuracy() + "\tmeters\n" + mCurrentLocation.getLatitude() + ",\t" + mCurrentLocation.getLongitude());

            if (mCurrentLocation.getAccuracy() <= Common.getPermissibleAccuracyForPhoto()) {
                progressDialog.dismiss();
                showDialog();
            }
        }
    }

    /**
     * Encodes as PNG, which is lossless so the quality argument has no effect, then as Base64
     * DEFAULT, which inserts a line break every 76 characters; StringToBitMap reverses the same
     * format.
     */
    public String BitMapToString(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] b = baos.toByteArray();
        String temp = Base64.encodeToString(b, Base64.DEFAULT);
        return temp;
    }

    /**
     * Returns null both when the text is not valid Base64 (the IllegalArgumentException is caught)
     * and when the decoded bytes are not an image, since decodeByteArray returns null then.
     * onCreate hands the result straight to the image views.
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
     * Base64 DEFAULT with line breaks, the same flavour StringToBitMap decodes when saved photos
     * are shown again.
     */
    public String encodeImage(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }

    /**
     * First-run coach mark pointing at the first photo box. Its hide listener calls secondView, so
     * the two marks appear one after the other, never together.
     */
    public void firstView() {
        TextPaint paint1 = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        paint1.setTextSize(getResources().getDimension(R.dimen.abc_text_size_menu_material));
        paint1.setStrikeThruText(false);
        paint1.setColor(getResources().getColor(R.color.login));

        TextPaint paint2 = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        paint2.setTextSize(getResources().getDimension(R.dimen.abc_text_size_headline_material));
        paint2.setUnderlineText(true);
        paint2.setColor(getResources().getColor(R.color.login1));

        ViewTarget target = new ViewTarget(R.id.imageView1, this);
        ShowcaseView showcaseView = new ShowcaseView.Builder(this)
                .withMaterialShowcase()
                .setTarget(target)
                .setContentTitle("Capture Photo")
                .setContentText("Click here to capture first photo")
                .setContentTextPaint(paint1)
                .setContentTitlePaint(paint2)
                .setStyle(R.style.CustomShowcaseTheme2)
                .setShowcaseEventListener(new SimpleShowcaseEventListener() {
                    @Override
                    public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                        secondView();
                    }
                })
                .replaceEndButton(R.layout.view_custom_button)
                .build();
        showcaseView.setDetailTextAlignment(Layout.Alignment.ALIGN_CENTER);
        showcaseView.setTitleTextAlignment(Layout.Alignment.ALIGN_CENTER);
        showcaseView.forceTextPosition(3);
    }

    /**
     * Must run after setContentView, because findViewById returns null before the layout is set;
     * onCreate attaches listeners to these views right after.
     */
    public void initialisingViews() {
        submitButton = (Button) findViewById(R.id.submit);
        secondImageView = (ImageView) findViewById(R.id.imageView2);
        firstImageView = (ImageView) findViewById(R.id.imageView1);
        typeView = (TextView) findViewById(R.id.type);
    }

    /**
     * Handles three request codes: REQUEST_CHECK_SETTINGS when the location-settings dialog is
     * cancelled, 50 from openCamera for the first photo, and 100 from openCamera2 for the second.
     * Results with other codes, such as 0 from the storage-settings shortcut, fall through
     * untouched.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode,
                                 @Nullable final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Clearing the flag stops onResume from restarting updates the user just declined, and
        // dismissing the non-cancelable progress dialog unblocks the screen.
        if (requestCode == REQUEST_CHECK_SETTINGS && resultCode == Activity.RESULT_CANCELED) {
            mRequestingLocationUpdates = false;
            progressDialog.dismiss();
        }
        // The camera wrote the full image to the EXTRA_OUTPUT file, so the picture is read from
        // DCIM by name rather than from the returned intent; if the file is missing nothing
        // happens.
        if (resultCode == Activity.RESULT_OK && requestCode == 50) {
            File imageFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), imageFileName);
            if (imageFile.exists()) {
                Bitmap decodedFile = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
                // Reducing to 640x480 before JPEG encoding keeps the Base64 string stored in the
                // database small.
                Bitmap newImage = scaleBitmap(decodedFile, 640, 480);
                Calendar calendar = Calendar.getInstance();
                // "yyy" still prints the full four-digit year: SimpleDateFormat truncates the year
                // only when exactly two letters are used.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                        "dd/MM/yyy HH:mm:ss");
                String strDate = simpleDateFormat.format(calendar.getTime());
                if (newImage.getWidth() > newImage.getHeight()) {
                    // Takes the coordinates that showDialog's Capture button published, then
                    // resets Common to "0.0" so a second result without a fresh fix carries "0.0",
                    // which the submit checks treat as no location.
                    lat1 = Common.getLatitude();
                    long1 = Common.getLongitude();

                    // flags the coordinates, in case user tries to click pic more than once without closing the camera
                    Common.setLatitude("0.0");
                    Common.setLongitude("0.0");

                    insideBoundary = false;

                    insideBoundary = true;

                    // Records when and where the first photo was taken; ACCURACY1 comes from
                    // Common.getAcc, set together with the coordinates in showDialog.
                    if (insideBoundary) {
                        photoDetails.put("DATETIME1", strDate);
                        photoDetails.put("LAT1", lat1);
                        photoDetails.put("LONG1", long1);
                        photoDetails.put("ACCURACY1", Common.getAcc());
                        Canvas newImageCanvas = new Canvas(newImage);
                        newImageCanvas.drawBitmap(newImage, 0, 0, null);
                        Paint rectanglePaint = new Paint(Paint.FILTER_BITMAP_FLAG);
                        Typeface tf = rectanglePaint.getTypeface();
                        tf = Typeface.create("Arial", Typeface.NORMAL);
                        rectanglePaint.setTypeface(tf);
                        rectanglePaint.setARGB(255, 255, 255, 255);
                        Paint.FontMetrics fm = new Paint.FontMetrics();
                        // The white band spans y 455 to 475 on the 480-pixel-high image; its
                        // horizontal bounds are the image width and the measured date width plus
                        // 340.
                        float rectLeft = newImage.getWidth();
                        float rectTop = 475;
                        float rectRight = rectanglePaint.measureText(strDate) + 340;
                        float rectBottom = 475 - 20;
                        newImageCanvas.drawRect(rectLeft, rectTop, rectRight, rectBottom, rectanglePaint);
                        Paint textPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
                        textPaint.setARGB(255, 255, 0, 0);
                        textPaint.setTextAlign(Paint.Align.CENTER);
                        textPaint.setTextSize(15);
                        // Red 15 px text centred at x = width - 90 and baseline y = height - 8,
                        // which is (550, 472) on a 640x480 image, so the date lands in the
                        // bottom-right corner over the band.
                        newImageCanvas.drawText(strDate, newImage.getWidth() - 90, newImage.getHeight() - 8, textPaint);
                        textPaint.setTextSize(15);
                        // Translating and rotating a canvas only affects drawing issued
                        // afterwards; the stamp above is already on the bitmap and nothing else is
                        // drawn here.
                        newImageCanvas.translate((float) newImage.getHeight() / 100.5f - 2f, newImage.getHeight());
                        Log.d("height", String.valueOf(newImage.getWidth()));
                        Log.d("height", String.valueOf(newImage.getHeight()));
                        newImageCanvas.rotate(-90);
                        firstImageView.setImageDrawable(new BitmapDrawable(this.getResources(), newImage));
                        BitmapDrawable bitmapDrawable = new BitmapDrawable(this.getResources(), newImage);
                        Bitmap bitmap = bitmapDrawable.getBitmap();
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        // Re-encoded as JPEG at quality 70 and turned into Base64. A non-empty
                        // image1 is what openCamera2 and the submit checks treat as proof that the
                        // first photo exists.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 70, stream);
                        byte[] byteArray = stream.toByteArray();
                        imageStr = encodeImage(byteArray);
                        image1 = imageStr;
                        photoDetails.put("IMAGE1", image1);
                    } else {
                        Typeface tf = Typeface.createFromAsset(getAssets(),
                                "fonts/times.ttf");
                        dialog = new CustomAlert().showAlertDialog(CaptureActivity.this, tf, "You are outside the School Geo Fencing. Please capture the image inside the boundary of the school.");
                        ImageView yesButton = (ImageView) dialog.findViewById(R.id.yes);
                        ImageView noButton = (ImageView) dialog.findViewById(R.id.no);
                        noButton.setVisibility(View.GONE);
                        yesButton.setOnClickListener(new View.OnClickListener() {  // positive button
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                    }
                }
            }

        } else if (resultCode == Activity.RESULT_OK && requestCode == 100) {
            File imageFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), imageFileName1);
            if (imageFile.exists()) {
                Bitmap decodedFile = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
                Bitmap newImage = scaleBitmap(decodedFile, 640, 480);
                Calendar calendar = Calendar.getInstance();
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                        "dd/MM/yyy HH:mm:ss");
                String strDate = simpleDateFormat.format(calendar.getTime());

                if (newImage.getWidth() > newImage.getHeight()) {
                    lat2 = Common.getLatitude();
                    long2 = Common.getLongitude();

                    // flags the coordinates, in case user tries to click pic more than once without closing the camera
                    Common.setLatitude("0.0");
                    Common.setLongitude("0.0");

                    insideBoundary = true;

                    if (insideBoundary) {
                        photoDetails.put("DATETIME2", strDate);
                        photoDetails.put("LAT2", lat2);
                        photoDetails.put("LONG2", long2);
                        photoDetails.put("ACCURACY2", Common.getAcc());

                        Canvas newImageCanvas = new Canvas(newImage);
                        newImageCanvas.drawBitmap(newImage, 0, 0, null);
                        Paint rectanglePaint = new Paint(Paint.FILTER_BITMAP_FLAG);
                        Typeface tf = rectanglePaint.getTypeface();
                        tf = Typeface.create("Arial", Typeface.NORMAL);
                        rectanglePaint.setTypeface(tf);
                        rectanglePaint.setARGB(255, 255, 255, 255);
                        Paint.FontMetrics fm = new Paint.FontMetrics();
                        float rectLeft = newImage.getWidth();
                        float rectTop = 475;
                        float rectRight = rectanglePaint.measureText(strDate) + 340;
                        float rectBottom = 475 - 20;
                        newImageCanvas.drawRect(rectLeft, rectTop, rectRight, rectBottom, rectanglePaint);

                        Paint textPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
                        textPaint.setARGB(255, 255, 0, 0);
                        textPaint.setTextAlign(Paint.Align.CENTER);
                        textPaint.setTextSize(15);
                        newImageCanvas.drawText(strDate, newImage.getWidth() - 90, newImage.getHeight() - 8, textPaint);

                        textPaint.setTextSize(15);
                        newImageCanvas.translate((float) newImage.getHeight() / 100.5f - 2f, newImage.getHeight());

                        Log.d("height", String.valueOf(newImage.getWidth()));
                        Log.d("height", String.valueOf(newImage.getHeight()));
                        newImageCanvas.rotate(-90);
                        secondImageView.setImageDrawable(new BitmapDrawable(this.getResources(), newImage));
                        BitmapDrawable bitmapDrawable = new BitmapDrawable(this.getResources(), newImage);
                        Bitmap bitmap = bitmapDrawable.getBitmap();
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 70, stream);
                        byte[] byteArray = stream.toByteArray();
                        imageStr = encodeImage(byteArray);
                        image2 = imageStr;
                        photoDetails.put("IMAGE2", image2);
                    } else {
                        Typeface tf = Typeface.createFromAsset(getAssets(),
                                "fonts/times.ttf");
                        dialog = new CustomAlert().showAlertDialog(CaptureActivity.this, tf, "You are outside the School Geo Fencing. Please capture the image inside the boundary of the school.");
                        ImageView yesButton = (ImageView) dialog.findViewById(R.id.yes);
                        ImageView noButton = (ImageView) dialog.findViewById(R.id.no);
                        noButton.setVisibility(View.GONE);
                        yesButton.setOnClickListener(new View.OnClickListener() {  // positive button
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                    }
                } else {
                    Typeface tf = Typeface.createFromAsset(getAssets(),
                            "fonts/times.ttf");
                    dialog = new CustomAlert().showAlertDialog(CaptureActivity.this, tf, "Not enough space,delete some items and try again..");
                    ImageView yesButton = (ImageView) dialog.findViewById(R.id.yes);
                    ImageView noButton = (ImageView) dialog.findViewById(R.id.no);
                    noButton.setVisibility(View.GONE);
                    yesButton.setOnClickListener(new View.OnClickListener() {  // positive button
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                }
            }
        }
    }

    /**
     * finishAfterTransition plays the shared-element return transition when one is set and
     * otherwise behaves like finish().
     */
    @Override
    public void onBackPressed() {
        ActivityCompat.finishAfterTransition(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which is why this comes first
        // after super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_capture);
        db = new MasterDB(this);

        alertDialogBuilder = new AlertDialog.Builder(this);
        // One AlertDialog instance is created here and reused by showDialog, which resets its
        // message and buttons on each call.
        alertDialog = new AlertDialog.Builder(this).create();

        // Non-cancelable so the user cannot dismiss the wait by hand; it is closed by
        // updateLocationUI on an accurate fix, by a settings failure or cancel, or by a permission
        // denial.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        titleView = (TextView) findViewById(R.id.title);
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
        titleView.setTypeface(typeface);
        subtitleView = (TextView) findViewById(R.id.title2);
        Typeface typeface2 = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
        subtitleView.setTypeface(typeface2);

        initialisingViews();

        // init must precede the click listeners below, which call startLocationButtonClick and
        // through it the location clients built in init.
        init();

        // this function would take care of to show coachlogic or not
        if (isFirstTime()) {
            firstView();
        }

        // Screen inputs from the caller. The image extras read here are replaced a few lines below
        // by whatever the database already holds for this category.
        type = getIntent().getStringExtra("type");
        image1 = getIntent().getStringExtra("images1");
        image2 = getIntent().getStringExtra("images2");

        catid = getIntent().getStringExtra("catid");
        subcatid = getIntent().getStringExtra("subcatid");
        pos = getIntent().getStringExtra("position");

        datetime1 = getIntent().getStringExtra("DATETIME1");
        datetime2 = getIntent().getStringExtra("DATETIME2");

        typeView.setText("Category:\t" + type);

        photoDetails.put("CAT_ID", catid);
        photoDetails.put("SUB_CAT_ID", subcatid);
        photoDetails.put("type", type);

        // Reads any photos already stored for the current school and category pair; a missing
        // entry becomes "" so the length checks later never meet null.
        savedPhotos = new MasterDB(this).getPhotos(Common.getSchoolId(), catid, subcatid);

        image1 = savedPhotos.get("IMAGE1");
        image2 = savedPhotos.get("IMAGE2");

        if (image1 == null)
            image1 = "";
        if (image2 == null)
            image2 = "";

        // Shows already-saved photos; StringToBitMap may return null for unreadable text, which
        // leaves the box empty.
        if ((image1 != null) && (image1.length() > 0)) {
            firstImageView.setImageBitmap(StringToBitMap(image1));
        }
        if ((image2 != null) && (image2.length() > 0)) {
            secondImageView.setImageBitmap(StringToBitMap(image2));
        }

        // Each inner list of Common.list must hold numeric strings at positions 0 and 1;
        // Double.valueOf throws NumberFormatException otherwise.
        if (Common.list.size() > 0) {
            for (int i = 0; i < Common.list.size(); i++) {
                locationPoints.add(new Point(Double.valueOf(Common.list.get(i).get(0)), Double.valueOf(Common.list.get(i).get(1))));
            }
        }

        // photo box one open camera
        firstImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (db.getModeflag(Common.getSchoolId()).equalsIgnoreCase("online")) {
                    Common.setCameraSelection("first");
                    progressDialog.show();
                    startLocationButtonClick();
                    return;
                } else {
                    openCamera();
                }
            }
        });
        // photo box two open camera
        secondImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (db.getModeflag(Common.getSchoolId()).equalsIgnoreCase("online")) {
                    progressDialog.show();
                    Common.setCameraSelection("second");
                    startLocationButtonClick();
                    return;
                } else
                    openCamera2();
            }
        });
        //Setting click listener to  Save Button
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<HashMap<String, String>> list = new ArrayList<>();
                // Only true when both strings are null; onCreate turns nulls into "", so in
                // practice the next check decides.
                if ((image1 != null || image2 != null) == false) {
                    Toast.makeText(CaptureActivity.this, "Capture at least one photo", Toast.LENGTH_SHORT).show();
                } else if (((image1.length() == 0 && image2.length() == 0))) {
                    Toast.makeText(CaptureActivity.this, "Please capture at least one photo", Toast.LENGTH_SHORT).show();
                } else if (db.getModeflag(Common.getSchoolId()).equalsIgnoreCase("online")) {
                    // True only when lat1/long1 are present and not "0.0" and no second image
                    // exists, i.e. a located first photo saved alone.
                    if (!((lat1 == null || long1 == null || lat1.equalsIgnoreCase("0.0") || long1.equalsIgnoreCase("0.0")) || image2.length() > 0)) {
                        progressDialog.show();
                        dataArray = Common.getDataArray();
                        // Removing at pos and adding at the end moves an edited row to the tail.
                        // With pos "2" in a list of five, index 2 is removed and the updated map
                        // becomes index 4.
                        if (!pos.equals("NA")) {
                            dataArray.remove(Integer.parseInt(pos));
                        }

                        // When no first photo was taken during this visit, the earlier values
                        // passed in through intent extras are carried over so the row is complete.
                        if ((photoDetails.get("IMAGE1") == null)) {
                            photoDetails.put("IMAGE1", image1);
                            photoDetails.put("DATETIME1", getIntent().getStringExtra("DATETIME1"));
                            photoDetails.put("LAT1", getIntent().getStringExtra("LAT1"));
                            photoDetails.put("LONG1", getIntent().getStringExtra("LONG1"));
                            photoDetails.put("ACCURACY1", getIntent().getStringExtra("ACCURACY1"));
                        }
                        // Order matters: the database gets the real Base64 image first, and only
                        // then is IMAGE1 replaced with "NA" in the same map before it goes into
                        // the in-memory list, so the list never carries the large string.
                        list.add(photoDetails);
                        db.insertPhotoCategoryDetails1(list);
                        photoDetails.remove("IMAGE1");
                        photoDetails.put("IMAGE1", "NA");
                        dataArray.add(photoDetails);
                        Common.setDataArray(dataArray);
                        Intent i = new Intent(CaptureActivity.this, DetailsActivity.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                        progressDialog.dismiss();

                    } else if ((!(((lat2 == null || long2 == null || lat2.equalsIgnoreCase("0.0") || long2.equalsIgnoreCase("0.0"))))) || !(lat1 == null || long1 == null || lat1.equalsIgnoreCase("0.0") || long1.equalsIgnoreCase("0.0"))) {
                        progressDialog.show();
                        dataArray = Common.getDataArray();
                        if (!pos.equals("NA")) {
                            dataArray.remove(Integer.parseInt(pos));
                        }
                        if ((photoDetails.get("IMAGE1") == null)) {
                            photoDetails.put("IMAGE1", image1);
                            photoDetails.put("DATETIME1", getIntent().getStringExtra("DATETIME1"));
                            photoDetails.put("LAT1", getIntent().getStringExtra("LAT1"));
                            photoDetails.put("LONG1", getIntent().getStringExtra("LONG1"));
                            photoDetails.put("ACCURACY1", getIntent().getStringExtra("ACCURACY1"));

                        }
                        if ((photoDetails.get("IMAGE2") == null)) {
                            photoDetails.put("IMAGE2", image2);
                            photoDetails.put("DATETIME2", getIntent().getStringExtra("DATETIME2"));
                            photoDetails.put("LAT2", getIntent().getStringExtra("LAT2"));
                            photoDetails.put("LONG2", getIntent().getStringExtra("LONG2"));
                            photoDetails.put("ACCURACY2", getIntent().getStringExtra("ACCURACY2"));

                        }
                        list.add(photoDetails);
                        db.insertPhotoCategoryDetails1(list);
                        photoDetails.remove("IMAGE1");
                        photoDetails.put("IMAGE1", "NA");
                        photoDetails.remove("IMAGE2");
                        photoDetails.put("IMAGE2", "NA");
                        dataArray.add(photoDetails);
                        Common.setDataArray(dataArray);
                        Intent i = new Intent(CaptureActivity.this, DetailsActivity.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                        progressDialog.dismiss();
                    } else {
                        if (db.getTypes(Common.getSchoolId()).contains(catid + subcatid)) {
                            Intent i = new Intent(CaptureActivity.this, DetailsActivity.class);
                            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);
                            progressDialog.dismiss();
                        } else {
                            Toast.makeText(CaptureActivity.this, "Please capture photo again, location was not captured", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                // offline code of capture activity
                else {
                    // Offline, first photo only: coordinates and accuracy for both slots are
                    // forced to "NA", and image and time fall back to earlier values when nothing
                    // new was captured.
                    if (image2.length() == 0) {
                        if ((photoDetails.get("IMAGE1") == null)) {
                            photoDetails.put("IMAGE1", image1);
                        }
                        if ((photoDetails.get("DATETIME1") == null)) {
                            photoDetails.put("DATETIME1", datetime1);
                        }
                        photoDetails.put("LAT1", "NA");
                        photoDetails.put("LONG1", "NA");
                        photoDetails.put("ACCURACY1", "NA");
                        photoDetails.put("LAT2", "NA");
                        photoDetails.put("LONG2", "NA");
                        photoDetails.put("ACCURACY2", "NA");

                        list.add(photoDetails);
                        // The data array is updated and the screen left only when the insert
                        // reports "Success" (case-insensitively); otherwise the user is asked to
                        // recapture.
                        if ((db.insertPhotoCategoryDetails1(list)).equalsIgnoreCase("Success")) {
                            dataArray = Common.getDataArray();
                            if (!pos.equals("NA")) {
                                dataArray.remove(Integer.parseInt(pos));
                            }
                            photoDetails.remove("IMAGE1");
                            // Offline rows use "-" as the image placeholder in the in-memory list
                            // where online rows use "NA".
                            photoDetails.put("IMAGE1", "-");
                            dataArray.add(photoDetails);
                            Common.setDataArray(dataArray);
                            Intent i = new Intent(CaptureActivity.this, DetailsActivity.class);
                            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);
                        } else {
                            Toast.makeText(CaptureActivity.this, "Please recapture the photos", Toast.LENGTH_SHORT).show();
                        }
                        progressDialog.dismiss();
                    } else {
                        dataArray = Common.getDataArray();
                        if (!pos.equals("NA")) {
                            dataArray.remove(Integer.parseInt(pos));
                        }
                        if ((photoDetails.get("IMAGE1") == null)) {
                            photoDetails.put("IMAGE1", image1);
                        }
                        if ((photoDetails.get("IMAGE2") == null)) {
                            photoDetails.put("IMAGE2", image2);
                        }
                        if ((photoDetails.get("DATETIME1") == null)) {
                            photoDetails.put("DATETIME1", datetime1);
                        }
                        if ((photoDetails.get("DATETIME2") == null)) {
                            photoDetails.put("DATETIME2", datetime2);
                        }
                        photoDetails.put("LAT1", "NA");
                        photoDetails.put("LONG1", "NA");
                        photoDetails.put("ACCURACY1", "NA");
                        photoDetails.put("LAT2", "NA");
                        photoDetails.put("LONG2", "NA");
                        photoDetails.put("ACCURACY2", "NA");
                        list.add(photoDetails);
                        if (db.insertPhotoCategoryDetails1(list).equalsIgnoreCase("Success")) {
                            Intent i = new Intent(CaptureActivity.this, DetailsActivity.class);
                            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);
                        } else {
                            Toast.makeText(CaptureActivity.this, "Please recapture the photos", Toast.LENGTH_SHORT).show();
                        }
                        photoDetails.remove("IMAGE1");
                        photoDetails.put("IMAGE1", "-");
                        photoDetails.remove("IMAGE2");
                        photoDetails.put("IMAGE2", "-");
                        dataArray.add(photoDetails);
                        Common.setDataArray(dataArray);
                    }
                }
            }
        });
    }

    /**
     * Stops fixes while the screen is hidden; the flag stays true so onResume can start them
     * again.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mRequestingLocationUpdates) {
            // pausing location updates
            stopLocationUpdates();
        }
    }

    /**
     * Callback received when a permissions request has been completed.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only request code 203 is handled. A denial shows a non-cancelable dialog whose OK closes
        // the activity, while a grant needs no action here.
        if (requestCode == 203) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            } else {
                // Permission denied.
                new androidx.appcompat.app.AlertDialog.Builder(this).setTitle(getResources().getString(R.string.app_name))
                        .setCancelable(false)
                        .setMessage("You have forbidden the application from accessing your location. Please restart the app and click on ALLOW")
                        .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                finish();
                            }
                        }).show();
            }
        }
    }

    /**
     * Restarts updates only if the user had asked for them and fine location is still granted,
     * then refreshes the UI, which can reopen the capture prompt if an accurate fix is held.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Resuming location updates depending on button state and
        // allowed permissions
        if (mRequestingLocationUpdates && checkPermissions()) {
            startLocationUpdates();
        }

        updateLocationUI();
    }

    /**
     * Saves the three values restoreValuesFromBundle looks for, under the same keys.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("is_requesting_updates", mRequestingLocationUpdates);
        outState.putParcelable("last_known_location", mCurrentLocation);
        outState.putString("last_updated_on", mLastUpdateTime);

    }

    /**
     * Opens the camera for the first photo (request code 50). It requires mounted external storage
     * and more than 5 MB free, creates or reuses DCIM/picture.jpg, and passes its Uri as
     * EXTRA_OUTPUT so the full-size image is written there.
     */
    public void openCamera() {
        imageFileName = "picture.jpg";
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            long freeMB = getFreeSpace();
            // Five MB or less blocks capture: 5 free is refused and 6 proceeds. getFreeSpace
            // returning 0 for a missing path is refused too.
            if (5L >= freeMB) {
                Typeface tf = Typeface.createFromAsset(getAssets(),
                        "fonts/times.ttf");
                dialog = new CustomAlert().showAlertDialog(CaptureActivity.this, tf,
                        "Not enough space,delete some items and try again..");
                ImageView yesButton = (ImageView) dialog
                        .findViewById(R.id.yes);
                ImageView noButton = (ImageView) dialog.findViewById(R.id.no);
                noButton.setVisibility(View.GONE);
                yesButton.setOnClickListener(new View.OnClickListener() {  // positive button
                    @Override
                    public void onClick(View v) {
                        // Opens storage settings under request code 0, which onActivityResult does
                        // not act on.
                        startActivityForResult(
                                new Intent(
                                        "android.settings.MEMORY_CARD_SETTINGS"),
                                0);
                    }
                });
                return;
            }
            firstImageFile = new File(
                    Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_DCIM), imageFileName);
            if (!firstImageFile.exists()) {
                try {
                    firstImageFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            Uri pictureUri;
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
                pictureUri = Uri.fromFile(firstImageFile);
            } else {
                pictureUri = FileProvider.getUriForFile(this,
                        "com.tcs.stms.provider",
                        firstImageFile);
            }
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, pictureUri);
            intent.putExtra("android.intent.extras.CAMERA_FACING", Camera.CameraInfo.CAMERA_FACING_FRONT); // asks for the front camera to be opened by default
            startActivityForResult(intent, 50);
        } else {
            Typeface tf = Typeface.createFromAsset(getAssets(),
                    "fonts/times.ttf");
            dialog = new CustomAlert().showAlertDialog(CaptureActivity.this, tf,
                    "Not enough space,delete some items and try again..");
            ImageView yesButton = (ImageView) dialog.findViewById(R.id.yes);
            ImageView noButton = (ImageView) dialog.findViewById(R.id.no);
            noButton.setVisibility(View.GONE);
            yesButton.setOnClickListener(new View.OnClickListener() {  // positive button
                @Override
                public void onClick(View v) {
                }
            });
        }
    }

    /**
     * Second-photo counterpart of openCamera, writing DCIM/picture1.jpg under request code 100,
     * guarded first by image1 being non-empty so the photos are taken in order.
     */
    public void openCamera2() {
        if (image1.length() > 0) {
            imageFileName1 = "picture1.jpg";
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                long freeMB = getFreeSpace();
                if (5L >= freeMB) {
                    Typeface tf = Typeface.createFromAsset(getAssets(),
                            "fonts/times.ttf");
                    dialog = new CustomAlert().showAlertDialog(CaptureActivity.this, tf,
                            "Not enough space,delete some items and try again..");
                    ImageView yesButton = (ImageView) dialog
                            .findViewById(R.id.yes);
                    ImageView noButton = (ImageView) dialog.findViewById(R.id.no);
                    noButton.setVisibility(View.GONE);
                    yesButton.setOnClickListener(new View.OnClickListener() {  // positive button
                        @Override
                        public void onClick(View v) {
                            startActivityForResult(
                                    new Intent(
                                            "android.settings.MEMORY_CARD_SETTINGS"),
                                    0);
                        }
                    });
                    return;
                }
                secondImageFile = new File(
                        Environment.getExternalStoragePublicDirectory(
                                Environment.DIRECTORY_DCIM), imageFileName1);
                if (!secondImageFile.exists()) {
                    try {
                        secondImageFile.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                Uri pictureUri;
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
                    pictureUri = Uri.fromFile(secondImageFile);
                } else {
                    pictureUri = FileProvider.getUriForFile(this,
                            "com.tcs.stms.provider",
                            secondImageFile);
                }
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, pictureUri);
                intent.putExtra("android.intent.extras.CAMERA_FACING", Camera.CameraInfo.CAMERA_FACING_FRONT); // asks for the front camera to be opened by default
                startActivityForResult(intent, 100);

            } else {
                Typeface tf = Typeface.createFromAsset(getAssets(),
                        "fonts/times.ttf");
                dialog = new CustomAlert().showAlertDialog(CaptureActivity.this, tf,
                        "Not enough space,delete some items and try again..");
                ImageView yesButton = (ImageView) dialog.findViewById(R.id.yes);
                ImageView noButton = (ImageView) dialog.findViewById(R.id.no);
                noButton.setVisibility(View.GONE);
                yesButton.setOnClickListener(new View.OnClickListener() {  // positive button
                    @Override
                    public void onClick(View v) {
                    }
                });
            }
        } else {
            Typeface tf = Typeface.createFromAsset(getAssets(),
                    "fonts/times.ttf");
            dialog = new CustomAlert().showAlertDialog(CaptureActivity.this, tf,
                    "Please Capture first photo and then capture second one");
            ImageView yesButton = (ImageView) dialog.findViewById(R.id.yes);
            ImageView noButton = (ImageView) dialog.findViewById(R.id.no);
            noButton.setVisibility(View.GONE);
            yesButton.setOnClickListener(new View.OnClickListener() {  // positive button
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Second and last coach mark, pointing at the second photo box; its NONE listener ends the
     * walkthrough.
     */
    public void secondView() {
        TextPaint paint1 = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        paint1.setTextSize(getResources().getDimension(R.dimen.abc_text_size_menu_material));
        paint1.setStrikeThruText(false);
        paint1.setColor(getResources().getColor(R.color.login));

        TextPaint paint2 = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        paint2.setTextSize(getResources().getDimension(R.dimen.abc_text_size_headline_material));
        paint2.setUnderlineText(true);
        paint2.setColor(getResources().getColor(R.color.login1));


        ViewTarget target = new ViewTarget(R.id.imageView2, this);
        ShowcaseView showcaseView = new ShowcaseView.Builder(this)
                .withMaterialShowcase()
                .setTarget(target)
                .setContentTitle("Capture Photo")
                .setContentText("Click here to capture second photo")
                .setContentTextPaint(paint1)
                .setContentTitlePaint(paint2)
                .setStyle(R.style.CustomShowcaseTheme2)
                .setShowcaseEventListener(OnShowcaseEventListener.NONE)
                .replaceEndButton(R.layout.view_custom_button)
                .build();
        showcaseView.setDetailTextAlignment(Layout.Alignment.ALIGN_CENTER);
        showcaseView.setTitleTextAlignment(Layout.Alignment.ALIGN_CENTER);
        showcaseView.forceTextPosition(3);
    }
    /**
     * Reuses the one AlertDialog, dismissing any visible copy first, and makes it non-cancelable
     * so the user must choose. Capture publishes the fix to Common, stops updates, stores
     * coordinates for the slot named by Common.getCameraSelection and opens that camera. "Try for
     * more accuracy" only brings back the wait dialog, because updates are still running and the
     * next qualifying fix calls this again.
     */
    public void showDialog() {
        if (alertDialog.isShowing())
            alertDialog.dismiss();
        alertDialog.setCancelable(false);
        alertDialog.setTitle(R.string.app_name);
        alertDialog.setMessage("Accuracy has reached" + mCurrentLocation.getAccuracy() + "meters, do you want to capture?");
        // On the deprecated AlertDialog API, setButton2 fills the negative button slot and
        // setButton the positive one.
        alertDialog.setButton2("Capture", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Common.setLatitude(String.valueOf(mCurrentLocation.getLatitude()));
                Common.setLongitude(String.valueOf(mCurrentLocation.getLongitude()));
                Common.setAcc(String.valueOf(mCurrentLocation.getAccuracy()));
                if (Common.getLatitude() != null && Common.getLongitude()!=null && Common.getAcc()!=null) {
                    // Updates stop before the camera opens so no later fix can overwrite the
                    // published coordinates or reopen this prompt over the camera result.
                    stopLocationButtonClick();
                    if (Common.getCameraSelection().equalsIgnoreCase("first")) {
                        lat1 = Common.getLatitude();
                        long1 = Common.getLongitude();
                        openCamera();
                    } else {
                        lat2 = Common.getLatitude();
                        long2 = Common.getLongitude();
                        openCamera2();
                    }
                } else {
                    new androidx.appcompat.app.AlertDialog.Builder(CaptureActivity.this).setCancelable(false)
                            .setTitle(R.string.app_name)
                            .setMessage("Geo Coordinates are not captured")
                            .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).show();
                }
                // Dropping the fix keeps updateLocationUI, for example from onResume after the
                // camera returns, from reopening the prompt with a stale location.
                mCurrentLocation = null;

            }
        });

        alertDialog.setButton("Try for more accuracy", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                progressDialog.show();
                dialogInterface.dismiss();
            }
        });
        alertDialog.show();
        accuracyDialogShown = true;
    }



    /**
     * Dexter checks and, if needed, requests fine location. A grant marks updates as requested and
     * starts them; a denial hides the wait dialog, and a permanent denial also opens the app's
     * settings page.
     */
    public void startLocationButtonClick() {
        Dexter.withActivity(this)
                .withPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                .withListener(new PermissionListener() {

                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {
                        mRequestingLocationUpdates = true;
                        startLocationUpdates();
                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse response) {
                        progressDialog.dismiss();
                        if (response.isPermanentlyDenied())
                            openSettings();
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permissionRequest, PermissionToken permissionToken) {}
                }).check();
    }

    /**
     * Clearing the flag first means a later onResume will not restart the updates being removed
     * here.
     */
    public void stopLocationButtonClick() {
        mRequestingLocationUpdates = false;
        stopLocationUpdates();
    }

    /**
     * Unregisters mLocationCallback from the fused client; the completion listener runs on both
     * success and failure, so the toast appears either way.
     */
    public void stopLocationUpdates() {
        mFusedLocationClient.removeLocationUpdates(mLocationCallback)
                .addOnCompleteListener(this, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        Toast.makeText(getApplicationContext(), "Location updates stopped!", Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
