/*
 * Button handler that only dismisses the dialog it is attached to; nothing else happens when the
 * button is pressed.
 */
package app.veldanex.invoice;

import android.content.DialogInterface;

import com.tcs.stms.ixtevo.ui.sand_dispatch_invoice.VeldaNexFragment;

public class VeldaNexDismissListener implements DialogInterface.OnClickListener {

    public VeldaNexDismissListener(VeldaNexFragment fragment) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
