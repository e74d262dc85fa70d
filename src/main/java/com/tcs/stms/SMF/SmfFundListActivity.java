/*
 * Shows every shared estimation row, unfiltered, through SmfListAdapter, and offers a create
 * button that opens SmfFundActivity. Rows come from Common.getSmfsList when the screen opens, so
 * rows stored there after that point won't appear until it is opened again. Back opens
 * SMFDashboard without finishing this screen.
 */
package com.tcs.stms.SMF;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tcs.stms.Adapters.SmfListAdapter;
import com.tcs.stms.R;
import com.tcs.stms.helper.Common;

import java.util.ArrayList;

public class SmfFundListActivity extends AppCompatActivity {

    private RecyclerView listView;
    private ArrayList<ArrayList<String>> smflist;
    private Button create;
    public SmfListAdapter smfListAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smf_fund_list);
        smflist=new ArrayList<>();
        Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(this.getResources().getColor(R.color.statusbar));
        create=(Button)findViewById(R.id.create);
        listView = (RecyclerView)findViewById(R.id.listview);
        // When Common has rows, the adapter gets Common's list object itself, not a copy.
        // Otherwise it gets the empty local list.
        if(Common.getSmfsList()!=null && Common.getSmfsList().size()>0){
            smflist=Common.getSmfsList();
        }
        smfListAdapter = new SmfListAdapter(this, smflist);
        listView.setLayoutManager(new LinearLayoutManager(this, 1, false));
        listView.setAdapter(smfListAdapter);
        create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(SmfFundListActivity.this, SmfFundActivity.class);
                // The extra is present with an empty value, so the receiving screen reads "" for
                // Estimation_Id rather than null.
                intent.putExtra("Estimation_Id","");
                startActivity(intent);

            }
        });

    }

    @Override
    public void onBackPressed() {
        // This screen isn't finished here, so it stays in the back stack beneath the newly started
        // dashboard.
        Intent I = new Intent(SmfFundListActivity.this, SMFDashboard.class);
        startActivity(I);
    }
}
