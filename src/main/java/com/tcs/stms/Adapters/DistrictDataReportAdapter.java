/*
 * Binds each inner list of the report to one row's four text views, by index, with no parsing or
 * formatting.
 */
package com.tcs.stms.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tcs.stms.R;

import java.util.ArrayList;

/**
 * Rows of the grievance district report: [district name, total, completed, pending].
 */
public class DistrictDataReportAdapter extends RecyclerView.Adapter<DistrictDataReportAdapter.ViewHolder> {
    public Context context;
    public ArrayList<ArrayList<String>> reportList;

    public DistrictDataReportAdapter(Context context, ArrayList<ArrayList<String>> reportList) {
        this.context = context;
        this.reportList = reportList;
    }

    @Override
    public int getItemCount() {
        return reportList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int i) {
        // Each inner list needs at least four entries; a shorter one throws
        // IndexOutOfBoundsException when its row binds.
        holder.districtName.setText(reportList.get(i).get(0));
        holder.total.setText(reportList.get(i).get(1));
        holder.completed.setText(reportList.get(i).get(2));
        holder.pending.setText(reportList.get(i).get(3));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.district_report_data_row, viewGroup, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView districtName, total, completed, pending;

        public ViewHolder(View view) {
            super(view);
            districtName = view.findViewById(R.id.reportDistrictName);
            total = view.findViewById(R.id.reportTotal);
            completed = view.findViewById(R.id.reportCompleted);
            pending = view.findViewById(R.id.reportPending);
        }
    }
}
