/*
 * Shows the school picked on the SA school list as "name (id)" and leads to two screens: the bills
 * list, which gets the school's id and name, and the check list, which gets only the id. Back
 * returns to the school list instead of finishing this screen.
 */
package com.tcs.stms.socialAudit;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.tcs.stms.R;

/**
 * Social-audit screens of one school (extras SchoolID, SchoolName): its bills and its check list.
 */
public class AuditDashboard extends AppCompatActivity {

    private String schoolId, schoolName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audit_dashboard);
        // Both extras come from AuditSchoolListActivity; if one is absent, the header shows the
        // text "null" in its place.
        schoolId = getIntent().getStringExtra("SchoolID");
        schoolName = getIntent().getStringExtra("SchoolName");
        ((TextView) findViewById(R.id.auditSchoolTv)).setText(schoolName + " (" + schoolId + ")");

        findViewById(R.id.auditBills).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AuditDashboard.this, BillsListActivity.class);
                intent.putExtra("SchoolID", schoolId);
                intent.putExtra("SchoolName", schoolName);
                startActivity(intent);
            }
        });
        findViewById(R.id.auditCheckList).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AuditDashboard.this, CheckListActivity.class);
                // The id goes under the key SchoolId, not the SchoolID this screen reads;
                // ImagesCaptureActivity, the check list's last step, reads that same spelling.
                intent.putExtra("SchoolId", schoolId);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, AuditSchoolListActivity.class);
        // CLEAR_TOP removes this dashboard when the school list is still below it in the task, so
        // lists and dashboards do not pile up.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
