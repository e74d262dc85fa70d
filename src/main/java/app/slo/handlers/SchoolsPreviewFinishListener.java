/*
 * Click handler that closes the schools preview screen by calling finish on the activity and has
 * no other effect.
 */
package app.slo.handlers;

import android.view.View;

import com.tcs.stms.StockMonitoring.SLO.SLOSchoolsPreviewActivity;

public class SchoolsPreviewFinishListener implements View.OnClickListener {
    private final SLOSchoolsPreviewActivity activity;

    public SchoolsPreviewFinishListener(SLOSchoolsPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
