/*
 * Click handler that finishes the school preview activity given to it; its body matches the close
 * listener's.
 */
package app.glo.listeners;

import android.view.View;

import com.tcs.stms.StockMonitoring.GLO.GLOSchoolsPreviewActivity;

public class SchoolPreviewExitListener implements View.OnClickListener {

    private final GLOSchoolsPreviewActivity activity;

    public SchoolPreviewExitListener(GLOSchoolsPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
