/*
 * Behaves the same as FinishSchoolsClickListener: a tap finishes the schools list activity given
 * to the constructor and nothing else happens.
 */
package app.glo.listeners;

import android.view.View;

import com.tcs.stms.StockMonitoring.GLO.GLOSchoolsList;

public class FinishSchoolsClickListener2 implements View.OnClickListener
{
    public final GLOSchoolsList schoolsList;
    public FinishSchoolsClickListener2(GLOSchoolsList schoolsList) {
        this.schoolsList = schoolsList;
    }

    @Override
    public void onClick(View v) {
        schoolsList.finish();
    }
}
