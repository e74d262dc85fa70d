/*
 * Drives the CPM grievance review screens under Robolectric. A StandInServer is started before
 * each test and stopped after it. One test signs in as an MEO, reads the first school row, opens
 * it, and checks that the school's first material shows in red and that tapping it gives the
 * pending-request message. The other signs in as an officer and walks the search form through its
 * checks: a phase must be chosen first, then a school id of the full length. It ends on a phase
 * with no materials, whose confirmation finishes the screen.
 */
package com.tcs.stms.grievance;

import static com.tcs.stms.AppDriver.answer;
import static com.tcs.stms.AppDriver.open;
import static com.tcs.stms.AppDriver.row;
import static com.tcs.stms.grievance.GrievanceSteps.home;
import static com.tcs.stms.grievance.GrievanceSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.tcs.stms.AppDriver;
import com.tcs.stms.CPMGreivance.GreivanceMaterialsActivity;
import com.tcs.stms.CPMGreivance.MEOSchoolsListActivity;
import com.tcs.stms.R;
import com.tcs.stms.helper.Common;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** An MEO (through its schools) or an inspecting officer (by phase and UDISE code) reviews the CPM grievances of a school. */
@RunWith(RobolectricTestRunner.class)
public class GrievanceReviewTest {

    /**
     * The materials recycler view; both the MEO path and the officer path land on a
     * GreivanceMaterialsActivity, so one id serves both tests.
     */
    private static final int LIST = R.id.cpmGreivanceRecyclerView;
    private StandInServer server;

    @Before
    public void startServer() {
        // Started here and stopped in stopServer, so every test talks to a server of its own.
        server = StandInServer.start();
        Common.setPhase(null); // a fresh start of the app: no phase left by an earlier sign-in in this JVM
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Returns the material-name view of a row of LIST; the tests check both its text and its
     * colour, where red goes with the "Pending request exists!" answer.
     */
    private static TextView material(GreivanceMaterialsActivity materials, int position) {
        return row(materials, LIST, position).findViewById(R.id.grievanceMaterialName);
    }

    @Test
    public void meoSeesTheGrievanceTheHmRaised() {
        MEOSchoolsListActivity schools = open(home("meo_tenali", ""), R.id.CPMgreivance);
        // The first school row's name and id are joined by one space, e.g. "MPPS Tenali Town" + "
        // " + "28110100101".
        assertEquals("MPPS Tenali Town 28110100101", text(row(schools, R.id.MEOschoolsListRV, 0), R.id.meoSchoolName) + " "
                + text(row(schools, R.id.MEOschoolsListRV, 0), R.id.meoSchoolId));
        GreivanceMaterialsActivity materials = open(schools, row(schools, R.id.MEOschoolsListRV, 0));
        assertEquals("Dual Desks", material(materials, 0).getText().toString());
        assertEquals(Color.RED, material(materials, 0).getCurrentTextColor());
        assertEquals("Pending request exists!", answer(materials, row(materials, LIST, 0)));
    }

    @Test
    public void officerSearchesASchoolOfAPhase() {
        GreivanceMaterialsActivity materials = open(home("deo_guntur", ""), R.id.CPMgreivance);
        Spinner phases = materials.findViewById(R.id.phases);
        EditText school = materials.findViewById(R.id.searchSchool);
        // With no phase chosen, the search is refused before the school id is looked at.
        assertEquals("Please Select Phase", answer(materials, R.id.searchBtn));
        phases.setSelection(1);
        // Ten digits, one short of the eleven-digit id set next, so the id check refuses it even
        // with a phase selected.
        school.setText("2811020010");
        assertEquals("Please enter proper School Id", answer(materials, R.id.searchBtn));
        school.setText("28110200104");
        // A valid search is clicked without answer, because what is checked is the list it fills
        // once settle has let the reply arrive.
        materials.findViewById(R.id.searchBtn).performClick();
        AppDriver.settle(materials);
        assertEquals("Dual Desks", material(materials, 0).getText().toString());
        assertEquals(Color.RED, material(materials, 0).getCurrentTextColor());
        // The same school under the second phase has no materials; the message's Yes closes the
        // screen, as isFinishing shows.
        phases.setSelection(2);
        assertEquals("No CPM materials found for the school", answer(materials, R.id.searchBtn));
        AppDriver.clickYes();
        assertTrue(materials.isFinishing());
    }
}
