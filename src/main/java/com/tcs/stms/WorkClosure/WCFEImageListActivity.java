/*
 * Shows a fixed list of three photo labels for a work item and opens the image view for whichever
 * label is tapped. onCreate inflates the layout and then initializeViews builds the label list and
 * binds it through the inner adapter. Each row's click listener forwards the tapped label as
 * photoName and re-sends the workDetails list this activity itself received.
 */
package com.tcs.stms.WorkClosure;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.tcs.stms.R;

import java.util.ArrayList;

public class WCFEImageListActivity extends AppCompatActivity {
    private ListView imageNameListWC;
    private Button rejectWC;
    private Button approveWC;
    /**
     * Labels shown in the list; the adapter reads its rows from this field directly, and the same
     * text is what gets sent as photoName.
     */
    private ArrayList<String> imageNamesList;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_w_c_f_e_image_list);
        initializeViews();

    }

    private void initializeViews() {
        imageNameListWC = (ListView) findViewById(R.id.imageNameListWC);
        rejectWC=(Button)findViewById(R.id.rejectWC);
        approveWC=(Button)findViewById(R.id.approveWC);

        // The list is built in code; these exact labels are the names sent onward as photoName, so
        // changing a label changes what the next screen requests.
        imageNamesList=new ArrayList<String>();
        imageNamesList.add("First Photo");
        imageNamesList.add("Second Photo");
        imageNamesList.add("Third Photo");


        // Resource 0 is passed because getView inflates its own row layout; no items go to the
        // ArrayAdapter superclass, so the row count comes only from the overridden getCount.
        WCFEImageListAdapter wcfeImageListAdapter = new WCFEImageListAdapter(this, 0, imageNamesList);
        imageNameListWC.setAdapter(wcfeImageListAdapter);



    }

    public class WCFEImageListAdapter extends ArrayAdapter<ArrayList<String>> {


        public Context context;
        public ArrayList<String> list;
        public String flag;
        public LayoutInflater inflater;

        public WCFEImageListAdapter(Context context, int resource, ArrayList<String> list) {
            super(context, resource);
            this.context = context;
            this.list = list;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Each call inflates a fresh row without reusing convertView, so the text and click
            // target set below always belong to this position.
            convertView = inflater.inflate(R.layout.wc_fe_image_list_item, parent, false);
            Holder holder = new Holder();
            holder.imageText = (TextView) convertView.findViewById(R.id.imageText);
            holder.imageText.setText(imageNamesList.get(position));

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    Intent i = new Intent(WCFEImageListActivity.this, WCImageViewActivity.class);


                    //INTENT DATA SENDING
                    i.putExtra("photoName", imageNamesList.get(position));
                    // workDetails is read from this activity's own intent at click time and passed
                    // through unchanged; if that extra was absent, the next screen receives null.
                    i.putExtra("workDetails",(ArrayList<String>)getIntent().getSerializableExtra("workDetails"));
                    startActivity(i);
                }
            });

            return convertView;
        }

        public class Holder {

            public TextView imageText;


        }
    }
}
