/*
 * Lets the user pick a district, mandal, school and material category through four cascading
 * spinners, then opens CpmCertificationSubmissionActivity with the chosen names and IDs. Each
 * level is loaded by a POST to the ValidateFEDetails endpoint with its own Module value. Its parse
 * method appends rows to a shared list field and rebuilds the spinner, and that spinner's
 * selection listener records the ID and requests the next level. A UDISE-code search instead
 * stores district, mandal and school names, which the spinner builders match, select and lock. The
 * ID fields use "-1" for nothing chosen, and one progress dialog is shared by every load.
 */
package com.tcs.stms.CPMCertification;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.util.ApiHelper;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.tcs.stms.Adapters.Spinner1Adapter;
import com.tcs.stms.CPMGreivance.SupplierDashboard;
import com.tcs.stms.R;
import com.tcs.stms.helper.Common;
import com.tcs.stms.helper.CustomAlert;
import com.tcs.stms.helper.Helper;
import com.tcs.stms.helper.RequestSingleton;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CpmCertificationActivity extends AppCompatActivity {
    /**
     * Loaders show this dialog. Parse methods, error listeners, offline branches and spinner
     * builders dismiss it, and each dismissal is guarded by isShowing and !isFinishing so a
     * finishing activity is not touched.
     */
    private ProgressDialog progressDialog;
    /**
     * "-1" means nothing is selected at that level. validate, the set*Spinner methods and the
     * selection listeners all compare against it. Every spinner builder puts a "-1" placeholder
     * row at position 0, so picking the placeholder restores this value.
     */
    public String selectedMaterialCategoryID = "-1", selectedDistrictID = "-1", selectedMandalID = "-1", selectedSchoolID = "-1", selectedItemID = "-1";

    public String driverName;
    public String vehicleNumber;
    public String username;
    public Spinner _categorySpinner, _districtSpinner, _mandalSpinner, _schoolSpinner;
    public String selectedItemSize, selectedItemName, selectedItemRequiredQuantity, selectedItemBalanceQuantity;
    public TextView _vehicleDetails, _itemName, _itemSize, _itemRequiredQuantity, _itemBalanceQuantity, errorText;
    public EditText searchSchool;
    public ImageView searchBtn;
    /**
     * Display names taken from the chosen spinner rows. The three place names and
     * selectedMaterialCategoryName are sent as extras by the proceed button.
     */
    public String selectedMaterialCategoryName, selectedItemSizeName, selectedDistrictName, selectedMandalName, selectedSchoolName;

    public String selectedMandalDeliveryPoint = "0";

    /**
     * Rows of UDISE search results in the order BLOCK_NAME, DISTRICT_NAME, SCHOOL_ID, SCHOOL_NAME,
     * VILLAGE_NAME, appended by parseSchoolSearchData.
     */
    public ArrayList<ArrayList<String>> schoolSearchList = new ArrayList<ArrayList<String>>();

    /**
     * Backing rows for the spinners, each row a list of strings with the ID first and the name
     * second. Mandal rows add the district code. School rows add district ID, mandal ID and mandal
     * name. Item rows hold component, school, size ID, size name, quantity and an empty slot. The
     * parse methods append without clearing, so the listeners and reset paths swap in new empty
     * lists before a reload.
     */
    public ArrayList<ArrayList<String>> componentList = new ArrayList<ArrayList<String>>(), districtList = new ArrayList<ArrayList<String>>(), mandalList = new ArrayList<ArrayList<String>>(), schoolsList = new ArrayList<ArrayList<String>>(), itemsList = new ArrayList<ArrayList<String>>();

    /**
     * Names from the last UDISE search row. The spinner builders look for a row whose name equals
     * one of these, ignoring case, then select it and disable the spinner so the cascade follows
     * the searched school.
     */
    public String districtName = "";
    public String mandalName = "";
    public String schoolId = "", schoolName = "";

    /**
     * super is not called, so this activity is not finished. SupplierDashboard is started on top
     * of it, and this screen stays on the back stack.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, SupplierDashboard.class);
        startActivity(intent);

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cpm_certification);
        // The dialog can't be closed with back or an outside touch, so it goes away only where the
        // code calls dismiss.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        searchSchool = findViewById(R.id.searchSchool);
        searchBtn = findViewById(R.id.searchBtn);

        _categorySpinner = (Spinner) findViewById(R.id.component_spinner);
        _districtSpinner = (Spinner) findViewById(R.id.district_spinner);
        _mandalSpinner = (Spinner) findViewById(R.id.mandalspinner);
        _schoolSpinner = (Spinner) findViewById(R.id.schoolspinner);
        // When onCreate runs, every selected*ID still holds its initial "-1", so this condition is
        // false and the else branch runs.
        if ((!selectedMaterialCategoryID.equalsIgnoreCase("-1")
                && !selectedDistrictID.equalsIgnoreCase("-1")
                && !selectedMandalID.equalsIgnoreCase("-1")
                && !selectedSchoolID.equalsIgnoreCase("-1"))
                ||
                (!selectedMaterialCategoryID.equalsIgnoreCase("-1")
                        && !selectedDistrictID.equalsIgnoreCase("-1")
                        && !selectedMandalID.equalsIgnoreCase("-1"))
                ||
                (!selectedDistrictID.equalsIgnoreCase("-1"))
        ) {
            setDistrictSpinner();

        } else {
            // Only the district load uses the network here. With district, mandal and school all
            // "-1", the mandal, school and category calls just build spinners that contain only
            // the placeholder.
            setDistrictSpinner();
            setMandalSpinner(selectedDistrictID);
            setSchoolSpinner(selectedDistrictID, selectedMandalID);

            setMaterialCategorySpinner();
        }

        // Only afterTextChanged acts. The other two callbacks exist because TextWatcher requires
        // them.
        searchSchool.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String sqlmsg = s.toString();
                if (sqlmsg.length() == 0) {
                    _districtSpinner.setEnabled(true);
                    _mandalSpinner.setEnabled(true);
                    _schoolSpinner.setEnabled(true);
                }
            }
        });
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order: empty text first, then a length below 11 as given by
                // ApiHelper.getTextLength. A 10-character code gets the "valid udisecode" alert,
                // and only 11 or more characters reach getSchoolSearchData.
                if (ApiHelper.isTextEqual(searchSchool, ""))
                    AlertUser("Please enter udisecode");
                else if (ApiHelper.getTextLength(searchSchool) < 11)
                    AlertUser("Please enter valid udisecode");
                else
                    getSchoolSearchData();
            }
        });

        findViewById(R.id.proceed).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // validate shows its own alert when it fails, so nothing else is needed in the
                // false case.
                if (validate()) {
                    Intent intent = new Intent(CpmCertificationActivity.this, CpmCertificationSubmissionActivity.class);
                    // The extras carry the three place names, the material name, and the material
                    // and school IDs. District and mandal IDs are not passed.
                    intent.putExtra("DistrictName", selectedDistrictName);
                    intent.putExtra("MandalName", selectedMandalName);
                    intent.putExtra("SchoolName", selectedSchoolName);
                    intent.putExtra("MaterialId", selectedMaterialCategoryID);
                    intent.putExtra("SchoolId", selectedSchoolID);
                    intent.putExtra("MaterialName", selectedMaterialCategoryName);
                    startActivity(intent);
                }
            }
        });

    }


    /**
     * Reports only the first unset level, in the order district, mandal, school, material
     * category, and returns false after that one alert. For example, a chosen district with mandal
     * still "-1" shows "Please select Mandal" even if school and category are also unset. Returns
     * true only when none of the four IDs is "-1".
     */
    private boolean validate() {
        if (selectedDistrictID.equalsIgnoreCase("-1")) {
            AlertUser("Please select District");
        } else if (selectedMandalID.equalsIgnoreCase("-1")) {
            AlertUser("Please select Mandal");
        } else if (selectedSchoolID.equalsIgnoreCase("-1")) {
            AlertUser("Please select School");
        } else if (selectedMaterialCategoryID.equalsIgnoreCase("-1")) {
            AlertUser("Please select Material Category");
        } else
            return true;

        return false;
    }

    /**
     * Shows the message in CustomAlert's dialog with the "no" image as the only control: the "yes"
     * image is hidden and "no" just dismisses. The font asset is loaded on every call.
     */
    public void AlertUser(String message) {
        final Dialog dialog;
        Typeface font;
        font = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");

        CustomAlert alert = new CustomAlert();
        dialog = alert.showAlertDialog(CpmCertificationActivity.this, font, message);

        ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
        yes.setVisibility(View.GONE);
        ImageView no = (ImageView) dialog.findViewById(R.id.no);
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }


    /**
     * Builds the material category spinner from componentList with a "-1" placeholder in front, so
     * every row index is shifted by one. It also dismisses the shared dialog, which is how a
     * successful parseJsonComponents ends the wait started in displaySchoolData or
     * setMaterialCategorySpinner.
     */
    public void setComponentSpinner1() {

        if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
            progressDialog.dismiss();
        }

        final ArrayList<ArrayList<String>> components = new ArrayList<>();
        ArrayList<String> list = new ArrayList<>();
        list.add("-1");
        list.add("Select Material Category");
        components.add(list);
        int count = 0;
        // count ends as the 1-based position of the row matching selectedMaterialCategoryID. For
        // example, ID "7" in rows [["3",..],["7",..]] gives 2, and with no match it stays 0, the
        // placeholder.
        for (int i = 0; i < componentList.size(); i++) {
            list = new ArrayList<>();
            list.add(componentList.get(i).get(0));
            list.add(componentList.get(i).get(1));

            components.add(list);
            if (selectedMaterialCategoryID.equalsIgnoreCase(componentList.get(i).get(0))) {
                count = i + 1;
            }


        }

        Spinner1Adapter spinner1Adapter = new Spinner1Adapter(CpmCertificationActivity.this, components);
        _categorySpinner.setAdapter(spinner1Adapter);

        // a single material category is selected automatically
        if (components.size() == 2) {
            _categorySpinner.setSelection(1);
        } else {
            _categorySpinner.setSelection(count);
        }


        // componentList is emptied on every selection. The adapter keeps its own components rows,
        // so the spinner still works, and the next parseJsonComponents appends to an empty list.
        _categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (components.get(position).get(0).equalsIgnoreCase("-1")) {
                    componentList = new ArrayList<>();
                    selectedMaterialCategoryID = "-1";
                } else {
                    componentList = new ArrayList<>();
                    selectedMaterialCategoryID = components.get(position).get(0);
                    selectedMaterialCategoryName = components.get(position).get(1);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }


    /**
     * Stores the chosen district and starts the mandal load. The district listener resets the
     * mandal, school and category IDs before calling this, so the mandal request starts from
     * cleared state.
     */
    private void displayDistrictData(ArrayList<String> districtInfo) {
        selectedDistrictID = districtInfo.get(0);
        selectedDistrictName = districtInfo.get(1);
        setMandalSpinner(selectedDistrictID);
    }


    /**
     * Stores the chosen mandal and starts the school load for it. selectedDistrictID must already
     * be set; otherwise setSchoolSpinner builds only the placeholder.
     */
    private void displayMandalData(ArrayList<String> mandalInfo) {
        selectedMandalID = mandalInfo.get(0);
        selectedMandalName = mandalInfo.get(1);
        setSchoolSpinner(selectedDistrictID, selectedMandalID);
    }

    /**
     * Rebuilds the district spinner from districtList, which parseJsonDistricts must already have
     * filled. A search that finishes before the district load only gets the placeholder row to
     * match against. Called after the district load and after a UDISE search.
     */
    public void setDistrictSpinner1() {

        final ArrayList<ArrayList<String>> districts = new ArrayList<>();
        ArrayList<String> list = new ArrayList<>();
        list.add("-1");
        list.add("Select District");
        districts.add(list);
        int count = 0;
        for (int i = 0; i < districtList.size(); i++) {
            list = new ArrayList<>();
            list.add(districtList.get(i).get(0)); //district Id
            list.add(districtList.get(i).get(1)); //district Name

            districts.add(list);
            // comparing district code with the selected District Id
            if (selectedDistrictID.equalsIgnoreCase(districtList.get(i).get(0)))
                count = i + 1;
        }

        Spinner1Adapter spinner1Adapter = new Spinner1Adapter(CpmCertificationActivity.this, districts);
        _districtSpinner.setAdapter(spinner1Adapter);
        // Selecting by stored ID keeps the previous district after a rebuild. For example, a
        // selectedDistrictID found in the third data row gives position 3 because of the
        // placeholder.
        _districtSpinner.setSelection(count);

        //District Autoselect and disable
        for (int j = 0; j < districtList.size(); j++) {
            // Runs after the ID-based selection, so a name match from a search wins. If several
            // rows share that name, the last one stays selected.
            if ((districtList.get(j).get(1)).equalsIgnoreCase(districtName)) {
                _districtSpinner.setSelection(j + 1);
                _districtSpinner.setEnabled(false);
            }
        }


        // The listener is attached after setSelection. Spinner reports the selected row on a later
        // layout pass, so a preselected district still arrives here and starts the cascade.
        _districtSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Placeholder chosen: every lower level is reset, and the mandal and school
                // spinners are rebuilt with placeholders only, because setMandalSpinner and
                // setSchoolSpinner skip the network when the IDs are "-1".
                if (districts.get(position).get(0).equalsIgnoreCase("-1")) {
                    mandalList = new ArrayList<>();
                    schoolsList = new ArrayList<>();
                    itemsList = new ArrayList<>();
                    selectedDistrictID = "-1";
                    selectedMandalID = "-1";
                    selectedSchoolID = "-1";
                    selectedMaterialCategoryID = "-1";
                    setMandalSpinner(selectedDistrictID);
                    setSchoolSpinner(selectedDistrictID, selectedMandalID);
                } else {
                    // mandalList and schoolsList are cleared before the mandal load because
                    // parseJsonMandals and parseJsonSchools append to them. Without this, rows
                    // from the previous district would remain.
                    mandalList = new ArrayList<>();
                    schoolsList = new ArrayList<>();
                    componentList = new ArrayList<>();
                    selectedMandalID = "-1";
                    selectedSchoolID = "-1";
                    selectedMaterialCategoryID = "-1";
                    displayDistrictData(districts.get(position));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }


    /**
     * parseJsonDistricts, the error listener or getDistricts offline hides the dialog shown here.
     */
    private void setDistrictSpinner() {
        progressDialog.show();
        getDistricts();
    }

    /**
     * The parameter shadows the field of the same name. With "-1" no request is sent, and
     * setMandalSpinner1 builds a spinner with only the placeholder, dismissing the dialog shown
     * just above.
     */
    private void setMandalSpinner(String selectedDistrictID) {
        progressDialog.show();
        if (!selectedDistrictID.equalsIgnoreCase("-1"))
            getMandals();
        else
            setMandalSpinner1();
    }

    /**
     * Sends the school request only when both IDs are set. Any "-1" argument gives a spinner with
     * only the placeholder, which is what the reset paths rely on when they pass two "-1" values.
     */
    private void setSchoolSpinner(String selectedDistrictID, String selectedMandalID) {
        progressDialog.show();
        if (!selectedDistrictID.equalsIgnoreCase("-1") && !selectedMandalID.equalsIgnoreCase("-1"))
            getSchools();
        else
            setSchoolSpinner1();

    }


    /**
     * Posts the ITEMS module request for the selected district, mandal and school and passes the
     * reply to parseJsonItems, which appends rows to itemsList. The body keys here are upper case,
     * unlike those of the other loaders.
     */
    private void getItems() {
        String url = ApiHelper.buildUrl(new StringBuilder(), "ValidateFEDetails");
        if (Helper.isConnectedToInternet(CpmCertificationActivity.this)) {
            JSONObject jsonObject = new JSONObject();

            try {
                jsonObject.put("USER_NAME", Common.getUserName());
                jsonObject.put("MODULE", "ITEMS");
                jsonObject.put("DISTRICT_CODE", selectedDistrictID);
                jsonObject.put("MANDAL_CODE", selectedMandalID);
                jsonObject.put("SCHOOL_ID", selectedSchoolID);
                jsonObject.put("VERSION", Common.getVersion());

            } catch (JSONException e) {
                if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
                    progressDialog.dismiss();
                }
                e.printStackTrace();
            }

            final String mRequestBody = jsonObject.toString();

            StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    parseJsonItems(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network error or a timeout after the retry dismisses the dialog and shows
                    // a generic alert. Selection state is left unchanged.
                    if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
                        progressDialog.dismiss();
                    }


                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(CpmCertificationActivity.this);
                    alertDialog.setTitle(CpmCertificationActivity.this.getString(R.string.app_name));
                    alertDialog.setMessage("Error Occurred.. Try Again..");
                    alertDialog.setCancelable(false);
                    alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    alertDialog.create().show();
                }
            }) {
                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }

                @Override
                public byte[] getBody() throws AuthFailureError {
                    try {
                        // The body is the JSON text encoded as UTF-8. If that encoding were
                        // unsupported, the request would go out with no body.
                        return mRequestBody == null ? null : mRequestBody.getBytes("utf-8");
                    } catch (UnsupportedEncodingException uee) {

                        return null;
                    }
                }
            };

            // 20000 ms timeout, one retry and the default backoff multiplier of 1, so the retry
            // waits up to 40000 ms and an unreachable server fails after about a minute. Every
            // loader here uses the same policy.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000,
                    1,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RequestSingleton.getInstance(CpmCertificationActivity.this).addToRequestQueue(stringRequest);

        }
    }


    /**
     * Parses the MANDAL reply. On Response_Code "200" it appends [MandalCode, MandalName,
     * DistrictCode] rows to mandalList and rebuilds the spinner. On any other code it shows the
     * server's Status text and, after OK, resets the mandal and school levels. Returns the shared
     * mandalList itself.
     */
    private ArrayList<ArrayList<String>> parseJsonMandals(String response) {

        JSONObject jResponse;
        try {
            jResponse = new JSONObject(response);
            String success = jResponse.optString("Response_Code");
            // The code is compared as text, so a missing Response_Code fails the check and takes
            // the alert branch.
            if (success.equalsIgnoreCase("200")) {
                if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
                    progressDialog.dismiss();
                }

                JSONArray jArray = jResponse.optJSONArray("GetCPMReVisitMandal");
                if (jArray != null) {
                    for (int i = 0; i < jArray.length(); i++) {
                        ArrayList<String> list = new ArrayList<>();
                        JSONObject o = jArray.getJSONObject(i);
                        list.add(o.optString("MandalCode"));
                        list.add(o.optString("MandalName"));
                        list.add(o.optString("DistrictCode"));
                        mandalList.add(list);
                    }
                }
                // Runs even when the array is absent or empty, leaving a spinner with only the
                // placeholder and closing the dialog.
                setMandalSpinner1();
            } else {

                AlertDialog.Builder alertDialog = new AlertDialog.Builder(CpmCertificationActivity.this);
                String statusMessage = jResponse.optString("Status");
                alertDialog.setMessage(statusMessage);
                alertDialog.setCancelable(false);
                alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    // The reset waits for OK. Both spinner calls receive "-1" values, so they only
                    // rebuild placeholders and send nothing.
                    public void onClick(DialogInterface dialog, int which) {
                        schoolsList = new ArrayList<>();
                        itemsList = new ArrayList<>();

                        selectedMandalID = "-1";
                        selectedSchoolID = "-1";
                        selectedItemID = "-1";
                        setMandalSpinner(selectedMandalID);
                        setSchoolSpinner(selectedMandalID, selectedSchoolID);
                        dialog.cancel();
                    }
                });
                alertDialog.create().show();
            }
        } catch (JSONException e) {
            // A malformed reply does the same reset at once, without showing an alert.
            if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
                progressDialog.dismiss();
            }
            schoolsList = new ArrayList<>();
            itemsList = new ArrayList<>();

            selectedMandalID = "-1";
            selectedSchoolID = "-1";
            selectedItemID = "-1";
            setMandalSpinner(selectedMandalID);
            setSchoolSpinner(selectedMandalID, selectedSchoolID);
            e.printStackTrace();
        }

        return mandalList;
    }

    /**
     * Posts the DISTRICT module request with user name, version and phase, and parseJsonDistricts
     * fills districtList. When offline, the dialog from setDistrictSpinner is dismissed and an
     * alert is shown instead.
     */
    private void getDistricts() {
        String url = ApiHelper.buildUrl(new StringBuilder(), "ValidateFEDetails");
        if (Helper.isConnectedToInternet(CpmCertificationActivity.this)) {
            JSONObject jsonObject = new JSONObject();
            final ArrayList<ArrayList<String>> districtDataList = new ArrayList<ArrayList<String>>();
            try {
                jsonObject.put("User_Name", Common.getUserName());
                jsonObject.put("Version", Common.getVersion());
                jsonObject.put("SCH_Phase", Common.getPhase());
                jsonObject.put("Module", "DISTRICT");

            } catch (JSONException e) {
                if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
                    progressDialog.dismiss();
                }
                e.printStackTrace();
            }

            final String mRequestBody = jsonObject.toString();

            StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    parseJsonDistricts(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Any network failure ends the wait and shows a generic alert. districtList
                    // and the district spinner keep whatever they held before.
                    if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
                        progressDialog.dismiss();
                    }
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(CpmCertificationActivity.this);
                    alertDialog.setTitle(CpmCertificationActivity.this.getString(R.string.app_name));
                    alertDialog.setMessage("Error Occurred.. Try Again..");
                    alertDialog.setCancelable(false);
                    alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    alertDialog.create().show();
                }
            }) {
                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }

                @Override
                public byte[] getBody() throws AuthFailureError {
                    try {
                        return mRequestBody == null ? null : mRequestBody.getBytes("utf-8");
                    } catch (UnsupportedEncodingException uee) {
                        return null;
                    }
                }
            };

            stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000,
                    1,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RequestSingleton.getInstance(CpmCertificationActivity.this).addToRequestQueue(stringRequest);

        } else {
            if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
                progressDialog.dismiss();
            }
            AlertUser("Please check your Internet connection..");
        }

    }

    /**
     * On "200" it appends [DistrictCode, DistrictName] rows to districtList and rebuilds the
     * spinner. Otherwise it shows the Status text and, after OK, resets the district and every
     * lower level. A JSON error does the same reset immediately.
     */
    private void parseJsonDistricts(String response) {

        JSONObject jResponse;
        try {
            final ArrayList<ArrayList<String>> districtDataList = new ArrayList<ArrayList<String>>();
            jResponse = new JSONObject(response);
            String success = jResponse.optString("Response_Code");
            if (success.equalsIgnoreCase("200")) {

                if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
                    progressDialog.dismiss();
                }

                JSONArray jArray = jResponse.optJSONArray("GetCPMReVisitDistricts");
                if (jArray != null) {
                    for (int i = 0; i < jArray.length(); i++) {
                        ArrayList<String> list = new ArrayList<>();
                        JSONObject o = jArray.getJSONObject(i);
                        list.add(o.optString("DistrictCode"));
                        list.add(o.optString("DistrictName"));

                        districtList.add(list);
                    }
                }

                // Also runs for an empty or missing array, giving a district spinner with only the
                // placeholder.
                setDistrictSpinner1();

            } else {
                if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
                    progressDialog.dismiss();
                }
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(CpmCertificationActivity.this);
                String statusMessage = jResponse.optString("Status");
                alertDialog.setMessage(statusMessage);
                alertDialog.setCancelable(false);
                alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        mandalList = new ArrayList<>();
                        schoolsList = new ArrayList<>();
                        itemsList = new ArrayList<>();

                        selectedDistrictID = "-1";
                        selectedMandalID = "-1";
                        selectedSchoolID = "-1";
                        selectedItemID = "-1";

                        // selectedMandalID is now "-1", so passing it as the district argument
                        // still produces spinners with only the placeholder.
                        setMandalSpinner(selectedMandalID);
                        setSchoolSpinner(selectedMandalID, selectedSchoolID);

                        dialog.cancel();
                    }
                });
                alertDialog.create().show();
            }

        } catch (JSONException e) {
            if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
                progressDialog.dismiss();
            }
            mandalList = new ArrayList<>();
            schoolsList = new ArrayList<>();
            itemsList = new ArrayList<>();

            selectedDistrictID = "-1";
            selectedMandalID = "-1";
            selectedSchoolID = "-1";
            selectedItemID = "-1";

            setMandalSpinner(selectedMandalID);
            setSchoolSpinner(selectedMandalID, selectedSchoolID);

            e.printStackTrace();
        }
    }

    /**
     * Posts the MANDAL module request for selectedDistrictID, and parseJsonMandals handles the
     * reply. Only reached from setMandalSpinner when a district is chosen.
     */
    private void getMandals() {
        String url = ApiHelper.buildUrl(ApiHelper.startUrl(progressDialog), "ValidateFEDetails");
        if (Helper.isConnectedToInternet(CpmCertificationActivity.this)) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("User_Name", Common.getUserName());
                jsonObject.put("Version", Common.getVersion());
                jsonObject.put("SCH_Phase", Common.getPhase());
                jsonObject.put("DistrictID", selectedDistrictID);
                jsonObject.put("Module", "MANDAL");

            } catch (JSONException e) {
                if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
                    progressDialog.dismiss();
                }
                e.printStackTrace();
            }


            final String mRequestBody = jsonObject.toString();

            StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    parseJsonMandals(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
                        progressDialog.dismiss();
                    }


                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(CpmCertificationActivity.this);
                    alertDialog.setTitle(CpmCertificationActivity.this.getString(R.string.app_name));
                    alertDialog.setMessage("Error Occurred.. Try Again..");
                    alertDialog.setCancelable(false);
                    alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    alertDialog.create().show();
                }
            }) {
                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }

                @Override
                public byte[] getBody() throws AuthFailureError {
                    try {
                        return mRequestBody == null ? null : mRequestBody.getBytes("utf-8");
                    } catch (UnsupportedEncodingException uee) {

                        return null;
                    }
                }
            };

            stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000,
                    1,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RequestSingleton.getInstance(CpmCertificationActivity.this).addToRequestQueue(stringRequest);

        } else {
            if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
                progressDialog.dismiss();
            }
            AlertUser("Please check your Internet connection..");
        }

    }


    /**
     * Builds the mandal spinner from mandalList with a "-1" placeholder first, restores the row of
     * selectedMandalID, and dismisses the dialog shown by setMandalSpinner. When mandalName holds
     * a searched name, the matching row is selected and the spinner is locked.
     */
    private void setMandalSpinner1() {
        if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
            progressDialog.dismiss();
        }

        ArrayList<ArrayList<String>> mandals = new ArrayList<ArrayList<String>>();
        ArrayList<String> list = new ArrayList<String>();
        list.add("-1");
        list.add("Select Mandal");
        mandals.add(list);

        int count = 0;
        for (int i = 0; i < mandalList.size(); i++) {
            list = new ArrayList<String>();
            list.add(mandalList.get(i).get(0));
            list.add(mandalList.get(i).get(1));
            mandals.add(list);
            // For example, selectedMandalID matching the first data row gives count 1. With no
            // match, count stays on the placeholder.
            if (selectedMandalID.equalsIgnoreCase(mandalList.get(i).get(0))) {
                count = i + 1;
            }
        }

        Spinner1Adapter spinnerAdapter = new Spinner1Adapter(CpmCertificationActivity.this, mandals);
        _mandalSpinner.setAdapter(spinnerAdapter);
        _mandalSpinner.setSelection(count);

        // Skipped when no search has run, since mandalName keeps its initial empty value until
        // parseSchoolSearchData sets it.
        if (!mandalName.equals("")) {
            for (int i = 0; i < mandalList.size(); i++) {
                if (mandalList.get(i).get(1).equalsIgnoreCase(mandalName)) {
                    _mandalSpinner.setSelection(i + 1);
                    _mandalSpinner.setEnabled(false);
                }
            }
        }

        _mandalSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // Placeholder chosen: the school and category IDs return to "-1", and the school
                // spinner is rebuilt with only its placeholder, since setSchoolSpinner sends
                // nothing for "-1".
                if (mandals.get(i).get(0).equalsIgnoreCase("-1")) {
                    mandalList = new ArrayList<>();
                    schoolsList = new ArrayList<>();
                    componentList = new ArrayList<>();

                    selectedMandalID = "-1";
                    selectedSchoolID = "-1";
                    selectedMaterialCategoryID = "-1";
                    setSchoolSpinner(selectedMandalID, selectedSchoolID);
                } else {
                    // mandalList is cleared even though it backs this spinner. The adapter keeps
                    // its own rows in mandals, and the next getMandals response then
                    // appends to an empty list.
                    mandalList = new ArrayList<>();
                    schoolsList = new ArrayList<>();
                    componentList = new ArrayList<>();
                    displayMandalData(mandals.get(i));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }


    /**
     * Fetches categories when a school is chosen. Otherwise it builds a category spinner with only
     * the placeholder, which also dismisses the dialog shown here.
     */
    private void setMaterialCategorySpinner() {
        progressDialog.show();
        if (!selectedSchoolID.equalsIgnoreCase("-1")) {
            getMaterialCategories();
        } else {
            setComponentSpinner1();
        }

    }

    /**
     * Builds the school spinner the same way as the mandal builder: placeholder row, restore by
     * selectedSchoolID, then select and lock the row named schoolName after a search. Only the
     * first two of the five fields in each schoolsList row are shown.
     */
    private void setSchoolSpinner1() {
        if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
            progressDialog.dismiss();
        }

        ArrayList<ArrayList<String>> schools = new ArrayList<ArrayList<String>>();
        ArrayList<String> list = new ArrayList<String>();
        list.add("-1");
        list.add("Select School");
        schools.add(list);

        int count = 0;
        for (int i = 0; i < schoolsList.size(); i++) {
            list = new ArrayList<String>();
            list.add(schoolsList.get(i).get(0));
            list.add(schoolsList.get(i).get(1));
            schools.add(list);
            // For example, a selectedSchoolID found in the fourth data row gives count 4. After a
            // district or mandal change it is "-1", so the placeholder stays selected.
            if (selectedSchoolID.equalsIgnoreCase(schoolsList.get(i).get(0))) {
                count = i + 1;
            }
        }

        Spinner1Adapter spinnerAdapter = new Spinner1Adapter(CpmCertificationActivity.this, schools);
        _schoolSpinner.setAdapter(spinnerAdapter);
        _schoolSpinner.setSelection(count);

        if (!schoolName.equals("")) {
            for (int i = 0; i < schoolsList.size(); i++) {
                if (schoolsList.get(i).get(1).equalsIgnoreCase(schoolName)) {
                    _schoolSpinner.setSelection(i + 1);
                    _schoolSpinner.setEnabled(false);
                }
            }
        }

        // schools holds the adapter's rows, so clearing schoolsList here only means the next
        // parseJsonSchools starts from an empty list.
        _schoolSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // Placeholder chosen: the school and category IDs return to "-1", so validate now
                // stops at the school step.
                if (schools.get(i).get(0).equalsIgnoreCase("-1")) {
                    selectedSchoolID = "-1";
                    selectedMaterialCategoryID = "-1";
                    schoolsList = new ArrayList<>();
                    componentList = new ArrayList<>();
                } else {
                    schoolsList = new ArrayList<>();
                    componentList = new ArrayList<>();
                    displaySchoolData(schools.get(i));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * The dialog shown here is hidden by setComponentSpinner1 once parseJsonComponents has filled
     * componentList, or by getMaterialCategories' offline alert.
     */
    private void displaySchoolData(ArrayList<String> schoolInfo) {
        progressDialog.show();
        selectedSchoolID = schoolInfo.get(0);
        selectedSchoolName = schoolInfo.get(1);
        // The chosen row's ID is never "-1" here, because the listener sends the placeholder down
        // the other branch. In practice this checks that district and mandal are also set.
        if (!selectedDistrictID.equalsIgnoreCase("-1") && !selectedMandalID.equalsIgnoreCase("-1") && !selectedSchoolID.equalsIgnoreCase("-1")) {
            getMaterialCategories();
        }
    }

    /**
     * Posts the GET_SCHOOLS_LISTS module request for the selected district and mandal, and
     * parseJsonSchools handles the reply.
     */
    private void getSchools() {
        String url = ApiHelper.buildUrl(new StringBuilder(), "ValidateFEDetails");
        if (Helper.isConnectedToInternet(CpmCertificationActivity.this)) {
            JSONObject jsonObject = new JSONObject();


            try {
                jsonObject.put("User_Name", Common.getUserName());
                jsonObject.put("Version", Common.getVersion());
                jsonObject.put("SCH_Phase", Common.getPhase());
                jsonObject.put("District_Id", selectedDistrictID);
                jsonObject.put("Mandal_Id", selectedMandalID);
                jsonObject.put("Module", "GET_SCHOOLS_LISTS");

            } catch (JSONException e) {
                if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
                    progressDialog.dismiss();
                }
                e.printStackTrace();
            }

            final String mRequestBody = jsonObject.toString();

            StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    parseJsonSchools(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
                        progressDialog.dismiss();
                    }


                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(CpmCertificationActivity.this);
                    alertDialog.setTitle(CpmCertificationActivity.this.getString(R.string.app_name));
                    alertDialog.setMessage("Error Occurred.. Try Again..");
                    alertDialog.setCancelable(false);
                    alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    alertDialog.create().show();
                }
            }) {
                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }

                @Override
                public byte[] getBody() throws AuthFailureError {
                    try {
                        return mRequestBody == null ? null : mRequestBody.getBytes("utf-8");
                    } catch (UnsupportedEncodingException uee) {

                        return null;
                    }
                }
            };

            stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000,
                    1,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RequestSingleton.getInstance(CpmCertificationActivity.this).addToRequestQueue(stringRequest);

        } else {
            if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
                progressDialog.dismiss();
            }
            AlertUser("Please check your Internet connection..");
        }
    }

    /**
     * On "200" it appends [School_Id, School_Name, District_Id, Mandal_Id, Mandal_Name] rows and
     * rebuilds the spinner. A non-200 shows Status and, after OK, resets the school level and
     * rebuilds its placeholder. A JSON error resets the IDs and lists but leaves the spinner's
     * current adapter in place.
     */
    private void parseJsonSchools(String response) {
        JSONObject jResponse;
        try {
            jResponse = new JSONObject(response);
            String success = jResponse.optString("Response_Code");
            if (success.equalsIgnoreCase("200")) {

                if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
                    progressDialog.dismiss();
                }

                JSONArray jArray = jResponse.optJSONArray("Schools_Data");
                if (jArray != null) {
                    for (int i = 0; i < jArray.length(); i++) {
                        ArrayList<String> list = new ArrayList<>();
                        JSONObject o = jArray.getJSONObject(i);
                        list.add(o.optString("School_Id"));
                        list.add(o.optString("School_Name"));
                        list.add(o.optString("District_Id"));
                        list.add(o.optString("Mandal_Id"));
                        list.add(o.optString("Mandal_Name"));


                        schoolsList.add(list);
                    }

                }
                // Called for an empty or missing array too, producing a school spinner with only
                // the placeholder.
                setSchoolSpinner1();
            } else {
                if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
                    progressDialog.dismiss();
                }
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(CpmCertificationActivity.this);
                String statusMessage = jResponse.optString("Status");
                alertDialog.setMessage(statusMessage);
                alertDialog.setCancelable(false);
                alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        selectedSchoolID = "-1";
                        selectedItemID = "-1";

                        schoolsList = new ArrayList<>();
                        itemsList = new ArrayList<>();

                        // Both arguments are "-1" by now, so this only rebuilds the placeholder
                        // spinner without a request.
                        setSchoolSpinner(selectedSchoolID, selectedItemID);
                        dialog.cancel();
                    }
                });
                alertDialog.create().show();
            }
        } catch (JSONException e) {
            if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
                progressDialog.dismiss();
            }

            selectedSchoolID = "-1";
            selectedItemID = "-1";

            schoolsList = new ArrayList<>();
            itemsList = new ArrayList<>();

            e.printStackTrace();
        }
    }

    /**
     * Sends the typed UDISE code as School_ID in a GET_SCHOOLS_SEARCH request, and
     * parseSchoolSearchData uses the reply to steer the spinners.
     */
    private void getSchoolSearchData() {
        String url = ApiHelper.buildUrl(ApiHelper.startUrl(progressDialog), "ValidateFEDetails");

        if (Helper.isConnectedToInternet(CpmCertificationActivity.this)) {
            JSONObject jsonObject = new JSONObject();
            final ArrayList<ArrayList<String>> schoolDataList = new ArrayList<ArrayList<String>>();


            try {

                jsonObject.put("User_Name", Common.getUserName());
                jsonObject.put("Version", Common.getVersion());
                jsonObject.put("SCH_Phase", Common.getPhase());
                jsonObject.put("School_ID", searchSchool.getText().toString());

                jsonObject.put("Module", "GET_SCHOOLS_SEARCH");


            } catch (JSONException e) {
                if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
                    progressDialog.dismiss();
                }
                e.printStackTrace();
            }

            final String mRequestBody = jsonObject.toString();

            StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    parseSchoolSearchData(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
                        progressDialog.dismiss();
                    }


                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(CpmCertificationActivity.this);
                    alertDialog.setTitle(CpmCertificationActivity.this.getString(R.string.app_name));
                    alertDialog.setMessage("Error Occurred.. Try Again..");
                    alertDialog.setCancelable(false);
                    alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    alertDialog.create().show();
                }
            }) {
                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }

                @Override
                public byte[] getBody() throws AuthFailureError {
                    try {
                        return mRequestBody == null ? null : mRequestBody.getBytes("utf-8");
                    } catch (UnsupportedEncodingException uee) {

                        return null;
                    }
                }
            };

            stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000,
                    1,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RequestSingleton.getInstance(CpmCertificationActivity.this).addToRequestQueue(stringRequest);

        } else {
            if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
                progressDialog.dismiss();
            }
            AlertUser("Please check your Internet connection..");
        }

    }

    /**
     * For a 200 reply, each Schools_Search row is stored, and its names overwrite districtName,
     * mandalName and schoolName, so with several rows the last one decides the selection.
     * setDistrictSpinner1 then selects and locks that district. Its listener loads mandals, the
     * mandal builder locks mandalName and loads schools, and the school builder locks schoolName
     * and loads categories.
     */
    private void parseSchoolSearchData(String response) {

        JSONObject jResponse;
        try {
            final ArrayList<ArrayList<String>> schoolSearchDataList = new ArrayList<ArrayList<String>>();
            jResponse = new JSONObject(response);
            String success = jResponse.optString("Response_Code");
            if (success.equalsIgnoreCase("200")) {

                if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
                    progressDialog.dismiss();
                }

                JSONArray schoolSearchDetailsArray = jResponse.optJSONArray("Schools_Search");
                if (schoolSearchDetailsArray != null) {
                    for (int i = 0; i < schoolSearchDetailsArray.length(); i++) {
                        ArrayList<String> list = new ArrayList<>();

                        JSONObject o = schoolSearchDetailsArray.getJSONObject(i);

                        list.add(o.optString("BLOCK_NAME"));
                        list.add(o.optString("DISTRICT_NAME"));
                        list.add(o.optString("SCHOOL_ID"));
                        list.add(o.optString("SCHOOL_NAME"));
                        list.add(o.optString("VILLAGE_NAME"));

                        districtName = o.optString("DISTRICT_NAME");
                        mandalName = o.optString("BLOCK_NAME");

                        schoolId = o.optString("SCHOOL_ID");
                        schoolName = o.optString("SCHOOL_NAME");

                        schoolSearchList.add(list);


                    }
                    // Called only inside the array check, so a 200 reply without Schools_Search
                    // closes the dialog and changes nothing else.
                    setDistrictSpinner1();
                }
            } else {
                if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
                    progressDialog.dismiss();
                }

                AlertDialog.Builder alertDialog = new AlertDialog.Builder(CpmCertificationActivity.this);
                String statusMessage = jResponse.optString("Status");
                alertDialog.setMessage(statusMessage);
                alertDialog.setCancelable(false);
                alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // A failed search resets the district and everything below it. Only the
                        // mandal and school spinners are rebuilt, so the district spinner keeps
                        // its rows and current selection on screen.
                        mandalList = new ArrayList<>();
                        schoolsList = new ArrayList<>();
                        itemsList = new ArrayList<>();

                        selectedDistrictID = "-1";
                        selectedMandalID = "-1";
                        selectedSchoolID = "-1";
                        selectedItemID = "-1";
                        setMandalSpinner(selectedDistrictID);
                        setSchoolSpinner(selectedDistrictID, selectedMandalID);
                        dialog.cancel();
                    }
                });
                alertDialog.create().show();
            }
        } catch (JSONException e) {
            if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
                progressDialog.dismiss();
            }
            mandalList = new ArrayList<>();
            schoolsList = new ArrayList<>();
            itemsList = new ArrayList<>();

            selectedDistrictID = "-1";
            selectedMandalID = "-1";
            selectedSchoolID = "-1";
            selectedItemID = "-1";
            setMandalSpinner(selectedDistrictID);
            setSchoolSpinner(selectedDistrictID, selectedMandalID);

            e.printStackTrace();
        }

    }

    /**
     * Posts the GET_MATERIALS_LIST module request for selectedSchoolID, and parseJsonComponents
     * fills componentList.
     */
    private void getMaterialCategories() {

        String url = ApiHelper.buildUrl(new StringBuilder(), "ValidateFEDetails");
        if (Helper.isConnectedToInternet(CpmCertificationActivity.this)) {
            JSONObject jsonObject = new JSONObject();
            final ArrayList<ArrayList<String>> componentDataList = new ArrayList<ArrayList<String>>();


            try {

                jsonObject.put("User_Name", Common.getUserName());
                jsonObject.put("Version", Common.getVersion());
                jsonObject.put("SCH_Phase", Common.getPhase());
                jsonObject.put("School_Id", selectedSchoolID);

                jsonObject.put("Module", "GET_MATERIALS_LIST");


            } catch (JSONException e) {
                if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
                    progressDialog.dismiss();
                }
                e.printStackTrace();
            }

            final String mRequestBody = jsonObject.toString();

            StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    parseJsonComponents(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
                        progressDialog.dismiss();
                    }


                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(CpmCertificationActivity.this);
                    alertDialog.setTitle(CpmCertificationActivity.this.getString(R.string.app_name));
                    alertDialog.setMessage("Error Occurred.. Try Again..");
                    alertDialog.setCancelable(false);
                    alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    alertDialog.create().show();
                }
            }) {
                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }

                @Override
                public byte[] getBody() throws AuthFailureError {
                    try {
                        return mRequestBody == null ? null : mRequestBody.getBytes("utf-8");
                    } catch (UnsupportedEncodingException uee) {

                        return null;
                    }
                }
            };

            stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000,
                    1,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RequestSingleton.getInstance(CpmCertificationActivity.this).addToRequestQueue(stringRequest);

        } else {
            if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
                progressDialog.dismiss();
            }
            AlertUser("Please check your Internet connection..");
        }
    }

    /**
     * On "200" it appends [Material_Id, Material_Name] rows and calls setComponentSpinner1, which
     * also dismisses the dialog. A different code, after OK, or a JSON error clears every list and
     * ID and reloads districts from the server.
     */
    private void parseJsonComponents(String response) {

        JSONObject jResponse;
        try {
            final ArrayList<ArrayList<String>> componentDataList = new ArrayList<ArrayList<String>>();
            jResponse = new JSONObject(response);
            String success = jResponse.optString("Response_Code");
            if (success.equalsIgnoreCase("200")) {
                JSONArray componentDetailsArray = jResponse.optJSONArray("Materials_Data");


                if (componentDetailsArray != null) {
                    for (int i = 0; i < componentDetailsArray.length(); i++) {
                        ArrayList<String> list = new ArrayList<>();
                        JSONObject o = componentDetailsArray.getJSONObject(i);
                        list.add(o.optString("Material_Id"));
                        list.add(o.optString("Material_Name"));


                        componentList.add(list);

                    }

                }
                // Runs with zero rows as well, giving a spinner with only the placeholder and
                // closing the dialog.
                setComponentSpinner1();
            } else {
                if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
                    progressDialog.dismiss();
                }
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(CpmCertificationActivity.this);
                String statusMessage = jResponse.optString("Status");
                alertDialog.setMessage(statusMessage);
                alertDialog.setCancelable(false);
                alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        // districtList is cleared before setDistrictSpinner because
                        // parseJsonDistricts appends. Otherwise every district would appear twice
                        // after the reload.
                        districtList = new ArrayList<>();
                        mandalList = new ArrayList<>();
                        schoolsList = new ArrayList<>();
                        itemsList = new ArrayList<>();

                        selectedDistrictID = "-1";
                        selectedMandalID = "-1";
                        selectedSchoolID = "-1";
                        selectedItemID = "-1";
                        setDistrictSpinner();
                        setMandalSpinner(selectedMandalID);
                        setSchoolSpinner(selectedMandalID, selectedItemID);
                        dialog.cancel();
                    }
                });
                alertDialog.create().show();
            }
        } catch (JSONException e) {
            if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
                progressDialog.dismiss();
            }

            districtList = new ArrayList<>();
            mandalList = new ArrayList<>();
            schoolsList = new ArrayList<>();
            itemsList = new ArrayList<>();

            selectedDistrictID = "-1";
            selectedMandalID = "-1";
            selectedSchoolID = "-1";
            selectedItemID = "-1";
            setDistrictSpinner();
            setMandalSpinner(selectedMandalID);
            setSchoolSpinner(selectedMandalID, selectedItemID);

            e.printStackTrace();
        }
    }

    /**
     * On "200" it appends [COMPONENT_ID, SCHOOL_ID, SIZE_ID, SIZE_NAME, Qty, ""] rows to
     * itemsList, with the last slot starting empty. On failure it reloads districts and rebuilds
     * the category, mandal and school spinners without resetting any ID first.
     */
    private void parseJsonItems(String response) {

        JSONObject jResponse;
        try {
            jResponse = new JSONObject(response);
            String success = jResponse.optString("Response_Code");
            if (success.equalsIgnoreCase("200")) {
                JSONArray jArray = jResponse.optJSONArray("Components_Size");
                if (jArray != null) {
                    for (int i = 0; i < jArray.length(); i++) {
                        ArrayList<String> list = new ArrayList<>();
                        JSONObject o = jArray.getJSONObject(i);
                        list.add(o.optString("COMPONENT_ID"));
                        list.add(o.optString("SCHOOL_ID"));
                        list.add(o.optString("SIZE_ID"));
                        list.add(o.optString("SIZE_NAME"));
                        list.add(o.optString("Qty"));


                        list.add("");
                        itemsList.add(list);
                    }
                }
            } else {
                if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
                    progressDialog.dismiss();
                }
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(CpmCertificationActivity.this);
                String statusMessage = jResponse.optString("Status");
                alertDialog.setMessage(statusMessage);
                alertDialog.setCancelable(false);
                alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {


                        // setMaterialCategorySpinner reads the current selectedSchoolID, so a
                        // school that is still chosen triggers a fresh category request, while
                        // "-1" only rebuilds the placeholder.
                        setMaterialCategorySpinner();
                        setDistrictSpinner();
                        // The mandal and school rebuilds are given literal "-1" values, so they
                        // show only placeholders even though the stored mandal and school IDs are
                        // not reset here.
                        setMandalSpinner("-1");
                        setSchoolSpinner("-1", "-1");
                        dialog.cancel();
                    }
                });
                alertDialog.create().show();
            }
        } catch (JSONException e) {
            if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
                progressDialog.dismiss();
            }

            // A malformed reply runs the same rebuilds immediately, without waiting for an alert
            // to be confirmed.
            setMaterialCategorySpinner();
            setDistrictSpinner();
            setMandalSpinner("-1");
            setSchoolSpinner("-1", "-1");

            e.printStackTrace();
        }
    }


}
