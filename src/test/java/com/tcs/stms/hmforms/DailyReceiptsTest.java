/*
 * Drives the Phase - II daily receipts dashboard and its cement and steel forms against a
 * StandInServer started fresh per test. cementForm fills a cement form with a supplier, today's
 * date, a waybill, a quantity, a truck and a driver. One test saves a cement and then a steel
 * receipt and checks the stored bodies. The other checks the truck number format, then the refusal
 * of a waybill that was saved already, with nothing stored.
 */
package com.tcs.stms.hmforms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.tcs.stms.AppDriver;
import com.tcs.stms.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import standin.StandInServer;

/** A Phase - II HM records the day's cement, sand and steel receipts from the suppliers of the district. */
@RunWith(RobolectricTestRunner.class)
public class DailyReceiptsTest {

    /**
     * Read once when the class loads, so every date picked is the test run's day.
     */
    private static final Calendar TODAY = Calendar.getInstance();
    /**
     * Recreated per test; cement and steel receipts are stored under different submission names.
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
     * Unlike the other tests' helpers, this one does not call the listener; idling the main looper
     * lets whatever the selection triggers run first.
     */
    private static void choose(Activity screen, int spinner, int position) {
        ((Spinner) screen.findViewById(spinner)).setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Activity cementForm(Activity dashboard, String waybill, String truck) {
        // The dashboard stays open, so the same one can open the steel form after the cement form
        // finishes.
        Activity form = AppDriver.open(dashboard, R.id.Cement);
        choose(form, R.id.supplierSpinner, 1);
        // Calendar.MONTH is zero-based, which is also the month DatePickerDialog expects.
        HmForms.pickDate(form, R.id.date_tv, TODAY.get(Calendar.YEAR), TODAY.get(Calendar.MONTH), TODAY.get(Calendar.DAY_OF_MONTH));
        // The fields are given as id and text pairs; HmForms.type sets each text, then idles once.
        HmForms.type(form, R.id.invoiceEt, waybill, R.id.quantity_Et, "150", R.id.truckno_Et, truck, R.id.driver_nameEt, "Suresh");
        return form;
    }

    @Test
    public void hmSavesACementAndASteelReceipt() {
        Activity dashboard = HmForms.open(HmForms.HM2, "Phase - II", R.id.dailyReceipts);
        Activity cement = cementForm(dashboard, "WB-2002", "AP07TB5678");
        assertEquals("Cement receipt details saved successfully", AppDriver.answer(cement, R.id.cementSubmit));
        AppDriver.clickYes();
        // Confirming the success alert finishes the cement form and returns to the dashboard.
        assertTrue(cement.isFinishing());
        JsonObject sent = server.stored("SAVE_CEMENT_RECEIPTS_DETAILS").get(0);
        assertEquals("28110100202", sent.get("SCHOOL_ID").getAsString());
        // Supplier item 1 is sent with this name, and the school id comes from the HM2 sign-in.
        assertEquals("Bharathi Cement, Guntur", sent.get("SUPPLIER_NAME").getAsString());

        Activity steel = AppDriver.open(dashboard, R.id.Steel);
        // The Steel tile opens a screen whose header reads "Steel" and whose ids carry the sand
        // names.
        assertEquals("Steel", ((TextView) steel.findViewById(R.id.modules_header)).getText().toString());
        choose(steel, R.id.sandSpinner, 2);
        HmForms.pickDate(steel, R.id.Date_tv, TODAY.get(Calendar.YEAR), TODAY.get(Calendar.MONTH), TODAY.get(Calendar.DAY_OF_MONTH));
        HmForms.type(steel, R.id.waybill_Et, "ST-77", R.id.quantity_Et, "2.5");
        assertEquals("Steel receipt details saved successfully", AppDriver.answer(steel, R.id.sandSubmit));
        // Steel receipts are stored under the sand submission name; supplier item 2 is sent with
        // this id.
        assertEquals("D1102", server.stored("SAVE_SAND_RECIPTS_DETAILS").get(0).get("SUPPLIER_ID").getAsString());
    }

    @Test
    public void theTruckNumberIsCheckedAndAWaybillIsSavedOnce() {
        Activity dashboard = HmForms.open(HmForms.HM2, "Phase - II", R.id.dailyReceipts);
        // The truck number with spaces fails the form's format check before anything is sent.
        Activity cement = cementForm(dashboard, "WB-1001", "AP07 TB 5678");
        cement.findViewById(R.id.cementSubmit).performClick();
        assertEquals("Please enter the valid truck/vehicle number", AppDriver.alertText());
        // With a valid truck number the form gets as far as the waybill, which the server already
        // holds as saved.
        HmForms.type(cement, R.id.truckno_Et, "AP07TB5678");
        assertEquals("Receipt details of waybill WB-1001 were already saved", AppDriver.answer(cement, R.id.cementSubmit));
        // Neither attempt adds a cement receipt to the store.
        assertTrue(server.stored("SAVE_CEMENT_RECEIPTS_DETAILS").isEmpty());
    }
}
