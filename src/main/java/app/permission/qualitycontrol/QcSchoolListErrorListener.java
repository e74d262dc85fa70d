package app.permission.qualitycontrol;

import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.tcs.stms.QualityControl.QCSchoolListActivity;

/**
 * Dexter error callback with no fields, so the single shared instance can be reused for every
 * request.
 */
public final class QcSchoolListErrorListener implements PermissionRequestErrorListener {
    public static final QcSchoolListErrorListener instance = new QcSchoolListErrorListener();

    @Override
    public final void onError(DexterError error) {
        // The error is ignored; only the activity's static field is read.
        int DEFAULT_STATUS = QCSchoolListActivity.DEFAULT_STATUS;
    }
}
