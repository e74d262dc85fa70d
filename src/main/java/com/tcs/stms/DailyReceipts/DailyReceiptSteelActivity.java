package com.tcs.stms.DailyReceipts;

import android.os.Bundle;

import b.b.c.f_2;

import com.tcs.stms.R;

/**
 * Only shows its layout; it binds no views and sends no request.
 */
public class DailyReceiptSteelActivity extends f_2 {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_receipt_steel);
    }
}
