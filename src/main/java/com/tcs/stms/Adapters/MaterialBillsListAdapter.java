/*
 * Shows material bill lines from a list of MaterialBean objects, one row each with material name,
 * quantity, rate and amount as text. Rows whose amount is not above zero have their inner
 * container collapsed, so only billed materials take space. getCount still counts every bean, so
 * the hidden rows remain as list items.
 */
package com.tcs.stms.Adapters;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tcs.stms.R;
import com.tcs.stms.helper.MaterialBean;
import com.tcs.stms.ixtevo.MaterialListActivity;

import java.util.ArrayList;

public class MaterialBillsListAdapter extends BaseAdapter{

	/**
	 * Static, so each constructor call replaces the inflater shared by all instances.
	 */
	private static LayoutInflater inflater = null;
	private ArrayList<String> list ;
	private ArrayList<MaterialBean> beanArrayList;
	private Context context;
	public EditText amount,quantity,rate;
	public Button addData;
	public ImageView cancel;
	private Dialog dialog;
	
	public MaterialBillsListAdapter(MaterialListActivity linearLayout, ArrayList<MaterialBean> materialbilllists)  {
		this.context = linearLayout;
		this.beanArrayList = materialbilllists;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		return beanArrayList.size();

	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder =new Holder();

		// A new row is inflated on every call and convertView is ignored, so no visibility or text
		// carries over from another position.
		final View view = inflater.inflate(R.layout.listitem, null);
		holder.linear = (LinearLayout) view.findViewById(R.id.linear);
		holder.material = (TextView) view.findViewById(R.id.selectedMaterial);
		holder.quantity = (TextView) view.findViewById(R.id.quantityAmountEt);
		holder.rate = (TextView) view.findViewById(R.id.rateEt);
		holder.amount = (TextView) view.findViewById(R.id.amountEt);

		holder.material.setText(beanArrayList.get(position).getMaterial());
		// Numeric values are converted with String.valueOf and shown without rounding or
		// formatting.
		holder.quantity.setText(String.valueOf(beanArrayList.get(position).getquantity()));
		holder.rate.setText(String.valueOf(beanArrayList.get(position).getRate()));
		holder.amount.setText(String.valueOf(beanArrayList.get(position).getAmount()));

		// For example, an amount of 0.0 or below sets the container to GONE, while 0.01 shows it.
		// The check runs on every call because visibility is set fresh for each inflated row.
		if (beanArrayList.get(position).getAmount()>0.0){
			holder.linear.setVisibility(View.VISIBLE);
		}else{
			holder.linear.setVisibility(View.GONE);
		}

		return view;
	}

	public class Holder {
		public TextView material,rate,amount,quantity;
		public ImageView add;
		public LinearLayout linear;
	}

}
