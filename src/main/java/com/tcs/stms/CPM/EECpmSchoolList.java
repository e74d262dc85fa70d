/*
 * Downloads CPM EE records from the server, saves them in MasterDB and lists the schools they
 * cover. onCreate calls downloadData, which posts the user, version, module and phase as JSON
 * through Volley, and the response listener hands the body to parseJson. parseJson turns each
 * "CPMDetails" entry into a nine-column row and saves the rows. It then reads the school list back
 * from MasterDB for DataAdapter. Tapping a school opens EECpmInvoiceList with its id. Failures end
 * in an alert that either just closes itself or leads to IxtevoListActivity.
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.tcs.stms.DB.MasterDB;
import com.tcs.stms.R;
import com.tcs.stms.helper.Common;
import com.tcs.stms.helper.CustomAlert;
import com.tcs.stms.helper.RequestSingleton;
import com.tcs.stms.ixtevo.IxtevoListActivity;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import app.util.ApiHelper;
import app.support.ContextHelper;

public class EECpmSchoolList extends AppCompatActivity {
    private ImageView backBtn;
    private TextView header;
    private MasterDB masterDB;
    /**
     * Holds the rows parsed from the latest response until they are saved. parseJson replaces it
     * with a new list on each call, and only insertCpmEEDetails reads it.
     */
    private ArrayList<ArrayList<String>> dataList;
    /**
     * Created in parseJson and filled from MasterDB only after a successful save. The adapter is
     * attached only after that, and it reads column 0 as the school id and column 1 as the name.
     */
    private ArrayList<ArrayList<String>> schoolList;

    public ListView listView;
    public DataAdapter dataAdapter;
    private ProgressDialog progressDialog;

    private void initialisingViews() {
        listView = (ListView) findViewById(R.id.listview_cat);
        backBtn = (ImageView) findViewById(R.id.backImg);
        header = (TextView) findViewById(R.id.header_text);
        header.setText("List of Schools");

        masterDB = new MasterDB(this);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait....");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_list);

        // Change status bar color
		Window window = this.getWindow();

		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.setStatusBarColor(getResources().getColor(R.color.statusbar));

        initialisingViews();
        // downloadData only queues the request and returns, so onCreate ends with an empty list
        // that is filled later when the response arrives.
        downloadData();
    }

    private void downloadData() {
        // The body is a flat JSON object of four strings, with Module fixed to "CPM EE Details"
        // for this screen.
        String url = ApiHelper.buildUrl(new StringBuilder(), "ValidateFEDetails");
        JSONObject jsonRequest = ApiHelper.createJsonObject(progressDialog);
        try {
            jsonRequest.put("User_Name", Common.getUserName());
            jsonRequest.put("Version", Common.getVersion());
            jsonRequest.put("Module", "CPM EE Details");
            jsonRequest.put("SCH_Phase", Common.getPhase());
            // Held as a final string so the anonymous request's getBody can read it after this
            // method has returned.
            final String mRequestBody = jsonRequest.toString();

            ContextHelper.prepare(this);

            StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // Volley calls its listeners on the main thread, so parseJson can touch views
                    // and open dialogs directly. The progress dialog is dismissed first, so it is
                    // gone whichever branch parseJson takes.
                    progressDialog.dismiss();
                    parseJson(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialog.dismiss();
                    final Typeface tfTimes = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");

                    // Showing Alert Message
                    final Dialog dialog = new CustomAlert().showAlertDialog(EECpmSchoolList.this, tfTimes, getResources().getString(R.string.server_error));
                    final ImageView yesBtn = (ImageView) dialog.findViewById(R.id.yes);
                    final ImageView noBtn = (ImageView) dialog.findViewById(R.id.no);

                    // A network or HTTP error only shows the server_error alert, whose single
                    // button closes it. The list then stays empty, and no further request is made
                    // from here.
                    noBtn.setVisibility(View.GONE);

                    yesBtn.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View arg0) {
                            dialog.dismiss();
                        }
                    });
                }
            }) {
                @Override
                public byte[] getBody() throws AuthFailureError {
                    try {
                        // The body is encoded as UTF-8 to match the charset in getBodyContentType.
                        // If that encoding were unavailable, the error is logged and null is
                        // returned, so the request goes out without a body.
                        return mRequestBody == null ? null : mRequestBody.getBytes("utf-8");
                    } catch (UnsupportedEncodingException uee) {
                        com.android.volley.VolleyLog.e("Unsupported Encoding while trying to get the bytes of %s using %s", mRequestBody, "utf-8");
                        return null;
                    }
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // ApiHelper.headerMap gets the same JSON content type that getBodyContentType
                    // reports.
                    return ApiHelper.headerMap("Content-Type", "application/json; charset=utf-8");
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };

            // Volley's defaults are one retry and a backoff multiplier of 1. The first try
            // therefore waits 20 s, and the retry waits 20 + 20 × 1 = 40 s before the error
            // listener runs.
            int socketTimeout = 20000;// 20 seconds
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            stringRequest.setRetryPolicy(policy);

            // Adding the request to the Volley queue
            RequestSingleton.getInstance(this).addToRequestQueue(stringRequest);
        } catch (JSONException e) {
            // Only the put calls above can throw here, so the request is never queued. The alert's
            // single button just closes it, and the screen stays empty.
            e.printStackTrace();
            progressDialog.dismiss();
            final Typeface tfTimes = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
            // Showing Alert Message
            final Dialog dialog = new CustomAlert().showAlertDialog(EECpmSchoolList.this, tfTimes, getResources().getString(R.string.server_exception));
            final ImageView yesBtn = (ImageView) dialog.findViewById(R.id.yes);
            final ImageView noBtn = (ImageView) dialog.findViewById(R.id.no);
            noBtn.setVisibility(View.GONE);

            yesBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Handles "Response_Code" values as follows. "200" saves and lists rows. "201" shows Status
     * and opens IxtevoListActivity without CLEAR_TOP. Any other code shows Status and opens it
     * with CLEAR_TOP. An empty JSON object does nothing, so the screen stays blank with no alert.
     * A JSONException is logged and an error alert is shown.
     */
    private void parseJson(String response) {
        try {
            // Both lists are replaced at the start, so a parse never mixes in rows from an earlier
            // one.
            dataList = new ArrayList<>();
            schoolList = new ArrayList<>();
            JSONObject jObject = new JSONObject(response);
            if (jObject.length() > 0) {
                String status = jObject.optString("Status");
                // optString returns an empty string for a missing key. A body such as
                // {"Status":"x"} with no code therefore fails both checks and takes the last
                // branch.
                String respCode = jObject.optString("Response_Code");
                if (respCode.equalsIgnoreCase("200")) {
                    // getJSONArray throws if "CPMDetails" is missing or not an array. The catch
                    // below then logs it and shows an error alert.
                    JSONArray mJsonArray = jObject.getJSONArray("CPMDetails");
                    // Each entry becomes one nine-field row, and a missing field is stored as an
                    // empty string rather than failing. An entry that is not an object makes
                    // getJSONObject throw into the catch below.
                    for (int i = 0; i < mJsonArray.length(); i++) {
                        JSONObject innerObject = mJsonArray.getJSONObject(i);
                        ArrayList<String> items = new ArrayList<>();
                        items.add(innerObject.optString("SchoolID")); // 0
                        items.add(innerObject.optString("SchoolName")); // 1
                        items.add(innerObject.optString("CategoryID")); // 2
                        items.add(innerObject.optString("CategoryName")); // 3
                        items.add(innerObject.optString("IndentID")); // 4
                        items.add(innerObject.optString("IndentQty")); // 5
                        items.add(innerObject.optString("InvoiceID")); // 6
                        items.add(innerObject.optString("InvoiceDate")); // 7
                        items.add(innerObject.optString("InvoiceQty")); // 8
                        dataList.add(items);
                    }

                    // The adapter is created before schoolList is refilled. That works because
                    // getCount and getView read the schoolList field at call time.
                    dataAdapter = new DataAdapter(this, 0);

                    if (dataList.size() > 0) {
                        // Rows are saved before anything is shown, and the schools come from the
                        // database rather than from dataList. Only a result equal to "Success",
                        // ignoring case, goes on; any other result leaves the list unset and shows
                        // no alert.
                        String msgFECpm = masterDB.insertCpmEEDetails(dataList);
                        if (msgFECpm.equalsIgnoreCase("Success")) {
                            schoolList = masterDB.getCpmEESchoolDetails();
                            if (schoolList.size() > 0) {
                                listView.setAdapter(dataAdapter);
                            } else {
                                Typeface tfTimes = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                                // Showing Alert Message
                                final Dialog dialog = new CustomAlert().
                                        showAlertDialog(this, tfTimes, "No Data Available");
                                final ImageView yesBtn = (ImageView) dialog.findViewById(R.id.yes);
                                final ImageView noBtn = (ImageView) dialog.findViewById(R.id.no);
                                yesBtn.setVisibility(View.GONE);

                                // Stored data that yields no schools sends the user back to
                                // IxtevoListActivity, clearing the screens above it.
                                noBtn.setOnClickListener(new View.OnClickListener() {
                                    public void onClick(View arg0) {
                                        dialog.dismiss();
                                        Intent i = new Intent(EECpmSchoolList.this, IxtevoListActivity.class);
                                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(i);
                                    }
                                });
                            }
                        }
                    } else {
                        Typeface tfTimes = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                        // Showing Alert Message
                        final Dialog dialog = new CustomAlert().showAlertDialog(this, tfTimes, "No data available");
                        final ImageView yesBtn = (ImageView) dialog.findViewById(R.id.yes);
                        final ImageView noBtn = (ImageView) dialog.findViewById(R.id.no);

                        yesBtn.setVisibility(View.GONE);

                        noBtn.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View arg0) {
                                // An empty "CPMDetails" array closes this screen, unlike the "201"
                                // and error paths, which open IxtevoListActivity.
                                dialog.dismiss();
                                finish();
                            }
                        });
                    }
                } else if (respCode.equalsIgnoreCase("201")) {
                    // Here IxtevoListActivity is started before the dialog is dismissed, and this
                    // screen is not finished.
                    final Typeface tfTimes = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    // Showing Alert Message
                    final Dialog dialog = new CustomAlert().showAlertDialog(this, tfTimes, status);
                    final ImageView yesBtn = (ImageView) dialog.findViewById(R.id.yes);
                    final ImageView noBtn = (ImageView) dialog.findViewById(R.id.no);

                    yesBtn.setVisibility(View.GONE);

                    noBtn.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View arg0) {
                            Intent i = new Intent(EECpmSchoolList.this, IxtevoListActivity.class);
                            startActivity(i);
                            dialog.dismiss();
                        }
                    });
                } else {
                    // Any code other than 200 or 201, including an empty one, lands here. The
                    // alert shows Status as sent, which is an empty message when Status is
                    // missing.
                    final Typeface tfTimes = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    // Showing Alert Message
                    final Dialog dialog = new CustomAlert().showAlertDialog(this, tfTimes, status);
                    final ImageView yesBtn = (ImageView) dialog.findViewById(R.id.yes);
                    final ImageView noBtn = (ImageView) dialog.findViewById(R.id.no);
                    yesBtn.setVisibility(View.GONE);

                    noBtn.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View arg0) {
                            dialog.dismiss();
                            Intent i = new Intent(EECpmSchoolList.this, IxtevoListActivity.class);
                            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);
                        }
                    });
                }
            }
        } catch (JSONException e) {
            // Reached when the body is not a JSON object, when "CPMDetails" is missing or not an
            // array, or when an entry is not an object. The progress dialog was already dismissed
            // by the caller, so only the alert appears.
            e.printStackTrace();
            final Typeface tfTimes = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
            // Showing Alert Message
            final Dialog dialog = new CustomAlert().showAlertDialog(EECpmSchoolList.this, tfTimes, getResources().getString(R.string.server_exception));
            final ImageView yesBtn = (ImageView) dialog.findViewById(R.id.yes);
            final ImageView noBtn = (ImageView) dialog.findViewById(R.id.no);
            noBtn.setVisibility(View.GONE);

            yesBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Works over the activity's schoolList field. ArrayAdapter gets no items, so getCount is
     * overridden, and resource id 0 is never used because getView inflates fto_list itself.
     */
    public class DataAdapter extends ArrayAdapter<ArrayList<ArrayList<String>>> {

        public LayoutInflater layoutInflater;
        private ViewHolder holder;

        public DataAdapter(Context context, int textViewResourceId) {
            super(context, textViewResourceId);
            layoutInflater = LayoutInflater.from(EECpmSchoolList.this);
        }

        @Override
        public int getCount() {
            return schoolList.size();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            convertView = layoutInflater.inflate(R.layout.fto_list, null);
            holder = new ViewHolder();
            holder.label = (TextView) convertView.findViewById(R.id.fto_tv);

            convertView.setTag(holder);

            // Only column 1, the school name, is shown, so each row needs at least two entries.
            holder.label.setText(schoolList.get(position).get(1));

            convertView.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    // EECpmInvoiceList uses "SchoolId" from column 0 to load that school's
                    // invoices from MasterDB. CLEAR_TOP closes any activities above an existing
                    // EECpmInvoiceList in the task instead of adding another.
                    Intent i = new Intent(getApplicationContext(), EECpmInvoiceList.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.putExtra("SchoolId", schoolList.get(position).get(0));
                    i.putExtra("SchoolName", schoolList.get(position).get(1));
                    startActivity(i);
                }
            });

            return convertView;
        }

        ///////////////////////// Holder for the Child Item Contents //////////////////////////

        public class ViewHolder {
            public TextView label;
        }
    }
}
