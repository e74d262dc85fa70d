/*
 * Lets the user pick a PDF through the system picker, holds its whole content in memory as Base64,
 * and posts it with the session values from Common to the ValidateFEDetails endpoint. Browse
 * starts the picker with request code 50. onActivityResult stores the encoded bytes in encodedFile
 * and shows the file's name, and Upload sends only once that name label is non-empty. The server's
 * JSON reply is shown in a custom dialog by parseJson, network or JSON failures go through
 * AlertUser, and the shared progressDialog is dismissed on each outcome of the request.
 */
package com.tcs.stms.SMF;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.permission.smf.SmfUploadDashboardClickListener;
import app.util.ApiHelper;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.tcs.stms.R;
import com.tcs.stms.helper.Common;
import com.tcs.stms.helper.CustomAlert;
import com.tcs.stms.helper.RequestSingleton;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user picks the signed PDF of the estimation passed as "Estimation_Id"; it is Base64-encoded
 * and posted as the SMF signed copy for the school held in Common.
 */
public class SmfUploadActivity extends AppCompatActivity {
    private Button browse, upload;
    private TextView fileName;
    private ProgressDialog progressDialog;
    /**
     * encodedFile holds the Base64 text of the last file that was read and stays null until one
     * is; estimationId is null when the launching intent has no "Estimation_Id" extra.
     */
    private String encodedFile, estimationId;

    /**
     * The picker is limited to the application/pdf type, and its result comes back to
     * onActivityResult under request code 50, which must match the check there.
     */
    private void getDocument() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.setType("application/pdf");
        startActivityForResult(intent, 50);
    }

    /**
     * "200" offers a button back to SMFDashboard. Any other code shows Status and keeps this
     * screen open so the upload can be retried.
     */
    private void parseJson(String response) {
        try {
            // Dismissed before parsing so the spinner closes even when the reply is not valid
            // JSON.
            progressDialog.dismiss();
            JSONObject object = new JSONObject(response);
            // An empty JSON object shows no dialog at all and leaves the screen as it was.
            if (object.length() > 0) {
                String Status = object.optString("Status");
                String RespCode = object.optString("Response_Code");
                Typeface font = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                CustomAlert customAlert = new CustomAlert();
                // The server's Status text is the message in both branches; the response code only
                // decides which of the two buttons stays visible.
                final Dialog dialog = customAlert.showAlertDialog(SmfUploadActivity.this, font, Status);
                ImageView ok = (ImageView) dialog.findViewById(R.id.yes);
                ImageView cancel = (ImageView) dialog.findViewById(R.id.no);
                if (RespCode.equalsIgnoreCase("200")) {
                    cancel.setVisibility(View.GONE);
                    ok.setOnClickListener(new SmfUploadDashboardClickListener(this, dialog));
                } else {
                    ok.setVisibility(View.GONE);
                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Reached when the reply body cannot be parsed as a JSON object.
            AlertUser(getResources().getString(R.string.server_exception));
        }
    }

    private void uploadFile() {
        String URL = ApiHelper.buildUrl(new StringBuilder(), "ValidateFEDetails");
        // The body starts from what ApiHelper.createParams returns, then gets the session fields,
        // the estimation id and the encoded file under "Image".
        JSONObject jsonBody = ApiHelper.createParams(progressDialog);
        try {
            jsonBody.put("User_Name", Common.getUserName());
            jsonBody.put("Version", Common.getVersion());
            jsonBody.put("SCH_Phase", Common.getPhase());
            jsonBody.put("SCHOOL_ID", Common.getSchoolID());
            jsonBody.put("Estimation_ID", estimationId);
            jsonBody.put("Image", encodedFile);
            // This Module value selects the operation on the shared ValidateFEDetails endpoint,
            // which SSPDepotsActivity calls with a different Module.
            jsonBody.put("Module", "SMF_UPLOADED_SIGNED_COPY");
            // Serialised once here, so getBody sends the same text on every attempt.
            final String requestBody = jsonBody.toString();

            StringRequest stringRequest = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // parseJson dismisses the progress dialog itself.
                    parseJson(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialog.dismiss();
                    AlertUser(getResources().getString(R.string.server_error));
                }
            }) {
                @Override
                public byte[] getBody() throws AuthFailureError {
                    try {
                        // Encoded as UTF-8 to match the charset declared in getHeaders and
                        // getBodyContentType; if the encoding fails, the request goes out with no
                        // body.
                        return requestBody == null ? null : requestBody.getBytes("utf-8");
                    } catch (UnsupportedEncodingException uee) {
                        VolleyLog.e("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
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
            // Each attempt waits up to 20000 ms, with Volley's default retry count and backoff
            // multiplier.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                    20000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // The shared Volley queue runs the request off the main thread and delivers both
            // listeners back on the main thread, where the dialogs are built.
            RequestSingleton.getInstance(this).addToRequestQueue(stringRequest);
        } catch (JSONException e) {
            e.printStackTrace();
            progressDialog.dismiss();
            AlertUser(getResources().getString(R.string.server_exception));
        }
    }

    /**
     * One-button message: the no image is hidden, yes only dismisses, and the screen stays open.
     */
    public void AlertUser(String msg) {
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
        CustomAlert customAlert = new CustomAlert();
        final Dialog dialog = customAlert.showAlertDialog(SmfUploadActivity.this, font, msg);
        ImageView ok = (ImageView) dialog.findViewById(R.id.yes);
        ImageView cancel = (ImageView) dialog.findViewById(R.id.no);
        cancel.setVisibility(View.GONE);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Copies the stream in 1024-byte chunks until read returns -1, so the whole file ends up in
     * memory; the stream is left open for the caller, which closes it in onActivityResult.
     */
    public byte[] getBytes(InputStream inputStream) throws IOException {
        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;
        while ((len = inputStream.read(buffer)) != -1) {
            byteBuffer.write(buffer, 0, len);
        }
        return byteBuffer.toByteArray();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled picks change nothing, and the earlier file and label stay as they were.
        if (requestCode == 50 && resultCode == RESULT_OK && data != null) {
            Uri fileToUpload = data.getData();
            try {
                InputStream iStream = getContentResolver().openInputStream(fileToUpload);
                try {
                    // The finally closes the stream even when reading fails; after a failure
                    // encodedFile keeps its earlier value, and the early return leaves the label
                    // unchanged as well.
                    encodedFile = Base64.encodeToString(getBytes(iStream), Base64.DEFAULT);
                } finally {
                    iStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                AlertUser("Unable to read the selected file");
                super.onActivityResult(requestCode, resultCode, data);
                return;
            }
            // The display name comes from OpenableColumns.DISPLAY_NAME; with no cursor, the last
            // URI path segment is used instead, and a cursor with no rows leaves the label as it
            // was.
            Cursor cursor = getContentResolver().query(fileToUpload, null, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    fileName.setText(cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
                }
                cursor.close();
            } else {
                fileName.setText(fileToUpload.getLastPathSegment());
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smf_upload);
        estimationId = getIntent().getStringExtra("Estimation_Id");

        browse = (Button) findViewById(R.id.browse);
        upload = (Button) findViewById(R.id.upload);
        fileName = findViewById(R.id.fileName);
        // Not cancelable by the back key or an outside touch, so it closes only through the
        // dismiss calls in the request paths.
        progressDialog = new ProgressDialog(SmfUploadActivity.this);
        progressDialog.setMessage("Please wait....");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        browse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getDocument();
            }
        });

        upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The label is the only check before posting; it gets text only after a pick whose
                // bytes were read.
                if (fileName != null && !fileName.getText().toString().equals("")) {
                    uploadFile();
                }
            }
        });
    }
}
