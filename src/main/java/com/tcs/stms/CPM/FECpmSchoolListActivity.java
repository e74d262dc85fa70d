/*
 * Fetches CPM detail records for the user name held in Common from the ValidateFEDetails service
 * and lists one row per school. onCreate binds the views and then starts the request; the Volley
 * success callback hands the body to parseJson, which flattens each CPMDetails entry into a
 * nine-string list, passes the batch to MasterDB and Common, then reads school rows back from the
 * database into schoolList. The inner DataAdapter draws only from schoolList, so it is attached
 * only after that read returns rows. The "flow" intent extra picks the Module value sent and is
 * passed on to the invoice screen when a school is tapped.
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

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;

import com.android.volley.AuthFailureError;
import com.android.volley.VolleyError;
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

public class FECpmSchoolListActivity extends AppCompatActivity {
    public ListView listView;
    public DataAdapter dataAdapter;
    private ImageView backBtn;
    private TextView header;
    private ProgressDialog progressDialog;
    private MasterDB masterDB;
    /**
     * Rows from the latest response, each a nine-string list in the order SchoolID, SchoolName,
     * CategoryID, CategoryName, IndentID, IndentQty, InvoiceID, InvoiceDate, InvoiceQty; missing
     * fields become empty strings through optString.
     */
    private ArrayList<ArrayList<String>> dataList;
    /**
     * School rows read back from MasterDB after a successful insert; the adapter takes its count
     * from this list and uses element 0 as the school id and element 1 as the label.
     */
    private ArrayList<ArrayList<String>> schoolList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // RejectCategoryList uses the same layout, so the header text set in initialisingViews is
        // what tells the two screens apart.
        setContentView(R.layout.activity_category_list);

        Window window = getWindow();
        // setStatusBarColor only takes effect while the window draws its own system bar
        // backgrounds, so this flag must be added first.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.statusbar));
        // Views, masterDB and progressDialog must exist before downloadData runs, because the
        // request and its callbacks use all three.
        initialisingViews();
        downloadData();
    }

    private void initialisingViews() {
        listView = (ListView) findViewById(R.id.listview_cat);
        backBtn = (ImageView) findViewById(R.id.backImg);
        header = (TextView) findViewById(R.id.header_text);
        header.setText("List of Schools");
        masterDB = new MasterDB(this);
        progressDialog = new ProgressDialog(FECpmSchoolListActivity.this);
        progressDialog.setMessage("Please wait....");
        // The dialog cannot be dismissed by the user, so it stays up until a response callback or
        // the JSON catch in downloadData dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void downloadData() {
        String url = ApiHelper.buildUrl(new StringBuilder(), "ValidateFEDetails");
        final JSONObject wsObj = ApiHelper.createJsonObject(progressDialog);
        try {
            wsObj.put("User_Name", Common.getUserName());
            wsObj.put("Version", Common.getVersion());
            wsObj.put("SCH_Phase", Common.getPhase());
            // Maps the flow extra, ignoring case, to a Module name: "regularFlow" sends "CPM FE
            // DETAILS", "rejectFlow" "CPM FE DETAILS NEW", "resubmissionFlow" "CPM FE DETAILS
            // REGETTING"; any other value puts no Module key.
            if(getIntent().getStringExtra("flow").equalsIgnoreCase("regularFlow")){
                wsObj.put("Module", "CPM FE DETAILS");
            }else if(getIntent().getStringExtra("flow").equalsIgnoreCase("rejectFlow")){
                wsObj.put("Module", "CPM FE DETAILS NEW");
            }else if(getIntent().getStringExtra("flow").equalsIgnoreCase("resubmissionFlow")){
                wsObj.put("Module", "CPM FE DETAILS REGETTING");
            }
            // The body is serialised once here and captured by getBody, so later changes to wsObj
            // would not be sent.
            final String mRequestBody = wsObj.toString();
            ContextHelper.prepare(this);
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // The dialog is dismissed before parsing so it is gone before any alert
                    // parseJson may show.
                    progressDialog.dismiss();
                    parseJson(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Called once Volley gives up, after the retry below, on timeout, connection
                    // failure or an error status. The alert keeps only its yes button, which just
                    // closes it and leaves this screen open with an empty list.
                    progressDialog.dismiss();
                    final Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    Dialog dialog = new CustomAlert().showAlertDialog(FECpmSchoolListActivity.this, tf, getResources().getString(R.string.server_error));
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
            }) {

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> params = ApiHelper.headerMap("Content-Type", "application/json; charset=utf-8");
                    return params;
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }

                @Override
                public byte[] getBody() throws AuthFailureError {
                    try {
                        // Sends the JSON text as UTF-8 bytes, matching the charset declared in the
                        // header and content type above.
                        return mRequestBody == null ? null : mRequestBody.getBytes("utf-8");
                    } catch (UnsupportedEncodingException uee) {
                        VolleyLog.e("Unsupported Encoding while trying to get the bytes of %s using %s", mRequestBody, "utf-8");
                        return null;
                    }
                }
            };
            // Timeout 20000 ms, one retry, backoff multiplier 1: the retry timeout grows by 20000
            // × 1, so the second attempt waits up to 40000 ms.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1));
            RequestSingleton.getInstance(this).

                    addToRequestQueue(stringRequest);


        } catch (JSONException e2) {
            // Reached if filling the request body throws; nothing is queued, so the progress
            // dialog is dismissed here rather than in a callback.
            e2.printStackTrace();
            progressDialog.dismiss();
            final Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
            Dialog dialog = new CustomAlert().showAlertDialog(this, tf, getResources().getString(R.string.server_exception));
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

    private void parseJson(String response) {
        try {
            // Both lists are replaced on every parse, so the adapter never mixes rows from an
            // earlier response.
            dataList = new ArrayList<ArrayList<String>>();
            schoolList = new ArrayList<ArrayList<String>>();
            JSONObject jsonObject = new JSONObject(response);
            String status;
            // An empty JSON object skips every branch: no list and no alert are shown.
            if (jsonObject.length() > 0) {
                status = jsonObject.optString("Status");
                String code = jsonObject.optString("Response_Code");
                // The response code is a JSON string compared without regard to case; "200" parses
                // rows, "201" and any other code show the server's Status text.
                if (code.equalsIgnoreCase("200")) {
                    // If a "200" response has no CPMDetails array, this throws. Control goes to
                    // the catch at the end, which logs and shows the server exception alert.
                    JSONArray feDetails = jsonObject.getJSONArray("CPMDetails");
                    for (int i = 0; i < feDetails.length(); i++) {
                        JSONObject json = feDetails.getJSONObject(i);
                        ArrayList<String> model = new ArrayList<>();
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
                    // Created before the row count is checked; it is attached to the list only
                    // when schoolList has rows.
                    dataAdapter = new DataAdapter(this, 0);
                    if (dataList.size() > 0) {
                        // Only a "Success" result goes on to store the rows in Common and read
                        // schools back; any other result shows no list and no alert.
                        String result = masterDB.insertCpmFeDetails(dataList);
                        if (result.equalsIgnoreCase("Success")) {
                            Common.setFeSchoolInvoiceList(dataList);
                            schoolList = masterDB.getCpmSchoolDetails();
                            // The response had rows but the database returned no schools, so the
                            // user is sent to IxtevoListActivity.
                            if (schoolList.size() > 0) {
                                listView.setAdapter(dataAdapter);
                            } else {
                                final Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                                Dialog dialog = new CustomAlert().showAlertDialog(this, tf, "No Data Available");
                                ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
                                ImageView no = (ImageView) dialog.findViewById(R.id.no);
                                yes.setVisibility(View.GONE);
                                no.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismiss();
                                        Intent intent = new Intent(FECpmSchoolListActivity.this, IxtevoListActivity.class);
                                        // CLEAR_TOP returns to an existing IxtevoListActivity
                                        // and removes this screen from above it. The "201" branch
                                        // does not set this flag, so it puts a new instance on
                                        // top.
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                    }
                                });

                            }
                        }
                    } else {
                        // An empty CPMDetails array closes this screen once the alert's button is
                        // tapped.
                        final Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                        Dialog dialog = new CustomAlert().showAlertDialog(this, tf, "No data available");
                        ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
                        ImageView no = (ImageView) dialog.findViewById(R.id.no);
                        yes.setVisibility(View.GONE);
                        no.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                                finish();
                            }
                        });
                    }
                } else if (code.equalsIgnoreCase("201")) {
                    // For code "201" the alert shows the server's Status text, and its button
                    // opens IxtevoListActivity before dismissing.
                    final Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    Dialog dialog = new CustomAlert().showAlertDialog(this, tf, status);
                    ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
                    ImageView no = (ImageView) dialog.findViewById(R.id.no);
                    yes.setVisibility(View.GONE);
                    no.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(FECpmSchoolListActivity.this,IxtevoListActivity.class);
                            startActivity(intent);
                            dialog.dismiss();
                        }
                    });
                } else {
                    // Any other code shows the Status text; its button returns to
                    // IxtevoListActivity with CLEAR_TOP, as in the no-schools case above.
                    final Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    Dialog dialog = new CustomAlert().showAlertDialog(this, tf, status);
                    ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
                    ImageView no = (ImageView) dialog.findViewById(R.id.no);
                    yes.setVisibility(View.GONE);
                    no.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            Intent intent = new Intent(FECpmSchoolListActivity.this, IxtevoListActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                    });
                }

            }
        } catch (JSONException e) {
            // Catches a body that is not JSON, or a "200" body whose CPMDetails entries are not
            // objects; the alert only closes and the screen stays.
            e.printStackTrace();
            final Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
            Dialog dialog = new CustomAlert().showAlertDialog(this, tf, getResources().getString(R.string.server_exception));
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
     * The ArrayAdapter is built with no items and resource 0; getCount and getView are overridden
     * so all rows come from schoolList.
     */
    public class DataAdapter extends ArrayAdapter<ArrayList<ArrayList<String>>> {
        public LayoutInflater layoutInflater = LayoutInflater.from(FECpmSchoolListActivity.this);
        private ViewHolder holder;

        public DataAdapter(Context context, int resource) {
            super(context, resource);
        }


        @Override
        public int getCount() {
            // Count follows schoolList, so the list shows exactly as many rows as the database
            // read returned.
            return schoolList.size();
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            // Each call inflates a fresh row and a fresh holder, so the holder field only ever
            // refers to the last row built.
            view = layoutInflater.inflate(R.layout.fto_list, null);
            holder = new ViewHolder();
            holder.label = (TextView) view.findViewById(R.id.fto_tv);

            view.setTag(holder);
            holder.label.setText(schoolList.get(position).get(1));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // position is final and captured, so each row opens the invoice list for its
                    // own school.
                    Intent intent = new Intent(getApplicationContext(), FECpmInvoiceListActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("SchoolId", schoolList.get(position).get(0));
                    intent.putExtra("SchoolName", schoolList.get(position).get(1));
                    // The flow extra is passed on unchanged so the next screen sees the same
                    // regular, reject or resubmission mode.
                    intent.putExtra("flow",getIntent().getStringExtra("flow"));
                    startActivity(intent);
                }
            });
            return view;
        }

        public class ViewHolder {
            public TextView label;

        }


    }

}
