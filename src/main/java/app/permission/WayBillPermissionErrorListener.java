/*
 * Dexter permission-request error callback exposed as one shared INSTANCE; it holds no state, so
 * callers can reuse that single object, and a reported DexterError leads to no visible action.
 */
package app.permission;

import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.tcs.stms.SandWayBill.WayBillSubmissionActivity;

public final class WayBillPermissionErrorListener implements PermissionRequestErrorListener {
    public static final WayBillPermissionErrorListener INSTANCE = new WayBillPermissionErrorListener();

    @Override
    public final void onError(DexterError error) {
        // Only reads the activity's static field; the value is not used.
        int defaultValue = WayBillSubmissionActivity.DEFAULT_VALUE;
    }
}
