/*
 * Shows a searchable list of sand invoice reports. When the view is built, it checks connectivity.
 * If online, it posts a JSON body to the ValidateFEDetails endpoint through the shared Volley
 * queue; the body names the user, the "invoice report sand" module, the version and the phase. If
 * offline, it shows a blocking alert. The request, its response and error listeners, and the
 * alert's dismiss listener all receive this fragment and work through its public fields. The
 * search bar filters the current adapter and, when cleared, rebuilds it from reportData, which
 * this class reads but never assigns.
 */
package com.tcs.stms.ixtevo.ui.sand_dispatch_invoice;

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

import app.veldanex.invoice.VeldaNexDismissListener;
import app.veldanex.invoice.VeldaNexInvoiceErrorListener;
import app.veldanex.invoice.VeldaNexInvoiceJsonRequest;
import app.veldanex.invoice.VeldaNexInvoiceResponseListener;
import app.util.ApiHelper;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;

import com.tcs.stms.Adapters.ListAdapter1;
import com.tcs.stms.R;
import com.tcs.stms.helper.Common;
import com.tcs.stms.helper.Helper;
import com.tcs.stms.helper.RequestSingleton;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import app.support.ContextHelper;

public class VeldaNexFragment extends Fragment {

    public SearchView searchBar;
    public ListView resultList;
    public ProgressDialog progressDialog = null;
    public ListAdapter1 adapter;
    public ArrayList<ArrayList<String>> reportRows;
    /**
     * The complete row set (lists of string lists); clearing the search rebuilds the adapter from
     * it.
     */
    public ArrayList<ArrayList<ArrayList<String>>> reportData;
    public ArrayList<String> reportItems;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_dispatch_sand, container, false);
        // The title view is looked up but not set here, so it shows the text the layout gives it.
        final TextView titleText = root.findViewById(R.id.text_dispatch_sand);
        resultList = root.findViewById(R.id.dispatch_list);
        searchBar = root.findViewById(R.id.search_bar_dispatch);

        // Without the width cap, the expanded search bar can stretch to fill its parent.
        searchBar.setMaxWidth(Integer.MAX_VALUE);

        // Built before the request because newRequestBody receives it. With both cancel flags off,
        // the user cannot dismiss it while waiting.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getResources().getString(R.string.txt_wait));
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);


        if (Helper.isConnectedToInternet(getActivity())) {
            String url = ApiHelper.buildUrl(new StringBuilder(),
                    "ValidateFEDetails");

            JSONObject object = ApiHelper.newRequestBody(progressDialog);
            try {
                object.put("User_Name", Common.getUserName());
                object.put("Module", "invoice report sand");
                object.put("Version", Common.getVersion());
                object.put("SCH_Phase", Common.getPhase());
                String requestBody = object.toString();
                ContextHelper.prepare(getActivity());
                VeldaNexInvoiceJsonRequest stringRequest = new VeldaNexInvoiceJsonRequest(this,
                        Request.Method.POST, url, new VeldaNexInvoiceResponseListener(this),
                        new VeldaNexInvoiceErrorListener(this), requestBody);

                // Volley adds timeout × multiplier on a retry. With 20000 ms, one retry and a
                // multiplier of 1.0, the first try waits 20 s and the retry 40 s.
                stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                        20000, 1, 1.0f));

                // The call returns immediately, and the list is filled later from the response
                // side.
                RequestSingleton.getInstance(getActivity()).addToRequestQueue(stringRequest);


            } catch (JSONException e) {
                // If building the body fails, the trace is printed and no request is sent.
                e.printStackTrace();
            }
        } else {
            // Offline, nothing is requested, and the alert cannot be dismissed except through OK.
            new AlertDialog.Builder(getActivity())
                    .setCancelable(false)
                    .setTitle(getResources().getString(R.string.app_name))
                    .setMessage("Please turn on Internet")
                    .setPositiveButton("Ok", new VeldaNexDismissListener(this))
                    .show();
        }

        searchBar.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submission to the SearchView's default handling;
                // filtering is driven by text changes.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Typed text filters the existing adapter, and nothing happens if none exists yet.
                // Cleared text restores the unfiltered list by creating a new adapter over
                // reportData, but only when it has rows.
                if (!newText.isEmpty()) {
                    if (adapter != null)
                        adapter.getFilter().filter(newText);
                } else {
                    if (reportData != null && reportData.size() > 0) {
                        adapter = new ListAdapter1(getContext(), reportData);
                        resultList.setAdapter(adapter);
                    }
                }
                // Returning true marks each text change as handled.
                return true;
            }
        });
        return root;
    }
}
