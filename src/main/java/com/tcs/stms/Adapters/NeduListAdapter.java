/*
 * Binds each inner string list to one nedu_list_item row for a ListView-style BaseAdapter. The
 * flag string decides which column is shown as the name and whether the status views appear. The
 * constructor sets a shared static inflater that getView later uses, so an adapter must be
 * constructed before any of its rows are drawn.
 */
package com.tcs.stms.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tcs.stms.R;

import java.util.ArrayList;

public class NeduListAdapter extends BaseAdapter {
    public ArrayList<ArrayList<String>> list;
    public String flag;
    /**
     * Static, so every instance shares one inflater, and the most recently constructed adapter's
     * context supplies it.
     */
    private static LayoutInflater inflater = null;
    public Context context;

    public NeduListAdapter(Context context, ArrayList<ArrayList<String>> list, String flag) {
        this.context = context;
        this.list = list;
        this.flag = flag;

        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public class Holder {
        public TextView name;
        public TextView submissionDate;
        public TextView status;
        public TextView statusData;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View vi, ViewGroup parent) {
        Holder holder = new Holder();
        // A new row is inflated on every call and the passed-in view is never reused, so the
        // holder only groups the four TextViews for this one call.
        View rowView = inflater.inflate(R.layout.nedu_list_item, null);

        holder.name = (TextView) rowView.findViewById(R.id.name);
        holder.submissionDate = (TextView) rowView.findViewById(R.id.submissionDate);
        holder.status = (TextView) rowView.findViewById(R.id.status);
        holder.statusData = (TextView) rowView.findViewById(R.id.statusData);

        // Comparisons ignore case. For flag "Stage" the name comes from index 1 and statusData
        // from index 2, so stage rows need at least three entries, while project or component rows
        // need only index 0.
        if (flag.equalsIgnoreCase("project") || flag.equalsIgnoreCase("component")) {
            holder.name.setText(list.get(position).get(0));
        } else {
            holder.name.setText(list.get(position).get(1));
        }

        if (flag.equalsIgnoreCase("stage")) {
            holder.submissionDate.setVisibility(View.VISIBLE);
            holder.status.setVisibility(View.VISIBLE);
            holder.statusData.setVisibility(View.VISIBLE);
            holder.statusData.setText(list.get(position).get(2));
        } else {
            holder.submissionDate.setVisibility(View.GONE);
            holder.status.setVisibility(View.GONE);
            holder.statusData.setVisibility(View.GONE);
        }

        return rowView;
    }

}
