/*
 * Tests the class-mapping form of HM_NA, signed in with an empty phase, against a per-test
 * StandInServer. In the main test the HM answers "shifted", types a high-school id and proceeds.
 * The server then fills in that school's name, district, distance and free rooms. The HM submits,
 * the test checks the stored SUBMIT_MAPPING_CLASSES body, then reopens the form from the dashboard
 * to see the answer restored. The other tests check refusals: an unknown school id, a missing
 * reason, and a reason set back to its first entry after proceed. Each of them ends with nothing
 * stored.
 */
package com.tcs.stms.hmforms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.tcs.stms.AppDriver;
import com.tcs.stms.R;
import com.tcs.stms.stms.SCHPhaseHMDasboard;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** An HM says the classes were shifted to a high school, whose details the server fills in; the answer comes back. */
@RunWith(RobolectricTestRunner.class)
public class MappingClassesTest {

    /**
     * The target school id typed in every test; proceed with it returns the school details
     * asserted below.
     */
    private static final String HIGH_SCHOOL = "28110100202";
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
     * Reads the current text of a TextView on the screen as a String.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void hmMapsTheClassesToAHighSchool() {
        Activity form = HmForms.open(HmForms.HM_NA, "", R.id.mapping_classes);
        form.findViewById(R.id.yes_btn1).performClick();
        HmForms.type(form, R.id.et_schoolId, HIGH_SCHOOL);
        form.findViewById(R.id.btn_proceed).performClick();
        // Lets the proceed lookup's answer reach the fields before they are read.
        AppDriver.settle(form);
        assertEquals("ZPHS Kolakaluru", text(form, R.id.tv_schoolName));
        assertEquals("Guntur", text(form, R.id.tv_districtName));
        assertEquals("45.48", text(form, R.id.et_distance));
        assertEquals("4", text(form, R.id.et_roomsAvailable));
        assertEquals("Class mapping details submitted successfully", AppDriver.answer(form, R.id.btn_submit));
        AppDriver.clickYes();
        Activity dashboard = AppDriver.next(form);
        assertTrue(dashboard instanceof SCHPhaseHMDasboard);
        JsonObject sent = server.stored("SUBMIT_MAPPING_CLASSES").get(0);
        // SCHOOL_ID is the HM's own school, not HIGH_SCHOOL, which is sent in other fields.
        assertEquals("28070100301", sent.get("SCHOOL_ID").getAsString());
        assertEquals("Y", sent.get("isShifted").getAsString());
        Activity again = AppDriver.open(dashboard, R.id.mapping_classes);
        assertTrue(((RadioButton) again.findViewById(R.id.yes_btn1)).isChecked());
        assertEquals(HIGH_SCHOOL, text(again, R.id.et_schoolId));
        // On reopening, the submit button is already visible without a new proceed.
        assertEquals(View.VISIBLE, again.findViewById(R.id.btn_submit).getVisibility());
    }

    @Test
    public void anUnknownSchoolAndAMissingReasonAreRefused() {
        Activity form = HmForms.open(HmForms.HM_NA, "", R.id.mapping_classes);
        form.findViewById(R.id.yes_btn1).performClick();
        HmForms.type(form, R.id.et_schoolId, "28999999999");
        // An id the server does not know comes back as this message.
        assertEquals("No school found with the school id 28999999999", AppDriver.answer(form, R.id.btn_proceed));
        // The details section stays hidden, so no school details are shown or sent.
        assertEquals(View.GONE, form.findViewById(R.id.yes_details_ll).getVisibility());
        // Switching to No and "not shifted" and typing a nearby school id leaves only the reason
        // unanswered.
        form.findViewById(R.id.no_btn1).performClick();
        form.findViewById(R.id.radio_not_shifted).performClick();
        ((EditText) form.findViewById(R.id.near_et_schoolId)).setText(HIGH_SCHOOL);
        form.findViewById(R.id.btn_proceed).performClick();
        // Proceed stops at the reason check, before anything is sent.
        assertEquals("Please select reason", AppDriver.alertText());
        assertTrue(server.stored("SUBMIT_MAPPING_CLASSES").isEmpty());
    }

    @Test
    public void aReasonSetBackToSelectAfterProceedIsNotSent() {
        Activity form = HmForms.open(HmForms.HM_NA, "", R.id.mapping_classes);
        form.findViewById(R.id.no_btn1).performClick();
        form.findViewById(R.id.radio_not_shifted).performClick();
        Spinner reason = form.findViewById(R.id.reason_spinner);
        // Position 1 is a real reason; position 0 is the placeholder.
        reason.setSelection(1);
        AppDriver.settle(form);
        HmForms.type(form, R.id.near_et_schoolId, HIGH_SCHOOL);
        form.findViewById(R.id.btn_proceed).performClick();
        AppDriver.settle(form);
        // A successful proceed shows the submit button.
        assertEquals(View.VISIBLE, form.findViewById(R.id.btn_submit).getVisibility());
        // Moving the spinner back to the placeholder after proceed must make submit ask again, not
        // send the reason picked before.
        reason.setSelection(0);
        AppDriver.settle(form);
        assertEquals("Please select reason", AppDriver.answer(form, R.id.btn_submit));
        // Nothing stored shows that the earlier reason was not sent.
        assertTrue(server.stored("SUBMIT_MAPPING_CLASSES").isEmpty());
    }
}
