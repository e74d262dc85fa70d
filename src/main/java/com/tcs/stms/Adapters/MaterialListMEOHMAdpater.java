/*
 * Lists grievance materials in a RecyclerView. Each row is a list of strings with agency name at
 * 0, category at 1, login ID at 2, material code at 3, material name at 4 and a status at 5. A
 * status of "NA" (case ignored) marks a material with no pending request: tapping it copies the
 * row's fields and the remarks list into Common and opens GrievanceRemarksCapture. Any other
 * status turns the row's texts red, and tapping it only shows an alert that a request is pending.
 */
package com.tcs.stms.Adapters;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tcs.stms.CPMGreivance.GrievanceRemarksCapture;
import com.tcs.stms.R;
import com.tcs.stms.helper.Common;
import com.tcs.stms.helper.CustomAlert;
import com.tcs.stms.helper.OnItemClick;

import java.util.ArrayList;

public class MaterialListMEOHMAdpater extends RecyclerView.Adapter<MaterialListMEOHMAdpater.ViewHolder> {

    public ArrayList <ArrayList<String>> materialList;
    /**
     * One list shared by all rows; the same object is handed to Common whichever material is
     * tapped.
     */
    public ArrayList <ArrayList<String>> remarksList;
    public Context context;
    public int count=0;
    private OnItemClick callBack;

    public MaterialListMEOHMAdpater(Context context,ArrayList <ArrayList<String>> materialList,ArrayList <ArrayList<String>> remarksList,OnItemClick callback){
        this.context=context;
        this.materialList=materialList;
        this.remarksList=remarksList;
        this.callBack = callback;
    }



    @NonNull
    @Override
    public MaterialListMEOHMAdpater.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.activity_grievance_material_list_row,parent,false);
        MaterialListMEOHMAdpater.ViewHolder viewHOlder =new MaterialListMEOHMAdpater.ViewHolder(view);
        return viewHOlder;

    }

    @Override
    public void onBindViewHolder(@NonNull final MaterialListMEOHMAdpater.ViewHolder holder, int position) {


        holder.categoryName.setText(materialList.get(position).get(1));
        holder.materialName.setText(materialList.get(position).get(4));

        // Captured as finals for this bind so the listener acts on this row even after the holder
        // is recycled for another.
        final String agencyName = materialList.get(position).get(0);
        final String loginId = materialList.get(position).get(2);
        final String materialCode = materialList.get(position).get(3);
        final String materialNameG = materialList.get(position).get(4);
        final String status = materialList.get(position).get(5);

        // Rows with a pending request are shown in red
        if(!materialList.get(position).get(5).equalsIgnoreCase("NA")){
            holder.categoryName.setTextColor(Color.parseColor("#FF0000"));
            holder.materialName.setTextColor(Color.parseColor("#FF0000"));
        }else{
            // Restores the colours read from the layout in the ViewHolder. This is needed because
            // a recycled holder may still carry red from a pending row shown earlier.
            holder.categoryName.setTextColor(holder.categoryNameColors);
            holder.materialName.setTextColor(holder.materialNameColors);
        }


        holder.materialListRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view){

                // Uses the same "NA" test as the colouring, so a red row never opens the remarks
                // screen.
                if(status.equalsIgnoreCase("NA")) {

                    Intent intent = new Intent(context, GrievanceRemarksCapture.class);
                    // All Common setters run before startActivity; the intent carries no extras,
                    // so these calls are how the material reaches the next screen.
                    Common.setGrievanceMaterialID(materialCode);
                    Common.setGrievanceAgencyName(agencyName);
                    Common.setGrievanceMaterialName(materialNameG);
                    Common.setGrievanceLoginID(loginId);
                    Common.setMaterialRemarksList(remarksList);
                    context.startActivity(intent);
                }else{
                    Typeface custom_font = Typeface.createFromAsset(context.getAssets(), "fonts/times.ttf");
                    CustomAlert customAlert = new CustomAlert();
                    final Dialog dialog = customAlert.showAlertDialog(context, custom_font, "Pending request exists!");
                    // The alert is informational only: the yes icon is hidden and no just
                    // dismisses it. This relies on the dialog from CustomAlert containing views
                    // with the yes and no ids.
                    ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
                    yes.setVisibility(View.GONE);
                    ImageView no =(ImageView) dialog.findViewById(R.id.no);
                    no.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return materialList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        public TextView warning;
        public TextView categoryName,materialName;
        public EditText remarks;

        public RelativeLayout materialListRow;
        /**
         * Read in the constructor, before any bind recolours the texts, so they hold the layout's
         * default colours.
         */
        private final ColorStateList categoryNameColors,materialNameColors;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            materialListRow=itemView.findViewById(R.id.supplierMaterialListlRow);
            materialName=itemView.findViewById(R.id.grievanceMaterialName);
            categoryName=itemView.findViewById(R.id.grievanceCategoryName);
            categoryNameColors=categoryName.getTextColors();
            materialNameColors=materialName.getTextColors();

        }
    }
}
