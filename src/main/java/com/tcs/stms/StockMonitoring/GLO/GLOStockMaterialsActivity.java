/*
 * Loads the materials for the vehicle number and supply ID given in the intent, and shows each
 * with a checkbox bound to its received status. Ticking or clearing a box writes "Y" or "N" into
 * index 8 of that row in materialRows. Submit reads those same rows, checks them, and posts one
 * JSON entry per material to the server through RequestSingleton. The response and error listener
 * classes the request is built with handle the reply.
 */
package com.tcs.stms.StockMonitoring.GLO;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import app.glo.listeners.GloStockMaterialsRequest;
import app.glo.listeners.GloStockMaterialsDismissListener;
import app.glo.listeners.GloStockMaterialsCloseListener;
import app.glo.listeners.GloStockMaterialsCloseListenerAlt;
import app.glo.listeners.StockMaterialsResponseListener;
import app.glo.listeners.StockMaterialsErrorListener;

import com.tcs.stms.DB.MasterDB;
import com.tcs.stms.R;
import com.tcs.stms.helper.Common;
import com.tcs.stms.helper.CustomAlert;
import com.tcs.stms.helper.RequestSingleton;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import app.util.ApiHelper;
import app.support.ContextHelper;

/**
 * Lists the GLO godown materials of one vehicle and supply. Each row has a received checkbox, and
 * Submit posts every row's status once no row is still "N" or empty.
 */
public class GLOStockMaterialsActivity extends AppCompatActivity {
    public ListView listView;
    /**
     * Rows from MasterDB.getGLOMaterials. Positions read here are 0 quantity, 3 material ID, 4
     * material name, 5 supply date, 6 supply ID, 7 vehicle number and 8 received status.
     */
    public ArrayList<ArrayList<String>> materialRows;
    public MasterDB db;
    public MaterialStockAdapter adapter;
    public static final int defaultIndex = 0;
    public ProgressDialog progressDialog;
    public String supplyId;
    public String vehicleNumber;
    public String supplyDate;

    public ImageView backImg;
    public Button submitButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flomaterials);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        Window window = getWindow();
        window.setStatusBarColor(getResources().getColor(R.color.statusbar));
        listView = (ListView) findViewById(R.id.listview_cat);
        backImg = (ImageView) findViewById(R.id.backImg);
        submitButton = (Button) findViewById(R.id.submit_btn);
        // The "VehicleNumber" and "SupplyId" extras select which rows are loaded.
        vehicleNumber=getIntent().getStringExtra("VehicleNumber");
        getIntent().getStringExtra("SupplyDate");
        supplyId =getIntent().getStringExtra("SupplyId");



        db = new MasterDB(GLOStockMaterialsActivity.this);
        materialRows = db.getGLOMaterials(vehicleNumber,supplyId);
        adapter = new MaterialStockAdapter(GLOStockMaterialsActivity.this, 0);
        // With no rows the adapter is never attached. The alert shows only the no button, wired to
        // a listener that receives this activity.
        if (materialRows.size() > 0) {
            listView.setAdapter(adapter);
        } else {

            Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
            CustomAlert alert = new CustomAlert();
            Dialog dialog = alert.showAlertDialog(GLOStockMaterialsActivity.this, tf, "No data available");
            ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
            ImageView no = (ImageView) dialog.findViewById(R.id.no);
            yes.setVisibility(View.GONE);
            no.setOnClickListener(new GloStockMaterialsCloseListener(GLOStockMaterialsActivity.this));
        }

        // The progress dialog cannot be closed by back or an outside tap, so it stays until code
        // dismisses it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait....");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        backImg.setOnClickListener(new GloStockMaterialsCloseListenerAlt(GLOStockMaterialsActivity.this));
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Every material needs its received status before submitting
                int valid = 1;
                // The first row whose status is empty or "N" stops the loop. One alert names that material,
                // and nothing is sent.
                for (int i = 0; i < materialRows.size(); i++) {
                    // A blank or whitespace-only status blocks, and so does the exact text "N".
                    // Example: for statuses Y, "" and N, the second row raises the alert.
                    if (materialRows.get(i).get(8).trim().length() == 0 || materialRows.get(i).get(8).equals("N")) {
                        valid = 0;
                        AlertUser("Select " + materialRows.get(i).get(4) + " quantity received status before proceeding");
                        break;
                    }
                }
                if (valid != 0) {
                    progressDialog.setMessage("Please wait...");
                    String URL = ApiHelper.buildUrl(ApiHelper.startUrl(progressDialog), "ValidateFEDetails");

                    JSONObject params = new JSONObject();
                    try {
                        params.put("User_Name", Common.getUserName());
                        params.put("Version", Common.getVersion());
                        params.put("SCH_Phase", Common.getPhase());
                        params.put("Module", "GLO Godown Stock Submission");

                        JSONArray materialArray = new JSONArray();
                        // Every row is sent, since the check above has already stopped on any
                        // blank or "N" status.
                        for (int i = 0; i < materialRows.size(); i++) {


                            JSONObject materialObject = new JSONObject();
                            materialObject.put("MaterialID", materialRows.get(i).get(3));
                            materialObject.put("Status", materialRows.get(i).get(8));
                            materialObject.put("SupplyID", materialRows.get(i).get(6));

                            materialArray.put(materialObject);
                        }
                        params.put("GLO_Godown_Details", materialArray);

                        // The body is sent exactly as toString produces it, with no replacements
                        // on the escaped text.
                        String requestBody = params.toString();
                        ContextHelper.prepare(GLOStockMaterialsActivity.this);
                        GloStockMaterialsRequest request = new GloStockMaterialsRequest(
                                GLOStockMaterialsActivity.this,
                                1,
                                URL,
                                new StockMaterialsResponseListener(GLOStockMaterialsActivity.this),
                                new StockMaterialsErrorListener(GLOStockMaterialsActivity.this),
                                requestBody);

                        // 20-second initial timeout and one retry. With a multiplier of 1.0,
                        // Volley doubles the timeout, so the retry waits 40 seconds.
                        request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
                        RequestSingleton.getInstance(GLOStockMaterialsActivity.this).addToRequestQueue(request);
                    } catch (JSONException e) {
                        // No request is queued on this path, so the reply listeners never run. The
                        // progress dialog is dismissed and an alert with only the no button is
                        // shown.
                        progressDialog.dismiss();
                        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                        CustomAlert alert = new CustomAlert();
                        final Dialog dialog = alert.showAlertDialog(GLOStockMaterialsActivity.this, tf, "Something went wrong while establishing connection with server" + "d");
                        ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
                        ImageView no = (ImageView) dialog.findViewById(R.id.no);
                        yes.setVisibility(View.GONE);
                        no.setOnClickListener(new GloStockMaterialsDismissListener(
                                GLOStockMaterialsActivity.this, dialog));
                        e.printStackTrace();
                    }

                }
            }
        });
    }

    /**
     * The rows come from the activity's materialRows, not from ArrayAdapter's own list, which
     * stays empty; getCount supplies the size.
     */
    public class MaterialStockAdapter extends ArrayAdapter<ArrayList<ArrayList<String>>> {
        public LayoutInflater inflater;
        public MaterialRowHolder rowHolder;

        public MaterialStockAdapter(Context context, int resource) {
            super(context, resource);
            inflater = LayoutInflater.from(GLOStockMaterialsActivity.this);

        }

        @Override
        public int getCount() {
            return materialRows.size();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row view is inflated on every call and convertView is ignored. Each row's
            // checkbox listener is therefore bound to this position only.
            rowHolder = null;
            convertView = null;
            convertView = inflater.inflate(R.layout.glo_stockregister_list,null);
            rowHolder = new MaterialRowHolder();
            rowHolder.materialName = (TextView) convertView.findViewById(R.id.tv_mName);
            rowHolder.quantity = (TextView) convertView.findViewById(R.id.tv_dQuant);
            rowHolder.vehicleNumber = (TextView) convertView.findViewById(R.id.tv_vNum);
            rowHolder.supplyDate = (TextView) convertView.findViewById(R.id.tv_sDate);
            rowHolder.checkBox = (CheckBox) convertView.findViewById(R.id.et_qCB);
            convertView.setTag(rowHolder);
            rowHolder.materialName.setText(materialRows.get(position).get(4));
            rowHolder.quantity.setText(materialRows.get(position).get(0));
            rowHolder.vehicleNumber.setText(materialRows.get(position).get(7));
            rowHolder.supplyDate.setText(materialRows.get(position).get(5));
            // Only "Y", in any case, shows as ticked. The state is set before the listener is
            // attached, so filling the box does not rewrite the row.
            if (materialRows.get(position).get(8).equalsIgnoreCase("Y")) {
                rowHolder.checkBox.setChecked(true);
            } else
                rowHolder.checkBox.setChecked(false);

            rowHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Any change stores "Y" or "N" in the row's status, which the Submit check and
                    // the payload read later.
                    if (isChecked) {
                        materialRows.get(position).set(8,"Y");
                    } else {
                        materialRows.get(position).set(8,"N");
                    }
                }
            });
            return convertView;
        }

        public class MaterialRowHolder {
            public TextView materialName;
            public TextView quantity;
            public TextView vehicleNumber;
            public TextView supplyDate;
            public CheckBox checkBox;
        }
    }


    /**
     * Shows the message with the yes button hidden; the no button closes the dialog. Used by the
     * Submit check to name the first material without a received status.
     */
    public void AlertUser(String message) {

        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
        CustomAlert alert = new CustomAlert();
        final Dialog dialog1 = alert.showAlertDialog(GLOStockMaterialsActivity.this, tf, message);
        ImageView yes1 = (ImageView) dialog1.findViewById(R.id.yes);
        ImageView no1 = (ImageView) dialog1.findViewById(R.id.no);
        yes1.setVisibility(View.GONE);
        no1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog1.dismiss();
            }
        });
    }

}
