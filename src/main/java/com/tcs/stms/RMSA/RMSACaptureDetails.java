/*
 * Collects one building status and one camera photo, then posts them as a JSON body to the
 * ValidateFEDetails endpoint, together with the mandal id and UDISE code held in Common. The
 * spinner is filled from the status rows stored in Common and begins with a prompt entry, so each
 * status sits one position higher than its row. A tap on the image checks the camera permission.
 * The camera then writes a full-size file, and onActivityResult shrinks it and Base64-encodes it
 * into image. Submit sends only when a real status is chosen and image is non-empty, and the
 * server's reply is shown through AlertUser.
 */
package com.tcs.stms.RMSA;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import app.permission.rmsa.RmsaCaptureErrorListener;
import app.util.ApiHelper;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.tcs.stms.Adapters.RMSASpinnerAdapter;
import com.tcs.stms.R;
import com.tcs.stms.helper.Common;
import com.tcs.stms.helper.CustomAlert;
import com.tcs.stms.helper.RequestSingleton;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Building status and a photo of the school chosen on RMSASchoolListActivity, sent as
 * "RMSA Submission"; success returns to RMSADashboard.
 */
public class RMSACaptureDetails extends AppCompatActivity {

    public static final int zeroValue = 0;
    /**
     * onActivityResult compares against this request code, so results from any other launched
     * activity are ignored.
     */
    private static final int CAMERA_REQUEST = 1;
    private Spinner statusSpinner;
    private ImageView imageView;
    private ProgressDialog progressDialog;
    /**
     * Set by openCamera just before the camera starts and read back in onActivityResult. It stays
     * null until the first capture, which the null check there guards.
     */
    private File file;
    /**
     * An empty string means no photo has been taken yet, and the submit handler blocks on that.
     * After a capture it holds the Base64 text of the compressed JPEG.
     */
    private String image = "";
    /**
     * Each row: 0 status id, 1 status name, as RMSASchoolListActivity stored them.
     */
    private ArrayList<ArrayList<String>> statusList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rmsa_capture_details);
        ((TextView) findViewById(R.id.rmsaSchoolTv)).setText(Common.getRmsaSchoolName() + " (" + Common.getRmsaUdiseCode() + ")");
        statusSpinner = findViewById(R.id.rmsaStatusSpinner);
        imageView = findViewById(R.id.rmsaImageCapture);
        Button submit = findViewById(R.id.rmsaSubmit);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Submitting data..");
        progressDialog.setCancelable(false);

        // A null list from Common becomes an empty list. The spinner then offers only the prompt,
        // and submit always stops at the status check.
        statusList = Common.getRmsaBuildingStatus() != null ? Common.getRmsaBuildingStatus() : new ArrayList<ArrayList<String>>();
        ArrayList<String> names = new ArrayList<>();
        // Because of this prompt entry, spinner position p maps to statusList row p - 1, which
        // submitDetails relies on.
        names.add("Select Building Status");
        for (int i = 0; i < statusList.size(); i++) {
            names.add(statusList.get(i).get(1));
        }
        statusSpinner.setAdapter(new RMSASpinnerAdapter(this, names));

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dexter.withActivity(RMSACaptureDetails.this)
                        .withPermissions(Manifest.permission.CAMERA)
                        .withListener(new MultiplePermissionsListener() {
                            @Override
                            public void onPermissionsChecked(MultiplePermissionsReport report) {
                                // If the permission is refused, nothing happens and the tap can
                                // simply be repeated.
                                if (report.areAllPermissionsGranted()) {
                                    openCamera();
                                }
                            }

                            @Override
                            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                                token.continuePermissionRequest();
                            }
                        })
                        .withErrorListener(RmsaCaptureErrorListener.instance)
                        .onSameThread()
                        .check();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The status is checked before the photo, so with neither set, only the status
                // message appears.
                if (statusSpinner.getSelectedItemPosition() == 0) {
                    AlertUser("Please select building status", false);
                } else if (image.length() == 0) {
                    AlertUser("Please capture the photo", false);
                } else {
                    submitDetails();
                }
            }
        });
    }

    private void openCamera() {
        // The name comes from the time of day alone. A capture at 14:05:09 writes
        // "JPEG_140509_Ixtevo_RMSA.jpg", so another capture at the same second on any day reuses
        // that name.
        file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                "JPEG_" + new SimpleDateFormat("HHmmss").format(new Date()) + "_Ixtevo_RMSA.jpg");
        // FileProvider.getUriForFile throws IllegalArgumentException unless this authority is a
        // configured provider whose paths cover the DCIM file.
        Uri uri = FileProvider.getUriForFile(this, "com.tcs.stms.provider", file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Lets the camera app write the full-size picture to the content URI rather than return
        // only a thumbnail in the result intent.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(intent, CAMERA_REQUEST);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture or a missing file leaves image and the preview as they were, so an
        // earlier photo remains the one that will be sent.
        if (requestCode == CAMERA_REQUEST && resultCode == RESULT_OK && file != null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A sample size of 4 decodes at a quarter of the width and height, so a 4000x3000
            // photo becomes 1000x750. That is 1/16 of the pixels, held in memory before JPEG
            // compression at quality 50.
            options.inSampleSize = 4;
            Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
            if (bitmap != null) {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 50, stream);
                // NO_WRAP keeps the Base64 text on one line with no newline characters, so it goes
                // into the JSON "Image" field as a single string.
                image = Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP);
                imageView.setImageBitmap(bitmap);
            }
        }
    }

    private void submitDetails() {
        String url = ApiHelper.buildUrl(new StringBuilder(), "ValidateFEDetails");
        progressDialog.show();
        try {
            JSONObject obj = new JSONObject();
            obj.put("User_Name", Common.getUserName());
            obj.put("Version", Common.getVersion());
            obj.put("SCH_Phase", Common.getPhase());
            obj.put("Module", "RMSA Submission");
            obj.put("MandalID", Common.getRmsaMandalId());
            obj.put("UDISE_Code", Common.getRmsaUdiseCode());
            // Undoes the prompt shift. For example, spinner position 2 sends the id at
            // statusList.get(1).get(0). The submit handler has already ruled out position 0, which
            // would give index -1.
            obj.put("BuildingStatusID", statusList.get(statusSpinner.getSelectedItemPosition() - 1).get(0));
            obj.put("Image", image);
            final String mRequestBody = obj.toString();
            StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    progressDialog.dismiss();
                    try {
                        JSONObject object = new JSONObject(response);
                        // The Status text is shown in every case. A Response_Code of "200",
                        // compared without regard to case, is the only value that makes the alert
                        // navigate on dismissal.
                        AlertUser(object.optString("Status"), object.optString("Response_Code").equalsIgnoreCase("200"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        AlertUser(getResources().getString(R.string.server_exception), false);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialog.dismiss();
                    AlertUser(getResources().getString(R.string.server_error), false);
                }
            }) {
                @Override
                public byte[] getBody() throws AuthFailureError {
                    return mRequestBody.getBytes(StandardCharsets.UTF_8);
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };
            // Sets a 20-second first timeout and one retry. Volley grows the timeout by current
            // times multiplier, so with 1.0 the retry waits 40 seconds.
            request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
            RequestSingleton.getInstance(this).addToRequestQueue(request);
        } catch (JSONException e) {
            e.printStackTrace();
            progressDialog.dismiss();
            AlertUser(getResources().getString(R.string.server_exception), false);
        }
    }

    /**
     * One-button alert; after a stored submission it leads back to RMSADashboard.
     */
    public void AlertUser(String message, final boolean success) {
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
        final Dialog dialog = new CustomAlert().showAlertDialog(RMSACaptureDetails.this, typeface, message);
        ImageView yes = dialog.findViewById(R.id.yes);
        ImageView no = dialog.findViewById(R.id.no);
        // Only the "yes" button is shown, so that button is the single way to dismiss the alert.
        no.setVisibility(View.GONE);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (success) {
                    Intent intent = new Intent(RMSACaptureDetails.this, RMSADashboard.class);
                    // CLEAR_TOP finishes any activities stacked above an existing RMSADashboard,
                    // which closes the school list and this screen when the dashboard is below
                    // them.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }
        });
    }
}
