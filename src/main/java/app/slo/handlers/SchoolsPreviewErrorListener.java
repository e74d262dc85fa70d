/*
 * Volley error callback for the schools preview request. It hides the activity's progress dialog
 * and passes a fixed connection-failure message to the activity's AlertUser method.
 */
package app.slo.handlers;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tcs.stms.StockMonitoring.SLO.SLOSchoolsPreviewActivity;

public class SchoolsPreviewErrorListener implements Response.ErrorListener {
    public final SLOSchoolsPreviewActivity activity;

    public SchoolsPreviewErrorListener(SLOSchoolsPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // The spinner is closed before alerting so it does not cover the message.
        activity.progressDialog.dismiss();
        activity.AlertUser("Something went wrong while establishing connection with server");
    }
}
