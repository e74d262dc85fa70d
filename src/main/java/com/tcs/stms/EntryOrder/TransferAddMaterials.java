/*
 * Shows one editable row per material record for a school and saves a single row back to MasterDB
 * when its Add button passes validation. initialisingViews reads Type and SchoolId from the
 * starting intent, loads the rows as lists of strings from MasterDB and the unit choices from
 * Common, then hands the rows to DataAdapter. DataAdapter's listeners write every edit straight
 * into the shared dataList by column index, and the Add click validates those cells before calling
 * updateTEODetails. The back key, the back button and the success dialog return to
 * TransferDetailsActivity with the same extras after setting the TEO flag to "old".
 */
package com.tcs.stms.EntryOrder;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.tcs.stms.DB.MasterDB;
import com.tcs.stms.R;
import com.tcs.stms.helper.Common;
import com.tcs.stms.helper.CustomAlert;

import java.util.ArrayList;

/**
 * The Type extra picks both the row layout and the Add checks: a value containing "Suppliers" gets
 * the supplier layout and checks, a value containing "Central" gets the Central checks, and any
 * other value gets the Central layout with only the common quantity and amount checks.
 */
public class TransferAddMaterials extends AppCompatActivity {
    public ListView listView;
    public DataAdapter dataAdapter;
    private ImageView backBtn;
    private Button back;
    /**
     * Shared by every row. The rate and quantity watchers and the Add click each reset
     * roundOffamount before using it, and calculatedAmount is only set by the Add click, so
     * neither keeps a meaning from one row or edit to the next.
     */
    private Double roundOffamount = 0.0, calculatedAmount = 0.0;
    /**
     * Each inner list is one record read by column index: 0 is shown as the available amount, 1 as
     * the material name, 2 as the available quantity, 3 as the rate, 6 as the unit, 7 as the
     * supplier name, 10 as the quantity, 11 as the amount, 12 as the previous transfer amount and
     * 13 as the other name. The adapter edits these cells in place.
     */
    private ArrayList<ArrayList<String>> dataList;
    /**
     * Unit choices for the spinner on "Others" rows. A selected spinner position is used as an
     * index into this list, so it must keep the same order as the list given to the spinner
     * adapter.
     */
    private ArrayList<String> spinnerData;
    private MasterDB masterDB;
    private ProgressDialog progressDialog;
    private String type, schoolId;

    /**
     * Must run before the adapter is used, because it fills dataList and spinnerData and assigns
     * the views that onCreate and the adapter rely on.
     */
    private void initialisingViews() {
        listView = findViewById(R.id.listView);
        backBtn = findViewById(R.id.backImg);
        back = findViewById(R.id.back_btn);
        dataList = new ArrayList<>();
        spinnerData = new ArrayList<>();
        type = getIntent().getStringExtra("Type");
        schoolId = getIntent().getStringExtra("SchoolId");
        spinnerData = Common.getTeoSpinnerList();
        masterDB = new MasterDB(this);
        // The rows for this school and type replace the empty list created above, and the adapter
        // reads them from this field.
        dataList = masterDB.getTEOTypeDetails(schoolId, "N", type);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait....");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        // The back image only closes this screen. Unlike the back key, it does not set the flag or
        // start the details screen.
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Common.setTeoFlag("old");
                Intent intent = new Intent(TransferAddMaterials.this, TransferDetailsActivity.class);
                intent.putExtra("Type", type);
                intent.putExtra("SchoolId", schoolId);
                intent.putExtra("SchoolName", getIntent().getStringExtra("SchoolName"));
                intent.putExtra("MandalName", getIntent().getStringExtra("MandalName"));
                intent.putExtra("VillageName", getIntent().getStringExtra("VillageName"));
                intent.putExtra("TeoDate", getIntent().getStringExtra("TeoDate"));
                intent.putExtra("TeoNo", getIntent().getStringExtra("TeoNo"));
                intent.putExtra("Phase", getIntent().getStringExtra("Phase"));
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        // The adapter is attached only when there are rows. With none, an alert is shown whose
        // only visible button closes the activity, so the user never sees an empty list.
        dataAdapter = new DataAdapter(this, 0);
        if (dataList.size() > 0) {
            listView.setAdapter(dataAdapter);
        } else {

            Typeface typeFace = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
            final Dialog dialog = new CustomAlert().showAlertDialog(this, typeFace, "No data available");
            ImageView yes = dialog.findViewById(R.id.yes);
            ImageView no = dialog.findViewById(R.id.no);

            yes.setVisibility(View.GONE);

            no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }
    }

    /**
     * Shows a message with only the "no" button visible, and that button just dismisses the
     * dialog. Several Add checks can call this during one click, and each call opens its own
     * dialog.
     */
    public void AlertUser(String alert) {
        Typeface typeFace = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
        final Dialog dialog = new CustomAlert().showAlertDialog(this, typeFace, alert);
        ImageView yesImg = dialog.findViewById(R.id.yes);
        ImageView noImg = dialog.findViewById(R.id.no);
        yesImg.setVisibility(View.GONE);
        noImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * super is not called, so the back key does not simply close this screen. Instead it restarts
     * the details screen with the incoming extras, and FLAG_ACTIVITY_CLEAR_TOP removes this
     * activity when an instance of TransferDetailsActivity is already below it in the task.
     */
    @Override
    public void onBackPressed() {
        Common.setTeoFlag("old");
        Intent intent = new Intent(TransferAddMaterials.this, TransferDetailsActivity.class);
        intent.putExtra("Type", type);
        intent.putExtra("SchoolId", schoolId);
        intent.putExtra("SchoolName", getIntent().getStringExtra("SchoolName"));
        intent.putExtra("MandalName", getIntent().getStringExtra("MandalName"));
        intent.putExtra("VillageName", getIntent().getStringExtra("VillageName"));
        intent.putExtra("TeoDate", getIntent().getStringExtra("TeoDate"));
        intent.putExtra("TeoNo", getIntent().getStringExtra("TeoNo"));
        intent.putExtra("Phase", getIntent().getStringExtra("Phase"));
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_add_materials);
        Window window = this.getWindow();
        // setStatusBarColor only takes effect when the window draws the system bar backgrounds, so
        // this flag is added first.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(this.getResources().getColor(R.color.statusbar));
        // Has to come before the listener below, because back is only assigned inside
        // initialisingViews.
        initialisingViews();
        // Setting a listener here replaces the one set in initialisingViews. This one returns to
        // the details screen the same way as the back key.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * The row's quantity (column 10) × rate (column 3), rounded half up to a whole number, or null
     * when either is not a number.
     */
    private Double roundedAmount(ArrayList<String> row) {
        try {
            // Column 10 is the quantity and column 3 the rate. For example, quantity "4" with rate
            // "" makes parseDouble throw NumberFormatException and returns null; the watchers then
            // skip the update, and the Add check uses 0.
            return (double) Math.round(Double.parseDouble(row.get(10)) * Double.parseDouble(row.get(3)));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Rows come from the activity's dataList through getCount and getView, not from ArrayAdapter's
     * own item storage, so the resource id passed to the constructor is never used for layout.
     */
    public class DataAdapter extends ArrayAdapter<ArrayList<ArrayList<String>>> {

        public LayoutInflater layoutInflater;
        private ViewHolder holder;

        public DataAdapter(Context context, int resource) {
            super(context, resource);
            layoutInflater = LayoutInflater.from(TransferAddMaterials.this);

        }

        @Override
        public int getCount() {
            // The row count follows dataList. Edits only change cells inside rows, never the
            // number of rows.
            return dataList.size();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // A new row view is inflated on every call and convertView is ignored, so the
            // listeners added below never pile up on a reused view.
            convertView = layoutInflater.inflate(R.layout.teo_add_list, null);
            holder = new ViewHolder();
            holder.materialName = convertView.findViewById(R.id.tv_matName);
            holder.supplierName = convertView.findViewById(R.id.et_suppName);
            holder.suppNameTv = convertView.findViewById(R.id.tv_supName);
            holder.otherName = convertView.findViewById(R.id.et_otherName);
            holder.unit = convertView.findViewById(R.id.tv_units);
            holder.unitSpinner = convertView.findViewById(R.id.spinner_unit);
            holder.availQuantLl = convertView.findViewById(R.id.availquamt_ll);
            holder.availableQuant = convertView.findViewById(R.id.tv_AvailQuant);
            holder.quant = convertView.findViewById(R.id.et_quan);
            holder.rateEt = convertView.findViewById(R.id.et_rate);
            holder.rateTv = convertView.findViewById(R.id.tv_rate);
            holder.amountEt = convertView.findViewById(R.id.et_amt);
            holder.amountTV = convertView.findViewById(R.id.tv_amt);
            holder.add = convertView.findViewById(R.id.update_btn);
            holder.preTransferAmt = convertView.findViewById(R.id.tv_preAmt);
            holder.availAmountLl = convertView.findViewById(R.id.availAmt_ll);
            holder.availAmtTv = convertView.findViewById(R.id.tv_availAmt);

            convertView.setTag(holder);
            // Holder of this row, so the listeners below update their own row
            final ViewHolder rowHolder = holder;

            // Supplier rows get editable supplier name, rate and amount fields and show the
            // available amount from column 0; the available quantity line is hidden.
            if (type.contains("Suppliers")) {
                // A material called "Others", in any letter case, gets a free-text name field and
                // a unit spinner in place of the fixed unit text.
                if (dataList.get(position).get(1).equalsIgnoreCase("Others")) {
                    holder.otherName.setVisibility(View.VISIBLE);
                    holder.unitSpinner.setVisibility(View.VISIBLE);
                    holder.unit.setVisibility(View.GONE);
                    if (spinnerData != null && spinnerData.size() > 0) {
                        ArrayAdapter dataAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, spinnerData);
                        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        holder.unitSpinner.setAdapter(dataAdapter);
                        // The stored unit is looked up in the spinner list. When it is not there,
                        // indexOf returns -1 and the spinner stays on its first entry.
                        int unitIndex = spinnerData.indexOf(dataList.get(position).get(6));
                        if (unitIndex >= 0) {
                            holder.unitSpinner.setSelection(unitIndex);
                        }
                    }

                } else {
                    holder.otherName.setVisibility(View.GONE);
                    holder.unitSpinner.setVisibility(View.GONE);
                    holder.unit.setVisibility(View.VISIBLE);
                }

                holder.supplierName.setVisibility(View.VISIBLE);
                holder.suppNameTv.setVisibility(View.GONE);
                holder.availQuantLl.setVisibility(View.GONE);
                holder.rateTv.setVisibility(View.GONE);
                holder.rateEt.setVisibility(View.VISIBLE);
                holder.amountTV.setVisibility(View.GONE);
                holder.amountEt.setVisibility(View.VISIBLE);
                holder.availAmountLl.setVisibility(View.VISIBLE);
                holder.rateEt.setText(dataList.get(position).get(3));
                holder.amountEt.setText(dataList.get(position).get(11));
                holder.availAmtTv.setText(dataList.get(position).get(0));

            } else {
                // Cement and Sand rows let the user type a rate, and show the amount stored in
                // column 11 as read-only text.
                if (dataList.get(position).get(1).equalsIgnoreCase("Cement") || dataList.get(position).get(1).equalsIgnoreCase("Sand")) {
                    holder.amountEt.setVisibility(View.GONE);
                    holder.amountTV.setVisibility(View.VISIBLE);
                    holder.rateEt.setVisibility(View.VISIBLE);
                    holder.rateTv.setVisibility(View.GONE);
                    holder.amountTV.setText(dataList.get(position).get(11));
                } else {
                    // Other materials show a read-only rate, and their amount starts as column 0,
                    // which is also copied into column 11. For example, column 0 "500" sets column
                    // 11 to "500", so the Add amount check sees a value.
                    holder.amountEt.setVisibility(View.GONE);
                    holder.amountTV.setVisibility(View.VISIBLE);
                    holder.rateEt.setVisibility(View.GONE);
                    holder.rateTv.setVisibility(View.VISIBLE);
                    holder.amountTV.setText(dataList.get(position).get(0));
                    dataList.get(position).set(11, dataList.get(position).get(0));
                    holder.rateTv.setText(dataList.get(position).get(3));
                }

                // Only Cement rows let the user edit the supplier name; every other row in this
                // branch shows it as text.
                if (dataList.get(position).get(1).equalsIgnoreCase("Cement")) {
                    holder.supplierName.setVisibility(View.VISIBLE);
                    holder.suppNameTv.setVisibility(View.GONE);
                } else {
                    holder.supplierName.setVisibility(View.GONE);
                    holder.suppNameTv.setVisibility(View.VISIBLE);
                }

                // Rows outside the supplier layout show the available quantity from column 2 and
                // hide the available amount line.
                holder.availQuantLl.setVisibility(View.VISIBLE);
                holder.availAmountLl.setVisibility(View.GONE);
                holder.availableQuant.setText(dataList.get(position).get(2));
                holder.suppNameTv.setText(dataList.get(position).get(7));

            }

            // Texts are filled before any listener is attached below, so filling a row does not
            // trigger the write-backs into dataList.
            holder.materialName.setText(dataList.get(position).get(1));
            holder.supplierName.setText(dataList.get(position).get(7));
            holder.quant.setText(dataList.get(position).get(10));
            holder.unit.setText(dataList.get(position).get(6));
            holder.preTransferAmt.setText(dataList.get(position).get(12));

            // Writes the chosen unit into column 6. This only matters on "Others" supplier rows,
            // the only rows whose spinner is shown and given an adapter.
            holder.unitSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    String item = spinnerData.get(i);
                    dataList.get(position).set(6, item);
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });

            // Each keystroke stores the free-text name in column 13, which the Add click passes to
            // updateTEODetails.
            holder.otherName.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    dataList.get(position).set(13, charSequence.toString());
                }

                @Override
                public void afterTextChanged(Editable editable) {
                }
            });

            // Each keystroke stores the supplier name in column 7.
            holder.supplierName.addTextChangedListener(new TextWatcher() {
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                    dataList.get(position).set(7, s.toString());
                }

                public void afterTextChanged(Editable editable) {
                }
            });

            // Each rate edit is stored in column 3 and, when quantity and rate both parse, may
            // recompute the amount in column 11.
            holder.rateEt.addTextChangedListener(new TextWatcher() {
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {

                    // The rate is written before any check, so clearing the field leaves "" in
                    // column 3, which the Add checks for supplier rows and Cement rows reject.
                    dataList.get(position).set(3, s.toString());
                    roundOffamount = 0.0;
                    if (dataList.get(position).get(3).length() > 0 && dataList.get(position).get(10).length() > 0) {
                        // Rounded half up to a whole number: quantity 3 at rate 12.5 gives 37.5,
                        // stored as 38.0.
                        Double rounded = roundedAmount(dataList.get(position));
                        // A rate or quantity that does not parse, such as ".", returns here. That
                        // leaves roundOffamount at 0 and column 11 unchanged.
                        if (rounded == null) {
                            return;
                        }
                        roundOffamount = rounded;

                        // When the type and material pass this test, the rounded product is shown
                        // in the amount text and stored in column 11 as a string such as "38.0".
                        if (type.contains("Central") && (!dataList.get(position).get(1).equalsIgnoreCase("Cement")
                                || !dataList.get(position).get(1).equalsIgnoreCase("Sand"))) {
                            rowHolder.amountTV.setText(String.valueOf(roundOffamount));
                            dataList.get(position).set(11, String.valueOf(roundOffamount));
                        }
                    }
                }

                public void afterTextChanged(Editable editable) {
                }
            });

            // Works the same way as the rate watcher, but starts from the quantity in column 10.
            holder.quant.addTextChangedListener(new TextWatcher() {
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {
                    // Stored before the checks below, so an empty quantity field leaves "" in
                    // column 10, which the Add click rejects.
                    dataList.get(position).set(10, s.toString());
                    roundOffamount = 0.0;
                    if (dataList.get(position).get(10).length() > 0 && dataList.get(position).get(3).length() > 0) {
                        Double rounded = roundedAmount(dataList.get(position));
                        if (rounded == null) {
                            return;
                        }
                        roundOffamount = rounded;

                        if (type.contains("Central") && (!dataList.get(position).get(1).equalsIgnoreCase("Cement")
                                || !dataList.get(position).get(1).equalsIgnoreCase("Sand"))) {
                            rowHolder.amountTV.setText(String.valueOf(roundOffamount));
                            dataList.get(position).set(11, String.valueOf(roundOffamount));
                        }
                    }

                }

                public void afterTextChanged(Editable editable) {
                }
            });

            // The typed amount goes straight into column 11. This field is only shown on supplier
            // rows, where the Add click then checks it against the quantity × rate range.
            holder.amountEt.addTextChangedListener(new TextWatcher() {
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {
                    dataList.get(position).set(11, s.toString());
                }

                public void afterTextChanged(Editable editable) {
                }
            });


            // Validates this row's cells in order and saves the row only when the flag is still
            // true after all of them. A later check can clear a flag set by an earlier one, and
            // each failed check shows its own alert.
            holder.add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Boolean flag = false;
                    // The Add check sets roundOffamount to this row's rounded quantity × rate,
                    // leaving it at 0 when either is not a number. The accepted amount range is
                    // roundOffamount to 1.3 × roundOffamount: quantity 10 at rate 25.5 gives
                    // 255.0, so the amount must lie between 255.0 and 331.5.
                    Double rounded = roundedAmount(dataList.get(position));
                    roundOffamount = rounded != null ? rounded : 0.0;
                    // The upper limit is 130% of the rounded product. A product of 0, from an
                    // unparseable quantity or rate, gives a range of exactly 0.
                    Double thirtyPercentageAmt = roundOffamount * 0.30;
                    calculatedAmount = roundOffamount + thirtyPercentageAmt;
                    // The first gate: quantity and amount must be neither "0" nor "". A value such
                    // as "0.0" is not caught here.
                    if (dataList.get(position).get(10).equalsIgnoreCase("0") || dataList.get(position).get(10).equals("")
                            || dataList.get(position).get(10).length() < 0 || dataList.get(position).get(10) == null) {
                        flag = false;
                        AlertUser("Quantity should not be empty");
                    } else if (dataList.get(position).get(11).equalsIgnoreCase("0") || dataList.get(position).get(11).equals("")
                            || dataList.get(position).get(11).length() < 0 || dataList.get(position).get(11) == null) {
                        flag = false;
                        AlertUser("Amount should not be empty");
                    } else {
                        flag = true;
                    }

                    // Supplier rows also need a non-zero rate and an amount inside the computed
                    // range that does not exceed column 0. For example, amount 300 against an
                    // available amount of "280" is rejected.
                    if (type.contains("Suppliers")) {
                        if (dataList.get(position).get(3).equalsIgnoreCase("0") || dataList.get(position).get(3).equals("")
                                || dataList.get(position).get(3).length() < 0 || dataList.get(position).get(3) == null) {
                            flag = false;
                            AlertUser("Rate should not be empty");
                        } else if (!dataList.get(position).get(11).equals("") && Double.parseDouble(dataList.get(position).get(11)) < roundOffamount) {
                            flag = false;
                            AlertUser("Amount entered should be (quantity*rate)+gst");
                        } else if (!dataList.get(position).get(11).equals("") && Double.parseDouble(dataList.get(position).get(11)) > calculatedAmount) {
                            flag = false;
                            AlertUser("Amount entered should be (quantity*rate)+gst");
                        } else if (!dataList.get(position).get(11).equals("") && !dataList.get(position).get(0).equals("") && Double.parseDouble(dataList.get(position).get(11)) > Double.parseDouble(dataList.get(position).get(0))) {
                            flag = false;
                            AlertUser("Amount entered should be not be more than Available Amount");
                        }

                    } else if (type.contains("Central")) {
                        // Central rows check the quantity again and then compare it with the
                        // available quantity in column 2.
                        if (dataList.get(position).get(10).equalsIgnoreCase("0") || dataList.get(position).get(10).equals("")
                                || dataList.get(position).get(10) == null) {
                            flag = false;
                            AlertUser("Quantity should not be empty");
                        } else if (!dataList.get(position).get(10).equals("") && !dataList.get(position).get(2).equals("") && Double.parseDouble(dataList.get(position).get(10)) > Double.parseDouble(dataList.get(position).get(2))) {
                            flag = false;
                            AlertUser("Quantity entered should not be more than available quantity");
                        }

                        // A Cement rate must equal 260, 270 or 280 once parsed as a double, so
                        // "270.0" passes and "275" fails.
                        if (dataList.get(position).get(1).equalsIgnoreCase("Cement")) {
                            if (dataList.get(position).get(3).equalsIgnoreCase("0") || dataList.get(position).get(3).equals("")
                                    || dataList.get(position).get(3) == null) {
                                flag = false;
                                AlertUser("Rate should not be empty");
                            } else if (!dataList.get(position).get(3).equals("") && Double.parseDouble(dataList.get(position).get(3)) != 260
                                    && Double.parseDouble(dataList.get(position).get(3)) != 270
                                    && Double.parseDouble(dataList.get(position).get(3)) != 280) {
                                flag = false;
                                AlertUser("Entered rate for the cement is not correct");
                            }
                        }

                        // A Sand amount may not exceed column 0. For example, amount 900 against
                        // "850" is rejected.
                        if (dataList.get(position).get(1).equalsIgnoreCase("Sand")) {
                            if (!dataList.get(position).get(11).equals("") && !dataList.get(position).get(0).equals("")
                                    && Double.parseDouble(dataList.get(position).get(11)) > Double.parseDouble(dataList.get(position).get(0))) {
                                flag = false;
                                AlertUser("Entered amount for the sand is not correct");
                            }
                        }

                    }

                    if (flag) {
                        // Passes the row's quantity, rate, amount, supplier name, material name,
                        // unit and other name, followed by the screen type.
                        String data = masterDB.updateTEODetails(dataList.get(position).get(10), dataList.get(position).get(3)
                                , dataList.get(position).get(11), dataList.get(position).get(7), dataList.get(position).get(1)
                                , dataList.get(position).get(6), dataList.get(position).get(13), type);
                        // Only a result equal to "Success", ignoring letter case, counts as saved;
                        // any other string shows the failure dialog.
                        if (data.equalsIgnoreCase("Success")) {
                            Typeface typeFace = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                            final Dialog dialog = new CustomAlert().showAlertDialog(TransferAddMaterials.this, typeFace, "Materials added Successfully");
                            ImageView yesImage = dialog.findViewById(R.id.yes);
                            ImageView noImage = dialog.findViewById(R.id.no);
                            noImage.setVisibility(View.GONE);

                            // After a successful save, confirming returns to the details screen in
                            // the same way as the back key.
                            yesImage.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                    Common.setTeoFlag("old");
                                    Intent intent = new Intent(TransferAddMaterials.this, TransferDetailsActivity.class);
                                    intent.putExtra("Type", type);
                                    intent.putExtra("SchoolId", schoolId);
                                    intent.putExtra("SchoolName", getIntent().getStringExtra("SchoolName"));
                                    intent.putExtra("MandalName", getIntent().getStringExtra("MandalName"));
                                    intent.putExtra("VillageName", getIntent().getStringExtra("VillageName"));
                                    intent.putExtra("TeoDate", getIntent().getStringExtra("TeoDate"));
                                    intent.putExtra("TeoNo", getIntent().getStringExtra("TeoNo"));
                                    intent.putExtra("Phase", getIntent().getStringExtra("Phase"));
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                }

                            });
                        } else {
                            Typeface typeFace = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                            // On failure the dialog only closes, so the row's edits stay in
                            // dataList and the user can press Add again.
                            final Dialog dialog = new CustomAlert().showAlertDialog(TransferAddMaterials.this, typeFace, "Materails not added");
                            ImageView yes = dialog.findViewById(R.id.yes);
                            ImageView no = dialog.findViewById(R.id.no);

                            yes.setVisibility(View.GONE);

                            no.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                }
                            });
                        }
                    }
                }
            });

            return convertView;
        }

        /**
         * Holds the views of one inflated row. Fields that are not used on a row are hidden rather
         * than left out, so every field is always filled by findViewById.
         */
        public class ViewHolder {
            public TextView materialName, unit, availableQuant, rateTv, amountTV, suppNameTv, preTransferAmt, availAmtTv;
            public EditText quant, rateEt, amountEt, supplierName, otherName;
            public Spinner unitSpinner;
            public LinearLayout availQuantLl, availAmountLl;
            public Button add;
        }

    }
}
