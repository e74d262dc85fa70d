/*
 * Shows the materials of one school indent, takes a dispatch quantity for each material, and
 * stores those quantities in the local database against the first GLO vehicle. onCreate posts a
 * details request built from the district, mandal, school and indent extras; separate listener
 * classes handle the reply and errors. The list reads and writes the shared materialRows table,
 * whose column 6 follows each row's text field. Preview and Continue both validate that column,
 * merge the new rows with the rows already saved for the vehicle, check the totals against stock,
 * then replace this indent's stored rows and open the next screen.
 */
package com.tcs.stms.StockMonitoring.GLO;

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

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RetryPolicy;

import app.glo.listeners.GloSchoolMaterialsDismissListener;
import app.glo.listeners.GloSchoolMaterialsErrorListener;
import app.glo.listeners.GloSchoolMaterialsRequest;
import app.glo.listeners.GloSchoolMaterialsResponseListener;
import app.glo.listeners.SchoolMaterialsCloseListener;

import com.tcs.stms.DB.MasterDB;
import com.tcs.stms.R;
import com.tcs.stms.helper.Common;
import com.tcs.stms.helper.CustomAlert;
import com.tcs.stms.helper.RequestSingleton;

import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

public class GLOSchoolMaterialsActivity extends AppCompatActivity {

    /**
     * Each table is a list of rows of strings indexed by column. In materialRows, column 0 is the
     * material ID and 1 the name; columns 4, 3, 5 and 2 fill the required, issued, balance and
     * available views; column 6 is the dispatch quantity. In pendingRows and savedRecords, column
     * 0 is the quantity, 1 the material ID, 3 the indent ID and 5 the vehicle. In
     * stockAvailability, column 1 is matched to a material ID, column 2 goes into the alert text
     * and column 3 is the limit.
     */
    public ArrayList<ArrayList<String>> pendingRows, savedRecords, materialRows, recordsForRow, stockAvailability;
    public MasterDB database;
    public ImageView backImage;
    public ArrayList<String> vehicleNumbers;
    public Button continueButton, previewButton;
    public SchoolMaterialAdapter materialAdapter;
    public ListView listView;
    public ProgressDialog progressDialog;
    public String pendingMessage;

    /**
     * Stops at the first row whose column 6 is empty or only spaces, shows an alert and returns
     * false. Every row must pass, so one blank field blocks both buttons. An empty materialRows
     * returns true. Any text that is not blank passes here, including text that is not a number.
     */
    public static boolean validateDispatchQuantities(GLOSchoolMaterialsActivity schoolMaterialsActivity) {
        boolean isDispatchqnt = false;
        for (int i = 0; i < schoolMaterialsActivity.materialRows.size(); i++) {
            if (schoolMaterialsActivity.materialRows.get(i).get(6).trim().length() <= 0 || schoolMaterialsActivity.materialRows.get(i).get(6).trim().equalsIgnoreCase("") || schoolMaterialsActivity.materialRows.get(i).get(6) == null) {
                schoolMaterialsActivity.AlertUser(" Dispatch quantity cannot be empty");
                return isDispatchqnt;
            }
        }
        isDispatchqnt = true;
        return isDispatchqnt;
    }

    /**
     * For each stock row, adds up column 0 of every saved record whose material ID matches, and
     * returns false with an alert once the running total passes the stock limit in column 3. For
     * example, with a limit of "50", a stored row of 30 for another indent and a new row of 25
     * give totals of 30 and then 55, so the check fails. Quantities and limits must parse as
     * numbers, or parseDouble throws NumberFormatException. savedRecords must already hold the
     * stored rows plus the pending rows.
     */
    public static boolean checkStockLimits(GLOSchoolMaterialsActivity schoolMaterialsActivity) {
        boolean isStockAvailable = false;
        for (int i = 0; i < schoolMaterialsActivity.stockAvailability.size(); i++) {
            Double pendingDistribution = 0.0;
            for (int j = 0; j < schoolMaterialsActivity.savedRecords.size(); j++) {
                if (schoolMaterialsActivity.stockAvailability.get(i).get(1).equalsIgnoreCase(schoolMaterialsActivity.savedRecords.get(j).get(1))) {
                    pendingDistribution = (pendingDistribution + Double.parseDouble(schoolMaterialsActivity.savedRecords.get(j).get(0)));

                }

                // The test runs after each record rather than once per stock row, so it fails at
                // the first record that takes the running total over the limit.
                if (pendingDistribution > Double.parseDouble(schoolMaterialsActivity.stockAvailability.get(i).get(3))) {

                    schoolMaterialsActivity.AlertUser(schoolMaterialsActivity.stockAvailability.get(i).get(2) + " Quantity should not be more than available stock");
                    return isStockAvailable;
                }
            }

        }
        isStockAvailable = true;
        return isStockAvailable;
    }

    /**
     * Shows a message with the custom alert and only its "no" button, which closes it. The font is
     * loaded from the app assets on each call.
     */
    public void AlertUser(String message) {
        android.graphics.Typeface typeface = Typeface.createFromAsset(this.getAssets(), "fonts/times.ttf");
        CustomAlert alertdialog = new CustomAlert();
        final Dialog dialog = alertdialog.showAlertDialog(this, typeface, message);
        ImageView yes = dialog.findViewById(R.id.yes);
        yes.setVisibility(View.GONE);
        ImageView no = dialog.findViewById(R.id.no);
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Removes rows whose indent ID in column 3 matches this screen's indent. The loop walks
     * backwards, so removing a row does not shift rows it has yet to visit. savedRecords must be
     * set before this is called.
     */
    private void dropStoredIndentRows() {
        String indentId = getIntent().getStringExtra("IndentID");
        for (int i = savedRecords.size() - 1; i >= 0; i--) {
            if (savedRecords.get(i).get(3).equalsIgnoreCase(indentId)) {
                savedRecords.remove(i);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gloschool_materials);

        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(this.getResources().getColor(R.color.statusbar));
        listView = (ListView) findViewById(R.id.listview);
        backImage = findViewById(R.id.backImg);
        continueButton = (Button) findViewById(R.id.continue_btn);
        previewButton = (Button) findViewById(R.id.preview_btn);
        this.database = new MasterDB(GLOSchoolMaterialsActivity.this);
        vehicleNumbers = new ArrayList<>();

        // Only the first vehicle in this list is used for the whole screen: it keys the stored
        // rows, the database query and the next screen's extras. An empty list fails at get(0).
        vehicleNumbers = Common.getGloVehicleList();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait....");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        backImage.setOnClickListener(new SchoolMaterialsCloseListener(this));
        // The progress dialog is shown before the request is queued, and this method closes it
        // only on the JSON error path.
        String url = Common.getUrl() + "ValidateFEDetails";
        progressDialog.show();
        JSONObject jsonObject = new JSONObject();

        try {

            jsonObject.put("User_Name", Common.getUserName());
            jsonObject.put("Version", Common.getVersion());
            jsonObject.put("SCH_Phase", Common.getPhase());
            jsonObject.put("Module", "GLO School Material details");

            jsonObject.put("DistrictID", getIntent().getStringExtra("DistrictID"));
            jsonObject.put("MandalID", getIntent().getStringExtra("MandalID"));
            jsonObject.put("UDISE_Code", getIntent().getStringExtra("SchoolID"));
            jsonObject.put("IndentID", getIntent().getStringExtra("IndentID"));


            final String requestBody = jsonObject.toString();
            ContextHelper.prepare(this);
            GloSchoolMaterialsRequest materialRequest = new GloSchoolMaterialsRequest(this, Request.Method.POST, url
                    , new GloSchoolMaterialsResponseListener(this), new GloSchoolMaterialsErrorListener(this), requestBody);
            // Allows one retry with a backoff multiplier of 1, so the first try may take 20 s and
            // the retry 40 s.
            int socketTimeout = 20000;
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1);
            materialRequest.setRetryPolicy(policy);
            RequestSingleton.getInstance(this).addToRequestQueue(materialRequest);

        } catch (JSONException e) {
            e.printStackTrace();
            progressDialog.dismiss();
            android.graphics.Typeface typeface = Typeface.createFromAsset(this.getAssets(), "fonts/times.ttf");
            CustomAlert alertdialog = new CustomAlert();
            final Dialog dialog = alertdialog.showAlertDialog(this, typeface, this.getResources().getString(R.string.server_exception));
            ImageView yes = dialog.findViewById(R.id.yes);
            ImageView no = dialog.findViewById(R.id.no);
            no.setVisibility(View.GONE);
            yes.setOnClickListener(new GloSchoolMaterialsDismissListener(this, dialog));

        }

        previewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (GLOSchoolMaterialsActivity.validateDispatchQuantities(GLOSchoolMaterialsActivity.this)) {
                    // The three tables are rebuilt on each tap, so values left over from an
                    // earlier tap cannot be counted twice.
                    pendingRows = new ArrayList<>();
                    savedRecords = new ArrayList<>();
                    stockAvailability = new ArrayList<>();

                    stockAvailability = Common.getGloStockAvailablity();
                    for (int i = 0; i < materialRows.size(); i++) {

                        // The stored row has ten columns: quantity, material ID, school ID, indent
                        // ID, an empty column 4, vehicle, material name, school name, issued and
                        // required. The stock check reads columns 0 and 1, and
                        // dropStoredIndentRows reads column 3.
                        ArrayList<String> arrayList = new ArrayList<String>();
                        arrayList.add(materialRows.get(i).get(6)); //Dispatch Quantity
                        arrayList.add(materialRows.get(i).get(0)); //MaterialID
                        arrayList.add(getIntent().getStringExtra("SchoolID")); //SchoolID
                        arrayList.add(getIntent().getStringExtra("IndentID")); //IndentID
                        arrayList.add("");
                        arrayList.add(vehicleNumbers.get(0)); //VehicleNo
                        arrayList.add(materialRows.get(i).get(1));
                        arrayList.add(getIntent().getStringExtra("SchoolName")); //Name
                        arrayList.add(materialRows.get(i).get(3)); //Issued Quantity
                        arrayList.add(materialRows.get(i).get(4)); //Requires Quantity

                        pendingRows.add(arrayList);
                    }

                    // Loads every row already stored for the vehicle, across all indents. Once
                    // this indent's old rows are dropped and the new ones added, the stock check
                    // covers all schools on the vehicle.
                    savedRecords = GLOSchoolMaterialsActivity.this.database.getGLOSchool(vehicleNumbers.get(0));

                    // Drops rows stored earlier for this indent from the list, so the stock
                    // check counts only the new quantities for it.
                    GLOSchoolMaterialsActivity.this.dropStoredIndentRows();
                    savedRecords.addAll(pendingRows);

                    // The database is only changed after the check passes, so a quantity over the
                    // limit leaves the stored rows as they were.
                    boolean isStockAvailable = GLOSchoolMaterialsActivity.checkStockLimits(GLOSchoolMaterialsActivity.this);


                    if (isStockAvailable) {
                        // The old rows for this vehicle and indent are deleted before the insert,
                        // so saving again replaces the indent's quantities rather than adding a
                        // second copy.
                        GLOSchoolMaterialsActivity.this.database.deleteGLOSchoolRecord(vehicleNumbers.get(0), getIntent().getStringExtra("IndentID"));
                        boolean isInserted = database.insertGLOSchoolDetails(pendingRows);

                        // The next screen opens only if the insert reports success. On failure the
                        // user stays here with the old rows already deleted.
                        if (isInserted) {
                            Intent intent = new Intent(GLOSchoolMaterialsActivity.this, GLOSchoolsPreviewActivity.class);

                            intent.putExtra("VehicleNo", vehicleNumbers.get(0));
                            intent.putExtra("DistrictID", getIntent().getStringExtra("DistrictID"));
                            intent.putExtra("MandalID", getIntent().getStringExtra("MandalID"));
                            intent.putExtra("SchoolID", getIntent().getStringExtra("SchoolID"));
                            intent.putExtra("SchoolName", getIntent().getStringExtra("SchoolName"));
                            intent.putExtra("IndentID", getIntent().getStringExtra("IndentID"));

                            startActivity(intent);
                        }

                    }

                }

            }
        });

        // Runs the same validation, stock check and save as Preview. On success it opens the
        // district list and passes no extras.
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (GLOSchoolMaterialsActivity.validateDispatchQuantities(GLOSchoolMaterialsActivity.this)) {
                    pendingRows = new ArrayList<>();
                    savedRecords = new ArrayList<>();
                    stockAvailability = new ArrayList<>();
                    stockAvailability = Common.getGloStockAvailablity();
                    for (int i = 0; i < materialRows.size(); i++) {

                        ArrayList<String> arrayList = new ArrayList<String>();
                        arrayList.add(materialRows.get(i).get(6)); //Dispatch Quantity
                        arrayList.add(materialRows.get(i).get(0)); //MaterialID
                        arrayList.add(getIntent().getStringExtra("SchoolID")); //SchoolID
                        arrayList.add(getIntent().getStringExtra("IndentID")); //IndentID
                        arrayList.add("");
                        arrayList.add(vehicleNumbers.get(0)); //VehicleNo
                        arrayList.add(materialRows.get(i).get(1));
                        arrayList.add(getIntent().getStringExtra("SchoolName")); //Name
                        arrayList.add(materialRows.get(i).get(3)); //Issued Quantity
                        arrayList.add(materialRows.get(i).get(4)); //Requires Quantity

                        pendingRows.add(arrayList);
                    }

                    // As in Preview, rows stored for this indent are dropped next, so only the new
                    // quantities count for it.
                    savedRecords = GLOSchoolMaterialsActivity.this.database.getGLOSchool(vehicleNumbers.get(0));
                    //Getting saved records

                    GLOSchoolMaterialsActivity.this.dropStoredIndentRows();
                    savedRecords.addAll(pendingRows);

                    boolean isStockAvailable = GLOSchoolMaterialsActivity.checkStockLimits(GLOSchoolMaterialsActivity.this);

                    if (isStockAvailable) {
                        GLOSchoolMaterialsActivity.this.database.deleteGLOSchoolRecord(vehicleNumbers.get(0), getIntent().getStringExtra("IndentID"));
                        boolean isInserted = database.insertGLOSchoolDetails(pendingRows);
                        if (isInserted) {
                            Intent intent = new Intent(GLOSchoolMaterialsActivity.this, GLODistrictList.class);
                            startActivity(intent);
                        }

                    }
                }

            }
        });


    }

    /**
     * Draws one editable row per entry of materialRows. loadedRows holds the positions already
     * filled from the database, so each position is looked up once for the adapter's life.
     */
    public class SchoolMaterialAdapter extends ArrayAdapter<ArrayList<ArrayList<String>>> {
        public LayoutInflater inflater = LayoutInflater.from(GLOSchoolMaterialsActivity.this);
        public MaterialRowHolder holder;
        private final HashSet<Integer> loadedRows = new HashSet<Integer>();


        public SchoolMaterialAdapter(Context context, int resource) {

            super(context, resource);
        }

        @Override
        public int getCount() {

            // The count comes from materialRows, not from the adapter's own item list, so
            // materialRows must be set before the list draws.
            return materialRows.size();
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {


            // A new view is inflated on every call and the recycled view is ignored. Each draw
            // therefore sets up its fields and text watcher on a fresh EditText.
            view = inflater.inflate(R.layout.slo_stock_list1, null);
            holder = new MaterialRowHolder();

            holder.nameView = (TextView) view.findViewById(R.id.tv_matName);
            holder.requiredView = (TextView) view.findViewById(R.id.tv_rQuant);
            holder.issuedView = (TextView) view.findViewById(R.id.tv_iQuant);
            holder.balanceView = (TextView) view.findViewById(R.id.tv_biQuant);
            holder.availableView = (TextView) view.findViewById(R.id.tv_sAvail);
            holder.quantityInput = (EditText) view.findViewById(R.id.et_disQuan);

            view.setTag(holder);
            // The first time a row is drawn, a stored quantity for this indent and material
            // replaces column 6, so saved values show when the screen is reopened.
            if (loadedRows.add(position)) {
                // Loads all stored rows for the vehicle, then keeps those that match this indent
                // in column 3 and this material in column 1. When several match, the last one
                // wins.
                recordsForRow = GLOSchoolMaterialsActivity.this.database.getGLOSchool(vehicleNumbers.get(0));
                for (int i = 0; i < recordsForRow.size(); i++) {

                    if (recordsForRow.get(i).get(3).equalsIgnoreCase(getIntent().getStringExtra("IndentID")) && recordsForRow.get(i).get(1).equalsIgnoreCase(materialRows.get(position).get(0))) {


                        materialRows.get(position).set(6, recordsForRow.get(i).get(0));
                    }

                }
            }


            holder.nameView.setText(materialRows.get(position).get(1));
            holder.requiredView.setText(materialRows.get(position).get(4));
            holder.issuedView.setText(materialRows.get(position).get(3));
            holder.balanceView.setText(materialRows.get(position).get(5));
            holder.availableView.setText(materialRows.get(position).get(2));
            // The text is set before the watcher is attached, so loading the value does not write
            // it back into materialRows.
            holder.quantityInput.setText(materialRows.get(position).get(6));
            // Writes each edit into column 6 of this row, so the validation and both buttons read
            // what the user typed even when the row is off screen. Clearing the field stores an
            // empty string, which validation then rejects.
            holder.quantityInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    if (s.length() > 0) {

                        materialRows.get(position).set(6, (s.toString()));

                    } else {

                        materialRows.get(position).set(6, (""));
                    }

                }

                @Override
                public void afterTextChanged(Editable s) {


                }
            });
            return view;
        }

        public class MaterialRowHolder {
            public TextView nameView, requiredView, issuedView, balanceView, availableView;
            public EditText quantityInput;

        }
    }
}
