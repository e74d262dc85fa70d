/*
 * Runs the home screen of a school survey app. It looks up a school by ID, shows its details, and
 * sends the user on to the video, data, photo and geo fencing screens according to per-school
 * status flags. On start it may show a progress dialog and request high-accuracy fused location
 * updates, after a Dexter permission check and a location settings check. Each reading passes
 * through updateLocationUI, which stops updates once accuracy is 100 m or better and stores the
 * location in Common. School details come either from a POST request, whose JSON answer getParse
 * turns into Common state and MasterDB rows, or, for schools marked offline, straight from
 * MasterDB. A tap on data, photo or geo fencing in online mode sets one of four request flags and
 * refetches the school, so the routing for that tap happens later inside getParse.
 */
package com.tcs.stms;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.appcompat.app.AppCompatActivity;
import android.text.Layout;
import android.text.TextPaint;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.github.amlcurran.showcaseview.OnShowcaseEventListener;
import com.github.amlcurran.showcaseview.ShowcaseView;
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
import com.tcs.stms.helper.RequestSingleton;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc Home screen: searches a school by its ID, shows the school details and leads to the video, geo fencing,
 * data and photo capture screens. While the progress dialog is shown, the location (latitude, longitude and
 * accuracy) is updated until the required accuracy level is reached.
 */

public class MainActivity extends AppCompatActivity {

    private static final int CAMERA_REQUEST = 1888;
    /**
     * Backing list handed to schoolIdAdapter in onCreate.
     */
    public ArrayList<String> schoolids = new ArrayList<String>();
    /**
     * Request code passed to startResolutionForResult when location settings need changing;
     * onActivityResult matches on it.
     */
    private final static int REQUEST_CHECK_SETTINGS = 100;
    private static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Records which capture screen the last tap asked for. The data, photo and geo fencing taps
     * set one of these before refetching the school, and getParse reads them when the answer
     * arrives. Every handler that sets one clears the other three, so at most one routing block
     * acts on an answer.
     */
    boolean videoRequested = false, geoFencingRequested = false, dataRequested = false, photoRequested = false;
    /**
     * Latest location reading, written by the location callback and read by updateLocationUI and
     * showDialog. It is null until the first reading arrives and again after Capture in
     * showDialog.
     */
    private Location mCurrentLocation;
    private FusedLocationProviderClient mFusedLocationClient;
    private SettingsClient mSettingsClient;
    private LocationCallback mLocationCallback;
    private LocationRequest mLocationRequest;
    private LocationSettingsRequest mLocationSettingsRequest;
    /**
     * Time of the latest reading in the device's default time format; shown in the Capture
     * confirmation and saved across activity recreation.
     */
    private String mLastUpdateTime;
    private static final long UPDATE_INTERVAL_IN_MILLISECONDS = 10000;
    /**
     * Updates are requested every 10000 ms but may be delivered as often as every 5000 ms.
     */
    private static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS = UPDATE_INTERVAL_IN_MILLISECONDS / 2;

    /**
     * Local store for school details, category rows, mode and capture flags; created in onCreate
     * before any lookup or click handler uses it.
     */
    private MasterDB db;
    private GPSTracker gps;
    private String latitude, longitude;
    private String lat1, long1;
    ImageView videoImage, geoFencingImage, dataImage, photoImage;
    /**
     * Adapter over schoolids that paints each row's text white; built in onCreate.
     */
    ArrayAdapter schoolIdAdapter;
    /**
     * Photo detail rows read from MasterDB in the photo paths; when non-empty they are handed to
     * Common before DetailsActivity opens.
     */
    public ArrayList<HashMap<String, String>> dataArray = new ArrayList<>();
    LinearLayout schoolDetailsLayout;
    /**
     * Rows parsed from the CategoryDetails array. The row width depends on the getParse branch: 11
     * fields for offline storage, 4 for the online lists.
     */
    public ArrayList<ArrayList<String>> categoryDetails;
    /**
     * Rows parsed from SubCategoryDetails: 11 fields in the offline branch, 9 in the online
     * branches.
     */
    public ArrayList<ArrayList<String>> subCategoryDetails;
    AlertDialog.Builder alertBuilder;
    /**
     * Shared by the location wait and by getSchoolData. It is non-cancelable, so it stays up until
     * code dismisses it.
     */
    private ProgressDialog progressDialog;
    TextView versionText;
    TextView titleText, subtitleText;
    private ConnectivityManager connectivity;
    /**
     * getParse builds schoolDetails in a fixed order: 0 SchoolID, 1 SchoolName, 2 BlockName, 3
     * VillageName, 4 DistrictName, 5 SchoolCategory, 6 DistrictID, 7 Latitude, 8 Longitude, 9
     * VideoFlag, 10 GeoFencingFlag, 11 DataFlag, 12 ImageFlag, 13 IsOnline, 14 BaseURL. The index
     * reads throughout this class rely on that order. schoolDetOff holds the details loaded from
     * MasterDB for offline schools.
     */
    private ArrayList<String> schoolDetails, schoolDetOff;
    EditText searchEditText;
    ImageView searchButton;
    TextView schoolIdText, schoolNameText, schoolCategoryText, blockNameText, villageNameText, districtText, schoolIdTv, schoolNameTv, schoolCategoryTv, blockNameTv, villageNameTv, districtTv;
    public int pos;
    private File file;
    /**
     * searchLL holds the search controls and geoFenceLL the geo fencing entry. Every offline path
     * hides geoFenceLL and keeps searchLL visible.
     */
    private LinearLayout searchLL, geoFenceLL;
    AlertDialog alertDialog;
    /**
     * Status text of the last SUCCESS answer handled by getParse.
     */
    private String status;
    /**
     * True while location updates are wanted. onPause and onResume use it to stop and restart
     * updates, and a canceled settings dialog clears it.
     */
    private Boolean mRequestingLocationUpdates;
    /**
     * Holds the most recent custom alert so its button handlers can dismiss it. Each new alert
     * replaces the reference.
     */
    private Dialog dialog;

    /**
     * Checks only fine location; onResume uses this before restarting updates.
     */
    private boolean checkPermissions() {
        int permissionState = ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION);
        return permissionState == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Creates the location clients, callback and request. It must run before startLocationUpdates,
     * stopLocationUpdates or onPause touch them, and onCreate calls it before newGPSCapture for
     * that reason.
     */
    private void init() {
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        mSettingsClient = LocationServices.getSettingsClient(this);

        // Each delivered batch keeps only its last location and stamps the current time.
        // updateLocationUI then decides whether to keep waiting or stop.
        mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);

                mCurrentLocation = locationResult.getLastLocation();
                mLastUpdateTime = DateFormat.getTimeInstance().format(new Date());
                updateLocationUI();
            }
        };

        // Starts false; only a granted permission in startLocationButtonClick sets it true.
        mRequestingLocationUpdates = false;

        // Asks for high accuracy every 10000 ms. The settings request built from it lets
        // startLocationUpdates confirm the device can meet these settings before any updates are
        // requested.
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);
        mLocationRequest.setFastestInterval(FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(mLocationRequest);
        mLocationSettingsRequest = builder.build();
    }

    /**
     * Reads the automatic date and time setting: from Settings.Global on API 17 and later, from
     * Settings.System before that. A missing value defaults to 0 and counts as disabled.
     */
    private boolean isAutoTimeEnabled() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            int result = Settings.Global.getInt(getContentResolver(), Settings.Global.AUTO_TIME, 0);
            return result > 0;
        } else {
            int result = Settings.System.getInt(getContentResolver(), Settings.System.AUTO_TIME, 0);
            return result > 0;
        }
    }

    /**
     * Returns true only on the first call for this activity's private preferences. It stores
     * RanBefore=true with a synchronous commit, so every later call, even after a restart, returns
     * false.
     */
    private boolean isFirstTime() {
        SharedPreferences preferences = getPreferences(MODE_PRIVATE);
        boolean ranBefore = preferences.getBoolean("RanBefore", false);
        if (!ranBefore) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("RanBefore", true);
            editor.commit();
        }
        return !ranBefore;
    }

    /**
     * Opens the system app details page for package com.tcs.stms, where a permanently denied
     * permission can be granted by hand. FLAG_ACTIVITY_NEW_TASK starts that page as its own task.
     */
    private void openSettings() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", "com.tcs.stms", null);
        intent.setData(uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Restores the three values written by onSaveInstanceState, each only if its key is present,
     * then redraws through updateLocationUI. A null bundle restores nothing but still triggers the
     * redraw.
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
     * Runs the settings check first and registers mLocationCallback only on success. On failure,
     * RESOLUTION_REQUIRED opens the system dialog, whose answer reaches onActivityResult under
     * REQUEST_CHECK_SETTINGS. SETTINGS_CHANGE_UNAVAILABLE shows a long toast, and any other status
     * code only refreshes the UI.
     */
    private void startLocationUpdates() {
        mSettingsClient.checkLocationSettings(mLocationSettingsRequest).addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
            // The permission is granted before this point: startLocationButtonClick gets here
            // through Dexter's granted callback, and onResume only after checkPermissions.
            @SuppressLint("MissingPermission")
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                Log.i(TAG, "All location settings are satisfied.");
                mFusedLocationClient.requestLocationUpdates(mLocationRequest,
                        mLocationCallback, Looper.myLooper());
                updateLocationUI();
            }
        }).addOnFailureListener(this, new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                // Settings check failures arrive as ApiException, and its status code selects the
                // case below.
                int statusCode = ((ApiException) e).getStatusCode();
                switch (statusCode) {
                    case CommonStatusCodes.RESOLUTION_REQUIRED:
                        Log.i(TAG, "Location settings are not satisfied. Attempting to upgrade location settings ");
                        try {
                            ResolvableApiException rae = (ResolvableApiException) e;
                            // The user's choice returns to onActivityResult; a cancel there clears
                            // mRequestingLocationUpdates.
                            rae.startResolutionForResult(MainActivity.this, REQUEST_CHECK_SETTINGS);
                        } catch (IntentSender.SendIntentException sie) {
                            Log.i(TAG, "PendingIntent unable to execute request.");
                        }
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        String errorMessage = "Location settings are inadequate, and cannot be " +
                                "fixed here. Fix in Settings.";
                        Log.e(TAG, errorMessage);
                        Toast.makeText(MainActivity.this, errorMessage, Toast.LENGTH_LONG).show();
                }
                updateLocationUI();
            }
        });
    }

    /**
     * Does nothing while no reading exists. Otherwise it updates the progress text, and once
     * accuracy is 100 m or better it stops updates, stores the reading in Common and tests it
     * against latitude 12 to 20 and longitude 76 to 85. For example, accuracy 35.0 at 15.2, 80.1
     * dismisses the progress dialog, and accuracy 150.0 keeps waiting. Accuracy 20.0 at 22.0, 80.1
     * shows the outside-region dialog, whose OK closes the activity.
     */
    private void updateLocationUI() {
        if (mCurrentLocation != null) {
            mCurrentLocation.getAccuracy();
            // The message shows accuracy in meters and the raw coordinates, refreshed on every
            // reading while the dialog waits.
            progressDialog.setMessage("Please wait while we are fetching the best accuracy...\nCurrent accuracy is:" +
                    mCurrentLocation.getAccuracy() + "\tmeters\n" + mCurrentLocation.getLatitude() + ",\t" +
                    mCurrentLocation.getLongitude());
            // The limit is inclusive: an accuracy of exactly 100.0 ends the wait.
            if (mCurrentLocation.getAccuracy() <= 100.0) {
                // Stopping here also clears mRequestingLocationUpdates, so onResume will not
                // restart updates.
                stopLocationButtonClick();
                // Accuracy, latitude and longitude are kept as text in Common; getSchoolData sends
                // these values with each lookup.
                Common.setAcc(String.valueOf(mCurrentLocation.getAccuracy()));
                Common.setLatitude(String.valueOf(mCurrentLocation.getLatitude()));
                Common.setLongitude(String.valueOf(mCurrentLocation.getLongitude()));
                Common.getMaxLatitude();
                Common.getMaxLongitude();
                Common.getMinLatitude();
                Common.getMinLongitude();
                // the designated region is checked against fixed bounds
                if (mCurrentLocation.getLatitude() >= 12.0 && mCurrentLocation.getLatitude() <= 20.0 &&
                        mCurrentLocation.getLongitude() >= 76.0 && mCurrentLocation.getLongitude() <= 85.0) {
                    progressDialog.dismiss();
                } else {
                    new androidx.appcompat.app.AlertDialog.Builder(this)
                            .setCancelable(false)
                            .setTitle(R.string.app_name)
                            .setMessage("You are outside the designated region.")
                            .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // OK ends the activity, so the home screen is not left usable
                                    // after a reading outside the bounds.
                                    finish();
                                }
                            })
                            .show();
                }
            }
        }
    }

    /**
     * Resets the school-specific state in Common. The details and photo data get fresh empty
     * lists; furnituredata, classroomdata and Common.list, which getParse fills with geo fencing
     * points, are emptied; and all four category lists are replaced.
     */
    public void cleardata() {
        Common.setSchoolDetails(new ArrayList<String>());
        Common.setDataArray(new ArrayList<HashMap<String, String>>());
        Common.furnituredata.clear();
        Common.classroomdata.clear();
        Common.list.clear();
        Common.setCommonCategoryList(new ArrayList<ArrayList<String>>());
        Common.setCommonDataCategoryList(new ArrayList<ArrayList<String>>());
        Common.setCommonSubCategoryList(new ArrayList<ArrayList<String>>());
        Common.setCommonDataSubCategoryList(new ArrayList<ArrayList<String>>());
    }

    /**
     * Arguments come in the order lat1, lat2, lon1, lon2, not as two coordinate pairs, and each
     * string must parse as a double. Location.distanceTo gives meters, and the result is rounded
     * to two decimals: 1234.5678 m becomes 123456.78, rounds to 123457, and is returned as
     * 1234.57.
     */
    public double distance(String lat1, String lat2, String lon1,
                           String lon2) {
        Location locationA = new Location("");
        locationA.setLatitude(Double.parseDouble(lat1));
        locationA.setLongitude(Double.parseDouble(lon1));
        Location locationB = new Location("");
        locationB.setLatitude(Double.parseDouble(lat2));
        locationB.setLongitude(Double.parseDouble(lon2));
        //in Meters
        double distance = locationA.distanceTo(locationB);

        // Round off 2 decimal places
        double distanceRounded = (double) Math.round(distance * 100) / 100;

        return distanceRounded;
    }

    /**
     * Shows a showcase overlay that highlights the search button. The title and detail text are
     * centered and placed below the highlight, and the two paints set their sizes and colors, with
     * the title underlined.
     */
    public void firstView() {
        TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        paint.setTextSize(getResources().getDimension(R.dimen.abc_text_size_menu_material));
        paint.setStrikeThruText(false);
        paint.setColor(getResources().getColor(R.color.login));
        TextPaint paint1 = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        paint1.setTextSize(getResources().getDimension(R.dimen.abc_text_size_headline_material));
        paint1.setUnderlineText(true);
        paint1.setColor(getResources().getColor(R.color.login1));
        ViewTarget target = new ViewTarget(R.id.searchbtn, this);
        ShowcaseView view = new ShowcaseView.Builder(this)
                .withMaterialShowcase()
                .setTarget(target)
                .setContentTitle("Search Button")
                .setContentText("Click here to get the school details")
                .setContentTextPaint(paint)
                .setContentTitlePaint(paint1)
                .setStyle(R.style.CustomShowcaseTheme2)
                .setShowcaseEventListener(OnShowcaseEventListener.NONE)
                .replaceEndButton(R.layout.view_custom_button)
                .build();
        view.setDetailTextAlignment(Layout.Alignment.ALIGN_CENTER);
        view.setTitleTextAlignment(Layout.Alignment.ALIGN_CENTER);
        view.forceTextPosition(ShowcaseView.BELOW_SHOWCASE);
    }

    /**
     * Reads one location from GPSTracker, stops tracking, and stores the values as text in the
     * fields and in Common, even when the check below returns null. Returns "lat ,\nlong" unless
     * tracking is unavailable or both values are exactly "0.0". A single zero still counts, so 0.0
     * and 80.5 returns "0.0 ,\n80.5".
     */
    public String getLocation() {

        gps = new GPSTracker(this, 20);

        // check if GPS enabled
        if (gps.canGetLocation()) {

            double latitude = gps.getLatitude();
            double longitude = gps.getLongitude();
            gps.stopUsingGPS();

            this.latitude = String.valueOf(latitude);
            this.longitude = String.valueOf(longitude);

            Common.setLatitude(this.latitude);
            Common.setLongitude(this.longitude);

            // \n is for new line
            if ((this.latitude != null || this.longitude != null) && (!this.latitude.equals("0.0") ||
                    !this.longitude.equals("0.0"))) {
                return (this.latitude + " ," + "\n" + this.longitude);
            }
        }
        return null;
    }

    /**
     * Turns a GetSchoolDetailsNew answer into state. Only Status SUCCESS, in any case, is
     * processed; any other status is shown in a dialog, and a JSON error shows the server error
     * text. On success the 15-field detail list is built and stored in Common and MasterDB.
     * IsOnline then picks offline mode, which saves category rows to MasterDB, or online mode,
     * which loads geo fencing limits and routes any pending request flag to the next screen.
     */
    public void getParse(String response) {

        // Runs before parsing, so a failed or non-SUCCESS answer also leaves Common cleared of the
        // previous school.
        cleardata();

        /*
            parsing the web services response
        */
        try {

            JSONObject jsonObject = new JSONObject(response);

            if (response != null) {
                if (jsonObject.optString("Status").equalsIgnoreCase("SUCCESS")) {

                    status = jsonObject.optString("Status");

                    schoolDetails = new ArrayList<String>();
                    schoolDetails.add(jsonObject.optString("SchoolID"));
                    // The school id in Common takes the server's value before the MasterDB writes
                    // below, which are keyed on it.
                    Common.setSchoolId(jsonObject.optString("SchoolID"));
                    schoolDetails.add(jsonObject.optString("SchoolName"));
                    schoolDetails.add(jsonObject.optString("BlockName"));
                    schoolDetails.add(jsonObject.optString("VillageName"));
                    schoolDetails.add(jsonObject.optString("DistrictName"));
                    schoolDetails.add(jsonObject.optString("SchoolCategory"));
                    schoolDetails.add(jsonObject.optString("DistrictID"));
                    schoolDetails.add(jsonObject.optString("Latitude"));
                    schoolDetails.add(jsonObject.optString("Longitude"));
                    schoolDetails.add(jsonObject.optString("VideoFlag"));
                    schoolDetails.add(jsonObject.optString("GeoFencingFlag"));
                    schoolDetails.add(jsonObject.optString("DataFlag"));
                    schoolDetails.add(jsonObject.optString("ImageFlag"));
                    schoolDetails.add(jsonObject.optString("IsOnline"));
                    schoolDetails.add(jsonObject.optString("BaseURL"));

                    // optString returns an empty string for a missing key, so an absent or empty
                    // BaseURL keeps the current base URL for later requests.
                    if (jsonObject.optString("BaseURL") != null && !jsonObject.optString("BaseURL").equals("")) {
                        Common.setUrl(jsonObject.optString("BaseURL"));
                    }

                    // Any IsOnline value other than Y, in any case, selects offline mode; that
                    // includes a missing field.
                    if (jsonObject.optString("IsOnline").equalsIgnoreCase("Y")) {
                        Common.setMode("online");
                    } else {
                        Common.setMode("offline");
                    }
                    // Common gets the details before the mode-specific work below, which reads
                    // them back by index.
                    Common.setSchoolDetails(schoolDetails);
                    // Stored under the school id from the answer; onCreate and the search button
                    // read these details back for offline schools.
                    db.insertSchoolDetails(schoolDetails, Common.getSchoolId());
                    if (Common.getMode().equalsIgnoreCase("offline")) {
                        geoFenceLL.setVisibility(View.GONE);
                        searchLL.setVisibility(View.VISIBLE);
                        if (Common.getSchoolDetails().size() > 0) {
                            schoolDetailsLayout.setVisibility(View.VISIBLE);
                            schoolIdTv.setText(Common.getSchoolDetails().get(0));
                            schoolNameTv.setText(Common.getSchoolDetails().get(1));
                            blockNameTv.setText(Common.getSchoolDetails().get(2));
                            villageNameTv.setText(Common.getSchoolDetails().get(3));
                            districtTv.setText(Common.getSchoolDetails().get(4));
                            schoolCategoryTv.setText(Common.getSchoolDetails().get(5));
                        }

                        // The offline branch keeps all 11 fields of each row, in the same order
                        // for both arrays, and writes them to MasterDB under the school id.
                        // getJSONArray throws if either array is missing, and the catch below then
                        // shows the server error dialog.
                        categoryDetails = new ArrayList<ArrayList<String>>();
                        subCategoryDetails = new ArrayList<ArrayList<String>>();

                        JSONArray dataArray = jsonObject.getJSONArray("CategoryDetails");
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject c = dataArray.getJSONObject(i);
                            ArrayList<String> categoryData = new ArrayList<String>();
                            categoryData.add(c.optString("CategoryID"));
                            categoryData.add(c.optString("CategoryName"));
                            categoryData.add(c.optString("SubCategoryID"));
                            categoryData.add(c.optString("SubCategoryName"));
                            categoryData.add(c.optString("AlertMessage"));
                            categoryData.add(c.optString("IsMandatory"));
                            categoryData.add(c.optString("Input"));
                            categoryData.add(c.optString("Min_Length"));
                            categoryData.add(c.optString("Max_Length"));
                            categoryData.add(c.optString("CategoryIsMandatory"));
                            categoryData.add(c.optString("CategoryAlertMessage"));
                            categoryDetails.add(categoryData);
                        }

                        JSONArray dataArrayForImage = jsonObject.getJSONArray("SubCategoryDetails");
                        for (int i = 0; i < dataArrayForImage.length(); i++) {
                            JSONObject c = dataArrayForImage.getJSONObject(i);
                            ArrayList<String> categoryData = new ArrayList<String>();
                            categoryData.add(c.optString("CategoryID"));
                            categoryData.add(c.optString("CategoryName"));
                            categoryData.add(c.optString("SubCategoryID"));
                            categoryData.add(c.optString("SubCategoryName"));
                            categoryData.add(c.optString("AlertMessage"));
                            categoryData.add(c.optString("IsMandatory"));
                            categoryData.add(c.optString("Input"));
                            categoryData.add(c.optString("Min_Length"));
                            categoryData.add(c.optString("Max_Length"));
                            categoryData.add(c.optString("CategoryIsMandatory"));
                            categoryData.add(c.optString("CategoryAlertMessage"));
                            subCategoryDetails.add(categoryData);
                        }
                        db.insertDataCategoryDetails(categoryDetails, Common.getSchoolId());
                        db.insertPhotoCategoryDetailsMasterOff(subCategoryDetails, Common.getSchoolId());
                    } else {
                        // Online branch: the detail views are filled only when the list has
                        // entries, and index 6 (DistrictID in the list built above) becomes the
                        // location ID.
                        if (Common.getSchoolDetails().size() > 0) {
                            schoolDetailsLayout.setVisibility(View.VISIBLE);
                            schoolIdTv.setText(Common.getSchoolDetails().get(0));
                            schoolNameTv.setText(Common.getSchoolDetails().get(1));
                            blockNameTv.setText(Common.getSchoolDetails().get(2));
                            villageNameTv.setText(Common.getSchoolDetails().get(3));
                            districtTv.setText(Common.getSchoolDetails().get(4));
                            schoolCategoryTv.setText(Common.getSchoolDetails().get(5));
                            Common.setLocationID(Common.getSchoolDetails().get(6));
                            geoFenceLL.setVisibility(View.VISIBLE);

                            // Geo fencing and photo limits come from LocationValidation when it is
                            // present, and each of its fields must hold numeric text for
                            // parseDouble or parseInt. Without the object, the fixed defaults
                            // below apply, for example photo accuracy 30, 8 points and latitude 12
                            // to 20.
                            JSONObject data = new JSONObject();
                            data = jsonObject.optJSONObject("LocationValidation");
                            if (data != null) {
                                String acc = data.optString("Accuracy");
                                String maxPoints = data.optString("MaxPoints");
                                String maxDist = data.optString("MaximumDistance");
                                String maxLatitude = data.optString("MaximumLatitude");
                                String maxLongitude = data.optString("MaximumLongitude");
                                String minDist = data.optString("MinimumDistance");
                                String minLatitude = data.optString("MinimumLatitude");
                                String minLongitude = data.optString("MinimumLongitude");
                                String phRadius = data.optString("PhotoRadius");
                                String startEndPointDistance = data.optString("StartEndPointDistance");

                                // For example, Accuracy "25" sets the photo accuracy limit to
                                // 25.0, and MaxPoints "8" allows 8 geo fencing points.
                                Common.setPermissibleAccuracyForPhoto(Double.parseDouble(acc));
                                Common.setMaxPointsInGeoFencing(Integer.parseInt(maxPoints));
                                Common.setMaxDistBetweenPointsInGeoFencing(Integer.parseInt(maxDist));
                                Common.setMinDistBetweenPointsInGeoFencing(Integer.parseInt(minDist));
                                Common.setMinLatitude(Double.parseDouble(minLatitude));
                                Common.setMinLongitude(Double.parseDouble(minLongitude));
                                Common.setMaxLatitude(Double.parseDouble(maxLatitude));
                                Common.setMaxLongitude(Double.parseDouble(maxLongitude));
                                Common.setDistBetweenStartEndPointsInGeoFencing(Integer.parseInt(startEndPointDistance));
                            } else {
                                Common.setPermissibleAccuracyForPhoto(30);
                                Common.setMaxPointsInGeoFencing(8);
                                Common.setMaxDistBetweenPointsInGeoFencing(30);
                                Common.setMinDistBetweenPointsInGeoFencing(3);
                                Common.setMinLatitude(12);
                                Common.setMinLongitude(75);
                                Common.setMaxLatitude(20);
                                Common.setMaxLongitude(86);
                                Common.setDistBetweenStartEndPointsInGeoFencing(10);
                            }

                            // This chain picks which lists to prepare from the flags at index 9
                            // (video), 10 (geo fencing), 11 (data) and 12 (photo), comparing
                            // without case. Video Y with data N prepares the CommonData lists.
                            // Video and data Y with photo N prepares the Common category lists and
                            // geo fencing points. All three Y with geo fencing N may open
                            // BoundaryActivity. A video value such as S matches none of these
                            // branches.
                            if (Common.getSchoolDetails().get(9).equalsIgnoreCase("Y") && Common.getSchoolDetails().get(11).equalsIgnoreCase("N")) {
                                // In this branch category rows keep only four fields and
                                // subcategory rows nine; both lists go to the CommonData setters.
                                categoryDetails = new ArrayList<ArrayList<String>>();
                                subCategoryDetails = new ArrayList<ArrayList<String>>();

                                JSONArray dataArray = jsonObject.getJSONArray("CategoryDetails");
                                for (int i = 0; i < dataArray.length(); i++) {
                                    JSONObject c = dataArray.getJSONObject(i);
                                    ArrayList<String> categoryData = new ArrayList<String>();
                                    categoryData.add(c.optString("CategoryID"));
                                    categoryData.add(c.optString("CategoryName"));
                                    categoryData.add(c.optString("AlertMessage"));
                                    categoryData.add(c.optString("IsMandatory"));
                                    categoryDetails.add(categoryData);
                                }

                                // optJSONArray returns null when the key is absent, so a missing
                                // SubCategoryDetails leaves the subcategory list empty rather than
                                // failing the parse.
                                JSONArray subCat = jsonObject.optJSONArray("SubCategoryDetails");
                                if (subCat != null && subCat.length() != 0) {
                                    for (int i = 0; i < subCat.length(); i++) {
                                        JSONObject c = subCat.getJSONObject(i);
                                        ArrayList<String> categoryData = new ArrayList<String>();
                                        categoryData.add(c.optString("CategoryID"));
                                        categoryData.add(c.optString("CategoryID"));
                                        categoryData.add(c.optString("SubCategoryID"));
                                        categoryData.add(c.optString("SubCategoryName"));
                                        categoryData.add(c.optString("AlertMessage"));
                                        categoryData.add(c.optString("IsMandatory"));
                                        categoryData.add(c.optString("Input"));
                                        categoryData.add(c.optString("Min_Length"));
                                        categoryData.add(c.optString("Max_Length"));
                                        subCategoryDetails.add(categoryData);
                                    }
                                }
                                Common.setCommonDataCategoryList(categoryDetails);
                                Common.setCommonDataSubCategoryList(subCategoryDetails);
                            } else if (Common.getSchoolDetails().get(9).equalsIgnoreCase("Y") && Common.getSchoolDetails().get(11).equalsIgnoreCase("Y") && Common.getSchoolDetails().get(12).equalsIgnoreCase("N")) {
                                // Parses the categories the same way as the branch above, but
                                // stores them through the CommonCategory and CommonSubCategory
                                // setters and also collects geo fencing points.
                                categoryDetails = new ArrayList<ArrayList<String>>();
                                subCategoryDetails = new ArrayList<ArrayList<String>>();

                                JSONArray dataArray = jsonObject.getJSONArray("CategoryDetails");
                                for (int i = 0; i < dataArray.length(); i++) {
                                    JSONObject c = dataArray.getJSONObject(i);
                                    ArrayList<String> categoryData = new ArrayList<String>();
                                    categoryData.add(c.optString("CategoryID"));
                                    categoryData.add(c.optString("CategoryName"));
                                    categoryData.add(c.optString("AlertMessage"));
                                    categoryData.add(c.optString("IsMandatory"));
                                    categoryDetails.add(categoryData);
                                }

                                JSONArray subCat = jsonObject.optJSONArray("SubCategoryDetails");
                                if (subCat != null && subCat.length() != 0) {
                                    for (int i = 0; i < subCat.length(); i++) {
                                        JSONObject c = subCat.getJSONObject(i);
                                        ArrayList<String> categoryData = new ArrayList<String>();
                                        categoryData.add(c.optString("CategoryID"));
                                        categoryData.add(c.optString("CategoryID"));
                                        categoryData.add(c.optString("SubCategoryID"));
                                        categoryData.add(c.optString("SubCategoryName"));
                                        categoryData.add(c.optString("AlertMessage"));
                                        categoryData.add(c.optString("IsMandatory"));
                                        categoryData.add(c.optString("Input"));
                                        categoryData.add(c.optString("Min_Length"));
                                        categoryData.add(c.optString("Max_Length"));
                                        subCategoryDetails.add(categoryData);
                                    }
                                }

                                // Each stored geo fencing point becomes a row of latitude,
                                // longitude, accuracy and point, appended to Common.list, which
                                // cleardata emptied at the start of this parse.
                                JSONArray subCat1 = jsonObject.optJSONArray("GeoFencingDetails");
                                if (subCat1 != null && subCat1.length() != 0) {
                                    for (int i = 0; i < subCat1.length(); i++) {
                                        JSONObject c = subCat1.getJSONObject(i);
                                        ArrayList<String> categoryData = new ArrayList<String>();
                                        categoryData.add(c.optString("Latitude"));
                                        categoryData.add(c.optString("Longitude"));
                                        categoryData.add(c.optString("Accuracy"));
                                        categoryData.add(c.optString("Point"));
                                        Common.list.add(categoryData);
                                    }
                                }

                                Common.setCommonCategoryList(categoryDetails);
                                Common.setCommonSubCategoryList(subCategoryDetails);
                            } else if (Common.getSchoolDetails().get(9).equalsIgnoreCase("Y") && Common.getSchoolDetails().get(11).equalsIgnoreCase("Y") && Common.getSchoolDetails().get(12).equalsIgnoreCase("Y") && Common.getSchoolDetails().get(10).equalsIgnoreCase("N")) {
                                if (geoFencingRequested) {

                                    videoRequested = false;
                                    photoRequested = false;
                                    dataRequested = false;

                                    if (Common.getSchoolDetails().get(9).equalsIgnoreCase("Y") && Common.getSchoolDetails().get(11).equalsIgnoreCase("Y") &&
                                            Common.getSchoolDetails().get(12).equalsIgnoreCase("Y") && Common.getSchoolDetails().get(10).equalsIgnoreCase("N")) {
                                        Intent intent = new Intent(MainActivity.this, BoundaryActivity.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                        // Clearing the flag after starting BoundaryActivity keeps
                                        // the separate geo fencing block below from starting it a
                                        // second time for the same answer.
                                        geoFencingRequested = false;
                                    } else if (Common.getSchoolDetails().get(10).equalsIgnoreCase("Y")) {
                                        Typeface face = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                                        String title = "Geo fencing already submitted.";
                                        dialog = new CustomAlert().showAlertDialog(MainActivity.this, face, title);

                                        ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
                                        ImageView no = (ImageView) dialog.findViewById(R.id.no);
                                        no.setVisibility(View.GONE);
                                        yes.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                dialog.dismiss();
                                            }
                                        });
                                    } else {
                                        Typeface face = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                                        String title = "Please make sure to capture School Video, Data and Photos before this.";
                                        dialog = new CustomAlert().showAlertDialog(MainActivity.this, face, title);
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
                            }

                            // Handles a geo fencing request. All of video, data and photo Y with
                            // geo fencing N opens BoundaryActivity; geo fencing Y reports it as
                            // done; anything else asks for the earlier captures. For example,
                            // video Y, data Y, photo N and geo fencing N fails both tests and
                            // shows the message about capturing video, data and photos.
                            if (geoFencingRequested) {

                                videoRequested = false;
                                photoRequested = false;
                                dataRequested = false;

                                if (Common.getSchoolDetails().get(9).equalsIgnoreCase("Y") && Common.getSchoolDetails().get(11).equalsIgnoreCase("Y") &&
                                        Common.getSchoolDetails().get(12).equalsIgnoreCase("Y") && Common.getSchoolDetails().get(10).equalsIgnoreCase("N")) {
                                    Intent intent = new Intent(MainActivity.this, BoundaryActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                } else if (Common.getSchoolDetails().get(10).equalsIgnoreCase("Y")) {
                                    Typeface face = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                                    String title = "Geo fencing already submitted.";
                                    dialog = new CustomAlert().showAlertDialog(MainActivity.this, face, title);

                                    ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
                                    ImageView no = (ImageView) dialog.findViewById(R.id.no);
                                    no.setVisibility(View.GONE);
                                    yes.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                        }
                                    });
                                } else {
                                    Typeface face = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                                    String title = "Please make sure to capture School Video, Data and Photos before this.";
                                    dialog = new CustomAlert().showAlertDialog(MainActivity.this, face, title);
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

                            // Handles a data request. Video Y with data N opens
                            // ExpandableEntryActivity; data Y reports it as submitted; otherwise
                            // the video is asked for first. With video S and data N, neither of
                            // the first two tests matches, so the video message appears.
                            if (dataRequested) {

                                videoRequested = false;
                                photoRequested = false;
                                geoFencingRequested = false;

                                if (Common.getSchoolDetails().get(9).equalsIgnoreCase("Y") && Common.getSchoolDetails().get(11).equalsIgnoreCase("N")) {
                                    Intent intent = new Intent(MainActivity.this, ExpandableEntryActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                } else if (Common.getSchoolDetails().get(11).equalsIgnoreCase("Y")) {
                                    Typeface face = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                                    String title = "Data already submitted.";
                                    dialog = new CustomAlert().showAlertDialog(MainActivity.this, face, title);

                                    ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
                                    ImageView no = (ImageView) dialog.findViewById(R.id.no);
                                    no.setVisibility(View.GONE);
                                    yes.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                        }
                                    });
                                } else {
                                    Typeface face = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                                    String title = "Please make sure to capture School Video before this.";
                                    dialog = new CustomAlert().showAlertDialog(MainActivity.this, face, title);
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

                            // Handles a photo request. Video and data Y with photo N loads photo
                            // details from MasterDB: saved rows open DetailsActivity with the rows
                            // in Common, and an empty result opens ListActivity. Photo Y reports
                            // it as submitted, and anything else asks for video and data first.
                            if (photoRequested) {

                                videoRequested = false;
                                geoFencingRequested = false;
                                dataRequested = false;

                                if (Common.getSchoolDetails().get(9).equalsIgnoreCase("Y") && Common.getSchoolDetails().get(11).equalsIgnoreCase("Y") &&
                                        Common.getSchoolDetails().get(12).equalsIgnoreCase("N")) {
                                    dataArray = db.getPhotoDetails();
                                    if (dataArray.size() > 0) {
                                        Common.setDataArray(new ArrayList<HashMap<String, String>>());
                                        Common.setDataArray(dataArray);
                                        Intent intent = new Intent(MainActivity.this, DetailsActivity.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                    } else {
                                        Intent intent = new Intent(MainActivity.this, ListActivity.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                    }
                                } else if (Common.getSchoolDetails().get(12).equalsIgnoreCase("Y")) {
                                    Typeface face = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                                    String title = "Photos already submitted.";
                                    dialog = new CustomAlert().showAlertDialog(MainActivity.this, face, title);

                                    ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
                                    ImageView no = (ImageView) dialog.findViewById(R.id.no);
                                    no.setVisibility(View.GONE);
                                    yes.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                        }
                                    });
                                } else {
                                    Typeface face = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                                    String title = "Please make sure to capture School Video and Data before this.";
                                    dialog = new CustomAlert().showAlertDialog(MainActivity.this, face, title);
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
                        }

                    }
                } else {
                    // A non-SUCCESS answer shows the server's Status text as the message.
                    successMsg("O O P S ! ! !", jsonObject.optString("Status"), "OK");
                }
            } else {
                successMsg("O O P S ! ! !", "No details found", "OK");
            }


        } catch (JSONException e) {
            e.printStackTrace();
            successMsg("O O P S ! ! !", getResources().getString(R.string.server_error), "OK");
        }
    }

    /**
     * Posts a JSON body with device, version, school ID and the current location from Common to
     * GetSchoolDetailsNew under Common's base URL. The progress dialog stays up until Volley
     * answers. Both listeners dismiss it: a success passes the raw text to getParse, and an error
     * shows the server error alert with a TRY AGAIN button.
     */
    public void getSchoolData(final String data) {

        String url = Common.getUrl() + "GetSchoolDetailsNew";

        progressDialog.setMessage("Please wait...");
        progressDialog.show();

        /*
            Sending request through POST method to web service
        */


        try {
            // The location values are whatever Common holds at call time, such as the reading
            // stored by updateLocationUI or getLocation.
            JSONObject requestObject = new JSONObject();
            requestObject.put("IMEINo", Common.getIMEI());
            requestObject.put("Version", Common.getVersion());
            requestObject.put("SchoolID", data);
            requestObject.put("Latitude", Common.getLatitude());
            requestObject.put("Longitude", Common.getLongitude());
            requestObject.put("Accuracy", Common.getAcc());
            final String requestBody = requestObject.toString();

            StringRequest localRequest = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            progressDialog.dismiss();

                            getParse(response);
                        }
                    },

                    new Response.ErrorListener() {

                        @Override

                        public void onErrorResponse(VolleyError error) {
                            progressDialog.dismiss();
                            successMsg("O O P S ! ! !", getResources().getString(R.string.server_error), "TRY AGAIN");
                            Log.e("VOLLEY", error.toString());

                        }

                    }

            ) {
                // The content type is declared here and again as a header; getBody supplies the
                // UTF-8 bytes of the prepared JSON.
                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }

                @Override
                public byte[] getBody() {
                    try {
                        // Every Java platform must support UTF-8, so the fallback below is not
                        // expected to run.
                        return requestBody == null ? null : requestBody.getBytes("utf-8");
                    } catch (UnsupportedEncodingException uee) {
                        VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
                        return null;
                    }
                }

                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Content-Type", "application/json; charset=utf-8");
                    return headers;
                }
            };
            // Uses a 20000 ms timeout, Volley's default retry count and a backoff multiplier of
            // 1.0, so each retry waits the same 20000 ms instead of a growing one.
            localRequest.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1.0f));
            // The request goes through the app-wide queue held by RequestSingleton.
            RequestSingleton.getInstance(this).addToRequestQueue(localRequest);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds every view the screen uses and applies the bundled Times font to labels and values;
     * onCreate calls it before any code touches these fields. The school details layout starts
     * hidden until a school is loaded.
     */
    public void initializingViews() {

        //creating font object
        Typeface face = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");

        //initializing version text
        versionText = (TextView) findViewById(R.id.versionText);
        versionText.setText("Version: " + Common.getVersion());

        //school details layout
        schoolDetailsLayout = (LinearLayout) findViewById(R.id.linear);
        schoolDetailsLayout.setVisibility(View.GONE);

        //initializing views of school details
        searchEditText = (EditText) findViewById(R.id.search);
        searchButton = (ImageView) findViewById(R.id.searchbtn);
        schoolIdText = (TextView) findViewById(R.id.schoolid);
        schoolNameText = (TextView) findViewById(R.id.school_name);
        schoolCategoryText = (TextView) findViewById(R.id.school_category);
        blockNameText = (TextView) findViewById(R.id.block_name);
        villageNameText = (TextView) findViewById(R.id.village_name);
        districtText = (TextView) findViewById(R.id.district);

        schoolIdText.setTypeface(face);
        schoolNameText.setTypeface(face);
        schoolCategoryText.setTypeface(face);
        blockNameText.setTypeface(face);
        villageNameText.setTypeface(face);
        districtText.setTypeface(face);

        schoolIdTv = (TextView) findViewById(R.id.schoolid_tv);
        schoolNameTv = (TextView) findViewById(R.id.school_name_tv);
        schoolCategoryTv = (TextView) findViewById(R.id.school_category_tv);
        blockNameTv = (TextView) findViewById(R.id.block_name_tv);
        villageNameTv = (TextView) findViewById(R.id.village_name_tv);
        districtTv = (TextView) findViewById(R.id.district_tv);

        schoolIdTv.setTypeface(face);
        schoolNameTv.setTypeface(face);
        schoolCategoryTv.setTypeface(face);
        blockNameTv.setTypeface(face);
        villageNameTv.setTypeface(face);
        districtTv.setTypeface(face);

        //initializing views of capturing details
        videoImage = (ImageView) findViewById(R.id.videoImage);
        geoFencingImage = (ImageView) findViewById(R.id.geoFencingImage);
        dataImage = (ImageView) findViewById(R.id.dataImage);
        photoImage = (ImageView) findViewById(R.id.imageImage);

        searchLL = (LinearLayout) findViewById(R.id.linearlay);
        geoFenceLL = (LinearLayout) findViewById(R.id.geofence);
    }

    /**
     * Treats connected or connecting as online, and returns false when there is no active network.
     */
    public boolean isConnectingToInternet() {
        connectivity = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivity.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    /**
     * Starts the location wait. The non-cancelable progress dialog stays up until updateLocationUI
     * dismisses it or a one-time permission denial closes it.
     */
    public void newGPSCapture() {
        progressDialog.show();
        startLocationButtonClick();
    }

    /**
     * Handles only the location settings request code. RESULT_OK needs no action because onResume
     * restarts updates while mRequestingLocationUpdates stays true. RESULT_CANCELED clears the
     * flag so updates are not restarted, and the auto-time settings screen, opened with code 0, is
     * not matched here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Check for the integer request code originally supplied to startResolutionForResult().
        switch (requestCode) {
            case REQUEST_CHECK_SETTINGS:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        break;
                    case Activity.RESULT_CANCELED:
                        mRequestingLocationUpdates = false;
                        break;
                }
                break;
        }
    }

    /**
     * Back shows a yes/no alert instead of leaving at once. Yes closes every activity in the task
     * with finishAffinity and then ends the process with System.exit(0).
     */
    @Override
    public void onBackPressed() {
        Typeface face = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
        String title = "Do you want to exit";
        dialog = new CustomAlert().showAlertDialog(MainActivity.this, face, title);

        ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
        ImageView no = (ImageView) dialog.findViewById(R.id.no);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finishAffinity();
                System.exit(0);
            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Builds the screen in a fixed order: window flags before setContentView, then the database
     * and dialogs, the views, offline restore, location setup, the auto-time check and the click
     * handlers.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both window changes come before setContentView, because requestWindowFeature fails once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_main);

        //creating database object
        db = new MasterDB(this);

        // Default accuracy limits held in Common; getParse can replace the photo limit with the
        // server's value.
        Common.setPermissibleAccuracy(10);
        Common.setPermissibleAccuracyForPhoto(30);

        //initializing the alert dialog builder
        alertBuilder = new AlertDialog.Builder(this);
        //initializing the alertDialog
        alertDialog = new AlertDialog.Builder(this).create();
        //initializing progress dialog
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        //initializing title text
        titleText = (TextView) findViewById(R.id.title);
        Typeface face = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
        titleText.setTypeface(face);
        subtitleText = (TextView) findViewById(R.id.title2);
        Typeface face1 = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
        subtitleText.setTypeface(face1);

        //initializing views
        initializingViews();
        Common.getMode();

        // If MasterDB has details for the current school and marks it offline, they are restored
        // into Common from the database. If there are no stored details and Common's mode is
        // offline, the shared state is cleared instead. Both paths hide geo fencing.
        if (db.getSchoolDetails(Common.getSchoolId()).size() > 0 && db.getModeflag(Common.getSchoolId())
                .equalsIgnoreCase("offline")) {
            cleardata();
            schoolDetOff = new ArrayList<String>();
            schoolDetOff = db.getSchoolDetails(Common.getSchoolId());
            Common.setSchoolDetails(schoolDetOff);
            Common.setSchoolId(schoolDetOff.get(0));
            Common.setLocationID(schoolDetOff.get(6));
            geoFenceLL.setVisibility(View.GONE);
            searchLL.setVisibility(View.VISIBLE);
        } else if (db.getSchoolDetails(Common.getSchoolId()).size() == 0) {
            if (Common.getMode() != null && Common.getMode().equalsIgnoreCase("offline")) {
                cleardata();
                geoFenceLL.setVisibility(View.GONE);
                searchLL.setVisibility(View.VISIBLE);
            }
        }

        // Shows whatever school Common holds, whether it was restored above or left from an
        // earlier visit to this screen.
        if (Common.getSchoolDetails().size() > 0) {
            schoolDetailsLayout.setVisibility(View.VISIBLE);
            schoolIdTv.setText(Common.getSchoolDetails().get(0));
            schoolNameTv.setText(Common.getSchoolDetails().get(1));
            blockNameTv.setText(Common.getSchoolDetails().get(2));
            villageNameTv.setText(Common.getSchoolDetails().get(3));
            districtTv.setText(Common.getSchoolDetails().get(4));
            schoolCategoryTv.setText(Common.getSchoolDetails().get(5));
        }

        // init must come before newGPSCapture below, which starts updates through the clients it
        // creates.
        init();

        boolean isTime = isAutoTimeEnabled();

        // GPS capture starts only while app status is begin, and each tap on video, geo fencing,
        // or online data or photo sets it to end. It also needs automatic time on and a MasterDB
        // mode of online or empty. With automatic time off, a dialog sends the user to system
        // settings and no location is requested.
        if (Common.getAppStatus().equalsIgnoreCase("begin")) {
            if (isTime) {
                if (db.getModeflag(Common.getSchoolId()).equalsIgnoreCase("online") || db
                        .getModeflag(Common.getSchoolId())
                        .equals("")) {
                    newGPSCapture();
                }
            } else {
                new AlertDialog.Builder(this)
                        .setTitle(R.string.app_name)
                        .setCancelable(false)
                        .setMessage("Please Select Auto Date and Time option in Settings")
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                // Request code 0 is not matched in onActivityResult, so returning
                                // from settings changes nothing here; the auto-time check runs
                                // again only in a later onCreate.
                                startActivityForResult(new Intent(android.provider.Settings.ACTION_SETTINGS), 0);
                            }
                        })
                        .show();
            }
        }

        Typeface face2 = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
        searchEditText.setTypeface(face2);

        // Each row uses the stock one-line layout, with its text recolored white.
        schoolIdAdapter = new ArrayAdapter<String>(MainActivity.this, android.R.layout.simple_list_item_1, schoolids) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                TextView text = (TextView) v.findViewById(android.R.id.text1);
                text.setTextColor(Color.WHITE);
                return v;
            }
        };

        // Only on the very first run, any video file named after the current school ID in the
        // public DCIM folder is deleted.
        if (isFirstTime()) {
            file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), Common.getSchoolId() + ".mp4");

            if (file.exists()) {
                file.delete();
            }
        }

        // Search resets every request flag and hides the details. With a non-empty ID, a school
        // stored offline in MasterDB is shown from the database whether or not a network is
        // present. Otherwise a network lookup runs when online, and the no-internet layout appears
        // when not.
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                videoRequested = false;
                photoRequested = false;
                dataRequested = false;
                geoFencingRequested = false;
                schoolDetailsLayout.setVisibility(View.GONE);
                if (!searchEditText.getText().toString().equalsIgnoreCase("") && searchEditText.getText().toString().length() != 0) {
                    Common.setSchoolId(searchEditText.getText().toString());
                    String value = searchEditText.getText().toString();
                    if (isConnectingToInternet()) {
                        findViewById(R.id.internet_layout).setVisibility(View.GONE);
                        findViewById(R.id.main_layout).setVisibility(View.VISIBLE);
                        // getModeflag reads the mode for the ID just typed, because Common's
                        // school id was set to it a few lines above.
                        if (db.getModeflag(Common.getSchoolId()).equalsIgnoreCase("offline") && db
                                .getschoolIdExist(value)) {
                            schoolDetOff = new ArrayList<String>();
                            schoolDetOff = db.getSchoolDetails(Common.getSchoolId());
                            Common.setSchoolDetails(schoolDetOff);
                            Common.setSchoolId(schoolDetOff.get(0));
                            Common.setLocationID(schoolDetOff.get(6));
                            Common.setMode("offline");

                            schoolDetailsLayout.setVisibility(View.VISIBLE);

                            geoFenceLL.setVisibility(View.GONE);
                            if (Common.getSchoolDetails().size() > 0) {
                                schoolDetailsLayout.setVisibility(View.VISIBLE);
                                schoolIdTv.setText(Common.getSchoolDetails().get(0));
                                schoolNameTv.setText(Common.getSchoolDetails().get(1));
                                blockNameTv.setText(Common.getSchoolDetails().get(2));
                                villageNameTv.setText(Common.getSchoolDetails().get(3));
                                districtTv.setText(Common.getSchoolDetails().get(4));
                                schoolCategoryTv.setText(Common.getSchoolDetails().get(5));
                            }

                        } else {
                            getSchoolData(searchEditText.getText().toString());
                        }
                    } else if (db.getModeflag(Common.getSchoolId()).equalsIgnoreCase("offline") && db
                            .getschoolIdExist(value)) {
                        schoolDetOff = new ArrayList<String>();
                        schoolDetOff = db.getSchoolDetails(Common.getSchoolId());
                        Common.setSchoolDetails(schoolDetOff);
                        Common.setSchoolId(schoolDetOff.get(0));
                        Common.setLocationID(schoolDetOff.get(6));
                        schoolDetailsLayout.setVisibility(View.VISIBLE);
                        geoFenceLL.setVisibility(View.GONE);
                        if (Common.getSchoolDetails().size() > 0) {
                            schoolDetailsLayout.setVisibility(View.VISIBLE);
                            schoolIdTv.setText(Common.getSchoolDetails().get(0));
                            schoolNameTv.setText(Common.getSchoolDetails().get(1));
                            blockNameTv.setText(Common.getSchoolDetails().get(2));
                            villageNameTv.setText(Common.getSchoolDetails().get(3));
                            districtTv.setText(Common.getSchoolDetails().get(4));
                            schoolCategoryTv.setText(Common.getSchoolDetails().get(5));
                        }
                    } else {
                        // With no network and no offline copy, the no-internet layout replaces the
                        // main one; its try-again button swaps back once a connection returns.
                        findViewById(R.id.main_layout).setVisibility(View.GONE);
                        findViewById(R.id.internet_layout).setVisibility(View.VISIBLE);
                    }
                } else {
                    Typeface face = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    String title = "Please enter School ID";
                    dialog = new CustomAlert().showAlertDialog(MainActivity.this, face, title);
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
        });

        // Re-checks connectivity and shows the main or the no-internet layout to match; it does
        // not repeat the search.
        findViewById(R.id.try_again_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isConnectingToInternet()) {
                    findViewById(R.id.internet_layout).setVisibility(View.GONE);
                    findViewById(R.id.main_layout).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.main_layout).setVisibility(View.GONE);
                    findViewById(R.id.internet_layout).setVisibility(View.VISIBLE);
                }
            }
        });

        // The video screen opens straight from the cached details, with no refetch. Index 9 must
        // be N or S in any case, and any other value counts as already submitted. Reading index 9
        // needs a loaded detail list of at least ten entries.
        videoImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Status end keeps onCreate from starting another GPS wait on later visits.
                Common.setAppStatus("end");

                videoRequested = true;
                geoFencingRequested = false;
                photoRequested = false;
                dataRequested = false;

                if (Common.getSchoolDetails().get(9).equalsIgnoreCase("N") || Common.getSchoolDetails().get(9).equalsIgnoreCase("S")) {
                    Intent intent = new Intent(MainActivity.this, VideoActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {
                    Typeface face = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    String title = "Video Already Submitted.";
                    dialog = new CustomAlert().showAlertDialog(MainActivity.this, face, title);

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
        });

        // Geo fencing waits for fresh flags: the tap marks the request and refetches the school at
        // index 0, and getParse routes once the answer arrives.
        geoFencingImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Common.setAppStatus("end");

                geoFencingRequested = true;
                videoRequested = false;
                photoRequested = false;
                dataRequested = false;

                getSchoolData(Common.getSchoolDetails().get(0));
            }
        });

        //calling the expandable entries activity
        dataImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Online schools refetch and let getParse route, as geo fencing does. Offline
                // schools decide from MasterDB flags and the video file DCIM/<school id>.mp4. Data
                // Y blocks entry; video Y, or S with the file present, opens data entry; S without
                // the file resets the video flag to N before asking for the video.
                if (db.getModeflag(Common.getSchoolId())
                        .equalsIgnoreCase("online")) {

                    Common.setAppStatus("end");

                    dataRequested = true;
                    videoRequested = false;
                    photoRequested = false;
                    geoFencingRequested = false;

                    getSchoolData(Common.getSchoolDetails().get(0));
                } else {

                    file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), Common.getSchoolId() + ".mp4");

                    if (db.getDataFlag(Common.getSchoolId()).equalsIgnoreCase("Y")) {
                        Typeface face = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                        String title = "Data Already Submitted.";
                        dialog = new CustomAlert().showAlertDialog(MainActivity.this, face, title);

                        ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
                        ImageView no = (ImageView) dialog.findViewById(R.id.no);
                        no.setVisibility(View.GONE);
                        yes.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                    } else {
                        // For example, with video flag S and the file deleted this test fails, and
                        // the next one resets the flag, so a later tap sees N and gets the plain
                        // video message.
                        if ((db.getVideoFlag(Common.getSchoolId())
                                .equalsIgnoreCase("S") && file.exists()) || db
                                .getVideoFlag(Common.getSchoolId())
                                .equalsIgnoreCase("Y")) {
                            Intent intent = new Intent(MainActivity.this, ExpandableEntryActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        } else if (db.getVideoFlag(Common.getSchoolId())
                                .equalsIgnoreCase("S") && !file.exists()) {
                            db.updateVideoFlag("N");
                            Typeface face = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                            String title = "Capture the video first and then enter the data";
                            dialog = new CustomAlert().showAlertDialog(MainActivity.this,
                                    face, title);
                            ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
                            ImageView no = (ImageView) dialog.findViewById(R.id.no);
                            no.setVisibility(View.GONE);
                            yes.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                        } else {
                            Typeface face = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                            String title = "Capture the video first and then enter the data";
                            dialog = new CustomAlert().showAlertDialog(MainActivity.this, face, title);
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
                }
            }
        });

        // The photo tap mirrors the data tap: online schools refetch, and offline schools check
        // MasterDB flags and the video file.
        photoImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (db.getModeflag(Common.getSchoolId())
                        .equalsIgnoreCase("online")) {

                    Common.setAppStatus("end");

                    photoRequested = true;
                    dataRequested = false;
                    videoRequested = false;
                    geoFencingRequested = false;

                    getSchoolData(Common.getSchoolDetails().get(0));
                } else {

                    file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), Common.getSchoolId() + ".mp4");

                    if (db.getImageFlag(Common.getSchoolId()).equalsIgnoreCase("Y")) {
                        Typeface face = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                        String title = "Photo Details Already Submitted.";
                        dialog = new CustomAlert().showAlertDialog(MainActivity.this, face, title);

                        ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
                        ImageView no = (ImageView) dialog.findViewById(R.id.no);
                        no.setVisibility(View.GONE);
                        yes.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                    } else {
                        // Photos open when the data flag is anything but N and the video is Y, or
                        // S with its file present. For example, video S, data Y and the file
                        // present opens photo details, while video S with the file gone resets the
                        // flag to N and asks for the video.
                        if ((db.getVideoFlag(Common.getSchoolId())
                                .equalsIgnoreCase("Y") && !db.getDataFlag(Common.getSchoolId())
                                .equalsIgnoreCase("N")) || (db
                                .getVideoFlag(Common.getSchoolId())
                                .equalsIgnoreCase("S") && file
                                .exists() && !db.getDataFlag(
                                Common.getSchoolId())
                                .equalsIgnoreCase("N"))) {
                            // The loaded rows decide the screen: saved photo details open
                            // DetailsActivity, and none opens ListActivity.
                            dataArray = new ArrayList<>();
                            dataArray = db.getPhotoDetails();
                            Common.setDataArray(db.getPhotoDetails());
                            if (dataArray.size() > 0) {
                                Intent intent = new Intent(MainActivity.this,
                                        DetailsActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            } else {
                                Intent intent1 = new Intent(MainActivity.this,
                                        ListActivity.class);
                                intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent1);
                            }
                        } else if ((db.getVideoFlag(Common.getSchoolId())
                                .equalsIgnoreCase("S") && !file.exists()) || db
                                .getVideoFlag(Common.getSchoolId())
                                .equalsIgnoreCase("N")) {
                            // Setting N makes the stored flag agree with the missing file for
                            // later checks.
                            db.updateVideoFlag("N");
                            Typeface face = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                            String title = "Capture the video first " + "";
                            dialog = new CustomAlert().showAlertDialog(MainActivity.this,
                                    face, title);
                            ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
                            ImageView no = (ImageView) dialog.findViewById(R.id.no);
                            no.setVisibility(View.GONE);
                            yes.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                        } else if (db.getDataFlag(Common.getSchoolId())
                                .equalsIgnoreCase("N")) {
                            // Reached when the video is Y, or S with its file present, but the
                            // data flag is still N.
                            Typeface face = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                            String title = "Please save the data category details";
                            dialog = new CustomAlert().showAlertDialog(MainActivity.this,
                                    face, title);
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
                }

            }
        });

    }

    /**
     * Stops updates while the screen is hidden, but only if they were requested. The flag stays
     * true so onResume can restart them.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mRequestingLocationUpdates) {
            //  pausing location updates
            stopLocationUpdates();
        }
    }

    /**
     * Restarts updates only if they are still wanted and fine location is still granted, then
     * redraws from the last reading; updateLocationUI ignores a null reading.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mRequestingLocationUpdates && checkPermissions()) {
            startLocationUpdates();
        }
        updateLocationUI();

    }

    /**
     * Saves the request flag, last reading and its time under the keys restoreValuesFromBundle
     * reads.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("is_requesting_updates", mRequestingLocationUpdates);
        outState.putParcelable("last_known_location", mCurrentLocation);
        outState.putString("last_updated_on", mLastUpdateTime);

    }

    /**
     * Builds an accuracy prompt on the shared alertDialog, dismissing it first if it is already
     * showing, and needs a non-null mCurrentLocation. setButton2 sets the negative button,
     * Capture, and setButton the positive one. Capture stops updates, stores the reading in
     * Common, shows it with its time and clears mCurrentLocation. Try for more reopens the
     * progress dialog while updates keep running.
     */
    public void showDialog() {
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
                stopLocationButtonClick();
                Common.setLatitude(String.valueOf(mCurrentLocation.getLatitude()));
                Common.setLongitude(String.valueOf(mCurrentLocation.getLongitude()));
                Common.setAcc(String.valueOf(mCurrentLocation.getAccuracy()));
                if (Common.getLatitude() != null && Common.getLongitude() != null && Common.getAcc() != null) {

                    new androidx.appcompat.app.AlertDialog.Builder(MainActivity.this)
                            .setCancelable(false)
                            .setTitle(R.string.app_name)
                            .setMessage("Your current location is:" + Common.getLatitude() + ",\t" +
                                    Common.getLongitude() + "\nTime:" + mLastUpdateTime)
                            .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .show();
                }
                // Clearing the reading makes updateLocationUI skip all work until a new location
                // arrives.
                mCurrentLocation = null;
            }
        });

        alertDialog.setButton("Try for more accuracy", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                progressDialog.show();
                dialog.dismiss();
            }
        });

        alertDialog.show();
    }

    /**
     * Asks for fine location through Dexter; a grant marks updates as wanted and starts them
     * through the settings check.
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
                        // A permanent denial opens the app details page, where the permission can
                        // be granted by hand. A one-time denial closes the progress dialog opened
                        // by newGPSCapture.
                        if (response.isPermanentlyDenied()) {
                            openSettings();
                        } else {
                            progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                    }
                }).check();
    }

    /**
     * Clears the flag before removal, so onPause no longer stops updates and onResume does not
     * restart them.
     */
    public void stopLocationButtonClick() {
        mRequestingLocationUpdates = false;
        stopLocationUpdates();
    }

    /**
     * Unregisters mLocationCallback from the fused client. The completion listener is bound to
     * this activity and takes no action.
     */
    public void stopLocationUpdates() {

        mFusedLocationClient.removeLocationUpdates(mLocationCallback)
                .addOnCompleteListener(this, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {

                    }
                });
    }

    /**
     * This method is to show custom alert messages
     *
     * @param title    //dialog title
     * @param message  //message text
     * @param buttonOk //button name
     */
    public void successMsg(String title, String message, String buttonOk) {
        // The dialog field is replaced by this alert, so the OK handler dismisses this one. The
        // message is set again on content_sf after the alert is built.
        Typeface face = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
        dialog = new CustomAlert().showSuccessFailureAlert(MainActivity.this, face, title, message, buttonOk);
        TextView content = (TextView) dialog.findViewById(R.id.content_sf);
        content.setText(message);
        Button ok = (Button) dialog.findViewById(R.id.button_sf);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
}
