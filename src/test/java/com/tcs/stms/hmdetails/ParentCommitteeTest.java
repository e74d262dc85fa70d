/*
 * Drives the parent committee screen and the sub-screens it opens for election photos, elected
 * members and ex-officio members, against a StandInServer started fresh per test. The election
 * status spinner chooses the path: item 1 needs the photos and the members, while item 2 asks for
 * the head master's name, mobile number and comments instead. Sub-screens save their data and
 * return, and only then does the committee screen's submit send one SaveSchoolDetails body whose
 * PCCapturingDetails holds every person recorded. The tests also cover turning location on from
 * the settings prompt, the Chairperson/Vice-Chairperson rule and the mobile number check.
 */
package com.tcs.stms.hmdetails;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/**
 * The HM records the parent committee: with an election, its two photos and the elected and ex-officio members;
 * without one, the head master's contact and comments.
 */
@RunWith(RobolectricTestRunner.class)
public class ParentCommitteeTest {

    /**
     * Recreated for each test, so stored("SaveSchoolDetails") holds only the submissions of the
     * current test.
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

    /** Picks the spinner's item as a user would (its listener runs). */
    private static void select(Activity screen, int spinner, int position) {
        // Some spinners here may have no listener attached, hence the null check before the
        // listener is called directly.
        Spinner view = screen.findViewById(spinner);
        view.setSelection(position);
        if (view.getOnItemSelectedListener() != null) {
            view.getOnItemSelectedListener().onItemSelected(view, null, position, position);
        }
        // Idling the main looper runs the work posted in reaction to the choice, such as dialogs
        // or list updates, before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sets the text without idling; the form only reads these fields when a button is tapped
     * later.
     */
    private static void type(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    /** Fills the member form with a name and number and taps add; confirms the "added/saved" alert. */
    private static void member(Activity form, String name, String mobile) {
        // Only the first name and mobile number change between members; the last name and address
        // are the same for everyone.
        type(form, R.id.firstName, name);
        type(form, R.id.lastName, "Naidu");
        type(form, R.id.address, "Tenali");
        type(form, R.id.mobileNum, mobile);
        // The add button records the member on the current screen, and clickYes confirms the alert
        // that follows.
        form.findViewById(R.id.addbtn).performClick();
        AppDriver.clickYes();
    }

    /** Answers "yes" to the submit question and returns the text of the success/failure alert that follows. */
    private static String submit(Activity committee) {
        // Submit first asks for confirmation; yesThenAnswer answers it and returns the text of the
        // result alert.
        committee.findViewById(R.id.submitbtn).performClick();
        return AppDriver.yesThenAnswer(committee);
    }

    @Test
    public void hmSubmitsAnElectedCommittee() throws Exception {
        Activity committee = HmDetails.open(HmDetails.HM, "Phase - I", R.id.parentCommittee);
        // Item 1 is the election-held path, the one that needs the photos and members filled in
        // below.
        select(committee, R.id.election_status, 1);

        committee.findViewById(R.id.election_photos).performClick();
        Activity photos = AppDriver.next(committee);
        // Both photo slots are filled before the photo screen will save.
        HmDetails.photo(photos, photos.findViewById(R.id.image1));
        HmDetails.photo(photos, photos.findViewById(R.id.image2));
        photos.findViewById(R.id.submit).performClick();
        assertEquals("Saved successfully", AppDriver.alertText());
        AppDriver.clickYes();

        committee.findViewById(R.id.elected_members).performClick();
        Activity elected = AppDriver.next(committee);
        // The number of parents typed here and confirmed with OK sets how many elected members the
        // screen expects before it saves all.
        type(elected, R.id.noOfParents, "2");
        elected.findViewById(R.id.okbtn).performClick();
        select(elected, R.id.category, 0);
        select(elected, R.id.classes, 0);
        // The first member uses the default child and role; the second picks child 1 and role 1,
        // which the asserts below show is sent as the Vice-Chairperson.
        member(elected, "Ramesh", "9876543210");
        select(elected, R.id.childName, 1);
        select(elected, R.id.electedAs, 1);
        member(elected, "Padma", "9876543211");
        elected.findViewById(R.id.savebtn).performClick();
        assertEquals("All the details saved successfully", AppDriver.alertText());
        AppDriver.clickYes();

        committee.findViewById(R.id.ex_officio_members).performClick();
        // The ex-officio member is the third entry, after the two elected ones, which is why three
        // details are expected.
        member(AppDriver.next(committee), "Venkat", "9876543212");

        assertEquals("Submitted Successfully for:\t" + HmDetails.HM, submit(committee));
        // button_sf closes the success dialog, and the app goes on to the list.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_sf).performClick();
        assertTrue(AppDriver.next(committee) instanceof IxtevoListActivity);
        JsonObject sent = server.stored("SaveSchoolDetails").get(0);
        assertEquals("Y", sent.get("ElectionConducted").getAsString());
        assertEquals(3, sent.getAsJsonArray("PCCapturingDetails").size());
        JsonObject vice = sent.getAsJsonArray("PCCapturingDetails").get(1).getAsJsonObject();
        assertEquals("Vice-Chairperson", vice.get("ElectedAs").getAsString());
        // The ChildID comes from the child picked at position 1 for the second member.
        assertEquals("2811010010102", vice.get("ChildID").getAsString());
    }

    @Test
    public void turningLocationOnFromThePromptLeadsOnToTheElectionPhoto() throws Exception {
        Activity committee = HmDetails.open(HmDetails.HM, "Phase - I", R.id.parentCommittee);
        select(committee, R.id.election_status, 1);
        committee.findViewById(R.id.election_photos).performClick();
        Activity photos = AppDriver.next(committee);
        LocationManager gps = (LocationManager) photos.getSystemService(Context.LOCATION_SERVICE);
        // With GPS off, tapping a photo slot makes the screen ask to turn location on, through an
        // intent-sender request captured below.
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        photos.findViewById(R.id.image1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the user turns location on from the settings prompt
        ShadowActivity.IntentSenderRequest prompt = shadowOf(photos).getLastIntentSenderRequest();
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Turning the provider on and then returning RESULT_OK for the captured request code lets
        // the photo flow carry on where it stopped.
        shadowOf(photos).callOnActivityResult(prompt.requestCode, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        AppDriver.feedLocation(16.2379, 80.6400, 8f);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AppDriver.takePhoto(photos);
        photos.findViewById(R.id.submit).performClick();
        assertEquals("Saved successfully", AppDriver.alertText());
    }

    @Test
    public void theLastParentIsNotSavedWithoutAChairpersonAndViceChairperson() {
        Activity committee = HmDetails.open(HmDetails.HM, "Phase - I", R.id.parentCommittee);
        select(committee, R.id.election_status, 1);
        committee.findViewById(R.id.elected_members).performClick();
        Activity elected = AppDriver.next(committee);
        // One parent is expected, so this member is the last one and saving checks the roles at
        // this point.
        type(elected, R.id.noOfParents, "1");
        elected.findViewById(R.id.okbtn).performClick();
        select(elected, R.id.category, 0);
        select(elected, R.id.classes, 0);
        // Role item 2 is neither Chairperson nor Vice-Chairperson, so saving the only parent is
        // refused.
        select(elected, R.id.electedAs, 2);
        type(elected, R.id.firstName, "Ramesh");
        type(elected, R.id.lastName, "Naidu");
        type(elected, R.id.address, "Tenali");
        type(elected, R.id.mobileNum, "9876543210");
        elected.findViewById(R.id.savebtn).performClick();
        assertEquals("Please save data for Chairperson and Vice-Chairperson", AppDriver.alertText());
    }

    @Test
    public void withoutAnElectionTheHeadMasterReportsAndPhaseNaReturnsToItsDashboard() {
        // The HM_NA school signs in with an empty phase, and its committee screen belongs to the
        // SCHPhaseHMDasboard path.
        Activity committee = HmDetails.open(HmDetails.HM_NA, "", R.id.parentCommittee);
        select(committee, R.id.election_status, 1);
        // Submitting on the election path with no photos taken is refused with this alert.
        committee.findViewById(R.id.submitbtn).performClick();
        assertEquals("Please capture images of Election Time Photos module and then try to submit", AppDriver.alertText());
        AppDriver.clickYes();
        // Item 2 is the no-election path, which asks for the head master's details instead.
        select(committee, R.id.election_status, 2);
        type(committee, R.id.hmName, "K Srinivas");
        type(committee, R.id.hmMobileNumber, "5123456789");
        type(committee, R.id.comments, "Election postponed");
        committee.findViewById(R.id.submitbtn).performClick();
        // The bad prefix shows up as an error on the field, not as an alert, and nothing is sent.
        assertEquals("Head Master's mobile number must start with 9 or 8 or 7 or 6",
                ((EditText) committee.findViewById(R.id.hmMobileNumber)).getError().toString());
        type(committee, R.id.hmMobileNumber, "9123456789");
        assertEquals("Submitted Successfully for:\t" + HmDetails.HM_NA, submit(committee));
        ShadowDialog.getLatestDialog().findViewById(R.id.button_sf).performClick();
        // On phase NA, success returns to SCHPhaseHMDasboard rather than to the list.
        assertTrue(AppDriver.next(committee) instanceof SCHPhaseHMDasboard);
        JsonObject sent = server.stored("SaveSchoolDetails").get(0);
        assertEquals("N", sent.get("ElectionConducted").getAsString());
        JsonObject head = sent.getAsJsonArray("PCCapturingDetails").get(0).getAsJsonObject();
        // On the no-election path, the only detail recorded is the head master.
        assertEquals("Head Master", head.get("Designation").getAsString());
    }
}
