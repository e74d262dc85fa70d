/*
 * Click handler that finishes the GLODisplayActivity it holds, closing that screen without
 * dismissing any dialog itself.
 */
package app.glo.listeners;

import android.view.View;

import com.tcs.stms.StockMonitoring.GLO.GLODisplayActivity;

public class GloDisplayCloseListener implements View.OnClickListener {
    public final GLODisplayActivity activity;

    public GloDisplayCloseListener(GLODisplayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
