/*
 * Captures a quality-control record for one school, identified by the launching intent's SchoolID
 * extra: three observations, remarks and two geotagged photos. The record can be saved locally as
 * a draft or posted to the server. Tapping either image view records the slot in imageState, asks
 * for location and camera permission, checks location settings and then streams high-accuracy
 * positions until one beats the permitted accuracy, when a dialog offers the capture. Capture
 * parks that position in Common and launches the camera into a FileProvider-backed file;
 * onActivityResult then rotates, scales and Base64-encodes the photo into the chosen slot together
 * with the parked coordinates. Save writes the slot fields and texts to MasterDB in a fixed
 * 13-item order that initialisingViews reads back by index, while submit sends them as JSON and,
 * on response code 200, deletes the local records.
 */
package com.tcs.stms.QualityControl;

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
import android.net.Uri;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.VolleyLog;

import app.util.ApiHelper;

import app.permission.qualitycontrol.QcDetailsErrorListener;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.common.api.ApiException;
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

/**
 * State is shared through fields. Each slot's Base64 image and coordinates are written by
 * onActivityResult or by the draft restore, and read by validate, the save handler and
 * handleSubmitButton. Common carries the latest position from showDialog to onActivityResult.
 */
public class QCDetailsCaptureScreen extends AppCompatActivity {

    private  int MAX_IMAGE_SIZE=20000;
    private ImageView image1,image2;
    public Uri outputFileUri;
    private Button submit, save;
    private ImageView backBtn;
    private EditText observation1,observation2,observation3,remarks;
    public Bitmap bitmap;
    /**
     * Target file for the camera's full-size output. It must still point at the file of the last
     * launch when onActivityResult runs, which is why onSaveInstanceState keeps its path.
     */
    public File file1;
    private String imageFileName;
    private String resultMsg;
    private static final int REQUEST_CHECK_SETTINGS = 100;
    private ProgressDialog progressDialog;
    private  FusedLocationProviderClient mFusedLocationClient;
    private  SettingsClient mSettingsClient;
    private LocationRequest mLocationRequest;
    private  LocationCallback mLocationCallback;
    private  LocationSettingsRequest mLocationSettingsRequest;
    private MasterDB masterDB;
    /**
     * Work rows for the school. handleSubmitButton reads columns 0, 2, 4 and 5 and needs at least
     * one row.
     */
    private ArrayList<ArrayList<String>> dataList;
    /**
     * Saved draft row for the school, in the order the save handler writes it: school ID, image
     * one with its latitude, longitude and accuracy, the same four for image two, then three
     * observations and the remarks.
     */
    private ArrayList<String> dataList1;

    /**
     * Selects which slot a capture fills. Only "first" (any case) targets image one, so any other
     * value, including the empty start value, targets image two.
     */
    private String imageState="";
    private TextView text;
    /**
     * Tracks whether location updates have been requested.
     */
    private Boolean mRequestingLocationUpdates=false;

    /**
     * Represents a geographical location.
     */
    private Location mCurrentLocation;

    /**
     * Time when the location was updated represented as a String.
     */
    private String mLastUpdateTime;

    /**
     * Per-slot payload: Base64 JPEG text plus latitude, longitude and accuracy as strings. They
     * stay null until a capture or a restored draft fills them, and validate checks only the two
     * image strings.
     */
    private String imageStringFormat1,latitude1,longitude1,accuracy1,imageStringFormat2,latitude2,longitude2,accuracy2;

    /**
     * Updates are requested every 10000 ms, and positions arriving faster than half that, 5000 ms,
     * are not delivered.
     */
    private static final long UPDATE_INTERVAL_IN_MILLISECONDS = 10000;
    private static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS = UPDATE_INTERVAL_IN_MILLISECONDS / 2;
    public static final int DEFAULT_RESULT_CODE = 0;

    /**
     * Returns free external storage as computed by ApiHelper.availableSpace from the block
     * statistics with a 1024 * 1024 divisor. It falls back to 0 when there is no external storage
     * directory or it has no path, and a result of 0 makes handlePhotoButton refuse the capture.
     */
    @TargetApi(18)
    public static long getFreeSpace() {
        long availSD_MB;
        if (Environment.getExternalStorageDirectory() != null) {
            if (Environment.getExternalStorageDirectory().getPath() == null)
                availSD_MB = 0;
            else {
                StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
                // getBlockSizeLong needs API 18, which the annotation on this method declares.
                availSD_MB = ApiHelper.availableSpace(stat, stat.getBlockSizeLong(), 1024 * 1024);
            }
        } else
            availSD_MB = 0;
        return availSD_MB;
    }

    /**
     * Prepares the output file for the current slot and launches the camera. It is called from the
     * Capture button in showDialog, after location updates have been stopped and the coordinates
     * parked in Common.
     */
    private void handlePhotoButton()
    {
        // The HHmmss pattern yields a six-digit time such as 143005 with no date part, so names
        // can repeat across days. An existing file is reused rather than recreated below.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HHmmss");
        String timeStamp = ApiHelper.formatNow(simpleDateFormat);
        if(imageState.equalsIgnoreCase("first")){
            imageFileName = ApiHelper.concat("JPEG_", timeStamp, "_Ixtevo1.jpg");
            // The preview is blanked before launching. If the capture is then cancelled, the view
            // stays empty while the slot's previous Base64 string is kept.
            image1.setImageBitmap(null);
        }else{
            imageFileName =ApiHelper.concat( "JPEG_", timeStamp ,"_Ixtevo2.jpg");
            image2.setImageBitmap(null);
        }
        DateFormat df = DateFormat.getDateTimeInstance();
        String date = df.format(new Date());
        Boolean isSDPresent = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if(isSDPresent) {
            long freespace = getFreeSpace();
            // Free space of 5 or less, in the units getFreeSpace returns, blocks the capture; for
            // example 5 shows the alert and 6 proceeds. The alert's OK button opens the storage
            // settings screen.
            if ((long) 5 >= freespace) {
                new AlertDialog.Builder(QCDetailsCaptureScreen.this).setCancelable(false).setMessage("Not enough space,delete some items and try again..").setNegativeButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        QCDetailsCaptureScreen.this.startActivityForResult(new Intent(Settings.ACTION_MEMORY_CARD_SETTINGS), 0);
                    }
                }).show();
            }else {
                // The photo goes to the public DCIM directory. The empty file is created first so
                // that FileProvider can build a content URI for it and the camera can write into
                // it.
                file1 = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), imageFileName);
                if(!file1.exists())
                {
                    try {
                        file1.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // The authority must match a FileProvider entry whose paths cover DCIM;
                // getUriForFile throws IllegalArgumentException otherwise, before the camera is
                // launched.
                outputFileUri = FileProvider.getUriForFile(QCDetailsCaptureScreen.this, "com.tcs.stms.provider", file1);

                Intent startCustomCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // EXTRA_OUTPUT makes the camera write the full-size image into file1 rather than
                // return a thumbnail. Request code 50 is the one onActivityResult checks.
                startCustomCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
                startCustomCameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivityForResult(startCustomCameraIntent, 50);
            }
        }else{
            // When external storage is not mounted, the same message is shown and OK only closes
            // it.
            new AlertDialog.Builder(QCDetailsCaptureScreen.this).setCancelable(false).setMessage("Not enough space,delete some items and try again..").setNegativeButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            }).show();
        }
    }

    /**
     * Builds the location objects once from onCreate. startLocationUpdates and stopLocationUpdates
     * reuse them, so removeLocationUpdates receives the same callback instance that was
     * registered.
     */
    private  void init(){
        mFusedLocationClient = new FusedLocationProviderClient(this);
        mSettingsClient = new SettingsClient(this);
        // kick off the process of building the LocationCallback, LocationRequest, and
        // LocationSettingsRequest objects.
        mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                // location is received
                mCurrentLocation = locationResult.getLastLocation();
                // Every position replaces the previous one and goes straight to updateLocationUI,
                // which decides whether the accuracy is good enough.
                mLastUpdateTime = DateFormat.getTimeInstance().format(new Date());
                updateLocationUI();
            }
        };
        mRequestingLocationUpdates = false;
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);
        mLocationRequest.setFastestInterval(FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS);
        // High accuracy is requested because the capture waits for the reported accuracy to fall
        // below the permitted threshold.
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        ArrayList<LocationRequest> locationRequestList = new ArrayList<>();
        if (mLocationRequest != null) locationRequestList.add(mLocationRequest);
        // Wrapping the request lets checkLocationSettings verify that the device settings can
        // satisfy this exact interval and priority.
        mLocationSettingsRequest = new LocationSettingsRequest.Builder().addAllLocationRequests(locationRequestList).build();
    }

    /**
     * Binds views, sets the role-dependent instruction label and loads the school's work rows.
     * When a draft exists, it refills every field from it. This must run before init and before
     * onCreate attaches listeners to these views.
     */
    private void initialisingViews() {
        observation1 =findViewById(R.id.observ1_et);
        observation2 =findViewById(R.id.observ2_et);
        observation3 =findViewById(R.id.observ3_et);
        remarks=findViewById(R.id.remarks_et);
        submit=findViewById(R.id.submit);
        save=findViewById(R.id.save);
        backBtn=findViewById(R.id.captureBack);
        text=findViewById(R.id.text);
        masterDB=new MasterDB(this);
        image1=findViewById(R.id.imageview);
        image2=findViewById(R.id.imageview1);

        // Roles are compared ignoring case. A role outside the listed ones leaves the label's
        // layout text unchanged.
        if(Common.getRole().equalsIgnoreCase("EE")){
            text.setText("Instructions given to DEE/AEE");
        }else if(Common.getRole().equalsIgnoreCase("DEE")){
            text.setText("Instructions given to AEE");
        }else if(Common.getRole().equalsIgnoreCase("AEE")||Common.getRole().equalsIgnoreCase("FE")) {
            text.setText("Instructions given to Head Master, Parents Committee, Workers");
        }else if(Common.getRole().equalsIgnoreCase("MEO")){
            text.setText("Instructions given to AEE, Head Master, Parents Committee, Workers");
        }
        dataList=new ArrayList<>();
        dataList1=new ArrayList<>();
        // The SchoolID extra is reused as the key for every MasterDB call in this screen.
        dataList=masterDB.getQCWorkDetails(getIntent().getStringExtra("SchoolID"));
        int number=masterDB.getQCImageCount(getIntent().getStringExtra("SchoolID"));
        // A restored draft fills both image strings, so validate treats the images as captured
        // whenever the stored strings are non-empty.
        if(number>0){
            dataList1=masterDB.getQCImageDetails(getIntent().getStringExtra("SchoolID"));
            if(dataList1.size()>0)
            {
                // Indices mirror the order of the list built by the save handler in onCreate; a
                // row with fewer than 13 entries throws here.
                image1.setImageBitmap(StringToBitMap(dataList1.get(1)));
                image2.setImageBitmap(StringToBitMap(dataList1.get(5)));
                observation1.setText(dataList1.get(9));
                observation2.setText(dataList1.get(10));
                observation3.setText(dataList1.get(11));
                remarks.setText(dataList1.get(12));
                latitude1= dataList1.get(2);
                longitude1= dataList1.get(3);
                accuracy1=dataList1.get(4);
                latitude2=dataList1.get(6);
                longitude2=dataList1.get(7);
                accuracy2=dataList1.get(8);
                imageStringFormat1=dataList1.get(1);
                imageStringFormat2=dataList1.get(5);
            }
        }
        // One progress dialog serves both the location wait and the network call. It is not
        // cancellable, so the user cannot dismiss it mid-wait.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait....");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Opens the settings page.
     */
    private void openSettings() {
        // Reached when a permission is permanently denied and can no longer be requested by
        // prompt; the user has to grant it on the app's details page.
        Intent intent =ApiHelper.newIntent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package",  "com.tcs.stms", null);
        intent.setData(uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Handles the submit response. Response_Code is compared as a string, so "200" leads to the
     * success dialog, and anything else, including a missing code, shows the Status text with only
     * the close button.
     */
    private void parseJsonData(String response){
        try {
            JSONObject jsonObject = new JSONObject(response);
            // An empty object such as {} shows nothing at all, and text that is not JSON lands in
            // the catch below.
            if (jsonObject.length() > 0) {
                resultMsg = jsonObject.optString("Status");
                String resultCode = jsonObject.optString("Response_Code");
                if (resultCode.equalsIgnoreCase("200")) {
                    Typeface tr = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    CustomAlert alert = new CustomAlert();
                    Dialog dialog = alert.showAlertDialog(QCDetailsCaptureScreen.this, tr, resultMsg);
                    ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
                    ImageView no = (ImageView) dialog.findViewById(R.id.no);
                    no.setVisibility(View.GONE);
                    yes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            // Only after the user confirms are the school's local image draft and
                            // QC record deleted. The school list is then started with CLEAR_TOP,
                            // which removes activities above an existing list instance, this one
                            // included.
                            dialog.dismiss();
                            masterDB.deleteQCImageRecord(getIntent().getStringExtra("SchoolID"));
                            masterDB.deleteQCrecord(getIntent().getStringExtra("SchoolID"));
                            Intent intent=new Intent(QCDetailsCaptureScreen.this,QCSchoolListActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                    });

                } else {
                    Typeface tr = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    CustomAlert alert = new CustomAlert();
                    Dialog dialog = alert.showAlertDialog(QCDetailsCaptureScreen.this, tr, resultMsg);
                    ImageView no = (ImageView) dialog.findViewById(R.id.no);
                    ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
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
            AlertUser("Something went wrong while establishing connection with server");
        }
    }

    /**
     * Builds a new bitmap of the whole source through the matrix from ApiHelper.rotationMatrix,
     * with filtering on. onActivityResult passes 90, 180 or 270, taken from the EXIF orientation.
     */
    public static Bitmap rotateImage(Bitmap src, float degree) {
        Matrix matrix = ApiHelper.rotationMatrix(degree);
        Bitmap bmp = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
        return bmp;
    }

    /**
     * Scales each axis on its own, so the aspect ratio is not kept. A 3000x4000 photo becomes
     * 600x840 with factors 0.2 and 0.21, while a 4000x3000 one is squeezed by 0.15 horizontally
     * and stretched by 0.28 vertically.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int wantedWidth, int wantedHeight) {
        Matrix m = new Matrix();
        m.setScale((float) wantedWidth / bitmap.getWidth(), (float) wantedHeight / bitmap.getHeight());
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, false);
    }

    /**
     * Requests location updates from the FusedLocationApi. Note: we don't call this unless location
     * runtime permission has been granted.
     */
    private void startLocationUpdates() {
        // Begin by checking if the device has the necessary location settings.
        Task<LocationSettingsResponse> task = mSettingsClient.checkLocationSettings(mLocationSettingsRequest);
        // This listener runs on the main thread, so Looper.myLooper() ties the updates to it. The
        // updateLocationUI call that follows does nothing while no position is held.
        task.addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            @SuppressLint("MissingPermission")
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback, Looper.myLooper());
                updateLocationUI();
            }
        });
        task.addOnFailureListener(this, new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // The cast assumes the settings task fails with an ApiException. The progress
                // dialog is closed first because no positions will follow.
                int statusCode = ((ApiException) e).getStatusCode();
                progressDialog.dismiss();
                switch (statusCode) {
                    // Location settings are not satisfied, but this can be fixed by showing the user a dialog.
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED: {
                        // Show the dialog by calling startResolutionForResult(), and check the result in onActivityResult().
                        try {
                            ResolvableApiException rae = (ResolvableApiException) e;
                            // Shows the system dialog to turn location on; its outcome is
                            // delivered to onActivityResult with request code 100.
                            rae.startResolutionForResult(QCDetailsCaptureScreen.this, REQUEST_CHECK_SETTINGS);
                        } catch (IntentSender.SendIntentException sie) {

                        }
                        break;
                    }
                    // Location settings are not satisfied. However, we have no way to fix the settings so we won't show the dialog.
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE: {
                        // Settings that cannot be resolved from a dialog are only reported. Other
                        // failure codes end silently once the progress dialog is closed.
                        String msg = "Location settings are inadequate, and cannot be fixed here. Fix in Settings.";
                        AlertUser(msg);
                    }
                }
            }
        });
    }

    /**
     * Shows the current accuracy and offers the capture once it is good enough.
     */
    private void updateLocationUI() {
        if (mCurrentLocation != null) {
            // Each position refreshes the waiting message; an accuracy of 35.0 is shown as 35.0
            // meters.
            String acc = Double.toString(mCurrentLocation.getAccuracy());
            progressDialog.setCancelable(false);
            ApiHelper.setProgressMessage("Please wait...accuracy is ", acc, " meters", progressDialog);
            progressDialog.show();
            // Only accuracy strictly below Common.getPermissibleAccuracyForPhoto opens the capture
            // dialog and stops updates. With a limit of 20, a reading of 20.0 keeps waiting while
            // 19.5 stops.
            if(mCurrentLocation.getAccuracy()<Common.getPermissibleAccuracyForPhoto()){
                showDialog();
                stopLocationButtonClick();
            }
        }
    }


    /**
     * Shows msg in the custom alert with only the close button visible. It is used for validation,
     * settings and network messages.
     */
    public void AlertUser(String msg){
        Typeface tr = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
        CustomAlert alert = new CustomAlert();
        final Dialog dialog = alert.showAlertDialog(QCDetailsCaptureScreen.this, tr, msg);
        ImageView no = (ImageView) dialog.findViewById(R.id.no);
        ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
        yes.setVisibility(View.GONE);
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Encodes at JPEG quality 100. Base64.DEFAULT wraps lines, and handleSubmitButton strips those
     * breaks from the request body.
     */
    public String BitMapToString(Bitmap bitmap){
        ByteArrayOutputStream baos=new  ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG,100, baos);
        byte [] b=baos.toByteArray();
        String temp= Base64.encodeToString(b, Base64.DEFAULT);
        return temp;
    }
    /**
     * Turns a stored Base64 string back into a bitmap for restoring draft images. Any exception,
     * such as malformed Base64, yields null, and bytes that are not an image also decode to null,
     * leaving the image view blank.
     */
    public  Bitmap StringToBitMap(String encodedString){
        try{
            byte [] encodeByte= Base64.decode(encodedString,Base64.DEFAULT);
            Bitmap bitmap= BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
            return bitmap;
        }catch(Exception e){
            e.getMessage();
            return null;
        }
    }


    /**
     * Base64.DEFAULT inserts a line break every 76 characters. Their escaped form is removed again
     * when the request body is built.
     */
    public  String encodeImage(byte[] imageByteArray) {
        return Base64.encodeToString(imageByteArray, Base64.DEFAULT);
    }


    /**
     * Posts the texts, both images with their coordinates and each work row's status to the
     * ValidateFEDetails service. validate must pass first, and the reply goes to parseJsonData.
     */
    public void handleSubmitButton (){
        progressDialog.setMessage("Please wait...");

        String url = ApiHelper.completeUrl(ApiHelper.startServiceUrl(progressDialog), "ValidateFEDetails");

        JSONObject jsonBody = new JSONObject();
        try{
            jsonBody.put("User_Name", Common.getUserName());
            jsonBody.put("Version", Common.getVersion());
            jsonBody.put("SCH_Phase", Common.getPhase());
            jsonBody.put("Module", "QCI Submission");
            jsonBody.put("UDISE_Code",getIntent().getStringExtra("SchoolID"));
            // The week start and end dates come from columns 4 and 5 of the first work row, so the
            // list must not be empty.
            jsonBody.put("WEEK_ST_DT",dataList.get(0).get(4));
            jsonBody.put("WEEK_ED_DT",dataList.get(0).get(5));
            jsonBody.put("DESIGNATION",Common.getRole());

            // QCISubmission is an array holding a single object. A null coordinate is left out
            // entirely, because put with a null value removes the key.
            JSONArray jsonArray=new JSONArray();
            JSONObject jsonObject=new JSONObject();
            jsonObject.put("OBSERVATION_1",observation1.getText().toString());
            jsonObject.put("OBSERVATION_2",observation2.getText().toString());
            jsonObject.put("OBSERVATION_3",observation3.getText().toString());
            jsonObject.put("INSTRUCTION_REMARKS",remarks.getText().toString());
            jsonObject.put("Image1",imageStringFormat1);
            jsonObject.put("Latitude1",latitude1);
            jsonObject.put("Longitude1",longitude1);
            jsonObject.put("Accuracy1",accuracy1);
            jsonObject.put("Image2",imageStringFormat2);
            jsonObject.put("Latitude2",latitude2);
            jsonObject.put("Longitude2",longitude2);
            jsonObject.put("Accuracy2",accuracy2);
            jsonArray.put(jsonObject);

            jsonBody.put("QCISubmission",jsonArray);
            JSONArray jsonArray1=new JSONArray();
            // Each work row adds one entry, pairing column 0 as WorkCode with column 2 as
            // WorkStatusID.
            for(int i=0;i<dataList.size();i++)
            {
                JSONObject jsonObject1=new JSONObject();
                jsonObject1.put("WorkCode",dataList.get(i).get(0));
                jsonObject1.put("WorkStatusID",dataList.get(i).get(2));
                jsonArray1.put(jsonObject1);
            }
            jsonBody.put("QCIWorkStatus", jsonArray1);


            // org.json writes / as \/ and a newline as \n. Undoing the first restores the Base64
            // slashes, and dropping the second removes the Base64.DEFAULT line breaks, along with
            // any line breaks typed into the observations or remarks.
            final String mRequestBody = jsonBody.toString().replace("\\/", "/").replace("\\n", "");
            ContextHelper.prepare(this);
            // Both callbacks close the progress dialog before reporting, so it does not stay up
            // after a reply or a network error.
            Request<String> stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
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
            }){

                @Override
                public byte[] getBody() throws AuthFailureError {
                    try {
                        // The prebuilt string is sent as UTF-8 bytes, matching the charset
                        // declared in the header and the content type below.
                        return mRequestBody == null ? null : mRequestBody.getBytes("utf-8");
                    } catch (UnsupportedEncodingException uee) {
                        VolleyLog.e("Unsupported Encoding while trying to get the bytes of %s using %s", mRequestBody, "utf-8");
                        return null;
                    }
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    return ApiHelper.singleHeader("Content-Type", "application/json; charset=utf-8");
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };

            // Uses a 20000 ms timeout with one retry. With backoff multiplier 1.0, Volley adds the
            // full timeout again for the retry, so the second attempt waits up to 40000 ms.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                    20000,
                    1,
                    1.0f
            ));
            // The shared queue from RequestSingleton runs the request off the main thread and
            // delivers both callbacks back on it.
            RequestSingleton.getInstance(this).addToRequestQueue(stringRequest);
        } catch (JSONException e) {
            // Only errors while building the JSON land here; the progress dialog is closed and a
            // fixed message is shown.
            progressDialog.dismiss();
            Typeface tr = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
            CustomAlert alert = new CustomAlert();
            final Dialog dialog = alert.showAlertDialog(QCDetailsCaptureScreen.this, tr, "Something went wrong while establishing connection with serverd");
            ImageView no = (ImageView) dialog.findViewById(R.id.no);
            ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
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
     * Acts only on request code 50 with RESULT_OK. A cancelled capture or any other code, such as
     * 100 from the location settings dialog, goes straight to super.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Bitmap bitmap;
        try{
            if (requestCode == 50 && resultCode == RESULT_OK) {
                // file1 is set by handlePhotoButton, or restored in onCreate after a recreation. If
                // it is null, the exception lands in the catch below and the user sees "Please try again...".
                if (file1.exists()) {

                    // The camera's file is decoded at full size and then turned upright from its
                    // EXIF orientation. Normal, mirrored or undefined (0) orientation leaves it as
                    // is.
                    bitmap= BitmapFactory.decodeFile(file1.getAbsolutePath());

                    android.media.ExifInterface exif = new android.media.ExifInterface(file1.getAbsolutePath());
                    int orientation = exif.getAttributeInt(android.media.ExifInterface.TAG_ORIENTATION, 0);
                    switch (orientation) {
                        case android.media.ExifInterface.ORIENTATION_ROTATE_90:
                            bitmap = rotateImage(bitmap, 90);
                            break;
                        case android.media.ExifInterface.ORIENTATION_ROTATE_180:
                            bitmap = rotateImage(bitmap, 180);
                            break;
                        case android.media.ExifInterface.ORIENTATION_ROTATE_270:
                            bitmap = rotateImage(bitmap, 270);
                            break;
                    }

                    // Every photo is forced to 600x840 whatever its shape. Scaling happens after
                    // rotation, so the target size applies to the upright image.
                    bitmap = scaleBitmap(bitmap,600, 840);

                    Calendar c = Calendar.getInstance();
                    SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyy");
                    // Because scaling always yields 600 wide and 840 high, this branch runs for
                    // every photo that reaches it.
                    if(bitmap.getWidth()<bitmap.getHeight()){

                        Canvas canvas = new Canvas(bitmap);
                        canvas.drawBitmap(bitmap, (float)0, (float)0, null);
                        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
                        Typeface tf_bold = paint.getTypeface();
                        paint.setTypeface(Typeface.create("Arial", Typeface.NORMAL));
                        paint.setARGB(255, 255, 255, 255);
                        Paint.FontMetrics fm = new Paint.FontMetrics();
                        Paint paint1 = new Paint(Paint.FILTER_BITMAP_FLAG);
                        paint1.setARGB(255, 255, 0, 0);
                        paint1.setTextAlign(Paint.Align.CENTER);
                        paint1.setTextSize((float)15);    // Text Size

                        paint1.setTextSize((float)15);

                        canvas.translate(bitmap.getHeight()/100.5f-2f, (float)bitmap.getHeight());
                        canvas.rotate((float)-90);
                        // The preview and the stored slot are picked by the same imageState that
                        // handlePhotoButton used, which onCreate restores after a recreation.
                        if(imageState.equalsIgnoreCase("first")){
                            image1.setImageDrawable(new BitmapDrawable(getResources(), bitmap ));
                        }else{
                            image2.setImageDrawable(new BitmapDrawable(getResources(), bitmap ));
                        }
                        // BitmapDrawable wraps the same bitmap, so the quality-100 JPEG below
                        // encodes exactly what the preview shows.
                        Bitmap bitmap1=new BitmapDrawable(getResources(), bitmap).getBitmap();
                        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
                        bitmap1.compress(Bitmap.CompressFormat.JPEG,100,outStream);
                        byte[] imageInByte =outStream.toByteArray();
                        // The coordinates parked in Common by showDialog, or restored in onCreate,
                        // become this slot's coordinates only now. A cancelled capture therefore
                        // leaves the slot's old coordinates untouched.
                        if(imageState.equalsIgnoreCase("first")){
                            imageStringFormat1=encodeImage(imageInByte);
                            latitude1=Common.getLatitude(); longitude1=Common.getLongitude();accuracy1=Common.getAcc();
                        }else{
                            imageStringFormat2=encodeImage(imageInByte);
                            latitude2=Common.getLatitude(); longitude2=Common.getLongitude();accuracy2=Common.getAcc();
                        }
                    }
                }
            }
        }catch(Exception e){
            // Any exception, including a missing or undecodable file, shows a generic retry
            // message. The slot fields are assigned last, so a failure before that leaves them as
            // they were.
            e.printStackTrace();
            new AlertDialog.Builder(QCDetailsCaptureScreen.this).setCancelable(false).setMessage("Please try again...").setNegativeButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).show();
        }

        // super runs after the local handling on every path, including the failure path.
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Order matters here. initialisingViews binds the views and the progress dialog, the reusable
     * capture dialog is created next, and init builds the location objects. Only then are saved
     * values restored and listeners attached.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qcdetails_capture_screen);
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.statusbar));
        initialisingViews();
        alertDialog =new AlertDialog.Builder(QCDetailsCaptureScreen.this).create();
        init();
        // A recreation while the camera is open brings back the target file, the slot and the
        // parked coordinates. This lets onActivityResult still store the photo with its location.
        if (savedInstanceState != null && savedInstanceState.getString("file1") != null) {
            file1 = new File(savedInstanceState.getString("file1"));
            imageState = savedInstanceState.getString("imageState", "");
            Common.setLatitude(savedInstanceState.getString("captureLatitude"));
            Common.setLongitude(savedInstanceState.getString("captureLongitude"));
            Common.setAcc(savedInstanceState.getString("captureAcc"));
        }

        // Either image view starts the permission, settings and location sequence. The slot is
        // recorded first because the rest of the flow reads it.
        image1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageState="first";
                startLocationButtonClick();
            }
        });
        image2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageState="second";
                startLocationButtonClick();
            }
        });
        // Submit and save both run validate first, so neither proceeds with an empty text field or
        // a missing image.
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(validate()){
                    handleSubmitButton();
                }
            }
        });
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(validate()){
                    // Thirteen entries, in the order initialisingViews reads back by index: school
                    // ID, image one with its three coordinate strings, the same for image two,
                    // then the three observations and the remarks.
                    ArrayList<String> alist=new ArrayList<String>();
                    alist.add(getIntent().getStringExtra("SchoolID"));
                    alist.add(imageStringFormat1);
                    alist.add(latitude1);
                    alist.add(longitude1);
                    alist.add(accuracy1);
                    alist.add(imageStringFormat2);
                    alist.add(latitude2);
                    alist.add(longitude2);
                    alist.add(accuracy2);
                    alist.add(observation1.getText().toString());
                    alist.add(observation2.getText().toString());
                    alist.add(observation3.getText().toString());
                    alist.add(remarks.getText().toString());
                    // A failed insert shows nothing. On success, confirming marks the school's
                    // work flag before returning to the school list.
                    if(masterDB.insertQCImageDetails(alist)){
                        Typeface tr = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                        CustomAlert alert = new CustomAlert();
                        final Dialog dialog = alert.showAlertDialog(QCDetailsCaptureScreen.this, tr, "Deatils saved successfully");
                        ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
                        ImageView no = (ImageView) dialog.findViewById(R.id.no);
                        no.setVisibility(View.GONE);
                        yes.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                masterDB.updateQCIWorkFlag(getIntent().getStringExtra("SchoolID"));
                                dialog.dismiss();
                                Intent intent=new Intent(QCDetailsCaptureScreen.this,QCSchoolListActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Starts a capture with request code 50 and no output URI, and only when some app can handle
     * the intent. It leaves file1 as it was.
     */
    public void openCamera() {
        imageFileName="picture.jpg";
        Intent camera_intent  = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (camera_intent.resolveActivity(getPackageManager()) != null)
            startActivityForResult(camera_intent, 50);
    }
    /**
     * One dialog instance is reused for every good position. It is dismissed before being
     * refilled, so a second reading never stacks a second copy.
     */
    public AlertDialog alertDialog;
    public void showDialog() {
        if (alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        alertDialog.setCancelable(false);
        alertDialog.setTitle(R.string.app_name);
        alertDialog.setMessage("Accuracy has reached" +mCurrentLocation.getAccuracy()+"meters, do you want to capture?");
        alertDialog.setButton2("Capture", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The fix is kept in Common before the camera opens. The slot's fields take it
                // only once the captured photo is stored in onActivityResult.
                Common.setLatitude(String.valueOf(mCurrentLocation.getLatitude()));
                Common.setLongitude(String.valueOf(mCurrentLocation.getLongitude()));
                Common.setAcc(String.valueOf(mCurrentLocation.getAccuracy()));
                // With the coordinates parked, location updates stop and the camera opens;
                // otherwise the user is told the coordinates were not captured.
                if (Common.getLatitude() != null && Common.getLongitude() != null && String.valueOf(Common.getPermissibleAccuracyForPhoto()) != null) {
                    progressDialog.dismiss();
                    stopLocationButtonClick();
                    handlePhotoButton();
                }else{
                    AlertDialog.Builder builder=new AlertDialog.Builder(QCDetailsCaptureScreen.this);
                    AlertDialog dialogBox= ApiHelper.prepareBuilder(builder, false, R.string.app_name, "Geo Coordinates are not captured")
                            .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).show();
                }
                // The position is cleared after either branch, so the next dialog shows a reading
                // received after this one.
                mCurrentLocation=null;
            }
        });
        // Retrying clears the current position and reruns the whole permission and settings flow.
        // That flow requests location updates again, which were stopped when this dialog opened.
        alertDialog.setButton("Try for more accuracy", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                progressDialog.dismiss();
                dialog.dismiss();
                alertDialog.dismiss();
                mCurrentLocation=null;
                startLocationButtonClick();
            }
        });
        alertDialog.show();
    }

    /**
     * Entry point of the capture flow, called from the image views and from the Try for more
     * accuracy button. onSameThread delivers Dexter's callbacks on the calling thread.
     */
    public void startLocationButtonClick() {
        // Requesting location and camera permissions using Dexter library
        Dexter.withActivity(this)
                .withPermissions(
                        android.Manifest.permission.ACCESS_FINE_LOCATION,
                        android.Manifest.permission.CAMERA)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        // A permanent denial of either permission opens the app's settings page,
                        // and full grant starts location updates. A denial that is not permanent
                        // ends the flow with nothing shown.
                        if (report.isAnyPermissionPermanentlyDenied()) {
                            openSettings();
                        }else if (report.areAllPermissionsGranted()) {
                            mRequestingLocationUpdates=true;
                            startLocationUpdates();
                        }
                    }
                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // The rationale step shows no explanation and continues straight to the
                        // system prompt.
                        token.continuePermissionRequest();
                    }
                }).withErrorListener(QcDetailsErrorListener.instance).onSameThread().check();
    }
    /**
     * Clears the requesting flag and removes the callback. It runs once a good position arrives
     * and again from the Capture button.
     */
    public void stopLocationButtonClick() {
        mRequestingLocationUpdates = false;
        stopLocationUpdates();
    }
    public void stopLocationUpdates() {
        // Removal uses the callback instance built in init, and the completion listener does
        // nothing.
        mFusedLocationClient.removeLocationUpdates(mLocationCallback).addOnCompleteListener(this, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {

            }
        });
    }

    /**
     * Saves the values onActivityResult needs if the activity is rebuilt while the camera app is
     * in front. The path is written only once handlePhotoButton has set file1, and onCreate
     * restores the rest only when that path is present.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (file1 != null) {
            outState.putString("file1", file1.getAbsolutePath());
        }
        outState.putString("imageState", imageState);
        outState.putString("captureLatitude", Common.getLatitude());
        outState.putString("captureLongitude", Common.getLongitude());
        outState.putString("captureAcc", Common.getAcc());
    }

    @Override
    protected void onDestroy() {
        // Removes the callback so that no position is delivered to a destroyed activity.
        mFusedLocationClient.removeLocationUpdates(mLocationCallback);
        super.onDestroy();
    }

    /**
     * Checks fields in a fixed order and reports only the first missing one; with every text
     * filled but no second photo, the message asks for image2. An image counts as present when its
     * Base64 string is non-empty, whether from a capture or a restored draft.
     */
    public boolean validate() {
        if(ApiHelper.textLength(observation1) < 0 || observation1.getText().toString() == null || ApiHelper.textEquals(observation1, "")){
            AlertUser("Please enter the observation1");
            return false;
        }else if(ApiHelper.textLength(observation2) < 0 || observation2.getText().toString() == null || ApiHelper.textEquals(observation2, "")){
            AlertUser("Please enter the observation2");
            return false;
        }else if(ApiHelper.textLength(observation3) < 0 || observation3.getText().toString() == null || ApiHelper.textEquals(observation3, "")){
            AlertUser("Please enter the observation3");
            return false;
        }else if(ApiHelper.textLength(remarks) < 0 || remarks.getText().toString() == null || ApiHelper.textEquals(remarks, "")){
            AlertUser("Please enter the remarks");
            return false;
        }else if((imageStringFormat1==null )|| (imageStringFormat1.length()==0)){
            AlertUser("Please capture the image1");
            return false;
        }else if((imageStringFormat2==null )|| (imageStringFormat2.length()==0)){
            AlertUser("Please capture the image2");
            return false;
        }else {
            return true;
        }
    }
}
