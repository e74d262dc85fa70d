package app.permission.pfctoilet;

import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.tcs.stms.PFCToiletMF.HMPFCDetialsActivity;

/**
 * Holds no state; pass the shared instance below to Dexter instead of creating a new listener per
 * request.
 */
public final class HmPfcDetailsErrorListener implements PermissionRequestErrorListener {
    public static final HmPfcDetailsErrorListener instance = new HmPfcDetailsErrorListener();

    @Override
    public final void onError(DexterError error) {
        // The error is ignored; only the activity's static field is read.
        int ZERO_VALUE = HMPFCDetialsActivity.ZERO_VALUE;
    }
}
