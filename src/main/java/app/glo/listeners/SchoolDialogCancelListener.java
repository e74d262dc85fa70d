/*
 * Click handler that dismisses the school preview alert given to it; the preview activity stays
 * open.
 */
package app.glo.listeners;

import android.app.Dialog;
import android.view.View;

import com.tcs.stms.StockMonitoring.GLO.GLOSchoolsPreviewActivity;

public class SchoolDialogCancelListener implements View.OnClickListener {

    private final Dialog alert;

    public SchoolDialogCancelListener(GLOSchoolsPreviewActivity activity, Dialog alert) {
        this.alert = alert;
    }

    @Override
    public void onClick(View view) {
        alert.dismiss();
    }
}
