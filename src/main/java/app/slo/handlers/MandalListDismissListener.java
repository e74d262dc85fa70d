package app.slo.handlers;

import android.app.Dialog;
import android.view.View;

import com.tcs.stms.StockMonitoring.SLO.MandalListActivity;

/**
 * Click handler that only closes the given dialog. The activity argument is not stored.
 */
public class MandalListDismissListener implements View.OnClickListener {
    public final Dialog dialog;

    public MandalListDismissListener(MandalListActivity activity, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
