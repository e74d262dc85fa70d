/*
 * Landing screen for a sand supplier. It shows the user name and role held in Common and a way
 * bill tile that opens WayBillListActivity at the District level when a network is up. Without a
 * network, the tile shows a CustomAlert that offers the Wi-Fi settings instead. The back key does
 * not close the screen; it asks whether to log out, and choosing yes opens LoginActivity.
 */
package com.tcs.stms.SandWayBill;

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

import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.AppCompatActivity;

import com.tcs.stms.R;
import com.tcs.stms.helper.Common;
import com.tcs.stms.helper.CustomAlert;
import com.tcs.stms.stms.LoginActivity;

public class SandSupplierDashboard extends AppCompatActivity {

    private ConnectivityManager connectivity;
    private LinearLayout wayBillCapture;
    private TextView userId,role;
    private Toolbar toolbar;

    /**
     * Reads the active network from ConnectivityManager. No active network gives false, and a
     * network that is still connecting counts as available.
     */
    private boolean isConnectingToInternet() {
        connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivity.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }

    /**
     * Replaces the default back behaviour with a logout prompt; super is not called, so the back
     * key alone never closes the dashboard.
     */
    @Override
    public void onBackPressed() {
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
        CustomAlert customAlert = new CustomAlert();
        final Dialog alertDialog = customAlert.showAlertDialog(this, font, "Do you want to Logout?");
        ImageView yesButton = (ImageView) alertDialog.findViewById(R.id.yes);
        ImageView noButton = (ImageView) alertDialog.findViewById(R.id.no);
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(SandSupplierDashboard.this, LoginActivity.class);
                // With FLAG_ACTIVITY_CLEAR_TOP, if LoginActivity is already in the task, the
                // activities above it are removed as it comes to the front.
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
        setContentView(R.layout.activity_sand_supplier_dashboard);

        wayBillCapture = findViewById(R.id.waybillcapture);
        toolbar = findViewById(R.id.toolbar);
        userId = findViewById(R.id.userIdTv);
        role = findViewById(R.id.roleTv);

        toolbar.setTitle(R.string.app_title);
        userId.setText(Common.getUserName());
        role.setText(Common.getRole());

        // The connectivity check runs on every tap, not once at creation, so a network turned on
        // later lets the next tap through.
        wayBillCapture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isConnectingToInternet()) {
                    Intent intent = new Intent(SandSupplierDashboard.this, WayBillListActivity.class);
                    // The District type makes WayBillListActivity load its district list first.
                    intent.putExtra("Type","District");
                    startActivity(intent);
                } else {
                    final Typeface font = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    final CustomAlert customAlert = new CustomAlert();
                    final Dialog alertDialog = customAlert.showAlertDialog(SandSupplierDashboard.this, font, "No internet connection...Please turn on the internet");
                    ImageView yesButton = (ImageView) alertDialog.findViewById(R.id.yes);
                    ImageView noButton = (ImageView) alertDialog.findViewById(R.id.no);
                    // Yes opens the Wi-Fi settings and then ends the app process. No only closes
                    // the dialog and leaves the dashboard as it was.
                    yesButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                            startActivity(intent);
                            System.exit(0);
                        }
                    });
                    noButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialog.dismiss();
                        }
                    });

                }
            }
        });
    }
}
