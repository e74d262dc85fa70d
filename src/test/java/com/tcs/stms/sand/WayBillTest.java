/*
 * Drives the agency's way-bill capture against a fresh StandInServer for each test. The wayBill
 * helpers sign in as AGENCY with no phase, walk the district, mandal, school and indent lists, and
 * leave the form filled except for the quantity. submit takes a photo at an accurate GPS fix,
 * answers the confirmation and waits for the server's reply. The tests check the stored submission
 * and the reduced balance, the server's balance check, and that the camera stays closed while the
 * fix is too coarse.
 */
package com.tcs.stms.sand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.tcs.stms.AppDriver;
import com.tcs.stms.R;
import com.tcs.stms.SandSupplier.SandSupplierDashboard;
import com.tcs.stms.SandSupplier.WayBillList2Activity;
import com.tcs.stms.SandSupplier.WayBillListActivity;
import com.tcs.stms.SandWayBill.WayBillSubmissionActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/**
 * The sand agency picks district and mandal (lists the code reads from its string resources), then school and
 * indent (SUPPLIER WAY BILL SCHOOLS / INDENT), and submits the way bill with a photo taken at an accurate GPS fix.
 */
@RunWith(RobolectricTestRunner.class)
public class WayBillTest {

    private StandInServer server;

    @Before
    public void startServer() {
        server = StandInServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The way-bill screen of indent IND-1001 from the school's indent list, its fields filled but for the quantity. */
    private static WayBillSubmissionActivity wayBill(WayBillList2Activity indents) {
        // Indent rows are matched on the supplierSchoolName view, which in this list shows indent
        // ids.
        WayBillSubmissionActivity wayBill = AppDriver.open(indents, SandSteps.row(indents, R.id.supplierSchoolRecyclerView, R.id.supplierSchoolName, "IND-1001"));
        assertEquals("10-06-2021", ((TextView) wayBill.findViewById(R.id.indentDate)).getText().toString());
        ((EditText) wayBill.findViewById(R.id.wayBillNum)).setText("WB2106100001");
        ((EditText) wayBill.findViewById(R.id.vehicleNum)).setText("AP16TA4321");
        return wayBill;
    }

    /** The same of ZPHS Gannavaram (Krishna, Gannavaram), the only school of the mandal with an indent open for the agency. */
    private static WayBillSubmissionActivity wayBill(String quantity) {
        // AGENCY signs in without a phase, which leaves the way-bill tile visible.
        SandSupplierDashboard home = (SandSupplierDashboard) SandSteps.home(SandSteps.AGENCY);
        WayBillListActivity districts = AppDriver.open(home, home.findViewById(R.id.waybillcapture));
        // Districts and mandals use the same activity and list id; this second open shows the
        // mandals of Krishna.
        WayBillListActivity mandals = AppDriver.open(districts, SandSteps.row(districts, R.id.district_list, R.id.supplierName, "Krishna"));
        WayBillList2Activity schools = AppDriver.open(mandals, SandSteps.row(mandals, R.id.district_list, R.id.supplierName, "Gannavaram"));
        // The test fails if the server yields anything other than exactly one school in Gannavaram
        // with an open indent.
        assertEquals(1, ((RecyclerView) schools.findViewById(R.id.supplierSchoolRecyclerView)).getAdapter().getItemCount());
        // Opening the school gives its indent list, which the overload above turns into the filled
        // form for IND-1001.
        WayBillSubmissionActivity wayBill = wayBill(AppDriver.open(schools, SandSteps.row(schools, R.id.supplierSchoolRecyclerView, R.id.supplierSchoolName, "ZPHS Gannavaram")));
        // 15 is the indent's balance before any way bill; the first test expects it to fall to 9.
        assertEquals("15", ((TextView) wayBill.findViewById(R.id.indentQuan)).getText().toString());
        ((EditText) wayBill.findViewById(R.id.suppliedQuanCap)).setText(quantity);
        return wayBill;
    }

    /** Taps the photo and lets the GPS report a fix of the given accuracy. */
    private static void locate(Activity wayBill, float accuracy) throws Exception {
        AppDriver.mountStorage();
        wayBill.findViewById(R.id.imageCapture).performClick();
        AppDriver.waitUntil(() -> true);
        // The accuracy decides the outcome: 8 m lets the photo go ahead, while 80 m keeps the wait
        // dialog open, as the last test checks.
        AppDriver.feedLocation(16.5062, 80.6480, accuracy);
    }

    /** Takes the photo at an accurate fix, submits and confirms; returns once the stand-in has answered. */
    private static void submit(WayBillSubmissionActivity wayBill) throws Exception {
        locate(wayBill, 8f);
        AppDriver.takePhoto(wayBill);
        // Submit first asks for confirmation; yesThenAnswer confirms and waits for the server's
        // reply.
        wayBill.findViewById(R.id.waybillsubmit).performClick();
        assertEquals("Do you want to submit?", AppDriver.alertText());
        AppDriver.yesThenAnswer(wayBill);
    }

    @Test
    public void aWayBillWithItsPhotoIsSubmittedOnTheIndent() throws Exception {
        WayBillSubmissionActivity wayBill = wayBill("6");
        submit(wayBill);
        assertEquals("Way bill submitted successfully", AppDriver.alertText());
        AppDriver.clickYes();
        // After success the app returns to the indent list; settle lets the list load before its
        // header is read.
        WayBillList2Activity indents = AppDriver.settle(AppDriver.next(wayBill));
        assertEquals("Indent List", ((TextView) indents.findViewById(R.id.header_text)).getText().toString());

        JsonObject stored = server.stored("SUPPLIER WAY BILL INDENT SUBMISSION").get(0);
        assertEquals("28161290101", stored.get("SchoolId").getAsString());
        assertEquals("6", stored.get("SuppliedQuantity").getAsString());
        assertEquals("WB2106100001", stored.get("WayBillNumber").getAsString());
        // The photo is sent inside the request as a non-empty Image string.
        assertTrue(stored.get("Image").getAsString().length() > 0);
        // Reopening IND-1001 from the same list shows the balance after this way bill: 15 less 6
        // gives 9.
        assertEquals("9", ((TextView) wayBill(indents).findViewById(R.id.indentQuan)).getText().toString());
    }

    @Test
    public void theSuppliedQuantityIsWithinTheIndentsBalance() throws Exception {
        // 16 is above the balance of 15; the phone lets it through and the server refuses it,
        // storing nothing.
        submit(wayBill("16"));
        assertEquals("Supplied quantity exceeds the balance quantity 15 of indent IND-1001", AppDriver.alertText());
        assertTrue(server.stored("SUPPLIER WAY BILL INDENT SUBMISSION").isEmpty());
    }

    @Test
    public void thePhotoWaitsForAnAccurateFixAndIsRequired() throws Exception {
        WayBillSubmissionActivity wayBill = wayBill("20");
        // With no photo taken, submit is refused on the phone before anything else is checked.
        wayBill.findViewById(R.id.waybillsubmit).performClick();
        assertEquals("Please capture photo", AppDriver.alertText());
        // At 80 m accuracy the app keeps waiting for a better fix instead of opening the camera.
        locate(wayBill, 80f);
        ShadowActivity.IntentForResult started;
        // Drains every activity started for result; none of them may be the camera capture while
        // the fix is too coarse.
        while ((started = shadowOf(wayBill).getNextStartedActivityForResult()) != null) {
            assertNotEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.intent.getAction());
        }
        // The progress dialog stays open and reports the current accuracy in its message.
        ProgressDialog waiting = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(waiting.isShowing());
        assertEquals("Please wait...accuracy is 80.0 meters", shadowOf(waiting).getMessage().toString());
    }
}
