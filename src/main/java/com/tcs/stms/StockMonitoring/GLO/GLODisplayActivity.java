/*
 * Collects the details for a GLO stock dispatch. On creation it posts a "GLO Stock details"
 * request to the ValidateFEDetails endpoint while a blocking progress dialog is shown, and it
 * provides a list adapter that draws its rows from stockList. Pressing the dispatch button checks
 * the vehicle number, driver name and driver phone in that order, and the first failure produces
 * an alert through AlertUser. Only when every check passes does a second dialog ask for an
 * estimated time. Proceeding stores the four vehicle details in Common and opens GLODistrictList,
 * which reads them back from Common.
 */
package com.tcs.stms.StockMonitoring.GLO;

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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import app.support.ContextHelper;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;

import app.glo.listeners.FinishDisplayActivityClickListener;
import app.glo.listeners.GloDisplayCloseListener;
import app.glo.listeners.GloDisplayDismissListener;
import app.glo.listeners.GloDisplayErrorListener;
import app.glo.listeners.GloDisplayRequest;
import app.glo.listeners.GloDisplayResponseListener;

import com.tcs.stms.R;
import com.tcs.stms.helper.Common;
import com.tcs.stms.helper.CustomAlert;
import com.tcs.stms.helper.RequestSingleton;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GLODisplayActivity extends AppCompatActivity {
    /**
     * Wait dialog that cannot be cancelled by the user; it stays up until code dismisses it, for
     * example in the catch branch of onCreate when the request body can't be built.
     */
    public ProgressDialog progressDialog;
    public ImageView backImage;
    public EditText vehicleNoEditText, driverNameEditText, driverPhoneEditText;
    public ListView stockListView;
    public StockAdapter adapter;
    /*0 - Dispatch_Quantity;
    2 - Material_Name;
    3 - Stock_Available;
    4 - Stock_Processed*/
    public ArrayList<ArrayList<String>> stockList;
    public Button dispatchButton;
    /**
     * Holds the text last accepted from the time dialog; the same value is also copied into
     * vehicleDetails as entry 3.
     */
    public String estimatedTime;
    /*0 - Vehicle No;
    1 - Driver Name;
    2 - Driver Phone Number;
    3 - Estimated Time*/
    public ArrayList<String> vehicleDetails;

    /**
     * Shows a CustomAlert with one button and the given message: the yes image is hidden and the
     * no image only dismisses the dialog. Each validation failure therefore leaves the user on
     * this screen with the fields unchanged.
     */
    public void AlertUser(String message) {
        Typeface font1 = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
        CustomAlert cAlert = new CustomAlert();
        final Dialog errorDialog = cAlert.showAlertDialog(GLODisplayActivity.this, font1, message);
        ImageView yesImage = errorDialog.findViewById(R.id.yes);
        yesImage.setVisibility(View.GONE);
        ImageView noImage = errorDialog.findViewById(R.id.no);
        noImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorDialog.dismiss();
            }
        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Lets the window draw the status bar background so the color set on the next line takes
        // effect.
        Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.statusbar));

        backImage = findViewById(R.id.captureBack);
        vehicleNoEditText = findViewById(R.id.vehNo_et);
        driverNameEditText = findViewById(R.id.driverName_et);
        driverPhoneEditText = findViewById(R.id.driverPhNo_et);
        stockListView = findViewById(R.id.listView);
        dispatchButton = findViewById(R.id.dispatch_btn);

        stockList = new ArrayList<>();
        vehicleDetails = new ArrayList<>();
        backImage.setOnClickListener(new FinishDisplayActivityClickListener(GLODisplayActivity.this));

        progressDialog = new ProgressDialog(GLODisplayActivity.this);
        progressDialog.setMessage("Please wait....");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        backImage.setOnClickListener(new GloDisplayCloseListener(GLODisplayActivity.this));
        // All the GLO list screens post to this same ValidateFEDetails endpoint; the Module value
        // put below tells the server which data set is wanted.
        String url = Common.getUrl() + "ValidateFEDetails";
        // Shown before the body is built, so the screen is blocked from this point on; the catch
        // branch dismisses it if building fails.
        progressDialog.show();
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("User_Name", Common.getUserName());
            jsonObject.put("Version", Common.getVersion());
            jsonObject.put("SCH_Phase", Common.getPhase());
            jsonObject.put("Module", "GLO Stock details");
            final String jsonString = jsonObject.toString();
            ContextHelper.prepareRequest(GLODisplayActivity.this);
            Request<String> request = new GloDisplayRequest(
                    GLODisplayActivity.this,
                    Request.Method.POST,
                    url,
                    new GloDisplayResponseListener(GLODisplayActivity.this),
                    new GloDisplayErrorListener(GLODisplayActivity.this),
                    jsonString);
            // Each attempt may wait up to 20000 ms (20 s) before timing out; the retry count and
            // backoff multiplier stay at Volley's defaults.
            request.setRetryPolicy(new DefaultRetryPolicy(
                    20000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RequestSingleton.getInstance(GLODisplayActivity.this).addToRequestQueue(request);
        } catch (JSONException e) {
            // If the JSON body can't be built, no request is queued. The wait dialog is dismissed
            // here and a server-exception alert with only the yes image is shown instead.
            e.printStackTrace();
            progressDialog.dismiss();
            Typeface font2 = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
            CustomAlert cAlert1 = new CustomAlert();
            String message = getResources().getString(R.string.server_exception);
            final Dialog alertDialog1 = cAlert1.showAlertDialog(GLODisplayActivity.this, font2, message);
            ImageView yesImage = alertDialog1.findViewById(R.id.yes);
            ImageView noImage1 = alertDialog1.findViewById(R.id.no);
            noImage1.setVisibility(View.GONE);
            yesImage.setOnClickListener(new GloDisplayDismissListener(GLODisplayActivity.this, alertDialog1));
        }

        dispatchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // flag stays 0 unless every check in the nested chain below passes; the
                // estimated-time dialog opens only when it has been set to 1.
                int flag=0;
                // Each field must hold non-blank text before its format is checked. The vehicle
                // number comes first, then the driver name, then the phone, and the first blank
                // one gets its own alert.
                if(vehicleNoEditText.getText().toString().length()>0 && vehicleNoEditText.getText().toString()!=null && !vehicleNoEditText.getText().toString().trim().equals("")) {
                    if(driverNameEditText.getText().toString().length()>0 && driverNameEditText.getText().toString()!=null && !driverNameEditText.getText().toString().trim().equals("")) {
                        if(driverPhoneEditText.getText().toString().length()>0 && driverPhoneEditText.getText().toString()!=null && !driverPhoneEditText.getText().toString().trim().equals("")) {
                            // The phone checks below parse the text as a number, so they expect
                            // digits only. Anything other than exactly 10 digits is rejected first.
                            if (!driverPhoneEditText.getText().toString().matches("[0-9]{10}")) {
                                AlertUser("Please enter valid Driver Phone Number");
                            } else if (Long.parseLong(driverPhoneEditText.getText().toString()) == 6666666666l
                                    || Long.parseLong(driverPhoneEditText.getText().toString()) == 7777777777l
                                    || Long.parseLong(driverPhoneEditText.getText().toString()) == 8888888888l
                                    || Long.parseLong(driverPhoneEditText.getText().toString()) == 9999999999l) {
                                // The regex test above guarantees exactly ten digits, so the Long
                                // parsing can't fail. This branch rejects 6666666666, 7777777777,
                                // 8888888888 and 9999999999; all-same numbers made of 0 to 5 are
                                // caught by the first-digit test that follows.
                                AlertUser("All numbers can not be same in Mobile number");
                            } else if (Integer.parseInt(driverPhoneEditText.getText().toString().substring(0, 1)) == 0
                                    || Integer.parseInt(driverPhoneEditText.getText().toString().substring(0, 1)) == 1
                                    || Integer.parseInt(driverPhoneEditText.getText().toString().substring(0, 1)) == 2
                                    || Integer.parseInt(driverPhoneEditText.getText().toString().substring(0, 1)) == 3
                                    || Integer.parseInt(driverPhoneEditText.getText().toString().substring(0, 1)) == 4
                                    || Integer.parseInt(driverPhoneEditText.getText().toString().substring(0, 1)) == 5) {
                                // Only numbers starting with 6 to 9 get past this test. For
                                // example, 9876543210 has ten digits, is not one repeated digit
                                // and starts with 9, so it moves on to the vehicle number check.
                                AlertUser("Mobile number must start with 9 or 8 or 7 or 6");
                            } else {
                                // The text is upper-cased only for this check, so lowercase input
                                // passes. For example, ap09ab1234 becomes AP09AB1234: two letters,
                                // two digits, one or two letters, then four digits. The value
                                // stored later in vehicleDetails keeps the case the user typed.
                                if(vehicleNoEditText.getText().toString().toUpperCase().matches("^[A-Z]{2}[0-9]{2}[A-Z]{1,2}[0-9]{4}$")) {
                                    flag=1;
                                }else {
                                    AlertUser("Please enter the valid Vehicle number");
                                }
                            }
                        }else {
                            AlertUser("Please enter the Driver Phone Number");
                        }
                    }else {
                        AlertUser("Please enter the Driver Name");
                    }
                }else {
                    AlertUser("Please enter the Vehicle Number");
                }

                if (flag!=0){
                    // A new time dialog is built on each successful press, and touching outside it
                    // does not close it.
                    final Dialog timeDialog = new Dialog(GLODisplayActivity.this, R.style.DialogSlideAnim);
                    timeDialog.setContentView(R.layout.alert_time);
                    timeDialog.setCanceledOnTouchOutside(false);
                    Button proceedButton = timeDialog.findViewById(R.id.proceed_btn);
                    final EditText timeEditText = timeDialog.findViewById(R.id.et_time);
                    proceedButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Any non-empty text is accepted as the estimated time; its format is
                            // not checked.
                            if (timeEditText.getText().toString().length() < 0 || timeEditText.getText().toString() == null || timeEditText.getText().toString().equals("")) {
                                AlertUser("Please enter the estimated time");
                            } else {
                                estimatedTime = timeEditText.getText().toString();
                                timeDialog.dismiss();
                                // Cleared first so that a repeated proceed rebuilds the list with
                                // exactly four entries, in the order documented on the field,
                                // instead of appending to the old ones.
                                vehicleDetails.clear();
                                vehicleDetails.add(vehicleNoEditText.getText().toString());
                                vehicleDetails.add(driverNameEditText.getText().toString());
                                vehicleDetails.add(driverPhoneEditText.getText().toString());
                                vehicleDetails.add(estimatedTime);
                                // GLODistrictList reads this list back from Common in its onCreate
                                // and uses entry 0 as the vehicle number for the schools preview.
                                Common.setGloVehicleList(vehicleDetails);
                                Intent i = new Intent(getApplicationContext(), GLODistrictList.class);
                                // With FLAG_ACTIVITY_CLEAR_TOP, if a GLODistrictList is already in
                                // the task, the activities above it are removed before it is
                                // shown, rather than a new copy being stacked on top.
                                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(i);
                            }
                        }
                    });
                    timeDialog.show();
                }
            }
        });
    }

    /**
     * Takes its rows from the activity's stockList rather than from the adapter's own item store.
     * getCount returns stockList.size() and getView indexes into stockList, so that list must be
     * filled before the list view asks for rows.
     */
    public class StockAdapter extends ArrayAdapter<ArrayList<ArrayList<String>>>{
        public LayoutInflater inflater;
        public StockViewHolder holder;

        public StockAdapter(Context context, int resource) {
            super(context, resource);
            inflater =LayoutInflater.from(GLODisplayActivity.this);
        }

        @Override
        public int getCount() {
            return stockList.size();
        }

        @Nullable
        @Override
        public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            // A new row is inflated on every call and the passed-in convertView is not reused; the
            // holder field keeps only the views of the most recent row.
            convertView = inflater.inflate(R.layout.slo_display_list,null);
            holder=new StockViewHolder();
            holder.materialName=convertView.findViewById(R.id.tv_matName);
            holder.dispatchQuantity=convertView.findViewById(R.id.tv_dQuant);
            holder.stockAvailable=convertView.findViewById(R.id.tv_sAvail);
            holder.stockProcessed=convertView.findViewById(R.id.tv_sProc);
            holder.receivedQuantityText=convertView.findViewById(R.id.text);
            convertView.setTag(holder);

            holder.receivedQuantityText.setText("Received Quantity");
            // Columns 2, 0, 3 and 4 are read here, so each stockList entry needs at least five
            // strings; index 1 is not shown.
            holder.materialName.setText(stockList.get(position).get(2));
            holder.dispatchQuantity.setText(stockList.get(position).get(0));
            holder.stockAvailable.setText(stockList.get(position).get(3));
            holder.stockProcessed.setText(stockList.get(position).get(4));
            return convertView;
        }

        public class StockViewHolder {
            public TextView materialName, dispatchQuantity, stockAvailable, stockProcessed, receivedQuantityText;
        }
    }
}
