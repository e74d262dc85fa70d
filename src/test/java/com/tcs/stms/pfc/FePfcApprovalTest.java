/*
 * Signs in as the FE and opens the PFC list from the PFCToiletMF tile. The estimation is approved
 * or rejected there, and the tests check what was sent under "SAVE PFC APPROVAL FE". The rejection
 * test goes on to sign in as the HM of that school. It checks that the estimation is editable
 * again with its earlier remarks and total. As in the EA test, a server stopped after sign-in
 * gives the server-error alert on the list.
 */
package com.tcs.stms.pfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.tcs.stms.AppDriver;
import com.tcs.stms.PFCToiletMF.FEPfcSchoolsActivity;
import com.tcs.stms.PFCToiletMF.FEPfcSubmissionActivity;
import com.tcs.stms.PFCToiletMF.HMPFCDetialsActivity;
import com.tcs.stms.PFCToiletMF.PFCDashboard;
import com.tcs.stms.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/** The FE's approval of the PFC estimations of its schools; a rejection gives the estimation back to the HM. */
@RunWith(RobolectricTestRunner.class)
public class FePfcApprovalTest {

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
     * Reads the text of a TextView on the given screen, for the detail fields checked below.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The estimation waiting with the FE (ZPHS Kolakaluru), opened from the FE's home screen. */
    private static FEPfcSubmissionActivity estimation(FEPfcSchoolsActivity list) {
        assertEquals("ZPHS Kolakaluru", PfcSteps.school(list, 0));
        return PfcSteps.openRow(list, 0);
    }

    /**
     * The FE signs in with phase "Phase - I". Both tests of the list start here and get a freshly
     * opened list.
     */
    private static FEPfcSchoolsActivity schools() {
        return AppDriver.open(AppDriver.signIn(PfcSteps.FE, PfcSteps.PASSWORD, "Phase - I"), R.id.PFCToiletMF);
    }

    @Test
    public void feApprovesTheEstimationAndItLeavesTheList() {
        FEPfcSchoolsActivity list = schools();
        // Only one estimation waits with this FE, so there is no second row.
        assertEquals(null, AppDriver.row(list, R.id.schoolslistEAPfc, 1));
        FEPfcSubmissionActivity estimation = estimation(list);
        assertEquals("Number of Toilets : 6", text(estimation, R.id.numOfToilets));
        assertEquals("Floor tiles cracked in the girls' toilet", text(estimation, R.id.remarksHM));
        assertEquals("Total Amount : 35000", text(estimation, R.id.amount));
        // The FE can see the smfSignedCopy control before deciding on the estimation.
        assertEquals(View.VISIBLE, estimation.findViewById(R.id.smfSignedCopy).getVisibility());
        assertEquals("PFC estimation approved successfully", AppDriver.answer(estimation, R.id.approved));
        AppDriver.clickYes();

        JsonObject decision = server.stored("SAVE PFC APPROVAL FE").get(0);
        assertEquals("approved", decision.get("Status").getAsString());
        assertEquals("PFC2811010020201", decision.get("Estimation_ID").getAsString());
        // SCHOOL_ID is the school in PfcSteps.HM_SENT, whose estimation is the one waiting with
        // the FE.
        assertEquals(PfcSteps.HM_SENT, decision.get("SCHOOL_ID").getAsString());
        AppDriver.settle(AppDriver.next(estimation));
        assertEquals("No PFC estimations pending", AppDriver.alertText());
    }

    @Test
    public void aRejectionNeedsRemarksAndTheHmCanEditAgain() {
        FEPfcSubmissionActivity estimation = estimation(schools());
        estimation.findViewById(R.id.rejected).performClick();
        // The reject button opens a dialog, taken here as the latest shown, which holds the
        // remarks field and its proceed button.
        Dialog remarks = ShadowDialog.getLatestDialog();
        // Proceeding with empty remarks shows a prompt, and the next line checks that no decision
        // was sent.
        assertEquals("Please enter remarks", AppDriver.answer(estimation, remarks.findViewById(R.id.proceed_btn)));
        assertTrue(server.stored("SAVE PFC APPROVAL FE").isEmpty());
        ((EditText) remarks.findViewById(R.id.et_remark)).setText("Tile amount too high");
        assertEquals("PFC estimation rejected successfully", AppDriver.answer(estimation, remarks.findViewById(R.id.proceed_btn)));
        assertEquals("Tile amount too high", server.stored("SAVE PFC APPROVAL FE").get(0).get("Remarks").getAsString());

        // The HM of the rejected school signs in with "Phase - II". On that screen remarksHM is
        // enabled again and the earlier remarks and total of 35000 are kept.
        PFCDashboard dashboard = AppDriver.open(AppDriver.signIn(PfcSteps.HM_SENT, PfcSteps.PASSWORD, "Phase - II"), R.id.PFCToiletMF);
        HMPFCDetialsActivity details = AppDriver.open(dashboard, R.id.smfestimation);
        assertTrue(details.findViewById(R.id.remarksHM).isEnabled());
        assertEquals("Floor tiles cracked in the girls' toilet", text(details, R.id.remarksHM));
        assertEquals("Total Amount : 35000", text(details, R.id.amount));
    }

    @Test
    public void theListShowsAServerError() {
        Activity home = AppDriver.signIn(PfcSteps.FE, PfcSteps.PASSWORD, "Phase - I");
        // The server is stopped after sign-in, so only the list fetch fails.
        server.stop();
        AppDriver.open(home, R.id.PFCToiletMF);
        assertEquals(home.getString(R.string.server_error), AppDriver.alertText());
        server = StandInServer.start();
    }
}
