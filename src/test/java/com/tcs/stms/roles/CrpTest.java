package com.tcs.stms.roles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.tcs.stms.AppDriver;
import com.tcs.stms.CRP.CRPDashboard;
import com.tcs.stms.CRP.JpRaiseIndentActivity;
import com.tcs.stms.CRP.QRCodeScanActivity;
import com.tcs.stms.CRP.SandReceivingSubmissionActivity;
import com.tcs.stms.CRP.SandWayBillListActivity;
import com.tcs.stms.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import standin.StandInServer;

/** The CRP receives the sand of a way bill at the SSP school and raises sand indents; the QR scan starts from the same home. */
@RunWith(RobolectricTestRunner.class)
public class CrpTest {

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
     * Reads a label as a plain string. The cast assumes the id names a TextView or a subclass such
     * as EditText; otherwise it throws ClassCastException.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The receiving screen of the first way bill pending with the CRP (WB2306010001, an offline one). */
    private static SandReceivingSubmissionActivity wayBill(CRPDashboard home) {
        // Taps the sand receiving tile and expects exactly two pending way bills. The first test's
        // submission later leaves one.
        SandWayBillListActivity list = AppDriver.open(home, home.findViewById(R.id.crpSandReceiving));
        assertEquals(2, RoleSteps.rows(list, R.id.sandWayBillRV));
        // The tap goes on the waybillRow view inside the first row, not on the row itself.
        return AppDriver.open(list, AppDriver.row(list, R.id.sandWayBillRV, 0).findViewById(R.id.waybillRow));
    }

    @Test
    public void sandOfAnOfflineWayBillIsReceivedWithItsTwoPhotos() throws Exception {
        // Casting the home to CRPDashboard also checks that this user lands on the CRP home.
        CRPDashboard home = (CRPDashboard) RoleSteps.home("28040000011");
        SandReceivingSubmissionActivity receiving = wayBill(home);
        assertEquals("WB2306010001", text(receiving, R.id.wayBillNoTv));
        assertEquals("SI-1001", text(receiving, R.id.indentIdTv));
        ((EditText) receiving.findViewById(R.id.tolAmtEt)).setText("250");
        ((EditText) receiving.findViewById(R.id.kataAmtEt)).setText("100");
        ((EditText) receiving.findViewById(R.id.recQty)).setText("9.5");
        // Both camera views must hold a photo before submit. The second test shows the refusal
        // when neither does.
        RoleSteps.photo(receiving, receiving.findViewById(R.id.image1));
        RoleSteps.photo(receiving, receiving.findViewById(R.id.image2));
        receiving.findViewById(R.id.submit).performClick();
        AppDriver.awaitAnswer(receiving);
        assertEquals("Sand received details submitted successfully", AppDriver.alertText());
        AppDriver.clickYes();
        // After Yes, the receiving screen hands back to the CRP home, which the last check reuses.
        home = AppDriver.next(receiving);

        JsonObject saved = server.stored("SAND DISPATCH SSP CRP SUBMISSION").get(0);
        // Is_Offline "Y" matches an offline way bill. Distance "25" is asserted even though this
        // test types no distance.
        assertEquals("Y", saved.get("Is_Offline").getAsString());
        JsonObject detail = saved.getAsJsonArray("CRPSubmissionDetails").get(0).getAsJsonObject();
        assertEquals("9.5", detail.get("ReceivedQty").getAsString());
        assertEquals("25", detail.get("Distance").getAsString());
        // The photos are compared only by length, which shows that encoded image data went along
        // rather than an empty field.
        assertTrue(detail.get("Waybill_photo").getAsString().length() > 100);
        assertTrue(detail.get("Weightage_photo").getAsString().length() > 100);
        // Reopening the list finds one way bill where there were two, so the received one is no
        // longer pending.
        SandWayBillListActivity list = AppDriver.open(home, home.findViewById(R.id.crpSandReceiving));
        assertEquals(1, RoleSteps.rows(list, R.id.sandWayBillRV));
    }

    @Test
    public void wayBillLimitsAndPhotosAreCheckedBeforeSending() throws Exception {
        // The toll and kata amounts are filled but no photos are taken, so the first refusal is
        // about the way bill photo.
        SandReceivingSubmissionActivity receiving = wayBill((CRPDashboard) RoleSteps.home("28040000011"));
        ((EditText) receiving.findViewById(R.id.tolAmtEt)).setText("250");
        ((EditText) receiving.findViewById(R.id.kataAmtEt)).setText("100");
        receiving.findViewById(R.id.submit).performClick();
        assertEquals("Please enter waybill photo", AppDriver.alertText());
        RoleSteps.photo(receiving, receiving.findViewById(R.id.image1));
        RoleSteps.photo(receiving, receiving.findViewById(R.id.image2));
        ((EditText) receiving.findViewById(R.id.recQty)).setText("12");
        receiving.findViewById(R.id.submit).performClick();
        assertEquals("Entered recieved quantity value must be less than or equal to 10", AppDriver.alertText());
        assertTrue(server.stored("SAND DISPATCH SSP CRP SUBMISSION").isEmpty());
    }

    @Test
    public void aWayBillOpenedOfflineIsNotSubmittedWithoutItsLimits() {
        CRPDashboard home = (CRPDashboard) RoleSteps.home("28040000011");
        SandWayBillListActivity list = AppDriver.open(home, home.findViewById(R.id.crpSandReceiving));
        // Connectivity is cut only while the way bill is opened. The active network is saved, set
        // to null so the screen finds no connection, and put back once the alert has shown.
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        SandReceivingSubmissionActivity receiving = AppDriver.open(list, AppDriver.row(list, R.id.sandWayBillRV, 0).findViewById(R.id.waybillRow));
        assertEquals("Please connect to internet", AppDriver.alertText());
        shadowOf(connectivity).setActiveNetworkInfo(network);
        ((EditText) receiving.findViewById(R.id.recQty)).setText("5");
        // With the network back, a submit that carries only a quantity of 5 still ends in the
        // server-error alert and stores nothing.
        receiving.findViewById(R.id.submit).performClick();
        assertEquals(receiving.getString(R.string.server_error), AppDriver.alertText());
        assertTrue(server.stored("SAND DISPATCH SSP CRP SUBMISSION").isEmpty());
    }

    @Test
    public void anIndentRaisedAtADepotCountsAgainstTheAllotment() {
        CRPDashboard home = (CRPDashboard) RoleSteps.home("28040000011");
        // The balance shown before any new indent is 35.
        JpRaiseIndentActivity indent = AppDriver.open(home, home.findViewById(R.id.crpRaiseIndent));
        assertEquals("35", text(indent, R.id.balanceQtyTv));
        ((Spinner) indent.findViewById(R.id.depotSelectionSp)).setSelection(2);
        // Position 2 of the depot spinner, selected just above, is the depot that the stored Depot
        // field later names.
        AppDriver.waitUntil(() -> true);
        ((EditText) indent.findViewById(R.id.indentToBeRaiseEt)).setText("40");
        // 40 is more than the balance of 35, so the submit is refused and the alert names the
        // limit.
        indent.findViewById(R.id.submit).performClick();
        assertEquals("Entered quantity should be less than or equal to 35", AppDriver.alertText());
        ((EditText) indent.findViewById(R.id.indentToBeRaiseEt)).setText("10");
        indent.findViewById(R.id.submit).performClick();
        AppDriver.awaitAnswer(indent);
        assertEquals("Indent raised successfully", AppDriver.alertText());
        AppDriver.clickYes();
        home = AppDriver.next(indent);

        JsonObject saved = server.stored("Submit_Raised_Indent").get(0);
        assertEquals("Mangalagiri Sand Depot", saved.get("Depot").getAsString());
        // MandalID and School_ID are not entered anywhere in this test.
        assertEquals("1102", saved.get("MandalID").getAsString());
        assertEquals("28110100202", saved.get("School_ID").getAsString());
        indent = AppDriver.open(home, home.findViewById(R.id.crpRaiseIndent));
        // After the indent of 10, the balance drops from 35 to 25.
        assertEquals("25", text(indent, R.id.prevoiusIndentTv));
        assertEquals("25", text(indent, R.id.balanceQtyTv));
    }

    /** A lone decimal point in the decimal quantity field is refused with an alert, not a crash. */
    @Test
    public void aLonePointIsNoIndentQuantity() {
        CRPDashboard home = (CRPDashboard) RoleSteps.home("28040000011");
        JpRaiseIndentActivity indent = AppDriver.open(home, home.findViewById(R.id.crpRaiseIndent));
        ((Spinner) indent.findViewById(R.id.depotSelectionSp)).setSelection(2);
        AppDriver.waitUntil(() -> true);
        ((EditText) indent.findViewById(R.id.indentToBeRaiseEt)).setText(".");
        indent.findViewById(R.id.submit).performClick();
        assertEquals("Please enter a valid quantity of Indent to be raised", AppDriver.alertText());
        // Nothing is sent for the refused quantity.
        assertTrue(server.stored("Submit_Raised_Indent").isEmpty());
    }

    @Test
    public void aCancelledScanReturnsToTheCrpHome() {
        CRPDashboard home = (CRPDashboard) RoleSteps.home("28040000011");
        QRCodeScanActivity scan = AppDriver.open(home, home.findViewById(R.id.crpSandLoadDispatch));
        // The scan screen starts the scanner for a result as it opens, and this intent is that
        // launch.
        ShadowActivity.IntentForResult scanner = shadowOf(scan).getNextStartedActivityForResult();
        // Handing back RESULT_CANCELED with no data stands for the user backing out of the
        // scanner.
        shadowOf(scan).receiveResult(scanner.intent, Activity.RESULT_CANCELED, null);
        // After the cancel, the next screen started is the CRP home.
        assertTrue(AppDriver.next(scan) instanceof CRPDashboard);
    }
}
