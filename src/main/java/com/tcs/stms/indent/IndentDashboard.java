/*
 * Shows the indent categories stored for one school, whose id arrives in the "SchoolId" extra, and
 * routes each tap to one of three places: straight to IndentDataListActivity, through a two-step
 * requirement question, or through a pull-back question. A requirement "no" answer and a confirmed
 * pull-back are both posted to the ValidateFEDetails service by hitService. parseJson handles the
 * reply by updating or deleting the category's stored indent rows and then moving on. The dialogs
 * and the request share state through fields, so catId, requirementFlag, pullBackFlag and
 * userResponseFlag must be set before hitService runs. pushBackCatValue and positionValue carry
 * the tapped row over to the reply handler.
 */
package com.tcs.stms.indent;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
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
import com.tcs.stms.ixtevo.IxtevoListActivity;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import app.support.ContextHelper;

public class IndentDashboard extends AppCompatActivity {
    public ListView listView;
    private LinearLayout linear1, linear2, linear3;
    private TextView linear1Tv, linear2Tv, linear3Tv;
    private TextView schoolNameTv, udiseCodeTv;
    public String alert1 = "";
    public String alert2 = "";
    /**
     * False while the first requirement question is shown and true while its confirmation is
     * shown. showAlertDialog reads it to choose the question text and to decide whether a radio
     * change sets go or go1. Every exit from the confirmation sets it back to false.
     */
    public boolean flag = false;
    /**
     * go holds the answer to the first question (and to the pull-back question), go1 the answer to
     * the confirmation. They are fields, so on the requirement questions an answer left from an
     * earlier dialog still counts if the radio group is not touched; the pull-back dialog clears go.
     */
    private String go = "", go1 = "";
    /**
     * pushBackCatValue keeps the category id of the row whose pull-back was confirmed, so
     * parseJson can look up its stored rows. pullBackFlag is sent as PullBackFlag; it holds column
     * 2 of the tapped row on the pull-back path and null after a requirement "no".
     */
    public String pushBackCatValue,pullBackFlag;
    /**
     * hitService reads these when it builds the body, so callers set them first. The pull-back
     * path sends Requirement "Y" with the radio answer, and the requirement path sends "N" with
     * both flags null.
     */
    public String catId, requirementFlag = "", userResponseFlag;
    private ProgressDialog progressDialog;
    private ArrayList<String> schoolDetails;
    /**
     * One row per category from MasterDB. Index 0 is the category id and index 1 its display name;
     * the values at 2 and 3 are compared with "Y" in the click handler to pick the path.
     */
    public  ArrayList<ArrayList<String>> indentCatList;

    public ImageView backImg;
    public DataAdapter dataAdapter;
    private MasterDB masterDB;
    /**
     * Position of the row whose pull-back was sent, used to reopen the requirement questions for
     * that row once the reply is accepted.
     */
    public int positionValue;

    // List Adapter
    public class DataAdapter extends ArrayAdapter<ArrayList<ArrayList<String>>> {

        public LayoutInflater layoutInflater = null;
        private ViewHolder holder = null;

        private DataAdapter(Context context, int resource) {
            super(context, resource);
            layoutInflater = LayoutInflater.from(IndentDashboard.this);
        }

        /**
         * The row count and each row's text come from indentCatList, not from the adapter's own
         * item list, which stays empty. The list must therefore be filled, and not null, before
         * the adapter is attached.
         */
        @Override
        public int getCount() {
            return indentCatList.size();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Each call inflates a new row and a new holder without reusing convertView; the label
            // shows the category name at index 1.
            View viewValue = layoutInflater.inflate(R.layout.indent_dashboard_item, null);
            holder = new ViewHolder();
            holder.label = (TextView) viewValue.findViewById(R.id.linearTv);
            viewValue.setTag(holder);
            holder.label.setText(indentCatList.get(position).get(1));
            return viewValue;
        }

        public class ViewHolder {
          public   TextView label;
        }
    }

    private void initialisingViews() {

        listView = (ListView) findViewById(R.id.listView);
        backImg = (ImageView) findViewById(R.id.backImg);

        // Shown while the request runs and not cancellable by back or outside touch, so the user
        // waits for a reply, an error, or the retry limit.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait....");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
          indentCatList = new ArrayList<>();
        masterDB = new MasterDB(this);

        // Replaces the empty list made just above; onCreate relies on this result for its size
        // check.
        indentCatList = masterDB.getIndentCategoryDetails(getIntent().getStringExtra("SchoolId"));

    }

    /**
     * Posts the category decision to ValidateFEDetails as JSON and hands the reply to parseJson.
     * The progress dialog shown here is dismissed on a reply, on a network error and on a failure
     * to build the JSON.
     */
    private void hitService() {
        String webMethName = "ValidateFEDetails";
        String URL = ApiHelper.buildUrl(new StringBuilder(), webMethName);
        progressDialog.show();
        ArrayList<String> loginDetails = new ArrayList<>();
        // Index 0 and index 1 of the stored user details for the current user name are sent as
        // User_Name and Password.
        loginDetails = masterDB.getUserDetails(Common.getUserName());
        String mRequestBody;
        final JSONObject jsonBody;
        try {
            jsonBody = new JSONObject();
            jsonBody.put("User_Name", loginDetails.get(0));
            jsonBody.put("Password", loginDetails.get(1));
            jsonBody.put("Version", Common.getVersion());
            jsonBody.put("SCH_Phase", Common.getPhase());
            jsonBody.put("Module", "Indent Submission");
            jsonBody.put("UDISE_Code",getIntent().getStringExtra("SchoolId"));
            jsonBody.put("Designation", Common.getRole());
            jsonBody.put("CategoryID",catId);
            jsonBody.put("Requirement",requirementFlag);
            // With org.json, put with a null value removes the key. After a requirement "no",
            // PullBackFlag and UserResponseFlag are therefore left out of the body entirely.
            jsonBody.put("PullBackFlag",pullBackFlag);
            jsonBody.put("UserResponseFlag",userResponseFlag);
            // This screen always sends IndentsDetails as an empty array.
            jsonBody.put("IndentsDetails",new JSONArray());
            mRequestBody = jsonBody.toString();


            ContextHelper.prepare(IndentDashboard.this);
            StringRequest stringRequest = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    progressDialog.dismiss();
                    parseJson(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network or server failure only shows an alert. The stored indent rows and
                    // the fields stay as they were, so tapping the row again repeats the same
                    // path.
                    progressDialog.dismiss();
                    Typeface FONT = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    CustomAlert customAlert = new CustomAlert();
                    final Dialog dialog = customAlert.showAlertDialog(IndentDashboard.this, FONT, getResources().getString(R.string.server_error));
                    final ImageView yesMessage = (ImageView) dialog.findViewById(R.id.yes);
                    final ImageView noMessage = (ImageView) dialog.findViewById(R.id.no);
                    noMessage.setVisibility(View.GONE);
                    yesMessage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                }
            }) {
                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }

                @Override
                public byte[] getBody() throws AuthFailureError {
                    try {
                        // Sends the JSON text as UTF-8 bytes. UTF-8 is a charset every Java
                        // platform must support, so the catch branch is not expected to run.
                        return mRequestBody == null ? null : mRequestBody.getBytes("utf-8");
                    } catch (UnsupportedEncodingException uee) {
                        VolleyLog.e("Unsupported Encoding while trying to get the bytes of %s using %s", mRequestBody, "utf-8");
                        return null;
                    }
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    return ApiHelper.mapOf("Content-Type", "application/json; charset=utf-8");
                }
            };

            // Allows 20000 ms per attempt and one retry with a backoff multiplier of 1.0, so a
            // slow server can receive the same POST twice.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
            RequestSingleton.getInstance(IndentDashboard.this).addToRequestQueue(stringRequest);
        } catch (JSONException e) {
            e.printStackTrace();
            progressDialog.dismiss();
            Typeface FONT = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
            CustomAlert customAlert = new CustomAlert();
            final Dialog dialog = customAlert.showAlertDialog(IndentDashboard.this, FONT, getResources().getString(R.string.server_exception));
            final ImageView yesMessage = (ImageView) dialog.findViewById(R.id.yes);
            final ImageView noMessage = (ImageView) dialog.findViewById(R.id.no);
            noMessage.setVisibility(View.GONE);
            yesMessage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
        }

    }

    /**
     * An empty JSON object shows nothing at all. Otherwise the Status text is shown in an alert,
     * and its buttons decide what follows.
     */
    private void parseJson(String response) {
        try {
            JSONObject mainObject = new JSONObject(response);
            String statusMsg = "";
            if (mainObject.length() > 0) {
                String listStatus = mainObject.optString("Status");
                mainObject.optString("Response_Code");
                // The match ignores case and only needs "success" somewhere in the text, so both
                // "Success" and "Data Success" count as accepted.
                if (listStatus.toLowerCase().contains("success")) {
                    statusMsg = listStatus;
                    Typeface FONT = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    CustomAlert customAlert = new CustomAlert();
                    final Dialog dialog = customAlert.showAlertDialog(this, FONT, statusMsg);
                    final ImageView yesMessage = (ImageView) dialog.findViewById(R.id.yes);
                    final ImageView noMessage = (ImageView) dialog.findViewById(R.id.no);
                    noMessage.setVisibility(View.GONE);
                    yesMessage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // This branch is also reached after a requirement "no", where
                            // userResponseFlag was set to null. That submission therefore takes
                            // the delete-and-leave branch.
                            dialog.dismiss();
                            // pull back accepted: mark the category and reopen its data
                            if(userResponseFlag=="Y"){
                                masterDB.updateIndentFlag(getIntent().getStringExtra("SchoolId"),catId,"Y");

                                // As in the row click, column 11 of the first stored row for the
                                // category decides the next step. Empty reopens the requirement
                                // questions for positionValue; any other value opens
                                // IndentDataListActivity for that category.
                                if(masterDB.getIndentData(pushBackCatValue,getIntent().getStringExtra("SchoolId")).get(0).get(11).equalsIgnoreCase("")){
                                    showAlertDialog(positionValue);
                                }else {
                                    Context context = getApplicationContext();
                                    Intent intent = new Intent(context, IndentDataListActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.putExtra("categoryId", pushBackCatValue);
                                    intent.putExtra("SchoolId",getIntent().getStringExtra("SchoolId"));
                                    startActivity(intent);
                                }
                            }else {
                                // Otherwise the category's stored indent rows are removed. Role
                                // "FE" then goes to IndentSchoolsListActivity and any other role
                                // to IxtevoListActivity.
                                masterDB.deleteIndentData(getIntent().getStringExtra("SchoolId"), catId);
                                if(Common.getRole().equalsIgnoreCase("FE")){
                                    Intent intent = new Intent(IndentDashboard.this, IndentSchoolsListActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                }else {
                                    Intent intent = new Intent(IndentDashboard.this, IxtevoListActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                }

                            }

                        }
                    });
                } else {
                    statusMsg = listStatus;
                    Typeface FONT = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    CustomAlert customAlert = new CustomAlert();
                    final Dialog dialog = customAlert.showAlertDialog(this, FONT, statusMsg);
                    final ImageView yesMessage = (ImageView) dialog.findViewById(R.id.yes);
                    final ImageView noMessage = (ImageView) dialog.findViewById(R.id.no);
                    // A status without "success" shows only the "no" button, which just closes the
                    // alert and leaves all data and fields unchanged.
                    yesMessage.setVisibility(View.GONE);
                    noMessage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                }

            }
        } catch (JSONException e) {
            // A reply that is not JSON is logged and reported in an alert; the progress dialog is
            // already gone.
            e.printStackTrace();
            Typeface FONT = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
            CustomAlert customAlert = new CustomAlert();
            final Dialog dialog = customAlert.showAlertDialog(IndentDashboard.this, FONT, getResources().getString(R.string.server_exception));
            final ImageView yesMessage = (ImageView) dialog.findViewById(R.id.yes);
            final ImageView noMessage = (ImageView) dialog.findViewById(R.id.no);
            noMessage.setVisibility(View.GONE);
            yesMessage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
        }
    }

    // Asks whether the category is required, then asks for confirmation
    private void showAlertDialog(final int position) {

        // Each call builds a new dialog from alert_radio; the confirmation step is a fresh dialog
        // opened by the first step's proceed button.
        final Dialog dialog;
        TextView occupationText, proceed, cancel;
        ImageView imageCancel;
        RadioGroup radioGroup;

        dialog = new Dialog(IndentDashboard.this, R.style.DialogSlideAnim);
        dialog.setContentView(R.layout.alert_radio);
        dialog.setCanceledOnTouchOutside(false);
        radioGroup = (RadioGroup) dialog.findViewById(R.id.radiogroup);
        occupationText = (TextView) dialog.findViewById(R.id.textView);
        proceed = (TextView) dialog.findViewById(R.id.proceed);
        cancel = (TextView) dialog.findViewById(R.id.cancel);

        imageCancel = (ImageView) dialog.findViewById(R.id.imageCancel);

        // The name shown in the first question is index 1 of the row at position, for example "Do
        // you have a requirement for Furniture?" if that is the stored name.
        if (flag) {
            occupationText.setText("Are you sure to proceed with the requirement?");
        } else {
            occupationText.setText(ApiHelper.newBuilder("Do you have a requirement for ").append(indentCatList.get(position).get(1)).append("?").toString());
        }

        /* Radio Button Listener */
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The confirmation writes to go1 and the first question writes to go; proceed
                // compares each with "go", ignoring case.
                if (flag) {
                    if (checkedId == R.id.yesButton) {
                        go1 = "go";
                    } else {
                        go1 = "dontgo";
                    }
                } else {
                    if (checkedId == R.id.yesButton) {
                        go = "go";
                    } else {
                        go = "dontgo";
                    }
                }
            }
        });

        proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // First question yes (go = "go") then confirm yes opens the category's data list.
                // First question no (go = "dontgo") then confirm yes posts Requirement "N" for the
                // category id. Any confirm answer other than yes only closes the dialog.
                if (flag) {
                    if (go.equalsIgnoreCase("go")) {
                        if (go1.equalsIgnoreCase("go")) {
                            flag = false;
                            dialog.dismiss();
                            Context context = getApplicationContext();
                            Intent intent = new Intent(context, IndentDataListActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("categoryId", indentCatList.get(position).get(0));
                            intent.putExtra("SchoolId",getIntent().getStringExtra("SchoolId"));
                            startActivity(intent);
                        } else {
                            flag = false;
                            dialog.dismiss();
                        }
                    } else {
                        if (go1.equalsIgnoreCase("go")) {
                            flag = false;
                            dialog.dismiss();
                            // The request fields are set before hitService reads them. Both flags
                            // are nulled so that answers left from an earlier pull-back are not
                            // sent.
                            catId = indentCatList.get(position).get(0);
                            requirementFlag="N";
                            pullBackFlag = null;
                            userResponseFlag = null;
                            hitService();
                        } else {
                            flag = false;
                            dialog.dismiss();
                        }
                    }
                } else {
                    // On the first step, proceed always moves on to the confirmation, whatever was
                    // selected; the answer is judged only after confirming.
                    dialog.dismiss();
                    flag = true;
                    showAlertDialog(position);
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing flag makes the next tap start again at the first question, whichever
                // step was cancelled.
                flag = false;
                dialog.dismiss();
            }
        });
        imageCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flag = false;
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_indent_dashboard);

        initialisingViews();

        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The resource id 0 is never used to inflate anything, because getView inflates its own
        // layout.
        dataAdapter = new DataAdapter(this, 0);

        // With no categories, the adapter is not attached and the alert's only button finishes the
        // screen. The click listener below is still set but has no rows to fire on.
        if (indentCatList.size() > 0) {
            listView.setAdapter(dataAdapter);
        } else {
            // No Data available
            Typeface FONT = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
            CustomAlert customAlert = new CustomAlert();
            final Dialog dialog = customAlert.showAlertDialog(this, FONT, "No Data Found (or) Data Already Submitted ");
            final ImageView yesMessage = (ImageView) dialog.findViewById(R.id.yes);
            final ImageView noMessage = (ImageView) dialog.findViewById(R.id.no);
            yesMessage.setVisibility(View.GONE);
            noMessage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }

        /* List item click listener */
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int position, long id) {

                // Categories "06" and "07" always open their data list directly and skip the flag
                // checks and the questions.
                if(indentCatList.get(position).get(0).equalsIgnoreCase("06")||indentCatList.get(position).get(0).equalsIgnoreCase("07")){
                    Context context = getApplicationContext();
                    Intent intent = new Intent(context, IndentDataListActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("categoryId", indentCatList.get(position).get(0));
                    intent.putExtra("SchoolId",getIntent().getStringExtra("SchoolId"));
                    startActivity(intent);
                }else {
                    // When column 3 is "Y", and also when neither column 2 nor column 3 is "Y",
                    // column 11 of the first stored indent row is checked. Empty leads to the
                    // requirement questions; any value opens the data list.
                    if(indentCatList.get(position).get(3).equalsIgnoreCase("Y")){

                        if(masterDB.getIndentData(indentCatList.get(position).get(0),getIntent().getStringExtra("SchoolId")).get(0).get(11).equalsIgnoreCase("")){
                            showAlertDialog(position);
                        }else {
                            Context context = getApplicationContext();
                            Intent intent = new Intent(context, IndentDataListActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("categoryId", indentCatList.get(position).get(0));
                            intent.putExtra("SchoolId",getIntent().getStringExtra("SchoolId"));
                            startActivity(intent);
                        }

                    }else if(indentCatList.get(position).get(2).equalsIgnoreCase("Y")){
                        // Column 2 "Y" offers a pull-back. The request fields are set now, and go
                        // is cleared so that proceeding without a choice only closes the dialog.
                        pullBackFlag=indentCatList.get(position).get(2);
                        requirementFlag="Y";
                        go = "";
                        catId=indentCatList.get(position).get(0);

                        final Dialog dialog;
                        TextView occupationText, proceed, cancel;
                        ImageView imageCancel;
                        RadioGroup radioGroup;

                        dialog = new Dialog(IndentDashboard.this, R.style.DialogSlideAnim);
                        dialog.setContentView(R.layout.alert_radio);
                        dialog.setCanceledOnTouchOutside(false);
                        radioGroup = (RadioGroup) dialog.findViewById(R.id.radiogroup);
                        occupationText = (TextView) dialog.findViewById(R.id.textView);
                        proceed = (TextView) dialog.findViewById(R.id.proceed);
                        cancel = (TextView) dialog.findViewById(R.id.cancel);

                        imageCancel = (ImageView) dialog.findViewById(R.id.imageCancel);
                        occupationText.setText("Do you want to pull back the indent details?");

                        /* Radio Button Listener */
                        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(RadioGroup group, int checkedId) {
                                if (checkedId == R.id.yesButton) {
                                    go = "go";
                                    // userResponseFlag is sent as UserResponseFlag, and parseJson
                                    // later checks it to choose between reopening and deleting.
                                    userResponseFlag="Y";
                                } else {
                                    go = "dontgo";
                                    userResponseFlag="N";
                                }
                            }
                        });

                        proceed.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Only a yes answer sends the request. The tapped row's id and
                                // position are saved so parseJson can act on the same category
                                // after the reply.
                                if (go.equalsIgnoreCase("go")) {
                                    pushBackCatValue=indentCatList.get(position).get(0);
                                    positionValue=position;
                                    dialog.dismiss();
                                    hitService();
                                } else {
                                    dialog.dismiss();
                                }
                            }
                        });
                        cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });
                        imageCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();

                    }
                    else{
                        // Same check as the column 3 "Y" branch above.
                        if(masterDB.getIndentData(indentCatList.get(position).get(0),getIntent().getStringExtra("SchoolId")).get(0).get(11).equalsIgnoreCase("")){
                            showAlertDialog(position);
                        }else {
                            Context context = getApplicationContext();
                            Intent intent = new Intent(context, IndentDataListActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("categoryId", indentCatList.get(position).get(0));
                            intent.putExtra("SchoolId",getIntent().getStringExtra("SchoolId"));
                            startActivity(intent);
                        }

                    }
                }
            }
        });

    }

}
