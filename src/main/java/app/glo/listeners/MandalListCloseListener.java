/*
 * Click handler that ends the mandal list activity given to its constructor and so closes that
 * screen in one tap.
 */
package app.glo.listeners;

import android.view.View;

import com.tcs.stms.StockMonitoring.GLO.GLOMandalList;

public class MandalListCloseListener implements View.OnClickListener {

    private final GLOMandalList mandalList;

    public MandalListCloseListener(GLOMandalList mandalList) {
        this.mandalList = mandalList;
    }

    @Override
    public void onClick(View view) {
        mandalList.finish();
    }
}
