/*
 * Lets the user enter dispatch quantities for the materials of one godown, check them against
 * available stock, and save them locally under the first vehicle in Common's vehicle list.
 * onCreate posts a Volley request for the godown's material details, and separate listener classes
 * handle the response and errors. The list rows live in materialRows, which StockListAdapter draws
 * and updates in place as the user types. The preview and continue buttons run the same sequence:
 * check for empty quantities, build dispatch rows, merge them with rows saved for other godowns,
 * check stock, then delete and insert in MasterDB before opening the next screen. The godown ID
 * and name come from the launching intent's extras.
 */
package com.tcs.stms.StockMonitoring.SLO;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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
import com.android.volley.Request;

import app.slo.handlers.GodownMaterialsDismissListener;
import app.slo.handlers.GodownMaterialsErrorListener;
import app.slo.handlers.GodownMaterialsFinishListener;
import app.slo.handlers.GodownMaterialsRequest;
import app.slo.handlers.GodownMaterialsResponseListener;

import com.tcs.stms.DB.MasterDB;
import com.tcs.stms.R;
import com.tcs.stms.helper.Common;
import com.tcs.stms.helper.CustomAlert;
import com.tcs.stms.helper.RequestSingleton;

import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

public class SLOGodownMaterialsActivity extends AppCompatActivity {
    public ListView materialListView;
    public MasterDB database;
    public ArrayList<String> vehicleList;
    /**
     * One row per material: column 0 is the material key matched against saved rows, 1 the name,
     * 2, 3 and 4 the texts shown as stock available, dispatch quantity and required quantity, and
     * 5 the quantity the user enters. The handlers and adapter read it, so it must be set before
     * any click or draw.
     */
    public ArrayList<ArrayList<String>> materialRows;
    public ArrayList<ArrayList<String>> godownRows;
    public StockListAdapter adapter;
    public ImageView backImage;
    public ProgressDialog progressDialog;
    public Button continueButton, previewButton;
    public String pendingStatus;
    /**
     * Built from materialRows on each save: quantity, material key, godown ID, an empty string,
     * vehicle number, material name, godown name, in that order.
     */
    public ArrayList<ArrayList<String>> dispatchRows;
    public ArrayList<ArrayList<String>> stockRows;
    /**
     * Rows from Common read by validateStockAvailability: column 1 is the material key, 2 the
     * label used in the alert and 3 the available quantity as a decimal string.
     */
    public ArrayList<ArrayList<String>> stockAvailability;

    // Show alert with message
    public void AlertUser(String message) {
        // Builds a one-button alert: the yes image is hidden and the no image just dismisses the
        // dialog, so the user can only acknowledge the message. The static validators call it on
        // the activity passed to them.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
        final Dialog dialog = new CustomAlert().showAlertDialog(this, typeface, message);
        ImageView yesbutton = (ImageView) dialog.findViewById(R.id.yes);
        ImageView nobutton = (ImageView) dialog.findViewById(R.id.no);

        yesbutton.setVisibility(View.GONE);

        nobutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    // Drop rows saved for the current godown so they are not counted again
    private void removeCurrentGodownRows(ArrayList<ArrayList<String>> rows) {
        // Walks the list backwards so that removing an entry never shifts an index not yet
        // visited. Column 2 is compared case-insensitively; if the intent has no GodownID,
        // equalsIgnoreCase(null) is false and nothing is removed.
        String godownId = getIntent().getStringExtra("GodownID");
        for (int i = rows.size() - 1; i >= 0; i--) {
            if (rows.get(i).get(2).equalsIgnoreCase(godownId)) {
                rows.remove(i);
            }
        }
    }

    // Validate if dispatch quantity is greater than available stock
    public static boolean validateStockAvailability(SLOGodownMaterialsActivity obj)
    {
        // For each material in stockAvailability, adds up the column 0 quantities of every
        // stockRows entry whose column 1 matches its key, and fails on the first material whose
        // running sum exceeds its available amount. For example, with 10 available, a row of 6
        // saved for another godown and 5 entered now give 11, so the alert is shown and false is
        // returned. A total of exactly 10 passes because the test is strict. A quantity that is
        // not a decimal number makes parseDouble throw NumberFormatException.
        for(int i = 0; i < obj.stockAvailability.size(); i++)
        {
            Double sumQuantity = 0.0;

            for(int j = 0; j < obj.stockRows.size(); j++)
            {
                if(obj.stockAvailability.get(i).get(1).equalsIgnoreCase(obj.stockRows.get(j).get(1))) {
                    sumQuantity += Double.parseDouble(obj.stockRows.get(j).get(0));
                }
                // The test runs after every inner step, not only after matching rows, so the sum
                // is checked as it grows. With an empty stockRows the test never runs and the
                // method returns true.
                if(sumQuantity > Double.parseDouble(obj.stockAvailability.get(i).get(3))) {
                    obj.AlertUser(obj.stockAvailability.get(i).get(2) + " Quantity should not be more than available stock");
                    return false;
                }
            }
        }

        return true;
    }

    // Validates if the dispatch quantity column in list are not empty
    public static boolean validateDispatchQuantities(SLOGodownMaterialsActivity obj) {

        // Stays true when materialRows is empty; otherwise it stops at the first empty quantity
        // and shows one alert.
        boolean b = true;

        for(int i = 0; i < obj.materialRows.size(); i++) {
            // A value of only spaces counts as empty after trim. Any other text, such as 0 or a
            // non-number, passes here and is only parsed later by validateStockAvailability.
            if (obj.materialRows.get(i).get(5).trim().length() > 0 &&
                    !(obj.materialRows.get(i).get(5).trim().equalsIgnoreCase("")) &&
                    obj.materialRows.get(i).get(5) != null) {
                b = true;
            }
            else {
                b = false;
                obj.AlertUser(" Dispatch quantity cannot be empty");
                break;
            }
        }
        return b;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slomaterials);
        Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.statusbar));
        materialListView = (ListView) findViewById(R.id.listview_mat);
        backImage = (ImageView) findViewById(R.id.backImg);
        continueButton = (Button) findViewById(R.id.continue_btn);
        previewButton = (Button) findViewById(R.id.preview_btn);
        database = new MasterDB(this);

        // Get vehicle details from common
        vehicleList = new ArrayList<>();
        // Every save and lookup below uses vehicleList.get(0) as the vehicle number, so the list
        // must have at least one entry.
        vehicleList = Common.getVehicleList();

        // Progress bar
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait....");
        // The user cannot dismiss the dialog by back or by touching outside it while the request
        // runs.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        // Back image listener
        backImage.setOnClickListener(new GodownMaterialsFinishListener(this));

        // API Call to fetch materials details
        String url = ApiHelper.buildUrl(new StringBuilder(), "ValidateFEDetails");

        // The body carries the user name, version, phase, a module label and the godown ID taken
        // from the intent.
        JSONObject jsonObjectRequest = ApiHelper.createRequestBody(progressDialog);
        try {
            jsonObjectRequest.put("User_Name", Common.getUserName());
            jsonObjectRequest.put("Version", Common.getVersion());
            jsonObjectRequest.put("SCH_Phase", Common.getPhase());
            jsonObjectRequest.put("Module", "SLO Godown Material details");
            jsonObjectRequest.put("GodownID", getIntent().getStringExtra("GodownID"));

            final String requestBody = jsonObjectRequest.toString();
            ContextHelper.prepare(this);

            // Response and error are handled by the listener classes
            Request<String> stringRequest = new GodownMaterialsRequest(
                    this, Request.Method.POST, url,
                    new GodownMaterialsResponseListener(this),
                    new GodownMaterialsErrorListener(this), requestBody);

            // Volley waits 20000 ms for each attempt, retries once, and scales the timeout by the
            // default backoff multiplier.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000,
                    1,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            // The call only queues the request; the response and error listeners run later, after
            // onCreate has set the button handlers below.
            RequestSingleton.getInstance(this).addToRequestQueue(stringRequest);
        } catch (JSONException e) {
            e.printStackTrace();
            // The request is never queued on this path, so the progress dialog is closed here
            // before the server-exception alert appears.
            progressDialog.dismiss();
            Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
            final Dialog dialog = new CustomAlert().showAlertDialog(this, typeface, getResources().getString(R.string.server_exception));
            ImageView yesButton = (ImageView) dialog.findViewById(R.id.yes);
            ImageView noButton = (ImageView) dialog.findViewById(R.id.no);

            // Unlike AlertUser, this alert keeps only the yes image, which gets a
            // GodownMaterialsDismissListener built with the activity and this dialog.
            noButton.setVisibility(View.GONE);

            yesButton.setOnClickListener(new GodownMaterialsDismissListener(this, dialog));
        }

        // Save dispatch details and go to preview screen
        previewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateDispatchQuantities(SLOGodownMaterialsActivity.this)) {

                    // New lists are built on each click, so rows from an earlier attempt that
                    // failed the stock check are discarded.
                    dispatchRows = new ArrayList<>();
                    stockRows = new ArrayList<>();
                    stockAvailability = new ArrayList<>();
                    stockAvailability = Common.getSloStockAvailablity();

                    for(int i = 0; i < materialRows.size(); i++) {
                        ArrayList<String> columns = new ArrayList<>();
                        // For example, the material row M1, Rice, 50, 20, 30, 12 becomes 12, M1,
                        // godown ID, empty, vehicle, Rice, godown name.
                        columns.add(materialRows.get(i).get(5));
                        columns.add(materialRows.get(i).get(0));
                        columns.add(getIntent().getStringExtra("GodownID"));
                        columns.add("");
                        columns.add(vehicleList.get(0));
                        columns.add(materialRows.get(i).get(1));
                        columns.add(getIntent().getStringExtra("GodownName"));
                        dispatchRows.add(columns);
                    }
                    // Loads every row saved for this vehicle, including rows for other godowns, so
                    // the stock check covers quantities already assigned elsewhere.
                    stockRows = database.getSLOGodown(vehicleList.get(0));

                    // Leaves out the rows already saved for this godown and appends the new
                    // dispatch rows, so the check counts only the quantities being entered now.
                    removeCurrentGodownRows(stockRows);
                    stockRows.addAll(dispatchRows);
                    if ( validateStockAvailability(SLOGodownMaterialsActivity.this) ) {
                        // The delete runs only after both checks pass, so a failed check leaves
                        // the saved rows in the database unchanged.
                        database.deleteSLOGodownRecord(vehicleList.get(0),getIntent().getStringExtra("GodownID"));
                        if (database.insertSLOGodownDetails(dispatchRows)) {
                            // Only the preview path sets this flag and passes the vehicle, godown
                            // ID and godown name on to SLOGodownPreviewActivity.
                            Common.setSloGodownPreview("end");
                            Intent intent_preview = new Intent(SLOGodownMaterialsActivity.this,
                                    SLOGodownPreviewActivity.class);
                            intent_preview.putExtra("VehicleNo", vehicleList.get(0));
                            intent_preview.putExtra("GodownID", getIntent().getStringExtra("GodownID"));
                            intent_preview.putExtra("GodownName", getIntent().getStringExtra("GodownName"));
                            startActivity(intent_preview);
                        }
                    }
                }
            }
        });

        // Save dispatch details and go to godown list
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateDispatchQuantities(SLOGodownMaterialsActivity.this)) {
                    // Repeats the preview handler's validate, merge and save steps, but on a
                    // successful insert it opens GodownListActivity with no extras and leaves the
                    // preview flag unset.
                    dispatchRows = new ArrayList<>();
                    stockRows = new ArrayList<>();
                    stockAvailability = new ArrayList<>();
                    stockAvailability = Common.getSloStockAvailablity();
                    for(int i = 0; i < materialRows.size(); i++) {
                        ArrayList<String> columns = new ArrayList<>();
                        columns.add(materialRows.get(i).get(5));
                        columns.add(materialRows.get(i).get(0));
                        columns.add(getIntent().getStringExtra("GodownID"));
                        columns.add("");
                        columns.add(vehicleList.get(0));
                        columns.add(materialRows.get(i).get(1));
                        columns.add(getIntent().getStringExtra("GodownName"));
                        dispatchRows.add(columns);
                    }
                    stockRows = database.getSLOGodown(vehicleList.get(0));
                    removeCurrentGodownRows(stockRows);
                    stockRows.addAll(dispatchRows);
                    if ( validateStockAvailability(SLOGodownMaterialsActivity.this) ) {
                        database.deleteSLOGodownRecord(vehicleList.get(0),getIntent().getStringExtra("GodownID"));
                        if (database.insertSLOGodownDetails(dispatchRows)) {
                            Intent intent = new Intent(SLOGodownMaterialsActivity.this, GodownListActivity.class);
                            startActivity(intent);
                        }
                    }
                }
            }
        });
    }

    // List adapter to set values in list
    public class StockListAdapter extends ArrayAdapter<ArrayList<ArrayList<String>>> {
        public LayoutInflater inflater;
        public ViewHolder currentHolder;
        /**
         * Holds the positions whose saved quantity has already been loaded. HashSet.add returns
         * true only the first time, so the database is queried once per position for the life of
         * this adapter, and later redraws keep what the user has typed.
         */
        private final HashSet<Integer> loadedPositions = new HashSet<>();

        public class ViewHolder {
            public TextView materialName, requiredQuantity, dispatchQuantity, stockAvailable;
            public EditText dispatchQuantityInput;
        }

        public StockListAdapter(Context context, int resource) {
            // No items are given to the base adapter, so its own list stays empty; getCount is
            // overridden so the row count comes from materialRows instead.
            super(context, resource);
            inflater = LayoutInflater.from(SLOGodownMaterialsActivity.this);
        }

        @Override
        public int getCount() {
            return materialRows.size();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row view is inflated on every call, so each EditText is new and carries no
            // watcher from an earlier draw.
            convertView = inflater.inflate(R.layout.slo_stock_list, null);

            currentHolder = new ViewHolder();

            currentHolder.materialName = (TextView) convertView.findViewById(R.id.tv_matName);
            currentHolder.requiredQuantity = (TextView) convertView.findViewById(R.id.tv_rQuant);
            currentHolder.dispatchQuantity = (TextView) convertView.findViewById(R.id.tv_dQuant);
            currentHolder.stockAvailable = (TextView) convertView.findViewById(R.id.tv_sAvail);
            currentHolder.dispatchQuantityInput = (EditText) convertView.findViewById(R.id.et_disQuan);

            convertView.setTag(currentHolder);

            // Saved quantities for this godown and material overwrite column 5 the first time the
            // row is drawn. If several rows match, the last one wins.
            if (loadedPositions.add(position)) {
                // Check if saved values of matching godown ID exists in local DB
                godownRows = database.getSLOGodown(vehicleList.get(0));
                // Replaces the godownRows field with the vehicle's saved rows. A saved row applies
                // only when its column 2 matches the intent's godown ID and its column 1 matches
                // this material's key.
                for(int i = 0; i < godownRows.size(); i++) {
                    if (godownRows.get(i).get(2).equalsIgnoreCase(getIntent().getStringExtra("GodownID"))) {
                        if(godownRows.get(i).get(1).equalsIgnoreCase(materialRows.get(position).get(0))) {
                            materialRows.get(position).set(5, godownRows.get(i).get(0));
                        }
                    }
                }
            }

            // Set values to respective columns
            currentHolder.materialName.setText(materialRows.get(position).get(1));
            currentHolder.requiredQuantity.setText(materialRows.get(position).get(4));
            currentHolder.dispatchQuantity.setText(materialRows.get(position).get(3));
            currentHolder.stockAvailable.setText(materialRows.get(position).get(2));
            // The text is set before the watcher below is added, so filling the field does not
            // trigger the watcher.
            currentHolder.dispatchQuantityInput.setText(materialRows.get(position).get(5));

            // Set text changed listener on edit text to save value
            currentHolder.dispatchQuantityInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Each change writes the field's current text into column 5 of this row, which
                    // the validators and both save handlers read. A cleared field stores an empty
                    // string, which validateDispatchQuantities then rejects.
                    if(s.length()>0) {
                        materialRows.get(position).set(5,s.toString());
                    }
                    else {
                        materialRows.get(position).set(5,"");
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            return convertView;
        }
    }
}
