/*
 * Receives a sand dispatch as intent string extras: seven display fields plus IndentId and
 * SchoolId. It copies the seven fields into TextViews through the parallel KEYS and VIEWS arrays.
 * Submit sends one JSON POST through Volley via RequestSingleton. parseJson reads Response_Code
 * and Status from the reply, and AlertUser shows the message. The progress dialog is shown before
 * the request and dismissed on every outcome: response, Volley error or JSON failure. Only a 200
 * code makes the alert's button lead back to CRPDashboard; any other outcome leaves the screen
 * open so the user can submit again.
 */
package com.tcs.stms.CRP;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.util.ApiHelper;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.tcs.stms.R;
import com.tcs.stms.helper.Common;
import com.tcs.stms.helper.CustomAlert;
import com.tcs.stms.helper.RequestSingleton;

import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * CRP confirmation of the way bill scanned in SandLoadDispatchActivity: shows the dispatch it
 * passed on and submits it ("SAND DISPATCH SUBMISSION"), then returns to CRPDashboard.
 */
public class QRWaybillListActivity extends AppCompatActivity {

    /**
     * KEYS doubles as the extra names and the JSON field names sent in SandSubmissionDetails, so
     * spellings such as "VechileNo" must match both sides. VIEWS[i] shows KEYS[i], so the two
     * arrays must keep the same length and order.
     */
    private static final String[] KEYS = {"WayBillNo", "DispatchDate", "DispatchQty", "VechileNo", "PersonName", "PersonMobileNumber", "PersonDesignation"};
    private static final int[] VIEWS = {R.id.qrWayBillNo, R.id.qrDispatchDate, R.id.qrDispatchQty, R.id.qrVehicleNo, R.id.qrPersonName, R.id.qrPersonMobile, R.id.qrPersonDesignation};
    private ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_q_r_waybill_list);
        // A missing extra gives null, which leaves that TextView empty.
        for (int i = 0; i < KEYS.length; i++) {
            ((TextView) findViewById(VIEWS[i])).setText(getIntent().getStringExtra(KEYS[i]));
        }
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Submitting data..");
        // Not cancelable, so the user cannot dismiss it while the request is still in flight.
        progressDialog.setCancelable(false);
        Button submit = findViewById(R.id.qrWaybillSubmit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitDispatch();
            }
        });
    }

    private void submitDispatch() {
        // The same endpoint also serves the way bill list; the Module field below tells the two
        // requests apart.
        String url = ApiHelper.buildUrl(new StringBuilder(), "ValidateFEDetails");
        progressDialog.show();
        try {
            JSONObject obj = new JSONObject();
            obj.put("User_Name", Common.getUserName());
            obj.put("Version", Common.getVersion());
            obj.put("SCH_Phase", Common.getPhase());
            obj.put("Module", "SAND DISPATCH SUBMISSION");
            obj.put("Role", Common.getRole());
            JSONObject object = new JSONObject();
            // org.json drops a key whose value is null, so a missing IndentId or SchoolId extra is
            // left out of the body rather than sent as null.
            object.put("IndentId", getIntent().getStringExtra("IndentId"));
            object.put("SchoolId", getIntent().getStringExtra("SchoolId"));
            for (String key : KEYS) {
                object.put(key, getIntent().getStringExtra(key));
            }
            // SandSubmissionDetails is always an array holding exactly this one dispatch.
            obj.put("SandSubmissionDetails", new JSONArray().put(object));
            // The body is serialized once and kept final, so the anonymous getBody override can
            // capture it.
            final String mRequestBody = obj.toString();
            StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // Volley delivers this callback on the main thread, so dismissing the dialog
                    // and showing alerts here is allowed.
                    progressDialog.dismiss();
                    parseJson(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialog.dismiss();
                    // Any Volley failure, such as a timeout, an error status or no connection,
                    // shows server_error and keeps the screen.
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
            // The request starts with a 20000 ms timeout and allows one retry. With multiplier 1.0
            // the retry's timeout becomes 20000 + 20000 × 1.0 = 40000 ms.
            request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
            RequestSingleton.getInstance(this).addToRequestQueue(request);
        } catch (JSONException e) {
            e.printStackTrace();
            // Dismissing here keeps the progress dialog from staying up when the body cannot be
            // built.
            progressDialog.dismiss();
            AlertUser(getResources().getString(R.string.server_exception), false);
        }
    }

    /**
     * optString yields "" for a missing field, so a reply without Response_Code counts as a
     * failure. A numeric 200 is turned into "200" and succeeds. Example:
     * {"Response_Code":"200","Status":"Saved"} shows "Saved", and OK returns to the dashboard.
     */
    private void parseJson(String response) {
        try {
            JSONObject object = new JSONObject(response);
            AlertUser(object.optString("Status"), object.optString("Response_Code").equalsIgnoreCase("200"));
        } catch (JSONException e) {
            e.printStackTrace();
            AlertUser(getResources().getString(R.string.server_exception), false);
        }
    }

    /**
     * One-button alert; after a stored dispatch it leads back to CRPDashboard.
     */
    public void AlertUser(String message, final boolean success) {
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
        final Dialog dialog = new CustomAlert().showAlertDialog(QRWaybillListActivity.this, typeface, message);
        ImageView yes = dialog.findViewById(R.id.yes);
        ImageView no = dialog.findViewById(R.id.no);
        // Only the yes image stays visible; it always dismisses and navigates only on success.
        no.setVisibility(View.GONE);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (success) {
                    Intent intent = new Intent(QRWaybillListActivity.this, CRPDashboard.class);
                    // CLEAR_TOP brings back the CRPDashboard already in the task, if there is one,
                    // and clears this screen and the scan screens above it.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }
        });
    }
}
