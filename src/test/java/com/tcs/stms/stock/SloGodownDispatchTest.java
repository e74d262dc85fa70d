/*
 * Drives the SLO's stock screens through Robolectric: sign-in, the vehicle form, a godown and its
 * materials, then the preview and submission. A StandInServer is started before each test and
 * stopped after it; it answers the requests and records what is sent. The godownMaterials helper
 * gives every test the same starting screen. Each test then types quantities into list rows
 * through StockRows and checks the alerts, the recorded submission and the local database. Screens
 * are reached in order with AppDriver.next on the previous activity, and waitUntil holds each step
 * until that screen's list adapter is set.
 */
package com.tcs.stms.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.tcs.stms.AppDriver;
import com.tcs.stms.R;
import com.tcs.stms.StockMonitoring.SLO.GodownListActivity;
import com.tcs.stms.StockMonitoring.SLO.SLODisplayActivity;
import com.tcs.stms.StockMonitoring.SLO.SLOGodownMaterialsActivity;
import com.tcs.stms.StockMonitoring.SLO.SLOGodownPreviewActivity;
import com.tcs.stms.StockMonitoring.SLO.SLOMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/** J58a: the SLO loads a vehicle for a godown; the dispatch leaves the SLO's stock as the stock list shows. */
@RunWith(RobolectricTestRunner.class)
public class SloGodownDispatchTest {

    /**
     * A new server for each test, so server.stored holds only what the current test submitted; the
     * emptiness check in the refusal test depends on that.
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

    /** From the SLO's stock list to the materials of the first godown, on vehicle AP07TA1111. */
    private SLOGodownMaterialsActivity godownMaterials() {
        SLODisplayActivity display = (SLODisplayActivity) AppDriver.signIn("slo01", "Stms@123", "");
        // The dispatch button is pressed only once the stock list has its adapter, that is, after
        // the sign-in data has loaded.
        AppDriver.waitUntil(() -> display.displayListView.getAdapter() != null);
        display.dispatchButton.performClick();
        SLOMainActivity main = AppDriver.next(display);
        // StockRows.dispatch fills in the vehicle, driver and time before the godown button leads
        // on to the godown list.
        StockRows.dispatch(main, R.id.godown_btn, "AP07TA1111");
        GodownListActivity godowns = AppDriver.next(main);
        AppDriver.waitUntil(() -> godowns.godownListView.getAdapter() != null);
        StockRows.tap(godowns.godownListView, 0);
        SLOGodownMaterialsActivity materials = AppDriver.next(godowns);
        AppDriver.waitUntil(() -> materials.materialListView.getAdapter() != null);
        return materials;
    }

    @Test
    public void godownDispatchShowsAsDispatched() {
        SLOGodownMaterialsActivity materials = godownMaterials();
        // Only the first material row gets a quantity, so the recorded submission below holds
        // exactly one entry, with 20 as its Quantity.
        StockRows.type(materials.materialListView, 0, R.id.et_disQuan, "20");
        materials.previewButton.performClick();
        SLOGodownPreviewActivity preview = AppDriver.next(materials);
        preview.submitButton.performClick();
        AppDriver.awaitAnswer(preview);
        assertEquals("Stock dispatched successfully", AppDriver.alertText());
        // The submission details are compared as JSON text, so key order and the empty
        // SubmissionStatus both matter.
        assertEquals("[{\"Quantity\":\"20\",\"MaterialID\":\"101\",\"GodownID\":\"G11\",\"SubmissionStatus\":\"\"}]",
                server.stored("SLO Godown Submission").get(0).get("SLO_Submission_Details").toString());

        // Answering yes to the success alert returns to the stock list, which reloads and shows
        // the first row's dispatched and available counts after the 20 went out.
        AppDriver.clickYes();
        SLODisplayActivity display = AppDriver.next(preview);
        AppDriver.waitUntil(() -> display.displayListView.getAdapter() != null);
        assertEquals("420", StockRows.text(display.displayListView, 0, R.id.tv_dQuant));
        assertEquals("580", StockRows.text(display.displayListView, 0, R.id.tv_sAvail));
    }

    @Test
    public void dispatchOverTheStockIsRefused() {
        SLOGodownMaterialsActivity materials = godownMaterials();
        // Empty input is refused with its own message before any comparison with the stock; the
        // message begins with a space.
        StockRows.type(materials.materialListView, 1, R.id.et_disQuan, "");
        materials.previewButton.performClick();
        assertEquals(" Dispatch quantity cannot be empty", AppDriver.alertText());
        StockRows.type(materials.materialListView, 1, R.id.et_disQuan, "201");
        materials.previewButton.performClick();
        assertEquals("Ceiling Fans Quantity should not be more than available stock", AppDriver.alertText());

        // Typed on the preview without Update, the quantity passes no check of the app's: the stand-in refuses it.
        StockRows.type(materials.materialListView, 1, R.id.et_disQuan, "20");
        materials.previewButton.performClick();
        SLOGodownPreviewActivity preview = AppDriver.next(materials);
        StockRows.type(preview.listView, 0, R.id.et_disQuan, "601");
        preview.submitButton.performClick();
        AppDriver.awaitAnswer(preview);
        assertEquals("Dual Desks Quantity should not be more than available stock", AppDriver.alertText());
        // Pressing no closes the refusal dialog but leaves the preview open for a correction, and
        // nothing has been recorded on the server.
        ShadowDialog.getLatestDialog().findViewById(R.id.no).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(preview.isFinishing());
        assertTrue(server.stored("SLO Godown Submission").isEmpty());
    }

    @Test
    public void updateWithTheQuantityClearedSavesNothing() {
        SLOGodownMaterialsActivity materials = godownMaterials();
        StockRows.type(materials.materialListView, 0, R.id.et_disQuan, "20");
        materials.previewButton.performClick();
        SLOGodownPreviewActivity preview = AppDriver.next(materials);
        // The preview row is built through its adapter, so clearing its field and tapping its
        // Update button both act on that row.
        View row = StockRows.row(preview.listView, 0);
        ((EditText) row.findViewById(R.id.et_disQuan)).setText("");
        row.findViewById(R.id.update_btn).performClick();
        // The vehicle's saved godown entry still holds 20, because an Update with an empty field
        // leaves the stored quantity as it was.
        assertEquals("20", preview.db.getSLOGodown("AP07TA1111").get(0).get(0));
    }
}
