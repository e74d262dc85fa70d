/*
 * Click handler for alerts that should end the district list screen: it finishes the activity and
 * then dismisses the dialog it holds.
 */
package app.slo.handlers;

import android.app.Dialog;
import android.view.View;

import com.tcs.stms.StockMonitoring.SLO.DistrictListActivity;

public class DistrictListFinishDismissListener implements View.OnClickListener {
    private final DistrictListActivity activity;
    private final Dialog dialog;
    public DistrictListFinishDismissListener(DistrictListActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
        // The dialog is closed on the same click, right after finish is requested.
        dialog.dismiss();

    }
}
