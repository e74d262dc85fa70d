/*
 * Shows the works loaded from the local database and sends a tapped work either straight to
 * voucher capture or to a screen for picking its sub-works. initialisingViews loads the works, the
 * school details and the amount details for the first school row, and fills the header from the
 * launching intent. If there are no works, an alert is shown and its only button closes the
 * screen. On a tap, when Common.getPhase() equals "Phase - II" (ignoring case) and the work id is
 * not "03", the second amount entry is passed as the balance to CaptureVouchersActivity. Any other
 * tap opens IxtevoWorksListActivity with the work's name and id.
 */
package com.tcs.stms.ixtevo;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.tcs.stms.DB.MasterDB;
import com.tcs.stms.R;
import com.tcs.stms.helper.Common;
import com.tcs.stms.helper.CustomAlert;

import java.util.ArrayList;

public class IxtevoWorksDashboardActivity  extends AppCompatActivity {

    private ListView listView;
    private TextView schoolNameTv, udiseCodeTv;
    private MasterDB masterDB;
    /**
     * Each inner list is one work row: index 0 is the id sent as ModuleID and index 1 is the name
     * shown in the row and sent as Module.
     */
    private ArrayList<ArrayList<String>> worksList = new ArrayList<>();
    private DataAdapter dataAdapter;
    /**
     * Only the first row is read, and its index 1 is the school id sent to voucher capture.
     */
    private ArrayList<ArrayList<String>> schoolDetails = new ArrayList<>();
    private LinearLayout materialBtn, labourBtn, pcExpensesBtn;
    private TextView materialTv, labourTv, pcExpensesTv;
    /**
     * Index 1 is sent as balanceAmount, so fewer than two entries blocks voucher capture.
     */
    private ArrayList<String> amountDetails = new ArrayList<>();

    /**
     * Binds views and loads every list the screen uses, so onCreate must call it after
     * setContentView; before that, findViewById has no layout to search.
     */
    private void initialisingViews(){
        listView = (ListView) findViewById(R.id.listView);
        schoolNameTv = (TextView) findViewById(R.id.schoolNameTv);
        udiseCodeTv = (TextView) findViewById(R.id.udiseCodeTv);
        materialBtn = (LinearLayout) findViewById(R.id.material);
        labourBtn = (LinearLayout) findViewById(R.id.labour);
        pcExpensesBtn = (LinearLayout) findViewById(R.id.pc);
        materialTv = (TextView) findViewById(R.id.materialTv);
        labourTv = (TextView) findViewById(R.id.labourTv);
        pcExpensesTv = (TextView) findViewById(R.id.pcTv);
        masterDB = new MasterDB(this);
        worksList = masterDB.getWorks();
        schoolDetails = masterDB.getFESchoolDetails();
        // When no school row exists, amountDetails stays the empty list from its initializer, and
        // voucher-capture taps then end at the "No Data Found" alert.
        if (schoolDetails != null && schoolDetails.size() > 0)
            amountDetails = masterDB.getFESchoolAmountDetails(schoolDetails.get(0).get(1));
        // The header shows the launcher's extras, not the database values.
        schoolNameTv.setText(getIntent().getStringExtra("SchoolName"));
        udiseCodeTv.setText(getIntent().getStringExtra("SchoolId"));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_second_dashboard);
        initialisingViews();

        //Adapter for ListView
        dataAdapter = new DataAdapter(this, 0);
        // With an empty list no adapter is set, and the alert's button finishes the activity
        // rather than leaving an empty dashboard open.
        if(worksList.size()>0)
            listView.setAdapter(dataAdapter);
        else{
            Typeface myfont = Typeface.createFromAsset(getAssets(),"fonts/times.ttf");
            final Dialog dialog = new CustomAlert().showAlertDialog(IxtevoWorksDashboardActivity.this, myfont, "No Data Found (or) Data Already Submitted ");
            ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
            ImageView no = (ImageView) dialog.findViewById(R.id.no);
            // Hiding the yes button leaves "no" as the only way to close the alert.
            yes.setVisibility(View.GONE);
            no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        // Item level click
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Example: phase "phase - ii" with work id "01" goes to voucher capture; id "03",
                // or any other phase, goes to the sub-work list.
                if(Common.getPhase().equalsIgnoreCase("Phase - II") && !worksList.get(i).get(0).equals("03")){
                    // Checked before amountDetails.get(1) and schoolDetails.get(0), which need at
                    // least two amounts and one school row.
                    if (amountDetails.size() < 2) {
                        Typeface myfont = Typeface.createFromAsset(getAssets(),"fonts/times.ttf");
                        final Dialog dialog = new CustomAlert().showAlertDialog(IxtevoWorksDashboardActivity.this, myfont, "No Data Found");
                        ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
                        ImageView no = (ImageView) dialog.findViewById(R.id.no);
                        yes.setVisibility(View.GONE);
                        no.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        // Returning here keeps voucher capture from starting without a balance.
                        return;
                    }
                    Intent intent = new Intent(IxtevoWorksDashboardActivity.this, CaptureVouchersActivity.class);
                    intent.putExtra("balanceAmount", amountDetails.get(1));
                    intent.putExtra("SchoolId", schoolDetails.get(0).get(1));
                    intent.putExtra("Module", worksList.get(i).get(1));
                    intent.putExtra("ModuleID", worksList.get(i).get(0));
                    // With FLAG_ACTIVITY_CLEAR_TOP, activities above an existing instance of the
                    // target in this task are removed instead of another copy being stacked on
                    // top.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }else {
                    Intent intent = new Intent(IxtevoWorksDashboardActivity.this, IxtevoWorksListActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("Module", worksList.get(i).get(1));
                    intent.putExtra("ModuleID", worksList.get(i).get(0));
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Used only to build row views: its own item storage stays empty, and both the count and the
     * row text come from the enclosing activity's worksList.
     */
    public class DataAdapter extends ArrayAdapter<ArrayList<ArrayList<String>>> {
        public LayoutInflater layoutInflater = LayoutInflater.from(IxtevoWorksDashboardActivity.this);
        public class ViewHolder {
            public TextView label;
        }

        /**
         * Replaced on every getView call, so it refers only to the most recently built row.
         */
        private ViewHolder holder;

        @Override
        public int getCount() {
            return worksList.size();
        }

        /**
         * The resource passed to super is never used, because getView inflates its own row layout.
         */
        private DataAdapter(Context context, int resource) {
            super(context, resource);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final View rowView;
            // A new row is inflated on every call, so each row gets its own holder as its tag.
            rowView=layoutInflater.inflate(R.layout.indent_dashboard_item,null);
            holder = new ViewHolder();

            holder.label = (TextView) rowView.findViewById(R.id.linearTv);
            rowView.setTag(holder);

            holder.label.setText(worksList.get(position).get(1));
            return rowView;
        }
    }
}
