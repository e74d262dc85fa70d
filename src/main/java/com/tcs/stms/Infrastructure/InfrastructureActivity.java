/*
 * Builds a form whose fields come from the server. onCreate checks connectivity and calls
 * downloadData, and parseJson turns the reply into InfrastructureModuleDetail rows plus Option
 * entries. DataAdapter renders visible rows by input type: yes/no pair, four-option group, text
 * field, label, button, date picker, dropdown or image. Its listeners write user input back into
 * the same moduleDetails list the activity holds. The submit button runs validate, then
 * handleSubmitButton posts every row's component id and value to the same endpoint, and parseJson1
 * reports the outcome, closing the screen on success.
 */
package com.tcs.stms.Infrastructure;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.tcs.stms.R;
import com.tcs.stms.helper.Common;
import com.tcs.stms.helper.CustomAlert;
import com.tcs.stms.helper.RequestSingleton;
import com.tcs.stms.model.InfrastructureModuleDetail;
import com.tcs.stms.model.Option;
import com.tcs.stms.model.SubmissionDetail;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import app.support.ContextHelper;

public class InfrastructureActivity extends AppCompatActivity
{

    /**
     * Form rows in response order. The adapter is given this same list reference, so values typed
     * or picked in rows land here, and these are what validate checks and handleSubmitButton
     * sends.
     */
    private List<InfrastructureModuleDetail> moduleDetails;
    /**
     * Choices for radio and dropdown rows, each tagged with the SUB_CATEGORY_ID of its row. The
     * adapter filters it by component id in list order, so option order decides which button or
     * spinner entry gets which label.
     */
    private List<Option> optionList;
    /**
     * Scratch list rebuilt from moduleDetails on each submit, just before it is serialised into
     * the request body.
     */
    private List<SubmissionDetail> submissionDetails;
    private TextView schoolName;
    private Button submit;
    private LinearLayout allDetails;
    /**
     * Set from SCHOOL_ID of each downloaded row in turn, so it ends up holding the last row's
     * value. It is sent as SCHOOL_ID on submit.
     */
    private String schoolId;

    private RecyclerView listView;
    /**
     * Shared by the download and the submit request. It is created in initialisingViews, so it
     * cannot be shown before that runs.
     */
    private ProgressDialog progressDialog;
    public AlertDialog alertDialog;

    /**
     * True only while onBindViewHolder runs. This lets the yes/no listener tell check changes made
     * by binding apart from ones made by the user.
     */
    private boolean isClicked ;
    private static final String TAG=InfrastructureActivity.class.getSimpleName();

    private ArrayList<String> uniqueValues = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_infrastructure);

        // The lists must exist before the download callback and the adapter touch them.
        moduleDetails = new ArrayList<>();
        optionList = new ArrayList<>();
        submissionDetails = new ArrayList<>();

        // setStatusBarColor only takes effect when FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set, hence
        // the flag first.
        Window window = InfrastructureActivity.this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.statusbar));

        // Must come before downloadData, which shows progressDialog and later fills listView; both
        // are created or looked up here.
        initialisingViews();

        // Without a connection no request is made and the form stays empty; the user only gets an
        // alert.
        if (!isConnectingToInternet())
        {
            AlertUser("No internet connection...Please turn on the internet");
        }
        else
        {
            downloadData();
        }

        // Submit is wired whether or not data loaded. With no rows, validate returns true at once
        // and an empty Submission_Details array would be posted.
        submit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // validate shows its own alert on the first missing value and returns false, so
                // nothing is sent.
                if(validate())
                {
                    handleSubmitButton();
                }
            }
        });

    }

    /**
     * Requests the form definition. It posts a JSON body naming the user, version, phase and
     * module GET INFRASTRUCTURE DETAILS, and Volley hands the reply to parseJson on the main
     * thread. Saving uses the same ValidateFEDetails endpoint with a different Module value.
     */
    private void downloadData()
    {
        String url = Common.getUrl() + "ValidateFEDetails";

        progressDialog.show();
        // Cleared so a repeated download does not append duplicate rows to the list the adapter
        // shows.
        moduleDetails.clear();

        JSONObject headerDetails = new JSONObject();

        try
        {
            // Same four header keys as the save request, which adds SCHOOL_ID and CREATED_BY.
            headerDetails.put("USER_ID", Common.getUserName());
            headerDetails.put("Version", Common.getVersion());
            headerDetails.put("SCH_Phase", Common.getPhase());
            headerDetails.put("Module", "GET INFRASTRUCTURE DETAILS");

            // Final so the anonymous request's getBody can still read it after this method
            // returns.
            final String mRequestBody = headerDetails.toString();

            ContextHelper.prepare(this);

            StringRequest jsonObjReq = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>()
                    {
                        @Override
                        public void onResponse(String response)
                        {
                            // parseJson dismisses progressDialog on its success and error
                            // branches.
                            parseJson(response);
                        }
                    },
                    new Response.ErrorListener()
                    {
                        @Override
                        public void onErrorResponse(VolleyError error)
                        {
                            // Runs on network failure, on timeout after retries, or on a status
                            // outside the 2xx range. Only the yes icon is shown, and it just
                            // closes the dialog.
                            progressDialog.dismiss();
                            Typeface face = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");

                            Dialog dialog = new CustomAlert().showAlertDialog(InfrastructureActivity.this, face, getResources().getString(R.string.server_error));

                            final ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
                            ImageView no = (ImageView) dialog.findViewById(R.id.no);
                            no.setVisibility(View.GONE);

                            yes.setOnClickListener(new View.OnClickListener()
                            {
                                @Override
                                public void onClick(View view)
                                {
                                    dialog.dismiss();
                                }
                            });
                        }
                    }) {

                @Override
                public byte[] getBody() throws AuthFailureError
                {
                    try {
                        // mRequestBody comes from toString above, so it is not null here. The
                        // catch only runs if UTF-8 encoding were unavailable.
                        return mRequestBody == null ? null : mRequestBody.getBytes("utf-8");
                    } catch (UnsupportedEncodingException uee) {
                        VolleyLog.e("Unsupported Encoding while trying to get the bytes of %s using %s", mRequestBody, "utf-8");
                        return null;
                    }
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError
                {
                    // The header and getBodyContentType both declare JSON, so the server reads the
                    // body as JSON text.
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Content-Type", "application/json; charset=utf-8");
                    return headers;
                }

                @Override
                public String getBodyContentType()
                {
                    return "application/json; charset=utf-8";
                }
            };

            // 20000 ms for the first attempt, with Volley's default retry count and backoff
            // multiplier. Each retry's timeout grows by the current timeout times the multiplier.
            int socketTimeout = 20000;
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            jsonObjReq.setRetryPolicy(policy);

            // Queued through RequestSingleton. This method returns immediately and the result
            // arrives via the listeners above.
            RequestSingleton.getInstance(InfrastructureActivity.this).addToRequestQueue(jsonObjReq);
        }

        catch (JSONException e)
        {
            // JSONObject.put only fails on a null key or a non-finite number, so this path is
            // rare. It still clears the progress dialog so the screen is not left blocked.
            e.printStackTrace();
            progressDialog.dismiss();
            Typeface face = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");

            final Dialog dialog = new CustomAlert().showAlertDialog(InfrastructureActivity.this, face, getResources().getString(R.string.server_exception));

            final ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
            ImageView no = (ImageView) dialog.findViewById(R.id.no);
            no.setVisibility(View.GONE);

            yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Looks up the activity's views and builds the progress dialog. The dialog cannot be dismissed
     * by back or by an outside touch, so each request path has to call dismiss itself.
     */
    private void initialisingViews()
    {
        submit = (Button) findViewById(R.id.submit);
        schoolName = (TextView) findViewById(R.id.schoolName);
       listView=(RecyclerView)findViewById(R.id.listview);
        allDetails = (LinearLayout) findViewById(R.id.linear_details);

        progressDialog=new ProgressDialog(InfrastructureActivity.this);
        progressDialog.setMessage("Please wait....");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

    }

    /**
     * Reads the download reply. Response_Code 200 fills moduleDetails and optionList and shows the
     * list. 201 or any other code shows the server's Status text. An object with no keys hides the
     * school name and the details section.
     */
    private void parseJson(String response)
    {
        try
        {
            JSONObject jsonObject=new JSONObject(response);
            if(jsonObject.length()>0)
            {
                String status=jsonObject.optString("Status");
                String role=jsonObject.optString("Role");
                String responseCode=jsonObject.optString("Response_Code");
                // Codes are compared as strings ignoring case: "200" takes this branch, "201" the
                // next, anything else the last.
                if(responseCode.equalsIgnoreCase("200"))
                {
                    try
                    {
                        // optJSONArray returns null when the key is missing, and the length() call
                        // then throws. The catch below turns that into the server_exception alert.
                        JSONArray jsonArray=jsonObject.optJSONArray("Get_infra_Details");

                        for (int i= 0;i<jsonArray.length();i++)
                        {
                            JSONObject localObject1 = jsonArray.optJSONObject(i);
                            String get_infra_details_code = localObject1.optString("SUB_CATEGORY_ID");
                            String get_infra_details_value = localObject1.optString("SUB_CATEGORY_NAME");
                            // Overwritten on each pass, so schoolId keeps the last row's
                            // SCHOOL_ID.
                            schoolId = localObject1.optString("SCHOOL_ID");
                            String inputAllowedValues = localObject1.optString("INPUT_ALLOWED_VALUES");
                            String inputType = localObject1.optString("INPUT_TYPE");
                            String maximumLength = localObject1.optString("MAX_LENGTH");
                            String maximumValue = localObject1.optString("MAX_VAL");
                            String minimumValue = localObject1.optString("MIN_VAL");
                            String hint = localObject1.optString("HINT");
                            // VALUE is the previously saved answer. optString yields an empty
                            // string when the key is absent, which validate treats as unanswered.
                            String value = localObject1.optString("VALUE");
                            String fontSize = localObject1.optString("FONT_SIZE");
                            String isVisible = localObject1.optString("IS_VISIBLE");
                            String isEditable = localObject1.optString("IS_EDITABLE");
                            String order = localObject1.optString("ITEM_ORDER");

                            InfrastructureModuleDetail infraModuleDetails = new InfrastructureModuleDetail();

                            infraModuleDetails.setComponentId(get_infra_details_code);
                            infraModuleDetails.setComponentName(get_infra_details_value);
                            infraModuleDetails.setInputAllowedValues(inputAllowedValues);
                            infraModuleDetails.setInputType(inputType);
                            infraModuleDetails.setMaximumLength(maximumLength);
                            infraModuleDetails.setMaximumValue(maximumValue);
                            infraModuleDetails.setMinimumValue(minimumValue);
                            infraModuleDetails.setHint(hint);
                            infraModuleDetails.setValue(value);
                            infraModuleDetails.setFontSize(fontSize);
                            infraModuleDetails.setIsVisible(isVisible);
                            infraModuleDetails.setIsEditable(isEditable);
                            infraModuleDetails.setOrder(order);

                            moduleDetails.add(infraModuleDetails);
                        }

                        // Options are not attached to rows here. The adapter matches each option's
                        // ComponentId against a row's SUB_CATEGORY_ID at bind time.
                        JSONArray jsonArray2 = jsonObject.optJSONArray("Get_InfraOptions_Details");

                        for (int i = 0; i < jsonArray2.length(); i++)
                        {

                            JSONObject localObject3 = jsonArray2.optJSONObject(i);
                            String componentId = localObject3.optString("ComponentId");
                            String optionId = localObject3.optString("optionId");
                            String optionName = localObject3.optString("optionName");

                            Option option = new Option();
                            option.setComponentId(componentId);
                            option.setOptionId(optionId);
                            option.setOptionName(optionName);

                            optionList.add(option);
                        }

                        progressDialog.dismiss();

                        // With zero rows, no adapter is set and allDetails is not made visible.
                        if(moduleDetails!=null && moduleDetails.size()>0)
                        {
                            DataAdapter dataAdapter=new DataAdapter(InfrastructureActivity.this,moduleDetails);

                            // Orientation 1 is LinearLayoutManager.VERTICAL; false keeps normal
                            // top-to-bottom order.
                            listView.setLayoutManager(new LinearLayoutManager(InfrastructureActivity.this,1,false));
                            listView.setAdapter(dataAdapter);

                            allDetails.setVisibility(View.VISIBLE);
                        }
                    }
                    catch (Exception e)
                    {
                        // Catches anything thrown while building rows, including a missing array,
                        // and reports it as a server exception.
                        e.printStackTrace();
                        progressDialog.dismiss();
                        AlertUser(getResources().getString(R.string.server_exception));
                    }

                }
                else if(responseCode.equalsIgnoreCase("201"))
                {
                    // 201 and the remaining codes both show the server's Status text with only the
                    // no icon, which just closes the dialog.
                    progressDialog.dismiss();
                    Typeface face = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");

                    final Dialog dialog = new CustomAlert().showAlertDialog(InfrastructureActivity.this, face, status);

                    final ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
                    yes.setVisibility(View.GONE);

                    ImageView no = (ImageView) dialog.findViewById(R.id.no);


                    no.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                }
                else
                {
                    progressDialog.dismiss();
                    Typeface face = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    final Dialog dialog = new CustomAlert().showAlertDialog(InfrastructureActivity.this, face, status);

                    final ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
                    yes.setVisibility(View.GONE);

                    ImageView no = (ImageView) dialog.findViewById(R.id.no);

                    no.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                }

            }
            else
            {
                schoolName.setVisibility(View.GONE);
                allDetails.setVisibility(View.GONE);

            }

        }
        catch (JSONException e)
        {
            // Reached when the reply is not valid JSON.
            e.printStackTrace();
            progressDialog.dismiss();
            AlertUser(getResources().getString(R.string.server_exception));
        }
    }

    /**
     * Reads the save reply. progressDialog is dismissed first, so it closes even if the text is
     * not valid JSON. On 200 the Status text is shown with the yes icon, and tapping it also
     * finishes the activity. Any other code shows Status with the no icon and keeps the form open.
     * An object with no keys shows nothing.
     */
    private void parseJson1(String response)
    {
        try {
            progressDialog.dismiss();
            JSONObject jsonObject = new JSONObject(response);

            if (jsonObject.length() > 0) {

                String status = jsonObject.optString("Status");
                String role = jsonObject.optString("Role");
                String responseCode = jsonObject.optString("Response_Code");

                if (responseCode.equalsIgnoreCase("200")) {

                    Typeface face = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");

                    final Dialog dialog = new CustomAlert().showAlertDialog(InfrastructureActivity.this, face, status);

                    final ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
                    ImageView no = (ImageView) dialog.findViewById(R.id.no);
                    no.setVisibility(View.GONE);

                    yes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            InfrastructureActivity.this.finish();
                        }
                    });

                } else {

                    Typeface face = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    final Dialog dialog = new CustomAlert().showAlertDialog(InfrastructureActivity.this, face, status);

                    final ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
                    yes.setVisibility(View.GONE);

                    ImageView no = (ImageView) dialog.findViewById(R.id.no);

                    no.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                }
            }

        } catch (JSONException e)
        {
            e.printStackTrace();
            AlertUser(getResources().getString(R.string.server_exception));
        }
    }

    /**
     * Checks visible rows of types Edit, Date, Radio2, Radio4 and Dropdown in list order, stopping
     * at the first whose value is an empty string. Other types and hidden rows are not checked,
     * type and visibility matching is case-sensitive, and an empty list passes. For example, a
     * visible Edit row named Rooms with value "" alerts "Rooms cannot be empty" and returns false.
     */
    private boolean validate()
    {
        if(moduleDetails.size() != 0)
        {
            for(int i = 0 ; i< moduleDetails.size() ; i++)
            {
                if (moduleDetails.get(i).getInputType().equals("Edit") && moduleDetails.get(i).getIsVisible().equals("Y")) {
                    if (moduleDetails.get(i).getValue().equals("")) {
                        AlertUser(moduleDetails.get(i).getComponentName() + " cannot be empty");
                        return false;
                    }
                } else if (moduleDetails.get(i).getInputType().equals("Date") && moduleDetails.get(i).getIsVisible().equals("Y")) {
                    if (moduleDetails.get(i).getValue().equals("")) {
                        AlertUser(moduleDetails.get(i).getComponentName() + " cannot be empty");
                        return false;
                    }

                } else if (moduleDetails.get(i).getInputType().equals("Radio2") && moduleDetails.get(i).getIsVisible().equals("Y")) {
                    if (moduleDetails.get(i).getValue().equals("")) {
                        AlertUser("Please select " + moduleDetails.get(i).getComponentName());
                        return false;
                    }

                } else if (moduleDetails.get(i).getInputType().equals("Radio4") && moduleDetails.get(i).getIsVisible().equals("Y")) {
                    if (moduleDetails.get(i).getValue().equals("")) {
                        AlertUser("Please select " + moduleDetails.get(i).getComponentName());
                        return false;
                    }

                }
                else if (moduleDetails.get(i).getInputType().equals("Dropdown") && moduleDetails.get(i).getIsVisible().equals("Y")) {
                    if (moduleDetails.get(i).getValue().equals("")) {
                        AlertUser("Please select " + moduleDetails.get(i).getComponentName());
                        return false;
                    }

                }

            }
        }

        return true;
    }

    /**
     * Shows the message in the custom alert with only the no icon, which dismisses it. Used for
     * validation, connectivity and parse failures.
     */
    public void AlertUser(String message)
    {

        Typeface face = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
        final Dialog dialog = new CustomAlert().showAlertDialog(InfrastructureActivity.this, face, message);

        final ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
        yes.setVisibility(View.GONE);

        ImageView no = (ImageView) dialog.findViewById(R.id.no);


        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Binds moduleDetails rows to one shared item layout. Each row gets its own view type from
     * getItemViewType, and bind makes visible only the section matching the row's input type.
     * Listeners created per bind capture the row position and write straight into that row's model
     * entry.
     */
    public class DataAdapter extends RecyclerView.Adapter<DataAdapter.MyViewHolder>
    {
        public Context context;
        public List<InfrastructureModuleDetail> moduleDetails;

        public DataAdapter(Context context, List<InfrastructureModuleDetail> moduleDetails)
        {
            this.context = context;
            this.moduleDetails = moduleDetails;
        }

        @Override
        public int getItemCount()
        {
            return moduleDetails.size();
        }

        /**
         * First fills the section for the row's type. It then attaches listeners to the edit
         * field, date view, button, spinner, both radio groups and image, whatever the row type,
         * each writing to moduleDetails.get(position).
         */
        @Override
        public void onBindViewHolder(final MyViewHolder holder, @SuppressLint("RecyclerView") final int position)
        {
            // Raised before any setChecked below. On a rebind, the yes/no listener left from the
            // previous bind then ignores the programmatic changes. It is cleared at the end of
            // this method.
            isClicked = true;
            // Declared outside the type branches because the spinner listener below reads it. It
            // stays empty for non-dropdown rows.
            final ArrayList<String> spinnerDataValues = new ArrayList<>();

            if (moduleDetails.get(position).getInputType().equalsIgnoreCase("Radio2") && moduleDetails.get(position).getIsVisible().equalsIgnoreCase("Y"))
            {

                progressDialog.dismiss();

                holder.radioLayout.setVisibility(View.VISIBLE);
                holder.radioLayout.setFocusable(false);

                holder.labelRadio.setText(moduleDetails.get(position).getComponentName());
                // FONT_SIZE must parse as a float or bind throws NumberFormatException.
                // setTextSize(float) treats it as sp, so "14" gives 14sp text.
                holder.labelRadio.setTextSize(Float.parseFloat(moduleDetails.get(position).getFontSize()));

                ArrayList<String> comVal = new ArrayList<>();

                // Collects this row's option names in optionList order. For example, options Yes
                // then No for this component label yesRadio Yes and noRadio No.
                for (int k = 0; k < optionList.size(); k++)
                {
                    if (moduleDetails.get(position).getComponentId().equals(optionList.get(k).getComponentId()))
                    {
                        comVal.add(optionList.get(k).getOptionName());
                    }
                }

                String exValue = moduleDetails.get(position).getValue();

                // Once any options match, at least two are needed, since labels are read at index
                // 0 and 1. The saved value checks the button whose label matches ignoring case:
                // value "no" against Yes/No checks noRadio. A value matching neither leaves both
                // as they were.
                if (comVal.size() > 0) {
                    holder.yesRadio.setText(comVal.get(0));
                    holder.noRadio.setText(comVal.get(1));
                    if (exValue != null) {
                        if (exValue.equalsIgnoreCase(comVal.get(0))) {
                            holder.yesRadio.setChecked(true);
                        } else if (exValue.equalsIgnoreCase(comVal.get(1)))
                        {
                            holder.noRadio.setChecked(true);
                        }
                    }
                }

                holder.yesRadio.setTextSize(Float.parseFloat(moduleDetails.get(position).getFontSize()));
                holder.noRadio.setTextSize(Float.parseFloat(moduleDetails.get(position).getFontSize()));


                // RadioGroup.setEnabled does not pass down to its child buttons; the buttons' own
                // enabled state is set in the switch below.
                if (moduleDetails.get(position).getIsEditable().equalsIgnoreCase("Y")) {
                    holder.radioGroup.setEnabled(true);
                }
                else {
                    holder.radioGroup.setEnabled(false);
                }

                // selectedValue sets the button state. 0 leaves both enabled, 1 enables both and
                // clears any check, and 2 disables both and clears. A user check sets it back to 0
                // in the listener below.
                switch (moduleDetails.get(position).getSelectedValue()) {
                    case 0:
                        holder.yesRadio.setEnabled(true);
                        holder.noRadio.setEnabled(true);

                        if (moduleDetails.get(position).getValue() == "Yes") {
                            holder.yesRadio.setChecked(true);
                        } else if (moduleDetails.get(position).getValue() == "No") {
                            holder.noRadio.setChecked(false);
                        } else if (moduleDetails.get(position).getValue() == "") {
                            holder.radioGroup.clearCheck();
                        }
                        break;

                    case 1:
                        holder.yesRadio.setEnabled(true);
                        holder.noRadio.setEnabled(true);

                        holder.radioGroup.clearCheck();
                        break;

                    case 2:
                        holder.yesRadio.setEnabled(false);
                        holder.noRadio.setEnabled(false);

                        holder.radioGroup.clearCheck();
                        break;

                }

            }
            else if (moduleDetails.get(position).getInputType().equalsIgnoreCase("Radio4") && moduleDetails.get(position).getIsVisible().equalsIgnoreCase("Y")) {

                // Same pattern for four options. Labels are read by index 0 to 3, so this row
                // needs at least four options with its component id.
                holder.radioLayout3.setVisibility(View.VISIBLE);
                holder.radioLayout3.setFocusable(false);

                holder.labelRadio3.setText(moduleDetails.get(position).getComponentName());
                holder.labelRadio3.setTextSize(Float.parseFloat(moduleDetails.get(position).getFontSize()));

                ArrayList<String> comVal = new ArrayList<>();

                for (int k=0;k<optionList.size();k++)
                {
                    if (moduleDetails.get(position).getComponentId().equals(optionList.get(k).getComponentId()))
                    {
                        comVal.add(optionList.get(k).getOptionName());
                    }
                }


                holder.radio1.setText(comVal.get(0));
                holder.radio2.setText(comVal.get(1));
                holder.radio3.setText(comVal.get(2));
                holder.radio4.setText(comVal.get(3));

                holder.radio1.setTextSize(Float.parseFloat(moduleDetails.get(position).getFontSize()));
                holder.radio2.setTextSize(Float.parseFloat(moduleDetails.get(position).getFontSize()));
                holder.radio3.setTextSize(Float.parseFloat(moduleDetails.get(position).getFontSize()));
                holder.radio4.setTextSize(Float.parseFloat(moduleDetails.get(position).getFontSize()));


                // The first label equal to the saved value, ignoring case, is checked; null or no
                // match leaves the group as it was.
                String exValue = moduleDetails.get(position).getValue();

                if (exValue != null && exValue.equalsIgnoreCase(comVal.get(0))) {
                    holder.radio1.setChecked(true);
                }
                else if (exValue != null && exValue.equalsIgnoreCase(comVal.get(1)))
                {
                    holder.radio2.setChecked(true);
                }

                else if (exValue != null && exValue.equalsIgnoreCase(comVal.get(2)))
                {
                    holder.radio3.setChecked(true);
                }

                else if (exValue != null && exValue.equalsIgnoreCase(comVal.get(3)))
                {
                    holder.radio4.setChecked(true);
                }

                // Unlike the yes/no row, editability here is applied to each button directly.
                if (moduleDetails.get(position).getIsEditable().equalsIgnoreCase("Y")) {
                    holder.radio1.setEnabled(true);
                    holder.radio2.setEnabled(true);
                    holder.radio3.setEnabled(true);
                    holder.radio4.setEnabled(true);
                }
                else {
                    holder.radio1.setEnabled(false);
                    holder.radio2.setEnabled(false);
                    holder.radio3.setEnabled(false);
                    holder.radio4.setEnabled(false);
                }

            }

            else  if (moduleDetails.get(position).getInputType().equalsIgnoreCase("Edit") && moduleDetails.get(position).getIsVisible().equalsIgnoreCase("Y"))
            {
                holder.editLayout.setVisibility(View.VISIBLE);
                holder.label.setText(moduleDetails.get(position).getComponentName());
                holder.label.setTextSize(Float.parseFloat(moduleDetails.get(position).getFontSize()));
                holder.value.setText(moduleDetails.get(position).getValue());
                holder.value.setHint(moduleDetails.get(position).getHint());
                holder.value.setTextSize(Float.parseFloat(moduleDetails.get(position).getFontSize()));

                // INPUT_ALLOWED_VALUES picks the keyboard. "InputType.NUMBER" gives digits only,
                // while "InputType.TYPE_NUMBER_FLAG_DECIMAL" also allows a decimal point. Any
                // other value leaves the input type unchanged.
                if (moduleDetails.get(position).getInputAllowedValues().equalsIgnoreCase("InputType.NUMBER"))
                {
                    holder.value.setInputType(InputType.TYPE_CLASS_NUMBER);
                }
                else if (moduleDetails.get(position).getInputAllowedValues().equalsIgnoreCase("InputType.TYPE_NUMBER_FLAG_DECIMAL"))
                {
                    holder.value.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                }

                if (moduleDetails.get(position).getIsEditable().equalsIgnoreCase("Y")) {
                    holder.value.setEnabled(true);
                }
                else {
                    holder.value.setEnabled(false);
                }
            }

            else if (moduleDetails.get(position).getInputType().equalsIgnoreCase("Text") && moduleDetails.get(position).getIsVisible().equalsIgnoreCase("Y"))
            {
                // Read-only display of the name and stored value; nothing in this section writes
                // back to the model.
                holder.textLayout.setVisibility(View.VISIBLE);

                holder.textLabel.setText(moduleDetails.get(position).getComponentName());
                holder.textLabel.setTextSize(Float.parseFloat(moduleDetails.get(position).getFontSize()));

                holder.text.setText(moduleDetails.get(position).getValue());
                holder.text.setTextSize(Float.parseFloat(moduleDetails.get(position).getFontSize()));

            }

            else if (moduleDetails.get(position).getInputType().equalsIgnoreCase("Button") && moduleDetails.get(position).getIsVisible().equalsIgnoreCase("Y")) {
                // Button rows show only their label; the click listener attached below does
                // nothing.
                holder.buttonLayout.setVisibility(View.VISIBLE);

                holder.button.setText(moduleDetails.get(position).getComponentName());
                holder.button.setTextSize(Float.parseFloat(moduleDetails.get(position).getFontSize()));

            }

            else if (moduleDetails.get(position).getInputType().equalsIgnoreCase("Date") && moduleDetails.get(position).getIsVisible().equalsIgnoreCase("Y"))
            {
                // Date rows display the stored value. The date is chosen through the picker dialog
                // attached below, not by typing.
                holder.dateLayout.setVisibility(View.VISIBLE);

                holder.labelDate.setText(moduleDetails.get(position).getComponentName());
                holder.labelDate.setTextSize(Float.parseFloat(moduleDetails.get(position).getFontSize()));

                holder.dateValue.setText(moduleDetails.get(position).getValue());
                holder.dateValue.setHint(moduleDetails.get(position).getHint());
                holder.dateValue.setTextSize(Float.parseFloat(moduleDetails.get(position).getFontSize()));

                if (moduleDetails.get(position).getIsEditable().equalsIgnoreCase("Y")) {
                    holder.dateValue.setEnabled(true);
                }
                else {
                    holder.dateValue.setEnabled(false);
                }
            }

            else if (moduleDetails.get(position).getInputType().equalsIgnoreCase("Dropdown") && moduleDetails.get(position).getIsVisible().equalsIgnoreCase("Y")) {

                holder.spinnerLayout.setVisibility(View.VISIBLE);
                holder.labelSpinner.setVisibility(View.VISIBLE);
                holder.labelSpinner.setText(moduleDetails.get(position).getComponentName());
                holder.labelSpinner.setTextSize(Float.parseFloat(moduleDetails.get(position).getFontSize()));
                holder.spinner.setVisibility(View.VISIBLE);

                // Dropdown entries are this row's options in optionList order. The same list backs
                // the spinner adapter and the selection listener, so position2 there indexes it
                // directly.
                for (int l=0;l<optionList.size();l++)
                {
                    if (moduleDetails.get(position).getComponentId().equals(optionList.get(l).getComponentId()))
                    {
                        spinnerDataValues.add(optionList.get(l).getOptionName());
                    }

                }

                ArrayAdapter sAdapter = new ArrayAdapter(context, android.R.layout.simple_spinner_item, spinnerDataValues);
                sAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                holder.spinner.setAdapter(sAdapter);

                // Selects the first entry equal to the saved value, ignoring case; with no match
                // the spinner keeps its first entry.
                String oldValue = moduleDetails.get(position).getValue();

                for (int q=0;q<spinnerDataValues.size();q++)
                {
                    if (oldValue.equalsIgnoreCase(spinnerDataValues.get(q)))
                    {
                        holder.spinner.setSelection(q);
                        break;
                    }
                }


                if (moduleDetails.get(position).getIsEditable().equalsIgnoreCase("Y")) {
                    holder.spinner.setEnabled(true);
                }
                else {
                    holder.spinner.setEnabled(false);
                }
            }

//          Image..................................................................................................................................
            else if (moduleDetails.get(position).getInputType().equalsIgnoreCase("Image") && moduleDetails.get(position).getIsVisible().equalsIgnoreCase("Y"))
            {
                // The value is a Base64 string. StringToBitMap returns null for undecodable data,
                // which leaves the ImageView with no bitmap.
                holder.imageLayout.setVisibility(View.VISIBLE);

                holder.labelImage.setText(moduleDetails.get(position).getComponentName());

                if (moduleDetails.get(position).getValue()!= null) {
                    Bitmap image = StringToBitMap(moduleDetails.get(position).getValue());
                    holder.image.setImageBitmap(image);
                }

                if (moduleDetails.get(position).getIsEditable().equalsIgnoreCase("Y")) {
                    holder.radioGroup.setEnabled(true);
                }
                else {
                    holder.radioGroup.setEnabled(false);
                }
            }

            // Attached on every bind, whatever the row type. Typed text is stored as the row
            // value, and clearing the field stores an empty string, which validate reports as
            // missing.
            holder.value.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    if (s.length() > 0) {
                        moduleDetails.get(position).setValue(s.toString());
                    } else {
                        moduleDetails.get(position).setValue("");
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            // Starts at the current date and keeps the last pick, so reopening the picker for this
            // bound row starts from the previous choice.
            final Calendar myCalendar = Calendar.getInstance();
            final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear,
                                      int dayOfMonth) {
                    // monthOfYear from the picker is zero-based, matching Calendar.MONTH, so it is
                    // set unchanged.
                    myCalendar.set(Calendar.YEAR, year);
                    myCalendar.set(Calendar.MONTH, monthOfYear);
                    myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                    // Formats as two-digit day, two-digit month and four-digit year separated by
                    // slashes. Locale.US keeps ASCII digits whatever the device locale.
                    String myFormat = "dd/MM/yyyy";
                    SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

                    holder.dateValue.setText(sdf.format(myCalendar.getTime()));

                    // The model value, not the TextView, is what validate and handleSubmitButton
                    // read.
                    moduleDetails.get(position).setValue(sdf.format(myCalendar.getTime()));

                }

            };

            holder.dateValue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    new DatePickerDialog(InfrastructureActivity.this, date, myCalendar
                            .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                            myCalendar.get(Calendar.DAY_OF_MONTH)).show();
                }
            });

            holder.button.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    //Implement on click listener
                }
            });

            holder.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
            {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position2, long id)
                {
                    // Stores the chosen entry, then resizes the shown item's text to the row font,
                    // since the stock spinner item layout uses its own size.
                    moduleDetails.get(position).setValue(spinnerDataValues.get(position2));
                    ((TextView) parent.getChildAt(0)).setTextSize(Float.parseFloat(moduleDetails.get(position).getFontSize()));
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent)
                {

                }
            });

            // User checks reset selectedValue to 0 and store the checked button's label. A cleared
            // group reports -1 and stores an empty string.
            holder.radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int i)
                {
                    // Ignore check changes made while the row is being bound
                    if (!isClicked)
                    {
                        moduleDetails.get(position).setSelectedValue(0);

                        String selCheck = "";
                        if (R.id.yesRadio == i) {
                            selCheck = holder.yesRadio.getText().toString();
                        } else if (R.id.noRadio == i)
                        {
                            selCheck = holder.noRadio.getText().toString();
                        }

                        moduleDetails.get(position).setValue(selCheck);
                    }
                }
            });

            // Stores the checked button's label as the row value. Any other id, such as -1 after
            // clearing, stores an empty string.
            holder.radioGroup3.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int i)
                {

                    String val = "";
                    if (R.id.radio1 == i) {
                        val = holder.radio1.getText().toString();
                    } else if (R.id.radio2 == i) {
                        val = holder.radio2.getText().toString();

                    } else if (R.id.radio3 == i) {
                        val = holder.radio3.getText().toString();
                    } else if (R.id.radio4 == i) {
                        val = holder.radio4.getText().toString();
                    }
                    moduleDetails.get(position).setValue(val);
                }
            });

            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            // Binding is finished, so later check changes come from the user.
            isClicked = false;

        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i)
        {
            // attachToRoot is false because RecyclerView adds the item view itself; the parent is
            // passed only for layout params.
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.dynamic_list_item4, viewGroup, false);

            return new MyViewHolder(itemView);
        }

        @Override
        public int getItemViewType(int position) {
            // A distinct view type per position means a holder is only reused for the same
            // position. Sections shown at bind therefore never need hiding for another row type.
            return position;
        }

        /**
         * Caches the item layout's views once per holder so bind avoids repeated findViewById
         * calls.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {

            public TextView question, component, label, textLabel, text;
            public TextView editColumn, radioColumn, textColumn, dateColumn;
            public EditText value;
            // Radio button for Yes/No..............................
            public RadioGroup radioGroup;
            public RadioButton yesRadio, noRadio;
            public LinearLayout radioLayout;
            public TextView labelRadio;

            // Radio buttons for 4 options..............................
            public RadioGroup radioGroup3;
            public RadioButton radio1, radio2, radio3, radio4;
            public LinearLayout radioLayout3;
            public TextView labelRadio3;

            public TextView label_radioSoil;
            public RadioGroup radioGroupSoil;
            public RadioButton hardRadioSoil, sedimentaryRadioSoil, aluvialRadioSoil;

//                Image Layout...........................................................................................
            public LinearLayout imageLayout;
            public TextView labelImage;
            public ImageView image;


//                Date picker Layout...................................................................................................
            public LinearLayout dateLayout;
            public TextView labelDate;
            public TextView dateValue;

//                Spinner Layout..........................................................................
            public LinearLayout spinnerLayout;
            public TextView labelSpinner;
            public Spinner spinner;

            public LinearLayout linearLayout, radioLayout2, editLayout, textLayout, buttonLayout;
            public Button button;

            public CardView card;

            public MyViewHolder(View itemView) {
                super(itemView);

                question = (TextView) itemView.findViewById(R.id.question);
                component = (TextView) itemView.findViewById(R.id.component);
                label = (TextView) itemView.findViewById(R.id.label);
                value = (EditText) itemView.findViewById(R.id.edit);
                radioGroup = (RadioGroup) itemView.findViewById(R.id.radioGroup);
                yesRadio = (RadioButton) itemView.findViewById(R.id.yesRadio);
                noRadio = (RadioButton) itemView.findViewById(R.id.noRadio);
                linearLayout = (LinearLayout) itemView.findViewById(R.id.linear);
                textLayout = (LinearLayout) itemView.findViewById(R.id.text_layout);
                editLayout = (LinearLayout) itemView.findViewById(R.id.edit_layout);
                dateLayout = (LinearLayout) itemView.findViewById(R.id.dateLayout);
                imageLayout = (LinearLayout) itemView.findViewById(R.id.imageLayout);
                labelImage = (TextView) itemView.findViewById(R.id.labelImage);
                image = (ImageView) itemView.findViewById(R.id.image);
                labelDate = (TextView) itemView.findViewById(R.id.datelabel);
                dateValue = (TextView) itemView.findViewById(R.id.datevalue);
                spinner = (Spinner) itemView.findViewById(R.id.spinner);

                radioLayout = (LinearLayout) itemView.findViewById(R.id.radio_layout);
                labelRadio = (TextView) itemView.findViewById(R.id.label_radio);



                radioLayout3 = (LinearLayout) itemView.findViewById(R.id.radio_layout3);
                radioGroup3 = (RadioGroup) itemView.findViewById(R.id.radioGroup1);
                labelRadio3= (TextView) itemView.findViewById(R.id.label_radio3);
                radio1 = (RadioButton) itemView.findViewById(R.id.radio1);
                radio2 = (RadioButton) itemView.findViewById(R.id.radio2);
                radio3 = (RadioButton) itemView.findViewById(R.id.radio3);
                radio4 = (RadioButton) itemView.findViewById(R.id.radio4);
                spinnerLayout = (LinearLayout) itemView.findViewById(R.id.spinnerLayout);
                labelSpinner = (TextView) itemView.findViewById(R.id.labelSpinner);

                buttonLayout = (LinearLayout) itemView.findViewById(R.id.button_layout);
                button = (Button) itemView.findViewById(R.id.button);

                textLabel = (TextView) itemView.findViewById(R.id.textLabel);
                text = (TextView) itemView.findViewById(R.id.text);

                radioLayout2 = (LinearLayout) itemView.findViewById(R.id.radio_layout2);
                label_radioSoil = (TextView) itemView.findViewById(R.id.label_radioSoil);
                radioGroupSoil = (RadioGroup) itemView.findViewById(R.id.radioGroupSoil);
                hardRadioSoil = (RadioButton) itemView.findViewById(R.id.hardRadioSoil);
                sedimentaryRadioSoil = (RadioButton) itemView.findViewById(R.id.sedimentaryRadioSoil);
                aluvialRadioSoil = (RadioButton) itemView.findViewById(R.id.aluvialRadioSoil);

                editColumn = (TextView) itemView.findViewById(R.id.editColumn);
                radioColumn = (TextView) itemView.findViewById(R.id.radioColumn);
                textColumn = (TextView) itemView.findViewById(R.id.textColumn);
                dateColumn= (TextView) itemView.findViewById(R.id.dateColumn);
            }

        }
    }

    /**
     * Decodes Base64 with default flags, then decodes the bytes as an image. Malformed Base64
     * throws IllegalArgumentException, which is caught and gives null; bytes that are not an image
     * also make decodeByteArray return null.
     */
    public Bitmap StringToBitMap(String encodedString)
    {
        try
        {
            byte[] encodeByte = Base64.decode(encodedString, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
            return bitmap;
        }
        catch (Exception e)
        {
            e.getMessage();
            return null;
        }
    }

    /**
     * Posts the answers: user, version and phase, SCHOOL_ID, CREATED_BY and module SAVE
     * INFRASTRUCTURE DETAILS. Submission_Details holds one SUB_CATEGORY_CODE and VALUE pair per
     * row in list order, including hidden and read-only rows. The reply goes to parseJson1.
     */
    public void handleSubmitButton()
    {
        String url = Common.getUrl() + "ValidateFEDetails";

        // Replaces the loading message set in initialisingViews for the same dialog.
        progressDialog.setMessage("Submitting data..");

        progressDialog.show();
        JSONObject jsonObject = new JSONObject();

        try {

            jsonObject.put("USER_ID", Common.getUserName());
            jsonObject.put("Version", Common.getVersion());
            jsonObject.put("SCH_Phase", Common.getPhase());
            jsonObject.put("SCHOOL_ID", schoolId);
            jsonObject.put("CREATED_BY", Common.getUserName());
            jsonObject.put("Module", "SAVE INFRASTRUCTURE DETAILS");

            // Cleared so a second submit does not resend the previous attempt's rows alongside the
            // new ones.
            submissionDetails.clear();

            for (int i = 0; i < moduleDetails.size(); i++)
            {
                SubmissionDetail submissionDetail = new SubmissionDetail();

                submissionDetail.setComponentId(moduleDetails.get(i).getComponentId());
                submissionDetail.setValue(moduleDetails.get(i).getValue());

                submissionDetails.add(submissionDetail);
            }

            JSONArray jsonArray = new JSONArray();

            for (int i = 0; i < submissionDetails.size(); i++)
            {
                JSONObject jsonObject1 = new JSONObject();

                jsonObject1.put("SUB_CATEGORY_CODE", submissionDetails.get(i).getComponentId());
                jsonObject1.put("VALUE", submissionDetails.get(i).getValue());

                jsonArray.put(jsonObject1);
            }

            jsonObject.put("Submission_Details", jsonArray);

            // JSONObject.toString escapes each slash as backslash-slash, and the first replace
            // restores plain slashes. The second drops escaped newlines, so a value typed as a,
            // newline, b is sent as ab.
            final String mRequestBody = jsonObject.toString().replace("\\/", "/").replace("\\n", "");

            ContextHelper.prepare(this);

            StringRequest jsonObjReq = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // parseJson1 dismisses progressDialog itself before reading the reply.
                            parseJson1(response);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Shows Server Error with only the yes icon. The form keeps its
                            // values, so the user can submit again.
                            progressDialog.dismiss();
                            Typeface face = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                            Dialog dialog = new CustomAlert().showAlertDialog(InfrastructureActivity.this,face,"Server Error");

                            final ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
                            ImageView no = (ImageView)dialog.findViewById(R.id.no);
                            no.setVisibility(View.GONE);

                            yes.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                        }
                    }) {

                @Override
                public byte[] getBody() throws AuthFailureError
                {
                    try {
                        return mRequestBody == null ? null : mRequestBody.getBytes("utf-8");
                    } catch (UnsupportedEncodingException uee) {
                        VolleyLog.e("Unsupported Encoding while trying to get the bytes of %s using %s", mRequestBody, "utf-8");
                        return null;
                    }
                }

                @Override
                public String getBodyContentType()
                {
                    return "application/json; charset=utf-8";
                }
            };

            // Same timeout and retry settings as the download request.
            int socketTimeout = 20000;
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            jsonObjReq.setRetryPolicy(policy);

            RequestSingleton.getInstance(InfrastructureActivity.this).addToRequestQueue(jsonObjReq);

        } catch (JSONException e) {

            // Reached only if building the JSON fails, in which case no request is queued.
            progressDialog.dismiss();
            Typeface face = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
            final Dialog dialog = new CustomAlert().showAlertDialog(InfrastructureActivity.this,face,"Something went wrong while establishing connection with serverd");

            final ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
            yes.setVisibility(View.GONE);

            ImageView no = (ImageView)dialog.findViewById(R.id.no);

            no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            e.printStackTrace();
        }
    }

    /**
     * True when an active network exists and is connected or connecting. It is a snapshot taken at
     * call time and does not show that the server is reachable.
     */
    public boolean isConnectingToInternet()
    {
        ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivity.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

}
