/*
 * Shows a per-district request report. The data is read from a JSON string bundled as a resource,
 * not from the network, when the screen is created, and each entry becomes one row of a vertical
 * list.
 */
package com.tcs.stms.CPMGreivance;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tcs.stms.Adapters.DistrictDataReportAdapter;
import com.tcs.stms.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GrievanceDistrictReport extends AppCompatActivity {
    public RecyclerView districtReportRV;
    public DistrictDataReportAdapter districtDataReportAdapter;
    public ArrayList<ArrayList<String>> reportList;
    public ImageView backImage;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_district_report_data);

        districtReportRV = findViewById(R.id.districtReportRecyclerView);
        backImage = findViewById(R.id.backImg);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The list must exist before getReport runs, since getReport appends rows to it.
        reportList = new ArrayList<>();

        getReport();
    }
    /**
     * Builds rows of district name and total, completed and pending request counts at indices 0 to
     * 3, all kept as strings. The adapter is attached only when the JSON object is non-empty. A
     * parse error is only logged, which leaves the screen without a list.
     */
    private void getReport() {
        try{
            String reportData = getResources().getString(R.string.DistrictReportData);
            JSONObject districtReport = new JSONObject(reportData);
            if (districtReport.length()>0){
                JSONArray districtReportListArray = districtReport.optJSONArray("District_Report_Data");

                for (int i=0;i<districtReportListArray.length();i++){
                    JSONObject reportObj = districtReportListArray.optJSONObject(i);
                    ArrayList<String> array = new ArrayList<>();
                    array.add(0,reportObj.optString("DistrictName"));
                    array.add(1,reportObj.optString("Total_requests"));
                    array.add(2,reportObj.optString("Completed_requests"));
                    array.add(3,reportObj.optString("Pending_requests"));
                    reportList.add(array);
                }

                districtDataReportAdapter = new DistrictDataReportAdapter(GrievanceDistrictReport.this,reportList);
                // 1 is LinearLayoutManager.VERTICAL and false means not reversed, so rows stack
                // from the top down.
                districtReportRV.setLayoutManager(new LinearLayoutManager(GrievanceDistrictReport.this, 1, false));
                districtReportRV.setAdapter(districtDataReportAdapter);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
