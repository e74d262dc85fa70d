/*
 * Lists the schools and indent IDs returned for the district and mandal passed in by the calling
 * screen, and opens the materials screen for the school the user taps. onCreate posts the school
 * details request; separate listener classes handle the reply and errors. The adapter draws from
 * the shared schools table: column 0 is the school ID, 1 the name and 2 the indent ID. A tap
 * forwards these together with the district and mandal extras.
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

import app.support.ContextHelper;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RetryPolicy;

import app.glo.listeners.DismissSchoolsDialogClickListener;
import app.glo.listeners.FinishSchoolsClickListener2;
import app.glo.listeners.GloSchoolsResponseListener;
import app.glo.listeners.SchoolsErrorListener;
import app.glo.listeners.SchoolsJsonRequest;

import com.tcs.stms.R;
import com.tcs.stms.helper.Common;
import com.tcs.stms.helper.CustomAlert;
import com.tcs.stms.helper.RequestSingleton;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GLOSchoolsList extends AppCompatActivity {
    public ArrayList<ArrayList<String>> schools;
    public ImageView backImage;
    public ProgressDialog progressDialog;
    public SchoolListAdapter schoolAdapter;
    public ListView listView;

    @Override

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schools_list);

        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(this.getResources().getColor(R.color.statusbar));
        listView = (ListView) findViewById(R.id.listView);
        backImage = findViewById(R.id.backImg);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait....");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        backImage.setOnClickListener(new FinishSchoolsClickListener2(this));
        // The request goes to the same endpoint as the materials screen, and the Module field
        // selects the school details.
        String url = Common.getUrl() + "ValidateFEDetails";
        progressDialog.show();
        JSONObject jsonObject = new JSONObject();

        try {

            jsonObject.put("User_Name", Common.getUserName());
            jsonObject.put("Version", Common.getVersion());
            jsonObject.put("SCH_Phase", Common.getPhase());
            jsonObject.put("Module", "GLO School details");

            jsonObject.put("DistrictID", getIntent().getStringExtra("DistrictID"));
            jsonObject.put("MandalID", getIntent().getStringExtra("MandalID"));
            final String requestBody = jsonObject.toString();
            ContextHelper.prepare(this);
            SchoolsJsonRequest schoolsJsonRequest = new SchoolsJsonRequest(this, Request.Method.POST, url
                    , new GloSchoolsResponseListener(this), new SchoolsErrorListener(this), requestBody);
            // Allows one retry with a backoff multiplier of 1, so the first try may take 20 s and
            // the retry 40 s.
            int socketTimeout = 20000;
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1);
            schoolsJsonRequest.setRetryPolicy(policy);

            RequestSingleton.getInstance(this).addToRequestQueue(schoolsJsonRequest);

        } catch (JSONException e) {
            e.printStackTrace();
            progressDialog.dismiss();
            android.graphics.Typeface typeface = Typeface.createFromAsset(this.getAssets(), "fonts/times.ttf");
            CustomAlert alertdialog = new CustomAlert();
            final Dialog dialog = alertdialog.showAlertDialog(this, typeface, this.getResources().getString(R.string.server_exception));
            ImageView yes = dialog.findViewById(R.id.yes);
            ImageView no = dialog.findViewById(R.id.no);
            no.setVisibility(View.GONE);
            yes.setOnClickListener(new DismissSchoolsDialogClickListener(this, dialog));

        }


    }

    /**
     * Shows one row per entry of schools, with the name and the indent ID. The count comes from
     * the schools field, not from the adapter's own items, so schools must be set before the list
     * draws.
     */
    public class SchoolListAdapter extends ArrayAdapter<ArrayList<ArrayList<String>>> {
        public LayoutInflater inflater;
        public SchoolRowHolder holder;


        public SchoolListAdapter(Context context, int resource) {
            super(context, resource);
            inflater = LayoutInflater.from(GLOSchoolsList.this);
        }


        @Override
        public int getCount() {

            return schools.size();
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {


            // A new view is inflated on every call and the recycled view is ignored, so each row
            // gets its own click listener bound to its position.
            view = inflater.inflate(R.layout.slo_list, null);
            holder = new SchoolRowHolder();

            holder.schoolNameView = (TextView) view.findViewById(R.id.school_tv);
            holder.indentView = (TextView) view.findViewById(R.id.indent_tv);

            view.setTag(holder);

            holder.schoolNameView.setText(schools.get(position).get(1));
            holder.indentView.setText("Indent ID: " + schools.get(position).get(2));

            // Passes the school ID, name and indent ID from this row, with the district and mandal
            // this screen received. The materials screen needs all five to build its request and
            // its stored rows.
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {


                    Intent intent = new Intent(getApplicationContext(), GLOSchoolMaterialsActivity.class);
                    // If a materials screen is already in the task, the activities above it are
                    // cleared before it is shown.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("DistrictID", getIntent().getStringExtra("DistrictID"));
                    intent.putExtra("MandalID", getIntent().getStringExtra("MandalID"));

                    intent.putExtra("SchoolID", schools.get(position).get(0));
                    intent.putExtra("SchoolName", schools.get(position).get(1));
                    intent.putExtra("IndentID", schools.get(position).get(2));

                    startActivity(intent);
                }
            });

            return view;
        }

        public class SchoolRowHolder {
            public TextView schoolNameView, indentView;

        }

    }
}
