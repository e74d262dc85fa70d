/*
 * Handler for the OK button of the VeldaNex status and error alerts; pressing it only dismisses
 * that alert.
 */
package app.veldanex.invoice;

import android.content.DialogInterface;

import com.tcs.stms.ixtevo.ui.sand_dispatch_invoice.VeldaNexFragment;

public class VeldaNexOkListener implements DialogInterface.OnClickListener {

    public VeldaNexOkListener(VeldaNexFragment fragment) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
