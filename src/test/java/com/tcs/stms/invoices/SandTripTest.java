package com.tcs.stms.invoices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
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

/** The HM answers a sand trip: received (quantity, date, photo) or not received (remarks). */
@RunWith(RobolectricTestRunner.class)
public class SandTripTest {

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

    /** Taps the first pending trip and answers the "sand delivered?" dialog; returns that dialog. */
    private static Dialog answer(Activity trips, int radio) {
        // Row 0 is built and clicked through the adapter. The radio is set before proceed, and the
        // looper is idled so the proceed handler's alert or started activity is visible to the
        // caller.
        ListView list = trips.findViewById(R.id.sandTripList);
        list.getAdapter().getView(0, null, list).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((RadioButton) dialog.findViewById(radio)).setChecked(true);
        dialog.findViewById(R.id.proceed_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog is returned so a caller can type remarks into it and press proceed again.
        return dialog;
    }

    private static String firstTransit(Activity trips) {
        ListView list = trips.findViewById(R.id.sandTripList);
        // Joins the trip count with the first row's transit number. For example, "1 TR3002" means
        // TR3001 has gone from a list that held two trips.
        return list.getAdapter().getCount() + " " + ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.transitNumber)).getText();
    }

    @Test
    public void receivedTripIsSubmittedWithPhotoAndLeavesTheList() throws Exception {
        // With the Sand tile, openInvoice ends on the trip list rather than an invoice screen.
        Activity trips = CementChallanTest.openInvoice(R.id.sand);
        answer(trips, R.id.yesRadio);
        Activity transit = AppDriver.next(trips);
        // Next with an empty quantity is refused with an alert before any value is typed.
        transit.findViewById(R.id.captureSandTransitNext).performClick();
        assertEquals("Received Quantity cannot be empty", AppDriver.alertText());
        ((EditText) transit.findViewById(R.id.receivedQuan)).setText("10");
        CementChallanTest.pickDate(transit, R.id.receivedDateSand);
        transit.findViewById(R.id.captureSandTransitNext).performClick();
        Activity indents = CementChallanTest.photoAndSubmit(AppDriver.next(transit));

        JsonObject trip = server.stored("Capture Invoice cum Delivery Challan").get(0);
        assertEquals("Sand TR3001 YES 10", trip.get("SubModule").getAsString() + " " + trip.get("TransitNumber").getAsString() + " "
                + trip.get("Is_Received").getAsString() + " " + trip.get("ReceivedQuantity").getAsString());
        // The image is posted as a string. A length over 1000 only shows that a photo was encoded,
        // not what it holds.
        assertTrue(trip.get("Image").getAsString().length() > 1000);
        assertEquals(IndentListActivity.class, indents.getClass());
        ListView list = indents.findViewById(R.id.indentList);
        list.getAdapter().getView(0, null, list).performClick();
        // Reopening the first indent lists TR3002 alone, so the received trip TR3001 has left the
        // list.
        assertEquals("1 TR3002", firstTransit(AppDriver.next(indents)));
    }

    @Test
    public void aLoneDecimalPointIsRefusedAsReceivedQuantity() {
        Activity trips = CementChallanTest.openInvoice(R.id.sand);
        answer(trips, R.id.yesRadio);
        Activity transit = AppDriver.next(trips);
        EditText received = transit.findViewById(R.id.receivedQuan);
        // A lone "." is refused with a field error rather than an alert, and next returns null
        // because no screen was started.
        received.setText(".");
        transit.findViewById(R.id.captureSandTransitNext).performClick();
        assertEquals("Please enter a valid quantity", received.getError().toString());
        assertNull(AppDriver.next(transit));
    }

    @Test
    public void tripNotReceivedNeedsRemarksAndIsPosted() {
        Activity trips = CementChallanTest.openInvoice(R.id.sand);
        // Choosing No and proceeding with empty remarks brings the remarks alert. The same dialog
        // is then reused to type the remarks.
        Dialog dialog = answer(trips, R.id.noRadio);
        assertEquals("Please enter the remarks", AppDriver.alertText());
        ((EditText) dialog.findViewById(R.id.et_remark)).setText("Lorry did not arrive");
        dialog.findViewById(R.id.proceed_btn).performClick();
        // The No answer is posted from the trips screen itself, so its answer is awaited there and
        // accepting it opens the indent list.
        AppDriver.awaitAnswer(trips);
        AppDriver.clickYes();
        Activity indents = AppDriver.next(trips);

        JsonObject trip = server.stored("Capture Invoice cum Delivery Challan").get(0);
        assertEquals("TR3001 NO Lorry did not arrive", trip.get("TransitNumber").getAsString() + " " + trip.get("Is_Received").getAsString()
                + " " + trip.get("Remarks").getAsString());
        ListView list = indents.findViewById(R.id.indentList);
        list.getAdapter().getView(0, null, list).performClick();
        assertEquals("1 TR3002", firstTransit(AppDriver.next(indents)));
    }

    @Test
    public void anotherTripNeedsItsOwnAnswer() {
        Activity trips = CementChallanTest.openInvoice(R.id.sand);
        answer(trips, R.id.yesRadio);
        // Taking the first trip's started intent clears it, so the null check below sees only what
        // the second tap starts.
        shadowOf(trips).getNextStartedActivity(); // the first trip's capture; the user comes back
        ListView list = trips.findViewById(R.id.sandTripList);
        list.getAdapter().getView(1, null, list).performClick();
        // Proceed is pressed on the second trip's dialog with no radio chosen. The earlier Yes
        // must not carry over, so no screen starts and the selection alert shows.
        ShadowDialog.getLatestDialog().findViewById(R.id.proceed_btn).performClick();
        assertNull(shadowOf(trips).getNextStartedActivity());
        assertEquals("Please select whether sand delivered or not", AppDriver.alertText());
    }
}
