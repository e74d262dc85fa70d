/*
 * Tests the water-source (RWS) screen. It is reached by tapping RWS_SCHOOL on the Nadu-Nedu start
 * list and pressing rws_btn in the dialog that tap shows. One test fills a number row and a yes/no
 * row, submits, and checks the "RWS Submission" values and that MasterDB no longer counts the
 * school as pending. The other checks the validation messages shown before anything is sent. Each
 * test runs against its own server.
 */
package com.tcs.stms.nedu;

import static com.tcs.stms.nedu.NeduSteps.*;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.gson.JsonArray;
import com.tcs.stms.AppDriver;
import com.tcs.stms.DB.MasterDB;
import com.tcs.stms.R;
import com.tcs.stms.ixtevo.WaterSourceDataListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/** A school's water-source (RWS) values, from the EA's school list to the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WaterSourceTest {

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
     * getLatestDialog returns the most recently shown dialog, so this relies on the RWS dialog
     * being the last one the school tap opened.
     */
    private WaterSourceDataListActivity openWaterSource() {
        NeduStartActivity start = openNeduStart();
        tap(start.listView, RWS_SCHOOL);
        ShadowDialog.getLatestDialog().findViewById(R.id.rws_btn).performClick();
        return AppDriver.next(start);
    }

    @Test
    public void waterSourceValuesReachTheServerAndAreNoLongerPending() {
        WaterSourceDataListActivity screen = openWaterSource();
        // Position 1 is the first source. Without a selection, submit reports "Please select water
        // source", as the second test shows.
        select((Spinner) screen.findViewById(R.id.source_sp), 1);
        ListView rows = screen.findViewById(R.id.listView);
        // Rows are built straight from the adapter with a null convertView rather than taken from
        // the laid-out ListView. The submit below passes only if the adapter records text typed
        // and radios clicked in such views.
        View numberRow = rows.getAdapter().getView(0, null, rows);
        // Measuring with two 0 specs means UNSPECIFIED in both directions. The radio's measured
        // height is then 0 only because it is GONE, not because of lack of space.
        numberRow.measure(0, 0);
        assertEquals(0, numberRow.findViewById(R.id.yes).getMeasuredHeight()); // a number row shows no radio
        ((EditText) numberRow.findViewById(R.id.value)).setText("120");
        rows.getAdapter().getView(1, null, rows).findViewById(R.id.yes).performClick();
        screen.findViewById(R.id.button).performClick();
        AppDriver.awaitAnswer(screen);
        assertEquals("Water source details submitted successfully", AppDriver.alertText());
        JsonArray values = server.stored("RWS Submission").get(0).getAsJsonArray("RWSWSDetails");
        // The number row goes to the server as the number 120.0; a delta of 0 demands an exact
        // match.
        assertEquals(120.0, values.get(0).getAsJsonObject().get("Value").getAsDouble(), 0);
        assertEquals("Yes", values.get(1).getAsJsonObject().get("Value").getAsString());
        // Dismissing the success alert returns the app to the start list, after which the school
        // has no pending water sources.
        AppDriver.clickYes();
        assertEquals(NeduStartActivity.class, AppDriver.next(screen).getClass());
        assertEquals(0, new MasterDB(screen).getWsCount(RWS_SCHOOL));
    }

    @Test
    public void sourceAndMandatoryValuesAreRequired() {
        WaterSourceDataListActivity screen = openWaterSource();
        screen.findViewById(R.id.button).performClick();
        assertEquals("Please select water source", AppDriver.alertText());
        select((Spinner) screen.findViewById(R.id.source_sp), 1);
        screen.findViewById(R.id.button).performClick();
        // With a source chosen but no values entered, the first mandatory value, Bore Well Depth,
        // is reported.
        assertEquals("Bore Well Depth cannot be empty", AppDriver.alertText());
    }
}
