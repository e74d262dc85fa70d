/*
 * Handler for the OK button of the dispatch status alert; pressing it only dismisses that alert.
 */
package app.dispatch.invoice;

import android.content.DialogInterface;

import com.tcs.stms.ixtevo.ui.dispatch_invoice.DispatchFragment;

public class DispatchOkListener implements DialogInterface.OnClickListener {

    public DispatchOkListener(DispatchFragment fragment) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
