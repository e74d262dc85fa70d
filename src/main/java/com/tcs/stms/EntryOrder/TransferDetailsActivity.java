/*
 * Screen for entering TEO transfer details against another school's materials, working in two
 * modes set by the TEO flag in Common. With "Old", the school fields, type, TEO date and TEO
 * number arrive as intent extras, and the material rows are read back from MasterDB into
 * dataListNew. Otherwise the user types a school id, downloadData posts it to the server, and
 * parseJson fills the school fields and writes the returned material rows into MasterDB. The add
 * button forwards the chosen type and school fields to TransferAddMaterials. The proceed button
 * appears only once stored rows exist; after validate passes it opens
 * TransferImageCaptureActivity.
 */
package com.tcs.stms.EntryOrder;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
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
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.tcs.stms.DB.MasterDB;
import com.tcs.stms.R;
import com.tcs.stms.helper.Common;
import com.tcs.stms.helper.CustomAlert;
import com.tcs.stms.helper.NonScrollListView;
import com.tcs.stms.helper.RequestSingleton;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import app.util.ApiHelper;
import app.support.ContextHelper;

public class TransferDetailsActivity extends AppCompatActivity {

    /**
     * Created non-cancelable in initialisingViews and dismissed by every path out of downloadData:
     * success, network error or JSON build failure.
     */
    private ProgressDialog progressDialog;
    public ConnectivityManager connectivity;
    public AlertDialog alertDialog;
    private ImageView backBtn,searchBtn;
    /**
     * Holds the full label of the chosen procurement type, or "" when none is chosen; the add
     * button refuses to continue while it is empty.
     */
    private  String radioTypeValue="";
    private RadioGroup typeGroup;
    private RadioButton typeSupply,typeCP;
    private Button addBtn,proceed;
    private NonScrollListView listView;
    /**
     * Holds the last date picked in the dialog; the picker reopens on this date rather than on
     * today.
     */
    private Calendar cal;
    private SimpleDateFormat dateFormatter;
    /**
     * Set to true when a date is picked and reset to false in validate; nothing in this class
     * reads it.
     */
    private Boolean clicked;
    private TextView hmSchoolNameTv,hmSchoolIdTv,schoolNameTv,schoolIdTv,mandalNameTv,villageNameTv,phaseTv,teoDateTv;
    private EditText schoolEt,teoNoEt;
    /**
     * Rows parsed from the last server response, built only to be written to MasterDB; the list
     * view never shows it directly.
     */
    private ArrayList<ArrayList<String>> dataList;
    /**
     * Rows read back from MasterDB for the current school; the adapter's count, row text and
     * delete all index into this list.
     */
    private ArrayList<ArrayList<String>> dataListNew;
    public DataAdapter dataAdapter;
    /**
     * Unit names from the last server response, handed to Common for use by later screens.
     */
    private ArrayList<String> unitData;
    private MasterDB masterDB;
    /**
     * schoolId and the other school fields come from intent extras in "Old" mode or from parseJson
     * after a search, and are forwarded to the next screens.
     */
    private String oldType="",schoolId,schoolName,mandalName,villageName,phase;


    /**
     * Leaves "Old" mode by clearing the TEO flag, then returns to the dashboard. With
     * FLAG_ACTIVITY_CLEAR_TOP, if the dashboard is already in the task, every activity above it,
     * this one included, is finished.
     */
    @Override
    public void onBackPressed() {
        Common.setTeoFlag("");
        Intent intent = new Intent(this, EntryOrderDashboard.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Builds the screen and wires every listener. In "Old" mode it first restores the type and the
     * stored rows; the other paths wait for user input.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_details);

        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.statusbar));

        // Must run before the "Old" branch below, because it fills schoolId, oldType and the other
        // fields from the intent extras.
        initialisingViews();

        if(Common.getTeoFlag().equalsIgnoreCase("Old")){
            schoolEt.setText(schoolId);

            // A type that merely contains "Suppliers" selects local suppliers, but central
            // procurement needs the whole value to equal "Central" ignoring case. Any other value
            // leaves both buttons unchecked and the type empty. These setChecked calls run before
            // the group listener is attached below, so they do not trigger a second database load.
            if(oldType.contains("Suppliers")){
                radioTypeValue = "Purchased from Local Suppliers";
                typeSupply.setChecked(true);
                typeCP.setChecked(false);
            }
            else if(oldType.equalsIgnoreCase("Central")){
                radioTypeValue = "Purchased through Central Procurement";
                typeSupply.setChecked(false);
                typeCP.setChecked(true);
            }else{
                radioTypeValue = "";
                typeSupply.setChecked(false);
                typeCP.setChecked(false);
            }

            dataListNew = new ArrayList<>();
            // Reads the stored rows for the restored school; the "S" argument is passed unchanged
            // to MasterDB.
            dataListNew = masterDB.getTEODetails(schoolId,"S");

            dataAdapter = new DataAdapter(TransferDetailsActivity.this, 0);
            // Proceed stays hidden, as set in initialisingViews, unless at least one stored row
            // exists. With no rows the list keeps no adapter and a one-button alert is shown.
            if(dataListNew.size()>0){
                proceed.setVisibility(View.VISIBLE);
                listView.setAdapter(dataAdapter);
            }else{
                Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                CustomAlert alert = new CustomAlert();
                final Dialog dialog1 = alert.showAlertDialog(TransferDetailsActivity.this, typeface, "No data available");
                ImageView yes = (ImageView) dialog1.findViewById(R.id.yes);
                ImageView no = (ImageView) dialog1.findViewById(R.id.no);
                yes.setVisibility(View.GONE);
                no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        dialog1.dismiss();
                    }
                });
            }
        }

        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The search runs only after three checks, each showing its own alert: the id is
                // non-empty, at least 7 characters long, and not equal ignoring case to the
                // logged-in school's own id. For example, "12345" stops at the length check.
                if(schoolEt.getText().toString().equals("")||schoolEt.getText().toString().length()<0||schoolEt.getText().toString()==null){
                    Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    CustomAlert alert = new CustomAlert();
                    final Dialog dialog1 = alert.showAlertDialog(TransferDetailsActivity.this, typeface, "Please enter the School Id");
                    ImageView yes = (ImageView) dialog1.findViewById(R.id.yes);
                    ImageView no = (ImageView) dialog1.findViewById(R.id.no);
                    yes.setVisibility(View.GONE);
                    no.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            dialog1.dismiss();
                        }
                    });
                }else if(schoolEt.getText().toString().length()<7){
                    Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    CustomAlert alert = new CustomAlert();
                    final Dialog dialog1 = alert.showAlertDialog(TransferDetailsActivity.this, typeface, "Please enter the proper School Id");
                    ImageView yes = (ImageView) dialog1.findViewById(R.id.yes);
                    ImageView no = (ImageView) dialog1.findViewById(R.id.no);
                    yes.setVisibility(View.GONE);
                    no.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            dialog1.dismiss();
                        }
                    });
                }
                else if(schoolEt.getText().toString().equalsIgnoreCase(Common.getSchoolID())){
                    Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    CustomAlert alert = new CustomAlert();
                    final Dialog dialog1 = alert.showAlertDialog(TransferDetailsActivity.this, typeface, "Please enter the different School Id");
                    ImageView yes = (ImageView) dialog1.findViewById(R.id.yes);
                    ImageView no = (ImageView) dialog1.findViewById(R.id.no);
                    yes.setVisibility(View.GONE);
                    no.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            dialog1.dismiss();
                        }
                    });

                }
                else{
                    downloadData();
                }
            }
        });

        cal = Calendar.getInstance();
        // Locale.US keeps the stored and displayed date in ASCII digits, such as 2-digit month and
        // day, whatever the device locale is.
        dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        final DatePickerDialog.OnDateSetListener datePickerDataSet = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(final DatePicker view, final int year, final int monthOfYear,
                                  final int dayOfMonth) {
                // The picker reports a zero-based month, which Calendar.set also expects, so the
                // value is stored without adjustment before being formatted into the date field.
                cal.set(year, monthOfYear, dayOfMonth);
                teoDateTv.setText(dateFormatter.format(cal.getTime()));
                clicked = true;
            }

        };

        teoDateTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Earliest selectable date: 1 April of the previous year
                Calendar cal = Calendar.getInstance();
                // Moving back by (day - 1) days lands on the first of the current month; for
                // example, day 15 goes back 14 days to day 1.
                int todate = cal.get(Calendar.DATE) - 1;
                cal.add(Calendar.DATE, -todate);

                int month = cal.get(Calendar.MONTH);
                // Each branch shifts the month index to 3 (April). Index 7 (August) moves back 4
                // months, while index 1 (February) moves forward 2 months within the same year.
                // The year step below then lands every case on April of the year before. Calendar
                // months run 0 to 11, so index 12 never occurs.
                if (month == 0) {
                    cal.add(Calendar.MONTH, 3);
                } else if (month == 1) {
                    cal.add(Calendar.MONTH, 2);
                } else if (month == 2) {
                    cal.add(Calendar.MONTH, 1);
                } else if (month == 3) {
                    cal.add(Calendar.MONTH, 0);
                } else if (month == 4) {
                    cal.add(Calendar.MONTH, -1);
                } else if (month == 5) {
                    cal.add(Calendar.MONTH, -2);
                }else if (month == 6) {
                    cal.add(Calendar.MONTH, -3);
                }else if (month == 7) {
                    cal.add(Calendar.MONTH, -4);
                }else if (month == 8) {
                    cal.add(Calendar.MONTH, -5);
                }else if (month == 9) {
                    cal.add(Calendar.MONTH, -6);
                }else if (month == 10) {
                    cal.add(Calendar.MONTH, -7);
                }else if (month == 11) {
                    cal.add(Calendar.MONTH, -8);
                }else if (month == 12) {
                    cal.add(Calendar.MONTH, -9);
                }

                cal.add(Calendar.YEAR, -1);

                // The dialog opens on the field cal, the last picked date or now. The local cal
                // serves only as the lower bound below.
                DatePickerDialog datePickerDialog = new DatePickerDialog(TransferDetailsActivity.this, datePickerDataSet, TransferDetailsActivity.this.cal
                        .get(Calendar.YEAR), TransferDetailsActivity.this.cal.get(Calendar.MONTH), TransferDetailsActivity.this.cal.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.setTitle("Date");

                datePickerDialog.getDatePicker().setMinDate(cal.getTimeInMillis());
                ApiHelper.showDatePicker(datePickerDialog.getDatePicker(),datePickerDialog);

            }
        });

        // When the type changes in "Old" mode, the stored rows are read again and the list
        // rebuilt. This is also the only place rows saved by parseJson reach the list after a
        // search.
        typeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // The label strings here must match those set in onCreate, because they are
                // forwarded as the "Type" extra.
                if(checkedId == R.id.supply_type){
                    radioTypeValue = "Purchased from Local Suppliers";
                }
                else if(checkedId == R.id.cp_type){
                    radioTypeValue = "Purchased through Central Procurement";
                }

                if(Common.getTeoFlag().equalsIgnoreCase("Old")){
                    dataListNew = new ArrayList<>();
                    dataListNew = masterDB.getTEODetails(schoolId,"S");

                    dataAdapter = new DataAdapter(TransferDetailsActivity.this, 0);
                    if(dataListNew.size()>0){
                        proceed.setVisibility(View.VISIBLE);
                        listView.setAdapter(dataAdapter);
                    }else{
                        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                        CustomAlert alert = new CustomAlert();
                        final Dialog dialog1 = alert.showAlertDialog(TransferDetailsActivity.this, typeface, "No data available");
                        ImageView yes = (ImageView) dialog1.findViewById(R.id.yes);
                        ImageView no = (ImageView) dialog1.findViewById(R.id.no);
                        yes.setVisibility(View.GONE);
                        no.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(final View v) {
                                dialog1.dismiss();
                            }
                        });
                    }
                }
            }
        });

        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty type stops here. Otherwise the TEO flag is cleared before leaving, so
                // the next screen starts outside "Old" mode, and the current school fields, TEO
                // date and TEO number are forwarded.
                if(radioTypeValue.equals("")||radioTypeValue.length()<0){
                    Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    CustomAlert alert = new CustomAlert();
                    final Dialog dialog1 = alert.showAlertDialog(TransferDetailsActivity.this, typeface, "Please select the type");
                    ImageView yes = (ImageView) dialog1.findViewById(R.id.yes);
                    ImageView no = (ImageView) dialog1.findViewById(R.id.no);
                    yes.setVisibility(View.GONE);
                    no.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            dialog1.dismiss();
                        }
                    });
                }else{
                    Common.setTeoFlag("");
                    Intent intent = new Intent(TransferDetailsActivity.this, TransferAddMaterials.class);
                    intent.putExtra("Type",radioTypeValue);
                    intent.putExtra("SchoolId",schoolId);
                    intent.putExtra("SchoolName",schoolName);
                    intent.putExtra("MandalName",mandalName);
                    intent.putExtra("VillageName",villageName);
                    intent.putExtra("Phase",phase);
                    intent.putExtra("TeoDate",teoDateTv.getText().toString());
                    intent.putExtra("TeoNo",teoNoEt.getText().toString());
                    startActivity(intent);
                }
            }
        });

        proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Proceed passes only the TEO date, TEO number, school id and phase to the image
                // capture screen, and only after validate succeeds.
                if(validate()){
                    Intent intent = new Intent(TransferDetailsActivity.this, TransferImageCaptureActivity.class);
                    intent.putExtra("TEODate",teoDateTv.getText().toString());
                    intent.putExtra("TEONo", teoNoEt.getText().toString());
                    intent.putExtra("SchoolId",schoolId);
                    intent.putExtra("Phase",phase);
                    startActivity(intent);
                }

            }
        });
    }

    /**
     * Adapter whose content lives entirely in dataListNew: the ArrayAdapter is built with resource
     * 0 and no items. The overridden getCount and getView read the activity's list directly, so
     * replacing dataListNew changes what the next refresh shows.
     */
    public class DataAdapter extends ArrayAdapter<ArrayList<ArrayList<String>>> {

        private ViewHolder holder;
        public LayoutInflater layoutInflater = LayoutInflater.from(TransferDetailsActivity.this);

        public DataAdapter(Context context, int i) {
            super(context, i);
        }

        @Override
        public int getCount() {
            // The list view calls this to size itself, so dataListNew must be non-null once this
            // adapter is attached.
            return dataListNew.size();

        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // A fresh row layout is inflated on every call and convertView is not reused; this
            // keeps each row's delete listener bound to its own position.
            convertView = layoutInflater.inflate(R.layout.teo_list,null);
            ViewHolder holder = new ViewHolder();

            holder.matName = (TextView) convertView.findViewById(R.id.tv_matName);
            holder.rate = (TextView) convertView.findViewById(R.id.tv_rate);
            holder.amount = (TextView) convertView.findViewById(R.id.tv_amt);
            holder.quantity = (TextView) convertView.findViewById(R.id.tv_quan);
            holder.units = (TextView) convertView.findViewById(R.id.tv_unit);
            holder.type = (TextView) convertView.findViewById(R.id.tv_type);

            holder.delete = (Button) convertView.findViewById(R.id.delete_btn);

            // Column 1 holds the material name. A name containing "Others" gets column 13
            // appended, for example "Others - " followed by that value. The row reads rate from
            // column 3, amount from 11, quantity from 10, units from 6 and type from 4.
            if(dataListNew.get(position).get(1).contains("Others")){
                holder.matName.setText(dataListNew.get(position).get(1)+" - "+dataListNew.get(position).get(13));
            }else{
                holder.matName.setText(dataListNew.get(position).get(1));
            }

            holder.rate.setText(dataListNew.get(position).get(3));
            holder.amount.setText(dataListNew.get(position).get(11));
            holder.quantity.setText(dataListNew.get(position).get(10));
            holder.units.setText(dataListNew.get(position).get(6));
            holder.type.setText(dataListNew.get(position).get(4));

            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The database delete is matched by material name from column 1. The in-memory
                    // row is removed only when MasterDB returns "Success" (ignoring case), so the
                    // list and the table stay in step. notifyDataSetChanged rebuilds every row,
                    // which rebinds each delete button to its new position.
                    String status = masterDB.deleteTEODetails("0","0",dataListNew.get(position).get(1));
                    if(status.equalsIgnoreCase("Success")){
                        dataListNew.remove(position);
                        notifyDataSetChanged();
                    }
                }
            });

            return convertView;
        }

        public class ViewHolder {
            public TextView matName,rate,amount,quantity,units,type;
            public Button delete;
        }
    }

    /**
     * Posts the typed school id to the ValidateFEDetails endpoint together with the user name, app
     * version, phase and module name. The response goes to parseJson on the main thread, and a
     * network failure shows the server error alert.
     */
    private void downloadData(){
        String newURL = ApiHelper.buildUrl(new StringBuilder(), "ValidateFEDetails");
        final JSONObject jsonBody = ApiHelper.createJsonObject(progressDialog);

        try{
            jsonBody.put("User_Name", Common.getUserName());
            jsonBody.put("Version", Common.getVersion());
            jsonBody.put("SCH_Phase", Common.getPhase());
            jsonBody.put("Module", "TRANSFER ENTRY DETAILS");
            jsonBody.put("UDISE_Code", schoolEt.getText().toString());
            // The body is serialised once here and captured by getBody, so it is fixed at the
            // moment the search runs.
            final String mRequestBody = jsonBody.toString();
            ContextHelper.prepare(this);

            Request<String> stringRequest = new StringRequest(Request.Method.POST, newURL, new Response.Listener<String>(){

                @Override
                public void onResponse(String response) {
                    progressDialog.dismiss();
                    parseJson(response);
                }
            }, new Response.ErrorListener(){

                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialog.dismiss();
                    Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    CustomAlert alert = new CustomAlert();
                    final Dialog dialog1 = alert.showAlertDialog(TransferDetailsActivity.this, typeface, getResources().getString(R.string.server_error));
                    ImageView yes = (ImageView) dialog1.findViewById(R.id.yes);
                    ImageView no = (ImageView) dialog1.findViewById(R.id.no);
                    // Error alerts keep the "yes" button and hide "no", the reverse of the
                    // validation alerts elsewhere in this class.
                    no.setVisibility(View.GONE);
                    yes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            dialog1.dismiss();
                        }
                    });
                }
            })
            {
                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }

                @Override
                public byte[] getBody() throws AuthFailureError {
                    byte[] body = null;
                    try {
                        // Sends the JSON text as UTF-8 bytes, matching the charset declared in the
                        // content type. If encoding fails the error is logged and a null body is
                        // returned.
                        body = mRequestBody == null ? null : mRequestBody.getBytes("utf-8");
                    } catch (UnsupportedEncodingException e) {
                        VolleyLog.e("Unsupported Encoding while trying to get the bytes of %s using %s", mRequestBody, "utf-8");
                    }
                    return body;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {

                    return ApiHelper.headerMap("Content-Type", "application/json; charset=utf-8");
                }

            };

            // Volley waits 20 seconds per attempt and retries once; the multiplier of 1.0 keeps
            // the second attempt at 20 seconds too.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));

            RequestSingleton.getInstance(this).addToRequestQueue(stringRequest);

        }catch (JSONException e) {
            e.printStackTrace();
            progressDialog.dismiss();
            Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
            CustomAlert alert = new CustomAlert();
            final Dialog dialog1 = alert.showAlertDialog(TransferDetailsActivity.this, typeface, getResources().getString(R.string.server_exception));
            ImageView yes = (ImageView) dialog1.findViewById(R.id.yes);
            ImageView no = (ImageView) dialog1.findViewById(R.id.no);
            no.setVisibility(View.GONE);
            yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    dialog1.dismiss();
                }
            });
        }
    }

    private void initialisingViews(){

        hmSchoolNameTv = (TextView)findViewById(R.id.schoolNameTv);
        hmSchoolIdTv = (TextView) findViewById(R.id.udiseCodeTv);
        schoolEt = (EditText) findViewById(R.id.search);
        searchBtn = (ImageView) findViewById(R.id.searchBtn);
        schoolNameTv = (TextView) findViewById(R.id.tv_schoolName);
        schoolIdTv = (TextView) findViewById(R.id.tv_schoolNo);
        mandalNameTv = (TextView) findViewById(R.id.tv_mandalName);
        villageNameTv  = (TextView) findViewById(R.id.tv_villageName);
        phaseTv = (TextView) findViewById(R.id.tv_phase);
        listView = (NonScrollListView) findViewById(R.id.listview);
        typeGroup = (RadioGroup) findViewById(R.id.radio_type);
        typeSupply = (RadioButton) findViewById(R.id.supply_type);
        typeCP = (RadioButton) findViewById(R.id.cp_type);
        addBtn = (Button) findViewById(R.id.add_btn);
        proceed = (Button) findViewById(R.id.proceed);
        proceed.setVisibility(View.GONE);
        teoDateTv = (TextView) findViewById(R.id.teo_date_tv);
        teoNoEt = (EditText) findViewById(R.id.teo_name_et);

        hmSchoolNameTv.setText(Common.getSchoolName());
        hmSchoolIdTv.setText(Common.getSchoolID());

        masterDB = new MasterDB(TransferDetailsActivity.this);

        if(Common.getTeoFlag().equalsIgnoreCase("Old")){
            oldType = getIntent().getStringExtra("Type");
            schoolId = getIntent().getStringExtra("SchoolId");
            schoolName = getIntent().getStringExtra("SchoolName");
            mandalName = getIntent().getStringExtra("MandalName");
            villageName = getIntent().getStringExtra("VillageName");
            phase = getIntent().getStringExtra("Phase");
            schoolNameTv.setText(schoolName);
            schoolIdTv.setText(schoolId);
            mandalNameTv.setText(mandalName);
            villageNameTv.setText(villageName);
            phaseTv.setText("Phase - "+phase);
            teoDateTv.setText(getIntent().getStringExtra("TeoDate"));
            teoNoEt.setText(getIntent().getStringExtra("TeoNo"));
        }

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait....");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Turns the server response into screen fields and database rows. Response code "200" fills
     * the school fields, builds the material and unit lists and stores the materials. "201" shows
     * the server Status and returns to the dashboard when dismissed. Any other code just shows the
     * Status. An empty root object does nothing.
     */
    private void parseJson(String response) {
        try {
            dataList = new ArrayList<>();
            unitData = new ArrayList<>();

            ArrayList<String> temp1;
            JSONObject jsonRootObject = new JSONObject(response);
            if(jsonRootObject.length()>0){
                String status = jsonRootObject.optString("Status");
                String responseCode = jsonRootObject.optString("Response_Code");

                if(responseCode.equalsIgnoreCase("200")){

                    JSONArray jsonArrayOne = jsonRootObject.getJSONArray("TEO_Transfer_School_Details");
                    // If the school array has several entries, each overwrites the fields, so the
                    // last entry wins; an empty array leaves the previous values in place.
                    for (int i = 0; i < jsonArrayOne.length(); i++) {
                        JSONObject jsonObject = jsonArrayOne.getJSONObject(i);

                        mandalName = jsonObject.optString("MandalName");
                        schoolName = jsonObject.optString("SchoolName");
                        schoolId = jsonObject.optString("UDISECode");
                        villageName = jsonObject.optString("VillageName");
                        phase = jsonObject.optString("Phase");
                    }

                    schoolNameTv.setText(schoolName);
                    schoolIdTv.setText(schoolId);
                    mandalNameTv.setText(mandalName);
                    villageNameTv.setText(villageName);
                    phaseTv.setText("Phase - "+phase);


                    JSONArray jsonArrayTwo = jsonRootObject.getJSONArray("TEO_Supplier_Material_Details");
                    for (int i = 0; i < jsonArrayTwo.length(); i++) {
                        JSONObject jsonObject = jsonArrayTwo.getJSONObject(i);
                        temp1 = new ArrayList<>();

                         // Every row has 10 columns in this order: amount, material name,
                         // quantity, rate, type, UDISE code, units, supplier name, pre-transfer
                         // amount and sub-category code. Supplier rows have no quantity or rate,
                         // so they are filled with "" and "0" to keep the column positions equal
                         // to central procurement rows.
                         temp1.add(jsonObject.optString("Amount"));
                         temp1.add(jsonObject.optString("MaterialName"));
                         temp1.add("");
                         temp1.add("0");
                         temp1.add(jsonObject.optString("Type"));
                         temp1.add(jsonObject.optString("UDISECode"));
                         temp1.add(jsonObject.optString("Units"));
                         temp1.add(jsonObject.optString("SUPPLIER_NAME"));
                         temp1.add(jsonObject.optString("PRE_TRANSFER_AMOUNT"));
                         temp1.add(jsonObject.optString("SUB_CATEGORY_CODE"));

                        dataList.add(temp1);
                    }

                    JSONArray jsonArrayThree = jsonRootObject.getJSONArray("TEO_CP_Material_Details");
                    for (int i = 0; i < jsonArrayThree.length(); i++) {
                        JSONObject jsonObject = jsonArrayThree.getJSONObject(i);
                        temp1 = new ArrayList<>();

                        temp1.add(jsonObject.optString("Amount"));
                        temp1.add(jsonObject.optString("MaterialName"));
                        temp1.add(jsonObject.optString("Quantity"));
                        temp1.add(jsonObject.optString("Rate"));
                        temp1.add(jsonObject.optString("Type"));
                        temp1.add(jsonObject.optString("UDISECode"));
                        temp1.add(jsonObject.optString("Units"));
                        temp1.add(jsonObject.optString("SUPPLIER_NAME"));
                        temp1.add(jsonObject.optString("PRE_TRANSFER_AMOUNT"));
                        temp1.add(jsonObject.optString("SUB_CATEGORY_CODE"));

                        dataList.add(temp1);
                    }

                    JSONArray jsonArrayFour = jsonRootObject.getJSONArray("TEO_Unit_Details");
                    for (int i = 0; i < jsonArrayFour.length(); i++) {
                        JSONObject jsonObject = jsonArrayFour.getJSONObject(i);

                        unitData.add(jsonObject.optString("Unit_Name"));
                    }

                    // Stores the unit names on the shared Common holder, replacing any earlier
                    // list.
                    Common.setTeoSpinnerList(unitData);

                        // Writes the rows to MasterDB but does not refresh the list view. On
                        // success only the search box is cleared; on failure an alert is shown.
                        boolean bStatus = masterDB.insertTEODetails(dataList);

                        if(bStatus){
                            schoolEt.setText("");
                        }else{
                            Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                            CustomAlert alert = new CustomAlert();
                            final Dialog dialog1 = alert.showAlertDialog(TransferDetailsActivity.this, typeface, "Data not inserted");
                            ImageView yes = (ImageView) dialog1.findViewById(R.id.yes);
                            ImageView no = (ImageView) dialog1.findViewById(R.id.no);
                            no.setVisibility(View.GONE);
                            yes.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(final View v) {
                                    dialog1.dismiss();
                                }
                            });
                        }

                }else if(responseCode.equalsIgnoreCase("201")){
                    Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    CustomAlert alert = new CustomAlert();
                    final Dialog dialog1 = alert.showAlertDialog(TransferDetailsActivity.this, typeface, status);
                    ImageView yes = (ImageView) dialog1.findViewById(R.id.yes);
                    ImageView no = (ImageView) dialog1.findViewById(R.id.no);
                    yes.setVisibility(View.GONE);
                    no.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            // Answering a "201" response sends the user back to the dashboard
                            // before the alert is closed.
                            Intent i = new Intent(TransferDetailsActivity.this, EntryOrderDashboard.class);
                            startActivity(i);
                            dialog1.dismiss();

                        }
                    });

                }else{
                    Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    CustomAlert alert = new CustomAlert();
                    final Dialog dialog1 = alert.showAlertDialog(TransferDetailsActivity.this, typeface, status);
                    ImageView yes = (ImageView) dialog1.findViewById(R.id.yes);
                    ImageView no = (ImageView) dialog1.findViewById(R.id.no);
                    yes.setVisibility(View.GONE);
                    no.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            dialog1.dismiss();

                        }
                    });
                }
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure, which shows its own alert: at
     * least one stored row, then a non-empty TEO number, then a TEO date that is neither empty nor
     * the "TEO Date" placeholder.
     */
    public boolean validate(){

        if(dataListNew.size()>0){

        }else{
            AlertUser("Please add atleast one material");
            return false;
        }

        clicked = false;

        if(ApiHelper.trimmedLength(teoNoEt)<0 || teoNoEt.getText().toString()==null || ApiHelper.textEquals(teoNoEt,"")){
            AlertUser("Please enter the TEO number");
            return false;
        }

        if(teoDateTv.getText()==null || teoDateTv.getText().toString().length()==0 || teoDateTv.getText().toString().equalsIgnoreCase("TEO Date")){
            AlertUser("Please select TEO date");
            return false;
        }


        return true;
    }

    /**
     * Shows a one-button alert: the "yes" image is hidden and "no" closes the dialog. It has no
     * side effects beyond the dialog.
     */
    public void AlertUser(String msg){
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
        CustomAlert alert = new CustomAlert();
        final Dialog dialog = alert.showAlertDialog(TransferDetailsActivity.this, typeface, msg);
        ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
        ImageView no = (ImageView) dialog.findViewById(R.id.no);
        yes.setVisibility(View.GONE);
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                dialog.dismiss();
            }
        });
    }
}
