/*
 * Tests the first survey step. MainActivity looks up a school by its id on the StandInServer, and
 * VideoActivity asks for permissions, launches the phone's video capture and uploads the clip,
 * which the server records as UploadVideoFile. videoScreen opens the screen and grants the
 * permissions requested by the first button press. record answers the camera intent with a small
 * file in DCIM and presses submit. The other tests check the refusals along the way: no video yet,
 * a failed upload, an empty or unknown school id, a repeated video, the automatic time setting and
 * the region of the location fix.
 */
package com.tcs.stms.survey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;
import com.tcs.stms.AppDriver;
import com.tcs.stms.MainActivity;
import com.tcs.stms.R;
import com.tcs.stms.VideoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import standin.StandInServer;

/** MainActivity finds a school on the stand-in; the school's video, taken with the phone's camera, goes up. */
@RunWith(RobolectricTestRunner.class)
public class SchoolVideoTest {

    private StandInServer server;

    @Before
    public void startServer() {
        server = StandInServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The school's video screen, with the recording permissions it asks for granted. */
    private static VideoActivity videoScreen() throws IOException {
        MainActivity main = Survey.search(Survey.NEW_SCHOOL);
        // The server's answer to the search fills the school and block names on the main screen.
        assertEquals("MPPS Tenali Town", ((TextView) main.findViewById(R.id.school_name_tv)).getText().toString());
        assertEquals("Tenali", ((TextView) main.findViewById(R.id.block_name_tv)).getText().toString());
        AppDriver.mountStorage();
        main.findViewById(R.id.videoImage).performClick();
        VideoActivity video = AppDriver.next(main);
        // The first press of the record button only asks for permissions; once they are granted,
        // the next press reaches the camera.
        video.findViewById(R.id.button).performClick();
        AppDriver.grantRequested(video);
        return video;
    }

    /** The camera (a device) records: a short clip where the code expects the school's video, RESULT_OK. */
    private static void record(VideoActivity video) throws IOException {
        video.findViewById(R.id.button).performClick();
        // The second press starts the capture intent for a result, and the test plays the camera
        // by answering it.
        ShadowActivity.IntentForResult request = shadowOf(video).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, request.intent.getAction());
        // The file's 12 bytes are what the upload's Bytes field reports below.
        Files.write(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                Survey.NEW_SCHOOL + ".mp4").toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
        // Returning RESULT_OK and idling the looper lets the screen take in the result before
        // submit is pressed.
        shadowOf(video).receiveResult(request.intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        video.findViewById(R.id.submitVideo).performClick();
    }

    @Test
    public void theRecordedVideoReachesTheStandIn() throws IOException {
        VideoActivity video = videoScreen();
        record(video);
        assertEquals("Video uploaded successfully.", AppDriver.yesThenAnswer(video));
        JsonObject upload = server.stored("UploadVideoFile").get(0);
        assertEquals("11", upload.get("DistrictID").getAsString());
        assertEquals(Survey.NEW_SCHOOL, upload.get("SchoolID").getAsString());
        assertEquals(Survey.DEVICE, upload.get("IMEINo").getAsString());
        // The upload's byte count equals the 12 bytes written in record.
        assertEquals(12, upload.get("Bytes").getAsInt());
        // Closing the success dialog leads back to MainActivity.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_sf).performClick();
        assertTrue(AppDriver.next(video) instanceof MainActivity);
    }

    @Test
    public void aVideoIsRecordedBeforeItIsSentAndAFailedUploadIsSaid() throws IOException {
        VideoActivity video = videoScreen();
        video.findViewById(R.id.submitVideo).performClick();
        // Submitting before any recording is answered with a toast, not a dialog.
        assertEquals("Capture video first and then try to submit", ShadowToast.getTextOfLatestToast());
        // The server is stopped before recording, so the upload request fails and the failure
        // message is shown.
        server.stop();
        record(video);
        assertEquals("Video upload failed, please try again.", AppDriver.yesThenAnswer(video));
    }

    @Test
    public void aSchoolIsSearchedByItsIdAndItsVideoSentOnce() {
        MainActivity main = Survey.start();
        assertNotNull(((ImageView) main.findViewById(R.id.searchbtn)).getDrawable());
        main.findViewById(R.id.searchbtn).performClick();
        // An empty search is refused on the phone; answering yes clears the alert before the next
        // search.
        assertEquals("Please enter School ID", AppDriver.alertText());
        AppDriver.clickYes();
        // An id the server does not know gives the invalid-id alert.
        main = Survey.search("28999999999");
        assertEquals("Invalid School ID", AppDriver.alertText());
        main = Survey.search(Survey.FILMED_SCHOOL);
        main.findViewById(R.id.videoImage).performClick();
        // A school that already has its video cannot send another one.
        assertEquals("Video Already Submitted.", AppDriver.alertText());
    }

    @Test
    public void theSurveyWantsAutomaticTimeAndAFixInsideTheState() {
        // Opened with 0, the survey stops at the automatic date and time demand; opened with 1, it
        // goes on to take a location fix.
        Survey.open(0);
        assertEquals("Please Select Auto Date and Time option in Settings", message());
        MainActivity main = Survey.open(1);
        // This fix draws the outside-region alert, and that alert's negative button finishes the
        // main screen.
        AppDriver.feedLocation(28.6139, 77.2090, 8f);
        assertEquals("You are outside the designated region.", message());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
    }

    private static String message() {
        // Reads the text of the latest dialog's standard message view, which holds both alerts
        // checked in the time and region test.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }
}
