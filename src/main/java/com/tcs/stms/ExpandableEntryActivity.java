/*
 * An activity for entering a value for each sub-category of each category, shown in an expandable
 * list, then saving the values to the local MasterDB or posting them to the server. onCreate
 * builds a ParentBean/ChildBean tree from the category and sub-category rows held in Common; in
 * offline mode it first reloads those rows from MasterDB and restores values saved earlier. The
 * parentBeans list is handed to the adapter and is the same list that validate, the save button
 * and handleSubmit read. Submitting needs a network connection and, in offline mode, a video flag
 * of "Y". The Volley response goes to parseData, which updates the local store and shows its
 * result through successMsg.
 */
package com.tcs.stms;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.tcs.stms.Beans.ChildBean;
import com.tcs.stms.Beans.ParentBean;
import com.tcs.stms.helper.Common;
import com.tcs.stms.helper.CustomAlert;
import com.tcs.stms.helper.RequestSingleton;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExpandableEntryActivity extends AppCompatActivity {
    TextView titleView;
    TextView subtitleView;
    Button submitButton;
    ConnectivityManager connectivityManager;
    private MasterDB masterDB;
    private String classrooms;
    private String fans;
    private String tubelights;

    Dialog alertDialog;

    ArrayList<ArrayList<String>> dataCategoryList;
    ArrayList<ArrayList<String>> dataSubCategoryList;
    ProgressDialog progressDialog;
    ExpandableListAdapter listAdapter;
    ArrayList<ParentBean> parentBeans;
    ArrayList<ChildBean> childBeans;
    ArrayList<ArrayList<ChildBean>> childBeanGroups;
    private String resultMsg;
    ExpandableListView expandListView;
    ArrayList<ArrayList<String>> tempCategoryList = new ArrayList<>();
    ArrayList<ArrayList<String>> tempSubCategoryList = new ArrayList<>();
    /**
     * Index of the only group left open by the expand listener; -1 means no group has been
     * expanded yet.
     */
    private int lastExpandedPosition = -1;
    Button saveButton;
    public void initializeViews() {
        expandListView = (ExpandableListView) findViewById(R.id.expand_data);
        submitButton = (Button) findViewById(R.id.submit_data);
        saveButton = (Button) findViewById(R.id.save_data);
    }

    /**
     * Reports true when there is an active network that is connected or still connecting; a null
     * NetworkInfo (no active network) gives false.
     */
    public boolean isConnectingToInternet() {
        connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return ((networkInfo != null) && networkInfo.isConnectedOrConnecting());
    }
    @Override
    public void onBackPressed() {
        // Warns before leaving, because values typed into the list are held only in memory until
        // saved or submitted.
        new AlertDialog.Builder(this)
                .setTitle(getResources().getString(R.string.app_name_splash))
                .setMessage("Your captured data will be lost. Do you want to proceed?").setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent=new Intent(ExpandableEntryActivity.this,MainActivity.class);
                        // With CLEAR_TOP, if MainActivity is already in the task, the activities
                        // above it, including this one, are closed rather than a new copy being
                        // stacked.
                        intent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                })
                .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expandable_entry);
        masterDB = new MasterDB(this);
        initializeViews();
        titleView = (TextView) findViewById(R.id.title);
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
        titleView.setTypeface(typeface);
        subtitleView = (TextView) findViewById(R.id.title2);
        Typeface typeface1 = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
        subtitleView.setTypeface(typeface1);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait....");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        // The save button is hidden by default and shown only when the school's mode flag is
        // "offline".
        saveButton.setVisibility(View.GONE);
        // In any other mode nothing is loaded here, and the lists already held in Common are used
        // as they are.
        if(masterDB.getModeflag(Common.getSchoolId()).equalsIgnoreCase("offline")){
            saveButton.setVisibility(View.VISIBLE);
            dataCategoryList = new ArrayList<>();
            dataCategoryList = masterDB.getDataCategoryDetails(Common.getSchoolId());
            if (dataCategoryList.size() > 0) {
                Common.setCommonDataCategoryList(dataCategoryList);
            } else
                Toast.makeText(this, "No data found", Toast.LENGTH_SHORT).show();
            dataSubCategoryList = new ArrayList<>();
            dataSubCategoryList = masterDB.getDataSubCategoryDetails(Common.getSchoolId());
            if (dataSubCategoryList.size() > 0) {
                Common.setCommonDataSubCategoryList(dataSubCategoryList);
            } else
                Toast.makeText(this, "No data found", Toast.LENGTH_SHORT).show();
        }
        childBeanGroups = new ArrayList<ArrayList<ChildBean>>();
        parentBeans = new ArrayList<ParentBean>();
        // For each category row (column 0 id, 1 name, 3 mandatory flag), every sub-category row is
        // scanned and kept when its column 0 matches the category id ignoring case. For example, 3
        // categories and 20 sub-category rows give 60 comparisons.
        for (int i = 0; i < Common.getCommonDataCategoryList().size(); i++) {
            ParentBean bean = new ParentBean();
            bean.setCatId(Common.getCommonDataCategoryList().get(i).get(0));
            bean.setName(Common.getCommonDataCategoryList().get(i).get(1));
            bean.setMandatory(Common.getCommonDataCategoryList().get(i).get(3));
            childBeans = new ArrayList<ChildBean>();
            for (int j = 0; j < Common.getCommonDataSubCategoryList().size(); j++) {
                // Sub-category columns used below: 2 sub-category id, 3 label, 5 mandatory flag, 6
                // input type, 7 minimum length, 8 maximum length.
                if (bean.getCatId().equalsIgnoreCase(Common.getCommonDataSubCategoryList().get(j).get(0))) {
                    ChildBean cbean = new ChildBean();
                    cbean.setChildcatId(Common.getCommonDataSubCategoryList().get(j).get(0));
                    cbean.setSubCatId(Common.getCommonDataSubCategoryList().get(j).get(2));
                    cbean.setChildText(Common.getCommonDataSubCategoryList().get(j).get(3));
                    // In offline mode, restore previously saved values for this sub-category
                    if(masterDB.getSavedDataDetails(Common.getSchoolId()).size()>0 && masterDB.getModeflag(Common.getSchoolId()).equalsIgnoreCase("offline")){
                        // Saved rows hold category id, sub-category id and value in columns 0 to
                        // 2. When several rows match, the last one wins, because the loop does not
                        // stop at the first hit.
                        for(int d=0;d<masterDB.getSavedDataDetails(Common.getSchoolId()).size();d++){
                            if(masterDB.getSavedDataDetails(Common.getSchoolId()).get(d).get(0).equalsIgnoreCase(bean.getCatId())){
                                if(masterDB.getSavedDataDetails(Common.getSchoolId()).get(d).get(1).equalsIgnoreCase(cbean.getSubCatId())){
                                    cbean.setChildEdit(masterDB.getSavedDataDetails(Common.getSchoolId()).get(d).get(2));
                                }
                            }
                        }
                    }else{
                        // Outside offline mode, or when nothing has been saved, each field starts
                        // empty.
                        cbean.setChildEdit("");
                    }
                    cbean.setChildInput(Common.getCommonDataSubCategoryList().get(j).get(6));
                    cbean.setChildMinLen(Common.getCommonDataSubCategoryList().get(j).get(7));
                    cbean.setChildMaxLen(Common.getCommonDataSubCategoryList().get(j).get(8));
                    cbean.setChildMand(Common.getCommonDataSubCategoryList().get(j).get(5));
                    childBeans.add(cbean);
                }
            }
            bean.setItems(childBeans);
            parentBeans.add(bean);
            // childBeanGroups holds the same list objects as each bean's items, not copies.
            childBeanGroups.add(bean.getItems());

        }
        listAdapter = new ExpandableListAdapter(this, parentBeans);
        expandListView.setAdapter(listAdapter);
        // Keeps the list accordion-style. Expanding group 5 while group 2 is open collapses group
        // 2 and records 5. Expanding the group already recorded collapses nothing.
        expandListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int position) {
                if (lastExpandedPosition != -1 && position != lastExpandedPosition) {
                    expandListView.collapseGroup(lastExpandedPosition);
                }
                lastExpandedPosition = position;
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a connection, the data panel is swapped for the internet_layout panel
                // and nothing is sent.
                if (isConnectingToInternet()) {
                    findViewById(R.id.internet_layout).setVisibility(View.GONE);
                    findViewById(R.id.data_layout).setVisibility(View.VISIBLE);
                    // In offline mode, submission waits until the school's video flag is "Y".
                    // Otherwise the user only gets a one-button alert.
                    if (masterDB.getModeflag(Common.getSchoolId()).equalsIgnoreCase("offline")){
                        if (masterDB.getVideoFlag(Common.getSchoolId()).equalsIgnoreCase("Y")){
                            handleSubmit();
                        }else{
                            Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                            alertDialog = new CustomAlert().showAlertDialog(ExpandableEntryActivity.this, typeface, "Please submit video first");
                            ImageView yes = (ImageView) alertDialog.findViewById(R.id.yes);
                            ImageView no = (ImageView) alertDialog.findViewById(R.id.no);
                            no.setVisibility(View.GONE);
                            yes.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    alertDialog.dismiss();
                                }
                            });
                        }
                    }else{
                        // In any mode other than offline, submission goes ahead without the video
                        // check.
                        handleSubmit();
                    }
                } else {
                    findViewById(R.id.data_layout).setVisibility(View.GONE);
                    findViewById(R.id.internet_layout).setVisibility(View.VISIBLE);
                }

            }
        });


        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A local save also requires every field to pass validate.
                if(validate()){
                    String status=masterDB.updateDataCategoryDetails(parentBeans,Common.getSchoolId());
                    if(status.equalsIgnoreCase("Success")){
                        // A successful local save sets the data flag to "S", while a
                        // server-accepted submit in parseData sets it to "Y".
                        masterDB.updateDataFlag("S");
                        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                        alertDialog = new CustomAlert().showAlertDialog(ExpandableEntryActivity.this, typeface, "Data details saved successfully");
                        ImageView yes = (ImageView) alertDialog.findViewById(R.id.yes);
                        ImageView no = (ImageView) alertDialog.findViewById(R.id.no);
                        no.setVisibility(View.GONE);
                        yes.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                alertDialog.dismiss();
                                // After a successful save, the OK tap returns to MainActivity with
                                // CLEAR_TOP.
                                Intent intent=new Intent(ExpandableEntryActivity.this,MainActivity.class);
                                intent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);

                            }
                        });
                    }else{
                        Toast.makeText(ExpandableEntryActivity.this, "Data not saved.please try again", Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(ExpandableEntryActivity.this, "Please enter all the data and save.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }



    /**
     * Validates all fields, then posts them as one JSON object. The header fields come from
     * Common, and DataCapturingDetails holds one entry per sub-category, in list order. If
     * validation fails, a one-button alert is shown and nothing is sent.
     */
    public void handleSubmit() {
        if (validate() ) {
            final String URL = Common.getUrl() + "SaveSchoolDetails";
            progressDialog.show();
            try {
                JSONObject jObject = new JSONObject();
                jObject.put("Flag", "DataCapturing");
                jObject.put("IMEINo", Common.getIMEI());
                jObject.put("Version", Common.getVersion());
                jObject.put("Created_By", Common.getUserName());
                jObject.put("SchoolID", Common.getSchoolId());
                jObject.put("CategoryDescription", Common.getSchoolId());

                JSONArray jsonArray = new JSONArray();
                // Each entry carries category id, sub-category id and the typed value as
                // DemandCount. Two categories with 3 and 2 sub-categories give 5 entries.
                for (int i = 0; i < parentBeans.size(); i++) {
                    for (int j = 0; j < parentBeans.get(i).getItems().size(); j++) {
                        ChildBean cbean = parentBeans.get(i).getItems().get(j);
                        JSONObject jobj1 = new JSONObject();
                        jobj1.put("CategoryID", parentBeans.get(i).getCatId());
                        jobj1.put("SubCategoryID", cbean.getSubCatId());
                        jobj1.put("DemandCount", cbean.getChildEdit());
                        jsonArray.put(jobj1);
                    }
                }
                jObject.put("DataCapturingDetails", jsonArray);
               final String requestBody = jObject.toString();
                // The progress dialog shown before queueing is dismissed in both callbacks, so the
                // screen is released whether the request succeeds or fails.
                StringRequest stringRequest = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        parseData(response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Errors are written to the log and reported to the user after the dialog closes.
                        progressDialog.dismiss();
                        Log.e("VOLLEY", error.toString());
                        Toast.makeText(ExpandableEntryActivity.this, "Data not submitted. Please try again.", Toast.LENGTH_SHORT).show();
                    }
                }) {

                    // The body and headers declare JSON so the server reads the string built above
                    // as a JSON document rather than form data.
                    @Override
                    public String getBodyContentType() {
                        return "application/json; charset=utf-8";
                    }

                    @Override
                    public byte[] getBody() {
                        try {
                            // The body is the UTF-8 encoding of the prepared JSON string; if that
                            // encoding were unavailable, the failure is logged and no body is
                            // sent.
                            return requestBody == null ? null : requestBody.getBytes("utf-8");
                        } catch (UnsupportedEncodingException uee) {
                            VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
                            return null;
                        }
                    }
                    @Override
                    public Map<String, String> getHeaders() {
                        HashMap<String, String> headers = new HashMap<>();
                        headers.put("Content-Type", "application/json; charset=utf-8");
                        return headers;
                    }
                };
                // Sets a 20-second first timeout with one retry. Volley grows the timeout by
                // timeout times the multiplier, so with 1.0 the retry waits 40 seconds.
                stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
                // Sent on the app-wide RequestSingleton queue; Volley calls the listeners on the
                // main thread, so they can touch views directly.
                RequestSingleton.getInstance(this).addToRequestQueue(stringRequest);


            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else{
            Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
            alertDialog = new CustomAlert().showAlertDialog(ExpandableEntryActivity.this, typeface, "Please enter data for all categories");
            ImageView yes = (ImageView) alertDialog.findViewById(R.id.yes);
            ImageView no = (ImageView) alertDialog.findViewById(R.id.no);
            no.setVisibility(View.GONE);
            yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                }
            });
        }
    }
    /**
     * Parses the server reply. An empty JSON object shows nothing, and text that is not JSON shows
     * the failure dialog.
     */
    public void parseData(String response){
        try {
            JSONObject responseJSON = new JSONObject(response);
            if(responseJSON.length() > 0) {
                resultMsg = responseJSON.optString("Status");
                // Success is any Status containing "success" in one of three casings. "Saved
                // Successfully" and "SUCCESS" match, while "sUccess" does not.
                if (resultMsg.contains("success") || resultMsg.contains("Success")|| resultMsg.contains("SUCCESS")) {
                    // The entered values are also written to MasterDB. The flag becomes "Y" only
                    // if that write reports "Success", but the success dialog is shown either way.
                    if(masterDB.updateDataCategoryDetails(parentBeans,Common.getSchoolId()).equalsIgnoreCase("Success")){
                        masterDB.updateDataFlag("Y");
                    }
                    // The Status text is passed as the message, so successMsg styles the dialog
                    // from the same text.
                    successMsg("S U C C E S S", responseJSON.optString("Status"), "OK");
                } else {
                    successMsg("O O P S ! ! !", responseJSON.optString("Status"), "TRY AGAIN");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            successMsg("O O P S ! ! !", "Invalid response from server. Please try again.", "TRY AGAIN");
        }
    }
    /**
     * Shows the custom result dialog. It is styled as success only when msg contains "Success",
     * "success" or "SUCCESS", whatever the title says.
     */
    public void successMsg(String title, String msg, String ButtonText) {
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
        alertDialog = new CustomAlert().showSuccessFailureAlert(ExpandableEntryActivity.this, typeface, title, msg, ButtonText);
        FrameLayout frameLayout = (FrameLayout) alertDialog.findViewById(R.id.frame_sf);
        ImageView imageView = (ImageView) alertDialog.findViewById(R.id.icon_sf);
        TextView titleTextView = (TextView) alertDialog.findViewById(R.id.title_sf);
        TextView contentTextView = (TextView) alertDialog.findViewById(R.id.content_sf);
        Button button = (Button) alertDialog.findViewById(R.id.button_sf);
        contentTextView.setText(msg);
        // Captured as final so the button listener below can read it after this method returns.
        final boolean success = msg.contains("Success") || msg.contains("success") || msg.contains("SUCCESS");
        if (success) {
            frameLayout.setBackgroundColor(getResources().getColor(R.color.success));
            imageView.setImageDrawable(getResources().getDrawable(R.drawable.success_icon));
            titleTextView.setTextColor(getResources().getColor(R.color.success));
            contentTextView.setText(msg);
            button.setBackgroundColor(getResources().getColor(R.color.success));
        } else {
            // Failure keeps the dialog's default colours and only swaps the icon background.
            imageView.setBackgroundResource(R.drawable.submit_fail);
            contentTextView.setText(msg);
        }
        (alertDialog.findViewById(R.id.button_sf)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // On failure the button just closes the dialog so the user can try again from
                    // this screen.
                    if (!success) {
                        alertDialog.dismiss();
                        return;
                    }
                    // On success the user goes to MainActivity and this activity is finished, so
                    // Back cannot return to the submitted form.
                    Intent intent=new Intent(ExpandableEntryActivity.this,MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                    alertDialog.dismiss();
            }
        });
    }

    /**
     * Returns false at the first sub-category that breaks a rule, checking the typed text's length
     * against its parsed minimum and maximum. With min "1" and max "3", "" fails the minimum,
     * "1234" fails the maximum and "12" passes.
     */
    public boolean validate() {
        for (int i = 0; i < parentBeans.size(); i++) {
             for (int j = 0; j < parentBeans.get(i).getItems().size(); j++) {
                 ChildBean cbean = parentBeans.get(i).getItems().get(j);
                if(cbean.getChildEdit().length()<Integer.parseInt(cbean.getChildMinLen())) {
                     return false;
                }
                if(cbean.getChildEdit().length()>Integer.parseInt(cbean.getChildMaxLen())){
                    return false;
                }
                // The last clause rejects any empty value whether or not the field is marked
                // mandatory "Y", so every field must be filled in.
                if((cbean.getChildMand().equalsIgnoreCase("Y") && (cbean.getChildEdit().length()==0||cbean.getChildEdit()==null))||cbean.getChildEdit().equalsIgnoreCase("")) {
                    return false;
                }
            }
        }
       return true;
    }
    /**
     * Adds the values of sub-categories "01" and "02" in the category whose id is "86" and accepts
     * a total of at most 15. Values 7 and 8 give 15 and return true; 9 and 7 give 16 and return
     * false.
     */
    public boolean validateBlocks(){
       String value1="";
        String value2="";
        for (int i = 0; i < parentBeans.size(); i++) {
            if(parentBeans.get(i).getCatId().equalsIgnoreCase("86")){
                for (int j = 0; j < parentBeans.get(i).getItems().size(); j++) {
                        ChildBean cbean = parentBeans.get(i).getItems().get(j);
                        // If a category holds several sub-categories with the same id, the last
                        // one read supplies the value.
                        if(cbean.getSubCatId().equalsIgnoreCase("01")) {
                            value1 = cbean.getChildEdit();
                        }else if(cbean.getSubCatId().equalsIgnoreCase("02")){
                            value2=cbean.getChildEdit();
                        }
                }
            }
        }
        if((Integer.parseInt(value1)+Integer.parseInt(value2)<=15)){
            return true;
        }else{
            return false;
        }
    }
}
