/*
 * Click handler that finishes the school preview activity passed to its constructor, closing the
 * preview screen on one tap.
 */
package app.glo.listeners;

import android.view.View;

import com.tcs.stms.StockMonitoring.GLO.GLOSchoolsPreviewActivity;

public class SchoolPreviewCloseListener implements View.OnClickListener {

    private final GLOSchoolsPreviewActivity activity;

    public SchoolPreviewCloseListener(GLOSchoolsPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
