/*
 * Shows vehicle supply records for the GLO stock module and opens a materials screen for the
 * vehicle the user taps. On creation it builds a JSON body with the user name, version, phase and
 * a fixed module label. It posts that body to the ValidateFEDetails endpoint through the shared
 * Volley queue, and hands this activity to separate response and error listener objects. The
 * adapter reads the activity's vehicles field directly, so the contents of that list decide which
 * rows appear. Each row must hold at least five strings, and a tap forwards three of them as
 * intent extras.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;

import app.glo.listeners.DismissVehicleDialogClickListener;
import app.glo.listeners.GloVehicleListCloseListener;
import app.glo.listeners.VehicleListErrorListener;
import app.glo.listeners.VehicleListJsonRequest;
import app.glo.listeners.VehicleListResponseListener;

import com.tcs.stms.DB.MasterDB;
import com.tcs.stms.R;
import com.tcs.stms.helper.Common;
import com.tcs.stms.helper.CustomAlert;
import com.tcs.stms.helper.RequestSingleton;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import app.util.ApiHelper;
import app.support.ContextHelper;

public class GLOVehicleList extends AppCompatActivity {
    public ListView vehicleListView;
    public MasterDB masterDb;
    public ProgressDialog progressDialog;
    public ImageView backImage;
    public VehicleAdapter vehicleAdapter;
    /**
     * Each inner list is one row read by position: 0 vehicle number, 1 driver number, 2 driver
     * name, 3 supply date, 4 supply id.
     */
    public ArrayList<ArrayList<String>> vehicles;
    public ArrayList<ArrayList<String>> rows;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_glovehicle_list);

        Window window = this.getWindow();

        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(this.getResources().getColor(R.color.statusbar));

        vehicleListView=findViewById(R.id.listView);
        backImage=findViewById(R.id.backImg);

        // Starts empty so getCount returns 0 instead of throwing if the list asks for rows before
        // any data has been set.
        vehicles = new ArrayList<ArrayList<String>>();
        masterDb = new MasterDB(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait....");
        // Both cancel paths are turned off, so the dialog stays on screen until code dismisses it,
        // as the JSON error branch below does.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        backImage.setOnClickListener(new GloVehicleListCloseListener(this));

        String vehicleURL = ApiHelper.buildUrl(new StringBuilder(), "ValidateFEDetails");
        JSONObject value = ApiHelper.createJsonObject(progressDialog);
        try {
            value.put("User_Name", Common.getUserName());
            value.put("Version", Common.getVersion());
            value.put("SCH_Phase", Common.getPhase());
            value.put("Module", "GLO Stock details");
            final String requestBody = value.toString();
            ContextHelper.prepare(this);
            Request<String> vListRequest = new VehicleListJsonRequest(
                    this, Request.Method.POST, vehicleURL,
                    new VehicleListResponseListener(this),
                    new VehicleListErrorListener(this), requestBody);
            // Volley retry policy: the first attempt times out after 20000 ms and one retry is
            // allowed. Volley adds the timeout times the 1.0 multiplier to itself, so the retry
            // gets 40000 ms.
            vListRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
            RequestSingleton.getInstance(this).
                    addToRequestQueue(vListRequest);
        } catch (JSONException e) {
            e.printStackTrace();
            progressDialog.dismiss();
            Typeface faceBold = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
            Dialog alertDialog = new CustomAlert().showAlertDialog(this, faceBold, getResources().getString(R.string.server_exception));
            ImageView yesImageView = (ImageView) alertDialog.findViewById(R.id.yes);
            ImageView noImageView = (ImageView) alertDialog.findViewById(R.id.no);
            // Hides the second button, so the alert can only be closed through the yes button's
            // dismiss listener.
            noImageView.setVisibility(View.GONE);
            yesImageView.setOnClickListener(new DismissVehicleDialogClickListener(this, alertDialog));
        }
    }

    /**
     * getCount and getView read the outer vehicles list, so anything added to the ArrayAdapter's
     * own storage does not change what is shown.
     */
    public class VehicleAdapter extends ArrayAdapter<ArrayList<ArrayList<String>>> {
        public LayoutInflater inflater;
        /**
         * Replaced on every getView call, so it only ever refers to the row built most recently.
         */
        public VehicleHolder holder;

        public VehicleAdapter(Context context, int textViewResourceId) {
            super(context, textViewResourceId);
            inflater = LayoutInflater.from(GLOVehicleList.this);

        }

        @Override
        public int getCount() {
            return vehicles.size();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is ignored, so rows are rebuilt
            // while scrolling and the parent is not used for layout parameters.
            View v = inflater.inflate(R.layout.vehicle_list, null);
            holder = new VehicleHolder();
            holder.vehicleNumberView = v.findViewById(R.id.tv_vNum);
            holder.driverNameView = v.findViewById(R.id.tv_dName);
            holder.driverNumberView = v.findViewById(R.id.tv_dNum);
            holder.supplyDateView = v.findViewById(R.id.tv_sDate);
            holder.supplyIdView = v.findViewById(R.id.tv_sID);

            v.setTag(holder);

            // Index 2 fills the driver name view and index 1 fills the driver number view. For a
            // row [a, b, c, d, e] the screen shows vehicle a, driver name c, driver number b, date
            // d and id e.
            holder.vehicleNumberView.setText(vehicles.get(position).get(0));
            holder.driverNameView.setText(vehicles.get(position).get(2));
            holder.driverNumberView.setText(vehicles.get(position).get(1));
            holder.supplyDateView.setText(vehicles.get(position).get(3));
            holder.supplyIdView.setText(vehicles.get(position).get(4));


            v.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Only indices 0, 3 and 4 are sent, so for the row above the materials screen
                    // gets VehicleNumber a, SupplyDate d and SupplyId e. FLAG_ACTIVITY_CLEAR_TOP
                    // closes the activities above an existing materials screen in the task instead
                    // of stacking a new one on top.
                    Intent gloMaterials = new Intent(getApplicationContext(), GLOStockMaterialsActivity.class);
                    gloMaterials.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    gloMaterials.putExtra("VehicleNumber", vehicles.get(position).get(0));
                    gloMaterials.putExtra("SupplyDate", vehicles.get(position).get(3));
                    gloMaterials.putExtra("SupplyId", vehicles.get(position).get(4));
                    startActivity(gloMaterials);
                }
            });
            return v;
        }

        /**
         * Holds the five text views of one inflated row and is stored as that row's tag.
         */
        public class VehicleHolder {
            public TextView vehicleNumberView;
            public TextView driverNameView;
            public TextView driverNumberView;
            public TextView supplyDateView;
            public TextView supplyIdView;
        }


    }
}
