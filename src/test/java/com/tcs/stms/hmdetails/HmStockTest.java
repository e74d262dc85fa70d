/*
 * Tests the HM's entry of received CPM supplies, against a server of each test's own. materials()
 * clicks the stockCpm tile although it is hidden, then lets the materials list load. Receiving 20
 * desks sends an HM STOCK SUBMISSION for supply SUP7011 and leaves only the fans to receive. An
 * empty quantity and a quantity above the one dispatched are both refused, and nothing is sent.
 */
package com.tcs.stms.hmdetails;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.tcs.stms.AppDriver;
import com.tcs.stms.R;
import com.tcs.stms.ixtevo.IxtevoListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/**
 * The HM enters what arrived of the CPM supplies sent to the school. HomeFragment hides the stockCpm tile for
 * every role; its click handler (called on the hidden tile) opens HMMaterialsList as the code would.
 */
@RunWith(RobolectricTestRunner.class)
public class HmStockTest {

    private StandInServer server;

    @Before
    public void startServer() {
        server = StandInServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static Activity materials() {
        Activity home = AppDriver.signIn(HmDetails.HM, HmDetails.PASSWORD, "Phase - I");
        // The tile is GONE for the HM too; performClick still runs its click listener, which opens
        // the list.
        assertEquals(View.GONE, home.findViewById(R.id.stockCpm).getVisibility());
        home.findViewById(R.id.stockCpm).performClick();
        return AppDriver.settle(AppDriver.next(home));
    }

    @Test
    public void hmReceivesTheDesksOfASupply() {
        Activity form = materials();
        ListView rows = form.findViewById(R.id.listview_cat);
        // Two supplies wait to be received: Dual Desks in row 0 and Ceiling Fans after it.
        assertEquals(2, rows.getAdapter().getCount());
        // Only row 0 gets a quantity, and the submission still goes through with the fans row left
        // empty.
        HmDetails.enter(rows, 0, R.id.tv_recQuan, "20");
        assertEquals("Materials received successfully", AppDriver.answer(form, R.id.submit_btn));
        AppDriver.clickYes();
        Activity list = AppDriver.next(form);
        assertTrue(list instanceof IxtevoListActivity);
        JsonObject sent = server.stored("HM STOCK SUBMISSION").get(0)
                .getAsJsonArray("HM_CPM_Submission_Details").get(0).getAsJsonObject();
        assertEquals("SUP7011", sent.get("SUPPLY_ID").getAsString());
        list.findViewById(R.id.stockCpm).performClick();
        ListView left = AppDriver.settle(AppDriver.next(list)).findViewById(R.id.listview_cat);
        // With the desks received, only the fans row remains.
        assertEquals(1, left.getAdapter().getCount());
        assertEquals("Ceiling Fans", HmDetails.shown(left, 0, R.id.tv_mName));
    }

    @Test
    public void aQuantityIsNeededAndCannotPassTheDispatch() {
        Activity form = materials();
        ListView rows = form.findViewById(R.id.listview_cat);
        form.findViewById(R.id.submit_btn).performClick();
        // With no quantity typed, the form refuses with this message, leading space included.
        assertEquals(" Received materials quantity cannot be 0", AppDriver.alertText());
        // 25 is more than the desks dispatched, and this message names the material.
        HmDetails.enter(rows, 0, R.id.tv_recQuan, "25");
        assertEquals("Dual Desks received quantity cannot be more than dispatched quantity",
                AppDriver.answer(form, R.id.submit_btn));
        // Neither refusal reached the server.
        assertTrue(server.stored("HM STOCK SUBMISSION").isEmpty());
    }
}
