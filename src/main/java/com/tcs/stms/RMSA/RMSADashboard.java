/*
 * Fetches the mandals for the user name held in Common from the ValidateFEDetails endpoint as soon
 * as the screen is created, and shows them in a vertical RecyclerView. getMandals builds and
 * queues the request, and its Volley success callback hands the raw reply to parseJson. parseJson
 * turns each array entry into a row of mandal id and name for RMSAMandalListAdapter. Network
 * errors, parse errors, non-200 codes and empty arrays all end in the same dismiss-only alert with
 * the list left empty. Back asks for confirmation and then goes to LoginActivity rather than only
 * closing this screen.
 */
package com.tcs.stms.RMSA;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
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
import com.tcs.stms.Adapters.RMSAMandalListAdapter;
import com.tcs.stms.R;
import com.tcs.stms.helper.Common;
import com.tcs.stms.helper.CustomAlert;
import com.tcs.stms.helper.RequestSingleton;
import com.tcs.stms.stms.LoginActivity;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Home screen of the RMSA role: its mandals ("RMSA Mandal details"). A mandal opens
 * RMSASchoolListActivity through RMSAMandalListAdapter.
 */
public class RMSADashboard extends AppCompatActivity {

    private RecyclerView mandalRV;
    private ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rmsa_dashboard);
        ((TextView) findViewById(R.id.userIdTv)).setText(Common.getUserName());
        ((TextView) findViewById(R.id.roleTv)).setText(Common.getRole());
        mandalRV = findViewById(R.id.rmsaMandalRV);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait....");
        progressDialog.setCancelable(false);
        // Called from onCreate, so the mandals are requested again whenever this activity is
        // created.
        getMandals();
    }

    private void getMandals() {
        String url = ApiHelper.buildUrl(new StringBuilder(), "ValidateFEDetails");
        // Shown before the request is queued. The success callback, the error callback and the
        // JSONException path each dismiss it, so it cannot stay up on any of these paths.
        progressDialog.show();
        try {
            JSONObject obj = new JSONObject();
            obj.put("User_Name", Common.getUserName());
            obj.put("Version", Common.getVersion());
            obj.put("SCH_Phase", Common.getPhase());
            obj.put("Module", "RMSA Mandal details");
            final String mRequestBody = obj.toString();
            StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // Dismissed before parsing so that any alert raised by parseJson does not open
                    // underneath the progress dialog.
                    progressDialog.dismiss();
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
            AlertUser(getResources().getString(R.string.server_exception));
        }
    }

    private void parseJson(String response) {
        try {
            JSONObject object = new JSONObject(response);
            // optString gives "" for a missing code, so such a reply goes to the else branch and
            // shows the Status text, which may itself be empty.
            if (object.optString("Response_Code").equalsIgnoreCase("200")) {
                ArrayList<ArrayList<String>> mandals = new ArrayList<>();
                JSONArray array = object.optJSONArray("RMSA_Mandal_details");
                // A missing "RMSA_Mandal_details" array leaves the loop unrun, so the reply ends
                // in the "No data available" alert rather than an exception.
                for (int i = 0; array != null && i < array.length(); i++) {
                    ArrayList<String> row = new ArrayList<>();
                    // Row layout is index 0 id, index 1 name, the order the mandal adapter
                    // receives.
                    row.add(array.optJSONObject(i).optString("MandalID"));
                    row.add(array.optJSONObject(i).optString("MandalName"));
                    mandals.add(row);
                }
                if (mandals.size() > 0) {
                    // The layout manager and adapter are set only when rows exist, so an empty
                    // reply leaves the RecyclerView without either.
                    mandalRV.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
                    mandalRV.setAdapter(new RMSAMandalListAdapter(this, mandals));
                } else {
                    AlertUser("No data available");
                }
            } else {
                AlertUser(object.optString("Status"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            AlertUser(getResources().getString(R.string.server_exception));
        }
    }

    public void AlertUser(String message) {
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
        final Dialog dialog = new CustomAlert().showAlertDialog(RMSADashboard.this, typeface, message);
        ImageView yes = dialog.findViewById(R.id.yes);
        ImageView no = dialog.findViewById(R.id.no);
        // Only "no" is visible and it just dismisses the alert, so after an error the dashboard
        // stays open with no list.
        yes.setVisibility(View.GONE);
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back action, so back never closes the dashboard directly. Instead
        // it shows a yes/no prompt.
        Typeface myTypeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
        final Dialog dialog = new CustomAlert().showAlertDialog(RMSADashboard.this, myTypeface, "Do you want to Logout?");
        ImageView yesImg = (ImageView) dialog.findViewById(R.id.yes);
        ImageView noImg = (ImageView) dialog.findViewById(R.id.no);
        yesImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CLEAR_TOP finishes the activities above LoginActivity when it is already in the
                // task, which removes this dashboard from the back stack.
                Intent intent = new Intent(RMSADashboard.this, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        // "No" only closes the prompt, leaving the dashboard as it was.
        noImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
}
