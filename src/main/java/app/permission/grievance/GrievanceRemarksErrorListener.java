/*
 * Provides one shared Dexter permission-request error listener for GrievanceRemarksCapture; its
 * callback discards the reported DexterError and does nothing else with it.
 */
package app.permission.grievance;

import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.tcs.stms.CPMGreivance.GrievanceRemarksCapture;

public final class GrievanceRemarksErrorListener implements PermissionRequestErrorListener {
    /**
     * Holds no per-request state, so this single instance can be passed to any number of Dexter
     * requests.
     */
    public static final GrievanceRemarksErrorListener instance = new GrievanceRemarksErrorListener();

    @Override
    public final void onError(DexterError error) {
        // The error is ignored; only the activity's static field is read.
        int DEFAULT_VALUE = GrievanceRemarksCapture.DEFAULT_VALUE;
    }
}
