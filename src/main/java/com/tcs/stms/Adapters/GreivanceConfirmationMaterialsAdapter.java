/*
 * Lists grievance material rows, where each row is a list of strings: index 2 is shown as the
 * category name and index 5 as the material name. Tapping a row opens
 * GreivanceHMConfirmationActivity, passing the whole list and that row's category and material
 * names as extras. The row layout is inflated per holder and reused by RecyclerView, so
 * onBindViewHolder rebinds the text and the click listener every time.
 */
package com.tcs.stms.Adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tcs.stms.CPMGreivance.GreivanceHMConfirmationActivity;
import com.tcs.stms.R;

import java.util.ArrayList;

public class GreivanceConfirmationMaterialsAdapter extends RecyclerView.Adapter<GreivanceConfirmationMaterialsAdapter.ViewHolder> {
    public Context context;
    public ArrayList<ArrayList<String>> materialList;
    public String categoryName, materialName;

    public GreivanceConfirmationMaterialsAdapter(Context context, ArrayList<ArrayList<String>> materialList) {
        this.context = context;
        this.materialList = materialList;
    }

    @Override
    public int getItemCount() {
        return materialList.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // Each inner list needs at least six entries, or get(5) throws.
        holder.categoryName.setText(materialList.get(position).get(2));
        holder.materialName.setText(materialList.get(position).get(5));

        String GrievanceType = materialList.get(position).get(0);
        String StatusCode = materialList.get(position).get(3);
        String FileName = materialList.get(position).get(4);
        String ActionType = materialList.get(position).get(5);

        // The listener captures the position from binding. The extras carry the full list under
        // "CPMList", so the next screen receives every row, not only the tapped one.
        holder.materialListRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(context, GreivanceHMConfirmationActivity.class);
                i.putExtra("CPMList",materialList);
                i.putExtra("CategoryName",materialList.get(position).get(2));
                i.putExtra("MaterialName",materialList.get(position).get(5));
                context.startActivity(i);
            }
        });

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Attaches to the parent only for layout parameters, because RecyclerView adds the view
        // itself.
        View view = LayoutInflater.from(context).inflate(R.layout.activity_grievance_material_list_row, parent, false); //Inflating the layout
        ViewHolder viewHolder = new ViewHolder(view); //Creating ViewHolder and passing the object of type view
        return viewHolder;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView categoryName;
        public TextView materialName;
        public TextView warning;
        public EditText remarks;
        public RelativeLayout materialListRow;

        /**
         * Only the row container and the two name views are looked up here.
         */
        public ViewHolder(View itemView) {
            super(itemView);

            materialListRow = (RelativeLayout) itemView.findViewById(R.id.supplierMaterialListlRow);
            materialName = (TextView) itemView.findViewById(R.id.grievanceMaterialName);
            categoryName = (TextView) itemView.findViewById(R.id.grievanceCategoryName);
        }
    }
}
