/*
 * Volley error callback for the godown materials request. It hides the activity's progress dialog
 * and shows a server-error alert from CustomAlert. The alert's single visible button closes the
 * alert without leaving the screen.
 */
package app.slo.handlers;

import android.app.Dialog;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tcs.stms.R;
import com.tcs.stms.StockMonitoring.SLO.SLOGodownMaterialsActivity;
import com.tcs.stms.helper.CustomAlert;

public class GodownMaterialsErrorListener implements Response.ErrorListener {
    public final SLOGodownMaterialsActivity activity;

    public GodownMaterialsErrorListener(SLOGodownMaterialsActivity activity) {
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
        // The no button is hidden, leaving yes as the only choice.
        no.setVisibility(View.GONE);
        // Yes dismisses just the alert, so the materials activity stays open.
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
}
