/*
 * Shows a read-only preview of the checklist answers saved locally for one school. onCreate loads
 * every checklist item from MasterDB, looks up saved answers for each item using the "SchoolId"
 * extra and the item id in column 0, and keeps only items that have answers. It builds two
 * parallel lists: enteredDetails for the answers and checkListLabels for the category name and two
 * field labels. PreviewListAdapter renders row n from both lists at index n, so they must stay
 * aligned. When no item has answers, a no-data message replaces the list.
 */
package com.tcs.stms.socialAudit;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.tcs.stms.DB.MasterDB;
import com.tcs.stms.R;

import java.util.ArrayList;

public class PreviewCheckList extends AppCompatActivity {
    private ListView previewList;
    private ImageView previewBack;
    private TextView noDataPreview;
    private ArrayList<String> enteredDetailsFromDb;
    private MasterDB masterDB;
    /**
     * Rows of checklist columns; column 0 is the lookup id, column 1 is shown as the category
     * name, and columns 7 and 18 are shown as the two field labels.
     */
    private ArrayList<ArrayList<String>> checkListData;
    private ArrayList<ArrayList<String>> enteredDetails;
    private PreviewListAdapter adapter;
    private ArrayList<ArrayList<String>> checkListLabels;
    private ArrayList<String> row;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_check_list);

        previewList = (ListView) findViewById(R.id.previewList);
        previewBack = (ImageView) findViewById(R.id.previewBack);
        noDataPreview = (TextView) findViewById(R.id.noDataPreview);

        masterDB = new MasterDB(PreviewCheckList.this);

        checkListData = masterDB.getCheckListData();

        enteredDetails = new ArrayList<>();
        checkListLabels = new ArrayList<>();
        // Both lists grow in the same step, keeping them aligned: with items A, B and C where only
        // A and C have answers, there are two rows and index 1 is C in both lists.
        for (int i = 0; i < checkListData.size(); i++) {
            enteredDetailsFromDb = masterDB.getCheckListEnteredDetails(getIntent().getStringExtra("SchoolId"), checkListData.get(i).get(0));
            if (enteredDetailsFromDb.size() > 0) {
                enteredDetails.add(enteredDetailsFromDb);

                // A fresh row per item, so each entry in checkListLabels is its own list and not
                // one shared object.
                row=new ArrayList<>();
                row.add(checkListData.get(i).get(1));
                row.add(checkListData.get(i).get(7));
                row.add(checkListData.get(i).get(18));
                checkListLabels.add(row);
            }
        }

        if (enteredDetails.size() > 0) {
            noDataPreview.setVisibility(View.GONE);
            previewList.setVisibility(View.VISIBLE);
            // The resource 0 is not used as a layout, since getView inflates preview_list_item
            // itself.
            adapter = new PreviewListAdapter(PreviewCheckList.this, 0, enteredDetails);
            previewList.setAdapter(adapter);
        } else {
            noDataPreview.setVisibility(View.VISIBLE);
            previewList.setVisibility(View.GONE);
        }

        previewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    public class PreviewListAdapter extends ArrayAdapter<ArrayList<String>> {
        public Context context;
        public LayoutInflater inflater;
        public ArrayList<ArrayList<String>> list;

        public PreviewListAdapter(Context context, int resource, ArrayList<ArrayList<String>> objects) {
            // The objects go to the list field and not to ArrayAdapter, so getCount is overridden
            // to report their size.
            super(context, resource);
            this.context = context;
            list = objects;
            inflater = LayoutInflater.from(this.context);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Attaching to false with the parent supplies layout params without adding the view; a
            // new view per call means no hidden state carries over from another row.
            convertView = inflater.inflate(R.layout.preview_list_item, parent, false);
            Holder holder = new Holder();

            holder.categoryName = (TextView) convertView.findViewById(R.id.categoryName);
            holder.edittext = (TextView) convertView.findViewById(R.id.edittext);
            holder.remarks = (TextView) convertView.findViewById(R.id.remarks);
            holder.edittext1 = (TextView) convertView.findViewById(R.id.edittext1);
            holder.radioValue = (TextView) convertView.findViewById(R.id.radioValue);
            holder.grade = (TextView) convertView.findViewById(R.id.grade);
            holder.remarks1 = (TextView) convertView.findViewById(R.id.remarks1);

            holder.etlabel = (TextView) convertView.findViewById(R.id.etlabel);
            holder.etlabel1 = (TextView) convertView.findViewById(R.id.etlabel1);

            holder.etLayout = (LinearLayout) convertView.findViewById(R.id.etLayout);
            holder.remarksLayout = (LinearLayout) convertView.findViewById(R.id.remarksLayout);
            holder.etLayout1 = (LinearLayout) convertView.findViewById(R.id.etLayout1);
            holder.gradeLayout = (LinearLayout) convertView.findViewById(R.id.gradeLayout);
            holder.remarksLayout1 = (LinearLayout) convertView.findViewById(R.id.remarksLayout1);

            // Labels and values come from the two outer lists at the same position; the list field
            // is only used for the count.
            holder.categoryName.setText(checkListLabels.get(position).get(0));
            holder.etlabel.setText(checkListLabels.get(position).get(1));
            holder.etlabel1.setText(checkListLabels.get(position).get(2));

            // Reads columns 0 and 3 to 7 of each saved answer row, so every row needs at least
            // eight entries; columns 1 and 2 are not shown.
            holder.edittext.setText(enteredDetails.get(position).get(0));
            holder.remarks.setText(enteredDetails.get(position).get(3));
            holder.edittext1.setText(enteredDetails.get(position).get(4));
            holder.radioValue.setText(enteredDetails.get(position).get(5));
            holder.grade.setText(enteredDetails.get(position).get(6));
            holder.remarks1.setText(enteredDetails.get(position).get(7));

            // An empty value hides the text, its label and its enclosing layout; the row is newly
            // inflated, so nothing needs to be made visible again.
            if (holder.edittext.getText().toString().equalsIgnoreCase("")) {
                holder.edittext.setVisibility(View.GONE);
                holder.etlabel.setVisibility(View.GONE);
                holder.etLayout.setVisibility(View.GONE);
            }

            if (holder.remarks.getText().toString().equalsIgnoreCase("")) {
                holder.remarks.setVisibility(View.GONE);
                holder.remarksLayout.setVisibility(View.GONE);
            }

            if (holder.edittext1.getText().toString().equalsIgnoreCase("")) {
                holder.edittext1.setVisibility(View.GONE);
                holder.etlabel1.setVisibility(View.GONE);
                holder.etLayout1.setVisibility(View.GONE);
            }

            // Unlike the other fields, only the text view itself is hidden, with no label or
            // layout around it.
            if (holder.radioValue.getText().toString().equalsIgnoreCase("")) {
                holder.radioValue.setVisibility(View.GONE);
            }

            if (holder.grade.getText().toString().equalsIgnoreCase("")) {
                holder.grade.setVisibility(View.GONE);
                holder.gradeLayout.setVisibility(View.GONE);
            }

            if (holder.remarks1.getText().toString().equalsIgnoreCase("")) {
                holder.remarks1.setVisibility(View.GONE);
                holder.remarksLayout1.setVisibility(View.GONE);
            }

            return convertView;
        }


        /**
         * Holds the looked-up views only during one getView call; it is not stored as a tag on the
         * row.
         */
        public class Holder {
            public TextView categoryName, edittext, remarks, edittext1, radioValue, grade, remarks1, etlabel, etlabel1;
            public LinearLayout etLayout, remarksLayout, etLayout1, gradeLayout, remarksLayout1;
        }
    }


}
