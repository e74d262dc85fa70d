package com.tcs.stms.nedu;

import static com.tcs.stms.nedu.NeduSteps.*;
import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.tcs.stms.AppDriver;
import com.tcs.stms.Inspection.InspectionDashboard;
import com.tcs.stms.QualityControl.QCDashboard;
import com.tcs.stms.R;
import com.tcs.stms.helper.MySpinner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import standin.StandInServer;

/** Physical stages, from districts and mandals to a stage photo's submission. */
@RunWith(RobolectricTestRunner.class)
public class PhysicalStagesTest {

    private StandInServer server;

    @Before
    public void start() throws Exception {
        server = StandInServer.start();
        startPhone();
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Opens the physical stages tile of the dashboard and waits for the districts. */
    private static PhysicalStagesDistrictsActivity openDistricts(Activity dashboard, int tile) {
        dashboard.findViewById(tile).performClick();
        PhysicalStagesDistrictsActivity districts = AppDriver.next(dashboard);
        RecyclerView list = districts.findViewById(R.id.rcv_list);
        // The districts arrive asynchronously, and the adapter stays null until they have loaded.
        AppDriver.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        return districts;
    }

    /** Taps the district or mandal row showing the name. */
    private static void tapRow(Activity screen, String name) {
        // Idles first so the rows from the previous tap are laid out, since only laid-out children
        // are searched. The click goes to the row's inner layout rather than to the row itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView list = screen.findViewById(R.id.rcv_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.districtName_tv)).getText().toString().equals(name)) {
                row.findViewById(R.id.district_linear).performClick();
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** The FE's physical stages: district, mandal and school, to the school's projects. */
    private static PhysicalStagesProjectsActivity openProjects() {
        Activity home = AppDriver.signIn("28119900001", PASSWORD, "Phase - I");
        PhysicalStagesDistrictsActivity districts = openDistricts(home, R.id.physical_stages);
        // Both taps act on the districts screen: Guntur fills its list with mandals, and
        // Mangalagiri then starts the schools screen.
        tapRow(districts, "Guntur");
        tapRow(districts, "Mangalagiri");
        PhysicalStagesSchoolsActivity schools = AppDriver.next(districts);
        ListView list = schools.findViewById(R.id.listView);
        AppDriver.waitUntil(() -> list.getAdapter() != null);
        tap(list, "MPPS Mangalagiri");
        return AppDriver.next(schools);
    }

    private JsonObject sent() {
        // The first photo detail of the first Physical_Stages_Submission posted.
        return server.stored("Physical_Stages_Submission").get(0).getAsJsonArray("FE_Photo_Details").get(0).getAsJsonObject();
    }

    @Test
    public void feStagePhotoRunsFromDistrictsToItsSubmission() throws Exception {
        PhysicalStagesProjectsActivity projects = openProjects();
        // The capture screen is started only after these three taps on the projects list; each tap
        // idles the looper before the next one finds its row.
        tap(projects.findViewById(R.id.listView), "Nadu Nedu 10 Components");
        tap(projects.findViewById(R.id.listView), "Toilets");
        tap(projects.findViewById(R.id.listView), "Toilets");
        PhysicalStagesCaptureScreen capture = AppDriver.next(projects);
        // Stage spinner position 2 is posted as Roof Level.
        select((MySpinner) capture.findViewById(R.id.stage_sp), 2);
        takePhoto(capture);
        capture.findViewById(R.id.submitThemeButton).performClick();
        AppDriver.awaitAnswer(capture);
        assertEquals("Physical stage details submitted successfully", message());
        assertEquals("Roof Level", sent().get("Stage").getAsString());
        assertEquals("01", sent().get("WorkCode").getAsString());
        ok();
        // Accepting the success alert leads back to the districts screen.
        assertEquals(PhysicalStagesDistrictsActivity.class, AppDriver.next(capture).getClass());
    }

    @Test
    public void acrFloorStagePhotoIsSubmittedWithItsFloor() throws Exception {
        PhysicalStagesProjectsActivity projects = openProjects();
        tap(projects.findViewById(R.id.listView), "Additional Class Rooms");
        PhysicalStagesACRActivity floors = AppDriver.next(projects);
        // Picking position 1 in the first floor row's stage spinner starts the capture screen by
        // itself, with no row tap. The post then carries Ground Floor and Basement.
        select(spinnerIn(floors.findViewById(R.id.listView)), 1);
        PhysicalStagesCaptureScreen capture = AppDriver.next(floors);
        takePhoto(capture);
        capture.findViewById(R.id.submitThemeButton).performClick();
        AppDriver.awaitAnswer(capture);
        assertEquals("Ground Floor", sent().get("FloorNo").getAsString());
        assertEquals("Basement", sent().get("Stage").getAsString());
    }

    @Test
    public void acrFloorRowTappedAfterTheListIsBoundAgainOpensItsStage() {
        PhysicalStagesProjectsActivity projects = openProjects();
        tap(projects.findViewById(R.id.listView), "Additional Class Rooms");
        PhysicalStagesACRActivity floors = AppDriver.next(projects);
        ListView list = floors.findViewById(R.id.listView);
        select(spinnerIn(list), 1);
        // back from the capture screen that the pick opened
        String type = shadowOf(floors).getNextStartedActivity().getStringExtra("type");
        shadowOf(floors).clearNextStartedActivities();
        // The rows are bound again as a scroll would do. Tapping the spinner's parent row
        // afterwards must still open the Basement stage picked earlier.
        rebind(list);
        ((View) spinnerIn(list).getParent()).performClick();
        PhysicalStagesCaptureScreen capture = AppDriver.next(floors);
        assertEquals("Basement", ((TextView) capture.findViewById(R.id.tv_stage)).getText().toString());
        assertEquals(type, capture.getIntent().getStringExtra("type")); // the floor's capture type, as the pick sends it
    }

    @Test
    public void backFromDistrictsGoesToTheDashboardOfTheRole() {
        // For the DEE, a district tap needs two backs to reach QCDashboard. The EE's districts,
        // below, need one back to reach InspectionDashboard.
        PhysicalStagesDistrictsActivity districts = openDistricts(AppDriver.signIn("dee_guntur", PASSWORD, ""), R.id.physicalStagesDEE);
        tapRow(districts, "Guntur");
        districts.onBackPressed();
        districts.onBackPressed();
        assertEquals(QCDashboard.class, AppDriver.next(districts).getClass());
        districts = openDistricts(AppDriver.signIn("ee_guntur", PASSWORD, ""), R.id.physicalStages);
        districts.onBackPressed();
        assertEquals(InspectionDashboard.class, AppDriver.next(districts).getClass());
    }

    @Test
    public void districtsShowAServerError() {
        Activity inspection = AppDriver.signIn("ee_guntur", PASSWORD, "");
        // Stopping the server before the tap makes the districts request fail, which shows the
        // app's server_error text.
        server.stop();
        inspection.findViewById(R.id.physicalStages).performClick();
        AppDriver.next(inspection);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.server_error), AppDriver.alert());
        // A new server is started so the @After stop has a running one to stop.
        server = StandInServer.start();
    }
}
