/*
 * Lists mandal names in a RecyclerView. Tapping a row records that mandal's name and id through
 * Common's static setters and then opens RMSASchoolListActivity. Each inner list holds the id at
 * index 0 and the name at index 1. The list is kept by reference, so changes made to it show only
 * after the adapter is notified.
 */
package com.tcs.stms.Adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tcs.stms.R;
import com.tcs.stms.RMSA.RMSASchoolListActivity;
import com.tcs.stms.helper.Common;

import java.util.ArrayList;

public class RMSAMandalListAdapter extends RecyclerView.Adapter<RMSAMandalListAdapter.ViewHolder> {
    public ArrayList<ArrayList<String>> MandalNames;
    public Context context;

    public RMSAMandalListAdapter(Context context, ArrayList<ArrayList<String>> MandalNames) {
        this.context = context;
        this.MandalNames = MandalNames;
    }

    @Override
    public int getItemCount() {
        return MandalNames.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView mandalName;
        public RelativeLayout mandalRow;

        public ViewHolder(View view) {
            super(view);
            mandalName = (TextView) view.findViewById(R.id.mandalName);
            mandalRow = (RelativeLayout) view.findViewById(R.id.mandalRow);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // The values are copied into locals so the click listener uses the strings bound to this
        // row rather than re-reading the list later.
        String mandalNameCommon = MandalNames.get(position).get(1);
        String mandalIdCommon = MandalNames.get(position).get(0);

        holder.mandalName.setText(mandalNameCommon);
        // The intent carries no extras. The mandal choice reaches the next screen only through the
        // Common setters called just before startActivity, so those calls must stay ahead of it.
        Intent mAdapterActivity = new Intent(context, RMSASchoolListActivity.class);

        holder.mandalRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Common.setRmsaMandalName(mandalNameCommon);
                Common.setRmsaMandalId(mandalIdCommon);
                context.startActivity(mAdapterActivity);
            }
        });
    }

    @Override
    public RMSAMandalListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.rmsa_mandal_row, parent, false);
        RMSAMandalListAdapter.ViewHolder mViewHolder = new RMSAMandalListAdapter.ViewHolder(view);
        return mViewHolder;
    }
}
