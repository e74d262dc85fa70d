/*
 * Shows the materials of one school indent for the current vehicle, lets the user type a dispatch
 * quantity per material, and saves those quantities to the local MasterDB. onCreate posts the
 * district, mandal, school and indent IDs from the launching Intent to the ValidateFEDetails
 * service through Volley, and the listener objects it hands the activity to take the reply.
 * StockListAdapter draws one row per entry of indentItems, fills each row once from the stored
 * quantities, and writes edits back into column 6 of that entry. Both buttons first reject empty
 * quantities, then rebuild the vehicle's stored rows with this indent's new rows and check each
 * material's total against the stock list from Common. If a material is within stock, the indent's
 * stored rows are replaced and the user moves on to the preview or to the district list.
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

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import app.slo.handlers.SchoolMaterialsDismissListener;
import app.slo.handlers.SchoolMaterialsErrorListener;
import app.slo.handlers.SchoolMaterialsRequest;
import app.slo.handlers.SLOSchoolMaterialsCloseListener;
import app.slo.handlers.SloMaterialsResponseListener;

import com.tcs.stms.DB.MasterDB;
import com.tcs.stms.R;
import com.tcs.stms.helper.Common;
import com.tcs.stms.helper.CustomAlert;
import com.tcs.stms.helper.RequestSingleton;

import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;
import app.util.ApiHelper;
import app.support.ContextHelper;

/**
 * indentItems rows hold, by column, the material key (0), name (1), stock available (2), issued
 * (3), required (4), balance (5) and the dispatch quantity being edited (6); both the adapter and
 * the validators read this layout.
 */
public class SLOSchoolMaterialsActivity extends AppCompatActivity {
    public StockListAdapter adapter;
    public ArrayList<ArrayList<String>> indentItems;
    public ArrayList<String> vehicleList;
    public MasterDB masterDb;
    public ArrayList<ArrayList<String>> schoolRecords;
    public ArrayList<ArrayList<String>> formRows;
    public ArrayList<ArrayList<String>> stockAvailability;
    public ProgressDialog progressDialog;
    public ListView listView;
    public Button previewButton;
    public Button continueButton;
    public String pendingValue;
    public ImageView backImage;
    public ArrayList<ArrayList<String>>savedRecords;
    /**
     * Wires the views and the button handlers, then sends the details request; the vehicle list
     * must hold at least one entry, since every save path reads its first element.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sloschool_materials);
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.statusbar));


        listView = (ListView) findViewById(R.id.listview);
        backImage = (ImageView) findViewById(R.id.backImg);
        continueButton = (Button) findViewById(R.id.continue_btn);
        previewButton = (Button) findViewById(R.id.preview_btn);


        /** Creating a database instance */
        masterDb = new MasterDB(this);
        vehicleList = new ArrayList<String>();
        /**Getting vehicle list from Common.java file*/
        vehicleList = Common.getVehicleList();
         /* Creating a progress dialog instance for displaying user messages */
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait....");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        /** When user clicks on backImage button */
        backImage.setOnClickListener(new SLOSchoolMaterialsCloseListener(this));
        /** Building the URL of the corresponding service */
        String url = ApiHelper.buildUrl(new StringBuilder(), "ValidateFEDetails");
        JSONObject jsonObject = ApiHelper.createJsonObject(progressDialog);
        try {
            jsonObject.put("User_Name", Common.getUserName());
            jsonObject.put("Version", Common.getVersion());
            jsonObject.put("SCH_Phase", Common.getPhase());
            jsonObject.put("Module", "SLO School Material details");
             // With Android's org.json, putting a null value removes the key, so a missing Intent
             // extra is left out of the body instead of being sent as null.
             jsonObject.put("DistrictID", getIntent().getStringExtra("DistrictID"));
            jsonObject.put("MandalID", getIntent().getStringExtra("MandalID"));
            jsonObject.put("UDISE_Code", getIntent().getStringExtra("SchoolID"));
            jsonObject.put("IndentID", getIntent().getStringExtra("IndentID"));


            String body = jsonObject.toString();


            ContextHelper.prepare(this);

            // The activity is handed to the request and to both listeners, which is how the reply
            // can reach its fields and dialogs.
            Request<String> request = new SchoolMaterialsRequest(SLOSchoolMaterialsActivity.this, 1,url,new SloMaterialsResponseListener(SLOSchoolMaterialsActivity.this), new SchoolMaterialsErrorListener(SLOSchoolMaterialsActivity.this), body);

            /* 20 second timeout with one retry */
            request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
            // With a backoff multiplier of 1.0, Volley adds the current timeout to itself before
            // retrying, so the single retry waits up to 40 seconds.
            RequestSingleton.getInstance(SLOSchoolMaterialsActivity.this).addToRequestQueue(request);



        } catch (JSONException e) {
            /* Printing the exception details */
            e.printStackTrace();
            // Building the body failed before anything was queued, so the dialog is closed here.
            progressDialog.dismiss();//dismiss progress dialog.
            /* Showing the server exception message in an alert dialog */
            final Typeface type = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
            final Dialog dialog = new CustomAlert().showAlertDialog(SLOSchoolMaterialsActivity.this, type, getResources().getString(R.string.server_exception));
            ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
            ImageView no = (ImageView) dialog.findViewById(R.id.no);
            /* When user clicks on a yes button */
            no.setVisibility(View.GONE);
            // Only the yes button stays visible, and the dismiss listener it gets is given both
            // the activity and the dialog.
            yes.setOnClickListener(new SchoolMaterialsDismissListener(this, dialog));

        }


  /* When user clicks on previewButton */
        previewButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                    // An empty quantity stops the save before any database read or write.
                    if(validateDispatchQuantities(SLOSchoolMaterialsActivity.this)){
                        formRows = new ArrayList<ArrayList<String>>();
                        schoolRecords = new ArrayList<ArrayList<String>>();
                        stockAvailability = new ArrayList<ArrayList<String>>();
                        // stockAvailability and schoolRecords are fields because
                        // validateStockLimits reads them from the activity, so both must be set
                        // before that call.
                        stockAvailability = Common.getSloStockAvailablity();
                        for (int i = 0; i < indentItems.size(); i++) {
                            ArrayList<String> rowItems = new ArrayList<String>();
                            // Each form row has ten columns: quantity, material key, school,
                            // indent, an empty column, vehicle, material name, school name, issued
                            // and required; the stock check sums column 0 grouped by column 1.
                            rowItems.add(indentItems.get(i).get(6));
                            rowItems.add(indentItems.get(i).get(0));
                             rowItems.add(getIntent().getStringExtra("SchoolID"));
                             rowItems.add(getIntent().getStringExtra("IndentID"));
                            rowItems.add("");
                            // vehicleList.get(0) throws IndexOutOfBoundsException if Common
                            // returned an empty list.
                            rowItems.add(vehicleList.get(0));
                            rowItems.add(indentItems.get(i).get(1));
                          rowItems.add(getIntent().getStringExtra("SchoolName"));
                            rowItems.add(indentItems.get(i).get(3));
                            rowItems.add(indentItems.get(i).get(4));
                            formRows.add(rowItems);

                        }

                        // All stored rows for the vehicle are checked, so quantities already saved
                        // for other indents count against the same stock.
                        schoolRecords = masterDb.getSLOSchool(vehicleList.get(0));
                        ArrayList<ArrayList<String>> previousRows = takeIndentRows(schoolRecords, getIntent().getStringExtra("IndentID"));

                        // The same build, check, delete and insert sequence is repeated in the
                        // continue handler, and both copies must stay in step. The stored rows
                        // for this vehicle and indent are left out of the check and deleted only
                        // after it passes, so saving again replaces them rather than adding a
                        // second copy.
                        schoolRecords.addAll(formRows);


                        boolean isValid = validateStockLimits(SLOSchoolMaterialsActivity.this);
                        if (isValid) {
                            masterDb.deleteSLOSchoolRecord(vehicleList.get(0), getIntent().getStringExtra("IndentID"));

                            // The delete has already run, so a failed insert would lose the
                            // indent's old rows; the else branch writes them back in the column
                            // layout takeIndentRows produced.
                            if (masterDb.insertSLOSchoolDetails(formRows)) {
                                // The preview flag is set to "end" before the preview screen
                                // opens.
                                Common.setSloSchoolPreview("end");
                                Intent intent = new Intent(SLOSchoolMaterialsActivity.this, SLOSchoolsPreviewActivity.class);
                                intent.putExtra("VehicleNo", vehicleList.get(0));
                                intent.putExtra("DistrictID", getIntent().getStringExtra("DistrictID"));
                                intent.putExtra("MandalID", getIntent().getStringExtra("MandalID"));
                                intent.putExtra("SchoolID",  getIntent().getStringExtra("SchoolID"));
                                intent.putExtra("SchoolName",getIntent().getStringExtra("SchoolName"));
                                intent.putExtra("IndentID", getIntent().getStringExtra("IndentID"));
                                startActivity(intent);
                            } else if (!previousRows.isEmpty()) {
                                masterDb.insertSLOSchoolDetails(previousRows);
                            }

                        }

                    }

            }
        });



        continueButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
               // Same validation and save as the preview handler; only the destination after a
               // successful insert differs.
               if(validateDispatchQuantities(SLOSchoolMaterialsActivity.this)) {
                   formRows = new ArrayList<ArrayList<String>>();
                   schoolRecords = new ArrayList<ArrayList<String>>();
                   stockAvailability = new ArrayList<ArrayList<String>>();
                   stockAvailability = Common.getSloStockAvailablity();
                   for (int i = 0; i < indentItems.size(); i++) {
                       ArrayList<String> rowItems = new ArrayList<String>();
                       rowItems.add(indentItems.get(i).get(6));
                       rowItems.add(indentItems.get(i).get(0));
                       rowItems.add(getIntent().getStringExtra("SchoolID"));
                       rowItems.add(getIntent().getStringExtra("IndentID"));
                       rowItems.add("");
                       rowItems.add(vehicleList.get(0));
                       rowItems.add(indentItems.get(i).get(1));
                       rowItems.add(getIntent().getStringExtra("SchoolName"));
                       rowItems.add(indentItems.get(i).get(3));
                       rowItems.add(indentItems.get(i).get(4));
                       formRows.add(rowItems);
                   }
                   /* Getting all saved records  */
                   schoolRecords = masterDb.getSLOSchool(vehicleList.get(0));
                   // The indent's old rows are pulled out here so the check counts only the newly
                   // typed quantities for it.
                   ArrayList<ArrayList<String>> previousRows = takeIndentRows(schoolRecords, getIntent().getStringExtra("IndentID"));
                   schoolRecords.addAll(formRows);

                   boolean isValid = validateStockLimits(SLOSchoolMaterialsActivity.this);
                   if (isValid) {
                       masterDb.deleteSLOSchoolRecord(vehicleList.get(0), getIntent().getStringExtra("IndentID"));
                       // After a successful insert the user goes back to the district list, not to
                       // the preview.
                       if (masterDb.insertSLOSchoolDetails(formRows)) {
                           /* Navigating to DistrictList activity */
                           Intent intent = new Intent(SLOSchoolMaterialsActivity.this, DistrictListActivity.class);
                           startActivity(intent);
                       } else if (!previousRows.isEmpty()) {
                           masterDb.insertSLOSchoolDetails(previousRows);
                       }

                   }
               }
            }
        });

    }

    /* Removes the rows of the given indent from records and returns them without the user name
       (column 6), in the layout insertSLOSchoolDetails takes */
    private static ArrayList<ArrayList<String>> takeIndentRows(ArrayList<ArrayList<String>> records, String indentId) {
        // Works in place on records, which loses the matching rows; the caller relies on that.
        ArrayList<ArrayList<String>> taken = new ArrayList<ArrayList<String>>();
        // Walking from the end keeps the indexes still to be visited valid after a remove, and
        // inserting at 0 keeps the original order: matches at indexes 1 and 3 come out as [row 1,
        // row 3].
        for (int i = records.size() - 1; i >= 0; i--) {
            if (records.get(i).get(3).equalsIgnoreCase(indentId)) {
                taken.add(0, records.remove(i));
                // Dropping column 6 shifts the later columns left, which gives the ten-column
                // shape of the form rows.
                taken.get(0).remove(6);
            }
        }
        return taken;
    }

    /* This method checks that the total dispatch quantity of each material does not exceed the available stock */
    public static boolean validateStockLimits(SLOSchoolMaterialsActivity activity) {

        // Returns true when no material's total exceeds its stock, including when
        // stockAvailability is empty.
        boolean isValid = false;

        Double dSum = 0.0;


        // stockAvailability rows give the material key in column 1, the name shown in the alert in
        // column 2 and the available quantity in column 3.
        for(int i=0;i<activity.stockAvailability.size();i++){
             dSum = 0.0;

               for (int k = 0; k < activity.schoolRecords.size(); k++) {

                if(activity.stockAvailability.get(i).get(1).equalsIgnoreCase(activity.schoolRecords.get(k).get(1))){
                    // A quantity that is not a number makes Double.parseDouble throw
                    // NumberFormatException, which nothing here catches.
                    dSum = dSum + Double.parseDouble(activity.schoolRecords.get(k).get(0));
                }

                 // The total is checked after every addition, and totals only grow with
                 // non-negative quantities, so the first overrun stops the loop: with stock 100
                 // and saved quantities 60 then 50, the total 110 fails on the second row.
                 if(dSum > Double.parseDouble(activity.stockAvailability.get(i).get(3))){
                     activity.AlertUser(activity.stockAvailability.get(i).get(2) + " Quantity should not be more than available stock");
                     return isValid;
                 }

            }

        }


        isValid = true;




        return isValid;
    }


    /* This method is used to validate all the materials dispatch quantity. It doesn't allow any empty value */
    public static boolean validateDispatchQuantities(SLOSchoolMaterialsActivity activity) {
        // Returns true for an empty indentItems list, so nothing is shown and the save goes ahead
        // with no form rows.
        boolean isValid = false;

        for (int i = 0; i < activity.indentItems.size(); i++) {
            // The whole quantity is whitespace-trimmed, so "  " counts as empty, while any other
            // text passes here and is checked only as a number in validateStockLimits.
            if (activity.indentItems.get(i).get(6).trim().length() <= 0 || activity.indentItems.get(i).get(6).trim().equalsIgnoreCase("") || activity.indentItems.get(i).get(6) == null) {
                activity.AlertUser(" Dispatch quantity cannot be empty");
                return isValid;

            }


        }


        isValid = true;


        return isValid;
    }


    /* This method is used to display the messages into an alert dialog */
    public void AlertUser(String message) {
        // The font is loaded from assets each time a message is shown.
        Typeface type = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
        final Dialog dialog = new CustomAlert().showAlertDialog(this, type, message);
        ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
        ImageView no = (ImageView) dialog.findViewById(R.id.no);
        /* Only the no button is shown; it closes the dialog */
        yes.setVisibility(View.GONE);
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

    }

    /**
     * The row count comes from indentItems, not from the ArrayAdapter's own data, so the adapter
     * needs no items added to it.
     */
    public class StockListAdapter extends ArrayAdapter<ArrayList<ArrayList<String>>> {

        public StockRowHolder holder = null;
        public LayoutInflater inflater = LayoutInflater.from(SLOSchoolMaterialsActivity.this);
        /**
         * Records which positions have already taken their stored quantity, so an edited value is
         * not overwritten when the row is drawn again.
         */
        private final HashSet<Integer> restoredRows = new HashSet<Integer>();

        public StockListAdapter(Context context, int textViewResourceId) {
            super(context, textViewResourceId);
        }

        @Override
        public int getCount() {
            // indentItems must be set before the list asks for rows, or this throws
            // NullPointerException.
            return indentItems.size();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {


            View view;
            // A new row is inflated on every call and convertView is not reused, so each EditText
            // gets exactly one TextWatcher.
            view = inflater.inflate(R.layout.slo_stock_list1, null);

            holder = new StockRowHolder();
            holder.materialName = (TextView) view.findViewById(R.id.tv_matName);
            holder.requiredQuantity = (TextView) view.findViewById(R.id.tv_rQuant);
            holder.issuedQuantity = (TextView) view.findViewById(R.id.tv_iQuant);
            holder.balanceIssuedQuantity = (TextView) view.findViewById(R.id.tv_biQuant);
            holder.stockAvailable = (TextView) view.findViewById(R.id.tv_sAvail);
            holder.dispatchQuantity = (EditText) view.findViewById(R.id.et_disQuan);
            view.setTag(holder);

       /* Restoring the saved dispatch quantity of this indent's material */
       if (restoredRows.add(position)) {
          savedRecords = masterDb.getSLOSchool(vehicleList.get(0));
          for(int i=0;i<savedRecords.size();i++)
           {
           // Any stored quantity for this indent and material overwrites column 6 the first time
           // the row is drawn; savedRecords is read from the database only then.
           if((savedRecords.get(i).get(3).equalsIgnoreCase(getIntent().getStringExtra("IndentID"))) && (savedRecords.get(i).get(1).equalsIgnoreCase(indentItems.get(position).get(0)))){

               // If several stored rows match, the last one read wins.
               indentItems.get(position).set(6,savedRecords.get(i).get(0));
           }

           }
       }

       holder.materialName.setText(indentItems.get(position).get(1));
       holder.requiredQuantity.setText(indentItems.get(position).get(4));
       holder.issuedQuantity.setText(indentItems.get(position).get(3));
       holder.balanceIssuedQuantity.setText(indentItems.get(position).get(5));
       holder.stockAvailable.setText(indentItems.get(position).get(2));
       // The text is set before the watcher is attached, so filling the row does not write back
       // into indentItems.
       holder.dispatchQuantity.setText(indentItems.get(position).get(6));



            holder.dispatchQuantity.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // Every keystroke is copied into column 6, and clearing the field stores "",
                    // which validateDispatchQuantities then rejects.
                    if(charSequence.length() > 0){
                        indentItems.get(position).set(6,charSequence.toString());
                    }else{
                        indentItems.get(position).set(6,"");
                    }

                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });



            return view;
        }


        /**
         * Holds the views of a single row; the adapter's holder field is replaced on every getView
         * call.
         */
        public class StockRowHolder {

            public TextView materialName;
            public TextView requiredQuantity;
            public TextView issuedQuantity;
            public TextView balanceIssuedQuantity;
            public TextView stockAvailable;

            public EditText dispatchQuantity;

        }
    }
}
