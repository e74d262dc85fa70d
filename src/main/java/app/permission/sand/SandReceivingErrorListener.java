/*
 * Provides one shared Dexter permission-request error listener for
 * SandReceivingSubmissionActivity; its callback discards the reported DexterError and does nothing
 * else with it.
 */
package app.permission.sand;

import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.tcs.stms.CRP.SandReceivingSubmissionActivity;

public final class SandReceivingErrorListener implements PermissionRequestErrorListener {
    /**
     * Holds no per-request state, so this single instance can be passed to any number of Dexter
     * requests.
     */
    public static final SandReceivingErrorListener instance = new SandReceivingErrorListener();

    @Override
    public final void onError(DexterError error) {
        // The error is ignored; only the activity's static field is read.
        int defaultCode = SandReceivingSubmissionActivity.DEFAULT_REQUEST_CODE;
    }
}
