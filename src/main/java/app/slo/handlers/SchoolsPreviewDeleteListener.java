/*
 * Click handler that closes an alert, calls deleteSLOSchool on the activity's masterDB, and then
 * opens SLODisplayActivity. The intent uses the clear-top flag, so if that activity is already in
 * the task, the screens above it are closed.
 */
package app.slo.handlers;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.tcs.stms.StockMonitoring.SLO.SLODisplayActivity;
import com.tcs.stms.StockMonitoring.SLO.SLOSchoolsPreviewActivity;

public class SchoolsPreviewDeleteListener implements View.OnClickListener {
    public final SLOSchoolsPreviewActivity activity;
    public final Dialog dialog;

    public SchoolsPreviewDeleteListener(SLOSchoolsPreviewActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The alert is dismissed before navigating so it does not outlive its screen.
        dialog.dismiss();
        // The local delete runs before the next screen starts.
        activity.masterDB.deleteSLOSchool();
        Intent intent = new Intent(activity, SLODisplayActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }
}
