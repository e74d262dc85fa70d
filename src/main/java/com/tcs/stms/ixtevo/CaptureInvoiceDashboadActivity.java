/*
 * Opens one indent-list screen for either material. Tapping the cement row or the sand row starts
 * IndentListActivity with a "CementSand" extra set to "Cement" or "Sand", so a single list
 * activity serves both material types. This activity stays on the back stack, so leaving the list
 * returns here.
 */
package com.tcs.stms.ixtevo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.tcs.stms.R;

public class CaptureInvoiceDashboadActivity extends AppCompatActivity {

    private LinearLayout cement,sand;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_capture_invoice_dashboad);

        cement = (LinearLayout) findViewById(R.id.cement);
        sand = (LinearLayout) findViewById(R.id.sand);

        cement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CaptureInvoiceDashboadActivity.this,IndentListActivity.class);
                // The extra value is the only thing that differs between the two click handlers.
                // Both open the same screen with one string extra.
                intent.putExtra("CementSand","Cement");
                startActivity(intent);
            }
        });

        sand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CaptureInvoiceDashboadActivity.this,IndentListActivity.class);
                intent.putExtra("CementSand","Sand");
                startActivity(intent);
            }
        });
    }
}
