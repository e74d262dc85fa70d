/*
 * Follows an EA through the SMF tile: school list, a school's estimations, then the estimation
 * details. The EA approves one estimation, and a rejection is checked to need remarks. The schools
 * and estimation helpers walk the list screens and check the row counts on the way. Decisions are
 * read back from what the server stored under SAVE_SMF_APPROVAL_FE. The server-error test stops
 * the server after sign-in and starts a new one before it ends.
 */
package com.tcs.stms.ea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.tcs.stms.AppDriver;
import com.tcs.stms.R;
import com.tcs.stms.SMF.EASmfEstimationsActivity;
import com.tcs.stms.SMF.EASmfSchoolsActivity;
import com.tcs.stms.SMF.EASmfSubmissionActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/** J47a: the EA approves or rejects the SMF estimations HMs sent, from EADashboard's SMF tile. */
@RunWith(RobolectricTestRunner.class)
public class EaSmfApprovalTest {

    private StandInServer server;

    @Before
    public void startServer() {
        server = StandInServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The EA's school list, from the SMF tile. */
    private static EASmfSchoolsActivity schools(Activity dashboard) {
        return AppDriver.open(dashboard, dashboard.findViewById(R.id.smfs));
    }

    /** From the school list: the school's row, then its one estimation's row. */
    private static EASmfSubmissionActivity estimation(EASmfSchoolsActivity schools, String school, String estimation) {
        View row = null;
        // Scans every row and keeps the last one whose SLOSchoolID matches. If none matches, row
        // stays null and that null is what AppDriver.open receives.
        for (View each : EaSteps.rows(schools, R.id.schoolslist)) {
            row = school.equals(EaSteps.text(each, R.id.SLOSchoolID)) ? each : row;
        }
        EASmfEstimationsActivity estimations = AppDriver.open(schools, row);
        View[] rows = EaSteps.rows(estimations, R.id.schoolslist);
        // Each school used here is expected to hold a single estimation, whose id is shown in
        // textValue.
        assertEquals(1, rows.length);
        assertEquals(estimation, EaSteps.text(rows[0], R.id.textValue));
        EASmfSubmissionActivity details = AppDriver.open(estimations, rows[0]);
        // The item list is read once so its rows are laid out before the caller reads the screen.
        // The rows themselves are not used.
        EaSteps.rows(details, R.id.listview);
        return details;
    }

    @Test
    public void eaViewsTheSignedCopyAndApprovesTheEstimation() {
        EASmfSchoolsActivity schools = schools(AppDriver.signIn(EaSteps.EA, EaSteps.PASSWORD, ""));
        // The EA starts with two schools awaiting a decision.
        assertEquals(2, EaSteps.rows(schools, R.id.schoolslist).length);
        EASmfSubmissionActivity details = estimation(schools, "28110200104", "SMF2811020010401");
        assertEquals("MPPS Mangalagiri", EaSteps.text(details.getWindow().getDecorView(), R.id.schoolName));
        assertEquals("Total Amount : 18000", EaSteps.text(details.getWindow().getDecorView(), R.id.amount));

        details.findViewById(R.id.smf_signed_view_img).performClick();
        // Tapping the signed-copy image starts a view intent for a PDF. Its data path ends with
        // the estimation id followed by _signed.pdf.
        Intent view = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertTrue(view.getDataString().endsWith("/SmfFiles/SMF2811020010401_signed.pdf"));

        details.findViewById(R.id.approved).performClick();
        AppDriver.awaitAnswer(details);
        // Approval waits for the server's answer before its success alert can be read.
        assertEquals("SMF estimation approved successfully", AppDriver.alertText());
        AppDriver.clickYes();
        JsonObject decision = server.stored("SAVE_SMF_APPROVAL_FE").get(0);
        // Approval is stored as lower-case approved, while rejection below is stored as Rejected.
        assertEquals("approved", decision.get("Status").getAsString());
        assertEquals("SMF2811020010401", decision.get("Estimation_ID").getAsString());
        // back on the school list, which no longer holds the approved estimation's school
        View[] left = EaSteps.rows(AppDriver.settle(AppDriver.next(details)), R.id.schoolslist);
        assertEquals(1, left.length);
        assertEquals("28110100101", EaSteps.text(left[0], R.id.SLOSchoolID));
    }

    @Test
    public void aRejectionNeedsRemarks() {
        EASmfSubmissionActivity details = estimation(schools(AppDriver.signIn(EaSteps.EA, EaSteps.PASSWORD, "")), "28110100101", "SMF2811010010102");
        // This estimation has no signed copy, so that section is hidden.
        assertEquals(View.GONE, details.findViewById(R.id.smfSignedCopy).getVisibility());
        details.findViewById(R.id.rejected).performClick();
        // The rejection remarks come from the latest dialog shown after the tap.
        Dialog remarks = ShadowDialog.getLatestDialog();
        remarks.findViewById(R.id.proceed_btn).performClick();
        assertEquals("Please enter remarks", AppDriver.alertText());
        // The empty-remarks alert is dismissed first, so the same remarks dialog can be filled and
        // proceeded again.
        AppDriver.clickYes();
        ((EditText) remarks.findViewById(R.id.et_remark)).setText("Quote the plumbing rates");
        remarks.findViewById(R.id.proceed_btn).performClick();
        AppDriver.awaitAnswer(details);
        assertEquals("SMF estimation rejected successfully", AppDriver.alertText());
        JsonObject decision = server.stored("SAVE_SMF_APPROVAL_FE").get(0);
        assertEquals("Rejected", decision.get("Status").getAsString());
        // The typed remarks are sent unchanged along with the Rejected status.
        assertEquals("Quote the plumbing rates", decision.get("Remarks").getAsString());
    }

    @Test
    public void theSchoolListShowsAServerError() {
        Activity dashboard = AppDriver.signIn(EaSteps.EA, EaSteps.PASSWORD, "");
        // Stopped after sign-in, so only loading the school list fails and shows the app's
        // server_error text.
        server.stop();
        schools(dashboard);
        assertEquals(dashboard.getString(R.string.server_error), AppDriver.alertText());
        // Restarted so that stopServer has a started server to stop.
        server = StandInServer.start();
    }
}
