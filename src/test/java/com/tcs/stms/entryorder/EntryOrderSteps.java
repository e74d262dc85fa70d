package com.tcs.stms.entryorder;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tcs.stms.AppDriver;
import com.tcs.stms.R;

import org.robolectric.shadows.ShadowDialog;

/** Steps of the entry-order screens, as a user takes them. */
final class EntryOrderSteps {

    static final String PASSWORD = "Stms@123";

    private EntryOrderSteps() {
    }

    /** Signs in and opens the entry-order dashboard from the HM home. */
    static Activity dashboard(String user, String phase) {
        return AppDriver.open(AppDriver.signIn(user, PASSWORD, phase), R.id.entryOrderMod);
    }

    /** The list's row whose text view id shows the text, once the list is loaded. */
    static View row(Activity screen, int listId, int id, String text) {
        ListView list = screen.findViewById(listId);
        AppDriver.waitUntil(() -> list.getAdapter() != null);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (((TextView) row.findViewById(id)).getText().toString().equals(text)) {
                return row;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** Opens the screen that a tap on the list's row showing the text starts. */
    static <T extends Activity> T openRow(Activity screen, int listId, int id, String text) {
        return AppDriver.open(screen, row(screen, listId, id, text));
    }

    /** Taps the date field and accepts the date the picker offers (today). */
    static void pickToday(Activity activity, int id) {
        activity.findViewById(id).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Capture: the GPS gives a fix good enough for a photo, "Capture" is chosen and the camera answers. */
    static void photo(Activity activity) throws Exception {
        AppDriver.photo(activity, activity.findViewById(R.id.capture_btn), 16.2379, 80.6400, 10f);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
