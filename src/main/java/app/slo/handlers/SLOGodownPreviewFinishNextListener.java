package app.slo.handlers;

import android.content.Intent;
import android.view.View;

import com.tcs.stms.StockMonitoring.SLO.SLOGodownMaterialsActivity;
import com.tcs.stms.StockMonitoring.SLO.SLOGodownPreviewActivity;
import com.tcs.stms.helper.Common;

public class SLOGodownPreviewFinishNextListener implements View.OnClickListener {

    public final SLOGodownPreviewActivity activity;

    public SLOGodownPreviewFinishNextListener(SLOGodownPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();

        if(Common.getSloGodownPreview().equalsIgnoreCase("start")) {
            activity.finish();
        } else {
            Intent i = new Intent(activity.getApplicationContext(), SLOGodownMaterialsActivity.class);
            // If a materials screen is already in the task, the screens above it are cleared
            // rather than a second copy being stacked.
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Missing extras are passed on as null.
            i.putExtra("GodownID",activity.getIntent().getStringExtra("GodownID"));
            i.putExtra("GodownName",activity.getIntent().getStringExtra("GodownName"));
            activity.startActivity(i);
        }
    }
}
