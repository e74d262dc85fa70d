package app.permission.cpmcert;

import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.tcs.stms.CPMCertification.CPMWorksActivity;

/**
 * Dexter error callback with no fields, so the single shared instance can be reused for every
 * request.
 */
public final class CpmWorksErrorListener implements PermissionRequestErrorListener {
    public static final CpmWorksErrorListener instance = new CpmWorksErrorListener();

    @Override
    public final void onError(DexterError error) {
        // The error is ignored; only the activity's static field is read.
        int defaultIndex = CPMWorksActivity.defaultIndex;
    }
}
