/*
 * Lists the mandals of one district. onCreate takes DistrictID from the launching intent and posts
 * a "GLO Mandal details" request with it to ValidateFEDetails while a non-cancelable progress
 * dialog is shown. If the body can't be built, it shows a server-exception alert instead.
 * MandalAdapter draws mandalList with index 1 as the row text. Clicking a row opens
 * GLOSchoolsList, carrying the district ID received here and the mandal's index 0 as MandalID.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import app.support.ContextHelper;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;

import app.glo.listeners.MandalDialogDismissListener;
import app.glo.listeners.MandalListErrorListener;
import app.glo.listeners.MandalListExitListener;
import app.glo.listeners.MandalListRequest;
import app.glo.listeners.MandalListResponseListener;

import com.tcs.stms.R;
import com.tcs.stms.helper.Common;
import com.tcs.stms.helper.CustomAlert;
import com.tcs.stms.helper.RequestSingleton;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GLOMandalList extends AppCompatActivity {
    public ProgressDialog progressDialog;
    /**
     * Not created in onCreate; it must be assigned before MandalAdapter is asked for its count,
     * because getCount reads its size directly.
     */
    public ArrayList<ArrayList<String>> mandalList;
    public ListView mandalListView;
    public MandalAdapter adapter;
    public ImageView backImage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mandal_list);

        Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // finally change the color
        window.setStatusBarColor(getResources().getColor(R.color.statusbar));

        mandalListView = findViewById(R.id.listView);
        backImage = findViewById(R.id.backImg);

        progressDialog = new ProgressDialog(GLOMandalList.this);
        progressDialog.setMessage("Please wait....");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        backImage.setOnClickListener(new MandalListExitListener(GLOMandalList.this));
        String url = Common.getUrl() + "ValidateFEDetails";
        progressDialog.show();
        JSONObject jsonObject = new JSONObject();
        Intent i = getIntent();
        // Set by the row click in GLODistrictList from the chosen district's index 0; null if the
        // extra is absent.
        final String districtID = i.getStringExtra("DistrictID");

        try {
            jsonObject.put("User_Name", Common.getUserName());
            jsonObject.put("Version", Common.getVersion());
            jsonObject.put("SCH_Phase", Common.getPhase());
            jsonObject.put("Module", "GLO Mandal details");
            // With org.json, putting a null value removes the key, so a missing DistrictID
            // produces a body without that field rather than a JSON null.
            jsonObject.put("DistrictID",  districtID);
            final String jsonString = jsonObject.toString();
            ContextHelper.prepareRequest(GLOMandalList.this);
            Request<String> request = new MandalListRequest(
                    GLOMandalList.this,
                    Request.Method.POST,
                    url,
                    new MandalListResponseListener(GLOMandalList.this),
                    new MandalListErrorListener(GLOMandalList.this),
                    jsonString);
            // Each attempt may wait up to 20000 ms before timing out; the retry count and backoff
            // multiplier stay at Volley's defaults.
            request.setRetryPolicy(new DefaultRetryPolicy(
                    20000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RequestSingleton.getInstance(GLOMandalList.this).addToRequestQueue(request);


        }catch (JSONException e){
            // No request is queued when the body can't be built, so the wait dialog is dismissed
            // here and a server-exception alert with only the yes image is shown.
            e.printStackTrace();
            progressDialog.dismiss();
            Typeface font2 = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
            CustomAlert cAlert1 = new CustomAlert();
            String message = getResources().getString(R.string.server_exception);
            final Dialog alertDialog1 = cAlert1.showAlertDialog(GLOMandalList.this, font2, message);
            ImageView yesImage = alertDialog1.findViewById(R.id.yes);
            ImageView noImage1 = alertDialog1.findViewById(R.id.no);
            noImage1.setVisibility(View.GONE);
            yesImage.setOnClickListener(new MandalDialogDismissListener(GLOMandalList.this, alertDialog1));
        }
    }

    public class MandalAdapter extends ArrayAdapter<ArrayList<ArrayList<String>>>{
        public LayoutInflater inflater;
        public MandalViewHolder holder;

        public MandalAdapter(Context context, int resource) {
            super(context, resource);
            inflater =LayoutInflater.from(GLOMandalList.this);
        }

        @Override
        public int getCount() {
            return mandalList.size();
        }

        @Nullable
        @Override
        public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            // A new row is inflated on every call rather than reusing convertView, and the holder
            // field keeps only the latest row's view.
            convertView = inflater.inflate(R.layout.fto_list,null);
            holder=new MandalViewHolder();
            holder.ftoText=convertView.findViewById(R.id.fto_tv);
            convertView.setTag(holder);

            // Index 1 is the row text and index 0 is sent as MandalID, so each mandalList entry
            // needs at least two strings.
            holder.ftoText.setText(mandalList.get(position).get(1));
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(getApplicationContext(), GLOSchoolsList.class);
                    // With FLAG_ACTIVITY_CLEAR_TOP, if a GLOSchoolsList is already in the task,
                    // the activities above it are removed before it is shown.
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // The district ID is carried forward from this activity's own intent at click
                    // time, so GLOSchoolsList receives both the district and the mandal IDs.
                    i.putExtra("DistrictID", getIntent().getStringExtra("DistrictID"));
                    i.putExtra("MandalID", mandalList.get(position).get(0));
                    startActivity(i);
                }
            });
            return convertView;
        }

        public class MandalViewHolder {
            public TextView ftoText;
        }
    }
}
