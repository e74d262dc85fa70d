package com.tcs.stms.grievance;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.tcs.stms.AppDriver;

import java.io.IOException;

/** The grievance screens as their users work them: signing in, texts of rows, the photo. */
final class GrievanceSteps {

    static final String HM = "28110100101"; // Phase - I: Dual Desks with the supplier, Ceiling Fans answered, Green Chalk Boards free

    private GrievanceSteps() {
    }

    /** Signs in (choosing the phase when one is offered) and returns the home screen with its load answered. */
    static Activity home(String user, String phase) {
        return AppDriver.settle(AppDriver.signIn(user, "Stms@123", phase));
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Taps the photo view; the camera answers. */
    static void photo(Activity screen, int imageId) throws IOException {
        AppDriver.mountStorage();
        screen.findViewById(imageId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AppDriver.takePhoto(screen);
    }
}
