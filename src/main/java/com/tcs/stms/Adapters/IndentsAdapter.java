/*
 * Shows sand indents in a searchable RecyclerView. Each row is a list of strings: index 0 is the
 * depot id, 1 the depot name, 2 the indent id, 3 the quantity, and 4 to 7 further values passed on
 * when the row is tapped. The constructor copies the rows into filteredArray as a fixed snapshot.
 * ValueFilter searches that snapshot and publishResults swaps indentsList for the matches, so
 * binding and getItemCount always follow the current filtered view. Tapping a row opens
 * VeldaNexSSPActivity with all eight fields of that row as extras.
 */
package com.tcs.stms.Adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tcs.stms.R;
import com.tcs.stms.SandSupplier.VeldaNexSSPActivity;

import java.util.ArrayList;

public class IndentsAdapter extends RecyclerView.Adapter<IndentsAdapter.ViewHolder> implements Filterable {
    public LayoutInflater layoutInflater;
    public Context context;
    public ArrayList<ArrayList<String>> indentsList, indentsList1, filteredArray;
    public ValueFilter valueFilter;

    /**
     * filteredArray holds the same inner lists as indentsList, but in its own outer list, so later
     * swaps of indentsList leave it whole.
     */
    public IndentsAdapter(Context context, ArrayList<ArrayList<String>> indentsList) {
        this.context = context;
        this.indentsList = indentsList;
        filteredArray = new ArrayList<ArrayList<String>>();
        filteredArray.addAll(indentsList);
    }

    @Override
    public int getItemCount() {
        // Counts the list as it stands after filtering, not the snapshot.
        return indentsList.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        holder.indentId.setText(indentsList.get(position).get(2));
        holder.indentQty.setText(indentsList.get(position).get(3));
        // The depot name is followed by its id in brackets, so "Main" and "12" give "Main (12)".
        holder.ssp_schName.setText(indentsList.get(position).get(1) + " (" + indentsList.get(position).get(0)+")");
        holder.indentRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Reads from indentsList at the bound position, so the extras come from the row as
                // currently filtered. Each inner list needs eight entries.
                Intent i = new Intent(context, VeldaNexSSPActivity.class);
                 i.putExtra("DepotID", indentsList.get(position).get(0));
                 i.putExtra("DepotName", indentsList.get(position).get(1));
                 i.putExtra("IndentID", indentsList.get(position).get(2));
                 i.putExtra("IndentQty", indentsList.get(position).get(3));
                 i.putExtra("InitialCost", indentsList.get(position).get(4));
                 i.putExtra("InputType", indentsList.get(position).get(5));
                 i.putExtra("MaxAllowedIndentQty", indentsList.get(position).get(6));
                 i.putExtra("MobileNumber", indentsList.get(position).get(7));
                context.startActivity(i);
            }
        });
    }

    @Override
    public IndentsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.indent_item, parent, false); //Inflating the layout
        ViewHolder viewHolder = new ViewHolder(view); //Creating ViewHolder and passing the object of type view
        return viewHolder;

    }

    @Override
    public Filter getFilter() {
        // Creates one filter on first request and returns that same one afterwards.
        if (valueFilter == null) {
            valueFilter = new ValueFilter();
        }
        return valueFilter;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView indentId;
        public TextView indentQty;
        public TextView ssp_schName;
        public LinearLayout indentRow;

        public ViewHolder(View itemView) {
            super(itemView);
            indentId = itemView.findViewById(R.id.indentIdTv);
            indentQty = itemView.findViewById(R.id.indentQtytv);
            indentRow = itemView.findViewById(R.id.indentRow);
            ssp_schName = itemView.findViewById(R.id.ssp_schlNametv);
        }
    }

    public class ValueFilter extends Filter {

        @Override
        public FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();

            // Matching is a case-insensitive substring test on the depot name, indent id or depot
            // id. For example, "ma" matches "Main".
            if (constraint != null && constraint.length() > 0) {
                ArrayList<ArrayList<String>> filterList = new ArrayList<>();
                for (int i = 0; i < filteredArray.size(); i++) {
                    // The test does not use j, so the break keeps a matching row from being added
                    // more than once. A row with no entries is never tested or added.
                    for (int j = 0; j < filteredArray.get(i).size(); j++) {
                        if (filteredArray.get(i).get(1).toLowerCase().contains(constraint.toString().toLowerCase())||
                        filteredArray.get(i).get(2).toLowerCase().contains(constraint.toString().toLowerCase())||
                                filteredArray.get(i).get(0).toLowerCase().contains(constraint.toString().toLowerCase())) {
                            filterList.add(filteredArray.get(i));
                            break;
                        }
                    }
                }
                results.count = filterList.size();
                results.values = filterList;
            } else {
                // A null or empty query restores the whole snapshot.
                results.count = filteredArray.size();
                results.values = filteredArray;
            }
            return results;
        }

        @Override
        public void publishResults(CharSequence constraint, FilterResults results) {
            // Only indentsList is replaced. Because filteredArray is untouched, each new query
            // searches every row again rather than the previous matches.
            indentsList = (ArrayList<ArrayList<String>>) results.values;
            notifyDataSetChanged();
        }
    }
}
