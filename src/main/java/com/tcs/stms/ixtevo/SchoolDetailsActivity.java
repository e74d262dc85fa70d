/*
 * Shows the amount summary for the first school stored in MasterDB and opens the works dashboard
 * from a button. initializeViews takes the code in column 1 of the first row from
 * getFESchoolDetails, looks up that school's amount row and writes its ten columns into the text
 * views. onCreate then wires the capture vouchers button, which forwards the displayed balance,
 * code and name. If either lookup is null or empty, the views keep their layout text.
 */
package com.tcs.stms.ixtevo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.tcs.stms.DB.MasterDB;
import com.tcs.stms.R;

import java.util.ArrayList;

public class SchoolDetailsActivity extends AppCompatActivity {
    private TextView cpmBills;
    private TextView cementBills;
    private TextView sandBills;
    private TextView materialBills;
    private TextView teoBills;
    private TextView teoFund;

    private MasterDB masterDB;
    private TextView balanceAmount;
    private TextView sanctionedAmount;
    private TextView totalAmtRaised;
    private TextView udiseCodeTv;
    private TextView schoolNameTv;
    private Button captureVouchersBtn;

    private RelativeLayout root;
    public ArrayList<ArrayList<String>> data;
    private ArrayList<String> schoolDetails;


    private void initializeViews() {
        captureVouchersBtn = findViewById(R.id.captureVouchersBtn);
        schoolNameTv = findViewById(R.id.schoolNameTv);
        udiseCodeTv = findViewById(R.id.udiseCodeTv);
        sanctionedAmount = findViewById(R.id.sanctionedAmount);
        totalAmtRaised = findViewById(R.id.totalAmtRaised);
        balanceAmount = findViewById(R.id.balanceAmount);

        cpmBills = findViewById(R.id.tv_cpmBills);
        cementBills = findViewById(R.id.tv_cementBills);
        sandBills = findViewById(R.id.tv_sandBills);
        materialBills = findViewById(R.id.tv_matBills);
        teoBills = findViewById(R.id.tv_teoBills);
        teoFund = findViewById(R.id.tv_teoFund);

        masterDB = new MasterDB(this);
        data = masterDB.getFESchoolDetails();
        schoolDetails = new ArrayList<>();
        if (data != null && data.size() > 0) {
            // Columns of the amount row as shown: 0 school name, 1 balance, 2 sanctioned, 3 total
            // raised, 4 CPM bills, 5 cement bills, 6 material bills, 7 sand bills, 8 TEO bills, 9
            // TEO fund.
            schoolDetails = masterDB.getFESchoolAmountDetails(data.get(0).get(1));
            if (schoolDetails != null && schoolDetails.size() > 0) {
                schoolNameTv.setText(schoolDetails.get(0));
                udiseCodeTv.setText(data.get(0).get(1));
                sanctionedAmount.setText(schoolDetails.get(2));
                totalAmtRaised.setText(schoolDetails.get(3));
                balanceAmount.setText(schoolDetails.get(1));

                cpmBills.setText(schoolDetails.get(4));
                cementBills.setText(schoolDetails.get(5));
                materialBills.setText(schoolDetails.get(6));
                sandBills.setText(schoolDetails.get(7));
                teoBills.setText(schoolDetails.get(8));
                teoFund.setText(schoolDetails.get(9));
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_details);
        // Must run after setContentView, since it looks up the button wired below.
        initializeViews();
        captureVouchersBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SchoolDetailsActivity.this, IxtevoWorksDashboardActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The extras are read back from the text views, so they carry whatever is
                // displayed, including layout text when no school data was found;
                // FLAG_ACTIVITY_CLEAR_TOP reuses an existing dashboard and removes activities
                // above it.
                intent.putExtra("balanceAmount", balanceAmount.getText().toString());
                intent.putExtra("SchoolId", udiseCodeTv.getText().toString());
                intent.putExtra("SchoolName", schoolNameTv.getText().toString());
                startActivity(intent);
            }
        });
    }
}
