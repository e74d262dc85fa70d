package com.tcs.stms.grievance;

import static com.tcs.stms.AppDriver.answer;
import static com.tcs.stms.AppDriver.open;
import static com.tcs.stms.AppDriver.row;
import static com.tcs.stms.grievance.GrievanceSteps.home;
import static com.tcs.stms.grievance.GrievanceSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.tcs.stms.AppDriver;
import com.tcs.stms.CPMGreivance.GreivanceMaterialsActivity;
import com.tcs.stms.CPMGreivance.GrievanceRemarksCapture;
import com.tcs.stms.CPMGreivance.SLOGrievanceDistrictList;
import com.tcs.stms.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** The HM raises a CPM grievance on a material (a remark of the material and a photo); it goes to the material's agency. */
@RunWith(RobolectricTestRunner.class)
public class HmGrievanceTest {

    private static final int LIST = R.id.cpmGreivanceRecyclerView;
    private StandInServer server;

    @Before
    public void startServer() {
        server = StandInServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static GreivanceMaterialsActivity materials() {
        return open(open(home(GrievanceSteps.HM, "Phase - I"), R.id.CPMGrievance), R.id.cpmGrievance);
    }

    /**
     * Red text on a row goes with a material that already has a grievance raised.
     */
    private static int colour(GreivanceMaterialsActivity materials, int position) {
        return ((TextView) row(materials, LIST, position).findViewById(R.id.grievanceMaterialName)).getCurrentTextColor();
    }

    @Test
    public void hmRaisesAGrievanceThatReachesTheAgency() throws Exception {
        GreivanceMaterialsActivity materials = materials();
        assertEquals("Green Chalk Boards", text(row(materials, LIST, 2), R.id.grievanceMaterialName));
        // Opening a free row leads to the remarks capture screen rather than to a message.
        GrievanceRemarksCapture capture = open(materials, row(materials, LIST, 2));
        Spinner remarks = capture.findViewById(R.id.grievanceRemarksSpinner);
        assertEquals(3, remarks.getCount()); // "Select Remarks" and the boards' two remarks
        // Index 2 is the boards' second remark, sent as HM_REMARK_ID 6 with the name "Board frame
        // damaged".
        remarks.setSelection(2);
        GrievanceSteps.photo(capture, R.id.grievanceCaptureImage);
        // The new id GRV2811010010103 follows GRV2811010010101 and GRV2811010010102, the Dual
        // Desks and Ceiling Fans grievances of the other tests.
        assertEquals("Grievance raised successfully. Grievance ID : GRV2811010010103", answer(capture, R.id.grievanceSubmit));
        JsonObject sent = server.stored("SAVE CPM MAINTENANCE").get(0);
        // The request names the school, the phase, sub category 0201, the material's agency as
        // LOGIN_ID, and the remark chosen, e.g. id 6 with "Board frame damaged".
        assertEquals("28110100101 Phase - I 0201 agency01 6 Board frame damaged", sent.get("SCHOOL_ID").getAsString() + " " + sent.get("SCH_Phase").getAsString() + " "
                + sent.get("SUB_CATEGORY_CODE").getAsString() + " " + sent.get("LOGIN_ID").getAsString() + " " + sent.get("HM_REMARK_ID").getAsString() + " " + sent.get("HM_REMARK_NAME").getAsString());
        AppDriver.clickYes();
        GreivanceMaterialsActivity again = AppDriver.settle(AppDriver.next(capture));
        // After Yes the list reloads, and the boards, now under a grievance, turn red like the
        // desks in row 0.
        assertEquals(Color.RED, colour(again, 2));

        SLOGrievanceDistrictList agency = open(open(home("agency01", ""), R.id.supplierCpmGrievanceTile), R.id.cpmGrievance_approved);
        // agency01 now counts 2 pending in its first district, where the supplier test sees 1 (the
        // Dual Desks grievance) without the new boards grievance.
        assertEquals("2", text(row(agency, R.id.supplierDistrictRecyclerView, 0), R.id.pendingCount));
    }

    @Test
    public void aGrievanceNeedsAFreeMaterialARemarkAPhotoAndTheServer() throws Exception {
        GreivanceMaterialsActivity materials = materials();
        assertEquals(Color.RED, colour(materials, 0));
        assertEquals("Pending request exists!", answer(materials, row(materials, LIST, 0)));
        // The pending message opens no other screen, so next returns null.
        assertNull(AppDriver.next(materials));
        GrievanceRemarksCapture capture = open(materials, row(materials, LIST, 2));
        assertEquals("Please select remarks", answer(capture, R.id.grievanceSubmit));
        ((Spinner) capture.findViewById(R.id.grievanceRemarksSpinner)).setSelection(1);
        assertEquals("Please capture photo", answer(capture, R.id.grievanceSubmit));
        GrievanceSteps.photo(capture, R.id.grievanceCaptureImage);
        // With the server stopped, the submit gets the app's server_error text and nothing is
        // stored under SAVE CPM MAINTENANCE.
        server.stop();
        assertEquals(capture.getString(R.string.server_error), answer(capture, R.id.grievanceSubmit));
        assertTrue(server.stored("SAVE CPM MAINTENANCE").isEmpty());
    }
}
