/*
 * Shows the bills report. When online, onCreateView posts a "bills report" request built by
 * BillsRequest, with BillsResponseListener and BillsErrorListener each given this fragment; when
 * offline it shows a turn-on-internet alert instead. The search bar narrows the list through
 * listAdapter's Filter and, when cleared, rebuilds the adapter from billAdapterData. The list
 * fields are public, and this class itself assigns only listAdapter, in the clear-search case.
 */
package com.tcs.stms.ixtevo.ui.bills_vouchers;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import app.ui.bills.BillsRequest;
import app.ui.bills.BillsResponseListener;
import app.ui.bills.BillsErrorListener;
import app.ui.bills.DialogDismissListener;

import com.tcs.stms.R;
import com.tcs.stms.Adapters.ListAdapter1;
import com.tcs.stms.helper.Common;
import com.tcs.stms.helper.Helper;
import com.tcs.stms.helper.RequestSingleton;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import app.util.ApiHelper;
import app.support.ContextHelper;

public class BillsFragment extends Fragment {

    public ListAdapter1 listAdapter;
    public ProgressDialog progressDialog = null;
    public ListView billsListView;
    public ArrayList<String> billNames;
    public ArrayList<ArrayList<ArrayList<String>>> billAdapterData;
    public ArrayList<ArrayList<String>> originalBillList;
    public SearchView searchView;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_bills, container, false);
        TextView billText = root.findViewById(R.id.text_bills);
        billsListView = root.findViewById(R.id.bills_list);
        searchView = root.findViewById(R.id.search_bar);
        // Integer.MAX_VALUE removes SearchView's default width cap so the bar can span its full
        // available width.
        searchView.setMaxWidth(Integer.MAX_VALUE);
        progressDialog = new ProgressDialog(getActivity());

        progressDialog.setMessage(getResources().getString(R.string.txt_wait));
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        // No request is queued offline. The non-cancelable alert's Ok button is handled by
        // DialogDismissListener.
        if (Helper.isConnectedToInternet(getActivity())) {
            String url = ApiHelper.buildUrl(new StringBuilder(), "ValidateFEDetails");
            JSONObject jsonObject = ApiHelper.createJsonObject(progressDialog);

            try {
                jsonObject.put("User_Name", Common.getUserName());
                jsonObject.put("Module", "bills report");
                jsonObject.put("Version", Common.getVersion());
                jsonObject.put("SCH_Phase", Common.getPhase());
                final String mRequestBody = jsonObject.toString();
                ContextHelper.prepare(getActivity());
                Request<String> stringRequest = new BillsRequest(this, Request.Method.POST, url,
                        new BillsResponseListener(this),
                        new BillsErrorListener(this), mRequestBody);

                // 20000 ms timeout with one retry; with multiplier 1.0 the retry is given 40000
                // ms.
                stringRequest.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 1, 1.0f));
                // Adding string request to request queue
                RequestSingleton.getInstance(getActivity()).addToRequestQueue(stringRequest);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setCancelable(false);
            builder.setTitle("AP Schools")
                    .setMessage("Please turn on Internet").setPositiveButton("Ok", new DialogDismissListener(this));
            builder.show();

        }
        billsListView.setTextFilterEnabled(true);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String newText) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Non-empty text goes to the adapter's Filter, which runs asynchronously; with no
                // adapter yet, the query is ignored.
                if (!newText.isEmpty()) {
                    if (listAdapter != null)
                        listAdapter.getFilter().filter(newText);
                } else if (originalBillList != null && originalBillList.size() > 0) {
                    listAdapter = new ListAdapter1(getContext(), billAdapterData);
                    billsListView.setAdapter(listAdapter);
                }
                // Returning true marks the text change as handled by this listener.
                return true;
            }
        });
        return root;
    }
}
