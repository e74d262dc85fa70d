/*
 * Lets a user pick a roof repair type and a photo level, take a photo once a location fix is
 * accurate enough, and post the photo with its coordinates to the server's ValidateFEDetails
 * endpoint. On start, initViews requests the repair types (Module MATERIALS), and
 * parseJsonComponents fills worksList and the first spinner. Choosing a type calls getLevels
 * (Module LEVEL_PHOTOS), and parseJsonLevels keeps the levels whose SubCategoryCode matches that
 * type. Tapping the image runs this chain: permission check, location updates, updateLocationUI,
 * showDialog, handlePhotoButton, camera, then onActivityResult, which stores the photo as Base64
 * in imageStr. Submit runs validate, then handleSubmitButton, then parseJson1, all reading the
 * shared selection, image and coordinate fields.
 */
package com.tcs.stms.CPMCertification;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.StatFs;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Base64;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.tcs.stms.Adapters.Spinner1Adapter;
import com.tcs.stms.R;
import com.tcs.stms.helper.Common;
import com.tcs.stms.helper.CustomAlert;
import com.tcs.stms.helper.Helper;
import com.tcs.stms.helper.RequestSingleton;
import com.tcs.stms.ixtevo.IxtevoListActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import app.support.ContextHelper;

public class CPMWorksActivity extends AppCompatActivity {
	
	private Button 	submit;
	/**
	 * The first spinner holds repair types from worksList; the second holds photo levels from
	 * workTypeList1.
	 */
	public Spinner _workSpinner,_workLevelSpinner;
	/**
	 * Raw level rows from the server, eight columns each, before filtering by the selected type.
	 */
	public ArrayList<ArrayList<String>> workTypeList = new ArrayList<ArrayList<String>>();
	/**
	 * Filtered level rows backing the level spinner: [ImageName, LevelPhoto, CategoryCode, Status,
	 * LevelID], after a two-column placeholder at position 0.
	 */
	public ArrayList<ArrayList<String>> workTypeList1= new ArrayList<ArrayList<String>>();
	/**
	 * Repair type rows as [SubCategoryCode, SubCategoryName]; position 0 is always the "-1"
	 * placeholder row.
	 */
	public ArrayList<ArrayList<String>> worksList = new ArrayList<ArrayList<String>>();
	
	private  ProgressDialog progressDialog, progressDialog1;
	private RadioGroup radioGroup_start;
	private RadioButton start_yes,start_no;
	/**
	 * Holds the last repair type id for which levels were requested; the first spinner compares it
	 * with each new pick.
	 */
	private String value ="";
	/**
	 * The string "-1" marks "nothing chosen"; validate and setMaterialCategorySpinner test for it.
	 */
	public String selectedWorkCategoryID= "-1", selectedDistrictID= "-1", selectedMandalID= "-1", selectedSchoolID= "-1", selectedItemID= "-1", selectedWorkLevelID="-1";
	public String selectedDistrictName, selectedMandalName, selectedSchoolName,districtName = "", mandalName = "", schoolId = "", schoolName = "", selectedWorkCategoryName="", selectedWorkLevelName="";
	/**
	 * imageStr carries the Base64 JPEG sent as "Image"; it is cleared whenever the chosen level
	 * still needs a photo or a submit fails.
	 */
	public String imageStr="",image = "";
	public String imageFileName,radioValue="";
	public Uri outputFileUri;
	public AlertDialog.Builder alertDialogBuilder;
	public AlertDialog alertDialog;
	private  ImageView imageView;
	public File file;
	public  File file1;
	/**
	 * Set to "yes" after a photo is encoded and to "no" or "No" when cleared; validate compares it
	 * without regard to case, so both spellings count as missing.
	 */
	private String isImageAvailable = "no";
	/**
	 * Filled only in showDialog, from the fix that passed the accuracy check, and sent with the
	 * submit.
	 */
	public String latitude,longitude,accuracy;
	private ConnectivityManager connectivity;
	/**
	 * status, photo and level_Id are copied from the chosen level row; level_Id is posted as
	 * "Level_Id".
	 */
	private String status="",photo="",level_Id="",selected_remarks,selected_remarksId;
	/**
	 * Position of the placeholder row in the repair type spinner.
	 */
	public static final int defaultIndex = 0;
	private TextView  image_preview;

	/**
	 * <<<<<<< Called when the activity is first created >>>>>>>>
	 */
	@SuppressLint("MissingInflatedId")
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// initViews must run before the listeners below are attached, because it looks up the
		// spinners, image view and button they use.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cpmworks);
		initViews();

		// This listener is replaced by the one in setComponentSpinner1 if loading levels ever
		// fails.
		_workSpinner.setOnItemSelectedListener(new OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
									   int pos, long arg3)
			{
				// Position 0 is the placeholder, so only a real repair type sets the id and loads
				// levels.
				if(pos!=0){
					selectedWorkCategoryID	= worksList.get(pos).get(0);

					// The capture area is reset only when the type differs from the last one
					// loaded, so picking the same type again leaves a captured photo in place.
					if(value.equalsIgnoreCase("") || !value.equalsIgnoreCase(worksList.get(pos).get(0))) {

						submit.setVisibility(View.VISIBLE);
						imageView.setClickable(true);
						imageView.setFocusable(true);
						imageView.setImageResource(R.drawable.camera_icon1);
					}
					getLevels();
					value	= selectedWorkCategoryID;
				}
				else{
					// Returning to the placeholder clears both ids and swaps the level spinner for
					// a list holding only its placeholder, so no stale level stays selectable.
					selectedWorkCategoryID="-1";
					selectedWorkLevelID = "-1";

					_workLevelSpinner.setSelection(0);
					workTypeList1= new ArrayList<ArrayList<String>>();
					ArrayList<String> tempList=new ArrayList<String>();
					tempList.add("-1");
					tempList.add("Select Level For Photo");
					workTypeList1.add(tempList);
					Spinner1Adapter adapter = new Spinner1Adapter(CPMWorksActivity.this,workTypeList1);
					_workLevelSpinner.setAdapter(adapter);

					submit.setVisibility(View.VISIBLE);
					imageView.setClickable(true);
					imageView.setFocusable(true);
					imageView.setImageResource(R.drawable.camera_icon1);
					image_preview.setVisibility(View.GONE);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				selectedWorkCategoryID="-1";
				selectedWorkLevelID = "-1";
			}
		});

		_workLevelSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapter, View view, int position, long arg3) {
				// Rows after position 0 have five columns; the placeholder row has only two, so it
				// must never be indexed past 1.
				if (position!=0){
					selectedWorkLevelName  = workTypeList1.get(position).get(1);
					selectedWorkLevelID = workTypeList1.get(position).get(2);
					status=workTypeList1.get(position).get(3);
					photo=workTypeList1.get(position).get(0);
					level_Id=workTypeList1.get(position).get(4);

					// An empty status leaves the capture area unchanged.
					if(status.equalsIgnoreCase("") || status==null){}
					else if (status.equalsIgnoreCase("Y")) {
						submit.setVisibility(View.GONE);
						imageView.setClickable(false);
						imageView.setFocusable(false);
						image_preview.setVisibility(View.VISIBLE);

						RequestCreator photos1 = Picasso.with(adapter.getContext())
								.load(photo);
						photos1.resize(350, 350);
						photos1.centerCrop();
						photos1.into(imageView, null);

					}else{
						// Any other status means the level still needs a photo, so an earlier
						// capture is dropped and cannot be sent for this level.
						image_preview.setVisibility(View.GONE);
						imageStr = "";
						isImageAvailable = "no";

						submit.setVisibility(View.VISIBLE);
						imageView.setClickable(true);
						imageView.setFocusable(true);
						imageView.setImageResource(R.drawable.camera_icon1);
					}
				}else{
					// Clearing the name makes validate reject a submit until a real level is
					// picked again.
					image_preview.setVisibility(View.GONE);
					selectedWorkLevelName="";
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				selectedWorkLevelID = "-1";
			}

		});
		imageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The dialog stays up while permissions and a location fix are obtained;
				// permission denial, a settings failure or an accurate fix dismisses it.
				progressDialog.show();
				progressDialog.setMessage("Please wait .. ");
				progressDialog.setCancelable(false);
				progressDialog.setMessage("Please wait while capturing accuracy...");
				progressDialog.show();
				startLocationButtonClick();
			}
		});

		submit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// validate shows its own alert, so nothing else happens here when it fails.
				if (validate()){
					if (isConnectingToInternet()){
						handleSubmitButton();
					}else {
						androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(CPMWorksActivity.this);
						builder.setTitle(getString(R.string.app_name));
						builder.setMessage("Please connect to internet");
						builder.setCancelable(false);
						builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
						androidx.appcompat.app.AlertDialog alertDialog = builder.create();
						alertDialog.show();
					}

				}
			}
		});
	}

	/**
	 * Posts the current repair type id (CategoryID) with user, school, version and phase; the
	 * reply is handled by parseJsonLevels, which also dismisses the progress dialog.
	 */
	private void getLevels(){
		String url = Common.getUrl() + "ValidateFEDetails";

		if (Helper.isConnectedToInternet(this)) {
			progressDialog.setMessage("Please wait..");
			progressDialog.show();
			JSONObject obj	= new JSONObject();
			try {
				obj.put("User_Name", Common.getUserName());
				obj.put("Module","LEVEL_PHOTOS");
				obj.put("School_ID",Common.getSchoolID());
				obj.put("Version",Common.getVersion());
				obj.put("CategoryID",selectedWorkCategoryID);
				obj.put("SCH_Phase",Common.getPhase());
			} catch (JSONException e) {

				if(progressDialog!=null && progressDialog.isShowing() && !CPMWorksActivity.this.isFinishing()){
					progressDialog.dismiss();
				}
				e.printStackTrace();
			}

			final String mRequestBody	= obj.toString();

			StringRequest sr = new StringRequest(Request.Method.POST,url, new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					parseJsonLevels(response);
				}

			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					if(progressDialog!=null && progressDialog.isShowing() && !isFinishing()){
						progressDialog.dismiss();
					}
					androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(CPMWorksActivity.this);
					builder.setTitle(getString(R.string.app_name));
					builder.setMessage("Error Occurred.. Try Again..");
					builder.setCancelable(false);
					builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
					androidx.appcompat.app.AlertDialog alertDialog = builder.create();
					alertDialog.show();
				}
			}
			){
				@Override
				public String getBodyContentType() {
					return "application/json; charset=utf-8";
				}
				@Override
				public byte[] getBody() throws AuthFailureError {
					try {
						return mRequestBody == null ? null : mRequestBody.getBytes("utf-8");
					} catch (UnsupportedEncodingException uee) {
						return null;
					}
				}

			};
			// Each attempt times out after 20 s. Volley allows one retry and adds timeout times
			// the multiplier 1.0 for it, so the retry waits 40 s before the error listener runs.
			sr.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
			RequestSingleton.getInstance(this).addToRequestQueue(sr);
		} else {
			androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(CPMWorksActivity.this);
			builder.setTitle(getString(R.string.app_name));
			builder.setMessage("Please connect to internet");
			builder.setCancelable(false);
			builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
					// Going back to the placeholder fires the first spinner's position 0 branch,
					// which resets the level spinner.
					_workSpinner.setSelection(defaultIndex);
				} });
			androidx.appcompat.app.AlertDialog alertDialog = builder.create();
			alertDialog.show();
		}
	}

	/**
	 * Rebuilds workTypeList and workTypeList1 from the reply. Any code other than 200, or
	 * unparseable JSON, ends in setMaterialCategorySpinner to rebuild the type spinner.
	 */
	private void parseJsonLevels(String response) {

		workTypeList = new ArrayList<ArrayList<String>>();
		workTypeList1 = new ArrayList<ArrayList<String>>();

		try {
			JSONObject jObj = new JSONObject(response);
			String resp_code = jObj.optString("Response_Code");

			if (resp_code.equalsIgnoreCase("200")) {
				if(progressDialog!=null && progressDialog.isShowing() && !isFinishing()){
					progressDialog.dismiss();
				}
				JSONArray mJSONArray  = jObj.optJSONArray("CPM_Roof_Layers_LevelPhotos_Details");

				workTypeList= new ArrayList<ArrayList<String>>();
				workTypeList1= new ArrayList<ArrayList<String>>();

				ArrayList<String> tempList=new ArrayList<String>();
				ArrayList<ArrayList<String>> tempListi=new ArrayList<ArrayList<String>>();
				tempList.add("-1");
				tempList.add("Select Level For Photo");
				workTypeList1.add(tempList);

				if (mJSONArray != null) {
					// Column 4 repeats ImageName and column 7 is always empty; only columns 0, 1,
					// 2, 5 and 6 are copied into the spinner rows.
					for (int i = 0; i < mJSONArray.length(); i++) {
						tempList=new ArrayList<String>();
						JSONObject object = mJSONArray.getJSONObject(i);
						tempList.add(0, object.optString("ImageName"));
						tempList.add(1, object.optString("LevelPhoto"));
						tempList.add(2, object.optString("CategoryCode"));
						tempList.add(3, object.optString("SubCategoryCode"));
						tempList.add(4,object.optString("ImageName"));
						tempList.add(5,object.optString("Status"));
						tempList.add(6,object.optString("LevelID"));
						tempList.add(7,"");
						workTypeList.add(tempList);
					}

					for (int j = 0; j<workTypeList.size();j++){
						tempList = new ArrayList<String>();
						// Keeps only levels of the chosen type. With selectedWorkCategoryID "12",
						// only rows whose SubCategoryCode is "12" are added.
						if (selectedWorkCategoryID!=null && selectedWorkCategoryID.equalsIgnoreCase(workTypeList.get(j).get(3))) {
							tempList.add(workTypeList.get(j).get(0));
							tempList.add(workTypeList.get(j).get(1));
							tempList.add(workTypeList.get(j).get(2));
							tempList.add(workTypeList.get(j).get(5));
							tempList.add(workTypeList.get(j).get(6));
							workTypeList1.add(tempList);
						}

					}
				}
				// The adapter is replaced even when the array is missing, leaving only the
				// placeholder to pick.
				Spinner1Adapter adapter = new Spinner1Adapter(CPMWorksActivity.this,workTypeList1);
				_workLevelSpinner.setAdapter(adapter);
			}

			else {

				if(progressDialog!=null && progressDialog.isShowing() && !isFinishing()){
					progressDialog.dismiss();
				}
				androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(CPMWorksActivity.this);
				String ALERT = jObj.optString("Status");
				builder.setMessage(ALERT);
				builder.setCancelable(false);
				builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// Rebuilding the type spinner from cached data installs the listener that
						// skips reloading the same type.
						setMaterialCategorySpinner();
						dialog.cancel();
					} });
				androidx.appcompat.app.AlertDialog alertDialog = builder.create();
				alertDialog.show();
			}
		} catch (JSONException e) {
			if(progressDialog!=null && progressDialog.isShowing() && !isFinishing()){
				progressDialog.dismiss();
			}
			setMaterialCategorySpinner();
			e.printStackTrace();
		}
	}

	/**
	 * Builds the submit body. "Category" gets the level row's CategoryCode (selectedWorkLevelID)
	 * and "SUB_CATEGORY_CODE" gets the repair type id, so the two keys are crossed relative to the
	 * field names.
	 */
	private void handleSubmitButton() {
		String url= Common.getUrl() + "ValidateFEDetails";

		progressDialog1.show();
		JSONObject obj = new JSONObject();
		try {
			obj.put("User_Name", Common.getUserName());
			obj.put("Version",Common.getVersion());
			obj.put("SCH_Phase", Common.getPhase());
			obj.put("School_ID", Common.getSchoolID());
			obj.put("Module", "SAVE CPM ROOF LAYERS");
			// These values come from the level spinner, the camera result and showDialog; validate
			// has already checked the selection and image.
			obj.put("Category",selectedWorkLevelID);
			obj.put("SUB_CATEGORY_CODE",selectedWorkCategoryID);
			obj.put("Level_Id",level_Id);
			obj.put("Image",imageStr);
			obj.put("Lattitude",latitude);
			obj.put("Longitude",longitude);
			obj.put("Accuracy",accuracy);

			final String mRequestBody = obj.toString();
			ContextHelper.prepare(this);

			StringRequest sr = new StringRequest(StringRequest.Method.POST, url, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {

					parseJson1(response);

				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					progressDialog1.dismiss();

					Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
					final Dialog dialog = new CustomAlert()
							.showAlertDialog(CPMWorksActivity.this, tf, getResources().getString(R.string.server_error));
					final ImageView imgYYes = (ImageView) dialog.findViewById(R.id.yes);
					final ImageView imgYNo = (ImageView) dialog.findViewById(R.id.no);

					imgYNo.setVisibility(View.GONE);

					imgYYes.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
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

				// The JSON content type is sent both as an explicit header and through
				// getBodyContentType.
				@Override
				public Map<String, String> getHeaders() throws AuthFailureError {
					Map<String, String> headers = new HashMap<String, String>();
					headers.put("Content-Type", "application/json; charset=utf-8");
					return headers;
				}

				@Override
				public String getBodyContentType() {
					return "application/json; charset=utf-8";
				}


			};
			// Same timing as the level request: 20 s, then one 40 s retry.
			sr.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
			RequestSingleton.getInstance(CPMWorksActivity.this).addToRequestQueue(sr);

		} catch (JSONException e) {

			e.printStackTrace();

			progressDialog1.dismiss();
			Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
			final Dialog dialog = new CustomAlert()
					.showAlertDialog(CPMWorksActivity.this, tf, getResources().getString(R.string.server_exception));
			final ImageView imgYYes = (ImageView) dialog.findViewById(R.id.yes);
			final ImageView imgYNo = (ImageView) dialog.findViewById(R.id.no);
			imgYNo.setVisibility(View.GONE);

			imgYYes.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
				}
			});
		}


	}

	/**
	 * Handles the submit reply. An empty JSON object shows nothing; a code of 200 shows the
	 * server's Status text and, on confirm, moves to IxtevoListActivity; anything else shows an
	 * error.
	 */
	private void parseJson1(String response)
	{
		try {
			// The submit progress dialog is closed before parsing, so a parse error still leaves
			// the screen usable.
			progressDialog1.dismiss();
			JSONObject jObj 	= new JSONObject(response);

			if(jObj.length()>0)
			{

				String msg = jObj.optString("Status");
				String role = jObj.optString("Role");
				String response_code = jObj.optString("Response_Code");
				if (response_code != null
						&& response_code
						.equalsIgnoreCase("200")) {

					Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
					final Dialog dialog = new CustomAlert()
							.showAlertDialog(CPMWorksActivity.this, tf, msg);
					// On success the "no" icon is hidden and the "yes" icon carries the
					// navigation; error dialogs below do the reverse.
					final ImageView imgYYes = (ImageView) dialog.findViewById(R.id.yes);
					final ImageView imgYNo = (ImageView) dialog.findViewById(R.id.no);
					imgYNo.setVisibility(View.GONE);

					imgYYes.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							dialog.dismiss();
							Intent intent = new Intent(CPMWorksActivity.this, IxtevoListActivity.class);
							// CLEAR_TOP removes the activities above IxtevoListActivity if it is
							// already in the task, so this screen is not left on the back stack.
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);

						}
					});
				} else {
					// After a rejected submit the photo is dropped, so the user must capture again
					// before retrying.
					imageStr = "";
					isImageAvailable = "No";

					Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
					if (msg!=null && !msg.equalsIgnoreCase("")) {

						final Dialog dialog = new CustomAlert()
								.showAlertDialog(CPMWorksActivity.this, tf, msg);
						final ImageView imgYYes = (ImageView) dialog.findViewById(R.id.yes);
						final ImageView imgYNo = (ImageView) dialog.findViewById(R.id.no);

						imgYYes.setVisibility(View.GONE);

						imgYNo.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View arg0) {
								dialog.dismiss();
							}
						});
					}
					else {

						// Used when the server gives no Status text, so the code and the empty
						// message still reach the user.
						final Dialog dialog = new CustomAlert()
								.showAlertDialog(CPMWorksActivity.this, tf,
										"Unable to receive proper response from server. Response code:"
												+ response_code + ",Response message:" + msg);
						final ImageView imgYYes = (ImageView) dialog.findViewById(R.id.yes);
						final ImageView imgYNo = (ImageView) dialog.findViewById(R.id.no);

						imgYYes.setVisibility(View.GONE);

						imgYNo.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View arg0) {
								dialog.dismiss();
							}
						});
					}
				}
			}
		}catch (JSONException e){
			e.printStackTrace();
			AlertUser(getResources().getString(R.string.server_exception));
		}
	}

	/**
	 * Removes later duplicates in place, keeping the first of each, and returns the same list.
	 * ArrayList.equals compares elements in order. For [[1,a],[2,b],[1,a]], x=0 finds a match at
	 * y=2 and removes it, giving [[1,a],[2,b]]; y-- makes the check re-read the element that
	 * shifted into the removed slot.
	 */
	private ArrayList<ArrayList<String>> sortedLists(
			ArrayList<ArrayList<String>> worksList) {

		for (int x = 0; x < worksList.size(); x++) {
			for (int y = x+1; y < worksList.size(); y++) {
				if ((worksList.get(x).equals(worksList.get(y))))
					worksList.remove(y--);
			}
		}
		return worksList;
	}

	/**
	 * Loads the repair types; the reply goes to parseJsonComponents, which dismisses the progress
	 * dialog.
	 */
	private void getMaterialCategories() {

		String url	= Common.getUrl() + "ValidateFEDetails";

		if (Helper.isConnectedToInternet(this)) {
			progressDialog.setMessage("Please wait..");
			progressDialog.show();
			JSONObject obj	= new JSONObject();
			ArrayList<ArrayList<String>> categories = new ArrayList<ArrayList<String>>();
			try {
				obj.put("User_Name", Common.getUserName());
				obj.put("Version",Common.getVersion());
				obj.put("SCH_Phase",Common.getPhase());
				// Unlike the level request, this body carries no School_ID or category.
				obj.put("Module","MATERIALS");
			} catch (JSONException e) {

				if(progressDialog!=null && progressDialog.isShowing() && !CPMWorksActivity.this.isFinishing()){
					progressDialog.dismiss();
				}
				e.printStackTrace();
			}

			final String mRequestBody	= obj.toString();

			StringRequest sr = new StringRequest(Request.Method.POST,url, new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {

					parseJsonComponents(response);
				}

			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					if(progressDialog!=null && progressDialog.isShowing() && !isFinishing()){
						progressDialog.dismiss();
					}
					androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(CPMWorksActivity.this);
					builder.setTitle(getString(R.string.app_name));
					builder.setMessage("Error Occurred.. Try Again..");
					builder.setCancelable(false);
					builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
					androidx.appcompat.app.AlertDialog alertDialog = builder.create();
					alertDialog.show();
				}
			}
			){
				@Override
				public String getBodyContentType() {
					return "application/json; charset=utf-8";
				}
				@Override
				public byte[] getBody() throws AuthFailureError {
					try {
						return mRequestBody == null ? null : mRequestBody.getBytes("utf-8");
					} catch (UnsupportedEncodingException uee) {
						return null;
					}
				}

			};
			sr.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
			RequestSingleton.getInstance(this).addToRequestQueue(sr);
		} else {
			androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(CPMWorksActivity.this);
			builder.setTitle(getString(R.string.app_name));
			builder.setMessage("Please connect to internet");
			builder.setCancelable(false);
			builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();

					// With no connection the type list cannot be loaded, so the screen is closed
					// when the alert is confirmed.
					finish();
				} });
			androidx.appcompat.app.AlertDialog alertDialog = builder.create();
			alertDialog.show();
		}
	}

	/**
	 * On code 200 rebuilds worksList as the placeholder followed by the de-duplicated
	 * [SubCategoryCode, SubCategoryName] rows. If the array is missing, the spinner keeps its old
	 * adapter.
	 */
	private void parseJsonComponents(String response) {
		ArrayList<ArrayList<String>> componentList=new ArrayList<ArrayList<String>>();
		try {

			JSONObject jObj = new JSONObject(response);
			String resp_code = jObj.optString("Response_Code");

			if(resp_code.equalsIgnoreCase("200")){
				if(progressDialog!=null && progressDialog.isShowing() && !isFinishing()){
					progressDialog.dismiss();
				}
				JSONArray mJSONArray  = jObj.optJSONArray("CPM_Roof_Layers_Materials_Details");
				worksList = new ArrayList<ArrayList<String>>();
				ArrayList<String> tempList=new ArrayList<String>();
				tempList.add("-1");
				tempList.add("Select Roof Repairs Type");
				worksList.add(tempList);

				ArrayList<ArrayList<String>> tempListi=new ArrayList<ArrayList<String>>();
				ArrayList<String> tempList1 = new ArrayList<String>();
				if (mJSONArray != null) {
					for (int i = 0; i < mJSONArray.length(); i++) {
						tempList=new ArrayList<String>();
						JSONObject object = mJSONArray.getJSONObject(i);
						tempList.add(0, object.optString("SubCategoryCode"));
						tempList.add(1, object.optString("SubCategoryName"));
						tempListi.add(tempList);
					}
					// Duplicates are removed before the rows are appended after the placeholder,
					// so the placeholder itself is never compared.
					tempListi = sortedLists(tempListi);
					worksList.addAll(tempListi);
					Spinner1Adapter adapter = new Spinner1Adapter(CPMWorksActivity.this,worksList);
					_workSpinner.setAdapter(adapter);
				}
			}
			else{
				if(progressDialog!=null && progressDialog.isShowing() && !isFinishing()){
					progressDialog.dismiss();
				}
				androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(CPMWorksActivity.this);
				String ALERT = jObj.optString("Status");
				builder.setMessage(ALERT);
				builder.setCancelable(false);
				builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// On a non-200 reply or unparseable JSON, only selectedItemID is reset;
						// the spinner keeps its earlier contents.
						selectedItemID="-1";
						dialog.cancel();
					} });
				androidx.appcompat.app.AlertDialog alertDialog = builder.create();
				alertDialog.show();
			}
		} catch (JSONException e) {
			if(progressDialog!=null && progressDialog.isShowing() && !isFinishing()){
				progressDialog.dismiss();
			}
			selectedItemID="-1";
			e.printStackTrace();
		}
	}

	/**
	 * Rebuilds the type spinner from the cached worksList without a network call and restores the
	 * current type. Because works is copied in the same order after its own placeholder, an index
	 * found in worksList is also the right position in works.
	 */
	public void setComponentSpinner1() {

		if(progressDialog!=null && progressDialog.isShowing() && !isFinishing()){
			progressDialog.dismiss();
		}
		ArrayList<ArrayList<String>> works = new ArrayList<ArrayList<String>>();
		ArrayList<String> temp = new ArrayList<String>();
		ArrayList<String> temp1 = null;
		temp1 = new ArrayList<String>();
		temp1.add("-1");
		temp1.add("Select Roof Repairs Type");
		works.add(temp1);

		int index = 0;
		for(int i = 1; i < worksList.size(); i++){
			temp = new ArrayList<String>();
			temp.add(worksList.get(i).get(0));
			temp.add(worksList.get(i).get(1));
			works.add(temp);
			// With worksList [placeholder, A, B] and current type B, index becomes 2. If the type
			// is no longer listed, index stays 0 and the placeholder is selected.
			if(selectedWorkCategoryID.equalsIgnoreCase(worksList.get(i).get(0)))
				index = i;
		}
		Spinner1Adapter adapter = new Spinner1Adapter(CPMWorksActivity.this,works);
		_workSpinner.setAdapter(adapter);
		// Spinner Selection

		if (works.size() == 2) {
			_workSpinner.setSelection(1);
		}
		else{
			_workSpinner.setSelection(index);
		}

		// Spinner Item Selected Listener sets the selected values

		_workSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
									   int pos, long id) {

				// The listener reads from works, the list this adapter was built on, rather than
				// from worksList.
				if(works.get(pos).get(0).equalsIgnoreCase("-1")){
					selectedWorkCategoryID = "-1";
				}
				else{
					// The selection reported when the rebuilt list is laid out is the category whose
					// levels just failed to load; only a different pick loads levels again.
					boolean changed = !selectedWorkCategoryID.equalsIgnoreCase(works.get(pos).get(0));
					selectedWorkCategoryID = works.get(pos).get(0);
					selectedWorkCategoryName = works.get(pos).get(1);
					if (changed) {
						displayWorksData(works.get(pos));
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				// Do nothing
			}
		});
	}

	/**
	 * Returns the free space on external storage in whole MiB. For example, 2,000,000 free blocks
	 * of 4096 bytes give 8,192,000,000 / 1,048,576 = 7812 after integer division. The product is
	 * computed in long, so large cards do not overflow. It returns 0 when no storage path is
	 * available.
	 */
	@TargetApi(18)
	public static long getFreeSpace()
	{
		long freeSpace = 0;
		if (Environment.getExternalStorageDirectory() != null && Environment.getExternalStorageDirectory().getPath() != null) {
			StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
			freeSpace	= (stat.getAvailableBlocksLong() * stat.getBlockSizeLong()) / (1024 * 1024);
		}
		return freeSpace;
	}

	/**
	 * Refetches types when selectedSchoolID holds a real id. Otherwise it rebuilds from the cache,
	 * where setComponentSpinner1 dismisses the dialog shown here.
	 */
	private void setMaterialCategorySpinner() {
		progressDialog.show();
		if(!selectedSchoolID.equalsIgnoreCase("-1")){
			getMaterialCategories();
		}
		else{
			setComponentSpinner1();
		}
	}

	/**
	 * Creates the output file, wraps it in a content URI and starts the camera with request code
	 * 50. onActivityResult reads the same file1 back.
	 */
	private void handlePhotoButton() {

		// The name only carries the time of day to the second, so two captures within one second
		// reuse the same file.
		imageFileName 	= "JPEG_" + new SimpleDateFormat("HHmmss").format(new Date()) + "_Ixtevo_CPMGrev.jpg";

		long CheckSpace = 5;

		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		{
			// Free space of 5 MiB or less blocks capture and offers the storage settings screen.
			// The same message is shown when external storage is not mounted.
			if(CheckSpace >= getFreeSpace())
			{
				new AlertDialog.Builder(CPMWorksActivity.this)
						.setCancelable(false)
						.setMessage("Not enough space,delete some items and try again..")
						.setNegativeButton("OK", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								Intent mem = new Intent(Settings.ACTION_MEMORY_CARD_SETTINGS);
								startActivityForResult(mem, 0);
							}
						})
						.show();
			}
			else{
				file1 = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), imageFileName);
				// An empty file is created if missing; an IOException is only printed and the
				// camera still starts.
				if (!file1.exists()) {
					try {
						file1.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				// The authority string must match the FileProvider declared for the app, or
				// getUriForFile throws.
				outputFileUri = FileProvider.getUriForFile(CPMWorksActivity.this, "com.tcs.stms.provider", file1);

				//Launch an Intent To Call Camera Action
				Intent intent 	= new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

				intent.putExtra(MediaStore.EXTRA_OUTPUT,outputFileUri);
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				startActivityForResult(intent, 50);

			}
		}

		else{
			new AlertDialog.Builder(CPMWorksActivity.this)
					.setCancelable(false)
					.setMessage("Not enough space,delete some items and try again..")
					.setNegativeButton("OK", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					}).show();
		}

	}

	/**
	 * Returns a new bitmap rotated by the given degrees with filtering on; src itself is not
	 * modified.
	 */
	public static Bitmap rotateImage(Bitmap src, float degree) {
		// create new matrix object
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		// create new bitmap object
		Bitmap bitmap = Bitmap.createBitmap(src, 0, 0, src.getWidth(),
				src.getHeight(), matrix, true);
		return bitmap;
	}
	/**
	 * Scales each axis on its own, so aspect ratio is not kept. A 3000x4000 photo gets factors 0.1
	 * and 0.1125 and comes out 300x450.
	 */
	public static Bitmap scaleBitmap(final Bitmap src, final int newWidth,
									 final int newHeight) {
		int oldWidth = src.getWidth();
		int oldHeight = src.getHeight();
		float scaleWidth = ((float) newWidth) / oldWidth;
		float scaleHeight = ((float) newHeight) / oldHeight;
		// create a matrix for the manipulation
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap bitmap = Bitmap.createBitmap(src, 0, 0, oldWidth, oldHeight,
				matrix, false);
		return bitmap;
	}

	// encode byte array as a Base64 string
	public String encodeImage(byte[] imageByteArray) {
		String imageStr		= Base64.encodeToString(imageByteArray, Base64.DEFAULT);
		return imageStr;
	}

	public boolean isConnectingToInternet() {

		// The manager is stored in a field; the result reflects only the active network at this
		// moment.
		this.connectivity = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo activeNetworkInfo = connectivity.getActiveNetworkInfo();

		return activeNetworkInfo!= null && activeNetworkInfo.isConnectedOrConnecting();
	}

	@Override
	public void  onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only the camera request (50) is handled; a cancelled capture leaves imageStr and
		// isImageAvailable as they were.
		if (requestCode == 50) {
			if (resultCode == RESULT_OK) {
				try {
					if (file1.exists()) {
						Bitmap bmp 				= BitmapFactory.decodeFile(file1.getAbsolutePath());
						ExifInterface exif 		= new ExifInterface(file1.getAbsolutePath());
						// The EXIF orientation values 6, 3 and 8 are the standard codes for 90,
						// 180 and 270 degrees. A missing tag reads as 0, and that and any other
						// value leave the bitmap unrotated.
						int orientation 		= exif.getAttributeInt(android.media.ExifInterface.TAG_ORIENTATION, 0);
						switch (orientation) {
							case 6:
								bmp = rotateImage(bmp, 90);
								break;

							case 3:
								bmp = rotateImage(bmp, 180);
								break;
							case 8:
								bmp = rotateImage(bmp, 270);
								break;
						}
						// Every photo is forced to 300x450 whatever its shape, so a landscape shot
						// is squeezed into portrait size.
						int newWidth = 300, newHeight = 450;
						Bitmap bmp2   			= scaleBitmap(bmp, newWidth, newHeight);

						Calendar c = Calendar.getInstance();
						SimpleDateFormat df2 = new SimpleDateFormat("dd-MM-yyy");

						// After scaling to 300x450 the width is less than the height, so this
						// branch is where the preview and imageStr are set.
						if (bmp2.getWidth() < bmp2.getHeight()) {
							Canvas cs = new Canvas(bmp2);
							cs.drawBitmap(bmp2, 0f, 0f, null);
							Paint tPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
							Typeface typeface = tPaint.getTypeface();
							tPaint.setTypeface(Typeface.create("Arial", Typeface.NORMAL));
							tPaint.setARGB(255, 255, 255, 255);
							Paint.FontMetrics fm = new Paint.FontMetrics();
							Paint textPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
							textPaint.setARGB(255, 255, 0, 0);
							textPaint.setTextAlign(Paint.Align.CENTER);
							textPaint.setTextSize(15);
							textPaint.setTextSize(15);

							cs.translate((bmp2.getHeight() / 100.5f)-2, bmp2.getHeight() );
							cs.rotate(-90);

							imageView.setImageDrawable(new BitmapDrawable(getResources(), bmp2));

							BitmapDrawable drawable = new BitmapDrawable(getResources(), bmp2);
							Bitmap bitmap = drawable.getBitmap();
							ByteArrayOutputStream stream = new ByteArrayOutputStream();
							// JPEG at quality 100 keeps the most detail and gives the largest
							// Base64 payload.
							bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
							byte[] imageInByte = stream.toByteArray();
							imageStr = encodeImage(imageInByte);
							if (null != imageStr) {
								isImageAvailable="yes";
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					new AlertDialog.Builder(CPMWorksActivity.this)
							.setCancelable(false)
							.setMessage("Please try again...")
							.setNegativeButton("OK", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							})
							.show();
				}

			}
		}
	}

	/**
	 * Checks in order (type, level, photo) and shows only the first failing message.
	 */
	private boolean validate() {
		boolean valid = true;

		if (selectedWorkCategoryID.equalsIgnoreCase("-1")) {
			valid = false;
			AlertUser("Please select roof repairs type");
		}

		else if (selectedWorkLevelName.equalsIgnoreCase("")) {
			valid = false;
			AlertUser("Please select level for photo");
		}

		else if (isImageAvailable.equalsIgnoreCase("No")) {
			valid = false;
			AlertUser("Please capture image");
		}

		return valid;
	}

	/**
	 * Shows a one-button CustomAlert: the "yes" icon is hidden and the "no" icon closes the
	 * dialog.
	 */
	public void AlertUser(String message) {
		Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
		final Dialog dialog = new CustomAlert()
				.showAlertDialog(CPMWorksActivity.this, tf, message);
		final ImageView imgYYes = (ImageView) dialog
				.findViewById(R.id.yes);
		final ImageView imgYNo = (ImageView) dialog.findViewById(R.id.no);

		imgYYes.setVisibility(View.GONE);

		imgYNo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
	}


	private void initViews() {

		// Both progress dialogs are created before getMaterialCategories, which shows
		// progressDialog at once.
		progressDialog 		= new ProgressDialog(this);
		progressDialog.setMessage("Please wait...");
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);

		progressDialog1 		= new ProgressDialog(this);
		progressDialog1.setMessage("Submitting the data..");
		progressDialog1.setCancelable(false);
		progressDialog1.setCanceledOnTouchOutside(false);

		_workSpinner = (Spinner) findViewById(R.id.work_spinner);
		_workLevelSpinner = (Spinner) findViewById(R.id.work_level_spinner);
		imageView = (ImageView) findViewById(R.id.captureWorkPhoto);
		submit = (Button) findViewById(R.id.submit_btn);
		image_preview = (TextView) findViewById(R.id.preview_tv);

		// Volley delivers the reply on the main thread after initViews returns, so the placeholder
		// adapter below is shown first and then replaced by parseJsonComponents.
		getMaterialCategories();
		// init must run before any tap on the image, since startLocationUpdates uses the clients
		// and requests it builds.
		init();

		alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialog = new AlertDialog.Builder(CPMWorksActivity.this).create();

		// Adding all the Data in the Spinner
		ArrayList<String> tempList=new ArrayList<String>();
		tempList.add("-1");
		tempList.add("Select Roof Repairs Type");
		worksList.add(tempList);
		Spinner1Adapter adapter = new Spinner1Adapter(CPMWorksActivity.this,worksList);
		_workSpinner.setAdapter(adapter);

		ArrayList<String> tempList1=new ArrayList<String>();
		tempList1.add("-1");
		tempList1.add("Select Level For Photo");
		// The level spinner starts on workTypeList; parseJsonLevels later switches it to
		// workTypeList1.
		workTypeList.add(tempList1);
		Spinner1Adapter adapter1 = new Spinner1Adapter(CPMWorksActivity.this,workTypeList);
		_workLevelSpinner.setAdapter(adapter1);
	}

	private void init() {
		mFusedLocationClient = new FusedLocationProviderClient(this);
		mSettingsClient = new SettingsClient(this);

		// Every fix is stored with its time and passed to updateLocationUI, which decides whether
		// it is accurate enough.
		mLocationCallback = new LocationCallback() {
			@Override
			public void onLocationResult(LocationResult locationResult) {
				super.onLocationResult(locationResult);
				// location is received
				mCurrentLocation = locationResult.getLastLocation();
				mLastUpdateTime = DateFormat.getTimeInstance().format(new Date());
				updateLocationUI();
			}
		};
		mRequestingLocationUpdates = false;

		// Asks for high-accuracy fixes about every 10 s, and no faster than every 5 s.
		mLocationRequest = new LocationRequest();
		mLocationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);
		mLocationRequest.setFastestInterval(FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS);
		mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

		ArrayList<LocationRequest> requests = new ArrayList<>();
		if (mLocationRequest != null) {
			requests.add(mLocationRequest);
		}
		// The settings request checks that the device's location settings can serve this
		// high-accuracy request.
		mLocationSettingsRequest = new LocationSettingsRequest.Builder().addAllLocationRequests(requests).build();
	}
	/**
	 * Both location and camera permission are needed before capture. If a permission is denied, the
	 * progress dialog is dismissed and no location is requested.
	 */
	public void startLocationButtonClick() {
		Dexter.withActivity(this)
				.withPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
						Manifest.permission.CAMERA)
				.withListener(new MultiplePermissionsListener() {
					@Override
					public void onPermissionsChecked(MultiplePermissionsReport report) {
						// A permanently denied permission can only be granted from the app's
						// settings page, so that page is opened instead of asking again.
						if (report.isAnyPermissionPermanentlyDenied()) {
							progressDialog.dismiss();
							openSettings();
						}

						else if (report.areAllPermissionsGranted()) {
							mRequestingLocationUpdates = true;
							startLocationUpdates();
						}
						else {
							progressDialog.dismiss();
						}
					}

					@Override
					public void onPermissionRationaleShouldBeShown(
							List<PermissionRequest> permissions, PermissionToken token) {
						// Continues straight to the system permission prompt without showing an
						// explanation first.
						token.continuePermissionRequest();
					}
				}).withErrorListener(error -> { }).onSameThread()
				.check();
	}
	/**
	 * Opens the system details page for the package "com.tcs.stms" in a new task.
	 */
	private void openSettings() {
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		Uri uri = Uri.fromParts("package", "com.tcs.stms", null);
		intent.setData(uri);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	/**
	 * Requests updates only if the device's settings can serve mLocationRequest. The first
	 * updateLocationUI call usually finds no fix yet and does nothing.
	 */
	private void startLocationUpdates() {
		// Begin by checking if the device has the necessary location settings.
		Task<LocationSettingsResponse> locationSettingsResponseTask = mSettingsClient
				.checkLocationSettings(mLocationSettingsRequest);
		locationSettingsResponseTask.addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
			@SuppressLint("MissingPermission")
			@Override
			public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
				// Looper.myLooper() is the main looper here, so the callback runs on the UI thread
				// and can touch the dialogs.
				mFusedLocationClient.requestLocationUpdates(mLocationRequest,
						mLocationCallback, Looper.myLooper());
				updateLocationUI();
			}
		});

		locationSettingsResponseTask.addOnFailureListener(this, new OnFailureListener() {
			@Override
			public void onFailure(@NonNull Exception e) {
				// The dialog is dismissed before the switch, so any other status code just ends
				// the attempt silently.
				int statusCode = ((ApiException) e).getStatusCode();
				progressDialog.dismiss();
				switch (statusCode) {
					case CommonStatusCodes.RESOLUTION_REQUIRED:
						// Location settings are not satisfied, but this can be fixed
						// by showing the user a dialog.
						try {
							// Show the dialog by calling startResolutionForResult().
							ResolvableApiException rae = (ResolvableApiException) e;
							// The result for REQUEST_CHECK_SETTINGS is not handled in
							// onActivityResult, so after fixing settings the user taps the image
							// again.
							rae.startResolutionForResult(CPMWorksActivity.this, REQUEST_CHECK_SETTINGS);
						} catch (IntentSender.SendIntentException sie) {
							// Ignore the error.
						}
						break;
					case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:

						AlertUser("Location settings are inadequate, and cannot be fixed here. Fix in Settings.");

						break;
				}
			}
		});
	}
	/**
	 * Marks the wait as over and removes the callback so no more fixes arrive.
	 */
	public void stopLocationButtonClick() {
		mRequestingLocationUpdates = false;
		stopLocationUpdates();
	}
	public void stopLocationUpdates() {
		// Removing location updates
		mFusedLocationClient
				.removeLocationUpdates(mLocationCallback)
				.addOnCompleteListener(this, new OnCompleteListener<Void>() {
					@Override
					public void onComplete(@NonNull Task<Void> task) {
					}
				});
	}

	@Override
	protected void onDestroy() {
		// Removes the callback so fixes stop arriving once the screen is destroyed.
		mFusedLocationClient.removeLocationUpdates(mLocationCallback);
		super.onDestroy();
	}
	/**
	 * Each fix updates the dialog text; with accuracy 35.0 it reads "accuracy is 35.0 meters".
	 * Updates keep coming until a fix is below Common.permissibleAccuracyForPhoto, and then
	 * capture starts.
	 */
	private void updateLocationUI() {
		if (mCurrentLocation != null) {
			progressDialog.dismiss();
			// This local hides the accuracy field, which is set only in showDialog.
			String accuracy = Double.toString(mCurrentLocation.getAccuracy());
			progressDialog.setCancelable(false);
			progressDialog.setMessage("Please wait...accuracy is " + accuracy + " meters");
			progressDialog.show();

			if (mCurrentLocation.getAccuracy() < Common.permissibleAccuracyForPhoto) {
				progressDialog.dismiss();
				showDialog();
				stopLocationButtonClick();
			}
		}
	}

	/**
	 * Stores the accepted fix in Common and reads it back into the latitude, longitude and
	 * accuracy fields sent on submit, then opens the camera.
	 */
	public void showDialog() {

		if (alertDialog.isShowing()){
			alertDialog.dismiss();
		}
		alertDialog.setCancelable(false);
		alertDialog.setTitle(R.string.app_name);
		Common.setLatitude(String.valueOf(mCurrentLocation.getLatitude()));
		Common.setLongitude(String.valueOf(mCurrentLocation.getLongitude()));
		Common.setAcc(String.valueOf(mCurrentLocation.getAccuracy()));
		if(Common.getLatitude()==null || Common.getLongitude()==null || String.valueOf(Common.getPermissibleAccuracyForPhoto())==null ) {
			new AlertDialog.Builder(CPMWorksActivity.this)
					.setCancelable(false)
					.setTitle(R.string.app_name)
					.setMessage("Geo Coordinates are not captured")
					.setNegativeButton("OK", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					})
					.show();
		}
		else{
			progressDialog.dismiss();
			stopLocationButtonClick();
			latitude = Common.getLatitude();
			longitude = Common.getLongitude();
			accuracy = Common.getAcc();
			// The camera starts only after the coordinates are saved, so every captured photo has
			// a fix that passed the accuracy check.
			handlePhotoButton();
		}
		// Clearing the fix means the next tap must wait for a new one rather than reuse this one.
		mCurrentLocation = null;
	}

	/**
	 * Stores the chosen type and loads its levels; parseJsonLevels dismisses the dialog shown
	 * here.
	 */
	private void displayWorksData(ArrayList<String> worksData){

		progressDialog.show();
		selectedWorkCategoryID	= worksData.get(0);
		selectedWorkCategoryName= worksData.get(1);

		// Levels are loaded only when the category differs from the "-1" placeholder id.
		if(!selectedWorkCategoryID.equalsIgnoreCase("-1")){
			getLevels();
		}
	}
	/**
	 * Request code passed to startResolutionForResult when location settings need changing.
	 */
	private static final int REQUEST_CHECK_SETTINGS = 100;
	// Location updates interval in milliseconds
	private static final long UPDATE_INTERVAL_IN_MILLISECONDS = 10000;
	// Fastest updates interval in milliseconds
	private static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS = 5000;
	private FusedLocationProviderClient mFusedLocationClient;
	private SettingsClient mSettingsClient;
	private LocationRequest mLocationRequest;
	private LocationSettingsRequest mLocationSettingsRequest;
	private LocationCallback mLocationCallback;
	/**
	 * Latest fix from the callback; showDialog clears it after use.
	 */
	private Location mCurrentLocation;
	private String mLastUpdateTime;
	/**
	 * Set to true while capture waits for a fix, and to false once updates stop.
	 */
	private Boolean mRequestingLocationUpdates;

}
