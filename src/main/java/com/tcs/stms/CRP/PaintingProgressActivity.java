/*
 * Records painting-work progress for one school and sends it to the server. The launching intent
 * supplies the school id and the last progress date. The user enters a labour count and ticks any
 * of three work types, each held as a "Y"/"N" string. On submit the input is checked, then
 * hitService posts a JSON body to the "ValidateFEDetails" endpoint through the shared Volley
 * queue. parseJsonData turns the reply into an alert, and on success the user is taken back to
 * EADashboard. initializingviews must run before the listeners are attached, because it binds
 * every widget field they use.
 */
package com.tcs.stms.CRP;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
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
import com.tcs.stms.SMF.EADashboard;
import com.tcs.stms.helper.Common;
import com.tcs.stms.helper.CustomAlert;
import com.tcs.stms.helper.RequestSingleton;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import app.support.ContextHelper;

public class PaintingProgressActivity extends AppCompatActivity {

    private TextView progressDateTv;
    private EditText labourCountEt;
    private CheckBox floorCleaningWork;
    private CheckBox paintingWork;
    private CheckBox surfaceWork;
    private Button submit;
    private ProgressDialog progressDialog = null;
    private String resultMsg;

    /**
     * Sent as Progress_Date. It is formatted once in onCreate, so it records when the screen was
     * opened, not when submit was tapped.
     */
    private String progressDateNew;
    /**
     * Previous progress date taken from the launching intent; it is only displayed.
     */
    private String progressDateOld;

    /**
     * The three flags start as "N" to match unchecked boxes. The submit handler re-reads all three
     * boxes before sending, so the values stay correct even if a box changed state without a click
     * event.
     */
    private String floorCheckValue = "N";
    private String surfaceValue = "N";
    private String paintngValue = "N";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_painting_progress);
        Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(this.getResources().getColor(R.color.statusbar));

        // Must come first: the listeners below use the widget fields this call assigns.
        initializingviews();

        floorCleaningWork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CheckBox has already toggled itself before onClick runs, so isChecked here
                // returns the new state.
                boolean checked = ((CheckBox) v).isChecked();
                if(checked)
                {
                    floorCheckValue = "Y";
                }
                else
                {
                    floorCheckValue = "N";
                }
            }
        });

        paintingWork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean checked = ((CheckBox) v).isChecked();
                if(checked)
                {
                    paintngValue = "Y";
                }
                else
                {
                    paintngValue = "N";
                }
            }
        });

        surfaceWork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean checked = ((CheckBox) v).isChecked();
                if(checked)
                {
                    surfaceValue = "Y";
                }
                else
                {
                    surfaceValue = "N";
                }
            }
        });

        final Date currentTime = new Date();

        // "hh" is a 12-hour clock and "a" appends the AM/PM marker, so 14:05:09 is written
        // "02:05:09 PM" after the date part. The device's default locale and time zone apply.
        final SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss a");
        progressDateNew = formatter.format(currentTime);

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flags are taken from the widgets at submit time rather than trusting the click
                // listeners alone.
                floorCheckValue = floorCleaningWork.isChecked() ? "Y" : "N";
                paintngValue = paintingWork.isChecked() ? "Y" : "N";
                surfaceValue = surfaceWork.isChecked() ? "Y" : "N";
                // The request goes ahead only when the trimmed labour count is non-empty; a count
                // of only spaces fails. The count is not checked to be numeric, and Labour_Cnt is
                // later sent untrimmed, exactly as typed.
                if(labourCountEt.getText().toString().trim().length()>=0 && labourCountEt.getText().toString() != null &&!labourCountEt.getText().toString().trim().equals("")) {
                    // At least one work type must be "Y". When all three are "N", an alert is
                    // shown and nothing is sent.
                    if(floorCheckValue.equalsIgnoreCase("N") && surfaceValue.equalsIgnoreCase("N") && paintngValue.equalsIgnoreCase("N"))
                    {
                        AlertUser("Please select atleast one work");
                    }
                    else {
                        hitService();
                    }
                }
                else
                {
                    AlertUser("Please enter the Labour count");
                }
            }
        });
    }

    /**
     * Binds the widgets, shows the previous progress date, and builds the modal progress dialog.
     * hitService shows this dialog and its callbacks dismiss it.
     */
    public void initializingviews()
    {
        progressDateTv = (TextView) findViewById(R.id.tv_progressDate);
        labourCountEt = (EditText) findViewById(R.id.et_labourCount);
        floorCleaningWork = (CheckBox) findViewById(R.id.chkbx_floorCleaning);
        paintingWork = (CheckBox) findViewById(R.id.chkbx_painting);
        surfaceWork = (CheckBox) findViewById(R.id.chkbx_surfacePrep);
        submit = (Button) findViewById(R.id.submitThemeButton);

        progressDateOld = getIntent().getStringExtra("ProgressDate");

        // An empty previous date is shown as the placeholder "-".
        if(progressDateOld.equalsIgnoreCase(""))
        {
            progressDateTv.setText("-");
        }
        else
        {
            progressDateTv.setText(progressDateOld);
        }

        // Because the dialog is not cancelable, it blocks input until a response, a network error
        // or a JSON build failure dismisses it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Single-button information alert: the yes icon is hidden and the no icon dismisses the
     * dialog. The font is loaded from assets on every call.
     */
    public void AlertUser(String message)
    {
        final Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
        final Dialog dialog = new CustomAlert().showAlertDialog(this, tf, message);
        ImageView flagyes = (ImageView) dialog.findViewById(R.id.yes);
        ImageView flagno = (ImageView) dialog.findViewById(R.id.no);
        flagyes.setVisibility(View.GONE);
        flagno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Builds the request body from top-level user, version, phase, school and module keys, plus a
     * one-element "Paintingworks_progress" array holding this school's entry. It then queues an
     * asynchronous POST. A reply goes to parseJsonData and a network failure shows a generic
     * alert. The progress dialog is dismissed on every path.
     */
    public void hitService() {
        progressDialog.show();
        String url = Common.getUrl() + "ValidateFEDetails";

        JSONObject mainObj = new JSONObject();
        try {

            mainObj.put("User_Name", Common.getUserName());
            mainObj.put("Version", Common.getVersion());
            mainObj.put("SCH_Phase", Common.getPhase());
            // Both UDISE_Code here and School_ID in the array entry take the same "SchoolId"
            // extra.
            mainObj.put("UDISE_Code", getIntent().getStringExtra("SchoolId"));
            mainObj.put("Module", "EA SAVE PAINTING PROGRESS DETAILS");

            JSONArray jsonArray = new JSONArray();
            JSONObject jsonobject = new JSONObject();

            jsonobject.put("Floor_Cleaning_Work", floorCheckValue);
            jsonobject.put("Labour_Cnt", labourCountEt.getText().toString());
            jsonobject.put("Painting_Work", paintngValue);
            jsonobject.put("Progress_Date", progressDateNew);
            jsonobject.put("School_ID", getIntent().getStringExtra("SchoolId"));
            jsonobject.put("Surface_Work", surfaceValue);

            jsonArray.put(jsonobject);

            mainObj.put("Paintingworks_progress", jsonArray);

            // The body is serialized once, so getBody returns the same bytes on every retry.
            final String mRequestBody = mainObj.toString();


            ContextHelper.prepare(this);

            StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            progressDialog.dismiss();
                            parseJsonData(response);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialog.dismiss();
                    AlertUser("Something went wrong while establishing connection with server");
                }
            }) {
                // The JSON content type is declared both here and as an explicit header in
                // getHeaders.
                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }

                @Override
                public byte[] getBody() throws AuthFailureError {
                    try {
                        // Java always supports UTF-8, so the catch below is not expected to run.
                        return mRequestBody == null ? null : mRequestBody.getBytes("utf-8");
                    } catch (UnsupportedEncodingException uee) {
                        VolleyLog.e("Unsupported Encoding while trying to get the bytes of %s using %s", mRequestBody, "utf-8");
                        return null;
                    }
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Content-Type", "application/json; charset=utf-8");
                    return headers;
                }
            };
            // Each attempt gets an initial timeout of 20000 ms, with Volley's default retry count
            // and backoff multiplier.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // request queue instance
            RequestSingleton.getInstance(this).addToRequestQueue(stringRequest);

        } catch (JSONException e) {

            // The request was never queued, so this is the only place the progress dialog is
            // dismissed on this path.
            progressDialog.dismiss();
            final Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
            final Dialog dialog = new CustomAlert().showAlertDialog(this, tf, "Something went wrong while establishing connection with serverd");
            ImageView flagyes = (ImageView) dialog.findViewById(R.id.yes);
            ImageView flagno = (ImageView) dialog.findViewById(R.id.no);
            flagyes.setVisibility(View.GONE);
            flagno.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            e.printStackTrace();
        }
    }

    /**
     * Reads "Status" as the message to show and "Response_Code" as the outcome. A code of "200"
     * (compared without regard to case) shows only the yes icon, and tapping it returns to the
     * dashboard. Any other code, including a missing one (optString yields ""), shows only the no
     * icon, which just dismisses. An empty JSON object shows nothing. An unparseable reply only
     * prints a stack trace, with no alert.
     */
    private void parseJsonData(String response) {
        JSONObject jsonobject = null;

        try {
            jsonobject = new JSONObject(response);
            if(jsonobject.length() > 0)
            {
                resultMsg = jsonobject.optString("Status");

                if(jsonobject.optString("Response_Code").equalsIgnoreCase("200")){
                    Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    final Dialog dialog= new CustomAlert().showAlertDialog(this, tf, resultMsg);
                    ImageView flagyes = (ImageView) dialog.findViewById(R.id.yes);
                    ImageView flagno = (ImageView) dialog.findViewById(R.id.no);
                    flagno.setVisibility(View.GONE);
                    flagyes.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View viw) {
                            dialog.dismiss();
                            Intent i = new Intent(PaintingProgressActivity.this,EADashboard.class);
                            // CLEAR_TOP: if EADashboard is already in the back stack, the
                            // activities above it, including this one, are removed.
                            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);
                        }
                    });
                }

                else {
                    Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    final Dialog dialog = new CustomAlert().showAlertDialog(this, tf, resultMsg);
                    ImageView flagyes = (ImageView) dialog.findViewById(R.id.yes);
                    ImageView flagno = (ImageView) dialog.findViewById(R.id.no);
                    flagyes.setVisibility(View.GONE);
                    flagno.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }//close parseJsonData

}
