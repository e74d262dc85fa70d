package app.permission.entryorder;

import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.tcs.stms.EntryOrder.SurplusAmountCapture;

/**
 * Holds no state; pass the shared instance below to Dexter instead of creating a new listener per
 * request.
 */
public final class SurplusAmountErrorListener implements PermissionRequestErrorListener {
    public static final SurplusAmountErrorListener instance = new SurplusAmountErrorListener();

    @Override
    public final void onError(DexterError error) {
        // The error is ignored; only the activity's static field is read.
        int NO_RESULT_CODE = SurplusAmountCapture.NO_RESULT_CODE;
    }
}
