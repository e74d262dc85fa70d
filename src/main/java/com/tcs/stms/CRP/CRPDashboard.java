/*
 * Home of the CRP role. It fills the user and role labels from Common, titles the toolbar and
 * routes all three tiles through openScreen. openScreen starts the chosen activity only when
 * isConnectingToInternet finds an active network; otherwise it shows a one-button alert and stays
 * put. The check runs at each click, so the same tile can fail offline and then work once a
 * network appears. Back asks to log out through the same yes/no CustomAlert dialog, where yes
 * starts LoginActivity with FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.tcs.stms.CRP;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.tcs.stms.R;
import com.tcs.stms.helper.Common;
import com.tcs.stms.helper.CustomAlert;
import com.tcs.stms.stms.LoginActivity;

/**
 * Home screen of the CRP role: sand load dispatch by QR scan, sand receiving against a way bill and
 * raising a sand indent.
 */
public class CRPDashboard extends AppCompatActivity {

    /**
     * The three tiles are only used to attach click listeners that call openScreen with their
     * target class.
     */
    private LinearLayout sandLoadDispatch, sandReceiving, raiseIndent;
    private Toolbar toolbar;
    private TextView userId, role;

    /**
     * super is not called, so the back key only opens the logout dialog.
     */
    @Override
    public void onBackPressed() {
        Typeface myTypeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
        final Dialog dialog = new CustomAlert().showAlertDialog(CRPDashboard.this, myTypeface, "Do you want to Logout?");
        ImageView yesImg = (ImageView) dialog.findViewById(R.id.yes);
        ImageView noImg = (ImageView) dialog.findViewById(R.id.no);
        yesImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CRPDashboard.this, LoginActivity.class);
                // CLEAR_TOP drops this dashboard and anything above an existing LoginActivity; if
                // none is in the task, a new one is pushed.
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

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crp_dashboard);

        sandLoadDispatch = findViewById(R.id.crpSandLoadDispatch);
        sandReceiving = findViewById(R.id.crpSandReceiving);
        raiseIndent = findViewById(R.id.crpRaiseIndent);
        toolbar = findViewById(R.id.toolbar);
        userId = findViewById(R.id.userIdTv);
        role = findViewById(R.id.roleTv);
        // Sets the Toolbar view's own title; the toolbar is not installed as the action bar here.
        toolbar.setTitle(R.string.app_title);
        userId.setText(Common.getUserName());
        role.setText(Common.getRole());

        // All three tiles share openScreen, so every one of them is gated on connectivity in the
        // same way.
        sandLoadDispatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openScreen(QRCodeScanActivity.class);
            }
        });
        sandReceiving.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openScreen(SandWayBillListActivity.class);
            }
        });
        raiseIndent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openScreen(JpRaiseIndentActivity.class);
            }
        });
    }

    /**
     * Any Activity class works; it is started with no extras once a network is found.
     */
    private void openScreen(Class<?> screen) {
        if (isConnectingToInternet()) {
            startActivity(new Intent(CRPDashboard.this, screen));
        } else {
            Typeface myTypeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
            final Dialog dialog = new CustomAlert().showAlertDialog(CRPDashboard.this, myTypeface, "No internet connection...Please turn on the internet");
            ImageView yesImg = (ImageView) dialog.findViewById(R.id.yes);
            ImageView noImg = (ImageView) dialog.findViewById(R.id.no);
            // With the yes image hidden, the no image is the only control, and it just closes the
            // alert.
            yesImg.setVisibility(View.GONE);
            noImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * getActiveNetworkInfo returns null when there is no default network, which counts as offline.
     * isConnectedOrConnecting also accepts a network that is still coming up, so such a network
     * counts as online.
     */
    private boolean isConnectingToInternet() {
        ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivity.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }
}
