/*
 * Tests the EE's check of a CPM invoice against a StandInServer that is started before each test
 * and stopped after it. home() signs the EE in, asserts the InspectionDashboard, then builds
 * IxtevoListActivity directly, and schools() taps its CPM invoice tile. The main test walks from
 * school to invoice to details, hits the remarks rule, submits, checks the stored request, and
 * confirms the invoice has left the list.
 */
package com.tcs.stms.cpm;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.tcs.stms.AppDriver;
import com.tcs.stms.Inspection.InspectionDashboard;
import com.tcs.stms.R;
import com.tcs.stms.ixtevo.IxtevoListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.StandInServer;

/**
 * The EE checks a CPM invoice the FE passed. Sign-in sends the EE to InspectionDashboard, from
 * which no screen leads to IxtevoListActivity; the check starts at HomeFragment's EE tile there.
 */
@RunWith(RobolectricTestRunner.class)
public class EeCpmInvoiceTest {

    /**
     * Not final because the server-down test replaces it.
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

    /** The screen holding HomeFragment, for the EE signed in. */
    private static Activity home() {
        // This guards the sign-in route before the screen holding HomeFragment is built directly.
        assertEquals(InspectionDashboard.class, AppDriver.signIn("ee_guntur", "Stms@123", "").getClass());
        return Robolectric.buildActivity(IxtevoListActivity.class).setup().get();
    }

    /** The EE's school list from HomeFragment's CPM invoice tile. */
    private static Activity schools(Activity home) {
        home.findViewById(R.id.cpm_invoice).performClick();
        return AppDriver.next(home);
    }

    @Test
    public void eeChecksInvoice() {
        Activity invoices = CpmSteps.open(schools(home()), R.id.listview_cat, R.id.fto_tv, "MPPS Mangalagiri");
        Activity details = CpmSteps.open(invoices, R.id.listview_cat, R.id.tv_invoiceNo, "CPMINV-3001");
        details.findViewById(R.id.yes_spec).performClick();
        details.findViewById(R.id.yes_qlty).performClick();
        details.findViewById(R.id.submit).performClick();
        // Both "yes" answers are set but the remarks are still empty, so the submit is refused
        // with this alert.
        assertEquals("Please enter the remarks", AppDriver.alertText());
        ((EditText) details.findViewById(R.id.remarks_et)).setText("Desks as specified");
        assertEquals("Submitted Successfully", CpmSteps.submit(details, R.id.submit));

        // This is the first stored request of that kind, and the EE's check is the first element
        // of its CPMEESubmission array.
        JsonObject check = server.stored("CPM EE SUBMISSION").get(0).getAsJsonArray("CPMEESubmission").get(0).getAsJsonObject();
        assertEquals("CPMINV-3001", check.get("INVOICE_ID").getAsString());
        assertEquals("Desks as specified", check.get("Remarks").getAsString());
        // Reopening the school list after submitting leaves only CPMINV-3002, so the checked
        // CPMINV-3001 is no longer offered.
        invoices = CpmSteps.open(schools(AppDriver.next(details)), R.id.listview_cat, R.id.fto_tv, "MPPS Mangalagiri");
        assertEquals(List.of("CPMINV-3002"), CpmSteps.rows(invoices, R.id.listview_cat, R.id.tv_invoiceNo));
    }

    @Test
    public void serverDownShowsServerError() {
        Activity home = home();
        // The server stops after home() has signed in but before the tile is tapped, so only the
        // school-list request fails.
        server.stop();
        Activity schools = schools(home);
        // settle waits for the failed request to finish before the alert is read.
        AppDriver.settle(schools);
        assertEquals(schools.getString(R.string.server_error), AppDriver.alertText());
        server = StandInServer.start();
    }
}
