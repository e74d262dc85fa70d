package com.tcs.stms.hmworks;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.tcs.stms.AppDriver;

import java.io.IOException;

/** What the HM/FE works tests do again and again: tap a list row by its text, take a located photo. */
final class HmWorks {

    static final String PASSWORD = "Stms@123";
    static final String HM = "28110100101";
    static final String FE = "28119900001";

    private HmWorks() {
    }

    /** Taps the row of the list showing the text (in any of its text views): its own click listener if it has one, else the list's. */
    static void tap(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (shows(row, text)) {
                if (row.hasOnClickListeners()) {
                    row.performClick();
                } else {
                    list.performItemClick(row, i, i);
                }
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** Whether a row of the list shows the text. */
    static boolean lists(ListView list, String text) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (shows(list.getAdapter().getView(i, null, list), text)) {
                return true;
            }
        }
        return false;
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString().equals(text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Taps the screen's add-photo button, reports a GPS fix accurate to 8 m, answers "Capture" and takes the photo. */
    static void photo(Activity screen, int addButton) throws IOException {
        AppDriver.photo(screen, screen.findViewById(addButton), 16.2379, 80.6400, 8f);
    }
}
