/*
 * Provides one shared Dexter permission-request error listener for TransferImageCaptureActivity;
 * its callback discards the reported DexterError and does nothing else with it.
 */
package app.permission.entryorder;

import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.tcs.stms.EntryOrder.TransferImageCaptureActivity;

public final class TransferImageErrorListener implements PermissionRequestErrorListener {
    /**
     * Holds no per-request state, so this single instance can be passed to any number of Dexter
     * requests.
     */
    public static final TransferImageErrorListener instance = new TransferImageErrorListener();

    @Override
    public final void onError(DexterError error) {
        // The error is ignored; only the activity's static field is read.
        int ZERO_VALUE = TransferImageCaptureActivity.ZERO_VALUE;
    }
}
