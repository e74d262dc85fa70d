/*
 * Tests the drinking-water requirement form, reached from the HM's drinkingWater tile in Phase -
 * I, against a per-test StandInServer. The helper required signs in, opens the form, marks the
 * first row Yes and picks the first water source, leaving the capacity row to each test. One test
 * types 500 and checks the stored Indent Submission body. The other submits with the capacity
 * empty and checks the refusal, with nothing stored.
 */
package com.tcs.stms.hmworks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.google.gson.JsonArray;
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

/** The HM's drinking-water tile opens the requirement form of category "07" and sends it as an indent. */
@RunWith(RobolectricTestRunner.class)
public class DrinkingWaterTest {

    private StandInServer server;

    @Before
    public void startServer() {
        server = StandInServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static View row(Activity form, int position) {
        // Asks the adapter for the row with no view to recycle, which works without the list being
        // laid out.
        ListView rows = form.findViewById(R.id.listView);
        return rows.getAdapter().getView(position, null, rows);
    }

    /** The form with "Yes, there is a requirement" and the source of water chosen (its first option). */
    private static Activity required() {
        Activity home = AppDriver.signIn(HmWorks.HM, HmWorks.PASSWORD, "Phase - I");
        home.findViewById(R.id.drinkingWater).performClick();
        Activity form = AppDriver.next(home);
        ((RadioButton) row(form, 0).findViewById(R.id.yes)).setChecked(true);
        // Runs the work queued by the Yes check; the source spinner is checked as enabled only
        // after it.
        shadowOf(Looper.getMainLooper()).idle();
        Spinner source = row(form, 1).findViewById(R.id.spinner_indent1);
        assertTrue(source.isEnabled());
        // Calls the listener straight with position 1, so the choice is reported at once instead
        // of waiting for a layout pass.
        source.getOnItemSelectedListener().onItemSelected(source, null, 1, 1);
        return form;
    }

    @Test
    public void hmAsksForAnRoPlantFedByABoreWell() {
        Activity form = required();
        ((EditText) row(form, 3).findViewById(R.id.project_value)).setText("500");
        form.findViewById(R.id.button).performClick();
        AppDriver.awaitAnswer(form);
        assertEquals("Indent details submitted successfully", AppDriver.alertText());
        AppDriver.clickYes();
        assertTrue(AppDriver.next(form) instanceof IxtevoListActivity);
        // Index 0 is the only indent sent in this test.
        JsonObject sent = server.stored("Indent Submission").get(0);
        assertEquals("07", sent.get("CategoryID").getAsString());
        assertEquals("Y", sent.get("Requirement").getAsString());
        JsonArray details = sent.getAsJsonArray("IndentsDetails");
        // Detail 0 is the water-source row and detail 1 the capacity row, which carries the typed
        // 500.
        assertEquals("0701", details.get(0).getAsJsonObject().get("SUB_CATEGORY_CODE").getAsString());
        assertEquals("0730", details.get(1).getAsJsonObject().get("SUB_CATEGORY_CODE").getAsString());
        assertEquals("500", details.get(1).getAsJsonObject().get("Value").getAsString());
    }

    @Test
    public void aRequirementNeedsTheCapacity() {
        Activity form = required();
        form.findViewById(R.id.button).performClick();
        // Once Yes is picked the capacity is required, and the message is built from the row's
        // label.
        assertEquals("RO plant capacity (litres per hour) Nadu-Nedu cannot be empty", AppDriver.alertText());
        assertTrue(server.stored("Indent Submission").isEmpty());
    }
}
