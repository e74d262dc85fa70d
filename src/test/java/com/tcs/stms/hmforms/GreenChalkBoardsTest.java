/*
 * Tests the IFP / smart TV screen of the HM's school against a StandInServer started fresh per
 * test, opening it by clicking a tile that the dashboard keeps hidden. For HM2 the screen shows
 * the counts and the class list the server returns. For HM1 it alerts that there is no data, and
 * answering "no" finishes the screen.
 */
package com.tcs.stms.hmforms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.tcs.stms.AppDriver;
import com.tcs.stms.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/**
 * The IFP / smart TV details of the HM's school. The dashboard never shows the tile; the screen is
 * opened the way the tile's own click handler opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class GreenChalkBoardsTest {

    /**
     * Recreated per test, so each sign-in reads the server's data from scratch.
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

    private static Activity open(String user, String phase) {
        Activity home = AppDriver.signIn(user, HmForms.PASSWORD, phase);
        // The tile is checked to be GONE, yet performClick still runs its click handler, which is
        // how the screen gets opened.
        assertEquals(View.GONE, home.findViewById(R.id.gcb_replacement).getVisibility());
        return AppDriver.open(home, R.id.gcb_replacement);
    }

    @Test
    public void theSanctionsAndClassesOfTheSchoolShow() {
        Activity screen = open(HmForms.HM2, "Phase - II");
        // The IFP count and the smart TV count are shown as text from the school's data.
        assertEquals("3", ((TextView) screen.findViewById(R.id.ifps_value)).getText().toString());
        assertEquals("2", ((TextView) screen.findViewById(R.id.smartTvs_value)).getText().toString());
        // The classes spinner holds three entries for this school.
        assertEquals(3, ((Spinner) screen.findViewById(R.id.classes)).getAdapter().getCount());
    }

    @Test
    public void aSchoolWithoutSanctionsIsToldSoAndLeft() {
        Activity screen = open(HmForms.HM1, "Phase - I");
        assertEquals("No IFP / smart TV details found for your school", AppDriver.alertText());
        // The alert's "no" button closes the screen, so it is finishing afterwards.
        HmForms.clickNo();
        assertTrue(screen.isFinishing());
    }
}
