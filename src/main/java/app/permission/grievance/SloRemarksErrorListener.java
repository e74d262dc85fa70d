package app.permission.grievance;

import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.tcs.stms.CPMGreivance.SLORemarksCaptureActivity;

/**
 * Dexter error callback with no fields, so one shared instance can be handed to every permission
 * request.
 */
public final class SloRemarksErrorListener implements PermissionRequestErrorListener {
    public static final SloRemarksErrorListener instance = new SloRemarksErrorListener();

    @Override
    public final void onError(DexterError error) {
        // The error is ignored; only the activity's static field is read.
        int DEFAULT_VALUE = SLORemarksCaptureActivity.DEFAULT_VALUE;
    }
}
