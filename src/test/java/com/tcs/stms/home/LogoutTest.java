/*
 * Checks the drawer's logout, the menu button opening and closing the drawer, and leaving through
 * back presses. The sign-in is read from the "security" preferences. Logout must empty them and
 * show the login form. Backing out of a report and then exiting from Home also returns to the
 * login screen, but keeps the username stored.
 */
package com.tcs.stms.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.tcs.stms.AppDriver;
import com.tcs.stms.R;
import com.tcs.stms.ixtevo.IxtevoListActivity;
import com.tcs.stms.ixtevo.ui.bills_vouchers.BillsFragment;
import com.tcs.stms.ixtevo.ui.home.HomeFragment;
import com.tcs.stms.stms.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import standin.StandInServer;

/** The drawer's logout forgets the sign-in and returns to the login screen; exit from Home returns there keeping it. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    private StandInServer server;

    @Before
    public void startServer() {
        server = StandInServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * The preferences file the username is checked in, both after sign-in and after leaving.
     */
    private static SharedPreferences signInStore(Context context) {
        return context.getSharedPreferences("security", Context.MODE_PRIVATE);
    }

    @Test
    public void logoutClearsTheSignInAndShowsTheLoginForm() {
        IxtevoListActivity home = Reports.signIn(Reports.HM_PHASE_1, "Phase - I");
        assertEquals(Reports.HM_PHASE_1, signInStore(home).getString("username", ""));
        Reports.pick(home, R.id.nav_logout);
        assertEquals("Do you want to Logout?", AppDriver.alertText());
        AppDriver.clickYes();
        // Every key is gone, not just username.
        assertTrue(signInStore(home).getAll().isEmpty());
        LoginActivity login = AppDriver.next(home);
        // The login form itself shows, so the screen is asking for credentials again.
        assertEquals(View.VISIBLE, login.findViewById(R.id.loginLo).getVisibility());
    }

    @Test
    public void theMenuButtonClosesTheOpenDrawer() {
        IxtevoListActivity home = Reports.signIn(Reports.HM_PHASE_1, "Phase - I");
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        tapMenu(home, drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
        tapMenu(home, drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.LEFT));
    }

    /** Taps the menu button and lets the drawer's slide end (Robolectric draws no frames, so its scroll is stepped here). */
    private static void tapMenu(IxtevoListActivity home, DrawerLayout drawer) {
        home.findViewById(R.id.nav_menu).performClick();
        // The idle lets the drawer's queued work run. computeScroll moves it to where its slide
        // ends, and the last idle runs what that queues, so isDrawerOpen reads the settled state.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void backFromAReportGoesHomeAndExitKeepsTheSignIn() {
        IxtevoListActivity home = Reports.signIn(Reports.FE, "Phase - II");
        Reports.open(home, R.id.nav_bill_vouchers, R.id.bills_list);
        assertTrue(Reports.shown(home) instanceof BillsFragment);
        // The first back swaps the report for the home fragment, which is waited for because the
        // swap is not immediate. Only the second back asks to exit.
        home.onBackPressed();
        AppDriver.waitUntil(() -> Reports.shown(home) instanceof HomeFragment);
        home.onBackPressed();
        assertEquals("Do you want to exit?", AppDriver.alertText());
        AppDriver.clickYes();
        assertTrue(AppDriver.next(home) instanceof LoginActivity);
        // Unlike logout, exit leaves the stored username in place.
        assertEquals(Reports.FE, signInStore(home).getString("username", ""));
    }
}
