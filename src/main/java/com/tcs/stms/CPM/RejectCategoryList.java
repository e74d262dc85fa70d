/*
 * Fetches CPM detail records with Module "CPM Details NEW" from the ValidateFEDetails service and
 * lists one row per record, showing category name, indent id, invoice id and invoice quantity.
 * onCreate binds the views and starts the request; the success callback passes the body to
 * parseJson, which flattens each CPMDetails entry into a nine-string list in dataList. The inner
 * DataAdapter reads dataList directly, with nothing stored in a database in between. Tapping a row
 * opens RejectCpmCaptureDetails with every field of that record except the school name.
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
import app.support.ContextHelper;

public class RejectCategoryList extends AppCompatActivity {
    public ListView listView;
    public DataAdapter dataAdapter;
    private ImageView backBtn;
    private String catId;
    private String schoolId;
    private TextView header;
    private ProgressDialog progressDialog;
    /**
     * Rows from the latest response, each a nine-string list: SchoolID, SchoolName, CategoryID,
     * CategoryName, IndentID, IndentQty, InvoiceID, InvoiceDate, InvoiceQty; absent fields are
     * empty strings.
     */
    private ArrayList<ArrayList<String>> dataList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_list);

        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.statusbar));
        // Views and progressDialog must be set up before downloadData, which uses the dialog and
        // dismisses it in its callbacks.
        initialisingViews();
        downloadData();
    }

    private void initialisingViews() {
        listView = (ListView) findViewById(R.id.listview_cat);
        backBtn = (ImageView) findViewById(R.id.backImg);
        header = (TextView) findViewById(R.id.header_text);
        header.setText("List of Categories");
        progressDialog = new ProgressDialog(RejectCategoryList.this);
        progressDialog.setMessage("Please wait....");
        // The user cannot cancel the dialog; only the response callbacks or the JSON catch below
        // dismiss it.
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
                // Unlike FECpmSchoolListActivity, the Module is fixed here and does not depend on
                // any flow extra.
                wsObj.put("Module", "CPM Details NEW");
                wsObj.put("SCH_Phase", Common.getPhase());
                // Serialised once and captured by getBody; later edits to wsObj would not reach
                // the server.
                final String mRequestBody = wsObj.toString();
                ContextHelper.prepare(this);
                StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        parseJson(response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Runs after the retry below is used up; the alert's yes button only
                        // closes it, leaving the list empty.
                        progressDialog.dismiss();
                        final Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                        Dialog dialog = new CustomAlert().showAlertDialog(RejectCategoryList.this, tf, getResources().getString(R.string.server_error));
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
                            // The body is sent as UTF-8 bytes to match the charset in the header
                            // and content type.
                            return mRequestBody == null ? null : mRequestBody.getBytes("utf-8");
                        } catch (UnsupportedEncodingException uee) {
                            VolleyLog.e("Unsupported Encoding while trying to get the bytes of %s using %s", mRequestBody, "utf-8");
                            return null;
                        }
                    }
                };
                // 20000 ms timeout, one retry, multiplier 1, so the retry may wait up to 20000 +
                // 20000 × 1 = 40000 ms.
                stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1));
                RequestSingleton.getInstance(this).

                        addToRequestQueue(stringRequest);


            } catch (JSONException e2) {
                // If the body cannot be built, no request is queued, so the dialog is dismissed
                // here.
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
            // A fresh list on each parse; the adapter reads this field, so rows from an earlier
            // response are dropped.
            dataList = new ArrayList<ArrayList<String>>();
            JSONObject jsonObject = new JSONObject(response);
            String status;
            // An empty JSON object falls through every branch, so neither a list nor an alert
            // appears.
            if (jsonObject.length() > 0) {
                status = jsonObject.optString("Status");
                String code = jsonObject.optString("Response_Code");
                // "200" lists rows; "201" sends the user to CPMDashboard; any other code only
                // shows the Status text.
                if (code.equalsIgnoreCase("200")) {
                    // A "200" response without a CPMDetails array throws. The catch below logs it
                    // and shows an alert.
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
                        // Index order matters: getView shows elements 3, 4, 6 and 8, and the row
                        // click sends every element but 1.
                        dataList.add(model);
                    }
                    dataAdapter = new DataAdapter(this, 0);
                    if (dataList.size() > 0) {
                        // Attached only when there are rows; an empty CPMDetails array shows an
                        // alert whose button closes this screen.
                        listView.setAdapter(dataAdapter);
                    } else {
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
                    // The Status text is shown, and the button starts CPMDashboard with no flags,
                    // on top of this screen, before dismissing.
                    final Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    Dialog dialog = new CustomAlert().showAlertDialog(this, tf, status);
                    ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
                    ImageView no = (ImageView) dialog.findViewById(R.id.no);
                    yes.setVisibility(View.GONE);
                    no.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(RejectCategoryList.this,CPMDashboard.class);
                            startActivity(intent);
                            dialog.dismiss();
                        }
                    });
                } else {
                    // Other codes leave this screen open with no list; the button only closes the
                    // alert.
                    final Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    Dialog dialog = new CustomAlert().showAlertDialog(this, tf, status);
                    ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
                    ImageView no = (ImageView) dialog.findViewById(R.id.no);
                    yes.setVisibility(View.GONE);
                    no.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                }

            }
        } catch (JSONException e) {
            // Catches a body that is not JSON or a "200" body lacking a CPMDetails array of
            // objects.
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
     * Built with no items and resource 0; getCount and getView are overridden so all rows come
     * from dataList.
     */
    public class DataAdapter extends ArrayAdapter<ArrayList<ArrayList<String>>> {
        public LayoutInflater layoutInflater = LayoutInflater.from(RejectCategoryList.this);
        private ViewHolder holder;

        public DataAdapter(Context context, int resource) {
            super(context, resource);
        }


        @Override
        public int getCount() {
            // The row count follows dataList, which parseJson refills on each response.
            return dataList.size();
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            // A fresh row and holder are inflated on every call, so the holder field points only
            // at the last row built.
            view = layoutInflater.inflate(R.layout.cpm_cat_list, null);
            holder = new ViewHolder();
            holder.catName = (TextView) view.findViewById(R.id.tv_catName);
            holder.indentNumber = (TextView) view.findViewById(R.id.tv_indentNo);
            holder.invoiceNumber = (TextView) view.findViewById(R.id.tv_invoiceNo);
            holder.invoiceQuantity = (TextView) view.findViewById(R.id.tv_invoiceQuant);


            view.setTag(holder);
            // Shows CategoryName (3), IndentID (4), InvoiceID (6) and InvoiceQty (8) from the
            // nine-field row.
            holder.catName.setText(dataList.get(position).get(3));
            holder.indentNumber.setText(dataList.get(position).get(4));
            holder.invoiceNumber.setText(dataList.get(position).get(6));
            holder.invoiceQuantity.setText(dataList.get(position).get(8));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getApplicationContext(), RejectCpmCaptureDetails.class);
                    // CLEAR_TOP returns to an existing RejectCpmCaptureDetails instance in the
                    // task, removing the screens above it.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // Extras are named by their dataList index: for example "IndentQuantity"
                    // carries element 5 and "InvoiceDate" element 7.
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

        /**
         * Holds the four TextViews filled for one row; it is attached to the row view as its tag.
         */
        public class ViewHolder {
            public TextView catName;
            public TextView indentNumber;
            public TextView invoiceNumber;
            public TextView invoiceQuantity;
        }


    }

}
