/*
 * Takes one camera photo of the school, shrinks it to a Base64 JPEG and, on submit, sends it in
 * one JSON POST with the check-list answers stored locally for the school. Tapping the photo view
 * writes the full-size shot to a DCIM file through a FileProvider URI. onActivityResult decodes
 * that file into the image field, and submit is refused while that field is empty. submitCheckList
 * reads the categories and saved answers from MasterDB, posts through the shared Volley queue and
 * reports the reply through AlertUser, which returns to the school list only after a successful
 * reply.
 */
package com.tcs.stms.socialAudit;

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

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import app.util.ApiHelper;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.tcs.stms.DB.MasterDB;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Last step of the social-audit check list of one school (extra SchoolId): a photo of the school,
 * then the answers saved by CheckListActivity and the photo are sent ("SA CHECKLIST SUBMISSION").
 */
public class ImagesCaptureActivity extends AppCompatActivity {

    private static final int CAMERA_REQUEST = 1;
    private ImageView imageView;
    private ProgressDialog progressDialog;
    /**
     * Target of the last camera request; it stays null until the photo view is tapped, and
     * onActivityResult checks it before decoding.
     */
    private File file;
    /**
     * Base64 of the compressed photo; it stays empty until a capture decodes, and a cancelled
     * capture leaves the previous photo in place.
     */
    private String image = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_images_capture);
        imageView = findViewById(R.id.saImageCapture);
        Button submit = findViewById(R.id.saImagesSubmit);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Submitting data..");
        // The dialog cannot be cancelled, so the user cannot dismiss it while the request runs;
        // every outcome of submitCheckList dismisses it.
        progressDialog.setCancelable(false);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name holds only the hour, minute and second: a shot at 14:05:09 becomes
                // JPEG_140509_SA.jpg, and a capture at the same second on another day reuses that
                // name.
                file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                        "JPEG_" + new SimpleDateFormat("HHmmss").format(new Date()) + "_SA.jpg");
                // The camera app writes to this content URI; the authority must match the app's
                // declared FileProvider, and the grant flags let the camera write to it.
                Uri uri = FileProvider.getUriForFile(ImagesCaptureActivity.this, "com.tcs.stms.provider", file);
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivityForResult(intent, CAMERA_REQUEST);
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (image.length() == 0) {
                    AlertUser("Please capture the photo", false);
                } else {
                    submitCheckList();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CAMERA_REQUEST && resultCode == RESULT_OK && file != null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decodes at a quarter of each side to save memory: an 800x600 shot becomes 200x150
            // before it is compressed.
            options.inSampleSize = 4;
            Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
            if (bitmap != null) {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // JPEG quality 50 and NO_WRAP keep the string small and on one line for the JSON
                // body.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 50, stream);
                image = Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP);
                imageView.setImageBitmap(bitmap);
            }
        }
    }

    private void submitCheckList() {
        String url = ApiHelper.buildUrl(new StringBuilder(), "ValidateFEDetails");
        progressDialog.show();
        try {
            String schoolId = getIntent().getStringExtra("SchoolId");
            MasterDB masterDB = new MasterDB(this);
            ArrayList<ArrayList<String>> checkListData = masterDB.getCheckListData();
            JSONArray details = new JSONArray();
            for (int i = 0; i < checkListData.size(); i++) {
                // Answers are looked up by category id (column 0 of each check-list row);
                // categories with no saved answer are left out of CheckList_Details.
                ArrayList<String> entered = masterDB.getCheckListEnteredDetails(schoolId, checkListData.get(i).get(0));
                if (entered.size() > 0) {
                    JSONObject row = new JSONObject();
                    row.put("CategoryID", checkListData.get(i).get(0));
                    // The saved row is read by position: 0 to 3 are value, yes/no, grade and
                    // remarks, and 4 to 7 are their second set, so the row must hold at least
                    // eight entries.
                    row.put("Value", entered.get(0));
                    row.put("YesNo", entered.get(1));
                    row.put("Grade", entered.get(2));
                    row.put("Remarks", entered.get(3));
                    row.put("Value_2", entered.get(4));
                    row.put("YesNo_2", entered.get(5));
                    row.put("Grade_2", entered.get(6));
                    row.put("Remarks_2", entered.get(7));
                    details.put(row);
                }
            }
            JSONObject obj = new JSONObject();
            obj.put("User_Name", Common.getUserName());
            obj.put("Version", Common.getVersion());
            obj.put("SCH_Phase", Common.getPhase());
            obj.put("Module", "SA CHECKLIST SUBMISSION");
            obj.put("UDISE_Code", schoolId);
            obj.put("CheckList_Details", details);
            obj.put("Image", image);
            // Serialised once here and captured by getBody, so every attempt, retries included,
            // sends the same bytes.
            final String mRequestBody = obj.toString();
            StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    progressDialog.dismiss();
                    try {
                        JSONObject object = new JSONObject(response);
                        // Success needs Response_Code equal to 200, case ignored; the Status text
                        // is shown either way, and a missing field reads as an empty string.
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
            // A 20-second first timeout with one retry and backoff 1.0: Volley doubles the timeout
            // for the retry, so the second attempt waits 40 seconds before the error listener
            // runs.
            request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
            RequestSingleton.getInstance(this).addToRequestQueue(request);
        } catch (JSONException e) {
            // Only building the payload can throw here; failures of the request itself reach the
            // listeners above.
            e.printStackTrace();
            progressDialog.dismiss();
            AlertUser(getResources().getString(R.string.server_exception), false);
        }
    }

    /**
     * One-button alert; after a stored submission it leads back to the school list.
     */
    public void AlertUser(String message, final boolean success) {
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
        final Dialog dialog = new CustomAlert().showAlertDialog(ImagesCaptureActivity.this, typeface, message);
        ImageView yes = dialog.findViewById(R.id.yes);
        ImageView no = dialog.findViewById(R.id.no);
        // The no image is hidden, which leaves yes as the dialog's one button.
        no.setVisibility(View.GONE);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (success) {
                    Intent intent = new Intent(ImagesCaptureActivity.this, AuditSchoolListActivity.class);
                    // CLEAR_TOP drops this screen and the audit screens above the school list when
                    // that list is still in the task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }
        });
    }
}
