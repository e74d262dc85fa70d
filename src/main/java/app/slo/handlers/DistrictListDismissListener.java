/*
 * Click handler that closes the dialog handed to its constructor and does nothing else, leaving
 * the district list activity running.
 */
package app.slo.handlers;

import android.app.Dialog;
import android.view.View;

import com.tcs.stms.StockMonitoring.SLO.DistrictListActivity;

public class DistrictListDismissListener implements View.OnClickListener {

    private final Dialog dialog;

    public DistrictListDismissListener(DistrictListActivity activity, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();

    }
}
