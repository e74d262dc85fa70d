package app.permission.entryorder;

import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.tcs.stms.EntryOrder.FundReceiveDetailsActivity;

/**
 * Dexter error callback with no fields, so the single shared instance can be reused for every
 * request.
 */
public final class FundReceiveErrorListener implements PermissionRequestErrorListener {
    public static final FundReceiveErrorListener instance = new FundReceiveErrorListener();

    @Override
    public final void onError(DexterError error) {
        // The error is ignored; only the activity's static field is read.
        int DEFAULT_VALUE = FundReceiveDetailsActivity.DEFAULT_VALUE;
    }
}
