/*
 * Looks up a school by its ID, shows that school's observation items grouped by component in a
 * nested list, and either stores the entered values locally or posts them to the server. The
 * search button sends a "GET QCOBSERVATION DETAILS" request, and parseJson then fills the header
 * fields, records schoolId, copies any locally saved values onto moduleDetails and builds the
 * grouped title list for NestedRecyclerAdapter. Save writes moduleDetails through masterDB. Submit
 * runs validate first, then sends every item in a "SAVE QCOBSERVATION DETAILS" request whose reply
 * goes to parseJson1. The adapter is handed the same moduleDetails instance that save, validate
 * and submit read, and a visible allDetails is the sign that the last lookup succeeded.
 */
package com.tcs.stms.QualityControl;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tcs.stms.Adapters.NestedRecyclerAdapter;
import com.tcs.stms.DB.MasterDB;
import com.tcs.stms.R;
import com.tcs.stms.helper.Common;
import com.tcs.stms.helper.CustomAlert;
import com.tcs.stms.helper.RequestSingleton;
import com.tcs.stms.model.ObservationModuleDetail;
import com.tcs.stms.model.Option;
import com.tcs.stms.model.SubmissionDetail;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import app.support.ContextHelper;

public class QCObservationActivity extends AppCompatActivity {
    private List<Option> optionList;
    /**
     * Flat list of every observation item for the current school, in server order. parseJson
     * replaces it with a new list on each successful lookup, and the search button clears it
     * first.
     */
    private List<ObservationModuleDetail> moduleDetails;
    private RecyclerView listView;
    /**
     * One entry per distinct component, in the order each component first appears. Each entry is a
     * two-element list: the component ID at index 0 and the component name at index 1.
     */
    public List<List<String>> expandableListTitle;
    /**
     * Groups items by component name, with each value holding all items of that component. It is
     * rebuilt on every successful lookup.
     */
    public LinkedHashMap<String, List<ObservationModuleDetail>> expandableListDetail;
    private LinearLayout allDetails;
    private Button submit,save;
    private TextView date, name, schoolName, designation, agency;
    private MasterDB masterDB;
    private EditText searchSchool;
    private ImageView searchBtn;
    /**
     * schoolId holds the ID returned by the server on a successful lookup, not the typed text.
     * Save and submit both use this value.
     */
    private String encodedString, schoolId;
    private NestedRecyclerAdapter expandableListAdapter;
    private ProgressDialog progressDialog;
    /**
     * Reused for each submit and cleared at the start of handleSubmitButton, so a repeated submit
     * does not send the same items twice.
     */
    private List<SubmissionDetail> submissionDetails;
    private AlertDialog alertDialog;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_q_c_observation);
        masterDB = new MasterDB(QCObservationActivity.this);
        expandableListTitle = new ArrayList<>();
        expandableListDetail = new LinkedHashMap<>();
        moduleDetails = new ArrayList<>();
        optionList = new ArrayList<>();
        submissionDetails = new ArrayList<>();
        // Lets the window draw the status bar background so the colour set on the next lines takes
        // effect.
        Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.statusbar));
        // Must run before the listeners are attached below, because they use the view fields it
        // assigns.
        initialisingViews();
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the details and empties the items before any check runs. A rejected or
                // failed lookup therefore leaves nothing stale that save or submit could act on.
                allDetails.setVisibility(View.GONE);
                moduleDetails.clear();
                if(!searchSchool.getText().toString().equals("") && (searchSchool.getText().toString().length() >=0 && searchSchool.getText().toString()!=null)){
                    // An ID counts as too short below 11 characters. For example, a 10-character
                    // entry is rejected here, while 11 or more characters move on to the next
                    // check.
                    if(searchSchool.getText().toString().length() <11){
                        AlertUser("Please enter proper School Id");
                    } else if(searchSchool.getText().toString().equalsIgnoreCase(Common.getSchoolID())){
                        AlertUser("Please enter the different School Id");
                    } else {
                        // Connectivity is checked only just before the download. A failure after
                        // this point is reported by the request's error listener.
                        if(!isConnectedToInternet()){
                            AlertUser("Please connect to internet");
                        } else downloadData();
                    }
                } else AlertUser("Please enter School Id");
            }
        });

       // Save works offline. It needs the same ID-length check as search, plus a visible details
       // panel, which only a successful lookup produces.
       save.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               if(!searchSchool.getText().toString().equals("") && (searchSchool.getText().toString().length() >=0 && searchSchool.getText().toString()!=null)){
                   if(searchSchool.getText().toString().length() <11){
                       AlertUser("Please enter proper School Id");
                   } else if(allDetails.getVisibility()!=View.VISIBLE){
                       AlertUser("Please enter valid School Id");
                   } else {
                       // Counts the items that have a non-empty value. For example, if 3 of 20
                       // items are filled, size becomes 3 and the save goes ahead. If none are
                       // filled, the user is asked to enter data.
                       int size = 0;
                       for(int i=0;i<moduleDetails.size();i++){
                           if(!moduleDetails.get(i).getValue().equals("")){
                               size++;
                           }
                       }
                       if(size==0){
                           AlertUser("Please enter data to save");
                       } else handleSaveButton();
                   }
               } else AlertUser("Please enter School Id");
           }
       });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // validate shows its own alert and returns false on the first problem, so nothing
                // is sent until every check passes.
                if(validate()){
                    if(!isConnectedToInternet()){
                        AlertUser("Please connect to internet");
                    } else handleSubmitButton();
                 }
            }
        });
    }

    /**
     * Posts the lookup request. The reply is handled in parseJson, and a network failure is
     * handled in the error listener. The progress dialog shown here is dismissed on each of those
     * paths.
     */
    private void downloadData(){
        String url = Common.getUrl() + "ValidateFEDetails";
         progressDialog.show();
        moduleDetails.clear();
        JSONObject jsonobject = new JSONObject();
        try {
            jsonobject.put("User_Name", Common.getUserName());
            jsonobject.put("Version",Common.getVersion());
            jsonobject.put("SCH_Phase", Common.getPhase());
            // The lookup sends the typed text. Later saves and submits use the ID the server
            // returns in its reply.
            jsonobject.put("SCHOOL_ID",searchSchool.getText().toString());
            jsonobject.put("Module","GET QCOBSERVATION DETAILS");
            final String mRequestBody = jsonobject.toString();
            ContextHelper.prepare(QCObservationActivity.this);
            StringRequest strReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String jsonobject) {
                    // Volley delivers this callback on the main thread, so parseJson can update
                    // views directly.
                    parseJson(jsonobject);
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                   // Dismissed first so the blocking progress dialog does not stay over the error
                   // alert.
                   progressDialog.dismiss();
                    Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    final Dialog dialog = new CustomAlert().showAlertDialog(QCObservationActivity.this,typeface,getResources().getString(R.string.server_error));
                    ImageView yes = (ImageView)dialog.findViewById(R.id.yes);
                    ImageView no = (ImageView)dialog.findViewById(R.id.no);
                    no.setVisibility(View.GONE);
                    yes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                }
            } ) {
                // Sends the JSON string as the raw UTF-8 request body instead of Volley's form
                // parameters. If the encoding is unavailable, it logs the problem and sends no
                // body.
                @Override
                public byte[] getBody() throws AuthFailureError {
                    try {
                        return mRequestBody == null ? null : mRequestBody.getBytes("utf-8");
                    } catch (UnsupportedEncodingException uee) {
                        VolleyLog.e("Unsupported Encoding while trying to get the bytes of %s using %s", mRequestBody, "utf-8");
                        return null;
                    }
                }
                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Content-Type", "application/json; charset=utf-8");
                    return headers;
                }
            };
            // Uses a 20-second timeout with 1 retry. With the default backoff multiplier of 1, the
            // retry's timeout grows to 20000 + 20000 × 1 = 40000 ms, so the user can wait about a
            // minute in the worst case.
            int socketTimeout = 20000;
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            strReq.setRetryPolicy(policy);
            RequestSingleton.getInstance(QCObservationActivity.this).addToRequestQueue(strReq);
        } catch(JSONException e) {
            // The progress dialog must be dismissed here as well, because it cannot be cancelled
            // by the user.
            e.printStackTrace();
           progressDialog.dismiss();
            Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
            final Dialog dialog = new CustomAlert().showAlertDialog(QCObservationActivity.this,typeface,getResources().getString(R.string.server_exception));
            ImageView yes = (ImageView)dialog.findViewById(R.id.yes);
            ImageView no = (ImageView)dialog.findViewById(R.id.no);
            no.setVisibility(View.GONE);
            yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
    }

    private void initialisingViews() {
        submit = (Button) findViewById(R.id.submit);
        save = (Button) findViewById(R.id.save);
        searchBtn = (ImageView) findViewById(R.id.searchBtn);
        searchSchool = (EditText) findViewById(R.id.searchSchool);
        name = (TextView) findViewById(R.id.name);
        designation = (TextView) findViewById(R.id.designation);
        date = (TextView) findViewById(R.id.date);
        agency = (TextView) findViewById(R.id.agency);
        schoolName = (TextView) findViewById(R.id.schoolName);
        listView = (RecyclerView) findViewById(R.id.listview);
        allDetails = (LinearLayout) findViewById(R.id.linear_details);
        // Shows today's date as two-digit day and month with a four-digit year, separated by
        // slashes. The date is fixed when the screen is created.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        Date date1 = Calendar.getInstance().getTime();
        date.setText(dateFormat.format(date1));
        // The dialog is neither cancelable nor dismissed by an outside touch, so every request
        // path must call dismiss itself.
        progressDialog = new ProgressDialog(QCObservationActivity.this);
        progressDialog.setMessage("Please wait....");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Handles the lookup reply. A reply counts as success only when Status is "success" and
     * Response_Code is "200", both compared ignoring case. Any other code shows the Status text as
     * the alert message. Malformed JSON shows the server-exception string.
     */
    private void parseJson(String jsonObject) {
        JSONObject jsonobject;
        try {
            jsonobject  = new JSONObject(jsonObject);
            if (jsonobject.length()>0) {
                String status=jsonobject.optString("Status");
                String Role=jsonobject.optString("Role");
                String response_Code=jsonobject.optString("Response_Code");
                if(status.equalsIgnoreCase("success") && response_Code.equalsIgnoreCase("200")){
                    // Dismissed before the parsing below, so an exception in this block still
                    // leaves the screen usable when the alert appears.
                    progressDialog.dismiss();
                    try {
                        String User_name=jsonobject.optString("User_name");
                        String DesignationName=jsonobject.optString("DesignationName");
                        String ImplementationAgency=jsonobject.optString("ImplementationAgency");
                        String School_Name=jsonobject.optString("School_Name");
                        String School_Id=jsonobject.optString("School_Id");
                        name.setText(User_name);
                        designation.setText(DesignationName);
                        agency.setText(ImplementationAgency);
                        schoolName.setText(School_Name);
                        schoolName.setVisibility(View.VISIBLE);
                        // Kept for save, submit and the local lookups below. It may differ in case
                        // or form from what the user typed.
                        schoolId=School_Id;
                        // optJSONArray returns null when the key is missing. The toString call
                        // below then throws, and the catch at the end of this block reports a
                        // server exception.
                        JSONArray array=jsonobject.optJSONArray("Get_QC_Inspection_Module_Details");
                        List<String> duplicates = new ArrayList<>();
                        List<ObservationModuleDetail> observationModuleDetails=null;
                        // Fresh containers keep a previous school's groups out of the new list.
                        expandableListTitle = new ArrayList<>();
                        expandableListDetail = new LinkedHashMap<>();
                        Gson gson = new Gson();
                        Type datalist = new TypeToken<List<ObservationModuleDetail>>() {
                        }.getType();
                        // Gson builds a new list object, so moduleDetails no longer refers to the
                        // list cleared by the search button.
                        moduleDetails=gson.fromJson(array.toString(),datalist);
                        // Overlays saved values by position: saved row i gives its value to item
                        // i. For example, 3 saved rows overwrite the values of the first 3 items.
                        // This relies on the saved rows being in the same order as the server
                        // list. Each loop pass queries masterDB again.
                        if(masterDB.getQcDetails(schoolId).size()>0){
                            for(int i=0;i<masterDB.getQcDetails(schoolId).size();i++){
                                moduleDetails.get(i).setValue(masterDB.getQcDetails(schoolId).get(i).getValue());
                            }
                        }
                        // Groups items by component ID, building each group the first time its ID
                        // is seen. For example, items with IDs A, B, A, C give titles A, B, C, and
                        // A's group holds items 0 and 2. The nested scan makes this quadratic in
                        // the item count.
                        for(int i=0;i<moduleDetails.size();i++){
                            if(!duplicates.contains(moduleDetails.get(i).getComponentId())){
                                observationModuleDetails=new ArrayList<>();
                                for( int j=0;j<moduleDetails.size();j++){
                                    if(moduleDetails.get(i).getComponentId().equalsIgnoreCase(moduleDetails.get(j).getComponentId())){
                                        observationModuleDetails.add(moduleDetails.get(j));
                                    }
                                }
                                duplicates.add(moduleDetails.get(i).getComponentId());
                                List<String> list=new ArrayList<>();
                                list.add(moduleDetails.get(i).getComponentId());
                               list.add(moduleDetails.get(i).getComponentName());
                                expandableListTitle.add(list);
                                // Keyed by name, not ID, so two components that share a name would
                                // leave only the later group in the map.
                                expandableListDetail.put(moduleDetails.get(i).getComponentName(), observationModuleDetails);
                            }
                        }
                        // The adapter receives the title list and the flat item list, not the
                        // grouped map. Showing allDetails here is what lets save and validate
                        // proceed.
                        if(moduleDetails!=null && moduleDetails.size()>0){
                                expandableListAdapter = new NestedRecyclerAdapter(expandableListTitle,moduleDetails,QCObservationActivity.this);
                                LinearLayoutManager layoutManager = new LinearLayoutManager(QCObservationActivity.this, RecyclerView.VERTICAL, false);
                                listView.setLayoutManager(layoutManager);
                                listView.setAdapter(expandableListAdapter);
                                allDetails.setVisibility(View.VISIBLE);
                        } else {
                            allDetails.setVisibility(View.GONE);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        AlertUser(getResources().getString(R.string.server_exception));
                    }
                } else if(response_Code.equalsIgnoreCase("201")){
                    progressDialog.dismiss();
                    Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    final Dialog dialog = new CustomAlert().showAlertDialog(QCObservationActivity.this,typeface,status);
                    ImageView yes = (ImageView)dialog.findViewById(R.id.yes);
                    ImageView no = (ImageView)dialog.findViewById(R.id.no);
                    yes.setVisibility(View.GONE);
                    no.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                } else{
                    progressDialog.dismiss();
                    Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    final Dialog dialog = new CustomAlert().showAlertDialog(QCObservationActivity.this,typeface,status);
                    ImageView yes = (ImageView)dialog.findViewById(R.id.yes);
                    ImageView no = (ImageView)dialog.findViewById(R.id.no);
                    yes.setVisibility(View.GONE);
                    no.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                }
            } else {
                // An empty JSON object also hides the school name line. A later successful
                // lookup shows it again.
                progressDialog.dismiss();
                schoolName.setVisibility(View.GONE);
                allDetails.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            progressDialog.dismiss();
            AlertUser(getResources().getString(R.string.server_exception));
        }
    }

    /**
     * Handles the submit reply. Only Response_Code is checked: "200" shows Status with a confirm
     * button, and anything else shows Status with a close button. An empty JSON object shows
     * nothing.
     */
    private void parseJson1(String jsonObject) {
        try {
            // Dismissed before parsing so the progress dialog closes on every path, including a
            // parse failure.
            progressDialog.dismiss();
            JSONObject jsonobject  = new JSONObject(jsonObject);
            if (jsonobject.length()>0) {
                String status=jsonobject.optString("Status");
                String Role=jsonobject.optString("Role");
                String response_Code=jsonobject.optString("Response_Code");
                if(response_Code.equalsIgnoreCase("200")){
                    Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    final Dialog dialog = new CustomAlert().showAlertDialog(QCObservationActivity.this,typeface,status);
                    ImageView yes = (ImageView)dialog.findViewById(R.id.yes);
                    ImageView no = (ImageView)dialog.findViewById(R.id.no);
                    no.setVisibility(View.GONE);
                    yes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Local saved values for this school are deleted only after the user
                            // confirms the success message. Closing the app before tapping leaves
                            // them in place.
                            masterDB.deleteQcDetails(schoolId);
                            dialog.dismiss();
                            Intent intent = new Intent(QCObservationActivity.this, QCDashboard.class);
                            // CLEAR_TOP returns to an existing QCDashboard in the back stack and
                            // finishes the activities above it, this one included. If no dashboard
                            // is in the stack, a new one is started.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                    });
                } else {
                    Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    final Dialog dialog = new CustomAlert().showAlertDialog(QCObservationActivity.this,typeface,status);
                    ImageView yes = (ImageView)dialog.findViewById(R.id.yes);
                    ImageView no = (ImageView)dialog.findViewById(R.id.no);
                    yes.setVisibility(View.GONE);
                    no.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            AlertUser(getResources().getString(R.string.server_exception));
        }
    }

    /**
     * Checks run in order, and the first failure shows its alert and returns false. Items are
     * checked in list order, so only the first incomplete item is reported. An item whose input
     * type matches none of the branches is never checked.
     */
    private boolean validate() {
        if (searchSchool.getText().toString().equals("") || searchSchool.getText().toString().length() < 0 || searchSchool.getText().toString() == null) {
            AlertUser("Please enter School Id");
            return false;
        }else if(searchSchool.getText().toString().length() <11) {
                AlertUser("Please enter proper School Id");
                return false;
            }
        else if(allDetails.getVisibility()!=View.VISIBLE){
                AlertUser("Please enter valid School Id");
                return false;
            }
         else if(moduleDetails.size()!=0) {
            for(int i=0;i<moduleDetails.size();i++){
                // The empty check compares "Edit" case-sensitively, but the length check below
                // ignores case. A type of "edit" with an empty value therefore skips this check
                // and fails the length check instead (0 < 5).
                if((moduleDetails.get(i).getInputType().equals("Edit")) && (moduleDetails.get(i).getValue().equals(""))) {
                    AlertUser(moduleDetails.get(i).getSubComponentName()+" cannot be empty");
                    return false;
                } else if((moduleDetails.get(i).getInputType().equalsIgnoreCase("Edit")) && (moduleDetails.get(i).getValue().length()<5)) {
                    AlertUser(moduleDetails.get(i).getSubComponentName()+" cannot be less than 5 characters");
                    return false;
                } else if((moduleDetails.get(i).getInputType().equals("Date")) && (moduleDetails.get(i).getValue().equals(""))) {
                    AlertUser(moduleDetails.get(i).getSubComponentName()+" cannot be empty");
                    return false;
                } else if(moduleDetails.get(i).getInputType().equals("Radio2") && (moduleDetails.get(i).getIsMandatory().equals("Y")) && (moduleDetails.get(i).getValue().equals(""))) {
                    AlertUser("Please select " + moduleDetails.get(i).getSubComponentName());
                    return false;
                } else if(moduleDetails.get(i).getInputType().equals("Radio4") && (moduleDetails.get(i).getValue().equals(""))) {
                    AlertUser("Please select "+moduleDetails.get(i).getSubComponentName());
                    return false;
                } else if(moduleDetails.get(i).getInputType().equals("Dropdown") && (moduleDetails.get(i).getValue().equals(""))) {
                    AlertUser("Please select " + moduleDetails.get(i).getSubComponentName());
                    return false;
                }
            }
        }
        // Also reached with an empty item list. A visible details panel, however, only follows a
        // lookup that returned at least one item.
        return true;
    }

    /**
     * Shows a message with only the close button visible. The font is loaded from the assets on
     * each call.
     */
    public void AlertUser(String message){
            Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
            final Dialog dialog = new CustomAlert().showAlertDialog(QCObservationActivity.this,typeface,message);
            ImageView yes = (ImageView)dialog.findViewById(R.id.yes);
            ImageView no = (ImageView)dialog.findViewById(R.id.no);
            yes.setVisibility(View.GONE);
            no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
    }

    public void handleSaveButton() {
        // Stores the current items under the school ID from the last lookup. The boolean result
        // picks the dialog. A successful save closes this screen after confirmation, and a failed
        // save keeps it open.
        if(masterDB.saveQcDetails(schoolId,moduleDetails)){
            Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
            final Dialog dialog = new CustomAlert().showAlertDialog(QCObservationActivity.this, typeface, "Data saved successfully");
            ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
            ImageView no = (ImageView) dialog.findViewById(R.id.no);
            no.setVisibility(View.GONE);
            yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    finish();
                }
            });
        } else {
            Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
            final Dialog dialog = new CustomAlert().showAlertDialog(QCObservationActivity.this, typeface, "Data saving failed");
            ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
            ImageView no = (ImageView) dialog.findViewById(R.id.no);
            no.setVisibility(View.GONE);
            yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
    }

    public void handleSubmitButton() {
        String url = Common.getUrl() + "ValidateFEDetails";
        // Changes the message on the shared progress dialog. downloadData does not reset it, so a
        // later lookup in the same screen also shows this text.
        progressDialog.setMessage("Submitting data..");
        progressDialog.show();
        JSONObject jsonobject = new JSONObject();
        try {
            jsonobject.put("User_Name", Common.getUserName());
            jsonobject.put("Version",Common.getVersion());
            jsonobject.put("SCH_Phase", Common.getPhase());
            jsonobject.put("SCHOOL_ID",schoolId);
            jsonobject.put("Module","SAVE QCOBSERVATION DETAILS");
            // Copies each item's component ID, sub-component ID and value into a fresh list before
            // it is turned into JSON.
            submissionDetails.clear();
            for(int i=0;i<moduleDetails.size();i++){
                SubmissionDetail submissionDetail=new SubmissionDetail();
                submissionDetail.setComponentId(moduleDetails.get(i).getComponentId());
                submissionDetail.setSubComponentId(moduleDetails.get(i).getSubComponentId());
                submissionDetail.setValue(moduleDetails.get(i).getValue());
                submissionDetails.add(submissionDetail);
            }
            JSONObject submissionDetailsObj;
            JSONArray submissionDetailArray = new JSONArray();
            // Each item becomes one JSON object. For example, 20 items produce an array of 20
            // objects. Every object carries the school ID and the designation text currently shown
            // on screen.
            for(int i=0;i<submissionDetails.size();i++){
                submissionDetailsObj = new JSONObject();
                submissionDetailsObj.put("School_Id",schoolId);
                submissionDetailsObj.put("CategoryCode",submissionDetails.get(i).getComponentId());
                submissionDetailsObj.put("SubCategoryCode",submissionDetails.get(i).getSubComponentId());
                submissionDetailsObj.put("Observationvalue",submissionDetails.get(i).getValue());
                submissionDetailsObj.put("DesignationName", designation.getText().toString());
                submissionDetailArray.put(submissionDetailsObj);
            }
            jsonobject.put("QC_Save_Inspection_Details",submissionDetailArray);
        final String mRequestBody = jsonobject.toString();
        ContextHelper.prepare(QCObservationActivity.this);
        StringRequest strReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String jsonobject) {
                // The submit reply is parsed separately because success here leads to clearing
                // local data and returning to the dashboard.
                parseJson1(jsonobject);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                final Dialog dialog = new CustomAlert().showAlertDialog(QCObservationActivity.this,typeface,getResources().getString(R.string.server_error));
                ImageView yes = (ImageView)dialog.findViewById(R.id.yes);
                ImageView no = (ImageView)dialog.findViewById(R.id.no);
                no.setVisibility(View.GONE);
                yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        } ) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    return mRequestBody == null ? null : mRequestBody.getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    VolleyLog.e("Unsupported Encoding while trying to get the bytes of %s using %s", mRequestBody, "utf-8");
                    return null;
                }
            }
            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        };
        // Uses the same timeout and retry settings as the lookup, about a minute at worst.
        int socketTimeout = 20000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        strReq.setRetryPolicy(policy);
        RequestSingleton.getInstance(QCObservationActivity.this).addToRequestQueue(strReq);
        } catch (JSONException e) {
            // Dismissed before the alert because the progress dialog cannot be cancelled by the
            // user.
            progressDialog.dismiss();
            Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
            final Dialog dialog = new CustomAlert().showAlertDialog(QCObservationActivity.this,typeface,"Something went wrong while establishing connection with serverd");
            ImageView yes = (ImageView)dialog.findViewById(R.id.yes);
            ImageView no = (ImageView)dialog.findViewById(R.id.no);
            yes.setVisibility(View.GONE);
            no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            e.printStackTrace();
        }
    }

    public boolean isConnectedToInternet() {
        // Also returns true while a connection is still being set up. It says nothing about
        // whether the server can be reached.
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    /**
     * super is not called, so back does not simply finish this activity. It goes to QCDashboard
     * with CLEAR_TOP, which finishes this screen only if a dashboard is already below it in the
     * stack.
     */
    @Override
    public void onBackPressed()
    {
        Intent intent;
        intent = new Intent(QCObservationActivity.this, QCDashboard.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
