/*
 * Collects the details of one bill for an estimation ID received in the launching intent, together
 * with a geotagged photo of it, and passes them on to SmfBillCaptureActivity. On creation it posts
 * the estimation ID to the server and fills the school name and amounts from the reply. Tapping
 * the photo view runs a chain of steps: a permission check, a location settings check, then
 * location updates until a fix is more accurate than Common.permissibleAccuracyForPhoto, and
 * finally the camera. The camera result is rotated, scaled and Base64-encoded into Common, and it
 * sets isImageAvailable, which validate requires before Proceed sends the bill ID, amount, date
 * and coordinates onward.
 */
package com.tcs.stms.SMF;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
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
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.StatFs;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;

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
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import app.util.ApiHelper;
import app.support.ContextHelper;
import app.permission.smf.SmfBillDetailsErrorListener;

public class SmfBillDetailsActivity extends AppCompatActivity {

    /**
     * dateFormatter gives the yyyy-MM-dd value that is kept in billDate and sent onward, while
     * dateFormatter1 gives the dd-MM-yyyy text shown in billDateTv.
     */
    private SimpleDateFormat dateFormatter, dateFormatter1;
    private TextView schoolName, estimatedId, totalEstimatedAmt, uploadedBillAmt, billDateTv;
    private EditText billIdEt, billAmtEt;
    private Button proceed;
    /**
     * Rows built by parseComponentData, five strings each: bill amount, component ID, component
     * name, estimated amount, and an empty string in the fifth slot.
     */
    private ArrayList<ArrayList<String>> componentData;
    public ProgressDialog progressDialog;
    public Dialog dialog;
    /**
     * isImageAvailable is a text flag that reads "no" until a camera result has been encoded and
     * "yes" afterwards, and validate compares it ignoring case. Each validate call refills billId
     * and billAmt from the input boxes.
     */
    public String estimationId = "", status = "", schoolNametv = "", estimatedAmountV = "", uploadedAmountV = "", isImageAvailable = "no",
            billId = "", billDate = "", billAmt = "";
    private ConnectivityManager connectivity;
    private Calendar cal;
    public File file;
    /**
     * Target file that the camera writes into. onActivityResult reads it back, so
     * handlePhotoButton must set it before the camera result arrives.
     */
    public File file1;
    public Uri outputFileUri;
    public String imageFileName;
    public Boolean clicked = false;
    public boolean flag = false;
    private ImageView imageCapture;
    /**
     * Base64 JPEG of the last accepted photo, also handed to Common.setImage_bill.
     */
    public String imageStr = "";
    public String image = "";

    public static final int DEFAULT_VALUE = 0;

    // Location
    public String latitude, longitude, accuracy;
    /**
     * Request code passed to startResolutionForResult. When it returns with RESULT_OK,
     * onActivityResult calls startLocationUpdates again.
     */
    private static final int REQUEST_CHECK_SETTINGS = 100;
    private static final long UPDATE_INTERVAL_IN_MILLISECONDS = 10000; // 10 secs
    private static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS = 5000; // 5 sec
    private com.google.android.gms.location.FusedLocationProviderClient mFusedLocationClient;
    private Location mCurrentLocation;
    private SettingsClient mSettingsClient;
    private LocationRequest mLocationRequest;
    private LocationSettingsRequest mLocationSettingsRequest;
    private com.google.android.gms.location.LocationCallback mLocationCallback;
    private String mLastUpdateTime;
    /**
     * True from the moment all permissions are granted until stopLocationButtonClick runs. onStart
     * and onStop read it to resume or pause updates while the activity is hidden.
     */
    private Boolean mRequestingLocationUpdates;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smf_bill_details);
        init();
        // Holds the date last picked, so the picker reopens on that date. Before any pick it holds
        // today.
        cal = Calendar.getInstance();
        dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        dateFormatter1 = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        final DatePickerDialog.OnDateSetListener datePickerDataSet = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int month,
                                  int dayOfMonth) {
                // The month arrives zero-based, as Calendar expects, so it can be passed to
                // cal.set directly.
                cal.set(year, month, dayOfMonth);
                billDateTv.setText(dateFormatter1.format(cal.getTime()));
                billDate = dateFormatter.format(cal.getTime());
                clicked = true;
                if (clicked == true)
                    clicked = false;
            }
        };
        billDateTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar currentDate = Calendar.getInstance();
                // Moves back to day 1 of the current month, e.g. 20 June becomes 1 June. The time
                // of day stays at now, so the lower bound falls at this clock time on that day.
                currentDate.add(Calendar.DAY_OF_MONTH,
                        -(currentDate.get(Calendar.DAY_OF_MONTH) - 1));
                // Each branch shifts the month to the April that opens the current April-to-March
                // year: January subtracts 9, May subtracts 1 and December subtracts 8. 10 February
                // 2024 reaches 1 April 2023 and 20 June 2024 reaches 1 April 2024.
                int month = currentDate.get(Calendar.MONTH);
                if (month == Calendar.JANUARY)
                    currentDate.add(Calendar.MONTH, -9);
                else if (month == Calendar.FEBRUARY)
                    currentDate.add(Calendar.MONTH, -10);
                else if (month == Calendar.MARCH)
                    currentDate.add(Calendar.MONTH, -11);
                else if (month == Calendar.APRIL)
                    currentDate.add(Calendar.MONTH, 0);
                else if (month == Calendar.MAY)
                    currentDate.add(Calendar.MONTH, -1);
                else if (month == Calendar.JUNE)
                    currentDate.add(Calendar.MONTH, -2);
                else if (month == Calendar.JULY)
                    currentDate.add(Calendar.MONTH, -3);
                else if (month == Calendar.AUGUST)
                    currentDate.add(Calendar.MONTH, -4);
                else if (month == Calendar.SEPTEMBER)
                    currentDate.add(Calendar.MONTH, -5);
                else if (month == Calendar.OCTOBER)
                    currentDate.add(Calendar.MONTH, -6);
                else if (month == Calendar.NOVEMBER)
                    currentDate.add(Calendar.MONTH, -7);
                else if (month == Calendar.DECEMBER)
                    currentDate.add(Calendar.MONTH, -8);
                else if (month == Calendar.UNDECIMBER)
                    currentDate.add(Calendar.MONTH, -9);
                // Going back one year gives the floor, so 1 April 2024 becomes 1 April 2023. From
                // June 2024 this still admits bills from the year that ended in March. From
                // February 2024 it admits bills from 1 April 2022 onwards.
                currentDate.add(Calendar.YEAR, -1);
                // The picker opens on cal's date, which is today until a date has been picked.
                DatePickerDialog dialog = new DatePickerDialog(
                        SmfBillDetailsActivity.this, datePickerDataSet,
                        cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                        cal.get(Calendar.DAY_OF_MONTH));
                dialog.setTitle("Date");
                dialog.getDatePicker().setMinDate(currentDate.getTimeInMillis());
                ApiHelper.showDatePicker(dialog.getDatePicker(), dialog);
            }
        });

        imageCapture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressDialog.setMessage("Please wait...");
                progressDialog.show();
                // This dialog stays up through the permission check and the location search. It is
                // dismissed in updateLocationUI once a fix is accurate enough, in the settings
                // failure handler, or when a permission is denied.
                startLocationButtonClick();
            }
        });

        proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // validate also copies the trimmed inputs into billId and billAmt, so those fields
                // are current when the extras are put below.
                boolean isValid = validate();
                if (isValid) {
                    Intent i = new Intent(SmfBillDetailsActivity.this, SmfBillCaptureActivity.class);
                    i.putExtra("Estimation_Id", estimationId);
                    i.putExtra("BillAmount", billAmt);
                    i.putExtra("BillId", billId);
                    i.putExtra("BillDate", billDate);
                    // Latitude, longitude and accuracy are set in updateLocationUI before the
                    // camera opens. A photo can only exist after that step, and validate demands a
                    // photo, so these are filled by the time this runs.
                    i.putExtra("Latitude", latitude);
                    i.putExtra("Longitude", longitude);
                    i.putExtra("Accuracy", accuracy);
                    SmfBillDetailsActivity.this.startActivity(i);
                }

            }
        });
    }

    private void init() {
        proceed = (Button) findViewById(R.id.btn_proceed);
        schoolName = (TextView) findViewById(R.id.smfSchoolName_);
        estimatedId = (TextView) findViewById(R.id.smfEstimationId);
        totalEstimatedAmt = (TextView) findViewById(R.id.smfTotalEstimatedAmount);
        uploadedBillAmt = (TextView) findViewById(R.id.smfUploadedAmountTv);
        billIdEt = (EditText) findViewById(R.id.et_smfBillID);
        billAmtEt = (EditText) findViewById(R.id.et_smfBillAmt);
        billDateTv = (TextView) findViewById(R.id.tv_smfBillDate);
        imageCapture = (ImageView) findViewById(R.id.captureBillPhoto);

        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        // The "" + prefix turns a missing extra into the text "null" instead of a null reference.
        // That text is then shown and sent to the server as Estimation_ID.
        estimationId = "" + this.getIntent().getStringExtra("Estimation_Id");
        estimatedId.setText(estimationId);
        // initData must run before any location call, because startLocationButtonClick, onStart
        // and onStop all use the clients and callback it builds.
        initData();
        // Start component details
        downloadComponentDetails();
    }

    private void initData() {
        mFusedLocationClient = new com.google.android.gms.location.FusedLocationProviderClient(this);
        mSettingsClient = new SettingsClient(this);

        // kick off the process of building the LocationCallback, LocationRequest, and
        // LocationSettingsRequest objects
        mLocationCallback = new com.google.android.gms.location.LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                // Each update replaces mCurrentLocation with the newest fix and runs the accuracy
                // check in updateLocationUI again.
                mCurrentLocation = locationResult.getLastLocation();
                mLastUpdateTime = DateFormat.getTimeInstance().format(new Date());
                updateLocationUI();
            }
        };
        mRequestingLocationUpdates = false;
        // Updates are asked for every 10 seconds, and are accepted as often as every 5 seconds
        // when fixes are available sooner.
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);
        mLocationRequest.setFastestInterval(FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS);
        // high accuracy priority
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        ArrayList<LocationRequest> locationRequests = new ArrayList<LocationRequest>();
        if (mLocationRequest != null) {
            locationRequests.add(mLocationRequest);
        }
        // The settings request lets startLocationUpdates check, before updates begin, that the
        // device settings can satisfy this high-accuracy request.
        mLocationSettingsRequest = new LocationSettingsRequest.Builder().addAllLocationRequests(locationRequests).build();
    }

    public void startLocationButtonClick() {
        // Both permissions are requested together because the camera follows the location fix
        // within the same flow.
        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA)
                .withListener(new MultiplePermissionsListener() {

                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        // A permanently denied permission can only be granted again from the app's
                        // system settings page. If a permission is denied but not permanently,
                        // the progress dialog is dismissed.
                        if (report.isAnyPermissionPermanentlyDenied()) {
                            openSettings();
                        } else {
                            if (report.areAllPermissionsGranted()) {
                                mRequestingLocationUpdates = true;
                                startLocationUpdates();
                            } else {
                                progressDialog.dismiss();
                            }
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken token) {
                        // Goes straight on to the system prompt without showing any rationale.
                        token.continuePermissionRequest();
                    }

                }).withErrorListener(SmfBillDetailsErrorListener.instance)
                .onSameThread()
                .check();
    }

    private void openSettings() {
        Intent intent = ApiHelper.newIntent(
                Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // Targets the fixed package name com.tcs.stms, so the settings page that opens is that
        // package's details screen.
        Uri uri = Uri.fromParts("package",
                "com.tcs.stms", null);
        intent.setData(uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void startLocationUpdates() {
        //Step 1: Check Location Settings
        com.google.android.gms.tasks.Task<LocationSettingsResponse> task =
                mSettingsClient.checkLocationSettings(mLocationSettingsRequest);
        //Step 2: Start Location Updates
        task.addOnSuccessListener(this, new com.google.android.gms.tasks.OnSuccessListener<LocationSettingsResponse>() {
            @SuppressLint("MissingPermission")
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                // Updates are delivered on the current thread's looper. Because the listener was
                // registered with this activity, that is the main thread.
                mFusedLocationClient.requestLocationUpdates(
                        mLocationRequest, mLocationCallback, Looper.myLooper());
                // Runs the accuracy check at once against any fix already held, such as one from
                // an earlier round.
                updateLocationUI();
            }
        });

        task.addOnFailureListener(this, new com.google.android.gms.tasks.OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                int statusCode = ((ApiException) e).getStatusCode();
                // The dialog is dismissed before branching. After a successful settings
                // resolution, the flow comes back through startLocationUpdates, and
                // updateLocationUI shows the dialog again with the accuracy.
                progressDialog.dismiss();
                switch (statusCode) {
                    // resolution required
                    case 6:

                        try {
                            // Ask the user to fix the location settings.
                            ResolvableApiException rae = (ResolvableApiException) e;
                            // The user's answer comes back in onActivityResult under
                            // REQUEST_CHECK_SETTINGS.
                            rae.startResolutionForResult(SmfBillDetailsActivity.this, REQUEST_CHECK_SETTINGS);
                        } catch (IntentSender.SendIntentException sie) {
                        }
                        break;
                    // settings change unavailable
                    case 8502:
                        String errorMessage = "Location settings are inadequate, and cannot be " +
                                "fixed here. Fix in Settings.";
                        AlertUser(errorMessage);
                }
            }
        });

    }

    private void updateLocationUI() {
        if (mCurrentLocation != null) {
            // Every fix rewrites the dialog text with its accuracy in meters, so the user can
            // watch it improve until it passes the threshold.
            String accuracy = Double.toString(mCurrentLocation.getAccuracy());
            progressDialog.setCancelable(false);
            ApiHelper.setProgressMessage("Please wait...accuracy is ",
                    accuracy, " meters", progressDialog);
            progressDialog.show();
            // The accuracy must be strictly below the threshold, so a fix exactly at it keeps the
            // updates running. With a threshold of 20, for example, 19.5 opens the camera and 25.0
            // waits for the next fix.
            if (mCurrentLocation.getAccuracy() < Common.permissibleAccuracyForPhoto) {
                // The fix is stored in Common so that other screens can read the same coordinates,
                // then copied back into this activity's fields below.
                Common.setLatitude(String.valueOf(mCurrentLocation.getLatitude()));
                Common.setLongitude(String.valueOf(mCurrentLocation.getLongitude()));
                Common.setAcc(String.valueOf(mCurrentLocation.getAccuracy()));

                if (Common.getLatitude() != null && Common.getLongitude() != null
                        && String.valueOf(Common.getPermissibleAccuracyForPhoto()) != null) {
                    if (null != progressDialog && progressDialog.isShowing()) {
                        if (!isFinishing()) {
                            progressDialog.dismiss();
                        }
                    }
                    // Updates are removed before the camera opens, so that later fixes do not run
                    // handlePhotoButton again.
                    stopLocationButtonClick();
                    latitude = Common.getLatitude();
                    longitude = Common.getLongitude();
                    this.accuracy = Common.getAcc();
                    handlePhotoButton();
                }
                stopLocationButtonClick();
            }
        }
    }

    public void stopLocationButtonClick() {
        mRequestingLocationUpdates = false;
        stopLocationUpdates();
    }

    public void stopLocationUpdates() {
        // The completion listener does nothing, so removal is not awaited.
        mFusedLocationClient.removeLocationUpdates(mLocationCallback)
                .addOnCompleteListener(this, new com.google.android.gms.tasks.OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(com.google.android.gms.tasks.Task<Void> task) {
                    }
                });
    }

    /**
     * Checks run in order and only the first failure is shown. For example, an ID of "/123" with
     * no date reports the leading-character alert, not the missing date. Returns true only when
     * every check passes.
     */
    private boolean validate() {
        boolean isValid = false;
        billId = billIdEt.getText().toString().trim();
        billAmt = billAmtEt.getText().toString().trim();
        if (billId == null || billId.length() == 0) {
            AlertUser(getString(R.string.billNumber_alert));
        } else if (billId.charAt(0) == ' ' || billId.charAt(0) == '/' || billId.charAt(0) == '\\' || billId.charAt(0) == '-') {
            AlertUser(getString(R.string.billNumber_alert1));
        } else if (billDate == null || billDate.length() == 0) {
            AlertUser(getString(R.string.billDate_alert1));
        } else if (billAmt == null || billAmt.length() == 0) {
            AlertUser(getString(R.string.billAmount_alert));
        } else if (!(isImageAvailable.equalsIgnoreCase("yes"))) {
            AlertUser(getString(R.string.billImage_alert));
        } else {
            isValid = true;
        }

        return isValid;
    }

    private void handlePhotoButton() {
        imageFileName = "";
        SimpleDateFormat sdfImage = new SimpleDateFormat("HHmmss");
        String timeStamp = ApiHelper.formatNow(sdfImage);
        String name = "JPEG_";
        String expName = "_Ixtevo_RMSA.jpg";
        // With the HHmmss pattern, a capture at 14:05:09 gives the timestamp 140509. Two captures
        // within the same second get the same name and reuse the existing file.
        imageFileName = ApiHelper.concat(name, timeStamp, expName);
        String extsdcard = "mounted";
        // "mounted" is the value of Environment.MEDIA_MOUNTED.
        if (ApiHelper.isStorageState(extsdcard)) {
            long availespace = getFreeSpace();
            int intFilesize = 5;
            // The photo is refused whenever getFreeSpace reports 5 or less. That includes the 0 it
            // returns when no external storage path exists.
            if (intFilesize >= availespace) {
                new AlertDialog.Builder(SmfBillDetailsActivity.this)
                        .setCancelable(false)
                        .setMessage(
                                "Not enough space,delete some items and try again..")
                        .setNegativeButton("OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog,
                                            int id) {
                                        // onActivityResult does not handle request code 0, so
                                        // returning from settings does nothing, and the user has
                                        // to tap the photo view again.
                                        startActivityForResult(
                                                new Intent(Settings.ACTION_MEMORY_CARD_SETTINGS),
                                                0);
                                    }
                                }).show();
            } else {
                // The photo goes into the public DCIM folder under the name built above.
                file1 = new File(
                        Environment
                                .getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                        imageFileName);

                if (!file1.exists()) {
                    try {
                        file1.createNewFile();

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // The authority must match the FileProvider declared for the app, or getUriForFile
                // throws IllegalArgumentException.
                outputFileUri = FileProvider.getUriForFile(this, "com.tcs.stms.provider", file1);
                Intent cameraIntent = new Intent(
                        MediaStore.ACTION_IMAGE_CAPTURE);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
                cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // onActivityResult handles request code 50 as the camera result.
                startActivityForResult(cameraIntent, 50);
            }
        } else {
            // Reached when storage is not mounted. It shows the same low-space text, and OK only
            // closes the dialog.
            new AlertDialog.Builder(SmfBillDetailsActivity.this).setCancelable(false)
                    .setMessage("Not enough space,delete some items and try again..")
                    .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(
                                DialogInterface dialog,
                                int id) {
                        }
                    }).show();
        }
    }

    @TargetApi(18)
    public static long getFreeSpace() {
        long availableStorageSize = DEFAULT_VALUE;
        if (Environment.getExternalStorageDirectory() != null
                && Environment.getExternalStorageDirectory().getPath() != null) {
            StatFs fs = new StatFs(Environment.getExternalStorageDirectory().getPath());
            availableStorageSize = ApiHelper.availableSpace(fs, fs.getBlockSizeLong(), 1048576L);
        }
        return availableStorageSize;
    }

    private void downloadComponentDetails() {
        String url = ApiHelper.buildUrl(new StringBuilder(), "ValidateFEDetails");
        // set progress message
        progressDialog.setMessage("Please wait..");
        progressDialog.setCancelable(false);
        // create JSON request
        JSONObject json = ApiHelper.createJsonObject(progressDialog);

        try {
            json.put("User_Name", Common.getUserName());
            json.put("Version", Common.getVersion());
            json.put("SCH_Phase", Common.getSchPhase());
            json.put("Estimation_ID", estimationId);
            json.put("Module", "GET SMF BILL DETAILS");
            final String mRequestBody = json.toString();

            ContextHelper.prepare(this);
            // Method 1 is Volley's POST.
            com.android.volley.Request<String> postRequest = new StringRequest(1, url,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            if (null != progressDialog
                                    && progressDialog.isShowing()) {
                                if (!isFinishing()) {
                                    progressDialog.dismiss();
                                }
                            }
                            // The reply is parsed only after the dialog has been dismissed. Parse
                            // problems surface as alerts raised from parseComponentData.
                            parseComponentData(response);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (null != progressDialog
                                    && progressDialog.isShowing()) {
                                if (!isFinishing()) {
                                    progressDialog.dismiss();
                                }
                            }
                            Typeface font = Typeface.createFromAsset(getAssets(),
                                    "fonts/times.ttf");
                            // After a server error the activity stays open with its header fields
                            // empty, and nothing retries the request.
                            dialog = new CustomAlert().showAlertDialog(
                                    SmfBillDetailsActivity.this, font, "Server Error");
                            ImageView yes = (ImageView) dialog
                                    .findViewById(R.id.yes);
                            ImageView no = (ImageView) dialog
                                    .findViewById(R.id.no);
                            no.setVisibility(View.GONE);
                            yes.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (null != dialog
                                            && dialog.isShowing()) {
                                        if (!isFinishing()) {
                                            dialog.dismiss();
                                        }
                                    }
                                }
                            });
                        }

                    }) {
                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }

                @Override
                public byte[] getBody() throws AuthFailureError {
                    try {
                        // The JSON text is sent as UTF-8 bytes, matching the charset declared in
                        // getBodyContentType.
                        return mRequestBody == null ? null : mRequestBody.getBytes("utf-8");
                    } catch (UnsupportedEncodingException uee) {
                        VolleyLog.e("Unsupported Encoding while trying to get the bytes of %s using %s", mRequestBody, "utf-8");
                        return null;
                    }
                }
            };

            // 20-second timeout with one retry. Volley's backoff multiplier of 1.0 doubles the
            // timeout to 40 seconds for the retry.
            postRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
            RequestSingleton.getInstance(this).addToRequestQueue(postRequest);
        } catch (JSONException je) {
            // JSON encoding failed
            je.printStackTrace();
            progressDialog.dismiss();
            Typeface font = Typeface.createFromAsset(getAssets(),
                    "fonts/times.ttf");
            dialog = new CustomAlert().showAlertDialog(
                    SmfBillDetailsActivity.this, font, getResources().getString(R.string.server_exception));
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

    // Parse Components data
    private void parseComponentData(String jObj) {
        // There are three outcomes. Response_Code 200 with BillStatus N fills the screen. Code 200
        // with any other BillStatus, or a non-200 reply that carries Status text, shows a dialog
        // whose button closes the activity. Anything else shows submissionError. A reply that is
        // an empty JSON object does nothing.
        try {
            JSONObject jObject = new JSONObject(jObj);
            if (jObject.length() > DEFAULT_VALUE) {
                // This local status holds the server message and shadows the field. The field
                // receives BillStatus instead.
                String status = jObject.optString("Status");
                String Response_Code = jObject.optString("Response_Code");
                if (Response_Code != null && Response_Code.equalsIgnoreCase("200")) {
                    this.status = jObject.optString("BillStatus");
                    if (this.status.equalsIgnoreCase("N")) {
                        schoolNametv = jObject.optString("School_Name");
                        schoolName.setText(schoolNametv);
                        estimatedAmountV = jObject.optString("EstimatedAmount");
                        totalEstimatedAmt.setText(estimatedAmountV);
                        uploadedAmountV = jObject.optString("SubmittedAmount");
                        uploadedBillAmt.setText(uploadedAmountV);
                        JSONArray compdata = jObject.optJSONArray("Smf_bill_Details");
                        componentData = new ArrayList<>();
                        // If the reply has no Smf_bill_Details, compdata is null and the length
                        // call throws. The catch at the end then shows server_exception.
                        for (int i = DEFAULT_VALUE; i < compdata.length(); i++) {
                            JSONObject data = compdata.optJSONObject(i);
                            ArrayList<String> compinfo = new ArrayList<>();
                            compinfo.add(data.optString("BillAmount"));
                            compinfo.add(data.optString("ComponentId"));
                            compinfo.add(data.optString("ComponentName"));
                            compinfo.add(data.optString("EstAmount"));
                            compinfo.add("");
                            componentData.add(compinfo);
                        }
                    } else {
                        Typeface font = Typeface.createFromAsset(getAssets(),
                                "fonts/times.ttf");
                        final Dialog dialog = new CustomAlert().showAlertDialog(
                                this, font, getString(R.string.smf_nodata_found));
                        ImageView yes = (ImageView) dialog
                                .findViewById(R.id.yes);
                        ImageView no = (ImageView) dialog.findViewById(R.id.no);
                        // Only the "no" button is shown, and tapping it also finishes, so any
                        // BillStatus other than N leaves this screen.
                        yes.setVisibility(View.GONE);
                        no.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                finish();
                            }
                        });
                    }
                } else if (status != null && status.length() > 0) {
                    Typeface font = Typeface.createFromAsset(getAssets(),
                            "fonts/times.ttf");
                    final Dialog dialog = new CustomAlert().showAlertDialog(
                            this, font, status);
                    ImageView yes = (ImageView) dialog
                            .findViewById(R.id.yes);
                    ImageView no = (ImageView) dialog.findViewById(R.id.no);
                    yes.setVisibility(View.GONE);
                    no.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            finish();
                        }
                    });
                } else {
                    AlertUser(getString(R.string.submissionError));
                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
            AlertUser(getResources().getString(R.string.server_exception));
        }
    }

    /**
     * Shows a message in the shared custom alert with only the "no" button visible, which just
     * closes it.
     */
    public void AlertUser(String message) {
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
        final Dialog dialog = new CustomAlert().showAlertDialog(this,
                font, message);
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
     * createBitmap maps the whole source through the matrix from ApiHelper.rotationMatrix with
     * filtering on.
     */
    public static Bitmap rotateImage(Bitmap src, float degree) {
        Matrix matrix = ApiHelper.rotationMatrix(degree);
        int width = src.getWidth();
        int height = src.getHeight();
        return Bitmap.createBitmap(src, 0, 0, width, height, matrix, true);
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int wantedWidth,
                                     int wantedHeight) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // The factors are computed per axis, e.g. 600/3000 = 0.2 and 840/4000 = 0.21 for a
        // 3000x4000 source, so the aspect ratio is not kept.
        Matrix m = ApiHelper.scaleMatrix((float) wantedWidth / w, (float) wantedHeight / h);
        return Bitmap.createBitmap(bitmap, 0, 0, w, h, m, false);
    }

    public String encodeImage(byte[] imageByteArray) {
        // Base64.DEFAULT inserts line breaks into the encoded text rather than producing one
        // unbroken line.
        return Base64.encodeToString(imageByteArray, Base64.DEFAULT);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // If the settings resolution returns OK, the location chain restarts. A cancel leaves the
        // dialog dismissed and nothing running.
        if (requestCode == REQUEST_CHECK_SETTINGS && resultCode == RESULT_OK) {
            startLocationUpdates();
        }
        if (requestCode == 50 && resultCode == RESULT_OK) {

            try {
                if (file1.exists()) {
                    Bitmap myBitmap = BitmapFactory.decodeFile(file1
                            .getAbsolutePath());

                    ExifInterface exif = new ExifInterface(
                            file1.getAbsolutePath());

                    int orientation = exif.getAttributeInt(
                            ExifInterface.TAG_ORIENTATION,
                            ExifInterface.ORIENTATION_UNDEFINED);

                    // ROTATE_90 falls through to default, which only breaks, so the outcome is the
                    // same as a break.
                    switch (orientation) {
                        case ExifInterface.ORIENTATION_ROTATE_270:
                            myBitmap = rotateImage(myBitmap, 270);
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_180:
                            myBitmap = rotateImage(myBitmap, 180);
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_90:
                            myBitmap = rotateImage(myBitmap, 90);
                        default:
                            break;
                    }

                    // The target is 600 wide by 840 high, a portrait shape. Only a bitmap narrower
                    // than it is tall is accepted by the branch below.
                    int width = 600;
                    int height = 840;
                    Bitmap bitmap1 = scaleBitmap(myBitmap, width, height);
                    Calendar cal = Calendar.getInstance();
                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyy");

                    if (bitmap1.getWidth() < bitmap1.getHeight()) {
                        Canvas canvas = new Canvas(bitmap1);
                        canvas.drawBitmap(bitmap1, 0, 0, null);
                        Paint tPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
                        Typeface font = tPaint.getTypeface();
                        tPaint.setTypeface(Typeface.create("Arial",
                                Typeface.NORMAL));
                        tPaint.setARGB(0xff, 0xff, 0xff, 0xff);
                        Paint.FontMetrics fm = new Paint.FontMetrics();
                        Paint redFill = new Paint(Paint.FILTER_BITMAP_FLAG);
                        redFill.setARGB(0xff, 0xff, 0x00, 0x00);
                        redFill.setTextAlign(Paint.Align.CENTER);
                        redFill.setTextSize(15);
                        redFill.setTextSize(15);
                        canvas.translate((bitmap1.getHeight() / 100.5f) - 2,
                                bitmap1.getHeight());
                        canvas.rotate(-90);

                        imageCapture.setImageDrawable(new BitmapDrawable(getResources(), bitmap1));
                        BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap1);
                        Bitmap bitmap = drawable.getBitmap();

                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        // The image is compressed as a quality-100 JPEG, and its Base64 text goes
                        // to Common and sets the flag that validate checks.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                        byte[] byteArrayImage = baos.toByteArray();
                        imageStr = encodeImage(byteArrayImage);
                        Common.setImage_bill(imageStr);
                        if (imageStr != null) {
                            // Setting globally image flag
                            isImageAvailable = "yes";
                        }

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure while decoding, reading EXIF or encoding ends here. The photo flag
                // keeps its previous value and the user must capture again.
                new AlertDialog.Builder(SmfBillDetailsActivity.this)
                        .setCancelable(false)
                        .setMessage("Please try again...")
                        .setNegativeButton("OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int id) {
                                        dialog.dismiss();
                                    }
                                }).show();
            }
        }
    }


    public boolean isConnectingToInternet() {
        connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        // Returns true while the active network is connected or connecting, and false when there
        // is no active network.
        return info != null && info.isConnectedOrConnecting();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Resumes updates only if a location search was still running when the activity was
        // stopped.
        if (mRequestingLocationUpdates) {
            startLocationUpdates();
        }
    }

    @Override
    protected void onStop() {
        // Pauses updates while hidden, but leaves the flag set so that onStart can resume them.
        if (mRequestingLocationUpdates) {
            stopLocationUpdates();
        }
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this activity. The list activity is then started with
        // CLEAR_TOP, so if an instance is already in the stack, the activities above it are
        // cleared.
        super.onBackPressed();
        Intent i = new Intent(SmfBillDetailsActivity.this, SmfBillCaptureListActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }
}
