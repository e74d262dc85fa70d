package app.permission.rmsa;

import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.tcs.stms.RMSA.RMSACaptureDetails;

/**
 * Holds no state; pass the shared instance below to Dexter instead of a new listener.
 */
public final class RmsaCaptureErrorListener implements PermissionRequestErrorListener {
    public static final RmsaCaptureErrorListener instance = new RmsaCaptureErrorListener();

    @Override
    public final void onError(DexterError error) {
        // The error is ignored; only the activity's static field is read.
        int zeroValue = RMSACaptureDetails.zeroValue;
    }
}
