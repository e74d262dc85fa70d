/*
 * Dexter permission-request error callback kept as a single shared INSTANCE; having no fields, it
 * can serve any caller, and an error it receives produces no visible effect.
 */
package app.permission.sand2;

import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.tcs.stms.SandWayBill.WayBillSubmissionActivity;

public final class SandWayBillPermissionErrorListener implements PermissionRequestErrorListener {
    public static final SandWayBillPermissionErrorListener INSTANCE = new SandWayBillPermissionErrorListener();

    @Override
    public final void onError(DexterError error) {
        // Only reads the activity's static field; the value is not used.
        int defaultValue = WayBillSubmissionActivity.DEFAULT_VALUE;
    }
}
