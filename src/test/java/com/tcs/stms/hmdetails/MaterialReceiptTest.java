/*
 * Drives the material receipt form, a list with one quantity row per painting material, against a
 * StandInServer started fresh for each test. One test types two quantities, submits, checks the
 * Painting_Details array the server stored and reopens the form to find the saved value shown
 * again. The others check the empty-field and upper-limit validations in row order, and what
 * submit says when the form's first load failed.
 */
package com.tcs.stms.hmdetails;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.tcs.stms.AppDriver;
import com.tcs.stms.R;
import com.tcs.stms.ixtevo.IxtevoListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** The HM enters the quantity received of each painting material. */
@RunWith(RobolectricTestRunner.class)
public class MaterialReceiptTest {

    /**
     * Recreated for each test, so stored submissions never carry over between tests.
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

    @Test
    public void hmEntersTheReceivedPaint() {
        Activity form = HmDetails.open(HmDetails.HM, "Phase - I", R.id.matReceipt);
        ListView rows = form.findViewById(R.id.listView);
        // Row 0 is Exterior Emulsion and row 1 is Primer, going by the validation messages in the
        // next test.
        HmDetails.enter(rows, 0, R.id.value, "120.5");
        HmDetails.enter(rows, 1, R.id.value, "40");
        assertEquals("Material receipt details submitted successfully", AppDriver.answer(form, R.id.button));
        AppDriver.clickYes();
        Activity list = AppDriver.next(form);
        assertTrue(list instanceof IxtevoListActivity);
        JsonArray sent = server.stored("MATERIAL RECEIPT SUBMISSION").get(0).getAsJsonArray("Painting_Details");
        // One entry per list row, two here, because both rows were filled.
        assertEquals(2, sent.size());
        // A delta of 0 checks that "120.5" was sent as exactly that number.
        assertEquals(120.5, sent.get(0).getAsJsonObject().get("Received_Qty").getAsDouble(), 0);
        list.findViewById(R.id.matReceipt).performClick();
        Activity again = AppDriver.settle(AppDriver.next(list));
        // The reloaded row shows the saved quantity back as the text "120.5".
        assertEquals("120.5", HmDetails.shown(again.findViewById(R.id.listView), 0, R.id.value));
    }

    @Test
    public void mandatoryQuantitiesAndLimitsAreChecked() {
        Activity form = HmDetails.open(HmDetails.HM, "Phase - I", R.id.matReceipt);
        ListView rows = form.findViewById(R.id.listView);
        // Nothing has been typed, so the first row's empty check fails first.
        form.findViewById(R.id.button).performClick();
        assertEquals("Exterior Emulsion (litres) cannot be empty", AppDriver.alertText());
        HmDetails.enter(rows, 0, R.id.value, "100");
        // 250 is over Primer's limit of 200; row 0 now passes, so the message moves on to row 1
        // and nothing is sent.
        HmDetails.enter(rows, 1, R.id.value, "250");
        form.findViewById(R.id.button).performClick();
        assertEquals("Primer (litres) value has to be less than 200", AppDriver.alertText());
        assertTrue(server.stored("MATERIAL RECEIPT SUBMISSION").isEmpty());
    }

    @Test
    public void nothingIsSubmittedAfterAFailedLoad() {
        Activity home = AppDriver.signIn(HmDetails.HM, HmDetails.PASSWORD, "Phase - I");
        // Stopping the server after sign-in makes the form's first read fail while the form itself
        // still opens.
        server.stop();
        Activity form = AppDriver.open(home, R.id.matReceipt);
        assertEquals(form.getString(R.string.server_error), AppDriver.alertText());
        AppDriver.clickYes();
        // After the error is confirmed the form stays open with no rows, so submit reports that
        // there is no data.
        form.findViewById(R.id.button).performClick();
        assertEquals("No data available", AppDriver.alertText());
    }
}
