/*
 * Shows a per-school water-source form: the user picks a source category from a spinner, and the
 * rows stored locally for that school and category are listed as either text inputs or Yes/No
 * radio rows. Every edit is written straight back into the shared dataList, where column 11 holds
 * the current answer. On submit, validate checks the mandatory rows, and hitService posts all
 * answers as one JSON body. parseJson then reads the reply and, on a success status, deletes the
 * local rows and returns to NeduStartActivity. A non-zero spinner selection must happen first,
 * because it sets catId and dataList, which validate, hitService and the adapter all read.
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

import app.util.ApiHelper;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.tcs.stms.Adapters.Spinner1Adapter;
import com.tcs.stms.DB.MasterDB;
import com.tcs.stms.R;
import com.tcs.stms.helper.Common;
import com.tcs.stms.helper.CustomAlert;
import com.tcs.stms.helper.RequestSingleton;
import com.tcs.stms.nedu.NeduStartActivity;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WaterSourceDataListActivity extends AppCompatActivity {

    public ListView listView;
    /**
     * Written by every row's radio listener before it is copied into that row's column 11; only
     * the last Yes/No change is held here.
     */
    public String checkValue;
    public DataAdapter dataAdapter;
    private Button submit;
    private ImageView backBtn;
    private String schoolId;
    private ArrayList<ArrayList<String>> catMainList = new ArrayList<ArrayList<String>>();
    /**
     * Rows for the selected category, as returned by getWsData. Columns used here: 2 sub-category
     * id, 3 label, 4 control type, 5 input type text, 8 max length, 9 mandatory flag "Y", 10 hint,
     * 11 current answer. It stays null until a non-zero spinner position is chosen.
     */
    private ArrayList<ArrayList<String>> dataList;
    /**
     * Spinner entries for this school, filled through getWsCategoryDetails; each entry's column 0
     * becomes catId and column 1 becomes selectedSource.
     */
    private ArrayList<ArrayList<String>> catList = new ArrayList<ArrayList<String>>();
    private ProgressDialog progressDialog;
    private String catId;
    public String tempValue = "";
    private Spinner sourceSpinner;
    private MasterDB masterDB;
    /**
     * Starts with a value that validate rejects, so submitting before any source is picked shows
     * an alert instead of reading a null dataList.
     */
    public String selectedSource = "Select Source";
    public int prevPos = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_water_source_data_list);

        initialisingViews();
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // hitService runs only after validate passes, so it can assume a category is
                // chosen and every mandatory row has an answer.
                if(validate()) {
                    hitService();
                }
            }
        });
    }

    /**
     * Builds the ValidateFEDetails request from the logged-in user, app version, phase, school and
     * category, plus one SubCategoryID/Value pair per row in dataList order. It then queues it
     * through RequestSingleton. The progress dialog shown here is dismissed on success, on network
     * error and on a build failure, so it cannot be left on screen.
     */
    private void hitService() {
        String url = ApiHelper.build(new StringBuilder(), "ValidateFEDetails");

        progressDialog.show();

        ArrayList<String> userDetails = new ArrayList<>();
        // The first column of the stored user details is sent as User_Name, so getUserDetails must
        // return at least one column for the current user name.
        userDetails = masterDB.getUserDetails(Common.getUserName());

        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.put("User_Name", userDetails.get(0));
            jsonObject.put("Version", Common.getVersion());
            jsonObject.put("SCH_Phase", Common.getPhase());
            jsonObject.put("Module", "RWS Submission");
            jsonObject.put("UDISE_Code",schoolId);
            jsonObject.put("CategoryID",catId);

            JSONArray jsonArray = new JSONArray();
            for(int i =0;i<dataList.size();i++){
                JSONObject obj=new JSONObject();
                obj.put("SubCategoryID",dataList.get(i).get(2));
                // Text rows are sent as a number rounded to two decimals, e.g. "12.345" gives
                // Math.round(1234.5) = 1235, then 1235 / 100.0 = 12.35. An empty Text row is sent as
                // "" like an unanswered radio row; a value that does not parse as a double is caught
                // below and reported like a JSONException.
                if(dataList.get(i).get(4).contains("Text") && dataList.get(i).get(11).length()>0)
                    obj.put("Value",Math.round((Double.parseDouble(dataList.get(i).get(11))) * 100) / 100.0);
                else
                    obj.put("Value",dataList.get(i).get(11));

                jsonArray.put(obj);
            }

            jsonObject.put("RWSWSDetails",jsonArray);

            // Held in a final local so the anonymous request subclass can read it later in
            // getBody, after this method has returned.
            final String mRequestBody = jsonObject.toString();
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            progressDialog.dismiss();
                            // Parsing happens only after the dialog is dismissed, so the status
                            // dialog opened by parseJson is not hidden behind the progress dialog.
                            parseJson(response);

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            progressDialog.dismiss();
                            final Typeface typeface = Typeface.createFromAsset(getAssets(),"fonts/times.ttf");
                            CustomAlert alert = new CustomAlert();
                            // A network or HTTP failure gets a one-button server_error dialog; the
                            // local rows are kept, so the user can submit again.
                            final Dialog dialog = alert.showAlertDialog(WaterSourceDataListActivity.this, typeface, getResources().getString(R.string.server_error));
                            ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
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
            ) {
                @Override
                public byte[] getBody() throws AuthFailureError {
                    try {
                        // Sends the JSON text as UTF-8 bytes; if that encoding were unsupported,
                        // the error is logged and the request goes out with no body.
                        return mRequestBody == null ? null : mRequestBody.getBytes("utf-8");
                    } catch (UnsupportedEncodingException uee) {
                        VolleyLog.e("Unsupported Encoding while trying to get the bytes of %s using %s", mRequestBody, "utf-8");
                        return null;
                    }
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headerMap = new HashMap<>();
                    // Declares the JSON content type both as a header and through
                    // getBodyContentType, which Volley consults when it sends the body.
                    headerMap.put("Content-Type", "application/json; charset=utf-8");
                    return headerMap;

                }

                @Override
                public String getBodyContentType() {

                    return "application/json; charset=utf-8";
                }
            };
            // Waits up to 20000 ms per attempt and allows one retry, with Volley's default backoff
            // multiplier applied to the timeout on the retry.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                    20000,
                    1,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
            ));

            RequestSingleton.getInstance(WaterSourceDataListActivity.this).addToRequestQueue(stringRequest);

        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
            progressDialog.dismiss();
            final Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
            CustomAlert alert = new CustomAlert();
            final Dialog dialog = alert.showAlertDialog(WaterSourceDataListActivity.this, typeface, getResources().getString(R.string.server_exception));
            ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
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
     * Binds the views, reads SchoolId from the launching intent, loads the category list and sets
     * up the spinner. The spinner listener is where dataList and catId are replaced each time the
     * user picks another source.
     */
    private void initialisingViews() {
        listView = (ListView)findViewById(R.id.listView);
        submit = (Button)findViewById(R.id.button);
        backBtn = (ImageView)findViewById(R.id.backImg);
        sourceSpinner = (Spinner)findViewById(R.id.source_sp);

        schoolId = getIntent().getStringExtra("SchoolId");

        masterDB = new MasterDB(this);

        ArrayList<String> item = new ArrayList<>();
        // The row passed in here is handed to getWsCategoryDetails together with the school id to
        // build the spinner list.
        item.add("-1");
        item.add("Select Source");
        catList = masterDB.getWsCategoryDetails(item,schoolId);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait....");
        // The dialog cannot be dismissed by back press or an outside touch while a submission is
        // in flight.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Spinner1Adapter adapter = new Spinner1Adapter(this,catList);
        sourceSpinner.setAdapter(adapter);
        sourceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Position 0 is treated as the prompt entry: it loads no rows and clears the list
                // instead.
                if (position != 0) {

                    selectedSource= catList.get(position).get(1);

                    catId = catList.get(position).get(0);
                    dataList = new ArrayList<ArrayList<String>>();
                    // Loads a fresh row list for the chosen category; earlier answers typed under
                    // another category are not carried over.
                    dataList = masterDB.getWsData(catId, schoolId);
                    // The adapter reads dataList directly rather than its own item storage, so it
                    // is rebuilt after each reload.
                    dataAdapter = new DataAdapter(WaterSourceDataListActivity.this, 0);

                    // An empty result means nothing is left to submit for this school and
                    // category, so the screen offers only the button that closes the activity.
                    if (dataList.size() > 0) {
                        listView.setAdapter(dataAdapter);
                    } else {
                        final Typeface typeface = Typeface.createFromAsset(getAssets(),"fonts/times.ttf");
                        CustomAlert alert = new CustomAlert();
                        final Dialog dialog  = alert.showAlertDialog(WaterSourceDataListActivity.this, typeface, "All data for this school have been submitted");
                        ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
                        ImageView no = (ImageView) dialog.findViewById(R.id.no);
                        yes.setVisibility(View.GONE);
                        no.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        });

                    }
                } else {
                    // Copying the prompt entry's label lets validate block submission until a real
                    // source is picked again.
                    selectedSource= catList.get(position).get(1);
                    listView.setAdapter(null);


                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Acts on the server reply only when it is a non-empty JSON object; an empty object closes
     * nothing and shows no dialog. Any Status containing "success", in any letter case, counts as
     * accepted. Every other Status text is shown as returned, with only a dismiss button.
     */
    private void parseJson(String response) {

        try {
            JSONObject jsonObject = new JSONObject(response);
            if(jsonObject.length() > 0) {

                String status = jsonObject.optString("Status");


                if (status.toLowerCase().contains("success")) {

                    // Local rows for this school and category are removed only after the server
                    // reports success, so a failed submission keeps the entered data.
                    masterDB.deleteWSData(schoolId,catId);
                    final Typeface typeface = Typeface.createFromAsset(getAssets(),"fonts/times.ttf");
                    CustomAlert alert = new CustomAlert();
                    final Dialog dialog  = alert.showAlertDialog(WaterSourceDataListActivity.this, typeface, status);
                    ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
                    ImageView no = (ImageView) dialog.findViewById(R.id.no);
                    no.setVisibility(View.GONE);
                    yes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            Intent intent = new Intent(WaterSourceDataListActivity.this, NeduStartActivity.class);
                            // CLEAR_TOP drops the activities above an existing NeduStartActivity
                            // in the back stack, so back does not return to this submitted form.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                    });

                } else {

                    final Typeface typeface = Typeface.createFromAsset(getAssets(),"fonts/times.ttf");
                    CustomAlert alert = new CustomAlert();
                    final Dialog dialog  = alert.showAlertDialog(WaterSourceDataListActivity.this, typeface, status);
                    ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
                    ImageView no = (ImageView) dialog.findViewById(R.id.no);
                    yes.setVisibility(View.GONE);
                    no.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Alert(getResources().getString(R.string.server_exception));
        }

    }

    /**
     * One-button dialog helper: it hides the "no" image and lets "yes" dismiss, leaving the user
     * on this screen.
     */
    public void Alert(String text) {
        final Typeface typeface = Typeface.createFromAsset(getAssets(),"fonts/times.ttf");
        CustomAlert alert = new CustomAlert();
        final Dialog dialog  = alert.showAlertDialog(WaterSourceDataListActivity.this, typeface, text);
        ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
        ImageView no = (ImageView) dialog.findViewById(R.id.no);
        no.setVisibility(View.GONE);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Returns false and alerts at the first problem found: no source chosen, then the first row,
     * in list order, whose column 9 is "Y" (any case) and whose column 11 is empty. For example, a
     * mandatory row labelled "Depth" with no answer shows "Depth cannot be empty".
     */
    public boolean validate(){
        if(selectedSource.contains("Select")){
            Alert("Please select water source");
            return false;
        } else {
            for(int i=0; i<dataList.size();i++) {

                if(dataList.get(i).get(9).equalsIgnoreCase("Y")) {

                    if(dataList.get(i).get(11).length()>0){

                    }else{
                        Alert(dataList.get(i).get(3)+" cannot be empty");
                        return false;
                    }
                }

            }
        }
        return true;
    }

    /**
     * Renders each dataList row either as a labelled text field or as a Yes/No radio group, chosen
     * by column 4. Its listeners write the user's input back into that row's column 11.
     */
    public class DataAdapter extends ArrayAdapter<ArrayList<ArrayList<String>>> {

        public LayoutInflater layoutInflater;
        private ViewHolder holder;

        public class ViewHolder {
            public LinearLayout textLayout,radioLayout;
            public   TextView label,radioLabel;
            public  EditText value;
            public  RadioGroup radioValue;
            public RadioButton yesBtn,noBtn;

        }

        /**
         * Resource 0 and no item list are passed because getCount and getView never use
         * ArrayAdapter's own storage.
         */
        public DataAdapter(Context context, int resource) {
            super(context, resource);
            layoutInflater = LayoutInflater.from(WaterSourceDataListActivity.this);
        }

        @Override
        public int getCount() {
            // Row count comes straight from the activity's dataList, so it reflects whichever
            // category was loaded last.
            return dataList.size();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // A new view is inflated on every call instead of reusing convertView. Each view
            // therefore carries only its own listeners, and a scrolled-away row's watcher cannot
            // write into another position.
            convertView = layoutInflater.inflate(R.layout.rws_list_item, null);
            holder = new ViewHolder();


            holder.textLayout=(LinearLayout)convertView.findViewById(R.id.text_layout);
            holder.radioLayout=(LinearLayout)convertView.findViewById(R.id.radio_layout);
            holder.label = (TextView) convertView.findViewById(R.id.label);
            holder.value = (EditText) convertView.findViewById(R.id.value);

            holder.radioLabel = (TextView) convertView.findViewById(R.id.label_radio);
            holder.yesBtn = (RadioButton) convertView.findViewById(R.id.yes);
            holder.noBtn = (RadioButton) convertView.findViewById(R.id.no);

            holder.radioValue = (RadioGroup) convertView.findViewById(R.id.radio);


            holder.yesBtn.setChecked(false);
            holder.noBtn.setChecked(false);
            convertView.setTag(holder);


            // Radio detection accepts three spellings of the type in column 4, while any other
            // type, including Text, falls to the text branch.
            if (dataList.get(position).get(4).contains("Radio") || dataList.get(position).get(4).contains("radio") || dataList.get(position).get(4).contains("RADIO") ) {
                holder.textLayout.setVisibility(View.GONE);
                holder.radioLabel.setText(dataList.get(position).get(3));
            } else {
                holder.radioLayout.setVisibility(View.GONE);
                holder.label.setText(dataList.get(position).get(3));
                // Column 8 must hold an integer string, or Integer.valueOf throws while the row is
                // drawn; it caps how many characters can be typed.
                holder.value.setFilters(new InputFilter[]{new InputFilter.LengthFilter(Integer.valueOf(dataList.get(position).get(8).toString()))});
                holder.value.setHint(dataList.get(position).get(10));

                // The saved answer is restored before the TextWatcher is attached, so setting it
                // does not trigger a write back into the row.
                holder.value.setText(dataList.get(position).get(11));

                // Only these two exact type strings (ignoring case and surrounding spaces) change
                // the keyboard; any other value in column 5 keeps the layout's default input type.
                if (dataList.get(position).get(5).trim().equalsIgnoreCase("InputType.TYPE_CLASS_NUMBER")) {
                    holder.value.setInputType(InputType.TYPE_CLASS_NUMBER);
                } else if (dataList.get(position).get(5).trim().equalsIgnoreCase("InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL")) {
                    holder.value.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                }
            }
            // The watcher and the radio listener below are attached to every row, but only the
            // visible control in each row can be changed by the user.
            holder.value.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

                    if (charSequence.length() > 0) {
                        // Stores the typed text unchanged; rounding for Text rows happens only
                        // when hitService builds the request.
                        dataList.get(position).set(11, charSequence.toString());
                    }else {
                        dataList.get(position).set(11, "");
                    }

                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
            holder.radioValue.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int i) {
                    // A check change that matches neither button stores an empty answer, which
                    // validate treats as missing for mandatory rows.
                    checkValue="";
                    if (i == R.id.yes) {
                        checkValue="Yes";

                    } else if(i == R.id.no){
                        checkValue="No";
                    }
                    dataList.get(position).set(11,checkValue);
                }
            });
            // The saved answer is restored after the listener is attached, so checking a button
            // writes the same "Yes" or "No" back to column 11.
            String value = dataList.get(position).get(11);
            if (value.equalsIgnoreCase("yes")) {
                holder.yesBtn.setChecked(true);
            } else if(value.equalsIgnoreCase("No")){
                holder.noBtn.setChecked(true);
            }
            return convertView;
        }
    }
}
