/*
 * Lists the schools stored in the local MasterDB and lets the user fetch another school from the
 * server using the code typed into the search box. onCreate calls initializingviews, which finds
 * the views and calls loadList to fill the ListView from masterDB; onCreate then wires up the
 * click handlers. getDetails posts the code with device and app details through Volley. parseJson
 * turns the reply into rows, stores them with masterDB.insertFESchoolDetails and reloads the list.
 * The list field is shared state: the cards and the inner DataAdapter both read it, and a row
 * click picks the next screen from water-source and FE counts and stored stages.
 */
package com.tcs.stms.nedu;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;

import com.android.volley.AuthFailureError;
import com.android.volley.VolleyError;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.tcs.stms.DB.MasterDB;
import com.tcs.stms.R;
import com.tcs.stms.SMF.EADashboard;
import com.tcs.stms.helper.Common;
import com.tcs.stms.helper.RequestSingleton;
import com.tcs.stms.ixtevo.WaterSourceDataListActivity;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import app.util.ApiHelper;
import app.support.ContextHelper;

public class NeduStartActivity extends AppCompatActivity {

    private ConnectivityManager connectivityManager;
    public TelephonyManager telephonyManager;
    /**
     * Shared progress dialog, built once in onCreate as non-cancelable. It is handed to
     * ApiHelper.createJsonObject and dismissed by both Volley listeners and by the offline branch
     * of getDetails.
     */
    private ProgressDialog Asyncdialog = null;
    /**
     * Set only at its declaration, so in this class it stays true and parseJson's insert check
     * depends only on the database result.
     */
    public boolean status2 = true;
    private DataAdapter dataAdapter;
    public ListView listView;
    private TextView grounded, inProgress;
    private MasterDB masterDB;
    /**
     * Rows loaded by masterDB.getFESchoolDetails(); each inner list holds one school's columns,
     * read by index. The cards, DataAdapter.getCount and getView all read this field directly, so
     * reassigning it in loadList changes what they all see.
     */
    private ArrayList<ArrayList<String>> list;
    private String stage;
    private CardView c1, c2, c3;
    private ArrayList<String> stages;
    /**
     * pos picks the row that the grounded and in-progress cards use; nothing in this class assigns
     * it, so it keeps the int default 0, the first stored row. countFe and countWs hold the counts
     * from the last row click.
     */
    public int pos, countFe, countWs;
    public EditText searchtext;
    /**
     * url is rebuilt for each request; status holds the Status string from the last server reply.
     */
    public String url, status;
    public TextView version;
    public ImageView searchimg;
    public ArrayList<ArrayList<String>> categoryMaster;
    /**
     * Rows parsed from the latest successful server reply, twelve strings each, then handed to
     * masterDB.insertFESchoolDetails.
     */
    public ArrayList<ArrayList<String>> schoolDetails;
    public BottomSheetBehavior behavior;
    private CoordinatorLayout coordinatorLayout;
    private TextView touch;
    public Dialog dialog;
    public ImageView schoolListBack;

    /**
     * Shows a non-cancelable message under the app title; only the Ok button closes it. Used for
     * server, parse and storage errors.
     */
    private void AlertUser(String message) {
        new AlertDialog.Builder(NeduStartActivity.this)
                .setTitle("Mana Badi | Nadu Nedu")
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nedu_start);
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set for setStatusBarColor to take effect.
        Window window = this.getWindow(); window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);window.setStatusBarColor(this.getResources().getColor(R.color.statusbar));
        // Must follow setContentView, because it looks up views by id and loads the list from the
        // database.
        initializingviews();
        Asyncdialog = new ProgressDialog(NeduStartActivity.this);
        Asyncdialog.setMessage("Please wait...");
        Asyncdialog.setCancelable(false);
        Asyncdialog.setCanceledOnTouchOutside(false);
        schoolListBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishes this screen and returns to whatever is below it, unlike the back key,
                // which starts EADashboard.
                finish();
            }
        });
        searchimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getDetails();
            }
        });
        c1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The grounded card acts only when stored rows exist. It sends the row at pos to
                // CaptureDetailsScreen with stage Grounded and NA for every category field.
                if(list!=null && list.size()>0){
                    Intent i = new Intent(NeduStartActivity.this, CaptureDetailsScreen.class);
                    i.putExtra("SchoolName", list.get(pos).get(0));
                    i.putExtra("SchoolId", list.get(pos).get(1));
                    i.putExtra("Stage", "Grounded");
                    i.putExtra("District", list.get(pos).get(3));
                    i.putExtra("Mandal", list.get(pos).get(4));
                    i.putExtra("Village", list.get(pos).get(5));
                    i.putExtra("type", list.get(pos).get(6));
                    i.putExtra("CategoryId", "NA");
                    i.putExtra("SubCategoryId", "NA");
                    i.putExtra("CategoryName", "NA");
                    i.putExtra("SubCategoryName", "NA");
                    // FLAG_ACTIVITY_CLEAR_TOP reuses a CaptureDetailsScreen already in the task by
                    // finishing the activities above it.
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                }
            }
        });
        c2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same guard as the grounded card, but it opens NeduListActivity with stage
                // In-Progress and no category extras.
                if(list!=null && list.size()>0){
                    Intent i = new Intent(NeduStartActivity.this, NeduListActivity.class);
                    i.putExtra("SchoolName", list.get(pos).get(0));
                    i.putExtra("SchoolId", list.get(pos).get(1));
                    i.putExtra("Stage", "In-Progress");
                    i.putExtra("District", list.get(pos).get(3));
                    i.putExtra("Mandal", list.get(pos).get(4));
                    i.putExtra("Village", list.get(pos).get(5));
                    i.putExtra("type", list.get(pos).get(6));
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                }
            }
        });
        touch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 5 = hidden state of the bottom sheet
                behavior.setState(5);
            }
        });
    }


    public void initializingviews()
    {
        searchtext = findViewById(R.id.search);
        searchimg = findViewById(R.id.searchbtn);
        version = (TextView) findViewById(R.id.version);
        listView = (ListView) findViewById(R.id.listView);
        version.setText("Version : " + Common.getVersion());
        c1 = findViewById(R.id.groundedCv);
        c2 = findViewById(R.id.inProgressCv);
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        View bottomSheet = findViewById(R.id.bottom_sheet);
        touch = findViewById(R.id.Tv);
        // The bottom sheet is made hideable so that the touch view's setState(5) can hide it
        // completely.
        behavior = BottomSheetBehavior.from(bottomSheet);
        behavior.setHideable(true);
        grounded = findViewById(R.id.groundedBt);
        inProgress = findViewById(R.id.inProgressBt);
        schoolListBack = findViewById(R.id.schoolListBack1);
        // masterDB must exist before loadList runs on the next line.
        masterDB = new MasterDB(this);
        loadList();
    }


    @Override
    public void onBackPressed() {
        // Back does not call super, so instead of just finishing it starts EADashboard. With
        // FLAG_ACTIVITY_CLEAR_TOP, an EADashboard already in the task is brought forward and the
        // activities above it, this one included, are finished.
        Intent prevIntent = new Intent(NeduStartActivity.this, EADashboard.class);
        prevIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(prevIntent);
    }

    public boolean isConnectedToInternet()
    {
        connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo is null when there is no default network; a connection still being
        // set up counts as online.
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        return info != null && info.isConnectedOrConnecting();
    }


    public void getDetails()
    {
        // Both checks test that the search box is empty; when no code is typed, only a prompt is
        // shown and nothing is sent.
        if (searchtext.getText().toString().isEmpty() && ApiHelper.textLength(searchtext)<=0 )
        {
            new AlertDialog.Builder(NeduStartActivity.this)
                    .setCancelable(false)
                    .setTitle("Mana Badi | Nadu Nedu")
                    .setMessage("Please enter the credentials.")
                    .setNegativeButton("OK", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
        }
        else if (isConnectedToInternet())
        {
            // Online path: builds the ValidateFEDetails URL and a JSON body with the IMEI, app
            // version, phase, the typed UDISE code and Module Login.
            url = ApiHelper.buildUrl(new StringBuilder(), "ValidateFEDetails");
            JSONObject params = ApiHelper.createJsonObject(Asyncdialog);
            try
            {
                params.put("IMEINo", Common.getIMEI());
                params.put("Version", Common.getVersion());
                params.put("SCH_Phase", Common.getPhase());
                params.put("UDISE_Code",searchtext.getText().toString());
                params.put("Module","Login");
                // Kept as a final string so the anonymous request's getBody can encode it later.
                final String mRequestBody = params.toString();
                ContextHelper.prepare(this);
                // method 1 = POST
                StringRequest s = new StringRequest(1, url, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Volley delivers responses on the main thread, so this listener can
                        // dismiss the dialog and update views through parseJson directly.
                        Asyncdialog.dismiss();
                        parseJson(response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Asyncdialog.dismiss();
                        // Any network failure, timeout or HTTP error ends up here once the retry
                        // is used up, and only a generic message is shown.
                        AlertUser("Server Error");
                    }
                }) {
                    @Override
                    public String getBodyContentType() {
                        // Declares the body as UTF-8 JSON, so it is not sent with Volley's default
                        // form-encoded content type.
                        return "application/json; charset=utf-8";
                    }
                    @Override
                    public byte[] getBody() throws AuthFailureError {
                        try {
                            // Sends the JSON text as UTF-8 bytes; if that encoding is not
                            // available, the error is logged and no body is sent.
                            return mRequestBody == null ? null : mRequestBody.getBytes("utf-8");
                        } catch (UnsupportedEncodingException uee) {
                            VolleyLog.e("Unsupported Encoding while trying to get the bytes of %s using %s", mRequestBody, "utf-8");
                            return null;
                        }
                    }
                };
                // Sets a 20000 ms timeout and one retry with backoff multiplier 1, so the retry
                // gets 20000 + 20000 × 1 = 40000 ms. At worst about a minute passes before the
                // error listener runs.
                s.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.f));
                // The request goes onto the shared RequestSingleton queue and the reply arrives
                // asynchronously, so getDetails returns before parseJson runs.
                RequestSingleton.getInstance(this).addToRequestQueue(s);
            }
            catch (JSONException e) {
                // A failure while filling params is only printed; no request is sent and no
                // message is shown.
                e.printStackTrace();
            }
        }
        else
            {
                // Offline path: if the typed code is already in the local database the user is
                // told so; otherwise the user is asked to turn on the internet.
                if(masterDB.getFESchoolDetails(searchtext.getText().toString()).size()>0){
                    AlertUser("School id already exist");
                }
                else {
                    Asyncdialog.dismiss();
                    new AlertDialog.Builder(NeduStartActivity.this)
                            .setCancelable(false)
                            .setTitle("Mana Badi | Nadu Nedu")
                            .setMessage("Please Turn On Internet and try again")
                            .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).show();
                }
        }
    }

    private void parseJson(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            // optString returns an empty string when Status is missing, so such a reply takes the
            // else branch and shows an empty message.
            status = jsonObject.optString("Status");
            if (status.equalsIgnoreCase("SUCCESS")) {
                schoolDetails = new ArrayList<>();
                categoryMaster = new ArrayList<>();
                // If FE_School_Details is missing this throws JSONException. The exception is
                // logged and the server_exception alert is shown.
                JSONArray jsonArray = jsonObject.getJSONArray("FE_School_Details");
                // Each element becomes one row of twelve strings in a fixed order, from index 0
                // UidCode to index 11 CaptureStatus. optString stores an empty string for any
                // missing key, so every row keeps all twelve positions. An empty array gives no
                // rows.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jo = jsonArray.getJSONObject(i);
                    ArrayList<String> details = new ArrayList<>();
                    details.add(jo.optString("UidCode"));
                    details.add(jo.optString("SchoolName"));
                    details.add(jo.optString("DistrictName"));
                    details.add(jo.optString("MandalName"));
                    details.add(jo.optString("VillageName"));
                    details.add(jo.optString("Stage"));
                    details.add(jo.optString("WorkCode"));
                    details.add(jo.optString("WorkTypeName"));
                    details.add(jo.optString("SubTypeCode"));
                    details.add(jo.optString("SubTypeName"));
                    details.add(jo.optString("CaptureType"));
                    details.add(jo.optString("CaptureStatus"));
                    schoolDetails.add(details);
                }
                // On a successful insert the search box is cleared and the list is reloaded from
                // the database, so the view shows the stored rows, not the parsed ones.
                if (masterDB.insertFESchoolDetails(schoolDetails) && status2) {
                    searchtext.setText("");
                    loadList();
                } else
                    AlertUser("Data not inserted properly. Please try again");
            } else {
                // Any other status is shown as is; pressing OK also clears the search box for
                // another try.
                new AlertDialog.Builder(NeduStartActivity.this)
                        .setCancelable(false)
                        .setTitle("Mana Badi | Nadu Nedu")
                        .setMessage(status)
                        .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                searchtext.setText("");
                            }
                        }).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            e.getMessage();
            // Also covers any reply that is not valid JSON, with the same resource message.
            AlertUser(getResources().getString(R.string.server_exception));
        }
    }

    private void loadList()
    {
        // When the database has no rows the adapter is left as it was, so on the first call
        // nothing is attached to the ListView.
        list = masterDB.getFESchoolDetails();
       if(list.size()>0){
           // A new adapter is created on each reload; it reads the list field itself, so the row
           // count and contents follow whatever loadList stored.
           dataAdapter = new DataAdapter(this, 0, list);
           listView.setAdapter(dataAdapter);
       }
    }


    /**
     * ArrayAdapter is given no items. getCount and getView are overridden to read the activity's
     * list field, and the constructor's list argument is not kept.
     */
    public class DataAdapter extends ArrayAdapter<ArrayList<ArrayList<String>>>
    {
        public LayoutInflater layoutInflater;
        /**
         * One holder field is reused across calls; getView sets it for the row being bound before
         * using it.
         */
        private ViewHolder holder;

        public DataAdapter(Context context, int resource, ArrayList<ArrayList<String>> list)
        {
            // The list is not passed to super, so ArrayAdapter's own data stays empty and only the
            // overrides below define the rows.
            super(context, resource);
            layoutInflater = LayoutInflater.from(NeduStartActivity.this);
        }

        public class ViewHolder
        {
            public TextView idTv;
        }

        @Override
        public int getCount()
        {
            // Returns 0 when list is null or empty, so the ListView then shows no rows.
            if(list!=null && list.size()>0){
                return list.size();
            }
            else return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final View v;
            // New rows are inflated and their text view is cached in a ViewHolder tag; recycled
            // rows reuse the tag and skip findViewById.
            if (convertView == null) {
                v = layoutInflater.inflate(R.layout.list_item_schoolid, null);
                holder = new ViewHolder();
                holder.idTv = v.findViewById(R.id.idTv);
                v.setTag(holder);
            } else {
                v = convertView;
                holder = (ViewHolder) v.getTag();
            }

            // The label is column 1 followed by column 0 in parentheses; for example, a row
            // starting ["A","B"] shows "B ( A )".
            holder.idTv.setText(list.get(position).get(1) + " ( " + list.get(position).get(0)+" )");

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Counts are looked up by column 1 of the clicked row on every click, so they
                    // reflect data saved since the list was built.
                    countFe = masterDB.getFeStudentCount(list.get(position).get(1));
                    countWs = masterDB.getWsCount(list.get(position).get(1));
                    // Three cases by count. Water-source rows only opens the water-source list;
                    // both kinds opens a chooser dialog; no water-source rows goes straight to the
                    // FE flow whatever countFe is. For example, countWs=2, countFe=0 takes the
                    // first branch, and countWs=0, countFe=3 takes the last.
                    if(countWs>0 && countFe<=0){
                        Intent i = new Intent(NeduStartActivity.this, WaterSourceDataListActivity.class);
                        i.putExtra("SchoolId",list.get(position).get(1));
                        startActivity(i);
                    }
                    else if(countWs>0 && countFe>0){
                        // A chooser dialog with a transparent window background, so only the
                        // custom layout's own shape shows; touches outside it do not close it.
                        final Dialog dialog = new Dialog(NeduStartActivity.this);
                        dialog.setContentView(R.layout.alert);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        Button fe = dialog.findViewById(R.id.fe_btn);
                        Button ws = dialog.findViewById(R.id.rws_btn);
                        Button sanctionAcr = dialog.findViewById(R.id.sanctionAcr_btn);
                        ws.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                                Intent i = new Intent(NeduStartActivity.this, WaterSourceDataListActivity.class);
                                i.putExtra("SchoolId",list.get(position).get(1));
                                startActivity(i);
                            }
                        });
                        // Opens the sanction screen with column 7 of the row as CategoryName.
                        sanctionAcr.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                                Intent i = new Intent(NeduStartActivity.this, NeduACRSanctionNewActivity.class);
                                i.putExtra("SchoolId",list.get(position).get(1));
                                i.putExtra("CategoryName",list.get(position).get(7));
                                startActivity(i);
                            }
                        });
                        // FE choice: any stored stage opens the in-progress list, and no stage
                        // opens capture as Grounded; the value of the first stage is not checked
                        // here.
                        fe.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                                stages = new ArrayList<String>();
                                stages = masterDB.getFEStages(list.get(position).get(1));
                                // Records the school id through Common before either screen
                                // starts.
                                Common.setSchoolId(list.get(position).get(1));
                                if(stages!=null && stages.size()>0){
                                    Intent i = new Intent(NeduStartActivity.this, NeduListActivity.class);
                                    i.putExtra("SchoolName", list.get(position).get(0));
                                    i.putExtra("SchoolId", list.get(position).get(1));
                                    i.putExtra("Stage", "In-Progress");
                                    i.putExtra("District", list.get(position).get(3));
                                    i.putExtra("Mandal", list.get(position).get(4));
                                    i.putExtra("Village", list.get(position).get(5));
                                    i.putExtra("type", list.get(position).get(6));
                                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(i);
                                }else{
                                    Intent i = new Intent(NeduStartActivity.this, CaptureDetailsScreen.class);
                                    i.putExtra("SchoolName", list.get(position).get(0));
                                    i.putExtra("SchoolId", list.get(position).get(1));
                                    i.putExtra("Stage", "Grounded");
                                    i.putExtra("District", list.get(position).get(3));
                                    i.putExtra("Mandal", list.get(position).get(4));
                                    i.putExtra("Village", list.get(position).get(5));
                                    i.putExtra("type", list.get(position).get(6));
                                    i.putExtra("CategoryId", "NA");
                                    i.putExtra("SubCategoryId", "NA");
                                    i.putExtra("CategoryName", "NA");
                                    i.putExtra("SubCategoryName", "NA");
                                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(i);
                                }
                            }
                        });
                        dialog.show();
                    }
                    else{
                        stages = new ArrayList<String>();
                        stages = masterDB.getFEStages(list.get(position).get(1));
                        Common.setSchoolId(list.get(position).get(1));
                        // Unlike the chooser path, the first stored stage decides here.
                        // In-Progress, in any letter case, opens the list; any other value opens
                        // capture as Grounded. With no stored stages, nothing starts.
                        if(stages!=null && stages.size()>0){
                            if(stages.get(0).equalsIgnoreCase("In-Progress")) {
                                Intent i = new Intent(NeduStartActivity.this, NeduListActivity.class);
                                i.putExtra("SchoolName", list.get(position).get(0));
                                i.putExtra("SchoolId", list.get(position).get(1));
                                i.putExtra("Stage", "In-Progress");
                                i.putExtra("District", list.get(position).get(3));
                                i.putExtra("Mandal", list.get(position).get(4));
                                i.putExtra("Village", list.get(position).get(5));
                                i.putExtra("type", list.get(position).get(6));
                                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(i);
                            }else{
                                Intent i = new Intent(NeduStartActivity.this, CaptureDetailsScreen.class);
                                i.putExtra("SchoolName", list.get(position).get(0));
                                i.putExtra("SchoolId", list.get(position).get(1));
                                i.putExtra("Stage", "Grounded");
                                i.putExtra("District", list.get(position).get(3));
                                i.putExtra("Mandal", list.get(position).get(4));
                                i.putExtra("Village", list.get(position).get(5));
                                i.putExtra("type", list.get(position).get(6));
                                i.putExtra("CategoryId", "NA");
                                i.putExtra("SubCategoryId", "NA");
                                i.putExtra("CategoryName", "NA");
                                i.putExtra("SubCategoryName", "NA");
                                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(i);
                            }
                        }
                    }
                }
            });
            return v;
        }
    }
}
