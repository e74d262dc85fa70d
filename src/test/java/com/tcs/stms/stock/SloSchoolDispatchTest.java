/*
 * Walks the SLO's school dispatch: the vehicle form, then the district, mandal, school and indent
 * lists, the indent's materials and the preview. A StandInServer records what the app sends.
 * vehicleForm, schoolsList and indentMaterials are chained helpers, each waiting for its list
 * adapter before the next tap, so a test can start at whichever screen it checks. The tests assert
 * the alerts, the vehicle and submission details the server recorded, the refreshed stock list and
 * the quantities kept in the app's local database.
 */
package com.tcs.stms.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.tcs.stms.AppDriver;
import com.tcs.stms.R;
import com.tcs.stms.StockMonitoring.SLO.DistrictListActivity;
import com.tcs.stms.StockMonitoring.SLO.MandalListActivity;
import com.tcs.stms.StockMonitoring.SLO.SLODisplayActivity;
import com.tcs.stms.StockMonitoring.SLO.SLOMainActivity;
import com.tcs.stms.StockMonitoring.SLO.SLOSchoolMaterialsActivity;
import com.tcs.stms.StockMonitoring.SLO.SLOSchoolsPreviewActivity;
import com.tcs.stms.StockMonitoring.SLO.SchoolsListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** J58b: the SLO sends a school's indent on a vehicle; the dispatch leaves the SLO's stock as the stock list shows. */
@RunWith(RobolectricTestRunner.class)
public class SloSchoolDispatchTest {

    /**
     * Started before each test and stopped after it, so stored submissions never carry over from
     * one test to the next.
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

    /**
     * Signs in as the SLO, waits for the stock list and presses dispatch; the form it returns is
     * empty, so each test fills it in itself.
     */
    private SLOMainActivity vehicleForm() {
        SLODisplayActivity display = (SLODisplayActivity) AppDriver.signIn("slo01", "Stms@123", "");
        AppDriver.waitUntil(() -> display.displayListView.getAdapter() != null);
        display.dispatchButton.performClick();
        return AppDriver.next(display);
    }

    /** From the vehicle form to the schools of the first mandal, on vehicle ap07ta1111. */
    private SchoolsListActivity schoolsList() {
        SLOMainActivity main = vehicleForm();
        // The lower-case vehicle number is sent unchanged, as the recorded vehicle details below
        // show.
        StockRows.dispatch(main, R.id.school_btn, "ap07ta1111");
        DistrictListActivity districts = AppDriver.next(main);
        AppDriver.waitUntil(() -> districts.districtListView.getAdapter() != null);
        StockRows.tap(districts.districtListView, 0);
        MandalListActivity mandals = AppDriver.next(districts);
        AppDriver.waitUntil(() -> mandals.mandalListView.getAdapter() != null);
        StockRows.tap(mandals.mandalListView, 0);
        SchoolsListActivity schools = AppDriver.next(mandals);
        AppDriver.waitUntil(() -> schools.listView.getAdapter() != null);
        return schools;
    }

    /** The materials of the school's first indent. */
    private static SLOSchoolMaterialsActivity indentMaterials(SchoolsListActivity schools) {
        StockRows.tap(schools.listView, 0);
        SLOSchoolMaterialsActivity materials = AppDriver.next(schools);
        AppDriver.waitUntil(() -> materials.listView.getAdapter() != null);
        return materials;
    }

    @Test
    public void schoolDispatchShowsAsDispatched() {
        SchoolsListActivity schools = schoolsList();
        // The first school row names its indent, which is the one whose materials indentMaterials
        // opens.
        assertEquals("Indent ID: IND501", StockRows.text(schools.listView, 0, R.id.indent_tv));
        SLOSchoolMaterialsActivity materials = indentMaterials(schools);
        StockRows.type(materials.listView, 0, R.id.et_disQuan, "15");
        materials.previewButton.performClick();
        SLOSchoolsPreviewActivity preview = AppDriver.next(materials);
        preview.submitButton.performClick();
        AppDriver.awaitAnswer(preview);
        assertEquals("Stock dispatched successfully", AppDriver.alertText());
        // Besides the vehicle number, the vehicle details carry the driver, phone and transit time
        // that StockRows.dispatch entered.
        assertEquals("[{\"Vehiclenumber\":\"ap07ta1111\",\"DriverName\":\"Ramesh\",\"DriverMobileNumber\":\"9876543211\",\"TransitTime\":\"2 hours\"}]",
                server.stored("SLO School Submission").get(0).get("SLO_Vehicle_Details").toString());
        // GodownID is empty for a school dispatch; SchoolID and IndentID come from the rows tapped
        // on the way.
        assertEquals("[{\"Quantity\":\"15\",\"MaterialID\":\"101\",\"SchoolID\":\"28110100101\",\"IndentID\":\"IND501\",\"GodownID\":\"\",\"SubmissionStatus\":\"\"}]",
                server.stored("SLO School Submission").get(0).get("SLO_Submission_Details").toString());

        AppDriver.clickYes();
        SLODisplayActivity display = AppDriver.next(preview);
        AppDriver.waitUntil(() -> display.displayListView.getAdapter() != null);
        // After yes on the success alert the stock list reloads, and the first row's dispatched
        // count now includes the 15 just sent.
        assertEquals("415", StockRows.text(display.displayListView, 0, R.id.tv_dQuant));
    }

    @Test
    public void vehicleAndDriverAreChecked() {
        SLOMainActivity main = vehicleForm();
        // The extra letter makes the vehicle number invalid, so the form stops at this check.
        StockRows.dispatch(main, R.id.school_btn, "AP07TAB1111");
        assertEquals("Please enter the valid Vehicle number", AppDriver.alertText());
        // When the button is pressed again with a phone number starting with 5, the form answers
        // with the mobile-number rule instead.
        main.driverPhoneEdit.setText("5876543211");
        main.schoolButton.performClick();
        assertEquals("Mobile number must start with 9 or 8 or 7 or 6", AppDriver.alertText());
        // Neither rejected form opened the district list.
        assertNull(AppDriver.next(main));
    }

    @Test
    public void indentSavedAgainOverTheStockKeepsItsSavedQuantities() {
        SLOSchoolMaterialsActivity materials = indentMaterials(schoolsList());
        StockRows.type(materials.listView, 0, R.id.et_disQuan, "15");
        materials.previewButton.performClick();
        // By the time the preview opens, the 15 is saved locally, which the final check relies on;
        // the test then goes on working on the materials screen behind the preview.
        AppDriver.next(materials);
        // Back on the materials: 601 is more than the 600 in stock.
        StockRows.type(materials.listView, 0, R.id.et_disQuan, "601");
        materials.previewButton.performClick();
        assertEquals("Dual Desks Quantity should not be more than available stock", AppDriver.alertText());
        // The refused 601 did not overwrite the vehicle's saved entry: its first row still holds
        // 15.
        assertEquals("15", materials.masterDb.getSLOSchool("ap07ta1111").get(0).get(0));
    }
}
