/*
 * Drives an HM's receipt of CPM invoices through the app's screens under Robolectric and checks
 * what the server stored. Each test gets a new StandInServer from startServer, and stopServer
 * stops it afterwards. The receive helper is the shared path: sign-in, the CPM invoice list,
 * quantities, quality and work answers, received date and remarks, ending on the photo screen. The
 * tests then take the photo, submit, and read back the JSON stored under a service name. A test
 * that stops the server part-way starts a new one at its end, so the field again holds a started
 * server when stopServer runs.
 */
package com.tcs.stms.cpm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.tcs.stms.AppDriver;
import com.tcs.stms.CPM.CPMDashboard;
import com.tcs.stms.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.List;

import standin.StandInServer;

/** The HM receives a CPM invoice (CPM tile, CPMDashboard) with quantities, answers and a photo. */
@RunWith(RobolectricTestRunner.class)
public class HmCpmInvoiceTest {

    /**
     * Set for each test; a test that stops this server assigns a new one before it ends.
     */
    private StandInServer server;

    @Before
    public void startServer() {
        server = StandInServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Signs in the HM, opens the invoice from the CPM list, fills the receipt and goes on to the photo step. */
    private Activity receive(String invoice, String... quantities) {
        // Every test here signs in as the same Phase - I HM, whose lists hold the CPMINV invoices
        // used below.
        Activity home = AppDriver.signIn("28110100101", "Stms@123", "Phase - I");
        home.findViewById(R.id.cpm).performClick();
        // Opens the row of the CPM invoice list whose tv_invoiceNo shows the invoice, starting
        // from the dashboard reached through the tile.
        Activity capture = CpmSteps.open(AppDriver.next(home), R.id.cpmInvoiceList, R.id.tv_invoiceNo, invoice);
        // The quantities go to the tv_recQuan fields of the item list in the order given. The
        // first test passes two values and the second test passes one.
        CpmSteps.type(capture, R.id.listview, R.id.tv_recQuan, quantities);
        capture.findViewById(R.id.yes_qlty).performClick();
        capture.findViewById(R.id.yes_work).performClick();
        CpmSteps.pickDate(capture, R.id.received_date_tv);
        capture.findViewById(R.id.next_btn).performClick();
        // The first Next is expected to stop at the remarks alert. This proves remarks are
        // required before the helper fills them.
        assertEquals("Please enter the remarks", AppDriver.alertText());
        ((EditText) capture.findViewById(R.id.remarks_et)).setText("Received in good condition");
        capture.findViewById(R.id.next_btn).performClick();
        // The screen started by the second Next is the photo step, which both callers continue
        // from.
        return AppDriver.next(capture);
    }

    @Test
    public void hmReceivesInvoiceWithPhoto() throws IOException {
        Activity photo = receive("CPMINV-1001", "15", "5");
        // The second argument is the fix accuracy. 10 is accepted here and 80 is refused in the
        // next test, so the permitted limit lies between them.
        assertTrue(CpmSteps.takePhoto(photo, 10));
        assertEquals("Submitted Successfully", CpmSteps.submit(photo, R.id.cpmPhotoSubmit));

        // The body nests the receipt under CPMHMSubmission and the item lines under
        // CPMMaterialDetails. The first line carries the first quantity typed, 15.
        JsonObject sent = server.stored("CPM HM SUBMISSION").get(0);
        JsonObject receipt = sent.getAsJsonArray("CPMHMSubmission").get(0).getAsJsonObject();
        assertEquals("CPMINV-1001", receipt.get("InvoiceNumber").getAsString());
        // The photo is sent inside the receipt as a non-empty Image string.
        assertFalse(receipt.get("Image").getAsString().isEmpty());
        assertEquals("15", sent.getAsJsonArray("CPMMaterialDetails").get(0).getAsJsonObject().get("ReceivedQty").getAsString());
        Activity home = AppDriver.next(photo);
        home.findViewById(R.id.cpm).performClick();
        // Reopening the CPM list from home shows exactly CPMINV-1002, so the received CPMINV-1001
        // has left the list.
        assertEquals(List.of("CPMINV-1002"), CpmSteps.rows(AppDriver.next(home), R.id.cpmInvoiceList, R.id.tv_invoiceNo));
    }

    /** The photo step waits for a fix within the permissible accuracy and for the photo; a lost server shows the code's alert. */
    @Test
    public void photoStepNeedsAccurateFixAndPhotoAndServer() throws IOException {
        Activity photo = receive("CPMINV-1002", "4");
        photo.findViewById(R.id.cpmPhotoSubmit).performClick();
        // Submitting before any photo is refused with an alert rather than a request.
        assertEquals("Please capture the photo", AppDriver.alertText());
        // A fix of accuracy 80 is refused, so no photo is taken and the next call must supply a
        // better fix.
        assertFalse(CpmSteps.takePhoto(photo, 80));
        assertTrue(CpmSteps.takePhoto(photo, 10));
        // The server goes down only now, after every screen has loaded, so only the photo
        // submission fails.
        server.stop();
        photo.findViewById(R.id.cpmPhotoSubmit).performClick();
        AppDriver.awaitAnswer(photo);
        assertEquals("Something went wrong while establishing connection with server", AppDriver.alertText());
        // Restarted so that stopServer has a started server to stop.
        server = StandInServer.start();
    }

    /** The rejected invoice (RejectCategoryList) is received again under "CPM HM SUBMISSION NEW" and leads back to CPMDashboard. */
    @Test
    public void hmReceivesRejectedInvoiceAgain() throws IOException {
        Activity home = AppDriver.signIn("28110100101", "Stms@123", "Phase - I");
        home.findViewById(R.id.cpm).performClick();
        Activity dashboard = AppDriver.next(home);
        dashboard.findViewById(R.id.cpmRejectedHM).performClick();
        // Rejected invoices are listed in listview_cat, not in cpmInvoiceList as in receive.
        Activity capture = CpmSteps.open(AppDriver.next(dashboard), R.id.listview_cat, R.id.tv_invoiceNo, "CPMINV-1003");
        CpmSteps.type(capture, R.id.listview, R.id.tv_recQuan, "8");
        // Unlike receive, this path gives no work answer and no received date, and no remarks
        // alert is expected before Next.
        capture.findViewById(R.id.yes_qlty).performClick();
        ((EditText) capture.findViewById(R.id.remarks_et)).setText("Fans replaced and working");
        capture.findViewById(R.id.next_btn).performClick();
        Activity photo = AppDriver.next(capture);
        assertTrue(CpmSteps.takePhoto(photo, 10));
        assertEquals("Submitted Successfully", CpmSteps.submit(photo, R.id.cpmPhotoSubmit));
        // The quality answer is stored as YES under the NEW service, not under CPM HM SUBMISSION.
        assertEquals("YES", server.stored("CPM HM SUBMISSION NEW").get(0).getAsJsonArray("CPMHMSubmission").get(0).getAsJsonObject().get("QualityStatus").getAsString());
        // This path ends on CPMDashboard, while the first receipt returned to the home screen with
        // the CPM tile.
        assertEquals(CPMDashboard.class, AppDriver.next(photo).getClass());
    }
}
