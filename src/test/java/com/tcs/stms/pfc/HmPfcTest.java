/*
 * Covers the HM's PFC estimation: per-component amounts in componentsRV, remarks and two located
 * photos sent as "SAVE PFC COMPONENT DETAILS". It also covers the signed PDF sent as
 * "PFC_UPLOADED_SIGNED_COPY". It checks the validation order, the component and total bounds,
 * decimal amounts in the running total, the PDF size limit, and the read-only view once the
 * estimation is sent. HM is the school with no estimation yet, and HM_SENT the one whose
 * estimation already waits with the FE. Each test has its own server.
 */
package com.tcs.stms.pfc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.tcs.stms.AppDriver;
import com.tcs.stms.PFCToiletMF.HMPFCDetialsActivity;
import com.tcs.stms.PFCToiletMF.HMPfcUploadActivity;
import com.tcs.stms.PFCToiletMF.PFCDashboard;
import com.tcs.stms.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;

import standin.StandInServer;

/** The HM's PFC toilet maintenance estimation (amounts, remarks, two located photos) and its signed copy. */
@RunWith(RobolectricTestRunner.class)
public class HmPfcTest {

    /**
     * Fixed bytes for the picked PDF, compared byte for byte with what the server decodes from the
     * upload.
     */
    private static final byte[] PDF = "%PDF-1.4 signed PFC estimation".getBytes(StandardCharsets.US_ASCII);
    private StandInServer server;

    @Before
    public void startServer() {
        server = StandInServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static PFCDashboard dashboard(String user, String phase) {
        return AppDriver.open(AppDriver.signIn(user, PfcSteps.PASSWORD, phase), R.id.PFCToiletMF);
    }

    /**
     * Row indexes follow the order of PFC_Details in the request: the 12000 typed in row 0 is sent
     * as its first Amount.
     */
    private static EditText amount(Activity details, int row) {
        return AppDriver.row(details, R.id.componentsRV, row).findViewById(R.id.edit);
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void hmSendsTheEstimationAndItsSignedCopy() throws Exception {
        HMPFCDetialsActivity details = AppDriver.open(dashboard(PfcSteps.HM, "Phase - I"), R.id.smfestimation);
        assertEquals("Number of Toilets : 4", ((TextView) details.findViewById(R.id.numOfToilets)).getText().toString());
        amount(details, 0).setText("12000");
        // Rows 0 and 3 give 12000 + 6000 = 18000, the total shown later on the read-only screen.
        // Row 1 is left empty and is sent as "0".
        amount(details, 3).setText("6000");
        ((EditText) details.findViewById(R.id.remarksHM)).setText("Taps leak and walls need painting");
        PfcSteps.photo(details, R.id.image1);
        PfcSteps.photo(details, R.id.image2);
        assertTrue("Submit is reachable on a phone after the two photos", AppDriver.reachable(details, R.id.submit));
        // The estimation ID returned here is the one the signed-copy upload must carry.
        assertEquals("PFC details submitted successfully. Estimation ID : PFC2811010010101", AppDriver.answer(details, R.id.submit));
        AppDriver.clickYes();
        PFCDashboard dashboard = AppDriver.next(details);
        // settle waits for the dashboard to finish loading before its upload tile is used.
        AppDriver.settle(dashboard);

        HMPfcUploadActivity upload = AppDriver.open(dashboard, R.id.smfupload);
        PfcSteps.pick(upload, PDF);
        // The file name shown is the one PfcSteps.pick wrote the bytes to.
        assertEquals("PfcSigned.pdf", ((TextView) upload.findViewById(R.id.fileName)).getText().toString());
        assertEquals("Signed copy uploaded successfully", AppDriver.answer(upload, R.id.upload));
        AppDriver.clickYes();
        PFCDashboard again = AppDriver.next(upload);
        AppDriver.settle(again);

        JsonObject saved = server.stored("SAVE PFC COMPONENT DETAILS").get(0);
        assertEquals("Taps leak and walls need painting", saved.get("HMRemarks").getAsString());
        assertEquals("12000", saved.getAsJsonArray("PFC_Details").get(0).getAsJsonObject().get("Amount").getAsString());
        assertEquals("0", saved.getAsJsonArray("PFC_Details").get(1).getAsJsonObject().get("Amount").getAsString());
        assertEquals(2, saved.getAsJsonArray("PfcImages").size());
        JsonObject copy = server.stored("PFC_UPLOADED_SIGNED_COPY").get(0);
        assertEquals("PFC2811010010101", copy.get("estimationId").getAsString());
        assertEquals(PfcSteps.HM, copy.get("schoolId").getAsString());
        // The stream is Base64 that must decode back to exactly the picked bytes.
        assertArrayEquals(PDF, Base64.decode(copy.get("stream").getAsString(), Base64.DEFAULT));
        // Sent: read-only now, with the fund and signed PDFs to download.
        HMPFCDetialsActivity sent = AppDriver.open(again, R.id.smfestimation);
        // Once sent, the remarks and amounts are disabled, and both download controls are shown.
        assertFalse(sent.findViewById(R.id.remarksHM).isEnabled());
        assertFalse(amount(sent, 0).isEnabled());
        assertEquals("Total Amount : 18000", ((TextView) sent.findViewById(R.id.amount)).getText().toString());
        assertEquals(View.VISIBLE, sent.findViewById(R.id.smfDownload).getVisibility());
        assertEquals(View.VISIBLE, sent.findViewById(R.id.smfSignedDownload).getVisibility());
    }

    @Test
    public void theEstimationNeedsPhotosRemarksAndAmountsWithinBounds() throws Exception {
        HMPFCDetialsActivity details = AppDriver.open(dashboard(PfcSteps.HM, "Phase - I"), R.id.smfestimation);
        View submit = details.findViewById(R.id.submit);
        // Submit checks run in this order: two photos, then remarks, then a total of 0, then the
        // total cap, then each component's bound. Each step below satisfies one check to reach the
        // next.
        assertEquals("Please capture two images", AppDriver.answer(details, submit));
        PfcSteps.photo(details, R.id.image1);
        PfcSteps.photo(details, R.id.image2);
        assertEquals("Please enter remarks", AppDriver.answer(details, submit));
        ((EditText) details.findViewById(R.id.remarksHM)).setText("Doors broken");
        assertEquals("Total amount should not be 0", AppDriver.answer(details, submit));
        amount(details, 0).setText("20000");
        amount(details, 1).setText("15000");
        amount(details, 2).setText("6000");
        // 20000 + 15000 + 6000 = 41000, over the 40000 cap, even though no single amount breaks
        // its own bound.
        assertEquals("Total Amount for repairs should not exceed Rs.40000", AppDriver.answer(details, submit));
        amount(details, 1).setText("");
        amount(details, 0).setText("25000");
        // Row 1 is cleared and row 0 is set to 25000, giving a total of 31000 that is within the
        // cap. Row 0 alone still exceeds its 20000 bound for plumbing.
        assertEquals("Amount should be between Rs.0 and Rs.20000 for Plumbing and water supply", AppDriver.answer(details, submit));
        assertTrue(server.stored("SAVE PFC COMPONENT DETAILS").isEmpty());
        amount(details, 0).setText("2000");
        // Row 0 is set to 2000, so the total is 8000 and every check passes. Stopping the server
        // makes the send itself fail.
        server.stop();
        assertEquals("Server Error", AppDriver.answer(details, submit));
        server = StandInServer.start();
    }

    @Test
    public void aDecimalAmountCountsInTheTotalAndIsCheckedAgainstItsBounds() throws Exception {
        HMPFCDetialsActivity details = AppDriver.open(dashboard(PfcSteps.HM, "Phase - I"), R.id.smfestimation);
        TextView total = details.findViewById(R.id.amount);
        amount(details, 0).setText("12000");
        amount(details, 4).setText("5000.5");
        // Decimals count in the running total: 12000 + 5000.5 = 17000.5.
        assertEquals("Total Amount : 17000.5", total.getText().toString());
        ((EditText) details.findViewById(R.id.remarksHM)).setText("Taps leak");
        PfcSteps.photo(details, R.id.image1);
        PfcSteps.photo(details, R.id.image2);
        // Row 4's bound is 5000, so 5000.5 is refused even though the total is small.
        assertEquals("Amount should be between Rs.0 and Rs.5000 for Cleaning material", AppDriver.answer(details, R.id.submit));
        amount(details, 4).setText("12.5");
        // 12000 + 12.5 = 12012.5; the total is refreshed on each edit.
        assertEquals("Total Amount : 12012.5", total.getText().toString());
    }

    @Test
    public void theSignedCopyNeedsAnEstimationAndAPdfOfAtMost2Mb() throws Exception {
        HMPfcUploadActivity upload = AppDriver.open(dashboard(PfcSteps.HM, "Phase - I"), R.id.smfupload);
        // This HM has sent no estimation, so browsing for a PDF is refused, and upload with
        // nothing picked is refused too.
        assertEquals("Please submit the data in estimation module before uploading the pdf", AppDriver.answer(upload, R.id.browse));
        assertEquals("Please select a pdf", AppDriver.answer(upload, R.id.upload));

        HMPfcUploadActivity sent = AppDriver.open(dashboard(PfcSteps.HM_SENT, "Phase - II"), R.id.smfupload);
        // 2097153 bytes is 2 × 1024 × 1024 + 1, one byte over the 2 MB limit.
        PfcSteps.pick(sent, new byte[2097153]);
        assertEquals("Please select a pdf below 2mb", AppDriver.answer(sent, R.id.upload));
        assertTrue(server.stored("PFC_UPLOADED_SIGNED_COPY").isEmpty());
    }

    @Test
    public void bothPhotosAreSentWhenTheSecondIsTakenFirst() throws Exception {
        HMPFCDetialsActivity details = AppDriver.open(dashboard(PfcSteps.HM, "Phase - I"), R.id.smfestimation);
        amount(details, 0).setText("12000");
        ((EditText) details.findViewById(R.id.remarksHM)).setText("Taps leak");
        // The second photo is taken before the first, and both still reach the request.
        PfcSteps.photo(details, R.id.image2);
        PfcSteps.photo(details, R.id.image1);
        assertEquals("PFC details submitted successfully. Estimation ID : PFC2811010010101", AppDriver.answer(details, R.id.submit));
        assertEquals(2, server.stored("SAVE PFC COMPONENT DETAILS").get(0).getAsJsonArray("PfcImages").size());
    }
}
