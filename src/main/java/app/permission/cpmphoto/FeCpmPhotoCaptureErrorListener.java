/*
 * Provides one shared Dexter permission-request error listener for FECpmPhotoCaptureScreen; its
 * callback discards the reported DexterError and does nothing else with it.
 */
package app.permission.cpmphoto;

import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.tcs.stms.CPM.FECpmPhotoCaptureScreen;

public final class FeCpmPhotoCaptureErrorListener implements PermissionRequestErrorListener {
    /**
     * Holds no per-request state, so this single instance can be passed to any number of Dexter
     * requests.
     */
    public static final FeCpmPhotoCaptureErrorListener instance = new FeCpmPhotoCaptureErrorListener();

    @Override
    public final void onError(DexterError error) {
        // The error is ignored; only the activity's static field is read.
        int DEFAULT_RESULT_CODE = FECpmPhotoCaptureScreen.DEFAULT_RESULT_CODE;
    }
}
