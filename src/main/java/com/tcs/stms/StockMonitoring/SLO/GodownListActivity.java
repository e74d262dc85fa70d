/*
 * Lists godowns for the SLO flow and opens either one godown's materials or a godown preview. On
 * creation it posts the user name, version, phase and the module label "SLO Godown details" to
 * ValidateFEDetails through the shared Volley queue. Separate response and error listener objects
 * receive this activity. The godowns list and godownAdapter are not assigned in this class, and
 * the adapter reads godowns directly for both the count and the rows. Each godown row holds its id
 * at index 0 and its name at index 1, and a tap sends both on.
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

import app.slo.handlers.GodownListDismissListener;
import app.slo.handlers.GodownListErrorListener;
import app.slo.handlers.GodownListExitListener;
import app.slo.handlers.GodownListRequest;
import app.slo.handlers.GodownListResponseListener;

import com.tcs.stms.R;
import com.tcs.stms.helper.Common;
import com.tcs.stms.helper.CustomAlert;
import com.tcs.stms.helper.RequestSingleton;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import app.util.ApiHelper;
import app.support.ContextHelper;

public class GodownListActivity extends AppCompatActivity {

    public ListView godownListView;
    public ProgressDialog progressDialog;
    /**
     * Only its first entry is read, as the VehicleNo extra for the godown preview.
     */
    public ArrayList<String> vehicleList;
    public GodownAdapter godownAdapter;
    public Button previewButton;
    public ImageView backImage;

    public ArrayList<ArrayList<String>> godowns;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_godown_list);

        Window window = this.getWindow();

        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(this.getResources().getColor(R.color.statusbar));

        godownListView=findViewById(R.id.listView);
        backImage=findViewById(R.id.backImg);
        previewButton=findViewById(R.id.preview_btn);

        vehicleList = new ArrayList<>();
        // Replaces the list created on the line above, so the field holds exactly what
        // Common.getVehicleList returns.
        vehicleList = Common.getVehicleList();

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait....");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        backImage.setOnClickListener(new GodownListExitListener(this));

        String vehicleURL = ApiHelper.buildUrl(new StringBuilder(), "ValidateFEDetails");
        JSONObject value = ApiHelper.createJsonObject(progressDialog);
        try {
            value.put("User_Name", Common.getUserName());
            value.put("Version", Common.getVersion());
            value.put("SCH_Phase", Common.getPhase());
            // Only the Module value differs from the body the district list sends to the same
            // endpoint.
            value.put("Module", "SLO Godown details");
            final String requestBody = value.toString();
            ContextHelper.prepare(this);
            Request<String> vaccinListRequest = new GodownListRequest(
                    this, Request.Method.POST, vehicleURL,
                    new GodownListResponseListener(this),
                    new GodownListErrorListener(this), requestBody);
            // Allows one retry. The first attempt waits 20000 ms, and with a multiplier of 1.0
            // Volley gives the retry 40000 ms.
            vaccinListRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
            RequestSingleton.getInstance(this).
                    addToRequestQueue(vaccinListRequest);
        } catch (JSONException e) {
            e.printStackTrace();
            progressDialog.dismiss();
            Typeface faceBold = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
            Dialog alertDialog = new CustomAlert().showAlertDialog(this, faceBold, getResources().getString(R.string.server_exception));
            ImageView yesImageView = (ImageView) alertDialog.findViewById(R.id.yes);
            ImageView noImageView = (ImageView) alertDialog.findViewById(R.id.no);
            // Hides the second button, so the yes button's dismiss listener is the only way out of
            // the alert.
            noImageView.setVisibility(View.GONE);
            yesImageView.setOnClickListener(new GodownListDismissListener(this, alertDialog));
        }


        // Sets the godown preview flag in Common to "start" before opening the preview. This does
        // not wait for the godown request.
        previewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Common.setSloGodownPreview("start");
                Intent sloGodownPreview = new Intent(GodownListActivity.this,SLOGodownPreviewActivity.class);
                // The vehicle list must not be empty; on an empty list get(0) throws
                // IndexOutOfBoundsException.
                sloGodownPreview.putExtra("VehicleNo", vehicleList.get(0));
                startActivity(sloGodownPreview);
            }
        });

    }

    /**
     * getCount and getView use the activity's godowns field, so the ArrayAdapter's own item
     * storage is never consulted.
     */
    public class GodownAdapter extends ArrayAdapter<ArrayList<ArrayList<String>>>{
        public LayoutInflater inflater;
        public GodownHolder holder;


        public GodownAdapter(Context context, int textViewResourceId) {
            super(context, textViewResourceId);
            inflater =  LayoutInflater.from(GodownListActivity.this);
        }

        @Override
        public int getCount() {
            // godowns must be assigned before the ListView queries the adapter, or this throws
            // NullPointerException.
            return godowns.size();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is ignored. The holder field is
            // replaced each time.
            View v=inflater.inflate(R.layout.fto_list, null);
            holder=new GodownHolder();
            holder.ftoText=(TextView)v.findViewById(R.id.fto_tv);

            v.setTag(holder);

            // Index 1, the godown name, is the only visible text in the row.
            holder.ftoText.setText(godowns.get(position).get(1));

            v.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Sends both the id and the label. For a row ["5", "Central"] the materials
                    // screen gets GodownID "5" and GodownName "Central". FLAG_ACTIVITY_CLEAR_TOP
                    // closes the activities above an existing materials screen in the task.
                    Intent gowdownMaterialIntent= new Intent(getApplicationContext(), SLOGodownMaterialsActivity.class);
                    gowdownMaterialIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    gowdownMaterialIntent.putExtra("GodownID", godowns.get(position).get(0));
                    gowdownMaterialIntent.putExtra("GodownName", godowns.get(position).get(1));
                    startActivity(gowdownMaterialIntent);
                }
            });

            return v;
        }

        public class GodownHolder{
            public TextView ftoText;

        }
    }


}
