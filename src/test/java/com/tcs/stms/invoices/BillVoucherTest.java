package com.tcs.stms.invoices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.tcs.stms.AppDriver;
import com.tcs.stms.DB.DataBaseExistanceCheckDB;
import com.tcs.stms.R;
import com.tcs.stms.ixtevo.IxtevoListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/** A material bill (Phase - I HM): works, voucher, material lines, work-site photo, "Material Bill Submission". */
@RunWith(RobolectricTestRunner.class)
public class BillVoucherTest {

    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start();
        // The work-site photo steps need mounted storage.
        AppDriver.mountStorage();
        // A phone no other HM signed in on (the app's database stays open for the whole run; vouchers use its first school).
        DataBaseExistanceCheckDB.getInstance(RuntimeEnvironment.getApplication()).getWritableDB().delete("SCHOOL_DETAILS_FE", null, null);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The voucher tile's dialog, "yes", proceed: the school's amounts. */
    private static Activity openSchool(Activity home) {
        home.findViewById(R.id.voucher).performClick();
        // The latest dialog is the one the voucher tile just opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((RadioButton) dialog.findViewById(R.id.yesButton)).setChecked(true);
        // "Yes" must be checked before proceed for the school's amounts screen to open.
        dialog.findViewById(R.id.proceed).performClick();
        return AppDriver.next(home);
    }

    private static String works(Activity dashboard) {
        ListView list = dashboard.findViewById(R.id.listView);
        StringBuilder names = new StringBuilder();
        // Each work label is followed by a space and the result is trimmed, e.g. "Labour" once
        // only Labour remains.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.append(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.linearTv)).getText()).append(' ');
        }
        return names.toString().trim();
    }

    /** School, works dashboard, Material: the next screen (by phase, the works to tick or the voucher). */
    private static Activity openMaterial(Activity home) {
        Activity school = openSchool(home);
        school.findViewById(R.id.captureVouchersBtn).performClick();
        Activity dashboard = AppDriver.next(school);
        ((ListView) dashboard.findViewById(R.id.listView)).performItemClick(null, works(dashboard).startsWith("Material") ? 0 : 1, 0);
        return AppDriver.next(dashboard);
    }

    /** Phase - I: the first work of Material ticked, the voucher filled up to the bill amount and Next pressed. */
    private static Activity openVoucher(Activity home, String shop, String billAmount) {
        Activity subWorks = openMaterial(home);
        ListView works = subWorks.findViewById(R.id.listView);
        ((CheckBox) works.getAdapter().getView(0, null, works).findViewById(R.id.workNameCB)).setChecked(true);
        subWorks.findViewById(R.id.nextBtn).performClick();
        return fillVoucher(AppDriver.next(subWorks), shop, billAmount);
    }

    private static Activity fillVoucher(Activity voucher, String shop, String billAmount) {
        ((EditText) voucher.findViewById(R.id.shopNameEt)).setText(shop);
        ((EditText) voucher.findViewById(R.id.townET)).setText("Tenali");
        ((EditText) voucher.findViewById(R.id.billNo)).setText("B101");
        // Date fields are set through the date picker helper from CementChallanTest.
        CementChallanTest.pickDate(voucher, R.id.billDateEt);
        ((EditText) voucher.findViewById(R.id.billAmtEt)).setText(billAmount);
        // nextCapture checks the voucher; on a refusal an alert appears and no screen starts.
        voucher.findViewById(R.id.nextCapture).performClick();
        return voucher;
    }

    /** PhotocaptureActivity: an accurate GPS fix opens the camera; the photo, submit, the answer's OK. */
    private static Activity photoAndSubmit(Activity photo) throws Exception {
        photo.findViewById(R.id.capture).performClick();
        // Runs the capture click's posted work before the GPS fix is fed.
        shadowOf(Looper.getMainLooper()).idle();
        // An 8 m accuracy fix lets the camera open.
        AppDriver.feedLocation(16.2379, 80.6400, 8f);
        AppDriver.takePhoto(photo);
        photo.findViewById(R.id.submit).performClick();
        // Blocks until the server answers the submission.
        AppDriver.awaitAnswer(photo);
        assertEquals("Bill details submitted successfully", AppDriver.alertText());
        AppDriver.clickYes();
        // The OK leads to the screen read by the caller.
        return AppDriver.next(photo);
    }

    /** The material list: quantity and rate of the first material (Cement), then submit. */
    private static Activity enterCement(Activity materials, String quantity, String rate) {
        ListView list = materials.findViewById(R.id.listView);
        // Only the first row, Cement, is filled; quantity times rate, e.g. 2 × 350 = 700, is the
        // line total checked against the bill amount.
        View row = list.getAdapter().getView(0, null, list);
        ((EditText) row.findViewById(R.id.quantityAmountEt)).setText(quantity);
        ((EditText) row.findViewById(R.id.rateEt)).setText(rate);
        materials.findViewById(R.id.submit).performClick();
        return materials;
    }

    @Test
    public void materialBillIsSubmittedAndTakenFromTheBalance() throws Exception {
        Activity home = AppDriver.signIn("28110100101", "Stms@123", "Phase - I");
        Activity materials = AppDriver.next(openVoucher(home, "Sri Rama Traders", "700"));
        Activity photo = AppDriver.next(enterCement(materials, "2", "350"));
        // Submitting without a photo is refused, and AppDriver.answer returns the alert text.
        assertEquals("Please capture work site image", AppDriver.answer(photo, R.id.submit));
        // The dialog's "no" closes it so the photo can still be taken.
        ShadowDialog.getLatestDialog().findViewById(R.id.no).performClick();
        assertEquals(IxtevoListActivity.class, photoAndSubmit(photo).getClass());

        JsonObject bill = server.stored("Material Bill Submission").get(0);
        // Payment_Mode is cash because the cheque option was never chosen.
        assertEquals("28110100101 01 700 cash", bill.get("UDISE_Code").getAsString() + " " + bill.get("CategoryID").getAsString() + " "
                + bill.get("BillAmount").getAsString() + " " + bill.get("Payment_Mode").getAsString());
        assertEquals("[{\"MaterialID\":\"M01\",\"MaterialName\":\"Cement\",\"Quantity\":2,\"Rate\":350,\"Gst_Percentage\":\"0\",\"Amount\":700}]",
                bill.get("Material_Bills").toString());
        // The ticked first sub-work is sent as category 01, sub-category 0101, with an empty
        // sub-work id.
        assertEquals("[{\"CategoryID\":\"01\",\"SubCategoryID\":\"0101\",\"SubWorkID\":\"\"}]", bill.get("Material_Bills_Works").toString());
        // The next visit shows the new balance and only the category not yet billed.
        Activity school = openSchool(home);
        // The balance after the 700 bill, read from the school screen.
        assertEquals("1199300.0", ((TextView) school.findViewById(R.id.balanceAmount)).getText().toString());
        school.findViewById(R.id.captureVouchersBtn).performClick();
        // Material was billed, so only Labour is left on the works dashboard.
        assertEquals("Labour", works(AppDriver.next(school)));
    }

    @Test
    public void phaseTwoMaterialBillIsEnteredByWorkAndSubWork() throws Exception {
        Activity home = AppDriver.signIn("28110100202", "Stms@123", "Phase - II");
        // In Phase - II openMaterial lands on the voucher itself, so fillVoucher is applied to it
        // directly.
        Activity works = AppDriver.next(fillVoucher(openMaterial(home), "Sri Rama Traders", "700"));
        for (int spinner : new int[] {R.id.works, R.id.subworks, R.id.materials}) {
            ((Spinner) works.findViewById(spinner)).setSelection(1);
            // Idling after each pick lets its listener run before the next spinner is set; the
            // material pick opens the dialog read below.
            shadowOf(Looper.getMainLooper()).idle();
        }
        Dialog material = ShadowDialog.getLatestDialog();
        ((EditText) material.findViewById(R.id.quantityAmountEt)).setText("2");
        ((EditText) material.findViewById(R.id.rateEt)).setText("350");
        material.findViewById(R.id.addData).performClick();
        Activity selected = AppDriver.next(works);
        // The dialog's 2 × 350 shows as 700.0 on the selected-materials screen.
        assertEquals("700.0", ((TextView) selected.findViewById(R.id.amount)).getText().toString());
        selected.findViewById(R.id.nextBtn).performClick();
        assertEquals(IxtevoListActivity.class, photoAndSubmit(AppDriver.next(selected)).getClass());

        JsonObject bill = server.stored("Material Bill Submission").get(0);
        // Phase - II sends quantity, rate and amount as decimal strings and tags each line with
        // its category, sub-category 0501 and sub-work 3.
        assertEquals("[{\"MaterialID\":\"M01\",\"MaterialName\":\"Cement\",\"Quantity\":\"2.0\",\"Rate\":\"350.0\",\"Gst_Percentage\":\"0\","
                + "\"Amount\":\"700.0\",\"categoryCode\":\"01\",\"Sub_categoryID\":\"0501\",\"Sub_WorkID\":\"3\"}]", bill.get("Material_Bills").toString());
        assertEquals("[{\"CategoryID\":\"01\",\"SubCategoryID\":\"0501\",\"SubWorkID\":\"3\"}]", bill.get("Material_Bills_Works").toString());
    }

    @Test
    public void chequeDateIsAskedAgainAfterSwitchingToCash() {
        Activity home = AppDriver.signIn("28110100101", "Stms@123", "Phase - I");
        // An empty shop name makes the first nextCapture show an alert and stay on the voucher.
        Activity voucher = openVoucher(home, "", "700");
        ((EditText) voucher.findViewById(R.id.shopNameEt)).setText("Sri Rama Traders");
        voucher.findViewById(R.id.chequeBtn).performClick();
        ((EditText) voucher.findViewById(R.id.chequeNoEt)).setText("123456");
        CementChallanTest.pickDate(voucher, R.id.chequeDateEt);
        // Switching to cash and back clears the cheque date, while the cheque number is typed
        // again below.
        voucher.findViewById(R.id.cashBtn).performClick();
        voucher.findViewById(R.id.chequeBtn).performClick();
        ((EditText) voucher.findViewById(R.id.chequeNoEt)).setText("123456");
        voucher.findViewById(R.id.nextCapture).performClick();
        // No screen starts, and the missing cheque date is reported.
        assertNull(AppDriver.next(voucher));
        assertEquals("Please enter cheque date", AppDriver.alertText());
    }

    @Test
    public void aBillTheServerDidNotGetCanBeSubmittedAgain() throws Exception {
        Activity home = AppDriver.signIn("28110100101", "Stms@123", "Phase - I");
        Activity photo = AppDriver.next(enterCement(AppDriver.next(openVoucher(home, "Sri Rama Traders", "700")), "2", "350"));
        // AppDriver.photo does the capture, fix and camera steps for the capture button in one
        // call.
        AppDriver.photo(photo, photo.findViewById(R.id.capture), 16.2379, 80.6400, 8f);
        server.stop();
        // With the server stopped, submit returns the connection alert.
        assertEquals("Something went wrong while establishing connection with server", AppDriver.answer(photo, R.id.submit));
        // Restarted so stopServer in @After has a running server to stop.
        server = StandInServer.start();
        // Submit stays enabled after the failure, so the same bill can be sent again.
        assertTrue(photo.findViewById(R.id.submit).isEnabled());
    }

    @Test
    public void voucherAndMaterialTotalsAreChecked() {
        Activity home = AppDriver.signIn("28110100101", "Stms@123", "Phase - I");
        Activity voucher = openVoucher(home, "", "1000");
        // The empty shop name is caught on the voucher screen.
        assertEquals("Vendor's/Person's Name should not be empty", AppDriver.alertText());
        ((EditText) voucher.findViewById(R.id.shopNameEt)).setText("Sri Rama Traders");
        voucher.findViewById(R.id.nextCapture).performClick();
        enterCement(AppDriver.next(voucher), "2", "350");
        // The material total of 2 × 350 = 700 is 300 below the bill amount of 1000, more than the
        // allowed difference of 10.
        assertEquals("Difference between Bill Amount and Total Amount can be upto 10 but Bill Amount is 1000 and Total is 700.0",
                AppDriver.alertText());
        // Both refusals happen before any bill request reaches the server.
        assertEquals(0, server.stored("Material Bill Submission").size());
    }
}
