/*
 * Shows the godown rows stored for the vehicle number passed in the intent extra "VehicleNo", lets
 * the user edit each row's quantity, save one row to the local database, and post all rows to the
 * server. Rows come from MasterDB.getSLOGodown into godownList, which the list adapter both
 * displays and writes back into as the user types, so the update check and the submit body read
 * the live edited values. The per-row update button checks the summed quantities per material
 * against stockAvailability before calling updateSLOGodown. Submit turns the vehicle details and
 * every row with a nonzero quantity into one JSON body and queues a Volley POST to the
 * "ValidateFEDetails" endpoint, whose response and error go to GodownPreviewResponseListener and
 * SLOGodownErrorListener.
 */
package com.tcs.stms.StockMonitoring.SLO;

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
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.util.ApiHelper;
import app.slo.handlers.GodownPreviewFinishListener;
import app.slo.handlers.GodownPreviewResponseListener;
import app.slo.handlers.SLOGodownDismissListener;
import app.slo.handlers.SLOGodownErrorListener;
import app.slo.handlers.SLOGodownPreviewFinishNextListener;
import app.slo.handlers.SLOGodownPreviewNextListener;
import app.slo.handlers.SLOGodownPreviewRequest;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;

import com.tcs.stms.DB.MasterDB;
import com.tcs.stms.R;
import com.tcs.stms.helper.Common;
import com.tcs.stms.helper.CustomAlert;
import com.tcs.stms.helper.RequestSingleton;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import app.support.ContextHelper;

public class SLOGodownPreviewActivity extends AppCompatActivity {
    public ListView listView;
    /**
     * Each godownList row is a list of strings read by index: 0 quantity (editable), 1 material
     * id, 2 godown id, 3 submission status, 6 material name and 7 godown name. Each
     * stockAvailability row is matched by material id at index 1 and gives the available quantity
     * at index 3.
     */
    public ArrayList<ArrayList<String>> godownList,stockAvailability;
    public ImageView backImage;
    public Button closeButton,submitButton;
    public String message;
    public MasterDB db;
    /**
     * Read by index 0 to 3 as vehicle number, driver name, driver mobile number and transit time
     * when the submit body is built.
     */
    public ArrayList<String> vehicleDetails;

    /**
     * Not cancellable by the back key or by touch, so it stays until code dismisses it; the JSON
     * error path below dismisses it.
     */
    public ProgressDialog progressDialog;

    public GodownAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slopreview);

        //changing the status bar colour
        Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(this.getResources().getColor(R.color.statusbar));

        listView = (ListView)findViewById(R.id.listView);
        backImage = (ImageView)findViewById(R.id.backImg);
        godownList = new ArrayList<>();
        db = new MasterDB(this);
        closeButton = (Button)findViewById(R.id.close_btn);
        submitButton = (Button)findViewById(R.id.submit_btn);
        vehicleDetails = new ArrayList<>();
        vehicleDetails = Common.getVehicleList();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait....");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        stockAvailability = new ArrayList<>();
        stockAvailability = Common.getSloStockAvailablity();

        backImage.setOnClickListener(new SLOGodownPreviewNextListener(this));

        closeButton.setOnClickListener(new SLOGodownPreviewFinishNextListener(this));

        // Must run before the adapter is set, since the adapter holds no items of its own and
        // sizes itself from godownList.
        godownList = db.getSLOGodown(getIntent().getStringExtra("VehicleNo"));

        // Resource 0 and no items are passed because getCount and getView read godownList directly
        // instead of the ArrayAdapter's own storage.
        adapter = new GodownAdapter(this,0);

        // With no rows the list is left without an adapter and a "No data available" alert is
        // shown with only its no button, handled by GodownPreviewFinishListener.
        if(godownList.size() > 0){
            listView.setAdapter(adapter);
        }
        else {
            Typeface face = Typeface.createFromAsset(getAssets(),
                    "fonts/times.ttf");
            CustomAlert alert = new CustomAlert();
            final Dialog dialog = alert.showAlertDialog(SLOGodownPreviewActivity.this, face,"No data available" );
            ImageView yes = (ImageView)dialog.findViewById(R.id.yes);
            ImageView no = (ImageView)dialog.findViewById(R.id.no);
            yes.setVisibility(View.GONE);
            no.setOnClickListener(new GodownPreviewFinishListener(this));
        }

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressDialog.setMessage("Please wait...");
                // Built on each tap, so the endpoint URL is resolved at submit time;
                // ApiHelper.startUrl receives the progress dialog.
                final String INSERT_URL = ApiHelper.buildUrl(ApiHelper.startUrl(progressDialog), "ValidateFEDetails");


                JSONObject object = new JSONObject();
                try {
                    object.put("User_Name", Common.getUserName());
                    object.put("Version", Common.getVersion());
                    object.put("SCH_Phase", Common.getPhase());
                    object.put("Module", "SLO Godown Submission");

                    JSONArray vehicle = new JSONArray();
                    JSONObject vehicleObject = new JSONObject();
                    // Reads four entries from vehicleDetails; a list shorter than four throws
                    // IndexOutOfBoundsException, which the JSONException catch below does not
                    // handle.
                    vehicleObject.put("Vehiclenumber",vehicleDetails.get(0) );
                    vehicleObject.put("DriverName",vehicleDetails.get(1) );
                    vehicleObject.put("DriverMobileNumber",vehicleDetails.get(2) );
                    vehicleObject.put("TransitTime", vehicleDetails.get(3));
                    vehicle.put(vehicleObject);

                    object.put("SLO_Vehicle_Details", vehicle);

                    JSONArray rec = new JSONArray();
                    for(int i=0;i<godownList.size();i++) {
                        // Only rows whose quantity is nonempty and not the literal "0" are sent;
                        // for example quantities "", "0" and "12" send just the "12" row, while
                        // "0.0" is still sent because only the exact text "0" is excluded.
                        if (godownList.get(i).get(0).length() > 0 && !godownList.get(i).get(0).equals("0")) {
                            JSONObject o = new JSONObject();
                            o.put("Quantity", godownList.get(i).get(0));
                            o.put("MaterialID", godownList.get(i).get(1));
                            o.put("GodownID", godownList.get(i).get(2));
                            o.put("SubmissionStatus", godownList.get(i).get(3));
                            rec.put(o);
                        }
                    }

                    object.put("SLO_Submission_Details", rec);

                    // org.json writes slashes as \/ in its output; this restores plain slashes and
                    // also removes every literal backslash-n escape, so a newline inside any value
                    // is dropped from the body.
                    String requestBody = object.toString().replace("\\/", "/").replace("\\n", "");

                    ContextHelper.prepare(SLOGodownPreviewActivity.this);

                    SLOGodownPreviewRequest request = new SLOGodownPreviewRequest(SLOGodownPreviewActivity.this, Request.Method.POST, INSERT_URL, new GodownPreviewResponseListener(SLOGodownPreviewActivity.this), new SLOGodownErrorListener(SLOGodownPreviewActivity.this), requestBody);

                    // The first attempt times out after 20000 ms; the retry count and backoff
                    // multiplier use Volley's defaults.
                    request.setRetryPolicy(new DefaultRetryPolicy(
                            20000,
                            DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

                    RequestSingleton.getInstance(SLOGodownPreviewActivity.this).addToRequestQueue(request);
                } catch (JSONException e) {
                    // Reached only when building the JSON fails; nothing was queued, so the
                    // progress dialog is closed and an alert with only the no button is shown, its
                    // dismissal handled by SLOGodownDismissListener.
                    progressDialog.dismiss();

                    Typeface face = Typeface.createFromAsset(getAssets(),
                            "fonts/times.ttf");
                    CustomAlert alert = new CustomAlert();
                    final Dialog dialog = alert.showAlertDialog(SLOGodownPreviewActivity.this, face, "Something went wrong while establishing connection with serverd");
//            YesNo Alert box
                    ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
                    ImageView no = (ImageView) dialog.findViewById(R.id.no);


                    yes.setVisibility(View.GONE);

//        Handling No Button Click
                    no.setOnClickListener(new SLOGodownDismissListener(SLOGodownPreviewActivity.this, dialog));
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Each list row shows material and godown names from godownList, an editable quantity and an
     * update button.
     */
    public class GodownAdapter extends ArrayAdapter<ArrayList<ArrayList<String>>> {
        public LayoutInflater inflater;
        /**
         * One holder is shared by the whole adapter and replaced on every getView call, so row
         * listeners must not read it later.
         */
        public ViewHolder holder;

        public GodownAdapter(Context context, int resource){

            super(context, resource);
            inflater= LayoutInflater.from(SLOGodownPreviewActivity.this);
        }

        public class ViewHolder{
            public TextView materialName,godownName;
            public EditText quantityEdit;
            public Button updateButton;

        }

        @Override
        public int getCount() {
            // The row count comes from godownList, not from the ArrayAdapter's items, which stay
            // empty.
            return godownList.size();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row view is inflated on every call instead of reusing convertView, so each
            // view carries exactly one text watcher bound to its own position.
            convertView = inflater.inflate(R.layout.slo_godown_preview_list, null);
            holder = new ViewHolder();
            holder.materialName = (TextView)convertView.findViewById(R.id.tv_mName);
            holder.godownName = (TextView)convertView.findViewById(R.id.tv_gName);
            holder.quantityEdit = (EditText)convertView.findViewById(R.id.et_disQuan);
            holder.updateButton = (Button)convertView.findViewById(R.id.update_btn);
            convertView.setTag(holder);

            holder.materialName.setText(godownList.get(position).get(6));
            holder.godownName.setText(godownList.get(position).get(7));
            // The initial text is set before the watcher is attached, so loading the value does
            // not write back into the row.
            holder.quantityEdit.setText(godownList.get(position).get(0));
            holder.quantityEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    // Every edit goes straight into index 0 of this row, before any update click,
                    // so the stock check and the submit body see unsaved edits as well.
                    godownList.get(position).set(0,s.toString());
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            // Captured here because the shared holder field will point at another row after later
            // getView calls.
            final EditText rowQuantityEdit = holder.quantityEdit;
            //updating the modified quantity to the db
            holder.updateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Set to 1 when any check fails; the outer loop then stops and no database
                    // update is made.
                    int f = 0;

                    //checking whether the entered value is greater than available stock
                    for (int i = 0; i<stockAvailability.size();i++) {
                        Double enteredQuantity = 0.0;
                        for (int j = 0; j < godownList.size(); j++) {
                            if (stockAvailability.get(i).get(1).equalsIgnoreCase(godownList.get(j).get(1)) && godownList.get(j).get(0).length() > 0) {
                                try {
                                    enteredQuantity += Double.parseDouble(godownList.get(j).get(0));
                                } catch (NumberFormatException e) {
                                    AlertUser("Please enter a valid quantity");
                                    f = 1;
                                    break;
                                }
                            }
                            if(enteredQuantity > Double.parseDouble(stockAvailability.get(i).get(3))){
                                AlertUser("Quantity should not be more than available stock");
                                f= 1;
                                break;
                            }
                        }
                        if(f == 1){
                            break;
                        }
                    }

                    if(f == 0) {
                        // Only the clicked row is written, and only when its field is not blank
                        // after trimming; the stock check above covered every row.
                        if (ApiHelper.trimmedLength(rowQuantityEdit) > 0) {
                            // Arguments are the vehicle number from the intent, the godown id, the
                            // material id and the edited quantity; the returned status string
                            // decides the feedback.
                            String status = db.updateSLOGodown(getIntent().getStringExtra("VehicleNo"), godownList.get(position).get(2),
                                    godownList.get(position).get(1), godownList.get(position).get(0));
                            // Only a status equal to "Success", ignoring case, shows a
                            // confirmation; any other status shows nothing.
                            if (status.equalsIgnoreCase("Success")) {
                                Typeface face = Typeface.createFromAsset(getAssets(),
                                        "fonts/times.ttf");
                                CustomAlert alert = new CustomAlert();
                                final Dialog dialog = alert.showAlertDialog(SLOGodownPreviewActivity.this, face, "Updated Successfully");
//            YesNo Alert box
                                ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
                                ImageView no = (ImageView) dialog.findViewById(R.id.no);


                                no.setVisibility(View.GONE);

//        Handling Yes Button Click
                                yes.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });
                            }
                        }
                    }
                }
            });

            return convertView;
        }
    }

    /**
     * Shows message in the shared alert layout with the yes button hidden; the no button only
     * dismisses it. Used by the quantity and stock checks.
     */
    public void AlertUser(String message) {
        Typeface face = Typeface.createFromAsset(getAssets(),
                "fonts/times.ttf");
        CustomAlert alert = new CustomAlert();
        final Dialog dialog = alert.showAlertDialog(SLOGodownPreviewActivity.this, face, message);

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
