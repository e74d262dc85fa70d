/*
 * Runs a capture-then-submit loop for photos of one work. The capture button asks for location and
 * camera permission. Location updates then run under a cancellable progress dialog until a fix is
 * more accurate than the configured limit, and only then does the camera open, writing into a file
 * in DCIM. The result handler encodes that file and the last fix into a new imageData row, the
 * list handed to the adapter. Submit sends all rows in one JSON POST, and a 200 reply returns to
 * IxtevoListActivity. file1 and mCurrentLocation go into the saved-instance bundle because the
 * camera trip may outlive this activity.
 */
package com.tcs.stms.ixtevo;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.tcs.stms.Adapters.WorkWiseDetailsAdapter;
import com.tcs.stms.R;
import com.tcs.stms.helper.Common;
import com.tcs.stms.helper.CustomAlert;
import com.tcs.stms.helper.RequestSingleton;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.ixtevo.listener.WorkWiseDetailsErrorListener;
import app.support.ContextHelper;
import app.util.ApiHelper;

/**
 * Photos of one work (extras WorkID, WorkName from WorkWiseListAdapter), each taken once the
 * position is within the permissible accuracy and given a description, then submitted.
 * A row of imageData: 0 file name, 1 image as Base64, 2 latitude, 3 longitude, 4 accuracy,
 * 5 description (the indexes WorkWiseDetailsAdapter reads and writes).
 */
public class WorkWiseDetailsActivity extends AppCompatActivity {

    /**
     * Request code that onActivityResult matches to recognise the camera result.
     */
    private static final int CAMERA_REQUEST = 50;
    private RecyclerView images_rv;
    private ImageView backBtn;
    private TextView header;
    private Button capture, submit;
    private ProgressDialog progressDialog;
    /**
     * The same list object is passed to dataAdapter, so rows are added here and then announced
     * with notifyDataSetChanged.
     */
    private ArrayList<ArrayList<String>> imageData = new ArrayList<>();
    public WorkWiseDetailsAdapter dataAdapter;
    /**
     * Target of the pending camera capture: set in openCamera and read in onActivityResult, which
     * may run after the activity is recreated.
     */
    private File file1;
    private FusedLocationProviderClient mFusedLocationClient;
    private LocationRequest mLocationRequest;
    private LocationCallback mLocationCallback;
    /**
     * Latest fix from the location callback. openCamera is only reached from updateLocationUI with
     * a non-null fix, and that fix tags the photo's row.
     */
    private Location mCurrentLocation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_wise_details);
        // Restores the capture path and fix saved in onSaveInstanceState, so a result that arrives
        // after recreation can still be decoded and tagged.
        if (savedInstanceState != null) {
            String path = savedInstanceState.getString("file1");
            if (path != null) {
                file1 = new File(path);
            }
            mCurrentLocation = savedInstanceState.getParcelable("location");
        }
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.statusbar));

        images_rv = findViewById(R.id.images_recyclerview);
        backBtn = findViewById(R.id.backImg);
        header = findViewById(R.id.header_text);
        capture = findViewById(R.id.capture);
        submit = findViewById(R.id.submit);
        header.setText(getIntent().getStringExtra("WorkName"));
        progressDialog = new ProgressDialog(WorkWiseDetailsActivity.this);
        progressDialog.setMessage("Please wait....");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        // The dialog is cancellable only during the accuracy wait; cancelling stops the updates,
        // so updateLocationUI is not called again and the camera never opens.
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                mFusedLocationClient.removeLocationUpdates(mLocationCallback);
            }
        });

        dataAdapter = new WorkWiseDetailsAdapter(WorkWiseDetailsActivity.this, imageData);
        images_rv.setLayoutManager(new LinearLayoutManager(WorkWiseDetailsActivity.this, LinearLayoutManager.VERTICAL, false));
        images_rv.setAdapter(dataAdapter);

        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        // Asks for high-accuracy fixes about every 10 s, accepting them as often as every 5 s;
        // each fix goes through updateLocationUI.
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(10000);
        mLocationRequest.setFastestInterval(5000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                mCurrentLocation = locationResult.getLastLocation();
                updateLocationUI();
            }
        };

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        capture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestPermissions();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocks an empty submission; after that, submitData runs only if the user
                // confirms with yes.
                if (imageData.size() == 0) {
                    Alert("Please capture atleast one image");
                    return;
                }
                Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                final Dialog dialog = new CustomAlert().showAlertDialog(WorkWiseDetailsActivity.this, typeface, "Do you want to submit?");
                ImageView yesImg = dialog.findViewById(R.id.yes);
                ImageView noImg = dialog.findViewById(R.id.no);
                yesImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        submitData();
                    }
                });
                noImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        });
    }

    private void requestPermissions() {
        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.CAMERA
                ).withListener(new MultiplePermissionsListener() {
            @SuppressLint("MissingPermission")
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {
                // The accuracy wait starts only when both fine location and camera are granted; if
                // either is refused, this listener does nothing further.
                if (report.areAllPermissionsGranted()) {
                    progressDialog.setMessage("Please wait while capturing accuracy...");
                    // Made cancellable so the user can give up waiting for accuracy; submitData
                    // turns this off again.
                    progressDialog.setCancelable(true);
                    progressDialog.show();
                    // Dexter runs the check on the same thread as the click handler, so
                    // Looper.myLooper() is the main looper and fixes arrive on the UI thread that
                    // updates the dialog.
                    mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback, Looper.myLooper());
                }
            }

            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                // Goes straight on to the system prompt without showing any explanation.
                token.continuePermissionRequest();
            }
        }).withErrorListener(WorkWiseDetailsErrorListener.INSTANCE)
                .onSameThread()
                .check();
    }

    /**
     * Runs on every fix. It always shows the accuracy. If the limit were 20 m, a 35 m fix keeps
     * waiting and a 12 m fix goes on to the camera. The comparison is strict, so a fix exactly at
     * the limit keeps waiting.
     */
    private void updateLocationUI() {
        if (mCurrentLocation != null) {
            progressDialog.setMessage("Please wait...accuracy is " + mCurrentLocation.getAccuracy() + " meters");
            if (mCurrentLocation.getAccuracy() < Common.getPermissibleAccuracyForPhoto()) {
                // Updates are removed before the camera opens, so each tap gives one capture;
                // later fixes would otherwise launch the camera again.
                mFusedLocationClient.removeLocationUpdates(mLocationCallback);
                progressDialog.dismiss();
                openCamera();
            }
        }
    }

    private void openCamera() {
        // A capture at 14:05:09 is named JPEG_140509_WorkWise.jpg; the name carries no date.
        String imageFileName = "JPEG_" + new SimpleDateFormat("HHmmss").format(new Date()) + "_WorkWise.jpg";
        file1 = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), imageFileName);
        // The empty file is made before its URI is built; an IOException is only printed, and the
        // camera is launched anyway.
        try {
            file1.getParentFile().mkdirs();
            file1.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The authority must match a FileProvider declared for the app, or getUriForFile throws
        // IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(this, "com.tcs.stms.provider", file1);
        // These literals are the values of MediaStore.ACTION_IMAGE_CAPTURE and EXTRA_OUTPUT, so
        // the camera writes the full image to the URI instead of returning a thumbnail.
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        intent.putExtra("output", uri);
        // The grant flags let the camera app write through the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, CAMERA_REQUEST);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (file1 != null) {
            outState.putString("file1", file1.getAbsolutePath());
        }
        outState.putParcelable("location", mCurrentLocation);
    }

    @Override
    protected void onDestroy() {
        mFusedLocationClient.removeLocationUpdates(mLocationCallback);
        progressDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CAMERA_REQUEST && resultCode == Activity.RESULT_OK) {
            // Reads the file the camera wrote rather than the result intent, since an output URI
            // was supplied. A null bitmap, from an empty or unreadable file, asks the user to
            // retry and adds no row.
            Bitmap photo = BitmapFactory.decodeFile(file1.getAbsolutePath());
            if (photo == null) {
                Alert("Please try again...");
                return;
            }
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // The full-size photo is re-encoded at JPEG quality 100 and kept in memory as Base64,
            // so every row holds a whole image until it is submitted.
            photo.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            ArrayList<String> row = new ArrayList<>();
            row.add(file1.getName());
            row.add(Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT));
            // Updates were stopped before the camera opened, so this is the fix that ended the
            // accuracy wait.
            row.add(String.valueOf(mCurrentLocation.getLatitude()));
            row.add(String.valueOf(mCurrentLocation.getLongitude()));
            row.add(String.valueOf(mCurrentLocation.getAccuracy()));
            // The description starts empty for the adapter to fill in.
            row.add("");
            imageData.add(row);
            dataAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds one JSON body with user, version, phase, school and the WorkID extra, plus a
     * Work_Images array with one object per imageData row in list order. It POSTs this with
     * Volley; the reply goes to parseJson, and a network error shows the server_error text.
     */
    private void submitData() {
        String url = ApiHelper.buildUrl(new StringBuilder(), "ValidateFEDetails");
        // The dialog was made cancellable for the accuracy wait; the upload must not be cancelled,
        // so this turns it off.
        progressDialog.setCancelable(false);
        JSONObject jsonObject = ApiHelper.createJsonObject(progressDialog);
        try {
            jsonObject.put("User_Name", Common.getUserName());
            jsonObject.put("Version", Common.getVersion());
            jsonObject.put("SCH_Phase", Common.getPhase());
            jsonObject.put("UDISE_Code", Common.getSchoolID());
            jsonObject.put("WorkID", getIntent().getStringExtra("WorkID"));
            jsonObject.put("Module", "SAVE_WORKWISE_DETAILS");
            JSONArray array = new JSONArray();
            for (ArrayList<String> row : imageData) {
                JSONObject image = new JSONObject();
                image.put("ImagePath", row.get(0));
                image.put("Image", row.get(1));
                image.put("Latitude", row.get(2));
                image.put("Longitude", row.get(3));
                image.put("Accuracy", row.get(4));
                image.put("Description", row.get(5));
                array.put(image);
            }
            jsonObject.put("Work_Images", array);
            final String mRequestBody = jsonObject.toString();

            ContextHelper.prepare(WorkWiseDetailsActivity.this);
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            progressDialog.dismiss();
                            parseJson(response);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            progressDialog.dismiss();
                            Alert(getResources().getString(R.string.server_error));
                        }
                    }) {
                @Override
                public byte[] getBody() throws AuthFailureError {
                    try {
                        // Sends the JSON text as UTF-8 bytes, matching the charset declared in
                        // getBodyContentType.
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

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };
            // The first attempt times out after 20 s. The one retry gets 40 s, because Volley adds
            // the timeout times the 1.0 multiplier.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 1, 1.0f));
            RequestSingleton.getInstance(WorkWiseDetailsActivity.this).addToRequestQueue(stringRequest);
        } catch (JSONException e) {
            // If building the body fails, nothing is queued; the dialog is closed and the generic
            // server_exception text is shown.
            e.printStackTrace();
            progressDialog.dismiss();
            Alert(getResources().getString(R.string.server_exception));
        }
    }

    /**
     * Code 200 shows the Status text and returns to IxtevoListActivity; any other code shows the
     * Status text only.
     */
    private void parseJson(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            String status = jsonObject.optString("Status");
            // Response_Code is compared as text, ignoring case; a missing code reads as an empty
            // string and takes the else branch.
            if (jsonObject.optString("Response_Code").equalsIgnoreCase("200")) {
                Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                final Dialog dialog = new CustomAlert().showAlertDialog(WorkWiseDetailsActivity.this, typeface, status);
                ImageView yesImg = dialog.findViewById(R.id.yes);
                ImageView noImg = dialog.findViewById(R.id.no);
                noImg.setVisibility(View.GONE);
                yesImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        Intent intent = new Intent(WorkWiseDetailsActivity.this, IxtevoListActivity.class);
                        // CLEAR_TOP brings back an IxtevoListActivity already on the back stack
                        // and closes this screen and anything above it.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                });
            } else {
                Alert(status);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Alert(getResources().getString(R.string.server_exception));
        }
    }

    /**
     * Single-button alert: the no button is hidden and yes only dismisses the dialog.
     */
    public void Alert(String msg) {
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
        final Dialog dialog = new CustomAlert().showAlertDialog(WorkWiseDetailsActivity.this, typeface, msg);
        ImageView yesImg = dialog.findViewById(R.id.yes);
        ImageView noImg = dialog.findViewById(R.id.no);
        noImg.setVisibility(View.GONE);
        yesImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
}
