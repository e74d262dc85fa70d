/*
 * Provides one shared Dexter permission-request error listener for
 * SmfBillCaptureSubmissionActivity; its callback discards the reported DexterError and does
 * nothing else with it.
 */
package app.permission.smf;

import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.tcs.stms.SMF.SmfBillCaptureSubmissionActivity;

public final class SmfBillSubmissionErrorListener implements PermissionRequestErrorListener {
    /**
     * Holds no per-request state, so this single instance can be passed to any number of Dexter
     * requests.
     */
    public static final SmfBillSubmissionErrorListener instance = new SmfBillSubmissionErrorListener();

    @Override
    public final void onError(DexterError error) {
        // The error is ignored; only the activity's static field is read.
        int DEFAULT_INDEX = SmfBillCaptureSubmissionActivity.DEFAULT_INDEX;
    }
}
