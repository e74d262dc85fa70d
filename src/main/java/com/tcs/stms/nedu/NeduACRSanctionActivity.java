/*
 * Shows the ACR sanction rows for one school and category, read from the local MasterDB, lets the
 * user edit the counts and checks them before moving on. onCreate reads the intent extras and runs
 * the query. It shows the first row as a summary and gives the remaining rows to
 * NeduACRListAdapter, whose text watchers write edits straight into those rows. validate checks
 * the edited rows. Proceed then forwards the full list and the same extras to NeduACRListActivity.
 * An empty result shows a no-data dialog that leads back to NeduStartActivity.
 */
package com.tcs.stms.nedu;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.tcs.stms.DB.MasterDB;
import com.tcs.stms.R;
import com.tcs.stms.helper.CustomAlert;

import java.util.ArrayList;

public class NeduACRSanctionActivity extends AppCompatActivity {

    private ListView listView;
    /**
     * header is shadowed by a local view of the same name inside onCreate; header1 and acrs_value
     * show the summary row's label and value.
     */
    private TextView header, header1, acrs_value;
    private ImageView neduListBack;
    private String stage, schoolId, schoolName, categoryId, subCategoryId, district,
            mandal, village, categoryName,
            subCategoryName, isSanctioned, isYetToBeStarted, acr_count, acr_notStarted, type;
    private NeduACRListAdapter adapter;
    private MasterDB masterDB;
    /**
     * catList is the full query result. catList1 holds the same inner lists minus the first, so an
     * edit made through the adapter is also visible in catList when it is passed on.
     */
    private ArrayList<ArrayList<String>> catList,catList1;
    private Button proceed;
    private Dialog dialog;

    /**
     * Both lists start empty, so validate works on an empty catList1 even when the query returns
     * nothing.
     */
    public NeduACRSanctionActivity() {
        catList = new ArrayList<>();
        catList1 = new ArrayList<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nedu_acrsanction);

        listView = (ListView) findViewById(R.id.listView);
        masterDB = new MasterDB(getApplicationContext());
        header = (TextView) findViewById(R.id.header);
        header1 = (TextView) findViewById(R.id.header1);
        acrs_value = (TextView) findViewById(R.id.acrs_value);

        neduListBack = (ImageView) findViewById(R.id.neduListBack1);
        proceed = (Button) findViewById(R.id.btnProceed);

        schoolName = getIntent().getStringExtra("SchoolName");
        schoolId = getIntent().getStringExtra("SchoolId");
        stage = getIntent().getStringExtra("Stage");
        district = getIntent().getStringExtra("District");
        mandal = getIntent().getStringExtra("Mandal");
        village = getIntent().getStringExtra("Village");
        categoryId = getIntent().getStringExtra("CategoryId");
        subCategoryId = getIntent().getStringExtra("SubCategoryId");
        categoryName = getIntent().getStringExtra("CategoryName");
        subCategoryName = getIntent().getStringExtra("SubCategoryName");
        // Each inner list is read by index: 0 is the label, 1 the summary value (used only in the
        // first row), 2 the sanctioned count, 3 the yet-to-be-started count, and 4 and 5 the "Y"
        // flags that unlock those two fields.
        catList = masterDB.getACRSanctionDetails(schoolId, categoryName);
        if(catList.size() > 0) {
            // The header view is added before setAdapter is called. The ListView places it above
            // the adapter's rows, while the adapter's own positions still start at index 0 of
            // catList1.
            View header = getLayoutInflater().inflate(R.layout.acr_sanction_header, null);
            listView.addHeaderView(header);
            header1.setText(catList.get(0).get(0) + " : ");
            acrs_value.setText(catList.get(0).get(1));
            // The first row holds the summary; the remaining rows are listed
            catList1 = new ArrayList<>();
            // Starting at 1 skips the summary row; for example, a query returning 4 rows gives
            // catList1 3 rows.
            for (int j = 1; j < catList.size(); j++) {
                catList1.add(catList.get(j));
            }
            adapter = new NeduACRListAdapter(getApplicationContext(), catList1, "acr");
            listView.setAdapter(adapter);
        }else{
            Typeface myFont = Typeface.createFromAsset(getAssets(),
                    "fonts/times.ttf");
            CustomAlert alert = new CustomAlert();
            // The dialog is kept in a field so the anonymous listener below can dismiss it.
            dialog = alert.showAlertDialog(this, myFont,"No Data Found");
            ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
            ImageView no = (ImageView) dialog.findViewById(R.id.no);
            yes.setVisibility(View.GONE);
            no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    Intent intent = new Intent(getApplicationContext(),NeduStartActivity.class);
                    // CLEAR_TOP removes any activities above an existing NeduStartActivity in the
                    // back stack instead of stacking another copy on top.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            });
        }

        proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // validate reads catList1, which already holds the user's edits through the text
                // watchers, so no values are read back from the views here.
                if(validate()){
                    Intent intent = new Intent(NeduACRSanctionActivity.this, NeduACRListActivity.class);
                    intent.putExtra("SchoolName",schoolName);
                    intent.putExtra("SchoolId", schoolId);
                    intent.putExtra("Stage",stage);
                    intent.putExtra("District",district);
                    intent.putExtra("Mandal",mandal);
                    intent.putExtra("Village",village);
                    intent.putExtra("CategoryId",categoryId);
                    intent.putExtra("SubCategoryId",subCategoryId);
                    intent.putExtra("CategoryName",categoryName);
                    intent.putExtra("SubCategoryName",subCategoryName);
                    // catList still includes the summary row and is sent as a Serializable
                    // ArrayList, carrying the edited counts with it.
                    intent.putExtra("ACRList",catList);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }
        });

        neduListBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public class NeduACRListAdapter extends BaseAdapter {
        private LayoutInflater inflater = null;
        public Context context;
        public ArrayList<ArrayList<String>> list;
        public ArrayList<String> myList;
        public String flag;

        public NeduACRListAdapter(Context conte, ArrayList<ArrayList<String>> list, String flag) {
            this.context = conte;
            this.list = list;
            this.flag = flag;
            inflater = (LayoutInflater) context
                    .getSystemService(LAYOUT_INFLATER_SERVICE);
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
            final Holder holder = new Holder();
            View rowView;
            rowView = inflater.inflate(R.layout.acr_sanction_list_item, null);
            holder.linearLayout = (LinearLayout) rowView.findViewById(R.id.linear);
            holder.floor = (TextView) rowView.findViewById(R.id.tv_floor);
            holder.et_acr_count = (EditText) rowView.findViewById(R.id.et_acrs_count);
            holder.et_acr_notStarted = (EditText) rowView.findViewById(R.id.et_acrs_notStarted);
            holder.floor.setText(list.get(position).get(0));
            // The text is set before the watchers are added, so filling in the stored values does
            // not trigger a write-back.
            holder.et_acr_count.setText(list.get(position).get(2));
            holder.et_acr_notStarted.setText(list.get(position).get(3));

            isSanctioned = list.get(position).get(4);
            isYetToBeStarted = list.get(position).get(5);

            // Only a flag equal to "Y", ignoring case, makes the field editable; any other value
            // disables it and stops it taking focus.
            if (isSanctioned.equalsIgnoreCase("Y")) {
                holder.et_acr_count.setEnabled(true);
                holder.et_acr_count.setFocusable(true);
            } else {
                holder.et_acr_count.setEnabled(false);
                holder.et_acr_count.setFocusable(false);
            }
            if (isYetToBeStarted.equalsIgnoreCase("Y")) {
                holder.et_acr_notStarted.setEnabled(true);
                holder.et_acr_notStarted.setFocusable(true);
            } else {
                holder.et_acr_notStarted.setEnabled(false);
                holder.et_acr_notStarted.setFocusable(false);
            }

            // The watcher captures this row's position and writes the typed text into index 2 of
            // that row in list, which is the same inner list held by catList1 and catList.
            holder.et_acr_count.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // An empty field is stored as zero
                    if(s.toString().equals(""))
                    {
                        // Storing "0" for a cleared field makes validate treat it the same as an
                        // unsanctioned row.
                        list.get(position).set(2, "0");
                    }
                    else {
                        list.get(position).set(2, s.toString());
                    }
                }
            });

            // Mirrors the sanctioned watcher, but writes into index 3, the yet-to-be-started
            // count.
            holder.et_acr_notStarted.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // An empty field is stored as zero
                    if (s.toString().equals("")) {
                        list.get(position).set(3, "0");
                    } else {
                        list.get(position).set(3, s.toString());
                    }
                }
            });
            return rowView;
        }

        /**
         * A new Holder is created for each row; it only groups that row's views while getView
         * wires them up.
         */
        public class Holder {
            public TextView floor;
            public EditText et_acr_count;
            public EditText et_acr_notStarted;
            public LinearLayout linearLayout;
            public String isSanctioned;
            public String isYetToBeStarted;
        }

    }

    /**
     * Runs two passes and returns false at the first failure, after showing an alert. The first
     * pass fails when every row's sanctioned count is "" or "0"; for example, values "0" and "5"
     * give count 1 of 2 rows and pass. An empty catList1 gives 0 equal to 0 and fails.
     */
    private boolean validate(){
        int count = 0;
        for (int j = 0; j < catList1.size(); j++) {
            if(catList1.get(j).get(2).equals("")||catList1.get(j).get(2).equals("0")){
                count++;
            }
        }
        if(count==catList1.size()){
            Alert("Please enter ACRs sanctioned for aleast one field!");
            return false;
        }

        // The second pass compares each row's two counts, reading "" as 0. For example, 5
        // sanctioned and 7 yet to be started fails and names that row's label, while 5 and 5
        // passes.
        for (int i = 0; i < catList1.size(); i++) {
            String sanctioned = catList1.get(i).get(2);
            String notStarted = catList1.get(i).get(3);
            int sanctionedCount = sanctioned.equals("") ? 0 : Integer.parseInt(sanctioned);
            int notStartedCount = notStarted.equals("") ? 0 : Integer.parseInt(notStarted);
            if (notStartedCount > sanctionedCount) {
                Alert("Please enter ACRs yet to be started count less than ACRs sanctioned for "+catList1.get(i).get(0));
                return false;
            }
        }
        return true;
    }

    /**
     * Shows a message dialog on this activity. Unlike the no-data dialog, it hides the "no" button
     * and only dismisses itself through "yes", leaving the user on this screen.
     */
    public void Alert(String msg){
        Typeface myFont = Typeface.createFromAsset(getAssets(),
                "fonts/times.ttf");
        CustomAlert alert = new CustomAlert();
        final Dialog dialog = alert.showAlertDialog(this, myFont,msg);
        ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
        ImageView no = (ImageView) dialog.findViewById(R.id.no);
        no.setVisibility(View.GONE);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
}
