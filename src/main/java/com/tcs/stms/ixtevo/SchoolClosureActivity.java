/*
 * Drives the Nedu photo step of a school closure. On creation it posts a request for the user's
 * closure details and shows the school name and stage. It keeps the capture controls only when the
 * stage reads "All components completed". Each photo first waits for a location fix, going through
 * Dexter permissions, a location settings check and fused location updates, until accuracy drops
 * below Common's permissible value. Accepting the fix starts the camera on a DCIM file; the result
 * is rotated from EXIF, scaled, base64 encoded and stored with the coordinates in imageNeduData.
 * With exactly four rows, proceeding hands them to Common and opens SchoolClosureFinalActivity.
 */
package com.tcs.stms.ixtevo;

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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;

import com.android.volley.AuthFailureError;
import com.android.volley.VolleyError;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import app.support.ContextHelper;

public class SchoolClosureActivity extends AppCompatActivity {
    public static final int DEFAULT_CODE = 0;
    /**
     * Set by handlePhotoButton to the DCIM file the camera writes into, and read back in
     * onActivityResult for request code 50. It must keep pointing at the same file between those
     * two calls.
     */
    public File file1;
    public Uri outputFileUri;
    private String imageFileName, url;
    private TextView stageTv, neduText, schoolNameTv;
    private GridView imageNeduGrid;
    private ImageView captureImageBack, addNeduImage;
    private LinearLayout note;
    private String status;
    private String schoolId, schoolName;
    /**
     * Counts photos stored in this round and doubles as the index of the row filled in
     * onActivityResult, so it tracks imageNeduData.size(). It is only ever incremented here, and
     * the add button refuses captures once it reaches 4.
     */
    private int photoCount = 0;
    private int attemptCount = 0;
    private Button proceedSC;
    private ProgressDialog progressDialog;
    private ArrayList<String> images = new ArrayList<>();
    private String imageStr = "";
    /**
     * Each row holds five strings in this order: label ("Nedu Photo"), base64 JPEG, latitude,
     * longitude, accuracy. The grid adapter reads index 1, and the proceed button passes the whole
     * list to Common.
     */
    private ArrayList<ArrayList<String>> imageNeduData = new ArrayList<>();
    private Dialog dialog;
    /**
     * Copied from Common when the user accepts a fix in showDialog, then written into the next
     * photo's row. They keep the values of the last accepted fix.
     */
    private String latitude, longitude, accuracy;
    private String imageStringFormat;
    private Boolean mRequestingLocationUpdates; //true if we are requesting location updates
    private com.google.android.gms.location.FusedLocationProviderClient mFusedLocationClient;
    private SettingsClient mSettingsClient;
    private LocationRequest mLocationRequest;
    private LocationSettingsRequest mLocationSettingsRequest;
    private com.google.android.gms.location.LocationCallback mLocationCallback;
    /**
     * Latest fix from the location callback. Both buttons of showDialog set it back to null, so
     * the next capture waits for a new fix rather than reusing this one.
     */
    private Location mCurrentLocation;
    private String mLastUpdateTime;
    /**
     * One dialog instance, created in initialisingViews and reused by showDialog. showDialog
     * dismisses it if it is still showing before setting new text and buttons.
     */
    public AlertDialog alertDialog;
    private ProgressDialog Asyncdialog;

    private static final String TAG = ImagesCaptureActivity.class.getSimpleName();

    private static final int REQUEST_CHECK_SETTINGS = 100;

    //Location update interval of 10 seconds; the fastest interval is half of it.
    private static final long UPDATE_INTERVAL_IN_MILLISECONDS = 10000, FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS = UPDATE_INTERVAL_IN_MILLISECONDS / 2;

    /**
     * Encodes the given image bytes as a base64 formatted string
     *
     * @param imageByteArray - byte array to convert to base 64 string
     * @return imageDataString - a {@link String}
     */
    public String encodeImage(byte[] imageByteArray) {
        // Base64.DEFAULT wraps the output with line breaks. The adapter's StringToBitMap decodes
        // with the same flag, which accepts them.
        return Base64.encodeToString(imageByteArray, Base64.DEFAULT);
    }

    /**
     * Builds the objects startLocationUpdates needs: a fused client, a settings client, a callback
     * that records each fix and passes it to updateLocationUI, and a high accuracy request wrapped
     * in a settings request. It must run before any capture, which is why initialisingViews calls
     * it last.
     */
    private void init() {
        mFusedLocationClient = new com.google.android.gms.location.FusedLocationProviderClient(this);

        mSettingsClient = new SettingsClient(this);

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

        // The settings request is built from a list holding only this one location request, so
        // checkLocationSettings tests exactly the interval and priority set above.
        ArrayList<LocationRequest> locationRequests = new ArrayList<>();
        if (mLocationRequest != null) {
            locationRequests.add(mLocationRequest);
        }
        mLocationSettingsRequest = new LocationSettingsRequest.Builder().addAllLocationRequests(locationRequests).build();
    }

    private void initialisingViews() {

        stageTv = findViewById(R.id.tv_status);
        schoolNameTv = findViewById(R.id.tv_schoolName);
        neduText = findViewById(R.id.neduTv);
        imageNeduGrid = findViewById(R.id.imageGridNeduSC);
        addNeduImage = findViewById(R.id.addImageNeduSC);
        proceedSC = findViewById(R.id.proceedSC);
        captureImageBack = findViewById(R.id.captureImageBackWC);
        note = findViewById(R.id.note);
        // progressDialog is shared by the download and the whole location wait, and its message
        // changes at each stage. Back presses and outside taps cannot cancel it, so every path
        // must dismiss it itself.
        progressDialog = new ProgressDialog(SchoolClosureActivity.this);
        progressDialog.setMessage("Please wait....");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);


        // The back arrow finishes this activity directly, unlike the hardware back key, which
        // onBackPressed routes to the list screen.
        captureImageBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Asyncdialog = new ProgressDialog(SchoolClosureActivity.this);
        Asyncdialog.setMessage("Please wait...");
        Asyncdialog.setCancelable(false);
        Asyncdialog.setCanceledOnTouchOutside(false);

        alertDialog = new AlertDialog.Builder(SchoolClosureActivity.this).create();

        init();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come before initialisingViews, whose findViewById calls need the
        // layout. initialisingViews must come before downloadData, which shows progressDialog and
        // whose response handler writes into the text views.
        setContentView(R.layout.activity_school_closure);
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.statusbar));
        initialisingViews();
        downloadData();

        addNeduImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // When no photo has been taken yet, both lists are replaced so a fresh round
                // starts empty. Once photoCount is above 0, rows accumulate.
                if (photoCount == 0) {
                    images = new ArrayList<>();
                    imageNeduData = new ArrayList<>();
                }
                // Example: with photoCount 3 the fix and camera flow starts and a fourth row is
                // added; at 4 the user only sees the limit message. The progress dialog stays up
                // until updateLocationUI or a failure path dismisses it.
                if (photoCount < 4) {
                    progressDialog.show();
                    progressDialog.setMessage("Please wait .. ");
                    progressDialog.setCancelable(false);
                    progressDialog.setMessage("Please wait while capturing accuracy...");
                    progressDialog.show();
                    startLocationButtonClick();
                } else {
                    AlertUser("Maximum of 4 Nedu photos can be captured");
                }
            }
        });


        proceedSC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only exactly four rows allow proceeding. The confirmation's yes publishes the
                // rows through Common, then starts the final screen with the school id from the
                // last download as the "SchoolId" extra. A size above four matches neither branch
                // and shows nothing.
                if (imageNeduData.size() == 4) {
                    Typeface tf = Typeface.createFromAsset(SchoolClosureActivity.this.getAssets(), "fonts/times.ttf");
                    final Dialog dialog = new CustomAlert().showAlertDialog(SchoolClosureActivity.this, tf, "Do you want to proceed?");
                    ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
                    ImageView no = dialog.findViewById(R.id.no);
                    yes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            Common.setSchoolClosureNeduImages(imageNeduData);
                            Intent intent = new Intent(SchoolClosureActivity.this, SchoolClosureFinalActivity.class);
                            intent.putExtra("SchoolId", schoolId);
                            startActivity(intent);
                        }
                    });
                    no.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                } else if (imageNeduData.size() < 4) {
                    Typeface tf = Typeface.createFromAsset(SchoolClosureActivity.this.getAssets(), "fonts/times.ttf");
                    final Dialog dialog = new CustomAlert().showAlertDialog(SchoolClosureActivity.this, tf, "Please capture 4 Nedu images before you proceed");
                    ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
                    ImageView no = dialog.findViewById(R.id.no);
                    no.setVisibility(View.GONE);
                    yes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                }
            }
        });

    }

    /**
     * Loads closure details for the user. Without a network it shows Alert, whose button returns
     * to the list. Otherwise it posts a JSON body built from Common's user name, version and phase
     * plus a fixed Module value, and hands the response text to parseJson. A network error or a
     * JSON building failure shows a single button alert and stays on this screen.
     */
    private void downloadData() {

        if (!isConnectedToInternet()) {
            Alert("No internet connection...Please turn on the internet");
        } else {
            String url = Common.getUrl() + "ValidateFEDetails";

            progressDialog.show();
            JSONObject jsonObject = new JSONObject();

            try {
                jsonObject.put("User_Name", Common.getUserName());
                jsonObject.put("Version", Common.getVersion());
                jsonObject.put("SCH_Phase", Common.getPhase());
                jsonObject.put("Module", "GET PROJECT CLOSURE DETAILS");

                final String mRequestBody = jsonObject.toString();

                ContextHelper.prepare(this);

                // Method 1 is Volley's POST. The body, header and content type overrides below
                // send the JSON string as UTF-8 with a JSON content type instead of form
                // parameters.
                com.android.volley.Request<String> stringRequest = new StringRequest(1, url, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        parseJson(response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        Typeface tf = Typeface.createFromAsset(SchoolClosureActivity.this.getAssets(), "fonts/times.ttf");
                        final Dialog dialog = new CustomAlert().showAlertDialog(SchoolClosureActivity.this, tf, getResources().getString(R.string.server_error));
                        ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
                        ImageView no = dialog.findViewById(R.id.no);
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
                    public byte[] getBody() throws AuthFailureError {
                        try {

                            // mRequestBody comes from JSONObject.toString and is not null, so this
                            // returns its UTF-8 bytes. An unsupported encoding only logs and sends
                            // no body.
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

                    @Override
                    public String getBodyContentType() {
                        return "application/json; charset=utf-8";
                    }
                };
                // 20 second timeout with one retry. With backoff multiplier 1.0, Volley doubles
                // the timeout for the retry to 40 seconds, about 60 seconds in all before the
                // error listener runs.
                stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, (float) 1.0));
                RequestSingleton.getInstance(SchoolClosureActivity.this).addToRequestQueue(stringRequest);
            } catch (JSONException e) {
                e.printStackTrace();
                progressDialog.dismiss();
                Typeface tf = Typeface.createFromAsset(SchoolClosureActivity.this.getAssets(), "fonts/times.ttf");
                final Dialog dialog = new CustomAlert().showAlertDialog(SchoolClosureActivity.this, tf, getResources().getString(R.string.server_exception));
                ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
                ImageView no = dialog.findViewById(R.id.no);
                no.setVisibility(View.GONE);
                yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }

        }
    }

    /**
     * Single button alert whose yes button returns to the list screen with CLEAR_TOP. It is used
     * when this screen cannot continue, such as with no network or an unreadable response.
     */
    public void Alert(String msg) {
        Typeface tf = Typeface.createFromAsset(SchoolClosureActivity.this.getAssets(), "fonts/times.ttf");
        final Dialog dialog = new CustomAlert().showAlertDialog(SchoolClosureActivity.this, tf, msg);
        ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
        ImageView no = dialog.findViewById(R.id.no);
        no.setVisibility(View.GONE);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SchoolClosureActivity.this, IxtevoListActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                dialog.dismiss();
            }
        });
    }

    /**
     * Single button alert that only closes itself. Unlike Alert, it shows the no button, hides
     * yes, and leaves the user on this screen.
     */
    public void AlertUser(String msg) {
        Typeface tf = Typeface.createFromAsset(SchoolClosureActivity.this.getAssets(), "fonts/times.ttf");
        final Dialog dialog = new CustomAlert().showAlertDialog(SchoolClosureActivity.this, tf, msg);
        ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
        ImageView no = dialog.findViewById(R.id.no);
        yes.setVisibility(View.GONE);
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Opens the system app details page for the package named in the Uri, where permanently denied
     * permissions can be granted again. NEW_TASK starts it as a separate task.
     */
    private void openSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", "com.tcs.stms",
                null);
        intent.setData(uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * True when an active network is connected or still connecting, so a network that is only
     * connecting counts as online. False when no network is active.
     */
    public boolean isConnectedToInternet() {
        ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivity.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    /**
     * Returns a new, filtered bitmap rotated by angle degrees. For 90 or 270 the sides swap, so a
     * 4000x3000 photo becomes 3000x4000.
     */
    public static Bitmap rotateImage(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(),
                matrix, true);
    }

    /**
     * Scales each axis on its own, so the aspect ratio is not kept. Example: 3000x4000 to 600x840
     * gives factors 0.2 and 0.21, a slight vertical stretch.
     */
    public static Bitmap scaleBitmap(Bitmap bitmapToScale, int newWidth, int newHeight) {

        int width = bitmapToScale.getWidth();
        int height = bitmapToScale.getHeight();

        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);

        return Bitmap.createBitmap(bitmapToScale, 0, 0, width, height, matrix, false);
    }

    /**
     * Free space on external storage in whole megabytes, rounded down, or 0 when the directory or
     * its path is missing. handlePhotoButton treats 0 like a full card.
     */
    @TargetApi(18)
    public static long getFreeSpace() {
        long freeSpace = 0;
        long blockSize;
        if (Environment.getExternalStorageDirectory() != null && Environment.getExternalStorageDirectory().getPath() != null) {
            StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
            // available space in MB
            blockSize = statFs.getAvailableBlocksLong() * statFs.getBlockSizeLong() / (1024L * 1024L);
            freeSpace = blockSize;
        }
        return freeSpace;
    }

    /**
     * Reads the server reply. A Status containing "success" fills the school id, name and stage,
     * keeps the capture controls only for the completed stage, and then asks about Wall Art
     * photos. A Response_Code of 201, or any other failure, shows the Status text. An empty JSON
     * object does nothing.
     */
    private void parseJson(String result) {
        try {
            // This local status holds the reply's Status and shadows the field. The field, written
            // through SchoolClosureActivity.this.status, holds the stage from the details row.
            String status = "";
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.length() > 0) {
                status = jsonObject.optString("Status");
                String respCode = jsonObject.optString("Response_Code");
                if (status.toLowerCase().contains("success")) {
                    // Only the first element of Project_Closure_Details is used. A missing or
                    // empty array throws a JSONException, which hides the capture controls and
                    // shows an alert that returns to the list.
                    JSONArray jsonArray = jsonObject.getJSONArray("Project_Closure_Details");
                    JSONObject jsonObject1 = jsonArray.getJSONObject(0);
                    SchoolClosureActivity.this.status = jsonObject1.optString("STATUS");
                    // schoolId is passed to the final screen as the "SchoolId" extra, so it stays
                    // null until a success reply arrives.
                    schoolId = jsonObject1.optString("UDISE_Code");
                    schoolName = jsonObject1.optString("School_Name");
                    schoolNameTv.setText(schoolName);
                    stageTv.setText(SchoolClosureActivity.this.status);
                    // The comparison ignores case, so "ALL COMPONENTS COMPLETED" also keeps the
                    // controls. Any other stage hides all five capture views, while the school
                    // name and stage stay visible.
                    if (!SchoolClosureActivity.this.status.toLowerCase().equalsIgnoreCase("All components completed")) {
                        addNeduImage.setVisibility(View.GONE);
                        neduText.setVisibility(View.GONE);
                        proceedSC.setVisibility(View.GONE);
                        imageNeduGrid.setVisibility(View.GONE);
                        note.setVisibility(View.GONE);
                    }
                    final Typeface tf = Typeface.createFromAsset(SchoolClosureActivity.this.getAssets(), "fonts/times.ttf");
                    // This prompt appears for every success reply, even when the controls were
                    // hidden. Yes just closes it; No shows a second message whose only button
                    // returns to the list with CLEAR_TOP.
                    final Dialog dialog = new CustomAlert().showAlertDialog(SchoolClosureActivity.this, tf, "Whether Wall Art photos are captured ?");
                    ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
                    yes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    ImageView no = (ImageView) dialog.findViewById(R.id.no);
                    no.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            final Typeface tf = Typeface.createFromAsset(SchoolClosureActivity.this.getAssets(), "fonts/times.ttf");
                            final Dialog dialog = new CustomAlert().showAlertDialog(SchoolClosureActivity.this, tf, "Please capture Wall Art photos before closing the project");
                            ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
                            yes.setVisibility(View.GONE);
                            ImageView no = (ImageView) dialog.findViewById(R.id.no);
                            no.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(SchoolClosureActivity.this, IxtevoListActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    dialog.dismiss();
                                }
                            });
                        }
                    });
                } else if (respCode.equalsIgnoreCase("201")) {
                    final Typeface tf = Typeface.createFromAsset(SchoolClosureActivity.this.getAssets(), "fonts/times.ttf");
                    final Dialog dialog = new CustomAlert().showAlertDialog(SchoolClosureActivity.this, tf, status);
                    ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
                    yes.setVisibility(View.GONE);
                    ImageView no = (ImageView) dialog.findViewById(R.id.no);
                    no.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(SchoolClosureActivity.this, IxtevoListActivity.class);
                            startActivity(intent);
                            dialog.dismiss();
                        }
                    });
                } else {
                    final Typeface tf = Typeface.createFromAsset(SchoolClosureActivity.this.getAssets(), "fonts/times.ttf");
                    final Dialog dialog = new CustomAlert().showAlertDialog(SchoolClosureActivity.this, tf, status);
                    ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
                    yes.setVisibility(View.GONE);
                    ImageView no = (ImageView) dialog.findViewById(R.id.no);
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
            // After a parse failure the user cannot capture or proceed: both buttons are hidden
            // before Alert sends the user back to the list.
            addNeduImage.setVisibility(View.GONE);
            proceedSC.setVisibility(View.GONE);
            Alert(getResources().getString(R.string.server_exception));
        }
    }

    /**
     * Replaces the default back behaviour. The list screen is started with CLEAR_TOP, which
     * finishes the activities above an existing list instance in the task, this one included.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this.getApplicationContext(), IxtevoListActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Starts the camera with the same request code 50 as handlePhotoButton, but without an output
     * Uri and without setting file1. The result handler reads only file1.
     */
    public void openCamera() {
        imageFileName = "picture.jpg";
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, 50);
        }
    }

    /**
     * Prepares a file in the public DCIM folder and starts the camera writing into it through a
     * FileProvider Uri, under request code 50. With 5 MB or less free, or with storage not
     * mounted, it only shows a message instead.
     */
    private void handlePhotoButton() {
        File sd = null;
        imageFileName = "";
        // The name has only second precision, for example JPEG_140509_Ixtevo.jpg at 14:05:09.
        // Two photos taken in the same second share a file, and an existing file is reused.
        String time = new SimpleDateFormat("HHmmss").format(new Date());
        imageFileName = "JPEG_" + time + "_Ixtevo.jpg";
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // Example: with 4 MB free, 5 >= 4 shows the low space dialog, whose OK opens the
            // storage settings. With 6 MB free the capture goes ahead. A result of 0 from
            // getFreeSpace also blocks.
            double sdAvailSize = (double) 5L;
            if (sdAvailSize >= getFreeSpace()) {
                new android.app.AlertDialog.Builder(SchoolClosureActivity.this).setCancelable(false).setMessage("Not enough space,delete some items and try again..")
                        .setNegativeButton("OK", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                startActivityForResult(new Intent(Settings.ACTION_MEMORY_CARD_SETTINGS), 0);
                            }
                        }).show();

            } else {
                sd = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), imageFileName);
                file1 = sd;
                // An existing file with the same name is kept and overwritten by the camera. A
                // failed create is only logged, and the camera is still launched with the Uri.
                if (!sd.exists()) {
                    try {
                        sd.createNewFile();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }

                // The authority string must match a FileProvider declared for this package.
                // getUriForFile throws if the file lies outside that provider's configured paths,
                // which lands in no catch here.
                outputFileUri = FileProvider.getUriForFile(SchoolClosureActivity.this, "com.tcs.stms.provider", file1);
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivityForResult(intent, 50);
            }
        } else {
            // When external storage is not mounted, the same no-space message appears and OK does
            // nothing, so no file is made and no camera starts.
            new android.app.AlertDialog.Builder(SchoolClosureActivity.this).setCancelable(false).setMessage("Not enough space,delete some items and try again..")
                    .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A settings change accepted through startResolutionForResult returns here and restarts
        // the settings check and updates. A declined one leaves nothing running, and the progress
        // dialog was already dismissed.
        if (requestCode == REQUEST_CHECK_SETTINGS && resultCode == Activity.RESULT_OK) {
            startLocationUpdates();
        }
        try {
            if (requestCode == 50) {
                // A cancelled capture leaves the rows and photoCount unchanged.
                if (resultCode == Activity.RESULT_OK && file1.exists()) {
                    Bitmap bitmap = BitmapFactory.decodeFile(file1.getAbsolutePath());
                    ExifInterface exif = new ExifInterface(file1.getAbsolutePath());
                    // The EXIF orientation is applied by rotating the pixels, because the JPEG
                    // written later by Bitmap.compress carries no EXIF. Normal, undefined and
                    // flipped values leave the bitmap as decoded.
                    int rotation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
                    switch (rotation) {
                        case ExifInterface.ORIENTATION_ROTATE_90:
                            bitmap = rotateImage(bitmap, 90);
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_180:
                            bitmap = rotateImage(bitmap, 180);
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_270:
                            bitmap = rotateImage(bitmap, 270);
                            break;
                    }

                    // Every capture is forced to 600x840 before encoding, so landscape shots are
                    // stretched into portrait size.
                    Bitmap bitmap1 = scaleBitmap(bitmap, 600, 840);
                    float ht1 = (float) bitmap1.getHeight() / 100.5f, leg = 2;
                    Calendar t = Calendar.getInstance();
                    SimpleDateFormat f = new SimpleDateFormat("dd-MM-yyy");
                    // After scaling, the width of 600 is below the height of 840, so this branch
                    // runs and the photo is stored. A bitmap wider than it is tall would add no
                    // row and leave photoCount unchanged.
                    if (bitmap1.getWidth() < bitmap1.getHeight()) {

                        Canvas canvas = new Canvas(bitmap1);
                        canvas.drawBitmap(bitmap1, 0f, 0f, null);

                        Paint p = new Paint(Paint.FILTER_BITMAP_FLAG);
                        Typeface tf = p.getTypeface();
                        p.setTypeface(Typeface.create("Arial", Typeface.NORMAL));
                        p.setARGB(0XFF, 255, 255, 255);
                        Paint.FontMetrics fm = new Paint.FontMetrics();

                        Paint p1 = new Paint(Paint.FILTER_BITMAP_FLAG);
                        p1.setARGB(0XFF, 255, 0, 0);

                        p1.setTextAlign(Paint.Align.CENTER);
                        p1.setTextSize(15f);

                        p1.setTextSize(15f);
                        canvas.translate(((float) bitmap1.getHeight() / 100.5f - leg), (float) bitmap1.getHeight());
                        canvas.rotate(-90f);

                        // The BitmapDrawable wraps bitmap1 itself, so finalBitmap is the scaled
                        // bitmap. It is compressed at JPEG quality 100 and base64 encoded into
                        // imageStringFormat.
                        Drawable drawable = new BitmapDrawable(getResources(), bitmap1);
                        Bitmap finalBitmap = ((BitmapDrawable) drawable).getBitmap();
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                        byte[] b = baos.toByteArray();
                        imageStringFormat = encodeImage(b);

                        // A new row starts with empty label and image slots, then the coordinates
                        // of the last accepted fix. The slots are filled below by index
                        // photoCount, which equals the new row's index because photoCount matched
                        // the list size before the add.
                        ArrayList<String> stringArrayList = new ArrayList<>();
                        stringArrayList.add("");
                        stringArrayList.add("");
                        stringArrayList.add(latitude);
                        stringArrayList.add(longitude);
                        stringArrayList.add(accuracy);
                        imageNeduData.add(stringArrayList);

                        // All four branches give the same label; a count above 3 would keep the
                        // empty label.
                        if (photoCount == 0) {
                            imageNeduData.get(photoCount).set(0, "Nedu Photo");
                        } else if (photoCount == 1) {
                            imageNeduData.get(photoCount).set(0, "Nedu Photo");
                        } else if (photoCount == 2) {
                            imageNeduData.get(photoCount).set(0, "Nedu Photo");
                        } else if (photoCount == 3) {
                            imageNeduData.get(photoCount).set(0, "Nedu Photo");
                        }
                        imageNeduData.get(photoCount).set(1, imageStringFormat);
                        photoCount++;
                        // A new adapter is set after every photo, so the grid shows all rows
                        // captured so far.
                        imageNeduGrid.setAdapter(new ImageAdapterSC(SchoolClosureActivity.this));

                    }
                }
            }
        } catch (Exception | OutOfMemoryError e) {
            e.printStackTrace();
            android.app.AlertDialog.Builder alert_box = new android.app.AlertDialog.Builder(SchoolClosureActivity.this).setCancelable(false)
                    .setMessage("Please try again...")
                    .setNegativeButton("OK", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            AlertDialog alertDialog = alert_box.show();
        }
        // super is called after handling, for every request code, including the settings check.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Grid adapter over imageNeduData that draws each row's base64 image. It reads the outer list
     * directly, so each getView call sees the list as it is then.
     */
    public class ImageAdapterSC extends BaseAdapter {
        public Context context;
        private LayoutInflater inflater = null;

        public ImageAdapterSC(SchoolClosureActivity mainActivity) {
            context = mainActivity;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {

            return imageNeduData.size();

        }

        @Override
        public Object getItem(int position) {
            return imageNeduData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Decodes a base64 string back to a bitmap. BitmapFactory returns null for bytes that are
         * not an image, and invalid base64 throws IllegalArgumentException, which is caught and
         * also gives null, leaving the ImageView empty.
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
        @SuppressLint("ViewHolder")
        public View getView(final int position, View convertView, ViewGroup parent) {
            View vi = convertView;
            Holder holder = new Holder();
            vi = inflater.inflate(R.layout.menu_layout2, null);
            holder.img = (ImageView) vi.findViewById(R.id.imageView1);
            holder.delete = (ImageView) vi.findViewById(R.id.delete);
            if (imageNeduData.get(position).get(1) != "") {
                holder.img.setImageBitmap(StringToBitMap(imageNeduData.get(position).get(1)));
            }
            return vi;
        }

        public class Holder {
            public ImageView img;
            public ImageView delete;
        }
    }

    /**
     * Requests fine location and camera together through Dexter. If all are granted, updates
     * start; otherwise the progress dialog is closed, and a permanently denied permission also
     * opens the app settings page. The rationale callback continues the request at once, and
     * errors are ignored.
     */
    public void startLocationButtonClick() {
        Dexter.withActivity(this)
                .withPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {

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
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions,
                                                                   PermissionToken token) {
                        token.continuePermissionRequest();
                    }

                }).withErrorListener(error -> {
                })
                .onSameThread()
                .check();
    }

    /**
     * Checks the device location settings against the high accuracy request. On success it
     * subscribes the callback on the calling thread's looper, then runs updateLocationUI at once,
     * which acts only if a fix is already held. On failure it closes the progress dialog and
     * either asks the user to change settings, with the answer arriving in onActivityResult, or
     * shows an alert.
     */
    private void startLocationUpdates() {
        //Begin by checking if the device has the necessary location settings.
        com.google.android.gms.tasks.Task<LocationSettingsResponse> task = mSettingsClient.checkLocationSettings(mLocationSettingsRequest);

        task.addOnSuccessListener(this, new com.google.android.gms.tasks.OnSuccessListener<LocationSettingsResponse>() {
            @Override
            @SuppressLint("MissingPermission")
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                mFusedLocationClient.requestLocationUpdates(mLocationRequest,
                        mLocationCallback, Looper.myLooper());

                updateLocationUI();
            }
        });

        task.addOnFailureListener(this, new com.google.android.gms.tasks.OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // The cast expects an ApiException. Any status other than the two handled cases
                // only closes the progress dialog.
                int statusCode = ((ApiException) e).getStatusCode();
                progressDialog.dismiss();
                switch (statusCode) {
                    case CommonStatusCodes.RESOLUTION_REQUIRED:

                        try {
                            ResolvableApiException rae = (ResolvableApiException) e;
                            // A SendIntentException is swallowed, leaving no updates running and
                            // no message shown.
                            rae.startResolutionForResult(SchoolClosureActivity.this, REQUEST_CHECK_SETTINGS);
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
     * Runs on each fix. The progress message shows the current accuracy in metres, and once it is
     * below Common's permissible value the prompt opens and updates stop. Example: with a
     * permissible value of 20, fixes of 35 and 25 only update the message, and a fix of 15 opens
     * the prompt. A fix equal to the limit does not count.
     */
    private void updateLocationUI() {
        if (mCurrentLocation != null) {
            progressDialog.dismiss();
            String accuray = Double.toString(mCurrentLocation.getAccuracy());
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Please wait...accuracy is " + accuray + " meters");
            progressDialog.show();
            if (mCurrentLocation.getAccuracy() < Common.getPermissibleAccuracyForPhoto()) {

                progressDialog.dismiss();
                showDialog();

                stopLocationButtonClick();
            }
        }
    }

    /**
     * Offers the fix to the user. "Capture" copies latitude, longitude and accuracy into Common
     * and the fields, stops updates and opens the camera through handlePhotoButton. "Try for more
     * accuracy" restarts the permission and location flow. Both clear mCurrentLocation, so an old
     * fix is not reused.
     */
    public void showDialog() {

        if (alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        alertDialog.setCancelable(false);
        alertDialog.setTitle(R.string.app_name);

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("Accuracy has reached");
        stringBuilder.append(mCurrentLocation.getAccuracy());
        stringBuilder.append("meters, do you want to capture?");
        alertDialog.setMessage(stringBuilder.toString());
        // setButton2 sets the negative button and setButton the positive one, which fixes where
        // Capture and "Try for more accuracy" appear in the dialog.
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
                    latitude = Common.getLatitude();
                    longitude = Common.getLongitude();
                    accuracy = Common.getAcc();
                    handlePhotoButton();

                } else {
                    new AlertDialog.Builder(SchoolClosureActivity.this).setCancelable(false)
                            .setTitle(R.string.app_name)
                            .setMessage("Geo Coordinates are not captured")
                            .setNegativeButton("OK", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).show();
                }

                // Cleared only after handlePhotoButton has started the camera, so the next round
                // waits for a new fix.
                mCurrentLocation = null;
            }
        });
        alertDialog.setButton("Try for more accuracy", new DialogInterface.OnClickListener() {
            @Override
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
     * Marks updates as stopped and removes the callback. It runs when accuracy is reached and
     * again when Capture is chosen.
     */
    public void stopLocationButtonClick() {
        mRequestingLocationUpdates = false;
        stopLocationUpdates();
    }

    public void stopLocationUpdates() {
        mFusedLocationClient.removeLocationUpdates(mLocationCallback)
                .addOnCompleteListener(this, new com.google.android.gms.tasks.OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(com.google.android.gms.tasks.Task<Void> task) {
                    }
                });
    }

    /**
     * Removes the location callback so no fix reaches updateLocationUI after the activity is
     * destroyed, for example when the user leaves during the accuracy wait.
     */
    @Override
    protected void onDestroy() {
        mFusedLocationClient.removeLocationUpdates(mLocationCallback);
        super.onDestroy();
    }
}
