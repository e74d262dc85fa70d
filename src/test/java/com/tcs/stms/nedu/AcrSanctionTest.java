package com.tcs.stms.nedu;

import static com.tcs.stms.nedu.NeduSteps.*;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.tcs.stms.AppDriver;
import com.tcs.stms.DB.MasterDB;
import com.tcs.stms.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import standin.StandInServer;

/** The ACRs sanctioned and not yet started per floor, from the EA's school list to the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AcrSanctionTest {

    private StandInServer server;

    @Before
    public void start() throws Exception {
        server = StandInServer.start();
        // Installs a WorkManager for the new application each test gets, since Robolectric runs no
        // manifest provider that would create one.
        startPhone();
    }

    @After
    public void stop() {
        server.stop();
    }

    private NeduACRSanctionNewActivity openSanction() {
        NeduStartActivity start = openNeduStart();
        tap(start.listView, RWS_SCHOOL);
        // The school's dialog holds the sanction button; the activity it starts is the sanction
        // screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.sanctionAcr_btn).performClick();
        return AppDriver.next(start);
    }

    /** Types the counts of the floor row (0 = ground floor) as the user does. */
    private static void enter(NeduACRSanctionNewActivity screen, int floor, String sanctioned, String notStarted) {
        ListView list = screen.findViewById(R.id.listView);
        // getChildAt reads laid-out rows. Header rows are skipped, so floor 0 is the first data
        // row.
        View row = list.getChildAt(floor + list.getHeaderViewsCount());
        ((EditText) row.findViewById(R.id.et_acrs_count)).setText(sanctioned);
        ((EditText) row.findViewById(R.id.et_acrs_notStarted)).setText(notStarted);
    }

    @Test
    public void sanctionedCountsReachTheServerAndComeBackLocked() {
        NeduACRSanctionNewActivity screen = openSanction();
        enter(screen, 0, "2", "1");
        enter(screen, 1, "1", "0");
        screen.findViewById(R.id.btnSubmit).performClick();
        // Submit first asks for confirmation, and only Yes posts. awaitAlert then skips progress
        // dialogs and waits for the server's answer alert.
        assertEquals("Data submitted once cannot be modified. Do you want to submit ?", AppDriver.alertText());
        AppDriver.clickYes();
        awaitAlert();
        JsonArray floors = server.stored("ACR_PHOTO").get(0).getAsJsonArray("ACR_SANCTION_DETAILS");
        // In the posted array, index 1 is the ground floor row that was typed as floor 0.
        assertEquals("Ground Floor", floors.get(1).getAsJsonObject().get("SUB_TYPE_NAME").getAsString());
        assertEquals("2", floors.get(1).getAsJsonObject().get("ACRs_Sanctioned").getAsString());
        ok();
        // signed in again: the counts are stored and no longer editable
        assertEquals(NeduStartActivity.class, nextScreen(screen).getClass());
        ArrayList<String> ground = new MasterDB(screen).getACRSanctionDetails(RWS_SCHOOL, "Additional Classrooms").get(1);
        // Stored row 1 holds the ground floor's 2 sanctioned, 1 not started and the flag N.
        assertEquals("2 1 N", ground.get(2) + " " + ground.get(3) + " " + ground.get(4));
    }

    @Test
    public void countsAreChecked() {
        NeduACRSanctionNewActivity screen = openSanction();
        // 3 not started against 2 sanctioned on the ground floor fails the per-floor rule, which
        // names the floor.
        enter(screen, 0, "2", "3");
        enter(screen, 1, "1", "0");
        screen.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please enter ACRs yet to be started count less than or equals to Sanctioned ACRs count for Ground Floor", AppDriver.alertText());
        // With the ground floor now at 3 and 0, the per-floor rule passes, and the alert that
        // follows comes from the second count rule.
        enter(screen, 0, "3", "0");
        screen.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please enter ACRs count(4) less than or equals to Sanctioned ACRs count (3)", AppDriver.alertText());
    }
}
