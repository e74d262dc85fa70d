/*
 * Lists districts for the SLO flow and lets the user open a district's mandals or start a school
 * preview. On creation it posts the user name, version, phase and the module label "SLO District
 * details" to ValidateFEDetails through the shared Volley queue. Response and error listener
 * objects receive this activity. The districts list and districtAdapter are never assigned in this
 * class, so they must be set before the ListView asks the adapter for rows. Each district row
 * carries its id at index 0 and its label at index 1, and a tap passes the id on as DistrictID.
 */
package com.tcs.stms.StockMonitoring.SLO;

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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;

import app.slo.handlers.DistrictListBackListener;
import app.slo.handlers.DistrictListDismissListener;
import app.slo.handlers.DistrictListErrorListener;
import app.slo.handlers.DistrictListRequest;
import app.slo.handlers.DistrictListResponseListener;

import com.tcs.stms.R;
import com.tcs.stms.helper.Common;
import com.tcs.stms.helper.CustomAlert;
import com.tcs.stms.helper.RequestSingleton;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import app.util.ApiHelper;
import app.support.ContextHelper;

public class DistrictListActivity extends AppCompatActivity {
    public ListView districtListView;
    public ProgressDialog progressDialog;
    public ImageView backImage;
    public Button previewButton;
    public DistrictAdapter districtAdapter;
    public ArrayList<ArrayList<String>> districts;
    /**
     * Only the first entry is used, as the VehicleNo extra for the preview screen.
     */
    public ArrayList<String> vehicleList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_district_list);

        Window window = this.getWindow();

        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(this.getResources().getColor(R.color.statusbar));

        districtListView=findViewById(R.id.listView);
        backImage=findViewById(R.id.backImg);
        previewButton=findViewById(R.id.preview_btn);
        vehicleList = new ArrayList<>();
        // Overwrites the empty list created on the line above, so vehicleList is exactly what
        // Common.getVehicleList returns.
        vehicleList = Common.getVehicleList();

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait....");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        backImage.setOnClickListener(new DistrictListBackListener(this));


        String vehicleURL = ApiHelper.buildUrl(new StringBuilder(), "ValidateFEDetails");
        JSONObject value = ApiHelper.createJsonObject(progressDialog);
        try {
            value.put("User_Name", Common.getUserName());
            value.put("Version", Common.getVersion());
            value.put("SCH_Phase", Common.getPhase());
            value.put("Module", "SLO District details");
            final String requestBody = value.toString();
            ContextHelper.prepare(this);
            Request<String> districtListRequest = new DistrictListRequest(
                    this, Request.Method.POST, vehicleURL,
                    new DistrictListResponseListener(this),
                    new DistrictListErrorListener(this), requestBody);
            // Allows one retry after a 20000 ms timeout. With a multiplier of 1.0, Volley doubles
            // the timeout to 40000 ms for the retry.
            districtListRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
            RequestSingleton.getInstance(this).
                    addToRequestQueue(districtListRequest);
        } catch (JSONException e) {
            e.printStackTrace();
            progressDialog.dismiss();
            Typeface faceBold = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
            Dialog alertDialog = new CustomAlert().showAlertDialog(this, faceBold, getResources().getString(R.string.server_exception));
            ImageView yesImageView = (ImageView) alertDialog.findViewById(R.id.yes);
            ImageView noImageView = (ImageView) alertDialog.findViewById(R.id.no);
            // Hides the second button, leaving yes as the only way to close the alert.
            noImageView.setVisibility(View.GONE);
            yesImageView.setOnClickListener(new DistrictListDismissListener(this, alertDialog));
        }


        // The preview works whether or not the district request has finished. It sets the school
        // preview flag in Common to "start" before launching the preview screen.
        previewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Common.setSloSchoolPreview("start");
                Intent sloSchPreview = new Intent(DistrictListActivity.this, SLOSchoolsPreviewActivity.class);
                // The vehicle list must hold at least one entry; on an empty list get(0) throws
                // IndexOutOfBoundsException.
                sloSchPreview.putExtra("VehicleNo", vehicleList.get(0));
                startActivity(sloSchPreview);
            }
        });

    }

    /**
     * Row data comes from the activity's districts field, not from the ArrayAdapter's own storage.
     */
    public class DistrictAdapter extends ArrayAdapter<ArrayList<ArrayList<String>>>{
        public LayoutInflater inflater;
        public DistrictHolder holder;


        public DistrictAdapter(Context context, int textViewResourceId) {
            super(context, textViewResourceId);
            inflater =  LayoutInflater.from(DistrictListActivity.this);
        }

        @Override
        public int getCount() {
            // Throws NullPointerException if districts has not been assigned by the time the
            // ListView asks for the count.
            return districts.size();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Inflates a fresh row for every position and ignores convertView. The holder field is
            // overwritten on each call.
            View v=inflater.inflate(R.layout.fto_list, null);
            holder=new DistrictHolder();
            holder.ftoText=(TextView)v.findViewById(R.id.fto_tv);

            v.setTag(holder);

            // Index 1 is the visible label. For a row ["12", "North"] the row reads North, and a
            // tap sends DistrictID "12".
            holder.ftoText.setText(districts.get(position).get(1));

            v.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // FLAG_ACTIVITY_CLEAR_TOP closes the activities above an existing mandal
                    // screen in the task instead of stacking another. The mandal screen reads
                    // DistrictID both for its request and for its own row taps.
                    Intent mandalIntent = new Intent(getApplicationContext(), MandalListActivity.class);
                    mandalIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mandalIntent.putExtra("DistrictID", districts.get(position).get(0));
                    startActivity(mandalIntent);
                }
            });

            return v;
        }

        public class DistrictHolder{
            public TextView ftoText;

        }
    }


}
