/*
 * Drives SMF bill capture for the head master against a fresh StandInServer for each test. The
 * dashboard's bill list leads to a bill screen for one estimation, then to a screen of component
 * amounts and a screen of component photos whose submit sends the bill. componentPhotos fills the
 * bill screen's fields in the same order its checks run, so tests can pick up at the photo step.
 * The tests check the stored bill and the growing uploaded amount, a photo that waits until GPS is
 * turned on, the bill screen's field checks, and a fully billed estimation that opens with no
 * data.
 */
package com.tcs.stms.smf;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.tcs.stms.AppDriver;
import com.tcs.stms.R;
import com.tcs.stms.SMF.SMFDashboard;
import com.tcs.stms.SMF.SmfBillCaptureActivity;
import com.tcs.stms.SMF.SmfBillCaptureListActivity;
import com.tcs.stms.SMF.SmfBillCaptureSubmissionActivity;
import com.tcs.stms.SMF.SmfBillDetailsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/** Bills against an estimation open for bills: the bill, the amount per component, a photo of each. */
@RunWith(RobolectricTestRunner.class)
public class SmfBillTest {

    private StandInServer server;

    @Before
    public void startServer() {
        server = StandInServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The bill screen of the estimation in the given row of the bill list. */
    private static SmfBillDetailsActivity bill(SMFDashboard dashboard, int row) {
        // The row index picks the estimation: row 0 is open for bills, while row 1 is fully
        // billed.
        SmfBillCaptureListActivity list = AppDriver.open(dashboard, R.id.smfBillCapture);
        SmfDriver.row(list, row).performClick();
        SmfBillDetailsActivity bill = AppDriver.next(list);
        // settle lets the bill screen load its estimation from the server before the caller reads
        // it.
        AppDriver.settle(bill);
        return bill;
    }

    /** Picks today in the bill date picker. */
    private static void pickDate(SmfBillDetailsActivity bill) {
        // Tapping the date field opens a DatePickerDialog; its positive button takes the date it
        // offers, and idling the main looper lets that date reach the field.
        bill.findViewById(R.id.tv_smfBillDate).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Fills the bill with 9000, its date and photo, puts 9000 on the first component and opens its photos. */
    private static SmfBillCaptureSubmissionActivity componentPhotos(SmfBillDetailsActivity bill, String number) throws Exception {
        ((EditText) bill.findViewById(R.id.et_smfBillID)).setText(number);
        ((EditText) bill.findViewById(R.id.et_smfBillAmt)).setText("9000");
        pickDate(bill);
        // The bill's own photo is the last thing the proceed checks require, as
        // theBillNeedsNumberDateAmountAndPhoto shows.
        SmfDriver.photo(bill, bill.findViewById(R.id.captureBillPhoto));
        // Proceeding opens the components screen; putting 9000 on its first row matches the bill
        // amount of 9000.
        SmfBillCaptureActivity components = AppDriver.open(bill, R.id.btn_proceed);
        ((EditText) AppDriver.row(components, R.id.componentsRV, 0).findViewById(R.id.et_smfBillAmount)).setText("9000");
        // proceed opens the screen where each component's photo is taken and the bill is
        // submitted.
        return AppDriver.open(components, R.id.proceed);
    }

    @Test
    public void hmCapturesABillAndTheUploadedAmountGrows() throws Exception {
        SMFDashboard dashboard = SmfDriver.dashboard(SmfDriver.HM);
        SmfBillDetailsActivity bill = bill(dashboard, 0);
        // The total estimated amount of the row 0 estimation comes from the server.
        assertEquals("45000", ((TextView) bill.findViewById(R.id.smfTotalEstimatedAmount)).getText().toString());
        SmfBillCaptureSubmissionActivity photos = componentPhotos(bill, "TB-201");
        SmfDriver.photo(photos, AppDriver.row(photos, R.id.componentList, 0).findViewById(R.id.imagecomponent));
        photos.findViewById(R.id.submit_button).performClick();
        AppDriver.awaitAnswer(photos);
        assertEquals("Bill details submitted successfully", AppDriver.alertText());
        AppDriver.clickYes();
        // Confirming the success alert returns to the dashboard; settle lets it finish loading
        // before the list is reopened.
        SMFDashboard again = AppDriver.next(photos);
        AppDriver.settle(again);

        JsonObject saved = server.stored("SAVE SMF BILL DETAILS").get(0);
        assertEquals("TB-201", saved.get("Bill_Number").getAsString());
        assertEquals("9000", saved.get("BillAmount").getAsString());
        // C1 is the id of the first component of this estimation.
        assertEquals("C1", saved.getAsJsonArray("SMF_Component_Details").get(0).getAsJsonObject().get("ComponentId").getAsString());
        SmfBillCaptureListActivity list = AppDriver.open(again, R.id.smfBillCapture);
        // The uploaded amount of row 0 is 19000 after this 9000 bill, so 10000 had been uploaded
        // before it.
        assertEquals("19000", ((TextView) SmfDriver.row(list, 0).findViewById(R.id.uploaded_amount)).getText().toString());
    }

    @Test
    public void aComponentPhotoWaitsUntilLocationIsTurnedOn() throws Exception {
        SmfBillDetailsActivity bill = bill(SmfDriver.dashboard(SmfDriver.HM), 0);
        SmfBillCaptureSubmissionActivity photos = componentPhotos(bill, "TB-202");
        LocationManager gps = (LocationManager) photos.getSystemService(Context.LOCATION_SERVICE);
        // With the GPS provider off, the photo tap prompts to turn location on through an
        // IntentSender instead of starting the camera.
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        AppDriver.row(photos, R.id.componentList, 0).findViewById(R.id.imagecomponent).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the user turns location on from the settings prompt
        ShadowActivity.IntentSenderRequest prompt = shadowOf(photos).getLastIntentSenderRequest();
        // Turning the provider on before delivering RESULT_OK under the prompt's request code
        // stands for the user accepting the settings prompt.
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(photos).callOnActivityResult(prompt.requestCode, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        // A fix of 12 m is then fine enough for the photo to be taken.
        AppDriver.feedLocation(16.2379, 80.6400, 12f);
        AppDriver.takePhoto(photos);
        // answer clicks submit and returns the alert text once the server has answered.
        assertEquals("Bill details submitted successfully", AppDriver.answer(photos, R.id.submit_button));
    }

    @Test
    public void theBillNeedsNumberDateAmountAndPhoto() {
        SmfBillDetailsActivity bill = bill(SmfDriver.dashboard(SmfDriver.HM), 0);
        // Each proceed tap stops at the first failing check, in this order: number, number format,
        // date, amount, photo.
        bill.findViewById(R.id.btn_proceed).performClick();
        assertEquals(bill.getString(R.string.billNumber_alert), AppDriver.alertText());
        ((EditText) bill.findViewById(R.id.et_smfBillID)).setText("/201");
        bill.findViewById(R.id.btn_proceed).performClick();
        assertEquals(bill.getString(R.string.billNumber_alert1), AppDriver.alertText());
        ((EditText) bill.findViewById(R.id.et_smfBillID)).setText("TB-201");
        bill.findViewById(R.id.btn_proceed).performClick();
        assertEquals(bill.getString(R.string.billDate_alert1), AppDriver.alertText());
        pickDate(bill);
        bill.findViewById(R.id.btn_proceed).performClick();
        assertEquals(bill.getString(R.string.billAmount_alert), AppDriver.alertText());
        ((EditText) bill.findViewById(R.id.et_smfBillAmt)).setText("9000");
        bill.findViewById(R.id.btn_proceed).performClick();
        assertEquals(bill.getString(R.string.billImage_alert), AppDriver.alertText());
    }

    @Test
    public void aFullyBilledEstimationTakesNoMoreBills() {
        SmfBillDetailsActivity bill = bill(SmfDriver.dashboard(SmfDriver.HM), 1);
        // The fully billed estimation shows the no-data alert instead of a bill form.
        assertEquals(bill.getString(R.string.smf_nodata_found), AppDriver.alertText());
    }
}
