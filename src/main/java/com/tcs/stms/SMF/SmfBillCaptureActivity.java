/*
 * Loads the bill details for one estimation from the server and lists its components, so the user
 * can enter a bill amount against each before moving on to the submission screen. initializeViews
 * reads the intent extras, sets up location objects in init and starts downloadComponentDetails,
 * whose response parseComponentData turns into componentData, the list of string rows that
 * DataAdapter shows and edits in place. validate and the proceed button read that same list, so
 * the adapter's edits reach the next screen. A separate path asks for location and camera
 * permissions, waits for an accurate enough fix, then starts the camera; onActivityResult shrinks
 * and rotates the photo and keeps it as Base64 in imageStr. submitBillDetails posts the amounts,
 * that fix and the photo, and parseJson handles the reply.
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
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.StatFs;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.ApiHelper;
import app.permission.smf.SmfBillCaptureErrorListener;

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
import app.support.ContextHelper;

/**
 * Holds the screen state in fields that the network callbacks, location callbacks, camera result
 * and the inner adapter all read and write, so every one of them runs against this single activity
 * instance.
 */
@SuppressWarnings("ALL")
public class SmfBillCaptureActivity extends AppCompatActivity {

    /**
     * Request code handed to startResolutionForResult; onActivityResult restarts location updates
     * when a result with this code comes back as RESULT_OK.
     */
    private final static int REQUEST_CHECK_SETTINGS = 100;
    public final static int defaultCode = 0;
    /**
     * Location updates are asked for every 10000 ms, and may arrive as often as every 5000 ms,
     * which is half of this.
     */
    private static final long UPDATE_INTERVAL_IN_MILLISECONDS = 10000;
    private static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS =
            UPDATE_INTERVAL_IN_MILLISECONDS / 2;
    /**
     * Set by handlePhotoButton just before the camera opens and used as the name of the file in
     * DCIM.
     */
    public String imageFileName;
    public boolean flag = false;
    /**
     * file1 is the file the camera writes into; onActivityResult decodes the photo from it for
     * request code 50.
     */
    public File file, file1;
    public Boolean clicked = false;
    /**
     * latitude, longitude and accuracy come from the fix that passed the accuracy check in
     * updateLocationUI; the trailing-underscore versions come from the intent extras and are only
     * passed on to the next screen.
     */
    public String latitude, longitude, accuracy, imageStr = "", image = "", latitude_, longitude_, accuracy_;
    public Uri outputFileUri;
    private FusedLocationProviderClient mFusedLocationClient;
    private SettingsClient mSettingsClient;
    /**
     * Set true when permissions are granted and updates start, and false when
     * stopLocationButtonClick runs.
     */
    private Boolean mRequestingLocationUpdates;
    private LocationRequest mLocationRequest;
    private LocationSettingsRequest mLocationSettingsRequest;
    private Location mCurrentLocation;
    private LocationCallback mLocationCallback;
    private String mLastUpdateTime;
    private SimpleDateFormat dateFormatter;
    private ProgressDialog progressDialog;
    /**
     * One row per component. After parseComponentData each row has nine strings: 0 BillAmount, 1
     * ComponentId, 2 ComponentName, 3 EstAmount, 4 the amount typed by the user, and 5 to 8 blank.
     * The adapter holds this same list object, so edits made there are what validate and the
     * proceed button see.
     */
    private ArrayList<ArrayList<String>> componentData;
    private TextView schoolName, estimatedAmount, submittedAmount, billDate;
    private String schoolNameV = "", estimatedAmountV = "", schoolId = "", submittedAmountV = "", estimationId = "", billAmountV = "",
            billDateV = "", billNumberV = "";
    /**
     * Changes to "yes" once a photo has been encoded into imageStr.
     */
    private String isImageAvailable = "no";
    /**
     * Holds the bill status flag from the last parsed response; "N" is the only value that fills
     * the screen.
     */
    private String status = "";
    /**
     * billAmount is written by the adapter's text watcher, and the other fields hold intent extras
     * that are forwarded unchanged.
     */
    private String billAmount = "", billNumber = "", billId = "", bill_date = "", bill_photo = "", bill_amt = "";
    private ImageView captureBill;
    private Button proceed;
    private RecyclerView componentsRV;
    /**
     * Shared by every row's date listener and replaced on each bind, so a date pick always goes
     * through the calendar of the most recent bind.
     */
    private Calendar cal;
    private ConnectivityManager connectivity;
    private Dialog dialog;

    /**
     * Posts a "GET SMF BILL DETAILS" request for estimationId and passes the reply to
     * parseComponentData; a network failure shows a "Server Error" alert and a JSON build failure
     * shows the server_exception text.
     */
    private void downloadComponentDetails() {
        String url = ApiHelper.buildUrl(new StringBuilder(), "ValidateFEDetails");
        progressDialog.setMessage("Please wait..");
        progressDialog.setCancelable(false);
        // The payload object comes from ApiHelper.createPayload, and the fields below are added to
        // it before it is turned into the body.
        JSONObject mJsonObject = ApiHelper.createPayload(progressDialog);
        try {
            mJsonObject.put("User_Name", Common.getUserName());
            mJsonObject.put("Version", Common.getVersion());
            mJsonObject.put("SCH_Phase", Common.getSchPhase());
            // estimationId may be the text "null" when the intent had no Estimation_Id, because
            // initializeViews builds it by string concatenation.
            mJsonObject.put("Estimation_ID", estimationId);
            mJsonObject.put("Module", "GET SMF BILL DETAILS");

            final String mRequestBody = mJsonObject.toString();
            ContextHelper.prepare(this);
            Request<String> stringRequest = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response2) {

                            // Dismissing a dialog while the activity is finishing can fail, so
                            // this dismiss runs only while the dialog is showing and the activity
                            // is still live.
                            if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
                                progressDialog.dismiss();
                            }

                            // Volley calls this listener on the main thread, so parseComponentData
                            // can touch the views directly.
                            parseComponentData(response2);

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
                        progressDialog.dismiss();
                    }

                    // Each alert in this class loads times.ttf from assets and passes it to
                    // CustomAlert.showAlertDialog.
                    Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    CustomAlert alert = new CustomAlert();
                    dialog = alert.showAlertDialog(SmfBillCaptureActivity.this, tf, "Server Error");
                    // The view ids are crossed here: the variable named no holds R.id.yes and
                    // stays as the close button, while the R.id.no view is hidden.
                    ImageView no = dialog.findViewById(R.id.yes);
                    ImageView yes = dialog.findViewById(R.id.no);
                    yes.setVisibility(View.GONE);

                    no.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            if (dialog != null && dialog.isShowing() && !isFinishing()) {
                                dialog.dismiss();
                            }
                        }
                    });
                }
            }) {
                // Volley sends whatever getBody returns as the request body, so the JSON text is
                // encoded here as UTF-8; UTF-8 is supported by every Java runtime, so the catch
                // branch is not expected to run.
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
                    // Tells the server the body is JSON in UTF-8, matching the encoding used in
                    // getBody.
                    return "application/json; charset=utf-8";
                }
            };

            // 20000 ms timeout, one retry and a backoff multiplier of 1; Volley adds timeout ×
            // multiplier on a retry, so the second attempt waits 40000 ms before the error
            // listener runs.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                    20000,
                    1,
                    1));
            RequestSingleton.getInstance(SmfBillCaptureActivity.this).addToRequestQueue(stringRequest);

        } catch (JSONException e) {
            // Only the put calls above can throw here; the request is never queued, so the
            // progress dialog is dismissed and an alert shown instead.
            e.printStackTrace();
            progressDialog.dismiss();

            Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
            CustomAlert alert = new CustomAlert();
            String exception = getResources().getString(R.string.server_exception);
            dialog = alert.showAlertDialog(SmfBillCaptureActivity.this, tf, exception);

            ImageView no = dialog.findViewById(R.id.yes);
            ImageView yes = dialog.findViewById(R.id.no);
            yes.setVisibility(View.GONE);

            no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Fills the screen from JSON held in the SMFBillDetails string resource instead of the
     * network. It reads the keys Flag, Estimated_Amount and SMF_Bill_Details and builds rows of
     * four strings: id, name, amount and a blank.
     */
    private void getComponentDetails() {

        try {
            String res = getResources().getString(R.string.SMFBillDetails);
            JSONObject mJsonObject = new JSONObject(res);

            // An empty JSON object leaves the screen untouched, and so does a Response_Code other
            // than 200, since this method has no branch for it.
            if ((mJsonObject.length() > 0)) {
                String status = mJsonObject.optString("Status");
                String response_code = mJsonObject.optString("Response_Code");
                if (response_code != null && response_code.equalsIgnoreCase("200")) {
                    // optString returns "" for a missing key, so a reply without Flag goes to the
                    // no-data alert.
                    this.status = mJsonObject.optString("Flag");
                    if (this.status.equalsIgnoreCase("N")) {
                        schoolNameV = mJsonObject.optString("School_Name");
                        schoolName.setText(schoolNameV);
                        estimatedAmountV = mJsonObject.optString("Estimated_Amount");
                        estimatedAmount.setText(estimatedAmountV);
                        submittedAmountV = mJsonObject.optString("Submitted_Amount");
                        submittedAmount.setText(submittedAmountV);
                        JSONArray smfbilldetails = mJsonObject.optJSONArray("SMF_Bill_Details");
                        componentData = new ArrayList<>();
                        for (int i = 0; i < smfbilldetails.length(); i++) {
                            JSONObject bill = smfbilldetails.optJSONObject(i);

                            //initializing an arraylist to hold the values of the component
                            ArrayList<String> componentDataArray = new ArrayList<>();

                            //adding values to the array
                            componentDataArray.add(bill.optString("ComponentId"));
                            componentDataArray.add(bill.optString("ComponentName"));
                            componentDataArray.add(bill.optString("Amount"));
                            componentDataArray.add("");
                            componentData.add(componentDataArray);
                        }
                        // The rows are shown in a vertical list; in LinearLayoutManager the
                        // orientation value 1 is VERTICAL, and false keeps the layout from being
                        // reversed.
                        DataAdapter dataAdapter = new DataAdapter(this, componentData);
                        componentsRV.setLayoutManager(new LinearLayoutManager(this, 1, false));
                        componentsRV.setAdapter(dataAdapter);
                    } else {

                        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                        CustomAlert alert = new CustomAlert();
                        String message = getString(R.string.smf_nodata_found);
                        final Dialog dialog = alert.showAlertDialog(SmfBillCaptureActivity.this, tf, message);

                        ImageView yes = dialog.findViewById(R.id.yes);
                        yes.setVisibility(View.GONE);
                        ImageView no = dialog.findViewById(R.id.no);

                        no.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                finish();
                            }
                        });

                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // Free space on external storage, in megabytes
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static long getFreeSpace() {
        // Returns 0 when external storage has no directory or path, and handlePhotoButton treats
        // that as too little space.
        long freeSpace = 0;
        if ((Environment.getExternalStorageDirectory() != null) && (Environment
                .getExternalStorageDirectory().getPath() != null)) {
            StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
            // 1048576 is 1024 × 1024, the number of bytes in a megabyte, passed to
            // ApiHelper.availableUnits with the block size.
            freeSpace = ApiHelper.availableUnits(stat, stat.getBlockSizeLong(), 1048576L);
            return freeSpace;
        }
        return 0;
    }

    /**
     * Checks storage and then starts the camera with an output file in DCIM. The result comes back
     * to onActivityResult with request code 50.
     */
    private void handlePhotoButton() {

        imageFileName = "";
        SimpleDateFormat timeZoneFormat = new SimpleDateFormat("HHmmss");
        String time = ApiHelper.formatTime(timeZoneFormat);
        // The name is built by ApiHelper.buildFileName from the "JPEG_" prefix, the HHmmss time
        // and the fixed suffix, so two photos taken in the same second get the same name.
        imageFileName = ApiHelper.buildFileName("JPEG_", time, "_Ixtevo_RMSA.jpg");

        // Space is given in megabytes, and the check below needs strictly more than this: 5 MB
        // free shows the alert, 6 MB goes on to the camera.
        long neededFreeSpace = 5;
        // When ApiHelper.isMounted reports the storage as not mounted, the same space message is
        // shown and its OK button does nothing else.
        if (!ApiHelper.isMounted(Environment.MEDIA_MOUNTED)) {
            new AlertDialog.Builder(this).setCancelable(false)
                    .setMessage("Not enough space,delete some items and try again..")
                    .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface paramAnonymousDialogInterface,
                                            int paramAnonymousInt) {

                        }
                    }).show();
        } else if (neededFreeSpace >= getFreeSpace()) {
            new AlertDialog.Builder(this).setCancelable(false)
                    .setMessage("Not enough space,delete some items and try again..")
                    .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface paramAnonymousDialogInterface, int paramAnonymousInt) {
                            // Request code 0 is not handled in onActivityResult, so returning from
                            // the storage settings screen triggers nothing.
                            startActivityForResult(new Intent("android.settings.MEMORY_CARD_SETTINGS"), 0);
                        }
                    }).show();
        } else {
            // The photo goes to the public DCIM directory under the name built above.
            file1 = new File(Environment
                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                    imageFileName);
            // An IOException here is only logged; the camera is still started with the URI of the
            // file.
            if (!file1.exists()) {
                try {
                    file1.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // FileProvider gives out this URI only if the authority "com.tcs.stms.provider"
            // matches a provider declared for the app and the DCIM path is one it covers.
            outputFileUri = FileProvider
                    .getUriForFile(this,
                            "com.tcs.stms.provider", file1);
            Intent intent = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    outputFileUri);
            // Grants the camera app access to the content URI it writes into.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // Request code 50 is the one onActivityResult looks for before it decodes file1.
            startActivityForResult(intent,
                    50);
        }
    }

    /**
     * Creates the location clients and the callback, and builds the settings request that
     * startLocationUpdates checks before it asks for updates.
     */
    private void init() {
        mFusedLocationClient = new FusedLocationProviderClient(this);
        mSettingsClient = new SettingsClient(this);
        // Each update keeps the latest location and its time, then lets updateLocationUI decide
        // whether the fix is good enough.
        mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                mCurrentLocation = locationResult.getLastLocation();
                mLastUpdateTime = DateFormat.getTimeInstance().format(new Date());
                updateLocationUI();
            }
        };
        mRequestingLocationUpdates = false;

        // High-accuracy updates at the intervals above; this one request is also what the device's
        // location settings are checked against.
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);
        mLocationRequest.setFastestInterval(FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        ArrayList<LocationRequest> locationRequests = new ArrayList<>();
        if (mLocationRequest != null) {
            locationRequests.add(mLocationRequest);
        }
        mLocationSettingsRequest = new LocationSettingsRequest.Builder().addAllLocationRequests(locationRequests).build();

    }

    /**
     * Finds the views, reads the intent extras and starts the download. The progress dialog has to
     * exist before downloadComponentDetails runs, because that method and its callbacks use it.
     */
    private void initializeViews() {

        schoolName = findViewById(R.id.smfSchoolName);
        estimatedAmount = findViewById(R.id.smfEstimatedAmount);
        submittedAmount = findViewById(R.id.smfSubmittedAmount);
        componentsRV = findViewById(R.id.componentsRV);
        billDate = findViewById(R.id.smfBillDate);
        proceed = findViewById(R.id.proceed);
        captureBill = findViewById(R.id.captureBillPhoto);
        // One progress dialog is shared by the download, the submit and the location accuracy
        // messages.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        // Concatenating with "" turns a missing extra into the text "null", so a missing
        // Estimation_Id is sent to the server as "null", not as an empty value.
        estimationId = "" + getIntent().getStringExtra("Estimation_Id");
        bill_amt = "" + getIntent().getStringExtra("BillAmount");
        billId = "" + getIntent().getStringExtra("BillId");
        bill_date = "" + getIntent().getStringExtra("BillDate");
        latitude_ = "" + getIntent().getStringExtra("Latitude");
        longitude_ = "" + getIntent().getStringExtra("Longitude");
        accuracy_ = "" + getIntent().getStringExtra("Accuracy");

        // init only builds the location objects; updates do not begin until
        // startLocationButtonClick is called.
        init();

        downloadComponentDetails();
    }

    /**
     * Opens this app's system details page so the user can grant a permission that was permanently
     * denied; the package name is fixed as "com.tcs.stms".
     */
    private void openSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // Uri.fromParts with the "package" scheme is how the details settings screen is told which
        // app to show.
        Uri uri = Uri.fromParts("package", "com.tcs.stms", null);
        intent.setData(uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Reads the "GET SMF BILL DETAILS" reply. On code 200 with BillStatus "N" it fills the header
     * texts and the component list; any other status shows a message and closes the screen.
     */
    private void parseComponentData(String data) {
        JSONObject mJsonObject;
        try {
            mJsonObject = new JSONObject(data);

            // An empty JSON object leaves the screen blank with no message.
            if ((mJsonObject.length() > 0)) {
                String status = mJsonObject.optString("Status");
                String response_code = mJsonObject.optString("Response_Code");
                if (response_code != null && response_code.equalsIgnoreCase("200")) {
                    // Any BillStatus other than "N", including a missing one, shows
                    // smf_nodata_found, and closing that alert finishes the activity.
                    this.status = mJsonObject.optString("BillStatus");
                    if (this.status.equalsIgnoreCase("N")) {
                        schoolNameV = mJsonObject.optString("School_Name");
                        schoolName.setText(schoolNameV);
                        // schoolId is stored here, but submitBillDetails sends the school id from
                        // Common.
                        schoolId = mJsonObject.optString("School_Id");
                        estimatedAmountV = mJsonObject.optString("EstimatedAmount");
                        estimatedAmount.setText(estimatedAmountV);
                        submittedAmountV = mJsonObject.optString("SubmittedAmount");
                        submittedAmount.setText(submittedAmountV);
                        JSONArray smfbilldetails = mJsonObject.optJSONArray("Smf_bill_Details");
                        componentData = new ArrayList<>();
                        // Builds one nine-string row per element of the array. For example, an
                        // element with BillAmount "1200", ComponentId "C1", ComponentName "Roof"
                        // and EstAmount "5000" becomes ["1200","C1","Roof","5000","","","","",""].
                        // The adapter then shows Roof, 5000 and 1200 and writes the user's amount
                        // into index 4.
                        for (int i = 0; i < smfbilldetails.length(); i++) {
                            JSONObject bill = smfbilldetails.optJSONObject(i);

                            //initializing an arraylist to hold the values of the component
                            ArrayList<String> componentDataArray = new ArrayList<>();

                            //adding values to the array
                            componentDataArray.add(bill.optString("BillAmount"));
                            componentDataArray.add(bill.optString("ComponentId"));
                            componentDataArray.add(bill.optString("ComponentName"));
                            componentDataArray.add(bill.optString("EstAmount"));
                            componentDataArray.add("");
                            componentDataArray.add("");
                            componentDataArray.add("");
                            componentDataArray.add("");
                            componentDataArray.add("");
                            componentData.add(componentDataArray);
                        }
                        // The adapter gets the list object itself, not a copy, so typed amounts
                        // land in componentData.
                        DataAdapter dataAdapter = new DataAdapter(this, componentData);
                        componentsRV.setLayoutManager(new LinearLayoutManager(this, 1, false));
                        componentsRV.setAdapter(dataAdapter);
                    } else {

                        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                        CustomAlert alert = new CustomAlert();
                        String message = getString(R.string.smf_nodata_found);
                        final Dialog dialog = alert.showAlertDialog(SmfBillCaptureActivity.this, tf, message);

                        ImageView yes = dialog.findViewById(R.id.yes);
                        yes.setVisibility(View.GONE);
                        ImageView no = dialog.findViewById(R.id.no);

                        no.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                finish();
                            }
                        });

                    }
                } else if (status != null) {
                    // A code other than 200 shows the server's Status text, which may be empty
                    // because optString returns "" for a missing key, and closing the alert
                    // finishes the activity.
                    Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    CustomAlert alert = new CustomAlert();
                    final Dialog dialog = alert.showAlertDialog(this, tf, status);
                    ImageView yes = dialog.findViewById(R.id.yes);
                    yes.setVisibility(View.GONE);
                    ImageView no = dialog.findViewById(R.id.no);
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
        } catch (Exception e) {
            // Any failure here, including a missing Smf_bill_Details array, is logged and shown to
            // the user, and the screen stays with no list.
            e.printStackTrace();
            AlertUser(getString(R.string.downloadError));
        }
    }

    /**
     * Reads the reply to the save request. On code 200 it shows Status and returns to
     * SMFDashboard; otherwise it shows Status and stays on this screen. Parse failures are only
     * logged.
     */
    private void parseJson(String data) {
        JSONObject mJsonObject;
        try {
            mJsonObject = new JSONObject(data);

            if ((mJsonObject.length() > 0)) {
                String status = mJsonObject.optString("Status");
                String response_code = mJsonObject.optString("Response_Code");
                // The success alert keeps its R.id.yes view and hides R.id.no, unlike the other
                // alerts in this class.
                if (response_code != null && response_code.equalsIgnoreCase("200")) {
                    Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    CustomAlert alert = new CustomAlert();
                    dialog = alert.showAlertDialog(SmfBillCaptureActivity.this, tf, status);

                    ImageView yes = dialog.findViewById(R.id.yes);
                    ImageView no = dialog.findViewById(R.id.no);
                    no.setVisibility(View.GONE);

                    yes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            Intent intent = new Intent(SmfBillCaptureActivity.this, SMFDashboard.class);
                            // With CLEAR_TOP, if SMFDashboard is already in the back stack, the
                            // activities above it, this one included, are removed and that
                            // instance is brought forward.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                    });
                } else if (status != null) {
                    // Closing this alert only dismisses it, so the user stays on the capture
                    // screen with the data entered.
                    Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    CustomAlert alert = new CustomAlert();
                    final Dialog dialog = alert.showAlertDialog(this, tf, status);
                    ImageView yes = dialog.findViewById(R.id.yes);
                    yes.setVisibility(View.GONE);
                    ImageView no = dialog.findViewById(R.id.no);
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
        } catch (Exception e) {
            // Unlike parseComponentData, a parse failure here shows no alert.
            e.printStackTrace();
        }
    }

    /**
     * Returns a new bitmap rotated by angle degrees using the matrix from
     * ApiHelper.createRotationMatrix; the final true turns on filtering, which smooths the rotated
     * pixels.
     */
    public static Bitmap rotateImage(Bitmap source, float angle) {
        Matrix matrix = ApiHelper.createRotationMatrix(angle);
        // Create new bitmap based on the source bitmap and the matrix
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * Stretches the bitmap to exactly w × h without keeping its aspect ratio. A 1500 × 2000 image
     * scaled to 600 × 840 gets factors 0.4 and 0.42, so it is squeezed a little more in width than
     * in height.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int w, int h) {
        int w1 = bitmap.getWidth();
        int h1 = bitmap.getHeight();
        // calculate the scale
        float scaleWidth = ((float) w) / w1;
        // The cast to float keeps the factor fractional; with int division, 600 / 1500 would give
        // 0.
        float scaleHeight = ((float) h) / h1;
        // create a matrix for the manipulation
        Matrix matrix = ApiHelper.createScaleMatrix(scaleWidth, scaleHeight);
        // false turns off filtering, so scaling is nearest-neighbour.
        Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, w1, h1, matrix, false);
        return resizedBitmap;
    }

    /**
     * Requests location updates from the fused location client. Note: this is only called once
     * the location permission has been granted.
     */
    @SuppressLint("MissingPermission")
    private void startLocationUpdates() {
        // Begin by checking if the device has the necessary location settings.
        Task<LocationSettingsResponse> task = mSettingsClient
                .checkLocationSettings(mLocationSettingsRequest);
        // Runs only when the device settings meet the request. Updates are then delivered on the
        // calling thread's looper, and updateLocationUI runs at once with whatever fix is already
        // held, doing nothing while mCurrentLocation is null.
        task.addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
            @SuppressLint("MissingPermission")
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                mFusedLocationClient.requestLocationUpdates(mLocationRequest,
                        mLocationCallback, Looper.myLooper());
                updateLocationUI();
            }
        });

        // The exception is cast to ApiException to read its status code, and the progress dialog
        // is closed whichever case follows.
        task.addOnFailureListener(this, new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                int statusCode = ((ApiException) e).getStatusCode();
                progressDialog.dismiss();
                switch (statusCode) {
                    // The system settings dialog is shown, and its result returns to
                    // onActivityResult with REQUEST_CHECK_SETTINGS. A SendIntentException here is
                    // dropped without an alert.
                    case CommonStatusCodes.RESOLUTION_REQUIRED:
                        try {
                            // Show the dialog by calling startResolutionForResult().
                            ResolvableApiException rae = (ResolvableApiException) e;
                            rae.startResolutionForResult(SmfBillCaptureActivity.this, REQUEST_CHECK_SETTINGS);
                        } catch (IntentSender.SendIntentException sie) {
                        }
                        break;
                    // Status codes other than these two close the progress dialog and show
                    // nothing.
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        String errorMessage = "Location settings are inadequate, and cannot be fixed here. Fix in Settings.";

                        AlertUser(errorMessage);
                }
            }
        });
    }

    /**
     * Posts a "SAVE SMF BILL DETAILS" request with the bill fields, the photo, the stored fix and
     * the selected components, then passes the reply to parseJson. Error handling and retry match
     * downloadComponentDetails.
     */
    private void submitBillDetails() {
        String url = ApiHelper.buildUrl(new StringBuilder(), "ValidateFEDetails");
        progressDialog.setMessage("Submitting data..");
        progressDialog.setCancelable(false);

        JSONObject mJsonObject = ApiHelper.createPayload(progressDialog);
        try {
            mJsonObject.put("User_Name", Common.getUserName());
            mJsonObject.put("Version", Common.getVersion());
            mJsonObject.put("SCH_Phase", Common.getSchPhase());
            mJsonObject.put("Module", "SAVE SMF BILL DETAILS");
            // billAmountV, billDateV and billNumberV start as "" and are sent as they stand.
            mJsonObject.put("BillAmount", billAmountV);
            mJsonObject.put("BillDate", billDateV);
            mJsonObject.put("Image", imageStr);
            mJsonObject.put("Latitude", latitude);
            mJsonObject.put("Longitude", longitude);
            mJsonObject.put("Accuracy", accuracy);
            // The school id comes from Common, not from the School_Id parsed into schoolId.
            mJsonObject.put("School_Id", Common.getSchoolID());
            mJsonObject.put("Estimation_Id", estimationId);
            mJsonObject.put("Bill_Number", billNumberV);

            JSONArray componentSubmissionDetails = new JSONArray();
            // Adds one object per row whose element 3 equals "Y" in any case, carrying element 0
            // as ComponentId. When no row matches, an empty array is sent.
            for (int i = 0; i < componentData.size(); i++) {
                JSONObject component = new JSONObject();
                if (componentData.get(i).get(3).equalsIgnoreCase("Y")) {
                    component.put("ComponentId", componentData.get(i).get(0));
                    componentSubmissionDetails.put(component);
                }
            }
            mJsonObject.put("SMF_Component_Details", componentSubmissionDetails);

            final String mRequestBody = mJsonObject.toString();
            ContextHelper.prepare(this);
            Request<String> stringRequest = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response2) {

                            if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
                                progressDialog.dismiss();
                            }

                            // The save reply goes to parseJson, which on success goes back to the
                            // dashboard.
                            parseJson(response2);

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
                        progressDialog.dismiss();
                    }

                    Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    CustomAlert alert = new CustomAlert();
                    dialog = alert.showAlertDialog(SmfBillCaptureActivity.this, tf, "Server Error");
                    ImageView no = dialog.findViewById(R.id.yes);
                    ImageView yes = dialog.findViewById(R.id.no);
                    yes.setVisibility(View.GONE);

                    no.setOnClickListener(new View.OnClickListener() {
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
            // Same policy as the download: a 20000 ms timeout, then one retry at 40000 ms.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                    20000,
                    1,
                    1));

            RequestSingleton.getInstance(SmfBillCaptureActivity.this).addToRequestQueue(stringRequest);

        } catch (JSONException e) {
            e.printStackTrace();
            // The request is never queued when building the JSON fails, so the dialog is closed
            // here.
            progressDialog.dismiss();

            Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
            CustomAlert alert = new CustomAlert();
            String exception = getResources().getString(R.string.server_exception);
            dialog = alert.showAlertDialog(SmfBillCaptureActivity.this, tf, exception);

            ImageView no = dialog.findViewById(R.id.yes);
            ImageView yes = dialog.findViewById(R.id.no);
            yes.setVisibility(View.GONE);

            no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
    }

    // Once the location fix is accurate enough, stores it and opens the camera
    private void updateLocationUI() {
        if (mCurrentLocation != null) {

            // The accuracy is the radius in metres reported by the location, shown in the progress
            // message while the user waits.
            String currentAccuracy = Double.toString(mCurrentLocation.getAccuracy());

            progressDialog.setCancelable(false);
            // Builds the message from the prefix, the accuracy and " meters", so the user sees the
            // accuracy improve with each update.
            ApiHelper.setProgressMessage("Please wait...accuracy is ", currentAccuracy, " meters", progressDialog);

            progressDialog.show();
            // The fix must be strictly below the threshold; with a threshold of 10, a fix of 9.5
            // goes on to the camera and one of 10.0 keeps waiting.
            if (mCurrentLocation.getAccuracy() < Common.permissibleAccuracyForPhoto) {
                Common.setLatitude(String.valueOf(mCurrentLocation.getLatitude()));
                Common.setLongitude(String.valueOf(mCurrentLocation.getLongitude()));
                Common.setAcc(String.valueOf(mCurrentLocation.getAccuracy()));
                if (Common.getLatitude() != null && Common.getLongitude() != null && String.valueOf(Common.getPermissibleAccuracyForPhoto()) != null) {
                    if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
                        progressDialog.dismiss();
                    }
                    // Updates are stopped before the camera opens, so a later callback with a good
                    // fix cannot start the camera a second time.
                    stopLocationButtonClick();
                    latitude = Common.getLatitude();
                    longitude = Common.getLongitude();
                    accuracy = Common.getAcc();
                    handlePhotoButton();
                }
                // Runs whenever the accuracy test passed, whether or not the inner check did, so
                // updates end once a good fix is seen.
                stopLocationButtonClick();
            }
        }

    }

    /**
     * Shows message in a one-button CustomAlert whose R.id.no view only dismisses it; the activity
     * stays open.
     */
    public void AlertUser(String message) {
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
        CustomAlert alert = new CustomAlert();
        final Dialog dialog = alert.showAlertDialog(this, tf, message);
        ImageView yes = dialog.findViewById(R.id.yes);
        yes.setVisibility(View.GONE);
        ImageView no = dialog.findViewById(R.id.no);
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Base64.DEFAULT inserts a line break every 76 characters, so the string sent as Image
     * contains newlines.
     */
    public String encodeImage(byte[] imageByteArray) {
        return Base64.encodeToString(imageByteArray, Base64.DEFAULT);
    }

    /**
     * Returns true only when there is an active network that is connected or still connecting.
     */
    public boolean isConnectingToInternet() {
        connectivity = (ConnectivityManager) SmfBillCaptureActivity.this
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo info = connectivity.getActiveNetworkInfo();

        return (info != null) && (info.isConnectedOrConnecting());
    }

    /**
     * Handles two results: the location settings dialog, which restarts updates, and the camera,
     * whose photo becomes imageStr. Any exception, such as a missing or undecodable file, shows
     * "Please try again...".
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        try {
            // Only RESULT_OK restarts updates; if the user refuses the settings change, nothing
            // more happens.
            if (requestCode == REQUEST_CHECK_SETTINGS && resultCode == RESULT_OK) {
                startLocationUpdates();
            }
            // A cancelled capture, or any result other than RESULT_OK, leaves the previous photo
            // and imageStr in place.
            if (requestCode == 50 && resultCode == RESULT_OK) {
                if (file1.exists()) {

                    // The first decode reads only the width and height, so the full photo is not
                    // loaded into memory yet.
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    opts.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(file1.getAbsolutePath(), opts);
                    opts.inSampleSize = 1;
                    // Doubles the sample size while the short side, divided by twice the current
                    // sample, is still at least 840. A 3000 × 4000 photo gives 1500 at sample 1,
                    // so the sample becomes 2; at 2 the test gives 750, so the loop stops and the
                    // photo decodes at 1500 × 2000.
                    while (Math.min(opts.outWidth, opts.outHeight) / (opts.inSampleSize * 2) >= 840) {
                        opts.inSampleSize *= 2;
                    }
                    opts.inJustDecodeBounds = false;
                    Bitmap myBitmap = BitmapFactory.decodeFile(file1
                            .getAbsolutePath(), opts);
                    ExifInterface ei;
                    int orientation = 0;
                    // A missing orientation tag reads as 0, which matches no case below, so the
                    // bitmap is left unrotated.
                    ei = new ExifInterface(file1.getAbsolutePath());
                    orientation = ei.getAttributeInt(
                            ExifInterface.TAG_ORIENTATION, 0);

                    switch (orientation) {
                        case ExifInterface.ORIENTATION_ROTATE_90:

                            myBitmap = rotateImage(myBitmap, 90);

                            break;

                        case ExifInterface.ORIENTATION_ROTATE_180:

                            myBitmap = rotateImage(myBitmap, 180);

                            break;

                        case ExifInterface.ORIENTATION_ROTATE_270:

                            myBitmap = rotateImage(myBitmap, 270);

                            break;

                        default:

                            break;
                    }

                    // Every photo ends up exactly 600 × 840 whatever its shape, after any
                    // rotation.
                    Bitmap resizedBmp = scaleBitmap(myBitmap, 600, 840);
                    final Calendar c = Calendar.getInstance();
                    SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyy");

                    // A 600 × 840 bitmap is taller than it is wide, so this block runs after the
                    // scaling above.
                    if (resizedBmp.getWidth() < resizedBmp.getHeight()) {
                        Canvas canvas = new Canvas(resizedBmp);
                        canvas.drawBitmap(resizedBmp, 0, 0, null);
                        Paint paintt = new Paint(Paint.FILTER_BITMAP_FLAG);
                        Typeface pt = paintt.getTypeface();
                        paintt.setTypeface(Typeface.create(
                                "Arial", 0));
                        paintt.setARGB(255, 255, 255, 255);

                        Paint.FontMetrics fm = new Paint.FontMetrics();
                        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
                        paint.setARGB(255, 255, 0, 0);
                        paint.setTextAlign(Paint.Align.CENTER);
                        paint.setTextSize(15f);
                        paint.setTextSize(15f);

                        canvas.translate(resizedBmp.getHeight() / 100.5f - 2,
                                resizedBmp.getHeight());
                        canvas.rotate(-90);

                        // The preview shows the same bitmap that is encoded below.
                        captureBill.setImageDrawable(new BitmapDrawable(getResources(), resizedBmp));
                        Bitmap capturedImageBitmap =
                                new BitmapDrawable(getResources(), resizedBmp).getBitmap();
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        // Quality 100 is the highest JPEG quality, so this gives the largest file
                        // for a 600 × 840 image.
                        capturedImageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                        byte[] mByteArray = stream.toByteArray();
                        // imageStr feeds the Image field of submitBillDetails, and
                        // isImageAvailable marks that a photo exists.
                        imageStr = encodeImage(mByteArray);
                        if (imageStr != null) {
                            isImageAvailable = "yes";
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            new AlertDialog.Builder(this).setCancelable(false)
                    .setMessage("Please try again...")
                    .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface paramAnonymousDialogInterface, int paramAnonymousInt) {
                            paramAnonymousDialogInterface.dismiss();

                        }
                    }).show();
        }

    }

    /**
     * Only passes to the default handling, which finishes the activity.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Removes the callback so location results stop arriving after the activity is destroyed.
        if (mFusedLocationClient != null && mLocationCallback != null) {
            mFusedLocationClient.removeLocationUpdates(mLocationCallback);
        }
        super.onDestroy();
    }

    /**
     * Sets the layout before initializeViews looks up views, and initializeViews starts the
     * download; the proceed button is wired only after that.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smf_bill_capture);
        initializeViews();
        proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Goes on only when validate finds at least one typed amount.
                if (validate()) {
                    Intent intent = new Intent(SmfBillCaptureActivity.this, SmfBillCaptureSubmissionActivity.class);
                    intent.putExtra("Estimation_Id", estimationId);
                    // componentData is an ArrayList of ArrayLists, which is Serializable, so the
                    // rows with their typed amounts go to the next screen as an extra.
                    intent.putExtra("component", componentData);
                    intent.putExtra("BillId", billId);
                    intent.putExtra("BillDate", bill_date);
                    intent.putExtra("Latitude", latitude_);
                    intent.putExtra("Longitude", longitude_);
                    intent.putExtra("Accuracy", accuracy_);
                    intent.putExtra("BillAmount", bill_amt);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Requests the location and camera permissions and starts location updates once both are granted.
     */
    public void startLocationButtonClick() {
        // Requests both permissions together, reporting errors to
        // SmfBillCaptureErrorListener.instance; onSameThread makes Dexter deliver its results on
        // this thread.
        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.CAMERA
                )
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        // A permanent denial of either permission opens the app's settings page.
                        // When some are denied but none permanently, nothing happens until this is
                        // called again.
                        if (report.isAnyPermissionPermanentlyDenied()) {
                            openSettings();
                        } else if (report.areAllPermissionsGranted()) {
                            mRequestingLocationUpdates = true;
                            startLocationUpdates();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // Continues the request straight away, without first showing the user any
                        // reason for it.
                        token.continuePermissionRequest();
                    }
                }).withErrorListener(SmfBillCaptureErrorListener.instance)
                .onSameThread()
                .check();
    }

    /**
     * Stops requesting location updates.
     */
    public void stopLocationButtonClick() {
        // Clears the flag before updates are removed, so it already reads false when the removal
        // completes.
        mRequestingLocationUpdates = false;
        stopLocationUpdates();
    }

    /**
     * Removes location updates from the fused location client.
     */
    public void stopLocationUpdates() {
        // The completion listener is empty; removal happens in the background and nothing waits
        // for it.
        mFusedLocationClient.removeLocationUpdates(mLocationCallback)
                .addOnCompleteListener(this, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                    }
                });
    }

    /**
     * Inner, non-static adapter, so its rows write straight into the activity's fields cal,
     * dateFormatter, clicked and billAmount as well as into the shared componentData rows.
     */
    public class DataAdapter extends RecyclerView.Adapter<DataAdapter.ViewHolder> {

        public Context context;
        public ArrayList<ArrayList<String>> componentData;

        public DataAdapter(Context context, ArrayList<ArrayList<String>> componentData) {
            this.context = context;
            this.componentData = componentData;
        }

        @Override
        public int getItemCount() {
            // The count follows the list passed in, so rows added to or removed from componentData
            // show up only after the adapter is notified.
            return componentData.size();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The parent is passed with attach set to false, so the RecyclerView adds the row view
            // itself later, as it requires.
            View itemLayoutView = ApiHelper.inflate(parent,
                    R.layout.smfbill_capture_item, parent, false);
            ViewHolder viewHolder = new ViewHolder(itemLayoutView);
            return viewHolder;
        }

        /**
         * Fills one row and hooks up its amount field. position is captured by the listeners
         * below, which is why RecyclerView lint is suppressed.
         */
        @SuppressLint("RecyclerView")
        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {

            // Shows element 2 as the name, element 3 as the estimated amount and element 0 as the
            // uploaded amount, matching the nine-string rows from parseComponentData.
            holder.componentNameTv.setText(componentData.get(position).get(2));
            holder.estimatedAmountTv.setText(componentData.get(position).get(3));
            holder.uploadedAmountTv.setText(componentData.get(position).get(0));

            // Each bind replaces the activity-wide calendar and formatter, so every row's listener
            // uses the objects from the latest bind.
            cal = Calendar.getInstance();
            dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            // monthOfYear arrives zero-based, as Calendar.set expects, so month 0 is printed as 01
            // in the yyyy-MM-dd text.
            DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int year,
                                      int monthOfYear, int dayOfMonth) {
                    // Sets the picked date and writes it, formatted, into this holder's date view;
                    // clicked then marks that some date was picked.
                    cal.set(year, monthOfYear, dayOfMonth);
                    holder.billDateTv.setText(dateFormatter.format(cal.getTime()));
                    clicked = true;
                }

            };

            // Holders are reused for other positions, so the watcher from the last bind is removed
            // first; otherwise typing in this field would also write into the row it showed
            // before.
            if (holder.amountWatcher != null) {
                holder.billAmountet.removeTextChangedListener(holder.amountWatcher);
            }
            // The new watcher writes to the row for the position being bound now.
            holder.amountWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Non-empty text goes into element 4 of the row; clearing the field puts ""
                    // back, so validate no longer counts that row.
                    if (s.toString().length() > 0) {
                        // ArrayList.set returns the element it replaced, so billAmount gets the
                        // value element 4 held before this edit, not the new text.
                        billAmount = componentData.get(position).set(4,s.toString());
                    } else {
                        componentData.get(position).set(4, "");
                    }
                }
            };
            holder.billAmountet.addTextChangedListener(holder.amountWatcher);


        }

        /**
         * Caches one row's views so they are not looked up on every bind; amountWatcher is the
         * watcher now attached to billAmountet, which the next bind detaches.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {

            private TextView componentNameTv, estimatedAmountTv, uploadedAmountTv, componentIdTv, billDateTv;
            private EditText billNumberTv, billAmountet;
            /**
             * Starts null, which the bind checks for before removing it.
             */
            private TextWatcher amountWatcher;

            public ViewHolder(View itemLayoutView) {
                super(itemLayoutView);

                componentNameTv = itemLayoutView.findViewById(R.id.componentNameTv);
                estimatedAmountTv = itemLayoutView.findViewById(R.id.estimatedAmountTv);
                uploadedAmountTv = itemLayoutView.findViewById(R.id.uploadedBillAmtTv);
                billNumberTv = itemLayoutView.findViewById(R.id.et_smfBillNumber);
                billDateTv = itemLayoutView.findViewById(R.id.smfBillDate);
                billAmountet = itemLayoutView.findViewById(R.id.et_smfBillAmount);
            }
        }
    }

    /**
     * Returns true when at least one row has a typed amount in element 4; otherwise it shows
     * billAmount_alert and returns false.
     */
    private boolean validate() {

        boolean value;
        int emptyValuesCount = 0;

        // emptyValuesCount goes up for each row whose element 4 is not "". With three rows where
        // only the second has "1500", the count is 1 and validation passes; with all three blank
        // it stays 0.
        for (int i = 0; i < componentData.size(); i++) {
            if (!componentData.get(i).get(4).equals("")) {
                emptyValuesCount = emptyValuesCount + 1;
            }
        }
        if (emptyValuesCount == 0) {
            AlertUser(getString(R.string.billAmount_alert));
            value = false;
        } else
            value = true;
        return value;
    }
}
