/*
 * Tests the Jala Jeevan Mission form, against a server of each test's own. One test answers every
 * question as HM_NA, checks the JALA JEEVAN DETAILS SUBMISSION, and checks the answers shown when
 * the form is reopened. One checks that the tap question is asked first and that a tap answered
 * yes needs the water sufficiency answer. One switches the tap answer to no and back to yes, and
 * checks that the sufficiency answer is sent with it.
 */
package com.tcs.stms.hmdetails;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.RadioButton;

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

/** The HM answers the Jala Jeevan Mission questions; an HM of phase "NA" returns to SCHPhaseHMDasboard. */
@RunWith(RobolectricTestRunner.class)
public class JalaJeevanTest {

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
    public void hmOfPhaseNaReportsAWorkingRoWithoutTap() {
        Activity form = HmDetails.open(HmDetails.HM_NA, "", R.id.jalaJheevan);
        // With no tap connection, the water sufficiency question is left out of the clicks, and
        // the submission still succeeds.
        HmDetails.click(form, R.id.no_tapConn, R.id.yes_ROAvail, R.id.yes_ROWorking, R.id.yes_committeForm,
                R.id.no_trainingDone);
        assertEquals("Jala Jeevan Mission details submitted successfully", AppDriver.answer(form, R.id.button));
        AppDriver.clickYes();
        Activity home = AppDriver.next(form);
        assertTrue(home instanceof SCHPhaseHMDasboard);
        JsonObject sent = server.stored("JALA JEEVAN DETAILS SUBMISSION").get(0)
                .getAsJsonArray("JalaJeevanMissionDetails").get(0).getAsJsonObject();
        assertEquals("NO", sent.get("TAP_Connection_Exists").getAsString());
        // The unanswered sufficiency is sent as an empty string.
        assertEquals("", sent.get("Sufficient_Water_Coming").getAsString());
        home.findViewById(R.id.jalaJheevan).performClick();
        // Reopened from the dashboard, the form shows the saved answers, e.g. the RO marked
        // working.
        Activity again = AppDriver.settle(AppDriver.next(home));
        assertTrue(((RadioButton) again.findViewById(R.id.yes_ROWorking)).isChecked());
    }

    @Test
    public void theTapAndRoAnswersAreNeeded() {
        Activity form = HmDetails.open(HmDetails.HM_NA, "", R.id.jalaJheevan);
        form.findViewById(R.id.button).performClick();
        assertEquals("Please select tap connection exists or not", AppDriver.alertText());
        // The button is clicked last within click, so tap yes and RO no are set before the check
        // runs; with the tap at yes, sufficiency is the answer still missing.
        HmDetails.click(form, R.id.yes_tapConn, R.id.no_ROAvail, R.id.button);
        assertEquals("Please select whether the water is sufficient or not", AppDriver.alertText());
        // The refused submits stored nothing.
        assertTrue(server.stored("JALA JEEVAN DETAILS SUBMISSION").isEmpty());
    }

    @Test
    public void theSufficiencyIsAskedAgainWhenTheTapTurnsBackToYes() {
        Activity form = HmDetails.open(HmDetails.HM, "Phase - I", R.id.jalaJheevan);
        // Tap no, then yes: after the switch back, no_waterSuff can be answered and is sent.
        HmDetails.click(form, R.id.no_tapConn, R.id.yes_tapConn, R.id.no_waterSuff);
        assertEquals("Jala Jeevan Mission details submitted successfully", AppDriver.answer(form, R.id.button));
        JsonObject sent = server.stored("JALA JEEVAN DETAILS SUBMISSION").get(0)
                .getAsJsonArray("JalaJeevanMissionDetails").get(0).getAsJsonObject();
        // "YES NO" is the tap answer followed by the sufficiency answer.
        assertEquals("YES NO", sent.get("TAP_Connection_Exists").getAsString() + " " + sent.get("Sufficient_Water_Coming").getAsString());
    }
}
