/*
 * Signs in as the Phase II HM, opens the drawer's cement report and reads invoice numbers and
 * statuses from its cards. A search for "dispatched" narrows the two invoices to the one whose
 * status is Dispatched.
 */
package com.tcs.stms.home;

import static org.junit.Assert.assertEquals;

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

/** The drawer's cement item lists the cement invoices of the HM's school; the search narrows it. */
@RunWith(RobolectricTestRunner.class)
public class CementInvoiceReportTest {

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
    public void hmSeesTheSchoolsCementInvoicesAndSearchesThem() {
        IxtevoListActivity home = Reports.signIn(Reports.HM_PHASE_2, "Phase - II");
        ListView list = Reports.open(home, R.id.nav_cement, R.id.dispatch_list);
        // value1 is read for each card's invoice number and value6 for its status, top to bottom.
        assertEquals(List.of("INV5101", "INV5102"), Reports.cards(list, R.id.value1));
        assertEquals(List.of("Received", "Dispatched"), Reports.cards(list, R.id.value6));
        Reports.search(home, R.id.search_bar_dispatch, "dispatched", list, 1);
        assertEquals(List.of("INV5102"), Reports.cards(list, R.id.value1));
    }
}
