/*
 * Walks the GLO's school dispatch. stockList opens the godown stock list from the home screen.
 * indentMaterials dispatches on a vehicle and goes down through the district, mandal and school
 * lists to the first indent's materials, waiting at each screen for its adapter. Tests type
 * dispatch quantities, preview and submit, then read the JSON stored under "GLO School Submission"
 * and the dispatched and available figures on a reloaded stock list; the others check
 * vehicle-number and driver-phone validation.
 */
package com.tcs.stms.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.tcs.stms.AppDriver;
import com.tcs.stms.R;
import com.tcs.stms.StockMonitoring.GLO.GLODisplayActivity;
import com.tcs.stms.StockMonitoring.GLO.GLODistrictList;
import com.tcs.stms.StockMonitoring.GLO.GLOMainActivity;
import com.tcs.stms.StockMonitoring.GLO.GLOMandalList;
import com.tcs.stms.StockMonitoring.GLO.GLOSchoolMaterialsActivity;
import com.tcs.stms.StockMonitoring.GLO.GLOSchoolsList;
import com.tcs.stms.StockMonitoring.GLO.GLOSchoolsPreviewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.StandInServer;

/** J59b: the GLO sends a school's indent from the godown; the dispatch shows in the GLO's stock list. */
@RunWith(RobolectricTestRunner.class)
public class GloSchoolDispatchTest {

    private StandInServer server;

    @Before
    public void startServer() {
        server = StandInServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static GLODisplayActivity stockList(GLOMainActivity home) {
        home.dispatchButton.performClick();
        GLODisplayActivity display = AppDriver.next(home);
        // The stock list loads asynchronously, so rows are read only after its adapter is set.
        AppDriver.waitUntil(() -> display.stockListView.getAdapter() != null);
        return display;
    }

    /** From the stock list to the materials of the first indent, on vehicle AP07TA1111. */
    private static GLOSchoolMaterialsActivity indentMaterials(GLODisplayActivity display) {
        // StockRows.dispatch fills the dispatch form with this vehicle and presses dispatch_btn;
        // each list below then takes its first row.
        StockRows.dispatch(display, R.id.dispatch_btn, "AP07TA1111");
        GLODistrictList districts = AppDriver.next(display);
        AppDriver.waitUntil(() -> districts.districtListView.getAdapter() != null);
        StockRows.tap(districts.districtListView, 0);
        GLOMandalList mandals = AppDriver.next(districts);
        AppDriver.waitUntil(() -> mandals.mandalListView.getAdapter() != null);
        StockRows.tap(mandals.mandalListView, 0);
        GLOSchoolsList schools = AppDriver.next(mandals);
        AppDriver.waitUntil(() -> schools.listView.getAdapter() != null);
        StockRows.tap(schools.listView, 0);
        GLOSchoolMaterialsActivity materials = AppDriver.next(schools);
        AppDriver.waitUntil(() -> materials.listView.getAdapter() != null);
        return materials;
    }

    @Test
    public void schoolDispatchShowsAsDispatched() {
        GLODisplayActivity display = stockList((GLOMainActivity) AppDriver.signIn("glo01", "Stms@123", ""));
        // Before the dispatch, row 0 shows 50 dispatched.
        assertEquals("50", StockRows.text(display.stockListView, 0, R.id.tv_dQuant));
        GLOSchoolMaterialsActivity materials = indentMaterials(display);
        StockRows.type(materials.listView, 0, R.id.et_disQuan, "20");
        materials.previewButton.performClick();
        GLOSchoolsPreviewActivity preview = AppDriver.next(materials);
        preview.submitButton.performClick();
        AppDriver.awaitAnswer(preview);
        assertEquals("Stock dispatched successfully", AppDriver.alertText());
        // One material typed gives one entry, tied to school 28110100202 and indent IND601;
        // comparing strings also fixes the key order.
        assertEquals("[{\"Quantity\":\"20\",\"MaterialID\":\"101\",\"SchoolID\":\"28110100202\",\"IndentID\":\"IND601\",\"GodownID\":\"\",\"SubmissionStatus\":\"\"}]",
                server.stored("GLO School Submission").get(0).get("GLO_Submission_Details").toString());

        AppDriver.clickYes();
        // Dismissing the alert returns to the home screen, from which the stock list is opened
        // again; dispatched goes from 50 to 70, up by the 20 sent.
        display = stockList(AppDriver.next(preview));
        assertEquals("70", StockRows.text(display.stockListView, 0, R.id.tv_dQuant));
        assertEquals("130", StockRows.text(display.stockListView, 0, R.id.tv_sAvail));
    }

    /**
     * The qualifier sets a 411 by 891 dp screen, on which the dispatch button must be reachable
     * and the stock list must get a nonzero height.
     */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void wrongVehicleNumberShowsTheAlert() {
        GLODisplayActivity display = stockList((GLOMainActivity) AppDriver.signIn("glo01", "Stms@123", ""));
        assertTrue(AppDriver.reachable(display, R.id.dispatch_btn));
        assertTrue(display.stockListView.getHeight() > 0);
        // A vehicle number with an extra letter is refused, and no next screen starts.
        StockRows.dispatch(display, R.id.dispatch_btn, "AP07TAB1111");
        assertEquals("Please enter the valid Vehicle number", AppDriver.alertText());
        assertNull(AppDriver.next(display));
    }

    @Test
    public void indentSavedAgainCountsOnlyItsNewQuantities() {
        GLOSchoolMaterialsActivity materials = indentMaterials(stockList((GLOMainActivity) AppDriver.signIn("glo01", "Stms@123", "")));
        StockRows.type(materials.listView, 0, R.id.et_disQuan, "20");
        materials.previewButton.performClick();
        // Opening the preview saves the 20 for the indent; the test then edits the same materials
        // screen again.
        AppDriver.next(materials);
        // Back on the materials: 140 of the 150 in stock replaces the 20 saved for the indent.
        StockRows.type(materials.listView, 0, R.id.et_disQuan, "140");
        materials.previewButton.performClick();
        GLOSchoolsPreviewActivity preview = AppDriver.next(materials);
        // The preview shows 140, not 160, so the second save replaces the earlier quantity rather
        // than adding to it.
        assertEquals("140", StockRows.text(preview.listView, 0, R.id.et_disQuan));
    }

    @Test
    public void phoneWithASpaceShowsTheAlert() {
        GLODisplayActivity display = stockList((GLOMainActivity) AppDriver.signIn("glo01", "Stms@123", ""));
        ((EditText) display.findViewById(R.id.vehNo_et)).setText("AP07TA1111");
        ((EditText) display.findViewById(R.id.driverName_et)).setText("Ramesh");
        ((EditText) display.findViewById(R.id.driverPhNo_et)).setText("98765 43211");
        // Every other field is valid, so the space in the driver's phone number alone causes the
        // refusal, and no screen starts.
        display.dispatchButton.performClick();
        assertEquals("Please enter valid Driver Phone Number", AppDriver.alertText());
        assertNull(AppDriver.next(display));
    }
}
