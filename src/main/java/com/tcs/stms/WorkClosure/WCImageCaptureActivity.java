/*
 * Captures up to three geotagged photos for one work item, keeps them as Base64 rows in imageData,
 * and either saves them through MasterDB or posts them to the server. Tapping the add button runs
 * a chain: Dexter asks for location and camera permission, the location settings are checked,
 * fused location updates feed updateLocationUI until accuracy falls below the limit from Common,
 * and showDialog then appends a pending row holding the coordinates and launches the camera under
 * request code 50. onActivityResult rotates the photo by its EXIF orientation, scales it, encodes
 * it into the pending row and advances i, the count of finished rows. When a capture is abandoned,
 * dropPendingRow trims imageData back to i. Submit needs three rows and sends them as JSON through
 * Volley, and a 200 reply, once confirmed, marks the work closed locally.
 */
package com.tcs.stms.WorkClosure;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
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
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.StatFs;
import android.provider.Settings;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import com.android.volley.AuthFailureError;
import com.android.volley.VolleyError;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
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
import com.tcs.stms.ixtevo.IxtevoListActivity;
import com.tcs.stms.socialAudit.ImagesCaptureActivity;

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

public class WCImageCaptureActivity extends AppCompatActivity {
    private ImageView addImage,captureImageBack;
    private MasterDB masterDb;
    /**
     * Count of imageData rows that already hold a photo, and also the index of the pending row
     * that the next camera result fills. initializeViews starts it at the number of stored rows.
     * onActivityResult raises it by one per accepted photo, and the add button stops at 3.
     */
    private int i = 0;
    private String imageStr = "";
    private ProgressDialog progressDialog;
    /**
     * Evaluates to 0. rotateImage and scaleBitmap pass it as the x and y origin to createBitmap,
     * so the whole source bitmap is used.
     */
    public static final int ZERO_VALUE = (0 | 0);
    private static final String TAG = ImagesCaptureActivity.class.getSimpleName();
    /**
     * Copied back from Common once a capture is confirmed in showDialog, then written into columns
     * 2 to 4 of the new row.
     */
    private String latitude,longitude,accuracy;
    public AlertDialog alertDialog;
    private ProgressDialog Asyncdialog;
    private Button submitWC,saveWC;
    private GridView imageGrid;
    /**
     * Destination file for the camera, set by handlePhotoButton before launch. onActivityResult
     * decodes and reads EXIF from this same file when request 50 returns.
     */
    public File file1;
    public Uri outputFileUri;
    private String imageFileName,imageStringFormat,url;
    private Dialog dialog;
    /**
     * Read from the intent extra and passed as the key to MasterDB reads and writes. Index 0 is
     * sent as UDISE_Code, and index 2 is sent as WorkCode and passed to updateWorkClosure.
     */
    private ArrayList<String>workDetails;
    private ArrayList<String> images=new ArrayList<>();
    // each row: photo label, Base64 image, latitude, longitude, accuracy
    private ArrayList<ArrayList<String>> imageData=new ArrayList<>();

    // free space on external storage in megabytes
    @TargetApi(18)
    public static long getFreeSpace() {
        long av_space;
        if (Environment.getExternalStorageDirectory() != null && Environment.getExternalStorageDirectory().getPath() != null) {
            StatFs localStatFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
            // Free bytes are available blocks times block size, divided by 1048576 to give
            // megabytes. Example: 2,621,440 blocks of 4096 bytes is 10,737,418,240 bytes, or 10240
            // MB. Integer division truncates, so less than 1 MB free reports 0.
            av_space = (localStatFs.getAvailableBlocksLong() * localStatFs.getBlockSizeLong()) / 1048576;
        } else {
            av_space = 0;
        }
        return av_space;
    }

    /**
     * Removes every row at index i or later, which are the rows showDialog appended for photos
     * that never arrived. Example: with i = 1 and two rows, one row is removed and one remains.
     * When the size already equals i, nothing happens.
     */
    private void dropPendingRow() {
        while (imageData.size() > i) {
            imageData.remove(imageData.size() - 1);
        }
    }

    private void handlePhotoButton() {
        this.imageFileName = "";
        // The name carries only hour, minute and second. A file that already has this name in DCIM
        // is reused as the target rather than created again.
        this.imageFileName = "JPEG_" + new SimpleDateFormat("HHmmss").format(new Date()) + "_Ixtevo.jpg";
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

            Long bytesAvailable = getFreeSpace();
            // At 5 MB or less the pending row is discarded and the user is sent to storage
            // settings under request code 0. onActivityResult ignores that code because it is
            // neither 100 nor 50.
            if (bytesAvailable <= 5){
                dropPendingRow();
                new AlertDialog.Builder(this).setCancelable(false).setMessage("Not enough space,delete some items and try again..").setNegativeButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        startActivityForResult(new Intent(Settings.ACTION_MEMORY_CARD_SETTINGS), 0);
                    }
                }).show();
            }else{
                // Photos are written into the shared public DCIM directory, not into app-private
                // storage.
                this.file1 = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), imageFileName);

                if (file1.exists() == false) {
                    try {
                        file1.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // The authority string has to match the FileProvider declared for the app. The
                // content URI goes under the "output" extra, which the camera app reads as its
                // destination, so the full-size image lands in file1 and is not returned as a
                // thumbnail.
                Uri uri = FileProvider.getUriForFile(this, "com.tcs.stms.provider", file1);
                this.outputFileUri = uri;
                Intent iView = new Intent("android.media.action.IMAGE_CAPTURE");
                iView.putExtra("output", this.outputFileUri);
                iView.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // Request code 50 is the one onActivityResult treats as a camera result.
                startActivityForResult(iView, 50);
            }

        } else {
            // When external storage is not mounted, the pending row is discarded and only an alert
            // is shown; no settings screen is opened.
            dropPendingRow();
            new AlertDialog.Builder(this).setCancelable(false).setMessage("Not enough space,delete some items and try again..").setNegativeButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int i) {
                }
            }).show();
        }
    }

    private static final long UPDATE_INTERVAL_IN_MILLISECONDS = 10000;

    /**
     * Updates are asked for every 10000 ms and accepted no faster than every 5000 ms.
     */
    private static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS = UPDATE_INTERVAL_IN_MILLISECONDS / 2;

    /**
     * Request code for the system dialog that resolves location settings. It shares
     * onActivityResult with the camera's code 50.
     */
    private static final int REQUEST_CHECK_SETTINGS = 100;

    private FusedLocationProviderClient mFusedLocationClient;

    private SettingsClient mSettingsClient;

    private LocationRequest mLocationRequest;

    private LocationSettingsRequest mLocationSettingsRequest;

    private LocationCallback mLocationCallback;

    private Location mCurrentLocation;

    private Boolean mRequestingLocationUpdates;

    private String mLastUpdateTime;

    /**
     * Builds the location objects that startLocationUpdates needs, so it has to run before the
     * first add tap; initializeViews calls it last. Each location result stores the last fix and
     * its time, then calls updateLocationUI, which decides whether to prompt for capture. One
     * high-accuracy request is wrapped into the settings request used by checkLocationSettings.
     */
    private void init() {
        mFusedLocationClient = new FusedLocationProviderClient(this);
        mSettingsClient = new SettingsClient(this);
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
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        ArrayList<LocationRequest> request = new ArrayList<>();
        if (mLocationRequest != null)
            request.add(mLocationRequest);
        mLocationSettingsRequest = new LocationSettingsRequest.Builder().addAllLocationRequests(request).build();
    }

    private void initializeViews() {
        masterDb=new MasterDB(this);
        imageGrid=(GridView)findViewById(R.id.imageGridWC);
        addImage=(ImageView)findViewById(R.id.addImageWC);
        submitWC=(Button)findViewById(R.id.submitWC);
        saveWC=(Button)findViewById(R.id.saveWC);

        captureImageBack=(ImageView)findViewById(R.id.captureImageBackWC);
        captureImageBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        progressDialog=new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        Asyncdialog = new ProgressDialog(this);
        Asyncdialog.setMessage("Please wait...");
        Asyncdialog.setCancelable(false);
        Asyncdialog.setCanceledOnTouchOutside(false);

        alertDialog = new AlertDialog.Builder(this).create();

        // Unchecked cast of the serialized extra. The list is used as a key to MasterDB and by
        // position in hitService and parseJson.
        workDetails= (ArrayList<String>) getIntent().getSerializableExtra("workDetails");

        // Stored rows for this work item are loaded so that earlier saved photos reappear. Setting
        // i to their count makes new captures continue after them. Example: two stored rows give i
        // = 2, so only one more photo is allowed.
        ArrayList<ArrayList<String>> dataset = masterDb.getImageDataWC(workDetails);
        i = dataset.size();
        if (dataset.size() > 0) {
            // imageData is filled from a second read, so it is a different list from dataset. The
            // thumbnail strings in images are taken from column 1 of dataset.
            imageData = masterDb.getImageDataWC(workDetails);
            images = new ArrayList<String>();
            for (int j = 0; j < dataset.size(); j++) {
                images.add(dataset.get(j).get(1));
            }
            // The grid adapter is only attached when stored rows exist; otherwise the grid stays
            // empty until the first photo arrives.
            imageGrid.setAdapter(new ImageAdapterWC(this));
        }
        init();
    }

    /**
     * Opens this app's system details page so the user can grant permissions that were permanently
     * denied. It is reached from onPermissionsChecked. The package name is fixed in the string,
     * not read from the context.
     */
    private void openSettings() {
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        Uri uri = Uri.fromParts("package", "com.tcs.stms", null);
        intent.setData(uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void parseJson(String response) {
        try {
            JSONObject jsonObject=new JSONObject(response);
            // An empty JSON object shows nothing. Malformed JSON is logged and reported to the user.
            if (jsonObject.length()>0) {
                String message=jsonObject.optString("Status");
                String Response_Code=jsonObject.optString("Response_Code");

                // Response_Code is compared as text. On "200" the Status message is shown with
                // only the yes button. Tapping it records closure "Y" for workDetails index 2 and
                // returns to IxtevoListActivity, with CLEAR_TOP dropping the activities above it.
                // Any other code shows the message with only the no button, which just dismisses.
                if (Response_Code.equalsIgnoreCase("200")){
                    Typeface typeface= Typeface.createFromAsset(getAssets(),"fonts/times.ttf");
                    final Dialog dialog=new CustomAlert().showAlertDialog(this,typeface,message);
                    final ImageView yesImg=(ImageView)dialog.findViewById(R.id.yes);
                    ImageView noImg=(ImageView) dialog.findViewById(R.id.no);

                    noImg.setVisibility(View.GONE);

                    yesImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            if (masterDb.updateWorkClosure("Y",workDetails.get(2))) {
                                Intent intent = new Intent(WCImageCaptureActivity.this, IxtevoListActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            }
                            else {
                                // When the local update returns false, the user stays on this
                                // screen. The server has already accepted the data by this point.
                                Alert("Please try again");
                            }
                        }
                    });
                }
                else {
                    Typeface typeface= Typeface.createFromAsset(getAssets(),"fonts/times.ttf");
                    final Dialog dialog=new CustomAlert().showAlertDialog(this,typeface,message);
                    final ImageView yesImg=(ImageView)dialog.findViewById(R.id.yes);
                    yesImg.setVisibility(View.GONE);
                    ImageView noImg=(ImageView) dialog.findViewById(R.id.no);
                    noImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                }
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
            Alert(getResources().getString(R.string.server_exception));
        }
    }

    /**
     * Shared single-button message dialog. The no button is hidden and the yes button only
     * dismisses.
     */
    public void Alert(String msg)
    {
        Typeface typeface=Typeface.createFromAsset(getAssets(),"fonts/times.ttf");
        final Dialog dialog=new CustomAlert().showAlertDialog(WCImageCaptureActivity.this,typeface,msg);
        final ImageView yesImg=(ImageView)dialog.findViewById(R.id.yes);
        ImageView noImg=(ImageView) dialog.findViewById(R.id.no);
        noImg.setVisibility(View.GONE);
        yesImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    public String encodeImage(byte[] imageByteArray){
        // Base64.DEFAULT wraps lines every 76 characters. StringToBitMap decodes with the same
        // flag.
        return Base64.encodeToString(imageByteArray, Base64.DEFAULT);
    }

    /**
     * Builds one JSON body from the session in Common and workDetails index 0. It adds one object
     * per imageData row: column 0 becomes ImagePath, 1 becomes Image, and 2 to 4 become the
     * coordinates, each tagged with workDetails index 2. Both the Module text and the array key
     * change between the HM role and any other role. The body is posted through the shared Volley
     * queue, and parseJson handles the reply.
     */
    public void hitService() {
        if (isConnectedToInternet()){
            url=Common.getUrl()+"ValidateFEDetails";
            // Both response listeners dismiss this dialog before reacting, so it covers the whole
            // round trip.
            Asyncdialog.show();
            final JSONObject jsonPostData=new JSONObject();
            try {
                JSONArray array=new JSONArray();
                jsonPostData.put("User_Name",Common.getUserName());
                jsonPostData.put("Version", Common.getVersion());
                jsonPostData.put("SCH_Phase",Common.getPhase());
                jsonPostData.put("UDISE_Code",workDetails.get(0));

                if (Common.getRole().equalsIgnoreCase("HM")){
                    jsonPostData.put("Module","WORK CLOSURE HM SUBMISSION");
                }
                else {
                    jsonPostData.put("Module","WORK CLOSURE FE SUBMISSION");
                }

                for (int j=0;j<imageData.size();j++){
                    JSONObject jsonData=new JSONObject();
                    jsonData.put("ImagePath",imageData.get(j).get(0));
                    jsonData.put("Latitude",imageData.get(j).get(2));
                    jsonData.put("Longitude",imageData.get(j).get(3));
                    jsonData.put("Accuracy",imageData.get(j).get(4));
                    jsonData.put("WorkCode",workDetails.get(2));
                    jsonData.put("Image",imageData.get(j).get(1));

                    array.put(jsonData);
                }

                if (Common.getRole().equalsIgnoreCase("HM")) {
                    jsonPostData.put("WORKCLOSUREHMSubmission", array);
                }
                else {
                    jsonPostData.put("WORKCLOSUREFESubmission", array);
                }
                final String mRequestBody = jsonPostData.toString();

                ContextHelper.prepare(this);

                StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Asyncdialog.dismiss();
                        parseJson(response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Asyncdialog.dismiss();
                        Typeface typeface= Typeface.createFromAsset(getAssets(),"fonts/times.ttf");
                        dialog=new CustomAlert().showAlertDialog(WCImageCaptureActivity.this,typeface,"Server Error");
                        ImageView yesImg=(ImageView)dialog.findViewById(R.id.yes);
                        ImageView noImg=(ImageView) dialog.findViewById(R.id.no);
                        noImg.setVisibility(View.GONE);

                        yesImg.setOnClickListener(new View.OnClickListener() {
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
                            // The body is the JSON text as UTF-8 bytes. Together with the JSON
                            // content type below, Volley sends raw JSON instead of form
                            // parameters.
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

                // Each attempt times out at 20000 ms and one retry is allowed. With a backoff of
                // 1.0, Volley's timeout grows by itself: 20000 + 20000 × 1.0 = 40000 ms for the
                // retry.
                stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                        20000,
                        1,
                        1.0f));
                RequestSingleton.getInstance(this).addToRequestQueue(stringRequest);

            }
            catch (JSONException e){
                e.printStackTrace();
            }
        }
        else {
            // Offline path. The dialog had not been shown on this path, so dismissing it only
            // guards the state.
            Asyncdialog.dismiss();
            new AlertDialog.Builder(this).setCancelable(false).setTitle(R.string.app_name).setMessage("Please Turn On Internet and try again").setNegativeButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).show();
        }
    }

    /**
     * Reports true when there is an active network that is connected or still connecting. It does
     * not check that the server can be reached.
     */
    public boolean isConnectedToInternet() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    @Override
    public void onActivityResult(int zero, int requestCode, Intent intent) {
        int orientation;
        try {
            // zero holds the request code given to startActivityForResult, and requestCode holds
            // the result code. An accepted settings resolution (REQUEST_CHECK_SETTINGS, 100) starts
            // the location updates; the camera's 50 is handled below.
            if (zero == REQUEST_CHECK_SETTINGS && requestCode == Activity.RESULT_OK) {
                startLocationUpdates();
            }
            if (zero == 50) {
                if (requestCode != Activity.RESULT_OK) {
                    // A cancelled or failed capture discards the pending row that showDialog
                    // added, so i again equals the number of rows.
                    dropPendingRow();
                } else {
                    if (file1.exists()) {
                        String path = file1.getAbsolutePath();
                        Bitmap photo = BitmapFactory.decodeFile(path);


                        ExifInterface exif = new ExifInterface(file1.getAbsolutePath());
                        // EXIF orientation values 6, 3 and 8 mean the sensor image must be turned
                        // 90, 180 and 270 degrees clockwise to stand upright. Any other value,
                        // including a missing tag read as 0, leaves the bitmap as it is.
                        orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);

                        switch (orientation) {
                            case 6:

                                photo = rotateImage(photo, 90);

                                break;
                            case 3:

                                photo = rotateImage(photo, 180);

                                break;
                            case 8:

                                photo = rotateImage(photo, 270);

                                break;
                            default:
                                break;
                        }
                        // Stretched to exactly 600 by 840 whatever its aspect ratio. The result is
                        // taller than it is wide, which the portrait check below expects.
                        final Bitmap newBitmap = scaleBitmap(photo, 600, 840);
                        Calendar c = Calendar.getInstance();
                        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyy");

                        if (newBitmap.getWidth() < newBitmap.getHeight()) {
                            Canvas cs = new Canvas(newBitmap);
                            cs.drawBitmap(newBitmap, 0f, 0f, null);
                            Paint textPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
                            textPaint.getTypeface();
                            textPaint.setTypeface(Typeface.create("Arial", Typeface.NORMAL));
                            textPaint.setARGB(255, 255, 255, 255);
                            Paint.FontMetrics fontMetrics = new Paint.FontMetrics();
                            Paint textPaint2 = new Paint(Paint.FILTER_BITMAP_FLAG);
                            textPaint2.setARGB(255, 255, 0, 0);
                            textPaint2.setTextAlign(Paint.Align.CENTER);
                            textPaint2.setTextSize(15);
                            textPaint2.setTextSize(15);
                            cs.translate((newBitmap.getHeight() / (float) 100.5) - 2, newBitmap.getHeight());
                            cs.rotate(-90);
                            // The bitmap is compressed as JPEG at quality 100 and then
                            // Base64-encoded. The encoded text replaces the empty image column of
                            // the pending row.
                            BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), newBitmap);

                            Bitmap bmp = bitmapDrawable.getBitmap();
                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                            bmp.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                            byte[] byteArray = stream.toByteArray();
                            imageStringFormat = encodeImage(byteArray);
                            // The label follows the row index: 0, 1 and 2 become First, Second and
                            // Third Photo. Example: with two saved photos, i = 2, so the new row
                            // is labelled "Third Photo" and i becomes 3, after which the add
                            // button refuses more. The pending row must already exist at index i;
                            // otherwise the exception goes to the catch below.
                            if(i==0) {
                                imageData.get(i).set(0,"First Photo");
                            }else if(i==1){
                                imageData.get(i).set(0,"Second Photo");

                            }else if(i==2){
                                imageData.get(i).set(0,"Third Photo");
                            }
                            imageData.get(i).set(1,imageStringFormat);
                            i++;
                            imageGrid.setAdapter(new ImageAdapterWC(this));

                        }
                    }
                }
            }
        }
        catch (Exception e){
            e.printStackTrace();
            // Any exception in result handling, such as an EXIF read error or a missing row, ends
            // in this generic retry alert.
            new AlertDialog.Builder(this).setCancelable(false).setMessage("Please try again...").setNegativeButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).show();
        }
        super.onActivityResult(zero, requestCode, intent);
    }

    /**
     * After the default finish, the work list is reopened with the same SchoolId extra. CLEAR_TOP
     * reuses an existing list instance in the back stack.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent=new Intent(getApplicationContext(),WorkClosureListActivity.class);
        intent.putExtra("SchoolId", getIntent().getStringExtra("SchoolId"));
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_w_c_image_capture);

        initializeViews();

        addImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starting from zero finished photos, both lists are replaced. This discards
                // leftover rows, such as pending rows from abandoned attempts, before a new
                // capture.
                if (i==0){
                    images=new ArrayList<>();
                    imageData=new ArrayList<>();
                }
                // Below three photos, the progress dialog stays up through the permission and
                // location steps until updateLocationUI or a failure dismisses it.
                if(i<3) {
                    progressDialog.show();
                    progressDialog.setMessage("Please wait .. ");
                    progressDialog.setCancelable(false);
                    progressDialog.setMessage("Please wait while capturing accuracy...");
                    progressDialog.show();
                    startLocationButtonClick();
                } else {
                    Alert("Maximum of 3 photos can be captured");
                }
            }
        });

        submitWC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submission is only offered when the list holds three rows. Otherwise a reminder
                // is shown and nothing is sent.
                if (imageData.size()==3) {
                    Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    final Dialog dialog = new CustomAlert().showAlertDialog(WCImageCaptureActivity.this, typeface, "Do you want to submit?");
                    final ImageView yesImg = (ImageView) dialog.findViewById(R.id.yes);
                    final ImageView noImg = (ImageView) dialog.findViewById(R.id.no);

                    yesImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            hitService();
                        }
                    });

                    noImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                }
                else {
                    Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    final Dialog dialog = new CustomAlert().showAlertDialog(WCImageCaptureActivity.this, typeface, "Please capture three images before you proceed");
                    final ImageView yesImg = (ImageView) dialog.findViewById(R.id.yes);
                    ImageView noImg = (ImageView) dialog.findViewById(R.id.no);
                    noImg.setVisibility(View.GONE);

                    yesImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                }
            }
        });

        saveWC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving needs at least one row. addImagesWC stores the rows under workDetails,
                // and on success the user is taken back to the work list with the SchoolId carried
                // over.
                if (imageData.size()>0){
                    if (masterDb.addImagesWC(workDetails,imageData)){
                        Typeface typeface=Typeface.createFromAsset(getAssets(),"fonts/times.ttf");
                        final Dialog dialog=new CustomAlert().showAlertDialog(WCImageCaptureActivity.this,typeface,"Data saved successfully");
                        final ImageView yesImg=(ImageView)dialog.findViewById(R.id.yes);
                        ImageView noImg=(ImageView) dialog.findViewById(R.id.no);
                        noImg.setVisibility(View.GONE);

                        yesImg.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                Intent intent=new Intent(WCImageCaptureActivity.this,WorkClosureListActivity.class);
                                intent.putExtra("SchoolId",getIntent().getStringExtra("SchoolId"));
                                startActivity(intent);
                            }
                        });
                    }
                    else {
                        Typeface typeface=Typeface.createFromAsset(getAssets(),"fonts/times.ttf");
                        final Dialog dialog=new CustomAlert().showAlertDialog(WCImageCaptureActivity.this,typeface,"Data saving failed");
                        final ImageView yesImg=(ImageView)dialog.findViewById(R.id.yes);
                        ImageView noImg=(ImageView) dialog.findViewById(R.id.no);
                        noImg.setVisibility(View.GONE);

                        yesImg.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                    }
                }
                else {
                    Alert("Please capture atleast one image before clicking on SAVE");
                }
            }
        });
    }

    /**
     * Launches a capture intent under request code 50, only if some app can handle it. No output
     * URI is attached and file1 is not changed here.
     */
    public void openCamera() {
        imageFileName = "picture.jpg";
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, 50);
        }
    }

    /**
     * Reads the outer imageData directly, so each row is one grid cell. A new adapter is set after
     * each change to refresh the grid.
     */
    public class ImageAdapterWC extends BaseAdapter {
        private LayoutInflater inflater = null;
        public Context context;

        public ImageAdapterWC(WCImageCaptureActivity wcImageCaptureActivityContext) {
            this.context = wcImageCaptureActivityContext;
            this.inflater = (LayoutInflater) this.context.getSystemService(LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Decodes the Base64 text and then the JPEG bytes. It returns null if decoding throws, and
         * BitmapFactory also returns null for bytes it cannot read.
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

        @Override
        public int getCount() {
            return imageData.size();
        }

        @Override
        public Object getItem(int position) {
            return imageData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return (long) position;
        }

        @Override
        @SuppressLint("ViewHolder")
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh cell is inflated on every call and convertView is never reused, which the
            // SuppressLint annotation above covers.
            Holder holder = new Holder();
            View gridview_userlist = this.inflater.inflate(R.layout.menu_layout2, null);

            holder.img = (ImageView) gridview_userlist.findViewById(R.id.imageView1);
            holder.delete = (ImageView) gridview_userlist.findViewById(R.id.delete);

            // Rows whose image column is still the "" literal placed by showDialog are drawn
            // without a bitmap.
            if (imageData.get(position).get(1) != "") {
                holder.img.setImageBitmap(StringToBitMap(imageData.get(position).get(1)));
            }

            return gridview_userlist;
        }


        public class Holder {
            public ImageView delete;
            public ImageView img;

            public Holder() {
            }
        }
    }

    /**
     * Rotates the whole source into a new filtered bitmap. For 90 or 270 degrees the width and
     * height swap; for example, 3000×4000 becomes 4000×3000.
     */
    public static Bitmap rotateImage(Bitmap src, float degree) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);

        Bitmap bmp = Bitmap.createBitmap(src, ZERO_VALUE, ZERO_VALUE, src.getWidth(), src.getHeight(), matrix, true);
        return bmp;
    }

    /**
     * The x and y factors are computed separately, so the aspect ratio is not kept. Example:
     * 3000×4000 to 600×840 gives scaleX 0.2 and scaleY 0.21. Filtering is off.
     */
    public static Bitmap scaleBitmap(Bitmap bitmapToScale, int newWidth, int newHeight) {
        int width = bitmapToScale.getWidth();
        int height = bitmapToScale.getHeight();
        float scaleX = newWidth / (float) width;
        float scaleY = newHeight / (float) height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleX, scaleY);
        Bitmap scaledBitmap = Bitmap.createBitmap(bitmapToScale, ZERO_VALUE, ZERO_VALUE, width, height, matrix, false);
        return scaledBitmap;
    }

    /**
     * Entry point of the capture chain. It asks for fine location and camera together, and
     * onSameThread delivers the result on the calling thread. A rationale request is answered by
     * simply continuing, and permission errors are ignored.
     */
    public void startLocationButtonClick() {
        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.CAMERA
                ).withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {

                // Once a permission is permanently denied, the system no longer asks, so the app's
                // settings page is opened instead. If some permission is denied but not
                // permanently, only the progress dialog is closed.
                if (!report.areAllPermissionsGranted()) {
                    progressDialog.dismiss();
                }
                if (report.isAnyPermissionPermanentlyDenied()) {
                    openSettings();
                }
                else if (report.areAllPermissionsGranted()) {
                    mRequestingLocationUpdates = true;
                    startLocationUpdates();
                }
            }

            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                // Continuing here shows the system prompt again without an explanation screen.
                token.continuePermissionRequest();
            }
        }).withErrorListener(error -> { })
                .onSameThread()
                .check();
    }

    /**
     * Called once accuracy is good enough, or once a capture is confirmed, so the phone stops
     * collecting fixes while the camera is open.
     */
    public void stopLocationButtonClick() {
        mRequestingLocationUpdates = false;
        stopLocationUpdates();
    }

    /**
     * Checks the location settings first. On success, updates start on the current thread's looper
     * and updateLocationUI runs at once on whatever fix is already held. On failure, the progress
     * dialog closes. A resolvable failure opens the system dialog under code 100, and
     * onActivityResult restarts updates if the user accepts it. When settings cannot be changed,
     * only an alert is shown.
     */
    private void startLocationUpdates() {
        Task<LocationSettingsResponse> task = mSettingsClient.checkLocationSettings(mLocationSettingsRequest);

        task.addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
            @SuppressLint("MissingPermission")
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback, Looper.myLooper());
                updateLocationUI();
            }
        });
        task.addOnFailureListener(this, new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // The failure is read as an ApiException to get its location settings status code.
                int statusCode = ((ApiException) e).getStatusCode();
                progressDialog.dismiss();
                switch (statusCode) {
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        try {
                            ResolvableApiException rae = (ResolvableApiException) e;
                            rae.startResolutionForResult(WCImageCaptureActivity.this, REQUEST_CHECK_SETTINGS);
                        } catch (IntentSender.SendIntentException sie) {
                        }
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        String errorMessage = "Location settings are inadequate, and cannot be fixed here. Fix in Settings.";
                        Alert(errorMessage);
                }
            }
        });
    }

    public void stopLocationUpdates() {
        mFusedLocationClient.removeLocationUpdates(mLocationCallback)
                .addOnCompleteListener(this, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Removing the callback here stops results from reaching updateLocationUI after the screen
        // is destroyed.
        mFusedLocationClient.removeLocationUpdates(mLocationCallback);
        super.onDestroy();
    }

    /**
     * Each fix re-shows the progress dialog with its accuracy in meters. Once accuracy is below
     * the limit from Common, it asks to capture and stops updates. Example: with a limit of 10, a
     * fix of 14.0 shows "accuracy is 14.0 meters" and keeps waiting, while a fix of 8.5 opens
     * showDialog.
     */
    private void updateLocationUI() {
        if (mCurrentLocation != null) {
            progressDialog.dismiss();
            String acc = Double.toString(mCurrentLocation.getAccuracy());
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Please wait...accuracy is " + acc + " meters");
            progressDialog.show();
            if (mCurrentLocation.getAccuracy() < Common.getPermissibleAccuracyForPhoto()) {
                progressDialog.dismiss();
                showDialog();
                stopLocationButtonClick();
            }
        }
    }

    /**
     * Reuses the one alertDialog field, dismissing it first if it is showing. setButton2 fills the
     * negative slot with Capture, and setButton fills the positive slot with the retry choice.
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
                // The fix is stored in Common and read back, and the local fields take the values
                // Common returns.
                Common.setLatitude(String.valueOf(mCurrentLocation.getLatitude()));
                Common.setLongitude(String.valueOf(mCurrentLocation.getLongitude()));
                Common.setAcc(String.valueOf(mCurrentLocation.getAccuracy()));
                if (Common.getLatitude() != null && Common.getLongitude() != null && (String.valueOf(Common.getPermissibleAccuracyForPhoto()) != null)) {
                    progressDialog.dismiss();
                    stopLocationButtonClick();

                    latitude= Common.getLatitude();
                    longitude= Common.getLongitude();
                    accuracy= Common.getAcc();

                    // The new row has an empty label and image, plus the coordinates.
                    // onActivityResult fills columns 0 and 1 later, or dropPendingRow removes the
                    // row if the photo never arrives.
                    ArrayList<String> row = new ArrayList<>();
                    row.add("");
                    row.add("");
                    row.add(latitude);
                    row.add(longitude);
                    row.add(accuracy);

                    imageData.add(row);
                    handlePhotoButton();
                }
                else {
                    new AlertDialog.Builder(WCImageCaptureActivity.this).setCancelable(false).setTitle(R.string.app_name).setMessage("Geo Coordinates are not captured")
                            .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).show();
                }

                // Clearing the fix makes the next capture wait for a new location before it can be
                // prompted.
                mCurrentLocation = null;
            }
        });
        alertDialog.setButton("Try for more accuracy", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                progressDialog.dismiss();
                d.dismiss();
                alertDialog.dismiss();

                // Updates were stopped when this prompt opened, so the whole permission and
                // location chain runs again to get a closer fix.
                startLocationButtonClick();
            }
        });
        alertDialog.show();
    }
}
