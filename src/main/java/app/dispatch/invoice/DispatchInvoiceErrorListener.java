/*
 * Handles a failed Volley request for the dispatch invoice report by closing the fragment's
 * progress dialog and showing a fixed server error alert.
 */
package app.dispatch.invoice;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tcs.stms.R;
import com.tcs.stms.ixtevo.ui.dispatch_invoice.DispatchFragment;

public class DispatchInvoiceErrorListener implements Response.ErrorListener {
    public final DispatchFragment fragment;

    public DispatchInvoiceErrorListener(final DispatchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        // Closed first so the spinner does not stay behind the alert; fragment.progressDialog must
        // already exist when the request fails.
        fragment.progressDialog.dismiss();
        // With cancelling turned off, back and outside taps do not close the alert, so its Ok
        // button is the only way out.
        new AlertDialog.Builder(fragment.getActivity())
                .setCancelable(false)
                .setTitle(fragment.getResources().getString(R.string.app_name))
                .setMessage("Server Error...")
                .setPositiveButton("Ok",
                        new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int id) {
                                dialog.dismiss();
                            }
                        }).show();
    }
}
