/*
 * Dashboard screen with two buttons. One opens the bills list screen; the other only shows a
 * one-button alert saying the module is under development, and nothing else happens.
 */
package com.tcs.stms.ixtevo;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.tcs.stms.R;
import com.tcs.stms.helper.CustomAlert;

public class IxtevoDashboardActivity extends AppCompatActivity {

    /**
     * Both buttons are looked up in initialisingViews, which must run before onCreate attaches the
     * listeners, or these fields are still null.
     */
    private Button captureBills,indent;

    private void initialisingViews() {
        captureBills = findViewById(R.id.captureBills);
        indent = findViewById(R.id.indent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ixtevo_dashboard);
        initialisingViews();

        captureBills.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(IxtevoDashboardActivity.this, IxtevoListActivity.class);
                // With CLEAR_TOP, if a list screen is already in the back stack, the activities
                // above it are closed rather than a second copy being stacked on top.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        indent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                CustomAlert customAlert = new CustomAlert();
                final Dialog dialog = customAlert.showAlertDialog(IxtevoDashboardActivity.this, typeface, "This module is under development");
                final ImageView yesBtn = dialog.findViewById(R.id.yes);
                ImageView noBtn = dialog.findViewById(R.id.no);
                // Hiding the "no" image leaves "yes" as the only way out, and it just dismisses
                // the dialog.
                noBtn.setVisibility(View.GONE);
                yesBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();

                    }
                });
            }
        });
    }
}
