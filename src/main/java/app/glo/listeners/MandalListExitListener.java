/*
 * Click handler that finishes the mandal list activity passed to its constructor; its body matches
 * the close listener's.
 */
package app.glo.listeners;

import android.view.View;

import com.tcs.stms.StockMonitoring.GLO.GLOMandalList;

public class MandalListExitListener implements View.OnClickListener {

    private final GLOMandalList mandalList;

    public MandalListExitListener(GLOMandalList mandalList) {
        this.mandalList = mandalList;
    }

    @Override
    public void onClick(View view) {
        mandalList.finish();
    }
}
