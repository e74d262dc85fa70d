/*
 * Exercises the rhythm (CR) request screens for the HM_NA user, who signs in with an empty phase.
 * The HM ticks requests in a list and estimates them on a form that has one row per ticked
 * request. After a photo, the estimation is saved under the same "SAVE SMF FUND DETAILS" key as an
 * ordinary one, carrying the request ID. A request can instead be rejected through a popup menu
 * and a remarks dialog. Each test gets its own StandInServer, started before it and stopped after
 * it.
 */
package com.tcs.stms.smf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.tcs.stms.AppDriver;
import com.tcs.stms.R;
import com.tcs.stms.SMF.SMFDashboard;
import com.tcs.stms.SMF.SmfFundListActivity;
import com.tcs.stms.SMF.SmfRhythmRequestActivity;
import com.tcs.stms.SMF.SmfRhythmRequestListActivity;
import com.tcs.stms.SMF.SmfRhythmSubmissionActivity;
import com.tcs.stms.stms.SCHPhaseHMDasboard;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import standin.StandInServer;

/** Rhythm (CR) requests: the HM estimates the requested components, or rejects a request with remarks. */
@RunWith(RobolectricTestRunner.class)
public class SmfRhythmRequestTest {

    private StandInServer server;

    @Before
    public void startServer() {
        server = StandInServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void hmEstimatesARequestedComponentAndTheRequestIsDone() throws Exception {
        SMFDashboard dashboard = SmfDriver.dashboard(SmfDriver.HM_NA);
        SmfRhythmRequestListActivity list = AppDriver.open(dashboard, R.id.smfRhythmRequest);
        // There are two open requests: ticking row 0 alone gives a form with one row, and after
        // the save one request, CR102, remains.
        assertEquals(2, SmfDriver.rows(list));
        ((CheckBox) SmfDriver.row(list, 0).findViewById(R.id.checkbox)).setChecked(true);
        SmfRhythmRequestActivity form = AppDriver.open(list, R.id.proceed);
        assertEquals(1, SmfDriver.rows(form));
        ((EditText) SmfDriver.row(form, 0).findViewById(R.id.edit)).setText("7000");
        SmfRhythmSubmissionActivity photos = AppDriver.open(form, R.id.proceed);
        SmfDriver.photo(photos, SmfDriver.row(photos, 0).findViewById(R.id.image));
        photos.findViewById(R.id.submit).performClick();
        AppDriver.awaitAnswer(photos);
        assertEquals("SMF estimation submitted successfully. Estimation ID : SMF2807010030101", AppDriver.alertText());
        AppDriver.clickYes();
        SMFDashboard again = AppDriver.next(photos);
        AppDriver.settle(again);

        JsonObject saved = server.stored("SAVE SMF FUND DETAILS").get(0);
        // The save links the estimation to request CR101 through SMF_RequestDetails, alongside its
        // amount.
        assertEquals("CR101", saved.getAsJsonArray("SMF_RequestDetails").get(0).getAsJsonObject().get("RequestID").getAsString());
        assertEquals("7000", saved.getAsJsonArray("SMF_Fund_Details").get(0).getAsJsonObject().get("Amount").getAsString());
        SmfRhythmRequestListActivity requests = AppDriver.open(again, R.id.smfRhythmRequest);
        assertEquals(1, SmfDriver.rows(requests));
        assertEquals("CR102", ((TextView) SmfDriver.row(requests, 0).findViewById(R.id.estimationId)).getText().toString());
        SmfFundListActivity estimations = AppDriver.open(again, R.id.smfestimation);
        // The estimation made from the request also appears in the ordinary estimation list.
        assertEquals(1, SmfDriver.rows(estimations));
        // For this user, going back from the dashboard leads to SCHPhaseHMDasboard.
        assertTrue(SmfDriver.back(again) instanceof SCHPhaseHMDasboard);
    }

    @Test
    public void aComponentWhoseAmountIsClearedAgainIsAskedFor() {
        SmfRhythmRequestListActivity list = AppDriver.open(SmfDriver.dashboard(SmfDriver.HM_NA), R.id.smfRhythmRequest);
        ((CheckBox) SmfDriver.row(list, 0).findViewById(R.id.checkbox)).setChecked(true);
        ((CheckBox) SmfDriver.row(list, 1).findViewById(R.id.checkbox)).setChecked(true);
        SmfRhythmRequestActivity form = AppDriver.open(list, R.id.proceed);
        ((EditText) SmfDriver.row(form, 0).findViewById(R.id.edit)).setText("7000");
        EditText painting = SmfDriver.row(form, 1).findViewById(R.id.edit);
        painting.setText("5000");
        // Typing and then clearing the amount checks that proceed reads the field's current text
        // rather than a value kept from an earlier edit.
        painting.setText("");
        form.findViewById(R.id.proceed).performClick();
        // No screen was started: the empty Painting amount stops proceed even though row 0 holds
        // 7000.
        assertNull(shadowOf(form).getNextStartedActivity());
        assertEquals("Please enter amount for Painting", AppDriver.alertText());
    }

    @Test
    public void aRequestIsChosenOrRejectedWithRemarks() {
        SMFDashboard dashboard = SmfDriver.dashboard(SmfDriver.HM_NA);
        SmfRhythmRequestListActivity list = AppDriver.open(dashboard, R.id.smfRhythmRequest);
        // Proceed with no request ticked is refused.
        list.findViewById(R.id.proceed).performClick();
        assertEquals("Please select atleast one request", AppDriver.alertText());
        SmfDriver.row(list, 0).findViewById(R.id.rythmRequest).performClick();
        PopupMenu choices = ShadowPopupMenu.getLatestPopupMenu();
        // Menu item 0 is the reject choice, which opens the remarks dialog.
        shadowOf(choices).getOnMenuItemClickListener().onMenuItemClick(choices.getMenu().getItem(0));
        Dialog remarks = ShadowDialog.getLatestDialog();
        // Empty remarks are refused before anything is sent.
        remarks.findViewById(R.id.proceed_btn).performClick();
        assertEquals("Please enter remarks", AppDriver.alertText());
        ((EditText) remarks.findViewById(R.id.et_remark)).setText("Repaired by the panchayat");
        remarks.findViewById(R.id.proceed_btn).performClick();
        AppDriver.awaitAnswer(list);
        assertEquals("Request CR101 rejected successfully", AppDriver.alertText());
        AppDriver.clickYes();
        SMFDashboard again = AppDriver.next(list);
        AppDriver.settle(again);

        // The remarks reach the server under "SaveCRRequestRemarks", and the rejected request
        // leaves the list, so one of the two remains.
        assertEquals("Repaired by the panchayat", server.stored("SaveCRRequestRemarks").get(0).get("Remarks").getAsString());
        assertEquals(1, SmfDriver.rows(AppDriver.open(again, R.id.smfRhythmRequest)));
    }
}
