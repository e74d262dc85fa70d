package app.slo.handlers;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tcs.stms.StockMonitoring.SLO.SLOGodownPreviewActivity;

/**
 * Error callback for the godown preview request: hides the progress dialog, then alerts the user
 * with a fixed message.
 */
public class SLOGodownErrorListener implements Response.ErrorListener {
    public final SLOGodownPreviewActivity activity;

    public SLOGodownErrorListener(SLOGodownPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.progressDialog.dismiss();
        activity.AlertUser("Something went wrong while establishing connection with server");
    }
}
