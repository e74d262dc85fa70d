/*
 * Lets a user take up to two geotagged photos and saves them, with time, coordinates and accuracy,
 * to the local database. A photo can only be taken once the fused location fix is accurate enough.
 * Tapping either image starts a chain: runtime permissions, a location settings check, repeated
 * location updates, an accuracy prompt, then the camera intent, whose result is scaled, stamped
 * with the time, Base64 encoded and kept in memory. The map field collects the ten values that the
 * submit button copies into a list in a fixed order. Coordinates pass between these steps through
 * static setters and getters on Common, and Common's camera selection decides which slot a capture
 * fills.
 */
package com.tcs.stms.parent;

import android.Manifest.permission;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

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
import com.tcs.stms.DB.MasterDB;
import com.tcs.stms.R;
import com.tcs.stms.helper.Common;
import com.tcs.stms.helper.CustomAlert;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Request codes route results back into onActivityResult: 50 for the first camera capture, 100 for
 * the second, and REQUEST_CHECK_SETTINGS for the location settings resolution.
 */
public class ParentImageCaptureActivity extends AppCompatActivity {

    private static final String TAG = ParentImageCaptureActivity.class.getSimpleName();
    /**
     * Created in onCreate; it reads any saved photo row at start and writes the submitted list.
     */
    public MasterDB db;
    /**
     * Passed to startResolutionForResult so onActivityResult can recognise the return from the
     * location settings dialog and resume the update chain.
     */
    private static final int REQUEST_CHECK_SETTINGS = 101;

    /**
     * Updates are asked for every 10000 ms, and the fastest interval below is half of that, 10000
     * / 2 = 5000 ms, so fixes never arrive more than once every 5 seconds.
     */
    private static final long UPDATE_INTERVAL_IN_MILLISECONDS = 10000;

    /**
     * The fastest rate for active location updates.
     */
    private static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS =
            UPDATE_INTERVAL_IN_MILLISECONDS / 2;

    /**
     * Set to true by showDialog each time the accuracy prompt opens.
     */
    public boolean flag = false;

    /**
     * A single reused prompt that showDialog refills for each accurate-enough fix, so repeated
     * fixes replace its text instead of opening several prompts.
     */
    public AlertDialog alertDialog;

    public AlertDialog.Builder alertDialogBuilder;

    /**
     * Holds the ten values under the keys IMAGE1 to ACCURACY2. It is filled from the database at
     * start and by each capture, and read in order on submit; keys never filled become "NA" then.
     */
    public HashMap<String, String> map = new HashMap<>();
    /**
     * Provides access to the Fused Location Provider API.
     */
    private FusedLocationProviderClient mFusedLocationClient;

    /**
     * Provides access to the Location Settings API.
     */
    private SettingsClient mSettingsClient;

    /**
     * Stores parameters for requests to the FusedLocationProviderApi.
     */
    private LocationRequest mLocationRequest;

    /**
     * Stores the types of location services the client is interested in using. Used for checking
     * settings to determine if the device has optimal location settings.
     */
    private LocationSettingsRequest mLocationSettingsRequest;

    /**
     * Callback for Location events.
     */
    private LocationCallback mLocationCallback;

    /**
     * Represents a geographical location.
     */
    private Location mCurrentLocation;

    // UI Widgets.
    public Button ok;
    public ImageView imageView1, imageView2;
    /**
     * Shown from the moment an image is tapped until a fix is accurate enough, permissions are
     * refused or the settings check fails; updateLocationUI writes the live accuracy into it.
     */
    private ProgressDialog progressDialog;

    /**
     * Files handed to the camera through a FileProvider URI, file1 for the first photo and file2
     * for the second, both in the public DCIM folder.
     */
    public File file1, file2;

    /**
     * image1 and image2 hold the Base64 JPEG for each slot: "" until captured, or "NA" when the
     * stored row had none. imageFileName and imageFileName1 name the DCIM files whose paths
     * onActivityResult rebuilds.
     */
    public String imageStr = null, image1 = "", image2 = "", imageFileName, imageFileName1, formattedDate;
    /**
     * Ten entries in column order: image, date-time, latitude, longitude and accuracy for photo
     * one, then the same five for photo two.
     */
    public ArrayList<String> dataList = new ArrayList<>();

    private String mLastUpdateTime;

    /**
     * Tracks the status of the location updates request.
     */
    private Boolean mRequestingLocationUpdates;

    public static final int DEFAULT_INDEX = 0;
    /**
     * Coordinates of the fix used for each photo, copied from Common in the Capture handler and
     * again when the camera result arrives.
     */
    public String lat1, long1,lat2, long2;
    /**
     * The latest custom dialog. Each message reassigns it, so click handlers dismiss the one
     * currently shown.
     */
    private Dialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before setContentView, which is why these window
        // calls come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_parent_image_capture);
        // Views must be found before the listeners below attach to them, and init builds the
        // location and settings requests that startLocationUpdates needs later.
        initialisingViews();
        init();
        db = new MasterDB(this);
        alertDialogBuilder = new AlertDialog.Builder(ParentImageCaptureActivity.this);
        alertDialog = new AlertDialog.Builder(ParentImageCaptureActivity.this).create();
        progressDialog = new ProgressDialog(ParentImageCaptureActivity.this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        // Any saved row uses the same ten-entry order. Indexes 0 and 5 are the two Base64 images,
        // and "NA" marks an empty slot, so decoding is skipped for it.
        dataList = db.getPCphotoDetails();
        if (dataList.size() > 0) {
            image1 = dataList.get(0);
            image2 = dataList.get(5);

            map.put("IMAGE1", dataList.get(0));
            map.put("DATETIME1", dataList.get(1));
            map.put("LAT1", dataList.get(2));
            map.put("LONG1", dataList.get(3));
            map.put("ACCURACY1", dataList.get(4));
            map.put("IMAGE2", dataList.get(5));
            map.put("DATETIME2", dataList.get(6));
            map.put("LAT2", dataList.get(7));
            map.put("LONG2", dataList.get(8));
            map.put("ACCURACY2", dataList.get(9));
            if (!dataList.get(0).equalsIgnoreCase("NA")) {
                // If decoding fails, StringToBitMap returns null and the view is left without an
                // image.
                imageView1.setImageBitmap(StringToBitMap(image1));
            }
            if (!dataList.get(5).equalsIgnoreCase("NA")) {
                imageView2.setImageBitmap(StringToBitMap(image2));
            }
        }

        imageView1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // The selection is read later in the accuracy prompt's Capture handler to choose
                // between openCamera and openCamera2.
                Common.setCameraSelection("first");
                progressDialog.show();
                startLocationButtonClick();

            }
        });

        imageView2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                progressDialog.show();
                Common.setCameraSelection("second");
                startLocationButtonClick();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts a fresh list so the values loaded in onCreate are not appended to.
                dataList = new ArrayList<>();
                // Blocks saving when neither slot holds a photo, whether both are still "" or both
                // came back as "NA" from the database.
                if ((image1.equalsIgnoreCase("NA") && image2.equalsIgnoreCase("NA")) || (image1.equalsIgnoreCase("") && image2.equalsIgnoreCase(""))) {
                    Alert("Capture atleast one photo");
                } else {
                    dataList.add(map.get("IMAGE1"));
                    dataList.add(map.get("DATETIME1"));
                    dataList.add(map.get("LAT1"));
                    dataList.add(map.get("LONG1"));
                    dataList.add(map.get("ACCURACY1"));
                    dataList.add(map.get("IMAGE2"));
                    dataList.add(map.get("DATETIME2"));
                    dataList.add(map.get("LAT2"));
                    dataList.add(map.get("LONG2"));
                    dataList.add(map.get("ACCURACY2"));
                    // Fills gaps so every column has a value. For example, with only the first
                    // photo taken, entries 5 to 9 are null and are saved as "NA".
                    for (int i = 0; i < dataList.size(); i++) {
                        if (dataList.get(i) == null) {
                            dataList.set(i, "NA");
                        }
                    }
                    // Saved under the current school ID. On success the confirmation's yes button
                    // closes the screen; on failure it only dismisses, so the user can retry.
                    if (db.addPCPhotoDetails(dataList, Common.getSchoolID())) {
                        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                        dialog = new CustomAlert().showAlertDialog(ParentImageCaptureActivity.this, font, "Saved successfully");

                        final ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
                        ImageView no = (ImageView) dialog.findViewById(R.id.no);

                        no.setVisibility(View.GONE);
                        yes.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                                finish();
                            }

                        });
                    } else {
                        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                        dialog = new CustomAlert().showAlertDialog(ParentImageCaptureActivity.this, font, "Failed to add Data. Please try again");

                        final ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
                        ImageView no = (ImageView) dialog.findViewById(R.id.no);

                        no.setVisibility(View.GONE);
                        yes.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View view) {
                                dialog.dismiss();
                            }

                        });
                    }
                }
            }
        });
    }

    private void init() {
        // Builds the location client, a callback that passes each fix to updateLocationUI, and a
        // high-accuracy request wrapped in the settings request used by checkLocationSettings.
        mFusedLocationClient = new FusedLocationProviderClient(this);
        mSettingsClient = new SettingsClient(this);
        mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                // Only the newest fix of each batch is kept; updateLocationUI then decides whether
                // it is accurate enough.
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
        ArrayList<LocationRequest> mLocationRequestList = new ArrayList<>();
        if (mLocationRequest != null) {
            mLocationRequestList.add(mLocationRequest);
        }
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addAllLocationRequests(mLocationRequestList);
        mLocationSettingsRequest = builder.build();
    }

    private void openSettings() {
        // Opens this app's system details page, where permanently denied permissions can be
        // granted by hand; called when Dexter reports a permanent denial.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", "com.tcs.stms", null);
        intent.setData(uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public void Alert(String msg) {
        // Unlike the other dialogs here, this one hides yes and shows only no, which just
        // dismisses it, so it serves for plain warnings.
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
        final Dialog dialog = new CustomAlert().showAlertDialog(ParentImageCaptureActivity.this, font, msg);

        final ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
        ImageView no = (ImageView) dialog.findViewById(R.id.no);

        yes.setVisibility(View.GONE);
        no.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
            }

        });

    }

    /**
     * Scales each axis separately, so the aspect ratio is not kept. For example, 4000×3000 to
     * 640×480 uses 0.16 on both axes, while 3000×4000 uses about 0.213 and 0.12 and is stretched
     * to 640×480.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int wantedWidth, int wantedHeight) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix m = new Matrix();
        m.setScale((float) wantedWidth / width, (float) wantedHeight / height);
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, m, false);
    }

    /**
     * Reverses encodeImage: Base64 text to bytes, then bytes to Bitmap. Malformed Base64 throws
     * and yields null, and bytes that are not an image make BitmapFactory return null.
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

    /**
     * Returns the available space on external storage in megabytes.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static long getFreeSpace() {
        // Stays 0 when there is no external storage path. Available blocks times block size gives
        // bytes, and dividing by 1048576 gives whole megabytes; for example, 3000 blocks of 4096
        // bytes is 12,288,000 bytes, which truncates to 11 MB.
        long freeBytes = 0L;
        if (Environment.getExternalStorageDirectory() != null && Environment.getExternalStorageDirectory().getPath() != null) {
            StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
            freeBytes = stat.getAvailableBlocksLong() * stat.getBlockSizeLong() / 1048576L;
        }
        return freeBytes;
    }

    public String encodeImage(byte[] bytes) {
        // Base64.DEFAULT inserts line breaks, and the same flag in StringToBitMap accepts them
        // when decoding.
        String encodeImagE = Base64.encodeToString(bytes, Base64.DEFAULT);
        return encodeImagE;
    }

    public void initialisingViews() {
        // These IDs must exist in activity_parent_image_capture, or the listeners set in onCreate
        // would hit null views.
        ok = (Button) findViewById(R.id.submit);
        imageView2 = (ImageView) findViewById(R.id.image2);
        imageView1 = (ImageView) findViewById(R.id.image1);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Return from the location settings resolution. Acceptance resumes the update chain;
        // refusal ends the wait by closing the progress dialog.
        if (requestCode == REQUEST_CHECK_SETTINGS) {
            if (resultCode == RESULT_OK) {
                startLocationUpdates();
            } else {
                progressDialog.dismiss();
            }
            return;
        }
        // Codes 50 and 100 come from openCamera and openCamera2. Code 0, from the storage settings
        // screen, matches neither branch and does nothing.
        if (resultCode != RESULT_CANCELED) {
            if (resultCode == RESULT_OK && requestCode == 50) {
                // Rebuilds the same DCIM path that was passed to the camera as EXTRA_OUTPUT,
                // because the camera writes the photo there rather than into the returned intent.
                File filePath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), imageFileName);
                if (filePath.exists()) {
                    Bitmap myBitmap = BitmapFactory.decodeFile(filePath.getAbsolutePath());
                    // Forced to 640×480 before stamping, so the fixed pixel positions used below
                    // fall near the bottom right.
                    myBitmap = scaleBitmap(myBitmap, 640, 480);
                    Calendar cal = Calendar.getInstance();
                    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyy HH:mm:ss");
                    formattedDate = sdf.format(cal.getTime());
                    // Only a bitmap wider than it is tall is stamped and stored.
                    if (myBitmap.getWidth() > myBitmap.getHeight()) {
                        // Coordinates set by the Capture handler in showDialog are read from
                        // Common, then reset to "0.0" so a later capture cannot reuse them.
                        // Accuracy is read from Common without a reset.
                        lat1 = Common.getLatitude();
                        long1 = Common.getLongitude();
                        Common.setLatitude("0.0");
                        Common.setLongitude("0.0");
                        map.put("DATETIME1", formattedDate);
                        map.put("LAT1", lat1);
                        map.put("LONG1", long1);
                        map.put("ACCURACY1", Common.getAcc());
                        // The canvas draws straight onto myBitmap, so drawing here changes the very
                        // pixels that are shown and compressed below.
                        Canvas canvas = new Canvas(myBitmap);
                        canvas.drawBitmap(myBitmap, 0.0F, 0.0F, null);
                        Paint paintt = new Paint(Paint.FILTER_BITMAP_FLAG);
                        Typeface t = paintt.getTypeface();
                        Typeface face = Typeface.create("Arial", Typeface.NORMAL);
                        paintt.setTypeface(face);
                        paintt.setARGB(0xFF, 0xFF, 0xFF, 0xFF);
                        Paint.FontMetrics metrics = new Paint.FontMetrics();
                        // Rectangle edges come from the bitmap width, 640 after scaling, and the
                        // measured date width plus 340, between y 475 and 455, drawn with the
                        // white paint.
                        canvas.drawRect(myBitmap.getWidth(), 475.0F, paintt.measureText(formattedDate) + 340.0F, 455.0F, paintt);
                        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
                        paint.setARGB(0xFF, 0xFF, 0, 0);
                        paint.setTextAlign(Paint.Align.CENTER);
                        paint.setTextSize(15);
                        // With centre alignment on a 640×480 bitmap, the red date text sits
                        // centred at x 640 − 90 = 550 with its baseline at 480 − 8 = 472.
                        canvas.drawText(formattedDate, myBitmap.getWidth() - 90, myBitmap.getHeight() - 8, paint);
                        paint.setTextSize(15);
                        canvas.translate(((float) myBitmap.getHeight()) / 100.5f - 2.0f, (float) myBitmap.getHeight());
                        canvas.rotate(-90.0F);
                        Drawable d = new BitmapDrawable(getResources(), myBitmap);
                        // The stamped bitmap is shown at once, then compressed to JPEG at quality
                        // 70 and Base64 encoded into image1 and IMAGE1 for submit.
                        imageView1.setImageDrawable(d);
                        BitmapDrawable abmp = new BitmapDrawable(getResources(), myBitmap);
                        Bitmap bitmap1 = abmp.getBitmap();
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        bitmap1.compress(Bitmap.CompressFormat.JPEG, 70, baos);
                        byte[] imageBytes = baos.toByteArray();
                        imageStr = encodeImage(imageBytes);
                        image1 = imageStr;
                        map.put("IMAGE1", imageStr);
                    }
                }
            } else if (resultCode == RESULT_OK && requestCode == 100) {
                // Mirrors the first-photo branch, but uses imageFileName1, lat2 and long2,
                // imageView2 and the keys ending in 2.
                File filePath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), imageFileName1);
                if (filePath.exists()) {
                    Bitmap myBitmap = BitmapFactory.decodeFile(filePath.getAbsolutePath());
                    myBitmap = scaleBitmap(myBitmap, 640, 480);
                    Calendar cal = Calendar.getInstance();
                    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyy HH:mm:ss");
                    formattedDate = sdf.format(cal.getTime());
                    if (myBitmap.getWidth() > myBitmap.getHeight()) {
                        lat2 = Common.getLatitude();
                        long2 = Common.getLongitude();
                        Common.setLatitude("0.0");
                        Common.setLongitude("0.0");
                        map.put("DATETIME2", formattedDate);
                        map.put("LAT2", lat2);
                        map.put("LONG2", long2);
                        map.put("ACCURACY2", Common.getAcc());

                        Canvas canvas = new Canvas(myBitmap);
                        canvas.drawBitmap(myBitmap, 0.0F, 0.0F, null);
                        Paint paintt = new Paint(Paint.FILTER_BITMAP_FLAG);
                        Typeface t = paintt.getTypeface();
                        Typeface face = Typeface.create("Arial", Typeface.NORMAL);
                        paintt.setTypeface(face);
                        paintt.setARGB(0xFF, 0xFF, 0xFF, 0xFF);
                        Paint.FontMetrics metrics = new Paint.FontMetrics();
                        canvas.drawRect(myBitmap.getWidth(), 475.0F, paintt.measureText(formattedDate) + 340.0F, 455.0F, paintt);
                        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
                        paint.setARGB(0xFF, 0xFF, 0, 0);
                        paint.setTextAlign(Paint.Align.CENTER);
                        paint.setTextSize(15);
                        canvas.drawText(formattedDate, myBitmap.getWidth() - 90, myBitmap.getHeight() - 8, paint);
                        paint.setTextSize(15);
                        canvas.translate(((float) myBitmap.getHeight()) / 100.5f - 2.0f, (float) myBitmap.getHeight());
                        canvas.rotate(-90.0F);
                        Drawable d = new BitmapDrawable(getResources(), myBitmap);
                        imageView2.setImageDrawable(d);
                        BitmapDrawable abmp = new BitmapDrawable(getResources(), myBitmap);
                        Bitmap bitmap1 = abmp.getBitmap();
                        ByteArrayOutputStream baos3 = new ByteArrayOutputStream();
                        bitmap1.compress(Bitmap.CompressFormat.JPEG, 70, baos3);
                        byte[] imageBytes = baos3.toByteArray();
                        imageStr = encodeImage(imageBytes);
                        image2 = imageStr;
                        map.put("IMAGE2", imageStr);
                    } else {
                        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                        dialog = new CustomAlert().showAlertDialog(ParentImageCaptureActivity.this, font, "Not enough space,delete some items and try again..");

                        final ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
                        ImageView no = (ImageView) dialog.findViewById(R.id.no);

                        no.setVisibility(View.GONE);
                        yes.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();

                            }

                        });
                    }
                }
            }
        }
    }

    private void updateLocationUI() {
        // Runs for each fix and once right after updates start, doing nothing while no fix exists.
        // Once accuracy in metres is at or below Common's threshold, the wait ends and the capture
        // prompt opens; with a threshold of 10, a 25 m fix only updates the text, while an 8 m fix
        // opens the prompt.
        if (mCurrentLocation != null) {
            mCurrentLocation.getAccuracy();
            progressDialog.setMessage("Please wait while we are fetching the best accuracy...\n" + "Current accuracy is:"+mCurrentLocation.getAccuracy()+"\tmeters"+ "\n" + mCurrentLocation.getLatitude() + ",\t" + mCurrentLocation.getLongitude());
            if  (mCurrentLocation.getAccuracy() <= Common.getPermissibleAccuracyForPhoto()) {
                // Guards the dismiss so a closing activity or an already hidden dialog is left
                // alone.
                if  (!isFinishing() && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                showDialog();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Common's status is set to "Yes" on every back press, before the user answers the prompt.
        Common.setStatus("Yes");
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
        dialog = new CustomAlert().showAlertDialog(this, font, "Unsaved data will be deleted. Do you want to continue? ");

        final ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
        ImageView no = (ImageView) dialog.findViewById(R.id.no);

        // if decline button is clicked, close the custom dialog
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Finishing here discards photos that were captured but not submitted.
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void openCamera() {
        // The name comes from hour, minute and second only, so two captures in the same second
        // share a file; createNewFile below runs only when the file does not exist yet.
        imageFileName = "JPEG_" + new SimpleDateFormat("HHmmss").format(new Date()) + "_picture.jpg";
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // Refuses at 5 MB or less free. The dialog's button opens storage settings with
            // request code 0, which onActivityResult passes over.
            if (5 >= getFreeSpace()) {
                Typeface font = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                dialog = new CustomAlert().showAlertDialog(this, font, "Not enough space,delete some items and try again..");

                final ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
                ImageView no = (ImageView) dialog.findViewById(R.id.no);

                no.setVisibility(View.GONE);
                yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent stor = new Intent(Settings.ACTION_MEMORY_CARD_SETTINGS);
                        startActivityForResult(stor, 0);
                    }

                });
            } else {
                file1 = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), imageFileName);
                if (!file1.exists()) {
                    try {
                        file1.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // The authority string must match the FileProvider declared for the app, or
                // getUriForFile throws; the read grant lets the camera app use the URI.
                Uri imageUri = FileProvider.getUriForFile(this, "com.tcs.stms.provider", file1);
                Intent open = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                open.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                open.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // Code 50 sends the result into the first-photo branch of onActivityResult.
                startActivityForResult(open, 50);
            }
        } else {
            Typeface font = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
            dialog = new CustomAlert().showAlertDialog(this, font, "Not enough space,delete some items and try again..");

            final ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
            ImageView no = (ImageView) dialog.findViewById(R.id.no);

            no.setVisibility(View.GONE);
            yes.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
        }
    }

    public void openCamera2() {
        // A second photo is allowed only after a first: image1 is "" until a capture or a loaded
        // row sets it.
        if (image1.length() > 0) {
            imageFileName1 = "JPEG_" + new SimpleDateFormat("HHmmss").format(new Date()) + "_picture1.jpg";
            String state = Environment.getExternalStorageState();
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                if (5 >= getFreeSpace()) {
                    Typeface font = Typeface.createFromAsset(this.getAssets(), "fonts/times.ttf");
                    dialog = new CustomAlert().showAlertDialog(this, font, "Not enough space,delete some items and try again..");

                    final ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
                    ImageView no = (ImageView) dialog.findViewById(R.id.no);

                    no.setVisibility(View.GONE);
                    yes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent stor = new Intent(Settings.ACTION_MEMORY_CARD_SETTINGS);
                            startActivityForResult(stor, 0);
                        }

                    });
                } else {
                    file2 = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), imageFileName1);
                    if (!file2.exists()) {
                        try {
                            file2.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    Uri imageUri = FileProvider.getUriForFile(this, "com.tcs.stms.provider", file2);
                    Intent open = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    open.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    open.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // Code 100 sends the result into the second-photo branch of onActivityResult.
                    startActivityForResult(open, 100);
                }
            } else {
                Typeface font = Typeface.createFromAsset(this.getAssets(), "fonts/times.ttf");
                dialog = new CustomAlert().showAlertDialog(this, font, "Not enough space,delete some items and try again..");

                final ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
                ImageView no = (ImageView) dialog.findViewById(R.id.no);

                no.setVisibility(View.GONE);
                yes.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        dialog.dismiss();
                    }

                });
            }
        } else {
            Typeface font = Typeface.createFromAsset(this.getAssets(), "fonts/times.ttf");
            dialog = new CustomAlert().showAlertDialog(this, font, "Please Capture first photo and then capture second one");

            final ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
            ImageView no = (ImageView) dialog.findViewById(R.id.no);

            no.setVisibility(View.GONE);
            yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }

            });
        }
    }

    public void showDialog() {
        // The shared prompt is dismissed first so a newer fix refreshes its accuracy text rather
        // than leaving the old one up.
        if(alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        alertDialog.setCancelable(false);
        alertDialog.setTitle(com.tcs.stms.R.string.app_name);
        StringBuilder message = new StringBuilder("Accuracy has reached");
        message.append(mCurrentLocation.getAccuracy());
        message.append("meters, do you want to capture?");
        alertDialog.setMessage(message.toString());
        // setButton2 and setButton are the older names for the negative and positive buttons of
        // AlertDialog.
        alertDialog.setButton2("Capture", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The fix is copied into Common because onActivityResult reads the coordinates
                // from there after the camera returns; location updates stop before the camera
                // opens.
                Common.setLatitude(String.valueOf(mCurrentLocation.getLatitude()));
                Common.setLongitude(String.valueOf(mCurrentLocation.getLongitude()));
                Common.setAcc(String.valueOf(mCurrentLocation.getAccuracy()));
                if  (Common.getLatitude() != null && Common.getLongitude() != null && Common.getAcc() != null) {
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
                    androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(ParentImageCaptureActivity.this);
                    builder.setCancelable(false);
                    builder.setTitle(com.tcs.stms.R.string.app_name);
                    builder.setMessage("Geo Coordinates are not captured");
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                }
                // Cleared so the next capture waits for a fresh fix; updateLocationUI and this
                // prompt need a non-null location.
                mCurrentLocation = null;
            }
        });
        alertDialog.setButton("Try for more accuracy", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Updates are still running, so reopening the wait lets the next accurate-enough
                // fix bring the prompt back.
                progressDialog.show();
                dialog.dismiss();
            }
        });
        alertDialog.show();
        flag = true;
    }

    /**
     * Fine location and camera are requested together. A permanent denial opens app settings, full
     * grant starts the settings check, and any other outcome closes the wait dialog.
     */
    public void startLocationButtonClick() {
        // Dexter library for checking location and camera permissions.
        Dexter.withActivity(this)
                .withPermissions(
                        permission.ACCESS_FINE_LOCATION,
                        permission.CAMERA)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken token) {
                        // Continues straight to the system prompt without showing a rationale.
                        token.continuePermissionRequest();
                    }

                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (report.isAnyPermissionPermanentlyDenied()) {
                            openSettings();
                        } else if (report.areAllPermissionsGranted()) {
                            mRequestingLocationUpdates = true;
                            startLocationUpdates();
                        } else {
                            progressDialog.dismiss();
                        }

                    }
                })
                .withErrorListener(error -> {
                })
                .onSameThread()
                .check();
    }

    /**
     * Called from the Capture handler so no further fixes reopen the prompt while the camera is in
     * use.
     */
    public void stopLocationButtonClick() {
        mRequestingLocationUpdates = false;
        stopLocationUpdates();
    }

    /**
     * Reports only whether fine location is granted; camera permission is not checked here.
     */
    private boolean checkPermissions() {
        int permissionState = ContextCompat.checkSelfPermission(this,
                permission.ACCESS_FINE_LOCATION);
        return permissionState == PackageManager.PERMISSION_GRANTED;
    }

    private void startLocationUpdates() {
        // Begin by checking if the device has the necessary location settings.
        Task<LocationSettingsResponse> task = mSettingsClient.checkLocationSettings(mLocationSettingsRequest);

        task.addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
            @SuppressLint("MissingPermission")
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                // Uses the calling thread's looper, the main thread here, so the callback can
                // update the dialogs directly.
                mFusedLocationClient.requestLocationUpdates(mLocationRequest,
                        mLocationCallback, Looper.myLooper());
                updateLocationUI();
            }
        });

        task.addOnFailureListener(this, new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // The failure is cast to ApiException to read its status code.
                int statusCode = ((ApiException) e).getStatusCode();
                switch (statusCode) {
                    // Opens a system dialog whose answer arrives in onActivityResult under
                    // REQUEST_CHECK_SETTINGS.
                    case CommonStatusCodes.RESOLUTION_REQUIRED:
                        try {
                            // Show the dialog by calling startResolutionForResult().
                            ResolvableApiException rae = (ResolvableApiException) e;
                            rae.startResolutionForResult(ParentImageCaptureActivity.this, REQUEST_CHECK_SETTINGS);
                        } catch (IntentSender.SendIntentException sie) {
                            progressDialog.dismiss();
                        }
                        break;
                    // Settings cannot be changed from inside the app, so the wait ends with a
                    // warning.
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        progressDialog.dismiss();
                        Alert("Location settings are inadequate, and cannot be" +
                                " fixed here. Fix in Settings.");
                }

                // Runs after any failure; it does nothing while no fix has arrived.
                updateLocationUI();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Removing updates here stops the callback from touching dialogs after the screen is gone.
        mFusedLocationClient.removeLocationUpdates(mLocationCallback);
        super.onDestroy();
    }

    public void stopLocationUpdates() {
        // The completion listener is empty, so the result of the removal is not used.
        mFusedLocationClient.removeLocationUpdates(mLocationCallback).addOnCompleteListener(this, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {

            }
        });

    }
}
