/*
 * Shows the indent items stored locally for one school and category as an editable list, checks
 * them and submits them to the server. Rows come from MasterDB as lists of strings. Column 4 picks
 * a radio, type spinner, reason spinner or text entry control, and each control writes its answer
 * back into column 11 of its row. For category "07", the radio answer sets spinnerFlag1,
 * spinnerFlag2 and phase2RequirementFlag, which decide which spinners and entries are enabled,
 * validated and sent. Submit runs validate() and then hitService(), which posts one JSON request
 * with Volley; parseJson() writes the rows back to MasterDB only when the reply status reports
 * success.
 */
package com.tcs.stms.indent;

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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;

import com.android.volley.AuthFailureError;
import com.android.volley.VolleyError;
import com.tcs.stms.Adapters.Spinner1Adapter;
import com.tcs.stms.DB.MasterDB;
import com.tcs.stms.R;
import com.tcs.stms.helper.Common;
import com.tcs.stms.helper.CustomAlert;
import com.tcs.stms.helper.DecimalDigitsInputFilter;
import com.tcs.stms.helper.RequestSingleton;
import com.tcs.stms.ixtevo.IxtevoListActivity;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import app.util.ApiHelper;
import app.support.ContextHelper;

public class IndentDataListActivity extends AppCompatActivity {
    public ListView listView;
    public DataAdapter dataAdapter;
    /**
     * Rows read from MasterDB for catId and schoolId. The columns used here are 0 (category code),
     * 2 (sub-category code), 3 (label), 4 (control kind), 5 (input type text), 6 (maximum length),
     * 7 (minimum length), 8 (upper value limit), 9 (mandatory flag "Y"), 10 (hint), 11 (current
     * answer) and 18 (project name).
     */
    private ArrayList<ArrayList<String>> dataList = new ArrayList<>();
    /**
     * Options for the most recently bound type spinner and reason spinner. Index 0 of each option
     * is the code written into column 11; for reasons, index 1 is the text later sent as Value.
     */
    private ArrayList<ArrayList<String>> spinnerList1 = new ArrayList<>();
    private ArrayList<ArrayList<String>> spinnerList2 = new ArrayList<>();
    private Button submit;
    public String tempValue = "", checkValue = "";
    /**
     * selectedSource2 and selectedSpinnerValue hold the last reason option picked at a non-zero
     * position, shared by all reason rows; hitService() sends selectedSpinnerValue for every
     * reason row.
     */
    public String selectedSource1 = "Select Source", selectedSource2 = "Select Source", selectedSpinnerValue = "", spinnerRadioValue = "Y", spinnerFlag = "";
    public int secondSpinnerPos = 0;
    /**
     * For category "07", a Yes radio answer sets spinnerFlag1 and phase2RequirementFlag and clears
     * spinnerFlag2; any other answer does the reverse. These flags drive enabling in getView, the
     * checks in validate() and the Requirement and rows in hitService().
     */
    private boolean spinnerFlag1 = false, spinnerFlag2=false, flag=false, phase2RequirementFlag = false;
    private ImageView backBtn;
    private MasterDB masterDB;
    private ProgressDialog progressDialog;
    /**
     * Row whose entry box regains focus after the list is rebuilt; -1 means no row.
     */
    public int cursorPos = -1;
    /**
     * Taken from the launching intent; used for the MasterDB queries, the request body and the
     * extras passed back to IndentDashboard.
     */
    private String catId, schoolId;


    @Override
    public void onBackPressed() {
        // Without the "fromHomeFragment" extra, back goes to IndentDashboard with CLEAR_TOP and
        // the school id; with it, the default back behaviour applies.
        if(getIntent().getStringExtra("fromHomeFragment") == null)
        {
            Intent intent = new Intent(IndentDataListActivity.this, IndentDashboard.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("SchoolId",schoolId);
            startActivity(intent);
        }
        else {
            super.onBackPressed();
        }
    }

    /**
     * getCount reports the size of dataList, so the ArrayAdapter's own item store stays empty and
     * getView reads each row from dataList by position.
     */
    public class DataAdapter extends ArrayAdapter<ArrayList<ArrayList<String>>> {
        public LayoutInflater layoutInflater;
        private Context context;
        /**
         * Overwritten on every getView call; the listeners created there capture only the row
         * position, so they do not read this field.
         */
        private ViewHolder holder;

        public class ViewHolder{
            public LinearLayout project_layout, textLayout, radioLayout, spinnerLayout1, spinnerLayout2;
            public TextView label, project_name, value, radioLabel, spinnerLabel1, spinnerLabel2;
            public RadioButton yesBtn, noBtn;
            public EditText project_value;
            public RadioGroup radioValue;
            public Spinner spinnerValue1, spinnerValue2;
        }

        public DataAdapter(Context context, int resourceId) {
            super(context, resourceId);
            this.context = context;
            layoutInflater = LayoutInflater.from(IndentDataListActivity.this);
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new view is inflated on every call and convertView is ignored, so each rebind
            // builds fresh controls and listeners are never stacked on a reused view.
            convertView = layoutInflater.inflate(R.layout.indent_list_item1,null);
            holder = new ViewHolder();
            holder.project_layout = convertView.findViewById(R.id.project_layout);
            holder.textLayout = convertView.findViewById(R.id.text_layout);
            holder.radioLayout = convertView.findViewById(R.id.radio_layout);
            holder.spinnerLayout1 = convertView.findViewById(R.id.spinner_layout1);
            holder.spinnerLayout2 = convertView.findViewById(R.id.spinner_layout2);
            holder.label = convertView.findViewById(R.id.label);
            holder.project_name = convertView.findViewById(R.id.project_name);
            holder.value = convertView.findViewById(R.id.value);
            holder.project_value = convertView.findViewById(R.id.project_value);
            holder.radioLabel = convertView.findViewById(R.id.label_radio);
            holder.yesBtn = convertView.findViewById(R.id.yes);
            holder.noBtn = convertView.findViewById(R.id.no);
            holder.radioValue = convertView.findViewById(R.id.radio);
            holder.spinnerLabel1 = convertView.findViewById(R.id.label_spinner1);
            holder.spinnerValue1 = convertView.findViewById(R.id.spinner_indent1);
            holder.spinnerLabel2 = convertView.findViewById(R.id.label_spinner2);
            holder.spinnerValue2 = convertView.findViewById(R.id.spinner_indent2);
            // Both buttons start unchecked, so a row whose column 11 is neither Yes nor No shows
            // no choice.
            holder.yesBtn.setChecked(false);
            holder.noBtn.setChecked(false);
            convertView.setTag(holder);
            // The radio branch is chosen when column 4 contains "Radio", "radio" or "RADIO"
            // anywhere in the text.
            if(dataList.get(position).get(4).contains("Radio") || dataList.get(position).get(4).contains("radio") || dataList.get(position).get(4).contains("RADIO"))
            {
                holder.textLayout.setVisibility(View.GONE);
                holder.spinnerLayout1.setVisibility(View.GONE);
                holder.spinnerLayout2.setVisibility(View.GONE);
                holder.radioLabel.setText(dataList.get(position).get(3));

                // checkValue is one field for the whole activity. The last radio row bound or
                // changed sets it, and hitService() starts the "06" requirement from it.
                if(dataList.get(position).get(11).equalsIgnoreCase("yes"))
                {
                    holder.yesBtn.setChecked(true);
                    checkValue = "Yes";
                }
                else if(dataList.get(position).get(11).equalsIgnoreCase("no"))
                {
                    holder.noBtn.setChecked(true);
                    checkValue = "No";
                }
                holder.project_name.setText(dataList.get(position).get(18));
                holder.project_value.setVisibility(View.GONE);
            }
            else if(dataList.get(position).get(4).toLowerCase().equalsIgnoreCase("spinner"))
            {
                holder.textLayout.setVisibility(View.GONE);
                holder.radioLayout.setVisibility(View.GONE);
                holder.spinnerLayout2.setVisibility(View.GONE);
                holder.spinnerLabel1.setText(dataList.get(position).get(3));
                holder.project_name.setText(dataList.get(position).get(18));
                holder.project_value.setVisibility(View.GONE);
                // A placeholder pair with code "-1" is handed to the query along with the row's
                // label; validate() treats a stored "-1", or a code containing "select", as no
                // choice.
                ArrayList<String> typeDataList = new ArrayList<>();
                typeDataList.add("-1");
                typeDataList.add("Select Type");
                // The field is replaced at each bind of a type spinner row, and the listener at
                // the end of getView reads the field, so positions resolve against the most
                // recently bound list.
                spinnerList1 = masterDB.getIndentSpinnerData1(typeDataList, catId, schoolId, dataList.get(position).get(3));
                Spinner1Adapter spinner1Adapter = new Spinner1Adapter(IndentDataListActivity.this, spinnerList1);
                holder.spinnerValue1.setAdapter(spinner1Adapter);


                // Only rows with category "07" are gated: the type spinner is enabled while
                // spinnerFlag1 is true. Other categories keep the enabled state of the inflated
                // layout.
                if(dataList.get(position).get(0).equalsIgnoreCase("07"))
                {
                    if(spinnerFlag1)
                    {
                        holder.spinnerValue1.setEnabled(true);
                    }
                    else
                    {
                        holder.spinnerValue1.setEnabled(false);
                    }
                }

                // Restores the saved choice by finding the option whose code equals column 11;
                // with no match, the spinner stays at its default position.
                if(dataList.get(position).get(11).length() > 0)
                {
                    for(int j=0;j<spinnerList1.size();j++)
                    {
                        if(spinnerList1.get(j).get(0).equalsIgnoreCase(dataList.get(position).get(11)))
                        {
                            holder.spinnerValue1.setSelection(j);
                            break;
                        }
                    }
                }

            }
            else if(dataList.get(position).get(4).toLowerCase().equalsIgnoreCase("spinner1"))
            {
                holder.textLayout.setVisibility(View.GONE);
                holder.radioLayout.setVisibility(View.GONE);
                holder.spinnerLayout1.setVisibility(View.GONE);
                holder.spinnerLabel2.setText(dataList.get(position).get(3));
                holder.project_name.setText(dataList.get(position).get(18));
                holder.project_value.setVisibility(View.GONE);
                ArrayList<String> reasonDataList = new ArrayList<>();
                reasonDataList.add("-1");
                reasonDataList.add("Select Reasons");
                // Same pattern as the type spinner: the placeholder pair is handed to the query
                // and the field is replaced at each bind.
                spinnerList2 = masterDB.getIndentSpinnerData2(reasonDataList,catId, schoolId, dataList.get(position).get(3));
                Spinner1Adapter spinner2Adapter = new Spinner1Adapter(IndentDataListActivity.this, spinnerList2);
                holder.spinnerValue2.setAdapter(spinner2Adapter);

                // When both flags are true, index 2 is preselected first; the restore loop below
                // runs afterwards and overrides it if column 11 matches an option.
                if(spinnerFlag1 && spinnerFlag2)
                {
                    holder.spinnerValue2.setSelection(2);
                }

                // For "07" rows the reason spinner is enabled only while spinnerFlag2 is true.
                if(dataList.get(position).get(0).equalsIgnoreCase("07"))
                {
                    if(spinnerFlag2)
                    {
                        holder.spinnerValue2.setEnabled(true);
                    }
                    else
                    {
                        holder.spinnerValue2.setEnabled(false);
                    }
                }

                // Restores the saved reason by matching column 11 against each option's code.
                if(dataList.get(position).get(11).length() > 0)
                {
                    for(int j=0;j<spinnerList2.size();j++)
                    {
                        if(spinnerList2.get(j).get(0).equalsIgnoreCase(dataList.get(position).get(11)))
                        {
                            holder.spinnerValue2.setSelection(j);
                            break;
                        }
                    }
                }

            }
            else
            {
                // Text entry branch, used for every column 4 value not matched above.
                holder.radioLayout.setVisibility(View.GONE);
                holder.spinnerLayout1.setVisibility(View.GONE);
                holder.spinnerLayout2.setVisibility(View.GONE);
                holder.label.setText(dataList.get(position).get(3));
                holder.project_name.setText(dataList.get(position).get(18));
                holder.project_value.setVisibility(View.VISIBLE);
                // The header carrying the label and group total is shown only on the first row of
                // a run of adjacent rows with the same column 2. For codes A, A, B the headers
                // show, hide, show.
                if(position == 0)
                {
                    holder.textLayout.setVisibility(View.VISIBLE);
                }
                else if(dataList.get(position).get(2).equals(dataList.get(position-1).get(2)))
                {
                    holder.textLayout.setVisibility(View.GONE);
                }
                else
                {
                    holder.textLayout.setVisibility(View.VISIBLE);
                }
                // Total of all entries sharing this row's sub-category code
                double tempValue = 0;
                // A non-numeric value stops the loop, and the partial total is shown. With group
                // values "3", "abc", "4" in list order the header reads 3.0. The local double
                // hides the String field tempValue.
                try
                {
                    for(int i=0;i<dataList.size();i++)
                    {
                        if (dataList.get(position).get(2).equalsIgnoreCase(dataList.get(i).get(2)))
                        {
                            if(!dataList.get(i).get(11).equals(""))
                                tempValue = tempValue + Double.parseDouble(dataList.get(i).get(11));
                            else
                                tempValue = tempValue + 0;
                        }
                    }

                }catch (NumberFormatException e)
                {
                    e.printStackTrace();
                }
                holder.value.setText(String.valueOf(tempValue));
                // Column 6 sets the maximum number of characters; it is parsed outside any try
                // block.
                holder.project_value.setFilters(new InputFilter[]{new InputFilter.LengthFilter(Integer.parseInt(dataList.get(position).get(6)))});
                holder.project_value.setHint(dataList.get(position).get(10));
                // The saved text is set before the watcher is attached below, so restoring it
                // neither writes back to dataList nor triggers a rebuild.
                holder.project_value.setText(dataList.get(position).get(11));

                // Column 5 is matched against two exact strings. Rows with any other value keep
                // the input type from the layout.
                if(dataList.get(position).get(5).trim().equalsIgnoreCase("InputType.TYPE_CLASS_NUMBER")) {
                    holder.project_value.setInputType(InputType.TYPE_CLASS_NUMBER);
                    holder.project_value.setSingleLine(false);
                }
                else if(dataList.get(position).get(5).trim().equalsIgnoreCase("InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL")) {
                    holder.project_value.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    // setFilters replaces the whole filter array, so for decimal rows the column 6
                    // length filter set above is dropped and only the DecimalDigitsInputFilter
                    // applies.
                    holder.project_value.setFilters(new InputFilter[] {new DecimalDigitsInputFilter(2)});
                    holder.project_value.setSingleLine(false);
                }

                // This check uses catId rather than column 0. For category "07", entry boxes are
                // editable only while phase2RequirementFlag is true.
                if(catId.equalsIgnoreCase("07")) {
                    if (phase2RequirementFlag) {
                        holder.project_value.setEnabled(true);
                    } else {
                        holder.project_value.setEnabled(false);
                    }
                }
            }

            // Because every keystroke rebuilds all rows with new views, the edited row must be
            // refocused here and its cursor moved to the end, or typing would lose focus after one
            // character.
            if(cursorPos == position)
            {
                holder.project_value.requestFocus();
                holder.project_value.setSelection(holder.project_value.getText().length());
            }

            // onTextChanged copies the text into column 11 ("" when cleared). afterTextChanged
            // records the row and rebuilds the list so the group totals in the headers are
            // recomputed.
            holder.project_value.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if(s.length() > 0)
                    {
                        dataList.get(position).set(11,s.toString());
                    }
                    else
                    {
                        dataList.get(position).set(11,"");
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                    cursorPos = position;
                    notifyDataSetChanged();
                }
            });

            // The checked state above is set before this listener is registered, so only user
            // changes reach it. The answer goes into column 11 and into the shared checkValue.
            holder.radioValue.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int i) {
                    if(i == R.id.yes)
                    {
                        checkValue = "Yes";
                        dataList.get(position).set(11,checkValue);
                    }
                    else if(i == R.id.no)
                    {
                        checkValue = "No";
                        dataList.get(position).set(11,checkValue);
                    }

                    // For "07", Yes gives spinnerFlag1 true, spinnerFlag2 false and
                    // phase2RequirementFlag true, enabling the type spinner and entries after the
                    // rebuild. No gives the reverse and enables the reason spinner.
                    if(dataList.get(position).get(0).equalsIgnoreCase("07"))
                    {
                        if(dataList.get(position).get(11).equalsIgnoreCase("Yes"))
                        {
                            spinnerFlag1 = true;
                            spinnerFlag2 = false;
                            phase2RequirementFlag = true;
                        }
                        else
                        {
                            flag = true;
                            spinnerFlag2 = true;
                            spinnerFlag1 = false;
                            phase2RequirementFlag = false;
                        }

                        // Reset both spinner selections whenever the requirement answer changes
                        for(int k=0; k<dataList.size(); k++)
                        {
                            // Writing "-1" makes validate() reject the enabled spinner until a new
                            // option is picked.
                            if(dataList.get(k).get(4).equalsIgnoreCase("spinner") || dataList.get(k).get(4).equalsIgnoreCase("spinner1"))
                                dataList.get(k).set(11,"-1");
                        }
                    }
                    // Rebuilds the rows so the new flags take effect on the enabled states and
                    // preselection.
                    notifyDataSetChanged();
                }
            });

            // Stores the picked option's code in column 11, including the placeholder's code when
            // index 0 is picked.
            holder.spinnerValue1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position1, long id) {
                    selectedSource1 = spinnerList1.get(position1).get(0);
                    dataList.get(position).set(11,selectedSource1);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            holder.spinnerValue2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position2, long id) {
                    // Index 0 leaves selectedSource2 and selectedSpinnerValue unchanged; column 11
                    // gets the placeholder's code.
                    if(position2 != 0)
                    {
                        selectedSource2 = spinnerList2.get(position2).get(0);
                        selectedSpinnerValue = spinnerList2.get(position2).get(1);

                        // Column 11 still holds the previous code here, because it is written only
                        // at the end of this method. The rebuild below therefore runs only on a
                        // real change, and the same option reported again after the rebuild does
                        // not start another one.
                        if(dataList.get(position).get(0).equalsIgnoreCase("07") && dataList.get(position).get(4).equalsIgnoreCase("spinner1") && !selectedSource2.equalsIgnoreCase(dataList.get(position).get(11)))
                        {
                            // Picking the option at index 3 sets spinnerFlag1; any other non-zero
                            // index clears it. After the rebuild this controls the type spinner's
                            // enabled state and the index 2 preselection.
                            if(position2 == 3)
                                spinnerFlag1 = true;
                            else
                                spinnerFlag1 = false;
                            notifyDataSetChanged();
                        }
                    }
                    dataList.get(position).set(11, position2 != 0 ? selectedSource2 : spinnerList2.get(0).get(0));
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            return convertView;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Views, data, flags and the adapter are set up before the submit handler is attached.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_indent_data_list);
        initialisingViews();
        // The request is sent only when every row passes validate(); the first failing row raises
        // an alert instead.
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (validate())
                hitService();
            }
        });
    }

    private void initialisingViews() {
        listView = (ListView)findViewById(R.id.listView);
        submit = (Button)findViewById(R.id.button);
        backBtn = (ImageView)findViewById(R.id.backImg);
        catId = getIntent().getStringExtra("categoryId");
        schoolId = getIntent().getStringExtra("SchoolId");
        masterDB = new MasterDB(IndentDataListActivity.this);
        // dataList must be loaded before the flag loop and the adapter below, since both read it.
        dataList = masterDB.getIndentData(catId, schoolId);

        progressDialog = new ProgressDialog(IndentDataListActivity.this);
        progressDialog.setMessage("Please wait....");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(IndentDataListActivity.this, IndentDashboard.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("SchoolId",schoolId);
                startActivity(intent);
            }
        });

        // Derives the "07" flags from the saved radio answer, as the radio listener does. If
        // several "07" radio rows exist, the last one wins. A radio row with an empty answer takes
        // the No branch. With no such row all three flags stay false.
        for(int l=0; l<dataList.size(); l++)
        {
            if(dataList.get(l).get(0).equalsIgnoreCase("07"))
            {
                if(dataList.get(l).get(4).equalsIgnoreCase("Radio"))
                {
                    if(dataList.get(l).get(11).equalsIgnoreCase("Yes"))
                    {
                        spinnerFlag1 = true;
                        spinnerFlag2 = false;
                        phase2RequirementFlag = true;
                    }
                    else
                    {
                        flag = true;
                        spinnerFlag2 = true;
                        spinnerFlag1 = false;
                        phase2RequirementFlag = false;
                    }
                }
            }
        }

        // Resource id 0 is enough because getView inflates its own layout.
        dataAdapter = new DataAdapter(IndentDataListActivity.this,0);
        // With no rows, a dialog with only the No button is shown, and pressing it closes the
        // activity.
        if(dataList.size() > 0)
            listView.setAdapter(dataAdapter);
        else
        {
            Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
            CustomAlert customAlert = new CustomAlert();
            final Dialog alertDialog = customAlert.showAlertDialog(this, typeface, "All data for this school have been submitted");
            ImageView yesBtn = alertDialog.findViewById(R.id.yes);
            ImageView noBtn = alertDialog.findViewById(R.id.no);
            yesBtn.setVisibility(View.GONE);
            noBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }

    }

    /**
     * Builds the JSON body from the user details, the category, a Requirement flag and the rows
     * that qualify. It shows the progress dialog before building, and every path (reply, error or
     * exception) dismisses it.
     */
    private void hitService() {
        String url;
        url = ApiHelper.buildUrl(new StringBuilder(), "ValidateFEDetails");
        progressDialog.show();

        ArrayList<String> userDetailList = new ArrayList<>();
        // Index 0 and index 1 of the stored user details fill User_Name and Password.
        userDetailList = masterDB.getUserDetails(Common.getUserName());

        JSONObject object = new JSONObject();
        try {
            object.put("User_Name",userDetailList.get(0));
            object.put("Password",userDetailList.get(1));
            object.put("Version",Common.getVersion());
            object.put("SCH_Phase",Common.getPhase());
            object.put("Module","Indent Submission");
            object.put("UDISE_Code",schoolId);
            object.put("Designation",Common.getRole());
            object.put("CategoryID",catId);

            // For "06", the requirement starts from the shared radio answer and becomes "Y" below
            // when a row answered Yes is sent. For other categories it defaults to "Y", and put
            // replaces that value below for "07".
            if(catId.equalsIgnoreCase("06"))
            {
                if(checkValue.equalsIgnoreCase("yes"))
                {
                    object.put("Requirement","Y");
                }
                else
                {
                    object.put("Requirement","N");
                }
            }
            else
            {
                object.put("Requirement","Y");
            }

            // Phase "Phase - I" checks spinnerFlag1 before spinnerFlag2: spinnerFlag1 true gives
            // Y, only spinnerFlag2 gives N, and neither keeps the Y set above. Other phases follow
            // phase2RequirementFlag alone.
            if(catId.equalsIgnoreCase("07"))
            {
                if(Common.getPhase().equalsIgnoreCase("Phase - I"))
                {
                    if(spinnerFlag1 && spinnerFlag2)
                        object.put("Requirement","Y");
                    else if(spinnerFlag1)
                        object.put("Requirement","Y");
                    else if(spinnerFlag2)
                        object.put("Requirement","N");
                }
                else
                {
                    if(phase2RequirementFlag)
                    {
                        object.put("Requirement","Y");
                    }
                    else
                    {
                        object.put("Requirement","N");
                    }
                }
            }

            JSONArray projectType = new JSONArray();
            JSONObject projectTypeObj;

            // A new object is made per row and added only when the row qualifies, so rows that do
            // not qualify leave no entry.
            for(int i = 0;i<dataList.size();i++)
            {
                projectTypeObj = new JSONObject();
                if(catId.equalsIgnoreCase("07"))
                {
                    // Type spinner rows send the chosen option code from column 11 as
                    // SUB_CATEGORY_CODE and a fixed Value of "Yes".
                    if(dataList.get(i).get(4).equalsIgnoreCase("Spinner"))
                    {
                        if(spinnerFlag1)
                        {
                            projectTypeObj.put("SUB_CATEGORY_CODE",dataList.get(i).get(11));
                            projectTypeObj.put("PROJECT_NAME",dataList.get(i).get(18));
                            projectTypeObj.put("Value","Yes");
                            projectType.put(projectTypeObj);
                        }
                    }
                    if(dataList.get(i).get(4).equalsIgnoreCase("Spinner1"))
                    {
                        // Reason rows send the shared selectedSpinnerValue, the text of the last
                        // non-zero reason pick, rather than a value from the row.
                        if(spinnerFlag2)
                        {
                            projectTypeObj.put("SUB_CATEGORY_CODE",dataList.get(i).get(11));
                            projectTypeObj.put("PROJECT_NAME",dataList.get(i).get(18));
                            projectTypeObj.put("Value",selectedSpinnerValue);
                            projectType.put(projectTypeObj);
                        }
                    }
                    // Entry rows are sent with their column 2 code and column 11 text as typed,
                    // without numeric conversion.
                    if(phase2RequirementFlag)
                    {
                        if(dataList.get(i).get(4).equalsIgnoreCase("ENTRY"))
                        {
                            projectTypeObj.put("SUB_CATEGORY_CODE",dataList.get(i).get(2));
                            projectTypeObj.put("PROJECT_NAME",dataList.get(i).get(18));
                            projectTypeObj.put("Value",dataList.get(i).get(11));
                            projectType.put(projectTypeObj);
                        }
                    }
                }
                else if(catId.equalsIgnoreCase("06"))
                {
                    // Only rows answered Yes are sent, and each one forces Requirement to Y. Even
                    // if checkValue ended as No, one Yes row turns the request's Requirement into
                    // Y.
                    String temp = dataList.get(i).get(11);
                    if(temp.equalsIgnoreCase("Yes"))
                    {
                        projectTypeObj.put("SUB_CATEGORY_CODE",dataList.get(i).get(2));
                        projectTypeObj.put("PROJECT_NAME",dataList.get(i).get(18));
                        projectTypeObj.put("Value",temp);
                        projectType.put(projectTypeObj);
                        object.put("Requirement","Y");
                    }
                }
                else
                {
                    // Empty entries are skipped. A non-numeric entry makes parseDouble throw, so
                    // the catch below shows the exception dialog and no request is queued.
                    if(dataList.get(i).get(4).equalsIgnoreCase("Entry") && dataList.get(i).get(11).length() > 0)
                    {
                        // Round to two decimal places
                        double temp = Double.parseDouble(dataList.get(i).get(11));
                        // For example, 7.456 becomes 745.6, rounds to 746, and is sent as 7.46.
                        temp =  Math.round(temp * 100.0) / 100.0;
                        projectTypeObj.put("SUB_CATEGORY_CODE",dataList.get(i).get(2));
                        projectTypeObj.put("PROJECT_NAME",dataList.get(i).get(18));
                        projectTypeObj.put("Value", temp);
                        projectType.put(projectTypeObj);
                    }
                    else  if(dataList.get(i).get(4).equalsIgnoreCase("Radio"))
                    {
                        String temp = dataList.get(i).get(11);
                        if(temp.equalsIgnoreCase("Yes"))
                        {
                            projectTypeObj.put("SUB_CATEGORY_CODE",dataList.get(i).get(2));
                            projectTypeObj.put("PROJECT_NAME",dataList.get(i).get(18));
                            projectTypeObj.put("Value",temp);
                            projectType.put(projectTypeObj);
                        }
                    }
                }
            }
            object.put("IndentsDetails",projectType);
            final String mRequestBody = object.toString();
            ContextHelper.prepare(IndentDataListActivity.this);

            // Method 1 is POST in Volley. A reply goes to parseJson(); a network or server error
            // shows a one-button error dialog.
            StringRequest stringRequest = new StringRequest(1, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    progressDialog.dismiss();
                    parseJson(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialog.dismiss();
                    Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    CustomAlert customAlert = new CustomAlert();
                    final Dialog alertDialog = customAlert.showAlertDialog(IndentDataListActivity.this, typeface, getResources().getString(R.string.server_error));
                    ImageView yesBtn = alertDialog.findViewById(R.id.yes);
                    ImageView noBtn = alertDialog.findViewById(R.id.no);
                    noBtn.setVisibility(View.GONE);
                    yesBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            alertDialog.dismiss();
                        }
                    });
                }
            }){
                @Override
                public byte[] getBody() throws AuthFailureError {
                    try {
                        // The body is the JSON text encoded as UTF-8, matching the content type
                        // declared below.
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

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };
            // 20 second timeout, one retry, backoff multiplier 1.0.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
            RequestSingleton.getInstance(IndentDataListActivity.this).addToRequestQueue(stringRequest);
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
            progressDialog.dismiss();
            Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
            CustomAlert customAlert = new CustomAlert();
            final Dialog alertDialog = customAlert.showAlertDialog(IndentDataListActivity.this, typeface, getResources().getString(R.string.server_exception));
            ImageView yesBtn = alertDialog.findViewById(R.id.yes);
            ImageView noBtn = alertDialog.findViewById(R.id.no);
            noBtn.setVisibility(View.GONE);
            yesBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.dismiss();
                }
            });
        }

    }


    /**
     * Reads Status from the server reply and shows it in a dialog; the local rows are updated only
     * when the status counts as success.
     */
    private void parseJson(String response) {
        try {
            JSONObject main = new JSONObject(response);
            // An empty JSON object shows nothing; the progress dialog has already been dismissed
            // in onResponse.
            if(main.length() > 0)
            {
                String res = main.optString("Status");
                // Success is a case-insensitive substring test, so a status such as "Saved
                // Successfully" counts.
                if(res.toLowerCase().contains("success")) {

                    // Saves the submitted answers to MasterDB before the dialog is shown.
                    masterDB.updateIndentData(schoolId,catId,dataList);
                    Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    CustomAlert customAlert = new CustomAlert();
                    final Dialog alertDialog = customAlert.showAlertDialog(IndentDataListActivity.this, typeface, res);
                    ImageView yesBtn = alertDialog.findViewById(R.id.yes);
                    ImageView noBtn = alertDialog.findViewById(R.id.no);
                    noBtn.setVisibility(View.GONE);
                    yesBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            alertDialog.dismiss();
                            // After success, the "FE" role returns to the school list and every
                            // other role returns to IxtevoListActivity.
                            if(Common.getRole().equalsIgnoreCase("FE")) {
                                Intent intent = new Intent(IndentDataListActivity.this, IndentSchoolsListActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            }
                            else
                            {
                                Intent intent = new Intent(IndentDataListActivity.this, IxtevoListActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            }
                        }
                    });

                }
                else
                {
                    // Any other status is shown with only the No button, which dismisses the
                    // dialog and keeps the user on this screen to correct the rows.
                    Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    CustomAlert customAlert = new CustomAlert();
                    final Dialog alertDialog = customAlert.showAlertDialog(IndentDataListActivity.this, typeface, res);
                    ImageView yesBtn = alertDialog.findViewById(R.id.yes);
                    ImageView noBtn = alertDialog.findViewById(R.id.no);
                    yesBtn.setVisibility(View.GONE);
                    noBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            alertDialog.dismiss();
                        }
                    });
                }
            }
        } catch (JSONException e) {
            // A reply that is not a JSON object is only logged, and no dialog appears.
            e.printStackTrace();
        }
    }

    /**
     * Shows msg in a dialog with only the Yes button, which dismisses it; validate() uses it to
     * report a failing row.
     */
    public void Alert(String msg)
    {
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
        CustomAlert customAlert = new CustomAlert();
        final Dialog alertDialog = customAlert.showAlertDialog(IndentDataListActivity.this, typeface, msg);
        ImageView yesBtn = alertDialog.findViewById(R.id.yes);
        ImageView noBtn = alertDialog.findViewById(R.id.no);
        noBtn.setVisibility(View.GONE);
        yesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Checks rows in list order and stops at the first failure, alerting with the row's label and
     * project name and returning false. It returns true when no row fails.
     */
    public boolean validate()
    {
        for(int k=0; k<dataList.size(); k++)
        {
            if(dataList.get(k).get(0).equalsIgnoreCase("07"))
            {
                // "07" entries are required only while phase2RequirementFlag is true. With the
                // flag false, an entry row matches none of the branches and is not checked.
                if(phase2RequirementFlag && dataList.get(k).get(4).equalsIgnoreCase("ENTRY"))
                {
                    if(dataList.get(k).get(11).length() <= 0)
                    {
                        Alert(dataList.get(k).get(3) + " " + dataList.get(k).get(18) + " cannot be empty");
                        return false;
                    }
                }
                else if(dataList.get(k).get(4).equalsIgnoreCase("RADIO"))
                {
                    // Each radio row is checked against its own answer in column 11.
                    if(!dataList.get(k).get(11).equalsIgnoreCase("Yes") && !dataList.get(k).get(11).equalsIgnoreCase("No")) {
                        Alert(dataList.get(k).get(3) + " " + dataList.get(k).get(18) + " value not selected");
                        return false;
                    }
                }
                else if(dataList.get(k).get(4).equalsIgnoreCase("spinner") && spinnerFlag1)
                {
                    if(dataList.get(k).get(11).equalsIgnoreCase("-1") || dataList.get(k).get(11).toLowerCase().contains("select")) {
                        Alert(dataList.get(k).get(3) + " " + dataList.get(k).get(18) + " value not selected");
                        return false;
                    }
                }
                else if(dataList.get(k).get(4).equalsIgnoreCase("spinner1") && spinnerFlag2)
                {
                    if(dataList.get(k).get(11).equalsIgnoreCase("-1") || dataList.get(k).get(11).toLowerCase().contains("select")) {
                        Alert(dataList.get(k).get(3) + " " + dataList.get(k).get(18) + " reasons not selected");
                        return false;
                    }
                }
            }
            else
            {
                // For other categories an entry row can fail at most one of three checks, tried in
                // order: empty while mandatory, too short, then above the limit.
                if(dataList.get(k).get(4).equalsIgnoreCase("ENTRY"))
                {
                    try
                    {
                        if(dataList.get(k).get(9).equalsIgnoreCase("Y") && dataList.get(k).get(11).length() <= 0) {
                            Alert(dataList.get(k).get(3) + " " + dataList.get(k).get(18) + " cannot be empty");
                            return false;
                        }
                        else if(dataList.get(k).get(11).length() > 0 && dataList.get(k).get(11).length() < Double.valueOf(dataList.get(k).get(7))) {
                            Alert(dataList.get(k).get(3) + " " + dataList.get(k).get(18) + " length too short");
                            return false;
                        }
                        else if(Integer.valueOf(dataList.get(k).get(8)) > 0 && dataList.get(k).get(11).length() > 0 && Double.valueOf(dataList.get(k).get(11)) > Double.valueOf(dataList.get(k).get(8))) {
                            Alert(dataList.get(k).get(3) + " " + dataList.get(k).get(18) + " value has to be less than " + dataList.get(k).get(8));
                            return false;
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                else if(dataList.get(k).get(4).equalsIgnoreCase("RADIO"))
                {
                    // Every radio row must hold Yes or No in column 11.
                    if(!dataList.get(k).get(11).equalsIgnoreCase("Yes") && !dataList.get(k).get(11).equalsIgnoreCase("No")) {
                        Alert(dataList.get(k).get(3) + " " + dataList.get(k).get(18) + " value not selected");
                        return false;
                    }
                }
            }
        }
        return true;
    }
}
