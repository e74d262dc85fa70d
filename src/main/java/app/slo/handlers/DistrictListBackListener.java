/*
 * Click handler that closes the district list screen by calling finish on the activity given at
 * construction, with no other effect.
 */
package app.slo.handlers;

import android.view.View;

import com.tcs.stms.StockMonitoring.SLO.DistrictListActivity;

public class DistrictListBackListener implements View.OnClickListener {

    private final DistrictListActivity activity;

    public DistrictListBackListener(DistrictListActivity activity) {
        this.activity = activity;

    }
    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
