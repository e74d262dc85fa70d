/*
 * Fetches a list of stock deliveries for the current user, lets the user type a received quantity
 * on each row, and posts the rows with a quantity back to the server. onCreate sets up the views
 * and the shared progress dialog. downloadData then posts an "HM Stock Details" request, and
 * parseJson turns the reply into dataList, a list of string rows that DataAdapter shows. Text
 * typed into a row's EditText is written straight into slot 9 of that row, so dataList is the one
 * piece of state shared by the adapter, validate and hitService. Pressing submit runs validate
 * and, if it passes, hitService posts an "HM STOCK SUBMISSION" request whose reply parseJsonData1
 * turns into an alert.
 */
package com.tcs.stms.StockMonitoring;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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

import app.support.ContextHelper;

import app.util.ApiHelper;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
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

public class HMMaterialsList extends AppCompatActivity {
  private ImageView backBtn;
  public DataAdapter dataAdapter;
  public ListView listView;
  private String resultMsg, resultMsg1;
  private Button submit;
  /**
   * Each row holds 11 strings by index: 0 driver name, 1 driver number, 2 indent id, 3 indent
   * quantity, 4 material id, 5 material name, 6 dispatched quantity, 7 school id, 8 vehicle
   * number, 9 received quantity, 10 supply id. parseJson replaces the whole list on each reply.
   */
  private ArrayList<ArrayList<String>> dataList = new ArrayList<>();
  /**
   * Created in initialisingViews, and dismissed on every response, error or JSON failure of both
   * requests.
   */
  private ProgressDialog progressDialog;

  /**
   * Must run after initialisingViews, because both callbacks and the catch block use
   * progressDialog.
   */
  private void downloadData() {
    String url = ApiHelper.buildUrl(new StringBuilder(), "ValidateFEDetails");

    // The body object comes from ApiHelper.newJsonWithProgress, which is given the same progress
    // dialog that the callbacks later dismiss.
    JSONObject jsonBody = ApiHelper.newJsonWithProgress(progressDialog);
    try {
      jsonBody.put("User_Name", Common.getUserName());
      jsonBody.put("Version", Common.getVersion());
      jsonBody.put("SCH_Phase", Common.getPhase());
      jsonBody.put("Module", "HM Stock Details");

      final String mRequestBody = jsonBody.toString();
      ContextHelper.newRequestQueue(this);

      // The success callback only dismisses the dialog and passes the raw string to parseJson,
      // which handles its own parsing errors.
      StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new com.android.volley.Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
          progressDialog.dismiss();
          parseJson(response);
        }
      }, new com.android.volley.Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
          progressDialog.dismiss();
          Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
          final Dialog dialog = new CustomAlert().showAlertDialog(HMMaterialsList.this, typeface, getResources().getString(R.string.server_error));
          ImageView yesBtn = (ImageView) dialog.findViewById(R.id.yes);
          ImageView no = (ImageView) dialog.findViewById(R.id.no);
          no.setVisibility(View.GONE);
          yesBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
              dialog.dismiss();
            }
          });
        }
      }) {
        @Override
        public byte[] getBody() throws AuthFailureError {
          try {
            return mRequestBody == null ? null : mRequestBody.getBytes("utf-8");
          } catch (UnsupportedEncodingException e) {
            VolleyLog.e("Unsupported Encoding while trying to get the bytes of %s using %s", mRequestBody, "utf-8");
            return null;
          }
        }

        public Map<String, String> getHeaders() throws AuthFailureError {
          return ApiHelper.singleEntryMap("Content-Type", "application/json; charset=utf-8");
        }

        public String getBodyContentType() {
          return "application/json; charset=utf-8";
        }
      };
      // Each attempt waits up to 20000 ms, and the retry count and backoff follow Volley's
      // defaults.
      stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
      RequestSingleton.getInstance(this).addToRequestQueue(stringRequest);
    }catch (JSONException e) {
      e.printStackTrace();
      progressDialog.dismiss();
      Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
      final Dialog dialog = new CustomAlert().showAlertDialog(HMMaterialsList.this, typeface, getResources().getString(R.string.server_exception));

      ImageView yesBtn = (ImageView) dialog.findViewById(R.id.yes);
      ImageView no = (ImageView) dialog.findViewById(R.id.no);
      no.setVisibility(View.GONE);
      yesBtn.setOnClickListener(new View.OnClickListener(){
        public void onClick(View view){
          dialog.dismiss();
        }
      });
    }
  }

  /**
   * Binds the views and makes a progress dialog that the user cannot cancel while a request runs.
   * The back image closes the screen.
   */
  private void initialisingViews() {
    listView = (ListView) findViewById(R.id.listview_cat);
    backBtn = (ImageView) findViewById(R.id.backImg);
    submit = (Button)findViewById(R.id.submit_btn);
    progressDialog = new ProgressDialog(this);
    progressDialog.setMessage("Please wait....");
    progressDialog.setCancelable(false);
    progressDialog.setCanceledOnTouchOutside(false);

    backBtn.setOnClickListener(new View.OnClickListener(){
      public void onClick(View v){
        finish();
      }
    });
  }

  /**
   * Acts on Response_Code. "200" builds the rows, while "201" and any other code show the Status
   * text. An empty JSON object shows nothing and leaves dataList as a fresh empty list.
   */
  private void parseJson(String response) {
    try{
      dataList = new ArrayList();
      JSONObject mainObj = new JSONObject(response);
      if(mainObj.length() > 0){
        String Status = mainObj.optString("Status");
        String ResponseCode = mainObj.optString("Response_Code");
        if(ResponseCode.equalsIgnoreCase("200")){

          // getJSONArray throws if the key is missing, which leads to the catch below. The
          // optString fields fall back to "" when absent.
          JSONArray jsonArray = mainObj.getJSONArray("HM_Stock_details");
          for(int i = 0; i< jsonArray.length(); i++){

            JSONObject obj = jsonArray.getJSONObject(i);
            ArrayList<String> data = new ArrayList();
            data.add(obj.optString("DriverName"));
            data.add(obj.optString("DriverNumber"));
            data.add(obj.optString("IndentID"));
            data.add(obj.optString("IndentQuantity"));
            data.add(obj.optString("MaterialID"));
            data.add(obj.optString("MaterialName"));
            data.add(obj.optString("DispatchedQuantity"));
            data.add(obj.optString("SchoolID"));
            data.add(obj.optString("VehicleNumber"));
            // received quantity, edited by the user in the list
            data.add("0");
            data.add(obj.optString("SUPPLY_ID"));
            dataList.add(data);
          }
          // The adapter reads dataList directly, so it is created only after the rows are filled.
          dataAdapter = new DataAdapter(this,0);
          if(dataList.size()> 0)
            listView.setAdapter(dataAdapter);
          else {
            // With zero rows the dialog keeps only "no", and that button finishes the screen
            // instead of leaving an empty list.
            final Dialog alertDialoge = new CustomAlert().showAlertDialog(HMMaterialsList.this, Typeface.createFromAsset(getAssets(), "fonts/times.ttf"), "No data available");
            ImageView yes = (ImageView) alertDialoge.findViewById(R.id.yes);
            ImageView no = (ImageView) alertDialoge.findViewById(R.id.no);
            yes.setVisibility(View.GONE);
            no.setOnClickListener(new View.OnClickListener() {
              public void onClick(View view) {
                finish();
              }
            });
          }
        }else if(ResponseCode.equalsIgnoreCase("201")){
          Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
          final Dialog dialog = new CustomAlert().showAlertDialog(HMMaterialsList.this, typeface, Status);
          ImageView yesBtn = (ImageView) dialog.findViewById(R.id.yes);
          ImageView no = (ImageView) dialog.findViewById(R.id.no);

          yesBtn.setVisibility(View.GONE);
          no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // For "201", the "no" button opens IxtevoListActivity. This screen is not finished
              // here.
              Intent intent = new Intent(HMMaterialsList.this,IxtevoListActivity.class);
              startActivity(intent);
              dialog.dismiss();
            }
          });
        } else {
          Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
          final Dialog dialog = new CustomAlert().showAlertDialog(HMMaterialsList.this, typeface, Status);
          ImageView yesBtn = (ImageView) dialog.findViewById(R.id.yes);
          ImageView no = (ImageView) dialog.findViewById(R.id.no);
          yesBtn.setVisibility(View.GONE);
          no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              dialog.dismiss();
            }
          });
        }
      }
    }catch (JSONException e) {
      // A malformed response is logged and reported to the user. The progress dialog was already
      // dismissed in onResponse.
      e.printStackTrace();
      AlertUser(getResources().getString(R.string.server_exception));
    }

  }

  /**
   * Handles the reply to the submission. The Status text is kept in resultMsg1 and shown for every
   * response code.
   */
  private void parseJsonData1(String response) {

    try{
      JSONObject respoObj = new JSONObject(response);

      if(respoObj.length() > 0){
        // getting status msg to show in Alert Dialog box
        resultMsg1 = respoObj.optString("Status");
        // getting response code to show success or failure status
        String ResponseCode = respoObj.optString("Response_Code");

        if(ResponseCode.equalsIgnoreCase("200")) {
          Typeface typefaceText = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
          final Dialog dialog = new CustomAlert().showAlertDialog(HMMaterialsList.this, typefaceText, resultMsg1);

          ImageView yesBtn = (ImageView) dialog.findViewById(R.id.yes);
          ImageView no = (ImageView) dialog.findViewById(R.id.no);
          no.setVisibility(View.GONE);
          yesBtn.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view) {
              dialog.dismiss();

              Intent intent = new Intent(HMMaterialsList.this,IxtevoListActivity.class);
              // After a successful submit, CLEAR_TOP returns to an existing IxtevoListActivity
              // and removes the screens above it, including this one.
              intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
              startActivity(intent);
            }
          });
        }
        else
        {
          Typeface typefaceText = Typeface.createFromAsset(getAssets(),"fonts/times.ttf");
          final Dialog dialog = new CustomAlert().showAlertDialog(HMMaterialsList.this,typefaceText,resultMsg1);

          ImageView yesBtn = (ImageView)dialog.findViewById(R.id.yes);
          ImageView no=(ImageView)dialog.findViewById(R.id.no);

          yesBtn.setVisibility(View.GONE);
          no.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view) {
              dialog.dismiss();
            }
          });
        }
      }
    }catch (JSONException e){
      e.printStackTrace();
      AlertUser(getResources().getString(R.string.server_exception));
    }

  }
  /**
   * getCount and getView are overridden to read dataList, so the ArrayAdapter's own item list
   * stays empty. The resource id 0 passed to super is never used for inflation.
   */
  public class DataAdapter extends ArrayAdapter<ArrayList<ArrayList<String>>> {
    public LayoutInflater layoutInflater;
    /**
     * Overwritten on every getView call, so it only points at the holder of the most recently
     * inflated row.
     */
    private DataAdapter.ViewHolder holder;


    public DataAdapter(Context context, int resource) {
      super(context, resource);
      layoutInflater = LayoutInflater.from(HMMaterialsList.this);
    }
    public int getCount() {
      return dataList.size();
    }
    /**
     * Inflates a new row view on every call and ignores convertView, so each displayed row gets
     * fresh views and a fresh TextWatcher.
     */
    public View getView(final int position, View convertView, ViewGroup parent){
      View v=layoutInflater.inflate(R.layout.hm_stock_list, null);
      holder = new DataAdapter.ViewHolder();
      holder.materialName=(TextView)v.findViewById(R.id.tv_mName);
      holder.driverName=(TextView)v.findViewById(R.id.tv_driverName);
      holder.driverNumber=(TextView)v.findViewById(R.id.tv_dNum);
      holder.indentQuantity=(TextView)v.findViewById(R.id.tv_iQuant);
      holder.dispatchedQuantity=(TextView)v.findViewById(R.id.tv_dQuant);
      holder.vehicleNumber=(TextView)v.findViewById(R.id.tv_vNum);
      holder.recQuantity=(EditText)v.findViewById(R.id.tv_recQuan);

      v.setTag(holder);

      holder.materialName.setText(dataList.get(position).get(5));
      holder.driverName.setText(dataList.get(position).get(0));
      holder.driverNumber.setText(dataList.get(position).get(1));
      holder.indentQuantity.setText(dataList.get(position).get(3));
      holder.dispatchedQuantity.setText(dataList.get(position).get(6));
      holder.vehicleNumber.setText(dataList.get(position).get(8));
      // The text is set before the watcher is attached, so filling the field does not write back
      // into dataList.
      holder.recQuantity.setText(dataList.get(position).get(9));

    // The watcher captures position, so typing in a row updates slot 9 of that same row. For
    // example, typing "12" in row 3 makes dataList.get(3).get(9) equal "12".
    holder.recQuantity.addTextChangedListener(new TextWatcher() {

@Override
public void onTextChanged(CharSequence s, int start, int before, int count) {

  // Both branches store the current text. Clearing the field leaves "" in slot 9, which validate
  // and hitService treat as nothing received.
  if(s.length() > 0){
        dataList.get(position).set(9,s.toString());
  }else{
    dataList.get(position).set(9,"");
  }
}

@Override
public void beforeTextChanged(CharSequence s, int start, int count, int after) {

}

@Override
public void afterTextChanged(Editable s) {

}
        });
      return v;
    }

    public class ViewHolder {
      public TextView driverName,driverNumber,indentQuantity,dispatchedQuantity,vehicleNumber,materialName;
      public EditText recQuantity;
    }
  }

  /**
   * Counts the rows whose received quantity is blank after trimming or is exactly "0", and fails
   * only when every row is like that. For example, values "0", "", "4" give a count of 2 out of 3,
   * so it passes. An empty dataList gives a count of 0, equal to its size of 0, so it fails.
   */
  private boolean validate() {
    int count = 0 ;
    for (int i = 0 ; i < dataList.size(); i++){
      // The if-body is empty, so rows with a quantity are skipped and only the else branch counts.
      if(dataList.get(i).get(9).trim().length()>0 && !dataList.get(i).get(9).equals("0")){

      }else{
        count++;
      }
    }

  if(count == dataList.size()){
      AlertUser(" Received materials quantity cannot be 0");
      return false;
    }

    return true;
  }

  /**
   * Shared one-button alert: only "no" is shown, and it just closes the dialog.
   */
  public void AlertUser(final String msg) {
    Typeface typefaceText=Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
    final Dialog alertDialoge = new CustomAlert().showAlertDialog(HMMaterialsList.this,typefaceText,msg);
    ImageView yes=(ImageView)alertDialoge.findViewById(R.id.yes);
    ImageView no=(ImageView)alertDialoge.findViewById(R.id.no);
    yes.setVisibility(View.GONE);
    no.setOnClickListener(new View.OnClickListener(){
      public void onClick(View view){
        alertDialoge.dismiss();
      }
    });
  }
  /**
   * Builds the submission from dataList in row order and posts it to the same "ValidateFEDetails"
   * endpoint as downloadData, told apart by the Module value.
   */
  public void hitService() {

    progressDialog.setMessage("Please wait...");
    // The URL builder comes from ApiHelper.newBuilderWithProgress, which is given the same
    // progress dialog that the callbacks dismiss.
    String url = ApiHelper.buildUrl(ApiHelper.newBuilderWithProgress(progressDialog), "ValidateFEDetails");

    JSONObject mainObject = new JSONObject();
    try {
      mainObject.put("User_Name", Common.getUserName());
      mainObject.put("Version", Common.getVersion());
      mainObject.put("SCH_Phase", Common.getPhase());
      mainObject.put("Module","HM STOCK SUBMISSION");

      JSONArray commentaryArray=new JSONArray();

      for(int i = 0 ; i< dataList.size(); i++){

        JSONObject obj = new JSONObject();

        // Only rows with a non-empty quantity other than "0" are sent. For example, quantities
        // "5", "0", "" produce an array with one object.
        if(dataList.get(i).get(9).length()>0 && !dataList.get(i).get(9).equals("0")) {
          obj.put("IndentID", dataList.get(i).get(2));
          obj.put("ReceivedQuantity", dataList.get(i).get(9));
          obj.put("SchoolID", dataList.get(i).get(7));
          obj.put("VehicleNumber",dataList.get(i).get(8));
          obj.put("SUPPLY_ID",dataList.get(i).get(10));
          commentaryArray.put(obj);
        }
      }

      // The array is attached even when it is empty, but validate stops the case where every row
      // is empty or zero before this method runs.
      mainObject.put("HM_CPM_Submission_Details",commentaryArray);

      final String mRequestBody = mainObject.toString();
      ContextHelper.newRequestQueue(this);

      StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new com.android.volley.Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
          progressDialog.dismiss();
          parseJsonData1(response);
        }
      }, new com.android.volley.Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
          progressDialog.dismiss();
          AlertUser("Something went wrong while establishing connection with server");
        }
      }) {
        @Override
        public byte[] getBody() throws AuthFailureError {
          try {
            return mRequestBody == null ? null : mRequestBody.getBytes("utf-8");
          } catch (UnsupportedEncodingException e) {
            VolleyLog.e("Unsupported Encoding while trying to get the bytes of %s using %s", mRequestBody, "utf-8");
            return null;
          }
        }

        public Map<String, String> getHeaders() throws AuthFailureError {
          return ApiHelper.singleEntryMap("Content-Type", "application/json; charset=utf-8");
        }

        public String getBodyContentType() {
          return "application/json; charset=utf-8";
        }
      };
      stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
      RequestSingleton.getInstance(this).addToRequestQueue(stringRequest);
    } catch (JSONException e) {
      progressDialog.dismiss();
      Typeface typefaceText=Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
      final Dialog alertDialoge = new CustomAlert().showAlertDialog(HMMaterialsList.this,typefaceText,"Something went wrong while establishing connection with serverd");
      ImageView yes=(ImageView)alertDialoge.findViewById(R.id.yes);
      ImageView no=(ImageView)alertDialoge.findViewById(R.id.no);
      yes.setVisibility(View.GONE);
      no.setOnClickListener(new View.OnClickListener(){
        public void onClick(View view){
          alertDialoge.dismiss();
        }
      });
      e.printStackTrace();
    }
  }

  /**
   * initialisingViews must run before downloadData, because it creates progressDialog and
   * listView, which the request and its parser use. The submit listener is attached after the
   * fetch is queued. A press before the reply arrives validates the still-empty dataList, which
   * fails.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_hmmaterials_list);
    Window window = getWindow();
    // setStatusBarColor only takes effect when the window draws the system bar backgrounds, so
    // this flag is added first.
    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    window.setStatusBarColor(getResources().getColor(R.color.statusbar));
    initialisingViews();
    downloadData();
    submit.setOnClickListener(new View.OnClickListener(){
      public void onClick(View v){
        if(validate()) {
          hitService();
        }
      }
    });
  }
}
