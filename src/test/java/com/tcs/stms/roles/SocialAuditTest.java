package com.tcs.stms.roles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.tcs.stms.AppDriver;
import com.tcs.stms.DB.DataBaseExistanceCheckDB;
import com.tcs.stms.R;
import com.tcs.stms.socialAudit.AuditDashboard;
import com.tcs.stms.socialAudit.AuditSchoolListActivity;
import com.tcs.stms.socialAudit.BillDetailsActivity;
import com.tcs.stms.socialAudit.BillsListActivity;
import com.tcs.stms.socialAudit.CheckListActivity;
import com.tcs.stms.socialAudit.ImagesCaptureActivity;
import com.tcs.stms.socialAudit.PreviewCheckList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/** The social auditor's school: its bills, and the check list answered on the phone and sent with a photo. */
@RunWith(RobolectricTestRunner.class)
public class SocialAuditTest {

    private StandInServer server;

    @Before
    public void startServer() {
        server = StandInServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The audit screens of the SA's school (stored at sign-in), MPPS Tenali Town. */
    private static AuditDashboard school() {
        // This user's home is the school list, hence the cast.
        AuditSchoolListActivity schools = (AuditSchoolListActivity) RoleSteps.home("sa_tenali");
        ListView list = schools.findViewById(R.id.auditSchoolList);
        // Row 0 is the school whose UDISE code the stored check list later carries.
        assertEquals("MPPS Tenali Town (28110100101)", list.getAdapter().getItem(0));
        // performItemClick with a null view runs the list's item click listener for position 0.
        list.performItemClick(null, 0, 0);
        return AppDriver.next(schools);
    }

    /** Answers the first check list category in its dialog and saves it. */
    private static void answer(CheckListActivity checkList, String count, String remarks) {
        ((ListView) checkList.findViewById(R.id.checkListView)).performItemClick(null, 0, 0);
        // Tapping the category opens a dialog, and getLatestDialog returns it, so the helper
        // assumes no other dialog opens after it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editTextAlert)).setText(count);
        // The Yes radio and the remark come back in the stored body as YesNo_2 "Yes" and
        // Remarks_2.
        dialog.findViewById(R.id.yesRadio1).performClick();
        ((EditText) dialog.findViewById(R.id.remarksAlert1)).setText(remarks);
        dialog.findViewById(R.id.saveAlert).performClick();
    }

    @Test
    public void billsOfTheSchoolOpenWithTheirDetails() {
        AuditDashboard dashboard = school();
        BillsListActivity bills = AppDriver.open(dashboard, dashboard.findViewById(R.id.auditBills));
        ListView list = bills.findViewById(R.id.listView);
        assertEquals(2, list.getAdapter().getCount());
        // The row view is built from the adapter with no view to reuse. Position 1 is the second
        // of the two bills.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("B-2302", ((TextView) row.findViewById(R.id.billNumber)).getText().toString());
        BillDetailsActivity details = AppDriver.open(bills, row);
        assertEquals("16000", ((TextView) details.findViewById(R.id.billAmountTv)).getText().toString());
        assertEquals("Masonry work of the toilet block", ((TextView) details.findViewById(R.id.billDescription)).getText().toString());
        assertEquals("INV-502", ((TextView) details.findViewById(R.id.billInvoiceId)).getText().toString());
        // Back from the bill list returns to the audit dashboard.
        bills.onBackPressed();
        assertTrue(AppDriver.next(bills) instanceof AuditDashboard);
    }

    @Test
    public void checkListAnsweredOnThePhoneGoesWithItsPhoto() throws Exception {
        AuditDashboard dashboard = school();
        CheckListActivity checkList = AppDriver.open(dashboard, dashboard.findViewById(R.id.auditCheckList));
        answer(checkList, "4", "All four toilets are in use");
        // Saving the category shows its own alert, which is answered before going on.
        assertEquals("Category Data saved successfully", AppDriver.alertText());
        AppDriver.clickYes();
        PreviewCheckList preview = AppDriver.open(checkList, checkList.findViewById(R.id.previewBtn));
        // Only the preview list's visibility is checked.
        assertEquals(View.VISIBLE, preview.findViewById(R.id.previewList).getVisibility());
        // Continue is tapped on the check list, not the preview. It now opens the photo screen
        // because a category is answered.
        ImagesCaptureActivity photo = AppDriver.open(checkList, checkList.findViewById(R.id.continueBtn));
        RoleSteps.photo(photo, photo.findViewById(R.id.saImageCapture));
        photo.findViewById(R.id.saImagesSubmit).performClick();
        AppDriver.awaitAnswer(photo);
        assertEquals("Check list submitted successfully", AppDriver.alertText());
        AppDriver.clickYes();
        // After the submit, the auditor is back on the school list.
        assertTrue(AppDriver.next(photo) instanceof AuditSchoolListActivity);

        JsonObject saved = server.stored("SA CHECKLIST SUBMISSION").get(0);
        assertEquals("28110100101", saved.get("UDISE_Code").getAsString());
        JsonObject answer = saved.getAsJsonArray("CheckList_Details").get(0).getAsJsonObject();
        // The answered category is the first one, stored with CategoryID "1".
        assertEquals("1", answer.get("CategoryID").getAsString());
        assertEquals("4", answer.get("Value").getAsString());
        assertEquals("Yes", answer.get("YesNo_2").getAsString());
        assertEquals("All four toilets are in use", answer.get("Remarks_2").getAsString());
        assertTrue(saved.get("Image").getAsString().length() > 100);
    }

    @Test
    public void everyCategoryWithinItsLimitsAndThePhotoAreNeeded() throws Exception {
        AuditDashboard dashboard = school();
        // The phone holds no answers for the school yet (the database outlives a test).
        DataBaseExistanceCheckDB.getInstance(dashboard).getWritableDB().delete("SA_CHECKLIST_ENTERED_DETAILS", null, null);
        CheckListActivity checkList = AppDriver.open(dashboard, dashboard.findViewById(R.id.auditCheckList));
        // With the table emptied, continue is refused before any category is answered.
        checkList.findViewById(R.id.continueBtn).performClick();
        assertEquals("Please capture mandatory fields for all categories", AppDriver.alertText());
        answer(checkList, "25", "All toilets are in use");
        // A count of 25 is over the limit of 20, so saving leaves the same dialog open with an
        // error on its count field. The error text holds a line break.
        EditText count = ShadowDialog.getLatestDialog().findViewById(R.id.editTextAlert);
        assertEquals("This value should not \nbe greater than 20", count.getError().toString());
        count.setText("4");
        // With a count of 4, the same dialog saves, and its success alert is then dismissed.
        ShadowDialog.getLatestDialog().findViewById(R.id.saveAlert).performClick();
        AppDriver.clickYes();
        ImagesCaptureActivity photo = AppDriver.open(checkList, checkList.findViewById(R.id.continueBtn));
        photo.findViewById(R.id.saImagesSubmit).performClick();
        assertEquals("Please capture the photo", AppDriver.alertText());
        assertTrue(server.stored("SA CHECKLIST SUBMISSION").isEmpty());
    }
}
