/*
 * Click handler that dismisses the dialog passed to its constructor and leaves the godown list
 * screen open beneath it.
 */
package app.slo.handlers;

import android.app.Dialog;
import android.view.View;

import com.tcs.stms.StockMonitoring.SLO.GodownListActivity;

public class GodownListCloseListener implements View.OnClickListener {
    public final Dialog dialog;

    public GodownListCloseListener(GodownListActivity activity, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The screen is not finished here, so the user stays on the godown list after the alert
        // closes.
        dialog.dismiss();
    }
}
