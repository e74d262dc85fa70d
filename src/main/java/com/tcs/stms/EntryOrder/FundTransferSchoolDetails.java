/*
 * Lists the schools that receive funds under one purchase order, whose number arrives as the
 * "POId" extra. On create the views are bound, then a JSON POST is sent with the user, version,
 * phase, module and PO number. The reply is parsed into dataList, and the inner adapter reads that
 * list by position and index. Code 200 fills the list, while 201 and other codes show the server's
 * Status text and lead back to the PO details screen. Tapping a row opens the transfer details
 * screen for that school.
 */
package com.tcs.stms.EntryOrder;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.support.ContextHelper;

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

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * dataList is shared by parseJson, which fills it, and DataAdapter, which reads it, so the adapter
 * only works after a parse has run.
 */
public class FundTransferSchoolDetails extends AppCompatActivity
{
	public ListView listView;
	private TextView header;
	private ImageView backBtn;
	private ProgressDialog progressDialog;
	/**
	 * Each inner list holds exactly six strings in this order: 0 amount, 1 annexure number, 2
	 * block, 3 district, 4 receiving school ID, 5 receiving school name. getView and its click
	 * handler read by these indices, so changing the add order in parseJson changes what they show
	 * and send.
	 */
	private ArrayList<ArrayList<String>> dataList;
	public DataAdapter dataAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_category_list);
		Window window = getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.setStatusBarColor(getResources().getColor(R.color.statusbar));
		// Views must be bound first, because downloadData hands progressDialog to ApiHelper and
		// every reply path dismisses it.
		initialisingViews();
		downloadData();
	}

	private void initialisingViews()
	{
		listView = (ListView)findViewById(R.id.listview_cat);
		backBtn = (ImageView)findViewById(R.id.backImg);
		header = (TextView)findViewById(R.id.header_text);
		header.setText("List of Schools");
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("Please wait....");
		// The dialog can't be cancelled by the user, so it stays until a reply, an error or the
		// JSONException path dismisses it.
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void downloadData()
	{
		String url = ApiHelper.buildUrl(new StringBuilder(), "ValidateFEDetails");
		// The fields below are added to the object ApiHelper returns, which is built with the
		// progress dialog.
		JSONObject jsonObject = ApiHelper.createJsonObject(progressDialog);
		try {
			jsonObject.put("User_Name", Common.getUserName());
			jsonObject.put("Version", Common.getVersion());
			jsonObject.put("SCH_Phase", Common.getPhase());
			jsonObject.put("Module", "FUND TRANSFER SCHOOL DETAILS");
			jsonObject.put("Annexure_Number", "");
			jsonObject.put("PO_Number", getIntent().getStringExtra("POId"));
			// Declared final so the anonymous request subclass can capture it in getBody.
			final String mRequestBody = jsonObject.toString();

			ContextHelper.checkConnection(this);
			StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>()
			{
				@Override
				public void onResponse(String response)
				{
					// The dialog is dismissed before parsing, so it closes whether parseJson shows
					// rows or an alert.
					progressDialog.dismiss();
					parseJson(response);
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					progressDialog.dismiss();
					Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
					CustomAlert customAlert = new CustomAlert();
					// On a network or server error only the yes button is kept. It closes the
					// alert but leaves this screen open with an empty list.
					Dialog dialog = customAlert.showAlertDialog(FundTransferSchoolDetails.this, typeface, getResources().getString(R.string.server_error));

					ImageView yesBtn = (ImageView) dialog.findViewById(R.id.yes);
					ImageView noBtn = (ImageView) dialog.findViewById(R.id.no);
					noBtn.setVisibility(View.GONE);

					yesBtn.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v) {
							dialog.dismiss();

						}
					});
				}
			})
            {
				@Override
				public byte[] getBody() throws AuthFailureError {
					try {
						// The body is the JSON text as UTF-8 bytes. If encoding fails the error is
						// logged and null is returned, so the request goes out without a body.
						return mRequestBody == null ? null : mRequestBody.getBytes("utf-8");
					} catch (UnsupportedEncodingException uee) {
						VolleyLog.e("Unsupported Encoding while trying to get the bytes of %s using %s", mRequestBody, "utf-8");
						return null;
					}
				}
				@Override
				public Map<String, String> getHeaders() throws AuthFailureError {
					Map<String, String> headers = ApiHelper.createHeader("Content-Type", "application/json; charset=utf-8");
					return headers;
				}
				@Override
				public String getBodyContentType() {
					// This matches the Content-Type header set in getHeaders.
					return "application/json; charset=utf-8";
				}
			};

			// This sets a 20000 ms initial timeout with Volley's default retry count and backoff
			// multiplier.
			stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			// Adding request to request queue
			RequestSingleton.getInstance(this).addToRequestQueue(stringRequest);
		} catch (JSONException e) {
			// Only the put calls above can throw here, so the request was never queued. The dialog
			// must be dismissed here or it would stay on screen.
			e.printStackTrace();
			progressDialog.dismiss();
			Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
			CustomAlert customAlert = new CustomAlert();
			final Dialog dialog = customAlert.showAlertDialog(FundTransferSchoolDetails.this, typeface, getResources().getString(R.string.server_exception));

			ImageView yesBtn = (ImageView) dialog.findViewById(R.id.yes);
			ImageView noBtn = (ImageView) dialog.findViewById(R.id.no);
			noBtn.setVisibility(View.GONE);

			yesBtn.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		}
	}

	private void parseJson(String response)
	{
		try
		{
			// A fresh list is made on every parse. The adapter reads the field itself, so it
			// always sees the latest rows.
			dataList = new ArrayList<>();
			JSONObject jsonObject = new JSONObject(response);
			// An empty reply object "{}" matches no branch: no alert appears, the dialog is
			// already gone and the list stays blank.
			if (jsonObject.length() > 0)
			{
				String status = jsonObject.optString("Status");
				String response_Code = jsonObject.optString("Response_Code");

				// optString returns "" for a missing key, so a reply without Response_Code falls
				// to the else branch and shows Status, which may also be "".
				if (response_Code.equalsIgnoreCase("200"))
				{
					// getJSONArray throws if the key is missing. The catch below then shows an
					// alert, so a 200 reply without this array shows no list.
					JSONArray jsonArray = jsonObject.getJSONArray("FundTransfer_PO_School_Details");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject1 = jsonArray.getJSONObject(i);
						ArrayList<String> list = new ArrayList<>();

						// optString gives "" for a missing field, so every row still has six
						// entries and the index reads in getView stay in range.
						list.add(jsonObject1.optString("Amount"));
						list.add(jsonObject1.optString("Annexure_Number"));
						list.add(jsonObject1.optString("Block_Name"));
						list.add(jsonObject1.optString("District_Name"));
						list.add(jsonObject1.optString("Receiving_School_ID"));
						list.add(jsonObject1.optString("Receiving_School_Name"));

						dataList.add(list);
					}

					// The resource id 0 is never used, because getView inflates its own row
					// layout.
					dataAdapter = new DataAdapter(this, 0);
					// A 200 reply with an empty array shows "No data available". Only the no
					// button stays visible, and it finishes this activity.
					if (dataList.size() > 0) {
						listView.setAdapter(dataAdapter);
					} else {
						Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
						CustomAlert customAlert = new CustomAlert();
						Dialog dialog = customAlert.showAlertDialog(FundTransferSchoolDetails.this, typeface, "No data available");
						ImageView yesBtn = (ImageView) dialog.findViewById(R.id.yes);
						ImageView noBtn = (ImageView) dialog.findViewById(R.id.no);
						yesBtn.setVisibility(View.GONE);
						noBtn.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								finish();
							}
						});
					}
				} else if (response_Code.equalsIgnoreCase("201"))
				{
					Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
					CustomAlert customAlert = new CustomAlert();
					// For 201 the no button opens the PO details screen, then closes the alert.
					// This activity is not finished, so it stays on the back stack.
					final Dialog dialog = customAlert.showAlertDialog(FundTransferSchoolDetails.this, typeface, status);
					ImageView yesBtn = (ImageView) dialog.findViewById(R.id.yes);
					ImageView noBtn = (ImageView) dialog.findViewById(R.id.no);
					yesBtn.setVisibility(View.GONE);
					noBtn.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(FundTransferSchoolDetails.this, FundTransferPODetails.class);
							startActivity(intent);
							dialog.dismiss();
						}
					});
				}
				else
				{
					Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
					CustomAlert customAlert = new CustomAlert();
					final Dialog dialog = customAlert.showAlertDialog(FundTransferSchoolDetails.this, typeface, status);
					ImageView yesBtn = (ImageView) dialog.findViewById(R.id.yes);
					ImageView noBtn = (ImageView) dialog.findViewById(R.id.no);
					yesBtn.setVisibility(View.GONE);
					noBtn.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							dialog.dismiss();
							Intent intent = new Intent(FundTransferSchoolDetails.this, FundTransferPODetails.class);
							// FLAG_ACTIVITY_CLEAR_TOP brings back an existing PO details screen in
							// the task and clears the activities above it, this one included.
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
						}
					});
				}
			}
		} catch (JSONException e) {
			// This catches malformed JSON and a 200 reply missing the school array. The alert only
			// closes itself, leaving the screen as it was.
			e.printStackTrace();
			Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
			CustomAlert customAlert = new CustomAlert();
			final Dialog dialog = customAlert.showAlertDialog(FundTransferSchoolDetails.this, typeface, getResources().getString(R.string.server_exception));

			ImageView yesBtn = (ImageView) dialog.findViewById(R.id.yes);
			ImageView noBtn = (ImageView) dialog.findViewById(R.id.no);
			noBtn.setVisibility(View.GONE);

			yesBtn.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		}
	}

	/**
	 * The adapter never stores items of its declared type. Its count and rows come straight from
	 * the enclosing activity's dataList.
	 */
	public class DataAdapter  extends ArrayAdapter<ArrayList<ArrayList<String>>>
	{
		public LayoutInflater layoutInflater;
		/**
		 * This field is overwritten on every getView call, so it only refers to the row built
		 * last.
		 */
		private ViewHolder holder;

		public DataAdapter(Context context, int resourceId) {
			super(context, resourceId);
			layoutInflater = LayoutInflater.from(FundTransferSchoolDetails.this);
		}

		/* view holder class */
		public class ViewHolder {
			public TextView recSchoolName, districtName, blockName, amount, annexureNo;
		}

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			// A new row is inflated on each call and convertView is ignored. The tag set below is
			// not read back in this adapter.
			View rowView = layoutInflater.inflate(R.layout.fund_school_details, null);
			holder = new ViewHolder();

			holder.recSchoolName = (TextView) rowView.findViewById(R.id.tv_recSchoolName);
			holder.districtName = (TextView) rowView.findViewById(R.id.tv_distName);
			holder.blockName = (TextView) rowView.findViewById(R.id.tv_blockName);
			holder.amount = (TextView) rowView.findViewById(R.id.tv_amt);
			holder.annexureNo = (TextView) rowView.findViewById(R.id.tv_annNo);

			rowView.setTag(holder);

			// The school name is followed by its ID in parentheses, so name "Govt School" with ID
			// "1001" shows "Govt School(1001)".
			holder.recSchoolName.setText(dataList.get(position).get(5) + "(" + dataList.get(position).get(4) + ")");
			holder.districtName.setText(dataList.get(position).get(3));
			holder.blockName.setText(dataList.get(position).get(2));
			holder.amount.setText(dataList.get(position).get(0));
			holder.annexureNo.setText(dataList.get(position).get(1));

			rowView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// POId and TeoNumber are passed through from this activity's own intent. The
					// annexure number, school name and school ID come from the tapped row, read by
					// the final position captured here.
					Intent intent = new Intent(getApplicationContext(), FundTransferDetails.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("POId", getIntent().getStringExtra("POId"));
					intent.putExtra("TeoNumber", getIntent().getStringExtra("TeoNumber"));
					intent.putExtra("AnnexureNumber", dataList.get(position).get(1));
					intent.putExtra("SchoolName", dataList.get(position).get(5));
					intent.putExtra("SchoolId", dataList.get(position).get(4));
					startActivity(intent);
				}
			});
			return rowView;
		}
	}
}
