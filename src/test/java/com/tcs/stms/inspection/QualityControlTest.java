/*
 * Robolectric tests for the DEE's QC inspection of a school's works: the school list, a capture
 * screen with three observations, remarks and two photos, a local save in MasterDB, and the "QCI
 * Submission" request. schoolList signs in and opens the list, open taps a row, write fills the
 * text fields in order, and photo runs the location, dialog and camera steps for one slot. A test
 * saves, reopens the school to check the draft, submits, and then reads the request the server
 * recorded. The schools helper is also used by QcEntriesTest.
 */
package com.tcs.stms.inspection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.tcs.stms.AppDriver;
import com.tcs.stms.DB.MasterDB;
import com.tcs.stms.QualityControl.QCDetailsCaptureScreen;
import com.tcs.stms.QualityControl.QCSchoolListActivity;
import com.tcs.stms.R;
import com.tcs.stms.helper.Common;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/** The DEE inspects a school's works assigned at sign-in: three observations, remarks and two photos. */
@RunWith(RobolectricTestRunner.class)
public class QualityControlTest {

    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start();
        // A freshly started app: Common keeps the phase an earlier sign-in chose, and LOGIN sends it.
        Common.setPhase("");
        // Storage is mounted before every test because the photo steps need it.
        AppDriver.mountStorage();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The labels of the QC school list. */
    static String schools(Activity list) {
        ListView view = list.findViewById(R.id.qcSchoolList);
        StringBuilder text = new StringBuilder();
        // The null check means an empty list, with no adapter, yields "" instead of throwing.
        for (int i = 0; view.getAdapter() != null && i < view.getAdapter().getCount(); i++) {
            // getView builds a fresh row for each position without laying out the ListView; each
            // label is followed by ';', so two schools give "A;B;".
            text.append(((TextView) view.getAdapter().getView(i, null, view).findViewById(R.id.fto_tv)).getText()).append(';');
        }
        return text.toString();
    }

    /** Signs in as the DEE and opens the QC school list from the dashboard. */
    static Activity schoolList() {
        Activity dashboard = AppDriver.signIn("dee_guntur", "Stms@123", "");
        dashboard.findViewById(R.id.qualityControlInspection).performClick();
        return AppDriver.next(dashboard);
    }

    static Activity open(Activity list, int row) {
        ListView view = list.findViewById(R.id.qcSchoolList);
        // The click goes to a row built by getView, and idling lets its handler start the next
        // screen before AppDriver.next reads it.
        view.getAdapter().getView(row, null, view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return AppDriver.next(list);
    }

    /** Taps a photo slot: an accurate GPS fix, "Capture", and the camera's photo. */
    static void photo(Activity capture, int slot) throws Exception {
        capture.findViewById(slot).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // An 8 m accuracy fix is fed before the dialog's button is pressed.
        AppDriver.feedLocation(16.2379, 80.6400, 8f);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AppDriver.takePhoto(capture);
    }

    static void write(Activity capture, String... texts) {
        // Texts map by position onto observation 1, 2, 3 and remarks, so at most four may be
        // passed; fewer leave the later fields unchanged.
        int[] fields = {R.id.observ1_et, R.id.observ2_et, R.id.observ3_et, R.id.remarks_et};
        for (int i = 0; i < texts.length; i++) {
            ((EditText) capture.findViewById(fields[i])).setText(texts[i]);
        }
    }

    @Test
    public void inspectionIsSavedLocallyThenSubmittedWithBothPhotos() throws Exception {
        Activity list = schoolList();
        // The DEE's list holds two schools, with Tenali Town at row 0.
        assertEquals("MPPS Tenali Town (28110100101);ZPHS Kolakaluru (28110100202);", schools(list));
        Activity capture = open(list, 0);
        assertEquals("Instructions given to AEE", ((TextView) capture.findViewById(R.id.text)).getText().toString());
        write(capture, "Curing is regular", "Toilet walls plastered", "Roof slab laid", "Complete the flooring this week");
        photo(capture, R.id.imageview);
        photo(capture, R.id.imageview1);
        capture.findViewById(R.id.save).performClick();
        // The expected text must match the app's message character for character.
        assertEquals("Deatils saved successfully", AppDriver.alertText());
        AppDriver.clickYes();

        // The draft comes back when the school is opened again, and is submitted from there.
        capture = open(AppDriver.next(capture), 0);
        // Observation 3 comes back from the saved draft.
        assertEquals("Roof slab laid", ((EditText) capture.findViewById(R.id.observ3_et)).getText().toString());
        capture.findViewById(R.id.submit).performClick();
        AppDriver.awaitAnswer(capture);
        assertEquals("QC Inspection details submitted successfully", AppDriver.alertText());
        AppDriver.clickYes();
        list = AppDriver.next(capture);
        assertEquals(QCSchoolListActivity.class, list.getClass());
        // The submitted school leaves the list, so only Kolakaluru remains.
        assertEquals("ZPHS Kolakaluru (28110100202);", schools(list));
        // Submitting also removes the school's stored photos.
        assertEquals(0, new MasterDB(list).getQCImageCount("28110100101"));

        JsonObject sent = server.stored("QCI Submission").get(0);
        // Four header fields are joined with spaces: UDISE code, week start date, week end date
        // and designation.
        assertEquals("28110100101 03/06/2024 08/06/2024 DEE", sent.get("UDISE_Code").getAsString() + " " + sent.get("WEEK_ST_DT").getAsString()
                + " " + sent.get("WEEK_ED_DT").getAsString() + " " + sent.get("DESIGNATION").getAsString());
        // One entry per assigned work, codes 01 and 05, each with an empty status id.
        assertEquals("[{\"WorkCode\":\"01\",\"WorkStatusID\":\"\"},{\"WorkCode\":\"05\",\"WorkStatusID\":\"\"}]", sent.get("QCIWorkStatus").toString());
        JsonObject details = sent.getAsJsonArray("QCISubmission").get(0).getAsJsonObject();
        // Latitude2 and Longitude2 carry the fed fix; 80.6400 is sent as 80.64, without trailing
        // zeros.
        assertEquals("Curing is regular|Complete the flooring this week|16.2379|80.64", details.get("OBSERVATION_1").getAsString() + "|"
                + details.get("INSTRUCTION_REMARKS").getAsString() + "|" + details.get("Latitude2").getAsString() + "|" + details.get("Longitude2").getAsString());
        // Both photos are checked only by their opening characters, not their full content.
        assertTrue(details.get("Image1").getAsString().startsWith("/9j/") && details.get("Image2").getAsString().startsWith("/9j/"));
    }

    @Test
    public void observationsAndBothPhotosAreRequired() throws Exception {
        // Row 1 is the second school, Kolakaluru.
        Activity capture = open(schoolList(), 1);
        write(capture, "Curing is regular", "", "Roof slab laid", "Complete the flooring");
        capture.findViewById(R.id.submit).performClick();
        // The empty second observation is reported before photos are checked.
        assertEquals("Please enter the observation2", AppDriver.alertText());
        // Only the first two fields are rewritten; observation 3 and remarks keep their earlier
        // text.
        write(capture, "Curing is regular", "Plastering done");
        photo(capture, R.id.imageview);
        capture.findViewById(R.id.save).performClick();
        // With one photo, save is refused for the second image.
        assertEquals("Please capture the image2", AppDriver.alertText());
        // The refused save left no photos stored for the school.
        assertEquals(0, new MasterDB(capture).getQCImageCount("28110100202"));
    }

    @Test
    public void serverErrorKeepsTheSchool() throws Exception {
        Activity capture = open(schoolList(), 1);
        write(capture, "Curing is regular", "Plastering done", "Roof slab laid", "Complete the flooring");
        photo(capture, R.id.imageview);
        photo(capture, R.id.imageview1);
        // Stopping the server before submit makes the request fail.
        server.stop();
        capture.findViewById(R.id.submit).performClick();
        AppDriver.awaitAnswer(capture);
        assertEquals("Something went wrong while establishing connection with server", AppDriver.alertText());
        // The failed submit keeps the school's work details on the phone.
        assertEquals(1, new MasterDB(capture).getQCWorkDetails("28110100202").size());
        // Restarted so stopServer in @After has a running server to stop.
        server = StandInServer.start();
    }
}
