/*
 * Shows only the shared estimation rows whose Status is "Pending with FAO", using
 * SmfBillCaptureListAdapter in a vertical list. It copies matching rows out of Common.getSmfsList
 * into its own list. When none match, a "No Data found !" alert closes the screen once dismissed.
 * Back finishes this screen and opens SMFDashboard.
 */
package com.tcs.stms.SMF;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tcs.stms.Adapters.SmfBillCaptureListAdapter;
import com.tcs.stms.R;
import com.tcs.stms.helper.Common;
import com.tcs.stms.helper.CustomAlert;

import java.util.ArrayList;

public class SmfBillCaptureListActivity extends AppCompatActivity {

    private RecyclerView listView;
    /**
     * Filtered subset of the shared rows. It holds the same row objects as Common's list, not
     * copies.
     */
    private ArrayList<ArrayList<String>> smflist;
    public SmfBillCaptureListAdapter smfListAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smf_bill_capture_list);
        smflist=new ArrayList<>();
        Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(this.getResources().getColor(R.color.statusbar));
        listView = (RecyclerView)findViewById(R.id.listview);
        ArrayList<ArrayList<String>> smflist1=Common.getSmfsList();
        // Only estimations whose status (index 6) is pending with FAO are listed
        if(smflist1!=null && smflist1.size()>0){
            for(int i=0;i<smflist1.size();i++){
                // The match ignores case, so a row whose Status is "pending with fao" is also
                // listed. Rows with any other status, or with "", are skipped.
                if(smflist1.get(i).get(6).equalsIgnoreCase("Pending with FAO")) {
                    smflist.add(smflist1.get(i));
                }
            }
        }
        // The empty adapter below is still attached while this alert is up. The screen closes only
        // after the dialog's remaining button is pressed.
        if (smflist == null || smflist.size() <= 0) {
            Typeface facer = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
            CustomAlert alert = new CustomAlert();
            final Dialog dialog = alert.showAlertDialog(this, facer, "No Data found !");
            ImageView ok = (ImageView) dialog.findViewById(R.id.yes);
            ImageView no = (ImageView) dialog.findViewById(R.id.no);
            ok.setVisibility(View.GONE);
            no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    finish();
                }
            });
        }
        smfListAdapter = new SmfBillCaptureListAdapter(this, smflist);
        // Orientation 1 is LinearLayoutManager.VERTICAL, and false keeps the first row at the top.
        listView.setLayoutManager(new LinearLayoutManager(this, 1, false));
        listView.setAdapter(smfListAdapter);
    }

    @Override
    public void onBackPressed() {
        // Finishes this screen before opening SMFDashboard, so Back does not leave it in the back
        // stack.
        Intent I = new Intent(this, SMFDashboard.class);
        finish();
        startActivity(I);
    }
}
