/*
 * Fetches one work-closure photo from the server and shows it under its label. onCreate reads the
 * workDetails list and photoName from the intent, and then hitService posts a JSON request naming
 * the school, work and photo through Volley. The response handler dismisses the progress dialog
 * and passes the body to parseJson. parseJson either decodes a Base64 image into the ImageView or
 * shows the server's status text. A missing network or a failed request each ends in an alert
 * instead of a picture.
 */
package com.tcs.stms.WorkClosure;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import app.util.ApiHelper;
import app.support.ContextHelper;

public class WCImageViewActivity extends AppCompatActivity {

    private ImageView backImgWC,imageViewWC;
    private TextView imageNameWC;
    /**
     * Row received from the previous screen; index 0 is sent as SchoolID and index 2 as WorkID, so
     * it must hold at least three entries.
     */
    private ArrayList<String> workDetails;
    private Dialog dialog;
    private String url;
    /**
     * Non-cancellable progress dialog that both network callbacks and the offline branch dismiss.
     */
    private ProgressDialog Asyncdialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_w_c_image_view);
        initializeViews();
        // hitService needs workDetails and Asyncdialog, so it can only run after initializeViews
        // has set them.
        hitService();

    }

    private void initializeViews() {
        backImgWC=(ImageView)findViewById(R.id.backImgWC);
        imageNameWC=(TextView)findViewById(R.id.imageNameWC);
        imageViewWC=(ImageView)findViewById(R.id.imageViewWC);

        workDetails = (ArrayList<String>) getIntent().getSerializableExtra("workDetails");
        Asyncdialog = new ProgressDialog(this);
        Asyncdialog.setMessage("Please wait...");
        Asyncdialog.setCancelable(false);
        Asyncdialog.setCanceledOnTouchOutside(false);

        backImgWC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });

        imageNameWC.setText(getIntent().getStringExtra("photoName"));


    }

    private void parseJson(String response) {

        try {


            JSONObject rootObject = new JSONObject(response);

            // An empty JSON object leaves the screen unchanged and shows no message.
            if (rootObject.length() > 0) {
                String statusMessage = rootObject.optString("Status");

                String Response_Code = rootObject.optString("Response_Code");

                // Only the code 200, compared without regard to case, counts as success; any other
                // value, including a missing field that optString turns into an empty string,
                // shows the Status text in an alert.
                if (Response_Code.equalsIgnoreCase("200")) {

                 String img=rootObject.optString("Image");
                    // StringToBitMap returns null for undecodable data, and setImageBitmap(null)
                    // leaves the ImageView empty rather than failing.
                    Bitmap image=StringToBitMap(img);
                    imageViewWC.setImageBitmap(image);

                }else {
                    Typeface font = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");

                    // The alert hides its yes button, and no only dismisses the alert, so the user
                    // stays on this screen.
                    final Dialog dialogBox = new CustomAlert().showAlertDialog(this, font, statusMessage);
                    final ImageView yesImage = (ImageView) dialogBox.findViewById(R.id.yes);
                    final ImageView noImage = (ImageView) dialogBox.findViewById(R.id.no);
                    yesImage.setVisibility(View.GONE);
                    noImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogBox.dismiss();
                        }
                    });
                }
            }




        } catch (JSONException e) {
            // Malformed JSON is logged and reported to the user.
            e.printStackTrace();
            // Raised when the body is not a JSON object; the user then sees the generic
            // server_exception text.
            new AlertDialog.Builder(this).setTitle(R.string.app_name).setMessage(R.string.server_exception)
                    .setPositiveButton("OK", null).show();
        }


    }

    /**
     * Decodes standard Base64 and then the image bytes. An illegal Base64 string throws and is
     * caught, while bytes that are not an image make BitmapFactory return null, so both cases
     * reach the caller as null.
     */
    public Bitmap StringToBitMap(String encodedString) {

        try {
            byte[] encodeByte = Base64.decode(encodedString, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
            return bitmap;
        } catch (Exception e) {
            e.getMessage();
            return null;
        }
    }


    public void hitService() {
        // When offline, no request is sent at all; the user only gets the alert in the else
        // branch.
        if (isConnectedToInternet()) {
            url= ApiHelper.buildUrl(new StringBuilder(),"ValidateFEDetails");
            final JSONObject jsonBody = ApiHelper.createJsonObject(Asyncdialog);
            try {

                JSONArray jsonArray = new JSONArray();

                jsonBody.put("User_Name", Common.getUserName());
                jsonBody.put("Version", Common.getVersion());
                jsonBody.put("SCH_Phase", Common.getPhase());
                // Indexes 0 and 2 follow the row layout of the work list. A null workDetails, or
                // one with fewer than three entries, throws an unchecked exception, which the
                // JSONException catch below does not cover.
                jsonBody.put("SchoolID", workDetails.get(0));
                jsonBody.put("WorkID", workDetails.get(2));
                jsonBody.put("PhotoName",getIntent().getStringExtra("photoName"));
                jsonBody.put("Module", "WorkClosureImage");



                // Serialised once here, so getBody sends the same JSON on the first attempt and on
                // the retry.
                final String mRequestBody = jsonBody.toString();

                ContextHelper.prepare(this);


                Request<String> stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Asyncdialog.dismiss();
                        // Dismissing first means the progress dialog closes whether parseJson
                        // shows an image or an alert.
                        parseJson(response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Asyncdialog.dismiss();

                        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");

                        // Any transport failure, timeout or HTTP error status ends here with a
                        // fixed Server Error message; its yes button just closes it.
                        dialog = new CustomAlert().showAlertDialog(WCImageViewActivity.this, font, "Server Error");
                        ImageView yesImage = (ImageView) dialog.findViewById(R.id.yes);
                        ImageView noImage = (ImageView) dialog.findViewById(R.id.no);
                        noImage.setVisibility(View.GONE);
                        yesImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {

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
                            // The encoding matches the charset declared in getBodyContentType.
                            return mRequestBody == null ? null : mRequestBody.getBytes("utf-8");
                        } catch (UnsupportedEncodingException uee) {
                            VolleyLog.e("Unsupported Encoding while trying to get the bytes of %s using %s", mRequestBody, "utf-8");
                            return null;
                        }
                    }

                };
                // 20 s initial timeout and at most one retry; with a backoff multiplier of 1.0,
                // Volley doubles the timeout to 40 s for that retry.
                stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000,
                        1,
                        1.0f));

                RequestSingleton.getInstance(this).addToRequestQueue(stringRequest);

            } catch (JSONException jsonexception) {
                jsonexception.printStackTrace();
            }
        } else {

            Asyncdialog.dismiss();
            new AlertDialog.Builder(this).setCancelable(false)
                    .setTitle(R.string.app_name)
                    .setMessage("Please Turn On Internet and try again")
                    .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    }).show();

        }


    }
    public boolean isConnectedToInternet() {
        ConnectivityManager connectivityManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // A connecting network counts as online, so a request may be sent before the link is
        // usable; with no active network the method returns false.
        if (activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting()) {
            return true;

        }
        return false;
    }


}
