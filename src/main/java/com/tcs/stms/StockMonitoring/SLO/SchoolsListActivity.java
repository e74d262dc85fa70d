/*
 * Requests the school list for the district and mandal passed in the launching intent and shows
 * each school with its indent ID. Tapping a row opens SLOSchoolMaterialsActivity for that school.
 * onCreate only queues a POST whose reply goes to SchoolsListResponseListener. The adapter reads
 * schoolList, which this class never assigns, so the list must be set before the adapter is
 * attached.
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
import app.support.ContextHelper;

import app.util.ApiHelper;
import com.android.volley.DefaultRetryPolicy;
import app.slo.handlers.SchoolsListCloseListener;
import app.slo.handlers.SchoolsListDismissListener;
import app.slo.handlers.SchoolsListErrorListener;
import app.slo.handlers.SchoolsListRequest;
import app.slo.handlers.SchoolsListResponseListener;

import com.tcs.stms.R;
import com.tcs.stms.helper.Common;
import com.tcs.stms.helper.CustomAlert;
import com.tcs.stms.helper.RequestSingleton;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SchoolsListActivity extends AppCompatActivity {
    public ListView listView;
    public ImageView backImage;
    /**
     * Each inner list: index 0 school ID, 1 school name, 2 indent ID.
     */
    public ArrayList<ArrayList<String>> schoolList;
    public SchoolsListAdapter schoolAdapter;
    public ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schools_list);
        Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(this.getResources().getColor(R.color.statusbar));
        listView = findViewById(R.id.listView);
        backImage = findViewById(R.id.backImg);
        progressDialog=new ProgressDialog(this);
        progressDialog.setMessage("Please wait....");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        backImage.setOnClickListener(new SchoolsListCloseListener(this));


        String sloJson = ApiHelper.appendAndBuild(new StringBuilder(), "ValidateFEDetails");
        JSONObject jsObj = ApiHelper.startRequestBody(progressDialog);
        try {
            jsObj.put("User_Name",Common.getUserName());
            jsObj.put("Version", Common.getVersion());
            jsObj.put("SCH_Phase",Common.getPhase());
            jsObj.put("Module","SLO School details");
            // Both IDs are read from the launching intent as strings and are passed on unchanged
            // to the next screen.
            jsObj.put("DistrictID",getIntent().getStringExtra("DistrictID"));
            jsObj.put("MandalID",getIntent().getStringExtra("MandalID"));
            String finaljsonBody = jsObj.toString();
            ContextHelper.prepare(SchoolsListActivity.this);
            SchoolsListRequest sloRequest =new SchoolsListRequest(SchoolsListActivity.this, 1, sloJson,new SchoolsListResponseListener(SchoolsListActivity.this), new SchoolsListErrorListener(SchoolsListActivity.this), finaljsonBody);

            // 20000 ms timeout with one retry; with multiplier 1 the retry's timeout becomes 40000
            // ms.
            sloRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1f));
            RequestSingleton.getInstance(SchoolsListActivity.this).addToRequestQueue(sloRequest);

        } catch (JSONException e) {
            e.printStackTrace();
            progressDialog.dismiss();

            Typeface face_default = Typeface.createFromAsset(SchoolsListActivity.this.getAssets(), "fonts/times.ttf");
            final Dialog dialog = new CustomAlert().showAlertDialog(SchoolsListActivity.this, face_default, getResources().getString(R.string.server_exception));

            ImageView yesBtn = dialog.findViewById(R.id.yes);
            ImageView noBtn = dialog.findViewById(R.id.no);
            noBtn.setVisibility(View.GONE);
            yesBtn.setOnClickListener(new SchoolsListDismissListener(SchoolsListActivity.this,dialog));

        }

    }

    /**
     * getCount reads schoolList directly, so the adapter's own item store stays empty and resource
     * 0 is never used.
     */
    public class SchoolsListAdapter extends ArrayAdapter<ArrayList<ArrayList<String>>>
    { // Generic ArrayAdapter
        public LayoutInflater inflater = LayoutInflater.from(SchoolsListActivity.this);
        public SchoolListViewHolder holder;

        public SchoolsListAdapter(Context context, int resource) {
            super(context, resource);
        }

        @Override
        public int getCount() {
            return schoolList.size();
        }

        @Override
        public View getView(final int position, View v, ViewGroup parent) {
            // Every call inflates a new row and ignores the recycled view v.
            v = inflater.inflate(R.layout.slo_list,null);

            holder = new SchoolListViewHolder();
            holder.schoolName = v.findViewById(R.id.school_tv);
            holder.indentId = v.findViewById(R.id.indent_tv);
            v.setTag(holder);


            holder.schoolName.setText(schoolList.get(position).get(1));
            // The label reads "Indent ID: " followed by the row's indent ID.
            holder.indentId.setText(ApiHelper.builderOf("Indent ID: ").append(schoolList.get(position).get(2)).toString());

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(getApplicationContext(),SLOSchoolMaterialsActivity.class);
                    // If SLOSchoolMaterialsActivity is already on the back stack, the activities
                    // above it are closed instead of another copy being stacked.
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.putExtra("DistrictID", getIntent().getStringExtra("DistrictID"));
                    i.putExtra("MandalID",getIntent().getStringExtra("MandalID"));
                    // The school's ID, name and indent ID come from the tapped row at positions 0,
                    // 1 and 2.
                    i.putExtra("SchoolID",schoolList.get(position).get(0));
                    i.putExtra("SchoolName",schoolList.get(position).get(1));
                    i.putExtra("IndentID",schoolList.get(position).get(2));
                    startActivity(i);
                }
            });
            return v;
        }

        public class SchoolListViewHolder{
            public TextView schoolName,indentId;
        }
    }


}
