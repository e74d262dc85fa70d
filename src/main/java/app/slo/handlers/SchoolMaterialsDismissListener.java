/*
 * Click handler that closes only the dialog handed to its constructor, without finishing the
 * school materials activity or changing its state.
 */
package app.slo.handlers;

import android.app.Dialog;
import android.view.View;

import com.tcs.stms.StockMonitoring.SLO.SLOSchoolMaterialsActivity;

public class SchoolMaterialsDismissListener implements View.OnClickListener {
    private final Dialog dialog;
    public SchoolMaterialsDismissListener(SLOSchoolMaterialsActivity schoolMaterialsActivity, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
