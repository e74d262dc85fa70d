/*
 * Lists the schools that MasterDB returns from getIndentSchoolData, showing index 0 and index 1 of
 * each row. Tapping a school opens IndentDashboard with index 0 as the "SchoolId" extra. When the
 * query gives null or no rows, an alert replaces the list and its only button closes the screen.
 */
package com.tcs.stms.indent;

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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.tcs.stms.DB.MasterDB;
import com.tcs.stms.R;
import com.tcs.stms.helper.CustomAlert;

import java.util.ArrayList;

public class IndentSchoolsListActivity extends AppCompatActivity {
    public ListView listView;
    public DataAdapter adapter;
    public ImageView backImg;
    private MasterDB masterDB;
    private ArrayList<ArrayList<String>> schoolsList;

    //adapter class to display the list of schools from master db
    public class DataAdapter extends ArrayAdapter<ArrayList<String>> {

        public LayoutInflater layoutInflater = null;
        private ViewHolder holder = null;

        private DataAdapter(Context context, int resource) {
            super(context, resource);
            layoutInflater = LayoutInflater.from(IndentSchoolsListActivity.this);
        }

        @Override
        public int getCount() {
            // The row count comes straight from schoolsList. The adapter is only created when that
            // list holds at least one row, so this never reads a null list.
            return schoolsList.size();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Each call inflates a new row without reusing convertView; index 0 goes into listItem
            // and index 1 into listItemSchoolName.
            View viewValue = layoutInflater.inflate(R.layout.list_item_2, null);
            holder = new ViewHolder();
            holder.label = (TextView) viewValue.findViewById(R.id.listItem);
            holder.labelSchoolName = (TextView) viewValue.findViewById(R.id.listItemSchoolName);
            viewValue.setTag(holder);
            holder.label.setText(schoolsList.get(position).get(0));
            holder.labelSchoolName.setText(schoolsList.get(position).get(1));

            return viewValue;
        }

        public class ViewHolder {
            public TextView label,labelSchoolName;
        }
    }

    //method to initialize the db access and get list of schools details from master db
    private void initialisingViews() {
        listView = (ListView) findViewById(R.id.listView);
        backImg = (ImageView) findViewById(R.id.backImg);

        masterDB = new MasterDB(this);
        schoolsList = masterDB.getIndentSchoolData();
        // A null result and an empty list are handled alike; in both cases no adapter is set and
        // the list stays blank behind the alert.
        if(schoolsList != null && schoolsList.size() > 0){
            /* List view adapter set */
            adapter = new DataAdapter(this, 0);
            listView.setAdapter(adapter);
        }else {
            Typeface FONT = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
            CustomAlert customAlert = new CustomAlert();
            final Dialog dialog = customAlert.showAlertDialog(this, FONT, "Data for all the schools that belong to this User has been submitted");
            final ImageView yesMessage = (ImageView) dialog.findViewById(R.id.yes);
            final ImageView noMessage = (ImageView) dialog.findViewById(R.id.no);
            yesMessage.setVisibility(View.GONE);
            noMessage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_indent_schools_list);

        initialisingViews();

        /* List item click listener */
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                            @Override
                                            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                                                // Index 0 of the row becomes SchoolId, which
                                                // IndentDashboard uses both to load its categories
                                                // and as UDISE_Code in its request. CLEAR_TOP closes
                                                // any activities above an existing IndentDashboard
                                                // in the task, the same flag IndentDashboard uses
                                                // when it returns here after a submission.
                                                Context context = getApplicationContext();
                                                Intent intent = new Intent(context, IndentDashboard.class);
                                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                intent.putExtra("SchoolId", schoolsList.get(position).get(0));
                                                startActivity(intent);
                                            }
                                        }

        );

        // Back finishes the screen without touching the stored data.
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
