/*
 * Lists works by name and opens WorkWiseDetailsActivity only for works whose status is "To be
 * Captured". Each row of workNames holds the work ID at index 0, the name at index 1 and the
 * status at index 2. The status sets the name's colour and decides whether a tap opens the details
 * screen or shows an alert that photos are already captured. filterList replaces the backing list
 * and redraws it, so filtering swaps the list instead of editing it.
 */
package com.tcs.stms.Adapters;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tcs.stms.R;
import com.tcs.stms.helper.CustomAlert;
import com.tcs.stms.ixtevo.WorkWiseDetailsActivity;

import java.util.ArrayList;

public class WorkWiseListAdapter extends RecyclerView.Adapter<WorkWiseListAdapter.ViewHolder> {

    public Context context;
    public ArrayList<ArrayList<String>> workNames;


    public WorkWiseListAdapter(Context context, ArrayList<ArrayList<String>> workNames) {
        this.context = context;
        this.workNames = workNames;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater;
        View v;

        inflater = LayoutInflater.from(context);
        v = inflater.inflate(R.layout.work_wise_list_row, parent, false);

        return new ViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return workNames.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // The status match ignores case; "to be captured" is shown in blue (#000099) and any other
        // status in red (#FF0000).
        if (workNames != null && workNames.size() > 0) {
            holder.workName.setText(workNames.get(position).get(1));

            if (workNames.get(position).get(2).equalsIgnoreCase("To be Captured")) {
                holder.workName.setTextColor(Color.parseColor("#000099"));
            } else {
                holder.workName.setTextColor(Color.parseColor("#FF0000"));
            }
        }

        holder.work_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // This check runs at tap time against the current workNames, so a list swapped in
                // by filterList is used. Any status other than "To be Captured" only shows the
                // alert.
                if (workNames == null || workNames.size() <= 0 || !workNames.get(position).get(2).equalsIgnoreCase("To be Captured")) {

                    // The font is loaded from assets on each blocked tap and passed to CustomAlert
                    // for the dialog text.
                    Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/times.ttf");

                    final Dialog dialog = new CustomAlert().showAlertDialog(context, typeface, "Photos already captured for this work !");
                    // Only the "no" button is left visible and it just dismisses the dialog; the
                    // return below stops navigation.
                    ImageView yes = dialog.findViewById(R.id.yes);
                    yes.setVisibility(View.GONE);
                    ImageView no = dialog.findViewById(R.id.no);
                    no.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    return;
                }

                Intent intent = new Intent(context, WorkWiseDetailsActivity.class);
                // With CLEAR_TOP, if a WorkWiseDetailsActivity is already in the task, the
                // activities above it are closed instead of another copy being stacked on top.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("WorkID", workNames.get(position).get(0));
                intent.putExtra("WorkName", workNames.get(position).get(1));
                context.startActivity(intent);
            }
        });
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView workName;
        public LinearLayout work_item;

        public ViewHolder(View itemView) {
            super(itemView);

            workName = itemView.findViewById(R.id.work_tv);
            work_item = itemView.findViewById(R.id.work_item);

        }
    }

    /**
     * The passed list is kept by reference, not copied, and the next binds and taps use it; a
     * caller that changes it later must call this method or notify again.
     */
    public void filterList(ArrayList<ArrayList<String>> filteredList) {
        workNames = filteredList;
        notifyDataSetChanged();
    }
}
