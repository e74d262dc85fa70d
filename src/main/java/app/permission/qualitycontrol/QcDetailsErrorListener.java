/*
 * Provides one shared Dexter permission-request error listener for QCDetailsCaptureScreen; its
 * callback discards the reported DexterError and does nothing else with it.
 */
package app.permission.qualitycontrol;

import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.tcs.stms.QualityControl.QCDetailsCaptureScreen;

public final class QcDetailsErrorListener implements PermissionRequestErrorListener {
    /**
     * Holds no per-request state, so this single instance can be passed to any number of Dexter
     * requests.
     */
    public static final QcDetailsErrorListener instance = new QcDetailsErrorListener();

    @Override
    public final void onError(DexterError error) {
        // The error is ignored; only the activity's static field is read.
        int DEFAULT_RESULT_CODE = QCDetailsCaptureScreen.DEFAULT_RESULT_CODE;
    }
}
