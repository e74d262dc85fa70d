/*
 * Dialog button listener that only dismisses its dialog; the fragment given to the constructor is
 * ignored.
 */
package app.ui.cpmreport;

import android.content.DialogInterface;

import com.tcs.stms.ixtevo.ui.cpm_report.CpmReportFragment;

public class CpmDismissListener implements DialogInterface.OnClickListener {
    public CpmDismissListener(CpmReportFragment fragment) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
