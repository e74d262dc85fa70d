/*
 * A Volley success handler for the SLO school materials request: it dismisses the activity's
 * progress dialog, parses the JSON reply and writes the results into the activity's fields. A
 * response code of 200 turns each entry of SLO_School_Material_details into a seven-string row in
 * indentItems and attaches a new StockListAdapter to the list view, or shows an alert when there
 * are no rows. Other codes show the Status text in a CustomAlert with its yes button hidden, and a
 * JSON failure shows the server exception string the same way. The listener attached to the no
 * button decides what closing the alert does.
 */
package app.slo.handlers;

import android.app.Dialog;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.Response;
import com.tcs.stms.R;
import com.tcs.stms.StockMonitoring.SLO.SLOSchoolMaterialsActivity;
import com.tcs.stms.helper.CustomAlert;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SloMaterialsResponseListener implements Response.Listener {
    public final SLOSchoolMaterialsActivity activity;
    public SloMaterialsResponseListener(SLOSchoolMaterialsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object result) {
        String response = (String) result;
        // Dismissed before parsing, so the spinner closes whether parsing succeeds or throws.
        activity.progressDialog.dismiss();
        try
        {
            // The list is replaced up front, so rows from an earlier response are dropped even if
            // this parse fails.
            activity.indentItems=new ArrayList<>();
            JSONObject object=new JSONObject(response);
            // An empty JSON object falls through with no alert and an empty indentItems.
            if(object.length()>0)
            {
                ArrayList<String>list;
                // Status is kept on the activity and reused as the alert text for codes other than
                // 200; optString does not throw on a missing key.
                activity.pendingValue = object.optString("Status");

                String responseCode = object.optString("Response_Code");
                // The code is compared as text, ignoring case.
                if(responseCode.equalsIgnoreCase("200"))
                {
                    // getJSONArray throws if the key is missing, which jumps to the catch and
                    // shows its alert.
                    JSONArray array = object.getJSONArray("SLO_School_Material_details");
                    for(int i=0;i<array.length();i++)
                    {
                        JSONObject materialDetailsObject = array.getJSONObject(i);

                        // Row layout by index: 0 id, 1 name, 2 stock available, 3 indent quantity,
                        // 4 received quantity, 5 balance indent quantity, and 6 a starting value
                        // of "0"; code reading a row must use these positions.
                        list=new ArrayList<String>();
                        list.add(materialDetailsObject.optString("MaterialID"));
                        list.add(materialDetailsObject.optString("MaterialName"));
                        list.add(materialDetailsObject.optString("StockAvailable"));
                        list.add(materialDetailsObject.optString("IndentQuantity"));
                        list.add(materialDetailsObject.optString("ReceivedQuantity"));
                        list.add(materialDetailsObject.optString("BalanceIndentQuantity"));
                        list.add("0");
                        activity.indentItems.add(list);
                    }

                    // The adapter is rebuilt after every parsed 200 reply, even one with no rows.
                    activity.adapter=activity.new StockListAdapter(activity, 0);
                    if(activity.indentItems.size()>0)
                    {
                        activity.listView.setAdapter(activity.adapter);

                    }else
                    {
                        // With no rows the list view keeps its previous adapter, and the user sees
                        // a no-data alert whose only button is no.
                        Typeface font=Typeface.createFromAsset(activity.getAssets(), "fonts/times.ttf");
                        Dialog dialog=new CustomAlert().showAlertDialog(activity, font, "No data available" );
                        ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
                        ImageView no = (ImageView) dialog.findViewById(R.id.no);
                        yes.setVisibility(View.GONE);
                        no.setOnClickListener(new SchoolMaterialsFinishListener(activity));
                    }
                }
                 else if (responseCode.equalsIgnoreCase("201"))
                {
                    // Code 201 shows the Status text, and its no button gets a listener built from
                    // both the activity and the dialog.
                    Typeface font=Typeface.createFromAsset(activity.getAssets(), "fonts/times.ttf");
                    Dialog dialog=new CustomAlert().showAlertDialog(activity, font, activity.pendingValue);
                    ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
                    ImageView no = (ImageView) dialog.findViewById(R.id.no);
                    yes.setVisibility(View.GONE);
                    no.setOnClickListener(new SchoolMaterialsFinishDismissListener(activity, dialog));
                }
                 else{
                    // Any other code, including a missing Response_Code, shows Status with a
                    // dismiss listener.
                    Typeface font=Typeface.createFromAsset(activity.getAssets(), "fonts/times.ttf");
                    Dialog dialog=new CustomAlert().showAlertDialog(activity, font, activity.pendingValue);
                    ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
                    ImageView no = (ImageView) dialog.findViewById(R.id.no);
                    yes.setVisibility(View.GONE);
                    no.setOnClickListener(new SchoolMaterialsDialogDismissListener(activity, dialog));
                }
            }
        }catch (JSONException e) {
            // A parse failure prints the trace and shows an alert to the user.
            e.printStackTrace();
            // Also reached when a 200 reply lacks the material array or an entry is not an object;
            // rows added before the failure stay in indentItems, but no new adapter is attached.
            Typeface font=Typeface.createFromAsset(activity.getAssets(), "fonts/times.ttf");
            Dialog dialog=new CustomAlert().showAlertDialog(activity, font, activity.getResources().getString(R.string.server_exception));
            ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
            ImageView no = (ImageView) dialog.findViewById(R.id.no);
            yes.setVisibility(View.GONE);
            no.setOnClickListener(new SchoolMaterialsDialogDismissListener(activity, dialog));
        }
    }
}
