/*
 * Covers the receiving HM's TEO Receive list. One test opens TEO/104/01, checks a material
 * quantity and approves it. It then checks the stored Approve status and that the list is now
 * empty. The other test stops the server after sign-in and expects the server_error alert when the
 * list is opened, then starts a new server.
 */
package com.tcs.stms.entryorder;

import static com.tcs.stms.AppDriver.open;
import static com.tcs.stms.entryorder.EntryOrderSteps.dashboard;
import static com.tcs.stms.entryorder.EntryOrderSteps.openRow;
import static com.tcs.stms.entryorder.EntryOrderSteps.row;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.tcs.stms.AppDriver;
import com.tcs.stms.R;
import com.tcs.stms.ixtevo.IxtevoListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/** The receiving HM opens a TEO sent to the school and approves it; it then leaves the list. */
@RunWith(RobolectricTestRunner.class)
public class TeoReceiveTest {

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
    public void approvedTeoLeavesTheList() {
        // The receiving school 28110100202 signs in to Phase - II.
        Activity receive = open(dashboard("28110100202", "Phase - II"), R.id.teoReceiveLayout);
        Activity details = openRow(receive, R.id.listview_cat, R.id.tv_teoNo, "TEO/104/01");
        // The Fans line of this TEO shows a quantity of 4.
        assertEquals("4", ((TextView) row(details, R.id.listview, R.id.tv_matName, "Fans").findViewById(R.id.tv_quant)).getText().toString());
        details.findViewById(R.id.accept).performClick();
        AppDriver.awaitAnswer(details);
        assertEquals("TEO approved successfully", AppDriver.alertText());
        AppDriver.clickYes();
        Activity home = AppDriver.next(details);
        // After approval the app returns to IxtevoListActivity, from which the entry-order module
        // is opened again.
        assertEquals(IxtevoListActivity.class, home.getClass());
        assertEquals("Approve", server.stored("TEO RECEIVE SAVE DETAILS").get(0).get("Status").getAsString());
        open(open(home, R.id.entryOrderMod), R.id.teoReceiveLayout);
        // Reopening TEO Receive shows No data available, so the approved TEO has left the list.
        assertEquals("No data available", AppDriver.alert());
    }

    @Test
    public void serverDownShowsServerError() {
        Activity dashboard = dashboard("28110100202", "Phase - II");
        // Stopped after sign-in, so only loading the receive list fails.
        server.stop();
        open(dashboard, R.id.teoReceiveLayout);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.server_error), AppDriver.alert());
        // Restarted so that stopServer has a started server to stop.
        server = StandInServer.start();
    }
}
