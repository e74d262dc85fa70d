/*
 * Drives the sand QR dispatch flows under Robolectric against a StandInServer that is started
 * fresh before each test and stopped after it, so every test begins with the server's seeded data
 * and no stored submissions. The agency tests sign in on the Phase - II path, answer the scan with
 * INDENT through SandSteps.scan, fill the dispatch form and submit it, then read back what the app
 * sent from the server's stored requests. The CRP test scans DISPATCHED instead, confirms the load
 * through the way-bill list and checks that a second scan is refused. One test checks which home
 * tiles show when no phase is set.
 */
package com.tcs.stms.sand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.tcs.stms.AppDriver;
import com.tcs.stms.CRP.CRPDashboard;
import com.tcs.stms.CRP.QRCodeScanActivity;
import com.tcs.stms.CRP.QRWaybillListActivity;
import com.tcs.stms.CRP.SandLoadDispatchActivity;
import com.tcs.stms.R;
import com.tcs.stms.SandSupplier.SandSupplierDashboard;
import com.tcs.stms.helper.Common;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/** The sand agency scans an indent's QR code and dispatches a load on it; the school's CRP scans it and confirms the load. */
@RunWith(RobolectricTestRunner.class)
public class QrDispatchTest {

    /**
     * QR payload the agency scans: a JSON array with one object holding only indent and school
     * ids, so the names and the balance of 20 shown on the dispatch screen come from the server.
     */
    private static final String INDENT = "[{\"INDENT_ID\":\"SI-2001\",\"SCHOOL_ID\":\"28110100202\"}]";
    /**
     * Indent the CRP scans; after the CRP confirms its load, a rescan of the same payload is
     * refused.
     */
    private static final String DISPATCHED = "[{\"INDENT_ID\":\"SI-2002\",\"SCHOOL_ID\":\"28110100202\"}]";
    /**
     * Set anew by startServer for each test, so stored() lists only the requests made in the
     * running test.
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

    /**
     * Reads the shown text of a TextView or an EditText by id; any other view type under that id
     * fails the cast with ClassCastException.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Scans the QR code from the home's tile; returns the scan screen. */
    private static QRCodeScanActivity scan(Activity home, int tile, String code) {
        // open clicks the tile and returns the screen it started; that screen starts the zxing
        // scan, which SandSteps.scan answers with the code as the QR's text.
        QRCodeScanActivity scan = AppDriver.open(home, home.findViewById(tile));
        SandSteps.scan(scan, code);
        return scan;
    }

    /** The agency's dispatch screen of indent SI-2001, filled in but for the quantity. */
    private static SandLoadDispatchActivity agencyDispatch() {
        // Signing in as AGENCY_PHASE_II goes through the phase dialog with Phase - II chosen;
        // without that phase the dispatch tile is hidden, as theQrAndSspTilesShowOnlyInPhaseTwo
        // shows.
        Activity home = SandSteps.home(SandSteps.AGENCY_PHASE_II);
        // next returns the screen the scan screen started once the scan was answered; an indent
        // held by this agency leads to the dispatch screen.
        SandLoadDispatchActivity dispatch = AppDriver.next(scan(home, R.id.sandLoadDispatch, INDENT));
        ((EditText) dispatch.findViewById(R.id.wayBillNum)).setText("SD2306100002");
        ((EditText) dispatch.findViewById(R.id.vehicleNum)).setText("AP07TF2468");
        ((EditText) dispatch.findViewById(R.id.driverName)).setText("M Ravi");
        ((EditText) dispatch.findViewById(R.id.driverMobile)).setText("9848022338");
        ((EditText) dispatch.findViewById(R.id.designation)).setText("Driver");
        // Today's date is taken from the picker; the quantity stays empty so each test types its
        // own.
        SandSteps.pickDate(dispatch.findViewById(R.id.dispatchDate));
        return dispatch;
    }

    @Test
    public void theAgencyDispatchesALoadOnAScannedIndent() {
        SandLoadDispatchActivity dispatch = agencyDispatch();
        // The school, district and balance come from the server's indent record, since the scanned
        // code carries only ids.
        assertEquals("ZPHS Kolakaluru", text(dispatch, R.id.schoolName));
        assertEquals("Guntur", text(dispatch, R.id.districtName));
        assertEquals("20", text(dispatch, R.id.dispatchedQty));
        ((EditText) dispatch.findViewById(R.id.quan)).setText("12.5");
        dispatch.findViewById(R.id.sandLoadsubmit).performClick();
        // The submit goes over the network; awaitAnswer returns only after the reply has been
        // handled and its alert is showing.
        AppDriver.awaitAnswer(dispatch);
        assertEquals("Sand dispatch details submitted successfully", AppDriver.alertText());
        AppDriver.clickYes();
        // Confirming the success alert returns to the agency dashboard, which serves as the home
        // for the rescan below.
        SandSupplierDashboard home = AppDriver.next(dispatch);

        // Requests are kept under their request name in the order received; index 0 is the single
        // dispatch this test made.
        JsonObject saved = server.stored("SAND DISPATCH SUBMISSION").get(0);
        assertEquals("Agency-Sand", saved.get("Role").getAsString());
        assertEquals("Phase - II", saved.get("SCH_Phase").getAsString());
        JsonObject load = saved.getAsJsonArray("SandSubmissionDetails").get(0).getAsJsonObject();
        assertEquals("SI-2001", load.get("IndentId").getAsString());
        assertEquals("12.5", load.get("DispatchQty").getAsString());
        assertEquals("AP07TF2468", load.get("VechileNo").getAsString());
        assertEquals("M Ravi", load.get("PersonName").getAsString());
        // Rescanning the same indent shows its new balance: 20 before, less the 12.5 just
        // dispatched, gives 7.5, so the server books the dispatch against the indent.
        assertEquals("7.5", text(AppDriver.next(scan(home, R.id.sandLoadDispatch, INDENT)), R.id.dispatchedQty));
    }

    @Test
    public void theVehicleNumberAndTheIndentBalanceAreChecked() {
        SandLoadDispatchActivity dispatch = agencyDispatch();
        ((EditText) dispatch.findViewById(R.id.vehicleNum)).setText("AP7F2468");
        ((EditText) dispatch.findViewById(R.id.quan)).setText("25");
        // The vehicle number is checked on the phone before any request: AP7F2468 is refused while
        // the quantity of 25 has not yet been examined.
        dispatch.findViewById(R.id.sandLoadsubmit).performClick();
        assertEquals("Please enter valid vehicle number", AppDriver.alertText());
        ((EditText) dispatch.findViewById(R.id.vehicleNum)).setText("AP07TF2468");
        // With a valid vehicle number the form reaches the server, which refuses 25 against the
        // balance of 20 and stores nothing, as the last assertion confirms.
        dispatch.findViewById(R.id.sandLoadsubmit).performClick();
        AppDriver.awaitAnswer(dispatch);
        assertEquals("Dispatch quantity exceeds the balance quantity 20", AppDriver.alertText());
        assertTrue(server.stored("SAND DISPATCH SUBMISSION").isEmpty());
    }

    @Test
    public void aCodeOfAnotherAgencysIndentLeadsBackHome() {
        Activity home = SandSteps.home(SandSteps.AGENCY_PHASE_II);
        // SI-9999 is not an indent the server assigns to this agency, so the server's lookup
        // refuses it.
        QRCodeScanActivity scan = scan(home, R.id.sandLoadDispatch, "[{\"INDENT_ID\":\"SI-9999\",\"SCHOOL_ID\":\"28110100202\"}]");
        assertEquals("Indent SI-9999 of school 28110100202 is not with you", AppDriver.alertText());
        // The alert's no button closes it and leads back to the dashboard rather than to a
        // dispatch screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.no).performClick();
        assertTrue(AppDriver.next(scan) instanceof SandSupplierDashboard);
    }

    @Test
    public void aCodeThatIsNoIndentIsRefusedOnThePhone() {
        Activity home = SandSteps.home(SandSteps.AGENCY_PHASE_II);
        // A bare way-bill number is not a JSON array of indent ids, so the phone refuses it
        // without a server call and starts no next screen, which is why next returns null.
        QRCodeScanActivity scan = scan(home, R.id.sandLoadDispatch, "SD2306100002");
        assertEquals("Invalid QR Code", AppDriver.alertText());
        assertTrue(AppDriver.next(scan) == null);
    }

    @Test
    public void theQrAndSspTilesShowOnlyInPhaseTwo() {
        // Common holds the phase statically across tests; clearing it keeps a Phase - II set by an
        // earlier sign-in from showing the phase tiles.
        Common.setPhase(""); // a fresh start of the app: no phase left by an earlier sign-in in this JVM
        Activity home = SandSteps.home(SandSteps.AGENCY); // signs in directly: no phase chosen
        // The way-bill tile shows with no phase; only the QR dispatch and SSP tiles depend on
        // Phase - II.
        assertEquals(View.VISIBLE, home.findViewById(R.id.waybillcapture).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.sandLoadDispatch).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.veldaNexToSSP).getVisibility());
    }

    @Test
    public void theCrpConfirmsTheLoadDispatchedOnItsSchoolsIndent() {
        Activity home = SandSteps.home(SandSteps.CRP);
        // The CRP has its own tile, which leads to the same dispatch screen, here filled from the
        // load already dispatched on SI-2002.
        SandLoadDispatchActivity dispatch = AppDriver.next(scan(home, R.id.crpSandLoadDispatch, DISPATCHED));
        assertEquals("SD2306050001", text(dispatch, R.id.wayBillNoTv));
        assertEquals("P Suresh", text(dispatch, R.id.personName));
        // For the CRP the proceed button is shown, and it leads on to the way-bill list instead of
        // submitting directly.
        assertEquals(View.VISIBLE, dispatch.findViewById(R.id.sandLoadProceed).getVisibility());
        ((EditText) dispatch.findViewById(R.id.quan)).setText("6");
        SandSteps.pickDate(dispatch.findViewById(R.id.dispatchDate));
        // The quantity and date typed here travel to the way-bill list, whose submit sends them;
        // the stored DispatchQty of 6 confirms this.
        QRWaybillListActivity wayBill = AppDriver.open(dispatch, dispatch.findViewById(R.id.sandLoadProceed));
        assertEquals("AP07TD4321", text(wayBill, R.id.qrVehicleNo));
        wayBill.findViewById(R.id.qrWaybillSubmit).performClick();
        AppDriver.awaitAnswer(wayBill);
        assertEquals("Sand dispatch details submitted successfully", AppDriver.alertText());
        AppDriver.clickYes();
        home = AppDriver.next(wayBill);
        assertTrue(home instanceof CRPDashboard);

        // The CRP's confirmation is stored under the same request name as the agency's dispatch.
        JsonObject load = server.stored("SAND DISPATCH SUBMISSION").get(0).getAsJsonArray("SandSubmissionDetails").get(0).getAsJsonObject();
        assertEquals("SD2306050001", load.get("WayBillNo").getAsString());
        assertEquals("6", load.get("DispatchQty").getAsString());
        // After the confirmation nothing remains open for this CRP on SI-2002, so the same scan
        // now ends in a refusal alert.
        scan(home, R.id.crpSandLoadDispatch, DISPATCHED);
        assertEquals("No sand dispatched to you on indent SI-2002", AppDriver.alertText());
    }
}
