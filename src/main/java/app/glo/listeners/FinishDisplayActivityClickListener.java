/*
 * Click listener that finishes the display activity it holds, closing that screen on tap. It
 * touches no dialog, so any open one is not dismissed here.
 */
package app.glo.listeners;

import android.view.View;

import com.tcs.stms.StockMonitoring.GLO.GLODisplayActivity;

public class FinishDisplayActivityClickListener implements View.OnClickListener
{
    public final GLODisplayActivity displayActivity;
    public FinishDisplayActivityClickListener(GLODisplayActivity displayActivity) {
        this.displayActivity = displayActivity;
    }

    @Override
    public void onClick(View v) {
        displayActivity.finish();
    }
}
