/*
 * Click listener that calls finish on the schools preview activity it was constructed with when
 * tapped. No dialog or other state is touched.
 */
package app.glo.listeners;

import android.view.View;

import com.tcs.stms.StockMonitoring.GLO.GLOSchoolsPreviewActivity;

public class FinishPreviewClickListener implements View.OnClickListener
{
    public final GLOSchoolsPreviewActivity previewActivity;

    public FinishPreviewClickListener(GLOSchoolsPreviewActivity previewActivity) {
        this.previewActivity = previewActivity;
    }

    @Override
    public void onClick(View v) {
        previewActivity.finish();
    }
}
