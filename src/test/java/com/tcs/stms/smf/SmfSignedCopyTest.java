/*
 * Tests uploading the signed copy of an estimation. The upload helper opens the screen for row 1
 * of the upload list, pick answers the document picker with a small PDF written to app storage,
 * and the upload button sends it. Assertions read the request stored under
 * "SMF_UPLOADED_SIGNED_COPY", whose Image field holds the file as Base64, and the status the list
 * shows afterwards.
 */
package com.tcs.stms.smf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.tcs.stms.AppDriver;
import com.tcs.stms.R;
import com.tcs.stms.SMF.SMFDashboard;
import com.tcs.stms.SMF.SmfUploadActivity;
import com.tcs.stms.SMF.SmfUploadListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import standin.StandInServer;

/** The signed copy of an estimation: picked on the phone, uploaded, then shown as uploaded. */
@RunWith(RobolectricTestRunner.class)
public class SmfSignedCopyTest {

    /**
     * Fixed bytes, so the upload can be compared byte for byte after Base64 decoding.
     */
    private static final byte[] PDF = "%PDF-1.4 signed estimation".getBytes(StandardCharsets.US_ASCII);
    private StandInServer server;

    @Before
    public void startServer() {
        server = StandInServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The upload screen of the estimation in row 1 (not uploaded yet). */
    private static SmfUploadActivity upload(SMFDashboard dashboard) {
        SmfUploadListActivity list = AppDriver.open(dashboard, R.id.smfupload);
        // Row 1 must be an estimation not uploaded yet; after a successful upload, tapping the
        // same row only shows an alert.
        SmfDriver.row(list, 1).performClick();
        return AppDriver.next(list);
    }

    /** The document picker (a device screen): answers with a PDF the phone holds. */
    private static void pick(Activity screen) throws Exception {
        screen.findViewById(R.id.browse).performClick();
        // Browse must start an activity for result with ACTION_GET_CONTENT; the test answers that
        // intent directly instead of showing a picker.
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "signed.pdf");
        // The file has to exist in the app's files directory so the screen can read it through the
        // file Uri.
        Files.write(file.toPath(), PDF);
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // Idling the main looper runs the screen's result handling before the file name is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity removes each intent as it returns it, so this loop empties the
        // queue and later reads see only activities started after the pick.
        while (shadowOf(screen).getNextStartedActivity() != null) {
            // the picker's intent, answered above
        }
    }

    @Test
    public void hmUploadsTheSignedCopyAndTheListShowsItUploaded() throws Exception {
        SMFDashboard dashboard = SmfDriver.dashboard(SmfDriver.HM);
        SmfUploadActivity upload = upload(dashboard);
        pick(upload);
        assertEquals("signed.pdf", ((TextView) upload.findViewById(R.id.fileName)).getText().toString());
        upload.findViewById(R.id.upload).performClick();
        AppDriver.awaitAnswer(upload);
        assertEquals("Signed copy uploaded successfully", AppDriver.alertText());
        AppDriver.clickYes();
        SMFDashboard again = AppDriver.next(upload);
        AppDriver.settle(again);

        JsonObject saved = server.stored("SMF_UPLOADED_SIGNED_COPY").get(0);
        assertEquals("SMF2811010010102", saved.get("Estimation_ID").getAsString());
        // Decoding the Image field must give back exactly the picked bytes.
        assertArrayEquals(PDF, Base64.decode(saved.get("Image").getAsString(), Base64.DEFAULT));
        SmfUploadListActivity list = AppDriver.open(again, R.id.smfupload);
        assertEquals("Uploaded", ((TextView) SmfDriver.row(list, 1).findViewById(R.id.status)).getText().toString());
        SmfDriver.row(list, 1).performClick();
        assertEquals("Signed Copy is already uploaded !", AppDriver.alertText());
    }

    @Test
    public void nothingGoesWithoutAFileAndAServerErrorShows() throws Exception {
        SmfUploadActivity upload = upload(SmfDriver.dashboard(SmfDriver.HM));
        // Upload with no file picked sends nothing to the server.
        upload.findViewById(R.id.upload).performClick();
        assertTrue(server.stored("SMF_UPLOADED_SIGNED_COPY").isEmpty());
        pick(upload);
        // Stopping the server after the pick makes the upload fail with the server_error string; a
        // new server is started for @After.
        server.stop();
        upload.findViewById(R.id.upload).performClick();
        AppDriver.awaitAnswer(upload);
        assertEquals(upload.getString(R.string.server_error), AppDriver.alertText());
        server = StandInServer.start();
    }
}
