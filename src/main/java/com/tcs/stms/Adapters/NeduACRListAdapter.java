/*
 * Shows one row per floor with its name from index 0, an ACR count from index 2 and a spinner of
 * stages parsed from the comma-separated string at index 3. Index 1 of each row list is not
 * displayed.
 */
package com.tcs.stms.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.tcs.stms.R;

import java.util.ArrayList;
import java.util.Arrays;

public class NeduACRListAdapter extends BaseAdapter{

	/**
	 * Static, so each constructor call replaces the inflater shared by all instances.
	 */
	private static LayoutInflater inflater = null;

	public ArrayList <ArrayList<String>>list;
	public Context context;
	public String flag;
	
	public NeduACRListAdapter(Context context, ArrayList <ArrayList<String>> list, String flag) {
		this.context = context;
		this.list =list;
		this.flag = flag;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int i) {
		return list.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewgroup) {
		
		Holder holder = new Holder();

		// A new row and spinner adapter are built on every call, so a spinner's selection goes
		// back to the first stage whenever the list redraws its rows.
		View mView = inflater.inflate(R.layout.acr_list_item, null);

		holder.floor = (TextView) mView.findViewById(R.id.floor);
		holder.acrs_count = (TextView) mView.findViewById(R.id.acrs_count);
		holder.stage_selection = (Spinner) mView.findViewById(R.id.stage_selection);
		
		holder.floor.setText(list.get(position).get(0));
		holder.acrs_count.setText(list.get(position).get(2));
		
		// Stages come as a comma separated string
		ArrayList<String> stageList = new ArrayList<String>(Arrays.asList(list.get(position).get(3).split(","))); 
		// The split does not trim, so "Slab, Roof" yields "Slab" and " Roof", and trailing empty
		// parts are dropped, so "A,B," yields two stages. Copying into an ArrayList gives the
		// ArrayAdapter a list it can resize.
		ArrayAdapter<String> stageAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, stageList);
		// The closed spinner uses simple_spinner_item and the opened list uses this dropdown
		// layout.
		stageAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		holder.stage_selection.setAdapter(stageAdapter);

		return mView;

	}
	
	public class Holder{

		public TextView floor;
		public TextView acrs_count;
		public Spinner stage_selection;

	}

}
