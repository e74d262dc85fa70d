/*
 * Tests the FE's check of CPM invoices against a StandInServer that is started before each test
 * and stopped after it. dashboard() signs the FE in with "Phase - I" and opens the CPM dashboard.
 * invoice() takes a flow tile, the regular or the resubmission one, and opens the named invoice at
 * "MPPS Mangalagiri". The regular flow needs an MBook number and a photo step before it submits.
 * The resubmission flow submits from the check screen, once the MBook total is high enough.
 */
package com.tcs.stms.cpm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.tcs.stms.AppDriver;
import com.tcs.stms.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.List;

import standin.StandInServer;

/** The FE checks a CPM invoice the HM received (CPM invoice tile, CPMDashboard by flow). */
@RunWith(RobolectricTestRunner.class)
public class FeCpmInvoiceTest {

    private StandInServer server;

    @Before
    public void startServer() {
        server = StandInServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The FE's CPM dashboard after sign-in. */
    private static Activity dashboard() {
        Activity home = AppDriver.signIn("28119900001", "Stms@123", "Phase - I");
        home.findViewById(R.id.cpm_invoice).performClick();
        return AppDriver.next(home);
    }

    /** The invoice's check screen, from the school list of the flow's tile. */
    private static Activity invoice(Activity dashboard, int flowTile, String invoice) {
        // The tile passed in decides which flow's school list opens.
        dashboard.findViewById(flowTile).performClick();
        Activity invoices = CpmSteps.open(AppDriver.next(dashboard), R.id.listview_cat, R.id.fto_tv, "MPPS Mangalagiri");
        return CpmSteps.open(invoices, R.id.listview_cat, R.id.tv_invoiceNo, invoice);
    }

    @Test
    public void feChecksInvoiceWithMBookAndPhoto() throws IOException {
        Activity details = invoice(dashboard(), R.id.cpmRegularFE, "CPMINV-2001");
        // The two values go into the received-quantity field of the first two rows, in order.
        CpmSteps.type(details, R.id.listview, R.id.et_recQuanNew, "10", "2");
        details.findViewById(R.id.yes_spec).performClick();
        details.findViewById(R.id.yes_qlty).performClick();
        ((EditText) details.findViewById(R.id.page_from_et)).setText("12");
        ((EditText) details.findViewById(R.id.page_to_et)).setText("14");
        // The picker's offered date, today, is confirmed as the check date.
        CpmSteps.pickDate(details, R.id.chk_date_tv);
        // The MBook number is still empty, so this submit is refused with the alert checked next.
        details.findViewById(R.id.submit).performClick();
        assertEquals("Please enter the MBook Number", AppDriver.alertText());
        ((EditText) details.findViewById(R.id.mbook_no_et)).setText("MB-17");
        details.findViewById(R.id.submit).performClick();
        // With the MBook number filled in, submit opens the photo screen instead of sending.
        Activity photo = AppDriver.next(details);
        // takePhoto first feeds a fix of accuracy 100, then one of 10. It returns true only when
        // the screen offers "Capture" and the photo is taken.
        assertTrue(CpmSteps.takePhoto(photo, 10));
        assertEquals("Submitted Successfully", CpmSteps.submit(photo, R.id.cpmPhotoSubmit));

        JsonObject sent = server.stored("CPM FE SUBMISSION").get(0);
        JsonObject check = sent.getAsJsonArray("CPMFESubmission").get(0).getAsJsonObject();
        assertEquals("MB-17", check.get("MBookNo").getAsString());
        // The photo travels as a non-empty "Image" string in the check record.
        assertFalse(check.get("Image").getAsString().isEmpty());
        // The first material row's FEIndentQty carries the "10" typed into the first row.
        assertEquals("10", sent.getAsJsonArray("CPMFEMaterialDetails").get(0).getAsJsonObject().get("FEIndentQty").getAsString());
        Activity home = AppDriver.next(photo);
        home.findViewById(R.id.cpm_invoice).performClick();
        Activity dashboard = AppDriver.next(home);
        dashboard.findViewById(R.id.cpmRegularFE).performClick();
        // Only "MPPS Tenali Town" is left in the regular list, so the checked school has dropped
        // out.
        assertEquals(List.of("MPPS Tenali Town"), CpmSteps.rows(AppDriver.next(dashboard), R.id.listview_cat, R.id.fto_tv));
    }

    /** Resubmission: the MBook total may not fall below the quantity submitted before; it is sent from the check screen. */
    @Test
    public void feResubmitsMBookTotal() {
        Activity details = invoice(dashboard(), R.id.cpmResubmissionFE, "CPMINV-2002");
        // A total of 3 is refused below and 6 is accepted, so the previous quantity is above 3 and
        // at most 6.
        CpmSteps.type(details, R.id.listview, R.id.et_recQuanNew, "3");
        details.findViewById(R.id.submit).performClick();
        assertEquals("Ceiling Fans total quantity as per MBook cannot be less than previous submitted quantity", AppDriver.alertText());
        CpmSteps.type(details, R.id.listview, R.id.et_recQuanNew, "6");
        assertEquals("Submitted Successfully", CpmSteps.submit(details, R.id.submit));
        JsonObject line = server.stored("CPM FE RESUBMISSION").get(0).getAsJsonArray("CPMFEMaterialDetails").get(0).getAsJsonObject();
        // HMIndentQty stays at 4 while FEIndentQty carries the 6 typed in, and no photo step was
        // needed for this flow.
        assertEquals("4", line.get("HMIndentQty").getAsString());
        assertEquals("6", line.get("FEIndentQty").getAsString());
    }
}
