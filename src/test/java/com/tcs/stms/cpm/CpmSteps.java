package com.tcs.stms.cpm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tcs.stms.AppDriver;
import com.tcs.stms.R;

import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Steps of the CPM screens: lists answered by the stand-in, the date pickers, the photo step. */
final class CpmSteps {

    private CpmSteps() {
    }

    /** Waits for the screen's list to fill and returns the text of the given view of each row. */
    static List<String> rows(Activity screen, int listId, int textId) {
        ListView list = screen.findViewById(listId);
        AppDriver.waitUntil(() -> list.getAdapter() != null);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            texts.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    /** Taps the row whose given view shows the text and returns the screen it opens. */
    static <T extends Activity> T open(Activity screen, int listId, int textId, String text) {
        ListView list = screen.findViewById(listId);
        rows(screen, listId, textId);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (((TextView) row.findViewById(textId)).getText().toString().equals(text)) {
                return AppDriver.open(screen, row);
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** Types into the given field of each row of the screen's list, in order. */
    static void type(Activity screen, int listId, int fieldId, String... values) {
        ListView list = screen.findViewById(listId);
        AppDriver.waitUntil(() -> list.getAdapter() != null);
        for (int i = 0; i < values.length; i++) {
            ((TextView) list.getAdapter().getView(i, null, list).findViewById(fieldId)).setText(values[i]);
        }
    }

    /** Taps the date field and confirms the date its picker offers (today). */
    static void pickDate(Activity screen, int dateId) {
        screen.findViewById(dateId).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The photo step: a GPS fix of the given accuracy, "Capture" when the screen offers it, the camera's photo. */
    static boolean takePhoto(Activity screen, float accuracy) throws IOException {
        AppDriver.mountStorage();
        AppDriver.feedLocation(16.43, 80.568, 100);
        screen.findViewById(R.id.cpmCaptureImage).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AppDriver.feedLocation(16.43, 80.568, accuracy);
        Dialog offer = ShadowDialog.getLatestDialog();
        if (offer instanceof ProgressDialog || !offer.isShowing()) {
            return false;
        }
        ((AlertDialog) offer).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AppDriver.takePhoto(screen);
        return true;
    }

    /** Submits with the given button, confirms the stand-in's answer and returns its text. */
    static String submit(Activity screen, int buttonId) {
        String answer = AppDriver.answer(screen, buttonId);
        AppDriver.clickYes();
        return answer;
    }
}
