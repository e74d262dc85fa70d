/*
 * Binds member records to card rows; each record is a list of strings read by fixed index, and the
 * mode string chooses which extra field a card shows. removeItem deletes a record from MasterDB
 * through deletePCMemberDetails and from the backing list. restoreItem puts a record back into the
 * list at a given index without calling the database. Tapping a card stores its position through
 * Common.setCardPos.
 */
package com.tcs.stms.Adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.util.ApiHelper;

import com.tcs.stms.DB.MasterDB;
import com.tcs.stms.R;
import com.tcs.stms.helper.Common;

import java.util.ArrayList;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.MyViewHolder> {
    private ArrayList<ArrayList<String>> data;
    public Context context;
    /**
     * Opened in the constructor with the adapter's context and used only by removeItem.
     */
    public MasterDB db;
    public String mode;
    /**
     * pos and holder are overwritten on every bind, so they hold whichever row was bound most
     * recently, not a selected row.
     */
    public int pos;
    private RecyclerViewAdapter.MyViewHolder holder;

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView firstNametv, lastNametv, addresstv, mobileNumtv, gendertv, childNametv, relationtv, communitytv, categorytv, sub_categorytv, electedAstv, spinnertv;
        private TextView spinner_label;
        private LinearLayout layoutElected, layoutSpinner;
        public CardView cardView;

        public MyViewHolder(View view) {
            super(view);
            firstNametv = (TextView) view.findViewById(R.id.firstNametv);
            lastNametv = (TextView) view.findViewById(R.id.lastNametv);
            addresstv = (TextView) view.findViewById(R.id.addresstv);
            mobileNumtv = (TextView) view.findViewById(R.id.mobileNumtv);
            gendertv = (TextView) view.findViewById(R.id.gendertv);
            childNametv = (TextView) view.findViewById(R.id.childNametv);
            relationtv = (TextView) view.findViewById(R.id.relationtv);
            communitytv = (TextView) view.findViewById(R.id.communitytv);
            categorytv = (TextView) view.findViewById(R.id.categorytv);
            sub_categorytv = (TextView) view.findViewById(R.id.sub_categorytv);
            electedAstv = (TextView) view.findViewById(R.id.electedAstv);
            spinnertv = (TextView) view.findViewById(R.id.spinnertv);
            spinner_label = (TextView) view.findViewById(R.id.spinner_label);
            layoutElected = (LinearLayout) view.findViewById(R.id.linear_elected);
            layoutSpinner = (LinearLayout) view.findViewById(R.id.linear_spinner);
            cardView = (CardView) view.findViewById(R.id.card);
        }
    }

    public RecyclerViewAdapter(Context context, String mode, ArrayList<ArrayList<String>> data) {
        this.context = context;
        this.mode = mode;
        db = new MasterDB(context);
        this.data = data;
    }

    public ArrayList<ArrayList<String>> getData() {
        return data;
    }

    @Override
    public RecyclerViewAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = ApiHelper.inflate(parent, R.layout.layout_card, parent, false);

        return new RecyclerViewAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final RecyclerViewAdapter.MyViewHolder holder, final int position) {
        pos = position;
        this.holder = holder;
        // Index mapping: 7 first name, 6 last name, 8 address, 9 mobile number, 10 gender, 11
        // child name, 12 relation, 13 community, 3 category, 4 sub-category, 16 elected-as. Each
        // record therefore needs at least 17 entries, 18 in exofficio mode and 19 in any other
        // non-elected mode.
        holder.firstNametv.setText(data.get(position).get(7));
        holder.lastNametv.setText(data.get(position).get(6));
        holder.addresstv.setText(data.get(position).get(8));
        holder.mobileNumtv.setText(data.get(position).get(9));
        holder.gendertv.setText(data.get(position).get(10));
        holder.childNametv.setText(data.get(position).get(11));
        holder.relationtv.setText(data.get(position).get(12));
        holder.communitytv.setText(data.get(position).get(13));
        holder.categorytv.setText(data.get(position).get(3));
        holder.sub_categorytv.setText(data.get(position).get(4));
        holder.electedAstv.setText(data.get(position).get(16));

        // Comparisons ignore case. "elected" shows the elected block, "exofficio" shows index 17
        // under the label Designation, and any other mode shows index 18 under Field/Occupation.
        // Visibility is only ever set to VISIBLE here, never back to hidden.
        if (mode.equalsIgnoreCase("elected")) {
            holder.layoutElected.setVisibility(View.VISIBLE);
        } else if (mode.equalsIgnoreCase("exofficio")) {
            holder.spinner_label.setText("Designation");
            holder.spinnertv.setText(data.get(position).get(17));
            holder.layoutSpinner.setVisibility(View.VISIBLE);
        } else {
            holder.spinner_label.setText("Field/Occupation");
            holder.spinnertv.setText(data.get(position).get(18));
            holder.layoutSpinner.setVisibility(View.VISIBLE);
        }

        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records the current adapter position of the tapped card.
                int current = holder.getAdapterPosition();
                // NO_POSITION is returned when the item has been removed or an adapter update is
                // still pending, so such taps store nothing.
                if (current != RecyclerView.NO_POSITION) {
                    Common.setCardPos(current);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Order matters: the key at index 9 is read and the database row deleted before the record
     * leaves the list, and notifyItemRemoved animates just that row. Removing position 2 of five
     * records deletes by record 2's index-9 value and leaves four rows, with records 3 and 4
     * shifting to positions 2 and 3.
     */
    public void removeItem(int position) {
        String AadharNo = data.get(position).get(9);
        db.deletePCMemberDetails(AadharNo);
        data.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Reverses only the list half of removeItem: inserting at the old index and calling
     * notifyItemInserted puts the row back in place, but the database entry is not recreated here.
     */
    public void restoreItem(ArrayList<String> SlideItem, int index) {
        data.add(index, SlideItem);
        notifyItemInserted(index);
    }
}
