package com.tcs.stms.smf;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.tcs.stms.AppDriver;
import com.tcs.stms.R;
import com.tcs.stms.SMF.SMFDashboard;

import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;

/** The SMF screens as the HM uses them: the SMF tile, list rows, waiting for the stand-in, photos with their GPS fix. */
final class SmfDriver {

    static final String PASSWORD = "Stms@123";
    static final String HM = "28110100101";          // Phase - I: SMF tile on the home screen
    static final String HM_NA = "28070100301";       // SCH_Phase "NA": SMF on SCHPhaseHMDasboard

    private SmfDriver() {
    }

    /** Signs in and opens SMFDashboard from the user's home screen, its estimations loaded. */
    static SMFDashboard dashboard(String user) {
        return open(AppDriver.signIn(user, PASSWORD, HM.equals(user) ? "Phase - I" : ""), R.id.smfFund);
    }

    /** Opens the screen behind a dashboard tile (or button) and waits for its load. */
    static <T extends Activity> T open(Activity from, int id) {
        from.findViewById(id).performClick();
        T next = AppDriver.next(from);
        settle(next);
        return next;
    }

    /** Waits until the screen has no wait dialog up (the stand-in has answered). */
    static void settle(Activity screen) {
        AppDriver.waitUntil(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog instanceof ProgressDialog && dialog.isShowing() && owner(dialog) == screen) {
                    return false;
                }
            }
            return true;
        });
    }

    private static Context owner(Dialog dialog) {
        Context context = dialog.getContext();
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context;
    }

    static View row(Activity activity, int position) {
        return row(activity, R.id.listview, position);
    }

    /** The view of a list row, with the list laid out tall enough to hold every row. */
    static View row(Activity activity, int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static int rows(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.listview);
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** Taps a camera view: the GPS gives a fix good enough for a photo, then the camera answers. */
    static void photo(Activity activity, View camera) throws IOException {
        AppDriver.mountStorage();
        AppDriver.feedLocation(16.2379, 80.6400, 12f);
        camera.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AppDriver.feedLocation(16.2379, 80.6400, 12f);
        AppDriver.takePhoto(activity);
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // the camera's intent, answered above
        }
    }

    /** Back from SMFDashboard: the screen it opens. */
    static Activity back(SMFDashboard dashboard) {
        dashboard.onBackPressed();
        return AppDriver.next(dashboard);
    }
}
