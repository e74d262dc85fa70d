/*
 * Lists districts or mandals in one shared row layout. On tap it records the selected id through
 * Common and opens the next waybill screen with a Type extra. When type is "District", the tap
 * sets the district id and opens WayBillListActivity with Type "Mandal". Any other type sets the
 * mandal id and opens WayBillList2Activity with Type "School". Each inner list holds the display
 * name at index 0 and the id at index 1.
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
import com.tcs.stms.SandSupplier.WayBillList2Activity;
import com.tcs.stms.SandSupplier.WayBillListActivity;
import com.tcs.stms.helper.Common;

import java.util.ArrayList;

public class SandSupplierDistrictAdapter extends RecyclerView.Adapter<SandSupplierDistrictAdapter.ViewHolder> {
    public Context context;
    public ArrayList<ArrayList<String>> districtList;
    /**
     * Checked case-insensitively on each tap rather than at bind time, so "district" and
     * "DISTRICT" take the same branch.
     */
    public String type;

    public SandSupplierDistrictAdapter(Context context, ArrayList<ArrayList<String>> districtList, String type) {
        this.context = context;
        this.districtList = districtList;
        this.type = type;
    }

    @Override
    public int getItemCount() {
        return districtList.size();
    }

    @Override
    public SandSupplierDistrictAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.supplier_row, parent, false);
        SandSupplierDistrictAdapter.ViewHolder mViewHolder = new SandSupplierDistrictAdapter.ViewHolder(view);
        return mViewHolder;
    }

    @Override
    public void onBindViewHolder(final SandSupplierDistrictAdapter.ViewHolder holder, final int position) {
        holder.supplierDistrcitName.setText(districtList.get(position).get(0));
        // Captured as final so the listener sees this row's id. In non-District mode the same
        // index-1 value is treated as a mandal id.
        final String districtId = districtList.get(position).get(1);

        holder.districtListRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An adapter built with type "Mandal" takes the else branch, so tapping a row sets
                // the supplier mandal id and moves on to the school level.
                if (type.equalsIgnoreCase("District")) {
                    Common.setSupplierDistrictID(districtId);
                    Intent i = new Intent(context, WayBillListActivity.class);
                    i.putExtra("Type", "Mandal");
                    context.startActivity(i);
                } else {
                    Common.setSupplierMandalID(districtId);
                    Intent i = new Intent(context, WayBillList2Activity.class);
                    i.putExtra("Type", "School");
                    context.startActivity(i);
                }
            }
        });
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout districtListRow;
        public TextView supplierDistrcitName;

        public ViewHolder(View view) {
            super(view);
            districtListRow = (RelativeLayout) view.findViewById(R.id.supplierRow);
            supplierDistrcitName = (TextView) view.findViewById(R.id.supplierName);
        }
    }

}
