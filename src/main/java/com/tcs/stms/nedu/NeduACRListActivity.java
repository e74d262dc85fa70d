/*
 * Lists per-floor rows read from MasterDB.getACRDetails for the school and category named in the
 * launching intent, and shows the first row as a summary in a list header. Each remaining row gets
 * a spinner of stages parsed from a comma-separated string. Picking a real stage stores it in the
 * row and opens CaptureDetailsScreen; tapping the row opens the same screen only after a stage has
 * been stored. The location extras from this screen's own intent are forwarded, together with the
 * row's label, stored stage and type. When the query returns no rows, a dialog offers only a way
 * back to NeduStartActivity.
 */
package com.tcs.stms.nedu;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.tcs.stms.DB.MasterDB;
import com.tcs.stms.R;
import com.tcs.stms.helper.CustomAlert;

import java.util.ArrayList;
import java.util.Arrays;

public class NeduACRListActivity extends AppCompatActivity{
	private ListView listView;
	private ImageView neduListBack;
	private TextView header,header1, acrs_value;
	private String schoolName, schoolId, stage,district,mandal,village,categoryName,categoryId,subCategoryName,subCategoryId;
	private MasterDB masterDB;
	private Dialog dialog;
	private ArrayList<ArrayList<String>> catList = new ArrayList<ArrayList<String>>();
	private NeduACRListAdapter adapter;
	/**
	 * Comes from the launching intent and is passed on unchanged by the spinner path.
	 */
	private ArrayList<ArrayList<String>> acrList  = new ArrayList<ArrayList<String>>();
	private String type;
	
	/**
	 * Shows msg with only the yes button visible; pressing it just dismisses the dialog, so the
	 * user stays on this screen.
	 */
	public void Alert(String msg){
		Typeface typeface = Typeface.createFromAsset(getAssets(),"fonts/times.ttf");
		final Dialog dialog = new CustomAlert().showAlertDialog(NeduACRListActivity.this,typeface,msg);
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
	
	@SuppressLint("UseCompatLoadingForDrawables")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nedu_acrlist);
		listView=(ListView)findViewById(R.id.listView);
		masterDB = new MasterDB(getApplicationContext());
		header = (TextView)findViewById(R.id.header);
		header1 = (TextView)findViewById(R.id.header1);
		acrs_value = (TextView)findViewById(R.id.acrs_value);
		neduListBack = (ImageView)findViewById(R.id.neduListBack1);
		
		schoolName = getIntent().getStringExtra("SchoolName");
		schoolId = getIntent().getStringExtra("SchoolId");
		stage = getIntent().getStringExtra("Stage");
		district = getIntent().getStringExtra("District");
		mandal = getIntent().getStringExtra("Mandal");
		village = getIntent().getStringExtra("Village");
		categoryId = getIntent().getStringExtra("CategoryId");
		subCategoryId = getIntent().getStringExtra("SubCategoryId");
		categoryName = getIntent().getStringExtra("CategoryName");
		subCategoryName = getIntent().getStringExtra("SubCategoryName");
		acrList = (ArrayList<ArrayList<String>>) getIntent().getSerializableExtra("ACRList");

		// Rows are read by index: 0 is the label and 2 the count, and item rows also use 3 for the
		// comma-separated stages, 4 for the stored stage and 5 for the type. Any item row with
		// fewer than six entries throws in getView.
		catList = masterDB.getACRDetails(schoolId,categoryName);
		if(catList.size()>0){
			// The header is added before setAdapter, as older Android versions require. It takes
			// list position 0, so item rows appear below the summary.
			View v = getLayoutInflater().inflate(R.layout.acr_header, null);
			listView.addHeaderView(v);
			// The first row is the summary shown in the header; the rest are list items
			header1.setText(catList.get(0).get(0)+" : ");
			acrs_value.setText(catList.get(0).get(2));

			// Skips row 0 so that adapter positions start at the first item row; for example, four
			// rows from the query give an adapter of three. The inner lists are shared with
			// catList, not copied, so a stage later written to index 4 also shows in catList.
			ArrayList<ArrayList<String>> templist = new ArrayList<ArrayList<String>>();
			for(int i = 1; i < catList.size(); i++){
				templist.add(catList.get(i));
			}
			adapter = new NeduACRListAdapter(getApplicationContext(), templist, "acr");

			listView.setAdapter(adapter);
		}else{
			// The list stays empty behind this dialog, and the dialog is kept in the field so that
			// the click listener can dismiss it.
			Typeface typeface = Typeface.createFromAsset(getAssets(),"fonts/times.ttf");
			dialog = new CustomAlert().showAlertDialog(NeduACRListActivity.this,typeface,"No Data Found");
			ImageView yes = (ImageView)dialog.findViewById(R.id.yes);
			ImageView no = (ImageView)dialog.findViewById(R.id.no);
			yes.setVisibility(View.GONE);
			no.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					// FLAG_ACTIVITY_CLEAR_TOP closes the activities above an existing
					// NeduStartActivity in the task, this one included, instead of stacking a new
					// copy on top.
					Intent i = new Intent(getApplicationContext(), NeduStartActivity.class);
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
				}
			});
		}
		
		// Finishes without setting a result; any stage chosen here lives only in the in-memory
		// rows.
		neduListBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * Binds each item row, with positions counted in list, which leaves out the summary row. Index
	 * 4 of each row is the only state kept between a spinner choice and a row tap.
	 */
	public class NeduACRListAdapter extends BaseAdapter {
		public Context context;
		public ArrayList<ArrayList<String>> list;
		public String flag;
		/**
		 * A single list shared by all rows. It is rebuilt on every getView call and every
		 * selection, so it only ever holds the stages of the row handled last.
		 */
		public ArrayList<String> myList;

		private LayoutInflater inflater = null;

		public NeduACRListAdapter(Context c, ArrayList<ArrayList<String>> list, String flag) {
			this.context = c;
			this.list = list;
			this.flag = flag;
			inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return this.list.size();
		}

		public class Holder {
			public LinearLayout linearLayout;
			public Spinner stage_selection;
			public TextView floor;
			public TextView acrs_count;
		}
		@Override
		public Object getItem(int position) {
			return this.list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row view and Holder are made on each call and convertView is not used, so each
			// returned view has only the listeners set in this call.
			Holder holder = new Holder();
			View v = inflater.inflate(R.layout.acr_list_item, null);
			holder.linearLayout = (LinearLayout)v.findViewById(R.id.linear);
			holder.floor = (TextView)v.findViewById(R.id.floor);
			holder.acrs_count = (TextView)v.findViewById(R.id.acrs_count);
			holder.stage_selection = (Spinner)v.findViewById(R.id.stage_selection);
			holder.floor.setText(this.list.get(position).get(0));
			holder.acrs_count.setText(this.list.get(position).get(2));
			// The placeholder comes first, so spinner position p is stage p-1 of the split string;
			// for example, "Basement,Ground" gives ["Select Stage","Basement","Ground"]. A null
			// index 3 would throw here.
			myList = new ArrayList<String>();
			myList.add("Select Stage");
			myList.addAll(Arrays.asList(this.list.get(position).get(3).split(",")));
			ArrayAdapter dataAdapter = new ArrayAdapter<String>(context,android.R.layout.simple_spinner_item, myList );
			dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			holder.stage_selection.setAdapter(dataAdapter);

			// A Spinner reports the initial position 0 once its adapter is set, also when a row is
			// bound again. The placeholder check keeps that call from opening the next screen and
			// from replacing the stage stored in index 4.
			holder.stage_selection.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parentView, View selectedView, int selectedPosition,
						long selectedId) {
					// The list is rebuilt from this row's own index 3 because the shared myList
					// may now hold another row's stages. The position read from the spinner has to
					// index this row's list.
					myList = new ArrayList<String>();
					myList.add("Select Stage");
					myList.addAll(Arrays.asList(list.get(position).get(3).split(",")));
					if(!parentView.getItemAtPosition(selectedPosition).toString().equalsIgnoreCase("Select Stage")){
						// For example, picking position 2 of ["Select Stage","Basement","Ground"]
						// stores "Ground" in index 4, which the row-tap path reads later.
						list.get(position).set(4, myList.get(holder.stage_selection.getSelectedItemPosition()));
						Intent i = new Intent(NeduACRListActivity.this, CaptureDetailsScreen.class);
						i.putExtra("SchoolName", getIntent().getStringExtra("SchoolName"));
						i.putExtra("SchoolId", getIntent().getStringExtra("SchoolId"));
						i.putExtra("Stage", list.get(position).get(4));
						i.putExtra("District",  getIntent().getStringExtra("District"));
						i.putExtra("Mandal",  getIntent().getStringExtra("Mandal"));
						i.putExtra("Village", getIntent().getStringExtra("Village"));
						i.putExtra("type", list.get(position).get(5));
						i.putExtra("CategoryId",categoryId);
						i.putExtra("CategoryName",categoryName);
						i.putExtra("floor", list.get(position).get(0));
						i.putExtra("ACRList", acrList);
						// If CaptureDetailsScreen is already in the task, the activities above it
						// are closed rather than a second copy being stacked on top.
						i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(i);
					}

				}

				// Leaves index 4 as it is, so a stage stored earlier is still used by a later row
				// tap.
				@Override
				public void onNothingSelected(AdapterView<?> parentView) {

				}
			});
			holder.linearLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Index 4 counts as unset when it is empty or still holds the placeholder,
					// compared without regard to case; only then is the alert shown. A null index
					// 4 would throw here.
					if(list.get(position).get(4).equalsIgnoreCase("") || list.get(position).get(4).equalsIgnoreCase("Select Stage")){
						Alert("Please select stage");
					}else{
						Intent i = new Intent(NeduACRListActivity.this, CaptureDetailsScreen.class);
						i.putExtra("SchoolName", getIntent().getStringExtra("SchoolName"));
						i.putExtra("SchoolId", getIntent().getStringExtra("SchoolId"));
						i.putExtra("Stage", list.get(position).get(4));
						i.putExtra("District",  getIntent().getStringExtra("District"));
						i.putExtra("Mandal",  getIntent().getStringExtra("Mandal"));
						i.putExtra("Village", getIntent().getStringExtra("Village"));
						i.putExtra("CategoryId",categoryId);
						i.putExtra("CategoryName",categoryName);
						i.putExtra("floor", list.get(position).get(0));
						// Like the spinner path, this path sends the row's index 5 as type.
						i.putExtra("type", list.get(position).get(5));
						i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(i);
					}
				}
			});
			return v;
		}
	}
}
