/*
 * Click handler that finishes the GLOSchoolMaterialsActivity it holds, closing the screen without
 * dismissing any dialog itself.
 */
package app.glo.listeners;

import android.view.View;

import com.tcs.stms.StockMonitoring.GLO.GLOSchoolMaterialsActivity;

public class GloSchoolMaterialsCloseListener implements View.OnClickListener {
    public final GLOSchoolMaterialsActivity activity;

    public GloSchoolMaterialsCloseListener(GLOSchoolMaterialsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
