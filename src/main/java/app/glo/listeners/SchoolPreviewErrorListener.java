/*
 * Volley error callback for the school preview request. It hides the activity's progress dialog,
 * then passes a fixed connection-failure message to the activity's AlertUser; the error details
 * are not used.
 */
package app.glo.listeners;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tcs.stms.StockMonitoring.GLO.GLOSchoolsPreviewActivity;

public class SchoolPreviewErrorListener implements Response.ErrorListener {

    private final GLOSchoolsPreviewActivity activity;

    public SchoolPreviewErrorListener(GLOSchoolsPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.progressDialog.dismiss();
        activity.AlertUser("Something went wrong while establishing connection with server");
    }
}
