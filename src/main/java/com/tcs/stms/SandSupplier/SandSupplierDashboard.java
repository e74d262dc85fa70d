/*
 * Shows the sand supplier's home screen: the signed-in user's name and role, plus tiles that each
 * open another screen only if the device reports a network at the moment of the tap. The phase
 * held in Common decides whether the dispatch and veldaNexToSSP tiles are shown. This class does
 * not change the way bill tile's visibility. When the device is offline, every tile shows the same
 * yes/no alert: yes opens Wi-Fi settings and then ends the process, and no dismisses the alert.
 * Back asks whether to log out instead of closing the screen.
 */
package com.tcs.stms.SandSupplier;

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

import com.tcs.stms.CRP.QRCodeScanActivity;
import com.tcs.stms.R;
import com.tcs.stms.helper.Common;
import com.tcs.stms.helper.CustomAlert;
import com.tcs.stms.stms.LoginActivity;

public class SandSupplierDashboard extends AppCompatActivity {

    /**
     * Tile containers from the layout. Each gets a click listener in onCreate that gates
     * navigation on isConnectingToInternet.
     */
    private LinearLayout wayBillCapture,sandLoadDispatch,veldaNexToSSP;
    private Toolbar toolbar;
    private TextView userId, role;
    /**
     * Looked up again on every connectivity check rather than cached from onCreate.
     */
    private ConnectivityManager connectivity;

    /**
     * super.onBackPressed is not called, so Back alone never finishes this screen. Only the
     * alert's yes button leaves it, by sending the user to LoginActivity.
     */
    @Override
    public void onBackPressed() {

        // createFromAsset throws if this font is missing from assets. The same path is loaded each
        // time an alert is built.
        Typeface myTypeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");

        // The CustomAlert layout must contain ImageViews with ids yes and no, because the lookups
        // and casts below assume both exist.
        final Dialog dialog = new CustomAlert().showAlertDialog(SandSupplierDashboard.this, myTypeface, "Do you want to Logout?");

        ImageView yesImg = (ImageView) dialog.findViewById(R.id.yes);
        ImageView noImg = (ImageView) dialog.findViewById(R.id.no);

        yesImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(SandSupplierDashboard.this, LoginActivity.class);
                // With CLEAR_TOP, if a LoginActivity is already in the task, every activity above
                // it, including this dashboard, is finished and it comes to the front. Otherwise a
                // new LoginActivity is started on top.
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
        setContentView(R.layout.activity_sand_supplier_dashboard);

        wayBillCapture = findViewById(R.id.waybillcapture);
        sandLoadDispatch = findViewById(R.id.sandLoadDispatch);
        veldaNexToSSP = findViewById(R.id.veldaNexToSSP);
        toolbar = findViewById(R.id.toolbar);

        userId = findViewById(R.id.userIdTv);
        role = findViewById(R.id.roleTv);
        toolbar.setTitle(R.string.app_title);
        // The user name and role are read from Common, which must already hold them when this
        // screen opens.
        userId.setText(Common.getUserName());
        role.setText(Common.getRole());

        // The phase text must match case-insensitively. For example, "phase - ii" shows both
        // tiles, while "Phase - I" or any other value hides them with GONE, so they take no space
        // in the layout.
        if(Common.getPhase().equalsIgnoreCase("Phase - II")){
            sandLoadDispatch.setVisibility(View.VISIBLE);
            veldaNexToSSP.setVisibility(View.VISIBLE);
        }
        else {
            sandLoadDispatch.setVisibility(View.GONE);
            veldaNexToSSP.setVisibility(View.GONE);
        }

        wayBillCapture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isConnectingToInternet()) {
                    Intent i = new Intent(SandSupplierDashboard.this,WayBillListActivity.class);
                    // Passes the level through the "Type" extra. WayBillList2Activity uses the
                    // same key when it sends the user back to WayBillListActivity with "Mandal".
                    i.putExtra("Type","District");
                    startActivity(i);
                }
                else {
                    Typeface myTypeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");

                    final Dialog dialog = new CustomAlert().showAlertDialog(SandSupplierDashboard.this, myTypeface, "No internet connection...Please turn on the internet");

                    ImageView yesImg = (ImageView) dialog.findViewById(R.id.yes);
                    ImageView noImg = (ImageView) dialog.findViewById(R.id.no);

                    yesImg.setOnClickListener(new View.OnClickListener() {

                        @Override
                            public void onClick(View v) {
                                // Opens the system Wi-Fi settings screen. The System.exit(0) right
                                // after it ends this app's process, so the user has to relaunch
                                // the app after turning the network on.
                                Intent i = new Intent(Settings.ACTION_WIFI_SETTINGS);
                                startActivity(i);
                                System.exit(0);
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
        });

        sandLoadDispatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isConnectingToInternet()) {
                    // The QR scan screen is started with no extras.
                    Intent i = new Intent(SandSupplierDashboard.this, QRCodeScanActivity.class);
                    startActivity(i);
                }
                else {
                    Typeface myTypeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");

                    final Dialog dialog = new CustomAlert().showAlertDialog(SandSupplierDashboard.this, myTypeface, "No internet connection...Please turn on the internet");

                    ImageView yesImg = (ImageView) dialog.findViewById(R.id.yes);
                    ImageView noImg = (ImageView) dialog.findViewById(R.id.no);

                    yesImg.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent i = new Intent(Settings.ACTION_WIFI_SETTINGS);
                            startActivity(i);
                            System.exit(0);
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
        });

        veldaNexToSSP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isConnectingToInternet()){
                    // SSPDepotsActivity is started with no extras, and this dashboard stays on the
                    // back stack under it.
                    Intent i = new Intent(SandSupplierDashboard.this, SSPDepotsActivity.class);
                    startActivity(i);
                }
                else {
                    Typeface myTypeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");

                    final Dialog dialog = new CustomAlert().showAlertDialog(SandSupplierDashboard.this, myTypeface, "No internet connection...Please turn on the internet");

                    ImageView yesImg = (ImageView) dialog.findViewById(R.id.yes);
                    ImageView noImg = (ImageView) dialog.findViewById(R.id.no);

                    yesImg.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent i = new Intent(Settings.ACTION_WIFI_SETTINGS);
                            startActivity(i);
                            System.exit(0);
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
        });
    }

    /**
     * Returns true only when there is an active network that is connected or still connecting, so
     * a link that is only partly up already counts as online. With no active network,
     * getActiveNetworkInfo returns null and the result is false.
     */
    private boolean isConnectingToInternet() {
        connectivity = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivity.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }
}
