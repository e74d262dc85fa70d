/*
 * Checks which home tiles are visible after sign-in for an HM in each phase and for an FE. The
 * arrays group tiles by the rule checked for them. tiles asserts each tile's visibility, with its
 * resource entry name as the failure message. The Phase I HM also sees the smart TV tile and the
 * Phase II HM does not. The FE sees a short list of its own, with the HM tiles hidden.
 */
package com.tcs.stms.home;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.tcs.stms.R;
import com.tcs.stms.ixtevo.IxtevoListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** The home tiles the dashboard shows after sign-in, by role, phase and smart TV flag, as HomeFragment sets them. */
@RunWith(RobolectricTestRunner.class)
public class HomeTilesTest {

    /**
     * Tiles both HMs see whatever the phase.
     */
    private static final int[] HM_SHOWN = {R.id.captureInvoicecumDeliveryChallan, R.id.indent, R.id.rfAmt, R.id.workClosure, R.id.cpm,
            R.id.matReceipt, R.id.donSchool, R.id.kitchenShed, R.id.incineratorVendingMachine, R.id.entryOrderMod, R.id.drinkingWater,
            R.id.schoolClosure, R.id.parentCommittee, R.id.CPMGrievance, R.id.PFCToiletMF, R.id.mapping_classes};
    /**
     * Tiles both HMs have hidden; several of them show for the FE.
     */
    private static final int[] HM_HIDDEN = {R.id.cpm_invoice, R.id.qualityControl, R.id.stockCpm, R.id.physical_stages, R.id.gcb_replacement};
    /**
     * Shown for the Phase II HM and hidden for the Phase I HM.
     */
    private static final int[] PHASE_2 = {R.id.workwise, R.id.roof_treatment, R.id.dailyReceipts};
    /**
     * Shown for the Phase I HM and hidden for the Phase II HM.
     */
    private static final int[] PHASE_1 = {R.id.smfFund, R.id.infrastructure};

    private StandInServer server;

    @Before
    public void startServer() {
        server = StandInServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static void tiles(IxtevoListActivity home, int visibility, int... tiles) {
        for (int tile : tiles) {
            // Using the id's entry name as the message means a wrong tile fails as, for example,
            // workClosure rather than a bare number.
            assertEquals(home.getResources().getResourceEntryName(tile), visibility, home.findViewById(tile).getVisibility());
        }
    }

    private static String text(IxtevoListActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    @Test
    public void hmInPhaseOneWithTheSmartTvFlag() {
        IxtevoListActivity home = Reports.signIn(Reports.HM_PHASE_1, "Phase - I");
        assertEquals("Head Master", text(home, R.id.roleTv));
        assertEquals(Reports.HM_PHASE_1, text(home, R.id.userIdTv));
        assertEquals("HMs can close the Nadu Nedu works by\nuploading 3 Photos", text(home, R.id.subtext1));
        tiles(home, View.VISIBLE, HM_SHOWN);
        tiles(home, View.VISIBLE, PHASE_1);
        // The smart TV tile is checked on its own: it shows for this HM and is gone for the Phase
        // II one.
        tiles(home, View.VISIBLE, R.id.nabardSmartTV);
        tiles(home, View.GONE, HM_HIDDEN);
        tiles(home, View.GONE, PHASE_2);
    }

    @Test
    public void hmInPhaseTwoWithoutTheSmartTvFlag() {
        IxtevoListActivity home = Reports.signIn(Reports.HM_PHASE_2, "Phase - II");
        tiles(home, View.VISIBLE, HM_SHOWN);
        tiles(home, View.VISIBLE, PHASE_2);
        tiles(home, View.GONE, R.id.nabardSmartTV);
        tiles(home, View.GONE, HM_HIDDEN);
        tiles(home, View.GONE, PHASE_1);
    }

    @Test
    public void fe() {
        IxtevoListActivity home = Reports.signIn(Reports.FE, "Phase - II");
        assertEquals("Field Assistant", text(home, R.id.roleTv));
        assertEquals("FEs can close the Nadu Nedu works by\nuploading 3 Photos", text(home, R.id.subtext1));
        // The FE sees only these five of the tiles checked here. Every tile listed next, HM tiles
        // and smart TV alike, must be gone.
        tiles(home, View.VISIBLE, R.id.cpm_invoice, R.id.workClosure, R.id.qualityControl, R.id.PFCToiletMF, R.id.physical_stages);
        tiles(home, View.GONE, R.id.captureInvoicecumDeliveryChallan, R.id.voucher, R.id.capturePhotoMod, R.id.rfAmt, R.id.school_readiness,
                R.id.cpm, R.id.stockCpm, R.id.matReceipt, R.id.donSchool, R.id.kitchenShed, R.id.jalaJheevan, R.id.incineratorVendingMachine,
                R.id.nabardSmartTV, R.id.entryOrderMod, R.id.drinkingWater, R.id.schoolClosure, R.id.parentCommittee, R.id.workwise,
                R.id.CPMGrievance, R.id.smfFund, R.id.dailyReceipts, R.id.infrastructure, R.id.mapping_classes, R.id.roof_treatment,
                R.id.gcb_replacement);
    }
}
