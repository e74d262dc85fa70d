/*
 * Lets the user tick sub-works of one work and passes the ticked rows on to voucher capture.
 * initialisingViews reads the work name and id from the launching intent, then loads that work's
 * sub-works, the school details and the first school's amount details. IxtevoListAdapter shows the
 * rows. On Next, rows whose index 2 equals "Y" (ignoring case) are collected. If at least one is
 * ticked and two amount entries exist, the selection is stored in Common and
 * CaptureVouchersActivity is opened; otherwise an alert is shown.
 */
package com.tcs.stms.ixtevo;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.tcs.stms.Adapters.IxtevoListAdapter;
import com.tcs.stms.DB.MasterDB;
import com.tcs.stms.R;
import com.tcs.stms.helper.Common;
import com.tcs.stms.helper.CustomAlert;

import java.util.ArrayList;

public class IxtevoWorksListActivity extends AppCompatActivity {

    private ListView listView;
    private MasterDB masterDB;
    /**
     * Sub-work rows; index 2 is the selection flag that the Next handler compares with "Y".
     */
    private ArrayList<ArrayList<String>> list = new ArrayList<>();
    private IxtevoListAdapter adapter;
    private Button nextBtn;
    private String module, moduleId;
    private ImageView backBtn;
    /**
     * updatedList holds the ticked rows for one Next press; from schoolDetails, only row 0 index
     * 1, the school id, is read.
     */
    private ArrayList<ArrayList<String>> updatedList = new ArrayList<>(), schoolDetails= new ArrayList<>();
    /**
     * Index 1 is sent as balanceAmount, so fewer than two entries blocks moving on.
     */
    private ArrayList<String> amountDetails = new ArrayList<>();

    private void initialisingViews(){
        listView = (ListView) findViewById(R.id.listView);
        nextBtn = (Button) findViewById(R.id.nextBtn);
        backBtn = (ImageView) findViewById(R.id.backBtn);
        module = getIntent().getStringExtra("Module");
        moduleId = getIntent().getStringExtra("ModuleID");
        masterDB = new MasterDB(this);
        // Only sub-works of the work picked on the dashboard are loaded, keyed by its ModuleID.
        list = masterDB.getSubWorks(moduleId);
        schoolDetails = masterDB.getFESchoolDetails();
        // With no school row, amountDetails stays empty and Next ends at the "No Data Found"
        // alert.
        if (schoolDetails.size() != 0)
            amountDetails = masterDB.getFESchoolAmountDetails(schoolDetails.get(0).get(1));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ixtevo_works_list);
        initialisingViews();

        adapter = new IxtevoListAdapter(this, list, getIntent().getStringExtra("Module"));
        listView.setAdapter(adapter);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection flags are read from the adapter's current list, not from the list
                // loaded at start.
                list = adapter.getList();
                // Rebuilt on each press so repeated presses don't pile up duplicate rows.
                updatedList = new ArrayList<>();
                for(int i=0; i<list.size(); i++){
                    // Example: flags "Y", "N", "y" keep the first and third rows.
                    if(list.get(i).get(2).equalsIgnoreCase("Y"))
                        updatedList.add(list.get(i));
                }
                if(updatedList.size() > 0) {
                    // Checked before amountDetails.get(1) and schoolDetails.get(0) are read below.
                    if (amountDetails.size() < 2) {
                        Typeface myfont = Typeface.createFromAsset(getAssets(),"fonts/times.ttf");
                        final Dialog dialog = new CustomAlert().showAlertDialog(IxtevoWorksListActivity.this, myfont, "No Data Found");
                        ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
                        ImageView no = (ImageView) dialog.findViewById(R.id.no);
                        yes.setVisibility(View.GONE);
                        no.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        return;
                    }
                    // The ticked rows go through Common; the intent carries only the string
                    // values.
                    Common.setIxtevoWorksList(updatedList);
                    Intent intent = new Intent(IxtevoWorksListActivity.this, CaptureVouchersActivity.class);
                    intent.putExtra("balanceAmount", amountDetails.get(1));
                    intent.putExtra("SchoolId", schoolDetails.get(0).get(1));
                    // These extras are the same values already held in module and moduleId.
                    intent.putExtra("Module", getIntent().getStringExtra("Module"));
                    intent.putExtra("ModuleID", getIntent().getStringExtra("ModuleID"));
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }else{
                    // Nothing ticked: an alert asks for at least one work and the screen stays
                    // open.
                    Typeface myfont = Typeface.createFromAsset(getAssets(),"fonts/times.ttf");
                    final Dialog dialog = new CustomAlert().showAlertDialog(IxtevoWorksListActivity.this, myfont, "Please select at least one work");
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
        });

    }
}
