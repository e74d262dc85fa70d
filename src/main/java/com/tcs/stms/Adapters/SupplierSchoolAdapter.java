/*
 * Shows a list of schools, one row per entry with a name and an ID, and opens
 * SLOGrievanceMaterialList when a row is tapped. Each inner list of schoolList holds the school
 * name at index 0 and the school ID at index 1. A tap stores that row's ID through
 * Common.setSLOSchoolID before starting the activity, and the flag given to the constructor goes
 * along as the "Flag" extra.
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

import com.tcs.stms.CPMGreivance.SLOGrievanceMaterialList;
import com.tcs.stms.R;
import com.tcs.stms.helper.Common;

import java.util.ArrayList;

public class SupplierSchoolAdapter extends RecyclerView.Adapter<SupplierSchoolAdapter.ViewHolder> {

    public Context context;
    /**
     * Each inner list needs at least two entries, because binding reads index 1; a shorter row
     * throws while binding.
     */
    public ArrayList<ArrayList<String>> schoolList;
    public String flag;


    public SupplierSchoolAdapter(Context context, ArrayList<ArrayList<String>> schoolList, String flag) {
        this.context = context;
        this.schoolList = schoolList;
        this.flag = flag;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater;
        View v;

        inflater = LayoutInflater.from(context);
        v = inflater.inflate(R.layout.slo_school_row, parent, false);

        return new ViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return schoolList.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        holder.schoolName.setText(schoolList.get(position).get(0));
        holder.schoolID.setText(schoolList.get(position).get(1));

        // Copied into a final local so the anonymous listener can use it; each bind installs a new
        // listener, so a recycled row opens the school it currently shows.
        final String schoolId = schoolList.get(position).get(1);

        holder.supplierSchoolRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The school ID is not placed in the intent; it reaches the next screen only
                // through Common, so it has to be set before startActivity.
                Common.setSLOSchoolID(schoolId);
                Intent intent = new Intent(context, SLOGrievanceMaterialList.class);
                intent.putExtra("Flag",flag);
                context.startActivity(intent);
            }
        });
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout supplierSchoolRow;

        public TextView schoolName,schoolID;

        public ViewHolder(View itemView) {
            super(itemView);

            supplierSchoolRow = itemView.findViewById(R.id.supplierSchoolListlRow);
            schoolName = itemView.findViewById(R.id.supplierSchoolName);
            schoolID = itemView.findViewById(R.id.SLOSchoolID);
        }
    }
}
