/*
 * Volley error callback for the stock materials request. It hides the activity's progress dialog
 * and passes a fixed connection-failure message to the activity's AlertUser, without looking at
 * the error.
 */
package app.glo.listeners;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tcs.stms.StockMonitoring.GLO.GLOStockMaterialsActivity;

public class StockMaterialsErrorListener implements Response.ErrorListener {

    private final GLOStockMaterialsActivity activity;

    public StockMaterialsErrorListener(GLOStockMaterialsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.progressDialog.dismiss();
        activity.AlertUser("Something went wrong while establishing connection with server");
    }
}
