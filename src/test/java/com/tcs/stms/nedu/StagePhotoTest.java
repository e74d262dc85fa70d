/*
 * Drives the Nadu-Nedu capture screens under Robolectric, from the school list opened by
 * openNeduStart through the project and floor lists to CaptureDetailsScreen. The tests check what
 * the server stored under "Photo" and what MasterDB holds afterwards. Online submits are waited
 * for with AppDriver.awaitAnswer. In the offline test, the photo is instead left to the
 * PhotoDetailsWorker queued in WorkManager and is sent once setOnline(true) restores the network.
 * Every test starts its own server and phone in start. Tests that stop the server part-way start a
 * new one, so stop() has a running instance to close.
 */
package com.tcs.stms.nedu;

import static com.tcs.stms.nedu.NeduSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.google.gson.JsonObject;
import com.tcs.stms.AppDriver;
import com.tcs.stms.DB.MasterDB;
import com.tcs.stms.R;
import com.tcs.stms.helper.MySpinner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** Nadu-Nedu stage photos, from the EA's school list to the stand-in, directly or by the queued worker. */
@RunWith(RobolectricTestRunner.class)
public class StagePhotoTest {

    private StandInServer server;

    @Before
    public void start() throws Exception {
        server = StandInServer.start();
        startPhone();
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Reads only the first entry of FE_Photo_Details in the first "Photo" request, so a test sees
     * only the first photo of the first upload. If nothing was stored, get(0) fails. Each call
     * reads the server again rather than caching.
     */
    private JsonObject sentPhoto() {
        return server.stored("Photo").get(0).getAsJsonArray("FE_Photo_Details").get(0).getAsJsonObject();
    }

    @Test
    public void inProgressWorkPhotoIsUploadedAndTheListRefreshed() throws Exception {
        NeduStartActivity start = openNeduStart();
        tap(start.listView, IN_PROGRESS_SCHOOL);
        NeduListActivity projects = AppDriver.next(start);
        ListView list = projects.findViewById(R.id.listView);
        tap(list, "Nadu Nedu 10 Components");
        tap(list, "Toilets");
        tap(list, "Toilets");
        CaptureDetailsScreen capture = AppDriver.next(projects);
        // Position 1 is the first real stage, which the server receives as "Basement". With no
        // selection, submit is refused with "Please select stage", as the last test shows.
        select((MySpinner) capture.findViewById(R.id.stage_sp), 1);
        takePhoto(capture);
        capture.findViewById(R.id.submitThemeButton).performClick();
        AppDriver.awaitAnswer(capture);
        assertEquals("Basement", sentPhoto().get("Stage").getAsString());
        assertEquals("11", sentPhoto().get("WorkCode").getAsString());
        // Only checks that some encoded image body of more than 1000 characters was sent, not its
        // content.
        assertTrue(sentPhoto().get("Image").getAsString().length() > 1000);
        // Dismisses the success answer; the refresh and the move back to the project list are
        // checked only after this.
        ok();
        // the app signs in again and stores the refreshed works: the work is now captured
        assertEquals(NeduListActivity.class, nextScreen(capture).getClass());
        // In the first "Stage" row for work code 11, the third column must now read "Y".
        assertEquals("Y", new MasterDB(capture).getFESubCategoryDetails(IN_PROGRESS_SCHOOL, "11", "Stage").get(0).get(2));
    }

    @Test
    public void groundingPhotoSavedOfflineIsUploadedByTheWorkerOnceOnline() throws Exception {
        NeduStartActivity start = openNeduStart();
        tap(start.listView, GROUNDED_SCHOOL);
        CaptureDetailsScreen capture = AppDriver.next(start);
        select((MySpinner) capture.findViewById(R.id.stage_sp), 1);
        takePhoto(capture);
        // The network goes off after the photo is taken but before submit, so the app offers to
        // save locally instead of sending.
        setOnline(false);
        capture.findViewById(R.id.submitThemeButton).performClick();
        assertEquals("No internet ! Do you want to save the data ", message());
        ok();
        assertEquals("Saved successfully", message());
        ok();
        assertEquals(NeduStartActivity.class, AppDriver.next(capture).getClass());
        // queued until the network is back
        WorkInfo work = WorkManager.getInstance(capture).getWorkInfosByTag(PhotoDetailsWorker.class.getName()).get().get(0);
        assertEquals(WorkInfo.State.ENQUEUED, work.getState());
        // Nothing reaches the server while the work is only enqueued.
        assertTrue(server.stored("Photo").isEmpty());
        setOnline(true);
        // Polls until the worker's upload is stored, because the worker runs only after the
        // network comes back.
        AppDriver.waitUntil(() -> !server.stored("Photo").isEmpty());
        assertEquals("Work Grounded", sentPhoto().get("Stage").getAsString());
        assertEquals("Grounded", sentPhoto().get("CaptureType").getAsString());
        // the worker then signs in again: the school's works are In-Progress
        MasterDB db = new MasterDB(capture);
        AppDriver.waitUntil(() -> db.getFEStages(GROUNDED_SCHOOL).contains("In-Progress"));
        // The local copy of the saved photo is gone once it has been uploaded; the empty second
        // argument is passed as it stands.
        assertTrue(db.getFESavedPhotoDetails(GROUNDED_SCHOOL, "").isEmpty());
    }

    @Test
    public void acrFloorPhotoCarriesTheFloorAndItsStage() throws Exception {
        NeduStartActivity start = openNeduStart();
        tap(start.listView, IN_PROGRESS_SCHOOL);
        NeduListActivity projects = AppDriver.next(start);
        tap(projects.findViewById(R.id.listView), "Additional Class Rooms");
        NeduACRListActivity floors = AppDriver.next(projects);
        // Choosing position 2 in the spinner inside the floor list opens the capture screen
        // directly; the capture carries "Ground Floor", stage "Lintel" and work code 21.
        select(spinnerIn(floors.findViewById(R.id.listView)), 2);
        CaptureDetailsScreen capture = AppDriver.next(floors);
        takePhoto(capture);
        capture.findViewById(R.id.submitThemeButton).performClick();
        AppDriver.awaitAnswer(capture);
        assertEquals("Ground Floor", sentPhoto().get("FloorNo").getAsString());
        assertEquals("Lintel", sentPhoto().get("Stage").getAsString());
        assertEquals("21", sentPhoto().get("WorkCode").getAsString());
    }

    @Test
    public void acrFloorRowTappedAfterItsStageSendsTheFloorsCaptureType() throws Exception {
        NeduStartActivity start = openNeduStart();
        tap(start.listView, IN_PROGRESS_SCHOOL);
        NeduListActivity projects = AppDriver.next(start);
        tap(projects.findViewById(R.id.listView), "Additional Class Rooms");
        NeduACRListActivity floors = AppDriver.next(projects);
        ListView list = floors.findViewById(R.id.listView);
        select(spinnerIn(list), 2);
        // Closes the capture opened by the stage selection without submitting, leaving the row
        // with its stage already chosen.
        AppDriver.next(floors).finish();
        // Empties Robolectric's queue of started intents, so the AppDriver.next(floors) below can
        // only find the activity started by the row tap.
        shadowOf(floors).clearNextStartedActivities();
        rebind(list);
        ((View) spinnerIn(list).getParent()).performClick();
        CaptureDetailsScreen capture = AppDriver.next(floors);
        takePhoto(capture);
        capture.findViewById(R.id.submitThemeButton).performClick();
        AppDriver.awaitAnswer(capture);
        assertEquals("ACR", sentPhoto().get("CaptureType").getAsString());
        assertEquals("Lintel", sentPhoto().get("Stage").getAsString());
    }

    @Test
    public void compoundWallsCaptureShowsTheSchoolsTypeAndANewWorksStageOpensItsCapture() {
        NeduStartActivity start = openNeduStart();
        tap(start.listView, IN_PROGRESS_SCHOOL);
        NeduListActivity projects = AppDriver.next(start);
        tap(projects.findViewById(R.id.listView), "Compound Walls");
        CaptureDetailsScreen walls = AppDriver.next(projects);
        // The type shown on the capture screen must equal the "type" extra that the project list
        // was started with.
        assertEquals(projects.getIntent().getStringExtra("type"), ((TextView) walls.findViewById(R.id.typeName)).getText().toString());
        walls.finish();
        // After closing the walls capture, groundedCv is clicked on the same project list. That
        // list then offers "Compound Wall", whose capture carries CategoryId 31 and shows type
        // "New".
        projects.findViewById(R.id.groundedCv).performClick();
        tap(projects.findViewById(R.id.listView), "Compound Wall");
        CaptureDetailsScreen capture = AppDriver.next(projects);
        assertEquals("31", capture.getIntent().getStringExtra("CategoryId"));
        assertEquals("New", ((TextView) capture.findViewById(R.id.typeName)).getText().toString());
    }

    @Test
    public void searchStoresTheSchoolFoundAndShowsRefusals() {
        NeduStartActivity start = openNeduStart();
        // With the search box empty, the prompt appears and no request is needed.
        start.searchimg.performClick();
        assertEquals("Please enter the credentials.", message());
        // An 11-digit code the server does not know gives "Invalid UDISE Code" after the reply.
        start.searchtext.setText("99999999999");
        start.searchimg.performClick();
        AppDriver.awaitAnswer(start);
        assertEquals("Invalid UDISE Code", message());
        start.searchtext.setText("28110200205");
        start.searchimg.performClick();
        // Polls until the list has 4 rows. The found school is then also stored in MasterDB, with
        // its name in the first column.
        AppDriver.waitUntil(() -> start.listView.getAdapter().getCount() == 4);
        assertEquals("ZPHS Nidamarru", new MasterDB(start).getFESchoolDetails("28110200205").get(0).get(0));
    }

    @Test
    public void captureNeedsStageAndPhotoAndReportsAServerError() throws Exception {
        NeduStartActivity start = openNeduStart();
        tap(start.listView, GROUNDED_SCHOOL);
        CaptureDetailsScreen capture = AppDriver.next(start);
        // The checks run in this order: stage first, then photo, then the connection. Each step
        // below satisfies one check to reach the next message.
        capture.findViewById(R.id.submitThemeButton).performClick();
        assertEquals("Please select stage", message());
        select((MySpinner) capture.findViewById(R.id.stage_sp), 1);
        capture.findViewById(R.id.submitThemeButton).performClick();
        assertEquals("Please capture image", message());
        takePhoto(capture);
        // The server is stopped only after stage and photo are valid, so the submit fails on the
        // connection itself.
        server.stop();
        capture.findViewById(R.id.submitThemeButton).performClick();
        AppDriver.awaitAnswer(capture);
        assertEquals("Something went wrong while establishing connection with server", message());
        // A new server is started so that the @After stop has a running instance.
        server = StandInServer.start();
    }
}
