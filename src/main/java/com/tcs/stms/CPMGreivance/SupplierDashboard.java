/*
 * Shows the signed-in user's name and role and turns four tiles into plain screen switches, each
 * starting another activity on top of this one with no extras. The views are looked up once in
 * onCreate, and every click listener uses this activity as the Intent context. The back key does
 * not leave the screen. It opens a CustomAlert confirmation instead: its yes image starts
 * LoginActivity with FLAG_ACTIVITY_CLEAR_TOP, and its no image only dismisses the dialog.
 */
package com.tcs.stms.CPMGreivance;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.tcs.stms.Agency.AgencyDetailsCaptureActivity;
import com.tcs.stms.CPMCertification.CpmCertificationActivity;
import com.tcs.stms.R;
import com.tcs.stms.SandWayBill.SandSupplierDashboard;
import com.tcs.stms.StockMonitoring.SLO.SupplierCPMGrievanceDashboard;
import com.tcs.stms.helper.Common;
import com.tcs.stms.helper.CustomAlert;
import com.tcs.stms.stms.LoginActivity;

/**
 * Home of the "Agency" role. Its tiles open the screens that come back to it: agency details, CPM
 * certification, the supplier CPM grievances and the way bills. Back asks to log out.
 */
public class SupplierDashboard extends AppCompatActivity {
    /**
     * The four tiles are bound in onCreate and are only used to attach click listeners.
     */
    private LinearLayout agencyDetails, cpmCertification, cpmGrievance, wayBills;
    private TextView userId, role;

    /**
     * super is not called, so back never finishes this activity by itself; leaving happens only
     * through the yes image of the dialog.
     */
    @Override
    public void onBackPressed() {
        // The font is read from assets each time the dialog is opened.
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
        final Dialog alertDialog = new CustomAlert().showAlertDialog(this, font, "Do you want to Logout?");
        // Both ids must exist in the dialog layout that CustomAlert inflates; a null lookup would
        // throw on setOnClickListener below.
        ImageView yesButton = (ImageView) alertDialog.findViewById(R.id.yes);
        ImageView noButton = (ImageView) alertDialog.findViewById(R.id.no);
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(SupplierDashboard.this, LoginActivity.class);
                // If a LoginActivity is already in the task, everything above it, this dashboard
                // included, is cleared; otherwise a new LoginActivity is pushed over this screen.
                in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(in);
            }
        });
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_supplier_dashboard);
        agencyDetails = findViewById(R.id.agencyDetailsTile);
        cpmCertification = findViewById(R.id.cpmCertificationTile);
        cpmGrievance = findViewById(R.id.supplierCpmGrievanceTile);
        wayBills = findViewById(R.id.wayBillsTile);
        userId = findViewById(R.id.userIdTv);
        role = findViewById(R.id.roleTv);
        // Read from Common's shared state once at creation; later changes there do not refresh
        // these labels.
        userId.setText(Common.getUserName());
        role.setText(Common.getRole());

        // No extras are put on any of the four intents, so this screen passes nothing on to the
        // screens it opens.
        agencyDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SupplierDashboard.this, AgencyDetailsCaptureActivity.class));
            }
        });
        cpmCertification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SupplierDashboard.this, CpmCertificationActivity.class));
            }
        });
        cpmGrievance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SupplierDashboard.this, SupplierCPMGrievanceDashboard.class));
            }
        });
        wayBills.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SupplierDashboard.this, SandSupplierDashboard.class));
            }
        });
    }
}
