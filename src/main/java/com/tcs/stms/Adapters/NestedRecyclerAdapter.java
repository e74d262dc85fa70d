/*
 * Shows one expandable card per title row. When a card is expanded, it fills a nested RecyclerView
 * with every ObservationModuleDetail whose component id matches that row's id. Expansion state
 * lives on the ObservationModuleDetail at the same index as the row, so a tap toggles that model
 * and asks the adapter to rebind the row. Titles supply the row count and text, and moduleDetails
 * is indexed by the same position, so it needs at least as many entries as there are titles.
 */
package com.tcs.stms.Adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.ApiHelper;

import com.tcs.stms.R;
import com.tcs.stms.model.ObservationModuleDetail;

import java.util.ArrayList;
import java.util.List;

public class NestedRecyclerAdapter extends RecyclerView.Adapter<NestedRecyclerAdapter.ViewHolder> {

    /**
     * Each inner list holds the component id at index 0 and the displayed name at index 1.
     */
    private List<List<String>> ListTitles;
    public Context context;
    private List<ObservationModuleDetail> moduleDetails = new ArrayList<>();

    public NestedRecyclerAdapter(List<List<String>> listTitles, List<ObservationModuleDetail> moduleDetails, Context context) {
        this.ListTitles = listTitles;
        this.moduleDetails = moduleDetails;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // A null or empty title list yields zero rows rather than failing.
        if (ListTitles != null && ListTitles.size() > 0) {
            return ListTitles.size();
        }
        return 0;
    }

    public List<ObservationModuleDetail> getModuleDetails() {
        return moduleDetails;
    }

    public void setModuleDetails(ArrayList<ObservationModuleDetail> moduleDetails) {
        this.moduleDetails = moduleDetails;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView componentName;
        public ConstraintLayout expandableLayout;
        public CardView card;
        public RecyclerView radioList;
        public ImageView arrow;

        public ViewHolder(View itemView) {
            super(itemView);

            componentName = itemView.findViewById(R.id.componentName);
            expandableLayout = (ConstraintLayout) itemView.findViewById(R.id.expandableLayout);
            card = itemView.findViewById(R.id.card);
            radioList = (RecyclerView) itemView.findViewById(R.id.radioList);
            arrow = itemView.findViewById(R.id.arrowimg);

            card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition is read at tap time so the toggle follows the row's
                    // current position. notifyItemChanged then triggers onBindViewHolder, which
                    // redraws the arrow and the child list.
                    ObservationModuleDetail model = moduleDetails.get(getAdapterPosition());
                    model.setExpand(!model.isExpand());
                    notifyItemChanged(getAdapterPosition());
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so RecyclerView only hands a recycled holder back
        // to the same position it was created for.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public NestedRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = ApiHelper.inflate(parent, R.layout.list_group, parent, false);
        NestedRecyclerAdapter.ViewHolder holder = new NestedRecyclerAdapter.ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(NestedRecyclerAdapter.ViewHolder holder, int position) {

        holder.componentName.setText(ListTitles.get(position).get(1));
        boolean isExpandable = moduleDetails.get(position).isExpand();

        holder.expandableLayout.setVisibility(isExpandable ? View.VISIBLE : View.GONE);
        // Visibility was set just above from the expand flag, so this branch runs exactly when the
        // model at this position is expanded.
        if (holder.expandableLayout.getVisibility() == View.VISIBLE) {
            holder.arrow.setImageDrawable(context.getResources().getDrawable(R.drawable.up_arrow));

            ArrayList<ObservationModuleDetail> tempModuleList = new ArrayList<>();

            // Linear scan that compares ids case-insensitively. For a title row whose index-0 id
            // is "C2", every detail whose getComponentId is "c2" or "C2" lands in the child list,
            // in moduleDetails order.
            for (int i = 0; i < moduleDetails.size(); i++) {
                if(moduleDetails.get(i).getComponentId().equalsIgnoreCase(ListTitles.get(position).get(0))){
                    tempModuleList.add(moduleDetails.get(i));
                }
            }

            // A new child adapter and layout manager are created on every expanded bind, so the
            // child list reflects moduleDetails as it is at bind time.
            ChildListAdapter adapter = new ChildListAdapter(tempModuleList);
            holder.radioList.setLayoutManager(new LinearLayoutManager(context));
            holder.radioList.setAdapter(adapter);
        } else {
            holder.arrow.setImageDrawable(context.getResources().getDrawable(R.drawable.down_arrow));
        }
    }
}
