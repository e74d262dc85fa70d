/*
 * Lists the cement or sand indents stored locally for the current school, and opens a detail
 * screen for whichever row is tapped. onCreate reads the "CementSand" extra of the launching
 * intent: "Cement" in any letter case picks the cement query, and any other value picks the sand
 * query, both keyed by the school ID from Common. The rows it gets back are lists of strings read
 * by position. They are kept in indentData and shared with the inner adapter, which checks the
 * same extra again to choose captions and the next screen. When the query returns no rows, a
 * one-button alert is shown and the activity closes once it is acknowledged.
 */
package com.tcs.stms.ixtevo;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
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
import com.tcs.stms.helper.Common;
import com.tcs.stms.helper.CustomAlert;

import java.util.ArrayList;

public class IndentListActivity extends AppCompatActivity {
    private ListView indentList;
    private TextView schoolNameTv,udiseCodeTv;
    private ImageView indentListBack;
    private MasterDB masterDB;
    /**
     * Set from Common.getSchoolID() in onCreate and sent unchanged as the "deliveryUdiseCode"
     * extra on every row tap, for cement and sand alike.
     */
    public String deliveryUdiseCode;
    /**
     * Rows are read by position: indices 0 to 4 fill the five shared text views, while index 5 is
     * balance and index 6 is received for cement, and index 5 is the indent quantity for sand. The
     * click handlers read this field instead of the adapter's list, so onCreate hands this same
     * object to the adapter to keep the two in step.
     */
    public ArrayList<ArrayList<String>> indentData = new ArrayList<ArrayList<String>>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_indent_list);

        indentList = (ListView)findViewById(R.id.indentList);
        schoolNameTv = (TextView)findViewById(R.id.schoolNameTv);
        udiseCodeTv = (TextView)findViewById(R.id.udiseCodeTv);

        schoolNameTv.setText(Common.getSchoolName());
        udiseCodeTv.setText(Common.getSchoolID());
        masterDB = new MasterDB(this);
        deliveryUdiseCode = Common.getSchoolID();
        // The comparison ignores case, so "cement" or "CEMENT" also choose the cement query, and
        // every other string falls through to sand.
        if(getIntent().getStringExtra("CementSand").equalsIgnoreCase("Cement")){
            indentData = masterDB.getCementDetails(Common.getSchoolID());
        }else{
            indentData = masterDB.getSandDetails(Common.getSchoolID());
        }

        // The adapter is attached only when at least one row exists, so an empty result leaves the
        // ListView with no adapter and shows the alert instead.
        if(indentData.size() > 0){
            IndentListAdapter indentListAdapter = new IndentListAdapter(getApplicationContext(),0,indentData);
            indentList.setAdapter(indentListAdapter);
        }else{
            Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
            final Dialog dialog = new CustomAlert().showAlertDialog(this,tf,"No data available");
            ImageView yesBtn = (ImageView)dialog.findViewById(R.id.yes);
            ImageView noBtn = (ImageView)dialog.findViewById(R.id.no);
            // Hiding the second button leaves the yes button as the alert's only button.
            noBtn.setVisibility(View.GONE);
            yesBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Dismissing first and then finishing returns the user to the previous screen,
                    // since there is nothing to list.
                    finish();
                }
            });
        }

    }

    /**
     * Binds each row of indentData to a freshly inflated list item and starts the matching detail
     * screen when the item is clicked.
     */
    public class IndentListAdapter extends ArrayAdapter<ArrayList<String>> {

        public Context context;
        public ArrayList<ArrayList<String>> list;
        public LayoutInflater inflater;
        public String flag;

        /**
         * The int goes to ArrayAdapter as its resource argument. onCreate passes 0, and getView
         * inflates its own layout, so that resource is never used to build rows.
         */
        public IndentListAdapter(Context c, int flag, ArrayList<ArrayList<String>> list2) {
            super(c, flag);
            this.context = c;
            this.list = list2;
            inflater = LayoutInflater.from(context);

        }

        /**
         * The count comes from the list passed to the constructor, because the ArrayAdapter's own
         * storage is left empty by super(c, flag).
         */
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and the recycled convertView is ignored, so the
            // Holder only groups this call's view lookups.
            convertView = inflater.inflate(R.layout.indent_list_item, parent, false);
            Holder holder = new Holder();
            holder.deliveryUDISECode = (TextView)convertView.findViewById(R.id.deliveryUDISECode);
            holder.indentNumber = (TextView)convertView.findViewById(R.id.indentNumber);
            holder.indentQuantity = (TextView)convertView.findViewById(R.id.indentQuantity);
            holder.bagRate = (TextView)convertView.findViewById(R.id.bagRate);
            holder.amount = (TextView)convertView.findViewById(R.id.amount);
            holder.quanLL = (LinearLayout)convertView.findViewById(R.id.quanLL);
            holder.indentQuan = (TextView)convertView.findViewById(R.id.indentQuan);
            holder.topRight = (TextView)convertView.findViewById(R.id.topRight);
            holder.bottomLeft = (TextView)convertView.findViewById(R.id.bottomLeft);
            holder.bottomRight = (TextView)convertView.findViewById(R.id.bottomRight);
            holder.quantityLL = (LinearLayout)convertView.findViewById(R.id.quantityLL);
            holder.receivedQ = (TextView)convertView.findViewById(R.id.receivedQ);
            holder.balanceQ = (TextView)convertView.findViewById(R.id.balanceQ);
            // Cement rows show received/balance quantities; sand rows show indent quantity instead
            if(getIntent().getStringExtra("CementSand").equalsIgnoreCase("Cement")){
                holder.quanLL.setVisibility(View.GONE);
                holder.topRight.setText("Indent Quantity");
                holder.bottomLeft.setText("Bag Rate");
                holder.bottomRight.setText("Indent Amount");
                holder.quantityLL.setVisibility(View.VISIBLE);
                // Index 6 goes to received and index 5 to balance, the reverse of column order.
                // The cement click extras use the same mapping.
                holder.receivedQ.setText(list.get(position).get(6));
                holder.balanceQ.setText(list.get(position).get(5));
            }else {
                holder.quanLL.setVisibility(View.VISIBLE);
                holder.topRight.setText("Indent Date");
                holder.bottomLeft.setText("No.of Trips");
                holder.bottomRight.setText("Trip Amount");
                holder.indentQuan.setText(list.get(position).get(5));
                holder.quantityLL.setVisibility(View.GONE);
            }

            // Indices 0 to 4 are bound the same way for both kinds, and only the captions set
            // above change their meaning. For example, index 2 is an indent quantity for cement
            // but an indent date for sand.
            holder.deliveryUDISECode.setText(list.get(position).get(0));
            holder.indentNumber.setText(list.get(position).get(1));
            holder.indentQuantity.setText(list.get(position).get(2));
            holder.bagRate.setText(list.get(position).get(3));
            holder.amount.setText(list.get(position).get(4));

            // position is final, so each row's listener looks up its own entry in indentData when
            // the tap happens.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(getIntent().getStringExtra("CementSand").equalsIgnoreCase("Cement")){
                        // Cement taps send index 3 as "Rate", 4 as "Amount", 6 as "receivedQ" and
                        // 5 as "balanceQ", matching the views bound above.
                        Intent m2 = new Intent(IndentListActivity.this, CaptureInvoiceActivity.class);
                        m2.putExtra("deliveryUdiseCode",deliveryUdiseCode);
                        m2.putExtra("indentNumber",indentData.get(position).get(1));
                        m2.putExtra("indentQuan",indentData.get(position).get(2));
                        m2.putExtra("Rate",indentData.get(position).get(3));
                        m2.putExtra("Amount",indentData.get(position).get(4));
                        m2.putExtra("receivedQ",indentData.get(position).get(6));
                        m2.putExtra("balanceQ",indentData.get(position).get(5));
                        startActivity(m2);
                    }else{
                        // Sand taps send indices 2 to 4 as indentDate, noOfTrips and tripAmount,
                        // matching the sand captions, and index 5 as indentQuan.
                        Intent m2 = new Intent(IndentListActivity.this, SandTripDetailsActivity.class);
                        m2.putExtra("deliveryUdiseCode",deliveryUdiseCode);
                        m2.putExtra("indentNumber",indentData.get(position).get(1));
                        m2.putExtra("indentDate",indentData.get(position).get(2));
                        m2.putExtra("noOfTrips",indentData.get(position).get(3));
                        m2.putExtra("tripAmount",indentData.get(position).get(4));
                        m2.putExtra("indentQuan",indentData.get(position).get(5));
                        startActivity(m2);
                    }

                }
            });
            return convertView;
        }

        /**
         * Holds the view references found in one inflated row. Cement rows use quantityLL and sand
         * rows use quanLL.
         */
        public class Holder{
            public TextView deliveryUDISECode;
            public TextView indentNumber;
            public TextView indentQuantity;
            public TextView bagRate;
            public TextView amount;
            public TextView topRight;
            public TextView bottomLeft;
            public TextView bottomRight;
            public LinearLayout quanLL;
            public TextView indentQuan;
            public LinearLayout quantityLL;
            public TextView receivedQ;
            public TextView balanceQ;


        }
    }
}
