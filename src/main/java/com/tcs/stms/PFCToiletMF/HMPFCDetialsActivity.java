/*
 * Shows the PFC repair components of one estimate for review. On this screen the user enters
 * amounts per component and remarks, captures two geotagged photos, and then either submits the
 * estimate or uploads a signed PDF copy. initViews loads the rows from Common.getPfcData(), and
 * row 0 supplies the estimate-level values: ceiling, remarks, download links, estimate id and
 * status. Tapping a photo slot sets imageNum, checks permissions and waits for an accurate enough
 * fix before opening the camera; onActivityResult then stores the photo and its coordinates at
 * that index. The DataAdapter's text watchers keep the running total amt, which validateDetails
 * checks before submitEstimatedAmounts posts everything and parseJson handles the reply.
 */
package com.tcs.stms.PFCToiletMF;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.database.Cursor;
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
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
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
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.tcs.stms.R;
import com.tcs.stms.helper.APICall;
import com.tcs.stms.helper.Common;
import com.tcs.stms.helper.CustomAlert;
import com.tcs.stms.helper.DecimalDigitsInputFilter;
import com.tcs.stms.helper.PdfResponse;
import com.tcs.stms.helper.RequestSingleton;
import com.tcs.stms.helper.RestAdapter;
import com.tcs.stms.model.PFCModuleDetail;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import app.support.ContextHelper;

public class HMPFCDetialsActivity extends AppCompatActivity {

    /**
     * Request code passed to startResolutionForResult when the location settings check fails with
     * RESOLUTION_REQUIRED; the system settings dialog reports back through onActivityResult under
     * this code.
     */
    private static final int REQUEST_CHECK_SETTINGS = 100;
    /**
     * Index of the first row of pfcArray, which carries the estimate-level values, and of the
     * first photo slot.
     */
    public static final int ZERO_VALUE = 0;
    /**
     * Location updates are asked for every 10000 ms (10 s). The fastest interval is half of that,
     * 5000 ms, so fixes obtained for other apps may arrive up to twice as often.
     */
    private static final long UPDATE_INTERVAL_IN_MILLISECONDS = 10000;
    private static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS = UPDATE_INTERVAL_IN_MILLISECONDS / 2;
    private RecyclerView componentsRV;
    private TextView numOfToiletsTV, amountTV, pdfFileName;
    private EditText remarksHM;
    private ImageView image1, image2, download_img, signed_download_img;
    private LinearLayout browseLL, pfcDownload, pfcSignedDownload, captureImages;
    private TextView browse;
    private Button submit;
    public AlertDialog.Builder alertDialogBuilder;
    public AlertDialog alertDialog;
    private String displayName = "", estimationId = "", hmRemarks = "";
    private ProgressDialog progressDialog;
    private SharedPreferences prefs;
    public int dataOneValue, dataTwoValue, dataThreeValue, dataFourValue;
    public String imageFileName;
    public Uri outputFileUri; // Uri to Save Image
    public File file1;
    /**
     * Component rows from Common.getPfcData(). The adapter keeps this same list, so amounts typed
     * into rows are written straight into these objects and read back by validateDetails and
     * submitEstimatedAmounts.
     */
    public List<PFCModuleDetail> pfcArray;
    /**
     * Photo slot being captured: 0 for image1, 1 for image2, set by the click listeners before the
     * location flow starts. It stays -1 until a slot is tapped, and it indexes images, latitude,
     * longitude and accuracy.
     */
    public int imageNum = -1;
    private FusedLocationProviderClient mFusedLocationClient;
    private SettingsClient mSettingsClient;
    private LocationRequest mLocationRequest;
    private LocationSettingsRequest mLocationSettingsRequest;
    private LocationCallback mLocationCallback;
    public String isImage1Available = "no", isImage2Available = "no";
    /**
     * Base64 JPEG text per photo slot, null until that slot's capture succeeds. validateDetails
     * requires both entries, and submitEstimatedAmounts sends them with the matching coordinates.
     */
    public String[] images = new String[2];
    /**
     * Latest fix from the location callback. It is cleared once an accurate enough fix has been
     * used, so the next photo starts from a fresh reading.
     */
    private Location mCurrentLocation;
    /**
     * Coordinates and accuracy recorded for each photo slot at the moment its fix was accepted, as
     * strings copied from Common.
     */
    public String[] latitude = new String[2];
    public String[] longitude = new String[2];
    public String[] accuracy = new String[2];
    private String mLastUpdateTime;
    private Boolean mRequestingLocationUpdates;
    /**
     * Whole content of the chosen PDF, read in onActivityResult. Its length is checked against the
     * 2 MB limit before upload, and it becomes the multipart body.
     */
    public byte[] pdfInBytes;
    /**
     * Ceiling for the total, taken as text from row 0 and parsed with Integer.parseInt in
     * validateDetails, so it must hold a whole number.
     */
    public String ceilingAmount = "";
    public boolean flag = false;
    public String image = "";
    /**
     * Both are summed from the row amounts in initViews. totAmount only feeds the first display;
     * amt is then moved by the row text watchers and checked by validateDetails.
     */
    private double amt = 0, totAmount = 0;
    private Dialog dialog;
    /**
     * Links for the unsigned and signed PDFs from row 0; an empty or null link hides its download
     * row.
     */
    private String pdf_url = "", signed_download_url = "";
    private LinearLayout uploadCopyLL;
    private Uri uri;
    private static final String TAG = HMPFCDetialsActivity.class.getSimpleName();
    /**
     * Free space on external storage in whole megabytes, or 0 when there is no external storage
     * directory; the long block methods need API 18. For example, 1,000,000 free blocks of 4096
     * bytes give 4,096,000,000 / 1,048,576 = 3906 MB, with the fraction dropped by integer
     * division.
     */
    @TargetApi(18)
    public static long getFreeSpace() {
        if (Environment.getExternalStorageDirectory() != null) {
            if(Environment.getExternalStorageDirectory().getPath() != null) {
                final StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
                // free space in MB
                long result = statFs.getAvailableBlocksLong() * statFs.getBlockSizeLong() / 1048576L;
                return result;
            }
        }
        return 0;
    }

    /**
     * Prepares a file in the public DCIM folder and starts the camera writing into it, but only
     * when more than 5 MB is free on mounted external storage; otherwise it just shows a space
     * alert.
     */
    private void handlePhotoButton() {
        imageFileName = "";
        // The name carries only hour, minute and second; for example, a capture at 14:05:09 is
        // written as JPEG_140509_Ixtevo_RMSA.jpg.
        String imageTime = new SimpleDateFormat("HHmmss").format(new Date());
        imageFileName = "JPEG_" + imageTime + "_Ixtevo_RMSA.jpg";
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            final long SIZE = 5L;
            long availableSpace = -1L;
            availableSpace = getFreeSpace();
            // 5 MB or less free counts as too little, and so does the 0 returned when storage is
            // missing. The dialog then sends the user to storage settings instead of opening the
            // camera.
            if (SIZE >= availableSpace) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(HMPFCDetialsActivity.this);
                alertDialog.setCancelable(false).setMessage("Not enough space,delete some items and try again..").setNegativeButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivityForResult(new Intent(Settings.ACTION_MEMORY_CARD_SETTINGS), 0);
                    }
                }).show();
            } else {
                // file1 is kept in a field because the camera writes into it and onActivityResult
                // reads it back under request code 100.
                file1 = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), imageFileName);
                if (!file1.exists()) {
                    try {
                        file1.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // The camera app gets a content URI from the FileProvider with this authority
                // rather than a raw file path; getUriForFile throws if no provider is configured
                // for that authority.
                outputFileUri = FileProvider.getUriForFile(HMPFCDetialsActivity.this, "com.tcs.stms.provider", file1);

                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // Request code 100 routes the result to the photo branch of onActivityResult.
                startActivityForResult(intent, 100);

            }
        } else {
            // When external storage is not mounted, the same space message is shown and OK only
            // closes it.
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(HMPFCDetialsActivity.this);
            alertDialog.setCancelable(false).setMessage("Not enough space,delete some items and try again..").setNegativeButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            }).show();
        }

    }

    /**
     * Hands the download to the system DownloadManager, so it runs outside this activity. The file
     * lands in the public Downloads folder under fileName with a PDF MIME type, over mobile data
     * or Wi-Fi.
     */
    public void downloadFile(String pdf_url, String fileName) {
        Toast.makeText(this, "PFC Fund download started", Toast.LENGTH_LONG).show();
        Uri uri = Uri.parse(pdf_url);
        DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
        request.setTitle(fileName);
        request.setDescription("downloading file");
        request.allowScanningByMediaScanner();
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        // This call replaces the one above, so the notification shows during the download and
        // stays after it completes.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        request.setMimeType("application/pdf");
        downloadManager.enqueue(request);
    }

    /**
     * Base64.DEFAULT wraps the output into lines, so an encoded photo spans many lines of text.
     */
    public String encodeImage(byte[] imageByte) {
        return Base64.encodeToString(imageByte, Base64.DEFAULT);
    }

    /**
     * A network that is still connecting also counts, so submit can go ahead before the link is
     * fully up.
     */
    public boolean isConnectedToInternet() {
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = conMgr.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    /**
     * Creates the fused location client, the settings client and the callback that feeds
     * updateLocationUI, and builds the high accuracy request that startLocationUpdates checks and
     * uses. It must run before any photo slot is tapped, which initViews ensures by calling it
     * last.
     */
    private void init() {
        /*
        To get the each update of Location Updates
         */
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(HMPFCDetialsActivity.this);

        /*
        To do something with location settings
         */
        mSettingsClient = LocationServices.getSettingsClient(HMPFCDetialsActivity.this);

        // Each batch of fixes keeps only its latest location, stamps the time and hands over to
        // updateLocationUI, which decides whether the fix is good enough for a photo.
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

        // Updates start switched off; startLocationButtonClick turns them on once both permissions
        // are granted.
        mRequestingLocationUpdates = false;
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);
        mLocationRequest.setFastestInterval(FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(mLocationRequest);
        // The settings request is built once here and reused for every capture, so each check is
        // made against the same high accuracy request.
        mLocationSettingsRequest = builder.build();
    }

    /**
     * Binds the views, loads the component rows from Common and fills the screen from them, then
     * calls init. With no rows it shows a No Data Found alert whose only button closes the screen.
     */
    private void initViews() {
        numOfToiletsTV = (TextView) findViewById(R.id.numOfToilets);
        remarksHM = (EditText) findViewById(R.id.remarksHM);
        amountTV = (TextView) findViewById(R.id.amount);

        image1 = (ImageView) findViewById(R.id.image1);
        image2 = (ImageView) findViewById(R.id.image2);
        browseLL = (LinearLayout) findViewById(R.id.browseLL);
        browse = ( TextView) findViewById(R.id.browse);
        pdfFileName = (TextView) findViewById(R.id.fileName);
        submit = (Button) findViewById(R.id.submit);

        alertDialogBuilder = new AlertDialog.Builder(HMPFCDetialsActivity.this);
        alertDialog = new AlertDialog.Builder(HMPFCDetialsActivity.this).create();

        progressDialog = new ProgressDialog(HMPFCDetialsActivity.this);

        componentsRV = (RecyclerView) findViewById(R.id.componentsRV);

        pfcDownload = (LinearLayout) findViewById(R.id.smfDownload);
        pfcSignedDownload = (LinearLayout) findViewById(R.id.smfSignedDownload);

        download_img = (ImageView) findViewById(R.id.smf_download_img);
        signed_download_img = (ImageView) findViewById(R.id.smf_signed_download_img);
        captureImages = (LinearLayout) findViewById(R.id.captureImages);
        prefs = PreferenceManager.getDefaultSharedPreferences(HMPFCDetialsActivity.this);

        pfcArray = Common.getPfcData();
        if (pfcArray != null && pfcArray.size() > 0) {
            DataAdapter dataAdapter = new DataAdapter(HMPFCDetialsActivity.this, pfcArray);
            LinearLayoutManager layoutManager = new LinearLayoutManager(HMPFCDetialsActivity.this, LinearLayoutManager.VERTICAL, false);
            componentsRV.setLayoutManager(layoutManager);
            componentsRV.setAdapter(dataAdapter);

            numOfToiletsTV.setText("Number of Toilets : " + pfcArray.get(ZERO_VALUE).getNumOfToilets());
            ceilingAmount = pfcArray.get(ZERO_VALUE).getCeilingAmount();

            hmRemarks = pfcArray.get(ZERO_VALUE).getHmRemarks();
            if (hmRemarks != null && !hmRemarks.equalsIgnoreCase("")) {
                remarksHM.setText(hmRemarks);
            }

            pdf_url = pfcArray.get(ZERO_VALUE).getResolutionImagePath();
            signed_download_url = pfcArray.get(ZERO_VALUE).getSignedImagePath();

            if (pdf_url == null || pdf_url.equals("")) {
                pfcDownload.setVisibility(View.GONE);
            } else {
                pfcDownload.setVisibility(View.VISIBLE);
                download_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        downloadFile(pdf_url, "PFCFundDetails.pdf");
                    }
                });
            }

            if (signed_download_url == null || signed_download_url.equals("")) {
                pfcSignedDownload.setVisibility(View.GONE);
            } else {
                pfcSignedDownload.setVisibility(View.VISIBLE);
                signed_download_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        downloadFile(signed_download_url, "PFCFundSignedCopy.pdf");
                    }
                });
            }

            // The estimate id is also saved in the default preferences under EstimateId_PFC. It
            // stays empty when no rows load, and an empty id blocks the PDF browse buttons.
            estimationId = pfcArray.get(0).getEstimateId();
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(HMPFCDetialsActivity.this).edit();
            editor.putString("EstimateId_PFC", estimationId);
            editor.apply();

            // Rows whose amount does not parse, such as an empty one, are skipped by the catch;
            // for example, amounts 100, empty and 250.5 give 350.5. A failing parse throws before
            // either sum changes, so totAmount and amt stay equal.
            for(int i=ZERO_VALUE;i< pfcArray.size();i++){
                try {
                    totAmount = totAmount + Double.parseDouble(pfcArray.get(i).getAmount());
                    amt = amt + Double.parseDouble(pfcArray.get(i).getAmount());
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            // With a zero total the amount text is not set here. The pattern 0.## drops trailing
            // zeros, so 1200.0 shows as 1200 and 99.5 as 99.5.
            if(totAmount!=0){
                amountTV.setText("Total Amount : " + new DecimalFormat("0.##").format(totAmount));
            }

            // Remarks stay editable only while row 0's status is exactly P; the rows apply the
            // same rule to their amount fields.
            if (!pfcArray.get(0).getStatus().equals("P")){
                remarksHM.setEnabled(false);
            }

        } else {
            // The custom alert has two image views with ids yes and no. Here the yes one is hidden
            // and the no one closes the screen, since nothing can be shown without rows.
            Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
            Dialog errorDialg = new CustomAlert().showAlertDialog(HMPFCDetialsActivity.this, typeface, "No Data Found");
            ImageView noImg = (ImageView) errorDialg.findViewById(R.id.yes);
            noImg.setVisibility(View.GONE);
            ImageView yesImg = (ImageView) errorDialg.findViewById(R.id.no);
            yesImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }
        // init runs even when no rows were found, so the location objects exist for any later
        // call.
        init();
    }

    /**
     * Opens this app's system details page, where a permanently denied permission can be turned
     * back on; NEW_TASK starts that page in its own task.
     */
    private void openSettings(){

        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", "com.tcs.stms",null);
        intent.setData(uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Handles the JSON reply to submitEstimatedAmounts: Status holds the text to show and
     * Response_Code the outcome, and optString gives an empty string for a missing key. Code 200
     * shows the status and, on tap, calls the acknowledge link and returns to the dashboard. Any
     * other non-empty code shows the message and only dismisses. The remaining branches show a
     * server error text and close the screen on tap.
     */
    private void parseJson(final String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);

            // An empty object, {}, shows no dialog at all.
            if (jsonObject.length() > 0) {
                String responseMessage = jsonObject.optString("Status");
                String responseCode = jsonObject.optString("Response_Code");
                final String url = jsonObject.optString("AcknowledgeLink");

                if (responseCode != null && responseCode.equalsIgnoreCase("200")) {
                    Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    final Dialog dialog = new CustomAlert().showAlertDialog(HMPFCDetialsActivity.this, typeface, responseMessage);
                    ImageView noImg = (ImageView) dialog.findViewById(R.id.yes);
                    ImageView yesImg = (ImageView) dialog.findViewById(R.id.no);
                    // In this dialog the view with id yes is the visible button and the one with
                    // id no is hidden, the reverse of the other dialogs here.
                    yesImg.setVisibility(View.GONE);

                    noImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            // Spaces are stripped from the link before it is requested; for
                            // example, ack link.pdf becomes acklink.pdf.
                            String acknowledgeLink = url.replace(" ", "");
                            hitFile(acknowledgeLink);

                            // The estimate id is saved again under EstimateId_PFC before the
                            // dashboard is opened.
                            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(HMPFCDetialsActivity.this).edit();
                            editor.putString("EstimateId_PFC",estimationId);
                            editor.apply();
                            Intent intent = new Intent(HMPFCDetialsActivity.this,PFCDashboard.class);
                            // When a dashboard instance is already in the task, CLEAR_TOP finishes
                            // the activities above it, this one included.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                    });
                } else if (responseCode!=null && responseMessage!=null && !responseCode.equalsIgnoreCase("")){
                    Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    final Dialog dialog = new CustomAlert().showAlertDialog(HMPFCDetialsActivity.this, typeface, responseMessage);
                    ImageView yesImg = (ImageView) dialog.findViewById(R.id.yes);
                    yesImg.setVisibility(View.GONE);
                    ImageView noImg = (ImageView) dialog.findViewById(R.id.no);
                    noImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });

                } else if (responseCode == null && responseMessage != null && !responseMessage.equalsIgnoreCase("")) {
                    Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    final Dialog dialog = new CustomAlert().showAlertDialog(HMPFCDetialsActivity.this, typeface, "Unable to receive proper response from server.Response message:" + responseMessage);
                    ImageView yesImg = (ImageView) dialog.findViewById(R.id.yes);
                    yesImg.setVisibility(View.GONE);

                    ImageView noImg = (ImageView) dialog.findViewById(R.id.no);
                    noImg.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            finish();
                        }
                    });
                } else {
                    Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    final Dialog dialog = new CustomAlert().showAlertDialog(HMPFCDetialsActivity.this, typeface, "Unable to receive proper response from server.Response code:" + responseCode + ",Response message:" + responseMessage);
                    ImageView yesImg = (ImageView) dialog.findViewById(R.id.yes);
                    yesImg.setVisibility(View.GONE);

                    ImageView noImg = (ImageView) dialog.findViewById(R.id.no);
                    noImg.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            finish();
                        }
                    });
                }
            }
        } catch (Exception e) {
            // Any exception in this method, whether from parsing or from building a dialog, ends
            // in a generic alert.
            e.printStackTrace();
            AlertUser("Unable to receive proper response from server.");
        }
    }

    /**
     * Rotates the whole bitmap and builds a filtered copy. createBitmap shifts the result so
     * nothing is cropped; for example, a 3000 by 4000 image turned 90 degrees becomes 4000 by
     * 3000.
     */
    public static Bitmap rotateImage(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * Stretches the bitmap to exactly the wanted size, scaling width and height separately, so the
     * aspect ratio is not kept. For example, 3000 by 4000 to 600 by 840 uses scales 0.2 and 0.21;
     * a 4000 by 3000 input uses 0.15 and 0.28 and also comes out 600 by 840.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int wantedWidth,
                                     int wantedHeight) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        float widthScale = (float) wantedWidth / width;
        float heightScale = (float) wantedHeight / height;

        Matrix m = new Matrix();
        m.postScale(widthScale, heightScale);

        Bitmap output = Bitmap.createBitmap(bitmap, 0, 0, width, height, m,
                false);
        return output;
    }

    /**
     * Checks the device location settings against the high accuracy request first. When they pass,
     * updates start on the current thread's looper and updateLocationUI runs at once; at that
     * point it uses mCurrentLocation if it still holds an earlier fix that was not accepted. When
     * they fail, the waiting dialog is dismissed and the failure is handled by status code.
     */
    private void startLocationUpdates() {
        Task<LocationSettingsResponse> locationSettingsResponseTask = mSettingsClient.checkLocationSettings(mLocationSettingsRequest);
        locationSettingsResponseTask.addOnSuccessListener(HMPFCDetialsActivity.this, new OnSuccessListener<LocationSettingsResponse>() {
            @SuppressLint("MissingPermission")
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback, Looper.myLooper());
                updateLocationUI();
            }
        });
        locationSettingsResponseTask.addOnFailureListener(HMPFCDetialsActivity.this, new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {

                // if location settings are not satisfied,we show dialog
                // allowing to change the location before proceeding.
                int statusCode = ( (ApiException) e).getStatus().getStatusCode();

                progressDialog.dismiss();
                // RESOLUTION_REQUIRED opens the system dialog to change the settings;
                // SETTINGS_CHANGE_UNAVAILABLE can only be reported. Any other code ends with the
                // dialog dismissed and no message.
                switch (statusCode) {
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        try {
                            ResolvableApiException rae = (ResolvableApiException) e;
                            rae.startResolutionForResult(HMPFCDetialsActivity.this, REQUEST_CHECK_SETTINGS);
                        } catch (IntentSender.SendIntentException sie) { }
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        AlertUser("Location settings are inadequate, and cannot be fixed here. Fix in Settings.");
                        break;
                }
            }
        });
    }

    /**
     * Runs on each location update. The waiting dialog shows the current accuracy until a fix is
     * better than Common.permissibleAccuracyForPhoto. That fix is stored in Common and in the
     * arrays at imageNum, updates stop and the camera opens. Worse fixes leave updates running;
     * for example, with a limit of 20, a 35.0 m fix only refreshes the message, while a 12.5 m fix
     * is taken.
     */
    private void updateLocationUI() {
        if (mCurrentLocation != null) {
            String acc = Double.toString(mCurrentLocation.getAccuracy());

            /*
              Show the current accuracy while waiting for a good enough fix
             */
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Please wait...accuracy is " + acc + " meters");
            progressDialog.show();
            // The comparison is strict, so a fix exactly at the limit is still refused.
            if (mCurrentLocation.getAccuracy() < Common.permissibleAccuracyForPhoto) {
                Common.setLatitude(String.valueOf(mCurrentLocation.getLatitude()));
                Common.setLongitude(String.valueOf(mCurrentLocation.getLongitude()));
                Common.setAcc(String.valueOf(mCurrentLocation.getAccuracy()));
                if (Common.getLatitude() != null && Common.getLongitude() != null && String.valueOf(Common.getPermissibleAccuracyForPhoto()) != null) {
                    if(!isFinishing()) {
                        if(progressDialog.isShowing()){
                            progressDialog.dismiss();
                        }
                    }
                    stopLocationButtonClick();
                    // imageNum was set by the tapped photo slot, so these coordinates belong to
                    // the photo about to be taken.
                    latitude[imageNum] = Common.getLatitude();
                    longitude[imageNum] = Common.getLongitude();
                    accuracy[imageNum] = Common.getAcc();
                    handlePhotoButton();
                } else {
                    AlertDialog.Builder altDialog = new AlertDialog.Builder(HMPFCDetialsActivity.this);
                    altDialog.setCancelable(false)
                            .setTitle(R.string.app_name)
                            .setMessage("Geo Coordinates are not captured")
                            .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .show();
                }
                // Clearing the fix makes the next capture wait for a new update instead of reusing
                // this one.
                mCurrentLocation = null;
                stopLocationButtonClick();
            }
        }
    }

    /**
     * Uploads the selected PDF as a multipart part named stream, with the display name as its file
     * name, together with the user, version, school and estimate id. A 200 response code in the
     * body shows the status and closes the screen on tap; other bodies show their status or a
     * generic error. HTTP failures show a retry message, and network failures show the error text.
     */
    private void uploadPDF(){
        progressDialog.setMessage("Uploading signed copy..");
        progressDialog.setCancelable(false);
        progressDialog.show();
        APICall apiService = RestAdapter.createService(APICall.class);
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form.data"), pdfInBytes);
        MultipartBody.Part stream = MultipartBody.Part.createFormData("stream", displayName, requestBody);
        Call<PdfResponse> call = apiService.uploadPFCPdfFile(
                Common.getUserName(),
                Common.getVersion(),
                "PFC_UPLOADED_SIGNED_COPY",
                Common.getSchoolID(),
                estimationId,
                stream
        );
        call.enqueue(new Callback<PdfResponse>() {
            @Override
            public void onResponse(Call<PdfResponse> call, Response<PdfResponse> response) {
                progressDialog.dismiss();
                if(response.isSuccessful()){
                    if(response.body()!=null){
                        // The body's own response code decides success, apart from the HTTP status
                        // already checked above.
                        if(response.body().getResponseCode()!=null && response.body().getResponseCode().equalsIgnoreCase("200")){
                            Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                            final Dialog dialog = new CustomAlert().showAlertDialog(HMPFCDetialsActivity.this, typeface, response.body().getStatus());
                            ImageView yesImg = (ImageView) dialog.findViewById(R.id.yes);
                            ImageView noImg = (ImageView) dialog.findViewById(R.id.no);
                            noImg.setVisibility(View.GONE);
                            // Here the yes view is the button, and tapping it also finishes the
                            // screen after a successful upload.
                            yesImg.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                    finish();
                                }
                            });
                        }else if (response.body().getStatus()!=null){
                            AlertUser(response.body().getStatus());
                        }else{
                            AlertUser("Error occured");
                        }
                    }else{
                        AlertUser("Unable to submit the data. Please try again");
                    }
                }else {
                    AlertUser("Unable to submit the data. Please try again");
                }
            }

            @Override
            public void onFailure(Call<PdfResponse> call, Throwable t) {
                progressDialog.dismiss();
                // Network or conversion failures show the throwable's text.
                AlertUser(t.toString());
            }
        });

    }

    /**
     * Calls the acknowledge link from the submit reply with a POST whose body is an empty JSON
     * object, {}. The answer is not read: success only closes the waiting dialog, while failure
     * also shows a retry alert.
     */
    private void hitFile(String fileURL) {

        progressDialog.setMessage("Please wait...");
        progressDialog.show();
        JSONObject jsonParams = new JSONObject();

        try {
            final String requestBody = jsonParams.toString();

            ContextHelper.prepare(this);
            StringRequest stringRequest = new StringRequest(Request.Method.POST,
                    fileURL, new com.android.volley.Response.Listener<String>() {
                @Override
                public void onResponse(String responseString) {
                    if(progressDialog != null && !isFinishing() && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError e) {
                    if(progressDialog != null && !isFinishing() && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    final Dialog dialog = new CustomAlert().showAlertDialog(HMPFCDetialsActivity.this, typeface, "Submitting failed!Please try again");
                    ImageView yesImg = (ImageView) dialog.findViewById(R.id.yes);
                    ImageView noImg = (ImageView) dialog.findViewById(R.id.no);
                    noImg.setVisibility(View.GONE);
                    yesImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                }
            }) {
                // The body is the empty JSON object encoded as UTF-8; requestBody comes from
                // toString and is never null here.
                @Override
                public byte[] getBody() throws com.android.volley.AuthFailureError {
                    try {
                        return requestBody == null ? null : requestBody.getBytes("utf-8");
                    } catch (UnsupportedEncodingException uee) {
                        VolleyLog.e("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
                        return null;
                    }
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Content-Type", "application/json; charset=utf-8");
                    return headers;
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };

            // Each try waits up to 20000 ms (20 s), one retry is allowed, and the default backoff
            // multiplier is applied to the timeout.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // The request is added to the queue held by RequestSingleton, and the listeners above
            // run when it answers.
            RequestSingleton.getInstance(this).addToRequestQueue(stringRequest);

        } catch (Exception e) {
            e.printStackTrace();
            progressDialog.dismiss();
            Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
            final Dialog dialog = new CustomAlert().showAlertDialog(HMPFCDetialsActivity.this, typeface, getResources().getString(R.string.server_exception));
            ImageView yesImg = (ImageView) dialog.findViewById(R.id.yes);
            ImageView noImg = (ImageView) dialog.findViewById(R.id.no);
            noImg.setVisibility(View.GONE);
            yesImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Shows the custom alert with a single button: the view with id yes is hidden and the one with
     * id no just dismisses. Used for the validation and error messages on this screen.
     */
    public void AlertUser(String message) {
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
        final Dialog dialog = new CustomAlert().showAlertDialog(HMPFCDetialsActivity.this, typeface, message);
        ImageView yesImg = (ImageView) dialog.findViewById(R.id.yes);
        yesImg.setVisibility(View.GONE);

        ImageView noImg = (ImageView) dialog.findViewById(R.id.no);
        noImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Handles two results. Request code 50 brings the PDF chosen through ACTION_OPEN_DOCUMENT, and
     * 100 the camera photo written to file1; other codes only reach the super call.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent returnedIntent) {
        super.onActivityResult(requestCode, resultCode, returnedIntent);

        switch (requestCode) {
            case 50:
                // A cancelled picker returns a non-OK result or no intent, which leaves the
                // previous selection in place.
                if(resultCode == RESULT_OK && returnedIntent !=null) {
                    uri = returnedIntent.getData();
                    try {
                        InputStream inputStream = getContentResolver().openInputStream(uri);
                        // The whole stream is read in chunks until it ends, and then closed.
                        ByteArrayOutputStream pdfBuffer = new ByteArrayOutputStream();
                        try {
                            byte[] chunk = new byte[8192];
                            int count;
                            while ((count = inputStream.read(chunk)) != -1) {
                                pdfBuffer.write(chunk, 0, count);
                            }
                        } finally {
                            inputStream.close();
                        }
                        // pdfInBytes is filled before displayName is set, so a non-empty
                        // displayName always has bytes behind it; the upload branch of the submit
                        // button relies on this.
                        pdfInBytes = pdfBuffer.toByteArray();
                        String myFilePath = uri.toString();
                        File myFile = new File(myFilePath);
                        int length = pdfInBytes.length / 1024;
                        String path = myFile.getAbsolutePath();

                        if (myFilePath.startsWith("content://")) {
                            Cursor cursor = null;
                            try {
                                cursor = HMPFCDetialsActivity.this.getContentResolver()
                                        .query(uri, null, null, null, null);
                                if (cursor != null && cursor.moveToFirst()) {
                                    displayName = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                                }
                            } finally {
                                if (cursor != null) {
                                    cursor.close();
                                }
                            }
                        } else if (myFilePath.startsWith("file://")) {
                            displayName = myFile.getName();
                        }
                        pdfFileName.setText(displayName);

                    } catch (IOException e) {
                        // A failed read clears the name, so the upload branch of the submit button
                        // asks for a PDF again.
                        e.printStackTrace();
                        displayName = "";
                        pdfFileName.setText(displayName);
                        AlertUser("Unable to read the selected pdf");
                    }
                }

                break;
            case 100:
                if (resultCode == RESULT_OK) {


             /*
              Taken photo from Camera is successful
             */
                    try {
                        // Runs only when file1 exists; otherwise the slot stays as it was and no
                        // message is shown.
                        if (file1.exists()) {
                            Bitmap myBitmap = BitmapFactory
                                    .decodeFile(file1.getAbsolutePath());

                            ExifInterface exif = null;

                            exif = new ExifInterface(file1.getAbsolutePath());


                            // The EXIF orientation tag tells how the camera stored the picture,
                            // and the pixels are turned to match so the photo shows upright. A
                            // missing tag reads as 0 and leaves the bitmap as it is.
                            int orientation = exif.getAttributeInt(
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
                            // Photos are brought to 600 by 840 pixels before encoding, which
                            // bounds the size of the Base64 text sent with the estimate.
                            Bitmap resized = scaleBitmap(myBitmap, 600, 840);


                            Calendar now = Calendar.getInstance();

                            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyy");


                            // scaleBitmap's 600 by 840 result is taller than wide, so this branch
                            // runs for each decoded photo.
                            if (resized.getWidth() < resized.getHeight()) {
                                // The canvas draws onto resized itself, so anything drawn here
                                // changes the bitmap that is shown and encoded below.
                                Canvas canvas1 = new Canvas(resized);

                                canvas1.drawBitmap(resized, 0, 0, null);

                                Paint paint1 = new Paint(Paint.FILTER_BITMAP_FLAG);
                                Typeface tp = paint1.getTypeface();
                                paint1.setTypeface(Typeface.create("Arial", Typeface.NORMAL));
                                paint1.setARGB(0xff, 0xff, 0xff, 0xff);
                                Paint.FontMetrics fm = new Paint.FontMetrics();

                                Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
                                paint.setARGB(0xff, 255, 0, 0);
                                paint.setTextAlign(Paint.Align.CENTER);
                                int textSize = 15;
                                paint.setTextSize(textSize);
                                paint.setTextSize(textSize);
                                // With a height of 840, the origin moves to about (6.36, 840), the
                                // bottom left corner, and the -90 degree turn makes the x axis run
                                // up the left edge.
                                canvas1.translate((resized.getHeight() / 100.5f) - 2, resized.getHeight());
                                canvas1.rotate(-90);

                                // The bitmap goes to the ImageView of the tapped slot: 0 for
                                // image1, 1 for image2.
                                if(imageNum==ZERO_VALUE){
                                    final Drawable d = new BitmapDrawable(getResources(), resized);
                                    image1.setImageDrawable(d);
                                }else if(imageNum==1){
                                    final Drawable d2 = new BitmapDrawable(getResources(), resized);
                                    image2.setImageDrawable(d2);
                                }
                                Bitmap bitmap = new BitmapDrawable(getResources(), resized).getBitmap();

                                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                // Quality 100 is the least compressed JPEG setting.
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                                byte[] byteArray = stream.toByteArray();

                                // images[imageNum] is set only after the whole chain succeeds, so
                                // a failure leaves the slot as it was and validateDetails keeps
                                // asking for two images.
                                images[imageNum] = encodeImage(byteArray);
                            }
                        }
                    } catch (Exception e) {
                        // Any failure while decoding, reading EXIF or encoding ends in a retry
                        // dialog.
                        e.printStackTrace();
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(HMPFCDetialsActivity.this);
                        alertDialog.setCancelable(false).setMessage("Please try again...").setNegativeButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
                    }
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this screen first; the dashboard is then opened with
        // CLEAR_TOP.
        super.onBackPressed();
        Intent intent = new Intent(HMPFCDetialsActivity.this,PFCDashboard.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // The acknowledge request of hitFile usually answers after this screen has closed, so its
        // progress dialog is dismissed here rather than leaked.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Wires the photo slots, the PDF browse views and the submit button after initViews has loaded
     * the data, since the listeners read estimationId and the views it binds.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hmpfcdetials);

        initViews();
        image1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The slot index must be set before the location flow starts, because
                // updateLocationUI and onActivityResult both read imageNum.
                imageNum = 0;
                progressDialog.setMessage("Please wait...");
                // The waiting dialog stays up through the permission check and the location wait;
                // updateLocationUI replaces its text with the accuracy.
                progressDialog.show();
                startLocationButtonClick();
            }
        });

        image2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imageNum = 1;
                progressDialog.setMessage("Please wait...");
                progressDialog.show();
                startLocationButtonClick();
            }
        });

        browseLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty estimationId means no rows were loaded, so there is no estimate id to
                // send with a signed copy.
                if(estimationId.length() == 0){
                    AlertUser("Please submit the data in estimation module before uploading the pdf");
                }else {
                    // ACTION_OPEN_DOCUMENT returns a content URI the app may read; request code 50
                    // routes it to the PDF branch of onActivityResult.
                    Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.setType("application/pdf");
                    startActivityForResult(intent, 50);
                }
            }
        });
        // The browse text behaves exactly like its surrounding layout.
        browse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(estimationId.length() == 0){
                    AlertUser("Please submit the data in estimation module before uploading the pdf");
                }else {
                    Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.setType("application/pdf");
                    startActivityForResult(intent, 50);
                }
            }
        });
        // The button's current text selects the action: Submit validates and posts the estimate,
        // and Upload File sends the selected PDF. Both first need a network.
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isConnectedToInternet()) {
                    if(submit.getText().equals("Submit")) {
                        boolean flag = HMPFCDetialsActivity.this.validateDetails();

                        if (flag) {
                            HMPFCDetialsActivity.this.submitEstimatedAmounts();
                        }
                    }
                    if(submit.getText().equals("Upload File")) {
                        if (displayName == null || displayName.length() == 0) {
                            AlertUser("Please select a pdf");
                        } else {
                            // The limit is in bytes: 2097152 = 2 × 1024 × 1024, so a 2,100,000
                            // byte file is refused and a 2,000,000 byte one is sent.
                            long maxSizeInMb = 2097152;
                            if (pdfInBytes.length > maxSizeInMb) {
                                AlertUser("Please select a pdf below 2mb");
                            } else {
                                uploadPDF();
                            }
                        }
                    }

                } else {
                    AlertUser("No internet connection...Please turn on the internet");
                }
            }
        });
    }

    /**
     * Checks in this order and stops with an alert at the first failure: two photos, non-blank
     * remarks, a non-zero total, a total within the ceiling, and each editable row within its own
     * minimum and maximum. Returns true only when all of them pass.
     */
    private boolean validateDetails() {
        boolean flag = false;
        if (images[0] == null || images[1] == null) {
            AlertUser("Please capture two images");
        }
        else {
            if (remarksHM.getText().toString().trim().length() == 0) {
                AlertUser("Please enter remarks");
            } else {
                if (amt == 0) {
                    AlertUser("Total amount should not be 0");
                } else {
                    // The ceiling is compared with amt, the total kept by the row watchers; for
                    // example, with a ceiling of 2000, amt 1750 passes and 2500 fails.
                    if (amt <= Integer.parseInt(ceilingAmount)) {
                        if (pfcArray.size() != 0) {
                            for (int i = 0; i < pfcArray.size(); i++)
                            {
                                // Only rows of input type Edit with a non-empty amount are range
                                // checked. Prefixing 0 lets a value such as .5 parse, and 250.5
                                // becomes 0250.5, still 250.5. With a minimum of 500 and a maximum
                                // of 5000, an amount of 6000 is refused and the method returns
                                // false at once.
                                if (pfcArray.get(i).getInputType().equals("Edit")) {
                                    if (pfcArray.get(i).getAmount() != null && !pfcArray.get(i).getAmount().equals("")) {
                                        if (Double.parseDouble("0" + pfcArray.get(i).getAmount()) > Integer.parseInt(pfcArray.get(i).getMaximumValue()) ||
                                                Double.parseDouble("0" + pfcArray.get(i).getAmount()) < Integer.parseInt(pfcArray.get(i).getMinimumValue())) {
                                            AlertUser("Amount should be between Rs." + pfcArray.get(i).getMinimumValue() + " and " + "Rs." + pfcArray.get(i).getMaximumValue() + " for " + pfcArray.get(i).getComponentName());
                                            return flag;
                                        }
                                    }
                                }
                            }
                        }
                        flag = true;
                    } else {
                        AlertUser("Total Amount for repairs should not exceed Rs." + ceilingAmount);
                    }
                }
            }
        }
        return flag;
    }

    /**
     * Offers to take the current fix before it is accurate enough, or to keep waiting. It reuses
     * the dialog created in initViews and needs mCurrentLocation to be set.
     */
    public void showDialog() {
        if (alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        alertDialog.setCancelable(false);
        alertDialog.setTitle(R.string.app_name);
        StringBuilder accuracyMessage = new StringBuilder("Accuracy has reached");
        accuracyMessage.append(mCurrentLocation.getAccuracy());
        accuracyMessage.append("meters, do you want to capture?");
        alertDialog.setMessage(accuracyMessage.toString());
        // setButton2 fills the negative slot. Capture works like an accepted fix in
        // updateLocationUI: it stores the coordinates at imageNum, stops updates and opens the
        // camera.
        alertDialog.setButton2("Capture", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Common.setLatitude(String.valueOf(mCurrentLocation.getLatitude()));
                Common.setLongitude(String.valueOf(mCurrentLocation.getLongitude()));
                Common.setAcc(String.valueOf(mCurrentLocation.getAccuracy()));
                if (Common.getLatitude() != null && Common.getLongitude() != null && String.valueOf(Common.getPermissibleAccuracyForPhoto()) != null) {
                    progressDialog.dismiss();
                    stopLocationButtonClick();
                    latitude[imageNum] = Common.getLatitude();
                    longitude[imageNum] = Common.getLongitude();
                    accuracy[imageNum] = Common.getAcc();
                    handlePhotoButton();
                } else {
                    new AlertDialog.Builder(HMPFCDetialsActivity.this).setCancelable(false).setTitle(R.string.app_name).setMessage("Geo Coordinates are not captured")
                                   .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    })
                            .show();
                }
                mCurrentLocation = null;
            }
        });
        // setButton fills the positive slot; this choice closes both dialogs and starts the
        // permission and location flow again.
        alertDialog.setButton("Try for more accuracy", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                progressDialog.dismiss();
                dialog.dismiss();
                alertDialog.dismiss();
                startLocationButtonClick();
            }
        });
        alertDialog.show();
    }

    // Requesting location updates
    public void startLocationButtonClick() {
        // Asks for fine location and camera together through Dexter. A permanent denial of either
        // opens the app settings, and location updates start only when both are granted. If one is
        // denied without being permanent, nothing further happens.
        Dexter.withActivity(HMPFCDetialsActivity.this).withPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CAMERA).withListener( new MultiplePermissionsListener() {
            @Override public void onPermissionsChecked(MultiplePermissionsReport report) {
                if(report.isAnyPermissionPermanentlyDenied()) {
                    openSettings();
                }else if(report.areAllPermissionsGranted()){
                    mRequestingLocationUpdates = true;
                    startLocationUpdates();
                }
            }
            @Override public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                // The request goes on without an explanation being shown first.
                token.continuePermissionRequest();
            }
        }).withErrorListener(new PermissionRequestErrorListener() {
            @Override
            public void onError(DexterError error) {
            }
        }).onSameThread().check();
    }

    /**
     * Marks updates as stopped and removes the location callback, so no more fixes reach
     * updateLocationUI.
     */
    public void stopLocationButtonClick() {
        mRequestingLocationUpdates = false;
        stopLocationUpdates();
    }

    public void stopLocationUpdates() {
        //Stop location updates.
        mFusedLocationClient.removeLocationUpdates(mLocationCallback).addOnCompleteListener(HMPFCDetialsActivity.this, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {

            }
        });
    }

    /**
     * Lists the component rows. Each Edit row shows a label and an amount field; the field's text
     * watcher writes the typed amount into the shared row object and moves the activity's running
     * total amt.
     */
    public class DataAdapter extends RecyclerView.Adapter<DataAdapter.MyViewHolder> {
        public Context context;
        public List<PFCModuleDetail> moduleDetails;

        /**
         * Keeps the list reference itself, so edits land in the activity's pfcArray.
         */
        public DataAdapter(Context context, List<PFCModuleDetail> moduleDetails) {
            this.context = context;
            this. moduleDetails = moduleDetails;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.dynamic_list_item, parent, false);

            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            // A rebound holder may still carry the watcher from its last bind. Removing it first
            // keeps one watcher per field, since a second one would change amt twice for each
            // keystroke. It also lets the setText below restore the saved amount without touching
            // amt.
            if (holder.amountWatcher != null) {
                holder.value.removeTextChangedListener(holder.amountWatcher);
            }

            // Only Edit rows are filled and shown here; other input types get nothing beyond the
            // watcher attached at the end.
            if (moduleDetails.get(position).getInputType().equalsIgnoreCase("Edit")) {
                holder. editLayout.setVisibility(View.VISIBLE);
                holder.label.setText(moduleDetails.get(position).getComponentName());
                holder.value.setHint(moduleDetails.get(position).getHint());
                if(moduleDetails.get(position).getAmount()!=null && !moduleDetails.get(position).getAmount().equalsIgnoreCase("")){
                    holder.value.setText(moduleDetails.get(position).getAmount());
                }
                // Font size and maximum length arrive as text from the row and are parsed here, so
                // they must be numeric.
                holder.value.setTextSize(Float.parseFloat(moduleDetails.get(position).getFontSize()));

                holder.value.setFilters(new InputFilter[]{new InputFilter.LengthFilter(Integer.parseInt(moduleDetails.get(position).getMaxLength()))});
                // The allowed-values text picks the keyboard: whole numbers, numbers with up to
                // two decimals, or no editing for anything else. setFilters replaces the whole
                // filter array, so decimal rows keep only the two-decimal filter.
                if (moduleDetails.get(position).getInputAllowedValues().equalsIgnoreCase("InputType.TYPE_CLASS_NUMBER")) {
                    holder.value.setInputType(InputType.TYPE_CLASS_NUMBER);
                } else if(moduleDetails.get(position).getInputAllowedValues().equalsIgnoreCase("InputType.TYPE_NUMBER_FLAG_DECIMAL")){
                    holder.value.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    holder.value.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(2) });
                }else{
                    holder.value.setEnabled(false);
                }

                // This status check runs last, so it decides the final enabled state: P enables
                // the field and any other status disables it.
                if(!moduleDetails.get(position).getStatus().equals("P")) {
                    holder.value.setEnabled(false);
                }else {
                    holder.value.setEnabled(true);
                }
            }
            // This keeps the running total amt in step with edits in three steps:
            // beforeTextChanged removes the row's old amount, onTextChanged stores the new text in
            // the model, and afterTextChanged adds the new amount back. For example, editing 150
            // to 1500 with amt = 400 gives 400 - 150 = 250, then 250 + 1500 = 1750. Amounts may
            // have decimals, and the total is kept to the paisa; a lone "." (the start of ".5")
            // counts as 0.
            holder.amountWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
                    if (s != null && !s.equals("")) {
                        if (s.length() > 0) {
                            // Rounding to two places clears floating point noise: 0.1 + 0.2 gives
                            // 0.30000000000000004, which becomes 30 after multiplying by 100 and
                            // rounding, and so 0.3.
                            amt = Math.round((amt - Double.parseDouble("0" + moduleDetails.get(position).getAmount())) * 100) / 100.0;
                        }
                    }
                    amountTV.setText("Total Amount : " + new DecimalFormat("0.##").format(amt));
                }

                @Override
                public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                    if (s.length() > 0) {
                        moduleDetails.get(position).setAmount(s.toString());
                    } else {
                        moduleDetails.get(position).setAmount("");
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    if (editable != null && !editable.equals("")) {
                        if (editable.length() > 0) {
                            amt = Math.round((amt + Double.parseDouble("0" + moduleDetails.get(position).getAmount())) * 100) / 100.0;
                        }
                    }
                    amountTV.setText("Total Amount : " + new DecimalFormat("0.##").format(amt));
                }
            };
            holder.value.addTextChangedListener(holder.amountWatcher);
        }

        @Override
        public int getItemCount() {
            return moduleDetails.size();
        }

        /**
         * Each position is its own view type, so a recycled holder is only bound again to the row
         * it was created for.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        /**
         * Holds the views of one row. amountWatcher remembers the watcher attached to value, so
         * the next bind can remove it.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {

            public TextView subCategory, component, label, dateValue, otherslabel, labelRadio, labelRadio3, label_radioSoil, text;
            public EditText value, value2, othersvalue, othersvalue2;
            public ImageView image;
            public RadioGroup radioGroup, radioGroup3,radioGroupSoil;
            public RadioButton yesRadio, noRadio, radio1, radio2, radio3, radio4, hardRadioSoil, sedimentaryRadioSoil, aluvialRadioSoil;
            public CheckBox otherscheck;
            public LinearLayout textLayout, dateLayout, imageLayout, checkboxLayout, othersLayout, radioLayout, radioLayout3, linearLayout,editLayout, radioLayout2,spinnerLayout,buttonLayout;
            public CardView card;
            public TextView labelImage,labelDate, labelSpinner, editColumn, textColumn,dateColumn, radioColumn;
            public Spinner spinner;
            public Button button;
            public TextView textLabel;
            public TextWatcher amountWatcher;


        /**
         * Looks up the row's views once, when the holder is created, so binding does not search
         * the view tree.
         */
        public MyViewHolder(View view) {
            super(view);
            subCategory = (TextView) view.findViewById(R.id.sub_category);
            component = (TextView) view.findViewById(R.id.component);
            label = (TextView) view.findViewById(R.id.label);
            value = (EditText) view.findViewById(R.id.edit);
            value2 = (EditText) view.findViewById(R.id.edit0);
            othersvalue2 = (EditText) view.findViewById(R.id.othersvalue0);
            radioGroup = (RadioGroup) view.findViewById(R.id.radioGroup);
            yesRadio = (RadioButton) view.findViewById(R.id.yesRadio);
            noRadio = (RadioButton) view.findViewById(R.id.noRadio);
            textLayout = (LinearLayout) view.findViewById(R.id.text_layout);
            dateLayout = (LinearLayout) view.findViewById(R.id.dateLayout);
            imageLayout = (LinearLayout) view.findViewById(R.id.imageLayout);
            labelImage = (TextView) view.findViewById(R.id.labelImage);
            image = (ImageView) view.findViewById(R.id.image);
            labelDate = (TextView) view.findViewById(R.id.datelabel);
            dateValue =  (TextView) view.findViewById(R.id.datevalue);
            otherscheck = (CheckBox) view.findViewById(R.id.others);
            otherslabel = (TextView) view.findViewById(R.id.otherslabel);
            othersvalue = (EditText) view.findViewById(R.id.othersvalue);
            checkboxLayout = (LinearLayout) view.findViewById(R.id.checbox_layout);
            othersLayout = (LinearLayout) view.findViewById(R.id.others_layout);
            radioLayout = (LinearLayout) view.findViewById(R.id.radio_layout);
            labelRadio = (TextView) view.findViewById(R.id.label_radio);
            radioLayout3 = (LinearLayout) view.findViewById(R.id.radio_layout3);
            radioGroup3 = (RadioGroup) view.findViewById(R.id.radioGroup1);
            labelRadio3 = (TextView) view.findViewById(R.id.label_radio3);
            radio1 = (RadioButton) view.findViewById(R.id.radio1);
            radio2 = (RadioButton) view.findViewById(R.id.radio2);
            radio3 = (RadioButton) view.findViewById(R.id.radio3);
            radio4 = (RadioButton) view.findViewById(R.id.radio4);
            linearLayout = (LinearLayout) view.findViewById(R.id.linear);
            editLayout = (LinearLayout) view.findViewById(R.id.edit_layout);
            textLabel = (TextView) view.findViewById(R.id.textLabel);
            text = (TextView) view.findViewById(R.id.text);
            radioLayout2 = (LinearLayout) view.findViewById(R.id.radio_layout2);
            label_radioSoil = (TextView) view.findViewById(R.id.label_radioSoil);
            radioGroupSoil = (RadioGroup) view.findViewById(R.id.radioGroupSoil);
            hardRadioSoil = (RadioButton) view.findViewById(R.id.hardRadioSoil);
            sedimentaryRadioSoil = (RadioButton) view.findViewById(R.id.sedimentaryRadioSoil);
            aluvialRadioSoil = (RadioButton) view.findViewById(R.id.aluvialRadioSoil);
            labelSpinner = (TextView) view.findViewById(R.id.labelSpinner);
            spinner = (Spinner)view.findViewById(R.id.spinner);
            button =(Button)view.findViewById(R.id.button);
            spinnerLayout =(LinearLayout)view.findViewById(R.id.spinnerLayout);
            buttonLayout =(LinearLayout)view.findViewById(R.id.button_layout);
            editColumn =(TextView)view.findViewById(R.id.editColumn);
            textColumn =(TextView)view.findViewById(R.id.textColumn);
            dateColumn =(TextView)view.findViewById(R.id.dateColumn);
            radioColumn = (TextView)view.findViewById(R.id.radioColumn);

        }
    }
    }

    /**
     * Posts the estimate as JSON to the ValidateFEDetails endpoint: user, version, module name and
     * remarks, one PFC_Details entry per row, and one PfcImages entry per photo slot with its
     * coordinates. The reply goes to parseJson, and a Volley error shows Server Error. The body is
     * sent as UTF-8 JSON through getBody and getBodyContentType.
     */
    public void submitEstimatedAmounts() {
        String url = Common.getUrl() + "ValidateFEDetails";
        progressDialog.setMessage("Submitting data..");
        progressDialog.setCancelable(false);
        progressDialog.show();
        JSONObject jsonParams = new JSONObject();
        try{
            jsonParams.put("User_Name",Common.getUserName());
            jsonParams.put("Version",Common.getVersion());
            jsonParams.put("Module","SAVE PFC COMPONENT DETAILS");
            jsonParams.put("HMRemarks",remarksHM.getText().toString().trim());

            JSONArray pfc_details = new JSONArray();
            JSONObject data1;
            for (int i = 0; i < pfcArray.size(); i++) {
                data1 = new JSONObject();
                data1.put("School_ID", Common.getSchoolID());
                data1.put("Sch_Category",pfcArray.get(i).getSchCategory());
                data1.put("ComponentId",pfcArray.get(i).getComponentId());
                // An empty or null amount is sent as the string 0, so every row appears in the
                // request.
                if (pfcArray.get(i).getAmount()!=null && !pfcArray.get(i).getAmount().equalsIgnoreCase("")){
                    data1.put("Amount",pfcArray.get(i).getAmount());
                }else {
                    data1.put("Amount","0");
                }
                data1.put("Resolution_ImagePath","");
                data1.put("CreatedBy", Common.getUserName());
                pfc_details.put(data1);
            }
            jsonParams.put("PFC_Details",pfc_details);

            JSONArray pfcImages = new JSONArray();
            JSONObject imageData;
            // Both slots are sent. validateDetails has already required both slots to be
            // filled.
            for(int i=0;i<images.length;i++){
                imageData = new JSONObject();
                imageData.put("School_ID",Common.getSchoolID());
                imageData.put("ImagePath",images[i]);
                imageData.put("Latitude",latitude[i]);
                imageData.put("Longitude",longitude[i]);
                imageData.put("Accuracy",accuracy[i]);
                imageData.put("CreatedBy",Common.getUserName());
                pfcImages.put(imageData);
            }
            jsonParams.put("PfcImages",pfcImages);

            final String requestBody = jsonParams.toString();
            ContextHelper.prepare(this);
            StringRequest stringRequest = new StringRequest(Request.Method.POST,
                    url, new com.android.volley.Response.Listener<String>() {
                @Override
                public void onResponse(String responseString) {
                    // The waiting dialog is closed before parseJson shows its result dialog.
                    progressDialog.dismiss();
                    parseJson(responseString);
                }
            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialog.dismiss();
                    Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    // The error dialog is kept in the dialog field, so the click listener can
                    // close it.
                    dialog = new CustomAlert().showAlertDialog(HMPFCDetialsActivity.this, typeface, "Server Error");
                    ImageView yesImg = (ImageView) dialog.findViewById(R.id.yes);
                    ImageView noImg = (ImageView) dialog.findViewById(R.id.no);
                    noImg.setVisibility(View.GONE);
                    yesImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                }
            }) {
                @Override
                public byte[] getBody() throws com.android.volley.AuthFailureError {
                    try {
                        return requestBody == null ? null : requestBody.getBytes("utf-8");
                    } catch (UnsupportedEncodingException uee) {
                        VolleyLog.e("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
                        return null;
                    }
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };

            // Same timing as hitFile: up to 20 s per try and one retry.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RequestSingleton.getInstance(this).addToRequestQueue(stringRequest);
        } catch (JSONException e) {
            e.printStackTrace();
            progressDialog.dismiss();
            Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
            dialog = new CustomAlert().showAlertDialog(HMPFCDetialsActivity.this, typeface, getResources().getString(R.string.server_exception));
            ImageView yesImg = (ImageView) dialog.findViewById(R.id.yes);
            ImageView noImg = (ImageView) dialog.findViewById(R.id.no);
            noImg.setVisibility(View.GONE);
            yesImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
        }
    }
}
