/*
 * Collects vehicle number, driver name and driver mobile number, validates them, then asks for an
 * estimated time in a dialog before opening the next screen. Both buttons run the same flow:
 * validate(), show the time dialog, and on a non-empty time store the four values in
 * vehicleDetails, pass them to Common.setVehicleList and start either GodownListActivity or
 * DistrictListActivity. validate() stops at the first failed check and shows its message through
 * AlertUser, which the time dialog also uses.
 */
package com.tcs.stms.StockMonitoring.SLO;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.tcs.stms.R;
import com.tcs.stms.helper.Common;
import com.tcs.stms.helper.CustomAlert;

import java.util.ArrayList;

import app.util.ApiHelper;
import app.slo.handlers.SLOMainCloseListener;

public class SLOMainActivity extends AppCompatActivity {
    public ImageView captureBackImage;
    public Button godownButton,schoolButton;
    public EditText vehicleNumberEdit,driverNameEdit,driverPhoneEdit;
    public ArrayList<String> vehicleDetails;
    /**
     * Last time entered in the time dialog; it is also stored as the fourth vehicle detail.
     */
    public String estimatedTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slomain);
        //changing the status bar colour
        Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(this.getResources().getColor(R.color.statusbar));

        captureBackImage = (ImageView)findViewById(R.id.captureBack);
        godownButton = (Button)findViewById(R.id.godown_btn);
        schoolButton = (Button)findViewById(R.id.school_btn);
        vehicleNumberEdit = (EditText)findViewById(R.id.vehNo_et);
        driverNameEdit = (EditText)findViewById(R.id.driverName_et);
        driverPhoneEdit = (EditText)findViewById(R.id.driverPhNo_et);
        // Cleared before each store. Readers using indexes 0 to 3 see the latest set
        // stored on this screen.
        vehicleDetails = new ArrayList<>();

        captureBackImage.setOnClickListener(new SLOMainCloseListener(this));

        godownButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The time dialog is built only after every field passes validate(), so a failed
                // check shows just the alert.
                if(validate()) {
                    //Creating the Custom AlertBox to enter the estimated time to reach destination
                    final Dialog timeDialog = new Dialog(SLOMainActivity.this, R.style.DialogSlideAnim);
                    timeDialog.setContentView(R.layout.alert_time);
                    // Touching outside the dialog does not close it.
                    timeDialog.setCanceledOnTouchOutside(false);

                    Button okButton = (Button) timeDialog.findViewById(R.id.proceed_btn);
                    final EditText timeEdit = (EditText) timeDialog.findViewById(R.id.et_time);

                    okButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // An empty time field shows an alert and keeps the dialog open; any
                            // other text is accepted as the time, with no format check.
                            if(ApiHelper.textLength(timeEdit) < 0 || timeEdit.getText().toString() == null || ApiHelper.textEquals(timeEdit,"")){
                                AlertUser("Please enter the estimated time");
                            }
                            else {
                                estimatedTime = timeEdit.getText().toString();
                                timeDialog.dismiss();
                                vehicleDetails.clear();
                                // The order matters: readers take index 0 as vehicle number, 1 as
                                // driver name, 2 as phone and 3 as estimated time.
                                vehicleDetails.add(vehicleNumberEdit.getText().toString());
                                vehicleDetails.add(driverNameEdit.getText().toString());
                                vehicleDetails.add(driverPhoneEdit.getText().toString());
                                vehicleDetails.add(estimatedTime);

                                // Hands the list to Common so later screens can read the vehicle
                                // details.
                                Common.setVehicleList(vehicleDetails);

                                // The godown button leads to GodownListActivity; the school
                                // button's identical flow leads to DistrictListActivity instead.
                                Intent i = new Intent(SLOMainActivity.this, GodownListActivity.class);
                                startActivity(i);
                            }
                        }
                    });
                    timeDialog.show();
                }
            }
        });

        // Same validation, time dialog and storing as the godown button; only the started activity
        // differs.
        schoolButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(validate()) {
                    //Creating the Custom AlertBox to enter the estimated time to reach destination
                    final Dialog timeDialog = new Dialog(SLOMainActivity.this, R.style.DialogSlideAnim);
                    timeDialog.setContentView(R.layout.alert_time);
                    timeDialog.setCanceledOnTouchOutside(false);

                    Button okButton = (Button) timeDialog.findViewById(R.id.proceed_btn);
                    final EditText timeEdit = (EditText) timeDialog.findViewById(R.id.et_time);

                    okButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(ApiHelper.textLength(timeEdit) < 0 || timeEdit.getText().toString() == null || ApiHelper.textEquals(timeEdit,"")){
                                AlertUser("Please enter the estimated time");
                            }
                            else {
                                estimatedTime = timeEdit.getText().toString();
                                timeDialog.dismiss();
                                vehicleDetails.clear();
                                vehicleDetails.add(vehicleNumberEdit.getText().toString());
                                vehicleDetails.add(driverNameEdit.getText().toString());
                                vehicleDetails.add(driverPhoneEdit.getText().toString());
                                vehicleDetails.add(estimatedTime);

                                Common.setVehicleList(vehicleDetails);

                                Intent i = new Intent(SLOMainActivity.this, DistrictListActivity.class);
                                startActivity(i);
                            }
                        }
                    });
                    timeDialog.show();
                }
            }
        });
    }

//    Validation Check For Vehicle and Driver details
    public boolean validate() {

        // Each required field is checked after trimming, so text of only spaces counts as empty.
        if(ApiHelper.trimmedLength(vehicleNumberEdit) <= 0 || vehicleNumberEdit.getText().toString() == null || vehicleNumberEdit.getText().toString().trim().equals("")){
            AlertUser("Please enter the Vehicle Number");
            return false;
        }

        if(ApiHelper.trimmedLength(driverNameEdit) <= 0 || driverNameEdit.getText().toString() == null || driverNameEdit.getText().toString().trim().equals("")){
            AlertUser("Please enter the Driver Name");
            return false;
        }

        if(ApiHelper.trimmedLength(driverPhoneEdit) <= 0 || driverPhoneEdit.getText().toString() == null || driverPhoneEdit.getText().toString().trim().equals("")){
            AlertUser("Please enter the Driver Phone Number");
            return false;
        }

        // Exactly ten digits with no spaces, plus sign or country code; for example "98765 43210"
        // fails here.
        if(!driverPhoneEdit.getText().toString().matches("[0-9]{10}")){
            AlertUser("Please enter valid Driver Phone Number");
            return false;
        }
        //    All Mobile Numbers cannot be repeated
        if (ApiHelper.parseLong(driverPhoneEdit) == 6666666666l ||
                ApiHelper.parseLong(driverPhoneEdit) == 7777777777l ||
                ApiHelper.parseLong(driverPhoneEdit) == 8888888888l ||
                ApiHelper.parseLong(driverPhoneEdit) == 9999999999l) {
            AlertUser("All numbers can not be same in Mobile number");
            return false;
        }

//    Mobile Numbers should not be starts with 0,1,2,3,4,5
        if (ApiHelper.parseDigits(driverPhoneEdit, 0, 1) == 0 ||
                ApiHelper.parseDigits(driverPhoneEdit, 0, 1) == 1 ||
                ApiHelper.parseDigits(driverPhoneEdit, 0, 1) == 2 ||
                ApiHelper.parseDigits(driverPhoneEdit, 0, 1) == 3 ||
                ApiHelper.parseDigits(driverPhoneEdit, 0, 1) == 4 ||
                ApiHelper.parseDigits(driverPhoneEdit, 0, 1) == 5) {
            AlertUser("Mobile number must start with 9 or 8 or 7 or 6");
            return false;
        }

        // Checked last, after uppercasing: two letters, two digits, one or two letters, four
        // digits. Example: "ka01ab1234" passes as "KA01AB1234", while "KA01AB123" or "KA1AB1234"
        // fails.
        if (vehicleNumberEdit.getText().toString().toUpperCase().matches("^[A-Z]{2}[0-9]{2}[A-Z]{1,2}[0-9]{4}$") == false) {
            AlertUser("Please enter the valid Vehicle number");
            return false;
        }

        return true;
    }

    /**
     * Shows message with the yes button hidden; the no button only dismisses the alert.
     */
    public void AlertUser(String message) {
        Typeface face = Typeface.createFromAsset(getAssets(),
                "fonts/times.ttf");
        CustomAlert alert = new CustomAlert();
        final Dialog dialog = alert.showAlertDialog(SLOMainActivity.this, face, message);

        ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
        ImageView no = (ImageView) dialog.findViewById(R.id.no);


        yes.setVisibility(View.GONE);
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
}
