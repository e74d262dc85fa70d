/*
 * Drives the AWC smart TV form, which the dashboard shows only to an HM whose flag enables it,
 * against a StandInServer started fresh per test. One test answers yes to both questions, submits,
 * checks the stored AWCSmartTVDetails record and reopens the form to find the saved answer
 * checked. The other checks that an AWC without a smart TV answer is refused, and that the HM2
 * school has no tile at all.
 */
package com.tcs.stms.hmdetails;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.RadioButton;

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

/** An HM with the NABARD smart TV flag says whether the school has an AWC and needs a smart TV. */
@RunWith(RobolectricTestRunner.class)
public class SmartTvTest {

    /**
     * Recreated per test, so the emptiness check in the second test sees only its own submissions.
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
    public void hmSaysTheAwcNeedsASmartTv() {
        Activity form = HmDetails.open(HmDetails.HM, "Phase - I", R.id.nabardSmartTV);
        // Both radios are set to yes: the school has an AWC and the AWC needs a smart TV.
        HmDetails.click(form, R.id.yes_aganwadiCenter, R.id.yes_smartTv);
        assertEquals("AWC smart TV details submitted successfully", AppDriver.answer(form, R.id.button));
        AppDriver.clickYes();
        Activity list = AppDriver.next(form);
        assertTrue(list instanceof IxtevoListActivity);
        JsonObject sent = server.stored("AWC SMART TV SUBMISSION").get(0)
                .getAsJsonArray("AWCSmartTVDetails").get(0).getAsJsonObject();
        // The smart TV answer is sent as the upper-case string "YES".
        assertEquals("YES", sent.get("Smart_TV_Required").getAsString());
        list.findViewById(R.id.nabardSmartTV).performClick();
        Activity again = AppDriver.settle(AppDriver.next(list));
        // Reloading from the server checks the saved answer's radio again.
        assertTrue(((RadioButton) again.findViewById(R.id.yes_smartTv)).isChecked());
    }

    @Test
    public void anAwcNeedsTheSmartTvAnswerAndTheTileNeedsTheFlag() {
        Activity form = HmDetails.open(HmDetails.HM, "Phase - I", R.id.nabardSmartTV);
        // Only the AWC question is answered, and a yes there makes the smart TV question
        // mandatory.
        HmDetails.click(form, R.id.yes_aganwadiCenter);
        form.findViewById(R.id.button).performClick();
        assertEquals("Please select whether the smart tv is required or not", AppDriver.alertText());
        assertTrue(server.stored("AWC SMART TV SUBMISSION").isEmpty());
        // The HM2 school lacks the flag, so its dashboard hides the tile with GONE.
        Activity other = AppDriver.signIn(HmDetails.HM2, HmDetails.PASSWORD, "Phase - II");
        assertEquals(View.GONE, other.findViewById(R.id.nabardSmartTV).getVisibility());
    }
}
