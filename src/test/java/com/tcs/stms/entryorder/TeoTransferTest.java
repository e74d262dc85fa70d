/*
 * Follows a TEO from the sending HM's TEO Transfer screen to the receiving school's TEO Receive
 * list. The search helper types a UDISE code and waits for either the school's name or a new
 * alert. The material helper finds a material row and types its quantity. One test submits a TEO
 * with a photo, checks the stored body, then signs in as the receiving school to find it. The
 * other test steps through the refusals for the school and the materials.
 */
package com.tcs.stms.entryorder;

import static com.tcs.stms.AppDriver.open;
import static com.tcs.stms.entryorder.EntryOrderSteps.dashboard;
import static com.tcs.stms.entryorder.EntryOrderSteps.row;
import static com.tcs.stms.entryorder.EntryOrderSteps.text;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.tcs.stms.AppDriver;
import com.tcs.stms.EntryOrder.EntryOrderDashboard;
import com.tcs.stms.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/** A TEO entered by the HM from the entry-order dashboard reaches the receiving school's TEO Receive list. */
@RunWith(RobolectricTestRunner.class)
public class TeoTransferTest {

    private StandInServer server;

    @Before
    public void startServer() {
        server = StandInServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** TEO Transfer: the school typed in is looked up and its transfer materials of the type stored. */
    private static Activity search(Activity details, String school) {
        // Kept so that an alert raised by this search can be told apart from any dialog shown
        // earlier.
        Dialog before = ShadowDialog.getLatestDialog();
        ((EditText) details.findViewById(R.id.search)).setText(school);
        details.findViewById(R.id.searchBtn).performClick();
        // Waits for the school name to fill in, or for a different dialog that is showing and is
        // not a ProgressDialog. Since && binds tighter than ||, the three dialog checks form one
        // alternative.
        AppDriver.waitUntil(() -> text(details, R.id.tv_schoolName).length() > 0 || ShadowDialog.getLatestDialog() != before
                && ShadowDialog.getLatestDialog().isShowing() && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        return details;
    }

    /** Central procurement materials: the row of the material, with its quantity typed in. */
    private static View material(Activity add, String name, String quantity) {
        // The row is found by its tv_matName text; the quantity goes into that row's et_quan
        // field.
        View row = row(add, R.id.listView, R.id.tv_matName, name);
        ((EditText) row.findViewById(R.id.et_quan)).setText(quantity);
        return row;
    }

    @Test
    public void transferIsSeenAtTheReceivingSchool() throws Exception {
        Activity details = search(open(dashboard("28110100101", "Phase - I"), R.id.teoTransferLayout), "28110100202");
        assertEquals("ZPHS Kolakaluru", text(details, R.id.tv_schoolName));
        // The central procurement type is chosen before Add opens its material list.
        details.findViewById(R.id.cp_type).performClick();
        Activity add = open(details, R.id.add_btn);
        material(add, "Fans", "4").findViewById(R.id.update_btn).performClick();
        assertEquals("Materials added Successfully", AppDriver.alertText());
        AppDriver.clickYes();
        // Accepting the alert returns to the entry screen, where the TEO number and date are
        // entered.
        Activity entered = AppDriver.next(add);
        ((EditText) entered.findViewById(R.id.teo_name_et)).setText("TEO/101/05");
        EntryOrderSteps.pickToday(entered, R.id.teo_date_tv);
        // Proceed opens the capture screen, where the photo is taken before submit.
        Activity capture = open(entered, R.id.proceed);
        EntryOrderSteps.photo(capture);
        capture.findViewById(R.id.submit).performClick();
        AppDriver.awaitAnswer(capture);
        assertEquals("TEO details submitted successfully", AppDriver.alertText());
        AppDriver.clickYes();
        assertEquals(EntryOrderDashboard.class, AppDriver.next(capture).getClass());
        JsonObject saved = server.stored("TRANSFER ENTRY DETAILS").get(0);
        assertEquals("28110100202", saved.get("UDISE_Code").getAsString());
        // 4 Fans give an AMOUNT of 6000.0, which is 1500 each.
        assertEquals("6000.0", saved.getAsJsonArray("TEO_Submission_School_Material_Details").get(0).getAsJsonObject().get("AMOUNT").getAsString());

        // The receiving school then signs in to its own phase and looks for the new TEO.
        Activity receive = open(dashboard("28110100202", "Phase - II"), R.id.teoReceiveLayout);
        View teo = row(receive, R.id.listview_cat, R.id.tv_teoNo, "TEO/101/05");
        assertEquals("28110100101", ((TextView) teo.findViewById(R.id.tv_transferId)).getText().toString());
        // The receive list shows the sender's school id and the same amount as 6000, without the
        // decimal part.
        assertEquals("6000", ((TextView) teo.findViewById(R.id.tv_amt)).getText().toString());
    }

    @Test
    public void schoolAndMaterialRules() {
        Activity details = open(dashboard("28110100101", "Phase - I"), R.id.teoTransferLayout);
        search(details, "28110100101");
        // Searching for the signed-in school's own id is refused.
        assertEquals("Please enter the different School Id", AppDriver.alertText());
        search(details, "28119999999");
        // An unknown UDISE code is refused, with the code quoted in the alert.
        assertEquals("No school found with the UDISE code 28119999999", AppDriver.alertText());
        search(details, "28110100202");
        details.findViewById(R.id.cp_type).performClick();
        Activity add = open(details, R.id.add_btn);
        material(add, "Fans", "11").findViewById(R.id.update_btn).performClick();
        // 11 Fans is refused, while 4 was accepted in the other test, so the available count lies
        // between 4 and 10.
        assertEquals("Quantity entered should not be more than available quantity", AppDriver.alertText());
        View cement = material(add, "Cement", "5");
        ((EditText) cement.findViewById(R.id.et_rate)).setText("300");
        cement.findViewById(R.id.update_btn).performClick();
        // Cement also has its typed rate checked, and a rate of 300 is refused.
        assertEquals("Entered rate for the cement is not correct", AppDriver.alertText());
    }
}
