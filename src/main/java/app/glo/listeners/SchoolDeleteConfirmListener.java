/*
 * Yes-button handler for the success alert on the school preview screen. It closes the alert,
 * calls deleteGLOSchool on the activity's db and then returns to the GLO main screen.
 */
package app.glo.listeners;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.tcs.stms.StockMonitoring.GLO.GLOMainActivity;
import com.tcs.stms.StockMonitoring.GLO.GLOSchoolsPreviewActivity;

public class SchoolDeleteConfirmListener implements View.OnClickListener {

    private final Dialog alert;
    private final GLOSchoolsPreviewActivity activity;

    public SchoolDeleteConfirmListener(GLOSchoolsPreviewActivity activity, Dialog alert) {
        this.activity = activity;
        this.alert = alert;
    }

    @Override
    public void onClick(View view) {
        alert.dismiss();
        activity.db.deleteGLOSchool();
        Intent homeIntent = new Intent(activity, GLOMainActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP reuses an existing main activity in the task and removes the
        // screens above it.
        homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(homeIntent);
    }
}
