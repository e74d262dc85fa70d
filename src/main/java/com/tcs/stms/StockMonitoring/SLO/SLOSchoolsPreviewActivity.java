/*
 * Shows the schools stored in the local database for one vehicle. Each row's dispatch quantity can
 * be edited, then either one row is saved locally or all rows are submitted to the server.
 * onCreate fills three shared lists: schoolList from MasterDB, and vehicleList and stockList from
 * Common. The adapter reads and writes schoolList directly, so quantities typed into any row go
 * into the next submit without being saved first. The per-row update button checks the summed
 * quantities against stockList before writing to MasterDB. The submit button does no stock check
 * and sends whatever schoolList holds.
 */
package com.tcs.stms.StockMonitoring.SLO;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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

import androidx.appcompat.app.AppCompatActivity;
import app.support.ContextHelper;

import app.util.ApiHelper;
import com.android.volley.DefaultRetryPolicy;
import app.slo.handlers.SchoolsPreviewFinishListener2;
import app.slo.handlers.SchoolsPreviewCloseListener;
import app.slo.handlers.SchoolsPreviewErrorListener;
import app.slo.handlers.SchoolsPreviewExitListener;
import app.slo.handlers.SchoolsPreviewFinishListener;
import app.slo.handlers.SchoolsPreviewRequest;
import app.slo.handlers.SchoolsPreviewResponseListener;

import com.tcs.stms.DB.MasterDB;
import com.tcs.stms.R;
import com.tcs.stms.helper.Common;
import com.tcs.stms.helper.CustomAlert;
import com.tcs.stms.helper.RequestSingleton;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SLOSchoolsPreviewActivity extends AppCompatActivity {

    /**
     * Each inner list is one indent line: index 0 is the editable quantity, 1 the material ID, 2
     * the school ID, 3 the indent ID and 4 the submission status. Indexes 7 to 10 are the material
     * name, school name, indent quantity and received quantity shown in the row.
     */
    public ArrayList<ArrayList<String>>schoolList;
    public ListView listView;
    public MasterDB masterDB;
    public SchoolsPreviewAdapter schoolAdapter;
    public ImageView backImage;
    public Button closeButton,submitButton;
    /**
     * Read by position when submitting: 0 vehicle number, 1 driver name, 2 driver mobile, 3
     * transit time, so it must hold at least four entries.
     */
    public ArrayList<String> vehicleList;
    public ProgressDialog progressDialog;

    public String vehicleNo;
    /**
     * Per-material availability: the update check matches index 1 against a row's material ID and
     * treats index 3 as the available quantity.
     */
    public ArrayList<ArrayList<String>> stockList;

    /**
     * Shows msg in the custom alert with only the "no" image visible, and that image just closes
     * the dialog; used for the stock-check failures.
     */
    public void AlertUser(String msg){
        Typeface face_default = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
        final Dialog dialog = new CustomAlert().showAlertDialog(this, face_default, msg);

        ImageView yesBtn = dialog.findViewById(R.id.yes);
        ImageView noBtn = dialog.findViewById(R.id.no);
        yesBtn.setVisibility(View.GONE);
        noBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slopreview);
        Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(this.getResources().getColor(R.color.statusbar));
        listView = findViewById(R.id.listView);
        backImage = findViewById(R.id.backImg);
        schoolList = new ArrayList<ArrayList<String>>();
        masterDB = new MasterDB(this);
        closeButton = findViewById(R.id.close_btn);
        submitButton = findViewById(R.id.submit_btn);
        vehicleList = new ArrayList<>();
        // The empty list created on the line above is replaced straight away by the list from
        // Common.
        vehicleList = Common.getVehicleList();
        progressDialog=new ProgressDialog(this);
        progressDialog.setMessage("Please wait....");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        stockList = new ArrayList<>();
        stockList= Common.getSloStockAvailablity();
        backImage.setOnClickListener(new SchoolsPreviewFinishListener2(this));
        closeButton.setOnClickListener(new SchoolsPreviewExitListener(this));
        // The vehicle number comes from the launching intent; the same extra is read again when a
        // row is saved.
        schoolList = masterDB.getSLOSchool(getIntent().getStringExtra("VehicleNo"));
                // Resource 0 is never used for inflation because getView inflates its own layout,
                // and getCount reads schoolList rather than the adapter's own item store.
                schoolAdapter = new SchoolsPreviewAdapter(SLOSchoolsPreviewActivity.this, 0);
                // With no rows the list gets no adapter, and the alert's only button is wired to
                // SchoolsPreviewFinishListener.
                if (schoolList.size() > 0) {
                    listView.setAdapter(schoolAdapter);
                } else {
                    Typeface face_default = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    final Dialog dialog = new CustomAlert().showAlertDialog(SLOSchoolsPreviewActivity.this, face_default, "No data available");

                    ImageView yesBtn = dialog.findViewById(R.id.yes);
                    ImageView noBtn = dialog.findViewById(R.id.no);
                    yesBtn.setVisibility(View.GONE);
                    noBtn.setOnClickListener(new SchoolsPreviewFinishListener(SLOSchoolsPreviewActivity.this));
                }

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressDialog.setMessage("Please wait...");
                String sloJson = ApiHelper.appendAndBuild(ApiHelper.startUrl(progressDialog), "ValidateFEDetails");
                JSONObject jsObj = new JSONObject();
                try {
                    jsObj.put("User_Name", Common.getUserName());
                    jsObj.put("Version", Common.getVersion());
                    jsObj.put("SCH_Phase",Common.getPhase());
                    jsObj.put("Module", "SLO School Submission");

                    // The vehicle details go in as a one-element array built from vehicleList
                    // positions 0 to 3.
                    JSONArray vehicleArr = new JSONArray();
                    JSONObject jsObj0 = new JSONObject();
                    jsObj0.put("Vehiclenumber",vehicleList.get(0));
                    jsObj0.put("DriverName",vehicleList.get(1));
                    jsObj0.put("DriverMobileNumber",vehicleList.get(2));
                    jsObj0.put("TransitTime",vehicleList.get(3));
                    vehicleArr.put(jsObj0);
                    jsObj.put("SLO_Vehicle_Details",vehicleArr);
                    JSONArray sloArr = new JSONArray();
                    for(int i=0;i<schoolList.size();i++) {

                        // Rows whose quantity is empty or exactly "0" are left out; a value such
                        // as "0.0" or "00" is not equal to "0" and is still sent.
                        if (schoolList.get(i).get(0).length()>0 && !schoolList.get(i).get(0).equals("0")) {
                            JSONObject jsObj1 = new JSONObject();
                            jsObj1.put("Quantity", schoolList.get(i).get(0));
                            jsObj1.put("MaterialID", schoolList.get(i).get(1));
                            jsObj1.put("SchoolID", schoolList.get(i).get(2));
                            jsObj1.put("IndentID", schoolList.get(i).get(3));
                            // GodownID is always sent empty for this module.
                            jsObj1.put("GodownID", "");
                            jsObj1.put("SubmissionStatus", schoolList.get(i).get(4));
                            sloArr.put(jsObj1);
                        }
                        }
                    jsObj.put("SLO_Submission_Details", sloArr);
                    String food = jsObj.toString();
                    // JSONObject writes "/" as "\/", so the first replace restores plain slashes.
                    // The second drops every escaped newline from string values, so a value "a"
                    // newline "b" arrives as "ab".
                    String finaljsonBody = food.replace("\\/", "/").replace("\\n", "");
                    ContextHelper.prepare(SLOSchoolsPreviewActivity.this);
                    // Method 1 is Volley's POST; replies and failures go to the response and error
                    // listener objects built around this activity.
                    SchoolsPreviewRequest sloRequest =new SchoolsPreviewRequest(SLOSchoolsPreviewActivity.this, 1, sloJson,new SchoolsPreviewResponseListener(SLOSchoolsPreviewActivity.this), new SchoolsPreviewErrorListener(SLOSchoolsPreviewActivity.this), finaljsonBody);

                    // 20000 ms timeout with one retry; with backoff multiplier 1 the retry's
                    // timeout grows to 20000 + 20000 × 1 = 40000 ms.
                    sloRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1f));
                    RequestSingleton.getInstance(SLOSchoolsPreviewActivity.this).addToRequestQueue(sloRequest);

                } catch (JSONException e) {
                    // Only a JSON error while building the body lands here: the progress dialog is
                    // dismissed, and the alert's "no" image goes to SchoolsPreviewCloseListener
                    // along with the dialog.
                    progressDialog.dismiss();

                    Typeface face_default = Typeface.createFromAsset(SLOSchoolsPreviewActivity.this.getAssets(), "fonts/times.ttf");
                    final Dialog dialog = new CustomAlert().showAlertDialog(SLOSchoolsPreviewActivity.this, face_default, "Something went wrong while establishing connection with serverd");

                    ImageView yesBtn = dialog.findViewById(R.id.yes);
                    ImageView noBtn = dialog.findViewById(R.id.no);
                    yesBtn.setVisibility(View.GONE);
                    noBtn.setOnClickListener(new SchoolsPreviewCloseListener(SLOSchoolsPreviewActivity.this,dialog));
                    e.printStackTrace();
                }

            }
        });
    }
    /**
     * Row adapter over schoolList; each row shows one indent line with its own quantity field and
     * update button.
     */
    public class SchoolsPreviewAdapter extends ArrayAdapter<ArrayList<ArrayList<String>>>{ // Generic ArrayAdapter
        /**
         * Reassigned on every getView call, so it refers to the last row built, not to any
         * particular row.
         */
        public PreviewViewHolder holder1;
        public LayoutInflater inflater = LayoutInflater.from(SLOSchoolsPreviewActivity.this);

        public SchoolsPreviewAdapter(Context context, int resource) {
            super(context, resource);
        }

        @Override
        public int getCount() {
            return schoolList.size();
        }

        @Override
        public View getView(final int position, View v, ViewGroup parent) {

            // A fresh view is inflated for every position and the recycled view v is ignored, so
            // each EditText gets exactly one TextWatcher and watchers never pile up.
            v = inflater.inflate(R.layout.slo_school_preview_list,null);

            holder1 = new PreviewViewHolder();
            holder1.matName = v.findViewById(R.id.tv_matName);
            holder1.schoolName = v.findViewById(R.id.tv_sName);
            holder1.indentNumber = v.findViewById(R.id.tv_iNum);
            holder1.disQuantity = v.findViewById(R.id.et_disQuan);
            holder1.updateButton = v.findViewById(R.id.update_btn);
            holder1.indentQuantity = v.findViewById(R.id.tv_iQuant);
            holder1.receivedQuantity = v.findViewById(R.id.tv_rQuant);
            v.setTag(holder1);

            holder1.matName.setText(schoolList.get(position).get(7));
            holder1.schoolName.setText(schoolList.get(position).get(8));
            holder1.indentNumber.setText(schoolList.get(position).get(3));
            holder1.disQuantity.setText(schoolList.get(position).get(0));
            holder1.indentQuantity.setText(schoolList.get(position).get(9));
            holder1.receivedQuantity.setText(schoolList.get(position).get(10));
            holder1.disQuantity.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Every keystroke writes the field's full text into index 0 of this row, so
                    // schoolList mirrors the screen, including empty or non-numeric text.
                    schoolList.get(position).set(0,s.toString());
                }

                @Override
                public void afterTextChanged(Editable s) {}
            });

            // Captured locally because holder1 will have moved on to another row by the time this
            // button is clicked.
            final PreviewViewHolder rowHolder = holder1;
            holder1.updateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The total entered per material must not exceed its available stock
                    boolean bool = true;
                    // For each stock entry, sums the quantities of all rows with the same material
                    // ID (ignoring case) and tests the running total after every row. For example,
                    // with 100 available and rows of 60 and 50, the check passes after 60 and
                    // fails at 110. The check spans every row, not just the clicked one.
                    for(int i=0;i<stockList.size();i++)
                    {
                        Double stocks = 0.0;
                        for (int j=0;j<schoolList.size();j++)
                        {
                            if(stockList.get(i).get(1).equalsIgnoreCase(schoolList.get(j).get(1)) && schoolList.get(j).get(0).length() > 0) {
                                try {
                                    stocks = stocks + Double.parseDouble(schoolList.get(j).get(0));
                                } catch (NumberFormatException e) {
                                    AlertUser("Please enter a valid quantity");
                                    bool = false;
                                    break;
                                }
                            }
                            // Rows with an empty quantity add nothing to the sum, but this
                            // comparison still runs for them.
                            if(stocks > Double.parseDouble(stockList.get(i).get(3)))
                            {
                                AlertUser("Quantity should not be more than available stock");
                                bool = false;
                                break;
                            }
                        }
                        if(!bool)
                            break;
                    }
                    if(bool) {
                        // The row is saved only when ApiHelper.fieldValue reports more than zero
                        // for its field. The write uses the vehicle number plus the row's indent
                        // ID, material ID and quantity.
                        if (ApiHelper.fieldValue(rowHolder.disQuantity) > 0) {
                            String result = masterDB.updateSLOSchool(getIntent().getStringExtra("VehicleNo"), schoolList.get(position).get(3), schoolList.get(position).get(1), schoolList.get(position).get(0));
                            // Only a "Success" result, in any letter case, shows feedback; any
                            // other result leaves the screen unchanged.
                            if (result.equalsIgnoreCase("Success")) {
                                Typeface face_default = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                                final Dialog dialog = new CustomAlert().showAlertDialog(SLOSchoolsPreviewActivity.this, face_default, "Updated Successfully");

                                ImageView yesBtn = dialog.findViewById(R.id.yes);
                                ImageView noBtn = dialog.findViewById(R.id.no);
                                // Unlike the other alerts here, this confirmation keeps the "yes"
                                // image and hides "no".
                                noBtn.setVisibility(View.GONE);
                                yesBtn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });
                            }

                        }
                    }
                }

            });

            return v;
        }

        /**
         * Holds the widgets of one row, found in getView and stored as that row view's tag.
         */
        public class PreviewViewHolder{
            public TextView matName,schoolName,indentNumber,indentQuantity,receivedQuantity;
            public EditText disQuantity;
            public Button updateButton;
        }
    }


}
