package app.ui.cpmreport;

import android.app.AlertDialog;

import com.android.volley.Response;

import com.tcs.stms.Adapters.ListAdapter1;
import com.tcs.stms.R;
import com.tcs.stms.ixtevo.ui.cpm_report.CpmReportFragment;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Volley success callback for the CPM report. It turns the "InvoiceReport" array into rows for the
 * fragment's list view.
 */
public class CpmResponseListener implements Response.Listener {

    private final CpmReportFragment fragment;

    public CpmResponseListener(CpmReportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Object response) {
        CpmReportFragment frag = fragment;
        // The progress dialog is closed first, so it goes away on every path, including a JSON
        // parse failure.
        frag.progressDialog.dismiss();
        try {
            // The cast holds because the request is a StringRequest, which delivers the raw body
            // as a String.
            JSONObject mainObject = new JSONObject((String) response);
            String status = mainObject.optString("Status");
            String status_code = mainObject.optString("Response_Code");
            // Both checks must pass. optString turns a numeric 200 into "200", so either form
            // matches.
            if (status.equalsIgnoreCase("success") && status_code.equalsIgnoreCase("200")) {
                // Throws if "InvoiceReport" is missing or holds a non-object entry. That lands in
                // the catch below, with no list update, before reportData is touched.
                JSONArray invoiceReport = mainObject.getJSONArray("InvoiceReport");
                // reportData is replaced only once every row is read. A failed or non-success reply
                // leaves the previous value in place.
                ArrayList<ArrayList<ArrayList<String>>> reportData = new ArrayList<>();
                for (int i = 0; i < invoiceReport.length(); i++) {
                    JSONObject jsonData = invoiceReport.getJSONObject(i);
                    // each field of an invoice is stored as a [value, label] pair
                    frag.reportRows = new ArrayList<>();
                    // Each pair needs its own list for the same reason. optString gives "" for a
                    // missing field, so it shows blank.
                    frag.reportItems = new ArrayList<>();
                    frag.reportItems.add(jsonData.optString("IndentNumber"));
                    frag.reportItems.add("Indent Number");
                    frag.reportRows.add(frag.reportItems);
                    frag.reportItems = new ArrayList<>();
                    frag.reportItems.add(jsonData.optString("InvoiceID"));
                    frag.reportItems.add("Invoice ID ");
                    frag.reportRows.add(frag.reportItems);
                    frag.reportItems = new ArrayList<>();
                    frag.reportItems.add(jsonData.optString("InvoiceDate"));
                    frag.reportItems.add("Invoice Date");
                    frag.reportRows.add(frag.reportItems);
                    frag.reportItems = new ArrayList<>();
                    frag.reportItems.add(jsonData.optString("Amount"));
                    frag.reportItems.add("Amount");
                    frag.reportRows.add(frag.reportItems);
                    frag.reportItems = new ArrayList<>();
                    frag.reportItems.add(jsonData.optString("ReceivedQuantity"));
                    frag.reportItems.add("Received Quantity");
                    frag.reportRows.add(frag.reportItems);
                    frag.reportItems = new ArrayList<>();
                    frag.reportItems.add(jsonData.optString("ReceivedDate"));
                    frag.reportItems.add("Received Date");
                    frag.reportRows.add(frag.reportItems);
                    frag.reportItems = new ArrayList<>();
                    frag.reportItems.add(jsonData.optString("Status"));
                    frag.reportItems.add("Status");
                    frag.reportRows.add(frag.reportItems);
                    frag.reportItems = new ArrayList<>();
                    frag.reportItems.add(jsonData.optString("Description"));
                    frag.reportItems.add("Description");
                    frag.reportRows.add(frag.reportItems);
                    frag.reportItems = new ArrayList<>();
                    frag.reportItems.add(jsonData.optString("UDISE_CODE"));
                    frag.reportItems.add("UDISE CODE");
                    frag.reportRows.add(frag.reportItems);
                    // Rows keep the array's order, and each row holds nine pairs in this fixed
                    // order.
                    reportData.add(frag.reportRows);
                }
                frag.reportData = reportData;
                // An empty array still installs an adapter, here over an empty list.
                frag.adapter = new ListAdapter1(frag.getActivity(), frag.reportData);
                frag.resultList.setAdapter(frag.adapter);
            } else {
                // The server's "Status" text becomes the message. It is empty if the field is
                // missing.
                new AlertDialog.Builder(frag.getActivity())
                        .setCancelable(false)
                        .setTitle(R.string.app_name)
                        .setMessage(status)
                        .setPositiveButton("OK", new CpmOkListener(frag)).show();
            }
        } catch (JSONException e) {
            // Parse errors are logged and reported to the user.
            e.printStackTrace();
            new AlertDialog.Builder(frag.getActivity())
                    .setCancelable(false)
                    .setTitle(R.string.app_name)
                    .setMessage(R.string.server_exception)
                    .setPositiveButton("OK", new CpmOkListener(frag)).show();
        }
    }
}
