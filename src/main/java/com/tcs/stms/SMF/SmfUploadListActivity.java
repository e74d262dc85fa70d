/*
 * Shows the estimation list held in Common in a vertical RecyclerView through
 * SmfUploadListAdapter, read once in onCreate. Pressing back swaps this screen for a new
 * dashboard.
 */
package com.tcs.stms.SMF;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tcs.stms.Adapters.SmfUploadListAdapter;
import com.tcs.stms.R;
import com.tcs.stms.helper.Common;

import java.util.ArrayList;

/**
 * Lists the estimations SMFDashboard loaded, with their signed-copy upload status. A row that is
 * not uploaded yet opens SmfUploadActivity.
 */
public class SmfUploadListActivity extends AppCompatActivity {

    private RecyclerView listView;
    private ArrayList<ArrayList<String>> smflist;
    public SmfUploadListAdapter smfUploadListAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smf_upload_list);
        // Starts empty so the adapter gets a list, not null, when Common has none or an empty one.
        smflist = new ArrayList<>();
        Window window = this.getWindow();
        // The status bar colour set next only takes effect while this flag is on.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(this.getResources().getColor(R.color.statusbar));
        listView = (RecyclerView) findViewById(R.id.listview);
        if (Common.getSmfsList() != null && Common.getSmfsList().size() > 0) {
            // Assigns Common's own list object, so changes made through either reference show in
            // both.
            smflist = Common.getSmfsList();
        }
        smfUploadListAdapter = new SmfUploadListAdapter(this, smflist);
        // Orientation 1 is vertical and false means not reversed, so rows run top to bottom in
        // list order.
        listView.setLayoutManager(new LinearLayoutManager(this, 1, false));
        listView.setAdapter(smfUploadListAdapter);
    }

    /**
     * Finishes this screen and starts a new SMFDashboard, which loads the estimations again.
     */
    @Override
    public void onBackPressed() {
        Intent I = new Intent(this, SMFDashboard.class);
        // Finishing first keeps this screen off the back stack, so back from the new dashboard
        // does not return here.
        finish();
        startActivity(I);
    }
}
