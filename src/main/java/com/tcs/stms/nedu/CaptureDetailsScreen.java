/*
 * An Activity where a field user records one geotagged photo for a school's work category. Its
 * input arrives through Intent extras, and saved or reference rows come from MasterDB. For "Major
 * and Minor Repairs" the user also picks a capture type, a stage and a work-required answer. The
 * photo button runs permissions, then location settings, then fused location updates; once
 * accuracy is good enough it asks for confirmation, opens the camera and turns the result into a
 * date-stamped Base64 JPEG in imageStr. Save stores the record locally and queues
 * PhotoDetailsWorker. Submit posts it, then logs in again to refresh the school data. Coordinates
 * pass between these steps through Common's static setters and getters.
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
import android.graphics.drawable.Drawable;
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

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import androidx.work.Data;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.Task;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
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

/**
 * onCreate calls equalsIgnoreCase on the "Stage" and "CategoryName" extras and uses "SchoolId" for
 * every MasterDB lookup, so callers must always supply these three extras.
 */
public class CaptureDetailsScreen extends Activity {

    private TextView schoolNameTv, udiceTv, districtName, mandalName, villageName, typeName, stageTv;
    /**
     * type starts as the "type" extra and is overwritten by the stage or capture-type spinner.
     * floor decides the source of the stage: when floor is null or empty the stage comes from the
     * spinner, otherwise from the stage extra.
     */
    private String schoolName, schoolId, stage, district, mandal, village, categoryId, subCategoryId, categoryName, subCategoryName, floor, type;
    private Button submitBtn, saveBtn, deleteBtn;
    private MySpinner stageSp, captureTypeSp;
    private ImageView photoButton, photoImageView, captureBack;
    private TextView locationTv, latTv, longitudeTv, work1, work2;
    /**
     * Holds the Base64 JPEG of the captured photo. It is empty or null while no photo exists, and
     * the "No" work-required radio sets it to "-". validations() treats empty and null as "no
     * photo".
     */
    private String imageStr;
    /**
     * file1, outputFileUri and imageFileName describe the camera output file in the public DCIM
     * folder. onActivityResult locates the file again by imageFileName alone, which is why that
     * name is put into the saved instance state.
     */
    public File file1;
    public Uri outputFileUri;
    public String imageFileName;
    private Dialog dialog;
    /**
     * Each stageList row is [id, name, type], and index 0 is always the "Select Stage"
     * placeholder. Each captureTypeList row from the database is read as [?, name, flag], with
     * flag column 2 checked for "NA" or "Y". Its index-0 placeholder has only two entries, and the
     * listener handles position 0 before it reads column 2.
     */
    private ArrayList<ArrayList<String>> stageList, radioList, captureTypeList;
    private ArrayList<ArrayList<String>> acrList;
    /**
     * dataList is the locally saved record for this school, category and subcategory; onCreate
     * reads the image at index 4 and latitude, longitude and accuracy at 5 to 7. saveList is built
     * in the column order that insertFEPhotoDetails receives.
     */
    private ArrayList<String> dataList, photoList, saveList;
    public MasterDB masterDb;
    private ConnectivityManager connectivity;
    private AlertDialog alertDialog;
    private RadioGroup radioGroup, radioGroup1, radioGroup2;
    private LinearLayout isCapturedLayout, stageSpLayout, imageLayout, latLayout, longLayout, radioLayout, spinnerLayout,
            captureTypeLayout;
    private RadioButton yesRadio, noRadio;
    private RadioButton yesRadio1, noRadio1, yesRadio2, noRadio2;
    /**
     * Takes one of four values: "" (not chosen yet), "Y" or "N" from the radio buttons, or "NA"
     * when a capture type flagged "Y" makes the question unnecessary. It is sent as WorkReq and as
     * IsCaptured.
     */
    private String workRequired = "";
    /**
     * Forms the free-space threshold in handlePhotoButton: (0 + 5) means a capture is refused at 5
     * MB or less of free space.
     */
    public static final int zeroValue = 0;
    /**
     * latitude, longitude and accuracy default to "0.0", which is the same value the no-location
     * fallbacks write into Common.
     */
    private String latitude = "0.0";
    private String longitude = "0.0";
    private String accuracy = "0.0";
    private String resultMsg;
    private LocationManager mLocationManager;
    public WorkManager workManager;
    public int getSubcatcount;
    public TableRow catRow, subCatRow;
    private TextView catName, subCatName;
    private Location mCurrentLocation;
    private FusedLocationProviderClient mFusedLocationClient;
    private com.google.android.gms.location.LocationCallback mLocationCallback;
    private LocationRequest mLocationRequest;
    private SettingsClient mSettingsClient;
    private LocationSettingsRequest mLocationSettingsRequest;
    private ProgressDialog Asyncdialog = null;
    /**
     * A boxed Boolean that onSaveInstanceState unboxes; init() sets it to false, so it is never
     * null once onCreate has run.
     */
    private Boolean mRequestingLocationUpdates;
    private OneTimeWorkRequest oneTimeWorkRequest;
    private PeriodicWorkRequest periodicWorkRequest;

    /**
     * Location fixes are requested every 10 s and accepted no faster than every 5 s.
     * REQUEST_CHECK_SETTINGS (100) links the location-settings dialog back to onActivityResult.
     */
    private static final long UPDATE_INTERVAL_IN_MILLISECONDS = 10000;
    private static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS = 5000;
    private static final int REQUEST_CHECK_SETTINGS = 100;
    private String mLastUpdateTime;

    /**
     * Sets up the views, reads the Intent extras, fills the spinners from MasterDB and wires every
     * listener. init() must run before the photo button can be pressed, because it builds the
     * location client that the button uses.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture_details_new);

        Window window = this.getWindow();

        // setStatusBarColor only takes effect while the window draws the system bar backgrounds,
        // so this flag is added first.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

// finally change the color
        window.setStatusBarColor(getResources().getColor(R.color.statusbar));
        // This single AlertDialog is reused by showDialog for each accuracy prompt. Asyncdialog
        // below is the shared, non-cancelable progress dialog for the location wait and for both
        // network calls.
        alertDialog = new AlertDialog.Builder(this).create();
        Asyncdialog = new ProgressDialog(this);
        Asyncdialog.setMessage("Please Wait...");
        Asyncdialog.setCancelable(false);
        Asyncdialog.setCanceledOnTouchOutside(false);
        masterDb = new MasterDB(this);
        mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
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
        radioGroup = findViewById(R.id.isReqRG);
        yesRadio = findViewById(R.id.yesRadio);
        noRadio = findViewById(R.id.noRadio);
        isCapturedLayout = findViewById(R.id.isCapturedLayout);
        stageSpLayout = findViewById(R.id.stageSpLayout);
        imageLayout = findViewById(R.id.uploadBillLL);
        latLayout = findViewById(R.id.latLL);
        longLayout = findViewById(R.id.longLL);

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
        // Without a floor the stage must be chosen in the spinner, so the photo button stays
        // disabled until a real stage is picked. With a floor, the fixed stage from the Intent is
        // shown as text instead.
        if (floor == null || floor.equalsIgnoreCase("")) {
            stageSp.setVisibility(View.VISIBLE);
            stageTv.setVisibility(View.GONE);
            photoButton.setClickable(false);
            photoButton.setEnabled(false);
        } else {
            stageSp.setVisibility(View.GONE);
            stageTv.setVisibility(View.VISIBLE);
        }

        // For a "Grounded" stage the category and subcategory ids are blanked before any database
        // lookup, so the saved-record lookup, insert and delete below all use empty ids.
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
        // Seeds the stage list with the placeholder row ["-1", "Select Stage", ""]. validations()
        // later compares column 1 of the selected row with "Select Stage", so the placeholder must
        // stay at index 0.
        stageList = new ArrayList<>();
        captureTypeList = new ArrayList<>();
        ArrayList<String> stageList2 = new ArrayList<>();
        stageList2.add("-1");
        stageList2.add("Select Stage");
        stageList2.add("");
        stageList.add(stageList2);

        ArrayList<String> cty2 = new ArrayList<>();
        cty2.add("-1");
        cty2.add("Select Capture Type");
        captureTypeList.add(cty2);

        // A non-empty result means a photo for this category is already saved locally; the block
        // at the end of onCreate then shows it and offers delete instead of save.
        dataList = masterDb.getFESavedSchoolDetails(schoolId, categoryId, subCategoryId);
        workManager = WorkManagerImpl.getInstance(this);
        radioList = masterDb.getWorkTypeRadio(schoolId, categoryName);
        // Categories other than "Major and Minor Repairs" load their stages straight away. The
        // repairs category hides stage, photo and coordinates until the capture-type spinner picks
        // an entry.
        if (!categoryName.equalsIgnoreCase("Major and Minor Repairs")) {
            stageList.addAll(masterDb.getWorkTypeStages(schoolId, categoryName));
            isCapturedLayout.setVisibility(View.GONE);
        } else {
            isCapturedLayout.setVisibility(View.GONE);
            stageSpLayout.setVisibility(View.GONE);
            imageLayout.setVisibility(View.GONE);
            latLayout.setVisibility(View.GONE);
            longLayout.setVisibility(View.GONE);
        }
        // captureTypeList is filled for every category, but its spinner gets an adapter only for
        // the repairs category.
        captureTypeList.addAll(masterDb.getWorkTypeCaptureType(schoolId, categoryName));
        if (categoryName.equalsIgnoreCase("Major and Minor Repairs")) {
            captureTypeLayout.setVisibility(View.VISIBLE);
            Spinner1Adapter captureTypeAdapter = new Spinner1Adapter(this, captureTypeList);
            captureTypeSp.setAdapter(captureTypeAdapter);
        } else {
            captureTypeLayout.setVisibility(View.GONE);
        }
        if (stageList.size() > 0) {
            Spinner1Adapter stageAdapter = new Spinner1Adapter(this, stageList);
            stageSp.setAdapter(stageAdapter);
        }
        // A non-empty radioList is read as two rows, each with the yes/no answer at index 0 and
        // the label at index 1. If the list holds a single row, get(1) throws and the catch below
        // swallows it, leaving the radio layout partly filled.
        try {
            if (radioList.size() > 0) {
                radioLayout.setVisibility(View.VISIBLE);
                work1.setText(radioList.get(0).get(1));
                work2.setText(radioList.get(1).get(1));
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

                // Only when both answers equal the yesSplash string do the spinner, submit button
                // and photo button become usable. For example, yes and no hides the spinner and
                // submit button and disables the photo button.
                if (radioList.get(0).get(0).equalsIgnoreCase(getResources().getString(R.string.yesSplash)) && radioList.get(1).get(0).equalsIgnoreCase(getResources().getString(R.string.yesSplash))) {
                    spinnerLayout.setVisibility(View.VISIBLE);
                    submitBtn.setVisibility(View.VISIBLE);
                    photoButton.setClickable(true);
                    photoButton.setEnabled(true);
                } else {
                    spinnerLayout.setVisibility(View.GONE);
                    submitBtn.setVisibility(View.GONE);
                    photoButton.setClickable(false);
                    photoButton.setEnabled(false);
                }

            } else {
                radioLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Redisplays the saved record: its image, coordinates and accuracy go back into the fields
        // that save and submit read. Save is hidden and the photo button disabled, so a new
        // capture needs the delete button first.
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
            public void onClick(View v) {
                finish();
            }
        });
        // The progress dialog is shown before the permission and location flow begins, and every
        // branch of that flow dismisses it.
        photoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
        // Position 0 is the placeholder, so the photo button is disabled there. For categories
        // other than repairs, a real stage also sets type from column 2 of its row, and that value
        // is later sent as CaptureType.
        stageSp.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
                if (pos == 0) {
                    photoButton.setClickable(false);
                    photoButton.setEnabled(false);
                } else {
                    if (!categoryName.equalsIgnoreCase("Major and Minor Repairs")) {
                        type = stageList.get(pos).get(2);
                    }
                    photoButton.setClickable(true);
                    photoButton.setEnabled(true);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        // Branches on column 2 of the chosen capture type. Position 0 resets the stage list and
        // hides everything. "NA" loads that type's stages and shows the work-required radio. "Y"
        // loads the stages, sets workRequired to "NA" and hides the radio. Any other flag hides
        // the whole form.
        captureTypeSp.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
                if (pos == 0) {
                    stageList = new ArrayList<>();
                    ArrayList<String> stageList2 = new ArrayList<>();
                    stageList2.add("-1");
                    stageList2.add("Select Stage");
                    stageList2.add("");
                    stageList.add(stageList2);
                    Spinner1Adapter stageAdapter = new Spinner1Adapter(CaptureDetailsScreen.this, stageList);
                    stageSp.setAdapter(stageAdapter);
                    isCapturedLayout.setVisibility(View.GONE);
                    stageSpLayout.setVisibility(View.GONE);
                    imageLayout.setVisibility(View.GONE);
                    latLayout.setVisibility(View.GONE);
                    longLayout.setVisibility(View.GONE);
                } else if (captureTypeList.get(pos).get(2).equalsIgnoreCase("NA")) {
                    // Switching from a "Y" type (which left workRequired at "NA") to an "NA" type
                    // resets the answer to "" and clears the radio. This forces the user to answer
                    // again before validations() passes.
                    if (workRequired.equalsIgnoreCase("NA")) {
                        workRequired = "";
                        radioGroup.clearCheck();
                    }
                    type = captureTypeList.get(pos).get(1);
                    stageList = new ArrayList<>();
                    ArrayList<String> stageList2 = new ArrayList<>();
                    stageList2.add("-1");
                    stageList2.add("Select Stage");
                    stageList2.add("");
                    stageList.add(stageList2);
                    stageList.addAll(masterDb.getWorkCaptureTypeStages(schoolId, categoryName, captureTypeList.get(pos).get(1)));
                    Spinner1Adapter stageAdapter = new Spinner1Adapter(CaptureDetailsScreen.this, stageList);
                    stageSp.setAdapter(stageAdapter);
                    isCapturedLayout.setVisibility(View.VISIBLE);
                    stageSpLayout.setVisibility(View.VISIBLE);
                    imageLayout.setVisibility(View.VISIBLE);
                    latLayout.setVisibility(View.VISIBLE);
                    longLayout.setVisibility(View.VISIBLE);
                } else if (captureTypeList.get(pos).get(2).equalsIgnoreCase("Y")) {
                    workRequired = "NA";
                    type = captureTypeList.get(pos).get(1);
                    stageList = new ArrayList<>();
                    ArrayList<String> stageList2 = new ArrayList<>();
                    stageList2.add("-1");
                    stageList2.add("Select Stage");
                    stageList2.add("");
                    stageList.add(stageList2);
                    stageList.addAll(masterDb.getWorkCaptureTypeStages(schoolId, categoryName, captureTypeList.get(pos).get(1)));
                    Spinner1Adapter stageAdapter = new Spinner1Adapter(CaptureDetailsScreen.this, stageList);
                    stageSp.setAdapter(stageAdapter);
                    isCapturedLayout.setVisibility(View.GONE);
                    stageSpLayout.setVisibility(View.VISIBLE);
                    imageLayout.setVisibility(View.VISIBLE);
                    latLayout.setVisibility(View.VISIBLE);
                    longLayout.setVisibility(View.VISIBLE);
                } else {
                    isCapturedLayout.setVisibility(View.GONE);
                    stageSpLayout.setVisibility(View.GONE);
                    imageLayout.setVisibility(View.GONE);
                    latLayout.setVisibility(View.GONE);
                    longLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // This will get the radiobutton that has changed in its check state
                if (group.getCheckedRadioButtonId() == R.id.yesRadio) {
                    // "Yes" shows the stage, photo and coordinate sections. "No" hides them and
                    // writes "-" into imageStr, latitude and longitude, so a saved or submitted
                    // record carries placeholders; validations() skips the photo check for "N".
                    workRequired = "Y";
                    isCapturedLayout.setVisibility(View.VISIBLE);
                    stageSpLayout.setVisibility(View.VISIBLE);
                    imageLayout.setVisibility(View.VISIBLE);
                    latLayout.setVisibility(View.VISIBLE);
                    longLayout.setVisibility(View.VISIBLE);
                } else if (group.getCheckedRadioButtonId() == R.id.noRadio) {
                    workRequired = "N";
                    stageSpLayout.setVisibility(View.GONE);
                    imageLayout.setVisibility(View.GONE);
                    latLayout.setVisibility(View.GONE);
                    longLayout.setVisibility(View.GONE);
                    imageStr = "-";
                    latitude = "-";
                    longitude = "-";
                }
            }
        });
        // Deletes the saved record for this school and category. The per-subcategory deletes for
        // each id in Common.getCatListTosend() run only when that first delete reports success.
        // Success and failure navigate the same way: "grounded" returns to NeduStartActivity, and
        // other stages return to NeduListActivity with the school extras and stage "In-Progress".
        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                boolean photoDetails = masterDb.deleteFEdetails(schoolId, categoryId, subCategoryId);
                if (photoDetails) {
                    for (int i = 0; i < Common.getCatListTosend().size(); i++) {
                        masterDb.deleteFEdetails1(schoolId, categoryId, Common.getCatListTosend().get(i));
                    }
                    new AlertDialog.Builder(CaptureDetailsScreen.this).setIcon(R.drawable.ic_done_black_24dp).setTitle(R.string.app_name).setMessage("Deleted successfully").setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            if (stage.equalsIgnoreCase("grounded")) {
                                Intent intent = new Intent(CaptureDetailsScreen.this, NeduStartActivity.class);
                                dialogInterface.dismiss();
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(CaptureDetailsScreen.this, NeduListActivity.class);
                                intent.putExtra("SchoolName", schoolName);
                                intent.putExtra("SchoolId", schoolId);
                                intent.putExtra("Stage", "In-Progress");
                                intent.putExtra("District", district);
                                intent.putExtra("Mandal", mandal);
                                intent.putExtra("Village", village);
                                intent.putExtra("type", type);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                dialogInterface.dismiss();
                                startActivity(intent);
                            }
                        }
                    }).show();
                } else {
                    new AlertDialog.Builder(CaptureDetailsScreen.this).setIcon(android.R.drawable.ic_dialog_alert).setTitle(R.string.app_name).setMessage("Unable to delete,please try later...").setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            if (stage.equalsIgnoreCase("grounded")) {
                                Intent intent = new Intent(CaptureDetailsScreen.this, NeduStartActivity.class);
                                dialogInterface.dismiss();
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(CaptureDetailsScreen.this, NeduListActivity.class);
                                intent.putExtra("SchoolName", schoolName);
                                intent.putExtra("SchoolId", schoolId);
                                intent.putExtra("Stage", "In-Progress");
                                intent.putExtra("District", district);
                                intent.putExtra("Mandal", mandal);
                                intent.putExtra("Village", village);
                                intent.putExtra("type", type);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                dialogInterface.dismiss();
                                startActivity(intent);
                            }
                        }
                    }).show();
                }
            }
        });
        // Submit first validates. With a network it posts straight away; without one it offers a
        // local save, and handleSaveButton then validates again before writing.
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validations()) {
                    if (isConnectingToInternet()) {
                        handleSubmitButton();
                    } else {
                        new AlertDialog.Builder(CaptureDetailsScreen.this).setCancelable(false).setTitle(R.string.app_name).setMessage("No internet ! Do you want to save the data ").setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                handleSaveButton();
                            }
                        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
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
     * Returns free space on external storage in whole megabytes, or 0 when the directory is
     * unavailable. The multiplication is done in long before dividing; for example, 2,000,000 free
     * blocks of 4096 bytes give 8,192,000,000 / 1,048,576 = 7812 MB after integer division.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static long getFreeSpace() {
        long size = 0;
        if (Environment.getExternalStorageDirectory() != null && Environment.getExternalStorageDirectory().getPath() != null) {
            StatFs fs = new StatFs(Environment.getExternalStorageDirectory().getPath());
            long blockSize = fs.getBlockSizeLong();
            long availableBlocks = fs.getAvailableBlocksLong();
            size = availableBlocks * blockSize / (1024 * 1024);
        }
        return size;
    }

    /**
     * Clears the previous location text and image, then opens the camera with a FileProvider URI
     * for a DCIM file. The file name carries only the time of day (HHmmss), so an existing file
     * with the same name is reused rather than created.
     */
    private void handlePhotoButton() {
        if (locationTv.getText().toString() != null || locationTv.getText().toString().length() > 0 || locationTv.getText().toString() != "") {
            locationTv.setText("");
            latTv.setText("");
            longitudeTv.setText("");
        }
        imageStr = "";
        photoImageView.setImageBitmap(null);
        String timeStamp = new SimpleDateFormat("HHmmss").format(Calendar.getInstance().getTime());
        imageFileName = "JPEG_" + timeStamp + "_picture.jpg";
        String mState = Environment.getExternalStorageState();
        if (mState.equals(Environment.MEDIA_MOUNTED)) {
            // With the 5 MB threshold, free space of 5 MB or less shows the alert, and its button
            // opens the storage settings screen instead of the camera.
            if ((zeroValue + 5) >= getFreeSpace()) {
                new AlertDialog.Builder(CaptureDetailsScreen.this).setCancelable(false).setMessage("Not enough space,delete some items and try again..").setNegativeButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivityForResult(new Intent(Settings.ACTION_MEMORY_CARD_SETTINGS), 0);
                    }
                }).show();
            } else {
                file1 = new File(Environment
                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                        imageFileName);
                if (!file1.exists()) {
                    try {
                        // A failure to create the file is only logged; the camera is still
                        // launched with the URI.
                        file1.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();

                    }

                }
                // The authority string must match the FileProvider declared in the app manifest,
                // otherwise getUriForFile throws. The read grant is added so the camera app can
                // open the URI.
                outputFileUri = FileProvider.getUriForFile(this,
                        "com.tcs.stms.provider", file1);
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
                cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // Request code 50 is what onActivityResult checks to process the photo.
                startActivityForResult(cameraIntent, 50);
            }
        } else {
            new AlertDialog.Builder(CaptureDetailsScreen.this).setCancelable(false).setMessage("Not enough space,delete some items and try again..").setNegativeButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            }).show();
        }

    }

    /**
     * After validation, builds the twelve-column saveList: id, name, district, stage, image,
     * latitude, longitude, accuracy, category id, category name and two blanks. It inserts the row
     * only when no photo row exists yet for this school and category, so a second save is refused
     * with an alert.
     */
    private void handleSaveButton() {
        if (validations()) {
            saveList = new ArrayList<>();
            saveList.add(schoolId);
            saveList.add(schoolName);
            saveList.add(district);
            // The stage column follows the same rule as in onCreate and handleSubmitButton: the
            // spinner's row name when there is no floor, otherwise the stage extra.
            if (floor == null || floor.equalsIgnoreCase("")) {
                saveList.add(stageList.get(stageSp.getSelectedItemPosition()).get(1));
            } else {
                saveList.add(stage);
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
                boolean flag = masterDb.insertFEPhotoDetails(saveList, categoryId, type);
                if (flag) {
                    // These key/value pairs become the worker's input Data. The upload worker gets
                    // the identifiers, the work-required value and the endpoint URL, but not the
                    // image; the photo itself stays in the row inserted above.
                    Map<String, String> headerParams = new HashMap<>();
                    headerParams.put("SchoolId", schoolId);
                    headerParams.put("CategoryId", categoryId);
                    headerParams.put("CaptureType", type);
                    headerParams.put("FloorNo", floor);
                    headerParams.put("Mandal", mandal);
                    headerParams.put("Village", village);
                    headerParams.put("WorkReq", workRequired);
                    headerParams.put("Url", Common.getFEurl() + "ValidateFEDetails");
                    headerParams.put("IMEINo", Common.getUserName());
                    headerParams.put("Version", Common.getVersion());
                    headerParams.put("SCH_Phase", Common.getPhase());
                    Data inputData = new Data(headerParams);
                    Data.toByteArrayInternal(inputData);
                    OneTimeWorkRequest.Builder oneTimeWorkRequestBuilder = new OneTimeWorkRequest.Builder(PhotoDetailsWorker.class);
                    oneTimeWorkRequestBuilder.setInputData(inputData);
                    // The CONNECTED network constraint makes WorkManager hold the upload until a
                    // network is available, so this path also works offline.
                    androidx.work.Constraints.Builder b1 = new androidx.work.Constraints.Builder();
                    b1.setRequiredNetworkType(NetworkType.CONNECTED);
                    androidx.work.Constraints constraints = b1.build();
                    oneTimeWorkRequestBuilder.setConstraints(constraints);
                    oneTimeWorkRequest = oneTimeWorkRequestBuilder.build();
                    workManager.enqueue(oneTimeWorkRequest);
                    // After a successful insert the user is sent back the same way as after a
                    // delete: "grounded" goes to the start screen, and other stages go to the list
                    // screen with the school extras.
                    new AlertDialog.Builder(CaptureDetailsScreen.this).setIcon(R.drawable.ic_done_black_24dp).setTitle(R.string.app_name).setMessage("Saved successfully").setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            if (stage.equalsIgnoreCase("grounded")) {
                                Intent intent = new Intent(CaptureDetailsScreen.this, NeduStartActivity.class);
                                dialogInterface.dismiss();
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(CaptureDetailsScreen.this, NeduListActivity.class);
                                intent.putExtra("SchoolName", schoolName);
                                intent.putExtra("SchoolId", schoolId);
                                intent.putExtra("Stage", "In-Progress");
                                intent.putExtra("District", district);
                                intent.putExtra("Mandal", mandal);
                                intent.putExtra("Village", village);
                                intent.putExtra("type", type);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                dialogInterface.dismiss();
                                startActivity(intent);
                            }
                        }
                    }).show();
                } else {
                    new AlertDialog.Builder(CaptureDetailsScreen.this).setIcon(android.R.drawable.ic_dialog_alert).setTitle(R.string.app_name).setMessage("unable to save,Please try later...").setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            if (stage.equalsIgnoreCase("grounded")) {
                                Intent intent = new Intent(CaptureDetailsScreen.this, NeduStartActivity.class);
                                dialogInterface.dismiss();
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(CaptureDetailsScreen.this, NeduListActivity.class);
                                intent.putExtra("SchoolName", schoolName);
                                intent.putExtra("SchoolId", schoolId);
                                intent.putExtra("Stage", "In-Progress");
                                intent.putExtra("District", district);
                                intent.putExtra("Mandal", mandal);
                                intent.putExtra("Village", village);
                                intent.putExtra("type", type);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                dialogInterface.dismiss();
                                startActivity(intent);
                            }
                        }
                    }).show();
                }
            } else {
                AlertUser("Data is already saved to this category under this school !");
            }
        }
    }

    /**
     * Handles two request codes. REQUEST_CHECK_SETTINGS continues or abandons the location flow.
     * Code 50 turns the camera file into a 640x480, date-stamped JPEG held as Base64 in imageStr,
     * together with the coordinates captured just before the camera opened.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                    Intent dataa) {
        // If the location-settings dialog is accepted, updates restart; otherwise the wait ends
        // without opening the camera.
        if (requestCode == REQUEST_CHECK_SETTINGS) {
            if (resultCode == RESULT_OK) {
                startLocationUpdates();
            } else {
                mRequestingLocationUpdates = false;
                Asyncdialog.dismiss();
            }
        }
        // 50 is the request code used to start the camera. A
        // cancelled capture leaves imageStr empty, so validation asks for a photo again.
        if (requestCode == 50 && resultCode == RESULT_OK) {
            try {
                // The file is found again by imageFileName. onRestoreInstanceState brings that
                // name back if the activity was recreated while the camera app was open.
                File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), imageFileName);
                if (file.exists()) {
                    String filePath = file.getAbsolutePath();
                    Bitmap bitMap = BitmapFactory.decodeFile(filePath);
                    // scaleBitmap stretches to exactly 640x480 whatever the source aspect, so the
                    // width check below passes for the scaled result. For example, a 3000x4000
                    // portrait shot is squeezed to 640x480.
                    Bitmap resizeImage = scaleBitmap(bitMap, 640, 480);
                    String formattedDate = null;
                    Calendar cal = Calendar.getInstance();
                    // With "yyy", SimpleDateFormat still prints the full year, because only a
                    // two-letter year pattern is shortened.
                    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyy HH:mm:ss");
                    formattedDate = sdf.format(cal.getTime());
                    if (resizeImage.getWidth() > resizeImage.getHeight()) {
                        // Takes the coordinates that showDialog or a no-location fallback stored
                        // in Common. It then resets Common's latitude and longitude to "0.0", so
                        // the next capture cannot reuse a stale fix.
                        latitude = Common.getLatitude();
                        longitude = Common.getLongitude();
                        accuracy = Common.getAcc();
                        Common.setLatitude("0.0");
                        Common.setLongitude("0.0");
                        Canvas canvas = new Canvas(resizeImage);
                        canvas.drawBitmap(resizeImage, 0, 0, null);
                        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
                        paint.getTypeface();
                        String[] fontname = {"Arial"};
                        Typeface tf = Typeface.create(fontname[0], Typeface.NORMAL);
                        paint.setTypeface(tf);
                        paint.setARGB(255, 255, 255, 255);
                        Paint.FontMetrics fm = new Paint.FontMetrics();
                        // On the 640x480 image the rectangle spans from the date's text width plus
                        // 340 px to the right edge, between y = 455 and y = 475. The red date is
                        // centred at (640 − 90, 480 − 8) = (550, 472).
                        float xAxis = paint.measureText(formattedDate) + 340;
                        canvas.drawRect(resizeImage.getWidth(), 475, xAxis, 455, paint);
                        Paint date_paint = new Paint(Paint.FILTER_BITMAP_FLAG);
                        date_paint.setARGB(255, 255, 0, 0);
                        date_paint.setTextAlign(Paint.Align.CENTER);
                        date_paint.setTextSize(15);
                        canvas.drawText(formattedDate, resizeImage.getWidth() - 90, resizeImage.getHeight() - 8, date_paint);
                        date_paint.setTextSize(15);
                        canvas.translate((resizeImage.getHeight() / 100.5f) - 2, resizeImage.getHeight());
                        canvas.rotate(-90);
                        Drawable d = new BitmapDrawable(getResources(), resizeImage);
                        photoImageView.setImageDrawable(d);
                        locationTv.setText(latitude + "\n" + longitude);
                        latTv.setText(latitude);
                        longitudeTv.setText(longitude);
                        // The stamped bitmap is compressed as JPEG at quality 70 and
                        // Base64-encoded. That string is what save, submit and decodeImage work
                        // with.
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        BitmapDrawable drawable = (BitmapDrawable) d;
                        Bitmap bitmap = drawable.getBitmap();
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos);
                        imageStr = encodeImage(baos.toByteArray());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                new AlertDialog.Builder(CaptureDetailsScreen.this).setCancelable(false).setMessage("Please try again..").setNegativeButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
            }
        }
    }

    /**
     * Scales by separate x and y factors, so the aspect ratio is not kept. For example, 4000x3000
     * gives factors 0.16 and 0.16, while 3000x4000 gives 0.2133 and 0.12; both end at 640x480.
     */
    public static Bitmap scaleBitmap(Bitmap bitmapToScale, int newWidth, int newHeight) {
        int width = bitmapToScale.getWidth();
        int height = bitmapToScale.getHeight();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // CREATE A MATRIX FOR THE MANIPULATION
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // "RECREATE" THE NEW BITMAP
        Bitmap resizedBitmap = Bitmap.createBitmap(
                bitmapToScale, 0, 0, width, height, matrix, false);
        return resizedBitmap;
    }

    /**
     * Base64.DEFAULT inserts line breaks into the output, and decodeImage reads the same format
     * back.
     */
    public String encodeImage(byte[] image) {
        String encImage = Base64.encodeToString(image, Base64.DEFAULT);
        return encImage;
    }

    /**
     * BitmapFactory returns null when the decoded bytes are not an image, and setImageBitmap(null)
     * then simply clears the view. Input that is not valid Base64 makes Base64.decode throw
     * IllegalArgumentException.
     */
    public Bitmap decodeImage(String data) {
        byte[] b = Base64.decode(data, Base64.DEFAULT);
        Bitmap bmp = BitmapFactory.decodeByteArray(b, 0, b.length);
        return bmp;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Always call the superclass so it can save the view hierarchy state
        super.onSaveInstanceState(savedInstanceState);
        // Only the photo URI and file name are read back in onRestoreInstanceState; the location
        // values are saved but not restored.
        savedInstanceState.putParcelable("file_uri", outputFileUri);
        savedInstanceState.putString("image_file_name", imageFileName);
        savedInstanceState.putBoolean("is_requesting_updates",
                mRequestingLocationUpdates);

        savedInstanceState.putParcelable("last_known_location", mCurrentLocation);

        savedInstanceState.putString("last_updated_on", mLastUpdateTime);
    }

    /**
     * Restoring the URI and file name lets a camera result that arrives after the activity was
     * recreated find its file in DCIM.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        outputFileUri = savedInstanceState.getParcelable("file_uri");
        imageFileName = savedInstanceState.getString("image_file_name");
    }

    /**
     * Shows a one-button, non-cancelable message. The local builder shadows the alertDialog field,
     * so the accuracy prompt's dialog is left untouched.
     */
    private void AlertUser(String alertMsg1) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle(R.string.app_name);
        alertDialog.setMessage(alertMsg1).setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });

        alertDialog.show();
    }

    private void showDataErrorAlert(String alertMsg) {
        new AlertDialog.Builder(this).setTitle(R.string.app_name).setMessage(alertMsg).setCancelable(false).setNegativeButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * True only when fine location has been granted; camera permission is not checked here.
     */
    private boolean checkPermissions() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Opens this app's system details page, where a permission that was permanently denied can be
     * granted by hand.
     */
    private void openSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", "com.tcs.stms", null));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * A network that is still connecting also counts as online, so a request sent then can still
     * reach the Volley error listener.
     */
    public boolean isConnectingToInternet() {
        connectivity = (ConnectivityManager) getSystemService(
                CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        if ((info != null && info.isConnectedOrConnecting())) {
            return true;
        }
        return false;
    }

    /**
     * Posts one FE_Photo_Details entry to ValidateFEDetails with module "Photo". A reply goes to
     * parseJsonData. A transport error or a JSON build error shows an alert; the transport error
     * also records workRequired in the local database first.
     */
    public void handleSubmitButton() {
        String url = Common.getFEurl() + "ValidateFEDetails";
        Asyncdialog.setMessage("Please wait..");
        Asyncdialog.show();
        final JSONObject request = new JSONObject();
        try {
            request.put("IMEINo", Common.getUserName());
            request.put("Version", Common.getVersion());
            request.put("SCH_Phase", Common.getPhase());
            request.put("UDISE_Code", schoolId);
            request.put("Module", "Photo");
            JSONArray jsonArray = new JSONArray();
            JSONObject feObject1 = new JSONObject();
            feObject1.put("UDISE_Code", schoolId);
            if (floor == null || floor.equalsIgnoreCase("")) {
                feObject1.put("Stage", stageList.get(stageSp.getSelectedItemPosition()).get(1));
            } else {
                feObject1.put("Stage", stage);
            }
            feObject1.put("Latitude", latitude);
            feObject1.put("Longitude", longitude);
            feObject1.put("Accuracy", accuracy);
            feObject1.put("WorkCode", categoryId);
            feObject1.put("WorkTypeName", categoryName);
            feObject1.put("CaptureType", type);
            // JSONObject.put with a null value removes the key, so FloorNo is left out of the body
            // when floor is null.
            feObject1.put("FloorNo", floor);
            feObject1.put("Image", imageStr);
            feObject1.put("IsCaptured", workRequired);
            jsonArray.put(feObject1);
            request.put("FE_Photo_Details", jsonArray);
            request.put("ACR_SANCTION_DETAILS", "");
            final String mRequestBody = request.toString();
            ContextHelper.prepare(this);
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    if ((Asyncdialog != null) && Asyncdialog.isShowing() && !CaptureDetailsScreen.this.isFinishing()) {
                        Asyncdialog.dismiss();
                    }
                    parseJsonData(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Asyncdialog.dismiss();
                    masterDb.updateWorkRequiredFlag(schoolId, categoryId, type, workRequired);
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
                    Map<String, String> params = new HashMap<>();
                    params.put("Content-Type", "application/json; charset=utf-8");
                    return params;
                }

            };
            // 20 s timeout with one retry. With the default backoff multiplier of 1 the retry
            // waits 40 s, so a dead server is reported after about 60 s.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RequestSingleton.getInstance(this).addToRequestQueue(stringRequest);
        } catch (JSONException e) {
            Asyncdialog.dismiss();
            AlertUser("Something went wrong while establishing connection with server");
            e.printStackTrace();
        }
    }

    /**
     * Logs in again with the user name and password stored by MasterDB (indexes 0 and 1 of
     * getUserDetails) to fetch fresh school data after a successful submit. The reply goes to
     * parseJson; failures show a CustomAlert with only the yes button.
     */
    public void getData() {
        String url = Common.getFEurl() + "ValidateFEDetails";
        Asyncdialog.setMessage("Please wait..");
        Asyncdialog.show();
        ArrayList<String> data = masterDb.getUserDetails(Common.getUserName());
        JSONObject json1 = new JSONObject();
        try {
            json1.put("User_Name", data.get(0));
            json1.put("Password", data.get(1));
            json1.put("Version", Common.getVersion());
            json1.put("SCH_Phase", Common.getPhase());
            json1.put("Module", "LOGIN");

            final String mRequestBody = json1.toString();
            ContextHelper.prepare(this);
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    if ((Asyncdialog != null) && Asyncdialog.isShowing() && !CaptureDetailsScreen.this.isFinishing()) {
                        Asyncdialog.dismiss();
                    }
                    parseJson(response);

                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Asyncdialog.dismiss();
                    Typeface tf = Typeface.createFromAsset(CaptureDetailsScreen.this.getAssets(),
                            "fonts/times.ttf");
                    CustomAlert obj = new CustomAlert();
                    dialog = obj.showAlertDialog(CaptureDetailsScreen.this, tf, getResources().getString(R.string.server_error));
                    ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
                    ImageView no = (ImageView) dialog.findViewById(R.id.no);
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
                        return mRequestBody == null ? null : mRequestBody.getBytes("utf-8");
                    } catch (UnsupportedEncodingException uee) {
                        VolleyLog.e("Unsupported Encoding while trying to get the bytes of %s using %s", mRequestBody, "utf-8");
                        return null;
                    }
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();
                    params.put("Content-Type", "application/json; charset=utf-8");
                    return params;
                }

            };
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RequestSingleton.getInstance(this).addToRequestQueue(stringRequest);

        } catch (JSONException e) {
            e.printStackTrace();
            Asyncdialog.dismiss();
            Typeface tf = Typeface.createFromAsset(CaptureDetailsScreen.this.getAssets(),
                    "fonts/times.ttf");
            CustomAlert obj = new CustomAlert();
            dialog = obj.showAlertDialog(this, tf, getResources().getString(R.string.server_exception));
            ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
            ImageView no = (ImageView) dialog.findViewById(R.id.no);
            no.setVisibility(View.GONE);
            yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * On a "SUCCESS" status, turns FE_School_Details, RWSPROGRESS, RWSWORKTYPE and ARCSancDetails
     * into row lists, stores them through MasterDB and reopens the list screen. Any other status
     * is shown to the user as it is.
     */
    private void parseJson(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            String resultMsg = jsonObject.optString("Status");
            if (resultMsg.equalsIgnoreCase("SUCCESS")) {
                String role = jsonObject.optString("Role");
                ArrayList<ArrayList<String>> detailsList = new ArrayList<>();
                ArrayList<ArrayList<String>> rwsProgressList = new ArrayList<>();
                ArrayList<ArrayList<String>> rwsWorkTypeList = new ArrayList<>();
                ArrayList<ArrayList<String>> acrSanctionList = new ArrayList<>();
                // getJSONArray throws when FE_School_Details is missing; the catch then shows
                // the server_exception alert.
                JSONArray detailsArray = jsonObject.getJSONArray("FE_School_Details");
                // Every row has 33 columns whatever the role: 14 common ones, then 10 (nine
                // financial fields plus the role, all blank for "EA"), 4 location and status
                // fields, 2 TEO fields (blank for "EA") and 3 trailing fields. This keeps the
                // layout that insertFESchoolDetails receives fixed.
                for (int i = 0; i < detailsArray.length(); i++) {
                    JSONObject jsonObject1 = detailsArray.getJSONObject(i);
                    ArrayList<String> detailsList1 = new ArrayList<>();
                    detailsList1.add(jsonObject1.optString("UidCode"));
                    detailsList1.add(jsonObject1.optString("SchoolName"));
                    detailsList1.add(jsonObject1.optString("DistrictName"));
                    detailsList1.add(jsonObject1.optString("MandalName"));
                    detailsList1.add(jsonObject1.optString("VillageName"));
                    detailsList1.add(jsonObject1.optString("Stage"));
                    detailsList1.add(jsonObject1.optString("WorkCode"));
                    detailsList1.add(jsonObject1.optString("WorkTypeName"));
                    detailsList1.add(jsonObject1.optString("SubTypeCode"));
                    detailsList1.add(jsonObject1.optString("SubTypeName"));
                    detailsList1.add(jsonObject1.optString("CaptureType"));
                    detailsList1.add(jsonObject1.optString("CaptureStatus"));
                    detailsList1.add(jsonObject1.optString("PhotoOrder"));
                    detailsList1.add(Common.getUserName());
                    if (role.equalsIgnoreCase("EA")) {
                        detailsList1.add("");
                        detailsList1.add("");
                        detailsList1.add("");
                        detailsList1.add("");
                        detailsList1.add("");
                        detailsList1.add("");
                        detailsList1.add("");
                        detailsList1.add("");
                        detailsList1.add("");
                        detailsList1.add(role);
                    } else {
                        detailsList1.add(jsonObject1.optString("BalanceAmount"));
                        detailsList1.add(jsonObject1.optString("CashLimit"));
                        detailsList1.add(jsonObject1.optString("SanctionedAmount"));
                        detailsList1.add(jsonObject1.optString("PhotoOrder"));
                        detailsList1.add(jsonObject1.optString("TotalAmountRaised"));
                        detailsList1.add(jsonObject1.optString("CPM_Bills"));
                        detailsList1.add(jsonObject1.optString("Cement_Bills"));
                        detailsList1.add(jsonObject1.optString("Mat_Bills"));
                        detailsList1.add(jsonObject1.optString("Sand_Bills"));
                        detailsList1.add(role);
                    }
                    detailsList1.add(jsonObject1.optString("Latitude"));
                    detailsList1.add(jsonObject1.optString("Longitude"));
                    detailsList1.add(jsonObject1.optString("Distance"));
                    detailsList1.add(jsonObject1.optString("CheckListStatus"));
                    if (role.equalsIgnoreCase("EA")) {
                        detailsList1.add("");
                        detailsList1.add("");
                    } else {
                        detailsList1.add(jsonObject1.optString("TEO_Bills"));
                        detailsList1.add(jsonObject1.optString("TEO_FUND"));
                    }
                    detailsList1.add(jsonObject1.optString("ProjectName"));
                    detailsList1.add(jsonObject1.optString("Category"));
                    detailsList1.add(jsonObject1.optString("IsCaptured"));
                    detailsList.add(detailsList1);
                }
                // optJSONArray returns null when a key is absent, so a missing progress or
                // work-type array just stores an empty list.
                JSONArray rwsProgressArray = jsonObject.optJSONArray("RWSPROGRESS");
                if (rwsProgressArray != null) {
                    for (int k = 0; k < rwsProgressArray.length(); k++) {
                        JSONObject object = rwsProgressArray.optJSONObject(k);
                        ArrayList<String> detailsList1 = new ArrayList<>();
                        detailsList1.add(object.optString("SCHOOL_ID"));
                        detailsList1.add(object.optString("SCHOOL_NAME"));
                        detailsList1.add(object.optString("PAINTING_WORK"));
                        detailsList1.add(object.optString("SURFACE_WORK"));
                        detailsList1.add(object.optString("FLOOR_CLEANING_WORK"));
                        detailsList1.add(object.optString("LABOUR_CNT"));
                        detailsList1.add(object.optString("PROGRESS_DATE"));
                        rwsProgressList.add(detailsList1);
                    }
                }
                JSONArray rwsWorkArray = jsonObject.optJSONArray("RWSWORKTYPE");
                if (rwsWorkArray != null) {
                    for (int k = 0; k < rwsWorkArray.length(); k++) {
                        JSONObject object = rwsWorkArray.optJSONObject(k);
                        ArrayList<String> detailsList1 = new ArrayList<>();
                        detailsList1.add(object.optString("SCHOOL_ID"));
                        detailsList1.add(object.optString("WORK_TYPE_NAME"));
                        detailsList1.add(object.optString("SUB_TYPE_NAME"));
                        detailsList1.add(object.optString("DTYPE"));
                        detailsList1.add(object.optString("Value"));
                        detailsList1.add(object.optString("Col"));
                        detailsList1.add(object.optString("CaptureType"));
                        rwsWorkTypeList.add(detailsList1);
                    }
                }
                // ARCSancDetails is optional too, like the two arrays above.
                JSONArray acrSancArray = jsonObject.optJSONArray("ARCSancDetails");
                for (int k = 0; acrSancArray != null && k < acrSancArray.length(); k++) {
                    JSONObject object = acrSancArray.optJSONObject(k);
                    ArrayList<String> detailsList1 = new ArrayList<>();
                    detailsList1.add(object.optString("SCHOOL_ID"));
                    detailsList1.add(object.optString("WORK_TYPE_NAME"));
                    detailsList1.add(object.optString("SUB_TYPE_NAME"));
                    detailsList1.add(object.optString("Value"));
                    detailsList1.add(object.optString("ACRs_Sanctioned"));
                    detailsList1.add(object.optString("ACRs_YetToBeStarted"));
                    detailsList1.add(object.optString("isSanctioned"));
                    detailsList1.add(object.optString("isYetToBeStarted"));
                    acrSanctionList.add(detailsList1);
                }
                // Only the result of the school-details insert decides between navigating and
                // warning; the three other inserts are not checked.
                boolean flag = masterDb.insertFESchoolDetails(detailsList);
                masterDb.insertRwsProgress(rwsProgressList);
                masterDb.insertRwsWorkType(rwsWorkTypeList);
                masterDb.insertACRSanctionDetails(acrSanctionList);
                if (flag) {
                    Intent intent = new Intent(CaptureDetailsScreen.this, NeduListActivity.class);
                    intent.putExtra("SchoolName", schoolName);
                    intent.putExtra("SchoolId", schoolId);
                    intent.putExtra("Stage", "In-Progress");
                    intent.putExtra("District", district);
                    intent.putExtra("Mandal", mandal);
                    intent.putExtra("Village", village);
                    intent.putExtra("type", type);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {
                    AlertUser("Data not inserted properly. Please try again");
                }
            } else {
                // When Status is absent, optString returns "", so the alert has an empty message.
                AlertUser(resultMsg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            e.getMessage();
            AlertUser(getResources().getString(R.string.server_exception));
        }
    }

    /**
     * Handles the submit reply. A Status containing "success" in any case updates the
     * work-required flag and deletes the local photo row once the user confirms, then goes to the
     * start screen ("grounded") or calls getData. Other statuses leave the local row in place and
     * navigate back. An empty JSON object shows nothing.
     */
    private void parseJsonData(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.length() > 0) {
                resultMsg = jsonObject.optString("Status");
                if (resultMsg.toLowerCase().contains("success")) {
                    new AlertDialog.Builder(CaptureDetailsScreen.this).setIcon(R.drawable.ic_done_black_24dp).setTitle(R.string.app_name).setMessage(resultMsg).setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            masterDb.updateWorkRequiredFlag(schoolId, categoryId, type, workRequired);
                            masterDb.deleteFEphotodetails(schoolId, categoryId);
                            if (stage.equalsIgnoreCase("grounded")) {
                                Intent intent = new Intent(CaptureDetailsScreen.this, NeduStartActivity.class);
                                dialogInterface.dismiss();
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            } else {
                                dialogInterface.dismiss();
                                getData();
                            }


                        }
                    }).show();
                } else {
                    new AlertDialog.Builder(CaptureDetailsScreen.this).setIcon(android.R.drawable.ic_dialog_alert).setTitle(R.string.app_name).setMessage(resultMsg).setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            if (stage.equalsIgnoreCase("grounded")) {
                                Intent intent = new Intent(CaptureDetailsScreen.this, NeduStartActivity.class);
                                dialogInterface.dismiss();
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(CaptureDetailsScreen.this, NeduListActivity.class);
                                intent.putExtra("SchoolName", schoolName);
                                intent.putExtra("SchoolId", schoolId);
                                intent.putExtra("Stage", "In-Progress");
                                intent.putExtra("District", district);
                                intent.putExtra("Mandal", mandal);
                                intent.putExtra("Village", village);
                                intent.putExtra("type", type);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                dialogInterface.dismiss();
                                startActivity(intent);
                            }
                        }
                    }).show();
                }
            }
        } catch (JSONException e) {
            // An unparseable reply still records the work-required flag locally, as the Volley
            // error path does, before showing the server_exception alert.
            e.printStackTrace();
            masterDb.updateWorkRequiredFlag(schoolId, categoryId, type, workRequired);
            AlertUser(getResources().getString(R.string.server_exception));
        }

    }

    /**
     * Called from updateLocationUI once a fix is accurate enough; mCurrentLocation must be
     * non-null on entry. Updates keep arriving every 5–10 s, so the shared dialog is dismissed and
     * rebuilt each time this runs again.
     */
    public void showDialog() {
        if (alertDialog != null && alertDialog.isShowing()) {
            if (!((Activity) this).isFinishing()) {
                alertDialog.dismiss();
            }
        }
        alertDialog.setCancelable(false);
        alertDialog.setTitle(R.string.app_name);
        StringBuilder b1 = new StringBuilder();
        b1.append("Accuracy has reached");
        b1.append(mCurrentLocation.getAccuracy());
        b1.append("meters, do you want to capture?");
        alertDialog.setMessage(b1.toString());
        // setButton2 fills the negative slot, so "Capture" sits in the negative position and "Try
        // for more accuracy" in the positive one.
        alertDialog.setButton2("Capture", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int arg1) {
                dialog.dismiss();
                Common.setLatitude(String.valueOf(mCurrentLocation.getLatitude()));
                Common.setLongitude(String.valueOf(mCurrentLocation.getLongitude()));
                Common.setAcc(String.valueOf(mCurrentLocation.getAccuracy()));
                if (Common.getLatitude() == null || Common.getLongitude() == null || String.valueOf(Common.getPermissibleAccuracyForPhoto()) == null) {
                    AlertDialog.Builder b1 = new AlertDialog.Builder(CaptureDetailsScreen.this).setCancelable(false).setTitle(R.string.app_name).setMessage("Geo Coordinates are not captured");
                    b1.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
                } else {
                    // Stops location updates before the camera opens and copies the accepted fix
                    // into the fields. onActivityResult then reads the same values back from
                    // Common.
                    stopLocationButtonClick();
                    latitude = Common.getLatitude();
                    longitude = Common.getLongitude();
                    accuracy = Common.getAcc();
                    handlePhotoButton();
                }
                mCurrentLocation = null;
            }
        });
        // Only brings the progress dialog back. Updates are still running, so the next
        // sufficiently accurate fix shows this prompt again.
        alertDialog.setButton("Try for more accuracy", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int arg1) {
                dialog.dismiss();
                Asyncdialog.show();

            }
        });
        alertDialog.show();
    }

    /**
     * For repairs it requires a capture type, a non-empty workRequired, a stage while the stage
     * section is visible, and a photo only for "Y". For example, a type flagged "Y" sets "NA",
     * which needs a stage but no photo. Other categories need a stage while the spinner is visible
     * and always a photo.
     */
    public boolean validations() {
        if (categoryName.equalsIgnoreCase("Major and Minor Repairs")) {
            if (captureTypeList.get(captureTypeSp.getSelectedItemPosition()).get(1).equalsIgnoreCase("Select Capture Type")) {
                AlertUser("Please select capture type");
                return false;
            }
            if (workRequired.equalsIgnoreCase("")) {
                AlertUser("Please select work required or not");
                return false;
            }
            if (stageSpLayout.getVisibility() == View.VISIBLE) {
                if (stageList.get(stageSp.getSelectedItemPosition()).get(1).equalsIgnoreCase("Select Stage")) {
                    AlertUser("Please select stage");
                    return false;
                }
            }
            if (workRequired.equalsIgnoreCase("Y")) {
                if (imageStr == null || imageStr.length() == 0) {
                    showDataErrorAlert("Please capture image");
                    return false;
                }
            }
        } else {
            if (stageSp.getVisibility() == View.VISIBLE) {
                if (stageList.get(stageSp.getSelectedItemPosition()).get(1).equalsIgnoreCase("Select Stage")) {
                    AlertUser("Please select stage");
                    return false;
                }
            }
            if (imageStr == null || imageStr.length() == 0) {
                showDataErrorAlert("Please capture image");
                return false;
            }
        }

        return true;
    }

    /**
     * Builds the fused location client, the settings client, and a callback that stores each
     * latest fix with its time and passes it to updateLocationUI. It also builds one high-accuracy
     * request (10 s interval, 5 s fastest) and the settings request that startLocationUpdates
     * checks against.
     */
    private void init() {
        mFusedLocationClient = new FusedLocationProviderClient(this);
        mSettingsClient = new SettingsClient(this);
        mLocationCallback = new com.google.android.gms.location.LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                mCurrentLocation = locationResult.getLastLocation();
                mLastUpdateTime = DateFormat.getTimeInstance().format(new Date());
                updateLocationUI();
            }
        };
        mRequestingLocationUpdates = false;

        // Kick off the process of building the LocationCallback, LocationRequest, and
        // LocationSettingsRequest objects.
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);
        mLocationRequest.setFastestInterval(FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        ArrayList<LocationRequest> arrayList = new ArrayList<>();
        if (mLocationRequest != null) {
            arrayList.add(mLocationRequest);
        }
        mLocationSettingsRequest = new LocationSettingsRequest.Builder().addAllLocationRequests(arrayList).build();
    }

    /**
     * Requests fine location and camera together through Dexter, answering on the calling thread.
     * A permanently denied permission skips location and opens the camera with "0.0" coordinates.
     * Granting both starts location updates. Any other denial just ends the wait.
     */
    public void startLocationButtonClick() {
        // Check if we have permission to access the device's GPS, if we don't, request for Runtime permission.
        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.CAMERA)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        // With a permanently denied permission the photo is taken without coordinates
                        if (report.isAnyPermissionPermanentlyDenied()) {
                            Asyncdialog.dismiss();
                            Common.setLatitude("0.0");
                            Common.setLongitude("0.0");
                            Common.setAcc("0.0");
                            handlePhotoButton();
                        } else if (report.areAllPermissionsGranted()) {
                            mRequestingLocationUpdates = true;
                            startLocationUpdates();
                        } else {
                            Asyncdialog.dismiss();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // Continues straight to the system permission dialog without showing an
                        // explanation first.
                        token.continuePermissionRequest();

                    }
                }).
                withErrorListener(error -> {
                })
                .onSameThread()
                .check();
    }

    public void stopLocationButtonClick() {
        mRequestingLocationUpdates = false;
        stopLocationUpdates();
    }

    /**
     * Checks the device location settings against the request. On success, updates are delivered
     * on the current thread's Looper. RESOLUTION_REQUIRED opens the system dialog, whose result
     * comes back as REQUEST_CHECK_SETTINGS. SETTINGS_CHANGE_UNAVAILABLE opens the camera with
     * "0.0" coordinates.
     */
    private void startLocationUpdates() {
        Task<LocationSettingsResponse> weSearch = mSettingsClient
                .checkLocationSettings(mLocationSettingsRequest);

        weSearch.addOnSuccessListener(this, new com.google.android.gms.tasks.OnSuccessListener<LocationSettingsResponse>() {
            @SuppressLint("MissingPermission")
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                mFusedLocationClient.requestLocationUpdates(mLocationRequest,
                        mLocationCallback, Looper.myLooper());
                updateLocationUI();
            }
        });
        weSearch.addOnFailureListener(this, new com.google.android.gms.tasks.OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // The cast assumes the settings task fails with an ApiException; any other
                // exception type would throw a ClassCastException here.
                int statusCode = ((ApiException) e).getStatusCode();
                switch (statusCode) {
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        try {
                            // Show the dialog by calling startResolutionForResult().
                            ResolvableApiException rae = (ResolvableApiException) e;
                            rae.startResolutionForResult(CaptureDetailsScreen.this, REQUEST_CHECK_SETTINGS);
                        } catch (IntentSender.SendIntentException sie) {

                        }
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        // Location settings are not satisfied. However, we have no way to fix the
                        // settings so we won't show the dialog.
                        if ((Asyncdialog != null) && Asyncdialog.isShowing() && !CaptureDetailsScreen.this.isFinishing()) {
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
     * Removes the callback so the fused client stops delivering fixes to this Activity after it is
     * destroyed.
     */
    @Override
    protected void onDestroy() {
        mFusedLocationClient.removeLocationUpdates(mLocationCallback);
        super.onDestroy();
    }

    /**
     * Removes the same callback that startLocationUpdates registered.
     */
    public void stopLocationUpdates() {
        // Removing location updates
        mFusedLocationClient.removeLocationUpdates(mLocationCallback).addOnCompleteListener(this,
                new com.google.android.gms.tasks.OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                    }
                });
    }

    /**
     * Shows the current fix in the progress dialog and opens the capture prompt once accuracy is
     * within Common.getPermissibleAccuracyForPhoto(). For example, with a limit of 20, a 35 m fix
     * keeps waiting and a 12 m fix opens the prompt. With no fix yet, nothing happens.
     */
    private void updateLocationUI() {
        if (mCurrentLocation != null) {
            Asyncdialog.setMessage("Please wait while we are fetching the best accuracy...\nCurrent accuracy is:" +
                    mCurrentLocation.getAccuracy()
                    + "\tmeters\n" + mCurrentLocation.getLatitude() + ",\t" + mCurrentLocation.getLongitude());
            if (mCurrentLocation.getAccuracy() <= Common.getPermissibleAccuracyForPhoto()) {
                if ((Asyncdialog != null) && Asyncdialog.isShowing() && !CaptureDetailsScreen.this.isFinishing()) {
                    Asyncdialog.dismiss();
                }
                showDialog();
            }
        }
    }

}
