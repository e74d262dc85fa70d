/*
 * Robolectric tests for the QC observation form reached from the qcbservatn tile: the school
 * search, the header details, a nested list of components and observations, a draft kept in
 * MasterDB, and the submission to the server. The helpers chain: openForm taps the tile, search
 * types an id and presses search, and loaded waits until the details section is shown. row reaches
 * one observation inside a component card by laying out the outer RecyclerView, expanding the card
 * when its inner list has no adapter, then laying out the inner list. fill sets three answers, and
 * the expected submission JSON lists the same three answers.
 */
package com.tcs.stms.inspection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tcs.stms.AppDriver;
import com.tcs.stms.DB.MasterDB;
import com.tcs.stms.QualityControl.QCDashboard;
import com.tcs.stms.R;
import com.tcs.stms.helper.Common;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** The DEE fills the QC observation form of a school, keeps a draft on the phone and submits it. */
@RunWith(RobolectricTestRunner.class)
public class QcObservationTest {

    /**
     * The DEE's test school; for aee_tenali the same id is refused with "Please enter the
     * different School Id".
     */
    private static final String SCHOOL = "28110100101";
    private StandInServer server;

    @Before
    public void startServer() {
        // Per-test server; requests it records are read back through server.stored.
        server = StandInServer.start();
        // A freshly started app: Common keeps the phase an earlier sign-in chose, and LOGIN sends it.
        Common.setPhase("");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    static Activity search(Activity form, String school) {
        ((EditText) form.findViewById(R.id.searchSchool)).setText(school);
        form.findViewById(R.id.searchBtn).performClick();
        return form;
    }

    static Activity openForm(Activity dashboard) {
        dashboard.findViewById(R.id.qcbservatn).performClick();
        return loaded(search(AppDriver.next(dashboard), SCHOOL));
    }

    static Activity loaded(Activity form) {
        // Blocks until linear_details is VISIBLE, which is how the form shows that a school's data
        // has loaded.
        AppDriver.waitUntil(() -> form.findViewById(R.id.linear_details).getVisibility() == View.VISIBLE);
        return form;
    }

    static View laidOut(RecyclerView list, int position) {
        // A RecyclerView binds view holders only after measure and layout, so it is given an exact
        // 1080 by 20000 size first.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        // The tall layout is meant to bind the rows asked for; findViewHolderForAdapterPosition
        // returns null for a position that was not laid out, and the next call would then throw.
        list.layout(0, 0, 1080, 20000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Row of the form: expands the component's card and returns its observation row. */
    static View row(Activity form, int component, int observation) {
        RecyclerView list = form.findViewById(R.id.listview);
        View card = laidOut(list, component);
        // A card whose inner radioList has no adapter is still collapsed.
        if (((RecyclerView) card.findViewById(R.id.radioList)).getAdapter() == null) {
            card.findViewById(R.id.card).performClick();
            // Runs the work posted by the click so the expanded card is bound before it is laid
            // out again.
            shadowOf(Looper.getMainLooper()).idle();
            // The card is fetched again after expanding, because the earlier view may no longer be
            // the bound one.
            card = laidOut(list, component);
        }
        // The inner list of observations is laid out the same way to reach the row at the
        // observation position.
        return laidOut(card.findViewById(R.id.radioList), observation);
    }

    /** Curing "Yes", the toilets' observation, plastering "Average". */
    static void fill(Activity form, String observation) {
        ((RadioGroup) row(form, 0, 0).findViewById(R.id.childRadioGroup)).getChildAt(0).performClick();
        ((EditText) row(form, 0, 1).findViewById(R.id.childValue)).setText(observation);
        ((Spinner) row(form, 1, 0).findViewById(R.id.childSpinner)).setSelection(2);
        // Lets the radio, text and spinner listeners finish so the form holds all three answers
        // before save or submit.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void draftIsKeptThenObservationIsSubmitted() {
        Activity dashboard = AppDriver.signIn("dee_guntur", "Stms@123", "");
        Activity form = openForm(dashboard);
        // Name, designation, agency and school name are joined with single spaces and checked in
        // one assertion.
        assertEquals("dee_guntur DEE Parents Committee MPPS Tenali Town", ((TextView) form.findViewById(R.id.name)).getText() + " "
                + ((TextView) form.findViewById(R.id.designation)).getText() + " " + ((TextView) form.findViewById(R.id.agency)).getText() + " "
                + ((TextView) form.findViewById(R.id.schoolName)).getText());
        fill(form, "Tiles fixed well");
        // Save stores a draft on the phone, and its OK closes the form.
        form.findViewById(R.id.save).performClick();
        assertEquals("Data saved successfully", AppDriver.alertText());
        AppDriver.clickYes();
        assertTrue(form.isFinishing());

        // The draft fills the form again; submitting sends it and drops the draft.
        form = openForm(dashboard);
        // Reopening the same school restores the draft text into observation row 1 of component 0.
        assertEquals("Tiles fixed well", ((EditText) row(form, 0, 1).findViewById(R.id.childValue)).getText().toString());
        form.findViewById(R.id.submit).performClick();
        // Waits for the server's reply before reading the alert.
        AppDriver.awaitAnswer(form);
        assertEquals("Observation details saved successfully", AppDriver.alertText());
        AppDriver.clickYes();
        assertEquals(QCDashboard.class, AppDriver.next(form).getClass());
        // After a successful submit the school has no draft left in MasterDB.
        assertEquals(0, new MasterDB(form).getQcDetails(SCHOOL).size());
        // Each answer is one array entry: component 0 is CategoryCode 1 with SubCategoryCodes 1
        // and 2, component 1 is CategoryCode 2 with SubCategoryCode 3, and every entry carries the
        // signed-in designation, DEE.
        assertEquals("[{\"School_Id\":\"28110100101\",\"CategoryCode\":\"1\",\"SubCategoryCode\":\"1\",\"Observationvalue\":\"Yes\",\"DesignationName\":\"DEE\"},"
                + "{\"School_Id\":\"28110100101\",\"CategoryCode\":\"1\",\"SubCategoryCode\":\"2\",\"Observationvalue\":\"Tiles fixed well\",\"DesignationName\":\"DEE\"},"
                + "{\"School_Id\":\"28110100101\",\"CategoryCode\":\"2\",\"SubCategoryCode\":\"3\",\"Observationvalue\":\"Average\",\"DesignationName\":\"DEE\"}]",
                server.stored("SAVE QCOBSERVATION DETAILS").get(0).get("QC_Save_Inspection_Details").toString());

        // The next look-up of the school shows what was submitted.
        form = openForm(dashboard);
        // With no draft left, the values shown come from what was submitted.
        assertEquals("Tiles fixed well", ((EditText) row(form, 0, 1).findViewById(R.id.childValue)).getText().toString());
        assertTrue(((RadioButton) ((RadioGroup) row(form, 0, 0).findViewById(R.id.childRadioGroup)).getChildAt(0)).isChecked());
    }

    @Test
    public void ownSchoolShortObservationAndUnknownSchoolAreRefused() {
        Activity dashboard = AppDriver.signIn("aee_tenali", "Stms@123", "");
        dashboard.findViewById(R.id.qcbservatn).performClick();
        Activity form = search(AppDriver.next(dashboard), SCHOOL);
        // The AEE's first search is refused before any form loads.
        assertEquals("Please enter the different School Id", AppDriver.alertText());
        loaded(search(form, "28110200104"));
        fill(form, "Good");
        form.findViewById(R.id.submit).performClick();
        // "Good" has 4 characters, below the 5-character minimum for the toilets observation, so
        // submit stops here.
        assertEquals("Observations on toilets cannot be less than 5 characters", AppDriver.alertText());
        search(form, "28119999999");
        AppDriver.awaitAnswer(form);
        // An id the server does not know gives this alert after the look-up.
        assertEquals("No Data Found for the School Id", AppDriver.alertText());
        form.findViewById(R.id.save).performClick();
        // After the failed look-up, save is refused for the school id as well.
        assertEquals("Please enter valid School Id", AppDriver.alertText());
        // None of the refused actions reached the server's save request.
        assertTrue(server.stored("SAVE QCOBSERVATION DETAILS").isEmpty());
    }
}
