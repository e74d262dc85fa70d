/*
 * Shows a dashboard screen that displays the user's name and role and offers four tiles, each
 * opening another screen. onCreate binds the views, shows or hides the inProgressRwsWorks tile by
 * phase, and attaches one click listener per tile. The smfs, pfcFund and paintingProgress tiles
 * call isConnectingToInternet before navigating. When it returns false, they show the same
 * two-button alert instead, which offers to open Wi-Fi settings. The back key does not leave the
 * screen directly; it asks the user to confirm a logout first.
 */
package com.tcs.stms.SMF;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.tcs.stms.CRP.PaintingSchoolListActivity;
import com.tcs.stms.PFCToiletMF.EAPfcSchoolsActivity;
import com.tcs.stms.R;
import com.tcs.stms.helper.Common;
import com.tcs.stms.helper.CustomAlert;
import com.tcs.stms.nedu.NeduStartActivity;
import com.tcs.stms.stms.LoginActivity;

public class EADashboard extends AppCompatActivity {
    /**
     * Tiles bound in onCreate; each receives its own click listener there.
     */
    private LinearLayout smfs, pfcFund, inProgressRwsWorks, paintingProgress;
    private View line3;
    private Toolbar toolbar;
    private TextView userId, role;
    /**
     * Reassigned on every isConnectingToInternet call and read nowhere else in this class.
     */
    private ConnectivityManager connectivity;

    /**
     * Returns true while a network is connected or still connecting, so a link that is only half
     * set up counts as online; with no active network at all, getActiveNetworkInfo gives null and
     * the result is false.
     */
    private boolean isConnectingToInternet() {
        connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivity.getActiveNetworkInfo();
        if (activeNetwork == null) {
            return false;
        } else return activeNetwork.isConnectedOrConnecting();
    }

    /**
     * Replaces the default back action: super is not called, so pressing back only shows a logout
     * confirmation and this screen stays open until the user picks an answer.
     */
    @Override
    public void onBackPressed() {
        Typeface MontserratBold = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
        final Dialog dialog = new CustomAlert().showAlertDialog(EADashboard.this, MontserratBold, "Do you want to Logout?");
        final ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
        final ImageView no = (ImageView) dialog.findViewById(R.id.no);
        // Yes starts LoginActivity with FLAG_ACTIVITY_CLEAR_TOP, so if a LoginActivity is already
        // in the task, every activity above it, this dashboard included, is removed.
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EADashboard.this, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        // No only closes the dialog and leaves the user on the dashboard.
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    /**
     * Must bind every view before the phase check and the listeners below, because both
     * dereference these fields.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_e_a_dashboard);
        this.smfs = (LinearLayout) findViewById(R.id.smfs);
        this.pfcFund = (LinearLayout) findViewById(R.id.pfcFund);
        this.inProgressRwsWorks = (LinearLayout) findViewById(R.id.inprogressRwsWork);
        this.paintingProgress = (LinearLayout) findViewById(R.id.paintingProgress);
        this.line3 = findViewById(R.id.line3);
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        this.userId = (TextView) findViewById(R.id.userIdTv);
        this.role = (TextView) findViewById(R.id.roleTv);

        this.toolbar.setTitle(R.string.app_title);

        this.userId.setText(Common.getUserName());
        this.role.setText(Common.getRole());

        // Case-insensitive exact match: "phase - ii" shows the tile and its divider, while any
        // other phase text removes both from layout with GONE.
        if (Common.getPhase().equalsIgnoreCase("Phase - II")) {
            this.inProgressRwsWorks.setVisibility(View.VISIBLE);
            this.line3.setVisibility(View.VISIBLE);
        } else {
            this.inProgressRwsWorks.setVisibility(View.GONE);
            this.line3.setVisibility(View.GONE);
        }

        // Opens the school list for this tile only when the connectivity check passes; CLEAR_TOP
        // reuses an existing instance of that screen in the task if there is one.
        smfs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean netCheck = isConnectingToInternet();
                if (netCheck) {

                    Intent next = new Intent(EADashboard.this, EASmfSchoolsActivity.class);
                    next.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(next);
                } else {
                    // The alert is built fresh on each offline tap; the font is loaded from the
                    // assets folder every time.
                    Typeface MontserratBold = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    final Dialog simpleDialog = new CustomAlert().showAlertDialog(EADashboard.this, MontserratBold, "No internet connection...Please turn on the internet");
                    final ImageView yes = (ImageView) simpleDialog.findViewById(R.id.yes);
                    final ImageView no = (ImageView) simpleDialog.findViewById(R.id.no);
                    yes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the system Wi-Fi settings, then System.exit(0) terminates the
                            // whole app process right after the settings screen is requested.
                            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                            startActivity(intent);
                            System.exit(0);
                        }
                    });

                    // No just closes the alert; the tap that triggered it is not retried.
                    no.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            simpleDialog.dismiss();
                        }
                    });
                }
            }
        });

        // Same online check and alert as the smfs tile, but it opens the PFC school list.
        pfcFund.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                boolean netCheck = isConnectingToInternet();
                if (netCheck) {
                    Intent next = new Intent(EADashboard.this, EAPfcSchoolsActivity.class);
                    next.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(next);
                } else {
                    Typeface MontserratBold = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    final Dialog simpleDialog = new CustomAlert().showAlertDialog(EADashboard.this, MontserratBold, "No internet connection...Please turn on the internet");
                    final ImageView yes = (ImageView) simpleDialog.findViewById(R.id.yes);
                    final ImageView no = (ImageView) simpleDialog.findViewById(R.id.no);
                    yes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                            startActivity(intent);
                            System.exit(0);
                        }
                    });

                    no.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            simpleDialog.dismiss();
                        }
                    });
                }

            }
        });

        // No connectivity check here, and no intent flags, so a new NeduStartActivity is pushed on
        // top of the dashboard.
        inProgressRwsWorks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EADashboard.this, NeduStartActivity.class);
                startActivity(intent);
            }
        });

        // Checks connectivity like the first two tiles, but starts PaintingSchoolListActivity
        // without CLEAR_TOP, so each tap adds a new instance.
        paintingProgress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                boolean netCheck = isConnectingToInternet();
                if (netCheck) {
                    Intent intent = new Intent(EADashboard.this, PaintingSchoolListActivity.class);
                    startActivity(intent);
                } else {
                    Typeface MontserratBold = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    final Dialog simpleDialog = new CustomAlert().showAlertDialog(EADashboard.this, MontserratBold, "No internet connection...Please turn on the internet");
                    final ImageView yes = (ImageView) simpleDialog.findViewById(R.id.yes);
                    final ImageView no = (ImageView) simpleDialog.findViewById(R.id.no);
                    yes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                            startActivity(intent);
                            System.exit(0);
                        }
                    });

                    no.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            simpleDialog.dismiss();
                        }
                    });
                }

            }
        });
    }

}
