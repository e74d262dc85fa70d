/*
 * Opens the drawer's CPM report for two users. The FE sees three bills, and a search for "fans"
 * narrows them to one. A user without schools gets a No records found alert, and the list never
 * gets an adapter.
 */
package com.tcs.stms.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.ListView;
import android.widget.TextView;

import com.tcs.stms.R;
import com.tcs.stms.ixtevo.IxtevoListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.StandInServer;

/** The drawer's CPM item lists the CPM bills of the user's schools of the phase; the search narrows it. */
@RunWith(RobolectricTestRunner.class)
public class CpmBillsReportTest {

    /**
     * Signed in with an empty phase; having no schools, it gives the report nothing to list.
     */
    private static final String DYDEO = "28210000031";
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
    public void feSeesThePhasesCpmBillsAndSearchesThem() {
        IxtevoListActivity home = Reports.signIn(Reports.FE, "Phase - I");
        ListView list = Reports.open(home, R.id.nav_cpm, R.id.dispatch_list);
        // The cement and sand reports use the same dispatch_list and search bar ids, so the title
        // is checked to confirm that the CPM report is the one shown.
        assertEquals("CPM Reports", ((TextView) home.findViewById(R.id.text_dispatch_sand)).getText().toString());
        assertEquals(List.of("CPMINV-1001", "CPMINV-1003", "CPMINV-4001"), Reports.cards(list, R.id.value1));
        Reports.search(home, R.id.search_bar_dispatch, "fans", list, 1);
        assertEquals(List.of("CPMINV-1003"), Reports.cards(list, R.id.value1));
    }

    @Test
    public void aUserWithoutSchoolsIsToldThereAreNoRecords() {
        IxtevoListActivity home = Reports.signIn(DYDEO, "");
        ListView list = Reports.open(home, R.id.nav_cpm, R.id.dispatch_list);
        assertEquals("No records found", Reports.alert());
        assertNull(list.getAdapter());
    }
}
