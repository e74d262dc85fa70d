/*
 * Tests the incinerator and vending machine form, against a server of each test's own. The Phase -
 * I HM must first answer whether the incinerator was received, then answers six yes/no radios and
 * sends them. The working answers go out as "Working" or "Not Working", and the form then returns
 * to IxtevoListActivity. The HM of phase NA finds the saved answers already checked, resubmits
 * them as they stand, and returns to SCHPhaseHMDasboard instead.
 */
package com.tcs.stms.hmdetails;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.RadioButton;

import com.google.gson.JsonObject;
import com.tcs.stms.AppDriver;
import com.tcs.stms.R;
import com.tcs.stms.ixtevo.IxtevoListActivity;
import com.tcs.stms.stms.SCHPhaseHMDasboard;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** The HM reports whether the incinerator and the vending machine came, are connected and work. */
@RunWith(RobolectricTestRunner.class)
public class IncineratorTest {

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
    public void hmReportsAnIncineratorThatDoesNotWork() {
        Activity form = HmDetails.open(HmDetails.HM, "Phase - I", R.id.incineratorVendingMachine);
        form.findViewById(R.id.button).performClick();
        assertEquals("Please select whether incinerator is received or not", AppDriver.alertText());
        // The six radios cover received, connected and working for each machine: the incinerator
        // is received and connected but not working, and the vending machine is received and
        // working but not connected.
        HmDetails.click(form, R.id.yes_inciRec, R.id.yes_eleConn, R.id.no_inciWork,
                R.id.yes_VMRec, R.id.no_VMEleConn, R.id.yes_VMWork);
        assertEquals("Incinerator and vending machine details submitted successfully", AppDriver.answer(form, R.id.button));
        AppDriver.clickYes();
        assertTrue(AppDriver.next(form) instanceof IxtevoListActivity);
        JsonObject sent = server.stored("INCINERATORS VENDING MACHINE DETAILS SUBMISSION").get(0)
                .getAsJsonArray("IncineratorsVendingMachineDetails").get(0).getAsJsonObject();
        // The working answers are sent as words, not as YES or NO.
        assertEquals("Not Working", sent.get("Incinerators_Working").getAsString());
        assertEquals("Working", sent.get("Vending_Machine_Working").getAsString());
    }

    @Test
    public void savedAnswersComeBackAndPhaseNaReturnsToItsDashboard() {
        // An empty phase goes with HM_NA, whose phase is NA; the form opens with earlier answers
        // already checked.
        Activity form = HmDetails.open(HmDetails.HM_NA, "", R.id.incineratorVendingMachine);
        assertTrue(((RadioButton) form.findViewById(R.id.yes_inciRec)).isChecked());
        assertTrue(((RadioButton) form.findViewById(R.id.no_VMRec)).isChecked());
        // Submitting with only the restored answers succeeds, so they count as answered.
        assertEquals("Incinerator and vending machine details submitted successfully", AppDriver.answer(form, R.id.button));
        AppDriver.clickYes();
        // Where the form returns depends on the HM's phase: here the phase dashboard, not the
        // list.
        assertTrue(AppDriver.next(form) instanceof SCHPhaseHMDasboard);
    }
}
