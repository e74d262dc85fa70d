/*
 * Lets the user pick a PDF and posts it, Base64-encoded, to the server as the signed copy for the
 * school and estimate held in Common. The browse button calls getDocument, and its result arrives
 * in onActivityResult. onActivityResult reads the whole picked content through getBytes, stores
 * the encoding in encodedFile and, for content URIs, shows the display name. The upload button
 * calls uploadFile only when that label has text. uploadFile posts a JSON body, and parseJson
 * reports the server's Status; on "200", OK leads to SMFDashboard.
 */
package com.tcs.stms.SMF;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.support.ContextHelper;

import app.util.ApiHelper;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.tcs.stms.R;
import com.tcs.stms.helper.Common;
import com.tcs.stms.helper.CustomAlert;
import com.tcs.stms.helper.RequestSingleton;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FileUploadActivity extends AppCompatActivity {
    private Button browse,upload;
    private TextView fileName;
    private ProgressDialog progressDialog;
    private RequestQueue rQueue;
    /**
     * Set in onActivityResult and read by uploadFile; it stays null until a pick has been read
     * successfully.
     */
    private String encodedFile;

    /**
     * Allocates an array of the file's length, fills it with one buffered read and encodes it with
     * NO_WRAP, so the text has no line breaks. Open or read errors are only printed, and whatever
     * the array then holds is still encoded.
     */
    private static String encodeFileToBase64Binary(File file) throws IOException {
         int size = (int) file.length();
        byte[] bytes = new byte[size];
        try {
            BufferedInputStream buf = new BufferedInputStream(new FileInputStream(file));
            buf.read(bytes, 0, bytes.length);
            buf.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        String dataEncoded=Base64.encodeToString(bytes,Base64.NO_WRAP);
        return dataEncoded;
    }

    private void getDocument() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.setType("application/pdf");
        // Asks any app that serves PDFs for a document. The result comes back through
        // onActivityResult with request code 50, which that method does not check.
        startActivityForResult(intent, 50);
    }

    /**
     * Turns a URI into a file-system path. For content URIs it reads the MediaStore DATA column of
     * the first row. For file URIs it returns the absolute path only if the file exists, and ""
     * otherwise. Any other scheme returns the URI's path part.
     */
    private String getFileNameByUri(Context context, Uri uri) {
        String filePath = "";
        String scheme = uri.getScheme();

        if (scheme.compareTo("content") == 0) {
            Cursor cursor = context.getContentResolver().query(uri, new String[]{
                    MediaStore.Images.ImageColumns.DATA,
                    MediaStore.Images.ImageColumns.ORIENTATION}, null, null, null);
            // getColumnIndexOrThrow throws when the provider has no DATA column, so the method
            // does not return "" for such providers.
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
            cursor.moveToFirst();
            filePath = cursor.getString(column_index);
            cursor.close();
        } else if (scheme.compareTo("file") == 0) {
            try {
                File file = new File(new URI(uri.toString()));
                if (file.exists()) {
                    filePath = file.getAbsolutePath();
                }
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        } else {
            filePath = uri.getPath();
        }
        return filePath;
    }

    private void parseJson(String response) {
        try {
            // Dismissed before parsing, so every outcome below, including unparsable text, closes
            // the progress dialog; an empty object then shows nothing.
            progressDialog.dismiss();
            JSONObject object;
            object = new JSONObject(response);
            if (object.length() > 0) {
                String Status = object.optString("Status");
                String RespCode = object.optString("Response_Code");

                // On success, only OK is visible. Pressing it starts SMFDashboard with CLEAR_TOP,
                // which removes any screens above an existing dashboard.
                if (RespCode.equalsIgnoreCase("200")) {
                    Typeface font = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    CustomAlert customAlert = new CustomAlert();
                    final Dialog dialog = customAlert.showAlertDialog(FileUploadActivity.this, font, Status);
                    ImageView ok = (ImageView) dialog.findViewById(R.id.yes);
                    ImageView cancel = (ImageView) dialog.findViewById(R.id.no);
                    cancel.setVisibility(View.GONE);
                    ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            Intent i = new Intent(FileUploadActivity.this, SMFDashboard.class);
                            i.setFlags(i.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);
                        }
                    });

                } else {
                    Typeface font = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    CustomAlert customAlert = new CustomAlert();
                    final Dialog dialog = customAlert.showAlertDialog(FileUploadActivity.this, font, Status);
                    ImageView ok = (ImageView) dialog.findViewById(R.id.yes);
                    ImageView cancel = (ImageView) dialog.findViewById(R.id.no);
                    // Any other code shows Status with only the cancel button. Cancel just closes
                    // the dialog, so the user stays here and can upload again.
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
            Typeface font = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
            CustomAlert customAlert = new CustomAlert();
            final Dialog dialog = customAlert.showAlertDialog(FileUploadActivity.this, font, getResources().getString(R.string.server_exception));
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
    }

    /**
     * Uses the same endpoint as the school list, but Module marks this as the signed-copy upload.
     * School and estimate ids come from Common, not from this screen.
     */
    private void uploadFile() {
        String URL = ApiHelper.buildUrl(new StringBuilder(), "ValidateFEDetails");
        JSONObject jsonBody = null;
        final String requestBody;
        jsonBody = ApiHelper.createParams(progressDialog);
        try {
            jsonBody.put("User_Name", Common.getUserName());
            jsonBody.put("Version", Common.getVersion());
            jsonBody.put("SCH_Phase", Common.getPhase());
            jsonBody.put("SCHOOL_ID", Common.getSchoolID());
            jsonBody.put("Estimation_ID", Common.getEstimationId());
            // org.json drops a key whose value is null, so if no file has been read, the request
            // goes out without an Image field.
            jsonBody.put("Image", encodedFile);
            jsonBody.put("Module", "SMF_UPLOADED_SIGNED_COPY");
            requestBody = jsonBody.toString();
            ContextHelper.prepare(this);

            StringRequest stringRequest = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    parseJson(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialog.dismiss();
                    Typeface font = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    CustomAlert customAlert = new CustomAlert();
                    final Dialog dialog = customAlert.showAlertDialog(FileUploadActivity.this, font, getResources().getString(R.string.server_error));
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
            }
            ) {
                @Override
                public byte[] getBody() throws AuthFailureError {
                    try {
                        return requestBody == null ? null : requestBody.getBytes("utf-8");
                    } catch (UnsupportedEncodingException uee) {
                        VolleyLog.e("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
                        return null;
                    }
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = ApiHelper.headerMap("Content-Type", "application/json; charset=utf-8");
                    return headers;
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };
            // The whole Base64 payload is resent on each retry, and each attempt has the same
            // 20000 ms limit.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                    20000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RequestSingleton.getInstance(this).addToRequestQueue(stringRequest);
        } catch (JSONException e) {
            e.printStackTrace();
            progressDialog.dismiss();
            Typeface font = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
            CustomAlert customAlert = new CustomAlert();
            final Dialog dialog = customAlert.showAlertDialog(FileUploadActivity.this, font, getResources().getString(R.string.server_exception));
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
    }
    /**
     * Copies the stream in 1024-byte chunks until read returns -1. For example, a 2500-byte stream
     * is read as 1024, 1024 and 452 bytes. The caller must close the stream.
     */
    public byte[] getBytes(InputStream inputStream) throws IOException {
        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
        int bufferSize = 1024;
        byte[] buffer = new byte[bufferSize];
        int len = 0;
        while ((len = inputStream.read(buffer)) != -1) {
            byteBuffer.write(buffer, 0, len);
        }
        return byteBuffer.toByteArray();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick skips all of this, so the previous encodedFile and label stay as they
        // were.
        if (resultCode == RESULT_OK){
            Uri fileToUpload = data.getData();
            String fileAPath = null;
            String fileName = fileToUpload.toString(); // get the path of your uri
            File abFile=new File(fileName);
            fileAPath=abFile.getAbsolutePath();

            File f = Environment.getExternalStorageDirectory();
            File f1 = new File(f,fileAPath);

            try {ByteArrayOutputStream baos = new ByteArrayOutputStream();
                InputStream iStream =   getContentResolver().openInputStream(data.getData());
                byte[] inputData;
                try {
                    inputData = getBytes(iStream);
                } finally {
                    iStream.close();
                }
                // DEFAULT inserts line breaks every 76 characters; JSON escapes them when the body
                // is serialised.
                encodedFile=Base64.encodeToString(inputData,Base64.DEFAULT);
            } catch (IOException e) {
                // If reading fails, the label is not updated; the superclass still gets the result
                // before the early return.
                e.printStackTrace();
                super.onActivityResult(requestCode, resultCode, data);
                return;
            }
            if (fileName.startsWith("content://")) {
                Cursor cursor = null;
                try {
                    cursor = getContentResolver().query(fileToUpload, null, null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        // The name shown is the provider's DISPLAY_NAME, not a path, and setting
                        // it is what lets the upload button proceed.
                        String fileName1 = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                        this.fileName.setText(fileName1);
                    }
                }
                finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            } else if (fileName.startsWith("file://")) {
                File myFile = new File(fileName);
                String encodeName=myFile.getName();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_upload);

        browse = (Button) findViewById(R.id.browse);
        upload = (Button) findViewById(R.id.upload);
        fileName = findViewById(R.id.fileName);
        progressDialog = new ProgressDialog(FileUploadActivity.this);
        progressDialog.setMessage("Please wait....");
        // The dialog cannot be dismissed by the user, so only parseJson or the error handlers
        // close it.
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
                // Upload is gated only on the label's text, which onActivityResult sets after the
                // file bytes were encoded.
                if (fileName != null && !fileName.getText().toString().equals("")){
                    uploadFile();
                }
                else{
                    return;
                }
            }
        });
    }
}
