/*
 * Turns the server's invoice report JSON into nested lists stored on the VeldaNex fragment and
 * binds them to its result list through ListAdapter1. A reply counts as successful only when
 * Status is "success" and Response_Code is "200"; otherwise the Status text is shown in an alert.
 * Any JSON failure ends in a server_exception alert. The fragment fields reportItems, reportRows,
 * reportData and adapter are overwritten on each successful response.
 */
package app.veldanex.invoice;

import android.app.AlertDialog;

import com.android.volley.Response;

import com.tcs.stms.Adapters.ListAdapter1;
import com.tcs.stms.R;
import com.tcs.stms.ixtevo.ui.sand_dispatch_invoice.VeldaNexFragment;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VeldaNexInvoiceResponseListener implements Response.Listener<String> {
    public final VeldaNexFragment fragment;

    public VeldaNexInvoiceResponseListener(final VeldaNexFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(String response) {
        // Dismissed before parsing so the spinner goes away on every path, including a failed
        // status or a parse error.
        fragment.progressDialog.dismiss();

        JSONObject resObj;
        try {
            resObj = new JSONObject(response);
            String resStatus = resObj.optString("Status");
            String resCode = resObj.optString("Response_Code");
            // optString yields an empty string for a missing key, so a reply lacking either field
            // goes to the status alert; case is ignored, so "Success" also passes.
            if (resStatus.equalsIgnoreCase("success") && resCode.equalsIgnoreCase("200")) {
                // getJSONArray throws when InvoiceReport is missing or not an array, which sends
                // control to the catch below.
                JSONArray invoicerpt = resObj.getJSONArray("InvoiceReport");
                fragment.reportData = new ArrayList<>();

                // Each item holds a value followed by its label
                for (int i = 0; i < invoicerpt.length(); i++) {
                    JSONObject invc = invoicerpt.getJSONObject(i);

                    // A new rows list per invoice is needed because reportData keeps a reference
                    // to it; reusing one list would make every invoice show the last one's pairs.
                    fragment.reportRows = new ArrayList<>();

                    fragment.reportItems = new ArrayList<>();
                    fragment.reportItems.add(invc.optString("IndentNumber"));
                    fragment.reportItems.add("Indent Number");
                    fragment.reportRows.add(fragment.reportItems);


                    fragment.reportItems = new ArrayList<>();
                    // Each pair gets its own list for the same reason; for InvoiceID "INV7" the
                    // pair is ["INV7", "Invoice ID "], with the label exactly as written.
                    fragment.reportItems.add(invc.optString("InvoiceID"));
                    fragment.reportItems.add("Invoice ID ");
                    fragment.reportRows.add(fragment.reportItems);



                    fragment.reportItems = new ArrayList<>();
                    fragment.reportItems.add(invc.optString("InvoiceDate"));
                    fragment.reportItems.add("Invoice Date");
                    fragment.reportRows.add(fragment.reportItems);

                    fragment.reportItems = new ArrayList<>();
                    fragment.reportItems.add(invc.optString("Amount"));
                    fragment.reportItems.add("Amount");
                    fragment.reportRows.add(fragment.reportItems);

                    fragment.reportItems = new ArrayList<>();
                    fragment.reportItems.add(invc.optString("ReceivedQuantity"));
                    fragment.reportItems.add("Received Quantity");
                    fragment.reportRows.add(fragment.reportItems);

                    fragment.reportItems = new ArrayList<>();
                    fragment.reportItems.add(invc.optString("ReceivedDate"));
                    fragment.reportItems.add("Received Date");
                    fragment.reportRows.add(fragment.reportItems);
                    fragment.reportItems = new ArrayList<>();
                    fragment.reportItems.add(invc.optString("Status"));
                    fragment.reportItems.add("Status");
                    fragment.reportRows.add(fragment.reportItems);

                    fragment.reportItems = new ArrayList<>();
                    fragment.reportItems.add(invc.optString("Description"));
                    fragment.reportItems.add("Description");
                    fragment.reportRows.add(fragment.reportItems);

                    fragment.reportItems = new ArrayList<>();
                    fragment.reportItems.add(invc.optString("UDISE_CODE"));
                    fragment.reportItems.add("UDISE CODE");
                    fragment.reportRows.add(fragment.reportItems);


                    // Each invoice adds one list of nine pairs, so an array of three invoices
                    // yields reportData with three entries.
                    fragment.reportData.add(fragment.reportRows);
                }

                // An empty InvoiceReport still builds an adapter over an empty list, which clears
                // whatever the list showed before.
                fragment.adapter = new ListAdapter1(fragment.getActivity(), fragment.reportData);
                fragment.resultList.setAdapter(fragment.adapter);
            } else {
                // The alert shows the raw Status text, which is an empty message when the reply
                // had no Status field.
                new AlertDialog.Builder(fragment.getActivity()).setCancelable(false).setTitle(R.string.app_name).setMessage(resStatus).setPositiveButton("OK", new VeldaNexOkListener(fragment)).show();
            }


        } catch (JSONException e) {
            // Parse errors are logged and the user is shown an alert.
            e.printStackTrace();
            // The message comes from R.string.server_exception; the adapter is not replaced here,
            // so the list keeps showing the previous report.
            new AlertDialog.Builder(fragment.getActivity()).setCancelable(false).setTitle(R.string.app_name).setMessage(R.string.server_exception).setPositiveButton("OK", new VeldaNexOkListener(fragment)).show();
        }

    }
}
