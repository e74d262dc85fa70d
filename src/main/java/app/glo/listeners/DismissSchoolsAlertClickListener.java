/*
 * Click listener that dismisses the schools-list alert handed to its constructor. It does not
 * finish the schools list activity, so that screen stays visible.
 */
package app.glo.listeners;

import android.app.Dialog;
import android.view.View;

import com.tcs.stms.StockMonitoring.GLO.GLOSchoolsList;

public class DismissSchoolsAlertClickListener implements View.OnClickListener
{
    public final Dialog dialog;

    public DismissSchoolsAlertClickListener(GLOSchoolsList schoolsList, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
