/*
 * Click handler that finishes the schools preview activity it holds, closing that screen.
 */
package app.slo.handlers;

import android.view.View;

import com.tcs.stms.StockMonitoring.SLO.SLOSchoolsPreviewActivity;

public class SchoolsPreviewExitListener implements View.OnClickListener {
    public final SLOSchoolsPreviewActivity activity;

    public SchoolsPreviewExitListener(SLOSchoolsPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Only the activity ends; no dialog is touched.
        activity.finish();
    }
}
