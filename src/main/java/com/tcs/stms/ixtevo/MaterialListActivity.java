/*
 * Shows the materials recorded for a school, loaded through MasterDB, as a list where each row
 * takes a quantity, a rate and a GST percentage, or a typed amount for rows whose material type is
 * "o", and keeps a grand total on screen. onCreate sets every bean's amount, quantity and rate to
 * zero and its GST to "0", so the shared field sum can start at 0.0. Each row's listeners write
 * their inputs back into its bean in beanArrayList. They move sum by subtracting the row's old
 * amount, held in tempsum, and adding the new one. Bill details arrive as intent extras, and
 * submit and back clicks go to listener objects built with this activity.
 */
package com.tcs.stms.ixtevo;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.ixtevo.listener.MaterialAdapterFocusListener;
import app.ixtevo.listener.MaterialDialogDismissListener;
import app.ixtevo.listener.MaterialListCloseListener;
import app.ixtevo.listener.MaterialListSubmitListener;

import com.tcs.stms.DB.MasterDB;
import com.tcs.stms.R;
import com.tcs.stms.helper.Common;
import com.tcs.stms.helper.CustomAlert;
import com.tcs.stms.helper.MaterialBean;

import java.util.ArrayList;

public class MaterialListActivity extends AppCompatActivity {

    public ListView listView;
    public TextView totalAmount;
    public Button submit;
    public MasterDB masterDB;
    /**
     * One bean per list row; adapter positions index straight into this list, and onCreate
     * replaces it with the database result.
     */
    public ArrayList<MaterialBean> beanArrayList = new ArrayList<>();
    /**
     * sum is the running total of all row amounts, updated by differences rather than re-added;
     * tempsum holds the edited row's amount from before the current edit and is shared by every
     * row, so it is only meaningful between the before and after callbacks of one change.
     */
    public Double sum = 0.0, tempsum = 0.0;
    public TextView billamount;
    /**
     * GST percentages kept as strings; the amount formulas pass the selected entry to
     * Double.parseDouble, so every entry must be numeric.
     */
    public ArrayList<String> gstValues;
    public ImageView backImg;
    public RelativeLayout materialLo;
    public ProgressDialog Asyncdialog;
    /**
     * Bill details copied from the launching intent in initialisingViews; an extra that was not
     * supplied leaves its field null.
     */
    public String schoolId, designation, shopName, villageName, billNo, billDate, billAmount, cashOrCheck, checkNo, checkDate,
            URNNo, onlineDate;
    public ArrayList<String> userList = new ArrayList<>();
    public final static int ZERO = 0;

    /**
     * Must run after setContentView because it looks up views, and before any database query
     * because it is where masterDB is created.
     */
    private void initialisingViews() {

        listView = (ListView) findViewById(R.id.listView);
        totalAmount = (TextView) findViewById(R.id.amount);
        submit = (Button) findViewById(R.id.submit);
        backImg = (ImageView) findViewById(R.id.backImg);
        billamount = (TextView)findViewById(R.id.billAmountTv);
        // sum is still 0.0 here, so the total starts as "0.0".
        totalAmount.setText(String.valueOf(sum));

        // Built non-cancelable here but not shown.
        Asyncdialog = new ProgressDialog(this);
        Asyncdialog.setMessage("Please Wait...");
        Asyncdialog.setCancelable(false);
        Asyncdialog.setCanceledOnTouchOutside(false);
        schoolId = getIntent().getStringExtra("SchoolId");
        designation = getIntent().getStringExtra("designation");
        shopName = getIntent().getStringExtra("shopName");
        villageName = getIntent().getStringExtra("villageName");
        billNo = getIntent().getStringExtra("billNo");
        billDate = getIntent().getStringExtra("billDate");
        billAmount = getIntent().getStringExtra("billAmount");
        cashOrCheck = getIntent().getStringExtra("cashOrCheck");
        checkNo = getIntent().getStringExtra("checkNo");
        checkDate = getIntent().getStringExtra("checkDate");
        URNNo = getIntent().getStringExtra("URNNo");
        onlineDate = getIntent().getStringExtra("onlineDate");
        billamount.setText(billAmount);

        masterDB = new MasterDB(this);

    }

    /**
     * Shows a one-button message: the CustomAlert dialog's yes image is hidden, and no dismisses
     * the dialog.
     */
    public void AlertUser(String message) {
        // Loads the font from assets on every call.
        Typeface typeFace = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
        CustomAlert customAlert = new CustomAlert();
        Dialog dialog = customAlert.showAlertDialog(this, typeFace, message);
        ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
        ImageView no = (ImageView) dialog.findViewById(R.id.no);
        yes.setVisibility(View.GONE);
        no.setOnClickListener(new MaterialDialogDismissListener(dialog));

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_material_list);

        // Called first so that masterDB and schoolId exist for the queries below.
        initialisingViews();
        materialLo = (RelativeLayout) findViewById(R.id.materialLo);

        // Index 0, "0", is the default GST for every row and the spinner's fallback when a stored
        // value matches no entry.
        gstValues = new ArrayList<>();
        gstValues.add("0");
        gstValues.add("5");
        gstValues.add("12");
        gstValues.add("18");
        gstValues.add("28");

        beanArrayList = masterDB.getMaterialDetails(schoolId);
        // Fetched for the current user name; nothing else in this class reads it.
        userList = masterDB.getUserDetails(Common.getUserName());

        // Zeroing every row keeps the stored amounts in line with sum, which starts at 0.0;
        // without it, loaded amounts would show in rows but not in the total.
        for (int i = 0; i < beanArrayList.size(); i++) {
            beanArrayList.get(i).setAmount(0.0);
            beanArrayList.get(i).setquantity(0.0);
            beanArrayList.get(i).setRate(0.0);
            beanArrayList.get(i).setGstValue(gstValues.get(0));
        }
        // The adapter takes its rows from beanArrayList through getCount and getView, not from
        // ArrayAdapter's own item list.
        DataAdapter dataAdapter = new DataAdapter(this, ZERO);
        listView.setAdapter(dataAdapter);
        submit.setOnClickListener(new MaterialListSubmitListener(this));

        backImg.setOnClickListener(new MaterialListCloseListener(this));

    }

    /**
     * Builds one editable row per bean and attaches listeners that recompute that bean's amount
     * and the activity's total.
     */
    public class DataAdapter extends ArrayAdapter<ArrayList<ArrayList<String>>> {

        public LayoutInflater layoutInflater;
        private ViewHolder holder;

        public DataAdapter(Context ctx, int res) {
            super(ctx, res);
            layoutInflater = LayoutInflater.from(MaterialListActivity.this);

        }

        @Override
        public int getCount() {
            // A null or empty bean list gives zero rows.
            if (beanArrayList != null && beanArrayList.size() > ZERO) {
                return beanArrayList.size();
            } else {
                return ZERO;
            }
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            // A new row view is inflated on every call and convertView is not reused, so listeners
            // are never stacked on a recycled view; each call builds fresh widgets and watchers.
            convertView = layoutInflater.inflate(R.layout.listitem, null);
            holder = new ViewHolder();
            holder.materialName = (TextView) convertView.findViewById(R.id.selectedMaterial);
            holder.quantity = (EditText) convertView.findViewById(R.id.quantityAmountEt);
            holder.rate = (EditText) convertView.findViewById(R.id.rateEt);
            holder.gst = (Spinner) convertView.findViewById(R.id.gstSpinner);
            holder.amount = (EditText) convertView.findViewById(R.id.amountEt);
            holder.quantityLayout = (LinearLayout) convertView.findViewById(R.id.quantityLayout);
            holder.rateLayout = (LinearLayout) convertView.findViewById(R.id.rateLayout);
            holder.gstLayout = (LinearLayout) convertView.findViewById(R.id.gstLayout);

            // Each row gets its own spinner adapter over the shared gstValues list.
            ArrayAdapter<String> gstAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, gstValues);
            gstAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            holder.gst.setAdapter(gstAdapter);
            convertView.setTag(holder);
            // the listeners below must update this row's views, not the last inflated row
            final ViewHolder rowHolder = holder;
            holder.materialName.setText(beanArrayList.get(position).getMaterial());

            //setting back gst spinner value
            String spinnerVal = beanArrayList.get(position).getGstValue();
            // The case-insensitive match selects the stored GST; if none matches, the spinner
            // stays at position 0 while the bean keeps its stored string.
            for (int i = 0; i < gstValues.size(); i++) {
                if (spinnerVal.equalsIgnoreCase(gstValues.get(i))) {
                    holder.gst.setSelection(i);
                    break;
                }
            }
            //setting back amount value
            holder.amount.setText(String.valueOf(beanArrayList.get(position).getAmount()));

            //setting back quantity value
            if (beanArrayList.get(position).getquantity() > 0.0) {
                holder.quantity.setText(String.valueOf(beanArrayList.get(position).getquantity()));
            } else {
                holder.quantity.setText("");
            }
            //setting back rate value
            if (beanArrayList.get(position).getRate() > 0.0) {
                holder.rate.setText(String.valueOf(beanArrayList.get(position).getRate()));
            } else {
                holder.rate.setText("");
            }

            // Type "o" rows hide quantity, rate and GST and let the user type the amount; all
            // other rows compute it, so the amount field is disabled.
            if (beanArrayList.get(position).getMaterialType().equalsIgnoreCase("o")) {
                holder.quantityLayout.setVisibility(View.GONE);
                holder.rateLayout.setVisibility(View.GONE);
                holder.gstLayout.setVisibility(View.GONE);
                holder.amount.setEnabled(true);

            } else {
                holder.quantityLayout.setVisibility(View.VISIBLE);
                holder.rateLayout.setVisibility(View.VISIBLE);
                holder.gstLayout.setVisibility(View.VISIBLE);
                holder.amount.setEnabled(false);

            }

            // The focus listener receives this adapter, not the row.
            holder.rate.setOnFocusChangeListener(new MaterialAdapterFocusListener(this));
            // Recomputes the row amount as rate × quantity × (100 + GST) / 100 whenever a GST
            // entry is chosen.
            holder.gst.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

                    String prevGstValue = beanArrayList.get(position).getGstValue();
                    // The old amount is captured before it is overwritten so that the sum update
                    // below can replace it.
                    tempsum = beanArrayList.get(position).getAmount();
                    String item = parent.getItemAtPosition(pos).toString();
                    beanArrayList.get(position).setGstValue(item);
                    //calculating amount
                    double rateValue = beanArrayList.get(position).getRate();
                    // Example: rate 50, quantity 2 and GST "18" give 100 × 118 = 11800, then 118.0
                    // after dividing by 100.
                    double rateWithQuantity = rateValue * beanArrayList.get(position).getquantity();
                    double gstWithRate = rateWithQuantity * (100 + Double.parseDouble((beanArrayList.get(position).getGstValue())));
                    double decimalGstAmount = gstWithRate / 100;
                    // Multiplying by 100, rounding and dividing again keeps two decimals, e.g.
                    // 33.333 becomes 3333.3, then 3333, then 33.33.
                    double finalRoundedTotalVal = Math.round(decimalGstAmount * 100.0) / 100.0;
                    beanArrayList.get(position).setAmount(finalRoundedTotalVal);

                    // Continuing the example, if the row held 100.0 at GST "0" and sum was 100.0,
                    // sum becomes 100 − 100 + 118 = 118.0.
                    sum = (sum - tempsum) + beanArrayList.get(position).getAmount();
                    double total = Math.round(sum * 100.0) / 100.0;
                    totalAmount.setText(String.valueOf(total));

                    // Rows are rebuilt only when the GST actually changed. Each rebuild creates
                    // new spinners whose selection callback runs again with an unchanged value, so
                    // an unconditional refresh would keep rebuilding the list.
                    if (!prevGstValue.equalsIgnoreCase(item)) {
                        DataAdapter.this.notifyDataSetChanged();
                    }


                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            // The three callbacks work in order: before stores the old amount in tempsum, on
            // stores the parsed quantity and the new amount, and after applies the difference to
            // sum.
            holder.quantity.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    tempsum = beanArrayList.get(position).getAmount();

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Text that does not parse, such as a lone ".", only logs the exception;
                    // quantity and amount stay as they were, so afterTextChanged leaves sum
                    // unchanged.
                    if (s.toString().length() > 0) {
                        try {
                            double quantity = Double.parseDouble(s.toString());
                            beanArrayList.get(position).setquantity(quantity);
                            // Example: rate 10 and GST "5" with quantity "3" give 30 × 105 / 100 =
                            // 31.5.
                            double amount = beanArrayList.get(position).getRate() * beanArrayList.get(position).getquantity();
                            double gst = (amount * (100 + Double.parseDouble(beanArrayList.get(position).getGstValue()))) / 100;
                            double gstAmount = Math.round(gst * 100.0) / 100.0;
                            beanArrayList.get(position).setAmount(gstAmount);
                            if (!beanArrayList.get(position).getMaterialType().equalsIgnoreCase("o")) {
                                // Setting the amount text also fires the amount watcher, but that
                                // watcher acts only on type "o" rows, so tempsum is not
                                // overwritten during this edit.
                                rowHolder.amount.setText(String.valueOf(beanArrayList.get(position).getAmount()));
                            }

                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    } else if (s.toString().length() == 0) {
                        beanArrayList.get(position).setquantity(0.0);
                        //calculating amount
                        double rateValue = beanArrayList.get(position).getRate();
                        double rateWithQuantity = rateValue * beanArrayList.get(position).getquantity();
                        double gstWithRate = rateWithQuantity * (100 + Double.parseDouble((beanArrayList.get(position).getGstValue())));
                        double decimalGstAmount = gstWithRate / 100;
                        double finalRoundedTotalVal = Math.round(decimalGstAmount * 100.0) / 100.0;
                        if (!beanArrayList.get(position).getMaterialType().equalsIgnoreCase("o")) {
                            rowHolder.amount.setText(String.valueOf(finalRoundedTotalVal));
                        }
                        beanArrayList.get(position).setAmount(finalRoundedTotalVal);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Uses the amount stored by onTextChanged; the recomputation after it uses the
                    // same rate, quantity and GST, so it gives the same value and keeps the bean
                    // and the field in sync.
                    sum = (sum - tempsum) + beanArrayList.get(position).getAmount();
                    //calculating amount
                    double rateValue = beanArrayList.get(position).getRate();
                    double rateWithQuantity = rateValue * beanArrayList.get(position).getquantity();
                    double gstWithRate = rateWithQuantity * (100 + Double.parseDouble((beanArrayList.get(position).getGstValue())));
                    double decimalGstAmount = gstWithRate / 100;
                    double finalRoundedTotalVal = Math.round(decimalGstAmount * 100.0) / 100.0;
                    beanArrayList.get(position).setAmount(finalRoundedTotalVal);
                    if (!beanArrayList.get(position).getMaterialType().equalsIgnoreCase("o")) {
                        rowHolder.amount.setText(String.valueOf(beanArrayList.get(position).getAmount()));
                    }
                    // Rounding is applied only to the displayed total; sum itself keeps full
                    // precision.
                    double total = Math.round(sum * 100.0) / 100.0;
                    totalAmount.setText(String.valueOf(total));
                }
            });

            // Mirrors the quantity watcher with rate as the edited input, and relies on the same
            // before, on, after order to keep sum right.
            holder.rate.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    tempsum = beanArrayList.get(position).getAmount();

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Unparseable rate text keeps the previous rate and amount, so the net change
                    // to sum is zero.
                    if (s.toString().length() > 0) {
                        try {
                            double rate = Double.parseDouble(s.toString());
                            beanArrayList.get(position).setRate(rate);
                            double amount = beanArrayList.get(position).getRate() * beanArrayList.get(position).getquantity();
                            double gst = (amount * (100 + Double.parseDouble(beanArrayList.get(position).getGstValue()))) / 100;
                            double gstAmount = Math.round(gst * 100.0) / 100.0;
                            beanArrayList.get(position).setAmount(gstAmount);
                            if (!beanArrayList.get(position).getMaterialType().equalsIgnoreCase("o")) {
                                rowHolder.amount.setText(String.valueOf(beanArrayList.get(position).getAmount()));
                            }

                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    } else if (s.toString().length() == 0) {
                        // An empty rate counts as 0, so the row amount drops to 0.0 whatever the
                        // quantity.
                        beanArrayList.get(position).setRate(0.0);
                        //calculating amount
                        double rateValue = beanArrayList.get(position).getRate();
                        double rateWithQuantity = rateValue * beanArrayList.get(position).getquantity();
                        double gstWithRate = rateWithQuantity * (100 + Double.parseDouble((beanArrayList.get(position).getGstValue())));
                        double decimalGstAmount = gstWithRate / 100;
                        double finalRoundedTotalVal = Math.round(decimalGstAmount * 100.0) / 100.0;
                        if (!beanArrayList.get(position).getMaterialType().equalsIgnoreCase("o")) {
                            rowHolder.amount.setText(String.valueOf(finalRoundedTotalVal));
                        }
                        beanArrayList.get(position).setAmount(finalRoundedTotalVal);
                    }


                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Example: with quantity 2 and GST "0", changing rate from 10 to 15 makes
                    // tempsum 20.0 and the new amount 30.0, so sum rises by 10.0.
                    sum = (sum - tempsum) + beanArrayList.get(position).getAmount();
                    //calculating amount
                    double rateValue = beanArrayList.get(position).getRate();
                    double rateWithQuantity = rateValue * beanArrayList.get(position).getquantity();
                    double gstWithRate = rateWithQuantity * (100 + Double.parseDouble((beanArrayList.get(position).getGstValue())));
                    double decimalGstAmount = gstWithRate / 100;
                    double finalRoundedTotalVal = Math.round(decimalGstAmount * 100.0) / 100.0;
                    beanArrayList.get(position).setAmount(finalRoundedTotalVal);
                    if (!beanArrayList.get(position).getMaterialType().equalsIgnoreCase("o")) {
                        rowHolder.amount.setText(String.valueOf(beanArrayList.get(position).getAmount()));
                    }
                    double total = Math.round(sum * 100.0) / 100.0;
                    totalAmount.setText(String.valueOf(total));
                }
            });

            // Only type "o" rows react here; for computed rows the programmatic amount updates
            // pass through untouched.
            holder.amount.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    // The typed amount's old value is captured here, because afterTextChanged is
                    // empty and the total is adjusted in onTextChanged instead.
                    if (beanArrayList.get(position).getMaterialType().equalsIgnoreCase("o")) {
                        tempsum = beanArrayList.get(position).getAmount();
                    }

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (beanArrayList.get(position).getMaterialType().equalsIgnoreCase("o")) {
                        if (s.toString().length() > 0) {
                            try {
                                // Both checks store the same rounded value; the second applies
                                // only when the parsed field value is above zero.
                                if (rowHolder.amount.getText().toString().length() > 0) {
                                    double amount;
                                    amount = Double.parseDouble(s.toString());
                                    amount = Math.round(amount * 100.0) / 100.0;
                                    beanArrayList.get(position).setAmount(amount);
                                }
                                if (rowHolder.amount.getText() != null && rowHolder.amount.getText().toString().length() > 0 && Double.parseDouble((rowHolder.amount.getText().toString())) > 0.0) {
                                    double amount = Math.round(Double.parseDouble(s.toString()) * 100.0) / 100.0;
                                    beanArrayList.get(position).setAmount(amount);
                                }
                                // Example: editing "12" to "12.5" makes tempsum 12.0 and the new
                                // amount 12.5, so sum rises by 0.5.
                                sum = (sum - tempsum) + beanArrayList.get(position).getAmount();
                                double total = Math.round(sum * 100.0) / 100.0;
                                totalAmount.setText(String.valueOf(total));
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        } else if (s.toString().length() == 0) {
                            // A cleared amount removes the whole previous amount from the total
                            // and stores 0.0 in the bean.
                            sum = (sum - tempsum) + 0.0;
                            beanArrayList.get(position).setAmount(0.0);
                            double total = Math.round(sum * 100.0) / 100.0;
                            totalAmount.setText(String.valueOf(total));
                        }
                    }

                }

                @Override
                public void afterTextChanged(Editable s) {


                }
            });

            return convertView;
        }

        /**
         * Holds one row's widgets; getView copies it into the final local rowHolder because the
         * adapter's holder field is replaced on every call.
         */
        public class ViewHolder {

            public TextView materialName;
            public EditText quantity, rate, amount;
            public Spinner gst;
            public LinearLayout gstLayout, quantityLayout, rateLayout;
        }


    }

}
