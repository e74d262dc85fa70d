/*
 * Shows a filterable list of schools, each inner list holding the value given to setRmsaUdiseCode
 * at index 0 and the name at index 1. On tap it stores both through Common's static setters and
 * then opens RMSACaptureDetails. filterList swaps the backing list and redraws everything, so
 * positions always refer to whichever list was set last.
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
import com.tcs.stms.RMSA.RMSACaptureDetails;
import com.tcs.stms.helper.Common;

import java.util.ArrayList;

public class RMSASchoolListAdapter extends RecyclerView.Adapter<RMSASchoolListAdapter.ViewHolder> {
    public ArrayList<ArrayList<String>> buildingStatusUdise = new ArrayList<ArrayList<String>>();
    public Context context;
    public ArrayList<ArrayList<String>> schoolNames;

    public RMSASchoolListAdapter(Context context, ArrayList<ArrayList<String>> schoolNames) {
        this.context = context;
        this.schoolNames = schoolNames;
    }

    /**
     * The new list replaces the old one outright, and notifyDataSetChanged rebinds every row
     * because no per-item change information is kept. Passing the full original list back restores
     * the unfiltered view.
     */
    public void filterList(ArrayList<ArrayList<String>> filteredList) {
        this.schoolNames = filteredList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return schoolNames.size();
    }

    @Override
    public RMSASchoolListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.rmsa_school_row, parent, false);
        RMSASchoolListAdapter.ViewHolder mViewHolder = new RMSASchoolListAdapter.ViewHolder(view);
        return mViewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // The strings are read at bind time and captured by the listener. Since filterList rebinds
        // all rows, each row's listener matches the list that is current.
        String schoolNameCommon = schoolNames.get(position).get(1);
        String schoolUdiseCommon = schoolNames.get(position).get(0);
        holder.schoolName.setText(schoolNameCommon);
        // No extras are attached. The destination gets the selection only through the Common
        // setters, which therefore run before startActivity.
        Intent mAdapterActivity = new Intent(context, RMSACaptureDetails.class);

        holder.schoolRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Common.setRmsaUdiseCode(schoolUdiseCommon);
                Common.setRmsaSchoolName(schoolNameCommon);
                context.startActivity(mAdapterActivity);
            }
        });
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView schoolName;
        public RelativeLayout schoolRow;

        public ViewHolder(View view) {
            super(view);
            schoolName = (TextView) view.findViewById(R.id.schoolName);
            schoolRow = (RelativeLayout) view.findViewById(R.id.schoolRow);

        }
    }
}
