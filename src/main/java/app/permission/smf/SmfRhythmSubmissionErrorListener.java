/*
 * Provides one shared Dexter permission-request error listener for SmfRhythmSubmissionActivity;
 * its callback discards the reported DexterError and does nothing else with it.
 */
package app.permission.smf;

import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.tcs.stms.SMF.SmfRhythmSubmissionActivity;

public final class SmfRhythmSubmissionErrorListener implements PermissionRequestErrorListener {
    /**
     * Holds no per-request state, so this single instance can be passed to any number of Dexter
     * requests.
     */
    public static final SmfRhythmSubmissionErrorListener instance = new SmfRhythmSubmissionErrorListener();

    @Override
    public final void onError(DexterError error) {
        // The error is ignored; only the activity's static field is read.
        int ZERO_VALUE = SmfRhythmSubmissionActivity.ZERO_VALUE;
    }
}
