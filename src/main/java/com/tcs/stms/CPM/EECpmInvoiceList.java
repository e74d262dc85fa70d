/*
 * Shows the invoice rows stored on the device for one school and opens a details screen for the
 * row that is tapped. initialisingViews reads the "SchoolId" extra and loads the rows from
 * MasterDB once. onCreate then attaches DataAdapter, or, when no rows came back, shows an alert
 * whose only button closes the screen. DataAdapter reads the activity's invoiceList field
 * directly, so the rows must be loaded before the adapter is asked for views.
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

public class EECpmInvoiceList extends AppCompatActivity {
    private ImageView backBtn;
    private TextView header;
    private MasterDB masterDB;
    /**
     * Each row is a list of strings read by position. It is filled once in initialisingViews and
     * never reloaded, so rows stored later show only when the activity is created again.
     */
    private ArrayList<ArrayList<String>> invoiceList;
    private String schoolId;

    public ListView listView;
    public DataAdapter dataAdapter;
    private ProgressDialog progressDialog;

    private void initialisingViews() {
        listView = (ListView) findViewById(R.id.listview_cat);
        backBtn = (ImageView) findViewById(R.id.backImg);
        header = (TextView) findViewById(R.id.header_text);
        header.setText("List of Invoices");

        // EECpmSchoolList's adapter sets this extra from column 0 of the tapped school. If the
        // extra is absent, the value is null.
        schoolId = getIntent().getStringExtra("SchoolId");
        masterDB = new MasterDB(this);
        invoiceList = masterDB.getCpmEEDetails(schoolId);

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

        // Resource id 0 is passed because getView is overridden and builds every row itself, so
        // ArrayAdapter never uses it.
        dataAdapter = new DataAdapter(this, 0);

        // With zero rows no adapter is attached, and the alert below is all the user sees.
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
     * The data is the enclosing activity's invoiceList, not ArrayAdapter's own items. The super
     * constructor gets no list, so getCount is overridden to report invoiceList's size.
     */
    public class DataAdapter extends ArrayAdapter<ArrayList<ArrayList<String>>> {

        public LayoutInflater layoutInflater;
        private ViewHolder holder;

        public DataAdapter(Context context, int textViewResourceId) {
            super(context, textViewResourceId);
            layoutInflater = LayoutInflater.from(EECpmInvoiceList.this);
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

            // Every row needs at least nine entries, because index 8 is read here and in the click
            // listener, and a shorter row throws IndexOutOfBoundsException.
            holder.catName.setText(invoiceList.get(position).get(3));
            holder.indentNumber.setText(invoiceList.get(position).get(4));
            holder.invoiceNumber.setText(invoiceList.get(position).get(6));
            holder.invoiceQuantity.setText(invoiceList.get(position).get(8));

            convertView.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    // The details screen gets columns 0, 2 and 4 to 8 of this row, and position is
                    // final so the listener reads the row this view was built for. CLEAR_TOP
                    // closes any activities above an existing EECpmInvoiceDetailsScreen in the
                    // task instead of stacking another.
                    Intent i = new Intent(getApplicationContext(), EECpmInvoiceDetailsScreen.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.putExtra("SchoolId", invoiceList.get(position).get(0));
                    i.putExtra("CategoryID", invoiceList.get(position).get(2));
                    i.putExtra("IndentNumber", invoiceList.get(position).get(4));
                    i.putExtra("IndentQuantity", invoiceList.get(position).get(5));
                    i.putExtra("InvoiceNumber", invoiceList.get(position).get(6));
                    i.putExtra("InvoiceDate", invoiceList.get(position).get(7));
                    i.putExtra("InvoiceQuantity", invoiceList.get(position).get(8));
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
