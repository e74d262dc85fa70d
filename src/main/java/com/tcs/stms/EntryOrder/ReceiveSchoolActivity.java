/*
 * Shows a list of school transfer entries fetched from the server and opens a detail screen for
 * the one tapped. onCreate builds the views, then downloadData posts a JSON request through the
 * shared Volley queue. The success callback dismisses the progress dialog and hands the text to
 * parseJson, which rebuilds dataList and attaches a DataAdapter. dataList is the shared state:
 * parseJson writes it as rows of seven strings in a fixed order, and the adapter reads those same
 * positions both for display and for the extras it sends on a tap. Network errors, parse errors
 * and non-200 codes end in a CustomAlert dialog instead of a list.
 */
package com.tcs.stms.EntryOrder;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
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

public class ReceiveSchoolActivity extends AppCompatActivity {

    public ListView listView;
    private ImageView backBtn;
    private TextView header;
    /**
     * Null until the first reply is parsed. Each inner list holds Amount, CREATED_BY, SCHOOL_ID,
     * TEO_DATE, TEO_NUMBER, TRANSFERRED_SCHOOL_ID and TRANSFERRED_SCHOOL_NAME at indices 0 to 6,
     * and DataAdapter reads those indices directly.
     */
    private ArrayList<ArrayList<String>> dataList;
    /**
     * Built in initialisingViews. Each later path dismisses it: the response callback, the error
     * callback and the JSONException handler.
     */
    private ProgressDialog progressDialog;
    public DataAdapter dataAdapter;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_list);
        Window window = getWindow();
        // The system bar background flag must be set for setStatusBarColor to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ReceiveSchoolActivity.this.getResources().getColor(R.color.statusbar));
        // Views and the progress dialog must exist before downloadData runs, because the request
        // and its callbacks use them.
        initialisingViews();
        downloadData();
    }

    private void downloadData() {
        // The Module field set below tells this post apart from other posts to ValidateFEDetails,
        // such as the one in GreenChalkBoardsReplacementActivity.
        String url = ApiHelper.buildUrl(new StringBuilder(), "ValidateFEDetails");
        // The returned object is filled below and serialized once into mRequestBody.
        JSONObject jsonObject = ApiHelper.showProgressAndCreateJson(progressDialog);
              /*  {
                "User_Name": "string",
                  "Version": "string",
                  "SCH_Phase": "string",
                  "UDISE_Code": "string",
                  "Module": "string"
            }*/
        try {
            jsonObject.put("User_Name", Common.getUserName());
            jsonObject.put("Version", Common.getVersion());
            jsonObject.put("SCH_Phase", Common.getPhase());
            jsonObject.put("Module", "TEO RECEIVE ENTRY DETAILS");
            // UDISE_Code is always sent as a key with no school filled in, rather than left out of
            // the body.
            jsonObject.put("UDISE_Code", "");

            // Serialized before the request is built, so getBody sends this same snapshot on the
            // first attempt and on the retry.
            final String mRequestBody = jsonObject.toString();
            ContextHelper.prepare(this);


            Request<String> stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // Dismissed before parsing, since parseJson never touches the progress dialog.
                    progressDialog.dismiss();
                    parseJson(response);

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network failures, HTTP error statuses and a timeout after the retry all
                    // arrive here. The alert shows only the yes button, and it just closes the
                    // alert, so the list stays empty and nothing is retried.
                    progressDialog.dismiss();
                    Typeface font = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    CustomAlert customAlert = new CustomAlert();
                    final Dialog dialog = customAlert.showAlertDialog(ReceiveSchoolActivity.this, font,
                            getResources().getString(R.string.server_error));
                    ImageView yesBtn = (ImageView) dialog.findViewById(R.id.yes);
                    ImageView noBtn = (ImageView) dialog.findViewById(R.id.no);
                    noBtn.setVisibility(View.GONE);

                    yesBtn.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();

                        }
                    });

                }
            }) {
                @Override
                public String getBodyContentType() {
                    // Declares the body as UTF-8 JSON, the same value given to headerMap below.
                    return "application/json; charset=utf-8";
                }

                @Override
                public byte[] getBody() throws AuthFailureError {
                    try {
                        // Sends the JSON text as UTF-8 bytes. If encoding fails, the failure is
                        // logged and the request goes out with no body.
                        return mRequestBody == null ? null : mRequestBody.getBytes("utf-8");
                    } catch (UnsupportedEncodingException uee) {
                        VolleyLog.e("Unsupported Encoding while trying to get the bytes of %s using %s", mRequestBody, "utf-8");
                        return null;
                    }
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // The header map comes from ApiHelper, seeded with the same JSON content type
                    // that getBodyContentType returns.
                    Map<String, String> params = ApiHelper.headerMap("Content-Type", "application/json; charset=utf-8");


                    return params;
                }
            };
            // Timeout is 20000 ms with one retry and a multiplier of 1.0. Volley adds timeout ×
            // multiplier before the retry, so the first attempt waits 20000 ms and the retry waits
            // 40000 ms; after that, onErrorResponse runs.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
            // Goes on the app-wide queue from RequestSingleton. Volley delivers callbacks on the
            // main thread, which is why they can change views directly.
            RequestSingleton.getInstance(ReceiveSchoolActivity.this).addToRequestQueue(stringRequest);
        } catch (JSONException e) {
            // Reached only if a put above fails. No request was queued, so the progress dialog is
            // dismissed here instead of in a callback.
            e.printStackTrace();
            progressDialog.dismiss();
            Typeface font = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
            CustomAlert customAlert = new CustomAlert();
            final Dialog dialog = customAlert.showAlertDialog(ReceiveSchoolActivity.this, font,
                    getResources().getString(R.string.server_exception));
            ImageView yesBtn = (ImageView) dialog.findViewById(R.id.yes);
            ImageView noBtn = (ImageView) dialog.findViewById(R.id.no);
            noBtn.setVisibility(View.GONE);

            yesBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                }
            });
        }



    }

    private void initialisingViews() {

        listView = (ListView) findViewById(R.id.listview_cat);
        backBtn = (ImageView) findViewById(R.id.backImg);
        header = (TextView) findViewById(R.id.header_text);
        header.setText("List of Schools");
        // Not cancelable by back or by an outside touch, so it stays up until a callback or the
        // JSONException handler dismisses it.
        progressDialog = new ProgressDialog(ReceiveSchoolActivity.this);
        progressDialog.setMessage("Please wait....");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            finish();
            }
        });

    }


    /**
     * Rebuilds dataList from the reply. An empty JSON object shows nothing at all. A JSONException
     * is logged and an alert is shown, and the list stays empty. The progress dialog has
     * already been dismissed.
     */
    private void parseJson(String response) {

        try {
            // A fresh list on every call, so a later reply replaces the rows instead of adding to
            // them.
            dataList = new ArrayList<ArrayList<String>>();
            JSONObject jsonResponse = new JSONObject(response);
            if (jsonResponse.length() > 0) {
                String status = jsonResponse.optString("Status");
                // A missing Response_Code matches neither 200 nor 201 and falls through to the
                // final else branch.
                String statusCode = jsonResponse.optString("Response_Code");
                if (statusCode.equalsIgnoreCase("200")) {
                    // getJSONArray throws if this key is missing or is not an array. Control then
                    // goes to the catch below, which shows the server_exception alert.
                    JSONArray jsonArray = jsonResponse.getJSONArray("TEO_Receive_School_Details");

                    for (int i = 0; i <jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        // The order of the adds fixes the indices that getView and the tap handler
                        // read. For example, SCHOOL_ID is index 2, TEO_DATE is 3 and TEO_NUMBER is
                        // 4. Reordering these lines would show and send the wrong fields.
                        ArrayList<String> arr=new ArrayList<>();
                        arr.add(object.optString("Amount"));
                        arr.add(object.optString("CREATED_BY"));
                        arr.add(object.optString("SCHOOL_ID"));
                        arr.add(object.optString("TEO_DATE"));
                        arr.add(object.optString("TEO_NUMBER"));
                        arr.add(object.optString("TRANSFERRED_SCHOOL_ID"));
                        arr.add(object.optString("TRANSFERRED_SCHOOL_NAME"));
                        dataList.add(arr);
                    }
                    // Created before the size check but attached only when rows exist. getView
                    // inflates its own row layout rather than using the resource id passed here.
                    dataAdapter = new DataAdapter(ReceiveSchoolActivity.this, 0);
                    if (dataList.size() > 0) {
                        listView.setAdapter(dataAdapter);
                    } else {

                        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                        CustomAlert customAlert = new CustomAlert();
                        final Dialog dialog1 = customAlert.showAlertDialog(ReceiveSchoolActivity.this, font,
                                "No data available");
                        ImageView yesBtn = (ImageView) dialog1.findViewById(R.id.yes);
                        ImageView noBtn = (ImageView) dialog1.findViewById(R.id.no);
                        // An empty array leaves only the no button visible, and tapping it closes
                        // this screen.
                        yesBtn.setVisibility(View.GONE);
                        noBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                finish();
                            }
                        });

                    }
                }else if (statusCode.equalsIgnoreCase("201")){
                    Typeface font = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    CustomAlert customAlert = new CustomAlert();
                    final Dialog dialog1 = customAlert.showAlertDialog(ReceiveSchoolActivity.this, font,
                            status);
                    ImageView yesBtn = (ImageView) dialog1.findViewById(R.id.yes);
                    ImageView noBtn = (ImageView) dialog1.findViewById(R.id.no);
                    // For 201 the server's Status text is shown. The no button opens
                    // EntryOrderDashboard and then dismisses the alert, and this activity stays on
                    // the back stack.
                    yesBtn.setVisibility(View.GONE);
                    noBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(ReceiveSchoolActivity.this,EntryOrderDashboard.class);
                            startActivity(intent);
                            dialog1.dismiss();
                        }
                    });

                }
                else{

                    // Any other code, including a missing one, shows Status. The no button returns
                    // to EntryOrderDashboard with FLAG_ACTIVITY_CLEAR_TOP, which closes the
                    // activities above an existing dashboard in the task.
                    Typeface font = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    CustomAlert customAlert = new CustomAlert();
                    final Dialog dialog = customAlert.showAlertDialog(ReceiveSchoolActivity.this, font,
                            status);
                    ImageView yesBtn = (ImageView) dialog.findViewById(R.id.yes);
                    ImageView noBtn = (ImageView) dialog.findViewById(R.id.no);
                    yesBtn.setVisibility(View.GONE);
                    noBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            Intent intent = new Intent(ReceiveSchoolActivity.this, EntryOrderDashboard.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                    });

                }
            }
        } catch (JSONException e) {
            // Rows added before the failure stay in dataList, but no adapter is attached, so none
            // of them are displayed.
            e.printStackTrace();
            Typeface font = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
            CustomAlert customAlert = new CustomAlert();
            final Dialog dialog = customAlert.showAlertDialog(ReceiveSchoolActivity.this, font,
                    getResources().getString(R.string.server_exception));
            ImageView yesBtn = (ImageView) dialog.findViewById(R.id.yes);
            ImageView noBtn = (ImageView) dialog.findViewById(R.id.no);
            noBtn.setVisibility(View.GONE);

            yesBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                }
            });
        }
    }





    /**
     * Wraps the activity's dataList instead of the ArrayAdapter's own item storage. getCount and
     * getView read the field directly, so nothing is ever added to the adapter itself.
     */
    public class DataAdapter extends ArrayAdapter<ArrayList<ArrayList<String>>> {

        public LayoutInflater layoutInflater;

        public DataAdapter(Context context, int i) {
            super(context, i);
            layoutInflater = LayoutInflater.from(ReceiveSchoolActivity.this);
        }

        @Override
        public int getCount() {
            // The row count is the live size of dataList, which is why parseJson fills the list
            // before it attaches this adapter.
            return dataList.size();
        }

        /**
         * Reassigned on every getView call, so it refers only to the most recently built row.
         */
        private ViewHolder holder;

        /**
         * Holds the seven text views of one row and is set as that row's tag.
         */
        public class ViewHolder {
            public TextView schoolId,createdBy,amount,teoNum,teoDate,transferredId,transferredName;

        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call, with no parent attached.
            convertView = layoutInflater.inflate(R.layout.activity_receive_school, null);
            holder = new ViewHolder();

            holder.schoolId = (TextView) convertView.findViewById(R.id.tv_schoolId);
            holder.createdBy = (TextView) convertView.findViewById(R.id.tv_createdBy);
            holder.amount = (TextView) convertView.findViewById(R.id.tv_amt);
            holder.teoNum = (TextView) convertView.findViewById(R.id.tv_teoNo);
            holder.teoDate = (TextView) convertView.findViewById(R.id.tv_teoDate);
            holder.transferredId = (TextView) convertView.findViewById(R.id.tv_transferId);
            holder.transferredName = (TextView) convertView.findViewById(R.id.tv_transferName);
            convertView.setTag(holder);

            // Display order differs from storage order. Index 2 is the school id, 1 is the
            // creator, 0 is the amount, 4 is the TEO number, 3 is the TEO date, and 5 and 6 are
            // the transferred school's id and name.
            holder.schoolId.setText(dataList.get(position).get(2));
            holder.createdBy.setText(dataList.get(position).get(1));
            holder.amount.setText(dataList.get(position).get(0));
            holder.teoNum.setText(dataList.get(position).get(4));
            holder.teoDate.setText(dataList.get(position).get(3));
            holder.transferredId.setText(dataList.get(position).get(5));
            holder.transferredName.setText(dataList.get(position).get(6));


            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Sends SchoolId, TEODate and TEONo from indices 2, 3 and 4 of the tapped row.
                    // Because position is captured as final, each row's listener reads its own
                    // entry. FLAG_ACTIVITY_CLEAR_TOP closes any screens above an existing
                    // ReceiveDetailsActivity in the task.
                    Intent i = new Intent(getApplicationContext(), ReceiveDetailsActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.putExtra("SchoolId", dataList.get(position).get(2));
                    i.putExtra("TEODate", dataList.get(position).get(3));
                    i.putExtra("TEONo", dataList.get(position).get(4));
                    startActivity(i);



                }
            });
            return convertView;
        }
    }}
