/*
 * Shows a dashboard with two tappable tiles. One tile starts GreivanceMaterialsActivity and the
 * other starts GreivanceConfirmationMaterialsActivity. Neither passes extras, and the dashboard
 * stays open beneath them.
 */
package com.tcs.stms.CPMGreivance;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.tcs.stms.R;

public class GreivanceDashboardActivity extends AppCompatActivity {
    private LinearLayout cpmGrievance, cpmGrievance_confirm;
    @Override
    @SuppressLint("MissingInflatedId")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_greivance_dashboard);

        cpmGrievance = findViewById(R.id.cpmGrievance);
        cpmGrievance_confirm = findViewById(R.id.cpmGreivance_confirm);

        // The dashboard is not finished here, so pressing back from either started screen returns
        // to it.
        cpmGrievance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent cpmGreivance = new Intent(GreivanceDashboardActivity.this, GreivanceMaterialsActivity.class);
                startActivity(cpmGreivance);
            }
        });
        cpmGrievance_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent cpmGreivanceConfirm = new Intent(GreivanceDashboardActivity.this, GreivanceConfirmationMaterialsActivity.class);
                startActivity(cpmGreivanceConfirm);
            }
        });
    }
}
