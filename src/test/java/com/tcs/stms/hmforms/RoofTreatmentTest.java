package com.tcs.stms.hmforms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.tcs.stms.AppDriver;
import com.tcs.stms.R;
import com.tcs.stms.ixtevo.IxtevoListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.time.Duration;

import standin.StandInServer;

/** A Phase - II HM uploads the photo of a roof-treatment level; a level with its photo in is closed. */
@RunWith(RobolectricTestRunner.class)
public class RoofTreatmentTest {

    private StandInServer server;

    @Before
    public void startServer() {
        // A spinner reports a selection once, when laid out, as on a phone (the screen reloads the levels on each report).
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        server = StandInServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    /** Picks the repair type, waits for its levels and picks the level, each once the screen has drawn its lists. */
    private static void choose(Activity works, int type, int level) {
        Spinner levels = works.findViewById(R.id.work_level_spinner);
        settle();
        ((Spinner) works.findViewById(R.id.work_spinner)).setSelection(type);
        AppDriver.waitUntil(() -> levels.getAdapter().getCount() > 1);
        settle();
        levels.setSelection(level);
        settle();
    }

    /** Lets a few frames pass (the spinners report their selection when laid out). */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void hmUploadsTheSecondLevelPhoto() throws IOException {
        Activity works = HmForms.open(HmForms.HM2, "Phase - II", R.id.roof_treatment);
        choose(works, 1, 2);
        works.findViewById(R.id.submit_btn).performClick();
        assertEquals("Please capture image", AppDriver.alertText());
        AppDriver.mountStorage();
        works.findViewById(R.id.captureWorkPhoto).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AppDriver.feedLocation(16.2790, 80.6010, 8f);
        AppDriver.takePhoto(works);
        assertEquals("Roof layer photo saved successfully", AppDriver.answer(works, R.id.submit_btn));
        AppDriver.clickYes();
        Activity home = AppDriver.next(works);
        assertTrue(home instanceof IxtevoListActivity);
        JsonObject sent = server.stored("SAVE CPM ROOF LAYERS").get(0);
        assertEquals("2", sent.get("Level_Id").getAsString());
        assertEquals("CPM05", sent.get("Category").getAsString());
        assertEquals("16.279", sent.get("Lattitude").getAsString());
        // The level now comes back with its photo: shown, and closed to another upload.
        Activity again = AppDriver.open(home, R.id.roof_treatment);
        choose(again, 1, 2);
        assertEquals(View.GONE, again.findViewById(R.id.submit_btn).getVisibility());
        assertEquals(View.VISIBLE, again.findViewById(R.id.preview_tv).getVisibility());
    }

    @Test
    public void aTypeAndALevelAreNeeded() {
        Activity works = HmForms.open(HmForms.HM2, "Phase - II", R.id.roof_treatment);
        works.findViewById(R.id.submit_btn).performClick();
        assertEquals("Please select roof repairs type", AppDriver.alertText());
        choose(works, 2, 0);
        works.findViewById(R.id.submit_btn).performClick();
        assertEquals("Please select level for photo", AppDriver.alertText());
    }
}
