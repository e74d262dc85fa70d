package app.slo.handlers;

import android.content.Intent;
import android.view.View;

import com.tcs.stms.StockMonitoring.SLO.SLOGodownMaterialsActivity;
import com.tcs.stms.StockMonitoring.SLO.SLOGodownPreviewActivity;
import com.tcs.stms.helper.Common;

public class SLOGodownPreviewNextListener implements View.OnClickListener {

    public final SLOGodownPreviewActivity activity;

    public SLOGodownPreviewNextListener(SLOGodownPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if(Common.getSloGodownPreview().equalsIgnoreCase("start")) {
            activity.finish();
        } else {
            Intent i = new Intent(activity.getApplicationContext(), SLOGodownMaterialsActivity.class);
            // If a materials screen already sits lower in the task, the activities above it are
            // cleared instead of stacking a new copy.
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Id and name come from the intent that started the preview, so the materials screen
            // opens for the same godown; absent extras pass on as null.
            i.putExtra("GodownID",activity.getIntent().getStringExtra("GodownID"));
            i.putExtra("GodownName",activity.getIntent().getStringExtra("GodownName"));
            activity.startActivity(i);
        }
    }
}
