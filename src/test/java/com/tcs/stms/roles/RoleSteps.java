package com.tcs.stms.roles;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.tcs.stms.AppDriver;

import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;

/** The role screens as their users work them: signing in, waiting for the stand-in, list rows, photos. */
final class RoleSteps {

    static final String PASSWORD = "Stms@123";

    private RoleSteps() {
    }

    /** Signs in (no phase) and returns the home screen with its first load answered. */
    static Activity home(String user) {
        Activity home = AppDriver.signIn(user, PASSWORD, "");
        settle();
        return home;
    }

    /** Opens the screen the view starts and waits for its load. */
    static <T extends Activity> T open(Activity from, View view) {
        view.performClick();
        T next = AppDriver.next(from);
        settle();
        return next;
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

    /** The view of a RecyclerView row, the list laid out tall enough to hold every row. */
    static View row(Activity activity, int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static int rows(Activity activity, int listId) {
        RecyclerView list = activity.findViewById(listId);
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** Taps a camera view and answers the camera; with a GPS fix and "Capture" first where the screen asks for them. */
    static void photo(Activity screen, View camera, boolean located) throws IOException {
        AppDriver.mountStorage();
        if (located) {
            AppDriver.feedLocation(16.2379, 80.6400, 8f);
        }
        camera.performClick();
        AppDriver.waitUntil(() -> true);
        if (located) {
            AppDriver.feedLocation(16.2379, 80.6400, 8f);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            AppDriver.waitUntil(() -> true);
        }
        AppDriver.takePhoto(screen);
        while (shadowOf(screen).getNextStartedActivity() != null) {
            // the camera's intent, answered above
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
