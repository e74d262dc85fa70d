/*
 * Handles a click inside a dialog shown by CpmCertificationSubmissionActivity: it closes the
 * dialog and returns the user to SupplierDashboard through a CLEAR_TOP launch started from that
 * activity.
 */
package app.permission.cpmcert;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.tcs.stms.CPMCertification.CpmCertificationSubmissionActivity;
import com.tcs.stms.CPMGreivance.SupplierDashboard;

public final class CpmCertificationDashboardClickListener implements View.OnClickListener {
    public final CpmCertificationSubmissionActivity owner;
    public final Dialog dialog;

    @Override
    public final void onClick(View view) {
        // Dismissed first so the dialog is not left attached to an owner that the CLEAR_TOP launch
        // may finish.
        dialog.dismiss();
        Intent intent = new Intent(owner, SupplierDashboard.class);
        // FLAG_ACTIVITY_CLEAR_TOP: if SupplierDashboard is already in the task,
        // every activity above it is finished.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        owner.startActivity(intent);
    }

    public CpmCertificationDashboardClickListener(CpmCertificationSubmissionActivity owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }
}
