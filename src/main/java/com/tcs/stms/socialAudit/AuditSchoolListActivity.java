/*
 * Lists the schools stored in the local MasterDB for the signed-in social-audit user, each shown
 * as "name (id)" under the user's name. Tapping a row opens AuditDashboard for that school and
 * passes its id and name as extras. Back does not close the screen; it asks whether to log out
 * and, on yes, goes to LoginActivity.
 */
package com.tcs.stms.socialAudit;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.tcs.stms.DB.MasterDB;
import com.tcs.stms.R;
import com.tcs.stms.helper.Common;
import com.tcs.stms.helper.CustomAlert;
import com.tcs.stms.stms.LoginActivity;

import java.util.ArrayList;

/**
 * Home screen of the SA (social audit) role: the schools stored at login. A school opens
 * AuditDashboard.
 */
public class AuditSchoolListActivity extends AppCompatActivity {

    /**
     * Kept as a field so the click listener can map a tapped position back to its database row; it
     * is read once in onCreate and not refreshed afterwards.
     */
    private ArrayList<ArrayList<String>> schoolList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audit_school_list);
        ((TextView) findViewById(R.id.auditUserTv)).setText(Common.getUserName());
        ListView listView = findViewById(R.id.auditSchoolList);

        // Each row: 0 school name, 1 school id.
        schoolList = new MasterDB(this).getFESchoolDetails();
        // Labels are built in the same order as schoolList, so list position i is row i; a row
        // ("A", "101") shows as "A (101)".
        ArrayList<String> names = new ArrayList<>();
        for (int i = 0; i < schoolList.size(); i++) {
            names.add(schoolList.get(i).get(0) + " (" + schoolList.get(i).get(1) + ")");
        }
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(AuditSchoolListActivity.this, AuditDashboard.class);
                intent.putExtra("SchoolID", schoolList.get(position).get(1));
                intent.putExtra("SchoolName", schoolList.get(position).get(0));
                startActivity(intent);
            }
        });
    }

    /**
     * Overrides back without calling super, so back never leaves this screen by itself; the
     * dialog's yes image starts LoginActivity with CLEAR_TOP, and its no image only dismisses the
     * dialog.
     */
    @Override
    public void onBackPressed() {
        Typeface myTypeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
        final Dialog dialog = new CustomAlert().showAlertDialog(AuditSchoolListActivity.this, myTypeface, "Do you want to Logout?");
        ImageView yesImg = (ImageView) dialog.findViewById(R.id.yes);
        ImageView noImg = (ImageView) dialog.findViewById(R.id.no);
        yesImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AuditSchoolListActivity.this, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        noImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
}
