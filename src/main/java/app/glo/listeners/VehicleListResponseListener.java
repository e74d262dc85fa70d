/*
 * Parses the vehicle stock reply, stores it in the local database and shows it, or explains in an
 * alert why it cannot. The progress dialog is dismissed and rows reset first. For Response_Code
 * 200, each GLO_Stock_details entry becomes an eight-string row. The rows are saved through
 * masterDb and read back into vehicles, and the adapter is attached only if that read returns
 * data. Each failure alert shows only the no button, and its listener decides whether the screen
 * closes. Empty data, a failed insert and code 201 close the screen; other codes keep it open.
 */
package app.glo.listeners;

import android.app.Dialog;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.Response;
import com.tcs.stms.R;
import com.tcs.stms.StockMonitoring.GLO.GLOVehicleList;
import com.tcs.stms.helper.CustomAlert;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VehicleListResponseListener implements Response.Listener {
    public final GLOVehicleList vehicleList;
    public VehicleListResponseListener(GLOVehicleList vehicle_list) {
        this.vehicleList = vehicle_list;
    }

    @Override
    public void onResponse(Object response) {
        // The cast needs a String response, such as a StringRequest delivers, or it throws
        // ClassCastException.
        String responseText = (String) response;
        vehicleList.progressDialog.dismiss();
        // Cleared before parsing so a later reply never appends to an earlier one. If parsing
        // throws, rows stays empty or holds only the entries read before the error.
        vehicleList.rows = new ArrayList<>();

        try {
            JSONObject jsonObject = new JSONObject(responseText);
            // An empty object matches no branch, so no alert is shown and nothing is saved.
            if (jsonObject.length() > 0) {
                String status = jsonObject.optString("Status");
                String responseCode = jsonObject.optString("Response_Code");
                // optString also renders a numeric code as text, so 200 and "200" in the JSON both
                // match here.
                if (responseCode.equalsIgnoreCase("200")) {
                    // A missing or non-array GLO_Stock_details throws JSONException. The catch
                    // below only prints it, so no alert follows.
                    JSONArray jsonArray = jsonObject.getJSONArray("GLO_Stock_details");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject c = jsonArray.getJSONObject(i);
                        // Row layout by index: 0 DispatchedQuantity, 1 DriverMobile, 2 DriverName,
                        // 3 MaterialID, 4 MaterialName, 5 SupplyDate, 6 SupplyID, 7 VehicleNumber.
                        // A missing key becomes an empty string, so every row has exactly eight
                        // entries.
                        ArrayList<String> row = new ArrayList<>();
                        String dispatchedQuantity = c.optString("DispatchedQuantity");
                        String driverMobile = c.optString("DriverMobile");
                        String drivernName = c.optString("DriverName");
                        String materialId = c.optString("MaterialID");
                        String materialName = c.optString("MaterialName");
                        String supplyDate = c.optString("SupplyDate");
                        String supplyId = c.optString("SupplyID");
                        String vehicleNumber = c.optString("VehicleNumber");
                        row.add(dispatchedQuantity);
                        row.add(driverMobile);
                        row.add(drivernName);
                        row.add(materialId);
                        row.add(materialName);
                        row.add(supplyDate);
                        row.add(supplyId);
                        row.add(vehicleNumber);
                        vehicleList.rows.add(row);
                    }
                    // The adapter is made before the data is checked, but it is set on the list
                    // view only in the success branch below.
                    vehicleList.vehicleAdapter = vehicleList.new VehicleAdapter(vehicleList, 0);
                    if (vehicleList.rows.size() > 0) {
                        // Only a non-empty parse is written. The insert's boolean result decides
                        // between reading the stored data back and showing the insert-failure
                        // alert.
                        boolean isInserted = vehicleList.masterDb.insertGLOVehicleDetails(vehicleList.rows);
                        if (isInserted) {
                            // vehicles is re-read from the database, not copied from rows, and its
                            // size alone decides whether the adapter is attached.
                            vehicleList.vehicles = vehicleList.masterDb.getGLOVehicleDetails();
                            if (vehicleList.vehicles.size() > 0) {
                                vehicleList.vehicleListView.setAdapter(vehicleList.vehicleAdapter);
                            } else {
                                Typeface fontStyle = Typeface.createFromAsset(vehicleList.getAssets(), "fonts/times.ttf");
                                final Dialog dialog = new CustomAlert().showAlertDialog(vehicleList, fontStyle, "No data available");
                                ImageView alert_ok = (ImageView) dialog.findViewById(R.id.yes);
                                ImageView alert_cancel = (ImageView) dialog.findViewById(R.id.no);
                                alert_ok.setVisibility(View.GONE);
                                // This listener only finishes the activity and is not given the
                                // dialog.
                                alert_cancel.setOnClickListener(new FinishVehicleListClickListener(vehicleList));
                            }
                        } else {
                            Typeface fontStyle = Typeface.createFromAsset(vehicleList.getAssets(), "fonts/times.ttf");
                            final Dialog dialog = new CustomAlert().showAlertDialog(vehicleList, fontStyle, "Data not inserted properly");
                            ImageView alert_ok = (ImageView) dialog.findViewById(R.id.yes);
                            ImageView alert_cancel = (ImageView) dialog.findViewById(R.id.no);
                            alert_ok.setVisibility(View.GONE);
                            // Insert failure closes the vehicle screen on tap, the same as the
                            // empty-data cases.
                            alert_cancel.setOnClickListener(new FinishVehicleListViewListener(vehicleList));
                        }
                    } else {
                        Typeface fontStyle = Typeface.createFromAsset(vehicleList.getAssets(), "fonts/times.ttf");
                        final Dialog dialog = new CustomAlert().showAlertDialog(vehicleList, fontStyle, "No data available");
                        ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
                        ImageView no = (ImageView) dialog.findViewById(R.id.no);
                        yes.setVisibility(View.GONE);
                        // A 200 reply with an empty GLO_Stock_details array ends here, and nothing
                        // is written to the database.
                        no.setOnClickListener(new FinishVehicleAlertClickListener(vehicleList));
                    }
                } else if (responseCode.equalsIgnoreCase("201")) {
                    Typeface fontStyle = Typeface.createFromAsset(vehicleList.getAssets(), "fonts/times.ttf");
                    final Dialog dialog = new CustomAlert().showAlertDialog(vehicleList, fontStyle, status);
                    ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
                    ImageView no = (ImageView) dialog.findViewById(R.id.no);
                    yes.setVisibility(View.GONE);
                    // Code 201 shows the server's Status text, and the tap closes both the alert
                    // and the screen.
                    no.setOnClickListener(new FinishAndDismissVehicleClickListener(vehicleList,dialog));
                }
                else{
                    Typeface fontStyle = Typeface.createFromAsset(vehicleList.getAssets(), "fonts/times.ttf");
                    final Dialog dialog = new CustomAlert().showAlertDialog(vehicleList, fontStyle, status);
                    ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
                    ImageView no = (ImageView) dialog.findViewById(R.id.no);
                    yes.setVisibility(View.GONE);
                    // Any other code shows Status and only dismisses the alert, leaving the
                    // vehicle screen open.
                    no.setOnClickListener(new DismissVehicleAlertClickListener(vehicleList,dialog));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();

        }

    }
}
