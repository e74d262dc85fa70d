/*
 * Click handler that finishes the GLOStockMaterialsActivity it holds, closing that screen; it does
 * not dismiss any dialog itself.
 */
package app.glo.listeners;

import android.view.View;

import com.tcs.stms.StockMonitoring.GLO.GLOStockMaterialsActivity;

public class GloStockMaterialsCloseListener implements View.OnClickListener {
    public final GLOStockMaterialsActivity activity;

    public GloStockMaterialsCloseListener(GLOStockMaterialsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
