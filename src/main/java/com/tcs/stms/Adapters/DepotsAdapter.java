/*
 * Shows each depot's name; tapping a row stores that depot's id and name in Common and then starts
 * SSPMandalsActivity, which reads them from there.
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

import com.tcs.stms.Beans.DepotList;
import com.tcs.stms.R;
import com.tcs.stms.SandSupplier.SSPMandalsActivity;
import com.tcs.stms.helper.Common;

import java.util.ArrayList;

/**
 * Lists depots; a tap keeps the depot in Common and opens its mandals.
 */
public class DepotsAdapter extends RecyclerView.Adapter<DepotsAdapter.ViewHolder> {

    public Context context;
    /**
     * Held by reference, so rows follow the caller's list once notified of changes.
     */
    public ArrayList<DepotList> depotsList;

    public DepotsAdapter(Context context, ArrayList<DepotList> depotsList) {
        this.context = context;
        this.depotsList = depotsList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.depot_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final DepotList depot = depotsList.get(position);
        holder.depotName.setText(depot.getDepotName());
        holder.depotRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both values are set before the activity starts so the next screen can read them.
                Common.setDepotId(depot.getDepotID());
                Common.setDepot(depot.getDepotName());
                context.startActivity(new Intent(context, SSPMandalsActivity.class));
            }
        });
    }

    @Override
    public int getItemCount() {
        return depotsList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView depotName;
        public LinearLayout depotRow;

        public ViewHolder(View itemView) {
            super(itemView);
            depotName = itemView.findViewById(R.id.textValue);
            depotRow = itemView.findViewById(R.id.linearRow);
        }
    }
}
