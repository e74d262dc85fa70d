/*
 * Lists schools or indents in slo_school_row rows and routes a tap by type. "School" stores the
 * row's id through Common and opens WayBillList2Activity again with Type "Indent". Any other type
 * opens WayBillSubmissionActivity with the row's indent values as extras. The same rows serve both
 * levels, with index 0 shown as the name and index 1 as the id.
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
import com.tcs.stms.SandWayBill.WayBillSubmissionActivity;
import com.tcs.stms.helper.Common;

import java.util.ArrayList;

public class SandSupplierSchoolAdapter extends RecyclerView.Adapter<SandSupplierSchoolAdapter.ViewHolder> {

    public Context context;
    public ArrayList<ArrayList<String>> schoolList;
    public String type;

    public SandSupplierSchoolAdapter(Context context, ArrayList<ArrayList<String>> schoolList, String type) {
        this.context = context;
        this.schoolList = schoolList;
        this.type = type;
    }

    @Override
    public int getItemCount() {
        return schoolList.size();
    }

    @Override
    public SandSupplierSchoolAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.slo_school_row, parent, false);
        SandSupplierSchoolAdapter.ViewHolder mViewHolder = new SandSupplierSchoolAdapter.ViewHolder(view);
        return mViewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // Rows need two entries in School mode, but four in any other mode because the click
        // handler also reads indices 2 and 3.
        holder.schoolName.setText(schoolList.get(position).get(0));
        holder.schoolID.setText(schoolList.get(position).get(1));
        final String SchoolID = schoolList.get(position).get(1);

        holder.supplierSchoolRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Comparison ignores case. The School branch passes the id only through Common,
                // while the other branch passes its values only as Intent extras and sets nothing
                // in Common.
                if (type.equalsIgnoreCase("School")) {
                    Common.setSupplierSchoolID(SchoolID);
                    Intent i = new Intent(context, WayBillList2Activity.class);
                    i.putExtra("Type", "Indent");
                    context.startActivity(i);

                } else {
                    // Extras map index 0 to IndentNumber, index 3 to IndentDate and index 2 to
                    // IndentQuantity. These are read from schoolList at tap time using the
                    // position captured at bind.
                    Intent i = new Intent(context, WayBillSubmissionActivity.class);
                    i.putExtra("IndentNumber", schoolList.get(position).get(0));
                    i.putExtra("IndentDate", schoolList.get(position).get(3));
                    i.putExtra("IndentQuantity", schoolList.get(position).get(2));
                    context.startActivity(i);
                }
            }
        });
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView schoolName, schoolID;
        public RelativeLayout supplierSchoolRow;

        public ViewHolder(View view) {
            super(view);
            supplierSchoolRow = (RelativeLayout) view.findViewById(R.id.supplierSchoolListlRow);
            schoolName = (TextView) view.findViewById(R.id.supplierSchoolName);
            schoolID = (TextView) view.findViewById(R.id.SLOSchoolID);

        }
    }

}
