/*
 * Handles a click in a dialog shown by HMPfcUploadActivity: it closes the dialog and sends the
 * user back to PFCDashboard through a CLEAR_TOP launch started from that activity.
 */
package app.permission.pfctoilet;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.tcs.stms.PFCToiletMF.HMPfcUploadActivity;
import com.tcs.stms.PFCToiletMF.PFCDashboard;

public final class HmPfcUploadDashboardClickListener implements View.OnClickListener {
    public final HMPfcUploadActivity owner;
    public final Dialog dialog;

    @Override
    public final void onClick(View view) {
        // Dismissed before launching, since the CLEAR_TOP launch may finish the owner while the
        // dialog is still showing.
        dialog.dismiss();
        Intent intent = new Intent(owner, PFCDashboard.class);
        // FLAG_ACTIVITY_CLEAR_TOP: an existing PFCDashboard in the task has
        // every activity above it finished.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        owner.startActivity(intent);
    }

    public HmPfcUploadDashboardClickListener(HMPfcUploadActivity owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }
}
