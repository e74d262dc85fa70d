package app.permission.smf;

import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.tcs.stms.SMF.SmfFundSubmissionActivity;

/**
 * Dexter error callback with no fields, so the single shared instance can be reused for every
 * request.
 */
public final class SmfFundSubmissionErrorListener implements PermissionRequestErrorListener {
    public static final SmfFundSubmissionErrorListener instance = new SmfFundSubmissionErrorListener();

    @Override
    public final void onError(DexterError error) {
        // The error is ignored; only the activity's static field is read.
        int DEFAULT_ZERO = SmfFundSubmissionActivity.DEFAULT_ZERO;
    }
}
