/*
 * Shows a list of sand supplier districts or mandals, chosen by the "Type" extra of the launching
 * intent. onCreate reads that type, sets the header and calls one of two loaders. Each loader
 * parses a JSON string held in the app's string resources rather than a network reply. It turns
 * each entry into a two-item row of name then id, appends it to the shared list, and attaches a
 * SandSupplierDistrictAdapter that also receives the type. The back arrow goes through
 * onBackPressed, so a mandal list leads back to the district list instead of simply closing.
 */
package com.tcs.stms.SandWayBill;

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
    public SandSupplierDistrictAdapter supplierDistrictAdapter;
    /**
     * Rows shared by both loaders and handed to the adapter; each inner list holds the name at
     * index 0 and the id at index 1.
     */
    public ArrayList<ArrayList<String>> supplierDistrictList;
    private ImageView backImg;
    private TextView headerText;
    /**
     * Value of the "Type" extra; it picks which list loads and where back navigation goes.
     */
    public String type;
    public ProgressDialog progressDialog;


    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_way_bill_list);
        // The launching intent must carry extras with a "Type" string, because getExtras() and the
        // later equalsIgnoreCase calls are used without a null check.
        type = getIntent().getExtras().getString("Type");
        supplierDistrictList = new ArrayList<>();
        supplierDistrcitRV = findViewById(R.id.district_list);
        backImg=findViewById(R.id.backImg);
        headerText=findViewById(R.id.header_text);

        progressDialog=new ProgressDialog(this);
        progressDialog.setMessage("Please wait....");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);


        // The match ignores case, and any other value, such as "Mandal", loads the mandal list.
        if(type.equalsIgnoreCase("District")){
            headerText.setText("Districts List");
            getSupplierDistrictList();
        }else{
            headerText.setText("Mandals List");
            getSupplierMandalList();
        }

        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routed through onBackPressed so the arrow uses the same custom navigation as the
                // system back key.
                onBackPressed();
            }
        });

    }


    /**
     * Reads the district list from the SupplierDistrctList string resource, so nothing is fetched
     * from a server here.
     */
    private void getSupplierDistrictList() {
        try {
            String jsonString = getResources().getString(R.string.SupplierDistrctList);

            JSONObject jsonObject = new JSONObject(jsonString);
            // An empty object such as {} skips all parsing, so no adapter is attached and the list
            // stays blank.
            if (jsonObject.length() > 0) {
                String msg = jsonObject.optString("Status");
                String responseCode = jsonObject.optString("Response_Code");

                // Response_Code is compared as the text "200"; any other code leaves the list
                // empty and shows no message.
                if (!responseCode.equalsIgnoreCase("200")) {
                } else {
                    JSONArray jsonArray = jsonObject.optJSONArray("SUPPLIER_Districts");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonobject = jsonArray.optJSONObject(i);
                        ArrayList<String> tempList = new ArrayList<>();
                        // Name goes first and id second, giving every row the same two-slot shape
                        // for the adapter.
                        tempList.add(jsonobject.optString("DistrictName"));
                        tempList.add(jsonobject.optString("DistrictId"));

                        supplierDistrictList.add(tempList);
                    }


                    supplierDistrictAdapter = new SandSupplierDistrictAdapter(this, supplierDistrictList,type);
                    // Orientation 1 is LinearLayoutManager.VERTICAL, and false means the items are
                    // not laid out in reverse.
                    supplierDistrcitRV.setLayoutManager(new LinearLayoutManager(getApplicationContext(), 1, false));
                    supplierDistrcitRV.setAdapter(supplierDistrictAdapter);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same steps as the district loader, but it reads the SupplierMandalList resource with the
     * SUPPLIER_Mandals, MandalName and MandalId keys.
     */
    private void getSupplierMandalList() {
        try {
            String jsonString = getResources().getString(R.string.SupplierMandalList);
            JSONObject jsonObject = new JSONObject(jsonString);
            if (jsonObject.length() > 0) {
                String msg = jsonObject.optString("Status");
                String responseCode = jsonObject.optString("Response_Code");

                if (!responseCode.equalsIgnoreCase("200")) {
                } else {
                    JSONArray jsonArray = jsonObject.optJSONArray("SUPPLIER_Mandals");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonobject = jsonArray.optJSONObject(i);
                        ArrayList<String> tempList = new ArrayList<>();
                        tempList.add(jsonobject.optString("MandalName"));
                        tempList.add(jsonobject.optString("MandalId"));

                        // Mandal rows go into the same list field the district loader uses,
                        // keeping the name-then-id layout.
                        supplierDistrictList.add(tempList);
                    }


                    supplierDistrictAdapter = new SandSupplierDistrictAdapter(this, supplierDistrictList,type);
                    supplierDistrcitRV.setLayoutManager(new LinearLayoutManager(getApplicationContext(), 1, false));
                    supplierDistrcitRV.setAdapter(supplierDistrictAdapter);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Back from a mandal list reopens the district list, and back from any other type opens the
     * dashboard. The default back handling is not called; this screen is finished after the next
     * one is started.
     */
    @Override
    public void onBackPressed() {
        Intent intent=null;
        // Only a type equal to "Mandal", ignoring case, returns to the district list; every other
        // type goes to the dashboard.
        if(type.equalsIgnoreCase("Mandal")){
           intent=new Intent(this,WayBillListActivity.class);
           intent.putExtra("Type","District");
        }else{
            intent=new Intent(this,SandSupplierDashboard.class);
        }
        startActivity(intent);
        finish();
    }


}
