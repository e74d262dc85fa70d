/*
 * Finishes the district list activity when its view is clicked. It behaves like
 * FinishDistrictClickListener and keeps no dialog reference.
 */
package app.glo.listeners;

import android.view.View;

import com.tcs.stms.StockMonitoring.GLO.GLODistrictList;

public class FinishDistrictViewClickListener implements View.OnClickListener {
    public final GLODistrictList districtList;
    public FinishDistrictViewClickListener(GLODistrictList districtList) {
        this.districtList = districtList;
    }
    @Override
    public void onClick(View v) {
        districtList.finish();
    }
}
