/*
 * Drives the school geo-coordinate capture screen against a StandInServer started fresh per test.
 * The capture helper taps capture, feeds a location fix and answers the screen's confirmation when
 * one appears. What follows depends on the fix: a close and accurate fix reveals the coordinates
 * and lets them be submitted. A poor fix leaves the screen waiting, and a distant one is refused
 * with the submit button still hidden.
 */
package com.tcs.stms.hmforms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.view.View;

import com.google.gson.JsonObject;
import com.tcs.stms.AppDriver;
import com.tcs.stms.R;
import com.tcs.stms.ixtevo.IxtevoListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/** An HM captures the geo coordinates of the school; a fix away from the school is refused. */
@RunWith(RobolectricTestRunner.class)
public class CapturePhotoTest {

    /** The school 28110100101 as the sign-in data places it (MasterDB.getLatLongDetails), within 100 m. */
    private static final double LAT = 16.2379, LON = 80.6400;
    /**
     * Recreated per test, so the emptiness check in the second test sees only its own submissions.
     */
    private StandInServer server;

    @Before
    public void startServer() {
        server = StandInServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Taps capture, reports the fix and answers "Capture" when the screen offers it; returns the dialog shown last. */
    private static AlertDialog capture(Activity screen, double lat, double lon, float accuracy) {
        // Idling after the tap lets the screen start listening for locations before the fix is
        // fed.
        screen.findViewById(R.id.captureCP).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AppDriver.feedLocation(lat, lon, accuracy);
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        // While the fix is not good enough, the screen keeps a ProgressDialog up and offers
        // nothing to answer, so the button is pressed only for a real prompt.
        if (!(prompt instanceof ProgressDialog)) {
            prompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // After answering, the latest dialog is either the refusal or whatever the accepted fix
        // shows next.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void hmCapturesTheSchoolsPosition() {
        Activity screen = HmForms.open(HmForms.HM1, "Phase - I", R.id.capturePhotoMod);
        // 0.0003 degrees of latitude is about 33 m north, inside the 100 m radius, with 8 m
        // accuracy.
        capture(screen, LAT + 0.0003, LON, 8f);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.latlongLL).getVisibility());
        assertEquals("Geo coordinates captured successfully", AppDriver.answer(screen, R.id.submitCP));
        AppDriver.clickYes();
        assertTrue(AppDriver.next(screen) instanceof IxtevoListActivity);
        JsonObject sent = server.stored("Capture Photo").get(0);
        assertEquals("28110100101", sent.get("DeliveryUDISECode").getAsString());
        // The latitude is sent as the Java string form of the same double, so both sides use the
        // same sum.
        assertEquals(String.valueOf(LAT + 0.0003), sent.get("Latitude").getAsString());
    }

    @Test
    public void aFixMustBeAccurateAndAtTheSchool() {
        Activity screen = HmForms.open(HmForms.HM1, "Phase - I", R.id.capturePhotoMod);
        // An 80 m accuracy fix is not accepted, so the waiting dialog is still showing.
        AlertDialog waiting = capture(screen, LAT, LON, 80f);
        assertTrue(waiting instanceof ProgressDialog && waiting.isShowing());
        // 0.0045 degrees of latitude is about 500 m, far outside 100 m, so the fix is refused.
        AlertDialog refused = capture(screen, LAT + 0.0045, LON, 8f);
        assertEquals("Please capture the Geo Location within a distance of 100 meters from the school",
                shadowOf(refused).getMessage().toString());
        // Submit stays hidden because no fix was accepted, and nothing reaches the server.
        assertEquals(View.GONE, screen.findViewById(R.id.submitCP).getVisibility());
        assertTrue(server.stored("Capture Photo").isEmpty());
    }
}
