package app.ixtevo.listener;

import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequestErrorListener;

/**
 * Holds no state, so one shared INSTANCE can be passed to every Dexter request.
 */
public final class SchoolClosureFinalErrorListener implements PermissionRequestErrorListener {
    public static final SchoolClosureFinalErrorListener INSTANCE = new SchoolClosureFinalErrorListener();

    @Override
    public final void onError(DexterError dexterError) {
        // Permission request errors are ignored.
    }
}
