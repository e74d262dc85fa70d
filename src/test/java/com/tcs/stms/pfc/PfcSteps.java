package com.tcs.stms.pfc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tcs.stms.AppDriver;
import com.tcs.stms.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/** The PFC screens as their users work them: tiles, list rows, the located photo, the document picker. */
final class PfcSteps {

    static final String PASSWORD = "Stms@123";
    static final String HM = "28110100101";      // Phase - I, no PFC estimation yet
    static final String HM_SENT = "28110100202"; // Phase - II, its estimation waits with the FE
    static final String FE = "28119900001";
    static final String EA = "ea_guntur";

    private PfcSteps() {
    }

    /** Taps a tile (or button) and returns the screen it opens, once its load is answered. */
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

    /** The row of a list, laid out tall enough to hold every row; null when the list has no such row. */
    static View row(Activity screen, int listId, int position) {
        RecyclerView list = screen.findViewById(listId);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /** The school name in a row of a PFC school list. */
    static String school(Activity list, int position) {
        return ((TextView) row(list, R.id.schoolslistEAPfc, position).findViewById(R.id.supplierSchoolName)).getText().toString();
    }

    /** Opens the estimation of a school list's row. */
    static <T extends Activity> T openRow(Activity list, int position) {
        row(list, R.id.schoolslistEAPfc, position).performClick();
        T next = AppDriver.next(list);
        settle(next);
        return next;
    }

    /** Taps a photo view: the GPS gives a fix within the allowed accuracy, then the camera answers. */
    static void photo(Activity screen, int imageId) throws IOException {
        AppDriver.mountStorage();
        screen.findViewById(imageId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AppDriver.feedLocation(16.2379, 80.6400, 8f);
        AppDriver.takePhoto(screen);
    }

    /** The document picker (a device screen): answers with a file of the given bytes that the phone holds. */
    static void pick(Activity screen, byte[] content) throws IOException {
        screen.findViewById(R.id.browse).performClick();
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        if (request == null || !Intent.ACTION_OPEN_DOCUMENT.equals(request.intent.getAction())) {
            throw new AssertionError("no document picker");
        }
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "PfcSigned.pdf");
        Files.write(file.toPath(), content);
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the view and returns the text of the alert the screen answers with (at once or once the stand-in has answered). */
    static String answer(View button) {
        Dialog before = ShadowDialog.getLatestDialog();
        button.performClick();
        AppDriver.waitUntil(() -> {
            Dialog latest = ShadowDialog.getLatestDialog();
            return latest != before && latest.isShowing() && !(latest instanceof ProgressDialog);
        });
        return AppDriver.alertText();
    }
}
