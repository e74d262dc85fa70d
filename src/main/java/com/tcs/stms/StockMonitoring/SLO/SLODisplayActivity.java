/*
 * Shows per-material stock figures for the SLO flow and offers a dispatch button that returns to
 * the SLO main screen. On creation it posts the user name, version, phase and the module label
 * "SLO Godown details" to ValidateFEDetails through the shared Volley queue. Response and error
 * listener objects receive this activity. The displayRows list and displayAdapter are not assigned
 * in this class, and the adapter reads displayRows directly. Rows are only displayed, and the
 * dispatch button itself only navigates without sending anything.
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

import app.slo.handlers.SLODisplayErrorListener;
import app.slo.handlers.SLODisplayResponseListener;
import app.slo.handlers.SloDisplayActivityFinishListener;
import app.slo.handlers.SloDisplayDismissListener;
import app.slo.handlers.SloDisplayRequest;

import com.tcs.stms.R;
import com.tcs.stms.helper.Common;
import com.tcs.stms.helper.CustomAlert;
import com.tcs.stms.helper.RequestSingleton;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import app.util.ApiHelper;
import app.support.ContextHelper;

public class SLODisplayActivity extends AppCompatActivity {

    public ListView displayListView;
    public ProgressDialog progressDialog;
    /**
     * Each inner list must hold at least five strings. Indices 0, 2, 3 and 4 are shown, and index
     * 1 is never read here.
     */
    public ArrayList<ArrayList<String>> displayRows;
    public SLODisplayAdapter displayAdapter;
    public ImageView backImage;
    public Button dispatchButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slodisplay_list);

        Window window = this.getWindow();

        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(this.getResources().getColor(R.color.statusbar));

        displayListView=findViewById(R.id.listView);
        backImage=findViewById(R.id.backImg);
        dispatchButton=findViewById(R.id.dispatch_btn);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait....");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        // Unlike the other SLO list screens, this screen has no preview button; the dispatch
        // button below is its only other action.
        backImage.setOnClickListener(new SloDisplayActivityFinishListener(this));
        String vaccinURL = ApiHelper.buildUrl(new StringBuilder(), "ValidateFEDetails");
        JSONObject value = ApiHelper.createJsonObject(progressDialog);
        try {
            value.put("User_Name", Common.getUserName());
            value.put("Version", Common.getVersion());
            value.put("SCH_Phase", Common.getPhase());
            // These body fields, Module included, are exactly the ones the godown list screen
            // sends.
            value.put("Module", "SLO Godown details");
            final String requestBody = value.toString();
            ContextHelper.prepare(this);
            Request<String> displayRequest = new SloDisplayRequest(
                    this, Request.Method.POST, vaccinURL,
                    new SLODisplayResponseListener(this),
                    new SLODisplayErrorListener(this), requestBody);
            // Allows one retry after a 20000 ms timeout. With a multiplier of 1.0, Volley gives
            // the retry 40000 ms.
            displayRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
            RequestSingleton.getInstance(this).
                    addToRequestQueue(displayRequest);
        } catch (JSONException e) {
            e.printStackTrace();
            progressDialog.dismiss();
            Typeface faceBold = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
            Dialog alertDialog = new CustomAlert().showAlertDialog(this, faceBold, getResources().getString(R.string.server_exception));
            ImageView yesImageView = (ImageView) alertDialog.findViewById(R.id.yes);
            ImageView noImageView = (ImageView) alertDialog.findViewById(R.id.no);
            // Hides the second button, leaving the yes button's dismiss listener as the only way
            // to close the alert.
            noImageView.setVisibility(View.GONE);
            yesImageView.setOnClickListener(new SloDisplayDismissListener(this, alertDialog));
        }

        // Sends nothing and reads no row data; it only navigates.
        dispatchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent dispatchSuccessIntent = new Intent(getApplicationContext(), SLOMainActivity.class);
                // If an SLO main screen is already in the task, FLAG_ACTIVITY_CLEAR_TOP brings it
                // back and closes every screen above it, this one included.
                dispatchSuccessIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(dispatchSuccessIntent);
            }
        });

    }

    /**
     * getCount and getView use displayRows, not the ArrayAdapter's own item storage.
     */
    public class SLODisplayAdapter extends ArrayAdapter<ArrayList<ArrayList<String>>>{
        public LayoutInflater inflater;
        public SLODisplayHolder holder;


        public SLODisplayAdapter(Context context, int textViewResourceId) {
            super(context, textViewResourceId);
            inflater =  LayoutInflater.from(SLODisplayActivity.this);
        }

        @Override
        public int getCount() {
            // displayRows must be assigned before the ListView asks for the count, or this throws
            // NullPointerException.
            return displayRows.size();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is ignored. The holder field
            // keeps only the latest row.
            View v=inflater.inflate(R.layout.slo_display_list, null);
            holder=new SLODisplayHolder();
            holder.materialNameView= v.findViewById(R.id.tv_matName);
            holder.dispatchQuantityView= v.findViewById(R.id.tv_dQuant);
            holder.availableStockView= v.findViewById(R.id.tv_sAvail);
            holder.processedView= v.findViewById(R.id.tv_sProc);

            v.setTag(holder);
            // Columns are read out of order: index 2 is the material name, 0 the dispatch
            // quantity, 3 the available stock and 4 the processed value. For a row [q, x, m, s, p]
            // the row shows m, q, s and p.
            holder.materialNameView.setText(displayRows.get(position).get(2));
            holder.dispatchQuantityView.setText(displayRows.get(position).get(0));
            holder.availableStockView.setText(displayRows.get(position).get(3));
            holder.processedView.setText(displayRows.get(position).get(4));

            // No click listener is attached, so tapping a row does nothing.
            return v;
        }

        public class SLODisplayHolder{
            public TextView materialNameView;
            public TextView dispatchQuantityView;
            public TextView availableStockView;
            public TextView processedView;

        }
    }


}
