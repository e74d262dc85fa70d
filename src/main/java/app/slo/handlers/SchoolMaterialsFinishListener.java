/*
 * Click handler that ends the school materials activity by calling finish on it, with no dialog or
 * other state involved.
 */
package app.slo.handlers;

import android.view.View;

import com.tcs.stms.StockMonitoring.SLO.SLOSchoolMaterialsActivity;

public class SchoolMaterialsFinishListener implements View.OnClickListener {

    private final SLOSchoolMaterialsActivity activity;

    public SchoolMaterialsFinishListener(SLOSchoolMaterialsActivity activity) {
        this.activity = activity;

    }

    @Override
    public void onClick(View v) {
        activity.finish();

    }
}
