/*
 * Shows request rows with a checkbox; rows flagged Y also get a button that picks a rejection
 * reason from a popup menu. Each inner row holds the component name at index 1, the flag at 2,
 * remarks at 3, the request id at 5 and the check state as "true" or "false" at 7. The checkbox
 * writes back into that list, so the caller's list reflects the selection. smgCrReqList supplies
 * the reasons, with the id at index 0 and the label at 1. A chosen reason is remembered per
 * position and reported through onItemClickId.
 */
package com.tcs.stms.Adapters;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tcs.stms.R;
import com.tcs.stms.helper.OnItemClickId;

import java.util.ArrayList;

public class SmfRhythmRequestAdapter extends RecyclerView.Adapter<SmfRhythmRequestAdapter.ViewHolder>{
    private Context context;
    private ArrayList<ArrayList<String>> smflist = new ArrayList<ArrayList<String>>();
    /**
     * Popup labels shared by every row. They are rebuilt from smgCrReqList whenever a Y row is
     * bound, so menu item i matches reason i.
     */
    private ArrayList<String> crData = new ArrayList<>();
    /**
     * Id of the most recently chosen reason; each pick overwrites it.
     */
    private String selectedId;
    private ArrayList<ArrayList<String>> smgCrReqList = new ArrayList<ArrayList<String>>();
    private OnItemClickId onItemClickId;
    /**
     * Chosen reason label per adapter position, so a recycled button shows the right text again
     * when its row is rebound.
     */
    private SparseArray<CharSequence> chosenReasons = new SparseArray<>();

    public SmfRhythmRequestAdapter(ArrayList<ArrayList<String>> smflist, ArrayList<ArrayList<String>> smgCrReqList, Context context, OnItemClickId onItemClickId) {
        this.smflist = smflist;
        this.smgCrReqList = smgCrReqList;
        this.context = context;
        this.onItemClickId = onItemClickId;
    }
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.smf_rhythm_request_list_item, viewGroup, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder,final int position) {
        // The box is set from index 7 on bind, with the old listener cleared first; after that
        // index 7 follows the checkbox.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked("true".equals(smflist.get(position).get(7)));

        holder.checkBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Stores the new state as the same "true"/"false" string that the bind step
                // compares against.
                if (holder.checkBox.isChecked())
                    smflist.get(position).set(7,"true");
                else
                    smflist.get(position).set(7,"false");
            }
        });

        holder.reqId.setText(smflist.get(position).get(5));
        holder.componentName.setText(smflist.get(position).get(1));
        holder.remarks.setText(smflist.get(position).get(3));
        // Only rows whose index 2 is Y, in any letter case, show the reason button; all other rows
        // hide it.
        if (smflist.get(position).get(2).equalsIgnoreCase("Y"))
        {
            holder.linear.setVisibility(View.VISIBLE);
            // Falls back to the button's inflated label when this position has no pick yet, so a
            // reused view does not keep another row's reason.
            holder.btn_reject.setText(chosenReasons.get(position, holder.rejectDefault));
            crData.clear();
            // A null reason list leaves crData empty, which gives a popup with no items.
            if (smgCrReqList != null)
            {
                for (int j = 0;j < smgCrReqList.size();j ++)
                    crData.add(smgCrReqList.get(j).get(1));
            }
            holder.btn_reject.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PopupMenu popupMenu = new PopupMenu(context, view);
                    for (int i = 0;i < crData.size();i ++)
                        popupMenu.getMenu().add(Menu.NONE, i, i, crData.get(i));
                    popupMenu.show();
                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem menuItem) {
                            holder.btn_reject.setText(menuItem.getTitle());
                            chosenReasons.put(position, menuItem.getTitle());
                            // For example, picking the third item gives order 2, so the id comes
                            // from smgCrReqList.get(2).get(0).
                            selectedId = smgCrReqList.get(menuItem.getOrder()).get(0);
                            // The callback receives the reason id and the row's request id from
                            // index 5.
                            onItemClickId.onClick(selectedId, smflist.get(position).get(5));
                            return true;
                        }
                    });
                }
            });
        }
        else {
            // GONE rather than INVISIBLE, so the hidden button takes no space in the row.
            holder.linear.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return smflist.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder{
        private CheckBox checkBox;
        private TextView reqId, componentName, remarks, reject;
        private LinearLayout linear;
        private Button btn_reject;
        private CharSequence rejectDefault;

        public ViewHolder(View view)
        {
            super(view);
            checkBox = view.findViewById(R.id.checkbox);
            reqId = view.findViewById(R.id.estimationId);
            componentName = view.findViewById(R.id.cmpName);
            remarks = view.findViewById(R.id.remarks);
            linear = view.findViewById(R.id.requestLL);
            btn_reject = view.findViewById(R.id.rythmRequest);
            // Captured before any reason is set; this is the text restored for positions with no
            // pick.
            rejectDefault = btn_reject.getText();
        }
    }
}
