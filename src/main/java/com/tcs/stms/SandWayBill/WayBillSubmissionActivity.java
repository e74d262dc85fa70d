/*
 * Records a sand way bill against an indent: it shows the indent details passed in the launching
 * intent, collects the supplied quantity, way bill number and vehicle number, and posts them as
 * JSON together with a geotagged photo. Tapping the image starts a chain of steps. Permissions are
 * checked first, then location settings, then location updates run until a fix is accurate enough.
 * The coordinates are stored, the camera is launched, and the returned photo is rotated, scaled
 * and Base64-encoded into imageStr. Submitting validates the fields, checks connectivity, asks for
 * confirmation, sends the request and navigates according to the server status and the user's
 * role.
 */
package com.tcs.stms.SandWayBill;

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
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.tcs.stms.CPMGreivance.SLOGrievanceMaterialList;
import com.tcs.stms.CPMGreivance.SupplierDashboard;
import com.tcs.stms.R;
import com.tcs.stms.SandSupplier.WayBillList2Activity;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import app.support.ContextHelper;

public class WayBillSubmissionActivity extends AppCompatActivity{

    /**
     * Filled once in initializeViews from the intent extras IndentNumber, IndentDate and
     * IndentQuantity; they are display only and are not sent in the submission body.
     */
    private TextView IndentNumber,IndentDate,IndentQty;
    private EditText suppliedQty,wayBillNum,vehicleNum;
    /**
     * Copied from Common in showDialog once a fix is accurate enough, and read by
     * hitSubmitService; they stay null until a photo has been started.
     */
    public String latitude;
    public String longitude;
    public String accuracy;
    /**
     * file1 is the camera output file created in handlePhotoButton and read back in
     * onActivityResult; the two must refer to the same path for the photo to be found.
     */
    public File file;
    public File file1;
    private ImageView back;
    private Button submit;
    /**
     * Switches to "yes" only after a photo has been processed in onActivityResult; validate blocks
     * submission while it still reads "no", compared without regard to case.
     */
    private String isImageAvailable = "no";
    private ImageView waybillCapture;
    private ProgressDialog progressDialog;
    public Uri outputFileUri;
    public String imageFileName;
    private Location mCurrentLocation;
    public AlertDialog alertDialog;
    public AlertDialog.Builder alertDialogBuilder;
    /**
     * Holds the Base64 JPEG of the last processed photo and is sent as the Image field.
     */
    public String imageStr= "";
    public String image="";
    /**
     * Request code used when opening the memory-card settings screen; onActivityResult has no
     * branch for it, so returning from settings does nothing.
     */
    public static final int DEFAULT_VALUE = 0;
    private FusedLocationProviderClient mFusedLocationClient;
    private LocationCallback mLocationCallback;
    private LocationRequest mLocationRequest;
    // Location updates intervals in milliseconds
    private static final long UPDATE_INTERVAL_IN_MILLISECONDS = 10000;

    // The fastest update interval
    private static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS = 5000;

    private SettingsClient mSettingsClient;

    /**
     * True between a granted permission request and the point where updates are stopped; onPause
     * and onResume read it to decide whether to remove or re-register the location callback.
     */
    private Boolean mRequestingLocationUpdates;

    /**
     * Returns the free space on external storage in whole megabytes, or 0 when the storage
     * directory or its path is null. For example, with a block size of 4096 bytes and 2,560
     * available blocks there are 10,485,760 bytes, which divides by 1,048,576 to give 10 MB.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static long getFreeSpace() {
        if ((Environment.getExternalStorageDirectory()) != null
                && (Environment.getExternalStorageDirectory().getPath()) != null) {
            StatFs stat = new StatFs((Environment.getExternalStorageDirectory().getPath()));
            long bytesAvailable = stat.getBlockSizeLong() * stat.getAvailableBlocksLong();
            long megAvailable = bytesAvailable / (1024 * 1024);
            return megAvailable;
        } else {
            return 0;
        }
    }

    /**
     * Creates the output file in the public Pictures directory and launches the camera with
     * request code 50. It refuses with an alert when storage is not mounted, or when getFreeSpace
     * reports 5 MB or less. The file name carries the hour, minute and second, so two captures
     * within the same second share a name, and the existing file is reused rather than recreated.
     */
    private void handlePhotoButton() {
        imageFileName = "JPEG_" + new SimpleDateFormat("HHmmss").format(new Date()) + "_Ixtevo_WayBill.jpg";
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            if (getFreeSpace() <= 5) {
                AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
                builder1.setCancelable(false);
                builder1.setMessage("Not enough space,delete some items and try again..");
                builder1.setNegativeButton(
                        "OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                startActivityForResult(new Intent(Settings.ACTION_MEMORY_CARD_SETTINGS), DEFAULT_VALUE);
                            }
                        });
                AlertDialog alert11 = builder1.create();
                alert11.show();
            } else {
                file1 = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), imageFileName);

                if (file1.exists() == false) {
                    try {
                        file1.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // The content URI is obtained through the FileProvider authority given here, and
                // read permission on it is granted to the camera app so that it can write the
                // full-size image into file1.
                outputFileUri = FileProvider.getUriForFile(this, "com.tcs.stms.provider", file1);
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivityForResult(intent, 50);
            }
        }
        else {
            // Storage not mounted: the same message is shown, but OK only closes the dialog
            // instead of opening settings.
            AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
            builder1.setCancelable(false);
            builder1.setMessage("Not enough space,delete some items and try again..");
            builder1.setNegativeButton(
                    "OK",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });
            AlertDialog alert11 = builder1.create();
            alert11.show();
        }
    }

    /**
     * Builds the submission JSON from the Common session values, the three trimmed form fields,
     * the coordinates stored by showDialog and the encoded photo. It posts the JSON to the
     * ValidateFEDetails endpoint. The progress dialog stays up until a response, an error or a
     * JSON build failure dismisses it. It is reached only from the confirmation dialog in
     * onCreate, after validate has passed.
     */
    private void hitSubmitService() {
        String url = Common.getUrl() + "ValidateFEDetails";
        progressDialog.show();
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("User_Name", Common.getUserName());
            jsonBody.put("Version", Common.getVersion());

            jsonBody.put("SCH_Phase", Common.getPhase());
            jsonBody.put("DistrictId", Common.getSupplierDistrictID());
            jsonBody.put("MandalId", Common.getSupplierMandalID());
            jsonBody.put("SchoolId", Common.getSupplierSchoolID());

            jsonBody.put("SuppliedQuantity",suppliedQty.getText().toString().trim());
            jsonBody.put("WayBillNumber",wayBillNum.getText().toString().trim());
            jsonBody.put("VehicleNumber",vehicleNum.getText().toString().trim());
            jsonBody.put("Latitude",latitude);
            jsonBody.put("Longitude",longitude);
            jsonBody.put("Accuracy",accuracy);
            jsonBody.put("Image",imageStr);

            jsonBody.put("Module", "SUPPLIER WAY BILL INDENT SUBMISSION");

            final String mRequestBody = jsonBody.toString();
            ContextHelper.prepare(this);

            // The anonymous StringRequest overrides the body and content type so that Volley sends
            // raw UTF-8 JSON instead of form-encoded parameters.
            Request<String> summonRequest = (new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        public void onResponse(String response) {
                            progressDialog.dismiss();
                            parseJson(response);
                        }
                    }, new Response.ErrorListener() {
                        public void onErrorResponse(VolleyError error) {
                            // The error callback can arrive after the activity has started
                            // finishing, so the dismiss is guarded to avoid touching a dialog
                            // whose window is gone.
                            if (!WayBillSubmissionActivity.this.isFinishing() && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            Typeface typeFace = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                            CustomAlert cAlert = new CustomAlert();
                            final Dialog dialog = cAlert.showAlertDialog(WayBillSubmissionActivity.this, typeFace,
                                    getResources().getString(R.string.server_error));
                            ImageView yesButton = (ImageView) dialog.findViewById(R.id.yes);
                            ImageView noButton = (ImageView) dialog.findViewById(R.id.no);
                            noButton.setVisibility(View.GONE);
                            yesButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                        }
                    }) {
                @Override
                public byte[] getBody() throws AuthFailureError {
                    try {
                        // mRequestBody comes from JSONObject.toString and is never null here, so
                        // in practice this returns the UTF-8 bytes of the JSON text.
                        return mRequestBody == null ? null : mRequestBody.getBytes("utf-8");
                    } catch (UnsupportedEncodingException uee) {
                        VolleyLog.e("Unsupported Encoding while trying to get the bytes of %s using %s",
                                mRequestBody, "utf-8");
                        return null;
                    }
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {

                    Map<String, String> headersMap = new HashMap<String, String>();
                    headersMap.put("Content-Type","application/json; charset=utf-8");
                    return headersMap;
                }


                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            });
            // The timeout is 20 seconds with one retry. With a backoff multiplier of 1.0, Volley
            // doubles the timeout for the retry, so the second attempt waits up to 40 seconds.
            summonRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
            RequestSingleton.getInstance(this).addToRequestQueue(summonRequest);
        } catch (JSONException e) {
            e.printStackTrace();
            progressDialog.dismiss();
            Typeface typeFace = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
            CustomAlert cAlert = new CustomAlert();
            final Dialog dialog = cAlert.showAlertDialog(WayBillSubmissionActivity.this, typeFace,
                    getResources().getString(R.string.server_exception));
            ImageView yesButton = (ImageView) dialog.findViewById(R.id.yes);
            ImageView noButton = (ImageView) dialog.findViewById(R.id.no);
            noButton.setVisibility(View.GONE);
            yesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

        }

    }


    /**
     * Prepares the fused location client, the settings client, the callback and a high-accuracy
     * request asking for updates every 10 seconds and no more often than every 5. It also wraps
     * that request into mLocationSettingsRequest, which startLocationUpdates checks first. Nothing
     * is requested yet; updates begin only after startLocationButtonClick obtains permissions.
     */
    private void init() {

        mFusedLocationClient = new FusedLocationProviderClient(this);

        //Initialzing SettingsClient
        mSettingsClient = new SettingsClient(this);

        // Each delivered fix replaces mCurrentLocation and is evaluated at once by
        // updateLocationUI, which decides whether to keep waiting or proceed to the camera.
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

        // Starts false so that onResume does not register updates before the user has tapped the
        // image.
        mRequestingLocationUpdates = false;

        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);
        mLocationRequest.setFastestInterval(FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        // Kick off the request to build LocationSettingsRequest
        ArrayList<LocationRequest> requests = new ArrayList<LocationRequest>();

        if (mLocationRequest != null) {
            requests.add(mLocationRequest);
        }

        //Creating LocationSettingsRequest object
        mLocationSettingsRequest = new LocationSettingsRequest.Builder().addAllLocationRequests(requests).build();


    }


    /**
     * REQUEST_CHECK_SETTINGS is passed to the location-settings resolution dialog;
     * onActivityResult acts only on code 50, so after enabling location the user starts again from
     * the image tap.
     */
    private LocationSettingsRequest mLocationSettingsRequest;
    private static final int REQUEST_CHECK_SETTINGS = 100;
    private String mLastUpdateTime;

    /**
     * Binds the views and creates the shared ProgressDialog used by capture, location and
     * submission. It also fills the indent labels from the intent extras. getExtras is
     * dereferenced directly, so the activity expects to be launched with those extras.
     */
    private void initializeViews() {

        IndentNumber = (TextView)findViewById(R.id.indentNumber);
        IndentDate = (TextView)findViewById(R.id.indentDate);
        IndentQty = (TextView)findViewById(R.id.indentQuan);

        suppliedQty = (EditText)findViewById(R.id.suppliedQuanCap);
        wayBillNum = (EditText)findViewById(R.id.wayBillNum);
        vehicleNum = (EditText)findViewById(R.id.vehicleNum);

        waybillCapture = (ImageView)findViewById(R.id.imageCapture);

        back = (ImageView)findViewById(R.id.back);

        submit = (Button)findViewById(R.id.waybillsubmit);

        progressDialog = new ProgressDialog(this);

        IndentNumber.setText(getIntent().getExtras().getString("IndentNumber"));
        IndentDate.setText(getIntent().getExtras().getString("IndentDate"));
        IndentQty.setText(getIntent().getExtras().getString("IndentQuantity"));

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }


    /**
     * Opens this app's system details page so that the user can re-enable permissions that were
     * permanently denied; FLAG_ACTIVITY_NEW_TASK starts it as a separate task.
     */
    private void openSettings() {
        Intent intent = new Intent(
                Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package",
                "com.tcs.stms", null);
        intent.setData(uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }


    /**
     * Reads Status and Response_Code from the server reply and shows Status in a single-button
     * dialog. If the reply is an empty object, no dialog appears. Text that is not valid JSON
     * produces the server_exception alert instead.
     */
    private void parseJson(String response) {
        String status = null;
        final JSONObject obj;
        try {
            obj = new JSONObject(response);
            if (obj.length() > 0) {
                status = obj.optString("Status");
                String response_Code = obj.optString("Response_Code");
                // On success, OK leads Agency-Sand users to WayBillList2Activity with Type=Indent
                // and everyone else to SupplierDashboard. CLEAR_TOP removes activities above an
                // existing instance of the target from the back stack.
                if (response_Code.equalsIgnoreCase("200")) {
                    Typeface typeFace = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    CustomAlert cAlert = new CustomAlert();
                    final Dialog dialog = cAlert.showAlertDialog(WayBillSubmissionActivity.this, typeFace, status);
                    ImageView yesButton = (ImageView) dialog.findViewById(R.id.yes);
                    final ImageView noButton = (ImageView) dialog.findViewById(R.id.no);
                    noButton.setVisibility(View.GONE);
                    yesButton.setOnClickListener(new android.view.View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            dialog.dismiss();
                            Intent yesintent = new Intent(WayBillSubmissionActivity.this, SupplierDashboard.class);
                            // The Agency-Sand user comes from SandSupplier's indent list and goes back to it.
                            if (Common.getRole().equalsIgnoreCase("Agency-Sand")) {
                                yesintent = new Intent(WayBillSubmissionActivity.this, WayBillList2Activity.class);
                                yesintent.putExtra("Type","Indent");
                            }
                            yesintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(yesintent);

                        }
                    });
                } else {

                    Typeface typeFace = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    CustomAlert cAlert = new CustomAlert();
                    final Dialog dialog = cAlert.showAlertDialog(WayBillSubmissionActivity.this, typeFace, status);
                    ImageView yesButton = (ImageView) dialog.findViewById(R.id.yes);
                    final ImageView noButton = (ImageView) dialog.findViewById(R.id.no);
                    noButton.setVisibility(View.GONE);
                    yesButton.setOnClickListener(new android.view.View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            dialog.dismiss();
                            // On failure, Agency-Sand users stay on this screen so they can
                            // correct the form; other roles are sent to SLOGrievanceMaterialList.
                            if (Common.getRole().equalsIgnoreCase("Agency-Sand")) {
                                return;
                            }
                            Intent intent = new Intent(WayBillSubmissionActivity.this, SLOGrievanceMaterialList.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                    });
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            AlertUser(getResources().getString(R.string.server_exception));
        }
    }

    /**
     * Returns a new bitmap rotated by angle degrees about the origin, with filtering enabled. For
     * 90 or 270 degrees the result's width and height are swapped; for example, 4000x3000 becomes
     * 3000x4000.
     */
    public static Bitmap rotateImage(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(),
                matrix, true);
    }

    /**
     * Stretches the bitmap to exactly newWidth by newHeight with independent scale factors, so the
     * aspect ratio is not kept. For example, 3000x4000 scaled to 600x840 uses factors of 0.2 and
     * 0.21. Filtering is off, which favours speed over smoothness.
     */
    public static Bitmap scaleBitmap(Bitmap bitmapToScale, int newWidth, int newHeight) {
        int w = bitmapToScale.getWidth();
        int h = bitmapToScale.getHeight();
        float scaleWidth = (float)newWidth/w;
        float scaleHeight = (float)newHeight/h;
        // create a matrix for the manipulation
        Matrix matrix = new Matrix();
        // resize the bitmap
        matrix.preScale(scaleWidth, scaleHeight);

        // recreate the new Bitmap
        Bitmap resizedBitmap = Bitmap.createBitmap(bitmapToScale, 0, 0, w, h, matrix, false);
        return resizedBitmap;
    }



    /**
     * Checks the device location settings against mLocationSettingsRequest before subscribing. On
     * success, updates are delivered on the calling thread's looper. The success listener is
     * registered with the activity, so it runs on the main thread. The immediate updateLocationUI
     * call only acts if a fix is already held.
     */
    private void startLocationUpdates() {

        // Begin by checking if the device has the necessary location settings.
        Task<LocationSettingsResponse> task =
                mSettingsClient.checkLocationSettings(mLocationSettingsRequest);
        task.addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {

            @Override
            @SuppressLint("MissingPermission")
            public void onSuccess(LocationSettingsResponse response) {
                mFusedLocationClient.requestLocationUpdates(mLocationRequest,
                        mLocationCallback, Looper.myLooper());

                updateLocationUI();

            }

        });

        task.addOnFailureListener(this, new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // The cast assumes the settings task fails with an ApiException, which is what the
                // Play services settings check reports.
                int statusCode = ((ApiException) e).getStatusCode();
                progressDialog.dismiss();
                switch (statusCode) {
                    // Resolvable failures show the system dialog that asks the user to turn on
                    // location; a failure to launch that dialog is ignored.
                    case CommonStatusCodes.RESOLUTION_REQUIRED:

                        try {

                            ResolvableApiException rae = (ResolvableApiException) e;
                            rae.startResolutionForResult(WayBillSubmissionActivity.this, REQUEST_CHECK_SETTINGS);
                        } catch (IntentSender.SendIntentException sie) {


                        }
                        break;
                    // Settings that cannot be fixed in place are reported with an alert; other
                    // status codes fall through silently, with only the progress dialog dismissed.
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        String errorMessage = "Location settings are inadequate, and cannot be fixed here. Fix in Settings.";
                        AlertUser(errorMessage);

                }

            }
        });

    }


    /**
     * Parses the string resource SupplierMaterialEvaluation as though it were a server reply. When
     * its Response_Code is 200 it shows the Status text and, on OK, opens the Indent list. Any
     * other code, an empty object or a parse error shows nothing.
     */
    private void submitData() {
        JSONObject jsonObj;
        try {
            String retSubMat = getResources().getString(R.string.SupplierMaterialEvaluation);
            jsonObj = new JSONObject(retSubMat);
            if (jsonObj.length() > 0) {
                String status = jsonObj.optString("Status");
                String response_Code = jsonObj.optString("Response_Code");
                if (response_Code.equalsIgnoreCase("200")) {
                    Typeface typeFace = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    CustomAlert cAlert = new CustomAlert();
                    final Dialog dialog = cAlert.showAlertDialog(WayBillSubmissionActivity.this, typeFace, status);
                    ImageView yesButton = (ImageView) dialog
                            .findViewById(R.id.yes);
                    ImageView noButton = (ImageView) dialog.findViewById(R.id.no);
                    noButton.setVisibility(View.GONE);
                    yesButton.setOnClickListener(new android.view.View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            dialog.dismiss();
                            Intent yesintent = new Intent(WayBillSubmissionActivity.this,WayBillList2Activity.class);
                            yesintent.putExtra("Type","Indent");
                            yesintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(yesintent);
                        }
                    });

                }

            }
        } catch (JSONException e) {
            e.printStackTrace();

        }
    }


    /**
     * Called for every fix. It rewrites the progress message with the current accuracy in meters
     * and proceeds only when that accuracy is below Common.permissibleAccuracyForPhoto. For
     * example, with a threshold of 20, a fix of 25.0 keeps the dialog up and waits, while 12.0
     * stops updates and moves on to showDialog and the camera.
     */
    private void updateLocationUI() {
        if (mCurrentLocation != null) {
            progressDialog.dismiss();

            String accuracystr = Double.toString(mCurrentLocation.getAccuracy());
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Please wait...accuracy is " + accuracystr + " meters");
            progressDialog.show();
            if(mCurrentLocation.getAccuracy() < Common.permissibleAccuracyForPhoto) {
                progressDialog.dismiss();
                showDialog();
                stopLocationButtonClick();
            }

        }

    }


    /**
     * initializeViews must run before init and before the listeners are attached, because both
     * listeners and the location callbacks use progressDialog and the bound views.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_way_bill_submission);
        initializeViews();
        init();

        // Tapping the image does not open the camera directly. It starts the permission and
        // location sequence, and handlePhotoButton is reached only once a fix is accurate enough.
        waybillCapture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                progressDialog.show();
                progressDialog.setMessage("Please wait .. ");
                progressDialog.setCancelable(false);
                progressDialog.setMessage("Please wait while capturing accuracy...");
                progressDialog.show();
                startLocationButtonClick();
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flow runs validation, then the connectivity check, then a confirmation
                // dialog. hitSubmitService runs only after the user confirms.
                if(validate()) {
                    if (isConnectedToInternet()) {
                        if (validate()) {
                            Typeface typeFace = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                            CustomAlert cAlert = new CustomAlert();
                            final Dialog dialog = cAlert.showAlertDialog(WayBillSubmissionActivity.this, typeFace, "Do you want to submit?");
                            ImageView yesButton = (ImageView) dialog.findViewById(R.id.yes);
                            ImageView noButton = (ImageView) dialog.findViewById(R.id.no);
                            yesButton.setOnClickListener(new android.view.View.OnClickListener() {
                                @Override
                                public void onClick(View arg0) {
                                    dialog.dismiss();
                                    hitSubmitService();
                                }
                            });
                            noButton.setOnClickListener(new android.view.View.OnClickListener() {
                                @Override
                                public void onClick(View arg0) {
                                    dialog.dismiss();
                                }
                            });
                        }

                    } else {
                        Typeface typeFace = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                        CustomAlert cAlert = new CustomAlert();
                        final Dialog dialog = cAlert.showAlertDialog(WayBillSubmissionActivity.this, typeFace, "Please connect to internet");
                        ImageView yesButton = (ImageView) dialog.findViewById(R.id.yes);
                        ImageView noButton = (ImageView) dialog.findViewById(R.id.no);
                        noButton.setVisibility(View.GONE);
                        yesButton.setOnClickListener(new android.view.View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                dialog.dismiss();
                            }
                        });
                    }
                }
            }
        });

    }

    /**
     * Stores the current fix in Common and mirrors it into latitude, longitude and accuracy for
     * hitSubmitService, then stops updates and launches the camera. mCurrentLocation is cleared at
     * the end, so a later tap must wait for a fresh fix rather than reuse this one.
     */
    public void showDialog() {

        Common.setLatitude(String.valueOf(mCurrentLocation.getLatitude()));
        Common.setLongitude(String.valueOf(mCurrentLocation.getLongitude()));
        Common.setAcc(String.valueOf(mCurrentLocation.getAccuracy()));
        if (Common.getLatitude() != null
                && Common.getLongitude()!=null
                && String
                .valueOf(Common.getPermissibleAccuracyForPhoto())!=null) {
            progressDialog.dismiss();
            stopLocationButtonClick();
            latitude = Common.getLatitude();
            longitude = Common.getLongitude();
            accuracy = Common.getAcc();


            handlePhotoButton();
        } else {

            AlertDialog.Builder alertDialog = new AlertDialog.Builder(WayBillSubmissionActivity.this);
            alertDialog.setCancelable(false);
            alertDialog.setTitle(R.string.app_name);
            alertDialog
                    .setMessage("Geo Coordinates are not captured");
            alertDialog.setNegativeButton("OK",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            // Showing Alert Message
            alertDialog.show();

        }
        mCurrentLocation = null;
    }

    /**
     * Base64.DEFAULT wraps the output with a line break every 76 characters, so imageStr contains
     * newlines inside the JSON string.
     */
    public String encodeImage(byte[] imageByteArray) {
        return Base64.encodeToString(imageByteArray, Base64.DEFAULT);
    }


    /**
     * Asks for fine location and camera together, because both are needed before a geotagged photo
     * can be taken. A permanent denial of either opens the app settings. Only a full grant starts
     * location updates; a partial, non-permanent denial leaves things as they are. The rationale
     * callback simply continues the request without explanation, and permission errors are
     * ignored.
     */
    public void startLocationButtonClick() {
        // Requesting ACCESS_FINE_LOCATION using Dexter library
        Dexter.withActivity(this)
                .withPermissions(Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission
                .CAMERA)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (report.isAnyPermissionPermanentlyDenied()) {
                            openSettings();

                        } else if (report.areAllPermissionsGranted()) {

                            mRequestingLocationUpdates = true;
                            startLocationUpdates();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        token.continuePermissionRequest();

                    }
                }).withErrorListener(error -> { }).onSameThread().check();
    }


    /**
     * Clears the requesting flag before removing updates so that a later onResume does not
     * register the callback again.
     */
    public void stopLocationButtonClick() {
        mRequestingLocationUpdates = false;
        stopLocationUpdates();

    }

    /**
     * Unregisters mLocationCallback from the fused client; the completion listener takes no
     * action, whatever the outcome.
     */
    public void stopLocationUpdates() {
        // Removing location updates
        mFusedLocationClient.removeLocationUpdates(mLocationCallback)
                .addOnCompleteListener(this, new OnCompleteListener<Void>() {

                    @Override
                    public void onComplete(Task<Void> task) {

                    }
                });

    }

    /*
        Method to Check Internet Connectivity
    * */
    public boolean isConnectedToInternet() {
        // Uses the active network reported by ConnectivityManager, so a network that is still
        // connecting also counts as connected.
        ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivity.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    /**
     * Updates are removed while the activity is paused only if a capture is in progress; the flag
     * stays true so that onResume can restart them.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mRequestingLocationUpdates) {
            stopLocationUpdates();
        }
    }

    /**
     * Re-registers on the main looper after the activity returns, for example from the settings
     * resolution dialog, as long as a capture was under way.
     */
    @Override
    @SuppressLint("MissingPermission")
    protected void onResume() {
        super.onResume();
        if (mRequestingLocationUpdates) {
            mFusedLocationClient.requestLocationUpdates(mLocationRequest,
                    mLocationCallback, Looper.getMainLooper());
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Handles only request code 50 with RESULT_OK. It decodes file1, corrects rotation from the
     * EXIF orientation tag and scales the image to 600x840. When the result is portrait, which 600
     * by 840 always is, it shows the photo and stores it as Base64 in imageStr. Any exception
     * shows "Please try again" and leaves the previous image state unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 50:
                if (resultCode==RESULT_OK) {
                    try {
                        if (file1.exists()) {

                            Bitmap bit = BitmapFactory.decodeFile(file1.getAbsolutePath());

                            ExifInterface exif = null;

                            exif = new ExifInterface(
                                    file1.getAbsolutePath());

                            int orientation = exif.getAttributeInt(
                                    ExifInterface.TAG_ORIENTATION,
                                    ExifInterface.ORIENTATION_UNDEFINED);
                            // Only the 90, 180 and 270 degree tags are applied; undefined, normal
                            // or mirrored orientations keep the decoded bitmap as is.
                            switch (orientation) {
                                case ExifInterface.ORIENTATION_ROTATE_90:
                                    bit = rotateImage(bit, 90);
                                    break;
                                case ExifInterface.ORIENTATION_ROTATE_180:
                                    bit = rotateImage(bit, 180);
                                    break;
                                case ExifInterface.ORIENTATION_ROTATE_270:
                                    bit = rotateImage(bit, 270);
                                    break;
                            }
                            int deviceHeight=840;
                            int deviceWidth=600;
                            Bitmap myBitmap;
                            myBitmap = scaleBitmap(bit,deviceWidth, deviceHeight);
                            Calendar calendar = Calendar.getInstance();
                            SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyy");
                            if(myBitmap.getWidth()<myBitmap.getHeight()) {
                                Canvas cs = new Canvas(myBitmap);

                                cs.drawBitmap(myBitmap, 0f, 0f, null);

                                Paint tPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
                                Typeface font = tPaint.getTypeface();
                                tPaint.setTypeface(Typeface.create("Arial", Typeface.NORMAL));
                                tPaint.setARGB(0xff, 0xff, 0xff, 0xff);

                                Paint.FontMetrics fm = new Paint.FontMetrics();

                                Paint pText = new Paint(Paint.FILTER_BITMAP_FLAG);
                                pText.setARGB(0xff, 0xff, 0x00, 0x00);
                                pText.setTextAlign(Paint.Align.CENTER);
                                pText.setTextSize(15);
                                pText.setTextSize(15);
                                cs.translate(myBitmap.getHeight() / 100.5f - 2, myBitmap.getHeight());
                                cs.rotate(-90);
                                waybillCapture.setImageDrawable(new BitmapDrawable(getResources(), myBitmap));


                                // The bitmap is compressed as a JPEG at quality 100 before
                                // encoding, so the payload size depends on the 600x840 pixel
                                // content rather than the camera's original resolution.
                                Drawable drawable = new BitmapDrawable(getResources(), myBitmap);
                                Bitmap bitt = ((BitmapDrawable) drawable).getBitmap();
                                ByteArrayOutputStream ByteStream = new ByteArrayOutputStream();
                                bitt.compress(Bitmap.CompressFormat.JPEG, 100, ByteStream);
                                byte[] byteImage = ByteStream.toByteArray();
                                imageStr = encodeImage(byteImage);
                                if (imageStr != null)
                                    isImageAvailable = "yes";
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setCancelable(false);
                        builder.setMessage("Please try again...");
                        builder.setNegativeButton("OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {

                                        dialog.dismiss();

                                    }
                                });
                        final AlertDialog alert11 = builder.create();
                        alert11.show();
                    }
                }

                break;
        }
    }

    /**
     * Checks the fields in a fixed order and alerts on the first failure only: quantity, then way
     * bill number, then vehicle number, then the photo flag. Fields are trimmed first, so input
     * made only of spaces counts as empty.
     */
    private boolean validate() {
        if(TextUtils.isEmpty(suppliedQty.getText().toString().trim())){
            AlertUser("Please enter supplied quanity");
            return false;
        }else if(TextUtils.isEmpty(wayBillNum.getText().toString().trim())){
            AlertUser("Please enter way bill number");
            return false;
        }else if(TextUtils.isEmpty(vehicleNum.getText().toString().trim())){
            AlertUser("Please enter vehicle number");
            return false;
        }else if(isImageAvailable.equalsIgnoreCase("No")){
            AlertUser("Please capture photo");
            return false;
        }else {
            return true;
        }
    }

    /**
     * Shows msg in the shared custom dialog with the yes button hidden, so the no button is the
     * only way to close it; this is the reverse of the other dialogs in this activity, which hide
     * no.
     */
    public void AlertUser(String msg){

        Typeface typeFace = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
        CustomAlert cAlert = new CustomAlert();
        final Dialog dialog = cAlert.showAlertDialog(WayBillSubmissionActivity.this, typeFace, msg);
        ImageView yesButton = (ImageView) dialog
                .findViewById(R.id.yes);
        yesButton.setVisibility(View.GONE);
        ImageView noButton = (ImageView) dialog.findViewById(R.id.no);

        noButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();

            }
        });


    }


}
