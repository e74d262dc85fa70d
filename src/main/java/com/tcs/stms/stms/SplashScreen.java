/*
 * Gates entry to the app: onCreate hands three values from the native "keys" library to Common,
 * runs a Play services check, a tamper check and a chain of root checks, and shows a
 * non-cancelable dialog that finishes the activity if any check fails. Root is tested first, then
 * tampering, then Play services. When all three pass, it walks runtime permissions in a fixed
 * order (phone state, camera, fine location, audio, then notifications from API 33 or external
 * storage below it) and starts LoginActivity after setting Common's app status to "begin".
 * onCreate covers permissions that are already granted, and onRequestPermissionsResult resumes the
 * chain by request code. The check methods report through the string fields rootedOrNot,
 * playstoreUpdated and signatureTampered, each compared against the yesSplash and noSplash
 * resource strings.
 */
package com.tcs.stms.stms;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.scottyab.rootbeer.RootBeer;
import com.scottyab.rootbeer.util.QLog;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.scottyab.rootbeer.RootBeerNative;
import com.tcs.stms.R;
import com.tcs.stms.helper.Common;
import com.tcs.stms.helper.CustomAlert;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Scanner;

/**
 * Check results are passed around as the localized yesSplash or noSplash strings rather than
 * booleans, so every caller compares them with equalsIgnoreCase against getString(...) of the same
 * resource.
 */
public class SplashScreen extends AppCompatActivity {

    private static String SIGNATURE;
    /**
     * Delay in milliseconds before LoginActivity starts on the onCreate path where every
     * permission is already held; the hand-offs inside onRequestPermissionsResult start it with no
     * delay.
     */
    private static int SPLASH_TIME_OUT = 1000;
    public ConnectivityManager connectivity;
    private String strIMEI;
    private String resultMsg;
    private ImageView bottomImg;
    private ImageView backgroundImg;
    /**
     * Each of these result fields holds yesSplash or noSplash once its check method has set it.
     * The empty initial value matches neither, and it is what a check returns when none of its
     * branches assigns the field.
     */
    private String rootedOrNot = "";
    private String playstoreUpdated = "";
    private String isTamparedORNot = "";
    private String signatureTampered = "";
    private String isTampered = "";
    private String url;
    private ProgressDialog Asyncdialog = null;
    public TelephonyManager telephonyManager;
    private TextView appName, govt;
    private Dialog dialog;
    // Copies of two package-private RootBeer constants (Const.pathsThatShouldNotBeWritable, Const suPaths).
    private static final String[] pathsThatShouldNotBeWritable = {"/system", "/system/bin", "/system/sbin",
            "/system/xbin", "/vendor/bin", "/sbin", "/etc"};
    /**
     * Directory prefixes, each ending in "/", that executeShellCommand turns into candidate su
     * paths for the native scan.
     */
    private static final String[] suPaths = {"/data/local/", "/data/local/bin/", "/data/local/xbin/", "/sbin/",
            "/su/bin/", "/system/bin/", "/system/bin/.ext/", "/system/bin/failsafe/", "/system/sd/xbin/",
            "/system/usr/we-need-root/", "/system/xbin/", "/cache/", "/data/", "/dev/"};

    // Times a busy loop; if it takes far longer than usual, a debugger is likely attached.
    private String detect_threadCpuTimeNanos() {
        // Debug.threadCpuTimeNanos counts only CPU time used by this thread, so time spent
        // descheduled does not add to the measured span.
        long start = Debug.threadCpuTimeNanos();
        for (int i = 0; i < 1000000; ++i) {
        }
        long stop = Debug.threadCpuTimeNanos();
        // The threshold is 10,000,000 ns, i.e. 10 ms for one million empty iterations. For
        // example, start 5,000,000 and stop 17,000,000 gives 12 ms and returns "debugger", while a
        // 3 ms span returns "nodebugger".
        boolean checkValue = stop - start < 10000000;
        if (checkValue) {
            return "nodebugger";
        } else {
            return "debugger";
        }
    }

    static {
        // Runs once, when the class is initialized, so the library is in place before any native
        // method below is called; if it cannot be loaded, class initialization fails with
        // UnsatisfiedLinkError and the activity cannot start.
        System.loadLibrary("keys");
    }

    /**
     * Implemented in the native "keys" library. onCreate passes this result to Common.setFEurl,
     * the next method's to Common.setVersion, and the third's to Common.setSignature.
     */
    public native String getNativeKey2();

    public native String getNativeKey3();

    public native String getNativeKey4();

    /**
     * Runs the root checks in sequence and stops at the first one that reports root, storing
     * yesSplash in rootedOrNot; noSplash is stored only when every check comes back negative. The
     * order is: RootBeer's root-management-app, dangerous-app and "su" binary checks, then getprop
     * values, read-write system mounts, test-keys build tags, "which su", and finally the native
     * path scan or a "magisk" binary. Several steps start external processes and wait for their
     * output on the calling thread, which is the main thread when called from onCreate.
     */
    private String executeShellCommand() {

        Context context = this.getApplicationContext();
        RootBeer rootDetector = new RootBeer(context);

        if (!rootDetector.detectRootManagementApps()) {
            if (!rootDetector.detectPotentiallyDangerousApps()) {
                if (!rootDetector.checkForBinary("su")) {
                    // A property line counts only when it names the key and also contains the
                    // bracketed value, so ro.debuggable must read [1] and ro.secure must read [0].
                    Map<String, String> props = new HashMap<>();
                    props.put("ro.debuggable", "1");
                    props.put("ro.secure", "0");
                    String[] lines = null;
                    try {
                        Process process = Runtime.getRuntime().exec("getprop");
                        try {
                            InputStream is = process.getInputStream();
                            // The "\\A" delimiter makes Scanner return the whole stream as one
                            // token, which is then split into lines. When the command prints
                            // nothing, next() throws NoSuchElementException; that is caught, so
                            // lines stays null and no property is flagged.
                            lines = (is == null ? null : new Scanner(is).useDelimiter("\\A").next().split("\n"));
                        } finally {
                            process.destroy();
                        }
                    } catch (IOException | NoSuchElementException e) {
                        e.printStackTrace();
                    }
                    // Stays false when getprop could not be read, so a failed read moves straight
                    // on to the mount check.
                    boolean propertiesloop = false;

                    if (lines != null) {
                        for (String line : lines) {
                            for (String key : props.keySet()) {
                                if (line.contains(key)) {
                                    // getprop prints lines such as "[ro.secure]: [0]". That line
                                    // contains "ro.secure" and "[0]", so propertiesloop becomes
                                    // true, while "[ro.secure]: [1]" does not match.
                                    String value = "[" + props.get(key) + "]";
                                    if (line.contains(value)) {
                                        QLog.v(key + " = " + value + " detected!");
                                        propertiesloop = true;
                                    }
                                }
                            }
                        }
                    }

                    if (propertiesloop == false) {
                        String[] lines3 = null;
                        try {
                            Process process = Runtime.getRuntime().exec("mount");
                            try {
                                InputStream is = process.getInputStream();
                                lines3 = (is == null ? null : new Scanner(is).useDelimiter("\\A").next().split("\n"));
                            } finally {
                                process.destroy();
                            }
                        } catch (IOException | NoSuchElementException e) {
                            e.printStackTrace();
                        }
                        // Becomes true when any path in pathsThatShouldNotBeWritable is mounted
                        // with an "rw" option. The break only leaves the option loop, so later
                        // mount lines are still scanned.
                        boolean mountloop = false;
                        if (lines3 != null) {
                            for (String line : lines3) {
                                // In the older format, the second space-separated field is taken as
                                // the mount point and the fourth as the comma-separated options. For "dev /system ext4
                                // rw,seclabel", mountPoint is "/system" and the options are "rw"
                                // and "seclabel". In the "dev on /system type ext4 (rw,seclabel)"
                                // format, the third and sixth fields are used instead. Lines with
                                // fewer than four fields are logged and skipped.
                                String[] args = line.split(" ");
                                if (args.length < 4) {
                                    QLog.e("Error formatting mount line: " + line);
                                    continue;
                                }
                                String mountPoint = args[1];
                                String mountOptions = args[3];
                                if (args.length > 5 && args[1].equals("on") && args[3].equals("type")) {
                                    mountPoint = args[2];
                                    mountOptions = args[5].replace("(", "").replace(")", "");
                                }

                                for (String pathToCheck : pathsThatShouldNotBeWritable) {
                                    if (mountPoint.equalsIgnoreCase(pathToCheck)) {
                                        // Split the mount options
                                        for (String option : mountOptions.split(",")) {
                                            // We're checking the mount options associated to a particular path
                                            // If that path is mounted as read-write, something's wrong
                                            if (option.equalsIgnoreCase("rw")) {
                                                QLog.v(pathToCheck + " path is mounted with rw permissions! " + line);
                                                mountloop = true;
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        if (mountloop == false) {
                            // A "test-keys" entry in Build.TAGS marks a build signed with test
                            // keys rather than release keys, and it is counted as root here.
                            String tags = android.os.Build.TAGS;
                            Boolean checker1 = (tags != null && tags.contains("test-keys"));
                            if (checker1 == false) {
                                boolean suFound = false;
                                Process process = null;
                                try {
                                    String[] strings = {"which", "su"};
                                    // "which su" prints the location of su when it is on the PATH,
                                    // so any output line counts as found. Any failure, such as a
                                    // missing which command, is caught and leaves suFound false.
                                    process = Runtime.getRuntime().exec(strings);
                                    BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
                                    if (in.readLine() != null) {
                                        suFound = true;
                                    }
                                } catch (Throwable t) {
                                } finally {
                                    if (process != null) {
                                        process.destroy();
                                    }
                                }
                                if (suFound == false) {
                                    boolean checkBinary = false;
                                    boolean checkSuCommandReturnStatus = false;
                                    // When the native library was not loaded, the native check is skipped.
                                    // checkSuCommandReturnStatus then stays false, and only the
                                    // "magisk" call below can flag root.
                                    if (!new RootBeerNative().wasNativeLibraryLoaded()) {
                                        QLog.e("We could not load the native library to test for root");
                                    } else {
                                        // Every search path with "su" appended
                                        String[] allPaths = new String[suPaths.length];
                                        int i = 0;

                                        // Each search path gets "su" appended with no separator
                                        // added, so every entry of suPaths must already end in
                                        // "/". For example, "/system/bin/" becomes
                                        // "/system/bin/su". allPaths has exactly one slot per
                                        // path.
                                        for (String path : suPaths) {
                                            StringBuilder sb = new StringBuilder();
                                            sb.append(path);
                                            sb.append("su");

                                            allPaths[i] = sb.toString();
                                            i++;
                                        }
                                        // A second RootBeerNative instance performs the scan, with
                                        // debug logging turned on first. checkForRoot receives
                                        // every candidate path, and a positive return is treated
                                        // as root. An UnsatisfiedLinkError is caught and leaves
                                        // checkSuCommandReturnStatus false.
                                        RootBeerNative rootbeer = new RootBeerNative();
                                        try {
                                            rootbeer.setLogDebugMessages(true);
                                            int x = rootbeer.checkForRoot(allPaths);
                                            if (x > 0) {
                                                checkSuCommandReturnStatus = true;
                                            }
                                        } catch (UnsatisfiedLinkError error) {
                                        }
                                    }
                                    // Root is also reported when rootDetector.checkForBinary("magisk") returns
                                    // true, even if the native check was skipped.
                                    if (checkSuCommandReturnStatus == true || rootDetector.checkForBinary("magisk") == true) {
                                        checkBinary = true;
                                    }

                                    if (checkBinary == true) {
                                        rootedOrNot = getString(R.string.yesSplash);
                                    } else {
                                        rootedOrNot = getString(R.string.noSplash);
                                    }
                                } else {
                                    rootedOrNot = getString(R.string.yesSplash);
                                }
                            } else {
                                rootedOrNot = getString(R.string.yesSplash);
                            }
                        } else {
                            rootedOrNot = getString(R.string.yesSplash);
                        }
                    } else {
                        rootedOrNot = getString(R.string.yesSplash);
                    }
                } else {
                    rootedOrNot = getString(R.string.yesSplash);
                }
            } else {
                rootedOrNot = getString(R.string.yesSplash);
            }
        } else {
            rootedOrNot = getString(R.string.yesSplash);
        }

        // The result also stays in the rootedOrNot field, but onCreate only uses this return
        // value.
        return rootedOrNot;
    }


    /**
     * Maps the ConnectionResult code to the yes/no strings: SUCCESS gives yesSplash and
     * SERVICE_VERSION_UPDATE_REQUIRED gives noSplash. Any other code, such as services missing or
     * disabled, leaves playstoreUpdated unchanged (empty on the first call). Because onCreate only
     * stops on noSplash, those devices go on to the permission chain.
     */
    private String getDevicePlayStoreUpdateResult() {
        int i = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(getApplicationContext());
        if (i == ConnectionResult.SUCCESS)
            playstoreUpdated = getString(R.string.yesSplash);
        else if (i == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED)
            playstoreUpdated = getString(R.string.noSplash);

        return playstoreUpdated;
    }

    /**
     * Reports yesSplash when a debugger is attached, the app is waiting for one, or
     * checkAppSignature returns yesSplash; otherwise it reports noSplash. checkAppSignature is
     * called unconditionally before the condition is evaluated, so signatureTampered is refreshed
     * on every call.
     */
    private String securityTamperDetection()
    {
        String stringToSend = "";
        String signatureString = checkAppSignature(SplashScreen.this);
        String detect_threadCpuTimeNanosString = detect_threadCpuTimeNanos();
        if (Debug.isDebuggerConnected() || Debug.waitingForDebugger() || signatureString.equalsIgnoreCase(getString(R.string.yesSplash)))
        {
            stringToSend = getString(R.string.yesSplash);
        }
        else
        {
            stringToSend = getString(R.string.noSplash);
        }
        return stringToSend;
    }

    /**
     * Shows the CustomAlert dialog with the given message and only the Yes image visible. Tapping
     * Yes just dismisses it, so the activity stays open, unlike most denial dialogs in
     * onRequestPermissionsResult, which finish it.
     */
    public void AlertUserData(String str) {
        Typeface myFont = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
        dialog = new CustomAlert().showAlertDialog(SplashScreen.this, myFont, str);
        // Relies on the CustomAlert layout having views with the ids yes and no; findViewById
        // returns null otherwise, and the setVisibility call below would throw.
        ImageView btnYes = (ImageView) dialog.findViewById(R.id.yes);
        ImageView btnNo = (ImageView) dialog.findViewById(R.id.no);
        btnNo.setVisibility(View.GONE);

        // Yes button
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Here dialog is the activity field, read at click time, so if another CustomAlert
                // has been stored in that field since, this click dismisses the newer one.
                dialog.dismiss();
            }
        });
    }

    /**
     * Hashes each signing certificate with SHA-1 ("SHA" is the JCA alias), Base64-encodes the
     * digest and compares it, ignoring case, with Common.getSignature(), which onCreate fills from
     * getNativeKey4 beforehand. Each certificate overwrites signatureTampered, so with several
     * signatures the last one decides. Any exception is swallowed, and the field keeps its
     * previous value, empty on the first call, which does not equal yesSplash.
     */
    public String checkAppSignature(Context context) {

        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : packageInfo.signatures) {
                byte[] signatureBytes = signature.toByteArray();
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                // Base64.DEFAULT output ends with a line break, so the stored value must carry the
                // same trailing break for the comparison to match.
                final String currentSignature = Base64.encodeToString(md.digest(), Base64.DEFAULT);
                //compare signatures
                if (Common.getSignature().equalsIgnoreCase(currentSignature)) {
                    signatureTampered = getString(R.string.noSplash);
                } else {
                    signatureTampered = getString(R.string.yesSplash);

                }
            }
        } catch (Exception e) {

        }
        return signatureTampered;
    }

    @Override
    public void onBackPressed() {
        // finishAffinity closes this activity and those below it in the task with the same
        // affinity, so Back leaves the app instead of revealing an earlier screen.
        finishAffinity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, which is why the window is set
        // up first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The layout must be inflated before the findViewById calls below, or they would return
        // null.
        setContentView(R.layout.activity_splash_screen);
        bottomImg = (ImageView)findViewById(R.id.bottomImg);
        bottomImg.setBackground(ContextCompat.getDrawable(SplashScreen.this, R.drawable.material_list_bg));
        backgroundImg = (ImageView)findViewById(R.id.backgroundImg);
        backgroundImg.setBackground(ContextCompat.getDrawable(SplashScreen.this, R.drawable.nature_background));

        // The three native values go into Common before any check runs. checkAppSignature, reached
        // through securityTamperDetection below, reads Common.getSignature(), so this order must
        // be kept.
        Common.setFEurl(getNativeKey2());
        Common.setVersion(getNativeKey3());
        Common.setSignature(getNativeKey4());
        Typeface myFont = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
        Asyncdialog = new ProgressDialog(this);
        Asyncdialog.setMessage("Please wait...");
        Asyncdialog.setCancelable(false);
        Asyncdialog.setCanceledOnTouchOutside(false);
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // When the launcher starts the app while its task already exists, this extra instance is
        // not the task root; finishing it brings the existing task forward instead of showing the
        // splash again. The return keeps the checks and permission requests from running on an
        // instance that is already finishing.
        if (!isTaskRoot() && getIntent().hasCategory(Intent.CATEGORY_LAUNCHER) && getIntent().getAction() != null && getIntent().getAction().equals(Intent.ACTION_MAIN)) {

            finish();
            return;
        }

        // All three checks run before any alert is shown. The alerts are then chosen in the order
        // root, tamper, Play services, so at most one appears, and its OK button finishes the
        // activity.
        String playstoreUpdatedValue = getDevicePlayStoreUpdateResult();
        isTampered = securityTamperDetection();
        String rootedValue = executeShellCommand();

        if(rootedValue.equalsIgnoreCase(getString(R.string.yesSplash)))
        {
            new AlertDialog.Builder(SplashScreen.this)
                    .setTitle(getResources().getString(R.string.app_name))
                    .setCancelable(false)
                    .setMessage(R.string.device_is_rooted_message)
                    .setPositiveButton(getString(R.string.ok),
                            new DialogInterface.OnClickListener() {
                                // The dialog parameter shadows the activity's dialog field, so
                                // this dismisses the AlertDialog itself before finishing.
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    SplashScreen.this.finish();
                                }
                            })
                    .show();
        }
        else if(isTampered.equalsIgnoreCase(getString(R.string.yesSplash)))
        {
            new AlertDialog.Builder(SplashScreen.this)
                    .setTitle(getResources().getString(R.string.app_name))
                    .setCancelable(false)
                    .setMessage(R.string.app_is_tampered)
                    .setPositiveButton(getString(R.string.ok),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    SplashScreen.this.finish();                                }
                            })
                    .show();
        }
        else if(playstoreUpdatedValue.equalsIgnoreCase(getString(R.string.noSplash)))
        {
            new AlertDialog.Builder(SplashScreen.this)
                    .setTitle(getResources().getString(R.string.app_name))
                    .setCancelable(false)
                    .setMessage("Please update your google play services")
                    .setPositiveButton(getString(R.string.ok),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    SplashScreen.this.finish();
                                }
                            })
                    .show();
        }
        else{
            // Reached only when every check passed. Each missing permission gets one request with
            // its own code (200, 202 to 206), after which onCreate stops and
            // onRequestPermissionsResult continues the chain from that code.
            if(ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED){
                // From Android 10, TelephonyManager.getDeviceId is limited to privileged apps, so
                // ANDROID_ID serves as the device identifier there, while older versions read
                // getDeviceId. Either value is stored through Common.setIMEI.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    String android_id = Settings.Secure.getString(getContentResolver(),
                            Settings.Secure.ANDROID_ID);
                    strIMEI = android_id;
                } else {
                    if (ContextCompat.checkSelfPermission(SplashScreen.this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                        strIMEI =  ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
                    } else {
                        // Code 209 has no case in onRequestPermissionsResult, so its answer falls
                        // to the default branch and nothing follows from it.
                        ActivityCompat.shouldShowRequestPermissionRationale(SplashScreen.this, Manifest.permission.READ_PHONE_STATE);
                        // Request the permission
                        ActivityCompat.requestPermissions(SplashScreen.this, new String[]{Manifest.permission.READ_PHONE_STATE}, 209);
                    }
                }
                Common.setIMEI(strIMEI);

                if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                            // From API 33 (TIRAMISU), posting notifications needs the runtime
                            // POST_NOTIFICATIONS permission, so that is the last step there; below
                            // API 33, WRITE_EXTERNAL_STORAGE takes its place.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                                    // The no-argument Handler binds to the current thread's
                                    // looper, the main thread here. The runnable runs after
                                    // SPLASH_TIME_OUT (1000 ms), sets the app status to "begin",
                                    // starts LoginActivity and finishes this activity so Back does
                                    // not return to it.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            Common.setAppStatus("begin");

                                            // Start your app main activity
                                            Intent i = new Intent(SplashScreen.this, LoginActivity.class);
                                            startActivity(i);

                                            // close this activity
                                            finish();
                                        }
                                    }, SPLASH_TIME_OUT);
                                } else {
                                    ActivityCompat.shouldShowRequestPermissionRationale(SplashScreen.this,Manifest.permission.POST_NOTIFICATIONS);
                                    ActivityCompat.requestPermissions(SplashScreen.this,new String[] {Manifest.permission.POST_NOTIFICATIONS},205);
                                }
                            } else {

                                if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                                    // The same delayed hand-off as the API 33 branch, for older
                                    // devices once storage permission is held.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            Common.setAppStatus("begin");

                                            // Start your app main activity
                                            Intent i = new Intent(SplashScreen.this, LoginActivity.class);
                                            startActivity(i);

                                            // close this activity
                                            finish();
                                        }
                                    }, SPLASH_TIME_OUT);
                                } else {
                                    ActivityCompat.shouldShowRequestPermissionRationale(SplashScreen.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                                    // Request the permission
                                    ActivityCompat.requestPermissions(SplashScreen.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 206);

                                    return;
                                }
                            }
                        } else {
                            ActivityCompat.shouldShowRequestPermissionRationale(SplashScreen.this, Manifest.permission.RECORD_AUDIO);
                            // Request the permission
                            ActivityCompat.requestPermissions(SplashScreen.this, new String[]{Manifest.permission.RECORD_AUDIO}, 204);
                        }
                    } else {
                        ActivityCompat.shouldShowRequestPermissionRationale(SplashScreen.this, Manifest.permission.ACCESS_FINE_LOCATION);
                        // Request the permission
                        ActivityCompat.requestPermissions(SplashScreen.this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 203);
                    }
                } else {
                    ActivityCompat.shouldShowRequestPermissionRationale(SplashScreen.this, Manifest.permission.CAMERA);
                    // Request the permission
                    ActivityCompat.requestPermissions(SplashScreen.this, new String[]{Manifest.permission.CAMERA}, 202);

                }
            } else {
                // If the user has already denied this permission then we should display
                // a message to the user.
                if (ActivityCompat.shouldShowRequestPermissionRationale(SplashScreen.this, Manifest.permission.READ_PHONE_STATE)) {
                    AlertUserData("Permission needed to get IMEI number");
                }
                // Request the permission
                ActivityCompat.requestPermissions(SplashScreen.this, new String[]{Manifest.permission.READ_PHONE_STATE}, 200);
            }
        }
    }

    /**
     * Continues the permission chain after each system prompt, using the request code to know
     * which permission was just answered. A grant leads to the next permission, and a denial shows
     * a CustomAlert. grantResults can be empty when the prompt is interrupted, and the length test
     * treats that as a denial.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 200: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // As in onCreate, ANDROID_ID takes the place of getDeviceId from Android 10.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        String android_id = Settings.Secure.getString(getContentResolver(),
                                Settings.Secure.ANDROID_ID);
                        strIMEI = android_id;
                    } else {
                        if (ContextCompat.checkSelfPermission(SplashScreen.this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                            strIMEI =  ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
                        } else {
                            ActivityCompat.shouldShowRequestPermissionRationale(SplashScreen.this, Manifest.permission.READ_PHONE_STATE);
                            // Request the permission
                            ActivityCompat.requestPermissions(SplashScreen.this, new String[]{Manifest.permission.READ_PHONE_STATE}, 209);
                        }
                    }
                    Common.setIMEI(strIMEI);

                    if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                        // Calls itself with code 202 and the same grantResults, whose first entry
                        // is already PERMISSION_GRANTED, so case 202 takes its granted branch and
                        // moves on to location. Cases 202 and 203 do the same to reach 203 and 204
                        // when the next permission is already held.
                        onRequestPermissionsResult(202, permissions, grantResults);
                    } else {
                        // If the user has already denied this permission then we should display
                        // a message to the user.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(SplashScreen.this, Manifest.permission.CAMERA)) {
                            AlertUserData("Permission needed to take photos");
                        }
                        // Request the permission
                        ActivityCompat.requestPermissions(SplashScreen.this, new String[]{Manifest.permission.CAMERA}, 202);

                    }
                } else {
                    // Uses AlertUserData, whose Yes only dismisses, so the splash stays open with
                    // no further request until the app is relaunched.
                    AlertUserData("You have forbidden the application from accessing your IMEI number. Please restart the app and click on ALLOW");
                }

                return;
            }

            // On a grant, nothing further happens if the camera is already allowed; otherwise the
            // camera is requested with code 202, which rejoins the main chain.
            case 201: {

                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {

                    } else {
                        // If the user has already denied this permission then we should display
                        // a message to the user.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(SplashScreen.this, Manifest.permission.CAMERA)) {
                            AlertUserData("Permission needed to take photos");
                        }
                        // Request the permission
                        ActivityCompat.requestPermissions(SplashScreen.this, new String[]{Manifest.permission.CAMERA}, 202);

                    }
                } else {
                    Typeface myFont = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    dialog = new CustomAlert().showAlertDialog(SplashScreen.this, myFont, "You have forbidden the application from accessing your external storage. Please restart the app and click on ALLOW");
                    ImageView btnYes = (ImageView) dialog.findViewById(R.id.yes);
                    ImageView btnNo = (ImageView) dialog.findViewById(R.id.no);
                    btnNo.setVisibility(View.GONE);
                    // Yes button
                    btnYes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // Exit the app
                            System.exit(0);
                        }
                    });
                }

                break;
            }

            case 202: {

                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED){

                    if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        onRequestPermissionsResult(203, permissions, grantResults);
                    } else {
                        ActivityCompat.shouldShowRequestPermissionRationale(SplashScreen.this, Manifest.permission.ACCESS_FINE_LOCATION);
                        // Request the permission
                        ActivityCompat.requestPermissions(SplashScreen.this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 203);

                    }
                } else {
                    Typeface myFont = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    // A denial ends the chain. Yes finishes the activity, and the next launch runs
                    // every check and the remaining requests again from onCreate.
                    dialog = new CustomAlert().showAlertDialog(SplashScreen.this, myFont, "You have forbidden the application from accessing your camera. Please restart the app and click on ALLOW");
                    ImageView btnYes = (ImageView) dialog.findViewById(R.id.yes);
                    ImageView btnNo = (ImageView) dialog.findViewById(R.id.no);
                    btnNo.setVisibility(View.GONE);
                    // Yes button
                    btnYes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // Finish the activity
                            finish();
                        }
                    });
                }

                break;
            }

            case 203: {

                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED){

                    if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                        onRequestPermissionsResult(204, permissions, grantResults);
                    } else {
                        ActivityCompat.shouldShowRequestPermissionRationale(SplashScreen.this, Manifest.permission.RECORD_AUDIO);
                        // Request the permission
                        ActivityCompat.requestPermissions(SplashScreen.this, new String[]{Manifest.permission.RECORD_AUDIO}, 204);

                    }
                } else {
                    Typeface myFont = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    dialog = new CustomAlert().showAlertDialog(SplashScreen.this, myFont, "You have forbidden the application from accessing your location. Please restart the app and click on ALLOW");
                    ImageView btnYes = (ImageView) dialog.findViewById(R.id.yes);
                    ImageView btnNo = (ImageView) dialog.findViewById(R.id.no);
                    btnNo.setVisibility(View.GONE);
                    // Yes button
                    btnYes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // Finish the activity
                            finish();
                        }
                    });
                }

                break;
            }

            case 204: {

                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED){

                    // Once audio is granted, the last step depends on the API level. From 33,
                    // LoginActivity starts at once if notifications are already allowed, and
                    // otherwise notifications are requested with 205. Below 33, storage is always
                    // requested with 206, and an already-held permission comes back granted
                    // without a prompt.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                            // Unlike the onCreate path, these hand-offs start LoginActivity
                            // immediately, without the SPLASH_TIME_OUT delay.
                            Common.setAppStatus("begin");
                            Intent i = new Intent(SplashScreen.this, LoginActivity.class);
                            startActivity(i);
                            finish();
                        } else {
                            ActivityCompat.shouldShowRequestPermissionRationale(SplashScreen.this,Manifest.permission.POST_NOTIFICATIONS);
                            ActivityCompat.requestPermissions(SplashScreen.this,new String[] {Manifest.permission.POST_NOTIFICATIONS},205);
                        }
                    } else {
                        ActivityCompat.shouldShowRequestPermissionRationale(SplashScreen.this,Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        ActivityCompat.requestPermissions(SplashScreen.this,new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},206);
                    }
                } else {
                    Typeface myFont = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    dialog = new CustomAlert().showAlertDialog(SplashScreen.this, myFont, "You have forbidden the application from accessing from recording audio. Please restart the app and click on ALLOW");
                    ImageView btnYes = (ImageView) dialog.findViewById(R.id.yes);
                    ImageView btnNo = (ImageView) dialog.findViewById(R.id.no);
                    btnNo.setVisibility(View.GONE);
                    // Yes button
                    btnYes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // Finish the activity
                            finish();
                        }
                    });
                }

                break;
            }

            case 205: {

                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED){

                    // The API level is checked again here; from 33 the notification grant
                    // completes the chain, and below it external storage decides, as in onCreate.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        Common.setAppStatus("begin");
                        Intent i = new Intent(SplashScreen.this, LoginActivity.class);
                        startActivity(i);
                        finish();
                    } else {
                        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            Common.setAppStatus("begin");
                            Intent i = new Intent(SplashScreen.this, LoginActivity.class);
                            startActivity(i);
                            finish();
                        } else {
                            ActivityCompat.shouldShowRequestPermissionRationale(SplashScreen.this,Manifest.permission.WRITE_EXTERNAL_STORAGE);
                            ActivityCompat.requestPermissions(SplashScreen.this,new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},206);
                        }
                    }
                } else {
                    Typeface myFont = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    dialog = new CustomAlert().showAlertDialog(SplashScreen.this, myFont, "You have forbidden the application from accessing from notifications. Please restart the app and click on ALLOW");
                    ImageView btnYes = (ImageView) dialog.findViewById(R.id.yes);
                    ImageView btnNo = (ImageView) dialog.findViewById(R.id.no);
                    btnNo.setVisibility(View.GONE);
                    // Yes button
                    btnYes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // Finish the activity
                            finish();
                        }
                    });
                }

                break;
            }

            case 206: {

                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    // Storage is the last permission below API 33, so a grant completes the chain
                    // and hands off to LoginActivity.
                    Common.setAppStatus("begin");
                    Intent i = new Intent(SplashScreen.this, LoginActivity.class);
                    startActivity(i);
                    finish();
                } else {
                    Typeface myFont = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    dialog = new CustomAlert().showAlertDialog(SplashScreen.this, myFont, "You have forbidden the application from accessing from external storage. Please restart the app and click on ALLOW");
                    ImageView btnYes = (ImageView) dialog.findViewById(R.id.yes);
                    ImageView btnNo = (ImageView) dialog.findViewById(R.id.no);
                    btnNo.setVisibility(View.GONE);
                    // Yes button
                    btnYes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // Finish the activity
                            finish();
                        }
                    });
                }

                break;
            }

            // Other codes, including 209 from the phone-state fallback requests, are ignored.
            default:
                break;
        }

    }

}
