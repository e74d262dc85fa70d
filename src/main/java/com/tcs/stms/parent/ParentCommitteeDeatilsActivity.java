/*
 * Runs the screen for entering parent committee members in one of three modes, "elected",
 * "exofficio" or "coopted", taken from the launching intent's "mode" extra. InitializingViews
 * binds the widgets, opens MasterDB and lists any rows already stored for the mode. onCreate then
 * arranges the form for that mode and wires the listeners. The add and save buttons set flag, run
 * validate, and then run addData, which stores one 21-slot row and rebuilds the list from the
 * database. The count field tracks how many members are stored and is checked against a limit for
 * each mode to decide when the entry form is hidden.
 */
package com.tcs.stms.parent;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.tcs.stms.Adapters.RecyclerViewAdapter;
import com.tcs.stms.DB.MasterDB;
import com.tcs.stms.R;
import com.tcs.stms.helper.Common;
import com.tcs.stms.helper.CustomAlert;
import com.tcs.stms.helper.SwipeToDeleteCallback;

import java.util.ArrayList;

public class ParentCommitteeDeatilsActivity extends AppCompatActivity {
    public EditText noOfParents, firstName, lastName, address, mobileNum;
    public Spinner gender, childName, relation, category, sub_category, community, classes, electedAs;
    public EditText community_et,childName_et;
    public LinearLayout linear1,linear2,linear3,commonlinear;
    public LinearLayout electedmembersLayout,exofficioLayout;
    public Spinner exOfficioSpinner,spinner;
    public TextView parent,spinner_label;
    /**
     * Copied from the "mode" extra in InitializingViews. Every branch compares it
     * case-insensitively, so the extra must be present: a null value fails at the first
     * equalsIgnoreCase in onCreate.
     */
    public String mode;
    public Button save,add,delete_btn;
    public MasterDB db;
    /**
     * Stays null until InitializingViews finds stored rows or addData stores one. onSwiped reads
     * this field when the swipe happens, so it sees the adapter that addData most recently
     * rebuilt, not only the one passed to the callback constructor.
     */
    private RecyclerViewAdapter adapter;
    public RelativeLayout layout_parent;
    public Button ok;
    /**
     * count starts at the number of stored mobile numbers for the mode. It goes up after each
     * confirmed add (not a final save) and each undo, and down on each swipe. The per-mode limits
     * test it before the form is shown or hidden.
     */
    public int count=0, delete=0;
    /**
     * Holds the alert shown most recently. Most OK and cancel handlers dismiss whatever this field
     * points to when they are clicked, not the dialog they were attached to.
     */
    private Dialog dialog;
    private RecyclerView show_data;
    public int size;
    /**
     * addData appends the lower-cased ex-officio choice here each time it stores an ex-officio
     * row.
     */
    public ArrayList<String> exofficioSelectedList=new ArrayList<>();
    private ArrayList<ArrayList<String>> data;
    /**
     * Set to "add" or "save" just before validate runs. validate uses it to choose which role
     * checks apply, and the success dialog in addData uses it to choose between leaving the screen
     * and counting the new member.
     */
    private String flag;
    /**
     * Rebuilt by every addData call as the row passed to addPCMemberDetails.
     */
    public ArrayList<String> dataList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView. That is why the
        // no-title and fullscreen setup comes first here.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_parent_committee_deatils);

        // Must run before anything below, because it binds every view, reads mode and creates db.
        // All the later code uses these.
        InitializingViews();

        gender.setAdapter(new ArrayAdapter(this,
                android.R.layout.simple_list_item_1,  db.getElectedMemberDetails("gender")));

        // Elected mode starts with only the parents-count block. In ex-officio and co-opted modes
        // the add button is relabelled "save" and the save button is hidden, so each press stores
        // one row directly.
        if (mode.equalsIgnoreCase("elected")) {
            loadData1();
        } else if (mode.equalsIgnoreCase("exofficio")) {
            add.setText("save");
            save.setVisibility(View.GONE);
            loadData2();
        } else if (mode.equalsIgnoreCase("coopted")) {
            add.setText("save");
            save.setVisibility(View.GONE);
            loadData3();
        }

        // Seeding count from the stored numbers lets the limits include members saved in earlier
        // visits. For example, if two co-opted rows are already stored, count starts at 2.
        count=db.getMobileNumbers(this.mode).size();

        enableSwipeToDeleteAndUndo();

        category.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                sub_category.setVisibility(View.VISIBLE);
                // The selected position is turned into a zero-prefixed code for the sub-category
                // lookup. For example, position 2 gives "03".
                String category_code = "0" + String.valueOf(i + 1);
                sub_category.setAdapter(new ArrayAdapter(getApplicationContext(), android.R.layout.simple_list_item_1, db.getSubCatList(category_code)));
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        classes.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // Replaces the initial "child" list that loadData1 loaded with the students of
                    // the chosen class. validate and addData later look up the selected name's
                    // index in this same list.
                    childName.setAdapter(new ArrayAdapter(getApplicationContext(), android.R.layout.simple_list_item_1, db.getStudents(classes.getSelectedItem().toString())));
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        community.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Choosing "Others" shows the free-text community field. validate then requires
                // it, and addData stores its text instead of the spinner value.
                if (community.getSelectedItem().toString().equalsIgnoreCase("Others")) {
                    community_et.setVisibility(View.VISIBLE);
                } else {
                    community_et.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        childName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Works the same way for the child: "Others" switches to the typed child name,
                // which is checked by validate and stored by addData.
                if (childName.getSelectedItem().toString().equalsIgnoreCase("Others")) {
                    childName_et.setVisibility(View.VISIBLE);
                } else {
                    childName_et.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        exOfficioSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Matches by substring on the lower-cased text, so any option containing
                // "corporator" shows the shared spinner. It is relabelled "Designation" and
                // refilled with the designation list. In co-opted mode this same spinner holds the
                // "field" list instead.
                if (exOfficioSpinner.getSelectedItem().toString().toLowerCase().contains("corporator")) {
                    spinner_label.setText("Designation");
                    spinner.setAdapter(new ArrayAdapter(getApplicationContext(), android.R.layout.simple_list_item_1,  db.getElectedMemberDetails("designation")));
                    linear3.setVisibility(View.VISIBLE);
                } else {
                    linear3.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The number of parents is required before the elected entry form opens. Later it
                // is parsed as the limit on elected members.
                if (noOfParents.getText().toString().length()==0) {
                    Typeface font = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    dialog = new CustomAlert().showAlertDialog(ParentCommitteeDeatilsActivity.this, font, "Please enter no.of parents");
                    ImageView ok=(ImageView) dialog.findViewById(R.id.yes);
                    ImageView cancel=(ImageView) dialog.findViewById(R.id.no);
                    cancel.setVisibility(View.GONE);
                    ok.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            dialog.dismiss();
                        }
                    });
                }
                else {
                    // If rows are already stored for this mode, the user must agree to delete them
                    // before starting a new entry round.
                    if (db.getMobileNumbers(mode).size() > 0) {
                            Typeface font = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                            dialog = new CustomAlert().showAlertDialog(ParentCommitteeDeatilsActivity.this, font, "Data already saved for this school ID. Do you want to delete existing data?");

                            ImageView ok = (ImageView) dialog.findViewById(R.id.yes);
                            ImageView cancel = (ImageView) dialog.findViewById(R.id.no);

                            ok.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();

                                    // Removes adapter rows from the last index down, so each index
                                    // still exists when it is removed. The loop bound comes from
                                    // the database, which has not been cleared yet at this point.
                                    for(int l=db.getMobileNumbers(mode).size()-1;l>=0;l--) {
                                        adapter.removeItem(l);
                                    }
                                    // The stored rows are deleted only after the visible rows are
                                    // cleared, and then the entry form is opened.
                                    db.deletePCMembers(mode);

                                    electedmembersLayout.setVisibility(View.GONE);
                                    linear1.setVisibility(View.VISIBLE);
                                    linear2.setVisibility(View.VISIBLE);
                                    commonlinear.setVisibility(View.VISIBLE);
                                    add.setVisibility(View.VISIBLE);
                                    // The label reads "Parent N" with N = count + 1. For example,
                                    // after two members it reads "Parent 3". addData stores this
                                    // text in slot 14.
                                    parent.setText("Parent " + String.valueOf(count+1));
                                    delete_btn.setVisibility(View.GONE);
                                }
                            });

                            cancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                }
                            });
                    }
                    else {
                        electedmembersLayout.setVisibility(View.GONE);
                        linear1.setVisibility(View.VISIBLE);
                        linear2.setVisibility(View.VISIBLE);
                        commonlinear.setVisibility(View.VISIBLE);
                        add.setVisibility(View.VISIBLE);
                        parent.setText("Parent " + String.valueOf(count+1));
                    }
                }
            }
        });

        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                flag="add";
                if (validate())
                    addData();

            }
        });

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Blocks a save when nothing is stored for the mode and no mobile number has been
                // typed.
                if(db.getMobileNumbers(mode).size()==0 && mobileNum.getText().toString().equalsIgnoreCase("")){
                    Typeface font = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    dialog = new CustomAlert().showAlertDialog(ParentCommitteeDeatilsActivity.this, font, "Please enter data before clicking on save");
                    ImageView ok=(ImageView) dialog.findViewById(R.id.yes);
                    ImageView cancel=(ImageView) dialog.findViewById(R.id.no);
                    cancel.setVisibility(View.GONE);
                    ok.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            dialog.dismiss();
                        }
                    });
                }
                else {
                    // A typed mobile number that is not stored yet is treated as one more member
                    // and saved through validate and addData with flag "save". Otherwise the
                    // entries count as complete. addData clears the mobile field after each add,
                    // so once all parents are added a press on save reaches the success dialog,
                    // and its OK closes the screen.
                    if(!db.getMobileNumbers(mode).contains(mobileNum.getText().toString()) && !mobileNum.getText().toString().equalsIgnoreCase("")){
                        flag="save";
                        if (validate())
                            addData();

                    }
                    else{
                        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                        dialog = new CustomAlert().showAlertDialog(ParentCommitteeDeatilsActivity.this, font, "All the details saved successfully");
                        ImageView ok=(ImageView) dialog.findViewById(R.id.yes);
                        ImageView cancel=(ImageView) dialog.findViewById(R.id.no);
                        cancel.setVisibility(View.GONE);
                        ok.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                finish();
                            }
                        });
                    }
                }
            }
        });

        delete_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Typeface font = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                // Asks before deleting every row stored for this mode.
                dialog = new CustomAlert().showAlertDialog(ParentCommitteeDeatilsActivity.this, font, "Do you want to delete the data that was saved earlier?");
                ImageView ok=(ImageView) dialog.findViewById(R.id.yes);
                ImageView cancel=(ImageView) dialog.findViewById(R.id.no);
                ok.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // Empties the visible list from the end first, for the same reason as the
                        // loop in the OK handler.
                        for(int l=db.getMobileNumbers(mode).size()-1;l>=0;l--){
                           adapter.removeItem(l);
                        }
                        // deletePCMembers reports its result as a string, and only "success" (in
                        // any case) counts. On success the screen restarts with its own intent, so
                        // it reloads with the same mode extra and no stored rows.
                        if(db.deletePCMembers(mode).equalsIgnoreCase("success")){
                            Toast.makeText(ParentCommitteeDeatilsActivity.this, "Details deleted", Toast.LENGTH_LONG).show();
                            delete_btn.setVisibility(View.GONE);
                            dialog.dismiss();
                            finish();
                            startActivity(getIntent());
                        }else {
                            Toast.makeText(ParentCommitteeDeatilsActivity.this, "Something went wrong while deleting", Toast.LENGTH_LONG).show();
                            dialog.dismiss();
                        }
                    }
                });

                cancel.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        dialog.dismiss();
                    }
                });
            }
        });
    }


    public void setCardData(){
        mode.equalsIgnoreCase("");
    }
    /**
     * Adds swipe-to-remove to the member list. The swiped row leaves the adapter, count drops,
     * save is hidden, and the entry form for the mode reappears if the count is back under its
     * limit. A snackbar offers undo.
     */
    public void enableSwipeToDeleteAndUndo() {
        SwipeToDeleteCallback swipeToDeleteCallback = new SwipeToDeleteCallback(adapter) {
            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
                // The position and row are captured before removal, so undo can put the same row
                // back at the same index.
                final int position = viewHolder.getAdapterPosition();
                final ArrayList<String> item = ParentCommitteeDeatilsActivity.this.adapter.getData().get(position);

                ParentCommitteeDeatilsActivity.this.adapter.removeItem(position);
                count--;
                save.setVisibility(View.GONE);

                if(mode.equalsIgnoreCase("elected")){
                    if (noOfParents.getText().toString().length()!=0){
                        // In elected mode the limit is the number of parents entered. For example,
                        // with 5 parents a swipe that takes count from 5 to 4 reopens the form. If
                        // the field is empty, the form stays hidden.
                        if (count< Integer.parseInt(noOfParents.getText().toString())){
                            electedmembersLayout.setVisibility(View.GONE);
                            linear1.setVisibility(View.VISIBLE);
                            linear2.setVisibility(View.VISIBLE);
                            commonlinear.setVisibility(View.VISIBLE);
                            add.setVisibility(View.VISIBLE);
                        }
                    }
                }else if(mode.equalsIgnoreCase("exofficio")){
                    // In ex-officio mode the limit is the number of ex-officio options, one member
                    // per option.
                    if (count<db.getElectedMemberDetails("exofficio").size()){
                        linear1.setVisibility(View.GONE);
                        linear2.setVisibility(View.GONE);
                        linear3.setVisibility(View.GONE);
                        commonlinear.setVisibility(View.VISIBLE);
                        add.setVisibility(View.VISIBLE);
                        electedmembersLayout.setVisibility(View.GONE);
                        exofficioLayout.setVisibility(View.VISIBLE);
                    }
                }else if(mode.equalsIgnoreCase("coopted")){
                    // Co-opted mode allows two members, so any swipe that leaves fewer than two
                    // reopens the form.
                    if (count<2){
                        linear1.setVisibility(View.GONE);
                        linear2.setVisibility(View.GONE);
                        linear3.setVisibility(View.VISIBLE);
                        commonlinear.setVisibility(View.VISIBLE);
                        add.setVisibility(View.VISIBLE);
                        electedmembersLayout.setVisibility(View.GONE);
                        exofficioLayout.setVisibility(View.GONE);
                    }
                }

                Snackbar snackbar = Snackbar.make(layout_parent, " Item is deleted. ", Snackbar.LENGTH_LONG);

                // Closes the screen when the last row is swiped away while the delete button is
                // showing. loadData1 shows that button only in elected mode when rows were stored
                // at start. The snackbar below is still shown.
                if(count==0 && delete_btn.getVisibility()==View.VISIBLE){
                    finish();
                }
                snackbar.setAction("UNDO", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Undo puts the row back, scrolls to it, counts it again and writes it
                        // through addPCMemberDetails. It does not hide the entry form that the
                        // swipe may have reopened.
                        ParentCommitteeDeatilsActivity.this.adapter.restoreItem(item, position);
                        show_data.scrollToPosition(position);
                        count++;
                        db.addPCMemberDetails(item);
                    }
                });
                snackbar.setActionTextColor(Color.YELLOW);
                snackbar.show();
            }
        };
        ItemTouchHelper itemTouchhelper = new ItemTouchHelper(swipeToDeleteCallback);
        itemTouchhelper.attachToRecyclerView(show_data);
    }

    /**
     * Sets up elected mode. Only the parents-count block is shown until ok opens the form. When
     * rows are already stored, that block is hidden too and the delete button is shown, so the
     * user deletes before entering again.
     */
    public void loadData1(){
        electedmembersLayout.setVisibility(View.VISIBLE);
        add.setVisibility(View.GONE);
        linear1.setVisibility(View.GONE);
        linear2.setVisibility(View.GONE);
        linear3.setVisibility(View.GONE);
        commonlinear.setVisibility(View.GONE);
        exofficioLayout.setVisibility(View.GONE);

        if (db.getMobileNumbers(mode).size()> 0) {
            electedmembersLayout.setVisibility(View.GONE);
            delete_btn.setVisibility(View.VISIBLE);
        }

        // Each spinner is filled from getElectedMemberDetails using the key for its list.
        relation.setAdapter(new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_list_item_1, db.getElectedMemberDetails("relation")));
        community.setAdapter(new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_list_item_1, db.getElectedMemberDetails("community")));
        category.setAdapter(new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_list_item_1, db.getElectedMemberDetails("category")));
        electedAs.setAdapter(new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_list_item_1, db.getElectedMemberDetails("electedAs")));
        classes.setAdapter(new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_list_item_1, db.getElectedMemberDetails("classes")));

        childName.setAdapter(new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_list_item_1, db.getElectedMemberDetails("child")));
    }

    /**
     * Sets up ex-officio mode. The common fields and the ex-officio option spinner are shown, and
     * the parent and class blocks are hidden.
     */
    public void loadData2(){
        linear1.setVisibility(View.GONE);
        linear2.setVisibility(View.GONE);
        linear3.setVisibility(View.GONE);
        commonlinear.setVisibility(View.VISIBLE);
        add.setVisibility(View.VISIBLE);
        electedmembersLayout.setVisibility(View.GONE);
        exofficioLayout.setVisibility(View.VISIBLE);

        exOfficioSpinner.setAdapter(new ArrayAdapter(getApplicationContext(), android.R.layout.simple_list_item_1,db.getElectedMemberDetails("exofficio")));
    }

    /**
     * Sets up co-opted mode. The shared spinner block (linear3) is shown with the "field" list
     * under the label from R.string.field.
     */
    public void loadData3(){
        linear1.setVisibility(View.GONE);
        linear2.setVisibility(View.GONE);
        linear3.setVisibility(View.VISIBLE);
        commonlinear.setVisibility(View.VISIBLE);
        add.setVisibility(View.VISIBLE);
        electedmembersLayout.setVisibility(View.GONE);
        exofficioLayout.setVisibility(View.GONE);

        spinner_label.setText(getResources().getString(R.string.field));
        spinner.setAdapter(new ArrayAdapter(getApplicationContext(), android.R.layout.simple_list_item_1,  db.getElectedMemberDetails("field")));
    }

    /**
     * Builds one member row with fixed slots 0 to 20. "NA" fills every slot that does not apply to
     * the mode, so all rows have the same layout. Then it stores the row and refreshes the list.
     */
    public void addData() {
        dataList = new ArrayList<String>();
        // Slots are added in ascending order, so each add(i, ...) appends at the end. Slot 0 is
        // the current school ID from Common.
        dataList.add(0, Common.getSchoolID());
        dataList.add(1, "Y");
        dataList.add(2, "NA");


        if (mode.equalsIgnoreCase("elected")) {
                // Slots 3 to 5 hold category, sub-category and class for elected members, and "NA"
                // otherwise.
                dataList.add(3, category.getSelectedItem().toString());
                dataList.add(4, sub_category.getSelectedItem().toString());

                dataList.add(5, classes.getSelectedItem().toString());

        } else {
            dataList.add(3, "NA");
            dataList.add(4, "NA");
            dataList.add(5, "NA");

        }

        // Slots 6 to 10 are common to all modes: last name, first name, address, mobile number and
        // gender.
        dataList.add(6, lastName.getText().toString());
        dataList.add(7, firstName.getText().toString());

        dataList.add(8, address.getText().toString());
        dataList.add(9, mobileNum.getText().toString());
        dataList.add(10, gender.getSelectedItem().toString());

        if (mode.equalsIgnoreCase("elected")) {
                // The selected child's position in the class's student list. Slot 20 uses it to
                // pick the student ID at the same position in getStudentIds, so both lists must be
                // in the same order. The name must also be in the list, because indexOf returns -1
                // otherwise and get(-1) throws.
                int children=db.getStudents(classes.getSelectedItem().toString()).indexOf(childName.getSelectedItem().toString());
                if(childName.getSelectedItem().toString().equalsIgnoreCase("others")){
                    dataList.add(11, childName_et.getText().toString());
                }else{
                    dataList.add(11, childName.getSelectedItem().toString());
                }
                dataList.add(12, relation.getSelectedItem().toString());
                if(community.getSelectedItem().toString().equalsIgnoreCase("others")){
                    dataList.add(13, community_et.getText().toString());
                }else{
                    dataList.add(13, community.getSelectedItem().toString());
                }
                // Slot 14 holds the "Parent N" label, slot 16 the elected role, and slot 19 the
                // mode tag.
                dataList.add(14, parent.getText().toString());
                dataList.add(15, "NA");
                dataList.add(16, electedAs.getSelectedItem().toString());
                dataList.add(17, "NA");
                dataList.add(18, "NA");
                dataList.add(19, "elected");
                dataList.add(20, db.getStudentIds(classes.getSelectedItem().toString()).get(children));

        } else {
            dataList.add(11, "NA");
            dataList.add(12, "NA");
            dataList.add(13, "NA");
            if (mode.equalsIgnoreCase("exofficio")) {
                String exOfficio = exOfficioSpinner.getSelectedItem().toString().toLowerCase();
                // For ex-officio rows, slot 14 holds the chosen option as shown.
                dataList.add(14, exOfficioSpinner.getSelectedItem().toString());
                dataList.add(15, "NA");
                dataList.add(16, "NA");
                // Slot 17 holds the designation when the option is a corporator, and the option
                // itself otherwise.
                if (exOfficio.contains("corporator")) {
                    dataList.add(17, spinner.getSelectedItem().toString());
                } else {
                    dataList.add(17, exOfficioSpinner.getSelectedItem().toString());
                }
                dataList.add(18, "NA");
                dataList.add(19, "exofficio");

                exofficioSelectedList.add(exOfficio);
            } else {
                // Co-opted rows get a fixed title in slot 14 and the chosen field in slot 18.
                dataList.add(14, "Co-opted Member");
                dataList.add(15, "NA");
                dataList.add(16, "NA");
                dataList.add(17, "NA");
                dataList.add(18, spinner.getSelectedItem().toString());
                dataList.add(19, "coopted");
            }
            dataList.add(20, "NA");

        }

        Boolean isSuccess = db.addPCMemberDetails(dataList);

        // On failure the form keeps its contents, so the user can press again.
        if (!isSuccess) {
            Typeface font = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
            dialog = new CustomAlert().showAlertDialog(ParentCommitteeDeatilsActivity.this, font, "Failed to add Data. Please try again");
            ImageView ok = (ImageView) dialog.findViewById(R.id.yes);
            ImageView cancel = (ImageView) dialog.findViewById(R.id.no);
            cancel.setVisibility(View.GONE);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

        } else {

            String alertMsg="";
            if (mode.equalsIgnoreCase("elected")){
                alertMsg="Data added successfully";
            }else
                alertMsg="Data saved successfully";


            // The adapter is rebuilt from the database instead of having the new row appended, so
            // the list shows exactly what is stored.
            adapter = new RecyclerViewAdapter(this, mode, db.getPCMemberDetails(mode));
            show_data.setAdapter(adapter);

            // Only the text fields are cleared; the spinners keep their selections. The empty
            // mobile field is what later sends a save press to the completion branch.
            firstName.setText("");
            lastName.setText("");
            address.setText("");
            mobileNum.setText("");

            Typeface font = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
            dialog = new CustomAlert().showAlertDialog(ParentCommitteeDeatilsActivity.this, font, alertMsg);
            ImageView ok = (ImageView) dialog.findViewById(R.id.yes);
            ImageView cancel = (ImageView) dialog.findViewById(R.id.no);

            cancel.setVisibility(View.GONE);

            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                        if (flag.equalsIgnoreCase("save")){
                            // After a final save, the user goes to ParentCommitteeActivity.
                            // FLAG_ACTIVITY_CLEAR_TOP closes the activities above it when it is
                            // already in the task.
                            startActivity(new Intent(ParentCommitteeDeatilsActivity.this,ParentCommitteeActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                        }else{
                            if(mode.equalsIgnoreCase("elected")){
                                //Save Button once clicked on Ok Button
                                count++;

                                // Example: with 3 parents and count starting at 0, the third
                                // confirmed add makes count 3. That hides the form and shows save,
                                // so the last member is recorded with a final save or the
                                // completion dialog.
                                if (count>=Integer.valueOf(noOfParents.getText().toString())){
                                    linear1.setVisibility(View.GONE);
                                    linear2.setVisibility(View.GONE);
                                    commonlinear.setVisibility(View.GONE);
                                    add.setVisibility(View.GONE);
                                    save.setVisibility(View.VISIBLE);
                                }

                            }else if (mode.equalsIgnoreCase("exofficio")){
                                String headmaster="Head Master";
                                db.getElectedMemberDetails("exofficio").contains(headmaster);
                                count++;
                                if (db.getElectedMemberDetails("exofficio")!=null){
                                    // The form closes on the add that fills the last ex-officio
                                    // option. With 4 options, count goes 1, 2, 3, 4, and the add
                                    // that makes count 4 closes the form.
                                    if (count == db.getElectedMemberDetails("exofficio").size()) {
                                        commonlinear.setVisibility(View.GONE);
                                        exofficioLayout.setVisibility(View.GONE);
                                        add.setVisibility(View.GONE);
                                    }
                                }
                            }else if(mode.equalsIgnoreCase("coopted")){
                                // Co-opted entry allows two members. The first add moves count
                                // from 0 to 1, and the second add, which makes count 2, closes
                                // the form.
                                count++;
                                if (count==2){
                                    linear3.setVisibility(View.GONE);
                                    commonlinear.setVisibility(View.GONE);
                                    add.setVisibility(View.GONE);
                                }
                            }
                        }
                    // The dialog is dismissed for every branch, after the count and visibility
                    // updates.
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Runs the same mobile checks as validate in the same order, but reports through Alert. The
     * number needs at least 10 characters, must not be one of the four repeated-digit numbers, and
     * must start with 6, 7, 8 or 9. For example, "5123456789" passes the first two checks and
     * fails the third.
     */
    private boolean validateMobileNo(){
        if (mobileNum.getText().toString().length() < 10) {
            Alert("Enter valid Mobile No");
            return false;
        }

        // The length check has already passed, so the text is parsed as a long. Long.parseLong
        // throws NumberFormatException on any non-digit character or on a value too large for a
        // long.
        if (Long.parseLong(mobileNum.getText().toString()) == 6666666666L || Long.parseLong(mobileNum.getText().toString()) == 7777777777L || Long.parseLong(mobileNum.getText().toString()) == 8888888888L || Long.parseLong(mobileNum.getText().toString()) == 9999999999L) {
            Alert("Mobile Number should not contain same numbers");
            return false;
        }

        // Only the first character is parsed, so a leading 0 to 5 is rejected.
        if (Integer.parseInt(mobileNum.getText().toString().substring(0, 1)) == 0 || Integer.parseInt(mobileNum.getText().toString().substring(0, 1)) == 1
                || Integer.parseInt(mobileNum.getText().toString().substring(0, 1)) == 2 || Integer.parseInt(mobileNum.getText().toString().substring(0, 1)) == 3
                || Integer.parseInt(mobileNum.getText().toString().substring(0, 1)) == 4 || Integer.parseInt(mobileNum.getText().toString().substring(0, 1)) == 5) {
            Alert("Mobile Number start with 9 or 8 or 7 or 6");
            return false;
        }
        return true;
    }

    /**
     * Shows a one-button message in a local dialog, not the shared field. The yes icon is hidden,
     * so the cancel icon is the one that dismisses it.
     */
    public void Alert(String msg){
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
        final Dialog dialog = new CustomAlert().showAlertDialog(ParentCommitteeDeatilsActivity.this, font,msg);
        ImageView ok=(ImageView) dialog.findViewById(R.id.yes);
        ImageView cancel=(ImageView) dialog.findViewById(R.id.no);
        ok.setVisibility(View.GONE);

        cancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });
    }

    /**
     * Binds every view used by the class, reads mode and opens MasterDB. It has to run after
     * setContentView, because findViewById searches the layout set there.
     */
    public void InitializingViews() {
        linear1=(LinearLayout)findViewById(R.id.linear1);
        linear2=(LinearLayout)findViewById(R.id.linear2);
        linear3=(LinearLayout)findViewById(R.id.linear3);
        commonlinear=(LinearLayout)findViewById(R.id.commonLinear);

        electedmembersLayout=(LinearLayout)findViewById(R.id.electedMembersLayout);
        exofficioLayout=(LinearLayout)findViewById(R.id.exOfficioLayout);

        layout_parent=(RelativeLayout)findViewById(R.id.layout_parent);
        noOfParents=(EditText)findViewById(R.id.noOfParents);
        firstName=(EditText)findViewById(R.id.firstName);
        lastName=(EditText)findViewById(R.id.lastName);
        address=(EditText)findViewById(R.id.address);
        mobileNum=(EditText)findViewById(R.id.mobileNum);
        childName=(Spinner) findViewById(R.id.childName);
        community_et=(EditText)findViewById(R.id.community_et);
        childName_et=(EditText)findViewById(R.id.childName_et);

        parent=(TextView) findViewById(R.id.parentNo);
        spinner_label=(TextView) findViewById(R.id.spinner_label);

        classes=(Spinner) findViewById(R.id.classes);
        exOfficioSpinner=(Spinner)findViewById(R.id.exOfficioSpinner);
        gender=(Spinner)findViewById(R.id.gender);
        relation=(Spinner) findViewById(R.id.relation);
        community=(Spinner)findViewById(R.id.community);
        category=(Spinner)findViewById(R.id.category);
        sub_category=(Spinner)findViewById(R.id.sub_category);
        electedAs=(Spinner)findViewById(R.id.electedAs);


        spinner=(Spinner)findViewById(R.id.spinner);

        delete_btn=(Button)findViewById(R.id.delete_btn);

        ok=(Button)findViewById(R.id.okbtn);
        add=(Button)findViewById(R.id.addbtn);
        save=(Button)findViewById(R.id.savebtn);

        show_data=(RecyclerView)findViewById(R.id.show_data);

        mode=getIntent().getStringExtra("mode");
        db=new MasterDB(this);
        // The list is shown only when the mode already has stored rows. Otherwise adapter stays
        // null until the first successful add.
        if(db.getPCMemberDetails(mode).size()>0){
            show_data.setVisibility(View.VISIBLE);
            adapter = new RecyclerViewAdapter(this, mode, db.getPCMemberDetails(mode));
            show_data.setAdapter(adapter);
        }
    }

    /**
     * Always sets Common's status to "Yes". In elected mode with the delete button hidden, leaving
     * asks for confirmation and, on yes, deletes every row stored for the mode before finishing.
     * Other cases just go back.
     */
    @Override
    public void onBackPressed() {
        Common.setStatus("Yes");
        if (mode.equalsIgnoreCase("elected") && delete_btn.getVisibility()==View.GONE) {
            Typeface font = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
            dialog = new CustomAlert().showAlertDialog(this, font, "Unsaved data will be deleted. Do you want to continue? ");
            ImageView ok = (ImageView) dialog.findViewById(R.id.yes);
            ImageView cancel = (ImageView) dialog.findViewById(R.id.no);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    db.deletePCMembers(mode);
                    finish();
                }
            });
        } else{
            super.onBackPressed();
        }
    }

    /**
     * Returns false at the first failed check, either marking the field with an error or showing a
     * dialog. Text fields are checked first, then mobile-number uniqueness and format, then the
     * rules for the mode.
     */
    public boolean validate(){
        if (firstName.getText().toString().length()<=0) {firstName.setError("First Name cannot be empty"); return false;}
        if (lastName.getText().toString().length()<=0) {lastName.setError("Last Name cannot be empty"); return false;}
        if (address.getText().toString().length()<=0) {address.setError("Address cannot be empty"); return false;}
        if (mobileNum.getText().toString().length()<=0) {mobileNum.setError("Mobile Number cannot be empty"); return false;}
        // Mobile numbers must be unique among the rows stored for this mode.
        if(db.getMobileNumbers(this.mode).contains(mobileNum.getText().toString())){mobileNum.setError("Mobile Number already exists"); return false;}

        // Same length, repeated-digit and first-digit rules as validateMobileNo, but reported on
        // the field itself.
        if (mobileNum.getText().toString().length() < 10) {
            mobileNum.setError("Enter a valid Mobile number");
            return false;
        }

        if (Long.parseLong(mobileNum.getText().toString()) == 6666666666L || Long.parseLong(mobileNum.getText().toString()) == 7777777777L || Long.parseLong(mobileNum.getText().toString()) == 8888888888L || Long.parseLong(mobileNum.getText().toString()) == 9999999999L) {
            mobileNum.setError("All numbers can not be same in Mobile number");
            return false;
        }

        if(Integer.parseInt(mobileNum.getText().toString().substring(0, 1)) == 0 || Integer.parseInt(mobileNum.getText().toString().substring(0, 1)) == 1 || Integer.parseInt(mobileNum.getText().toString().substring(0, 1)) == 2
                || Integer.parseInt(mobileNum.getText().toString().substring(0, 1)) == 3 || Integer.parseInt(mobileNum.getText().toString().substring(0, 1)) == 4 || Integer.parseInt(mobileNum.getText().toString().substring(0, 1)) == 5){
            mobileNum.setError("Mobile number must start with 9 or 8 or 7 or 6");
            return false;
        }




        if (mode.equalsIgnoreCase("elected")) {
            // The first pair of checks rejects empty free text, and the trimmed pair below also
            // rejects text that is only spaces.
            if(community.getSelectedItem().toString().equalsIgnoreCase("others") && community_et.getText().toString().length()==0){
                community_et.setError("Please enter community name");
                return false;
            }
            if(childName.getSelectedItem().toString().equalsIgnoreCase("others") && childName_et.getText().toString().length()==0){
                childName_et.setError("Please enter child name");
                return false;
            }
            if(community.getSelectedItem().toString().equalsIgnoreCase("others") && community_et.getText().toString().trim().length()==0){
                community_et.setError("Please enter community name");
                return false;
            }
            if(childName.getSelectedItem().toString().equalsIgnoreCase("others") && childName_et.getText().toString().trim().length()==0){
                childName_et.setError("Please enter child name");
                return false;
            }

            int children=db.getStudents(classes.getSelectedItem().toString()).indexOf(childName.getSelectedItem().toString());
            db.getNoofchildinClasses(classes.getSelectedItem().toString());//no of childrens in that class


            // Rejects the role when getcountOfMembers reports more than one for the selected class
            // and role. For example, a result of 2 blocks the entry and a result of 1 allows it.
            if(db.getcountOfMembers(classes.getSelectedItem().toString(), electedAs.getSelectedItem().toString())>1){
                Typeface font = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                dialog = new CustomAlert().showAlertDialog(this, font, "" + electedAs.getSelectedItem().toString() + " can not be added more than once per class");
                ImageView ok=(ImageView) dialog.findViewById(R.id.yes);
                ImageView cancel=(ImageView) dialog.findViewById(R.id.no);
                cancel.setVisibility(View.GONE);
                ok.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        dialog.dismiss();
                    }
                });
                return false;
            }


            // Rejects a child already recorded. The check uses the student ID at the selected
            // child's index, the class and the typed child name.
            if(db.ifChildAdded(db.getStudentIds(classes.getSelectedItem().toString()).get(children), classes.getSelectedItem().toString(),childName_et.getText().toString())){
                Typeface font = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                dialog = new CustomAlert().showAlertDialog(this, font, "Child already added");
                ImageView ok=(ImageView) dialog.findViewById(R.id.yes);
                ImageView cancel=(ImageView) dialog.findViewById(R.id.no);
                cancel.setVisibility(View.GONE);
                ok.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        dialog.dismiss();
                    }
                });
                return false;
            }

            if(flag.equalsIgnoreCase("save")){
                // A final save requires both a Chairperson and a Vice-Chairperson among the stored
                // rows for this mode and the member being saved with it.
                ArrayList<String> roles = db.getElectedAs(this.mode);
                roles.add(electedAs.getSelectedItem().toString());
                // contains is case-sensitive here, so the stored roles must match "Chairperson"
                // and "Vice-Chairperson" exactly.
                if(!roles.contains("Chairperson") || !roles.contains("Vice-Chairperson") ){
                    Typeface font = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    dialog = new CustomAlert().showAlertDialog(this, font, "Please save data for Chairperson and Vice-Chairperson");
                    ImageView ok=(ImageView) dialog.findViewById(R.id.yes);
                    ImageView cancel=(ImageView) dialog.findViewById(R.id.no);
                    cancel.setVisibility(View.GONE);
                    ok.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            dialog.dismiss();
                        }
                    });
                    return false;
                }
            }else{
                // On an add, every role other than "Member" may appear only once per mode. For
                // example, a second "Chairperson" is rejected, but any number of "Member" rows are
                // allowed.
                if(!electedAs.getSelectedItem().toString().equalsIgnoreCase("Member")){
                    if(db.getElectedAs(this.mode).contains(electedAs.getSelectedItem().toString())){
                        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                        dialog = new CustomAlert().showAlertDialog(this, font, "" + electedAs.getSelectedItem().toString() + " already added. Please select person.");
                        ImageView ok=(ImageView) dialog.findViewById(R.id.yes);
                        ImageView cancel=(ImageView) dialog.findViewById(R.id.no);
                        cancel.setVisibility(View.GONE);
                        ok.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                dialog.dismiss();
                            }
                        });
                        return false;
                    }
                }
            }

        }else if(mode.equalsIgnoreCase("exofficio")){
            exOfficioSpinner.getSelectedItem().toString().toLowerCase();

            // An ex-officio option can be stored only once. Any stored count above zero for the
            // chosen option rejects the entry.
            int addedNo=db.getNoofExofficioMember(exOfficioSpinner.getSelectedItem().toString(), mode);

            if(addedNo>0){
                Typeface font = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                dialog = new CustomAlert().showAlertDialog(this, font, "The Ex-officio member is already added. Please select another member.");
                ImageView ok=(ImageView) dialog.findViewById(R.id.yes);
                ImageView cancel=(ImageView) dialog.findViewById(R.id.no);
                cancel.setVisibility(View.GONE);
                ok.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        dialog.dismiss();
                    }
                });
                return false;
            }
        }
        return true;
    }
}
