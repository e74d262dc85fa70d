package app.permission.smf;

import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.tcs.stms.SMF.SmfBillCaptureActivity;

/**
 * Dexter error callback with no fields, so one shared instance can be handed to every permission
 * request.
 */
public final class SmfBillCaptureErrorListener implements PermissionRequestErrorListener {
    public static final SmfBillCaptureErrorListener instance = new SmfBillCaptureErrorListener();

    @Override
    public final void onError(DexterError error) {
        // The error is ignored; only the activity's static field is read.
        int defaultCode = SmfBillCaptureActivity.defaultCode;
    }
}
