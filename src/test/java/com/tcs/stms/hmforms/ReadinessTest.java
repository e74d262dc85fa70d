package com.tcs.stms.hmforms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.tcs.stms.AppDriver;
import com.tcs.stms.R;
import com.tcs.stms.Readiness.ReadinessCategoryList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** The HM's school readiness tile lists the readiness categories of the HM's school. */
@RunWith(RobolectricTestRunner.class)
public class ReadinessTest {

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
    public void theTileListsTheCategoriesOfTheSchool() {
        Activity screen = HmForms.open(HmForms.HM1, "Phase - I", R.id.school_readiness);
        assertTrue(screen instanceof ReadinessCategoryList);
        ListAdapter rows = ((ListView) screen.findViewById(R.id.listView)).getAdapter();
        // The items are plain category names, so getItem is compared straight with the strings.
        assertEquals(3, rows.getCount());
        assertEquals("Classrooms", rows.getItem(0));
        assertEquals("Drinking Water", rows.getItem(2));
    }

    @Test
    public void aSchoolWithoutCategoriesIsToldSoAndLeft() {
        Activity screen = HmForms.open(HmForms.HM2, "Phase - II", R.id.school_readiness);
        assertEquals("No data", AppDriver.alertText());
        // Answering no to the alert is what closes the screen.
        HmForms.clickNo();
        assertTrue(screen.isFinishing());
    }
}
