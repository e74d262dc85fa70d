package com.tcs.stms.hmdetails;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.tcs.stms.AppDriver;
import com.tcs.stms.R;
import com.tcs.stms.ixtevo.IxtevoListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/** The HM of a donor school sends two located photos of the work's current stage. */
@RunWith(RobolectricTestRunner.class)
public class DonorSchoolTest {

    private StandInServer server;

    @Before
    public void startServer() {
        server = StandInServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void hmSendsPhotosOfTheBasementAndTheWorkMovesOn() throws Exception {
        Activity form = HmDetails.open(HmDetails.HM, "Phase - I", R.id.donSchool);
        // The form opens at the school's current stage; after the submission, the same form shows
        // the next one.
        assertEquals("Basement level", ((TextView) form.findViewById(R.id.tv_status)).getText().toString());
        form.findViewById(R.id.submit).performClick();
        assertEquals("Please capture the image1", AppDriver.alertText());
        // Each HmDetails.photo reports a GPS fix at the school before its capture, and both image
        // views must be filled.
        HmDetails.photo(form, form.findViewById(R.id.imageview));
        HmDetails.photo(form, form.findViewById(R.id.imageview1));
        assertEquals("Progress details submitted successfully", AppDriver.answer(form, R.id.submit));
        AppDriver.clickYes();
        Activity list = AppDriver.next(form);
        assertTrue(list instanceof IxtevoListActivity);
        // The request carries a DonorSchoolsProgressDetails array of two entries, the second with
        // Stage_ID 2.
        JsonArray sent = server.stored("DONAR SCHOOLS PROGRESS SUBMISSION").get(0)
                .getAsJsonArray("DonorSchoolsProgressDetails");
        assertEquals(2, sent.size());
        assertEquals("2", sent.get(1).getAsJsonObject().get("Stage_ID").getAsString());
        list.findViewById(R.id.donSchool).performClick();
        // Reopening the tile from the list loads the stage again, now Lintel level.
        Activity again = AppDriver.settle(AppDriver.next(list));
        assertEquals("Lintel level", ((TextView) again.findViewById(R.id.tv_status)).getText().toString());
    }

    @Test
    public void aSchoolWithoutDonorWorkGoesBackToTheList() {
        Activity form = HmDetails.open(HmDetails.HM2, "Phase - II", R.id.donSchool);
        assertEquals("Your school is not a donor school", AppDriver.alertText());
        // The dialog's No button leaves the form for IxtevoListActivity.
        ShadowDialog.getLatestDialog().findViewById(R.id.no).performClick();
        assertTrue(AppDriver.next(form) instanceof IxtevoListActivity);
    }
}
