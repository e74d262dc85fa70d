/*
 * Lists a school's physical-stage projects from the local master database and lets the user drill
 * down through work components and categories before opening a capture screen. Two flags, workflag
 * and catflag, record the current level: both false shows projects, workflag shows works, and
 * catflag shows categories. Item taps go one level deeper or start PhysicalStagesCaptureScreen or
 * PhysicalStagesACRActivity with the school, location and category extras. The toolbar back image
 * and the system back key both go back one level with the same logic, finishing the activity from
 * the project level.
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

import androidx.appcompat.app.AppCompatActivity;

import com.tcs.stms.Adapters.NeduListAdapter;
import com.tcs.stms.DB.MasterDB;
import com.tcs.stms.R;
import com.tcs.stms.helper.CustomAlert;

import java.util.ArrayList;

public class PhysicalStagesProjectsActivity extends AppCompatActivity {


    private TextView header, header1;
    private ListView listView;
    private ImageView neduListBack;
    private NeduListAdapter adapter;
    private MasterDB masterDB;
    private ArrayList<ArrayList<String>> schoolList = new ArrayList<>();
    /**
     * Each list holds database rows as string lists; column 0 is what the code reads as the name
     * or id (projectName, workName, catid), and catList rows also supply column 1 as the category
     * name.
     */
    private ArrayList<ArrayList<String>> projectList = new ArrayList<>();
    private ArrayList<ArrayList<String>> workList = new ArrayList<>();
    private ArrayList<ArrayList<String>> catList = new ArrayList<>();
    private ArrayList<ArrayList<String>> subCatList = new ArrayList<>();
    private ArrayList<String> arrayList = new ArrayList<>();
    private ArrayList<ArrayList<String>> sortedList = new ArrayList<>();
    private String projectName, workName, catid, catName, schoolId;
    /**
     * catflag is only set while workflag is already true, so checking catflag first in the back
     * handlers moves back exactly one level.
     */
    private boolean workflag = false, catflag = false;
    public String type;
    private Dialog dialog;

    /**
     * Must run after setContentView so the view lookups resolve; the project rows loaded for the
     * SchoolId extra may be null or empty, which onCreate checks.
     */
    private void initialisingViews() {
        masterDB = new MasterDB(this);
        listView = (ListView) findViewById(R.id.listView);
        header = (TextView) findViewById(R.id.header);
        header1 = (TextView) findViewById(R.id.header1);
        neduListBack = (ImageView) findViewById(R.id.projectListBack1);
        schoolList = (ArrayList<ArrayList<String>>) getIntent().getSerializableExtra("SchoolDetailsList");
        schoolId = getIntent().getStringExtra("SchoolId");
        projectList = new ArrayList<>();
        projectList = masterDB.getDistinctStagesProjectDetails(getIntent().getStringExtra("SchoolId"));
    }

    @Override
    public void onBackPressed() {
        // catflag is tested first: from the category level, back returns to the work list while
        // workflag stays true, so a second back reaches the project list and a third finishes the
        // activity.
        if (catflag) {
            catflag = false;
            header.setText("Work Category List");
            header1.setText("Please Select the Category");
            adapter = new NeduListAdapter(getApplicationContext(), workList, "component");
            listView.setAdapter(adapter);
        } else if (workflag) {
            workflag = false;
            header.setText("Project List");
            header1.setText("Please Select the Project");
            adapter = new NeduListAdapter(getApplicationContext(), projectList, "project");
            listView.setAdapter(adapter);
        } else {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_physical_stages_projects);

        initialisingViews();

        // Null or empty project data shows a no-data alert instead of a list; its only visible
        // button closes the alert and finishes the activity.
        if (projectList != null && projectList.size() > 0) {
            header.setText("Project List");
            header1.setText("Please Select the Project");
            adapter = new NeduListAdapter(PhysicalStagesProjectsActivity.this, projectList, "project");
            listView.setAdapter(adapter);
        } else {
            // The alert text uses the Times font loaded from the app's assets folder.
            Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
            dialog = new CustomAlert().showAlertDialog(this, typeface, "No Data Found");
            final ImageView no = (ImageView) dialog.findViewById(R.id.no);
            final ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
            yes.setVisibility(View.GONE);
            no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    finish();
                }
            });

        }

        // Same back-one-level logic as onBackPressed, kept in step so the on-screen back image and
        // the system back key behave alike.
        neduListBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (catflag) {
                    catflag = false;
                    header.setText("Work Category List");
                    header1.setText("Please Select the Category");
                    adapter = new NeduListAdapter(getApplicationContext(), workList, "component");
                    listView.setAdapter(adapter);
                } else if (workflag) {
                    workflag = false;
                    header.setText("Project List");
                    header1.setText("Please Select the Project");
                    adapter = new NeduListAdapter(getApplicationContext(), projectList, "project");
                    listView.setAdapter(adapter);
                } else {
                    finish();
                }

            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // Position i indexes whichever list the adapter currently shows, so the list read
                // in each branch must match the level the flags describe.
                if (catflag) {
                    // Category level: the tapped row's id and name are passed to the capture
                    // screen, and the level flags are not reset here.
                    catid = catList.get(i).get(0);
                    catName = catList.get(i).get(1);
                    Intent intent = new Intent(getApplicationContext(), PhysicalStagesCaptureScreen.class);
                    intent.putExtra("SchoolName", getIntent().getStringExtra("SchoolName"));
                    intent.putExtra("SchoolId", getIntent().getStringExtra("SchoolId"));
                    intent.putExtra("type", getIntent().getStringExtra("type"));
                    intent.putExtra("District", getIntent().getStringExtra("DistrictCode"));
                    intent.putExtra("Mandal", getIntent().getStringExtra("MandalCode"));
                    intent.putExtra("District", getIntent().getStringExtra("District"));
                    intent.putExtra("Mandal", getIntent().getStringExtra("Mandal"));
                    intent.putExtra("Village", getIntent().getStringExtra("Village"));
                    intent.putExtra("CategoryId", catid);
                    intent.putExtra("CategoryName", catName);
                    // With CLEAR_TOP, if the target activity already exists in this task, the
                    // activities above it are cleared rather than stacking a second copy on top.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else if (workflag) {
                    // Work level: column 0 of the work row, together with projectName kept from
                    // the earlier project tap, filters the categories through the three-argument
                    // lookup.
                    workName = workList.get(i).get(0);
                    catflag = true;
                    catList = masterDB.getFEStagesCategoryDetails(getIntent().getStringExtra("SchoolId"), workName, projectName);
                    header.setText("Work Category List");
                    header1.setText("Please Select the Category");
                    // Category rows are shown in the adapter's "work" mode, while the work list
                    // uses "component".
                    adapter = new NeduListAdapter(getApplicationContext(), catList, "work");
                    listView.setAdapter(adapter);

                } else {
                    // Project level: the two-argument lookup fetches categories for the whole
                    // project, and the first row's id and name are kept for projects that go
                    // straight to a capture screen; this expects at least one category row.
                    projectName = projectList.get(i).get(0);
                    catList = masterDB.getFEStagesCategoryDetails(getIntent().getStringExtra("SchoolId"), projectName);
                    catid = catList.get(0).get(0);
                    catName = catList.get(0).get(1);
                    // Names are matched ignoring case; only "Nadu Nedu 10 Components" opens the
                    // work level, "Compound Walls" and "Additional Class Rooms" start their
                    // screens directly, and any other name only refreshes catid and catName while
                    // the list stays unchanged.
                    if (projectName.equalsIgnoreCase("Nadu Nedu 10 Components")) {
                        workflag = true;
                        workList = masterDB.getDistinctStagesWorkDetails(getIntent().getStringExtra("SchoolId"), projectName);
                        header.setText("Work Category List");
                        header1.setText("Please Select the Category");
                        adapter = new NeduListAdapter(getApplicationContext(), workList, "component");
                        listView.setAdapter(adapter);
                    } else if (projectName.equalsIgnoreCase("Compound Walls")) {
                        Intent intent = new Intent(getApplicationContext(), PhysicalStagesCaptureScreen.class);
                        intent.putExtra("SchoolName", getIntent().getStringExtra("SchoolName"));
                        intent.putExtra("SchoolId", getIntent().getStringExtra("SchoolId"));
                        intent.putExtra("type", getIntent().getStringExtra("type"));
                        intent.putExtra("CategoryId", catid);
                        intent.putExtra("CategoryName", catName);
                        intent.putExtra("type", type);
                        intent.putExtra("District", getIntent().getStringExtra("District"));
                        intent.putExtra("Mandal", getIntent().getStringExtra("Mandal"));
                        intent.putExtra("Village", getIntent().getStringExtra("Village"));
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);

                    } else if (projectName.equalsIgnoreCase("Additional Class Rooms")) {
                        Intent intent = new Intent(getApplicationContext(), PhysicalStagesACRActivity.class);
                        intent.putExtra("SchoolName", getIntent().getStringExtra("SchoolName"));
                        intent.putExtra("SchoolId", getIntent().getStringExtra("SchoolId"));
                        intent.putExtra("type", getIntent().getStringExtra("type"));
                        intent.putExtra("CategoryId", catid);
                        intent.putExtra("CategoryName", catName);
                        intent.putExtra("type", type);
                        intent.putExtra("District", getIntent().getStringExtra("District"));
                        intent.putExtra("Mandal", getIntent().getStringExtra("Mandal"));
                        intent.putExtra("Village", getIntent().getStringExtra("Village"));

                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);

                    }
                }


            }
        });

    }
}
