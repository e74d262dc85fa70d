/*
 * Shows the school rows stored locally for the vehicle number in the intent. The user edits each
 * school's quantity, can save a row to the database, then submits the vehicle and quantities to
 * the server. Rows are live views over schoolRows: typing in a quantity field writes the text
 * straight into index 0 of that row. So the per-row Update check and the Submit payload both read
 * the edited values. Update compares per-material totals with stockRows. Submit builds one JSON
 * body from vehicleDetails and the rows with a quantity, then queues it with RequestSingleton. The
 * response and error listener classes passed to the request handle the reply.
 */
package com.tcs.stms.StockMonitoring.GLO;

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

import com.android.volley.DefaultRetryPolicy;
import app.glo.listeners.FinishPreviewClickListener;
import app.glo.listeners.SchoolPreviewResponseListener;
import app.glo.listeners.SchoolPreviewErrorListener;
import app.glo.listeners.SchoolPreviewRequest;
import app.glo.listeners.SchoolDialogDismissListener;
import app.glo.listeners.SchoolPreviewCloseListener;
import app.glo.listeners.SchoolPreviewExitListener;

import com.tcs.stms.DB.MasterDB;
import com.tcs.stms.R;
import com.tcs.stms.helper.Common;
import com.tcs.stms.helper.CustomAlert;
import com.tcs.stms.helper.RequestSingleton;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import app.util.ApiHelper;
import app.support.ContextHelper;

public class GLOSchoolsPreviewActivity extends AppCompatActivity {
    public ListView listView;
    /**
     * One inner list per school row from MasterDB.getGLOSchool. Positions read here are 0 quantity
     * (edited in place), 1 material ID, 2 school ID, 3 indent ID, 4 submission status, 7 material
     * name, 8 school name, 9 issued and 10 received quantity.
     */
    public ArrayList<ArrayList<String>> schoolRows;
    public MasterDB db;
    public Button closeButton;
    public Button submitButton;
    /**
     * Comes from Common. Submit reads positions 0 to 3 as vehicle number, driver name, driver
     * mobile number and transit time, so it must hold at least four entries.
     */
    public ArrayList<String> vehicleDetails;
    public ProgressDialog progressDialog;
    public ImageView backImg;
    public String vehicleNumber;
    /**
     * Stock per material from Common. Update matches position 1 against a school row's material ID
     * and parses position 3 as the available quantity.
     */
    public ArrayList<ArrayList<String>> stockRows;

    public SchoolPreviewAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slopreview);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        Window window = getWindow();
        window.setStatusBarColor(getResources().getColor(R.color.statusbar));
        listView = (ListView) findViewById(R.id.listView);
        backImg = (ImageView) findViewById(R.id.backImg);
        schoolRows = new ArrayList<ArrayList<String>>();
        db = new MasterDB(this);
        closeButton = (Button) findViewById(R.id.close_btn);
        submitButton = (Button) findViewById(R.id.submit_btn);
        vehicleDetails = new ArrayList<>();
        vehicleDetails = Common.getGloVehicleList();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait....");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        stockRows = new ArrayList<ArrayList<String>>();
        stockRows = Common.getGloStockAvailablity();
        backImg.setOnClickListener(new SchoolPreviewCloseListener(GLOSchoolsPreviewActivity.this));
        closeButton.setOnClickListener(new SchoolPreviewExitListener(GLOSchoolsPreviewActivity.this));


        // The "VehicleNo" intent extra selects the rows; the same extra is read again when a row
        // is saved to the database.
        schoolRows = db.getGLOSchool(getIntent().getStringExtra("VehicleNo"));

        adapter=new SchoolPreviewAdapter(this,0);

        // With no rows the adapter is never attached. The alert hides its yes button and leaves
        // only the no button, wired to a listener that receives this activity.
        if(schoolRows.size()>0){
            listView.setAdapter(adapter);
        }
        else{

            Typeface tf= Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
            CustomAlert alert=new CustomAlert();
            final Dialog dialog=alert.showAlertDialog(GLOSchoolsPreviewActivity.this,tf,"No data available");
            ImageView yes=(ImageView)dialog.findViewById(R.id.yes);
            ImageView no=(ImageView)dialog.findViewById(R.id.no);
            yes.setVisibility(View.GONE);
            no.setOnClickListener(new FinishPreviewClickListener(GLOSchoolsPreviewActivity.this));

        }

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                progressDialog.setMessage("Please wait...");
                // The endpoint name ValidateFEDetails is appended to the base URL from
                // ApiHelper.startUrl, which is handed the progress dialog.
                String URL = ApiHelper.buildUrl(ApiHelper.startUrl(progressDialog), "ValidateFEDetails");

                JSONObject params = new JSONObject();
                try {
                    params.put("User_Name", Common.getUserName());
                    params.put("Version", Common.getVersion());
                    params.put("SCH_Phase", Common.getPhase());
                    params.put("Module", "GLO School Submission");
                    JSONArray vehicleArray = new JSONArray();
                    JSONObject vehicleObject = new JSONObject();
                    // The vehicle details go into an array holding exactly one object.
                    vehicleObject.put("Vehiclenumber", vehicleDetails.get(0));
                    vehicleObject.put("DriverName", vehicleDetails.get(1));
                    vehicleObject.put("DriverMobileNumber", vehicleDetails.get(2));
                    vehicleObject.put("TransitTime", vehicleDetails.get(3));
                    vehicleArray.put(vehicleObject);

                    params.put("GLO_Vehicle_Details", vehicleArray);

                    JSONArray schoolArray = new JSONArray();
                    for (int i = 0; i < schoolRows.size(); i++) {
                        // Rows whose quantity text is empty or exactly "0" are left out. For
                        // quantities "5", "" and "0", only the first row is sent. GodownID is sent
                        // as an empty string for every included row.
                        if(schoolRows.get(i).get(0).length()>0&&!schoolRows.get(i).get(0).equals("0")) {
                            JSONObject schoolObject = new JSONObject();
                            schoolObject.put("Quantity", schoolRows.get(i).get(0));
                            schoolObject.put("MaterialID", schoolRows.get(i).get(1));
                            schoolObject.put("SchoolID", schoolRows.get(i).get(2));
                            schoolObject.put("IndentID", schoolRows.get(i).get(3));
                            schoolObject.put("GodownID", "");
                            schoolObject.put("SubmissionStatus", schoolRows.get(i).get(4));
                            schoolArray.put(schoolObject);
                        }
                    }
                    params.put("GLO_Submission_Details", schoolArray);

                    String requestBody = params.toString();
                    // org.json writes forward slashes as \/ and newlines as \n inside strings. The
                    // first replace turns \/ back into /. The second deletes each two-character \n
                    // escape, so a value such as "a\nb" arrives as "ab".
                    requestBody = requestBody.replace("\\/", "/");
                    requestBody = requestBody.replace("\\n", "");
                    ContextHelper.prepare(GLOSchoolsPreviewActivity.this);
                    // The request gets this activity, the URL, the response and error listeners
                    // and the JSON text as its body.
                    SchoolPreviewRequest request = new SchoolPreviewRequest(
                            GLOSchoolsPreviewActivity.this,
                            1,
                            URL,
                            new SchoolPreviewResponseListener(GLOSchoolsPreviewActivity.this),
                            new SchoolPreviewErrorListener(GLOSchoolsPreviewActivity.this),
                            requestBody);

                    // 20-second initial timeout and one retry. With a backoff multiplier of 1.0,
                    // Volley adds the full timeout again, so the retry waits 40 seconds.
                    request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
                    RequestSingleton.getInstance(GLOSchoolsPreviewActivity.this).addToRequestQueue(request);
                }
                catch (JSONException e) {
                    // No request is queued on this path, so the reply listeners never run. The
                    // progress dialog is dismissed here and an alert with only the no button is
                    // shown instead.
                    progressDialog.dismiss();
                    Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    CustomAlert alert = new CustomAlert();
                    final Dialog dialog = alert.showAlertDialog(GLOSchoolsPreviewActivity.this, tf, "Something went wrong while establishing connection with server" + "d");
                    ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
                    ImageView no = (ImageView) dialog.findViewById(R.id.no);
                    yes.setVisibility(View.GONE);
                    no.setOnClickListener(new SchoolDialogDismissListener(
                            GLOSchoolsPreviewActivity.this, dialog));
                    e.printStackTrace();
                }

            }
        });


    }

    /**
     * The rows come from the activity's schoolRows, not from ArrayAdapter's own list, which stays
     * empty. That is why getCount is overridden.
     */
    public class SchoolPreviewAdapter extends ArrayAdapter<ArrayList<ArrayList<String>>>{
        public LayoutInflater inflater;
        public SchoolRowHolder rowHolder;

        public SchoolPreviewAdapter(Context context, int resource) {
            super(context, resource);
            inflater=LayoutInflater.from(GLOSchoolsPreviewActivity.this);
        }

        @Override
        public int getCount() {
            return schoolRows.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A new row view is inflated on every call and convertView is ignored. Each row
            // therefore gets fresh views and listeners bound to this position only, and no
            // recycled view can carry a watcher for another row.
            rowHolder = null;
            convertView=null;
            convertView=inflater.inflate(R.layout.slo_school_preview_list,null);
            rowHolder=new SchoolRowHolder();

            rowHolder.materialName = (TextView) convertView.findViewById(R.id.tv_matName);
            rowHolder.schoolName = (TextView) convertView.findViewById(R.id.tv_sName);
            rowHolder.indentNumber = (TextView) convertView.findViewById(R.id.tv_iNum);
            rowHolder.disburseQuantity = (EditText) convertView.findViewById(R.id.et_disQuan);
            final EditText quantityField = rowHolder.disburseQuantity;
            rowHolder.updateButton = (Button) convertView.findViewById(R.id.update_btn);
            rowHolder.issuedQuantity = (TextView) convertView.findViewById(R.id.tv_iQuant);
            rowHolder.receivedQuantity = (TextView) convertView.findViewById(R.id.tv_rQuant);
            convertView.setTag(rowHolder);
            rowHolder.materialName.setText(schoolRows.get(position).get(7));
            rowHolder.schoolName.setText(schoolRows.get(position).get(8));
            rowHolder.indentNumber.setText(schoolRows.get(position).get(3));
            // The text is set before the watcher is added, so filling in the stored quantity does
            // not fire onTextChanged.
            rowHolder.disburseQuantity.setText(schoolRows.get(position).get(0));
            rowHolder.issuedQuantity.setText(schoolRows.get(position).get(9));
            rowHolder.receivedQuantity.setText(schoolRows.get(position).get(10));

            rowHolder.disburseQuantity.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Each change stores the whole field text as the row's quantity, so schoolRows
                    // matches the screen. A cleared field stores an empty string.
                    schoolRows.get(position).set(0, s.toString());

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            // Update checks the totals of every material, not only this row's, and then saves only
            // this row.
            rowHolder.updateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The total entered per material must not exceed its available stock
                    int valid = 1;
                    outerloop:
                    for (int i = 0; i < stockRows.size(); i++) {
                        // The total for one stock material sums the quantities of all school rows
                        // with the same material ID, compared case-insensitively. Every non-empty
                        // quantity at index 0 must parse as a number; an empty one is not added.
                        // Example: available 10, rows of 4 and
                        // 7, so after the second row the total is 11 > 10 and the alert fires.
                        Double Total = 0.0;
                        for (int j = 0; j < schoolRows.size(); j++) {
                            if (stockRows.get(i).get(1).equalsIgnoreCase(schoolRows.get(j).get(1))
                                    && schoolRows.get(j).get(0).length() > 0) {
                                try {
                                    Total += Double.parseDouble(schoolRows.get(j).get(0));
                                } catch (NumberFormatException e) {
                                    valid = 0;
                                    AlertUser("Please enter a valid quantity");
                                    break outerloop;
                                }
                            }
                            // This check runs after every school row, including rows of other
                            // materials, and the available quantity must parse as a number.
                            if (Total > Double.parseDouble(stockRows.get(i).get(3))) {
                                valid = 0;
                                AlertUser("Quantity should not be more than available stock");
                                break outerloop;

                            }

                        }
                    }
                    // Saving needs every total within stock and a non-blank quantity in this row.
                    // The row is written with the vehicle number, indent ID, material ID and
                    // quantity. Only a "Success" result, in any case, shows the confirmation; any
                    // other result shows nothing.
                    if (valid != 0 && ApiHelper.trimmedLength(quantityField) > 0) {
                        if (db.updateGLOSchool(getIntent().getStringExtra("VehicleNo"), schoolRows
                                .get(position).get(3), schoolRows.get(position).get(1), schoolRows.get(position).get(0)).equalsIgnoreCase("Success")) {

                            Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                            CustomAlert alert = new CustomAlert();
                            final Dialog dialog = alert.showAlertDialog(GLOSchoolsPreviewActivity.this, tf, "Updated Successfully");
                            ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
                            ImageView no = (ImageView) dialog.findViewById(R.id.no);
                            // The confirmation keeps only the yes button, which just closes the
                            // dialog.
                            no.setVisibility(View.GONE);
                            yes.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                        }

                    }
                }

            });
            return convertView;
        }
        /**
         * Holds the views of one inflated row. getView fills it and stores it as the row's tag.
         */
        public class SchoolRowHolder{
            public TextView materialName;
            public TextView schoolName;
            public TextView indentNumber;
            public EditText disburseQuantity;
            public Button updateButton;
            public TextView issuedQuantity;
            public TextView receivedQuantity;
        }
    };

    /**
     * Shows the message in the app's alert with the yes button hidden; the no button closes it.
     * Used for the quantity validation errors.
     */
    public void AlertUser(String message){
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
        CustomAlert alert = new CustomAlert();
        final Dialog dialog = alert.showAlertDialog(GLOSchoolsPreviewActivity.this, tf,message);
        ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
        ImageView no = (ImageView) dialog.findViewById(R.id.no);
        yes.setVisibility(View.GONE);
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }



}
