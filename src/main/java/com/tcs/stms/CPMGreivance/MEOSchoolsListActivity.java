/*
 * Lists the grievance schools for the logged-in user. onCreate builds the progress dialog and
 * calls hitService, which posts user name, version and phase from Common with the module "GET MEO
 * GRIEVANCE SCHOOLS" to the ValidateFEDetails service through Volley. parseJson turns the reply
 * into name and id rows in schoolList and attaches a MEOSchoolAdapter. Failures show a
 * single-button alert.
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
import com.tcs.stms.Adapters.MEOSchoolAdapter;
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

public class MEOSchoolsListActivity extends AppCompatActivity {
    private RecyclerView meoSchoolListRV;
    private ProgressDialog progressDialog;
    private MEOSchoolAdapter meoSchoolAdapter;
    private ImageView backImage;
    /**
     * Rows of school name at index 0 and school id at index 1. Both getMEOSchoolsList and
     * parseJson append to this list.
     */
    private ArrayList<ArrayList<String>> schoolList;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meoschools_list);

        meoSchoolListRV = findViewById(R.id.MEOschoolsListRV);
        backImage = findViewById(R.id.backImg);

        schoolList = new ArrayList<>();

        // The dialog is created before hitService because it is passed to
        // ApiHelper.createJsonObject and dismissed in the Volley callbacks.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait....");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        // The request is sent on every onCreate, so a recreated activity fetches the list again
        // into a new, empty schoolList.
        hitService();

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Unlike the materials screen, no school id is sent. The phase is the only school-related
     * field, and it comes from Common.
     */
    private void hitService() {
        /*********************************  Service for MEO Schools list  ************************************/
        final String url = ApiHelper.buildUrl(new StringBuilder(), "ValidateFEDetails");
        final JSONObject jObjFinal = ApiHelper.createJsonObject(progressDialog);

        try {
            jObjFinal.put("User_Name", Common.getUserName());
            jObjFinal.put("Version", Common.getVersion());
            jObjFinal.put("SCH_Phase", Common.getPhase());
            jObjFinal.put("Module", "GET MEO GRIEVANCE SCHOOLS");

            final String mRequestBody = jObjFinal.toString();
            ContextHelper.prepare(this);

            StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    // The progress dialog is dismissed before parsing, so it also closes when
                    // parseJson ends in an alert.
                    progressDialog.dismiss();
                    parseJson(s);
                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    // Network or server failures show server_error. OK only dismisses the alert,
                    // leaving the screen open with whatever rows it already had.
                    progressDialog.dismiss();
                    Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    final Dialog dialog = new CustomAlert().showAlertDialog(MEOSchoolsListActivity.this, typeface, getResources().getString(R.string.server_error));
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
            }) {
                // Sends the body as UTF-8 bytes. An unsupported charset is logged and yields a
                // null body.
                @Override
                public byte[] getBody() throws AuthFailureError {
                    try {
                        return mRequestBody == null ? null : mRequestBody.getBytes("utf-8");
                    } catch (UnsupportedEncodingException uee) {
                        VolleyLog.e("Unsupported Encoding while trying to get the bytes of %s using %s", mRequestBody, "utf-8");
                        return null;
                    }
                }

                // Headers come from ApiHelper.headerMap with a JSON content type, the same value
                // getBodyContentType returns.
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> params = ApiHelper.headerMap("Content-Type", "application/json; charset=utf-8");
                    return params;
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };

            // The first attempt times out after 20 seconds and one retry follows. With a
            // multiplier of 1, Volley gives the retry 40 seconds, so up to about 60 seconds pass
            // before the error listener runs.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1f));
            RequestSingleton.getInstance(this).addToRequestQueue(stringRequest);

        } catch (JSONException e) {

            // This runs only when building the JSON body fails, before anything is queued.
            e.printStackTrace();
            progressDialog.dismiss();
            Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
            final Dialog dialog = new CustomAlert().showAlertDialog(MEOSchoolsListActivity.this, typeface, getResources().getString(R.string.server_exception));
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


    /**
     * Fills schoolList from a bundled resource string rather than from the server, reading
     * SUPPLIER_Schools with the SchoolName and SchoolId keys. The rows use the same layout as
     * parseJson's, so the same adapter type shows them. JSON errors are only logged.
     */
    private void getMEOSchoolsList() {
        String MEOSchoolsList = getResources().getString(R.string.SupplierSchoolList);
        try {
            JSONObject MEOShoolsListObject = new JSONObject(MEOSchoolsList);
            if (MEOShoolsListObject.length()>0){
                String status = MEOShoolsListObject.optString("Status");
                String response_Code = MEOShoolsListObject.optString("Response_Code");
                if (response_Code.equalsIgnoreCase("200")) {
                    JSONArray SchoolslistArray = MEOShoolsListObject.optJSONArray("SUPPLIER_Schools");
                    for (int i = 0; i < SchoolslistArray.length(); i++) {
                        JSONObject schoolObject = SchoolslistArray.optJSONObject(i);
                        ArrayList<String> array = new ArrayList<>();
                        // On an empty row, add(0, …) then add(1, …) place the name first and the
                        // id second, the same as plain appends.
                        array.add(0,schoolObject.optString("SchoolName"));
                        array.add(1,schoolObject.optString("SchoolId"));
                        schoolList.add(array);
                    }
                    meoSchoolAdapter = new MEOSchoolAdapter(MEOSchoolsListActivity.this,schoolList);
                    meoSchoolListRV.setLayoutManager(new LinearLayoutManager(MEOSchoolsListActivity.this, 1, false));
                    meoSchoolListRV.setAdapter(meoSchoolAdapter);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the school-list reply. Rows are appended, since schoolList is not cleared here. Only
     * Response_Code "200" fills the list, an empty object does nothing, and malformed JSON shows an
     * error alert.
     */
    private void parseJson(String s) {

        try {

            JSONObject responseObject = new JSONObject(s);

            if (responseObject.length() > 0) {

                String status = responseObject.optString("Status");
                String response_Code = responseObject.optString("Response_Code");
                if (response_Code.equalsIgnoreCase("200")) {

                    JSONArray MEOSchoolsListArray = responseObject.optJSONArray("GrievanceSchoolsList");
                    for (int i=0;i<MEOSchoolsListArray.length();i++){
                        JSONObject schoolObject = MEOSchoolsListArray.optJSONObject(i);
                        ArrayList<String> array = new ArrayList<>();
                        array.add(0,schoolObject.optString("SCHOOL_NAME"));
                        array.add(1,schoolObject.optString("SCHOOL_ID"));
                        schoolList.add(array);
                    }

                    // Each successful reply builds a new adapter over the whole schoolList,
                    // including any rows appended earlier.
                    meoSchoolAdapter = new MEOSchoolAdapter(MEOSchoolsListActivity.this,schoolList);
                    meoSchoolListRV.setLayoutManager(new LinearLayoutManager(MEOSchoolsListActivity.this, 1, false));
                    meoSchoolListRV.setAdapter(meoSchoolAdapter);
                }else {
                    Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    // Replies with a code other than 200 show the Status text. OK also finishes
                    // the activity.
                    final Dialog dialog = new CustomAlert().showAlertDialog(MEOSchoolsListActivity.this, typeface, status);
                    ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
                    ImageView no = (ImageView) dialog.findViewById(R.id.no);

                    no.setVisibility(View.GONE);

                    yes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            dialog.dismiss();
                            finish();
                        }
                    });
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // On malformed JSON, OK only dismisses the alert, and the activity stays open.
            Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
            final Dialog dialog = new CustomAlert().showAlertDialog(MEOSchoolsListActivity.this, typeface, getResources().getString(R.string.server_exception));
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
