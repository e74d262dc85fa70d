package com.tcs.stms.hmforms;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.os.Looper;
import android.widget.EditText;

import com.tcs.stms.AppDriver;
import com.tcs.stms.R;

import org.robolectric.shadows.ShadowDialog;

/** What the HM form tests do again and again: open a tile's screen, fill fields, pick dates. */
final class HmForms {

    static final String PASSWORD = "Stms@123";
    /** HM of the Phase - I school 28110100101 (infrastructure). */
    static final String HM1 = "28110100101";
    /** HM of the Phase - II school 28110100202 (daily receipts, roof treatment). */
    static final String HM2 = "28110100202";
    /** HM of the school 28070100301, phase "NA" (SCHPhaseHMDasboard). */
    static final String HM_NA = "28070100301";

    private HmForms() {
    }

    /** Signs in, taps the dashboard's tile and returns the screen it opens once its first read is answered. */
    static <T extends Activity> T open(String user, String phase, int tile) {
        return AppDriver.open(AppDriver.signIn(user, PASSWORD, phase), tile);
    }

    /** Types each text into the field of the id before it. */
    static void type(Activity screen, Object... idsAndTexts) {
        for (int i = 0; i < idsAndTexts.length; i += 2) {
            ((EditText) screen.findViewById((Integer) idsAndTexts[i])).setText((String) idsAndTexts[i + 1]);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the view that opens a date picker and sets the date there. */
    static void pickDate(Activity screen, int view, int year, int month, int day) {
        screen.findViewById(view).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the "no" button of the CustomAlert dialog shown last (the one alerts without a "yes" show). */
    static void clickNo() {
        ShadowDialog.getLatestDialog().findViewById(R.id.no).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
