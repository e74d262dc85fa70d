/*
 * Shows the work list for the current school: on creation the screen posts a GET_WORKLIST request,
 * parses the JSON reply into four-string rows and binds them to a RecyclerView. onCreate must run
 * initialisingViews before downloadData, because the request callbacks use progressDialog and
 * parseJson uses works_rv. dataList, filled by parseJson, holds the complete rows. The search
 * box's watcher calls filter, which builds a narrowed copy from dataList and hands it to
 * dataAdapter. Server errors, JSON failures, empty lists and non-200 codes each end in a
 * CustomAlert dialog.
 */
package com.tcs.stms.ixtevo;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.tcs.stms.Adapters.WorkWiseListAdapter;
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
import app.util.ApiHelper;
import app.support.ContextHelper;

public class WorkWiseListActivity extends AppCompatActivity {

    private RecyclerView works_rv;
    private ImageView backBtn;
    private TextView header;
    private MasterDB masterDB;
    private ProgressDialog progressDialog;
    // Sample response of the work list service
    private String workListService = "{\n" +
            "\t\"Status\": \"SUCCESS\",\n" +
            "\t\"Response_Code\": 200,\n" +
            "\t\"WorkList\": [{\n" +
            "\t\t\"WorkID\": \"201920085347\",\n" +
            "\t\t\"WorkName\": \"Construction of Toilet with Running Water\"\n" +
            "\t}, {\n" +
            "\t\t\"WorkID\": \"201920085348\",\n" +
            "\t\t\"WorkName\": \"Construction of Toilet with Running Water\"\n" +
            "\t}]\n" +
            "}";
    private EditText search;
    /**
     * Unfiltered rows from the last 200 response, each holding WORK_TYPE_CODE, WORK_TYPE_NAME,
     * IMAGE_STATUS and TYPE in that order. filter always reads from this list, so narrowing the
     * query and then widening it again brings rows back.
     */
    private ArrayList<ArrayList<String>> dataList;
    public WorkWiseListAdapter dataAdapter;
    private ArrayList<ArrayList<String>> schoolList;


    /**
     * Sends the user, version, phase and school code with Module GET_WORKLIST to ValidateFEDetails
     * as a JSON POST body. Volley delivers the reply to parseJson on the main thread; a network
     * failure shows a server_error alert instead.
     */
    private void downloadData() {
        String url = ApiHelper.buildUrl(new StringBuilder(), "ValidateFEDetails");
        JSONObject jsonObject1 = ApiHelper.createJsonObject(progressDialog);
        try {
            jsonObject1.put("User_Name", Common.getUserName());
            jsonObject1.put("Version", Common.getVersion());
            jsonObject1.put("SCH_Phase", Common.getPhase());
            jsonObject1.put("UDISE_Code", Common.getSchoolID());
            jsonObject1.put("Module", "GET_WORKLIST");
            // Kept in an effectively final local so the anonymous request's getBody can read it.
            String mRequestBody = jsonObject1.toString();

            ContextHelper.prepare(WorkWiseListActivity.this);
            Request<String> stringRequest = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // Dismissed first so the wait dialog does not stay over the list or
                            // over an alert that parseJson may show.
                            progressDialog.dismiss();
                            parseJson(response);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // A timeout or HTTP failure leaves the list empty. The single yes
                            // button only closes the alert, so the user stays on this screen and
                            // can go back.
                            progressDialog.dismiss();
                            Typeface myTypeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                            CustomAlert customAlert = new CustomAlert();
                            final Dialog dialog = customAlert.showAlertDialog(WorkWiseListActivity.this, myTypeface, getResources().getString(R.string.server_error));
                            ImageView yesButton = dialog.findViewById(R.id.yes);
                            ImageView noButton = dialog.findViewById(R.id.no);
                            noButton.setVisibility(View.GONE);
                            yesButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                        }
                    }) {
                @Override
                public byte[] getBody() throws AuthFailureError {
                    try {
                        // Encodes the JSON text as UTF-8 to match the charset declared in
                        // getBodyContentType. If the encoding were unsupported, it logs and the
                        // request goes out with no body.
                        return mRequestBody == null ? null : mRequestBody.getBytes("utf-8");
                    } catch (UnsupportedEncodingException uee) {
                        VolleyLog.e("Unsupported Encoding while trying to get the bytes of %s using %s", mRequestBody, "utf-8");
                        return null;
                    }
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // The header map is given the same content type that getBodyContentType
                    // returns.
                    Map<String, String> params = ApiHelper.headerMap("Content-Type", "application/json; charset=utf-8");
                    return params;
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };
            // 20000 ms timeout, one retry, backoff multiplier 1.0. Volley adds timeout ×
            // multiplier on a retry, so the second attempt waits 40000 ms; after that the error
            // listener runs.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 1, 1.0f));
            RequestSingleton.getInstance(WorkWiseListActivity.this).addToRequestQueue(stringRequest);
        } catch (JSONException e) {
            e.printStackTrace();
            progressDialog.dismiss();
            Typeface myTypeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
            CustomAlert customAlert = new CustomAlert();
            final Dialog dialog = customAlert.showAlertDialog(WorkWiseListActivity.this, myTypeface, getResources().getString(R.string.server_exception));
            ImageView yesButton = dialog.findViewById(R.id.yes);
            ImageView noButton = dialog.findViewById(R.id.no);
            noButton.setVisibility(View.GONE);
            yesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Keeps the rows whose WORK_TYPE_NAME (index 1) contains the text, ignoring case. For example,
     * "Toi" keeps a row named "Construction of Toilet", because both sides are lowercased to "toi"
     * and "construction of toilet". Each match is copied into a new four-item list in the same
     * field order.
     */
    private void filter(String text) {
        ArrayList<ArrayList<String>> filterdNames = new ArrayList<>();
        for (ArrayList<String> s : dataList) {
            ArrayList<String> tempList = new ArrayList<>();

            // An empty text matches every row, which restores the full list.
            if (s.get(1).toLowerCase().contains(text.toLowerCase())) {
                tempList.add(0, s.get(0));
                tempList.add(1, s.get(1));
                tempList.add(2, s.get(2));
                tempList.add(3, s.get(3));
                filterdNames.add(tempList);
            }
        }
        if (dataAdapter != null) {
            dataAdapter.filterList(filterdNames);
        }
    }

    /**
     * Must run after setContentView, since every findViewById here reads the inflated
     * activity_work_wise_list layout.
     */
    private void initialisingViews() {
        works_rv = findViewById(R.id.works_recyclerview);
        backBtn = findViewById(R.id.backImg);
        header = findViewById(R.id.header_text);
        search = findViewById(R.id.search);
        masterDB = new MasterDB(WorkWiseListActivity.this);
        progressDialog = new ProgressDialog(WorkWiseListActivity.this);
        progressDialog.setMessage("Please wait....");
        // The wait dialog cannot be closed by back or by an outside tap, so it stays up until a
        // request callback dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        backBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The back arrow just finishes this activity and returns to whatever started it.
                finish();
            }
        });
        search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty input is filtered too, so clearing the box shows every row again.
                filter(s.toString());
            }
        });

    }

    /**
     * Response_Code is read with optString, so both 200 and "200" match. Code 200 fills the list.
     * Code 201 and any other code show the Status text, and its button returns to
     * IxtevoListActivity.
     */
    private void parseJson(String response) {
        try {
            // Both lists are rebuilt on every call, so a second response replaces the rows that
            // filter searches instead of appending to them.
            dataList = new ArrayList<>();
            schoolList = new ArrayList<>();

            // A body that is not a JSON object throws here and ends in the server_exception alert
            // below.
            JSONObject jsonObject = new JSONObject(response);
            String status = jsonObject.optString("Status");
            // optString returns an empty string when Response_Code is absent; that matches neither
            // 200 nor 201 and falls to the last branch.
            final String statusCode = jsonObject.optString("Response_Code");
            if (statusCode.equalsIgnoreCase("200")) {
                // getJSONArray throws if the key is missing. The catch below logs it and shows the
                // server_exception alert.
                JSONArray jsonArray = jsonObject.getJSONArray("Get_Work_List");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject work = jsonArray.getJSONObject(i);
                    ArrayList<String> tempList = new ArrayList<>();
                    // optString yields an empty string for a missing field, so each row always has
                    // exactly four entries, which filter relies on when it reads indices 0 to 3.
                    tempList.add(work.optString("WORK_TYPE_CODE"));
                    tempList.add(work.optString("WORK_TYPE_NAME"));
                    tempList.add(work.optString("IMAGE_STATUS"));
                    tempList.add(work.optString("TYPE"));


                    dataList.add(tempList);
                }

                // dataAdapter stays null until a 200 response arrives; filter skips it until then.
                dataAdapter = new WorkWiseListAdapter(WorkWiseListActivity.this, dataList);
                // The layout manager is set even when the list is empty; the adapter is attached
                // only when there are rows.
                works_rv.setLayoutManager(new LinearLayoutManager(WorkWiseListActivity.this, LinearLayoutManager.VERTICAL, false));
                if (dataList.size() > 0) {
                    works_rv.setAdapter(dataAdapter);
                } else {
                    Typeface myTypeface1 = Typeface.createFromAsset(WorkWiseListActivity.this.getAssets(), "fonts/times.ttf");
                    CustomAlert customAlert1 = new CustomAlert();
                    // An empty Get_Work_List array shows "No data available". Only the no button
                    // stays visible, and it closes this screen.
                    final Dialog dialog1 = customAlert1.showAlertDialog(WorkWiseListActivity.this, myTypeface1, "No data available");
                    final ImageView yesButton1 = dialog1.findViewById(R.id.yes);
                    final ImageView noButton1 = dialog1.findViewById(R.id.no);
                    yesButton1.setVisibility(View.GONE);
                    noButton1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
                }

            } else if (statusCode.equalsIgnoreCase("201")) {
                Typeface myTypeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                CustomAlert customAlert = new CustomAlert();
                final Dialog dialog = customAlert.showAlertDialog(WorkWiseListActivity.this, myTypeface, status);
                ImageView yesButton = dialog.findViewById(R.id.yes);
                ImageView noButton = dialog.findViewById(R.id.no);
                yesButton.setVisibility(View.GONE);
                noButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(WorkWiseListActivity.this, IxtevoListActivity.class);
                        // CLEAR_TOP finishes every activity above an existing
                        // IxtevoListActivity, this one included, instead of stacking a new copy.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        // Here the new activity is started before the dialog is dismissed; the
                        // catch-all branch below does the same two steps in the opposite order.
                        dialog.dismiss();
                    }
                });

            } else {
                Typeface myTypeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                CustomAlert customAlert = new CustomAlert();
                final Dialog dialog = customAlert.showAlertDialog(WorkWiseListActivity.this, myTypeface, status);
                ImageView yesButton = dialog.findViewById(R.id.yes);
                ImageView noButton = dialog.findViewById(R.id.no);
                yesButton.setVisibility(View.GONE);
                noButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        Intent intent = new Intent(WorkWiseListActivity.this, IxtevoListActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                });

            }

        } catch (JSONException e) {
            // Reached for malformed JSON, a missing Get_Work_List array or a non-object item. The
            // alert's yes button only closes the alert.
            e.printStackTrace();
            Typeface myTypeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
            CustomAlert customAlert = new CustomAlert();
            final Dialog dialog = customAlert.showAlertDialog(WorkWiseListActivity.this, myTypeface, getResources().getString(R.string.server_exception));
            ImageView yesButton = dialog.findViewById(R.id.yes);
            ImageView noButton = dialog.findViewById(R.id.no);
            noButton.setVisibility(View.GONE);
            yesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_wise_list);
        Window window = getWindow();
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is required for setStatusBarColor to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.statusbar));
        // Views and the progress dialog must exist before downloadData, whose callbacks dismiss
        // progressDialog and fill works_rv.
        initialisingViews();
        downloadData();
    }


}
