/*
 * Shows a menu of four tiles that open QCDashboard, InspectionModule, a grievance screen and
 * PhysicalStagesDistrictsActivity. Three tiles first call isConnectingToInternet. When offline,
 * they show a dialog whose yes button opens Wi-Fi settings and then ends the process, while no
 * just dismisses it. The physical stages tile opens without that check. The grievance tile also
 * picks its screen from the role held in Common. Back asks whether to log out instead of leaving
 * the screen.
 */
package com.tcs.stms.Inspection;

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

import androidx.appcompat.app.AppCompatActivity;

import com.tcs.stms.CPMGreivance.GreivanceMaterialsActivity;
import com.tcs.stms.CPMGreivance.MEOSchoolsListActivity;
import com.tcs.stms.QualityControl.QCDashboard;
import com.tcs.stms.R;
import com.tcs.stms.helper.Common;
import com.tcs.stms.helper.CustomAlert;
import com.tcs.stms.nedu.PhysicalStagesDistrictsActivity;
import com.tcs.stms.stms.LoginActivity;

public class InspectionDashboard extends AppCompatActivity {

    /**
     * Tappable tiles, each wired in onCreate to launch its own screen.
     */
    private LinearLayout qcInspection, inspectionDetails, cpmgreivance, physicalStages;
    /**
     * Fetched again on every isConnectingToInternet call.
     */
    private ConnectivityManager connectivity;
    public View line1, line2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inspection_dashboard);

        line1 = findViewById(R.id.line1);
        line2 = findViewById(R.id.line2);
        qcInspection = findViewById(R.id.qualityControlInspection);
        inspectionDetails = findViewById(R.id.inspectionDetails);
        cpmgreivance = findViewById(R.id.CPMgreivance);
        physicalStages = findViewById(R.id.physicalStages);

        qcInspection.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // The check runs at tap time, so a connection lost after the screen opened is
                // still caught.
                if(isConnectingToInternet()){
                    Intent intent = new Intent(InspectionDashboard.this, QCDashboard.class);
                    startActivity(intent);
                }
                else{
                    final Typeface tf  =Typeface.createFromAsset(getAssets(),"fonts/times.ttf");
                    CustomAlert alert = new CustomAlert();
                    // Both yes and no stay visible in this offline dialog, unlike the
                    // single-button alerts elsewhere.
                    final Dialog dialog = alert.showAlertDialog(InspectionDashboard.this,tf,"No internet connection...Please turn on the internet");
                    final ImageView img_yes = (ImageView) dialog.findViewById(R.id.yes);
                    final ImageView img_no = (ImageView) dialog.findViewById(R.id.no);
                    img_yes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Settings is launched before System.exit(0). The whole app process
                            // then ends, so returning to the app starts it anew.
                            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                            startActivity(intent);
                            System.exit(0);
                        }
                    });

                    // No only closes the dialog and leaves the user on the dashboard.
                    img_no.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                }
            }
        });

        inspectionDetails.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
              // Same tap-time connectivity gate as the tile above, with the same offline dialog.
              if(isConnectingToInternet()){
                  Intent intent = new Intent(InspectionDashboard.this, InspectionModule.class);
                  startActivity(intent);
              }
              else{
                  final Typeface tf  =Typeface.createFromAsset(getAssets(),"fonts/times.ttf");
                  CustomAlert alert = new CustomAlert();
                  final Dialog dialog = alert.showAlertDialog(InspectionDashboard.this,tf,"No internet connection...Please turn on the internet");
                  final ImageView img_yes = (ImageView) dialog.findViewById(R.id.yes);
                  final ImageView img_no = (ImageView) dialog.findViewById(R.id.no);
                  img_yes.setOnClickListener(new View.OnClickListener() {
                      @Override
                      public void onClick(View v) {
                          Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                          startActivity(intent);
                          System.exit(0);
                      }
                  });

                  img_no.setOnClickListener(new View.OnClickListener() {
                      @Override
                      public void onClick(View v) {
                          dialog.dismiss();
                      }
                  });
              }
            }
        });

        cpmgreivance.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(isConnectingToInternet()){
                    // With a null role, an online tap does nothing at all.
                    if(Common.getRole()!=null){
                        // MEO matches in any case, so "meo" also opens MEOSchoolsListActivity.
                        // Every other role gets GreivanceMaterialsActivity.
                        if(Common.getRole().equalsIgnoreCase("MEO")){
                            Intent intent = new Intent(InspectionDashboard.this, MEOSchoolsListActivity.class);
                            startActivity(intent);
                        }
                        else{
                            Intent intent = new Intent(InspectionDashboard.this, GreivanceMaterialsActivity.class);
                            startActivity(intent);
                        }
                    }
                }
                else{
                    final Typeface tf  =Typeface.createFromAsset(getAssets(),"fonts/times.ttf");
                    CustomAlert alert = new CustomAlert();
                    final Dialog dialog = alert.showAlertDialog(InspectionDashboard.this,tf,"No internet connection...Please turn on the internet");
                    final ImageView img_yes = (ImageView) dialog.findViewById(R.id.yes);
                    final ImageView img_no = (ImageView) dialog.findViewById(R.id.no);
                    img_yes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                            startActivity(intent);
                            System.exit(0);
                        }
                    });

                    img_no.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                }

            }
        });

        // Unlike the other three tiles, this one starts its screen without checking connectivity.
        physicalStages.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InspectionDashboard.this, PhysicalStagesDistrictsActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Returns true when a default network exists and is connected or still connecting.
     * getActiveNetworkInfo returns null when there is no network, giving false.
     */
    public boolean isConnectingToInternet() {
        connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivity.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }

    /**
     * Back never leaves the screen directly; it asks whether to log out and does nothing until a
     * button is tapped.
     */
    @Override
    public void onBackPressed() {
        final Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
        final CustomAlert alert = new CustomAlert();
        final Dialog dialog = alert.showAlertDialog(this,tf,"Do you want to Logout?");
        final ImageView img_yes = (ImageView) dialog.findViewById(R.id.yes);
        final ImageView img_no = (ImageView) dialog.findViewById(R.id.no);
        img_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If LoginActivity is already in the task, CLEAR_TOP finishes every activity above
                // it, this dashboard included.
                Intent intent = new Intent(InspectionDashboard.this, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        img_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No keeps the dashboard open.
                dialog.dismiss();
            }
        });
    }
}
