/*
 * Shows the districts for the current GLO dispatch. onCreate reads the vehicle details that
 * GLODisplayActivity stored in Common, then posts a "GLO District details" request to
 * ValidateFEDetails while a blocking progress dialog is shown. DistrictAdapter draws districtList,
 * where each entry is a list with the name at index 1 and the ID at index 0; clicking a row opens
 * GLOMandalList with that ID. The preview button instead marks the school preview as started in
 * Common and opens GLOSchoolsPreviewActivity for the stored vehicle number.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import app.support.ContextHelper;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;

import app.glo.listeners.DismissDistrictDialogClickListener;
import app.glo.listeners.DistrictErrorListener;
import app.glo.listeners.DistrictJsonRequest;
import app.glo.listeners.DistrictListResponseListener;
import app.glo.listeners.FinishDistrictViewClickListener;

import com.tcs.stms.R;
import com.tcs.stms.helper.Common;
import com.tcs.stms.helper.CustomAlert;
import com.tcs.stms.helper.RequestSingleton;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GLODistrictList extends AppCompatActivity {
    public ProgressDialog progressDialog;
    /**
     * Not created in onCreate; it must be assigned before DistrictAdapter is asked for its count,
     * because getCount reads its size directly.
     */
    public ArrayList<ArrayList<String>> districtList;
    public ListView districtListView;
    public DistrictAdapter adapter;
    public ImageView backImage;
    public Button previewButton;
    /*0 - Vehicle No;
    1 - Driver Name;
    2 - Driver Phone Number;
    3 - Estimated Time*/
    public ArrayList<String> vehicleDetails;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_district_list);

        Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // finally change the color
        window.setStatusBarColor(getResources().getColor(R.color.statusbar));

        districtListView = findViewById(R.id.listView);
        backImage = findViewById(R.id.backImg);
        previewButton = findViewById(R.id.preview_btn);

        vehicleDetails = new ArrayList<>();
        // Replaces the empty list with the one GLODisplayActivity stored before starting this
        // screen; entry 0 is the vehicle number that the preview button sends.
        vehicleDetails = Common.getGloVehicleList();

        progressDialog = new ProgressDialog(GLODistrictList.this);
        progressDialog.setMessage("Please wait....");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        backImage.setOnClickListener(new FinishDistrictViewClickListener(GLODistrictList.this));
        // Same endpoint as the other GLO screens; only the Module value differs, and the body
        // carries no district or vehicle data.
        String url = Common.getUrl() + "ValidateFEDetails";
        progressDialog.show();
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("User_Name", Common.getUserName());
            jsonObject.put("Version", Common.getVersion());
            jsonObject.put("SCH_Phase", Common.getPhase());
            jsonObject.put("Module", "GLO District details");
            final String jsonString = jsonObject.toString();
            ContextHelper.prepareRequest(GLODistrictList.this);
            Request<String> request = new DistrictJsonRequest(
                    GLODistrictList.this,
                    Request.Method.POST,
                    url,
                    new DistrictListResponseListener(GLODistrictList.this),
                    new DistrictErrorListener(GLODistrictList.this),
                    jsonString);
            // Each attempt may wait up to 20000 ms before timing out; the retry count and backoff
            // multiplier stay at Volley's defaults.
            request.setRetryPolicy(new DefaultRetryPolicy(
                    20000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RequestSingleton.getInstance(GLODistrictList.this).addToRequestQueue(request);


        }catch (JSONException e){
            // No request is queued when the body can't be built, so the wait dialog is dismissed
            // here and a server-exception alert with only the yes image is shown.
            e.printStackTrace();
            progressDialog.dismiss();
            Typeface font2 = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
            CustomAlert cAlert1 = new CustomAlert();
            String message = getResources().getString(R.string.server_exception);
            final Dialog alertDialog1 = cAlert1.showAlertDialog(GLODistrictList.this, font2, message);
            ImageView yesImage = alertDialog1.findViewById(R.id.yes);
            ImageView noImage1 = alertDialog1.findViewById(R.id.no);
            noImage1.setVisibility(View.GONE);
            yesImage.setOnClickListener(new DismissDistrictDialogClickListener(GLODistrictList.this, alertDialog1));
        }
        previewButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // Stores "start" as the school-preview state in Common, then opens the preview
                // with vehicleDetails entry 0. This needs the list read from Common to hold at
                // least one entry, or get(0) throws.
                Common.setGloSchoolPreview("start");
                Intent i = new Intent(GLODistrictList.this, GLOSchoolsPreviewActivity.class);
                i.putExtra("VehicleNo", vehicleDetails.get(0));
                startActivity(i);
            }
        });
    }

    /**
     * Draws its rows from the activity's districtList, not from the adapter's own item store;
     * getCount and getView both read that list.
     */
    public class DistrictAdapter extends ArrayAdapter<ArrayList<ArrayList<String>>>{
        public LayoutInflater inflater;
        public DistrictViewHolder holder;

        public DistrictAdapter(Context context, int resource) {
            super(context, resource);
            inflater =LayoutInflater.from(GLODistrictList.this);
        }

        @Override
        public int getCount() {
            return districtList.size();
        }

        @Nullable
        @Override
        public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            // A new row is inflated on every call rather than reusing convertView, and the holder
            // field keeps only the latest row's view.
            convertView = inflater.inflate(R.layout.fto_list,null);
            holder=new DistrictViewHolder();
            holder.ftoText=convertView.findViewById(R.id.fto_tv);
            convertView.setTag(holder);

            // Index 1 is shown as the row text and index 0 is sent as DistrictID on click, so each
            // districtList entry needs at least two strings.
            holder.ftoText.setText(districtList.get(position).get(1));
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(getApplicationContext(), GLOMandalList.class);
                    // With FLAG_ACTIVITY_CLEAR_TOP, if a GLOMandalList is already in the task, the
                    // activities above it are removed before it is shown.
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.putExtra("DistrictID", districtList.get(position).get(0));
                    startActivity(i);
                }
            });
            return convertView;
        }

        public class DistrictViewHolder {
            public TextView ftoText;
        }
    }
}
