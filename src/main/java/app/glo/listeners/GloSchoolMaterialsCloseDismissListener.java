/*
 * Click handler that finishes GLOSchoolMaterialsActivity and then dismisses its alert; the
 * school-materials response listener uses it for the empty-list and 201 alerts, so closing the
 * alert also leaves the screen.
 */
package app.glo.listeners;

import android.app.Dialog;
import android.view.View;

import com.tcs.stms.StockMonitoring.GLO.GLOSchoolMaterialsActivity;

public class GloSchoolMaterialsCloseDismissListener implements View.OnClickListener {
    public final GLOSchoolMaterialsActivity activity;
    public final Dialog dialog;

    public GloSchoolMaterialsCloseDismissListener(GLOSchoolMaterialsActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
        dialog.dismiss();
    }
}
