/*
 * Lists mandal names in a RecyclerView, taking index 0 of each row list as the name. Tapping a row
 * opens SSPIndentActivity with that name passed as the "mandalName" intent extra.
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

import com.tcs.stms.R;
import com.tcs.stms.SandSupplier.SSPIndentActivity;

import java.util.ArrayList;

public class MandalsAdapter extends RecyclerView.Adapter<MandalsAdapter.ViewHolder> {

    public Context context;
    public ArrayList <ArrayList<String>> mandalsList;

    public MandalsAdapter(Context context,ArrayList <ArrayList<String>> mandalsList){
        this.context=context;
        this.mandalsList=mandalsList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Reuses the depot_item layout: textValue shows the name and linearRow receives the tap.
        View view= LayoutInflater.from(context).inflate(R.layout.depot_item,parent,false);
        ViewHolder viewHOlder =new ViewHolder(view);
        return viewHOlder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Captured for this bind. The click listener is replaced on every bind, so a recycled row
        // never opens the mandal it showed before.
        final String mandalName= mandalsList.get(position).get(0);
        holder.mandalName.setText(mandalName);
        holder.mandalRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, SSPIndentActivity.class);
                intent.putExtra("mandalName",mandalName);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The list is held by reference, so changes the caller makes show only after the adapter
        // is notified.
        return mandalsList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView mandalName;
        public LinearLayout mandalRow;
        public ViewHolder(View itemView) {
            super(itemView);
            mandalName = itemView.findViewById(R.id.textValue);
            mandalRow = itemView.findViewById(R.id.linearRow);
        }
    }
}
