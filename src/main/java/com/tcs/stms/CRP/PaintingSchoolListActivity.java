/*
 * Downloads the painting-progress records for the current user and lists each school by name and
 * id. onCreate binds the list and the progress dialog, then downloadData posts a request to the
 * "ValidateFEDetails" endpoint. parseJson turns the reply into dataList, where each row is seven
 * strings in a fixed order. The inner DataAdapter reads that same field to draw rows and to pass a
 * tapped row's values as extras to PaintingProgressActivity. Back navigation is redirected to
 * EADashboard.
 */
package com.tcs.stms.CRP;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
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
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.tcs.stms.R;
import com.tcs.stms.SMF.EADashboard;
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

public class PaintingSchoolListActivity extends AppCompatActivity {

    public ListView listView;
    public ArrayList<ArrayList<String>> schoolDetails;
    public Dialog dialog;
    public String url;
    public String status;
    public boolean status2 = true;
    public ArrayList<ArrayList<String>> categoryMaster;
    private ConnectivityManager connectivityManager;
    private DataAdapter dataAdapter;
    /**
     * Rows built by parseJson, each a list of seven strings. Indices 0 to 6 hold floor cleaning,
     * labour count, painting, progress date, school id, school name and surface work. DataAdapter
     * reads this field directly rather than holding items of its own.
     */
    private ArrayList<ArrayList<String>> dataList;

    /**
     * Modal, non-cancelable dialog that stays up while the download is in flight.
     */
    private ProgressDialog Asyncdialog = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_painting_school_list);
        Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(this.getResources().getColor(R.color.statusbar));
        initializingviews();
        // The fetch runs on every onCreate, so a recreated activity downloads again.
        downloadData();
    }

    public void initializingviews()
    {
        listView = (ListView)findViewById(R.id.listView);

        Asyncdialog = new ProgressDialog(this);
        Asyncdialog.setMessage("Please wait...");
        Asyncdialog.setCancelable(false);
        Asyncdialog.setCanceledOnTouchOutside(false);

    }

    /**
     * Identifies the request only by user name, version, phase and the module tag; no school id is
     * sent. A reply goes to parseJson, and a network failure shows the server_error string. The
     * dialog is dismissed on each path.
     */
    private void downloadData() {


            String url = Common.getUrl() + "ValidateFEDetails";

            Asyncdialog.show();
            JSONObject mainObj = new JSONObject();

            try {
                mainObj.put("User_Name", Common.getUserName());
                mainObj.put("Version", Common.getVersion());
                mainObj.put("SCH_Phase", Common.getPhase());
                mainObj.put("Module", "EA GET PAINTING PROGRESS DETAILS");


                final String mRequestBody = mainObj.toString();

                ContextHelper.prepare(this);

                StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                // stop progress
                                Asyncdialog.dismiss();
                                // parse json
                                parseJson(response);
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // stop progress
                        Asyncdialog.dismiss();
                        // In this alert the yes icon is the dismiss button and the no icon is
                        // hidden, the reverse of AlertUser in PaintingProgressActivity.
                        final Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                        final Dialog dialog = new CustomAlert().showAlertDialog(PaintingSchoolListActivity.this, tf, getResources().getString(R.string.server_error));
                        ImageView flagyes = (ImageView) dialog.findViewById(R.id.yes);
                        ImageView flagno = (ImageView) dialog.findViewById(R.id.no);
                        flagno.setVisibility(View.GONE);
                        flagyes.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                    }
                }){
                    @Override
                    public String getBodyContentType() { return "application/json; charset=utf-8"; }
                    @Override
                    public byte[] getBody() throws AuthFailureError {
                        try {
                            // Encodes the prebuilt body as UTF-8 on each attempt; the catch is not
                            // expected to run, since Java always supports UTF-8.
                            return mRequestBody == null ? null : mRequestBody.getBytes("utf-8");
                        } catch (UnsupportedEncodingException uee) {
                            VolleyLog.e("Unsupported Encoding while trying to get the bytes of %s using %s", mRequestBody, "utf-8");
                            return null;
                        }
                    }
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        Map<String, String> headers = new HashMap<>();
                        headers.put("Content-Type", "application/json; charset=utf-8");
                        return headers;
                    }
                };
                // 20000 ms initial timeout per attempt, with Volley's default retry count and
                // backoff multiplier.
                stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000,
                        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

                // request queue instance
                RequestSingleton.getInstance(PaintingSchoolListActivity.this).addToRequestQueue(stringRequest);

            } catch (JSONException e) {
                // Reached only if building the body fails. No request is queued, so the dialog
                // must be dismissed here.
                e.printStackTrace();
                // stop progress
                Asyncdialog.dismiss();
                final Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                final Dialog dialog = new CustomAlert().showAlertDialog(PaintingSchoolListActivity.this, tf, getResources().getString(R.string.server_exception));
                ImageView flagyes = (ImageView) dialog.findViewById(R.id.yes);
                ImageView flagno = (ImageView) dialog.findViewById(R.id.no);
                flagno.setVisibility(View.GONE);
                flagyes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        }

    /**
     * Replaces dataList with a new empty list first, so old rows are dropped even when the reply
     * carries none. It then branches on Response_Code: "200" fills the list, "201" shows the
     * message and leads to the dashboard, and any other code just shows the message. An empty JSON
     * object leaves dataList empty and shows nothing.
     */
    private void parseJson(String response) {
        JSONObject jsonobject;

        try {
            dataList = new ArrayList<ArrayList<String>>();

            jsonobject = new JSONObject(response);
            if(jsonobject.length() > 0)
            {
                String statusMesg = jsonobject.optString("Status");
                String Response_Code = jsonobject.optString("Response_Code");

                if(Response_Code.equalsIgnoreCase("200"))
                {
                    // A "200" reply without this array throws and ends in the catch below, where
                    // an error alert is shown.
                    JSONArray array = jsonobject.getJSONArray("Paintingworks_progress");

                    for(int i =0; i< array.length();i++)
                    {
                        JSONObject obj = array.getJSONObject(i);

                        // The order of these add calls fixes indices 0 to 6, which getView and the
                        // row click handler read. Inserting or reordering fields shifts those
                        // indices. A missing key becomes "".
                        ArrayList<String> schoolDetails = new ArrayList<>();
                        schoolDetails.add(obj.optString("Floor_Cleaning_Work"));
                        schoolDetails.add(obj.optString("Labour_Cnt"));
                        schoolDetails.add(obj.optString("Painting_Work"));
                        schoolDetails.add(obj.optString("Progress_Date"));
                        schoolDetails.add(obj.optString("School_ID"));
                        schoolDetails.add(obj.optString("School_Name"));
                        schoolDetails.add(obj.optString("Surface_Work"));
                        
                        dataList.add(schoolDetails);
                    }

                    // The adapter is built with no items. Resource 0 is never used, because
                    // getView inflates its own row layout.
                    dataAdapter = new DataAdapter(PaintingSchoolListActivity.this, 0);

                    // The adapter is attached only when rows exist. Otherwise a "No data
                    // available" alert appears, and its no icon closes this screen.
                    if(dataList.size()>0)
                    {
                        listView.setAdapter(dataAdapter);
                    }
                    else
                    {
                        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                        final Dialog dialog = new CustomAlert().showAlertDialog(PaintingSchoolListActivity.this, tf, "No data available");
                        ImageView flagyes = (ImageView) dialog.findViewById(R.id.yes);
                        ImageView flagno = (ImageView) dialog.findViewById(R.id.no);
                        flagyes.setVisibility(View.GONE);
                        flagno.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // There is nothing to show without rows, so closing the screen is
                                // the only action offered.
                                finish();
                            }
                        });
                    }
                }
                else if(Response_Code.equalsIgnoreCase("201"))
                {
                    Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    final Dialog dialog= new CustomAlert().showAlertDialog(this, tf, statusMesg);
                    ImageView flagyes = (ImageView) dialog.findViewById(R.id.yes);
                    ImageView flagno = (ImageView) dialog.findViewById(R.id.no);
                    flagyes.setVisibility(View.GONE);
                    flagno.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View viw) {
                            Intent i = new Intent(PaintingSchoolListActivity.this,EADashboard.class);
                            startActivity(i);
                            dialog.dismiss();
                        }
                    });
                }
                else
                {
                    Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    final Dialog dialog= new CustomAlert().showAlertDialog(this, tf, statusMesg);
                    ImageView flagyes = (ImageView) dialog.findViewById(R.id.yes);
                    ImageView flagno = (ImageView) dialog.findViewById(R.id.no);
                    flagyes.setVisibility(View.GONE);
                    flagno.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View viw) {

                            dialog.dismiss();
                        }
                    });
                }
            }
        } catch (JSONException e) {
            // Covers an unparseable reply and a "200" reply lacking the array; the
            // server_exception string is shown and the yes icon dismisses it.
            e.printStackTrace();
            final Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
            final Dialog dialog = new CustomAlert().showAlertDialog(PaintingSchoolListActivity.this, tf, getResources().getString(R.string.server_exception));
            ImageView flagyes = (ImageView) dialog.findViewById(R.id.yes);
            ImageView flagno = (ImageView) dialog.findViewById(R.id.no);
            flagno.setVisibility(View.GONE);
            flagyes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * super is not called, so back always opens EADashboard with CLEAR_TOP instead of simply
     * finishing this screen.
     */
    @Override
    public void onBackPressed() {
        Intent i = new Intent(PaintingSchoolListActivity.this,EADashboard.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }

    /**
     * Inner class, so it reads the enclosing activity's dataList: getCount returns that list's
     * size and getView maps each position to a row.
     */
    public class DataAdapter extends ArrayAdapter<ArrayList<ArrayList<String>>>
    {
        public LayoutInflater layoutInflater = LayoutInflater.from(PaintingSchoolListActivity.this);
        private ViewHolder holder;

        public DataAdapter(Context context, int resource) {
            super(context, resource);

        }

        @Override
        public int getCount() {
            // The count follows whatever dataList holds when the list asks, not a copy taken when
            // the adapter was built.
            return dataList.size();
        }

        public class ViewHolder
        {
            public TextView idTv;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated without a parent on every call, so any recycled convertView
            // passed in is replaced.
            convertView = layoutInflater.inflate(R.layout.list_item_schoolid, null);
            holder = new ViewHolder();
            holder.idTv=(TextView)convertView.findViewById(R.id.idTv);
            convertView.setTag(holder);
            // The label joins the name (index 5) and id (index 4). For example, "School A" and
            // "1001" give "School A ( 1001 )".
            holder.idTv.setText(dataList.get(position).get(5)+" ( "+dataList.get(position).get(4)+" )");
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // position is final, so each listener reads the row it was built for. All
                    // seven fields go out as extras. PaintingProgressActivity reads "ProgressDate"
                    // for display and "SchoolId" for its request.
                    Intent i =  new Intent(getApplicationContext(),PaintingProgressActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    i.putExtra("FloorCleaning",dataList.get(position).get(0));
                    i.putExtra("LabourCount",dataList.get(position).get(1));
                    i.putExtra("PaintingWork",dataList.get(position).get(2));
                    i.putExtra("ProgressDate",dataList.get(position).get(3));
                    i.putExtra("SchoolId",dataList.get(position).get(4));
                    i.putExtra("SchoolName",dataList.get(position).get(5));
                    i.putExtra("SurfaceWork",dataList.get(position).get(6));

                    startActivity(i);
                }
            });
            return convertView;
        }
    }
}
