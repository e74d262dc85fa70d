/*
 * Lists waybill rows and opens SandReceivingSubmissionActivity for the row that is tapped. Each
 * inner list holds the vehicle number, waybill number and school id at indices 0, 1 and 2.
 * onCreateViewHolder inflates waybill_item, and the ViewHolder caches the two text views and the
 * row layout. onBindViewHolder fills those views and attaches the click listener.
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

import com.tcs.stms.CRP.SandReceivingSubmissionActivity;
import com.tcs.stms.R;

import java.util.ArrayList;

public class SandWayBillAdapter extends RecyclerView.Adapter<SandWayBillAdapter.ViewHolder>{
    public Context context;
    public ArrayList<ArrayList<String>> waybillList;

    public SandWayBillAdapter(Context context, ArrayList<ArrayList<String>> waybillList) {
        this.context = context;
        this.waybillList = waybillList;
    }

    @Override
    public int getItemCount() {
        return waybillList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The three values are read once at bind time and captured by the listener, so a tap sends
        // what the row showed when it was bound. Each inner list needs at least three entries.
        final String vehicle = waybillList.get(position).get(0);
        String waybill = waybillList.get(position).get(1);
        final String schoolId = waybillList.get(position).get(2);

        holder.vehicleNo.setText(vehicle);
        holder.waybillNo.setText(waybill);

        // A new listener replaces the one left on a recycled row, so a reused view never opens the
        // previous row's waybill.
        holder.waybillRow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The three values go out as string extras under the keys VehicleNo, WayBillNo and
                // SSPSchoolId.
                Intent i = new Intent(context, SandReceivingSubmissionActivity.class);
                i.putExtra("VehicleNo", vehicle);
                i.putExtra("WayBillNo", waybill);
                i.putExtra("SSPSchoolId", schoolId);
                context.startActivity(i);
            }
        });
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The view is inflated against the parent with attachToRoot false, so its layout params
        // come from the RecyclerView, which attaches the view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.waybill_item, viewGroup, false);
        return new ViewHolder(view);
    }


    /**
     * Holds the views found once per inflated row, so binding does not repeat findViewById.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        public TextView vehicleNo;
        public TextView waybillNo;
        public LinearLayout waybillRow;

        public ViewHolder(View view)
        {
            super(view);

            vehicleNo = (TextView)view.findViewById(R.id.vehicleNum);
            waybillNo = (TextView)view.findViewById(R.id.wayBillNum);
            waybillRow = (LinearLayout)view.findViewById(R.id.waybillRow);

        }
    }


}
