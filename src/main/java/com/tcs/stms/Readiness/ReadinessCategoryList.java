/*
 * Posts a JSON request with the user name, version, phase and school id from Common to the
 * ValidateFEDetails endpoint as soon as the screen is created. The returned category names are
 * shown in a plain ListView. downloadData sends the request, the Volley success callback hands the
 * reply text to parseJson, and showAlert reports each failure. The progress dialog is passed to
 * ApiHelper.showProgressAndCreateJson, which returns the JSON object the fields are added to, and
 * every callback and catch here dismisses that dialog.
 */
package com.tcs.stms.Readiness;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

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

/**
 * School readiness, opened from the HomeFragment tile (no extras): lists the readiness categories
 * of the HM's school from the "GET READINESS CATEGORIES" module.
 */
public class ReadinessCategoryList extends AppCompatActivity {

    public ListView listView;
    public ImageView backImg;
    private ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_readiness_category_list);
        listView = findViewById(R.id.listView);
        backImg = findViewById(R.id.backImg);
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait..");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        downloadData();
    }

    private void downloadData() {
        String url = ApiHelper.buildUrl(new StringBuilder(), "ValidateFEDetails");
        // The fields below are added to the object this call returns, so they go into the body
        // that is sent.
        JSONObject jsonObject = ApiHelper.showProgressAndCreateJson(progressDialog);
        try {
            jsonObject.put("User_Name", Common.getUserName());
            jsonObject.put("Version", Common.getVersion());
            jsonObject.put("Module", "GET READINESS CATEGORIES");
            jsonObject.put("SCH_Phase", Common.getPhase());
            jsonObject.put("SCHOOL_ID", Common.getSchoolID());
            final String mRequestBody = jsonObject.toString();
            Request<String> stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    progressDialog.dismiss();
                    parseJson(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialog.dismiss();
                    showAlert(getResources().getString(R.string.server_error), false);
                }
            }) {
                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }

                @Override
                public byte[] getBody() throws AuthFailureError {
                    try {
                        // The try/catch is required because getBytes(String) declares
                        // UnsupportedEncodingException. Returning null makes Volley send the POST
                        // with no body.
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
            };
            // Sets a 20-second first timeout and one retry. With a multiplier of 1.0, Volley
            // doubles the timeout to 40 seconds for that retry.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
            RequestSingleton.getInstance(ReadinessCategoryList.this).addToRequestQueue(stringRequest);
        } catch (JSONException e) {
            e.printStackTrace();
            progressDialog.dismiss();
            showAlert(getResources().getString(R.string.server_exception), false);
        }
    }

    /** Lists the category names on 200; shows Status and closes the screen otherwise. */
    private void parseJson(String response) {
        try {
            JSONObject jsonResponse = new JSONObject(response);
            String status = jsonResponse.optString("Status");
            if (jsonResponse.optString("Response_Code").equals("200")) {
                // getJSONArray throws when "Readiness_Categories" is missing. The catch below then
                // shows the server-exception alert and leaves the screen open with no list.
                JSONArray categoryArray = jsonResponse.getJSONArray("Readiness_Categories");
                ArrayList<String> categoryNames = new ArrayList<>();
                for (int i = 0; i < categoryArray.length(); i++) {
                    // optString yields "" for an entry without "CategoryName", which shows up as a
                    // blank row.
                    categoryNames.add(categoryArray.getJSONObject(i).optString("CategoryName"));
                }
                listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, categoryNames));
            } else {
                // A non-200 reply shows the server's Status text, and dismissing that alert closes
                // the screen.
                showAlert(status, true);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            showAlert(getResources().getString(R.string.server_exception), false);
        }
    }

    /**
     * The close flag decides which button shows and what it does. With close set, only "no" is
     * visible and tapping it dismisses the alert and finishes the screen. Without it, only "yes"
     * is visible and tapping it just dismisses. For example, a non-200 reply calls
     * showAlert(status, true), so "yes" is hidden and "no" closes the screen.
     */
    private void showAlert(String message, final boolean close) {
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
        final Dialog dialog = new CustomAlert().showAlertDialog(ReadinessCategoryList.this, font, message);
        ImageView yesBtn = (ImageView) dialog.findViewById(R.id.yes);
        ImageView noBtn = (ImageView) dialog.findViewById(R.id.no);
        (close ? yesBtn : noBtn).setVisibility(View.GONE);
        (close ? noBtn : yesBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (close) {
                    finish();
                }
            }
        });
    }
}
