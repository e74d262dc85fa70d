/*
 * Closes a dialog of HMPFCDetialsActivity and then finishes that activity, so the user drops back
 * to the previous screen in the back stack.
 */
package app.permission.pfctoilet;

import android.app.Dialog;
import android.view.View;

import com.tcs.stms.PFCToiletMF.HMPFCDetialsActivity;

public final class HmPfcDetailsFinishClickListener implements View.OnClickListener {
    public final HMPFCDetialsActivity owner;
    public final Dialog dialog;

    @Override
    public final void onClick(View view) {
        // Dismissed before finish() so the dialog does not outlive its activity.
        dialog.dismiss();
        owner.finish();
    }

    public HmPfcDetailsFinishClickListener(HMPFCDetialsActivity owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }
}
