/*
 * Shows two tiles that both open SLOGrievanceDistrictList; only the "Flag" extra differs, so the
 * list screen can tell which tile was tapped.
 */
package com.tcs.stms.StockMonitoring.SLO;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.tcs.stms.CPMGreivance.SLOGrievanceDistrictList;
import com.tcs.stms.R;

public class SupplierCPMGrievanceDashboard extends AppCompatActivity {
    public LinearLayout approvedLayout,rejectedLayout;

    /**
     * Silences lint about view IDs missing from the inflated layout; if either ID is absent,
     * findViewById returns null and setting its listener fails.
     */
    @SuppressLint("MissingInflatedId")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_supplier_cpmgrievance_dashboard);
         approvedLayout = findViewById(R.id.cpmGrievance_approved);
         rejectedLayout = findViewById(R.id.cpmGreivance_rejected);


        approvedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i =new Intent(SupplierCPMGrievanceDashboard.this, SLOGrievanceDistrictList.class);
                // The approved tile sends "N".
                i.putExtra("Flag","N");
                startActivity(i);
            }
        });

        rejectedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i =new Intent(SupplierCPMGrievanceDashboard.this, SLOGrievanceDistrictList.class);
                // The rejected tile sends "R".
                i.putExtra("Flag","R");
                startActivity(i);
            }
        });
    }
}
