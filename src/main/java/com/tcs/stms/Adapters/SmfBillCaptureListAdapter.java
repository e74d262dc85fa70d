/*
 * Shows one row per estimate with its estimation id, amount and uploaded amount, taken from
 * indices 2, 1 and 0 of each inner list. Tapping a row opens SmfBillDetailsActivity for that
 * estimate. Rows are inflated from smf_billcapture_list_item, and onBindViewHolder fills them and
 * sets the row click listener. Only the estimation id is passed on.
 */
package com.tcs.stms.Adapters;

import android.annotation.SuppressLint;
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
import com.tcs.stms.SMF.SmfBillDetailsActivity;

import java.util.ArrayList;

public class SmfBillCaptureListAdapter extends RecyclerView.Adapter<SmfBillCaptureListAdapter.ViewHolder>{
    public Context context;
    public ArrayList<ArrayList<String>> smflist;

    public SmfBillCaptureListAdapter(Context context, ArrayList<ArrayList<String>> smflist) {
        this.context = context;
        this.smflist = smflist;
    }
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.smf_billcapture_list_item, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        holder.est_id.setText(smflist.get(position).get(2));
        holder.amount.setText(smflist.get(position).get(1));
        holder.uploaded_amount.setText(smflist.get(position).get(0));
        holder.linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(context, SmfBillDetailsActivity.class);
                // Index 2 is sent under the key Estimation_Id; it is the same column shown in
                // est_id.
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
        public TextView est_id,amount,uploaded_amount;
        public LinearLayout linear;
        public ViewHolder(View view)
        {
            super(view);
            est_id = view.findViewById(R.id.estimationId);
            amount = view.findViewById(R.id.amount);
            uploaded_amount = view.findViewById(R.id.uploaded_amount);
            linear = view.findViewById(R.id.linear);

        }
    }
}
