package app.slo.handlers;

import android.app.Dialog;
import android.view.View;

import com.tcs.stms.StockMonitoring.SLO.SLOSchoolsPreviewActivity;

/**
 * Click handler that only dismisses the dialog passed to its constructor, leaving the schools
 * preview activity open.
 */
public class SchoolsPreviewDismissListener implements View.OnClickListener {
    public final Dialog dialog;

    public SchoolsPreviewDismissListener(SLOSchoolsPreviewActivity activity, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // No navigation happens here; the user stays on the preview.
        dialog.dismiss();
    }
}
