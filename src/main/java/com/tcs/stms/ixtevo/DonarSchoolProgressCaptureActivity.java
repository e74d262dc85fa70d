/*
 * Collects two geotagged photos of a donor school's progress and submits them with the school's
 * current stage. On start, one POST fetches the school code, stage id and stage text. Tapping
 * either image sets `imageState` to "first" or "second" and starts a chain: permission check,
 * location settings check, fused updates, an accuracy prompt, the camera, then the result handler.
 * That slot flag decides which coordinates, preview and Base64 string each step fills. Submit
 * posts both records to the same endpoint under a different module name once both image strings
 * exist.
 */
package com.tcs.stms.ixtevo;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import app.util.ApiHelper;

import app.ixtevo.listener.DonarProgressErrorListener;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.common.api.ApiException;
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
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import app.support.ContextHelper;

public class DonarSchoolProgressCaptureActivity extends AppCompatActivity {

    public static final int DEFAULT_STATE = 0;

    private ImageView image1,image2, backBtn;
    private Button submit;
    public File file1;
    public Uri outputFileUri;
    private ProgressDialog progressDialog;
    private int MAX_IMAGE_SIZE = 20000;
    public Bitmap bitmap;
    /**
     * `imageState` is "first" or "second" after an image tap and routes every later step to slot 1
     * or slot 2. The numbered strings hold each slot's Base64 JPEG and the latitude, longitude and
     * accuracy captured just before its photo.
     */
    private String imageFileName, imageStringFormat1, imageStringFormat2, imageState = "", latitude1, longitude1, accuracy1, latitude2, longitude2, accuracy2,resultMsg;
    /**
     * Rebuilt on each submit as two records in slot order, each holding image, latitude, longitude
     * and accuracy at indexes 0 to 3; `handleSubmitButton` reads them by those indexes.
     */
    private ArrayList<ArrayList<String>> dataList;

    /**
     * Constant used in the location settings dialog.
     */
    private static final int REQUEST_CHECK_SETTINGS = 100;
    /**
     * Single dialog instance created in `onCreate` and reused by every accuracy prompt.
     */
    public AlertDialog alertDialog;
    private Boolean mRequestingLocationUpdates = false;
    /**
     * Latest fix from the location callback; it is set to null after Capture or "Try for more
     * accuracy" so the next prompt waits for a fresh fix.
     */
    private Location mCurrentLocation;
    /**
     * Stage text, stage id and school code come from the download response; when several entries
     * arrive, the last one's values remain.
     */
    private String mLastUpdateTime, stageText, stageId, schoolId;
    private TextView statusText;

    // Fused location provider client.
    private FusedLocationProviderClient mFusedLocationClient;

    // Provides access to the Location Settings API.
    private SettingsClient mSettingsClient;

    // Stores parameters for requests to the FusedLocationProviderApi.
    private LocationRequest mLocationRequest;

    // Stores the types of location services the client is interested in using. Used for checking
// settings to determine if the device has optimal location settings.
    private LocationSettingsRequest mLocationSettingsRequest;

    // Callback for Location events.
    private LocationCallback mLocationCallback;

    /**
     * Updates are requested every 10 seconds but accepted as often as every 5 seconds.
     */
    private static final long UPDATE_INTERVAL_IN_MILLISECONDS = 10000;
    private static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS = 5000;

    /**
     * Posts the user, version and phase under the module "GET DONAR SCHOOLS PROGRESS" and hands
     * the JSON reply to `parseJson`, which fills the stage fields that submission later sends. Any
     * network or JSON failure shows a one-button error dialog instead.
     */
    private void downloadData() {
        String url = ApiHelper.buildUrl(new StringBuilder(), "ValidateFEDetails");
        JSONObject req = ApiHelper.createJsonObject(progressDialog);
        try {
            req.put("User_Name", Common.getUserName());
            req.put("Version", Common.getVersion());
            req.put("SCH_Phase", Common.getPhase());
            req.put("Module","GET DONAR SCHOOLS PROGRESS");
            final String mRequestBody = req.toString();
            ContextHelper.prepare(DonarSchoolProgressCaptureActivity.this);

            // The anonymous subclass sends the prepared JSON string as a UTF-8 body with a JSON
            // content type; Volley calls `getBody` and `getHeaders` when it dispatches the
            // request.
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // The progress dialog is dismissed before parsing so it closes even if
                            // parsing shows its own dialog or fails.
                            progressDialog.dismiss();
                            parseJson(response);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // The server error dialog keeps only the "yes" button, which just
                            // closes it, so the screen stays with no stage loaded.
                            progressDialog.dismiss();
                            Typeface type = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                            final Dialog dialog = new CustomAlert().showAlertDialog(
                                    DonarSchoolProgressCaptureActivity.this, type,
                                    getResources().getString(R.string.server_error));
                            final ImageView btn = (ImageView) dialog.findViewById(R.id.yes);
                            ImageView btnno = (ImageView) dialog.findViewById(R.id.no);
                            btnno.setVisibility(View.GONE);
                            btn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    dialog.dismiss();
                                }
                            });

                        }
                    }

            ) {
                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }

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
                public Map<String, String> getHeaders() throws AuthFailureError {
                    return ApiHelper.headers("Content-Type", "application/json; charset=utf-8");
                }
            };

            // Each attempt waits up to 20000 ms and is retried once with Volley's default backoff
            // multiplier.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RequestSingleton.getInstance(this).addToRequestQueue(stringRequest);
        } catch (JSONException e) {
            // Reached only if building the request JSON fails; the request is then never queued.
            e.printStackTrace();
            progressDialog.dismiss();
            Typeface type = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
            final Dialog dialog = new CustomAlert().showAlertDialog(
                    DonarSchoolProgressCaptureActivity.this, type,
                    getResources().getString(R.string.server_exception));
            final ImageView btn = (ImageView) dialog.findViewById(R.id.yes);
            ImageView btnno = (ImageView) dialog.findViewById(R.id.no);
            btnno.setVisibility(View.GONE);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
    }



    /**
     * Builds the location clients, the callback and a high-accuracy request with the 10 s and 5 s
     * intervals. It also builds the settings request that `startLocationUpdates` checks before
     * subscribing. It must run before any image tap, because that path uses all of these fields.
     */
    private void init() {
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        mSettingsClient = LocationServices.getSettingsClient(this);

        // Each delivered batch keeps only its last location and then re-evaluates accuracy through
        // `updateLocationUI`.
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

        mRequestingLocationUpdates = false;

        // The settings request is built from this same location request, so the settings check
        // tests exactly the priority that will be requested.
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);
        mLocationRequest.setFastestInterval(FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(mLocationRequest);
        mLocationSettingsRequest = builder.build();
    }

    /**
     * Looks up the views and configures the shared progress dialog as non-cancelable, so the user
     * cannot dismiss it while a request or location wait is running.
     */
    private void initialisingViews() {
        submit = (Button) findViewById(R.id.submit);
        backBtn = findViewById(R.id.captureBack);
        image1 = (ImageView) findViewById(R.id.imageview);
        image2 = (ImageView) findViewById(R.id.imageview1);
        statusText = (TextView) findViewById(R.id.tv_status);


        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...." );
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        //back button
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Opens the app details screen in the system settings.
     */
    private void openSettings() {
        // Opens this package's app details page in a new task, where a permanently denied
        // permission can be granted by hand.
        Intent intent = ApiHelper.newIntent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", "com.tcs.stms", null);
        intent.setData(uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Interprets the download reply by "Response_Code". A code of 200 loads the stage fields and
     * shows the stage text, 201 shows "Status" with a button that goes to `IxtevoListActivity`,
     * and any other code shows "Status" with a close button. An empty JSON object does nothing.
     */
    private void parseJson(String response) {


        JSONObject parentObject = null;
        JSONArray parentArray = null;
        JSONObject finalObject = null;
        // This method must parse the JSONObject
        try {
            parentObject = new JSONObject(response);
            if(parentObject.length() > 0){
                String result = parentObject.optString("Status");
                String responseCode = parentObject.optString("Response_Code");
                if(responseCode.equalsIgnoreCase("200")){
                    parentArray = parentObject.getJSONArray("DonorSchoolsProgressDetails");
                    // Every entry overwrites the same three fields, so with entries A then B the
                    // screen and the later submission use B's stage and school code.
                    for (int i = 0; i < parentArray.length(); i++) {
                        finalObject = parentArray.getJSONObject(i);
                        stageText = finalObject.optString("Stage");
                        stageId = finalObject.optString("Stage_ID");
                        schoolId = finalObject.optString("UDISE_Code");
                    }

                    statusText.setText(stageText);

                } else if(responseCode.equalsIgnoreCase("201")){
                    // In the 201 case only the "no" button is visible, and it opens the list
                    // screen before closing the dialog.
                    Typeface type = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    final Dialog dialog = new CustomAlert().showAlertDialog(
                            DonarSchoolProgressCaptureActivity.this, type, result);
                    final ImageView btn = (ImageView) dialog.findViewById(R.id.yes);
                    ImageView btnno = (ImageView) dialog.findViewById(R.id.no);
                    btn.setVisibility(View.GONE);
                    btnno.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(DonarSchoolProgressCaptureActivity.this,IxtevoListActivity.class);
                            startActivity(intent);
                            dialog.dismiss();
                        }
                    });
                } else{
                    // Any other code, including a missing one (which `optString` returns as an
                    // empty string), shows the server's status text with only a close button.
                    Typeface type = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    final Dialog dialog = new CustomAlert().showAlertDialog(
                            DonarSchoolProgressCaptureActivity.this, type, result);
                    ImageView btn = (ImageView) dialog.findViewById(R.id.yes);
                    ImageView btnno = (ImageView) dialog.findViewById(R.id.no);
                    btn.setVisibility(View.GONE);
                    btnno.setOnClickListener(new View.OnClickListener() {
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
     * Interprets the submission reply. A code of 200 shows the status message and, on confirm,
     * returns to `IxtevoListActivity`. Other codes show the message with a close button, leaving
     * the captured images in place for another try.
     */
    private void parseJsonData1(String response) {

        // This method must parse the JSONObject
        try {
            JSONObject obj = new JSONObject(response);
            if(obj.length() > 0){
                resultMsg = obj.optString("Status");
                String responseCode = obj.optString("Response_Code");
                if(responseCode.equalsIgnoreCase("200")){
                    Typeface type = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    final Dialog dialog = new CustomAlert().showAlertDialog(
                            DonarSchoolProgressCaptureActivity.this, type, resultMsg);
                    final ImageView btn = (ImageView) dialog.findViewById(R.id.yes);
                    ImageView btnno = (ImageView) dialog.findViewById(R.id.no);
                    btnno.setVisibility(View.GONE);
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            dialog.dismiss();

                            Intent intent = new Intent(DonarSchoolProgressCaptureActivity.this,IxtevoListActivity.class);
                            // `FLAG_ACTIVITY_CLEAR_TOP` returns to an existing list screen in the
                            // back stack and removes the activities above it, including this one.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);

                        }
                    });
                } else{
                    Typeface type = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    final Dialog dialog = new CustomAlert().showAlertDialog(
                            DonarSchoolProgressCaptureActivity.this, type, resultMsg);
                    ImageView btn = (ImageView) dialog.findViewById(R.id.yes);
                    ImageView btnno = (ImageView) dialog.findViewById(R.id.no);
                    btn.setVisibility(View.GONE);
                    btnno.setOnClickListener(new View.OnClickListener() {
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
     * Prepares a timestamped file in the public DCIM folder and launches the camera to write into
     * it through a `FileProvider` URI with request code 50. Free space must exceed 5 units as
     * reported by `getFreeSpace`, or an alert is shown and no camera starts.
     */
    private void handlePhotoButton() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HHmmss");
        String dateTime = ApiHelper.formatDate(simpleDateFormat);
        // The slot decides the file suffix and which preview is cleared. A capture at 14:05:09 in
        // slot 1 builds its name from "JPEG_", "140509" and "_Ixtevo1.jpg". Only the preview is
        // cleared here; the slot's earlier encoded string stays until a new capture replaces it.
        if (imageState.equalsIgnoreCase("first")) {
            imageFileName = ApiHelper.buildFileName("JPEG_", dateTime, "_Ixtevo1.jpg");
            image1.setImageBitmap(null);
        } else {
            imageFileName = ApiHelper.buildFileName("JPEG_", dateTime, "_Ixtevo2.jpg");
            image2.setImageBitmap(null);
        }


        String date = DateFormat.getDateTimeInstance().format(new Date());
        // Storage that is not mounted shows the same low-space message, but its OK button only
        // closes the alert.
        Boolean isSDPresent = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (isSDPresent == true) {

            long spaceToLook = 5;
            // Free space at or below 5 fails the check; for example, 5 or 0 shows the alert, and 6
            // continues.
            if (spaceToLook >= getFreeSpace()) {
                new AlertDialog.Builder(DonarSchoolProgressCaptureActivity.this)
                        .setCancelable(false)
                        .setMessage("Not enough space,delete some items and try again..")
                        .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface,
                                                int i) {
                                // OK opens the storage settings screen; onActivityResult ignores
                                // request code 0.
                                startActivityForResult(new Intent(
                                                Settings.ACTION_MEMORY_CARD_SETTINGS),
                                        0);
                            }
                        }).show();
            } else {
                file1 = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), imageFileName);
                if (!file1.exists()) {
                    try {
                        // An existing file with the same name is reused and overwritten by the
                        // camera; a creation failure aborts with a retry message.
                        file1.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                        AlertUser("Please try again...");
                        return;
                    }
                }
                // The authority string must match a provider declared in the manifest, or
                // `getUriForFile` throws.
                outputFileUri = FileProvider.getUriForFile(DonarSchoolProgressCaptureActivity.this,"com.tcs.stms.provider",file1);
                Intent takePictureIntent = new Intent(
                        MediaStore.ACTION_IMAGE_CAPTURE);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                        outputFileUri);
                // The read grant lets the camera app use the content URI; the camera then writes
                // the photo into `file1`, which onActivityResult reads back.
                takePictureIntent
                        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivityForResult(takePictureIntent,
                        50);

            }

        } else {
            new AlertDialog.Builder(DonarSchoolProgressCaptureActivity.this)
                    .setCancelable(false)
                    .setMessage("Not enough space,delete some items and try again..")
                    .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface,
                                            int i) {

                        }
                    }).show();
        }
    }


    /**
     * Returns free space on primary external storage, using 1024 * 1024 as the unit passed to
     * `ApiHelper.freeSpaceInUnit`.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static long getFreeSpace() {
        long released_space = 0;
        // When no storage path is available the result stays 0, which makes `handlePhotoButton`'s
        // `5 >= 0` test show the low-space alert.
        if (Environment.getExternalStorageDirectory() != null && Environment.getExternalStorageDirectory().getPath() != null) {
            StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
            released_space = ApiHelper.freeSpaceInUnit(stat, stat.getBlockSizeLong(), 1024 * 1024);
        }
        return released_space;
    }

    /**
     * Returns a new bitmap rotated by `angle` about the matrix from `ApiHelper`, with filtering on
     * for smoother edges.
     */
    public static Bitmap rotateImage(Bitmap source, float angle) {
        Matrix matrix = ApiHelper.rotationMatrix(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source
                .getHeight(), matrix, true);
    }

    /**
     * Stretches to exactly `newWidth` by `newHeight` with independent x and y factors, so the
     * aspect ratio is not kept. For a 3000 × 4000 photo scaled to 600 × 840, the factors are 0.2
     * and 0.21.
     */
    public static Bitmap scaleBitmap(Bitmap bm, int newWidth, int newHeight) {
        int width = bm.getWidth();
        int height = bm.getHeight();

        //calculating scaling factor..
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;

        // createMatrix for manipulation
        Matrix matrix = ApiHelper.scaleMatrix(scaleWidth, scaleHeight);

        // Filtering is off, so scaling picks pixels without smoothing.
        Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);

        return resizedBitmap;
    }

    /**
     * Handles only a successful camera result for request code 50 whose file exists. The photo is
     * decoded from `file1`, turned upright from its EXIF orientation and scaled to 600 × 840. It
     * is then shown in the current slot's preview and stored as a Base64 JPEG string for
     * submission. Any exception, including a decode or EXIF read failure, shows a "Please try
     * again" alert and leaves the slot's previous string unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            if (requestCode == 50 && resultCode == RESULT_OK && file1.exists()) {

                // The camera wrote straight into `file1` through EXTRA_OUTPUT, so the full-size
                // image is read from disk rather than from the `data` intent.
                Bitmap bitmap = BitmapFactory.decodeFile(file1.getAbsolutePath());
                ExifInterface ei = new ExifInterface(file1.getAbsolutePath());
                int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);

                // Only 90, 180 and 270 degree tags are corrected; flips, undefined and normal
                // orientations leave the bitmap as decoded.
                switch (orientation) {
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

                // Every photo becomes 600 × 840, whatever its original shape, so landscape shots
                // are squeezed into portrait.
                Bitmap resultbitmap = scaleBitmap(bitmap, 600, 840);


                Calendar timeDate = Calendar.getInstance();
                final SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyy");

                // Preview and encoding happen only inside this portrait test; the 600 × 840 target
                // is taller than it is wide, so the scaled bitmap satisfies it.
                if (resultbitmap.getWidth() < resultbitmap.getHeight()) {
                    Canvas c = new Canvas(resultbitmap);
                    c.drawBitmap(resultbitmap, 0, 0, null);
                    Paint black = new Paint(Paint.FILTER_BITMAP_FLAG);
                    Typeface tfa = black.getTypeface();
                    black.setTypeface(Typeface.create("Arial", Typeface.NORMAL));
                    black.setARGB(255, 255, 255, 255);
                    Paint.FontMetrics fmf = new Paint.FontMetrics();
                    Paint white = new Paint(Paint.FILTER_BITMAP_FLAG);
                    white.setARGB(255, 255, 0, 0);
                    white.setTextAlign(Paint.Align.CENTER);


                    white.setTextSize(15);
                    white.setTextSize(15);
                    c.translate((resultbitmap.getHeight() / Float.valueOf("100.5")) - 2, resultbitmap.getHeight());
                    c.rotate(-90);

                    // The slot set by the tapped image decides which preview shows the result and
                    // which string receives it.
                    if (imageState.equalsIgnoreCase("first")) {
                        image1.setImageDrawable(new BitmapDrawable(getResources(), resultbitmap));
                    } else {
                        image2.setImageDrawable(new BitmapDrawable(getResources(), resultbitmap));
                    }
                    BitmapDrawable drawable = new BitmapDrawable(getResources(), resultbitmap);

                    Bitmap bt = drawable.getBitmap();
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    // Quality 100 JPEG of the 600 × 840 bitmap; the encoded bytes go into the JSON
                    // body later, so this size drives the upload size.
                    bt.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                    byte[] byte_arr = stream.toByteArray();
                    if (imageState.equalsIgnoreCase("first")) {
                        imageStringFormat1 = encodeImage(byte_arr);
                    } else {
                        imageStringFormat2 = encodeImage(byte_arr);
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            new AlertDialog.Builder(DonarSchoolProgressCaptureActivity.this)
                    .setCancelable(false)
                    .setMessage("Please try again...")
                    .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface,
                                            int i) {
                            dialogInterface.dismiss();
                        }
                    }).show();

        }

        // The superclass call runs for every request code, including the settings resolution code
        // and code 0.
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * Window setup, then views, then the stage download, then location setup and listeners.
     * `initialisingViews` must come before `downloadData`, because the request uses
     * `progressDialog` and its reply writes `statusText`.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_donor_school_progress_capture);
        Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(this.getResources().getColor(R.color.statusbar));

        initialisingViews();
        downloadData();

        // Created once here; `showDialog` repeatedly resets the title, message and buttons on this
        // instance.
        alertDialog = new AlertDialog.Builder(this).create();
        init();

        // Each image tap records its slot before the location flow starts, because the later
        // accuracy, camera and result steps all read `imageState`.
        image1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imageState = "first";



                progressDialog.setMessage("Please wait while capturing accuracy...");
                progressDialog.show();
                startLocationButtonClick();




            }
        });

        image2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imageState = "second";


                progressDialog.setMessage("Please wait while capturing accuracy...");
                progressDialog.show();


                startLocationButtonClick();






            }
        });

        // Submit proceeds only when both Base64 images exist; the coordinates are sent as stored,
        // including null if a slot never reached Capture.
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validate()) {
                    // A new list on every submit means a second attempt sends two records, not
                    // four.
                    dataList = new ArrayList<>();

                    ArrayList<String> record1 = new ArrayList();
                    record1.add(imageStringFormat1);
                    record1.add(latitude1);
                    record1.add(longitude1);
                    record1.add(accuracy1);
                    dataList.add(record1);


                    ArrayList<String> record2 = new ArrayList();
                    record2.add(imageStringFormat2);
                    record2.add(latitude2);
                    record2.add(longitude2);
                    record2.add(accuracy2);
                    dataList.add(record2);




                    handleSubmitButton();
                }
            }
        });
    }

    /**
     * `Base64.DEFAULT` breaks the output into lines, which the submit body later strips out of the
     * JSON text.
     */
    public String encodeImage(byte[] imageByteArray) {
        return Base64.encodeToString(imageByteArray, Base64.DEFAULT);
    }

    /**
     * Launches the capture intent with code 50 but no output URI, and only when some app can
     * handle it. onActivityResult still reads from whatever `file1` currently points to.
     */
    public void openCamera() {
        imageFileName = "picture.jpg";
        Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (imageCaptureIntent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(imageCaptureIntent, 50);
        }
    }

    /**
     * Shows the reusable accuracy prompt with the current fix's accuracy. "Capture" stores the
     * coordinates and opens the camera; "Try for more accuracy" restarts the whole location flow.
     * It must run while `mCurrentLocation` is non-null, because both the message and the Capture
     * handler read it.
     */
    public void showDialog(){
        // A prompt already on screen is closed first, so repeated calls only ever show one copy.
        if (alertDialog.isShowing())
            alertDialog.dismiss();
        alertDialog.setCancelable(false);
        alertDialog.setTitle(R.string.app_name);
        ApiHelper.setDialogMessage(mCurrentLocation,ApiHelper.newBuilderWith("Accuracy has reached"),"meters, do you want to capture?", alertDialog);

        // On this deprecated `AlertDialog` API, `setButton2` fills the negative button and
        // `setButton` the positive one.
        alertDialog.setButton2("Capture", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The fix is copied into `Common` first and read back from there into the slot's
                // fields, so the slot stores whatever `Common` returns.
                Common.setLatitude(String.valueOf(mCurrentLocation.getLatitude()));
                Common.setLongitude(String.valueOf(mCurrentLocation.getLongitude()));
                Common.setAcc(String.valueOf(mCurrentLocation.getAccuracy()));

                if(Common.getLatitude() != null && Common.getLongitude() != null && String.valueOf(Common.getPermissibleAccuracyForPhoto()) != null) {
                    progressDialog.dismiss();
                    stopLocationButtonClick();

                    // The slot chosen at tap time decides whether these coordinates pair with
                    // image 1 or image 2 in the submitted records.
                    if (imageState.equalsIgnoreCase("first")) {

                        latitude1 = Common.getLatitude();
                        longitude1 = Common.getLongitude();
                        accuracy1 = Common.getAcc();
                    } else {
                        latitude2 = Common.getLatitude();
                        longitude2 = Common.getLongitude();
                        accuracy2 = Common.getAcc();
                    }
                    // The camera starts only after location updates are stopped and the
                    // coordinates are saved, so each photo is paired with the fix the user
                    // accepted.
                    handlePhotoButton();

                }else{
                    ApiHelper.prepareDialogBuilder(new AlertDialog.Builder(DonarSchoolProgressCaptureActivity.this),
                            false, R.string.app_name, "Geo Coordinates are not captured")
                            .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialogInterface,int i) {
                                    dialogInterface.dismiss();
                                }
                            }).show();

                }
                // Clearing the fix makes the next tap wait for a new location rather than reuse
                // this one.
                mCurrentLocation = null;

            }
        });


        // Both dialogs are dismissed and the fix is cleared before restarting, so
        // `updateLocationUI` stays silent until a new location arrives.
        alertDialog.setButton("Try for more accuracy", new DialogInterface.OnClickListener() {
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
     * Builds the submission JSON under the module "DONAR SCHOOLS PROGRESS SUBMISSION" with the
     * school code and one photo object per `dataList` record. Each photo object carries the single
     * stage id from the download. The JSON is posted to the same endpoint as the download, and the
     * reply goes to `parseJsonData1`.
     */
    public void handleSubmitButton() {
        progressDialog.setMessage("Please wait...");


        StringBuilder sb = ApiHelper.createUrlBuilder(progressDialog);
        String par = ApiHelper.buildUrl(sb, "ValidateFEDetails");
        JSONObject req = new JSONObject();
        try {

            req.put("User_Name", Common.getUserName());
            req.put("Version", Common.getVersion());
            req.put("SCH_Phase", Common.getPhase());
            req.put("Module", "DONAR SCHOOLS PROGRESS SUBMISSION");
            // `schoolId` and `stageId` are null if the download never succeeded; `JSONObject.put`
            // with a null value removes the key rather than storing it.
            req.put("UDISE_Code",schoolId);
            JSONArray donarPhotosDetails = new JSONArray();

            // Record order is preserved, so the array's first object is image 1 and its
            // coordinates.
            for (int i = 0; i < dataList.size(); i++) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("Image", dataList.get(i).get(0));
                jsonObject.put("Latitude", dataList.get(i).get(1));
                jsonObject.put("Longitude", dataList.get(i).get(2));
                jsonObject.put("Accuracy", dataList.get(i).get(3));
                jsonObject.put("Stage_ID",stageId);

                donarPhotosDetails.put(jsonObject);
            }

            req.put("DonorSchoolsProgressDetails", donarPhotosDetails);

            // `org.json` escapes "/" as "\/" and the Base64 line breaks as "\n". The first replace
            // turns "\/" back into "/", and the second deletes every two-character "\n" sequence,
            // so each image arrives as one unbroken Base64 string.
            final String mRequestBody = req.toString()
                    .replace("\\/", "/").replace("\\n", "");
            ContextHelper.prepare(DonarSchoolProgressCaptureActivity.this);

            StringRequest stringRequest = new StringRequest(Request.Method.POST, par, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    progressDialog.dismiss();
                    parseJsonData1(response);
                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network failure shows a generic message and keeps the captured data, so
                    // submit can be pressed again.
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
                        return mRequestBody == null ? null : mRequestBody.getBytes("utf-8");
                    } catch (UnsupportedEncodingException uee) {
                        VolleyLog.e("Unsupported Encoding while trying to get the bytes of %s using %s", mRequestBody, "utf-8");
                        return null;
                    }
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    return ApiHelper.headers("Content-Type", "application/json; charset=utf-8");
                }
            };

            // Same policy as the download: 20000 ms per attempt and one retry.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RequestSingleton.getInstance(this).addToRequestQueue(stringRequest);

        } catch (JSONException e) {
            // Reached only if assembling the JSON fails; the request is not queued.
            progressDialog.dismiss();
            Typeface type = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
            final Dialog dialog = new CustomAlert().showAlertDialog(
                    DonarSchoolProgressCaptureActivity.this, type,"Something went wrong while establishing connection with serverd");
            ImageView btn = (ImageView) dialog.findViewById(R.id.yes);
            ImageView btnno = (ImageView) dialog.findViewById(R.id.no);
            btn.setVisibility(View.GONE);
            btnno.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            e.printStackTrace();
        }
    }

    /**
     * Asks for fine location and camera together through Dexter on the calling thread. Location
     * updates start only when both are granted. Any denial closes the waiting dialog, and a
     * permanent denial also opens the app settings page.
     */
    public void startLocationButtonClick() {
        // Requesting location and camera permissions using Dexter library
        Dexter.withActivity(this)
                .withPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        // A permanently denied permission sends the user to the app's settings
                        // page. If a permission is denied but not permanently, the waiting dialog
                        // is closed and nothing further happens here.
                        if (!report.areAllPermissionsGranted()) progressDialog.dismiss();
                        // A permanent denial is checked before the all-granted case, so it always
                        // leads to the settings page.
                        if (report.isAnyPermissionPermanentlyDenied()) {
                            openSettings();
                        } else if (report.areAllPermissionsGranted()) {
                            mRequestingLocationUpdates = true;
                            startLocationUpdates();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // The request simply continues, without a rationale dialog in between.
                        token.continuePermissionRequest();
                    }
                }).
                withErrorListener(DonarProgressErrorListener.INSTANCE)
                .onSameThread()
                .check();
    }

    /**
     * Removing location updates
     */
    public void stopLocationButtonClick() {
        mRequestingLocationUpdates = false;
        stopLocationUpdates();
    }

    /**
     * Starting location updates
     * Check whether location settings are satisfied and then
     * location updates will be requested
     */
    private void startLocationUpdates() {
        // Location updates start only after the settings check succeeds; they are delivered on the
        // calling thread's looper to the callback built in `init`. The immediate
        // `updateLocationUI` call shows the prompt at once if a fix is still held from before, and
        // otherwise does nothing.
        mSettingsClient
                .checkLocationSettings(mLocationSettingsRequest)
                .addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
                    @SuppressLint("MissingPermission")
                    @Override
                    public void onSuccess(LocationSettingsResponse locationSettingsResponse) {

                        mFusedLocationClient.requestLocationUpdates(mLocationRequest,
                                mLocationCallback, Looper.myLooper());

                        updateLocationUI();
                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        // Settings failures from this API arrive as `ApiException`, whose status
                        // code chooses the branch; every failure closes the waiting dialog first.
                        int statusCode = ((ApiException) e).getStatusCode();
                        progressDialog.dismiss();
                        switch (statusCode) {
                            // The system resolution dialog reports back with code 100, which
                            // onActivityResult does not act on, so the user must tap the image
                            // again afterwards.
                            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                try {
                                    // Show the dialog by calling startResolutionForResult().
                                    ResolvableApiException rae = (ResolvableApiException) e;
                                    rae.startResolutionForResult(DonarSchoolProgressCaptureActivity.this, REQUEST_CHECK_SETTINGS);
                                } catch (IntentSender.SendIntentException sie) {

                                }
                                break;
                            // Status codes other than these two only close the waiting dialog.
                            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                                AlertUser("Location settings are inadequate, and cannot be " +
                                        "fixed here. Fix in Settings.");
                        }


                    }
                });
    }

    /**
     * Stopping location updates
     */
    public void stopLocationUpdates() {
        // Removing location updates
        mFusedLocationClient
                .removeLocationUpdates(mLocationCallback)
                .addOnCompleteListener(this, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {

                    }
                });
    }

    /**
     * Shows the current accuracy in the progress dialog. When a fix is strictly better than
     * `Common.getPermissibleAccuracyForPhoto()`, it opens the capture prompt and stops updates.
     * For example, with a limit of 10, a reading of 12.5 keeps waiting and a reading of 8.0
     * prompts. A null fix does nothing.
     */
    private void updateLocationUI() {
        if (mCurrentLocation != null) {

            String tmp1 = Double.toString(mCurrentLocation.getAccuracy());
            progressDialog.setCancelable(false);
            ApiHelper.setAccuracyMessage("Please wait...accuracy is ",tmp1," meters",progressDialog);
            progressDialog.show();
            if (mCurrentLocation.getAccuracy() < Common.getPermissibleAccuracyForPhoto()) {
                showDialog();
                stopLocationButtonClick();

            }

        }
    }

    /**
     * Shared one-button alert: the "yes" button is hidden and "no" only closes the dialog.
     */
    public void AlertUser(String mag) {

        Typeface type = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
        final Dialog dialog = new CustomAlert().showAlertDialog(
                DonarSchoolProgressCaptureActivity.this, type, mag);
        ImageView btn = (ImageView) dialog.findViewById(R.id.yes);
        ImageView btnno = (ImageView) dialog.findViewById(R.id.no);
        btn.setVisibility(View.GONE);
        btnno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Checks slot 1 before slot 2 and alerts only for the first missing image; coordinates are not
     * checked here.
     */
    public boolean validate() {
        if (imageStringFormat1 == null || imageStringFormat1.length() == 0) {
            AlertUser("Please capture the image1");
            return false;
        } else if (imageStringFormat2 == null || imageStringFormat2.length() == 0) {
            AlertUser("Please capture the image2");
            return false;
        }  else {
            return true;
        }
    }



    /**
     * Same encoding as the capture path: quality 100 JPEG, then Base64 with the `DEFAULT` flags.
     */
    public String BitMapToString(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] arr = baos.toByteArray();
        String result = Base64.encodeToString(arr, Base64.DEFAULT);
        return result;
    }


}
