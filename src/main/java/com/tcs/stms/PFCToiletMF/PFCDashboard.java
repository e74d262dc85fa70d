/*
 * Shows the PFC dashboard with two entry tiles, and on start loads PFC component details from the
 * server if a network is available. onCreate checks connectivity and then calls
 * getPFCComponentDetails, which posts a JSON body through the shared Volley queue. The success
 * listener passes the raw response text to parsePFCData, which builds PFCModuleDetail objects into
 * pfcArray and publishes the list through Common.setPfcData. Each tile opens its own screen only
 * while connected; otherwise it shows a dialog offering Wi‑Fi settings. Failures at every stage
 * end in a CustomAlert dialog, and AlertUser is used for plain dismissible messages.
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
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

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
import com.tcs.stms.model.PFCModuleDetail;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import app.util.ApiHelper;
import app.support.ContextHelper;

public class PFCDashboard extends AppCompatActivity {
	public View line2, line1;
	/**
	 * Shared by the Volley error listener and the JSON-failure path. Their click listeners read
	 * this field when clicked, so they dismiss whichever dialog was stored here last.
	 */
	private Dialog dialog;
	private LinearLayout pfcEstimation, pfcSignedCopyUpload;
	/**
	 * Holds the parsed components. parsePFCData only appends and nothing in this class clears the
	 * list, so a second successful parse would add its entries after the first set.
	 */
	private ArrayList<PFCModuleDetail> pfcArray = new ArrayList<PFCModuleDetail>();
	private ConnectivityManager connectivity;

	private ProgressDialog progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pfcdashboard);

		// Created once here and reused by getPFCComponentDetails and its listeners, which dismiss
		// it on success, on server error and on JSON failure.
		progressDialog = new ProgressDialog(PFCDashboard.this);

		line1 = findViewById(R.id.line1);
		line2 = findViewById(R.id.line2);

		pfcEstimation = (LinearLayout) findViewById(R.id.smfestimation);
		pfcSignedCopyUpload = (LinearLayout) findViewById(R.id.smfupload);

		// The component load is tried only at creation. Without a network the user only gets the
		// message, and no data is fetched until this activity is created again.
		if (isConnectingToInternet()) {
			getPFCComponentDetails();
		} else {
			AlertUser("No internet connection...Please turn on the internet");
		}

		pfcEstimation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isConnectingToInternet()) {
					Intent i = new Intent(PFCDashboard.this, HMPFCDetialsActivity.class);
					// With FLAG_ACTIVITY_CLEAR_TOP, if the target activity is already in the back
					// stack, the activities above it are finished and the existing instance is
					// brought forward.
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
				} else {
					Typeface font = Typeface.createFromAsset(getAssets(),
							"fonts/times.ttf");
					final Dialog dialog = new CustomAlert().showAlertDialog(
							PFCDashboard.this, font,
							"No internet connection...Please turn on the internet");
					ImageView Yes = (ImageView) dialog.findViewById(R.id.yes);
					ImageView No = (ImageView) dialog.findViewById(R.id.no);
					Yes.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							Intent intent = new Intent(
									android.provider.Settings.ACTION_WIFI_SETTINGS);
							startActivity(intent);
							// Runs right after the settings screen is started and ends the whole
							// app process, so the user has to relaunch the app after turning the
							// network on.
							System.exit(0);
						}
					});
					No.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// No closes only the dialog and leaves the dashboard as it is.
							dialog.dismiss();
						}
					});
				}
			}
		});

		// Works like the estimation tile, but opens the signed-copy upload screen.
		pfcSignedCopyUpload.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isConnectingToInternet()) {
					Intent i = new Intent(PFCDashboard.this, HMPfcUploadActivity.class);
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
				} else {
					Typeface font = Typeface.createFromAsset(getAssets(),
							"fonts/times.ttf");
					final Dialog dialog = new CustomAlert().showAlertDialog(
							PFCDashboard.this, font,
							"No internet connection...Please turn on the internet");
					ImageView Yes = (ImageView) dialog.findViewById(R.id.yes);
					ImageView No = (ImageView) dialog.findViewById(R.id.no);
					Yes.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							Intent intent = new Intent(
									android.provider.Settings.ACTION_WIFI_SETTINGS);
							startActivity(intent);
							System.exit(0);
						}
					});
					No.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
				}
			}
		});
	}

	private void getPFCComponentDetails() {
		String url = ApiHelper.buildUrl(new StringBuilder(), "ValidateFEDetails");
		progressDialog.setMessage("Please wait..");
		progressDialog.setCancelable(false);

		// The JSON body carries the user name, a fixed module string naming the component-details
		// request, and the app version.
		JSONObject request = ApiHelper.createJsonObject(progressDialog);
		try {
			request.put("User_Name",Common.getUserName());
			request.put("Module","GET PFC COMPONENT DETAILS");
			request.put("Version", Common.getVersion());

			// Made final so that the anonymous getBody override below can capture it.
			final String mRequestBody = request.toString();

			ContextHelper.prepare(this);
			StringRequest stringRequest = new StringRequest(Request.Method.POST,url, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					// The progress dialog is dismissed before parsing, so it is already gone if
					// parsing opens an alert of its own.
					progressDialog.dismiss();
					parsePFCData(response);
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					progressDialog.dismiss();
					Typeface font = Typeface.createFromAsset(getAssets(),"fonts/times.ttf");
					dialog = new CustomAlert().showAlertDialog(PFCDashboard.this, font,
							"Server Error");
					ImageView Yes = (ImageView) dialog.findViewById(R.id.yes);
					ImageView No = (ImageView) dialog.findViewById(R.id.no);
					// Only Yes stays visible, and it just dismisses the alert. The activity stays
					// open with no component data loaded.
					No.setVisibility(View.GONE);
					Yes.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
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
				public String getBodyContentType() {
					// Declares the same charset that getBody uses to encode the text.
					return "application/json; charset=utf-8";
				}

			};

			// The first attempt waits 20000 ms and one retry is allowed. With Volley's default
			// backoff multiplier of 1, the retry's timeout grows to 20000 + 20000 × 1 = 40000 ms
			// before the error listener fires.
			stringRequest.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			// The request is only queued here. Volley later delivers the response or error to the
			// listeners above on the main thread.
			RequestSingleton.getInstance(this).addToRequestQueue(stringRequest);

		} catch (JSONException e) {
			// Only the put calls can throw here. When they do, no request is sent and the user
			// sees the server-exception alert.
			e.printStackTrace();
			progressDialog.dismiss();
			Typeface font = Typeface.createFromAsset(getAssets(),
					"fonts/times.ttf");
			dialog = new CustomAlert().showAlertDialog(PFCDashboard.this, font,
					getResources().getString(R.string.server_exception));
			ImageView Yes = (ImageView) dialog.findViewById(R.id.yes);
			ImageView No = (ImageView) dialog.findViewById(R.id.no);
			No.setVisibility(View.GONE);
			Yes.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		}
	}

	/**
	 * Turns the response text into PFCModuleDetail objects and publishes them. It reports
	 * server-side failures with an alert that closes the screen, and parse errors with AlertUser.
	 */
	private void parsePFCData(String response) {
		try {
			JSONObject jObj = new JSONObject(response);
			// An empty object such as {} falls through with no list and no alert.
			if (jObj.length() > 0) {
				String msg = jObj.optString("Status");
				String responseCode = jObj.optString("Response_Code");
				// optString returns an empty string for a missing key, so a missing code goes to
				// the else branch. Only the text 200, compared ignoring case, counts as success.
				if (responseCode != null && responseCode.equalsIgnoreCase("200")) {
					JSONArray pfcArray1 = jObj.optJSONArray("Get_PFC_Component_Details");
					// A missing or empty array skips Common.setPfcData and shows no message.
					if (pfcArray1 != null && pfcArray1.length() != 0) {
						for (int j = 0; j < pfcArray1.length(); j++) {
							// If an element is not an object, optJSONObject returns null. The
							// optString call below it, outside the inner try, then throws, and the
							// outer catch shows the server-exception alert.
							JSONObject jItem = pfcArray1.optJSONObject(j);
							ArrayList<String> compReasonArray=new ArrayList<String>();
							String celingAmount = jItem.optString("CelingAmount");
							String compName = jItem.optString("ComponentName");
							String compId = jItem.optString("ComponentId");
							String amount = jItem.optString("Amount");
							String font_size = jItem.optString("Font_size");
							String hint = jItem.optString("Hint");
							String maxLength = jItem.optString("Maximum_Length");
							String maxVal = jItem.optString("Maximum_Value");
							String minVal = jItem.optString("Minimum_Value");
							String schCat = jItem.optString("Sch_Category");
							String inputType = jItem.optString("Input_Type");
							String seqId = jItem.optString("Seq_ID");
							String inputValues = jItem.optString("Input_Allowed_Values");
							try {
								String status = jItem.optString("Status");
								String estmId = jItem.optString("Estimate_Id");
								String remarks = jItem.optString("HM_Remarks");
								String isActive = jItem.optString("Is_Active");
								String resImgPath = jItem.optString("ResolutionImagePath");
								String signedImgPath = jItem.optString("SignedImagePath");
								String noOfToilets = jItem.optString("No_ofToilets");

								// Every field is stored as the string the server sent, and a
								// missing key becomes an empty string.
								PFCModuleDetail pfcmodule = new PFCModuleDetail();
								pfcmodule.setCeilingAmount(celingAmount);
								pfcmodule.setComponentName(compName);
								pfcmodule.setComponentId(compId);
								pfcmodule.setAmount(amount);
								pfcmodule.setFontSize(font_size);
								pfcmodule.setHint(hint);
								pfcmodule.setMaxLength(maxLength);
								pfcmodule.setMaximumValue(maxVal);
								pfcmodule.setMinimumValue(minVal);
								pfcmodule.setSchCategory(schCat);
								pfcmodule.setInputType(inputType);
								pfcmodule.setSeqId(seqId);
								pfcmodule.setInputAllowedValues(inputValues);
								pfcmodule.setStatus(status);
								pfcmodule.setEstimateId(estmId);
								pfcmodule.setHmRemarks(remarks);
								pfcmodule.setIsActive(isActive);
								pfcmodule.setNumOfToilets(noOfToilets);
								pfcmodule.setResolutionImagePath(resImgPath);
								pfcmodule.setSignedImagePath(signedImgPath);
								pfcArray.add(pfcmodule);

							} catch (Exception e) {
								// a failing entry stops parsing; the list is not published
								e.printStackTrace();
								return;
							}
						}
						// Reached only after every entry has parsed, so other screens never see a
						// partly built list.
						Common.setPfcData(pfcArray);
					}
				} else {
					// Shows the server's Status text. Yes is hidden, and No finishes this
					// dashboard.
					if (msg != null) {
						Typeface font = Typeface.createFromAsset(getAssets(),
								"fonts/times.ttf");
						final Dialog dialog = new CustomAlert().showAlertDialog(
								PFCDashboard.this, font, msg);
						ImageView Yes = (ImageView) dialog.findViewById(R.id.yes);
						ImageView No = (ImageView) dialog.findViewById(R.id.no);
						Yes.setVisibility(View.GONE);
						No.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								PFCDashboard.this.finish();
							}
						});

					} else {
						Typeface font = Typeface.createFromAsset(getAssets(),
								"fonts/times.ttf");
						final Dialog dialog = new CustomAlert().showAlertDialog(
								PFCDashboard.this, font, "Error occured");
						ImageView Yes = (ImageView) dialog.findViewById(R.id.yes);
						ImageView No = (ImageView) dialog.findViewById(R.id.no);
						Yes.setVisibility(View.GONE);
						No.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								PFCDashboard.this.finish();
							}
						});
					}
				}
			}
		} catch (Exception e) {
			// Catches malformed responses, for example a non-JSON error page, and shows a generic
			// server-exception message while keeping the screen open.
			e.printStackTrace();
			AlertUser(getResources().getString(R.string.server_exception));
		}
	}

	/**
	 * Shows a message with only the No button visible, and No just dismisses it.
	 */
	public void AlertUser(String message) {
		Typeface font = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
		final Dialog dialog = new CustomAlert().showAlertDialog(
				PFCDashboard.this, font, message);
		ImageView Yes = (ImageView) dialog.findViewById(R.id.yes);
		ImageView No = (ImageView) dialog.findViewById(R.id.no);
		Yes.setVisibility(View.GONE);
		No.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

	}

	/**
	 * Also returns true while a connection is still being set up. The connectivity service is
	 * fetched again on every call and kept in the field.
	 */
	public boolean isConnectingToInternet() {
		connectivity = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = connectivity.getActiveNetworkInfo();

		if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
			return true;
		}
		return false;
	}
}
