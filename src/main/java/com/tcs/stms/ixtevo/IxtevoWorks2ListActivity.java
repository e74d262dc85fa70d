/*
 * Lets a user pick a work, an optional sub work and, for material modules, a material with its
 * quantity, rate, GST and amount. The choice is recorded as a thirteen-column row in the shared
 * Common.materialsList map under the current module, and the screen then returns to
 * IxtevoWorksActivity. initialisingViews wires the cascade: a chosen work fills the sub works
 * spinner from MasterDB, a chosen sub work reveals the materials spinner, and a chosen material
 * opens callBottomSheetDialog. The dialog's text watchers and GST spinner keep the selected
 * MaterialBean's quantity, rate and amount in step. Its add button validates the entry, replaces
 * any earlier row for the same user, module, work, sub work and material, and leaves. For modules
 * other than material, the screen's own add button stores a row with blank material columns
 * instead.
 */
package com.tcs.stms.ixtevo;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.textfield.TextInputLayout;
import com.tcs.stms.Adapters.Spinner1Adapter;
import com.tcs.stms.DB.MasterDB;
import com.tcs.stms.R;
import com.tcs.stms.helper.Common;
import com.tcs.stms.helper.CustomAlert;
import com.tcs.stms.helper.MaterialBean;
import com.tcs.stms.helper.MySpinner;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class IxtevoWorks2ListActivity extends AppCompatActivity {

    /**
     * The visibility of these containers drives validation: the add buttons ask for a sub work
     * only while subWorksLayout is visible.
     */
    private LinearLayout worksLayout,subWorksLayout,materialsLayout;
    private Spinner worksSp;
    private MySpinner subWorksSp,materialsSp;
    private RecyclerView works_rv;
    /**
     * work and subWork hold the chosen display names and start at the spinners' placeholder texts,
     * which the add buttons read as "nothing chosen". workId and subWorkId are the matching ids
     * written into columns 0 and 2 of each stored row. subWorkId becomes "" when the chosen work
     * has no sub works.
     */
    private String work="Select Work",subWork="Select SubWork",workId,subWorkId,moduleId,module;
    /**
     * Works spinner rows, each with the id at index 0 and the name at index 1. Index 0 is a
     * placeholder row, so spinner position i maps straight to list.get(i).
     */
    private ArrayList<ArrayList<String>> list = new ArrayList<ArrayList<String>>();
    /**
     * Sub works rows in the same shape. The list is rebuilt, with a placeholder first, on every
     * work selection.
     */
    private ArrayList<ArrayList<String>> sublist = new ArrayList<ArrayList<String>>();
    private ArrayList<ArrayList<String>> schoolDetails = new ArrayList<ArrayList<String>>();
    private ArrayList<String> amountDetails = new ArrayList<String>();
    private Button addBtn,nextBtn;
    private ImageView backBtn;
    private MasterDB masterDB;
    /**
     * Materials for the school, with a "Select Material" bean at position 0. The dialog edits the
     * bean at the chosen position in place, so that bean holds the quantity, rate and amount while
     * the dialog is open.
     */
    private ArrayList<MaterialBean> beanArrayList = new ArrayList<MaterialBean>();
    /**
     * GST percentages offered in the dialog. Each dialog opening replaces them with the entries up
     * to the material's maximum.
     */
    private ArrayList<String> gstValues;
    /**
     * Limits of the material currently open in the dialog. The rate limit is enforced only when
     * validate_rate is "Y" and max_rate is not empty.
     */
    private String max_GST="",max_rate="",validate_rate="";
    /**
     * Formats with exactly three decimal places, so an amount of 177.0 shows as "177.000".
     */
    private static final DecimalFormat decfor = new DecimalFormat("0.000");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ixtevo_works2_list);

        initialisingViews();

        // Default GST list. callBottomSheetDialog rebuilds it for each material before using it.
        gstValues = new ArrayList<String>();
        gstValues.add("0");
        gstValues.add("5");
        gstValues.add("12");
        gstValues.add("18");
        gstValues.add("28");

    }

    /**
     * Binds the views, reads the module extras and builds the whole selection cascade.
     * beanArrayList and list are filled before their adapters are attached, so each spinner
     * position lines up with its backing row from the start.
     */
    private void initialisingViews() {

        worksLayout = findViewById(R.id.workslayout);
        subWorksLayout = findViewById(R.id.subWorkslayout);
        materialsLayout = findViewById(R.id.materialslayout);
        worksSp = findViewById(R.id.works);
        subWorksSp = findViewById(R.id.subworks);
        materialsSp = findViewById(R.id.materials);
        works_rv = findViewById(R.id.works_list);
        addBtn = findViewById(R.id.addBtn);
        nextBtn = findViewById(R.id.nextBtn);
        backBtn = findViewById(R.id.backBtn);
        works_rv = findViewById(R.id.works_list);

        // Both extras must be present, because module.equalsIgnoreCase and moduleId.equals are
        // called on them directly below.
        module = getIntent().getStringExtra("Module");
        moduleId = getIntent().getStringExtra("ModuleID");

        masterDB = new MasterDB(this);

        worksSp.setSelection(0);
        materialsSp.setSelection(0);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // For the material module, the materials picker is shown and the screen-level add button
        // is hidden, because the material dialog carries its own add button. Other modules store
        // rows from the screen button.
        if(module.equalsIgnoreCase("material")){
            materialsSp.setVisibility(View.VISIBLE);
            addBtn.setVisibility(View.GONE);
        }
        else{
            materialsLayout.setVisibility(View.GONE);
            addBtn.setVisibility(View.VISIBLE);
        }

        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A sub work is required only while its layout is visible, that is, when the
                // chosen work has at least one sub work with a non-empty id.
                if(work.equalsIgnoreCase("Select Work"))
                    AlertUser("Please select work");
                else if(subWorksLayout.getVisibility()==View.VISIBLE && subWork.equalsIgnoreCase("Select SubWork"))
                    AlertUser("Please select sub work");
                else{
                    // Drops an earlier row by this user for the same module, work and sub work
                    // (columns 12, 11, 0 and 2), so adding again replaces the row rather than
                    // duplicating it.
                    if(Common.materialsList.get(module)!=null && Common.materialsList.get(module).size()!=0){
                        for(int i=0;i<Common.materialsList.get(module).size();i++){
                            if(Common.getUserName().equals(Common.materialsList.get(module).get(i).get(12)))
                            if(module.equals(Common.materialsList.get(module).get(i).get(11)) && workId.equals(Common.materialsList.get(module).get(i).get(0))
                                    && subWorkId.equals(Common.materialsList.get(module).get(i).get(2)))
                                Common.materialsList.get(module).remove(i);
                        }
                    }

                    // Row layout shared with the dialog's add button: 0 workId, 1 work, 2
                    // subWorkId, 3 subWork, 4 to 10 material id, material, type, GST, quantity,
                    // rate and amount (left blank here), 11 module, 12 user name.
                    ArrayList<String> items = new ArrayList<String>();
                    items.add(workId);
                    items.add(work);
                    items.add(subWorkId);
                    items.add(subWork);
                    items.add("");
                    items.add("");
                    items.add("");
                    items.add("");
                    items.add("");
                    items.add("");
                    items.add("");
                    items.add(module);
                    items.add(Common.getUserName());
                    Common.setMaterialsList(module, items);

                    // Every extra received is passed on unchanged. With FLAG_ACTIVITY_CLEAR_TOP,
                    // an existing IxtevoWorksActivity in the task is brought forward, and the
                    // activities above it, including this one, are finished.
                    Intent intent = new Intent(IxtevoWorks2ListActivity.this,IxtevoWorksActivity.class);
                    intent.putExtra("Module", getIntent().getStringExtra("Module"));
                    intent.putExtra("ModuleID", getIntent().getStringExtra("ModuleID"));
                    intent.putExtra("SchoolId", getIntent().getStringExtra("SchoolId"));
                    intent.putExtra("shopName", getIntent().getStringExtra("shopName"));
                    intent.putExtra("villageName", getIntent().getStringExtra("villageName"));
                    intent.putExtra("billNo", getIntent().getStringExtra("billNo"));
                    intent.putExtra("gstNo", getIntent().getStringExtra("gstNo"));
                    intent.putExtra("billDate", getIntent().getStringExtra("billDate"));
                    intent.putExtra("billAmount", getIntent().getStringExtra("billAmount"));
                    intent.putExtra("cashOrCheck", getIntent().getStringExtra("cashOrCheck"));
                    intent.putExtra("checkNo", getIntent().getStringExtra("checkNo"));
                    intent.putExtra("checkDate", getIntent().getStringExtra("checkDate"));
                    intent.putExtra("URNNo", getIntent().getStringExtra("URNNo"));
                    intent.putExtra("onlineDate", getIntent().getStringExtra("onlineDate"));
                    intent.putExtra("designation", getIntent().getStringExtra("designation"));
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }
        });

        // Placeholder bean at index 0. The materials listener opens the dialog only for positions
        // above 0, so bean positions and spinner positions line up.
        MaterialBean materialBean = new MaterialBean();
        materialBean.setMaterialId("0");
        materialBean.setMaterial("Select Material");
        beanArrayList.add(materialBean);

        // Real materials follow the placeholder and are looked up by the SchoolId extra.
        beanArrayList.addAll(masterDB.getMaterialDetails(getIntent().getStringExtra("SchoolId")));

        // Placeholder row for the works spinner, in the same id-then-name shape as the MasterDB
        // rows that follow it.
        ArrayList<String> spinnerArray = new ArrayList<String>();
        spinnerArray.add("");
        spinnerArray.add("Select Work");
        list.add(spinnerArray);
        list.addAll(masterDB.getSubWorks(moduleId));

        // amountDetails is looked up only when at least one school row exists. It is keyed by
        // column 1 of the first row.
        schoolDetails = masterDB.getFESchoolDetails();
        if(schoolDetails!=null && schoolDetails.size() > 0)
            amountDetails = masterDB.getFESchoolAmountDetails(schoolDetails.get(0).get(1));

        Spinner1Adapter adapter = new Spinner1Adapter(this, list);
        worksSp.setAdapter(adapter);
        // For module id "02" with rows already stored, the works spinner is set to the work in the
        // first stored row and then disabled, so every row added on this path carries that same
        // work. If no entry in list matches, the spinner stays enabled.
        if(moduleId.equals("02") && Common.materialsList.get(module)!=null && Common.materialsList.get(module).size()>0){
            for(int i=0;i<list.size();i++){
                if(Common.materialsList.get(module).get(0).get(0).equals(list.get(i).get(0))){
                    worksSp.setSelection(i);
                    worksSp.setEnabled(false);
                }
            }
        }

            worksSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // Position 0 is the placeholder, so both dependent layouts are hidden and work
                    // keeps its last value.
                    if(i>0){
                        work=list.get(i).get(1);
                        workId=list.get(i).get(0);
                        sublist.clear();

                        ArrayList<String> spinnerArray = new ArrayList<String>();
                        spinnerArray.add("");
                        spinnerArray.add("Select SubWork");
                        sublist.add(spinnerArray);

                        // A work counts as having sub works only if at least one returned row has
                        // a non-empty id. For example, two rows with ids "" and "" give size 0,
                        // and the sub works step is skipped.
                        ArrayList<ArrayList<String>> subworks = masterDB.getCategorySubWorks(list.get(i).get(0));
                        int size=0;
                        for(int j=0;j<subworks.size();j++){
                            if(!subworks.get(j).get(0).equals("")){
                                size++;
                            }
                        }
                        if(size>0){
                            // Resets the sub work so that a sub work from the previously chosen
                            // work cannot pass validation.
                            subWork = "Select SubWork";
                            subWorkId = "";
                            sublist.addAll(masterDB.getCategorySubWorks(list.get(i).get(0)));
                            subWorksLayout.setVisibility(View.VISIBLE);
                            materialsLayout.setVisibility(View.GONE);
                        }
                        else {
                            // With no sub works, subWork and subWorkId are empty. These empty
                            // values go into columns 2 and 3 of the stored row and into the
                            // replacement match.
                            subWork = "";
                            subWorkId = "";
                            subWorksLayout.setVisibility(View.GONE);
                            // On the "02" path the materials picker stays hidden, so only the
                            // screen-level add button can store a row.
                            if (!moduleId.equals("02"))
                                materialsLayout.setVisibility(View.VISIBLE);
                        }
                        // The adapter is replaced in both branches, so the sub works spinner never
                        // shows entries left from a previous work.
                        Spinner1Adapter adapter1 = new Spinner1Adapter(IxtevoWorks2ListActivity.this,sublist);
                        subWorksSp.setAdapter(adapter1);

                    }
                    else{
                        subWorksLayout.setVisibility(View.GONE);
                        materialsLayout.setVisibility(View.GONE);
                    }
                }
                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });

        // A real sub work updates subWork and subWorkId, reveals the materials picker unless the
        // module id is "02", and sets the materials spinner back to its placeholder so no material
        // stays chosen from before.
        subWorksSp.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if(i>0){
                    subWork=sublist.get(i).get(1);
                    subWorkId=sublist.get(i).get(0);
                    if(!moduleId.equals("02"))
                        materialsLayout.setVisibility(View.VISIBLE);
                    materialsSp.setSelection(0);
                }
                else{
                    materialsLayout.setVisibility(View.GONE);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // Shows each bean's material name, with the "Select Material" placeholder at position 0.
        SpinnerAdapter adapter1 = new SpinnerAdapter(this,beanArrayList);
        materialsSp.setAdapter(adapter1);

        // Picking any real material opens the entry dialog for that bean position. Closing the
        // dialog sets this spinner back to 0.
        materialsSp.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if(i>0){
                    callBottomSheetDialog(i);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

    }

    /**
     * Builds and shows the entry dialog for beanArrayList.get(itemPosition). Every watcher reads
     * quantity, rate and GST back from that bean, so any input change recomputes amount = rate ×
     * quantity × (100 + GST) / 100, rounded to two decimals.
     */
    private void callBottomSheetDialog(int itemPosition) {

        final BottomSheetDialog dialog = new BottomSheetDialog(this);
        dialog.setContentView(R.layout.work_listitem);

        TextView workNameTv = dialog.findViewById(R.id.workNameTv);
        TextView workName = dialog.findViewById(R.id.workName);
        TextView subWorkNameTv = dialog.findViewById(R.id.subWorkNameTv);
        TextView subWorkName = dialog.findViewById(R.id.subWorkName);
        final TextView materialNameTv = dialog.findViewById(R.id.selectedMaterial);
        final EditText quantityEt = dialog.findViewById(R.id.quantityAmountEt);
        final EditText rateEt = dialog.findViewById(R.id.rateEt);
        final TextInputLayout tilrate = dialog.findViewById(R.id.rate);
        final EditText amountEt = dialog.findViewById(R.id.amountEt);
        final Spinner gstSpinner = dialog.findViewById(R.id.gstSpinner);
        Button addBtn = dialog.findViewById(R.id.addData);
        final LinearLayout quantityLayout = dialog.findViewById(R.id.quantityLayout);
        final LinearLayout rateLayout = dialog.findViewById(R.id.rateLayout);
        final LinearLayout gstLayout = dialog.findViewById(R.id.gstLayout);

        // Zeroed so that values left from an earlier opening of the same material do not carry
        // into the new totals.
        beanArrayList.get(itemPosition).setquantity(0);
        beanArrayList.get(itemPosition).setRate(0);
        beanArrayList.get(itemPosition).setAmount(0);

        // Each material carries its own GST ceiling, rate ceiling and rate-check flag. These
        // values feed the GST list and the rate checks below.
        max_GST = beanArrayList.get(itemPosition).getMax_GST();
        max_rate = beanArrayList.get(itemPosition).getMaxRate();
        validate_rate = beanArrayList.get(itemPosition).getValidateRate();

        // When the rate is checked against a ceiling, the hint tells the user that the rate
        // includes GST.
        if(validate_rate!=null && validate_rate.equalsIgnoreCase("Y")){
            tilrate.setHint("Rate (including GST)");
        }

        // Offers every GST step up to and including the material's maximum. For example, "18"
        // gives 0, 5, 12 and 18, while any value not listed, such as "" or "3", offers only 0.
        if(max_GST.equalsIgnoreCase("28")){
            gstValues = new ArrayList<String>();
                gstValues.add("0");
                gstValues.add("5");
                gstValues.add("12");
                gstValues.add("18");
                gstValues.add("28");
            ArrayAdapter<String> GSTadapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, gstValues);
            GSTadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            gstSpinner.setAdapter(GSTadapter);
        }
        else if(max_GST.equalsIgnoreCase("18")){
            gstValues = new ArrayList<String>();
                gstValues.add("0");
                gstValues.add("5");
                gstValues.add("12");
                gstValues.add("18");
            ArrayAdapter<String> GSTadapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, gstValues);
            GSTadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            gstSpinner.setAdapter(GSTadapter);
        }
        else if(max_GST.equalsIgnoreCase("12")){
            gstValues = new ArrayList<String>();
                gstValues.add("0");
                gstValues.add("5");
                gstValues.add("12");
            ArrayAdapter<String> GSTadapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, gstValues);
            GSTadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            gstSpinner.setAdapter(GSTadapter);
        }
        else if(max_GST.equalsIgnoreCase("5")){
            gstValues = new ArrayList<String>();
                gstValues.add("0");
                gstValues.add("5");
            ArrayAdapter<String> GSTadapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, gstValues);
            GSTadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            gstSpinner.setAdapter(GSTadapter);
        }
        else{
            gstValues = new ArrayList<String>();
                gstValues.add("0");
            ArrayAdapter<String> GSTadapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, gstValues);
            GSTadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            gstSpinner.setAdapter(GSTadapter);
        }

        // The work and sub work labels are hidden in this dialog. The chosen names are carried
        // only into the stored row.
        workNameTv.setVisibility(View.GONE);
        workName.setVisibility(View.GONE);
        subWorkNameTv.setVisibility(View.GONE);
        subWorkName.setVisibility(View.GONE);

        // Materials of type "o" take a typed amount only: the quantity, rate and GST inputs are
        // hidden and the amount field is editable. For other types the amount is computed and the
        // field is locked.
        if(beanArrayList.get(itemPosition).getMaterialType().equalsIgnoreCase("o")){
            quantityLayout.setVisibility(View.GONE);
            rateLayout.setVisibility(View.GONE);
            gstLayout.setVisibility(View.GONE);

            amountEt.setEnabled(true);
        }
        else{
            quantityLayout.setVisibility(View.VISIBLE);
            rateLayout.setVisibility(View.VISIBLE);
            gstLayout.setVisibility(View.VISIBLE);

            amountEt.setEnabled(false);
        }

        materialNameTv.setText(beanArrayList.get(itemPosition).getMaterial());

        // Attaches an adapter again, over the same gstValues list that the branch above built.
        ArrayAdapter<String> GSTadapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, gstValues);
        GSTadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        gstSpinner.setAdapter(GSTadapter);

        gstSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int gstPosition, long l) {

                // Stores the chosen percent string on the bean, then recomputes the amount.
                // Example: rate 50, quantity 3 and GST "18" give 150 × 118 / 100 = 177.0.
                String gstvalue = adapterView.getItemAtPosition(gstPosition).toString();
                beanArrayList.get(itemPosition).setGstValue(gstvalue);

                double total= beanArrayList.get(itemPosition).getRate()*beanArrayList.get(itemPosition).getquantity();
                double gsttotal=((total*((Double.valueOf(beanArrayList.get(itemPosition).getGstValue()))+100))/100);
                // Rounds to cents: 123.456 × 100 = 12345.6, Math.round gives 12346, and dividing
                // by 100 gives 123.46.
                double gst_amount=Math.round(gsttotal * 100.0) / 100.0;

                beanArrayList.get(itemPosition).setAmount(gst_amount);

                // Type "o" amounts are typed by the user, so the computed value is not written
                // back into the field.
                if(!beanArrayList.get(itemPosition).getMaterialType().equalsIgnoreCase("o")){
                    amountEt.setText(String.valueOf(beanArrayList.get(itemPosition).getAmount()));
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // onTextChanged parses the text into the bean and recomputes the amount. afterTextChanged
        // then recomputes from the bean and rewrites the amount with three decimals, so the text
        // left showing is the decfor form, for example "177.000".
        TextWatcher quantityWatcher = new TextWatcher() {
            public void afterTextChanged(Editable s) {
                double rate_quantityIds = beanArrayList.get(itemPosition).getquantity()*beanArrayList.get(itemPosition).getRate();
                double rategstquantity = ((rate_quantityIds*((Double.valueOf(beanArrayList.get(itemPosition).getGstValue()))+100))/100);
                double amount=Math.round(rategstquantity * 100.0) / 100.0;

                beanArrayList.get(itemPosition).setAmount(amount);

                if(!beanArrayList.get(itemPosition).getMaterialType().equalsIgnoreCase("o")){
                    amountEt.setText(decfor.format(beanArrayList.get(itemPosition).getAmount()));
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A parse failure, such as a lone ".", is caught and leaves the bean's previous
                // quantity and amount unchanged.
                if (s.toString().length() > 0) {

                    try{
                        double quantity = Double.valueOf(s.toString());
                        beanArrayList.get(itemPosition).setquantity(quantity);

                        double rate_quantityIds = beanArrayList.get(itemPosition).getRate()*beanArrayList.get(itemPosition).getquantity();
                        double rategstquantity=((rate_quantityIds*((Double.valueOf(beanArrayList.get(itemPosition).getGstValue()))+100))/100);
                        double amount=Math.round(rategstquantity * 100.0) / 100.0;

                        beanArrayList.get(itemPosition).setAmount(amount);

                        if(!beanArrayList.get(itemPosition).getMaterialType().equalsIgnoreCase("o")){
                            amountEt.setText(decfor.format(beanArrayList.get(itemPosition).getAmount()));
                        }
                    }catch (NumberFormatException e){
                        e.printStackTrace();
                    }
                }
                else if (s.toString().length() == 0) {
                    // A cleared field counts as quantity 0, so the amount drops to 0.0.
                    beanArrayList.get(itemPosition).setquantity(0);

                    double rate_quantityIds = beanArrayList.get(itemPosition).getRate()*beanArrayList.get(itemPosition).getquantity();
                    double rategstquantity = ((rate_quantityIds*((Double.valueOf(beanArrayList.get(itemPosition).getGstValue()))+100))/100);
                    double amount=Math.round(rategstquantity * 100.0) / 100.0;

                    if(!beanArrayList.get(itemPosition).getMaterialType().equalsIgnoreCase("o")){
                        amountEt.setText(String.valueOf(amount));
                    }
                    beanArrayList.get(itemPosition).setAmount(amount);
                }
            }
        };
        quantityEt.addTextChangedListener(quantityWatcher);

        // Mirrors the quantity watcher for the rate: the parsed rate is stored on the bean, and
        // both callbacks recompute the amount from the bean.
        rateEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                double rate_quantityIndex = beanArrayList.get(itemPosition).getquantity()*beanArrayList.get(itemPosition).getRate();
                double gstcalculation=((rate_quantityIndex*((Double.valueOf(beanArrayList.get(itemPosition).getGstValue()))+100))/100);
                double amount=Math.round(gstcalculation * 100.0) / 100.0;
                beanArrayList.get(itemPosition).setAmount(amount);

                if(!beanArrayList.get(itemPosition).getMaterialType().equalsIgnoreCase("o")){
                    amountEt.setText(decfor.format(beanArrayList.get(itemPosition).getAmount()));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().length() > 0) {
                    try{
                        double rate=Double.valueOf(s.toString());
                        beanArrayList.get(itemPosition).setRate(rate);

                        double rate_quantityIndex = beanArrayList.get(itemPosition).getRate()*beanArrayList.get(itemPosition).getquantity();
                        double gstcalculation=((rate_quantityIndex*((Double.valueOf(beanArrayList.get(itemPosition).getGstValue()))+100))/100);
                        double amount=Math.round(gstcalculation * 100.0) / 100.0;
                        beanArrayList.get(itemPosition).setAmount(amount);

                        if(!beanArrayList.get(itemPosition).getMaterialType().equalsIgnoreCase("o")){
                            amountEt.setText(String.valueOf(beanArrayList.get(itemPosition).getAmount()));
                        }

                        // Only marks the field while the user types. The dialog's add button is
                        // what refuses a rate above max_rate. For example, with max_rate "100",
                        // typing "120" sets the error and "100" does not.
                        if(validate_rate.equalsIgnoreCase("Y") && !max_rate.equalsIgnoreCase("") && rateLayout.getVisibility()==View.VISIBLE){
                            double enter_rate_D = Double.parseDouble(rateEt.getText().toString());
                            double max_rate_D = Double.parseDouble(max_rate);
                            if(enter_rate_D>max_rate_D)
                                rateEt.setError("Please enter rate less than "+max_rate);
                        }

                    }catch (NumberFormatException e){
                        e.printStackTrace();
                    }
                }
                else if (s.toString().length() == 0) {
                    // An empty rate counts as 0, so the amount becomes 0.0 until a rate is typed
                    // again.
                    beanArrayList.get(itemPosition).setRate(0);

                    double rate_quantityIndex = beanArrayList.get(itemPosition).getRate()*beanArrayList.get(itemPosition).getquantity();
                    double gstcalculation=((rate_quantityIndex*((Double.valueOf(beanArrayList.get(itemPosition).getGstValue()))+100))/100);
                    double amount=Math.round(gstcalculation * 100.0) / 100.0;

                    if(!beanArrayList.get(itemPosition).getMaterialType().equalsIgnoreCase("o")){
                        amountEt.setText(String.valueOf(amount));
                    }
                    beanArrayList.get(itemPosition).setAmount(amount);
                }
            }
        });

        // Feeds the bean only for type "o" materials. For other types, this field's text is
        // written by the quantity, rate and GST handlers and is ignored here.
        amountEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(beanArrayList.get(itemPosition).getMaterialType().equalsIgnoreCase("o")){
                    if (s.toString().length() > 0) {
                        try{
                            if(amountEt.getText().toString().length() > 0) {
                                // Stores the typed amount rounded to cents. A lone "." fails to
                                // parse, is caught, and leaves the earlier amount in place.
                                double amount = Math.round(Double.valueOf(s.toString()) * 100.0) / 100.0;
                                beanArrayList.get(itemPosition).setAmount(amount);
                            }
                            if (amountEt.getText() != null && amountEt.getText().toString().length() > 0 && Double.valueOf(amountEt.getText().toString()) > 0){
                                beanArrayList.get(itemPosition).setAmount(Double.valueOf(s.toString()));
                            }
                        }catch (NumberFormatException e){
                            e.printStackTrace();
                        }
                    }
                    else if (s.toString().length() == 0) {
                        // Clearing the typed amount resets the bean's amount to 0.
                        beanArrayList.get(itemPosition).setAmount(0);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        // Checks run in order, and the first failing check shows a single alert. The "" and "."
        // tests come before parseDouble, so those texts never reach parsing.
        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(work.equalsIgnoreCase("Select Work"))
                    AlertUser("Please select work");
                else if(subWorksLayout.getVisibility()==View.VISIBLE && subWork.equalsIgnoreCase("Select SubWork"))
                    AlertUser("Please select sub work");
                else if(materialsLayout.getVisibility()==View.VISIBLE && subWork.equalsIgnoreCase("Select Material"))
                    AlertUser("Please select material");
                else if(quantityLayout.getVisibility()==View.VISIBLE && (quantityEt.getText().toString().equals("") || quantityEt.getText().toString().equals(".") || Double.parseDouble(quantityEt.getText().toString()) == 0))
                    AlertUser("Please enter quantity");
                else if(rateLayout.getVisibility()==View.VISIBLE && (rateEt.getText().toString().equals("") || rateEt.getText().toString().equals(".") || Double.parseDouble(rateEt.getText().toString()) == 0))
                    AlertUser("Please enter rate");
                else if(validate_rate.equalsIgnoreCase("Y") && !max_rate.equalsIgnoreCase("") && rateLayout.getVisibility()==View.VISIBLE
                        && Double.parseDouble(rateEt.getText().toString()) > Double.parseDouble(max_rate))
                    AlertUser("Please enter rate less than "+max_rate);
                else if(amountEt.getText().toString().equals("") || amountEt.getText().toString().equals(".") || Double.parseDouble(amountEt.getText().toString()) == 0)
                    AlertUser("Please enter amount");
                else{
                    // Dismissing also fires the dismiss listener below, which sets the materials
                    // spinner back to its placeholder.
                    dialog.dismiss();

                    // Replacement also matches the material id in column 4, so rows for other
                    // materials under the same work and sub work are kept.
                    if(Common.materialsList.get(module)!=null && Common.materialsList.get(module).size()!=0){
                        for(int i=0;i<Common.materialsList.get(module).size();i++){
                            if(Common.getUserName().equals(Common.materialsList.get(module).get(i).get(12)))
                            if(module.equals(Common.materialsList.get(module).get(i).get(11)) && workId.equals(Common.materialsList.get(module).get(i).get(0))
                                    && subWorkId.equals(Common.materialsList.get(module).get(i).get(2)) && beanArrayList.get(itemPosition).getMaterialId().equals(Common.materialsList.get(module).get(i).get(4)))
                                Common.materialsList.get(module).remove(i);
                        }
                    }

                    // The full row, in the same column order as the screen-level add. Quantity,
                    // rate and amount are stored as String.valueOf of the doubles, for example
                    // "3.0", "50.0" and "177.0".
                    ArrayList<String> items = new ArrayList<String>();
                    items.add(workId);
                    items.add(work);
                    items.add(subWorkId);
                    items.add(subWork);
                    items.add(beanArrayList.get(itemPosition).getMaterialId());
                    items.add(beanArrayList.get(itemPosition).getMaterial());
                    items.add(beanArrayList.get(itemPosition).getMaterialType());
                    items.add(beanArrayList.get(itemPosition).getGstValue());
                    items.add(String.valueOf(beanArrayList.get(itemPosition).getquantity()));
                    items.add(String.valueOf(beanArrayList.get(itemPosition).getRate()));
                    items.add(String.valueOf(beanArrayList.get(itemPosition).getAmount()));
                    items.add(module);
                    items.add(Common.getUserName());
                    Common.setMaterialsList(module, items);

                    // Sends the same extras and flag as the screen-level add, so
                    // IxtevoWorksActivity receives the bill details it was opened with.
                    Intent intent = new Intent(IxtevoWorks2ListActivity.this,IxtevoWorksActivity.class);
                    intent.putExtra("Module", getIntent().getStringExtra("Module"));
                    intent.putExtra("ModuleID", getIntent().getStringExtra("ModuleID"));
                    intent.putExtra("SchoolId", getIntent().getStringExtra("SchoolId"));
                    intent.putExtra("shopName", getIntent().getStringExtra("shopName"));
                    intent.putExtra("villageName", getIntent().getStringExtra("villageName"));
                    intent.putExtra("billNo", getIntent().getStringExtra("billNo"));
                    intent.putExtra("gstNo", getIntent().getStringExtra("gstNo"));
                    intent.putExtra("billDate", getIntent().getStringExtra("billDate"));
                    intent.putExtra("billAmount", getIntent().getStringExtra("billAmount"));
                    intent.putExtra("cashOrCheck", getIntent().getStringExtra("cashOrCheck"));
                    intent.putExtra("checkNo", getIntent().getStringExtra("checkNo"));
                    intent.putExtra("checkDate", getIntent().getStringExtra("checkDate"));
                    intent.putExtra("URNNo", getIntent().getStringExtra("URNNo"));
                    intent.putExtra("onlineDate", getIntent().getStringExtra("onlineDate"));
                    intent.putExtra("designation", getIntent().getStringExtra("designation"));
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);

                }
            }
        });

        // The listener is attached after show(), and it still covers every later dismissal,
        // whether from the add button or otherwise.
        dialog.show();

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                materialsSp.setSelection(0);
            }
        });
    }

    /**
     * Material spinner adapter over the bean list. getItem returns null, so the listeners index
     * beanArrayList by position directly.
     */
    public class SpinnerAdapter extends BaseAdapter {

        public Context context;
        public LayoutInflater inflter;
        public ArrayList<MaterialBean> catList;

        public SpinnerAdapter(Context applicationContext,
                              ArrayList<MaterialBean> countryList) {
            this.context = applicationContext;
            this.catList = countryList;
            inflter = (LayoutInflater.from(applicationContext));
        }

        @Override
        public int getCount() {
            return catList.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Each row is inflated fresh and shows only the material name.
            view = inflter.inflate(R.layout.list_spinner, null);
            TextView id = view.findViewById(R.id.id);
            TextView textView = view.findViewById(R.id.textView);
            textView.setText(catList.get(i).getMaterial());
            return view;
        }
    }

    /**
     * Shows msg in a CustomAlert dialog using the times font from assets. The yes icon is hidden,
     * so the only action is the no icon, which closes the dialog.
     */
    public void AlertUser(String msg) {
        Typeface typeface = Typeface.createFromAsset(this.getAssets(), "fonts/times.ttf");
        CustomAlert alert = new CustomAlert();
        final Dialog dialog1 = alert.showAlertDialog(this, typeface, msg);
        ImageView yes = (ImageView) dialog1.findViewById(R.id.yes);
        yes.setVisibility(View.GONE);
        ImageView no = (ImageView) dialog1.findViewById(R.id.no);
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog1.dismiss();
            }
        });
    }

}
