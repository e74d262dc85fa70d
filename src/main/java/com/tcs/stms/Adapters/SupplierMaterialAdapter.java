/*
 * Lists grievance materials by name and opens SLORemarksCaptureActivity for the material that is
 * tapped. On a tap, the material and grievance ids go into Common through static setters, and the
 * remarks, issue details, mobile number and adapter flag go as intent extras. All values are read
 * from the inner list at bind time and captured by that row's listener.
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

import com.tcs.stms.CPMGreivance.SLORemarksCaptureActivity;
import com.tcs.stms.R;
import com.tcs.stms.helper.Common;

import java.util.ArrayList;

public class SupplierMaterialAdapter extends RecyclerView.Adapter<SupplierMaterialAdapter.ViewHolder>{
    public Context context;
    public ArrayList<ArrayList<String>> materialList;
    public String flag;

    public SupplierMaterialAdapter(Context context, ArrayList<ArrayList<String>> materialList, String flag) {
        this.context = context;
        this.materialList = materialList;
        this.flag = flag;
    }

    @Override
    public int getItemCount() {
        return materialList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int i) {
        holder.materialName.setText(materialList.get(i).get(0));

        // Column layout: 0 name, 1 material id, 2 remarks, 3 grievance id, 4 issued, 5 issued by,
        // 6 mobile. Each inner list therefore needs at least seven entries.
        final String remarksS = materialList.get(i).get(2);
        final String materialId = materialList.get(i).get(1);
        final String GrievanceId = materialList.get(i).get(3);
        final String issued = materialList.get(i).get(4);
        final String issuedby = materialList.get(i).get(5);
        final String mobile = materialList.get(i).get(6);

        holder.materialRow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, SLORemarksCaptureActivity.class);
                // Both ids are stored before startActivity, so they are set when the remarks
                // screen starts. The four other values travel as extras under Remarks, Issued,
                // IssuedBy and mobile.
                Common.setSLOMaterialID(materialId);
                Common.setSLOGrievanceID(GrievanceId);
                intent.putExtra("Remarks",remarksS);
                intent.putExtra("Issued",issued);
                intent.putExtra("IssuedBy",issuedby);
                intent.putExtra("mobile",mobile);
                // The flag from the constructor is passed on unchanged, the same as in the
                // district and mandal adapters.
                intent.putExtra("Flag",flag);
                context.startActivity(intent);
            }
        });

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.slo_material_row, viewGroup, false);
        return new ViewHolder(view);
    }


    /**
     * Caches the clickable row layout and the material name view for one inflated row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        public RelativeLayout materialRow;
        public TextView materialName;

        public ViewHolder(View view)
        {
            super(view);
            materialRow = (RelativeLayout)view.findViewById(R.id.supplierMaterialListlRow);
            materialName = (TextView)view.findViewById(R.id.grievanceMaterialName);

        }
    }


}
