package app.slo.handlers;

import android.view.View;

import com.tcs.stms.StockMonitoring.SLO.SLOSchoolMaterialsActivity;

/**
 * Click handler that finishes the SLO school materials activity and closes that screen.
 */
public class SLOSchoolMaterialsCloseListener implements View.OnClickListener {
    public final SLOSchoolMaterialsActivity activity;

    public SLOSchoolMaterialsCloseListener(SLOSchoolMaterialsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
