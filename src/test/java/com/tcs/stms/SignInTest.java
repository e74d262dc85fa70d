/*
 * Drives the app through AppDriver against a StandInServer and checks where signing in leads. A
 * new server starts before each test and is stopped after it. One test walks a table of users,
 * each with the phase to pick and the activity that should open. The others check the alert for a
 * wrong password, the alert when the server is down, the path from the splash screen to login, and
 * signing in again with the device's screen lock. The test that stops the server starts it again
 * at its end, so the After method still has a running server to stop.
 */
package com.tcs.stms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.tcs.stms.CPMGreivance.SupplierDashboard;
import com.tcs.stms.CRP.CRPDashboard;
import com.tcs.stms.Inspection.InspectionDashboard;
import com.tcs.stms.QualityControl.QCDashboard;
import com.tcs.stms.RMSA.RMSADashboard;
import com.tcs.stms.SMF.EADashboard;
import com.tcs.stms.SandSupplier.SandSupplierDashboard;
import com.tcs.stms.StockMonitoring.FLOMaterialsActivity;
import com.tcs.stms.StockMonitoring.GLO.GLOMainActivity;
import com.tcs.stms.StockMonitoring.SLO.SLODisplayActivity;
import com.tcs.stms.ixtevo.IxtevoListActivity;
import com.tcs.stms.socialAudit.AuditSchoolListActivity;
import com.tcs.stms.stms.LoginActivity;
import com.tcs.stms.stms.SCHPhaseHMDasboard;
import com.tcs.stms.stms.SplashScreen;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/** Signing in against the stand-in opens the dashboard of the user's role; refusals show as alerts. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /**
     * Every account in the table and in the other tests signs in with this one password, so
     * "wrong" in the refusal test is the only value that differs.
     */
    private static final String PASSWORD = "Stms@123";
    /**
     * Not final because the server-down test replaces it with a freshly started server.
     */
    private StandInServer server;

    @Before
    public void startServer() {
        server = StandInServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void eachRoleReachesItsDashboard() {
        // Each row holds the user name, the phase passed to signIn (empty for users who pick none)
        // and the activity class expected. Several users share a class: seven land on
        // InspectionDashboard, three on IxtevoListActivity and two on QCDashboard.
        Object[][] roles = {
                {"28110100101", "Phase - I", IxtevoListActivity.class},      // HM
                {"28070100301", "", SCHPhaseHMDasboard.class},               // HM, phase "NA"
                {"28119900001", "Phase - II", IxtevoListActivity.class},     // FE
                {"28210000031", "", IxtevoListActivity.class},               // DYDEO
                {"28040000011", "", CRPDashboard.class},
                {"sa_tenali", "", AuditSchoolListActivity.class},
                {"agency01", "", SupplierDashboard.class},
                {"sandagency01", "", SandSupplierDashboard.class},
                {"dee_guntur", "", QCDashboard.class},
                {"aee_tenali", "", QCDashboard.class},
                {"ee_guntur", "", InspectionDashboard.class},
                {"meo_tenali", "", InspectionDashboard.class},
                {"deo_guntur", "", InspectionDashboard.class},
                {"apc_guntur", "", InspectionDashboard.class},
                {"jc_guntur", "", InspectionDashboard.class},
                {"state01", "", InspectionDashboard.class},
                {"poitda01", "", InspectionDashboard.class},
                {"flo01", "", FLOMaterialsActivity.class},
                {"slo01", "", SLODisplayActivity.class},
                {"glo01", "", GLOMainActivity.class},
                {"rmsa01", "", RMSADashboard.class},
                {"ea_guntur", "", EADashboard.class},
        };
        // All rows sign in one after another inside the same test and the same Robolectric
        // environment.
        for (Object[] role : roles) {
            Activity home = AppDriver.signIn((String) role[0], PASSWORD, (String) role[1]);
            // The user name is the assertion message, so a failure names the row that went to the
            // wrong screen.
            assertEquals((String) role[0], role[2], home.getClass());
            // A dashboard that closed itself straight after opening would still match the class,
            // so this checks that it stays open.
            assertFalse((String) role[0], home.isFinishing());
        }
    }

    @Test
    public void wrongPasswordIsRefused() {
        Activity home = AppDriver.signIn("flo01", "wrong", "");
        // signIn gives null when no dashboard opens, and the refusal shows up only as the alert
        // text checked next.
        assertNull(home);
        assertEquals("Invalid User Name or Password", AppDriver.alertText());
    }

    @Test
    public void serverDownShowsServerError() {
        // The server is stopped before signing in, so the login request cannot reach it.
        server.stop();
        Activity home = AppDriver.signIn("flo01", PASSWORD, "");
        assertNull(home);
        // The expected text is read from the app's resources, so the check follows whatever string
        // R.string.server_error holds.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.server_error), AppDriver.alertText());
        server = StandInServer.start();
    }

    /** A start where only the phone state is still to be allowed goes on to the login screen once it is. */
    @Test
    public void startAllowingOnlyThePhoneStateOpensLogin() {
        // Granting these four permissions first leaves the phone state as the only one still to be
        // allowed, which is the case this test covers.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.RECORD_AUDIO, Manifest.permission.POST_NOTIFICATIONS);
        SplashScreen splash = AppDriver.startSplash();
        assertEquals(LoginActivity.class, AppDriver.next(splash).getClass());
        // The splash screen finishing shows it removes itself once it hands over to login.
        assertTrue(splash.isFinishing());
    }

    /** After "Use screen lock" the next start asks for the device's credential and signs in with the stored user. */
    @Test
    public void screenLockSignsInAgain() {
        // The first launch signs in by typing, and the negative button of the dialog answering the
        // login click is the screen-lock choice.
        LoginActivity login = AppDriver.launch();
        ((EditText) login.findViewById(R.id.userNameEt)).setText("glo01");
        ((EditText) login.findViewById(R.id.PwdEt)).setText(PASSWORD);
        login.findViewById(R.id.btnLogin).performClick();
        ((AlertDialog) AppDriver.awaitAnswer(login)).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Idling the main looper runs the work queued by that click before the next activity is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(GLOMainActivity.class, AppDriver.next(login).getClass());

        // Marking the device and keyguard as secure makes the second launch ask for the device
        // credential.
        KeyguardManager keyguard = RuntimeEnvironment.getApplication().getSystemService(KeyguardManager.class);
        shadowOf(keyguard).setIsDeviceSecure(true);
        shadowOf(keyguard).setIsKeyguardSecure(true);
        LoginActivity again = AppDriver.launch();
        Intent credential;
        // Activities started earlier for a result, such as permission requests, are skipped until
        // the confirm-device-credential intent comes up.
        do {
            credential = shadowOf(again).getNextStartedActivityForResult().intent; // after the permission requests
        } while (!KeyguardManager.ACTION_CONFIRM_DEVICE_CREDENTIAL.equals(credential.getAction()));
        // Returning RESULT_OK stands for the user confirming the credential. The GLO dashboard
        // that follows shows the stored glo01 user was used.
        shadowOf(again).receiveResult(credential, Activity.RESULT_OK, null);
        AppDriver.awaitAnswer(again);
        assertEquals(GLOMainActivity.class, AppDriver.next(again).getClass());
    }

}
