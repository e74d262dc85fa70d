package app.permission.cpmphoto;

import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.tcs.stms.CPM.CpmPhotoCaptureScreen;

/**
 * Holds no state; pass the shared instance below to Dexter instead of creating a new listener per
 * request.
 */
public final class CpmPhotoCaptureErrorListener implements PermissionRequestErrorListener {
    public static final CpmPhotoCaptureErrorListener instance = new CpmPhotoCaptureErrorListener();

    @Override
    public final void onError(DexterError error) {
        // The error is ignored; only the activity's static field is read.
        int NO_REQUEST_CODE = CpmPhotoCaptureScreen.NO_REQUEST_CODE;
    }
}
