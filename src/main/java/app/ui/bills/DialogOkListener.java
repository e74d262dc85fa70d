/*
 * Dialog button listener that only dismisses its dialog; the fragment passed to the constructor is
 * not used.
 */
package app.ui.bills;

import android.content.DialogInterface;

import com.tcs.stms.ixtevo.ui.bills_vouchers.BillsFragment;

public class DialogOkListener implements DialogInterface.OnClickListener {

    public DialogOkListener(BillsFragment fragment) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
