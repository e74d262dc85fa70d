/*
 * Head-master home screen with seven tiles, each starting one feature screen, plus a logout tile.
 * It colours the status bar, shows the signed-in user name from Common, and shows the smart-TV
 * tile only when the stored flag is Y. The SMF and mapping-classes tiles start their screens with
 * CLEAR_TOP, while the others use plain intents. Logout asks for confirmation, clears the security
 * preferences and returns to LoginActivity.
 */
package com.tcs.stms.stms;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.tcs.stms.EntryOrder.EntryOrderDashboard;
import com.tcs.stms.MappingClasses.MappingClassesActivity;
import com.tcs.stms.R;
import com.tcs.stms.SMF.SMFDashboard;
import com.tcs.stms.helper.Common;
import com.tcs.stms.helper.CustomAlert;
import com.tcs.stms.ixtevo.IncineratorVendingMachineCaptureDetails;
import com.tcs.stms.ixtevo.JalaJheevanMissionActivity;
import com.tcs.stms.ixtevo.SmartTvForAWC;
import com.tcs.stms.parent.ParentCommitteeActivity;

/**
 * HM home when the login reply gives SCH_Phase "NA". Its tiles are the HM screens that return here
 * in that phase, opened as HomeFragment opens them; logout as in IxtevoListActivity.
 */
public class SCHPhaseHMDasboard extends AppCompatActivity {

    /**
     * Tile containers are looked up once in onCreate, where each one gets its click listener.
     */
    private LinearLayout jalaJheevanLayout, incineratorLayout, nabardSmartTvLayout, smfFundLayout,
            parentCommitteeLayout, mappingClassesLayout, entryOrderLayout, logoutLayout;
    private TextView userId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sch_phase_hm_dashboard);
        Window window = getWindow();
        // The window must draw the system bar backgrounds for setStatusBarColor to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.statusbar));

        userId = (TextView) findViewById(R.id.userIdTv);
        jalaJheevanLayout = (LinearLayout) findViewById(R.id.jalaJheevan);
        incineratorLayout = (LinearLayout) findViewById(R.id.incineratorVendingMachine);
        nabardSmartTvLayout = (LinearLayout) findViewById(R.id.nabardSmartTV);
        smfFundLayout = (LinearLayout) findViewById(R.id.smfFund);
        parentCommitteeLayout = (LinearLayout) findViewById(R.id.parentCommittee);
        mappingClassesLayout = (LinearLayout) findViewById(R.id.mapping_classes);
        entryOrderLayout = (LinearLayout) findViewById(R.id.entryOrderMod);
        logoutLayout = (LinearLayout) findViewById(R.id.logout);

        userId.setText(Common.getUserName());
        // As in HomeFragment, the smart TV tile shows only when the login reply sets the flag.
        if (Common.getNabardSmartTv() != null && Common.getNabardSmartTv().equalsIgnoreCase("Y")) {
            // Reached only when the flag is present and equals Y, case ignored; the null check
            // runs first so a missing flag hides the tile instead of throwing.
            nabardSmartTvLayout.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the hidden tile leaves no gap in the layout.
            nabardSmartTvLayout.setVisibility(View.GONE);
        }

        jalaJheevanLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This tile and the other plain-intent tiles stack their screen on this dashboard,
                // so back returns here.
                startActivity(new Intent(SCHPhaseHMDasboard.this, JalaJheevanMissionActivity.class));
            }
        });
        incineratorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SCHPhaseHMDasboard.this, IncineratorVendingMachineCaptureDetails.class));
            }
        });
        nabardSmartTvLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SCHPhaseHMDasboard.this, SmartTvForAWC.class));
            }
        });
        smfFundLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SCHPhaseHMDasboard.this, SMFDashboard.class);
                // With CLEAR_TOP, if SMFDashboard is already in the task, the activities above it
                // (and, under a standard launch mode, the old copy itself) are finished before it
                // starts, instead of a second copy being stacked.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        parentCommitteeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SCHPhaseHMDasboard.this, ParentCommitteeActivity.class));
            }
        });
        mappingClassesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SCHPhaseHMDasboard.this, MappingClassesActivity.class);
                // Started the same way as the SMF tile, so reopening mapping classes clears
                // whatever was opened above it.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        entryOrderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SCHPhaseHMDasboard.this, EntryOrderDashboard.class));
            }
        });
        logoutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The font is loaded from the app assets on each tap; CustomAlert builds the
                // yes/no dialog that holds the two images below.
                Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                final Dialog dialog = new CustomAlert().showAlertDialog(SCHPhaseHMDasboard.this, typeface, "Do you want to Logout?");
                ImageView positiveBtn = (ImageView) dialog.findViewById(R.id.yes);
                ImageView negativeBtn = (ImageView) dialog.findViewById(R.id.no);
                positiveBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SharedPreferences preferences = getSharedPreferences("security", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences.edit();
                        // clear removes every key in the security preferences; apply updates
                        // memory at once and writes to disk in the background, so LoginActivity
                        // already sees them empty.
                        editor.clear();
                        editor.apply();
                        Intent intent = new Intent(SCHPhaseHMDasboard.this, LoginActivity.class);
                        // When LoginActivity is still in the task, CLEAR_TOP finishes the screens
                        // above it, so back cannot return to this dashboard after logout.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                });
                negativeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // No only closes the dialog and keeps the user signed in.
                        dialog.dismiss();
                    }
                });
            }
        });
    }
}
