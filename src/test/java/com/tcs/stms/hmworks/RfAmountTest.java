/*
 * Tests the HM's acknowledgment of revolving-fund amounts against a per-test StandInServer. ftos
 * opens the RF AMT tile and waits until the FTO list has an adapter. In the main test the HM taps
 * an FTO, marks it received, keeps the date picker's default date, accepts the declaration and
 * submits. The test then checks the stored RF AMT SUBMISSION body and that the reopened list has
 * one FTO fewer. The other test opens a rejected FTO, which offers no submit, then shows a receipt
 * refused while the note is unaccepted.
 */
package com.tcs.stms.hmworks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;

import com.google.gson.JsonObject;
import com.tcs.stms.AppDriver;
import com.tcs.stms.R;
import com.tcs.stms.ixtevo.IxtevoListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import standin.StandInServer;

/** The HM acknowledges the revolving-fund amount of an FTO; acknowledged FTOs leave the list. */
@RunWith(RobolectricTestRunner.class)
public class RfAmountTest {

    /**
     * Started before and stopped after each test, so the FTO list and the stored submissions start
     * the same each time.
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

    /** The RF AMT tile: the FTO list once loaded. */
    private static ListView ftos(Activity home) {
        home.findViewById(R.id.rfAmt).performClick();
        Activity list = AppDriver.next(home);
        // The adapter stays null until the FTOs arrive, so reading the list earlier would find no
        // rows.
        AppDriver.waitUntil(() -> ((ListView) list.findViewById(R.id.listView)).getAdapter() != null);
        return list.findViewById(R.id.listView);
    }

    @Test
    public void hmConfirmsTheAmountWasReceived() {
        Activity home = AppDriver.signIn(HmWorks.HM, HmWorks.PASSWORD, "Phase - I");
        ListView list = ftos(home);
        // All three served FTOs are listed before any acknowledgment.
        assertEquals(3, list.getAdapter().getCount());
        HmWorks.tap(list, "FTO24110101");
        // The details screen is started from the list's activity, taken from the list's context.
        Activity details = AppDriver.next((Activity) list.getContext());
        ((RadioButton) details.findViewById(R.id.yes_amt)).setChecked(true);
        details.findViewById(R.id.date_tv).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        details.findViewById(R.id.chkbx_declaratn).performClick();
        details.findViewById(R.id.submit_btn).performClick();
        AppDriver.awaitAnswer(details);
        assertEquals("RF amount details submitted successfully", AppDriver.alertText());
        AppDriver.clickYes();
        home = AppDriver.next(details);
        assertTrue(home instanceof IxtevoListActivity);

        JsonObject sent = server.stored("RF AMT SUBMISSION").get(0);
        JsonObject fto = sent.getAsJsonArray("FTODetails").get(0).getAsJsonObject();
        assertEquals(HmWorks.HM, sent.get("UDISE_Code").getAsString());
        assertEquals("FTO24110101", fto.get("FTONumber").getAsString());
        assertEquals("yes", fto.get("IsReceived").getAsString());
        // The expected date is today in yyyy-MM-dd with Locale.US, matching the picker's default.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()), fto.get("ReceivedDate").getAsString());
        // Reopening fetches the list again: 3 rows became 2, and the acknowledged FTO is gone.
        list = ftos(home);
        assertEquals(2, list.getAdapter().getCount());
        assertFalse(HmWorks.lists(list, "FTO24110101"));
    }

    @Test
    public void aReceiptNeedsTheNoteAcceptedAndARejectedFtoOffersNone() {
        ListView list = ftos(AppDriver.signIn(HmWorks.HM, HmWorks.PASSWORD, "Phase - I"));
        HmWorks.tap(list, "FTO24110103");
        Activity rejected = AppDriver.next((Activity) list.getContext());
        // A rejected FTO hides both the submit button and the user data section.
        assertEquals(View.GONE, rejected.findViewById(R.id.submit_btn).getVisibility());
        assertEquals(View.GONE, rejected.findViewById(R.id.userdata).getVisibility());

        // The list activity is still open under the rejected screen, so the next FTO is tapped
        // from it.
        HmWorks.tap(list, "FTO24110102");
        Activity details = AppDriver.next((Activity) list.getContext());
        ((RadioButton) details.findViewById(R.id.no_amt)).setChecked(true);
        // No is chosen but the declaration checkbox is left unticked.
        details.findViewById(R.id.submit_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Please accept the note before you proceed", AppDriver.alertText());
        // Submit stops at the note check, so no RF AMT SUBMISSION reaches the server.
        assertTrue(server.stored("RF AMT SUBMISSION").isEmpty());
    }
}
