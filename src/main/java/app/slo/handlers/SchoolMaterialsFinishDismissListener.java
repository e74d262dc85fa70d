/*
 * Click handler for alerts that should end the school materials screen: it finishes the activity
 * and then dismisses the dialog it holds.
 */
package app.slo.handlers;

import android.app.Dialog;
import android.view.View;

import com.tcs.stms.StockMonitoring.SLO.SLOSchoolMaterialsActivity;

public class SchoolMaterialsFinishDismissListener implements View.OnClickListener {
    private final Dialog dialog;
    private final SLOSchoolMaterialsActivity activity;
    public SchoolMaterialsFinishDismissListener(SLOSchoolMaterialsActivity activity, Dialog dialog) {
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
