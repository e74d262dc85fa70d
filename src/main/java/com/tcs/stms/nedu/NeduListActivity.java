/*
 * Lets a user drill from a school's projects down to one category and then opens the matching
 * data-capture screen, reading every list from MasterDB keyed by the SchoolId extra. Row taps go
 * through a single item-click listener that picks its branch from three boolean flags, loads the
 * next list, swaps in a new NeduListAdapter and rewrites both header texts. The back press and the
 * back image undo one level through the same flag checks. The c1 and c2 cards set the type to New
 * or Repairs, load stages for the current catid and hide the bottom sheet. The capture and ACR
 * screens it opens get the school, stage and location extras copied from this activity's own
 * intent, plus the category id and name held in fields.
 */
package com.tcs.stms.nedu;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.tcs.stms.Adapters.NeduListAdapter;
import com.tcs.stms.DB.MasterDB;
import com.tcs.stms.R;
import com.tcs.stms.helper.CustomAlert;

import java.util.ArrayList;

/**
 * One list view shows three levels in turn: projects, then work components, then categories.
 * workflag marks the component level and catflag the category level; subCatflag marks the stage
 * list of the c1 and c2 cards. catflag is checked before workflag everywhere, because it can only
 * be set while workflag is already true.
 */
public class NeduListActivity extends AppCompatActivity {

    private CoordinatorLayout coordinatorLayout;
    private TextView header, header1;
    /**
     * Starts as the incoming type extra and is overwritten with New by c1 or Repairs by c2; the
     * stage-level, Compound Walls and Additional Class Rooms launches send this field.
     */
    public String type;
    /**
     * Each row is a list of strings whose column 0 is the project name read on tap. It is loaded
     * once in initialisingViews and reused whenever back returns to the project level.
     */
    private ArrayList<ArrayList<String>> projectList = new ArrayList<ArrayList<String>>();
    /**
     * Components of the chosen project, with the work name at column 0. It is refilled on each tap
     * of the ten-components project and shown again by back from the category level.
     */
    private ArrayList<ArrayList<String>> workList = new ArrayList<ArrayList<String>>();
    /**
     * Category rows with the id at column 0 and the name at column 1. A project tap fills it
     * first, and a component tap replaces it with the narrower per-work list.
     */
    private ArrayList<ArrayList<String>> catList = new ArrayList<ArrayList<String>>();
    /**
     * Stage rows for the current catid and type, loaded by whichever card was tapped last.
     */
    private ArrayList<ArrayList<String>> subCatList = new ArrayList<ArrayList<String>>();
    public BottomSheetBehavior behavior;
    private MasterDB masterDB;
    private NeduListAdapter adapter;
    private ListView listView;
    public int getSubcatcount;
    private Dialog dialog;
    private boolean catflag = false, workflag = false, subCatflag = false;
    private ArrayList<String> catListTosend;
    /**
     * Selection state carried between taps: projectName feeds the component and category queries,
     * workName the per-work category query, and catid and catName go to the stage query and to
     * every screen launched from here.
     */
    private String projectName,workName, catid, catName;
    private TextView newWorks, repairs, touch;
    private CardView c1, c2;
    private ImageView neduListBack;

    /**
     * Has to run after setContentView, because each findViewById searches the inflated layout; it
     * also reads the project list before onCreate decides what to show.
     */
    private void initialisingViews()
    {
        listView = (ListView)findViewById(R.id.listView);
        masterDB = new MasterDB(getApplicationContext());
        projectList = masterDB.getDistinctProjectDetails(getIntent().getStringExtra("SchoolId"));
        type = getIntent().getStringExtra("type");
        c1 = (CardView) findViewById(R.id.groundedCv);
        c2 = (CardView) findViewById(R.id.inProgressCv);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);

        View bottomsheet = findViewById(R.id.bottom_sheet);
        touch = (TextView)findViewById(R.id.Tv);
        behavior = BottomSheetBehavior.from(bottomsheet);
        // Making the sheet hideable lets the later setState(STATE_HIDDEN) calls close it.
        behavior.setHideable(true);
        newWorks = (TextView)findViewById(R.id.newBt);
        repairs = (TextView)findViewById(R.id.repairsBt);
        header = (TextView)findViewById(R.id.header);
        header1 = (TextView)findViewById(R.id.header1);
        neduListBack = (ImageView)findViewById(R.id.neduListBack1);
    }

    /**
     * Moves up one level instead of finishing. At the project level it does not call super; it
     * starts NeduStartActivity with FLAG_ACTIVITY_CLEAR_TOP, which closes any activities above an
     * existing NeduStartActivity in the task.
     */
    @Override
    public void onBackPressed() {
        if (catflag == true) {
            // Clearing subCatflag here also drops a stage list. For example, from stages opened at
            // category level, one back press shows the component list, not the categories, and the
            // next row tap is handled as a component tap.
            catflag = false;
            subCatflag = false;
            header.setText("Work Category List");
            header1.setText("Please Select the Category");
            adapter = new NeduListAdapter(getApplicationContext(), workList, "component");
            listView.setAdapter(adapter);
        } else if (workflag == true) {
            // Back from the component level reuses projectList as loaded at start; nothing is
            // queried again.
            workflag = false;
            subCatflag = false;
            header.setText("Project List");
            header1.setText("Please Select the Project");
            adapter = new NeduListAdapter(getApplicationContext(), projectList, "project");
            listView.setAdapter(adapter);
        } else {
            Intent intent = new Intent(getApplicationContext(), NeduStartActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nedu_list);

        initialisingViews();

        // With no projects for the school only an alert is shown and the list stays empty. The
        // listeners below are still attached in both cases.
        if (projectList.size() > 0) {
            header.setText("Project List");
            header1.setText("Please Select the Project");
            adapter = new NeduListAdapter(getApplicationContext(), projectList, "project");
            listView.setAdapter(adapter);

        } else {

            // Loaded from assets each time an alert is built and passed to CustomAlert for the
            // alert text.
            Typeface tfHead = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
            dialog = new CustomAlert().showAlertDialog(NeduListActivity.this, tfHead, "No Data Found");
            // Hiding the yes icon leaves the no icon as the alert's only action, and that action
            // returns to the start screen.
            final ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
            yes.setVisibility(View.GONE);

            final ImageView no = (ImageView) dialog.findViewById(R.id.no);

            no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    Intent intent = new Intent(getApplicationContext(), NeduStartActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            });
        }

        // Same one-level-up steps as onBackPressed, so a change to either handler should be made
        // in both.
        neduListBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (catflag == true) {
                    catflag = false;
                    subCatflag = false;
                    header.setText("Work Category List");
                    header1.setText("Please Select the Category");
                    adapter = new NeduListAdapter(getApplicationContext(), workList, "component");
                    listView.setAdapter(adapter);
                } else if (workflag == true) {
                    workflag = false;
                    subCatflag = false;
                    header.setText("Project List");
                    header1.setText("Please Select the Project");
                    adapter = new NeduListAdapter(getApplicationContext(), projectList, "project");
                    listView.setAdapter(adapter);
                } else {
                    Intent intent = new Intent(getApplicationContext(), NeduStartActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }
        });

        // Branch order matters: subCatflag first, then catflag, then workflag, so the deepest
        // active level handles the tap. The row index i is read only in the category, component
        // and project branches.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                if (subCatflag == true) {
                    // Stage level, after a c1 or c2 tap: the capture screen opens for the current
                    // category with the chosen type and lets the user pick the stage there.
                    Intent nEdu = new Intent(getApplicationContext(), CaptureDetailsScreen.class);
                    nEdu.putExtra("SchoolName", getIntent().getStringExtra("SchoolName"));
                    nEdu.putExtra("SchoolId", getIntent().getStringExtra("SchoolId"));
                    nEdu.putExtra("Stage", getIntent().getStringExtra("Stage"));
                    nEdu.putExtra("District", getIntent().getStringExtra("District"));
                    nEdu.putExtra("Mandal", getIntent().getStringExtra("Mandal"));
                    nEdu.putExtra("Village", getIntent().getStringExtra("Village"));
                    nEdu.putExtra("type", type);
                    nEdu.putExtra("CategoryId", catid);
                    nEdu.putExtra("CategoryName", catName);
                    nEdu.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(nEdu);
                } else if (catflag == true) {
                    // Category tap: this row's id and name replace the ones seeded by the project
                    // tap before the capture screen opens.
                    catid = catList.get(i).get(0);
                    catName = catList.get(i).get(1);
                    Intent nEdu = new Intent(getApplicationContext(), CaptureDetailsScreen.class);
                    nEdu.putExtra("SchoolName", getIntent().getStringExtra("SchoolName"));
                    nEdu.putExtra("SchoolId", getIntent().getStringExtra("SchoolId"));
                    nEdu.putExtra("Stage", getIntent().getStringExtra("Stage"));
                    nEdu.putExtra("District", getIntent().getStringExtra("District"));
                    nEdu.putExtra("Mandal", getIntent().getStringExtra("Mandal"));
                    nEdu.putExtra("Village", getIntent().getStringExtra("Village"));
                    // This path sends the incoming type extra, not the type field, so a New or
                    // Repairs choice made earlier on a card is not passed on here.
                    nEdu.putExtra("type", getIntent().getStringExtra("type"));
                    nEdu.putExtra("CategoryId", catid);
                    nEdu.putExtra("CategoryName", catName);
                    nEdu.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(nEdu);
                } else if (workflag == true) {

                    // Component tap: the three-argument query narrows categories to this work
                    // under the current project, and setting catflag moves taps to the category
                    // level.
                    workName = workList.get(i).get(0);
                    catflag = true;
                    catList = masterDB.getFECategoryDetails(getIntent().getStringExtra("SchoolId"), workName,projectName);
                    header.setText("Work Category List");
                    header1.setText("Please Select the Category");
                    adapter = new NeduListAdapter(getApplicationContext(), catList, "work");
                    listView.setAdapter(adapter);

                } else {
                    // Project tap: the two-argument query loads all of the project's categories,
                    // and the first row seeds catid and catName. The cards and the direct launches
                    // below then have a category even without a category tap.
                    projectName = projectList.get(i).get(0);
                    catList = masterDB.getFECategoryDetails(getIntent().getStringExtra("SchoolId"), projectName);
                    // On a null or empty result, catid and catName keep their previous values,
                    // which are null before any category has been seen.
                    if(catList!=null && catList.size()>0)
                    {
                        catid = catList.get(0).get(0);
                        catName = catList.get(0).get(1);
                    }
                    // Names are compared ignoring case. A project matching none of the three names
                    // leaves the list unchanged but still updates projectName, catList, catid and
                    // catName.
                    if (projectName.equalsIgnoreCase("Nadu Nedu 10 Components")) {
                        workflag = true;
                        workList = masterDB.getDistinctWorkDetails(getIntent().getStringExtra("SchoolId"), projectName);
                        header.setText("Work Category List");
                        header1.setText("Please Select the Category");
                        adapter = new NeduListAdapter(getApplicationContext(), workList, "component");
                        listView.setAdapter(adapter);

                    } else if(projectName.equalsIgnoreCase("Compound Walls")){

                        // Compound Walls skips the component and category levels and opens the
                        // capture screen directly with the first category seeded above.
                        Intent nEdu = new Intent(getApplicationContext(), CaptureDetailsScreen.class);
                        nEdu.putExtra("SchoolName", getIntent().getStringExtra("SchoolName"));
                        nEdu.putExtra("SchoolId", getIntent().getStringExtra("SchoolId"));
                        nEdu.putExtra("Stage", getIntent().getStringExtra("Stage"));
                        nEdu.putExtra("District", getIntent().getStringExtra("District"));
                        nEdu.putExtra("Mandal", getIntent().getStringExtra("Mandal"));
                        nEdu.putExtra("Village", getIntent().getStringExtra("Village"));
                        nEdu.putExtra("type", getIntent().getStringExtra("type"));
                        nEdu.putExtra("CategoryId", catid);
                        nEdu.putExtra("CategoryName", catName);
                        // A second put under the same key replaces the first, so the next screen
                        // gets this activity's type field: the incoming "type" extra, or the
                        // c1 or c2 choice once one of them was tapped.
                        nEdu.putExtra("type",type);

                        nEdu.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(nEdu);

                    }else if(projectName.equalsIgnoreCase("Additional Class Rooms")){

                        // Additional Class Rooms opens NeduACRListActivity instead, with the same
                        // extras as the Compound Walls launch.
                        Intent nEdu = new Intent(getApplicationContext(), NeduACRListActivity.class);
                        nEdu.putExtra("SchoolName", getIntent().getStringExtra("SchoolName"));
                        nEdu.putExtra("SchoolId", getIntent().getStringExtra("SchoolId"));
                        nEdu.putExtra("Stage", getIntent().getStringExtra("Stage"));
                        nEdu.putExtra("District", getIntent().getStringExtra("District"));
                        nEdu.putExtra("Mandal", getIntent().getStringExtra("Mandal"));
                        nEdu.putExtra("Village", getIntent().getStringExtra("Village"));
                        nEdu.putExtra("type", getIntent().getStringExtra("type"));
                        nEdu.putExtra("CategoryId", catid);
                        nEdu.putExtra("CategoryName", catName);
                        // As above, the type field: the incoming "type" extra unless c1 or c2
                        // was tapped.
                        nEdu.putExtra("type",type);

                        nEdu.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(nEdu);

                    }
                }


            }
        });

        // c1 sets type to New and asks MasterDB for that type's stages under the current catid.
        // That catid comes from the last project tap's first category row, or from a category tap.
        c1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subCatflag = true;
                type="New";
                subCatList = masterDB.getFESubCategoryDetails(getIntent().getStringExtra("SchoolId"), catid, type);

                // The stage list replaces the current list, and subCatflag makes later row taps
                // open the capture screen until back returns to another level.
                if(subCatList.size()>0) {
                    header.setText("List of Stages");
                    header1.setText("Please Select the Stage");
                    adapter = new NeduListAdapter(getApplicationContext(), subCatList, "stage");
                    listView.setAdapter(adapter);
                }else{
                    Typeface tfHead = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    dialog = new CustomAlert().showAlertDialog(NeduListActivity.this, tfHead, "No Data Found");
                    final ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
                    yes.setVisibility(View.GONE);
                    final ImageView no = (ImageView) dialog.findViewById(R.id.no);

                    no.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            Intent intent = new Intent(getApplicationContext(), NeduStartActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                    });
                }


                // Runs on both paths, so the sheet closes whether or not any stages were found.
                behavior.setState(BottomSheetBehavior.STATE_HIDDEN);


            }
        });
        // Mirrors c1 with type Repairs; the type field keeps that value for later launches from
        // the stage and project levels.
        c2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subCatflag = true;
                type="Repairs";
                subCatList = masterDB.getFESubCategoryDetails(getIntent().getStringExtra("SchoolId"), catid, type);

                // A non-empty result replaces the current list with the Repairs stages, reusing
                // the stage adapter mode used by c1.
                if(subCatList.size()>0) {
                    header.setText("List of Stages");
                    header1.setText("Please Select the Stage");
                    adapter = new NeduListAdapter(getApplicationContext(), subCatList, "stage");
                    listView.setAdapter(adapter);
                }else{

                    // Same no-data alert as c1, built again here because each card handles its own
                    // empty result.
                    Typeface tfHead = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    dialog = new CustomAlert().showAlertDialog(NeduListActivity.this, tfHead, "No Data Found");
                    final ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
                    yes.setVisibility(View.GONE);
                    final ImageView no = (ImageView) dialog.findViewById(R.id.no);

                    no.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            Intent intent = new Intent(getApplicationContext(), NeduStartActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                    });

                }



                behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            }
        });

        // Tapping the Tv label only closes the sheet; the flags, type and the list shown stay as
        // they are.
        touch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            }
        });

    }
}
