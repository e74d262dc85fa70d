/*
 * Lets a CRP user confirm receipt of a sand waybill at a school. It downloads the waybill details
 * and shows one of two forms: a read-only form, or, when the server marks the waybill offline
 * ("Y"), an editable form with two geotagged photos. It then validates the input and posts it
 * back. On creation the views are bound, the location objects are built and the waybill is
 * fetched; parseWayBillJson fills isOffline and the max limits that validate and hitSubmitService
 * later read. Each photo starts from an image tap and passes through permissions, a location
 * settings check, fused updates until accuracy is good enough, a capture prompt, the camera, and
 * finally onActivityResult, which stamps, compresses and Base64-encodes the picture. Both server
 * calls post to the same ValidateFEDetails URL and differ by their Module field, while Common
 * carries user details, coordinates and the chosen photo slot between steps.
 */
package com.tcs.stms.CRP;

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
import android.text.InputFilter;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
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
import com.tcs.stms.R;
import com.tcs.stms.helper.Common;
import com.tcs.stms.helper.CustomAlert;
import com.tcs.stms.helper.DecimalDigitsInputFilter;
import com.tcs.stms.helper.InputFilterMinMax;
import com.tcs.stms.helper.RequestSingleton;
import com.tcs.stms.parent.ParentImageCaptureActivity;

import app.permission.sand.SandReceivingErrorListener;
import app.support.ContextHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SandReceivingSubmissionActivity extends AppCompatActivity {
    public static final int DEFAULT_REQUEST_CODE = 0;
    private static final String TAG = ParentImageCaptureActivity.class.getSimpleName();
    /**
     * Read-only labels filled from the waybill response; tollAmt and kataAmt hold the server
     * amounts, which are what gets submitted when the waybill is not offline.
     */
    private TextView  vehicleNo,depotName,wayBillNo,wayBillQty,sspdepotId,sspdepotName,date,driverNameTv,driverNoTv,initialCostTv,tollAmt,kataAmt,indentIdTv;
    /**
     * Editable inputs: recQty is checked and sent in every mode, while the toll, kata and distance
     * inputs are shown, checked and sent only in offline mode.
     */
    private EditText recQty,tollAmtEt,kataAmtEt,distanceEt;
    private Button submit;
    private ProgressDialog progressDialog;
    /**
     * State shared across the asynchronous steps. isOffline, indentId, initialCost and the four
     * max* limits come from the waybill response, and wayBill and sspSchoolId come from the
     * launching intent. imageFileName and imageFileName1 name the DCIM files the camera writes,
     * and the lat/long pairs hold each photo's coordinates.
     */
    public String vehicle,isOffline,
            indentId,imageFileName,imageFileName1,wayBill,sspSchoolId,initialCost,lat1,lat2,long1,long2,formattedDate,
            maxValue,maxKataAmt,maxTollAmt,maxDistance;
    /**
     * Files in the public DCIM folder handed to the camera through FileProvider, one for each
     * photo.
     */
    public File file1,file2;
    public AlertDialog.Builder alertDialogBuilder;
    public AlertDialog alertDialog;
    public boolean flag = false;
    /**
     * Request code for the system location-settings dialog; onActivityResult tests it before the
     * camera codes 50 and 100.
     */
    private static final int REQUEST_CHECK_SETTINGS = 101;
    /**
     * Updates are requested every 10 000 ms and accepted as often as every 5 000 ms.
     */
    private static final long UPDATE_INTERVAL_IN_MILLISECONDS = 10000;
    private static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS = UPDATE_INTERVAL_IN_MILLISECONDS / 2;
    private LocationCallback mLocationCallback;
    private Location mCurrentLocation;
    private String mLastUpdateTime;
    /**
     * A boxed Boolean that onResume and onPause unbox, so init must set it before the activity
     * first resumes. It is true from permission grant until Capture or a declined settings dialog.
     */
    private Boolean mRequestingLocationUpdates;
    private SettingsClient mSettingsClient;
    private LocationRequest mLocationRequest;
    private LocationSettingsRequest mLocationSettingsRequest;
    private FusedLocationProviderClient mFusedLocationClient;
    /**
     * Per-photo metadata keyed DATETIME1, LAT1, LONG1, ACCURACY1 and IMAGE1, plus the same keys
     * ending in 2, filled in onActivityResult.
     */
    public  HashMap<String, String> map = new HashMap<>();
    /**
     * image1 and image2 start empty so validate and openCamera2 can test length() before any photo
     * exists; imageStr holds the most recently encoded photo.
     */
    public String imageStr = null,image1="",image2="";
    private LinearLayout tollAmtEtLL,distanceEtLL,kataAmtEtLL,imagesLL;
    private LinearLayout indentIdLL,initialCostLL,driverNameLL,driverNoLL,tollAmtLL,kataAmtLL;
    private ImageView imageView1,imageView2;
    private Dialog dialog;
    private LinearLayout recQtyLL;
    private View indentLine,icline,tatline,katline,taeline,kaeline,deline,dnline,dcnline;

    /**
     * True only while fine location is granted; onResume checks it so updates restart only if the
     * permission still holds.
     */
    private boolean checkPermissions() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Decides whether an entered number is over a server limit. A blank max imposes no limit, and
     * so does a null one. Text in value or max that is not a number counts as exceeding, so
     * validate rejects it. Equality passes: "25" against "25" gives false, "25.01" gives true. The
     * callers shown pass EditText text, so value is not null.
     */
    private static boolean exceedsMax(String value, String max) {
        try {
            double entered = Double.parseDouble(value);
            return max != null && max.trim().length() > 0 && entered > Double.parseDouble(max);
        } catch (NumberFormatException e) {
            return true;
        }
    }

    /**
     * Returns free external storage in whole megabytes, rounded down: 1 000 000 free blocks of
     * 4096 bytes give 4 096 000 000 / 1 048 576 = 3906. It returns 0 when there is no external
     * directory, which the camera methods treat as too little space.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static long getFreeSpace() {
        if (Environment.getExternalStorageDirectory() != null && Environment.getExternalStorageDirectory().getPath() != null) {
            //Initialize the Stat fs
            StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
            // free space in megabytes
            return (stat.getAvailableBlocksLong() * stat.getBlockSizeLong()) / (1024L * 1024L);
        }
        return 0;
    }

    /**
     * Fetches the waybill picked on the previous screen, using wayBill and sspSchoolId from the
     * intent, so initializeViews must run first. The progress dialog stays up until the response
     * arrives or the request fails. A reply goes to parseWayBillJson; a network failure or a
     * body-building error shows a one-button alert instead.
     */
    private void getWayBillData(){
        String url = Common.getUrl() + "ValidateFEDetails";
        progressDialog.setMessage("Downloading data..");
        progressDialog.show();
        final JSONObject obj = new JSONObject();
        try {
            obj.put("User_Name", Common.getUserName());
            obj.put("Version", Common.getVersion());
            obj.put("SCH_Phase", Common.getPhase());
            obj.put("WayBillNo", wayBill);
            // Module selects the server operation at the shared URL; hitSubmitService posts a
            // different value to the same endpoint.
            obj.put("Module", "SAND WAYBILL DATA");
            obj.put("SCHOOL_ID",sspSchoolId);
            final String mRequestBody = obj.toString();
            ContextHelper.prepare(SandReceivingSubmissionActivity.this);
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    progressDialog.dismiss();
                    parseWayBillJson(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Skips the dismiss once the activity is finishing or the dialog is already
                    // hidden.
                    if (!isFinishing() && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // Every alert loads times.ttf from assets and passes it to CustomAlert.
                    Typeface font = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    // Only the yes button is shown, and it just closes the alert, so the form
                    // stays unfilled after a failed download.
                    final Dialog dialog = new CustomAlert().showAlertDialog(SandReceivingSubmissionActivity.this, font, getResources().getString(R.string.server_error));
                    final ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
                    final ImageView no = (ImageView) dialog.findViewById(R.id.no);
                    no.setVisibility(View.GONE);
                    yes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                }
            }) {
                @Override
                public byte[] getBody() throws AuthFailureError {
                    if (mRequestBody != null) {
                        try {
                            return mRequestBody.getBytes("utf-8");
                        } catch (UnsupportedEncodingException uee) {
                            VolleyLog.e("Unsupported Encoding while trying to get the bytes of %s using %s", mRequestBody, "utf-8");
                            return null;
                        }
                    } else {
                        return null;
                    }
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<>();
                    headers.put("Content-Type", "application/json; charset=utf-8");
                    return headers;
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };
            int socketTimeout = 20000;
            // 20 000 ms timeout, one retry and backoff 1.0. Volley grows the timeout by itself
            // times the multiplier, so the retry waits up to 40 000 ms.
            DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
            stringRequest.setRetryPolicy(retryPolicy);
            // Volley delivers both listeners on the main thread, which is why they may touch views
            // and dialogs directly.
            RequestSingleton.getInstance(SandReceivingSubmissionActivity.this).addToRequestQueue(stringRequest);
        } catch (JSONException e) {
            // No request was queued, so no listener will close the progress dialog; it is closed
            // here instead.
            e.printStackTrace();
            progressDialog.dismiss();
            Typeface font = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
            final Dialog dialog = new CustomAlert().showAlertDialog(this, font, getResources().getString(R.string.server_exception));
            final ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
            final ImageView no = (ImageView) dialog.findViewById(R.id.no);
            no.setVisibility(View.GONE);
            yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Posts the receipt; it is reached only after validate passes, which needs a parsed waybill,
     * so isOffline is set by then. Both branches send the received quantity. The offline branch
     * adds the indent fields, the editable toll, kata and distance values and both Base64 photos.
     * The other branch sends the server amounts shown in the read-only labels.
     */
    private void hitSubmitService() {
        String url = Common.getUrl() + "ValidateFEDetails";
        progressDialog.setMessage("Submitting data..");
        progressDialog.show();
        final JSONObject obj = new JSONObject();
        try {
            obj.put("User_Name", Common.getUserName());
            obj.put("Version", Common.getVersion());
            obj.put("SCH_Phase", Common.getPhase());
            obj.put("Is_Offline", isOffline);
            obj.put("Module", "SAND DISPATCH SSP CRP SUBMISSION");
            // The details go inside a one-element array under CRPSubmissionDetails.
            JSONArray array = new JSONArray();
            JSONObject subobj = new JSONObject();
            // Waybill and vehicle numbers come from the labels filled by parseWayBillJson, not
            // from the intent extras.
            subobj.put("WayBillNo",wayBillNo.getText().toString());
            subobj.put("VechileNo",vehicleNo.getText().toString());
            subobj.put("SspSchoolId",sspSchoolId);
            subobj.put("ReceivedQty",recQty.getText().toString().trim());
            // This uses the same case-insensitive "Y" test as validate, so the fields sent are the
            // ones validate checked.
            if (isOffline.equalsIgnoreCase("Y")){
                subobj.put("IndentID",indentId);
                subobj.put("InitialCost",initialCost);
                subobj.put("TollGateAmount",tollAmtEt.getText().toString().trim());
                subobj.put("KataAmount",kataAmtEt.getText().toString().trim());
                subobj.put("Distance",distanceEt.getText().toString().trim());
                // Base64 JPEG strings set in onActivityResult; validate has already required both
                // to be non-empty.
                subobj.put("Waybill_photo",image1);
                subobj.put("Weightage_photo",image2);
            }
            else{
                subobj.put("TollGateAmount",tollAmt.getText().toString().trim());
                subobj.put("KataAmount",kataAmt.getText().toString().trim());
            }
            array.put(subobj);
            obj.put("CRPSubmissionDetails",array);
            final String mRequestBody = obj.toString();
            ContextHelper.prepare(SandReceivingSubmissionActivity.this);
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    progressDialog.dismiss();
                    // parseJson decides success or server-side rejection from Response_Code.
                    parseJson(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (!isFinishing() && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    Typeface font = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    final Dialog dialog = new CustomAlert().showAlertDialog(SandReceivingSubmissionActivity.this, font, getResources().getString(R.string.server_error));
                    final ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
                    final ImageView no = (ImageView) dialog.findViewById(R.id.no);
                    no.setVisibility(View.GONE);
                    yes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                }
            }) {
                @Override
                public byte[] getBody() throws AuthFailureError {
                    if (mRequestBody != null) {
                        try {
                            return mRequestBody.getBytes("utf-8");
                        } catch (UnsupportedEncodingException uee) {
                            VolleyLog.e("Unsupported Encoding while trying to get the bytes of %s using %s", mRequestBody, "utf-8");
                            return null;
                        }
                    } else {
                        return null;
                    }
                }
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<>();
                    headers.put("Content-Type", "application/json; charset=utf-8");
                    return headers;
                }
                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };
            int socketTimeout = 20000;
            // Same policy as the waybill download: one retry, 20 s and then 40 s.
            DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
            stringRequest.setRetryPolicy(retryPolicy);
            RequestSingleton.getInstance(SandReceivingSubmissionActivity.this).addToRequestQueue(stringRequest);
        } catch (JSONException e) {
            e.printStackTrace();
            progressDialog.dismiss();
            Typeface font = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
            final Dialog dialog = new CustomAlert().showAlertDialog(this, font, getResources().getString(R.string.server_exception));
            final ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
            final ImageView no = (ImageView) dialog.findViewById(R.id.no);
            no.setVisibility(View.GONE);
            yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Builds the fused-location objects used by startLocationUpdates: the client, the settings
     * client, a high-accuracy request and a settings request built from it. Nothing starts here;
     * updates begin only after permissions are granted in startLocationButtonClick.
     */
    private void init(){
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        mSettingsClient = LocationServices.getSettingsClient(this);
        // kick off the process of building the LocationCallback, LocationRequest, and
        // LocationSettingsRequest objects.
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
        // Set here because onResume unboxes this Boolean and would fail on null.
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
     * Binds views, reads the VehicleNo, WayBillNo and SSPSchoolId extras and prepares the dialogs.
     * getExtras() must return a bundle, so the screen has to be launched with extras. It also
     * wires the two image taps, which record in Common which photo is wanted before starting the
     * location flow.
     */
    private void initializeViews(){
        indentIdLL = findViewById(R.id.indentIdLL);
        indentIdTv = findViewById(R.id.indentIdTv);
        wayBillNo = findViewById(R.id.wayBillNoTv);
        depotName = findViewById(R.id.depotNameTv);
        wayBillNo = findViewById(R.id.wayBillNoTv);
        wayBillQty = findViewById(R.id.wayBillQtyTv);
        sspdepotId = findViewById(R.id.depotIdTv);
        sspdepotName = findViewById(R.id.schoolDepotNameTv);
        date = findViewById(R.id.dispatcedDateTv);
        vehicleNo = findViewById(R.id.vehicleNoTv);
        recQty = findViewById(R.id.recQty);
        initialCostLL = findViewById(R.id.initialCostLL);
        driverNameLL = findViewById(R.id.driverNameLL);
        driverNoLL = findViewById(R.id.driverNoLL);
        tollAmtLL = findViewById(R.id.tollAmtLL);
        kataAmtLL = findViewById(R.id.kataAmtLL);

        initialCostTv = findViewById(R.id.initialCostTv);
        driverNameTv = findViewById(R.id.driverNameTv);
        driverNoTv = findViewById(R.id.driverNoTv);
        tollAmtEt = findViewById(R.id.tolAmtEt);
        kataAmtEt = findViewById(R.id.kataAmtEt);
        distanceEt = findViewById(R.id.distanceEt);
        tollAmtEtLL = findViewById(R.id.tolAmtEtLL);
        kataAmtEtLL = findViewById(R.id.kataAmtEtLL);
        distanceEtLL = findViewById(R.id.distanceEtLL);
        tollAmt = findViewById(R.id.tollAmount);
        kataAmt = findViewById(R.id.kataAmt);
        imagesLL = findViewById(R.id.imagesLayout);
        submit = findViewById(R.id.submit);

        indentLine = findViewById(R.id.indentline);
        icline = findViewById(R.id.icline);
        tatline = findViewById(R.id.tatline);
        katline = findViewById(R.id.katline);
        taeline = findViewById(R.id.taeline);
        kaeline = findViewById(R.id.kaeline);
        deline = findViewById(R.id.deline);
        dnline = findViewById(R.id.dnline);
        dcnline = findViewById(R.id.dcnline);

        imageView1 = findViewById(R.id.image1);
        imageView2 = findViewById(R.id.image2);
        // LengthFilter caps each field at 10 characters, and the decimal filter runs first in each
        // array.
        recQty.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(2), new InputFilter.LengthFilter(10)});
        tollAmt.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(2), new InputFilter.LengthFilter(10)});
        kataAmt.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(2), new InputFilter.LengthFilter(10)});
        vehicle = getIntent().getExtras().getString("VehicleNo");
        wayBill = getIntent().getExtras().getString("WayBillNo");
        sspSchoolId = getIntent().getExtras().getString("SSPSchoolId");
        alertDialogBuilder = new AlertDialog.Builder(this);
        // A single AlertDialog reused by showDialog for every capture prompt, so repeated good
        // fixes replace its text instead of stacking dialogs.
        alertDialog = new AlertDialog.Builder(this).create();
        progressDialog = new ProgressDialog(this);
        // Stops taps outside from hiding the progress dialog while a request or a location fix is
        // pending.
        progressDialog.setCanceledOnTouchOutside(false);
        imageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // showDialog reads this selection back to choose between openCamera and
                // openCamera2.
                Common.setCameraSelection("first");
                progressDialog.setMessage("Please wait..");
                progressDialog.show();
                startLocationButtonClick();
            }
        });
        imageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressDialog.setMessage("Please wait..");
                progressDialog.show();
                Common.setCameraSelection("second");
                startLocationButtonClick();
            }
        });
    }

    /**
     * Handles the submit reply. Response_Code "200" shows the server's Status with a yes button
     * that returns to CRPDashboard. Any other code shows Status with only the no button. An empty
     * JSON object shows nothing, and malformed JSON is only logged after the caller has closed the
     * progress dialog.
     */
    private void parseJson(String response){
        try {
            JSONObject object = new JSONObject(response);
             if (object.length() > 0) {
                 String status = object.optString("Status");
                  String resCode = object.optString("Response_Code");
                  if (resCode.equalsIgnoreCase("200")){
                      Typeface font = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                      final Dialog dialog = new CustomAlert().showAlertDialog(this,font,status);
                      final ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
                      final ImageView no = (ImageView)dialog.findViewById(R.id.no);
                      no.setVisibility(View.GONE);
                      yes.setOnClickListener(new View.OnClickListener() {
                          @Override
                          public void onClick(View view) {
                              dialog.dismiss();
                              Intent intent = new Intent(SandReceivingSubmissionActivity.this,CRPDashboard.class);
                              // If a CRPDashboard is already in the task, the screens above it,
                              // this one included, are closed instead of stacking a new dashboard.
                              intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                              startActivity(intent);
                          }
                      });
                  }
                  else{
                      Typeface font = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                      final Dialog dialog = new CustomAlert().showAlertDialog(this,font,status);
                      final ImageView yes = (ImageView)dialog.findViewById(R.id.yes);
                      final ImageView no = (ImageView)dialog.findViewById(R.id.no);
                      yes.setVisibility(View.GONE);
                      no.setOnClickListener(new View.OnClickListener() {
                          @Override
                          public void onClick(View view) {
                              dialog.dismiss();
                          }
                      });
                  }
              }
        }
        catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Only the first element of Get_Sand_Waybill_Data is used. A missing or empty array leaves the
     * screen unfilled without any message. Any Response_Code other than "200" shows the server's
     * Status text. Malformed JSON is only logged, after the progress dialog has already been dismissed.
     */
    private void parseWayBillJson(String response){
        try {
            JSONObject object = new JSONObject(response);
            if (object.length() > 0) {
                String status = object.optString("Status");
                String resCode = object.optString("Response_Code");
                if (resCode.equalsIgnoreCase("200")) {
                    JSONArray array = object.optJSONArray("Get_Sand_Waybill_Data");
                    // optJSONObject(0) is null for an empty array or a non-object first element,
                    // so this one test covers both cases.
                    if (array != null && array.optJSONObject(0) != null) {
                        JSONObject obj = array.optJSONObject(0);
                        String depotNameStr = obj.optString("DepotName");
                        String dispatchedDate = obj.optString("DispatchDate");
                        // Kept in fields because validate and hitSubmitService read them later.
                        indentId = obj.optString("IndentID");
                        initialCost = obj.optString("InitialCost");
                        isOffline = obj.optString("IsOffline");
                        String mandalIdStr = obj.optString("MandalId");
                        String vehicleNoStr = obj.optString("VechileNo");
                        String  wayBillNoStr = obj.optString("WayBillNo");
                        String wayBillQtyStr = obj.optString("WayBillQty");
                        String  schoolIdStr = obj.optString("sspschoolId");
                        String  schoolNameStr = obj.optString("sspschoolName");
                        String distance = obj.optString("DistKMS");
                        String tollAmtStr = obj.optString("TollGateAmount");
                        String kataAmtStr = obj.optString("KataAmount");
                        String driverNameStr = obj.optString("DriverName");
                        String driverMobileStr = obj.optString("DriverMobileNo");
                        // optString returns "" for a missing key, so after this line the limits
                        // are non-null. An empty limit means exceedsMax applies none. maxValue
                        // becoming non-null is what later lets validate pass.
                        maxValue = obj.optString("MaxWayBillQty");
                        maxKataAmt = obj.optString("MaxKataAmunt");
                        maxTollAmt = obj.optString("MaxTollGateAmt");
                        maxDistance = obj.optString("MaxDist");
                        // In offline mode each editable field's filters are replaced by a range
                        // filter from 1 to the server's maximum, but only when that maximum was
                        // sent.
                        if (isOffline.equalsIgnoreCase("Y")) {
                            if (maxKataAmt != null && maxKataAmt.length()>0) {
                                kataAmtEt.setFilters(new InputFilter[]{new InputFilterMinMax("1", maxKataAmt)});
                            }
                            if (maxTollAmt != null && maxTollAmt.length()>0) {
                                tollAmtEt.setFilters(new InputFilter[]{new InputFilterMinMax("1", maxTollAmt)});
                            }
                            if (maxDistance != null && maxDistance.length()>0) {
                                distanceEt.setFilters(new InputFilter[]{new InputFilterMinMax("1", maxDistance)});
                            }
                        }
                        indentIdTv.setText(indentId);
                        wayBillNo.setText(wayBillNoStr);
                        depotName.setText(depotNameStr);
                        wayBillQty.setText(wayBillQtyStr);
                        sspdepotId.setText(schoolIdStr);
                        sspdepotName.setText(schoolNameStr);
                        vehicleNo.setText(vehicleNoStr);
                        date.setText(dispatchedDate);
                        initialCostTv.setText(initialCost);
                        tollAmt.setText(tollAmtStr);
                        kataAmt.setText(kataAmtStr);
                        // distanceEt is editable, so the server distance becomes a starting value
                        // the user may change in offline mode.
                        distanceEt.setText(distance);
                        driverNameTv.setText(driverNameStr);
                        driverNoTv.setText(driverMobileStr);
                        // Offline shows the indent, cost and driver rows, the three editable
                        // inputs and the photo area, and hides the read-only toll and kata rows;
                        // otherwise the reverse. Each row is toggled together with its divider
                        // view.
                        if (isOffline.equalsIgnoreCase("Y")){
                            indentIdLL.setVisibility(View.VISIBLE);
                            indentLine.setVisibility(View.VISIBLE);
                            initialCostLL.setVisibility(View.VISIBLE);
                            icline.setVisibility(View.VISIBLE);
                            driverNoLL.setVisibility(View.VISIBLE);
                            dcnline.setVisibility(View.VISIBLE);
                            driverNameLL.setVisibility(View.VISIBLE);
                            dnline.setVisibility(View.VISIBLE);
                            kataAmtEtLL.setVisibility(View.VISIBLE);
                            kaeline.setVisibility(View.VISIBLE);
                            tollAmtEtLL.setVisibility(View.VISIBLE);
                            taeline.setVisibility(View.VISIBLE);
                            distanceEtLL.setVisibility(View.VISIBLE);
                            deline.setVisibility(View.VISIBLE);
                            kataAmtLL.setVisibility(View.GONE);
                            katline.setVisibility(View.GONE);
                            tollAmtLL.setVisibility(View.GONE);
                            tatline.setVisibility(View.GONE);
                            imagesLL.setVisibility(View.VISIBLE);

                        }
                        else{
                            indentIdLL.setVisibility(View.GONE);
                            indentLine.setVisibility(View.GONE);
                            initialCostLL.setVisibility(View.GONE);
                            icline.setVisibility(View.GONE);
                            driverNoLL.setVisibility(View.GONE);
                            dcnline.setVisibility(View.GONE);
                            driverNameLL.setVisibility(View.GONE);
                            dnline.setVisibility(View.GONE);
                            kataAmtEtLL.setVisibility(View.GONE);
                            kaeline.setVisibility(View.GONE);
                            tollAmtEtLL.setVisibility(View.GONE);
                            taeline.setVisibility(View.GONE);
                            distanceEtLL.setVisibility(View.GONE);
                            deline.setVisibility(View.GONE);
                            kataAmtLL.setVisibility(View.VISIBLE);
                            katline.setVisibility(View.VISIBLE);
                            tollAmtLL.setVisibility(View.VISIBLE);
                            tatline.setVisibility(View.VISIBLE);
                            imagesLL.setVisibility(View.GONE);
                        }
                    }
                }
                else{
                    Typeface font = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    final Dialog dialog = new CustomAlert().showAlertDialog(this,font,status);
                    final ImageView yes = (ImageView)dialog.findViewById(R.id.yes);
                    final ImageView no = (ImageView)dialog.findViewById(R.id.no);
                    yes.setVisibility(View.GONE);
                    no.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                }
            }
        }
        catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Scales to exactly the wanted size using separate x and y factors, so the aspect ratio is not
     * kept. A 4000x3000 source uses 0.16 and 0.16, a 3000x4000 source about 0.213 and 0.12, and
     * both come out 640x480.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int wantedWidth, int wantedHeight) {
        Matrix m = new Matrix();
        m.setScale((float) wantedWidth / bitmap.getWidth(), (float) wantedHeight / bitmap.getHeight());
        Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, false);
        return result;
    }

    /**
     * Opens this app's system details page so the user can grant a permanently denied permission;
     * the intent is started as a new task.
     */
    private void openSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package","com.tcs.stms", null);
        intent.setData(uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Checks that device location settings satisfy the high-accuracy request before asking for
     * updates. On success, fixes flow to mLocationCallback on the calling thread's looper. If the
     * settings can be changed, the system dialog opens and its answer returns to onActivityResult
     * with REQUEST_CHECK_SETTINGS. If they cannot, the user is told to fix them in Settings.
     */
    private void startLocationUpdates() {
        Task<LocationSettingsResponse> task =
                mSettingsClient.checkLocationSettings(mLocationSettingsRequest);
        task.addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
            // Permission has already been granted through Dexter before this runs, which is why
            // the lint check is suppressed.
            @SuppressLint("MissingPermission")
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback, Looper.myLooper());
                updateLocationUI();
            }
        });
        task.addOnFailureListener(this, new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                // The settings client reports its failures as ApiException, from which the status
                // code is read.
                int statusCode = ((ApiException) e).getStatusCode();
                switch (statusCode) {
                    case CommonStatusCodes.RESOLUTION_REQUIRED:
                        try {
                            ResolvableApiException rae = (ResolvableApiException) e;
                            rae.startResolutionForResult(SandReceivingSubmissionActivity.this, REQUEST_CHECK_SETTINGS);
                        } catch (IntentSender.SendIntentException sie) {
                        }
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        String errorMessage = "Location settings are inadequate, and cannot be fixed here. Fix in Settings.";
                        AlertUser(errorMessage);
                }
                // Called on every outcome so that a fix already held can still close the progress
                // dialog and prompt.
                updateLocationUI();
            }
        });
    }

    /**
     * Shows live accuracy and coordinates in the progress message. Once accuracy in meters is at
     * or under Common's permissible value, it closes the progress dialog and offers capture. With
     * a limit of 20, a 35 m fix only updates the text, while a 12.5 m fix opens the prompt.
     * Updates keep arriving until Capture, so each further good fix reopens the prompt.
     */
    private void updateLocationUI() {
        if (mCurrentLocation != null) {
            Float currentAccuracy= mCurrentLocation.getAccuracy();
            progressDialog.setMessage("Please wait while we are fetching the best accuracy...\nCurrent accuracy is:"
                    + mCurrentLocation.getAccuracy() + "\tmeters"
                    + "\n" + mCurrentLocation.getLatitude() + ",\t" + mCurrentLocation.getLongitude());
            if (mCurrentLocation.getAccuracy() <= Common.getPermissibleAccuracyForPhoto()) {
                if (!isFinishing() && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                showDialog();
            }
        }
    }

    /**
     * Clears the flag first so onResume will not restart updates, then removes the callback.
     */
    public void stopLocationButtonClick() {
        mRequestingLocationUpdates = false;
        stopLocationUpdates();
    }

    public void stopLocationUpdates() {
        Task<Void> task = mFusedLocationClient.removeLocationUpdates(mLocationCallback);
        task.addOnCompleteListener(SandReceivingSubmissionActivity.this, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
            }
        });
    }

    /**
     * Entry point of the photo flow, which needs both location and camera permissions. If either
     * is permanently denied, the app settings page opens instead. When both are granted, the flag
     * is set so onResume and onPause manage updates, and the settings check starts. A rationale
     * request goes straight on to the system prompt.
     */
    public void startLocationButtonClick() {
                Dexter.withActivity(SandReceivingSubmissionActivity.this)
                        .withPermissions(Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.CAMERA)
                        .withListener(new MultiplePermissionsListener() {
                            @Override
                            public void onPermissionsChecked(MultiplePermissionsReport report) {
                                if (report.isAnyPermissionPermanentlyDenied()) {
                                    openSettings();
                                } else if (report.areAllPermissionsGranted()) {
                                    mRequestingLocationUpdates = true;
                                    startLocationUpdates();
                                }
                            }

                            @Override
                            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                                token.continuePermissionRequest();
                            }
                        }).
                        withErrorListener(SandReceivingErrorListener.instance)
                        .onSameThread()
                        .check();
            }

    /**
     * Prompts the user to accept the current fix. Capture copies coordinates and accuracy into
     * Common, stops updates and opens the camera for the photo chosen by the tap. "Try for more
     * accuracy" shows the progress dialog again while updates continue, so the next good fix
     * brings the prompt back.
     */
    public void showDialog() {
        if (alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        alertDialog.setCancelable(false);
        alertDialog.setTitle(R.string.app_name);
        StringBuilder msg = new StringBuilder("Accuracy has reached");
        msg.append(mCurrentLocation.getAccuracy());
        msg.append("meters, do you want to capture?");
        alertDialog.setMessage(msg.toString());
        // setButton2 fills the negative button slot and setButton the positive one.
        alertDialog.setButton2("Capture", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Common.setLatitude(String.valueOf(mCurrentLocation.getLatitude()));
                Common.setLongitude(String.valueOf(mCurrentLocation.getLongitude()));
                Common.setAcc(String.valueOf(mCurrentLocation.getAccuracy()));
                if ((Common.getLatitude() != null && Common.getLongitude() != null) && Common.getAcc() != null) {
                    stopLocationButtonClick();
                   // The lat/long pair for the chosen photo is stored here, and again from Common
                   // when the camera returns.
                   if (Common.getCameraSelection().equalsIgnoreCase("first")){
                       lat1 = Common.getLatitude();
                       long1 = Common.getLongitude();
                       openCamera();
                   }
                   else{
                       lat2 = Common.getLatitude();
                       long2 = Common.getLongitude();
                       openCamera2();
                   }
                } else {
                    androidx.appcompat.app.AlertDialog.Builder ad = new androidx.appcompat.app.AlertDialog.Builder(SandReceivingSubmissionActivity.this);
                    ad.setCancelable(false);
                    ad.setTitle(R.string.app_name);
                    ad.setMessage("Geo Coordinates are not captured");

                    ad.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
                    ad.show();
                }
                // Cleared on both paths so updateLocationUI does nothing until a new fix arrives.
                mCurrentLocation = null;
            }
        });
        alertDialog.setButton("Try for more accuracy", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                progressDialog.show();
                dialog.dismiss();
            }
        });
        alertDialog.show();
        flag = true;
    }

    /**
     * Checks in a fixed order and stops at the first failure, showing its message. In offline mode
     * it checks toll, kata and distance (each non-empty and within its limit), then both photos;
     * in every mode it then checks the received quantity. Values equal to a limit pass, because
     * exceedsMax rejects only larger ones.
     */
    private boolean validate(){
        if (isOffline != null && isOffline.equalsIgnoreCase("Y")){
            int tollFlag = tollAmtEt.getText().toString().trim().length();
            if (tollFlag == 0) {
                AlertUser("Please enter tollgate amount");
                return false;
            } else if (exceedsMax(tollAmtEt.getText().toString(), maxTollAmt)) {
                AlertUser(new StringBuilder("Please enter tollgate amount less than ").append(maxTollAmt).toString());
                return false;
            }
            int kataFlag = kataAmtEt.getText().toString().trim().length();
            if (kataFlag == 0) {
                AlertUser("Please enter kata amount");
                return false;
            } else if (exceedsMax(kataAmtEt.getText().toString(), maxKataAmt)) {
                AlertUser(new StringBuilder("Please enter kata amount less than ").append(maxKataAmt).toString());
                return false;
            }
            int distFlag = distanceEt.getText().toString().trim().length();
            if (distFlag == 0) {
                AlertUser("Please enter distance");
                return false;
            } else if (exceedsMax(distanceEt.getText().toString(), maxDistance)) {
                AlertUser(new StringBuilder("Please enter distance less than ").append(maxDistance).toString());
                return false;
            }
            if (image1.length() == 0) {
                AlertUser("Please enter waybill photo");
                return false;
            }
            if (image2.length() == 0) {
                AlertUser("Please enter weightge bill photo");
                return false;
            }

        }

        int recFlag = recQty.getText().toString().trim().length();
        if (recFlag == 0){
            AlertUser("Please enter received quantity");
            return false;
        }
        else{
            // maxValue is set only by a successful waybill parse. Until then isOffline is also
            // unset, and hitSubmitService reads it, so submission is held back here with the
            // server error text.
            if (maxValue == null) {
                AlertUser(getResources().getString(R.string.server_error));
                return false;
            }
            if (exceedsMax(recQty.getText().toString(), maxValue)){
                AlertUser(new StringBuilder("Entered recieved quantity value must be less than or equal to ").append(maxValue).toString());
                return false;
            }
        }
        return true;
    }

    /**
     * Shows a message with only the no button, which closes it.
     */
    public void AlertUser(String text){
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
        final Dialog dialog = new CustomAlert().showAlertDialog(this,font,text);
        ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
        yes.setVisibility(View.GONE);
        ImageView no = (ImageView)dialog.findViewById(R.id.no);
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Reverses encodeImage, from Base64 text to a bitmap, returning null if decoding throws;
     * BitmapFactory also returns null for bytes that are not an image.
     */
    public Bitmap StringToBitMap(String encodedString){
        try{
            byte[] data = Base64.decode(encodedString,Base64.DEFAULT);
            Bitmap bmp = BitmapFactory.decodeByteArray(data,0, data.length);
            return bmp;
        } catch(Exception e){
            e.getMessage();
            return null;
        }
    }

    /**
     * Base64.DEFAULT wraps lines every 76 characters; JSONObject escapes those newlines when the
     * photo is put into the request body.
     */
    public String encodeImage(byte[] imgBytes) {

        return Base64.encodeToString(imgBytes,Base64.DEFAULT);

    }

    /**
     * A network that is still connecting counts as available, so a request can still fail and
     * reach the Volley error listener.
     */
    public boolean isConnectedToInternet(){
        ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivity.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    /**
     * Routes three results: the location settings dialog (101), the first photo (50) and the
     * second photo (100). A cancelled camera returns early and leaves any earlier photo in place.
     * For a photo, the file named when the camera started is decoded, scaled to 640x480 and
     * stamped with the time. It is then compressed to JPEG quality 70 and Base64-encoded into
     * image1 or image2, with its metadata in map.
     */
    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CHECK_SETTINGS) {
            // When the user accepts, onResume restarts the updates because they are still marked
            // as requested.
            if (resultCode != RESULT_OK) {
                // On decline, the flag is cleared so onResume will not retry, and the waiting
                // dialog is closed.
                mRequestingLocationUpdates = false;
                if (!isFinishing() && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
            return;
        }
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        if (resultCode == RESULT_OK && requestCode == 50) {
            Bitmap myImage = null;
            // imageFileName was set by openCamera when the capture started, and the camera wrote
            // into this file through the FileProvider URI.
            File imgFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), imageFileName);

            if (imgFile.exists()) {
                Bitmap bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                myImage=scaleBitmap(bitmap, 640, 480);
                Calendar c = Calendar.getInstance();
                SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyy HH:mm:ss");
                // Three y letters still print the full year in SimpleDateFormat.
                formattedDate = df.format(c.getTime());
                if (myImage.getWidth()> myImage.getHeight())
                {
                    // Coordinates captured in showDialog are read from Common, which is then reset
                    // to "0.0" so the next photo cannot reuse them; accuracy is not reset.
                    lat1 = Common.getLatitude();
                    long1 = Common.getLongitude();
                    Common.setLatitude("0.0");
                    Common.setLongitude("0.0");
                    map.put("DATETIME1", formattedDate);
                    map.put("LAT1", lat1);
                    map.put("LONG1", long1);
                    map.put("ACCURACY1", Common.getAcc());
                    // The canvas draws straight onto the scaled bitmap, so the time stamp becomes
                    // part of the uploaded image.
                    Canvas cs = new Canvas(myImage);
                    cs.drawBitmap(myImage, 0f, 0f, null);
                    Paint tPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

                    Typeface tp =tPaint.getTypeface();
                    Typeface tn=Typeface.create("Arial", Typeface.NORMAL);
                    tPaint.setTypeface(tn);
                    tPaint.setARGB(255, 255, 255, 255);
                    Paint.FontMetrics fm = new Paint.FontMetrics();
                    cs.drawRect( myImage.getWidth(), 475f, 340+tPaint.measureText(formattedDate), 455f,tPaint);

                    Paint textPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
                    textPaint.setARGB(255, 255, 0, 0);
                    textPaint.setTextAlign(Paint.Align.CENTER);
                    textPaint.setTextSize(15f);
                    // Red, centred text placed 90 px from the right edge and 8 px from the bottom;
                    // on 640x480 that is x=550, y=472.
                    cs.drawText(formattedDate, myImage.getWidth()-90, myImage.getHeight()-8, textPaint);
                    textPaint.setTextSize(15f);

                    cs.translate((myImage.getHeight() /100.5f)-2, myImage.getHeight());
                    cs.rotate(-90);

                    imageView1.setImageDrawable(new BitmapDrawable(getResources(), myImage));
                    BitmapDrawable abmp = new BitmapDrawable(getResources(), myImage);
                    Bitmap bmp = abmp.getBitmap();
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // Quality 70 of 100 trades detail for a shorter Base64 string in the submit
                    // request.
                    bmp.compress(Bitmap.CompressFormat.JPEG, 70, baos);
                    byte[] imageBytes = baos.toByteArray();
                    imageStr = encodeImage(imageBytes);
                    // validate checks image1, hitSubmitService sends it, and a non-empty image1 is
                    // what allows openCamera2 to run.
                    image1 = imageStr;
                    map.put("IMAGE1", imageStr);
                }

        }
        } else if (resultCode == RESULT_OK && requestCode == 100) {
            Bitmap myImage = null;
            // The second photo uses imageFileName1 from openCamera2 and fills the keys ending in
            // 2, and image2, in the same way as the first.
            File imgFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), imageFileName1);
            if (imgFile.exists()) {
                Bitmap bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                myImage=scaleBitmap(bitmap, 640, 480);
                Calendar c = Calendar.getInstance();
                SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyy HH:mm:ss");
                formattedDate = df.format(c.getTime());
                if (myImage.getWidth() > myImage.getHeight()) {
                    lat2 = Common.getLatitude();
                    long2 = Common.getLongitude();
                    Common.setLatitude("0.0");
                    Common.setLongitude("0.0");
                    map.put("DATETIME2", formattedDate);
                    map.put("LAT2", lat2);
                    map.put("LONG2", long2);
                    map.put("ACCURACY2", Common.getAcc());
                    Canvas ceanvas = new Canvas(myImage);
                    ceanvas.drawBitmap(myImage, 0f, 0f, null);
                    Paint tPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
                    Typeface tp = tPaint.getTypeface();
                    Typeface tn = Typeface.create("Arial", Typeface.NORMAL);
                    tPaint.setTypeface(tn);
                    tPaint.setARGB(255, 255, 255, 255);
                    Paint.FontMetrics fm = new Paint.FontMetrics();
                    ceanvas.drawRect(myImage.getWidth(), 475f, 340 + tPaint.measureText(formattedDate), 455f, tPaint);

                    Paint textPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
                    textPaint.setARGB(255, 255, 0, 0);
                    textPaint.setTextAlign(Paint.Align.CENTER);
                    textPaint.setTextSize(15f);
                    ceanvas.drawText(formattedDate, myImage.getWidth() - 90, myImage.getHeight() - 8, textPaint);
                    textPaint.setTextSize(15f);

                    ceanvas.translate((myImage.getHeight() / 100.5f) - 2, myImage.getHeight());
                    ceanvas.rotate(-90);
                    imageView2.setImageDrawable(new BitmapDrawable(getResources(), myImage));

                    BitmapDrawable abmp = new BitmapDrawable(getResources(), myImage);
                    Bitmap bmp = abmp.getBitmap();
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    bmp.compress(Bitmap.CompressFormat.JPEG, 70, baos);
                    byte[] imageBytes = baos.toByteArray();
                    imageStr = encodeImage(imageBytes);
                    image2 = imageStr;
                    map.put("IMAGE2", imageStr);

                } else {
                    Typeface font = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    dialog = new CustomAlert().showAlertDialog(this, font, "Not enough space,delete some items and try again..");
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
        }

    }

    /**
     * Opens the waybill list without calling super, so this screen is not finished and stays
     * beneath the list.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, SandWayBillListActivity.class);
        startActivity(intent);
    }

    /**
     * Restarts updates on return from the settings dialog or another app, but only while a capture
     * is in progress and permission is still held.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mRequestingLocationUpdates && checkPermissions()) {
            startLocationUpdates();
        }
    }

    /**
     * Stops updates while the screen is hidden; the flag stays true so onResume can start them
     * again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mRequestingLocationUpdates) {
            stopLocationUpdates();
        }
    }

    /**
     * Order matters: views and extras come first, then the location objects, which set the flag
     * onResume reads. The waybill download follows and starts only with a network. Without a
     * connection the form stays empty, and validate's maxValue check blocks submit.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sand_receiving_submission);
        initializeViews();
        init();
        if (!isConnectedToInternet()){
            AlertUser("Please connect to internet");
        }
        else{
            getWayBillData();
        }

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked again at submit time because it may have changed since
                // the download.
                if (validate()){
                    if (!isConnectedToInternet()){
                        AlertUser("Please connect to internet");
                    }
                    else{
                        hitSubmitService();
                    }
                }
            }
        });
    }

    /**
     * Starts the camera for the first photo, using a file in public DCIM named from the current
     * time to the second. The file is created empty if absent and shared with the camera through
     * the app's FileProvider authority. With too little free space, the alert's yes button opens
     * storage settings instead. The result returns with request code 50.
     */
    public void openCamera() {
        SimpleDateFormat sdf1 = new SimpleDateFormat("HHmmss");
        String formatedDate = sdf1.format(new Date());
        imageFileName = "JPEG_" + formatedDate + "_picture.jpg";
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            // 5 MB or less counts as too little, including the 0 that getFreeSpace returns when
            // storage is unavailable.
            if (5L >= getFreeSpace()) {
                Typeface font = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                dialog = new CustomAlert().showAlertDialog(this, font, "Not enough space,delete some items and try again..");
                ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
                ImageView no = (ImageView) dialog.findViewById(R.id.no);
                no.setVisibility(View.GONE);
                yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivityForResult(new Intent(Settings.ACTION_MEMORY_CARD_SETTINGS), 0);
                    }
                });
            } else {
                file1 = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), imageFileName);
                if (!file1.exists()) {
                    try {
                        file1.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                Uri capturedImageUri = FileProvider.getUriForFile(this, "com.tcs.stms.provider", file1);
                Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                i.putExtra(MediaStore.EXTRA_OUTPUT, capturedImageUri);
                // Gives the camera app access to the content URI.
                i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivityForResult(i, 50);
            }
        } else {
            Typeface font = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
            dialog = new CustomAlert().showAlertDialog(this, font, "Not enough space,delete some items and try again..");
            ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
            ImageView no = (ImageView) dialog.findViewById(R.id.no);
            no.setVisibility(View.GONE);
            yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }

    }

    /**
     * The second photo may be taken only after the first is stored in image1. Its name ends in
     * _picture1.jpg, so it differs from the first photo's file even within the same second, and
     * its result returns with request code 100.
     */
    public void openCamera2() {
        if (image1.length() > 0) {
            SimpleDateFormat sdf1 = new SimpleDateFormat("HHmmss");
            String formatedDate1 = sdf1.format(new Date());
            imageFileName1 = "JPEG_" + formatedDate1 + "_picture1.jpg";
            String state = Environment.getExternalStorageState();
            if (state.equals(Environment.MEDIA_MOUNTED)) {
                if (5L >= getFreeSpace()) {
                    Typeface font = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    dialog = new CustomAlert().showAlertDialog(this, font, "Not enough space,delete some items and try again..");
                    ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
                    ImageView no = (ImageView) dialog.findViewById(R.id.no);
                    no.setVisibility(View.GONE);
                    yes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivityForResult(new Intent(Settings.ACTION_MEMORY_CARD_SETTINGS), 0);
                        }
                    });
                } else {
                    file2 = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), imageFileName1);
                    if (!file2.exists()) {
                        try {
                            file2.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    Uri capturedImageUri = FileProvider.getUriForFile(this, "com.tcs.stms.provider", file2);
                    Intent j = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    j.putExtra(MediaStore.EXTRA_OUTPUT, capturedImageUri);
                    j.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivityForResult(j, 100);
                }
            } else {
                Typeface font = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                dialog = new CustomAlert().showAlertDialog(this, font, "Not enough space,delete some items and try again..");
                ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
                ImageView no = (ImageView) dialog.findViewById(R.id.no);
                no.setVisibility(View.GONE);
                yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }
        } else {
            Typeface font = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
            dialog = new CustomAlert().showAlertDialog(this, font, "Please Capture first photo and then capture second one");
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

}
