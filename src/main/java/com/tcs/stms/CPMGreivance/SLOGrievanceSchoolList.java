/*
 * Fetches the schools that have supplier CPM grievances for the selected district and mandal and
 * lists them in a vertical RecyclerView. onCreate builds a non-cancellable progress dialog and
 * reads the Flag extra, then hitService posts a JSON body of user, version, phase, district and
 * mandal from Common, with Module and SubModule chosen by flag. The Volley response listener
 * dismisses the dialog and passes the reply to parseJson, which adds a name and ID pair per school
 * to supplierSchoolList and binds a new SupplierSchoolAdapter along with flag. Errors show a
 * one-button CustomAlert, and a non-200 reply closes the screen after OK.
 */
package com.tcs.stms.CPMGreivance;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.tcs.stms.Adapters.SupplierSchoolAdapter;
import com.tcs.stms.R;
import com.tcs.stms.helper.Common;
import com.tcs.stms.helper.CustomAlert;
import com.tcs.stms.helper.RequestSingleton;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import app.util.ApiHelper;
import app.support.ContextHelper;

public class SLOGrievanceSchoolList extends AppCompatActivity {
    private RecyclerView supplierSchoolRV;
    private ImageView backImg;
    public SupplierSchoolAdapter supplierSchoolAdapter;
    /**
     * One inner list per school holding the name at index 0 and the ID at index 1; the shown code
     * only appends and never clears.
     */
    public ArrayList<ArrayList<String>> supplierSchoolList;
    public ProgressDialog progressDialog;
    public String flag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slo_grievance_school_list);
        supplierSchoolList = new ArrayList<>();
        supplierSchoolRV = (RecyclerView) findViewById(R.id.supplierSchoolRecyclerView);
        backImg = (ImageView) findViewById(R.id.backImg);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait....");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        // The Flag extra is read as is, so the launching intent must supply it: hitService calls
        // equalsIgnoreCase on flag directly.
        flag = getIntent().getStringExtra("Flag");
        hitService();
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void getSuppplierSchoolList() {

        try {
            String JsonResp = getResources().getString(R.string.SupplierSchoolList);
            JSONObject jsonObject = new JSONObject(JsonResp);
            JSONObject srnObject;
            if (jsonObject.length() > 0) {
                String Status = jsonObject.optString("Status");

                String Response_Code = jsonObject.optString("Response_Code");

                if (Response_Code.equalsIgnoreCase("200")) {
                    JSONArray jsonArray = jsonObject.optJSONArray("SUPPLIER_Schools");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        srnObject = jsonArray.optJSONObject(i);

                        ArrayList<String> list = new ArrayList<>();
                        list.add(srnObject.optString("SchoolName"));
                        list.add(srnObject.optString("SchoolId"));
                        supplierSchoolList.add(list);
                    }
                    supplierSchoolAdapter = new SupplierSchoolAdapter(this, supplierSchoolList, flag);
                    supplierSchoolRV.setLayoutManager(new LinearLayoutManager(SLOGrievanceSchoolList.this, 1, false));
                    supplierSchoolRV.setAdapter(supplierSchoolAdapter);

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds and queues the POST request and returns immediately; the list is filled later by
     * parseJson on the response, or an alert appears on failure.
     */
    private void hitService() {
        String Url = ApiHelper.buildUrl(new StringBuilder(), "ValidateFEDetails");
        final JSONObject jsonObject = ApiHelper.createJsonObject(progressDialog);
        try {
            {
                jsonObject.put("User_Name", Common.getUserName());
                jsonObject.put("Version", Common.getVersion());
                jsonObject.put("SCH_Phase", Common.getPhase());
                jsonObject.put("DistrictID", Common.getSLODistrictID());
                jsonObject.put("MandalID", Common.getSLOMandalID());
                // Unlike the material list, no SCHOOL_ID is sent, since this request covers a
                // whole mandal.
                jsonObject.put("Module", "SUPPLIER CPM GRIEVANCE SCHOOLS");
                // "N" in any case gives SubModule NEW; any other value gives REJECT.
                if (flag.equalsIgnoreCase("N"))
                    jsonObject.put("SubModule", "NEW");
                else
                    jsonObject.put("SubModule", "REJECT");

                jsonObject.put("Flag", "" + flag);

                // Captured by getBody so every retry sends an identical body.
                final String mRequestBody = jsonObject.toString();


                ContextHelper.prepare(SLOGrievanceSchoolList.this);
                Request<String> stringRequest = new StringRequest(Request.Method.POST, Url, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The dialog is dismissed with no isFinishing check before parsing.
                        progressDialog.dismiss();
                        parseJson(response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Covers timeouts and HTTP or network errors; the list stays empty and OK
                        // only closes the alert.
                        progressDialog.dismiss();
                        Typeface type = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                        final CustomAlert alert = new CustomAlert();
                        final Dialog dialog = alert.showAlertDialog(SLOGrievanceSchoolList.this, type, getResources().getString(R.string.server_error));
                        ImageView dialogButton = (ImageView) dialog.findViewById(R.id.yes);
                        ImageView no = (ImageView) dialog.findViewById(R.id.no);
                        no.setVisibility(View.GONE);
                        dialogButton.setOnClickListener(new View.OnClickListener() {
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
                            // Encodes the body as UTF-8, matching the charset given in getHeaders
                            // and getBodyContentType.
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
                // The first attempt times out after 20000 ms; with one retry and multiplier 1 the
                // retry's timeout grows to 40000 ms.
                stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000,
                        1, 1f));
                RequestSingleton.getInstance(this).addToRequestQueue(stringRequest);
            }

        } catch (JSONException e) {
            // Building the body failed, so nothing was queued; the user sees the server_exception
            // alert.
            e.printStackTrace();
            progressDialog.dismiss();
            Typeface type = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
            final CustomAlert alert = new CustomAlert();
            final Dialog dialog = alert.showAlertDialog(this, type, getResources().getString(R.string.server_exception));
            ImageView dialogButton = (ImageView) dialog.findViewById(R.id.yes);
            ImageView no = (ImageView) dialog.findViewById(R.id.no);
            no.setVisibility(View.GONE);
            dialogButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
        }

    }

    /**
     * On Response_Code 200 it turns the school array into rows and rebinds the list; otherwise it
     * shows Status and finishes after OK; an empty object does neither.
     */
    private void parseJson(String jsonResp) {
        try {

            JSONObject jsonObject = new JSONObject(jsonResp);
            if (jsonObject.length() > 0) {
                String Status = jsonObject.optString("Status");
                String Response_Code = jsonObject.optString("Response_Code");
                JSONArray jsonArray;
                JSONObject srnObject;
                // A string comparison, so a missing code ("" from optString) falls to the alert
                // branch.
                if (Response_Code.equalsIgnoreCase("200")) {
                    jsonArray = jsonObject.optJSONArray("GET_SUPPLIERCPMGRIEVANCE_SCHOOLS");

                    // A missing array leaves jsonArray null and the loop skipped, which binds an
                    // adapter with no rows.
                    for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                        srnObject = jsonArray.optJSONObject(i);
                        ArrayList<String> list = new ArrayList<>();
                        // Row order is name then ID; missing keys are stored as "".
                        list.add(srnObject.optString("SCHOOL_NAME"));
                        list.add(srnObject.optString("SCHOOL_ID"));
                        supplierSchoolList.add(list);
                    }
                    // A new adapter is built on each success and receives flag alongside the rows.
                    supplierSchoolAdapter = new SupplierSchoolAdapter(SLOGrievanceSchoolList.this, supplierSchoolList, flag);
                    supplierSchoolRV.setLayoutManager(new LinearLayoutManager(SLOGrievanceSchoolList.this, 1, false));
                    supplierSchoolRV.setAdapter(supplierSchoolAdapter);

                } else {
                    Typeface type = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    final CustomAlert alert = new CustomAlert();
                    // The alert shows the server's Status text.
                    final Dialog dialog = alert.showAlertDialog(SLOGrievanceSchoolList.this, type, Status);
                    ImageView dialogButton = (ImageView) dialog.findViewById(R.id.yes);
                    ImageView no = (ImageView) dialog.findViewById(R.id.no);
                    no.setVisibility(View.GONE);
                    dialogButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            // After the alert is acknowledged the activity closes, returning to
                            // the previous screen.
                            finish();
                        }
                    });
                }
            }


        } catch (JSONException e) {
            // Unparseable text is only logged; no alert is shown and the list stays as it was.
            e.printStackTrace();
        }
    }
}
