/*
 * Fetches a list of FTO records from a server and shows each record's number in a list; tapping a
 * row opens FTODetailsScreen with all eight fields of that record. onCreate calls
 * initialisingViews to bind views and build the progress dialog, then calls downloadData, which
 * posts a JSON body through the shared Volley queue. The response goes to parseJson, which
 * rebuilds the shared dataList and attaches DataAdapter, whose row count and row text are read
 * from that same field. initialisingViews must run before downloadData, because downloadData shows
 * the progress dialog created there. Server errors, JSON errors, non-success statuses and empty
 * results each end in a CustomAlert dialog.
 */
package com.tcs.stms.ixtevo;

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
import android.widget.Button;
import android.widget.ImageView;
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
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import app.support.ContextHelper;

public class FTOListActivity extends AppCompatActivity {


    /**
     * Each inner list holds eight strings in fixed order: 0 FTONumber, 1 FTODate, 2 SchoolID, 3
     * Amount, 4 UTRNumber, 5 PaidDate, 6 Status, 7 Reason. DataAdapter relies on these positions.
     * The field stays null until parseJson runs.
     */
    private ArrayList<ArrayList<String>> dataList;
    public  ListView listView;
    public  DataAdapter dataAdapter;
    private Button  submit;
    private String catId;
    private String schoolId;
    private ImageView backBtn;
    /**
     * Non-cancelable. downloadData shows it, and each of its exit paths (success, Volley error,
     * JSONException) dismisses it.
     */
    private ProgressDialog progressDialog;

    /**
     * Sends the user name, version and phase from Common, plus the fixed module "RF AMT", to
     * Common.getUrl() + "ValidateFEDetails". The method returns as soon as the request is queued,
     * and Volley delivers the result to one of the listeners on the main thread.
     */
    private void downloadData()
    {
        final String url = Common.getUrl() + "ValidateFEDetails";
        // The dialog is shown before the JSON is built, so the JSONException catch below also has
        // to dismiss it.
        progressDialog.show();
        final JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("User_Name", Common.getUserName());
            jsonObject.put("Version", Common.getVersion());
            jsonObject.put("SCH_Phase",Common.getPhase());
            jsonObject.put("Module","RF AMT");


            // The body is serialized once and captured by the anonymous request, whose getBody
            // sends these same bytes on each attempt.
            final String mRequestBody = jsonObject.toString();

            ContextHelper.prepare(this);

                StringRequest mPostRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Dismissing first means the spinner is already gone if parseJson shows an
                        // alert or finishes the activity.
                        progressDialog.dismiss();
                            parseJson(response);


                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Timeouts, connection failures and HTTP error statuses all end here. The
                        // user sees server_error with only the OK image, and the list stays empty.
                        progressDialog.dismiss();
                        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                        CustomAlert alert = new CustomAlert();
                        final Dialog dialog = alert.showAlertDialog(FTOListActivity.this,tf, getResources().getString(R.string.server_error));
                        ImageView okBtn = (ImageView) dialog.findViewById(R.id.yes);
                        ImageView cancelBtn = (ImageView) dialog.findViewById(R.id.no);
                        cancelBtn.setVisibility(View.GONE);
                        okBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();

                            }
                        });

                    }
                }) {


                    @Override
                    public byte[] getBody() throws AuthFailureError {
                        try {
                            // Encodes the body as UTF-8. If the encoding is unsupported, null is
                            // returned and the request goes out with no body.
                            return mRequestBody == null ? null : mRequestBody.getBytes("utf-8");
                        } catch (UnsupportedEncodingException uee) {
                            VolleyLog.e("Unsupported Encoding while trying to get the bytes of %s using %s", mRequestBody, "utf-8");
                            return null;
                        }
                    }


                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {

                        Map<String, String> headers = new HashMap<>();
                        // The header and getBodyContentType both declare JSON in UTF-8, so the
                        // server reads the body the same way whichever one it checks.
                        headers.put("Content-Type","application/json; charset=utf-8");
                        return headers;

                    }

                    @Override
                    public String getBodyContentType() {
                        return "application/json; charset=utf-8";
                    }
                };
                // Volley's DefaultRetryPolicy adds timeout × multiplier after each failed try.
                // Here the first try waits 20000 ms and the single retry waits 20000 + 20000 × 1.0
                // = 40000 ms, so the error listener may fire only after about 60 s.
                mPostRequest.setRetryPolicy(new DefaultRetryPolicy(
                        20000,
                        1,
                        1.0f));

                RequestSingleton.getInstance(this).addToRequestQueue(mPostRequest);


        }
        catch (JSONException e)
        {
            e.printStackTrace();
            progressDialog.dismiss();
            Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
            final CustomAlert alert = new CustomAlert();
            final Dialog dialog = alert.showAlertDialog(FTOListActivity.this, tf, getResources().getString(R.string.server_exception));

            ImageView okBtn = (ImageView) dialog.findViewById(R.id.yes);
            ImageView cancelBtn = (ImageView) dialog.findViewById(R.id.no);
            cancelBtn.setVisibility(View.GONE);
            okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                }
            });

        }


    }

    /**
     * Must run before downloadData, which needs progressDialog to exist.
     */
    private void initialisingViews() {
        listView = (ListView)findViewById(R.id.listView);
        submit = (Button)findViewById(R.id.button);
        backBtn = (ImageView)findViewById(R.id.backImg);
        // getStringExtra returns null when the starting intent did not set these keys.
        catId = getIntent().getStringExtra("categoryId");
        schoolId = getIntent().getStringExtra("SchoolId");

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait....");
        // Because the dialog cannot be cancelled by back or by an outside touch, the user waits
        // until a Volley callback dismisses it.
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
     * Chooses the outcome in this order. If Status contains "success" (any case), the rows are
     * parsed. Otherwise, if Response_Code equals "201", an alert offers to go to
     * IxtevoListActivity. Otherwise an alert shows the status text. A response of "{}" passes none
     * of the checks, so no alert appears and the list stays empty.
     */
    private void parseJson(String result)
    {
        try
        {
            String status = "";
            String response_code = "";
            // A new list is created on every call, so getCount counts only rows from this
            // response.
            dataList = new ArrayList<>();
            JSONObject jsonObject = new JSONObject(result);
            if(jsonObject.length()>0)
            {
                status = jsonObject.optString("Status");
                response_code = jsonObject.optString("Response_Code");
                if(status.toLowerCase().contains("success"))
                {
                    // getJSONArray throws if "FTODetails" is absent, which lands in the catch
                    // below and shows an error message.
                    JSONArray jsonArray = jsonObject.getJSONArray("FTODetails");

                    for(int i = 0; i<jsonArray.length();i++)
                    {
                        JSONObject object = jsonArray.getJSONObject(i);
                        ArrayList<String> val  = new ArrayList<String>();

                        // optString returns "" for a missing key, so every row still gets eight
                        // entries and the get(0..7) calls in getView stay in range.
                        val.add(object.optString("FTONumber"));
                        val.add(object.optString("FTODate"));
                        val.add(object.optString("SchoolID"));
                        val.add(object.optString("Amount"));
                        val.add(object.optString("UTRNumber"));
                        val.add(object.optString("PaidDate"));
                        val.add(object.optString("Status"));
                        val.add(object.optString("Reason"));

                        dataList.add(val);



                    }

                    // Resource 0 is never used because getView inflates fto_list itself. The
                    // ArrayAdapter's own item store stays empty, and getCount supplies the row
                    // count from dataList.
                    dataAdapter = new DataAdapter(this, 0);

                    if(dataList.size()>0)
                    {
                        listView.setAdapter(dataAdapter);

                    }

                    else
                    {
                        // A successful response with zero records shows "No data available" with
                        // only the cancel image. Tapping it finishes this activity.
                        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                        final CustomAlert alert = new CustomAlert();
                        final Dialog dialog = alert.showAlertDialog(FTOListActivity.this,tf,"No data available");
                        ImageView okBtn = (ImageView) dialog.findViewById(R.id.yes);
                        ImageView cancelBtn = (ImageView) dialog.findViewById(R.id.no);
                        okBtn.setVisibility(View.GONE);
                        cancelBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();

                            }
                        });
                    }

                }

                else if(response_code.equalsIgnoreCase("201"))
                {
                    // Reached only when Status lacks "success". The alert text is the server's
                    // Status string. The cancel image starts IxtevoListActivity and dismisses the
                    // dialog, and this activity stays on the back stack.
                    Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    final CustomAlert alert = new CustomAlert();
                    final Dialog dialog = alert.showAlertDialog(FTOListActivity.this,tf,status);
                    ImageView okBtn = (ImageView) dialog.findViewById(R.id.yes);
                    ImageView cancelBtn = (ImageView) dialog.findViewById(R.id.no);
                    okBtn.setVisibility(View.GONE);

                    cancelBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent i = new Intent(FTOListActivity.this,IxtevoListActivity.class);
                            startActivity(i);
                            dialog.dismiss();

                        }
                    });
                }
                else
                {
                    // Any other non-success response shows the status text, and tapping the image
                    // only closes the dialog, leaving the empty list on screen.
                    Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    final CustomAlert alert = new CustomAlert();
                    final Dialog dialog = alert.showAlertDialog(FTOListActivity.this,tf,status);
                    ImageView okBtn = (ImageView) dialog.findViewById(R.id.yes);
                    ImageView cancelBtn = (ImageView) dialog.findViewById(R.id.no);
                    okBtn.setVisibility(View.GONE);

                    cancelBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();

                        }
                    });
                }


            }

        }catch (JSONException e)
        {
            // Malformed JSON, a missing FTODetails array and a non-object array element all end
            // here with the server_exception alert.
            e.printStackTrace();
            Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
            final CustomAlert alert = new CustomAlert();
            final Dialog dialog = alert.showAlertDialog(FTOListActivity.this, tf, getResources().getString(R.string.server_exception));
            ImageView okBtn = (ImageView) dialog.findViewById(R.id.yes);
            ImageView cancelBtn = (ImageView) dialog.findViewById(R.id.no);
            cancelBtn.setVisibility(View.GONE);
            okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                }
            });

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ftolist);
        Window window = getWindow();
        // setStatusBarColor only takes effect when FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set, so
        // the flag is added first.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.statusbar));
        initialisingViews();
        downloadData();




    }


    /**
     * Row count and content come from the outer dataList, not from the adapter's declared element
     * type. The adapter is created and attached once, after dataList has been filled, so no
     * notifyDataSetChanged call is made.
     */
    public  class DataAdapter extends ArrayAdapter<ArrayList<ArrayList<String>>>
    {
        public  LayoutInflater layoutInflater;
        /**
         * Overwritten on every getView call, so it only refers to the most recently built row.
         */
        private  ViewHolder holder;
        public DataAdapter(Context activity, int resource)
        {
            super(activity, resource);
            layoutInflater = LayoutInflater.from(FTOListActivity.this);
        }

        @Override
        public int getCount()
        {
            return dataList.size();

        }

        public class ViewHolder
        {
            public  TextView label;


        }

        @Override
        public View getView(final int position, View view, ViewGroup parent)
        {
            // A new row is inflated on every call and the recycled view is ignored. Because the
            // parent is null, layout params on the root of fto_list are not applied.
            view = layoutInflater.inflate(R.layout.fto_list,null);

            holder=new ViewHolder();


            holder.label = (TextView) view.findViewById(R.id.fto_tv);

            view.setTag(holder);


            // Only the FTONumber (index 0) is shown in the list.
            holder.label.setText(dataList.get(position).get(0));

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes all eight fields as extras named after their JSON keys.
                    // FLAG_ACTIVITY_CLEAR_TOP means that if FTODetailsScreen is already in the
                    // task, the activities above it are removed rather than a second copy being
                    // stacked.
                    Intent i = new Intent(getApplicationContext(),FTODetailsScreen.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.putExtra("FTONumber",dataList.get(position).get(0));
                    i.putExtra("FTODate",dataList.get(position).get(1));
                    i.putExtra("SchoolID",dataList.get(position).get(2));
                    i.putExtra("Amount",dataList.get(position).get(3));
                    i.putExtra("UTRNumber",dataList.get(position).get(4));
                    i.putExtra("PaidDate",dataList.get(position).get(5));
                    i.putExtra("Status",dataList.get(position).get(6));
                    i.putExtra("Reason",dataList.get(position).get(7));




                    startActivity(i);

                }
            });


            return view;
        }

    }
}
