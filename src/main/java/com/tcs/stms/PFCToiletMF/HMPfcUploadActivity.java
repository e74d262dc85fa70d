/*
 * Lets the user pick a PDF with the system document picker, reads it fully into memory and uploads
 * it with Retrofit as one multipart part. The estimate it uploads for is the first entry of
 * Common's PFC data. initViews must run first, because it sets estimationId, and the picker stays
 * closed while estimationId is empty. onActivityResult fills pdfInBytes and displayName. The
 * upload button checks both before calling uploadPDF, whose callback reports the outcome in
 * dialogs.
 */
package com.tcs.stms.PFCToiletMF;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.permission.pfctoilet.HmPfcUploadDashboardClickListener;

import com.tcs.stms.R;
import com.tcs.stms.helper.APICall;
import com.tcs.stms.helper.Common;
import com.tcs.stms.helper.CustomAlert;
import com.tcs.stms.helper.PdfResponse;
import com.tcs.stms.helper.RestAdapter;
import com.tcs.stms.model.PFCModuleDetail;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HMPfcUploadActivity extends AppCompatActivity {
    private LinearLayout browseLL;
    private TextView browse, pdfFileName;
    private Button upload;
    private SharedPreferences prefs;
    /**
     * Empty until initViews finds PFC data. While it is empty, both browse controls show an alert
     * instead of opening the picker.
     */
    private String estimationId = "";
    private Uri uri;
    /**
     * The whole selected file as read in onActivityResult. It is null until the first successful
     * read and is replaced by each later pick.
     */
    public byte[] pdfInBytes;
    private ArrayList<PFCModuleDetail> pfcArray;
    private ProgressDialog progressDialog;
    /**
     * Shown on screen and sent as the multipart filename. The upload button treats an empty value
     * as "no file chosen", and a failed read resets it to empty.
     */
    private String displayName = "";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hmpfc_upload);

        initViews();

        browseLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The layout and the text open the same picker. Request code 50 is the value
                // onActivityResult matches.
                if (estimationId.length() == 0) {
                    AlertUser("Please submit the data in estimation module before uploading the pdf");
                } else {
                    
                    Intent intent=new Intent(Intent.ACTION_OPEN_DOCUMENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.setType("application/pdf");
                    startActivityForResult(intent, 50);
                }
            }
        });

        browse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (estimationId.length() == 0) {
                    AlertUser("Please submit the data in estimation module before uploading the pdf");
                } else {
                    Intent intent=new Intent(Intent.ACTION_OPEN_DOCUMENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.setType("application/pdf");
                    startActivityForResult(intent, 50);
                }
            }
        });

        upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (displayName == null || displayName.length() == 0) {
                    AlertUser("Please select a pdf");
                } else {
                    // 2097152 bytes is 2 × 1024 × 1024. A file of exactly that size passes; one
                    // byte more is refused.
                    if(pdfInBytes.length > 2097152){
                        AlertUser("Please select a pdf below 2mb");
                    }
                    else uploadPDF();
                }

            }
        });
    }

    private void initViews() {
        browseLL = findViewById(R.id.browseLL);
        browse = findViewById(R.id.browse);
        pdfFileName = findViewById(R.id.fileName);
        upload = findViewById(R.id.upload);
        progressDialog = new ProgressDialog(HMPfcUploadActivity.this);
        pfcArray = Common.getPfcData();
        // Only the first entry's estimate id is used. A null or empty list leaves estimationId
        // empty, which blocks picking.
        if (pfcArray != null && pfcArray.size() > 0) {
            estimationId = pfcArray.get(0).getEstimateId();
        }
    }

    private void uploadPDF() {
        progressDialog.setMessage("Uploading signed copy..");
        progressDialog.setCancelable(false);
        progressDialog.show();

        APICall api = RestAdapter.createService(APICall.class);
        // The whole PDF goes into one in-memory body. The part is named stream and carries
        // displayName as its filename.
        RequestBody fileBody = RequestBody.create(MediaType.Companion.parse("multipart/form.data"), pdfInBytes);
        MultipartBody.Part filePart = MultipartBody.Part.createFormData("stream", displayName, fileBody);

        // The module PFC_UPLOADED_SIGNED_COPY, the school from Common.getSchoolID and the estimate
        // from initViews are sent as separate arguments next to the file part.
        Call<PdfResponse> uploadRequestCall = api.uploadPFCPdfFile(Common.getUserName(), Common.getVersion(), "PFC_UPLOADED_SIGNED_COPY", Common.getSchoolID(), estimationId, filePart);
        uploadRequestCall.enqueue(new Callback<PdfResponse>() {
            @Override
            public void onResponse(Call<PdfResponse> call, Response<PdfResponse> response) {
                // Dismissed before any branch, so every server reply closes the progress dialog.
                progressDialog.dismiss();
                // isSuccessful is true only for HTTP 200–299. Other statuses, and a successful
                // reply with no body, get the same generic alert.
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        // Only Response_Code 200 counts as success. The yes button of the success
                        // dialog gets HmPfcUploadDashboardClickListener with this activity and the
                        // dialog.
                        if (response.body().getResponseCode() != null && response.body().getResponseCode().equalsIgnoreCase("200")) {
                            Typeface type = Typeface.createFromAsset(getAssets(),"fonts/times.ttf");
                            CustomAlert customAlert = new CustomAlert();
                            final Dialog dialog = customAlert.showAlertDialog(HMPfcUploadActivity.this,type,response.body().getStatus());

                            ImageView yesImgv= (ImageView) dialog.findViewById(R.id.yes);
                            ImageView noImgv = (ImageView) dialog.findViewById(R.id.no);
                            noImgv.setVisibility(View.GONE);
                            yesImgv.setOnClickListener(new HmPfcUploadDashboardClickListener(HMPfcUploadActivity.this, dialog));
                        } else {
                            // When there is a code and a non-empty Status, only the Status is
                            // shown. With no code but a Status, the Status gets a prefix.
                            // Otherwise both appear; for example, code 500 with an empty Status
                            // gives "Response Code:500,Response message:".
                            if (response.body().getResponseCode() != null && response.body().getStatus() != null && !response.body().getStatus().equalsIgnoreCase("")) {
                                AlertUser(response.body().getStatus());
                            } else if (response.body().getResponseCode() == null && response.body().getStatus() != null && !response.body().getStatus().equalsIgnoreCase("")) {
                                AlertUser("Unable to receive proper response from server. Response Message:" + response.body().getStatus());
                            } else {
                                AlertUser("Unable to receive proper response from server. Response Code:" + response.body().getResponseCode() + ",Response message:" + response.body().getStatus());
                            }
                        }
                    } else {
                        AlertUser("Unable to get proper response from server");
                    }
                } else {
                    AlertUser("Unable to get proper response from server");
                }
            }

            @Override
            public void onFailure(Call<PdfResponse> call, Throwable t) {
                // Network failures and errors reading the reply end here. The throwable's
                // toString, its class name and message, is shown to the user as it is.
                progressDialog.dismiss();
                AlertUser(t.toString());
            }
        });
    }

    /**
     * Hides yes and uses no to close the dialog, the opposite of FEPfcSchoolsActivity's alert. The
     * screen stays open afterwards.
     */
    public void AlertUser(String message){
        Typeface type = Typeface.createFromAsset(getAssets(),"fonts/times.ttf");
        CustomAlert customAlert = new CustomAlert();
        final Dialog dialog = customAlert.showAlertDialog(HMPfcUploadActivity.this,type,message);
        ImageView yesImgv= (ImageView) dialog.findViewById(R.id.yes);
        yesImgv.setVisibility(View.GONE);
        ImageView noImgv = (ImageView) dialog.findViewById(R.id.no);
        noImgv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Other request codes and cancelled picks are ignored, so a cancel keeps the earlier
        // selection and its bytes.
        if (requestCode == 50 && resultCode == RESULT_OK) {
            if(intent == null){
                return;
            }
            uri = intent.getData();

            try {
                // An IOException while opening or reading goes to the catch below. It clears the
                // shown name, so upload refuses until a new pick succeeds.
                InputStream iStream = getContentResolver().openInputStream(uri);
                // The stream is read until it ends, and then closed.
                try {
                    ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
                    byte[] chunk = new byte[8192];
                    int len;
                    while ((len = iStream.read(chunk)) != -1) {
                        byteBuffer.write(chunk, 0, len);
                    }
                    pdfInBytes = byteBuffer.toByteArray();
                } finally {
                    iStream.close();
                }
                String path = uri.toString();

                File file = new File(path);
                int pdfFileSize =  pdfInBytes.length / 1024;
                String filePath = file.getAbsolutePath();
                // For content URIs the name comes from the provider's DISPLAY_NAME. For file URIs
                // it is the last path segment of the URI string. Any other scheme keeps the
                // previous displayName.
                if (path.startsWith("content://")){
                    Cursor cursor = null;
                    try {
                        cursor = getContentResolver().query(uri, null, null, null, null);
                        if (cursor != null && cursor.moveToFirst()) {
                            displayName = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                        }
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                }else if (path.startsWith("file://")){
                    displayName = file.getName();
                }
                pdfFileName.setText(displayName);
            } catch (IOException e) {
                e.printStackTrace();
                displayName = "";
                pdfFileName.setText(displayName);
                AlertUser("Unable to read the selected pdf");
            }
        }
    }
    /**
     * super finishes this screen first. CLEAR_TOP then brings an existing PFCDashboard forward
     * instead of stacking a new one.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(HMPfcUploadActivity.this, PFCDashboard.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

    }
}
