package com.tcs.stms.sand;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.integration.android.IntentIntegrator;
import com.tcs.stms.AppDriver;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The sand agency's screens as their users work them: signing in, list rows, the QR scanner. */
final class SandSteps {

    static final String PASSWORD = "Stms@123";
    /** Signs in directly (a name with letters): no phase is chosen. */
    static final String AGENCY = "sandagency01";
    /** Signs in through the phase dialog; its schools are in Phase - II. */
    static final String AGENCY_PHASE_II = "28110000071";
    static final String CRP = "28040000011";

    private SandSteps() {
    }

    /** Signs in and returns the home screen. */
    static Activity home(String user) {
        return AppDriver.signIn(user, PASSWORD, AGENCY_PHASE_II.equals(user) ? "Phase - II" : "");
    }

    /** The row whose text view shows the text. */
    static View row(Activity activity, int listId, int textId, String text) {
        RecyclerView list = activity.findViewById(listId);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = AppDriver.row(list, i);
            if (((TextView) row.findViewById(textId)).getText().toString().equals(text)) {
                return row;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** The scanner (a device): answers the screen's zxing scan as the zxing activity does, with the QR code's text. */
    static void scan(Activity screen, String contents) {
        ShadowActivity.IntentForResult scanner = shadowOf(screen).getNextStartedActivityForResult();
        if (scanner.requestCode != IntentIntegrator.REQUEST_CODE) {
            throw new AssertionError("not a zxing scan: " + scanner.requestCode);
        }
        shadowOf(screen).getNextStartedActivity(); // the scanner's screen, answered here: not a screen to build
        Intent result = new Intent("com.google.zxing.client.android.SCAN");
        result.putExtra("SCAN_RESULT", contents);
        result.putExtra("SCAN_RESULT_FORMAT", "QR_CODE");
        result.putExtra("SCAN_RESULT_ORIENTATION", 0);
        shadowOf(screen).receiveResult(scanner.intent, Activity.RESULT_OK, result);
        AppDriver.settle(screen);
    }

    /** Opens the date picker of the view and takes the date it offers (today). */
    static void pickDate(View date) {
        date.performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
