/*
 * Binds waybill rows, each a list of strings read by fixed index: 0 waybill, 1 received quantity,
 * 2 rate, 3 delivered quantity and 4 balance quantity. Index 5 is not read here. Indexes 6, 7 and
 * 8 are "Y"-or-other flags: 6 ticks the checkbox, 7 makes the delivered-quantity field editable
 * and 8 enables the checkbox. The adapter only displays these values; edits to the field or
 * checkbox are not written back into waybillList.
 */
package com.tcs.stms.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tcs.stms.R;

import java.util.ArrayList;

public class WaybillListAdapter extends RecyclerView.Adapter<WaybillListAdapter.ViewHolder> {

    public Context context;
    /**
     * Each inner list must hold at least nine non-null strings, since binding calls
     * equalsIgnoreCase on index 8.
     */
    public ArrayList<ArrayList<String>> waybillList;


    public WaybillListAdapter(Context context, ArrayList<ArrayList<String>> waybillList) {
        this.context = context;
        this.waybillList = waybillList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater;
        View v;

        inflater = LayoutInflater.from(context);
        v = inflater.inflate(R.layout.item_waybill_list, parent, false);

        return new ViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return waybillList.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        holder.waybill_tv.setText(waybillList.get(position).get(0));
        holder.rate_tv.setText(waybillList.get(position).get(2));
        holder.receivedQty_tv.setText(waybillList.get(position).get(1));
        holder.balanceQty_tv.setText(waybillList.get(position).get(4));
        holder.deliveredQty_et.setText(waybillList.get(position).get(3));

        // The comparison ignores case, so "y" also ticks the box; any other value, including an
        // empty string, unticks it. Both branches set the state because a recycled holder keeps
        // the previous row's state.
        if (waybillList.get(position).get(6).equalsIgnoreCase("Y")) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }


        // setFocusable(false) also clears focusable-in-touch-mode, so the enabled branch sets it
        // back explicitly; without that, a recycled row that was locked before could not be
        // focused by touch.
        if (waybillList.get(position).get(7).equalsIgnoreCase("Y")) {
            holder.deliveredQty_et.setEnabled(true);
            holder.deliveredQty_et.setFocusable(true);
            holder.deliveredQty_et.setFocusableInTouchMode(true);
        } else {
            holder.deliveredQty_et.setEnabled(false);
            holder.deliveredQty_et.setFocusable(false);
        }

        // This is separate from the tick state: a row with "Y" at index 6 and "N" at index 8 shows
        // a ticked box that cannot be changed.
        if (waybillList.get(position).get(8).equalsIgnoreCase("Y")) {
            holder.checkBox.setEnabled(true);
        } else {
            holder.checkBox.setEnabled(false);
        }

    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView waybill_tv, receivedQty_tv, balanceQty_tv, rate_tv;
        public EditText deliveredQty_et;
        public CheckBox checkBox;

        public ViewHolder(View itemView) {
            super(itemView);

            waybill_tv = itemView.findViewById(R.id.waybill_tv);
            rate_tv = itemView.findViewById(R.id.rate_tv);
            receivedQty_tv = itemView.findViewById(R.id.receivedQty_tv);
            balanceQty_tv = itemView.findViewById(R.id.balanceQty_tv);
            deliveredQty_et = itemView.findViewById(R.id.deliveredQty_et);
            checkBox = itemView.findViewById(R.id.checkbox);

        }
    }
}
