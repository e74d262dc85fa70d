/*
 * Shows the schools read from the local MasterDB and, on a tap, asks for the camera and fine
 * location permissions before starting QCDetailsCaptureScreen for that school. onCreate fills
 * schoolList once, and the inner DataAdapter reads that same field for both its row count and each
 * row's text, so the two share the data. When the query returns no rows, no adapter is set and an
 * alert with only its "no" button appears instead; tapping that button dismisses the alert and
 * closes the screen.
 */
package com.tcs.stms.QualityControl;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.tcs.stms.DB.MasterDB;
import com.tcs.stms.R;
import com.tcs.stms.helper.CustomAlert;

import java.util.ArrayList;
import java.util.List;

import app.permission.qualitycontrol.QcSchoolListErrorListener;

/**
 * Lists the schools of the QC works stored at login (QCInspectionDetails). A tap asks for the
 * camera and location permissions QCDetailsCaptureScreen needs, then opens it with the school's
 * "SchoolID".
 */
public class QCSchoolListActivity extends AppCompatActivity {
    public static final int DEFAULT_STATUS = 0;
    public ListView listView;
    public DataAdapter dataAdapter;
    private ImageView backBtn;
    private TextView header;
    private MasterDB masterDB;
    /**
     * DataAdapter reads this field on every getCount and getView call rather than keeping its own
     * copy, so its contents are exactly what the list shows.
     */
    private ArrayList<ArrayList<String>> schoolList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qc_school_list);
        listView = (ListView) findViewById(R.id.qcSchoolList);
        backBtn = (ImageView) findViewById(R.id.backImg);
        header = (TextView) findViewById(R.id.header_text);
        header.setText("List of Schools");
        masterDB = new MasterDB(this);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Each row: 0 school id, 1 school name.
        schoolList = masterDB.getQCSchoolDetails();
        // On an empty result the list keeps no adapter, and the alert below is the only content on
        // screen.
        if (schoolList.size() > 0) {
            dataAdapter = new DataAdapter(this, DEFAULT_STATUS);
            listView.setAdapter(dataAdapter);
        } else {
            Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
            final Dialog dialog = new CustomAlert().showAlertDialog(this, tf, "No Data Available");
            ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
            ImageView no = (ImageView) dialog.findViewById(R.id.no);
            // Only the "no" button stays visible, and its handler both dismisses the alert and
            // finishes the activity, so the user never returns to an empty list.
            yes.setVisibility(View.GONE);
            no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    finish();
                }
            });
        }
    }

    /**
     * A tap leads to one of three outcomes. A permanently denied permission opens the app's system
     * settings page. Both permissions granted opens the capture screen. Any other result, such as
     * a denial the system may still ask about again, does nothing, and the user can tap the row
     * again.
     */
    private void openCaptureScreen(final String schoolId) {
        Dexter.withActivity(this)
                .withPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        // This is checked first because a permanently denied permission can no
                        // longer be requested from the app, so the settings page is the only way
                        // to grant it.
                        if (report.isAnyPermissionPermanentlyDenied()) {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            // The settings page opens for the package name written here rather
                            // than one read from the context.
                            intent.setData(Uri.fromParts("package", "com.tcs.stms", null));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        } else if (report.areAllPermissionsGranted()) {
                            Intent intent = new Intent(QCSchoolListActivity.this, QCDetailsCaptureScreen.class);
                            // The capture screen receives the id under the extra key "SchoolID".
                            intent.putExtra("SchoolID", schoolId);
                            startActivity(intent);
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // Lets the system permission dialog appear again without showing any
                        // custom rationale first.
                        token.continuePermissionRequest();
                    }
                }).withErrorListener(QcSchoolListErrorListener.instance)
                .onSameThread()
                .check();
    }

    /**
     * Ignores the ArrayAdapter's own item store, which stays empty, and takes both the count and
     * the rows from the outer schoolList.
     */
    public class DataAdapter extends ArrayAdapter<ArrayList<ArrayList<String>>> {
        public LayoutInflater layoutInflater = LayoutInflater.from(QCSchoolListActivity.this);

        public DataAdapter(Context context, int resource) {
            super(context, resource);
        }

        @Override
        public int getCount() {
            return schoolList.size();
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            // A new row is inflated on every call instead of reusing the recycled view, so each
            // call builds a fresh row and click listener.
            view = layoutInflater.inflate(R.layout.fto_list, null);
            TextView label = (TextView) view.findViewById(R.id.fto_tv);
            // Shows the name with the id in brackets. For example, the row ["101", "Govt High
            // School"] is shown as "Govt High School (101)".
            label.setText(schoolList.get(position).get(1) + " (" + schoolList.get(position).get(0) + ")");
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // position is final and captured, so each row's click passes its own school id
                    // (index 0) to the permission check.
                    openCaptureScreen(schoolList.get(position).get(0));
                }
            });
            return view;
        }
    }
}
