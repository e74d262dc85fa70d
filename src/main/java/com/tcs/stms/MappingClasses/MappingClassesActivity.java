/*
 * Lets a user record whether classes were moved to another school, looks up the target school and
 * posts the mapping to the ValidateFEDetails service. When the screen opens, initViews requests
 * any saved mapping, and parseDataSubmitted refills the form from it and locks the form when the
 * saved status is Y. The user answers Yes or No and, for No, whether the classes can be moved.
 * Proceed runs doValid and downloadSchoolDetails, whose reply parseData displays; Submit runs
 * validate and then submitMappingDetails, whose reply parseJson handles. Shared string fields
 * carry the answers and the looked-up school values from one step to the next.
 */
package com.tcs.stms.MappingClasses;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.tcs.stms.R;
import com.tcs.stms.helper.Common;
import com.tcs.stms.helper.CustomAlert;
import com.tcs.stms.helper.DecimalDigitsInputFilter;
import com.tcs.stms.helper.RequestSingleton;
import com.tcs.stms.stms.SCHPhaseHMDasboard;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import app.util.ApiHelper;
import app.support.ContextHelper;

/**
 * The layout has three branches, and visibility decides which one the user sees: the yes_* groups
 * for classes already moved, the no_* groups for classes that can be moved, and not_shifted_* with
 * near_school_ll for classes that cannot. The handlers below set the other branches' groups to
 * GONE when they open one, and several of them also swap Proceed and Submit.
 */
public class MappingClassesActivity extends AppCompatActivity {

    /**
     * et_schoolId, et_distance and et_roomsAvailable belong to the Yes branch. et_schoolId1,
     * et_distance1 and et_no_roomsAvailable belong to Can be Shifted. et_nearSchoolId,
     * near_et_distance and et_reason belong to Cannot be Shifted.
     */
    private EditText et_reason,et_nearSchoolId,near_et_distance,et_distance1,et_distance,et_no_roomsAvailable,et_roomsAvailable, et_schoolId, et_schoolId1;

    /**
     * Read-only labels that a school lookup or the saved-data load fills in. The plain set serves
     * Yes, the set ending in 1 serves Can be Shifted, and the near set serves Cannot be Shifted.
     */
    private TextView schoolNameTv, districtNameTv, mandalNameTv,
                     nearSchoolNameTv, nearDistrictNameTv, nearMandalNameTv,
                     schoolNameTv1, districtNameTv1, mandalNameTv1;

    /**
     * Form state shared by every step. The radio listener sets selectRadio to YES or NO, and a
     * saved-data load sets it to Yes or No; both spellings work because every comparison of it
     * uses equalsIgnoreCase. canBeShifted stays empty until the second question is answered.
     * districtName, mandalName and schoolName come only from the two parse methods, and
     * submitMappingDetails sends them as they stand. The distance and rooms fields are read back
     * from the screen in validate before sending.
     */
    private String selectRadio="",school="",schoolId = "", schoolId1 = "", distance = "", distance1 = "", roomsAvailable = "",
                   schoolName="", nearSchoolId="",nearSchoolName="",nearMandalName="",
                   nearDistrictName="",nearDistance="",roomsAvailable1 = "",
                    districtName="", mandalName="",shifted="",canShift="",flag="",canBeShifted="",cannotBeShifted="";

    /**
     * button1 and button2 answer whether the classes were moved. button_shifted and
     * button_notShifted answer, under No, whether the classes can be moved.
     */
    private RadioButton button1, button2, button_shifted, button_notShifted;

    /**
     * rooms_ll opens only together with the Yes details. shift_ll holds the second question, and
     * near_school_ll is opened or closed according to the chosen reason.
     */
    private LinearLayout yes_ll, no_ll, rooms_ll, yes_details_ll, no_details_ll, near_school_ll,
                         shift_ll, not_shifted_ll,not_shifted_details_ll;

    /**
     * Proceed shows while the current school ID still needs a lookup. Submit shows once a lookup
     * has started or saved data has been loaded.
     */
    private Button proceed, submit;

    private RadioGroup radioGroupClasses, radioGroupShifted;

    /**
     * One progress dialog is reused by all three requests, and each request sets its message again
     * before use.
     */
    private ProgressDialog progressDialog;

    /**
     * Holds the most recent server or exception alert, so that the OK handler created in the same
     * callback can dismiss it.
     */
    private Dialog dialog;

    private ArrayList<ArrayList<String>> mappingData, schoolData;

    /**
     * The reason spinner and its adapter. initViews builds the list as Select, Natural Barrier,
     * Community not interested and Others at positions 0 to 3, and parseDataSubmitted uses the
     * adapter to turn a saved reason back into a position.
     */
    private Spinner spinner;
    private ArrayList<String> arrayList;
    private ArrayAdapter<String> arrayAdapter;
    /**
     * reason is the spinner's current label, reason1 is the free text typed for Others, and
     * reasonVar is the reason read from saved data.
     */
    private String reason="",reason1="",reasonVar;

    /*
        For validating Input
    */
    private boolean doValid() {

        // The ID fields and the reason text are read first, so the checks, and the download or
        // submit that follows, use what is on screen now rather than older values.
        schoolId = et_schoolId.getText().toString();
        schoolId1 = et_schoolId1.getText().toString();
        nearSchoolId = et_nearSchoolId.getText().toString();
        reason1 = et_reason.getText().toString();

        // The checks run top-down and stop at the first failure with an alert. For example, No
        // with Cannot be Shifted, the reason Others and an empty text box alerts Please enter
        // reason before the nearest school ID is ever checked.
        if (selectRadio.equalsIgnoreCase("")) {
            AlertUser("Please select whether the classes shifted to high schools or not");
            return false;
        } else {
            if (selectRadio.equalsIgnoreCase("Yes")) {
                // A Yes answer needs an ID of at least 11 characters, so a 10-character entry such
                // as 1234567890 is rejected. Only the length is tested here.
                if (schoolId.equalsIgnoreCase("")) {
                    AlertUser("Please enter school id");
                    return false;
                } else if (schoolId.length() < 11) {
                    AlertUser("Please enter valid school id");
                    return false;
                }

            } else {
                if (selectRadio.equalsIgnoreCase("No")) {
                     // An empty canBeShifted means the second radio group has no answer yet. The
                     // No radio handler also clears it back to empty, which forces a fresh choice.
                     if(canBeShifted.equalsIgnoreCase("")){
                        AlertUser("Please select whether the classes can be shifted or not");
                        return false;
                    }else{
                         // Can be Shifted applies the same non-empty, 11-character minimum to the
                         // proposed school field et_schoolId1.
                         if(canBeShifted.equalsIgnoreCase("Can be Shifted")){
                             if (schoolId1.equalsIgnoreCase("")) {
                                 AlertUser("Please enter proposed school id");
                                 return false;
                             } else if (schoolId1.length() < 11) {
                                 AlertUser("Please enter valid proposed school id");
                                 return false;
                             }
                         }else{
                             if(canBeShifted.equalsIgnoreCase("Cannot be Shifted")) {
                                 // Select is the placeholder at position 0, so leaving the spinner
                                 // there blocks Proceed.
                                 if(reason.equalsIgnoreCase("Select")){
                                     AlertUser("Please select reason");
                                     return false;
                                 }else{
                                     // Others also needs text in et_reason. Natural Barrier and
                                     // Community not interested go straight to the nearest school
                                     // ID check.
                                     if(reason.equalsIgnoreCase("Others")){
                                         if(reason1.equalsIgnoreCase("")){
                                         AlertUser("Please enter reason");
                                         return false;
                                         }else{
                                             if (nearSchoolId.equalsIgnoreCase("")) {
                                                 AlertUser("Please enter nearest school id");
                                                 return false;
                                             } else if (nearSchoolId.length() < 11) {
                                                 AlertUser("Please enter valid nearest school id");
                                                 return false;
                                             }
                                         }
                                     }else{
                                         // This is the same nearest school ID check as the Others
                                         // branch, reached for the two fixed reasons.
                                         if (nearSchoolId.equalsIgnoreCase("")) {
                                             AlertUser("Please enter nearest school id");
                                             return false;
                                         } else if (nearSchoolId.length() < 11) {
                                             AlertUser("Please enter valid nearest school id");
                                             return false;
                                         }
                                     }
                                 }

                             }
                         }
                    }
                }
            }
        }

        // Reaching this point means the active branch has an ID worth looking up. Distance and
        // rooms are left to validate, which runs only for Submit.
        return true;
    }

    /*
        For Downloading school details
     */
    private void downloadSchoolDetails() {

        // All three requests in this class post to the same ValidateFEDetails endpoint and differ
        // only in the Module value and the fields in the JSON body.
        String url = ApiHelper.buildUrl(new StringBuilder(), "ValidateFEDetails");

        String mRequestBody;

        // The dialog is made non-cancelable so the user cannot dismiss the wait indicator while
        // the lookup is pending.
        progressDialog.setMessage("Please wait..");
        progressDialog.setCancelable(false);

        JSONObject jsonObject = ApiHelper.createJsonObject(progressDialog);

        try {
            jsonObject.put("User_Name", Common.getUserName());
            jsonObject.put("Version", Common.getVersion());
            jsonObject.put("SCH_Phase", Common.getSchPhase());
            // The module GET_SCHOOL_DETAILS returns a Get_School_Details array, which parseData
            // reads for Distance, District_Name, Mandal_Name, Rooms_Available and School_Name.
            jsonObject.put("Module", "GET_SCHOOL_DETAILS");
            // SCHOOL_ID comes from the ID field of the active branch, the same field doValid just
            // read. When selectRadio is No and canBeShifted matches neither value, no SCHOOL_ID is
            // added.
            if(selectRadio.equalsIgnoreCase("Yes")){
            jsonObject.put("SCHOOL_ID", schoolId);
            }else{
                if(selectRadio.equalsIgnoreCase("No")){
                    if(canBeShifted.equalsIgnoreCase("Can be Shifted")){
                        jsonObject.put("SCHOOL_ID", schoolId1);
                    }else if(canBeShifted.equalsIgnoreCase("Cannot be Shifted")){
                        jsonObject.put("SCHOOL_ID", nearSchoolId);
                    }
                }
            }

            // The body is turned into a string once here and captured by getBody, so editing the
            // form after this point does not change a request already queued.
            mRequestBody = jsonObject.toString();

            ContextHelper.prepare(this);
            // Method 1 is Volley's POST. On success, the listener clears the wait dialog and
            // passes the raw reply text to parseData.
            Request<String> stringRequest =
                    new StringRequest(1, url, new Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // The dismiss happens only while the dialog is showing and the
                            // activity is not finishing, so a reply that arrives after the user
                            // has left does not touch a closed window.
                            if ((progressDialog != null) && progressDialog.isShowing() && (!MappingClassesActivity.this.isFinishing())) {
                                progressDialog.dismiss();
                            }

                            parseData(response);
                        }
                    }, new ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                            if ((progressDialog != null) && progressDialog.isShowing() && (!MappingClassesActivity.this.isFinishing())) {
                                progressDialog.dismiss();
                            }

                            // Any network failure or timeout ends here with a fixed Server Error
                            // alert. The form is left exactly as it is.
                            Typeface mTypeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                            dialog = new CustomAlert().showAlertDialog(MappingClassesActivity.this, mTypeface,
                                    "Server Error");


                            // The local named no holds the R.id.yes view and yes holds R.id.no.
                            // This alert therefore hides R.id.no and closes through R.id.yes, the
                            // opposite pairing from AlertUser.
                            ImageView no = (ImageView) dialog.findViewById(R.id.yes);
                            ImageView yes = (ImageView) dialog.findViewById(R.id.no);

                            yes.setVisibility(View.GONE);

                            no.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if ((dialog != null) && dialog.isShowing() && (!MappingClassesActivity.this.isFinishing())) {
                                        dialog.dismiss();

                                    }

                                }
                            });

                        }
                    }) {
                        @Override
                        public byte[] getBody() throws AuthFailureError {
                            // The JSON is sent as UTF-8 bytes. If that charset were unsupported,
                            // the error would be logged and the request would go with no body.
                            try {
                                return mRequestBody == null ? null : mRequestBody.getBytes("utf-8");
                            } catch (UnsupportedEncodingException uee) {
                                VolleyLog.e("Unsupported Encoding while trying to get the bytes of %s using %s", mRequestBody, "utf-8");
                                return null;
                            }
                        }

                        @Override
                        public String getBodyContentType() {
                            // Declares the body as JSON in UTF-8, matching the bytes that getBody
                            // produces.
                            return "application/json; charset=utf-8";
                        }
                    };

            // The first attempt times out after 20000 ms and one retry is allowed. Volley grows
            // the timeout by timeout times the multiplier on each retry, so with 1.0 the retry
            // waits 40000 ms before the error callback runs.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1,
                    1.0f));

            // The request is queued on the app-wide queue that RequestSingleton holds, and the
            // listeners above run when a reply or error comes back.
            RequestSingleton.getInstance(this).
                    addToRequestQueue(stringRequest);

        } catch (JSONException e) {
            // JSONException from put arises only for values JSONObject refuses. In that case
            // nothing is queued, the wait dialog is dismissed and the server_exception text is
            // shown.
            e.printStackTrace();

            progressDialog.dismiss();
            Typeface mTypeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
            dialog = new CustomAlert().showAlertDialog(MappingClassesActivity.this, mTypeface,
                    getResources().getString(R.string.server_exception));

            ImageView no = (ImageView) dialog.findViewById(R.id.yes);
            ImageView yes = (ImageView) dialog.findViewById(R.id.no);

            // Same swapped pairing as the error callback: R.id.no is hidden and the R.id.yes image
            // closes the alert.
            yes.setVisibility(View.GONE);

            no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dialog.dismiss();
                }
            });

        }
    }

    /*
   For getting pre-submitted mapping data
   */
    private void getSubmittedData() {
        // Fetches the mapping already stored for this user. initViews calls it once as the screen
        // opens, so the form may be prefilled before the user acts.
        String url = ApiHelper.buildUrl(new StringBuilder(), "ValidateFEDetails");

        String mRequestBody;

        // Same wait-dialog setup as the school lookup, because this request shares the dialog.
        progressDialog.setMessage("Please wait..");
        progressDialog.setCancelable(false);

        JSONObject jsonObject = ApiHelper.createJsonObject(progressDialog);

        try {
            jsonObject.put("User_Name", Common.getUserName());
            jsonObject.put("Version", Common.getVersion());
            jsonObject.put("SCH_Phase", Common.getSchPhase());
            // The module GET_MAPPING_CLASSES_DATA is sent with only the user name, version and
            // phase, with no SCHOOL_ID. Its reply carries the Get_Mapping_Classes_Data array.
            jsonObject.put("Module", "GET_MAPPING_CLASSES_DATA");

            mRequestBody = jsonObject.toString();

            ContextHelper.prepare(this);
            Request<String> stringRequest =
                    new StringRequest(1, url, new Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            if ((progressDialog != null) && progressDialog.isShowing() && (!MappingClassesActivity.this.isFinishing())) {
                                progressDialog.dismiss();
                            }

                            // parseDataSubmitted may check radios, fill fields and lock the form
                            // based on this reply.
                            parseDataSubmitted(response);
                        }
                    }, new ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                            if ((progressDialog != null) && progressDialog.isShowing() && (!MappingClassesActivity.this.isFinishing())) {
                                progressDialog.dismiss();
                            }

                            // If the load fails, a Server Error alert appears over a blank form,
                            // and the user can still enter a mapping from scratch.
                            Typeface mTypeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                            dialog = new CustomAlert().showAlertDialog(MappingClassesActivity.this, mTypeface,
                                    "Server Error");


                            ImageView no = (ImageView) dialog.findViewById(R.id.yes);
                            ImageView yes = (ImageView) dialog.findViewById(R.id.no);

                            yes.setVisibility(View.GONE);

                            no.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if ((dialog != null) && dialog.isShowing() && (!MappingClassesActivity.this.isFinishing())) {
                                        dialog.dismiss();

                                    }

                                }
                            });

                        }
                    }) {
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


                    };

            // Same 20000 ms timeout, single retry and 1.0 multiplier as the school lookup.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1,
                    1.0f));

            RequestSingleton.getInstance(this).
                    addToRequestQueue(stringRequest);

        } catch (JSONException e) {
            // A JSONException here means the load was never sent. The alert uses the
            // server_exception string, and the form stays blank.
            e.printStackTrace();

            progressDialog.dismiss();
            Typeface mTypeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
            dialog = new CustomAlert().showAlertDialog(MappingClassesActivity.this, mTypeface,
                    getResources().getString(R.string.server_exception));

            ImageView no = (ImageView) dialog.findViewById(R.id.yes);
            ImageView yes = (ImageView) dialog.findViewById(R.id.no);

            yes.setVisibility(View.GONE);

            no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dialog.dismiss();
                }
            });

        }

    }

    /*
        After downloading, parsing the downloaded data for displaying the data
    */
    private void parseData(String response) {

        try {
            // A reply that is not JSON, or any other exception while parsing, is printed by the
            // catch below, and the screen stays as it was with no alert.
            JSONObject mJson = new JSONObject(response);
            // An empty JSON object is ignored silently.
            if (mJson.length() > 0) {

                String responseStatus = mJson.optString("Status");

                String response_Code = mJson.optString("Response_Code");

                // Response_Code is compared as text. optString gives an empty string when the key
                // is missing, so such a reply falls through to the Status branch.
                if (response_Code.equalsIgnoreCase("200")) {

                    JSONArray dataArray = mJson.optJSONArray("Get_School_Details");

                    schoolData = new ArrayList<>();

                    // Every element overwrites the same shared fields, so with several rows the
                    // last one wins. With an empty array, the fields keep whatever an earlier
                    // lookup or saved load stored.
                    for (int i = 0; i < dataArray.length(); i++) {

                        JSONObject jsonObject = dataArray.optJSONObject(i);

                        distance = jsonObject.optString("Distance");
                        districtName = jsonObject.optString("District_Name");
                        mandalName = jsonObject.optString("Mandal_Name");
                        roomsAvailable = jsonObject.optString("Rooms_Available");
                        schoolName = jsonObject.optString("School_Name");

                    }


                    // The results go to the label set of the branch that sent the ID, matching how
                    // downloadSchoolDetails chose SCHOOL_ID.
                    if (selectRadio.equalsIgnoreCase("Yes")) {
                        districtNameTv.setText(districtName);
                        mandalNameTv.setText(mandalName);
                        schoolNameTv.setText(schoolName);
                        // Distance and rooms are placed in editable fields. validate reads them
                        // back from there, so the user's corrections are what gets submitted.
                        et_distance.setText(distance);
                        et_roomsAvailable.setText(roomsAvailable);

                        yes_ll.setVisibility(View.VISIBLE);
                        yes_details_ll.setVisibility(View.VISIBLE);
                        rooms_ll.setVisibility(View.VISIBLE);
                        no_ll.setVisibility(View.GONE);
                        no_details_ll.setVisibility(View.GONE);

                    } else {
                        if (selectRadio.equalsIgnoreCase("No")) {
                            // For Can be Shifted, the proposed school's labels, distance and rooms
                            // go into the no_details_ll group, and the Cannot be Shifted groups
                            // are closed.
                            if(canBeShifted.equalsIgnoreCase("Can be Shifted")){
                                districtNameTv1.setText(districtName);
                                mandalNameTv1.setText(mandalName);
                                schoolNameTv1.setText(schoolName);
                                et_distance1.setText(distance);
                                et_no_roomsAvailable.setText(roomsAvailable);

                                no_ll.setVisibility(View.VISIBLE);
                                not_shifted_ll.setVisibility(View.GONE);
                                near_school_ll.setVisibility(View.GONE);
                                no_details_ll.setVisibility(View.VISIBLE);
                                yes_ll.setVisibility(View.GONE);
                                yes_details_ll.setVisibility(View.GONE);
                            }else if(canBeShifted.equalsIgnoreCase("Cannot be Shifted")) {
                                nearDistrictNameTv.setText(districtName);
                                nearMandalNameTv.setText(mandalName);
                                nearSchoolNameTv.setText(schoolName);
                                near_et_distance.setText(distance);

                                not_shifted_ll.setVisibility(View.VISIBLE);

                                // The nearest school entry stays open for any of the three real
                                // reasons and closes otherwise. For example, Others keeps it
                                // visible next to the free-text box.
                                if(reason != null){
                                    if(reason.equalsIgnoreCase("Natural Barrier") || reason.equalsIgnoreCase("Community not interested") || reason.equalsIgnoreCase("Others")){
                                    near_school_ll.setVisibility(View.VISIBLE);}
                                else{
                                        near_school_ll.setVisibility(View.GONE);
                                    }
                                }

                                not_shifted_details_ll.setVisibility(View.VISIBLE);

                                no_ll.setVisibility(View.GONE);
                                no_details_ll.setVisibility(View.GONE);

                                yes_ll.setVisibility(View.GONE);
                                yes_details_ll.setVisibility(View.GONE);
                            }

                        } else {

                            Typeface mTypeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                            Dialog dialog = new CustomAlert().showAlertDialog(MappingClassesActivity.this, mTypeface,
                                    getString(R.string.smf_nodata_found));

                            ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
                            ImageView no = (ImageView) dialog.findViewById(R.id.no);
                            yes.setVisibility(View.GONE);
                            no.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    dialog.dismiss();
                                    finish();
                                }
                            });
                        }
                    }


                } else if (responseStatus != null) {
                    Typeface mTypeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    Dialog dialog = new CustomAlert().showAlertDialog(MappingClassesActivity.this, mTypeface,
                            responseStatus);

                    yes_details_ll.setVisibility(View.GONE);
                    rooms_ll.setVisibility(View.GONE);
                    no_details_ll.setVisibility(View.GONE);

                    // Submit is hidden here so a rejected ID cannot be sent before a successful
                    // lookup.
                    submit.setVisibility(View.GONE);
                    proceed.setVisibility(View.VISIBLE);

                    ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
                    ImageView no = (ImageView) dialog.findViewById(R.id.no);
                    yes.setVisibility(View.GONE);
                    no.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                } else {
                    // This alert uses the downloadError string instead of a message from the
                    // server.
                    AlertUser(getString(R.string.downloadError));

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /*
      After downloading, parsing the downloaded data for displaying the data
      */
    private void parseDataSubmitted(String response) {

        try {
            // Like parseData, any parsing exception is printed and the form stays blank.
            JSONObject mJson = new JSONObject(response);
            if (mJson.length() > 0) {

                String responseStatus = mJson.optString("Status");

                String response_Code = mJson.optString("Response_Code");

                if (response_Code.equalsIgnoreCase("200")) {

                    // Reads the saved mapping rows. As in parseData, each row overwrites the
                    // shared fields and the last one decides.
                    JSONArray dataArray = mJson.optJSONArray("Get_Mapping_Classes_Data");

                    mappingData = new ArrayList<>();

                    for (int i = 0; i < dataArray.length(); i++) {

                        JSONObject jsonObject = dataArray.optJSONObject(i);

                        // These values stay in the shared fields, so resubmitting without a new
                        // lookup sends the saved school name, district and mandal again.
                        distance = jsonObject.optString("Distance");
                        districtName = jsonObject.optString("District_Name");
                        shifted = jsonObject.optString("IsShifted");
                        mandalName = jsonObject.optString("Mandal_Name");
                        // MergeSchoolID is the target school that was submitted. Status becomes
                        // flag, which decides below whether the form stays editable.
                        school = jsonObject.optString("MergeSchoolID");
                        reasonVar = jsonObject.optString("Reason");
                        roomsAvailable = jsonObject.optString("Rooms_Available");
                        schoolName = jsonObject.optString("School_Name");
                        flag = jsonObject.optString("Status");
                        canShift = jsonObject.optString("canBeShifted");

                    }


                    // IsShifted Y restores the Yes branch. Checking button1 fires the group
                    // listener set in onCreate, which empties et_schoolId, so the ID and labels
                    // are written only after the radio is set.
                    if (shifted.equalsIgnoreCase("Y")) {

                        button1.setChecked(true);
                        button2.setChecked(false);
                        // This is assigned after setChecked so the loaded spelling replaces the
                        // YES that the listener stored.
                        selectRadio = "Yes";

                        // Writing et_schoolId runs its TextWatcher, which blanks the labels and
                        // shows Proceed. The labels and the Proceed/Submit visibility that follow
                        // are set afterwards and undo that.
                        et_schoolId.setText(school);
                        districtNameTv.setText(districtName);
                        mandalNameTv.setText(mandalName);
                        schoolNameTv.setText(schoolName);
                        et_distance.setText(distance);
                        et_roomsAvailable.setText(roomsAvailable);

                        yes_ll.setVisibility(View.VISIBLE);
                        yes_details_ll.setVisibility(View.VISIBLE);
                        rooms_ll.setVisibility(View.VISIBLE);
                        no_ll.setVisibility(View.GONE);
                        no_details_ll.setVisibility(View.GONE);

                        // Saved data counts as an already completed lookup, so Submit shows and
                        // Proceed hides.
                        proceed.setVisibility(View.GONE);
                        submit.setVisibility(View.VISIBLE);

                        shift_ll.setVisibility(View.GONE);
                        not_shifted_ll.setVisibility(View.GONE);
                        near_school_ll.setVisibility(View.GONE);
                           // Flag P keeps this branch editable with Submit visible, so the mapping
                           // can be changed. Flag Y disables the fields and hides Submit. Any
                           // other flag leaves their enabled state as it was.
                           if(flag.equalsIgnoreCase("P")){
                               button1.setEnabled(true);
                               button1.setFocusable(true);
                               button2.setEnabled(true);
                               button2.setFocusable(true);
                               et_schoolId.setEnabled(true);
                               et_schoolId.setFocusable(true);
                               et_distance.setEnabled(true);
                               et_distance.setFocusable(true);
                               et_roomsAvailable.setEnabled(true);
                               et_roomsAvailable.setFocusable(true);

                           }else if(flag.equalsIgnoreCase("Y")){
                               button1.setEnabled(false);
                               button1.setFocusable(false);
                               button2.setEnabled(false);
                               button2.setFocusable(false);
                               et_schoolId.setEnabled(false);
                               et_schoolId.setFocusable(false);
                               et_distance.setEnabled(false);
                               et_distance.setFocusable(false);
                               et_roomsAvailable.setEnabled(false);
                               et_roomsAvailable.setFocusable(false);
                               submit.setVisibility(View.GONE);
                           }

                    }else if(shifted.equalsIgnoreCase("N")){
                        // For IsShifted N, canShift picks the sub-branch. Checking button2 runs
                        // the classes listener, which clears canBeShifted and installs the shifted
                        // listener, and checking button_shifted then runs that listener. For that
                        // reason canBeShifted is set again explicitly afterwards.
                        if(canShift.equalsIgnoreCase("Can be Shifted")){
                            button1.setChecked(false);
                            button2.setChecked(true);
                            button_shifted.setChecked(true);
                            button_notShifted.setChecked(false);
                            selectRadio = "No";
                            canBeShifted = "Can be Shifted";

                            // The ID is written before the labels because its TextWatcher clears
                            // the Can be Shifted labels, distance and rooms.
                            et_schoolId1.setText(school);
                            districtNameTv1.setText(districtName);
                            mandalNameTv1.setText(mandalName);
                            schoolNameTv1.setText(schoolName);
                            et_distance1.setText(distance);
                            et_no_roomsAvailable.setText(roomsAvailable);

                            no_ll.setVisibility(View.VISIBLE);
                            no_details_ll.setVisibility(View.VISIBLE);

                            yes_ll.setVisibility(View.GONE);
                            rooms_ll.setVisibility(View.GONE);
                            yes_details_ll.setVisibility(View.GONE);

                            // The TextWatcher also swapped the buttons back, so Submit is shown
                            // again here.
                            proceed.setVisibility(View.GONE);
                            submit.setVisibility(View.VISIBLE);

                            shift_ll.setVisibility(View.VISIBLE);
                            not_shifted_ll.setVisibility(View.GONE);
                            near_school_ll.setVisibility(View.GONE);

                            // The P and Y handling matches the Yes branch but also covers the
                            // second radio pair and the proposed school fields.
                            if(flag.equalsIgnoreCase("P")){
                                button1.setEnabled(true);
                                button1.setFocusable(true);
                                button2.setEnabled(true);
                                button2.setFocusable(true);
                                button_shifted.setEnabled(true);
                                button_shifted.setFocusable(true);
                                button_notShifted.setEnabled(true);
                                button_notShifted.setFocusable(true);
                                et_schoolId1.setEnabled(true);
                                et_schoolId1.setFocusable(true);
                                et_distance1.setEnabled(true);
                                et_distance1.setFocusable(true);
                                et_no_roomsAvailable.setEnabled(true);
                                et_no_roomsAvailable.setFocusable(true);

                            }else if(flag.equalsIgnoreCase("Y")){
                                button1.setEnabled(false);
                                button1.setFocusable(false);
                                button2.setEnabled(false);
                                button2.setFocusable(false);
                                button_shifted.setEnabled(false);
                                button_shifted.setFocusable(false);
                                button_notShifted.setEnabled(false);
                                button_notShifted.setFocusable(false);
                                et_schoolId1.setEnabled(false);
                                et_schoolId1.setFocusable(false);
                                et_distance1.setEnabled(false);
                                et_distance1.setFocusable(false);
                                et_no_roomsAvailable.setEnabled(false);
                                et_no_roomsAvailable.setFocusable(false);
                                submit.setVisibility(View.GONE);
                            }

                        }else if(canShift.equalsIgnoreCase("Cannot be Shifted")){
                            // The same radio sequence selects Cannot be Shifted. That listener
                            // resets the spinner to Select and empties the nearest ID and reason
                            // box before the saved values below are written.
                            button1.setChecked(false);
                            button2.setChecked(true);
                            button_shifted.setChecked(false);
                            button_notShifted.setChecked(true);
                            selectRadio = "No";
                            canBeShifted = "Cannot be Shifted";

                            // Writing the nearest ID triggers its watcher, which clears the near
                            // labels and distance and hides their details group. The labels are
                            // therefore set after the ID, and the group is reopened further down.
                            et_nearSchoolId.setText(school);
                            nearDistrictNameTv.setText(districtName);
                            nearMandalNameTv.setText(mandalName);
                            nearSchoolNameTv.setText(schoolName);
                            near_et_distance.setText(distance);

                            // optString never returns null, so this test always passes. A saved
                            // reason that matches neither fixed choice, including an empty one,
                            // goes to the free-text path.
                            if(reasonVar != null){
                                if (reasonVar.equalsIgnoreCase("Natural Barrier") || reasonVar.equalsIgnoreCase("Community not interested") ) {
                                    // getPosition finds the saved label in the adapter list,
                                    // giving 1 for Natural Barrier and 2 for Community not
                                    // interested.
                                    int  reasonIndex = arrayAdapter.getPosition(reasonVar);
                                    spinner.setSelection(reasonIndex);

                                }else{
                                    // Any other stored reason is shown as "Others" with its text
                                    spinner.setSelection(3);
                                    // The typed reason is restored into the box and the box is
                                    // made visible, because it is what gets sent when Others is
                                    // selected.
                                    et_reason.setText(reasonVar);
                                    et_reason.setVisibility(View.VISIBLE);
                                }
                            }

                            shift_ll.setVisibility(View.VISIBLE);
                            not_shifted_ll.setVisibility(View.VISIBLE);

                            // Opening of the nearest school entry follows the same reason rule as
                            // in parseData.
                            if(reason != null){
                                if(reason.equalsIgnoreCase("Natural Barrier") || reason.equalsIgnoreCase("Community not interested") || reason.equalsIgnoreCase("Others")){
                                    near_school_ll.setVisibility(View.VISIBLE);}
                                else{
                                    near_school_ll.setVisibility(View.GONE);
                                }
                            }

                            not_shifted_details_ll.setVisibility(View.VISIBLE);

                            yes_ll.setVisibility(View.GONE);
                            rooms_ll.setVisibility(View.GONE);
                            yes_details_ll.setVisibility(View.GONE);
                            no_ll.setVisibility(View.GONE);
                            no_details_ll.setVisibility(View.GONE);

                            proceed.setVisibility(View.GONE);
                            submit.setVisibility(View.VISIBLE);


                            // The lock here also covers the spinner, the reason text and the
                            // nearest school fields. Y hides Submit, so a locked mapping cannot be
                            // sent again from this screen.
                            if(flag.equalsIgnoreCase("P")){
                                button1.setEnabled(true);
                                button1.setFocusable(true);
                                button2.setEnabled(true);
                                button2.setFocusable(true);
                                button_shifted.setEnabled(true);
                                button_shifted.setFocusable(true);
                                button_notShifted.setEnabled(true);
                                button_notShifted.setFocusable(true);
                                spinner.setEnabled(true);
                                spinner.setFocusable(true);
                                et_reason.setEnabled(true);
                                et_reason.setFocusable(true);
                                et_nearSchoolId.setEnabled(true);
                                et_nearSchoolId.setFocusable(true);
                                near_et_distance.setEnabled(true);
                                near_et_distance.setFocusable(true);

                            }else if(flag.equalsIgnoreCase("Y")){
                                button1.setEnabled(false);
                                button1.setFocusable(false);
                                button2.setEnabled(false);
                                button2.setFocusable(false);
                                button_shifted.setEnabled(false);
                                button_shifted.setFocusable(false);
                                button_notShifted.setEnabled(false);
                                button_notShifted.setFocusable(false);
                                spinner.setEnabled(false);
                                spinner.setFocusable(false);
                                et_reason.setEnabled(false);
                                et_reason.setFocusable(false);
                                et_nearSchoolId.setEnabled(false);
                                et_nearSchoolId.setFocusable(false);
                                near_et_distance.setEnabled(false);
                                near_et_distance.setFocusable(false);
                                submit.setVisibility(View.GONE);
                            }

                        }

                    }else{
                        // Reached when IsShifted is neither Y nor N, which includes an empty row
                        // list that leaves shifted blank. The mapping_classes message closes the
                        // screen when OK is tapped.
                        Typeface mTypeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                        Dialog dialog = new CustomAlert().showAlertDialog(MappingClassesActivity.this, mTypeface,
                                getString(R.string.mapping_classes));

                        ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
                        ImageView no = (ImageView) dialog.findViewById(R.id.no);
                        yes.setVisibility(View.GONE);
                        no.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                dialog.dismiss();
                                finish();
                            }
                        });

                    }

                } else if(response_Code.equalsIgnoreCase("202")){

                    // Code 202 shows the server's Status text and closes the screen when the alert
                    // is dismissed.
                    Typeface mTypeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    Dialog dialog = new CustomAlert().showAlertDialog(MappingClassesActivity.this, mTypeface,
                            responseStatus);

                    ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
                    ImageView no = (ImageView) dialog.findViewById(R.id.no);
                    yes.setVisibility(View.GONE);
                    no.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            dialog.dismiss();
                            finish();
                        }
                    });


                }else {

                    // Any other code hides every section, leaving only the first question for a
                    // fresh entry.
                    yes_ll.setVisibility(View.GONE);
                    no_ll.setVisibility(View.GONE);
                    rooms_ll.setVisibility(View.GONE);
                    yes_details_ll.setVisibility(View.GONE);
                    no_details_ll.setVisibility(View.GONE);
                    shift_ll.setVisibility(View.GONE);
                    not_shifted_ll.setVisibility(View.GONE);
                    near_school_ll.setVisibility(View.GONE);
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /*
        To inform the json is submitted
    */
    private void parseJson(String response) {

        try {
            JSONObject mJson = new JSONObject(response);
            if (mJson.length() > 0) {

                // Handles the reply to submitMappingDetails and reads the same Status and
                // Response_Code keys as the other parsers.
                String responseStatus = mJson.optString("Status");

                String response_Code = mJson.optString("Response_Code");

                // On 200, the Status text is shown with only the R.id.yes image. Tapping it opens
                // SCHPhaseHMDasboard with FLAG_ACTIVITY_CLEAR_TOP, which closes the activities
                // stacked above an existing dashboard instance, this one included.
                if (response_Code != null && response_Code.equalsIgnoreCase("200")) {

                    Typeface mTypeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    dialog = new CustomAlert().showAlertDialog(MappingClassesActivity.this, mTypeface,
                            responseStatus);

                    ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
                    ImageView no = (ImageView) dialog.findViewById(R.id.no);
                    no.setVisibility(View.GONE);
                    yes.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            dialog.dismiss();

                            Intent mIntent = new Intent(MappingClassesActivity.this,
                                    SCHPhaseHMDasboard.class);
                            mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(mIntent);
                        }
                    });

                } else if (responseStatus != null) {

                    Typeface mTypeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    Dialog dialog = new CustomAlert().showAlertDialog(MappingClassesActivity.this, mTypeface,
                            responseStatus);

                    ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
                    ImageView no = (ImageView) dialog.findViewById(R.id.no);
                    yes.setVisibility(View.GONE);
                    no.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });


                } else {
                    AlertUser(getString(R.string.downloadError));

                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /*
    For submitting mapping data
     */
    private void submitMappingDetails() {

        // Called only after validate passes, so the distance and rooms fields it sends were just
        // read from the screen.
        String mRequestBody;
        String url = ApiHelper.buildUrl(new StringBuilder(), "ValidateFEDetails");

        // The wait dialog message changes to Submitting data for this request.
        progressDialog.setMessage("Submitting data..");
        progressDialog.setCancelable(false);


        JSONObject jsonObject = ApiHelper.createJsonObject(progressDialog);

        try {

            jsonObject.put("User_Name", Common.getUserName());
            jsonObject.put("Version", Common.getVersion());
            jsonObject.put("SCH_Phase", Common.getSchPhase());
            // SCHOOL_ID is the user's own school from Common, and the chosen target school goes in
            // MergeSchoolID.
            jsonObject.put("SCHOOL_ID", Common.getSchoolID());
            jsonObject.put("Module", "SUBMIT_MAPPING_CLASSES");
            // The body follows the active branch: isShifted Y or N, canBeShifted under N, and that
            // branch's own ID, distance and rooms. The names come from the latest lookup or saved
            // load.
            if (selectRadio.equalsIgnoreCase("Yes")) {

                jsonObject.put("isShifted", "Y");
                jsonObject.put("MergeSchoolID", schoolId);
                jsonObject.put("District_Name", districtName);
                jsonObject.put("Mandal_Name", mandalName);
                jsonObject.put("School_Name", schoolName);
                jsonObject.put("Distance", distance);
                jsonObject.put("Rooms_Available", roomsAvailable);
            } else {
                if (selectRadio.equalsIgnoreCase("No")) {
                    if(canBeShifted.equalsIgnoreCase("Can be Shifted")){
                        jsonObject.put("isShifted", "N");
                        jsonObject.put("canBeShifted", "Can be Shifted");
                        jsonObject.put("MergeSchoolID", schoolId1);
                        jsonObject.put("District_Name", districtName);
                        jsonObject.put("Mandal_Name", mandalName);
                        jsonObject.put("School_Name", schoolName);
                        // Can be Shifted sends distance1 and roomsAvailable1, which validate read
                        // from the proposed school fields.
                        jsonObject.put("Distance", distance1);
                        jsonObject.put("Rooms_Available", roomsAvailable1);

                    }else if(canBeShifted.equalsIgnoreCase("Cannot be Shifted")){
                        jsonObject.put("isShifted", "N");
                        jsonObject.put("canBeShifted", "Cannot be Shifted");
                        // Others sends the typed text instead of the word Others. The fixed
                        // reasons send their label, which parseDataSubmitted can map back to a
                        // spinner position with getPosition.
                        if(reason.equalsIgnoreCase("Others")){
                            jsonObject.put("Reason", reason1);
                        }else{
                        jsonObject.put("Reason", reason);}
                        jsonObject.put("MergeSchoolID", nearSchoolId);
                        jsonObject.put("District_Name", districtName);
                        jsonObject.put("Mandal_Name", mandalName);
                        jsonObject.put("School_Name", schoolName);
                        // Cannot be Shifted sends nearDistance and no Rooms_Available.
                        jsonObject.put("Distance", nearDistance);
                    }

                }
            }

            mRequestBody = jsonObject.toString();

            ContextHelper.prepare(this);
            Request<String> stringRequest =
                    new StringRequest(1, url, new Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            if ((progressDialog != null) && progressDialog.isShowing() && (!MappingClassesActivity.this.isFinishing())) {
                                progressDialog.dismiss();
                            }

                            // The reply decides between returning to the dashboard and staying on
                            // the form.
                            parseJson(response);
                        }
                    }, new ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                            if ((progressDialog != null) && progressDialog.isShowing() && (!MappingClassesActivity.this.isFinishing())) {
                                progressDialog.dismiss();
                            }


                            Typeface mTypeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                            dialog = new CustomAlert().showAlertDialog(MappingClassesActivity.this, mTypeface,
                                   "Server Error");


                            ImageView no = (ImageView) dialog.findViewById(R.id.yes);
                            ImageView yes = (ImageView) dialog.findViewById(R.id.no);

                            yes.setVisibility(View.GONE);

                            no.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if ((dialog != null) && dialog.isShowing() && (!MappingClassesActivity.this.isFinishing())) {
                                        dialog.dismiss();

                                    }

                                }
                            });


                        }
                    }) {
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
                    };

            // Same timeout and retry settings as the two loading requests.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1,
                    1.0f));

            RequestSingleton.getInstance(this).
                    addToRequestQueue(stringRequest);

        } catch (JSONException e) {

            e.printStackTrace();

            // Nothing was sent, so the wait dialog is closed and the server_exception alert is
            // shown.
            progressDialog.dismiss();
            Typeface mTypeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
            dialog = new CustomAlert().showAlertDialog(MappingClassesActivity.this, mTypeface,
                    getResources().getString(R.string.server_exception));

            ImageView no = (ImageView) dialog.findViewById(R.id.yes);
            ImageView yes = (ImageView) dialog.findViewById(R.id.no);

            yes.setVisibility(View.GONE);

            no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dialog.dismiss();
                }
            });


        }

    }

    private boolean validate() {

        // This runs before Submit and re-reads every field, so values edited after the download
        // are the ones checked and sent. It runs doValid's choice, ID and reason checks first and
        // adds distance and rooms.
        if (!doValid()) {
            return false;
        }
        distance = et_distance.getText().toString();
        distance1 = et_distance1.getText().toString();
        nearDistance = near_et_distance.getText().toString();
        roomsAvailable = et_roomsAvailable.getText().toString();
        roomsAvailable1 = et_no_roomsAvailable.getText().toString();

        if (selectRadio.equalsIgnoreCase("Yes")) {
            // Distance must be above 0 and at most 100 km: empty or 0 fails, 100 passes and 100.5
            // fails. The empty test short-circuits before parseDouble runs.
            if (distance.equalsIgnoreCase("") || Double.parseDouble(distance)==0) {
                AlertUser("Please enter distance in km");
                return false;
            } else if (Double.parseDouble(distance) > 100) {
                AlertUser("Please enter distance below 100km");
                return false;
            } else if (roomsAvailable.equalsIgnoreCase("") || Integer.parseInt(roomsAvailable)==0 ) {
                AlertUser("Please enter no.of rooms available after shifting the classes");
                return false;
            }

        } else {
            if (selectRadio.equalsIgnoreCase("No")) {
                // Can be Shifted applies the same distance and rooms rules to the proposed school
                // fields.
                if(canBeShifted.equalsIgnoreCase("Can be Shifted")){
                    if (distance1.equalsIgnoreCase("") || Double.parseDouble(distance1)==0) {
                        AlertUser("Please enter distance for proposed school in km");
                        return false;
                    } else if (Double.parseDouble(distance1) > 100) {
                        AlertUser("Please enter distance below 100km");
                        return false;
                    } else if (roomsAvailable1.equalsIgnoreCase("") || Integer.parseInt(roomsAvailable1)==0) {
                        AlertUser("Please enter no.of rooms available after shifting the classes");
                        return false;
                    }
                } else if(canBeShifted.equalsIgnoreCase("Cannot be Shifted")){
                    // Cannot be Shifted checks only the nearest school distance, because this
                    // branch has no rooms field.
                    if (nearDistance.equalsIgnoreCase("") || Double.parseDouble(nearDistance) == 0) {
                        AlertUser("Please enter distance for nearest school in km");
                        return false;
                    } else if (Double.parseDouble(nearDistance) > 100) {
                        AlertUser("Please enter distance below 100km");
                        return false;
                    }
                }

            }


        }
        return true;
    }


    /**
     * Shows a one-button alert in the Times font from assets. Here R.id.yes is hidden and R.id.no
     * dismisses the alert while the screen stays open. doValid, validate and two parsers use it
     * for every user-facing error message.
     */
    public void AlertUser(String message) {
        Typeface mTypeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
        Dialog dialog = new CustomAlert().showAlertDialog(MappingClassesActivity.this, mTypeface,
                message);

        ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
        ImageView no = (ImageView) dialog.findViewById(R.id.no);
        yes.setVisibility(View.GONE);
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Binds every view, sets the distance filters and the reason spinner, and starts loading saved
     * data last, so every view that parseDataSubmitted fills is already bound.
     */
    public void initViews() {

        yes_ll = (LinearLayout) findViewById(R.id.yes_ll);
        no_ll = (LinearLayout) findViewById(R.id.no_ll);
        rooms_ll = (LinearLayout) findViewById(R.id.roomsLl);
        yes_details_ll = (LinearLayout) findViewById(R.id.yes_details_ll);
        no_details_ll = (LinearLayout) findViewById(R.id.no_details_ll);
        shift_ll = (LinearLayout) findViewById(R.id.shift_ll);
        not_shifted_ll = (LinearLayout) findViewById(R.id.not_shifted_ll);
        not_shifted_details_ll = (LinearLayout) findViewById(R.id.not_shifted_details_ll);

        near_school_ll = (LinearLayout)findViewById(R.id.near_school_ll);

        et_schoolId = (EditText) findViewById(R.id.et_schoolId);
        et_schoolId1 = (EditText) findViewById(R.id.et_schoolId1);

        et_nearSchoolId = (EditText)findViewById(R.id.near_et_schoolId);
        et_distance = (EditText) findViewById(R.id.et_distance);
        et_reason = (EditText)findViewById(R.id.et_reason);
        // Only the Yes and Can be Shifted distance fields get these filters. The LengthFilter caps
        // entry at five characters such as 99.99, and near_et_distance has no filter here.
        et_distance.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(2), new InputFilter.LengthFilter(5)});

        et_distance1 = (EditText) findViewById(R.id.et_distance1);
        et_distance1.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(2), new InputFilter.LengthFilter(5)});

        proceed = (Button) findViewById(R.id.btn_proceed);
        submit = (Button) findViewById(R.id.btn_submit);
        // Submit starts hidden and appears only after Proceed or a saved-data load.
        submit.setVisibility(View.GONE);

        et_roomsAvailable = (EditText) findViewById(R.id.et_roomsAvailable);
        et_no_roomsAvailable = (EditText)findViewById(R.id.et_no_roomsAvailable);

        radioGroupClasses = (RadioGroup) findViewById(R.id.radioClasses);
        radioGroupShifted = (RadioGroup) findViewById(R.id.radioGroupShifted);

        button1 = (RadioButton) findViewById(R.id.yes_btn1);
        button2 = (RadioButton) findViewById(R.id.no_btn1);

        button_shifted = (RadioButton) findViewById(R.id.radio_shifted);
        button_notShifted = (RadioButton) findViewById(R.id.radio_not_shifted);

        schoolNameTv = (TextView) findViewById(R.id.tv_schoolName);
        schoolNameTv1 = (TextView) findViewById(R.id.tv_schoolName1);

        districtNameTv = (TextView) findViewById(R.id.tv_districtName);
        districtNameTv1 = (TextView)findViewById(R.id.tv_districtName1);

        mandalNameTv = (TextView) findViewById(R.id.tv_mandalName);
        mandalNameTv1 = (TextView)findViewById(R.id.tv_mandalName1);

        nearDistrictNameTv = (TextView)findViewById(R.id.near_tv_districtName);
        nearMandalNameTv = (TextView)findViewById(R.id.near_tv_mandalName);
        nearSchoolNameTv = (TextView)findViewById(R.id.near_tv_schoolName);
        near_et_distance = (EditText)findViewById(R.id.near_et_distance);

        progressDialog = new ProgressDialog(MappingClassesActivity.this);

        spinner = (Spinner)findViewById(R.id.reason_spinner);
        // The order matters: position 0 is the Select placeholder that doValid rejects, and
        // position 3 is Others, which parseDataSubmitted selects by index for free-text reasons.
        arrayList = new ArrayList<String>();
        arrayList.add("Select");
        arrayList.add("Natural Barrier");
        arrayList.add("Community not interested");
        arrayList.add("Others");
        arrayAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,arrayList);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(arrayAdapter);


        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // reason keeps the label text, which doValid, parseData, the Proceed handler and
                // submitMappingDetails all compare against.
                reason = parent.getItemAtPosition(position).toString();
                if(reason.equalsIgnoreCase("Natural Barrier") || reason.equalsIgnoreCase("Community not interested")){
                    near_school_ll.setVisibility(View.VISIBLE);
                    et_reason.setVisibility(View.GONE);
                }else{
                    if(reason.equalsIgnoreCase("Others")) {
                        et_reason.setVisibility(View.VISIBLE);
                        // reason1 is taken here, but doValid reads et_reason again, so the text
                        // sent is whatever the box holds when Proceed or Submit is pressed.
                        reason1 = et_reason.getText().toString();
                        near_school_ll.setVisibility(View.VISIBLE);
                    }
                    else{
                        // Select hides both the reason box and the nearest school entry.
                        et_reason.setVisibility(View.GONE);
                        near_school_ll.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The reply to this request is handled after onCreate has attached the radio and text
        // listeners, and parseDataSubmitted relies on those listeners when it checks radios and
        // writes IDs.
        getSubmittedData();

    }

    /**
     * Returns true when an active network is connected or connecting, and false when there is no
     * active network.
     */
    public boolean isConnectedToInternet() {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    /**
     * Attaches the radio, text and button listeners once initViews has bound the views they
     * change.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mapping_details);

        initViews();

        radioGroupClasses.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // The group reports the ID of the newly checked button. Yes opens an empty Yes ID
                // entry, closes every No group and brings Proceed back.
                if (i == R.id.yes_btn1) {
                    // Stored in upper case. Every later test uses equalsIgnoreCase, so YES matches
                    // Yes.
                    selectRadio = "YES";
                    yes_ll.setVisibility(View.VISIBLE);
                    et_schoolId.setText("");
                    no_ll.setVisibility(View.GONE);
                    proceed.setVisibility(View.VISIBLE);
                    submit.setVisibility(View.GONE);

                    shift_ll.setVisibility(View.GONE);
                    not_shifted_ll.setVisibility(View.GONE);
                    near_school_ll.setVisibility(View.GONE);
                    not_shifted_details_ll.setVisibility(View.GONE);
                    no_details_ll.setVisibility(View.GONE);
                } else if (i == R.id.no_btn1) {
                    selectRadio = "NO";
                    shift_ll.setVisibility(View.VISIBLE);
                    et_schoolId1.setText("");
                    yes_ll.setVisibility(View.GONE);
                    rooms_ll.setVisibility(View.GONE);
                    yes_details_ll.setVisibility(View.GONE);
                      proceed.setVisibility(View.VISIBLE);
                    submit.setVisibility(View.GONE);

                    not_shifted_details_ll.setVisibility(View.GONE);


                    radioGroupShifted.clearCheck();
                    button_shifted.setChecked(false);
                    button_notShifted.setChecked(false);
                    canBeShifted = "";
                    no_ll.setVisibility(View.GONE);
                    no_details_ll.setVisibility(View.GONE);
                    not_shifted_ll.setVisibility(View.GONE);
                    near_school_ll.setVisibility(View.GONE);

                    // The shifted listener is attached only once No is chosen, and each later No
                    // replaces it with a fresh one.
                    radioGroupShifted.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup radioGroup, int i) {
                            // Can be Shifted opens an empty proposed school entry, closes the
                            // Cannot be Shifted groups and requires Proceed again.
                            if(i == R.id.radio_shifted){
                                canBeShifted = "Can be Shifted";
                                no_ll.setVisibility(View.VISIBLE);
                                not_shifted_ll.setVisibility(View.GONE);
                                near_school_ll.setVisibility(View.GONE);
                                not_shifted_details_ll.setVisibility(View.GONE);
                                no_details_ll.setVisibility(View.GONE);
                                proceed.setVisibility(View.VISIBLE);
                                submit.setVisibility(View.GONE);
                                et_schoolId1.setText("");
                            }else if(i == R.id.radio_not_shifted){
                                // Cannot be Shifted resets the spinner to Select and empties the
                                // nearest ID and reason box, so a reason must be chosen again
                                // before near_school_ll reopens.
                                canBeShifted  = "Cannot be Shifted";
                                not_shifted_ll.setVisibility(View.VISIBLE);
                                near_school_ll.setVisibility(View.GONE);
                                spinner.setSelection(0);
                                not_shifted_details_ll.setVisibility(View.GONE);
                                no_ll.setVisibility(View.GONE);
                                no_details_ll.setVisibility(View.GONE);
                                proceed.setVisibility(View.VISIBLE);
                                submit.setVisibility(View.GONE);
                                et_nearSchoolId.setText("");
                                et_reason.setText("");
                            }
                        }
                    });

                }
            }
        });

        et_schoolId.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Any change to the Yes ID, including a setText from code, hides the old lookup
                // and shows Proceed, so Submit only follows a lookup of the current ID.
                proceed.setVisibility(View.VISIBLE);
                submit.setVisibility(View.GONE);

                yes_ll.setVisibility(View.VISIBLE);
                yes_details_ll.setVisibility(View.GONE);
                rooms_ll.setVisibility(View.GONE);
                no_ll.setVisibility(View.GONE);
                no_details_ll.setVisibility(View.GONE);


                // The stale school details and the editable distance and rooms are blanked so they
                // cannot be submitted against a different ID.
                districtNameTv.setText("");
                mandalNameTv.setText("");
                schoolNameTv.setText("");
                et_distance.setText("");
                et_roomsAvailable.setText("");

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        et_schoolId1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The proposed school ID watcher does the same for the Can be Shifted labels,
                // distance and rooms, keeping the second question visible.
                proceed.setVisibility(View.VISIBLE);
                submit.setVisibility(View.GONE);

                no_ll.setVisibility(View.VISIBLE);
                yes_ll.setVisibility(View.GONE);
                yes_details_ll.setVisibility(View.GONE);
                rooms_ll.setVisibility(View.GONE);
                no_details_ll.setVisibility(View.GONE);

                shift_ll.setVisibility(View.VISIBLE);

                districtNameTv1.setText("");
                mandalNameTv1.setText("");
                schoolNameTv1.setText("");
                et_distance1.setText("");
                et_no_roomsAvailable.setText("");

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        et_nearSchoolId.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The nearest school ID watcher clears the Cannot be Shifted labels and distance
                // and hides their details group until a new lookup fills them.
                proceed.setVisibility(View.VISIBLE);
                submit.setVisibility(View.GONE);

                shift_ll.setVisibility(View.VISIBLE);
                not_shifted_details_ll.setVisibility(View.GONE);

                yes_ll.setVisibility(View.GONE);
                yes_details_ll.setVisibility(View.GONE);
                rooms_ll.setVisibility(View.GONE);
                no_details_ll.setVisibility(View.GONE);

                nearDistrictNameTv.setText("");
               nearMandalNameTv.setText("");
                nearSchoolNameTv.setText("");
                near_et_distance.setText("");


            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        proceed.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Proceed checks the ID step, starts the lookup for the active branch and switches
                // to Submit at once, before the reply arrives. If the server rejects the ID,
                // parseData brings Proceed back.
                if (doValid()) {

                 if(selectRadio.equalsIgnoreCase("Yes")){
                     yes_ll.setVisibility(View.VISIBLE);
                     downloadSchoolDetails();
                     proceed.setVisibility(View.GONE);
                     submit.setVisibility(View.VISIBLE);
                 }else{
                     if(selectRadio.equalsIgnoreCase("No")){
                          if(canBeShifted.equalsIgnoreCase("Can be Shifted")){
                              shift_ll.setVisibility(View.VISIBLE);
                              no_ll.setVisibility(View.VISIBLE);

                              not_shifted_ll.setVisibility(View.GONE);
                              near_school_ll.setVisibility(View.GONE);
                              downloadSchoolDetails();
                              proceed.setVisibility(View.GONE);
                              submit.setVisibility(View.VISIBLE);

                          }else if(canBeShifted.equalsIgnoreCase("Cannot be Shifted")){
                              shift_ll.setVisibility(View.VISIBLE);
                              not_shifted_ll.setVisibility(View.VISIBLE);
                              // For Cannot be Shifted, the nearest school entry stays open for the
                              // three real reasons and closes on Select.
                              if(reason != null){
                              if(reason.equalsIgnoreCase("Select")){
                                  near_school_ll.setVisibility(View.GONE);
                              }else{
                                   if(reason.equalsIgnoreCase("Natural Barrier") || reason.equalsIgnoreCase("Community not interested") || reason.equalsIgnoreCase("Others")){
                                near_school_ll.setVisibility(View.VISIBLE);}
                              else{
                                  near_school_ll.setVisibility(View.GONE);
                              }
                              }}

                              downloadSchoolDetails();
                              proceed.setVisibility(View.GONE);
                              submit.setVisibility(View.VISIBLE);
                          }
                     }
                 }


                }

            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Submit runs validate, which includes doValid, and posts the mapping only when
                // every check passes.
                if(validate()){
                    submitMappingDetails();
                }
            }
        });

    }


}
