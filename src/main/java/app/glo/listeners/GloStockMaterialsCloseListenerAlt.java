/*
 * Click handler with the same effect as GloStockMaterialsCloseListener: it finishes the held
 * GLOStockMaterialsActivity and touches no dialog.
 */
package app.glo.listeners;

import android.view.View;

import com.tcs.stms.StockMonitoring.GLO.GLOStockMaterialsActivity;

public class GloStockMaterialsCloseListenerAlt implements View.OnClickListener {
    public final GLOStockMaterialsActivity activity;

    public GloStockMaterialsCloseListenerAlt(GLOStockMaterialsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
