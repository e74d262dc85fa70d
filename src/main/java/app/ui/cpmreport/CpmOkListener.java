/*
 * Dialog button listener that only dismisses its dialog; the fragment passed to the constructor is
 * not used.
 */
package app.ui.cpmreport;

import android.content.DialogInterface;

import com.tcs.stms.ixtevo.ui.cpm_report.CpmReportFragment;

public class CpmOkListener implements DialogInterface.OnClickListener {
    public CpmOkListener(CpmReportFragment fragment) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
