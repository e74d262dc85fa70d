/*
 * Drives the inspection flow. An officer signs in, opens the inspection tile, searches a school by
 * ID and answers the form; the first test then adds a photo and sends it. search and answer are
 * package-visible helpers that share the form's rows through row. The tests check the stored
 * answers and image fields, and that the DEO must pick a phase on a spinner the EE never sees.
 * They also check that a school of another phase, short remarks, the officer's own school and
 * short IDs are all refused.
 */
package com.tcs.stms.inspection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tcs.stms.AppDriver;
import com.tcs.stms.Inspection.InspectionDashboard;
import com.tcs.stms.R;
import com.tcs.stms.helper.Common;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/** An inspecting officer searches a school, answers the inspection form and sends it with a photo. */
@RunWith(RobolectricTestRunner.class)
public class InspectionTest {

    /**
     * Started before each test, after the phase is reset and storage is mounted, and stopped after
     * it.
     */
    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start();
        // A freshly started app: Common keeps the phase an earlier sign-in chose, and LOGIN sends it.
        Common.setPhase("");
        AppDriver.mountStorage();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Signs in, opens the inspection tile and searches the school (choosing the phase when the spinner shows). */
    static Activity search(String user, int phase, String school) {
        // Signs in with an empty phase; the phase used for the search comes from the form's
        // spinner.
        Activity dashboard = AppDriver.signIn(user, "Stms@123", "");
        dashboard.findViewById(R.id.inspectionDetails).performClick();
        Activity form = AppDriver.next(dashboard);
        ((Spinner) form.findViewById(R.id.phases)).setSelection(phase);
        ((EditText) form.findViewById(R.id.searchSchool)).setText(school);
        form.findViewById(R.id.searchBtn).performClick();
        return form;
    }

    static View row(Activity form, int position) {
        return QcObservationTest.laidOut(form.findViewById(R.id.listview), position);
    }

    /** Answers the three rows of the form: Radio2 "Yes", the dropdown's "Completed" and the remarks. */
    static void answer(Activity form, String remarks) {
        // The details block shows only once the search has answered, so answering waits for it.
        AppDriver.waitUntil(() -> form.findViewById(R.id.linear_details).getVisibility() == View.VISIBLE);
        row(form, 0).findViewById(R.id.yesRadio).performClick();
        ((Spinner) row(form, 1).findViewById(R.id.spinner)).setSelection(2);
        ((EditText) row(form, 2).findViewById(R.id.edit)).setText(remarks);
        // Idling lets the changes above run on the main looper before the declaration is ticked
        // and proceed is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        ((CheckBox) form.findViewById(R.id.declaration)).setChecked(true);
        form.findViewById(R.id.proceed).performClick();
    }

    @Test
    public void inspectionIsSavedWithItsPhoto() throws Exception {
        Activity form = search("ee_guntur", 0, "28110100101");
        assertEquals(View.GONE, form.findViewById(R.id.spinnerLayout).getVisibility());
        answer(form, "Works are progressing well");
        // After Yes on the first row, that row's edit field stays hidden.
        assertFalse(row(form, 0).findViewById(R.id.edit).isShown());
        Activity photos = AppDriver.next(form);
        QualityControlTest.photo(photos, R.id.addImageInspection);
        photos.findViewById(R.id.proceed).performClick();
        // "Yes" to the confirmation sends the request (no idling here, so its answer can't come before the wait).
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        AppDriver.awaitAnswer(photos);
        assertEquals("Inspection details saved successfully", AppDriver.alertText());
        AppDriver.clickYes();
        assertEquals(InspectionDashboard.class, AppDriver.next(photos).getClass());

        // The answers arrive in row order: row 0's Yes, row 1's Completed from spinner position 2,
        // and row 2's remarks.
        JsonObject saved = server.stored("SAVE INSPECTION DETAILS").get(0);
        assertEquals("28110100101", saved.get("UDISE_Code").getAsString());
        assertEquals("[{\"QuesId\":\"02\",\"ComponentId\":\"1\",\"SubComponentId\":\"1\",\"Value\":\"Yes\"},"
                + "{\"QuesId\":\"02\",\"ComponentId\":\"2\",\"SubComponentId\":\"2\",\"Value\":\"Completed\"},"
                + "{\"QuesId\":\"03\",\"ComponentId\":\"3\",\"SubComponentId\":\"3\",\"Value\":\"Works are progressing well\"}]",
                saved.get("Inspection_Deatils").toString());
        JsonArray images = saved.getAsJsonArray("Inspection_Details_Image");
        assertEquals(1, images.size());
        JsonObject image = images.get(0).getAsJsonObject();
        // Name, latitude and longitude are joined into one string, so one assertion covers all
        // three.
        assertEquals("First Photo 16.2379 80.64", image.get("ImageName").getAsString() + " " + image.get("Latitude").getAsString()
                + " " + image.get("Longitude").getAsString());
        assertTrue(image.get("Image").getAsString().startsWith("/9j/"));
    }

    @Test
    public void phaseIsChosenByOfficersOtherThanEeAndMeo() {
        Activity form = search("deo_guntur", 0, "28110100101");
        // For the DEO the phase spinner shows, and searching with position 0 is refused with a
        // prompt to pick a phase.
        assertEquals(View.VISIBLE, form.findViewById(R.id.spinnerLayout).getVisibility());
        assertEquals("Please Select Phase", AppDriver.alertText());
        // A school of the other phase is not found.
        ((Spinner) form.findViewById(R.id.phases)).setSelection(2);
        form.findViewById(R.id.searchBtn).performClick();
        AppDriver.awaitAnswer(form);
        assertEquals("No Data Found for the School Id", AppDriver.alertText());
        ((Spinner) form.findViewById(R.id.phases)).setSelection(1);
        // Position 1 finds the school, so the form opens. "Good" has 4 characters, which fails the
        // 5-character minimum, so nothing is stored.
        form.findViewById(R.id.searchBtn).performClick();
        answer(form, "Good");
        assertEquals("Remarks of the inspecting officer cannot be less than 5 characters", AppDriver.alertText());
        assertTrue(server.stored("SAVE INSPECTION DETAILS").isEmpty());
    }

    @Test
    public void ownSchoolAndShortIdsAreNotSearched() {
        // 28110200104 is refused as the officer's own school. A 7-character ID is then refused as
        // improper, and the details never show.
        Activity form = search("ee_guntur", 0, "28110200104");
        assertEquals("Please enter the different School Id", AppDriver.alertText());
        ((EditText) form.findViewById(R.id.searchSchool)).setText("2811010");
        form.findViewById(R.id.searchBtn).performClick();
        assertEquals("Please enter proper School Id", AppDriver.alertText());
        assertFalse(form.findViewById(R.id.linear_details).getVisibility() == View.VISIBLE);
    }
}
