package com.tcs.stms.hmdetails;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tcs.stms.AppDriver;
import com.tcs.stms.R;

import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;

/** What the HM detail tests do again and again: open a tile's screen, answer radios, submit, take a located photo. */
final class HmDetails {

    static final String PASSWORD = "Stms@123";
    /** HM of a Phase - I school with the smart TV flag. */
    static final String HM = "28110100101";
    /** HM of a Phase - II school. */
    static final String HM2 = "28110100202";
    /** HM whose phase is "NA" (SCHPhaseHMDasboard). */
    static final String HM_NA = "28070100301";

    private HmDetails() {
    }

    /** Signs in, taps the dashboard's tile and returns the screen it opens once its first read is answered. */
    static Activity open(String user, String phase, int tile) {
        Activity home = AppDriver.signIn(user, PASSWORD, phase);
        home.findViewById(tile).performClick();
        return loaded(AppDriver.next(home));
    }

    /** Waits until no progress dialog shows (the screen's request was answered). */
    static <T extends Activity> T loaded(T screen) {
        AppDriver.waitUntil(() -> {
            Dialog latest = ShadowDialog.getLatestDialog();
            return !(latest instanceof ProgressDialog) || !latest.isShowing();
        });
        return screen;
    }

    /** Clicks each view (e.g. radio buttons) in turn. */
    static void click(Activity screen, int... ids) {
        for (int id : ids) {
            screen.findViewById(id).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types the text into the field of the list's row (its watcher keeps it in the screen's rows). */
    static void enter(ListView list, int position, int field, String text) {
        ((EditText) list.getAdapter().getView(position, null, list).findViewById(field)).setText(text);
    }

    /** The text of the field of the list's row. */
    static String shown(ListView list, int position, int field) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(field)).getText().toString();
    }

    /** Clicks the screen's view and waits for its answer; see below. */
    static String answer(Activity screen, int id) {
        return answer(screen, screen.findViewById(id));
    }

    /**
     * Clicks the view (of the screen or of its alert) and waits for the screen's answer, a new alert or screen;
     * returns the text of the alert shown last (CustomAlert's plain or success/failure one).
     */
    static String answer(Activity screen, View view) {
        Dialog before = ShadowDialog.getLatestDialog();
        view.performClick();
        AppDriver.waitUntil(() -> {
            Dialog latest = ShadowDialog.getLatestDialog();
            return shadowOf(screen).peekNextStartedActivity() != null
                    || latest != before && latest.isShowing() && !(latest instanceof ProgressDialog);
        });
        Dialog alert = ShadowDialog.getLatestDialog();
        TextView message = alert.findViewById(R.id.content_alert);
        return (message != null ? message : (TextView) alert.findViewById(R.id.content_sf)).getText().toString();
    }

    /** Clicks the view, reports a GPS fix accurate to 8 m at the school, answers "Capture" if asked, takes the photo. */
    static void photo(Activity screen, View trigger) throws IOException {
        AppDriver.mountStorage();
        trigger.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AppDriver.feedLocation(16.2379, 80.6400, 8f);
        Dialog prompt = ShadowDialog.getLatestDialog();
        if (prompt instanceof AlertDialog && !(prompt instanceof ProgressDialog) && prompt.isShowing()) {
            ((AlertDialog) prompt).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        AppDriver.takePhoto(screen);
    }
}
