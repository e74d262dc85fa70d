/*
 * Drives the HM's SMF estimation screens end to end under Robolectric, against a StandInServer
 * started before each test and stopped after it. Each test signs in through SmfDriver and uses
 * AppDriver to walk from the dashboard to the estimation list, then the form, then the photo
 * screen. It then checks the alert text, the JSON the server stored under "SAVE SMF FUND DETAILS"
 * and the rows the list shows afterwards. Tests that stop the server start a new one before
 * returning, because the @After method stops whatever instance the field holds.
 */
package com.tcs.stms.smf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.tcs.stms.AppDriver;
import com.tcs.stms.R;
import com.tcs.stms.SMF.SMFDashboard;
import com.tcs.stms.SMF.SmfFundActivity;
import com.tcs.stms.SMF.SmfFundListActivity;
import com.tcs.stms.SMF.SmfFundSubmissionActivity;
import com.tcs.stms.ixtevo.IxtevoListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import standin.StandInServer;

/** The HM's SMF estimation (fund request): the form, a photo per component, the save and the list that shows it. */
@RunWith(RobolectricTestRunner.class)
public class SmfFundTest {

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
    public void hmSubmitsANewEstimationAndTheListShowsIt() throws Exception {
        SMFDashboard dashboard = SmfDriver.dashboard(SmfDriver.HM);
        SmfFundListActivity list = AppDriver.open(dashboard, R.id.smfestimation);
        // The HM's list starts with three estimations, so the one submitted here is expected at
        // index 3 further down.
        assertEquals(3, SmfDriver.rows(list));
        SmfFundActivity form = AppDriver.open(list, R.id.create);
        // In a new form the yesRadio of row 0 is not shown, so the test fills in amounts only.
        assertFalse(SmfDriver.row(form, 0).findViewById(R.id.yesRadio).isShown());
        ((EditText) SmfDriver.row(form, 0).findViewById(R.id.edit)).setText("15000");
        ((EditText) SmfDriver.row(form, 1).findViewById(R.id.edit)).setText("5000");
        // Two amounts were entered, yet the test expects a single photo row.
        SmfFundSubmissionActivity photos = AppDriver.open(form, R.id.proceed);
        assertEquals(1, SmfDriver.rows(photos));
        SmfDriver.photo(photos, SmfDriver.row(photos, 0).findViewById(R.id.image));
        photos.findViewById(R.id.submit).performClick();
        // Waits for the save request to come back before the alert is read.
        AppDriver.awaitAnswer(photos);
        assertEquals("SMF estimation submitted successfully. Estimation ID : SMF2811010010104", AppDriver.alertText());
        AppDriver.clickYes();
        // Confirming the alert leads to a fresh SMFDashboard; settle lets its estimations load
        // before the list is opened again.
        SMFDashboard again = AppDriver.next(photos);
        AppDriver.settle(again);

        // get(0) is the single save this test sends.
        JsonObject saved = server.stored("SAVE SMF FUND DETAILS").get(0);
        assertEquals("", saved.get("Est_ID").getAsString());
        assertEquals("15000", saved.getAsJsonArray("SMF_Fund_Details").get(0).getAsJsonObject().get("Amount").getAsString());
        assertEquals("C1", saved.getAsJsonArray("SMF_Images").get(0).getAsJsonObject().get("ComponentId").getAsString());
        SmfFundListActivity next = AppDriver.open(again, R.id.smfestimation);
        View row = SmfDriver.row(next, 3);
        assertEquals("SMF2811010010104", ((TextView) row.findViewById(R.id.estimationId)).getText().toString());
        // 20000 is the sum of the two amounts typed: 15000 in row 0 plus 5000 in row 1.
        assertEquals("20000", ((TextView) row.findViewById(R.id.amount)).getText().toString());
        assertEquals("Pending with EA", ((TextView) row.findViewById(R.id.status)).getText().toString());
        assertTrue(SmfDriver.back(again) instanceof IxtevoListActivity);
    }
    @Test
    public void anOthersRowSendsTheRemarkTypedForIt() throws Exception {
        SmfFundActivity form = AppDriver.open(AppDriver.open(SmfDriver.dashboard(SmfDriver.HM), R.id.smfestimation), R.id.create);
        // Row 4 is an Others row, whose remark field is hidden until its checkbox is ticked.
        View others = SmfDriver.row(form, 4);
        EditText remark = others.findViewById(R.id.otherslabel);
        assertFalse(remark.isShown());
        ((CheckBox) others.findViewById(R.id.others)).setChecked(true);
        assertTrue(remark.isShown());
        ((EditText) others.findViewById(R.id.othersvalue0)).setText("2");
        ((EditText) others.findViewById(R.id.othersvalue)).setText("6000");
        remark.setText("Compound wall painting");
        SmfFundSubmissionActivity photos = AppDriver.open(form, R.id.proceed);
        SmfDriver.photo(photos, SmfDriver.row(photos, 0).findViewById(R.id.image));
        photos.findViewById(R.id.submit).performClick();
        AppDriver.awaitAnswer(photos);
        // The Others row keeps its position as element 4 of SMF_Fund_Details, matching form row 4,
        // and carries its quantity, amount and remark.
        JsonObject row = server.stored("SAVE SMF FUND DETAILS").get(0).getAsJsonArray("SMF_Fund_Details").get(4).getAsJsonObject();
        assertEquals("Compound wall painting", row.get("OtherRemarks").getAsString());
        assertEquals("6000", row.get("Amount").getAsString());
        assertEquals("2", row.get("Quantity").getAsString());
    }

    @Test
    public void declinedLocationSettingsAreNotAskedForAgain() {
        SmfFundActivity form = AppDriver.open(AppDriver.open(SmfDriver.dashboard(SmfDriver.HM), R.id.smfestimation), R.id.create);
        ((EditText) SmfDriver.row(form, 0).findViewById(R.id.edit)).setText("15000");
        SmfFundSubmissionActivity photos = AppDriver.open(form, R.id.proceed);
        // With the GPS provider off, tapping the camera makes the screen ask for location settings
        // through an IntentSender request.
        LocationManager gps = (LocationManager) photos.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        SmfDriver.row(photos, 0).findViewById(R.id.image).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentSenderRequest prompt = shadowOf(photos).getLastIntentSenderRequest();
        // Declining the settings prompt is fed back as a cancelled activity result.
        shadowOf(photos).callOnActivityResult(prompt.requestCode, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        // The last request is still the same object, so declining did not raise a second prompt.
        assertSame(prompt, shadowOf(photos).getLastIntentSenderRequest());
    }

    @Test
    public void theFormNeedsAnAmountAndEachComponentItsPhoto() {
        SmfFundListActivity list = AppDriver.open(SmfDriver.dashboard(SmfDriver.HM), R.id.smfestimation);
        SmfFundActivity form = AppDriver.open(list, R.id.create);
        form.findViewById(R.id.proceed).performClick();
        // Proceeding with every amount empty is refused with this alert.
        assertEquals("Please enter atleast one value", AppDriver.alertText());
        ((EditText) SmfDriver.row(form, 3).findViewById(R.id.edit)).setText("8000");
        SmfFundSubmissionActivity photos = AppDriver.open(form, R.id.proceed);
        photos.findViewById(R.id.submit).performClick();
        assertEquals("Please capture image for Painting", AppDriver.alertText());
        assertTrue(server.stored("SAVE SMF FUND DETAILS").isEmpty());
    }

    @Test
    public void aSubmittedEstimationOpensReadOnlyWithItsPdfToDownload() {
        SmfFundListActivity list = AppDriver.open(SmfDriver.dashboard(SmfDriver.HM), R.id.smfestimation);
        // Row 1 holds a submitted estimation; tapping it opens the form with its saved amounts,
        // and the fields are disabled.
        SmfDriver.row(list, 1).performClick();
        SmfFundActivity form = AppDriver.next(list);
        AppDriver.settle(form);
        assertFalse(SmfDriver.row(form, 3).findViewById(R.id.edit).isEnabled());
        assertEquals("30000", ((EditText) SmfDriver.row(form, 3).findViewById(R.id.edit)).getText().toString());
        // The signed-copy download stays hidden for this estimation, while its PDF can still be
        // downloaded.
        assertEquals(View.GONE, form.findViewById(R.id.smfSignedDownload).getVisibility());
        form.findViewById(R.id.smf_download_img).performClick();
        DownloadManager downloads = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        // The expected URL joins the STMS_BASE_URL environment variable with SmfFiles/ and the
        // estimation ID plus .pdf, so SMF2811010010102 gives SmfFiles/SMF2811010010102.pdf; if the
        // variable is unset, getenv returns null and the expected text begins with "null".
        assertEquals(System.getenv("STMS_BASE_URL") + "SmfFiles/SMF2811010010102.pdf", shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());
    }

    @Test
    public void theDashboardShowsAServerError() {
        android.app.Activity home = AppDriver.signIn(SmfDriver.HM, SmfDriver.PASSWORD, "Phase - I");
        // The server goes down after sign-in, so only the dashboard's own load fails.
        server.stop();
        AppDriver.open(home, R.id.smfFund);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.server_error), AppDriver.alertText());
        // A new server is started so that @After has a running instance to stop.
        server = StandInServer.start();
    }
}
