/*
 * Fetches the works of every school in one mandal, caches them and then lists the schools.
 * onCreate wires the views and immediately calls getSchoolsData, which POSTs a JSON body under a
 * blocking progress dialog. parseJson turns SchoolDetails into 13-column work rows plus a
 * de-duplicated school list, and OtherDetails into 7-column rows. It writes both sets through
 * MasterDB before it shows the list. A tap's position indexes straight into schools, the list
 * handed to the adapter.
 */
package com.tcs.stms.nedu;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.tcs.stms.Adapters.NeduListAdapter;
import com.tcs.stms.DB.MasterDB;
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

/**
 * Schools of the mandal picked in PhysicalStagesDistrictsActivity (extras DistrictId, District,
 * MandalId, Mandal). The school works are fetched with PHYSICAL_STAGES_SCHOOL_DETAILS and stored
 * for PhysicalStagesProjectsActivity, which a tapped school opens.
 */
public class PhysicalStagesSchoolsActivity extends AppCompatActivity {
    private TextView header, header1;
    private ListView listView;
    private ImageView schoolListBack;
    private ProgressDialog Asyncdialog;
    private MasterDB masterDb;
    /**
     * Per-work rows from SchoolDetails: 0 SchoolID, 1 SchoolName, 2 VillageName, 3 ProjectName, 4
     * WorkCategory, 5 WorkCode, 6 WorkTypeName, 7 SubTypeCode, 8 SubTypeName, 9 CaptureType, then
     * the user's name, role and phase.
     */
    private ArrayList<ArrayList<String>> schoolsList = new ArrayList<>();
    /**
     * Rows from OtherDetails: 0 SchoolID, 1 WorkTypeName, 2 SubTypeName, 3 DType, 4 Value1, 5 Col,
     * 6 CaptureType.
     */
    private ArrayList<ArrayList<String>> workTypeList = new ArrayList<>();
    /**
     * One [SchoolID, SchoolName, VillageName] row per distinct school, in first-seen order; the
     * list shows these rows and a tap indexes into them.
     */
    private ArrayList<ArrayList<String>> schools = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_physical_stages_schools);
        header = findViewById(R.id.header);
        header1 = findViewById(R.id.header1);
        listView = findViewById(R.id.listView);
        schoolListBack = findViewById(R.id.schoolListBack);
        masterDb = new MasterDB(this);
        header.setText("List of Schools");
        header1.setText(getIntent().getStringExtra("Mandal"));
        Asyncdialog = new ProgressDialog(this);
        // Not cancellable, so the screen stays blocked until the request succeeds or fails.
        Asyncdialog.setCancelable(false);
        Asyncdialog.setCanceledOnTouchOutside(false);

        schoolListBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(PhysicalStagesSchoolsActivity.this, PhysicalStagesProjectsActivity.class);
                // Passes the tapped school's three values plus the district and mandal names and
                // codes from the previous screen; DistrictId and MandalId are passed on as
                // DistrictCode and MandalCode.
                intent.putExtra("SchoolId", schools.get(i).get(0));
                intent.putExtra("SchoolName", schools.get(i).get(1));
                intent.putExtra("Village", schools.get(i).get(2));
                intent.putExtra("District", getIntent().getStringExtra("District"));
                intent.putExtra("Mandal", getIntent().getStringExtra("Mandal"));
                intent.putExtra("DistrictCode", getIntent().getStringExtra("DistrictId"));
                intent.putExtra("MandalCode", getIntent().getStringExtra("MandalId"));
                startActivity(intent);
            }
        });
        getSchoolsData();
    }

    public void getSchoolsData() {
        final String url = Common.getFEurl() + "ValidateFEDetails";
        Asyncdialog.setMessage("Please wait..");
        Asyncdialog.show();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("User_Name", Common.getUserName());
            jsonObject.put("Version", Common.getVersion());
            jsonObject.put("SCH_Phase", Common.getPhase());
            jsonObject.put("Module", "PHYSICAL_STAGES_SCHOOL_DETAILS");
            // If an extra is missing, its key is left out of the body, because org.json's put with
            // a null value removes the key.
            jsonObject.put("DistrictID", getIntent().getStringExtra("DistrictId"));
            jsonObject.put("MandalID", getIntent().getStringExtra("MandalId"));
            final String mRequestBody = jsonObject.toString();
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // The dialog closes before parsing, so no alert from parseJson is
                            // hidden behind it.
                            Asyncdialog.dismiss();
                            parseJson(response);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Asyncdialog.dismiss();
                            AlertUser(getResources().getString(R.string.server_error));
                        }
                    }) {
                @Override
                public byte[] getBody() throws AuthFailureError {
                    try {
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
            // 20 s timeout and one retry; with Volley's default backoff multiplier of 1, the retry
            // waits 40 s.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RequestSingleton.getInstance(this).addToRequestQueue(stringRequest);
        } catch (JSONException e) {
            e.printStackTrace();
            Asyncdialog.dismiss();
            AlertUser(getResources().getString(R.string.server_exception));
        }
    }

    /**
     * "SUCCESS": the SchoolDetails and OtherDetails rows are stored as PhysicalStagesCaptureScreen
     * stores them, and each school is listed once. Any other status is shown.
     */
    private void parseJson(String result) {
        try {
            JSONObject obj = new JSONObject(result);
            String status = obj.optString("Status");
            // The match ignores case, so "success" also passes. Any other status, including a
            // missing one (read as an empty string), is shown to the user as it is.
            if (status.equalsIgnoreCase("SUCCESS")) {
                // getJSONArray throws if SchoolDetails or OtherDetails is absent; that lands in
                // the catch and shows server_exception even though Status was SUCCESS.
                JSONArray schoolsJArray = obj.getJSONArray("SchoolDetails");
                for (int i = 0; i < schoolsJArray.length(); i++) {
                    JSONObject jsonObject = schoolsJArray.getJSONObject(i);
                    ArrayList<String> sampleList = new ArrayList<>();
                    sampleList.add(jsonObject.optString("SchoolID"));
                    sampleList.add(jsonObject.optString("SchoolName"));
                    sampleList.add(jsonObject.optString("VillageName"));
                    sampleList.add(jsonObject.optString("ProjectName"));
                    sampleList.add(jsonObject.optString("WorkCategory"));
                    sampleList.add(jsonObject.optString("WorkCode"));
                    sampleList.add(jsonObject.optString("WorkTypeName"));
                    sampleList.add(jsonObject.optString("SubTypeCode"));
                    sampleList.add(jsonObject.optString("SubTypeName"));
                    sampleList.add(jsonObject.optString("CaptureType"));
                    // The logged-in user's name, role and phase are appended, so every stored work
                    // row carries them.
                    sampleList.add(Common.getUserName());
                    sampleList.add(Common.getRole());
                    sampleList.add(Common.getPhase());
                    schoolsList.add(sampleList);

                    ArrayList<String> school = new ArrayList<>();
                    school.add(jsonObject.optString("SchoolID"));
                    school.add(jsonObject.optString("SchoolName"));
                    school.add(jsonObject.optString("VillageName"));
                    // ArrayList.equals compares element by element, so a school already seen with
                    // the same three values is skipped. For example, three works of one school
                    // give three schoolsList rows but one schools row. A school whose name or
                    // village differs between rows is listed again.
                    if (!schools.contains(school)) {
                        schools.add(school);
                    }
                }
                JSONArray sampleJArray = obj.getJSONArray("OtherDetails");
                for (int i = 0; i < sampleJArray.length(); i++) {
                    JSONObject jsonObject = sampleJArray.getJSONObject(i);
                    ArrayList<String> sampleList = new ArrayList<>();
                    sampleList.add(jsonObject.optString("SchoolID"));
                    sampleList.add(jsonObject.optString("WorkTypeName"));
                    sampleList.add(jsonObject.optString("SubTypeName"));
                    sampleList.add(jsonObject.optString("DType"));
                    sampleList.add(jsonObject.optString("Value1"));
                    sampleList.add(jsonObject.optString("Col"));
                    sampleList.add(jsonObject.optString("CaptureType"));
                    workTypeList.add(sampleList);
                }
                // Both inserts run before the check, so both tables are written even when no
                // school came back.
                boolean isSchoolsInserted = masterDb.insertStagesSchoolDetails(schoolsList);
                boolean isSchoolActivitiesInserted = masterDb.insertRwsWorkType(workTypeList);
                // The list appears only when both inserts report success and at least one school
                // came back. No schools gives "No Data Found" whatever the inserts returned, and a
                // failed insert with schools gives the retry message.
                if (isSchoolsInserted && isSchoolActivitiesInserted && schools.size() > 0) {
                    listView.setAdapter(new NeduListAdapter(this, schools, "school"));
                } else if (schools.size() == 0) {
                    AlertUser("No Data Found");
                } else {
                    AlertUser("Data not inserted properly. Please try again");
                }
            } else {
                AlertUser(status);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            AlertUser(getResources().getString(R.string.server_exception));
        }
    }

    /**
     * Single-button alert: no is hidden and yes only dismisses it, leaving the activity open.
     */
    public void AlertUser(String msg) {
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
        final Dialog dialog = new CustomAlert().showAlertDialog(this, typeface, msg);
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
