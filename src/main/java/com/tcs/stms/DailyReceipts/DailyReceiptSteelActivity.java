/*
 * Shows a fixed steel daily-receipt layout, inflating it in onCreate and attaching no listeners,
 * validation or network calls to it.
 */
package com.tcs.stms.DailyReceipts;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.tcs.stms.R;

public class DailyReceiptSteelActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_receipt_steel);
    }
}
