/*
 * Volley error callback for the godown list request. It hides the activity's progress dialog, then
 * shows a server-error alert from CustomAlert. The alert's only visible button closes the alert
 * without finishing the screen.
 */
package app.slo.handlers;

import android.app.Dialog;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tcs.stms.R;
import com.tcs.stms.StockMonitoring.SLO.GodownListActivity;
import com.tcs.stms.helper.CustomAlert;

public class GodownListErrorListener implements Response.ErrorListener {
    public final GodownListActivity activity;

    public GodownListErrorListener(GodownListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // The spinner is dismissed first so it does not stay on screen over the alert.
        activity.progressDialog.dismiss();
        final Typeface font = Typeface.createFromAsset(activity.getAssets(), "fonts/times.ttf");
        CustomAlert alert = new CustomAlert();
        final Dialog dialog = alert.showAlertDialog(activity, font, activity.getResources().getString(R.string.server_error));
        ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
        ImageView no = (ImageView) dialog.findViewById(R.id.no);
        // The no button is hidden, leaving yes as the single choice.
        no.setVisibility(View.GONE);
        // Yes dismisses only the alert, so the godown list activity stays open.
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
}
