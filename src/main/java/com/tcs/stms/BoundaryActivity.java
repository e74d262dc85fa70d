/*
 * Captures the boundary one point per capture press. The press checks the point limit and location
 * permission, shows the progress dialog and starts fused location updates. The callback keeps
 * updating the dialog until a fix is accurate enough, then stops the updates and hands the fix to
 * addPoint. addPoint checks the bounds and distance and, on success, appends to three parallel
 * lists and refreshes the list and the count. Submit checks that the boundary closes and asks for
 * confirmation. handleSubmit then posts the lists, and parseData shows the result through
 * successMsg, which returns to MainActivity on success. The dialog field is reused by every alert,
 * so it always refers to the one shown last.
 */
package com.tcs.stms;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.tcs.stms.helper.Common;
import com.tcs.stms.helper.CustomAlert;
import com.tcs.stms.helper.Point;
import com.tcs.stms.helper.RequestSingleton;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Geo fencing of the school: the user walks the school boundary and captures one point at each
 * turn. A point is taken once the fix reaches Common.getPermissibleAccuracy(); it must lie inside
 * the region bounds, and its distance from the previous point must lie between the minimum and
 * maximum distances Common holds. At most Common.getMaxPointsInGeoFencing() points are taken, and
 * the last one must be back within Common.getDistBetweenStartEndPointsInGeoFencing() meters of the
 * first. Submit posts the points to SaveSchoolDetails with Flag "GeoFencing".
 */
public class BoundaryActivity extends AppCompatActivity {

    /**
     * Fixes are asked for every 10 seconds but may arrive as often as every 5 while the capture
     * waits for accuracy.
     */
    private static final long UPDATE_INTERVAL_IN_MILLISECONDS = 10000;
    private static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS = 5000;
    TextView titleView, countView;
    ListView pointsListView;
    Button captureButton, submitButton;
    private ProgressDialog progressDialog;
    private Dialog dialog;
    private FusedLocationProviderClient mFusedLocationClient;
    private LocationRequest mLocationRequest;
    private LocationCallback mLocationCallback;
    /**
     * These three lists grow together in addPoint, so index i in each describes the same point.
     * handleSubmit relies on this when it pairs coordinates with accuracies.
     */
    ArrayList<Point> locationPoints = new ArrayList<>();
    ArrayList<String> accuracies = new ArrayList<>();
    ArrayList<String> pointNames = new ArrayList<>();
    ArrayAdapter<String> pointsAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boundary);

        titleView = (TextView) findViewById(R.id.title);
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
        titleView.setTypeface(typeface);
        countView = (TextView) findViewById(R.id.points_count);
        countView.setTypeface(typeface);
        pointsListView = (ListView) findViewById(R.id.points_list);
        captureButton = (Button) findViewById(R.id.capture_point);
        submitButton = (Button) findViewById(R.id.submit_points);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        // The adapter wraps pointNames itself, so adding a name and calling notifyDataSetChanged
        // is enough to show it.
        pointsAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, pointNames);
        pointsListView.setAdapter(pointsAdapter);
        countView.setText("Points captured: 0 / " + Common.getMaxPointsInGeoFencing());

        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);
        mLocationRequest.setFastestInterval(FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // Fixes keep coming while the progress dialog shows the live accuracy; the first fix at
        // the permissible accuracy or better stops the updates and is offered as the next point.
        mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                // Only the newest fix of the batch is checked and shown.
                Location location = locationResult.getLastLocation();
                progressDialog.setMessage("Please wait while we are fetching the best accuracy...\nCurrent accuracy is:" +
                        location.getAccuracy() + "\tmeters");
                // The check uses less-than-or-equal, so a fix exactly at the permissible accuracy
                // is taken.
                if (location.getAccuracy() <= Common.getPermissibleAccuracy()) {
                    // Updates are removed before addPoint, so each press yields at most one point
                    // even if more fixes arrive.
                    mFusedLocationClient.removeLocationUpdates(mLocationCallback);
                    progressDialog.dismiss();
                    addPoint(location);
                }
            }
        };

        captureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The limit is checked before any fix is fetched, so no location work starts once
                // the list is full.
                if (locationPoints.size() >= Common.getMaxPointsInGeoFencing()) {
                    alertUser("Maximum of " + Common.getMaxPointsInGeoFencing() + " points captured. Please submit.");
                    return;
                }
                if (ActivityCompat.checkSelfPermission(BoundaryActivity.this, Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
                    // The press ends after the permission request; once permission is granted,
                    // another press starts the capture.
                    ActivityCompat.requestPermissions(BoundaryActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
                    return;
                }
                progressDialog.setMessage("Please wait while we are fetching the best accuracy...");
                progressDialog.show();
                // The callback runs on the current thread's looper, the main thread for a click,
                // so it can update the dialog and views directly.
                mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback, Looper.myLooper());
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The closure check runs only when there are points. One point passes at distance
                // 0, and an empty list skips the check straight to confirmation. For example, a
                // last point 12 m from the first fails when the allowed distance is 10.
                if (locationPoints.size() > 0 && distance(locationPoints.get(0), locationPoints.get(locationPoints.size() - 1))
                        > Common.getDistBetweenStartEndPointsInGeoFencing()) {
                    alertUser("The last point must be within " + Common.getDistBetweenStartEndPointsInGeoFencing() +
                            " meters of the first point. Please capture the last point at the starting point.");
                } else {
                    Typeface type = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    dialog = new CustomAlert().showAlertDialog(BoundaryActivity.this, type, "Are you sure you want to submit?");
                    ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
                    ImageView no = (ImageView) dialog.findViewById(R.id.no);
                    yes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            handleSubmit();
                        }
                    });
                    no.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen stops any capture in progress and hides its dialog; the user presses
        // capture again on return.
        mFusedLocationClient.removeLocationUpdates(mLocationCallback);
        progressDialog.dismiss();
    }

    /**
     * Keeps the fix as the next boundary point when it lies inside the region bounds and at the
     * allowed distance from the previous point; otherwise tells the user why it was not taken.
     */
    public void addPoint(Location location) {
        Point point = new Point(location.getLatitude(), location.getLongitude());
        // The bounds are inclusive, so a coordinate equal to a limit counts as inside.
        if (point.latitude < Common.getMinLatitude() || point.latitude > Common.getMaxLatitude() ||
                point.longitude < Common.getMinLongitude() || point.longitude > Common.getMaxLongitude()) {
            alertUser("You are outside the designated region.");
            return;
        }
        // The first point is checked only against the bounds; each later point is measured against
        // the one before it.
        if (locationPoints.size() > 0) {
            double gap = distance(locationPoints.get(locationPoints.size() - 1), point);
            // With a minimum of 5 and a maximum of 50 meters, gaps of 3 and 60 are both rejected
            // and 20 is accepted.
            if (gap < Common.getMinDistBetweenPointsInGeoFencing()) {
                alertUser("The point must be at least " + Common.getMinDistBetweenPointsInGeoFencing() +
                        " meters from the previous point. Please move along the boundary and capture again.");
                return;
            }
            if (gap > Common.getMaxDistBetweenPointsInGeoFencing()) {
                alertUser("The point must be within " + Common.getMaxDistBetweenPointsInGeoFencing() +
                        " meters of the previous point. Please capture the points in order along the boundary.");
                return;
            }
        }
        // All three lists are appended in one step so their indexes stay aligned.
        locationPoints.add(point);
        accuracies.add(String.valueOf(location.getAccuracy()));
        // Numbering starts at 1 because the size is read after the add.
        pointNames.add("Point " + locationPoints.size() + ":\t" + point.latitude + ",\t" + point.longitude);
        pointsAdapter.notifyDataSetChanged();
        countView.setText("Points captured: " + locationPoints.size() + " / " + Common.getMaxPointsInGeoFencing());
    }

    public double distance(Point from, Point to) {
        float[] results = new float[1];
        // distanceBetween writes the distance in meters into results[0]; the float is widened to
        // double on return.
        Location.distanceBetween(from.latitude, from.longitude, to.latitude, to.longitude, results);
        return results[0];
    }

    /**
     * Sends the points, in capture order, as GeoFencingDetails rows of Latitude, Longitude,
     * Accuracy and Point (its number), the shape GetSchoolDetailsNew returns them in.
     */
    public void handleSubmit() {
        // The URL is built from Common.getUrl(), not from the FE base that ApiHelper.buildUrl
        // uses.
        final String URL = Common.getUrl() + "SaveSchoolDetails";
        progressDialog.setMessage("Please wait...");
        progressDialog.show();
        try {
            JSONObject jObject = new JSONObject();
            jObject.put("Flag", "GeoFencing");
            jObject.put("IMEINo", Common.getIMEI());
            jObject.put("Version", Common.getVersion());
            // Created_By takes the same IMEI value as IMEINo.
            jObject.put("Created_By", Common.getIMEI());
            jObject.put("SchoolID", Common.getSchoolId());
            jObject.put("LocationID", Common.getLocationID());

            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < locationPoints.size(); i++) {
                JSONObject jobj1 = new JSONObject();
                // Coordinates are sent as strings, not as JSON numbers.
                jobj1.put("Latitude", String.valueOf(locationPoints.get(i).latitude));
                jobj1.put("Longitude", String.valueOf(locationPoints.get(i).longitude));
                // The accuracy is taken from the same index as the point, which the parallel lists
                // guarantee.
                jobj1.put("Accuracy", accuracies.get(i));
                jobj1.put("Point", String.valueOf(i + 1));
                jsonArray.put(jobj1);
            }
            jObject.put("GeoFencingDetails", jsonArray);
            final String requestBody = jObject.toString();
            StringRequest stringRequest = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    progressDialog.dismiss();
                    parseData(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialog.dismiss();
                    successMsg("O O P S ! ! !", getResources().getString(R.string.server_error), "TRY AGAIN");
                    Log.e("VOLLEY", error.toString());
                }
            }) {
                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }

                @Override
                public byte[] getBody() {
                    try {
                        // The body is the JSON text in UTF-8; if the encoding fails, null is sent.
                        return requestBody == null ? null : requestBody.getBytes("utf-8");
                    } catch (UnsupportedEncodingException uee) {
                        VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
                        return null;
                    }
                }

                @Override
                public Map<String, String> getHeaders() {
                    HashMap<String, String> headers = new HashMap<>();
                    headers.put("Content-Type", "application/json; charset=utf-8");
                    return headers;
                }
            };
            // Allows 20 seconds per attempt with one retry, and the backoff multiplier of 1.0
            // keeps the second attempt at 20 seconds.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
            RequestSingleton.getInstance(this).addToRequestQueue(stringRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void parseData(String response) {
        try {
            JSONObject responseJSON = new JSONObject(response);
            // optString returns "" when Status is missing, which takes the failure branch with an
            // empty message.
            String status = responseJSON.optString("Status");
            // Only these three spellings count as success, so a status such as "sUccess" is shown
            // as a failure.
            if (status.contains("success") || status.contains("Success") || status.contains("SUCCESS")) {
                successMsg("S U C C E S S", status, "OK");
            } else {
                successMsg("O O P S ! ! !", status, "TRY AGAIN");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A response that is not JSON ends here and shows the server-exception text.
            successMsg("O O P S ! ! !", getResources().getString(R.string.server_exception), "TRY AGAIN");
        }
    }

    public void alertUser(String msg) {
        Typeface type = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
        dialog = new CustomAlert().showAlertDialog(this, type, msg);
        ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
        ImageView no = (ImageView) dialog.findViewById(R.id.no);
        // Hiding "no" leaves a single button that only closes the dialog.
        no.setVisibility(View.GONE);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * A success message returns to MainActivity; a failure only closes the dialog, so the points
     * stay for another try.
     */
    public void successMsg(String title, final String msg, String buttonText) {
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
        dialog = new CustomAlert().showSuccessFailureAlert(this, typeface, title, msg, buttonText);
        FrameLayout frameLayout = (FrameLayout) dialog.findViewById(R.id.frame_sf);
        ImageView imageView = (ImageView) dialog.findViewById(R.id.icon_sf);
        TextView titleTextView = (TextView) dialog.findViewById(R.id.title_sf);
        TextView contentTextView = (TextView) dialog.findViewById(R.id.content_sf);
        Button button = (Button) dialog.findViewById(R.id.button_sf);
        contentTextView.setText(msg);
        // The same case test as parseData, applied to the message, decides both the colors here
        // and whether the button leaves the screen.
        if (msg.contains("Success") || msg.contains("success") || msg.contains("SUCCESS")) {
            frameLayout.setBackgroundColor(getResources().getColor(R.color.success));
            imageView.setImageDrawable(getResources().getDrawable(R.drawable.success_icon));
            titleTextView.setTextColor(getResources().getColor(R.color.success));
            button.setBackgroundColor(getResources().getColor(R.color.success));
        } else {
            imageView.setBackgroundResource(R.drawable.submit_fail);
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (msg.contains("Success") || msg.contains("success") || msg.contains("SUCCESS")) {
                    Intent intent = new Intent(BoundaryActivity.this, MainActivity.class);
                    // CLEAR_TOP removes any activities above an existing MainActivity, and
                    // finish() closes this screen as well.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
            }
        });
    }
}
