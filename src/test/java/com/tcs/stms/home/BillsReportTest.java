/*
 * Opens the bills report from the drawer through Reports and checks its cards and search. It also
 * checks the alerts shown when the server is down or there is no network. A server is started
 * before and stopped after every test.
 */
package com.tcs.stms.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.ListView;

import com.tcs.stms.R;
import com.tcs.stms.ixtevo.IxtevoListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.StandInServer;

/** The drawer's bills report lists the bills of the HM's school; the search narrows it. */
@RunWith(RobolectricTestRunner.class)
public class BillsReportTest {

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
    public void hmSeesTheSchoolsBillsAndSearchesThem() {
        IxtevoListActivity home = Reports.signIn(Reports.HM_PHASE_1, "Phase - I");
        ListView list = Reports.open(home, R.id.nav_bill_vouchers, R.id.bills_list);
        assertEquals(List.of("BL-0101", "BL-0102"), Reports.cards(list, R.id.value));
        assertEquals("18500", Reports.cards(list, R.id.value3).get(1));
        // "paint" leaves only BL-0102. An empty query brings both cards back, which search waits
        // for by count.
        Reports.search(home, R.id.search_bar, "paint", list, 1);
        assertEquals(List.of("BL-0102"), Reports.cards(list, R.id.value));
        Reports.search(home, R.id.search_bar, "", list, 2);
    }

    @Test
    public void serverDownShowsServerError() {
        IxtevoListActivity home = Reports.signIn(Reports.HM_PHASE_1, "Phase - I");
        // Stopping the server after sign-in makes only the report's own request fail. A new server
        // is started at the end so the @After stop has one to stop.
        server.stop();
        ListView list = Reports.open(home, R.id.nav_bill_vouchers, R.id.bills_list);
        assertEquals("Server Error...", Reports.alert());
        assertNull(list.getAdapter());
        server = StandInServer.start();
    }

    @Test
    public void offlineAsksForTheInternet() {
        IxtevoListActivity home = Reports.signIn(Reports.HM_PHASE_1, "Phase - I");
        // Clearing the active network makes the app see itself offline. It alerts instead of
        // loading, and the list never gets an adapter.
        shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ListView list = Reports.open(home, R.id.nav_bill_vouchers, R.id.bills_list);
        assertEquals("Please turn on Internet", Reports.alert());
        assertNull(list.getAdapter());
    }
}
