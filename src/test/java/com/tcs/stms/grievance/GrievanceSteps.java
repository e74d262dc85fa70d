package com.tcs.stms.grievance;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tcs.stms.AppDriver;

import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;

/** The grievance screens as their users work them: signing in, tiles and list rows, the photo, the alerts. */
final class GrievanceSteps {

    static final String HM = "28110100101"; // Phase - I: Dual Desks with the supplier, Ceiling Fans answered, Green Chalk Boards free

    private GrievanceSteps() {
    }

    /** Signs in (choosing the phase when one is offered) and returns the home screen with its load answered. */
    static Activity home(String user, String phase) {
        Activity home = AppDriver.signIn(user, "Stms@123", phase);
        settle();
        return home;
    }

    /** Taps the view and returns the screen it opens, once its load is answered. */
    static <T extends Activity> T open(Activity from, View view) {
        view.performClick();
        T next = AppDriver.next(from);
        settle();
        return next;
    }

    static <T extends Activity> T open(Activity from, int id) {
        return open(from, from.findViewById(id));
    }

    /** Waits until no wait dialog is up (the stand-in has answered). */
    static void settle() {
        AppDriver.waitUntil(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog instanceof ProgressDialog && dialog.isShowing()) {
                    return false;
                }
            }
            return true;
        });
    }

    /** A row of a list, laid out tall enough to hold every row. */
    static View row(Activity screen, int listId, int position) {
        RecyclerView list = screen.findViewById(listId);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list.findViewHolderForAdapterPosition(position).itemView;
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

    /** Taps the view and returns the text of the alert the screen answers with (at once or once the stand-in has answered). */
    static String answer(View button) {
        Dialog before = ShadowDialog.getLatestDialog();
        button.performClick();
        AppDriver.waitUntil(() -> {
            Dialog latest = ShadowDialog.getLatestDialog();
            return latest != before && latest.isShowing() && !(latest instanceof ProgressDialog);
        });
        return AppDriver.alertText();
    }
}
