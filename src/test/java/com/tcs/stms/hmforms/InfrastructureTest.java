/*
 * Drives the infrastructure form through the app against a StandInServer that is started before
 * each test and stopped after it, so saves stored by one test never reach the next. The first test
 * fills a yes/no row, a number row and a dropdown row, submits, checks the stored save body, then
 * reopens the form to see the saved values come back. The second test checks the message for a
 * missing choice and the refusal of an out-of-range number, with nothing stored. Each row is
 * reached through row, which scrolls the RecyclerView first.
 */
package com.tcs.stms.hmforms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.tcs.stms.AppDriver;
import com.tcs.stms.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** A Phase - I HM fills the infrastructure form the server describes; the saved values come back. */
@RunWith(RobolectricTestRunner.class)
public class InfrastructureTest {

    /**
     * Created fresh in startServer for each test; the tests call stored on it to read the bodies
     * the app sent.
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

    /** The view of the form's row (scrolled into sight). */
    private static View row(Activity form, int position) {
        RecyclerView list = form.findViewById(R.id.listview);
        // Scrolling only posts layout work.
        list.scrollToPosition(position);
        // Idling runs that layout, so the holder lookup below finds a bound row even when it was
        // off screen.
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void hmSavesTheFormAndSeesItAgain() {
        Activity home = AppDriver.signIn(HmForms.HM1, HmForms.PASSWORD, "Phase - I");
        Activity form = AppDriver.open(home, R.id.infrastructure);
        // The number row opens with the served 6 and shows its edit field, not the yes radio.
        assertEquals("6", ((EditText) row(form, 1).findViewById(R.id.edit)).getText().toString());
        assertFalse(row(form, 1).findViewById(R.id.yesRadio).isShown());
        row(form, 0).findViewById(R.id.yesRadio).performClick();
        ((EditText) row(form, 1).findViewById(R.id.edit)).setText("8");
        ((Spinner) row(form, 2).findViewById(R.id.spinner)).setSelection(1);
        // Runs the pending text and spinner-selection callbacks so submit reads the new values.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Infrastructure details saved successfully", AppDriver.answer(form, R.id.submit));
        AppDriver.clickYes();
        assertTrue(form.isFinishing());
        // Index 0 is the one save this test sends.
        JsonObject sent = server.stored("SAVE INFRASTRUCTURE DETAILS").get(0);
        assertEquals("28110100101", sent.get("SCHOOL_ID").getAsString());
        // Entry 2 of Submission_Details is the dropdown row, whose selection 1 is sent as this
        // option text.
        assertEquals("Needs minor repairs", sent.getAsJsonArray("Submission_Details").get(2).getAsJsonObject().get("VALUE").getAsString());
        // Reopening fetches the form again, so the checked radio, the 8 and selection 1 show that
        // the save came back.
        Activity again = AppDriver.open(home, R.id.infrastructure);
        assertTrue(((RadioButton) row(again, 0).findViewById(R.id.yesRadio)).isChecked());
        assertEquals("8", ((EditText) row(again, 1).findViewById(R.id.edit)).getText().toString());
        assertEquals(1, ((Spinner) row(again, 2).findViewById(R.id.spinner)).getSelectedItemPosition());
    }

    @Test
    public void aChoiceIsNeededAndTheServerKeepsNumbersInRange() {
        Activity form = HmForms.open(HmForms.HM1, "Phase - I", R.id.infrastructure);
        // With no row answered, submit stops at the first row's required choice.
        form.findViewById(R.id.submit).performClick();
        assertEquals("Please select Compound wall available", AppDriver.alertText());
        row(form, 0).findViewById(R.id.noRadio).performClick();
        ((EditText) row(form, 1).findViewById(R.id.edit)).setText("80");
        row(form, 2); // the dropdown, seen, holds its first option
        // 80 lies outside the 1 to 50 range, so the save is refused with this answer.
        assertEquals("Number of class rooms should be between 1 and 50", AppDriver.answer(form, R.id.submit));
        // The refused save leaves the store for this request name empty.
        assertTrue(server.stored("SAVE INFRASTRUCTURE DETAILS").isEmpty());
    }
}
