/*
 * Looks up a school's inspection questionnaire by school code and phase, shows it as a dynamic
 * form, checks the answers and passes them on to photo capture. A search tap checks the code and
 * calls downloadData, which posts a Volley request; the reply goes to parseJson. parseJson fills
 * the shared moduleDetails and optionList lists and attaches a DataAdapter. The adapter draws one
 * row per question part and writes each answer straight back into the same moduleDetails entries.
 * On proceed, validate walks those entries in order, and handleProceedButton turns them into a
 * JSON string for PhotoCaptureActivity.
 */
package com.tcs.stms.Inspection;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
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
import android.widget.CheckBox;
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
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.tcs.stms.R;
import com.tcs.stms.helper.Common;
import com.tcs.stms.helper.CustomAlert;
import com.tcs.stms.helper.RequestSingleton;
import com.tcs.stms.model.InspectionModuleDetail;
import com.tcs.stms.model.Option;
import com.tcs.stms.model.SubmissionDetail;

import java.nio.charset.StandardCharsets;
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

/**
 * Keeps the whole form state in moduleDetails and optionList. Both lists are created in onCreate
 * before any listener is set, because downloadData, parseJson, validate and handleProceedButton
 * all clear or read them directly.
 */
public class InspectionModule extends AppCompatActivity  {

     private RecyclerView listView;
     private Button proceed;
     private static final String TAG = InspectionModule.class.getSimpleName();
     private EditText searchSchool;
     private ImageView searchBtn;

    private TextView schoolName;
    private CheckBox declarationCB;
    public  AlertDialog alertDialog;
    /**
     * School code taken from the reply's Inspection_Deatils_School block, not from the search box.
     * handleProceedButton sends this value, so it is only set once a lookup has returned that
     * block.
     */
    private String schoolId;
    /**
     * One entry per row on screen, in server order. The adapter holds this same list instance, so
     * answers typed into the form land here, and validate and handleProceedButton read them from
     * here.
     */
    private List<InspectionModuleDetail> moduleDetails;
    /**
     * Choices for radio and dropdown rows, kept as one flat list. A row finds its own choices by
     * comparing id fields when it is bound.
     */
    private List<Option> optionList;
    private LinearLayout allDetails;
    private ProgressDialog progressDialog;
    /**
     * True only while onBindViewHolder runs. The Radio2 listener ignores check changes while it is
     * true, so restoring a row's state during binding does not rewrite answers or cascade into the
     * following rows.
     */
    private boolean isClicked;
    /**
     * Rebuilt from moduleDetails on each proceed and used only to build the outgoing JSON array.
     */
    private List<SubmissionDetail> submissionDetails;
    /**
     * Phase selector, shown only for roles other than EE and MEO. When it is shown, its selected
     * text is the SCH_Phase sent in both the lookup and the save payload.
     */
    private LinearLayout spinnerLayout;
    private Spinner phasesSP;
    private ArrayList<String> uniqueValues = new ArrayList<>();

    //Get Data From Server
    private void downloadData() {
        // Posts the lookup using the school code typed in the search box and the current phase.
        // The reply is handled later, by parseJson on success or by the error listener on failure,
        // and both dismiss the progress dialog shown here.
        String urlStr = Common.getUrl() + "ValidateFEDetails";
        // Shown before the request is queued. It cannot be cancelled, so every branch that ends
        // the request has to dismiss it.
        progressDialog.show();
        // Both lists are emptied before the request goes out. An earlier school's rows and options
        // therefore never mix with the new reply, even if this request fails.
        moduleDetails.clear();
        optionList.clear();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("User_Name", Common.getUserName());
            jsonObject.put("Version", Common.getVersion());
            // EE and MEO users get their phase from Common and have no visible spinner. Every
            // other role sends the spinner's current text, which the search handler has already
            // checked is not the Select Phase placeholder.
            if (Common.getRole().equalsIgnoreCase("EE") || Common.getRole().equalsIgnoreCase("MEO")){
                jsonObject.put("SCH_Phase", Common.getPhase());
            }else jsonObject.put("SCH_Phase", phasesSP.getSelectedItem().toString());
            jsonObject.put("UDISE_Code", searchSchool.getText().toString());
            jsonObject.put("Module", "GET INSPECTION DETAILS");
            // Kept as a final string so the anonymous request subclass can return it from getBody.
            final String mRequestBody = jsonObject.toString();
            ContextHelper.prepare(this);
            StringRequest stringRequest = new StringRequest(Request.Method.POST, urlStr,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // Volley delivers responses on the main thread, so parseJson can
                            // update views directly.
                            parseJson(response);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a timeout, network failure or HTTP error, the dialog is closed and a
                    // server_error alert is shown. The form stays as the search handler left it:
                    // hidden, with its rows cleared.
                    progressDialog.dismiss();
                    Typeface typeface = Typeface.createFromAsset(getAssets(),"fonts/times.ttf");
                    CustomAlert customAlert = new CustomAlert();
                    // showAlertDialog returns a dialog that has yes and no image views. The error
                    // alerts here keep only yes, while AlertUser keeps only no; either button just
                    // dismisses the dialog.
                    final Dialog dialog = customAlert.showAlertDialog(InspectionModule.this,typeface,getResources().getString(R.string.server_error));
                    ImageView yes = (ImageView)dialog.findViewById(R.id.yes);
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
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
                @Override
                public byte[] getBody() throws AuthFailureError {
                    // Sends the JSON as UTF-8 bytes, matching the charset declared in the content
                    // type and header.
                    return mRequestBody == null ? null : mRequestBody.getBytes(StandardCharsets.UTF_8);
                }
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Content-Type", "application/json; charset=utf-8");
                    return headers;
                }
            };
            // 20 000 ms timeout, one retry and a backoff multiplier of 1.0. Volley adds timeout
            // times multiplier before retrying, so the retry waits up to 40 000 ms, roughly 60
            // seconds in total before onErrorResponse runs.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000,
                    1, 1.0f));
            // The request runs asynchronously, so this method returns while the progress dialog is
            // still up.
            RequestSingleton.getInstance((Context)InspectionModule.this).
                    addToRequestQueue(stringRequest);
        }catch (JSONException e) {
            // Reached only if building the request JSON fails. Nothing was queued, so the dialog
            // is dismissed here and a server_exception alert is shown.
            e.printStackTrace();
            progressDialog.dismiss();
            Typeface typeface = Typeface.createFromAsset(getAssets(),"fonts/times.ttf");
            CustomAlert customAlert = new CustomAlert();
            final Dialog dialog  = customAlert.showAlertDialog(this,typeface,getResources().getString(R.string.server_exception));
            ImageView yes = (ImageView)dialog.findViewById(R.id.yes);
            ImageView no = (ImageView)dialog.findViewById(R.id.no);
            no.setVisibility(View.GONE);
            yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                dialog.dismiss();
                }
            });
        }
    }

     //Init views
     private void initialisingViews() {
         // Must run after setContentView and before onCreate sets its click listeners, which use
         // searchBtn and proceed.
         proceed = findViewById(R.id.proceed);
         searchBtn = (ImageView) findViewById(R.id.searchBtn);
         searchSchool=(EditText)findViewById(R.id.searchSchool);
         schoolName = findViewById(R.id.schoolName);
         listView = findViewById(R.id.listview);
         declarationCB = findViewById(R.id.declaration);
         allDetails = findViewById(R.id.linear_details);
         spinnerLayout = findViewById(R.id.spinnerLayout);
         phasesSP = findViewById(R.id.phases);
         // The phase spinner is hidden for EE and MEO because their phase comes from Common.
         // validate and the search handler skip the phase check whenever this layout is not
         // VISIBLE. If the role lookup throws, the layout keeps the visibility given in the layout
         // file.
         try {
             if (Common.getRole().equalsIgnoreCase("EE") || Common.getRole().equalsIgnoreCase("MEO"))
                 spinnerLayout.setVisibility(View.GONE);
             else
                 spinnerLayout.setVisibility(View.VISIBLE);
         }catch (Exception e){
             e.printStackTrace();
         }

         //Declare ProgressDialog
         progressDialog = new ProgressDialog(this);
         progressDialog.setMessage("Please wait....");
         progressDialog.setCancelable(false);
         progressDialog.setCanceledOnTouchOutside(false);

     }

    //Parse the response from Server
    private void parseJson(String response) {
        // Dismissed first, so every later path, including both catch blocks, leaves the screen
        // usable.
        progressDialog.dismiss();
        JSONObject jsonResponse;
        try {
            jsonResponse = new JSONObject(response);
            // An empty JSON object means no school was found. The name, declaration and form are
            // hidden, and because allDetails stays GONE, validate later rejects proceed with the
            // invalid-school message.
            if(jsonResponse.length()<=0){
                schoolName.setVisibility(View.GONE);
                declarationCB.setVisibility(View.GONE);
                allDetails.setVisibility(View.GONE);
            }else {
                String status = jsonResponse.optString("Status");
                String role = jsonResponse.optString("Role");
                String code = jsonResponse.optString("Response_Code");
                try {
                    // The school header is parsed in its own try. If Inspection_Deatils_School is
                    // missing or empty, the exception is caught, the status and module parsing
                    // below still run, and schoolId keeps whatever an earlier lookup set.
                    JSONObject obj = jsonResponse.optJSONArray("Inspection_Deatils_School").optJSONObject(0);
                    String districtName = obj.optString("District_Name");
                    String mandalName=obj.optString("Mandal_Name");
                    String schoolID = obj.optString("School_ID");
                    String schName=obj.optString("School_Name");
                    schoolId = schoolID;
                    schoolName.setText(schName);
                    schoolName.setVisibility(View.VISIBLE);
                    declarationCB.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Unless Status is success and Response_Code is 200, the Status text itself is
                // shown as the alert, with only the no button. Code 201 and every other code
                // produce the same dialog. No rows are built, so the form stays hidden.
                if (!status.equalsIgnoreCase("success") || !code.equalsIgnoreCase("200")) {
                    if (code.equalsIgnoreCase("201")) {
                        Typeface typeface = Typeface.createFromAsset(getAssets(),"fonts/times.ttf");
                        CustomAlert customAlert = new CustomAlert();
                        final Dialog dialog  = customAlert.showAlertDialog(InspectionModule.this,typeface,status);
                        ImageView yes = (ImageView)dialog.findViewById(R.id.yes);
                        ImageView no = (ImageView)dialog.findViewById(R.id.no);
                        yes.setVisibility(View.GONE);
                        no.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                               dialog.dismiss();
                            }
                        });
                    } else {
                        Typeface typeface = Typeface.createFromAsset(getAssets(),"fonts/times.ttf");
                        CustomAlert customAlert = new CustomAlert();
                        final Dialog dialog  = customAlert.showAlertDialog(InspectionModule.this,typeface,status);
                        ImageView yes = (ImageView)dialog.findViewById(R.id.yes);
                        ImageView no = (ImageView)dialog.findViewById(R.id.no);
                        yes.setVisibility(View.GONE);
                        no.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                             dialog.dismiss();
                            }
                        });
                    }
                } else {
                    try {
                        // Each entry becomes one row. The loop variable has the same name as the
                        // field, which is why the add goes through this.moduleDetails. If the
                        // array is missing, length() throws; the catch below handles it and the
                        // form stays hidden.
                        JSONArray moduleInspection = jsonResponse.optJSONArray("Inspection_Module_Details");
                        for (int i = 0; i < moduleInspection.length(); i++) {
                            JSONObject moduleDetails = moduleInspection.optJSONObject(i);
                            String quesId = moduleDetails.optString("QuesId");
                            String quesName = moduleDetails.optString("QuesName");
                            String componentId = moduleDetails.optString("ComponentId");
                            String componentName = moduleDetails.optString("ComponentName");
                            String subComponentId = moduleDetails.optString("SubComponentId");
                            String subComponentName = moduleDetails.optString("SubComponentName");
                            String inputAllowedValues = moduleDetails.optString("Input_Allowed_Values");
                            String inputType = moduleDetails.optString("Input_Type");
                            String maximumLength = moduleDetails.optString("Maximum_Length");
                            String maximumValue = moduleDetails.optString("Maximum_Value");
                            String minimumValue = moduleDetails.optString("Minimum_Value");
                            String hint = moduleDetails.optString("Hint");
                            String value = moduleDetails.optString("value");
                            String fontSize = moduleDetails.optString("font_size");
                            String order = moduleDetails.optString("order");

                            InspectionModuleDetail detail = new InspectionModuleDetail();
                            detail.setQuesId(quesId);
                            detail.setQuesName(quesName);
                            detail.setComponentId(componentId);
                            detail.setComponentName(componentName);
                            detail.setSubComponentId(subComponentId);
                            detail.setSubComponentName(subComponentName);
                            detail.setInputAllowedValues(inputAllowedValues);
                            detail.setInputType(inputType);
                            detail.setMaximumLength(maximumLength);
                            detail.setMaximumValue(maximumValue);
                            detail.setMinimumValue(minimumValue);
                            detail.setHint(hint);
                            // Each row starts with an empty value instead of the reply's value
                            // field. validate treats such rows as unanswered until the user fills
                            // them.
                            detail.setValue("");
                            detail.setFontSize(fontSize);
                            detail.setOrder(order);
                            // The key is the three ids joined as text; for example QuesId 01,
                            // ComponentId 2 and SubComponentId 3 give 0123.
                            detail.setUniqueValue(quesId + componentId + subComponentId);
                            this.moduleDetails.add(detail);
                        }
                        // Options are stored flat. Rows pick theirs at bind time by comparing ids,
                        // so the order of this array sets the order of radio buttons and dropdown
                        // items.
                        JSONArray optionsArray = jsonResponse.optJSONArray("Options");
                        for (int i = 0; i < optionsArray.length(); i++) {
                            JSONObject jsonObject = optionsArray.optJSONObject(i);
                            String quesId = jsonObject.optString("QuesId");
                            String componentId = jsonObject.optString("ComponentId");
                            String subComponentId = jsonObject.optString("SubComponentId");
                            String optionId = jsonObject.optString("optionId");
                            String optionName = jsonObject.optString("optionName");
                            Option option = new Option();
                            option.setQuesId(quesId);
                            option.setComponentId(componentId);
                            option.setSubComponentId(subComponentId);
                            option.setOptionId(optionId);
                            option.setOptionName(optionName);
                            optionList.add(option);
                        }
                        // moduleDetails here is the field again, since the loop variable is out of
                        // scope. A new adapter is attached on every successful lookup with rows,
                        // and only then is the form made visible, which is the condition validate
                        // checks.
                        if(moduleDetails!=null && moduleDetails.size()>0) {
                                    DataAdapter adapter = new DataAdapter(InspectionModule.this, moduleDetails);
                                    listView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
                                    listView.setAdapter(adapter);
                                    allDetails.setVisibility(View.VISIBLE);
                                }
                         }    catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        } catch (JSONException e) {
            // Only a reply that is not valid JSON ends up here.
            e.printStackTrace();
            AlertUser(getResources().getString(R.string.server_exception));
        }
    }

    /**
     * Draws each moduleDetails entry as one dynamic_list_item row, shows only the layout for that
     * row's input type, and stores answers back into the entries through listeners attached at
     * bind time.
     */
    public class DataAdapter extends RecyclerView.Adapter<DataAdapter.MyViewHolder> {
        /**
         * The same list instance as the activity's field, so writes made here are seen by validate
         * and handleProceedButton.
         */
        public List<InspectionModuleDetail> moduleDetails;
        public Context context;

        /**
         * Holds every widget of the shared row layout. Each row contains all input layouts, and
         * binding makes only the matching one visible.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView question, component, label, labelSpinner, labelRadio, labelRadio3, labelDate, textLabel,
                    text, label_radioSoil,labelImage, editColumn, textColumn, dateColumn, radioColumn;
            public CardView card;
            public LinearLayout linearLayout, editLayout, textLayout, radioLayout2, spinnerLayout, dateLayout, radioLayout, radioLayout3, buttonLayout, imageLayout;
            public RadioGroup radioGroup,radioGroup3, radioGroupSoil;
            public RadioButton yesRadio, noRadio, radio1, radio2, radio3, radio4, hardRadioSoil, sedimentaryRadioSoil, aluvialRadioSoil;
            public EditText value;
            public Spinner spinner;
            public Button button;

            public ImageView image;
            public TextView dateValue;

            /**
             * Each row has its own view type, so widgets are looked up once per created row rather
             * than per bind.
             */
            public MyViewHolder(View itemView) {
                super(itemView);
                question = itemView.findViewById(R.id.question);
                component = itemView.findViewById(R.id.component);
                label = itemView.findViewById(R.id.label);
                value = itemView.findViewById(R.id.edit);
                radioGroup = itemView.findViewById(R.id.radioGroup);
                yesRadio = itemView.findViewById(R.id.yesRadio);
                noRadio = itemView.findViewById(R.id.noRadio);
                textLayout = itemView.findViewById(R.id.text_layout);
                dateLayout = itemView.findViewById(R.id.dateLayout);
                imageLayout = itemView.findViewById(R.id.imageLayout);
                labelImage = itemView.findViewById(R.id.labelImage);
                image = itemView.findViewById(R.id.image);
                labelDate = itemView.findViewById(R.id.datelabel);
                dateValue = itemView.findViewById(R.id.datevalue);
                radioLayout = itemView.findViewById(R.id.radio_layout);
                labelRadio = itemView.findViewById(R.id.label_radio);
                radioLayout3 = itemView.findViewById(R.id.radio_layout3);
                radioGroup3 = itemView.findViewById(R.id.radioGroup1);
                labelRadio3 = itemView.findViewById(R.id.label_radio3);
                radio1 = itemView.findViewById(R.id.radio1);
                radio2 = itemView.findViewById(R.id.radio2);
                radio3 = itemView.findViewById(R.id.radio3);
                radio4 = itemView.findViewById(R.id.radio4);
                linearLayout = itemView.findViewById(R.id.linear);
                editLayout = itemView.findViewById(R.id.edit_layout);
                textLabel = itemView.findViewById(R.id.textLabel);
                text = itemView.findViewById(R.id.text);
                radioLayout2 = itemView.findViewById(R.id.radio_layout2);
                label_radioSoil = itemView.findViewById(R.id.label_radioSoil);
                radioGroupSoil = itemView.findViewById(R.id.radioGroupSoil);
                hardRadioSoil = itemView.findViewById(R.id.hardRadioSoil);
                sedimentaryRadioSoil = itemView.findViewById(R.id.sedimentaryRadioSoil);
                aluvialRadioSoil = itemView.findViewById(R.id.aluvialRadioSoil);
                labelSpinner = itemView.findViewById(R.id.labelSpinner);
                spinner = itemView.findViewById(R.id.spinner);
                button = itemView.findViewById(R.id.button);
                spinnerLayout = itemView.findViewById(R.id.spinnerLayout);
                buttonLayout = itemView.findViewById(R.id.button_layout);
                editColumn = itemView.findViewById(R.id.editColumn);
                textColumn = itemView.findViewById(R.id.textColumn);
                dateColumn = itemView.findViewById(R.id.dateColumn);
                radioColumn = itemView.findViewById(R.id.radioColumn);
            }
        }

        /**
         * Stores the list reference without copying it, so the adapter and the activity share row
         * state.
         */
        public DataAdapter(Context context, List<InspectionModuleDetail> moduleDetails) {
            this.context = context;
            this.moduleDetails = moduleDetails;
        }

        /**
         * Returning the position gives every row its own view type, so RecyclerView never reuses
         * one row's holder for another row. This keeps the visibility changes made for one input
         * type from carrying over into a row of a different type.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every row inflates the full layout with all input variants; onBindViewHolder decides
            // which variant is shown.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dynamic_list_item, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final @SuppressLint("RecyclerView") int position) {
            // Raised for the whole bind and lowered at the end. The setChecked and clearCheck
            // calls below fire any listener left on the group from an earlier bind, and the Radio2
            // listener ignores them while this is true.
            isClicked = true;
            // A header appears only when it changes from the previous row: the question when
            // QuesId differs, the component when QuesId or ComponentId differs. For rows (01,A),
            // (01,A), (01,B), the second row shows neither header and the third shows only
            // component B.
            if (position == 0) {
                holder.question.setText(moduleDetails.get(position).getQuesName());
                holder.component.setText(moduleDetails.get(position).getComponentName());
                holder.question.setVisibility(View.VISIBLE);
                holder.component.setVisibility(View.VISIBLE);
            } else {
                if (moduleDetails.get(position).getQuesId().equalsIgnoreCase(moduleDetails.get(position - 1).getQuesId()))
                    holder.question.setVisibility(View.GONE);
                else {
                    holder.question.setText(moduleDetails.get(position).getQuesName());
                    holder.question.setVisibility(View.VISIBLE);
                }
                if (moduleDetails.get(position).getQuesId().equalsIgnoreCase(moduleDetails.get(position - 1).getQuesId()) && moduleDetails.get(position).getComponentId().equalsIgnoreCase(moduleDetails.get(position - 1).getComponentId()))
                    holder.component.setVisibility(View.GONE);
                else {
                    holder.component.setText(moduleDetails.get(position).getComponentName());
                    holder.component.setVisibility(View.VISIBLE);
                }
            }
            // Filled only for Dropdown rows. The spinner listener reads it by index, so it must
            // hold exactly the spinner adapter's items.
            final List<String> spinnerData = new ArrayList<>();
            // Radio2 is a two-choice question: the first and second matching options become the
            // two buttons.
            if (moduleDetails.get(position).getInputType().equalsIgnoreCase("Radio2")) {
                holder.radioLayout.setVisibility(View.VISIBLE);
                holder.radioLayout.setFocusable(false);

                // A sub-component of NA means the row has no label of its own, so the label and
                // its column are hidden. If the component is also NA, the component header is
                // hidden too, leaving only the question.
                if (moduleDetails.get(position).getSubComponentName().equalsIgnoreCase("NA")) {
                    holder.labelRadio.setVisibility(View.GONE);
                    holder.radioColumn.setVisibility(View.GONE);
                    if (moduleDetails.get(position).getComponentName().equalsIgnoreCase("NA")){
                        holder.component.setVisibility(View.GONE);
                    }
                }else
                    holder.labelRadio.setText(moduleDetails.get(position).getSubComponentName());
                // font_size must parse as a float. An empty or non-numeric value throws
                // NumberFormatException here and in every other input branch.
                holder.labelRadio.setTextSize(Float.parseFloat(moduleDetails.get(position).getFontSize()));

                List<String> radioOptions = new ArrayList<>();

                // An option belongs to this row only when QuesId, ComponentId and SubComponentId
                // all match. At least two must match, or the get calls below throw
                // IndexOutOfBoundsException.
                for (int j=0; j < InspectionModule.this.optionList.size(); j++){
                    if (moduleDetails.get(position).getQuesId().equals(InspectionModule.this.optionList.get(j).getQuesId()) && moduleDetails.get(position).getComponentId().equals(InspectionModule.this.optionList.get(j).getComponentId()) && moduleDetails.get(position).getSubComponentId().equals(InspectionModule.this.optionList.get(j).getSubComponentId())) {
                        radioOptions.add(InspectionModule.this.optionList.get(j).getOptionName());
                    }
                }
                // The buttons take the first and second option texts, whatever they say. The
                // listener stores these texts, not the view ids, as the answer.
                holder.yesRadio.setText(radioOptions.get(0));
                holder.noRadio.setText(radioOptions.get(1));
                holder.yesRadio.setTextSize(Float.parseFloat(moduleDetails.get(position).getFontSize()));
                holder.noRadio.setTextSize(Float.parseFloat(moduleDetails.get(position).getFontSize()));

                // Restores the saved answer by comparing it, ignoring case, with the option texts.
                // An empty value matches neither and leaves the buttons unchanged.
                String value = moduleDetails.get(position).getValue();
                if (value != null && value.equalsIgnoreCase(radioOptions.get(0)))
                    holder.yesRadio.setChecked(true);
                else if (value != null && value.equalsIgnoreCase(radioOptions.get(1)))
                    holder.noRadio.setChecked(true);

                // selectedValue is set by a controlling row's listener. At 0 the row is free: its
                // saved answer is restored, the literal texts Yes and No are checked, and an empty
                // value clears the group. At 1 the controller took its first option, so the row is
                // enabled and cleared. At 2 it took its second option, so the row is disabled and
                // cleared.
                int selectedValue = moduleDetails.get(position).getSelectedValue();
                switch (selectedValue) {
                    case 0:
                        holder.yesRadio.setEnabled(true);
                        holder.noRadio.setEnabled(true);
                        if (moduleDetails.get(position).getValue().equals("Yes"))
                            holder.yesRadio.setChecked(true);
                        else if (moduleDetails.get(position).getValue().equals("No"))
                            holder.noRadio.setChecked(true);
                        else if (moduleDetails.get(position).getValue().equals(""))
                            holder.radioGroup.clearCheck();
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
                    default:
                }
            } else{
                // Radio4 is a four-choice question drawn like Radio2, but with no column hiding
                // and no dependency states.
                if (moduleDetails.get(position).getInputType().equalsIgnoreCase("Radio4")){
                    holder.radioLayout3.setVisibility(View.VISIBLE);
                    holder.radioLayout3.setFocusable(false);
                    if (moduleDetails.get(position).getSubComponentName().equalsIgnoreCase("NA")){
                        holder.labelRadio3.setVisibility(View.GONE);
                        if (moduleDetails.get(position).getComponentName().equalsIgnoreCase("NA")){
                            holder.component.setVisibility(View.GONE);
                        }
                    }else {
                        holder.labelRadio3.setText(moduleDetails.get(position).getSubComponentName());
                    }
                    holder.labelRadio3.setTextSize(Float.parseFloat(moduleDetails.get(position).getFontSize()));

                    // Needs at least four options matching all three ids; with fewer, the get
                    // calls below throw.
                    List<String> radio3Options = new ArrayList<>();

                    for (int i = 0; i < InspectionModule.this.optionList.size(); i++) {
                        if (moduleDetails.get(position).getQuesId().equals(InspectionModule.this.optionList.get(i).getQuesId()) && moduleDetails.get(position).getComponentId().equals(InspectionModule.this.optionList.get(i).getComponentId()) && moduleDetails.get(position).getSubComponentId().equals(InspectionModule.this.optionList.get(i).getSubComponentId()))
                            radio3Options.add(InspectionModule.this.optionList.get(i).getOptionName());
                    }
                    holder.radio1.setText(radio3Options.get(0));
                    holder.radio2.setText(radio3Options.get(1));
                    holder.radio3.setText(radio3Options.get(2));
                    holder.radio4.setText(radio3Options.get(3));

                    holder.radio1.setTextSize(Float.parseFloat(moduleDetails.get(position).getFontSize()));
                    holder.radio2.setTextSize(Float.parseFloat(moduleDetails.get(position).getFontSize()));
                    holder.radio3.setTextSize(Float.parseFloat(moduleDetails.get(position).getFontSize()));
                    holder.radio4.setTextSize(Float.parseFloat(moduleDetails.get(position).getFontSize()));

                    // The first option whose text equals the saved value, ignoring case, is
                    // checked; the others are left as they are.
                    String value = moduleDetails.get(position).getValue();
                    if (value != null && value.equalsIgnoreCase(radio3Options.get(0)))
                        holder.radio1.setChecked(true);
                    else if (value != null && value.equalsIgnoreCase(radio3Options.get(1)))
                        holder.radio2.setChecked(true);
                    else if (value != null && value.equalsIgnoreCase(radio3Options.get(2)))
                        holder.radio3.setChecked(true);
                    else if (value != null && value.equalsIgnoreCase(radio3Options.get(3)))
                        holder.radio4.setChecked(true);
                    }else{
                    // Edit rows take free text in holder.value. The watcher added after the type
                    // branches copies every change into the row's value.
                    if (moduleDetails.get(position).getInputType().equalsIgnoreCase("Edit")) {
                        holder.editLayout.setVisibility(View.VISIBLE);

                        if (moduleDetails.get(position).getSubComponentName().equalsIgnoreCase("NA")) {
                            holder.label.setVisibility(View.GONE);
                            holder.editColumn.setVisibility(View.GONE);
                            if (moduleDetails.get(position).getComponentName().equalsIgnoreCase("NA")){
                                holder.component.setVisibility(View.GONE);
                            }
                        } else
                            holder.label.setText(moduleDetails.get(position).getSubComponentName());
                        holder.label.setTextSize(Float.parseFloat(moduleDetails.get(position).getFontSize()));
                        holder.value.setHint(moduleDetails.get(position).getHint());
                        holder.value.setTextSize(Float.parseFloat(moduleDetails.get(position).getFontSize()));

                            // Input_Allowed_Values names an InputType constant as plain text. Only
                            // these two names change the keyboard; any other value keeps the
                            // layout's default input type.
                            if (moduleDetails.get(position).getInputAllowedValues().equalsIgnoreCase("InputType.TYPE_CLASS_NUMBER"))
                                holder.value.setInputType(InputType.TYPE_CLASS_NUMBER);
                            else if (moduleDetails.get(position).getInputAllowedValues().equalsIgnoreCase("InputType.TYPE_NUMBER_FLAG_DECIMAL"))
                                holder.value.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);


                    } else {
                        // Text rows only display the row's value. There is no input, and validate
                        // does not check them.
                        if (moduleDetails.get(position).getInputType().equalsIgnoreCase("Text")) {
                            holder.textLayout.setVisibility(View.VISIBLE);
                            if (moduleDetails.get(position).getSubComponentName().equalsIgnoreCase("NA")){
                                holder.textLabel.setVisibility(View.GONE);
                                holder.textColumn.setVisibility(View.GONE);
                            } else
                                holder.textLabel.setText(moduleDetails.get(position).getSubComponentName());
                            holder.textLabel.setTextSize(Float.parseFloat(moduleDetails.get(position).getFontSize()));
                            holder.text.setText(moduleDetails.get(position).getValue());
                            holder.text.setTextSize(Float.parseFloat(moduleDetails.get(position).getFontSize()));
                        } else if (moduleDetails.get(position).getInputType().equalsIgnoreCase("Button")) {
                            // Button rows show the sub-component name as the button text, or hide
                            // the button when it is NA. validate does not check them.
                            holder.buttonLayout.setVisibility(View.VISIBLE);
                            if (moduleDetails.get(position).getSubComponentName().equalsIgnoreCase("NA")){
                                holder.button.setVisibility(View.GONE);
                            } else holder.button.setText(moduleDetails.get(position).getSubComponentName());
                            holder.button.setTextSize(Float.parseFloat(moduleDetails.get(position).getFontSize()));
                        } else if (moduleDetails.get(position).getInputType().equalsIgnoreCase("Date")) {
                            // Date rows show a text the user taps. The picker listener set up
                            // further down writes the chosen date into both the view and the row
                            // value.
                            holder.dateLayout.setVisibility(View.VISIBLE);
                            if (moduleDetails.get(position).getSubComponentName().equalsIgnoreCase("NA")){
                                holder.labelDate.setVisibility(View.GONE);
                                holder.dateColumn.setVisibility(View.GONE);
                                if (moduleDetails.get(position).getComponentName().equalsIgnoreCase("NA")){
                                    holder.component.setVisibility(View.GONE);
                                }
                            } else
                                holder.labelDate.setText(moduleDetails.get(position).getSubComponentName());
                            holder.labelDate.setTextSize(Float.parseFloat(moduleDetails.get(position).getFontSize()));
                            holder.dateValue.setHint(moduleDetails.get(position).getHint());
                            holder.dateValue.setTextSize(Float.parseFloat(moduleDetails.get(position).getFontSize()));
                        } else if (moduleDetails.get(position).getInputType().equalsIgnoreCase("Dropdown")) {
                            holder.spinnerLayout.setVisibility(View.VISIBLE);
                            holder.labelSpinner.setVisibility(View.VISIBLE);
                            if (moduleDetails.get(position).getSubComponentName().equalsIgnoreCase("NA"))
                                holder.labelSpinner.setVisibility(View.GONE);
                            else
                                holder.labelSpinner.setText(moduleDetails.get(position).getSubComponentName());
                            holder.labelSpinner.setTextSize(Float.parseFloat(moduleDetails.get(position).getFontSize()));
                            holder.spinner.setVisibility(View.VISIBLE);

                            // Unlike the radio rows, options here match on SubComponentId alone.
                            // Every option with that sub-component id is listed, whatever its
                            // question or component.
                            for (int j = 0; j < InspectionModule.this.optionList.size(); j++) {
                                if (moduleDetails.get(position).getSubComponentId().equals(InspectionModule.this.optionList.get(j).getSubComponentId()))
                                    spinnerData.add(InspectionModule.this.optionList.get(j).getOptionName());
                            }
                            ArrayAdapter arrayAdapter = new ArrayAdapter(this.context, android.R.layout.simple_spinner_item, spinnerData);
                            arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            holder.spinner.setAdapter(arrayAdapter);

                            // Selects the first item equal to the saved value, ignoring case; with
                            // no match the spinner stays on its first item. The value must not be
                            // null, because equalsIgnoreCase is called on it.
                            String spinnerValue = moduleDetails.get(position).getValue();
                            for (int j = 0; j < spinnerData.size(); j++) {
                                if (spinnerValue.equalsIgnoreCase(spinnerData.get(j))){
                                    holder.spinner.setSelection(j);
                                    break;
                                }
                            }
                        } else if (moduleDetails.get(position).getInputType().equalsIgnoreCase("Image")) {
                            // Image rows decode the row's value as base64 into a bitmap.
                            // StringToBitMap returns null on bad data, which leaves the ImageView
                            // empty.
                            holder.imageLayout.setVisibility(View.VISIBLE);
                            if (moduleDetails.get(position).getSubComponentName().equalsIgnoreCase("NA"))
                                holder.labelImage.setVisibility(View.GONE);
                            else
                                holder.labelImage.setText(moduleDetails.get(position).getSubComponentName());
                            if (moduleDetails.get(position).getValue() != null) {
                                Bitmap bitmap = StringToBitMap(moduleDetails.get(position).getValue());
                                holder.image.setImageBitmap(bitmap);
                            }
                        }
                    }
                }
            }
            // Copies every edit of the text box into this row's value, storing an empty string
            // when the box is cleared. It is attached for every row, but only Edit rows show the
            // box.
            holder.value.addTextChangedListener(new TextWatcher() {
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (s.length() > 0) {
                        InspectionModule.DataAdapter.this.moduleDetails.get(position).setValue(s.toString());
                        return;
                    }
                    InspectionModule.DataAdapter.this.moduleDetails.get(position).setValue("");
                }
                public void afterTextChanged(Editable s) {
                }
            });


            // One calendar per bind, starting at the current date. The picker opens on it and each
            // chosen date is stored back into it, so reopening the picker starts from the last
            // chosen date until the row is bound again.
            final Calendar myCalendar = Calendar.getInstance();
            final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    myCalendar.set(Calendar.YEAR, year);
                    myCalendar.set(Calendar.MONTH, monthOfYear);
                    myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    // Two-digit day, two-digit month and four-digit year. Locale.US keeps the
                    // digits ASCII whatever the device locale is. validate only checks that this
                    // string is not empty.
                    String myFormat = "dd/MM/yyyy";
                    SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
                    holder.dateValue.setText(sdf.format(myCalendar.getTime()));
                    InspectionModule.DataAdapter.this.moduleDetails.get(position).setValue(sdf.format(myCalendar.getTime()));
                }
            };
            // A tap opens the picker; the chosen date replaces both the shown text and the row
            // value.
            holder.dateValue.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Calendar months are zero-based, the same as DatePickerDialog expects, so the
                    // month is passed through unchanged.
                    new DatePickerDialog(InspectionModule.this, date,
                            myCalendar.get(Calendar.YEAR),
                            myCalendar.get(Calendar.MONTH),
                            myCalendar.get(Calendar.DAY_OF_MONTH)).show();
                }
            });
            holder.button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            // A spinner reports a selection once it has an adapter, so a Dropdown row gets the
            // shown item as its value even without a tap. Child 0 is the collapsed item's
            // TextView, which is resized to the row's font size.
            holder.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> arg0, View arg1,
                                           int index, long arg3) {
                    InspectionModule.DataAdapter.this.moduleDetails.get(position).setValue(spinnerData.get(index));
                    ((TextView) arg0.getChildAt(0))
                            .setTextSize(Float.parseFloat(InspectionModule.DataAdapter.this.moduleDetails.get(position).getFontSize()));
                }
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
            // Handles Radio2 answers. It stores the chosen option text, or an empty string when
            // the group is cleared and checkedId is -1. It also resets selectedValue to 0 so the
            // row stays enabled when bound again.
            holder.radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    String selectedRadio;
                    if (!InspectionModule.this.isClicked) {
                        InspectionModule.DataAdapter.this.moduleDetails.get(position).setSelectedValue(0);
                        if (R.id.yesRadio == checkedId) {
                            selectedRadio = holder.yesRadio.getText().toString();
                        } else if (R.id.noRadio == checkedId) {
                            selectedRadio = holder.noRadio.getText().toString();
                        } else {
                            selectedRadio = "";
                        }
                        InspectionModule.DataAdapter.this.moduleDetails.get(position).setValue(selectedRadio);
                        // The first radio of every group of three under question 01 controls the two following rows
                        if (InspectionModule.DataAdapter.this.moduleDetails.get(position).getQuesId().equalsIgnoreCase("01") && Integer.parseInt(InspectionModule.DataAdapter.this.moduleDetails.get(position).getOrder()) % 3 == 1) {
                            // order must parse as an integer. For order 1, 4, 7 and so on, the two
                            // entries right after this one in the list are its dependents, and
                            // they must exist or get(position + 1) and get(position + 2) throw.
                            // Each dependent receives this answer's text in selected, which
                            // validate uses to decide whether it is required.
                            InspectionModule.DataAdapter.this.moduleDetails.get(position).setSelected(selectedRadio);
                            InspectionModule.DataAdapter.this.moduleDetails.get(position + 1).setSelected(selectedRadio);
                            InspectionModule.DataAdapter.this.moduleDetails.get(position + 2).setSelected(selectedRadio);
                            // The first option unlocks the dependents with state 1, and the second
                            // locks them with state 2. In both cases their values are cleared and
                            // they are rebound so onBindViewHolder applies the new state.
                            if (R.id.yesRadio == checkedId) {
                                InspectionModule.DataAdapter.this.moduleDetails.get(position + 1).setSelectedValue(1);
                                InspectionModule.DataAdapter.this.moduleDetails.get(position + 2).setSelectedValue(1);
                            } else if (R.id.noRadio == checkedId) {
                                holder.noRadio.getText().toString();
                                InspectionModule.DataAdapter.this.moduleDetails.get(position + 1).setSelectedValue(2);
                                InspectionModule.DataAdapter.this.moduleDetails.get(position + 2).setSelectedValue(2);
                            }
                            InspectionModule.DataAdapter.this.moduleDetails.get(position + 1).setValue("");
                            InspectionModule.DataAdapter.this.moduleDetails.get(position + 2).setValue("");
                            InspectionModule.DataAdapter.this.notifyItemChanged(position + 1);
                            InspectionModule.DataAdapter.this.notifyItemChanged(position + 2);
                        }
                    }
                }
            });
            // Stores the chosen Radio4 option text. It does not consult isClicked, so checks made
            // while rebinding also write the value, and a cleared group writes an empty string.
            holder.radioGroup3.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    String selectedStr = "";
                    if (R.id.radio1 == checkedId)
                        selectedStr = holder.radio1.getText().toString();
                    else if (R.id.radio2 == checkedId)
                        selectedStr = holder.radio2.getText().toString();
                    else if (R.id.radio3 == checkedId)
                        selectedStr = holder.radio3.getText().toString();
                    else if (R.id.radio4 == checkedId)
                        selectedStr = holder.radio4.getText().toString();
                        moduleDetails.get(position).setValue(selectedStr);
                }
            });

            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            // Lowered so later user taps reach the Radio2 listener.
            isClicked = false;
        }

        @Override
        public int getItemCount() {
            // The row count follows the shared list directly.
            return this.moduleDetails.size();
        }
    }

    //Validate all details
    private boolean validate(){
        // Checks run in a fixed order and stop at the first failure, so only one alert is shown:
        // phase, then school code present, then at least 11 characters, then a loaded form, then
        // each row in list order.
        if(spinnerLayout.getVisibility()==View.VISIBLE && phasesSP.getSelectedItem().toString().equalsIgnoreCase("Select Phase")){
            AlertUser("Please Select Phase");
            return false;
        } else if (searchSchool.getText().toString().equals("") || searchSchool.getText().toString().length()<0 || searchSchool.getText().toString() == null) {
        AlertUser("Please enter School Id");
        return false;
        }
        else if( searchSchool.getText().toString().length()<11 ){
            AlertUser("Please enter proper School Id");
            return false;
        }else if(allDetails.getVisibility() != View.VISIBLE){
            AlertUser("Please enter valid School Id");
            return false;
        }else if(moduleDetails.size()!=0){
            for(int i=0; i < moduleDetails.size(); i++){
                // For Edit rows, the alert label falls back from sub-component to component to
                // question name, skipping any that is NA.
                if(moduleDetails.get(i).getInputType().equals("Edit")){
                    if(moduleDetails.get(i).getValue().equals("")){
                        if(!moduleDetails.get(i).getSubComponentName().equalsIgnoreCase("NA")){
                            AlertUser(moduleDetails.get(i).getSubComponentName() +" cannot be empty");
                        } else if(!moduleDetails.get(i).getComponentName().equalsIgnoreCase("NA")) {
                            AlertUser(moduleDetails.get(i).getComponentName() +" cannot be empty");
                        } else {
                            AlertUser(moduleDetails.get(i).getQuesName() +" cannot be empty");
                        }
                        return false;
                    }
                    else if(moduleDetails.get(i).getInputType().equalsIgnoreCase("Edit") && moduleDetails.get(i).getValue().length()<5){
                        AlertUser(moduleDetails.get(i).getQuesName() +" cannot be less than 5 characters");
                        return false;
                    }

                }else{
                    if(moduleDetails.get(i).getInputType().equals("Date")){
                        if(moduleDetails.get(i).getValue().equals("")){
                            if(!moduleDetails.get(i).getSubComponentName().equalsIgnoreCase("NA")){
                                AlertUser(moduleDetails.get(i).getSubComponentName() +" cannot be empty");
                            } else if(!moduleDetails.get(i).getComponentName().equalsIgnoreCase("NA")) {
                                AlertUser(moduleDetails.get(i).getComponentName() +" cannot be empty");
                            } else {
                                AlertUser(moduleDetails.get(i).getQuesName() +" cannot be empty");
                            }
                            return false;
                        }
                }else{
                        // Under question 01, a Radio2 row with no answer is required only when its
                        // selected text is empty or yes, ignoring case. A dependent whose
                        // controlling row took an option with any other text is skipped. For all
                        // other questions, a Radio2 answer is always required.
                        if(moduleDetails.get(i).getInputType().equals("Radio2")){
                            if(moduleDetails.get(i).getValue().equals("")){
                                if (moduleDetails.get(i).getQuesId().equals("01") && (moduleDetails.get(i).getSelected().equalsIgnoreCase("") || moduleDetails.get(i).getSelected().equalsIgnoreCase("yes"))) {
                                    AlertUser("Please select " + moduleDetails.get(i).getSubComponentName());
                                    return false;
                                } else if(!moduleDetails.get(i).getQuesId().equals("01")) {
                                    if(!moduleDetails.get(i).getComponentName().equalsIgnoreCase("NA")) {
                                        AlertUser("Please select " + moduleDetails.get(i).getComponentName());
                                    } else {
                                        AlertUser("Please select " + moduleDetails.get(i).getQuesName());
                                    }
                                    return false;
                                }
                            }
                        }else{
                            // Radio4 and Dropdown rows must be non-empty. Text, Button and Image
                            // rows are never checked.
                            if(moduleDetails.get(i).getInputType().equals("Radio4")) {
                                if (moduleDetails.get(i).getValue().equals("")) {
                                    if (!moduleDetails.get(i).getSubComponentName().equalsIgnoreCase("NA")) {
                                        AlertUser("Please select " + moduleDetails.get(i).getSubComponentName());
                                    } else if(!moduleDetails.get(i).getComponentName().equalsIgnoreCase("NA")){
                                        AlertUser("Please select " + moduleDetails.get(i).getComponentName());
                                    } else {
                                        AlertUser("Please select " + moduleDetails.get(i).getQuesName());
                                    }
                                    return false;
                                }
                            }else if (moduleDetails.get(i).getInputType().equals("Dropdown")){
                                if(moduleDetails.get(i).getValue().equals("")){
                                    if (!moduleDetails.get(i).getSubComponentName().equalsIgnoreCase("NA")) {
                                        AlertUser("Please select " + moduleDetails.get(i).getSubComponentName());
                                    } else if(!moduleDetails.get(i).getComponentName().equalsIgnoreCase("NA")){
                                        AlertUser("Please select " + moduleDetails.get(i).getComponentName());
                                    } else {
                                        AlertUser("Please select " + moduleDetails.get(i).getQuesName());
                                    }
                                    return false;
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reaching here means every check passed.
        return true;}

    //How to show the user alert
    public void AlertUser(String alert){
        // Shows the message in the CustomAlert dialog with only its no button, which dismisses it.
        // The method returns at once, so callers carry on or return after calling it.
        Typeface typeface = Typeface.createFromAsset(getAssets(),"fonts/times.ttf");
        CustomAlert customAlert = new CustomAlert();
        final Dialog dialog  = customAlert.showAlertDialog(InspectionModule.this,typeface,alert);
        ImageView yes = (ImageView)dialog.findViewById(R.id.yes);
        ImageView no = (ImageView)dialog.findViewById(R.id.no);
        yes.setVisibility(View.GONE);
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
             dialog.dismiss();
            }
        });

    }

    //Method to Convert String to Bitmap
    public Bitmap StringToBitMap(String image) {
        try {
            // Decodes standard base64, then decodes the bytes as an image. Invalid base64 throws
            // IllegalArgumentException, which is caught and returned as null; bytes that are not
            // an image make decodeByteArray return null.
            byte[] encodeByte = Base64.decode(image, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

   //Builds the inspection payload and opens the photo capture screen

    public void handleProceedButton(){
        // Builds the save payload with the same user, version and phase fields as the lookup, but
        // with module SAVE INSPECTION DETAILS. Nothing is sent from here; the JSON string is
        // handed to PhotoCaptureActivity.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("User_Name", Common.getUserName());
            jsonObject.put("Version", Common.getVersion());
            if (Common.getRole().equalsIgnoreCase("EE") || Common.getRole().equalsIgnoreCase("MEO")){
                jsonObject.put("SCH_Phase", Common.getPhase());
            }else jsonObject.put("SCH_Phase", phasesSP.getSelectedItem().toString());
            jsonObject.put("Module", "SAVE INSPECTION DETAILS");
           // Uses the school id from the last reply that included the school block, not the search
           // box, so editing the box after a lookup does not change which school is saved.
           jsonObject.put("UDISE_Code", schoolId);
            // Cleared first so repeated proceed taps do not append a second copy of every row.
            submissionDetails.clear();
            for (int i = 0; i < moduleDetails.size(); i++) {
                SubmissionDetail detail = new SubmissionDetail();
                detail.setQuesId(moduleDetails.get(i).getQuesId());
                detail.setComponentId(moduleDetails.get(i).getComponentId());
                detail.setSubComponentId(moduleDetails.get(i).getSubComponentId());
                detail.setValue(moduleDetails.get(i).getValue());
                submissionDetails.add(detail);
            }
            // One object per row, in list order, carrying the row's current value. Rows that are
            // unanswered, locked or display-only go out with whatever value they hold, often an
            // empty string.
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < submissionDetails.size(); i++) {
                JSONObject jsonObject1 = new JSONObject();
                jsonObject1.put("QuesId", submissionDetails.get(i).getQuesId());
                jsonObject1.put("ComponentId", submissionDetails.get(i).getComponentId());
                jsonObject1.put("SubComponentId", submissionDetails.get(i).getSubComponentId());
                jsonObject1.put("Value", submissionDetails.get(i).getValue());
                jsonArray.put(jsonObject1);
            }
            // The rows go under the key Inspection_Deatils.
            jsonObject.put("Inspection_Deatils", jsonArray);
            Intent intent = new Intent(InspectionModule.this, PhotoCaptureActivity.class);
            // The extra key is spelled InpectionObject; the receiving screen must read it under
            // that exact key.
            intent.putExtra("InpectionObject", jsonObject.toString());
            startActivity(intent);
        } catch (JSONException e) {
            // Only building the JSON can fail here; dismissing the progress dialog does nothing
            // when it is not showing.
            progressDialog.dismiss();
            Typeface typeface = Typeface.createFromAsset(getAssets(),"fonts/times.ttf");
            CustomAlert customAlert = new CustomAlert();
            final Dialog dialog  = customAlert.showAlertDialog(InspectionModule.this,typeface,"Something went wrong while establishing connection with serverd");
            ImageView yes = (ImageView)dialog.findViewById(R.id.yes);
            ImageView no = (ImageView)dialog.findViewById(R.id.no);
            yes.setVisibility(View.GONE);
            no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                dialog.dismiss();
                }
            });
            e.printStackTrace();
        }

    }

    @Override
    public void onBackPressed() {
        // Opens InspectionDashboard instead of doing the default back action. With
        // FLAG_ACTIVITY_CLEAR_TOP, if a dashboard is already in the task, the activities above it,
        // this one included, are finished.
        Intent i = new Intent(InspectionModule.this, InspectionDashboard.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inspection_module);
        // Lists are created before the views and listeners, so no handler can reach them while
        // they are null.
        moduleDetails = new ArrayList<>();
        optionList = new ArrayList<>();
        submissionDetails = new ArrayList<>();
        Window window = getWindow();
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is required for setStatusBarColor to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.statusbar));

        //Init views
        initialisingViews();

        //Handle search button click
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The form is hidden and the rows cleared before the checks, so even a rejected
                // search leaves no stale form to proceed with.
                allDetails.setVisibility(View.GONE);
                moduleDetails.clear();
                if(spinnerLayout.getVisibility()==View.VISIBLE && phasesSP.getSelectedItem().toString().equalsIgnoreCase("Select Phase")){
                    AlertUser("Please Select Phase");
                } else if(searchSchool.getText().toString().equals("") || searchSchool.getText().toString().length()<0 || searchSchool.getText().toString()==null) {
                    AlertUser("Please enter School Id");
                } else if(searchSchool.getText().toString().length()<11) {
                    AlertUser("Please enter proper School Id");
                } else if(searchSchool.getText().toString().equalsIgnoreCase(Common.getSchoolID())){
                    AlertUser("Please enter the different School Id");
                } else{
                    downloadData();
                }
            }
        });

        //Handle proceed button click
        proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // validate runs before the declaration check, so form errors are reported first.
                // The payload is built only when both pass.
                if(validate()) {
                    if (!declarationCB.isChecked()) {
                        AlertUser("Please accept the declaration");
                    } else {
                        handleProceedButton();
                    }
                }
            }
        });

    }


}
