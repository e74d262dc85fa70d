package com.tcs.stms.nedu;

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
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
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
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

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
import com.tcs.stms.Adapters.Spinner1Adapter;
import com.tcs.stms.DB.MasterDB;
import com.tcs.stms.R;
import com.tcs.stms.helper.Common;
import com.tcs.stms.helper.CustomAlert;
import com.tcs.stms.helper.MySpinner;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import app.support.ContextHelper;

public class PhysicalStagesCaptureDetailsActivity extends AppCompatActivity {

    /**
     * Fused location updates are requested every 10000 ms. The fastest interval is half of that,
     * 5000 ms, so readings may arrive as often as every 5 seconds while the app waits for good
     * accuracy.
     */
    private static final long UPDATE_INTERVAL_IN_MILLISECONDS = 10000;
    private static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS = UPDATE_INTERVAL_IN_MILLISECONDS / 2;
    /**
     * Passed to startResolutionForResult when the location settings need changing, and matched in
     * onActivityResult to restart updates or give up.
     */
    private static final int REQUEST_CHECK_SETTINGS = 100;
    private FusedLocationProviderClient mFusedLocationClient;
    private SettingsClient mSettingsClient;
    private LocationRequest mLocationRequest;
    private LocationSettingsRequest mLocationSettingsRequest;
    private LocationCallback mLocationCallback;
    /**
     * Latest reading from the location callback. It is null until the first result arrives and is
     * set back to null after Capture, so updateLocationUI ignores it until a newer reading comes
     * in.
     */
    private Location mCurrentLocation;
    /**
     * Set true when permissions are granted and updates start, and false when Capture stops them.
     */
    private Boolean mRequestingLocationUpdates;
    private String mLastUpdateTime;
    public static final int ZERO_VALUE = 0;
    /**
     * Camera target built in handlePhotoButton. onActivityResult reads the photo back from the
     * DCIM path rebuilt from imageFileName, not from this URI.
     */
    public Uri outputFileUri;
    private AlertDialog alertDialog;
    public String imageFileName;
    public File file1;
    /**
     * One non-cancelable progress dialog is reused for the location wait and for both network
     * calls. Its message changes between uses: updateLocationUI rewrites it on each reading and
     * the network methods set it to Please wait.. before showing.
     */
    private ProgressDialog Asyncdialog = null;
    private LocationManager mLocationManager;
    /**
     * These stay "0.0" when no location is taken, for example when a permission is permanently
     * denied. They are replaced with Common's values when Capture is pressed and again when the
     * photo is processed, and both save and submit send them as they stand.
     */
    private String latitude="0.0", longitude="0.0",accuracy="0.0";
    private TextView schoolNameTv, udiceTv, districtName, mandalName, villageName, typeName, stageTv ;
    private TextView catName, subCatName;
    public TableRow catRow, subCatRow;
    private MySpinner stageSp, captureTypeSp;
    private TextView locationTv, latTv, longitudeTv;
    /**
     * Each stage row holds an id, a name at index 1 and a capture type at index 2. Each capture
     * type row holds an id and a name at index 1. Row 0 of both lists is a placeholder, so spinner
     * position 0 means nothing is chosen yet.
     */
    private ArrayList<ArrayList<String>> stageList = new ArrayList<>();
    /**
     * Read in onCreate as two rows, each holding an answer at index 0 and a label at index 1.
     */
    private ArrayList<ArrayList<String>> radioList = new ArrayList<>();
    private ArrayList<ArrayList<String>> captureTypeList = new ArrayList<>();
    private ArrayList<ArrayList<String>> acrList = new ArrayList<>();
    /**
     * Built by handleSaveButton in a fixed order: school id, name, district, stage, image,
     * latitude, longitude, accuracy, category id, category name, then two empty strings.
     */
    private ArrayList<String> saveList;
    private ArrayList<String> dataList;
    public WorkManager workManager;
    private PeriodicWorkRequest periodicWorkRequest;
    private OneTimeWorkRequest oneTimeWorkRequest;
    private ArrayList<String> photoList;
    private ConnectivityManager connectivity;
    private Dialog dialog;
    private LinearLayout radioLayout, spinnerLayout, captureTypeLayout;
    private ImageView photoImageView, captureBack;
    private ImageView photoButton;
    private Button submitBtn, saveBtn, deleteBtn;
    private TextView work1, work2;
    private RadioGroup radioGroup1, radioGroup2;
    private RadioButton yesRadio1, noRadio1, yesRadio2, noRadio2;
    /**
     * type starts as the intent extra. It is overwritten by the chosen stage row or capture type,
     * then sent as CaptureType by save and submit and passed back to the list screen.
     */
    private String schoolName, schoolId, district, mandal, village, categoryId, categoryName, subCategoryId, subCategoryName, type, stage, imageStr, resultMsg, floor;
    public int getSubcatcount;
    public MasterDB masterDb;
    /**
     * The order of steps matters for the enable state. The floor check may disable the photo
     * button, the yes/no answers may enable it again, and a record already saved disables it once
     * more and swaps Save for Delete. init must run before any listener can reach
     * startLocationUpdates or onDestroy, because it creates the location client and callback.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture_details_new);
        Window window = this.getWindow();

        // let the window draw the system bar backgrounds
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        // finally change the color
        window.setStatusBarColor(getResources().getColor(R.color.statusbar));

        // Created once and reused by showDialog, which dismisses it before setting it up again, so
        // a run of good readings does not stack dialogs.
        alertDialog = new AlertDialog.Builder(this).create();
        Asyncdialog = new ProgressDialog(this);
        Asyncdialog.setMessage("Please Wait...");
        Asyncdialog.setCancelable(false);
        Asyncdialog.setCanceledOnTouchOutside(false);
        masterDb = new MasterDB(this);
        mLocationManager = (LocationManager) this.getSystemService(LOCATION_SERVICE);

        schoolNameTv = findViewById(R.id.tv_school_name);
        udiceTv = findViewById(R.id.tv_udice);
        districtName = findViewById(R.id.tv_district);
        mandalName = findViewById(R.id.tv_mandal);
        villageName = findViewById(R.id.tv_village);
        typeName = findViewById(R.id.typeName);
        stageTv = findViewById(R.id.tv_stage);
        stageSp = findViewById(R.id.stage_sp);
        captureTypeSp = findViewById(R.id.captureType_sp);
        locationTv = findViewById(R.id.themeLocationTv);
        latTv = findViewById(R.id.latTv);
        longitudeTv = findViewById(R.id.longitudeTv);
        photoImageView = findViewById(R.id.themePhotoIv);
        submitBtn = findViewById(R.id.submitThemeButton);
        saveBtn = findViewById(R.id.saveThemeButton);
        deleteBtn = findViewById(R.id.deleteThemeButton);
        photoButton = findViewById(R.id.inProgressPhotoButton);
        captureBack=findViewById(R.id.captureBack);
        radioLayout=findViewById(R.id.radioLayout);
        spinnerLayout=findViewById(R.id.spinnerLayout);
        captureTypeLayout=findViewById(R.id.captureTypeSpLayout);
        work1=findViewById(R.id.work1);
        work2=findViewById(R.id.work2);
        radioGroup1=findViewById(R.id.radioGroup1);
        radioGroup2=findViewById(R.id.radioGroup2);
        yesRadio1=findViewById(R.id.yesRadio1);
        noRadio1=findViewById(R.id.noRadio1);
        yesRadio2=findViewById(R.id.yesRadio2);
        noRadio2=findViewById(R.id.noRadio2);

        schoolName = getIntent().getStringExtra("SchoolName");
        schoolId = getIntent().getStringExtra("SchoolId");
        stage = getIntent().getStringExtra("Stage");
        district = getIntent().getStringExtra("District");
        mandal = getIntent().getStringExtra("Mandal");
        village = getIntent().getStringExtra("Village");
        categoryId = getIntent().getStringExtra("CategoryId");
        subCategoryId = getIntent().getStringExtra("SubCategoryId");
        categoryName = getIntent().getStringExtra("CategoryName");
        subCategoryName = getIntent().getStringExtra("SubCategoryName");
        acrList = (ArrayList<ArrayList<String>>) getIntent().getSerializableExtra("ACRList");
        type=getIntent().getStringExtra("type");

        floor = getIntent().getStringExtra("floor");

        // With a floor extra the stage comes from the intent and is shown as text. Without one the
        // stage spinner is shown, and the photo button stays disabled until a real stage is
        // picked.
        if (floor != null && !floor.equalsIgnoreCase("")) {
            stageSp.setVisibility(View.GONE);
            stageTv.setVisibility(View.VISIBLE);
        } else {
            stageSp.setVisibility(View.VISIBLE);
            stageTv.setVisibility(View.GONE);
            photoButton.setClickable(false);
            photoButton.setEnabled(false);
        }

        // A grounded stage uses empty category and sub-category ids, so the saved-record lookup,
        // save and delete all work with empty strings.
        if (stage.equalsIgnoreCase("Grounded")) {
            categoryId = "";
            subCategoryId = "";
        }

        districtName.setText(district);
        mandalName.setText(mandal);
        villageName.setText(village);
        schoolNameTv.setText(schoolName);
        udiceTv.setText(schoolId);
        stageTv.setText(stage);
        typeName.setText(type);

        init();
        stageList = new ArrayList<>();
        captureTypeList = new ArrayList<>();
        // Placeholder row at position 0. validations rejects a save while it is selected by
        // matching the name Select Stage. The empty third entry matches the database rows, which
        // carry a capture type at index 2.
        ArrayList<String> list = new ArrayList<>();
        list.add("-1");
        list.add("Select Stage");
        list.add("");
        stageList.add(list);

        ArrayList<String> list1 = new ArrayList<>();
        list1.add("-1");
        list1.add("Select Capture Type");
        captureTypeList.add(list1);

        // Not empty when a record for this school and category pair is already stored locally. It
        // is checked at the end of onCreate, after the radio answers, so its disabling of the
        // photo button wins.
        dataList = masterDb.getFESavedSchoolDetails(schoolId, categoryId,subCategoryId);

        workManager = WorkManagerImpl.getInstance(this);

        // For Major and Minor Repairs the stages depend on the capture type, so the capture type
        // listener fills the stage list later instead of this line.
        radioList = masterDb.getWorkTypeRadio(schoolId, categoryName);
        if (!categoryName.equalsIgnoreCase("Major and Minor Repairs"))
            stageList.addAll(masterDb.getWorkTypeStages(schoolId, categoryName));

        captureTypeList.addAll(masterDb.getWorkTypeCaptureType(schoolId, categoryName));

        // The capture type spinner is only shown and filled for Major and Minor Repairs. For other
        // categories captureTypeList keeps its placeholder and any database rows but is never
        // picked from, and validations skips its check.
        if(categoryName.equalsIgnoreCase("Major and Minor Repairs")){
            captureTypeLayout.setVisibility(View.VISIBLE);
            Spinner1Adapter adapter1 = new Spinner1Adapter(PhysicalStagesCaptureDetailsActivity.this, captureTypeList);
            captureTypeSp.setAdapter(adapter1);
        }else{
            captureTypeLayout.setVisibility(View.GONE);
        }

        if (stageList.size() > 0) {
            Spinner1Adapter adapter = new Spinner1Adapter(PhysicalStagesCaptureDetailsActivity.this, stageList);
            stageSp.setAdapter(adapter);
        }

        try {
            if (radioList.size() > 0) {
                radioLayout.setVisibility(View.VISIBLE);
                work1.setText(radioList.get(0).get(1));
                work2.setText(radioList.get(1).get(1));
                // An answer counts as yes when it equals the yesSplash string, ignoring case. Any
                // other text, including an empty one, checks the No button.
                if (radioList.get(0).get(0).equalsIgnoreCase(getResources().getString(R.string.yesSplash))) {
                    yesRadio1.setChecked(true);
                    noRadio1.setChecked(false);
                } else {
                    yesRadio1.setChecked(false);
                    noRadio1.setChecked(true);
                }
                if (radioList.get(1).get(0).equalsIgnoreCase(getResources().getString(R.string.yesSplash))) {
                    yesRadio2.setChecked(true);
                    noRadio2.setChecked(false);
                } else {
                    yesRadio2.setChecked(false);
                    noRadio2.setChecked(true);
                }

                // Only when both answers are yes are the stage spinner layout, Submit and the
                // photo button made available. Either no hides them, which blocks both capture and
                // submission for this work. A failure reading the two rows is caught and leaves
                // the state set before.
                if (radioList.get(0).get(0).equalsIgnoreCase(getResources().getString(R.string.yesSplash)) &&
                radioList.get(1).get(0).equalsIgnoreCase(getResources().getString(R.string.yesSplash))) {
                    spinnerLayout.setVisibility(View.VISIBLE);
                    submitBtn.setVisibility(View.VISIBLE);
                    photoButton.setClickable(true);
                    photoButton.setEnabled(true);
                }else{
                    spinnerLayout.setVisibility(View.GONE);
                    submitBtn.setVisibility(View.GONE);
                    photoButton.setClickable(false);
                    photoButton.setEnabled(false);
                }

            }else{
                radioLayout.setVisibility(View.GONE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // A stored record restores the image and coordinates from indexes 4 to 7, the same
        // positions handleSaveButton fills in saveList. Save is hidden, Delete shown and capture
        // disabled, so the stored photo can be submitted or deleted but not retaken.
        if (dataList.size() > 0) {
            imageStr = dataList.get(4);
            latitude = dataList.get(5);
            longitude = dataList.get(6);
            accuracy = dataList.get(7);
            photoImageView.setImageBitmap(decodeImage(dataList.get(4)));
            locationTv.setText(dataList.get(5) + "\n" + dataList.get(6));
            latTv.setText(dataList.get(5));
            longitudeTv.setText(dataList.get(6));
            saveBtn.setVisibility(View.GONE);
            deleteBtn.setVisibility(View.VISIBLE);
            photoButton.setEnabled(false);
            photoButton.setClickable(false);
        }

        // Only finishes this activity, returning to the screen that launched it without saving
        // anything.
        captureBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        photoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The progress dialog goes up before the permission check and stays up through the
                // location wait. Each path that ends the wait dismisses it.
                Asyncdialog.show();
                startLocationButtonClick();
            }
        });

        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleSaveButton();
            }
        });

        // Position 0 is the placeholder and disables the photo button. For categories other than
        // Major and Minor Repairs, a real stage also sets type from index 2 of its row. For Major
        // and Minor Repairs, type keeps the value set by the capture type spinner.
        stageSp.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(position==0){
                    photoButton.setClickable(false);
                    photoButton.setEnabled(false);
                }else {
                    if(!categoryName.equalsIgnoreCase("Major and Minor Repairs")){
                        type = stageList.get(position).get(2);
                    }
                    photoButton.setClickable(true);
                    photoButton.setEnabled(true);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        captureTypeSp.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Choosing a capture type rebuilds stageList from a fresh placeholder plus the
                // stages MasterDB returns for that capture type name, and gives the stage spinner
                // a new adapter, so any stage picked before must be picked again. Position 0
                // leaves only the placeholder, which keeps the photo button disabled through the
                // stage listener.
                if(position==0){
                    stageList = new ArrayList<>();
                    ArrayList<String> list = new ArrayList<>();
                    list.add("-1");
                    list.add("Select Stage");
                    list.add("");
                    stageList.add(list);
                    Spinner1Adapter adapter = new Spinner1Adapter(PhysicalStagesCaptureDetailsActivity.this, stageList);
                    stageSp.setAdapter(adapter);
                }else{
                    // The capture type name at index 1 becomes type and is also the key for the
                    // stage lookup below.
                    type = captureTypeList.get(position).get(1);
                    stageList = new ArrayList<>();
                    ArrayList<String> list = new ArrayList<>();
                    list.add("-1");
                    list.add("Select Stage");
                    list.add("");
                    stageList.add(list);
                    stageList.addAll(masterDb.getWorkCaptureTypeStages(schoolId, categoryName,captureTypeList.get(position).get(1)));
                    Spinner1Adapter adapter = new Spinner1Adapter(PhysicalStagesCaptureDetailsActivity.this, stageList);
                    stageSp.setAdapter(adapter);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });




        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes the record for this sub-category, then calls deleteFEdetails1 for each
                // id in Common.getCatListTosend(). Those extra deletes run only when the first one
                // reports success.
                if (masterDb.deleteFEdetails(schoolId, categoryId, subCategoryId)) {
                        for (int i = 0; i < Common.getCatListTosend().size(); i++) {
                            masterDb.deleteFEdetails1(schoolId, categoryId, Common.getCatListTosend().get(i));
                        }

                    new AlertDialog.Builder(PhysicalStagesCaptureDetailsActivity.this)
                            .setIcon(R.drawable.ic_done_black_24dp)
                            .setTitle(R.string.app_name)
                            .setMessage("Deleted successfully")
                            .setCancelable(false)
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // A grounded stage returns to NeduStartActivity, and any other
                                    // stage returns to NeduListActivity with the school extras and
                                    // stage In-Progress. CLEAR_TOP removes the activities above
                                    // the target when it is already in the back stack. The failure
                                    // dialog below navigates the same way.
                                    if (stage.equalsIgnoreCase("grounded")) {
                                        Intent j = new Intent(PhysicalStagesCaptureDetailsActivity.this, NeduStartActivity.class);
                                        dialogInterface.dismiss();
                                        j.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(j);
                                    } else {
                                        Intent j = new Intent(PhysicalStagesCaptureDetailsActivity.this, NeduListActivity.class);
                                        j.putExtra("SchoolName", schoolName);
                                        j.putExtra("SchoolId", schoolId);
                                        j.putExtra("Stage", "In-Progress");
                                        j.putExtra("District", district);
                                        j.putExtra("Mandal", mandal);
                                        j.putExtra("Village", village);
                                        j.putExtra("type", type);
                                        j.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        dialogInterface.dismiss();
                                        startActivity(j);
                                    }
                                }
                            })
                            .show();
                } else {
                    new AlertDialog.Builder(PhysicalStagesCaptureDetailsActivity.this)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setTitle(R.string.app_name)
                            .setMessage("Unable to delete,please try later...")
                            .setCancelable(false)
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    if (stage.equalsIgnoreCase("grounded")) {
                                        Intent j = new Intent(PhysicalStagesCaptureDetailsActivity.this, NeduStartActivity.class);
                                        dialogInterface.dismiss();
                                        j.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(j);
                                    } else {
                                        Intent j = new Intent(PhysicalStagesCaptureDetailsActivity.this, NeduListActivity.class);
                                        j.putExtra("SchoolName", schoolName);
                                        j.putExtra("SchoolId", schoolId);
                                        j.putExtra("Stage", "In-Progress");
                                        j.putExtra("District", district);
                                        j.putExtra("Mandal", mandal);
                                        j.putExtra("Village", village);
                                        j.putExtra("type", type);
                                        j.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        dialogInterface.dismiss();
                                        startActivity(j);
                                    }
                                }
                            })
                            .show();

                }
            }

        });

        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation runs before the network check, so the offline save offered here
                // validates a second time inside handleSaveButton with the same result.
                if (validations()) {
                    if (isConnectingToInternet()) {
                        handleSubmitButton();
                    } else {
                        // Without a network the user can store the record locally, where the
                        // queued worker picks it up once a connection exists.
                        new AlertDialog.Builder(PhysicalStagesCaptureDetailsActivity.this)
                                .setCancelable(false)
                                .setTitle(R.string.app_name)
                                .setMessage("No internet ! Do you want to save the data ")
                                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        handleSaveButton();
                                    }
                                })
                                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).show();
                    }
                }
            }
        });
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The camera file URI and the name set in handlePhotoButton are restored so that
        // onActivityResult can find the file.
        outputFileUri = savedInstanceState.getParcelable("file_uri");
        imageFileName = savedInstanceState.getString("image_file_name");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("file_uri", outputFileUri);
        outState.putString("image_file_name", imageFileName);
        outState.putBoolean("is_requesting_updates", mRequestingLocationUpdates);
        outState.putParcelable("last_known_location", mCurrentLocation);
        outState.putString("last_updated_on", mLastUpdateTime);

    }

    @Override
    protected void onDestroy() {
        // Removes the callback so fused location updates stop reaching a destroyed activity.
        mFusedLocationClient.removeLocationUpdates(mLocationCallback);
        super.onDestroy();
    }

    /**
     * Called from updateLocationUI each time a reading is within the permissible accuracy. Capture
     * copies the reading into Common, stops updates and opens the camera. Try for more accuracy
     * shows the progress dialog again while updates keep running, so a later good reading reopens
     * this dialog. Updates continue while the dialog is up, so each qualifying reading dismisses
     * and rebuilds it with the newer accuracy.
     */
    public void showDialog() {
        if (alertDialog.isShowing())
            alertDialog.dismiss();
        alertDialog.setCancelable(false);
        alertDialog.setTitle(R.string.app_name);
        alertDialog.setMessage("Accuracy has reached" + mCurrentLocation.getAccuracy()
                + "meters, do you want to capture?");
        // setButton2 and setButton are the older AlertDialog calls for the negative and positive
        // button slots.
        alertDialog.setButton2("Capture", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                Common.setLatitude(String.valueOf(mCurrentLocation.getLatitude()));
                Common.setLongitude(String.valueOf(mCurrentLocation.getLongitude()));
                Common.setAcc(String.valueOf(mCurrentLocation.getAccuracy()));
                if (Common.getLatitude() != null && Common.getLongitude() != null
                        && String.valueOf(Common.getPermissibleAccuracyForPhoto()) != null) {
                    // Updates are stopped before the camera opens, so no reading arrives to reopen
                    // this dialog over the camera.
                    stopLocationButtonClick();
                    latitude = Common.getLatitude();
                    longitude = Common.getLongitude();
                    accuracy = Common.getAcc();
                    handlePhotoButton();
                } else {
                    new AlertDialog.Builder(PhysicalStagesCaptureDetailsActivity.this)
                            .setCancelable(false)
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
                // Clearing the reading makes updateLocationUI do nothing until a new callback
                // supplies another one.
                mCurrentLocation = null;
            }
        });

        alertDialog.setButton("Try for more accuracy", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Asyncdialog.show();
                dialogInterface.dismiss();
            }
        });

        alertDialog.show();
    }

    private boolean checkPermissions() {
        // True only when fine location is granted. The camera permission is not part of this
        // check.
        return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Opens the system app details page so the user can change the app's permissions there.
     */
    private void openSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", "com.tcs.stms", null));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Clears the previous location text, coordinate labels and image before the camera opens, so a
     * cancelled capture leaves imageStr empty and validations stops save and submit. The name
     * comes from the current time as HHmmss: for example, 14:05:09 gives JPEG_140509_picture.jpg
     * in the public DCIM folder, and a file with that name is reused if it exists. The camera
     * writes through a FileProvider URI and answers with request code 50.
     */
    private void handlePhotoButton() {
        if (locationTv.getText().toString() != null ||
                locationTv.getText().toString().length() > 0 ||
                locationTv.getText().toString() != "") {
            locationTv.setText("");
        }

        latTv.setText("");
        longitudeTv.setText("");
        imageStr = "";
        photoImageView.setImageBitmap(null);
        String timeStamp = new SimpleDateFormat("HHmmss").format(new Date());
        imageFileName = "JPEG_" + timeStamp + "_picture.jpg";
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // free space is in megabytes
            if (5 >= PhysicalStagesCaptureDetailsActivity.getFreeSpace()) {
                // With 5 MB or less free, pressing OK opens the storage settings screen instead of
                // the camera.
                new AlertDialog.Builder(PhysicalStagesCaptureDetailsActivity.this)
                        .setCancelable(false)
                        .setMessage("Not enough space,delete some items and try again..")
                        .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int i) {
                                Intent intent = new Intent(Settings.ACTION_MEMORY_CARD_SETTINGS);
                                startActivityForResult(intent, 0);
                            }
                        })
                        .show();
            } else {
                file1 = new File(Environment.getExternalStoragePublicDirectory
                        (Environment.DIRECTORY_DCIM
                        ), imageFileName);
                if (!file1.exists()) {
                    try {
                        // createNewFile leaves an empty file for the camera to write into. A
                        // failure is only logged, and the URI is still built for the same path.
                        file1.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // The authority must match a provider declared for the app, or getUriForFile
                // throws.
                outputFileUri = FileProvider.getUriForFile(PhysicalStagesCaptureDetailsActivity.this, "com.tcs.stms.provider", file1);

                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
                // The read grant lets the camera app open the content URI passed in EXTRA_OUTPUT.
                cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivityForResult(cameraIntent, 50);
            }
        } else {
            // When external storage is not mounted the same message is shown, and OK only closes
            // it.
            new AlertDialog.Builder(PhysicalStagesCaptureDetailsActivity.this)
                    .setCancelable(false)
                    .setMessage("Not enough space,delete some items and try again..")
                    .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }
                    })
                    .show();
        }
    }


    /**
     * After validations, the record is stored only when getFESavedPhotoDetails finds no row for
     * this school and category; otherwise the user is told it is already saved. A successful
     * insert enqueues a one-time PhotoDetailsWorker carrying ids, place names, the endpoint URL
     * and device fields but not the image, then returns to the start or list screen.
     */
    private void handleSaveButton() {
        if (validations()) {
            saveList = new ArrayList<>();
            saveList.add(schoolId);
            saveList.add(schoolName);
            saveList.add(district);
            // Same stage choice as handleSubmitButton: the intent stage when a floor is given,
            // otherwise the name at index 1 of the selected stage row.
            if (floor != null && !floor.equalsIgnoreCase("")) {
                saveList.add(stage);
            } else {
                saveList.add(stageList.get(stageSp.getSelectedItemPosition()).get(1));
            }
            saveList.add(imageStr);
            saveList.add(latitude);
            saveList.add(longitude);
            saveList.add(accuracy);
            saveList.add(categoryId);
            saveList.add(categoryName);
            saveList.add("");
            saveList.add("");
            photoList = masterDb.getFESavedPhotoDetails(schoolId, categoryId);


                if (photoList.size() == 0) {
                    if (masterDb.insertFEPhotoDetails(saveList, categoryId, type)) {

                        // Keys mirror the submit request's device, school, category, capture type
                        // and floor fields, plus Mandal, Village and the full endpoint URL, so the
                        // worker receives the endpoint as data.
                        Map<String, String> params = new HashMap<>();
                        params.put("SchoolId", schoolId);
                        params.put("CategoryId", categoryId);
                        params.put("CaptureType", type);
                        params.put("FloorNo", floor);
                        params.put("Mandal", mandal);
                        params.put("Village", village);
                        params.put("Url", Common.getFEurl() + "ValidateFEDetails");
                        params.put("IMEINo", Common.getUserName());
                        params.put("Version", Common.getVersion());
                        params.put("SCH_Phase", Common.getPhase());
                        Data data = new Data(params);
                        // serializing rejects input data above the work manager's size limit
                        Data.toByteArrayInternal(data);


                        // The request's only constraint is a connected network, so WorkManager
                        // holds it while offline and runs it once connected.
                        oneTimeWorkRequest = new OneTimeWorkRequest.Builder(PhotoDetailsWorker.class)
                                .setInputData(data)
                                .setConstraints(new Constraints.Builder()
                                        .setRequiredNetworkType(NetworkType.CONNECTED)
                                        .build())
                                .build();

                        workManager.enqueue(oneTimeWorkRequest);


                        // Ok leaves this screen at once; the queued work runs apart from it.
                        new AlertDialog.Builder(PhysicalStagesCaptureDetailsActivity.this)
                                .setIcon(R.drawable.ic_done_black_24dp)
                                .setTitle(R.string.app_name)
                                .setMessage("Saved successfully")
                                .setCancelable(false)
                                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {

                                        if (stage.equalsIgnoreCase("grounded")) {
                                            Intent j = new Intent(PhysicalStagesCaptureDetailsActivity.this, NeduStartActivity.class);
                                            dialogInterface.dismiss();
                                            j.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(j);
                                        } else {
                                            Intent j = new Intent(PhysicalStagesCaptureDetailsActivity.this, NeduListActivity.class);
                                            j.putExtra("SchoolName", schoolName);
                                            j.putExtra("SchoolId", schoolId);
                                            j.putExtra("Stage", "In-Progress");
                                            j.putExtra("District", district);
                                            j.putExtra("Mandal", mandal);
                                            j.putExtra("Village", village);
                                            j.putExtra("type", type);
                                            j.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            dialogInterface.dismiss();
                                            startActivity(j);
                                        }
                                    }
                                })
                                .show();
                    } else {
                        new AlertDialog.Builder(PhysicalStagesCaptureDetailsActivity.this)
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .setTitle(R.string.app_name)
                                .setMessage("unable to save,Please try later...")
                                .setCancelable(false)
                                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        if (stage.equalsIgnoreCase("grounded")) {
                                            Intent j = new Intent(PhysicalStagesCaptureDetailsActivity.this, NeduStartActivity.class);
                                            dialogInterface.dismiss();
                                            j.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(j);
                                        } else {
                                            Intent j = new Intent(PhysicalStagesCaptureDetailsActivity.this, NeduListActivity.class);
                                            j.putExtra("SchoolName", schoolName);
                                            j.putExtra("SchoolId", schoolId);
                                            j.putExtra("Stage", "In-Progress");
                                            j.putExtra("District", district);
                                            j.putExtra("Mandal", mandal);
                                            j.putExtra("Village", village);
                                            j.putExtra("type", type);
                                            j.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            dialogInterface.dismiss();
                                            startActivity(j);
                                        }
                                    }
                                })
                                .show();
                    }
                } else {
                    // Uses school and category only, so a second sub-category under the same
                    // category is refused here.
                    AlertUser("Data is already saved to this category under this school !");
                }

        }
    }


    @Override
    public void onActivityResult(final int requestCode, final int resultCode,
                                 final Intent data) {
        // Code 100 is the answer to the location settings dialog. Code 50 is the camera request
        // from handlePhotoButton. Other codes and cancelled captures are ignored.
        if (requestCode == REQUEST_CHECK_SETTINGS) {
            if (resultCode == RESULT_OK) {
                startLocationUpdates();
            } else {
                Asyncdialog.dismiss();
            }
        }
        // Only a completed capture is handled. A cancelled camera leaves the cleared image from
        // handlePhotoButton in place.
        if (requestCode == 50 && resultCode == RESULT_OK) {
            try {
                Bitmap b = null;
                // The photo is read from the DCIM path rebuilt from imageFileName, not from the
                // returned Intent, because the camera wrote to EXTRA_OUTPUT.
                File file = new File(Environment.getExternalStoragePublicDirectory
                        (Environment.DIRECTORY_DCIM
                        ), imageFileName);

                if (file.exists()) {
                    b = BitmapFactory.decodeFile(file.getAbsolutePath());
                    // Scaled to 640 by 480 whatever the camera's aspect, so the width test below
                    // holds for a decoded photo. Any decode or drawing exception goes to the catch
                    // and shows Please try again.
                    b = scaleBitmap(b, 640, 480);
                    Calendar cal = Calendar.getInstance();
                    // Date and time drawn onto the photo as the capture stamp.
                    SimpleDateFormat sdf1 = new SimpleDateFormat("dd/MM/yyy HH:mm:ss");
                    String datetime = sdf1.format(cal.getTime());

                    if (b.getWidth() > b.getHeight()) {
                        // Coordinates come from Common, where Capture or the no-location paths
                        // stored them. Common's latitude and longitude are then reset to "0.0" so
                        // the next capture does not reuse them.
                        latitude = Common.getLatitude();
                        longitude = Common.getLongitude();
                        accuracy = Common.getAcc();
                        Common.setLatitude("0.0");
                        Common.setLongitude("0.0");
                        Canvas canvas = new Canvas(b);
                        canvas.drawBitmap(b, 0, 0, null);
                        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
                        paint.getTypeface();
                        paint.setTypeface(Typeface.create("Arial", Typeface.NORMAL));
                        paint.setARGB(255, 255, 255, 255);
                        Paint.FontMetrics fontMetrics = new Paint.FontMetrics();
                        // Stamp geometry on the 640 by 480 image: a white bar from y 455 to 475
                        // between x = text width + 340 and the image width, then the red date and
                        // time centred at x = 640 - 90 = 550, y = 480 - 8 = 472.
                        float width1 = paint.measureText(datetime) + 340;
                        float height1 = 475;
                        float width2 = b.getWidth();
                        float height2 = 455;
                        canvas.drawRect(width2, height1, width1, height2, paint);
                        Paint bPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
                        bPaint.setARGB(255, 255, 0, 0);
                        bPaint.setTextAlign(Paint.Align.CENTER);
                        bPaint.setTextSize(15);
                        canvas.drawText(datetime, b.getWidth() - 90, b.getHeight() - 8, bPaint);
                        bPaint.setTextSize(15);
                        float height0 = (float) b.getHeight() / 100.5f;
                        canvas.translate(height0 - 2, b.getHeight());
                        canvas.rotate(-90);
                        BitmapDrawable bd = new BitmapDrawable(getResources(), b);
                        photoImageView.setImageDrawable(bd);

                        // The location labels are filled again here because handlePhotoButton
                        // cleared them before the camera opened.
                        locationTv.setText(latitude + "\n" + longitude);
                        latTv.setText(latitude);
                        longitudeTv.setText(longitude);
                        bd = new BitmapDrawable(getResources(), b);
                        b = bd.getBitmap();
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        // Compressed as JPEG at quality 70 and Base64-encoded into imageStr, the
                        // value that save and submit both send as the image.
                        b.compress(Bitmap.CompressFormat.JPEG, 70, stream);

                        imageStr = encodeImage(stream.toByteArray());

                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
                new AlertDialog.Builder(PhysicalStagesCaptureDetailsActivity.this)
                        .setCancelable(false)
                        .setMessage("Please try again..")
                        .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        })
                        .show();
            }
        }
    }

    /**
     * Scales each axis on its own, so the aspect ratio is not kept. A 3264 by 2448 photo gets
     * factors 640/3264 ≈ 0.196 and 480/2448 ≈ 0.196 and becomes 640 by 480. A 2448 by 3264
     * portrait photo gets 0.261 and 0.147 and is squeezed to 640 by 480 as well.
     */
    public static Bitmap scaleBitmap(Bitmap bitmapToScale, int newWidth, int newHeight) {
        int width = bitmapToScale.getWidth();
        int height = bitmapToScale.getHeight();
        Matrix scaleMatrix = new Matrix();
        scaleMatrix.postScale((float) newWidth / width, (float) newHeight / height);
        return Bitmap.createBitmap(bitmapToScale, 0, 0, bitmapToScale.getWidth(), bitmapToScale.getHeight(), scaleMatrix, false);
    }

    // free external storage in megabytes
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static long getFreeSpace() {
        if (Environment.getExternalStorageDirectory() != null && Environment.getExternalStorageDirectory().getPath() != null) {
            StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
            // Free bytes divided by 1048576 give whole megabytes. For example, 262144 available
            // blocks of 4096 bytes are 1073741824 bytes, or 1024 MB. Integer division drops the
            // remainder, so 5.9 MB reads as 5 and counts as not enough.
            return stat.getBlockSizeLong() * stat.getAvailableBlocksLong() / 1048576L;
        }
        // Returned when no external storage path exists, which handlePhotoButton treats as not
        // enough space.
        return 0;
    }


    /**
     * Creates the location client, the settings client and the callback, and builds a
     * high-accuracy request that startLocationUpdates checks against the device settings before
     * updates begin. Each callback stores the last reading and its time, then lets
     * updateLocationUI decide whether to offer capture.
     */
    private void init() {
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        mSettingsClient = LocationServices.getSettingsClient(this);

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

        // PRIORITY_HIGH_ACCURACY asks for the most precise reading the device can give, which the
        // wait for the permissible accuracy depends on.
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);
        mLocationRequest.setFastestInterval(FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(mLocationRequest);
        mLocationSettingsRequest = builder.build();
    }

    /**
     * Asks for fine location and camera together. If either is permanently denied, the flow goes
     * straight to handlePhotoButton with 0.0 coordinates stored in Common. If both are granted,
     * location updates start. Otherwise the progress dialog is dismissed and nothing more happens
     * until the button is pressed again. A rationale request is answered by continuing the
     * request.
     */
    public void startLocationButtonClick() {
        Dexter.withActivity(this)
                .withPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (report.isAnyPermissionPermanentlyDenied()) {
                            Asyncdialog.dismiss();
                            Common.setLatitude("0.0");
                            Common.setLongitude("0.0");
                            Common.setAcc("0.0");
                            handlePhotoButton();
                        } else {
                            if (report.areAllPermissionsGranted()) {
                                mRequestingLocationUpdates = true;
                                startLocationUpdates();
                            } else {
                                Asyncdialog.dismiss();
                            }
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
                        permissionToken.continuePermissionRequest();
                    }
                })
                .withErrorListener(error -> {
                })
                .onSameThread()
                .check();
    }

    public void stopLocationButtonClick() {
        mRequestingLocationUpdates = false;
        stopLocationUpdates();
    }

    /**
     * Checks the device location settings against mLocationRequest first. On success, updates are
     * delivered on the calling thread's looper and updateLocationUI runs once with any earlier
     * reading. RESOLUTION_REQUIRED opens the system settings dialog, and OK there restarts this
     * method. SETTINGS_CHANGE_UNAVAILABLE gives up on location and goes to the camera with 0.0
     * coordinates.
     */
    private void startLocationUpdates() {
        Task<LocationSettingsResponse> task = mSettingsClient.checkLocationSettings(mLocationSettingsRequest);
        task.addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            @SuppressLint("MissingPermission")
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                // The listener is bound to the activity, so it runs on the main thread, and
                // myLooper is the main looper. That lets the callback update views and dialogs
                // directly.
                mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback, Looper.myLooper());
                updateLocationUI();
            }
        });
        task.addOnFailureListener(this, new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                int statusCode = ((ApiException) e).getStatusCode();
                switch (statusCode) {
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        try {
                            ResolvableApiException rae = (ResolvableApiException) e;
                            // The system dialog answers with request code 100, which
                            // onActivityResult handles.
                            rae.startResolutionForResult(PhysicalStagesCaptureDetailsActivity.this, REQUEST_CHECK_SETTINGS);
                        } catch (IntentSender.SendIntentException e2) {

                        }
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        if (Asyncdialog != null && Asyncdialog.isShowing()) {
                            // Dismissing is skipped while the activity is finishing, when its
                            // window may already be gone.
                            if (!PhysicalStagesCaptureDetailsActivity.this.isFinishing())
                                Asyncdialog.dismiss();
                        }
                        Common.setLatitude("0.0");
                        Common.setLongitude("0.0");
                        Common.setAcc("0.0");
                        handlePhotoButton();
                        break;
                }
            }
        });
    }

    /**
     * Removes the callback registered in startLocationUpdates. The completion listener takes no
     * action.
     */
    public void stopLocationUpdates() {
        mFusedLocationClient.removeLocationUpdates(mLocationCallback)
                .addOnCompleteListener(this, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                    }
                });
    }

    /**
     * Rewrites the progress text with the current accuracy and coordinates on each reading, and
     * offers capture once the accuracy in metres is at or below
     * Common.getPermissibleAccuracyForPhoto(). For example, with a limit of 20, a reading of 35 m
     * keeps waiting, while a reading of 12 m dismisses the progress dialog and calls showDialog.
     */
    private void updateLocationUI() {
        if (mCurrentLocation != null) {
            mCurrentLocation.getAccuracy();
            Asyncdialog.setMessage("Please wait while we are fetching the best accuracy..." + "\n" + "Current accuracy is:" + mCurrentLocation.getAccuracy() + "\t" + "meters" + "\n" + mCurrentLocation.getLatitude() + ",\t" + mCurrentLocation.getLongitude());
            if (mCurrentLocation.getAccuracy() <= Common.getPermissibleAccuracyForPhoto()) {
                Asyncdialog.dismiss();
                showDialog();
            }
        }
    }


    /**
     * Reverses encodeImage: the stored Base64 string becomes bytes and then a Bitmap.
     * BitmapFactory returns null for bytes it cannot decode, which leaves the image view empty.
     */
    public Bitmap decodeImage(String data) {
        byte[] b = Base64.decode(data, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(b, 0, b.length);
    }

    /**
     * Base64.DEFAULT output contains line breaks, and decodeImage reads it back with the same
     * flag.
     */
    public String encodeImage(byte[] b) {
        String encImage = Base64.encodeToString(b, Base64.DEFAULT);
        return encImage;
    }

    /**
     * Sends one POST to ValidateFEDetails with device and version fields at the top level and a
     * single FE_Photo_Details entry holding the stage, coordinates, category, capture type, floor
     * and Base64 image. The response goes to parseJsonData. A network error or a failure building
     * the JSON closes the progress dialog and shows the same connection message.
     */
    public void handleSubmitButton() {
        String URL = Common.getFEurl() + "ValidateFEDetails";

        Asyncdialog.setMessage("Please wait..");
        Asyncdialog.show();
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("IMEINo", Common.getUserName());
            jsonObject.put("Version", Common.getVersion());
            jsonObject.put("SCH_Phase", Common.getPhase());
            jsonObject.put("UDISE_Code", schoolId);
            jsonObject.put("Module", "Photo");

            JSONArray jsonArray = new JSONArray();
            JSONObject innerObj = new JSONObject();
            innerObj.put("UDISE_Code", schoolId);

            if (floor != null && !floor.equalsIgnoreCase("")) {
                innerObj.put("Stage", stage);
            } else {

                innerObj.put("Stage", stageList.get(stageSp.getSelectedItemPosition()).get(1));
            }


            innerObj.put("Latitude", latitude);
            innerObj.put("Longitude", longitude);
            innerObj.put("Accuracy", accuracy);
            innerObj.put("WorkCode", categoryId);
            innerObj.put("WorkTypeName", categoryName);
            innerObj.put("CaptureType", type);
            innerObj.put("FloorNo", floor);
            innerObj.put("Image", imageStr);

            jsonArray.put(innerObj);
            jsonObject.put("FE_Photo_Details", jsonArray);
            jsonObject.put("ACR_SANCTION_DETAILS", "");


            final String mRequestBody = jsonObject.toString();
            ContextHelper.prepare(this);

            StringRequest stringRequest = new StringRequest(Request.Method.POST, URL,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Asyncdialog.dismiss();
                            parseJsonData(response);


                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Asyncdialog.dismiss();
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
                        // The body is the prepared JSON in UTF-8, the same charset the content
                        // type and header declare.
                        return mRequestBody == null ? null : mRequestBody.getBytes("utf-8");
                    } catch (UnsupportedEncodingException uee) {
                        VolleyLog.e("Unsupported Encoding while trying to get the bytes of %s using %s", mRequestBody, "utf-8");
                        return null;
                    }
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Content-Type", "application/json; charset=utf-8");
                    return headers;
                }
            };

            // 20000 ms initial timeout and one retry, with backoff multiplier 1.0 that Volley
            // applies to lengthen the timeout for the retry.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
            // Volley delivers both listeners on the main thread, so they can dismiss dialogs and
            // show alerts directly.
            RequestSingleton.getInstance(this).addToRequestQueue(stringRequest);
        } catch (JSONException e) {
            Asyncdialog.dismiss();
            AlertUser("Something went wrong while establishing connection with server");
            e.printStackTrace();
        }
    }


    /**
     * Reports an active network that is connected or still connecting. It does not test whether
     * the server answers, so a submit can still end in the error listener.
     */
    public boolean isConnectingToInternet() {
        connectivity = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        return info != null && info.isConnectedOrConnecting();
    }


    /**
     * Checks in order and stops at the first failure: a capture type for Major and Minor Repairs,
     * then a stage while the stage spinner is visible, then a non-empty imageStr. Placeholders are
     * found by their names at index 1, so renaming them in onCreate or the capture type listener
     * needs the same change here.
     */
    public boolean validations() {
        if (categoryName.equalsIgnoreCase("Major and Minor Repairs") &&
                captureTypeList.get(captureTypeSp.getSelectedItemPosition()).get(1).equalsIgnoreCase("Select Capture Type")) {
            AlertUser("Please select capture type");
            return false;
        }
        if (stageSp.getVisibility() == View.VISIBLE) {
            if (stageList.get(stageSp.getSelectedItemPosition()).get(1).equalsIgnoreCase("Select Stage")) {
                AlertUser("Please select stage");
                return false;
            }
        }

        boolean hasImage = (imageStr != null && imageStr.length() != 0);
        if (!hasImage) {
            showDataErrorAlert("Please capture all the details.");
            return false;
        }

        return true;
    }

    /**
     * Single-button dialog for the missing image case; its button only closes it.
     */
    private void showDataErrorAlert(String message) {
        new AlertDialog.Builder(this)
                .setTitle(R.string.app_name)
                .setMessage(message)
                .setCancelable(false)
                .setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }


    /**
     * Posts a LOGIN request to the same ValidateFEDetails URL, using the user name and password
     * found in MasterDB for Common.getUserName() at indexes 0 and 1 of the returned row. parseJson
     * then reloads the school data after a successful submit. Errors show the custom alert with
     * only its yes button.
     */
    public void getData() {
        String URL = Common.getFEurl() + "ValidateFEDetails";
        Asyncdialog.setMessage("Please wait..");
        Asyncdialog.show();
        ArrayList<String> userData = masterDb.getUserDetails(Common.getUserName());
        JSONObject jsonObject = new JSONObject();


        try {
            jsonObject.put("User_Name", userData.get(0));
            jsonObject.put("Password", userData.get(1));
            jsonObject.put("Version", Common.getVersion());
            jsonObject.put("SCH_Phase", Common.getPhase());
            jsonObject.put("Module", "LOGIN");


            final String mRequestBody = jsonObject.toString();

            ContextHelper.prepare(this);

            StringRequest stringRequest = new StringRequest(Request.Method.POST, URL,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Asyncdialog.dismiss();

                            parseJson(response);


                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Asyncdialog.dismiss();
                            Typeface font1 = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                            CustomAlert alert = new CustomAlert();
                            // The no button is hidden, so the custom alert works as a one-button
                            // notice that yes closes.
                            dialog = alert.showAlertDialog(PhysicalStagesCaptureDetailsActivity.this, font1, getResources().getString(R.string.server_error));
                            ImageView dialogButton = dialog.findViewById(R.id.yes);
                            ImageView dialogNegativeButton = dialog.findViewById(R.id.no);
                            dialogNegativeButton.setVisibility(View.GONE);
                            dialogButton.setOnClickListener(new View.OnClickListener() {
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
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Content-Type", "application/json; charset=utf-8");
                    return headers;
                }
            };

            stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
            RequestSingleton.getInstance(this).addToRequestQueue(stringRequest);
        } catch (JSONException e) {
            Asyncdialog.dismiss();
            e.printStackTrace();
            Typeface font1 = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
            CustomAlert alert = new CustomAlert();
            dialog = alert.showAlertDialog(this, font1, getResources().getString(R.string.server_exception));
            ImageView dialogButton = dialog.findViewById(R.id.yes);
            ImageView dialogNegativeButton = dialog.findViewById(R.id.no);
            dialogNegativeButton.setVisibility(View.GONE);
            dialogButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
    }


    /**
     * Reads Status and treats any value containing success, ignoring case, as accepted; for
     * example, Data Saved Successfully counts. A missing Status becomes an empty string and falls
     * to the failure dialog with no text. An empty object shows nothing, and text that is not JSON
     * shows the server exception message.
     */
    private void parseJsonData(String response) {
        JSONObject obj;
        try {
            obj = new JSONObject(response);
            if (obj.length() > 0) {
                resultMsg = obj.optString("Status");

                if (resultMsg.toLowerCase().contains("success")) {
                    new AlertDialog.Builder(PhysicalStagesCaptureDetailsActivity.this)
                            .setIcon(R.drawable.ic_done_black_24dp)
                            .setTitle(R.string.app_name)
                            .setMessage(resultMsg)
                            .setCancelable(false)
                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // The local copy is deleted only after the user confirms the
                                    // success dialog. Then a grounded stage goes to the start
                                    // screen, and other stages reload data through getData.
                                    masterDb.deleteFEphotodetails(schoolId, categoryId);
                                    if (stage.equalsIgnoreCase("grounded")) {
                                        Intent j = new Intent(PhysicalStagesCaptureDetailsActivity.this, NeduStartActivity.class);
                                        dialogInterface.dismiss();
                                        j.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(j);
                                    } else {
                                        getData();
                                    }
                                }
                            })
                            .show();
                } else {
                    // The server's own status text is shown, and Yes navigates exactly as the save
                    // and delete dialogs do, keeping the local record.
                    new AlertDialog.Builder(PhysicalStagesCaptureDetailsActivity.this)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setTitle(R.string.app_name)
                            .setMessage(resultMsg)
                            .setCancelable(false)
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    if (stage.equalsIgnoreCase("grounded")) {
                                        Intent j = new Intent(PhysicalStagesCaptureDetailsActivity.this, NeduStartActivity.class);
                                        dialogInterface.dismiss();
                                        j.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(j);
                                    } else {
                                        Intent j = new Intent(PhysicalStagesCaptureDetailsActivity.this, NeduListActivity.class);
                                        j.putExtra("SchoolName", schoolName);
                                        j.putExtra("SchoolId", schoolId);
                                        j.putExtra("Stage", "In-Progress");
                                        j.putExtra("District", district);
                                        j.putExtra("Mandal", mandal);
                                        j.putExtra("Village", village);
                                        j.putExtra("type", type);
                                        j.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        dialogInterface.dismiss();
                                        startActivity(j);
                                    }
                                }
                            })
                            .show();
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
            AlertUser(getResources().getString(R.string.server_exception));
        }

    }

    /**
     * Only a Status equal to SUCCESS, ignoring case, is accepted; any other value, including an
     * empty one, is shown to the user. FE_School_Details is read with getJSONArray and must be
     * present, while RWSPROGRESS, RWSWORKTYPE and ARCSancDetails are optional.
     */
    private void parseJson(String response) {
        JSONObject obj;
        try {
            obj = new JSONObject(response);
            String status = obj.optString("Status");

            if (status.equalsIgnoreCase("SUCCESS")) {
                boolean isSuccess;
                String Role = obj.optString("Role");


                ArrayList<ArrayList<String>> schoolList = new ArrayList<>();
                ArrayList<ArrayList<String>> rwsProgressList = new ArrayList<>();
                ArrayList<ArrayList<String>> rwsWorkTypeList = new ArrayList<>();
                ArrayList<ArrayList<String>> arcDetailList = new ArrayList<>();


                JSONArray schoolDetails = obj.getJSONArray("FE_School_Details");

                // Each row has 33 entries in fixed positions: 13 response fields and the user
                // name, 10 role-dependent fields ending in Role, four location and checklist
                // fields, two TEO fields, then project, category and capture flag. EA rows keep
                // the same count by adding empty strings, so the columns line up for both roles.
                for (int j = 0; j < schoolDetails.length(); j++) {
                    JSONObject jsonObject = schoolDetails.getJSONObject(j);
                    ArrayList<String> schList = new ArrayList<>();
                    schList.add(jsonObject.optString("UidCode"));
                    schList.add(jsonObject.optString("SchoolName"));
                    schList.add(jsonObject.optString("DistrictName"));
                    schList.add(jsonObject.optString("MandalName"));
                    schList.add(jsonObject.optString("VillageName"));
                    schList.add(jsonObject.optString("Stage"));
                    schList.add(jsonObject.optString("WorkCode"));
                    schList.add(jsonObject.optString("WorkTypeName"));
                    schList.add(jsonObject.optString("SubTypeCode"));
                    schList.add(jsonObject.optString("SubTypeName"));
                    schList.add(jsonObject.optString("CaptureType"));
                    schList.add(jsonObject.optString("CaptureStatus"));
                    schList.add(jsonObject.optString("PhotoOrder"));
                    schList.add(Common.getUserName());
                    if (Role.equalsIgnoreCase("EA")) {
                        schList.add("");//TotalAmount
                        schList.add("");//FecashLimit
                        schList.add("");//SanctionedAmount
                        schList.add("");//PhotoOrder
                        schList.add("");//TotalAmountRaised
                        schList.add("");//CPM_BILLS
                        schList.add("");//Cement_Bills
                        schList.add("");//Mat_Bills
                        schList.add("");//Sand_Bills
                        schList.add(Role);//Role
                    } else {
                        schList.add(jsonObject.optString("BalanceAmount"));//TotalAmount
                        schList.add(jsonObject.optString("CashLimit"));//FecashLimit
                        schList.add(jsonObject.optString("SanctionedAmount"));//SanctionedAmount
                        schList.add(jsonObject.optString("PhotoOrder"));//PhotoOrder
                        schList.add(jsonObject.optString("TotalAmountRaised"));//TotalAmountRaised
                        schList.add(jsonObject.optString("CPM_Bills"));//CPM_BILLS
                        schList.add(jsonObject.optString("Cement_Bills"));//Cement_Bills
                        schList.add(jsonObject.optString("Mat_Bills"));//Mat_Bills
                        schList.add(jsonObject.optString("Sand_Bills"));//Sand_Bills
                        schList.add(Role);//Role
                    }
                    schList.add(jsonObject.optString("Latitude"));//Latitude
                    schList.add(jsonObject.optString("Longitude"));//Longitude
                    schList.add(jsonObject.optString("Distance"));//Distance
                    schList.add(jsonObject.optString("CheckListStatus"));//CheckListStatus
                    if (Role.equalsIgnoreCase("EA")) {
                        schList.add("");//TEO_Bills
                        schList.add("");//TEO_FUND
                    } else {
                        schList.add(jsonObject.optString("TEO_Bills"));//TEO_Bills
                        schList.add(jsonObject.optString("TEO_FUND"));//TEO_FUND
                    }
                    schList.add(jsonObject.optString("ProjectName"));//ProjectName
                    schList.add(jsonObject.optString("Category"));//Category
                    schList.add(jsonObject.optString("IsCaptured"));//IsCaptured
                    schoolList.add(schList);

                }

                // optJSONArray returns null for a missing key, so each optional section is skipped
                // instead of ending the parse.
                JSONArray rwsProgressDetails = obj.optJSONArray("RWSPROGRESS");
                if (rwsProgressDetails != null) {
                    for (int j = 0; j < rwsProgressDetails.length(); j++) {
                        JSONObject jsonObject = rwsProgressDetails.optJSONObject(j);
                        ArrayList<String> rwsProgressArray = new ArrayList<>();
                        rwsProgressArray.add(jsonObject.optString("SCHOOL_ID"));
                        rwsProgressArray.add(jsonObject.optString("SCHOOL_NAME"));
                        rwsProgressArray.add(jsonObject.optString("PAINTING_WORK"));
                        rwsProgressArray.add(jsonObject.optString("SURFACE_WORK"));
                        rwsProgressArray.add(jsonObject.optString("FLOOR_CLEANING_WORK"));
                        rwsProgressArray.add(jsonObject.optString("LABOUR_CNT"));
                        rwsProgressArray.add(jsonObject.optString("PROGRESS_DATE"));
                        rwsProgressList.add(rwsProgressArray);
                    }
                }


                JSONArray rwsWorkTypeDetails = obj.optJSONArray("RWSWORKTYPE");
                if (rwsWorkTypeDetails != null) {
                    for (int j = 0; j < rwsWorkTypeDetails.length(); j++) {
                        JSONObject jsonObject = rwsWorkTypeDetails.optJSONObject(j);
                        ArrayList<String> rwsWorkTypeArray = new ArrayList<>();
                        rwsWorkTypeArray.add(jsonObject.optString("SCHOOL_ID"));
                        rwsWorkTypeArray.add(jsonObject.optString("WORK_TYPE_NAME"));
                        rwsWorkTypeArray.add(jsonObject.optString("SUB_TYPE_NAME"));
                        rwsWorkTypeArray.add(jsonObject.optString("DTYPE"));
                        rwsWorkTypeArray.add(jsonObject.optString("Value"));
                        rwsWorkTypeArray.add(jsonObject.optString("Col"));
                        rwsWorkTypeArray.add(jsonObject.optString("CaptureType"));
                        rwsWorkTypeList.add(rwsWorkTypeArray);
                    }
                }

                JSONArray arcDetails = obj.optJSONArray("ARCSancDetails");
                if (arcDetails != null) {
                    for (int j = 0; j < arcDetails.length(); j++) {
                        JSONObject jsonObject = arcDetails.optJSONObject(j);
                        ArrayList<String> arcDetailArray = new ArrayList<>();
                        arcDetailArray.add(jsonObject.optString("SCHOOL_ID"));
                        arcDetailArray.add(jsonObject.optString("WORK_TYPE_NAME"));
                        arcDetailArray.add(jsonObject.optString("SUB_TYPE_NAME"));
                        arcDetailArray.add(jsonObject.optString("Value"));
                        arcDetailArray.add(jsonObject.optString("ACRs_Sanctioned"));
                        arcDetailArray.add(jsonObject.optString("ACRs_YetToBeStarted"));
                        arcDetailArray.add(jsonObject.optString("isSanctioned"));
                        arcDetailArray.add(jsonObject.optString("isYetToBeStarted"));
                        arcDetailList.add(arcDetailArray);
                    }
                }


                // The four tables are written before the navigation check, and only the school
                // insert's result decides whether the list screen opens.
                isSuccess = masterDb.insertFESchoolDetails(schoolList);
                masterDb.insertRwsProgress(rwsProgressList);
                masterDb.insertRwsWorkType(rwsWorkTypeList);
                masterDb.insertACRSanctionDetails(arcDetailList);


                if (isSuccess) {
                    // Opens the list screen with CLEAR_TOP and the same extras the dialog paths
                    // send, so it shows the refreshed data for this school.
                    Intent j = new Intent(PhysicalStagesCaptureDetailsActivity.this, NeduListActivity.class);
                    j.putExtra("SchoolName", schoolName);
                    j.putExtra("SchoolId", schoolId);
                    j.putExtra("Stage", "In-Progress");
                    j.putExtra("District", district);
                    j.putExtra("Mandal", mandal);
                    j.putExtra("Village", village);
                    j.putExtra("type", type);
                    j.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(j);
                } else {
                    AlertUser("Data not inserted properly. Please try again");
                }
            } else {
                AlertUser(status);
            }


        } catch (JSONException e) {
            e.printStackTrace();
            String in = e.getMessage();
        }
    }


    /**
     * Non-cancelable message dialog whose Ok only closes it; used for validation, duplicate-save,
     * server and status messages.
     */
    private void AlertUser(String description) {
        new AlertDialog.Builder(this)
                .setTitle(R.string.app_name)
                .setMessage(description)
                .setCancelable(false)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }


}
