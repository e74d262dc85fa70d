/*
 * Shows the CPM home screen, chosen by role. When Common.getRole() is "HM" (any case), the HM
 * layout is shown and downloadData posts a "CPM Details" request with Volley. parseJson turns each
 * CPMDetails entry into a nine-string row in dataList, and DataAdapter lists those rows. Any other
 * role, including a null one, gets the three FE tiles, and no request is made. Each FE tile calls
 * openSchoolList with its own flow key. DataAdapter reads the activity's dataList field directly,
 * so the adapter must be rebuilt whenever parseJson replaces that list.
 */
package com.tcs.stms.CPM;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
 * CPM home of the HM and the FE (HomeFragment). An HM sees the CPM invoices to receive (Module "CPM
 * Details", rows as in RejectCategoryList), each opening CpmCaptureDetails, and a tile for the
 * rejected ones (RejectCategoryList). An FE sees one tile per flow of FECpmSchoolListActivity.
 */
public class CPMDashboard extends AppCompatActivity {
    public ListView listView;
    public DataAdapter dataAdapter;
    private ImageView backBtn;
    private TextView header;
    private LinearLayout hmLayout, feLayout, rejectedHM, regularFE, rejectFE, resubmissionFE;
    private ProgressDialog progressDialog;
    /**
     * Each row holds nine strings in the order parseJson adds them: 0 SchoolID, 1 SchoolName, 2
     * CategoryID, 3 CategoryName, 4 IndentID, 5 IndentQty, 6 InvoiceID, 7 InvoiceDate, 8
     * InvoiceQty. DataAdapter's row text and its click extras both read these positions, so
     * reordering the adds breaks both.
     */
    private ArrayList<ArrayList<String>> dataList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cpm_dashboard);
        listView = findViewById(R.id.cpmInvoiceList);
        backBtn = findViewById(R.id.backImg);
        header = findViewById(R.id.header_text);
        hmLayout = findViewById(R.id.cpmHMLayout);
        feLayout = findViewById(R.id.cpmFELayout);
        rejectedHM = findViewById(R.id.cpmRejectedHM);
        regularFE = findViewById(R.id.cpmRegularFE);
        rejectFE = findViewById(R.id.cpmRejectFE);
        resubmissionFE = findViewById(R.id.cpmResubmissionFE);
        header.setText("CPM");
        // The dialog cannot be cancelled by the user while a request is in flight. The response
        // listener, the error listener and the JSONException path each dismiss it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait....");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        rejectedHM.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(CPMDashboard.this, RejectCategoryList.class));
            }
        });
        regularFE.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openSchoolList("regularFlow");
            }
        });
        rejectFE.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openSchoolList("rejectFlow");
            }
        });
        resubmissionFE.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openSchoolList("resubmissionFlow");
            }
        });

        // Only an exact case-insensitive "HM" loads the invoice list. A null or any other role
        // falls through to the FE tiles without a network call.
        if (Common.getRole() != null && Common.getRole().equalsIgnoreCase("HM")) {
            hmLayout.setVisibility(View.VISIBLE);
            feLayout.setVisibility(View.GONE);
            downloadData();
        } else {
            hmLayout.setVisibility(View.GONE);
            feLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The chosen flow ("regularFlow", "rejectFlow" or "resubmissionFlow") travels to the school
     * list under the lower-case extra key "flow".
     */
    private void openSchoolList(String flow) {
        Intent intent = new Intent(CPMDashboard.this, FECpmSchoolListActivity.class);
        intent.putExtra("flow", flow);
        startActivity(intent);
    }

    private void downloadData() {
        // The body carries the user name, version and phase from Common, plus the fixed Module
        // value that selects the CPM invoice list on the shared ValidateFEDetails endpoint.
        String url = ApiHelper.buildUrl(new StringBuilder(), "ValidateFEDetails");
        final JSONObject wsObj = ApiHelper.createJsonObject(progressDialog);
        try {
            wsObj.put("User_Name", Common.getUserName());
            wsObj.put("Version", Common.getVersion());
            wsObj.put("Module", "CPM Details");
            wsObj.put("SCH_Phase", Common.getPhase());
            // The body is serialised once here and captured as final, so getBody sends exactly
            // this string.
            final String mRequestBody = wsObj.toString();
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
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
                public Map<String, String> getHeaders() throws AuthFailureError {
                    return ApiHelper.headerMap("Content-Type", "application/json; charset=utf-8");
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }

                @Override
                public byte[] getBody() throws AuthFailureError {
                    try {
                        // The bytes are encoded as UTF-8 to match the charset declared in
                        // getBodyContentType and in the header.
                        return mRequestBody == null ? null : mRequestBody.getBytes("utf-8");
                    } catch (UnsupportedEncodingException uee) {
                        VolleyLog.e("Unsupported Encoding while trying to get the bytes of %s using %s", mRequestBody, "utf-8");
                        return null;
                    }
                }
            };
            // Volley waits 20 s and retries once. With a backoff multiplier of 1 the timeout grows
            // by 20000 × 1, so the retry waits 40 s.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1));
            RequestSingleton.getInstance(this).addToRequestQueue(stringRequest);
        } catch (JSONException e) {
            e.printStackTrace();
            progressDialog.dismiss();
            AlertUser(getResources().getString(R.string.server_exception));
        }
    }

    /**
     * "200" lists CPMDetails (the nine fields RejectCategoryList reads); any other code shows
     * Status.
     */
    private void parseJson(String response) {
        try {
            // The list is replaced on every parse, so rows from an earlier response never stay
            // behind.
            dataList = new ArrayList<ArrayList<String>>();
            JSONObject jsonObject = new JSONObject(response);
            // An empty JSON object shows nothing at all: no list and no alert.
            if (jsonObject.length() > 0) {
                String status = jsonObject.optString("Status");
                // Only the string code "200" counts as success. For every other code the server's
                // Status text is shown as the message.
                if (jsonObject.optString("Response_Code").equalsIgnoreCase("200")) {
                    // A missing CPMDetails array throws here, which lands in the catch and shows
                    // server_exception.
                    JSONArray details = jsonObject.getJSONArray("CPMDetails");
                    for (int i = 0; i < details.length(); i++) {
                        JSONObject json = details.getJSONObject(i);
                        ArrayList<String> model = new ArrayList<>();
                        // optString yields "" for an absent field, so every row always has exactly
                        // nine entries and the fixed indexes stay valid.
                        model.add(json.optString("SchoolID"));
                        model.add(json.optString("SchoolName"));
                        model.add(json.optString("CategoryID"));
                        model.add(json.optString("CategoryName"));
                        model.add(json.optString("IndentID"));
                        model.add(json.optString("IndentQty"));
                        model.add(json.optString("InvoiceID"));
                        model.add(json.optString("InvoiceDate"));
                        model.add(json.optString("InvoiceQty"));
                        dataList.add(model);
                    }
                    if (dataList.size() > 0) {
                        // The resource id 0 is never used because getView inflates its own layout.
                        // The ArrayAdapter's own item list stays empty, and getCount supplies the
                        // size from dataList instead.
                        dataAdapter = new DataAdapter(this, 0);
                        listView.setAdapter(dataAdapter);
                    } else {
                        // A "200" response with an empty CPMDetails array leaves the previous
                        // adapter in place and only alerts.
                        AlertUser("No data available");
                    }
                } else {
                    AlertUser(status);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            AlertUser(getResources().getString(R.string.server_exception));
        }
    }

    /**
     * Shows a one-button message: the "yes" image is hidden and "no" only closes the dialog.
     */
    public void AlertUser(String msg) {
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
        final Dialog dialog = new CustomAlert().showAlertDialog(this, typeface, msg);
        ImageView yes = dialog.findViewById(R.id.yes);
        ImageView no = dialog.findViewById(R.id.no);
        yes.setVisibility(View.GONE);
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * The generic type is not used for storage. Items come from the enclosing activity's dataList
     * by position.
     */
    public class DataAdapter extends ArrayAdapter<ArrayList<ArrayList<String>>> {
        public LayoutInflater layoutInflater = LayoutInflater.from(CPMDashboard.this);

        public DataAdapter(Context context, int resource) {
            super(context, resource);
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            // A fresh row is inflated on every call, and the recycled view passed in is ignored.
            view = layoutInflater.inflate(R.layout.cpm_cat_list, null);
            ((TextView) view.findViewById(R.id.tv_catName)).setText(dataList.get(position).get(3));
            ((TextView) view.findViewById(R.id.tv_indentNo)).setText(dataList.get(position).get(4));
            ((TextView) view.findViewById(R.id.tv_invoiceNo)).setText(dataList.get(position).get(6));
            ((TextView) view.findViewById(R.id.tv_invoiceQuant)).setText(dataList.get(position).get(8));
            // position is final so the listener opens the row that was tapped. It reads dataList
            // when tapped, so it sees the list current at that moment.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getApplicationContext(), CpmCaptureDetails.class);
                    // Eight of the nine fields are forwarded. For example, index 6 (InvoiceID)
                    // becomes "InvoiceNumber" and index 4 (IndentID) becomes "IndentNumber".
                    // SchoolName (index 1) is not passed on.
                    intent.putExtra("SchoolId", dataList.get(position).get(0));
                    intent.putExtra("CategoryID", dataList.get(position).get(2));
                    intent.putExtra("CategoryName", dataList.get(position).get(3));
                    intent.putExtra("IndentNumber", dataList.get(position).get(4));
                    intent.putExtra("IndentQuantity", dataList.get(position).get(5));
                    intent.putExtra("InvoiceNumber", dataList.get(position).get(6));
                    intent.putExtra("InvoiceDate", dataList.get(position).get(7));
                    intent.putExtra("InvoiceQuantity", dataList.get(position).get(8));
                    startActivity(intent);
                }
            });
            return view;
        }
    }
}
