/*
 * Lists estimates with their id, amount and upload status, taken from indices 2, 1 and 3 of each
 * inner list. A tap checks the status at that moment. Not Uploaded opens SmfUploadActivity with
 * the estimation id, while Uploaded shows a one-button alert saying the signed copy is already
 * uploaded. Any other status does nothing. Rows are inflated from smf_upload_list_item and bound
 * in onBindViewHolder.
 */
package com.tcs.stms.Adapters;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tcs.stms.R;
import com.tcs.stms.SMF.SmfUploadActivity;
import com.tcs.stms.helper.CustomAlert;

import java.util.ArrayList;

public class SmfUploadListAdapter extends RecyclerView.Adapter<SmfUploadListAdapter.ViewHolder>{
    public Context context;
    public ArrayList<ArrayList<String>> smflist;

    public SmfUploadListAdapter(Context context, ArrayList<ArrayList<String>> smflist) {
        this.context = context;
        this.smflist = smflist;
    }
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.smf_upload_list_item, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        holder.est_id.setText(smflist.get(position).get(2));
        holder.amount.setText(smflist.get(position).get(1));
        holder.status.setText(smflist.get(position).get(3));
        holder.linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The comparison ignores case, so NOT UPLOADED also opens the upload screen;
                // otherwise the words must match exactly.
                if (smflist.get(position).get(3).equalsIgnoreCase("Not Uploaded")) {
                    Intent i = new Intent(context, SmfUploadActivity.class);
                    i.putExtra("Estimation_Id", smflist.get(position).get(2));
                    context.startActivity(i);
                }
                else if (smflist.get(position).get(3).equalsIgnoreCase("Uploaded")) {
                    // The typeface is loaded from assets on every such tap and handed to
                    // CustomAlert for the dialog.
                    Typeface face = Typeface.createFromAsset(context.getAssets(),"fonts/times.ttf");
                    CustomAlert customAlert = new CustomAlert();
                    // The dialog's yes and no image views are looked up by id. Hiding no leaves a
                    // single button, which only dismisses the dialog.
                    final Dialog dialog = customAlert.showAlertDialog(context,face,"Signed Copy is already uploaded !");
                    ImageView yesButton = (ImageView)dialog.findViewById(R.id.yes);
                    ImageView noButton = (ImageView)dialog.findViewById(R.id.no);
                    noButton.setVisibility(View.GONE);
                    yesButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return smflist.size();
    }


    /**
     * Caches the three text views and the clickable row layout for one inflated row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        public TextView est_id,amount,status;
        public LinearLayout linear;
        public ViewHolder(View view)
        {
            super(view);
            est_id = view.findViewById(R.id.estimationId);
            amount = view.findViewById(R.id.amount);
            status = view.findViewById(R.id.status);
            linear = view.findViewById(R.id.linear);
        }
    }
}
