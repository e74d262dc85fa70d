/*
 * Checks two things for a Phase - II EA. The Nadu-Nedu tile must be visible, and a school search
 * on NeduStartActivity must add exactly one school to the list loaded at sign-in. The schools
 * helper reads the ListView through its adapter, so the test can compare the rows before and after
 * the search.
 */
package com.tcs.stms.ea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.tcs.stms.AppDriver;
import com.tcs.stms.R;
import com.tcs.stms.nedu.NeduStartActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/** J47c: the Nadu-Nedu tile of a Phase - II EA opens NeduStartActivity, whose search adds a school to the EA's list. */
@RunWith(RobolectricTestRunner.class)
public class EaNeduTest {

    private StandInServer server;

    @Before
    public void startServer() {
        server = StandInServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Builds a fresh view for each adapter position and collects its idTv text. While the adapter
     * is still null, the loop runs zero times and the result is an empty list.
     */
    private static List<String> schools(NeduStartActivity start) {
        List<String> shown = new ArrayList<>();
        ListView list = start.listView;
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            shown.add(EaSteps.text(list.getAdapter().getView(i, null, list), R.id.idTv));
        }
        return shown;
    }

    @Test
    public void phaseTwoEaSearchesASchoolFromTheNaduNeduTile() {
        Activity dashboard = AppDriver.signIn("28119900051", EaSteps.PASSWORD, "Phase - II");
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.inprogressRwsWork).getVisibility());
        NeduStartActivity start = AppDriver.open(dashboard, dashboard.findViewById(R.id.inprogressRwsWork));
        List<String> signedIn = schools(start);
        // Rows show the UDISE code, then the school name in parentheses.
        assertTrue(signedIn.contains("28110100601 ( ZPHS Pedaravuru )"));
        start.searchtext.setText("28110100202");
        start.searchimg.performClick();
        AppDriver.settle(start);
        List<String> shown = schools(start);
        // Exactly one row more than before. For example, n loaded schools become n + 1 once the
        // searched school is added.
        assertEquals(signedIn.size() + 1, shown.size());
        assertTrue(shown.containsAll(signedIn) && shown.contains("28110100202 ( ZPHS Kolakaluru )"));
        // After a successful search the search box is left empty.
        assertEquals("", start.searchtext.getText().toString());
    }
}
