/*
 * Shows one school's material certification form, lets the user answer each component yes or no
 * with remarks, submits those answers, and later uploads a signed PDF copy or downloads the
 * generated certificate. onCreate binds the views and reads the school and material from the
 * intent extras, then posts a GET_CERTIFICATION_FORM request; parseJson turns the reply into the
 * component list and decides which buttons are visible. DataAdapter writes each radio choice and
 * remark straight into the shared moduleDetails objects, which validate checks and
 * handleSubmitButton sends as SUBMIT_CERTIFICATION_FORM. On success, parseJson1 calls the
 * acknowledgement link through hitFile and opens the dashboard. A picked PDF is read whole into
 * pdfInBytes by onActivityResult and sent as multipart by uploadPDF, with one non-cancelable
 * progress dialog covering each request.
 */
package com.tcs.stms.CPMCertification;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.loader.content.CursorLoader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.textfield.TextInputLayout;
import com.tcs.stms.CPMGreivance.SupplierDashboard;
import com.tcs.stms.R;
import com.tcs.stms.helper.APICall;
import com.tcs.stms.helper.Common;
import com.tcs.stms.helper.CustomAlert;
import com.tcs.stms.helper.Helper;
import com.tcs.stms.helper.PdfResponse;
import com.tcs.stms.helper.RequestSingleton;
import com.tcs.stms.helper.RestAdapter;
import com.tcs.stms.model.CertificateModuleDetail;
import com.tcs.stms.model.SubmissionDetail;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import app.support.ContextHelper;

public class CpmCertificationSubmissionActivity extends AppCompatActivity {

    public Uri outputFileUri;
    public AlertDialog alertDialog;
    /**
     * Whole content of the last PDF picked in onActivityResult; uploadPDF sends these bytes, and
     * the upload button refuses them when they exceed 2097152 bytes.
     */
    public byte[] pdfInBytes;
    public File file;
    public File file1;
    private ImageView download_img;
    private LinearLayout browseLL;
    private TextView browse;
    private TextView tv;
    private TextView districtName;
    private Button download;
    private TextView mandalName;
    private TextView schoolName;
    private TextView udiseCode;
    private TextView categoryName;
    private TextView agencyName;
    private RecyclerView listView;
    private Button submit, signedDownload;
    private LinearLayout certificateDownload;
    private File myFile;
    private Button upload;
    private Uri uri;
    private String path;
    private String district = "";
    private String mandal = "";
    private String school = "";
    private String schoolId = "";
    private String materialId = "";
    private String materialName = "";
    /**
     * The same list instance is handed to DataAdapter, so choices made in the rows land in these
     * objects, where validate and handleSubmitButton later read them; downloadData clears it
     * before each form load.
     */
    private List<CertificateModuleDetail> moduleDetails;
    private List<SubmissionDetail> submissionDetails;
    /**
     * Both are set from the first Certification_Details entry in parseJson and read by the
     * download buttons; they stay null until a reply with a non-empty details array has been
     * parsed.
     */
    private String pdf_url, signed_download_url;
    /**
     * Built in initialisingViews as non-cancelable, so the user cannot dismiss it; only the
     * dismiss calls in the request callbacks and error paths remove it.
     */
    private ProgressDialog progressDialog;
    /**
     * File name of the picked PDF, set only in onActivityResult; the upload button treats null or
     * empty as no file chosen yet.
     */
    private String displayName;

    /**
     * Queries the MediaStore DATA column for contentUri and returns the first row's value.
     * loadInBackground runs the query synchronously on the calling thread, and the cursor is
     * closed before the value is returned.
     */
    private String getRealPathFromUri(Uri contentUri) {
        String path1;
        String[] proj = {MediaStore.Images.Media.DATA};
        CursorLoader loader = new CursorLoader(getApplicationContext(), contentUri, proj, null, null, null);
        Cursor cursor = loader.loadInBackground();
        int column_index_data = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        path1 = cursor.getString(column_index_data);
        cursor.close();
        return path1;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cpm_certification_submission);

        // Created before any request so that parseJson, validate and the adapter never see a null
        // list, even when no form has loaded.
        moduleDetails = new ArrayList<>();
        submissionDetails = new ArrayList<>();

        Window window = this.getWindow();
        // The flag lets the window draw the system bar background, which the next call needs
        // before its statusbar colour can take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(this.getResources().getColor(R.color.statusbar));

        // Must run before downloadData, because downloadData shows progressDialog and parseJson
        // writes into the views that initialisingViews looks up.
        initialisingViews();
        // Without a connection, no form is requested, so the list stays empty and this alert is
        // the only feedback the user gets.
        if (Helper.isConnectedToInternet(this)) {
            downloadData();
        } else {
            AlertUser("Please check your Internet connection..");
        }

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // validate shows its own alert for the first problem it finds, so a false result
                // needs no further message here.
                if (validate()) {
                    handleSubmitButton();
                }
            }
        });
    }

    /**
     * Posts the session values, school, material and Module GET_CERTIFICATION_FORM as JSON to
     * ValidateFEDetails. A successful reply goes to parseJson, whose finally block dismisses the
     * progress dialog shown here.
     */
    private void downloadData() {
        String url = Common.getUrl() + "ValidateFEDetails";
        progressDialog.show();
        // Cleared so that a reload rebuilds the list instead of appending a second copy of every
        // component.
        moduleDetails.clear();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("User_Name", Common.getUserName());
            jsonObject.put("Version", Common.getVersion());
            jsonObject.put("SCH_Phase", Common.getPhase());
            jsonObject.put("School_Id", schoolId);
            jsonObject.put("Material_Id", materialId);
            jsonObject.put("Module", "GET_CERTIFICATION_FORM");
            final String requestBody = jsonObject.toString();
            ContextHelper.prepare(this);
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                    new com.android.volley.Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            parseJson(response);
                        }
                    }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network and server errors dismiss the progress dialog and show a one-button
                    // alert, and the form stays empty.
                    progressDialog.dismiss();
                    Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    final Dialog dialog = new CustomAlert().showAlertDialog(CpmCertificationSubmissionActivity.this, typeface, getResources().getString(R.string.server_error));
                    ImageView positive = dialog.findViewById(R.id.yes);
                    ImageView negative = dialog.findViewById(R.id.no);
                    negative.setVisibility(View.GONE);
                    positive.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                }
            }) {
                // Volley calls this to get the raw body; the JSON text built above is sent as
                // UTF-8 bytes.
                @Override
                public byte[] getBody() throws AuthFailureError {
                    return requestBody.getBytes(StandardCharsets.UTF_8);
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Content-Type", "application/json; charset=utf-8");
                    return headers;
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };
            // 20000 ms timeout, one retry and backoff multiplier 1. Volley grows the timeout by
            // timeout times multiplier, so the first attempt waits up to 20000 ms and the retry up
            // to 40000 ms.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1f));
            RequestSingleton.getInstance(this).addToRequestQueue(stringRequest);
        } catch (JSONException e) {
            e.printStackTrace();
            progressDialog.dismiss();
            Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
            final Dialog dialog = new CustomAlert().showAlertDialog(CpmCertificationSubmissionActivity.this, typeface, getResources().getString(R.string.server_exception));
            ImageView positive = dialog.findViewById(R.id.yes);
            ImageView negative = dialog.findViewById(R.id.no);
            negative.setVisibility(View.GONE);
            positive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Posts an empty JSON object, the text {}, to the acknowledgement URL passed as file. Any
     * successful reply, whatever its body, opens SupplierDashboard; an error shows a retry message
     * and leaves the user here.
     */
    private void hitFile(String file) {
        progressDialog.show();
        JSONObject jsonObject = new JSONObject();
        try {
            final String requestBody = jsonObject.toString();
            ContextHelper.prepare(this);
            StringRequest stringRequest = new StringRequest(Request.Method.POST, file,
                    new com.android.volley.Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // The dismiss is guarded because the activity may be finishing, or the
                            // dialog may already be gone, by the time the reply arrives.
                            if (progressDialog != null && !CpmCertificationSubmissionActivity.this.isFinishing() && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            Intent i = new Intent(CpmCertificationSubmissionActivity.this, SupplierDashboard.class);
                            // FLAG_ACTIVITY_CLEAR_TOP removes the activities above an existing
                            // dashboard instance in the task, including this screen.
                            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);
                        }
                    }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (progressDialog != null && !CpmCertificationSubmissionActivity.this.isFinishing() && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    final Dialog dialog = new CustomAlert().showAlertDialog(CpmCertificationSubmissionActivity.this, typeface, "Submitting failed!Please try again");
                    ImageView positive = dialog.findViewById(R.id.yes);
                    ImageView negative = dialog.findViewById(R.id.no);
                    negative.setVisibility(View.GONE);
                    positive.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!CpmCertificationSubmissionActivity.this.isFinishing() && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                    });
                }
            }) {
                @Override
                public byte[] getBody() throws AuthFailureError {
                    return requestBody.getBytes(StandardCharsets.UTF_8);
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Content-Type", "application/json; charset=utf-8");
                    return headers;
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1f));
            RequestSingleton.getInstance(this).addToRequestQueue(stringRequest);
        } catch (Exception e) {
            e.printStackTrace();
            progressDialog.dismiss();
            Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
            final Dialog dialog = new CustomAlert().showAlertDialog(CpmCertificationSubmissionActivity.this, typeface, getResources().getString(R.string.server_exception));
            ImageView positive = dialog.findViewById(R.id.yes);
            ImageView negative = dialog.findViewById(R.id.no);
            negative.setVisibility(View.GONE);
            positive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Looks up every view, copies the six intent extras into fields and header labels, builds the
     * progress dialog, and wires the picker, upload and download controls.
     */
    private void initialisingViews() {
        submit = (Button) findViewById(R.id.submit);
        districtName = (TextView) findViewById(R.id.districtName);
        mandalName = (TextView) findViewById(R.id.mandalName);
        udiseCode = (TextView) findViewById(R.id.schoolId);
        schoolName = (TextView) findViewById(R.id.schoolName);
        agencyName = (TextView) findViewById(R.id.agencyName);
        categoryName = (TextView) findViewById(R.id.categoryName);
        listView = (RecyclerView) findViewById(R.id.listview);
        download = (Button) findViewById(R.id.download);
        signedDownload = (Button) findViewById(R.id.signedDownload);
        certificateDownload = (LinearLayout) findViewById(R.id.certificateDownload);
        download_img = (ImageView) findViewById(R.id.certificate_download_img);
        browseLL = (LinearLayout) findViewById(R.id.browseLL);
        browse = (TextView) findViewById(R.id.browse);
        tv = (TextView) findViewById(R.id.fileName);
        upload = (Button) findViewById(R.id.upload);
        // getExtras() is used without a null check, so the starting intent must carry extras; a
        // missing key just leaves that string null.
        district = this.getIntent().getExtras().getString("DistrictName");
        mandal = getIntent().getExtras().getString("MandalName");
        school = getIntent().getExtras().getString("SchoolName");
        schoolId = getIntent().getExtras().getString("SchoolId");
        materialId = getIntent().getExtras().getString("MaterialId");
        materialName = getIntent().getExtras().getString("MaterialName");
        districtName.setText(district);
        mandalName.setText(mandal);
        schoolName.setText(school);
        udiseCode.setText(schoolId);
        categoryName.setText(materialName);

        // Created here, before onCreate calls downloadData, which shows it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait....");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        browseLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the system document picker, limited to openable PDF documents; the result
                // arrives in onActivityResult under request code 50.
                final Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("application/pdf");
                startActivityForResult(intent, 50);
            }
        });

        // The browse label launches the same picker as its container, so tapping either one works.
        browse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("application/pdf");
                startActivityForResult(intent, 50);
            }
        });

        upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order: connection, then whether a file was chosen, then its size.
                if (!Helper.isConnectedToInternet(CpmCertificationSubmissionActivity.this)) {
                    AlertUser("No internet connection...Please turn on the internet");
                } else if (displayName == null || displayName.length() == 0) {
                    AlertUser("Please select a pdf");
                } else if (pdfInBytes.length > 2097152) {
                    AlertUser("Please select a pdf below 2mb");
                } else {
                    uploadPDF();
                }
            }
        });

        // The download button and the certificate image both fetch pdf_url under the same file
        // name; the signed button fetches signed_download_url under its own name.
        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                downloadFile(pdf_url, "CertificateRevisit.pdf");
            }
        });
        signedDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                downloadFile(signed_download_url, "SignedCertificateRevisit.pdf");
            }
        });

        download_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                downloadFile(pdf_url, "CertificateRevisit.pdf");
            }
        });
    }


    /**
     * Handles the form reply. Response_Code 201 shows Status and closes the screen when the alert
     * is dismissed, any other code except 200 shows Status and stays, and 200 sets the buttons and
     * builds the component list.
     */
    private void parseJson(String response) {
        String status;
        String responseCode;
        try {
            JSONObject object = new JSONObject(response);
            // An empty object is ignored, apart from the progress dialog being dismissed in
            // finally.
            if (object.length() > 0) {
                status = object.optString("Status");
                responseCode = object.optString("Response_Code");

                // Only the negative button is shown here, and it also calls finish, so the user
                // leaves this screen.
                if (responseCode.equalsIgnoreCase("201")) {
                    Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    final Dialog dialog = new CustomAlert().showAlertDialog(CpmCertificationSubmissionActivity.this, typeface, status);
                    ImageView positive = dialog.findViewById(R.id.yes);
                    ImageView negative = dialog.findViewById(R.id.no);
                    positive.setVisibility(View.GONE);
                    negative.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            finish();
                        }
                    });
                    // The finally block still runs on these early returns, so the progress dialog
                    // is dismissed on every path through this method.
                    return;
                } else if (!responseCode.equalsIgnoreCase("200")) {
                    Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    final Dialog dialog = new CustomAlert().showAlertDialog(CpmCertificationSubmissionActivity.this, typeface, status);
                    ImageView positive = dialog.findViewById(R.id.yes);
                    ImageView negative = dialog.findViewById(R.id.no);
                    positive.setVisibility(View.GONE);
                    negative.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    return;
                }

                try {
                    // A missing array leaves the buttons as the layout defines them. An empty
                    // array shows only submit, and a non-empty one hides submit and offers
                    // download, browse and upload.
                    JSONArray submissionArray = object.optJSONArray("Certification_Details");
                    if (submissionArray != null) {
                        if (submissionArray.length() > 0) {
                            download.setVisibility(View.VISIBLE);
                            signedDownload.setVisibility(View.GONE);
                            browseLL.setVisibility(View.VISIBLE);
                            upload.setVisibility(View.VISIBLE);
                            submit.setVisibility(View.GONE);
                            // Only the first entry is read. A non-empty Signed_Image_Path then
                            // overrides the visibility just set, leaving the signed download as
                            // the only action.
                            JSONObject subDetails = submissionArray.optJSONObject(0);
                            pdf_url = subDetails.optString("Image_Path");
                            signed_download_url = subDetails.optString("Signed_Image_Path");
                            if (!signed_download_url.equals("")) {
                                download.setVisibility(View.GONE);
                                browseLL.setVisibility(View.GONE);
                                upload.setVisibility(View.GONE);
                                submit.setVisibility(View.GONE);
                                signedDownload.setVisibility(View.VISIBLE);
                            }
                        } else {
                            download.setVisibility(View.GONE);
                            signedDownload.setVisibility(View.GONE);
                            browseLL.setVisibility(View.GONE);
                            upload.setVisibility(View.GONE);
                            submit.setVisibility(View.VISIBLE);
                        }
                    }

                    JSONArray jsonArray1 = object.optJSONArray("Certification_Module_Details");
                    if (jsonArray1 != null) {
                        // Each entry becomes one CertificateModuleDetail appended to
                        // moduleDetails, in the array's order, which is also the row order on
                        // screen.
                        for (int m = 0; m < jsonArray1.length(); m++) {
                            JSONObject jobj = jsonArray1.optJSONObject(m);
                            String AGENCY_NAME = jobj.optString("AGENCY_NAME");
                            String CAPTURED_STATUS = jobj.optString("CAPTURED_STATUS");
                            String CATEGORY_ID = jobj.optString("CATEGORY_ID");
                            String CATEGORY_NAME = jobj.optString("CATEGORY_NAME");
                            String COMPONENT_CONDITION = jobj.optString("COMPONENT_CONDITION");
                            String ComponentId = jobj.optString("ComponentId");
                            String ComponentName = jobj.optString("ComponentName");
                            String Input_Type = jobj.optString("Input_Type");
                            String REMARKS = jobj.optString("REMARKS");
                            String SCHOOL_ID = jobj.optString("SCHOOL_ID");
                            String Status = jobj.optString("Status");

                            CertificateModuleDetail certificateModuleDetail = new CertificateModuleDetail();
                            certificateModuleDetail.setAgencyName(AGENCY_NAME);
                            certificateModuleDetail.setCapturedStatus(CAPTURED_STATUS);
                            certificateModuleDetail.setCategoryId(CATEGORY_ID);
                            certificateModuleDetail.setComponentCondition(COMPONENT_CONDITION);
                            certificateModuleDetail.setComponentId(ComponentId);
                            certificateModuleDetail.setComponentName(ComponentName);
                            certificateModuleDetail.setInputType(Input_Type);
                            certificateModuleDetail.setRemarks(REMARKS);
                            certificateModuleDetail.setSchoolId(SCHOOL_ID);
                            certificateModuleDetail.setStatus(Status);
                            moduleDetails.add(certificateModuleDetail);
                            // Set on every pass, so the header ends up showing the agency of the
                            // last entry.
                            agencyName.setText(AGENCY_NAME);

                        }
                    }


                    // The adapter is attached only when at least one component arrived; each load
                    // creates a new adapter over the same shared list.
                    if (moduleDetails != null && moduleDetails.size() > 0) {
                        DataAdapter dataAdapter = new DataAdapter(CpmCertificationSubmissionActivity.this, moduleDetails);
                        // 1 is LinearLayoutManager.VERTICAL, and false keeps the normal
                        // top-to-bottom item order.
                        listView.setLayoutManager(new LinearLayoutManager(CpmCertificationSubmissionActivity.this, 1, false));
                        listView.setAdapter(dataAdapter);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            progressDialog.dismiss();
        }
    }

    /**
     * Handles the submit reply. On Response_Code 200, it shows Status and, once the user confirms,
     * calls AcknowledgeLink through hitFile; any other code only shows Status.
     */
    private void parseJson1(String response) {
        String status;
        String responseCode, url;
        try {
            // Dismissed before parsing, so a malformed reply, which is only logged, leaves no
            // progress dialog behind.
            progressDialog.dismiss();
            JSONObject object = new JSONObject(response);
            if (object.length() > 0) {
                status = object.optString("Status");
                responseCode = object.optString("Response_Code");
                url = object.optString("AcknowledgeLink");

                if (responseCode.equalsIgnoreCase("200")) {
                    Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    final Dialog dialog = new CustomAlert().showAlertDialog(CpmCertificationSubmissionActivity.this, typeface, status);
                    ImageView positive = dialog.findViewById(R.id.yes);
                    ImageView negative = dialog.findViewById(R.id.no);
                    negative.setVisibility(View.GONE);
                    positive.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // Every space is removed from the link before hitFile posts to it; for
                            // example, "x y" becomes "xy".
                            String file = url.replace(" ", "");
                            hitFile(file);
                        }
                    });
                } else {
                    Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    final Dialog dialog = new CustomAlert().showAlertDialog(CpmCertificationSubmissionActivity.this, typeface, status);
                    ImageView positive = dialog.findViewById(R.id.yes);
                    ImageView negative = dialog.findViewById(R.id.no);
                    positive.setVisibility(View.GONE);
                    negative.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends pdfInBytes as a multipart part named stream, with displayName as its file name,
     * together with user, module CERTIFICATION_UPLOADED_SIGNED_COPY, version, school and material,
     * through Retrofit's asynchronous enqueue.
     */
    private void uploadPDF() {
        progressDialog.show();
        APICall apiCall = RestAdapter.createService(APICall.class);
        // creates RequestBody instance from the selected pdf bytes
        RequestBody requestFile = RequestBody.create(MediaType.Companion.parse("multipart/form.data"), pdfInBytes);
        MultipartBody.Part body = MultipartBody.Part.createFormData("stream", displayName, requestFile);
        apiCall.uploadReVisitPdfFile(Common.getUserName(), "CERTIFICATION_UPLOADED_SIGNED_COPY", Common.getVersion(), schoolId, materialId, body).enqueue(new Callback<PdfResponse>() {
            @Override
            public void onResponse(Call<PdfResponse> call, Response<PdfResponse> response) {
                // The activity may be finishing when the reply arrives, so the dismiss is guarded.
                if (!CpmCertificationSubmissionActivity.this.isFinishing() && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // Success needs an HTTP 2xx, a parsed body and Response_Code 200. A body with
                // another code shows its own Status, and anything else shows the generic message.
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        if (response.body().getResponseCode() != null && response.body().getResponseCode().equalsIgnoreCase("200")) {
                            Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                            final Dialog dialog = new CustomAlert().showAlertDialog(CpmCertificationSubmissionActivity.this, typeface, response.body().getStatus());
                            ImageView positive = dialog.findViewById(R.id.yes);
                            ImageView negative = dialog.findViewById(R.id.no);
                            negative.setVisibility(View.GONE);
                            positive.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    // Confirming the success alert opens the dashboard with
                                    // CLEAR_TOP, the same as hitFile does after a form submission.
                                    startActivity(new Intent(CpmCertificationSubmissionActivity.this, SupplierDashboard.class)
                                            .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                                }
                            });
                        } else {
                            AlertUser(response.body().getStatus());
                        }
                    } else {
                        AlertUser("Unable to submit the data. Please try again");
                    }
                } else {
                    AlertUser("Unable to submit the data. Please try again");
                }
            }

            @Override
            public void onFailure(Call<PdfResponse> call, Throwable t) {
                // Transport failures, and bodies Retrofit cannot convert, arrive here and show the
                // throwable's text to the user.
                progressDialog.dismiss();
                AlertUser(t.toString());
            }
        });
    }

    /**
     * Walks the components in list order and stops at the first problem. An empty value means no
     * choice was recorded, and value N also needs non-empty remarks. For example, with values Y, N
     * (blank remarks) and empty, only the second item's remarks message appears. An empty list
     * passes.
     */
    private boolean validate() {
        if (moduleDetails.size() != 0) {
            for (int i = 0; i < moduleDetails.size(); i++) {
                if (moduleDetails.get(i).getValue().equals("")) {
                    AlertUser("Please select " + moduleDetails.get(i).getComponentName());
                    return false;
                }
                if (moduleDetails.get(i).getValue().equals("N")) {
                    if (moduleDetails.get(i).getRemarks().equals("")) {
                        AlertUser("Please enter remarks for " + moduleDetails.get(i).getComponentName());
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Shows message in the custom dialog with only the negative button visible; that button just
     * closes the dialog.
     */
    public void AlertUser(String message) {
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
        final Dialog dialog = new CustomAlert().showAlertDialog(CpmCertificationSubmissionActivity.this, typeface, message);
        ImageView positive = dialog.findViewById(R.id.yes);
        ImageView negative = dialog.findViewById(R.id.no);
        positive.setVisibility(View.GONE);
        negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Decodes Base64 text with the DEFAULT flags, then decodes the bytes as an image. Invalid
     * Base64 is caught and gives null, and BitmapFactory also returns null when the bytes are not
     * a supported image.
     */
    public Bitmap StringToBitMap(String encodedString) {
        try {
            byte[] encodeByte = Base64.decode(encodedString, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Hands the download to the system DownloadManager, which saves url into the public Downloads
     * folder under the name dec and reports progress in a notification; this method returns as
     * soon as the request is queued.
     */
    public void downloadFile(String url, String dec) {
        Toast.makeText(CpmCertificationSubmissionActivity.this, "Certificate Revisit details download started", Toast.LENGTH_LONG).show();
        Uri uri = Uri.parse(url);
        DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(uri);

        //Restrict the types of network over which this download should progress.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        //Set title of request
        request.setTitle(dec);
        //Set a description of this request
        request.setDescription("downloading file");
        // Allow this download to be scanned by the system's media scanner.
        request.allowScanningByMediaScanner();

        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        // The second call replaces the first, so the notification shows while downloading and
        // stays after completion.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, dec);
        request.setMimeType("application/pdf");
        //Enqueue download
        downloadManager.enqueue(request);
    }

    /**
     * Copies the stream into memory with reads of up to 1024 bytes until read returns -1, and
     * leaves closing the stream to the caller. For example, a 2500-byte stream may arrive as 1024,
     * 1024 and 452 bytes, giving a 2500-byte array.
     */
    @SuppressLint("LongLogTag")
    public byte[] getBytes(InputStream inputStream) throws IOException {
        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
        int bufferSize = 1024;
        byte[] buffer = new byte[bufferSize];

        int len;
        while((len = inputStream.read(buffer)) != -1) {
            byteBuffer.write(buffer, 0, len);
        }

        return byteBuffer.toByteArray();
    }

    /**
     * Queries uri and returns the DATA column of its first row; getColumnIndex gives -1 when the
     * provider has no such column.
     */
    @SuppressLint("LongLogTag")
    public String getPath(Uri uri) {
        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
        cursor.moveToFirst();
        int column_index = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA);
        return cursor.getString(column_index);
    }

    /**
     * Builds SUBMIT_CERTIFICATION_FORM with one Certification_Data entry per component and posts
     * it to ValidateFEDetails, where parseJson1 handles the reply. The submit button calls it only
     * after validate has passed.
     */
    public void handleSubmitButton() {
        String url = Common.getUrl() + "ValidateFEDetails";
        progressDialog.show();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("User_Name", Common.getUserName());
            jsonObject.put("Version", Common.getVersion());
            jsonObject.put("SCH_Phase", Common.getPhase());
            jsonObject.put("School_Id", schoolId);
            jsonObject.put("Material_Id", materialId);
            jsonObject.put("Module", "SUBMIT_CERTIFICATION_FORM");
            JSONArray jsonArray = new JSONArray();

            for(int i = 0; i < moduleDetails.size(); i++) {
                JSONObject moduleDetailsObject = new JSONObject();
                moduleDetailsObject.put("Agency_Name", moduleDetails.get(i).getAgencyName());
                moduleDetailsObject.put("ComponentId", moduleDetails.get(i).getComponentId());
                moduleDetailsObject.put("ComponentName", moduleDetails.get(i).getComponentName());
                // The Status key carries the component condition, not the item's own Status field.
                moduleDetailsObject.put("Status", moduleDetails.get(i).getComponentCondition());
                moduleDetailsObject.put("Value", moduleDetails.get(i).getValue());
                // Remarks are sent only for N answers; Y entries omit the key.
                if (moduleDetails.get(i).getValue().equals("N")) {
                    moduleDetailsObject.put("Remarks", moduleDetails.get(i).getRemarks());
                }
                jsonArray.put(moduleDetailsObject);
            }

            jsonObject.put("Certification_Data", jsonArray);
            // JSONObject.toString writes / as \/ and a newline as \n. The replacements turn \/
            // back into / and drop each \n escape, so remarks typed as "ok", newline, "done"
            // arrive as "okdone".
            final String requestBody = jsonObject.toString().replace("\\/", "/").replace("\\n", "");
            ContextHelper.prepare(this);
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                    new com.android.volley.Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            parseJson1(response);
                        }
                    }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialog.dismiss();
                    Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    final Dialog dialog = new CustomAlert().showAlertDialog(CpmCertificationSubmissionActivity.this, typeface, "Server Error");
                    ImageView positive = dialog.findViewById(R.id.yes);
                    ImageView negative = dialog.findViewById(R.id.no);
                    negative.setVisibility(View.GONE);
                    positive.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                }
            }) {
                // Unlike downloadData, no headers are overridden here; the content type comes from
                // getBodyContentType alone.
                @Override
                public byte[] getBody() throws AuthFailureError {
                    return requestBody.getBytes(StandardCharsets.UTF_8);
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };
            // Same policy as the form load: a 20000 ms first attempt and one retry of up to 40000
            // ms.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1f));
            RequestSingleton.getInstance(CpmCertificationSubmissionActivity.this).addToRequestQueue(stringRequest);
        } catch (JSONException e) {
            // Reached only when a put fails, before the request is queued, so nothing is sent.
            progressDialog.dismiss();
            Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
            final Dialog dialog = new CustomAlert().showAlertDialog(CpmCertificationSubmissionActivity.this, typeface, "Something went wrong while establishing connection with serverd");
            ImageView positive = dialog.findViewById(R.id.yes);
            ImageView negative = dialog.findViewById(R.id.no);
            positive.setVisibility(View.GONE);
            negative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            e.printStackTrace();
        }
    }

    /**
     * Runs for any request code with RESULT_OK, not only the picker's 50. It reads the whole
     * picked document into pdfInBytes, then takes the display name from the provider for content
     * URIs, or from the path for file URIs, and shows it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            uri = data.getData();
            try {
                // try-with-resources closes the stream whether or not reading succeeds.
                try (InputStream iStream = getContentResolver().openInputStream(uri)) {
                    pdfInBytes = getBytes(iStream);
                }

                String uriString = uri.toString();
                File myFile = new File(uriString);
                int size = pdfInBytes.length / 1024;
                String path = myFile.getAbsolutePath();

                // Other schemes leave displayName as it was before this pick.
                if (uriString.startsWith("content://")) {
                    Cursor cursor = null;
                    try {
                        cursor = getContentResolver().query(uri, null, null, null, null);
                        // moveToFirst is false for an empty result, which also leaves displayName
                        // unchanged.
                        if (cursor != null && cursor.moveToFirst()) {
                            displayName = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                        }
                    } finally {
                        cursor.close();
                    }
                } else if (uriString.startsWith("file://")) {
                    displayName = myFile.getName();
                }
                tv.setText(displayName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Binds each CertificateModuleDetail to a certificate_item row and writes the user's radio
     * choice and remarks back into those same objects.
     */
    public class DataAdapter extends RecyclerView.Adapter<DataAdapter.MyViewHolder> {

        public Context context;
        /**
         * Same list instance as the activity's moduleDetails, not a copy, so edits made here are
         * what validate and handleSubmitButton read.
         */
        public List<CertificateModuleDetail> moduleDetails;

        public DataAdapter(Context context, List<CertificateModuleDetail> moduleDetails) {
            this.context = context;
            this.moduleDetails = moduleDetails;
        }

        @Override
        public int getItemCount() {
            return moduleDetails.size();
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, @SuppressLint("RecyclerView") final int position) {
            // Status P makes the radios and remarks editable; any other status shows them
            // read-only.
            if (moduleDetails.get(position).getStatus().equals("P")) {
                holder.yesRadio.setFocusable(true);
                holder.yesRadio.setEnabled(true);
                holder.noRadio.setFocusable(true);
                holder.noRadio.setEnabled(true);
                holder.remarks.setEnabled(true);
                holder.remarks.setFocusable(true);
            } else {
                holder.yesRadio.setFocusable(false);
                holder.yesRadio.setEnabled(false);
                holder.noRadio.setFocusable(false);
                holder.noRadio.setEnabled(false);
                holder.remarks.setEnabled(false);
                holder.remarks.setFocusable(false);
            }
            holder.component.setText(moduleDetails.get(position).getComponentName());
            holder.component_condition.setText(moduleDetails.get(position).getComponentCondition());
            holder.remarks.setText(moduleDetails.get(position).getRemarks());
            // CapturedStatus pre-selects a saved answer: N checks No and shows remarks, and Y
            // checks Yes and hides them. Other values leave the row as inflated.
            if (moduleDetails.get(position).getCapturedStatus().equalsIgnoreCase("N")) {
                holder.remarksTl.setVisibility(View.VISIBLE);
                holder.noRadio.setChecked(true);
            } else if (moduleDetails.get(position).getCapturedStatus().equalsIgnoreCase("Y")) {
                holder.remarksTl.setVisibility(View.GONE);
                holder.yesRadio.setChecked(true);
            }
            // The listener is attached after the pre-selection above, so that pre-selection is not
            // recorded through it; only a later change sets the value to Y or N.
            holder.radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int i) {
                    // Y hides the remarks box; N shows it, and validate will then require remarks
                    // for this item.
                    if (i == R.id.yesRadio) {
                        moduleDetails.get(position).setValue("Y");
                        holder.remarksTl.setVisibility(View.GONE);
                    } else if (i == R.id.noRadio) {
                        moduleDetails.get(position).setValue("N");
                        holder.remarksTl.setVisibility(View.VISIBLE);
                    }
                }
            });

            // Every edit is copied into the item's remarks, so validate and the submit payload see
            // the current text without a separate save step.
            holder.remarks.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    moduleDetails.get(position).setRemarks(editable.toString());
                }
            });
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView adds the row view to the list itself.
            @SuppressLint("InflateParams") View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.certificate_item, parent, false);
            return new MyViewHolder(view);
        }

        /**
         * Returning the position gives every row its own view type, so a holder created for one
         * position is never rebound to a different position.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }


        /**
         * Looks up the row's views once per holder; label_radio displays the component condition
         * and remarksTl wraps the remarks field.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {

            public TextView component;
            public RadioGroup radioGroup;
            public RadioButton yesRadio;
            public RadioButton noRadio;
            public LinearLayout radioLayout;
            public TextView component_condition;
            public TextInputLayout remarksTl;
            public EditText remarks;

            public MyViewHolder(View itemView) {
                super(itemView);
                component = itemView.findViewById(R.id.component);
                radioGroup = itemView.findViewById(R.id.radioGroup);
                yesRadio = itemView.findViewById(R.id.yesRadio);
                noRadio = itemView.findViewById(R.id.noRadio);
                radioLayout = itemView.findViewById(R.id.radio_layout);
                component_condition = itemView.findViewById(R.id.label_radio);
                remarksTl = itemView.findViewById(R.id.remarksTl);
                remarks = itemView.findViewById(R.id.remarks);
            }
        }
    }
}
