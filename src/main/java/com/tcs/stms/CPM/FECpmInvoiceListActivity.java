/*
 * Shows the CPM invoice rows stored on the device for one school and opens FECpmInvoiceDetails for
 * the row that is tapped. initialisingViews reads the "SchoolId" extra and loads the rows once
 * through MasterDB.getCpmDetails. onCreate then attaches DataAdapter, or shows an alert whose one
 * button closes the screen when nothing came back. Each tap forwards seven columns of the row plus
 * the caller's "flow" extra.
 */
package com.tcs.stms.CPM;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.tcs.stms.DB.MasterDB;
import com.tcs.stms.R;
import com.tcs.stms.helper.CustomAlert;

import java.util.ArrayList;

public class FECpmInvoiceListActivity extends AppCompatActivity {
    private ImageView backBtn;
    private TextView header;
    private MasterDB masterDB;
    private ArrayList<ArrayList<String>> dataList = new ArrayList<>();
    /**
     * Loaded once in initialisingViews and never refreshed, so rows saved later appear only when
     * the activity is recreated.
     */
    private ArrayList<ArrayList<String>> invoiceList;
    private String schoolId;
    private String catId;

    public ListView listView;
    public DataAdapter dataAdapter;
    private ProgressDialog progressDialog;

    private void initialisingViews() {
        listView = (ListView) findViewById(R.id.listview_cat);
        backBtn = (ImageView) findViewById(R.id.backImg);
        header = (TextView) findViewById(R.id.header_text);
        header.setText("List of Invoices");

        // A missing "SchoolId" extra gives null here, and that null is passed straight to
        // getCpmDetails.
        schoolId = getIntent().getStringExtra("SchoolId");
        masterDB = new MasterDB(this);
        invoiceList = masterDB.getCpmDetails(schoolId);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait....");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_list);

        // Change status bar color
        Window window = this.getWindow();

        // setStatusBarColor only takes effect while FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.statusbar));

        initialisingViews();

        // Resource id 0 is passed because getView is overridden and builds every row itself.
        dataAdapter = new DataAdapter(this, 0);

        // Zero rows leaves the list without an adapter, and the alert's one visible button
        // finishes the activity.
        if (invoiceList.size() > 0) {
            listView.setAdapter(dataAdapter);
        } else {
            Typeface tfTimes = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
            // Showing Alert Message
            final Dialog dialog = new CustomAlert().showAlertDialog(this, tfTimes, "No data available");
            final ImageView yesBtn = (ImageView) dialog.findViewById(R.id.yes);
            final ImageView noBtn = (ImageView) dialog.findViewById(R.id.no);

            yesBtn.setVisibility(View.GONE);

            noBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    finish();
                }
            });
        }
    }

    /**
     * Reads the enclosing activity's invoiceList instead of ArrayAdapter's own items, so getCount
     * is overridden to report that list's size.
     */
    public class DataAdapter extends ArrayAdapter<ArrayList<ArrayList<String>>> {

        public LayoutInflater layoutInflater;
        private ViewHolder holder;

        public DataAdapter(Context context, int textViewResourceId) {
            super(context, textViewResourceId);
            layoutInflater = LayoutInflater.from(FECpmInvoiceListActivity.this);
        }

        @Override
        public int getCount() {
            return invoiceList.size();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            convertView = layoutInflater.inflate(R.layout.cpm_cat_list, null);
            holder = new ViewHolder();
            holder.catName = (TextView) convertView.findViewById(R.id.tv_catName);
            holder.indentNumber = (TextView) convertView.findViewById(R.id.tv_indentNo);
            holder.invoiceNumber = (TextView) convertView.findViewById(R.id.tv_invoiceNo);
            holder.invoiceQuantity = (TextView) convertView.findViewById(R.id.tv_invoiceQuant);

            convertView.setTag(holder);

            // Every row needs at least nine entries, since index 8 is read here and on click, and
            // a shorter row throws IndexOutOfBoundsException.
            holder.catName.setText(invoiceList.get(position).get(3));
            holder.indentNumber.setText(invoiceList.get(position).get(4));
            holder.invoiceNumber.setText(invoiceList.get(position).get(6));
            holder.invoiceQuantity.setText(invoiceList.get(position).get(8));

            convertView.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    // Passes columns 0, 2 and 4 to 8 of the tapped row. CLEAR_TOP closes any
                    // activities above an existing FECpmInvoiceDetails in the task.
                    Intent i = new Intent(getApplicationContext(), FECpmInvoiceDetails.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.putExtra("SchoolId", invoiceList.get(position).get(0));
                    i.putExtra("CategoryID", invoiceList.get(position).get(2));
                    i.putExtra("IndentNumber", invoiceList.get(position).get(4));
                    i.putExtra("IndentQuantity", invoiceList.get(position).get(5));
                    i.putExtra("InvoiceNumber", invoiceList.get(position).get(6));
                    i.putExtra("InvoiceDate", invoiceList.get(position).get(7));
                    i.putExtra("InvoiceQuantity", invoiceList.get(position).get(8));
                    // getIntent here is the activity's, so the "flow" value this screen was
                    // started with is passed on unchanged, or null if it had none.
                    i.putExtra("flow", getIntent().getStringExtra("flow"));
                    startActivity(i);
                }
            });

            return convertView;
        }

        ///////////////////////// Holder for the Child Item Contents //////////////////////////

        public class ViewHolder {
            public TextView catName;
            public TextView indentNumber;
            public TextView invoiceNumber;
            public TextView invoiceQuantity;
        }
    }
}
