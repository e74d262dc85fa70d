/*
 * Tests cover sign-in with no network. A CRP who once signed in online is let in offline and lands
 * on NeduStartActivity. An unknown user instead stays on the login screen with the no-internet
 * layout shown. signInOffline launches the login screen, switches the network off through
 * NeduSteps, and then submits the credentials.
 */
package com.tcs.stms.nedu;

import static com.tcs.stms.nedu.NeduSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.EditText;

import com.tcs.stms.AppDriver;
import com.tcs.stms.CRP.CRPDashboard;
import com.tcs.stms.R;
import com.tcs.stms.stms.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** Without a network, a CRP stored on the phone by an earlier sign-in opens the Nadu-Nedu screen. */
@RunWith(RobolectricTestRunner.class)
public class CrpOfflineTest {

    private static final String CRP = "28040000011";
    private StandInServer server;

    @Before
    public void start() {
        server = StandInServer.start();
    }

    @After
    public void stop() {
        server.stop();
    }

    private static LoginActivity signInOffline(String user, String password) {
        LoginActivity login = AppDriver.launch();
        // The network goes off after launch and before the click, so only the sign-in attempt runs
        // offline.
        setOnline(false);
        ((EditText) login.findViewById(R.id.userNameEt)).setText(user);
        ((EditText) login.findViewById(R.id.PwdEt)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        return login;
    }

    @Test
    public void storedCrpSignsInOfflineToNeduStart() {
        // The online sign-in reaching CRPDashboard is what leaves the CRP stored on the phone for
        // the offline attempt.
        assertEquals(CRPDashboard.class, AppDriver.signIn(CRP, PASSWORD, "").getClass());
        LoginActivity login = signInOffline(CRP, PASSWORD);
        assertEquals(NeduStartActivity.class, AppDriver.next(login).getClass());
    }

    @Test
    public void unknownUserOfflineIsToldThereIsNoInternet() {
        LoginActivity login = signInOffline("28040000099", PASSWORD);
        // Nothing is started for a user the phone has not stored; the visible internet layout is
        // the only feedback.
        assertNull(AppDriver.next(login));
        assertEquals(View.VISIBLE, login.findViewById(R.id.internet_layout).getVisibility());
    }
}
