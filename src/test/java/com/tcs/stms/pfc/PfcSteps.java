package com.tcs.stms.pfc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.tcs.stms.AppDriver;
import com.tcs.stms.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/** The PFC screens as their users work them: list rows, the located photo, the document picker. */
final class PfcSteps {

    static final String PASSWORD = "Stms@123";
    static final String HM = "28110100101";      // Phase - I, no PFC estimation yet
    static final String HM_SENT = "28110100202"; // Phase - II, its estimation waits with the FE
    static final String FE = "28119900001";
    static final String EA = "ea_guntur";

    private PfcSteps() {
    }

    /** The school name in a row of a PFC school list. */
    static String school(Activity list, int position) {
        return ((TextView) AppDriver.row(list, R.id.schoolslistEAPfc, position).findViewById(R.id.supplierSchoolName)).getText().toString();
    }

    /** Opens the estimation of a school list's row. */
    static <T extends Activity> T openRow(Activity list, int position) {
        return AppDriver.open(list, AppDriver.row(list, R.id.schoolslistEAPfc, position));
    }

    /** Taps a photo view: the GPS gives a fix within the allowed accuracy, then the camera answers. */
    static void photo(Activity screen, int imageId) throws IOException {
        AppDriver.photo(screen, screen.findViewById(imageId), 16.2379, 80.6400, 8f);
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
}
