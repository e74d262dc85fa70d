/*
 * Lets a supplier look up a school by the Id typed in the search box, pick one of its materials
 * and record, with a geotagged photo, whether that material was delivered and installed. A search
 * posts a GET SUPPLIER DETAILS request, and parseJson fills the school labels and the material
 * spinner. Picking a material sets the two radio groups from the server's Yes flags. Tapping a
 * camera image runs a permission check, a location settings check and fused location updates until
 * the fix is accurate enough; showDialog then records the coordinates in a new imageList row and
 * handlePhotoButton opens the camera. onActivityResult rotates, scales and Base64-encodes the
 * photo into that row, and submit posts every row that has an image as SAVE SUPPLIER DETAILS.
 */
package com.tcs.stms.Agency;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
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
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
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
import com.tcs.stms.Adapters.Spinner1Adapter;
import com.tcs.stms.CPMGreivance.SupplierDashboard;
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
import app.util.ApiHelper;
import app.support.ContextHelper;

/**
 * Holds all screen state in fields. imageList, materialList and dataList are lists of string lists
 * read by position, so the index layouts described at their fields must agree between the code
 * that fills them and the code that reads them.
 */
public class AgencyDetailsCaptureActivity extends AppCompatActivity {

    /**
     * Request code passed to startResolutionForResult; onActivityResult restarts location updates
     * when a RESULT_OK comes back with this code.
     */
    private static final int REQUEST_CHECK_SETTINGS = 100;
    /**
     * Spinner position of the placeholder row that parseJson puts first in materialList; selecting
     * it hides the delivery radios and empties the selection.
     */
    public static final int ZERO = 0;
    /**
     * Intervals for the fused location request built in init: updates are asked for every 10
     * seconds and accepted as often as every 5 seconds.
     */
    private static final long UPDATE_INTERVAL_IN_MILLISECONDS = 10000;
    private static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS = 5000;
    private Button submit;
    /**
     * Containers shown and hidden in step: delRadioLL holds the delivery question,
     * deliveredImageLL its camera image, installRadioLL the install question and insatalledImageLL
     * its camera image.
     */
    private LinearLayout deliveredImageLL, installRadioLL, insatalledImageLL, delRadioLL;
    private ImageView insatImage, delImage, searchBtn;
    /**
     * Target file for the camera photo, created in DCIM by handlePhotoButton and read back from
     * this same field in onActivityResult.
     */
    public File file1;
    private String imageFileName;
    public Uri outputFileUri;
    public Bitmap bitmap;
    public AlertDialog alertDialog;
    /**
     * imagePos is first for the delivery photo and second for the install photo. The radio values
     * are YES, NO or empty. imageStringFormat holds the last captured photo as Base64.
     * previousSelectedMateril is the last material name chosen in the spinner and is used to
     * notice a change of material.
     */
    private String selectedMaterial = "Select Material", selectedMaterialId = "", imagePos = "",
            imageStringFormat, radioDeliveredValue = "", radioInstalledValue = "", previousSelectedMateril = "";
    /**
     * Set to true in the spinner listener when the server's delivered or installed flag for the
     * chosen material is Yes.
     */
    private Boolean isdelivered = false, isInstalled = false;
    /**
     * Each row is [Base64 image, latitude, longitude, accuracy, type]. showDialog appends a row
     * with an empty image and type. onActivityResult fills these with the photo and Delivered or
     * Installed, and handleSubmitButton sends only rows whose image is set.
     */
    private ArrayList<ArrayList<String>> imageList = new ArrayList<>();
    private RadioButton yesDelivery, noDelivery, yesInstall, noInstall;
    private RadioGroup radioDelivery, radioInstall;
    private TextView schoolId, schoolName, districtName, mandalName, villageName;
    private ScrollView allDetails;
    /**
     * materialList rows are [id, name, delivered image, installed image, material type, delivered
     * flag, installed flag, school id], after a two-entry placeholder at position 0. dataList rows
     * hold the twenty SupplierDetails fields in the order parseJson adds them: school id at 15,
     * school name at 16, district at 1, mandal at 8 and village at 19.
     */
    private ArrayList<ArrayList<String>> materialList, dataList;
    private Spinner materialSpinner;
    private int MAX_IMAGE_SIZE = 20000;
    private EditText searchSchool;
    private ProgressDialog progressDialog;
    private String resultMsg;
    private String mLastUpdateTime;
    private FusedLocationProviderClient mFusedLocationClient;
    private SettingsClient mSettingsClient;
    private LocationRequest mLocationRequest;
    private LocationSettingsRequest mLocationSettingsRequest;
    private LocationCallback mLocationCallback;
    /**
     * Most recent fix from the location callback. showDialog reads it, and Capture sets it back to
     * null so that an old fix is not reused.
     */
    private Location mCurrentLocation;
    private Boolean mRequestingLocationUpdates = false;
    /**
     * Copies of the coordinates and accuracy taken from Common when Capture is pressed, then
     * stored in the new imageList row.
     */
    private String latitude, accuracy, longitude;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agency_details_capture);
        Window window = this.getWindow();
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set for setStatusBarColor to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(this.getResources().getColor(R.color.statusbar));
        // Views must be bound before init and before the listeners below, since all of them
        // dereference these fields. initialisingViews also creates progressDialog, which the
        // location and network code shows and dismisses.
        initialisingViews();
        // showDialog reuses this single instance, so repeated accurate fixes replace its text
        // rather than stacking new dialogs.
        alertDialog = new AlertDialog.Builder(this).create();
        init();

        searchBtn.setOnClickListener(view -> {
            // Old results are hidden and cleared before the input is checked, so even a rejected
            // search leaves no stale school data on screen.
            allDetails.setVisibility(View.GONE);
            clearData();
            if (!searchSchool.getText().toString().equals("") && searchSchool.getText().toString().length() >= 0
                    && searchSchool.getText().toString() != null) {
                // Ids shorter than 11 characters are rejected. For example, a 10-character entry
                // shows this alert, while an entry of 11 or more characters goes on to the next
                // check.
                if (searchSchool.getText().toString().length() < 11) {
                    Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    Dialog dialog = new CustomAlert().showAlertDialog(this, tf, "Please enter the proper School Id");
                    ImageView yesView = dialog.findViewById(R.id.yes);
                    ImageView noView = dialog.findViewById(R.id.no);
                    yesView.setVisibility(View.GONE);
                    noView.setOnClickListener(view1 -> dialog.dismiss());
                } else if (searchSchool.getText().toString().equalsIgnoreCase(Common.getSchoolID())) {
                    Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    Dialog dialog = new CustomAlert().showAlertDialog(this, tf, "Please enter the different School Id");
                    ImageView yesView = dialog.findViewById(R.id.yes);
                    ImageView noView = dialog.findViewById(R.id.no);
                    yesView.setVisibility(View.GONE);
                    noView.setOnClickListener(view1 -> dialog.dismiss());
                } else {
                    // Only an Id that passed both checks reaches the server.
                    downloadData();
                }
            } else {
                Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                Dialog dialog = new CustomAlert().showAlertDialog(this, tf, "Please enter the School Id");
                ImageView yesView = dialog.findViewById(R.id.yes);
                ImageView noView = dialog.findViewById(R.id.no);
                yesView.setVisibility(View.GONE);
                noView.setOnClickListener(view1 -> dialog.dismiss());
            }
        });

        materialSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long lid) {
                // Position 0 is the placeholder row, which has only two entries, so the get(5) and
                // get(6) reads below are reached only for real materials.
                if (position != ZERO) {
                    delRadioLL.setVisibility(View.VISIBLE);
                    selectedMaterial = materialList.get(position).get(1);
                    selectedMaterialId = materialList.get(position).get(0);
                    // Switching to a different material wipes the captured photos and answers. The
                    // length check skips this on the first pick, when previousSelectedMateril is
                    // still empty.
                    if (!previousSelectedMateril.equalsIgnoreCase(selectedMaterial) && previousSelectedMateril.length() > 1) {
                        clearData();

                    }
                    previousSelectedMateril = selectedMaterial;
                    // Field 5 is the server's delivered flag. When it is Yes, the answer is fixed:
                    // Yes is checked, both buttons are disabled, and the server's delivered photo
                    // is shown in a disabled image so that it cannot be retaken.
                    if (materialList.get(position).get(5).equalsIgnoreCase("Yes")) {
                        isdelivered = true;
                        // setChecked fires the radioDelivery listener at once, which sets
                        // radioDeliveredValue to YES and hides installRadioLL and
                        // insatalledImageLL. The visibility lines that follow run after it and
                        // make the install question visible again.
                        yesDelivery.setChecked(true);
                        yesDelivery.setClickable(false);
                        yesDelivery.setEnabled(false);
                        noDelivery.setClickable(false);
                        noDelivery.setEnabled(false);
                        deliveredImageLL.setVisibility(View.VISIBLE);
                        installRadioLL.setVisibility(View.VISIBLE);
                        insatalledImageLL.setVisibility(View.GONE);
                        delImage.setImageBitmap(decodeImage(materialList.get(position).get(2)));
                        delImage.setEnabled(false);
                    } else {
                        yesDelivery.setClickable(true);
                        yesDelivery.setEnabled(true);
                        noDelivery.setClickable(true);
                        noDelivery.setEnabled(true);
                        // clearCheck fires the group listener with no matching id, so neither of
                        // its branches runs and radioDeliveredValue keeps whatever value it held.
                        radioDelivery.clearCheck();
                    }
                    // Field 6 is the installed flag, filled from the MaterialsInstalledImage key
                    // in parseJson. A Yes checks and locks the install answer and shows the
                    // server's install photo in a disabled image.
                    if (materialList.get(position).get(6).equalsIgnoreCase("Yes")) {
                        isInstalled = true;
                        // As with delivery, this setChecked runs the radioInstall listener, which
                        // sets radioInstalledValue to YES and shows insatalledImageLL.
                        yesInstall.setChecked(true);
                        yesInstall.setClickable(false);
                        yesInstall.setEnabled(false);
                        noInstall.setClickable(false);
                        noInstall.setEnabled(false);
                        insatalledImageLL.setVisibility(View.VISIBLE);
                        insatImage.setImageBitmap(decodeImage(materialList.get(position).get(3)));
                        insatImage.setEnabled(false);
                    } else {
                        yesInstall.setClickable(true);
                        yesInstall.setEnabled(true);
                        noInstall.setClickable(true);
                        noInstall.setEnabled(true);
                        radioInstall.clearCheck();
                    }

                    // With both steps already recorded, submit is disabled. Submit still stays
                    // hidden until a photo is taken, because only onActivityResult makes it
                    // visible.
                    if (materialList.get(position).get(5).equalsIgnoreCase("Yes")
                            && materialList.get(position).get(6).equalsIgnoreCase("Yes")) {
                        submit.setEnabled(false);
                    } else {
                        submit.setEnabled(true);
                    }
                } else {
                    // Back on the placeholder the selection is emptied, so validate asks for a
                    // material again.
                    delRadioLL.setVisibility(View.GONE);
                    selectedMaterial = "";
                    selectedMaterialId = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        delImage.setOnClickListener(view -> {
            // A retake of the delivery photo first drops the Delivered rows already in imageList,
            // so that the new capture takes their place.
            imagePos = "first";
            if (imageList.size() > 0) {
                for (int i = 0; i < imageList.size(); i++) {
                    if (imageList.get(i).get(4).equalsIgnoreCase("Delivered")) {
                        imageList.remove(i);
                    }
                }
            }
            // The progress dialog stays up through the permission, settings and location steps.
            // updateLocationUI rewrites its message with the current accuracy, and showDialog's
            // Capture dismisses it.
            progressDialog.setMessage("Please wait while capturing accuracy...");
            progressDialog.show();
            startLocationButtonClick();
        });

        insatImage.setOnClickListener(view -> {
            // Same flow as the delivery image, but it marks the result for the install photo and
            // drops earlier Installed rows.
            imagePos = "second";
            if (imageList.size() > 0) {
                for (int i = 0; i < imageList.size(); i++) {
                    if (imageList.get(i).get(4).equalsIgnoreCase("Installed")) {
                        imageList.remove(i);
                    }
                }
            }
            progressDialog.setMessage("Please wait while capturing accuracy...");
            progressDialog.show();
            startLocationButtonClick();
        });

        // Answering Yes to delivery shows only the delivery camera image and hides the install
        // question until a delivery photo is stored; onActivityResult then shows installRadioLL.
        // Answering No hides all three sections.
        radioDelivery.setOnCheckedChangeListener((group, checkedId) -> {
            // checkedId is the RadioButton selected
            if (checkedId == yesDelivery.getId()) {
                radioDeliveredValue = "YES";
                deliveredImageLL.setVisibility(View.VISIBLE);
                installRadioLL.setVisibility(View.GONE);
                insatalledImageLL.setVisibility(View.GONE);
            } else if (checkedId == noDelivery.getId()) {
                radioDeliveredValue = "NO";
                deliveredImageLL.setVisibility(View.GONE);
                installRadioLL.setVisibility(View.GONE);
                insatalledImageLL.setVisibility(View.GONE);
            }
        });

        // The install answer only shows or hides the install camera image.
        radioInstall.setOnCheckedChangeListener((group, checkedId) -> {
            // checkedId is the RadioButton selected
            if (checkedId == yesInstall.getId()) {
                radioInstalledValue = "YES";
                insatalledImageLL.setVisibility(View.VISIBLE);
            } else if (checkedId == noInstall.getId()) {
                radioInstalledValue = "NO";
                insatalledImageLL.setVisibility(View.GONE);
            }
        });

        submit.setOnClickListener(view -> {
            // Nothing is sent unless validate passes every check.
            if (validate()) {
                handleSubmitButton();
            }
        });
    }

    /**
     * Checks run in order and stop at the first failure, alerting the user. A material must be
     * chosen, the delivery question answered, and, if either answer is Yes, a photo captured.
     * clearData runs on every search before the spinner can be filled, so imageStringFormat is an
     * empty string rather than null when these checks run.
     */
    private boolean validate() {
        // selectedMaterial is empty after the placeholder is chosen and keeps its initial Select
        // Material text before any choice; both cases fail here.
        if (selectedMaterial.equals("") || selectedMaterial.contains("Select")) {
            AlertUser("Please select Material type");
            return false;
        } else if (radioDeliveredValue.equals("") || radioDeliveredValue.length() < 0) {
            AlertUser("Please select whether the material is delivered or not");
            return false;
        } else if ((radioDeliveredValue.equalsIgnoreCase("Yes") || radioInstalledValue.equalsIgnoreCase("Yes"))
                && (imageStringFormat.length() == 0 || imageStringFormat == null)) {
            AlertUser("Please capture the image");
            return false;
        }
        return true;
    }

    /**
     * Shows a CustomAlert with the given message and only its No button, which closes it. Most
     * error paths in this class call this or repeat the same steps inline.
     */
    public void AlertUser(String message) {
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
        Dialog dialog = new CustomAlert().showAlertDialog(this, tf, message);
        ImageView yesView = dialog.findViewById(R.id.yes);
        ImageView noView = dialog.findViewById(R.id.no);
        yesView.setVisibility(View.GONE);
        noView.setOnClickListener(view -> dialog.dismiss());
    }

    /**
     * Base64.DEFAULT wraps lines, so the result contains line breaks; handleSubmitButton strips
     * their escaped form from the JSON body.
     */
    public String encodeImage(byte[] bitmap) {

        return Base64.encodeToString(bitmap, Base64.DEFAULT);
    }

    /**
     * Turns a Base64 string from the server back into a bitmap. BitmapFactory.decodeByteArray
     * returns null for bytes it cannot decode, and that leaves the ImageView empty.
     */
    public Bitmap decodeImage(String bitmap) {

        byte[] bitmapArray = Base64.decode(bitmap, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
    }

    /**
     * Creates the DCIM file the camera will write to and launches the camera with request code 50.
     * If external storage is not mounted, or getFreeSpace returns 5 or less, an alert is shown
     * instead. In the low-space case, the alert's OK button opens the storage settings.
     */
    private void handlePhotoButton() {
        imageFileName = "";
        imageFileName = ApiHelper.concat("JPEG_", ApiHelper.formatNow(new SimpleDateFormat("HHmmss")), "_Ixtevo.jpg");
        if (ApiHelper.isStorageState(Environment.MEDIA_MOUNTED)) {
            long mTime = AgencyDetailsCaptureActivity.getFreeSpace();
            long mlowImageSpaceVal = 5;
            if (mlowImageSpaceVal >= mTime) {
                new AlertDialog.Builder(this).setCancelable(false).setMessage("Not enough space,delete some items and try again..").setNegativeButton("OK", (dialog, whichButton) -> startActivityForResult(new Intent(android.provider.Settings.ACTION_MEMORY_CARD_SETTINGS), 0)).show();
            } else {
                // file1 must be assigned before the camera opens, because onActivityResult reads
                // this same field to find the photo.
                file1 = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), imageFileName);
                if (!file1.exists()) {
                    try {
                        file1.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // The authority string must match a FileProvider declared in the app manifest;
                // otherwise getUriForFile throws IllegalArgumentException.
                outputFileUri = FileProvider.getUriForFile(this, "com.tcs.stms.provider", file1);

                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");

                // With EXTRA_OUTPUT the camera writes the full image to file1, which is why
                // onActivityResult decodes the file instead of reading the result Intent.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivityForResult(intent, 50);
            }
        } else {
            new AlertDialog.Builder(this).setCancelable(false).setMessage("Not enough space,delete some items and try again..").setNegativeButton("OK", (dialog, whichButton) -> {

            }).show();
        }
    }

    /**
     * getBlockSizeLong needs API level 18, hence the annotation. Returns 0 when the external
     * storage path is missing, and handlePhotoButton treats 0 as too little space.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static long getFreeSpace() {
        long mTime = 0;
        if (Environment.getExternalStorageDirectory() != null && Environment.getExternalStorageDirectory().getPath() != null) {

            StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());

            // The StatFs, its block size and the constant 1048576 go to ApiHelper.availableSpace,
            // and its result is compared with 5 in handlePhotoButton.
            mTime = ApiHelper.availableSpace(stat, stat.getBlockSizeLong(), 1048576);
        }
        return mTime;
    }

    /**
     * Compresses at full JPEG quality before Base64 encoding, the same steps onActivityResult
     * performs inline on the captured photo.
     */
    public String BitMapToString(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] b = baos.toByteArray();
        return Base64.encodeToString(b, Base64.DEFAULT);
    }

    /**
     * Posts the captured photos for the selected material to ValidateFEDetails under the SAVE
     * SUPPLIER DETAILS module. Every row gets the same material id and name and IsCompleted Yes,
     * plus its own type, coordinates, accuracy and image. The reply goes to parseJsonData. A
     * network error or JSON failure dismisses the progress dialog and alerts the user.
     */
    public void handleSubmitButton() {
        progressDialog.setMessage("Please wait...");
        String mURL = ApiHelper.buildUrl(ApiHelper.startUrl(progressDialog), "ValidateFEDetails");
        try {
            JSONObject paramObject = new JSONObject();
            paramObject.put("User_Name", Common.getUserName());
            paramObject.put("Version", Common.getVersion());
            paramObject.put("Module", "SAVE SUPPLIER DETAILS");
            paramObject.put("SCH_Phase", Common.getPhase());
            paramObject.put("UDISE_Code", searchSchool.getText().toString());
            JSONArray parArray = new JSONArray();
            // Rows without an image, such as one whose camera launch was cancelled, are skipped,
            // so only complete captures reach the server.
            for (int i = 0; i < imageList.size(); i++) {
                if (imageList.get(i).get(0).isEmpty()) {
                    continue;
                }
                JSONObject subObject = new JSONObject();
                // selectedMaterialId is materialList field 0, the server's Material_ID for the
                // chosen material.
                subObject.put("SubCategoryCode", selectedMaterialId);
                subObject.put("Material_Name", selectedMaterial);
                subObject.put("Type", imageList.get(i).get(4));
                subObject.put("IsCompleted", "Yes");
                subObject.put("LATITUDE", imageList.get(i).get(1));
                subObject.put("LONGITUDE", imageList.get(i).get(2));
                subObject.put("ACCURACY", imageList.get(i).get(3));
                subObject.put("Image", imageList.get(i).get(0));
                parArray.put(subObject);
            }
            paramObject.put("Supplier_Deatils", parArray);

            // org.json escapes each slash as backslash-slash and each line break as backslash-n.
            // The replacements restore plain slashes and drop the escaped breaks that
            // Base64.DEFAULT put into the image strings.
            final String mRequestBody = paramObject.toString().replace("\\/", "/").replace("\\n", "");
            ContextHelper.prepare(this);
            // Volley calls getBody, getBodyContentType and getHeaders on this anonymous subclass
            // to build the POST, and the body is the string prepared above.
            Request<String> request = new StringRequest(Request.Method.POST,
                    mURL, (Response.Listener<String>) response -> {
                progressDialog.dismiss();
                parseJsonData(response);

            }, error -> {
                progressDialog.dismiss();
                AlertUser("Something went wrong while establishing connection with server");
            }) {
                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }

                @Override
                public byte[] getBody() throws AuthFailureError {
                    try {
                        // UTF-8 is a charset every Java platform must support, so the catch branch
                        // is not expected to run.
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
            // Each attempt waits 20 seconds, with one retry. Volley grows the retry's timeout by
            // the multiplier of 1, to 40 seconds, before the error listener runs.
            request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
            // RequestSingleton queues the request, and Volley delivers the listeners on the main
            // thread, so they can update views directly.
            RequestSingleton.getInstance(this).addToRequestQueue(request);
        } catch (JSONException e) {
            progressDialog.dismiss();
            Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
            Dialog dialog = new CustomAlert().showAlertDialog(this, tf, "Something went wrong while establishing connection with serverd");
            ImageView yesView = dialog.findViewById(R.id.yes);
            ImageView noView = dialog.findViewById(R.id.no);
            yesView.setVisibility(View.GONE);
            noView.setOnClickListener(view -> dialog.dismiss());
            e.printStackTrace();
        }
    }

    /**
     * Handles the save reply. A Response_Code of 200 shows the Status text with only the Yes
     * button, and pressing it clears the form and restarts this activity. Any other code shows the
     * Status text with only No. An empty JSON object shows nothing, and unparsable text shows the
     * server_exception string.
     */
    private void parseJsonData(String json) {
        try {
            JSONObject jsonObj = new JSONObject(json);
            if (jsonObj.length() > 0) {
                resultMsg = jsonObj.optString("Status");
                String resultCode = jsonObj.optString("Response_Code");
                // The code is compared as text, so a reply carrying it as the number 200 also
                // matches, because optString turns it into a string.
                if (resultCode.equalsIgnoreCase("200")) {
                    Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    Dialog dialog = new CustomAlert().showAlertDialog(this, tf, resultMsg);
                    ImageView yesView = dialog.findViewById(R.id.yes);
                    ImageView noView = dialog.findViewById(R.id.no);
                    noView.setVisibility(View.GONE);
                    yesView.setOnClickListener(view -> {
                        dialog.dismiss();
                        Intent restartIntent = new Intent(AgencyDetailsCaptureActivity.this,
                                AgencyDetailsCaptureActivity.class);
                        searchSchool.setText("");
                        allDetails.setVisibility(View.GONE);
                        clearData();
                        restartIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(restartIntent);
                    });
                } else {
                    Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    Dialog dialog = new CustomAlert().showAlertDialog(this, tf, resultMsg);
                    ImageView yesView = dialog.findViewById(R.id.yes);
                    ImageView noView = dialog.findViewById(R.id.no);
                    yesView.setVisibility(View.GONE);
                    noView.setOnClickListener(view -> dialog.dismiss());
                }
            }
        } catch (JSONException json1) {
            json1.printStackTrace();
            AlertUser(getResources().getString(R.string.server_exception));
        }
    }

    /**
     * Asks ValidateFEDetails for the school's supplier details under the GET SUPPLIER DETAILS
     * module, sending the typed Id as UDISE_Code. The body is sent as plain JSON text, without the
     * slash and newline cleanup used for the save request. Success goes to parseJson. Failures
     * dismiss the progress dialog and show a message whose only button is Yes.
     */
    private void downloadData() {
        String mURL = ApiHelper.buildUrl(new StringBuilder(), "ValidateFEDetails");
        JSONObject paramObject = ApiHelper.createJsonObject(progressDialog);
        try {
            paramObject.put("User_Name", Common.getUserName());
            paramObject.put("Version", Common.getVersion());
            paramObject.put("UDISE_Code", searchSchool.getText().toString());
            paramObject.put("Module", "GET SUPPLIER DETAILS");
            paramObject.put("SCH_Phase", Common.getPhase());
            final String mRequestBody = paramObject.toString();
            ContextHelper.prepare(this);
            Request<String> request = new StringRequest(Request.Method.POST,
                    mURL, (Response.Listener<String>) response -> {
                progressDialog.dismiss();
                parseJson(response);
            }, error -> {
                progressDialog.dismiss();
                Typeface tf = Typeface.createFromAsset(getAssets(),"fonts/times.ttf");
                CustomAlert customAlert = new CustomAlert();
                Dialog dialog =customAlert.showAlertDialog(this,tf,getResources().getString(R.string.server_error));
                ImageView yesView = dialog.findViewById(R.id.yes);
                ImageView noView = dialog.findViewById(R.id.no);
                noView.setVisibility(View.GONE);
                yesView.setOnClickListener(view -> dialog.dismiss());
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
                    return ApiHelper.headerMap("Content-Type", "application/json; charset=utf-8");
                }
            };
            request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
            RequestSingleton.getInstance(this).addToRequestQueue(request);
        } catch (JSONException e) {
            e.printStackTrace();
            progressDialog.dismiss();
            Typeface tf = Typeface.createFromAsset(getAssets(),"fonts/times.ttf");
            CustomAlert customAlert = new CustomAlert();
            Dialog dialog =customAlert.showAlertDialog(this,tf,getResources().getString(R.string.server_exception));
            ImageView yesView = dialog.findViewById(R.id.yes);
            ImageView noView = dialog.findViewById(R.id.no);
            noView.setVisibility(View.GONE);
            yesView.setOnClickListener(view -> dialog.dismiss());
        }
    }

    /**
     * Rebuilds dataList and materialList from the reply. A Status containing success, in any case,
     * fills both lists, shows the school labels and fills the spinner. Response_Code 201 shows the
     * Status text and opens SupplierDashboard when closed. Any other reply only shows the Status
     * text.
     */
    private void parseJson(String json) {
        try {
            // Both lists are recreated on every reply, so a new search never mixes materials from
            // an earlier school.
            dataList = new ArrayList<>();
            materialList = new ArrayList<>();
            ArrayList<String> nonSelect = new ArrayList<>();
            // The placeholder row has only an id of -1 and the label, which matches spinner
            // position ZERO.
            nonSelect.add("-1");
            nonSelect.add("Select Material");
            materialList.add(nonSelect);

            JSONObject jsonObj = new JSONObject(json);
            if (jsonObj.length() > 0) {
                String resultMsg = jsonObj.optString("Status");
                String resultCode = jsonObj.optString("Response_Code");
                if (resultMsg.toLowerCase().contains("success")) {
                    // getJSONArray throws JSONException when the key is missing, which lands in
                    // the catch and shows server_exception.
                    JSONArray jsonArry = jsonObj.getJSONArray("SupplierDetails");
                    for (int i = 0; i < jsonArry.length(); i++) {
                        JSONObject pObj = jsonArry.getJSONObject(i);
                        ArrayList<String> dlist = new ArrayList<>();
                        // optString yields an empty string for a missing key, so every dlist row
                        // has twenty entries and the fixed indexes used below stay valid.
                        dlist.add(pObj.optString("ACCURACY"));
                        dlist.add(pObj.optString("District_Name"));
                        dlist.add(pObj.optString("IS_Completed"));
                        dlist.add(pObj.optString("Image"));
                        dlist.add(pObj.optString("ImagePath"));
                        dlist.add(pObj.optString("Image_Name"));
                        dlist.add(pObj.optString("LATITUDE"));
                        dlist.add(pObj.optString("LONGITUDE"));
                        dlist.add(pObj.optString("Mandal_Name"));
                        dlist.add(pObj.optString("Material_ID"));
                        dlist.add(pObj.optString("Material_InstalledImage"));
                        dlist.add(pObj.optString("Material_InstalledValue"));
                        dlist.add(pObj.optString("Material_Name"));
                        dlist.add(pObj.optString("MaterialsDeliveredImage"));
                        dlist.add(pObj.optString("MaterialsDeliveredvalue"));
                        dlist.add(pObj.optString("School_ID"));
                        dlist.add(pObj.optString("School_Name"));
                        dlist.add(pObj.optString("SubCategoryCode"));
                        dlist.add(pObj.optString("Type"));
                        dlist.add(pObj.optString("Village_Name"));
                        dataList.add(dlist);
                    }
                    JSONArray jsonArry1 = jsonObj.getJSONArray("SupplierMaterialDetails");
                    for (int j = 0; j < jsonArry1.length(); j++) {
                        JSONObject pObj = jsonArry1.getJSONObject(j);
                        ArrayList<String> materialArray = new ArrayList<>();
                        // getString throws when a key is absent, so one incomplete material sends
                        // the whole reply into the catch.
                        materialArray.add(pObj.getString("Material_ID"));
                        materialArray.add(pObj.getString("Material_Name"));
                        materialArray.add(pObj.getString("DeliveredImage"));
                        materialArray.add(pObj.getString("InstalledImage"));
                        materialArray.add(pObj.getString("Material_Type"));
                        materialArray.add(pObj.getString("MaterialsDeliveredvalue"));
                        materialArray.add(pObj.getString("MaterialsInstalledImage"));
                        materialArray.add(pObj.getString("School_ID"));
                        materialList.add(materialArray);
                    }

                    allDetails.setVisibility(View.VISIBLE);
                    // Only the first SupplierDetails row supplies the school labels.
                    schoolId.setText(dataList.get(0).get(15));
                    schoolName.setText(dataList.get(0).get(16));
                    districtName.setText(dataList.get(0).get(1));
                    mandalName.setText(dataList.get(0).get(8));
                    villageName.setText(dataList.get(0).get(19));
                    if (materialList.size() > 0) {
                        Spinner1Adapter adapter = new Spinner1Adapter(this, materialList);
                        materialSpinner.setAdapter(adapter);
                    }
                } else if (resultCode.equalsIgnoreCase("201")) {
                    Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    Dialog dialog = new CustomAlert().showAlertDialog(this, tf, resultMsg);
                    ImageView yesView = dialog.findViewById(R.id.yes);
                    ImageView noView = dialog.findViewById(R.id.no);
                    yesView.setVisibility(View.GONE);
                    // The dashboard opens when this dialog's No button is pressed.
                    noView.setOnClickListener(view -> {
                        Intent dashboardIntent = new Intent(AgencyDetailsCaptureActivity.this, SupplierDashboard.class);
                        startActivity(dashboardIntent);
                        dialog.dismiss();
                    });
                } else {
                    Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    Dialog dialog = new CustomAlert().showAlertDialog(this, tf, resultMsg);
                    ImageView yesView = dialog.findViewById(R.id.yes);
                    ImageView noView = dialog.findViewById(R.id.no);
                    yesView.setVisibility(View.GONE);
                    noView.setOnClickListener(view -> dialog.dismiss());
                }
            }
        } catch (JSONException json1) {
            json1.printStackTrace();
            AlertUser(getResources().getString(R.string.server_exception));
        }
    }

    /**
     * Starts the camera with the same request code 50 but without EXTRA_OUTPUT, and only when some
     * app can handle the capture intent. onActivityResult still looks for the photo in file1.
     */
    public void openCamera() {
        imageFileName = "picture.jpg";
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        if (intent.resolveActivity(this.getPackageManager()) != null) {
            startActivityForResult(intent, 50);
        }
    }

    /**
     * Handles two results. A RESULT_OK from the location-settings prompt shows the progress dialog
     * again and resumes updates. A RESULT_OK from the camera decodes file1, applies the EXIF
     * rotation, scales the photo, shows it in the image chosen by imagePos, encodes it and stores
     * it in the last imageList row. Any exception, including a missing row or an undecodable file,
     * shows a Please try again dialog.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            if (requestCode == REQUEST_CHECK_SETTINGS && resultCode == RESULT_OK) {
                progressDialog.show();
                startLocationUpdates();
            }
            // A cancelled camera leaves the imageList row without an
            // image or type.
            if (requestCode == 50 && resultCode == RESULT_OK) {
                if (file1.exists()) {

                    Bitmap takenImage = BitmapFactory.decodeFile(file1.getAbsolutePath());
                    ExifInterface exif = new ExifInterface(file1.getAbsolutePath());
                    // Camera apps often save pixels unrotated and record the turn in the EXIF
                    // orientation tag; reading that tag lets the photo be shown upright. Flips and
                    // other values fall to default and are left as they are.
                    int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
                    Bitmap rotatedBitmap;
                    switch (orientation) {
                        case ExifInterface.ORIENTATION_ROTATE_90:
                            rotatedBitmap = rotateImage(takenImage, 90);
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_180:
                            rotatedBitmap = rotateImage(takenImage, 180);
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_270:
                            rotatedBitmap = rotateImage(takenImage, 270);
                            break;
                        case ExifInterface.ORIENTATION_NORMAL:
                        default:
                            rotatedBitmap = takenImage;
                    }
                    // scaleBitmap computes separate width and height factors toward 600 by 840, so
                    // the result is stretched to that shape.
                    Bitmap editedBitmap = scaleBitmap(rotatedBitmap, 600, 840);

                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyy");
                    Calendar calendar = Calendar.getInstance();

                    // With the 600 by 840 target the scaled image is taller than it is wide, so
                    // this branch normally runs. A result that is not taller is neither shown nor
                    // stored.
                    if (editedBitmap.getWidth() < editedBitmap.getHeight()) {
                        Canvas canvas = new Canvas(editedBitmap);
                        canvas.drawBitmap(editedBitmap, 0.0f, 0.0f, null);

                        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
                        Typeface tface = paint.getTypeface();
                        Typeface myTypeFace = Typeface.create("Arial", Typeface.NORMAL);
                        paint.setTypeface(myTypeFace);
                        paint.setARGB(255, 255, 255, 255);
                        Paint.FontMetrics fontMetrics = new Paint.FontMetrics();
                        Paint p1 = new Paint(Paint.FILTER_BITMAP_FLAG);
                        p1.setARGB(255, 255, 0, 0);
                        p1.setTextAlign(Paint.Align.CENTER);
                        p1.setTextSize(15f);
                        p1.setTextSize(15f);
                        // For an 840-pixel-tall image this moves the origin to about x 6.36, y
                        // 840, near the bottom left corner. The rotation then turns the canvas a
                        // quarter turn counter-clockwise.
                        canvas.translate(((float) editedBitmap.getHeight()) / 100.50f - 2f, (float) editedBitmap.getHeight());
                        canvas.rotate(-90f);

                        // imagePos decides which ImageView shows the new photo: first means the
                        // delivery image, and any other value means the install image.
                        if (imagePos.equalsIgnoreCase("first")) {
                            delImage.setImageDrawable(new BitmapDrawable(getResources(), editedBitmap));
                        } else {
                            insatImage.setImageDrawable(new BitmapDrawable(getResources(), editedBitmap));
                        }

                        Bitmap finalBitmap = new BitmapDrawable(getResources(), editedBitmap).getBitmap();
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                        byte[] byte_arr = stream.toByteArray();
                        // imageStringFormat keeps this photo for validate's check.
                        imageStringFormat = encodeImage(byte_arr);
                        int imageIndex = imageList.size() - 1;

                        if (imagePos.equalsIgnoreCase("First")) {
                            // The result fills the row at imageIndex, which showDialog appended
                            // just before the camera opened. That row must exist, so each camera
                            // launch has to be preceded by exactly one Capture in showDialog.
                            // Otherwise there is no row to fill and the catch below shows
                            // "Please try again...".
                            imageList.get(imageIndex).set(4, "Delivered");
                            // A delivery photo unlocks the install question.
                            installRadioLL.setVisibility(View.VISIBLE);
                        } else if (imagePos.equalsIgnoreCase("Second")) {
                            imageList.get(imageIndex).set(4, "Installed");
                        }
                        // The image is written last, so any failure above leaves the row's image
                        // empty and handleSubmitButton skips it.
                        imageList.get(imageIndex).set(0, imageStringFormat);
                        // Submit first becomes visible here, once a photo is stored.
                        submit.setVisibility(View.VISIBLE);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            new AlertDialog.Builder(this).setCancelable(false).setMessage("Please try again...").setNegativeButton("OK", (dialog, whichButton) -> dialog.dismiss()).show();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * createBitmap draws the whole source through the matrix from ApiHelper.rotationMatrix, with
     * filtering on for smoother edges.
     */
    public static Bitmap rotateImage(Bitmap source, float angle) {
        Matrix matrix = ApiHelper.rotationMatrix(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * The width and height factors are computed separately. For example, a 3000 by 4000 source
     * gives 600/3000 = 0.2 and 840/4000 = 0.21, so the aspect ratio is not kept exactly. Filtering
     * is off, so the resize is not smoothed.
     */
    public static Bitmap scaleBitmap(Bitmap bitmapToScale, int newWidth, int newHeight) {

        int width = bitmapToScale.getWidth();
        int height = bitmapToScale.getHeight();
        Matrix matrix = ApiHelper.scaleMatrix((float) newWidth / width, (float) newHeight / height);
        return Bitmap.createBitmap(bitmapToScale, 0, 0, width, height, matrix, false);
    }

    /**
     * Sets up the fused location client, the settings client and the callback, and builds one
     * high-accuracy request plus a settings request for it. startLocationUpdates needs all of
     * these, which is why onCreate calls init before any camera image can be tapped.
     */
    private void init() {
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);

        mSettingsClient = LocationServices.getSettingsClient(this);

        mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                // Each update replaces the stored fix with the newest one and hands it to
                // updateLocationUI, which decides whether it is accurate enough.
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

        ArrayList<LocationRequest> mList = new ArrayList<LocationRequest>();
        if (mLocationRequest != null) {
            mList.add(mLocationRequest);
        }

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addAllLocationRequests(mList);

        mLocationSettingsRequest = builder.build();
    }

    /**
     * Asks whether to use the current fix and shows its accuracy. Capture saves the fix to Common,
     * stops updates, appends a new imageList row and opens the camera. Try for more accuracy
     * starts the whole permission and location chain again.
     */
    public void showDialog() {
        // The shared dialog is dismissed first, so reshowing it with new text does not overlap an
        // older copy.
        if (alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        alertDialog.setCancelable(false);
        alertDialog.setTitle(R.string.app_name);
        alertDialog.setMessage("Accuracy has reached" + mCurrentLocation.getAccuracy() + "meters, do you want to capture?");
        // setButton2 and setButton are the older negative and positive button setters of
        // AlertDialog.
        alertDialog.setButton2("Capture", (dialog, which) -> {
            dialog.dismiss();
            Common.setLatitude(String.valueOf(mCurrentLocation.getLatitude()));
            Common.setLongitude(String.valueOf(mCurrentLocation.getLongitude()));
            Common.setAcc(String.valueOf(mCurrentLocation.getAccuracy()));


            if ((Common.getLatitude() != null) && (Common.getLongitude() != null) && (String.valueOf(Common.getPermissibleAccuracyForPhoto()) != null)) {

                progressDialog.dismiss();
                // Updates are stopped before the camera opens, so no new fix arrives while the
                // photo is taken.
                stopLocationButtonClick();
                latitude = Common.getLatitude();
                longitude = Common.getLongitude();
                accuracy = Common.getAcc();

                ArrayList<String> imgList = new ArrayList<>();
                imgList.add("");
                imgList.add(latitude);
                imgList.add(longitude);
                imgList.add(accuracy);
                imgList.add("");
                // The row is added before the camera launches, and onActivityResult relies on it
                // being the last row.
                imageList.add(imgList);

                handlePhotoButton();
            } else {

                new AlertDialog.Builder(this).setCancelable(false).setTitle(R.string.app_name).setMessage("Geo Coordinates are not captured").setNegativeButton("OK", (dialog1, which1) -> dialog1.dismiss()).show();
            }
            // With the fix cleared, updateLocationUI does nothing until a fresh update arrives.
            mCurrentLocation = null;
        });
        // mCurrentLocation keeps this fix, so the updateLocationUI call made once the settings
        // check succeeds looks at it again before any new fix arrives.
        alertDialog.setButton("Try for more accuracy", (dialog, which) -> {
            progressDialog.dismiss();
            dialog.dismiss();
            alertDialog.dismiss();
            startLocationButtonClick();
        });
        alertDialog.show();
    }

    /**
     * Asks for fine location and camera together through Dexter. A permanently denied permission
     * opens the app's settings page; when both are granted, location updates start. Rationale
     * prompts simply continue the request, and errors are ignored.
     */
    public void startLocationButtonClick() {
        Dexter.withActivity(this).withPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA).withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {

                if (report.isAnyPermissionPermanentlyDenied()) {
                    AgencyDetailsCaptureActivity.this.openSettings();
                } else if (report.areAllPermissionsGranted()) {
                    mRequestingLocationUpdates = true;
                    startLocationUpdates();
                }
            }

            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {

                token.continuePermissionRequest();
            }
        }).withErrorListener(error -> { }).onSameThread().check();
    }

    /**
     * Checks the device location settings against the request first. On success, updates are
     * requested on the calling thread's looper and the UI is refreshed at once with any stored
     * fix. On failure the progress dialog is dismissed. A resolvable problem opens the system
     * prompt, whose result returns to onActivityResult with REQUEST_CHECK_SETTINGS; an unfixable
     * one alerts the user.
     */
    private void startLocationUpdates() {
        Task<LocationSettingsResponse> task = mSettingsClient.checkLocationSettings(mLocationSettingsRequest);

        task.addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            @SuppressLint("MissingPermission")
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                // Fine location has already been granted through startLocationButtonClick before
                // the chain reaches this call, which is why the lint warning is suppressed.
                mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback, Looper.myLooper());
                updateLocationUI();
            }
        });
        task.addOnFailureListener(this, new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // Tasks from SettingsClient fail with an ApiException, and its status code selects
                // the case.
                int statusCode = ((ApiException) e).getStatusCode();
                progressDialog.dismiss();
                switch (statusCode) {
                    case CommonStatusCodes.RESOLUTION_REQUIRED:
                        try {
                            // Show the dialog by calling startResolutionForResult().
                            ResolvableApiException rae = (ResolvableApiException) e;
                            rae.startResolutionForResult(AgencyDetailsCaptureActivity.this, REQUEST_CHECK_SETTINGS);
                        } catch (IntentSender.SendIntentException sie) {
                        }
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        String errorMessage = "Location settings are inadequate, and cannot be fixed here. Fix in Settings.";
                        AlertUser(errorMessage);
                }
            }
        });
    }

    /**
     * Shows the current accuracy in the progress dialog. Once the accuracy drops strictly below
     * Common.getPermissibleAccuracyForPhoto(), it shows the capture dialog and stops updates. For
     * example, with a limit of 10, a fix at 12.5 metres only updates the message, while one at 8
     * opens the dialog.
     */
    private void updateLocationUI() {
        if (mCurrentLocation != null) {
            String currentAcc = Double.toString(mCurrentLocation.getAccuracy());
            progressDialog.setCancelable(false);
            ApiHelper.setProgressMessage("Please wait...accuracy is ", currentAcc, " meters", progressDialog);
            progressDialog.show();
            if (mCurrentLocation.getAccuracy() < Common.getPermissibleAccuracyForPhoto()) {
                showDialog();
                stopLocationButtonClick();
            }
        }
    }

    /**
     * Capture calls this before the camera opens, and updateLocationUI calls it as soon as an
     * accurate fix appears.
     */
    public void stopLocationButtonClick() {
        mRequestingLocationUpdates = false;
        stopLocationUpdates();
    }

    public void stopLocationUpdates() {
        mFusedLocationClient.removeLocationUpdates(mLocationCallback).addOnCompleteListener(this, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
            }
        });
    }

    /**
     * Opens this app's system details page so the user can grant a permission that was denied
     * permanently; the package name is fixed in the Uri.
     */
    private void openSettings() {
        Intent intent = ApiHelper.newIntent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", "com.tcs.stms", null);
        intent.setData(uri);
        // FLAG_ACTIVITY_NEW_TASK starts the settings screen in its own task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Back does not close the screen directly: the user must confirm, and Yes opens
     * SupplierDashboard with FLAG_ACTIVITY_CLEAR_TOP.
     */
    @Override
    public void onBackPressed() {
        Typeface tf1 = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
        Dialog dialog = new CustomAlert().showAlertDialog(this, tf1, "Do you want to exit?");
        ImageView yesView = dialog.findViewById(R.id.yes);
        ImageView noView = dialog.findViewById(R.id.no);
        yesView.setOnClickListener(view -> {
            Intent dashboardIntent = new Intent(AgencyDetailsCaptureActivity.this, SupplierDashboard.class);
            dashboardIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(dashboardIntent);
        });
        noView.setOnClickListener(view -> dialog.dismiss());
    }

    /**
     * Binds views and creates the non-cancellable progressDialog. Submit starts hidden, and only
     * onActivityResult shows it.
     */
    private void initialisingViews() {
        submit = findViewById(R.id.submit);
        submit.setVisibility(View.GONE);
        materialSpinner = findViewById(R.id.spinner_material);
        deliveredImageLL = findViewById(R.id.imageL1);
        delImage = findViewById(R.id.del_image);
        insatalledImageLL = findViewById(R.id.imageL2);
        insatImage = findViewById(R.id.instal_img);
        delRadioLL = findViewById(R.id.ll_radio1);
        installRadioLL = findViewById(R.id.ll_radio2);
        radioDelivery = findViewById(R.id.radio_deliv);
        radioInstall = findViewById(R.id.radio_install);
        yesDelivery = findViewById(R.id.yes_deliv);
        noDelivery = findViewById(R.id.no_deliv);
        yesInstall = findViewById(R.id.yes_install);
        noInstall = findViewById(R.id.no_install);
        schoolId = findViewById(R.id.tv_schoolNo);
        schoolName = findViewById(R.id.tv_schoolName);
        districtName = findViewById(R.id.tv_distName);
        mandalName = findViewById(R.id.tv_mandalName);
        villageName = findViewById(R.id.tv_villageName);
        searchBtn = findViewById(R.id.searchBtn);
        searchSchool = findViewById(R.id.searchSchool);
        allDetails = findViewById(R.id.scroll_details);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait....");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Returns the form to its starting state: the delivery question visible but unanswered, both
     * photo sections hidden with the camera icon restored and enabled, and submit hidden. All
     * captured rows, both answers and the last photo string are discarded.
     */
    private void clearData() {
        delRadioLL.setVisibility(View.VISIBLE);
        // clearCheck runs the group listeners with no checked id, so they change nothing; the
        // visibility and value lines here set the state directly.
        radioDelivery.clearCheck();
        deliveredImageLL.setVisibility(View.GONE);
        delImage.setImageResource(R.drawable.camera);
        delImage.setEnabled(true);
        installRadioLL.setVisibility(View.GONE);
        radioInstall.clearCheck();
        insatalledImageLL.setVisibility(View.GONE);
        insatImage.setImageResource(R.drawable.camera);
        insatImage.setEnabled(true);
        submit.setVisibility(View.GONE);
        imageList.clear();
        radioDeliveredValue = "";
        radioInstalledValue = "";
        imageStringFormat = "";
    }
}
