package com.tcs.stms.grievance;

import static com.tcs.stms.AppDriver.answer;
import static com.tcs.stms.AppDriver.open;
import static com.tcs.stms.AppDriver.row;
import static com.tcs.stms.grievance.GrievanceSteps.home;
import static com.tcs.stms.grievance.GrievanceSteps.text;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.tcs.stms.AppDriver;
import com.tcs.stms.CPMGreivance.GreivanceConfirmationMaterialsActivity;
import com.tcs.stms.CPMGreivance.GreivanceHMConfirmationActivity;
import com.tcs.stms.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/** The HM accepts (or rejects, with remarks) the agency's answer to a grievance of the school. */
@RunWith(RobolectricTestRunner.class)
public class HmConfirmationTest {

    private StandInServer server;

    @Before
    public void startServer() {
        server = StandInServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The answered grievance (Ceiling Fans) opened from the HM's confirmation list. */
    private static GreivanceHMConfirmationActivity answered() {
        // Three screens deep: the home screen, its CPM tile, then the confirmation tile; the
        // assertion that follows makes sure row 0 is the answered grievance before it is opened.
        GreivanceConfirmationMaterialsActivity list = open(open(home(GrievanceSteps.HM, "Phase - I"), R.id.CPMGrievance), R.id.cpmGreivance_confirm);
        assertEquals("Ceiling Fans", text(row(list, R.id.cpmGreivanceRcv, 0), R.id.grievanceMaterialName));
        return open(list, row(list, R.id.cpmGreivanceRcv, 0));
    }

    @Test
    public void hmAcceptsTheAgencysAnswer() {
        GreivanceHMConfirmationActivity confirm = answered();
        // The screen shows the HM's issue, the agency's reply and, in supportNumber_, a date, all
        // read from the decor view.
        assertEquals("Fan not working", text(confirm.getWindow().getDecorView(), R.id.issueRemarks_tv));
        assertEquals("Fan replaced with a new one", text(confirm.getWindow().getDecorView(), R.id.supplierRemarks_tv));
        assertEquals("12-06-2023", text(confirm.getWindow().getDecorView(), R.id.supportNumber_));
        assertEquals("Grievance closed successfully", answer(confirm, R.id.approve_btn));
        // The first stored request of that name is the one the approve click just sent; its fields
        // joined by spaces give grievance GRV2811010010102, sub category 0301, FLAG Y and FLAG1 Y.
        JsonObject sent = server.stored("SAVE GRIEVANCE CONFIRMATION").get(0);
        assertEquals("GRV2811010010102 0301 Y Y", sent.get("GRIEVANCE_ID").getAsString() + " " + sent.get("SUB_CATEGORY_CODE").getAsString() + " "
                + sent.get("FLAG").getAsString() + " " + sent.get("FLAG1").getAsString());
        AppDriver.clickYes();
        // After Yes, the confirmation screen hands back to the list, which, with its only answered
        // grievance closed, reloads to the message that nothing is pending.
        assertEquals(GreivanceConfirmationMaterialsActivity.class, AppDriver.settle(AppDriver.next(confirm)).getClass());
        assertEquals("No grievances pending for confirmation", AppDriver.alertText());
    }

    @Test
    public void aRejectionNeedsRemarks() {
        GreivanceHMConfirmationActivity confirm = answered();
        confirm.findViewById(R.id.reject_btn).performClick();
        // The reject button opens a dialog rather than a screen, so its views are found through
        // the latest dialog.
        Dialog remarks = ShadowDialog.getLatestDialog();
        assertEquals("Please enter remarks", answer(confirm, remarks.findViewById(R.id.proceed_btn)));
        // Dismisses the remarks warning so the same dialog can be filled and proceeded again.
        AppDriver.clickYes();
        ((EditText) remarks.findViewById(R.id.et_remark)).setText("Fan is still noisy");
        assertEquals("Grievance rejected successfully", answer(confirm, remarks.findViewById(R.id.proceed_btn)));
        JsonObject sent = server.stored("SAVE GRIEVANCE CONFIRMATION").get(0);
        // A rejection carries R in both flags and the typed text in REJECT_REMARKS.
        assertEquals("R R Fan is still noisy", sent.get("FLAG").getAsString() + " " + sent.get("FLAG1").getAsString() + " " + sent.get("REJECT_REMARKS").getAsString());
    }
}
