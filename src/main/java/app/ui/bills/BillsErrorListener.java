/*
 * Handles a failed bills request on Volley's error path. It closes the fragment's progress dialog,
 * then shows a non-cancelable alert with a fixed server error message.
 */
package app.ui.bills;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.android.volley.Response;

import com.android.volley.VolleyError;
import com.tcs.stms.R;
import com.tcs.stms.ixtevo.ui.bills_vouchers.BillsFragment;

public class BillsErrorListener implements Response.ErrorListener {
    private final BillsFragment fragment;

    public BillsErrorListener(BillsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        fragment.progressDialog.dismiss();
        // With setCancelable(false), only the Ok button closes the alert, and the VolleyError is
        // neither shown nor logged.
        new AlertDialog.Builder(fragment.getActivity()).setCancelable(false)
                .setTitle(fragment.getResources().getString(R.string.app_name))
                .setMessage("Server Error...")
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                })
                .show();
    }
}
