/*
 * Click handler that dismisses the dialog it was built with and leaves the
 * GLOSchoolMaterialsActivity screen open for the user to continue.
 */
package app.glo.listeners;

import android.app.Dialog;
import android.view.View;

import com.tcs.stms.StockMonitoring.GLO.GLOSchoolMaterialsActivity;

public class GloSchoolMaterialsDismissListener implements View.OnClickListener {
    public final Dialog dialog;

    public GloSchoolMaterialsDismissListener(GLOSchoolMaterialsActivity activity, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
