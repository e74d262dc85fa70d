package com.tcs.stms.roles;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.tcs.stms.AppDriver;
import com.tcs.stms.EntryOrder.EntryOrderDashboard;
import com.tcs.stms.MappingClasses.MappingClassesActivity;
import com.tcs.stms.R;
import com.tcs.stms.SMF.SMFDashboard;
import com.tcs.stms.ixtevo.IncineratorVendingMachineCaptureDetails;
import com.tcs.stms.ixtevo.JalaJheevanMissionActivity;
import com.tcs.stms.ixtevo.SmartTvForAWC;
import com.tcs.stms.parent.ParentCommitteeActivity;
import com.tcs.stms.stms.SCHPhaseHMDasboard;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** The home of an HM whose school is outside the phases (SCH_Phase "NA"): its tiles and the screens coming back to it. */
@RunWith(RobolectricTestRunner.class)
public class HmPhaseNaTest {

    /**
     * Started before and stopped after the test; the test reads nothing from it.
     */
    private StandInServer server;

    @Before
    public void startServer() {
        server = StandInServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void eachTileOpensItsScreenAndBackLandsOnTheDashboard() {
        Activity home = RoleSteps.home("28070100301");
        assertEquals(SCHPhaseHMDasboard.class, home.getClass());
        // The sign-in gives IS_NABARD_SMART_TV "N": the smart TV tile is hidden, as on the phased HM's home.
        assertEquals(View.GONE, home.findViewById(R.id.nabardSmartTV).getVisibility());
        // Pairs each tile id with the screen class its click should start.
        Object[][] tiles = {
                {R.id.jalaJheevan, JalaJheevanMissionActivity.class},
                {R.id.incineratorVendingMachine, IncineratorVendingMachineCaptureDetails.class},
                {R.id.nabardSmartTV, SmartTvForAWC.class},
                {R.id.smfFund, SMFDashboard.class},
                {R.id.parentCommittee, ParentCommitteeActivity.class},
                {R.id.mapping_classes, MappingClassesActivity.class},
                {R.id.entryOrderMod, EntryOrderDashboard.class},
        };
        for (Object[] tile : tiles) {
            // The smart TV tile is GONE yet still clicked. performClick calls the click listener
            // whatever the view's visibility, so its target is still checked.
            home.findViewById((Integer) tile[0]).performClick();
            // getNextStartedActivity takes each started intent from the home in turn, so each
            // check matches the click just made.
            assertEquals(((Class<?>) tile[1]).getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        for (int tile : new int[]{R.id.smfFund, R.id.entryOrderMod}) {
            Activity screen = AppDriver.open(home, home.findViewById(tile));
            // A back press on these two screens starts the dashboard class again, as the next
            // started intent shows.
            screen.onBackPressed();
            Intent back = shadowOf(screen).getNextStartedActivity();
            assertEquals(SCHPhaseHMDasboard.class.getName(), back.getComponent().getClassName());
        }
    }
}
