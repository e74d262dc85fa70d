package app.wc.permission;

import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequestErrorListener;

/**
 * A shared Dexter PermissionRequestErrorListener held in INSTANCE; onError is empty, so any error
 * Dexter reports while requesting permissions is dropped.
 */
public final class WcImageCaptureErrorListener implements PermissionRequestErrorListener {
    public static final WcImageCaptureErrorListener INSTANCE = new WcImageCaptureErrorListener();

    @Override
    public final void onError(DexterError dexterError) {
        // Permission request errors are ignored.
    }
}
