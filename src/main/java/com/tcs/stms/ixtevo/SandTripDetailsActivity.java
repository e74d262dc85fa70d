/*
 * Shows the sand transit trips stored locally for one indent and lets the user mark each trip as
 * delivered or not. onCreate loads rows from MasterDB by the current school and the "indentNumber"
 * extra and binds them through the inner list adapter; an empty result shows an alert that closes
 * the activity. Tapping a row opens a yes/no dialog. "YES" forwards the trip's columns to
 * CaptureSandTransitDetails. "NO" with remarks copies the row into the activity's fields and calls
 * hitService, which posts them as JSON and passes the reply to parseJson; on a success status,
 * parseJson flags the transit in MasterDB and returns to IndentListActivity.
 */
package com.tcs.stms.ixtevo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.tcs.stms.DB.MasterDB;
import com.tcs.stms.R;
import com.tcs.stms.helper.Common;
import com.tcs.stms.helper.CustomAlert;
import com.tcs.stms.helper.RequestSingleton;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import app.util.ApiHelper;
import app.support.ContextHelper;

public class SandTripDetailsActivity extends AppCompatActivity {

    private ListView sandTripList;
    /**
     * Progress dialog built in initializeViews and handed to ApiHelper.createJsonObject in
     * hitService; the success listener, the error listener and the JSONException handler each
     * dismiss it.
     */
    private ProgressDialog Asyncdialog;
    /**
     * Each inner list is one trip read by column index, as the adapter uses it: 2 transit number,
     * 3 vehicle number, 4 transportation amount, 5 sand amount, 6 total amount, 7 transit date, 8
     * delivered quantity, 9 sand rate.
     */
    private ArrayList<ArrayList<String>> sandTripData = new ArrayList<>();
    private MasterDB masterDB;
    private String url;
    /**
     * Holds the latest status or "Server Error" alert so its own click listener can dismiss it;
     * the row dialog in the adapter uses a separate local variable.
     */
    private Dialog dialog;
    /**
     * Set to "YES" or "NO" by the row dialog's radio group and empty until a choice is made;
     * hitService sends it as Is_Received.
     */
    private String radioValue = "";
    /**
     * Filled from the tapped row when proceed is pressed, so hitService and parseJson (through
     * transitNo) work on the last row submitted.
     */
    private String remarksValue, transitNo,  deliveredQty, vehNo, transAmt, sandRate, sandAmt, totalAmt;

    /**
     * Must run after setContentView so findViewById can find the list view.
     */
    private void initializeViews() {
        sandTripList = findViewById(R.id.sandTripList);
        masterDB = new MasterDB(this);

        // Neither the back key nor an outside touch closes this dialog, so it stays up until code
        // dismisses it.
        Asyncdialog = new ProgressDialog(SandTripDetailsActivity.this);
        Asyncdialog.setMessage("Please wait...");
        Asyncdialog.setCancelable(false);
        Asyncdialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sand_trip_details);
        initializeViews();
        masterDB = new MasterDB(this);
        // Only trips for the current school and for the indent passed in the "indentNumber" extra
        // are loaded.
        sandTripData = masterDB.getSandTripDetails(Common.getSchoolID(),
                getIntent().getStringExtra("indentNumber"));
        if (sandTripData.size() > 0) {
            // The resource id 0 is never used to build rows, because getView inflates its own
            // layout.
            sandTripList.setAdapter(new SandTripListAdapter(getApplicationContext(), 0, sandTripData));
        } else {
            // With no rows only the yes button is shown, and pressing it dismisses the alert and
            // finishes the activity.
            Typeface type = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
            final Dialog dialog = new CustomAlert().showAlertDialog(this, type, "No data available");
            ImageView yes = dialog.findViewById(R.id.yes);
            ImageView no = dialog.findViewById(R.id.no);
            no.setVisibility(View.GONE);
            yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    finish();
                }
            });
        }
    }

    /**
     * Called only with the body of a successful POST. The progress dialog is already dismissed at
     * this point. If the body is not JSON, the exception is caught and a server error alert is
     * shown.
     */
    private void parseJson(String transactionResponse) {
        try {
            JSONObject object = new JSONObject(transactionResponse);
            // optString gives an empty string when "Status" is missing, so the alert then shows no
            // text and the reply is not treated as success.
            String status = object.optString("Status");
            Typeface type = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
            dialog = new CustomAlert().showAlertDialog(this, type, status);
            ImageView yes = dialog.findViewById(R.id.yes);
            ImageView no = dialog.findViewById(R.id.no);
            no.setVisibility(View.GONE);
            yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Success is a case-insensitive substring match, so for example "Saved
                    // Successfully" counts.
                    if (status.toLowerCase().contains("success")) {
                        // Flags the transit locally using transitNo from the last proceed press;
                        // only a true result navigates back to IndentListActivity with CementSand
                        // set to "Sand", and FLAG_ACTIVITY_CLEAR_TOP removes activities above an
                        // existing instance.
                        boolean temp = masterDB.updateFlagTransit(getIntent().getStringExtra("indentNumber"),
                                transitNo);
                        if (temp) {
                            Intent i = new Intent(SandTripDetailsActivity.this, IndentListActivity.class);
                            i.putExtra("CementSand", "Sand");
                            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);
                        } else {
                            AlertDialog.Builder alertDialog = new AlertDialog.Builder(SandTripDetailsActivity.this);
                            ApiHelper.prepareBuilder(alertDialog, false, R.string.app_name,
                                    "Error while updating the data")
                                    .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).show();
                        }
                    }
                    // The status alert is dismissed in every case, after any navigation or error
                    // dialog has been started.
                    dialog.dismiss();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            e.getMessage();
            AlertUser(getResources().getString(R.string.server_exception));
        }


    }

    /**
     * Binds one row per trip and attaches the delivered-or-not dialog; it keeps its own list and
     * overrides getCount, because the super constructor is given no items.
     */
    public class SandTripListAdapter extends ArrayAdapter<ArrayList<String>> {
        public Context context;
        public LayoutInflater inflater;
        public ArrayList<ArrayList<String>> list;
        public String flag;


        public SandTripListAdapter(Context context, int textViewResourceId, ArrayList<ArrayList<String>> list) {
            super(context, textViewResourceId);
            this.context = context;
            this.list = list;
            inflater = LayoutInflater.from(context);

        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is ignored, so rows are never
            // recycled and the holder lives only for this call.
            convertView = inflater.inflate(R.layout.sand_trip_list_item, parent, false);
            Holder holder = new Holder();
            holder.transitNumber = convertView.findViewById(R.id.transitNumber);
            holder.deliveredQaun = convertView.findViewById(R.id.deliveredQaun);
            holder.vehicleNumber = convertView.findViewById(R.id.vehicleNumber);


            // Each row shows column 2 (transit number), column 8 (delivered quantity) and column 3
            // (vehicle number).
            holder.transitNumber.setText(list.get(position).get(2));
            holder.deliveredQaun.setText(list.get(position).get(8));
            holder.vehicleNumber.setText(list.get(position).get(3));


            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cleared each time a row dialog opens, so a choice made for another row does
                    // not carry over.
                    radioValue = "";
                    Dialog dialog = new Dialog(SandTripDetailsActivity.this, R.style.DialogSlideAnim);
                    dialog.setContentView(R.layout.alert_sand);
                    dialog.setCanceledOnTouchOutside(false);
                    RadioGroup radioGroup = dialog.findViewById(R.id.radioGroup);
                    Button proceedBtn = dialog.findViewById(R.id.proceed_btn);
                    EditText etRemark = dialog.findViewById(R.id.et_remark);
                    // Choosing NO shows the remarks field that the NO path requires; YES hides it
                    // again.
                    radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup group, int checkedId) {
                            switch (checkedId) {
                                case R.id.yesRadio:
                                    etRemark.setVisibility(View.GONE);
                                    radioValue = "YES";
                                    break;
                                case R.id.noRadio:
                                    etRemark.setVisibility(View.VISIBLE);
                                    radioValue = "NO";
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                    proceedBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The row's columns are copied into activity fields before validation,
                            // because hitService reads these fields rather than the row.
                            transitNo = list.get(position).get(2);
                            deliveredQty = list.get(position).get(8);
                            vehNo = list.get(position).get(3);
                            transAmt = list.get(position).get(4);
                            sandRate = list.get(position).get(9);
                            sandAmt = list.get(position).get(5);
                            totalAmt = list.get(position).get(6);

                            // With no choice made, a prompt is shown and the row dialog stays
                            // open.
                            if (radioValue.equals("") || !(radioValue.length() >= 0)) {
                                AlertUser("Please select whether sand delivered or not");
                            } else if (radioValue.equalsIgnoreCase("NO")) {
                                // NO requires non-empty remarks; the post is then queued and the
                                // dialog closes without waiting for the reply.
                                if (ApiHelper.textEquals(etRemark, "") || !(ApiHelper.textLength(etRemark) >= 0)) {
                                    AlertUser("Please enter the remarks");
                                } else {
                                    remarksValue = etRemark.getText().toString();
                                    hitService();
                                    dialog.dismiss();
                                }
                            } else if (radioValue.equalsIgnoreCase("YES")) {
                                // YES sends nothing to the server here; it passes this activity's
                                // indent extras plus the row's columns on to the capture screen,
                                // with an empty remarks extra.
                                Intent intent = new Intent(SandTripDetailsActivity.this, CaptureSandTransitDetails.class);
                                intent.putExtra("indentNumber",getIntent().getStringExtra("indentNumber"));
                                intent.putExtra("indentDate",getIntent().getStringExtra("indentDate"));
                                intent.putExtra("noOfTrips",getIntent().getStringExtra("noOfTrips"));
                                intent.putExtra("tripAmount",getIntent().getStringExtra("tripAmount"));
                                intent.putExtra("indentQuan",getIntent().getStringExtra("indentQuan"));
                                intent.putExtra("transitNumber",list.get(position).get(2));
                                intent.putExtra("transitDate",list.get(position).get(7));
                                intent.putExtra("deliveredQuan",list.get(position).get(8));
                                intent.putExtra("sandRate",list.get(position).get(9));
                                intent.putExtra("vehicleNumber",list.get(position).get(3));
                                intent.putExtra("transportationAmt",list.get(position).get(4));
                                intent.putExtra("sandAmt",list.get(position).get(5));
                                intent.putExtra("totalAmount",list.get(position).get(6));
                                intent.putExtra("isReceived",radioValue);
                                intent.putExtra("remarks","");
                                dialog.dismiss();
                                startActivity(intent);
                            }
                        }
                    });
                    dialog.show();
                }
            });
            return convertView;
        }

        public class Holder {
            public TextView transitNumber, deliveredQaun, vehicleNumber;
        }

    }

    /**
     * Shows a message with only the "no" button visible, and that button just dismisses it, so the
     * activity stays open; used for validation prompts and JSON failures.
     */
    public void AlertUser(String message) {
        Typeface type = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
        final Dialog dialog = new CustomAlert().showAlertDialog(this, type, message);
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


    /**
     * Builds the body for the "ValidateFEDetails" endpoint from session values in Common, this
     * activity's indent extras and the fields copied from the tapped row, then queues a Volley
     * POST. It is only called from the NO path, so Is_Received is "NO" here, and the receipt,
     * image and location fields go out empty with Quantity as an empty array.
     */
    public void hitService() {
        url = ApiHelper.buildUrl(new StringBuilder(), "ValidateFEDetails");
        final JSONObject data = ApiHelper.createJsonObject(Asyncdialog);
        try {
            data.put("Version", Common.getVersion());
            data.put("User_Name", Common.getUserName());
            data.put("SCH_Phase", Common.getPhase());
            data.put("DeliveryUDISECode", Common.getSchoolID());
            data.put("IndentNumber", getIntent().getStringExtra("indentNumber"));
            data.put("IndentQuantity", getIntent().getStringExtra("indentQuan"));
            data.put("Amount", getIntent().getStringExtra("tripAmount"));
            data.put("TransitNumber", transitNo);
            data.put("Deliveredqty", deliveredQty);
            data.put("VehicleNumber", vehNo);
            data.put("TransportationAmount", transAmt);
            data.put("SandRate", sandRate);
            data.put("SandAmount", sandAmt);
            data.put("TotalAmount", totalAmt);
            data.put("ReceivedQuantity", "");
            data.put("ReceivedDate", "");
            data.put("Image", "");
            data.put("Latitude", "");
            data.put("Longitude", "");
            data.put("Accuracy", "");
            data.put("Module", "Capture Invoice cum Delivery Challan");
            data.put("SubModule", "Sand");
            data.put("Is_Received", radioValue);
            data.put("Remarks", remarksValue);
            data.put("Quantity", new JSONArray());

            // The body is serialized once here, and getBody returns it as UTF-8 bytes on each
            // send.
            final String mRequestBody = data.toString();
            ContextHelper.prepare(this);

            StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String result) {
                            // On success, the progress dialog is closed and the raw body goes to
                            // parseJson, which shows the status and handles the local flag.
                            Asyncdialog.dismiss();
                            parseJson(result);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Any Volley failure, such as a timeout, no connection or a non-2xx
                            // reply, shows a generic "Server Error" alert, and the local trip is
                            // left unflagged.
                            Asyncdialog.dismiss();
                                Typeface type = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                                dialog = new CustomAlert().showAlertDialog(SandTripDetailsActivity.this,
                                        type, "Server Error");
                                ImageView yes = dialog.findViewById(R.id.yes);
                                ImageView no = dialog.findViewById(R.id.no);
                                no.setVisibility(View.GONE);
                                yes.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismiss();
                                    }
                                });

                        }
                    }
            ) {
                @Override
                public byte[] getBody() throws AuthFailureError {
                    try {
                        return mRequestBody == null ? null : mRequestBody.getBytes("utf-8");
                    } catch (UnsupportedEncodingException uee) {
                        VolleyLog.e("Unsupported Encoding while trying to get the bytes of %s using %s", mRequestBody, "utf-8");
                        return null;
                    }
                }

                @Override
                public String getBodyContentType() {
                    // Declares the body as UTF-8 JSON to match the bytes returned by getBody.
                    return "application/json; charset=utf-8";
                }

            };
            // Initial timeout of 20000 ms, with Volley's default retry count and backoff
            // multiplier, so a timed-out POST can be sent again.
            postRequest.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // add it to the RequestQueue
            RequestSingleton.getInstance(this).addToRequestQueue(postRequest);
        } catch (JSONException e) {
            // Reached only if building the JSON body fails; nothing is queued, so the progress
            // dialog is dismissed here instead of in a listener.
            e.printStackTrace();
            Asyncdialog.dismiss();
            AlertUser(getResources().getString(R.string.server_exception));
        }
    }
}
