/*
 * Click handler that finishes GLODisplayActivity; the response listener puts it on the no button
 * of the empty-list alert, so leaving that alert also leaves the screen.
 */
package app.glo.listeners;

import android.view.View;

import com.tcs.stms.StockMonitoring.GLO.GLODisplayActivity;

public class GloDisplayFinishListener implements View.OnClickListener {
    public final GLODisplayActivity activity;

    public GloDisplayFinishListener(GLODisplayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
