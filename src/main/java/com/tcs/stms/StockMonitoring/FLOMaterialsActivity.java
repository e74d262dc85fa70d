/*
 * Loads material stock rows for the signed-in user, lets the user type a received quantity per
 * row, and submits those quantities. downloadData posts a "FLO Stock details" request to
 * ValidateFEDetails, and parseJson rebuilds dataList and binds DataAdapter. Each row's EditText
 * writes its text back into index 6 of that row. validate then requires at least one quantity that
 * is neither empty nor "0" before hitService posts those rows as "FLO Stock Submission". After a
 * 200 submission reply, pressing OK calls downloadData again to reload the list. dataList is the
 * state shared by the adapter, validate and hitService.
 */
package com.tcs.stms.StockMonitoring;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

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
import app.util.ApiHelper;
import app.support.ContextHelper;

public class FLOMaterialsActivity extends AppCompatActivity {
    private ProgressDialog progressDialog;

    /**
     * Row layout: 0 MaterialID, 1 MaterialName, 2 ProducedQuantity, 3 StockAvailable, 4
     * DispatchedQuantity, 5 SubmissionStatus, 6 the quantity the user entered, which starts as
     * "0". parseJson replaces the whole list on each load.
     */
    private ArrayList<ArrayList<String>> dataList = new ArrayList<>();

    public ListView listView;

    public DataAdapter dataAdapter;

    private ImageView backBtn;

    private Button submit;
    /**
     * Holds the Status text of the latest submission reply, shown in the result dialog.
     */
    private String resultMsg1;
    private String resultMsg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flomaterials);
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.statusbar));
        initialisingViews();
        downloadData();
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // hitService runs only when validate returns true; otherwise validate has already
                // shown its alert.
                if(validate())
                    hitService();
            }
        });
    }
    /**
     * Posts user name, version, phase and module to ValidateFEDetails. On success it dismisses the
     * progress dialog and passes the body to parseJson; on a network error it shows server_error
     * with only the OK button.
     */
    private void downloadData() {
        String url = ApiHelper.buildUrl(new StringBuilder(),"ValidateFEDetails");
        JSONObject jsonObject = ApiHelper.createJsonObject(progressDialog);
        try{
            jsonObject.put("User_Name", Common.getUserName());
            jsonObject.put("Version", Common.getVersion());
            jsonObject.put("SCH_Phase", Common.getPhase());
            jsonObject.put("Module", "FLO Stock details");

            // Kept final so the anonymous request below can read it inside getBody.
            final String mRequestBody = jsonObject.toString();

            ContextHelper.prepare(this);

            StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            progressDialog.dismiss();
                            parseJson(response);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialog.dismiss();
                    final Typeface font = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    final Dialog dialog=new CustomAlert().showAlertDialog(FLOMaterialsActivity.this, font,
                            getResources().getString(R.string.server_error));
                    ImageView ok = (ImageView)dialog.findViewById(R.id.yes);
                    ImageView cancel = (ImageView)dialog.findViewById(R.id.no);
                    // Here the "no" button is hidden and OK dismisses; the dialogs in parseJson do
                    // the reverse and hide OK instead.
                    cancel.setVisibility(View.GONE);
                    ok.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                }
            })
            {

                /**
                 * Passing some request headers
                 * */
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    return ApiHelper.headerMap("Content-Type", "application/json; charset=utf-8") ;
                }
                @Override
                public String getBodyContentType() {
                    // Declared apart from the header map, because Volley takes the body content
                    // type from this method.
                    return "application/json; charset=utf-8";
                }

                @Override
                public byte[] getBody() throws AuthFailureError {
                    byte[] body = null;
                    try {
                        // The JSON text is sent as UTF-8 bytes; a null string gives an empty
                        // request body.
                        body = mRequestBody == null ? null : mRequestBody.getBytes("utf-8");
                    } catch (UnsupportedEncodingException uee) {
                        VolleyLog.e("Unsupported Encoding while trying to get the bytes of %s using %s",
                                mRequestBody, "utf-8");
                        return null;
                    }
                    return body;
                }
            };
            // Timeout of 20000 ms with one retry and backoff multiplier 1; Volley adds timeout
            // times multiplier on retry, so the second attempt waits up to 40000 ms.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1f));
            RequestSingleton.getInstance(this).addToRequestQueue(stringRequest);
        }catch(JSONException e) {
            e.printStackTrace();
            progressDialog.dismiss();
            final Typeface font = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
            final Dialog dialog=new CustomAlert().showAlertDialog(FLOMaterialsActivity.this, font,
                    getResources().getString(R.string.server_exception));
            ImageView ok = (ImageView)dialog.findViewById(R.id.yes);
            ImageView cancel = (ImageView)dialog.findViewById(R.id.no);
            cancel.setVisibility(View.GONE);
            ok.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }

    }

    /**
     * downloadData and its callbacks use progressDialog, which is created here, so onCreate must
     * call this first.
     */
    private void initialisingViews() {

        listView = (ListView)findViewById(R.id.listview_cat);
        backBtn = (ImageView)findViewById(R.id.backImg);
        submit=(Button)findViewById(R.id.submit_btn);
        progressDialog =new ProgressDialog(this);
        progressDialog.setMessage("Please wait....");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back simply closes this screen, with no other navigation.
                finish();
            }
        });
    }

    private void parseJson(String response) {

        try {

            // The list is replaced before parsing, and the existing adapter is told about it
            // because getCount reads dataList directly. If parsing then fails, the screen shows no
            // rows.
            dataList=new ArrayList<>();
            if(dataAdapter!=null){
                dataAdapter.notifyDataSetChanged();
            }

            JSONObject jsonObject = new JSONObject(response);

            if(jsonObject.length()>0) {

                String msg = jsonObject.optString("Status");

                String responseCode = jsonObject.optString("Response_Code");

                // A non-200 code shows the server's Status text and leaves the list empty.
                if (!responseCode.equalsIgnoreCase("200")) {

                    final Typeface font = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    final Dialog dialog=new CustomAlert().showAlertDialog(FLOMaterialsActivity.this, font,
                            msg);
                    ImageView ok = (ImageView)dialog.findViewById(R.id.yes);
                    ImageView cancel = (ImageView)dialog.findViewById(R.id.no);
                    ok.setVisibility(View.GONE);
                    cancel.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                } else {

                    // getJSONArray throws if the key is missing; the catch below only prints the
                    // trace, so no dialog appears.
                    JSONArray jsonArray = jsonObject.getJSONArray("StockProductionDetails");

                    for(int i=0;i<jsonArray.length();i++){

                        JSONObject jsonObject1=jsonArray.getJSONObject(i);

                        ArrayList<String> tempList=new ArrayList<>();

                        tempList.add(jsonObject1.optString("MaterialID"));
                        tempList.add(jsonObject1.optString("MaterialName"));
                        tempList.add(jsonObject1.optString("ProducedQuantity"));
                        tempList.add(jsonObject1.optString("StockAvailable"));
                        tempList.add(jsonObject1.optString("DispatchedQuantity"));
                        tempList.add(jsonObject1.optString("SubmissionStatus"));
                        // Index 6 starts as "0", which the EditText shows and validate and
                        // hitService treat as nothing entered.
                        tempList.add("0");

                        dataList.add(tempList);

                    }

                    // Resource id 0 is passed to the superclass, but getView inflates
                    // flo_stock_list itself, so that id is never used for layout.
                    dataAdapter=new DataAdapter(this,0);

                    // An empty array shows "No data available", and closing that dialog finishes
                    // the activity.
                    if(dataList.size()>0){
                        listView.setAdapter(dataAdapter);
                    }else {
                        final Typeface font = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                        final Dialog dialog=new CustomAlert().showAlertDialog(FLOMaterialsActivity.this, font,
                                "No data available");
                        ImageView ok = (ImageView)dialog.findViewById(R.id.yes);
                        ImageView cancel = (ImageView)dialog.findViewById(R.id.no);
                        ok.setVisibility(View.GONE);
                        cancel.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                finish();
                            }
                        });
                    }

                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the enclosing activity's dataList instead of the ArrayAdapter's own storage, which is
     * why getCount is overridden.
     */
    public  class DataAdapter extends ArrayAdapter<ArrayList<ArrayList<String>>> {
        public LayoutInflater layoutInflater;
        private ViewHolder holder;

        public DataAdapter(Context context, int resource) {
            super(context, resource);

            layoutInflater = LayoutInflater.from(FLOMaterialsActivity.this);

        }
        @Override
        public int getCount() {
            return dataList.size();
        }
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // A new row view is inflated on every call and convertView is not reused, so no
            // TextWatcher from an earlier position stays attached to the EditText.
            convertView = layoutInflater.inflate(R.layout.flo_stock_list, null);
            holder = new ViewHolder();
            holder.materialName =(TextView) convertView.findViewById(R.id.tv_matName);
            holder.producedQuant =(TextView) convertView.findViewById(R.id.tv_pQuant);
            holder.dispatchedQuant =(TextView) convertView.findViewById(R.id.tv_dQuant);
            holder.stockAvail=(TextView)convertView.findViewById(R.id.tv_sAvail);
            holder.textContent=(TextView)convertView.findViewById(R.id.textContent);
            holder.recQuant=(EditText) convertView.findViewById(R.id.tv_recQuan);

            convertView.setTag(holder);
            holder.materialName.setText(dataList.get(position).get(1));
            holder.producedQuant.setText(dataList.get(position).get(2));
            holder.dispatchedQuant.setText(dataList.get(position).get(4));
            holder.stockAvail.setText(dataList.get(position).get(3));
            // Showing the stored index 6 keeps typed values when rows scroll back into view. The
            // text is set before the watcher is added, so this call does not write back into the
            // list.
            holder.recQuant.setText(dataList.get(position).get(6));
            // A case-sensitive substring check: any SubmissionStatus containing "New" is labelled
            // as today's production, and every other value as production up to yesterday.
            if(dataList.get(position).get(5).contains("New")){
                holder.textContent.setText("Only today production");
            }
            else
            {
                holder.textContent.setText("Till yesterday production");
            }

            holder.recQuant.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    // Each keystroke stores the current text in index 6, for example "12" after
                    // typing 1 then 2. Cleared text is stored as "".
                    if(s.length()>0){
                        dataList.get(position).set(6, s.toString());
                    }else{
                        dataList.get(position).set(6, "");
                    }

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            return convertView;
        }
        public class ViewHolder {
            public TextView materialName;
            public TextView producedQuant;
            public TextView dispatchedQuant;
            public TextView stockAvail;
            public EditText recQuant;
            public TextView textContent;



        }
    }

    /**
     * Counts rows whose quantity is "" or exactly "0" and fails only when every row is such. For
     * example, rows "0", "" and "5" give a count of 2 against a size of 3, so it passes. An empty
     * list gives 0 == 0 and fails. Values like "00" count as entered.
     */
    private boolean validate(){
        int count=0;
        for(int i=0;i<dataList.size();i++){
            if(dataList.get(i).get(6).length()==0 || dataList.get(i).get(6).equals("0")){
                count++;
            }
        }

        if(count==dataList.size()){
            AlertUser(" Received materials quantity cannot be 0");
            return false;
        }

        return true;
    }
    /**
     * One-button alert where the "no" button is the one that dismisses it.
     */
    public void AlertUser(String sts){
        final Typeface font = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
        final Dialog dialog=new CustomAlert().showAlertDialog(this, font,
                sts);
        ImageView ok = (ImageView)dialog.findViewById(R.id.yes);
        ImageView cancel = (ImageView)dialog.findViewById(R.id.no);
        ok.setVisibility(View.GONE);
        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
    }
    /**
     * Builds the submission from rows whose quantity is non-empty and not "0". This is the same
     * test validate uses, so after validation at least one row is sent.
     */
    public void hitService() {
        progressDialog.setMessage("Please wait...");
        String url = ApiHelper.buildUrl(ApiHelper.startUrl(progressDialog), "ValidateFEDetails");

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("User_Name", Common.getUserName());
            jsonObject.put("Version", Common.getVersion());
            jsonObject.put("SCH_Phase", Common.getPhase());
            jsonObject.put("Module", "FLO Stock Submission");

            JSONArray jsonArray=new JSONArray();
            for(int i=0;i<dataList.size();i++){

                if(dataList.get(i).get(6).length()>0 && !dataList.get(i).get(6).equals("0")){

                    JSONObject jsonObject1=new JSONObject();
                    jsonObject1.put("MaterialID",dataList.get(i).get(0));
                    // The quantity is sent as the typed string, not as a number.
                    jsonObject1.put("Quantity",dataList.get(i).get(6));
                    jsonObject1.put("SubmissionStatus",dataList.get(i).get(5));

                    jsonArray.put(jsonObject1);
                }

            }

            jsonObject.put("FLO_Stock_Details",jsonArray);

            final String mRequestBody = jsonObject.toString();

            ContextHelper.prepare(this);

            StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            progressDialog.dismiss();
                            // The reply goes to parseJsonData1, not parseJson, because it is a
                            // submission result rather than a list.
                            parseJsonData1(response);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialog.dismiss();
                    AlertUser("Something went wrong while establishing connection with server");
                }
            })
            {

                /**
                 * Passing some request headers
                 * */
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    return ApiHelper.headerMap("Content-Type", "application/json; charset=utf-8");
                }
                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }

                @Override
                public byte[] getBody() throws AuthFailureError {
                    byte[] body = null;
                    try {
                        body = mRequestBody == null ? null : mRequestBody.getBytes("utf-8");
                    } catch (UnsupportedEncodingException uee) {
                        VolleyLog.e("Unsupported Encoding while trying to get the bytes of %s using %s",
                                mRequestBody, "utf-8");
                        return null;
                    }
                    return body;
                }
            };
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1f));
            RequestSingleton.getInstance(this).addToRequestQueue(stringRequest);
        } catch (JSONException e) {
            // Reached only if building the request JSON fails; no request is queued.
            progressDialog.dismiss();
            final Typeface font = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
            final Dialog dialog = new CustomAlert().showAlertDialog(FLOMaterialsActivity.this, font,
                    "Something went wrong while establishing connection with serverd");
            ImageView ok = (ImageView) dialog.findViewById(R.id.yes);
            ImageView cancel = (ImageView) dialog.findViewById(R.id.no);
            ok.setVisibility(View.GONE);
            cancel.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            e.printStackTrace();
        }
    }
    /**
     * For a 200 code it shows Status with an OK button that reloads the list; any other code shows
     * Status with a dismiss-only button. Unparseable replies show server_exception.
     */
    private void parseJsonData1(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);

            if (jsonObject.length() > 0) {

                resultMsg1 = jsonObject.optString("Status");

                String responseCode = jsonObject.optString("Response_Code");


                if (responseCode.equalsIgnoreCase("200")) {
                    final Typeface font = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    final Dialog dialog = new CustomAlert().showAlertDialog(FLOMaterialsActivity.this, font,
                            resultMsg1);
                    ImageView ok = (ImageView) dialog.findViewById(R.id.yes);
                    ImageView cancel = (ImageView) dialog.findViewById(R.id.no);
                    cancel.setVisibility(View.GONE);
                    ok.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            dialog.dismiss();
                            // Reloading fetches fresh rows, so every entered quantity starts again
                            // at "0".
                            downloadData();

                        }
                    });
                }else {
                    final Typeface font = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    final Dialog dialog = new CustomAlert().showAlertDialog(FLOMaterialsActivity.this, font,
                            resultMsg1);
                    ImageView ok = (ImageView) dialog.findViewById(R.id.yes);
                    ImageView cancel = (ImageView) dialog.findViewById(R.id.no);
                    ok.setVisibility(View.GONE);
                    cancel.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                }
            }
        }catch (JSONException e) {
            e.printStackTrace();
            AlertUser(getResources().getString(R.string.server_exception));
        }
    }

}
