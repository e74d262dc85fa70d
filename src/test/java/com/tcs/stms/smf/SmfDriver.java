package com.tcs.stms.smf;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.tcs.stms.AppDriver;
import com.tcs.stms.R;
import com.tcs.stms.SMF.SMFDashboard;

import java.io.IOException;

/** The SMF screens as the HM uses them: the SMF tile, list rows, photos with their GPS fix. */
final class SmfDriver {

    static final String PASSWORD = "Stms@123";
    static final String HM = "28110100101";          // Phase - I: SMF tile on the home screen
    static final String HM_NA = "28070100301";       // SCH_Phase "NA": SMF on SCHPhaseHMDasboard

    private SmfDriver() {
    }

    /** Signs in and opens SMFDashboard from the user's home screen, its estimations loaded. */
    static SMFDashboard dashboard(String user) {
        return AppDriver.open(AppDriver.signIn(user, PASSWORD, HM.equals(user) ? "Phase - I" : ""), R.id.smfFund);
    }

    static View row(Activity activity, int position) {
        return AppDriver.row(activity, R.id.listview, position);
    }

    static int rows(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.listview);
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** Taps a camera view: the GPS gives a fix good enough for a photo, then the camera answers. */
    static void photo(Activity activity, View camera) throws IOException {
        AppDriver.photo(activity, camera, 16.2379, 80.6400, 12f);
    }

    /** Back from SMFDashboard: the screen it opens. */
    static Activity back(SMFDashboard dashboard) {
        dashboard.onBackPressed();
        return AppDriver.next(dashboard);
    }
}
