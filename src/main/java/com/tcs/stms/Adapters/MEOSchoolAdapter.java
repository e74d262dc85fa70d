/*
 * Lists schools in a RecyclerView, each row being a list whose index 0 is the school name and
 * index 1 its ID. Tapping a row stores that ID through Common.setMEOGrievanceSchoolID and then
 * opens GreivanceMaterialsActivity. The intent carries no extras, so the ID is handed over only by
 * that Common call.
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

import com.tcs.stms.CPMGreivance.GreivanceMaterialsActivity;
import com.tcs.stms.R;
import com.tcs.stms.helper.Common;

import java.util.ArrayList;

public class MEOSchoolAdapter extends RecyclerView.Adapter<MEOSchoolAdapter.ViewHolder> {

    public ArrayList <ArrayList<String>> schoolList;
    public Context context;

    public MEOSchoolAdapter(Context context,ArrayList <ArrayList<String>> schoolList){
        this.context=context;
        this.schoolList=schoolList;
    }



    @NonNull
    @Override
    public MEOSchoolAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with the parent and false gives the row the RecyclerView's layout params
        // without attaching it; RecyclerView attaches it itself.
        View view= LayoutInflater.from(context).inflate(R.layout.meo_schools_row,parent,false);
        ViewHolder viewHOlder =new ViewHolder(view);
        return viewHOlder;

    }

    @Override
    public void onBindViewHolder(@NonNull final MEOSchoolAdapter.ViewHolder holder, int position) {

        holder.schoolNameM.setText(schoolList.get(position).get(0));
        holder.schoolID.setText(schoolList.get(position).get(1));
        // Captured per bind, so a recycled holder's new listener uses the school bound last, not
        // the one shown earlier.
        final String schoolId = schoolList.get(position).get(1);

        holder.meoSchoolRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent =new Intent(context, GreivanceMaterialsActivity.class);
                // Set before startActivity so the value is already stored when the next screen
                // starts.
                Common.setMEOGrievanceSchoolID(schoolId);
                context.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return schoolList.size();
    }

    /**
     * Looks up the row container and both text views once per holder; onBindViewHolder only sets
     * their text and listener.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{

        public TextView schoolNameM,schoolID;
        public RelativeLayout meoSchoolRow;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            meoSchoolRow=itemView.findViewById(R.id.meoSchoolListRow);
            schoolNameM=itemView.findViewById(R.id.meoSchoolName);
            schoolID=itemView.findViewById(R.id.meoSchoolId);
        }
    }
}
