/*
 * Checks the paying HM's fund-transfer screens. The annexure helper walks from the entry-order
 * dashboard through proceeding order PROC/1101/2024/07 to annexure ANX/0701, and waits until its
 * amount has loaded. One test pays by cheque and checks the stored payment. The other uses the
 * submit helper to step through the refusals for DD and online payments, and ends by checking that
 * nothing was saved.
 */
package com.tcs.stms.entryorder;

import static com.tcs.stms.AppDriver.open;
import static com.tcs.stms.entryorder.EntryOrderSteps.dashboard;
import static com.tcs.stms.entryorder.EntryOrderSteps.openRow;
import static com.tcs.stms.entryorder.EntryOrderSteps.text;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.tcs.stms.AppDriver;
import com.tcs.stms.EntryOrder.EntryOrderDashboard;
import com.tcs.stms.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** The HM pays an annexure of a proceeding order to the receiving school from the entry-order dashboard. */
@RunWith(RobolectricTestRunner.class)
public class FundTransferTest {

    private StandInServer server;

    @Before
    public void startServer() {
        server = StandInServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Fund Transfer: the order, then the annexure of MPUPS Gudivada, with its bank details loaded. */
    private static Activity annexure() {
        Activity orders = open(dashboard("28110100101", "Phase - I"), R.id.fundTransferLayout);
        Activity schools = openRow(orders, R.id.listview_cat, R.id.tv_poId, "PROC/1101/2024/07");
        Activity details = openRow(schools, R.id.listview_cat, R.id.tv_annNo, "ANX/0701");
        // Waits for the amount so that the bank details checked by callers are already shown.
        AppDriver.waitUntil(() -> text(details, R.id.tv_amt).length() > 0);
        return details;
    }

    private static String submit(Activity details) {
        // Returns only the alert text, so each refusal can be asserted in turn.
        details.findViewById(R.id.submit).performClick();
        return AppDriver.alertText();
    }

    @Test
    public void chequePaymentIsSaved() {
        Activity details = annexure();
        assertEquals("SBIN0001234", text(details, R.id.tv_ifscCode));
        // Choosing cheque makes the cheque number and date the fields that must be filled.
        details.findViewById(R.id.chequeBtn).performClick();
        ((EditText) details.findViewById(R.id.chequeNoEt)).setText("123456");
        EntryOrderSteps.pickToday(details, R.id.chequeDateEt);
        details.findViewById(R.id.submit).performClick();
        assertEquals("Fund transfer details saved successfully", AppDriver.alert());
        AppDriver.clickYes();
        assertEquals(EntryOrderDashboard.class, AppDriver.next(details).getClass());
        JsonObject paid = server.stored("SAVE FUND TRANSFER DETAILS").get(0).getAsJsonArray("Save_FundTransfer_PO_School_Details").get(0).getAsJsonObject();
        // The payment mode is stored as lower-case cheque.
        assertEquals("cheque", paid.get("Payment_Mode").getAsString());
        assertEquals("123456", paid.get("Cheque_NO").getAsString());
        // The receiving school is 28070100301, the same school whose HM confirms receipt in
        // FundReceiveTest.
        assertEquals("28070100301", paid.get("Receiving_School_ID").getAsString());
    }

    @Test
    public void paymentNumberAndDateRules() {
        Activity details = annexure();
        // With no mode tapped, submit asks for a DD number, so the DD fields are checked from the
        // start.
        assertEquals("Please enter dd number", submit(details));
        ((EditText) details.findViewById(R.id.ddNumEt)).setText("12345");
        // 12345 is refused as invalid, while 123456 passes the number check and leads on to the
        // date.
        assertEquals("Please enter valid dd number", submit(details));
        ((EditText) details.findViewById(R.id.ddNumEt)).setText("123456");
        assertEquals("Please enter dd date", submit(details));
        details.findViewById(R.id.onlineBtn).performClick();
        ((EditText) details.findViewById(R.id.onlineNoEt)).setText("1234567");
        // A URN of 7 characters is refused. The message asks for at least 8.
        assertEquals("URN number must be have at least 8 characters", submit(details));
        // None of the refused submits was stored.
        assertEquals(0, server.stored("SAVE FUND TRANSFER DETAILS").size());
    }
}
