/*
 * Checks the FLO's daily production screen, which signing in as flo01 opens directly. signIn waits
 * until the materials list has an adapter. The tests then type a quantity into a row and submit,
 * and compare the exact JSON stored under "FLO Stock Submission" and the figures the list shows
 * after it reloads.
 */
package com.tcs.stms.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tcs.stms.AppDriver;
import com.tcs.stms.R;
import com.tcs.stms.StockMonitoring.FLOMaterialsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** The FLO enters the day's production per material; the stand-in adds it to the stock the list shows. */
@RunWith(RobolectricTestRunner.class)
public class FloStockTest {

    private StandInServer server;

    @Before
    public void startServer() {
        server = StandInServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private FLOMaterialsActivity signIn() {
        FLOMaterialsActivity flo = (FLOMaterialsActivity) AppDriver.signIn("flo01", "Stms@123", "");
        // The list fills asynchronously, so rows cannot be typed into before the adapter is set.
        AppDriver.waitUntil(() -> flo.listView.getAdapter() != null);
        return flo;
    }

    @Test
    public void productionIsSavedAndShown() {
        FLOMaterialsActivity flo = signIn();
        StockRows.type(flo.listView, 0, R.id.tv_recQuan, "50");
        flo.findViewById(R.id.submit_btn).performClick();
        AppDriver.awaitAnswer(flo);
        assertEquals("Stock details submitted successfully", AppDriver.alertText());
        // Only material 101 was typed, so the array holds one entry; comparing strings also fixes
        // the key order.
        assertEquals("[{\"MaterialID\":\"101\",\"Quantity\":\"50\",\"SubmissionStatus\":\"Old\"}]",
                server.stored("FLO Stock Submission").get(0).get("FLO_Stock_Details").toString());

        AppDriver.clickYes();
        // After the alert is dismissed the list reloads; the test waits until row 0's production
        // reads 550, then checks that availability reads 370.
        AppDriver.waitUntil(() -> "550".equals(StockRows.text(flo.listView, 0, R.id.tv_pQuant)));
        assertEquals("370", StockRows.text(flo.listView, 0, R.id.tv_sAvail));
    }

    @Test
    public void nothingEnteredIsRefused() {
        FLOMaterialsActivity flo = signIn();
        flo.findViewById(R.id.submit_btn).performClick();
        // With no quantity typed, submit is refused with this alert, leading space included, and
        // nothing is stored.
        assertEquals(" Received materials quantity cannot be 0", AppDriver.alertText());
        assertTrue(server.stored("FLO Stock Submission").isEmpty());
    }

    @Test
    public void serverDownOnSubmitShowsTheCodesAlert() {
        FLOMaterialsActivity flo = signIn();
        StockRows.type(flo.listView, 1, R.id.tv_recQuan, "5");
        // The server stops after signIn, so only the submission fails; this path shows its own
        // message rather than the server_error string, and the server is restarted for @After.
        server.stop();
        flo.findViewById(R.id.submit_btn).performClick();
        AppDriver.awaitAnswer(flo);
        assertEquals("Something went wrong while establishing connection with server", AppDriver.alertText());
        server = StandInServer.start();
    }
}
