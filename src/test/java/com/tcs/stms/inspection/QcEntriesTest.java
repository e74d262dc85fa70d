/*
 * Robolectric tests that sign in as different users and check which screen each quality-control or
 * physical-stages tile starts, and when the DEE-only physical-stages tile is visible. Each test
 * gets its own server, started in startServer and stopped in stopServer, and the phase held in
 * Common is cleared in between so no test inherits an earlier sign-in's phase. The helper opens
 * only reads the recorded intent, while qcSchools builds each screen through AppDriver.next and
 * asserts the QC dashboard on the way. QualityControlTest.schools turns the school list into a
 * semicolon-separated string for comparison.
 */
package com.tcs.stms.inspection;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;

import com.tcs.stms.AppDriver;
import com.tcs.stms.QualityControl.QCDashboard;
import com.tcs.stms.R;
import com.tcs.stms.helper.Common;
import com.tcs.stms.nedu.PhysicalStagesDistrictsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/**
 * Quality control opened from the FE's home tile and from the inspection dashboard,
 * each with the signed-in user's QC works; physical stages from the inspection dashboard and, for the
 * DEE only, from the QC dashboard.
 */
@RunWith(RobolectricTestRunner.class)
public class QcEntriesTest {

    private StandInServer server;

    @Before
    public void startServer() {
        // A new server for every test, so each test starts from the same server state.
        server = StandInServer.start();
        // A freshly started app: Common keeps the phase an earlier sign-in chose, and LOGIN sends it.
        Common.setPhase("");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Taps the tile and returns the screen's class it starts (without building it). */
    static Class<?> opens(Activity from, int tile) throws Exception {
        // Clicking only records the intent; the target screen is never built, so its onCreate does
        // not run.
        from.findViewById(tile).performClick();
        // The recorded component's class name is resolved to a Class so it can be compared with a
        // class literal such as PhysicalStagesDistrictsActivity.class.
        return Class.forName(shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }

    /** Opens the QC dashboard's inspection tile: the QC school list. */
    static Activity qcSchools(Activity dashboard) {
        dashboard.findViewById(R.id.qualityControlInspection).performClick();
        // The first tap leads to QCDashboard, where the DEE-only tile is expected to be hidden for
        // the users who call this helper.
        Activity qc = AppDriver.next(dashboard);
        assertEquals(QCDashboard.class, qc.getClass());
        assertEquals(View.GONE, qc.findViewById(R.id.physicalStagesDEE).getVisibility());
        // QCDashboard has its own tile with the same id, and this second tap opens the school
        // list.
        qc.findViewById(R.id.qualityControlInspection).performClick();
        return AppDriver.next(qc);
    }

    @Test
    public void feHomeTileLeadsToQcOfTheFeSchools() {
        // The third argument is the phase; an FE signs in with a school-like id and "Phase - I".
        Activity home = AppDriver.signIn("28119900001", "Stms@123", "Phase - I");
        home.findViewById(R.id.qualityControl).performClick();
        Activity qc = AppDriver.next(home);
        assertEquals(QCDashboard.class, qc.getClass());
        assertEquals(View.GONE, qc.findViewById(R.id.physicalStagesDEE).getVisibility());
        qc.findViewById(R.id.qualityControlInspection).performClick();
        // The FE's list holds two schools, shown in the order the app lists them.
        assertEquals("MPPS Tenali Town (28110100101);MPPS Mangalagiri (28110200104);", QualityControlTest.schools(AppDriver.next(qc)));
    }

    @Test
    public void inspectionDashboardLeadsToQcAndPhysicalStages() throws Exception {
        Activity dashboard = AppDriver.signIn("ee_guntur", "Stms@123", "");
        // The EE reaches the same school list from the inspection dashboard but sees only one
        // school.
        assertEquals("MPPS Mangalagiri (28110200104);", QualityControlTest.schools(qcSchools(dashboard)));
        assertEquals(PhysicalStagesDistrictsActivity.class, opens(dashboard, R.id.physicalStages));
    }

    @Test
    public void onlyTheDeeSeesPhysicalStagesOnTheQcDashboard() throws Exception {
        Activity dee = AppDriver.signIn("dee_guntur", "Stms@123", "");
        // The DEE's sign-in lands on a screen where the physicalStagesDEE tile is visible.
        assertEquals(View.VISIBLE, dee.findViewById(R.id.physicalStagesDEE).getVisibility());
        assertEquals(PhysicalStagesDistrictsActivity.class, opens(dee, R.id.physicalStagesDEE));
        Activity aee = AppDriver.signIn("aee_tenali", "Stms@123", "");
        // The AEE gets the same id but the tile is GONE, so only the DEE can start physical stages
        // from here.
        assertEquals(View.GONE, aee.findViewById(R.id.physicalStagesDEE).getVisibility());
    }

    @Test
    public void tilesNeedANetworkExceptPhysicalStages() throws Exception {
        Activity dashboard = AppDriver.signIn("meo_tenali", "Stms@123", "");
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the QC tile shows the alert instead of starting a screen.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        dashboard.findViewById(R.id.qualityControlInspection).performClick();
        assertEquals("No internet connection...Please turn on the internet", AppDriver.alertText());
        // Physical stages still starts its screen under the same cleared network.
        assertEquals(PhysicalStagesDistrictsActivity.class, opens(dashboard, R.id.physicalStages));
    }
}
