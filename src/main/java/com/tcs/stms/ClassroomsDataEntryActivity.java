/*
 * Collects a school's classroom or furniture counts on one screen, picking which form to show from
 * the "dataEntryType" intent extra and prefilling it from the shared lists in Common. Text
 * watchers on the classroom fields check entries against limits derived from the classroom count
 * and fill in the derived fields: rooms in bad condition, blackboards needed and toilets needed.
 * On submit, validate runs its checks in order and stops at the first failing field. Only when
 * every check passes is the visible form's Common list rebuilt as fixed-order rows and
 * DetailsActivity started. The row order written on submit is the index order onCreate reads back,
 * so the two must change together.
 */
package com.tcs.stms;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tcs.stms.helper.Common;

import java.util.ArrayList;

public class ClassroomsDataEntryActivity extends AppCompatActivity {

    /**
     * The fifteen classroom-form inputs, declared in the same order as the rows 01 to 15 that the
     * submit handler writes to Common.classroomdata.
     */
    EditText classRooms;
    EditText classRoomsGood;
    EditText classRoomsBad;
    EditText fansExisting;
    EditText fansRequired;
    EditText tubeLightsExisting;
    EditText tubeLightsRequired;
    EditText blackBoardsExisting;
    EditText blackBoardsRequired;
    EditText boysAvailable;
    EditText boysFunctioning;
    EditText boysRequired;
    EditText girlsAvailable;
    EditText girlsFunctioning;
    EditText girlsRequired;
    Button submitButton;


    /**
     * The eight furniture-form inputs, matching rows 01 to 08 of Common.furnituredata: students
     * then desks for each class band, then staff existing and required.
     */
    EditText students3To5;
    EditText desks3To5;
    EditText students6To8;
    EditText desks6To8;
    EditText students9To12;
    EditText desks9To12;
    EditText staffDesks;
    EditText staffDesksRequired;

    /**
     * Only one of these two containers is visible at a time. validate and the submit handler use
     * this visibility, not dataEntryType, to decide which form to check and save.
     */
    LinearLayout furnitureLayout;
    LinearLayout classRoomsLayout;
    String dataEntryType;
    /**
     * Limits derived from the classroom count: ten fans, ten lights and one blackboard per
     * classroom. Both the watchers and validate overwrite them, so a stored value reflects the
     * last computation, not necessarily the count now in the field.
     */
    Integer maxFans;
    Integer maxLights;
    /**
     * Scratch copy of the classroom field's text, refreshed by each watcher before it parses the
     * limit.
     */
    String classroomCount;
    Integer maxBlackBoards;
    String blackBoardsExistingText;
    private TextView title1,title2;

    /**
     * Looks up the inputs of both forms whichever one is shown, so every field is non-null
     * afterwards. It must run after setContentView, because findViewById searches the inflated
     * layout.
     */
    public void initializeViews(){
        classRooms = (EditText) findViewById(R.id.class_rooms);
        classRoomsGood = (EditText) findViewById(R.id.class_rooms_good);
        classRoomsBad = (EditText) findViewById(R.id.class_room_bad);
        fansExisting = (EditText) findViewById(R.id.fans_existing);
        fansRequired = (EditText) findViewById(R.id.fans_required);
        tubeLightsExisting = (EditText) findViewById(R.id.tube_lights_existing);
        tubeLightsRequired = (EditText) findViewById(R.id.tube_lights_req);
        blackBoardsExisting = (EditText) findViewById(R.id.black_boards_existing);
        blackBoardsRequired = (EditText) findViewById(R.id.black_boards_req);
        boysAvailable = (EditText) findViewById(R.id.boys_available);
        boysFunctioning = (EditText) findViewById(R.id.boys_func);
        boysRequired = (EditText) findViewById(R.id.boys_req);
        girlsAvailable = (EditText) findViewById(R.id.girls_available);
        girlsFunctioning = (EditText) findViewById(R.id.girls_func);
        girlsRequired = (EditText) findViewById(R.id.girls_req);
        submitButton = (Button) findViewById(R.id.class_rooms_de_ok);

        students3To5 = (EditText) findViewById(R.id.stu3_5);
        students6To8 = (EditText) findViewById(R.id.stu6_8);
        students9To12 = (EditText) findViewById(R.id.stu9_12);
        desks3To5 = (EditText) findViewById(R.id.desk3_5);
        desks6To8 = (EditText) findViewById(R.id.desk6_8);
        desks9To12 = (EditText) findViewById(R.id.desk9_12);
        staffDesks = (EditText) findViewById(R.id.staff_desk);
        staffDesksRequired = (EditText) findViewById(R.id.staff_desk_req);

        furnitureLayout = (LinearLayout) findViewById(R.id.furniture_layout);
        classRoomsLayout = (LinearLayout) findViewById(R.id.class_rooms_layout);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, because Android rejects window
        // features once content is set. Together with the fullscreen flag, it hides the title bar
        // and the status bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.class_room_data_entry_layout);
        title1 = (TextView) findViewById(R.id.title);
        // Both titles use the same typeface, loaded from the app's assets. The font file must
        // exist at fonts/times.ttf, or createFromAsset fails.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
        title1.setTypeface(typeface);

        title2 = (TextView) findViewById(R.id.title2);
        Typeface typeface1 = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
        title2.setTypeface(typeface1);
        // Held in a final local so that the click listener below can read the label strings from
        // it.
        final Resources resources = getResources();
        initializeViews();
        // The launching intent must carry this extra, because it is dereferenced straight away.
        // "classroom" in any letter case selects the classroom form, and every other value selects
        // the furniture form.
        dataEntryType = getIntent().getStringExtra("dataEntryType");
        if(dataEntryType.equalsIgnoreCase("classroom")){
            classRoomsLayout.setVisibility(View.VISIBLE);
            furnitureLayout.setVisibility(View.GONE);
            // Prefill runs only when saved data exists. The list is read by position, and column 2
            // of each row is the entered value, so this relies on the fifteen rows the submit
            // handler writes in order 01 to 15. These setText calls run before any watcher is
            // attached, so prefilled values trigger no checks and no derived updates.
            if(Common.classroomdata.size()>0){
                classRooms.setText(Common.classroomdata.get(0).get(2));
                classRoomsGood.setText(Common.classroomdata.get(1).get(2));
                classRoomsBad.setText(Common.classroomdata.get(2).get(2));
                fansExisting.setText(Common.classroomdata.get(3).get(2));
                fansRequired.setText(Common.classroomdata.get(4).get(2));
                tubeLightsExisting.setText(Common.classroomdata.get(5).get(2));
                tubeLightsRequired.setText(Common.classroomdata.get(6).get(2));
                blackBoardsExisting.setText(Common.classroomdata.get(7).get(2));
                blackBoardsRequired.setText(Common.classroomdata.get(8).get(2));
                boysAvailable.setText(Common.classroomdata.get(9).get(2));
                boysFunctioning.setText(Common.classroomdata.get(10).get(2));
                boysRequired.setText(Common.classroomdata.get(11).get(2));
                girlsAvailable.setText(Common.classroomdata.get(12).get(2));
                girlsFunctioning.setText(Common.classroomdata.get(13).get(2));
                girlsRequired.setText(Common.classroomdata.get(14).get(2));
            }

        }else{
            classRoomsLayout.setVisibility(View.GONE);
            furnitureLayout.setVisibility(View.VISIBLE);
            // The same by-position prefill for the eight furniture rows. It depends on the row
            // order used when the furniture form is saved.
            if(Common.furnituredata.size()>0){
                students3To5.setText(Common.furnituredata.get(0).get(2));
                desks3To5.setText(Common.furnituredata.get(1).get(2));
                students6To8.setText(Common.furnituredata.get(2).get(2));
                desks6To8.setText(Common.furnituredata.get(3).get(2));
                students9To12.setText(Common.furnituredata.get(4).get(2));
                desks9To12.setText(Common.furnituredata.get(5).get(2));
                staffDesks.setText(Common.furnituredata.get(6).get(2));
                staffDesksRequired.setText(Common.furnituredata.get(7).get(2));
            }

        }

        // Watchers are attached to the classroom fields even when the furniture form is showing.
        // Each watcher reads the field's current text rather than the callback arguments. With
        // classRooms "3" the limit is 30, so typing 31 shows an error. When the classroom field is
        // empty, the check is skipped.
        fansExisting.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if(classRooms.getText().toString().length()>0) {
                    classroomCount = classRooms.getText().toString();
                    maxFans = Integer.parseInt(classroomCount) * 10;
                    // The length test stops parseInt from receiving an empty string when the field
                    // is cleared. An over-limit value is only flagged, not removed, and validate
                    // rechecks it on submit.
                    if (fansExisting.getText().toString().length() > 0 && Integer.parseInt(fansExisting.getText().toString()) > maxFans) {
                        fansExisting.setError("Existing fans cannot be more than " + maxFans);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Applies the same ten-per-classroom limit to fans required. validate checks this field
        // only for emptiness, so this watcher is the only range check it gets.
        fansRequired.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if(classRooms.getText().toString().length()>0) {
                    classroomCount = classRooms.getText().toString();
                    maxFans = Integer.parseInt(classroomCount) * 10;
                    if (fansRequired.getText().toString().length() > 0 && Integer.parseInt(fansRequired.getText().toString()) > maxFans) {
                        fansRequired.setError("Existing fans cannot be more than " + maxFans);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Tube lights use the same ten-per-classroom rule as fans, stored in maxLights. For
        // example, 4 classrooms allow up to 40.
        tubeLightsExisting.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if(classRooms.getText().toString().length()>0) {
                    classroomCount = classRooms.getText().toString();
                    maxLights = Integer.parseInt(classroomCount) * 10;
                    if (tubeLightsExisting.getText().toString().length() > 0 && Integer.parseInt(tubeLightsExisting.getText().toString()) > maxLights) {
                        tubeLightsExisting.setError("Existing lights cannot be more than " + maxLights);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // The same limit for required lights. Like fans required, validate checks this field only
        // for emptiness.
        tubeLightsRequired.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if(classRooms.getText().toString().length()>0) {
                    classroomCount = classRooms.getText().toString();
                    maxLights = Integer.parseInt(classroomCount) * 10;
                    if (tubeLightsRequired.getText().toString().length() > 0 && Integer.parseInt(tubeLightsRequired.getText().toString()) > maxLights) {
                        tubeLightsRequired.setError("Existing lights cannot be more than " + maxLights);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Allows one blackboard per classroom. When the existing count is within the limit, the
        // required field is filled with the shortfall: 5 classrooms and 2 existing sets required
        // to 3. Over the limit, the error is shown and required keeps its earlier value.
        blackBoardsExisting.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if(classRooms.getText().toString().length()>0) {
                    classroomCount = classRooms.getText().toString();
                    maxBlackBoards = Integer.parseInt(classroomCount);
                    if (blackBoardsExisting.getText().toString().length() > 0) {
                        if (Integer.parseInt(blackBoardsExisting.getText().toString()) > maxBlackBoards) {
                            blackBoardsExisting.setError("Existing black boards cannot be more than " + maxBlackBoards);
                            return;
                        }else {
                            blackBoardsExistingText = blackBoardsExisting.getText().toString().length()==0?"0":blackBoardsExisting.getText().toString();
                            // Writing the shortfall here makes existing plus required equal the
                            // classroom count, which is exactly the final cross-check in validate.
                            // The user therefore does not have to type the required value.
                            blackBoardsRequired.setText(String.valueOf(maxBlackBoards-Integer.parseInt(blackBoardsExistingText)));
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Derives rooms in bad condition as total minus good: 12 classrooms with 9 good sets bad
        // to 3. If good exceeds the total, only an error is set and the bad field keeps its
        // previous value. No watcher is on classRooms, so changing the total later does not
        // recompute this value until the good field is edited again.
        classRoomsGood.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if(classRoomsGood.getText().toString().length()>0&&classRooms.getText().toString().length()>0) {

                    if(Integer.parseInt(classRooms.getText().toString())>= Integer.parseInt(classRoomsGood.getText().toString())){
                        classRoomsBad.setText(String.valueOf(Integer.parseInt(classRooms.getText().toString()) - Integer.parseInt(classRoomsGood.getText().toString())));
                    }else{
                        classRoomsGood.setError("No of classrooms in good condition cannot be greater than "+classRooms.getText().toString());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Derives boys toilets needed as available minus functioning: 4 available and 3
        // functioning gives 1. It fires only on edits to the functioning field, so a later change
        // to the available count leaves required as it was.
        boysFunctioning.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if(boysFunctioning.getText().toString().length()>0&&boysAvailable.getText().toString().length()>0) {
                    if(Integer.parseInt(boysAvailable.getText().toString())>= Integer.parseInt(boysFunctioning.getText().toString())){
                        boysRequired.setText(String.valueOf(Integer.parseInt(boysAvailable.getText().toString())-Integer.parseInt(boysFunctioning.getText().toString())));
                    }else{
                        boysFunctioning.setError("No of boys toilets functioning cannot be greater than "+boysAvailable.getText().toString());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // The same available-minus-functioning derivation for girls toilets. Both fields must be
        // non-empty before anything is parsed.
        girlsFunctioning.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if(girlsAvailable.getText().toString().length()>0&&girlsFunctioning.getText().toString().length()>0) {
                    if(Integer.parseInt(girlsAvailable.getText().toString())>= Integer.parseInt(girlsFunctioning.getText().toString())){
                        girlsRequired.setText(String.valueOf(Integer.parseInt(girlsAvailable.getText().toString())-Integer.parseInt(girlsFunctioning.getText().toString())));
                    }else{
                        girlsFunctioning.setError("No of girls toilets functioning cannot be greater than "+girlsAvailable.getText().toString());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Nothing is saved unless validate passes. On success, the visible form's list in Common
        // is replaced with a new one, so that form's earlier rows are dropped and the other form's
        // list is left untouched.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (validate()) {

                    // Each row: section code, item code, entered value, label
                    if (furnitureLayout.getVisibility() == View.VISIBLE) {
                        Common.furnituredata = new ArrayList<ArrayList<String>>();
                        Common.furnitureArray = new ArrayList<String>();
                        // Section code "17" marks furniture rows, and item codes 01 to 08 follow
                        // the order onCreate reads back. The label text is read from string
                        // resources at save time.
                        Common.furnitureArray.add("17");
                        Common.furnitureArray.add("01");
                        Common.furnitureArray.add(students3To5.getText().toString());
                        Common.furnitureArray.add(resources.getString(R.string.students3_5));
                        Common.furnituredata.add(Common.furnitureArray);

                        Common.furnitureArray = new ArrayList<String>();
                        Common.furnitureArray.add("17");
                        Common.furnitureArray.add("02");
                        Common.furnitureArray.add(desks3To5.getText().toString());
                        Common.furnitureArray.add(resources.getString(R.string.desks3_5));
                        Common.furnituredata.add(Common.furnitureArray);

                        Common.furnitureArray = new ArrayList<String>();
                        Common.furnitureArray.add("17");
                        Common.furnitureArray.add("03");
                        Common.furnitureArray.add(students6To8.getText().toString());
                        Common.furnitureArray.add(resources.getString(R.string.students6_8));
                        Common.furnituredata.add(Common.furnitureArray);

                        Common.furnitureArray = new ArrayList<String>();
                        Common.furnitureArray.add("17");
                        Common.furnitureArray.add("04");
                        Common.furnitureArray.add(desks6To8.getText().toString());
                        Common.furnitureArray.add(resources.getString(R.string.desks6_8));
                        Common.furnituredata.add(Common.furnitureArray);


                        Common.furnitureArray = new ArrayList<String>();
                        Common.furnitureArray.add("17");
                        Common.furnitureArray.add("05");
                        Common.furnitureArray.add(students9To12.getText().toString());
                        Common.furnitureArray.add(resources.getString(R.string.students9_12));
                        Common.furnituredata.add(Common.furnitureArray);


                        Common.furnitureArray = new ArrayList<String>();
                        Common.furnitureArray.add("17");
                        Common.furnitureArray.add("06");
                        Common.furnitureArray.add(desks9To12.getText().toString());
                        Common.furnitureArray.add(resources.getString(R.string.desks9_12));
                        Common.furnituredata.add(Common.furnitureArray);


                        Common.furnitureArray = new ArrayList<String>();
                        Common.furnitureArray.add("17");
                        Common.furnitureArray.add("07");
                        Common.furnitureArray.add(staffDesks.getText().toString());
                        Common.furnitureArray.add(resources.getString(R.string.staff_chairs_ext));
                        Common.furnituredata.add(Common.furnitureArray);


                        Common.furnitureArray = new ArrayList<String>();
                        Common.furnitureArray.add("17");
                        Common.furnitureArray.add("08");
                        Common.furnitureArray.add(staffDesksRequired.getText().toString());
                        Common.furnitureArray.add(resources.getString(R.string.staff_chairs_req));
                        Common.furnituredata.add(Common.furnitureArray);
                    } else if (classRoomsLayout.getVisibility() == View.VISIBLE) {
                        // Section code "16" marks classroom rows, with item codes 01 to 15.
                        // onCreate reads these rows back by index, so inserting or reordering a
                        // row here shifts every prefilled field.
                        Common.classroomdata = new ArrayList<ArrayList<String>>();
                        Common.classArray = new ArrayList<String>();
                        Common.classArray.add("16");
                        Common.classArray.add("01");
                        Common.classArray.add(classRooms.getText().toString());
                        Common.classArray.add(resources.getString(R.string.class_rooms));
                        Common.classroomdata.add(Common.classArray);

                        Common.classArray = new ArrayList<String>();
                        Common.classArray.add("16");
                        Common.classArray.add("02");
                        Common.classArray.add(classRoomsGood.getText().toString());
                        Common.classArray.add(resources.getString(R.string.class_rooms_good));
                        Common.classroomdata.add(Common.classArray);

                        Common.classArray = new ArrayList<String>();
                        Common.classArray.add("16");
                        Common.classArray.add("03");
                        Common.classArray.add(classRoomsBad.getText().toString());
                        Common.classArray.add(resources.getString(R.string.class_rooms_bad));
                        Common.classroomdata.add(Common.classArray);


                        Common.classArray = new ArrayList<String>();
                        Common.classArray.add("16");
                        Common.classArray.add("04");
                        Common.classArray.add(fansExisting.getText().toString());
                        Common.classArray.add(resources.getString(R.string.fans_existing));
                        Common.classroomdata.add(Common.classArray);

                        Common.classArray = new ArrayList<String>();
                        Common.classArray.add("16");
                        Common.classArray.add("05");
                        Common.classArray.add(fansRequired.getText().toString());
                        Common.classArray.add(resources.getString(R.string.fans_req));
                        Common.classroomdata.add(Common.classArray);

                        Common.classArray = new ArrayList<String>();
                        Common.classArray.add("16");
                        Common.classArray.add("06");
                        Common.classArray.add(tubeLightsExisting.getText().toString());
                        Common.classArray.add(resources.getString(R.string.tl_existing));
                        Common.classroomdata.add(Common.classArray);

                        Common.classArray = new ArrayList<String>();
                        Common.classArray.add("16");
                        Common.classArray.add("07");
                        Common.classArray.add(tubeLightsRequired.getText().toString());
                        Common.classArray.add(resources.getString(R.string.tl_req));
                        Common.classroomdata.add(Common.classArray);

                        Common.classArray = new ArrayList<String>();
                        Common.classArray.add("16");
                        Common.classArray.add("08");
                        Common.classArray.add(blackBoardsExisting.getText().toString());
                        Common.classArray.add(resources.getString(R.string.bb_existing));
                        Common.classroomdata.add(Common.classArray);

                        Common.classArray = new ArrayList<String>();
                        Common.classArray.add("16");
                        Common.classArray.add("09");
                        Common.classArray.add(blackBoardsRequired.getText().toString());
                        Common.classArray.add(resources.getString(R.string.bb_req));
                        Common.classroomdata.add(Common.classArray);

                        Common.classArray = new ArrayList<String>();
                        Common.classArray.add("16");
                        Common.classArray.add("10");
                        Common.classArray.add(boysAvailable.getText().toString());
                        Common.classArray.add(resources.getString(R.string.boys_toilets_available));
                        Common.classroomdata.add(Common.classArray);

                        Common.classArray = new ArrayList<String>();
                        Common.classArray.add("16");
                        Common.classArray.add("11");
                        Common.classArray.add(boysFunctioning.getText().toString());
                        Common.classArray.add(resources.getString(R.string.boys_toilets_functioning));
                        Common.classroomdata.add(Common.classArray);

                        Common.classArray = new ArrayList<String>();
                        Common.classArray.add("16");
                        Common.classArray.add("12");
                        Common.classArray.add(boysRequired.getText().toString());
                        Common.classArray.add(resources.getString(R.string.boys_toilets_required));
                        Common.classroomdata.add(Common.classArray);

                        Common.classArray = new ArrayList<String>();
                        Common.classArray.add("16");
                        Common.classArray.add("13");
                        Common.classArray.add(girlsAvailable.getText().toString());
                        Common.classArray.add(resources.getString(R.string.girls_toilets_available));
                        Common.classroomdata.add(Common.classArray);

                        Common.classArray = new ArrayList<String>();
                        Common.classArray.add("16");
                        Common.classArray.add("14");
                        Common.classArray.add(girlsFunctioning.getText().toString());
                        Common.classArray.add(resources.getString(R.string.girls_toilets_functioning));
                        Common.classroomdata.add(Common.classArray);

                        Common.classArray = new ArrayList<String>();
                        Common.classArray.add("16");
                        Common.classArray.add("15");
                        Common.classArray.add(girlsRequired.getText().toString());
                        Common.classArray.add(resources.getString(R.string.girls_toilets_required));
                        Common.classroomdata.add(Common.classArray);


                    }
                    // Opened after either form is saved. Nothing shown here finishes this
                    // activity, so it stays on the back stack.
                    Intent intent = new Intent(ClassroomsDataEntryActivity.this, DetailsActivity.class);
                    startActivity(intent);
                }
            }
        });

    }


    /**
     * Sets an error on the first field that fails and returns false, so the user sees one message
     * at a time. Returns true when the visible form passes, or when neither layout is visible.
     * Every count is parsed with Integer.parseInt, so the fields are expected to hold plain
     * digits.
     */
    public boolean validate(){

        if(classRoomsLayout.getVisibility()==View.VISIBLE) {
            // Zero classrooms is rejected as well as an empty field, because every later limit is
            // derived from this count.
            if (classRooms.getText().toString().length() == 0 || Integer.parseInt(classRooms.getText().toString()) == 0) {
                classRooms.setError(getResources().getString(R.string.class_rooms_error));
                return false;
            } else if (classRoomsGood.getText().toString().length() == 0) {
                classRoomsGood.setError(getResources().getString(R.string.class_rooms_error));
                return false;
            } else if (fansExisting.getText().toString().length() == 0) {
                fansExisting.setError(getResources().getString(R.string.fans_existing_error));
                return false;
            } else {
                // The limits are set here from the classroom count checked above, ten fans and ten
                // tube lights per classroom.
                maxFans = Integer.parseInt(classRooms.getText().toString()) * 10;
                maxLights = Integer.parseInt(classRooms.getText().toString()) * 10;
                // The blackboard limit equals the classroom count. It is used both by the
                // blackboard range check and by the final sum check. These three assignments lie
                // on the only path that reaches the later checks, so those checks never use limits
                // left over from the watchers.
                maxBlackBoards = Integer.parseInt(classRooms.getText().toString());
                // The empty then-branch lets a value within the limit fall through to the next
                // chain of checks.
                if (Integer.parseInt(fansExisting.getText().toString()) <= maxFans) {
                } else {
                    fansExisting.setError("Existing fans cannot be more than " + maxFans);
                    return false;
                }
            }if (fansRequired.getText().toString().length() == 0) {
                fansRequired.setError(getResources().getString(R.string.fans_req_error));
                return false;
            } else if (tubeLightsExisting.getText().toString().length() == 0) {
                tubeLightsExisting.setError(getResources().getString(R.string.tl_ex_error));
                return false;
            }else {
                // maxLights was set in the classroom-count branch above, which every path to this
                // point passes through.
                if (Integer.parseInt(tubeLightsExisting.getText().toString()) <= maxLights) {
                } else {
                    tubeLightsExisting.setError("Existing lights cannot be more than " + maxLights);
                    return false;
                }
            }if (tubeLightsRequired.getText().toString().length() == 0) {
                tubeLightsRequired.setError(getResources().getString(R.string.tl_req_error));
                return false;
            } else if (blackBoardsExisting.getText().toString().length() == 0) {
                blackBoardsExisting.setError(getResources().getString(R.string.bb_ex_error));
                return false;
            }else {
                // Checked against the maxBlackBoards value set from the classroom count earlier in
                // this call.
                if (Integer.parseInt(blackBoardsExisting.getText().toString()) <= maxBlackBoards) {
                } else {
                    blackBoardsExisting.setError("Existing black boards cannot be more than " + maxBlackBoards);
                    return false;
                }
            }if (blackBoardsRequired.getText().toString().length() == 0) {
                blackBoardsRequired.setError(getResources().getString(R.string.bb_req_error));
                return false;
            } else if (boysAvailable.getText().toString().length() == 0) {
                boysAvailable.setError(getResources().getString(R.string.boys_avai_error));
                return false;
            } else if (boysFunctioning.getText().toString().length() == 0) {
                boysFunctioning.setError(getResources().getString(R.string.boys_func_error));
                return false;
            } else if (girlsAvailable.getText().toString().length() == 0) {
                girlsAvailable.setError(getResources().getString(R.string.grls_avai_error));
                return false;
            }else if (girlsFunctioning.getText().toString().length() == 0) {
                girlsFunctioning.setError(getResources().getString(R.string.grls_func_error));
                return false;
            }
            // Final cross-check: existing plus required blackboards must equal the classroom count
            // exactly. With 5 classrooms, 2 existing and 3 required, it passes. With 4 required it
            // fails, and the message gives the expected 3. This is the only place where the
            // classroom form returns true.
            if(Integer.parseInt(blackBoardsExisting.getText().toString())+Integer.parseInt(blackBoardsRequired.getText().toString())==maxBlackBoards){
                return true;
            }else{
                blackBoardsRequired.setError("No.of blackboards required should be equal to "+(maxBlackBoards-Integer.parseInt(blackBoardsExisting.getText().toString())));
                return false;
            }
        }else if(furnitureLayout.getVisibility()==View.VISIBLE) {
                if (students3To5.getText().toString().length() == 0) {
                    students3To5.setError(getResources().getString(R.string.students_error));
                    return false;
                } else if (desks3To5.getText().toString().length() == 0) {
                    desks3To5.setError(getResources().getString(R.string.desks_error));
                    return false;
                } else if (students6To8.getText().toString().length() == 0) {
                    students6To8.setError(getResources().getString(R.string.students_error));
                    return false;
                } else if (desks6To8.getText().toString().length() == 0) {
                    desks6To8.setError(getResources().getString(R.string.desks_error));
                    return false;
                } else if (students9To12.getText().toString().length() == 0) {
                    students9To12.setError(getResources().getString(R.string.students_error));
                    return false;
                } else if (desks9To12.getText().toString().length() == 0) {
                    desks9To12.setError(getResources().getString(R.string.desks_error));
                    return false;
                } else if (staffDesks.getText().toString().length() == 0) {
                    staffDesks.setError(getResources().getString(R.string.chairs_error));
                    return false;
                } else if (staffDesksRequired.getText().toString().length() == 0) {
                    staffDesksRequired.setError(getResources().getString(R.string.chairs_error));
                    return false;
                }
        }

        // Reached after the furniture checks pass, or when neither container is visible.
        return true;
    }

}
