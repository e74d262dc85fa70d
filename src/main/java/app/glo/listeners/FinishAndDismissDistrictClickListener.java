/*
 * Click listener that finishes the district list activity and then dismisses the given alert.
 * finish only schedules the teardown, so the dismiss that follows still runs.
 */
package app.glo.listeners;

import android.app.Dialog;
import android.view.View;

import com.tcs.stms.StockMonitoring.GLO.GLODistrictList;

public class FinishAndDismissDistrictClickListener implements View.OnClickListener
{
    public final GLODistrictList districtList;
    public final Dialog dialog;
    public FinishAndDismissDistrictClickListener(GLODistrictList districtList,Dialog dialog) {
        this.districtList = districtList;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        districtList.finish();
        dialog.dismiss();
    }
}
