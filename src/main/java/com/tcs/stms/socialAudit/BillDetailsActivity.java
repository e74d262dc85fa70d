/*
 * Fills twelve text views of the bill details layout from string extras of the starting intent,
 * one view per extra.
 */
package com.tcs.stms.socialAudit;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.tcs.stms.R;

/**
 * Read-only details of one social-audit bill, as BillsListActivity passes them.
 */
public class BillDetailsActivity extends AppCompatActivity {

    /**
     * KEYS and VIEWS are parallel: KEYS[i] fills VIEWS[i], so BillNumber goes to billNumberTv and
     * Type goes to billPaymentType; a new field must be added to both at the same index.
     */
    private static final String[] KEYS = {"SchoolName", "SchoolID", "BillNumber", "BillType", "BillDate", "BillAmount", "MaterialName", "Description", "ShopName", "Type", "InvoiceId", "PKInvoiceId"};
    private static final int[] VIEWS = {R.id.billSchoolName, R.id.billSchoolId, R.id.billNumberTv, R.id.billTypeTv, R.id.billDateTv, R.id.billAmountTv, R.id.billMaterialName, R.id.billDescription, R.id.billShopName, R.id.billPaymentType, R.id.billInvoiceId, R.id.billPKInvoiceId};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_details);
        for (int i = 0; i < KEYS.length; i++) {
            ((TextView) findViewById(VIEWS[i])).setText(getIntent().getStringExtra(KEYS[i]));
        }
    }
}
