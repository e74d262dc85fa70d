/*
 * Drives the school closure flow through the app's screens against a StandInServer started before
 * each test and stopped after it. The closure helper taps the tile and waits for the status text
 * to fill, so no assertion reads a screen whose stage has not loaded. The first test walks the
 * three capture screens in order: Nedu, then Nadu, then Wall Art. It then checks the request the
 * server stored, and that reopening the tile shows the project closed. The second test checks that
 * a school with unfinished works gets no capture or proceed controls.
 */
package com.tcs.stms.hmworks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.tcs.stms.AppDriver;
import com.tcs.stms.R;
import com.tcs.stms.ixtevo.IxtevoListActivity;
import com.tcs.stms.ixtevo.SchoolClosureFinalActivity;
import com.tcs.stms.ixtevo.SchoolClosureWallArtActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** The HM closes the school's project with Nedu, Nadu and Wall Art photos once all components are completed. */
@RunWith(RobolectricTestRunner.class)
public class SchoolClosureTest {

    /**
     * Started before and stopped after each test; the closure test reads back from it what the app
     * submitted.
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

    /** The school closure tile: its screen once the project's stage is loaded. */
    private static Activity closure(Activity home) {
        home.findViewById(R.id.schoolClosure).performClick();
        Activity screen = AppDriver.next(home);
        // A non-empty tv_status is the sign that the project's stage has arrived. Reading the
        // status or the buttons' visibility before it could see a screen that is not yet filled.
        AppDriver.waitUntil(() -> ((TextView) screen.findViewById(R.id.tv_status)).length() > 0);
        return screen;
    }

    @Test
    public void hmClosesTheProjectWithItsPhotos() throws Exception {
        Activity screen = closure(AppDriver.signIn(HmWorks.HM, HmWorks.PASSWORD, "Phase - I"));
        // The screen opens with a question about Wall Art photos, which the test answers Yes
        // before capturing anything.
        assertEquals("Whether Wall Art photos are captured ?", AppDriver.alertText());
        AppDriver.clickYes();
        // Four Nedu photos, then one Nadu and two Wall Art photos, make the 7 rows checked after
        // submitting.
        for (int i = 0; i < 4; i++) {
            HmWorks.photo(screen, R.id.addImageNeduSC);
        }
        screen.findViewById(R.id.proceedSC).performClick();
        AppDriver.clickYes();
        Activity nadu = AppDriver.next(screen);
        assertTrue(nadu instanceof SchoolClosureFinalActivity);
        HmWorks.photo(nadu, R.id.addImageNaduSC);
        nadu.findViewById(R.id.proceedSC).performClick();
        AppDriver.clickYes();
        Activity wallArt = AppDriver.next(nadu);
        assertTrue(wallArt instanceof SchoolClosureWallArtActivity);
        HmWorks.photo(wallArt, R.id.addImageWallArtSC);
        HmWorks.photo(wallArt, R.id.addImageWallArtSC);
        wallArt.findViewById(R.id.submitSC).performClick();
        AppDriver.yesThenAnswer(wallArt);
        assertEquals("Project closure details submitted successfully", AppDriver.alertText());
        AppDriver.clickYes();
        Activity home = AppDriver.next(wallArt);
        assertTrue(home instanceof IxtevoListActivity);

        // Rows follow capture order: Nedu at 0 to 3, Nadu at 4 and Wall Art at 5 and 6. So indexes
        // 3, 4 and 6 are the last row of each kind.
        JsonArray photos = server.stored("SAVE PROJECT CLOSURE DETAILS").get(0).getAsJsonArray("ProjectClosure_HM_Submission");
        assertEquals(7, photos.size());
        assertEquals("Nedu Photo", photos.get(3).getAsJsonObject().get("ImageType").getAsString());
        assertEquals("Nadu Photo", photos.get(4).getAsJsonObject().get("ImageType").getAsString());
        assertEquals("Wall Art Photo", photos.get(6).getAsJsonObject().get("ImageType").getAsString());
        // Reopening from the returned home screen shows that the closure holds: the status reads
        // closed and the Nedu add button is gone.
        screen = closure(home);
        assertEquals("Project closed", ((TextView) screen.findViewById(R.id.tv_status)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.addImageNeduSC).getVisibility());
    }

    @Test
    public void aProjectWithWorksInProgressCannotBeClosed() {
        // A Phase II school whose painting is unfinished. The status names the stage in progress,
        // and neither the add button nor proceed is offered.
        Activity screen = closure(AppDriver.signIn("28110100202", HmWorks.PASSWORD, "Phase - II"));
        assertEquals("Painting works in progress", ((TextView) screen.findViewById(R.id.tv_status)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.addImageNeduSC).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.proceedSC).getVisibility());
    }
}
