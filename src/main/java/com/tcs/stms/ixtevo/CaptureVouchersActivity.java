/*
 * Collects one payment voucher: a vendor or person name, place, bill number, GST number, bill
 * date, amount and a cash, cheque or online mode. It validates these and starts the next screen
 * with every value as an Intent extra. Tapping the bill image asks for location and camera
 * permissions, checks the device location settings and streams high-accuracy fixes. Once a fix is
 * finer than the limit from Common, updates stop and the camera opens; the returned thumbnail is
 * scaled, JPEG-compressed under a byte limit, Base64-encoded and paired with that fix's
 * coordinates. The fields flag, clicked, clicked1 and clicked2 are shared state written by button,
 * picker and text listeners and read by validate.
 */
package com.tcs.stms.ixtevo;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.Task;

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

import java.io.ByteArrayOutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The launching Intent must carry the ModuleID and Module strings, because initializeViews and the
 * Next handler call equalsIgnoreCase on them directly.
 */
public class CaptureVouchersActivity extends AppCompatActivity {


    private static final String TAG = CaptureVouchersActivity.class.getSimpleName();

    private ImageView captureBack;
    private EditText shopNameEt, townET, billNo, billAmtEt, chequeNoEt, onlineNoEt, gstNoEt;
    private TextView billDateEt, chequeDateEt, onlineDateEt;
    private Button cashBtn, chequeBtn, onlineBtn, nextCapture;
    private ImageView billImage;
    /**
     * Created in init; the same callback object is passed both when requesting updates and when
     * removing them, which is how removal finds the registration.
     */
    private com.google.android.gms.location.FusedLocationProviderClient mFusedLocationClient;
    private Bitmap bp;
    /**
     * Payment mode, one of "cash", "cheque" or "online". It starts as cash to match the
     * highlighted Cash button and decides which extra fields validate checks and which extras are
     * sent.
     */
    private String flag = "cash";
    /**
     * Request code passed to startResolutionForResult; onActivityResult restarts location updates
     * when this code comes back with RESULT_OK.
     */
    private static final int REQUEST_CHECK_SETTINGS = 100;
    /**
     * Preferred gap between fixes, 10 seconds.
     */
    private static final long UPDATE_INTERVAL_IN_MILLISECONDS = 10000;
    private ProgressDialog progressDialog;

    private com.google.android.gms.location.LocationCallback mLocationCallback;

    /**
     * Latest fix from the callback; updateLocationUI reads its accuracy, and the photo handler
     * copies its latitude and longitude.
     */
    private Location mCurrentLocation;
    private Boolean mRequestingLocationUpdates = false;

    /**
     * mLastUpdateTime holds the local time of the last fix as text; latitude and longitude are
     * filled only when a photo is stored.
     */
    private String mLastUpdateTime, latitude, longitude;

    private LocationRequest mLocationRequest;

    /**
     * Fixes arriving sooner than 5 seconds apart are throttled by the fused provider.
     */
    private static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS = 5000;

    /**
     * Must run before startLocationUpdates, since it creates the client, the settings client, the
     * callback and both requests that method uses; onCreate calls it right after initializeViews.
     */
    private void init() {
        mFusedLocationClient = new com.google.android.gms.location.FusedLocationProviderClient(this);
        mSettingsClient = new SettingsClient(this);

        // build a LocationCallback, a LocationRequest and a
        // LocationSettingsRequest, which are (re)used in subsequent calls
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
        // Asks for a fix about every 10 seconds, accepts them as often as every 5 seconds, at high
        // accuracy.
        mLocationRequest = new LocationRequest();

        mLocationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);

        mLocationRequest.setFastestInterval(FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS);

        // high accuracy priority
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        ArrayList<LocationRequest> locationRequests = new ArrayList<>();
        if (mLocationRequest != null) {
            locationRequests.add(mLocationRequest);

        }
        // The settings request wraps this single location request, so the settings check tests
        // exactly what requestLocationUpdates will later ask for.
        mLocationSettingsRequest = new LocationSettingsRequest.Builder().addAllLocationRequests(locationRequests).build();
    }

    /**
     * One Calendar shared by all three date pickers; it holds the most recently picked date, so
     * each picker opens on whatever date was last chosen in any of them.
     */
    private Calendar cal;
    /**
     * Locale.US keeps ASCII digits whatever the device locale; the 5th of month index 0 formats
     * with "-01-05" at the end.
     */
    private SimpleDateFormat dateFormatter;

    /**
     * Must run after setContentView, since every view is looked up from that layout.
     */
    private void initializeViews() {
        captureBack = findViewById(R.id.captureBack);
        shopNameEt = findViewById(R.id.shopNameEt);
        townET = findViewById(R.id.townET);
        billNo = findViewById(R.id.billNo);
        billDateEt = findViewById(R.id.billDateEt);
        billAmtEt = findViewById(R.id.billAmtEt);
        gstNoEt = findViewById(R.id.gstNoEt);

        cashBtn = findViewById(R.id.cashBtn);
        chequeBtn = findViewById(R.id.chequeBtn);
        chequeNoEt = findViewById(R.id.chequeNoEt);
        chequeDateEt = findViewById(R.id.chequeDateEt);

        onlineBtn = findViewById(R.id.onlineBtn);
        onlineNoEt = findViewById(R.id.onlineNoEt);
        onlineDateEt = findViewById(R.id.onlineDateEt);

        billImage = findViewById(R.id.billImage);
        nextCapture = findViewById(R.id.nextCapture);

        // Cash is shown as the selected mode with a solid colour while the other two keep their
        // drawable backgrounds, and the cheque and online inputs stay hidden until their mode is
        // chosen.
        cashBtn.setBackgroundColor(getResources().getColor(R.color.btn_bg));
        chequeBtn.setBackground(getResources().getDrawable(R.drawable.btn_bg1));
        onlineBtn.setBackground(getResources().getDrawable(R.drawable.btn_bg2));
        chequeDateEt.setVisibility(View.GONE);
        chequeNoEt.setVisibility(View.GONE);
        onlineDateEt.setVisibility(View.GONE);
        onlineNoEt.setVisibility(View.GONE);

        // A single progress dialog is reused by the image tap, every location update and the
        // settings failure path.
        progressDialog = new ProgressDialog(this);

        // ModuleID "01" keeps the layout's hints; any other module relabels the name and place
        // fields for a person and marks the GST number optional.
        if(!getIntent().getStringExtra("ModuleID").equalsIgnoreCase("01"))
        {
            shopNameEt.setHint("Person's Name");
            townET.setHint("Person's Place");
            gstNoEt.setHint("GST No.(Optional)");
        }
    }


    public static final boolean $assertionsOff = false;

    /**
     * Opens the system app-details screen for the package "com.tcs.stms" so the user can re-grant
     * permissions that were permanently denied; NEW_TASK starts it as a separate task.
     */
    private void openSettings() {
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package",
                "com.tcs.stms", null);
        intent.setData(uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Each axis is scaled on its own to the exact target size. A 320x240 input gets factors 2.0
     * and 2.0 and becomes 640x480. A 240x320 input gets about 2.67 and 1.5 and is stretched.
     * Passing false to createBitmap turns off bilinear filtering.
     */
    public static Bitmap scaleBitmap(Bitmap bitmaptoscale, int newwidth, int newheight) {

        // Get original width and height
        int width = bitmaptoscale.getWidth();
        int height = bitmaptoscale.getHeight();

        // creates identity matrix
        Matrix matrix = new Matrix();

        // scale matrix
        matrix.postScale((float) newwidth / width, (float) newheight / height);

        return Bitmap.createBitmap(bitmaptoscale, 0, 0, width, height, matrix, false);
    }


    /**
     * Updates are requested only if the settings check succeeds. The listeners are registered with
     * the activity, so the Tasks API drops them when the activity stops.
     */
    private void startLocationUpdates() {
        // Begin by checking if the device has the necessary location settings.
        Task<LocationSettingsResponse> task = mSettingsClient.checkLocationSettings(mLocationSettingsRequest);
        task.addOnSuccessListener(this, new com.google.android.gms.tasks.OnSuccessListener<LocationSettingsResponse>() {
            @SuppressLint("MissingPermission")
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                // The missing-permission warning is suppressed because this path is reached from
                // startLocationButtonClick after all permissions are granted, or from
                // onActivityResult after a settings resolution started on that same path.
                // Looper.myLooper() is the main looper here, so the callback runs on the UI
                // thread.
                mFusedLocationClient.requestLocationUpdates(mLocationRequest,
                        mLocationCallback, Looper.myLooper());
                // On a first run mCurrentLocation is still null, so this call changes nothing
                // until the callback delivers a fix.
                updateLocationUI();
            }
        });
        task.addOnFailureListener(this, new com.google.android.gms.tasks.OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // Any failure first dismisses the waiting dialog; status codes other than the two
                // below end there with no message.
                int statusCode = ((ApiException) e).getStatusCode();
                progressDialog.dismiss();
                switch (statusCode) {
                    // Status 6 means the user can fix the settings. The system dialog's answer
                    // returns to onActivityResult under REQUEST_CHECK_SETTINGS, and a
                    // SendIntentException is ignored.
                    case 6:
                        // Resolution Required
                        try {
                            ResolvableApiException resolvable = (ResolvableApiException) e;
                            resolvable.startResolutionForResult(CaptureVouchersActivity.this, REQUEST_CHECK_SETTINGS);
                        } catch (IntentSender.SendIntentException sendIntentException) {
                        }
                        break;
                    // Status 8502 means the settings cannot be changed from this dialog, so the
                    // user is only told to fix them manually.
                    case 8502:
                        // settings change unavailable
                        AlertUser("Location settings are inadequate, and cannot be fixed here. Fix in Settings.");
                        break;
                }
            }
        });
    }


    /**
     * Each fix dismisses and re-shows the dialog with the current accuracy. If the limit were 20
     * metres, a 25.0 fix leaves the message waiting and a later 12.5 fix opens the camera.
     */
    private void updateLocationUI() {

        if (mCurrentLocation != null) {
            progressDialog.dismiss();
            String s = Double.toString(mCurrentLocation.getAccuracy());
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Please wait...accuracy is " + s + " meters");
            progressDialog.show();
            // The comparison is strict, so a fix exactly at the limit keeps waiting.
            if (mCurrentLocation.getAccuracy() < Common.getPermissibleAccuracyForPhoto()) {
                progressDialog.dismiss();
                openCamera();
                // Stopping after opening the camera keeps later fixes from opening it again.
                stopLocationButtonClick();
            }
        }
    }

    /**
     * Checks run top to bottom, and the first failure alerts and returns false. Any exception,
     * such as a NumberFormatException from a non-numeric amount, is caught and returns false
     * without an alert.
     */
    private boolean validate() {

        try {

            // Rejects an absent name, an empty one or one made only of whitespace.
            if (shopNameEt.getText() == null || shopNameEt.getText().toString().length() == 0 || shopNameEt.getText().toString().trim().length() == 0) {
                AlertUser("Vendor's/Person's Name should not be empty");
                return false;
            } else {
                if (shopNameEt.getText().toString().equals("  ")) {
                    AlertUser("Invalid Vendor's/Person's Name");
                    return false;
                }
                // A leading space, slash, backslash, hyphen or dot is rejected, so " Ravi Kumar"
                // fails even though its trimmed form would pass.
                if (shopNameEt.getText().toString().charAt(0) == ' ' || shopNameEt.getText().toString().charAt(0) == '/' || shopNameEt.getText().toString().charAt(0) == '\\' || shopNameEt.getText().toString().charAt(0) == '-' || shopNameEt.getText().toString().charAt(0) == '.') {
                    AlertUser("Invalid Vendor's/ Person's Name");
                    return false;
                }
                // The raw and trimmed lengths must both be at least 5, so "Ram  " fails: its raw
                // length is 5 but its trimmed length is 3.
                if (shopNameEt.getText().toString().length() < 5 || shopNameEt.getText().toString().trim().length() < 5) {
                    AlertUser("Vendor's/Person's Name length is too short.");
                    return false;
                }
            }
            if (townET.getText() == null || townET.getText().toString().length() == 0 || townET.getText().toString().trim().length() == 0) {
                AlertUser("Place should not be empty");
                return false;
            } else {
                if (townET.getText().toString().equals("  ")) {
                    AlertUser("Invalid Place Name");
                    return false;
                }
                // A place may not start with a space or comma and needs at least 3 characters both
                // raw and trimmed.
                if (townET.getText().toString().charAt(0) == ' ' || townET.getText().toString().charAt(0) == ',') {
                    AlertUser("Invalid Place Name");
                    return false;
                }
                if (townET.getText().toString().length() < 3 || townET.getText().toString().trim().length() < 3) {
                    AlertUser("Place Name too small");
                    return false;
                }
            }
            if (billNo.getText() == null || billNo.getText().toString().length() == 0 || billNo.getText().toString().trim().length() == 0) {
                AlertUser("Bill No should not be empty");
                return false;
            } else {
                // A bill number may not start with a space, slash, backslash or hyphen; there is
                // no length minimum.
                if (billNo.getText().toString().charAt(0) == ' ' || billNo.getText().toString().charAt(0) == '/' || billNo.getText().toString().charAt(0) == '\\' || billNo.getText().toString().charAt(0) == '-') {
                    AlertUser("Invalid Bill Number");
                    return false;
                }
                if (billNo.getText().toString().equals("  ")) {
                    AlertUser("Invalid Bill Number");
                    return false;
                }
            }
            // clicked becomes true only in the bill-date picker's listener, so the date must come
            // from that dialog.
            if (clicked == false) {
                AlertUser("Please enter bill date");
                return false;
            }
            if (billDateEt.getText() == null || billDateEt.getText().toString().length() == 0) {
                AlertUser("Bill Date should not be empty");
                return false;
            }

            // The amount must parse and be positive, so "0" fails here and "abc" throws and is
            // caught above.
            if (billAmtEt.getText() == null || billAmtEt.getText().toString().length() == 0 || Double.parseDouble(billAmtEt.getText().toString()) <= 0) {
                AlertUser("Bill Amount should not be empty");
                return false;
            }

            // If Common has no limit, or the limit is a single space, validation fails silently.
            // Otherwise a limit of "10000" rejects an amount of "12000".
            if (Common.getMax_Bill_Amount() != null && !Common.getMax_Bill_Amount().equals(" ")) {
                if (Double.parseDouble(billAmtEt.getText().toString()) > Double.parseDouble(Common.getMax_Bill_Amount())) {
                    AlertUser("Bill Amount should be not be more than " + Common.getMax_Bill_Amount());
                    return false;
                }
            } else {
                return false;
            }

            // In cheque mode the number must have at least 6 characters, so "12345" fails.
            if (flag.equalsIgnoreCase("cheque") && (chequeNoEt.getText() == null || chequeNoEt.getText().toString().length() == 0)) {
                AlertUser("Please enter cheque number");
                return false;
            }

            if (flag.equalsIgnoreCase("cheque") && chequeNoEt.getText().toString().length() < 6) {
                AlertUser("Please enter valid cheque number");
                return false;
            }

            // In online mode the URN must have at least 8 characters.
            if (flag.equalsIgnoreCase("online") && (onlineNoEt.getText() == null || onlineNoEt.getText().toString().length() == 0)) {
                AlertUser("Please enter URN number");
                return false;
            }

            if (flag.equalsIgnoreCase("online") && onlineNoEt.getText().toString().length() < 8) {
                AlertUser("URN number must be have at least 8 characters");
                return false;
            }
            // The cheque or online date must have been picked after that mode's flag was last
            // reset.
            if (flag.equalsIgnoreCase("cheque") && clicked1 == false) {
                AlertUser("Please enter cheque date");
                return false;
            }
            if (flag.equalsIgnoreCase("online") && clicked2 == false) {
                AlertUser("Please enter online date");
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }


        return true;
    }

    //CustomDialog
    public void AlertUser(String msg) {
        // Loads the Times font from assets on every call and shows a CustomAlert dialog with the
        // yes icon hidden, leaving the no icon as the only way to close it.
        Typeface face = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
        final Dialog dialog = new CustomAlert().showAlertDialog(CaptureVouchersActivity.this, face, msg);
        ImageView yes, no;
        yes = (ImageView) dialog.findViewById(R.id.yes);
        yes.setVisibility(View.GONE);
        no = (ImageView) dialog.findViewById(R.id.no);
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }


    /**
     * Base64.DEFAULT inserts a line break every 76 output characters, so the string contains
     * newlines.
     */
    public String encodeImage(byte[] bytes) {
        String encImage = Base64.encodeToString(bytes, Base64.DEFAULT);
        return encImage;
    }

    /**
     * Base64 JPEG from the last capture that passed through the compression path.
     */
    private String imageStringFormat;
    /**
     * clicked, clicked1 and clicked2 become true once a date is chosen in the bill, cheque and
     * online pickers respectively; mode changes reset clicked1 and clicked2.
     */
    public Boolean clicked = false, clicked1 = false, clicked2 = false;

    /**
     * At 14:30:05 the name is "JPEG_143005_picture.jpg". No output URI is given, so the camera app
     * returns only a thumbnail in the "data" extra. Nothing starts if no app handles
     * ACTION_IMAGE_CAPTURE.
     */
    public void openCamera() {

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HHmmss");
        imageFileName = "JPEG_" + simpleDateFormat.format(new Date()) + "_picture.jpg";
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, 50);
        }
    }


    private String imageFileName;

    /**
     * Handles two request codes: the settings resolution and the camera capture.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The user accepted the settings change, so the settings check and the update request run
        // again.
        if (requestCode == REQUEST_CHECK_SETTINGS && resultCode == RESULT_OK) {
            startLocationUpdates();
        }
        // 50 is the request code used by openCamera; other results are ignored here.
        if (requestCode == 50 && resultCode == RESULT_OK) {
            // The thumbnail is read from the "data" extra and scaled to 640x480.
            Bundle extras = data.getExtras();
            Bitmap bitmap = scaleBitmap((Bitmap) extras.get("data"), 640, 480);
            BitmapDrawable drawable;

            Calendar cal = Calendar.getInstance();
            SimpleDateFormat sdfs = new SimpleDateFormat("dd/MM/yyy");


            // After scaling to 640x480 the width exceeds the height, so the preview and
            // compression below run for a normally scaled thumbnail.
            if (bitmap.getWidth() > bitmap.getHeight()) {
                Canvas canvas = new Canvas(bitmap);
                canvas.drawBitmap(bitmap, 0, 0, null);

                Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
                Typeface type = paint.getTypeface();
                paint.setTypeface(Typeface.create("Arial", Typeface.NORMAL));
                paint.setARGB(0xFF, 0xFF, 0xFF, 0xFF);
                Paint.FontMetrics fm = new Paint.FontMetrics();

                paint = new Paint(Paint.FILTER_BITMAP_FLAG);
                paint.setARGB(0xFF, 0xFF, 0, 0);
                paint.setTextAlign(Paint.Align.CENTER);
                paint.setTextSize(15);
                paint.setTextSize(15);

                canvas.translate(bitmap.getHeight() / (float) 100.5 - 2, bitmap.getHeight());
                canvas.rotate(-90);
                // The preview shows the scaled bitmap.
                drawable = new BitmapDrawable(getResources(), bitmap);
                billImage.setImageDrawable(drawable);

                drawable = new BitmapDrawable(getResources(), bitmap);
                ByteArrayOutputStream baos;

                // Quality starts at 104 because each pass subtracts 4 before compressing, so the
                // first try is at 100.
                int i = 104;

                // lower the JPEG quality until the image fits under MAX_IMAGE_SIZE
                for (int size = MAX_IMAGE_SIZE; size >= MAX_IMAGE_SIZE; size = baos.toByteArray().length) {
                    baos = new ByteArrayOutputStream();
                    i -= 4;
                    bitmap.compress(Bitmap.CompressFormat.JPEG, i, baos);
                }
                byte[] b = new byte[0];

                try {
                    // The image is compressed again at the final quality i, and those bytes are
                    // encoded. Any exception in this block is swallowed, so values assigned before
                    // it stay set and later ones keep their previous contents.
                    Bitmap bitmap1 = new BitmapDrawable(getResources(), bitmap).getBitmap();
                    baos = new ByteArrayOutputStream();
                    bitmap1.compress(Bitmap.CompressFormat.JPEG, i, baos);
                    b = baos.toByteArray();
                    imageStringFormat = encodeImage(b);

                    latitude = String.valueOf(mCurrentLocation.getLatitude());

                    longitude = String.valueOf(mCurrentLocation.getLongitude());
                } catch (Exception e) {

                }
            }


        }
    }

    /**
     * Both are built in init and used together by startLocationUpdates.
     */
    private SettingsClient mSettingsClient;
    private LocationSettingsRequest mLocationSettingsRequest;

    /**
     * Order matters: setContentView comes before view lookup, and init comes before any listener
     * that can reach the location code.
     */
    @SuppressLint("RestrictedApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture_vouchers);

        initializeViews();
        init();

        // cal and dateFormatter are set here, before any picker can be opened.
        cal = Calendar.getInstance();
        dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        DatePickerDialog.OnDateSetListener datePickerDataSet = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {

                // Writes the shared cal, so the next picker of any kind opens on this date.
                cal.set(year, monthOfYear, dayOfMonth);

                billDateEt.setText(dateFormatter.format(cal.getTime()));
                clicked = true;
            }
        };

        billDateEt.setOnClickListener(new View.OnClickListener() {

            DatePickerDialog dialog;

            @Override
            public void onClick(View view) {
                // Each picker computes its own earliest allowed date from today.
                Calendar c = Calendar.getInstance();
                int day = c.get(Calendar.DAY_OF_MONTH);
                // Steps back to the 1st of the current month; on the 15th it subtracts 14 days.
                c.add(Calendar.DAY_OF_MONTH, -(day - 1));
                int month2 = c.get(Calendar.MONTH);
                // This ladder moves every month index from 0 to 11 to index 3 in the same year.
                // Index 1 adds 2, index 3 adds 0, and index 9 subtracts 6, each landing on the 1st
                // of month index 3.
                if (month2 == 0) {
                    c.add(Calendar.MONTH, 3);
                } else if (month2 == 1) {
                    c.add(Calendar.MONTH, 2);
                } else if (month2 == 2) {
                    c.add(Calendar.MONTH, 1);
                } else if (month2 == 3) {
                    c.add(Calendar.MONTH, 0);
                } else if (month2 == 4) {
                    c.add(Calendar.MONTH, -1);
                } else if (month2 == 5) {
                    c.add(Calendar.MONTH, -2);
                } else if (month2 == 6) {
                    c.add(Calendar.MONTH, -3);
                } else if (month2 == 7) {
                    c.add(Calendar.MONTH, -4);
                } else if (month2 == 8) {
                    c.add(Calendar.MONTH, -5);
                } else if (month2 == 9) {
                    c.add(Calendar.MONTH, -6);
                } else if (month2 == 10) {
                    c.add(Calendar.MONTH, -7);
                } else if (month2 == 11) {
                    c.add(Calendar.MONTH, -8);
                } else if (month2 == 12) {
                    c.add(Calendar.MONTH, -9);
                }
                // Going back one year makes the earliest date the 1st of month index 3 of the
                // previous year.
                c.add(Calendar.YEAR, -1);
                // The dialog opens on the shared cal, which is today until some date has been
                // picked.
                dialog = new DatePickerDialog(CaptureVouchersActivity.this, datePickerDataSet, cal
                        .get(Calendar.YEAR), cal.get(Calendar.MONTH),
                        cal.get(Calendar.DAY_OF_MONTH));
                dialog.setTitle("Date");
                // Dates run from the computed start up to now, so future bill dates cannot be
                // chosen.
                dialog.getDatePicker().setMinDate(c.getTimeInMillis());
                dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                dialog.show();
            }
        });

        DatePickerDialog.OnDateSetListener datePickerDataSet1 = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {

                cal.set(year, monthOfYear, dayOfMonth);

                chequeDateEt.setText(dateFormatter.format(cal.getTime()));
                clicked1 = true;
            }
        };
        // The cheque-date picker uses the same range rule as the bill-date picker and sets
        // clicked1.
        chequeDateEt.setOnClickListener(new View.OnClickListener() {
            DatePickerDialog dialog;

            @Override
            public void onClick(View view) {
                Calendar c = Calendar.getInstance();
                int day = c.get(Calendar.DAY_OF_MONTH);
                c.add(Calendar.DAY_OF_MONTH, -(day - 1));
                int month2 = c.get(Calendar.MONTH);
                if (month2 == 0) {
                    c.add(Calendar.MONTH, 3);
                } else if (month2 == 1) {
                    c.add(Calendar.MONTH, 2);
                } else if (month2 == 2) {
                    c.add(Calendar.MONTH, 1);
                } else if (month2 == 3) {
                    c.add(Calendar.MONTH, 0);
                } else if (month2 == 4) {
                    c.add(Calendar.MONTH, -1);
                } else if (month2 == 5) {
                    c.add(Calendar.MONTH, -2);
                } else if (month2 == 6) {
                    c.add(Calendar.MONTH, -3);
                } else if (month2 == 7) {
                    c.add(Calendar.MONTH, -4);
                } else if (month2 == 8) {
                    c.add(Calendar.MONTH, -5);
                } else if (month2 == 9) {
                    c.add(Calendar.MONTH, -6);
                } else if (month2 == 10) {
                    c.add(Calendar.MONTH, -7);
                } else if (month2 == 11) {
                    c.add(Calendar.MONTH, -8);
                } else if (month2 == 12) {
                    c.add(Calendar.MONTH, -9);
                }
                c.add(Calendar.YEAR, -1);
                dialog = new DatePickerDialog(CaptureVouchersActivity.this, datePickerDataSet1, cal
                        .get(Calendar.YEAR), cal.get(Calendar.MONTH),
                        cal.get(Calendar.DAY_OF_MONTH));
                dialog.setTitle("Date");
                dialog.getDatePicker().setMinDate(c.getTimeInMillis());
                dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                dialog.show();
            }
        });

        DatePickerDialog.OnDateSetListener datePickerDataSet2 = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {

                cal.set(year, monthOfYear, dayOfMonth);

                onlineDateEt.setText(dateFormatter.format(cal.getTime()));
                clicked2 = true;
            }
        };
        // The online-date picker uses the same range rule and sets clicked2.
        onlineDateEt.setOnClickListener(new View.OnClickListener() {
            DatePickerDialog dialog;

            @Override
            public void onClick(View view) {
                Calendar c = Calendar.getInstance();
                int day = c.get(Calendar.DAY_OF_MONTH);
                c.add(Calendar.DAY_OF_MONTH, -(day - 1));
                int month2 = c.get(Calendar.MONTH);
                if (month2 == 0) {
                    c.add(Calendar.MONTH, 3);
                } else if (month2 == 1) {
                    c.add(Calendar.MONTH, 2);
                } else if (month2 == 2) {
                    c.add(Calendar.MONTH, 1);
                } else if (month2 == 3) {
                    c.add(Calendar.MONTH, 0);
                } else if (month2 == 4) {
                    c.add(Calendar.MONTH, -1);
                } else if (month2 == 5) {
                    c.add(Calendar.MONTH, -2);
                } else if (month2 == 6) {
                    c.add(Calendar.MONTH, -3);
                } else if (month2 == 7) {
                    c.add(Calendar.MONTH, -4);
                } else if (month2 == 8) {
                    c.add(Calendar.MONTH, -5);
                } else if (month2 == 9) {
                    c.add(Calendar.MONTH, -6);
                } else if (month2 == 10) {
                    c.add(Calendar.MONTH, -7);
                } else if (month2 == 11) {
                    c.add(Calendar.MONTH, -8);
                } else if (month2 == 12) {
                    c.add(Calendar.MONTH, -9);
                }
                c.add(Calendar.YEAR, -1);


                dialog = new DatePickerDialog(CaptureVouchersActivity.this, datePickerDataSet2, cal
                        .get(Calendar.YEAR), cal.get(Calendar.MONTH),
                        cal.get(Calendar.DAY_OF_MONTH));
                dialog.setTitle("Date");
                dialog.getDatePicker().setMinDate(c.getTimeInMillis());
                dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                dialog.show();
            }
        });

        captureBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes this screen and returns to the previous one.
                finish();
            }
        });

        billAmtEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An emptied field is set to "0", which re-enters this listener with "0" and
                // reaches the last branch.
                if (billAmtEt.getText().toString().equalsIgnoreCase("")) {
                    billAmtEt.setText("0");
                } else if (parseAmount(billAmtEt.getText().toString()) > 5000 && flag.equalsIgnoreCase("online")) {
                    flag = "online";
                    cashBtn.setVisibility(View.GONE);
                    chequeDateEt.setVisibility(View.GONE);
                    chequeNoEt.setVisibility(View.GONE);
                    onlineNoEt.setVisibility(View.VISIBLE);
                    onlineDateEt.setVisibility(View.VISIBLE);
                    onlineDateEt.setText("Online Date");
                    clicked2 = false;
                    onlineBtn.setBackgroundColor(getResources().getColor(R.color.btn_bg));
                    cashBtn.setBackground(getResources().getDrawable(R.drawable.btn_bg));
                    chequeBtn.setBackground(getResources().getDrawable(R.drawable.btn_bg1));
                } else if (parseAmount(billAmtEt.getText().toString()) > 5000) {
                    flag = "cheque";
                    cashBtn.setVisibility(View.GONE);
                    chequeDateEt.setVisibility(View.VISIBLE);
                    chequeDateEt.setText("Cheque Date");
                    clicked1 = false;
                    chequeNoEt.setVisibility(View.VISIBLE);
                    onlineNoEt.setVisibility(View.GONE);
                    onlineDateEt.setVisibility(View.GONE);
                    chequeBtn.setBackgroundColor(getResources().getColor(R.color.btn_bg));
                    cashBtn.setBackground(getResources().getDrawable(R.drawable.btn_bg));
                    onlineBtn.setBackground(getResources().getDrawable(R.drawable.btn_bg2));
                } else {
                    cashBtn.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        cashBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switching to cash clears both cheque and online inputs and their picked-date
                // flags.
                flag = "cash";
                cashBtn.setBackgroundColor(getResources().getColor(R.color.btn_bg));
                chequeBtn.setBackground(getResources().getDrawable(R.drawable.btn_bg1));
                onlineBtn.setBackground(getResources().getDrawable(R.drawable.btn_bg2));
                chequeNoEt.setVisibility(View.GONE);
                chequeDateEt.setVisibility(View.GONE);
                chequeNoEt.setText("");
                chequeDateEt.setText("Cheque Date");
                onlineNoEt.setVisibility(View.GONE);
                onlineDateEt.setVisibility(View.GONE);
                onlineNoEt.setText("");
                onlineDateEt.setText("Online Date");
                clicked1 = false;
                clicked2 = false;
            }
        });
        chequeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switching to cheque clears only the online inputs; any cheque number or date
                // already entered is kept along with clicked1.
                flag = "cheque";
                chequeBtn.setBackgroundColor(getResources().getColor(R.color.btn_bg));
                cashBtn.setBackground(getResources().getDrawable(R.drawable.btn_bg));
                onlineBtn.setBackground(getResources().getDrawable(R.drawable.btn_bg2));
                chequeNoEt.setVisibility(View.VISIBLE);
                chequeDateEt.setVisibility(View.VISIBLE);
                onlineNoEt.setVisibility(View.GONE);
                onlineDateEt.setVisibility(View.GONE);
                onlineNoEt.setText("");
                onlineDateEt.setText("Online Date");
                clicked2 = false;
            }
        });
        onlineBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switching to online clears only the cheque inputs and keeps any online entries
                // and clicked2.
                flag = "online";
                onlineBtn.setBackgroundColor(getResources().getColor(R.color.btn_bg));
                cashBtn.setBackground(getResources().getDrawable(R.drawable.btn_bg));
                chequeBtn.setBackground(getResources().getDrawable(R.drawable.btn_bg1));
                onlineNoEt.setVisibility(View.VISIBLE);
                onlineDateEt.setVisibility(View.VISIBLE);
                chequeNoEt.setVisibility(View.GONE);
                chequeDateEt.setVisibility(View.GONE);
                chequeNoEt.setText("");
                chequeDateEt.setText("Cheque Date");
                clicked1 = false;
            }
        });

        billImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is shown before the permission check so the wait covers permissions,
                // settings and the first fixes.
                progressDialog.show();
                progressDialog.setMessage("Please wait .. ");
                progressDialog.setCancelable(false);
                startLocationButtonClick();
            }
        });

        nextCapture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing is sent unless every check in validate passes.
                if (validate()) {
                    Intent i;
                    // Phase "Phase - II" sends the material and labour modules to the works-list
                    // screen. Otherwise only material goes to the material list. Every other case
                    // goes to photo capture.
                    if (Common.getPhase().equalsIgnoreCase("Phase - II")) {

                        if (getIntent().getStringExtra("Module").equalsIgnoreCase("material") || getIntent().getStringExtra("Module").equalsIgnoreCase("labour")) {
                            i = new Intent(CaptureVouchersActivity.this, IxtevoWorks2ListActivity.class);
                        } else {
                            i = new Intent(CaptureVouchersActivity.this, PhotocaptureActivity.class);
                        }
                    } else {
                        if (getIntent().getStringExtra("Module").equalsIgnoreCase("material")) {
                            i = new Intent(CaptureVouchersActivity.this, MaterialListActivity.class);
                        } else {
                            i = new Intent(CaptureVouchersActivity.this, PhotocaptureActivity.class);
                        }
                    }
                    // The module identifiers and school id are passed through unchanged from the
                    // launching Intent.
                    i.putExtra("Module", getIntent().getStringExtra("Module"));
                    i.putExtra("ModuleID", getIntent().getStringExtra("ModuleID"));
                    i.putExtra("SchoolId", getIntent().getStringExtra("SchoolId"));
                    i.putExtra("shopName", shopNameEt.getText().toString());
                    i.putExtra("villageName", townET.getText().toString());
                    i.putExtra("billNo", billNo.getText().toString());
                    // The gstNo extra is always present, as an empty string when nothing was
                    // typed.
                    if (gstNoEt.getText().toString().length() > 0) {
                        i.putExtra("gstNo", gstNoEt.getText().toString());
                    } else {
                        i.putExtra("gstNo", "");
                    }
                    // billDate is the picker's yyyy-MM-dd text, and billAmount is the raw field
                    // text.
                    i.putExtra("billDate", billDateEt.getText().toString());
                    i.putExtra("billAmount", billAmtEt.getText().toString());
                    i.putExtra("cashOrCheck", flag);
                    // All four payment extras are always set, with empty strings for the fields
                    // that do not apply to the chosen mode.
                    if (flag.equalsIgnoreCase("cheque")) {
                        i.putExtra("checkNo", chequeNoEt.getText().toString());
                        i.putExtra("checkDate", chequeDateEt.getText().toString());
                        i.putExtra("URNNo", "");
                        i.putExtra("onlineDate", "");
                    } else if (flag.equalsIgnoreCase("online")) {
                        i.putExtra("checkNo", "");
                        i.putExtra("checkDate", "");
                        i.putExtra("URNNo", onlineNoEt.getText().toString());
                        i.putExtra("onlineDate", onlineDateEt.getText().toString());
                    } else {
                        i.putExtra("checkNo", "");
                        i.putExtra("checkDate", "");
                        i.putExtra("URNNo", "");
                        i.putExtra("onlineDate", "");
                    }
                    startActivity(i);

                }
            }

        });
    }


    /**
     * Asks for fine location and camera together. A permanent denial opens app settings. Only a
     * full grant starts location updates; otherwise the waiting dialog is dismissed, so a
     * permanent denial does both. When a rationale is due, the request simply continues. Errors
     * are logged, and onSameThread delivers the results on the calling thread.
     */
    public void startLocationButtonClick(){
        Dexter.withActivity(this)
                .withPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        // check if all permissions are granted
                        if (report.isAnyPermissionPermanentlyDenied()) {
                            openSettings();
                        }
                        if (report.areAllPermissionsGranted()) {
                            mRequestingLocationUpdates = true;
                            startLocationUpdates();
                        } else {
                            progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        token.continuePermissionRequest();
                    }
                }).withErrorListener(error -> Log.e(TAG, error.toString()))
                .onSameThread()
                .check();
    }

    public void stopLocationButtonClick() {
        // Clears the requesting flag and removes the registered callback.
        mRequestingLocationUpdates = false;
        stopLocationUpdates();
    }

    @Override
    protected void onDestroy() {
        // Removes the callback so fixes stop arriving once the activity is gone.
        mFusedLocationClient.removeLocationUpdates(mLocationCallback);
        super.onDestroy();
    }

    /**
     * Returns 0 for text that is not a number, such as ".", so the amount watcher never throws
     * while the user types.
     */
    private double parseAmount(String s) {
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public void stopLocationUpdates() {
        // Unregisters the callback given to requestLocationUpdates; the completion listener does
        // nothing with the result.
        mFusedLocationClient.removeLocationUpdates(mLocationCallback)
                .addOnCompleteListener(this, new com.google.android.gms.tasks.OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                    }
                });
    }

    /**
     * Upper bound in bytes for the compressed JPEG; the quality loop stops at the first result
     * below it.
     */
    private int MAX_IMAGE_SIZE = 20000;
}
