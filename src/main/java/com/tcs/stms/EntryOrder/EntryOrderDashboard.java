/*
 * Builds the entry-order menu with four tappable layouts, each of which starts one screen. The two
 * fund layouts are shown only when the stored TEO fund setting is "Y", in either case. Visibility
 * is decided once in onCreate from Common, so a change to that setting shows only when the screen
 * is created again. Back picks one of two home screens from the stored SCH phase and closes this
 * screen.
 */
package com.tcs.stms.EntryOrder;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.tcs.stms.R;
import com.tcs.stms.helper.Common;
import com.tcs.stms.ixtevo.IxtevoListActivity;
import com.tcs.stms.stms.SCHPhaseHMDasboard;

/**
 * Entry-order hub opened from the HM home: TEO material transfer and receipt, and, when the login
 * reply enables TEO funds (ENABLE_TEO_FUND "Y"), fund transfer and fund receipt.
 */
public class EntryOrderDashboard extends AppCompatActivity {

    private LinearLayout teoTransfer, teoReceive, fundTransfer, fundReceive;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entry_order_dashboard);
        Window window = getWindow();
        // The window must draw system bar backgrounds for the status bar colour set on the next
        // line to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.statusbar));

        teoTransfer = (LinearLayout) findViewById(R.id.teoTransferLayout);
        teoReceive = (LinearLayout) findViewById(R.id.teoReceiveLayout);
        fundTransfer = (LinearLayout) findViewById(R.id.fundTransferLayout);
        fundReceive = (LinearLayout) findViewById(R.id.fundReceiveLayout);

        // The literal comes first, so a null setting falls to the else branch instead of throwing;
        // a lower-case "y" also counts.
        if ("Y".equalsIgnoreCase(Common.getTeoFund())) {
            fundTransfer.setVisibility(View.VISIBLE);
            fundReceive.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the hidden fund rows take no space in the layout.
            fundTransfer.setVisibility(View.GONE);
            fundReceive.setVisibility(View.GONE);
        }

        teoTransfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A fresh transfer starts outside Old mode, as TransferDetailsActivity's back does.
                Common.setTeoFlag("");
                startActivity(new Intent(EntryOrderDashboard.this, TransferDetailsActivity.class));
            }
        });
        teoReceive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(EntryOrderDashboard.this, ReceiveSchoolActivity.class));
            }
        });
        fundTransfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(EntryOrderDashboard.this, FundTransferPODetails.class));
            }
        });
        fundReceive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(EntryOrderDashboard.this, FundReceiveActivity.class));
            }
        });
    }

    /**
     * Back returns to the HM home of the SCH phase, as SMFDashboard's back does.
     */
    @Override
    public void onBackPressed() {
        Intent intent;
        // The null check comes first, so a missing phase picks IxtevoListActivity instead of
        // throwing; only an exact, case-sensitive "NA" picks SCHPhaseHMDasboard.
        if (Common.getSchPhase() != null && Common.getSchPhase().equals("NA")) {
            intent = new Intent(EntryOrderDashboard.this, SCHPhaseHMDasboard.class);
        } else {
            intent = new Intent(EntryOrderDashboard.this, IxtevoListActivity.class);
        }
        // CLEAR_TOP finishes any activities above the target if it is already in the task, and
        // finish() removes this screen, so back never lands here again.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
