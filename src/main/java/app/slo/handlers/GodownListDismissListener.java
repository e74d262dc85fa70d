/*
 * Click handler that only dismisses the dialog passed to its constructor, leaving the godown list
 * activity running.
 */
package app.slo.handlers;

import android.app.Dialog;
import android.view.View;

import com.tcs.stms.StockMonitoring.SLO.GodownListActivity;

public class GodownListDismissListener implements View.OnClickListener {
    public final Dialog dialog;

    public GodownListDismissListener(GodownListActivity activity, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The activity stays open; only the alert window is removed.
        dialog.dismiss();
    }
}
