/*
 * Lists the schools returned by MasterDB's work-closure query and opens the work list for the
 * tapped school. initialisingViews loads the rows into schoolsList, which both the inner
 * DataAdapter and the item-click handler in onCreate read. Each row holds the school id at index 0
 * and its name at index 1. When the query returns nothing, no adapter is set and a one-button
 * alert closes the screen instead.
 */
package com.tcs.stms.WorkClosure;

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

public class WCFESchoolListActivity extends AppCompatActivity {


    private MasterDB masterDB;
    /**
     * Shared by the adapter and the click handler; row index 0 is the id sent as SchoolId, and
     * index 1 is the displayed name.
     */
    private ArrayList<ArrayList<String>> schoolsList;
    public DataAdapter adapter;
    public ListView listView;
    public ImageView backImg;



    private void initialisingViews() {


        listView = (ListView) findViewById(R.id.listView);
        backImg = (ImageView) findViewById(R.id.backImg);




        masterDB = new MasterDB(this);
        schoolsList = masterDB.getWorkClosureSchoolDetails();


        // Null and empty are treated alike: the list gets no adapter, so no rows appear and the
        // item-click listener set in onCreate can never fire.
        if (schoolsList!=null && schoolsList.size()>0) {

            adapter = new DataAdapter(this,0);
            listView.setAdapter(adapter);
        } else {


            Typeface font = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
            String errorMessage="Data for all the schools that belong to this User has been submitted";
            final Dialog dialogBox = new CustomAlert().showAlertDialog(this, font, errorMessage);
            ImageView yesImage = (ImageView) dialogBox.findViewById(R.id.yes);
            ImageView noImage = (ImageView) dialogBox.findViewById(R.id.no);
            // Only the no button stays visible, and pressing it finishes the whole activity rather
            // than just closing the alert.
            yesImage.setVisibility(View.GONE);
            noImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {

                    finish();
                }
            });

        }

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wcfeschool_list);

        // Must run before the listeners below, since listView and backImg are only assigned inside
        // it.
        initialisingViews();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                Intent intent = new Intent(getApplicationContext(),WorkClosureListActivity.class);
                // With CLEAR_TOP, if a WorkClosureListActivity already exists in the task, the
                // activities above it are cleared instead of a second copy being stacked.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP );
                intent.putExtra("SchoolId",schoolsList.get(position).get(0));
                startActivity(intent);


            }
        });

        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    public class DataAdapter extends ArrayAdapter<ArrayList<String>>{



        private ViewHolder holder;

        public LayoutInflater layoutInflater = LayoutInflater.from(WCFESchoolListActivity.this);

        private DataAdapter(Context context, int resource) {
            super(context, resource);
        }


        public class ViewHolder {
            public TextView label;
            public TextView labelSchoolName;
        }


        @Override
        public int getCount() {
            // Reads the activity's list directly, because the constructor receives no data; the
            // adapter is only created when this list is non-empty.
            return schoolsList.size();

        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {




            // A new row is inflated on every call, so the holder stored with setTag is rebuilt
            // each time rather than read back from convertView.
            convertView = layoutInflater.inflate(R.layout.list_item_2, null);

            holder = new ViewHolder();
            holder.label = (TextView) convertView.findViewById(R.id.listItem);
            holder.labelSchoolName =(TextView) convertView.findViewById(R.id.listItemSchoolName);
            convertView.setTag(holder);

            holder.label.setText(schoolsList.get(position).get(0));
            holder.labelSchoolName.setText(schoolsList.get(position).get(1));






            return convertView;
        }


    }

}
