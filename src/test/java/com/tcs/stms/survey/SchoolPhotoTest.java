/*
 * Tests photo capture for a school that already has its video and data. The photo tile leads to
 * ListActivity; tapping a category and a sub-category opens CaptureActivity. A photo taken with a
 * good enough location fix goes through DetailsActivity to the StandInServer. Each accepted
 * submission is stored as two SaveSchoolDetails requests, the ImageValidation summary at index 0
 * and the ImageCapturing photo record at index 1, and the tests read them by index. captureScreen
 * taps the list rows and mounts storage. takePhoto feeds the fix, closes the latest alert with its
 * negative button, takes the photo and submits from the details screen.
 */
package com.tcs.stms.survey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.tcs.stms.AppDriver;
import com.tcs.stms.CaptureActivity;
import com.tcs.stms.DetailsActivity;
import com.tcs.stms.ListActivity;
import com.tcs.stms.MainActivity;
import com.tcs.stms.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.time.Duration;

import standin.StandInServer;

/** After the video and data, a located photo per category is taken and submitted to the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SchoolPhotoTest {

    private StandInServer server;

    @Before
    public void startServer() {
        server = StandInServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Taps the list row showing the text and answers "yes" to the alert it shows. */
    private static void tap(ListActivity list, String text) {
        // Rows are matched by their adapter item, which must equal the text exactly; the first
        // match is clicked.
        ListView rows = list.findViewById(R.id.list);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (rows.getAdapter().getItem(i).equals(text)) {
                rows.performItemClick(rows.getAdapter().getView(i, null, rows), i, i);
                // Each row tap raises an alert that is answered yes before the next row is tapped.
                AppDriver.clickYes();
                return;
            }
        }
        // A missing row fails the test at once instead of silently clicking nothing.
        throw new AssertionError("no row " + text);
    }

    /** From the school's photo list, the capture screen of the (sub-)category the rows name. */
    private static CaptureActivity captureScreen(String school, String... rows) throws IOException {
        MainActivity main = Survey.search(school);
        main.findViewById(R.id.imageImage).performClick();
        AppDriver.awaitAnswer(main);
        ListActivity list = AppDriver.next(main);
        for (String row : rows) {
            tap(list, row);
        }
        // Storage is mounted after the rows are chosen and before the capture screen is taken from
        // the list.
        AppDriver.mountStorage();
        return AppDriver.next(list);
    }

    /** A fix good enough for a photo, "Capture", the camera's photo, then Submit: the photo details screen. */
    private static DetailsActivity takePhoto(CaptureActivity capture) throws IOException {
        AppDriver.feedLocation(16.4300, 80.5680, 8f);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AppDriver.takePhoto(capture);
        capture.findViewById(R.id.submit).performClick();
        DetailsActivity details = AppDriver.next(capture);
        // The details screen's submit only asks for confirmation; the caller answers it.
        details.findViewById(R.id.submitbtn).performClick();
        return details;
    }

    @Test
    public void theLocatedPhotoReachesTheStandIn() throws IOException {
        CaptureActivity capture = captureScreen(Survey.COUNTED_SCHOOL, "Boys Toilets", "Front view");
        // Tapping the first image slot makes the screen wait for a location fix, which takePhoto
        // then supplies.
        capture.findViewById(R.id.imageView1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DetailsActivity details = takePhoto(capture);
        assertEquals("Are you sure you want to submit?", AppDriver.alertText());
        assertEquals("Submitted Successfully for:\t" + Survey.COUNTED_SCHOOL, AppDriver.yesThenAnswer(details));
        // Request 0 is the ImageValidation summary, counting one sub-category.
        JsonObject pairs = server.stored("SaveSchoolDetails").get(0);
        assertEquals("ImageValidation", pairs.get("Flag").getAsString());
        assertEquals("1", pairs.get("SubCategoryCount").getAsString());
        JsonObject photo = server.stored("SaveSchoolDetails").get(1);
        assertEquals("ImageCapturing", photo.get("Flag").getAsString());
        // The ids 66 and 01 are those of the Boys Toilets and Front view rows, as
        // CategoryDescription spells out after the carets.
        assertEquals("66", photo.get("CategoryID").getAsString());
        assertEquals("01", photo.get("SubCategoryID").getAsString());
        assertEquals("11", photo.get("LocationID").getAsString());
        assertEquals("16.43", photo.get("Latitude1").getAsString());
        // The fed 16.4300 and 8 m come back as 16.43 and 8.0; since only the first slot was used,
        // the second image name is NA.
        assertEquals("8.0", photo.get("Accuracy1").getAsString());
        assertEquals("NA", photo.get("Image2Name").getAsString());
        assertEquals("Boys Toilets - Front view^66^01", photo.get("CategoryDescription").getAsString());
    }

    @Test
    public void aRetakenFirstPhotoReplacesTheSavedOne() throws IOException {
        CaptureActivity capture = captureScreen(Survey.COUNTED_SCHOOL, "Boys Toilets", "Front view");
        // Both slots get a photo at the same place before the first submit.
        AppDriver.photo(capture, capture.findViewById(R.id.imageView1), 16.4300, 80.5680, 8f);
        AppDriver.photo(capture, capture.findViewById(R.id.imageView2), 16.4300, 80.5680, 8f);
        capture.findViewById(R.id.submit).performClick();
        DetailsActivity details = AppDriver.next(capture);
        ListView rows = details.findViewById(R.id.listview1);
        // Choosing the first entry on the details screen reopens the capture screen for a retake.
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        capture = AppDriver.next(details);
        AppDriver.photo(capture, capture.findViewById(R.id.imageView1), 16.4310, 80.5690, 6f);
        capture.findViewById(R.id.submit).performClick();
        details = AppDriver.next(capture);
        details.findViewById(R.id.submitbtn).performClick();
        assertEquals("Submitted Successfully for:\t" + Survey.COUNTED_SCHOOL, AppDriver.yesThenAnswer(details));
        JsonObject photo = server.stored("SaveSchoolDetails").get(1);
        assertEquals("16.431", photo.get("Latitude1").getAsString());
        assertEquals("6.0", photo.get("Accuracy1").getAsString());
        // The retaken first photo carries its new fix, 16.431 at 6.0 m, while the second photo
        // keeps its 16.43.
        assertEquals("16.43", photo.get("Latitude2").getAsString());
    }

    @Test
    public void aPhotoWaitsForTheAccuracyAndTheMandatoryOnesComeFirst() throws IOException {
        CaptureActivity capture = captureScreen(Survey.COUNTED_SCHOOL, "Drinking Water");
        capture.findViewById(R.id.imageView1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A 45 m fix is not enough: the progress dialog stays open and shows the current accuracy.
        AppDriver.feedLocation(16.4300, 80.5680, 45f);
        ProgressDialog waiting = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(waiting.isShowing());
        assertTrue(shadowOf(waiting).getMessage().toString().contains("Current accuracy is:45.0"));
        // Ten seconds pass before takePhoto feeds an 8 m fix and the photo goes ahead.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        takePhoto(capture);
        // Drinking Water alone is refused because this school's Boys Toilets Front view photo is
        // mandatory, and nothing is sent.
        assertEquals("Please capture photos which are mandatory for Boys Toilets of Front view", AppDriver.alertText());
        assertTrue(server.stored("SaveSchoolDetails").isEmpty());
    }

    @Test
    public void photosOfASchoolWithNoMandatoryCategoryAreSubmitted() throws IOException {
        // For a school whose categories have no mandatory photo, the same single Drinking Water
        // photo is accepted.
        CaptureActivity capture = captureScreen(Survey.OPTIONAL_PHOTOS_SCHOOL, "Drinking Water");
        capture.findViewById(R.id.imageView1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DetailsActivity details = takePhoto(capture);
        assertEquals("Are you sure you want to submit?", AppDriver.alertText());
        assertEquals("Submitted Successfully for:\t" + Survey.OPTIONAL_PHOTOS_SCHOOL, AppDriver.yesThenAnswer(details));
        // The photo record at index 1 carries category 60, the Drinking Water category.
        assertEquals("60", server.stored("SaveSchoolDetails").get(1).get("CategoryID").getAsString());
    }
}
