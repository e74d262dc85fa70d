/*
 * Click listener that finishes the schools list activity and then dismisses the given dialog, so
 * the alert and the screen behind it both close on one tap.
 */
package app.glo.listeners;

import android.app.Dialog;
import android.view.View;

import com.tcs.stms.StockMonitoring.GLO.GLOSchoolsList;

public class FinishSchoolsAndDismissClickListener implements View.OnClickListener
{
    public final GLOSchoolsList schoolsList;
    public final Dialog dialog;
    public FinishSchoolsAndDismissClickListener(GLOSchoolsList schoolsList,Dialog dialog) {
        this.schoolsList = schoolsList;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        schoolsList.finish();
        dialog.dismiss();
    }
}
