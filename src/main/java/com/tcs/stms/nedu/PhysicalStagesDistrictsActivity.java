/*
 * Loads district and mandal pairs from the server and shows them as a two-level list in one
 * RecyclerView. The first level shows distinct districts, tapping one narrows the list to that
 * district's mandals, and tapping a mandal opens PhysicalStagesSchoolsActivity. The
 * selectedDistrict flag is shared by binding, click handling and back handling to tell which level
 * is on screen. At the mandal level, back returns to the districts. At the district level, back
 * opens a dashboard chosen by the user's role.
 */
package com.tcs.stms.nedu;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.tcs.stms.DB.MasterDB;
import com.tcs.stms.Inspection.InspectionDashboard;
import com.tcs.stms.QualityControl.QCDashboard;
import com.tcs.stms.R;
import com.tcs.stms.helper.Common;
import com.tcs.stms.helper.CustomAlert;
import com.tcs.stms.helper.RequestSingleton;
import com.tcs.stms.ixtevo.IxtevoListActivity;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import app.support.ContextHelper;

public class PhysicalStagesDistrictsActivity extends AppCompatActivity {
    private ImageView districtListBack;
    private RecyclerView rcv_list;
    private ProgressDialog Asyncdialog = null;
    private Dialog dialog;
    private TextView header, header1;
    private DataAdapter adapter;
    private MasterDB masterDB;
    /**
     * Every server row as [DistrictCode, DistrictName, BlockCode, BlockName], appended by
     * parseJson and filtered by setMandals.
     */
    public ArrayList<ArrayList<String>> districtAndMandals = new ArrayList<>();
    public ArrayList<String> mylist;
    public ArrayList<String> districtList, mandalList, numbers;
    public String item, oldItem;
    private String districtValue;
    /**
     * True while districts are shown and false while mandals are shown. DataAdapter reads it at
     * bind and click time.
     */
    private Boolean selectedDistrict = true;
    /**
     * Distinct [DistrictCode, DistrictName] pairs backing the district level.
     */
    private ArrayList<ArrayList<String>> myArrayList = new ArrayList<>();

    /**
     * Rows of the chosen district backing the mandal level. It is rebuilt on each district tap.
     */
    private ArrayList<ArrayList<String>> newList = new ArrayList<>();



    /**
     *
     * This method is used for alert message
     */
    private void AlertUser(String status) {
        // A non-cancelable dialog whose OK button only dismisses it. It is used for a non-success
        // status and for parse failures.
        new AlertDialog.Builder(this)
                .setTitle(R.string.app_name)
                .setMessage(status)
                .setCancelable(false)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                })
                .show();
    }


    /**
     * Only a "SUCCESS" status is parsed. Each entry becomes [DistrictCode, DistrictName,
     * BlockCode, BlockName], and a missing field becomes an empty string. A missing
     * "DistrictMandalDetails" array throws, and that exception is logged and shown to the user.
     */
    private void parseJson(String response) {
        try {
            JSONObject jsonResponse = new JSONObject(response);
            String Status = jsonResponse.optString("Status");
            if (Status.equalsIgnoreCase("SUCCESS")) {
                String Type = jsonResponse.optString("Role");

                JSONArray districtData = jsonResponse.getJSONArray("DistrictMandalDetails");

                for (int i = 0; i < districtData.length(); i++) {
                    JSONObject jsonObject = districtData.getJSONObject(i);
                    ArrayList<String> districtMandals = new ArrayList<>();
                    districtMandals.add(jsonObject.optString("DistrictCode"));
                    districtMandals.add(jsonObject.optString("DistrictName"));
                    districtMandals.add(jsonObject.optString("BlockCode"));
                    districtMandals.add(jsonObject.optString("BlockName"));

                    districtAndMandals.add(districtMandals);

                }
                // Cuts each row down to [code, name], so a district that appears once per block
                // gives identical pairs.
                for (int i = 0; i < districtAndMandals.size(); i++) {

                    mylist = new ArrayList<>();
                    mylist.add(districtAndMandals.get(i).get(0));
                    mylist.add(districtAndMandals.get(i).get(1));
                    myArrayList.add(mylist);
                }


                // ArrayList equality compares elements, so the HashSet keeps one copy of each
                // pair. For example, ["05","A"] listed for three blocks ends up once. The order
                // after copying back follows HashSet iteration, not server order.
                Set<ArrayList<String>> set = new HashSet<ArrayList<String>>(myArrayList);
                myArrayList = new ArrayList<>(set);
                // A local adapter is created here, and the adapter field is left as it was.
                DataAdapter adapter = new DataAdapter(this, myArrayList);
                rcv_list.setAdapter(adapter);


            } else {
                AlertUser(Status);
            }

        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
            jsonException.getMessage();
            AlertUser(getResources().getString(R.string.server_exception));
        }
    }

    @Override
    public void onBackPressed() {

        // The flag is reset before the adapter is replaced, so the new rows bind in district mode
        // and show column 1.
        if(!selectedDistrict){
            header.setText("List of Districts");
            selectedDistrict=true;
            DataAdapter adapter = new DataAdapter(this, myArrayList);
            rcv_list.setAdapter(adapter);

        }
        else {
            // At the district level: role EE opens InspectionDashboard, role DEE opens
            // QCDashboard, and any other non-null role opens IxtevoListActivity. With a null role,
            // back does nothing. In none of these cases is this activity finished here.
            if (Common.getRole() != null){
                if (Common.getRole().equalsIgnoreCase("EE")) {
                    startActivity(new Intent(this, InspectionDashboard.class));
                } else if (Common.getRole().equalsIgnoreCase("DEE")) {
                    startActivity(new Intent(this, QCDashboard.class));
                } else {
                    startActivity(new Intent(this, IxtevoListActivity.class));
                }

            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_districts_list);

        rcv_list = findViewById(R.id.rcv_list);
        rcv_list.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rcv_list.setLayoutManager(mLayoutManager);
        masterDB = new MasterDB(getApplicationContext());
        header = findViewById(R.id.header);
        districtListBack = findViewById(R.id.districtListBack1);
        Asyncdialog = new ProgressDialog(this);
        Asyncdialog.setMessage("Please Wait...");
        Asyncdialog.setCancelable(false);
        Asyncdialog.setCanceledOnTouchOutside(false);
        districtList = new ArrayList<>();
        mandalList = new ArrayList<>();

        // The list stays empty until the server response is parsed.
        getData();


        // The on-screen back image follows the same two-level logic as the system back key.
        districtListBack.setOnClickListener(view -> onBackPressed());
    }

    /**
     * Keeps the full four-field rows whose district code matches, ignoring case. For example,
     * districtId "05" keeps every block row coded "05". Callers set selectedDistrict to false
     * first, so these rows bind showing BlockName in column 3.
     */
    private void setMandals(String districtId) {
        header.setText("List of Mandals");
        newList=new ArrayList<>();

        for (int i = 0; i < districtAndMandals.size(); i++) {

            if (districtId.equalsIgnoreCase(districtAndMandals.get(i).get(0))) {
                newList.add(districtAndMandals.get(i));
            }
        }

        DataAdapter  adapter = new DataAdapter(this, newList);
        rcv_list.setAdapter(adapter);
    }

    /**
     * Posts a JSON body of user name, version, phase and the module name to Common.getUrl() plus
     * "ValidateFEDetails". The progress dialog stays up until the success or the error callback
     * runs.
     */
    public void getData() {

        String url = Common.getUrl() + "ValidateFEDetails";
        Asyncdialog.setMessage("Please wait..");
        Asyncdialog.show();
        JSONObject MainObject = new JSONObject();
        try {
            MainObject.put("User_Name", Common.getUserName());
            MainObject.put("Version", Common.getVersion());
            MainObject.put("SCH_Phase", Common.getPhase());
            MainObject.put("Module", "PHYSICAL_STAGES_DISTRICTS_AND_MANDALS");
            final String mRequestBody = MainObject.toString();
            ContextHelper.prepare(this);
            Request<String> stringRequest = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // The progress dialog is dismissed before parsing, so any alert raised
                            // by parseJson is not covered by it.
                            Asyncdialog.dismiss();
                            parseJson(response);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // On a network or HTTP failure, the server_error dialog is shown and
                            // the list stays empty.
                            Asyncdialog.dismiss();
                            Typeface type = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                            dialog = new CustomAlert().showAlertDialog(PhysicalStagesDistrictsActivity.this,
                                    type, getResources().getString(R.string.server_error));
                            ImageView yes = dialog.findViewById(R.id.yes);
                            ImageView no = dialog.findViewById(R.id.no);
                            no.setVisibility(View.GONE);

                            yes.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });

                        }
                    }
            ) {
                @Override
                public byte[] getBody() throws AuthFailureError {
                    try {
                        // Sends the JSON text as UTF-8 bytes. If the encoding is unsupported, the
                        // error is logged and null is returned, which sends no body.
                        return mRequestBody == null ? null : mRequestBody.getBytes("utf-8");
                    } catch (UnsupportedEncodingException enCodeException) {
                        VolleyLog.e("Unsupported Encoding while trying to get the bytes of %s using %s", mRequestBody, "utf-8");
                        return null;
                    }
                }

                /**
                 * Passing some request headers
                 */
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headerMap = new HashMap<>();
                    // The JSON content type is declared both as a header here and through
                    // getBodyContentType below.
                    headerMap.put("Content-Type", "application/json; charset=utf-8");
                    return headerMap;
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };

            // Volley waits 20000 ms on the first try and allows one retry. With a backoff
            // multiplier of 1.0, the retry timeout grows to 20000 + 20000 = 40000 ms.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                    20000,
                    1,
                    (float) 1.0));
            RequestSingleton.getInstance(this).addToRequestQueue(stringRequest);
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
            Asyncdialog.dismiss();
            Typeface type = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
            dialog = new CustomAlert().showAlertDialog(PhysicalStagesDistrictsActivity.this, type, getResources().getString(R.string.server_exception));
            ImageView yes = dialog.findViewById(R.id.yes);
            ImageView no = dialog.findViewById(R.id.no);
            no.setVisibility(View.GONE);

            yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

        }
}



    /**
     * One adapter class serves both levels. It chooses the label column and the tap action from
     * selectedDistrict at the moment of binding or tapping.
     */
    public class DataAdapter extends RecyclerView.Adapter<DataAdapter.MyViewHolder> {

        public Context context;
        public ArrayList<ArrayList<String>> list;

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView districtName_tv;
            public RelativeLayout district_layout;

            public MyViewHolder(View view) {
                super(view);
                districtName_tv = view.findViewById(R.id.districtName_tv);
                district_layout = view.findViewById(R.id.district_linear);
            }
        }


        public DataAdapter(Context context, ArrayList<ArrayList<String>> list) {
            this.context = context;
            this.list = list;
        }



        @Override
        public DataAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.district_list_item, parent, false);
            MyViewHolder rcv = new MyViewHolder(itemView);
            return rcv;

        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, @SuppressLint("RecyclerView") final int position) {
            // District rows are two-field pairs, so they show column 1. Mandal rows are four-field
            // server rows, so they show BlockName in column 3.
            if(selectedDistrict)
            holder.districtName_tv.setText(list.get(position).get(1));
            else
                holder.districtName_tv.setText(list.get(position).get(3));
            holder.district_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag flips before setMandals swaps the adapter, so the new rows bind in
                    // mandal mode.
                    if(selectedDistrict){
                        selectedDistrict=false;
                        districtValue=list.get(position).get(0);
                        setMandals(districtValue);
                    }else {
                        // Forwards all four fields of the mandal row. The context here is the
                        // activity passed to the constructor.
                        Intent intent=new Intent(PhysicalStagesDistrictsActivity.this,PhysicalStagesSchoolsActivity.class);
                        intent.putExtra("DistrictId",list.get(position).get(0));
                        intent.putExtra("District",list.get(position).get(1));
                        intent.putExtra("MandalId",list.get(position).get(2));
                        intent.putExtra("Mandal",list.get(position).get(3));
                        context.startActivity(intent);
                    }

                }
            });
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Returning the position gives each row its own view type, so RecyclerView never
            // reuses a row view for a different position.
            return position;
        }
    }



}
