/*
 * Click handler that finishes the school materials activity passed to its constructor, closing
 * that screen on one tap.
 */
package app.glo.listeners;

import android.view.View;

import com.tcs.stms.StockMonitoring.GLO.GLOSchoolMaterialsActivity;

public class SchoolMaterialsCloseListener implements View.OnClickListener {

    private final GLOSchoolMaterialsActivity activity;

    public SchoolMaterialsCloseListener(GLOSchoolMaterialsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
