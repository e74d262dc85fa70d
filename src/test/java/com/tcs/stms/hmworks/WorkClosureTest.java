/*
 * Covers closing a work with photos, both from the HM's own work list and from the FE's school
 * list, against a server started for each test. Two helpers share the steps. photographed opens a
 * work from a list and adds three photos. submit confirms, clears the success alert and returns
 * the screen that follows. The tests check what the server stored, that a saved draft reloads its
 * photos, that fewer than three photos are refused, that a cancelled camera adds no row, and that
 * a stored FE photo can be opened again from its image list.
 */
package com.tcs.stms.hmworks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.tcs.stms.AppDriver;
import com.tcs.stms.R;
import com.tcs.stms.WorkClosure.WCFEImageListActivity;
import com.tcs.stms.WorkClosure.WCFESchoolListActivity;
import com.tcs.stms.WorkClosure.WorkClosureListActivity;
import com.tcs.stms.ixtevo.IxtevoListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import standin.StandInServer;

/** Work closure photos, HM from its work list and FE through its school list; a stored photo shown again. */
@RunWith(RobolectricTestRunner.class)
public class WorkClosureTest {

    private StandInServer server;

    @Before
    public void startServer() {
        server = StandInServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Photographs the work three times on its capture screen (opened from the list) and returns that screen. */
    private static Activity photographed(Activity list, String work) throws Exception {
        // The work is picked by its shown name, and the capture screen is whatever activity that
        // tap starts.
        HmWorks.tap((ListView) list.findViewById(R.id.workList), work);
        Activity capture = AppDriver.next(list);
        // Three is the count that submitting requires; submittingNeedsThreePhotos shows one is
        // refused.
        for (int i = 0; i < 3; i++) {
            HmWorks.photo(capture, R.id.addImageWC);
        }
        return capture;
    }

    private static Activity submit(Activity capture) {
        capture.findViewById(R.id.submitWC).performClick();
        AppDriver.yesThenAnswer(capture);
        // Yes on the success alert is what moves on; the screen it opens is returned so callers
        // can check it is home.
        assertEquals("Work closure details submitted successfully", AppDriver.alertText());
        AppDriver.clickYes();
        return AppDriver.next(capture);
    }

    @Test
    public void hmSavesThreePhotosThenSubmitsAndTheWorkIsClosed() throws Exception {
        Activity home = AppDriver.signIn(HmWorks.HM, HmWorks.PASSWORD, "Phase - I");
        home.findViewById(R.id.workClosure).performClick();
        Activity capture = photographed(AppDriver.next(home), "Drinking Water");
        // Save, then reopen the same work: the reopened grid must hold the same 3 photos, so the
        // draft outlives leaving the screen.
        capture.findViewById(R.id.saveWC).performClick();
        assertEquals("Data saved successfully", AppDriver.alertText());
        AppDriver.clickYes();
        Activity list = AppDriver.next(capture);
        HmWorks.tap((ListView) list.findViewById(R.id.workList), "Drinking Water");
        capture = AppDriver.next(list);
        assertEquals(3, ((GridView) capture.findViewById(R.id.imageGridWC)).getAdapter().getCount());

        // The reloaded draft is what gets submitted, so all 3 photos reach the server in one
        // request, and its third row carries work code 02.
        home = submit(capture);
        assertTrue(home instanceof IxtevoListActivity);
        JsonObject sent = server.stored("WORK CLOSURE HM SUBMISSION").get(0);
        assertEquals(HmWorks.HM, sent.get("UDISE_Code").getAsString());
        assertEquals(3, sent.getAsJsonArray("WORKCLOSUREHMSubmission").size());
        assertEquals("02", sent.getAsJsonArray("WORKCLOSUREHMSubmission").get(2).getAsJsonObject().get("WorkCode").getAsString());
        // Once closed, Drinking Water drops out of the HM's work list while Toilets, still open,
        // stays.
        home.findViewById(R.id.workClosure).performClick();
        list = AppDriver.next(home);
        assertFalse(HmWorks.lists((ListView) list.findViewById(R.id.workList), "Drinking Water"));
        assertTrue(HmWorks.lists((ListView) list.findViewById(R.id.workList), "Toilets"));
    }

    @Test
    public void feClosesAWorkOfASchoolAndItsPhotoIsShownAgain() throws Exception {
        Activity home = AppDriver.signIn(HmWorks.FE, HmWorks.PASSWORD, "Phase - II");
        home.findViewById(R.id.workClosure).performClick();
        Activity schools = AppDriver.next(home);
        assertTrue(schools instanceof WCFESchoolListActivity);
        // The FE first picks a school by its UDISE code. The submission then carries that school's
        // code, which is checked below.
        HmWorks.tap((ListView) schools.findViewById(R.id.listView), "28110200205");
        Activity list = AppDriver.next(schools);
        assertTrue(list instanceof WorkClosureListActivity);
        Activity capture = photographed(list, "Electrification");

        assertTrue(submit(capture) instanceof IxtevoListActivity);
        JsonObject sent = server.stored("WORK CLOSURE FE SUBMISSION").get(0);
        assertEquals("28110200205", sent.get("UDISE_Code").getAsString());
        assertEquals(3, sent.getAsJsonArray("WORKCLOSUREFESubmission").size());

        // The workDetails extra lists school code, school name, work code and work name. The image
        // list screen is built straight from it rather than reached by taps.
        ArrayList<String> work = new ArrayList<>(Arrays.asList("28110200205", "ZPHS Nidamarru", "03", "Electrification"));
        Activity photos = Robolectric.buildActivity(WCFEImageListActivity.class,
                new Intent().putExtra("workDetails", work)).setup().get();
        HmWorks.tap((ListView) photos.findViewById(R.id.imageNameListWC), "Second Photo");
        Activity view = AppDriver.next(photos);
        // The image view is filled later, so the test waits for a drawable before checking that it
        // holds a bitmap and the photo's name.
        AppDriver.waitUntil(() -> ((ImageView) view.findViewById(R.id.imageViewWC)).getDrawable() != null);
        assertNotNull(((BitmapDrawable) ((ImageView) view.findViewById(R.id.imageViewWC)).getDrawable()).getBitmap());
        assertEquals("Second Photo", ((TextView) view.findViewById(R.id.imageNameWC)).getText().toString());
    }

    @Test
    public void submittingNeedsThreePhotos() throws Exception {
        Activity home = AppDriver.signIn(HmWorks.HM, HmWorks.PASSWORD, "Phase - I");
        home.findViewById(R.id.workClosure).performClick();
        Activity list = AppDriver.next(home);
        HmWorks.tap((ListView) list.findViewById(R.id.workList), "Toilets");
        Activity capture = AppDriver.next(list);
        // With only one photo, submitting shows the three-photo alert and nothing is stored on the
        // server.
        HmWorks.photo(capture, R.id.addImageWC);
        capture.findViewById(R.id.submitWC).performClick();
        assertEquals("Please capture three images before you proceed", AppDriver.alertText());
        assertTrue(server.stored("WORK CLOSURE HM SUBMISSION").isEmpty());
    }

    @Test
    public void aPhotoCancelledInTheCameraLeavesNoRowBehind() throws Exception {
        Activity home = AppDriver.signIn(HmWorks.HM, HmWorks.PASSWORD, "Phase - I");
        home.findViewById(R.id.workClosure).performClick();
        Activity list = AppDriver.next(home);
        HmWorks.tap((ListView) list.findViewById(R.id.workList), "Toilets");
        Activity capture = AppDriver.next(list);
        HmWorks.photo(capture, R.id.addImageWC);
        // A capture that ends in RESULT_CANCELED adds no row. One kept photo plus two more makes
        // exactly 3 in the submission, not 4.
        AppDriver.photo(capture, capture.findViewById(R.id.addImageWC), 16.2379, 80.6400, 8f, Activity.RESULT_CANCELED);
        HmWorks.photo(capture, R.id.addImageWC);
        HmWorks.photo(capture, R.id.addImageWC);
        assertTrue(submit(capture) instanceof IxtevoListActivity);
        assertEquals(3, server.stored("WORK CLOSURE HM SUBMISSION").get(0).getAsJsonArray("WORKCLOSUREHMSubmission").size());
    }
}
