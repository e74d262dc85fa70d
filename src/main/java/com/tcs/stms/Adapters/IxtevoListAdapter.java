/*
 * Shows works as rows of a name and a checkbox. Each row is a list of strings: index 1 holds the
 * name and index 2 a "Y" or "N" selected flag. Ticking or clearing a box writes the flag back into
 * the caller's list and calls notifyDataSetChanged, so every row is redrawn from the flags. In the
 * "labour" module, ticking one row clears the flag on all the others. getList returns that same
 * list object, so the caller reads the chosen works from the flags.
 */
package com.tcs.stms.Adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.tcs.stms.R;
import com.tcs.stms.ixtevo.IxtevoWorksListActivity;

import java.util.ArrayList;

public class IxtevoListAdapter extends BaseAdapter{

	/**
	 * Static, so every constructor call replaces the inflater used by all instances of this
	 * adapter.
	 */
	private static LayoutInflater inflater = null;

	private ArrayList <ArrayList<String>>list;
	private Context context;
	
	public String module;
	
	public IxtevoListAdapter(IxtevoWorksListActivity context, ArrayList <ArrayList<String>> list,String module) {
		this.context = context;
		this.module = module;
		this.list =list;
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
	
	public ArrayList <ArrayList<String>> getList(){
		return list;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View view, ViewGroup viewgroup) {
		
		Holder holder = new Holder();

		// A fresh row is inflated on every call and the recycled view is ignored, so each listener
		// belongs only to the position it was created for.
		View mView = inflater.inflate(R.layout.ixtevo_work_list_item, null);

		holder.workName = (TextView) mView.findViewById(R.id.workName);
		holder.workCB = (CheckBox) mView.findViewById(R.id.workNameCB);

		// Index 1 is the text shown; the row list must hold at least three strings.
		holder.workName.setText(list.get(position).get(1));

		// The comparison ignores case, so "y" also ticks the box and any other value leaves it
		// clear.
		if(list.get(position).get(2).equalsIgnoreCase("Y")){
			holder.workCB.setChecked(true);
		}else{
			holder.workCB.setChecked(false);
		}

		holder.workCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(holder.workCB.isChecked()){
					// In the labour module only one work can be selected at a time
					if(module.equalsIgnoreCase("labour")){
						// Rewrites every flag. For position 2 in a four-row list, the flags become
						// N, N, Y, N.
						for (int i =0 ; i< list.size(); i++) {
							if(i==position){
								list.get(i).set(2, "Y");
							}else{
								list.get(i).set(2, "N");
							}
						}
					}else{
						list.get(position).set(2, "Y");
					}
				}else{
					list.get(position).set(2, "N");
				}
				// Redraws all rows, so the boxes cleared in the labour loop appear unticked.
				notifyDataSetChanged();
			}
		});

		return mView;

	}
	
	public class Holder{
		public TextView workName;
		public CheckBox workCB;
	}

}
