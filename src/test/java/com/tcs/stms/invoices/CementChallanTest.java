package com.tcs.stms.invoices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.tcs.stms.AppDriver;
import com.tcs.stms.R;
import com.tcs.stms.ixtevo.IndentListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/** The HM captures a cement invoice cum delivery challan, split over the indent's schools, with a photo. */
@RunWith(RobolectricTestRunner.class)
public class CementChallanTest {

    /**
     * Replaced before every test; the tests read what the app posted through stored(serviceName),
     * whose index 0 is the first record.
     */
    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start();
        AppDriver.mountStorage();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Home tile, Cement, the indent: its invoice screen with the open invoices loaded. */
    static Activity openInvoice(int tile) {
        // The user code is also the first school's UDISECode in the posted Quantity array. Each
        // AppDriver.next call builds the activity that the previous screen started.
        Activity home = AppDriver.signIn("28110100101", "Stms@123", "Phase - I");
        home.findViewById(R.id.captureInvoicecumDeliveryChallan).performClick();
        Activity dashboard = AppDriver.next(home);
        dashboard.findViewById(tile).performClick();
        Activity indents = AppDriver.next(dashboard);
        ListView list = indents.findViewById(R.id.indentList);
        // Row 0 is built through the adapter instead of waiting for layout. Clicking it opens the
        // indent's next screen: the invoice screen for Cement, or the trip list when SandTripTest
        // passes R.id.sand.
        list.getAdapter().getView(0, null, list).performClick();
        return AppDriver.next(indents);
    }

    static void pickDate(Activity activity, int field) {
        // The picker's positive button accepts the date it opened on. Idling the main looper lets
        // the date listener fill the field before the caller goes on.
        activity.findViewById(field).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** ImageCaptureActivity: an accurate GPS fix, the photo, submit, and the answer's OK. */
    static Activity photoAndSubmit(Activity capture) throws Exception {
        // The location fix is fed only after the capture click has been processed on the main
        // looper. The alert shown next is closed with its negative button before the photo is
        // taken.
        capture.findViewById(R.id.captureCP).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AppDriver.feedLocation(16.2379, 80.6400, 8f);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AppDriver.takePhoto(capture);
        capture.findViewById(R.id.submitCP).performClick();
        // Waits for the server's answer dialog and accepts it with Yes. It returns the screen that
        // acceptance starts, which is the indent list in both test classes.
        AppDriver.awaitAnswer(capture);
        AppDriver.clickYes();
        return AppDriver.next(capture);
    }

    private static void enterInvoice(Activity invoice, String bags) {
        // Entry 0 of the spinner is a placeholder, so a count above 1 means the open invoices have
        // loaded. Position 1 is the first real invoice, INV5001 in the asserted data.
        AppDriver.waitUntil(() -> ((Spinner) invoice.findViewById(R.id.invoicesSp)).getCount() > 1);
        ((Spinner) invoice.findViewById(R.id.invoicesSp)).setSelection(1);
        ((EditText) invoice.findViewById(R.id.vehicleNumber)).setText("AP07TB4321");
        ((EditText) invoice.findViewById(R.id.opcQuan)).setText(bags);
        pickDate(invoice, R.id.invoiceDate);
        pickDate(invoice, R.id.receivedDate);
        invoice.findViewById(R.id.captureInvoiceNext).performClick();
    }

    private static void enterReceived(Activity schools, String... bags) {
        // Each row is built with getView rather than read from the laid-out list, and bags[i] goes
        // to school row i. The values must add up to the invoice quantity, or Next shows the
        // mismatch alert.
        ListView list = schools.findViewById(R.id.receivedListView);
        for (int i = 0; i < bags.length; i++) {
            ((EditText) list.getAdapter().getView(i, null, list).findViewById(R.id.receivedQuantityReceived)).setText(bags[i]);
        }
        schools.findViewById(R.id.nextReceived).performClick();
    }

    @Test
    public void challanIsSubmittedAndIndentListShowsReceivedBags() throws Exception {
        Activity invoice = openInvoice(R.id.cement);
        // 40 bags are split as 25 + 15 over the two schools, which matches the invoice total so
        // Next proceeds.
        enterInvoice(invoice, "40");
        Activity schools = AppDriver.next(invoice);
        enterReceived(schools, "25", "15");
        Activity indents = photoAndSubmit(AppDriver.next(schools));

        JsonObject challan = server.stored("Capture Invoice cum Delivery Challan").get(0);
        assertEquals("Cement INV5001 40", challan.get("SubModule").getAsString() + " " + challan.get("InvoiceNumber").getAsString()
                + " " + challan.get("OPCQuan").getAsString());
        // Each school carries its raised quantity (60 and 40, 100 in all) next to its received
        // bags. The keys are asserted exactly as they are posted.
        assertEquals("[{\"UDISECode\":\"28110100101\",\"QuatityRaised\":\"60\",\"QuantityReceived\":\"25\"},"
                + "{\"UDISECode\":\"28110100202\",\"QuatityRaised\":\"40\",\"QuantityReceived\":\"15\"}]", challan.get("Quantity").toString());
        assertEquals(IndentListActivity.class, indents.getClass());
        ListView list = indents.findViewById(R.id.indentList);
        View row = list.getAdapter().getView(0, null, list);
        // The indent now shows 40 received and a balance of 60, which is 100 raised minus 40
        // received.
        assertEquals("40 60", ((TextView) row.findViewById(R.id.receivedQ)).getText() + " " + ((TextView) row.findViewById(R.id.balanceQ)).getText());
        // The captured invoice is no longer offered.
        row.performClick();
        // Reopening the indent reloads the invoices. A count of 2 is the placeholder plus INV5002,
        // so INV5001 has left the spinner.
        Spinner invoices = AppDriver.<Activity>next(indents).findViewById(R.id.invoicesSp);
        AppDriver.waitUntil(() -> invoices.getCount() == 2);
        assertEquals("INV5002", invoices.getItemAtPosition(1));
    }

    @Test
    public void invoiceAndSchoolQuantitiesAreChecked() {
        Activity invoice = openInvoice(R.id.cement);
        // Next is pressed with the placeholder still selected, which triggers the invoice number
        // check.
        AppDriver.waitUntil(() -> ((Spinner) invoice.findViewById(R.id.invoicesSp)).getCount() > 1);
        invoice.findViewById(R.id.captureInvoiceNext).performClick();
        assertEquals("Please Select Invoice Number", AppDriver.alertText());
        // 120 bags exceed the balance of 100 (60 + 40 raised), so the alert quotes that balance.
        enterInvoice(invoice, "120");
        assertEquals("Please make sure that the entered OPC Invoice Quantity should not be more than the Balance Quantity (100)",
                AppDriver.alertText());
        ((EditText) invoice.findViewById(R.id.opcQuan)).setText("40");
        invoice.findViewById(R.id.captureInvoiceNext).performClick();
        Activity schools = AppDriver.next(invoice);
        // 25 + 10 = 35 does not equal the invoice's 40, so the schools screen shows the mismatch
        // alert and starts no activity.
        enterReceived(schools, "25", "10");
        assertEquals("School wise Received Quantities are not matching with OPC Invoice quantity (In Bags)", AppDriver.alertText());
        assertNull(shadowOf(schools).getNextStartedActivity());
    }
}
