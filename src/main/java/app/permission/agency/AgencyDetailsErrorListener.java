package app.permission.agency;

import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.tcs.stms.Agency.AgencyDetailsCaptureActivity;

/**
 * Dexter error callback with no fields, so one shared instance can be handed to every permission
 * request.
 */
public final class AgencyDetailsErrorListener implements PermissionRequestErrorListener {
    public static final AgencyDetailsErrorListener instance = new AgencyDetailsErrorListener();

    @Override
    public final void onError(DexterError error) {
        // The error is ignored; only the activity's static field is read.
        int ZERO = AgencyDetailsCaptureActivity.ZERO;
    }
}
