/*
 * Runs one photo capture for a school's physical-work stage. The user picks a stage, or for the
 * "Major and Minor Repairs" category a capture type and then a stage, waits for a location fix
 * that is accurate enough, and takes a camera photo. The photo is then either saved locally with a
 * queued PhotoDetailsWorker job or posted straight to the server. A press on the photo button runs
 * this chain in order: permission check, location-settings check, fused location updates, an
 * accuracy prompt, the camera intent, and onActivityResult, which scales and stamps the image and
 * stores it Base64-encoded in imageStr. Coordinates pass from the accuracy prompt to the photo
 * handler through Common's shared latitude, longitude and accuracy values. A record saved earlier
 * for the same school, category and subcategory is reloaded on start and can be deleted, and
 * getSchoolsData with parseJson fetches school and work-type rows into MasterDB.
 */
package com.tcs.stms.nedu;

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
import android.location.LocationManager;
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

import androidx.core.content.FileProvider;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import androidx.appcompat.app.AppCompatActivity;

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

public class PhysicalStagesCaptureScreen extends AppCompatActivity {

    /**
     * Values taken from the launching intent in onCreate. type is later overwritten by the stage
     * or capture-type spinner listeners. A non-empty floor means the caller has fixed the stage,
     * so it is not chosen in stageSp.
     */
    private String schoolName, schoolId, district, mandal, village, type, stage,categoryId,subCategoryId,categoryName,subCategoryName,floor;
    private TextView schoolNameTv, udiceTv, districtName, mandalName, villageName, stageTv,typeName,catName,subCatName;

    private MySpinner stageSp,captureTypeSp;
    /**
     * Rows for the two spinners. Index 0 of each is a placeholder row with id "-1", added first
     * both in onCreate and when the capture-type listener rebuilds stageList. Column 1 holds the
     * label that validations compares and submit sends.
     */
    private ArrayList<ArrayList<String>> stageList = new ArrayList<>();
    private ArrayList<ArrayList<String>> captureTypeList = new ArrayList<>();
    /**
     * saveList is the row handed to insertFEPhotoDetails. dataList is a previously saved row read
     * back in onCreate. photoList is only used to test whether a photo is already saved for the
     * school and category.
     */
    private ArrayList<String> photoList,dataList,saveList;
    public TableRow catRow,subCatRow;
    public int getSubcatcount;

    private ImageView photoImageView, captureBack;

    private Button submitBtn, saveBtn, deleteBtn;
    private TextView locationTv;

    private TextView latTv, longitudeTv,work1,work2;

    public MasterDB masterDb;

    private LocationManager mLocationManager;
    /**
     * Coordinates of the current photo, kept as strings. They stay "0.0" until a fix is accepted,
     * and also become "0.0" when location is skipped after a permanent permission denial or
     * unavailable settings.
     */
    private String latitude = "0.0";
    private String longitude = "0.0";
    private String accuracy = "0.0";
    private String resultMsg;
    private ImageView  photoButton;

    /**
     * Base64 JPEG of the stamped photo. Null or empty means no photo yet, which validations
     * rejects.
     */
    private String imageStr;
    /**
     * One blocking wait dialog shared by the location flow and the network calls. updateLocationUI
     * rewrites its message with live accuracy, so the network methods set their own message before
     * showing it.
     */
    private ProgressDialog Asyncdialog = null;
    private ConnectivityManager connectivity;

    private Dialog dialog;
    /**
     * Reused accuracy prompt filled in by showDialog. Keeping one instance lets a newer fix
     * replace the prompt already on screen instead of stacking dialogs.
     */
    private AlertDialog alertDialog;
    /**
     * Filled only by parseJson, which appends rows to these lists before handing them to MasterDB.
     */
    public ArrayList<ArrayList<String>> schoolsList = new ArrayList<>(), workTypeList = new ArrayList<>();
    /**
     * Two yes/no work flags from MasterDB for this school and category. onCreate reads rows 0 and
     * 1, with column 0 as the answer and column 1 as the label.
     */
    private ArrayList<ArrayList<String>> radioList = new  ArrayList<>();
    private ArrayList<ArrayList<String>> acrList = new ArrayList<>();

    /**
     * WorkManager handle set in onCreate; handleSaveButton enqueues its upload job into it.
     */
    public WorkManager workManager;
    private OneTimeWorkRequest oneTimeWorkRequest;
    private PeriodicWorkRequest periodicWorkRequest;

    private RadioButton yesRadio1,yesRadio2,noRadio1,noRadio2;
    private RadioGroup radioGroup1, radioGroup2;

    private LinearLayout radioLayout, spinnerLayout, captureTypeLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_physical_stages_capture_screen);
        Window window = getWindow();

        // setStatusBarColor only takes effect when the window draws the system bar backgrounds, so
        // this flag is added first.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        // finally change the color
        window.setStatusBarColor(getResources().getColor(R.color.statusbar));
        alertDialog = new AlertDialog.Builder(this).create();
        Asyncdialog = new ProgressDialog(this);
        Asyncdialog.setMessage("Please Wait...");
        Asyncdialog.setCancelable(false);
        Asyncdialog.setCanceledOnTouchOutside(false);
        masterDb = new MasterDB(this);
        mLocationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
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
        captureBack = findViewById(R.id.captureBack);
        radioLayout = findViewById(R.id.radioLayout);
        spinnerLayout = findViewById(R.id.spinnerLayout);
        captureTypeLayout = findViewById(R.id.captureTypeSpLayout);
        work1 = findViewById(R.id.work1);
        work2 = findViewById(R.id.work2);
        radioGroup1 = findViewById(R.id.radioGroup1);
        radioGroup2 = findViewById(R.id.radioGroup2);

        yesRadio1 = findViewById(R.id.yesRadio1);
        noRadio1 = findViewById(R.id.noRadio1);
        yesRadio2 = findViewById(R.id.yesRadio2);
        noRadio2 = findViewById(R.id.noRadio2);

        // Every extra is read before init() and the list setup below. categoryName is dereferenced
        // without a null check further down, so the caller must supply it.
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
        type = getIntent().getStringExtra("type");

        floor = getIntent().getStringExtra("floor");
        // A non-empty floor means the stage is fixed by the caller, so the spinner is hidden and
        // the stage text shown. Otherwise the photo button starts disabled until a stage is
        // picked. The radio-flag and saved-record steps below can change the button again, and
        // whichever step runs last decides.
        if (floor != null && !floor.equalsIgnoreCase("")){
            stageSp.setVisibility(View.GONE);
            stageTv.setVisibility(View.VISIBLE);
        }else {
            stageSp.setVisibility(View.VISIBLE);
            stageTv.setVisibility(View.GONE);
            photoButton.setClickable(false);
            photoButton.setEnabled(false);
        }

        districtName.setText(district);
        mandalName.setText(mandal);
        villageName.setText(village);
        schoolNameTv.setText(schoolName);
        udiceTv.setText(schoolId);
        stageTv.setText(stage);
        typeName.setText(type);
        // init() must run before any location call, because startLocationUpdates,
        // stopLocationUpdates and onDestroy use the clients and callback it creates.
        init();

        stageList = new ArrayList<>();
        captureTypeList = new ArrayList<>();
        // The placeholder keeps position 0 meaning "nothing chosen". The spinner listeners,
        // validations and the submit and save paths all rely on the real rows starting at position
        // 1.
        ArrayList<String> stage = new ArrayList<>();
        stage.add("-1");
        stage.add("Select Stage");
        stage.add("");
        stageList.add(stage);

        ArrayList<String> captureType = new ArrayList<>();
        captureType.add("-1");
        captureType.add("Select Capture Type");
        captureTypeList.add(captureType);

        // A non-empty result means a photo was already saved for this school, category and
        // subcategory; it is restored near the end of onCreate.
        dataList = masterDb.getFESavedSchoolDetails(schoolId, categoryId, subCategoryId);


        // WorkManagerImpl.getInstance(Context) returns the process-wide WorkManager, which is
        // later used to queue the save job.
        workManager = WorkManagerImpl.getInstance(this);

        radioList = masterDb.getWorkTypeRadio(schoolId,categoryName);

        // For "Major and Minor Repairs" the stage list holds only the placeholder until a capture
        // type is chosen, because its stages are looked up per capture type.
        if(!categoryName.equalsIgnoreCase("Major and Minor Repairs")) {
            stageList.addAll(masterDb.getWorkTypeStages(schoolId, categoryName));
        }

        captureTypeList.addAll(masterDb.getWorkTypeStagesCaptureType(schoolId, categoryName));

        if (categoryName.equalsIgnoreCase("Major and Minor Repairs")){
            captureTypeLayout.setVisibility(View.VISIBLE);
            Spinner1Adapter adapter = new Spinner1Adapter(PhysicalStagesCaptureScreen.this, captureTypeList);
            captureTypeSp.setAdapter(adapter);
        }else {
            captureTypeLayout.setVisibility(View.GONE);
        }
        if (stageList.size() > 0) {
            Spinner1Adapter adapter = new Spinner1Adapter(PhysicalStagesCaptureScreen.this, stageList);
            stageSp.setAdapter(adapter);
        }

        // Rows 0 and 1 are both read, so at least two flags are expected. Any exception here is
        // printed and the rest of onCreate continues with the views as they were.
        try{
            if (radioList.size() > 0) {
                radioLayout.setVisibility(View.VISIBLE);
                work1.setText(radioList.get(0).get(1));
                work2.setText(radioList.get(1).get(1));
                if (radioList.get(0).get(0).equalsIgnoreCase(getResources().getString(R.string.yesSplash))){
                    yesRadio1.setChecked(true);
                    noRadio1.setChecked(false);
                }else {
                    yesRadio1.setChecked(false);
                    noRadio1.setChecked(true);
                }

                if (radioList.get(1).get(0).equalsIgnoreCase(getResources().getString(R.string.yesSplash))){
                    yesRadio2.setChecked(true);
                    noRadio2.setChecked(false);
                }else {
                    yesRadio2.setChecked(false);
                    noRadio2.setChecked(true);
                }

                // Capture is allowed only when both flags match the yes string. If either flag is
                // no, the stage spinner, the submit button and the photo button are all switched
                // off.
                if (radioList.get(0).get(0).equalsIgnoreCase(getResources().getString(R.string.yesSplash)) && radioList.get(1).get(0).equalsIgnoreCase(getResources().getString(R.string.yesSplash))) {
                    spinnerLayout.setVisibility(View.VISIBLE);
                    submitBtn.setVisibility(View.VISIBLE);
                    photoButton.setClickable(true);
                    photoButton.setEnabled(true);
                }else {
                    spinnerLayout.setVisibility(View.GONE);
                    submitBtn.setVisibility(View.GONE);
                    photoButton.setClickable(false);
                    photoButton.setEnabled(false);
                }
            }else {
                radioLayout.setVisibility(View.GONE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }



        // Positions 4 to 7 are read as image, latitude, longitude and accuracy, the same positions
        // handleSaveButton writes into saveList. With a saved record the user can only delete it,
        // because save is hidden and the photo button is disabled here, after every earlier step.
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

        captureBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        photoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The wait dialog stays up through the permission, settings and location checks.
                // It is dismissed once accuracy is good enough, or when location is refused or
                // skipped.
                Asyncdialog.show();
                startLocationButtonClick();
            }
        });

        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleSaveButton();
            }
        });

        // Position 0 is the placeholder, so the photo button stays disabled until a real stage is
        // chosen. For categories other than "Major and Minor Repairs", the capture type comes from
        // column 2 of the chosen stage row; for that category the capture-type listener has
        // already set it.
        stageSp.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    photoButton.setClickable(false);
                    photoButton.setEnabled(false);
                } else {
                    if (!categoryName.equalsIgnoreCase("Major and Minor Repairs")) {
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

        // Choosing a capture type rebuilds stageList from scratch with the placeholder plus the
        // stages stored for that type, then sets a new adapter. Going back to position 0 leaves
        // only the placeholder, so no stage can be picked.
        captureTypeSp.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    stageList = new ArrayList<>();
                    ArrayList<String> stage = new ArrayList<>();
                    stage.add("-1");
                    stage.add("Select Stage");
                    stage.add("");
                    stageList.add(stage);
                    Spinner1Adapter adapter = new Spinner1Adapter(PhysicalStagesCaptureScreen.this, stageList);
                    stageSp.setAdapter(adapter);
                } else {
                    // Column 1 of the chosen capture-type row becomes type and is also the key
                    // passed to the stage query below.
                    type = captureTypeList.get(position).get(1);

                    stageList = new ArrayList<>();
                    ArrayList<String> stage = new ArrayList<>();
                    stage.add("-1");
                    stage.add("Select Stage");
                    stage.add("");
                    stageList.add(stage);

                    stageList.addAll(masterDb.getWorkCaptureTypeStages(schoolId, categoryName, captureTypeList.get(position).get(1)));
                    Spinner1Adapter adapter = new Spinner1Adapter(PhysicalStagesCaptureScreen.this, stageList);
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
                // The main saved record is removed first. Only if that succeeds are the extra rows
                // for each entry in Common's send list removed, and those individual results are
                // not checked.
                boolean flag = masterDb.deleteFEdetails(schoolId, categoryId, subCategoryId);
                if (flag) {
                    for (int i=0; i<Common.getCatListTosend().size(); i++){
                        masterDb.deleteFEdetails1(schoolId,categoryId,Common.getCatListTosend().get(i));
                    }
                    new AlertDialog.Builder(PhysicalStagesCaptureScreen.this)
                            .setIcon(
                                    R.drawable.ic_done_black_24dp)
                            .setTitle(R.string.app_name)
                            .setMessage("Deleted successfully")
                            .setCancelable(false)
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    // The district screen gets the school fields and the stage
                                    // "In-Progress". FLAG_ACTIVITY_CLEAR_TOP brings an existing
                                    // instance forward and removes the activities above it, this
                                    // one included.
                                    Intent i = new Intent(PhysicalStagesCaptureScreen.this, PhysicalStagesDistrictsActivity.class);
                                    i.putExtra("SchoolName", schoolName);
                                    i.putExtra("SchoolId", schoolId);
                                    i.putExtra("Stage", "In-Progress");
                                    i.putExtra("District", district);
                                    i.putExtra("Mandal", mandal);
                                    i.putExtra("Village", village);
                                    i.putExtra("type",type);
                                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    dialog.dismiss();
                                    startActivity(i);
                                }
                            }).show();
                } else
                    new AlertDialog.Builder(PhysicalStagesCaptureScreen.this)
                            .setIcon(
                                    android.R.drawable.ic_dialog_alert)
                            .setTitle(R.string.app_name)
                            .setMessage("Unable to delete,please try later...")
                            .setCancelable(false)
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.dismiss();

                                }
                            }).show();

            }
        });

        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation runs before the connectivity check, so missing input is reported even
                // when offline. With no connection nothing is sent and nothing is stored locally.
                if (validations()) {
                    if (isConnectingToInternet()) {
                        handleSubmitButton();
                    } else
                    {
                        new AlertDialog.Builder(PhysicalStagesCaptureScreen.this)
                                .setCancelable(false)
                                .setTitle(R.string.app_name)
                                .setMessage("No internet ! Please connect to the Internet")
                                .setNegativeButton("OK", new DialogInterface.OnClickListener() {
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

    /**
     * Reverses encodeImage, turning Base64 text into bytes and then a Bitmap. BitmapFactory
     * returns null when the bytes are not a decodable image, and Base64.decode throws
     * IllegalArgumentException on malformed input.
     */
    public Bitmap decodeImage(String data) {
        byte[] b = Base64.decode(data, Base64.DEFAULT);
        Bitmap bmp = BitmapFactory.decodeByteArray(b, 0, b.length);
        return bmp;
    }

    /**
     * file1 is the empty file the camera writes into, and outputFileUri is its FileProvider URI.
     * imageFileName is the name onActivityResult uses to find that file again.
     */
    public File file1;
    public Uri outputFileUri;
    public String imageFileName;

    /**
     * Base64.DEFAULT wraps lines every 76 characters. decodeImage also uses
     * DEFAULT, so strings round-trip.
     */
    public String encodeImage(byte[] imgBytes) {
        return Base64.encodeToString(imgBytes, Base64.DEFAULT);
    }

    /**
     * Clears the previous photo, imageStr and the coordinate text, checks storage, and launches
     * the camera with request code 50. It runs after a fix is accepted in showDialog, or directly
     * when location is skipped. The latitude, longitude and accuracy fields are left as the caller
     * set them.
     */
    private void handlePhotoButton() {
        if (locationTv.getText().toString() != null
                || locationTv.getText().toString().length() > 0
                || locationTv.getText().toString() != "") {
            locationTv.setText("");
        }
        latTv.setText("");
        longitudeTv.setText("");
        imageStr = "";
        photoImageView.setImageBitmap(null);
        // HHmmss gives names unique only to the second within a day. For example, 14:05:09 becomes
        // "JPEG_140509_picture.jpg", and a capture at the same clock time on another day reuses
        // that name.
        String timeStamp = new SimpleDateFormat("HHmmss").format(new Date());

        imageFileName = "JPEG_" + timeStamp + "_picture.jpg";

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

            // getFreeSpace returns whole megabytes, so the camera is refused when 5 MB or less is
            // available. With 4 MB free the alert appears, and OK opens the storage settings
            // screen.
            long free = 5;
            if (free >= getFreeSpace()) {
                new AlertDialog.Builder(PhysicalStagesCaptureScreen.this)
                        .setCancelable(false)
                        .setMessage("Not enough space,delete some items and try again..")
                        .setNegativeButton("OK",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        startActivityForResult(new Intent(
                                                        Settings.ACTION_MEMORY_CARD_SETTINGS),
                                                0);
                                    }
                                }).show();
            } else {
                // The target file is created empty in the public DCIM folder before the camera
                // starts. A failure to create it is only printed, and the URI is still built.
                file1 = new File(Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DCIM), imageFileName);
                if (!file1.exists()) {
                    try {
                        file1.createNewFile();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
                // The authority must match a FileProvider declared for the app; otherwise
                // getUriForFile throws IllegalArgumentException.
                outputFileUri = FileProvider.getUriForFile(PhysicalStagesCaptureScreen.this, "com.tcs.stms.provider", file1);
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
                cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivityForResult(cameraIntent, 50);

            }
        } else {
            // When external storage is not mounted, the same space message is shown and OK only
            // closes it.
            new AlertDialog.Builder(PhysicalStagesCaptureScreen.this)
                    .setCancelable(false)
                    .setMessage("Not enough space,delete some items and try again..")
                    .setNegativeButton("OK",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                }
                            }).show();
        }

    }

    /**
     * Reported by getFreeSpace when the storage path is unavailable. Since 0 is at most 5, that
     * case also blocks the camera.
     */
    public static final int defaultValue = 0;

    // Free space on external storage in MB
    @TargetApi(18)
    public static long getFreeSpace() {
        // Multiplies available blocks by block size and divides by 1,048,576 to get whole
        // megabytes. For example, 2,000,000 blocks of 4096 bytes is 8,192,000,000 bytes, about
        // 7812 MB. When the storage directory or its path is null, defaultValue is returned
        // instead.
        final long freeSpaceInMb;
        if (Environment.getExternalStorageDirectory() == null
                || Environment.getExternalStorageDirectory().getPath() == null) {
            freeSpaceInMb = defaultValue;
        } else {
            final StatFs s = new StatFs(Environment.getExternalStorageDirectory().getPath());
            final long blockSize = s.getBlockSizeLong();
            final long freeSpace = s.getAvailableBlocksLong() * blockSize / 1048576L;
            freeSpaceInMb = freeSpace;
        }

        return freeSpaceInMb;
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode,
                                    Intent data) {
       // Request code 100 comes back from the location-settings resolution dialog. Accepting runs
       // the settings check and updates again, while declining clears the request flag and removes
       // the wait dialog.
       if (requestCode == REQUEST_CHECK_SETTINGS) {
           if (resultCode == Activity.RESULT_OK) {
               startLocationUpdates();
           } else {
               mRequestingLocationUpdates = false;
               Asyncdialog.dismiss();
           }
       }
       // Request code 50 is the camera. The file is located again from imageFileName, not from
       // outputFileUri, so that name must still hold the value set in handlePhotoButton.
       if (requestCode == 50) {

            if (resultCode == Activity.RESULT_OK) {
                try {
                    File capturedImagefile = new File(
                            Environment
                                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                            imageFileName);

                    if (capturedImagefile.exists()) {
                        Bitmap b = BitmapFactory
                                .decodeFile(capturedImagefile.getAbsolutePath());
                        // scaleBitmap forces exactly 640 by 480 whatever the camera size. A 4000
                        // by 3000 photo shrinks evenly, while a 3000 by 4000 photo is stretched to
                        // the same size.
                        b = scaleBitmap(b, 640, 480);

                        Calendar c = Calendar.getInstance();
                        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyy HH:mm:ss");
                        String date = df.format(c.getTime());

                        // Only landscape photos are accepted; the capture time is drawn onto the image
                        if (b.getWidth() > b.getHeight()) {

                            // The coordinates accepted in the accuracy prompt are read from
                            // Common. Common's latitude and longitude are then reset to "0.0" so a
                            // later capture that skips location cannot reuse them; accuracy is not
                            // reset here.
                            latitude = Common.getLatitude();
                            longitude = Common.getLongitude();
                            accuracy = Common.getAcc();
                            Common.setLatitude("0.0");
                            Common.setLongitude("0.0");

                            Canvas canvas = new Canvas(b);
                            canvas.drawBitmap(b, 0, 0, null);
                            Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
                            paint.getTypeface();
                            paint.setTypeface(Typeface.create("Arial",Typeface.NORMAL));
                            paint.setARGB(0xff, 0xFF, 0xFF, 0xFF);
                            Paint.FontMetrics fm = new Paint.FontMetrics();
                            canvas.drawRect(b.getWidth(), 475, 340+paint.measureText(date), 455, paint);

                            Paint paint1 = new Paint(Paint.FILTER_BITMAP_FLAG);

                            paint1.setARGB(0xff, 0xFF, 0x00, 0x00);
                            paint1.setTextAlign(Paint.Align.CENTER);
                            int textSize = 15;
                            paint1.setTextSize(textSize);
                            // The timestamp is drawn in red 15 px text, centred 90 px from the
                            // right edge and 8 px above the bottom. On the 640 by 480 bitmap that
                            // places it at x 550, y 472.
                            canvas.drawText(date, b.getWidth() - 90, b.getHeight() - 8, paint1);
                            paint1.setTextSize(15);

                            canvas.translate(b.getHeight()/100.5f - 2 , b.getHeight());
                            canvas.rotate(-90);
                            photoImageView.setImageDrawable(new BitmapDrawable(
                                    getResources(), b));

                            // Coordinates are shown only once the photo is processed, so the
                            // values on screen are the ones stored with this imageStr.
                            locationTv.setText(latitude + "\n" + longitude);
                            latTv.setText(latitude);
                            longitudeTv.setText(longitude);

                            BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), b);
                            Bitmap compressBmp = bitmapDrawable.getBitmap();
                            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

                            // The stamped bitmap is compressed to JPEG at quality 70 and then
                            // Base64-encoded into imageStr, the value that validations checks and
                            // that save and submit send.
                            compressBmp.compress(Bitmap.CompressFormat.JPEG, 70, byteArrayOutputStream);

                            imageStr = encodeImage(byteArrayOutputStream.toByteArray());
                        }
                    }
                } catch (Exception e) {
                    // Any failure while reading, scaling or stamping ends here with a retry
                    // prompt. An example is a null bitmap from an unreadable file. imageStr stays
                    // empty because handlePhotoButton cleared it.
                    e.printStackTrace();
                    new AlertDialog.Builder(PhysicalStagesCaptureScreen.this)
                            .setCancelable(false)
                            .setMessage("Please try again..")
                            .setNegativeButton("OK",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            dialog.dismiss();

                                        }
                                    }).show();
                }
            }
        }
    }

    private void showDataErrorAlert(String alert) {
        AlertDialog.Builder builder = new AlertDialog.Builder(PhysicalStagesCaptureScreen.this);
        builder.setTitle(R.string.app_name)
                .setMessage(alert)
                .setCancelable(false)
                .setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Scales each axis separately to reach newWidth by newHeight, so the aspect ratio is not kept.
     * For example, 3000 by 4000 gives factors 0.2133 and 0.12 and still comes out about 640 by
     * 480. The source bitmap is left as it is.
     */
    public static Bitmap scaleBitmap(Bitmap bitmapToScale, int newWidth,
                              int newHeight) {

        int width = bitmapToScale.getWidth();
        int height = bitmapToScale.getHeight();

        float scaleX = (float) newWidth / (float) width;
        float scaleY = (float) newHeight / (float) height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleX, scaleY);
        Bitmap scaledBitmap = Bitmap.createBitmap(bitmapToScale, 0, 0, width, height, matrix, false);
        return scaledBitmap;
    }

    /**
     * Checks in a fixed order and stops at the first failure: capture type for "Major and Minor
     * Repairs", then stage, then photo. The spinner checks compare the selected row's label with
     * the placeholder text, so position 0 fails each check.
     */
    public boolean validations() {

        boolean isValid = true;

        if (categoryName
                .equalsIgnoreCase("Major and Minor Repairs"))
        {
            if (captureTypeList.get(captureTypeSp.getSelectedItemPosition()).get(1).equalsIgnoreCase("Select Capture Type")){
                AlertUser("Please select capture type");
                return false;
            }
        }

        // With a non-empty floor the spinner is hidden and the stage comes from the intent, so
        // this check is skipped.
        if (stageSp.getVisibility() == View.VISIBLE) {
            if (stageList.get(stageSp.getSelectedItemPosition()).get(1).equalsIgnoreCase("Select Stage")) {
                AlertUser("Please select stage");
                return false;
            }
        }

        if (imageStr == null || imageStr.length() == 0) {
            isValid = false;
            showDataErrorAlert("Please capture all the details.");
        }

        return isValid;
    }

    /**
     * Builds one JSON request with a single-element FE_Photo_Details array, posts it with Volley,
     * and hands the reply to parseJsonData. The locally saved record is only removed once the
     * server answers 200 and the user confirms.
     */
    public void handleSubmitButton() {

        // Submit and getSchoolsData post to the same ValidateFEDetails endpoint and differ in
        // their Module value.
        final String url = Common.getFEurl() + "ValidateFEDetails";
        Asyncdialog.setMessage("Please wait..");
        Asyncdialog.show();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("IMEINo", Common.getUserName());
            jsonObject.put("Version", Common.getVersion());
            jsonObject.put("SCH_Phase", Common.getPhase());
            jsonObject.put("UDISE_Code", schoolId);
            jsonObject.put("Module", "Physical_Stages_Submission");

            //PhotoDetails
            JSONArray photoDetailsJArray = new JSONArray();
            JSONObject photoDetails = new JSONObject();
            photoDetails.put("UDISE_Code", schoolId);
            // Uses the same stage rule as handleSaveButton: the intent's stage when a floor is
            // given, otherwise the selected spinner label.
            if (floor != null && !floor.equalsIgnoreCase("")){
                photoDetails.put("Stage", stage);
            }else {
                photoDetails.put("Stage", stageList.get(stageSp.getSelectedItemPosition()).get(1));
            }
            photoDetails.put("Latitude", latitude);
            photoDetails.put("Longitude", longitude);
            photoDetails.put("Accuracy", accuracy);
            photoDetails.put("WorkCode", categoryId);
            photoDetails.put("WorkTypeName", categoryName);
            // type holds the capture type chosen through either spinner listener, or the intent's
            // value when neither listener changed it.
            photoDetails.put("CaptureType", type);
            photoDetails.put("FloorNo", floor);
            photoDetails.put("Image", imageStr);
            photoDetailsJArray.put(photoDetails);
            jsonObject.put("FE_Photo_Details", photoDetailsJArray);

            //ACRDetails
            jsonObject.put("ACR_SANCTION_DETAILS", "");

            // The body is serialised once here, and getBody returns the same bytes for every
            // attempt, the retry included.
            final String mRequestBody = jsonObject.toString();
            ContextHelper.prepare(this);
            // Request a string response from the provided URL.
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            Asyncdialog.dismiss();

                            try {
                               parseJsonData(response);
                            } finally {

                            }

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

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }

            };

            // Sets a 20 s timeout with one retry. With the default backoff multiplier of 1, the
            // retry waits up to 40 s, so an unresponsive server can keep the wait dialog up for
            // about a minute.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000,
                    1,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RequestSingleton.getInstance(PhysicalStagesCaptureScreen.this)
                    .addToRequestQueue(stringRequest);

        } catch (JSONException e) {
            Asyncdialog.dismiss();
            AlertUser("Something went wrong while establishing connection with server");
            e.printStackTrace();
        }

    }

    /**
     * Any Response_Code containing "200" counts as success, and Status becomes the dialog message.
     * An empty JSON object shows nothing. Unparsable text is only printed, and the wait dialog was
     * already dismissed by the caller.
     */
    private void parseJsonData(String result) {
        try {
            JSONObject obj = new JSONObject(result);
            if (obj.length() > 0) {
                String returnCode = obj.optString("Response_Code");
                resultMsg = obj.optString("Status");
                if (returnCode.toLowerCase().contains("200")) {
                    new AlertDialog.Builder(PhysicalStagesCaptureScreen.this)
                            .setIcon(R.drawable.ic_done_black_24dp)
                            .setTitle(R.string.app_name)
                            .setMessage(resultMsg)
                            .setCancelable(false)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dialog, int whichButton)
                                {

                                    // The local copy is removed only when the user acknowledges
                                    // the success dialog, keyed on school and category.
                                    masterDb.deleteFEphotodetails(schoolId, categoryId);
                                    Intent i = new Intent(PhysicalStagesCaptureScreen.this, PhysicalStagesDistrictsActivity.class);
                                    i.putExtra("SchoolName", schoolName);
                                    i.putExtra("SchoolId", schoolId);
                                    i.putExtra("District", district);
                                    i.putExtra("Mandal", mandal);
                                    i.putExtra("Village", village);
                                    i.putExtra("type",type);
                                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(i);
                                    dialog.dismiss();
                                }
                            })
                            .show();

                } else {

                        AlertDialog.Builder builder = new AlertDialog.Builder(PhysicalStagesCaptureScreen.this);
                        builder.setTitle(R.string.app_name)
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .setMessage(resultMsg)
                                .setCancelable(false)
                                .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                    }
                                }).show();

                    }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * OK-only message dialog used for spinner validation and network errors.
     */
    private void AlertUser(String alert)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(PhysicalStagesCaptureScreen.this);
        builder.setTitle(R.string.app_name)
                .setMessage(alert)
                .setCancelable(false)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Stores the capture in MasterDB and queues a PhotoDetailsWorker, or refuses when a photo is
     * already saved for the school and category. saveList is positional: 0 id, 1 school name, 2
     * district, 3 stage, 4 image, 5 latitude, 6 longitude, 7 accuracy, 8 category id, 9 category
     * name, then two empty strings.
     */
    private void handleSaveButton() {
        if (validations()) {
            saveList = new ArrayList<>();
            saveList.add(schoolId);
            saveList.add(schoolName);
            saveList.add(district);
            if (floor != null && !floor.equalsIgnoreCase("")){
                saveList.add(stage);
            }else {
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
            // The duplicate check keys on school and category only, while the reload in onCreate
            // also uses the subcategory.
            photoList = masterDb.getFESavedPhotoDetails(schoolId, categoryId);

            if (photoList.size() == 0) {
                // categoryId and type are passed to the insert separately from saveList.
                boolean isInserted = masterDb.insertFEPhotoDetails(saveList, categoryId, type);
                if (isInserted) {
                      // The worker input carries identifiers, the endpoint URL and the user
                      // details, but not the image itself.
                      Map<String, Object> input = new HashMap<String, Object>();
                    input.put("SchoolId", schoolId);
                    input.put("CategoryId", categoryId);
                   input.put("CaptureType", type);
                    input.put("FloorNo", floor);
                    input.put("Mandal", mandal);
                    input.put("Village", village);
                    input.put("Url", Common.getFEurl() + "ValidateFEDetails");
                    input.put("IMEINo", Common.getUserName());
                    input.put("Version", Common.getVersion());
                    input.put("SCH_Phase", Common.getPhase());

                    Data task = new Data(input);

                    Data.toByteArrayInternal(task);

                    OneTimeWorkRequest.Builder request = new OneTimeWorkRequest.Builder(PhotoDetailsWorker.class);
                    request.setInputData(task);
                    Constraints.Builder cBuilder = new Constraints.Builder();
                    // The CONNECTED constraint makes WorkManager hold the job until a network is
                    // available, so saving works offline.
                    cBuilder.setRequiredNetworkType(NetworkType.CONNECTED);
                    Constraints myConstraints = cBuilder.build();
                    request.setConstraints(myConstraints);
                    oneTimeWorkRequest = request.build();
                    workManager.enqueue(oneTimeWorkRequest);


                    // Success is reported as soon as the row is inserted and the job queued; the
                    // job's own outcome is not awaited.
                    new AlertDialog.Builder(PhysicalStagesCaptureScreen.this)
                            .setIcon(
                                    R.drawable.ic_done_black_24dp)
                            .setTitle(R.string.app_name)
                            .setMessage("Saved successfully")
                            .setCancelable(false)
                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    Intent i = new Intent(PhysicalStagesCaptureScreen.this, PhysicalStagesDistrictsActivity.class);
                                    i.putExtra("SchoolName", schoolName);
                                    i.putExtra("SchoolId", schoolId);
                                    i.putExtra("Stage", "In-Progress");
                                    i.putExtra("District", district);
                                    i.putExtra("Mandal", mandal);
                                    i.putExtra("Village", village);
                                    i.putExtra("type",type);
                                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    dialog.dismiss();
                                    startActivity(i);

                                }
                            }).show();
                } else {
                    new AlertDialog.Builder(PhysicalStagesCaptureScreen.this)
                            .setIcon(
                                    android.R.drawable.ic_dialog_alert)
                            .setTitle(R.string.app_name)
                            .setMessage("unable to save,Please try later...")
                            .setCancelable(false)
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    Intent i = new Intent(PhysicalStagesCaptureScreen.this, PhysicalStagesDistrictsActivity.class);
                                    i.putExtra("SchoolName", schoolName);
                                    i.putExtra("SchoolId", schoolId);
                                    i.putExtra("Stage", "In-Progress");
                                    i.putExtra("District", district);
                                    i.putExtra("Mandal", mandal);
                                    i.putExtra("Village", village);
                                    i.putExtra("type",type);
                                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    dialog.dismiss();
                                    startActivity(i);
                                }
                            }).show();
                }
            } else {
                AlertUser("Data is already saved to this category under this school !");
            }
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Restore the URI of the photo being captured
        outputFileUri = savedInstanceState.getParcelable("file_uri");
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        savedInstanceState.putParcelable("file_uri", outputFileUri);

        // mRequestingLocationUpdates is a Boolean set to false in init(), which onCreate calls, so
        // it is non-null when unboxed here.
        savedInstanceState.putBoolean("is_requesting_updates", mRequestingLocationUpdates);
        savedInstanceState.putParcelable("last_known_location", mCurrentLocation);
        savedInstanceState.putString("last_updated_on", mLastUpdateTime);

    }


    /**
     * Returns true when an active network exists and is connected or connecting. When there is no
     * active network, such as in airplane mode, it returns false.
     */
    public boolean isConnectingToInternet(){
        connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        if (info != null)
            if (info.isConnectedOrConnecting())
                return true;

        return false;
    }

    private FusedLocationProviderClient mFusedLocationClient;
    private SettingsClient mSettingsClient;
    private LocationRequest mLocationRequest;
    private LocationSettingsRequest mLocationSettingsRequest;
    private LocationCallback mLocationCallback;
    private Location mCurrentLocation;

    private Boolean mRequestingLocationUpdates;

    private String mLastUpdateTime;


    /**
     * Updates are requested about every 10 s and accepted as often as every 5 s. With
     * PRIORITY_HIGH_ACCURACY set in init, the provider favours precise fixes.
     */
    private static final long UPDATE_INTERVAL_IN_MILLISECONDS = 10000;

    private static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS = 5000;

    /**
     * Request code for the settings resolution, matched in onActivityResult. It must differ from
     * the camera's 50.
     */
    private static final int REQUEST_CHECK_SETTINGS = 100;


    /**
     * Creates the location clients, the callback, and a settings request built from the same
     * LocationRequest, so the settings check tests exactly what will be requested. Each location
     * result stores the newest fix and its time and passes them to updateLocationUI.
     */
    private void init() {


        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        mSettingsClient = LocationServices.getSettingsClient(this);

        mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                // getLastLocation gives the newest fix in the delivered batch.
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

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(mLocationRequest);
        mLocationSettingsRequest = builder.build();
    }

    /**
     * Starting location updates
     * Check whether location settings are satisfied and then
     * location updates will be requested
     */
    private void startLocationUpdates() {
        // Device location settings are checked first, and updates are requested only on success.
        // Both listeners are tied to this activity, so they are dropped when it stops.
        Task<LocationSettingsResponse> task =
                mSettingsClient.checkLocationSettings(mLocationSettingsRequest);

        task.addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
            @SuppressLint("MissingPermission")
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {

                // Updates use the looper of the thread running this listener, so fixes come back
                // on that thread. The missing-permission warning is suppressed because
                // startLocationButtonClick obtains fine location before this chain starts.
                mFusedLocationClient.requestLocationUpdates(mLocationRequest,
                        mLocationCallback, Looper.myLooper());

                // Called right away so that a fix already held can update the dialog or prompt
                // before the next update. After a capture mCurrentLocation is null, so this call
                // does nothing.
                updateLocationUI();
            }
        });

        task.addOnFailureListener(this, new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                int statusCode = ((ApiException) e).getStatusCode();
                switch (statusCode) {
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        // Location settings are not satisfied, so ask the user to change them
                        try {


                            // The system settings dialog opens here, and its answer returns to
                            // onActivityResult with REQUEST_CHECK_SETTINGS.
                            ResolvableApiException rae = (ResolvableApiException) e;
                            rae.startResolutionForResult(PhysicalStagesCaptureScreen.this, REQUEST_CHECK_SETTINGS);
                        } catch (IntentSender.SendIntentException sie) {

                        }
                        break;
                    // Location cannot be enabled from here, so the photo is taken without a fix:
                    // Common's values are reset to "0.0" and the camera starts directly.
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        // Location settings are inadequate, and cannot be fixed here.
                        if (Asyncdialog != null) {
                            if (Asyncdialog.isShowing() && !isFinishing()) {
                                Asyncdialog.dismiss();
                            }
                        }
                        Common.setLatitude("0.0");
                        Common.setLongitude("0.0");
                        Common.setAcc("0.0");
                        handlePhotoButton();
                }
            }
        });
    }

    /**
     * Shows the live accuracy and coordinates in the wait dialog. Once accuracy in metres is at
     * most Common.getPermissibleAccuracyForPhoto(), it closes the dialog and asks the user to
     * capture. With a permissible value of 20, a 35 m fix only updates the message, while a 12.5 m
     * fix opens the prompt.
     */
    private void updateLocationUI() {
        if (mCurrentLocation != null) {
            double currentAccuracy = mCurrentLocation.getAccuracy();

            StringBuilder sb = new StringBuilder("Please wait while we are fetching the best " +
                    "accuracy...");
            sb.append("\n");
            sb.append("Current accuracy is:" + String.valueOf(mCurrentLocation.getAccuracy()) + "\tmeters");
            sb.append("\n");
            sb.append(mCurrentLocation.getLatitude() + ",\t" +
                    mCurrentLocation.getLongitude());
            Asyncdialog.setMessage(sb.toString());
            if (mCurrentLocation.getAccuracy() <= Common.getPermissibleAccuracyForPhoto()) {
                Asyncdialog.dismiss();
                showDialog();
            }

        }
    }

    /**
     * Offers to capture with the current fix or keep waiting. Capture copies the fix into Common
     * and the fields, stops updates, launches the camera through handlePhotoButton, and then
     * clears mCurrentLocation. Waiting shows the wait dialog again while updates keep running, so
     * the next qualifying fix prompts again.
     */
    public void showDialog() {
        // An open prompt is dismissed and filled in again, so repeated qualifying fixes replace it
        // rather than stacking.
        if (alertDialog.isShowing())
            alertDialog.dismiss();
        alertDialog.setCancelable(false);
        alertDialog.setTitle(R.string.app_name);
        StringBuilder sb = new StringBuilder("Accuracy has reached");
        sb.append(mCurrentLocation.getAccuracy());
        sb.append("meters, do you want to capture?");
        alertDialog.setMessage(sb.toString());
        alertDialog.setButton2("Capture", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
                // Coordinates go through Common because onActivityResult reads them from there
                // after the camera returns.
                Common.setLatitude(String.valueOf(mCurrentLocation.getLatitude()));
                Common.setLongitude(String.valueOf(mCurrentLocation.getLongitude()));
                Common.setAcc(String.valueOf(mCurrentLocation.getAccuracy()));
                if (Common.getLatitude() == null || Common.getLongitude() == null || String.valueOf(Common.getPermissibleAccuracyForPhoto()) == null) {
                    new AlertDialog.Builder(PhysicalStagesCaptureScreen.this)
                            .setCancelable(false)
                            .setTitle(R.string.app_name)
                            .setMessage("Geo Coordinates are not captured")
                            .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    dialog.dismiss();
                                }
                            }).show();
                } else {
                    // Updates are stopped before the camera opens, so no new fix arrives while the
                    // photo is taken.
                    stopLocationButtonClick();
                    latitude = Common.getLatitude();
                    longitude = Common.getLongitude();
                    accuracy = Common.getAcc();
                    handlePhotoButton();
                }
                // Clearing the fix means that updateLocationUI, when called without a new result,
                // does nothing.
                mCurrentLocation = null;
            }
        });
        alertDialog.setButton("Try for more accuracy", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Location updates were never stopped, so the next fix rewrites the message of the
                // wait dialog shown here.
                Asyncdialog.show();
                dialog.dismiss();
            }
        });

         alertDialog.show();
    }


    /**
     * Returns whether fine location is already granted, without asking the user.
     */
    private boolean checkPermissions() {
        int permissionState = androidx.core.content.ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION);
        return permissionState == PackageManager.PERMISSION_GRANTED;
    }
    /**
     * Requests fine location and camera together through Dexter, with callbacks on the calling
     * thread. If any permission is permanently denied, location is skipped and handlePhotoButton
     * runs with "0.0" coordinates. If all are granted, updates start; any other outcome, such as a
     * plain denial, only removes the wait dialog.
     */
    public void startLocationButtonClick() {

        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        // check if all permissions are granted
                        if (report.isAnyPermissionPermanentlyDenied()) {
                            Asyncdialog.dismiss();
                            Common.setLatitude("0.0");
                            Common.setLongitude("0.0");
                            Common.setAcc("0.0");
                            handlePhotoButton();

                        }
                        else if (report.areAllPermissionsGranted()) {
                            // The flag records that updates are wanted; onSaveInstanceState stores
                            // it, and accepting a capture or declining the settings dialog clears
                            // it.
                            mRequestingLocationUpdates = true;
                            startLocationUpdates();
                        } else {
                            Asyncdialog.dismiss();
                        }

                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // On a rationale request, the system prompt is shown again without extra
                        // explanation.
                        token.continuePermissionRequest();
                    }
                })
                .withErrorListener(error -> { })
                .onSameThread()
                .check();

    }

    /**
     * Stopping location updates
     */
    public void stopLocationButtonClick() {
        mRequestingLocationUpdates = false;
        stopLocationUpdates();
    }

    /**
     * Removes the callback registered in startLocationUpdates. The completion listener is empty,
     * so the removal result is not examined.
     */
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
        // Removing the callback here stops updates for a destroyed activity, even when no capture
        // was ever confirmed.
        mFusedLocationClient.removeLocationUpdates(mLocationCallback);
        super.onDestroy();
    }

    /**
     * Opens the system details page for the fixed package name, where denied permissions can be
     * granted by hand.
     */
    private void openSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", "com.tcs.stms", null);
        intent.setData(uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Posts a school-details request for the district and mandal ids in the launching intent and
     * hands the reply to parseJson. Network errors and JSON build failures are shown with
     * CustomAlert. Its no button is hidden, so only yes remains to close it.
     */
    public void getSchoolsData() {

        final String url = Common.getFEurl() + "ValidateFEDetails";
        Asyncdialog.setMessage("Please wait..");
        Asyncdialog.show();
        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.put("User_Name", Common.getUserName());
            jsonObject.put("Version", Common.getVersion());
            jsonObject.put("SCH_Phase", Common.getPhase());
            jsonObject.put("Module", "PHYSICAL_STAGES_SCHOOL_DETAILS");
            // The ids come from the DistrictId and MandalId extras, which onCreate does not read.
            jsonObject.put("DistrictID", getIntent().getStringExtra("DistrictId"));
            jsonObject.put("MandalID", getIntent().getStringExtra("MandalId"));

            final String mRequestBody = jsonObject.toString();
            ContextHelper.prepare(this);
            // Request a string response from the provided URL.
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            Asyncdialog.dismiss();

                            try {
                                parseJson(response);
                            } finally {

                            }

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Asyncdialog.dismiss();
                            final Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                            dialog = new CustomAlert().showAlertDialog(
                                    PhysicalStagesCaptureScreen.this,
                                    tf, getResources().getString(R.string.server_error));

                            ImageView yesButton = dialog
                                    .findViewById(R.id.yes);
                            ImageView noButton = dialog
                                    .findViewById(R.id.no);
                            noButton.setVisibility(View.GONE);

                            // if button is clicked, close the custom dialog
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

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }


            };

            // Same 20 s timeout and single retry as handleSubmitButton.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000,
                    1,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RequestSingleton.getInstance(PhysicalStagesCaptureScreen.this)
                    .addToRequestQueue(stringRequest);

        } catch (JSONException e) {
            e.printStackTrace();
            Asyncdialog.dismiss();
            final Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
            dialog = new CustomAlert().showAlertDialog(
                    PhysicalStagesCaptureScreen.this,
                    tf, getResources().getString(R.string.server_exception));

            ImageView yesButton = dialog
                    .findViewById(R.id.yes);
            ImageView noButton = dialog
                    .findViewById(R.id.no);
            noButton.setVisibility(View.GONE);

            // if button is clicked, close the custom dialog
            yesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * When Status equals SUCCESS in any case, converts SchoolDetails into 13-column rows and
     * OtherDetails into 7-column rows and appends them to schoolsList and workTypeList. Both lists
     * are then inserted into MasterDB, and the district screen opens only if both inserts succeed.
     * Any other Status is shown as the message.
     */
    private void parseJson(String result) {
        String status = "";
        try {
            JSONObject obj = new JSONObject(result);
            status = obj.optString("Status");

            if (status.equalsIgnoreCase("SUCCESS")) {

                String role = obj.optString("Role");

                // getJSONArray throws when the array is missing, which ends in the catch below and
                // shows nothing to the user.
                JSONArray schoolsJArray = obj.getJSONArray("SchoolDetails");
                for (int i = 0; i < schoolsJArray.length(); i++) {
                    JSONObject jsonObject = schoolsJArray.getJSONObject(i);
                    ArrayList<String> sampleList = new ArrayList<>();
                    // optString yields an empty string for a missing key, so each row keeps all
                    // its columns. The last three columns come from Common rather than from the
                    // reply.
                    sampleList.add(jsonObject.optString("SchoolID"));
                    sampleList.add(jsonObject.optString("SchoolName"));
                    sampleList.add(jsonObject.optString("VillageName"));
                    sampleList.add(jsonObject.optString("ProjectName"));

                    sampleList.add(jsonObject.optString("WorkCategory"));
                    sampleList.add(jsonObject.optString("WorkCode"));
                    sampleList.add(jsonObject.optString("WorkTypeName"));
                    sampleList.add(jsonObject.optString("SubTypeCode"));
                    sampleList.add(jsonObject.optString("SubTypeName"));
                    sampleList.add(jsonObject.optString("CaptureType"));
                    sampleList.add(Common.getUserName());
                    sampleList.add(Common.getRole());
                    sampleList.add(Common.getPhase());
                    schoolsList.add(sampleList);
                }
                JSONArray sampleJArray = obj.getJSONArray("OtherDetails");
                for (int i = 0; i < sampleJArray.length(); i++) {
                    JSONObject jsonObject = sampleJArray.getJSONObject(i);
                    ArrayList<String> sampleList = new ArrayList<>();
                    sampleList.add(jsonObject.optString("SchoolID"));
                    sampleList.add(jsonObject.optString("WorkTypeName"));
                    sampleList.add(jsonObject.optString("SubTypeName"));
                    sampleList.add(jsonObject.optString("DType"));
                    sampleList.add(jsonObject.optString("Value1"));
                    sampleList.add(jsonObject.optString("Col"));
                    sampleList.add(jsonObject.optString("CaptureType"));
                    workTypeList.add(sampleList);
                }

                // Both inserts run before either result is checked, and success needs the pair.
                boolean isSchoolsInserted = masterDb.insertStagesSchoolDetails(schoolsList);
                boolean isSchoolActivitiesInserted = masterDb.insertRwsWorkType(workTypeList);

                if (isSchoolsInserted && isSchoolActivitiesInserted) {
                    Intent i = new Intent(PhysicalStagesCaptureScreen.this, PhysicalStagesDistrictsActivity.class);
                    i.putExtra("SchoolName", schoolName);
                    i.putExtra("SchoolId", schoolId);
                    i.putExtra("District", district);
                    i.putExtra("Mandal", mandal);
                    i.putExtra("Village", village);
                    i.putExtra("type",type);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                } else {
                    AlertUser("Data not inserted properly. Please try again");
                }
            } else {
                AlertUser(status);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            String error = e.getMessage();
        }
    }
}
