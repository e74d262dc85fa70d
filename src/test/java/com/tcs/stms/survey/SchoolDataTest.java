/*
 * Tests the school data entry that follows the video. The data tile of MainActivity opens
 * ExpandableEntryActivity, where counts are typed into the child rows of each category group. The
 * counts are checked for completeness, and a full set is posted to the StandInServer as
 * SaveSchoolDetails with the DataCapturing flag. Tests also check the order the survey enforces,
 * video before data and data before photos. They also check that a school in offline mode keeps
 * its category lists in MasterDB on the phone.
 */
package com.tcs.stms.survey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tcs.stms.AppDriver;
import com.tcs.stms.ExpandableEntryActivity;
import com.tcs.stms.ListActivity;
import com.tcs.stms.MainActivity;
import com.tcs.stms.MasterDB;
import com.tcs.stms.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/** After the video, the school's data entry (counts per category) reaches the stand-in; the photos come next. */
@RunWith(RobolectricTestRunner.class)
public class SchoolDataTest {

    /**
     * A new server for each test, so each emptiness check sees only that test's submissions.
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

    /** Types the count into the field of the category group's child row. */
    private static void type(ExpandableEntryActivity entry, int group, int child, String count) {
        // The child view comes from the adapter with no view to reuse, and its first edit field
        // receives the count.
        ExpandableListView list = entry.findViewById(R.id.expand_data);
        ((EditText) list.getExpandableListAdapter().getChildView(group, child, false, null, list)
                .findViewById(R.id.child_edit_1)).setText(count);
    }

    private static ExpandableEntryActivity dataEntry(MainActivity main) {
        // The tile waits on a server answer before the entry screen is started, hence awaitAnswer
        // before next.
        main.findViewById(R.id.dataImage).performClick();
        AppDriver.awaitAnswer(main);
        return AppDriver.next(main);
    }

    @Test
    public void theCountsReachTheStandInAndThePhotosFollow() {
        MainActivity main = Survey.search(Survey.FILMED_SCHOOL);
        ExpandableEntryActivity entry = dataEntry(main);
        // Group 0 has two children here and group 1 has one; all three must hold a count for the
        // submit to go through, as everyCountIsEnteredAndTheVideoComesFirst shows.
        type(entry, 0, 0, "2");
        type(entry, 0, 1, "3");
        type(entry, 1, 0, "6");
        entry.findViewById(R.id.submit_data).performClick();
        AppDriver.awaitAnswer(entry);
        assertEquals("Details Saved Successfully", AppDriver.alertText());
        JsonObject sent = server.stored("SaveSchoolDetails").get(0);
        assertEquals("DataCapturing", sent.get("Flag").getAsString());
        assertEquals(Survey.DEVICE, sent.get("IMEINo").getAsString());
        JsonArray counts = sent.getAsJsonArray("DataCapturingDetails");
        // Entries are sent group by group, child by child. Index 1 is group 0's second child
        // (category 85, sub-category 02, count 3), and index 2 is group 1's first child (count 6).
        assertEquals("85", counts.get(1).getAsJsonObject().get("CategoryID").getAsString());
        assertEquals("02", counts.get(1).getAsJsonObject().get("SubCategoryID").getAsString());
        assertEquals("3", counts.get(1).getAsJsonObject().get("DemandCount").getAsString());
        assertEquals("6", counts.get(2).getAsJsonObject().get("DemandCount").getAsString());
        // Closing the success dialog returns to the main screen, where the photo tile now opens
        // the photo list.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_sf).performClick();
        main = AppDriver.next(entry);
        main.findViewById(R.id.imageImage).performClick();
        AppDriver.awaitAnswer(main);
        assertTrue(AppDriver.next(main) instanceof ListActivity);
    }

    @Test
    public void everyCountIsEnteredAndTheVideoComesFirst() {
        ExpandableEntryActivity entry = dataEntry(Survey.search(Survey.FILMED_SCHOOL));
        type(entry, 0, 0, "2");
        type(entry, 1, 0, "6");
        entry.findViewById(R.id.submit_data).performClick();
        // Leaving group 0's second child empty blocks the submit on the phone, before any request
        // is made.
        assertEquals("Please enter data for all categories", AppDriver.alertText());
        assertTrue(server.stored("SaveSchoolDetails").isEmpty());
        MainActivity main = Survey.search(Survey.NEW_SCHOOL);
        main.findViewById(R.id.dataImage).performClick();
        AppDriver.awaitAnswer(main);
        // A school without a video is stopped at the data tile.
        assertEquals("Please make sure to capture School Video before this.", AppDriver.alertText());
    }

    @Test
    public void anOfflineSchoolKeepsItsCategoriesOnThePhone() {
        MainActivity main = Survey.search(Survey.OFFLINE_SCHOOL);
        // For an offline school the geofence section is hidden.
        assertEquals(View.GONE, main.findViewById(R.id.geofence).getVisibility());
        MasterDB db = new MasterDB(main);
        assertEquals("offline", db.getModeflag(Survey.OFFLINE_SCHOOL));
        // The data and photo categories are already in the local database, two of each.
        assertEquals(2, db.getDataCategoryDetails(Survey.OFFLINE_SCHOOL).size());
        assertEquals(2, db.getPhotoSubCategoryDetails(Survey.OFFLINE_SCHOOL).size());
        main.findViewById(R.id.dataImage).performClick();
        // The offline message differs from the online one, and it is read without waiting on a
        // server answer.
        assertEquals("Capture the video first and then enter the data", AppDriver.alertText());
    }

    @Test
    public void aClearedCountIsNotSent() {
        ExpandableEntryActivity entry = dataEntry(Survey.search(Survey.FILMED_SCHOOL));
        type(entry, 0, 0, "2");
        type(entry, 0, 1, "3");
        type(entry, 1, 0, "6");
        // A count typed and then cleared is treated as missing, so the same refusal follows.
        type(entry, 0, 1, "");
        entry.findViewById(R.id.submit_data).performClick();
        assertEquals("Please enter data for all categories", AppDriver.alertText());
        assertTrue(server.stored("SaveSchoolDetails").isEmpty());
    }
}
