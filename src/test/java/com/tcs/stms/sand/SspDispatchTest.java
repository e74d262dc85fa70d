/*
 * Drives the agency's dispatch to an SSP depot, using a fresh StandInServer for each test.
 * indent() walks from the dashboard tile through the depot, mandal and indent lists to the
 * dispatch form and fills every field except the quantity. Each test then types a quantity, in one
 * case changes the depot id, and submits. The assertions check the fields sent in the stored SSP
 * submission, the limit that remains after a dispatch, and the phone-side checks on the depot id
 * and the quantity.
 */
package com.tcs.stms.sand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.tcs.stms.AppDriver;
import com.tcs.stms.R;
import com.tcs.stms.SandSupplier.SSPDepotsActivity;
import com.tcs.stms.SandSupplier.SSPIndentActivity;
import com.tcs.stms.SandSupplier.SSPMandalsActivity;
import com.tcs.stms.SandSupplier.SandSupplierDashboard;
import com.tcs.stms.SandSupplier.VeldaNexSSPActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** The sand agency dispatches a load on an indent raised at an SSP depot: depot, mandal, indent, way bill. */
@RunWith(RobolectricTestRunner.class)
public class SspDispatchTest {

    /**
     * Created fresh in startServer, so the stored lists begin empty in every test.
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

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Replaces the field's whole text; any text watcher on the field fires, which the depot-id
     * lookup in the tests depends on.
     */
    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** The dispatch screen of indent SSP-3001 (depot ZPHS Kolakaluru, mandal Tenali), filled in but for the quantity. */
    private static VeldaNexSSPActivity indent(Activity home) {
        // The SSP tile shows only in Phase - II, so callers must sign in as AGENCY_PHASE_II.
        SSPDepotsActivity depots = AppDriver.open(home, home.findViewById(R.id.veldaNexToSSP));
        // Each list step picks its row by the text of the given text view; SandSteps.row throws
        // AssertionError when no row matches.
        SSPMandalsActivity mandals = AppDriver.open(depots, SandSteps.row(depots, R.id.depots_list, R.id.textValue, "ZPHS Kolakaluru"));
        SSPIndentActivity indents = AppDriver.open(mandals, SandSteps.row(mandals, R.id.mandals_list, R.id.textValue, "Tenali"));
        VeldaNexSSPActivity dispatch = AppDriver.open(indents, SandSteps.row(indents, R.id.indents_list, R.id.indentIdTv, "SSP-3001"));
        type(dispatch, R.id.wayBillNum, "SSP2306120002");
        // The date is picked from the picker, which offers today; the quantity is left for the
        // test to type.
        SandSteps.pickDate(dispatch.findViewById(R.id.date));
        type(dispatch, R.id.vehicleNum, "AP07TG1357");
        type(dispatch, R.id.driverName, "B Naresh");
        type(dispatch, R.id.driverNum, "9700011223");
        return dispatch;
    }

    @Test
    public void aLoadIsDispatchedToAnSspDepot() {
        Activity home = SandSteps.home(SandSteps.AGENCY_PHASE_II);
        VeldaNexSSPActivity dispatch = indent(home);
        // The form opens on the depot chosen in the depot list, with its id and name filled in.
        assertEquals("28110100202", text(dispatch, R.id.schoolId));
        assertEquals("ZPHS Kolakaluru", text(dispatch, R.id.schoolName));
        // Typing a new id makes the screen look up that depot; settle lets the lookup answer
        // before the name is read.
        type(dispatch, R.id.schoolId, "28110200205"); // the load goes to another depot
        AppDriver.settle(dispatch);
        assertEquals("ZPHS Nidamarru", text(dispatch, R.id.schoolName));
        type(dispatch, R.id.qty, "10.5");
        dispatch.findViewById(R.id.submit).performClick();
        AppDriver.awaitAnswer(dispatch);
        assertEquals("Sand dispatch details submitted successfully", AppDriver.alertText());
        AppDriver.clickYes();
        home = AppDriver.next(dispatch);
        assertTrue(home instanceof SandSupplierDashboard);

        // The stored load keeps MandalId as the first depot's id while SspSchoolId holds the
        // changed one, so the two fields are filled from different sources.
        JsonObject load = server.stored("SAND DISPATCH SSP SUBMISSION").get(0).getAsJsonArray("SSPDepotSubmissionDetails").get(0).getAsJsonObject();
        assertEquals("SSP-3001", load.get("IndentID").getAsString());
        assertEquals("28110100202", load.get("MandalId").getAsString());
        assertEquals("28110200205", load.get("SspSchoolId").getAsString());
        assertEquals("10.5", load.get("WayBillQty").getAsString());
        // Reopening the same indent: the limit of 11.5 in the alert is what remains after the 10.5
        // just sent, so 12 is refused on the phone with no request.
        dispatch = indent(home);
        type(dispatch, R.id.qty, "12");
        dispatch.findViewById(R.id.submit).performClick();
        assertEquals("Please enter waybill quantity less than 11.5", AppDriver.alertText());
    }

    @Test
    public void theDepotIdMustNameASchool() {
        VeldaNexSSPActivity dispatch = indent(SandSteps.home(SandSteps.AGENCY_PHASE_II));
        type(dispatch, R.id.qty, "5");
        // This id names no depot on the server, so the lookup shows an alert and leaves the school
        // name empty.
        type(dispatch, R.id.schoolId, "28119999999");
        AppDriver.settle(dispatch);
        assertEquals("Invalid SSP depot id 28119999999", AppDriver.alertText());
        assertEquals("", text(dispatch, R.id.schoolName));
        // With no depot name resolved, submit is refused on the phone and nothing reaches the
        // server.
        dispatch.findViewById(R.id.submit).performClick();
        assertEquals("Please enter valid ssp depot id", AppDriver.alertText());
        assertTrue(server.stored("SAND DISPATCH SSP SUBMISSION").isEmpty());
    }

    @Test
    public void aQuantityOfOnlyAPointIsRefused() {
        VeldaNexSSPActivity dispatch = indent(SandSteps.home(SandSteps.AGENCY_PHASE_II));
        // A lone point is text but not a number; the phone refuses it before any request is made.
        type(dispatch, R.id.qty, ".");
        dispatch.findViewById(R.id.submit).performClick();
        assertEquals("Please enter valid waybill quantity", AppDriver.alertText());
        assertTrue(server.stored("SAND DISPATCH SSP SUBMISSION").isEmpty());
    }
}
