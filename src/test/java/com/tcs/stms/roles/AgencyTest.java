/*
 * Signs in as agency01 with RoleSteps.home and works the supplier screens. It records delivery and
 * installation of materials with photos in AgencyDetailsCaptureActivity and submits a CPM
 * certification. It then uploads that certification's signed PDF through the document picker, and
 * also follows the grievance and way-bill tiles. startServer turns on real spinner selection and
 * clears Common's school so each test starts as a new process would. stopServer undoes the
 * property. Assertions read the server's stored requests and the screens shown after each reload.
 */
package com.tcs.stms.roles;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.tcs.stms.Agency.AgencyDetailsCaptureActivity;
import com.tcs.stms.AppDriver;
import com.tcs.stms.CPMCertification.CpmCertificationActivity;
import com.tcs.stms.CPMCertification.CpmCertificationSubmissionActivity;
import com.tcs.stms.CPMGreivance.SupplierDashboard;
import com.tcs.stms.R;
import com.tcs.stms.SandWayBill.SandSupplierDashboard;
import com.tcs.stms.SandWayBill.WayBillSubmissionActivity;
import com.tcs.stms.StockMonitoring.SLO.SupplierCPMGrievanceDashboard;
import com.tcs.stms.helper.Common;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FilterInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;

import standin.StandInServer;

/** The agency records its materials delivered at a school, certifies them with a signed copy, and reaches its other screens. */
@RunWith(RobolectricTestRunner.class)
public class AgencyTest {

    private static final byte[] PDF = "%PDF-1.4 signed certificate".getBytes(StandardCharsets.US_ASCII);
    private StandInServer server;

    @Before
    public void startServer() {
        // Spinners report a selection after layout as on a phone (the cascade of CPM certification needs it), not at once.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        // As in a new process: no school left in Common by a user signed in before (tests share the JVM).
        Common.setSchoolID(null);
        server = StandInServer.start();
    }

    @After
    public void stopServer() {
        // Cleared so that later tests in the same JVM get the default immediate spinner selection.
        System.clearProperty("robolectric.useRealSpinnerSelection");
        server.stop();
    }

    /** Agency details of the school searched for. */
    private static AgencyDetailsCaptureActivity search(AgencyDetailsCaptureActivity details, String school) {
        ((EditText) details.findViewById(R.id.searchSchool)).setText(school);
        // settle lets the school search reply arrive before the caller reads the screen.
        details.findViewById(R.id.searchBtn).performClick();
        AppDriver.settle(details);
        return details;
    }

    /** The certification form of Dual Desks at MPPS Tenali Town, found by its UDISE code. */
    private static CpmCertificationSubmissionActivity form(SupplierDashboard home) {
        CpmCertificationActivity choose = AppDriver.open(home, home.findViewById(R.id.cpmCertificationTile));
        ((EditText) choose.findViewById(R.id.searchSchool)).setText("28110100101");
        choose.findViewById(R.id.searchBtn).performClick();
        Spinner materials = choose.findViewById(R.id.component_spinner);
        // Polls until the school search fills the material spinner; 3 entries is what this school
        // returns.
        AppDriver.waitUntil(() -> materials.getCount() == 3);
        materials.setSelection(1);
        // The always-true condition is used after each setSelection in this class. Because spinner
        // selection is reported after layout, this lets the selection reach the screen before the
        // next step.
        AppDriver.waitUntil(() -> true);
        return AppDriver.open(choose, choose.findViewById(R.id.proceed));
    }

    /**
     * Looks up a view inside the certification list row at the given position.
     */
    private static View component(Activity form, int position, int view) {
        return AppDriver.row(form, R.id.listview, position).findViewById(view);
    }

    @Test
    public void deliveredMaterialIsSavedWithItsPhotoAndShownDelivered() throws Exception {
        SupplierDashboard home = (SupplierDashboard) RoleSteps.home("agency01");
        AgencyDetailsCaptureActivity details = search(AppDriver.open(home, home.findViewById(R.id.agencyDetailsTile)), "28110100101");
        assertEquals("MPPS Tenali Town", ((TextView) details.findViewById(R.id.tv_schoolName)).getText().toString());
        ((Spinner) details.findViewById(R.id.spinner_material)).setSelection(1);
        AppDriver.waitUntil(() -> true);
        details.findViewById(R.id.yes_deliv).performClick();
        RoleSteps.photo(details, details.findViewById(R.id.del_image));
        details.findViewById(R.id.submit).performClick();
        AppDriver.awaitAnswer(details);
        assertEquals("Supplier details saved successfully", AppDriver.alertText());
        AppDriver.clickYes();

        JsonObject saved = server.stored("SAVE SUPPLIER DETAILS").get(0);
        JsonObject photo = saved.getAsJsonArray("Supplier_Deatils").get(0).getAsJsonObject();
        assertEquals("0101", photo.get("SubCategoryCode").getAsString());
        assertEquals("Delivered", photo.get("Type").getAsString());
        assertEquals("16.2379", photo.get("LATITUDE").getAsString());
        // Searching again on the reopened screen shows the saved delivery as checked and disabled,
        // so it cannot be changed.
        details = search(AppDriver.next(details), "28110100101");
        ((Spinner) details.findViewById(R.id.spinner_material)).setSelection(1);
        AppDriver.waitUntil(() -> true);
        RadioButton delivered = details.findViewById(R.id.yes_deliv);
        assertTrue(delivered.isChecked());
        assertFalse(delivered.isEnabled());
    }

    @Test
    public void aPhotoTakenAfterTheCameraWasClosedOnceIsSaved() throws Exception {
        SupplierDashboard home = (SupplierDashboard) RoleSteps.home("agency01");
        AgencyDetailsCaptureActivity details = search(AppDriver.open(home, home.findViewById(R.id.agencyDetailsTile)), "28110100101");
        ((Spinner) details.findViewById(R.id.spinner_material)).setSelection(1);
        AppDriver.waitUntil(() -> true);
        details.findViewById(R.id.yes_deliv).performClick();
        // The first camera attempt returns RESULT_CANCELED. The second succeeds, and only one
        // detail row is sent.
        AppDriver.photo(details, details.findViewById(R.id.del_image), 16.2379, 80.6400, 8f, Activity.RESULT_CANCELED);
        RoleSteps.photo(details, details.findViewById(R.id.del_image));
        details.findViewById(R.id.submit).performClick();
        AppDriver.awaitAnswer(details);
        assertEquals("Supplier details saved successfully", AppDriver.alertText());
        assertEquals(1, server.stored("SAVE SUPPLIER DETAILS").get(0).getAsJsonArray("Supplier_Deatils").size());
    }

    @Test
    public void anotherMaterialIsSavedAfterOneDeliveredAndInstalledIsLookedAt() throws Exception {
        SupplierDashboard home = (SupplierDashboard) RoleSteps.home("agency01");
        AgencyDetailsCaptureActivity details = search(AppDriver.open(home, home.findViewById(R.id.agencyDetailsTile)), "28110100101");
        Spinner materials = details.findViewById(R.id.spinner_material);
        materials.setSelection(1);
        AppDriver.waitUntil(() -> true);
        details.findViewById(R.id.yes_deliv).performClick();
        RoleSteps.photo(details, details.findViewById(R.id.del_image));
        // Installed also needs its own photo, in instal_img.
        details.findViewById(R.id.yes_install).performClick();
        RoleSteps.photo(details, details.findViewById(R.id.instal_img));
        details.findViewById(R.id.submit).performClick();
        AppDriver.awaitAnswer(details);
        AppDriver.clickYes();
        details = search(AppDriver.next(details), "28110100101");
        materials = details.findViewById(R.id.spinner_material);
        materials.setSelection(1);
        AppDriver.waitUntil(() -> true);
        // Material 1 is now delivered and installed, so submit stays disabled for it. Material 2
        // enables submit once it has a delivery and a photo.
        assertFalse(details.findViewById(R.id.submit).isEnabled());
        materials.setSelection(2);
        AppDriver.waitUntil(() -> true);
        details.findViewById(R.id.yes_deliv).performClick();
        RoleSteps.photo(details, details.findViewById(R.id.del_image));
        assertTrue(details.findViewById(R.id.submit).isEnabled());
    }

    @Test
    public void certificationIsSubmittedAndItsSignedCopyUploaded() throws Exception {
        SupplierDashboard home = (SupplierDashboard) RoleSteps.home("agency01");
        CpmCertificationSubmissionActivity form = form(home);
        assertEquals("Sri Sai Furniture Works", ((TextView) form.findViewById(R.id.agencyName)).getText().toString());
        component(form, 0, R.id.yesRadio).performClick();
        // A No answer needs remarks; without them submit stops with "Please enter remarks for Desk
        // top", as a later test shows.
        component(form, 1, R.id.noRadio).performClick();
        ((EditText) component(form, 1, R.id.remarks)).setText("Two frames need welding");
        form.findViewById(R.id.submit).performClick();
        AppDriver.awaitAnswer(form);
        assertEquals("Certification submitted successfully", AppDriver.alertText());
        AppDriver.clickYes();
        AppDriver.awaitAnswer(form);
        home = AppDriver.next(form);
        JsonObject saved = server.stored("SUBMIT_CERTIFICATION_FORM").get(0);
        assertEquals("0101", saved.get("Material_Id").getAsString());
        assertEquals("Two frames need welding", saved.getAsJsonArray("Certification_Data").get(1).getAsJsonObject().get("Remarks").getAsString());

        form = form(home);
        // After the certification is submitted, submit is hidden on the reopened form, leaving
        // only the signed-copy upload.
        assertEquals(View.GONE, form.findViewById(R.id.submit).getVisibility());
        form.findViewById(R.id.browse).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.getAction());
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "certificate.pdf");
        Files.write(file.toPath(), PDF);
        shadowOf(form).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        shadowOf(Looper.getMainLooper()).idle();
        // Drains the started-activity queue so the picker's intent cannot be taken as the next
        // screen by AppDriver.next later.
        while (shadowOf(form).getNextStartedActivity() != null) {
            // the picker's intent, answered above
        }
        form.findViewById(R.id.upload).performClick();
        AppDriver.awaitAnswer(form);
        assertEquals("Signed copy uploaded successfully", AppDriver.alertText());
        AppDriver.clickYes();
        home = AppDriver.next(form);

        JsonObject upload = server.stored("CERTIFICATION_UPLOADED_SIGNED_COPY").get(0);
        assertEquals("28110100101", upload.get("schoolId").getAsString());
        assertEquals("certificate.pdf", upload.get("FileName").getAsString());
        // Decoded with java.util.Base64's basic decoder, so the stream must hold no line breaks.
        assertArrayEquals(PDF, Base64.getDecoder().decode(upload.get("stream").getAsString()));
        form = form(home);
        // After the upload, the form shows the signed-copy download and hides upload.
        assertEquals(View.VISIBLE, form.findViewById(R.id.signedDownload).getVisibility());
        assertEquals(View.GONE, form.findViewById(R.id.upload).getVisibility());
    }

    /** A signed copy that its document provider streams (nothing available up front) is uploaded whole. */
    @Test
    public void aStreamedSignedCopyIsUploadedWhole() throws Exception {
        SupplierDashboard home = (SupplierDashboard) RoleSteps.home("agency01");
        CpmCertificationSubmissionActivity form = form(home);
        component(form, 0, R.id.yesRadio).performClick();
        component(form, 1, R.id.yesRadio).performClick();
        form.findViewById(R.id.submit).performClick();
        AppDriver.awaitAnswer(form);
        AppDriver.clickYes();
        AppDriver.awaitAnswer(form);
        form = form(AppDriver.next(form));
        form.findViewById(R.id.browse).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(form).getNextStartedActivityForResult();
        Uri picked = Uri.fromFile(new File(RuntimeEnvironment.getApplication().getFilesDir(), "streamed.pdf"));
        // available() always returns 0, so the upload is whole only if the app reads until end of
        // stream instead of sizing its buffer by available().
        shadowOf(form.getContentResolver()).registerInputStream(picked, new FilterInputStream(new ByteArrayInputStream(PDF)) {
            @Override
            public int available() {
                return 0;
            }
        });
        shadowOf(form).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(picked));
        shadowOf(Looper.getMainLooper()).idle();
        while (shadowOf(form).getNextStartedActivity() != null) {
            // the picker's intent, answered above
        }
        form.findViewById(R.id.upload).performClick();
        AppDriver.awaitAnswer(form);
        assertEquals("Signed copy uploaded successfully", AppDriver.alertText());
        assertArrayEquals(PDF, Base64.getDecoder().decode(server.stored("CERTIFICATION_UPLOADED_SIGNED_COPY").get(0).get("stream").getAsString()));
    }

    @Test
    public void aDistrictChosenOfflineLeavesTheScreenFreeAndAsksForTheInternet() {
        SupplierDashboard home = (SupplierDashboard) RoleSteps.home("agency01");
        CpmCertificationActivity choose = AppDriver.open(home, home.findViewById(R.id.cpmCertificationTile));
        Spinner districts = choose.findViewById(R.id.district_spinner);
        AppDriver.waitUntil(() -> districts.getCount() > 1);
        // The network is removed after the districts have loaded, so only the district selection
        // meets the offline state.
        shadowOf((ConnectivityManager) choose.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        districts.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        // No ProgressDialog may remain showing, so the screen is not left blocked while the alert
        // asks for the internet.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(dialog -> dialog instanceof ProgressDialog && dialog.isShowing()));
        assertEquals("Please check your Internet connection..", AppDriver.alertText());
    }

    @Test
    public void searchesAndFormsAreCheckedBeforeAnythingIsSent() {
        SupplierDashboard home = (SupplierDashboard) RoleSteps.home("agency01");
        // A 7-digit id is refused before any school is looked up.
        AgencyDetailsCaptureActivity details = search(AppDriver.open(home, home.findViewById(R.id.agencyDetailsTile)), "2811010");
        assertEquals("Please enter the proper School Id", AppDriver.alertText());
        search(details, "28110100202");
        // This school exists but has no materials of agency01.
        assertEquals("No materials of your agency for the school 28110100202", AppDriver.alertText());
        CpmCertificationSubmissionActivity form = form(home);
        form.findViewById(R.id.submit).performClick();
        // "Desk top" is row 0 of the certification list; it needs an answer, and a No answer also
        // needs remarks.
        assertEquals("Please select Desk top", AppDriver.alertText());
        component(form, 0, R.id.noRadio).performClick();
        form.findViewById(R.id.submit).performClick();
        assertEquals("Please enter remarks for Desk top", AppDriver.alertText());
        assertTrue(server.stored("SAVE SUPPLIER DETAILS").isEmpty());
        assertTrue(server.stored("SUBMIT_CERTIFICATION_FORM").isEmpty());
    }

    @Test
    public void grievancesOpenAndAWayBillIsSubmittedFromTheAgencyHome() throws Exception {
        SupplierDashboard home = (SupplierDashboard) RoleSteps.home("agency01");
        home.findViewById(R.id.supplierCpmGrievanceTile).performClick();
        // Only the started intent is checked for the grievance tile; that screen is not opened.
        assertEquals(SupplierCPMGrievanceDashboard.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        SandSupplierDashboard wayBills = AppDriver.open(home, home.findViewById(R.id.wayBillsTile));
        Activity districts = AppDriver.open(wayBills, wayBills.findViewById(R.id.waybillcapture));
        Activity mandals = AppDriver.open(districts, AppDriver.row(districts, R.id.district_list, 0)); // Krishna
        Activity schools = AppDriver.open(mandals, AppDriver.row(mandals, R.id.district_list, 1)); // Gudivada
        Activity indents = AppDriver.open(schools, AppDriver.row(schools, R.id.supplierSchoolRecyclerView, 0));
        WayBillSubmissionActivity wayBill = AppDriver.open(indents, AppDriver.row(indents, R.id.supplierSchoolRecyclerView, 0));
        // The indent asks for 30; 10 is entered as the supplied quantity.
        assertEquals("30", ((TextView) wayBill.findViewById(R.id.indentQuan)).getText().toString());
        ((EditText) wayBill.findViewById(R.id.wayBillNum)).setText("WB2106160001");
        ((EditText) wayBill.findViewById(R.id.vehicleNum)).setText("AP16TB5678");
        ((EditText) wayBill.findViewById(R.id.suppliedQuanCap)).setText("10");
        AppDriver.photo(wayBill, wayBill.findViewById(R.id.imageCapture), 16.4330, 80.9950, 8f);
        wayBill.findViewById(R.id.waybillsubmit).performClick();
        assertEquals("Way bill submitted successfully", AppDriver.yesThenAnswer(wayBill));
        AppDriver.clickYes();
        assertEquals(SupplierDashboard.class, AppDriver.next(wayBill).getClass());
        // The school id sent is that of the indent row opened, not the agency's search.
        assertEquals("28161300101", server.stored("SUPPLIER WAY BILL INDENT SUBMISSION").get(0).get("SchoolId").getAsString());
        districts.onBackPressed(); // back to the way bill home leaves the district list
        assertTrue(districts.isFinishing());
    }
}
