/*
 * Entry menu for the GLO stock flow: one button opens GLOVehicleList for the stock register, and
 * the other opens GLODisplayActivity to start a dispatch. Neither intent carries extras, so each
 * target relies on its own onCreate setup.
 */
package com.tcs.stms.StockMonitoring.GLO;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.tcs.stms.R;

public class GLOMainActivity extends AppCompatActivity {
    public Button stockRegisterButton, dispatchButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_glomain);

        // Lets the window draw the status bar background so that the color set below is applied.
        Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // finally change the color
        window.setStatusBarColor(getResources().getColor(R.color.statusbar));

        stockRegisterButton = findViewById(R.id.stockregister_btn);
        dispatchButton = findViewById(R.id.dispatch_btn);

        stockRegisterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(GLOMainActivity.this, GLOVehicleList.class);
                startActivity(i);
            }
        });

        dispatchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(GLOMainActivity.this, GLODisplayActivity.class);
                startActivity(i);
            }
        });
    }
}
