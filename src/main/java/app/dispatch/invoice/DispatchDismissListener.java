/*
 * Button handler that only dismisses the dialog it is attached to; nothing else happens when the
 * button is pressed.
 */
package app.dispatch.invoice;

import android.content.DialogInterface;

import com.tcs.stms.ixtevo.ui.dispatch_invoice.DispatchFragment;

public class DispatchDismissListener implements DialogInterface.OnClickListener {

    public DispatchDismissListener(DispatchFragment fragment) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
