package com.tcs.stms.survey;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;

import com.tcs.stms.AppDriver;
import com.tcs.stms.MainActivity;
import com.tcs.stms.R;
import com.tcs.stms.helper.Common;
import com.tcs.stms.stms.SplashScreen;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/** Starts the school survey as the host would: the program's own start (SplashScreen), then MainActivity. */
final class Survey {

    static final String DEVICE = "5f3a9c21d07e44b8";
    static final String NEW_SCHOOL = "28110100101";       // nothing captured yet
    static final String FILMED_SCHOOL = "28110100202";    // video in
    static final String COUNTED_SCHOOL = "28110200104";   // video and data in
    static final String PHOTOGRAPHED_SCHOOL = "28110200205"; // video, data and photos in
    static final String OFFLINE_SCHOOL = "28070100301";   // captured offline, nothing yet
    static final String OPTIONAL_PHOTOS_SCHOOL = "28110100602"; // video and data in, no mandatory photo category

    private Survey() {
    }

    /**
     * A new start of the program on a phone with a device id: SplashScreen sets Common's device id, app status
     * "begin" and base URL; then MainActivity starts (autoTime 1: the phone's time is set automatically).
     */
    static MainActivity open(int autoTime) {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE);
        Settings.Global.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Global.AUTO_TIME, autoTime);
        Common.setSchoolId(null); // a new process: no school chosen yet
        Common.setSchoolDetails(new ArrayList<String>());
        SplashScreen splash = AppDriver.startSplash();
        while (shadowOf(splash).getNextStartedActivity() != null) {
            // LoginActivity, which this start doesn't take
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** MainActivity started as the host would, with its first GPS fix taken (inside the state). */
    static MainActivity start() {
        MainActivity main = open(1);
        AppDriver.feedLocation(16.2379, 80.6400, 8f);
        return main;
    }

    /** Types the school id, searches and waits for the school's details (or the alert). */
    static MainActivity search(String school) {
        MainActivity main = start();
        ((EditText) main.findViewById(R.id.search)).setText(school);
        Dialog before = ShadowDialog.getLatestDialog();
        main.findViewById(R.id.searchbtn).performClick();
        AppDriver.waitUntil(() -> main.findViewById(R.id.linear).getVisibility() == View.VISIBLE
                || (ShadowDialog.getLatestDialog() != before && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog)));
        return main;
    }
}
