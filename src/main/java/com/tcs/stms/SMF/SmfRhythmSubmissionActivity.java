/*
 * Shows one row for each component whose amount is positive, lets the user photograph each row at
 * a located fix, and posts the fund lines, the photos and the request IDs to the server. Tapping a
 * row's image stores its position and checks location and camera permissions. It then checks the
 * device location settings and streams fused location updates until the reported accuracy falls
 * below the permitted limit. The fix is kept and the camera writes into a shared file; the result
 * is rotated, scaled, Base64-encoded and stored on that row. Submit requires a photo on every row
 * before it builds and sends the JSON body, and a 200 response leads to an acknowledgement POST
 * and a return to the dashboard.
 */
package com.tcs.stms.SMF;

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
import android.content.pm.PackageManager;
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

import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.ApiHelper;
import app.permission.smf.SmfRhythmSubmissionErrorListener;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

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
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.tcs.stms.R;
import com.tcs.stms.helper.Common;
import com.tcs.stms.helper.CustomAlert;
import com.tcs.stms.helper.Helper;
import com.tcs.stms.helper.RequestSingleton;
import com.tcs.stms.model.SMFFundDetail;
import com.tcs.stms.model.SMFModuleDetail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import app.support.ContextHelper;

public class SmfRhythmSubmissionActivity extends AppCompatActivity {
    private TextView header, schoolName, schoolType, amount;
    /**
     * moduleDetails is the raw component list from shared state, moduleDetailList the filtered
     * rows that are shown and photographed, and requestModuleDetails the fund lines sent as
     * SMF_Fund_Details. All three start as empty lists, so later loops run zero times when shared
     * state holds nothing.
     */
    private List<SMFModuleDetail> moduleDetails, requestModuleDetails, moduleDetailList;
    private Button submit;
    private RecyclerView listView;
    private ProgressDialog progressDialog;
    /**
     * Recreated and reattached after each accepted photo rather than notified of a change, so any
     * change to how rows bind must happen in onBindViewHolder.
     */
    public DataAdapter adapter;
    private List<SMFFundDetail> submissionDetails;
    /**
     * The accepted fix, copied from Common as strings once accuracy is good enough, then written
     * onto the photographed row in onActivityResult. They are not cleared afterwards, so between
     * captures they hold the last fix.
     */
    private String latitude, longitude, accuracy;
    /**
     * outputFileUri and file1 name the same capture file: the camera writes through the content
     * URI and onActivityResult reads the file by path, so both must be set before the camera
     * intent is sent.
     */
    public Uri outputFileUri;
    private int MAX_IMAGE_SIZE = 20000;
    private String imageFileName;
    public File file1;
    public File folder;
    /**
     * Replaced in onCreate by the "RequestId" extra of the launching intent. handleSubmitButton
     * iterates it, so the intent must carry an ArrayList of strings under that key.
     */
    public ArrayList<String> requestIdList = new ArrayList<>();
    /**
     * Stays -1 until an image is tapped. onActivityResult uses it as the index into
     * moduleDetailList, so it must still point at the row whose photo is being taken when the
     * camera returns.
     */
    private int selectedPosition = -1;
    /**
     * True only while a capture is waiting for a good fix; it is set after both permissions are
     * granted and cleared by stopLocationButtonClick or a refused settings dialog. onResume and
     * onPause read it to restart or stop updates around the activity's visibility.
     */
    private Boolean mRequestingLocationUpdates = false;
    private FusedLocationProviderClient mFusedLocationClient;
    private SettingsClient mSettingsClient;
    private LocationRequest mLocationRequest;
    private static final long UPDATE_INTERVAL_IN_MILLISECONDS = 10000;
    /**
     * Half of the 10000 ms interval, so updates arrive no faster than every 5000 ms.
     */
    private static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS = UPDATE_INTERVAL_IN_MILLISECONDS / 2;
    private LocationSettingsRequest mLocationSettingsRequest;
    private LocationCallback mLocationCallback;
    private Location mCurrentLocation;
    /**
     * Request code for the location-settings resolution dialog; it differs from the camera's 50 so
     * onActivityResult can route each result.
     */
    private static final int REQUEST_CHECK_SETTINGS = 100;
    /**
     * Built once in onCreate and reused by showDialog, which dismisses it first if it is already
     * showing.
     */
    public AlertDialog alertDialog;
    /**
     * imageStringFormat holds the last Base64 photo, and is set to empty when the camera returns
     * without RESULT_OK.
     */
    private String requestId, imageStringFormat;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smf_rhythm_submission);

        // Created up front so showDialog can always call isShowing on it without a null check.
        alertDialog = new AlertDialog.Builder(SmfRhythmSubmissionActivity.this).create();
        moduleDetails = new ArrayList<>();
        moduleDetailList = new ArrayList<>();
        requestModuleDetails = new ArrayList<>();
        submissionDetails = new ArrayList<>();
        header = findViewById(R.id.header);
        schoolName = findViewById(R.id.schoolName);
        schoolType = findViewById(R.id.schoolType);
        amount = findViewById(R.id.amount);
        submit = findViewById(R.id.submit);
        listView = findViewById(R.id.listview);
        // The cast assumes the extra is an ArrayList of strings; a different serializable type
        // throws ClassCastException here.
        requestIdList = (ArrayList<String>) getIntent().getSerializableExtra("RequestId");

        // Must run before any tap, because every location path uses the client, callback and
        // request it builds.
        init();

        // Only a non-empty shared list replaces the empty default, so an absent list still yields
        // an empty SMF_Fund_Details array.
        if (Common.getRequestmoduleDetails() != null && Common.getRequestmoduleDetails().size() > 0)
        {
            requestModuleDetails = Common.getRequestmoduleDetails();
        }

        if (Common.getRhythmmoduleDetails() != null && Common.getRhythmmoduleDetails().size() > 0)
        {
            moduleDetails = Common.getRhythmmoduleDetails();
            // Keeps the first row of each run of equal consecutive component IDs, and only if its
            // amount parses to more than zero. Example: IDs A, A, B, C with amounts 10, 10, 0, 4
            // give rows A and C; the second A is skipped as a repeat and B for its zero amount.
            // Amounts must parse as integers, since parseInt throws on anything else.
            for (int i = 0; i < moduleDetails.size(); i++) {
                if (i == 0)
                {
                    if (Integer.parseInt(moduleDetails.get(i).getComponentAmount()) > 0)
                    {
                        moduleDetailList.add(moduleDetails.get(i));
                    }
                } else {
                    // Only the neighbouring row is compared, so the same ID reappearing after a
                    // different one is kept again. If the first row of a run has amount 0, the
                    // later rows of that run are still skipped.
                    if (!moduleDetails.get(i).getComponentId().equals(moduleDetails.get(i - 1).getComponentId())
                    ) {
                        if (Integer.parseInt(moduleDetails.get(i).getComponentAmount()) > 0)
                        {
                            moduleDetailList.add(moduleDetails.get(i));
                        }
                    }
                }
            }
            adapter = new DataAdapter(SmfRhythmSubmissionActivity.this, moduleDetailList);
            // Orientation 1 is LinearLayoutManager.VERTICAL, and false means items are not laid
            // out in reverse.
            listView.setLayoutManager(new LinearLayoutManager(SmfRhythmSubmissionActivity.this, 1, false));
            listView.setAdapter(adapter);
        }
        // The same progress dialog serves the location wait and the submission; its message is
        // overwritten by each flow before use.
        progressDialog = new ProgressDialog(SmfRhythmSubmissionActivity.this);
        progressDialog.setMessage("Please wait....");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation runs before the connectivity check, so a missing photo is reported
                // even while offline.
                if (validate())
                {
                    if (!isConnectedToInternet())
                    {
                        AlertUser("No internet connection...Please turn on the internet");
                    } else
                    {
                        handleSubmitButton();
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes updates only when a capture was waiting for a fix when the activity was paused.
        if (mRequestingLocationUpdates)
        {
            startLocationUpdates();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops updates while the screen is hidden so callbacks do not touch dialogs off screen;
        // the flag is left set so onResume restarts them.
        if (mRequestingLocationUpdates)
        {
            stopLocationUpdates();
        }
    }

    /**
     * An empty row list passes. Otherwise the first row whose image string is empty stops
     * validation with an alert naming that component, so only one missing photo is reported per
     * tap.
     */
    private boolean validate() {
        if (moduleDetailList.size() != 0) {
            for (int i = 0; i < moduleDetailList.size(); i++) {
                if (moduleDetailList.get(i).getImage().equals(""))
                {
                    AlertUser("Please capture image for " + moduleDetailList.get(i).getComponentName());
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Builds the fused client, settings client, callback and high-accuracy request once, and wraps
     * that single request in the settings request that startLocationUpdates checks before each
     * run.
     */
    private void init() {
        mFusedLocationClient = new FusedLocationProviderClient(this);
        mSettingsClient = new SettingsClient(this);
        mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                // getLastLocation is the newest fix in the delivered batch, and each batch is
                // handed straight to updateLocationUI to decide whether accuracy is good enough.
                mCurrentLocation = locationResult.getLastLocation();
                updateLocationUI();
            }
        };
        mRequestingLocationUpdates = false;

        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);
        mLocationRequest.setFastestInterval(FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        List<LocationRequest> locationRequests = new ArrayList<LocationRequest>();
        // mLocationRequest is assigned just above, so the list always holds that one request.
        if (mLocationRequest != null) {
            locationRequests.add(mLocationRequest);
        }
        mLocationSettingsRequest = new LocationSettingsRequest.Builder().addAllLocationRequests(locationRequests).build();
    }

    /**
     * Shows the custom alert with only its yes button, which dismisses it. The font is loaded from
     * the assets on every call.
     */
    public void AlertUser(String message) {
        Typeface myfont = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
        final Dialog dialog = new CustomAlert().showAlertDialog(SmfRhythmSubmissionActivity.this, myfont, message);
        ImageView yes = dialog.findViewById(R.id.yes);
        ImageView no = dialog.findViewById(R.id.no);

        no.setVisibility(View.GONE);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Binds one card per filtered row. The image cell shows the row's stored photo or a camera
     * icon, and tapping it starts the location-then-camera flow for that row.
     */
    public class DataAdapter extends RecyclerView.Adapter<DataAdapter.MyViewHolder> {
        public List<SMFModuleDetail> moduleDetails;
        public Context context;

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView component, label, labelImage, labelDate, dateValue, otherslabel, labelRadio, labelRadio3, labelSpinner, subCategory, textLabel, text;
            public EditText value, value2, othersvalue, othersvalue2;
            public LinearLayout imageLayout, dateLayout, checkboxLayout, othersLayout, radioLayout, radioLayout3, linearLayout, editLayout,
                    radioLayout2, spinnerLayout, buttonLayout;
            public CardView card;
            public CheckBox otherscheck;
            public RadioGroup radioGroup, radioGroup3, radioGroupSoil;
            public RadioButton yesRadio, noRadio, radio1, radio2, radio3, radio4, hardRadioSoil, sedimentaryRadioSoil, aluvialRadioSoil;
            public Spinner spinner;
            public TextView editColumn, textColumn, dateColumn, radioColumn;
            public ImageView image;
            public Button button;
            public LinearLayout textLayout;
            public TextView label_radioSoil;

            /**
             * Looks up every view in the item layout, though onBindViewHolder uses only the
             * component label, the image layout and the image.
             */
            public MyViewHolder(View itemView) {
                super(itemView);
                subCategory = itemView.findViewById(R.id.sub_category);
                component = itemView.findViewById(R.id.component);
                label = itemView.findViewById(R.id.label);
                value = itemView.findViewById(R.id.edit);
                value2 = itemView.findViewById(R.id.edit0);
                othersvalue2 = itemView.findViewById(R.id.othersvalue0);
                radioGroup = itemView.findViewById(R.id.radioGroup);
                yesRadio = itemView.findViewById(R.id.yesRadio);
                noRadio = itemView.findViewById(R.id.noRadio);
                textLayout = itemView.findViewById(R.id.text_layout);
                dateLayout = itemView.findViewById(R.id.dateLayout);
                imageLayout = itemView.findViewById(R.id.imageLayout);
                labelImage = itemView.findViewById(R.id.labelImage);
                image = itemView.findViewById(R.id.image);
                labelDate = itemView.findViewById(R.id.datelabel);
                dateValue = itemView.findViewById(R.id.datevalue);
                otherscheck = itemView.findViewById(R.id.others);
                otherslabel = itemView.findViewById(R.id.otherslabel);
                othersvalue = itemView.findViewById(R.id.othersvalue);
                checkboxLayout = itemView.findViewById(R.id.checbox_layout);
                othersLayout = itemView.findViewById(R.id.others_layout);
                radioLayout = itemView.findViewById(R.id.radio_layout);
                labelRadio = itemView.findViewById(R.id.label_radio);
                radioLayout3 = itemView.findViewById(R.id.radio_layout3);

                radioGroup3 = itemView.findViewById(R.id.radioGroup1);
                labelRadio3 = itemView.findViewById(R.id.label_radio3);
                radio1 = itemView.findViewById(R.id.radio1);
                radio2 = itemView.findViewById(R.id.radio2);
                radio3 = itemView.findViewById(R.id.radio3);
                radio4 = itemView.findViewById(R.id.radio4);
                linearLayout = itemView.findViewById(R.id.linear);
                editLayout = itemView.findViewById(R.id.edit_layout);
                textLabel = itemView.findViewById(R.id.textLabel);
                text = itemView.findViewById(R.id.text);
                radioLayout2 = itemView.findViewById(R.id.radio_layout2);
                label_radioSoil = itemView.findViewById(R.id.label_radioSoil);
                radioGroupSoil = itemView.findViewById(R.id.radioGroupSoil);
                hardRadioSoil = itemView.findViewById(R.id.hardRadioSoil);
                sedimentaryRadioSoil = itemView.findViewById(R.id.sedimentaryRadioSoil);
                aluvialRadioSoil = itemView.findViewById(R.id.aluvialRadioSoil);
                labelSpinner = itemView.findViewById(R.id.labelSpinner);
                spinner = itemView.findViewById(R.id.spinner);
                button = itemView.findViewById(R.id.button);
                spinnerLayout = itemView.findViewById(R.id.spinnerLayout);
                buttonLayout = itemView.findViewById(R.id.button_layout);
                editColumn = itemView.findViewById(R.id.editColumn);
                textColumn = itemView.findViewById(R.id.textColumn);
                dateColumn = itemView.findViewById(R.id.dateColumn);
                radioColumn = itemView.findViewById(R.id.radioColumn);

            }
        }

        //set the corresponding list in constructor
        public DataAdapter(Context context, List<SMFModuleDetail> moduleDetails) {
            this.context = context;
            this.moduleDetails = moduleDetails;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every row uses the same item layout, whatever view type is passed in.
            View itemView = ApiHelper.inflate(parent, R.layout.dynamic_list_item3, parent, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public int getItemCount() {
            return moduleDetails.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Returning the position gives each row its own view type, so a holder created for one
            // row is never rebound to another row.
            return position;
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            // The label comes from the adapter's list while the image comes from the outer
            // moduleDetailList; both are the same list object because every DataAdapter here is
            // built with moduleDetailList.
            holder.component.setText(moduleDetails.get(position).getComponentName());
            holder.component.setVisibility(View.VISIBLE);
            holder.imageLayout.setVisibility(View.VISIBLE);
            // A stored Base64 string is decoded for display; an empty one means no photo yet.
            if (!moduleDetailList.get(position).getImage().equals("")) {
                holder.image.setImageBitmap(StringToBitMap(moduleDetailList.get(position).getImage()));
            } else {
                holder.image.setImageDrawable(context.getResources().getDrawable(R.drawable.camera_icon1));
            }
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The bound position is saved so that the camera result later lands on this
                    // row.
                    selectedPosition = position;
                    // The dialog stays up until updateLocationUI accepts a fix, or until a
                    // permission denial or settings failure dismisses it.
                    progressDialog.setMessage("Please wait while capturing accuracy...");
                    progressDialog.show();
                    startLocationButtonClick();
                }
            });
        }

    }

    /**
     * Returns null when decoding fails: Base64.decode throws IllegalArgumentException on bad
     * input, caught here, and BitmapFactory returns null for bytes that are not an image. A null
     * bitmap leaves the ImageView empty.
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
     * The DEFAULT flag breaks the output into lines with newline characters; those become escaped
     * newlines in the JSON body, which handleSubmitButton removes.
     */
    public String encodeImage(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }

    /**
     * TargetApi 18 because StatFs.getBlockSizeLong was added in API 18. Returns 0 when the
     * external storage directory or its path is null, which handlePhotoButton then treats as full
     * storage since 5 is at least 0.
     */
    @TargetApi(18)
    public static long getFreeSpace() {
        long freeSpace = 0;
        if (Environment.getExternalStorageDirectory() != null &&
                Environment.getExternalStorageDirectory().getPath() != null
        ) {
            StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
            // The block size and 1048576, the bytes in a mebibyte, are passed to ApiHelper, and
            // handlePhotoButton compares the result with 5.
            freeSpace = ApiHelper.availableMegabytes(stat, stat.getBlockSizeLong(), 1048576L);
        }
        return freeSpace;
    }

    /**
     * Lets the user capture at the current accuracy or keep waiting. Capture, in the
     * negative-button slot, copies the fix into Common and the fields, stops updates and opens the
     * camera; Try for more accuracy restarts the permission and location flow. mCurrentLocation
     * must be non-null when Capture is pressed, since its coordinates are read directly.
     */
    public void showDialog() {
        if (alertDialog.isShowing())
        {
            alertDialog.dismiss();
        }
        alertDialog.setCancelable(false);
        alertDialog.setTitle(R.string.app_name);
        StringBuilder builder = new StringBuilder("Accuracy has reached");
        ApiHelper.appendAccuracy(mCurrentLocation, builder, "meters, do you want to capture?", alertDialog);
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
                    latitude = (Common.getLatitude());
                    longitude = (Common.getLongitude());
                    accuracy = (Common.getAcc());
                    handlePhotoButton();
                } else {
                    ApiHelper.buildAlert(new AlertDialog.Builder(SmfRhythmSubmissionActivity.this), false, R.string.app_name, "Geo Coordinates are not captured")
                            .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(
                                        DialogInterface dialog,
                                        int which) {
                                    dialog.dismiss();
                                }
                            }).show();
                }
                // Clearing the fix means the next run waits for a fresh reading rather than
                // reusing this one.
                mCurrentLocation = null;
            }
        });

        alertDialog.setButton("Try for more accuracy", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                progressDialog.dismiss();
                dialog.dismiss();
                alertDialog.dismiss();
                // Restarting goes through the permission check again instead of calling
                // startLocationUpdates directly, so the flag is set again only when both
                // permissions are still held.
                startLocationButtonClick();
            }
        });
        alertDialog.show();
    }

    public void startLocationButtonClick() {
        // Dexter asks for both permissions in one request; errors go to the shared error listener,
        // and onSameThread delivers callbacks on the calling thread.
        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        // Location and camera are checked together. If either is permanently
                        // denied, the user is sent to the app's settings screen. A denial that can
                        // still be asked again only closes the progress dialog.
                        if (!report.areAllPermissionsGranted())
                        {
                            progressDialog.dismiss();
                        }
                        if (report.isAnyPermissionPermanentlyDenied())
                        {
                            openSettings();
                        } else if (report.areAllPermissionsGranted())
                        {
                            mRequestingLocationUpdates = true;
                            startLocationUpdates();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // Continuing lets the system permission dialog appear again without an
                        // app-specific explanation first.
                        token.continuePermissionRequest();
                    }
                }).withErrorListener(SmfRhythmSubmissionErrorListener.instance)
                .onSameThread()
                .check();
    }

    public void stopLocationButtonClick() {
        // Clearing the flag first stops onResume from restarting updates after a capture or a
        // manual stop.
        mRequestingLocationUpdates = false;
        stopLocationUpdates();
    }

    /**
     * Runs for each location callback and once directly after updates are requested; while no fix
     * is held it does nothing. Each reading refreshes the progress message, and only an accuracy
     * strictly below Common.getPermissibleAccuracyForPhoto goes on. Example with a limit of 10: a
     * reading of 18.5 leaves the dialog showing 18.5 and keeps waiting; a later 7.2 copies the
     * coordinates into Common and opens the camera.
     */
    private void updateLocationUI() {
        if (mCurrentLocation != null)
        {
            // Accuracy is a float in metres, widened to double only to build the message text.
            String accuracyText = Double.toString(mCurrentLocation.getAccuracy());
            progressDialog.setCancelable(false);
            ApiHelper.setProgressMessage("Please wait...accuracy is ", accuracyText, " meters", progressDialog);
            progressDialog.show();
            if (mCurrentLocation.getAccuracy() < Common.getPermissibleAccuracyForPhoto())
            {
                Common.setLatitude(String.valueOf(mCurrentLocation.getLatitude()));
                Common.setLongitude(String.valueOf(mCurrentLocation.getLongitude()));
                Common.setAcc(String.valueOf(mCurrentLocation.getAccuracy()));

                if (Common.getLatitude() != null && Common.getLongitude() != null && String.valueOf(Common.getPermissibleAccuracyForPhoto()) != null)
                {
                    // Dismissal is skipped while finishing so a late callback does not touch a
                    // dialog whose window is gone.
                    if (progressDialog != null && progressDialog.isShowing() && !isFinishing())
                    {
                        progressDialog.dismiss();
                    }
                    stopLocationButtonClick();
                    latitude = (Common.getLatitude());
                    longitude = (Common.getLongitude());
                    accuracy = (Common.getAcc());
                    handlePhotoButton();
                } else {
                    new AlertDialog.Builder(SmfRhythmSubmissionActivity.this).setCancelable(false)
                            .setTitle(R.string.app_name)
                            .setMessage("Geo Coordinates are not captured")
                            .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(
                                        DialogInterface dialog,
                                        int which) {

                                    dialog.dismiss();
                                }
                            })
                            .show();
                }
                // Clears the fix so that the direct updateLocationUI call in the next
                // startLocationUpdates finds nothing and does not accept this old reading at once.
                mCurrentLocation = null;
                stopLocationButtonClick();

            }

        }
    }

    /**
     * Removal completes asynchronously and the completion listener does nothing, so a callback
     * already queued may still arrive; updateLocationUI then needs a new fix below the limit to
     * act.
     */
    public void stopLocationUpdates() {
        mFusedLocationClient.removeLocationUpdates(mLocationCallback).addOnCompleteListener(this, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
            }
        });
    }

    /**
     * Checks the device settings against the high-accuracy request before asking for updates. On
     * success the callback is registered on the current looper, which is the main one since the
     * listener is bound to this activity, and updateLocationUI runs once at once. On failure the
     * progress dialog is dismissed and the status code picks between a resolution dialog and an
     * alert.
     */
    private void startLocationUpdates() {
        Task<LocationSettingsResponse> task = mSettingsClient.checkLocationSettings(mLocationSettingsRequest);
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
                // The cast relies on the settings check failing with an ApiException, which
                // carries the status code switched on below.
                int statusCode = ((ApiException) e).getStatusCode();
                progressDialog.dismiss();
                switch (statusCode)
                {
                    // resolution required
                    case 6:
                        try
                        {
                            ResolvableApiException rae = (ResolvableApiException) e;
                            // The user's answer returns through onActivityResult under
                            // REQUEST_CHECK_SETTINGS.
                            rae.startResolutionForResult(SmfRhythmSubmissionActivity.this, REQUEST_CHECK_SETTINGS);
                        } catch (IntentSender.SendIntentException sie)
                        {
                        }
                        break;
                    // settings change unavailable
                    case 8502:
                        AlertUser("Location settings are inadequate, and cannot be fixed here. Fix in Settings.");
                }
            }
        });
    }

    private void openSettings() {
        // Opens the system details screen for the package named in the URI, where permanently
        // denied permissions can be granted by hand; the new-task flag starts it outside this
        // activity's task.
        Intent intent = ApiHelper.newAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package",
                "com.tcs.stms", null);
        intent.setData(uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void handlePhotoButton() {
        // The name uses only hours, minutes and seconds, so two captures in the same second share
        // a name; the folder is emptied before each capture either way.
        imageFileName = "";
        SimpleDateFormat spf = new SimpleDateFormat("HHmmss");
        imageFileName = ApiHelper.buildPhotoFileName("JPEG_", ApiHelper.formatTime(spf), "_Ixtevo.jpg");
        // "mounted" is the value of Environment.MEDIA_MOUNTED, so this branch needs writable
        // external storage.
        if (ApiHelper.isStorageState("mounted")) {
            // A result of 5 or less blocks the capture: 5 shows the alert, 6 goes on.
            if (5L >= getFreeSpace())
            {
                new AlertDialog.Builder(SmfRhythmSubmissionActivity.this)
                        .setCancelable(false).setMessage("Not enough space,delete some items and try again..").setNegativeButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the storage settings with request code 0, which onActivityResult
                        // ignores.
                        startActivityForResult(new Intent(Settings.ACTION_MEMORY_CARD_SETTINGS), 0);

                    }
                }).show();
            } else
            {

                // Every file in DCIM/IxtevoImages is deleted before each capture, so the folder
                // holds only the photo being taken. Earlier photos survive only as the Base64
                // strings on their rows.
                folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/IxtevoImages");
                if (folder.isDirectory())
                {
                    String[] children = folder.list();
                    for (int i = 0; i < children.length; i++)
                    {
                        new File(folder, children[i]).delete();
                    }

                }
                if (!folder.exists())
                {
                    folder.mkdirs();
                }
                file1 = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/IxtevoImages", imageFileName);
                // The folder was just emptied, so the file is created fresh; a failure to create
                // it is only printed, and the camera may still create it through the URI.
                if (!file1.exists())
                {

                    try
                    {
                        file1.createNewFile();
                    } catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }
                // A content URI is needed because apps targeting API 24 or later cannot pass file
                // URIs to another app. The authority must match a provider declared in the
                // manifest, or getUriForFile throws IllegalArgumentException.
                outputFileUri = FileProvider.getUriForFile(
                        SmfRhythmSubmissionActivity.this,
                        "com.tcs.stms.provider", file1);

                // Camera permission is checked again here so the capture intent is only sent while
                // CAMERA is granted; otherwise the user is told to enable it.
                int hasCameraPermission = ContextCompat.checkSelfPermission(SmfRhythmSubmissionActivity.this, Manifest.permission.CAMERA);
                if (hasCameraPermission == PackageManager.PERMISSION_GRANTED)
                {
                    Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // Request code 50 is the one onActivityResult decodes; the camera writes the
                    // full image to EXTRA_OUTPUT rather than returning it in the intent.
                    startActivityForResult(intent, 50);
                } else
                {
                    AlertUser("Please Enable the Camera Permission");
                }
            }
        } else
        {
            // Storage that is not mounted shows the same space message, and its button does
            // nothing beyond closing the dialog.
            new AlertDialog.Builder(SmfRhythmSubmissionActivity.this).setCancelable(false)
                    .setMessage("Not enough space,delete some items and try again..")
                    .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).show();

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The whole body is inside one try, so a failed decode, EXIF read or bitmap operation
        // shows "Please try again" instead of ending the activity; super is called after either
        // path.
        try {
            switch (requestCode) {
                // Control returns here from the resolution dialog opened in startLocationUpdates.
                // The settings check is rerun only when the user accepted; a refusal ends the
                // location request.
                case REQUEST_CHECK_SETTINGS:
                    // On RESULT_OK the settings check runs again and now succeeds, which registers
                    // the updates.
                    if (resultCode == Activity.RESULT_OK) {
                        startLocationUpdates();
                    } else {
                        mRequestingLocationUpdates = false;
                    }
                    break;
                case 50: {
                    // Any other camera result leaves the row's image unchanged and only clears
                    // imageStringFormat.
                    if (resultCode == Activity.RESULT_OK) {
                        if (file1.exists()) {
                            Bitmap bitmap = null;
                            // The file is decoded with options Helper builds from the file for a
                            // 600 by 840 target, which can shrink large photos before the full
                            // pixel data is loaded.
                            bitmap = BitmapFactory.decodeFile(file1.getAbsolutePath(), Helper.sampledOptions(file1.getAbsolutePath(), 600, 840));

                            int rotate = 0;
                            ExifInterface exif = new ExifInterface(file1.getAbsolutePath());
                            // Orientation is read from the file's EXIF data because decodeFile
                            // does not apply it. Only the three pure rotations are handled;
                            // normal, undefined and mirrored values leave the bitmap as decoded.
                            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
                            switch (orientation) {
                                case ExifInterface.ORIENTATION_ROTATE_270:
                                    rotate = 270;
                                    bitmap = rotateImage(bitmap, rotate);
                                    break;
                                case ExifInterface.ORIENTATION_ROTATE_180:
                                    rotate = 180;
                                    bitmap = rotateImage(bitmap, rotate);
                                    break;
                                case ExifInterface.ORIENTATION_ROTATE_90:
                                    rotate = 90;
                                    bitmap = rotateImage(bitmap, rotate);
                                    break;
                            }

                            int height = 840;
                            int width = 600;
                            // Scales to exactly 600 by 840 whatever the source shape. Example: a
                            // 3000 by 4000 bitmap gets x scale 0.2 and y scale 0.21, giving 600 by
                            // 840.
                            Bitmap tmp_bitmap = scaleBitmap(bitmap, width, height);

                            Calendar now1 = Calendar.getInstance(); // Gets the
                            // current date
                            SimpleDateFormat sdf = new SimpleDateFormat(
                                    "dd-MM-yyy");
                            // After scaling the bitmap is 600 wide and 840 high, so this branch
                            // runs for scaled photos and is the one path that stores an image on
                            // the row.
                            if (tmp_bitmap.getWidth() < tmp_bitmap.getHeight())
                            {
                                Canvas canvas = new Canvas(tmp_bitmap);
                                canvas.drawBitmap(tmp_bitmap, 0.0f, 0.0f, null);
                                Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
                                Typeface font = paint.getTypeface();
                                paint.setTypeface(Typeface.create("Arial",
                                        Typeface.NORMAL));
                                paint.setARGB(255, 255, 255, 255);
                                Paint.FontMetrics fm = new Paint.FontMetrics();
                                Paint paint2 = new Paint(Paint.FILTER_BITMAP_FLAG);
                                paint2.setARGB(255, 255, 0, 0);
                                paint2.setTextAlign(Paint.Align.CENTER);
                                paint2.setTextSize(15);
                                paint2.setTextSize(15);
                                canvas.translate(tmp_bitmap.getHeight() / 100.5f - 2, tmp_bitmap.getHeight());
                                canvas.rotate(-90);
                                Bitmap bitmapp = new BitmapDrawable(getResources(), tmp_bitmap).getBitmap();
                                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                // Quality 100 is the highest JPEG setting; the bytes are
                                // Base64-encoded with line breaks, which handleSubmitButton strips
                                // later.
                                bitmapp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                                byte[] imageBytes = baos.toByteArray();
                                imageStringFormat = encodeImage(imageBytes);
                                // selectedPosition picks the row that was tapped; the photo and
                                // the fix accepted before the camera opened are stored on it
                                // together.
                                moduleDetailList.get(selectedPosition).setImage(imageStringFormat);
                                moduleDetailList.get(selectedPosition).setLatitude(latitude);
                                moduleDetailList.get(selectedPosition).setLongitude(longitude);
                                moduleDetailList.get(selectedPosition).setAccuracy(accuracy);
                                // A new adapter is set so the row redraws with the decoded photo
                                // instead of the camera icon.
                                adapter = new DataAdapter(SmfRhythmSubmissionActivity.this, moduleDetailList);
                                listView.setAdapter(adapter);
                            }
                        }
                    } else {
                        imageStringFormat = "";
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            new android.app.AlertDialog.Builder(SmfRhythmSubmissionActivity.this)
                    .setCancelable(false).setMessage("Please try again...")
                    .setNegativeButton("OK", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            dialog.dismiss();
                        }
                    }).show();

        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    public static final int ZERO_VALUE = 0;

    public static Bitmap rotateImage(Bitmap source, float angle) {
        Matrix matrix = ApiHelper.rotationMatrix(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(),
                source.getHeight(), matrix, true);
    }

    public static Bitmap scaleBitmap(Bitmap source, int width, int height) {
        int sourceWidth = source.getWidth();
        int sourceHeight = source.getHeight();

        float xScale = (float) width / sourceWidth;
        float yScale = (float) height / sourceHeight;

        Matrix matrix = ApiHelper.scaleMatrix(xScale, yScale);

        Bitmap result = Bitmap.createBitmap(source, 0, 0, sourceWidth, sourceHeight, matrix, false);
        return result;
    }

    public void handleSubmitButton() {
        // Builds a body with user, version and phase fields plus three arrays (fund lines, photos
        // with their fixes, request IDs) and POSTs it to the ValidateFEDetails endpoint; the reply
        // goes to parseJson1.
        progressDialog.setMessage("Submitting data..");
        String url = ApiHelper.buildUrl(ApiHelper.baseUrl(progressDialog), "ValidateFEDetails");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("User_Name", Common.getUserName());
            jsonObject.put("Version", Common.getVersion());
            jsonObject.put("SCH_Phase", Common.getSchPhase());
            jsonObject.put("Est_ID", "");
            jsonObject.put("Module", "SAVE SMF FUND DETAILS");
            // Cleared first so repeated submit taps do not duplicate fund lines from earlier
            // attempts.
            submissionDetails.clear();
            for (int h = 0; h < requestModuleDetails.size(); h++) {
                SMFFundDetail fundDetail = new SMFFundDetail();
                fundDetail.setSchoolID(requestModuleDetails.get(h).getSchoolId());
                fundDetail.setSchCategory(requestModuleDetails.get(h).getSchCategory());
                fundDetail.setComponentId(requestModuleDetails.get(h).getComponentId());
                fundDetail.setSubComponentId(requestModuleDetails.get(h).getSubComponentId());
                fundDetail.setSubCategoryId(requestModuleDetails.get(h).getSubCategoryId());
                // A null or empty amount is sent as "0"; quantity below follows the same rule.
                if (requestModuleDetails.get(h).getAmount() != null && !requestModuleDetails.get(h).getAmount().equals(""))
                {
                    fundDetail.setAmount(requestModuleDetails.get(h).getAmount());
                } else {
                    fundDetail.setAmount("0");
                }

                if (requestModuleDetails.get(h).getQuantity() != null && !requestModuleDetails.get(h).getQuantity().equals(""))
                {
                    fundDetail.setQuantity(requestModuleDetails.get(h).getQuantity());
                } else {
                    fundDetail.setQuantity("0");
                }
                // Remarks are copied, and the OtherRemarks key added in the JSON loop, only for
                // rows whose others flag is set.
                if (requestModuleDetails.get(h).getOthers())
                {
                    fundDetail.setOtherRemarks(requestModuleDetails.get(h).getOtherRemarks());
                    fundDetail.setOthers(true);
                }
                fundDetail.setImagePath(requestModuleDetails.get(h).getImagePath());
                submissionDetails.add(fundDetail);
            }
            JSONArray smf_fund_details = new JSONArray();
            JSONObject smf_fund_details_list;
            for (int j = 0; j < submissionDetails.size(); j++) {
                smf_fund_details_list = new JSONObject();
                smf_fund_details_list.put("School_ID", submissionDetails.get(j).getSchoolID());
                smf_fund_details_list.put("Sch_Category", submissionDetails.get(j).getSchCategory());
                smf_fund_details_list.put("ComponentId", submissionDetails.get(j).getComponentId());
                smf_fund_details_list.put("SubComponentId", submissionDetails.get(j).getSubComponentId());
                smf_fund_details_list.put("SubCategoryId", submissionDetails.get(j).getSubCategoryId());
                smf_fund_details_list.put("Amount", submissionDetails.get(j).getAmount());
                smf_fund_details_list.put("Quantity", submissionDetails.get(j).getQuantity());
                smf_fund_details_list.put("ImagePath", submissionDetails.get(j).getImagePath());
                if (submissionDetails.get(j).getOthers())
                {
                    smf_fund_details_list.put("OtherRemarks", submissionDetails.get(j).getOtherRemarks());
                }
                smf_fund_details.put(smf_fund_details_list);
            }
            jsonObject.put("SMF_Fund_Details", smf_fund_details);

            JSONArray school_images = new JSONArray();
            JSONObject school_images_list;
            // One entry per displayed row. Here ImagePath carries the Base64 photo itself, while
            // in SMF_Fund_Details it carries the fund line's image path; the key names, including
            // Lattitude, form the body the endpoint receives.
            for (int k = 0; k < moduleDetailList.size(); k++) {
                school_images_list = new JSONObject();
                school_images_list.put("School_ID", moduleDetailList.get(k).getSchoolId());
                school_images_list.put("ComponentId", moduleDetailList.get(k).getComponentId());
                school_images_list.put("Lattitude", moduleDetailList.get(k).getLatitude());
                school_images_list.put("Longitude", moduleDetailList.get(k).getLongitude());
                school_images_list.put("Accuracy", moduleDetailList.get(k).getAccuracy());
                school_images_list.put("ImagePath", moduleDetailList.get(k).getImage());
                school_images.put(school_images_list);
            }
            jsonObject.put("SMF_Images", school_images);

            JSONArray request_details = new JSONArray();
            JSONObject request_details_list;
            // Every request ID is paired with the school ID from Common rather than from any row.
            for (int m = 0; m < requestIdList.size(); m++) {
                request_details_list = new JSONObject();
                request_details_list.put("RequestID", requestIdList.get(m));
                request_details_list.put("School_ID", Common.getSchoolID());
                request_details.put(request_details_list);
            }
            jsonObject.put("SMF_RequestDetails", request_details);

            // JSONObject.toString escapes "/" as "\/", which the first replace undoes. The second
            // removes the escaped newlines that Base64.DEFAULT put into each photo, so every image
            // string reaches the server unbroken.
            String mRequestBody = jsonObject.toString().replace("\\/", "/").replace("\\n", "");


            ContextHelper.prepare(SmfRhythmSubmissionActivity.this);
            // Method 1 is POST in Volley's Request.Method.
            StringRequest stringRequest = new StringRequest(1, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    parseJson1(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialog.dismiss();
                    Typeface myfont = Typeface
                            .createFromAsset(getAssets(),
                                    "fonts/times.ttf");
                    CustomAlert a = new CustomAlert();
                    final Dialog dialog = a.showAlertDialog(
                            SmfRhythmSubmissionActivity.this,
                            myfont,
                            "Server Error");
                    ImageView yes = dialog
                            .findViewById(R.id.yes);

                    ImageView no = dialog.findViewById(R.id.no);

                    no.setVisibility(View.GONE);

                    // if button is clicked, close the custom dialog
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
                        // The body is sent as UTF-8 to match the content type declared above.
                        return mRequestBody == null ? null : mRequestBody.getBytes("utf-8");
                    } catch (UnsupportedEncodingException uee) {
                        VolleyLog.e("Unsupported Encoding while trying to get the bytes of %s using %s", mRequestBody, "utf-8");
                        return null;
                    }
                }

            };
            // 20000 ms initial timeout, at most one retry, and backoff multiplier 1, so Volley
            // doubles the timeout to 40000 ms for the retry.
            stringRequest
                    .setRetryPolicy(new com.android.volley.DefaultRetryPolicy(
                            20000,
                            1,
                            1));
            RequestSingleton.getInstance(SmfRhythmSubmissionActivity.this)
                    .addToRequestQueue(stringRequest);
        } catch (JSONException e) {
            // A JSONException while building the body closes the progress dialog and shows an
            // alert where only the no button is visible and dismisses it.
            progressDialog.dismiss();
            Typeface myfont = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
            final Dialog dialog = new CustomAlert().showAlertDialog(SmfRhythmSubmissionActivity.this, myfont, "Something went wrong while establishing connection with serverd");
            ImageView yes = dialog.findViewById(R.id.yes);
            ImageView no = dialog.findViewById(R.id.no);
            yes.setVisibility(View.GONE);

            // if button is clicked, close the custom dialog
            no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            e.printStackTrace();
        }

    }

    private void parseJson1(String response)  {
        try {
            // The progress dialog is closed before parsing, so it closes even when the reply is
            // not valid JSON; that case is only printed.
            progressDialog.dismiss();
            JSONObject responseObject = new JSONObject(response);
            // An empty JSON object shows nothing and leaves the user on this screen.
            if (responseObject.length() > 0)
            {
                String status = responseObject.optString("Status");
                String role = responseObject.optString("Role");
                final String response_code = responseObject.optString("Response_Code");
                final String uri = responseObject.optString("AcknowledgeLink");
                // Success is the string "200" in Response_Code, compared without case; the Status
                // text is shown in both branches.
                if (response_code.equalsIgnoreCase("200"))
                {
                    Typeface myfont = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    final Dialog dialog = new CustomAlert().showAlertDialog(SmfRhythmSubmissionActivity.this, myfont, status);
                    ImageView yes = dialog.findViewById(R.id.yes);
                    ImageView no = dialog.findViewById(R.id.no);

                    no.setVisibility(View.GONE);
                    yes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            // Spaces are removed from the acknowledgement link before it is POSTed
                            // to.
                            String urr = uri.replace(" ", "");
                            hitFile(urr);
                            // The dashboard starts right after hitFile queues its request, without
                            // waiting for a reply; CLEAR_TOP finishes the activities above an
                            // existing dashboard instance in the task.
                            Intent intent = new Intent(SmfRhythmSubmissionActivity.this, SMFDashboard.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                    });
                } else
                {
                    Typeface myfont = Typeface
                            .createFromAsset(getAssets(),
                                    "fonts/times.ttf");
                    final Dialog dialog = new CustomAlert()
                            .showAlertDialog(
                                    SmfRhythmSubmissionActivity.this,
                                    myfont,
                                    status);
                    ImageView yes = dialog.findViewById(R.id.yes);
                    ImageView no = dialog.findViewById(R.id.no);

                    yes.setVisibility(View.GONE);

                    // if button is clicked, close the custom dialog
                    no.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(
                                View v) {
                            dialog.dismiss();
                        }
                    });

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void hitFile(String uri) {
        // Sends a POST to the acknowledgement link with a body ApiHelper builds. Success only
        // closes the progress dialog; failure also shows "Submitting failed!Please try again".
        JSONObject jsonObject = ApiHelper.buildRequestBody(progressDialog);
        try {
            String mRequestBody = jsonObject.toString();
            ContextHelper.prepare(SmfRhythmSubmissionActivity.this);
            StringRequest stringRequest = new StringRequest(1, uri, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // The isFinishing check matters because this reply can arrive after the
                    // dashboard has replaced this activity.
                    if (progressDialog != null && !isFinishing() && progressDialog.isShowing())
                    {
                        progressDialog.dismiss();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (progressDialog != null && !isFinishing() && progressDialog.isShowing())
                    {
                        progressDialog.dismiss();
                    }
                    Typeface myfont = Typeface
                            .createFromAsset(getAssets(),
                                    "fonts/times.ttf");
                    CustomAlert a = new CustomAlert();
                    final Dialog dialog = a.showAlertDialog(
                            SmfRhythmSubmissionActivity.this,
                            myfont,
                            "Submitting failed!Please try again");
                    ImageView yes = dialog
                            .findViewById(R.id.yes);

                    ImageView no = dialog
                            .findViewById(R.id.no);

                    no.setVisibility(View.GONE);

                    // if button is clicked, close the custom dialog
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
                        return mRequestBody == null ? null : mRequestBody.getBytes("utf-8");
                    } catch (UnsupportedEncodingException uee) {
                        VolleyLog.e("Unsupported Encoding while trying to get the bytes of %s using %s", mRequestBody, "utf-8");
                        return null;
                    }
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // The Content-Type header is also set explicitly, beside getBodyContentType,
                    // for this endpoint.
                    return ApiHelper.headerOf("Content-Type", "application/json; charset=utf-8");
                }

            };
            stringRequest
                    .setRetryPolicy(new com.android.volley.DefaultRetryPolicy(
                            20000,
                            1,
                            1));
            RequestSingleton.getInstance(SmfRhythmSubmissionActivity.this)
                    .addToRequestQueue(stringRequest);
        } catch (Exception e) {
            // Any exception while building or queueing the request closes the progress dialog and
            // shows the server-exception string with a single yes button.
            e.printStackTrace();
            progressDialog.dismiss();
            Typeface myfont = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
            final Dialog dialog = new CustomAlert().showAlertDialog(SmfRhythmSubmissionActivity.this, myfont, getResources().getString(R.string.server_exception));
            ImageView yes = dialog.findViewById(R.id.yes);
            ImageView no = dialog.findViewById(R.id.no);
            no.setVisibility(View.GONE);

            yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

        }

    }

    public boolean isConnectedToInternet() {
        ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivity.getActiveNetworkInfo();
        // A network that is still connecting counts as connected, so a request can be sent before
        // the link is fully up; no active network returns false.
        if (activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting())
        {
            return true;
        }
        return false;
    }

}
