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

/**
 * Volley success callback for the bills request. It turns the "BillsReport" array into rows for
 * the fragment's list view.
 */
public class BillsResponseListener implements Response.Listener {

    private final BillsFragment fragment;

    public BillsResponseListener(BillsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Object response) {
        BillsFragment frag = fragment;
        // The progress dialog is closed first, so it goes away on every path, including a JSON
        // parse failure.
        frag.progressDialog.dismiss();
        // Both lists are reset up front, so a failed or non-success reply never leaves the
        // previous bills in these fields.
        frag.billAdapterData = new ArrayList<>();
        frag.originalBillList = new ArrayList<>();
        try {
            // The cast holds because the request is a StringRequest, which delivers the raw body
            // as a String.
            JSONObject billJsonObj = new JSONObject((String) response);
            String status = billJsonObj.optString("Status");
            String status_code = billJsonObj.optString("Response_Code");

            // Both checks must pass. optString turns a numeric 200 into "200", so either form
            // matches.
            if (status.equalsIgnoreCase("success") && status_code.equalsIgnoreCase("200")) {
                frag.billAdapterData = new ArrayList<>();
                // Throws if "BillsReport" is missing. That lands in the catch below, with no list
                // update; a dialog tells the user.
                JSONArray billJSONArray = billJsonObj.getJSONArray("BillsReport");
                for (int i = 0; i < billJSONArray.length(); i++) {
                    JSONObject jsonData = billJSONArray.getJSONObject(i);
                    // each field of a bill is stored as a [value, label] pair
                    frag.originalBillList = new ArrayList<>();
                    // Each pair needs its own list for the same reason. optString gives "" for a
                    // missing field, so it shows blank.
                    frag.billNames = new ArrayList<>();
                    frag.billNames.add(jsonData.optString("InvoiceID"));
                    frag.billNames.add("Invoice ID");
                    frag.originalBillList.add(frag.billNames);

                    frag.billNames = new ArrayList<>();
                    frag.billNames.add(jsonData.optString("BillNo"));
                    frag.billNames.add("Bill No");
                    frag.originalBillList.add(frag.billNames);

                    frag.billNames = new ArrayList<>();
                    frag.billNames.add(jsonData.optString("BillDate"));
                    frag.billNames.add("Bill Date");
                    frag.originalBillList.add(frag.billNames);

                    frag.billNames = new ArrayList<>();
                    frag.billNames.add(jsonData.optString("Amount"));
                    frag.billNames.add("Amount");
                    frag.originalBillList.add(frag.billNames);

                    frag.billNames = new ArrayList<>();
                    frag.billNames.add(jsonData.optString("Status"));
                    frag.billNames.add("Status");
                    frag.originalBillList.add(frag.billNames);

                    frag.billNames = new ArrayList<>();
                    frag.billNames.add(jsonData.optString("Description"));
                    frag.billNames.add("Description");
                    frag.originalBillList.add(frag.billNames);

                    frag.billNames = new ArrayList<>();
                    frag.billNames.add(jsonData.optString("UDISE_CODE"));
                    frag.billNames.add("UDISE CODE");
                    frag.originalBillList.add(frag.billNames);

                    // Rows keep the array's order, and each row holds seven pairs in this fixed
                    // order.
                    frag.billAdapterData.add(frag.originalBillList);
                }
                // An empty array still installs an adapter, here over an empty list.
                frag.listAdapter = new ListAdapter1(frag.getActivity(), frag.billAdapterData);
                frag.billsListView.setAdapter(frag.listAdapter);
            } else {
                // The server's "Status" text becomes the message. It is empty if the field is
                // missing.
                new AlertDialog.Builder(frag.getActivity())
                        .setCancelable(false)
                        .setTitle(R.string.app_name)
                        .setMessage(status)
                        .setPositiveButton("OK", new DialogOkListener(frag)).show();
            }
        } catch (JSONException e) {
            // Parse errors are logged and the user is shown a message.
            e.printStackTrace();
            new AlertDialog.Builder(frag.getActivity())
                    .setCancelable(false)
                    .setTitle(R.string.app_name)
                    .setMessage(R.string.server_exception)
                    .setPositiveButton("OK", new DialogOkListener(frag)).show();
        }
    }
}
