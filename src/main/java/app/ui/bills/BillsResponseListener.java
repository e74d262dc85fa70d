/*
 * Parses the bills reply on Volley's success path and fills the fragment's bill list. The reply
 * must carry Status "success" and Response_Code "200", compared ignoring case. Each BillsReport
 * entry then becomes a list of seven [value, label] pairs; these are collected in billAdapterData
 * and shown through a new ListAdapter1 on billsListView. Any other status is shown as an alert,
 * and a JSON error shows a generic server message.
 */
package app.ui.bills;

import android.app.AlertDialog;

import com.android.volley.Response;

import com.tcs.stms.Adapters.ListAdapter1;
import com.tcs.stms.R;
import com.tcs.stms.ixtevo.ui.bills_vouchers.BillsFragment;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BillsResponseListener implements Response.Listener {

    private final BillsFragment fragment;

    public BillsResponseListener(BillsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Object response) {
        fragment.progressDialog.dismiss();
        // Both fields are reset to empty lists before parsing. After a failed or non-success reply
        // they are empty, while the list view keeps whatever adapter it already had.
        fragment.billAdapterData = new ArrayList<>();
        fragment.originalBillList = new ArrayList<>();
        try {
            JSONObject billJsonObj = new JSONObject((String) response);
            String status = billJsonObj.optString("Status");
            String status_code = billJsonObj.optString("Response_Code");

            // optString turns a numeric 200 into "200" and a missing key into an empty string, so
            // either form of the code passes and an absent key fails the check.
            if (status.equalsIgnoreCase("success") && status_code.equalsIgnoreCase("200")) {
                fragment.billAdapterData = new ArrayList<>();
                // Throws if "BillsReport" is missing. That lands in the catch below, with no list
                // update; a dialog tells the user.
                JSONArray billJSONArray = billJsonObj.getJSONArray("BillsReport");
                for (int i = 0; i < billJSONArray.length(); i++) {
                    // A non-object entry throws here into the catch. billAdapterData then holds
                    // the bills read so far, but no new adapter is set.
                    JSONObject jsonData = billJSONArray.getJSONObject(i);
                    // each field of a bill is stored as a [value, label] pair
                    fragment.originalBillList = new ArrayList<>();
                    // billNames is a scratch field replaced before each pair, so no two pairs
                    // share a list; absent fields are stored as empty strings by optString.
                    fragment.billNames = new ArrayList<>();
                    fragment.billNames.add(jsonData.optString("InvoiceID"));
                    fragment.billNames.add("Invoice ID");
                    fragment.originalBillList.add(fragment.billNames);

                    fragment.billNames = new ArrayList<>();
                    fragment.billNames.add(jsonData.optString("BillNo"));
                    fragment.billNames.add("Bill No");
                    fragment.originalBillList.add(fragment.billNames);

                    fragment.billNames = new ArrayList<>();
                    fragment.billNames.add(jsonData.optString("BillDate"));
                    fragment.billNames.add("Bill Date");
                    fragment.originalBillList.add(fragment.billNames);

                    fragment.billNames = new ArrayList<>();
                    fragment.billNames.add(jsonData.optString("Amount"));
                    fragment.billNames.add("Amount");
                    fragment.originalBillList.add(fragment.billNames);

                    fragment.billNames = new ArrayList<>();
                    fragment.billNames.add(jsonData.optString("Status"));
                    fragment.billNames.add("Status");
                    fragment.originalBillList.add(fragment.billNames);

                    fragment.billNames = new ArrayList<>();
                    fragment.billNames.add(jsonData.optString("Description"));
                    fragment.billNames.add("Description");
                    fragment.originalBillList.add(fragment.billNames);

                    fragment.billNames = new ArrayList<>();
                    fragment.billNames.add(jsonData.optString("UDISE_CODE"));
                    fragment.billNames.add("UDISE CODE");
                    fragment.originalBillList.add(fragment.billNames);

                    // One entry per bill: a reply with two bills gives billAdapterData two lists
                    // of seven pairs each, such as [InvoiceID value, "Invoice ID"].
                    fragment.billAdapterData.add(fragment.originalBillList);
                }
                fragment.listAdapter = new ListAdapter1(fragment.getActivity(), fragment.billAdapterData);
                fragment.billsListView.setAdapter(fragment.listAdapter);
            } else {
                new AlertDialog.Builder(fragment.getActivity())
                        .setCancelable(false)
                        .setTitle(R.string.app_name)
                        .setMessage(status)
                        .setPositiveButton("OK", new DialogOkListener(fragment)).show();
            }
        } catch (JSONException e) {
            // Parse errors are logged and the user is shown a message.
            e.printStackTrace();
            new AlertDialog.Builder(fragment.getActivity())
                    .setCancelable(false)
                    .setTitle(R.string.app_name)
                    .setMessage(R.string.server_exception)
                    .setPositiveButton("OK", new DialogOkListener(fragment)).show();
        }
    }
}
