/*
 * Shows the work items open for closure and hands the tapped item to the image-capture screen. The
 * rows come from MasterDB: an HM user's rows come from getWorkClosureDetails with no argument,
 * while any other role gets rows for the school id passed in as SchoolId. The inner adapter shows
 * each row's school name, work name and work id from indexes 1, 3 and 2. Its click listener
 * forwards the whole row as workDetails.
 */
package com.tcs.stms.WorkClosure;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.tcs.stms.DB.MasterDB;
import com.tcs.stms.R;
import com.tcs.stms.helper.Common;

import java.util.ArrayList;

public class WorkClosureListActivity extends AppCompatActivity {

    private ListView workList;
    private TextView schoolNameTv, udiseCodeTv;
    private MasterDB masterDB;
    private ArrayList<ArrayList<String>> workListData;
    /**
     * Set only for non-HM roles; for HM it stays null and is forwarded as null with each click.
     */
    private String schoolId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_closure_list);

        workList = (ListView) findViewById(R.id.workList);
        schoolNameTv = (TextView) findViewById(R.id.schoolNameTv);
        udiseCodeTv = (TextView) findViewById(R.id.udiseCodeTv);
        masterDB=new MasterDB(this);
        // Common.getRole must not return null here, since equalsIgnoreCase is called on its
        // result.
        if(Common.getRole().equalsIgnoreCase("HM")){
            workListData = masterDB.getWorkClosureDetails();
        } else {
            schoolId = getIntent().getStringExtra("SchoolId");
            workListData = masterDB.getWorkClosureFEDetails(schoolId);
        }
        // The adapter is built on the application context, so its inflater uses that context;
        // clicks still start the next screen from the activity itself.
        WorkClosureListAdapter workClosureListAdapter = new WorkClosureListAdapter(getApplicationContext(), 0, workListData);
        workList.setAdapter(workClosureListAdapter);

    }

    @Override
    public void onBackPressed() {
        finish();
    }

    public class WorkClosureListAdapter extends ArrayAdapter<ArrayList<String>> {


        public Context context;
        public ArrayList<ArrayList<String>> list;
        public LayoutInflater inflater;

        public WorkClosureListAdapter(Context context, int resource, ArrayList<ArrayList<String>> list) {
            super(context, resource);
            this.context = context;
            this.list = list;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Each row is inflated fresh instead of reusing convertView, and its text is read from
            // workListData, the same list given to the constructor.
            convertView = inflater.inflate(R.layout.work_closure_list_item, parent, false);
            Holder holder = new Holder();
            holder.schoolNameWC = (TextView) convertView.findViewById(R.id.schoolNameWC);
            holder.workNameWC = (TextView) convertView.findViewById(R.id.workNameWC);
            holder.workIDWC = (TextView) convertView.findViewById(R.id.workIDWC);
            holder.schoolNameWC.setText(workListData.get(position).get(1));
            holder.workNameWC.setText(workListData.get(position).get(3));
            holder.workIDWC.setText(workListData.get(position).get(2));

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // Starting from WorkClosureListActivity.this rather than the adapter's
                    // application context keeps the launch in this task without needing a new-task
                    // flag.
                    Intent i = new Intent(WorkClosureListActivity.this, WCImageCaptureActivity.class);


                    //INTENT DATA SENDING
                    i.putExtra("workDetails", workListData.get(position));
                    i.putExtra("SchoolId",schoolId);
                    startActivity(i);
                }
            });

            return convertView;
        }

        public class Holder {

            public TextView schoolNameWC;
            public TextView workNameWC;
            public TextView workIDWC;
        }
    }
}
