/*
 * Drives the kitchen shed form under Robolectric against a StandInServer that is started before
 * each test and stopped after it. The main test answers the radio questions, picks a shed status,
 * submits, reads the JSON body the server stored and reopens the tile to see the saved status
 * loaded back. The other tests cover a missing status, a school the server has no form for, and a
 * server that stops between sign-in and opening the form.
 */
package com.tcs.stms.hmdetails;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.tcs.stms.AppDriver;
import com.tcs.stms.R;
import com.tcs.stms.ixtevo.IxtevoListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/** The HM answers whether the school's kitchen shed exists, is in use, needs repairs or a new one. */
@RunWith(RobolectricTestRunner.class)
public class KitchenShedTest {

    /**
     * Started in startServer and stopped in stopServer, so every test begins with an empty store;
     * stored(name) returns the bodies received under that submission name, oldest first.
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
     * Setting the selection alone is not relied on to notify the form, so the listener is called
     * directly with the position also passed as the row id; a spinner without a listener would
     * throw here.
     */
    private static void choose(Activity form, int position) {
        Spinner status = form.findViewById(R.id.shed_use_sp);
        status.setSelection(position);
        status.getOnItemSelectedListener().onItemSelected(status, null, position, position);
    }

    @Test
    public void hmReportsADilapidatedShedNeedingRepairs() {
        Activity form = HmDetails.open(HmDetails.HM, "Phase - I", R.id.kitchenShed);
        HmDetails.click(form, R.id.yes_shedExist, R.id.no_newShed, R.id.yes_repairShed);
        // Item 3 of the status spinner is the one the form sends as "Dilapidated", as the asserts
        // below check.
        choose(form, 3);
        assertEquals("Kitchen shed details submitted successfully", AppDriver.answer(form, R.id.button));
        // Confirming the success alert is what moves the app on to the list screen.
        AppDriver.clickYes();
        Activity list = AppDriver.next(form);
        assertTrue(list instanceof IxtevoListActivity);
        // The single submission wraps its one record in a KitchenShedDetails array, so both get(0)
        // calls pick that record.
        JsonObject sent = server.stored("KITCHEN SHED DETAILS SUBMISSION").get(0)
                .getAsJsonArray("KitchenShedDetails").get(0).getAsJsonObject();
        assertEquals("Dilapidated", sent.get("IS_Shed_in_Use").getAsString());
        list.findViewById(R.id.kitchenShed).performClick();
        // settle waits until the reopened form's read is answered, so the spinner already shows
        // the value that was saved.
        Activity again = AppDriver.settle(AppDriver.next(list));
        assertEquals("Dilapidated", ((Spinner) again.findViewById(R.id.shed_use_sp)).getSelectedItem());
    }

    @Test
    public void anExistingShedNeedsItsStatus() {
        Activity form = HmDetails.open(HmDetails.HM, "Phase - I", R.id.kitchenShed);
        // The shed exists but no status is chosen, so the form must refuse before sending
        // anything.
        HmDetails.click(form, R.id.yes_shedExist, R.id.no_newShed, R.id.no_repairShed);
        form.findViewById(R.id.button).performClick();
        assertEquals("Please select the status of the shed", AppDriver.alertText());
        // An empty store proves the validation stopped the request rather than the server
        // rejecting it.
        assertTrue(server.stored("KITCHEN SHED DETAILS SUBMISSION").isEmpty());
    }

    @Test
    public void aSchoolWithoutTheFormGoesBackToTheList() {
        // The server holds no kitchen shed data for the HM2 school, so the form opens straight
        // into this alert.
        Activity form = HmDetails.open(HmDetails.HM2, "Phase - II", R.id.kitchenShed);
        assertEquals("No Kitchen shed details for your school", AppDriver.alertText());
        // Tapping the alert's "no" button leaves the form and returns to the list.
        ShadowDialog.getLatestDialog().findViewById(R.id.no).performClick();
        assertTrue(AppDriver.next(form) instanceof IxtevoListActivity);
    }

    @Test
    public void aServerFailureIsReported() {
        Activity home = AppDriver.signIn(HmDetails.HM, HmDetails.PASSWORD, "Phase - I");
        // Stopping the server after sign-in lets the dashboard load while the form's own first
        // read fails.
        server.stop();
        home.findViewById(R.id.kitchenShed).performClick();
        Activity form = AppDriver.settle(AppDriver.next(home));
        assertEquals(form.getString(R.string.server_error), AppDriver.alertText());
    }
}
