/*
 * Lists fund transfer proceeding orders in a screen. onCreate first builds the views, then posts a
 * JSON request to the ValidateFEDetails endpoint, and parseJson turns the reply into rows of four
 * strings held in dataList. The inner DataAdapter reads those rows straight from dataList. A row
 * click opens FundTransferSchoolDetails, and the row's download icon sets urlName and copyUrl
 * before downloadFile queues the PDF with the system DownloadManager. DownloadFileFromURL is a
 * separate AsyncTask path that copies a URL into the same Downloads location with a progress bar
 * and then opens the file.
 */
package com.tcs.stms.EntryOrder;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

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
import com.tcs.stms.helper.RequestSingleton;
import com.tcs.stms.helper.fileCreate2;
import com.tcs.stms.stms.SCHPhaseHMDasboard;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import app.support.ContextHelper;

public class FundTransferPODetails extends AppCompatActivity
{

    public ListView listView;
    public DataAdapter dataAdapter;
    /**
     * progressDialog is built in initialisingViews and dismissed by each outcome of the list
     * request; Asyncdialog1 is built fresh by DownloadFileFromURL.onPreExecute and dismissed in
     * its onPostExecute.
     */
    private ProgressDialog progressDialog,Asyncdialog1;
    private ImageView backBtn;
    private TextView header;
    /**
     * Each row holds, in order, index 0 amount, 1 proceeding number, 2 TEO number and 3 document
     * URL; parseJson replaces the whole list on each reply, and the adapter indexes it by these
     * positions.
     */
    private ArrayList<ArrayList<String>> dataList;
    public fileCreate2 cp;
    /**
     * copyUrl and urlName are set together by a row's download tap, and urlName is read later as
     * the file name under the public Downloads folder by downloadFile and by DownloadFileFromURL.
     */
    private String copyUrl="";
    private String urlName="";

    private void downloadData(){

        String url = ApiHelper.appendToBaseUrl(new StringBuilder(), "ValidateFEDetails");

        // The helper receives progressDialog, and each branch below, whether success, network
        // error or JSON failure, dismisses that same dialog.
        JSONObject jsonBody = ApiHelper.showProgressAndCreateJson(progressDialog);

        try {
            jsonBody.put("User_Name", Common.getUserName());
            jsonBody.put("Version", Common.getVersion());
            jsonBody.put("SCH_Phase", Common.getPhase());
            jsonBody.put("Module", "FUND TRANSFER PO DETAILS");
            // Both filters go out as empty strings, so the request names no particular annexure or
            // PO.
            jsonBody.put("Annexure_Number", "");
            jsonBody.put("PO_Number", "");

            final String mRequestBody = jsonBody.toString();

            ContextHelper.prepare(this);

            // Volley delivers both listeners on the main thread, so parseJson and the alert code
            // may touch views directly.
            Request<String> stringRequest =new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            progressDialog.dismiss();
                            parseJson(response);

                        }
                    },

                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            progressDialog.dismiss();
                            // On a network or server error only the yes button is shown, and it
                            // just closes the alert, leaving the screen open with an empty list.
                            Typeface font=Typeface.createFromAsset(FundTransferPODetails.this.getAssets(),"fonts/times.ttf");
                            CustomAlert alert=new CustomAlert();
                            Dialog dialog1=alert.showAlertDialog(FundTransferPODetails.this,font,FundTransferPODetails.this.getResources().getString(R.string.server_error));
                            ImageView yesView= dialog1.findViewById(R.id.yes);
                            ImageView noView=dialog1.findViewById(R.id.no);
                            noView.setVisibility(View.GONE);
                            yesView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog1.dismiss();
                                }
                            });
                        }
                    }) {
                @Override
                public byte[] getBody() throws AuthFailureError {
                    try {
                        // The body is the UTF-8 bytes of the JSON built above; if the encoding is
                        // refused, null is returned and the request is sent with no body.
                        return mRequestBody == null ? null : mRequestBody.getBytes("utf-8");
                    } catch (UnsupportedEncodingException uee) {
                        VolleyLog.e("Unsupported Encoding while trying to get the bytes of %s using %s", mRequestBody, "utf-8");
                        return null;
                    }
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = ApiHelper.headerMap("Content-Type", "application/json; charset=utf-8");
                    return headers;
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };

            //start of VOLLEY
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                    20000,
                    1, 1.0f));
            // DefaultRetryPolicy with a 20000 ms timeout, 1 retry and multiplier 1.0 allows one
            // resend, whose timeout grows to 20000 + 20000 × 1.0 = 40000 ms.
            RequestSingleton.getInstance(this).addToRequestQueue(stringRequest);
        } catch (JSONException e) {
            // Only a failing jsonBody.put reaches here, so no request was queued and the dialog
            // must be dismissed by hand.
            e.printStackTrace();
            progressDialog.dismiss();
            Typeface font = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
            CustomAlert alert=new CustomAlert();
            Dialog dialog=alert.showAlertDialog(FundTransferPODetails.this, font, getResources().getString(R.string.server_exception));
            ImageView yesView= dialog.findViewById(R.id.yes);
            ImageView noView=dialog.findViewById(R.id.no);
            noView.setVisibility(View.GONE);
            yesView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Must run before downloadData, because the request callbacks use progressDialog and parseJson
     * uses listView.
     */
    private void initialisingViews() {

        listView = findViewById(R.id.listview_cat);
        backBtn = findViewById(R.id.backImg);
        header = findViewById(R.id.header_text);
        header.setText("List of Proceeding Orders");

        // Not cancellable by back or outside touch, so the user waits until the request ends.
        progressDialog = new ProgressDialog(FundTransferPODetails.this);
        progressDialog.setMessage("Please wait....");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    private void parseJson(String response){

        try {
            // dataList is reset before parsing, so a reply that fails midway leaves any earlier
            // rows discarded.
            dataList = new ArrayList<>();
            JSONObject jsonObject = new JSONObject(response);

            // An empty object such as {} matches none of the branches: no list and no alert
            // appear, with the progress dialog already gone.
            if (jsonObject.length() > 0) {

                String status=jsonObject.optString("Status");
                String responsecode=jsonObject.optString("Response_Code");
                // Response_Code is compared as a string, so the field must read "200" or "201" for
                // the first two branches; any other value, including a missing field, takes the
                // final else.
                if(responsecode.equalsIgnoreCase("200")){
                    // getJSONArray throws if the key is absent or not an array, which lands in the
                    // catch below with the server_exception alert.
                    JSONArray jsonArray=jsonObject.getJSONArray("FundTransfer_PO_Details");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        ArrayList<String> dataArray=new ArrayList<>();
                        // optString yields an empty string for a missing key, so every row keeps
                        // four entries and the adapter's fixed indexes stay valid.
                        dataArray.add(jsonObject1.optString("Amount"));
                        dataArray.add(jsonObject1.optString("Proceeding_Number"));
                        dataArray.add(jsonObject1.optString("TEO_Number"));
                        dataArray.add(jsonObject1.optString("Proceeding_Number_Image"));
                        dataList.add(dataArray);
                    }

                    // Resource id 0 is passed because getView inflates its own row layout rather
                    // than using ArrayAdapter's.
                    dataAdapter=new DataAdapter(FundTransferPODetails.this, 0);

                    // For example, "FundTransfer_PO_Details": [] gives zero rows, so the adapter
                    // is never attached and the "No data available" alert shows only its no
                    // button, which finishes the activity.
                    if(dataList.size()>0){
                        listView.setAdapter(dataAdapter);
                    }else {
                        Typeface font=Typeface.createFromAsset(getAssets(),"fonts/times.ttf");
                        CustomAlert alert=new CustomAlert();
                        Dialog dialog1=alert.showAlertDialog(FundTransferPODetails.this,font,"No data available");
                        ImageView yesView= dialog1.findViewById(R.id.yes);
                        ImageView noView=dialog1.findViewById(R.id.no);
                        yesView.setVisibility(View.GONE);
                        noView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                finish();
                            }
                        });

                    }

                }else if(responsecode.equalsIgnoreCase("201")) {

                    Typeface font=Typeface.createFromAsset(getAssets(),"fonts/times.ttf");
                    CustomAlert alert=new CustomAlert();
                    // For 201 the server's Status text is shown; tapping no goes to
                    // SCHPhaseHMDasboard with FLAG_ACTIVITY_CLEAR_TOP when Common.getSchPhase()
                    // equals "NA" ignoring case, otherwise to EntryOrderDashboard with no flags,
                    // dismissing the alert.
                    Dialog dialog=alert.showAlertDialog(FundTransferPODetails.this,font,status);
                    ImageView yesView= dialog.findViewById(R.id.yes);
                    ImageView noView=dialog.findViewById(R.id.no);
                    yesView.setVisibility(View.GONE);
                    noView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            if(Common.getSchPhase().equalsIgnoreCase("NA"))
                            {
                                Intent intent = new Intent(FundTransferPODetails.this, SCHPhaseHMDasboard.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            }else{
                                Intent intent = new Intent(FundTransferPODetails.this, EntryOrderDashboard.class);
                                startActivity(intent);
                                dialog.dismiss();
                            }
                        }
                    });

                }
                else {
                    // Any other code shows Status too, but dismisses first and uses
                    // FLAG_ACTIVITY_CLEAR_TOP for both destinations.
                    Typeface font=Typeface.createFromAsset(getAssets(),"fonts/times.ttf");
                    CustomAlert alert=new CustomAlert();
                    Dialog dialog=alert.showAlertDialog(FundTransferPODetails.this,font,status);
                    ImageView yesView= dialog.findViewById(R.id.yes);
                    ImageView noView=dialog.findViewById(R.id.no);
                    yesView.setVisibility(View.GONE);
                    noView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();

                            if(Common.getSchPhase().equalsIgnoreCase("NA"))
                            {
                                Intent intent = new Intent(FundTransferPODetails.this, SCHPhaseHMDasboard.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            }else{
                                Intent intent = new Intent(FundTransferPODetails.this, EntryOrderDashboard.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            }
                        }
                    });
                }

            }

        } catch (JSONException e) {
            // Reached when the reply is not valid JSON or the array is missing; the alert only
            // closes itself and the activity stays open.
            e.printStackTrace();
            Typeface font = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
            CustomAlert alert=new CustomAlert();
            Dialog dialog=alert.showAlertDialog(FundTransferPODetails.this, font, getResources().getString(R.string.server_exception));
            ImageView yesView= dialog.findViewById(R.id.yes);
            ImageView noView=dialog.findViewById(R.id.no);
            noView.setVisibility(View.GONE);
            yesView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
        }

    }

    /**
     * The generic item type is not used for storage: the count and every row come from the outer
     * dataList, so the adapter always reflects the current contents of that field.
     */
    public class DataAdapter extends ArrayAdapter<ArrayList<ArrayList<String>>> {
        public LayoutInflater layoutInflater = LayoutInflater.from(FundTransferPODetails.this);


        public DataAdapter(Context context, int i) {
            super(context, i);
        }

        @Override
        public int getCount() {
            // Since getCount reads dataList directly, the adapter must not be attached before
            // parseJson assigns the list.
            return dataList.size();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // A new row view is inflated on every call and convertView is not reused, so the
            // holder stored by setTag is built fresh each time.
            convertView=layoutInflater.inflate(R.layout.activity_fund_transfer_podetails,null);
            holder=new ViewHolder();
            holder.pOId=convertView.findViewById(R.id.tv_poId);
            holder.amount=convertView.findViewById(R.id.tv_amt);
            holder.teoNum=convertView.findViewById(R.id.tv_teoNo);
            holder.download=convertView.findViewById(R.id.downloadImage);
            convertView.setTag(holder);

            // The first text view gets the proceeding number (index 1), the second the amount
            // (index 0), the third the TEO number (index 2).
            holder.pOId.setText(dataList.get(position).get(1));
            holder.amount.setText(dataList.get(position).get(0));
            holder.teoNum.setText(dataList.get(position).get(2));

            holder.download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The file name is the proceeding number plus ".pdf"; a row with proceeding
                    // number 45 is saved as 45.pdf, and two rows sharing a number target the same
                    // name.
                    urlName=dataList.get(position).get(1)+".pdf";
                    copyUrl=dataList.get(position).get(3);
                    downloadFile(copyUrl);
                }
            });

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The row's proceeding number travels as the "POId" extra together with its
                    // TEO number.
                    Intent intent=new Intent(getApplicationContext(),FundTransferSchoolDetails.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("POId",dataList.get(position).get(1));
                    intent.putExtra("TeoNumber",dataList.get(position).get(2));
                    startActivity(intent);
                }
            });

            return convertView;
        }

        /**
         * One holder field is shared by the adapter and overwritten on each getView call, so it
         * only ever refers to the latest row built.
         */
        private ViewHolder holder;
        public class ViewHolder {
            public TextView pOId;
            public TextView amount;
            public TextView teoNum;
            public ImageView download;
        }
    }

    /**
     * The argument is the document URL taken from row index 3, not a file name; the saved name
     * comes from urlName, which must be set first.
     */
    public void downloadFile(String filename){

        Uri uri=Uri.parse(filename);
        // Only http or https URLs proceed; a URL with no scheme, such as a relative path, has a
        // null scheme and fails both checks, giving the "Document not available" toast.
        if (!"http".equalsIgnoreCase(uri.getScheme()) && !"https".equalsIgnoreCase(uri.getScheme())) {
            Toast.makeText(FundTransferPODetails.this,"Document not available", Toast.LENGTH_LONG).show();
            return;
        }
        Toast.makeText(FundTransferPODetails.this,"Annexure download started", Toast.LENGTH_LONG).show();

        // The toast above appears before the request is enqueued, so it shows even if the
        // download later fails.
        DownloadManager downloadManager = (DownloadManager)  this.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request =new DownloadManager.Request(uri);
        // The download may run over Wi-Fi or mobile data.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        request.setTitle("Ixtevo");
        request.setDescription("Pdf downloaded");
        request.allowScanningByMediaScanner();
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        // This second call replaces the previous visibility, so the notification stays visible and
        // also after completion.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // The file lands in the public Downloads folder under urlName, the same place
        // DownloadFileFromURL writes and opens.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, urlName);
        request.setMimeType("application/pdf");
        // The returned download id is discarded; the system runs the transfer on its own, and this
        // activity gets no completion or failure callback.
        downloadManager.enqueue(request);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setContentView must come before initialisingViews so the findViewById calls find the
        // list, back button and header.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_list);

        Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(this.getResources().getColor(R.color.statusbar));

        initialisingViews();
        downloadData();
    }

    /**
     * Copies a URL by hand into Downloads/urlName with a 0 to 100 progress bar, then opens it as a
     * PDF; it reads urlName at run time, so that field must be set before execute.
     */
    @SuppressLint("StaticFieldLeak")
    public class DownloadFileFromURL extends AsyncTask<String, Integer, String> {

        /**
         * Before starting background thread
         * Show Progress Bar Dialog
         */
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Horizontal style with max 100 matches the percentage values sent from
            // doInBackground.
            Asyncdialog1 = new ProgressDialog(FundTransferPODetails.this);
            Asyncdialog1.setMessage("Downloading file. Please wait...");
            Asyncdialog1.setIndeterminate(false);
            Asyncdialog1.setMax(100);
            Asyncdialog1.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            Asyncdialog1.setCancelable(false);
            Asyncdialog1.show();
        }

        @Override
        public String doInBackground(String... f_url) {
            try {

                // Only the first argument is used as the source URL.
                URL url = new URL(f_url[0]);
                URLConnection connection = url.openConnection();
                connection.connect();

                // this will be useful so that you can show a tipical 0-100% progress bar
                int lenghtOfFile = connection.getContentLength();

                // download the file
                InputStream input = new BufferedInputStream(url.openStream(),
                        8192);

                // Output stream
                String fname="/"+urlName;
                // path and filepath both point at Downloads/urlName, the same file onPostExecute
                // opens.
                String path=Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)+fname;
                cp=new fileCreate2();
                // fileCreate2.capture is given this activity and the target name before the output
                // stream is opened.
                cp.capture(FundTransferPODetails.this,urlName);

                File filepath = new File(Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DOWNLOADS) +fname);

                OutputStream output = new FileOutputStream(filepath.getAbsolutePath());

                // Reads up to 40960 bytes per pass, and each pass publishes one progress value.
                byte data[] = new byte[40960];

                double total = 0;
                int count;

                // The cast applies to total before the multiply, so with 20480 bytes read of a
                // 40960-byte file the value is 20480 × 100 / 40960 = 50.
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    // After this onProgressUpdate will be called
                    publishProgress((int) total * 100 / lenghtOfFile);
                    // writing data to file
                    output.write(data, 0, count);
                }
                // flushing output
                output.flush();
                // closing streams
                output.close();
                input.close();

            } catch (Exception e) { }

            // The result is always null; any exception ends the copy without a message, and
            // onPostExecute then still tries to open the file.
            return null;
        }

        /**
         * After completing background task
         * Dismiss the progress dialog
         **/
        @Override
        public void onPostExecute(String result) {
            // The file is shared through FileProvider with authority "com.tcs.stms.provider", and
            // FLAG_GRANT_READ_URI_PERMISSION lets the chosen PDF viewer read it.
            Asyncdialog1.dismiss();
            Intent target = new Intent(Intent.ACTION_VIEW);
            File file = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOWNLOADS), urlName);
            Uri uri = FileProvider.getUriForFile(FundTransferPODetails.this, "com.tcs.stms.provider", file);
            target.setDataAndType(uri, "application/pdf");
            target.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            startActivity(target);

        }

        @Override
        public void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);

            // Runs on the main thread for each publishProgress call, moving the bar to the latest
            // percentage.
            Asyncdialog1.setProgress(progress[0]);
        }

    }
}
