package app.ixtevo.listener;

import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequestErrorListener;

/**
 * Holds no state, so the single shared INSTANCE serves every Dexter request.
 */
public final class PhotocaptureErrorListener implements PermissionRequestErrorListener {
    public static final PhotocaptureErrorListener INSTANCE = new PhotocaptureErrorListener();

    @Override
    public final void onError(DexterError dexterError) {
        // Permission request errors are ignored.
    }
}
