/*
 * Shows records as cards of label/value lines. Each record is a list of string pairs: index 1 of a
 * pair is shown as the key text and index 0 as the value. Records with seven pairs show six lines
 * and records with nine show eight, and the mode is chosen from the first record only. A
 * ValueFilter, created on first request by getFilter, keeps the records in which any pair's index
 * 0 contains the typed text, ignoring case. publishResults then replaces the displayed list with
 * the result and redraws.
 */
package com.tcs.stms.Adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.tcs.stms.R;

import java.util.ArrayList;

/*
 * Custom Adapter for Using CardView
 * */
public class ListAdapter1 extends BaseAdapter implements Filterable {

    public LayoutInflater layoutInflater;
    /**
     * Records currently displayed; replaced by publishResults after each filter pass.
     */
    private ArrayList<ArrayList<ArrayList<String>>> list;
    /**
     * Source the filter searches. The constructor points it at the same list object passed in, and
     * since publishResults only reassigns list, list1 keeps referring to the full set after
     * filtering.
     */
    private ArrayList<ArrayList<ArrayList<String>>> list1;
    private Context mContext;
    public ValueFilter valueFilter;

    public ListAdapter1(Context context, ArrayList<ArrayList<ArrayList<String>>> list) {
        mContext = context;
        this.list = list;
        list1 = new ArrayList<ArrayList<ArrayList<String>>>();
        list1 = list;
        layoutInflater = LayoutInflater.from(mContext);
    }

    private void AlertUser(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
                .setTitle("School's App").setMessage(message)
                .setCancelable(true)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        builder.show();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        // A ViewHolder keeps references to children views to avoid unneccessary calls
        // to findViewById() on each row.
        Holder holder;
        // When convertView is not null, we can reuse it directly, there is no need
        // to re-inflate it. We only inflate a new View when the convertView supplied
        // by ListView is null.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.card_item, null);

            // Creates a ViewHolder and stores references to the children views
            // we want to bind data to.
            holder = new Holder();

            holder.t1 = (TextView) convertView.findViewById(R.id.key);
            holder.t2 = (TextView) convertView.findViewById(R.id.value);
            holder.t3 = (TextView) convertView.findViewById(R.id.key1);
            holder.t4 = (TextView) convertView.findViewById(R.id.value1);
            holder.t5 = (TextView) convertView.findViewById(R.id.key2);
            holder.t6 = (TextView) convertView.findViewById(R.id.value2);
            holder.t7 = (TextView) convertView.findViewById(R.id.key3);
            holder.t8 = (TextView) convertView.findViewById(R.id.value3);
            holder.t9 = (TextView) convertView.findViewById(R.id.key4);
            holder.t10 = (TextView) convertView.findViewById(R.id.value4);
            holder.t11 = (TextView) convertView.findViewById(R.id.key5);
            holder.t12 = (TextView) convertView.findViewById(R.id.value5);
            holder.t13 = (TextView) convertView.findViewById(R.id.key6);
            holder.t14 = (TextView) convertView.findViewById(R.id.value6);
            holder.t15 = (TextView) convertView.findViewById(R.id.key7);
            holder.t16 = (TextView) convertView.findViewById(R.id.value7);
            holder.layout6 = (LinearLayout) convertView.findViewById(R.id.layout6);
            holder.layout7 = (LinearLayout) convertView.findViewById(R.id.layout7);
            holder.cardView = (CardView) convertView.findViewById(R.id.cardview);

            // Runs only when a card is first inflated and looks at the first record, so a recycled
            // card keeps the line visibility it was given. Sizes other than 7 or 9 leave the
            // layout's own visibility untouched.
            if (list.get(0).size() == 7) {
                holder.layout6.setVisibility(View.GONE);
                holder.layout7.setVisibility(View.GONE);
            } else if (list.get(0).size() == 9) {
                holder.layout6.setVisibility(View.VISIBLE);
                holder.layout7.setVisibility(View.VISIBLE);
            }

            // Bind the data efficiently with the holder.
            convertView.setTag(holder);
        } else {
            // Get the ViewHolder back to get fast access to the TextViews.
            holder = (Holder) convertView.getTag();
        }

        // Set on every bind because a recycled card may have been drawn at a position of the other
        // parity. For example, position 3 gets borders_odd and position 4 gets borders.
        if (position % 2 == 0) {
            holder.cardView.setBackground(mContext.getResources().getDrawable(R.drawable.borders));
        } else {
            holder.cardView.setBackground(mContext.getResources().getDrawable(R.drawable.borders_odd));
        }

        // Pairs 0 to 5 are read for every record, so each record needs at least six pairs, each
        // holding two strings, or get throws IndexOutOfBoundsException.
        holder.t1.setText(list.get(position).get(0).get(1));
        holder.t2.setText(list.get(position).get(0).get(0));
        holder.t3.setText(list.get(position).get(1).get(1));
        holder.t4.setText(list.get(position).get(1).get(0));
        holder.t5.setText(list.get(position).get(2).get(1));
        holder.t6.setText(list.get(position).get(2).get(0));
        holder.t7.setText(list.get(position).get(3).get(1));
        holder.t8.setText(list.get(position).get(3).get(0));
        holder.t9.setText(list.get(position).get(4).get(1));
        holder.t10.setText(list.get(position).get(4).get(0));
        holder.t11.setText(list.get(position).get(5).get(1));
        holder.t12.setText(list.get(position).get(5).get(0));

        // Pairs 6 and 7 are read only in the nine-pair mode. In either mode the last pair of a
        // record (index 6 or 8) is never shown.
        if (list.get(0).size() == 9) {
            holder.t13.setText(list.get(position).get(6).get(1));
            holder.t14.setText(list.get(position).get(6).get(0));
            holder.t15.setText(list.get(position).get(7).get(1));
            holder.t16.setText(list.get(position).get(7).get(0));
        }

        return convertView;
    }

    @Override
    public Filter getFilter() {
        // Created on first use and then reused for every later filter request.
        if (valueFilter == null) {

            valueFilter = new ValueFilter();
        }

        return valueFilter;
    }

    /**
     * Stored as the card's tag so a recycled card skips the findViewById calls. t1 to t16
     * alternate key and value views for the eight lines.
     */
    public class Holder {

        public TextView t1;
        public TextView t2;
        public TextView t3;
        public TextView t4;
        public TextView t5;
        public TextView t6;
        public TextView t7;
        public TextView t8;
        public TextView t9;
        public TextView t10;
        public TextView t11;
        public TextView t12;
        public TextView t13;
        public TextView t14;
        public TextView t15;
        public TextView t16;

        public CardView cardView;

        public LinearLayout layout6;
        public LinearLayout layout7;

    }

    /**
     * performFiltering runs off the UI thread and publishResults on it, as android.widget.Filter
     * arranges.
     */
    public class ValueFilter extends Filter {

        @Override
        public FilterResults performFiltering(CharSequence constraint) {

            FilterResults results = new FilterResults();

            // A null or empty constraint returns list1 whole, which restores every record after a
            // search is cleared.
            if (constraint != null && constraint.length() > 0) {

                ArrayList<ArrayList<ArrayList<String>>> filterList = new ArrayList<ArrayList<ArrayList<String>>>();

                // Each record is scanned pair by pair, and the break stops at the first match, so
                // a record is added at most once. For example, "Ab" matches a pair whose index 0
                // is "Cabin" because both sides are lowercased.
                for (int i = 0; i < list1.size(); i++) {
                    for (int j = 0; j < list1.get(i).size(); j++) {

                        ArrayList<ArrayList<String>> tempList = new ArrayList<ArrayList<String>>();

                        if (list1.get(i).get(j).get(0).toLowerCase().contains(constraint.toString().toLowerCase())) {
                            // add result in a list
                            filterList.add(list1.get(i));
                            break;
                        }
                    }
                }

                results.count = filterList.size();
                results.values = filterList;
            } else {

                results.count = list1.size();
                results.values = list1;

            }
            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void publishResults(CharSequence constraint, FilterResults results) {

            // Changing list changes what getCount and getView read; notifyDataSetChanged makes the
            // ListView rebind the visible cards.
            list = (ArrayList<ArrayList<ArrayList<String>>>) results.values;
            notifyDataSetChanged();

        }

    }

}
