/*
 * Click handler that closes an alert and also leaves the godown list screen.
 * GodownListResponseListener uses it for the empty-list and code 201 alerts.
 */
package app.slo.handlers;

import android.app.Dialog;
import android.view.View;

import com.tcs.stms.StockMonitoring.SLO.GodownListActivity;

public class GodownListFinishAndDismissListener implements View.OnClickListener {
    public final GodownListActivity activity;
    public final Dialog dialog;

    public GodownListFinishAndDismissListener(GodownListActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The activity is finished first and the dialog dismissed second, both in the same click.
        activity.finish();
        dialog.dismiss();
    }
}
