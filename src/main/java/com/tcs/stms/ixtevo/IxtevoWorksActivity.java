/*
 * Lists the works or materials chosen for the current module, shows their running total next to
 * the bill amount passed in, and lets the user delete rows, go back to IxtevoWorks2ListActivity to
 * add more, or continue to PhotocaptureActivity. The rows come from Common.getMaterialsList for
 * the "Module" extra and are kept in beanArrayList. The adapter, setAmount and the Next check all
 * read that one list. setAmount rebuilds sum from the list, and the Next check compares sum with
 * the bill amount. Every screen change forwards the same set of intent extras.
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tcs.stms.DB.MasterDB;
import com.tcs.stms.R;
import com.tcs.stms.helper.Common;
import com.tcs.stms.helper.CustomAlert;

import java.util.ArrayList;

public class IxtevoWorksActivity extends AppCompatActivity {

    public TextView totalAmount, selectedMaterial,billamount;
    public LinearLayout amountLayout;
    public Button nextBtn;
    public ImageView backImg, fab;
    /**
     * GST rate choices for the row spinner. A value's index in this list is its spinner position.
     */
    private ArrayList<String> gstValues;
    /**
     * Rows shown by the adapter. From each row the code reads index 1 (work), 3 (sub-work), 5
     * (material name), 6 (type flag), 7 (GST), 8 (quantity), 9 (rate) and 10 (amount).
     */
    private ArrayList<ArrayList<String>> beanArrayList = new ArrayList<>();
    public RecyclerView works_rv;
    public ArrayList<ArrayList<String>> worksList;
    public MasterDB masterDB;
    public ProgressDialog progressDialog;
    /**
     * Total of index 10 over all rows. It is rebuilt by setAmount and compared with billAmount
     * when Next is clicked.
     */
    public Double sum=0.0,tempsum=0.0;
    /**
     * Bill amount text from the intent. It is parsed with Double.parseDouble on every Next click,
     * so it must hold a number.
     */
    public String billAmount;

    /**
     * Sums index 10 of every row into sum and shows the result. For example, rows with amounts
     * "100.5" and "200" give 300.5, displayed as "300.5".
     */
    private void setAmount() {

         // Reset first so repeated calls after deletes don't add to the old total.
         sum=0.0;

        try{
            for(int i=0;i<beanArrayList.size();i++){
                sum=sum+Double.parseDouble(beanArrayList.get(i).get(10));
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }


        totalAmount.setText(String.valueOf(sum));
    }


    /**
     * Shows a message in the CustomAlert dialog with its yes button hidden, so the only action
     * left is the no button, which dismisses it.
     */
    public void AlertUser(String msg) {
        Typeface type = Typeface.createFromAsset(this.getAssets(), "fonts/times.ttf");
        final Dialog dialog = new CustomAlert().showAlertDialog(this, type, msg);
        ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
        yes.setVisibility(View.GONE);
        ImageView no = (ImageView) dialog.findViewById(R.id.no);
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Does not call super. Instead it reopens the works list screen with the same extras, so
     * system back acts like the add button rather than simply closing this screen.
     */
    @Override
    public void onBackPressed() {
        Intent in=new Intent(IxtevoWorksActivity.this,IxtevoWorks2ListActivity.class);
        in.putExtra("Module",
                getIntent().getStringExtra("Module"));

        in.putExtra("ModuleID",
                getIntent().getStringExtra("ModuleID"));

        in.putExtra("SchoolId",
                getIntent().getStringExtra("SchoolId"));

        in.putExtra("shopName",
                getIntent().getStringExtra("shopName"));

        in.putExtra("villageName",
                getIntent().getStringExtra("villageName"));


        in.putExtra("billNo",
                getIntent().getStringExtra("billNo"));

        in.putExtra("gstNo",
                getIntent().getStringExtra("gstNo"));

        in.putExtra("billDate",
                getIntent().getStringExtra("billDate"));

        in.putExtra("billAmount",
                getIntent().getStringExtra("billAmount"));

        in.putExtra("cashOrCheck",
                getIntent().getStringExtra("cashOrCheck"));

        in.putExtra("checkNo",
                getIntent().getStringExtra("checkNo"));

        in.putExtra("checkDate",
                getIntent().getStringExtra("checkDate"));

        in.putExtra("URNNo",
                getIntent().getStringExtra("URNNo"));

        in.putExtra("onlineDate",
                getIntent().getStringExtra("onlineDate"));

        in.putExtra("designation",getIntent().getStringExtra("designation"));

        // With CLEAR_TOP, if the list screen is already in the task, the activities above it are
        // finished, this one included.
        in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(in);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ixtevo_works);

        worksList = new ArrayList<>();

        amountLayout = findViewById(R.id.totalAmountLayout);
        works_rv = findViewById(R.id.works_list);
        backImg = findViewById(R.id.backBtn);
        fab = findViewById(R.id.fab);
        nextBtn = findViewById(R.id.nextBtn);
        totalAmount = findViewById(R.id.amount);
        billamount = findViewById(R.id.billAmountTv);

        // Kept in a field because the Next check parses it again later.
        this.billAmount = getIntent().getStringExtra("billAmount");
        this.billamount.setText(this.billAmount);

        masterDB = new MasterDB(this);

        // Loads the rows saved in Common for this module. Delete later writes the shortened list
        // back through Common.removeMaterialsList.
        beanArrayList = Common.getMaterialsList(getIntent().getStringExtra("Module"));

        // The "Module" extra must be present, since equalsIgnoreCase is called on it here and in
        // later checks. Labour rows carry no amounts, so the total is hidden for them.
        if (getIntent().getStringExtra("Module").equalsIgnoreCase("labour")) {
            amountLayout.setVisibility(View.GONE);
        } else {
            amountLayout.setVisibility(View.VISIBLE);
        }

        // Runs after the list is loaded and totalAmount is bound, because it reads the one and
        // writes the other.
        setAmount();

        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike system back, this just closes the screen and returns to whatever is
                // beneath it.
                finish();
            }
        });

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the works list screen to add more rows, forwarding every extra this screen
                // received.
                Intent i = new Intent(IxtevoWorksActivity.this,
                        IxtevoWorks2ListActivity.class);
                i.putExtra("Module",
                        getIntent().getStringExtra("Module"));

                i.putExtra("ModuleID",
                        getIntent().getStringExtra("ModuleID"));

                i.putExtra("SchoolId",
                        getIntent().getStringExtra("SchoolId"));

                i.putExtra("shopName",
                        getIntent().getStringExtra("shopName"));

                i.putExtra("villageName",
                        getIntent().getStringExtra("villageName"));


                i.putExtra("billNo",
                        getIntent().getStringExtra("billNo"));

                i.putExtra("gstNo",
                        getIntent().getStringExtra("gstNo"));

                i.putExtra("billDate",
                        getIntent().getStringExtra("billDate"));

                i.putExtra("billAmount",
                        getIntent().getStringExtra("billAmount"));

                i.putExtra("cashOrCheck",
                        getIntent().getStringExtra("cashOrCheck"));

                i.putExtra("checkNo",
                        getIntent().getStringExtra("checkNo"));

                i.putExtra("checkDate",
                        getIntent().getStringExtra("checkDate"));

                i.putExtra("URNNo",
                        getIntent().getStringExtra("URNNo"));

                i.putExtra("onlineDate",
                        getIntent().getStringExtra("onlineDate"));

                i.putExtra("designation",getIntent().getStringExtra("designation"));
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);

            }
        });

        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Computed before the empty check. For example, a sum of 1000 against a bill of
                // "1020" gives 20, which passes only if Common.getMax_Difference_Bill() parses to
                // 20 or more.
                double diffAmount = Math.abs(sum - Double.parseDouble(billAmount));

                if (beanArrayList == null || beanArrayList.size() == 0) {
                    AlertUser("Please select works to submit");
                } else {
                    // Labour is not checked against the bill; other modules need a non-zero total
                    // within the allowed difference from the bill amount.
                    if (getIntent().getStringExtra("Module").equalsIgnoreCase("labour") ||
                            (sum!=0 && (diffAmount <= Double.parseDouble(Common.getMax_Difference_Bill())))) {
                        // Hands the current rows to Common for the screens that follow.
                        Common.setSavedMaterialsList(beanArrayList);
                        Intent x = new Intent(IxtevoWorksActivity.this, PhotocaptureActivity.class);
                        x.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        x.putExtra("Module",
                                getIntent().getStringExtra("Module"));

                        x.putExtra("ModuleID",
                                getIntent().getStringExtra("ModuleID"));

                        x.putExtra("SchoolId",
                                getIntent().getStringExtra("SchoolId"));

                        x.putExtra("shopName",
                                getIntent().getStringExtra("shopName"));

                        x.putExtra("villageName",
                                getIntent().getStringExtra("villageName"));


                        x.putExtra("billNo",
                                getIntent().getStringExtra("billNo"));

                        x.putExtra("gstNo",
                                getIntent().getStringExtra("gstNo"));

                        x.putExtra("billDate",
                                getIntent().getStringExtra("billDate"));

                        x.putExtra("billAmount",
                                getIntent().getStringExtra("billAmount"));

                        x.putExtra("cashOrCheck",
                                getIntent().getStringExtra("cashOrCheck"));

                        x.putExtra("checkNo",
                                getIntent().getStringExtra("checkNo"));

                        x.putExtra("checkDate",
                                getIntent().getStringExtra("checkDate"));

                        x.putExtra("URNNo",
                                getIntent().getStringExtra("URNNo"));

                        x.putExtra("onlineDate",
                                getIntent().getStringExtra("onlineDate"));

                        x.putExtra("designation",
                                getIntent().getStringExtra("designation"));

                        startActivity(x);

                    } else {
                        // Reached only for non-labour modules when the total is zero or too far
                        // from the bill. A bill of "0" with no amounts gives 0 == 0, so "No
                        // Materials Selected" is shown. A bill of "500" with a zero total shows
                        // the difference message instead.
                        if (sum.doubleValue() == Double.parseDouble(billAmount)) {
                            AlertUser("No Materials Selected");
                        } else {
                            AlertUser("Difference between Bill Amount and Total Amount can be upto " + Common.getMax_Difference_Bill() + " but Bill Amount is " + billAmount + " and Total is " + sum);
                        }
                    }
                }
            }
        });

        // Positions 0 to 4 hold "0", "5", "12", "18" and "28". onBindViewHolder matches a row's
        // GST text against these.
        gstValues = new ArrayList<>();
        gstValues.add("0");
        gstValues.add("5");
        gstValues.add("12");
        gstValues.add("18");
        gstValues.add("28");

        // The adapter reads beanArrayList directly, so changes to the list appear only after a
        // notify call.
        RecyclerViewAdapter recyclerViewAdapter = new RecyclerViewAdapter(IxtevoWorksActivity.this);
        works_rv.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(IxtevoWorksActivity.this, LinearLayoutManager.VERTICAL, false);
        works_rv.setLayoutManager(layoutManager);
        works_rv.setAdapter(recyclerViewAdapter);


    }

    /**
     * Binds each row of beanArrayList to a work_listitem view. For the "material" module it also
     * shows name, quantity, rate, GST and amount, all read-only. Other modules show only the work
     * and sub-work names.
     */
    public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> {

        private Context context;

        public RecyclerViewAdapter(Context context) {
            this.context = context;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(context).inflate(R.layout.work_listitem, parent, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            // A new spinner adapter is built on every bind, from the shared gstValues list.
            ArrayAdapter<String> regionsadapter = new
                    ArrayAdapter<String>(context, android.R.layout.simple_spinner_item,
                    gstValues);
            regionsadapter.setDropDownViewResource
                    (android.R.layout.simple_spinner_dropdown_item);
            holder.gst.setAdapter(regionsadapter);
            // Rows here are already chosen, so the add button is hidden and only delete is
            // offered.
            holder.addData.setVisibility(View.GONE);
            holder.delete.setVisibility(View.VISIBLE);

            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes the row at the holder's current adapter position, then saves
                    // the shortened list for the module so the other screens see the same
                    // selection.
                    int pos = holder.getAdapterPosition();
                    // NO_POSITION is returned when the holder is no longer bound to a list
                    // position. Returning here avoids removing at an invalid index.
                    if (pos == RecyclerView.NO_POSITION) {
                        return;
                    }
                    beanArrayList.remove(pos);
                    Common.removeMaterialsList(getIntent().getStringExtra("Module"), beanArrayList);
                    // Recomputes and shows the total now that the row is gone.
                    setAmount();
                    notifyDataSetChanged();
                    notifyItemRemoved(pos);
                    notifyItemRangeChanged(pos, beanArrayList.size());
                }
            });

            // Only material rows carry quantity, rate, GST and amount.
            if (getIntent().getStringExtra("Module").equalsIgnoreCase("material")) {
                holder.materialLayout.setVisibility(View.VISIBLE);

                holder.workEt.setText(beanArrayList.get(position).get(1));
                // An empty index 3 means there is no sub-work, so its label and value are hidden.
                // Because views are recycled, both branches must set visibility.
                if (!beanArrayList.get(position).get(3).equals("")) {
                    holder.subWorkEt.setText(beanArrayList.get(position).get(3));
                    holder.subWorkEt.setVisibility(View.VISIBLE);
                    holder.subWorkTv.setVisibility(View.VISIBLE);
                } else {
                    holder.subWorkEt.setVisibility(View.GONE);
                    holder.subWorkTv.setVisibility(View.GONE);
                }
                holder.materialName.setText(beanArrayList.get(position).get(5));
                holder.quantity.setText(String.valueOf(beanArrayList.get(position).get(8)));
                holder.rate.setText(String.valueOf(beanArrayList.get(position).get(9)));

                // Values are display-only on this screen. They are edited where the rows were
                // created.
                holder.quantity.setEnabled(false);
                holder.rate.setEnabled(false);
                holder.gst.setEnabled(false);

                // Selects the spinner entry whose text matches index 7. For example, "18" selects
                // position 3. If nothing matches, the selection stays as the new adapter left it.
                String gstt = beanArrayList.get(position).get(7);

                if (gstt != null) {
                    for (int i = 0; i < gstValues.size(); i++) {
                        if (gstt.equalsIgnoreCase(gstValues.get(i))) {
                            holder.gst.setSelection(i);
                            break;
                        }
                    }
                }
                holder.amount.setText(String.valueOf(beanArrayList.get(position).get(10)));

                // Overwrites the text set above. A quantity of zero or less shows blank instead of
                // "0". Index 8 must parse as a number.
                if (Double.parseDouble(beanArrayList.get(position).get(8)) > 0) {
                    holder.quantity.setText(String.valueOf(beanArrayList.get(position).get(8)));
                } else {
                    holder.quantity.setText("");
                }

                // Same rule for the rate at index 9. For example, "0" shows an empty field.
                if (Double.parseDouble(beanArrayList.get(position).get(9)) > 0) {
                    holder.rate.setText(String.valueOf(beanArrayList.get(position).get(9)));
                } else {
                    holder.rate.setText("");
                }

                // Rows flagged "o" at index 6 show only the amount, with quantity, rate and GST
                // hidden. The amount is disabled in both cases.
                if (beanArrayList.get(position).get(6).equalsIgnoreCase("o")) {
                    holder.quantityLayout.setVisibility(View.GONE);
                    holder.rateLayout.setVisibility(View.GONE);
                    holder.gstLayout.setVisibility(View.GONE);
                    holder.amount.setEnabled(false);
                } else {
                    holder.quantityLayout.setVisibility(View.VISIBLE);
                    holder.rateLayout.setVisibility(View.VISIBLE);
                    holder.gstLayout.setVisibility(View.VISIBLE);
                    holder.amount.setEnabled(false);
                }
                // When the rate field loses focus, every row is rebound.
                holder.rate.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus == false) {
                            notifyDataSetChanged();
                        }

                    }
                });

            } else {
                // For non-material modules only the work and sub-work names are shown.
                holder.workEt.setText(beanArrayList.get(position).get(1));
                if (!beanArrayList.get(position).get(3).equals("")) {
                    holder.subWorkEt.setText(beanArrayList.get(position).get(3));
                    holder.subWorkEt.setVisibility(View.VISIBLE);
                    holder.subWorkTv.setVisibility(View.VISIBLE);
                } else {
                    holder.subWorkEt.setVisibility(View.GONE);
                    holder.subWorkTv.setVisibility(View.GONE);
                }
                holder.materialLayout.setVisibility(View.GONE);
            }
        }

        /**
         * Returns 0 for a null or empty list, so the RecyclerView shows no rows rather than
         * failing.
         */
        @Override
        public int getItemCount() {
            int count = 0;

            if (beanArrayList != null && beanArrayList.size() > 0) {
                count = beanArrayList.size();
            } else {
                count = 0;
            }
            return count;
        }

        /**
         * Looks up each row's views once per inflated item, so onBindViewHolder can reuse them
         * across recycled rows.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {

            public TextView workEt, subWorkEt, subWorkTv, materialName;
            public LinearLayout quantityLayout, rateLayout, gstLayout, materialLayout;
            public ImageView delete;
            public Button addData;
            public Spinner gst;
            public EditText amount, quantity, rate;

            public ViewHolder(View itemView) {
                super(itemView);

                workEt = itemView.findViewById(R.id.workName);
                subWorkEt = itemView.findViewById(R.id.subWorkName);
                subWorkTv = itemView.findViewById(R.id.subWorkNameTv);
                delete = itemView.findViewById(R.id.delete);
                materialName = itemView.findViewById(R.id.selectedMaterial);
                quantity = itemView.findViewById(R.id.quantityAmountEt);
                rate = itemView.findViewById(R.id.rateEt);
                gst = itemView.findViewById(R.id.gstSpinner);
                addData = itemView.findViewById(R.id.addData);
                amount = itemView.findViewById(R.id.amountEt);
                quantityLayout = itemView.findViewById(R.id.quantityLayout);
                rateLayout = itemView.findViewById(R.id.rateLayout);
                gstLayout = itemView.findViewById(R.id.gstLayout);
                materialLayout = itemView.findViewById(R.id.materialLayout);

            }
        }
    }
}
