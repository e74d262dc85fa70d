/*
 * Covers the EA's painting-progress screen, opened from EADashboard's painting tile. The progress
 * helper opens the two-school painting list, checks the label of the chosen row and taps it. One
 * test saves labour count and work flags, then reopens the same school to see the saved date. The
 * other test shows which missing inputs are refused before anything is sent.
 */
package com.tcs.stms.ea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.tcs.stms.AppDriver;
import com.tcs.stms.CRP.PaintingProgressActivity;
import com.tcs.stms.CRP.PaintingSchoolListActivity;
import com.tcs.stms.R;
import com.tcs.stms.SMF.EADashboard;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** J47d: the EA's painting progress of a school, from EADashboard's painting tile. */
@RunWith(RobolectricTestRunner.class)
public class PaintingProgressTest {

    private StandInServer server;

    @Before
    public void startServer() {
        server = StandInServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The painting school list, then the progress screen of the school in the given row. */
    private static PaintingProgressActivity progress(Activity dashboard, int row, String label) {
        // Both tests expect exactly two schools, so any change to the painting data fixture
        // changes these checks.
        PaintingSchoolListActivity list = AppDriver.open(dashboard, dashboard.findViewById(R.id.paintingProgress));
        ListView schools = list.findViewById(R.id.listView);
        assertEquals(2, schools.getAdapter().getCount());
        // The row view is built from the adapter at the given position and then tapped through
        // AppDriver.open.
        android.view.View view = schools.getAdapter().getView(row, null, schools);
        assertEquals(label, EaSteps.text(view, R.id.idTv));
        return AppDriver.open(list, view);
    }

    @Test
    public void eaSavesTheProgressAndTheSchoolShowsIt() {
        PaintingProgressActivity progress = progress(AppDriver.signIn(EaSteps.EA, EaSteps.PASSWORD, ""), 1, "MPPS Mangalagiri ( 28110200104 )");
        // A school without saved progress shows a dash in place of the date.
        assertEquals("-", EaSteps.text(progress.getWindow().getDecorView(), R.id.tv_progressDate));
        ((EditText) progress.findViewById(R.id.et_labourCount)).setText("6");
        progress.findViewById(R.id.chkbx_painting).performClick();
        // Painting and floor cleaning are ticked but surface work is not. In the order painting,
        // surface, floor cleaning, this gives the flags Y N Y checked below.
        progress.findViewById(R.id.chkbx_floorCleaning).performClick();
        progress.findViewById(R.id.submitThemeButton).performClick();
        AppDriver.awaitAnswer(progress);
        assertEquals("Painting progress details submitted successfully", AppDriver.alertText());
        AppDriver.clickYes();
        // Accepting the success alert returns to EADashboard, which the second visit starts from.
        EADashboard dashboard = AppDriver.next(progress);

        // The saved entry is nested under Paintingworks_progress.
        JsonObject entry = server.stored("EA SAVE PAINTING PROGRESS DETAILS").get(0).getAsJsonArray("Paintingworks_progress").get(0).getAsJsonObject();
        assertEquals("28110200104", entry.get("School_ID").getAsString());
        assertEquals("6", entry.get("Labour_Cnt").getAsString());
        assertEquals("Y N Y", entry.get("Painting_Work").getAsString() + " " + entry.get("Surface_Work").getAsString() + " " + entry.get("Floor_Cleaning_Work").getAsString());
        PaintingProgressActivity again = progress(dashboard, 1, "MPPS Mangalagiri ( 28110200104 )");
        // On return, the date shown for the school equals the Progress_Date that was sent.
        assertEquals(entry.get("Progress_Date").getAsString(), EaSteps.text(again.getWindow().getDecorView(), R.id.tv_progressDate));
    }

    @Test
    public void theLabourCountAndAWorkAreNeeded() {
        PaintingProgressActivity progress = progress(AppDriver.signIn(EaSteps.EA, EaSteps.PASSWORD, ""), 0, "MPPS Tenali Town ( 28110100101 )");
        // Row 0 already has a progress date in the server's data.
        assertEquals("2024-06-14 10:30:00 AM", EaSteps.text(progress.getWindow().getDecorView(), R.id.tv_progressDate));
        progress.findViewById(R.id.submitThemeButton).performClick();
        // Checks run in order: the labour count first.
        assertEquals("Please enter the Labour count", AppDriver.alertText());
        ((EditText) progress.findViewById(R.id.et_labourCount)).setText("3");
        progress.findViewById(R.id.submitThemeButton).performClick();
        // Once a count is given, at least one work checkbox is required next.
        assertEquals("Please select atleast one work", AppDriver.alertText());
        // Neither refusal reaches the server.
        assertTrue(server.stored("EA SAVE PAINTING PROGRESS DETAILS").isEmpty());
    }
}
