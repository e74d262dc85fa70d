/*
 * Collects up to four geotagged photos for an inspection and submits them together with the
 * inspection JSON passed in by the launching screen. Each tap on the add-image view starts a
 * permission check and fused location updates. Once a location reading is finer than the
 * permissible accuracy held in Common, the user confirms it, a row with the coordinates is
 * appended to imagesData, and the camera writes to a DCIM file. The camera result is turned
 * upright, scaled, Base64-encoded and stored in that row, and the counter i moves to the next
 * slot. Proceed sends every row, after confirmation, as a Volley POST and shows the server's
 * status message.
 */
package com.tcs.stms.Inspection;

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
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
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
import com.tcs.stms.R;
import com.tcs.stms.helper.Common;
import com.tcs.stms.helper.CustomAlert;
import com.tcs.stms.helper.RequestSingleton;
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

public class PhotoCaptureActivity extends AppCompatActivity {

    /**
     * Used both as the starting free-space value and as the request code for the storage settings
     * screen.
     */
    public static final int ZERO = 0;
    private static final String TAG = ImagesCaptureActivity.class.getSimpleName();
    private GridView imageGrid;
    private ImageView addImage;
    /**
     * Number of photos stored so far, and the index of the row the next camera result fills. It
     * runs from 0 to 4, and the add button refuses another capture once it reaches 4.
     */
    private int i =0;
    private ArrayList<String> images= new ArrayList<String>();
    private ProgressDialog Asyncdialog;
    private ProgressDialog progressDialog;
    private String imageFileName,imageStr="";
    /**
     * Each row holds five strings in a fixed order: photo label, Base64 JPEG, latitude, longitude
     * and accuracy. showDialog creates a row with an empty label and image, onActivityResult fills
     * indices 0 and 1, and hitService reads all five.
     */
    private ArrayList<ArrayList<String>> imagesData =new ArrayList<>();
    /**
     * Parsed once in onCreate and extended in hitService with the image array. It stays null if
     * the extra is not valid JSON.
     */
    private JSONObject inspectionObject;
    /**
     * Copied from Common when a location is accepted, then placed into the new row.
     */
    private String latitude, longitude, accuracy;
    /**
     * Holds the latest single-button dialog from hitService's error paths so that its click
     * handler can dismiss it.
     */
    private Dialog dialog;
    /**
     * A single dialog reused for every accuracy prompt; showDialog dismisses it and rebuilds its
     * message and buttons each time.
     */
    public AlertDialog alertDialog;


    private Button proceed;

    //Capture Image
    public Uri outputFileUri;
    /**
     * Target file for the current camera capture. handlePhotoButton sets it and onActivityResult
     * reads it back, so a result with code 50 depends on this having been set first.
     */
    public File file1;
    private String imageStringFormat;


    /**
     * Returns free space on external storage in megabytes: available blocks times block size,
     * divided by 1048576. For example, 2,000,000 blocks of 4096 bytes give 8,192,000,000 bytes,
     * which integer division turns into 7812. Returns zero when no external storage path is
     * available.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static long getFreeSpace() {
        long availSize = ZERO;
        if (Environment.getExternalStorageDirectory() != null && Environment.getExternalStorageDirectory().getPath() != null) {
            StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
            final long blockSize = statFs.getBlockSizeLong();
            // free space in megabytes
            availSize = statFs.getAvailableBlocksLong() * blockSize / 1048576L;
        }
        return availSize;
    }

    /**
     * Prepares a file in the public DCIM folder and launches the camera with request code 50, so
     * that the full-size photo is written there through a FileProvider Uri. It is reached only
     * from the Capture button, after a row with coordinates has been appended.
     */
    private void handlePhotoButton() {
        imageFileName = "";
        // The name uses only hour, minute and second; a capture at 14:05:09 gives JPEG_140509
        // followed by the fixed suffix. Two captures within the same second resolve to the same
        // file, which is then reused rather than created again.
        DateFormat df = new SimpleDateFormat("HHmmss");
        Date today = new Date();
        String t1 = df.format(today);

        imageFileName ="JPEG_" + t1 + "_Ixtevo.jpg";


        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // Five megabytes or less counts as full. The dialog's OK button opens the storage
            // settings screen with request code ZERO, which onActivityResult does not act on.
            if (5L >= getFreeSpace()) {
                AlertDialog.Builder alertDialog1 = new AlertDialog.Builder(PhotoCaptureActivity.this)
                        .setCancelable(false)
                        .setMessage("Not enough space,delete some items and try again..")
                        .setNegativeButton("OK", new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {
                                startActivityForResult(new Intent(
                                                Settings.ACTION_MEMORY_CARD_SETTINGS),
                                        ZERO);
                            }
                        });
                alertDialog1.show();
            } else {
                file1 = new File(Environment
                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                        imageFileName);
                // A createNewFile failure is only logged; the Uri is still built and handed to the
                // camera.
                if (!file1.exists()) {
                    try {
                        file1.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // The authority string must match a FileProvider declared for the app, and the
                // file's folder must be covered by that provider's paths, or getUriForFile throws.
                outputFileUri = FileProvider.getUriForFile(
                        PhotoCaptureActivity.this,
                        "com.tcs.stms.provider", file1);


                Intent cameraIntent = new Intent(
                        android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                        outputFileUri);
                // Adds a read grant on the content Uri for whichever camera app receives the
                // intent.
                cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // Request code 50 is the only code onActivityResult processes.
                startActivityForResult(cameraIntent, 50);
            }
        } else {
            // When external storage is not mounted the same message is shown, and OK only closes
            // the dialog.
            AlertDialog.Builder alertDialog1 = new AlertDialog.Builder(PhotoCaptureActivity.this)
                    .setCancelable(false)
                    .setMessage("Not enough space,delete some items and try again..")
                    .setNegativeButton("OK", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
            alertDialog1.show();
        }
    }

    // Current location Capturing
    private com.google.android.gms.location.FusedLocationProviderClient mFusedLocationClient;

    // location callback
    private com.google.android.gms.location.LocationCallback mLocationCallback;
    private Location mCurrentLocation;

    // whether location updates are requested
    private Boolean mRequestingLocationUpdates;

    // location request / new
    private LocationRequest mLocationRequest;
    private static final int REQUEST_CHECK_SETTINGS = 100;

    // Time when the location was updated represented as a String
    private String mLastUpdateTime;

    /**
     * Desired interval for active location updates.
     */
    private static final long UPDATE_INTERVAL_IN_MILLISECONDS = 10000;

    /**
     * Fastest rate for active location updates. Updates will never be more frequent
     * than this value.
     */
    private static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS =
            UPDATE_INTERVAL_IN_MILLISECONDS / 2;

    /**
     * Checks whether the device's location settings are satisfied.
     */
    private SettingsClient mSettingsClient;

    /**
     * Stores the types of location services the client is interested in using. Used for checking
     * settings to determine if the device has optimal location settings.
     */
    private LocationSettingsRequest mLocationSettingsRequest;

    /**
     * Builds the location objects that startLocationUpdates needs. These are a fused client, a
     * settings client, a callback that stores each reading and passes it to updateLocationUI, and
     * a high-accuracy request: one reading every 10 seconds, accepted as often as every 5 seconds.
     * This must run before any start or stop of updates and before onDestroy, which uses
     * mFusedLocationClient.
     */
    private void init() {
        // Kick off the process of building the LocationCallback, LocationRequest,
        // and LocationSettingsRequest objects.

        mFusedLocationClient = new com.google.android.gms.location.FusedLocationProviderClient(this);

        mSettingsClient = new SettingsClient(this);

        // location updates callback, triggered for every new location
        mLocationCallback = new com.google.android.gms.location.LocationCallback() {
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

        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);
        mLocationRequest.setFastestInterval(FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        ArrayList<com.google.android.gms.location.LocationRequest> requestsArrayList = new ArrayList<>();
        com.google.android.gms.location.LocationRequest request = mLocationRequest;
        if (request != null) {
            requestsArrayList.add(mLocationRequest);
        }

        // The settings request wraps the same LocationRequest, so the settings check matches the
        // updates requested later.
        mLocationSettingsRequest = new LocationSettingsRequest.Builder().addAllLocationRequests(requestsArrayList).build();
    }

    /**
     * Binds the layout views and creates two non-cancelable progress dialogs: progressDialog for
     * the location wait and Asyncdialog for the upload. It also creates the reusable accuracy
     * dialog, then calls init.
     */
    private void initializeViews() {
        imageGrid = (GridView) findViewById(R.id.imagesGrid);
        addImage = (ImageView) findViewById(R.id.addImageInspection);
        proceed= (Button) findViewById(R.id.proceed);

        progressDialog=new ProgressDialog(PhotoCaptureActivity.this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);


        Asyncdialog=new ProgressDialog(PhotoCaptureActivity.this);
        Asyncdialog.setMessage("Please wait...");
        Asyncdialog.setCancelable(false);
        Asyncdialog.setCanceledOnTouchOutside(false);

        // location
        alertDialog = new AlertDialog.Builder(PhotoCaptureActivity.this).create();
        init();


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_capture);

        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.statusbar));

        try {
            // The extra is read under this exact key. A JSONException is only logged and leaves
            // inspectionObject null.
            inspectionObject= new JSONObject(getIntent().getStringExtra("InpectionObject"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Views and location objects must exist before the click listeners below can use them.
        initializeViews();

        addImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no photo stored yet, any earlier rows, such as one whose camera was
                // cancelled, are discarded.
                if(i==0){
                    images= new ArrayList<>();
                    imagesData = new ArrayList<>();
                }

                // Taps are accepted while 0 to 3 photos are stored. The flow then continues
                // asynchronously from startLocationButtonClick and ends in handlePhotoButton.
                if(i<4) {
                    progressDialog.show();
                    progressDialog.setMessage("Please wait .. ");
                    progressDialog.setCancelable(false);

                    progressDialog.setMessage("Please wait while capturing accuracy...");
                    progressDialog.show();
                    startLocationButtonClick();

                }else{
                    Alert("Maximum of 4 photos can be captured");
                }

            }
        });


        proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Branches on the number of rows. None shows a reminder, one to four ask for
                // confirmation before hitService, and more than four shows a limit message.
                if (imagesData.size() == 0) {
                    Typeface face = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    final Dialog dialog = new CustomAlert().showAlertDialog(PhotoCaptureActivity.this, face, "Please Capture Atleast one image before you proceed");
                    // The dismiss handler goes on the view with id yes while the view with id no
                    // is hidden, so the alert shows a single button.
                    ImageView no = (ImageView) dialog.findViewById(R.id.yes);
                    ImageView yes = (ImageView) dialog.findViewById(R.id.no);
                    yes.setVisibility(View.GONE);

                    no.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                } else if (imagesData.size() <= 4) {
                    Typeface face = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    final Dialog dialog = new CustomAlert().showAlertDialog(PhotoCaptureActivity.this, face, "Are you sure you want to submit the data, once submitted can't be changed");
                    ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
                    ImageView no = (ImageView) dialog.findViewById(R.id.no);

                    // Submission happens only from this confirmation, and the dialog is closed
                    // before the request is sent.
                    yes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            hitService();
                        }
                    });
                    no.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                }
                else{
                    float max_inst = imagesData.size();
                    Typeface face=Typeface.createFromAsset(getAssets(),"fonts/times.ttf");
                    final Dialog dialog=new CustomAlert().showAlertDialog(PhotoCaptureActivity.this,face,"Capturing images exceeded the limit!");
                    ImageView no = (ImageView) dialog.findViewById(R.id.yes);
                    ImageView yes = (ImageView) dialog.findViewById(R.id.no);
                    yes.setVisibility(View.GONE);

                    no.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                }
            }
        });
    }

    //Open Camera Intent

    public void openCamera()
    {
        // Launches the camera only if some app can handle the capture intent. No output Uri is
        // attached and file1 is not changed here, so onActivityResult reads whatever file
        // handlePhotoButton last prepared.
        imageFileName="picture.jpg";
        Intent cIntent=new Intent("android.media.action.IMAGE_CAPTURE");
        if(cIntent.resolveActivity(getPackageManager()) !=null)
            startActivityForResult(cIntent,50);

    }

    /**
     * For request code 50 with RESULT_OK, reads the photo from file1, turns it upright using the
     * EXIF orientation tag and scales it. It then stores the photo's Base64 JPEG in row i of
     * imagesData, advances i and rebuilds the grid. Other request codes, such as 100 from the
     * location settings dialog, go only to the superclass. Any exception, including a failed
     * decode, shows a retry message and leaves i unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        try {
            if (requestCode == 50 && resultCode == RESULT_OK && file1.exists()) {
                Bitmap bmp = BitmapFactory.decodeFile(file1.getAbsolutePath());

                ExifInterface exif = new ExifInterface(file1.getAbsolutePath());
                // A missing tag yields 0, which matches no case, as does ORIENTATION_NORMAL; in
                // both cases the bitmap is kept as decoded.
                int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        bmp = rotateImage(bmp, 90);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        bmp = rotateImage(bmp, 180);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        bmp = rotateImage(bmp, 270);
                        break;
                }
                // The axes are scaled independently to about 600 by 840 whatever the source shape,
                // so after this step the width is below the height and the portrait branch below
                // is taken.
                bmp = scaleBitmap(bmp, 600, 840);
                Calendar cal = Calendar.getInstance();
                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyy");

                if (bmp.getWidth() < bmp.getHeight()) {


                    Canvas canvas = new Canvas(bmp);
                    canvas.drawBitmap(bmp, 0f, 0f, null);

                    Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
                    Typeface tf = paint.getTypeface();

                    paint.setTypeface(Typeface.create("Arial", tf.NORMAL));
                    paint.setARGB(255, 255, 255, 255);
                    Paint.FontMetrics fm = new Paint.FontMetrics();
                    Paint paint2 = new Paint(Paint.FILTER_BITMAP_FLAG);
                    paint2.setARGB(0xff, 0xff, 0x0, 0x0);
                    paint2.setTextAlign(Paint.Align.CENTER);
                    paint2.setTextSize(15);

                    paint2.setTextSize(15);

                    canvas.translate(bmp.getHeight() / 100.5f - 2, bmp.getHeight());

                    canvas.rotate(-90);
                    BitmapDrawable drawable = new BitmapDrawable(getResources(),
                            bmp);
                    Bitmap bmp2 = drawable.getBitmap();

                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // Quality 100 gives the largest JPEG. encodeImage uses the default Base64
                    // flags, which insert line breaks that hitService later strips from the JSON
                    // text.
                    bmp2.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                    byte[] imageBytes = baos.toByteArray();
                    imageStringFormat =  encodeImage(imageBytes);


                    // Labels follow the slot index; the third stored photo, with i equal to 2,
                    // becomes Third Photo.
                    if(i == 0){
                        // Row i must already exist, added by showDialog before the camera opened.
                        // Otherwise get throws and the catch shows the retry message.
                        imagesData.get(i).set(0,"First Photo");
                    }else if(i == 1){
                        imagesData.get(i).set(0,"Second Photo");
                    }else if(i == 2){
                        imagesData.get(i).set(0,"Third Photo");
                    }else if(i == 3){
                        imagesData.get(i).set(0,"Fourth Photo");
                    }

                    imagesData.get(i).set(1,imageStringFormat);
                    // Incrementing only after the row is filled keeps i equal to the number of
                    // completed photos.
                    i++;
                    // A fresh adapter is set so that the grid reads the updated rows.
                    imageGrid.setAdapter(new ImageAdapterWC(PhotoCaptureActivity.this));

                }
                
            }
        } catch(Exception e) {
            e.printStackTrace();
            AlertDialog.Builder alertDialog1 = new AlertDialog.Builder(PhotoCaptureActivity.this)
                    .setCancelable(false)
                    .setMessage("Please try again...")
                    .setNegativeButton("OK", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            alertDialog1.show();
        }
        // The superclass is called for every result, including those handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Grid adapter over imagesData. Each cell shows the decoded image of one row, and the adapter
     * reads the outer list directly, so the grid must be given a new adapter or refreshed after
     * the rows change.
     */
    public class ImageAdapterWC extends BaseAdapter {
        private LayoutInflater inflater = null;
        public Context context;

        public ImageAdapterWC(PhotoCaptureActivity pictureCaptureActivity) {
            context = pictureCaptureActivity;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public class Holder {
            public ImageView img;
        }

        public int getCount() {
            return imagesData.size();
        }

        public Object getItem(int position) {
            return imagesData.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Decodes the Base64 text to bytes and then to a Bitmap. Any exception, such as invalid
         * Base64, yields null.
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
         * Inflates a new cell for every position and ignores convertView. A row whose image string
         * is a single space gets no bitmap.
         */
        @SuppressLint("ViewHolder")
        public View getView(int position, View convertView, ViewGroup parent) {

            Holder holder=new Holder();
            convertView = inflater.inflate(R.layout.menu_layout2, null);
            holder.img = (ImageView) convertView.findViewById(R.id.imageView1);

            if(!imagesData.get(position).get(1).equalsIgnoreCase(" ")){
                holder.img.setImageBitmap(StringToBitMap(imagesData.get(position).get(1)));
            }

            return convertView;
        }

    }



    // Convert image to string
    public String encodeImage(byte[] imageByteArray)
    {
        // Uses Base64.DEFAULT, the same flag that StringToBitMap decodes with.
        return Base64.encodeToString(imageByteArray, Base64.DEFAULT);
    }

    /**
     * Built from Common's base URL on each submission.
     */
    private String url;

    /**
     * Builds one JSON object per row, attaches the array to the inspection object and posts the
     * whole object with Asyncdialog showing. The server reply goes to parseJson1, and network or
     * HTTP errors go to the error listener.
     */
    public void hitService(){
        url = Common.getUrl() + "ValidateFEDetails";
        Asyncdialog.show();
        try {
            // attach the captured images to the inspection object
            JSONArray inspectionImgObjectsArray = new JSONArray();
            // Row order becomes array order, so the first photo is sent first.
            for (int i = 0; i < imagesData.size(); i++) {
                JSONObject inspectionImagesObj = new JSONObject();
                inspectionImagesObj.put("ImageName", imagesData.get(i).get(0));
                inspectionImagesObj.put("Latitude", imagesData.get(i).get(2));
                inspectionImagesObj.put("Longitude", imagesData.get(i).get(3));
                inspectionImagesObj.put("Accuracy", imagesData.get(i).get(4));
                inspectionImagesObj.put("Image", imagesData.get(i).get(1));
                inspectionImgObjectsArray.put(inspectionImagesObj);
            }
            // Replaces any value already stored under this key, so resubmitting does not duplicate
            // images.
            inspectionObject.put("Inspection_Details_Image", inspectionImgObjectsArray);

            // JSONObject escapes each slash as backslash-slash, and the Base64 line breaks appear
            // as backslash-n escapes. The two replacements turn these back into plain slashes and
            // drop the breaks. Any backslash-n sequence in other fields is removed as well.
            final String mRequestBody = inspectionObject.toString().replace("\\/", "/").replace("\\n","");

            ContextHelper.prepare(PhotoCaptureActivity.this);

            // Method code 1 is Volley's POST.
            com.android.volley.toolbox.StringRequest postRequest = new com.android.volley.toolbox.StringRequest(1, url,

                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            parseJson1(response);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Any network failure, timeout or HTTP error status dismisses the wait
                            // dialog and shows Server Error.
                            Asyncdialog.dismiss();

                            Typeface face=Typeface.createFromAsset(getAssets(),"fonts/times.ttf");
                            dialog=new CustomAlert().showAlertDialog(PhotoCaptureActivity.this,face,"Server Error");
                            ImageView no = (ImageView) dialog.findViewById(R.id.yes);
                            ImageView yes = (ImageView) dialog.findViewById(R.id.no);

                            yes.setVisibility(View.GONE);
                            no.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                        }
                    }
            ) {

                @Override
                public byte[] getBody() throws AuthFailureError {
                    try {
                        // Sends the prepared JSON text as UTF-8 bytes.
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
            // A 20-second timeout with zero retries and a backoff multiplier of 1.0, so each
            // submission is attempted once.
            postRequest.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(20000, 0, 1.0f));
            // Queued on the shared queue; Volley delivers the response or error on the main
            // thread.
            RequestSingleton.getInstance(PhotoCaptureActivity.this).addToRequestQueue(postRequest);
        } catch (JSONException e) {
            // Reached when building the body fails; the wait dialog closes and nothing is sent.
            Asyncdialog.dismiss();

            Typeface face = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
            dialog = new CustomAlert().showAlertDialog(PhotoCaptureActivity.this, face, "Exception occurred while connecting to server");
            ImageView no = (ImageView) dialog.findViewById(R.id.yes);
            ImageView yes = (ImageView) dialog.findViewById(R.id.no);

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
     * Closes the upload dialog first, so every path leaves it dismissed. An empty object shows
     * nothing and malformed text is only logged. A Response_Code of 200 shows the Status text and,
     * once acknowledged, opens InspectionDashboard. Any other code shows the Status text only.
     */
    private void parseJson1(String jsonObject) {
        try {
            Asyncdialog.dismiss();
            JSONObject obj_in = new JSONObject(jsonObject);
            if (obj_in.length() > 0) {
                String message = obj_in.optString("Status");
                String role = obj_in.optString("Role");
                String r_code = obj_in.optString("Response_Code");

                if(r_code.equalsIgnoreCase("200")){
                    Typeface face=Typeface.createFromAsset(getAssets(),"fonts/times.ttf");
                    final Dialog dialog=new CustomAlert().showAlertDialog(PhotoCaptureActivity.this,face,message);
                    ImageView no = (ImageView) dialog.findViewById(R.id.yes);
                    ImageView yes = (ImageView) dialog.findViewById(R.id.no);

                    yes.setVisibility(View.GONE);

                    no.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();

                            Intent intent= new Intent(PhotoCaptureActivity.this,InspectionDashboard.class);
                            // If an InspectionDashboard is already in the task, the activities
                            // above it, this one included, are finished.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                    });
                }
                else{
                    Typeface face=Typeface.createFromAsset(getAssets(),"fonts/times.ttf");
                    final Dialog dialog=new CustomAlert().showAlertDialog(PhotoCaptureActivity.this,face,message);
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

    @Override
    public void onBackPressed() {
        // Closes without confirmation, and rows not yet submitted are lost with the activity.
        finish();
    }

    @Override
    protected void onDestroy() {
        // Stops updates that may still be running if the activity closes during a wait. This
        // relies on init having run in onCreate.
        mFusedLocationClient.removeLocationUpdates(mLocationCallback);
        super.onDestroy();
    }

    // Check internet connection
    public boolean isConnectedToInternet() {
        // True only when an active network exists and is connected or connecting.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(this.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }

    /**
     * Returns a new bitmap rotated clockwise by the given angle, with filtering. A 90 or 270
     * degree turn swaps the dimensions, so 4000 by 3000 becomes 3000 by 4000.
     */
    public static Bitmap rotateImage(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * Scales each axis independently, so the aspect ratio is not kept. A 3000 by 4000 source gets
     * factors 0.2 and 0.21 and becomes 600 by 840. A 4000 by 3000 source gets 0.15 and 0.28 and is
     * stretched to the same 600 by 840.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int wantedWidth,
                                    int wantedHeight) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float sx = ((float) wantedWidth / width);
        float sy = ((float) wantedHeight / height);
        Matrix matrix = new Matrix();
        matrix.postScale(sx, sy);
        Bitmap output = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);
        return output;
    }

    /**
     * Prompts with the current reading's accuracy. It expects mCurrentLocation to be non-null,
     * which updateLocationUI checks before calling it.
     */
    public void showDialog() {
        if (alertDialog.isShowing())
            alertDialog.dismiss();
        alertDialog.setCancelable(false);
        alertDialog.setTitle(R.string.app_name);

        StringBuilder message = new StringBuilder("Accuracy has reached");
        message.append(mCurrentLocation.getAccuracy());
        message.append("meters, do you want to capture?");
        alertDialog.setMessage(message.toString());

        // if accuracy satisfies
        alertDialog.setButton2("Capture", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();

                Common.setLatitude(String.valueOf(mCurrentLocation.getLatitude()));
                Common.setLongitude(String.valueOf(mCurrentLocation.getLongitude()));
                Common.setAcc(String.valueOf(mCurrentLocation.getAccuracy()));
                if (Common.getLatitude() != null && Common.getLongitude() != null && String.valueOf(Common.getPermissibleAccuracyForPhoto()) != null) {
                    progressDialog.dismiss();
                    stopLocationButtonClick();
                    latitude = Common.getLatitude();
                    longitude = Common.getLongitude();
                    accuracy = Common.getAcc();

                    // Label and image stay empty until the camera result fills them in
                    // onActivityResult.
                    ArrayList<String> info = new ArrayList<>();
                    info.add("");
                    info.add("");
                    info.add(latitude);
                    info.add(longitude);
                    info.add(accuracy);
                    // Dropping the rows from index i onward discards a row left by an earlier
                    // attempt whose camera was cancelled, so that slot is reused. With i at 1 and
                    // two rows, row 1 is removed and the new row takes its place.
                    imagesData.subList(i, imagesData.size()).clear();
                    imagesData.add(info);

                    handlePhotoButton();
                } else {
                    AlertDialog.Builder alertDialog1 = new AlertDialog.Builder(PhotoCaptureActivity.this)
                            .setCancelable(false)
                            .setTitle(R.string.app_name)
                            .setMessage("Geo Coordinates are not captured")
                            .setNegativeButton("OK", new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    alertDialog1.show();
                }
                // Clearing the reading forces the next prompt to wait for a fresh callback.
                mCurrentLocation = null;
            }
        });


        // if accuracy does not satisfy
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
     * Runs on every add-image tap and every retry, so permissions are checked before each capture.
     * A permanent denial also opens the app's settings page, and errors reported by Dexter are
     * ignored.
     */
    public void startLocationButtonClick() {
        // Requesting location and camera permissions using Dexter library
        Dexter.withActivity(this)
                .withPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.CAMERA)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (report.isAnyPermissionPermanentlyDenied()) {
                            openSettings();
                        }

                        // Updates start only when both location and camera are granted. Any other
                        // result dismisses the progress dialog.
                        if (report.areAllPermissionsGranted()) {
                            mRequestingLocationUpdates = true;
                            startLocationUpdates();
                        } else {
                            progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // Continuing lets the system permission dialog appear without a custom
                        // rationale.
                        token.continuePermissionRequest();
                    }
                }).withErrorListener(error -> { }).onSameThread()
                .check();
    }


    /**
     * Starting location updates
     * Check whether location settings are satisfied and then
     * location updates will be requested
     */
    @SuppressLint("MissingPermission")
    private void startLocationUpdates() {
        // Both listeners are bound to this activity, so they are removed if it stops before the
        // settings check completes.
        Task<LocationSettingsResponse> task = mSettingsClient
                .checkLocationSettings(mLocationSettingsRequest);

        task.addOnSuccessListener(this, new com.google.android.gms.tasks.OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {


                mFusedLocationClient.requestLocationUpdates(mLocationRequest,
                        mLocationCallback, Looper.myLooper());

                // On a fresh start mCurrentLocation is null, so this does nothing until the first
                // reading arrives.
                updateLocationUI();
            }
        });

        task.addOnFailureListener(this, new com.google.android.gms.tasks.OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                // The cast requires the failure to be an ApiException.
                int statusCode = ((ApiException) e).getStatusCode();

                progressDialog.dismiss();

                switch (statusCode) {
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        try {
                            // Show the dialog that lets the user fix the location settings.
                            ResolvableApiException rae = (ResolvableApiException) e;
                            // The settings dialog's result arrives in onActivityResult with code
                            // 100, where nothing further happens, so the user taps the add-image
                            // view again after enabling location.
                            rae.startResolutionForResult(PhotoCaptureActivity.this, REQUEST_CHECK_SETTINGS);
                        } catch (IntentSender.SendIntentException sie) {
                        }

                        break;
                    // Any other status code only closes the wait dialog.
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        String errorMessage = "Location settings are inadequate, and cannot be fixed here. Fix in Settings.";
                        Alert(errorMessage);
                }
            }
        });
    }

    /**
     * Shows the live accuracy in the wait dialog. Once a reading is strictly below Common's
     * permissible accuracy, it swaps in the capture prompt and stops updates; with a limit of 20,
     * a 12.5 meter reading prompts while 35 meters keeps waiting. Calls made while no reading is
     * held do nothing.
     */
    private void updateLocationUI() {
        if (mCurrentLocation != null) {

            progressDialog.dismiss();
            String accuracy = Double.toString(mCurrentLocation.getAccuracy());

            progressDialog.setCancelable(false);
            progressDialog.setMessage("Please wait...accuracy is " + accuracy + " meters");
            progressDialog.show();

            if (mCurrentLocation.getAccuracy() < Common.getPermissibleAccuracyForPhoto()) {
                progressDialog.dismiss();
                showDialog();
                stopLocationButtonClick();
            }

        }
    }

    /**
     * Clears the request flag and removes the callback; a later start registers it again.
     */
    public void stopLocationButtonClick() {
        mRequestingLocationUpdates = false;
        stopLocationUpdates();
    }

    /**
     * Removal completes asynchronously, and the completion listener takes no action.
     */
    public void stopLocationUpdates() {
        // Removing location updates
        mFusedLocationClient
                .removeLocationUpdates(mLocationCallback)
                .addOnCompleteListener(this, new com.google.android.gms.tasks.OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                    }
                });
    }

    /**
     * Opens the details screen for this package in system settings, where a permanently denied
     * permission can be granted. NEW_TASK starts that screen in its own task.
     */
    private void openSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package",
                "com.tcs.stms", null);
        intent.setData(uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Shows a single-button alert in the bundled font; used for the photo limit and for location
     * settings that cannot be resolved in place.
     */
    public void Alert(String msg)
    {
        Typeface face=Typeface.createFromAsset(getAssets(),"fonts/times.ttf");
        final Dialog dialog=new CustomAlert().showAlertDialog(PhotoCaptureActivity.this,face,msg);
        ImageView no = (ImageView) dialog.findViewById(R.id.yes);
        ImageView yes = (ImageView) dialog.findViewById(R.id.no);

        yes.setVisibility(View.GONE);

        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

}
