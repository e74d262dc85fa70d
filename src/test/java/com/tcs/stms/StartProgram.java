package com.tcs.stms;

import android.app.Activity;

import com.tcs.stms.stms.LoginActivity;
import com.tcs.stms.stms.SplashScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import standin.StandInServer;

/**
 * The README's start command: starts the stand-in server, launches the launcher activity (SplashScreen) as the
 * host does, and writes a PNG of each screen it reaches to target/screens/. With -Duser=... -Dpassword=...
 * (and -Dphase=... for users who pick a phase) it also signs in and shows that user's dashboard.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {

    @Test
    public void start() throws Exception {
        StandInServer server = StandInServer.start();
        try {
            SplashScreen splash = AppDriver.startSplash();
            AppDriver.screenshot(splash, "splash");
            LoginActivity login = AppDriver.next(splash);
            AppDriver.screenshot(login, "login");
            String user = System.getProperty("user");
            if (user != null) {
                Activity home = AppDriver.signIn(user, System.getProperty("password"), System.getProperty("phase", ""));
                AppDriver.screenshot(home, "home");
            }
        } finally {
            server.stop();
        }
    }
}
