/*
 * Shows the materials and up to two photos for one school entry, identified by the SchoolId, TEONo
 * and TEODate intent extras, and lets the user approve or reject that entry. On creation it posts
 * a lookup to the ValidateFEDetails endpoint. parseJson turns the reply into rows of six strings
 * for DataAdapter and decodes Base64 images into the two zoomable views. The accept and reject
 * buttons store "Approve" or "Reject" in the status field and call hitService, which posts the
 * same identifiers plus that status under a different Module value. parseJsonData then shows the
 * server's message and navigates away on success. Both requests go through Volley with a UTF-8
 * JSON body and share one progress dialog that their handlers dismiss.
 */
package com.tcs.stms.EntryOrder;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.util.ApiHelper;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.tcs.stms.R;
import com.tcs.stms.helper.Common;
import com.tcs.stms.helper.CustomAlert;
import com.tcs.stms.helper.NonScrollListView;
import com.tcs.stms.helper.RequestSingleton;
import com.tcs.stms.helper.TouchImageView;
import com.tcs.stms.ixtevo.IxtevoListActivity;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import app.support.ContextHelper;

public class ReceiveDetailsActivity extends AppCompatActivity {
    public NonScrollListView listView;
    private ImageView backBtn;
    private Button acceptBtn, rejectBtn;
    /**
     * Each inner list of dataList is one material row in a fixed order: amount, material name,
     * purchased type, quantity, rate, units (indices 0 to 5), which DataAdapter reads by index.
     * Each inner list of imageList holds one Base64 image string. parseJson replaces both lists on
     * every call.
     */
    private ArrayList<ArrayList<String>> dataList, imageList;
    private TouchImageView image1, image2;
    /**
     * Status text of the last save reply, used as the message in both of parseJsonData's dialogs.
     */
    private String resultMsg;
    private String imageStr1, imageStr2;
    public DataAdapter dataAdapter;
    /**
     * Empty until accept or reject is tapped; hitService copies it into the request's Status
     * field, so a button must set it before hitService runs.
     */
    private String status="";
    /**
     * Created in initialisingViews, so that method must run before either request method. Both
     * requests share it, and every response, error and body-building failure path dismisses it.
     */
    private ProgressDialog progressDialog;

    /**
     * Builds the lookup body from Common's user, version and phase values plus the three intent
     * extras, posts it, and hands the reply text to parseJson. A missing extra comes back as null,
     * and JSONObject.put with a null value removes the key, so that field is simply absent from
     * the body.
     */
    private void downloadData() {
        String url = ApiHelper.buildUrl(new StringBuilder(), "ValidateFEDetails");
        JSONObject jsonObject = ApiHelper.createJsonObject(progressDialog);
        Request<String> stringRequest;
        final String mRequestBody;
        try {
            jsonObject.put("User_Name", Common.getUserName());
            jsonObject.put("Version", Common.getVersion());
            jsonObject.put("SCH_Phase", Common.getPhase());
            jsonObject.put("Module", "TEO RECEIVE SCHOOL ENTRY DETAILS");
            jsonObject.put("UDISE_Code", getIntent().getStringExtra("SchoolId"));
            jsonObject.put("TEO_NUMBER", getIntent().getStringExtra("TEONo"));
            jsonObject.put("TEO_DATE", getIntent().getStringExtra("TEODate"));

            mRequestBody = jsonObject.toString();
            ContextHelper.prepare(this);
            stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // Dismissed before parsing, so the spinner is gone whichever branch parseJson
                    // takes, including its path that only logs a JSONException.
                    progressDialog.dismiss();
                    parseJson(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialog.dismiss();
                    // Only the yes button is kept, and it just closes the alert, leaving the user
                    // on this screen with no rows.
                    Typeface tf_sub = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    CustomAlert alert = new CustomAlert();
                    final Dialog dialog = alert.showAlertDialog(ReceiveDetailsActivity.this, tf_sub, getResources().getString(R.string.server_error));
                    ImageView ok = (ImageView) dialog.findViewById(R.id.yes);
                    ImageView cancel = (ImageView) dialog.findViewById(R.id.no);
                    cancel.setVisibility(View.GONE);
                    ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                }
            }) {
                // Volley sends these bytes as the POST body. The string is built once before the
                // request is made. UTF-8 is a charset every Java platform must support, so the
                // catch only satisfies the checked exception.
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
                    return ApiHelper.createHeaders("Content-Type", "application/json; charset=utf-8");
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };
            // Volley starts with a 20000 ms timeout, allows one retry, and grows the timeout by
            // current times multiplier. With 1.0 the retry waits 40000 ms, so a silent server
            // takes about 60 seconds before the error listener runs.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0F));
            RequestSingleton.getInstance(ReceiveDetailsActivity.this).addToRequestQueue(stringRequest);
        } catch (JSONException e) {
            e.printStackTrace();
            progressDialog.dismiss();
            Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
            CustomAlert alert = new CustomAlert();
            final Dialog dlg = alert.showAlertDialog(ReceiveDetailsActivity.this, tf, getResources().getString(R.string.server_exception));
            ImageView ok = (ImageView) dlg.findViewById(R.id.yes);
            ImageView cancel = (ImageView) dlg.findViewById(R.id.no);
            cancel.setVisibility(View.GONE);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dlg.dismiss();
                }
            });
        }
    }

    /**
     * Binds the views and builds the progress dialog, which cannot be cancelled by back or by
     * touching outside. onCreate calls this first because downloadData and the button listeners
     * use these fields.
     */
    private void initialisingViews() {
        listView = (NonScrollListView) findViewById(R.id.listview);
        backBtn = (ImageView) findViewById(R.id.captureBack);
        image1 = (TouchImageView) findViewById(R.id.imageview1);
        image2 = (TouchImageView) findViewById(R.id.imageview2);
        acceptBtn = (Button) findViewById(R.id.accept);
        rejectBtn = (Button) findViewById(R.id.reject);
        progressDialog = new ProgressDialog(ReceiveDetailsActivity.this);
        progressDialog.setMessage("Please wait....");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReceiveDetailsActivity.this.finish();
            }
        });
    }

    /**
     * Branches on Response_Code. "200" fills the lists and views. "201" shows the Status text, and
     * closing it opens ReceiveSchoolActivity. Any other code shows the Status text and returns to
     * EntryOrderDashboard. An empty object does nothing. A JSONException only logs, which includes
     * a 200 reply that lacks either array, since getJSONArray throws. In that case the screen
     * stays blank with no alert.
     */
    private void parseJson(String jsonText) {
        try {
            String responseMessage;
            // New lists on each call, so a reload does not append to older rows; the adapter reads
            // dataList directly.
            dataList = new ArrayList<>();
            imageList = new ArrayList<>();
            JSONObject mainObject = new JSONObject(jsonText);
            if (mainObject.length() > 0) {
                responseMessage = mainObject.optString("Status");
                String errorCode = mainObject.optString("Response_Code");
                // Codes are compared as text. optString also turns a numeric 200 in the JSON into
                // "200", so either form matches.
                if (errorCode.equalsIgnoreCase("200")) {
                    JSONArray jsonArray = mainObject.getJSONArray("TEO_Receive_School_Material_Details");
                    for (int j = 0; j < jsonArray.length(); j++) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(j);
                        // The order of these adds fixes the index layout. For example, AMOUNT
                        // "500" and UNITS "kg" become ["500", name, type, quantity, rate, "kg"],
                        // and getView reads amount at 0 and units at 5. Changing this order means
                        // changing getView too.
                        ArrayList<String> dataListIn = new ArrayList<>();
                        String amount = jsonObject1.optString("AMOUNT");
                        String materialName = jsonObject1.optString("MATERIAL_NAME");
                        String purchasedType = jsonObject1.optString("PURCHASED_TYPE");
                        String quantity = jsonObject1.optString("QUANTITY");
                        String rate = jsonObject1.optString("RATE");
                        String units = jsonObject1.optString("UNITS");
                        dataListIn.add(amount);
                        dataListIn.add(materialName);
                        dataListIn.add(purchasedType);
                        dataListIn.add(quantity);
                        dataListIn.add(rate);
                        dataListIn.add(units);
                        dataList.add(dataListIn);
                    }
                    JSONArray imageArray = mainObject.getJSONArray("TEO_Submission_School_Image_Details");
                    for (int j = 0; j < imageArray.length(); j++) {
                        JSONObject jsonObject1 = imageArray.getJSONObject(j);
                        ArrayList<String> dataListIn = new ArrayList<>();
                        String image = jsonObject1.optString("Image");
                        dataListIn.add(image);
                        imageList.add(dataListIn);
                    }
                    // Only the first two images are used. With exactly one, image2 is hidden, and
                    // anything beyond the second is ignored. An empty string leaves that view as
                    // laid out. A non-empty string that fails to decode gives a null bitmap, which
                    // is still wrapped and set as the drawable.
                    if (imageList.size() > 0) {
                        if (imageList.size() == 1) {
                            image2.setVisibility(View.GONE);
                            imageStr1 = imageList.get(0).get(0);
                            if (imageStr1 != null && imageStr1.length() > 0) {
                                Bitmap bm = StringToBitMap(imageStr1);
                                image1.setImageDrawable(new BitmapDrawable(getResources(), bm));
                                image1.setMaxZoom(4f);
                            }
                        } else {
                            image2.setVisibility(View.VISIBLE);
                            imageStr1 = imageList.get(0).get(0);
                            imageStr2 = imageList.get(1).get(0);
                            if (imageStr1 != null && imageStr1.length() > 0) {
                                Bitmap bm = StringToBitMap(imageStr1);
                                image1.setImageDrawable(new BitmapDrawable(getResources(), bm));
                                image1.setMaxZoom(4f);
                            }
                            if (imageStr2 != null && imageStr2.length() > 0) {
                                Bitmap bm = StringToBitMap(imageStr2);
                                image2.setImageDrawable(new BitmapDrawable(getResources(), bm));
                                image2.setMaxZoom(4f);
                            }
                        }
                    }

                    // Built with resource id 0 and no items, because getCount and getView read
                    // dataList instead. It is only attached when there is at least one row.
                    dataAdapter = new DataAdapter(ReceiveDetailsActivity.this, 0);
                    if (dataList.size() > 0) {
                        listView.setAdapter(dataAdapter);
                    } else {
                        // Only the no button is shown, and it finishes the activity, so a 200
                        // reply with an empty material list closes this screen.
                        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                        final Dialog dialog = new CustomAlert().showAlertDialog(ReceiveDetailsActivity.this, tf, "No data available");
                        ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
                        ImageView no = (ImageView) dialog.findViewById(R.id.no);
                        yes.setVisibility(View.GONE);
                        no.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ReceiveDetailsActivity.this.finish();
                            }
                        });
                    }
                } else if (errorCode.equalsIgnoreCase("201")) {
                    // No intent flags are set, so ReceiveSchoolActivity opens on top and this
                    // screen is not finished here.
                    Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    final Dialog dialog = new CustomAlert().showAlertDialog(ReceiveDetailsActivity.this, tf, responseMessage);
                    ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
                    ImageView no = (ImageView) dialog.findViewById(R.id.no);
                    yes.setVisibility(View.GONE);
                    no.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(ReceiveDetailsActivity.this, ReceiveSchoolActivity.class);
                            startActivity(intent);
                            dialog.dismiss();
                        }
                    });
                } else {
                    // Any other code lands here, including a missing Response_Code, for which
                    // optString gives an empty string. CLEAR_TOP removes the activities above
                    // EntryOrderDashboard if it is already in the task.
                    Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    final Dialog dialog = new CustomAlert().showAlertDialog(ReceiveDetailsActivity.this, tf, responseMessage);
                    ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
                    ImageView no = (ImageView) dialog.findViewById(R.id.no);
                    yes.setVisibility(View.GONE);
                    no.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            Intent intent = new Intent(ReceiveDetailsActivity.this, EntryOrderDashboard.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);

                        }
                    });
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the save reply. The local status shadows the field, so reading Response_Code here
     * leaves the stored "Approve" or "Reject" as it was. On failure only the no button is shown
     * and it just closes the alert, so the user stays here and can tap accept or reject again. An
     * empty object or unparsable text shows nothing.
     */
    private void parseJsonData(String jsonText) {
        try {
            String status;
            JSONObject mainObject = new JSONObject(jsonText);
            if (mainObject.length() > 0) {
                resultMsg = mainObject.optString("Status");
                status = mainObject.optString("Response_Code");
                if (status.equalsIgnoreCase("200")) {
                    Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    final Dialog dialog = new CustomAlert().showAlertDialog(ReceiveDetailsActivity.this, tf, resultMsg);
                    ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
                    ImageView no = (ImageView) dialog.findViewById(R.id.no);
                    no.setVisibility(View.GONE);
                    yes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            // CLEAR_TOP removes the activities above an existing
                            // IxtevoListActivity, so back does not return to this screen after a
                            // save.
                            Intent intent = new Intent(ReceiveDetailsActivity.this, IxtevoListActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                    });
                } else {
                    Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    final Dialog dialog = new CustomAlert().showAlertDialog(ReceiveDetailsActivity.this, tf, resultMsg);
                    ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
                    ImageView no = (ImageView) dialog.findViewById(R.id.no);
                    yes.setVisibility(View.GONE);
                    no.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null for any failure. That includes a null argument, since Base64.decode throws on
     * it and the catch covers every Exception. The callers in parseJson check for null and empty
     * strings first.
     */
    public Bitmap StringToBitMap(String encodedString) {
        try {
            // Bad Base64 makes decode throw, which is caught and gives
            // null. Bytes that are not an image make decodeByteArray return null.
            byte[] encodeByte = Base64.decode(encodedString, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
        } catch (Exception e) {
            e.getMessage();
            return null;
        }
    }

    /**
     * Posts to the same endpoint with the same identifying fields as downloadData, but with Module
     * "TEO RECEIVE SAVE DETAILS" and an added Status taken from the status field. The reply goes
     * to parseJsonData.
     */
    public void hitService() {
        progressDialog.setMessage("Please wait...");
        StringBuilder stringBuilder = ApiHelper.createUrlBuilder(progressDialog);
        String url = ApiHelper.buildUrl(stringBuilder, "ValidateFEDetails");
        JSONObject jsonObject = new JSONObject();
        String mRequestBody;
        Request<String> stringRequest;
        try {
            jsonObject.put("User_Name", Common.getUserName());
            jsonObject.put("Version", Common.getVersion());
            jsonObject.put("SCH_Phase", Common.getPhase());
            jsonObject.put("Module", "TEO RECEIVE SAVE DETAILS");
            jsonObject.put("UDISE_Code", getIntent().getStringExtra("SchoolId"));
            jsonObject.put("TEO_NUMBER", getIntent().getStringExtra("TEONo"));
            jsonObject.put("TEO_DATE", getIntent().getStringExtra("TEODate"));
            // "Approve" or "Reject" when called from the buttons; if hitService ran before either
            // was tapped, the initial empty string would be sent.
            jsonObject.put("Status", status);

            mRequestBody = jsonObject.toString();
            ContextHelper.prepare(this);
            // mRequestBody is never reassigned after this point, which makes it effectively final
            // and lets the anonymous request class capture it.
            stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    progressDialog.dismiss();
                    parseJsonData(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialog.dismiss();
                    Typeface tf_sub = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    CustomAlert alert = new CustomAlert();
                    final Dialog dialog = alert.showAlertDialog(ReceiveDetailsActivity.this, tf_sub, getResources().getString(R.string.server_error));
                    ImageView ok = (ImageView) dialog.findViewById(R.id.yes);
                    ImageView cancel = (ImageView) dialog.findViewById(R.id.no);
                    cancel.setVisibility(View.GONE);
                    ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                }
            }) {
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
                    return ApiHelper.createHeaders("Content-Type", "application/json; charset=utf-8");
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };
            // Same timing as the lookup: 20000 ms, then one retry at 40000 ms.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0F));
            RequestSingleton.getInstance(ReceiveDetailsActivity.this).addToRequestQueue(stringRequest);
        } catch (JSONException e) {
            // Unlike downloadData's failure alert, this one keeps only the no button, which just
            // closes the alert.
            progressDialog.dismiss();
            Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
            final Dialog dialog = new CustomAlert().showAlertDialog(ReceiveDetailsActivity.this, tf, "Something went wrong while establishing connection with serverd");
            ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
            ImageView no = (ImageView) dialog.findViewById(R.id.no);
            yes.setVisibility(View.GONE);
            no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            e.printStackTrace();
        }
    }

    /**
     * Order matters here. initialisingViews must come first because it creates the progress dialog
     * and the buttons that downloadData and the listeners below use. downloadData only queues the
     * request, so the buttons are wired while the lookup is still in flight.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receive_details);
        Window window = ReceiveDetailsActivity.this.getWindow();
        // The status bar colour set next only takes effect while the window draws the system bar
        // backgrounds.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ReceiveDetailsActivity.this.getResources().getColor(R.color.statusbar));

        initialisingViews();
        downloadData();

        acceptBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set before hitService, which reads this field into the request body.
                status="Approve";
                hitService();

            }
        });

        rejectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                status="Reject";
                hitService();

            }
        });

    }

    /**
     * Typed as an ArrayAdapter but never given items. getCount and getView read the activity's
     * dataList directly, so it must only be attached after parseJson has filled that list.
     */
    public class DataAdapter extends ArrayAdapter<ArrayList<ArrayList<String>>> {
        public LayoutInflater layoutInflater;
        private ViewHolder holder;

        public DataAdapter(Context context, int i) {
            super(context, i);
            layoutInflater = LayoutInflater.from(ReceiveDetailsActivity.this);
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is not reused. The tag set below
            // is not read anywhere in this class.
            View rowView = layoutInflater.inflate(R.layout.receive_material_list, null);
            holder = new ViewHolder();

            holder.matName = rowView.findViewById(R.id.tv_matName);
            holder.amount = rowView.findViewById(R.id.tv_amt);
            holder.quantity = rowView.findViewById(R.id.tv_quant);
            holder.rate = rowView.findViewById(R.id.tv_rate);
            holder.units = rowView.findViewById(R.id.tv_unit);
            holder.purchasedType = rowView.findViewById(R.id.tv_purchasedType);
            rowView.setTag(holder);

            // The indices follow parseJson's add order: 0 amount, 1 name, 2 purchased type, 3
            // quantity, 4 rate, 5 units.
            holder.matName.setText(dataList.get(position).get(1));
            holder.amount.setText(dataList.get(position).get(0));
            holder.quantity.setText(dataList.get(position).get(3));
            holder.rate.setText(dataList.get(position).get(4));
            holder.units.setText(dataList.get(position).get(5));
            holder.purchasedType.setText(dataList.get(position).get(2));
            // Tapping a row starts this activity again with the same three extras. CLEAR_TOP
            // removes activities above an existing instance, and a new instance runs onCreate,
            // which repeats the lookup for the same entry.
            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getApplicationContext(), ReceiveDetailsActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("SchoolId", getIntent().getStringExtra("SchoolId"));
                    intent.putExtra("TEODate", getIntent().getStringExtra("TEODate"));
                    intent.putExtra("TEONo", getIntent().getStringExtra("TEONo"));
                    startActivity(intent);
                }
            });
            return rowView;
        }

        /**
         * Holds the six text views of one row. getView creates a new one per row, and the holder
         * field keeps only the latest.
         */
        public class ViewHolder {
            public TextView matName, amount, quantity, purchasedType, rate, units;
        }

    }
}
