/*
 * Lists estimates with their estimation id, amount and status, taken from indices 2, 1 and 6 of
 * each inner list. Tapping a row opens SmfFundActivity with that estimate's id. smf_list_item is
 * inflated once per holder and filled on bind, where the row click listener is also set.
 */
package com.tcs.stms.Adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tcs.stms.R;
import com.tcs.stms.SMF.SmfFundActivity;

import java.util.ArrayList;

public class SmfListAdapter extends RecyclerView.Adapter<SmfListAdapter.ViewHolder>{
    public Context context;
    public ArrayList<ArrayList<String>> smflist;

    public SmfListAdapter(Context context, ArrayList<ArrayList<String>> smflist) {
        this.context = context;
        this.smflist = smflist;
    }
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.smf_list_item, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // Status is read from index 6, so each inner list needs at least seven entries. The
            // columns in between are not shown here.
            holder.est_id.setText(smflist.get(position).get(2));
            holder.amount.setText(smflist.get(position).get(1));
            holder.status.setText(smflist.get(position).get(6));

        holder.linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The id is read from the list again at tap time, using the position captured at
                // bind.
                Intent i = new Intent(context, SmfFundActivity.class);
                i.putExtra("Estimation_Id",smflist.get(position).get(2));
                context.startActivity(i);
            }
        });
    }

    @Override
    public int getItemCount() {
        return smflist.size();
    }


    /**
     * Caches the three text views and the clickable row layout for one inflated row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        public TextView est_id,amount,status;
        public LinearLayout linear;
        public ViewHolder(View view)
        {
            super(view);
            est_id = view.findViewById(R.id.estimationId);
            amount = view.findViewById(R.id.amount);
            status = view.findViewById(R.id.status);
            linear = view.findViewById(R.id.linear);

        }
    }
}
