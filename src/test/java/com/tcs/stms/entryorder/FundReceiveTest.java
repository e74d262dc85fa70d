/*
 * Checks that an HM signed in with an empty phase can confirm a fund transfer received by the
 * school. The test opens the fund-receive list from the entry-order dashboard, then the annexure's
 * details. It takes a photo, must give a received date, and submits. It then checks the return to
 * EntryOrderDashboard and the receipt stored under SAVE TRANSFER RECEIVING DETAILS.
 */
package com.tcs.stms.entryorder;

import static com.tcs.stms.AppDriver.open;
import static com.tcs.stms.entryorder.EntryOrderSteps.dashboard;
import static com.tcs.stms.entryorder.EntryOrderSteps.openRow;
import static com.tcs.stms.entryorder.EntryOrderSteps.text;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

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

/** The HM of a school outside the phases confirms a fund transfer paid to the school, with the date and a photo. */
@RunWith(RobolectricTestRunner.class)
public class FundReceiveTest {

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
    public void receiptIsSavedOnceItsDateIsGiven() throws Exception {
        Activity receipts = open(dashboard("28070100301", ""), R.id.fundReceiveLayout);
        Activity details = openRow(receipts, R.id.listview, R.id.tv_annxNo, "ANX/0301");
        // The details arrive after the screen opens. Waiting for a non-empty amount ensures the
        // cheque number has been filled before it is checked.
        AppDriver.waitUntil(() -> text(details, R.id.tv_amt).length() > 0);
        assertEquals("456789", text(details, R.id.tv_chqNo));
        EntryOrderSteps.photo(details);
        details.findViewById(R.id.submit).performClick();
        // With the photo already captured, the first submit is refused only for the missing
        // received date.
        assertEquals("Please enter received date", AppDriver.alertText());
        EntryOrderSteps.pickToday(details, R.id.receivedDateEt);
        details.findViewById(R.id.submit).performClick();
        assertEquals("Fund receiving details saved successfully", AppDriver.alert());
        AppDriver.clickYes();
        assertEquals(EntryOrderDashboard.class, AppDriver.next(details).getClass());
        // The receipt is nested under FundTransfer_PO_Receive_School_Payment_Submission.
        JsonObject receipt = server.stored("SAVE TRANSFER RECEIVING DETAILS").get(0).getAsJsonArray("FundTransfer_PO_Receive_School_Payment_Submission").get(0).getAsJsonObject();
        assertEquals("ANX/0301", receipt.get("Annexure_Number").getAsString());
        // The date the picker put in the field is sent unchanged as Received_Date.
        assertEquals(text(details, R.id.receivedDateEt), receipt.get("Received_Date").getAsString());
    }
}
