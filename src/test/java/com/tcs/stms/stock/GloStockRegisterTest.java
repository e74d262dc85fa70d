/*
 * Tests registering a supply that has reached the godown. supply signs in as glo01, opens the
 * vehicle list, checks that row 0 is SUP1002 and opens its materials. Tapping a material's et_qCB
 * marks it received, and submit sends the marked materials under "GLO Godown Stock Submission".
 */
package com.tcs.stms.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tcs.stms.AppDriver;
import com.tcs.stms.R;
import com.tcs.stms.StockMonitoring.GLO.GLOMainActivity;
import com.tcs.stms.StockMonitoring.GLO.GLOStockMaterialsActivity;
import com.tcs.stms.StockMonitoring.GLO.GLOVehicleList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** J59a: the GLO registers a supply that reached the godown; it leaves the list of vehicles to receive. */
@RunWith(RobolectricTestRunner.class)
public class GloStockRegisterTest {

    private StandInServer server;

    @Before
    public void startServer() {
        server = StandInServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private GLOStockMaterialsActivity supply() {
        GLOMainActivity home = (GLOMainActivity) AppDriver.signIn("glo01", "Stms@123", "");
        home.stockRegisterButton.performClick();
        GLOVehicleList vehicles = AppDriver.next(home);
        AppDriver.waitUntil(() -> vehicles.vehicleListView.getAdapter() != null);
        // Both tests depend on SUP1002 being the first vehicle, which is the SupplyID the
        // submission carries.
        assertEquals("SUP1002", StockRows.text(vehicles.vehicleListView, 0, R.id.tv_sID));
        StockRows.tap(vehicles.vehicleListView, 0);
        return AppDriver.next(vehicles);
    }

    @Test
    public void receivedSupplyLeavesTheVehicleList() {
        GLOStockMaterialsActivity materials = supply();
        StockRows.row(materials.listView, 0).findViewById(R.id.et_qCB).performClick();
        StockRows.row(materials.listView, 1).findViewById(R.id.et_qCB).performClick();
        materials.submitButton.performClick();
        AppDriver.awaitAnswer(materials);
        assertEquals("Stock received successfully", AppDriver.alertText());
        // Tapping rows 0 and 1 marks materials 101 and 103 with Status Y, each carrying the supply
        // ID; comparing strings also fixes the order.
        assertEquals("[{\"MaterialID\":\"101\",\"Status\":\"Y\",\"SupplyID\":\"SUP1002\"},{\"MaterialID\":\"103\",\"Status\":\"Y\",\"SupplyID\":\"SUP1002\"}]",
                server.stored("GLO Godown Stock Submission").get(0).get("GLO_Godown_Details").toString());

        AppDriver.clickYes();
        GLOVehicleList vehicles = AppDriver.next(materials);
        // After SUP1002 is received, the reloaded vehicle list shows the no-data alert.
        AppDriver.waitUntil(() -> vehicles.vehicleAdapter != null);
        assertEquals("No data available", AppDriver.alertText());
    }

    @Test
    public void everyMaterialNeedsItsReceivedStatus() {
        GLOStockMaterialsActivity materials = supply();
        // Only row 0 is marked, so submit names the unmarked Ceiling Fans and sends nothing.
        StockRows.row(materials.listView, 0).findViewById(R.id.et_qCB).performClick();
        materials.submitButton.performClick();
        assertEquals("Select Ceiling Fans quantity received status before proceeding", AppDriver.alertText());
        assertTrue(server.stored("GLO Godown Stock Submission").isEmpty());
    }
}
