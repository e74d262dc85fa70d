package app.permission.smf;

import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.tcs.stms.SMF.SmfBillDetailsActivity;

/**
 * Holds no state; pass the shared instance below to Dexter instead of creating a new listener per
 * request.
 */
public final class SmfBillDetailsErrorListener implements PermissionRequestErrorListener {
    public static final SmfBillDetailsErrorListener instance = new SmfBillDetailsErrorListener();

    @Override
    public final void onError(DexterError error) {
        // The error is ignored; only the activity's static field is read.
        int DEFAULT_VALUE = SmfBillDetailsActivity.DEFAULT_VALUE;
    }
}
