/*
 * Lets the user record how much sand actually arrived for one transit and on what date, then hands
 * everything to ImageCaptureActivity. Indent and transit details arrive as string extras and
 * initializeViews shows them read-only. They are forwarded unchanged under the same keys, together
 * with the entered received quantity and the picked received date. The date picker listener sets
 * the shared clicked flag and receivedDateStr, which validate and the Next handler rely on. Next
 * runs validate first. A received quantity below the delivered one then needs confirmation through
 * a radio dialog, while an equal one goes straight on.
 */
package com.tcs.stms.ixtevo;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.tcs.stms.R;
import com.tcs.stms.helper.CustomAlert;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class CaptureSandTransitDetails extends AppCompatActivity {

    /**
     * These views are filled from intent extras. deliveredQuanCap also acts as the upper bound for
     * the received quantity, both in validate and in the Next handler's comparison.
     */
    private TextView indentNumber,indentDate,indentQuan,noOfTrips,tripAmount,transitNum,transitDate,
            vehicleNum,deliveredQuanCap,sandRate,transportationAmt,sandAmount,totalAmount,receivedDateSand;

    private EditText receivedQuan,vehicleNumber;

    private Button captureSandTransitNext;

    private ImageView captureTransitBack;

    //date picker
    private SimpleDateFormat dateFormatter;

    /**
     * The received date as a yyyy-MM-dd string. It stays null until the user picks a date, and
     * validate blocks Next until then through clicked, so a forwarded value is always set.
     */
    private String receivedDateStr;
    /**
     * Holds the last picked date and seeds the picker, so reopening the picker shows the previous
     * choice. It starts at the current date.
     */
    private Calendar cal;
    /**
     * Only the date picker listener sets this to true, and nothing resets it. validate refuses to
     * pass while it is false.
     */
    private boolean clicked = false;

    //variables initialisation
    private String amt = "0",totalAmt="0";

    /**
     * Holds "go" or "dontgo" from the radio dialog and stays null until a radio is checked. It is
     * cleared each time the dialog opens.
     */
    private String go,go1;


    //initialise views
    private void initializeViews() {
        // These lookups must run after setContentView because they read the inflated layout. The
        // extra keys read below are the same keys the Next handler forwards, including the renamed
        // pairs transitNumber and sandAmt.
        indentNumber = (TextView) findViewById(R.id.indentNumber);
        indentDate = (TextView) findViewById(R.id.indentDate);
        indentQuan = (TextView) findViewById(R.id.indentQuan);
        noOfTrips= (TextView) findViewById(R.id.noOfTrips);
        tripAmount = (TextView) findViewById(R.id.tripAmount);
        transitNum = (TextView) findViewById(R.id.transitNum);
        transitDate = (TextView) findViewById(R.id.transitDate);
        vehicleNum = (TextView) findViewById(R.id.vehicleNum);
        deliveredQuanCap = (TextView) findViewById(R.id.deliveredQuanCap);
        sandRate = (TextView) findViewById(R.id.sandRate);
        receivedQuan = (EditText) findViewById(R.id.receivedQuan);
        transportationAmt = (TextView) findViewById(R.id.transportationAmt);
        sandAmount = (TextView) findViewById(R.id.sandAmount);
        totalAmount = (TextView) findViewById(R.id.totalAmount);
        receivedDateSand = (TextView) findViewById(R.id.receivedDateSand);
        captureSandTransitNext = (Button) findViewById(R.id.captureSandTransitNext);
        captureTransitBack = (ImageView) findViewById(R.id.captureTransitBack);

        indentNumber.setText(getIntent().getStringExtra("indentNumber"));
        indentQuan.setText(getIntent().getStringExtra("indentQuan"));
        indentDate.setText(getIntent().getStringExtra("indentDate"));
        noOfTrips.setText(getIntent().getStringExtra("noOfTrips"));
        tripAmount.setText(getIntent().getStringExtra("tripAmount"));
        transitNum.setText(getIntent().getStringExtra("transitNumber"));
        transitDate.setText(getIntent().getStringExtra("transitDate"));
        vehicleNum.setText(getIntent().getStringExtra("vehicleNumber"));
        deliveredQuanCap.setText(getIntent().getStringExtra("deliveredQuan"));
        sandRate.setText(getIntent().getStringExtra("sandRate"));
        transportationAmt.setText(getIntent().getStringExtra("transportationAmt"));
        sandAmount.setText(getIntent().getStringExtra("sandAmt"));
        totalAmount.setText(getIntent().getStringExtra("totalAmount"));
    }

    /**
     * Returns true only when all four checks pass, in this order: the received quantity is
     * non-empty, it parses as a number, it does not exceed the delivered quantity, and a received
     * date has been picked. Each failure shows either a field error or a one-button alert and
     * returns false. Example: with 10 delivered, entering 12 sets the error on the field. Entering
     * 10 with no date picked shows the date alert instead.
     */
    private boolean validate() {
        if (receivedQuan.getText()!=null && !receivedQuan.getText().toString().equalsIgnoreCase("")) {
            try {
                // Both values are parsed inside the try. A non-numeric delivered quantity
                // therefore also lands in the catch and reports the invalid-quantity error on the
                // received field.
                if(Double.parseDouble(receivedQuan.getText().toString())>Double.parseDouble(deliveredQuanCap.getText().toString())){
                    receivedQuan.setError("Please make sure that the entered received quantity is not greater than delivered quantity");
                    return false;
                }
            } catch (NumberFormatException e) {
                receivedQuan.setError("Please enter a valid quantity");
                return false;
            }
            if(!clicked){
                // The CustomAlert dialog's no image is hidden, so the yes image is the only button
                // and it only dismisses. The typeface is loaded from assets each time an alert is
                // shown.
                Typeface type = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                final Dialog alert = new CustomAlert().showAlertDialog(CaptureSandTransitDetails.this,type,"Please select Received Date before you proceed");

                final ImageView yes = (ImageView) alert
                        .findViewById(R.id.yes);
                ImageView no = (ImageView) alert.findViewById(R.id.no);
                no.setVisibility(View.GONE);
                yes.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        alert.dismiss();
                    }
                });
                return false;
            }else{
                return true;
            }
        }else{
            // Reached when the received field is blank. No parsing is attempted, and the same
            // one-button alert style is used.
            Typeface type = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
            final Dialog alert = new CustomAlert().showAlertDialog(CaptureSandTransitDetails.this,type,"Received Quantity cannot be empty");

            final ImageView yes = (ImageView) alert
                    .findViewById(R.id.yes);
            ImageView no = (ImageView) alert.findViewById(R.id.no);
            no.setVisibility(View.GONE);
            yes.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    alert.dismiss();
                }
            });
            return false;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_capture_sand_transit_details);


        initializeViews();


        // Focus starts on the only editable quantity field.
        receivedQuan.requestFocus();//focus initially


        //Initialize receivedDate Picker
        cal = Calendar.getInstance();
        // Locale.US keeps the digits and separators of the stored yyyy-MM-dd string independent of
        // the device locale.
        dateFormatter = new SimpleDateFormat(
                "yyyy-MM-dd",Locale.US);

        final DatePickerDialog.OnDateSetListener datePickerDataSet =
                new DatePickerDialog.OnDateSetListener() {
                    @Override public void onDateSet(
                            DatePicker view, int
                            year, int monthOfYear, int dayOfMonth) {
                        // This updates the shared cal, so the next opening of the picker starts at
                        // the chosen date. The label shows the date with a suffix, while
                        // receivedDateStr keeps the bare value for forwarding.
                        cal.set(year, monthOfYear, dayOfMonth);
                        receivedDateStr = dateFormatter.format(cal.getTime());
                        receivedDateSand.setText(dateFormatter.format(cal.getTime())+" (Received Date)");
                        clicked=true;

                    }
                };
        receivedDateSand.setOnClickListener(new View.OnClickListener() {

            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                // earliest selectable date: 1 April of the previous year
                Calendar c = Calendar.getInstance();
                // Steps back to the first day of the current month. On the 15th, for example, this
                // subtracts 14 days.
                c.add(Calendar.DATE, -(c.get(Calendar.DAY_OF_MONTH)-1));

                // Calendar.MONTH is zero-based, so 3 is April, and each branch lands on April of
                // the same year (January +3, May -1, and so on). Example: from 15 February, the
                // step above gives 1 February, this step gives 1 April of that year, and the year
                // step below gives 1 April a year earlier. The time of day from getInstance is
                // kept.
                int month= c.get(Calendar.MONTH);
                if(month==0)
                    c.add(Calendar.MONTH, 3);
                else if(month==1)
                    c.add(Calendar.MONTH, 2);
                else if(month==2)
                    c.add(Calendar.MONTH, 1);
                else if(month==3)
                    c.add(Calendar.MONTH, 0);
                else if(month==4)
                    c.add(Calendar.MONTH, -1);
                else if(month==5)
                    c.add(Calendar.MONTH, -2);
                else if(month==6)
                    c.add(Calendar.MONTH, -3);
                else if(month==7)
                    c.add(Calendar.MONTH, -4);
                else if(month==8)
                    c.add(Calendar.MONTH, -5);
                else if(month==9)
                    c.add(Calendar.MONTH, -6);
                else if(month==10)
                    c.add(Calendar.MONTH, -7);
                else if(month==11)
                    c.add(Calendar.MONTH, -8);
                else if(month==12)
                    c.add(Calendar.MONTH, -9);
                c.add(Calendar.YEAR, -1);

                // The dialog opens on cal rather than on today, so it reflects the last picked
                // date.
                DatePickerDialog datePickerDialog = new DatePickerDialog(
                        CaptureSandTransitDetails.this,datePickerDataSet,cal.get(Calendar.YEAR),cal.get(Calendar.MONTH),cal.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.setTitle("Date");
                datePickerDialog.getDatePicker().setMinDate(c.getTimeInMillis());
                // no future dates
                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                datePickerDialog.show();

            }
        });

        captureSandTransitNext.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Once validate passes, both quantities are known to parse, so the parses below
                // cannot throw. Received above delivered is also ruled out, which leaves only the
                // less-than and equal cases.
                if(validate()){
                    // Example: with 10 delivered, a received quantity of 8 opens the confirmation
                    // dialog, while 10 skips it and navigates at once.
                    if(Double.parseDouble(receivedQuan.getText().toString())<Double.parseDouble(deliveredQuanCap.getText().toString())){
                        final Dialog radioAlert = new Dialog(CaptureSandTransitDetails.this,R.style.DialogSlideAnim);
                        radioAlert
                                .setContentView(R.layout.alert_radio);

                        // Touching outside the dialog does not close it. Only proceed, cancel or
                        // the close image dismiss it by touch.
                        radioAlert.setCanceledOnTouchOutside(false);
                        go = null;

                        final RadioGroup radioGroupButton = (RadioGroup) radioAlert.findViewById(R.id.radiogroup);
                        TextView title = (TextView)radioAlert.findViewById(R.id.textView);

                        TextView proceed = (TextView) radioAlert.findViewById(R.id.proceed);
                        TextView cancel = (TextView) radioAlert.findViewById(R.id.cancel);
                        final ImageView cancelAlert = (ImageView) radioAlert.findViewById(R.id.imageCancel);
                        title.setText("Received quantity is less than delivered/dispatched quantity.Do you want to proceed?");

                        radioGroupButton.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                            @Override
                            public void onCheckedChanged(RadioGroup group, int checkedId) {
                                // Any checked id other than yesButton counts as declining.
                                if(checkedId==R.id.yesButton)
                                    go = "go";
                                else
                                    go = "dontgo";

                            }
                        });

                        proceed.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                // The constant is the receiver, so a null go (no radio checked)
                                // compares false. Proceeding without choosing yes just closes the
                                // dialog, like cancel does.
                                if("go".equalsIgnoreCase(go)){
                                    // These extras match the direct path below: every incoming
                                    // extra under its own key, CementSand fixed to Sand, plus the
                                    // entered quantity and the picked date. Both lists must be
                                    // kept in step.
                                    Intent intent = new Intent(
                                            CaptureSandTransitDetails.this,
                                            ImageCaptureActivity.class);
                                    intent.putExtra("CementSand", "Sand");
                                    intent.putExtra("indentNumber",getIntent().getStringExtra("indentNumber"));
                                    intent.putExtra("indentDate",getIntent().getStringExtra("indentDate"));
                                    intent.putExtra("noOfTrips",getIntent().getStringExtra("noOfTrips"));
                                    intent.putExtra("tripAmount",getIntent().getStringExtra("tripAmount"));
                                    intent.putExtra("indentQuan",getIntent().getStringExtra("indentQuan"));
                                    intent.putExtra("transitNumber",getIntent().getStringExtra("transitNumber"));
                                    intent.putExtra("transitDate",getIntent().getStringExtra("transitDate"));
                                    intent.putExtra("deliveredQuan",getIntent().getStringExtra("deliveredQuan"));
                                    intent.putExtra("vehicleNumber",getIntent().getStringExtra("vehicleNumber"));
                                    intent.putExtra("sandRate",getIntent().getStringExtra("sandRate"));
                                    intent.putExtra("transportationAmt",getIntent().getStringExtra("transportationAmt"));
                                    intent.putExtra("sandAmt",getIntent().getStringExtra("sandAmt"));
                                    intent.putExtra("totalAmount",getIntent().getStringExtra("totalAmount"));
                                    intent.putExtra("receivedQuan",receivedQuan.getText().toString());
                                    intent.putExtra("receivedDate",receivedDateStr);
                                    intent.putExtra("isReceived",getIntent().getStringExtra("isReceived"));
                                    // The dialog is dismissed before navigating. This activity is
                                    // not finished, so going back from ImageCaptureActivity
                                    // returns here.
                                    radioAlert.dismiss();
                                    startActivity(intent);
                                }else{
                                    radioAlert.dismiss();
                                }

                            }
                        });

                        cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                radioAlert.dismiss();

                            }
                        });

                        cancelAlert.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                radioAlert.dismiss();

                            }
                        });
                        radioAlert.show();

                    }else{
                        // Here received equals delivered, so no confirmation is needed. The extras
                        // must stay identical to the dialog path above.
                        Intent intent = new Intent(
                                CaptureSandTransitDetails.this,
                                ImageCaptureActivity.class);
                        intent.putExtra("CementSand", "Sand");
                        intent.putExtra("indentNumber",getIntent().getStringExtra("indentNumber"));
                        intent.putExtra("indentDate",getIntent().getStringExtra("indentDate"));
                        intent.putExtra("noOfTrips",getIntent().getStringExtra("noOfTrips"));
                        intent.putExtra("tripAmount",getIntent().getStringExtra("tripAmount"));
                        intent.putExtra("indentQuan",getIntent().getStringExtra("indentQuan"));
                        intent.putExtra("transitNumber",getIntent().getStringExtra("transitNumber"));
                        intent.putExtra("transitDate",getIntent().getStringExtra("transitDate"));
                        intent.putExtra("deliveredQuan",getIntent().getStringExtra("deliveredQuan"));
                        intent.putExtra("vehicleNumber",getIntent().getStringExtra("vehicleNumber"));
                        intent.putExtra("sandRate",getIntent().getStringExtra("sandRate"));
                        intent.putExtra("transportationAmt",getIntent().getStringExtra("transportationAmt"));
                        intent.putExtra("sandAmt",getIntent().getStringExtra("sandAmt"));
                        intent.putExtra("totalAmount",getIntent().getStringExtra("totalAmount"));
                        intent.putExtra("receivedQuan",receivedQuan.getText().toString());
                        intent.putExtra("receivedDate",receivedDateStr);
                        intent.putExtra("isReceived",getIntent().getStringExtra("isReceived"));
                        startActivity(intent);
                    }
                }
            }
        });
    }
}
