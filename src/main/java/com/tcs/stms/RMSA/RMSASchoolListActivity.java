/*
 * Requests the schools of the mandal held in Common from the ValidateFEDetails endpoint when the
 * screen is created, and lists them in a vertical RecyclerView through RMSASchoolListAdapter. The
 * same reply carries the building statuses. parseJson stores them in Common on every 200 reply,
 * even one with no schools, and RMSACaptureDetails later reads them for its spinner. Alerts for an
 * empty or refused result close the screen on dismissal. Network and parse failures leave it open
 * with no list.
 */
package com.tcs.stms.RMSA;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.ApiHelper;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.tcs.stms.Adapters.RMSASchoolListAdapter;
import com.tcs.stms.R;
import com.tcs.stms.helper.Common;
import com.tcs.stms.helper.CustomAlert;
import com.tcs.stms.helper.RequestSingleton;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Schools of the mandal chosen on RMSADashboard ("RMSA School details", with the building
 * statuses RMSACaptureDetails offers). A school opens RMSACaptureDetails through
 * RMSASchoolListAdapter.
 */
public class RMSASchoolListActivity extends AppCompatActivity {

    private RecyclerView schoolRV;
    private ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rmsa_school_list);
        ((TextView) findViewById(R.id.rmsaMandalTv)).setText(Common.getRmsaMandalName());
        schoolRV = findViewById(R.id.rmsaSchoolRV);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait....");
        progressDialog.setCancelable(false);
        getSchools();
    }

    private void getSchools() {
        String url = ApiHelper.buildUrl(new StringBuilder(), "ValidateFEDetails");
        // Dismissed on every outcome: success, network error, and a failure to build the JSON.
        progressDialog.show();
        try {
            JSONObject obj = new JSONObject();
            obj.put("User_Name", Common.getUserName());
            obj.put("Version", Common.getVersion());
            obj.put("SCH_Phase", Common.getPhase());
            obj.put("Module", "RMSA School details");
            // Read from Common, so the chosen mandal must already be stored there when this screen
            // starts.
            obj.put("MandalID", Common.getRmsaMandalId());
            final String mRequestBody = obj.toString();
            StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    progressDialog.dismiss();
                    parseJson(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialog.dismiss();
                    // Passing false keeps the screen open after a network error. The list stays
                    // empty and no retry is made.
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
            request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
            RequestSingleton.getInstance(this).addToRequestQueue(request);
        } catch (JSONException e) {
            e.printStackTrace();
            progressDialog.dismiss();
            AlertUser(getResources().getString(R.string.server_exception), false);
        }
    }

    private void parseJson(String response) {
        try {
            JSONObject object = new JSONObject(response);
            if (object.optString("Response_Code").equalsIgnoreCase("200")) {
                ArrayList<ArrayList<String>> schools = new ArrayList<>();
                JSONArray array = object.optJSONArray("RMSA_School_details");
                // A missing "RMSA_School_details" array gives an empty schools list and the "No
                // data available" alert.
                for (int i = 0; array != null && i < array.length(); i++) {
                    ArrayList<String> row = new ArrayList<>();
                    // Rows are [SchoolID, SchoolName], the order RMSASchoolListAdapter receives.
                    row.add(array.optJSONObject(i).optString("SchoolID"));
                    row.add(array.optJSONObject(i).optString("SchoolName"));
                    schools.add(row);
                }
                // Each status row: 0 status id, 1 status name.
                ArrayList<ArrayList<String>> statuses = new ArrayList<>();
                JSONArray statusArray = object.optJSONArray("RMSA_Building_Status");
                for (int i = 0; statusArray != null && i < statusArray.length(); i++) {
                    ArrayList<String> row = new ArrayList<>();
                    row.add(statusArray.optJSONObject(i).optString("StatusID"));
                    row.add(statusArray.optJSONObject(i).optString("StatusName"));
                    statuses.add(row);
                }
                // The stored statuses are replaced on each 200 reply. A reply without
                // "RMSA_Building_Status" stores an empty list, so the capture screen's spinner
                // then offers only its prompt.
                Common.setRmsaBuildingStatus(statuses);
                if (schools.size() > 0) {
                    schoolRV.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
                    schoolRV.setAdapter(new RMSASchoolListAdapter(this, schools));
                } else {
                    // Passing true closes the screen after the alert, returning to the previous
                    // screen.
                    AlertUser("No data available", true);
                }
            } else {
                // A non-200 reply shows the server's Status text and also closes the screen.
                AlertUser(object.optString("Status"), true);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A reply that is not valid JSON keeps the screen open, and nothing is stored in
            // Common.
            AlertUser(getResources().getString(R.string.server_exception), false);
        }
    }

    /**
     * One-button alert; with close set the screen is finished.
     */
    public void AlertUser(String message, final boolean close) {
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
        final Dialog dialog = new CustomAlert().showAlertDialog(RMSASchoolListActivity.this, typeface, message);
        ImageView yes = dialog.findViewById(R.id.yes);
        ImageView no = dialog.findViewById(R.id.no);
        // Only "no" is shown. Its handler always dismisses the alert, and it finishes the activity
        // only when close is true.
        yes.setVisibility(View.GONE);
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (close) {
                    finish();
                }
            }
        });
    }
}
