/*
 * Volley error callback for the GLO display request: it closes the activity's progress dialog and
 * shows the server_error alert, whose yes button only closes the alert and keeps the screen open.
 */
package app.glo.listeners;

import android.app.Dialog;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tcs.stms.R;
import com.tcs.stms.StockMonitoring.GLO.GLODisplayActivity;
import com.tcs.stms.helper.CustomAlert;

public class GloDisplayErrorListener implements Response.ErrorListener {
    public final GLODisplayActivity activity;

    public GloDisplayErrorListener(GLODisplayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // The spinner is closed first so it never stays on screen underneath the alert.
        activity.progressDialog.dismiss();
        Typeface font = Typeface.createFromAsset(activity.getAssets(), "fonts/times.ttf");
        final Dialog dialog = new CustomAlert().showAlertDialog(activity, font, activity.getResources().getString(R.string.server_error));
        ImageView imgYes = (ImageView) dialog.findViewById(R.id.yes);
        ImageView imgNo = (ImageView) dialog.findViewById(R.id.no);
        // With no hidden, yes is the only way out of the alert.
        imgNo.setVisibility(View.GONE);
        imgYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
}
