/*
 * Lets a user enter, for each sub-type of one school and category, how many ACRs were sanctioned
 * and how many are yet to be started, then posts the figures to the server and refreshes local
 * data. onCreate loads rows from MasterDB. Row 0 holds the overall total shown in the header, and
 * rows 1 onward go to the list adapter, whose text watchers write edits straight back into those
 * row lists. Submit runs validate, then validaton when the first list row allows sanctioned entry,
 * and handleSubmitButton posts every row. A success reply leads through getData to a fresh LOGIN
 * call, whose reply parseJson stores in MasterDB before it opens NeduStartActivity.
 */
package com.tcs.stms.nedu;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.util.ApiHelper;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.tcs.stms.DB.MasterDB;
import com.tcs.stms.R;
import com.tcs.stms.helper.Common;
import com.tcs.stms.helper.CustomAlert;
import com.tcs.stms.helper.RequestSingleton;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import app.support.ContextHelper;

public class NeduACRSanctionNewActivity extends AppCompatActivity {

    /**
     * header1 and acrs_value show the name and the total taken from row 0 of catList.
     */
    private TextView header, header1, acrs_value;
    private Button submit;
    private ImageView neduListBack;
    private ListView listView;
    private NeduACRListAdapter adapter;
    /**
     * Progress dialog shared by both network calls. onCreate makes it non-cancelable, so every
     * response and error path has to dismiss it.
     */
    private ProgressDialog Asyncdialog = null;
    /**
     * Holds the latest custom alert built for a server error or the no-data case, so its click
     * listeners can dismiss it.
     */
    private Dialog dialog;
    /**
     * There are two MasterDB handles. masterDB is built on the application context and serves the
     * ACR sanction reads and inserts. masterDb is built on the activity and serves the user
     * details and the other inserts.
     */
    private MasterDB masterDB;
    public MasterDB masterDb;
    /**
     * Every sanction row for this school and category as read from MasterDB. Row 0 keeps the
     * overall total at index 1. handleSubmitButton reads every row here, including edits made in
     * the list.
     */
    private ArrayList<ArrayList<String>> catList = new ArrayList<>();

    /**
     * Rows 1 onward of catList, added as the same list objects. Edits the adapter makes through
     * this list therefore also show through catList.
     */
    private ArrayList<ArrayList<String>> catList1 = new ArrayList<>();
    private ArrayList<ArrayList<String>> acrList=new ArrayList<ArrayList<String>>();
    /**
     * Integer form of row 0's total, set in onCreate.
     */
    public int totalCount = 0;
    private String resultMsg;
    private String type;
    private String schoolName, schoolId, stage, district, mandal, village;
    private String categoryId, subCategoryId;
    private String categoryName, subCategoryName;
    /**
     * total_acr_count is the text of row 0's index 1. It is the bound validaton checks the summed
     * entries against.
     */
    private String total_acr_count, acr_count, acr_notStarted;
    /**
     * getView overwrites these for each row it builds, so they hold the flags of the last row
     * drawn.
     */
    private String isSanctioned, isYetToBeStarted;

    /**
     * Shows a non-cancelable platform dialog whose single Ok button only dismisses it. It is used
     * for submit failures and for parseJson outcomes.
     */
    private void AlertUser(String msg) {
        new AlertDialog.Builder(this)
                .setTitle(R.string.app_name)
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Adds up index 2, the sanctioned count, over the list rows; entries 3, 4 and 5 give 12.
     * Integer.parseInt throws on empty text, so this runs only after validate has rejected empty
     * entries.
     */
    private int getValue() {
        int sum = 0;
        for (int i = 0; i < catList1.size(); i++) {
            sum += Integer.parseInt(catList1.get(i).get(2));
        }
        return sum;
    }

    /**
     * Posts all catList rows to ValidateFEDetails with Module ACR_PHOTO and sends the reply to
     * parseJsonData. A network error and a JSON build failure both dismiss the progress dialog and
     * show the same AlertUser message.
     */
    private void handleSubmitButton() {
        String url = ApiHelper.buildUrl(new StringBuilder(), "ValidateFEDetails");
        Asyncdialog.setMessage("Please wait..");
        JSONObject request = ApiHelper.createRequestJson(Asyncdialog);
        try {
            // IMEINo is filled with the stored user name from Common.
            request.put("IMEINo", Common.getUserName());
            request.put("Version", Common.getVersion());
            request.put("SCH_Phase", Common.getPhase());
            request.put("UDISE_Code", schoolId);
            request.put("Module", "ACR_PHOTO");
            JSONArray array = new JSONArray();
            // Each row becomes one ACR_SANCTION_DETAILS entry. The school id comes from index 6,
            // the work type from index 7 and the sub-type name from index 0.
            for (int i = 0; i < catList.size(); i++) {
                JSONObject obj = new JSONObject();
                obj.put("SCHOOL_ID", catList.get(i).get(6));
                obj.put("WORK_TYPE_NAME", catList.get(i).get(7));
                obj.put("SUB_TYPE_NAME", catList.get(i).get(0));
                // Row 0 keeps its total at index 1, while list rows keep the entered sanctioned
                // count at index 2. That is why the first entry reads a different index.
                if (i == 0)
                    obj.put("ACRs_Sanctioned", catList.get(i).get(1));
                else
                    obj.put("ACRs_Sanctioned", catList.get(i).get(2));
                // For list rows this is the value last written by the yet-to-be-started watcher,
                // which stores "0" for a cleared box.
                obj.put("ACRs_YetToBeStarted", catList.get(i).get(3));
                array.put(obj);
            }
            request.put("ACR_SANCTION_DETAILS", array);
            final String mRequestBody = request.toString();
            ContextHelper.prepare(this);
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Asyncdialog.dismiss();
                            parseJsonData(response);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Asyncdialog.dismiss();
                    AlertUser("Something went wrong while establishing connection with server");
                }
            }) {
                @Override
                public byte[] getBody() throws AuthFailureError {
                    try {
                        // The JSON body is sent as UTF-8 bytes to match the content type declared
                        // below.
                        return mRequestBody == null ? null : mRequestBody.getBytes("utf-8");
                    } catch (UnsupportedEncodingException uee) {
                        VolleyLog.e("Unsupported Encoding while trying to get the bytes of %s using %s", mRequestBody, "utf-8");
                        return null;
                    }
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    return ApiHelper.headerMap("Content-Type", "application/json; charset=utf-8");
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };
            // Sets a 20-second socket timeout, with Volley's default retry count and backoff
            // multiplier.
            stringRequest.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(
                    20000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RequestSingleton.getInstance(this).addToRequestQueue(stringRequest);

        } catch (JSONException e) {
            Asyncdialog.dismiss();
            AlertUser("Something went wrong while establishing connection with server");
            e.printStackTrace();
        }
    }

    /**
     * Handles the LOGIN reply from getData. On a SUCCESS Status it turns FE_School_Details,
     * RWSPROGRESS, RWSWORKTYPE and ARCSancDetails into string rows, writes them to MasterDB and
     * opens NeduStartActivity. Any other Status is shown as it is, and a JSONException is only
     * printed.
     */
    private void parseJson(String response) {
        try {
            JSONObject res = new JSONObject(response);
            String result = res.optString("Status");
            if (result.equalsIgnoreCase("SUCCESS")) {
                String role = res.optString("Role");
                ArrayList<ArrayList<String>> arrayList = new ArrayList<>();
                ArrayList<ArrayList<String>> rwsArrayList = new ArrayList<>();
                // These local catList and acrList shadow the activity fields, so the rows loaded
                // in onCreate are not replaced here.
                ArrayList<ArrayList<String>> catList = new ArrayList<>();
                ArrayList<ArrayList<String>> acrList=new ArrayList<>();
                // getJSONArray throws when FE_School_Details is absent, and that ends in the catch
                // with nothing shown. The other three arrays are optional.
                JSONArray jsonArray = res.getJSONArray("FE_School_Details");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // Every school row gets 33 entries in a fixed order. These are 13 reply
                    // fields, then the user name, then nine financial fields and the role at index
                    // 23. After them come four location and checklist fields, two TEO fields, and
                    // finally project, category and capture flag.
                    ArrayList<String> list = new ArrayList<>();
                    list.add(jsonObject.optString("UidCode"));
                    list.add(jsonObject.optString("SchoolName"));
                    list.add(jsonObject.optString("DistrictName"));
                    list.add(jsonObject.optString("MandalName"));
                    list.add(jsonObject.optString("VillageName"));
                    list.add(jsonObject.optString("Stage"));
                    list.add(jsonObject.optString("WorkCode"));
                    list.add(jsonObject.optString("WorkTypeName"));
                    list.add(jsonObject.optString("SubTypeCode"));
                    list.add(jsonObject.optString("SubTypeName"));
                    list.add(jsonObject.optString("CaptureType"));
                    list.add(jsonObject.optString("CaptureStatus"));
                    list.add(jsonObject.optString("PhotoOrder"));
                    list.add(Common.getUserName());
                    // For the EA role the nine financial fields become empty strings. Keeping the
                    // count the same holds the role and every later field at the same index for
                    // all roles.
                    if (role.equalsIgnoreCase("EA")) {
                        list.add("");
                        list.add("");
                        list.add("");
                        list.add("");
                        list.add("");
                        list.add("");
                        list.add("");
                        list.add("");
                        list.add("");
                        list.add(role);
                    } else {
                        list.add(jsonObject.optString("BalanceAmount"));
                        list.add(jsonObject.optString("CashLimit"));
                        list.add(jsonObject.optString("SanctionedAmount"));
                        list.add(jsonObject.optString("PhotoOrder"));
                        list.add(jsonObject.optString("TotalAmountRaised"));
                        list.add(jsonObject.optString("CPM_Bills"));
                        list.add(jsonObject.optString("Cement_Bills"));
                        list.add(jsonObject.optString("Mat_Bills"));
                        list.add(jsonObject.optString("Sand_Bills"));
                        list.add(role);
                    }
                    list.add(jsonObject.optString("Latitude"));
                    list.add(jsonObject.optString("Longitude"));
                    list.add(jsonObject.optString("Distance"));
                    list.add(jsonObject.optString("CheckListStatus"));
                    // The same padding for the two TEO fields keeps each row at 33 entries.
                    if (role.equalsIgnoreCase("EA")) {
                        list.add("");
                        list.add("");
                    } else {
                        list.add(jsonObject.optString("TEO_Bills"));
                        list.add(jsonObject.optString("TEO_FUND"));
                    }
                    list.add(jsonObject.optString("ProjectName"));
                    list.add(jsonObject.optString("Category"));
                    list.add(jsonObject.optString("IsCaptured"));
                    arrayList.add(list);
                }
                JSONArray rwsProgress = res.optJSONArray("RWSPROGRESS");
                if (rwsProgress != null) {
                    for (int i = 0; i < rwsProgress.length(); i++) {
                        JSONObject object = rwsProgress.optJSONObject(i);
                        ArrayList<String> list = new ArrayList<>();
                        list.add(object.optString("SCHOOL_ID"));
                        list.add(object.optString("SCHOOL_NAME"));
                        list.add(object.optString("PAINTING_WORK"));
                        list.add(object.optString("SURFACE_WORK"));
                        list.add(object.optString("FLOOR_CLEANING_WORK"));
                        list.add(object.optString("LABOUR_CNT"));
                        list.add(object.optString("PROGRESS_DATE"));
                        catList.add(list);
                    }
                }
                JSONArray rwsWorkType = res.optJSONArray("RWSWORKTYPE");
                if (rwsWorkType != null) {
                    for (int i = 0; i < rwsWorkType.length(); i++) {
                        JSONObject object = rwsWorkType.optJSONObject(i);
                        ArrayList<String> list = new ArrayList<>();
                        list.add(object.optString("SCHOOL_ID"));
                        list.add(object.optString("WORK_TYPE_NAME"));
                        list.add(object.optString("SUB_TYPE_NAME"));
                        list.add(object.optString("DTYPE"));
                        list.add(object.optString("Value"));
                        list.add(object.optString("Col"));
                        list.add(object.optString("CaptureType"));
                        rwsArrayList.add(list);
                    }
                }
                JSONArray ACRSanction=res.optJSONArray("ARCSancDetails");
                // The null check sits in the loop condition, so a missing ARCSancDetails array
                // just yields no rows.
                for (int i=0;ACRSanction != null && i<ACRSanction.length();i++)
                {
                    JSONObject array = ACRSanction.optJSONObject(i);
                    ArrayList<String> list = new ArrayList<>();
                    list.add(array.optString("SCHOOL_ID"));
                    list.add(array.optString("WORK_TYPE_NAME"));
                    list.add(array.optString("SUB_TYPE_NAME"));
                    list.add(array.optString("Value"));
                    list.add(array.optString("ACRs_Sanctioned"));
                    list.add(array.optString("ACRs_YetToBeStarted"));
                    list.add(array.optString("isSanctioned"));
                    list.add(array.optString("isYetToBeStarted"));
                    acrList.add(list);
                }

                // Only the school-details insert result decides whether to navigate. The results
                // of the other three inserts are not checked.
                boolean isSuccess = masterDb.insertFESchoolDetails(arrayList);
                masterDb.insertRwsProgress(catList);
                masterDb.insertRwsWorkType(rwsArrayList);
                masterDB.insertACRSanctionDetails(acrList);
                if (isSuccess) {
                    Intent intent = new Intent(this, NeduStartActivity.class);
                    intent.putExtra("SchoolName", schoolName);
                    intent.putExtra("SchoolId", schoolId);
                    intent.putExtra("Stage", "In-Progress");
                    intent.putExtra("District", district);
                    intent.putExtra("Mandal", mandal);
                    intent.putExtra("Village", village);
                    intent.putExtra("type", type);
                    // If NeduStartActivity is already in the back stack, CLEAR_TOP removes the
                    // activities above it, this one included.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {
                    AlertUser("Data not inserted properly. Please try again");
                }
            } else {
                AlertUser(result);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            e.getMessage();
        }
    }

    /**
     * Handles the ACR_PHOTO submit reply. A Status containing "success" in any case, such as
     * "Saved Successfully", shows a success dialog whose Ok runs getData to reload server data.
     * Any other non-empty reply shows its Status with a warning icon, and an empty JSON object
     * shows nothing.
     */
    private void parseJsonData(String response) {
        try {
            JSONObject res = new JSONObject(response);
            if (res.length() > 0) {
                resultMsg = res.optString("Status");
                if (resultMsg.toLowerCase().contains("success")) {
                    new AlertDialog.Builder(this)
                            .setIcon(R.drawable.ic_done_black_24dp)
                            .setTitle(R.string.app_name)
                            .setMessage(resultMsg)
                            .setCancelable(false)
                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    //--Call data again
                                    getData();
                                }
                            }).show();
                } else {
                    new AlertDialog.Builder(this)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setTitle(R.string.app_name)
                            .setMessage(resultMsg)
                            .setCancelable(false)
                            .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).show();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks each list row in order and stops at the first problem, shown through Alert3. The
     * problems are an empty sanctioned count, an empty yet-to-be-started count, or
     * yet-to-be-started above sanctioned; sanctioned 5 with yet-to-be-started 6 gives the third
     * message. The empty checks come first so that parseInt never sees empty text.
     */
    private boolean validate() {
        for (int i = 0; i < catList1.size(); i++) {
            if (catList1.get(i).get(2).equals("")) {
                String msg = "Please enter ACRs sanctioned for " + catList1.get(i).get(0);
                Alert3(msg);
                return false;
            } else if (catList1.get(i).get(3).equals("")) {
                String msg = "Please enter ACRs yet to be started for " + catList1.get(i).get(0);
                Alert3(msg);
                return false;
            } else if (Integer.parseInt(catList1.get(i).get(3)) > Integer.parseInt(catList1.get(i).get(2))) {
                String msg = "Please enter ACRs yet to be started count less than or equals to Sanctioned ACRs count for " + catList1.get(i).get(0);
                Alert3(msg);
                return false;
            }
        }
        return true;
    }

    /**
     * Compares the summed sanctioned counts with total_acr_count. With a total of 10, a sum of 12
     * shows an error, 7 asks for confirmation and names both numbers, and 10 asks a plain
     * confirmation. Each of these branches returns false, so in those cases the post happens only
     * from Alert1's Yes button.
     */
    private boolean validaton() {
        int count = getValue();
        if (count > Integer.parseInt(total_acr_count)) {
            String msg = "Please enter ACRs count(" + count + ") less than or equals to Sanctioned ACRs count (" + total_acr_count + ")";
            Alert3(msg);
            return false;
        } else if(count < Integer.parseInt(total_acr_count)){
            String msg = "Entered ACRs count (" + count + ") is less than \nSanctioned ACRs count(" + total_acr_count + ") \nData submitted once cannot be modified.\nDo you want to submit ? ";
            Alert1(msg);
            return false;
        } else if(String.valueOf(count).equals(total_acr_count)){
            String msg = "Data submitted once cannot be modified. Do you want to submit ?";
            Alert1(msg);
            return false;
        }
        return true;
    }

    /**
     * Custom alert that hides No and leaves Yes, which only dismisses it.
     */
    public void Alert(String message) {

        Typeface type = Typeface.createFromAsset(getAssets(),"fonts/times.ttf");
        final Dialog dialog=new CustomAlert().showAlertDialog(NeduACRSanctionNewActivity.this, type,
                message);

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

    /**
     * Yes/No confirmation: Yes dismisses the alert and runs handleSubmitButton, and No only
     * dismisses it. This is how validaton's confirmations lead to a submit.
     */
    public void Alert1(String message){

    	Typeface type = Typeface.createFromAsset(getAssets(),"fonts/times.ttf");
		final Dialog dialog=new CustomAlert().showAlertDialog(NeduACRSanctionNewActivity.this, type,
				message);

		ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
		ImageView no = (ImageView) dialog.findViewById(R.id.no);
		no.setVisibility(View.VISIBLE);

        yes.setOnClickListener(new View.OnClickListener() {
        	 @Override
             public void onClick(View v) {
                dialog.dismiss();
                handleSubmitButton();
             }
        });
        
        no.setOnClickListener(new View.OnClickListener() {
       	 @Override
            public void onClick(View v) {
               dialog.dismiss();
            }
       });
    }

    /**
     * Error alert that hides Yes and leaves No, which dismisses it. validate and validaton report
     * rejected input through it.
     */
    public void Alert3(String message){

    	Typeface type = Typeface.createFromAsset(getAssets(),"fonts/times.ttf");
		final Dialog dialog=new CustomAlert().showAlertDialog(NeduACRSanctionNewActivity.this, type,
				message);

		ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
		ImageView no = (ImageView) dialog.findViewById(R.id.no);
		no.setVisibility(View.VISIBLE);
		yes.setVisibility(View.GONE);

       no.setOnClickListener(new View.OnClickListener() {
      	 @Override
           public void onClick(View v) {
              dialog.dismiss();
           }
      });
   }

    /**
     * Sends a LOGIN call to ValidateFEDetails with the user name and password stored in MasterDB
     * for the current user, so the reply carries fresh school, progress, work-type and sanction
     * data for parseJson. A network error or a JSON build failure shows a single-button custom
     * alert with a server message string.
     */
    public void getData() {
        String url = ApiHelper.buildUrl(new StringBuilder(), "ValidateFEDetails");
        Asyncdialog.setMessage("Please wait..");
        Asyncdialog.show();
        // Index 0 is sent as User_Name and index 1 as Password, so the list needs both entries or
        // get throws.
        ArrayList<String> list = masterDb.getUserDetails(Common.getUserName());
        JSONObject request = new JSONObject();
        try {
            request.put("User_Name", list.get(0));
            request.put("Password", list.get(1));
            request.put("Version", Common.getVersion());
            request.put("SCH_Phase", Common.getPhase());
            request.put("Module", "LOGIN");
            final String mRequestBody = request.toString();
            ContextHelper.prepare(this);
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Asyncdialog.dismiss();
                            parseJson(response);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Asyncdialog.dismiss();
                    Typeface type = Typeface.createFromAsset(getAssets(),"fonts/times.ttf");
                    // The alert is kept in the dialog field so the Yes listener below can dismiss
                    // it.
                    dialog = new CustomAlert().showAlertDialog(
                            NeduACRSanctionNewActivity.this, type,
                            getResources().getString(R.string.server_error));

                    ImageView yes = (ImageView)dialog.findViewById(R.id.yes);
                    ImageView no = (ImageView) dialog.findViewById(R.id.no);
                    no.setVisibility(View.GONE);

                    yes.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                }
            }) {
                @Override
                public byte[] getBody() throws AuthFailureError {
                    try {
                        return mRequestBody == null ? null : mRequestBody.getBytes("utf-8");
                    } catch (UnsupportedEncodingException uee) {
                        // the body holds the password, so it is not written to the log
                        VolleyLog.e("Unsupported Encoding while trying to get the bytes of the request body using %s", "utf-8");
                        return null;
                    }
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    return ApiHelper.headerMap("Content-Type", "application/json; charset=utf-8");
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };
            // Same 20-second timeout and default retry settings as the submit call.
            stringRequest.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(
                    20000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RequestSingleton.getInstance(this).addToRequestQueue(stringRequest);

        } catch (JSONException e) {
            e.printStackTrace();
            Asyncdialog.dismiss();
            Typeface type = Typeface.createFromAsset(getAssets(),"fonts/times.ttf");
            dialog = new CustomAlert().showAlertDialog(
                    NeduACRSanctionNewActivity.this, type,
                    getResources().getString(R.string.server_exception));

            ImageView yes = (ImageView)dialog.findViewById(R.id.yes);
            ImageView no = (ImageView) dialog.findViewById(R.id.no);
            no.setVisibility(View.GONE);

            yes.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nedu_acrsanction_new);
        listView = (ListView) findViewById(R.id.listView);
        // masterDB is created here because the ACR rows are read through it further down.
        masterDB = new MasterDB(getApplicationContext());
        header = (TextView) findViewById(R.id.header);
        header1 = (TextView) findViewById(R.id.header1);
        acrs_value = (TextView) findViewById(R.id.acrs_value);
        neduListBack = (ImageView) findViewById(R.id.neduListBack1);
        submit = (Button) findViewById(R.id.btnSubmit);
        masterDb = new MasterDB(this);

        // School details from the caller. schoolId and categoryName select the rows loaded below,
        // and the location fields are passed on to NeduStartActivity after a successful refresh.
        schoolName = getIntent().getStringExtra("SchoolName");
        schoolId = getIntent().getStringExtra("SchoolId");
        stage = getIntent().getStringExtra("Stage");
        district = getIntent().getStringExtra("District");
        mandal = getIntent().getStringExtra("Mandal");
        village = getIntent().getStringExtra("Village");
        categoryId = getIntent().getStringExtra("CategoryId");
        subCategoryId = getIntent().getStringExtra("SubCategoryId");
        categoryName = getIntent().getStringExtra("CategoryName");
        subCategoryName = getIntent().getStringExtra("SubCategoryName");

        /*--Progress dialog--*/
        Asyncdialog = new ProgressDialog(this);
        Asyncdialog.setMessage("Please Wait...");
        Asyncdialog.setCancelable(false);
        Asyncdialog.setCanceledOnTouchOutside(false);

        // Loads the rows for this school and category; the first one is the summary row.
        catList = masterDB.getACRSanctionDetails(schoolId, categoryName);
        if (catList.size() > 0) {
            LayoutInflater inflater = getLayoutInflater();
            View view = inflater.inflate(R.layout.acr_sanction_header, null);
            // The header is added before setAdapter, since older platform versions only accept a
            // ListView header added first.
            listView.addHeaderView(view);
            // Row 0's name and total fill the header. For name N and total "10" it reads "N : "
            // and "10", and total_acr_count becomes "10".
            header1.setText(catList.get(0).get(0) + " : ");
            acrs_value.setText(catList.get(0).get(1));
            total_acr_count = catList.get(0).get(1);
            totalCount = Integer.parseInt(catList.get(0).get(1));
            catList1 = new ArrayList<>();
            // Starts at 1 to keep the summary row out of the editable list.
            for (int i = 1; i < catList.size(); i++) {
                catList1.add(catList.get(i));
            }
            adapter = new NeduACRListAdapter(getApplicationContext(), catList1, "acr");
            listView.setAdapter(adapter);
        } else {
            // With no rows, a No Data Found alert appears with only No visible, and tapping it
            // returns to NeduStartActivity.
            Typeface type = Typeface.createFromAsset(getAssets(),"fonts/times.ttf");
            dialog = new CustomAlert().showAlertDialog(
                    NeduACRSanctionNewActivity.this, type, "No Data Found");
            ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
            yes.setVisibility(View.GONE);
            ImageView no=(ImageView)dialog.findViewById(R.id.no);
            no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                    Intent i = new Intent(getApplicationContext(), NeduStartActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                }
            });
        }

        /*--Submit button clicked--*/
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // validate runs first. The total check in validaton applies only when catList row
                // 1, the first list row, has Y at index 4; otherwise the rows are posted straight
                // away. Reading index 1 needs at least one list row.
                if (validate()){
                    String isSanction=catList.get(1).get(4);
                    if(isSanction.equalsIgnoreCase("Y")) {
                        if(validaton()){
                            handleSubmitButton();
                        }
                    }
                    else
                        handleSubmitButton();
                }
            }
        });

        // The back icon just finishes this screen without saving anything.
        neduListBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /*--Adapter for list view--*/
    public class NeduACRListAdapter extends BaseAdapter {
        public ArrayList<String> myList;
        private LayoutInflater inflater = null;
        public Context context;
        /**
         * The row lists shared with catList1 and catList. Setting entries here changes them in
         * place for validation and submit.
         */
        public ArrayList<ArrayList<String>> list;
        public String flag;


        public NeduACRListAdapter(Context context, ArrayList<ArrayList<String>> list, String flag) {
            this.context = context;
            this.list = list;
            this.flag = flag;
            // The constructor only stores its arguments and fetches the inflater from the given
            // context.
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // The header added in onCreate is not counted here, because ListView wraps it
            // separately.
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Inflates a fresh row on every call and never reuses convertView, so each view gets
         * exactly one pair of watchers. Index 0 labels the row, indexes 2 and 3 prefill the two
         * boxes, and the flags at 4 and 5 enable a box only when they equal Y in any case.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Holder holder = new Holder();
            View rowView = inflater.inflate(R.layout.acr_sanction_list_item, null);
            holder.linearLayout = (LinearLayout) rowView.findViewById(R.id.linear);
            holder.floor = (TextView) rowView.findViewById(R.id.tv_floor);
            holder.et_acr_count = (EditText) rowView.findViewById(R.id.et_acrs_count);
            holder.et_acr_notStarted = (EditText) rowView.findViewById(R.id.et_acrs_notStarted);
            

            holder.floor.setText(list.get(position).get(0));
            holder.et_acr_count.setText(list.get(position).get(2));
            holder.et_acr_notStarted.setText(list.get(position).get(3));
            // These write the activity-level fields, not the Holder ones, and each call overwrites
            // them.
            isSanctioned=list.get(position).get(4);
            isYetToBeStarted=list.get(position).get(5);


            // A disabled and unfocusable box still shows its prefilled value but cannot be edited,
            // so that entry keeps whatever the row held.
            if(isSanctioned.equalsIgnoreCase("Y")){
                holder.et_acr_count.setEnabled(true);
                holder.et_acr_count.setFocusable(true);
            }
            else{
                holder.et_acr_count.setEnabled(false);
                holder.et_acr_count.setFocusable(false);
            }

            if(isYetToBeStarted.equalsIgnoreCase("Y")){
                holder.et_acr_notStarted.setEnabled(true);
                holder.et_acr_notStarted.setFocusable(true);
            }
            else{
                holder.et_acr_notStarted.setEnabled(false);
                holder.et_acr_notStarted.setFocusable(false);
            }


            /*--Sanctioned Acrs Count getting from edittext--*/
            holder.et_acr_count.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The watchers are added after setText, so prefilling does not write back.
                    // From then on every edit replaces index 2 of the shared row, even with empty
                    // text, which validate then reports.
                    list.get(position).set(2, s.toString());
                }
            });

            /*-- not started acrs count getting from editext*/
            holder.et_acr_notStarted.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // A cleared box stores "0" instead of empty text. validate's empty check for
                    // this column therefore fires only for a value that was already empty and
                    // never edited.
                    if (s.toString().equals(""))
                        list.get(position).set(3, "0");
                    else
                        list.get(position).set(3, s.toString());
                }
            });
            return rowView;
        }

        /**
         * The holder is created anew on each getView call and is not attached to the row view, so
         * it exists only for that call.
         */
        public class Holder {
            public LinearLayout linearLayout;
            public TextView floor;
            public EditText et_acr_count;
            public EditText et_acr_notStarted;
            public String isSanctioned,isYetToBeStarted;
        }
    }
}
