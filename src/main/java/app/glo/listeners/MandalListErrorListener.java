/*
 * Volley error callback for the mandal list request. It hides the activity's progress dialog, then
 * shows an alert with the server error string in the custom font. The alert's yes button only
 * closes the alert, and the list activity stays open.
 */
package app.glo.listeners;

import android.app.Dialog;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tcs.stms.R;
import com.tcs.stms.StockMonitoring.GLO.GLOMandalList;
import com.tcs.stms.helper.CustomAlert;

public class MandalListErrorListener implements Response.ErrorListener {

    private final GLOMandalList mandalList;

    public MandalListErrorListener(GLOMandalList mandalList) {
        this.mandalList = mandalList;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // The progress dialog is closed first so it does not stay on top of the error alert; the
        // error object itself is not inspected.
        mandalList.progressDialog.dismiss();
        Typeface customFont = Typeface.createFromAsset(mandalList.getAssets(), "fonts/times.ttf");
        CustomAlert customAlert = new CustomAlert();
        Dialog alert = customAlert.showAlertDialog(mandalList, customFont, mandalList.getResources().getString(R.string.server_error));
        ImageView yes = (ImageView) alert.findViewById(R.id.yes);
        ImageView no =  alert.findViewById(R.id.no);
        // Hiding the no button leaves yes as the single acknowledge action.
        no.setVisibility(View.GONE);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alert.dismiss();
            }
        });
    }
}
