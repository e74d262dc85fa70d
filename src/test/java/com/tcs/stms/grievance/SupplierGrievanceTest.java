/*
 * Tests the agency agency01 answering grievances on its material, against a server of each test's
 * own. grievance() opens a tile of the agency's grievance dashboard and walks the first district,
 * mandal, school and material rows down to the remarks capture screen. On the way it records each
 * row's text in a StringBuilder, so a test can check the whole path in one assertion. The approved
 * tile leads to the Tenali desks grievance, which is answered with a remark and a photo and then
 * leaves nothing pending. The rejected tile leads to the Mangalagiri desks, shows the HM's
 * rejection reason, and refuses to submit without remarks and a photo.
 */
package com.tcs.stms.grievance;

import static com.tcs.stms.AppDriver.answer;
import static com.tcs.stms.AppDriver.open;
import static com.tcs.stms.AppDriver.row;
import static com.tcs.stms.grievance.GrievanceSteps.home;
import static com.tcs.stms.grievance.GrievanceSteps.text;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.tcs.stms.AppDriver;
import com.tcs.stms.CPMGreivance.SLORemarksCaptureActivity;
import com.tcs.stms.R;
import com.tcs.stms.StockMonitoring.SLO.SupplierCPMGrievanceDashboard;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** J66d: the agency finds a grievance on its material (district, mandal, school) and answers it with remarks and a photo. */
@RunWith(RobolectricTestRunner.class)
public class SupplierGrievanceTest {

    private StandInServer server;

    @Before
    public void startServer() {
        server = StandInServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Signing in as agency01 with no phase and tapping the supplier CPM tile gives the dashboard
     * both tests start from.
     */
    private static SupplierCPMGrievanceDashboard grievances() {
        return open(home("agency01", ""), R.id.supplierCpmGrievanceTile);
    }

    /** From a tile of the grievance dashboard down the first district, mandal and school to its first grievance; "district mandal school material" on the way. */
    private static SLORemarksCaptureActivity grievance(SupplierCPMGrievanceDashboard dashboard, int tile, StringBuilder seen) {
        // Each level is opened from row 0 of the level above, so the path depends on which
        // district, mandal, school and material are listed first.
        Activity districts = open(dashboard, tile);
        View district = row(districts, R.id.supplierDistrictRecyclerView, 0);
        // The district is recorded with its pending count in brackets and a trailing space, e.g.
        // "Guntur (1) ".
        seen.append(text(district, R.id.supplierDistrictName)).append(" (").append(text(district, R.id.pendingCount)).append(") ");
        Activity mandals = open(districts, district);
        seen.append(text(row(mandals, R.id.supplierMandalRecyclerView, 0), R.id.supplierMandalName)).append(' ');
        Activity schools = open(mandals, row(mandals, R.id.supplierMandalRecyclerView, 0));
        seen.append(text(row(schools, R.id.supplierSchoolRecyclerView, 0), R.id.supplierSchoolName)).append(' ');
        Activity materials = open(schools, row(schools, R.id.supplierSchoolRecyclerView, 0));
        // The material name is appended last with no trailing space, so seen ends on it, e.g. "...
        // MPPS Tenali Town Dual Desks".
        seen.append(text(row(materials, R.id.supplierMaterialRecyclerView, 0), R.id.grievanceMaterialName));
        return open(materials, row(materials, R.id.supplierMaterialRecyclerView, 0));
    }

    @Test
    public void agencyAnswersTheHmsGrievance() throws Exception {
        SupplierCPMGrievanceDashboard dashboard = grievances();
        StringBuilder seen = new StringBuilder();
        SLORemarksCaptureActivity capture = grievance(dashboard, R.id.cpmGrievance_approved, seen);
        assertEquals("Guntur (1) Tenali MPPS Tenali Town Dual Desks", seen.toString());
        View screen = capture.getWindow().getDecorView();
        assertEquals("Desk top broken HM 28110100101 9440100101", text(screen, R.id.issueRemarks_tv) + " " + text(screen, R.id.issueRaisedBy_tv) + " " + text(screen, R.id.mobile_tv));
        ((EditText) capture.findViewById(R.id.et_remark)).setText("Desk top replaced");
        // The photo is taken through the supplier's own image view, addImage_supplier.
        GrievanceSteps.photo(capture, R.id.addImage_supplier);
        assertEquals("Grievance remarks submitted successfully", answer(capture, R.id.submit_btn));
        JsonObject sent = server.stored("SUPPLIER CPM GRIEVANCE SUBMISSION").get(0);
        // From the approved tile SubModule is NEW, and the typed remark goes out as
        // SUPPLIER_REMARK_NAME.
        assertEquals("GRV2811010010101 28110100101 0101 NEW Desk top replaced", sent.get("GRIEVANCE_ID").getAsString() + " " + sent.get("SCHOOL_ID").getAsString() + " "
                + sent.get("SUB_CATEGORY_CODE").getAsString() + " " + sent.get("SubModule").getAsString() + " " + sent.get("SUPPLIER_REMARK_NAME").getAsString());
        AppDriver.clickYes();
        // Yes returns to the dashboard, where the approved tile, its only grievance answered, now
        // gives just a message.
        SupplierCPMGrievanceDashboard again = AppDriver.next(capture);
        open(again, R.id.cpmGrievance_approved);
        assertEquals("No grievances pending", AppDriver.alertText());
    }

    @Test
    public void aRejectedGrievanceComesBackWithTheHmsReasonAndNeedsRemarksAndAPhoto() throws Exception {
        StringBuilder seen = new StringBuilder();
        SLORemarksCaptureActivity capture = grievance(grievances(), R.id.cpmGreivance_rejected, seen);
        // The rejected tile goes through the same district, again with count 1, but on to the
        // Mangalagiri mandal and school.
        assertEquals("Guntur (1) Mangalagiri MPPS Mangalagiri Dual Desks", seen.toString());
        // On a rejected grievance, the issue field shows the HM's rejection remark.
        assertEquals("Frame is still loose", text(capture.getWindow().getDecorView(), R.id.issueRemarks_tv));
        // Remarks are checked before the photo: first the empty remarks, then, with text typed,
        // the missing photo.
        assertEquals("Please enter remarks", answer(capture, R.id.submit_btn));
        AppDriver.clickYes();
        ((EditText) capture.findViewById(R.id.et_remark)).setText("Frame welded");
        assertEquals("Please capture photo", answer(capture, R.id.submit_btn));
    }
}
