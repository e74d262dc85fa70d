package com.tcs.stms.nedu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.tcs.stms.AppDriver;
import com.tcs.stms.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.time.Duration;

/** Steps the Nadu-Nedu tests share: the phone's network, WorkManager's start-up, lists and the photo capture. */
final class NeduSteps {

    static final String PASSWORD = "Stms@123";
    /** An EA whose schools are all of Phase - II (the phase that shows the Nadu-Nedu tile). */
    static final String EA = "28119900051";
    static final String IN_PROGRESS_SCHOOL = "28110100601", GROUNDED_SCHOOL = "28110100602", RWS_SCHOOL = "28110100603";

    private static NetworkInfo network;

    private NeduSteps() {
    }

    /**
     * The phone at start: WorkManager set up as WorkManagerInitializer (androidx.startup, declared in the
     * manifest) does on a device, since Robolectric runs no manifest provider and each test has a new
     * application; the shared storage. FileProvider keeps the storage roots it read in a static cache,
     * which would still hold an earlier test's folders.
     */
    static void startPhone() throws ReflectiveOperationException {
        Configuration configuration = new Configuration.Builder().build();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(RuntimeEnvironment.getApplication(), configuration,
                new WorkManagerTaskExecutor(configuration.getTaskExecutor())));
    }

    /** Turns the phone's network off, or back on: a validated mobile network, which the system reports to the registered callbacks. */
    static void setOnline(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (!online) {
            network = manager.getActiveNetworkInfo();
            shadowOf(manager).setActiveNetworkInfo(null);
            return;
        }
        shadowOf(manager).setActiveNetworkInfo(network);
        NetworkCapabilities capabilities = new NetworkCapabilities(manager.getNetworkCapabilities(manager.getActiveNetwork()));
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), capabilities);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(manager).getNetworkCallbacks()) {
            callback.onAvailable(manager.getActiveNetwork());
            callback.onCapabilitiesChanged(manager.getActiveNetwork(), capabilities);
        }
    }

    /** Signs the Phase - II EA in and opens the Nadu-Nedu tile of EADashboard. */
    static NeduStartActivity openNeduStart() {
        return AppDriver.open(AppDriver.signIn(EA, PASSWORD, "Phase - II"), R.id.inprogressRwsWork);
    }

    /** Waits until the activity has started one of the app's screens (not the camera) and builds it. */
    static <T extends Activity> T nextScreen(Activity from) {
        AppDriver.waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null && shadowOf(from).peekNextStartedActivity().getComponent() != null);
        return AppDriver.next(from);
    }

    /** Taps the row that shows the text. */
    static void tap(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (rowText(row).contains(text)) {
                if (list.getOnItemClickListener() != null) {
                    list.performItemClick(row, i, i);
                } else {
                    row.performClick();
                }
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    private static String rowText(View row) {
        StringBuilder text = new StringBuilder();
        if (row instanceof TextView) {
            text.append(((TextView) row).getText());
        } else if (row instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) row).getChildCount(); i++) {
                text.append(rowText(((ViewGroup) row).getChildAt(i)));
            }
        }
        return text.toString();
    }

    /** Picks the spinner entry at the position (as the user does); the screen is laid out again. */
    static void select(AdapterView<?> spinner, int position) {
        spinner.setSelection(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Takes the photo as the user does: GPS fix, "Capture" at the accuracy shown, the camera's picture. */
    static void takePhoto(Activity screen) throws IOException {
        AppDriver.photo(screen, screen.findViewById(R.id.inProgressPhotoButton), 16.2450, 80.6310, 8f);
    }

    /** Presses the positive button of the AlertDialog shown last. */
    static void ok() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until an AlertDialog (not a progress one) shows, e.g. the answer to a request. */
    static void awaitAlert() {
        AppDriver.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog) && ShadowDialog.getLatestDialog().isShowing());
    }

    /** The message of the AlertDialog shown last. */
    static String message() {
        return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
    }

    /** Binds the list's rows again, as a scroll or a return to the screen does. */
    static void rebind(ListView list) {
        ((BaseAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The stage spinner of the first row the list shows. */
    static Spinner spinnerIn(ListView list) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View spinner = list.getChildAt(i).findViewById(R.id.stage_selection);
            if (spinner != null) {
                return (Spinner) spinner;
            }
        }
        throw new AssertionError("no stage spinner");
    }
}
