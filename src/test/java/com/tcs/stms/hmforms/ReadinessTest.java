package com.tcs.stms.hmforms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.tcs.stms.AppDriver;
import com.tcs.stms.R;
import com.tcs.stms.Readiness.ReadinessCategoryList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** J46: the HM's school readiness tile opens ReadinessCategoryList (nothing in the code says what it lists). */
@RunWith(RobolectricTestRunner.class)
public class ReadinessTest {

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
    public void theTileOpensTheReadinessScreen() {
        Activity home = AppDriver.signIn(HmForms.HM1, HmForms.PASSWORD, "Phase - I");
        assertEquals(View.VISIBLE, home.findViewById(R.id.school_readiness).getVisibility());
        Activity screen = HmForms.open(home, R.id.school_readiness);
        assertTrue(screen instanceof ReadinessCategoryList);
        screen.findViewById(R.id.backImg).performClick();
        assertTrue(screen.isFinishing());
    }
}
