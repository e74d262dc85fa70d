/*
 * Signs in as the FE in Phase II, opens the drawer's sand report and reads its two invoice cards.
 * "ap07tc" appears in neither invoice number, yet it leaves TR3301, so the search also matches a
 * field other than value1.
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

/** The drawer's sand item lists the sand invoices of the FE's schools of the phase; the search narrows it. */
@RunWith(RobolectricTestRunner.class)
public class SandInvoiceReportTest {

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
    public void feSeesThePhasesSandInvoicesAndSearchesThem() {
        IxtevoListActivity home = Reports.signIn(Reports.FE, "Phase - II");
        ListView list = Reports.open(home, R.id.nav_sand, R.id.dispatch_list);
        assertEquals(List.of("TR3201", "TR3301"), Reports.cards(list, R.id.value1));
        Reports.search(home, R.id.search_bar_dispatch, "ap07tc", list, 1);
        assertEquals(List.of("TR3301"), Reports.cards(list, R.id.value1));
    }
}
