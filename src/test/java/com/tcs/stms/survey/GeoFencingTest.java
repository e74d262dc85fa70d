/*
 * Tests the school boundary capture. From a photographed school's main screen, the geo fencing
 * tile opens BoundaryActivity, where each capture-point tap takes one fed location fix. Points are
 * checked for accuracy, for region and for spacing from the previous point; on submit, the last
 * point must also be close to the first. Only an accepted walk is sent to the StandInServer under
 * SaveSchoolDetails. The helpers open the screen, capture a point and read the counter, and point
 * advances the main looper ten seconds after each fix.
 */
package com.tcs.stms.survey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tcs.stms.AppDriver;
import com.tcs.stms.BoundaryActivity;
import com.tcs.stms.MainActivity;
import com.tcs.stms.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;

import standin.StandInServer;

/** After the photos, the school's boundary is walked point by point and its geo fence reaches the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GeoFencingTest {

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
     * The tile waits on a server answer before the boundary screen is started, so the next
     * activity is read only after awaitAnswer.
     */
    private static BoundaryActivity boundary(MainActivity main) {
        main.findViewById(R.id.geoFencingImage).performClick();
        AppDriver.awaitAnswer(main);
        return AppDriver.next(main);
    }

    /** Taps "capture point" where the phone reports the position, then lets time pass to the next one. */
    private static void point(BoundaryActivity boundary, double latitude, double longitude, float accuracy) {
        boundary.findViewById(R.id.capture_point).performClick();
        AppDriver.feedLocation(latitude, longitude, accuracy);
        // Runs the main looper's tasks due in the next ten seconds, so whatever the fix scheduled
        // has happened before the caller asserts or taps again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
    }

    private static String count(BoundaryActivity boundary) {
        return ((TextView) boundary.findViewById(R.id.points_count)).getText().toString();
    }

    /** The tile's word stands beside its image, in the same row. */
    private static void assertTile(MainActivity main, int image, String word) {
        // Only the image's parent is searched, so the word is found only when it sits in the same
        // row; exactly one shown match is required.
        ArrayList<View> found = new ArrayList<>();
        ((View) main.findViewById(image).getParent()).findViewsWithText(found, word, View.FIND_VIEWS_WITH_TEXT);
        assertTrue(word, found.size() == 1 && found.get(0).isShown());
    }

    @Test
    public void theWalkedBoundaryReachesTheStandIn() {
        MainActivity survey = Survey.search(Survey.PHOTOGRAPHED_SCHOOL);
        assertTile(survey, R.id.videoImage, "School Video");
        assertTile(survey, R.id.geoFencingImage, "Geo fencing");
        assertTile(survey, R.id.dataImage, "Data");
        assertTile(survey, R.id.imageImage, "Photos");
        BoundaryActivity boundary = boundary(survey);
        // Four corners of a small square. 0.0004 degrees of latitude is about 44 m, well past the
        // 3 m spacing rule. The fourth point is 0.00003 degrees, about 3.3 m, from the first,
        // which is inside the 10 m closing rule.
        point(boundary, 16.47000, 80.54000, 5f);
        point(boundary, 16.47040, 80.54000, 6f);
        point(boundary, 16.47040, 80.54040, 4f);
        point(boundary, 16.47003, 80.54000, 5f);
        // The counter shows accepted points over 8.
        assertEquals("Points captured: 4 / 8", count(boundary));
        boundary.findViewById(R.id.submit_points).performClick();
        assertEquals("Details Saved Successfully", AppDriver.yesThenAnswer(boundary));
        JsonObject sent = server.stored("SaveSchoolDetails").get(0);
        assertEquals("GeoFencing", sent.get("Flag").getAsString());
        assertEquals("11", sent.get("LocationID").getAsString());
        JsonArray points = sent.getAsJsonArray("GeoFencingDetails");
        assertEquals(4, points.size());
        // Latitudes arrive without trailing zeros, so 16.47040 becomes 16.4704, and points are
        // numbered from 1, so index 3 is point 4.
        assertEquals("16.4704", points.get(1).getAsJsonObject().get("Latitude").getAsString());
        assertEquals("4", points.get(3).getAsJsonObject().get("Point").getAsString());
        // Closing the success dialog returns to the main screen, where the tile now reports the
        // boundary as already submitted.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_sf).performClick();
        MainActivity main = AppDriver.next(boundary);
        main.findViewById(R.id.geoFencingImage).performClick();
        AppDriver.awaitAnswer(main);
        assertEquals("Geo fencing already submitted.", AppDriver.alertText());
    }

    @Test
    public void pointsFollowTheLimitsOfTheSchoolsDistrict() {
        MainActivity main = Survey.search(Survey.COUNTED_SCHOOL);
        main.findViewById(R.id.geoFencingImage).performClick();
        AppDriver.awaitAnswer(main);
        // A school without its video, data and photos is stopped before the boundary screen opens.
        assertEquals("Please make sure to capture School Video, Data and Photos before this.", AppDriver.alertText());
        BoundaryActivity boundary = boundary(Survey.search(Survey.PHOTOGRAPHED_SCHOOL));
        // A fix with 15 m accuracy is not counted, and no alert is expected for it.
        point(boundary, 16.47000, 80.54000, 15f);
        assertEquals("Points captured: 0 / 8", count(boundary));
        // 16.90 degrees is about 48 km north of the other points, far enough to fall outside the
        // region.
        point(boundary, 16.90000, 80.54000, 5f);
        assertEquals("You are outside the designated region.", AppDriver.alertText());
        point(boundary, 16.47000, 80.54000, 5f);
        // 0.00001 degrees of latitude is about 1.1 m from the previous point, under the 3 m
        // minimum.
        point(boundary, 16.47001, 80.54000, 5f);
        assertTrue(AppDriver.alertText().startsWith("The point must be at least 3 meters from the previous point."));
        point(boundary, 16.47040, 80.54000, 5f);
        boundary.findViewById(R.id.submit_points).performClick();
        // The last accepted point is about 44 m from the first, so submit is refused.
        assertTrue(AppDriver.alertText().startsWith("The last point must be within 10 meters of the first point."));
        // Only the two well-placed points were kept, and nothing reached the server.
        assertEquals("Points captured: 2 / 8", count(boundary));
        assertTrue(server.stored("SaveSchoolDetails").isEmpty());
    }
}
