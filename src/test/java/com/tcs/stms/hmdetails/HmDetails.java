package com.tcs.stms.hmdetails;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tcs.stms.AppDriver;

import java.io.IOException;

/** What the HM detail tests do again and again: open a tile's screen, answer radios, fill rows, take a located photo. */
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
        return AppDriver.open(AppDriver.signIn(user, PASSWORD, phase), tile);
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
        ((EditText) AppDriver.row(list, position).findViewById(field)).setText(text);
    }

    /** The text of the field of the list's row. */
    static String shown(ListView list, int position, int field) {
        return ((TextView) AppDriver.row(list, position).findViewById(field)).getText().toString();
    }

    /** Clicks the view, reports a GPS fix accurate to 8 m at the school, answers "Capture" if asked, takes the photo. */
    static void photo(Activity screen, View trigger) throws IOException {
        AppDriver.photo(screen, trigger, 16.2379, 80.6400, 8f);
    }
}
