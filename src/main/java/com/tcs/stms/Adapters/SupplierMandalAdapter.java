/*
 * Lists mandals by name from index 0 of each inner list. A tap stores the mandal id from index 1
 * through Common.setSLOMandalID and opens SLOGrievanceSchoolList, with the adapter's flag as the
 * Flag extra. It follows the same pattern as SupplierDistrictAdapter: the id is kept in Common
 * rather than in the intent.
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

import com.tcs.stms.CPMGreivance.SLOGrievanceSchoolList;
import com.tcs.stms.R;
import com.tcs.stms.helper.Common;

import java.util.ArrayList;

public class SupplierMandalAdapter extends RecyclerView.Adapter<SupplierMandalAdapter.ViewHolder>{
    public Context context;
    public ArrayList<ArrayList<String>> mandalList;
    public String flag;

    public SupplierMandalAdapter(Context context, ArrayList<ArrayList<String>> mandalList, String flag) {
        this.context = context;
        this.mandalList = mandalList;
        this.flag = flag;
    }

    @Override
    public int getItemCount() {
        return mandalList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int i) {
        holder.mandalName.setText(mandalList.get(i).get(0));

        // Captured at bind so each row's listener keeps its own id; each inner list needs at least
        // two entries.
        final String mandalId = mandalList.get(i).get(1);

        holder.mandalRow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, SLOGrievanceSchoolList.class);
                // Stored before startActivity, so the id is in place when the school list starts.
                Common.setSLOMandalID(mandalId);
                intent.putExtra("Flag",flag);
                context.startActivity(intent);
            }
        });

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.slo_mandal_row, viewGroup, false);
        return new ViewHolder(view);
    }


    /**
     * Caches the mandal name view and the clickable row layout for one inflated row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        public TextView mandalName;
        public RelativeLayout mandalRow;

        public ViewHolder(View view)
        {
            super(view);
            mandalRow = (RelativeLayout)view.findViewById(R.id.supplierMandalListlRow);
            mandalName = (TextView)view.findViewById(R.id.supplierMandalName);

        }
    }


}
