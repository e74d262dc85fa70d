package com.tcs.stms.roles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.tcs.stms.AppDriver;
import com.tcs.stms.R;
import com.tcs.stms.RMSA.RMSACaptureDetails;
import com.tcs.stms.RMSA.RMSADashboard;
import com.tcs.stms.RMSA.RMSASchoolListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** The RMSA officer's mandals, their high schools, and a school's building status with its photo. */
@RunWith(RobolectricTestRunner.class)
public class RmsaTest {

    private StandInServer server;

    @Before
    public void startServer() {
        server = StandInServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The capture screen of the first school of the first mandal (Tenali: ZPHS Kolakaluru). */
    private static RMSACaptureDetails school() {
        // The officer's home lists two mandals. Tapping the first row opens its school list, and
        // the first school row opens the capture screen.
        RMSADashboard dashboard = (RMSADashboard) RoleSteps.home("rmsa01");
        assertEquals(2, RoleSteps.rows(dashboard, R.id.rmsaMandalRV));
        RMSASchoolListActivity schools = AppDriver.open(dashboard, AppDriver.row(dashboard, R.id.rmsaMandalRV, 0));
        assertEquals("Tenali", ((TextView) schools.findViewById(R.id.rmsaMandalTv)).getText().toString());
        return AppDriver.open(schools, AppDriver.row(schools, R.id.rmsaSchoolRV, 0));
    }

    @Test
    public void buildingStatusAndPhotoReachTheStandIn() throws Exception {
        RMSACaptureDetails capture = school();
        assertEquals("ZPHS Kolakaluru (28110100202)", ((TextView) capture.findViewById(R.id.rmsaSchoolTv)).getText().toString());
        ((Spinner) capture.findViewById(R.id.rmsaStatusSpinner)).setSelection(2);
        RoleSteps.photo(capture, capture.findViewById(R.id.rmsaImageCapture));
        // Spinner position 2, selected above, is stored as BuildingStatusID "2".
        capture.findViewById(R.id.rmsaSubmit).performClick();
        AppDriver.awaitAnswer(capture);
        assertEquals("Building status submitted successfully", AppDriver.alertText());
        AppDriver.clickYes();
        assertTrue(AppDriver.next(capture) instanceof RMSADashboard);

        JsonObject saved = server.stored("RMSA Submission").get(0);
        // UDISE_Code is the code shown in brackets after the school name.
        assertEquals("28110100202", saved.get("UDISE_Code").getAsString());
        assertEquals("1101", saved.get("MandalID").getAsString());
        assertEquals("2", saved.get("BuildingStatusID").getAsString());
        // Only the image's length is checked, which shows that photo data was sent.
        assertTrue(saved.get("Image").getAsString().length() > 100);
    }

    @Test
    public void statusAndPhotoAreAskedForAndAServerErrorShows() throws Exception {
        RMSACaptureDetails capture = school();
        // With nothing chosen, the status is asked for first; once a status is chosen, the photo
        // is asked for.
        capture.findViewById(R.id.rmsaSubmit).performClick();
        assertEquals("Please select building status", AppDriver.alertText());
        ((Spinner) capture.findViewById(R.id.rmsaStatusSpinner)).setSelection(1);
        capture.findViewById(R.id.rmsaSubmit).performClick();
        assertEquals("Please capture the photo", AppDriver.alertText());
        RoleSteps.photo(capture, capture.findViewById(R.id.rmsaImageCapture));
        server.stop();
        capture.findViewById(R.id.rmsaSubmit).performClick();
        AppDriver.awaitAnswer(capture);
        assertEquals(capture.getString(R.string.server_error), AppDriver.alertText());
        server = StandInServer.start();
        assertTrue(server.stored("RMSA Submission").isEmpty());
    }
}
