/*
 * Fetches the raised indents for the signed-in user when the screen opens and lists the depots
 * they belong to. onCreate builds the progress dialog and calls getDepots, which posts to
 * ValidateFEDetails; parseJson turns the reply into DepotList rows for DepotsAdapter. Failures and
 * empty results go through AlertUser, whose close flag decides whether dismissing the alert also
 * leaves for SandSupplierDashboard.
 */
package com.tcs.stms.SandSupplier;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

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
import com.tcs.stms.Adapters.DepotsAdapter;
import com.tcs.stms.Beans.DepotList;
import com.tcs.stms.R;
import com.tcs.stms.helper.Common;
import com.tcs.stms.helper.CustomAlert;
import com.tcs.stms.helper.RequestSingleton;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Depots that hold raised indents ("GET_RAISED_INDENT_SSP" without a depot), each once. A depot
 * leads to SSPMandalsActivity.
 */
public class SSPDepotsActivity extends AppCompatActivity {

    private RecyclerView depotsRV;
    private ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sspdepots);
        depotsRV = findViewById(R.id.depots_list);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait....");
        progressDialog.setCancelable(false);
        getDepots();
    }

    private void getDepots() {
        String url = ApiHelper.buildUrl(new StringBuilder(), "ValidateFEDetails");
        // Shown before the body is built; the reply, the network error and the JSON error paths
        // below each dismiss it.
        progressDialog.show();
        try {
            JSONObject obj = new JSONObject();
            obj.put("User_Name", Common.getUserName());
            obj.put("Module", "GET_RAISED_INDENT_SSP");
            obj.put("Version", Common.getVersion());
            obj.put("SCH_Phase", Common.getPhase());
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
                    // close is false, so after a network error the user stays on this screen with
                    // an empty list.
                    AlertUser(getResources().getString(R.string.server_error), false);
                }
            }) {
                @Override
                public byte[] getBody() throws AuthFailureError {
                    // Sent as UTF-8 bytes, matching the charset in getBodyContentType.
                    return mRequestBody.getBytes(StandardCharsets.UTF_8);
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };
            // 20000 ms initial timeout and one retry, so a request can make up to two attempts
            // before onErrorResponse runs.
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
            // Only "200" reads the list; any other code shows the server's Status and goes back to
            // the dashboard once it is dismissed.
            if (object.optString("Response_Code").equalsIgnoreCase("200")) {
                ArrayList<DepotList> depots = new ArrayList<>();
                HashSet<String> depotIds = new HashSet<>();
                JSONArray array = object.optJSONArray("GetRaised_Indent_SSp");
                // A missing "GetRaised_Indent_SSp" array makes the loop run zero times, which
                // leads to "No data available".
                for (int i = 0; array != null && i < array.length(); i++) {
                    JSONObject row = array.optJSONObject(i);
                    // HashSet.add returns false for an id already seen, so the first row of each
                    // DepotID supplies its name. For example, rows with ids 7, 9, 7 give two
                    // depots, 7 and 9.
                    if (depotIds.add(row.optString("DepotID"))) {
                        depots.add(new DepotList(row.optString("DepotID"), row.optString("DepotName")));
                    }
                }
                if (depots.size() > 0) {
                    depotsRV.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
                    depotsRV.setAdapter(new DepotsAdapter(this, depots));
                } else {
                    AlertUser("No data available", true);
                }
            } else {
                AlertUser(object.optString("Status"), true);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // close is false here, as on a network error, so the screen stays open.
            AlertUser(getResources().getString(R.string.server_exception), false);
        }
    }

    /**
     * One-button alert; with close set the screen goes back to the dashboard.
     */
    public void AlertUser(String message, final boolean close) {
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
        final Dialog dialog = new CustomAlert().showAlertDialog(SSPDepotsActivity.this, typeface, message);
        ImageView yes = dialog.findViewById(R.id.yes);
        ImageView no = dialog.findViewById(R.id.no);
        // Only the no button remains, and it carries both the dismiss and the optional return.
        yes.setVisibility(View.GONE);
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (close) {
                    onBackPressed();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Also runs for the back key. The method does not call finish; with
        // FLAG_ACTIVITY_CLEAR_TOP, a SandSupplierDashboard already in the task closes the
        // activities above it, this one included.
        Intent intent = new Intent(this, SandSupplierDashboard.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
