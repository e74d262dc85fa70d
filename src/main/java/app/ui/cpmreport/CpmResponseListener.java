/*
 * Parses the CPM report reply on Volley's success path and shows it in the fragment's result list.
 * A reply counts as good only when Status is "success" and Response_Code is "200", ignoring case.
 * Each InvoiceReport entry then becomes a list of nine [value, label] pairs. The finished rows
 * replace reportData and are shown through a new ListAdapter1 on resultList. Any other status is
 * shown in an alert, and a JSON error shows a generic server message, leaving the previous data as
 * it was.
 */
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

public class CpmResponseListener implements Response.Listener {

    private final CpmReportFragment fragment;

    public CpmResponseListener(CpmReportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Object response) {
        // The progress dialog closes first, so it is gone whichever path the reply takes below.
        fragment.progressDialog.dismiss();
        try {
            JSONObject mainObject = new JSONObject((String) response);
            String status = mainObject.optString("Status");
            String status_code = mainObject.optString("Response_Code");
            // optString gives "200" for a numeric code and an empty string for a missing key,
            // which fails the check.
            if (status.equalsIgnoreCase("success") && status_code.equalsIgnoreCase("200")) {
                // Throws if "InvoiceReport" is missing or holds a non-object entry. That lands in
                // the catch below, with no list update, before reportData is touched.
                JSONArray invoiceReport = mainObject.getJSONArray("InvoiceReport");
                // reportData is replaced only once every row is read. A failed or non-success reply
                // leaves the previous value in place.
                ArrayList<ArrayList<ArrayList<String>>> reportData = new ArrayList<>();
                for (int i = 0; i < invoiceReport.length(); i++) {
                    // A non-object entry throws here into the catch. reportRows and reportItems
                    // keep the values from the previous invoice, while reportData is left
                    // unchanged.
                    JSONObject jsonData = invoiceReport.getJSONObject(i);
                    // each field of an invoice is stored as a [value, label] pair
                    fragment.reportRows = new ArrayList<>();
                    // reportItems is a scratch field replaced before each pair, so no two pairs
                    // share a list; absent fields are stored as empty strings.
                    fragment.reportItems = new ArrayList<>();
                    fragment.reportItems.add(jsonData.optString("IndentNumber"));
                    fragment.reportItems.add("Indent Number");
                    fragment.reportRows.add(fragment.reportItems);
                    fragment.reportItems = new ArrayList<>();
                    fragment.reportItems.add(jsonData.optString("InvoiceID"));
                    fragment.reportItems.add("Invoice ID ");
                    fragment.reportRows.add(fragment.reportItems);
                    fragment.reportItems = new ArrayList<>();
                    fragment.reportItems.add(jsonData.optString("InvoiceDate"));
                    fragment.reportItems.add("Invoice Date");
                    fragment.reportRows.add(fragment.reportItems);
                    fragment.reportItems = new ArrayList<>();
                    fragment.reportItems.add(jsonData.optString("Amount"));
                    fragment.reportItems.add("Amount");
                    fragment.reportRows.add(fragment.reportItems);
                    fragment.reportItems = new ArrayList<>();
                    fragment.reportItems.add(jsonData.optString("ReceivedQuantity"));
                    fragment.reportItems.add("Received Quantity");
                    fragment.reportRows.add(fragment.reportItems);
                    fragment.reportItems = new ArrayList<>();
                    fragment.reportItems.add(jsonData.optString("ReceivedDate"));
                    fragment.reportItems.add("Received Date");
                    fragment.reportRows.add(fragment.reportItems);
                    fragment.reportItems = new ArrayList<>();
                    fragment.reportItems.add(jsonData.optString("Status"));
                    fragment.reportItems.add("Status");
                    fragment.reportRows.add(fragment.reportItems);
                    fragment.reportItems = new ArrayList<>();
                    fragment.reportItems.add(jsonData.optString("Description"));
                    fragment.reportItems.add("Description");
                    fragment.reportRows.add(fragment.reportItems);
                    fragment.reportItems = new ArrayList<>();
                    fragment.reportItems.add(jsonData.optString("UDISE_CODE"));
                    fragment.reportItems.add("UDISE CODE");
                    fragment.reportRows.add(fragment.reportItems);
                    // One row per invoice: a reply with three invoices yields three rows of nine
                    // pairs, the first pair being [IndentNumber value, "Indent Number"].
                    reportData.add(fragment.reportRows);
                }
                fragment.reportData = reportData;
                // The adapter is rebuilt on each good reply, so an empty InvoiceReport array
                // clears the list view.
                fragment.adapter = new ListAdapter1(fragment.getActivity(), fragment.reportData);
                fragment.resultList.setAdapter(fragment.adapter);
            } else {
                // The server's Status text is used as the message; with no Status key, the alert
                // body is empty.
                new AlertDialog.Builder(fragment.getActivity())
                        .setCancelable(false)
                        .setTitle(R.string.app_name)
                        .setMessage(status)
                        .setPositiveButton("OK", new CpmOkListener(fragment)).show();
            }
        } catch (JSONException e) {
            // Parse errors are logged and reported to the user.
            e.printStackTrace();
            // The JSON error path never reaches the adapter update, so the list view keeps its
            // earlier rows.
            new AlertDialog.Builder(fragment.getActivity())
                    .setCancelable(false)
                    .setTitle(R.string.app_name)
                    .setMessage(R.string.server_exception)
                    .setPositiveButton("OK", new CpmOkListener(fragment)).show();
        }
    }
}
