/*
 * Lists districts with their name and pending count, taken from indices 0 and 2 of each inner
 * list. A tap stores the district id from index 1 in Common and then opens SLOGrievanceMandalList.
 * The flag given to the constructor is forwarded unchanged as the Flag extra. The district id goes
 * through a static setter, so nothing row-specific travels in the intent.
 */
package com.tcs.stms.Adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tcs.stms.CPMGreivance.SLOGrievanceMandalList;
import com.tcs.stms.R;
import com.tcs.stms.helper.Common;

import java.util.ArrayList;

public class SupplierDistrictAdapter extends RecyclerView.Adapter<SupplierDistrictAdapter.ViewHolder>{
    public Context context;
    public ArrayList<ArrayList<String>> districtList;
    public String flag;

    public SupplierDistrictAdapter(Context context, ArrayList<ArrayList<String>> districtList, String flag) {
        this.context = context;
        this.districtList = districtList;
        this.flag = flag;
    }

    @Override
    public int getItemCount() {
        return districtList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int i) {
        holder.supplierDistrcitName.setText(districtList.get(i).get(0));
        holder.pendingCount.setText(districtList.get(i).get(2));

        // Captured at bind so that each row's listener keeps its own district id. Each inner list
        // needs at least three entries.
        final String districtId = districtList.get(i).get(1);

        holder.districtListRow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Set before startActivity, so the id is already stored when the mandal list
                // opens; it is not added to the intent.
                Common.setSLODistrictID(districtId);
                Intent intent = new Intent(context, SLOGrievanceMandalList.class);
                intent.putExtra("Flag",flag);
                context.startActivity(intent);
            }
        });

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.slo_district_row, viewGroup, false);
        return new ViewHolder(view);
    }


    /**
     * Caches the name and count text views and the clickable row layout for one inflated row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        public TextView supplierDistrcitName ;
        public TextView pendingCount;
        public RelativeLayout districtListRow;

        public ViewHolder(View view)
        {
            super(view);

            districtListRow = (RelativeLayout)view.findViewById(R.id.districtListlRow);
            supplierDistrcitName = (TextView)view.findViewById(R.id.supplierDistrictName);
            pendingCount = (TextView)view.findViewById(R.id.pendingCount);

        }
    }


}
