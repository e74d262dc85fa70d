package app.permission.inspection;

import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.tcs.stms.Inspection.PhotoCaptureActivity;

/**
 * Dexter error callback with no fields, so one shared instance can be handed to every permission
 * request.
 */
public final class PhotoCaptureErrorListener implements PermissionRequestErrorListener {
    public static final PhotoCaptureErrorListener instance = new PhotoCaptureErrorListener();

    @Override
    public final void onError(DexterError error) {
        // The error is ignored; only the activity's static field is read.
        int ZERO = PhotoCaptureActivity.ZERO;
    }
}
