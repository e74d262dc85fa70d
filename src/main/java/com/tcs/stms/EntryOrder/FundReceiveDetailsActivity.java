/*
 * Shows the payment details of one fund-transfer annexure fetched from the server, lets the user
 * pick a received date and take a geo-tagged photo, and posts both back. onCreate binds the views
 * and sends the details request, and parseJson fills the labels and sets iDate, the earliest date
 * the picker allows. The capture button starts a chain: Dexter permissions, a location-settings
 * check, location updates until a fix is accurate enough, a confirmation dialog, then the camera.
 * onActivityResult turns the photo upright, scales it, Base64-encodes it and reveals submit, which
 * needs a picked date and hands the save reply to parseJsonData. The steps share state through
 * fields such as file1, imageStringFormat, iDate, mCurrentLocation and the single progressDialog.
 */
package com.tcs.stms.EntryOrder;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DownloadManager;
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
import android.net.Uri;
import android.os.AsyncTask;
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
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import androidx.appcompat.app.AppCompatActivity;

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
import com.tcs.stms.R;
import com.tcs.stms.helper.Common;
import com.tcs.stms.helper.CustomAlert;
import com.tcs.stms.helper.RequestSingleton;
import com.tcs.stms.helper.fileCreate2;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import app.util.ApiHelper;
import app.support.ContextHelper;

public class FundReceiveDetailsActivity extends AppCompatActivity {
    public static final int DEFAULT_VALUE = 0;
    /**
     * Location updates are requested every 10,000 ms, and the fastest allowed delivery rate is
     * half of that, 5,000 ms.
     */
    private static final long UPDATE_INTERVAL_IN_MILLISECONDS = 10000;
    private static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS =
            UPDATE_INTERVAL_IN_MILLISECONDS / 2;
    /**
     * Request code given to startResolutionForResult when the location-settings check needs the
     * user to change a setting.
     */
    private static final int REQUEST_CHECK_SETTINGS = 100;
    public fileCreate2 cp;
    /**
     * Set to true only by the date picker's listener; validate refuses to submit while it is still
     * false.
     */
    public Boolean clicked = false;
    public AlertDialog alertDialog;
    public Bitmap bitmap;
    /**
     * Target file for the camera output. handlePhotoButton creates it in DCIM, and
     * onActivityResult reads it back for request code 50.
     */
    public File file1;
    public Uri outputFileUri;
    private ImageView annxImage, captureBack;
    private TextView annxNumTV, amountTV, paymentModeTv, chqUTRNoTv, chqUTRDateTV, receivedDateTv;
    /**
     * annxDownloadUrl comes from the details reply. annxUrlName is set when the annexure image is
     * tapped and names the file saved in Downloads.
     */
    private String annxNum, amount, payMode, chqUTRNo, chqUTRDate, annxUrlName, annxDownloadUrl;
    private ProgressDialog progressDialog, Asyncdialog1;
    private ArrayList<ArrayList<String>> dataList;
    private ImageView captureImage;
    private Button capture, submit;
    private SimpleDateFormat dateFormatter;
    private Calendar cal;
    /**
     * Cheque/UTR date in epoch milliseconds, parsed in parseJson. When it is set, it becomes the
     * picker's minimum, so the received date cannot come before the cheque date.
     */
    private Long iDate;
    private int MAX_IMAGE_SIZE = 20000;
    private String imageFileName, latitude, longitude, accuracy;
    /**
     * imageStringFormat holds the Base64 JPEG from the last processed capture. handleSubmitButton
     * sends "NA" instead while it is null.
     */
    private String imageStringFormat, resultMsg;
    private FusedLocationProviderClient mFusedLocationClient;
    private SettingsClient mSettingsClient;
    private LocationRequest mLocationRequest;
    private LocationSettingsRequest mLocationSettingsRequest;
    private LocationCallback mLocationCallback;
    /**
     * Latest fix from mLocationCallback. It is set back to null after the capture prompt is
     * answered with Capture, so updateLocationUI ignores it until a new fix arrives.
     */
    private Location mCurrentLocation;
    private String mLastUpdateTime;
    private Boolean mRequestingLocationUpdates = false;

    /**
     * Posts the TRANSFER RECEIVING DETAILS request for the annexure number passed in the intent. A
     * reply goes to parseJson and a network error shows the server_error alert; both paths dismiss
     * progressDialog first. parseJson uses dateFormatter, which onCreate assigns after this call,
     * and the reply reaches it through the request-queue callback, not during this method.
     */
    private void downloadData() {
        String url = ApiHelper.buildUrl(new StringBuilder(), "ValidateFEDetails");

        final JSONObject jsonObject = ApiHelper.createJsonObject(progressDialog);

        try {

            jsonObject.put("User_Name", Common.getUserName());
            jsonObject.put("Version", Common.getVersion());
            jsonObject.put("SCH_Phase", Common.getPhase());
            jsonObject.put("Module", "TRANSFER RECEIVING DETAILS");
            jsonObject.put("Annexure_Number", getIntent().getStringExtra("AnnexureNumber"));
            // PO_Number is always sent as an empty string in this request.
            jsonObject.put("PO_Number", "");

            final String mRequestBody = jsonObject.toString();
            ContextHelper.prepare(FundReceiveDetailsActivity.this);
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    progressDialog.dismiss();
                    parseJson(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    progressDialog.dismiss();
                    Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/" + "times.ttf");
                    CustomAlert alert = new CustomAlert();
                    final Dialog dialog = alert.showAlertDialog(FundReceiveDetailsActivity.this, typeface, getResources().getString(R.string.server_error));
                    ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
                    ImageView no = (ImageView) dialog.findViewById(R.id.no);
                    // Only the yes button is shown, and it just closes the alert, leaving the
                    // screen as it is.
                    no.setVisibility(View.GONE);
                    yes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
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
                        // The JSON text is sent as UTF-8 bytes. If that charset were unsupported,
                        // the failure is logged and no body is sent.
                        return mRequestBody == null ? null : mRequestBody.getBytes("utf-8");
                    } catch (UnsupportedEncodingException uee) {
                        VolleyLog.e("Unsupported Encoding while trying to get the bytes of %s using %s", mRequestBody, "utf-8");
                        return null;
                    }
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    return ApiHelper.headerMap("Content-Type", "application/json; charset=utf-8");
                }
            };
            // Uses a 20,000 ms initial timeout with Volley's default retry count and backoff
            // multiplier.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RequestSingleton.getInstance(FundReceiveDetailsActivity.this).addToRequestQueue(stringRequest);

        } catch (JSONException e) {
            e.printStackTrace();
            progressDialog.dismiss();
            Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/" + "times.ttf");
            CustomAlert alert = new CustomAlert();
            final Dialog dialog_alert = alert.showAlertDialog(FundReceiveDetailsActivity.this, typeface, getResources().getString(R.string.server_exception));
            ImageView yes = (ImageView) dialog_alert.findViewById(R.id.yes);
            ImageView no = (ImageView) dialog_alert.findViewById(R.id.no);
            no.setVisibility(View.GONE);
            yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog_alert.dismiss();
                }
            });
        }
    }

    // Free space on external storage, in megabytes
    @TargetApi(18)
    public static long getFreeSpace() {
        long availableSpace = 0;
        if ((Environment.getExternalStorageDirectory() != null) &&
                (Environment.getExternalStorageDirectory().getPath() != null)) {

            StatFs stat;
            stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
            // 1048576 is the number of bytes in a megabyte, so the value is in MB. When no
            // external storage path exists, the method returns 0.
            long megAvailable = ApiHelper.availableSpace(stat, stat.getBlockSizeLong(), 1048576L);
            availableSpace = megAvailable;
        }
        return availableSpace;
    }

    /**
     * Runs after the user accepts a location fix. It builds a name from the HHmmss time and the
     * JPEG_ and _Ixtevo.jpg pieces, checks storage, creates the file in DCIM and launches the
     * camera to write into it.
     */
    private void handlePhotoButton() {
        imageFileName = "";
        captureImage.setImageBitmap(null);
        final SimpleDateFormat sdf = new SimpleDateFormat("HHmmss");
        final String dateTime = ApiHelper.formatNow(sdf);
        imageFileName = ApiHelper.concat("JPEG_", dateTime, "_Ixtevo.jpg");
        if (ApiHelper.isStorageState(Environment.MEDIA_MOUNTED)) {
            // 5 MB or less of free space blocks the capture: a value of 5 shows the alert and 6
            // opens the camera. The 0 returned when no storage path exists also lands here, and OK
            // opens the memory-card settings.
            if (5 >= getFreeSpace()) {
                new AlertDialog.Builder(this)
                        .setCancelable(false)
                        .setMessage("Not enough space,delete some items and try again..")
                        .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent goToSetting = new Intent(Settings.ACTION_MEMORY_CARD_SETTINGS);
                                startActivityForResult(goToSetting, 0);
                            }
                        })
                        .show();
            } else {
                file1 = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), imageFileName);
                // If the file already exists, createNewFile is skipped and the camera writes over
                // it. A failure to create it aborts the capture with a retry alert.
                if (!file1.exists()) {
                    try {
                        file1.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                        AlertUser("Please try again...");
                        return;
                    }
                }

                // The camera receives a FileProvider content URI under the com.tcs.stms.provider
                // authority rather than a raw file path, and the added flag grants read access on
                // that URI.
                Uri photoURI = FileProvider.getUriForFile(this,
                        "com.tcs.stms.provider",
                        file1);
                outputFileUri = photoURI;
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // Request code 50 is the one onActivityResult checks before it reads file1.
                startActivityForResult(intent, 50);
            }
        } else {
            // Reached when external storage is not mounted. The message is the same as for low
            // space, but here OK only closes the dialog.
            new AlertDialog.Builder(this)
                    .setCancelable(false)
                    .setMessage("Not enough space,delete some items and try again..")
                    .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .show();
        }
    }

    /**
     * Builds the location client, settings client, callback and request once. startLocationUpdates
     * reuses mLocationSettingsRequest and mLocationRequest, so this must run before the capture
     * button is tapped. Each delivered result keeps only its last location, stamps the time and
     * hands the fix to updateLocationUI.
     */
    private void init() {
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        mSettingsClient = LocationServices.getSettingsClient(this);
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
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);
        mLocationRequest.setFastestInterval(FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS);
        // High-accuracy priority, since the capture prompt waits for an accuracy below the
        // permitted limit.
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        ArrayList<LocationRequest> requestList = new ArrayList<>();
        if (mLocationRequest != null) {
            requestList.add(mLocationRequest);
        }
        // The settings request lists just this one location request, so checkLocationSettings
        // tests whether the device can serve high-accuracy updates.
        mLocationSettingsRequest = new LocationSettingsRequest.Builder().addAllLocationRequests(requestList).build();
    }

    private void intializingViews() {

        annxNumTV = (TextView) findViewById(R.id.tv_annxNo);
        amountTV = (TextView) findViewById(R.id.tv_amt);
        paymentModeTv = (TextView) findViewById(R.id.tv_payMode);
        chqUTRNoTv = (TextView) findViewById(R.id.tv_chqNo);
        chqUTRDateTV = (TextView) findViewById(R.id.tv_chqDate);
        annxImage = (ImageView) findViewById(R.id.img_ann);

        captureImage = (ImageView) findViewById(R.id.image);
        captureBack = (ImageView) findViewById(R.id.captureImageBack);
        capture = (Button) findViewById(R.id.capture_btn);
        submit = (Button) findViewById(R.id.submit);
        receivedDateTv = (TextView) findViewById(R.id.receivedDateEt);

        // The back image simply finishes this activity.
        captureBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Opens this app's system details page, where the user can grant permissions that were
     * permanently denied. The package name is given literally as com.tcs.stms.
     */
    private void openSettings() {
        Intent intent = ApiHelper.newIntent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", "com.tcs.stms", null));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Handles the details reply, choosing the branch from Response_Code alone. 200 fills the
     * labels and iDate; 201 and every other code show Status in an alert whose only button goes to
     * FundReceiveActivity. A reply that parses to an empty object matches no branch, so nothing
     * appears.
     */
    private void parseJson(String response) {

        try {
            dataList = new ArrayList<>();
            JSONObject json = new JSONObject(response);
            if (json.length() > 0) {
                String statusMsg = json.optString("Status");
                String statsuCode = json.optString("Response_Code");
                if (statsuCode.equalsIgnoreCase("200")) {

                    // Only the first payment entry is used. A missing or empty array throws
                    // JSONException, which is caught below: the stack trace is printed and an
                    // error dialog is shown.
                    JSONArray jsonArray = json.getJSONArray("FundTransfer_PO_Receive_School_Payment_Details");
                    JSONObject innerObject = jsonArray.getJSONObject(0);
                    // optString returns an empty string for a missing field, so absent values show
                    // as blank labels instead of failing.
                    amount = innerObject.optString("Amount");
                    annxDownloadUrl = innerObject.optString("Annexure_Number_Image");
                    chqUTRNo = innerObject.optString("Cheque_UTR_NO");
                    chqUTRDate = innerObject.optString("Cheque_UTR_dt");
                    payMode = innerObject.optString("Payment_Mode");

                    // The annexure number label comes from the intent extra, not from the reply.
                    annxNumTV.setText(getIntent().getStringExtra("AnnexureNumber"));
                    amountTV.setText(amount);
                    paymentModeTv.setText(payMode);
                    chqUTRNoTv.setText(chqUTRNo);
                    chqUTRDateTV.setText(chqUTRDate);

                    // The date is read back from the label and cut to at most 10 characters to fit
                    // dd-MM-yyyy. A 19-character value with a time part keeps its first 10, while
                    // Math.min keeps a shorter value whole. An empty value or any other unparsable
                    // text throws ParseException, leaving iDate unset and the picker without a
                    // minimum.
                    String chequeDate = chqUTRDateTV.getText().toString();
                    chequeDate = chequeDate.substring(0, Math.min(10, chequeDate.length()));
                    Date convertedDate = null;
                    try {
                        // dateFormatter is the Locale.US dd-MM-yyyy formatter assigned in
                        // onCreate, the same one that formats the chosen received date.
                        convertedDate = dateFormatter.parse(chequeDate);
                        iDate = convertedDate.getTime();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }


                } else if (statsuCode.equalsIgnoreCase("201")) {
                    Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/" + "times.ttf");
                    CustomAlert alert = new CustomAlert();
                    final Dialog dialog = alert.showAlertDialog(FundReceiveDetailsActivity.this, typeface, statusMsg);
                    ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
                    ImageView no = (ImageView) dialog.findViewById(R.id.no);
                    yes.setVisibility(View.GONE);
                    no.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // In this branch the new activity starts without CLEAR_TOP, so this
                            // screen stays in the back stack beneath it.
                            Intent intent = new Intent(FundReceiveDetailsActivity.this, FundReceiveActivity.class);
                            startActivity(intent);
                            dialog.dismiss();
                        }
                    });
                } else {
                    Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/" + "times.ttf");
                    CustomAlert alert = new CustomAlert();
                    final Dialog dialog = alert.showAlertDialog(FundReceiveDetailsActivity.this, typeface, statusMsg);
                    ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
                    ImageView no = (ImageView) dialog.findViewById(R.id.no);
                    yes.setVisibility(View.GONE);
                    no.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            Intent intent = new Intent(FundReceiveDetailsActivity.this, FundReceiveActivity.class);
                            // With CLEAR_TOP, if FundReceiveActivity is already in the task, every
                            // activity above it, this one included, is finished.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                    });
                }


            }
        } catch (JSONException e) {
            // Malformed JSON, or the missing or empty payment array noted above, ends here with
            // the server_exception alert.
            e.printStackTrace();
            AlertUser(getResources().getString(R.string.server_exception));
        }
    }

    /**
     * Handles the save reply. 200 shows Status, and its yes button returns to EntryOrderDashboard,
     * clearing the activities above it; any other code shows Status with a close-only button.
     * Malformed JSON only prints a stack trace. The caller has already dismissed the progress
     * dialog, so the user then sees no message.
     */
    private void parseJsonData(String response) {
        try {
            JSONObject json = new JSONObject(response);
            if (json.length() > 0) {
                resultMsg = json.optString("Status");
                String statusCode = json.optString("Response_Code");
                if (statusCode.equalsIgnoreCase("200")) {
                    Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/" + "times.ttf");
                    CustomAlert alert = new CustomAlert();
                    final Dialog dialog = alert.showAlertDialog(FundReceiveDetailsActivity.this, typeface, resultMsg);
                    ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
                    ImageView no = (ImageView) dialog.findViewById(R.id.no);
                    no.setVisibility(View.GONE);
                    yes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            Intent intent = new Intent(FundReceiveDetailsActivity.this, EntryOrderDashboard.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                    });
                } else {
                    Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/" + "times.ttf");
                    CustomAlert alert = new CustomAlert();
                    final Dialog dialog = alert.showAlertDialog(FundReceiveDetailsActivity.this, typeface, resultMsg);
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
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies the matrix from ApiHelper.rotationMatrix to the whole source through
     * Bitmap.createBitmap with filtering on, returning the transformed bitmap. onActivityResult
     * passes 90, 180 or 270 from the EXIF tag.
     */
    public static Bitmap rotateImage(Bitmap src, float degree) {
        // create new matrix object
        Matrix matrix = ApiHelper.rotationMatrix(degree);
        // create new bitmap object and set all parameters rotation matrix
        Bitmap bmp = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
        return bmp;
    }

    /**
     * Each axis gets its own factor, the target size over the source size, passed to
     * ApiHelper.scaleMatrix. A 3000x4000 source gives 0.2 by 0.21, while a 4000x3000 source gives
     * 0.15 by 0.28, so the aspect ratio is not preserved. Filtering is off in createBitmap.
     */
    public static Bitmap scaleBitmap(Bitmap bitmapToScale, int newWidth, int newHeight) {
        //get the original width and height
        int width = bitmapToScale.getWidth();
        int height = bitmapToScale.getHeight();
        // create a matrix for the manipulation
        // resize the bit map
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;

        Matrix matrix = ApiHelper.scaleMatrix(scaleWidth, scaleHeight);
        // recreate the new Bitmap and set it back
        return Bitmap.createBitmap(bitmapToScale, 0, 0, bitmapToScale.getWidth(), bitmapToScale.getHeight(), matrix, false);
    }

    /**
     * First asks the settings client whether the device can meet mLocationSettingsRequest. Only on
     * success are updates requested, on the looper of the thread running the success listener, so
     * fixes reach mLocationCallback there.
     */
    private void startLocationUpdates() {
        Task<LocationSettingsResponse> task = mSettingsClient.checkLocationSettings(mLocationSettingsRequest);
        task.addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
            // The permission lint check is suppressed; this path is reached only from
            // startLocationButtonClick after Dexter reports both permissions granted.
            @SuppressLint("MissingPermission")
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback, Looper.myLooper());
                // Handles any fix already held before new updates arrive.
                updateLocationUI();
            }
        });
        task.addOnFailureListener(this, new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                // The failure is cast to ApiException to read its status code. The progress dialog
                // closes for every failure, and codes other than the two below get no message.
                int statusCode = ((ApiException) e).getStatusCode();
                progressDialog.dismiss();
                switch (statusCode) {
                    case CommonStatusCodes.RESOLUTION_REQUIRED:
                        try {
                            ResolvableApiException rae = (ResolvableApiException) e;
                            // Shows the system dialog for changing location settings; its result
                            // returns with request code 100.
                            rae.startResolutionForResult(FundReceiveDetailsActivity.this, REQUEST_CHECK_SETTINGS);
                        } catch (IntentSender.SendIntentException sie) {
                            AlertUser("Location settings are inadequate, and cannot be fixed here. Fix in Settings.");
                        }
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        AlertUser("Location settings are inadequate, and cannot be fixed here. Fix in Settings.");
                        break;
                }
            }

        });
    }

    /**
     * Runs on each fix. It keeps the non-cancelable progress dialog up with the current accuracy,
     * and once accuracy is strictly below Common.getPermissibleAccuracyForPhoto() it shows the
     * capture prompt. With a limit of 20, a fix of 19.5 m opens the prompt, while 20.0 m keeps
     * waiting.
     */
    private void updateLocationUI() {
        if (mCurrentLocation != null) {
            String accuracy = Double.toString(mCurrentLocation.getAccuracy());
            progressDialog.setCancelable(false);
            ApiHelper.setProgressMessage("Please wait...accuracy is ", accuracy, " meters", progressDialog);
            progressDialog.show();
            if (mCurrentLocation.getAccuracy() < Common.getPermissibleAccuracyForPhoto()) {
                showDialog();
                // Updates stop while the prompt is open, so no later fix reaches updateLocationUI
                // until the user picks an option.
                stopLocationButtonClick();

            }

        }
    }

    /**
     * Checks only that a received date was picked. A photo is optional, because handleSubmitButton
     * sends "NA" when none was encoded.
     */
    private boolean validate() {
        if (clicked == false) {
            AlertUser("Please enter received date");
            return false;
        }
        return true;
    }

    /**
     * Shared one-button alert: yes is hidden and no only closes the dialog, leaving the user on
     * this screen.
     */
    public void AlertUser(String message) {
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/" + "times.ttf");
        CustomAlert alert = new CustomAlert();
        final Dialog dialog = alert.showAlertDialog(FundReceiveDetailsActivity.this, typeface, message);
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
     * Compresses to JPEG at quality 100, then Base64-encodes with DEFAULT flags, which break the
     * output into lines of at most 76 characters.
     */
    public String BitMapToString(Bitmap userImage1) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        userImage1.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] b = baos.toByteArray();
        String encodedImage = Base64.encodeToString(b, Base64.DEFAULT);
        return encodedImage;
    }

    /**
     * The toast appears even when the URL is null or lacks "http"; in that case nothing is queued.
     * Otherwise DownloadManager saves the PDF to the public Downloads folder under annxUrlName,
     * which the annexure click sets just before calling here.
     */
    public void downloadFile(String fileDownloadUrl) {
        Toast.makeText(FundReceiveDetailsActivity.this, "Annexure download started", Toast.LENGTH_LONG).show();
        if (fileDownloadUrl != null && fileDownloadUrl.contains("http")) {
            Uri downloadUri = Uri.parse(fileDownloadUrl);
            DownloadManager downloadManager = (DownloadManager) FundReceiveDetailsActivity.this.getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Request request = new DownloadManager.Request(downloadUri);
            // Wi-Fi and mobile networks are both allowed. The second setNotificationVisibility
            // call replaces the first, so the notification shows during the download and stays
            // after it completes.
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE).setTitle("Ixtevo").setDescription("Pdf downloaded").setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE).setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                    .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, annxUrlName)
                    .setMimeType("application/pdf")
                    .allowScanningByMediaScanner();
            downloadManager.enqueue(request);
        }
    }


    /**
     * DEFAULT flags put line breaks into the output; handleSubmitButton strips their escaped form
     * before sending.
     */
    public String encodeImage(byte[] byte_arr) {
        return Base64.encodeToString(byte_arr, Base64.DEFAULT);
    }

    /**
     * Posts SAVE TRANSFER RECEIVING DETAILS with a one-element submission array. Accuracy,
     * latitude and longitude are read from Common, where showDialog's Capture button stored them.
     * Image and ImagePath are both "NA" while no photo has been encoded.
     */
    public void handleSubmitButton() {
        progressDialog.setMessage("Download...Please wait...");
        final String url = ApiHelper.buildUrl(ApiHelper.startUrl(progressDialog), "ValidateFEDetails");
        JSONObject jsonObjectSubmission = new JSONObject();
        try {

            jsonObjectSubmission.put("User_Name", Common.getUserName());
            jsonObjectSubmission.put("Version", Common.getVersion());
            jsonObjectSubmission.put("SCH_Phase", Common.getPhase());
            jsonObjectSubmission.put("Module", "SAVE TRANSFER RECEIVING DETAILS");
            // The school is identified by the SchoolId intent extra, sent as UDISE_Code.
            jsonObjectSubmission.put("UDISE_Code", getIntent().getStringExtra("SchoolId"));
            JSONArray jsonArray = new JSONArray();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Accuracy", Common.getAcc());
            jsonObject.put("Annexure_Number", getIntent().getStringExtra("AnnexureNumber"));
            if (imageStringFormat != null) {
                jsonObject.put("Image", imageStringFormat);
                jsonObject.put("ImagePath", imageFileName);
            } else {
                jsonObject.put("Image", "NA");
                jsonObject.put("ImagePath", "NA");
            }
            jsonObject.put("Latitude", Common.getLatitude());
            jsonObject.put("Longitude", Common.getLongitude());
            // The received date is sent as shown in the label, in the dd-MM-yyyy form the picker
            // listener writes.
            jsonObject.put("Received_Date", receivedDateTv.getText().toString());
            jsonArray.put(jsonObject);
            jsonObjectSubmission.put("FundTransfer_PO_Receive_School_Payment_Submission", jsonArray);

            // JSONObject.toString writes / as \/ and writes the newlines of the DEFAULT Base64
            // image as \n. The first replace undoes the slash escaping and the second removes the
            // two-character \n sequences, so the image arrives as one unbroken Base64 string. Any
            // \n inside other values is removed as well.
            String requestBody = jsonObjectSubmission.toString().replace("\\/", "/").replace("\\n", "");
            ContextHelper.prepare(FundReceiveDetailsActivity.this);
            StringRequest stringRequest = new StringRequest(Request.Method.POST,
                    url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    progressDialog.dismiss();
                    parseJsonData(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialog.dismiss();
                    AlertUser("Something went wrong while establishing connection with server");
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

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    return ApiHelper.headerMap("Content-Type", "application/json; charset=utf-8");
                }
            };
            // Uses the same 20,000 ms timeout and default retry settings as the details request.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RequestSingleton.getInstance(FundReceiveDetailsActivity.this).addToRequestQueue(stringRequest);
        } catch (JSONException e) {
            // Only the put calls can throw; the user sees a close-only error alert.
            progressDialog.dismiss();
            Typeface typeface = Typeface.createFromAsset(FundReceiveDetailsActivity.this.getAssets(), "fonts/" + "times.ttf");
            CustomAlert alert = new CustomAlert();
            final Dialog dialog = alert.showAlertDialog(FundReceiveDetailsActivity.this, typeface, "Something went wrong while establishing connection with serverd");
            ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
            ImageView no = (ImageView) dialog.findViewById(R.id.no);
            yes.setVisibility(View.GONE);
            no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            e.printStackTrace();
        }
    }

    /**
     * Acts only on the camera result (request code 50 with RESULT_OK); every other result,
     * including the location-settings resolution with code 100, just reaches super. The photo in
     * file1 is decoded, turned upright from its EXIF orientation, scaled, previewed and stored as
     * Base64. Any exception, such as a null bitmap from a failed decode or a null file1, shows the
     * Please try again dialog.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        try {
            if (requestCode == 50 && resultCode == FundReceiveDetailsActivity.this.RESULT_OK) {
                if (file1.exists()) {
                    Bitmap myBitmap = BitmapFactory.decodeFile(file1.getAbsolutePath());
                    ExifInterface exif = new ExifInterface(file1.getAbsolutePath());
                    // A missing tag yields the default 0, which matches no case, so the bitmap is
                    // left unrotated, as it is for the normal orientation.
                    int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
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
                    }
                    // The target is 600 wide by 840 high; each axis is scaled on its own, as
                    // scaleBitmap shows.
                    Bitmap scaledBitmap = scaleBitmap(myBitmap, 600, 840);
                    Calendar c = Calendar.getInstance();
                    SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyy");
                    // A landscape or square result skips this block, leaving the preview,
                    // imageStringFormat and the submit button unchanged.
                    if (scaledBitmap.getWidth() < scaledBitmap.getHeight()) {
                        // The canvas wraps scaledBitmap itself, so anything drawn on it changes
                        // that bitmap directly.
                        Canvas canvas = new Canvas(scaledBitmap);
                        canvas.drawBitmap(scaledBitmap, 0, 0, null);

                        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
                        Typeface font = paint.getTypeface();
                        Typeface font1 = Typeface.create("Arial", Typeface.NORMAL);
                        paint.setTypeface(font1);
                        paint.setARGB(255, 255, 255, 255);
                        Paint.FontMetrics fm = new Paint.FontMetrics();

                        Paint textPaintShadow = new Paint(Paint.FILTER_BITMAP_FLAG);
                        textPaintShadow.setARGB(255, 255, 0, 0);
                        textPaintShadow.setTextAlign(Paint.Align.CENTER);
                        textPaintShadow.setTextSize(15);
                        textPaintShadow.setTextSize(15);
                        canvas.translate(scaledBitmap.getHeight() / 100.5f - 2, scaledBitmap.getHeight());
                        canvas.rotate(-90);
                        BitmapDrawable ob = new BitmapDrawable(getResources(), scaledBitmap);
                        // The preview shows the same scaled bitmap that is encoded below.
                        captureImage.setImageDrawable(ob);
                        BitmapDrawable bmpDrawable = new BitmapDrawable(getResources(), scaledBitmap);
                        Bitmap userImage = bmpDrawable.getBitmap();
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        // Encodes at JPEG quality 100 into imageStringFormat, the value
                        // handleSubmitButton sends as Image.
                        userImage.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                        byte[] byte_arr = stream.toByteArray();
                        imageStringFormat = encodeImage(byte_arr);
                        // Submit becomes visible only after an image has been encoded here.
                        submit.setVisibility(View.VISIBLE);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            new AlertDialog.Builder(this)
                    .setCancelable(false)
                    .setMessage("Please try again...")
                    .setNegativeButton("OK", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        }
        // super runs last, after either the processing or the error dialog.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Sets up the screen in a fixed order. Both dialogs are created before downloadData or
     * showDialog can use them, views are bound before any listener is attached, and init runs
     * before the capture listener so its location objects exist when the button is tapped.
     */
    @Override
    public void onCreate(Bundle bundles) {
        super.onCreate(bundles);
        setContentView(R.layout.activity_fund_receive_details);
        Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(this.getResources().getColor(R.color.statusbar));

        progressDialog = new ProgressDialog(this);
        // One reusable dialog for the accuracy prompt; showDialog refills its message and buttons
        // on each call.
        alertDialog = new AlertDialog.Builder(FundReceiveDetailsActivity.this).create();
        intializingViews();
        downloadData();
        cal = Calendar.getInstance();
        // Locale.US keeps the digits and pattern stable whatever the device language is.
        dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        DatePickerDialog.OnDateSetListener datePickerDataSet1 = new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // cal keeps the last chosen date, so the picker reopens on it.
                cal.set(year, monthOfYear, dayOfMonth);
                receivedDateTv.setText(dateFormatter.format(cal.getTime()));
                // Marks that a date was chosen, which validate requires before submitting.
                clicked = true;

            }
        };
        receivedDateTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Calendar startSyllabusDate = Calendar.getInstance();
                // Moves back to day 1 of the current month: on day 17 it adds -16.
                startSyllabusDate.add(Calendar.DAY_OF_MONTH, (-(startSyllabusDate.get(Calendar.DAY_OF_MONTH) - 1)));
                // Each branch adds 3 minus the month index, so every month lands on index 3: index
                // 0 adds 3 and index 7 adds -4. The year is then reduced by one.
                int month = startSyllabusDate.get(Calendar.MONTH);
                if (month == 0) {
                    startSyllabusDate.add(Calendar.MONTH, 3);
                } else if (month == 1) {
                    startSyllabusDate.add(Calendar.MONTH, 2);
                } else if (month == 2) {
                    startSyllabusDate.add(Calendar.MONTH, 1);
                } else if (month == 3) {
                    startSyllabusDate.add(Calendar.MONTH, 0);
                } else if (month == 4) {
                    startSyllabusDate.add(Calendar.MONTH, -1);
                } else if (month == 5) {
                    startSyllabusDate.add(Calendar.MONTH, -2);
                } else if (month == 6) {
                    startSyllabusDate.add(Calendar.MONTH, -3);
                } else if (month == 7) {
                    startSyllabusDate.add(Calendar.MONTH, -4);
                } else if (month == 8) {
                    startSyllabusDate.add(Calendar.MONTH, -5);
                } else if (month == 9) {
                    startSyllabusDate.add(Calendar.MONTH, -6);
                } else if (month == 10) {
                    startSyllabusDate.add(Calendar.MONTH, -7);
                } else if (month == 11) {
                    startSyllabusDate.add(Calendar.MONTH, -8);

                } else if (month == 12) {
                    startSyllabusDate.add(Calendar.MONTH, -9);
                }
                startSyllabusDate.add(Calendar.YEAR, -1);

                // The picker opens on cal, which is today's date until the user picks one.
                DatePickerDialog dialog = new DatePickerDialog(FundReceiveDetailsActivity.this, datePickerDataSet1, cal
                        .get(Calendar.YEAR), cal.get(Calendar.MONTH),
                        cal.get(Calendar.DAY_OF_MONTH));
                dialog.setTitle("Date");
                // The minimum date is set only when parseJson managed to parse the cheque date.
                if (iDate != null) {
                    dialog.getDatePicker().setMinDate(iDate);
                }
                DatePicker dp = dialog.getDatePicker();
                ApiHelper.showDatePicker(dp, dialog);
            }
        });

        annxImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // annxUrlName must be set before downloadFile, which uses it as the destination
                // file name.
                annxUrlName = getIntent().getStringExtra("AnnexureNumber") + ".pdf";
                downloadFile(annxDownloadUrl);


            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The submission is sent only when validate passes.
                boolean result = validate();
                if (result) {
                    handleSubmitButton();
                }
            }
        });

        init();
        capture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The progress dialog goes up before the permission check. It is dismissed on a
                // settings failure or when the user answers the prompt, and updateLocationUI
                // reuses it for the accuracy messages.
                progressDialog.setMessage("Please wait while capturing accuracy...");
                progressDialog.show();
                startLocationButtonClick();
            }
        });
    }

    /**
     * Starts a capture without an output URI, only if some activity can handle the intent, and
     * uses request code 50 as handlePhotoButton does.
     */
    public void openCamera() {
        imageFileName = "picture.jpg";
        Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (i.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(i, 50);
        }
    }

    /**
     * Refills the single alertDialog each time, dismissing it first if it is still showing.
     * setButton2 fills the negative slot with Capture and setButton fills the positive slot with
     * Try for more accuracy.
     */
    public void showDialog() {
        if (alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        alertDialog.setCancelable(false);
        alertDialog.setTitle(R.string.app_name);
        StringBuilder strBuilder = ApiHelper.newBuilder("Accuracy has reached");
        // The message is built by ApiHelper from the current fix and the given text pieces.
        ApiHelper.appendAccuracy(mCurrentLocation, strBuilder, "meters, do you want to capture?", alertDialog);

        alertDialog.setButton2("Capture", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, int which) {
                dialog.dismiss();

                // Common keeps the accepted coordinates and accuracy; handleSubmitButton reads
                // them from there later.
                Common.setLatitude(String.valueOf(mCurrentLocation.getLatitude()));
                Common.setLongitude(String.valueOf(mCurrentLocation.getLongitude()));
                Common.setAcc(String.valueOf(mCurrentLocation.getAccuracy()));


                // When the stored coordinates are present, the progress dialog closes, updates
                // stop and the photo flow begins; otherwise an alert reports that the coordinates
                // were not captured.
                if (Common.getLatitude() != null && Common.getLongitude() != null && String.valueOf(Common.getPermissibleAccuracyForPhoto()) != null) {
                    progressDialog.dismiss();
                    stopLocationButtonClick();

                    latitude = Common.getLatitude();
                    longitude = Common.getLongitude();
                    accuracy = Common.getAcc();

                    handlePhotoButton();


                } else {
                    AlertDialog.Builder builder = ApiHelper.prepareBuilder(new AlertDialog.Builder(FundReceiveDetailsActivity.this), false, R.string.app_name, "Geo Coordinates are not captured");
                    builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface alertDialog, int which) {
                            alertDialog.dismiss();
                        }
                    })
                            .show();

                }
                // Clearing the fix makes updateLocationUI ignore it until a new one arrives.
                mCurrentLocation = null;
            }
        });

        // Closes both dialogs and restarts the whole chain, so permissions and location settings
        // are checked again.
        alertDialog.setButton("Try for more accuracy", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, int which) {
                progressDialog.dismiss();
                dialog.dismiss();
                alertDialog.dismiss();
                startLocationButtonClick();
            }
        });
        alertDialog.show();

    }

    /**
     * Requests fine location and camera together, before any fix is taken. Updates start only when
     * both are granted. The two checks are independent, so with a permanent denial the app
     * settings page opens and updates do not start.
     */
    public void startLocationButtonClick() {
        Dexter.withActivity(FundReceiveDetailsActivity.this)
                .withPermissions(
                        Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA
                ).withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {
                if (report.isAnyPermissionPermanentlyDenied()) {
                    openSettings();
                }
                if (report.areAllPermissionsGranted()) {
                    mRequestingLocationUpdates = true;
                    startLocationUpdates();
                }
            }

            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                // Continues the request straight away without showing an explanation to the user.
                token.continuePermissionRequest();
            }

        }).withErrorListener(error -> {
        }).onSameThread().check();
    }

    public void stopLocationButtonClick() {
        // The flag is cleared before the updates are removed.
        mRequestingLocationUpdates = false;
        stopLocationUpdates();
    }

    @Override
    protected void onDestroy() {
        // Removing the callback here keeps location results from arriving after the activity is
        // destroyed.
        mFusedLocationClient.removeLocationUpdates(mLocationCallback);
        super.onDestroy();
    }

    public void stopLocationUpdates() {
        // Removal runs asynchronously, and the completion listener takes no action.
        mFusedLocationClient.removeLocationUpdates(mLocationCallback)
                .addOnCompleteListener(this, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                    }
                });
    }

    /**
     * Copies the annexure to Downloads/annxUrlName while updating a 0–100 progress bar, then opens
     * the file in a PDF viewer if the copy succeeded.
     */
    @SuppressLint("StaticFieldLeak")
    public class DownloadFileFromURL extends AsyncTask<String, Integer, String> {
        /**
         * Runs on the UI thread before the background work and shows a non-cancelable horizontal
         * bar scaled 0 to 100.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Asyncdialog1 = new ProgressDialog(FundReceiveDetailsActivity.this);
            Asyncdialog1.setMessage("Downloading file. Please wait...");
            Asyncdialog1.setIndeterminate(false);
            Asyncdialog1.setMax(100);
            Asyncdialog1.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            Asyncdialog1.setCancelable(false);
            Asyncdialog1.show();
        }

        /**
         * Reads the content length from one connection, then streams url.openStream() into
         * Downloads/annxUrlName in chunks of up to 40 KB. It returns null on success and the
         * exception text on any failure, which onPostExecute uses to decide what to do.
         */
        @Override
        protected String doInBackground(String... f_url) {
            int count;
            try {
                URL url = new URL(f_url[0]);
                URLConnection conection = url.openConnection();
                conection.connect();
                // getting file length
                int lenghtOfFile = conection.getContentLength();
                // input stream to read file - with 8k buffer
                try (InputStream input = new BufferedInputStream(url.openStream(), 8192)) {
                    // Output stream to write file
                    String PATH = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + annxUrlName;
                    cp = new fileCreate2();
                    cp.capture(FundReceiveDetailsActivity.this, annxUrlName);
                    File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + annxUrlName);
                    try (OutputStream output = new FileOutputStream(file.getAbsolutePath())) {
                        byte data[] = new byte[40 * 1024];
                        // total is a double, so total * 100 cannot overflow int: 3,000,000 bytes
                        // read of 6,000,000 publishes 50.
                        double total = 0;
                        while ((count = input.read(data)) != -1) {
                            total += count;
                            if (lenghtOfFile > 0) {
                                publishProgress((int) (total * 100 / lenghtOfFile));
                            }
                            output.write(data, 0, count);
                        }
                        output.flush();
                    }
                }
            } catch (Exception e) {
                // A non-null return value marks the failure for onPostExecute.
                return e.toString();
            }
            return null;
        }

        /**
         * Runs on the UI thread with the values from publishProgress; only the first value is
         * used.
         */
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            Asyncdialog1.setProgress(progress[0]);
        }

        @Override
        protected void onPostExecute(String unused) {
            Asyncdialog1.dismiss();
            if (unused != null) {
                AlertUser("Please try again...");
                return;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), annxUrlName);
            Uri apkURI = FileProvider.getUriForFile(FundReceiveDetailsActivity.this, "com.tcs.stms.provider", file);
            intent.setDataAndType(apkURI, "application/pdf");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(intent);
        }
    }
}
