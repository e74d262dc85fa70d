/*
 * Click handler that only closes the given dialog over the school preview screen and does not end
 * that screen.
 */
package app.glo.listeners;

import android.app.Dialog;
import android.view.View;

import com.tcs.stms.StockMonitoring.GLO.GLOSchoolsPreviewActivity;

public class SchoolDialogDismissListener implements View.OnClickListener {

    private final Dialog alert;

    public SchoolDialogDismissListener(GLOSchoolsPreviewActivity activity, Dialog alert) {
        this.alert = alert;
    }

    @Override
    public void onClick(View view) {
        alert.dismiss();
    }
}
