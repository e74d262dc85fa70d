/*
 * Fetches the social-audit bills for one school from the server and lists them, each row opening a
 * detail screen for that bill. onCreate reads the school id and name from the launching intent,
 * then downloadData checks connectivity, builds a JSON POST and queues it through Volley. The
 * reply goes to parseJson, which rebuilds dataList with one ten-field row per bill and attaches
 * DataAdapter. The adapter reads the outer dataList directly by position, so it is only attached
 * once dataList holds at least one row. Failures at each stage end in a CustomAlert with one
 * visible button.
 */
package com.tcs.stms.socialAudit;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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

import app.support.ContextHelper;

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

public class BillsListActivity extends AppCompatActivity {
    private ImageView backBtn;
    public ListView listView;
    private ProgressDialog progressDialog;
    public DataAdapter dataAdapter;
    private String schoolId, schoolName;
    /**
     * Each row holds ten strings in a fixed order: bill number, bill type, date, amount, material
     * name, description, invoice id, PK invoice id, shop name and type; getView and the row click
     * read them by these indexes 0 to 9.
     */
    private ArrayList<ArrayList<String>> dataList;
    private ArrayList<ArrayList<String>> spinnerList;
    private ConnectivityManager connectivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bills_list);
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.statusbar));
        // Must run before downloadData, which reads schoolId and whose callbacks use
        // progressDialog and listView set up here.
        initialisingViews();
        downloadData();
    }

    private void initialisingViews() {

        listView = (ListView) findViewById(R.id.listView);
        backBtn = (ImageView) findViewById(R.id.backImg);

        schoolName = getIntent().getStringExtra("SchoolName");
        // If the extra is absent schoolId is null, and the later jsonObject.put of UDISE_Code then
        // leaves that key out, because org.json removes a key when it is put with a null value.
        schoolId = getIntent().getStringExtra("SchoolID");


        progressDialog = new ProgressDialog(BillsListActivity.this);
        progressDialog.setMessage("Please wait....");
        // Non-cancelable, so the user cannot clear it while the request is outstanding; it is only
        // dismissed by the response, error or JSON-failure paths in downloadData.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Has three outcomes: offline shows a "No internet connection" alert whose only button closes
     * the screen; a JSONException while building the body shows server_exception; otherwise a POST
     * is queued and its reply goes to parseJson, or its failure to a server_error alert.
     */
    private void downloadData() {
        if (isConnectingToInternet()) {
            String url = ApiHelper.buildUrl(new StringBuilder(), "ValidateFEDetails");
            JSONObject jsonObject = ApiHelper.createRequestObject(progressDialog);
            try {
                jsonObject.put("User_Name", Common.getUserName());
                jsonObject.put("Version", Common.getVersion());
                jsonObject.put("SCH_Phase", Common.getPhase());
                jsonObject.put("UDISE_Code", schoolId);
                jsonObject.put("Module", "SA BILLS");
                // Serialised once here and captured as final, so getBody sends exactly these five
                // fields however many times Volley retries.
                final String mRequestBody = jsonObject.toString();
                ContextHelper.prepare(this);
                // Initialize a new StringRequest
                Request<String> request = new StringRequest(
                        Request.Method.POST, url,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                // Dismissed before parsing, so the progress dialog is already gone
                                // when parseJson shows any alert of its own.
                                progressDialog.dismiss();
                                parseJson(response);
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Covers timeouts, network failures and error status codes alike; the
                        // alert's only button dismisses it and leaves the screen open with an
                        // empty list.
                        progressDialog.dismiss();
                        final Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                        CustomAlert alert1 = new CustomAlert();
                        final Dialog dialog = alert1.showAlertDialog(BillsListActivity.this, tf, getResources().getString(R.string.server_error));
                        ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
                        ImageView no = (ImageView) dialog.findViewById(R.id.no);
                        no.setVisibility(View.GONE);
                        yes.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });
                    }
                }
                ) {
                    @Override
                    public byte[] getBody() throws AuthFailureError {
                        try {
                            // On an encoding failure null is returned, and Volley then sends the
                            // request without a body.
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
                        // Matches the Content-Type header above, so the body type Volley reports
                        // agrees with the header.
                        return "application/json; charset=utf-8";
                    }
                };

                // Timeout 20000 ms with one retry; Volley grows the timeout by timeout times the
                // multiplier, so the retry waits 20000 + 20000 = 40000 ms, about 60 s in all
                // before the error listener runs.
                request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
                // The queue comes from a shared singleton, so the request outlives this screen
                // unless it is cancelled.
                RequestSingleton.getInstance(BillsListActivity.this).addToRequestQueue(request);
            } catch (JSONException e) {
                e.printStackTrace();
                progressDialog.dismiss();
                final Typeface tf = Typeface.createFromAsset(this.getAssets(), "fonts/times.ttf");
                CustomAlert alert1 = new CustomAlert();
                final Dialog dialog = alert1.showAlertDialog(this, tf, this.getResources().getString(R.string.server_exception));
                ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
                ImageView no = (ImageView) dialog.findViewById(R.id.no);
                no.setVisibility(View.GONE);
                yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();

                    }
                });
            }
        } else {
            final Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
            CustomAlert alert1 = new CustomAlert();
            final Dialog dialog = alert1.showAlertDialog(BillsListActivity.this, tf, "No internet connection");
            ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
            ImageView no = (ImageView) dialog.findViewById(R.id.no);
            // Only the "no" button is shown here, and it closes the screen rather than just the
            // dialog.
            yes.setVisibility(View.GONE);

            no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }
    }

    /**
     * Rebuilds dataList from the server reply. A reply with an empty JSON object shows nothing. A
     * success reply without "SABillsDetails" throws, and the exception is logged and shown as an
     * alert.
     */
    private void parseJson(String result) {
        // Passed as the resource argument of DataAdapter; getView inflates bill_list_item itself,
        // so this value does not select a layout.
        int selectedValue = 0;
        try {
            // New lists on each call, so a second reply replaces the earlier rows instead of
            // appending to them.
            dataList = new ArrayList<>();
            spinnerList = new ArrayList<>();

            JSONObject resultObject = new JSONObject(result);
            if (resultObject.length() > 0) {
                String status = resultObject.optString("Status");
                // Lower-cased substring match, so "Success" and "SUCCESS: done" both pass; any
                // other status text is shown as the alert message.
                if (status.toLowerCase().contains("success")) {
                    JSONArray billsDetailsArray = resultObject.getJSONArray("SABillsDetails");

                    for (int i = 0; i < billsDetailsArray.length(); i++) {
                        JSONObject material = billsDetailsArray.getJSONObject(i);
                        ArrayList<String> row = new ArrayList<>();
                        // optString yields "" for a missing key, so every row still has exactly
                        // ten entries and the index reads in the adapter stay in range.
                        row.add(material.optString("BillNumber"));
                        row.add(material.optString("BillType"));

                        row.add(material.optString("BillDate"));
                        row.add(material.optString("BillAmount"));
                        row.add(material.optString("MaterialName"));
                        row.add(material.optString("Description"));
                        row.add(material.optString("InvoiceID"));
                        row.add(material.optString("PKInvoiceID"));
                        row.add(material.optString("ShopName"));
                        row.add(material.optString("Type"));
                        dataList.add(row);

                    }

                    dataAdapter = new DataAdapter(BillsListActivity.this, selectedValue);
                    // An empty bills array gives no list and a "No data available" alert whose
                    // only button closes the screen.
                    if (dataList.size() > 0) {
                        listView.setAdapter(dataAdapter);
                    } else {
                        final Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                        CustomAlert alert1 = new CustomAlert();
                        final Dialog dialog = alert1.showAlertDialog(BillsListActivity.this, tf, "No data available");
                        ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
                        ImageView no = (ImageView) dialog.findViewById(R.id.no);
                        yes.setVisibility(View.GONE);

                        no.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                finish();
                            }
                        });
                    }
                } else {
                    final Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    CustomAlert alert1 = new CustomAlert();

                    // The status string itself is the message; if the reply has no "Status" key,
                    // optString returns "" and the alert has no text.
                    final Dialog dialog = alert1.showAlertDialog(BillsListActivity.this, tf, status);
                    ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
                    ImageView no = (ImageView) dialog.findViewById(R.id.no);
                    yes.setVisibility(View.GONE);
                    no.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            // This screen is not finished here, so it stays beneath the school
                            // list in the back stack.
                            Intent intent = new Intent(BillsListActivity.this, AuditSchoolListActivity.class);
                            startActivity(intent);
                        }
                    });
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
            final Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
            CustomAlert alert1 = new CustomAlert();
            final Dialog dialog = alert1.showAlertDialog(BillsListActivity.this, tf, getResources().getString(R.string.server_exception));
            ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
            ImageView no = (ImageView) dialog.findViewById(R.id.no);
            no.setVisibility(View.GONE);
            yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Never adds items to ArrayAdapter's own store; getCount and getView read the outer dataList,
     * so whatever dataList holds when the list draws is what is shown.
     */
    public class DataAdapter extends ArrayAdapter<ArrayList<ArrayList<String>>> {

        public LayoutInflater layoutInflater;
        private ViewHolder holder;

        public DataAdapter(Context context, int resource) {
            super(context, resource);
            layoutInflater = LayoutInflater.from(BillsListActivity.this);
        }

        @Override
        public int getCount() {
            // Taken from dataList, so the row count follows the latest parse rather than anything
            // held by the adapter.
            return dataList.size();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new view is inflated on every call and convertView is not reused, so each row is
            // built from scratch; the tag set below is not read back in this code.
            convertView = layoutInflater.inflate(R.layout.bill_list_item, null);
            holder = new ViewHolder();


            holder.billNumber = (TextView) convertView.findViewById(R.id.billNumber);
            holder.billType = (TextView) convertView.findViewById(R.id.billType);
            holder.billDate = (TextView) convertView.findViewById(R.id.billDate);
            holder.billAmount = (TextView) convertView.findViewById(R.id.billAmount);


            convertView.setTag(holder);

            holder.billNumber.setText(dataList.get(position).get(0));
            holder.billType.setText(dataList.get(position).get(1));
            holder.billDate.setText(dataList.get(position).get(2));
            holder.billAmount.setText(dataList.get(position).get(3));

            // position is captured as final, so each row's click sends that row's ten fields from
            // dataList as extras along with the school id and name.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getApplicationContext(), BillDetailsActivity.class);
                    // If BillDetailsActivity is already in the task, the activities above it are
                    // closed and that instance is brought forward.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("SchoolID", schoolId);
                    intent.putExtra("SchoolName", schoolName);
                    intent.putExtra("BillNumber", dataList.get(position).get(0));
                    intent.putExtra("BillType", dataList.get(position).get(1));
                    intent.putExtra("BillDate", dataList.get(position).get(2));
                    intent.putExtra("BillAmount", dataList.get(position).get(3));
                    intent.putExtra("MaterialName", dataList.get(position).get(4));
                    intent.putExtra("Description", dataList.get(position).get(5));
                    intent.putExtra("InvoiceId", dataList.get(position).get(6));
                    intent.putExtra("PKInvoiceId", dataList.get(position).get(7));
                    intent.putExtra("ShopName", dataList.get(position).get(8));
                    intent.putExtra("Type", dataList.get(position).get(9));
                    startActivity(intent);
                }
            });

            return convertView;
        }

        public class ViewHolder {
            /**
             * getView fills only billNumber, billType, billDate and billAmount.
             */
            public TextView schoolName, materialName, billNumber, billType, billDate, billAmount;
        }
    }
    public boolean isConnectingToInternet() {
        connectivity = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivity.getActiveNetworkInfo();
        // Also true while a connection is still being set up, so a request can start and then fail
        // through the error listener.
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }

    /**
     * Does not call super, so back never just pops this screen; it starts AuditDashboard with the
     * school extras, and CLEAR_TOP closes everything above an AuditDashboard already in the task,
     * this screen included.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(getApplicationContext(), AuditDashboard.class);
        intent.putExtra("SchoolID", schoolId);
        intent.putExtra("SchoolName", schoolName);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

}
