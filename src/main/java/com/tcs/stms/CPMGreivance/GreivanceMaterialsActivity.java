/*
 * Lists CPM maintenance materials and remark options for one school, fetched from the
 * ValidateFEDetails service with the module "GET CPM MAINTENANCE". For the HM and MEO roles the
 * school comes from Common and the request is sent from onCreate. Other roles pick a phase and
 * type a school id, and the search button checks both before calling hitService. The reply goes
 * through parseJson, which rebuilds materialList and remarksList and attaches a new adapter. The
 * adapter hands the user's rows back through onClick into recmaterialList, which validate
 * inspects.
 */
package com.tcs.stms.CPMGreivance;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.tcs.stms.Adapters.MaterialListMEOHMAdpater;
import com.tcs.stms.R;
import com.tcs.stms.helper.Common;
import com.tcs.stms.helper.CustomAlert;
import com.tcs.stms.helper.OnItemClick;
import com.tcs.stms.helper.RequestSingleton;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import app.util.ApiHelper;
import app.support.ContextHelper;

public class GreivanceMaterialsActivity extends AppCompatActivity implements OnItemClick {

    private Spinner phasesSP;           // phase selection, shown for roles other than HM and MEO

    public ProgressDialog progressDialog;
    public RecyclerView recyclerView;
    public MaterialListMEOHMAdpater materialListMEOHMAdpater;
    /**
     * Rows of strings, one per material. From the server each row holds agency, category, login
     * id, material code, material name and status at indices 0 to 5. getMEOHMMaterialList instead
     * builds four-field rows: name, id, request status and a blank.
     */
    public ArrayList<ArrayList<String>> materialList;
    /**
     * The latest row list handed back by the adapter through onClick. It starts empty, so validate
     * returns false until the adapter calls back.
     */
    public ArrayList<ArrayList<String>> recmaterialList;
    /**
     * Remark rows of remark id, remark name, sub-category code and support number at indices 0 to
     * 3, filled by parseJson.
     */
    public ArrayList<ArrayList<String>> remarksList;
    /**
     * Raised by getMEOHMMaterialList for each row whose status is "Pending", case ignored. It is
     * never reset here, so a second call adds to the first count.
     */
    public int pendingCount=0;
    private EditText searchSchool;
    private ImageView backImg;
    private LinearLayout linearLay;
    private ImageView searchBtn;
    private LinearLayout spinnerLayout;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grievance_material_list);

        // The lists are created before the role check because the adapter below is built from them
        // and hitService may already be in flight.
        materialList = new ArrayList<>();
        recmaterialList = new ArrayList<>();
        remarksList = new ArrayList<>();

        /*****************  Casting XML variable to Java  **********************/
        recyclerView = (RecyclerView) findViewById(R.id.cpmGreivanceRecyclerView);
        backImg=(ImageView) findViewById(R.id.backImg);
        searchBtn=(ImageView) findViewById(R.id.searchBtn);
        searchSchool=(EditText) findViewById(R.id.searchSchool);
        spinnerLayout=(LinearLayout)findViewById(R.id.spinnerLayout);
        linearLay = (LinearLayout)findViewById(R.id.linearlay);
        phasesSP = (Spinner)findViewById(R.id.phases);
        // The dialog must exist before hitService runs, since it is passed to
        // ApiHelper.createJsonObject and dismissed in both Volley callbacks.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait..");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        /***********    Dynamic view assigning based on Role of user   ************/
        if(Common.getRole() != null){
            // HM and MEO need no input, so the search row and spinner are hidden and the fetch
            // starts at once. With a null role the enclosing check skips both branches: the
            // layouts keep their layout-file visibility and nothing is fetched until a search
            // passes its checks.
            if (Common.getRole().equalsIgnoreCase("HM") || Common.getRole().equalsIgnoreCase("MEO")) {
                linearLay.setVisibility(View.GONE);
                spinnerLayout.setVisibility(View.GONE);
                hitService();
            } else {
                linearLay.setVisibility(View.VISIBLE);
                spinnerLayout.setVisibility(View.VISIBLE);
            }
        }

        /****************   Recyclerview Materials List based on Role  ************/
        materialListMEOHMAdpater = new MaterialListMEOHMAdpater(getApplicationContext(), materialList,remarksList,GreivanceMaterialsActivity.this);
        recyclerView.setLayoutManager(new LinearLayoutManager(GreivanceMaterialsActivity.this, 1, false));
        // The adapter attached here shows the still-empty lists, because the reply arrives
        // asynchronously. parseJson later replaces both lists and this adapter with new instances.
        recyclerView.setAdapter(materialListMEOHMAdpater);

        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order and stop at the first failure. The phase check applies
                // only while the spinner layout is visible, that is, for roles other than HM and
                // MEO.
                if (spinnerLayout.getVisibility()==View.VISIBLE && phasesSP.getSelectedItem().toString().equalsIgnoreCase("Select Phase")){
                    AlertUser("Please Select Phase");
                }else if (searchSchool.getText().toString()==null || searchSchool.getText().toString().length()<0 || searchSchool.getText().toString().equals("")){
                    AlertUser("Please enter School Id");
                }else if (searchSchool.getText().toString().length()<11){
                    AlertUser("Please enter proper School Id");
                }else if (searchSchool.getText().toString().equalsIgnoreCase(Common.getSchoolID())){
                    AlertUser("Please enter the different School Id");
                } else {
                    hitService();
                }
            }
        });

    }

    /**
     * Fills materialList from a JSON string bundled as a resource rather than from the server, and
     * nothing is shown on screen. The pending check reads materialList.get(i), which is the row
     * just added only when materialList was empty before the loop. For example, two rows with
     * statuses "Pending" and "Approved" raise pendingCount by 1. JSON errors are only logged.
     */
    private void getMEOHMMaterialList() {
        try {
            String materialData = getResources().getString(R.string.CPMGrievanceMaterialList);
            JSONObject materialObject = new JSONObject(materialData);
            if (materialObject.length() > 0) {
                String status = materialObject.optString("Status");
                String response_Code = materialObject.optString("Response_Code");
                if (response_Code.equalsIgnoreCase("200")) {
                    JSONArray materialsArray = materialObject.optJSONArray("CPMMaterials");
                    for (int i = 0; i < materialsArray.length(); i++) {
                        JSONObject mtrlObj = materialsArray.optJSONObject(i);
                        ArrayList<String> array = new ArrayList<>();
                        array.add(mtrlObj.optString("MaterialName"));
                        array.add(mtrlObj.optString("MaterialId"));
                        array.add(mtrlObj.optString("RequestStatus"));
                        array.add("");
                        materialList.add(array);
                        if (materialList.get(i).get(2).equalsIgnoreCase("Pending")) {
                            pendingCount++;
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /******************************** Volley Service for Materials list  *********************************/

    private void hitService() {
        // The "Module" field set below selects which data this endpoint returns.
        final String url = ApiHelper.buildUrl(new StringBuilder(), "ValidateFEDetails");
        final JSONObject jObjFinal = ApiHelper.createJsonObject(progressDialog);

        try {
            jObjFinal.put("User_Name", Common.getUserName());
            jObjFinal.put("Version", Common.getVersion());
            // The school sent depends on the role: HM sends its own school id, and MEO sends the
            // grievance school id stored in Common. Any other role sends the spinner phase and the
            // typed id, and also writes both into Common as shared state. With a null role no
            // phase or school id is sent.
            if (Common.getRole() != null) {
                if (Common.getRole().equalsIgnoreCase("HM")) {
                    jObjFinal.put("SCH_Phase", Common.getPhase());
                    jObjFinal.put("SCHOOL_ID", Common.getSchoolID());
                }else if (Common.getRole().equalsIgnoreCase("MEO")){
                    jObjFinal.put("SCH_Phase", Common.getPhase());
                    jObjFinal.put("SCHOOL_ID", Common.getMEOGrievanceSchoolID());
                } else {
                    jObjFinal.put("SCH_Phase", phasesSP.getSelectedItem().toString());
                    jObjFinal.put("SCHOOL_ID", searchSchool.getText().toString());
                    Common.setMEOPhase(phasesSP.getSelectedItem().toString());
                    Common.setMEOGrievanceSchoolID(searchSchool.getText().toString());
                }
            }
            jObjFinal.put("Module", "GET CPM MAINTENANCE");

            final String mRequestBody = jObjFinal.toString();
            ContextHelper.prepare(this);

            StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    // The progress dialog is dismissed before parsing, so it closes even when
                    // parseJson ends in an alert.
                    progressDialog.dismiss();
                    parseJson(s);
                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    // Network or server failures show the server_error text in a single-button
                    // alert. Its OK only dismisses the alert, and the activity stays open.
                    progressDialog.dismiss();
                    Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    final Dialog dialog = new CustomAlert().showAlertDialog(GreivanceMaterialsActivity.this, typeface, getResources().getString(R.string.server_error));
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
            }) {
                // Sends the JSON body as UTF-8 bytes. If the charset is unsupported, the error is
                // logged and a null body is returned.
                @Override
                public byte[] getBody() throws AuthFailureError {
                    try {
                        return mRequestBody == null ? null : mRequestBody.getBytes("utf-8");
                    } catch (UnsupportedEncodingException uee) {
                        VolleyLog.e("Unsupported Encoding while trying to get the bytes of %s using %s", mRequestBody, "utf-8");
                        return null;
                    }
                }

                // Headers come from ApiHelper.headerMap with a JSON content type, matching
                // getBodyContentType below.
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> params = ApiHelper.headerMap("Content-Type", "application/json; charset=utf-8");
                    return params;
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };

            // The first attempt times out after 20 seconds and one retry is allowed. With a
            // backoff multiplier of 1, Volley raises the retry's timeout to 40 seconds, so a
            // failure can take about 60 seconds to reach the error listener.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1f));
            RequestSingleton.getInstance(this).addToRequestQueue(stringRequest);

        } catch (JSONException e) {

            // This runs only when a put above fails, before any request is queued, so the dialog
            // is closed here and server_exception is shown instead.
            e.printStackTrace();
            progressDialog.dismiss();
            Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
            final Dialog dialog = new CustomAlert().showAlertDialog(GreivanceMaterialsActivity.this, typeface, getResources().getString(R.string.server_exception));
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


    /**
     * Handles the ValidateFEDetails reply. Only Response_Code "200" (a string or a number, case
     * ignored) fills the list. An empty object does nothing at all, and malformed JSON is logged
     * and shown to the user as the server_exception alert.
     */
    private void parseJson(String s) {

        try {

            JSONObject responseObject = new JSONObject(s);

            if (responseObject.length() > 0) {

                String status = responseObject.optString("Status");
                String response_Code = responseObject.optString("Response_Code");
                if (response_Code.equalsIgnoreCase("200")) {

                    // Fresh lists replace the old ones, so repeated searches do not pile up rows.
                    // The earlier adapter still holds the old lists, which is why a new adapter is
                    // built below.
                    materialList = new ArrayList<>();
                    remarksList= new ArrayList<>();

                    /***********  Materials List Seperation   ****************/
                    JSONArray materialsListArray = responseObject.optJSONArray("Get_cpm_Maintenance_List");

                    for (int i = 0; i < materialsListArray.length(); i++) {
                        JSONObject mtrlObj = materialsListArray.optJSONObject(i);
                        ArrayList<String> array = new ArrayList<>();
                        array.add(mtrlObj.optString("AGENCY_NAME"));
                        array.add(mtrlObj.optString("CATEGORY_NAME"));
                        array.add(mtrlObj.optString("LOGIN_ID"));
                        array.add(mtrlObj.optString("MATERIAL_CODE"));
                        array.add(mtrlObj.optString("MATERIAL_NAME"));
                        array.add(mtrlObj.optString("STATUS"));
                        materialList.add(array);
                    }

                    JSONArray remarksListArray = responseObject.optJSONArray("Get_CPM_REMARKS_List");
                    for (int i = 0; i < remarksListArray.length(); i++) {
                        JSONObject areaObj = remarksListArray.optJSONObject(i);
                        ArrayList<String> array = new ArrayList<>();
                        array.add(areaObj.optString("REMARK_ID"));
                        array.add(areaObj.optString("REMARK_NAME"));
                        array.add(areaObj.optString("SUB_CATEGORY_CODE"));
                        array.add(areaObj.optString("SUPPORT_NUMBER"));
                        remarksList.add(array);
                    }

                        // This adapter gets the activity as its context, unlike the application
                        // context used in onCreate. This activity's onClick is passed as the
                        // callback through which rows come back into recmaterialList.
                        materialListMEOHMAdpater = new MaterialListMEOHMAdpater(GreivanceMaterialsActivity.this, materialList, remarksList,GreivanceMaterialsActivity.this::onClick);
                        recyclerView.setLayoutManager(new LinearLayoutManager(GreivanceMaterialsActivity.this, 1, false));
                        recyclerView.setAdapter(materialListMEOHMAdpater);


                } else {
                    Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    // Any code other than 200 shows the service's Status text, which is empty if
                    // the field is missing. OK closes the alert and finishes the activity.
                    final Dialog dialog = new CustomAlert().showAlertDialog(GreivanceMaterialsActivity.this, typeface, status);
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
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
            AlertUser(getResources().getString(R.string.server_exception));
        }

    }


    /**********************************   MEOHM Arraylist Remarks   *******************************************/

    public boolean validate(){
        // Returns true as soon as any row from the adapter has non-empty text at index 3. For
        // example, rows holding "" and "ok" there yield true, and an empty list yields false.
        boolean valid = false;
        for (int i=0;i<recmaterialList.size();i++){
            if (!recmaterialList.get(i).get(3).equalsIgnoreCase("")){
                valid=true;
                break;
            }
        }
        return valid;
    }

    /**
     * OnItemClick callback from the adapter. It stores the adapter's list reference, not a copy,
     * so later changes the adapter makes to that list are seen by validate.
     */
    @Override
    public void onClick(ArrayList<ArrayList<String>> materilasArrayList) {
        recmaterialList = materilasArrayList;
    }

    /**
     * Shows a message in a single-button alert. Unlike the service alerts, it hides the "yes"
     * image and dismisses on "no".
     */
    public void AlertUser(String message){
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
        final Dialog dialog = new CustomAlert().showAlertDialog(GreivanceMaterialsActivity.this, typeface, message);
        ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
        ImageView no = (ImageView) dialog.findViewById(R.id.no);

        yes.setVisibility(View.GONE);
        no.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });
    }

    /**
     * Returns true only when an active network exists and is connected or connecting. When
     * getActiveNetworkInfo returns null, the result is false.
     */
    public boolean isConnectedToInternet() {
        ConnectivityManager connectivityManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }
}
