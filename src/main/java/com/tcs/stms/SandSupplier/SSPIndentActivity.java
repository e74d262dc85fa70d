/*
 * Shows the indents of one mandal, picked by the "mandalName" extra, in a searchable RecyclerView.
 * onCreate takes the rows that SSPMandalsActivity stored through Common.setIndentsList and keeps
 * those whose mandal name equals the extra. Each row is a nine-string list in the order parseJson
 * builds it, DepotID first and MandalName last. Search text goes to the adapter's filter, and
 * clearing it binds a new adapter over the unfiltered rows. getIndentsList and parseJson form a
 * server path that posts a request, parses the reply into the same row form and appends the rows
 * to indentsList.
 */
package com.tcs.stms.SandSupplier;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.SearchView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.ApiHelper;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.tcs.stms.Adapters.IndentsAdapter;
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

public class SSPIndentActivity extends AppCompatActivity {

    public ProgressDialog progressDialog;
    private RecyclerView indents_rv;
    public IndentsAdapter indentsAdapter;
    /**
     * Holds whatever Common.getIndentsList returned, covering every mandal, when Common had rows;
     * otherwise it stays the empty list made in onCreate.
     */
    public ArrayList<ArrayList<String>> datalist;
    /**
     * The rows this screen shows, those of the chosen mandal; it is also the list parseJson
     * appends to and the source used to rebuild the adapter when the search text is cleared.
     */
    public ArrayList<ArrayList<String>> indentsList;
    private SearchView searchView;

    public String depotName,depotId,initialCost,inputType,maxValue;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sspindent);

        datalist = new ArrayList<>();
        indentsList = new ArrayList<>();

        indents_rv =  findViewById(R.id.indents_list);
        searchView = findViewById(R.id.searchId);

        // The dialog cannot be cancelled by back or by touching outside, so it stays up until one
        // of the request callbacks or the catch in getIndentsList dismisses it.
        progressDialog =  new ProgressDialog(SSPIndentActivity.this);
        progressDialog.setMessage("Please wait....");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        // getExtras() must not be null, so the starting intent has to carry extras; appending ""
        // turns a missing "mandalName" into the text "null" instead of a null reference.
        String mandalName = getIntent().getExtras().getString("mandalName")+"";

        // Common is filled by SSPMandalsActivity.parseJson only when its reply had rows; when
        // Common holds nothing, indentsList stays empty and the screen shows no rows.
        if(Common.getIndentsList()!=null && Common.getIndentsList().size()>0){
            datalist = Common.getIndentsList();

            for(int i=0;i<datalist.size();i++){
                // index 8 holds the mandal name
                if(datalist.get(i).get(8).equals(mandalName)){
                    indentsList.add(datalist.get(i));
                }
            }
        }

        // The adapter is bound even when indentsList is empty, so the RecyclerView has an adapter
        // before any search text arrives.
        indentsAdapter = new IndentsAdapter(SSPIndentActivity.this,indentsList);
        indents_rv.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        indents_rv.setAdapter(indentsAdapter);


        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Returning false leaves submit handling to the SearchView; all filtering is done
                // as the text changes.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // For example, typing "ab" passes "ab" to the adapter's filter, while deleting
                // back to "" takes the else branch.
                if(s!=null && !s.equals("")){

                    SSPIndentActivity.this.indentsAdapter.getFilter().filter(s);
                }else {
                    // Clearing the query builds a new adapter on indentsList instead of filtering
                    // with an empty string; when indentsList is empty nothing is rebuilt and the
                    // current adapter stays bound.
                    if(indentsList!=null && indentsList.size()>0){
                        indentsAdapter = new IndentsAdapter(SSPIndentActivity.this,indentsList);
                        indents_rv.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
                        indents_rv.setAdapter(indentsAdapter);
                    }
                }
                return false;
            }
        });
    }

    /**
     * Posts a JSON request with module GET_RAISED_INDENT_SSP and the user, version, phase and
     * depot values read from Common; a reply goes to parseJson, and a Volley error shows the
     * server-error alert.
     */
    private void getIndentsList(){
        String URL = ApiHelper.buildUrl(new StringBuilder(),"ValidateFEDetails");
        // The progress dialog is passed to ApiHelper here and dismissed in each callback and in
        // the catch below.
        JSONObject jsonBody = ApiHelper.createRequestObject(progressDialog);
        try {
            jsonBody.put("User_Name", Common.getUserName());
            jsonBody.put("Module", "GET_RAISED_INDENT_SSP");
            jsonBody.put("Version",Common.getVersion());
            jsonBody.put("SCH_Phase",Common.getPhase());
            jsonBody.put("DepotID",Common.getDepotId());
            jsonBody.put("DepotName",Common.getDepot());

            // The body is serialised once and captured as final, so getBody returns the same bytes
            // on every attempt, including the retry.
            final String mRequestBody = jsonBody.toString();


            ContextHelper.prepare(SSPIndentActivity.this);
            StringRequest stringRequest = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response2) {
                    progressDialog.dismiss();
                    SSPIndentActivity.this.parseJson(response2);
                }
            },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            progressDialog.dismiss();
                            Typeface type = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                            CustomAlert alert = new CustomAlert();
                            final Dialog dialogue = alert.showAlertDialog(SSPIndentActivity.this, type, getResources().getString(R.string.server_error));
                            final ImageView imageView = dialogue.findViewById(R.id.yes);
                            final ImageView cancelIc = dialogue.findViewById(R.id.no);
                            cancelIc.setVisibility(View.GONE);
                            imageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialogue.dismiss();
                                }
                            });
                        }
                    }) {
                @Override
                public byte[] getBody() throws AuthFailureError {
                    try {
                        // The body is encoded as UTF-8, the charset named in getBodyContentType
                        // and in the Content-Type header.
                        return mRequestBody == null ? null : mRequestBody.getBytes("utf-8");
                    } catch (UnsupportedEncodingException uee) {
                        VolleyLog.e("Unsupported Encoding while trying to get the bytes of %s using %s", mRequestBody, "utf-8");
                        return null;
                    }
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    return ApiHelper.createHeaders("Content-Type","application/json; charset=utf-8");
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };


            // The first attempt times out after 20000 ms and one retry is made; with backoff
            // multiplier 1.0 Volley grows the timeout by 20000 × 1.0, so the retry waits up to
            // 40000 ms.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000,1,1.0f));
            RequestSingleton.getInstance(SSPIndentActivity.this).addToRequestQueue(stringRequest);

        }catch (JSONException exception){
            exception.printStackTrace();
            progressDialog.dismiss();
            Typeface type = Typeface.createFromAsset(getAssets(),"fonts/times.ttf");
            CustomAlert alert =  new CustomAlert();
            final Dialog dialogue = alert.showAlertDialog(SSPIndentActivity.this,type,getResources().getString(R.string.server_exception));
            final ImageView imageView = dialogue.findViewById(R.id.yes);
            final ImageView cancelIc = dialogue.findViewById(R.id.no);
            cancelIc.setVisibility(View.GONE);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogue.dismiss();
                }
            });
        }
    }

    /**
     * When Response_Code is "200" in any letter case, each element of GetRaised_Indent_SSp becomes
     * a nine-string row and the list is rebound. Any other code shows the Status text in an alert
     * whose only button closes the screen. An empty object does nothing, and malformed JSON is
     * only logged.
     */
    private void parseJson(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            String res="";
            if(jsonObject.length()>0){
                res =  jsonObject.optString("Status");
                String responsecode = jsonObject.optString("Response_Code");

                if(responsecode.equalsIgnoreCase("200")){
                    JSONArray ary = jsonObject.optJSONArray("GetRaised_Indent_SSp");

                    if(ary!=null && ary.length()>0){
                        for(int i=0;i<ary.length();i++){
                            JSONObject obj = ary.optJSONObject(i);

                            ArrayList<String> list = new ArrayList<>();
                            // The order of these adds sets the row indices read elsewhere, so
                            // MandalName lands at index 8; optString gives "" for a missing key.
                            list.add(obj.optString("DepotID"));
                            list.add(obj.optString("DepotName"));
                            list.add(obj.optString("IndentID"));
                            list.add(obj.optString("IndentQty"));
                            list.add(obj.optString("InitialCost"));
                            list.add(obj.optString("InputType"));
                            list.add(obj.optString("MaxAllowedIndentQty"));
                            list.add(obj.optString("CRPMobileNo"));
                            list.add(obj.optString("MandalName"));

                            // Rows are appended to whatever indentsList already holds, without
                            // clearing it first.
                            indentsList.add(list);
                        }


                    }
                        // This runs even when the array is absent or empty, rebinding the adapter
                        // over the rows already in indentsList.
                        indentsAdapter = new IndentsAdapter(SSPIndentActivity.this,indentsList);
                        indents_rv.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL,false));
                        indents_rv.setAdapter(indentsAdapter);

                }else{
                    Typeface type = Typeface.createFromAsset(getAssets(),"fonts/times.ttf");
                    CustomAlert alert =  new CustomAlert();
                    final Dialog dialogue = alert.showAlertDialog(SSPIndentActivity.this,type,res);
                    final ImageView imageView = dialogue.findViewById(R.id.yes);
                    final ImageView cancelIc = dialogue.findViewById(R.id.no);
                    // Only the "no" icon stays visible; tapping it dismisses the dialog and
                    // finishes the activity.
                    imageView.setVisibility(View.GONE);
                    cancelIc.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogue.dismiss();
                            finish();
                        }
                    });
                }
            }
        }catch(JSONException exception){
            exception.printStackTrace();
        }
    }

    /**
     * Shows msg with the "yes" icon hidden; the "no" icon only dismisses, whereas the non-200
     * dialog in parseJson also finishes the activity.
     */
    public void AlertUser(String msg){
        Typeface type = Typeface.createFromAsset(getAssets(),"fonts/times.ttf");
        CustomAlert alert  =  new CustomAlert();
        final Dialog dialog = alert.showAlertDialog(SSPIndentActivity.this,type,msg);
        final ImageView imageView = dialog.findViewById(R.id.yes);
        final ImageView cancel = dialog.findViewById(R.id.no);
        imageView.setVisibility(View.GONE);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Returns false when there is no active network; a network that is still connecting counts as
     * connected.
     */
    public boolean isConnectedToInternet() {
        ConnectivityManager manager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }

    @Override
    public void onBackPressed() {
        // super is not called; this activity is finished here. SSPMandalsActivity is
        // started instead, clearing any copy above it, and fetches the indents again in its onCreate.
        Intent intent = new Intent(SSPIndentActivity.this,SSPMandalsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
