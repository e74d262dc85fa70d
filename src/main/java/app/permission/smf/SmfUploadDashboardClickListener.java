/*
 * Closes a dialog shown by SmfUploadActivity and navigates to SMFDashboard through a CLEAR_TOP
 * launch started from that activity.
 */
package app.permission.smf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.tcs.stms.SMF.SMFDashboard;
import com.tcs.stms.SMF.SmfUploadActivity;

public final class SmfUploadDashboardClickListener implements View.OnClickListener {
    public final SmfUploadActivity owner;
    public final Dialog dialog;

    @Override
    public final void onClick(View view) {
        // Dismissed first so the dialog does not stay attached to an owner that the CLEAR_TOP
        // launch may finish.
        dialog.dismiss();
        Intent intent = new Intent(owner, SMFDashboard.class);
        // FLAG_ACTIVITY_CLEAR_TOP: an existing SMFDashboard in the task has
        // every activity above it finished.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        owner.startActivity(intent);
    }

    public SmfUploadDashboardClickListener(SmfUploadActivity owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }
}
