/*
 * Loads the school's SMF estimation rows and acts as the hub for the four SMF list screens. On
 * creation it empties Common.SmfsList and, when a network is available, posts a
 * GET_SMF_ESTIMATIONS request through Volley. parseJson turns each element of the response's
 * "GetSMFEst" array into a seven-string row and hands the rows to Common.setSmfsList. The list
 * screens read Common.getSmfsList when they open, so they only see rows stored before then. Each
 * tile checks connectivity at tap time, and Back opens a fixed screen chosen by SCH phase.
 */
package com.tcs.stms.SMF;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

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
import com.tcs.stms.ixtevo.IxtevoListActivity;
import com.tcs.stms.stms.SCHPhaseHMDasboard;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import app.support.ContextHelper;

public class SMFDashboard extends AppCompatActivity {

    /**
     * Rows built by parseJson, one per estimation, each with seven strings in fixed order: 0
     * BillsUploadedAmount, 1 EstAmount, 2 EstID, 3 IsSignedCopyUploaded, 4 SchoolID, 5 SchoolName,
     * 6 Status. The list screens index rows by these positions, for example Status at index 6.
     */
    private ArrayList<ArrayList<String>> smflist;
    /**
     * Non-cancelable wait dialog. parseJson, the Volley error listener and the JSON-building catch
     * block each dismiss it.
     */
    private ProgressDialog progressDialog;
    private LinearLayout smfEstimation,smfSignedCopyUpload,smfBillCapturing,smfRhythmRequest;
    public View line1,line2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_s_m_f_dashboard);
        line1=findViewById(R.id.line1);
        line2=findViewById(R.id.line2);
        smfEstimation=(LinearLayout)findViewById(R.id.smfestimation);
        smfSignedCopyUpload=(LinearLayout)findViewById(R.id.smfupload);
        smfBillCapturing=(LinearLayout)findViewById(R.id.smfBillCapture);
        smfRhythmRequest=(LinearLayout)findViewById(R.id.smfRhythmRequest);
        smflist=new ArrayList<>();
        // Emptied before the fetch because parseJson stores rows only when it found some. After an
        // empty or failed response this list is left empty instead of holding an earlier load.
        Common.SmfsList.clear();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait....");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        // When offline at start, only an alert is shown. No fetch is made later in this class, so
        // the list screens get no fresh rows.
        if (!isConnectedToInternet()) {
            AlertUser("No internet connection...Please turn on the internet");
        } else {
            downloadData();
        }
        // Opens the estimation list screen. FLAG_ACTIVITY_CLEAR_TOP means that if
        // SmfFundListActivity is already in the task, the activities above it are finished and it
        // is brought to the front instead of stacking a second copy.
        smfEstimation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isConnectedToInternet()) {
                    Intent I = new Intent(SMFDashboard.this, SmfFundListActivity.class);
                    I.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(I);

                } else {
                    // Offline alert with two buttons. "Yes" launches the Wi-Fi settings screen and
                    // then ends the app's process with System.exit(0). "No" only closes the dialog
                    // and leaves the dashboard open.
                    Typeface facer = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    CustomAlert alert = new CustomAlert();
                    final Dialog dialog = alert.showAlertDialog(SMFDashboard.this, facer, "No internet connection...Please turn on the internet");

                    ImageView yest = (ImageView) dialog.findViewById(R.id.yes);
                    ImageView not = (ImageView) dialog.findViewById(R.id.no);
                    yest.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                            startActivity(intent);
                            System.exit(0);
                        }
                    });
                    not.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });


                }
            }
        });
        // Opens the rhythm request list. Both the connectivity check and the offline alert work as
        // in the estimation tile.
        smfRhythmRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isConnectedToInternet()) {
                    Intent I = new Intent(SMFDashboard.this, SmfRhythmRequestListActivity.class);
                    I.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(I);

                } else {
                    Typeface facer = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    CustomAlert alert = new CustomAlert();
                    final Dialog dialog = alert.showAlertDialog(SMFDashboard.this, facer, "No internet connection...Please turn on the internet");

                    ImageView yest = (ImageView) dialog.findViewById(R.id.yes);
                    ImageView not = (ImageView) dialog.findViewById(R.id.no);
                    yest.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                            startActivity(intent);
                            System.exit(0);
                        }
                    });
                    not.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });


                }
            }
        });
        // Opens the signed-copy upload list. Both the connectivity check and the offline alert
        // work as in the estimation tile.
        smfSignedCopyUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isConnectedToInternet()) {
                    Intent I = new Intent(SMFDashboard.this, SmfUploadListActivity.class);
                    I.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(I);

                } else {
                    Typeface facer = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    CustomAlert alert = new CustomAlert();
                    final Dialog dialog = alert.showAlertDialog(SMFDashboard.this, facer, "No internet connection...Please turn on the internet");

                    ImageView yest = (ImageView) dialog.findViewById(R.id.yes);
                    ImageView not = (ImageView) dialog.findViewById(R.id.no);
                    yest.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                            startActivity(intent);
                            System.exit(0);
                        }
                    });
                    not.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });


                }
            }
        });
        // Opens the bill capture list, which keeps only rows whose Status is "Pending with FAO".
        // Offline handling is the same as in the estimation tile.
        smfBillCapturing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isConnectedToInternet()) {
                    Intent I = new Intent(SMFDashboard.this, SmfBillCaptureListActivity.class);
                    I.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(I);

                } else {
                    Typeface facer = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    CustomAlert alert = new CustomAlert();
                    final Dialog dialog = alert.showAlertDialog(SMFDashboard.this, facer, "No internet connection...Please turn on the internet");

                    ImageView yest = (ImageView) dialog.findViewById(R.id.yes);
                    ImageView not = (ImageView) dialog.findViewById(R.id.no);
                    yest.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                            startActivity(intent);
                            System.exit(0);
                        }
                    });
                    not.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });


                }
            }
        });
    }

    /**
     * Builds the ValidateFEDetails URL and a JSON body from the user, version, phase and school
     * values held by Common, then queues a POST. Volley delivers the outcome on the main thread,
     * either to parseJson or to the error listener.
     */
    private void downloadData() {
        String Url = "";
        Url = ApiHelper.buildUrl(new StringBuilder(), "ValidateFEDetails");
        JSONObject paramsObj = ApiHelper.newJsonObject(progressDialog);
        try {
            paramsObj.put("User_Name", Common.getUserName());
            paramsObj.put("Version", Common.getVersion());
            paramsObj.put("SCH_Phase", Common.getSchPhase());
            paramsObj.put("SCHOOL_ID", Common.getSchoolID());
            // The module name tells the endpoint which data to return. parseJson then expects that
            // data under the "GetSMFEst" key.
            paramsObj.put("Module", "GET_SMF_ESTIMATIONS");

            // Serialized once here, and the final copy is captured by getBody for every attempt,
            // including the retry.
            final String mRequestBody = paramsObj.toString();
            ContextHelper.prepare(this);
            StringRequest stringRequest = new StringRequest(Request.Method.POST, Url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    parseJson(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Reached on network failure, on a non-2xx status or when the retry also times
                    // out. It shows server_error with only an OK button, the dashboard stays open
                    // and no rows are stored.
                    progressDialog.dismiss();
                    Typeface facer = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    CustomAlert alert = new CustomAlert();
                    final Dialog dialog = alert.showAlertDialog(SMFDashboard.this, facer, getResources().getString(R.string.server_error));
                    ImageView ok = (ImageView) dialog.findViewById(R.id.yes);
                    ImageView no = (ImageView) dialog.findViewById(R.id.no);
                    no.setVisibility(View.GONE);
                    ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });

                }
            }) {
                @Override
                public byte[] getBody() throws AuthFailureError {
                    try {
                        // Sends the body as UTF-8 bytes. If the encoding is unavailable it returns
                        // null, so the request carries no body.
                        return mRequestBody == null ? null : mRequestBody.getBytes("utf-8");
                    } catch (UnsupportedEncodingException uee) {
                        VolleyLog.e("Unsupported Encoding while trying to get the bytes of %s using %s", mRequestBody, "utf-8");
                        return null;
                    }
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // Sets the same JSON content type as getBodyContentType, so the header and the
                    // declared body type agree.
                    Map<String, String> params = ApiHelper.createHeaders("Content-Type", "application/json; charset=utf-8");
                    return params;
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };
            // A 20000 ms timeout with one retry gives at most two attempts. With the default
            // backoff multiplier of 1, the retry's timeout grows to 20000 + 20000 × 1 = 40000 ms.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                    20000,
                    1,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RequestSingleton.getInstance(this).addToRequestQueue(stringRequest);
        } catch (JSONException e) {
            e.printStackTrace();
            progressDialog.dismiss();
            Typeface facer = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
            CustomAlert alert = new CustomAlert();
            final Dialog dialog = alert.showAlertDialog(this, facer, getResources().getString(R.string.server_exception));
            ImageView ok = (ImageView) dialog.findViewById(R.id.yes);
            ImageView no = (ImageView) dialog.findViewById(R.id.no);
            no.setVisibility(View.GONE);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Dismisses the wait dialog, then checks the status before reading rows. An empty object "{}"
     * or Response_Code "201" returns silently with nothing stored. Any code other than "200",
     * including a missing one (read as ""), shows the "Status" text and closes the dashboard. Only
     * a 200 response reaches the row loop, and a body that isn't valid JSON shows
     * server_exception.
     */
    private void parseJson(String response) {
        progressDialog.dismiss();
        JSONObject responseObj = null;
        JSONArray tapdetails = null;
        try {
            responseObj = new JSONObject(response);
            if (responseObj == null || responseObj.length() <= 0)
                return;
            // This text becomes the alert message. For example,
            // {"Response_Code":"500","Status":"Invalid user"} shows "Invalid user".
            String ResponseMessage = responseObj.optString("Status");
            String Response_Code = responseObj.optString("Response_Code");
            if (Response_Code.equalsIgnoreCase("201")) {
                return;
            } else if (!Response_Code.equalsIgnoreCase("200")) {

                Typeface facer = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                CustomAlert alert = new CustomAlert();
                final Dialog dialog = alert.showAlertDialog(SMFDashboard.this, facer, ResponseMessage);
                ImageView ok = (ImageView) dialog.findViewById(R.id.yes);
                ImageView no = (ImageView) dialog.findViewById(R.id.no);
                // Only the "no" button is shown; it closes the screen
                ok.setVisibility(View.GONE);
                no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        finish();

                    }
                });
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            AlertUser(getResources().getString(R.string.server_exception));
            return;
        }
        try {
            // optJSONArray gives null when the key is missing or isn't an array, so no rows are
            // added in that case.
            tapdetails = responseObj.optJSONArray("GetSMFEst");
            if (tapdetails != null && tapdetails.length() > 0) {
                for (int i = 0; i < tapdetails.length(); i++) {
                    JSONObject jsonObject = tapdetails.optJSONObject(i);
                    ArrayList<String> alertslist = new ArrayList<>();
                    // optString returns "" for a missing key, so each row holds exactly seven
                    // entries even when the server omits fields. The bill capture screen depends
                    // on this when it reads index 6.
                    alertslist.add(jsonObject.optString("BillsUploadedAmount"));
                    alertslist.add(jsonObject.optString("EstAmount"));
                    alertslist.add(jsonObject.optString("EstID"));
                    alertslist.add(jsonObject.optString("IsSignedCopyUploaded"));
                    alertslist.add(jsonObject.optString("SchoolID"));
                    alertslist.add(jsonObject.optString("SchoolName"));
                    alertslist.add(jsonObject.optString("Status"));
                    smflist.add(alertslist);
                }
            }
            // Rows are stored in Common only when at least one was parsed.
            if (smflist != null && smflist.size() > 0) {
                Common.setSmfsList(smflist);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Alert with a single OK button that only closes the dialog, so the dashboard stays open,
     * unlike the non-200 alert in parseJson.
     */
    public void AlertUser(String msg) {
        Typeface facer = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
        CustomAlert alert = new CustomAlert();
        final Dialog dialog = alert.showAlertDialog(this, facer, msg);
        ImageView ok = (ImageView) dialog.findViewById(R.id.yes);
        ImageView no = (ImageView) dialog.findViewById(R.id.no);
        no.setVisibility(View.GONE);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Checks only for an active network that is connected or still connecting. It doesn't check
     * that the server can be reached, so a tap can pass this check and the screen it opens can
     * still fail to load.
     */
    public boolean isConnectedToInternet() {
        ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivity.getActiveNetworkInfo();
        return (activeNetwork != null && activeNetwork.isConnectedOrConnecting());
    }


    /**
     * Back opens a fixed screen chosen by SCH phase instead of popping the stack, and this
     * activity is not finished. Phase "NA" leads to SCHPhaseHMDasboard. Any other phase, or null,
     * leads to IxtevoListActivity.
     */
    @Override
    public void onBackPressed() {
        if (Common.getSchPhase() != null && Common.getSchPhase().equals("NA")) {
            Intent intent = new Intent(SMFDashboard.this, SCHPhaseHMDasboard.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(SMFDashboard.this, IxtevoListActivity.class);
            startActivity(intent);
        }
    }
}
