/*
 * Lists the mandals of one district, whose id arrives as the DistrictID extra from the district
 * list. On creation it posts the user name, version, phase, the module label "SLO Mandal details"
 * and that DistrictID to ValidateFEDetails through the shared Volley queue. Response and error
 * listener objects receive this activity. The mandals list and mandalAdapter are not assigned
 * here, yet the adapter reads mandals directly. A tap on a row opens the school list with both the
 * district and the mandal id, so the next screen receives the full selection path.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;

import app.slo.handlers.MandalListCloseListener;
import app.slo.handlers.MandalListDismissListener;
import app.slo.handlers.MandalListErrorListener;
import app.slo.handlers.MandalListRequest;
import app.slo.handlers.MandalListResponseListener;

import com.tcs.stms.R;
import com.tcs.stms.helper.Common;
import com.tcs.stms.helper.CustomAlert;
import com.tcs.stms.helper.RequestSingleton;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import app.util.ApiHelper;
import app.support.ContextHelper;

public class MandalListActivity extends AppCompatActivity {

    public ListView mandalListView;
    public ProgressDialog progressDialog;
    /**
     * Each inner list is one mandal: index 0 is its id and index 1 is the label shown.
     */
    public ArrayList<ArrayList<String>> mandals;
    public MandalAdapter mandalAdapter;
    public ImageView backImage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mandal_list);

        Window window = this.getWindow();

        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(this.getResources().getColor(R.color.statusbar));

        mandalListView=findViewById(R.id.listView);
        backImage=findViewById(R.id.backImg);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait....");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        backImage.setOnClickListener(new MandalListCloseListener(this));


        String vaccinURL = ApiHelper.buildUrl(new StringBuilder(), "ValidateFEDetails");
        JSONObject value = ApiHelper.createJsonObject(progressDialog);
        try {
            value.put("User_Name", Common.getUserName());
            value.put("Version", Common.getVersion());
            value.put("SCH_Phase", Common.getPhase());
            value.put("Module", "SLO Mandal details");
            // getStringExtra returns null when the extra is missing. org.json's put with a null
            // value removes the key, so the body then carries no DistrictID field at all.
            value.put("DistrictID", getIntent().getStringExtra("DistrictID"));
            final String requestBody = value.toString();
            ContextHelper.prepare(this);
            Request<String> mandalListRequest = new MandalListRequest(
                    this, Request.Method.POST, vaccinURL,
                    new MandalListResponseListener(this),
                    new MandalListErrorListener(this), requestBody);
            // One retry is allowed. The timeout is 20000 ms for the first attempt and 40000 ms for
            // the retry, because a 1.0 multiplier doubles it.
            mandalListRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
            RequestSingleton.getInstance(this).
                    addToRequestQueue(mandalListRequest);
        } catch (JSONException e) {
            e.printStackTrace();
            progressDialog.dismiss();
            Typeface faceBold = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
            Dialog alertDialog = new CustomAlert().showAlertDialog(this, faceBold, getResources().getString(R.string.server_exception));
            ImageView yesImageView = (ImageView) alertDialog.findViewById(R.id.yes);
            ImageView noImageView = (ImageView) alertDialog.findViewById(R.id.no);
            // Hides the second button, so the alert closes only through the yes button's dismiss
            // listener.
            noImageView.setVisibility(View.GONE);
            yesImageView.setOnClickListener(new MandalListDismissListener(this, alertDialog));
        }

    }

    /**
     * Reads the activity's mandals field instead of the ArrayAdapter's own storage.
     */
    public class MandalAdapter extends ArrayAdapter<ArrayList<ArrayList<String>>>{
        public LayoutInflater inflater;
        public MandalHolder holder;


        public MandalAdapter(Context context, int textViewResourceId) {
            super(context, textViewResourceId);
            inflater =  LayoutInflater.from(MandalListActivity.this);
        }

        @Override
        public int getCount() {
            // mandals must be set before the ListView asks for rows, or this throws
            // NullPointerException.
            return mandals.size();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Inflates a new row on every call, ignoring convertView, and overwrites the holder
            // field each time.
            View v=inflater.inflate(R.layout.fto_list, null);
            holder=new MandalHolder();
            holder.ftoText=(TextView)v.findViewById(R.id.fto_tv);

            v.setTag(holder);

            holder.ftoText.setText(mandals.get(position).get(1));

            v.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // DistrictID is read again from this activity's intent at click time and
                    // forwarded with the tapped mandal's id. For district "12" and a row ["34",
                    // "East"] the school list gets DistrictID "12" and MandalID "34".
                    Intent schoolIntent = new Intent(getApplicationContext(), SchoolsListActivity.class);
                    schoolIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    schoolIntent.putExtra("DistrictID", getIntent().getStringExtra("DistrictID"));
                    schoolIntent.putExtra("MandalID", mandals.get(position).get(0));
                    startActivity(schoolIntent);
                }
            });

            return v;
        }

        public class MandalHolder{
            public TextView ftoText;

        }
    }


}
