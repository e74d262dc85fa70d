package app.slo.handlers;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.tcs.stms.StockMonitoring.SLO.SLODisplayActivity;
import com.tcs.stms.StockMonitoring.SLO.SLOGodownPreviewActivity;

public class SLOGodownDeleteListener implements View.OnClickListener {
    public final SLOGodownPreviewActivity activity;
    public final Dialog dialog;

    public SLOGodownDeleteListener(SLOGodownPreviewActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        activity.db.deleteSLOGodown();
        Intent i = new Intent(activity, SLODisplayActivity.class);
        // If SLODisplayActivity is already in the task, the activities above it are cleared, so
        // the user goes back to that screen instead of stacking another one.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(i);
    }
}
