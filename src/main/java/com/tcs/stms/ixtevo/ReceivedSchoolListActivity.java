/*
 * An Android screen where the user enters how much cement each school under one indent actually
 * received. The indent comes from the "indentNumber" extra, and its rows are read from
 * MasterDB.getCementSchoolDetails. The rows are shown through ReceivedListAdapter and mirrored by
 * index into receivedSchoolBeans. The adapter's text watchers write the typed quantities into
 * those beans. On Next, validate checks each bean and the grand total, then updateReceivedQuan
 * saves the beans. Only if the save succeeds does the screen open ImageCaptureActivity, copying
 * the incoming extras across.
 */
package com.tcs.stms.ixtevo;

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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.tcs.stms.DB.MasterDB;
import com.tcs.stms.R;
import com.tcs.stms.helper.Common;
import com.tcs.stms.helper.CustomAlert;
import com.tcs.stms.helper.ReceivedSchoolBean;

import java.util.ArrayList;

public class ReceivedSchoolListActivity extends AppCompatActivity {

    private ListView receivedListView;

    private ImageView receivedSchoolsBack;
    private Button nextReceived;
    private MasterDB masterDB;
    /**
     * Raw rows from the database, one list of strings per school. Positions 1, 3, 5, 6 and 7 are
     * read here as school id, raised quantity, balance quantity, quantity received per service,
     * and the display name.
     */
    private ArrayList<ArrayList<String>> receivedSchoolData = new ArrayList<>();
    /**
     * Filled in the same order as receivedSchoolData, so an adapter position indexes both lists.
     * The adapter writes the user's entries back into these beans.
     */
    private ArrayList<ReceivedSchoolBean> receivedSchoolBeans = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_received_school_list);

        receivedListView = (ListView) findViewById(R.id.receivedListView);
        receivedSchoolsBack = (ImageView) findViewById(R.id.receivedSchoolsBack);
        nextReceived = (Button) findViewById(R.id.nextReceived);

        masterDB = new MasterDB(this);
        // The school id from Common and the indent number from the launching intent together
        // select which rows are listed.
        receivedSchoolData = masterDB.getCementSchoolDetails(Common.getSchoolID(), getIntent().getStringExtra("indentNumber"));


        // With no rows, no adapter is set, and the dialog's only button closes the screen. The
        // bean loop below then adds nothing.
        if (receivedSchoolData.size() > 0) {
            ReceivedListAdapter adapter = new ReceivedListAdapter(getApplicationContext(), 0, receivedSchoolData);
            receivedListView.setAdapter(adapter);
        } else {
            Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
            final CustomAlert alert = new CustomAlert();
            final Dialog dialogBox = alert.showAlertDialog(ReceivedSchoolListActivity.this, tf, "No data available");

            // The alert layout has yes and no images; hiding "no" leaves a single acknowledge
            // button.
            ImageView okBtn = (ImageView) dialogBox.findViewById(R.id.yes);
            ((ImageView) dialogBox.findViewById(R.id.no)).setVisibility(View.GONE);
            okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogBox.dismiss();
                    finish();
                }
            });

        }

        receivedSchoolsBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Builds one bean per row before any list view asks for it. getView indexes
        // receivedSchoolBeans by position and would fail if a bean were missing.
        for (int i = 0; i < receivedSchoolData.size(); i++) {
            ReceivedSchoolBean bean = new ReceivedSchoolBean();
            bean.setSchoolid(receivedSchoolData.get(i).get(1));
            bean.setRaisedQuan(receivedSchoolData.get(i).get(3));
            bean.setReceivedQuanService(receivedSchoolData.get(i).get(6));
            bean.setBalanceQuan(receivedSchoolData.get(i).get(5));
            // Starts every school at "0", so each input field first shows 0 and counts as zero in
            // the total until the user edits it.
            bean.setReceivedQuan("0");
            receivedSchoolBeans.add(bean);
        }

        nextReceived.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean check = validate();
                if (check){
                // Saving happens only after validation passes. Navigation happens only when the
                // database update reports success; otherwise an "Error!!!" alert keeps the user on
                // this screen.
                boolean check1=masterDB.updateReceivedQuan(receivedSchoolBeans, getIntent().getStringExtra("indentNumber"));
                if(check1){
                    // Tags the next screen with "Cement" and forwards the indent, invoice,
                    // quantity and vehicle extras unchanged from this activity's own intent.
                    Intent intent = new Intent(ReceivedSchoolListActivity.this, ImageCaptureActivity.class);
                    intent.putExtra("CementSand", "Cement");
                    intent.putExtra("deliveryUdiseCode", getIntent().getStringExtra("deliveryUdiseCode"));
                    intent.putExtra("indentNumber", getIntent().getStringExtra("indentNumber"));
                    intent.putExtra("indentQuan", getIntent().getStringExtra("indentQuan"));
                    intent.putExtra("Rate", getIntent().getStringExtra("Rate"));
                    intent.putExtra("Amount", getIntent().getStringExtra("Amount"));
                    intent.putExtra("invoiceNumber", getIntent().getStringExtra("invoiceNumber"));
                    intent.putExtra("invoiceDate", getIntent().getStringExtra("invoiceDate"));
                    intent.putExtra("opcQuan", getIntent().getStringExtra("opcQuan"));
                    intent.putExtra("invoiceAmount", getIntent().getStringExtra("invoiceAmount"));
                    intent.putExtra("receivedDate", getIntent().getStringExtra("receivedDate"));
                    intent.putExtra("vehicleNumber", getIntent().getStringExtra("vehicleNumber"));
                    intent.putExtra("receivedQ", getIntent().getStringExtra("receivedQ"));
                    intent.putExtra("balanceQ", getIntent().getStringExtra("balanceQ"));
                    startActivity(intent);
                }else{
                    Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    final CustomAlert alert = new CustomAlert();
                    final Dialog dialogBox = alert.showAlertDialog(ReceivedSchoolListActivity.this, tf, "Error!!!");

                    ImageView okBtn = (ImageView) dialogBox.findViewById(R.id.yes);
                    ((ImageView) dialogBox.findViewById(R.id.no)).setVisibility(View.GONE);
                    okBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogBox.dismiss();
                        }
                    });

                }
            }
        }
        });
    }

    /**
     * Returns true only when every filled-in school passes both per-school limits and the total
     * matches the invoice quantity. The first failing check shows its own alert and returns false,
     * so the user sees one message at a time. Blank or null entries skip the per-school checks.
     */
    private boolean validate() {
        for(int i=0;i<receivedSchoolBeans.size();i++){
            if(receivedSchoolBeans.get(i).getReceivedQuan() != null && !receivedSchoolBeans.get(i).getReceivedQuan().equalsIgnoreCase("")){
                // A received value equal to the raised quantity passes; only a strictly greater
                // value is rejected. Integer.parseInt throws NumberFormatException if either
                // string is not a plain integer.
                if(Integer.parseInt(receivedSchoolBeans.get(i).getReceivedQuan())>Integer.parseInt(receivedSchoolBeans.get(i).getRaisedQuan())){
                    Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    final CustomAlert alert = new CustomAlert();
                    final Dialog dialogBox = alert.showAlertDialog(ReceivedSchoolListActivity.this, tf, "The received quantity should be less than the raised quantity " +
                            "for UDISE code: " + receivedSchoolBeans.get(i).getSchoolid());

                    ImageView okBtn = (ImageView) dialogBox.findViewById(R.id.yes);
                    ((ImageView) dialogBox.findViewById(R.id.no)).setVisibility(View.GONE);
                    okBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogBox.dismiss();
                        }
                    });
                    return false;
                }else if(Integer.parseInt(receivedSchoolBeans.get(i).getReceivedQuan())>Integer.parseInt(receivedSchoolBeans.get(i).getBalanceQuan())){
                    Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    final CustomAlert alert = new CustomAlert();
                    final Dialog dialogBox = alert.showAlertDialog(ReceivedSchoolListActivity.this, tf, "The received quantity should be less than the balance quantity " +
                            "for UDISE code: " + receivedSchoolBeans.get(i).getSchoolid());

                    ImageView okBtn = (ImageView) dialogBox.findViewById(R.id.yes);
                    ((ImageView) dialogBox.findViewById(R.id.no)).setVisibility(View.GONE);
                    okBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogBox.dismiss();
                        }
                    });
                    return false;
                }
            }
        }
        // The total is checked only after all rows pass their individual limits. When it fails,
        // the alert is shown and control falls through to the final false.
        if(!quantityMatch()){
            Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
            final CustomAlert alert = new CustomAlert();
            final Dialog dialogBox = alert.showAlertDialog(ReceivedSchoolListActivity.this, tf, "School wise Received Quantities are not matching with OPC Invoice quantity (In Bags)");

            ImageView okBtn = (ImageView) dialogBox.findViewById(R.id.yes);
            ((ImageView) dialogBox.findViewById(R.id.no)).setVisibility(View.GONE);
            okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogBox.dismiss();
                }
            });

        }else{
            return true;
        }
        return false;
    }

    /**
     * Adds the non-blank received entries and compares the sum with the "opcQuan" extra parsed as
     * an integer. For example, entries "30" and "20" against opcQuan "50" give 50 == 50 and return
     * true. Entries "30" and "" give 30 and return false.
     */
    public boolean quantityMatch(){

        int quantityMatch = 0;
        for(int i=0;i<receivedSchoolBeans.size();i++){
            if(receivedSchoolBeans.get(i).getReceivedQuan() != null && !receivedSchoolBeans.get(i).getReceivedQuan().equalsIgnoreCase("")){
                quantityMatch += Integer.parseInt(receivedSchoolBeans.get(i).getReceivedQuan());
            }
        }
        if(quantityMatch == Integer.parseInt(getIntent().getStringExtra("opcQuan"))){
            return true;
        }
        return false;

    }
    /**
     * Wraps the raw row lists for display. It uses the outer activity's receivedSchoolBeans as the
     * store for what the user types.
     */
    public class ReceivedListAdapter extends ArrayAdapter<ArrayList<String>> {
        public Context context;
        public Holder holder1;
        public LayoutInflater inflater;
        public ArrayList<ArrayList<String>> list;
        public String flag;

        public ReceivedListAdapter(Context context, int resource, ArrayList<ArrayList<String>> list) {
            // The superclass is built without the list, so its own item storage is empty. getCount
            // below supplies the real size.
            super(context, resource);
            this.context = context;
            this.list = list;

            inflater = LayoutInflater.from(context);
        }

        /**
         * Without this override ArrayAdapter would report zero rows, because the data lives only
         * in the list field.
         */
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final Holder holder;
            // A fresh row is inflated on every call and convertView is not reused. Each call
            // therefore builds a new Holder and attaches one new watcher to that new field.
            convertView = inflater.inflate(R.layout.received_school_list, parent, false);
            holder = new Holder();
            holder.schoolNameReceived = (TextView) convertView.findViewById(R.id.schoolNameReceived);
            holder.raisedQuanReceived = (TextView) convertView.findViewById(R.id.raisedQuanReceived);
            holder.receivedQService = (TextView) convertView.findViewById(R.id.receivedQService);
            holder.balanceQ = (TextView) convertView.findViewById(R.id.balanceQ);
            holder.receivedQuantityReceived = (TextView) convertView.findViewById(R.id.receivedQuantityReceived);


            // Shows the display name and school id joined by " - ", alongside the raised,
            // per-service received and balance figures from the same row.
            holder.schoolNameReceived.setText(list.get(position).get(7)+" - "+list.get(position).get(1));
            holder.raisedQuanReceived.setText(list.get(position).get(3));
            holder.receivedQService.setText(list.get(position).get(6));
            holder.balanceQ.setText(list.get(position).get(5));
            holder.receivedQuantityReceived.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {


                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    // The anonymous watcher captures this call's position. Every keystroke stores
                    // the field's full current text into the bean at that position, which is what
                    // validate and quantityMatch later read.
                    receivedSchoolBeans.get(position).setReceivedQuan(holder.receivedQuantityReceived.getText().toString());
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            // The watcher is attached before the text is set, so this setText also fires
            // onTextChanged. That writes the same value back into the bean, and a row scrolled
            // back into view shows the last entered quantity.
            holder.receivedQuantityReceived.setText(receivedSchoolBeans.get(position).getReceivedQuan());


            return convertView;
        }


        /**
         * Groups the five text views of one inflated row so getView can fill them and reach the
         * input field from the watcher.
         */
        public class Holder {

            public TextView schoolNameReceived, raisedQuanReceived, receivedQService, balanceQ, receivedQuantityReceived;
        }
    }
}
