/*
 * Shows one level of a location picker for the sand supplier's way bill flow: a District list or a
 * Mandal list, chosen by the "Type" intent extra. onCreate binds the views and creates an empty
 * row list. The matching loader then parses a JSON document stored as a string resource and gives
 * the rows, with the type, to SandSupplierDistrictAdapter on a vertical RecyclerView.
 */
package com.tcs.stms.SandSupplier;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import com.tcs.stms.Adapters.SandSupplierDistrictAdapter;
import com.tcs.stms.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WayBillListActivity extends AppCompatActivity {

    private RecyclerView supplierDistrcitRV;
    private ImageView backImg;
    private TextView headerText;
    /**
     * Each row is a two-item list, with the display name at index 0 and the id at index 1, for
     * both district and mandal rows.
     */
    public ArrayList<ArrayList<String>> supplierDistrictList;
    public SandSupplierDistrictAdapter supplierDistrictAdapter;
    /**
     * Read once from the "Type" extra. "District" in any case selects the district loader and any
     * other value selects the mandal loader; onBackPressed branches on it again.
     */
    public String type;
    public ProgressDialog progressDialog;

    /**
     * Rows are built only when the object is non-empty and Response_Code is "200". A missing code
     * reads as "" through optString, so nothing is shown and no error is raised. A parse failure
     * is only printed.
     */
    private void getSupplierDistrictList(){
        try {
            String response = this.getResources().getString(R.string.SupplierDistrctList);
            JSONObject jsonObject = new JSONObject(response);
            if(jsonObject.length()>0){
                jsonObject.optString("Status");
                if(jsonObject.optString("Response_Code").equalsIgnoreCase("200")){
                    JSONArray districtsArray = jsonObject.optJSONArray("SUPPLIER_Districts");
                    // An entry {"DistrictName":"X","DistrictId":"4"} becomes the row ["X","4"]; a
                    // missing key gives an empty string, not an exception.
                    for(int i=0;i<districtsArray.length();i++){
                        JSONObject obj = districtsArray.optJSONObject(i);
                        ArrayList<String> list = new ArrayList<>();
                        list.add(obj.optString("DistrictName"));
                        list.add(obj.optString("DistrictId"));
                        supplierDistrictList.add(list);
                    }
                    // The adapter is built after the loop, so it receives the complete list; the
                    // same adapter class serves both levels, with type passed beside the rows.
                    supplierDistrictAdapter = new SandSupplierDistrictAdapter(this,supplierDistrictList,type);
                    // Orientation 1 is LinearLayoutManager.VERTICAL, and false keeps the items in
                    // normal order.
                    supplierDistrcitRV.setLayoutManager(new LinearLayoutManager(getApplicationContext(), 1, false));
                    supplierDistrcitRV.setAdapter(supplierDistrictAdapter);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as the district loader, but it reads the mandal resource and the SUPPLIER_Mandals
     * array, with MandalName at index 0 and MandalId at index 1.
     */
    private void getSupplierMandalList(){
        try {
            String response = this.getResources().getString(R.string.SupplierMandalList);
            JSONObject jsonObject = new JSONObject(response);
            if(jsonObject.length()>0){
                jsonObject.optString("Status");
                if(jsonObject.optString("Response_Code").equalsIgnoreCase("200")){
                    JSONArray districtsArray = jsonObject.optJSONArray("SUPPLIER_Mandals");
                    for(int i=0;i<districtsArray.length();i++){
                        JSONObject obj = districtsArray.optJSONObject(i);
                        ArrayList<String> list = new ArrayList<>();
                        list.add(obj.optString("MandalName"));
                        list.add(obj.optString("MandalId"));
                        supplierDistrictList.add(list);
                    }
                    supplierDistrictAdapter = new SandSupplierDistrictAdapter(this,supplierDistrictList,type);
                    supplierDistrcitRV.setLayoutManager(new LinearLayoutManager(getApplicationContext(), 1, false));
                    supplierDistrcitRV.setAdapter(supplierDistrictAdapter);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Mandal mode goes back to a fresh District list, and any other type goes to the dashboard.
     * Super is not called; this screen is finished after the next one is started.
     */
    @Override
    public void onBackPressed() {
        Intent intent;
        if(type.equalsIgnoreCase("Mandal")){
            intent = new Intent(this, WayBillListActivity.class);
            intent.putExtra("Type","District");
        } else {
            intent = new Intent(this, SandSupplierDashboard.class);
        }
        startActivity(intent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_way_bill_list);
        Bundle bundle = getIntent().getExtras();
        type = bundle.getString("Type");

        // This must run before either loader because both append to this list, and the
        // RecyclerView must be bound before them because they set its adapter.
        supplierDistrictList = new ArrayList<>();
        supplierDistrcitRV = findViewById(R.id.district_list);
        backImg = findViewById(R.id.backImg);
        headerText = findViewById(R.id.header_text);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait....");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        // "district" also matches; any other value, including "Mandal", takes the mandal branch.
        if(type.equalsIgnoreCase("District")) {
            headerText.setText("Districts List");
            getSupplierDistrictList();
        }else{
            headerText.setText("Mandals List");
            getSupplierMandalList();
        }

        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
