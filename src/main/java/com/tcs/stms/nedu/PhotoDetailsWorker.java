/*
 * Uploads one locally saved photo record for a school and category, then refreshes the locally
 * stored school data and reports each outcome as a system notification. doWork copies the input
 * keys into fields, loads the saved photo row from MasterDB and calls handleSubmitButton, which
 * posts the record with Volley. parseJsonData handles the upload reply: on success it deletes the
 * local row and calls getData, a second login post whose reply parseJson splits into four lists
 * and writes to the database. Every step after doWork runs in Volley callbacks that share the
 * instance fields, so the values doWork sets must stay unchanged until both requests finish.
 */
package com.tcs.stms.nedu;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.tcs.stms.DB.MasterDB;
import com.tcs.stms.R;
import com.tcs.stms.helper.Common;
import com.tcs.stms.helper.RequestSingleton;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import app.support.ContextHelper;

public class PhotoDetailsWorker extends Worker {
    public Context mcontext;
    /**
     * doWork fills these fields from the worker input keys. categoryName is filled from the saved
     * photo row, and resultMsg from the upload reply's Status.
     */
    public String captureType, floor, mandal, village, workRequired, url_, imeiNo, version, phase, schoolId,
            categoryId, categoryName, resultMsg;
    /**
     * The saved row for one school and category. handleSubmitButton reads indices 3 through 9, so
     * the row needs at least ten entries.
     */
    private ArrayList<String> photoList;
    public Data data;
    public MasterDB masterDb;

    /**
     * The database helper is opened once per worker instance and is reused by doWork, the upload
     * callback and the refresh callback.
     */
    public PhotoDetailsWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        mcontext = context;
        masterDb = new MasterDB(mcontext);
    }

    @Override
    public Result doWork() {
        data = getInputData();
        schoolId = data.getString("SchoolId");
        categoryId = data.getString("CategoryId");
        captureType = data.getString("CaptureType");
        floor = data.getString("FloorNo");
        mandal = data.getString("Mandal");
        village = data.getString("Village");
        workRequired = data.getString("WorkReq");
        url_ = data.getString("Url");
        imeiNo = data.getString("IMEINo");
        version = data.getString("Version");
        phase = data.getString("SCH_Phase");
        // The row must be loaded before handleSubmitButton, because that method builds the upload
        // body and categoryName from it.
        photoList = masterDb.getFESavedPhotoDetails(schoolId, categoryId);
        handleSubmitButton();
        return Result.success();
    }

    /**
     * Logs in again with the credentials stored for imeiNo: index 0 of the user row is the user
     * name and index 1 the password. It posts to the same url_ as the upload, with Module LOGIN.
     * It runs only after a successful upload, and its reply goes to parseJson.
     */
    public void getData() {
        final ArrayList<String> userdb = masterDb.getUserDetails(imeiNo);
        final JSONObject req_body = new JSONObject();
        try {
            req_body.put("User_Name", userdb.get(0));
            req_body.put("Password", userdb.get(1));
            req_body.put("Version", version);
            req_body.put("SCH_Phase", phase);
            req_body.put("Module", "LOGIN");
            final String mRequestBody = req_body.toString();
            ContextHelper.prepare(mcontext);
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url_,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            parseJson(response);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // On a network error or timeout, the title combines the shared
                            // notification title with the categoryName set during the upload.
                            displayNotification(mcontext.getResources().getString(R.string.notification_title) + "--" + categoryName, mcontext.getResources().getString(R.string.server_error));
                        }
                    }) {
                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
                // Volley sends the bytes returned here as the POST body, so the JSON string is
                // encoded as UTF-8 to match the declared content type.
                @Override
                public byte[] getBody() throws AuthFailureError {
                    try {
                        return mRequestBody == null ? null : mRequestBody.getBytes("utf-8");
                    } catch (UnsupportedEncodingException uee) {
                        VolleyLog.e("Unsupported Encoding while trying to get the bytes of %s using %s", mRequestBody, "utf-8");
                        return null;
                    }
                }
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Content-Type", "application/json; charset=utf-8");
                    return headers;
                }
            };

            // With Volley's DefaultRetryPolicy, the first attempt waits 20000 ms. The single retry
            // waits 20000 + 20000 × 1.0 = 40000 ms, so a failing request ends in the error
            // listener after two attempts.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                    20000, //time out in milli seconds
                    1, //max retry
                    1.0f
            ));
            // The request goes to the app-wide queue, and onResponse or onErrorResponse runs
            // later, after doWork has already returned.
            RequestSingleton.getInstance(mcontext).addToRequestQueue(stringRequest);
        } catch (JSONException e) {
            e.printStackTrace();
            displayNotification(mcontext.getResources().getString(R.string.notification_title) + "--" + categoryName, mcontext.getResources().getString(R.string.server_exception));
        }

    }

    /**
     * Turns the login reply into rows for four tables. Status is compared to SUCCESS ignoring
     * case. FE_School_Details is read with getJSONArray, so if it is missing the JSONException
     * branch posts the server_exception notice. The other three arrays are optional and, when
     * absent, their lists are passed to the inserts empty.
     */
    private void parseJson(String response) {
        try {
            JSONObject jObj = new JSONObject(response);
            if (jObj != null) {
                String status = jObj.optString("Status");
                if (status.equalsIgnoreCase("SUCCESS")) {
                    String role = jObj.optString("Role");
                    ArrayList<ArrayList<String>> result = new ArrayList<>();
                    ArrayList<ArrayList<String>> rwsProgress = new ArrayList<>();
                    ArrayList<ArrayList<String>> rwsWorkType = new ArrayList<>();
                    ArrayList<ArrayList<String>> acrSanction = new ArrayList<>();
                    JSONArray detailsArray = jObj.getJSONArray("FE_School_Details");
                    for (int i = 0; i < detailsArray.length(); i++) {
                        JSONObject jObjdetails = detailsArray.getJSONObject(i);
                        // Each row is positional with 33 columns: 14 common fields, 10
                        // role-dependent ones ending with the role, 4 location and checklist
                        // fields, 2 role-dependent bill fields and 3 closing fields. The database
                        // insert depends on this order.
                        ArrayList<String> details = new ArrayList<>();
                        details.add(jObjdetails.optString("UidCode"));
                        details.add(jObjdetails.optString("SchoolName"));
                        details.add(jObjdetails.optString("DistrictName"));
                        details.add(jObjdetails.optString("MandalName"));
                        details.add(jObjdetails.optString("VillageName"));
                        details.add(jObjdetails.optString("Stage"));
                        details.add(jObjdetails.optString("WorkCode"));
                        details.add(jObjdetails.optString("WorkTypeName"));
                        details.add(jObjdetails.optString("SubTypeCode"));
                        details.add(jObjdetails.optString("SubTypeName"));
                        details.add(jObjdetails.optString("CaptureType"));
                        details.add(jObjdetails.optString("CaptureStatus"));
                        details.add(jObjdetails.optString("PhotoOrder"));
                        // The user name comes from Common, not from the server reply.
                        details.add(Common.getUserName());
                        // For role EA the nine amount columns are filled with blanks, so the role
                        // and the later columns keep the same positions as in the non-EA layout.
                        if (role.equalsIgnoreCase("EA")) {
                            details.add("");
                            details.add("");
                            details.add("");
                            details.add("");
                            details.add("");
                            details.add("");
                            details.add("");
                            details.add("");
                            details.add("");
                            details.add(role);
                        } else {
                            details.add(jObjdetails.optString("BalanceAmount"));
                            details.add(jObjdetails.optString("CashLimit"));
                            details.add(jObjdetails.optString("SanctionedAmount"));
                            details.add(jObjdetails.optString("PhotoOrder"));
                            details.add(jObjdetails.optString("TotalAmountRaised"));
                            details.add(jObjdetails.optString("CPM_Bills"));
                            details.add(jObjdetails.optString("Cement_Bills"));
                            details.add(jObjdetails.optString("Mat_Bills"));
                            details.add(jObjdetails.optString("Sand_Bills"));
                            details.add(role);
                        }
                        details.add(jObjdetails.optString("Latitude"));
                        details.add(jObjdetails.optString("Longitude"));
                        details.add(jObjdetails.optString("Distance"));
                        details.add(jObjdetails.optString("CheckListStatus"));
                        // The EA blanks here stand in for the two TEO columns, which keeps the
                        // three closing fields at the same positions for every role.
                        if (role.equalsIgnoreCase("EA")) {
                            details.add("");
                            details.add("");
                        } else {
                            details.add(jObjdetails.optString("TEO_Bills"));
                            details.add(jObjdetails.optString("TEO_FUND"));
                        }
                        details.add(jObjdetails.optString("ProjectName"));
                        details.add(jObjdetails.optString("Category"));
                        details.add(jObjdetails.optString("IsCaptured"));
                        result.add(details);
                    }

                    // optJSONArray returns null when the key is absent or not an array, and the
                    // null check then skips the loop.
                    JSONArray rwsProgressJA = jObj.optJSONArray("RWSPROGRESS");
                    if (rwsProgressJA != null) {
                        for (int i = 0; i < rwsProgressJA.length(); i++) {
                            JSONObject jobject = rwsProgressJA.optJSONObject(i);
                            ArrayList<String> details = new ArrayList<>();
                            details.add(jobject.optString("SCHOOL_ID"));
                            details.add(jobject.optString("SCHOOL_NAME"));
                            details.add(jobject.optString("PAINTING_WORK"));
                            details.add(jobject.optString("SURFACE_WORK"));
                            details.add(jobject.optString("FLOOR_CLEANING_WORK"));
                            details.add(jobject.optString("LABOUR_CNT"));
                            details.add(jobject.optString("PROGRESS_DATE"));
                            rwsProgress.add(details);
                        }
                    }

                    JSONArray rwsWorkTypeJA = jObj.optJSONArray("RWSWORKTYPE");
                    if (rwsWorkTypeJA != null) {
                        for (int i = 0; i < rwsWorkTypeJA.length(); i++) {
                            JSONObject jobject = rwsWorkTypeJA.optJSONObject(i);
                            ArrayList<String> details = new ArrayList<>();
                            details.add(jobject.optString("SCHOOL_ID"));
                            details.add(jobject.optString("WORK_TYPE_NAME"));
                            details.add(jobject.optString("SUB_TYPE_NAME"));
                            details.add(jobject.optString("DTYPE"));
                            details.add(jobject.optString("Value"));
                            details.add(jobject.optString("Col"));
                            details.add(jobject.optString("CaptureType"));
                            rwsWorkType.add(details);
                        }
                    }

                    JSONArray acrJA = jObj.optJSONArray("ARCSancDetails");
                    if (acrJA != null) {
                        for (int i = 0; i < acrJA.length(); i++) {
                            JSONObject acrJObj = acrJA.optJSONObject(i);
                            ArrayList<String> details = new ArrayList<>();
                            details.add(acrJObj.optString("SCHOOL_ID"));
                            details.add(acrJObj.optString("WORK_TYPE_NAME"));
                            details.add(acrJObj.optString("SUB_TYPE_NAME"));
                            details.add(acrJObj.optString("Value"));
                            details.add(acrJObj.optString("ACRs_Sanctioned"));
                            details.add(acrJObj.optString("ACRs_YetToBeStarted"));
                            details.add(acrJObj.optString("isSanctioned"));
                            details.add(acrJObj.optString("isYetToBeStarted"));
                            acrSanction.add(details);
                        }
                    }

                    // Only the school-details insert result decides whether the retry notice
                    // appears; the return values of the other three inserts are not checked.
                    boolean insertResult = masterDb.insertFESchoolDetails(result);
                    masterDb.insertRwsProgress(rwsProgress);
                    masterDb.insertRwsWorkType(rwsWorkType);
                    masterDb.insertACRSanctionDetails(acrSanction);
                    if (!insertResult)
                        displayNotification(mcontext.getResources().getString(R.string.notification_title) + "--" + categoryName, "Data not inserted properly. Please try again");
                } else {
                    // When Status is not SUCCESS, the server's own status text becomes the
                    // notification body.
                    displayNotification(mcontext.getResources().getString(R.string.notification_title) + "--" + categoryName, status);
                }
            }
        } catch (JSONException js) {
            js.printStackTrace();
            String message = js.getMessage();
            displayNotification(mcontext.getResources().getString(R.string.notification_title) + "--" + categoryName, mcontext.getResources().getString(R.string.server_exception));
        }
    }

    /**
     * Builds the upload body with one FE_Photo_Details entry from the saved row. Index 3 is the
     * stage, 4 the image string, 5 and 6 latitude and longitude, 7 accuracy, 8 the work code and 9
     * the work type name. Capture type, floor and IsCaptured come from the worker input.
     */
    public void handleSubmitButton() {
        final JSONObject req_body = new JSONObject();
        try {
            req_body.put("IMEINo", imeiNo);
            req_body.put("Version", version);
            req_body.put("SCH_Phase", phase);
            req_body.put("UDISE_Code", schoolId);
            req_body.put("Module", "Photo");
            JSONArray jarray = new JSONArray();
            JSONObject jpObj = new JSONObject();
            jpObj.put("UDISE_Code", schoolId);
            jpObj.put("Stage", photoList.get(3));
            jpObj.put("Latitude", photoList.get(5));
            jpObj.put("Longitude", photoList.get(6));
            jpObj.put("Accuracy", photoList.get(7));
            jpObj.put("WorkCode", photoList.get(8));
            jpObj.put("WorkTypeName", photoList.get(9));
            jpObj.put("CaptureType", captureType);
            jpObj.put("FloorNo", floor);
            jpObj.put("Image", photoList.get(4));
            // IsCaptured carries the WorkReq input value, not a field of the saved row.
            jpObj.put("IsCaptured", workRequired);
            // categoryName is set before the request is queued, so every later notification title
            // from either callback includes it.
            categoryName = photoList.get(9);
            jarray.put(jpObj);
            req_body.put("FE_Photo_Details", jarray);
            final String mRequestBody = req_body.toString();
            ContextHelper.prepare(mcontext);
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url_,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            parseJsonData(response);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // The error text is fixed here, unlike the refresh path, which uses
                            // the server_error string resource.
                            displayNotification(mcontext.getResources().getString(R.string.notification_title) + "--" + categoryName, "Failed to submit record");
                        }
                    }) {
                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
                @Override
                public byte[] getBody() throws AuthFailureError {
                    try {
                        return mRequestBody == null ? null : mRequestBody.getBytes("utf-8");
                    } catch (UnsupportedEncodingException uee) {
                        VolleyLog.e("Unsupported Encoding while trying to get the bytes of %s using %s", mRequestBody, "utf-8");
                        return null;
                    }
                }
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Content-Type", "application/json; charset=utf-8");
                    return headers;
                }
            };
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                    20000, //time out in milli seconds
                    1, //max retry
                    1.0f
            ));
            RequestSingleton.getInstance(mcontext).addToRequestQueue(stringRequest);
        } catch (JSONException e) {
            displayNotification(mcontext.getResources().getString(R.string.notification_title) + "--" + categoryName, "Failed to submit record");
            e.printStackTrace();
        }
    }

    /**
     * The upload counts as successful when the lower-cased Status contains "success"; for example,
     * "Photo Uploaded Successfully" matches. A reply that parses to an empty object produces no
     * notification at all.
     */
    private void parseJsonData(String response) {
        try {
            JSONObject jObj = new JSONObject(response);
            if (jObj.length() > 0) {
                resultMsg = jObj.optString("Status");

                if (resultMsg.toLowerCase().contains("success")) {
                    // The local row is deleted before the refresh starts, so the photo is not sent
                    // again even if getData fails afterwards.
                    masterDb.deleteFEphotodetails(schoolId, categoryId);
                    displayNotification(mcontext.getResources().getString(R.string.notification_title) + "--" + categoryName, resultMsg);
                    // The refresh starts only after a successful upload, so locally stored school
                    // details reflect the new photo status.
                    getData();
                } else {
                    displayNotification(mcontext.getResources().getString(R.string.notification_title) + "--" + categoryName, resultMsg);
                }
            }
        } catch (JSONException js) {
            js.printStackTrace();
            displayNotification(mcontext.getResources().getString(R.string.notification_title) + "--" + categoryName, "Failed to submit record");
        }
    }

    private void displayNotification(String title, String task) {
        // The id is the current time in whole seconds, reduced modulo Integer.MAX_VALUE. For
        // example, 5,000,000,000 ms gives 5,000,000. Two notifications posted within the same
        // second get the same id, and the second replaces the first.
        int notificationId = (int) ((new Date().getTime() / 1000L % Integer.MAX_VALUE));
        NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // From Android 8.0 a notification must name an existing channel. Creating a channel with
        // an id that already exists leaves the existing channel in place, so this call is repeated
        // on every notification.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("Notification", "Work Manager", NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        // The channel id "Notification" must match the id of the channel created above, or the
        // notification will not be shown on Android 8.0 and later.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), "Notification")
                .setContentTitle(title)
                .setContentText(task)
                .setSmallIcon(R.drawable.govt_logo);

        notificationManager.notify(notificationId, notificationBuilder.build());
    }
}
