/*
 * Tests indents raised through the HM's indent tile and through the FE's school list, each against
 * its own StandInServer. The helper category taps a dashboard row by its text. answer fills
 * whichever dialog ShadowDialog last showed and presses proceed. furniture chains both to reach
 * and submit the furniture form. The tests cover a sent indent, the 200 limit, an FE declaring no
 * need, a pull back and its cancel, a reason left over after a Yes/No flip, and fan rows where one
 * Yes makes a requirement.
 */
package com.tcs.stms.hmworks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.tcs.stms.AppDriver;
import com.tcs.stms.R;
import com.tcs.stms.indent.IndentDataListActivity;
import com.tcs.stms.indent.IndentSchoolsListActivity;
import com.tcs.stms.ixtevo.IxtevoListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/** Indents raised from the HM's indent tile and from the FE's school list; the limit, the pull back. */
@RunWith(RobolectricTestRunner.class)
public class IndentTest {

    /**
     * Started before and stopped after each test, so stored lists hold only that test's requests.
     */
    private StandInServer server;

    @Before
    public void startServer() {
        server = StandInServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The HM's indent tile, then the category: its indent form (after the requirement questions, if asked). */
    private static Activity category(Activity home, String name) {
        home.findViewById(R.id.indent).performClick();
        // Returns the dashboard, not the form, since dialogs may come first; callers call next
        // once the dialogs are answered.
        Activity dashboard = AppDriver.next(home);
        HmWorks.tap((ListView) dashboard.findViewById(R.id.listView), name);
        return dashboard;
    }

    /** Answers the question on screen and proceeds (a request it sends is answered later). */
    private static void answer(boolean yes) {
        // Only the latest dialog is read, so answers must follow the order the questions appear;
        // child 0 of the group is yes and child 1 is no.
        Dialog question = ShadowDialog.getLatestDialog();
        ((RadioButton) ((RadioGroup) question.findViewById(R.id.radiogroup)).getChildAt(yes ? 0 : 1)).setChecked(true);
        question.findViewById(R.id.proceed).performClick();
    }

    /** Ticks the radio button of the row shown in the list at the position and lets the list rebuild. */
    private static void tick(ListView rows, int position, int button) {
        ((RadioButton) rows.getChildAt(position).findViewById(button)).setChecked(true);
        // getChildAt counts laid-out rows only, so the row must be on screen; idling lets the list
        // rebuild after the check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The furniture form with the dual desks given and the optional teacher tables left empty, sent. */
    private static Activity furniture(String dualDesks) {
        Activity dashboard = category(AppDriver.signIn(HmWorks.HM, HmWorks.PASSWORD, "Phase - I"), "Furniture");
        // The furniture category asks two questions before its form opens; both are answered yes
        // here.
        answer(true);
        answer(true);
        Activity form = AppDriver.next(dashboard);
        ListView rows = form.findViewById(R.id.listView);
        ((EditText) rows.getAdapter().getView(0, null, rows).findViewById(R.id.project_value)).setText(dualDesks);
        // Row 0 is the dual desks; the other rows stay empty before submit.
        form.findViewById(R.id.button).performClick();
        return form;
    }

    @Test
    public void hmRaisesAnIndentOfDualDesks() {
        Activity form = furniture("120");
        AppDriver.awaitAnswer(form);
        assertEquals("Indent details submitted successfully", AppDriver.alertText());
        AppDriver.clickYes();
        assertTrue(AppDriver.next(form) instanceof IxtevoListActivity);
        JsonObject sent = server.stored("Indent Submission").get(0);
        assertEquals("01", sent.get("CategoryID").getAsString());
        assertEquals("Y", sent.get("Requirement").getAsString());
        JsonObject desks = sent.getAsJsonArray("IndentsDetails").get(0).getAsJsonObject();
        assertEquals("0101", desks.get("SUB_CATEGORY_CODE").getAsString());
        // The typed 120 is sent as a number, so it is read as a double.
        assertEquals(120.0, desks.get("Value").getAsDouble(), 0);
        // Only the dual-desk row is sent; the empty optional rows are left out.
        assertEquals(1, sent.getAsJsonArray("IndentsDetails").size());
    }

    @Test
    public void anIndentOverItsLimitIsNotSent() {
        furniture("250");
        // 250 is over the limit, so submit shows this message.
        assertEquals("Dual Desks Nadu-Nedu value has to be less than 200", AppDriver.alertText());
        // The empty store shows the limit is checked before any request.
        assertTrue(server.stored("Indent Submission").isEmpty());
    }

    @Test
    public void feTellsThatASchoolNeedsNoFurniture() {
        Activity home = AppDriver.signIn(HmWorks.FE, HmWorks.PASSWORD, "Phase - II");
        home.findViewById(R.id.indent).performClick();
        Activity schools = AppDriver.next(home);
        // The FE picks the school by the code shown in its row.
        HmWorks.tap((ListView) schools.findViewById(R.id.listView), "28110200205");
        Activity dashboard = AppDriver.next(schools);
        HmWorks.tap((ListView) dashboard.findViewById(R.id.listView), "Furniture");
        // No to the first question, then yes to the second, sends an N indent from the dashboard
        // without opening a form.
        answer(false);
        answer(true);
        AppDriver.awaitAnswer(dashboard);
        assertEquals("Indent details submitted successfully", AppDriver.alertText());
        AppDriver.clickYes();
        Activity back = AppDriver.next(dashboard);
        // After the acknowledgment the FE goes back to the school list.
        assertTrue(back instanceof IndentSchoolsListActivity);
        JsonObject sent = server.stored("Indent Submission").get(0);
        assertEquals("28110200205", sent.get("UDISE_Code").getAsString());
        assertEquals("N", sent.get("Requirement").getAsString());
        assertEquals("FE", sent.get("Designation").getAsString());
    }

    @Test
    public void aSubmittedIndentIsPulledBackAndOpensWithItsValue() {
        Activity dashboard = category(AppDriver.signIn(HmWorks.HM, HmWorks.PASSWORD, "Phase - I"), "Green Chalk Boards");
        // This category opens with the pull-back question before its form.
        assertEquals("Do you want to pull back the indent details?",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textView)).getText().toString());
        answer(true);
        AppDriver.awaitAnswer(dashboard);
        assertEquals("Indent pulled back successfully", AppDriver.alertText());
        AppDriver.clickYes();
        Activity form = AppDriver.next(dashboard);
        assertTrue(form instanceof IndentDataListActivity);
        ListView rows = form.findViewById(R.id.listView);
        // The reopened form shows the value 4 held for the indent that was pulled back.
        assertEquals("4", ((EditText) rows.getAdapter().getView(0, null, rows).findViewById(R.id.project_value)).getText().toString());
        // The pull back is itself an Indent Submission, carrying PullBackFlag Y.
        assertEquals("Y", server.stored("Indent Submission").get(0).get("PullBackFlag").getAsString());
    }

    @Test
    public void aPullBackLeftUnsentIsNotSentWithTheNextCategory() {
        Activity dashboard = category(AppDriver.signIn(HmWorks.HM, HmWorks.PASSWORD, "Phase - I"), "Green Chalk Boards");
        Dialog pullBack = ShadowDialog.getLatestDialog();
        ((RadioButton) ((RadioGroup) pullBack.findViewById(R.id.radiogroup)).getChildAt(0)).setChecked(true);
        // Yes is ticked but the dialog is cancelled, so no pull back should follow.
        pullBack.findViewById(R.id.cancel).performClick();
        HmWorks.tap((ListView) dashboard.findViewById(R.id.listView), "Furniture");
        answer(false);
        answer(true);
        AppDriver.awaitAnswer(dashboard);
        AppDriver.clickYes();
        assertTrue(AppDriver.next(dashboard) instanceof IxtevoListActivity);
        // The furniture indent sent next has no PullBackFlag key at all.
        assertFalse(server.stored("Indent Submission").get(0).has("PullBackFlag"));
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void aReasonPickedBeforeTheAnswerChangedIsNotKept() {
        Activity form = AppDriver.next(category(AppDriver.signIn(HmWorks.HM, HmWorks.PASSWORD, "Phase - I"), "Drinking Water"));
        ListView rows = form.findViewById(R.id.listView);
        tick(rows, 0, R.id.no);
        ((Spinner) rows.getChildAt(2).findViewById(R.id.spinner_indent2)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        tick(rows, 0, R.id.yes);
        // Flipping to Yes and back to No must drop that reason, so submit reports it missing.
        tick(rows, 0, R.id.no);
        assertEquals("Reason for no requirement Nadu-Nedu reasons not selected", AppDriver.answer(form, R.id.button));
    }

    @Test
    public void eachFanQuestionIsAnsweredAndAnyYesIsARequirement() {
        Activity form = AppDriver.next(category(AppDriver.signIn(HmWorks.HM, HmWorks.PASSWORD, "Phase - I"), "Fans"));
        ListView rows = form.findViewById(R.id.listView);
        tick(rows, 0, R.id.yes);
        // Only row 0 is answered, so submit names the fan question still open.
        assertEquals("Exhaust Fans Required Nadu-Nedu value not selected", AppDriver.answer(form, R.id.button));
        AppDriver.clickYes();
        tick(rows, 1, R.id.no);
        // With row 0 Yes and row 1 No, every question is answered and the indent goes out.
        AppDriver.answer(form, R.id.button);
        // One Yes among the answers makes the requirement Y.
        assertEquals("Y", server.stored("Indent Submission").get(0).get("Requirement").getAsString());
    }
}
