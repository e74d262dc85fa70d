/*
 * Loads a list of material rows for the current user from the ValidateFEDetails service, shows
 * each row as a label with an editable quantity field, checks the entries and posts them back to
 * the same service. onCreate sets up the views and then calls downloadData. On a 200 reply,
 * parseJson turns the reply's Painting_Details array into dataList. DataAdapter draws dataList and
 * writes typed text back into each row's index 10. On Submit, validate reads that index, and
 * hitService then sends the Entry rows and hands the reply to parseJson1. Both requests share the
 * single progressDialog, and each of their response and error paths dismisses it.
 */
package com.tcs.stms.ixtevo;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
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

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;

import com.android.volley.AuthFailureError;
import com.android.volley.VolleyError;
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

public class MaterialReceiptCheckActivity extends AppCompatActivity
{
    /**
     * Replaced with a new instance each time parseJson receives a 200 reply.
     */
    public DataAdapter dataAdapter;
    public ListView listView;
    private Button submit;
    /**
     * Each inner list holds twelve strings in the order parseJson adds them: UDISECode,
     * Material_Id, Material_Name, Hint, Input_Allowed_Values, Input_Type, Is_Mandatory,
     * Maximum_Size, Maximum_Value, Minimum_Size, Received_Qty, Units. Index 10 is the live entered
     * value that the adapter, validate and hitService all share.
     */
    private ArrayList<ArrayList<String>> dataList=new ArrayList<>();
    /**
     * Created in initialisingViews and dismissed by every response, error and JSON-failure path of
     * both requests.
     */
    private ProgressDialog progressDialog;
    @Override
    public void onBackPressed()
    {
        // super.onBackPressed() is not called. Back instead returns to IxtevoListActivity, and
        // CLEAR_TOP removes this screen and anything above an existing list instance in the task.
        Intent intent=new Intent(this,IxtevoListActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_material_receipt_check);
        Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.statusbar));
        // Must run before downloadData and before the click listener is set, because both use
        // fields that are assigned here (progressDialog, submit, listView).
        initialisingViews();
        downloadData();

        submit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // validate shows its own alert when it returns false, so an invalid form produces
                // a message and no request.
                if (validate())
                    hitService();
            }
        });

    }

    /**
     * Posts the "MATERIAL RECEIPT CHECKING" request and passes a successful reply to parseJson.
     * Network failures show the server_error alert, and a failure while building the JSON body
     * shows server_exception instead.
     */
    private void downloadData()
    {
        String URL="";
        // The list request and the submission go to the same endpoint; only the Module value sent
        // in the body tells them apart.
        URL=ApiHelper.buildUrl(new StringBuilder(),"ValidateFEDetails");
        JSONObject jsonBody = ApiHelper.createJsonObject(progressDialog);
        try
        {
            jsonBody.put("User_Name",Common.getUserName());
            jsonBody.put("Version",Common.getVersion());
            jsonBody.put("SCH_Phase",Common.getPhase());
            jsonBody.put("Module","MATERIAL RECEIPT CHECKING");

            final String requestBody = jsonBody.toString();
            ContextHelper.prepare(this);
            // Method 1 is Volley's Request.Method.POST.
            StringRequest stringRequest = new StringRequest(1, URL, new Response.Listener<String>()
            {
                @Override
                public void onResponse(String response)
                {
                    // The dialog is dismissed before parsing, so any alert that parseJson opens is
                    // not left underneath the progress spinner.
                    progressDialog.dismiss();
                    parseJson(response);
                }
            }, new Response.ErrorListener()
            {
                @Override
                public void onErrorResponse(VolleyError error)
                {
                    progressDialog.dismiss();
                    Typeface typeFace;
                    typeFace= Typeface.createFromAsset(getAssets(),"fonts/times.ttf");
                    CustomAlert customAlert = new CustomAlert();
                    final Dialog dialog=customAlert.showAlertDialog(MaterialReceiptCheckActivity.this,typeFace,getResources().getString(R.string.server_error));
                    ImageView yesButton=(ImageView) dialog.findViewById(R.id.yes);
                    ImageView noButton=(ImageView) dialog.findViewById(R.id.no);
                    noButton.setVisibility(View.GONE);
                    yesButton.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            dialog.dismiss();
                        }
                    });
                }
            })
            {
                @Override
                public byte[] getBody() throws AuthFailureError
                {
                    try
                    {
                        // The JSON text is sent as UTF-8 bytes, which matches the charset declared
                        // in getBodyContentType and in the header.
                        return requestBody == null ? null : requestBody.getBytes("utf-8");
                    }
                    catch (UnsupportedEncodingException uee)
                    {
                        VolleyLog.e("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
                        return null;
                    }
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError
                {
                    return ApiHelper.headerMap("Content-Type","application/json; charset=utf-8");
                }
                @Override
                public String getBodyContentType()
                {
                    return "application/json; charset=utf-8";
                }
            };
            // 20000 ms initial timeout with one retry. Volley adds timeout × multiplier on a
            // retry, so with 1.0F the second attempt waits 20000 + 20000 = 40000 ms.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000,
                    1,
                    1.0F));
            RequestSingleton.getInstance(this).addToRequestQueue(stringRequest);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            progressDialog.dismiss();
            Typeface typeFace;
            typeFace = Typeface.createFromAsset(this.getAssets(), "fonts/times.ttf");
            CustomAlert customAlert = new CustomAlert();
            final Dialog dialog = customAlert.showAlertDialog(this, typeFace, getResources().getString(R.string.server_exception));
            ImageView yesButton = (ImageView) dialog.findViewById(R.id.yes);
            ImageView noButton = (ImageView) dialog.findViewById(R.id.no);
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
     * Builds the "MATERIAL RECEIPT SUBMISSION" body from dataList and posts it, passing the reply
     * to parseJson1. Its error handling matches downloadData. It is called only after validate has
     * passed, and validate refuses an empty dataList.
     */
    private void hitService()
    {
        String URL="";
        URL=ApiHelper.buildUrl(new StringBuilder(),"ValidateFEDetails");
        JSONObject jsonBody = ApiHelper.createJsonObject(progressDialog);
        try
        {
            jsonBody.put("User_Name",Common.getUserName());
            jsonBody.put("Version",Common.getVersion());
            jsonBody.put("SCH_Phase",Common.getPhase());
            jsonBody.put("Module","MATERIAL RECEIPT SUBMISSION");
            // The UDISE code is taken from the first row only. dataList.get(0) needs at least one
            // row, which the empty check in validate guarantees before this method runs.
            jsonBody.put("UDISE_Code",dataList.get(0).get(0));

            JSONArray jsonArray=new JSONArray();
            for (int i=0;i<dataList.size();i++)
            {
                JSONObject jsonObject=new JSONObject();
                // Only rows whose Input_Type is Entry (any case, as in validate) and whose entry
                // is non-empty are sent. Other rows are skipped, so the array can be empty.
                if (dataList.get(i).get(5).equalsIgnoreCase("Entry") && dataList.get(i).get(10).length()>0)
                {
                    // Rounds to two decimals, so "12.345" becomes 1234.5, rounds to 1235 and is
                    // sent as 12.35. Every non-empty Entry row's index 10 must parse as a double
                    // at this point.
                    double received_quantity=Math.round(Double.parseDouble(dataList.get(i).get(10))*100)/100D;
                    jsonObject.put("Material_Id", dataList.get(i).get(1));
                    jsonObject.put("Received_Qty", received_quantity);
                    jsonArray.put(jsonObject);
                }
            }
            // The submission reuses the Painting_Details key that the list reply uses, but it
            // carries only Material_Id and Received_Qty.
            jsonBody.put("Painting_Details",jsonArray);

            final String requestBody = jsonBody.toString();
            ContextHelper.prepare(this);
            StringRequest stringRequest = new StringRequest(1, URL, new Response.Listener<String>()
            {
                @Override
                public void onResponse(String response)
                {
                    progressDialog.dismiss();
                    parseJson1(response);
                }
            }, new Response.ErrorListener()
            {
                @Override
                public void onErrorResponse(VolleyError error)
                {
                    progressDialog.dismiss();
                    Typeface typeFace;
                    typeFace= Typeface.createFromAsset(getAssets(),"fonts/times.ttf");
                    CustomAlert customAlert = new CustomAlert();
                    final Dialog dialog=customAlert.showAlertDialog(MaterialReceiptCheckActivity.this,typeFace,getResources().getString(R.string.server_error));
                    ImageView yesButton=(ImageView) dialog.findViewById(R.id.yes);
                    ImageView noButton=(ImageView) dialog.findViewById(R.id.no);
                    noButton.setVisibility(View.GONE);
                    yesButton.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            dialog.dismiss();
                        }
                    });
                }
            })
            {
                @Override
                public byte[] getBody() throws AuthFailureError
                {
                    try
                    {
                        return requestBody == null ? null : requestBody.getBytes("utf-8");
                    }
                    catch (UnsupportedEncodingException uee)
                    {
                        VolleyLog.e("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
                        return null;
                    }
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError
                {
                    return ApiHelper.headerMap("Content-Type","application/json; charset=utf-8");
                }
                @Override
                public String getBodyContentType()
                {
                    return "application/json; charset=utf-8";
                }
            };
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000,
                    1,
                    1.0F));
            RequestSingleton.getInstance(this).addToRequestQueue(stringRequest);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            progressDialog.dismiss();
            Typeface typeFace;
            typeFace = Typeface.createFromAsset(this.getAssets(), "fonts/times.ttf");
            CustomAlert customAlert = new CustomAlert();
            final Dialog dialog = customAlert.showAlertDialog(this, typeFace, getResources().getString(R.string.server_exception));
            ImageView yesButton = (ImageView) dialog.findViewById(R.id.yes);
            ImageView noButton = (ImageView) dialog.findViewById(R.id.no);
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
     * Looks up the list and the submit button and builds the shared progress dialog. onCreate
     * calls it first.
     */
    private void initialisingViews()
    {
        listView=(ListView) findViewById(R.id.listView);
        submit=(Button) findViewById(R.id.button);
        progressDialog=new ProgressDialog(MaterialReceiptCheckActivity.this);
        progressDialog.setMessage("Please wait....");
        // The dialog cannot be cancelled with Back or by an outside tap, so it stays up until a
        // callback dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Rebuilds dataList from the list reply and chooses among three outcomes by Response_Code. 200
     * fills the list, 201 shows Status and leaves for IxtevoListActivity, and any other code shows
     * Status and stays. A JSONException shows the server_exception alert.
     */
    private void parseJson(String response)
    {
        try
        {
            // Reset before parsing. If a later row throws, the rows added before it remain, but
            // the adapter is not set.
            dataList=new ArrayList<>();
            JSONObject responseObject = new JSONObject(response);
            // An empty reply object falls through with no alert and no list.
            if (responseObject.length() > 0)
            {
                JSONObject myObject = null;
                String status = responseObject.optString("Status");
                String response_code = responseObject.optString("Response_Code");
                // The code is compared as a string, so a numeric 200 in the JSON also matches
                // through optString.
                if (response_code.equalsIgnoreCase("200"))
                {
                    // getJSONArray throws when the key is missing or not an array, which leads to
                    // the server_exception alert.
                    JSONArray jsonArray = responseObject.getJSONArray("Painting_Details");
                    for (int i = 0; i < jsonArray.length(); i++)
                    {
                        myObject = jsonArray.getJSONObject(i);
                        ArrayList<String> arrayList=new ArrayList<>();
                        // optString returns "" for a missing key, so each row always has twelve
                        // entries. getView and validate parse indices 7, 8 and 9 as numbers, so
                        // the server must send those as numeric strings.
                        arrayList.add(myObject.optString("UDISECode"));
                        arrayList.add(myObject.optString("Material_Id"));
                        arrayList.add(myObject.optString("Material_Name"));
                        arrayList.add(myObject.optString("Hint"));
                        arrayList.add(myObject.optString("Input_Allowed_Values"));
                        arrayList.add(myObject.optString("Input_Type"));
                        arrayList.add(myObject.optString("Is_Mandatory"));
                        arrayList.add(myObject.optString("Maximum_Size"));
                        arrayList.add(myObject.optString("Maximum_Value"));
                        arrayList.add(myObject.optString("Minimum_Size"));
                        arrayList.add(myObject.optString("Received_Qty"));
                        arrayList.add(myObject.optString("Units"));

                        dataList.add(arrayList);
                    }
                    // Resource 0 is never used, because getView inflates its own layout.
                    dataAdapter=new DataAdapter(MaterialReceiptCheckActivity.this,0);
                    if (dataList.size()>0)
                    {
                        listView.setAdapter(dataAdapter);
                    }
                    else
                    {
                        Typeface typeFace;
                        typeFace = Typeface.createFromAsset(this.getAssets(), "fonts/times.ttf");
                        CustomAlert customAlert = new CustomAlert();
                        // With no rows, only the No button is shown, and it closes this screen.
                        final Dialog dialog = customAlert.showAlertDialog(this, typeFace, "No data available");
                        ImageView yesbutton = (ImageView) dialog.findViewById(R.id.yes);
                        ImageView noButton = (ImageView) dialog.findViewById(R.id.no);
                        yesbutton.setVisibility(View.GONE);
                        noButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        });
                    }
                }
                else if (response_code.equalsIgnoreCase("201"))
                {
                    Typeface typeFace;
                    typeFace= Typeface.createFromAsset(getAssets(),"fonts/times.ttf");
                    CustomAlert customAlert = new CustomAlert();
                    final Dialog dialog=customAlert.showAlertDialog(MaterialReceiptCheckActivity.this,typeFace,status);
                    ImageView yesButton=(ImageView) dialog.findViewById(R.id.yes);
                    ImageView noButton=(ImageView) dialog.findViewById(R.id.no);
                    yesButton.setVisibility(View.GONE);
                    noButton.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            // Unlike onBackPressed, this starts the list without CLEAR_TOP and
                            // finishes this screen itself.
                            Intent intent=new Intent(MaterialReceiptCheckActivity.this,IxtevoListActivity.class);
                            startActivity(intent);
                            dialog.dismiss();
                            finish();
                        }
                    });
                }
                else
                {
                    Typeface typeFace;
                    typeFace= Typeface.createFromAsset(getAssets(),"fonts/times.ttf");
                    CustomAlert customAlert = new CustomAlert();
                    final Dialog dialog=customAlert.showAlertDialog(MaterialReceiptCheckActivity.this,typeFace,status);
                    ImageView yesButton=(ImageView) dialog.findViewById(R.id.yes);
                    ImageView noButton=(ImageView) dialog.findViewById(R.id.no);
                    yesButton.setVisibility(View.GONE);
                    noButton.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            dialog.dismiss();
                        }
                    });
                }
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            Alert(getResources().getString(R.string.server_exception));
        }
    }

    /**
     * Handles the submission reply. Success is judged only from the Status text, not from a
     * response code.
     */
    private void parseJson1(String response)
    {
        try
        {
            JSONObject responseObject = new JSONObject(response);
            if (responseObject.length() > 0)
            {
                String status = responseObject.optString("Status");
                // A case-insensitive substring test, so for example "Data Saved Successfully"
                // counts as success, while any Status without "success" in it shows the No-only
                // alert and keeps the form.
                if (status.toLowerCase().contains("success"))
                {
                    Typeface typeFace;
                    typeFace = Typeface.createFromAsset(this.getAssets(), "fonts/times.ttf");
                    CustomAlert customAlert = new CustomAlert();
                    final Dialog dialog = customAlert.showAlertDialog(this, typeFace, status);
                    ImageView yesbutton = (ImageView) dialog.findViewById(R.id.yes);
                    ImageView noButton = (ImageView) dialog.findViewById(R.id.no);
                    noButton.setVisibility(View.GONE);
                    yesbutton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // Uses the same CLEAR_TOP navigation as onBackPressed once the user
                            // acknowledges success.
                            Intent intent=new Intent(MaterialReceiptCheckActivity.this,IxtevoListActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                    });
                }
                else
                {
                    Typeface typeFace;
                    typeFace= Typeface.createFromAsset(getAssets(),"fonts/times.ttf");
                    CustomAlert customAlert = new CustomAlert();
                    final Dialog dialog=customAlert.showAlertDialog(MaterialReceiptCheckActivity.this,typeFace,status);
                    ImageView yesButton=(ImageView) dialog.findViewById(R.id.yes);
                    ImageView noButton=(ImageView) dialog.findViewById(R.id.no);
                    yesButton.setVisibility(View.GONE);
                    noButton.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            dialog.dismiss();
                        }
                    });
                }
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            Alert(getResources().getString(R.string.server_exception));
        }
    }

    /**
     * The adapter keeps nothing in ArrayAdapter's own storage: getCount and getView read the
     * activity's dataList directly, so the row count follows dataList.size().
     */
    public class DataAdapter extends ArrayAdapter<ArrayList<ArrayList<String>>>
    {
        public LayoutInflater layoutInflater;
        /**
         * Overwritten on every getView call, so it only ever refers to the row drawn last.
         */
        private ViewHolder holder;

        public DataAdapter(Context context, int resource)
        {
            super(context, resource);
            layoutInflater = LayoutInflater.from(MaterialReceiptCheckActivity.this);
        }

        @Override
        public int getCount()
        {
            return dataList.size();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            // convertView is ignored and a fresh row is inflated each call. Each TextWatcher added
            // below therefore sits on a new EditText, and a recycled view never carries an older
            // row's watcher.
            convertView = layoutInflater.inflate(R.layout.receipt_list, null);
            holder=new ViewHolder();
            holder.label=(TextView) convertView.findViewById(R.id.label);
            holder.value=(EditText) convertView.findViewById(R.id.value);

            convertView.setTag(holder);
            holder.label.setText(dataList.get(position).get(2));
            // Maximum_Size caps the number of characters. For example, "6" lets at most six
            // characters be typed, including a decimal point.
            holder.value.setFilters(new InputFilter[]{new InputFilter.LengthFilter(Integer.valueOf(dataList.get(position).get(7)))});
            holder.value.setHint(dataList.get(position).get(3));
            // The saved value is restored before the watcher is attached, so this setText does not
            // write back into dataList.
            holder.value.setText(dataList.get(position).get(10));

            // Index 4 is compared with the literal text of the InputType constant names. Any other
            // value leaves the input type from the layout.
            if (dataList.get(position).get(4).trim().equalsIgnoreCase("InputType.TYPE_CLASS_NUMBER"))
            {
                holder.value.setInputType(InputType.TYPE_CLASS_NUMBER);
            }
            else if (dataList.get(position).get(4).trim().equalsIgnoreCase("InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL"))
            {
                holder.value.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
            }

            // The watcher captures the final position and writes the text into that row's index
            // 10, which keeps the entry after the row is scrolled away and redrawn.
            holder.value.addTextChangedListener(new TextWatcher()
            {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
                {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
                {
                    // Both branches store the current text; an empty field is stored as "".
                    if (charSequence.length()>0)
                        dataList.get(position).set(10,charSequence.toString());
                    else
                        dataList.get(position).set(10,"");
                }

                @Override
                public void afterTextChanged(Editable editable)
                {
                }
            });
            return convertView;
        }

        public class ViewHolder
        {
            public TextView label;
            public EditText value;
        }
    }

    /**
     * Shows a one-button alert whose Yes button only dismisses it. The JSON-failure paths of both
     * parsers use it, as does validate.
     */
    public void Alert(String message)
    {
        Typeface typeFace;
        typeFace = Typeface.createFromAsset(this.getAssets(), "fonts/times.ttf");
        CustomAlert customAlert = new CustomAlert();
        final Dialog dialog = customAlert.showAlertDialog(this, typeFace, message);
        final ImageView yesButton = (ImageView) dialog.findViewById(R.id.yes);
        ImageView noButton = (ImageView) dialog.findViewById(R.id.no);
        noButton.setVisibility(View.GONE);
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Checks only rows whose Input_Type is ENTRY, case-insensitively. It stops at the first
     * failing row and shows an alert naming that row's Material_Name.
     */
    public boolean validate()
    {
        if (dataList.isEmpty())
        {
            Alert("No data available");
            return false;
        }
        for (int i=0;i<dataList.size();i++)
        {
            if (dataList.get(i).get(5).equalsIgnoreCase("ENTRY"))
            {
                // Is_Mandatory "Y" with an empty entry fails; optional rows may be left empty.
                if (dataList.get(i).get(6).equalsIgnoreCase("Y") && dataList.get(i).get(10).length()<=0)
                {
                    Alert(dataList.get(i).get(2)+" cannot be empty");
                    return false;
                }
                else if (dataList.get(i).get(10).length()>0 && dataList.get(i).get(10).length()<Double.valueOf(dataList.get(i).get(9)))
                {
                    Alert(dataList.get(i).get(2)+" length too short");
                    return false;
                }
                else if (Integer.valueOf(dataList.get(i).get(8))>0 && dataList.get(i).get(10).length()>0 && Double.valueOf(dataList.get(i).get(10))>Double.valueOf(dataList.get(i).get(8)))
                {
                    Alert(dataList.get(i).get(2)+" value has to be less than "+dataList.get(i).get(8));
                    return false;
                }
            }
        }
        return true;
    }
}
