/*
 * Fetches and lists the fund transfers waiting to be received by this school. onCreate prepares
 * the progress dialog and calls downloadData, which posts a JSON request; the success callback
 * hands the reply to parseJson, which fills dataList and attaches DataAdapter. The adapter reads
 * dataList for both its count and its rows, so dataList must be filled before the adapter is set
 * on the list. Tapping a row passes that row's annexure number and the school ID to the details
 * screen. Failures at any step end in AlertUser, which can also close the screen.
 */
package com.tcs.stms.EntryOrder;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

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

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the fund transfers sent to this school ("TRANSFER RECEIVING DETAILS" with no annexure
 * number). Tapping a row opens FundReceiveDetailsActivity for that annexure.
 */
public class FundReceiveActivity extends AppCompatActivity {

    public ListView listView;
    private ImageView backBtn;
    /**
     * Each row: 0 Annexure_Number, 1 Amount, 2 Payment_Mode.
     */
    private ArrayList<ArrayList<String>> dataList;
    /**
     * Created in onCreate before downloadData runs; each outcome of the request dismisses it, the
     * JSON failure path included.
     */
    private ProgressDialog progressDialog;
    public DataAdapter dataAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fund_receive);
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.statusbar));
        listView = (ListView) findViewById(R.id.listview);
        backBtn = (ImageView) findViewById(R.id.backImg);
        progressDialog = new ProgressDialog(FundReceiveActivity.this);
        progressDialog.setMessage("Please wait....");
        // The dialog cannot be cancelled by back or an outside tap, so the user waits until a
        // reply arrives or the request times out.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The list is loaded only here, once each time the screen is created.
        downloadData();
    }

    private void downloadData() {
        String url = ApiHelper.buildUrl(new StringBuilder(), "ValidateFEDetails");
        JSONObject jsonObject = ApiHelper.createJsonObject(progressDialog);
        try {
            jsonObject.put("User_Name", Common.getUserName());
            jsonObject.put("Version", Common.getVersion());
            jsonObject.put("SCH_Phase", Common.getPhase());
            jsonObject.put("Module", "TRANSFER RECEIVING DETAILS");
            // Both numbers are sent empty because the list is not narrowed to any one annexure or
            // PO.
            jsonObject.put("Annexure_Number", "");
            jsonObject.put("PO_Number", "");
            // Final so the anonymous request subclass can read it in getBody.
            final String mRequestBody = jsonObject.toString();

            Request<String> stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // Dismissed before parsing, so the dialog is already gone when parseJson shows
                    // any alert.
                    progressDialog.dismiss();
                    parseJson(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialog.dismiss();
                    AlertUser(getResources().getString(R.string.server_error), false);
                }
            }) {
                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }

                @Override
                public byte[] getBody() throws AuthFailureError {
                    try {
                        // Encodes the JSON as UTF-8 to match the charset declared in
                        // getBodyContentType and in the header; every Java runtime supports UTF-8,
                        // so the catch branch is not reached in practice.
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
            };
            // Timeout 20000 ms, one retry, multiplier 1.0. Volley adds timeout × multiplier before
            // retrying, so the retry waits 40000 ms and the error listener runs after about 60 s
            // at worst.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
            RequestSingleton.getInstance(FundReceiveActivity.this).addToRequestQueue(stringRequest);
        } catch (JSONException e) {
            e.printStackTrace();
            progressDialog.dismiss();
            AlertUser(getResources().getString(R.string.server_exception), false);
        }
    }

    /**
     * "200" lists the rows ("No data available" closes the screen when there are none); any other
     * code shows Status and goes back to EntryOrderDashboard.
     */
    private void parseJson(String response) {
        try {
            // Reset on every parse so rows from an earlier reply are not kept.
            dataList = new ArrayList<ArrayList<String>>();
            JSONObject jsonResponse = new JSONObject(response);
            if (jsonResponse.length() > 0) {
                String status = jsonResponse.optString("Status");
                String statusCode = jsonResponse.optString("Response_Code");
                // A missing Response_Code reads as "" and takes the else branch, which shows
                // Status, or "" if that is missing too.
                if (statusCode.equalsIgnoreCase("200")) {
                    // getJSONArray throws if the array key is absent, which lands in the catch and
                    // shows server_exception, while missing fields inside an entry become "". For
                    // example, the entry
                    // {"Annexure_Number":"A1","Amount":"500","Payment_Mode":"Cash"} becomes the
                    // row ["A1","500","Cash"], in the column order DataAdapter reads.
                    JSONArray jsonArray = jsonResponse.getJSONArray("FundTransfer_PO_Receive_School_Payment_Details");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        ArrayList<String> arr = new ArrayList<>();
                        arr.add(object.optString("Annexure_Number"));
                        arr.add(object.optString("Amount"));
                        arr.add(object.optString("Payment_Mode"));
                        dataList.add(arr);
                    }
                    // The adapter is built even when there are no rows, but it is set on the list
                    // only when there is at least one; zero rows gives the closing alert instead.
                    dataAdapter = new DataAdapter(FundReceiveActivity.this, 0);
                    if (dataList.size() > 0) {
                        listView.setAdapter(dataAdapter);
                    } else {
                        AlertUser("No data available", true);
                    }
                } else {
                    // The same single-button dialog as AlertUser is built inline here, because its
                    // button must go back to EntryOrderDashboard instead of just closing.
                    Typeface font = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    final Dialog dialog = new CustomAlert().showAlertDialog(FundReceiveActivity.this, font, status);
                    ImageView yesBtn = (ImageView) dialog.findViewById(R.id.yes);
                    ImageView noBtn = (ImageView) dialog.findViewById(R.id.no);
                    yesBtn.setVisibility(View.GONE);
                    noBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            Intent intent = new Intent(FundReceiveActivity.this, EntryOrderDashboard.class);
                            // With CLEAR_TOP, if EntryOrderDashboard is already in the task, this
                            // screen above it is finished.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                    });
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Also reached when the reply is not valid JSON or the list array is missing.
            AlertUser(getResources().getString(R.string.server_exception), false);
        }
    }

    /**
     * Single-button message; with finishAfter the button also closes this screen.
     */
    public void AlertUser(String msg, final boolean finishAfter) {
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
        final Dialog dialog = new CustomAlert().showAlertDialog(FundReceiveActivity.this, font, msg);
        ImageView yesBtn = (ImageView) dialog.findViewById(R.id.yes);
        ImageView noBtn = (ImageView) dialog.findViewById(R.id.no);
        // Hiding the yes button leaves the no button as the only one, acting as OK.
        yesBtn.setVisibility(View.GONE);
        noBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (finishAfter) {
                    finish();
                }
            }
        });
    }

    /**
     * getCount and getView read dataList directly, as in ReceiveSchoolActivity.
     */
    public class DataAdapter extends ArrayAdapter<ArrayList<ArrayList<String>>> {

        public LayoutInflater layoutInflater;

        public DataAdapter(Context context, int i) {
            // Resource id 0 is never used because getView is overridden. The base adapter's own
            // item list stays empty, which is why getCount must return dataList's size.
            super(context, i);
            layoutInflater = LayoutInflater.from(FundReceiveActivity.this);
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            convertView = layoutInflater.inflate(R.layout.fund_receive_row, null);
            ((TextView) convertView.findViewById(R.id.tv_annxNo)).setText(dataList.get(position).get(0));
            ((TextView) convertView.findViewById(R.id.tv_amt)).setText(dataList.get(position).get(1));
            ((TextView) convertView.findViewById(R.id.tv_payMode)).setText(dataList.get(position).get(2));
            // position is final, so each row's listener opens the annexure of the row it was built
            // for.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Intent i = new Intent(FundReceiveActivity.this, FundReceiveDetailsActivity.class);
                    // Column 0 of the tapped row supplies the annexure number, and the school ID
                    // comes from Common, not from the reply.
                    i.putExtra("AnnexureNumber", dataList.get(position).get(0));
                    i.putExtra("SchoolId", Common.getSchoolID());
                    startActivity(i);
                }
            });
            return convertView;
        }
    }
}
