/*
 * Signs in as the EA with AppDriver.signIn and opens the PFC estimations from the pfcFund tile. It
 * approves the single pending estimation and checks the "SAVE PFC APPROVAL EA" request. It then
 * checks that the reloaded list reports none pending. The second test stops the server after
 * sign-in, so only the list fetch fails and the server-error string is shown.
 */
package com.tcs.stms.pfc;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.tcs.stms.AppDriver;
import com.tcs.stms.PFCToiletMF.EAPfcSchoolsActivity;
import com.tcs.stms.PFCToiletMF.EAPfcSubmissionActivity;
import com.tcs.stms.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** J47b: the EA's approval of the PFC estimations the FE has approved, from EADashboard's PFC tile. */
@RunWith(RobolectricTestRunner.class)
public class EaPfcApprovalTest {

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
    public void eaApprovesTheEstimationAndItLeavesTheList() {
        EAPfcSchoolsActivity list = AppDriver.open(AppDriver.signIn(PfcSteps.EA, PfcSteps.PASSWORD, ""), R.id.pfcFund);
        assertEquals("MPPS Mangalagiri", PfcSteps.school(list, 0));
        // A null second row means exactly one estimation is pending for this EA.
        assertEquals(null, AppDriver.row(list, R.id.schoolslistEAPfc, 1));
        EAPfcSubmissionActivity estimation = PfcSteps.openRow(list, 0);
        assertEquals("Two toilet doors broken and taps leaking", ((TextView) estimation.findViewById(R.id.remarksHM)).getText().toString());
        assertEquals("Total Amount : 18000", ((TextView) estimation.findViewById(R.id.amount)).getText().toString());
        // AppDriver.answer clicks the approve button and returns the text of the alert that
        // follows.
        assertEquals("PFC estimation approved successfully", AppDriver.answer(estimation, R.id.approved));
        AppDriver.clickYes();

        // The estimation and school ids sent are those of the row opened above, not values typed
        // by the EA.
        JsonObject decision = server.stored("SAVE PFC APPROVAL EA").get(0);
        assertEquals("approved", decision.get("Status").getAsString());
        assertEquals("PFC2811020010401", decision.get("Estimation_ID").getAsString());
        assertEquals("28110200104", decision.get("SCHOOL_ID").getAsString());
        // The next screen is the reloaded list. settle lets its fetch finish before the empty-list
        // alert is read.
        AppDriver.settle(AppDriver.next(estimation));
        assertEquals("No PFC estimations pending", AppDriver.alertText());
    }

    @Test
    public void theListShowsAServerError() {
        Activity dashboard = AppDriver.signIn(PfcSteps.EA, PfcSteps.PASSWORD, "");
        // Stopping the server after sign-in means the dashboard is already open and only the list
        // request fails.
        server.stop();
        AppDriver.open(dashboard, R.id.pfcFund);
        assertEquals(dashboard.getString(R.string.server_error), AppDriver.alertText());
        server = StandInServer.start();
    }
}
