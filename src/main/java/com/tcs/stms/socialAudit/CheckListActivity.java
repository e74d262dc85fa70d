/*
 * Lists a school's audit checklist categories from MasterDB and lets the user fill in each one
 * through a dialog with up to two groups of input, each made of a text field, a Yes/No choice, a
 * grade from A to D and remarks. Each category row from getCheckListData carries flags and limits
 * that decide which controls appear and which must be filled. Clicking a row stores its index in
 * pos, reloads any saved entry for the SchoolId extra and wires Save to run validate and then
 * insertCheckListEnteredDetails. Rows that already have a saved entry are drawn in a different
 * colour. Continue moves to image capture only once every category has a saved entry.
 */
package com.tcs.stms.socialAudit;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.tcs.stms.DB.MasterDB;
import com.tcs.stms.R;
import com.tcs.stms.helper.CustomAlert;

import java.util.ArrayList;

public class CheckListActivity extends AppCompatActivity
{
	
	private ListView checkListView;
	/**
	 * One row per category as returned by getCheckListData; column 0 is the category id used as
	 * the key for saved entries and column 1 is the name shown in the list.
	 */
	private ArrayList<ArrayList<String>> checkListData;
	/**
	 * Built from column 1 of checkListData in the same order, so one list position indexes this
	 * list, checkListData and the rows of later getCheckListData reads.
	 */
	private ArrayList<String> categoryNames;
	private Button continueBtn,previewBtn;
	public MasterDB masterDB;
	private ImageView categoriesBack;
	/**
	 * Set to "Edit text" only when the clicked category shows the first text field, and cleared on
	 * every row click; validate checks that field only while this holds.
	 */
	private String inputTypeStr="";
	private String inputType1Str="";
	private String inputValueStr = "";
	private String inputValue1Str = "";
	private EditText editTextAlert;
	private TextView label_radio;
	private RadioGroup radioGroupAlert;
	private RadioButton yesRadio,noRadio;
	private TextView gradeLabelRadio;
	private RadioGroup radioGroupGradeAlert;
	private RadioButton gradeARadio,gradeBRadio,gradeCRadio,gradeDRadio;
	private EditText remarksAlert;
	private Button saveAlert,cancelAlert;
	/**
	 * Current Yes/No ("Yes" or "No") and grade ("A" to "D") picks for the first group; an empty
	 * string means nothing is chosen, which validate rejects when the matching flag is Y.
	 */
	private String radioValue="",gradeRadioValue="";
	/**
	 * dialog is the entry dialog for the clicked category; dialog1 is the save-result message
	 * opened on top of it.
	 */
	private Dialog dialog,dialog1;
	private LinearLayout radio_group_layout,grade_radio_group_layout;
	private EditText editTextAlert1;
	private TextView label_radio1;
	private RadioGroup radioGroupAlert1;
	private RadioButton yesRadio1,noRadio1;
	private TextView gradeLabelRadio1;
	private RadioGroup radioGroupGradeAlert1;
	private RadioButton gradeARadio1,gradeBRadio1,gradeCRadio1,gradeDRadio1;
	private EditText remarksAlert1;
	private LinearLayout radio_group_layout1,grade_radio_group_layout1;
	/**
	 * Picks for the second group, kept the same way as radioValue and gradeRadioValue.
	 */
	private String radioValue1="",gradeRadioValue1="";
	/**
	 * Result of the last insert, kept as a field because the OK handler of the result message
	 * reads it after the save handler has returned.
	 */
	private boolean status;
	/**
	 * Index of the clicked category, -1 until a row is clicked; validate and the save handler read
	 * the category row through it.
	 */
	private int pos=-1;
	
	/**
	 * Characters refused in the second remarks field through filter.
	 */
	private String blockCharacterSet = "~#^|$%&*!@'<>=`?/";

	// Drops typed input that matches one of the blocked characters
	private InputFilter filter = new InputFilter() {

        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
        {

            // The whole inserted text is tested as one substring of the blocked set, so a single
            // typed blocked character matches and is replaced by nothing; returning null keeps the
            // insertion as typed.
            if (source != null && blockCharacterSet.contains("" + source))
            {
                return "";
            }
            return null;
        }
    };
	
	/**
	 * Checks the open dialog against the flags of row pos and returns false at the first failure,
	 * after putting an error on the field or showing an alert. The order is first text, Yes/No,
	 * grade and remarks, then the same four for the second group. Columns 8 and 19 make the text
	 * fields required, 3 and 14 name the input type, 5/6 and 16/17 give the minimum and maximum,
	 * 10/21 the Yes/No, 12/23 the grade and 11/22 the remarks.
	 */
	private boolean validate()
	{
		if(inputTypeStr.equalsIgnoreCase("Edit text") && masterDB.getCheckListData().get(pos).get(8).equalsIgnoreCase("Y"))
		{
			if(editTextAlert.getText() == null || editTextAlert.getText().toString().equalsIgnoreCase(""))
			{
				setErrorColor(editTextAlert, "This field cannot be empty");
				return false;
			}
			else if(masterDB.getCheckListData().get(pos).get(3).trim().equalsIgnoreCase("InputType.TYPE_NUMBER_FLAG_DECIMAL") && Integer.parseInt(editTextAlert.getText().toString()) > Integer.parseInt(masterDB.getCheckListData().get(pos).get(6)))
			{
				// Reached when the entry, parsed as an int, is above column 6; for example, with a
				// maximum of 50, an entry of 60 shows this, while 50 itself passes because the
				// test is strictly greater.
				setErrorColor(editTextAlert, "This value should not \nbe greater than "+masterDB.getCheckListData().get(pos).get(6));
				return false;
			}
			else if(masterDB.getCheckListData().get(pos).get(3).trim().equalsIgnoreCase("InputType.TYPE_NUMBER_FLAG_DECIMAL") && Integer.parseInt(editTextAlert.getText().toString()) < Integer.parseInt(masterDB.getCheckListData().get(pos).get(5)))
			{
				// The test is strictly less than column 5, so with a minimum of 1 an entry of 0
				// lands here and 1 is accepted.
				setErrorColor(editTextAlert, "This value should be \ngreater than "+masterDB.getCheckListData().get(pos).get(5));
				return false;
			}
		}
		// The Yes/No answer comes from radioValue, which the radio listener fills or a saved entry
		// restores; the buttons themselves are not read.
		if(masterDB.getCheckListData().get(pos).get(10).equalsIgnoreCase("Y"))
		{
			if(radioValue.equalsIgnoreCase(""))
			{
				Alert("Select \"Yes\" or \"No\" for " + categoryNames.get(pos));
				return false;
			}
		}
		if(masterDB.getCheckListData().get(pos).get(12).equalsIgnoreCase("Y"))
		{
			if(gradeRadioValue.equalsIgnoreCase(""))
			{
				Alert("Select Grade for " + categoryNames.get(pos));
				return false;
			}
		}
		
		if(masterDB.getCheckListData().get(pos).get(11).equalsIgnoreCase("Y"))
		{
			// Only the untrimmed text is tested for empty here, so spaces-only remarks pass this
			// test and are caught by the trimmed length check instead; for example, "ok  " trims
			// to length 2 and is refused.
			if(remarksAlert.getText() == null || remarksAlert.getText().toString().equalsIgnoreCase(""))
			{
				setErrorColor(remarksAlert, remarksAlert.getHint().toString() + " cannot be empty");
				return false;
			}
			else if(remarksAlert.getText().toString().trim().length() < 5)
			{
				setErrorColor(remarksAlert, remarksAlert.getHint().toString() + "  should contain atleast 5 characters");
				return false;
			}
		}		
		
		// The second group repeats the first group's checks with columns shifted by 11: 19 makes
		// the field required, 14 names the type, and 16 and 17 give the minimum and maximum.
		if(inputType1Str.equalsIgnoreCase("Edit text") && masterDB.getCheckListData().get(pos).get(19).equalsIgnoreCase("Y"))
		{
			if(editTextAlert1.getText() == null || editTextAlert1.getText().toString().equalsIgnoreCase(""))
			{
				setErrorColor(editTextAlert1, "This field cannot be empty");
				return false;
			}
			else if(masterDB.getCheckListData().get(pos).get(14).trim().equalsIgnoreCase("InputType.TYPE_NUMBER_FLAG_DECIMAL") && Integer.parseInt(editTextAlert1.getText().toString()) > Integer.parseInt(masterDB.getCheckListData().get(pos).get(17)))
			{
				setErrorColor(editTextAlert1, "This value should not \nbe greater than "+masterDB.getCheckListData().get(pos).get(17));
				return false;
			}
			else if(masterDB.getCheckListData().get(pos).get(14).trim().equalsIgnoreCase("InputType.TYPE_NUMBER_FLAG_DECIMAL") && Integer.parseInt(editTextAlert1.getText().toString()) < Integer.parseInt(masterDB.getCheckListData().get(pos).get(16)))
			{
				setErrorColor(editTextAlert1, "This value should be \ngreater than "+masterDB.getCheckListData().get(pos).get(16));
				return false;
			}
		}
		if(masterDB.getCheckListData().get(pos).get(21).equalsIgnoreCase("Y"))
		{
			if(radioValue1.equalsIgnoreCase(""))
			{
				Alert("Select \"Yes\" or \"No\" for " + categoryNames.get(pos));
				return false;
			}
		}
		if(masterDB.getCheckListData().get(pos).get(23).equalsIgnoreCase("Y"))
		{
			if(gradeRadioValue1.equalsIgnoreCase(""))
			{
				Alert("Select Grade for " + categoryNames.get(pos));
				return false;
			}
		}
		if(masterDB.getCheckListData().get(pos).get(22).equalsIgnoreCase("Y"))
		{
			// Unlike the first remarks check, this empty test already trims, so spaces-only text
			// gets the "cannot be empty" message.
			if(remarksAlert1.getText() == null || remarksAlert1.getText().toString().trim().equalsIgnoreCase(""))
			{
				setErrorColor(remarksAlert1, remarksAlert1.getHint().toString() + " cannot be empty");
				return false;
			}
			else if(remarksAlert1.getText().toString().trim().length() < 5)
			{
				setErrorColor(remarksAlert1, remarksAlert1.getHint().toString() + " should contain atleast 5 characters");
				return false;
			}
		}

		return true;
	}
	
	/**
	 * Returns true only if every category has a saved entry for the SchoolId extra, stopping at
	 * the first category without one; with no categories it returns true. Ids come from a fresh
	 * getCheckListData read indexed by categoryNames positions.
	 */
	private boolean validateCategories()
	{
		for(int i=0;i<categoryNames.size();i++)
		{
			ArrayList<String> details = masterDB.getCheckListEnteredDetails(getIntent().getStringExtra("SchoolId"), masterDB.getCheckListData().get(i).get(0));
			if(details.size() == 0)
				return false;
		}
		return true;
	}
	
	/**
	 * Shows label in a CustomAlert dialog whose single confirm image just closes it; the second
	 * image is hidden.
	 */
	public void Alert(String label)
	{
		
		// The font is loaded from assets on every call and passed to the dialog builder.
		Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
		final Dialog dialog =  new CustomAlert().showAlertDialog(CheckListActivity.this, tf,label);

		final ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
		ImageView no = (ImageView) dialog.findViewById(R.id.no);
		no.setVisibility(View.GONE);

		yes.setOnClickListener(new OnClickListener() 
		{

			public void onClick(View v) 
			{
				dialog.dismiss();
			}
		});
	}
	
	/**
	 * Appends a red asterisk to input and sets the result on label; for "Grade", the text becomes
	 * "Grade*" with the red span covering index 5 to 6.
	 */
	public void mandatory(String input,TextView label){
		   SpannableStringBuilder spanBuilder = new SpannableStringBuilder();
	        spanBuilder.append(input);
	        int start = spanBuilder.length();
	        String two = "*";
	        spanBuilder.append(two);
	        int end = spanBuilder.length();
	        spanBuilder.setSpan(new ForegroundColorSpan(Color.RED), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	        label.setText(spanBuilder);
	   
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_list);
		checkListView= (ListView)findViewById(R.id.checkListView);
		continueBtn = (Button)findViewById(R.id.continueBtn);
		previewBtn = (Button)findViewById(R.id.previewBtn);
		
		// Created before the adapter and any listener use it.
		masterDB = new MasterDB(this);
		
		categoriesBack = (ImageView)findViewById(R.id.categoriesBack);
		categoriesBack.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		
		previewBtn.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				Intent intent = new Intent(CheckListActivity.this, PreviewCheckList.class);
				// The SchoolId extra received here is passed on unchanged so the next screen reads
				// the same school.
				intent.putExtra("SchoolId", getIntent().getStringExtra("SchoolId"));
				startActivity(intent);
			}
		});
		
		continueBtn.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				// Image capture opens only when every category has a saved entry; otherwise an
				// alert asks for the missing ones.
				if(validateCategories())
				{
					Intent intent = new Intent(CheckListActivity.this, ImagesCaptureActivity.class);
					intent.putExtra("SchoolId", getIntent().getStringExtra("SchoolId"));
					startActivity(intent);
				}
				else
				{
					Alert("Please capture mandatory fields for all categories");
				}
			}
		});
		
		// Loaded once here; validate and the click handlers call getCheckListData again and rely
		// on it returning rows in this same order.
		checkListData = masterDB.getCheckListData();
		
		categoryNames = new ArrayList<String>();
		
		for(int i=0;i<checkListData.size();i++)
		{
			categoryNames.add(checkListData.get(i).get(1));
		}
		
		// Saved details are queried each time a row is bound: a category with a saved entry is
		// drawn in amt_clr and the others in black, so the colours show saves whenever rows are
		// rebound.
		@SuppressWarnings("rawtypes")
		ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, categoryNames) {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				TextView textView = (TextView) view.findViewById(android.R.id.text1);

				Typeface font = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
				ArrayList<String> details = masterDB.getCheckListEnteredDetails(getIntent().getStringExtra("SchoolId"), checkListData.get(position).get(0));
				
				if(details.size() > 0)
				{
					textView.setTextColor(getResources().getColor(R.color.amt_clr));
				}
				else
				{
					textView.setTextColor(Color.BLACK);
				}
				
				textView.setTypeface(font);
				return view;
			}
		};
		
		checkListView.setAdapter(adapter);
		
		checkListView.setOnItemClickListener(new OnItemClickListener() 
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					final int position, long id)
			{
				// Clears the picks and input flags of the previous category so that stale values
				// are neither validated nor saved for this one.
				pos = position;
				radioValue = "";gradeRadioValue = "";radioValue1 = "";gradeRadioValue1 = "";inputTypeStr = "";inputType1Str = "";
				Typeface font = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
				// Only one entry dialog stays open; the previous one is closed before the field
				// points at the new one.
				if(dialog != null)
				{
					dialog.dismiss();
				}
				
				dialog =  new CustomAlert().showAlertForCheckList(CheckListActivity.this, font, categoryNames.get(position));
				// The widget fields are re-pointed at the new dialog's views, and validate and the
				// save handler read them through these fields.
				editTextAlert = (EditText)dialog.findViewById(R.id.editTextAlert);
				label_radio = (TextView)dialog.findViewById(R.id.label_radio);
				radioGroupAlert = (RadioGroup)dialog.findViewById(R.id.radioGroupAlert);
				yesRadio = (RadioButton)dialog.findViewById(R.id.yesRadio);
				noRadio = (RadioButton)dialog.findViewById(R.id.noRadio);
				gradeLabelRadio = (TextView)dialog.findViewById(R.id.gradeLabelRadio);
				radioGroupGradeAlert = (RadioGroup)dialog.findViewById(R.id.radioGroupGradeAlert);
				gradeARadio = (RadioButton)dialog.findViewById(R.id.gradeARadio);
				gradeBRadio = (RadioButton)dialog.findViewById(R.id.gradeBRadio);
				gradeCRadio = (RadioButton)dialog.findViewById(R.id.gradeCRadio);
				gradeDRadio = (RadioButton)dialog.findViewById(R.id.gradeDRadio);
				remarksAlert = (EditText)dialog.findViewById(R.id.remarksAlert);
				radio_group_layout = (LinearLayout)dialog.findViewById(R.id.radio_group_layout);
				grade_radio_group_layout = (LinearLayout)dialog.findViewById(R.id.grade_radio_group_layout);
				
				radio_group_layout1 = (LinearLayout)dialog.findViewById(R.id.radio_group_layout1);
				grade_radio_group_layout1 = (LinearLayout)dialog.findViewById(R.id.grade_radio_group_layout1);
				editTextAlert1 = (EditText)dialog.findViewById(R.id.editTextAlert1);
				label_radio1 = (TextView)dialog.findViewById(R.id.label_radio1);
				radioGroupAlert1 = (RadioGroup)dialog.findViewById(R.id.radioGroupAlert1);
				yesRadio1 = (RadioButton)dialog.findViewById(R.id.yesRadio1);
				noRadio1 = (RadioButton)dialog.findViewById(R.id.noRadio1);
				gradeLabelRadio1 = (TextView)dialog.findViewById(R.id.gradeLabelRadio1);
				radioGroupGradeAlert1 = (RadioGroup)dialog.findViewById(R.id.radioGroupGradeAlert1);
				gradeARadio1 = (RadioButton)dialog.findViewById(R.id.gradeARadio1);
				gradeBRadio1 = (RadioButton)dialog.findViewById(R.id.gradeBRadio1);
				gradeCRadio1 = (RadioButton)dialog.findViewById(R.id.gradeCRadio1);
				gradeDRadio1 = (RadioButton)dialog.findViewById(R.id.gradeDRadio1);
				remarksAlert1 = (EditText)dialog.findViewById(R.id.remarksAlert1);
				
				saveAlert = (Button)dialog.findViewById(R.id.saveAlert);
				cancelAlert = (Button)dialog.findViewById(R.id.cancelAlert);
				
				cancelAlert.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v)
					{
						dialog.dismiss();
					}
				});
				
				// Saved entry for this school and category; it is read with index 0 as the first
				// text, 1 Yes/No, 2 grade and 3 remarks, then 4 to 7 for the second group, the
				// same order the save handler writes after its two keys.
				ArrayList<String> details = masterDB.getCheckListEnteredDetails(getIntent().getStringExtra("SchoolId"), checkListData.get(pos).get(0));
				// Column 2 names the control and column 9 shows it; only when both match is
				// inputTypeStr set, so validate includes the field.
				if(masterDB.getCheckListData().get(position).get(2).equalsIgnoreCase("Edit text") && masterDB.getCheckListData().get(position).get(9).equalsIgnoreCase("Y"))
				{
					inputTypeStr = "Edit text";
					
					editTextAlert.setVisibility(View.VISIBLE);
					if(details.size() > 0)
					{
						editTextAlert.setText(details.get(0));
					}
					// Column 4 is parsed as the maximum length; setFilters replaces the whole
					// filter list, so this field has only the length limit.
					editTextAlert.setFilters(new InputFilter[] {new InputFilter.LengthFilter(Integer.parseInt(masterDB.getCheckListData().get(position).get(4)))});
					editTextAlert.setHint(masterDB.getCheckListData().get(position).get(7));
					
					// The type string in column 3 picks the keyboard. "TYPE_NUMBER_FLAG_DECIMAL"
					// alone gets plain digits, which suits the integer range check in validate.
					// The combined number-and-decimal string allows a decimal point and is not
					// range checked, because validate matches only the single string.
					if(masterDB.getCheckListData().get(position).get(3).trim().equalsIgnoreCase("InputType.TYPE_CLASS_NUMBER"))
					{
						editTextAlert.setInputType(InputType.TYPE_CLASS_NUMBER);
					}
					else if(masterDB.getCheckListData().get(position).get(3).trim().equalsIgnoreCase("InputType.TYPE_NUMBER_FLAG_DECIMAL"))
					{
						editTextAlert.setInputType(InputType.TYPE_CLASS_NUMBER);
					}
					else if(masterDB.getCheckListData().get(position).get(3).trim().equalsIgnoreCase("InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL"))
					{
						editTextAlert.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
					}
					else if(masterDB.getCheckListData().get(position).get(3).trim().equalsIgnoreCase("InputType.TYPE_TEXT"))
					{
						editTextAlert.setInputType(InputType.TYPE_CLASS_TEXT);
					}
				}
				if(masterDB.getCheckListData().get(position).get(10).equalsIgnoreCase("Y"))
				{
					radio_group_layout.setVisibility(View.VISIBLE);
					label_radio.setVisibility(View.GONE);
					label_radio.setText(categoryNames.get(position));
					// Puts the category name with a red asterisk on the Yes/No label.
					mandatory(categoryNames.get(position),label_radio);
					radioGroupAlert.setVisibility(View.VISIBLE);
					yesRadio.setVisibility(View.VISIBLE);
					noRadio.setVisibility(View.VISIBLE);
					// Saved picks are applied with setChecked before the change listeners are
					// attached below, so radioValue is set directly here; any saved value other
					// than yes checks No.
					if(details.size() > 0 && !details.get(1).equalsIgnoreCase(""))
					{
						if(details.get(1).equalsIgnoreCase("yes"))
						{
							yesRadio.setChecked(true);
						}
						else
						{
							noRadio.setChecked(true);
						}
						radioValue = details.get(1);
					}
				}
				
				if(masterDB.getCheckListData().get(position).get(12).equalsIgnoreCase("Y"))
				{
					grade_radio_group_layout.setVisibility(View.VISIBLE);
					gradeLabelRadio.setVisibility(View.VISIBLE);
					mandatory("Grade",gradeLabelRadio);
					radioGroupGradeAlert.setVisibility(View.VISIBLE);
					gradeARadio.setVisibility(View.VISIBLE);
					gradeBRadio.setVisibility(View.VISIBLE);
					gradeCRadio.setVisibility(View.VISIBLE);
					gradeDRadio.setVisibility(View.VISIBLE);
					// A saved grade outside A to D checks no button but is still kept in
					// gradeRadioValue and so passes validate.
					if(details.size() > 0 && !details.get(2).equalsIgnoreCase(""))
					{
						if(details.get(2).equalsIgnoreCase("A"))
						{
							gradeARadio.setChecked(true);
						}
						else if(details.get(2).equalsIgnoreCase("B"))
						{
							gradeBRadio.setChecked(true);
						}
						else if(details.get(2).equalsIgnoreCase("C"))
						{
							gradeCRadio.setChecked(true);
						}
						else if(details.get(2).equalsIgnoreCase("D"))
						{
							gradeDRadio.setChecked(true);
						}
						gradeRadioValue = details.get(2);
					}
				}
				if(masterDB.getCheckListData().get(position).get(11).equalsIgnoreCase("Y"))
				{
					remarksAlert.setVisibility(View.VISIBLE);
					if(details.size() > 0)
					{
						remarksAlert.setText(details.get(3));
					}
				}
				
				// The second text field uses the same steps with columns 13 and 20 for type and
				// visibility, 15 for length, 14 for input type and 18 for the hint.
				if(masterDB.getCheckListData().get(position).get(13).equalsIgnoreCase("Edit text") && masterDB.getCheckListData().get(position).get(20).equalsIgnoreCase("Y"))
				{
					inputType1Str = "Edit text";
					
					editTextAlert1.setVisibility(View.VISIBLE);
					if(details.size() > 0)
					{
						editTextAlert1.setText(details.get(4));
					}
					editTextAlert1.setFilters(new InputFilter[] {new InputFilter.LengthFilter(Integer.parseInt(masterDB.getCheckListData().get(position).get(15)))});
					editTextAlert1.setHint(masterDB.getCheckListData().get(position).get(18));
					
					if(masterDB.getCheckListData().get(position).get(14).trim().equalsIgnoreCase("InputType.TYPE_CLASS_NUMBER"))
					{
						editTextAlert1.setInputType(InputType.TYPE_CLASS_NUMBER);
					}
					else if(masterDB.getCheckListData().get(position).get(14).trim().equalsIgnoreCase("InputType.TYPE_NUMBER_FLAG_DECIMAL"))
					{
						editTextAlert1.setInputType(InputType.TYPE_CLASS_NUMBER);
					}
					else if(masterDB.getCheckListData().get(position).get(14).trim().equalsIgnoreCase("InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL"))
					{
						editTextAlert1.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
					}
					else if(masterDB.getCheckListData().get(position).get(14).trim().equalsIgnoreCase("InputType.TYPE_TEXT"))
					{
						editTextAlert1.setInputType(InputType.TYPE_CLASS_TEXT);
					}
				}
				
				if(masterDB.getCheckListData().get(position).get(21).equalsIgnoreCase("Y"))
				{
					radio_group_layout1.setVisibility(View.VISIBLE);
					label_radio1.setVisibility(View.GONE);
					label_radio1.setText(categoryNames.get(position));
					mandatory(categoryNames.get(position),label_radio1);
					radioGroupAlert1.setVisibility(View.VISIBLE);
					yesRadio1.setVisibility(View.VISIBLE);
					noRadio1.setVisibility(View.VISIBLE);
					
					if(details.size() > 0 && !details.get(5).equalsIgnoreCase(""))
					{
						if(details.get(5).equalsIgnoreCase("yes"))
						{
							yesRadio1.setChecked(true);
						}
						else
						{
							noRadio1.setChecked(true);
						}
						radioValue1 = details.get(5);
					}
					
				}
				if(masterDB.getCheckListData().get(position).get(23).equalsIgnoreCase("Y"))
				{
					grade_radio_group_layout1.setVisibility(View.VISIBLE);
					gradeLabelRadio1.setVisibility(View.VISIBLE);
					mandatory("Grade",gradeLabelRadio1);
					radioGroupGradeAlert1.setVisibility(View.VISIBLE);
					gradeARadio1.setVisibility(View.VISIBLE);
					gradeBRadio1.setVisibility(View.VISIBLE);
					gradeCRadio1.setVisibility(View.VISIBLE);
					gradeDRadio1.setVisibility(View.VISIBLE);
					
					if(details.size() > 0 && !details.get(6).equalsIgnoreCase(""))
					{
						if(details.get(6).equalsIgnoreCase("A"))
						{
							gradeARadio1.setChecked(true);
						}
						else if(details.get(6).equalsIgnoreCase("B"))
						{
							gradeBRadio1.setChecked(true);
						}
						else if(details.get(6).equalsIgnoreCase("C"))
						{
							gradeCRadio1.setChecked(true);
						}
						else if(details.get(6).equalsIgnoreCase("D"))
						{
							gradeDRadio1.setChecked(true);
						}
						gradeRadioValue1 = details.get(6);
					}
				}
				if(masterDB.getCheckListData().get(position).get(22).equalsIgnoreCase("Y"))
				{
					// Only the second remarks field gets the blocked-character filter, and it
					// replaces any filter list the field had.
					remarksAlert1.setFilters(new InputFilter[]{filter});
					remarksAlert1.setVisibility(View.VISIBLE);
					if(details.size() > 0)
					{
						remarksAlert1.setText(details.get(7));
					}
				}
				// Attached after saved values are restored, so from here on only the user's picks
				// update radioValue.
				radioGroupAlert.setOnCheckedChangeListener(new OnCheckedChangeListener()
				{
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) 
					{
						if(checkedId == R.id.yesRadio)
						{
							radioValue = "Yes";
						}
						else if(checkedId == R.id.noRadio)
						{
							radioValue = "No";
						}
					}
				});
				
				// Maps the checked grade button to its letter in gradeRadioValue.
				radioGroupGradeAlert.setOnCheckedChangeListener(new OnCheckedChangeListener()
				{
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) 
					{
						if(checkedId == R.id.gradeARadio)
						{
							gradeRadioValue = "A";
						}
						else if(checkedId == R.id.gradeBRadio)
						{
							gradeRadioValue = "B";
						}
						else if(checkedId == R.id.gradeCRadio)
						{
							gradeRadioValue = "C";
						}
						else if(checkedId == R.id.gradeDRadio)
						{
							gradeRadioValue = "D";
						}
					}
				});
				
				// Second group listeners fill radioValue1 and gradeRadioValue1 the same way.
				radioGroupAlert1.setOnCheckedChangeListener(new OnCheckedChangeListener()
				{
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) 
					{
						if(checkedId == R.id.yesRadio1)
						{
							radioValue1 = "Yes";
						}
						else if(checkedId == R.id.noRadio1)
						{
							radioValue1 = "No";
						}
					}
				});
				
				radioGroupGradeAlert1.setOnCheckedChangeListener(new OnCheckedChangeListener()
				{
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) 
					{
						if(checkedId == R.id.gradeARadio1)
						{
							gradeRadioValue1 = "A";
						}
						else if(checkedId == R.id.gradeBRadio1)
						{
							gradeRadioValue1 = "B";
						}
						else if(checkedId == R.id.gradeCRadio1)
						{
							gradeRadioValue1 = "C";
						}
						else if(checkedId == R.id.gradeDRadio1)
						{
							gradeRadioValue1 = "D";
						}
					}
				});
				
				// When validate passes, builds ten values: SchoolId, category id, then the first
				// group's text, Yes/No, grade and remarks, then the same four for the second
				// group. Hidden fields give whatever text they hold, and unset picks give empty
				// strings.
				saveAlert.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						if(validate())
						{
							ArrayList<String> values = new ArrayList<String>();
							
							values.add(getIntent().getStringExtra("SchoolId"));
							values.add(checkListData.get(pos).get(0));
							values.add(editTextAlert.getText().toString());
							values.add(radioValue);
							values.add(gradeRadioValue);
							values.add(remarksAlert.getText().toString());
							
							values.add(editTextAlert1.getText().toString());
							values.add(radioValue1);
							values.add(gradeRadioValue1);
							values.add(remarksAlert1.getText().toString());

							// status keeps the insert result for the message dialog's OK handler.
							status = masterDB.insertCheckListEnteredDetails(values);
							
							String label = "";
							if(status)
								label = "Category Data saved successfully";
							else
								label = "Category Data saving failed";
							
							Typeface font = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
							dialog1 =  new CustomAlert().showAlertDialog(CheckListActivity.this, font, label);
			
							ImageView yes = (ImageView) dialog1.findViewById(R.id.yes);
							ImageView no = (ImageView) dialog1.findViewById(R.id.no);
							no.setVisibility(View.GONE);
			
							yes.setOnClickListener(new OnClickListener() 
							{
								public void onClick(View v) 
								{
									// After a successful save, OK closes both the message and the
									// entry dialog; after a failure only the message closes,
									// leaving the entries in place for another try.
									if(status)
									{
										dialog.dismiss();
									}
									dialog1.dismiss();
								}
							});
						}
					}
				});
			}
		});
	}
	
	/**
	 * Sets message as the EditText error with a black span over its full length, so the error text
	 * is drawn in black.
	 */
	public void setErrorColor(EditText editText, String message)
	{
		ForegroundColorSpan fgcspan;
		SpannableStringBuilder ssbuilder;
		fgcspan = new ForegroundColorSpan(Color.BLACK);
		ssbuilder = new SpannableStringBuilder(message);
		ssbuilder.setSpan(fgcspan, 0, message.length(), 0);
		editText.setError(ssbuilder);
	}
	
}
