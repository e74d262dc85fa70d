package com.tcs.stms;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.tcs.stms.DB.DataBaseExistanceCheckDB;
import com.tcs.stms.helper.Common;
import com.tcs.stms.stms.LoginActivity;
import com.tcs.stms.stms.SplashScreen;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Drives the program under Robolectric as a user would: start, permissions, sign-in, screens, dialogs. */
public final class AppDriver {

    private AppDriver() {
    }

    /** Starts SplashScreen as the launcher does, grants each permission it asks for and returns the LoginActivity it opens. */
    public static LoginActivity launch() {
        LoginActivity login = next(startSplash());
        grantRequested(login);
        while (shadowOf(login).getNextStartedActivity() != null) {
            // the permission screens it opened
        }
        return login;
    }

    /** Starts SplashScreen as the launcher does and grants each permission it asks for; returns it after its delay. */
    public static SplashScreen startSplash() {
        freshStart();
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, launcher).setup().get();
        grantRequested(splash);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return splash;
    }

    /**
     * What a new start of the program on a phone has, which Robolectric keeps from test to test in one JVM: the
     * app's static state (the chosen phase and school, the open database) is new, storage is mounted.
     */
    private static void freshStart() {
        Common.setPhase("");
        Common.setSchoolId(null);
        Common.setSchoolID(null);
        try {
            Field instance = DataBaseExistanceCheckDB.class.getDeclaredField("instance");
            Field handle = DataBaseExistanceCheckDB.class.getDeclaredField("myDataBase");
            instance.setAccessible(true);
            handle.setAccessible(true);
            if (instance.get(null) != null) {
                ((DataBaseExistanceCheckDB) instance.get(null)).close();
            }
            instance.set(null, null);
            handle.set(null, null);
            mountStorage();
        } catch (ReflectiveOperationException | IOException e) {
            throw new AssertionError(e);
        }
        // the app runs in its default process, which the system names after the package
        RuntimeEnvironment.getApplication().getApplicationInfo().processName = RuntimeEnvironment.getApplication().getPackageName();
    }

    /** Answers "allow" to each permission the activity asks for, one request at a time, as the user would. */
    public static void grantRequested(Activity activity) {
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.PermissionsRequest answered = null;
        ShadowActivity.PermissionsRequest request;
        while ((request = shadow.getLastRequestedPermission()) != null && request != answered) {
            answered = request;
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
            int[] results = new int[request.requestedPermissions.length];
            java.util.Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Builds and shows the activity that the given one started last (null if none). */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        while (intent != null && intent.getComponent() == null) {
            // a permission request or another system screen, not one of the app's own
            intent = shadowOf(from).getNextStartedActivity();
        }
        if (intent == null) {
            return null;
        }
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            T started = (T) Robolectric.buildActivity(type, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            return started;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps the view and returns the screen it starts, once its load is answered (see settle). */
    public static <T extends Activity> T open(Activity from, View view) {
        view.performClick();
        return settle(next(from));
    }

    /** Taps the view of the id; see open(Activity, View). */
    public static <T extends Activity> T open(Activity from, int id) {
        return open(from, from.findViewById(id));
    }

    /** Waits until no progress dialog of the screen shows (the stand-in has answered its request); returns the screen. */
    public static <T extends Activity> T settle(T screen) {
        waitUntil(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog instanceof ProgressDialog && dialog.isShowing() && owner(dialog) == screen) {
                    return false;
                }
            }
            return true;
        });
        return screen;
    }

    private static Context owner(Dialog dialog) {
        Context context = dialog.getContext();
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context;
    }

    /** The view of the list's row at the position; a RecyclerView is laid out tall enough to hold every row (null if none). */
    public static View row(View list, int position) {
        if (list instanceof ListView) {
            return ((ListView) list).getAdapter().getView(position, null, (ListView) list);
        }
        RecyclerView rows = (RecyclerView) list;
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 20000);
        RecyclerView.ViewHolder holder = rows.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /** The row of the screen's list of the id; see row(View, int). */
    public static View row(Activity screen, int listId, int position) {
        return row(screen.findViewById(listId), position);
    }

    /** Signs in through LoginActivity against the stand-in server; picks the phase when one is offered. */
    public static Activity signIn(String user, String password, String phase) {
        LoginActivity login = launch();
        ((EditText) login.findViewById(R.id.userNameEt)).setText(user);
        ((EditText) login.findViewById(R.id.PwdEt)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        Dialog dialog = awaitAnswer(login);
        if (dialog != null && dialog.findViewById(R.id.listview_phase) != null) {
            ListView phases = dialog.findViewById(R.id.listview_phase);
            for (int i = 0; i < phases.getAdapter().getCount(); i++) {
                View row = phases.getAdapter().getView(i, null, phases);
                if (((TextView) row.findViewById(R.id.fto_tv)).getText().toString().equals(phase)) {
                    row.performClick();
                    break;
                }
            }
            dialog = awaitAnswer(login);
        }
        if (dialog instanceof AlertDialog) {
            // First sign-in on this device: choose "Use Login".
            ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        return next(login);
    }

    /**
     * Waits until the activity has started another screen or shows a dialog (not a progress one) that no earlier
     * awaitAnswer returned; returns that dialog. An answer that came before the call is not missed.
     */
    public static Dialog awaitAnswer(Activity activity) {
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null || answered());
        if (!answered()) {
            return null;
        }
        lastAnswer = ShadowDialog.getLatestDialog();
        return lastAnswer;
    }

    private static Dialog lastAnswer;

    private static boolean answered() {
        Dialog latest = ShadowDialog.getLatestDialog();
        return latest != null && latest != lastAnswer && latest.isShowing() && !(latest instanceof ProgressDialog);
    }

    /** Runs the main looper until the condition holds (requests to the stand-in are answered on other threads). */
    public static void waitUntil(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the message view of the CustomAlert dialog shown last (its plain or its success/failure one). */
    public static String alertText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null) {
            return null;
        }
        TextView message = dialog.findViewById(R.id.content_alert);
        return (message != null ? message : (TextView) dialog.findViewById(R.id.content_sf)).getText().toString();
    }

    /** Waits until a CustomAlert dialog shows (it may have come already) and returns its text. */
    public static String alert() {
        waitUntil(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.content_alert) != null;
        });
        return alertText();
    }

    /** Taps the view (of the screen or of its dialog) and waits for the screen's answer (see awaitAnswer); returns the alert's text. */
    public static String answer(Activity screen, View view) {
        lastAnswer = ShadowDialog.getLatestDialog(); // what shows or was started before the tap is no answer to it
        dropStarted(screen);
        view.performClick();
        awaitAnswer(screen);
        return alertText();
    }

    /** Taps the screen's view of the id; see answer(Activity, View). */
    public static String answer(Activity screen, int id) {
        return answer(screen, screen.findViewById(id));
    }

    /** Answers "yes" to the CustomAlert shown last and waits for the screen's answer; returns the alert's text. */
    public static String yesThenAnswer(Activity screen) {
        return answer(screen, ShadowDialog.getLatestDialog().findViewById(R.id.yes));
    }

    /** The camera (a device): answers the activity's last camera request by writing a photo where its output URI points. */
    public static void takePhoto(Activity activity) throws IOException {
        takePhoto(activity, Activity.RESULT_OK);
    }

    /** The camera answering the last camera request with the result code; closed (RESULT_CANCELED), it writes no photo. */
    public static void takePhoto(Activity activity, int resultCode) throws IOException {
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        while (request != null && !MediaStore.ACTION_IMAGE_CAPTURE.equals(request.intent.getAction())) {
            request = shadowOf(activity).getNextStartedActivityForResult();
        }
        if (request == null) {
            throw new AssertionError("no camera request");
        }
        Uri output = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        if (output != null && resultCode == Activity.RESULT_OK) {
            Bitmap photo = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
            photo.eraseColor(Color.rgb(90, 140, 60));
            try (OutputStream out = "file".equals(output.getScheme())
                    ? new FileOutputStream(output.getPath()) : providerFor(output).openOutputStream(output)) {
                photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        Intent started = shadowOf(activity).peekNextStartedActivity();
        if (started != null && MediaStore.ACTION_IMAGE_CAPTURE.equals(started.getAction())) {
            shadowOf(activity).getNextStartedActivity(); // answered: no longer a screen awaitAnswer would see as new
        }
        shadowOf(activity).receiveResult(request.intent, resultCode, new Intent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ContentResolver providerFor(Uri uri) {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        if (resolver.acquireContentProviderClient(uri.getAuthority()) == null) {
            ProviderInfo info = new ProviderInfo();
            info.authority = uri.getAuthority();
            info.grantUriPermissions = true;
            Robolectric.buildContentProvider(FileProvider.class).create(info);
        }
        return resolver;
    }

    /**
     * The phone's storage (a device): mounted, with room, its public folders (DCIM ...) inside it as on a phone, at
     * one place for the whole run (a JVM property), since FileProvider keeps the roots it read first.
     */
    public static void mountStorage() throws IOException {
        String place = System.getProperty("stms.phone.storage");
        if (place == null) {
            place = java.nio.file.Files.createTempDirectory("phone-storage").toString();
            System.setProperty("stms.phone.storage", place);
        }
        new File(place, Environment.DIRECTORY_DCIM).mkdirs();
        new File(place, Environment.DIRECTORY_PICTURES).mkdirs();
        new File(place, Environment.DIRECTORY_DOWNLOADS).mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(java.nio.file.Paths.get(place));
        ShadowEnvironment.setExternalStoragePublicDirectory(java.nio.file.Paths.get(place));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(place, 100000, 100000, 100000);
        try {
            // FileProvider keeps the roots it read first for the whole JVM: let it read this phone's again
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The phone's GPS (a device): turns it on and reports a position with the given accuracy in metres. */
    public static void feedLocation(double latitude, double longitude, float accuracy) {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(accuracy);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(manager).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A located photo: the GPS reports the position (before the tap and after it, for screens that only then listen),
     * "Capture" is chosen where the screen offers it, and the camera answers.
     */
    public static void photo(Activity screen, View trigger, double latitude, double longitude, float accuracy) throws IOException {
        photo(screen, trigger, latitude, longitude, accuracy, Activity.RESULT_OK);
    }

    /** A located photo as above, the camera answering with the result code (see takePhoto). */
    public static void photo(Activity screen, View trigger, double latitude, double longitude, float accuracy, int resultCode) throws IOException {
        mountStorage();
        Dialog shown = ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing() ? ShadowDialog.getLatestDialog() : null;
        feedLocation(latitude, longitude, accuracy);
        trigger.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        feedLocation(latitude, longitude, accuracy);
        Dialog offer = ShadowDialog.getLatestDialog();
        if (offer != shown && offer instanceof AlertDialog && !(offer instanceof ProgressDialog) && offer.isShowing()) {
            ((AlertDialog) offer).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        takePhoto(screen, resultCode);
        dropStarted(screen);
    }

    /** Drops the screens started so far (the camera's, a permission request, one started twice): none is a screen to build. */
    private static void dropStarted(Activity activity) {
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // answered, or not one the test goes on to
        }
    }

    /** Clicks the "yes" button of the CustomAlert dialog shown last. */
    public static void clickYes() {
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lays the window out at the display's size, scrolls to the view as a user would, and tells whether it shows. */
    public static boolean reachable(Activity screen, int id) {
        View root = screen.getWindow().getDecorView();
        DisplayMetrics window = screen.getResources().getDisplayMetrics();
        root.measure(View.MeasureSpec.makeMeasureSpec(window.widthPixels, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(window.heightPixels, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, window.widthPixels, window.heightPixels);
        View view = screen.findViewById(id);
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        return view.getGlobalVisibleRect(new Rect());
    }

    /** Writes a PNG of the activity's window to target/screens/&lt;name&gt;.png. */
    public static void screenshot(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
