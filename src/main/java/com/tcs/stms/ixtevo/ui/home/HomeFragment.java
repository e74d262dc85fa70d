/*
 * Builds the home screen as a grid of module tiles, shows or hides each tile and its separator
 * line according to the role and phase values read from Common, and wires each tile to open its
 * module screen. All the work happens in onCreateView in a fixed order: inflate the layout, bind
 * every view, load the FE school rows from MasterDB once, set visibility inside one try block,
 * then attach the click listeners. Most listeners first call isNetworkAvailable and, when it is
 * false, show a CustomAlert that offers the Wi-Fi settings screen and then ends the process. Two
 * fields carry state between handlers: pendingAction holds the radio choice of the voucher dialog,
 * and feSchoolDetails supplies the SchoolId extra for the indent and drinking water tiles. Every
 * handler uses getActivity(), so it assumes the fragment is still attached when the tap arrives.
 */
package com.tcs.stms.ixtevo.ui.home;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import androidx.lifecycle.ViewModelProvider;

import app.home.HomeViewModel;
import com.tcs.stms.R;
import com.tcs.stms.CPM.CPMDashboard;
import com.tcs.stms.CPM.EECpmSchoolList;
import com.tcs.stms.CPMCertification.CPMWorksActivity;
import com.tcs.stms.CPMGreivance.GreivanceDashboardActivity;
import com.tcs.stms.DB.MasterDB;
import com.tcs.stms.DailyReceipts.DailyReceiptsDashboardActivity;
import com.tcs.stms.EntryOrder.EntryOrderDashboard;
import com.tcs.stms.GreenChalkBoards.GreenChalkBoardsReplacementActivity;
import com.tcs.stms.Infrastructure.InfrastructureActivity;
import com.tcs.stms.MappingClasses.MappingClassesActivity;
import com.tcs.stms.PFCToiletMF.FEPfcSchoolsActivity;
import com.tcs.stms.PFCToiletMF.PFCDashboard;
import com.tcs.stms.QualityControl.QCDashboard;
import com.tcs.stms.Readiness.ReadinessCategoryList;
import com.tcs.stms.SMF.SMFDashboard;
import com.tcs.stms.StockMonitoring.HMMaterialsList;
import com.tcs.stms.WorkClosure.WCFESchoolListActivity;
import com.tcs.stms.WorkClosure.WorkClosureListActivity;
import com.tcs.stms.helper.Common;
import com.tcs.stms.helper.CustomAlert;
import com.tcs.stms.indent.IndentDashboard;
import com.tcs.stms.indent.IndentDataListActivity;
import com.tcs.stms.indent.IndentSchoolsListActivity;
import com.tcs.stms.ixtevo.CaptureInvoiceDashboadActivity;
import com.tcs.stms.ixtevo.CapturePhotoActivity;
import com.tcs.stms.ixtevo.DonarSchoolProgressCaptureActivity;
import com.tcs.stms.ixtevo.FTOListActivity;
import com.tcs.stms.ixtevo.IncineratorVendingMachineCaptureDetails;
import com.tcs.stms.ixtevo.JalaJheevanMissionActivity;
import com.tcs.stms.ixtevo.KitchenShedDetailsActivity;
import com.tcs.stms.ixtevo.MaterialReceiptCheckActivity;
import com.tcs.stms.ixtevo.SchoolClosureActivity;
import com.tcs.stms.ixtevo.SchoolDetailsActivity;
import com.tcs.stms.ixtevo.SmartTvForAWC;
import com.tcs.stms.ixtevo.WorkWiseListActivity;
import com.tcs.stms.nedu.PhysicalStagesDistrictsActivity;
import com.tcs.stms.parent.ParentCommitteeActivity;

import java.util.ArrayList;

/**
 * Every view reference and both data fields are assigned in onCreateView. A recreated view
 * therefore binds fresh views, reads the role and phase again and reloads the school rows. Before
 * the first onCreateView, all view fields are null.
 */
public class HomeFragment extends Fragment {

    /**
     * Tappable tiles bound by id from fragment_home. Each one gets a click listener that opens one
     * module screen, and its visibility is decided per role in the try block. A tile that no
     * branch touches keeps the visibility given in the layout file.
     */
    public LinearLayout voucherLayout, indentLayout, capturePhotoLayout, captureInvoiceLayout, rfAmountLayout, cpmLayout, cpmInvoiceLayout, stockCpmLayout, schoolReadinessLayout,
            workClosureLayout, qualityControlLayout, materialReceiptLayout, donorSchoolLayout, kitchenShedLayout, jalaJheevanLayout, incineratorLayout, nabardSmartTvLayout,
            entryOrderLayout, drinkingWaterLayout, schoolClosureLayout, parentCommitteeLayout, workWiseLayout, cpmGrievanceLayout, smfFundLayout, pfcToiletLayout, dailyReceiptsLayout,
            infrastructureLayout, mappingClassesLayout,physicalStagesLayout, roofTreatmentLayout,greenChalkBoardLayout;
    /**
     * Choice in the voucher dialog: "" means nothing chosen, "go" means the yes radio button, and
     * "dontgo" means any other button. It is written by the radio listener and read by the Proceed
     * listener of the same dialog.
     */
    public String pendingAction = "";
    /**
     * Reassigned on every isNetworkAvailable call and read nowhere else in this class, so its
     * value is only as fresh as the last connectivity check.
     */
    public ConnectivityManager connectivityManager;
    /**
     * Separator views bound from ids line1 to line32, with no line6 or line8 among them. Each one
     * is shown or hidden next to the tile it separates, for example divider18 with
     * nabardSmartTvLayout and divider31 with roofTreatmentLayout. Keep each pair in step when
     * changing a tile's visibility.
     */
    public View divider1, divider2, divider3, divider4, divider5, divider7, divider9, divider10, divider11, divider12, divider13, divider14, divider15, divider16, divider18, divider19,
            divider20, divider21, divider22, divider23, divider24, divider25, divider26, divider27, divider28, divider29,divider30,divider31,divider32,divider17;
    /**
     * Built once per onCreateView with the fragment's context. In this class it is only used to
     * read the FE school rows.
     */
    public MasterDB masterDb;
    /**
     * Rows of string columns. The initial empty list is replaced in onCreateView by the result of
     * getFESchoolDetails. The indent and drinking water handlers send column 1 of row 0 as the
     * SchoolId extra, so a first row of ["A", "S9"] sends "S9". Both handlers do nothing when the
     * list is null or empty.
     */
    public ArrayList<ArrayList<String>> feSchoolDetails = new ArrayList<>();
    /**
     * Descriptive lines under the indent and work-closure tiles. Only the HM branch and the
     * fallback branch set their text; the EE branch leaves the layout text as it is.
     */
    public TextView primarySubtext, secondarySubtext;

    /**
     * Creates and returns the home view. Role-based visibility must run after every findViewById,
     * and listeners are attached only after the try block, so a failure while setting visibility
     * still leaves every tile clickable. The lint suppression silences the check that looked-up
     * ids exist in the inflated layout. If an id is missing at runtime, findViewById returns null
     * and the later call on that view throws.
     */
    @Override
    @SuppressLint("MissingInflatedId")
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // ViewModelProvider(this) scopes the view model to this fragment, so the same instance
        // comes back across configuration changes while the fragment lives.
        HomeViewModel homeViewModel =
                new ViewModelProvider(this).get(HomeViewModel.class);

        // Passing the container with attachToRoot false lets the layout params resolve against the
        // parent while leaving the attaching to the fragment manager.
        View root = inflater.inflate(R.layout.fragment_home, container, false);

        // getContext() is non-null here because onCreateView only runs while the fragment is
        // attached.
        masterDb = new MasterDB(getContext());

        // These lookups sit outside the try block. A missing id does not throw here; it surfaces
        // later as a null reference when visibility is set or a listener is attached.
        voucherLayout = root.findViewById(R.id.voucher);
        indentLayout = root.findViewById(R.id.indent);
        divider1 = root.findViewById(R.id.line1);
        divider2 = root.findViewById(R.id.line2);
        divider3 = root.findViewById(R.id.line3);
        divider4 = root.findViewById(R.id.line4);
        divider5 = root.findViewById(R.id.line5);
        divider7 = root.findViewById(R.id.line7);
        divider9 = root.findViewById(R.id.line9);
        divider10 = root.findViewById(R.id.line10);
        divider11 = root.findViewById(R.id.line11);
        divider12 = root.findViewById(R.id.line12);
        divider13 = root.findViewById(R.id.line13);
        divider14 = root.findViewById(R.id.line14);
        divider15 = root.findViewById(R.id.line15);
        divider16 = root.findViewById(R.id.line16);
        divider17 = root.findViewById(R.id.line17);
        divider18 = root.findViewById(R.id.line18);
        divider19 = root.findViewById(R.id.line19);
        divider20 = root.findViewById(R.id.line20);
        divider21 = root.findViewById(R.id.line21);
        divider22 = root.findViewById(R.id.line22);
        divider23 = root.findViewById(R.id.line23);
        divider24 = root.findViewById(R.id.line24);
        divider25 = root.findViewById(R.id.line25);
        divider26 = root.findViewById(R.id.line26);
        divider27 = root.findViewById(R.id.line27);
        divider28 = root.findViewById(R.id.line28);
        divider29 = root.findViewById(R.id.line29);
        divider30 = root.findViewById(R.id.line30);
        divider31 = root.findViewById(R.id.line31);
        divider32 = root.findViewById(R.id.line32);
        captureInvoiceLayout = root.findViewById(R.id.captureInvoicecumDeliveryChallan);
        capturePhotoLayout = root.findViewById(R.id.capturePhotoMod);
        rfAmountLayout = root.findViewById(R.id.rfAmt);
        cpmLayout = root.findViewById(R.id.cpm);
        cpmInvoiceLayout = root.findViewById(R.id.cpm_invoice);
        schoolReadinessLayout = root.findViewById(R.id.school_readiness);
        workClosureLayout = root.findViewById(R.id.workClosure);
        qualityControlLayout = root.findViewById(R.id.qualityControl);
        stockCpmLayout = root.findViewById(R.id.stockCpm);
        materialReceiptLayout = root.findViewById(R.id.matReceipt);
        donorSchoolLayout = root.findViewById(R.id.donSchool);
        kitchenShedLayout = root.findViewById(R.id.kitchenShed);
        jalaJheevanLayout = root.findViewById(R.id.jalaJheevan);
        incineratorLayout = root.findViewById(R.id.incineratorVendingMachine);
        primarySubtext = root.findViewById(R.id.subtext);
        secondarySubtext = root.findViewById(R.id.subtext1);
        nabardSmartTvLayout = root.findViewById(R.id.nabardSmartTV);
        entryOrderLayout = root.findViewById(R.id.entryOrderMod);
        drinkingWaterLayout = root.findViewById(R.id.drinkingWater);
        schoolClosureLayout = root.findViewById(R.id.schoolClosure);
        parentCommitteeLayout = root.findViewById(R.id.parentCommittee);
        workWiseLayout = root.findViewById(R.id.workwise);
        cpmGrievanceLayout = root.findViewById(R.id.CPMGrievance);
        smfFundLayout = root.findViewById(R.id.smfFund);
        pfcToiletLayout = root.findViewById(R.id.PFCToiletMF);
        dailyReceiptsLayout = root.findViewById(R.id.dailyReceipts);
        infrastructureLayout = root.findViewById(R.id.infrastructure);
        mappingClassesLayout = root.findViewById(R.id.mapping_classes);
        physicalStagesLayout = root.findViewById(R.id.physical_stages);
        roofTreatmentLayout = root.findViewById(R.id.roof_treatment);
        greenChalkBoardLayout = root.findViewById(R.id.gcb_replacement);

        //To get FE School Details
        feSchoolDetails = masterDb.getFESchoolDetails();

        // The role and phase branches run in one try block. If any call throws, for instance
        // equalsIgnoreCase on a null phase or smart-TV flag, every visibility call after it is
        // skipped and those views keep their layout defaults. Only a stack trace records the
        // failure.
        try {
            // The role is checked for null before each comparison, and equalsIgnoreCase makes "hm"
            // and "HM" both match. A null role falls through to the final else branch.
            if (Common.getRole() != null && Common.getRole().equalsIgnoreCase("HM")) {
                // The \n characters force line breaks inside the TextView, so each subtext wraps
                // at the same place on every screen width.
                primarySubtext.setText("Raise indents for materials like furniture,\ngreen chalkboard, fans etc");
                secondarySubtext.setText("HMs can close the Nadu Nedu works by\nuploading 3 Photos");
                // HM branch. It never touches voucherLayout, capturePhotoLayout, divider1 to
                // divider4, schoolReadinessLayout, divider9, divider16 or jalaJheevanLayout, so
                // for an HM those keep the visibility from the layout file.
                captureInvoiceLayout.setVisibility(View.VISIBLE);
                indentLayout.setVisibility(View.VISIBLE);
                rfAmountLayout.setVisibility(View.VISIBLE);
                workClosureLayout.setVisibility(View.VISIBLE);
                divider10.setVisibility(View.VISIBLE);
                cpmLayout.setVisibility(View.VISIBLE);
                divider5.setVisibility(View.VISIBLE);
                // HMs get cpmLayout instead of cpmInvoiceLayout. Its listener opens CPMDashboard
                // without checking the role.
                cpmInvoiceLayout.setVisibility(View.GONE);
                divider7.setVisibility(View.GONE);
                divider11.setVisibility(View.GONE);
                qualityControlLayout.setVisibility(View.GONE);
                divider12.setVisibility(View.GONE);
                stockCpmLayout.setVisibility(View.GONE);
                // divider12 and stockCpmLayout are hidden, but divider13 is shown so material
                // receipt keeps its separator.
                divider13.setVisibility(View.VISIBLE);
                materialReceiptLayout.setVisibility(View.VISIBLE);
                divider14.setVisibility(View.VISIBLE);
                donorSchoolLayout.setVisibility(View.VISIBLE);
                divider15.setVisibility(View.VISIBLE);
                kitchenShedLayout.setVisibility(View.VISIBLE);
                divider17.setVisibility(View.VISIBLE);
                incineratorLayout.setVisibility(View.VISIBLE);

                // The smart TV tile appears only when the flag equals "Y", ignoring case. Any
                // other value hides it, and a null flag throws, which skips every visibility call
                // after this one.
                if(Common.getNabardSmartTv().equalsIgnoreCase("Y")) {
                    divider18.setVisibility(View.VISIBLE);
                    nabardSmartTvLayout.setVisibility(View.VISIBLE);
                }else{
                    divider18.setVisibility(View.GONE);
                    nabardSmartTvLayout.setVisibility(View.GONE);
                }

                divider19.setVisibility(View.VISIBLE);
                entryOrderLayout.setVisibility(View.VISIBLE);
                divider20.setVisibility(View.VISIBLE);
                drinkingWaterLayout.setVisibility(View.VISIBLE);
                divider21.setVisibility(View.VISIBLE);
                schoolClosureLayout.setVisibility(View.VISIBLE);
                divider22.setVisibility(View.VISIBLE);
                parentCommitteeLayout.setVisibility(View.VISIBLE);

                // Phase values are compared as exact strings, including spaces and the hyphen, so
                // "Phase II" or "Phase-II" fall into the else branch. Work-wise and roof treatment
                // are shown only for "Phase - II".
                if(Common.getPhase().equalsIgnoreCase("Phase - II")) {
                    divider23.setVisibility(View.VISIBLE);
                    workWiseLayout.setVisibility(View.VISIBLE);
                    divider31.setVisibility(View.VISIBLE);
                    roofTreatmentLayout.setVisibility(View.VISIBLE);
                }else{
                    divider23.setVisibility(View.GONE);
                    workWiseLayout.setVisibility(View.GONE);
                    divider31.setVisibility(View.GONE);
                    roofTreatmentLayout.setVisibility(View.GONE);
                }

                divider24.setVisibility(View.VISIBLE);
                cpmGrievanceLayout.setVisibility(View.VISIBLE);

                // "Phase - II" does not equal "Phase - I", so Phase - II HMs see work-wise but not
                // the SMF fund tile. A phase matching neither string hides both.
                if(Common.getPhase().equalsIgnoreCase("Phase - I")) {
                    divider25.setVisibility(View.VISIBLE);
                    smfFundLayout.setVisibility(View.VISIBLE);
                }else{
                    divider25.setVisibility(View.GONE);
                    smfFundLayout.setVisibility(View.GONE);
                }

                divider26.setVisibility(View.VISIBLE);
                pfcToiletLayout.setVisibility(View.VISIBLE);

                // This block writes divider31 and roofTreatmentLayout again under the same
                // condition as the earlier Phase - II check, so the final state is the same. If
                // the two conditions are ever changed apart, this later write is the one that
                // sticks.
                if(Common.getPhase().equalsIgnoreCase("Phase - II")) {
                    divider27.setVisibility(View.VISIBLE);
                    dailyReceiptsLayout.setVisibility(View.VISIBLE);
                    divider31.setVisibility(View.VISIBLE);
                    roofTreatmentLayout.setVisibility(View.VISIBLE);
                }else{
                    divider27.setVisibility(View.GONE);
                    dailyReceiptsLayout.setVisibility(View.GONE);
                    divider31.setVisibility(View.GONE);
                    roofTreatmentLayout.setVisibility(View.GONE);
                }

                // Infrastructure, like SMF, is shown to HMs only for "Phase - I".
                if(Common.getPhase().equalsIgnoreCase("Phase - I")) {
                    divider28.setVisibility(View.VISIBLE);
                    infrastructureLayout.setVisibility(View.VISIBLE);

                }else{
                    divider28.setVisibility(View.GONE);
                    infrastructureLayout.setVisibility(View.GONE);
                }

                // Mapping classes is shown to every HM whatever the phase; the other two branches
                // hide it.
                divider29.setVisibility(View.VISIBLE);
                mappingClassesLayout.setVisibility(View.VISIBLE);

                // Physical stages is hidden for HMs; only the fallback branch shows it.
                divider30.setVisibility(View.GONE);
                physicalStagesLayout.setVisibility(View.GONE);

                // Both arms set the same values, and the EE and fallback branches also set the
                // green chalkboard tile to GONE. None of the role branches here ever shows it.
                if(Common.getPhase().equalsIgnoreCase("Phase - I")) {
                    divider32.setVisibility(View.GONE);
                    greenChalkBoardLayout.setVisibility(View.GONE);

                }else{
                    divider32.setVisibility(View.GONE);
                    greenChalkBoardLayout.setVisibility(View.GONE);
                }


            } else if (Common.getRole() != null && Common.getRole().equalsIgnoreCase("EE")) {
                captureInvoiceLayout.setVisibility(View.GONE);
                indentLayout.setVisibility(View.GONE);
                voucherLayout.setVisibility(View.GONE);
                capturePhotoLayout.setVisibility(View.GONE);
                divider3.setVisibility(View.GONE);
                divider2.setVisibility(View.GONE);
                divider1.setVisibility(View.GONE);
                rfAmountLayout.setVisibility(View.GONE);
                divider4.setVisibility(View.GONE);
                schoolReadinessLayout.setVisibility(View.GONE);
                divider9.setVisibility(View.GONE);
                cpmLayout.setVisibility(View.GONE);
                divider5.setVisibility(View.GONE);
                // For an EE, this tile's listener opens EECpmSchoolList instead of CPMDashboard.
                cpmInvoiceLayout.setVisibility(View.VISIBLE);
                divider7.setVisibility(View.GONE);
                workClosureLayout.setVisibility(View.GONE);
                divider10.setVisibility(View.GONE);
                divider11.setVisibility(View.VISIBLE);
                qualityControlLayout.setVisibility(View.VISIBLE);
                divider12.setVisibility(View.GONE);
                stockCpmLayout.setVisibility(View.GONE);
                divider13.setVisibility(View.GONE);
                materialReceiptLayout.setVisibility(View.GONE);
                divider14.setVisibility(View.GONE);
                donorSchoolLayout.setVisibility(View.GONE);
                divider15.setVisibility(View.GONE);
                kitchenShedLayout.setVisibility(View.GONE);
                divider16.setVisibility(View.GONE);
                jalaJheevanLayout.setVisibility(View.GONE);
                divider17.setVisibility(View.GONE);
                incineratorLayout.setVisibility(View.GONE);
                divider18.setVisibility(View.GONE);
                nabardSmartTvLayout.setVisibility(View.GONE);
                divider19.setVisibility(View.GONE);
                entryOrderLayout.setVisibility(View.GONE);
                divider20.setVisibility(View.GONE);
                drinkingWaterLayout.setVisibility(View.GONE);
                divider21.setVisibility(View.GONE);
                schoolClosureLayout.setVisibility(View.GONE);
                divider22.setVisibility(View.GONE);
                parentCommitteeLayout.setVisibility(View.GONE);
                divider23.setVisibility(View.GONE);
                workWiseLayout.setVisibility(View.GONE);
                divider24.setVisibility(View.GONE);
                cpmGrievanceLayout.setVisibility(View.GONE);
                divider25.setVisibility(View.GONE);
                smfFundLayout.setVisibility(View.GONE);
                divider26.setVisibility(View.GONE);
                pfcToiletLayout.setVisibility(View.GONE);
                divider27.setVisibility(View.GONE);
                dailyReceiptsLayout.setVisibility(View.GONE);
                divider28.setVisibility(View.GONE);
                infrastructureLayout.setVisibility(View.GONE);
                divider29.setVisibility(View.GONE);
                mappingClassesLayout.setVisibility(View.GONE);
                divider30.setVisibility(View.GONE);
                physicalStagesLayout.setVisibility(View.GONE);
                divider31.setVisibility(View.GONE);
                roofTreatmentLayout.setVisibility(View.GONE);
                divider32.setVisibility(View.GONE);
                greenChalkBoardLayout.setVisibility(View.GONE);

            } else {
                primarySubtext.setText("FEs can submit Required Central\nProcurement item quantities for the\nschools. Items like painting and furniture");
                secondarySubtext.setText("FEs can close the Nadu Nedu works by\nuploading 3 Photos");
                captureInvoiceLayout.setVisibility(View.GONE);
                voucherLayout.setVisibility(View.GONE);
                capturePhotoLayout.setVisibility(View.GONE);
                divider3.setVisibility(View.GONE);
                divider2.setVisibility(View.GONE);
                divider1.setVisibility(View.GONE);
                rfAmountLayout.setVisibility(View.GONE);
                divider4.setVisibility(View.GONE);
                schoolReadinessLayout.setVisibility(View.GONE);
                divider9.setVisibility(View.GONE);
                cpmLayout.setVisibility(View.GONE);
                divider5.setVisibility(View.GONE);
                cpmInvoiceLayout.setVisibility(View.VISIBLE);
                divider7.setVisibility(View.VISIBLE);
                // The work closure listener only acts for "FE" among non-HM roles, so any other
                // role reaching this branch sees the tile but a tap does nothing.
                workClosureLayout.setVisibility(View.VISIBLE);
                divider10.setVisibility(View.VISIBLE);
                divider11.setVisibility(View.VISIBLE);
                qualityControlLayout.setVisibility(View.VISIBLE);
                divider12.setVisibility(View.GONE);
                stockCpmLayout.setVisibility(View.GONE);
                divider13.setVisibility(View.GONE);
                materialReceiptLayout.setVisibility(View.GONE);
                divider14.setVisibility(View.GONE);
                donorSchoolLayout.setVisibility(View.GONE);
                divider15.setVisibility(View.GONE);
                kitchenShedLayout.setVisibility(View.GONE);
                divider16.setVisibility(View.GONE);
                jalaJheevanLayout.setVisibility(View.GONE);
                divider17.setVisibility(View.GONE);
                incineratorLayout.setVisibility(View.GONE);
                divider18.setVisibility(View.GONE);
                nabardSmartTvLayout.setVisibility(View.GONE);
                divider19.setVisibility(View.GONE);
                entryOrderLayout.setVisibility(View.GONE);
                divider20.setVisibility(View.GONE);
                drinkingWaterLayout.setVisibility(View.GONE);
                divider21.setVisibility(View.GONE);
                schoolClosureLayout.setVisibility(View.GONE);
                divider22.setVisibility(View.GONE);
                parentCommitteeLayout.setVisibility(View.GONE);
                divider23.setVisibility(View.GONE);
                workWiseLayout.setVisibility(View.GONE);
                divider24.setVisibility(View.GONE);
                cpmGrievanceLayout.setVisibility(View.GONE);
                divider25.setVisibility(View.GONE);
                smfFundLayout.setVisibility(View.GONE);
                // In this branch the PFC tile opens FEPfcSchoolsActivity for "FE" and does nothing
                // for other roles.
                divider26.setVisibility(View.VISIBLE);
                pfcToiletLayout.setVisibility(View.VISIBLE);
                divider27.setVisibility(View.GONE);
                dailyReceiptsLayout.setVisibility(View.GONE);
                divider28.setVisibility(View.GONE);
                infrastructureLayout.setVisibility(View.GONE);
                divider29.setVisibility(View.GONE);
                mappingClassesLayout.setVisibility(View.GONE);
                // This is the only branch that shows physical stages; it opens
                // PhysicalStagesDistrictsActivity with no network check.
                divider30.setVisibility(View.VISIBLE);
                physicalStagesLayout.setVisibility(View.VISIBLE);
                divider31.setVisibility(View.GONE);
                roofTreatmentLayout.setVisibility(View.GONE);
                divider32.setVisibility(View.GONE);
                greenChalkBoardLayout.setVisibility(View.GONE);

            }

        }catch(Exception e){
            // The failure is only logged. The screen still appears, with whatever visibility was
            // set before the exception.
            e.printStackTrace();
        }

        // Chooses the target by role at tap time. HM opens WorkClosureListActivity, FE opens
        // WCFESchoolListActivity, and any other role does nothing. There is no network check.
        workClosureLayout.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Common.getRole() != null && Common.getRole().equalsIgnoreCase("HM")) {
                    Intent intent = new Intent(getActivity(), WorkClosureListActivity.class);
                    // setFlags replaces any flags already on the intent. With
                    // FLAG_ACTIVITY_CLEAR_TOP, if the target is already in the task, the
                    // activities above it are finished and it comes to the top. Without
                    // FLAG_ACTIVITY_SINGLE_TOP, that existing instance is itself recreated with
                    // this intent.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else if (Common.getRole() != null && Common.getRole().equalsIgnoreCase("FE")) {
                    Intent intent = new Intent(getActivity(), WCFESchoolListActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }
        });

        // Same online/offline pattern as most tiles below. When connected, start the module
        // screen. When not, show a two-button alert whose yes button opens Wi-Fi settings and ends
        // the process, and whose no button only closes the alert.
        schoolClosureLayout.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Connectivity is checked at tap time, not when the view was built, so a tile
                // works as soon as the network returns.
                if (isNetworkAvailable()) {
                    Intent intent = new Intent(getActivity(), SchoolClosureActivity.class);
                    startActivity(intent);
                }else {
                    // The font is loaded from the app's assets on every offline tap and handed to
                    // CustomAlert for the message text.
                    Typeface myCustomFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/times.ttf");
                    // The returned dialog must contain image views with ids yes and no. c is final
                    // so the inner listeners can close over it.
                    final Dialog c = new CustomAlert().showAlertDialog(getActivity(), myCustomFont, "No internet connection...Please turn on the internet");
                    ImageView yes = (ImageView) c.findViewById(R.id.yes);
                    ImageView no = (ImageView) c.findViewById(R.id.no);
                    yes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // ACTION_WIFI_SETTINGS opens the system Wi-Fi settings screen so the
                            // user can turn on a connection.
                            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                            startActivity(intent);
                            // Ends the whole process immediately after the settings intent is
                            // sent. The app does not stay in memory behind the settings screen,
                            // and any in-memory state of the process is lost.
                            System.exit(0);
                        }
                    });
                    no.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Only closes the alert; the user stays on the home screen and the
                            // next tap checks the network again.
                            c.dismiss();
                        }
                    });
                }
            }
        });

        // Opens ParentCommitteeActivity when online, otherwise the same offline alert. Only the HM
        // branch shows this tile.
        parentCommitteeLayout.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isNetworkAvailable()) {
                    Intent intent = new Intent(getActivity(), ParentCommitteeActivity.class);
                    startActivity(intent);
                }else {
                    Typeface myCustomFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/times.ttf");
                    final Dialog c = new CustomAlert().showAlertDialog(getActivity(), myCustomFont, "No internet connection...Please turn on the internet");
                    ImageView yes = (ImageView) c.findViewById(R.id.yes);
                    ImageView no = (ImageView) c.findViewById(R.id.no);
                    yes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                            startActivity(intent);
                            System.exit(0);
                        }
                    });
                    no.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            c.dismiss();
                        }
                    });
                }
            }
        });

        // Opens WorkWiseListActivity when online. Only HMs in "Phase - II" see this tile.
        workWiseLayout.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isNetworkAvailable()) {
                    Intent intent = new Intent(getActivity(), WorkWiseListActivity.class);
                    startActivity(intent);
                }else {
                    Typeface myCustomFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/times.ttf");
                    final Dialog c = new CustomAlert().showAlertDialog(getActivity(), myCustomFont, "No internet connection...Please turn on the internet");
                    ImageView yes = (ImageView) c.findViewById(R.id.yes);
                    ImageView no = (ImageView) c.findViewById(R.id.no);
                    yes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                            startActivity(intent);
                            System.exit(0);
                        }
                    });
                    no.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            c.dismiss();
                        }
                    });
                }
            }
        });

        // Opens QCDashboard with no network check. The EE and fallback branches show this tile;
        // the HM branch hides it.
        qualityControlLayout.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), QCDashboard.class);
                startActivity(intent);
            }
        });

        // Shown only in the HM branch. It stores the module name and opens the invoice dashboard
        // with no network check.
        captureInvoiceLayout.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setModule overwrites one shared value in Common. The voucher tile writes
                // "Capture V/B" and daily receipts writes "Steel", so the value left there comes
                // from the last of these tiles tapped.
                Common.setModule("Capture Invoice");
                Intent intent = new Intent(getActivity(), CaptureInvoiceDashboadActivity.class);
                startActivity(intent);
            }
        });

        // Opens CapturePhotoActivity with no network check. EE and fallback hide this tile; HMs
        // keep its layout visibility.
        capturePhotoLayout.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), CapturePhotoActivity.class);
                startActivity(intent);
            }
        });

        // Instead of opening a screen directly, asks a yes/no question in a radio dialog and opens
        // SchoolDetailsActivity only if yes was chosen and Proceed was tapped.
        voucherLayout.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The module is stored as soon as the tile is tapped, even if the user later
                // cancels the dialog.
                Common.setModule("Capture V/B");
                        // Clears any choice left over from an earlier dialog, so each dialog
                        // starts with nothing selected as far as Proceed is concerned.
                        pendingAction = "";
                        // A new dialog is built on every tap with the DialogSlideAnim style. Its
                        // alert_radio layout must provide the radiogroup, proceed, cancel and
                        // imageCancel ids.
                        final Dialog c = new Dialog(getActivity(), R.style.DialogSlideAnim);
                        c.setContentView(R.layout.alert_radio);
                        // Touching outside no longer closes the dialog, so it is closed through
                        // cancel, imageCancel, or Proceed after a choice.
                        c.setCanceledOnTouchOutside(false);

                        RadioGroup radioGroup = c.findViewById(R.id.radiogroup);
                        TextView proceed = c.findViewById(R.id.proceed);
                        TextView cancel = c.findViewById(R.id.cancel);
                        ImageView imageCancel = c.findViewById(R.id.imageCancel);

                        // Maps the checked button to pendingAction. The yes button gives "go";
                        // every other id, including -1 when the group is cleared, gives "dontgo".
                        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(RadioGroup group, int checkedId) {
                                if (checkedId == R.id.yesButton) {
                                    pendingAction = "go";
                                } else {
                                    pendingAction = "dontgo";
                                }
                            }
                        });

                        proceed.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // pendingAction is reset each time the dialog opens, so only a
                                // choice made in this dialog opens the school details.
                                if (pendingAction.equalsIgnoreCase("go")) {
                                    Intent intent = new Intent(getActivity(), SchoolDetailsActivity.class);
                                    startActivity(intent);
                                    // The dialog is closed after the activity is started, so it
                                    // does not stay on top of this fragment when the user comes
                                    // back.
                                    c.dismiss();

                                } else if (pendingAction.equalsIgnoreCase("dontgo")) {
                                    // "dontgo" just closes the dialog. With no choice made,
                                    // pendingAction is still "", neither branch runs and the
                                    // dialog stays open.
                                    c.dismiss();
                                }
                            }
                        });

                        // Closes the dialog without touching pendingAction; the next tile tap
                        // resets it anyway.
                        cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                c.dismiss();
                            }
                        });

                        // The image close button does the same as the cancel text.
                        imageCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                c.dismiss();
                            }
                        });

                        // Shown only after every listener is attached, so a tap can never reach a
                        // control without its handler.
                        c.show();
            }
        });

        // Acts only when at least one FE school row was loaded. An empty list blocks the FE path
        // too, although that path sends no school id. HM opens IndentDashboard for row 0's school;
        // FE opens the school list; other roles do nothing.
        indentLayout.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(feSchoolDetails != null && feSchoolDetails.size() > 0) {
                    if (Common.getRole() != null && Common.getRole().equalsIgnoreCase("HM")) {
                        Intent intent = new Intent(getActivity(), IndentDashboard.class);
                        // Needs row 0 to have at least two columns; a shorter row throws
                        // IndexOutOfBoundsException inside this listener.
                        intent.putExtra("SchoolId", feSchoolDetails.get(0).get(1));
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    } else if (Common.getRole() != null && Common.getRole().equalsIgnoreCase("FE")) {
                        Intent intent = new Intent(getActivity(), IndentSchoolsListActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                }
            }
        });

        // Opens the indent data list straight at one category for the first school. It is shown
        // only in the HM branch and has no network check.
        drinkingWaterLayout.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(feSchoolDetails != null && feSchoolDetails.size() > 0) {
                    Intent intent = new Intent(getActivity(), IndentDataListActivity.class);

                    intent.putExtra("SchoolId", feSchoolDetails.get(0).get(1));
                    // The category id is a fixed string. The marker extra uses the same text for
                    // key and value so the next screen can detect where it was opened from.
                    intent.putExtra("categoryId", "07");
                    intent.putExtra("fromHomeFragment","fromHomeFragment");
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    startActivity(intent);
                }
            }
        });

        // Opens FTOListActivity when online. Only the HM branch shows this tile.
        rfAmountLayout.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isNetworkAvailable()) {
                    Intent intent = new Intent(getActivity(), FTOListActivity.class);
                    startActivity(intent);
                }else {
                    Typeface myCustomFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/times.ttf");
                    final Dialog c = new CustomAlert().showAlertDialog(getActivity(), myCustomFont, "No internet connection...Please turn on the internet");
                    ImageView yes = (ImageView) c.findViewById(R.id.yes);
                    ImageView no = (ImageView) c.findViewById(R.id.no);
                    yes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                            startActivity(intent);
                            System.exit(0);
                        }
                    });
                    no.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            c.dismiss();
                        }
                    });
                }
            }
        });

        // Opens ReadinessCategoryList when online. No branch sets this tile visible: EE and
        // fallback hide it, and HMs keep its layout visibility.
        schoolReadinessLayout.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isNetworkAvailable()) {
                    Intent intent = new Intent(getActivity(), ReadinessCategoryList.class);
                    startActivity(intent);
                }else {
                    Typeface myCustomFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/times.ttf");
                    final Dialog c = new CustomAlert().showAlertDialog(getActivity(), myCustomFont, "No internet connection...Please turn on the internet");
                    ImageView yes = (ImageView) c.findViewById(R.id.yes);
                    ImageView no = (ImageView) c.findViewById(R.id.no);
                    yes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                            startActivity(intent);
                            System.exit(0);
                        }
                    });
                    no.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            c.dismiss();
                        }
                    });
                }
            }
        });

        // Opens CPMDashboard when online, without a role check. Only HMs see this tile.
        cpmLayout.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isNetworkAvailable()) {
                    Intent intent = new Intent(getActivity(), CPMDashboard.class);
                    startActivity(intent);
                }else {
                    Typeface myCustomFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/times.ttf");
                    final Dialog c = new CustomAlert().showAlertDialog(getActivity(), myCustomFont, "No internet connection...Please turn on the internet");
                    ImageView yes = (ImageView) c.findViewById(R.id.yes);
                    ImageView no = (ImageView) c.findViewById(R.id.no);
                    yes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                            startActivity(intent);
                            System.exit(0);
                        }
                    });
                    no.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            c.dismiss();
                        }
                    });
                }
            }
        });

        // Online, FE opens CPMDashboard and EE opens EECpmSchoolList. Any other role gets nothing,
        // including HM, whose branch hides this tile. Offline, every role gets the alert.
        cpmInvoiceLayout.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isNetworkAvailable()) {
                    if (Common.getRole() != null && Common.getRole().equalsIgnoreCase("FE")) {
                        Intent intent = new Intent(getActivity(), CPMDashboard.class);
                        startActivity(intent);
                    } else if (Common.getRole() != null && Common.getRole().equalsIgnoreCase("EE")) {
                        Intent intent = new Intent(getActivity(), EECpmSchoolList.class);
                        startActivity(intent);
                    }
                }else {
                    Typeface myCustomFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/times.ttf");
                    final Dialog c = new CustomAlert().showAlertDialog(getActivity(), myCustomFont, "No internet connection...Please turn on the internet");
                    ImageView yes = (ImageView) c.findViewById(R.id.yes);
                    ImageView no = (ImageView) c.findViewById(R.id.no);
                    yes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                            startActivity(intent);
                            System.exit(0);
                        }
                    });
                    no.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            c.dismiss();
                        }
                    });
                }
            }
        });

        // Opens HMMaterialsList when online. All three role branches hide this tile.
        stockCpmLayout.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isNetworkAvailable()) {
                    Intent intent = new Intent(getActivity(), HMMaterialsList.class);
                    startActivity(intent);
                }else {
                    Typeface myCustomFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/times.ttf");
                    final Dialog c = new CustomAlert().showAlertDialog(getActivity(), myCustomFont, "No internet connection...Please turn on the internet");
                    ImageView yes = (ImageView) c.findViewById(R.id.yes);
                    ImageView no = (ImageView) c.findViewById(R.id.no);
                    yes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                            startActivity(intent);
                            System.exit(0);
                        }
                    });
                    no.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            c.dismiss();
                        }
                    });
                }
            }
        });

        // Opens MaterialReceiptCheckActivity when online. Only HMs see this tile.
        materialReceiptLayout.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isNetworkAvailable()) {
                    Intent intent = new Intent(getActivity(), MaterialReceiptCheckActivity.class);
                    startActivity(intent);
                }else {
                    Typeface myCustomFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/times.ttf");
                    final Dialog c = new CustomAlert().showAlertDialog(getActivity(), myCustomFont, "No internet connection...Please turn on the internet");
                    ImageView yes = (ImageView) c.findViewById(R.id.yes);
                    ImageView no = (ImageView) c.findViewById(R.id.no);
                    yes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                            startActivity(intent);
                            System.exit(0);
                        }
                    });
                    no.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            c.dismiss();
                        }
                    });
                }
            }
        });

        // Opens DonarSchoolProgressCaptureActivity when online. Only HMs see this tile.
        donorSchoolLayout.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isNetworkAvailable()) {
                    Intent intent = new Intent(getActivity(), DonarSchoolProgressCaptureActivity.class);
                    startActivity(intent);
                }else {
                    Typeface myCustomFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/times.ttf");
                    final Dialog c = new CustomAlert().showAlertDialog(getActivity(), myCustomFont, "No internet connection...Please turn on the internet");
                    ImageView yes = (ImageView) c.findViewById(R.id.yes);
                    ImageView no = (ImageView) c.findViewById(R.id.no);
                    yes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                            startActivity(intent);
                            System.exit(0);
                        }
                    });
                    no.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            c.dismiss();
                        }
                    });
                }
            }
        });

        // Opens KitchenShedDetailsActivity when online. Only HMs see this tile.
        kitchenShedLayout.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isNetworkAvailable()) {
                    Intent intent = new Intent(getActivity(), KitchenShedDetailsActivity.class);
                    startActivity(intent);
                }else {
                    Typeface myCustomFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/times.ttf");
                    final Dialog c = new CustomAlert().showAlertDialog(getActivity(), myCustomFont, "No internet connection...Please turn on the internet");
                    ImageView yes = (ImageView) c.findViewById(R.id.yes);
                    ImageView no = (ImageView) c.findViewById(R.id.no);
                    yes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                            startActivity(intent);
                            System.exit(0);
                        }
                    });
                    no.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            c.dismiss();
                        }
                    });
                }
            }
        });

        // Opens JalaJheevanMissionActivity when online. EE and fallback hide it; HMs keep its
        // layout visibility.
        jalaJheevanLayout.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isNetworkAvailable()) {
                    Intent intent = new Intent(getActivity(), JalaJheevanMissionActivity.class);
                    startActivity(intent);
                }else {
                    Typeface myCustomFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/times.ttf");
                    final Dialog c = new CustomAlert().showAlertDialog(getActivity(), myCustomFont, "No internet connection...Please turn on the internet");
                    ImageView yes = (ImageView) c.findViewById(R.id.yes);
                    ImageView no = (ImageView) c.findViewById(R.id.no);
                    yes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                            startActivity(intent);
                            System.exit(0);
                        }
                    });
                    no.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            c.dismiss();
                        }
                    });
                }
            }
        });

        // Opens IncineratorVendingMachineCaptureDetails when online. Only HMs see this tile.
        incineratorLayout.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isNetworkAvailable()) {
                    Intent intent = new Intent(getActivity(), IncineratorVendingMachineCaptureDetails.class);
                    startActivity(intent);
                }else {
                    Typeface myCustomFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/times.ttf");
                    final Dialog c = new CustomAlert().showAlertDialog(getActivity(), myCustomFont, "No internet connection...Please turn on the internet");
                    ImageView yes = (ImageView) c.findViewById(R.id.yes);
                    ImageView no = (ImageView) c.findViewById(R.id.no);
                    yes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                            startActivity(intent);
                            System.exit(0);
                        }
                    });
                    no.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            c.dismiss();
                        }
                    });
                }
            }
        });

        // Opens SmartTvForAWC when online. Only HMs whose smart-TV flag is "Y" see this tile.
        nabardSmartTvLayout.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isNetworkAvailable()) {
                    Intent intent = new Intent(getActivity(), SmartTvForAWC.class);
                    startActivity(intent);
                }else {
                    Typeface myCustomFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/times.ttf");
                    final Dialog c = new CustomAlert().showAlertDialog(getActivity(), myCustomFont, "No internet connection...Please turn on the internet");
                    ImageView yes = (ImageView) c.findViewById(R.id.yes);
                    ImageView no = (ImageView) c.findViewById(R.id.no);
                    yes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                            startActivity(intent);
                            System.exit(0);
                        }
                    });
                    no.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            c.dismiss();
                        }
                    });
                }
            }
        });

        // Opens EntryOrderDashboard when online. Only HMs see this tile.
        entryOrderLayout.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isNetworkAvailable()) {
                    Intent intent = new Intent(getActivity(), EntryOrderDashboard.class);
                    startActivity(intent);
                }else {
                    Typeface myCustomFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/times.ttf");
                    final Dialog c = new CustomAlert().showAlertDialog(getActivity(), myCustomFont, "No internet connection...Please turn on the internet");
                    ImageView yes = (ImageView) c.findViewById(R.id.yes);
                    ImageView no = (ImageView) c.findViewById(R.id.no);
                    yes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                            startActivity(intent);
                            System.exit(0);
                        }
                    });
                    no.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            c.dismiss();
                        }
                    });
                }
            }
        });

        // Opens GreivanceDashboardActivity when online. Only HMs see this tile.
        cpmGrievanceLayout.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isNetworkAvailable()) {
                    Intent intent = new Intent(getActivity(),GreivanceDashboardActivity.class);
                    startActivity(intent);
                }else {
                    Typeface myCustomFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/times.ttf");
                    final Dialog c = new CustomAlert().showAlertDialog(getActivity(), myCustomFont, "No internet connection...Please turn on the internet");
                    ImageView yes = (ImageView) c.findViewById(R.id.yes);
                    ImageView no = (ImageView) c.findViewById(R.id.no);
                    yes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                            startActivity(intent);
                            System.exit(0);
                        }
                    });
                    no.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            c.dismiss();
                        }
                    });
                }
            }
        });

        // Opens SMFDashboard when online, with FLAG_ACTIVITY_CLEAR_TOP so an instance already in
        // the task is brought to the top. Only "Phase - I" HMs see it.
        smfFundLayout.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isNetworkAvailable()) {
                    Intent intent = new Intent(getActivity(), SMFDashboard.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }else {
                    Typeface myCustomFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/times.ttf");
                    final Dialog c = new CustomAlert().showAlertDialog(getActivity(), myCustomFont, "No internet connection...Please turn on the internet");
                    ImageView yes = (ImageView) c.findViewById(R.id.yes);
                    ImageView no = (ImageView) c.findViewById(R.id.no);
                    yes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                            startActivity(intent);
                            System.exit(0);
                        }
                    });
                    no.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            c.dismiss();
                        }
                    });
                }
            }
        });

        // Online, HM opens PFCDashboard and FE opens FEPfcSchoolsActivity; other roles get
        // nothing. The HM and fallback branches show this tile.
        pfcToiletLayout.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isNetworkAvailable()) {
                    if (Common.getRole() != null && Common.getRole().equalsIgnoreCase("HM")) {
                        Intent intent = new Intent(getActivity(), PFCDashboard.class);
                        startActivity(intent);
                    } else if (Common.getRole() != null && Common.getRole().equalsIgnoreCase("FE")) {
                        Intent intent = new Intent(getActivity(), FEPfcSchoolsActivity.class);
                        startActivity(intent);
                    }
                }else {
                    Typeface myCustomFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/times.ttf");
                    final Dialog c = new CustomAlert().showAlertDialog(getActivity(), myCustomFont, "No internet connection...Please turn on the internet");
                    ImageView yes = (ImageView) c.findViewById(R.id.yes);
                    ImageView no = (ImageView) c.findViewById(R.id.no);
                    yes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                            startActivity(intent);
                            System.exit(0);
                        }
                    });
                    no.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            c.dismiss();
                        }
                    });
                }
            }
        });

        // Stores the module "Steel" and opens the daily receipts dashboard with no network check.
        // Only "Phase - II" HMs see it.
        dailyReceiptsLayout.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Common.setModule("Steel");
                Intent intent = new Intent(getActivity(), DailyReceiptsDashboardActivity.class);
                startActivity(intent);
            }
        });

        // Opens InfrastructureActivity with no network check. Only "Phase - I" HMs see this tile.
        infrastructureLayout.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), InfrastructureActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        // Opens MappingClassesActivity with no network check. Only the HM branch shows it.
        mappingClassesLayout.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), MappingClassesActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        // Opens PhysicalStagesDistrictsActivity with no network check. Only the fallback branch
        // shows it.
        physicalStagesLayout.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), PhysicalStagesDistrictsActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        // Despite the tile's name, it opens CPMWorksActivity. Only "Phase - II" HMs see it, and
        // there is no network check.
        roofTreatmentLayout.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), CPMWorksActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });


        // Opens GreenChalkBoardsReplacementActivity, but every role branch above sets this tile to
        // GONE.
        greenChalkBoardLayout.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), GreenChalkBoardsReplacementActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });


        // The listeners attached above read getActivity(), Common and feSchoolDetails at tap time,
        // not at creation. They rely on the fragment still being attached when a tile is tapped.
        return root;

    }

    // Checks whether there is an active or connecting network
    public boolean isNetworkAvailable() {
        // The manager is fetched again and stored in the field on every call. The fragment must be
        // attached, since the context comes from getActivity().
        connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, for example in
        // airplane mode.
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        // isConnectedOrConnecting is also true while a connection is still being set up, so a tile
        // can open before any data can flow. The next screen then meets a network that is not
        // ready yet.
        return info != null && info.isConnectedOrConnecting();
    }
}
