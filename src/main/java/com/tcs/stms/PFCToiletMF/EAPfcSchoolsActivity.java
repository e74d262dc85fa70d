/*
 * Loads the estimations list once per creation of the screen and shows it as tappable rows.
 * onCreate checks connectivity and, if online, downloadData posts the request. parseJson turns
 * each entry of Get_EA_Schools into a four-string row in dataList and attaches DataAdapter when at
 * least one row exists. A tap on a row passes that row's school id and estimation id to
 * EAPfcSubmissionActivity.
 */
package com.tcs.stms.PFCToiletMF;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.tcs.stms.helper.RequestSingleton;

import app.util.ApiHelper;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * EA twin of FEPfcSchoolsActivity: lists the PFC estimations waiting for the EA, through the EA
 * counterpart of the FE module (as EAPfcSubmissionActivity reads "GET EA PFC SCHOOLS DETAILS" where
 * the FE screen reads "GET FE PFC SCHOOLS DETAILS"). Tapping a row opens EAPfcSubmissionActivity
 * for that school and estimation.
 */
public class EAPfcSchoolsActivity extends AppCompatActivity {

    /**
     * Created only when the response yields at least one row; otherwise it stays null and the list
     * stays empty.
     */
    public EAPfcSchoolsActivity.DataAdapter dataAdapter;
    private RecyclerView schoolview;
    /**
     * Each inner list holds, in order: school name, school id, estimation id and signed image
     * path.
     */
    private ArrayList<ArrayList<String>> dataList = new ArrayList<>();
    private ProgressDialog progressDialog;
    private ImageView backBtn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eapfc_schools);
        schoolview = findViewById(R.id.schoolslistEAPfc);
        backBtn = findViewById(R.id.backImg);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait....");
        progressDialog.setCancelable(false);
        // The user cannot dismiss the dialog; only the response and error paths close it.
        progressDialog.setCanceledOnTouchOutside(false);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EAPfcSchoolsActivity.this.finish();
            }
        });
        // Offline, only an alert appears; nothing is requested and the list stays empty.
        if (isConnectedToInternet() == false) {
            AlertUser("No internet connection...Please turn on the internet");
        } else {
            downloadData();
        }
    }

    private void downloadData() {
        String url = ApiHelper.buildUrl(new StringBuilder(), "ValidateFEDetails");
        // ApiHelper receives the progress dialog along with building the body.
        JSONObject jsonBody = ApiHelper.jsonWithProgress(progressDialog);
        try {
            jsonBody.put("User_Name", Common.getUserName());
            jsonBody.put("Version", Common.getVersion());
            // No row has been chosen yet at this point, so school and estimation ids go as empty
            // strings.
            jsonBody.put("SCHOOL_ID", "");
            jsonBody.put("Estimation_ID", "");
            jsonBody.put("Module", "GET EA PFC SCHOOLS");
            final String mRequestBody = jsonBody.toString();
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    parseJson(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialog.dismiss();
                    AlertUser(getResources().getString(R.string.server_error));
                }
            }) {
                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }

                @Override
                public byte[] getBody() throws AuthFailureError {
                    try {
                        // mRequestBody is set just above and never null here, so the bytes are
                        // always produced.
                        return mRequestBody == null ? null : mRequestBody.getBytes("utf-8");
                    } catch (UnsupportedEncodingException uee) {
                        VolleyLog.e("Unsupported Encoding while trying to get the bytes of %s using %s", mRequestBody, "utf-8");
                        return null;
                    }
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    return ApiHelper.headerMap("Content-Type", "application/json; charset=utf-8");
                }
            };
            // 20000 ms for the first attempt, then one retry with the timeout grown by the 1.0
            // multiplier to 40000 ms.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
            RequestSingleton.getInstance(this).addToRequestQueue(stringRequest);
        } catch (JSONException e) {
            e.printStackTrace();
            progressDialog.dismiss();
            AlertUser(getResources().getString(R.string.server_exception));
        }
    }

    /**
     * Only Response_Code "200" fills the list. Every other code shows the server's Status text,
     * and closing that dialog finishes the screen.
     */
    private void parseJson(String response) {
        // Dismissed before parsing, so each path, including the JSON exception, leaves the dialog
        // closed.
        progressDialog.dismiss();
        try {
            JSONObject result = new JSONObject(response);
            // An empty object ends quietly: no rows and no message.
            if (result.length() <= 0) {
                return;
            }
            String status = result.optString("Status");
            String ResponseCode = result.optString("Response_Code");
            if (!ResponseCode.equalsIgnoreCase("200")) {
                Typeface type = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                CustomAlert customAlert = new CustomAlert();
                final Dialog dialog = customAlert.showAlertDialog(EAPfcSchoolsActivity.this, type, status);
                ImageView yesImgv = (ImageView) dialog.findViewById(R.id.yes);
                yesImgv.setVisibility(View.GONE);
                ImageView noImgv = (ImageView) dialog.findViewById(R.id.no);
                noImgv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        EAPfcSchoolsActivity.this.finish();
                    }
                });
                return;
            }
            // A missing Get_EA_Schools key throws JSONException and shows the server-exception
            // alert. An empty array gives no rows and no adapter.
            JSONArray jsonArray = result.getJSONArray("Get_EA_Schools");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                ArrayList<String> temp = new ArrayList<>();
                temp.add(object.optString("School_Name"));
                temp.add(object.optString("School_ID"));
                temp.add(object.optString("Estd_Id"));
                temp.add(object.optString("Signed_ImagePath"));
                // Rows are appended without clearing. parseJson runs once per onCreate, so the
                // list is not filled twice.
                dataList.add(temp);
            }
            if (dataList.size() > 0) {
                dataAdapter = new EAPfcSchoolsActivity.DataAdapter(EAPfcSchoolsActivity.this, dataList);
                // Orientation 1 is vertical, not reversed.
                schoolview.setLayoutManager(new LinearLayoutManager(EAPfcSchoolsActivity.this, 1, false));
                schoolview.setAdapter(dataAdapter);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            AlertUser(getResources().getString(R.string.server_exception));
        }
    }

    public void AlertUser(String message) {
        Typeface type = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
        CustomAlert customAlert = new CustomAlert();
        final Dialog dialog = customAlert.showAlertDialog(EAPfcSchoolsActivity.this, type, message);
        ImageView yesImgv = (ImageView) dialog.findViewById(R.id.yes);
        ImageView noImgv = (ImageView) dialog.findViewById(R.id.no);
        noImgv.setVisibility(View.GONE);
        yesImgv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    public boolean isConnectedToInternet() {
        NetworkInfo activeNetwork = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // A network that is still connecting also counts as connected.
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }

    /**
     * Row layout ids come from the shared school-row layout. The adapter holds the same list
     * instance as dataList, not a copy.
     */
    public class DataAdapter extends RecyclerView.Adapter<EAPfcSchoolsActivity.DataAdapter.MyViewHolder> {
        public Context context;
        public ArrayList<ArrayList<String>> datalist;

        public DataAdapter(Context context, ArrayList<ArrayList<String>> list) {
            this.context = context;
            this.datalist = list;
        }

        @Override
        public int getItemCount() {
            // Row count equals the number of entries parsed from Get_EA_Schools.
            return datalist.size();
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {

            public TextView schoolName, schoolID;
            public RelativeLayout schoolRow;

            public MyViewHolder(View view) {
                super(view);
                schoolRow = (RelativeLayout) view.findViewById(R.id.supplierSchoolListlRow);
                schoolName = (TextView) view.findViewById(R.id.supplierSchoolName);
                schoolID = (TextView) view.findViewById(R.id.SLOSchoolID);
            }
        }

        @Override
        public MyViewHolder onCreateViewHolder(final ViewGroup parent, int i) {
            View itemView = ApiHelper.inflateView(parent, R.layout.slo_school_row, parent, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            // Shows column 0, the name, and column 1, the id, of the row.
            holder.schoolName.setText(datalist.get(position).get(0));
            holder.schoolID.setText(datalist.get(position).get(1));
            holder.schoolRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The context is the activity passed by parseJson, so the launch runs from
                    // this screen.
                    Intent intent = new Intent(DataAdapter.this.context, EAPfcSubmissionActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // Column 1 goes as "schoolId" and column 2 as "estimationId".
                    intent.putExtra("schoolId", datalist.get(position).get(1));
                    intent.putExtra("estimationId", datalist.get(position).get(2));
                    DataAdapter.this.context.startActivity(intent);
                }
            });
        }
    }
}
