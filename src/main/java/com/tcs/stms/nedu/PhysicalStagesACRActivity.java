/*
 * Shows the ACR rows of one school and category, read from the local MasterDB, and lets the user
 * pick a stage for each row before opening PhysicalStagesCaptureScreen. The first row fills the
 * header labels and the remaining rows feed NeduACRListAdapter. Each row is a list of strings:
 * column 0 is the floor, column 2 the count, column 3 a comma-separated stage list, column 4 the
 * chosen stage and column 5 the type. Picking a stage writes it into column 4, which a later row
 * tap reads to reopen the capture screen. When no rows come back, a "No Data Found" dialog closes
 * the activity.
 */
package com.tcs.stms.nedu;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.tcs.stms.DB.MasterDB;
import com.tcs.stms.R;
import com.tcs.stms.helper.CustomAlert;

import java.util.ArrayList;
import java.util.Arrays;

public class PhysicalStagesACRActivity extends AppCompatActivity {

    private ListView listView;
    private NeduACRListAdapter adapter;
    private ArrayList<ArrayList<String>> catList = new ArrayList<ArrayList<String>>();
    private MasterDB masterDB;
    private ImageView neduListBack;
    private Dialog dialog;
    private TextView header, header1, acrs_value;
    private String schoolName, schoolId, categoryId, subCategoryId, type, stage,categoryName,subCategoryName,district,mandal,village;
    private ArrayList<ArrayList<String>> acrList=new ArrayList<>();




    /**
     * Shows a CustomAlert message with only the yes button visible, and that button just dismisses
     * it. The row-tap path uses it for "Please select stage". The font is loaded from assets on
     * each call.
     */
    public void Alert(String status) {
        Typeface type = Typeface.createFromAsset(getAssets(),"fonts/times.ttf");
        final Dialog dialog = new CustomAlert().showAlertDialog(this, type, status);
        ImageView yes = dialog.findViewById(R.id.yes);
        ImageView no = dialog.findViewById(R.id.no);
        no.setVisibility(View.GONE);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }


    @SuppressLint("UseCompatLoadingForDrawables")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_physical_stages_acractivity);
        listView = findViewById(R.id.listView);
        masterDB = new MasterDB(getApplicationContext());
        header = findViewById(R.id.header);
        header1=findViewById(R.id.header1);
        acrs_value=findViewById(R.id.acrs_value);
        neduListBack = findViewById(R.id.neduListBack1);
        schoolName = getIntent().getStringExtra("SchoolName");
        schoolId = getIntent().getStringExtra("SchoolId");
        categoryId = getIntent().getStringExtra("CategoryId");
        subCategoryId = getIntent().getStringExtra("SubCategoryId");
        categoryName = getIntent().getStringExtra("CategoryName");
        subCategoryName = getIntent().getStringExtra("SubCategoryName");

        // Rows are looked up by school id and category name, not by category id.
        catList=masterDB.getACRDetails(schoolId,categoryName);
        if (catList.size()>0){

            // The header goes in as a ListView header, so it scrolls with the rows.
            View topView=getLayoutInflater().inflate(R.layout.acr_header,null);
            listView.addHeaderView(topView);
            // Only row 0 supplies the header. For example, a row of ["Total", "x", "12"] shows
            // "Total : " and "12".
            header1.setText(catList.get(0).get(0)+" : ");
            acrs_value.setText(catList.get(0).get(2));

            // Copies every row from index 1 onward, so four rows from the database give three list
            // rows at adapter positions 0 to 2. The inner lists are shared, not copied, so a stage
            // written into column 4 also changes the row inside catList.
            ArrayList<ArrayList<String>> acrList1=new ArrayList<>();
            for (int i = 1; i<catList.size();i++){
                acrList1.add(catList.get(i));
            }
            adapter = new NeduACRListAdapter(getApplicationContext(), acrList1,"acr");
            listView.setAdapter(adapter);
        }else {
            // In the empty case only the no button is shown, and tapping it both dismisses the
            // dialog and finishes the activity.
            Typeface type = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
            dialog = new CustomAlert().showAlertDialog(this,type,"No Data Found");
            ImageView yes =  dialog.findViewById(R.id.yes);
            ImageView no = dialog.findViewById(R.id.no);
            yes.setVisibility(View.GONE);
            no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    finish();
                }
            });
        }

        neduListBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }





    /**
     * Binds each list row and keeps a reference to the caller's list, so edits to column 4 persist
     * across rebinds while the activity lives.
     */
    public class NeduACRListAdapter extends BaseAdapter {
        private LayoutInflater inflater = null;
        public Context context;
        public ArrayList<ArrayList<String>> list;
        public String flag;
        /**
         * Replaced on every bind and again in each selection callback. Each ArrayAdapter keeps the
         * list it was built with, so reassigning this field does not change spinners that are
         * already bound.
         */
        public ArrayList<String> myList;

        public class Holder {

            public TextView  floor,acrs_count;
            public Spinner stage_selection;
            public LinearLayout linearLayout;
        }

        public NeduACRListAdapter(Context context, ArrayList<ArrayList<String>> list,String flag) {
            this.context = context;
            this.list = list;
            this.flag=flag;
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row view and holder are inflated on every call and convertView is ignored, so
            // every bind attaches fresh listeners.
            final Holder holder = new Holder();
            View rowView = inflater.inflate(R.layout.acr_list_item, null);
            holder.linearLayout=rowView.findViewById(R.id.linear);
            holder.floor = rowView.findViewById(R.id.floor);
            holder.acrs_count = rowView.findViewById(R.id.acrs_count);
            holder.stage_selection = rowView.findViewById(R.id.stage_selection);

            holder.floor.setText(list.get(position).get(0));
            holder.acrs_count.setText(list.get(position).get(2));

            // Puts the placeholder at index 0 ahead of the split stages. For example,
            // "Foundation,Roof" becomes ["Select Stage", "Foundation", "Roof"], so spinner index i
            // matches stage i-1 of column 3.
            myList = new ArrayList<>();
            myList.add("Select Stage");
            myList.addAll(Arrays.asList(list.get(position).get(3).split(",")));


            ArrayAdapter<String> dataAdapter2 = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item,myList);
            dataAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            holder.stage_selection.setAdapter(dataAdapter2);

            // A Spinner reports its initial position 0 after an adapter is set, also when a row is
            // bound again. The placeholder check below keeps that callback from navigating and
            // from replacing the stage stored in column 4.
            holder.stage_selection.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
                    // Rebuilt here so that the spinner's selected position indexes the same order
                    // of entries that the spinner displays.
                    myList = new ArrayList<>();
                    myList.add("Select Stage");
                    myList.addAll(Arrays.asList(list.get(position).get(3).split(",")));


                    if (!parent.getItemAtPosition(i).toString().equalsIgnoreCase("Select Stage")) {
                        // Stores the chosen stage in column 4. The row-tap handler and the Stage
                        // extra below both read it from there.
                        list.get(position).set(4, myList.get(holder.stage_selection.getSelectedItemPosition()));
                        Intent intent = new Intent(PhysicalStagesACRActivity.this, PhysicalStagesCaptureScreen.class);
                        intent.putExtra("SchoolName", getIntent().getStringExtra("SchoolName"));
                        intent.putExtra("SchoolId", getIntent().getStringExtra("SchoolId"));
                        intent.putExtra("Stage", list.get(position).get(4));
                        intent.putExtra("District", getIntent().getStringExtra("District"));
                        intent.putExtra("Mandal", getIntent().getStringExtra("Mandal"));
                        // District, Mandal and Village are copied from this activity's own launch
                        // intent, and type comes from column 5.
                        intent.putExtra("Village", getIntent().getStringExtra("Village"));                        intent.putExtra("type", list.get(position).get(5));
                        intent.putExtra("CategoryId", categoryId);
                        intent.putExtra("CategoryName",categoryName);
                        intent.putExtra("floor", list.get(position).get(0));
                        // Only the spinner path sends the ACRList extra, which carries this
                        // activity's acrList field.
                        intent.putExtra("ACRList",acrList);
                        // If a capture screen is already in the back stack, the activities above
                        // it are removed when it starts.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }


                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            // A row tap reopens the capture screen only when column 4 holds a real stage. Like the
            // spinner path, it sends column 5 as type.
            holder.linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // The check treats both an empty column 4 and the placeholder text as "no
                    // stage chosen".
                    if(!list.get(position).get(4).equalsIgnoreCase("") && !list.get(position).get(4).equalsIgnoreCase("Select Stage") ){
                        Intent intent = new Intent(PhysicalStagesACRActivity.this, PhysicalStagesCaptureScreen.class);
                        intent.putExtra("SchoolName", getIntent().getStringExtra("SchoolName"));
                        intent.putExtra("SchoolId", getIntent().getStringExtra("SchoolId"));
                        intent.putExtra("Stage", list.get(position).get(4));
                        intent.putExtra("District", getIntent().getStringExtra("District"));
                        intent.putExtra("Mandal", getIntent().getStringExtra("Mandal"));
                        intent.putExtra("Village", getIntent().getStringExtra("Village"));                        intent.putExtra("CategoryId", categoryId);
                        intent.putExtra("CategoryName",categoryName);
                        intent.putExtra("floor", list.get(position).get(0));
                        intent.putExtra("type",list.get(position).get(5));
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }else{
                        Alert("Please select stage");
                    }

                }
            });
            return rowView;
        }
    }
}
